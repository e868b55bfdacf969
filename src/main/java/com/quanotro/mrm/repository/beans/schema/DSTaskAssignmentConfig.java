/*
 * Wraps a task assignment configuration data object as a hub object and derives its rowid, name,
 * global uid and object name from it. Object names and the subject area are resolved by looking up
 * the configuration's subject area rowid in the repository. setDataObject must be called before
 * any getter.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

public class DSTaskAssignmentConfig extends HubObject {
    static final long serialVersionUID = 1L;
	
	private ReposTaskAssignmentConfDataObject taskAssignmentConf;

	/**
	 * @return Returns the dataObject.
	 */
	public ReposTaskAssignmentConfDataObject getDataObject() {
		return taskAssignmentConf;
	}

	/**
	 * @return Returns the uniqueID.
	 */
	public String getRowid() {
		return taskAssignmentConf.getPrimaryKey();
	}

	/**
	 * @param taskAssignmentConf The dataObject to set.
	 */
	public void setDataObject(ReposTaskAssignmentConfDataObject taskAssignmentConf) {
		this.taskAssignmentConf = taskAssignmentConf;
	}
	
    /**
     * @return Returns the name.
     */
    public String getName() {
        // The name is built from the task type alone, whereas getQuanotroObjectName also puts the
        // subject area's object name first.
        return QuanotroObjectType.makeQuanotroObjectName(
                new String[] {taskAssignmentConf.getTaskType()}); 
    }
    
	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
	 */
    public String[] getGlobalUid(MrmRepository repository)
    {
        // Unlike getName, this last uid element comes from getQuanotroObjectName, so it carries
        // the subject area's object name as well as the task type.
        return new String[] {"DS Objects", "Task Assignment Configs", getQuanotroObjectName(repository)};
    }

    /**
     * Gets the QuanotroObjectType corresponding to this object.
     * @param repository 
     * @return QuanotroObjectType.
     */
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_ASSIGNMENT_CONF;
    }

    public String getQuanotroObjectName(MrmRepository repository) {
    	// Expects the repository to contain the subject area, whose own object name (built from
    	// its DSI name and name) comes before the task type.
    	DSSubjectArea subjectArea = repository.findSubjectAreaById(taskAssignmentConf.getRowidSubjectArea());
        return QuanotroObjectType.makeQuanotroObjectName(
                new String[] {subjectArea.getQuanotroObjectName(repository), taskAssignmentConf.getTaskType()});
    }
    
    public DSSubjectArea getSubjectArea(MrmRepository repository){
    	return repository.findSubjectAreaById( taskAssignmentConf.getRowidSubjectArea());
    }
}
