package com.torsanor.cmx.server.datalayer.repository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The ReposObjectControlAdapter provides the basic functionality for 
 * implementing the ReposObjectControl interface.
 */
public abstract class ReposObjectControlAdapter implements ReposObjectControl, Serializable
{
    /**
     * Created on the first set. Null means no properties, and every getter treats that as empty.
     * String, Integer and arbitrary values share this one map.
     */
    private Map properties = null;

	
	/**
	 * Copies the properties of the source adapter into the destination adapter.
	  */
	protected void duplicateControlAdapterState(ReposObjectControlAdapter source, ReposObjectControlAdapter destination)
	{
		if (source.properties == null)
		{
			destination.properties = null;
		}
		else
		{
			// The destination gets its own map, so later puts on one adapter do not affect the
			// other. The stored values themselves are shared.
			destination.properties = new HashMap(source.properties);
		}
	}
	

    /**
     * Mark the object as a new object for purposes of commit.
     */
    protected void flagAsNewObject()
    {
        // Clearing the old flag first keeps both flags from being set at once.
        removeProperty("was_new_repos_object");
        setProperty("is_new_repos_object", "true");
    }

	
    /**
     * Clears the flag that indicates that the object is a new object for purposes of commit.
     */
    protected void clearNewObjectFlag()
    {
        // A new object turns into a was-new one. Otherwise both flags end up absent.
        if (isNewObject())
        {
            //  This new object is becoming an existing object.
            setProperty("was_new_repos_object", "true");
            removeProperty("is_new_repos_object");
        }
        else
        {
            //  This object never qualified as a new object.
            removeProperty("was_new_repos_object");
        }
    }


	protected void clearWasNewObjectFlag()
    {
		removeProperty("was_new_repos_object");
    }

	
	protected boolean isNewObject()
	{
        String isNewReposObjectFlag = getProperty("is_new_repos_object");
        // Only the exact string "true" counts. Any other value, or no value, reads as false.
        return (isNewReposObjectFlag != null && isNewReposObjectFlag.equals("true"));
    }
	

	protected boolean wasNewObject()
	{
        String wasNewReposObjectFlag = getProperty("was_new_repos_object");
        return (wasNewReposObjectFlag != null && wasNewReposObjectFlag.equals("true"));
	}


    /**
      * Set the value of the specified property to the specified value.
      */
    public void setProperty(String propertyName, String propertyValue) 
    {
        if (properties == null)
        {
            properties = new HashMap();
        }
        properties.put(propertyName, propertyValue);
    }


    /**
	 * Returns the String value of a previously set property.
     */
    public String getProperty(String propertyName)
    {
        if (properties == null)
        {
            return null;
        }
        // A value stored under this key by setIntProperty or setPropertyObject makes this cast
        // throw ClassCastException.
        return (String) properties.get(propertyName);
    }


    /**
      * Sets the property matching the specified key to the specified int value.
      */
    public void setIntProperty(String propertyName, int propertyValue) 
    {
        if (properties == null)
        {
            properties = new HashMap();
        }
        properties.put(propertyName, new Integer(propertyValue));
    }


    /**
	 * Returns the int value of a previously set property.
     */
    public int getIntProperty(String propertyName) {
        
		if (properties == null)
		{
		    return 0;
		}
		Integer result = (Integer) properties.get(propertyName);		
		// A missing map and a missing key both read as 0, which cannot be told apart from a stored
		// 0.
		return result == null ? 0 : result.intValue();
    }

	
	/**
	 * Sets a property on this object.  The property can be used to store internal functional data or as 
     * a replacement for formal class attributes.
	  */
	public void setPropertyObject(String propertyName, Object propertyObject) 
    {
        if (properties == null)
        {
            properties = new HashMap();
        }
        properties.put(propertyName, propertyObject);
    }

	
	/**
	 * Returns the object value of a previously set property.
     */
	 public Object getPropertyObject(String propertyName)
    {
        if (properties == null)
        {
            return null;
        }
        return properties.get(propertyName);
    }
	
	
	/**
	  * Removes a previously set property from this object.
	  */
    public void removeProperty(String propertyName)
    {
        if (properties == null)
        {
            return;
        }
        properties.remove(propertyName);
    }
	
}
