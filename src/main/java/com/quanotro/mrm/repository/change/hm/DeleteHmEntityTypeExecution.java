/*
 * Applies the deletion of an HM BO class (entity type). The change's ID is converted with
 * getQuanotroObjectName, the matching entity type is found in the in-memory MrmRepository, and the
 * type and its nodes are dropped from the repository's lists. When applyToDatabase is true, the
 * backing BO class record is also deleted through ReposBoClass. The in-memory removal happens
 * first and does not depend on the database step.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.List;

public class DeleteHmEntityTypeExecution
    extends HmEntityTypeExecution {

    /**
     * Constructs a DeleteHmEntityTypeExecution change execution
     */
    public DeleteHmEntityTypeExecution() {
        super();
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        DeleteHmEntityType delete = (DeleteHmEntityType) change;
        // The change holds the raw ID; it is converted with getQuanotroObjectName before the
        // lookup.
        String name = QuanotroObjectType.getQuanotroObjectName(delete.getObjectName());
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        // The name must match an existing entity type, because entityType is dereferenced on the
        // next line without a null check.
        HmEntityType entityType = repos.findHmEntityTypeByName(name);
        // The type's own node list defines exactly which nodes are taken out of the
        // repository-wide node list below.
        List nodes = entityType.getHmNodes();

        // remove the entity type and its nodes from the repository
        repos.getHmNodes().removeAll(nodes);
        repos.getHmEntityTypes().remove(entityType);

        if (applyToDatabase) {
            // RBO foreign keys stay disabled only while the BO class is deleted; the finally block
            // turns them back on even if the delete throws.
            ChangeUtil.disableRboForeignKeys(context);
            try {
                ReposBoClass reposBoClass = new ReposBoClass(connd, entityType.getEntityType());
                reposBoClass.delete(connd);
            } finally {
                ChangeUtil.enableRboForeignKeys(context);
            }
        }

        return true;
    }
}
