/*
 * Looks up the package named by the request and fails if it is missing. It then queries the
 * package's rows fifty at a time and maps each row's trimmed primary key to its display name
 * column, keeping the order in which rows arrive.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.hierarchy.HmObjectGenerator;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the rowid and display name of every row of the RBO package of an RBORequest, a page at a
 * time.
 */
public class RBORequestProcessor {
	private static final int PAGE_SIZE = 50;

	private ConnectionData connectionData = null;
	private RBORequest request = null;

	public RBORequestProcessor(ConnectionData connectionData, RBORequest request) {
		this.connectionData = connectionData;
		this.request = request;
	}

	public RBOResponse process() throws SipException {
		ReposPackage rboPkg = ReposPackage.getPackage(connectionData, request.getPackageName());
		if (rboPkg == null) {
			throw new DataAccessException("Package " + request.getPackageName() + " doesn't exist");
		}
		Map displayNames = new LinkedHashMap();
		// Records are numbered from 1.
		int firstRec = 1;
		QueryResult qryResult = null;
		do {
			qryResult = Data.queryData(connectionData, rboPkg, firstRec, PAGE_SIZE, true);
			for (Iterator objIt = qryResult.getData().iterator(); objIt.hasNext();) {
				ObjectDataObject curObj = (ObjectDataObject) objIt.next();
				displayNames.put(curObj.getPrimaryKey().trim(), curObj.getColumnObject(HmObjectGenerator.COL_DISPLAY_NAME));
			}
			firstRec = firstRec + PAGE_SIZE;
		} while (firstRec - 1 < qryResult.getTotalRows());
		return new RBOResponse(displayNames);
	}
}
