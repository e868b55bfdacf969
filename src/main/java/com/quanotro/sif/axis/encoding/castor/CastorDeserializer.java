package com.quanotro.sif.axis.encoding.castor;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.DeserializerImpl;
import org.apache.axis.message.MessageElement;
import org.xml.sax.SAXException;

import com.quanotro.sif.message.CastorUtil;

/**
 * Reads a SIF message object from its element in a SOAP message through the Castor mapping of the other
 * transports (CastorUtil), once the element has been read whole.
 */
public class CastorDeserializer extends DeserializerImpl {
    private static final long serialVersionUID = 1L;

    public void onEndElement(String namespace, String localName, DeserializationContext context) throws SAXException {
        MessageElement element = context.getCurElement();
        if (element != null) {
            try {
                setValue(CastorUtil.getInstance().domToBean(element.getAsDOM()));
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
}
