package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.RecordKey;

import java.io.Serializable;

/**
 * <p>This class can be used to hold RecordKey information for a given quanotro object</p>
 * 
 */
public class QuanotroObjectRecordKey implements Serializable
{

    /**
    * Serial Version UID
    */
    private static final long serialVersionUID = 1L;
    
    /**
     * RecordKey for the object
     */
    private RecordKey recordKey;
    
    /**
     * Quanotro Object UID
     */
    private String quanotroObjectUid;
    
    /**
     * Leaves both fields null. They are filled later through the setters.
     */
    public QuanotroObjectRecordKey() 
    { 
        super();
    }

    public QuanotroObjectRecordKey(String quanotroObjectUid,RecordKey recordKey) 
    { 
        super();
        // Assignment goes through the setters, so a subclass that overrides either setter runs its
        // version during construction.
        setQuanotroObjectUid(quanotroObjectUid);
        setRecordKey(recordKey);
    }    
    
    
    /**
     * Method getRecordKey.
     * @return RecordKey
     */
    public RecordKey getRecordKey()
    {
        return this.recordKey;
    }

    /**
     * Method setRecordKey.
     * @param recordKey RecordKey
     */
    public void setRecordKey(RecordKey recordKey)
    {
        this.recordKey = recordKey;
    }

    /**
     * Method getQuanotroObjectUid.
     * @return String
     */
    public String getQuanotroObjectUid()
    {
        return this.quanotroObjectUid;
    }

    /**
     * Method setQuanotroObjectUid.
     * @param quanotroObjectUid String
     */
    public void setQuanotroObjectUid(String quanotroObjectUid)
    {
        this.quanotroObjectUid = quanotroObjectUid;
    }
    
    
}
