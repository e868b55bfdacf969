package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Validation shared by the HM entity type executions: an added type needs its parent entity
 * object, and a modified type needs the entity object its new node points at.
 */
public class HmEntityTypeExecution
    extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MrmRepository repos = context.getRepository();
        if (change instanceof AddHmEntityType) {
            String parentName = ((AddHmEntityType) change).getParentName();
            if (repos.findHmEntityObjectByQuanotroObjectName(parentName) == null) {
                context.createError("hm.entityObjectNotFound").getParameters().add(parentName);
                return false;
            }
        } else if (change instanceof ModifyHmEntityType) {
            HmEntityType entityType = repos.findHmEntityTypeByName(change.getObjectName());
            if (entityType == null || repos.findHmEntityObjectByEntityType(entityType) == null) {
                context.createError("hm.entityObjectNotFound").getParameters().add(change.getObjectName());
                return false;
            }
        }
        return true;
    }
}
