/*
 * Finds the HM profile named by the change and sets the change's properties on the profile object
 * it wraps. It commits that wrapped profile to the database only when applyToDatabase is true; the
 * in-memory change happens in both cases.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Applies the change's properties to an HM profile.
 */
public class ModifyHmProfileExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyHmProfile modify = (ModifyHmProfile) change;
        MrmRepository repos = context.getRepository();

        // The change holds the raw ID; it is converted with getQuanotroObjectName before the lookup.
        HmProfile profile = repos.findHmProfilesByName(QuanotroObjectType.getQuanotroObjectName(modify.getObjectName()));
        // Properties go onto the wrapped profile object, the same object committed below, so the
        // in-memory and stored values match.
        MrmIntrospector.setProperties(modify.getObjectType(), profile.getProfile(), modify.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(profile.getProfile());
        }
        return true;
    }
}
