package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;

/**
 * Response for a relationship add request.
 */
public class HmRelAddResponse extends SipResponse
{
	private HmRelationship rAdded = null;
	private HmRelationship rDuplicate = null;
	private String instanceKey = null;
	private String sourceKey = null;
	
	public HmRelAddResponse()
	{}
	
	/**
	 * Get the relationship that was added to the hub.
	 * @return the relationship that was added to the hub, or null if none was set.
	 */
	public HmRelationship getRelAdded() { return rAdded; }
	
	/**
	 * In the case of a duplicate key, get the duplicate, existing relationship.
	 * @return the duplicate, existing relationship. If a duplicate wasn't found,
	 * this value should be null.
	 */
	public HmRelationship getRelDuplicate() { return rDuplicate; }
	
	/**
	 * Setters are package-private, so only code in this package fills in the response.
	 */
	void setInstanceKey(String instanceKey) { this.instanceKey = instanceKey; }
	
	void setRelAdded(HmRelationship relAdded)
	{
		rAdded = relAdded;
	}
	
	void setRelDuplicate(HmRelationship relDuplicate)
	{
		rDuplicate = relDuplicate;
	}
	
	public boolean wasRelAdded()
	{
		// An instance key alone counts as added, even when no relationship object was set.
		return (rAdded != null) || (instanceKey != null);
	}
	
	public boolean wasDuplicateFound()
	{
		return rDuplicate != null;
	}
	
	public String getInstanceKey() { return instanceKey; }
	
	/**
	 * Get the source key of the added relationship, if one was set.
	 */
	public String getSourceKey() { return sourceKey; }
	
	public void setSourceKey(String key) { sourceKey = key; }
	
	protected StringBuffer toStringPrefix() { return new StringBuffer("Rel Add Response: "); }
	
	public String toString()
	{
		StringBuffer result = toStringPrefix();
		result.append("Rel Added=").append(wasRelAdded());
		// For the instance-key-only case, this prints a null relationship.
		if (wasRelAdded()) { result.append(", Added ").append(getRelAdded()); }
		result.append(", Dup Found=").append(wasDuplicateFound());
		if (wasDuplicateFound()) { result.append(", Duplicate ").append(getRelDuplicate()); }
		return result.toString();
	}
	
}
