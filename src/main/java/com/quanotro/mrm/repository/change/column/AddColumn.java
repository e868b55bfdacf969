/*
 * Describes a change that adds a column to a table. setId parses the table and column names from
 * the change id, and those names feed the description parameters, the object name and the
 * columnName property.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddColumn
    extends ChangeToAdd
    implements ColumnChange
{
    /**
     * Both names are assigned only in setId and stay null until it has run with enough segments.
     */
    private String columnName;
    private String tableName;

    public String getObjectType() {
        return "Column";
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { columnName, tableName};
    }

    @Override
    public String getObjectName() {
        return columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The first name segment is the table and the second is the column. With one segment only
        // the table is set, and further segments are ignored.
        String segments[] = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length>0) {
            this.tableName = segments[0];
        }
        if (segments.length>1) {
            this.columnName = segments[1];
        }
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Puts the column name into the inherited property array under columnName; the table name
        // is not added as a property.
        props = PropertyUtil.setValue(props, "columnName", this.columnName);
        return props;
    }
}
