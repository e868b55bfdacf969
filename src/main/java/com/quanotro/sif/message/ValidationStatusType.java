/*
 * Four named validation statuses, each added to a name map by its constructor so valueOf can map a
 * stored name back to the shared constant.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.HashMap;

public class ValidationStatusType implements Serializable {

	private static final long serialVersionUID = -7135441794117960576L;

	/**
	 * Must precede the constants, since static fields initialize in source order and the
	 * constructor writes into this map.
	 */
	private static HashMap statusByName = new HashMap();
    
    public final static ValidationStatusType UNKNOWN = new ValidationStatusType("UNKNOWN");
    public final static ValidationStatusType INVALID = new ValidationStatusType("INVALID");
    public final static ValidationStatusType VALID_WITH_WARNING = new ValidationStatusType("VALID_WITH_WARNING");
    public final static ValidationStatusType VALID = new ValidationStatusType("VALID");
    
    
    private String name = "";
    
    private ValidationStatusType(String name) {
        this.name = name;
        statusByName.put(name, this);
    }
    
    /* 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }

    /* 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Compares names only, keeping equals consistent with hashCode, which also hashes the
        // name.
        if (obj instanceof ValidationStatusType) {
            ValidationStatusType status = (ValidationStatusType) obj;
            return (name.equals(((ValidationStatusType)obj).name));
        }
        return false;
    }

    /* 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Case-sensitive; an unknown or null name returns null.
     */
    public static ValidationStatusType valueOf(String name) {
        return (ValidationStatusType) statusByName.get(name);
    }
}
