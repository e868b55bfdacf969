/*
 * Modify change for an HM sandbox whose property list always carries a name property set from the
 * object name, so the name travels with the other modified properties.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

public class ModifyHmSandbox
extends ChangeToModify {

    public String getObjectType() {
        return "HmSandbox"; //$NON-NLS-1$
    }

    public String getName() {
        return getObjectName();
    }

    @Override
    public Property[] getProperties(){
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props,"name",getObjectName()); //$NON-NLS-1$
        return props;
    }

}
