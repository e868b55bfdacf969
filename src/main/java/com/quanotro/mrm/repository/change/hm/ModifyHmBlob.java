/*
 * Describes a change that modifies an HM blob and takes the blob's name from the inherited object
 * name.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * This change represents changing of an HM Blob in a repository.
 */

public class ModifyHmBlob
    extends ChangeToModify {

    public ModifyHmBlob() {
        super();

    }

    public String getObjectType() {
        return "HmBlob";
    }

    public String getName() {
        return getObjectName();
    }

    @Override
    public Property[] getProperties() {

        Property[] props = super.getProperties();
        // The inherited property array has its "name" entry set to the object name, so the name
        // property follows the change's object name rather than any earlier value.
        props = PropertyUtil.setValue(props, "name", getObjectName());
        return props;
    }
}
