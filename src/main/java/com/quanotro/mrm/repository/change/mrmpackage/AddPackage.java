/*
 * Describes an add-package change: it reports the object type "Package", uses the object name as
 * its name, and copies that name into the "tableName" property it exposes.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

public class AddPackage extends ChangeToAdd
{
    public String getObjectType()
    {
        return "Package";
    }

    public String getName()
    {
        return getObjectName();
    }

    public Property[] getProperties()
    {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getObjectName());
        return props;
    }
}
