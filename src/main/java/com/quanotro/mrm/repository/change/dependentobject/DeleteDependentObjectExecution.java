/*
 * Deletes a dependent object, which is found by name while its parent is found by the stored
 * parent id. The parent is registered with a DatabaseSync, TableUtil.deleteTable removes the
 * table, and the sync then drops it physically. Validation checks the table properties for the
 * table named by the change.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes a dependent object with its child tables, sequence and foreign keys, then drops them
 * physically.
 */
public class DeleteDependentObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteDependentObject c = (DeleteDependentObject) change;
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(c.getTableName());
        // The parent comes from the table's own parent id, not from the change.
        MrmTable parentTable = repos.findTableById(table.getParentId());

        DatabaseSync sync = new DatabaseSync(context);
        // The parent is registered rather than the table, so the sync finds the child table gone
        // afterwards.
        sync.toBeModified(parentTable);
        TableUtil.deleteTable(context, table);
        sync.sync();
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, ((DeleteDependentObject) change).getTableName());
    }
}
