/*
 * Delete change for a job group, whose getName returns the inherited object name unchanged.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteBatchGroup
extends ChangeToDelete {

    public String getObjectType() {
        return "JobGroupProxy"; //$NON-NLS-1$
    }

    public String getName() {
        return getObjectName();
    }

}
