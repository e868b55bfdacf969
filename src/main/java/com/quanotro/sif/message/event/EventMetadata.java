/*
 * Mutable holder of descriptive fields for an event: the event type, the baseObjectUid, packageUid
 * and orsId, the interactionId, activityName and triggerUid, and the message id and date. Every
 * field is a plain get/set pair with no validation, so each starts null and keeps whatever the
 * caller last set.
 */
package com.quanotro.sif.message.event;

import java.util.Date;

/**
 * The metadata for all sub events
 */
public class EventMetadata {
    // Event type
    private String eventType;
    
    private String baseObjectUid;
    private String packageUid;
    private String orsId;
    
    /**
     * interactionId, activityName and triggerUid are independent strings, and nothing here checks
     * that they agree with eventType or with each other.
     */
    private String interactionId;
    private String activityName;
    private String triggerUid;
    
    // Message ID
    private String messageId;
    /**
     * The Date is stored by reference, so changing the caller's Date after setMessageDate also
     * changes what getMessageDate returns.
     */
    private Date messageDate;
    
    public String getEventType() {
        return eventType;
    }

    
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }


    
    public String getBaseObjectUid() {
        return baseObjectUid;
    }


    
    public void setBaseObjectUid(String baseObjectUid) {
        this.baseObjectUid = baseObjectUid;
    }


    
    public String getPackageUid() {
        return packageUid;
    }

    
    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    
    public String getOrsId() {
        return orsId;
    }

    
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    
    public String getInteractionId() {
        return interactionId;
    }

    
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    
    public String getActivityName() {
        return activityName;
    }

    
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    
    public String getTriggerUid() {
        return triggerUid;
    }

    
    public void setTriggerUid(String triggerUid) {
        this.triggerUid = triggerUid;
    }

    
    public String getMessageId() {
        return messageId;
    }

    
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Date getMessageDate() {
        return messageDate;
    }
    
    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }
    
}
