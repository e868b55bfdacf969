/*
 * Wraps an entity type row that is identified and named by its code, and places it under the
 * entity object that owns it. getGlobalUid asks the repository for that entity object and nests
 * the code beneath the entity object's table name. getParentQuanotroObjectUid walks back up that
 * same path to return the entity object's UID.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

public class HmEntityType extends HubObject {

    static final long serialVersionUID = 1;
    
    //datalayer
    private ReposHmBoClassDataObject entityType;
    
    // list of hm nodes associated with this entity type
    private List hmNodes = new ArrayList();
    
    public HmEntityType() {}
    
    public ReposHmBoClassDataObject getEntityType() {
        return entityType;
    }

    public void setEntityType(ReposHmBoClassDataObject entityType) {
        this.entityType = entityType;
    }

    public String getCode() {
        return entityType.getCode();
    }
    
    @Override
    public String getRowid() {
        return (entityType.getRowid() != null)? entityType.getRowid().trim(): entityType.getRowid();
    }

    @Override
    public String getName() {
        return entityType.getCode();    
    }
    
    /**
     * Five entries, for example table CUSTOMER and code PERSON give Hierarchies, Entity Objects,
     * CUSTOMER, Entity Types, PERSON; if findHmEntityObjectByEntityType returns null, the name
     * call throws NullPointerException.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        HmEntityObject entityObject = repository.findHmEntityObjectByEntityType(this);
        return new String[] {
            "Hierarchies",
            "Entity Objects",
            entityObject.getQuanotroObjectName(repository),
            "Entity Types",
            getName()
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_ENTITY_TYPE;
    }

    public List getHmNodes() {
        return hmNodes;
    }

    public void setHmNodes(List hmNodes) {
        this.hmNodes = hmNodes;
    }
    
    /**
     * Casts the grandparent of the five-entry UID to HmEntityObject, whose own three-entry UID
     * matches the first three entries here.
     */
    @Override
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        HmEntityObject entityObject = (HmEntityObject) GlobalUidUtil.getObject(repository,
                GlobalUidUtil.getGrandParent(globalUid));
        return entityObject.getQuanotroObjectUid(repository); 
    }
    
}
