package com.quanotro.sif.message.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Natural ordering is by uid. compareTo returns 0 for any two objects with the same uid, so a
 * TreeSet keeps only one of them. Subclasses may replace this ordering.
 */
public class MetaDataBase
        implements Serializable, Comparable {
    /**
     * This class it the bean object that is used to transport meta data objects.
	 */
	
	////////////////////////////////////////////////////////////////////////////
	// Serialization Support
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Explicitly declares the Serializable class version.
	 */
	private static final long serialVersionUID = 1L;

	//////////////////////////////////////////////////////////////////////////
	// Private Members
	//////////////////////////////////////////////////////////////////////////
	
	// Uid
    private String uid = null;

	// Name
    private String name = null;
	
	// DisplayName
    private String displayName = null;

	// Description
    private String description = null;

    // Privileges
    private ArrayList privileges = new ArrayList();
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Sets the Uid.
	 * @param aUid The uid to set.
	 */
	public void setUid(String aUid) {
		uid = aUid;
	}
	
	/**
	 * Returns the Uid.
	 * @return String
	 */
	public String getUid() {
		return uid;
	}
	
	/**
	 * Sets the Name.
	 * @param aName The name to set.
	 */
	public void setName(String aName) {
		name = aName;
	}
	
	/**
	 * Returns the Name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

    /**
     * Sets the Display Name.
     * @param aDisplayName The display name to set.
     */
    public void setDisplayName(String aDisplayName){
        displayName = aDisplayName;
    }

    /**
     * Returns the Display Name.
     * @return String
     */
    public String getDisplayName() {
        return displayName;        
    }

    /**
	 * Sets the Description.
	 * @param aDescription The description to set.
	 */
	public void setDescription(String aDescription) {
		description = aDescription;
	}
	
	/**
	 * Returns the Description.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}	

	//////////////////////////////////////////////////////////////////////////
	// Comparison and Utility Methods
	//////////////////////////////////////////////////////////////////////////	

    public int compareTo(Object o) {
        //*******************************************************************************
        // Compares the uid of this MetaDataBase object with the uid of the specified object.
        // It will return a negative number, zero, or a positive number as this uid is less
        // than, equal to, or greater than the specified object's uid. 
        //*******************************************************************************
        MetaDataBase compObject = (MetaDataBase)o;
        // Throws NullPointerException if either uid is null. Throws ClassCastException if o is not
        // a MetaDataBase.
        return this.getUid().compareTo(compObject.getUid());
    }

    /**
     * Looks through the specified collection for a MetaDataBase object with the specified uid.
     * @param uid uid to search on
     * @param objects a collection of objects to search through.  This collection must hold
     * only objects of derivations of MetaDataBase.
     * @return MetaDataBase the meta data object, or null if the object was not found.
     */
    public static MetaDataBase findByUid( String uid, Collection objects ) {
        MetaDataBase ret = null;
        // Returns null for a null uid or a null or empty collection. The first match in iteration
        // order wins.
        if( (uid != null) && (objects != null) && (!objects.isEmpty()) ) {
            MetaDataBase curObj;
            for( Iterator objIt = objects.iterator(); objIt.hasNext(); ){
                // Any element that is not a MetaDataBase throws ClassCastException here. Elements
                // with a null uid are skipped safely because the equals call runs on the argument
                // uid.
                curObj = (MetaDataBase)objIt.next();
                if( uid.equals(curObj.getUid()) ){
                    ret = curObj;
                    break;
                }
            }
        }
        
        return ret;
    }

    /**
     * Converts the specified collection to a SortedSet of display names of the objects in the Collection.
     * @param objects the derived Collection of MetaDataBase objects.
     * @return SortedSet a sorted set of the display names of the objects in the MetaDataBase.
     */
    public static SortedSet getDisplayNames( Collection objects ) {
        // A TreeSet sorts the names and collapses duplicates. Two objects both displayed as
        // "Address" yield a single entry. An empty set comes back for null or empty input, never
        // null.
        TreeSet result = new TreeSet();
        if( (objects != null) && (!objects.isEmpty()) ) {
            MetaDataBase curObj;
            for( Iterator objIt = objects.iterator(); objIt.hasNext(); ){
                curObj = (MetaDataBase)objIt.next();
                result.add( curObj.getDisplayName() );
            }
        }
        
        return result;
    }
    /**
	 * Returns the privileges.
	 * @return ArrayList
	 */
    public ArrayList getPrivileges() {
        // Returns the live list, so callers' changes alter this object.
        return this.privileges;
    }
	/**
	 * Sets the privileges.
	 * @param aPrivs the privileges to set
	 */
    public void setPrivileges(ArrayList aPrivs) {
        privileges = aPrivs;
    }

}
