/*
 * Describes a request to add a mapping, with the object type "CleanseMappingProxy". getProperties
 * writes the object name into the inherited properties under "name", so the created mapping
 * carries the change's name.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Adds Mapping change.
 */
public class AddMapping extends ChangeToAdd {
    
    public String getObjectType() {
        return "CleanseMappingProxy";
    }

    public String getName() {
        return getObjectName();
    }
    
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getObjectName());
        return props;
    }
}
