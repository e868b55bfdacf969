/*
 * Holds the two sandboxes given to the constructor; nothing else assigns them, so the getters
 * always return those same references.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/**
 * Outcome of promoting a sandbox: the old master and the new master, as committed.
 */
public class HmSandboxPromoteResponse extends SipResponse {

    /**
     * The null initializers are overwritten by the constructor, so a field is null only when null
     * was passed in.
     */
    private ReposHmSandbox oldMaster = null;
    private ReposHmSandbox newMaster = null;

    public HmSandboxPromoteResponse(ReposHmSandbox oldMaster, ReposHmSandbox newMaster) {
        this.oldMaster = oldMaster;
        this.newMaster = newMaster;
    }

    public ReposHmSandbox getOldMaster() {
        return oldMaster;
    }

    public ReposHmSandbox getNewMaster() {
        return newMaster;
    }

    /**
     * String concatenation prints each sandbox through its own toString, and a null one as "null".
     */
    public String toString() {
        return "Sandbox Promote Response: Old Master=" + oldMaster + ", New Master=" + newMaster;
    }
}
