/*
 * A fixed set of match types, each registered by name in a static map as it is constructed, so
 * valueOf returns the shared instance.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.HashMap;

public class MatchType implements Serializable{
    private static final long serialVersionUID = 1L;

    // hash map for the types...
    private static HashMap  matchTypeMap = new HashMap();
    
    // types...
    public static final MatchType AUTO = new MatchType("AUTO");
    public static final MatchType BOTH = new MatchType("BOTH");
    public static final MatchType INDEXSEARCH = new MatchType("INDEXSEARCH");
    public static final MatchType NONE = new MatchType("NONE");

    /**
     * Returns null for a name that matches no constant.
     */
    public static MatchType valueOf(String typeName) {
        return (MatchType) matchTypeMap.get(typeName);
    }
    
    // member data...
    private String typeName;

    /**
     * Registration works only because the map field is declared, and so initialized, before the
     * constants.
     */
    private MatchType(String typeName) {
        this.typeName = typeName;
        matchTypeMap.put(typeName, this);
    }

    public String toString() {
        return typeName;
    }
    
    /**
     * Compares names, so a deserialized copy equals its constant, and hashCode uses the same name
     * to stay consistent.
     */
    public boolean equals(Object obj) {
      if(obj instanceof MatchType) {
          MatchType type = (MatchType) obj;
        return typeName.equals(type.typeName);
      }
        return false;
    }

    public int hashCode() {
        return typeName.hashCode();
    }
}
