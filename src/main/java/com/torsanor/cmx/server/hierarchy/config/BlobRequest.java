package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipRequest;

/**
 * Request for the hierarchy manager BLOBs that match the given rowid, name and type (a null
 * criterion matches every BLOB), with or without their content.
 */
public class BlobRequest extends SipRequest {
	private static final long serialVersionUID = 1L;

	private String rowid = null;
	private String name = null;
	private String type = null;
	private boolean withData = false;

	public BlobRequest(String rowid, String name, String type, boolean withData) {
		this.rowid = rowid;
		this.name = name;
		this.type = type;
		this.withData = withData;
	}

	public String getRowid() { return rowid; }

	public String getName() { return name; }

	public String getType() { return type; }

	public boolean isWithData() { return withData; }

	public String toString() {
		return "BlobRequest: Rowid=" + rowid + ", Name=" + name + ", Type=" + type + ", With data=" + withData;
	}
}
