package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/**
 * Asks for the impact analysis of deleting a sandbox and, if performDelete is set, for the
 * delete itself.
 */
public class HmSandboxDeleteRequest extends SipRequest {

    private ReposHmProfile hmProfile = null;
    private ReposHmSandbox hmSandbox = null;
    private boolean performDelete = false;
    // Until a client names itself (setClient), the lock is held as the server holds it for a change list
    // (AdminRepositoryImpl.applyChangeList), so that it is released by the same identity.
    private String clientIp = "127.0.0.1";
    private String consoleId = String.valueOf(System.currentTimeMillis());

    public HmSandboxDeleteRequest(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox, boolean performDelete) {
        this.hmProfile = hmProfile;
        this.hmSandbox = hmSandbox;
        this.performDelete = performDelete;
    }

    public ReposHmProfile getHmProfile() {
        return hmProfile;
    }

    public ReposHmSandbox getHmSandbox() {
        return hmSandbox;
    }

    public boolean performDelete() {
        return performDelete;
    }

    /**
     * Sets the client that holds the server lock during the delete.
     */
    public void setClient(String clientIp, String consoleId) {
        this.clientIp = clientIp;
        this.consoleId = consoleId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getConsoleId() {
        return consoleId;
    }

    public String toString() {
        return "Sandbox Delete Request: Profile=" + hmProfile + ", Sandbox=" + hmSandbox
            + ", Perform Delete=" + performDelete;
    }
}
