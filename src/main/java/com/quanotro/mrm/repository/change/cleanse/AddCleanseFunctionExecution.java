/*
 * Adds a cleanse function. The library is found by name, and a proxy built from the change yields
 * the function, which gets a fresh row id. The function is added to the repository under the
 * library's function library, and FunctionExecution.updateFunction writes it only when applying to
 * the database.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a cleanse function to its library.
 */
public class AddCleanseFunctionExecution extends FunctionExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddCleanseFunction c = (AddCleanseFunction) change;
        MrmRepository repos = context.getRepository();

        MrmCleanseLibrary cl = repos.findCleanseLibraryByName(c.getLibraryName());
        CleanseFunctionProxy proxy = (CleanseFunctionProxy) ExecutionUtil.createObjectForChange(repos, c);
        Function function = proxy.getFunction();
        // The saved row gets its own key; this one serves the in-memory repository until then.
        function.setRowid(ChangeUtil.generateNewRowId(context.getConnectionData(), 1));
        // The in-memory add happens in both modes; the database write follows only when
        // applyToDatabase is true.
        repos.addFunction(cl.getFunctionLibrary(), function);

        if (applyToDatabase) {
            updateFunction(context.getConnectionData(), function);
        }
        return true;
    }
}
