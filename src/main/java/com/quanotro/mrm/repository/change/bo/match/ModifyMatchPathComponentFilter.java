/*
 * Modify change for a filter on a match path component, addressed by a four-segment id: table,
 * component, child table, column. The object name and the third description parameter come from
 * getColumnName. That method builds a column reference from the child table and column through
 * ColumnRefPropertyImpl, so the table and component names are not part of the object name.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.ColumnRefPropertyImpl;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyMatchPathComponentFilter
        extends ChangeToModify
        implements MatchPathComponentFilterChange {

    String m_componentName;
    String m_tableName;
    String m_childTableName;
    String m_columnName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{getTableName(),getComponentName(),getColumnName()};
    }

    @Override
    public String getObjectName() {
        return getColumnName();
    }

    public String getObjectType() {
        return "MatchPathComponentFilter";
    }

    public String getComponentName() {
        return m_componentName;
    }

    public String getTableName() {
        return m_tableName;
    }

    /**
     * The reference is rebuilt on each call from the two stored segments, and these two fields are
     * never read directly anywhere else.
     */
    public String getColumnName() {
        return ColumnRefPropertyImpl.makeColumnRef(m_childTableName,m_columnName);
    }

    /**
     * Segments fill table, component, child table and column in that order; shorter ids leave the
     * later fields unset.
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_componentName = segments[1];
        }
        if(segments.length>2) {
            m_childTableName = segments[2];
        }
        if(segments.length>3) {
            m_columnName = segments[3];
        }
    }
}
