package com.quanotro.mrm.workflow.lombardi;

/**
 * A task passed to and from the Teamworks workflow: the ORS it belongs to and its data.
 */
public class TWTask 
{
	private String orsId;
	private TWTaskMetadata taskData;

	/**
	 * @return the orsId
	 */
	public String getOrsId() {
		return orsId;
	}

	/**
	 * @param orsId the orsId to set
	 */
	public void setOrsId(String orsId) {
		this.orsId = orsId;
	}

	/**
	 * @return the taskData
	 */
	public TWTaskMetadata getTaskData() {
		return taskData;
	}

	/**
	 * @param taskData the taskData to set
	 */
	public void setTaskData(TWTaskMetadata taskData) {
		this.taskData = taskData;
	}
}
