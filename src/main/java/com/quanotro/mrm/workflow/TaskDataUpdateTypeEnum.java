package com.quanotro.mrm.workflow;

/**
 * Type enumeration for task update types: update pending and active main task data
 */

public enum TaskDataUpdateTypeEnum {
    /**
     * Reordering these changes ordinal() and compareTo results.
     */
    PENDING, ACTIVE;
}
