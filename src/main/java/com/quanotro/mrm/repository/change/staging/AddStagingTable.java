/*
 * Describes a request to add a staging table. The table name and parent table name are never set
 * directly; each is derived from the id or parent id whenever that is assigned. The derived table
 * name is also added to the properties the change exposes.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddStagingTable extends ChangeToAdd {
    private String tableName;
    private String parentTableName;
    
    /**
     * Defaults to an empty array. setColumns can still replace it with null, and
     * AddStagingTableExecution checks for that case.
     */
    private AddStagingTableColumn[] columns = new AddStagingTableColumn[0];
    
    public AddStagingTable() {
        // Marks the parent id as required at construction. The call goes through the overridden
        // setParentId, so parentTableName is derived from this value as well.
        setParentId(PARENTID_REQUIRED);
    }

    @Override
    public String getObjectName() {
        return tableName;
    }

    public String getObjectType() {
        return "StagingTale";
    }

    public String getTableName() {
        return tableName;
    }

    public AddStagingTableColumn[] getColumns() {
        return columns;
    }
    
    public void setColumns(AddStagingTableColumn[] columns) {
        this.columns = columns;
    }
    
    public String getParentTableName() {
        return parentTableName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Keeps tableName in step with the id: every call replaces it with the name
        // QuanotroObjectType extracts from the new id.
        tableName = QuanotroObjectType.getQuanotroObjectName(id);
    }    

    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentTableName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }    

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Reassigns props from setValue's return value, so the tableName entry carries the name
        // derived from the id.
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }    
}
