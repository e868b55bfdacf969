/*
 * Adds a column to a dependent object. Like the plain column add, it registers the table with a
 * DatabaseSync, creates the column and commits it when the context applies to the database. It
 * differs in two ways: it flags the column for validation, and it refreshes the object's staging
 * tables rather than a unique key.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.change.column.AddColumnExecution;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a column to a dependent object and syncs its staging tables.
 */
public class AddDependentObjectColumnExecution extends AddColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddDependentObjectColumn c = (AddDependentObjectColumn) change;
        MrmDependentObject depObj = (MrmDependentObject) context.getRepository().findTableByName(c.getTableName());

        getPackagesNeedUpdate(context, depObj);

        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(depObj);

        MrmColumn column = ColumnUtil.createColumn(context, depObj, c.getProperties());
        // Mark the new column as needing validation
        column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }
        // Runs after the column exists; the staging update only removes or realigns staging
        // columns that are already there.
        DependentObjectUtil.updateStagingTables(context, depObj);

        dbsync.sync();
        return true;
    }
}
