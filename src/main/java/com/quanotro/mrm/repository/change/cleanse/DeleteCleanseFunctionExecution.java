/*
 * Deletes a cleanse function found by library and function name. It is removed from the repository
 * by row id and, when applying to the database, through LibraryAdapter with the same id.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a cleanse function from its library. Validation has refused the delete while graph
 * functions or mappings use it.
 */
public class DeleteCleanseFunctionExecution extends FunctionExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteCleanseFunction c = (DeleteCleanseFunction) change;
        MrmRepository repos = context.getRepository();

        MrmCleanseFunction cf = repos.findCleanseFunctionByName(c.getLibraryName(), c.getName());
        // The row id is read before the repository delete, since both the in-memory and the
        // database delete are keyed by it.
        String functionId = cf.getFunction().getRowid();
        repos.deleteFunction(functionId);

        if (applyToDatabase) {
            new LibraryAdapter().deleteFunction(context.getConnectionData(), functionId);
        }
        return true;
    }
}
