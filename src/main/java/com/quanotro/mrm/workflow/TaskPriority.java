package com.quanotro.mrm.workflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A typesafe enumeration for the priority of a task, stored by its value. This can be one of
 * NORMAL (0, the value a task without priority gets), HIGH (1), LOW (2), or ANY (-1), which only
 * serves as a search criterion matching every priority.<br>
 * <br>
 * This class is serializable, but relies on serialization in the std way. That is, should you need to serialize one of these
 * objects, live in the know that it is automatically replaced with an object of the same constant during deserialization.
 */
public class TaskPriority
    implements Serializable {

    //Internal map of all TaskPriorities by value
    private static final Map allPriorities = new HashMap();

    /**
     * allPriorities must be declared above these constants. Static initialisers run in text order,
     * and the constructor writes into the map.
     */
    public static final TaskPriority NORMAL = new TaskPriority("NORMAL", 0);
    public static final TaskPriority HIGH = new TaskPriority("HIGH", 1);
    public static final TaskPriority LOW = new TaskPriority("LOW", 2);
    public static final TaskPriority ANY = new TaskPriority("ANY", -1);

    private String name;
    private int value;

    private TaskPriority(String name, int value) {
        this.name = name;
        this.value = value;
        allPriorities.put(new Integer(value), this);
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value returns null.
     */
    public static TaskPriority valueOf(int value) {
        return (TaskPriority)allPriorities.get(new Integer(value));
    }

    /**
     * Equality is by value and exact class. hashCode matches this.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return value == ((TaskPriority)o).value;
    }

    public int hashCode() {
        return value;
    }
}
