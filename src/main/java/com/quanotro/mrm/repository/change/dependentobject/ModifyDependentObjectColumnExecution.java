/*
 * Changes one column of a dependent object in the in-memory repository, commits the column row in
 * apply-to-database mode, then refreshes the object's staging tables. The dependent object is
 * registered with a DatabaseSync before any property changes, and dbsync.sync() runs last, after
 * the staging tables are updated.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a dependent object column and syncs its staging tables.
 */
public class ModifyDependentObjectColumnExecution extends ModifyColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyDependentObjectColumn c = (ModifyDependentObjectColumn) change;
        MrmRepository repos = context.getRepository();
        // The table name must resolve to a dependent object, or the cast fails. An unknown name
        // gives null, and the column lookup on the next line then fails.
        MrmDependentObject depObj = (MrmDependentObject) repos.findTableByName(c.getTableName());
        MrmColumn column = depObj.findColumnByName(c.getColumnName());

        // Runs before any property is changed, on the object as it stood before this change.
        getPackagesNeedUpdate(context, depObj);

        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(depObj);

        // Properties are set on the wrapped column. The dirty indicator is then updated from the
        // same property set.
        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repos);
        updateColumnDirtyIndicator(context, column, c.getProperties());
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }
        // Runs after the column holds its new properties and before dbsync.sync().
        DependentObjectUtil.updateStagingTables(context, depObj);

        dbsync.sync();
        return true;
    }
}
