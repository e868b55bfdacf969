package com.quanotro.sam;

import java.io.Serializable;

/**
 * Represents a generic Quanotro secure resource.
 *
 */
public class SecureResource implements Serializable{

	/**
	 * ownerUid stays null when the no-argument or one-argument constructor is used.
	 */
	private String ownerUid;
	private String resourceUid;
	
	public SecureResource()
	{
		
	}
	
	public SecureResource(String resourceUid, String ownerUid)
	{
		this.resourceUid = resourceUid;
		this.ownerUid = ownerUid;
	}
	
	public SecureResource(String resourceUid)
	{
		this.resourceUid = resourceUid;
		this.ownerUid = null;
	}

	/**
	 * @return the ownerUid
	 */
	public String getOwnerUid() {
		return ownerUid;
	}

	/**
	 * @param ownerUid the ownerUid to set
	 */
	public void setOwnerUid(String ownerUid) {
		this.ownerUid = ownerUid;
	}

	/**
	 * @return the resourceUid
	 */
	public String getResourceUid() {
		return resourceUid;
	}

	/**
	 * @param resourceUid the resourceUid to set
	 */
	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}
	
	public String toString() 
	{
		// Object's identity string, then owner, then resource, for example "…/null/R1" when no
		// owner is set.
		return super.toString() + "/" + ownerUid + "/" + resourceUid;
	}
}
