/*
 * Applies the deletion of an HM relationship type. The change's ID is converted with
 * getQuanotroObjectName, and the matching relationship type is looked up and removed from the
 * repository's list. When applyToDatabase is true, its record is also deleted through
 * ReposRelationshipType. RBO foreign keys are disabled only for that delete and re-enabled in a
 * finally block, so a failed delete does not leave them off.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmRelationshipTypeExecution
    extends HmRelationshipTypeExecution {

    public DeleteHmRelationshipTypeExecution() {
        super();
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        DeleteHmRelationshipType delete = (DeleteHmRelationshipType) change;
        String name = QuanotroObjectType.getQuanotroObjectName(delete.getObjectName());
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        new DataAccessManager(connd);
        // The name has to match an existing relationship type, because relType is dereferenced
        // below without a null check.
        HmRelationshipType relType = repos.findHmRelationshipTypeByName(name);

        relType.getRelationships();

        // remove the relationship type from the repository
        repos.getHmRelationshipTypes().remove(relType);

        // The repository list has already been updated at this point, so this branch only carries
        // the same removal to the database when requested.
        if (applyToDatabase) {
            ChangeUtil.disableRboForeignKeys(context);
            try {
                ReposRelationshipType reposRelationshipType = new ReposRelationshipType(relType.getRelationshipType());
                reposRelationshipType.delete(connd);
            } finally {
                ChangeUtil.enableRboForeignKeys(context);
            }
        }

        return true;
    }
}
