package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.Collection;

/**
 * Asks for every active relationship of the "from" entity to be moved to the "to" entity.
 * Relationships listed for refresh are returned in the response.
 */
public class HmDbReassignRequest extends SipRequest {

    private ReposHmConfig hmConfig = null;
    private HmIdClassPair fromEntity = null;
    private HmIdClassPair toEntity = null;
    private Set refreshRels = new HashSet();

    /**
     * @param hmConfig configuration to work with
     * @param fromEntity entity whose relationships are reassigned
     * @param toEntity entity the relationships are reassigned to
     * @param refreshRels Collection of HmIdClassPair of the relationships to return; may be null
     */
    public HmDbReassignRequest(ReposHmConfig hmConfig, HmIdClassPair fromEntity, HmIdClassPair toEntity,
                               Collection refreshRels) {
        this.hmConfig = hmConfig;
        this.fromEntity = fromEntity;
        this.toEntity = toEntity;
        if (refreshRels != null) {
            this.refreshRels.addAll(refreshRels);
        }
    }

    public ReposHmConfig getHmConfig() {
        return hmConfig;
    }

    public HmIdClassPair getFromEntity() {
        return fromEntity;
    }

    public HmIdClassPair getToEntity() {
        return toEntity;
    }

    /**
     * @return Set of HmIdClassPair
     */
    public Set getRefreshRels() {
        return refreshRels;
    }

    public String toString() {
        return "DB Reassign Request: From=" + fromEntity + ", To=" + toEntity
            + ", Num Refresh Rels=" + refreshRels.size();
    }
}
