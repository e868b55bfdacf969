/*
 * Response describing one batch group run: its uid and log rowid, start and end dates, an int run
 * status and a status message. setRunStatus stores any int without checking it against the STATUS_
 * constants.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.Date;

public class GetBatchGroupStatusResponse extends QuanotroResponse {
	
	private static final long serialVersionUID = 1L;

	private String rowidBatchGroupLog;
	private String batchGroupUid;
	/**
	 * The getters and setters for both dates share the Date instance with the caller, so changing
	 * that Date afterwards also changes this response.
	 */
	private Date startRunDate;
	private Date endRunDate;
	/**
	 * Defaults to 0, which equals STATUS_COMPLETED_SUCCESSFULLY, so a response whose status was
	 * never set reads as a successful completion.
	 */
	private int runStatus;
	private String statusMessage;
	
	public static final int STATUS_COMPLETED_SUCCESSFULLY = 0;
	public static final int STATUS_COMPLETED_WITH_ERRORS = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_INCOMPLETE = 4;

	public Date getEndRunDate() { return endRunDate; }

	public void setEndRunDate(Date endRunDate) { this.endRunDate = endRunDate; }

	public String getBatchGroupUid() { return batchGroupUid; }

	public void setBatchGroupUid(String batchGroupUid) { this.batchGroupUid = batchGroupUid; }

	public String getRowidBatchGroupLog() {
		return this.rowidBatchGroupLog;
	}
	public void setRowidBatchGroupLog(String rowidBatchGroupLog) {
		this.rowidBatchGroupLog = rowidBatchGroupLog; 
	}

	public int getRunStatus() { return runStatus; }
	public void setRunStatus(int runStatus) { this.runStatus = runStatus; }
	
	public Date getStartRunDate() {	return startRunDate; }
	public void setStartRunDate(Date startRunDate) { this.startRunDate = startRunDate; }
	
	public String getStatusMessage() { return statusMessage; }
	public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }

 }
