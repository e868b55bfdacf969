package com.quanotro.mrm.workflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A typesafe enumeration for the status of a task Status can be one of OPEN,<br>
 * CLOSED, OBSOLETE, ANY<br>
 * <br>
 * This class is serializable, but relies on serialization in the std way. That is, should you need to serialize one of these
 * objects, live in the know that it is automatically replaced with an object of the same constant during deserialization.
 */
public class TaskStatusEnum
    implements Serializable {

    //Internal map of all TaskStatuse
    private static final Map allStatuses = new HashMap();
    
    /**
     * allStatuses must be declared above these constants. Static initialisers run in text order,
     * and the constructor writes into the map.
     */
    public static final TaskStatusEnum OPEN = new TaskStatusEnum("OPEN");
    public static final TaskStatusEnum CLOSED = new TaskStatusEnum("CLOSED");
    public static final TaskStatusEnum OBSOLETE = new TaskStatusEnum("OBSOLETE");
    public static final TaskStatusEnum ANY = new TaskStatusEnum("ANY");
    
    private String name;

    private TaskStatusEnum(String name) {
        this.name = name;
        allStatuses.put(name, this);
    }
    
    public String toString() {
        return name;
    }

    public String name() {
        return name;
    }

    /**
     * The match is exact and case-sensitive. An unknown or null name returns null.
     */
    public static TaskStatusEnum valueOf(String name) {
        if (allStatuses.containsKey(name)) {
            return (TaskStatusEnum)allStatuses.get(name);
        }
        return null;
    }
    
    /**
     * Equality is by name and exact class, so two distinct instances with the same name compare
     * equal. hashCode matches this.
     */
    public boolean equals(Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TaskStatusEnum that = (TaskStatusEnum) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    public int hashCode(){
        return (name != null ? name.hashCode() : 0);
    }
    
}
