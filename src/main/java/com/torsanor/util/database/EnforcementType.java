/*
 * Fixed set of four referential-integrity enforcement kinds, each with a short code, a DDL
 * fragment and a display name. The constructor is private, so only this class creates instances.
 * mapFromCascadeTypeCode turns a stored code back into one of the constants.
 */
package com.torsanor.util.database;

import java.io.Serializable;

public class EnforcementType implements Serializable {
    /** The value from before hashCode was added, so that the serialised form stays the same. */
    private static final long serialVersionUID = -8118536793547206232L;

    public static final EnforcementType RESTRICT =
        new EnforcementType("RT", "", "Restrict");
    public static final EnforcementType CASCADE_DELETE =
        new EnforcementType("DC", "DELETE CASCADE", "Delete Cascade");
    public static final EnforcementType CASCADE_UPDATE =
        new EnforcementType("UC", "UPDATE CASCADE", "Update Cascade");

    public static final EnforcementType CASCADE_UPDATE_AND_DELETE =
        new EnforcementType(
            "BC",
            "UPDATE CASCADE ON DELETE CASCADE",
            "Update and Delete Cascade");

    private String code;
    private String ddlName;
    private String displayName;

    private EnforcementType(String code, String ddlName, String displayName) {
        super();
        this.code = code;
        this.ddlName = ddlName;
        this.displayName = displayName;
    }
    
    /**
     * Compares codes, not identity, so an instance read back through serialization equals the
     * matching constant even though it is a distinct object.
     */
    public boolean equals(Object obj) {
        if (obj instanceof EnforcementType) {
            EnforcementType type = (EnforcementType) obj;
            return type.code.equals(code);
        }
        return false;
    }

    /**
     * Hashes the code alone, consistent with equals.
     */
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * Gets the code.
     * @return Returns a String
     */
    public String getCode() {
        return code;
    }
    /**
     * Gets the ddlName.
     * @return Returns a String
     */
    public String getDdlName() {
        return ddlName;
    }
    /**
     * Gets the displayName.
     * @return Returns a String
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Declared after the constants, so by textual static initialization order they are already
     * built when this array is filled.
     */
    private static EnforcementType[] allCascadeTypes =
        new EnforcementType[] {
            RESTRICT,
            CASCADE_DELETE,
            CASCADE_UPDATE,
            CASCADE_UPDATE_AND_DELETE };

    /**
     * Linear search by exact, case-sensitive code. "DC" gives CASCADE_DELETE, while "dc", an
     * unknown code or null gives null.
     */
    public static EnforcementType mapFromCascadeTypeCode(String code) {
        for (int i = 0; i < allCascadeTypes.length; i++) {
            EnforcementType type = allCascadeTypes[i];
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }
}
