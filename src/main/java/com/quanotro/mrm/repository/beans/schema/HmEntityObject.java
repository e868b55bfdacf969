/*
 * Wraps a hierarchy node object row that ties an entity to a table, and names that object by the
 * table. Its global UID and object name both resolve the table through findTableById, so the table
 * must exist in the repository. HmEntityType reuses getQuanotroObjectName to place entity types
 * beneath this object.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

public class HmEntityObject extends HubObject {

    static final long serialVersionUID = 1;
    
    //datalayer
    private ReposHmNodeObjectDataObject entityObject;
    
    public HmEntityObject() {}
    
    public ReposHmNodeObjectDataObject getEntityObject() {
        return entityObject;
    }

    public void setEntityObject(ReposHmNodeObjectDataObject entityObject) {
        this.entityObject = entityObject;
    }

    /**
     * Trimmed rowid, or null when the row carries none.
     */
    @Override
    public String getRowid() {
        return (entityObject.getRowid() != null)? entityObject.getRowid().trim(): entityObject.getRowid();
    }

    public String getRowidTable() {
        return entityObject.getRowidTable().trim();
    }
    
    /**
     * Trimmed key constraint rowid; a null value is passed through rather than trimmed.
     */
    public String getRowidKeyConstraint() {
        return (entityObject.getRowidKeyConstraint() != null) ? entityObject.getRowidKeyConstraint().trim() : null;
    }
    
    /**
     * Returns the untrimmed table row id, not the table name. Global UIDs use
     * getQuanotroObjectName instead.
     */
    @Override
    public String getName() {
        String name = entityObject.getRowidTable();
        return name;
    }
    
    /**
     * Three-entry path ending in the table name, for example table CUSTOMER gives Hierarchies,
     * Entity Objects, CUSTOMER.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {
            "Hierarchies",
            "Entity Objects",
            getQuanotroObjectName(repository)
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_ENTITY_OBJECT;
    }
    
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable table = findTableById(repository, entityObject.getRowidTable());
        return table.getName();
    }

}
