/*
 * Named record states with numeric ids 1 to 4 and 9, each registered by name in a static table as
 * it is constructed, so valueOf returns the shared instance.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.Hashtable;

public class RecordState implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Initialized before the constants below, which put themselves into it from their
     * constructors.
     */
    private static Hashtable memberTable = new Hashtable ();

    public static RecordState CONSOLIDATED = new RecordState (1, "CONSOLIDATED"); //$NON-NLS-1$
    public static RecordState UNMERGED = new RecordState (2, "UNMERGED"); //$NON-NLS-1$
    public static RecordState QUEUED_FOR_MATCH = new RecordState (3, "QUEUED_FOR_MATCH"); //$NON-NLS-1$
    public static RecordState NEWLY_LOADED = new RecordState (4, "NEWLY_LOADED"); //$NON-NLS-1$
    public static RecordState ON_HOLD = new RecordState (9, "ON_HOLD"); //$NON-NLS-1$

    private int recordStateId;
    private String recordStateName;

    /**
     * Returns null for an unknown name; a null name makes Hashtable.get throw
     * NullPointerException.
     */
    public static RecordState valueOf (String stateName) {
        return (RecordState) memberTable.get (stateName);
    }

    /**
     * Returns the numeric id; for example, ON_HOLD gives 9.
     */
    public int getRecordStateId () {
        return recordStateId;
    }

    private RecordState (int recordStateId, String recordStateName) {
        this.recordStateId = recordStateId;
        this.recordStateName = recordStateName;
        memberTable.put (recordStateName, this);
    }

    public String toString () {
        return recordStateName;
    }

}   // RecordState
