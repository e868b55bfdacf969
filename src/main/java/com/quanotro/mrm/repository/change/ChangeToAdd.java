package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Base class for changes that add an object. The new object is built from the change's
 * properties, and the id must not name an existing object.
 */
public abstract class ChangeToAdd
    extends ChangeWithProperties
{
    /**
     * Returns the change's own properties with the named one set to the value, e.g. the name taken
     * from the id.
     */
    protected Property[] getPropertiesForAdd(String name, Object value)
    {
        return PropertyUtil.setValue(super.getProperties(), name, value);
    }
}
