package com.torsanor.cmx.server.datalayer.repository.object;

import java.io.Serializable;

/**
 * Represents the possible statuses that can be in place for a running table object.
 * 
 */
public class TableObjectStatus implements Serializable  {

    /**
     * The stored ids are 1, 0 and -1, and toString gives the display name. Deserialized copies are
     * new instances, so compare them by getId rather than by reference.
     */
    public static TableObjectStatus EXECUTING = new TableObjectStatus("Executing", 1);
    public static TableObjectStatus NOT_EXECUTING = new TableObjectStatus("Not executing", 0);
    public static TableObjectStatus NOT_AVAILABLE = new TableObjectStatus("Not available", -1);
    
    private String displayName;
    private int statusId;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor that sets attributes.
     * 
     * @param displayName The name shown for the status.
     * 
     * @param statusId The id used to store the status for processing.
     */
    private TableObjectStatus(String displayName, int statusId) {
        this.displayName = displayName;
        this.statusId = statusId;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return displayName;
    }
    
    
    /**
     * Returns the id.
     * 
     * @return The id.
     */
    public int getId() {
        return statusId;
    }
    
}
