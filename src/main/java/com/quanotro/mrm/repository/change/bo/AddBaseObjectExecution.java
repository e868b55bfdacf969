package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a base object with its system columns, support tables and initial columns, then creates
 * them physically.
 */
public class AddBaseObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddBaseObject c = (AddBaseObject) change;

        CreateFromTemplateUtil.applyBaseObject(context, c);

        // The new table and its support tables come out of the sync as additions.
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeAdded(context.getRepository().findTableByName(c.getTableName()));
        sync.sync();
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, ((AddBaseObject) change).getTableName());
    }
}
