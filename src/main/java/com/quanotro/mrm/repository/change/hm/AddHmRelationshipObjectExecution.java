/*
 * Applies an add-relationship-object change in two stages: it first updates the in-memory
 * repository model by creating the object, giving it a new rowid, flagging its table as an HM
 * table and marking the table's HM foreign keys as system constraints. Only when the context asks
 * for it does it then write those same objects to the database. The in-memory updates happen
 * whether or not the database is written.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents creation of a RBO 
 */
public class AddHmRelationshipObjectExecution
        extends HmRelationshipObjectExecution {
    /**
     * Constructor
     */
    public AddHmRelationshipObjectExecution() {
    }

    /**
     * Always returns true.
     */
    public boolean apply(ExecutionContext context,
            Change change) throws Exception {
        AddHmRelationshipObject add = (AddHmRelationshipObject) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmRelationshipObjectProxy relationshipObjectProxy = (HmRelationshipObjectProxy) ExecutionUtil.createObjectForChange(repos, add);
        HmRelationshipObject relationshipObject =  relationshipObjectProxy.getWrappedObject();

        // Use the framework to generate the rowid
        relationshipObject.getRelationshipObject().setRowid(ChangeUtil.generateNewRowId(connd, 1));

        // Add the Relationship Object to a repository and mark its physical table as an HM table.
        repos.getHmRelationshipObjects().add(relationshipObject);
        // The table is found by the relationship object's table rowid, and its HM indicator is set
        // on the shared repository instance, so later checks such as CreateHmUtil.isHmObjectTable
        // see it at once.
        MrmTable table = repos.findTableById(relationshipObject.getRowidTable());
        table.getTable().setHmIndicator(Boolean.TRUE);
        
        // mark the HM foreign key constraints of the table as system constraints
        List<MrmForeignKey> foreignKeys = repos.findUserForeignKeyByTableId(relationshipObject.getRowidTable());
        // Only foreign keys that pass the HM test are collected, so the database stage commits
        // just the constraints whose system indicator was changed here.
        List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
        for (MrmForeignKey foreignKey: foreignKeys) {
            if (HmUtil.isHmForeignKey(repos, foreignKey)) {
                hmForeignKeys.add(foreignKey);
                foreignKey.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
            }
        }
                
        // Commit order matters: the relationship object is saved first, and each
        // relationship-object FK row gets a fresh primary key and that object's rowid just before
        // the row itself is committed.
        if (context.isApplyToDatabase()) {
            // Save the relationship Object
            dam.commit(relationshipObject.getRelationshipObject());
            // Save the table
            dam.commit(table.getTable());
            // Save all rel Object FKs
            for (ReposHmRelObjectFksDataObject d : (List<ReposHmRelObjectFksDataObject>) relationshipObject.getRelObjectFks()) {
                d.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
                d.setRowidRelationshipObject(relationshipObject.getRowid());
                dam.commit(d);
            }
            // Save the FKs constraints
            for (MrmForeignKey foreignKey: hmForeignKeys) {
            	dam.commit(foreignKey.getKeyConstraint());
            }
            
        }
        return true;
    }
}
