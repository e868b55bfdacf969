package com.quanotro.sif.message.metadata;

/**
 * Adds no fields or methods; every property comes from MetaDataTable, so only the type itself sets
 * it apart.
 */
public class MetaDataDependentObject extends MetaDataTable {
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
	
}
