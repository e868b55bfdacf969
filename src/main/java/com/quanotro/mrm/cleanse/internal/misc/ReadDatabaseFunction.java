/*
 * Looks up as many as five column values in the first database row matching one to three column
 * criteria, and caches each lookup's outcome, found or not, in static maps shared by all
 * instances. cleanse builds a length-prefixed key from a per-URL connection index, the table, the
 * lookup columns and values, and the requested return columns. A cache hit copies the stored array
 * to the outputs. A miss builds a SELECT with quoted names and bound values, reads the first row
 * through gatherReturn and caches the result. Failures surface as SipRuntimeException with codes
 * SIP-11116, 11117, 11119 or 11120.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Gets records from a Database table. if multiple records are found for a lookup criteria then first one is picked.
 */
public class ReadDatabaseFunction implements CleanseFunctionWithDescriptor {

	/**
	 * Maps a composite lookup key to a six-entry String array: five return values plus a found
	 * marker in slot 5. It is created lazily and replaced wholesale on "Clear Cache" or when it
	 * grows past 30000 entries.
	 */
	private static ConcurrentHashMap tableContents = null;
	
	/**
	 * Maps each connection URL to a short numeric string, so cache keys from different databases
	 * differ without embedding the whole URL.
	 */
	private static ConcurrentHashMap connections = new ConcurrentHashMap(10);
	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    public static final Logger log = Logger.getLogger(ReadDatabaseFunction.class);

	ReadDatabaseFunction() {
		descriptor.setName("Read Database");
		descriptor.setDescription("Reads records from Database Table");

		// Input parameters
		addParameter("Table Name", "The name of the table you want to lookup data from", "string", descriptor.getInputs());
		addParameter("Lookup Column 1", "The name of the column to lookup", "string", descriptor.getInputs());
		addParameter("Lookup Data 1", "The value of the Data to lookup", "string", descriptor.getInputs());
		addParameter("Lookup Column 2", "The name of the second column to lookup, ignored if null", "string", descriptor.getInputs());
		addParameter("Lookup Data 2", "The value of the Data to lookup", "string", descriptor.getInputs());
		addParameter("Lookup Column 3", "The name of the column to lookup", "string", descriptor.getInputs());
		addParameter("Lookup Data 3", "The value of the Data to lookup, ignored if null", "string", descriptor.getInputs());
		addParameter("Clear Cache", "Clears the cache image for this function (defaults to FALSE)", "boolean", descriptor.getInputs());
		addParameter("Return Column 1", "The name of the first Column to return", "string", descriptor.getInputs());
		addParameter("Return Column 2", "The name of the second Column to return", "string", descriptor.getInputs());
		addParameter("Return Column 3", "The name of the third Column to return", "string", descriptor.getInputs());
		addParameter("Return Column 4", "The name of the fourth Column to return", "string", descriptor.getInputs());
		addParameter("Return Column 5", "The name of the fifth Column to return", "string", descriptor.getInputs());

		// Output parameters
		addParameter("Record Found Flag", "Boolean indicator whether a value was found for this lookup", "boolean", descriptor.getOutputs());
		addParameter("Found in Cache Flag", "Boolean indicator whether the data was found in local cache", "boolean", descriptor.getOutputs());
		addParameter("Return Column 1", "The value retrieved from the first Column", "string", descriptor.getOutputs());
		addParameter("Return Column 2", "The value retrieved from the second Column", "string", descriptor.getOutputs());
		addParameter("Return Column 3", "The value retrieved from the third Column", "string", descriptor.getOutputs());
		addParameter("Return Column 4", "The value retrieved from the fourth Column", "string", descriptor.getOutputs());
		addParameter("Return Column 5", "The value retrieved from the fifth Column", "string", descriptor.getOutputs());
	}

	private void addParameter(String name, String desc, String type, List parmList) {
		Parameter p = new Parameter();
		p.setName(name);
		p.setDescription(desc);
		p.setType(type);
		parmList.add(p);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return this.descriptor;
	}

	/**
	 * The order matters: the cache is reset first, the required inputs are checked next, then the
	 * cache is consulted, and only on a miss is the database queried. Outputs are left untouched
	 * when the table name or the first lookup column is missing.
	 */
	public void cleanse(Map context, Map input, Map output) {
		Boolean tmpValue = (Boolean) input.get("Clear Cache");
		boolean clearCache = false;
		if (tmpValue != null) {
			clearCache = tmpValue.booleanValue();
		}

		PreparedStatement stmt = null;
		ResultSet rS = null;
		Connection conn = null;
		ConnectionData connectiondata = null;
		String sql = null;
		try {
			// The reset happens before the input check, so a call with "Clear Cache" true clears
			// the shared cache even when it performs no lookup.
			if (tableContents == null || clearCache) {
				// using the table data as the cache and returning
				// new Hashmap = Clear Cache
				tableContents = new ConcurrentHashMap(1000);
			}

			String tableName = (String) input.get("Table Name");
			String lookupColumn1 = (String) input.get("Lookup Column 1");

			if (tableName == null || lookupColumn1 == null) {
				// no work to do so just return
				return;
			}

			// ok, do some work
			connectiondata = (ConnectionData) context.get("connectionData");
			String lookupData1 = (String) input.get("Lookup Data 1");
			String lookupColumn2 = (String) input.get("Lookup Column 2");
			String lookupData2 = (String) input.get("Lookup Data 2");
			String lookupColumn3 = (String) input.get("Lookup Column 3");
			String lookupData3 = (String) input.get("Lookup Data 3");
			// Holds five entries, null where a return column was not supplied; it feeds the key,
			// the SELECT list and gatherReturn.
			String[] returnCol = getReturnCols(input);

           	// set up the lookup index for the results and see if the results already exist
			String connectionIndex;
			// The lookup and the insert run under one lock, so two threads cannot give different
			// indexes to the same URL. Example: the first URL seen gets "1" and the second gets
			// "2".
			synchronized (connections) {
				connectionIndex = (String) connections.get(connectiondata.getConnectionUrl());
				if (connectionIndex == null) {
					connectionIndex = String.valueOf(connections.size() + 1);
					connections.putIfAbsent(connectiondata.getConnectionUrl(), connectionIndex);
				}
			}
			
			// Every part goes into the key in a fixed order, null included, so requests that
			// differ in any input, even only in the return columns, get separate cache entries.
			StringBuffer allTogether = new StringBuffer(50); 
			appendKeyPart(allTogether, connectionIndex);
			appendKeyPart(allTogether, tableName);
			appendKeyPart(allTogether, lookupColumn1);
			appendKeyPart(allTogether, lookupData1);
			appendKeyPart(allTogether, lookupColumn2);
			appendKeyPart(allTogether, lookupData2);
			appendKeyPart(allTogether, lookupColumn3);
			appendKeyPart(allTogether, lookupData3);
			for (int i  = 0; i < 5; i++) {
				appendKeyPart(allTogether, returnCol[i]);
			}

			log.debug("key info for lookup is :" + allTogether.toString());
			String [] lookupResult = (String[]) tableContents.get(allTogether.toString());
			// A hit writes all five return outputs, including nulls for columns that were not
			// requested or not found.
			if (lookupResult != null) {
				log.debug("Found matching data in local map");
				for (int i = 0; i < 5; i++) {
					output.put("Return Column " + (i+1), lookupResult[i]);
				}
				// Slot 5 is set to "F" only when a row was read, so a null here means the earlier
				// query found nothing and that miss was cached.
				if (lookupResult[5] == null) {
					output.put("Record Found Flag", Boolean.FALSE);
				}
				else {
					output.put("Record Found Flag", Boolean.TRUE);
				}
				output.put("Found in Cache Flag", Boolean.TRUE);
			}
			else {  // nothing cached so we must look it up!
				conn = getConnection(connectiondata); 
				StringBuffer sqlStatement = new StringBuffer(500);
				sqlStatement.append("Select ");
				
				// Put return columns in SQL statment
				char spaceOrComma = ' ';
				// The first name is preceded by a space and later names by commas. For example,
				// columns NAME and CITY give Select  "NAME","CITY".
				for (int i = 0; i < returnCol.length; i++) {
					if (returnCol[i] != null) {
						sqlStatement.append(spaceOrComma + quoteIdentifier(returnCol[i]));
						spaceOrComma = ',';
					}
				}
				
				// start assembling the query; names are quoted as identifiers, lookup values are bound as parameters
				List bindValues = new ArrayList();
				// Example: table cust, lookup column id with value 7, and lookup column 2 region
				// with null data produce from "CUST" where "ID" = ? AND "REGION" IS NULL, with "7"
				// bound to the placeholder.
				sqlStatement.append(" from " + quoteIdentifier(tableName) + " where " + quoteIdentifier(lookupColumn1));
				sqlStatement.append(lookupData1 == null ? " IS NULL " : " = ?");
				if (lookupData1 != null)
					bindValues.add(lookupData1);
				
				if (lookupColumn2 != null) {
					sqlStatement.append(" AND " + quoteIdentifier(lookupColumn2));
					sqlStatement.append(lookupData2 == null ? " IS NULL " : " = ?");
					if (lookupData2 != null)
						bindValues.add(lookupData2);
					// The third criterion is nested inside the second, so lookup column 3 is
					// ignored whenever lookup column 2 is null.
					if (lookupColumn3 != null) {
						sqlStatement.append(" AND " + quoteIdentifier(lookupColumn3));
						sqlStatement.append(lookupData3 == null ? " IS NULL " : " = ?");
						if (lookupData3 != null)
							bindValues.add(lookupData3);
					}
				}
				
				sql = sqlStatement.toString();
				log.debug("SQL Statement is '" + sql + "'");
				stmt = conn.prepareStatement(sql);
				// Bind positions are 1-based and follow the order in which " = ?" was appended;
				// null values added IS NULL instead and took no slot.
				for (int i = 0; i < bindValues.size(); i++) {
					stmt.setString(i + 1, (String) bindValues.get(i));
				}
				rS = stmt.executeQuery();
				String[] results = new String[6]; // need an extra entry to hold the found flag
				// Only the first row is read; any further matching rows are ignored.
				if (rS.next()) {
					// got data, do the cache and return
					gatherReturn(output,rS,returnCol,results);
					results[5] = "F"; // going to use this flag in the cache map to determine a not found situation.
					output.put("Record Found Flag", Boolean.TRUE);
				} else {
					output.put("Record Found Flag", Boolean.FALSE);
				}
				// When the cache passes 30000 entries it is discarded and replaced by an empty
				// map, rather than having single entries evicted.
				if (tableContents.size() > 30000) {
					tableContents = new ConcurrentHashMap(200);
				}
				// A not-found result is cached too, with all slots null, so repeated misses do not
				// requery the database; putIfAbsent keeps an entry another thread stored first.
				tableContents.putIfAbsent(allTogether.toString(), results);  // using all of the elements as the lookup value
				output.put("Found in Cache Flag", Boolean.FALSE);
			}
			
		} catch (SQLException e) {
			log.error("problem occured fetching from table", e);
            String[] sqlErrs = {e.getLocalizedMessage(),sql};

			// The failing SQL text is passed with the message, and sql is still null if the
			// failure came before the statement was built.
			throw SipRuntimeException.create("SIP-11117", sqlErrs, null, e);
		} finally {
			// On the early return all three handles are still null, so nothing is closed. The
			// connection is released last, after its result set and statement.
			try {
				if (rS != null)
					rS.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					closeConnection(connectiondata, conn);
			} catch (SQLException e) {
				log.error("problem disconnection from DB", e);
	            String[] errs = {e.getLocalizedMessage(),sql};
				throw SipRuntimeException.create("SIP-11119", errs, null, e);
			}
		}
	}

	/**
	 * Length-prefixing keeps parts from running together. For example, "ab" then "c" gives
	 * 2:ab1:c, while "a" then "bc" gives 1:a2:bc. A null becomes a bare "~", which cannot clash
	 * with the literal "~", encoded as 1:~.
	 */
	private static void appendKeyPart(StringBuffer sb, String part) {
		if (part == null) {
			sb.append('~');
		} else {
			sb.append(part.length()).append(':').append(part);
		}
	}

	/**
	 * Example: " sch.tab " becomes "SCH"."TAB". Embedded double quotes are doubled so they stay
	 * part of the name.
	 */
	private static String quoteIdentifier(String name) {
		// folded to upper case as an unquoted name is; each part of a qualified name is quoted alone
		return "\"" + name.trim().toUpperCase().replace("\"", "\"\"").replace(".", "\".\"") + "\"";
	}

	private final String [] getReturnCols(Map in) {
		String [] ret = new String [5];
		for (int i=0; i < 5; i++) {
			ret[i] = (String) in.get("Return Column " + (i+1));
		}
		
		return ret;
	}
	
	/**
	 * Fills only the requested slots of ret and the outputs, reading each value from the current
	 * row by column label; a bad column name raises SIP-11120 with that name.
	 */
	private final void gatherReturn(Map out, ResultSet rS, String[] field, String[] ret) {
		for (int i = 0; i < 5; i++) {
			if (field[i] != null) {
				try {
					ret[i] = rS.getString(field[i]);
				} catch (SQLException e) {
                    String[] errs = {field[i],e.getLocalizedMessage()}; 
					throw SipRuntimeException.create("SIP-11120", errs, null, e);
				}
				out.put("Return Column " + (i+1), ret[i]);
			}
		}
	}
	
	/**
	 * The connection data must be an AbstractConnectionData. Any failure, including a failed cast,
	 * is logged and raised as SIP-11116.
	 */
	private final Connection getConnection(ConnectionData connectiondata) {
		Connection conn=null;
		try {
			conn=((AbstractConnectionData) connectiondata).getDatabaseConnection();  
			if(log.isDebugEnabled()){
				log.debug("Connected to db DatabaseName:"+connectiondata.getDatabaseName());
		    } 
			return conn;
		} catch (Exception e) {                 
			log.error("Error could not create DB Connection:"+e);
			throw SipRuntimeException.create("SIP-11116", e.getLocalizedMessage(),null, e);
		} 
	}
	/**
	 * Hands the connection back through the same connection data that supplied it, instead of
	 * closing it directly.
	 */
	private final void closeConnection(ConnectionData connectiondata,Connection conn) throws SQLException {
		((AbstractConnectionData) connectiondata).endDatabaseConnection(conn);
	}
	
}
