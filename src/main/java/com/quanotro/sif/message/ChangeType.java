/*
 * Named string constants for change type labels, plus an array that lists every one of them for
 * code that needs to loop over or check against the whole set.
 */
package com.quanotro.sif.message;

public interface ChangeType
{
    /**
     * The values are display strings with spaces and mixed case, for example Accept as Unique, so
     * any comparison against them must match the text exactly.
     */
    static public final String INSERT             = "Insert";
    static public final String UPDATE             = "Update";
    static public final String ACCEPT_AS_UNIQUE   = "Accept as Unique";
    static public final String MERGE              = "Merge";
    static public final String DELETE             = "Delete";
    static public final String UPDATE_XREF        = "Update XREF";
    static public final String MERGE_UPDATE       = "Merge Update";
    static public final String UNMERGE            = "UnMerge";
    static public final String NO_ACTION          = "No Action";
    static public final String PENDING_UPDATE     = "Pending Update";
    static public final String PENDING_INSERT     = "Pending Insert";
    static public final String PROMOTE_PENDING_XREF = "Promote Pending XREF";
    static public final String PENDING_UPDATE_XREF = "Pending Update XREF";
    static public final String BO_SET_TO_DELETE   = "BO Set to Delete";
    static public final String XREF_SET_TO_DELETE = "XREF Set to Delete";
    static public final String BO_DELETE          = "BO Delete";
    static public final String XREF_DELETE        = "XREF Delete";

    /**
     * Holds all seventeen constants in declaration order. A new constant must also be added here,
     * or code that loops over ALL will miss it.
     */
    static public final String[] ALL =
    {
        INSERT,
        UPDATE,
        ACCEPT_AS_UNIQUE,
        MERGE,
        DELETE,
        UPDATE_XREF,
        MERGE_UPDATE,
        UNMERGE,
        NO_ACTION,
        PENDING_UPDATE,
        PENDING_INSERT,
        PROMOTE_PENDING_XREF,
        PENDING_UPDATE_XREF,
        BO_SET_TO_DELETE,
        XREF_SET_TO_DELETE,
        BO_DELETE,
        XREF_DELETE
    };

}
