package com.torsanor.cmx.server.datalayer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A data object that can be converted to and from XML.
 */
public interface ConvertableDataObject {

    /**
     * Converts the data object to an XML element created in the target document.
     */
    Element toXml(Document targetDocument);

    /**
     * Sets the values of the data object from the XML element.
     */
    void fromXml(Element xmlElement);
}
