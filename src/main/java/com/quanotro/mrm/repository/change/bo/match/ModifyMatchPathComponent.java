/*
 * Modify change for a match path component, addressed by a table and a component name taken from
 * the id's first two segments. The object name is the component name only. The description
 * parameters give the table first and then the component, following the id's order.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyMatchPathComponent
        extends ChangeToModify
        implements MatchPathComponentChange {

    String m_name;
    String m_tableName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{getTableName(),getName()};
    }

    @Override
    public String getObjectName() {
        return getName();
    }

    public String getObjectType() {
        return "MatchPathComponent";
    }

    public String getName() {
        return m_name;
    }

    public String getTableName() {
        return m_tableName;
    }

    /**
     * Segments beyond the second are ignored; a missing segment leaves its field unchanged.
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_name = segments[1];
        }        
    }
}
