/*
 * Resolves the source system by the change's id and writes the change's properties onto its system
 * data object through the introspector. That object is committed only in database mode; the
 * in-memory update always happens first.
 */
package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to the source system named by the id.
 */
public class ModifySystemExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifySystem c = (ModifySystem) change;
        MrmRepository repos = context.getRepository();

        // The id lookup is generic over object types, so its result is cast; an id naming another
        // kind of object fails here with a ClassCastException.
        MrmSystem system = (MrmSystem) repos.findObjectByQuanotroObjectUid(c.getId());
        MrmIntrospector.setProperties(c.getObjectType(), system.getSystem(), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(system.getSystem());
        }
        return true;
    }
}
