package com.quanotro.sam;

/**
 * Represents an entity that can be used to manage and share a specific set of privileges to a specific set of
 * secure resources. A role is an abstract entity configured through the SAM and an authorization provider
 * when a provider supports role support. The <code>name</code> of a role is a physical designation by which users 
 * are managed, regardless of the realm in which they operate. The <code>externalName</code> is the realm-specific 
 * designation whose value matches that represented in directory services. For example, a REMS writer
 * may be called "Marketing" in an enterprise directory service but in REMS it is called "mktmgr". 
 *
 */
public class Role 
{


	/**
	 * There are no setters, so a role is fixed once constructed.
	 */
	private String rowid;
	private String name;
	private String externalName;
	
	
	
	public Role(String rowid, String name, String externalName) {
		// Only rowid is trimmed, so " 12 " becomes "12", and null stays null. name and
		// externalName are kept exactly as given.
		this.rowid = rowid == null ? null: rowid.trim();
		this.name = name;
		this.externalName = externalName;
	}
	
	
	/**
     * @return Returns the rowid.
     */
    public String getRowid() {
        return rowid;
    }
    
	/**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns the externalName.
     */
    public String getExternalName() {
        return externalName;
    }


	
}
