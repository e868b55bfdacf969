package com.torsanor.cmx.server.datalayer.repository.batch;

import java.io.Serializable;

/**
 * Represents the different job run statuses.
 */
public class JobRunStatus implements Serializable {
	/**
	 * The job run status which will be displayed to user.
	 */
	private String displayName;
	/**
	 * Numeric representation of the job run status
	 */
	private int statusId;

	/**
	 * A job completed with out an error
	 */
	public static JobRunStatus COMPLETED_SUCCESSFULLY = new JobRunStatus(
			"Completed successfully", 0);
	
	/**
	 * A job completed with an error.
	 */
	public static JobRunStatus COMPLETED_WITH_ERRORS = new JobRunStatus(
			"Completed with errors", 1);
	
	/**
	 * A job is in processing status
	 */
	public static JobRunStatus PROCESSING = new JobRunStatus("Processing", 2);
	
	/**
	 * A job failed
	 */
	public static JobRunStatus FAILED = new JobRunStatus("Failed", 3);
	
	/**
	 * A job is in incomplete state
	 */
	public static JobRunStatus INCOMPLETE = new JobRunStatus("Incomplete", 4);
	
	/**
	 * A job to be restarted
	 */
	public static JobRunStatus RESTART = new JobRunStatus("Restart",5);
	
	/**
	 * Initialize with the display name and the numeric representation of the
	 * job run status.
	 */
	private JobRunStatus(String displayName, int statusId) {
		this.displayName = displayName;
		this.statusId = statusId;
	}

	/**
	 * Returns the display name of the status
	 */
	public String toString() {
		return displayName;
	}

	/**
	 * Returns the numeric representation of the job run status
	 */
	public int getId() {
		return statusId;
	}
	
	/**
	 * This array must list every status, because mapFromStatusId searches only here. It is
	 * declared after the constants so they are already built when it is filled. Placed above them,
	 * it would hold nulls.
	 */
	private static JobRunStatus allJobStatusEnums[] = {COMPLETED_SUCCESSFULLY, 
								COMPLETED_WITH_ERRORS,
								PROCESSING,
								FAILED,
								INCOMPLETE,
								RESTART};
	
	
	/**
	 * Maps a numeric status id to its JobRunStatus object, or null if none matches.
	 */
	public static JobRunStatus mapFromStatusId(Integer statusId) {
		
		for(int i = 0; i < allJobStatusEnums.length; i++) {
			// A null statusId throws NullPointerException on unboxing. An id not in the array
			// returns null.
			if(allJobStatusEnums[i].getId() == statusId.intValue())
				return allJobStatusEnums[i];
		}
		return null;
	}

}
