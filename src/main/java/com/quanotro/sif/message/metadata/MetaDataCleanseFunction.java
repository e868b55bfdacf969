package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

public class MetaDataCleanseFunction extends MetaDataBase {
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
	
    // LibraryUid
	private String libraryUid = null;
	
	// InputParameters (array of MetaDataParameter)
	private ArrayList inputParameters = new ArrayList();
	
	// OutputParameters (Array of MetaDataParameter)
	private ArrayList outputParameters = new ArrayList();
	
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Sets the LibraryUid.
	 * @param aLibUid The library uid to set.
	 */
	public void setLibraryUid(String aLibUid) {
		libraryUid = aLibUid;
	}
	
	/**
	 * Returns the LibraryUid.
	 * @return String
	 */
	public String getLibraryUid() {
		return libraryUid;
	}

	/**
	 * Sets the InputParameters.
	 * @param aParams ArrayList of MetaDataParameters.
	 */
	public void setInputParameters(
		ArrayList aParams) {
		// The setter takes an ArrayList, and the getter returns the same object typed as List.
		inputParameters= aParams;
	}
	
	/**
	 * Returns a list of MetaDataParameters
	 * @return List of MetaDataParameters
	 */
	public List getInputParameters() {
		// Returns the live list, not a copy.
		return inputParameters;
	}

	/**
	 * Adds a new input associated parameter.
	 * @param newInputParameter the new parameter object to add.
	 */
	public void addInputParameter( MetaDataParameter newInputParameter ){
		// Appends at the end. Duplicates and nulls are kept.
		inputParameters.add( newInputParameter );
	}

	/**
	 * Removes a parameter by index.
	 * @param index the index to delete
	 */
	public void removeInputParameter( int index ){
		// The int overload removes by position and shifts later parameters down one index. Throws
		// IndexOutOfBoundsException when the index is out of range.
		inputParameters.remove( index );
	}
	
	/**
	 * Removes a parameter by parameter.
	 * @param removeInputParameter the parameter to remove
	 */
	public void removeInputParameter( MetaDataParameter removeInputParameter ){
		// Removes the first element equal to the argument. Nothing happens if it is absent.
		inputParameters.remove( removeInputParameter );
	}
	
	/**
	 * Retrieves a parameter by index.
	 * @param index index to retrieve
	 * @return MetaDataParameter
	 */
	public MetaDataParameter getInputParameter( int index ){
		// Throws IndexOutOfBoundsException for a bad index. Throws ClassCastException if the list
		// holds a non-MetaDataParameter.
		return (MetaDataParameter)inputParameters.get(index);
	}
	
	/**
	 * Sets the OutputParameters.
	 * @param aParams ArrayList of MetaDataParameters.
	 */
	public void setOutputParameters(
		ArrayList aParams) {
		outputParameters= aParams;
	}
	
	/**
	 * Returns a list of MetaDataParameters
	 * @return List of MetaDataParameters
	 */
	public List getOutputParameters() {
		return outputParameters;
	}
	
	/**
	 * Adds a new output associated parameter.
	 * @param newOutputParameter the new parameter object to add.
	 */
	public void addOutputParameter( MetaDataParameter newOutputParameter ){
		outputParameters.add( newOutputParameter );
	}
	
	/**
	 * Removes a parameter by index.
	 * @param index the index to delete
	 */
	public void removeOutputParameter( int index ){
		// Same position-based rule as removeInputParameter(int): later output parameters shift
		// down.
		outputParameters.remove( index );
	}
	
	/**
	 * Removes a parameter by parameter.
	 * @param removeOutputParameter the parameter to remove
	 */
	public void removeOutputParameter( MetaDataParameter removeOutputParameter ){
		// Removes only the first equal element, silently doing nothing if none matches.
		outputParameters.remove( removeOutputParameter );
	}
	
	/**
	 * Retrieves a parameter by index.
	 * @param index index to retrieve
	 * @return MetaDataParameter
	 */
	public MetaDataParameter getOutputParameter( int index ){
		return (MetaDataParameter)outputParameters.get(index);
	}	
}
