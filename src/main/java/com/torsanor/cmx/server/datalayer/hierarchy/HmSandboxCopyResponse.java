package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of copying relationships into a sandbox, relationship by relationship: skipped (no
 * put package in the target), same (source and target share the table), copied (with the new
 * relationship), duplicate (with the existing one) or failed (with the message).
 */
public class HmSandboxCopyResponse extends SipResponse {

    private List skippedRels = new ArrayList();
    private List sameRels = new ArrayList();
    private List copiedRels = new ArrayList();      // Object[] {source, copy}
    private List duplicateRels = new ArrayList();   // Object[] {source, existing duplicate}
    private List failedRels = new ArrayList();      // Object[] {source, message}

    void skippedRel(HmRelationship rel) {
        skippedRels.add(rel);
    }

    void sameRel(HmRelationship rel) {
        sameRels.add(rel);
    }

    void copiedRel(HmRelationship rel, HmRelationship copy) {
        copiedRels.add(new Object[] { rel, copy });
    }

    void duplicateRel(HmRelationship rel, HmRelationship duplicate) {
        duplicateRels.add(new Object[] { rel, duplicate });
    }

    void failedRel(HmRelationship rel, String message) {
        failedRels.add(new Object[] { rel, message });
    }

    public List getSkippedRels() {
        return skippedRels;
    }

    public List getSameRels() {
        return sameRels;
    }

    public List getCopiedRels() {
        return copiedRels;
    }

    public List getDuplicateRels() {
        return duplicateRels;
    }

    public List getFailedRels() {
        return failedRels;
    }

    public String toString() {
        return "Sandbox Copy Response: Copied=" + copiedRels.size() + ", Duplicate=" + duplicateRels.size()
            + ", Skipped=" + skippedRels.size() + ", Same=" + sameRels.size() + ", Failed=" + failedRels.size();
    }
}
