package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.match.MtipActionUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes a base object with its child tables, sequences, foreign keys, mtips and trust records,
 * then drops them physically.
 */
public class DeleteBaseObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteBaseObject c = (DeleteBaseObject) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(bo);

        MtipActionUtil.deleteMtips(context, bo, applyToDatabase);
        MtipActionUtil.deleteRootMtip(context, bo, applyToDatabase);

        // Trust records are found through the columns, so they go before the table.
        for (MrmSystemColumnTrust trust : repos.findSystemColumnTrustsForBaseObject(bo.getId())) {
            repos.getSysColumnTrust().remove(trust);
            if (context.isApplyToDatabase()) {
                trust.getSysColTrustDataObject().markAsDeleted();
                context.getDam().commit(trust.getSysColTrustDataObject());
            }
        }

        TableUtil.deleteTable(context, bo);

        // The table is gone from the repository, so the sync drops everything it had.
        sync.sync();
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, ((DeleteBaseObject) change).getTableName());
    }
}
