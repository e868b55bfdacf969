/*
 * Serializable value holder that pairs a task type with a subject area uid. It is either built
 * empty and filled through the setters, or built in one step through the two-argument constructor.
 */
package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A search result for a custom process task that can be assigned to a user.
 */

public class AssignableTaskInfo
  implements Serializable
{
    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * Both fields start as null, so an instance made by the no-argument constructor returns null
     * from each getter until the matching setter is called.
     */
    private String taskType = null;
    private String subjectAreaUid  = null;

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////

    public AssignableTaskInfo()
    {
    }
    
    /**
     * Stores both arguments exactly as given, with no null or format check, so either may be null.
     */
    public AssignableTaskInfo(String taskType, String subjectAreaUid)
    {
        this.taskType = taskType;
        this.subjectAreaUid = subjectAreaUid;
    }

    ///////////////////////////////////////////////
    // Getters / Setters
    ///////////////////////////////////////////////

    public String getTaskType()
    {
        return this.taskType;
    }

    public void setTaskType(String taskType)
    {
        this.taskType = taskType;
    }

    public String getSubjectAreaUid ()
    {
        return this.subjectAreaUid ;
    }

    public void setSubjectAreaUid (String subjectAreaUid )
    {
        this.subjectAreaUid  = subjectAreaUid ;
    }

}
