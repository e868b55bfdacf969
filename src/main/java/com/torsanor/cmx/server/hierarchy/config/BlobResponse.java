package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.List;

/**
 * Response to a BlobRequest: the matching BLOBs as HmBlob objects, with their content if it
 * was asked for.
 */
public class BlobResponse extends SipResponse {
	private static final long serialVersionUID = 1L;

	private List blobs = null;

	BlobResponse(List blobs) {
		this.blobs = blobs;
	}

	/**
	 * @return List of HmBlob
	 */
	public List getBlobs() { return blobs; }
}
