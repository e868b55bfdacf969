/*
 * Modify change for a base object's distinct system, identified by a table name and a system name.
 * setId reads both from the id's name segments. getObjectName joins them with a hyphen, so table
 * "T" with system "S" gives "T-S".
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyDistinctSystem
        extends ChangeToModify
        implements DistinctSystemChange {
    private String tableName;
    private String systemName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{tableName,systemName};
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

    /**
     * A missing segment leaves its field unset; the name then contains "null", as with "T-null".
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            tableName = segments[0];
        }
        if (segments.length > 1) {
            systemName = segments[1];
        }        
    }
}
