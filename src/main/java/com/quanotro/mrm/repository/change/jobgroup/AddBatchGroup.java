/*
 * Add change for a job group. When properties are read, the group's name is written into the name
 * property. When properties are set, each property whose name ends in body is read as a job group
 * body. If any item in a body has the CUSTOM_OBJECT table marker, an Error naming the job group is
 * thrown, and the properties are never stored.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

import java.util.Iterator;

public class AddBatchGroup
extends ChangeToAdd {

    public String getObjectType() {
        return "JobGroupProxy";
    }

    public String getName() {
        return getObjectName();
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getName()); //$NON-NLS-1$
        return props;
    }
    
    @Override
    public void setProperties(Property[] props) {

        // Job group items on custom objects have their table rowid set to 'CUSTOM_OBJECT'
        // and can not be migrated.
        for (int i = 0; i < props.length; i++ ) {
            if (props[i].getName().endsWith("body")) { //$NON-NLS-1$
                JobGroupBody body = (JobGroupBody)props[i].getValue();
                Iterator iterator = body.getJobGroupItems().iterator();
                while (iterator.hasNext()) {
                    ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iterator.next();
                    // One matching item is enough to stop the whole add, so later items and later
                    // properties are not examined.
                    if (item.getRowidTableObject().equals("CUSTOM_OBJECT")) {
                        throw new Error(
                            "Can not migrate Job groups that use custom objects. Job group: " + //$NON-NLS-1$
                            getName());
                    }
                }
            }
        }
        // This line is reached only when no body item refers to a custom object; the base class
        // then stores the properties.
        super.setProperties(props);
    }
}
