package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/*********************************************************************
 * Define the extension to the MrmPropertyDescriptor property descriptor
 * used to invoke MRM specific getters and setters to MRM specific objects
 * where there are no JavaBean getters and setters for them.  These
 * are "pseudo" properties, used for example for:
 * - Access to the Query SQL field.  This property returns
 *   a compiled version of the SQL segment objects where the
 *   SQL is broken up into 4k blocks and may include "hacks"
 **********************************************************************
 */
public interface MrmPropertyAccess {
    /**
     * Get the property value of the given bean property.
     * @param propDef
     * @param repos
     * @return Object - property value
     */
    Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos);
    
    /**
     * Set the given bean property value.
     * @param propDef 
     * @param val
     * @param repos
     * @throws MrmIntrospectionException if the value cannot be set
     */
    void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException;
    

}
