package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.HubStateIndicator;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Data administration operations offered to clients through AdminDataRemote. Paging arguments are
 * not ordered the same way across methods: queryData takes startIndex then pageSize,
 * getColumnLookupValues takes limit then offset, and queryRelatedXrefRecords and
 * queryLinkedRecords take offset then limit. Check each signature before passing numbers.
 */
public interface AdminData
{
	/**
	 * Gets data.
	 * 
	 * @param connectionData
	 * @param query
	 *          the query for data
	 * @return a Result containing a QueryResults object showing the columns and rows for the query result
	 * @throws RemoteException
	 * @throws AccessException
	 */
	public Result getData(ConnectionData connectionData, SelectStatementBuilder query) throws RemoteException, AccessException, DataAccessException;

	/**
	 * Gets current page of data.
	 * 
	 * @param connectionData
	 * @param query
	 *          the query for data
	 * @param paging
	 *          the paging to be used
	 * @return current page of data
	 * @throws RemoteException
	 * @throws AccessException
	 * @throws DataAccessException
	 */
	public Result getData(ConnectionData connectionData, SelectStatementBuilder query, Paging paging) throws RemoteException, AccessException, DataAccessException;

	/**
	 * Variant that takes a separate queryConnectionData in addition to connectionData, in that
	 * order.
	 */
	public Result getData(ConnectionData connectionData, ConnectionData queryConnectionData, SelectStatementBuilder query, Paging paging) throws RemoteException, AccessException, DataAccessException;

	/**
	 * Gets data.
	 * 
	 * @param connectionData
	 * @param query
	 *          the query for data
	 * @param pak
	 * @param paging
	 *          the paging to be used
	 * @return the query results, set with the returned size of the visible page of rows
	 * @throws RemoteException
	 * @throws AccessException
	 */
	public Result getData(ConnectionData connectionData, SelectStatementBuilder query, ReposPackage pak, Paging paging) throws RemoteException, AccessException, DataAccessException;

	/**
	 * Gets data.
	 * 
	 * @param connectionData
	 *          the connection data
	 * @param query
	 *          the query for data
	 * @param pak the package definition specifying what data to return
	 * @param startIndex Result set start index.  If >= 0, then it is used
	 * @param pageSize Result set page size
	 * @param countRecords  If true, must be a fetch call 
	 * @return the query results, set with the returned size of the visible page of rows
	 * @throws RemoteException
	 * @throws AccessException
	 */
	public QueryResult queryData(ConnectionData connectionData, 
      SelectStatementBuilder query, 
      ReposPackage pak, 
      int startIndex,
      int pageSize,
      boolean countRecords) throws RemoteException, AccessException, DataAccessException;

	
	/**
	 * Gets data.
	 * 
	 * @param connData the connection data
	 * @param reposQuery  query 
	 * @param startIndex Result set start index.  If >= 0, then it is used
	 * @param pageSize Result set page size
	 * @param countRecords If true, must be a fetch call 
	 * @return the query results, set with the returned size of the visible page of rows
	 * @throws RemoteException
	 * @throws AccessException
	 */
	public QueryResult queryData(ConnectionData connData, ReposQuery reposQuery, int startIndex, int pageSize, boolean countRecords) throws RemoteException, AccessException, DataAccessException, ReposException;

	/**
	 * Count-only counterpart of getData for the same SelectStatementBuilder.
	 */
	public Result getDataCount(ConnectionData connectionData, SelectStatementBuilder query) throws RemoteException, AccessException, DataAccessException;

	/**
	 * Gets the staging table data for a given base table row.
	 * 
	 * @param connectionData
	 * @param baseTable
	 * @param stagingTable
	 * @param recordType
	 * @param paging
	 * @return
	 * @throws RemoteException
	 * @throws AccessException
	 */
	public Result getRawData(ConnectionData connectionData, ReposBaseObject baseTable, ReposStagingTable stagingTable, String recordType, Paging paging)
			throws RemoteException, AccessException, DataAccessException;

	public Result getStagingTables(ConnectionData connectionData, ReposBaseObject baseTable, String recordType) throws RemoteException, AccessException,
			ReposException;

	public Result getHistoryData(ConnectionData connectionData, ReposBaseObject baseTable, String recordType, ReposPackage pak, Paging paging) throws RemoteException,
			AccessException, DataAccessException;

	/**
	 * Gets merge history for the base record that has got this XREF record rolled up into.
	 * 
	 * @param connectionData
	 * @param baseTable
	 * @param xrefRecordKey
	 * @return
	 * @throws RemoteException
	 * @throws AccessException
	 * @throws DataAccessException
	 */
	public Result getMergeHistory(ConnectionData connectionData, ReposBaseObject baseTable, String xrefRecordKey) throws RemoteException, AccessException,
			DataAccessException;
	
	/**
	 * Single lookup column, paged by limit then offset. countWanted asks for a total as well.
	 */
	public QueryResult getColumnLookupValues(ConnectionData connectionData, ReposColumn lookupColumn, int limit, int offset, boolean countWanted) throws RemoteException, AccessException, DataAccessException;
	
	/**
	 * Array form for several lookup columns, with one shared limit and no offset. It returns an
	 * array of QueryResult.
	 */
	public QueryResult[] getColumnLookupValues(ConnectionData connectionData, ReposColumn[] lookupColumn, int limit) throws RemoteException, AccessException, DataAccessException;
	
	/**
	 * Like the single-column form, but the values are compared against prefix using the given
	 * ComparisonOperator.
	 */
	public QueryResult getColumnLookupValues(ConnectionData connectionData, ReposColumn lookupColumn, String prefix, ComparisonOperator operator, int limit, int offset, boolean countWanted) throws RemoteException, AccessException, DataAccessException;
	
	/**
	 * Returns a single data object for one column value instead of a QueryResult.
	 */
	public ObjectDataObject getColumnLookupValue(ConnectionData connectionData, ReposColumn lookupColumn, Object columnValue) throws RemoteException, AccessException, DataAccessException;
	
	public Result getTablesForDataAdmin(ConnectionData connectionData) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Takes offset before limit, unlike getColumnLookupValues. The connection parameter is named
	 * stConnData here.
	 */
	public QueryResult queryRelatedXrefRecords(ConnectionData stConnData, ReposPackage pak, String baseRecordKey, int offset, int limit, boolean countWanted, boolean activeOnly) throws RemoteException, AccessException, DataAccessException, ReposException;

	/**
	 * Also takes offset before limit.
	 */
	public QueryResult queryLinkedRecords(ConnectionData connectionData, ReposPackage pak, String recordType, int offset, int limit, boolean countWanted) throws RemoteException, AccessException, DataAccessException, ReposException;

	public Result getDataLineageInfo(ConnectionData connectionData, ReposBaseObject baseTable, String xrefRecordKey) throws RemoteException, AccessException, DataAccessException;
	
	public Result getXrefHistory(ConnectionData connectionData, ReposBaseObject baseTable, String baseRecordKey, Paging paging) throws RemoteException, AccessException, DataAccessException;

	public Result getDataXrefComparisonInfo(ConnectionData connectionData, ReposPackage pak, String baseTable, String xrefRecordKey) throws RemoteException, AccessException, DataAccessException, ReposException;
		
	/**
	 * The new row id comes back as a bare String, not wrapped in a Result.
	 */
	public String generateNewRowId(ConnectionData connectionData) throws RemoteException, AccessException, DataAccessException;
	
	public Result getBaseObjectByPkeySource(ConnectionData connectionData, ReposBaseObject baseTable, String pkey) throws RemoteException, AccessException, DataAccessException, ReposException;

	public Result getBaseObjectByRowIdXref(ConnectionData connectionData, ReposBaseObject baseTable, String baseTableRowId) throws RemoteException, AccessException, DataAccessException, ReposException;
	
	public Result getBvt(ConnectionData connectionData, String databaseName, List attributes, String special) throws RemoteException, AccessException, DataAccessException;
	
	/**
	 * Returns a BvtResult directly and declares no AccessException.
	 */
	public BvtResult getBvtResult(ConnectionData connectionData, ReposBaseObject baseObject, String baseObjectRowId) throws RemoteException, DataAccessException;
	
	public List getCustomFuncDataObjects(ConnectionData connData) throws RemoteException, DataAccessException;
	
	/**
	 * includeCustOnly is a String, not a boolean.
	 */
	public List getCustomFunctions(ConnectionData connData, String includeCustOnly) throws RemoteException, DataAccessException;
	
	public void executeFunction(ConnectionData connData, String functionName, String typefilter, String custfilter, String rowId, String fields, String[] parameters) throws RemoteException, DataAccessException, ReposException;
	
	public void linkRecords(ConnectionData connData, ReposBaseObject baseObject, String baseObjectRowId, String linkToBaseRowId, String linkMe) throws RemoteException, DataAccessException;
	
	public void unlinkRecords(ConnectionData connData, ReposBaseObject baseObject, String baseObjectRowId) throws RemoteException, DataAccessException;
	
	/**
	 * Same parameters as unlinkRecords; the two differ only by name, so choose the method
	 * deliberately.
	 */
	public void unlinkAllRecords(ConnectionData connData, ReposBaseObject baseObject, String baseObjectRowId) throws RemoteException, DataAccessException;
	
	public QueryResult getChain(ConnectionData connData, String baseObject, String baseObjectRowId, boolean getCount) throws RemoteException, DataAccessException;
	
	/**
	 * Declares plain Exception, so callers must catch Exception. The abstract modifier has no
	 * effect on an interface method.
	 */
	public abstract Result getDataComparison(ConnectionData connectionData, ReposPackage pak,String goldenPkey, String rowIdTable, boolean xref) throws RemoteException, Exception ;

	/**
	 * Here level is an int and comes after matchGroup. The other match tree methods take level as
	 * a String, and getOrigMatchTreeElementIndex puts level before matchGroup.
	 */
	public Result fetchOrigMatchTreeData(ConnectionData connectionData,	String matchTreeName, String matchGroup, int level, int offset, Paging paging, boolean countWanted) throws RemoteException, DataAccessException, AccessException;

	public Result getOrigMatchTreeElementIndex(ConnectionData connectionData, String matchTreeName, String level, String matchGroup, boolean countWanted) throws RemoteException, DataAccessException, AccessException;

	public Result getOrigMatchTreeLevelElementsCount(ConnectionData connectionData, String matchTreeName, String level, boolean countWanted) throws RemoteException, DataAccessException, AccessException;

	public Result getOrigMatchTreeElementParent(ConnectionData connectionData, String matchTreeName, String matchGroup, boolean countWanted) throws RemoteException, DataAccessException, AccessException;

	/**
	 * Takes baseTable then xrefTable, while getXRefForRowIdXref takes baseTable then xrefRowId.
	 * All three lookups pass table names as plain Strings.
	 */
	public Result getRowIdForRowIdXref(ConnectionData connectionData, String baseTable,	String xrefTable) throws RemoteException, DataAccessException, AccessException;

	public Result getXRefForRowId(ConnectionData connectionData, String xrefTable,	String xrefRowId) throws RemoteException, DataAccessException, AccessException;

	public Result getXRefForRowIdXref(ConnectionData connectionData, String baseTable, String xrefRowId) throws RemoteException, DataAccessException, AccessException;

	public Result getRuleInfo(ConnectionData connectionData,String rowId,String recordType, boolean fetchCount)throws RemoteException, DataAccessException, AccessException;

	/**
	 * Each promotion flag takes an array of row ids for one base object.
	 */
	public void flagBORecordsForPromotion(ConnectionData connData, ReposBaseObject reposBaseObject, String rowIds[]) throws RemoteException, DataAccessException, ReposException;

	public void flagXrefRecordsForPromotion(ConnectionData connData, ReposBaseObject reposBaseObject, String rowIds[]) throws RemoteException, DataAccessException, ReposException;
	
  /**
   * Unlike most methods here, this declares neither AccessException nor DataAccessException.
   */
  public boolean tableHasNonActiveRecords(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, ReposException;
	/** Lists the indexes for a table of this ORS for the user who is calling the API.
	 * 
	 * @param connectionData to Database
	 * @param table optional base table name, "" for none
	 * @return List of String arrays {tablename, indexname, uniqueness}, as a String Object array
	 * @throws RemoteException
	 * @throws SipException
	 */
	public List getUserIndexes(ConnectionData connectionData, String table) throws RemoteException, SipException;

	/** Inserts a key constraint definition in the ORS and the database (LONG RUNNING OPERATION)
	 * 1. check for constraint name already exists, throw exception
	 * 2. check all columns exist in given table, throw exception
	 * 3. check column combination is not already an index, throw exception
	 * 4. check there is no data that would cause a failure in creation of the index
	 * 5. create an index through an insert into, in the database.
	 * 6. insert constraint definition into the ORS
	 * The keyType name must recognise what was last modified and this is used for logging the
	 * modification in the ORS log.
	 * 
	 * @param connectionData to Database
	 * @param keyConstraint is constraint to be inserted
	 * @return is for testing the insert
	 * @throws RemoteException
	 * @throws SipException
	 */
	public ReposKeyConstraint insertKeyConstraint(ConnectionData connectionData, ReposKeyConstraint keyConstraint) throws RemoteException, SipException;

	/** Deletes a key constraint defintion from the ORS 
	 * 
	 * @param connectionData to Database
	 * @param keyConstraint must contain the (unique) name of the constraint to be deleted
	 * @throws RemoteException
	 * @throws SipException
	 */
	public void deleteKeyConstraint(ConnectionData connectionData, ReposKeyConstraint keyConstraint) throws RemoteException, SipException;
	
	/**
	 * Sets the hub state and related data - usually this is done when the key types were manually
         * reconfigured. Supports both base records and staging records.
	 * 
	 * @param connectionData
	 * @param tableObject
	 * @param keyType
	 * @param rowId
         * @param sourceKey
	 * @param hubState
	 * @throws RemoteException
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public void setHubState(ConnectionData connectionData, ReposBaseObject tableObject, KeyType keyType, String rowId, String sourceKey, HubStateIndicator hubState) throws RemoteException, DataAccessException, ReposException;

}
