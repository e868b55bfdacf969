package com.quanotro.sif.message.am;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.SystemProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Request with a rules input object UID, an activity name and related record keys. As a
 * SystemProvider it reports a system name taken from those keys.
 */
public class ProcessRulesRequest extends QuanotroRequest implements SystemProvider {

    private static final long serialVersionUID = 1L;

    private String rulesInputQuanotroObjectUid;
    private String activityName;
    /**
     * Requests are asynchronous unless setAsync(false) is called.
     */
    private boolean isAsync = true;

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    /**
     * Starts as an empty list, but setRelatedRecordKeys can replace it with null.
     */
    private Collection relatedRecordKeys = new ArrayList();

    /**
     * @return Returns the RulesInputQuanotroObjectUid.
     */
    public String getRulesInputQuanotroObjectUid() {
        return rulesInputQuanotroObjectUid;
    }

    /**
     * @param quanotroObjectUid The RulesInputQuanotroObjectUid to set.
     */
    public void setRulesInputQuanotroObjectUid(String quanotroObjectUid) {
        this.rulesInputQuanotroObjectUid = quanotroObjectUid;
    }

    /**
     * @return Returns the activityName.
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * @param activityName The activityName to set.
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * @return Returns the relatedRecordKeys.
     */
    public Collection getRelatedRecordKeys() {
        return relatedRecordKeys;
    }

    /**
     * @param relatedRecordKeys The relatedRecordKeys to set.
     */
    public void setRelatedRecordKeys(Collection relatedRecordKeys) {
        this.relatedRecordKeys = relatedRecordKeys;
    }

    public void addRelatedRecordKey(LocalRecordKey key) {
        // Creates the list again if a caller set it to null, so adding a key never depends on the
        // list being there.
        if (this.relatedRecordKeys == null) {
            this.relatedRecordKeys = new ArrayList();
        }

        this.relatedRecordKeys.add(key);
    }

    /**
     * implemented for SystemProvider
     * 
     * we need to find some system in one of the relatedRecordKeys - any one will do
     */
    @Override
    public String getSystemName() {
        // Returns the first non-null system name in iteration order, or null when there are no
        // keys or no key names a system. Every element must be a non-null LocalRecordKey for the
        // cast and call to succeed.
        if (getRelatedRecordKeys() != null) {
            for (Iterator iterator = getRelatedRecordKeys().iterator(); iterator.hasNext();) {
                LocalRecordKey key = (LocalRecordKey) iterator.next();
                if (key.getSystemName() != null) {
                    return key.getSystemName();
                }
            }
        }
        return null;
    }

}
