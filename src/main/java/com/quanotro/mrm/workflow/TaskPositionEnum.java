package com.quanotro.mrm.workflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A typesafe enumeration for the position of a task. This can be one of
 * USER, WORKFLOW<br>
 * <br>
 * This class is serializable, but relies on serialization in the std way. That is,
 * should you need to serialize one of these objects, live in the know that it is
 * automatically replaced with an object of the same constant during deserialization.
 */
public class TaskPositionEnum
    implements Serializable {

    //Internal map of all TaskPositions
    private static final Map allPositions = new HashMap();
    /**
     * allPositions must be declared above these constants. Static initialisers run in text order,
     * and the constructor writes into the map.
     */
    public static final TaskPositionEnum USER = new TaskPositionEnum("USER");
    public static final TaskPositionEnum WORKFLOW = new TaskPositionEnum("WORKFLOW");

    private String name;

    private TaskPositionEnum(String name) {
        this.name = name;
        allPositions.put(name, this);
    }

    public String toString() {
        return name;
    }

    public String name() {
        return name;
    }

    public static TaskPositionEnum valueOf(String name) {
        // The match is exact and case-sensitive. An unknown or null name returns null.
        if (allPositions.containsKey(name)) {
            return (TaskPositionEnum)allPositions.get(name);
        }
        return null;
    }

    
}
