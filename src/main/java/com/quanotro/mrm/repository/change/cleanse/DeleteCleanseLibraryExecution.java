/*
 * Deletes a cleanse library found by name, and the library leaves the repository's library list at
 * once. When applying to the database, each of its functions is deleted by row id through
 * LibraryAdapter, then the library is saved with its deleted flag set.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a cleanse library with its functions. Validation has refused the delete while other
 * objects use it.
 */
public class DeleteCleanseLibraryExecution extends UserLibraryExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteCleanseLibrary c = (DeleteCleanseLibrary) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        MrmCleanseLibrary cl = repos.findCleanseLibraryByName(c.getName());
        // The local reference keeps the library's functions reachable for the database deletes
        // below.
        repos.getCleanseLibraries().remove(cl);

        if (applyToDatabase) {
            // The function rows go before the library row they point at.
            LibraryAdapter libraryAdapter = new LibraryAdapter();
            for (MrmCleanseFunction function : cl.getFunctions()) {
                libraryAdapter.deleteFunction(connd, function.getFunction().getRowid());
            }
            FunctionLibrary library = cl.getFunctionLibrary();
            // The library row is removed by saving it with the deleted flag, not by a separate
            // delete call.
            library.setDeleted(true);
            libraryAdapter.saveLibrary(connd, library);
        }
        return true;
    }
}
