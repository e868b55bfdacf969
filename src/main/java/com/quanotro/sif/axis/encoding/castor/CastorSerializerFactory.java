package com.quanotro.sif.axis.encoding.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseSerializerFactory;

/**
 * The serializer factory of the type mappings that SifAxisManager registers for the request, response and fault
 * classes of a SIF web service: Axis makes it for each mapped class and asks it for a {@link CastorSerializer}.
 */
public class CastorSerializerFactory extends BaseSerializerFactory {
    private static final long serialVersionUID = 1L;

    public CastorSerializerFactory(Class javaType, QName xmlType) {
        super(CastorSerializer.class, xmlType, javaType);
    }
}
