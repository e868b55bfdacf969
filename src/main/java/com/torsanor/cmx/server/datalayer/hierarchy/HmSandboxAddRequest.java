package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for a new sandbox to be made from a configuration. The relationships copied into it are
 * chosen either by relationship type (all relationships of the types given) or one by one.
 */
public class HmSandboxAddRequest extends SipRequest {

    private ReposHmConfig hmConfig = null;
    private String sandboxName = null;
    private String sandboxDescription = null;
    private List relationshipTypes = null;   // ReposRelationshipType
    private List relationships = null;       // HmRelationship
    // Until a client names itself (setClient), the lock is held as the server holds it for a change list
    // (AdminRepositoryImpl.applyChangeList), so that it is released by the same identity.
    private String clientIp = "127.0.0.1";
    private String consoleId = String.valueOf(System.currentTimeMillis());

    /**
     * @param hmConfig configuration the sandbox is made from
     * @param sandboxName name of the new sandbox
     * @param sandboxDescription description of the new sandbox
     * @param relationshipTypes Collection of ReposRelationshipType whose relationships are copied,
     *        or null
     * @param relationships Collection of HmRelationship to copy, or null
     */
    public HmSandboxAddRequest(ReposHmConfig hmConfig, String sandboxName, String sandboxDescription,
                               Collection relationshipTypes, Collection relationships) {
        this.hmConfig = hmConfig;
        this.sandboxName = sandboxName;
        this.sandboxDescription = sandboxDescription;
        this.relationshipTypes = relationshipTypes == null ? null : new ArrayList(relationshipTypes);
        this.relationships = relationships == null ? null : new ArrayList(relationships);
    }

    /**
     * Checks that the relationships to copy are chosen in exactly one way.
     *
     * @throws IllegalArgumentException if neither or both filters are given
     */
    public void checkFilters() {
        boolean byRelTypes = relationshipTypes != null && !relationshipTypes.isEmpty();
        boolean byRels = relationships != null && !relationships.isEmpty();
        if (byRelTypes == byRels) {
            throw new IllegalArgumentException("Either relationship types or relationships must be given to add sandbox "
                                               + sandboxName + ", not " + (byRelTypes ? "both" : "neither"));
        }
    }

    public ReposHmConfig getHmConfig() {
        return hmConfig;
    }

    public String getSandboxName() {
        return sandboxName;
    }

    public String getSandboxDescription() {
        return sandboxDescription;
    }

    /**
     * True when the relationships are chosen by relationship type.
     */
    public boolean canUseRelTypes() {
        return relationshipTypes != null && !relationshipTypes.isEmpty();
    }

    /**
     * The relationship types copied: those given, or those of the relationships given.
     *
     * @return List of ReposRelationshipType
     */
    public List getRelationshipTypes() {
        if (canUseRelTypes()) {
            return relationshipTypes;
        }
        List result = new ArrayList();
        for (Iterator it = relationships.iterator(); it.hasNext(); ) {
            ReposRelationshipType relType = hmConfig.getRelationshipType(((HmIdClassPair) it.next()).getRowidHmClass());
            if (relType != null && !result.contains(relType)) {
                result.add(relType);
            }
        }
        return result;
    }

    /**
     * The relationships given whose type keeps them in the table (display package or
     * relationship table).
     *
     * @return List of HmIdClassPair
     */
    public List getRelationshipsForTable(ReposTable table) {
        List result = new ArrayList();
        if (relationships == null) {
            return result;
        }
        for (Iterator it = relationships.iterator(); it.hasNext(); ) {
            HmIdClassPair rel = (HmIdClassPair) it.next();
            ReposRelationshipType relType = hmConfig.getRelationshipType(rel.getRowidHmClass());
            if (relType != null && relType.uses(table)) {
                result.add(rel);
            }
        }
        return result;
    }

    /**
     * Sets the client that holds the server lock while the sandbox is made.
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
        return "Sandbox Add Request: Name=" + sandboxName + ", Config=" + hmConfig
            + (canUseRelTypes() ? ", Rel Types=" + relationshipTypes : ", Num Rels=" + (relationships == null ? 0 : relationships.size()));
    }
}
