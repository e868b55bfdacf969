/*
 * Modify change for a job group that follows the same rules as the add change. Reading properties
 * sets the name property from the object name. Setting properties first scans every property whose
 * name ends in body for items on custom objects.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

import java.util.Iterator;

public class ModifyBatchGroup
extends ChangeToModify {

    public String getObjectType() {
        return "JobGroupProxy"; //$NON-NLS-1$
    }

    public String getName() {
        return getObjectName();
    }

    @Override
    public Property[] getProperties(){
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props,"name",getName()); //$NON-NLS-1$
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
                    // One item whose table object rowid equals CUSTOM_OBJECT stops the whole
                    // change with an Error naming the group. For example, a body with five items
                    // where the third is a custom object throws at that third item.
                    if (item.getRowidTableObject().equals("CUSTOM_OBJECT")) {
                        throw new Error(
                            "Can not migrate Job groups that use custom objects. Job group: " + //$NON-NLS-1$
                            getName());
                    }
                }
            }
        }
        // This line is reached only after every body property has passed the scan.
        super.setProperties(props);
    }

}
