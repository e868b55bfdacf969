package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/**
 * Asks for a sandbox to be promoted to master sandbox of the profile's master. The old master
 * and the promoted sandbox are renamed to the names given.
 */
public class HmSandboxPromoteRequest extends SipRequest {

    private ReposHmProfile hmProfile = null;
    private ReposHmSandbox hmSandbox = null;
    private String newMasterNewName = null;
    private String oldMasterNewName = null;

    /**
     * @param hmProfile profile whose master sandbox is replaced
     * @param hmSandbox sandbox that becomes the master
     * @param newMasterNewName new name of the sandbox that becomes the master
     * @param oldMasterNewName new name of the old master
     */
    public HmSandboxPromoteRequest(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox,
                                   String newMasterNewName, String oldMasterNewName) {
        this.hmProfile = hmProfile;
        this.hmSandbox = hmSandbox;
        this.newMasterNewName = newMasterNewName;
        this.oldMasterNewName = oldMasterNewName;
    }

    public ReposHmProfile getHmProfile() {
        return hmProfile;
    }

    public ReposHmSandbox getHmSandbox() {
        return hmSandbox;
    }

    public String getNewMasterNewName() {
        return newMasterNewName;
    }

    public String getOldMasterNewName() {
        return oldMasterNewName;
    }

    public String toString() {
        return "Sandbox Promote Request: Profile=" + hmProfile + ", Sandbox=" + hmSandbox
            + ", New Master Name=" + newMasterNewName + ", Old Master Name=" + oldMasterNewName;
    }
}
