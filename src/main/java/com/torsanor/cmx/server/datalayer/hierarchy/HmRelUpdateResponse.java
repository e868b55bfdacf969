package com.torsanor.cmx.server.datalayer.hierarchy;

/**
 * Update response. It adds the updated relationship to the add response's results; wasFkRelDeleted
 * uses both.
 */
public class HmRelUpdateResponse extends HmRelAddResponse {


    private HmRelationship rUpdated = null;

    /**
     * Echoes the underlying Relationship that was updated
     *
     * @return The Relationship that was updated, or null
     */
    public HmRelationship getRelUpdated() {
        return rUpdated;
    }

    void setRelUpdated(HmRelationship relUpdated) {
        this.rUpdated = relUpdated;
    }

    /**
     * True if the Relationship was updated successfully
     *
     * @return True if the Relationship was updated , false otherwise
     */    
    public boolean wasRelUpdated() {
        // Counts as updated only when a non-null relationship has been set.
        return rUpdated != null;
    }

    @Override
    protected StringBuffer toStringPrefix() {
        StringBuffer result = new StringBuffer("Rel Update Response: ");
        result.append("Rel Updated=").append(wasRelUpdated());
        if (wasRelUpdated()) {
            result.append("Updated ").append(getRelUpdated());
        }
        return result.append(", ");
    } // toStringPrefix

    /**
     * True if the foreign key Relationship has been deleted by the update
     *
     * @param request Update Request
     * @return True if the original relationship is a foreign key relationship and no duplicate
     * was found, and the relationship was neither added nor updated
     */
    public boolean wasFkRelDeleted(HmRelUpdateRequest request) {

        // Deletion is inferred rather than recorded: the original type is a foreign-key type and
        // no other outcome was reported. The request passed in should be the one that produced
        // this response.
        return (request.isForeignKeyRel())
                && (!wasDuplicateFound())
                && (!wasRelAdded())
                && (!wasRelUpdated())
                ;
    }

} // class HmRelUpdateResponse
