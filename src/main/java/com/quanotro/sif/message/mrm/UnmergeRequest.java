package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.XrefKey;

/**
 * SystemProvider is served by getSystemName, which is read from xrefKey rather than stored
 * separately.
 */
public class UnmergeRequest extends QuanotroObjectRequest implements SystemProvider  
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * A member of this cluster is to be removed from the cluster
     */
    private XrefKey xrefKey;
    
    /**
     * Indicates whether the unmerge is a tree unmerge.
     */
    private boolean treeUnmerge = false;
    
    public UnmergeRequest()  
    {
    }
    
	public TransactionAttributeType getTransactionAttributeType()
	{
        // Always REQUIRED, regardless of the xref key or the tree flag.
        return TransactionAttributeType.REQUIRED;
	}
	
    /**
     * @param xrefKey the xref key, which identifies the member to be unmerged
     */
    public void setXrefKey(XrefKey xrefKey) {
        this.xrefKey = xrefKey;
    }
    
    /**
     * @return the xrefKey, or null if not set
     * @see #setXrefKey
     */
    public XrefKey getXrefKey() {
        return this.xrefKey;
    }

    /**
     * @return true if the unmerge is to be a tree unmerge
     */
	public boolean isTreeUnmerge() {
		return this.treeUnmerge;
	}

	/**
     * @param isTreeUnmerge true if the unmerge is to be a tree unmerge
     */
	public void setTreeUnmerge(boolean isTreeUnmerge) {
		this.treeUnmerge = isTreeUnmerge;
	}
    
    /**
     * @return the system name of the xrefKey, or null if no xrefKey is set
     */
    public String getSystemName() {
        // Returns null when no xrefKey is set rather than throwing; otherwise returns the key's
        // system name.
        String sys = null;
        if (this.xrefKey != null )
            sys = this.xrefKey.getSystemName();
        return sys;
    }
}
