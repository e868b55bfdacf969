/*
 * Finds the HM sandbox by the change's name and sets the change's properties through an
 * HmSandboxProxy around it. It then commits the sandbox's data object when applyToDatabase is
 * true.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to an HM sandbox.
 */
public class ModifyHmSandboxExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyHmSandbox modify = (ModifyHmSandbox) change;
        MrmRepository repos = context.getRepository();

        HmSandbox sandbox = repos.findHmSandboxByName(modify.getName());
        // Unlike the sibling executions, the properties are set through a proxy around the whole
        // sandbox, while the commit below writes only the object from getSandbox.
        MrmIntrospector.setProperties(modify.getObjectType(), new HmSandboxProxy(sandbox), modify.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(sandbox.getSandbox());
        }
        return true;
    }
}
