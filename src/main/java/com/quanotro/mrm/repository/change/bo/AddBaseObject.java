package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Adds a base object, optionally with its initial columns. The table name is the object name of
 * the id.
 */
public class AddBaseObject extends ChangeToAdd {

    /**
     * Starts as an empty array, so iteration needs no null check unless setColumns is given null.
     */
    private AddBaseObjectColumn[] columns = new AddBaseObjectColumn[0];

    public String getObjectType() {
        return "BaseObject";
    }

    public String getTableName() {
        return getObjectName();
    }

    public AddBaseObjectColumn[] getColumns() {
        return columns;
    }

    public void setColumns(AddBaseObjectColumn[] columns) {
        this.columns = columns;
    }

    /**
     * Adds tableName, taken from the object name, to the inherited properties.
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }
}
