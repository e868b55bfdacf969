/*
 * Holds the data for a change that deletes a match column from a table. setId takes the table name
 * and the column name from the id segments.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class DeleteMatchColumn extends ChangeToDelete implements MatchColumnChange {

    private String name;
    
    private String boName;
    
    @Override
    public String[] getDescriptionParameters() {
        // The column name comes first and the table second, the reverse of the segment order in
        // setId.
        return new String[] { name, boName };
    }

    @Override
    public String getObjectName() {
        return name;
    }

    public String getObjectType() {
        return "MatchColumnProxy"; //$NON-NLS-1$
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the field set from the first id segment, which names the table.
     */
    public String getTableName() {
        return boName;
    }
    
    @Override
    public void setId(String id) {
        super.setId(id);
        // The first segment fills boName and the second fills name; a missing segment leaves its
        // field unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            boName = segments[0];
        }
        if (segments.length > 1) {
            name = segments[1];
        }
    }

}
