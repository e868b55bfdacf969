/*
 * Turns the change id into an object name and finds the HM entity object by that name. It then
 * sets the change's properties on the entity object it wraps, and commits that wrapped object only
 * when applyToDatabase is true. It returns true on every path that does not throw.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Applies the change's properties to an HM entity object.
 */
public class ModifyHmEntityObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyHmEntityObject modify = (ModifyHmEntityObject) change;
        MrmRepository repos = context.getRepository();

        // The id goes through getQuanotroObjectName first, because this lookup is by object name
        // rather than by id.
        HmEntityObject entityObject =
            repos.findHmEntityObjectByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(modify.getId()));
        MrmIntrospector.setProperties(modify.getObjectType(), entityObject.getEntityObject(), modify.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(entityObject.getEntityObject());
        }
        return true;
    }
}
