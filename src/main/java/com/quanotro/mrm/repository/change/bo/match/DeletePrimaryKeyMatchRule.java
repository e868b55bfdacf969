/*
 * Holds the data for a change that deletes a primary key match rule between two systems on a
 * table. setId takes the table and both system names from the id segments.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class DeletePrimaryKeyMatchRule extends ChangeToDelete implements PrimaryKeyMatchRuleChange {

    String m_tableName;
    String m_system1;
    String m_system2;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(), getSystem1(), getSystem2() };
    }

    @Override
    public String getObjectName() {
        // Joins the two system names with " + "; systems "A" and "B" give "A + B".
        return getSystem1() + " + " + getSystem2(); //$NON-NLS-1$
    }


    public String getObjectType() {
        return "KeyMatch"; //$NON-NLS-1$
    }

    public String getTableName() {
        return m_tableName;
    }

    public String getSystem1() {
        return m_system1;
    }

    public String getSystem2() {
        return m_system2;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Segments map by position to table, first system and second system; missing ones leave
        // the field unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_system1 = segments[1];
        }
        if (segments.length > 2) {
            m_system2 = segments[2];
        }
    }
}
