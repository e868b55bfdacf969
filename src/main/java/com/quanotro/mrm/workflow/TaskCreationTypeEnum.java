package com.quanotro.mrm.workflow;

/**
 * Enumeration for task creation type: create new record, none, merge and unmerge
 */

public enum TaskCreationTypeEnum {
    /**
     * Reordering these changes ordinal() and compareTo results.
     */
    CREATE, NONE, MERGE, UNMERGE;
}
