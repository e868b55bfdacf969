/*
 * Adds a new HM profile to the repository. A profile data object is created from the change, given
 * a newly generated primary key, wrapped in an HmProfile, and appended to the repository's profile
 * list. The row is written only in apply-to-database mode; otherwise the profile exists in memory
 * only.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This adds an HM profile to the repository.
 */
public class AddHmProfileExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmProfile c = (AddHmProfile) change;
        MrmRepository repos = context.getRepository();

        ReposHmProfileDataObject profileObject = (ReposHmProfileDataObject) ExecutionUtil.createObjectForChange(repos, c);
        // A row id is generated on every run, even when nothing is committed.
        profileObject.setPrimaryKey(ChangeUtil.generateNewRowId(context.getConnectionData(), 1));
        HmProfile profile = new HmProfile();
        profile.setProfile(profileObject);
        repos.getHmProfiles().add(profile);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(profileObject);
        }
        return true;
    }
}
