/*
 * Reverts an HM relationship object. The object is found by its Quanotro name, removed from the
 * repository, and its table's HM indicator is cleared. Its foreign-key link records are marked
 * deleted. The key constraints those links point to are gathered, together with each foreign key
 * between the table and a non-system table on the other side, and every gathered constraint gets
 * its system indicator set to false. When applyToDatabase is set, the commits run in this order:
 * the links, the constraints, the deleted relationship object, and the table.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RevertHmRelationshipObjectExecution
extends HmRelationshipObjectExecution {

    @Override
    @SuppressWarnings("cast")
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        // get context variable
        RevertHmRelationshipObject delete = (RevertHmRelationshipObject) change;
        String name = delete.getName();

        // get data access
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmRelationshipObject relationshipObject = repos.findHmRelationshipObjectByQuanotroObjectName(name);
        repos.getHmRelationshipObjects().remove(relationshipObject);
        MrmTable table = repos.findTableById(relationshipObject.getRowidTable());
        table.getTable().setHmIndicator(Boolean.FALSE);

        // Collects key constraint data objects from three sources: the link records, foreign keys
        // owned by this table, and foreign keys that reference this table.
        List affectedFks = new ArrayList(); 
        Iterator iter = relationshipObject.getRelObjectFks().iterator();
        while (iter.hasNext()) {
            ReposHmRelObjectFksDataObject hmRelObjectFksDataObject = (ReposHmRelObjectFksDataObject) iter.next();
            String rowidFk = hmRelObjectFksDataObject.getRowidKeyConstraint();
            MrmForeignKey foreignKey = repos.findForeignKeyById(rowidFk); 
            // A link whose constraint rowid no longer resolves to a foreign key is still marked
            // deleted below; it is just not added to the list.
            if (foreignKey != null) {
                affectedFks.add(foreignKey.getKeyConstraint());
            }
            hmRelObjectFksDataObject.markAsDeleted();
        }

        // Foreign keys where this table is the constraint table count only when the parent table
        // is not a system object. For example, a key from this table to a system table is skipped
        // here.
        List fkList = repos.findForeignKeyByTableId(table.getId());
        Iterator fkIter = fkList.iterator();
        while (fkIter.hasNext()) {
            MrmForeignKey fk = (MrmForeignKey) fkIter.next();
            MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
            if (parentTable.isSystemObject() == false) {
                affectedFks.add(fk.getKeyConstraint());
            }
        }
        // This is the same filter in the other direction: foreign keys referencing this table
        // count only when the referencing table is not a system object.
        fkList = (List) repos.findForeignKeyByParentTableId(table.getId());
        fkIter = fkList.iterator();
        while (fkIter.hasNext()) {
            MrmForeignKey fk = (MrmForeignKey) fkIter.next();
            MrmTable constrintTable = repos.findTableById(fk.getConstraintTableRowId());
            if (constrintTable.isSystemObject() == false) {
                affectedFks.add(fk.getKeyConstraint());
            }
        }
        iter = affectedFks.iterator();
        while (iter.hasNext()) {
            ReposKeyConstraintDataObject foreignKeyDo = (ReposKeyConstraintDataObject) iter.next();
            foreignKeyDo.setSystemIndicator(BooleanUtil.I_FALSE);
        }

        if (applyToDatabase) {
            // The link records were marked deleted in the first loop, so committing them here
            // applies those deletions before the relationship object itself is deleted.
            iter = relationshipObject.getRelObjectFks().iterator();
            while (iter.hasNext()) {
                ReposHmRelObjectFksDataObject hmRelObjectFksDataObject = (ReposHmRelObjectFksDataObject) iter.next();
                dam.commit(hmRelObjectFksDataObject);
            }
            iter = affectedFks.iterator();
            while (iter.hasNext()) {
                ReposKeyConstraintDataObject foreignKeyDo = (ReposKeyConstraintDataObject) iter.next();
                foreignKeyDo.setSystemIndicator(BooleanUtil.I_FALSE);
                dam.commit(foreignKeyDo);
            }
            // The relationship object is marked deleted only here, inside the database branch,
            // while its removal from the repository list above happens in every case.
            relationshipObject.getRelationshipObject().markAsDeleted();
            dam.commit(relationshipObject.getRelationshipObject());
            dam.commit(table.getTable());
        }

        return true;
    }

}
