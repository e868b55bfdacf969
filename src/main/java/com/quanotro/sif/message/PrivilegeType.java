/*
 * A fixed set of privilege names, each constant registered in a static name map by its
 * constructor. The map serves lookup by name and the full listing. Instances compare and hash by
 * name, and ResourcePrivilege checks access by matching toString names against the strings it
 * holds.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public class PrivilegeType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before the constants so that it exists when their constructors register them.
     */
    private static HashMap privilegesHash = new HashMap();

    // read
    public static final PrivilegeType READ = new PrivilegeType("READ"); //$NON-NLS-1$

    // create
    public static final PrivilegeType CREATE = new PrivilegeType("CREATE"); //$NON-NLS-1$

    // update
    public static final PrivilegeType UPDATE = new PrivilegeType("UPDATE"); //$NON-NLS-1$

    // write
    public static final PrivilegeType WRITE = new PrivilegeType("WRITE"); //$NON-NLS-1$

    // merge
    public static final PrivilegeType MERGE = new PrivilegeType("MERGE"); //$NON-NLS-1$

    // design
    public static final PrivilegeType DESIGN = new PrivilegeType("DESIGN"); //$NON-NLS-1$

    // delete
    public static final PrivilegeType DELETE = new PrivilegeType("DELETE"); //$NON-NLS-1$

    // execute
    public static final PrivilegeType EXECUTE = new PrivilegeType("EXECUTE"); //$NON-NLS-1$

    // none
    public static final PrivilegeType NONE = new PrivilegeType("NONE"); //$NON-NLS-1$

    private String privilegeType;

    private PrivilegeType(String name) {
        this.privilegeType = name;
        privilegesHash.put( name, this );
    }

    public String toString() {
        return privilegeType;
    }

    /**
     * Returns null for an unknown name.
     */
    public static PrivilegeType valueOf(String privilegeType) {
        return (PrivilegeType) privilegesHash.get( privilegeType );
    }

    /**
     * Holds all nine constants in HashMap iteration order, which is unspecified.
     */
    public static Collection getAllPrivileges() {
        return privilegesHash.values();
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    /**
     * Comparing names makes copies, such as deserialized ones, equal to the constant, which
     * matches hashCode.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PrivilegeType) {
            PrivilegeType type = (PrivilegeType) obj;
            return privilegeType.equals( type.getPrivilegeType() );
        }
        return false;
    }

    public int hashCode() {
        return privilegeType.hashCode();
    }

}
