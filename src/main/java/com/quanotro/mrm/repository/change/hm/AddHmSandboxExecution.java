/*
 * Adds a new HM sandbox to the repository. The object created from the change is a proxy, and the
 * repository keeps its wrapped HmSandbox. The sandbox row gets a new primary key before the
 * sandbox joins the list. The row is committed only in apply-to-database mode.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmSandboxProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This adds an HM sandbox to the repository.
 */
public class AddHmSandboxExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmSandbox c = (AddHmSandbox) change;
        MrmRepository repos = context.getRepository();

        HmSandboxProxy proxy = (HmSandboxProxy) ExecutionUtil.createObjectForChange(repos, c);
        HmSandbox sandbox = proxy.getWrappedObject();
        // The key is set on the inner sandbox row, which is the same object committed below.
        sandbox.getSandbox().setPrimaryKey(ChangeUtil.generateNewRowId(context.getConnectionData(), 1));
        repos.getHmSandboxes().add(sandbox);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(sandbox.getSandbox());
        }
        return true;
    }
}
