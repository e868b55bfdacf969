package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes a base object column. The columns derived from it in staging and support tables, and its
 * trust records, follow through the base object updates; the sync drops them physically.
 */
public class DeleteBaseObjectColumnExecution extends DeleteColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteBaseObjectColumn c = (DeleteBaseObjectColumn) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmColumn column = bo.findColumnByName(c.getColumnName());

        getPackagesNeedUpdate(context, bo);

        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(bo);

        bo.getColumns().remove(column);
        if (context.isApplyToDatabase()) {
            column.getColumn().markAsDeleted();
            context.getDam().commit(column.getDataObject());
        }
        resequence(context, bo);
        BaseObjectUtil.updateAllBoCrap(context, bo);

        dbsync.sync();

        // Removing the last GBID column leaves the HUID table without purpose.
        postProcessHuidForZdt(context, bo.getName());
        return true;
    }
}
