/*
 * Handles a change that edits the properties of an existing base object. apply looks the base
 * object up by the change's table name and sets the change's properties on it through the
 * introspector. When the context is set to apply to the database, it then writes the table row and
 * every column row that reports a change. It finishes by running the base object helper and the
 * database sync, and validateObject only checks the table properties of the named table.
 */
package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a base object and brings its support tables, indexes and
 * staging tables in line with them.
 */
public class ModifyBaseObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyBaseObject c = (ModifyBaseObject) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());

        // The base object goes to toBeModified before any property is set, and sync() runs last,
        // after the helper, so the sync follows every change made in this method.
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(bo);

        MrmIntrospector.setProperties(c.getObjectType(), bo, c.getProperties(), repos);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(bo.getTable());
            // System column lists are kept on the columns, so changed columns are written too.
            for (MrmColumn col : bo.getColumns()) {
                // Columns whose row reports no change are not committed, so an edit that touches
                // one column writes only that column row besides the table row.
                if (col.getColumn().hasChanged()) {
                    context.getDam().commit(col.getColumn());
                }
            }
        }

        BaseObjectUtil.updateAllBoCrap(context, bo);
        sync.sync();
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, ((ModifyBaseObject) change).getTableName());
    }
}
