/*
 * Sets the change's properties on a dependent object's table and commits that table in
 * apply-to-database mode. The table is registered with a DatabaseSync before the properties change
 * and synced after the commit. Validation uses the shared table-property check for the named
 * table.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a dependent object.
 */
public class ModifyDependentObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyDependentObject c = (ModifyDependentObject) change;
        MrmRepository repos = context.getRepository();
        // The name must match a table, because table.getTable() is dereferenced below.
        MrmTable table = repos.findTableByName(c.getTableName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(table);
        MrmIntrospector.setProperties(c.getObjectType(), table.getTable(), c.getProperties(), repos);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(table.getTable());
        }
        sync.sync();
        return true;
    }

    /**
     * Only the table's properties are checked, through TableUtil and the change's table name. The
     * proxy argument is not used.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, ((ModifyDependentObject) change).getTableName());
    }
}
