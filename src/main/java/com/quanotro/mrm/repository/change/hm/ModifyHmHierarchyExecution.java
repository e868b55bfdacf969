/*
 * Applies a modification to an HM hierarchy. The hierarchy is looked up by its converted object
 * name, and the change's properties are written onto its underlying record through
 * MrmIntrospector. If the execution context asks for database changes, that record is then
 * committed through ReposHierarchy. RBO foreign keys are disabled only for the commit and
 * re-enabled in a finally block.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyHmHierarchyExecution
    extends ChangeExecution {

    /**
     * Constructs a ModifyHmHierarchyExecution change execution
     */
    public ModifyHmHierarchyExecution() {
        super();
    }

    @Override
    public boolean apply(ExecutionContext context, Change change)
        throws Exception {
        ModifyHmHierarchy modify = (ModifyHmHierarchy) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        HmHierarchy hierarchy = repos.findHmHierarchyByName(QuanotroObjectType.getQuanotroObjectName(modify.getObjectName()));

        // Properties are applied under the HmHierarchy type name, matching the object type that
        // ModifyHmHierarchy reports. The lookup above must succeed, because hierarchy is used here
        // without a null check.
        MrmIntrospector.setProperties("HmHierarchy", hierarchy.getHierarchy(), modify.getProperties(), repos);

        // The in-memory property update remains whether this branch is skipped or the commit
        // fails.
        if (context.isApplyToDatabase()) {
            ChangeUtil.disableRboForeignKeys(context);
            try {
                ReposHierarchy reposHierarchy = new ReposHierarchy(hierarchy.getHierarchy());
                reposHierarchy.commit(connd);
            } finally {
                ChangeUtil.enableRboForeignKeys(context);
            }
        }
        return true;
    }

}
