package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;

/**
 * Response to a BlobAddRequest: the rowid of the added BLOB.
 */
public class BlobAddResponse extends SipResponse {
	private static final long serialVersionUID = 1L;

	private String rowid = null;

	BlobAddResponse(String rowid) {
		this.rowid = rowid;
	}

	public String getRowid() { return rowid; }
}
