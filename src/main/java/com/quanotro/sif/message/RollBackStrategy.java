/*
 * Two named rollback strategies kept as constants and registered by name in a static map, so
 * valueOf returns the shared instance; equality and hash are based on that name.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.HashMap;

public class RollBackStrategy implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Must precede the constants, whose constructors store themselves here during class
     * initialization.
     */
    private static HashMap rollbackMap = new HashMap();

    public static final RollBackStrategy FULL_ROLLBACK = new RollBackStrategy("FULL_ROLLBACK"); //$NON-NLS-1$
    public static final RollBackStrategy ROLLBACK_TO_LAST_CHANGE = new RollBackStrategy("ROLLBACK_TO_LAST_CHANGE"); //$NON-NLS-1$

    /**
     * Returns null for an unknown name.
     */
    public static RollBackStrategy valueOf(String rollbackStrategy) {
        return (RollBackStrategy) rollbackMap.get( rollbackStrategy );
    }

    private String rollbackName;

    private RollBackStrategy(String rollbackStrategy) {
        this.rollbackName = rollbackStrategy;
        rollbackMap.put( rollbackStrategy, this );
    }

    public String toString() {
        return rollbackName;
    }

    /**
     * Compares names, so an equal copy, such as a deserialized one, matches its constant.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RollBackStrategy) {
            RollBackStrategy type = (RollBackStrategy) obj;
            return rollbackName.equals( type.rollbackName );
        }
        return false;
    }

    public int hashCode() {
        return rollbackName.hashCode();
    }
}
