package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.DeserializerImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.message.CastorUtil;

/**
 * Reads a SIF message from a SOAP message: the element that Axis hands, read by Castor under the
 * name that the Castor mapping gives the message's class.
 */
public class CastorDeserializer extends DeserializerImpl {

    private static final long serialVersionUID = 1L;

    private final Class javaType;

    public CastorDeserializer(Class javaType, QName xmlType) {
        this.javaType = javaType;
    }

    public void onEndElement(String namespace, String localName, DeserializationContext context) throws SAXException {
        try {
            Element element = context.getCurElement().getAsDOM();
            // the name that Castor reads the class by is the one it writes an instance under
            String mappedName = CastorUtil.getInstance().beanToDocument(javaType.newInstance()).getDocumentElement()
                    .getNodeName();
            mappedName = mappedName.substring(mappedName.indexOf(':') + 1);
            Document document = DOMUtil.newDocument();
            Element mapped = document.createElement(mappedName);
            document.appendChild(mapped);
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                mapped.appendChild(document.importNode(child, true));
            }
            setValue(CastorUtil.getInstance().domToBean(mapped));
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
