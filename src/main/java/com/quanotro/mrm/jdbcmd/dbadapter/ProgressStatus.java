package com.quanotro.mrm.jdbcmd.dbadapter;

import java.io.Serializable;

/**
 * Progress status of a long running job: a message key and the
 * completion progress in percent.
 */
public class ProgressStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	// key of the message describing the state of the job
	private String		 messageKey = null;

	// the value of job completion progress in percentage
	private Integer 	progressPercentage = null;
	
	public String getMessageKey() {
		return messageKey;
	}
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
	public Integer getProgressPercentage() {
		return progressPercentage;
	}
	/**
	 * Null means no progress has been recorded yet. increaseProgress needs a non-null value here.
	 */
	public void setProgressPercentage(Integer progressPercentage) {
		this.progressPercentage = progressPercentage;
	}
	
	/**
	 * Adding the progress by this value
	 * @param progressValue value to add
	 */
	public void increaseProgress(int progressValue) {
		// The percentage must have been set first; unboxing a null value here throws
		// NullPointerException. The sum is not capped, so 90 plus 20 gives 110.
		this.progressPercentage = new Integer(this.progressPercentage.intValue()+progressValue);
	}
}
