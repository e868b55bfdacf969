/*
 * Shared validation for HM relationship object changes. When the proxy is a relationship object
 * proxy, the table row id on the wrapped object must match a table in the repository. Otherwise an
 * error carrying that row id is recorded and false is returned. Any other proxy passes.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Validation shared by the HM relationship object executions: an added relationship object needs
 * its physical table in the repository.
 */
public class HmRelationshipObjectExecution
    extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        if (proxy instanceof HmRelationshipObjectProxy) {
            HmRelationshipObject relationshipObject = ((HmRelationshipObjectProxy) proxy).getWrappedObject();
            // The table is matched by row id, not by name, so the wrapped object must already
            // carry its table row id when validation runs.
            if (context.getRepository().findTableById(relationshipObject.getRowidTable()) == null) {
                context.createError("hm.tableNotFound").getParameters().add(relationshipObject.getRowidTable());
                return false;
            }
        }
        return true;
    }
}
