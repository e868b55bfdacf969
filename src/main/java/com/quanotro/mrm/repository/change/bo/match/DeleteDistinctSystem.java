/*
 * Holds the data for a change that deletes a distinct system from a table. setId fills both fields
 * from the id segments.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class DeleteDistinctSystem extends ChangeToDelete implements DistinctSystemChange {

    /**
     * The tableName name string.
     */
    private String tableName;

    /**
     * The systemName name string.
     */
    private String systemName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { tableName, systemName };
    }

    @Override
    public String getObjectName() {
        // Joins table and system with a hyphen; table "T" and system "S" give "T-S". A missing
        // segment appears as "null".
        return tableName + "-" + systemName; //$NON-NLS-1$
    }

    public String getObjectType() {
        return "DistinctSystem"; //$NON-NLS-1$
    }

    public String getTableName() {
        return tableName;
    }

    public String getSystemName() {
        return systemName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);

        // The first segment is the table and the second is the system name; any further segments
        // are ignored.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            tableName = segments[0];
        }
        if (segments.length > 1) {
            systemName = segments[1];
        }
    }

}
