/*
 * Modify change for a match column, identified by base object and column name taken from the id's
 * segments. The object name is the column name alone. The description parameters list the column
 * before the table, which is the reverse of the id's order.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyMatchColumn extends ChangeToModify implements MatchColumnChange {

    private String name;
    private String boName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { name, boName };
    }

    @Override
    public String getObjectName() {
        return name;
    }

    public String getObjectType() {
        return "MatchColumnProxy";
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return boName;
    }

    /**
     * Segment 0 is the table and segment 1 is the column; a missing segment leaves its field
     * unchanged.
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            boName = segments[0];
        }
        if (segments.length > 1) {
            name = segments[1];
        }
    }

}
