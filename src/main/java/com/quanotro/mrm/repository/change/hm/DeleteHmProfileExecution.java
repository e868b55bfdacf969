/*
 * Deletes an HM profile. The profile is found by its converted object name and removed from the
 * repository list. When applyToDatabase is set, its row is then marked deleted and committed.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Removes an HM profile from the repository and, when applyToDatabase is set, deletes its row.
 */
public class DeleteHmProfileExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteHmProfile delete = (DeleteHmProfile) change;
        MrmRepository repos = context.getRepository();

        // The change's object name is converted before the lookup. DeleteHmPackageExecution
        // converts the change's id instead.
        HmProfile profile = repos.findHmProfilesByName(QuanotroObjectType.getQuanotroObjectName(delete.getObjectName()));
        repos.getHmProfiles().remove(profile);

        if (applyToDatabase) {
            profile.getProfile().markAsDeleted();
            context.getDam().commit(profile.getProfile());
        }
        return true;
    }
}
