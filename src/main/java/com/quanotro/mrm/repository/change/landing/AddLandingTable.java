/*
 * Describes a request to add a landing table, where the table name is the change's object name.
 * getProperties copies that name into the inherited property list under "tableName", so consumers
 * of the properties see it. Columns start as an empty array rather than null.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Adds Landing Table change.
 */
public class AddLandingTable extends ChangeToAdd {
    
    private AddLandingTableColumn[] columns = new AddLandingTableColumn[0];

    public String getObjectType() {
        return "LandingTale";
    }

    public String getTableName() {
        return getObjectName();
    }

    public AddLandingTableColumn[] getColumns() {
        return columns;
    }

    public void setColumns(AddLandingTableColumn[] columns) {
        this.columns = columns;
    }
    
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }
}
