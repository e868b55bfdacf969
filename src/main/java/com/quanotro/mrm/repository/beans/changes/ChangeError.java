package com.quanotro.mrm.repository.beans.changes;

import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Object representing an error resulting from a call to try changes or 
 * perform changes
 */
public class ChangeError implements Serializable
{
	/**
	 * Constant for warning level
	 */
    public static final int WARNING_LEVEL = 1;
    
    /**
     * Constant for error level
     */
    public static final int ERROR_LEVEL = 2;
    
    /**
     * Constant for fatal error level
     */
    public static final int FATAL_ERROR_LEVEL = 3;
    
    /**
     * The id of the action that caused the error, as opposed to the original action recorded
     * below.
     */
    private String actionId;
    /**
     * The original action and its index point back to the change as it was first given, before the
     * internal form was built.
     */
    private String sourceActionId;
    /**
     * Defaults to 0 until set, which is also a valid index, so callers must always set it.
     */
    private int sourceActionIndex;
    private String errorId;
    /**
     * Defaults to 0, which matches none of the level constants, until setLevel is called.
     */
    private int level;	// one of the ChangeError *_LEVEL constants
    /**
     * Returned directly by getParameters, so callers fill it in place; entry n replaces reference
     * n in the message.
     */
    private List parameters = new ArrayList();
    
    /**
     * Starts empty rather than null so the message text never contains a null header.
     */
    private String m_changeHeader = "";

    /**
     * Returns the id of the action that caused the error
     * @return Id of the action that caused the error
     */    
    public String getActionId()
    {
        return actionId;
    }
    
    /**
     * Sets the id of the action that caused the error
     * @param actionId Id of the action that caused the error
     */    
    public void setActionId(String actionId)
    {
        this.actionId = actionId;
    }
    
    /**
     * @return The error id
     */
    public String getErrorId()
    {
        return errorId;
    }
    
    /**
     * Sets the error id
     * @param errorId
     */
    public void setErrorId(String errorId)
    {
        this.errorId = errorId;
    }
    
    /**
     * Returns the level of the error, as defined by the ChangeError
     * constants.
     * @return The error level.
     */
    public int getLevel()
    {
        return level;
    }
    
    /**
     * Sets the level of the error
     * @param level Error level
     */
    public void setLevel(int level)
    {
        this.level = level;
    }
    
    /**
     * In the internal form of the change, the original action id is
     * useful.  This must be set.
     * @return The original action id.
     */
    public String getSourceActionId()
    {
        return sourceActionId;
    }
    
    /**
     * Sets the id of the original action used to create the source action.
     * @param sourceActionId
     */
    public void setSourceActionId(String sourceActionId)
    {
        this.sourceActionId = sourceActionId;
    }
    
    /**
     * In the internal form of the change, the original action index is
     * useful.  This must be set.
     * @return The original action index.
     */
    public int getSourceActionIndex()
    {
        return sourceActionIndex;
    }
    
    /**
     * Sets the index of the original action corresponding to the source action.
     * @param sourceActionIndex
     */
    public void setSourceActionIndex(int sourceActionIndex)
    {
        this.sourceActionIndex = sourceActionIndex;
    }
    
    /**
     * Returns the list of parameters for this error.  Replaceable reference in the 
     * error message will substitute index <i>n</i> each with the <i>n-th</i> parameter
     * in the list.
     *
     * @return The modifiable parameters list.
     */
    public List getParameters()
    {
        // This is the live list, not a copy; adding to it changes this error.
        return parameters;
    }
    
    /**
     * Returns the textual form of the change corresponding to the change which caused this
     * error.  This text is used to help the human to identify which change resulted in
     * the error.
     *
     * @return Textual overview of the action.
     */
    public String getChangeHeader()
    {
    	return m_changeHeader;
    }
    
    /**
     * Sets the textual form of the change which caused this error.
     *
     * @param c The change header text
     */
    public void setChangeHeader(String c)
    {
    	m_changeHeader = c;
    }

    /**
     * Sets the textual form of the change which caused this error.
     *
     * @param c The Change
     */
    public void setChangeHeader(Change c)
    {
        // Stores only the header text produced from the change; the Change itself is not kept.
        setChangeHeader(ChangeUtil.getChangeHeader(c));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The text depends on MessageUtil and on the fields set here, including error id,
        // parameters and header.
        return MessageUtil.getChangeMessage(this);        
    }

}
