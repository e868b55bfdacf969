/*
 * Applies the deletion of an HM hierarchy. The hierarchy is looked up by its converted object name
 * and removed from the repository's hierarchy list. If the execution context asks for database
 * changes, the hierarchy record is also deleted through ReposHierarchy, with RBO foreign keys
 * disabled for that step. Unlike the entity-type execution, the database flag comes from
 * context.isApplyToDatabase rather than from a parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmHierarchyExecution
    extends ChangeExecution {

    /**
     * Constructs a DeleteHmHierarchyExecution change execution
     */
    public DeleteHmHierarchyExecution() {
        super();
    }

    @Override
    public boolean apply(ExecutionContext context, Change change)
        throws Exception {
        DeleteHmHierarchy delete = (DeleteHmHierarchy) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        HmHierarchy hierarchy = repos.findHmHierarchyByName(QuanotroObjectType.getQuanotroObjectName(delete.getObjectName()));

        repos.getHmHierarchies().remove(hierarchy);
        // The in-memory removal above is kept whether or not this branch runs, and the finally
        // block re-enables RBO foreign keys even when the delete fails.
        if (context.isApplyToDatabase()) {
            ChangeUtil.disableRboForeignKeys(context);
            try {
                ReposHierarchy reposHierarchy = new ReposHierarchy(hierarchy.getHierarchy());
                reposHierarchy.delete(connd);
            } finally {
                ChangeUtil.enableRboForeignKeys(context);
            }
        }
        return true;
    }
}
