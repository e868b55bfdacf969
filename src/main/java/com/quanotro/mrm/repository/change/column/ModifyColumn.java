/*
 * Describes a change that modifies an existing column. setId takes the table and column names from
 * the change id, and those names feed the description parameters and the object name.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyColumn
    extends ChangeToModify
    implements ColumnChange
{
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
        // The first segment names the table and the second names the column. A missing segment
        // leaves that field unchanged, and extra segments are ignored.
        String segments[] = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length>0) {
            this.tableName = segments[0];
        }
        if (segments.length>1) {
            this.columnName = segments[1];
        }
    }
}
