/*
 * Counts how each relationship of one reassign ended: added, updated, duplicate, ignored or
 * failed. The counters start at zero and are raised only through the package-private increment
 * methods, while the getters and toString are public.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

/**
 * Outcome of reassigning relationships: the counts of relationships added, updated, found to be
 * duplicates, ignored and failed, with the refreshed relationships.
 */
public class HmDbReassignResponse extends HmDataObjectsResponse {

    /**
     * Each counter goes up by one per outcome; nothing here lowers or resets them.
     */
    private int added = 0;
    private int updated = 0;
    private int duplicate = 0;
    private int ignored = 0;
    private int errors = 0;

    void incrementAdded() {
        added++;
    }

    void incrementUpdated() {
        updated++;
    }

    void incrementDuplicate() {
        duplicate++;
    }

    void incrementIgnored() {
        ignored++;
    }

    void incrementErrors() {
        errors++;
    }

    public int getNumAdded() {
        return added;
    }

    public int getNumUpdated() {
        return updated;
    }

    public int getNumDuplicate() {
        return duplicate;
    }

    public int getNumIgnored() {
        return ignored;
    }

    public int getNumErrors() {
        return errors;
    }

    /**
     * The inherited description follows the counts.
     */
    public String toString() {
        return "DB Reassign Response: Added=" + added + ", Updated=" + updated + ", Duplicate=" + duplicate
            + ", Ignored=" + ignored + ", Errors=" + errors + ", " + super.toString();
    }
}
