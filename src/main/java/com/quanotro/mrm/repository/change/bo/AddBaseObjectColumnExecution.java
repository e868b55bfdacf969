package com.quanotro.mrm.repository.change.bo;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.change.column.AddColumnExecution;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a column to a base object, then updates the trust columns, indexes, staging tables and
 * support tables that derive from the base object's columns.
 */
public class AddBaseObjectColumnExecution extends AddColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddBaseObjectColumn c = (AddBaseObjectColumn) change;
        MrmBaseObject bo = (MrmBaseObject) context.getRepository().findTableByName(c.getTableName());

        getPackagesNeedUpdate(context, bo);

        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(bo);

        MrmColumn column = ColumnUtil.createColumn(context, bo, c.getProperties());
        // Mark the new column as needing validation
        column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }

        BaseObjectUtil.updateAllBoCrap(context, bo);

        dbsync.sync();
        return true;
    }
}
