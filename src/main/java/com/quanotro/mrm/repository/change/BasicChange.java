package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Base class for all changes. Provides properties and functionality common to all changes.
 */
public abstract
    class BasicChange
    implements Change
{
    public static String PARENTID_REQUIRED = "BASE_OBJECT.demandparentid";

    public
        BasicChange()
    {
    }

    private Integer m_skipError = null;
    private String m_id = null;
    private String m_parentId = null;


    // property to prevent specific errors from stopping change execution
    public Integer getSkipError()
    {
        return m_skipError;
    }

    public void setSkipError(Integer skipError)
    {
        m_skipError = skipError;
    }


    /**
     * The id comes from the runtime class name, so each subclass gets its own id without
     * overriding.
     */
    public String getChangeId()
    {
        String changeId = UberUtil.getShortClassName(this.getClass());
        changeId = UberUtil.toLowerCamelCase(changeId);
        return changeId;

    }
    

    public String getId()
    {
        return m_id;
    }
    

    public void setId(String id)
    {
        m_id = id;
    }


    public String getParentId()
    {
        return m_parentId;
    }

    public void setParentId(String parentId)
    {
        m_parentId = parentId;
    }

    
    
    /**
     * The introspection type of the object the change is made to, or null when the change has
     * no properties of its own.
     */
    public abstract String getObjectType();


    public String getObjectName()
    {
        String id = getId();
        // With no id the name is the empty string, not null.
        if(id != null)
            return QuanotroObjectType.getQuanotroObjectName(getId());
        return "";
    }
    
    
    /**
     * Always one entry: the object name.
     */
    public String[] getDescriptionParameters()
    {
        return new String [] { getObjectName() };
    }

}
