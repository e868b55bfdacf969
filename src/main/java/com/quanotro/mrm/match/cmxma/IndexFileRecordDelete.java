package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.DBGetter;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * 
 * This class contains methods related to deletion of records from the index files
 * 
 */

public class IndexFileRecordDelete extends CmxmaBase {
	private SSAMeta mmeta = null; // meta class
	private int deleteCount = 0;
	static protected final Logger log = Logger.getLogger(IndexFileRecordDelete.class);

	/**
	 * This creates the IndexFileRecordDelete
	 * 
	 * @param dbConnect
	 * @param conn
	 * @param tempBaseFile
	 * @throws SipException
	 */
	public IndexFileRecordDelete(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
		super(dbConnect, conn, tempBaseFile);
		setDebugLogModuleName("MATCH", "IndexFileRecordDelete");
	}

	/**
	 * This creates the IndexFileRecordDelete
	 * 
	 * @param dbConnect
	 * @param tempBaseFile
	 * @throws SipException
	 */
	public IndexFileRecordDelete(ConnectionData dbConnect, File tempBaseFile) throws SipException {
		super(dbConnect, tempBaseFile);
		setDebugLogModuleName("MATCH", "IndexFileRecordDelete");
	}

	/**
	 * This executes the deletion of the records in the index file
	 * 
	 * 
	 * @param bo_table_rowid
	 * @param in_delete_table
	 * @throws SipException
	 */
	public void execute(String bo_table_rowid, String in_delete_table) throws SipException {

		// get the SSA metadata
		mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, bo_table_rowid);

		// When the index is disabled nothing runs and deleteCount keeps its previous value, which
		// is 0 on a fresh instance.
		IndexManager im = IndexManager.getIndexManager(mmeta.getDatabaseServerName(), mmeta.getDatabaseName(), mmeta.getBOName());
		if (im.isIndexEnabled()) {

			// mmeta is fetched again here. Both branches below read the server, database and BO
			// names from this copy.
			mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, bo_table_rowid);

			// The literal REBUILD_INDEX is not a table name. It requests a full rebuild instead of
			// a delete, and deleteCount is not updated on that path.
			if (in_delete_table.equals("REBUILD_INDEX")) {
				createCompleteIndex(mmeta.getBOName());
			} else {

				// get the count of records and confirm!
				deleteCount = getCountFromDB(in_delete_table);
				// This is the number of rows in the delete table, not a count confirmed by the
				// index. getDeleteCount returns this value.
				loginfo(" Number of records to delete from Index " + deleteCount);
				try {
					deleteFromIndex(in_delete_table);
				} catch (SQLException e) {
					throw new SipException("SIP-16217", e.getLocalizedMessage(), null, e);
				}
			}
		}
	}

	/**
	 * This reads the number of entries in the delete table for index
	 * 
	 * @param inDeleteTable
	 * @return
	 * @throws SipException
	 */
	private int getCountFromDB(String inDeleteTable) throws SipException {
		// get rowid and position
		String countSql = "select count(0) from " + inDeleteTable;
		log.debug("SQL STMT:" + countSql);

		// open the statement to get updates
		log.debug("Execute SQL statement");
		int countResult;
		ResultSet countRs = null;
		{
			Statement countStmt;
			try {
				countStmt = conn.createStatement();
				try {
				countRs = countStmt.executeQuery(countSql);

				// read the number of records
				countRs.next();
				// count(0) always yields exactly one row, so next() is not checked. An empty table
				// gives 0.
				countResult = countRs.getInt(1);

				} finally {
				// now close the result set and update the data
				if (countRs != null)
					countRs.close();
				if (countStmt != null)
					countStmt.close();
				}
			} catch (SQLException e) {
				throw new SipException("SIP-16218", e.getLocalizedMessage(), null, e);
			}
		}
		log.debug("There are " + countResult + " records in the Delete table");

		return countResult;
	}

	/**
	 * This executes the deletion of the records from the index
	 * 
	 * 
	 * @param inDeleteTable
	 * @return
	 * @throws SQLException
	 * @throws SipException
	 */
	private int deleteFromIndex(String inDeleteTable) throws SQLException, SipException {

		// launch the deletion code
		StripDeleteManager.deleteFromFileIndex(inDeleteTable, log, stmt, mmeta.getDatabaseServerName(), mmeta.getDatabaseName(), mmeta.getBOName());

		// This always returns 0, and execute ignores the value.
		return 0; // int = success
	}

	/**
	 * 
	 * 
	 * @return number of records deleted from the Index
	 */
	public int getDeleteCount() {
		// This is the delete-table row count from the last delete run on an index-enabled object.
		// It is 0 before any such run.
		return deleteCount;
	}

	/**
	 * This creates the complete index.
	 * 
	 * @param boTable
	 * @throws SipException
	 */
	private void createCompleteIndex(String boTable) throws SipException {

		// set the counter
		int counter = 0;
		ResultSet gatherRs = null;

		// get a reference to the DBGetter
		DBGetter dbGetter = new DBGetter();

		// get the Index manager instance
		IndexManager IM = IndexManager.getIndexManager(mmeta.getDatabaseServerName(), mmeta.getDatabaseName(), boTable);
		// A disabled index is returned from before truncation, so its existing contents are left
		// untouched.
		if (!IM.isIndexEnabled()) {
			return;
		}

		// delete what already exists
		IM.truncateIndex();

		// The index is already truncated at this point. An SQLException below leaves it partly
		// rebuilt and skips optimizeIndex.
		try {

			// build the sql
			Statement gatherStmt = conn.createStatement();
			try {
			gatherStmt.setFetchSize(MatchProperties.getDBfetchSize());

			// to make it easy to build the sql statement, we will separate each
			// letter in
			// it's own sql.
			char currentChar;
			String sqlStmt;
			// Codes 65 to 90 are the characters 'A' through 'Z'. For example, i=65 selects keys
			// from 'A$$$$$$$' to 'AZZZZZZZ'. Only preferred keys (preferred_key_ind = 1) are read.
			for (int i = 65; i <= 90; i++) {
				currentChar = (char) i;
				sqlStmt = new StringBuilder().append("SELECT  ROWID_OBJECT, data_count, ssa_data from ").append(boTable).append("_STRP ").append(" where preferred_key_ind = 1 ").append(" AND SSA_KEY BETWEEN '")
						.append(String.valueOf(currentChar)).append("$$$$$$$' and '").append(String.valueOf(currentChar)).append("ZZZZZZZ'").append(" order by ssa_key, rowid_object,data_row").toString();

				// display the sql statement
				log.info("SQL STMT:" + sqlStmt);

				// open the statement to get updates
				log.debug("Execute SQL statement");
				// The same Statement is reused for each letter. Under JDBC, executing it again
				// closes the previous letter's ResultSet.
				gatherRs = gatherStmt.executeQuery(sqlStmt);

				// add each record to the index
				while (gatherRs.next()) {

					String rowid = gatherRs.getString(1);
					// counter accumulates across all letters and is logged after the rebuild.
					counter++;

					String data = dbGetter.getData(gatherRs, 2, 3);
					IM.addDocument(rowid, mmeta.getSpacedData(data));
				}
			}

			} finally {
			// now close the result set and update the data
			if (gatherRs != null)
				gatherRs.close();
			if (gatherStmt != null)
				gatherStmt.close();
			}
		} catch (SQLException e) {
			// Only this error path uses SIP-16219. SIP-16217 and SIP-16218 come from the delete
			// and count steps.
			throw new SipException("SIP-16219", e.getLocalizedMessage(), null, e);
		}

		// optimize the index if it used
		IM.optimizeIndex();
		log.info("Records read and Indexed was " + counter);
	}
}
