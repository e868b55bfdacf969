package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The ValidationCheck is used to identify a particular validation check.
 * Checks are ordered by their display sequence.
 */
public class ValidationCheck implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * This set must be declared before the constants, because each constructor adds itself to it.
	 * The TreeSet orders by compareTo, which looks only at the sequence. A check whose sequence
	 * equals one already added counts as a duplicate and is not stored, so every check needs a
	 * sequence of its own.
	 */
	public static SortedSet ALL_CKECKS = new TreeSet();
    
    ////////////System Checklets /////////////////////
    public static final ValidationCheck SYSTEM_CHECKLETS = new ValidationCheck("SYSTEM","All System Checks", 100, false);
    public static final ValidationCheck PHYSICAL_CHECKLETS = new ValidationCheck("PHYSICAL","All Physical Checks", 200, false);
    public static final ValidationCheck REPOSITORY_CHECKLETS = new ValidationCheck("REPOSITORY","All Repository Checks", 300, false);
    
    public static final ValidationCheck REPOSITORY_GLOBAL = new ValidationCheck("REPOSITORY_GLOBAL", "Repository", 305, true);

    ////////repository sub-checks///////////////////////////////////////////////
    public static final ValidationCheck REPOSITORY_MAPPINGS_CHECKLETS = new ValidationCheck("REPOSITORY_MAPPINGS", "Mappings", 310, true);
    public static final ValidationCheck REPOSITORY_CLEANSE_CHECKLETS = new ValidationCheck("REPOSITORY_CLEANSE", "Cleanse", 320, true);
    public static final ValidationCheck REPOSITORY_QUERIES_CHECKLETS = new ValidationCheck("REPOSITORY_QUERIES", "Queries", 330, true);
    public static final ValidationCheck REPOSITORY_SCHEMA_CHECKLETS = new ValidationCheck("REPOSITORY_SCHEMA", "Schema", 340, true);
    public static final ValidationCheck REPOSITORY_TRUST_CHECKLETS = new ValidationCheck("REPOSITORY_TRUST", "Trust", 350, true);
    public static final ValidationCheck REPOSITORY_SECURITY_ACCESS_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_SECURITY_ACCESS_MANAGER", "Security Access Manager", 360, true);
    public static final ValidationCheck REPOSITORY_HIERARCHY_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_HIERARCHY_MANAGER", "Hierarchy Manager", 370, true);
   
    public static final ValidationCheck REPOSITORY_ACTIVITY_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_ACTIVITY_MANAGER", "Activity Manager", 380, true);
    public static final ValidationCheck REPOSITORY_INSIGHT_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_INSIGHT_MANAGER", "Insight Manager", 390, true);
    public static final ValidationCheck REPOSITORY_MISCELLANEOUS = new ValidationCheck("REPOSITORY_MISCELLANEOUS", "Miscellaneous", 500, true);

    //////////////////////////////////////////////////
    private String checkName = "";
    private String dispName  = "";
    private int seq = 0;
    private boolean subType = true;

    /**
     * This constructor does not register in ALL_CKECKS. The new instance has an empty name,
     * sequence 0 and subType true.
     */
    public ValidationCheck() {
    }
    
    /**
     * Constructs a check identifier and registers it in ALL_CKECKS.
     *
     * @param chkName the check name
     * @param dispNm the display name
     * @param iseq the display sequence
     * @param isSubType whether this is a sub-check
     */
    private ValidationCheck(String chkName, String dispNm, int iseq, boolean isSubType) {
        checkName = chkName;
        dispName = dispNm;
        seq = iseq;
        subType = isSubType;
        // Registration happens during static initialization, once per constant.
        ALL_CKECKS.add(this);
    }

    // Public methods

    /**
     * Returns the check name.
     *
     * @return the check name.
     */
    public String toString() {
        return checkName;
    }

    /**
     * Equality and hashCode use only checkName, while ordering uses only the sequence. Two checks
     * can be equal yet sort apart, or sort together yet be unequal. Deserialized copies are new
     * objects, so compare them with equals rather than ==.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ValidationCheck) {
            ValidationCheck type = (ValidationCheck) obj;
            return (checkName.equals(type.checkName));
        }
        return false;
    }
    
    /**
     * Gets the check name.
     *
     * @return the check name.
     */
    public String getCheckName() {
        return checkName;
    }
    
    /**
     * @param checkName the checkName to set
     */
    public void setCheckName(String checkName) {
        // Changing the name changes equals and hashCode, so do not change it while the check is a
        // key in a hash-based collection.
        this.checkName = checkName;
    }

    public int hashCode() {
        return checkName.hashCode();
    }
    
    public String getDisplayName() {
        return this.dispName;
    }
    
    public int getDisplaySequence() {
        return this.seq;
    }
    
    public boolean isSubType() {
        return this.subType;
    }
    
    /**
     * Orders by ascending display sequence. A null or non-ValidationCheck argument throws an
     * exception.
     */
    public int compareTo(Object obj) {
        ValidationCheck that = (ValidationCheck)obj;
        if (this.seq < that.seq)
            return -1;
        
        if (this.seq > that.seq)
            return 1;
            
        return 0;
    }
}
