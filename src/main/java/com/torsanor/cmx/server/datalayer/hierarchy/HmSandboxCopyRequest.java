package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Asks for relationships of one configuration to be copied into another sandbox, through the
 * configuration of a profile in that sandbox.
 */
public class HmSandboxCopyRequest extends SipRequest {

    private ReposHmConfig hmConfigFrom = null;
    private ReposHmProfile hmProfileTo = null;
    private ReposHmSandbox hmSandboxTo = null;
    private List relationships = null;

    /**
     * @param hmConfigFrom configuration the relationships were read with
     * @param hmProfileTo profile of the target configuration
     * @param hmSandboxTo sandbox the relationships are copied into
     * @param relationships Collection of HmRelationship to copy
     */
    public HmSandboxCopyRequest(ReposHmConfig hmConfigFrom, ReposHmProfile hmProfileTo,
                                ReposHmSandbox hmSandboxTo, Collection relationships) {
        this.hmConfigFrom = hmConfigFrom;
        this.hmProfileTo = hmProfileTo;
        this.hmSandboxTo = hmSandboxTo;
        this.relationships = new ArrayList(relationships);
    }

    public ReposHmConfig getHmConfigFrom() {
        return hmConfigFrom;
    }

    public ReposHmProfile getHmProfileTo() {
        return hmProfileTo;
    }

    public ReposHmSandbox getHMSandboxTo() {
        return hmSandboxTo;
    }

    public List getRelationships() {
        return relationships;
    }

    public String toString() {
        return "Sandbox Copy Request: From=" + hmConfigFrom + ", To Profile=" + hmProfileTo
            + ", To Sandbox=" + hmSandboxTo + ", Num Rels=" + relationships.size();
    }
}
