/*
 * Keeps a shared static registry of named workflow engine types, with two built-in types
 * registered at class load, so callers can look a type up by name. Equality and hashing use only
 * the type string.
 */
package com.quanotro.mrm.workflow;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An enumeration of the different types of workflow engines that the MDM can integrate with to provide work flowing of tasks.
 */
public class WorkflowEngineType
    implements Serializable {

    private static Map<String, WorkflowEngineType> allTypes = new HashMap<String, WorkflowEngineType>();
    public static final WorkflowEngineType QUANOTRO = new WorkflowEngineType("QUANOTRO");
    public static final WorkflowEngineType TEAMWORKS = new WorkflowEngineType("TEAMWORKS");

    private String type;

    public WorkflowEngineType(String type) {
        this.type = type;
        // Only the first instance built for a name is registered; later duplicates stay out of the
        // map, so lookup keeps returning the first.
        if (!allTypes.containsKey(type)) {
            allTypes.put(type, this);
        }
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return type;
    }

    public static WorkflowEngineType getWorkflowEngineType(String type) {
        // The name is uppercased before lookup, so "teamworks" finds TEAMWORKS, but types
        // registered under lowercase names are never found. A null name throws
        // NullPointerException.
        return allTypes.get(type.toUpperCase());
    }

    public boolean equals(Object other) {
        if (other instanceof WorkflowEngineType) {
            return type.equals(((WorkflowEngineType)other).getType());
        } else {
            return false;
        }
    }

    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }

    public static Collection<WorkflowEngineType> getAllTypes() {
        return allTypes.values();
    }
}
