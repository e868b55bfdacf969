package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Common class for the cleanse function executions: a function lives in a user library, and the
 * graph functions that use it follow its changes.
 */
public class FunctionExecution extends ChangeExecution {

    /**
     * The library named by the change must exist and must not be a system library.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        String libraryName = ((FunctionChange) change).getLibraryName();
        MrmCleanseLibrary cl = context.getRepository().findCleanseLibraryByName(libraryName);
        if (cl == null) {
            ChangeError error = context.createError("cleanse.libraryNotFound");
            error.getParameters().add(libraryName);
            return false;
        }
        if (cl.isSystemLibrary()) {
            ChangeError error = context.createError("cleanse.systemLibrary");
            error.getParameters().add(libraryName);
            return false;
        }
        return true;
    }

    /**
     * Rebinds the graph functions that use the function to its current parameters. They are saved
     * when the context applies to the database.
     */
    public static void fixDependents(ExecutionContext context, Function function)
            throws DataAccessException, ReposException {
        MrmRepository repos = context.getRepository();
        // An owner is listed once per component using the function, so duplicates are dropped.
        List<Function> owners = new ArrayList<Function>();
        for (MrmCleanseFunction i : ChangeUtil.getOwnerFunctions(repos.getCleanseLibraries(), function)) {
            if (!owners.contains(i.getFunction())) {
                owners.add(i.getFunction());
            }
        }
        List updated = ChangeUtil.updateParentFunctions(context.getConnectionData(), repos, function, owners);
        if (context.isApplyToDatabase()) {
            for (Object i : updated) {
                updateFunction(context.getConnectionData(), (Function) i);
            }
        }
    }

    /**
     * Saves the function with its parameters, graph and cleanse list items.
     */
    public static void updateFunction(AbstractConnectionData connd, Function function)
            throws DataAccessException, ReposException {
        CleanseUtil.saveFunction(connd, function);
    }
}
