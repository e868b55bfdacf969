/*
 * Describes a change that adds a cleanse function library named by the change's object name.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

public class AddCleanseLibrary extends ChangeToAdd {

    public String getObjectType() {
        return "CleanseFunctionLibrary";
    }

    public String getName() {
        return getObjectName();
    }

    @Override
    public Property[] getProperties() {
        // The "name" property is forced to the object name, whatever the change's own properties
        // hold.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }

}
