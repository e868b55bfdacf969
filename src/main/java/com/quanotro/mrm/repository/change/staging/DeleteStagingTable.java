/*
 * Describes a request to delete a staging table. The table name and parent table name are derived
 * from the id and parent id as those are set.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteStagingTable extends ChangeToDelete {
    private String tableName;
    private String parentTableName;
    
    @Override
    public String[] getDescriptionParameters() {
        // The table name is the only description parameter; it stays null until setId has run.
        return new String[] { tableName };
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
    
    public String getParentTableName() {
        return parentTableName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Recomputed on every setId, so tableName always matches the last id assigned.
        tableName = QuanotroObjectType.getQuanotroObjectName(id);
    }    

    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentTableName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }    
}
