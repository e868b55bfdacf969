package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/**
 * Outcome of adding a sandbox: the new sandbox. Its data is copied afterwards in the background,
 * and the sandbox turns active (or error) when that is done.
 */
public class HmSandboxAddResponse extends SipResponse {

    private ReposHmSandbox sandbox = null;

    public HmSandboxAddResponse(ReposHmSandbox sandbox) {
        this.sandbox = sandbox;
    }

    public ReposHmSandbox getSandbox() {
        return sandbox;
    }

    public String toString() {
        return "Sandbox Add Response: Sandbox=" + sandbox;
    }
}
