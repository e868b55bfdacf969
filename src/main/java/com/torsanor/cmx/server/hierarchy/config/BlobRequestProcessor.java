/*
 * Loads every hierarchy manager BLOB row through the data access layer and keeps those whose
 * rowid, name and type match the request, where a null criterion matches anything. Each match is
 * wrapped in an HmBlob. When content is requested, it is fetched with a separate JDBC query on the
 * row's padded rowid. Matches are returned in load order.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmBlob;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the BLOBs of a BlobRequest in C_REPOS_HM_BLOB and, if asked, reads their content.
 */
public class BlobRequestProcessor {
	private ConnectionData connectionData = null;
	private BlobRequest request = null;

	public BlobRequestProcessor(ConnectionData connectionData, BlobRequest request) {
		this.connectionData = connectionData;
		this.request = request;
	}

	public BlobResponse process() throws SipException {
		List blobs = new ArrayList();
		Iterator it = new DataAccessManager(connectionData).loadDataObjects(DataObjectType.HM_BLOB).iterator();
		while (it.hasNext()) {
			ReposHmBlobDataObject blobDO = (ReposHmBlobDataObject) it.next();
			// Stored rowids are trimmed before comparison, so an unpadded request rowid matches;
			// name and type are compared exactly.
			if (matches(request.getRowid(), blobDO.getRowid() == null ? null : blobDO.getRowid().trim())
				&& matches(request.getName(), blobDO.getName()) && matches(request.getType(), blobDO.getType())) {
				HmBlob hmBlob = new HmBlob();
				hmBlob.setBlob(blobDO);
				if (request.isWithData()) {
					hmBlob.setBlobData(readBlobData(hmBlob.getRowid()));
				}
				blobs.add(hmBlob);
			}
		}
		return new BlobResponse(blobs);
	}

	/**
	 * A null criterion matches anything, even a null value; otherwise equals is case-sensitive, so
	 * "XML" doesn't match "xml".
	 */
	private static boolean matches(String criterion, String value) {
		return criterion == null || criterion.equals(value);
	}

	private byte[] readBlobData(String rowid) throws DataAccessException {
		Connection connection = null;
		try {
			connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
			PreparedStatement statement = connection.prepareStatement("SELECT BLOB_DATA FROM C_REPOS_HM_BLOB WHERE ROWID_HM_BLOB = ?");
			try {
				// The rowid is padded to StringUtil.ROWID_LENGTH before binding, the reverse of
				// the trim used when matching.
				statement.setString(1, StringUtil.pad(rowid, StringUtil.ROWID_LENGTH));
				ResultSet set = statement.executeQuery();
				// A missing row gives null content rather than an error.
				return set.next() ? set.getBytes(1) : null;
			} finally {
				statement.close();
			}
		} catch (SQLException exc) {
			throw new DataAccessException(exc, "Error while reading BLOB " + rowid);
		} finally {
			if (connection != null) {
				// The connection is ended quietly, so a failure there doesn't replace the
				// SQLException or the result.
				connectionData.endDatabaseConnectionQuietly(connection);
			}
		}
	}
}
