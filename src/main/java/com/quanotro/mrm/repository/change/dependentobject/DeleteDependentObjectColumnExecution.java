/*
 * Removes a column from a dependent object. The column is taken out of the object's list, and it
 * is marked deleted and committed when the context applies to the database. The remaining columns
 * are then resequenced, and the staging tables drop any staging column whose parent column is
 * gone.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes a dependent object column; its staging table columns follow, and the sync drops them
 * physically.
 */
public class DeleteDependentObjectColumnExecution extends DeleteColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteDependentObjectColumn c = (DeleteDependentObjectColumn) change;
        MrmDependentObject depObj = (MrmDependentObject) context.getRepository().findTableByName(c.getTableName());
        MrmColumn column = depObj.findColumnByName(c.getColumnName());

        getPackagesNeedUpdate(context, depObj);

        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(depObj);

        // Removing from the list first means resequence and the staging update both work on the
        // columns without it.
        depObj.getColumns().remove(column);
        if (context.isApplyToDatabase()) {
            column.getColumn().markAsDeleted();
            context.getDam().commit(column.getDataObject());
        }
        resequence(context, depObj);
        DependentObjectUtil.updateStagingTables(context, depObj);

        dbsync.sync();
        return true;
    }
}
