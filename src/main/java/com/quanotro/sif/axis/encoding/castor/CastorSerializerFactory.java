package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseSerializerFactory;

/**
 * The serializer factory of the SIF messages in the Axis type mappings that SifAxisManager deploys:
 * it makes {@link CastorSerializer}s, which write a message as the Castor mapping describes it.
 */
public class CastorSerializerFactory extends BaseSerializerFactory {

    private static final long serialVersionUID = 1L;

    public CastorSerializerFactory(Class javaType, QName xmlType) {
        super(CastorSerializer.class, xmlType, javaType);
    }
}
