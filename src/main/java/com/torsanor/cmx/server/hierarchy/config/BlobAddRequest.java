package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipRequest;

/**
 * Request to add a hierarchy manager BLOB (such as an XML change package) to the hub: its name,
 * description, type, content and active flag.
 */
public class BlobAddRequest extends SipRequest {
	private static final long serialVersionUID = 1L;

	private String name = null;
	private String description = null;
	private String type = null;
	private byte[] blobData = null;
	private boolean active = true;

	public BlobAddRequest(String name, String description, String type, byte[] blobData, boolean active) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.blobData = blobData;
		this.active = active;
	}

	public String getName() { return name; }

	public String getDescription() { return description; }

	public String getType() { return type; }

	public byte[] getBlobData() { return blobData; }

	public boolean isActive() { return active; }

	public String toString() {
		return "BlobAddRequest: Name=" + name + ", Type=" + type + ", Active=" + active
			+ ", Size=" + (blobData == null ? 0 : blobData.length);
	}
}
