/*
 * Holds the data for a change that adds a filter to a match path component. The object id is split
 * into segments: table name, component name, child table name and column name. The child table and
 * column are joined into one column reference by ColumnRefPropertyImpl.makeColumnRef. That
 * reference serves as the object name, as the last description parameter and as the "columnRowId"
 * property.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.ColumnRefPropertyImpl;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class AddMatchPathComponentFilter extends ChangeToAdd implements
        MatchPathComponentFilterChange {
    /**
     * Package-private fields filled only by setId below; each stays null until the id has enough
     * segments to reach it.
     */
    String m_componentName;
    String m_tableName;
    String m_childTableName;
    String m_columnName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getTableName(),
                getComponentName(), getColumnName() };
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
     * Rebuilt on every call from the child table and column segments, so it reflects the latest
     * setId.
     */
    public String getColumnName() {
        return ColumnRefPropertyImpl.makeColumnRef(m_childTableName, m_columnName);
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Segments are assigned by position, and missing ones leave the field unchanged. An id
        // that splits into ["T", "C"] sets only table and component, so makeColumnRef then
        // receives null for both child table and column.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_componentName = segments[1];
        }
        if (segments.length > 2) {
            m_childTableName = segments[2];
        }
        if (segments.length > 3) {
            m_columnName = segments[3];
        }
    }

    @Override
    public Property[] getProperties() {
        // Starts from the base change's properties and uses the array that setValue returns. This
        // sets "columnRowId" to the joined column reference rather than to the raw column segment.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "columnRowId", getColumnName());
        return props;
    }
}
