/*
 * Wraps a relationship type row, identified and named by its code, together with the relationship
 * rows that share it. getGlobalUid asks the repository for the relationship object that owns this
 * type and nests the code beneath that object's name. getParentQuanotroObjectUid resolves back
 * along the same path to return that object's UID.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

public class HmRelationshipType extends HubObject {

    static final long serialVersionUID = 1;
    
    //datalayer
    private ReposHmRelationshipTypeDataObject relType;
    
    //relationships sharing this type
    private ArrayList<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
    
    public HmRelationshipType() {}
    
    public ReposHmRelationshipTypeDataObject getRelationshipType() {
        return relType;
    }

    public void setRelationshipType(ReposHmRelationshipTypeDataObject relType) {
        this.relType = relType;
    }

    public String getCode() {
        return relType.getCode();
    }
    
    @Override
    public String getRowid() {
        return (relType.getRowid() != null)? relType.getRowid().trim(): relType.getRowid();
    }

    public boolean isFkRelType() {
        return BooleanUtil.isTrue(relType.getForeignKeyRelIndicator());
    }

    @Override
    public String getName() {
        return relType.getCode();    
    }
    
    /**
     * Five entries, for example object ORGS and code PARENT give Hierarchies, Relationship
     * Objects, ORGS, Relationship Types, PARENT; a foreign key object name such as ORGS(PARENT_ID)
     * stays a single entry.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        HmRelationshipObject relObject = repository.findHmRelationshipObjectByRelType(this);
        return new String[] {
            "Hierarchies",
            "Relationship Objects",
            relObject.getQuanotroObjectName(repository),
            "Relationship Types",
            getName()
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_RELATIONSHIP_TYPE;
    }

    /**
     * Returns the list itself rather than a copy, and there is no setter, so any change to the
     * shared relationships goes through this list.
     */
    public List<ReposHmRelationshipDataObject> getRelationships() {
        return relationships;
    }
    
    /**
     * Casts the grandparent of the five-entry UID to HmRelationshipObject, whose own three-entry
     * UID matches the first three entries here.
     */
    @Override
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        HmRelationshipObject relObject = (HmRelationshipObject) GlobalUidUtil.getObject(repository,
                GlobalUidUtil.getGrandParent(globalUid));
        return relObject.getQuanotroObjectUid(repository); 
    }
    @Override
    void attach(MrmRepository repos) {
        
    }

    void detach(MrmRepository repos) {
        
    }
    
}
