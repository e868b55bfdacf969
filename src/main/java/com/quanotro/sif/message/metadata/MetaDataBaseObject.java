package com.quanotro.sif.message.metadata;

/**
 ***************************************************************
 * MetaDataTable Base is the class that is used to represent any configuration base table.
 ***************************************************************
 */
public class MetaDataBaseObject extends MetaDataTable {

	/**
	 * This class it the bean object that is used to transport meta data objects.  This bean should just
	 * contain private members, and public get/set methods for those members.  It should
	 * not implement any other methods.
	 */
	
	//////////////////////////////////////////////////////////////////////////
	// Serialization Support
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Explicitly declares the Serializable class version.
	 */
	private static final long serialVersionUID = 1L;
	
	//////////////////////////////////////////////////////////////////////////
	// Private Members
	//////////////////////////////////////////////////////////////////////////

    // Historical (audit tables) tracking
    private boolean historyEnabled = false;
	/**
	 * All four flags start false. An object built without the setters reports history, trust,
	 * lookup and state management as all off.
	 */
	private boolean trustEnabled = false;
    private boolean lookupIndicator = false;
    private boolean stateManagementEnabled = false;
    
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the Historical (audit tables) tracking.
	 * @param historyEnabled the vaule to set for history enabled
	 */
	public void setHistoryEnabled(boolean historyEnabled) {
		// Each setter only stores its own value. No flag depends on or changes another.
		this.historyEnabled = historyEnabled;
	}
	
	/**
	 * Returns the Historical (audit tables) tracking value.
	 * @return boolean
	 */
	public boolean isHistoryEnabled() {
		return historyEnabled;
	}

	/**
	 * Trust has no getter or setter comments of its own. It follows the same plain
	 * store-and-return rule as the other flags.
	 */
	public void setTrustEnabled(boolean trustEnabled) {
		this.trustEnabled = trustEnabled;
	}
	
	public boolean isTrustEnabled() {
		return trustEnabled;
	}

    /**
     * Returns lookup indicator
     * @return boolean
     */
    public boolean isLookupIndicator() {
        return lookupIndicator;
    }
    /**
     * Sets lookup indicator
     * @param lookupIndicator - lookup indicator
     */
    public void setLookupIndicator(boolean lookupIndicator) {
        this.lookupIndicator = lookupIndicator;
    }
	/**
	 * Returns whether state management is enabled.
	 * @return boolean
	 */
	public boolean isStateManagementEnabled() {
		return stateManagementEnabled;
	}
	/**
	 * Sets whether state management is enabled.
	 * @param b the value to set
	 */
	public void setStateManagementEnabled(boolean b) {
		stateManagementEnabled = b;
	}

}
