/*
 * Modify change for a primary key match rule between two systems of a table. The id supplies the
 * table as segment 0 and the two systems as segments 1 and 2. The object name pairs the systems,
 * so systems "A" and "B" give "A + B". The description parameters add the table in front of them.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyPrimaryKeyMatchRule
        extends ChangeToModify
        implements PrimaryKeyMatchRuleChange {

    String m_tableName;
    String m_system1;
    String m_system2;

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{getTableName(),getSystem1(),getSystem2()};
    }

    @Override
    public String getObjectName() {
        return getSystem1()+" + "+getSystem2();
    }

    public String getObjectType() {
        return "KeyMatch";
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
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_system1 = segments[1];
        }

        // Each segment is read only if present; with two segments the second system stays unset
        // and the name ends in "null".
        if (segments.length > 2) {
            m_system2 = segments[2];
        }
    }

}
