package com.torsanor.cmx.server.async;

import java.io.Serializable;

/**
 * Identifies a started asynchronous process: the ROWID of its job control row, its process type
 * code and the ROWID of the table it works on.
 */
public class AsyncProcessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jobRowId;
	private String processTypeCode;
	private String rowIdTable;

	public AsyncProcessToken(String jobRowId, String processTypeCode, String rowIdTable) {
		this.jobRowId = jobRowId;
		this.processTypeCode = processTypeCode;
		this.rowIdTable = rowIdTable;
	}

	public String getJobRowId() {
		return jobRowId;
	}

	public String getProcessTypeCode() {
		return processTypeCode;
	}

	public String getRowIdTable() {
		return rowIdTable;
	}
}
