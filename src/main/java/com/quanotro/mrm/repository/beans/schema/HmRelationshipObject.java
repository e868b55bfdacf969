/*
 * Wraps a hierarchy relationship object row, which links a relationship to a table and possibly to
 * a foreign key, and names it after that table. A plain relationship takes the table name. A
 * foreign key relationship adds the first column of the key named by the first entry of
 * relObjectFks, and the result is cached in the name field. HmRelationshipType reuses
 * getQuanotroObjectName to place relationship types beneath this object.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

public class HmRelationshipObject extends HubObject {

    static final long serialVersionUID = 1;
    
    //datalayer
    private ReposHmRelationshipObjectDataObject relationshipObject;
    
    /**
     * Foreign key entries, each cast to ReposHmRelObjectFksDataObject when naming; only the first
     * entry is read.
     */
    private List relObjectFks = new ArrayList();
    
    /**
     * Holds the last name built by getQuanotroObjectName for a foreign key relationship. getName
     * does not read it.
     */
    private String name;
    
    public HmRelationshipObject() {}
    
    public ReposHmRelationshipObjectDataObject getRelationshipObject() {
        return relationshipObject;
    }

    public void setRelationshipObject(ReposHmRelationshipObjectDataObject relationshipObject) {
        this.relationshipObject = relationshipObject;
    }

    @Override
    public String getRowid() {
        return (relationshipObject.getRowid() != null)? relationshipObject.getRowid().trim(): relationshipObject.getRowid();
    }

    /**
     * Unlike getRowid, these three return the raw, untrimmed values.
     */
    public String getRowidTable() {
        return relationshipObject.getRowidTable();
    }
    
    public String getRowidFkHierarchy() {
        return relationshipObject.getRowidFkHierarchy();
    }

    public String getRowidFkRelType() {
        return relationshipObject.getRowidFkRelType();
    }

    public boolean isFKRelationship() {
        return BooleanUtil.isTrue(relationshipObject.getFkRelIndicator());
    }

    public List getRelObjectFks() {
        return relObjectFks;
    }

    public void setRelObjectFks(List relObjectFks) {
        this.relObjectFks = relObjectFks;
    }

    /**
     * Returns the raw table row id. Global UIDs use getQuanotroObjectName instead.
     */
    @Override
    public String getName() {
        String name = relationshipObject.getRowidTable();
        return name;
    }
    
    /**
     * Three entries ending in the object name, for example table ORGS gives Hierarchies,
     * Relationship Objects, ORGS, or ORGS(PARENT_ID) for a foreign key relationship whose first
     * key column is PARENT_ID.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {
            "Hierarchies",
            "Relationship Objects",
            getQuanotroObjectName(repository)
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_RELATIONSHIP_OBJECT;
    }

    /**
     * The table is looked up before the branch, so it must exist in the repository for either kind
     * of relationship.
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable table = findTableById(repository, relationshipObject.getRowidTable());
        if(!relationshipObject.getFkRelIndicator()) {
            return table.getName();
        } else {
            // foreign key relationships are named after the table and the first key column
            ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) getRelObjectFks().get(0);
            MrmForeignKey fk = repository.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
            if(fk != null) {
                // Takes the key's columns on this table and uses the first, for example table ORGS
                // with key column PARENT_ID gives ORGS(PARENT_ID); the result is also kept in the
                // name field.
                List columns = fk.getColumns(table, false);
                name = table.getName() + "(" + ((MrmColumn)columns.get(0)).getName() + ")";
                return name;
            }
        }
        
        // Reached only when no foreign key matches the stored constraint rowid; returns whatever
        // the name field already holds, which is null if no earlier call set it.
        return name;
    }
}
