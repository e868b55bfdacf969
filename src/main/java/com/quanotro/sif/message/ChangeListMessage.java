/*
 * Serializable holder for a change message: its text plus a change id and an error id, each set
 * through its own setter after the no-argument constructor.
 */
package com.quanotro.sif.message;

import java.io.Serializable;

public class ChangeListMessage
  implements Serializable
{
    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly without going through the accessors.
     */
    String text;
    String changeId;
    String errorId;

    public ChangeListMessage()
    {
    }
    
    public String getText()
    {
        return this.text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public String getChangeId()
    {
        return this.changeId;
    }
    
    public void setChangeId(String changeId)
    {
        this.changeId = changeId;
    }
    
    public String getErrorId()
    {
        return this.errorId;
    }
    
    public void setErrorId(String errorId)
    {
        this.errorId = errorId;
    }
}
