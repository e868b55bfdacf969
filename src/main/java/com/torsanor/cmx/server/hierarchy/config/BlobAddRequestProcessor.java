/*
 * Stores a new hierarchy manager BLOB in two steps. First a row is created from the request's
 * name, description, type, content and active flag, and committed. Then, when the request carries
 * content, that content is saved against the new row's rowid, which the response returns.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.change.hm.CreateHmUtil;

/**
 * Adds the BLOB of a BlobAddRequest: the C_REPOS_HM_BLOB row first, then its content.
 */
public class BlobAddRequestProcessor {
	private ConnectionData connectionData = null;
	private BlobAddRequest request = null;

	public BlobAddRequestProcessor(ConnectionData connectionData, BlobAddRequest request) {
		this.connectionData = connectionData;
		this.request = request;
	}

	public BlobAddResponse process() throws SipException {
		DataAccessManager manager = new DataAccessManager(connectionData);
		HmBlob hmBlob = CreateHmUtil.createHmBlob(manager, request.getName(), request.getDescription(),
												  request.getType(), request.getBlobData(), request.isActive());
		// The row is committed before its content is saved, and the save goes through
		// connectionData rather than this manager, keyed by the row's rowid.
		manager.commit(hmBlob.getBlob());
		if (request.getBlobData() != null) {
			CreateHmUtil.saveBlobForHmBlob(connectionData, request.getBlobData(), hmBlob.getRowid());
		}
		return new BlobAddResponse(hmBlob.getRowid());
	}
}
