package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's name and body to a cleanse function; the graph functions that use it are
 * rebound to its new parameters.
 */
public class ModifyCleanseFunctionExecution extends FunctionExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyCleanseFunction c = (ModifyCleanseFunction) change;
        MrmRepository repos = context.getRepository();

        MrmCleanseFunction cf = repos.findCleanseFunctionByName(c.getLibraryName(), c.getName());
        Function function = cf.getFunction();
        // The proxy merges a new body into the existing function object.
        MrmIntrospector.setProperties(c.getObjectType(), new CleanseFunctionProxy(function), c.getProperties(), repos);
        function.setDirty(true);

        if (applyToDatabase) {
            updateFunction(context.getConnectionData(), function);
        }
        fixDependents(context, function);
        return true;
    }
}
