package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Adds a dependent object under its parent base object. tableName and parentTableName are derived
 * in setId and setParentId, so they stay null until those run.
 */
public class AddDependentObject extends ChangeToAdd {
    private String tableName;
    private String parentTableName;

    /**
     * Starts as an empty array, so iteration needs no null check unless setColumns is given null.
     */
    private AddDependentObjectColumn[] columns = new AddDependentObjectColumn[0];

    public AddDependentObject() {
        // Goes through the overridden setParentId, so parentTableName follows the marker too.
        setParentId(PARENTID_REQUIRED);
    }

    @Override
    public String getObjectName() {
        return tableName;
    }

    public String getObjectType() {
        return "DependentObject";
    }

    public String getTableName() {
        return tableName;
    }

    public String getParentTableName() {
        return parentTableName;
    }

    public AddDependentObjectColumn[] getColumns() {
        return columns;
    }

    public void setColumns(AddDependentObjectColumn[] columns) {
        this.columns = columns;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        tableName = QuanotroObjectType.getQuanotroObjectName(id);
    }

    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentTableName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    @Override
    public Property[] getProperties() {
        // Adds tableName to the inherited properties.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }
}
