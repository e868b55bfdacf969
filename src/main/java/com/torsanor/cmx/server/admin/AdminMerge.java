/*
 * Remote business interface for merge administration. It finds match-enabled base objects and
 * packages, assigns and lists unmerged, matched and on-hold records, merges and unmerges, and
 * changes the state of unmerged records. It also reads trust scores, chains, data comparisons and
 * the original match tree. The paged record queries take startRow and rowCount and return a
 * QueryResult. The five members that take a ReposBaseObject with a String array of row IDs return
 * a ConnectionData. The async merge and unmerge calls and the two bulk accept calls return a
 * Result and may throw ProcessLockedException.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.rmi.RemoteException;

public interface AdminMerge {
    Result getMatchEnabledBasedObjectsAndPackages(ConnectionData connectionData) throws RemoteException, MergeException, AccessException;

    Result getPackages(ConnectionData connectionData) throws RemoteException, MergeException, AccessException;

    Result getMergeReadySystems(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, MergeException, AccessException;

    /**
     * Assigns recordCount records of the package, among the rows of the query given (null: any), to the connected user.
     */
    ConnectionData assignUnmergedRecords(ConnectionData connectionData, ReposPackage reposPackage, int recordCount, String recordsToAssignQuery) throws RemoteException, MergeException, AccessException;

    /**
     * Takes a ReposBaseObject, not the ReposPackage used by assignUnmergedRecords.
     */
    ConnectionData clearAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, MergeException, AccessException;

    /**
     * startRow and rowCount choose the page; the trailing boolean appears on every paged query
     * here.
     */
    QueryResult getUnmergedRecords(ConnectionData connectionData, ReposPackage reposPackage, int startRow, int rowCount, boolean flag) throws RemoteException, MergeException, AccessException;

    /**
     * Returns a primitive count, whereas getAssignedUnmergedRecordsCount wraps its answer in a
     * Result.
     */
    long getUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, MergeException, AccessException;

    Result getAssignedUnmergedRecordsCount(ConnectionData connectionData, ReposPackage reposPackage) throws RemoteException, MergeException, AccessException;

    /**
     * Overload without a SelectStatementBuilder; both forms page with startRow and rowCount.
     */
    QueryResult getMatchedRecords(ConnectionData connectionData, ReposPackage reposPackage, String rowId, int startRow, int rowCount, boolean flag) throws RemoteException, MergeException, AccessException;

    QueryResult getMatchedRecords(ConnectionData connectionData, ReposPackage reposPackage, SelectStatementBuilder selectStatementBuilder, String rowId, int startRow, int rowCount, boolean flag) throws RemoteException, MergeException, AccessException;

    QueryResult getMatchedRecordsForMatchedRecord(ConnectionData connectionData, ReposPackage reposPackage, String rowId, int startRow, int rowCount, boolean flag) throws RemoteException, MergeException, AccessException;

    QueryResult getOnHoldRecords(ConnectionData connectionData, ReposPackage reposPackage, int startRow, int rowCount, boolean flag) throws RemoteException, MergeException, AccessException;

    /**
     * Takes a pair of row IDs, as getDataComparison and canUnmergeData also do.
     */
    Result getMergeInfo(ConnectionData connectionData, ReposPackage reposPackage, String firstRowId, String secondRowId) throws RemoteException, MergeException, AccessException;

    /**
     * Takes a single MergeInfo and returns a Result, whereas mergeData takes one MergeInfo plus an
     * array and returns a ConnectionData.
     */
    Result mergeDataAsync(ConnectionData connectionData, MergeInfo mergeInfo) throws RemoteException, MergeException, DataAccessException, AccessException, ProcessLockedException;

    ConnectionData mergeData(ConnectionData connectionData, MergeInfo mergeInfo, MergeInfo[] mergeInfos) throws RemoteException, MergeException, AccessException;

    ConnectionData acceptUnmergedRecord(ConnectionData connectionData, ReposBaseObject reposBaseObject, String[] rowIds) throws RemoteException, MergeException, AccessException;

    /**
     * Takes only the base object and no row IDs, as does acceptAllUnmergedRecords; both add
     * ProcessLockedException and DataAccessException.
     */
    Result acceptAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, MergeException, AccessException, ProcessLockedException, DataAccessException;

    Result acceptAllUnmergedRecords(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, MergeException, AccessException, ProcessLockedException, DataAccessException;

    ConnectionData resetUnmergedRecordAsNew(ConnectionData connectionData, ReposBaseObject reposBaseObject, String[] rowIds) throws RemoteException, MergeException, AccessException;

    ConnectionData requeueUnmergedRecordForMatching(ConnectionData connectionData, ReposBaseObject reposBaseObject, String[] rowIds) throws RemoteException, MergeException, AccessException;

    ConnectionData queuedRecordForMerge(ConnectionData connectionData, ReposBaseObject reposBaseObject, String[] rowIds) throws RemoteException, MergeException, AccessException;

    ConnectionData putUnmergedRecordOnHold(ConnectionData connectionData, ReposBaseObject reposBaseObject, String[] rowIds) throws RemoteException, MergeException, AccessException;

    /**
     * Declares ReposException and DataAccessException but not MergeException.
     */
    Result canUnmergeData(ConnectionData connectionData, ReposBaseObject reposBaseObject, String firstRowId, String secondRowId) throws RemoteException, AccessException, DataAccessException, ReposException;

    /**
     * Takes one rowId and a boolean, unlike the two row IDs of canUnmergeData.
     */
    Result unmergeDataAsync(ConnectionData connectionData, ReposBaseObject reposBaseObject, String rowId, boolean flag) throws RemoteException, MergeException, DataAccessException, AccessException, ProcessLockedException;

    Result getRelatedTableRowIds(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws RemoteException, AccessException, ReposException;

    /**
     * value is a String passed alongside the MergeInfo.
     */
    ConnectionData flagForAutoMerge(ConnectionData connectionData, MergeInfo mergeInfo, String value) throws RemoteException, MergeException, AccessException;

    /**
     * Locates the value by table name, row ID and column name, given as plain Strings, and returns
     * a float score.
     */
    float getBaseObjectTrustScore(ConnectionData connectionData, String tableName, String rowId, String columnName) throws RemoteException, DataAccessException, ReposException;

    /**
     * Names the user by a String rather than a ReposUser, and declares no AccessException.
     */
    void reassignRecords(ConnectionData connectionData, String tableName, String[] rowIds, String userName) throws RemoteException, DataAccessException;

    QueryResult getChain(ConnectionData connectionData, String tableName, String rowId) throws RemoteException, DataAccessException;

    /**
     * Declares plain Exception, so callers must handle any checked exception.
     */
    Result getDataComparison(ConnectionData connectionData, ReposPackage reposPackage, String firstRowId, String secondRowId) throws RemoteException, Exception;

    /**
     * Each original-match-tree member locates its node by table name and row ID; this one also
     * takes a level, an index and a Paging.
     */
    Result fetchOrigMatchTreeData(ConnectionData connectionData, String tableName, String rowId, int level, int index, Paging paging) throws RemoteException, DataAccessException, AccessException;

    Result getOrigMatchTreeElementIndex(ConnectionData connectionData, String tableName, String rowId, String parentRowId) throws RemoteException, DataAccessException, AccessException;

    Result getOrigMatchTreeLevelElementsCount(ConnectionData connectionData, String tableName, String rowId) throws RemoteException, DataAccessException, AccessException;

    Result getOrigMatchTreeElementParent(ConnectionData connectionData, String tableName, String rowId) throws RemoteException, DataAccessException, AccessException;

    /**
     * Looks up by table name and ruleId rather than by a row ID.
     */
    Result getRuleInfo(ConnectionData connectionData, String tableName, String ruleId) throws RemoteException, DataAccessException, AccessException;
}
