/*
 * Describes a change that adds a distinct system to a table, taking both names from the segments
 * of the change id.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddDistinctSystem extends ChangeToAdd implements DistinctSystemChange {
    private String tableName, systemName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{ tableName, systemName };
    }

    @Override
    public String getObjectName() {
        return tableName + "-" + systemName;
    }

    public String getObjectType() {
        return "DistinctSystem";
    }

    public String getTableName() {
        return tableName;
    }

    public String getSystemName() {
        return systemName;
    }

    @Override
    public void setId(String id) {
        // Segment 0 is the table and segment 1 the system name; each call overwrites the fields,
        // and a short id leaves the missing ones unchanged.
        super.setId(id);
        String[] s = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (s.length > 0) {
            tableName = s[0];
        }

        if (s.length > 1) {
            systemName = s[1];
        }
    }
}
