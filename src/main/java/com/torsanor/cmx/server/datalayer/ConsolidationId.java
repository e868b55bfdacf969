package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

/**
 * The consolidation states of a base object record, as held in its CONSOLIDATION_IND column.
 * The constants are the only instances and are compared by identity.
 */
public class ConsolidationId implements Serializable
{
    public static final ConsolidationId CONSOLIDATED = new ConsolidationId(1, "Consolidated");
    public static final ConsolidationId UNMERGED = new ConsolidationId(2, "Unmerged");
    public static final ConsolidationId QUEUED_FOR_MATCH = new ConsolidationId(3, "Queued for match");
    public static final ConsolidationId NEWLY_LOADED = new ConsolidationId(4, "Newly loaded");
    public static final ConsolidationId ON_HOLD = new ConsolidationId(9, "On hold");

    private final int id;
    private final String name;

    private ConsolidationId(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the value of the CONSOLIDATION_IND column for this state.
     */
    public int getId()
    {
        return id;
    }

    public String toString()
    {
        return name + " (" + id + ")";
    }

    private Object readResolve()
    {
        ConsolidationId[] states = {CONSOLIDATED, UNMERGED, QUEUED_FOR_MATCH, NEWLY_LOADED, ON_HOLD};
        for (ConsolidationId state : states)
        {
            if (state.id == id)
            {
                return state;
            }
        }
        return this;
    }
}
