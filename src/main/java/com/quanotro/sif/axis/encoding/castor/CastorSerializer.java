package com.quanotro.sif.axis.encoding.castor;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

import com.quanotro.sif.message.CastorUtil;

/**
 * Writes a SIF message into a SOAP message: the content that Castor marshals for it, under the
 * element name that Axis gives.
 */
public class CastorSerializer implements Serializer {

    private static final long serialVersionUID = 1L;

    public CastorSerializer(Class javaType, QName xmlType) {
    }

    public void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
            throws IOException {
        Element element = CastorUtil.getInstance().beanToDocument(value).getDocumentElement();
        context.startElement(name, attributes);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                context.writeDOMElement((Element) child);
            } else if (child.getNodeType() == Node.TEXT_NODE) {
                context.writeSafeString(child.getNodeValue());
            }
        }
        context.endElement();
    }

    /** The messages are described by the schema of their service, not type by type: nothing is added. */
    public Element writeSchema(Class javaType, Types types) {
        return null;
    }

    public String getMechanismType() {
        return Constants.AXIS_SAX;
    }
}
