package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * The deserializer factory of the type mappings that SifAxisManager registers for the request, response and fault
 * classes of a SIF web service: Axis makes it for each mapped class and asks it for a {@link CastorDeserializer}.
 */
public class CastorDeserializerFactory extends BaseDeserializerFactory {
    private static final long serialVersionUID = 1L;

    public CastorDeserializerFactory(Class javaType, QName xmlType) {
        super(CastorDeserializer.class, xmlType, javaType);
    }
}
