/*
 * Shared validation for HM relationship type changes. An add needs a relationship object matching
 * the change's parent name. A modify needs the type, found by the change's object name, and a
 * relationship object that holds that type. Each failure records an error with the looked-up name
 * and returns false; every other change passes.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Validation shared by the HM relationship type executions: an added or modified type needs the
 * relationship object it belongs to.
 */
public class HmRelationshipTypeExecution
    extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MrmRepository repos = context.getRepository();
        if (change instanceof AddHmRelationshipType) {
            // For adds, only the parent is checked; the type itself is not looked up.
            String parentName = ((AddHmRelationshipType) change).getParentName();
            if (repos.findHmRelationshipObjectByQuanotroObjectName(parentName) == null) {
                context.createError("hm.relationshipObjectNotFound").getParameters().add(parentName);
                return false;
            }
        } else if (change instanceof ModifyHmRelationshipType) {
            HmRelationshipType relType = repos.findHmRelationshipTypeByName(change.getObjectName());
            // A missing type short-circuits before the second lookup. Both failures report the
            // same error key.
            if (relType == null || repos.findHmRelationshipObjectByRelType(relType) == null) {
                // The parameter is the type's object name, not the name of the relationship
                // object.
                context.createError("hm.relationshipObjectNotFound").getParameters().add(change.getObjectName());
                return false;
            }
        }
        return true;
    }
}
