package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a dependent object with its system and initial columns under its parent base object, then
 * creates it physically.
 */
public class AddDependentObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddDependentObject c = (AddDependentObject) change;
        MrmTable parentTable = context.getRepository().findTableByName(c.getParentTableName());

        // The parent is registered first, so the new child table comes out of the sync as an add.
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(parentTable);
        CreateFromTemplateUtil.applyDependentObject(context, c);
        sync.sync();
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, ((AddDependentObject) change).getTableName());
    }
}
