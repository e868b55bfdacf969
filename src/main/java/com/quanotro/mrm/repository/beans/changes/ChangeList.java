package com.quanotro.mrm.repository.beans.changes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ChangeList is a list of Changes with meta information
 */
public class ChangeList implements Serializable
{
    /**
     * Type value of a ChangeList in the unknown state.  This value should
     * not be used.
     */
    public static final String UNKNOWN_LIST_TYPE = "unknown";
    /**
     * Type value of a ChangeList if it was created by the repository create method.
     */
    public static final String CREATION_LIST_TYPE = "creation";
    /**
     * Type value of a ChangeList if it was created by the compare repository method.
     */
    public static final String COMPARISON_LIST_TYPE = "comparison";
    /**
     * Type value of a ChangeList if it was created by the clear repository method.
     */
    public static final String CLEAR_LIST_TYPE = "clear";
    
    /**
     * New lists start in the unknown type until a creating method sets one of the other constants.
     */
    private String listType = UNKNOWN_LIST_TYPE;
    private String name;
    private String description;
    /**
     * Set when the object is built, so a list that is loaded or copied must have its date set
     * explicitly.
     */
    private Date creationDate = new Date();
    private String hubVersion;
    /**
     * New lists are stamped with the current format version unless setVersion overrides it.
     */
    private String version = ChangeListVersion.CURRENT;
    /**
     * Defaults to TRUE; because it is a Boolean object, setLockRequired can also store null.
     */
    private Boolean lockRequired = Boolean.TRUE;
    
    /**
     * Package-visible and replaced as a whole by setChanges.
     */
    List changes = new ArrayList();
    
    public boolean m_debug = false;

    /**
     * Get the list of actions included in this ChangeList.
     * @return A list of Changes.
     */
    public List getChanges()
    {
        return changes;
    }
    
    /**
     * Replace the previous list of changes with the specified list.
     * @param list The set of changes to use
     */
    public void setChanges(List list)
    {
        // Keeps the given list itself, so later edits to that list show up here.
        changes = list;
        
    }

    /**
     * @return The date the change list was created
     */
    public Date getCreationDate()
    {
        return creationDate;
    }
    
    /**
     * Sets the creation date for this change list.  This should be set only
     * when you are creating the ChangeList.
     * @param creationDate The date the change list was created
     */
    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }
    
    /**
     * @return The type of list: created, compared or cleared
     */
    public String getListType()
    {
        return listType;
    }
    
    /**
     * Sets the type of change list
     * @param listType Type of change list (created, compared or cleared)
     */
    public void setListType(String listType)
    {
        this.listType = listType;
    }
    
    /**
     * @return The name of the change list.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the name of this change list
     * @param name Name of this change list
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * @return Returns the description for the change list
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Sets the descriptions stored with this change list
     * @param description Description 
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getHubVersion()
    {
        return hubVersion;
    }
    
    public void setHubVersion(String s)
    {
        hubVersion = s;
    }
    
    public String getVersion()
    {
        return version;
    }
    
    public void setVersion(String s)
    {
        version = s;
    }
    
    /**
     * Returns the stored Boolean as is, so this can be null if null was set.
     */
    public Boolean isLockRequired()
    {
        return lockRequired;
    }

    public void setLockRequired(Boolean lockRequired)
    {
        this.lockRequired = lockRequired;
    }
    
}
