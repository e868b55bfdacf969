package com.quanotro.sif.axis.encoding.castor;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

import com.quanotro.sif.message.CastorUtil;

/**
 * Writes a SIF message object into a SOAP message as the element that the Castor mapping of the other transports
 * gives it (CastorUtil), so that the other side reads it back through the same mapping.
 */
public class CastorSerializer implements Serializer {
    private static final long serialVersionUID = 1L;

    public void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
            throws IOException {
        Element element = CastorUtil.getInstance().beanToDocument(value).getDocumentElement();
        context.writeDOMElement(element);
    }

    public String getMechanismType() {
        return Constants.AXIS_SAX;
    }

    /** The SIF services publish no schema of their types (their WSDL is quanotro-empty.wsdl). */
    public Element writeSchema(Class javaType, Types types) throws Exception {
        return null;
    }
}
