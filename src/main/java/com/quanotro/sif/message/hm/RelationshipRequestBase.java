/*
 * Abstract base for relationship requests, holding a hierarchy configuration uid, record key, last
 * update date and relationship type uid in plain fields that subclasses such as
 * UpdateRelationshipRequest inherit. Each setter stores its argument as given, with no null or
 * format check.
 */
package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.Date;

/**
 * <p>Base class from which most Quanotro Relationship requests are derived.</p>
 * 
 */
public abstract class RelationshipRequestBase
    extends QuanotroRequest
{
    private String hmConfigurationUid;
    private RecordKey recordKey;
    private Date lastUpdateDate;
    private String relTypeUid;
    
    public String getHmConfigurationUid()
    {
        return this.hmConfigurationUid;
    }

    public void setHmConfigurationUid(String hmConfigurationUid)
    {
        this.hmConfigurationUid = hmConfigurationUid;
    }

    public Date getLastUpdateDate()
    {
        return this.lastUpdateDate;
    }

    /**
     * The Date is kept by reference, so later changes the caller makes to that object show through
     * this request.
     */
    public void setLastUpdateDate(Date lastUpdateDate)
    {
        this.lastUpdateDate = lastUpdateDate;
    }

    public RecordKey getRecordKey()
    {
        return this.recordKey;
    }

    public void setRecordKey(RecordKey recordKey)
    {
        this.recordKey = recordKey;
    }
    
    
    public String getRelTypeUid() {
        return relTypeUid;
    }
    
    /**
     * UpdateRelationshipRequest keeps a separate newRelTypeUid alongside this value.
     */
    public void setRelTypeUid(String relTypeUid) {
        this.relTypeUid = relTypeUid;
    }
}
