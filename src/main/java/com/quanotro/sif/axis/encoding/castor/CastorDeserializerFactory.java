package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * The deserializer factory of the SIF messages in the Axis type mappings that SifAxisManager deploys:
 * it makes {@link CastorDeserializer}s, which read a message as the Castor mapping describes it.
 */
public class CastorDeserializerFactory extends BaseDeserializerFactory {

    private static final long serialVersionUID = 1L;

    public CastorDeserializerFactory(Class javaType, QName xmlType) {
        super(CastorDeserializer.class, xmlType, javaType);
    }
}
