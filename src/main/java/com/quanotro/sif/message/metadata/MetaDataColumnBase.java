package com.quanotro.sif.message.metadata;

public class MetaDataColumnBase 
    extends MetaDataBase
{
    /**
	 * This class it the bean object that is used to transport meta data objects.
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
	
	// Data Type
    private String dataType = null;

	// Sequence (order)
    private int sequence = 0;
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Sets the DataType.
	 * @param aDataType The dataType to set.
	 */
	public void setDataType(String aDataType) {
		dataType = aDataType;
	}
	
	/**
	 * Returns the DataType.
	 * @return String
	 */
	public String getDataType(){
		return dataType;
	}
	
	/**
	 * Sets the Sequence (order).
	 * @param aSequence The sequence to set.
	 */
	public void setSequence(int aSequence){
		// No range check, so negative or repeated sequences are accepted.
		sequence = aSequence;
	}
	
	/**
	 * Returns the sequence (order).
	 * @return int
	 */
	public int getSequence(){
		return sequence;
	}

    // Orders columns by their sequence
    public int compareTo( Object o ) {
        MetaDataColumnBase compCol = (MetaDataColumnBase)o;
        // Replaces the inherited uid ordering with sequence order: sequences 3, 1, 2 sort to 1, 2,
        // 3. Explicit comparisons avoid the overflow that subtraction hits near Integer.MIN_VALUE.
        // Equal sequences compare as 0, so a TreeSet keeps only one such column.
        if( this.getSequence() < compCol.getSequence() ) return -1;
        else if( this.getSequence() > compCol.getSequence() ) return 1;
        else return 0;
    }

}
