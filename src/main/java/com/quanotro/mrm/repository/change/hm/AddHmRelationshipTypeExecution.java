/*
 * Applies an add-relationship-type change by building the type from the change, giving it and each
 * of its relationship rows new keys, and linking the rows to the relationship object named by the
 * change's parent. The type is then added to the repository. When the context writes to the
 * database, the type is committed first, and the key returned by that commit replaces the
 * generated one on the type and on every relationship row before those rows are committed.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Represents creation of a HM Relationship Type 
 */
public class AddHmRelationshipTypeExecution
        extends HmRelationshipTypeExecution {

    /** Constructor */
    public AddHmRelationshipTypeExecution() {
    }

    @SuppressWarnings("unchecked")
    public boolean apply(ExecutionContext context,
            Change change) throws Exception {
        AddHmRelationshipType add = (AddHmRelationshipType) change;
        String parentName = add.getParentName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmRelationshipTypeProxy relationshipTypeProxy = (HmRelationshipTypeProxy) ExecutionUtil.createObjectForChange(repos, add);
        HmRelationshipType relationshipType =  relationshipTypeProxy.getWrappedObject();
        // Use the framework to generate the rowid
        relationshipType.getRelationshipType().setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        relationshipType.getRelationshipType().setActiveIndicator(new Boolean(true));
        // The relationship object is found by the parent name that AddHmRelationshipType derives
        // from its parent id; its rowid is set on every relationship row below.
        HmRelationshipObject relObject = repos.findHmRelationshipObjectByQuanotroObjectName(parentName);

        // Each relationship row gets a fresh primary key and points at the type's current rowid;
        // in a database run that link is overwritten further down with the committed key.
        for (Iterator it = relationshipType.getRelationships().iterator(); it.hasNext();) {
            ReposHmRelationshipDataObject relationship = (ReposHmRelationshipDataObject) it.next();
            relationship.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            relationship.setRowidRelType(relationshipType.getRowid());
            relationship.setRowidRelationshipObject(relObject.getRowid());
        }

        if (context.isApplyToDatabase()) {
            
            ReposRelationshipType relType = new ReposRelationshipType(relationshipType.getRelationshipType());
            // A relationship object rowid already on the type is kept; only a missing one is
            // filled from the parent's relationship object.
            if (relType.getRowidRelationshipObject() == null) {
                relType.setRowidRelationshipObject(relObject.getRowid());
            }

            ReposRelationshipType newRelType = (ReposRelationshipType) relType.commit(connd);

            // Copying the committed key back keeps the in-memory type, which is added to the
            // repository at the end, in step with the stored row.
            relationshipType.getRelationshipType().setPrimaryKey(newRelType.getPrimaryKey());
            
            for (int i = 0; i < relationshipType.getRelationships().size(); i++) {
                ReposHmRelationshipDataObject relationship = relationshipType.getRelationships().get(i);
                relationship.setRowidRelType(newRelType.getPrimaryKey());
                dam.commit(relationship);
            }
        
        }
        
        // Add to the repository
        repos.getHmRelationshipTypes().add(relationshipType);
        return true;
    }
}
