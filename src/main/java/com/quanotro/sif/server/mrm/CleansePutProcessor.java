/*
 * Handles a cleanse-and-put request. The request's fields are converted to landing-table column
 * types and sent to a remote cleanse service through the mapping's function. The cleansed
 * staging-column values are then either recorded as a no-action change or written through a PUT
 * execution object against the staging table's parent table. The mapping, the landing and staging
 * tables, the main table and the system identifiers are resolved on first use and cached in
 * instance fields, so an instance carries the state of one request, and getDestTable has to run
 * before anything that reads mainTable. A record is treated as no-action when the mapping's SQL
 * filter rejects it or when the online-previous-landing table already holds matching delta values;
 * otherwise the outputs are pruned, authorization and column rules are checked, raw and
 * previous-landing copies of the input are stored, and the PUT runs, with commit or rollback
 * governed by the connection data's transaction flag.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromXref;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SystemColumn;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.util.GraphUtil;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.CleansePutResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The instance fields below are filled lazily while one request is processed and are never reset,
 * so the processor's cached tables, keys and outputs describe only the request it was built for.
 */
public class CleansePutProcessor extends RequestProcessorAdaptor {

	private static final Logger log = Logger.getLogger(CleansePutProcessor.class);
	/**
	 * Each call to start followed by debugLapTime measures one phase of the request, and process
	 * ends with debugTotalTime.
	 */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.CleansePut");
	/**
	 * Used only by formatOutput to render Date outputs in the PUT value list. It is an instance
	 * field because SimpleDateFormat keeps mutable parse and format state.
	 */
	private final SimpleDateFormat dbDateFormatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
	
	/* cached data */
	private ReposLandingTable landingTable = null;
	/**
	 * Set by getStagingTable from the mapping's target table rowid and reused afterwards; most
	 * data-building methods go through that getter rather than reading this field directly.
	 */
	private ReposStagingTable stagingTable = null;
	/**
	 * Filled by getMapping from the record's object UID; getMappingFunction reads this field
	 * directly, so getMapping must have run before it.
	 */
	private Mapping mapping = null;
	/**
	 * Filled by getMappingFunction after a scan of every function library; reused by pruneOutputs
	 * and the delta-column lookup.
	 */
	private Function mappingFunction = null;
	/**
	 * Set by process and by getPrivilegeType; getSystemName, getSystemRowid, getMapping and the
	 * key helpers all dereference it, so it must be set before any of them run.
	 */
	private CleansePutRequest cleansePutRequest = null;
	/**
	 * Resolved by getSystemName, from the request when it names a system, or else from the staging
	 * table's source system.
	 */
	private String systemName = null;
	/**
	 * Resolved by getSystemRowid the same way, and used for the cross-reference lookups, the PUT
	 * call and the no-action events.
	 */
	private String systemRowid = null;
	/**
	 * Set in process for base objects from the cleansed ROWID_OBJECT; lookupRowid passes it on
	 * inside the RecordKey.
	 */
	private String rowidObject = null;
	/**
	 * Set in process to the cleansed PKEY_SRC_OBJECT, or to a generated key; also passed on by
	 * lookupRowid.
	 */
	private String sourceKey = null;
	/**
	 * Set in process only when the main table is a dependent object.
	 */
	private String depSourceKey = null;
	/**
	 * Cleansed values keyed by staging column physical name. They are replaced by the pruned map
	 * before the PUT, and getPrivilegeType and getRequestedResourceList both read them.
	 */
	private Map outputs;
	
	/**
	 * The main table involved in the PUT.
	 */
	protected ReposTable mainTable = null;
	
	/**
	 * Columns that getRequestedResourceList skips when it adds a column-level secure resource for
	 * each output; they appear in the systemColumns set built from this array.
	 */
	private static final String [] systemColumnNames = {
		"LAST_UPDATE_DATE",
		"UPDATED_BY",
		"CREATE_DATE",
		"CREATOR",
		"ROWID_OBJECT",
		"PKEY_SRC_OBJECT",
		"SRC_ROWID"
	};
	/** the system columns */
	static final Set systemColumns = new HashSet(Arrays.asList(systemColumnNames));
	
	/** the request name */
	public static final String CLEANSE_PUT_REQUEST = "CLEANSE PUT";

	/**
	 * @return - the Privilege type for this Cleanse PUT
	 */
	public PrivilegeType getPrivilegeType()
	{
		// Before process has produced outputs, no lookup is possible, so the request is treated as
		// a create.
		if (request == null || outputs == null)
			return PrivilegeType.CREATE;
		
		// Resolving the destination table first is required because isBOUpdate reads mainTable.
		cleansePutRequest = (CleansePutRequest)request;
		getDestTable();
		
		// must determine if this will be an insert or update.
		
		perfLog.start();
		perfLog.debugLapTime("Privilege type calculation");
		
		// An update means a base object with cross-reference enabled already has a row for the
		// system and keys held in the cached fields; every other case is a create.
		boolean isUpdate = isBOUpdate();
		
		if (isUpdate)
			return PrivilegeType.UPDATE;
		else
			return PrivilegeType.CREATE;
	}
	
	/**
	 * Always allows the request here; the authorization check against the
	 * superclass is done in {@link #process(QuanotroRequest)}.
	 * 
	 * @return - true always.
	 */
	protected boolean canExecuteRequest(QuanotroRequest request)
	throws ReposException, DataAccessException {
		// Always returning true defers the real check: process calls super.canExecuteRequest only
		// after the record has passed the mapping and delta filters.
		return true;
	}
	
		/**
		 * Adds to the superclass list one resource for the main table, then one resource per
		 * non-system output column whose parent is the table resource. It reads mainTable and
		 * outputs, so getDestTable and the cleanse step must already have run.
		 */
		protected List getRequestedResourceList(QuanotroRequest request) {
		List ret = super.getRequestedResourceList(request);
		
			// A dependent-object main table is secured under the dependent-object type; every
			// other table is secured under the base-object type.
			QuanotroObjectType quanotroObjectType = mainTable instanceof ReposDependentObject ?
			QuanotroObjectType.DEPENDENT_OBJECT : QuanotroObjectType.BASE_OBJECT;		
			String tableShortName = mainTable.getPhysicalName();
		String objectUid = quanotroObjectType.makeUid(tableShortName);

			String objectResourceUid = makeResourceUid(objectUid);
		SecureResource sr = new SecureResource(objectResourceUid, null);
		ret.add(sr);

			// Every output key except the system columns yields one column resource, built from
			// the table's physical name and the column name.
			for (Iterator it = outputs.keySet().iterator(); it.hasNext();) {
			String dbColumnName = (String) it.next();
			if (systemColumns.contains(dbColumnName)) {
				continue;
			}			
			String columnUid = QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(tableShortName, dbColumnName));
			String colUid = makeResourceUid(columnUid);
			sr = new SecureResource(colUid, objectResourceUid);
			ret.add(sr);
		}
		return ret;
	}
	
	/**
	 * Builds a RecordKey from the system name and the cached rowidObject and sourceKey, then hands
	 * it to the three-argument getRowid overload, which is not the four-argument one defined in
	 * this class.
	 */
	private String lookupRowid(ReposTable table)
	{
		RecordKey recordKey = new RecordKey();
		recordKey.setSystemName(getSystemName());
		recordKey.setRowid(rowidObject);
		recordKey.setSourceKey(sourceKey);
		return getRowid(getConnectionData(), table, recordKey);
	}
	
	/**
	 * Returns true only for a base-object main table with cross-reference enabled whose lookup
	 * finds a ROWID_OBJECT; every other table type returns false with no lookup.
	 */
	private boolean isBOUpdate()
	{
		// If the main table is not a BO, don't bother looking.
		boolean isBO = mainTable.getType().equals(TableType.BASE_OBJECT);
		
		// If the main table does not have an X-Ref, there can be no duplicate.
		isBO = isBO && ((ReposBaseObject)mainTable).isCrossReferenceEnabled();
	
		if (isBO)
		{
			try
			{
				// The lookup is made against the staging table's parent table, which getDestTable
				// also uses as mainTable.
				String rowid = lookupRowid(getStagingTable().getParentTable());
	
				// If a rowid is returned, this is an update.
				// If a rowid is NOT returned (null), the rowid was not found, so this is not an update.
				return rowid != null;
			} catch (SipRuntimeException e) {
				// If the record isn't found, we will get SIP-10228 (or if a dep processor SIP-14118)
				// This is conveyed on to the client if we return PrivilegeType.create
				if (e.getErrorCode().equals("SIP-10228") ||
					e.getErrorCode().equals("SIP-14118")) {
					// The two listed error codes mean no matching record, which is reported as a
					// create rather than an error.
					log.debug("handled " + request,e);
					return false;
				}
				// Any other lookup failure propagates unchanged to the caller.
				throw e;
			}
		}
		else
		{
			return false;
		}			
	}
	
	/**
	 * @return the ROWID_OBJECT of the parent record
	 */
	protected String getDepRowIdObject()
	{
		// Loads the dependent table's parent by its parent rowid and looks the record up there. A
		// repository failure and a lookup that finds nothing both end in SIP-10166, so a caller
		// never receives null.
		String rowidObject = null;

		try
		{
			// Get the parent table for the dep table, and use the parent for the lookup.
			ReposDependentObject table = (ReposDependentObject)this.mainTable;
			ReposTable parentTable = ReposTable.getTableByRowId(getConnectionData(), table.getParentRowId());
			rowidObject = lookupRowid(parentTable);
		} catch (ReposException e) {
			rowidObject = null;
		}

		if (rowidObject == null)
		{
			throw new SipRuntimeException("SIP-10166", null, this.request, null);
		}
		return rowidObject;
	}
	
	/**
	 * Process a Cleanse Put request
	 * @param request     the SIF request
	 * @throws SipRuntimeException for processing errors
	 */
	public QuanotroResponse process(QuanotroRequest request) {
        // Resolves the tables, cleanses the input, builds the instance key, and then either
        // records a no-action result or runs the PUT. Every checked failure is rethrown as a
        // SipRuntimeException, and the connection is closed on every path.
        perfLog.start();

		// The request and the main table are cached first because key building, the filters and
		// the PUT all depend on mainTable.
		cleansePutRequest = (CleansePutRequest) request;
		getDestTable();
		
		// doCommit tells the finally block whether the work reached its commit; without it a
		// successful request would also be rolled back.
		Connection connection = null;
		boolean doCommit = false;
		
		// Prepare response for request.
		CleansePutResponse cleansePutResponse = new CleansePutResponse();
		
		try {
			// Resolves the landing table and the mapping, and throws when either cannot be found.
			validateStagingAndLanding();
			// Fields are converted to the types of their landing columns before cleansing, so the
			// cleanse service and the filter queries see typed values.
			Map inputs = getInputs();
			ConnectionData connectionData = getConnectionData();			
            connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
            
            perfLog.debugLapTime("Validation");

            perfLog.start();
            // The cleansed map replaces the outputs field; later steps look up its entries by
            // staging column physical name.
            outputs = cleanseData(connectionData, inputs, mapping.getName());
            perfLog.debugLapTime("Cleanse");

			// The instance key for a put is ROWID_OBJECT or PKEY_SRC_OBJECT separated by ~.
            String instanceKey = null;
    		// For the key type passed in, R = ROWID_OBJECT and S = System ID (PKEY_SRC_OBJECT). 
			String keyType = "S";
				
			// Set the rowid and source key...
			if (mainTable instanceof ReposDependentObject) {
				// For a dependent object the instance key is both source keys joined by a tilde.
				// For example, a PKEY_SRC_OBJECT of A1 and a DEP_PKEY_SRC_OBJECT of D7 give A1~D7,
				// and the key type stays S.
				sourceKey = getPkeySrcObjectForDep(outputs);
				// Passing the connection data allows a missing dependent key to be generated and
				// written back into outputs, so later reads of the key get the same value.
				depSourceKey = getDepPkeySrc(outputs, connectionData);
				instanceKey = sourceKey + "~" + depSourceKey;
				log.debug("mainTable is DependentObject");
			} 
			else {
				// For a base object a non-blank ROWID_OBJECT switches the key type to R.
				rowidObject = getRowidObject(outputs);
				// The generated key, if any, is stored in outputs under PKEY_SRC_OBJECT, where
				// saveInputs and the filters later read it.
				sourceKey = getOrGenerateKey(outputs, connectionData, cleansePutRequest.getGenerateSourceKey(), "PKEY_SRC_OBJECT");
				
				// With rowid 123 and source key A1 the instance key becomes 123~A1; with rowid 123
				// and no source key it is just 123; with no rowid it is the source key alone,
				// under key type S.
				if (rowidObject != null) {
					// rowidObject is not null. Set key type to R.
					keyType = "R";
					instanceKey = rowidObject;
					if(sourceKey != null) {
						instanceKey += "~" + sourceKey;
					}
				} else {
					log.debug("rowidObject is null. Setting instanceKey to sourceKey=" + sourceKey);
					instanceKey = sourceKey;
				}
			}
			
			log.debug("instanceKey=" + instanceKey + ", keyType=" + keyType);
			
			// We check if we should filter out this data or not.
			// -1 = undefined, 10 = no action
			int sessionActionType = PutProcessor.ACTION_TYPE_NULL;
			// The mapping filter is checked first; the delta check runs only when the mapping
			// filter lets the record through.
			if (filteredInMapping(connectionData, connection, inputs)) {
                log.debug("Cleanse Put is filtered by mapping.");
				sessionActionType = PutProcessor.ACTION_TYPE_NO_ACTION;
			} 
			else if (filteredByDelta(connectionData, connection, inputs, outputs)) {
                log.debug("Cleanse Put is filtered by delta.");
				sessionActionType = PutProcessor.ACTION_TYPE_NO_ACTION;
			}
			
			// If data is not filtered out by mapping or delta, we will attempt to run put_cleanse.
			if (sessionActionType == PutProcessor.ACTION_TYPE_NO_ACTION) {
				// On the no-action path the record's ROWID_OBJECT is found through the
				// cross-reference from the cleansed PKEY_SRC_OBJECT, and nothing is written to the
				// staging or raw tables.
				String sourceSystemRowid = (String) outputs.get("PKEY_SRC_OBJECT");
				String rowId = getRowid(connectionData, getSystemRowid(), this.mainTable, sourceSystemRowid);	
				// Writes the no-action change events for that ROWID_OBJECT before the response is
				// filled in.
				this.writeNoActionEvents(connection, rowId, sourceSystemRowid, outputs);
				
				// We are done processing and we will respond with actionType NO_ACTION.
				if (mainTable instanceof ReposBaseObject) {
					// A main table that is neither a base object nor a dependent object gets no
					// success marking on this path.
					this.markAsSucceededBO(cleansePutResponse, rowId, sourceSystemRowid, sessionActionType);
				} else if (mainTable instanceof ReposDependentObject) {
					this.markAsSucceededDep(cleansePutResponse, getPkeySrcObjectForDep(outputs),
							getDepPkeySrc(outputs, connectionData), sessionActionType);
				}
			} 
			else {
				// Null outputs that do not come from a field the caller actually sent are dropped
				// here, which leaves those columns out of the PUT lists.
				outputs = pruneOutputs(connectionData, inputs, outputs);
				
				// The authorization check skipped by the overridden canExecuteRequest happens
				// here, once the record is known to need a write; a refusal names the connected
				// user and the request.
				if (!super.canExecuteRequest(request)) {
					throw new SipRuntimeException("SIP-14114", new String[] { connectionData.getConnectedUser().getUserName(), request.getRequestName()}, request);
				}
                perfLog.start();				
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				// Validation runs on the pruned outputs, so a dropped non-nullable column fails
				// here just as a null one does.
				validatePutColumns(dataAccessManager, outputs);
				// validatePutColumns has already rejected a missing LAST_UPDATE_DATE, so the
				// getTime call below always has a value.
				Date lastDateValue = (Date) outputs.get("LAST_UPDATE_DATE");
				// The raw and previous-landing rows are written on the same connection before the
				// PUT, so a later failure under database transactions rolls them back as well.
				saveInputs(connection, inputs, outputs);
				
				String userName = null;
				
                // use UPDATED_BY if present
                // if not use CREATOR if present
                // if not use connected user
                if(inputs.get("UPDATED_BY") != null) {
                    // The user recorded on the PUT comes from the input UPDATED_BY, then from
                    // CREATOR, and only otherwise from the connected user.
                    userName = (String) inputs.get("UPDATED_BY");
                }
                else if (inputs.get("CREATOR") != null){
                    userName = (String) inputs.get("CREATOR");
                }
                else {
                    userName = getConnectionData().getConnectedUser().getUserName();
                }
                
				// Use all available data to populate ExecutionObject, and execute ExecutionObjectPut.
                ExecutionObjectPut eopExecutionObject = (ExecutionObjectPut) 
                dataAccessManager.createExecutionObject(ExecutionObjectType.PUT);
				// Instance key, key type, value list and column-rowid list together identify the
				// record and its columns; the two lists are built from the same filtered column
				// order so that their positions match.
				eopExecutionObject.setSystemRowId(getSystemRowid());
				eopExecutionObject.setTableRowId(mainTable.getPrimaryKey());
				eopExecutionObject.setRecordRowId(instanceKey);
				eopExecutionObject.setKeyType(keyType);
				eopExecutionObject.setColumnDataList(getDataValueList(outputs));
				eopExecutionObject.setColumnRowIdList(getColumnRowIds(outputs));
				eopExecutionObject.setUsername(userName);
				eopExecutionObject.setSourceLUD(new Timestamp(lastDateValue.getTime()));
				eopExecutionObject.setStagingTableName(getStagingTable().getPhysicalName());

				// A non-null interaction id is parsed as a long; a value that is not numeric
				// throws NumberFormatException, which bypasses the catch blocks, but the finally
				// block still rolls back and closes the connection.
				if(cleansePutRequest.getInteractionId()!=null)
					eopExecutionObject.setInteractionId(new Long(cleansePutRequest.getInteractionId()));
				
				dataAccessManager.execute(eopExecutionObject);
                perfLog.debugLapTime("Data");				
				// The return code is only logged; success is judged by reaching this point without
				// an exception.
				int returnCode = eopExecutionObject.getReturnCode();
				log.debug("Return code: " + returnCode);
				
				// Mark response as success.
				if (mainTable instanceof ReposBaseObject) {
					// The source key shown in the response is taken from the instance key: 123~A1
					// gives A1, a bare rowid such as 123 under key type R gives null, and a bare
					// source key under key type S is kept as it is.
					String pkeySrcObject = instanceKey;
					int i = pkeySrcObject.indexOf("~");
					if(i > 0) {
						pkeySrcObject = pkeySrcObject.substring(i+1);
					} else if ("R".equals(keyType)) {
						pkeySrcObject = null;
					}
					// sets the returned keys and the action code into the response
					this.markAsSucceededBO(cleansePutResponse, 
							eopExecutionObject.getReturnKey() == null ? null : eopExecutionObject.getReturnKey().trim(),
							pkeySrcObject, 
							eopExecutionObject.getActionType());
				} else {
					// sets the returned keys and the action code into the response
					this.markAsSucceededDep(cleansePutResponse, 
							getPkeySrcObjectForDep(outputs),
							eopExecutionObject.getReturnKey(),
							eopExecutionObject.getActionType());
				}
			}
			
			// A commit happens only under database transactions, but doCommit is set in both cases
			// so that the finally block never rolls back a finished request.
			if (connection != null && getConnectionData().isUseDBTx()) {
				connection.commit();
			}
			doCommit = true;
			
			//set the system name on cleanse put response record
			cleansePutResponse.getRecordKey().setSystemName(getSystemName());
			perfLog.debugTotalTime();
			return cleansePutResponse;
		} catch (DataAccessException e) {
			// SIP-23001 from the data layer is reported as a missing ROWID_OBJECT or
			// PKEY_SRC_OBJECT; every other data-access error becomes SIP-10131.
			if(e.getErrorCode().equals("SIP-23001")) {
				throw new SipRuntimeException("SIP-10165", "ROWID_OBJECT or PKEY_SRC_OBJECT", request, e);
			}
			else {
				throw new SipRuntimeException("SIP-10131", null, request, e);
			}
		} catch (ReposException e) {
			throw new SipRuntimeException("SIP-10132", null, request, e);
		} catch (SQLException e) {
			throw new SipRuntimeException("SIP-10132", null, request, e);
		} catch (SipException e) {
			throw SipRuntimeException.appendContext(request, e);
		} finally {
			// Rollback runs only under database transactions and only when the commit was not
			// reached; a failing rollback is swallowed so that the connection is still closed.
			try {
				if (connection != null && getConnectionData().isUseDBTx()) {
					if (!doCommit) {
						connection.rollback();
					}
				}
			} catch (SQLException ignoredException) {
			}
			DBUtil.closeQuietly(connection);
		}
	}

	/**
	 * Cleanse the provided data based on the mapping with the specified name.
	 * @throws CleanseException 
	 * @throws ReposException
	 */
	protected static Map cleanseData(ConnectionData connectionData, Map inputs, String mappingName)
	throws ReposException, CleanseException {
		// Resolves the mapping by name through the inherited static lookup and cleanses with that
		// mapping's function.
		Mapping mapping = getMapping(connectionData, mappingName);
		return cleanseData(connectionData, inputs, mapping);
	}

	/**
	 * Cleanse the provided data based on the mapping provided.
	 * @throws CleanseException 
	 * @throws ReposException
	 */
	private static Map cleanseData(ConnectionData connectionData, Map inputs, Mapping mapping)
	throws ReposException, CleanseException {
		// Gathers the connected database's type, host, server, name, port, URL, id, properties and
		// credentials, and passes them with the mapping's function rowid and the typed inputs to
		// the cleanse client at the cleanse-match URL. The map returned is used as the cleansed
		// outputs.
		AbstractConnectionData acd = (AbstractConnectionData) connectionData;
		ReposDatabase rd = acd.getConnectedDatabaseInfo();
		String url = ServerUtil.getCleanseMatchUrl(connectionData, false, true);
		InteractCleanseClient icc = new InteractCleanseClient(url);
		Map cleansedData = icc.testCleanse(acd.getDatabaseType().getBaseName(), rd.getHostname(), 
				rd.getDatabaseServerName(), connectionData.getDatabaseName(), 
				connectionData.getConnectionPort(), connectionData.getConnectionUrl(), connectionData.getDatabaseId(),
				connectionData.getConnectionProperties(), acd.getDatabaseUserName(), acd.getConnectingPassword(), 
				mapping.getFunctionRowid(), inputs);
		return cleansedData;
	}

	/**
	 * Get the key from the cleansed data, generating one if requested. 
	 * @param outputs the cleansed data
	 * @param connectionData used to generate the key
	 * @param generateSourceKey if the cleansed data contains <code>null</code> for 
	 * <code>keyName</code>, a sequence number is generated if this flag is 
	 * <code>true</code>. 
	 * @param keyName the key column name
	 * @return the key. If no key exists in <code>outputs</code>
	 *  and <code>generateSourceKey</code> is <code>false</code>, <code>null</code> is returned.  
	 */
	protected static String getOrGenerateKey(Map outputs, ConnectionData connectionData, boolean generateSourceKey, String keyName) {
		// The full outputs map is written to the debug log together with the key name.
		log.debug("outputs=" + outputs + ", connectionData=" + connectionData 
				+ ", generateSourceKey=" + generateSourceKey + ", keyname=" + keyName);
		String key = (String)outputs.get(keyName);
		if(key != null) {
			log.debug("key found. key=" + key);
		}
		
		// A key is generated only when it is absent, the flag is set and connection data is given.
		// writeNoActionEvents passes null connection data, so there it only reads a key that
		// already exists. An empty-string key is not null and is returned as it is.
		if (key == null && generateSourceKey && connectionData != null) {
			log.debug("key is null and generateSourceKey is true. Generating key...");
			key = Long.toString(IdGenerator.getInstance().nextId(connectionData));
			log.debug("generated key=" + key);
			// Writing the generated key back means every later read of keyName in outputs sees the
			// same value.
			outputs.put(keyName, key);
		}
		return key;
	}	

	/**
	 * Lookup the ROWID_OBJECT for the cross reference link specified.
	 * 
	 * @param systemRowid the internal id of the source system 
	 * @param inputKey the PKEY_SRC_OBJECT to search
	 * @return the ROWID_OBJECT
	 */
	protected String getRowid(ConnectionData connectionData, String systemRowid, ReposTable table, String inputKey) {
		//last parameter is 'S' for 'system' row id:  this is the source key serialized in MQ messages
		if (table instanceof ReposDependentObject) {
			// For a dependent table the lookup runs against its parent, which is loaded first when
			// it is not yet loaded; a load failure becomes SIP-10138 with the table name.
			ReposTableWithParentAdapter child = (ReposTableWithParentAdapter) table;
			if (child.getParentTable() == null) {
				try {
					child.loadParentTable(getConnectionData());
				} catch (ReposException re) {
					throw new SipRuntimeException("SIP-10138", new String[] {
							child.getPhysicalName() }, null, re);
				}
			}			
			table = ((ReposDependentObject)table).getParentTable();
		}
		
		// Only a base object with cross-reference enabled can be looked up; every other table
		// returns null without a query.
		if (table.getType().equals(TableType.BASE_OBJECT)
				&& ((ReposBaseObject)table).isCrossReferenceEnabled()) {
			try {
				
				// A null or blank source key is rejected with SIP-10102 before any query is made.
				if (inputKey == null || inputKey.trim().equals("")) {
					throw new SipRuntimeException("SIP-10102");
				}
				
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				
				ObjectDataObject objectDataObject = (ObjectDataObject) dataAccessManager.loadDataObject(
						DataObjectType.OBJECT, new QueryCriteriaGetRowIdObjectFromXref(inputKey,
								table.getPhysicalName(), systemRowid, "S"));				
				// A matching cross-reference row yields its trimmed ROWID_OBJECT; no row gives
				// null.
				return objectDataObject == null ? null : ((String)objectDataObject.getColumnObject("ROWID_OBJECT")).trim();
			} catch (DataAccessException e) {
				throw new SipRuntimeException("SIP-10141", new String[] {
						table.getPhysicalName(), inputKey, "S" }, null, e);
			}
		} 
		return null;
	}
	
	/**
	 * Write NO_ACTION-type of events to the MQ framework. 
	 * @param connection the DB connection.
	 * @throws SQLException 
	 */
	protected void writeNoActionEvents(Connection connection, String rowidObject, String pkeySrcObject, Map outputs)
	throws SQLException {
		// The cross-reference table is named after the base object: the parent itself, or the
		// parent's own parent when the staging table feeds a dependent object.
		ReposTable parent = getStagingTable().getParentTable();
		String xrefTableName;
		if(parent instanceof ReposDependentObject) {
			xrefTableName = ((ReposTableWithParent)parent).getParentTable().getPhysicalName();
		} else {
			xrefTableName = parent.getPhysicalName();
		}
		xrefTableName += TableType.XREF.getTableSuffix();
		
		SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(
				getConnectionData().getDatabaseType());
		// Builds a database-specific next-value expression for the change sequence, so every
		// inserted row gets its own rowid_mq_data_change.
		String nextVal = helper.createSequenceNextValue("C_REPOS_MQ_DATA_CHG_SEQ");
			StringBuilder sb = new StringBuilder();
        // The system rowid is right-padded to ROWID_LENGTH, and the same padded value goes into
        // the select list and into the second WHERE parameter.
        String tgtRowidSystem = StringUtils.rightPad(getSystemRowid(), StringUtil.ROWID_LENGTH);
		// The interaction id is parsed only when it is non-empty; it selects which of the four
		// INSERT variants is built.
		Long interactionId = null;
		if(cleansePutRequest.getInteractionId()!=null && cleansePutRequest.getInteractionId().length()>0)
			interactionId = new Long(cleansePutRequest.getInteractionId());
		
		String sql = null;
        Object[] sqlParameters = null;
        // Dependent-object events carry two extra related-key columns, both filled from
        // DEP_PKEY_SRC_OBJECT.
        if (parent instanceof ReposDependentObject) {
			if (interactionId==null){
				sb	.append("INSERT INTO C_REPOS_MQ_DATA_CHANGE").append(" (")
				.append("rowid_mq_data_change").append(", ")
				.append("CREATOR").append(", ")
				.append("ROWID_MQ_RULE").append(", ")
				.append("ROWID_TABLE").append(", ")
				.append("ROWID_OBJECT").append(", ")
				.append("CHANGE_TYPE").append(", ")
				.append("SRC_ROWID_SYSTEM").append(", ")
				.append("TGT_ROWID_SYSTEM").append(", ")
				.append("PKEY_SRC_OBJECT").append(", ")
				.append("SRC_PKEY_SRC_OBJECT").append(", ")
				.append("RELATED_PKEY_SRC_OBJECT").append(", ")
				.append("SRC_RELATED_PKEY_SRC_OBJECT").append(") ");
	
				// The select list is a MessageFormat pattern; sqlParameters below supply, in
				// order, the connected user, the padded system rowid, the source key and, for
				// dependents, the dependent key twice, with the interaction id last when present.
				sb	.append("select ").append(nextVal).append(", ")
					.append("'''{0}'''").append(", ")
					.append("a.rowid_mq_rule").append(", ")
					.append("a.rowid_table").append(", ")
					.append("xr.rowid_object").append(", ")
					.append("9").append(", ")
					.append("'''{1}'''").append(", ")
					.append("sr.rowid_system").append(", ")
					.append("'''{2}'''").append(", ")
					.append("xr.pkey_src_object").append(", ")
					.append("'''{3}'''").append(", ")
					.append("'''{4}''' ");
				sql = sb.toString();
				
        		// Each string is passed through prepareStringForSql before it is placed into the
        		// pattern.
        		sqlParameters = new Object[]{ helper.prepareStringForSql(getConnectionData().getConnectedUser().getUserName()),
						helper.prepareStringForSql(tgtRowidSystem),
						helper.prepareStringForSql(pkeySrcObject),
						helper.prepareStringForSql(getDepPkeySrc(outputs, null)),
						helper.prepareStringForSql(getDepPkeySrc(outputs, null)) };
				
			}
			else {
				sb	.append("INSERT INTO C_REPOS_MQ_DATA_CHANGE").append(" (")
				.append("rowid_mq_data_change").append(", ")
				.append("CREATOR").append(", ")
				.append("ROWID_MQ_RULE").append(", ")
				.append("ROWID_TABLE").append(", ")
				.append("ROWID_OBJECT").append(", ")
				.append("CHANGE_TYPE").append(", ")
				.append("SRC_ROWID_SYSTEM").append(", ")
				.append("TGT_ROWID_SYSTEM").append(", ")
				.append("PKEY_SRC_OBJECT").append(", ")
				.append("SRC_PKEY_SRC_OBJECT").append(", ")
				.append("RELATED_PKEY_SRC_OBJECT").append(", ")
				.append("SRC_RELATED_PKEY_SRC_OBJECT").append(", ")
				.append("INTERACTION_ID").append(") ");
	
				sb	.append("select ").append(nextVal).append(", ")
					.append("'''{0}'''").append(", ")
					.append("a.rowid_mq_rule").append(", ")
					.append("a.rowid_table").append(", ")
					.append("xr.rowid_object").append(", ")
					.append("9").append(", ")
					.append("'''{1}'''").append(", ")
					.append("sr.rowid_system").append(", ")
					.append("'''{2}'''").append(", ")
					.append("xr.pkey_src_object").append(", ")
					.append("'''{3}'''").append(", ")
					.append("'''{4}''', ")
					.append("{5} ");
				sql = sb.toString();
				
        		// The interaction id is inserted as its decimal string, without quotes.
        		sqlParameters =new Object[]{ helper.prepareStringForSql(getConnectionData().getConnectedUser().getUserName()),
						helper.prepareStringForSql(tgtRowidSystem),
						helper.prepareStringForSql(pkeySrcObject),
						helper.prepareStringForSql(getDepPkeySrc(outputs, null)),
						helper.prepareStringForSql(getDepPkeySrc(outputs, null)),
						interactionId.toString()};
			}
		} else{
			if (interactionId==null){
				sb	.append("INSERT INTO C_REPOS_MQ_DATA_CHANGE").append(" (")
					.append("rowid_mq_data_change").append(", ")
					.append("CREATOR").append(", ")
					.append("ROWID_MQ_RULE").append(", ")
					.append("ROWID_TABLE").append(", ")
					.append("ROWID_OBJECT").append(", ")
					.append("CHANGE_TYPE").append(", ")
					.append("SRC_ROWID_SYSTEM").append(", ")
					.append("TGT_ROWID_SYSTEM").append(", ")
					.append("PKEY_SRC_OBJECT").append(", ")
					.append("SRC_PKEY_SRC_OBJECT").append(") ");
		
				sb	.append("select ").append(nextVal).append(", ")
					.append("'''{0}'''").append(", ")
					.append("a.rowid_mq_rule").append(", ")
					.append("a.rowid_table").append(", ")
					.append("xr.rowid_object").append(", ")
					.append("9").append(", ")
					.append("'''{1}'''").append(", ")
					.append("sr.rowid_system").append(", ")
					.append("'''{2}'''").append(", ")
					.append("xr.pkey_src_object").append(" ");
		
				sql = sb.toString();
				
        		// The base-object variant without an interaction id needs only the user, the
        		// padded system rowid and the source key.
        		sqlParameters = new Object[]{
						helper.prepareStringForSql(getConnectionData().getConnectedUser().getUserName()),
						helper.prepareStringForSql(tgtRowidSystem),
						helper.prepareStringForSql(pkeySrcObject) };
			}
			else {
				sb	.append("INSERT INTO C_REPOS_MQ_DATA_CHANGE").append(" (")
					.append("rowid_mq_data_change").append(", ")
					.append("CREATOR").append(", ")
					.append("ROWID_MQ_RULE").append(", ")
					.append("ROWID_TABLE").append(", ")
					.append("ROWID_OBJECT").append(", ")
					.append("CHANGE_TYPE").append(", ")
					.append("SRC_ROWID_SYSTEM").append(", ")
					.append("TGT_ROWID_SYSTEM").append(", ")
					.append("PKEY_SRC_OBJECT").append(", ")
					.append("SRC_PKEY_SRC_OBJECT").append(", ")
					.append("INTERACTION_ID").append(") ");
		
				sb	.append("select ").append(nextVal).append(", ")
					.append("'''{0}'''").append(", ")
					.append("a.rowid_mq_rule").append(", ")
					.append("a.rowid_table").append(", ")
					.append("xr.rowid_object").append(", ")
					.append("9").append(", ")
					.append("'''{1}'''").append(", ")
					.append("sr.rowid_system").append(", ")
					.append("'''{2}'''").append(", ")
					.append("xr.pkey_src_object").append(", ")
					.append("{3} ");
		
				// This variant adds the interaction id after the three string parameters.
				sql = sb.toString();
				// use the MessageFormat class to fill in the unknowns
        		sqlParameters = new Object[]{
						helper.prepareStringForSql(getConnectionData().getConnectedUser().getUserName()),
						helper.prepareStringForSql(tgtRowidSystem),
						helper.prepareStringForSql(pkeySrcObject),
						interactionId.toString() };
			}
		}

		// Complete the SQL with a full from and where clause.
		
		sql = MessageFormat.format(sql, sqlParameters);
		// The FROM and WHERE text is appended after MessageFormat.format, so its question marks
		// remain JDBC parameters that executeSql binds.
		sb = new StringBuilder(sql);
		// One row is inserted for each combination of an MQ rule on the table, a rule-system
		// relation and a cross-reference row of the record that passes the indicator filters; the
		// subquery keeps only rules that also have a relation naming the request's system.
		sb	.append("from c_repos_mq_rule a, ")
			.append("c_repos_mq_rule_system_rel sr, ")
			.append(xrefTableName + " xr ")
			.append("where ")
			.append("a.rowid_mq_rule = sr.rowid_mq_rule ")
			.append("and a.rowid_table = ? ")
			.append("and sr.system_usage_type_ind = 1 ")
			.append("and a.trigger_on_no_action_ind = 1 ")			
			.append("and a.rowid_mq_rule in ")
			.append("  (select distinct rowid_mq_rule from c_repos_mq_rule_system_rel ")
			.append("   where system_usage_type_ind = 0 and rowid_system = ? ) ")			
			.append("and sr.rowid_system = xr.rowid_system ")
			.append("and xr.rowid_object = ?");
		sql = sb.toString();

		// This pads the parameter, which shadows the field of the same name, so the comparison
		// with xr.rowid_object uses ROWID_LENGTH characters.
		rowidObject = StringUtils.rightPad(rowidObject, StringUtil.ROWID_LENGTH);
		// The order of these values matches the three question marks: the staging parent's table
		// rowid, the padded system rowid, and the padded ROWID_OBJECT.
		Object[] paramSetNO_ACTION = new Object[] { getStagingTable().getParentRowId(), tgtRowidSystem, rowidObject };

		executeSql(connection, sql, paramSetNO_ACTION);
	}
	
	/**
	 * Cached after the first lookup, which is made by the record's object UID; when nothing is
	 * found the request fails with SIP-14213, so callers never get null back.
	 */
	private Mapping getMapping() {
		if (mapping == null) {
			mapping = getMapping(getConnectionData(), cleansePutRequest.getRecord().getQuanotroObjectUid());

			if (mapping == null) {
				throw new SipRuntimeException("SIP-14213",
					(Object) cleansePutRequest.getRecord().getQuanotroObjectUid(), (Object) null
				);
			}
		}
		return mapping;
	}

	/**
	 * Checks every staging column except SRC_ROWID and PKEY_SRC_OBJECT against the outputs, then
	 * checks LAST_UPDATE_DATE against the database clock.
	 */
	protected void validatePutColumns(DataAccessManager dataAccessManager, Map outputs)
	throws ReposException, DataAccessException {

		for (Iterator it = getStagingTable().getColumns().iterator(); it.hasNext();) {
			ReposColumn reposColumn = (ReposColumn) it.next();
			String physicalName = reposColumn.getPhysicalName();
			if (physicalName.equals("SRC_ROWID") || physicalName.equals("PKEY_SRC_OBJECT")) {
				// SRC_ROWID and PKEY_SRC_OBJECT are handled separately
				continue;
			}

			// A column with no entry in outputs reads as null here, so pruned columns are held to
			// the nullability rule.
			Object value = outputs.get(physicalName);
			
			// If the put is an update, and the column is read only, throw an exception
			String columnDisplayName = reposColumn.getDisplayName();
			// isUpdate returns false in this class, so the read-only rule applies only in a
			// subclass that overrides it.
			if (isUpdate() && reposColumn.isReadOnly()) {
				throw new SipRuntimeException("SIP-10103", (Object) columnDisplayName, (Object) null);
			}

			// A non-nullable staging column without a value fails with SIP-10165 and the column's
			// display name.
			if (value == null && !reposColumn.isNullable()) {
				throw new SipRuntimeException("SIP-10165", (Object) columnDisplayName, (Object) null);
			}
		}

		// Validate cleanse put date requirements.
		Date lastUpdateDate = (Date) outputs.get("LAST_UPDATE_DATE");
		
		// LAST_UPDATE_DATE is mandatory; process relies on this check before it builds the source
		// timestamp.
		if(lastUpdateDate == null) {
			throw new SipRuntimeException("SIP-10163");
		} else {
			ReposDatabaseVersionDataObject version = (ReposDatabaseVersionDataObject) dataAccessManager
				.loadDataObject(DataObjectType.DATABASE_VERSION);
			// The database time is shifted by the stored inter-system delta in seconds. For
			// example, with a database time of 12:00:00 and a delta of 30, any LAST_UPDATE_DATE
			// after 12:00:30 is rejected with SIP-10205.
			Date correctedDate = new Date(dataAccessManager.getDatabaseTime().getTime() 
					+ version.getInterSystemTimeDeltaSeconds().intValue() * 1000);
			if (lastUpdateDate.after(correctedDate)) {
				throw new SipRuntimeException("SIP-10205");
			}
		}
	}

	/**
	 * Returns true if this is an update, false if it is an insert.
	 */
	protected boolean isUpdate()
	{
		// This is the hook that validatePutColumns consults before it enforces read-only columns.
		return false;
	}
	
	/**
	 * Determines if a column should be included on the data value list sent to the DB or not.
	 */
	protected boolean includeData(ReposColumn column)
	{
		// Both getColumnRowIds and getDataValueList filter with this method, so a change here
		// alters both lists in step and keeps their positions aligned.
		if (column.isPrimaryKey()) {
			return false;
		}
		
		String colName = column.getPhysicalName(); 
		// RowID_Object cannot be sent to a dataObject
		if (colName.equals("SRC_ROWID") || colName.equals("ROWID_OBJECT") 
				|| colName.equals("LAST_UPDATE_DATE")) {
			// These columns travel outside the value list: ROWID_OBJECT in the instance key and
			// LAST_UPDATE_DATE as the source timestamp.
			return false;
		} else if (getStagingTable().getParentTable() instanceof ReposDependentObject
				&& (colName.equals("DEP_PKEY_SRC_OBJECT") || colName.equals("PKEY_SRC_OBJECT"))) {
			// For dependent objects both source keys are already carried in the instance key.
			return false;
		}
		
		return true;		
	}		
	
	/**
	 * Scans every function in every library for the mapping's function rowid without stopping at
	 * the first hit, so when rowids repeat the last match wins; no match at all fails with
	 * SIP-11076.
	 */
	private Function getMappingFunction(ConnectionData connectionData) throws ReposException {
		if (mappingFunction == null) {
			LibraryAdapter libraryAdapter = new LibraryAdapter();
			List libraries = libraryAdapter.loadLibraries(connectionData);
			for (Iterator it = libraries.iterator(); it.hasNext();) {
				FunctionLibrary library = (FunctionLibrary) it.next();
				for (Iterator itf = library.getFunctions().iterator(); itf.hasNext();) {
					Function function = (Function) itf.next();
					if (function.getRowid().equals(mapping.getFunctionRowid())) {
						mappingFunction = function;
					} 
				}
			}
			if (mappingFunction == null) {		
				throw new SipRuntimeException(
					"SIP-11076", 
					new Object[]{ mapping.getFunctionRowid(), mapping.getName() }, 
					"Couldn't find mapping function '" + mapping.getFunctionRowid() + "' for mapping '" + mapping.getName() + "'", null
				);
			}
		}
		return mappingFunction;
	}
	
	/**
	 * Loads the mapping's target table and casts it to a staging table; a repository failure is
	 * reported as SIP-14213 with the target table rowid.
	 */
	private ReposStagingTable getStagingTable() {
		if (stagingTable != null) {
			return stagingTable;
		}
		Mapping mapping = getMapping();
		
		try {
			stagingTable = (ReposStagingTable) ReposTable.getTableByRowId(getConnectionData(), mapping.getTargetTableRowid());
		} catch (ReposException re) {
			throw new SipRuntimeException(
				"SIP-14213", 
				new String[] { mapping.getTargetTableRowid() },
				null, re
			);
		}
		return stagingTable;
	}
	
	/**
	 * Loads the mapping's source table as the landing table; a repository failure becomes
	 * SIP-10200 with the source table rowid.
	 */
	private ReposLandingTable getLandingTable() {
		if (landingTable != null) {
			return landingTable;
		}
		Mapping mapping = getMapping();
		
	    try {
	    	landingTable = (ReposLandingTable) ReposTable.getTableByRowId(getConnectionData(), mapping.getSourceTableRowid());            
	    	log.debug("Landing Table Name:" + landingTable.getDisplayName());
	    } catch (ReposException e) {
	        throw new SipRuntimeException("SIP-10200", 
					new String[] { mapping.getSourceTableRowid() }, null, e);	    
	    }
		return landingTable;
	}
	
	/**
	 * A non-empty system name on the request is resolved through the inherited name lookup;
	 * otherwise the staging table's source system supplies the rowid. The result is cached.
	 */
	private String getSystemRowid() {
		if (systemRowid == null) {
			String systemName = cleansePutRequest.getSystemName();
			if (systemName != null && systemName.length() > 0) {
				systemRowid = getSystemRowid(systemName);
			}
			else {
				systemRowid = getStagingTable().getSourceSystem().getPrimaryKey();
			}
		}
		return systemRowid;
	}
	
	/**
	 * Mirrors getSystemRowid: the request's system name when it is non-empty, otherwise the name
	 * of the staging table's source system.
	 */
	private String getSystemName() {
		if (systemName == null) {
			String sysName = cleansePutRequest.getSystemName();
			if (sysName != null && sysName.length() > 0) {
				systemName = sysName;
			}
			else {
				systemName = getStagingTable().getSourceSystem().getName();
			}
		}
		return systemName;
	}
	
	/**
	 * Both getters resolve and cache their objects as a side effect, which process relies on
	 * before it cleanses.
	 */
	private void validateStagingAndLanding() {
		if (getLandingTable() == null) {
			throw new SipRuntimeException("SIP-10136");  
		}
		
		if (getMapping() == null) {
			throw new SipRuntimeException("SIP-10135");  
		}
	}	

	/**
	 * Every request field must name a physical column of the landing table, or SIP-10240 is thrown
	 * with the field and table names. When two fields share a name, the later one overwrites the
	 * earlier value.
	 */
	private Map getInputs() {
		Map inputs = new HashMap(); 

		for (Iterator it = cleansePutRequest.getRecord().getFields().iterator(); it.hasNext(); ) {
			Field field = (Field)it.next();
			String columnName = field.getName();

			// Make sure the provided mapping columns are all present.
			ReposColumn column = getLandingTable().getColumnByPhysicalName(columnName);
			if (column == null) {
				throw new SipRuntimeException("SIP-10240",
						(Object) new String[] { columnName, getLandingTable().getPhysicalName() }, (Object) null);
			}
			// Values are stored under the physical name reported by the landing column, not under
			// the raw field name.
			Object value = getValue(column, field.getValue());
			inputs.put(column.getPhysicalName(), value);
		}
		return inputs;
}
	
	/**
	 * Normalize the value to the column's type.
	 */
	private Object getValue(ReposColumn column, Object value) {
		// Converts one field value to the Java type of its landing column; null stays null in
		// every branch.
		if (value == null) {
			return null;
		}

		if (column.isDateType() ) {
			// A Date is kept but cut to whole seconds; for example, 12:00:00.750 has 750
			// subtracted and becomes 12:00:00.000.
			if (value instanceof Date) {
				// Drop milliseconds.
				long ms = ((Date)value).getTime(); 
				return new Date(ms - (ms % 1000));					
			}
			
			// Any other value is parsed with the date pattern from the internal properties; text
			// that does not parse fails with SIP-10104, naming the value, the column and the
			// pattern.
			AppProperties ap = AppProperties.getInstance("internal");
			String pattern = ap.getProperty("com.torsanor.cmx.server.api.DATE_FORMAT");
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
				return df.parse(value.toString());
			} catch (ParseException pe) {
				throw new SipRuntimeException("SIP-10104", new String[] { value.toString(),
						column.getDisplayName(), pattern }, null, pe);
			}
		}
		
		// An integer column takes a Number truncated to a long (3.9 becomes 3), a Boolean as 1 or
		// 0, or a parsed string; text such as 3.9 fails with SIP-10105.
		if (column.isIntegerType()) {
			if (value instanceof Number) {
				return new Long(((Number) value).longValue());
			} else if (value instanceof Boolean) {
				return new Long(((Boolean) value).booleanValue() ? 1 : 0);
			} 
			
			try {
				return new Long(value.toString());
			} catch (NumberFormatException nfe) {
				throw new SipRuntimeException("SIP-10105",
						new String[] { value.toString(), column.getDisplayName() }, null, nfe);
			}
		}
		
		// A numeric column takes a Number through its double value, a Boolean as 1 or 0, or the
		// exact BigDecimal parsed from the string; unparsable text fails with SIP-10105.
		if (column.isNumericType()) {
			if (value instanceof Number) {
				return BigDecimal.valueOf(((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				return new BigDecimal(((Boolean) value).booleanValue() ? 1 : 0);
			} 

			try {
				return new BigDecimal(value.toString());
			} catch (NumberFormatException nfe) {
				throw new SipRuntimeException("SIP-10105",
						new String[] { value.toString(), column.getDisplayName() }, null, nfe);
			}
		}

		// Empty strings are stored as null.
		String ret = value.toString();
		// Any other type becomes its string form, and an empty string is stored as null.
		ret = ret.length() == 0 ? null : ret;
		return ret;
	}
	
	/**
	 * Produces the parent-column rowids of the included staging columns present in outputs, each
	 * followed by a tilde, in staging column order; for two such columns with rowids r1 and r2 the
	 * result is r1~r2~. A null rowid leaves an empty slot.
	 */
	private String getColumnRowIds(Map outputs)
	throws ReposException {
		ReposStagingTable table = getStagingTable();
		List<ReposColumn> resultColumns = table.getColumns();
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < resultColumns.size(); i++) {
			ReposColumn col = resultColumns.get(i);			
			if (includeData(col) && outputs.containsKey(col.getPhysicalName())) {
				String colRowId = col.getParentColumn().getPrimaryKey();
				if(colRowId != null)
					sb.append(colRowId);
				sb.append('~');
			}
		}
		return sb.toString();
	}
	
	/**
	 * Walks the same columns with the same filter as getColumnRowIds, so that each value lines up
	 * with its column rowid. A key present with a null value gives an empty slot; for example,
	 * Smith and null give Smith~~.
	 */
	private String getDataValueList(Map outputs)
	throws ReposException {
		ReposStagingTable table = getStagingTable();
		List<ReposColumn> resultColumns = table.getColumns();
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < resultColumns.size(); i++){
			ReposColumn col = resultColumns.get(i);
			Object value = outputs.get(col.getPhysicalName());
			
			if (includeData(col) && outputs.containsKey(col.getPhysicalName())) {
				if(value != null)
					sb.append(formatOutput(col, value));
				
				sb.append('~');				
			}
		}
		return sb.toString();
	}	
	
	/**
	 * Formats an existing value as a string 
	 * @param stagingColumn the column in which the output goes
	 * @param value        the output
	 * @return             the value formatted as a string
	 * @throws ReposException 
	 */
	private String formatOutput(ReposColumn stagingColumn, Object value)
	throws ReposException {		
		// A string in a column with a lookup attached is padded to the lookup column's length when
		// that column is CHAR or NCHAR, and that branch returns without
		// prepareDataValueForPutCall; other strings go through prepareDataValueForPutCall.
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			// Pad CHAR/NCHAR values to the length of the lookup column.
			if (stagingColumn.hasLookupAttached()) {
				ReposColumn targetColumn = 
					ReposColumn.getColumn(getConnectionData(), stagingColumn.getMetaData().getLookupColumnRowId());
				DataType stagingDataType = targetColumn.getDataType();

	            if (stagingDataType.equals(DataType.CHAR) || stagingDataType.equals(DataType.NCHAR)) {
	                return StringUtil.pad((String) value, targetColumn.getDataLength());
	            }
        	}
			return DataLayerUtil.prepareDataValueForPutCall((String) value);
		} else if (value instanceof Date) {
			// Dates are written in day, abbreviated month, year and 24-hour time, using the US
			// locale.
			return dbDateFormatter.format((Date) value);
		}
		
		// In all other cases return the string version of the value.
		return value.toString();
	}
	
	/**
	 * The staging table's parent is loaded and cached as mainTable; a load failure gives
	 * SIP-10138, and a missing parent gives SIP-10139.
	 */
	protected ReposTable getDestTable() {
		if (mainTable != null) {
			return mainTable;
		}
		
		ReposStagingTable stagingTable = getStagingTable();
		
		try {
			stagingTable.loadParentTable(getConnectionData());
		} catch (ReposException re) {
			throw new SipRuntimeException("SIP-10138", new String[] {
					stagingTable.getPhysicalName() }, null, re);
		}
		
		ReposTable t = stagingTable.getParentTable();
		if(t == null) {
			throw new SipRuntimeException("SIP-10139");
		}
		mainTable = t;
		return t;
	}	
	
	/**
	 * Get the ROWID_OBJECT to use in the PUT call.
	 * @param outputs the cleansed data
	 * @return the ROWID_OBJECT, or <code>null</code> if not found.  
	 */
	protected String getRowidObject(Map outputs)
	{
		// Blank values count as missing, but a non-blank value is returned untrimmed.
		String rowidObject = (String)outputs.get("ROWID_OBJECT");
		if (rowidObject != null && rowidObject.trim().length() == 0) {
			rowidObject = null;
		}

        log.debug("getRowidObject: rowidObject="+rowidObject);
		
		return rowidObject;
	}	

	/**
	 * Gets the PKEY_SRC_OBJECT of a dependent object record from the cleansed data.
	 * @param outputs the output columns map
	 * @return the PKEY_SRC_OBJECT to use in the PUT call. Cannot be <code>null</code>. 
	 */
	protected String getPkeySrcObjectForDep(Map outputs)
	{
		// Dependent-object handling requires the base-object source key in the cleansed data; it
		// is never generated here.
		String pkeySrcObject = (String)outputs.get("PKEY_SRC_OBJECT");
		
		if (pkeySrcObject == null)
		{
			throw new SipRuntimeException("SIP-10203");
		}
		return pkeySrcObject;
	}
	
	/**
	 * The dependent key may be generated when the request asks for it and connection data is
	 * given; if it is still missing, SIP-10167 is thrown.
	 */
	protected String getDepPkeySrc(Map outputs, ConnectionData connectionData)
	{
		String depPkSrc = getOrGenerateKey(outputs, connectionData, cleansePutRequest.getGenerateSourceKey(), "DEP_PKEY_SRC_OBJECT");

		if (depPkSrc == null) {
			throw new SipRuntimeException("SIP-10167");
		}
		return depPkSrc;
	}	
	
	/**
	 * Filtered in mapping.
	 */
	private boolean filteredInMapping(ConnectionData connectionData,
			Connection connection, Map inputs) throws SQLException {
		// Runs only when the mapping has a non-blank SQL WHERE clause. The current input is
		// presented as a one-row derived table, the clause is applied to it, and an empty result
		// means the record is filtered out.
		boolean filtered = false;
		if (getMapping().getSqlWhereClause() != null
				&& getMapping().getSqlWhereClause().trim().length() > 0) {
            SqlStatementBuilderHelper helper = SqlBuilderFactory
                    .getSqlStatementBuilderHelper(connectionData.getDatabaseType());
            SelectStatementBuilder sqlStatement = null;
            // The subquery selects each landing column's value as a literal, aliased to the
            // column's physical name, so the mapping's clause can refer to landing columns by
            // name.
            SelectStatementBuilder sqlSubQuery = connectionData.createSelectStatementBuilder();

			// loop over the columns in the landing table, adding each in order to the SELECT list
			for (Iterator it = getLandingTable().getColumns().iterator(); it
					.hasNext();) {
				ReposColumn landingColumn = (ReposColumn) it.next();
				String landingColumnName = landingColumn.getPhysicalName();
				Object value = inputs.get(landingColumn.getPhysicalName());

                // A landing column with no input value is selected as an empty string literal
                // rather than SQL NULL.
                if (value == null) {
                    // substitute an empty string
                    sqlSubQuery.addToSelectList(new SystemColumn("''", landingColumnName));
                }
                else if (value instanceof Date) {
                    // Dates are rendered by the database-specific helper so that the literal
                    // compares as a date.
                    sqlSubQuery.addToSelectList(new SystemColumn(helper
                            .createDateRepresentation((Date) value), landingColumnName));
                }
                else if (value instanceof Number) {
                    sqlSubQuery.addToSelectList(new LiteralColumn((Number) value, landingColumnName));
                }
                else {
                    sqlSubQuery.addToSelectList(new LiteralColumn(value.toString(), landingColumnName));
                }
            }

            // construct the main query and execute it
            sqlStatement = connectionData.createSelectStatementBuilder();
            // The derived table is aliased temp. For example, a clause STATUS = 'A' applied to an
            // input STATUS of B returns no row, and the record is filtered.
            sqlStatement.addToFromList(sqlSubQuery, "temp");
            // The mapping clause is appended as raw SQL text after WHERE.
            String sql = sqlStatement.getSqlStatement() + " WHERE " + getMapping().getSqlWhereClause();
            log.debug("Mapping sql filter query: " + sql);

			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = connection.prepareStatement(sql);
				rs = ps.executeQuery();
				
				// Filtered out if no row matches the filter.
				filtered = !rs.next();
			} finally {
				// The statement and result set are closed even when the query fails.
				DBUtil.closeQuietly(null, ps, rs);
			}
		}
		return filtered;
	}

	/**
	 * Filtered by delta
	 */
	private boolean filteredByDelta(ConnectionData connectionData, Connection connection, Map inputs, Map outputs) throws ReposException, SQLException {
		
		// Lookup landing delta columns.
		boolean filtered = false;
		// Chooses the landing columns to compare according to the staging table's delta mode, then
		// looks for a previous-landing row with the same keys and matching values; finding one
		// marks the record as filtered.
		Set landingDeltaColumns = new HashSet();
		// Match DateColumnDelta with the delta detection date column.
		if (getStagingTable().isUsingDateColumnDeltaDetection()) {
			// In date-column mode only the landing columns that feed the staging delta date column
			// are compared.
			ReposColumn stagingColumn = getStagingTable().getDataColumnForDeltaDetection();
			getLandingColumnsForStagingColumn(connectionData, stagingColumn, landingDeltaColumns);

			// Match FullRowDelta or ColumnSetDelta with all columns or subset but not LAST_UPDATE_DATE.
		} else if (getStagingTable().isUsingFullRowDeltaDetection() || getStagingTable().isUsingColumnSetDeltaDetection()) {

			// Match FullRowDelta with all input columns.
			if (getStagingTable().isUsingFullRowDeltaDetection()) {
				// In full-row mode every input column is compared.
				landingDeltaColumns.addAll(inputs.keySet());

				// Match ColumnSetDelta subset of landing columns.
			} else if (getStagingTable().isUsingColumnSetDeltaDetection()) {
				// In column-set mode the landing sources of each configured delta column are
				// collected.
				Set landingColumns = new HashSet();
				for (Iterator it = getStagingTable().getColumnsForDeltaDetection().iterator(); it.hasNext();) {
					ReposColumn stagingColumn = (ReposColumn) it.next();
					getLandingColumnsForStagingColumn(connectionData, stagingColumn, landingColumns);
				}
				landingDeltaColumns.addAll(landingColumns);
			}

			// Remove LAST_UPDATE_DATE from the landing delta columns.
			Set lastUpdateDateColumns = new HashSet();
			// The landing sources of LAST_UPDATE_DATE are then removed, so a changed timestamp
			// alone does not make a full-row or column-set record count as new.
			ReposColumn stagingColumn = getStagingTable().getColumnByPhysicalName("LAST_UPDATE_DATE");
			getLandingColumnsForStagingColumn(connectionData, stagingColumn, lastUpdateDateColumns);
			landingDeltaColumns.removeAll(lastUpdateDateColumns);
		}
		
		// Use the landing delta columns for the OPL check.
		if (landingDeltaColumns.size() > 0) {
			// With no delta columns, for example when delta detection is off, no query runs and
			// nothing is filtered.
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM ").append(getStagingTable().getPhysicalName()).append(
					TableType.ONLINE_PREVIOUS_LANDING.getTableSuffix());
			sql.append(" WHERE ");
			// The row is matched on the source-key columns of the parent table kind: one for base
			// objects, two for dependent objects.
			String[] pkeyNames = getPkeyNames(getStagingTable().getParentTable());
			for(int i = 0; i < pkeyNames.length; i++) {
				if (i > 0) {
					sql.append(" AND ");
				}
				sql.append(pkeyNames[i]).append("=?");
			}

			// In date mode a stored value greater than or equal to the incoming one matches; for
			// example, a stored value of T and an incoming value of T or earlier finds the row, so
			// an input that is not newer is filtered. The other modes need equal values.
			String operator = getStagingTable().isUsingDateColumnDeltaDetection() ? ">=?" : "=?";
			for (Iterator it = landingDeltaColumns.iterator(); it.hasNext();) {
				String deltaColumnName = (String) it.next();
				Object value = inputs.get(deltaColumnName);
				// A null input becomes IS NULL with no question mark, and the binding loop below
				// skips the same value.
				sql.append(" AND ").append(deltaColumnName).append(value == null ? " IS NULL" : operator);
			}

			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = connection.prepareStatement(sql.toString());
				int index = 1;
				for (int i = 0; i < pkeyNames.length; i++) {
					// Key values come from the cleansed outputs, including any key generated
					// earlier in process.
					ps.setString(index++, (String)outputs.get(pkeyNames[i]));
				}
				for (Iterator it = landingDeltaColumns.iterator(); it.hasNext();) {
					String deltaColumnName = (String) it.next();
					Object value = inputs.get(deltaColumnName);
					// Both loops walk the same unchanged set, so the bind order matches the order
					// in which the conditions were appended.
					if (value instanceof Date) {
						ps.setTimestamp(index++, new Timestamp(((Date) value).getTime()));
					} else {
						// Null values are not bound, which matches the IS NULL conditions that
						// have no marker.
						if(value != null)
							ps.setObject(index++, value);
					}
				}
				rs = ps.executeQuery();
				// Any matching row means the same values were already landed, so the record is
				// filtered.
				filtered = rs.next();
			} finally {
				DBUtil.closeQuietly(null, ps, rs);
			}
		}
		
		return filtered;
	}
	
	/**
	 * Set the associated landing columns linked to a mapping for the provided staging column. 
	 * @param stagingColumn
	 * @param landingColumns set to populate.
	 * @throws ReposException
	 */
	private void getLandingColumnsForStagingColumn(ConnectionData connectionData,
			ReposColumn stagingColumn,
			Set landingColumns)
	throws ReposException {
		// Find outputParameter.
		String outputParameterId = 
			(String) getMapping().getColumnMappings().get(stagingColumn.getPrimaryKey().trim());

		// The column-mappings map links a staging column rowid to its function output and a
		// landing column rowid to its function input; the graph gives the components feeding that
		// output, each is mapped back to a landing column, and components that are not landing
		// columns are skipped.
		if (outputParameterId != null) {
			// Find inputs and join function.
			DataGraph dataGraph = getMappingFunction(connectionData).getDataGraph();
			List inputs = GraphUtil.getInputsForOutput(dataGraph, outputParameterId);
			for (Iterator it = inputs.iterator(); it.hasNext();) {
				String componentId = (String) it.next();
				String landingColumnId = getColumnIdFromComponent(componentId);
				ReposColumn landingColumn = getLandingTable().getColumnByRowId(landingColumnId);
				if (landingColumn != null) {
					landingColumns.add(landingColumn.getPhysicalName());
				}
			}
		}
	}
	
	/**
	 * Get the column ID from the component ID.
	 * @param componentId
	 * @return the landing column ID or "" if not found.
	 */
	private String getColumnIdFromComponent(String componentId) {
		// A linear reverse lookup in the column mappings returns the first key whose value equals
		// the component id; when none matches it returns an empty string, and callers skip
		// components whose landing column lookup gives null.
		Map inputs = getMapping().getColumnMappings();
		String ret = "";
		for (Iterator it = inputs.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Object value = inputs.get(key);
			if (value.equals(componentId)) {
				ret = key;
				break;
			}
		}
		return ret;
	}

	/**
	 * Source-key column names used for the previous-landing lookup, the delete and the inserts,
	 * chosen by the kind of parent table.
	 */
	private static String [] pkeyNamesBo = new String [] {"PKEY_SRC_OBJECT"};
	private static String [] pkeyNamesDep = new String [] {"PKEY_SRC_OBJECT", "DEP_PKEY_SRC_OBJECT"};
	/**
	 * Table kinds other than base and dependent objects get no key columns.
	 */
	private String [] getPkeyNames(ReposTable table) {
		if (table instanceof ReposBaseObject) {
			return pkeyNamesBo;
		} else if (table instanceof ReposDependentObject) {
			return pkeyNamesDep;
		} else {
			 return new String [] {};
		}
	}
	
	/**
	 * Insert the raw input data into the MRM tables.
	 * @param connection
	 * @param inputs the input data Map.
	 * @param outputs the output data Map.
	 * @throws SQLException
	 */
	private void saveInputs(Connection connection, Map inputs, Map outputs) throws SQLException {
		// Writes the typed input to the raw table and to the online-previous-landing table, with
		// the source-key columns placed before the input columns in both.
		ReposStagingTable table = getStagingTable();
		String tableName = table.getPhysicalName();
		StringBuffer landingColumns = new StringBuffer();
		StringBuffer landingValues = new StringBuffer();
		char separator = ',';
		// Arrays sized to the input count are filled in one pass over the key set, so each column
		// name and its value share an index.
		String [] columnNames = new String[inputs.size()];
		Object[] columnValues = new Object[inputs.size()];
		int count = 0;
		
		for (Iterator it = inputs.keySet().iterator(); it.hasNext();) {
			columnNames[count] = (String)it.next();
			columnValues[count] = inputs.get(columnNames[count]);
			// Only string values go through cleanStringForDatabase; other types are bound
			// unchanged.
			if (columnValues[count] instanceof String) {
				String processedValue = columnValues[count].toString();
				columnValues[count] = com.quanotro.common.util.StringUtil.cleanStringForDatabase(processedValue);
			}
			// Each input column is preceded by a comma because the key columns always come first
			// in the list.
			landingColumns.append(separator).append(columnNames[count]);
			landingValues.append(",?");
			count++;
		}
		
		String[] pkeyNames = getPkeyNames(table.getParentTable());
		StringBuffer pkeyColumns = new StringBuffer();
		StringBuffer pkeyValues = new StringBuffer();
		ArrayList sqlValues = new ArrayList();
		for(int i = 0; i < pkeyNames.length; i++) {
			if (i > 0) {
				pkeyColumns.append(',');
				pkeyValues.append(',');
			}
			pkeyColumns.append(pkeyNames[i]);
			pkeyValues.append('?');
			// Key values come from the cleansed outputs, not from the inputs, so generated keys
			// are stored too.
			sqlValues.add(outputs.get(pkeyNames[i]));
		}
		
		// The bound values follow the column order: keys first, then inputs. For one key and
		// inputs A and B the raw insert lists ONLINE_IND, PKEY_SRC_OBJECT, A and B, with values 1
		// and three markers.
		sqlValues.addAll(Arrays.asList(columnValues));
		// Insert data into raw table.
		if (!table.getRawDataRetentionUnit().equals(RawDataRetentionUnit.NONE)) {
			// The raw copy is skipped when the staging table's retention unit is NONE.
			StringBuffer stmtInsertRaw = new StringBuffer();
			stmtInsertRaw.append("INSERT INTO ").append(tableName).append(TableType.RAW.getTableSuffix());
			stmtInsertRaw.append(" (ONLINE_IND,").append(pkeyColumns).append(landingColumns).append(") VALUES(1,");
			stmtInsertRaw.append(pkeyValues).append(landingValues).append(")");
			executeSql(connection, stmtInsertRaw.toString(), sqlValues.toArray());
		}
		
		// Insert data into Online Previous Landing table.
		if (table.getDeltaType() != ReposStagingTable.DELTA_TYPE_NONE) {
			// When any delta type is set, the previous-landing rows for these keys are deleted and
			// the new input is inserted, so filteredByDelta later compares against the latest
			// input for each key.
			String opl = tableName + TableType.ONLINE_PREVIOUS_LANDING.getTableSuffix();
			Object [] sqlValuesDel = new Object[pkeyNames.length];
			
			// First delete any rows in the OPL table.
			StringBuffer stmtDeleteOPL = new StringBuffer();
			stmtDeleteOPL.append("DELETE FROM ").append(opl).append(" WHERE ");
			for(int i = 0; i < pkeyNames.length; i++) {
				if (i > 0) {
					stmtDeleteOPL.append(" AND ");
				}
				stmtDeleteOPL.append(pkeyNames[i]).append("=?");
				sqlValuesDel[i] = outputs.get(pkeyNames[i]);
			}
			// The delete binds only the key values, in the same order as its conditions.
			executeSql(connection, stmtDeleteOPL.toString(), sqlValuesDel);
			
			StringBuffer stmtInsertOPL = new StringBuffer();
			stmtInsertOPL.append("INSERT INTO ").append(opl);
			stmtInsertOPL.append(" (").append(pkeyColumns).append(landingColumns).append(") VALUES(");
			stmtInsertOPL.append(pkeyValues).append(landingValues).append(")");
			executeSql(connection, stmtInsertOPL.toString(), sqlValues.toArray());
		}
	}

	/**
	 * Binds the values to positions starting at 1: a null as a VARCHAR null, a Date as a
	 * Timestamp, anything else through setObject. The statement is closed whether or not the
	 * update succeeds.
	 */
	private void executeSql(Connection connection, String sql, Object[] valueList)
	throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(sql);
			for (int i = 0; i < valueList.length; i++) {
				Object value = valueList[i];

				if (value == null) {
					ps.setNull(1 + i, Types.VARCHAR);
				} else if (value instanceof Date) {
					ps.setTimestamp(1 + i, new Timestamp(((Date)value).getTime()));
				} else {
					ps.setObject(1 + i, value);
				}
			}
			ps.executeUpdate();
		} finally {
            DBUtil.closeQuietly(ps);
		}
	}
	
	/**
	 * Mark the request as succeeded.
	 * 
	 * @param cleansePutResponse the cleanse put response.
	 * @param rowIdObject the record's ROWID_OBJECT.
	 */
	private void markAsSucceededBO(CleansePutResponse cleansePutResponse, String rowIdObject, String pkeySrcObject, int sessionActionType)
	{
		// Creates the record key when it is missing and sets only the keys that are non-null, so a
		// null never overwrites a value already set.
		if (cleansePutResponse.getRecordKey() == null)
		{
			cleansePutResponse.setRecordKey(new RecordKey());
		}
		if (rowIdObject != null)
		{
			cleansePutResponse.getRecordKey().setRowid(rowIdObject);
		}
		if (pkeySrcObject != null)
		{
			cleansePutResponse.getRecordKey().setSourceKey(pkeySrcObject);
		}
		markAsSucceeded(cleansePutResponse, sessionActionType);
	}	

	/**
	 * The internal action code is converted to the response's action type by PutProcessor, and a
	 * fixed success message is set.
	 */
	private void markAsSucceeded(CleansePutResponse cleansePutResponse, int sessionActionType) {
		cleansePutResponse.setActionType(PutProcessor.transferActionType(sessionActionType));
		cleansePutResponse.setMessage("The CLEANSE PUT was processed successfully");
	}
	
	/**
	 * Mark as succeeded Dependent
	 * 
	 * @param cleansePutResponse the cleanse put response
	 * @param pkeySrcObject the PKEY_SRC_OBJECT of the base object
	 * @param depPkeySrcObject the DEP_PKEY_SRC_OBJECT returned by PUT cleanse, or <code>null</code>
	 */
	private void markAsSucceededDep(CleansePutResponse cleansePutResponse, String pkeySrcObject, String depPkeySrcObject, int sessionActionType)
	{
		// The base-object source key is always set, and the dependent key is trimmed and set only
		// when non-null.
		if (cleansePutResponse.getRecordKey() == null)
		{
			cleansePutResponse.setRecordKey(new RecordKey());
		}
		cleansePutResponse.getRecordKey().setSourceKey(pkeySrcObject);
		if (depPkeySrcObject != null)
		{
			cleansePutResponse.setDependentSourceKey(depPkeySrcObject.trim());
		}
		markAsSucceeded(cleansePutResponse, sessionActionType);
	}	
	
	/**
	 * Non-null outputs are always kept. A null output is kept only when its staging column is
	 * mapped and at least one landing column feeding it was sent in the request; a null that comes
	 * only from fields the caller did not send is dropped, which keeps that column out of the PUT
	 * lists.
	 */
	private Map pruneOutputs(ConnectionData connectionData, Map inputs, Map outputs) throws ReposException {
		Map myOutputs = new HashMap();
		DataGraph dataGraph = getMappingFunction(connectionData).getDataGraph();
		
		for (Iterator it = outputs.keySet().iterator(); it.hasNext();) {
			String stagTableColumnName= (String) it.next();
			Object value = outputs.get(stagTableColumnName);
			// A null output whose name does not match a staging column, or whose column has no
			// mapping, is dropped.
			if (value == null) {
				// Find outputParameter.
				ReposColumn stagingColumn = getStagingTable().getColumnByPhysicalName(stagTableColumnName);
				if (stagingColumn != null) {
					String outputParameterId = 
						(String) getMapping().getColumnMappings().get(stagingColumn.getPrimaryKey().trim());
	
					if (outputParameterId == null) {
						continue;
					}

					// Find inputs and join function.
					List myInputs = GraphUtil.getInputsForOutput(dataGraph, outputParameterId);
					for (Iterator j = myInputs.iterator(); j.hasNext();) {
						String componentId = (String) j.next();
						String landingColumnId = getColumnIdFromComponent(componentId);
						ReposColumn landingColumn = getLandingTable().getColumnByRowId(landingColumnId);
						// Skip components that are not landing columns
						if (landingColumn == null) {							
							// Graph components that are not landing columns do not decide whether
							// the output is kept.
							continue;							
						}
							// Include as output any column that corresponds to a PUT input.
						if (inputs.containsKey(landingColumn.getPhysicalName())) {
							// For example, a null LAST_NAME output is kept as an explicit null
							// when the request sent the landing field that feeds it.
							myOutputs.put(stagTableColumnName, value);
						} 
					}
				}
			} else {
				myOutputs.put(stagTableColumnName, value);
			}
		}
		return myOutputs;
	}	


}
