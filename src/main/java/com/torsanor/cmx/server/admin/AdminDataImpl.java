/*
 * Serves the administration client's data requests by forwarding each call to the data layer and
 * wrapping most payloads in a Result tied to the caller's ConnectionData. The data layer here
 * means mostly static Data and OriginalMatch methods, DataAccessManager execution objects and
 * ReposKeyConstraint. No method keeps state between calls: each builds whatever DataAccessManager
 * it needs from the ConnectionData it receives, and only the static logger is shared. Failures go
 * either through inherited handle methods, whose returned exception is thrown, or through local
 * catch blocks that log and rethrow. Some methods also wrap runtime exceptions in
 * DataAccessException. Promotion flagging for base object records first finds their pending
 * cross-reference rows and then flags those rows one at a time.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByPkeySourceObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByRowIdXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRelatedXrefRowids;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.originalMatch.OriginalMatch;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.customfunctions.api.CustomFunction;
import com.quanotro.mrm.customfunctions.dbadapters.CustomFunctionAdapter;
import com.quanotro.mrm.server.SipSessionBean;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Session Bean implementation for administration data features
 */
public class AdminDataImpl extends SipSessionBean implements AdminData {


    /**
     * Fixed so that serialized instances keep the same stream identity; changing it makes forms
     * serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 3803909862084939870L;

    /**
     * Shared by every instance; most local catch blocks below log through it with an empty
     * message, so only the exception's own text and stack trace are recorded.
     */
    private static Logger log = Logger.getLogger(AdminDataImpl.class);

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.util.database.sql.SelectStatementBuilder)
    */
    public Result getData(ConnectionData connectionData,
            SelectStatementBuilder selectStatement) throws AccessException,
            DataAccessException {
        // Delegates to the paged overload with a null Paging; Data.getData decides what a missing
        // paging means. That overload already converts its own failures, so anything caught here
        // has been through handleAccessDataAccess once already.
        try {
            return getData(connectionData, selectStatement, null);
        } catch (Throwable e) {
            // The handler builds the exception and this line throws it. Catching Throwable routes
            // Errors as well as checked and runtime exceptions through the same conversion.
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.util.database.sql.SelectStatementBuilder,
    *      com.torsanor.cmx.server.datalayer.Paging)
    */
    public Result getData(ConnectionData connectionData,
            SelectStatementBuilder selectStatement, Paging paging)
            throws AccessException, DataAccessException {
        try {
            // Result pairs the fetched data with the same ConnectionData that ran the query.
            return new Result(connectionData, Data.getData(connectionData,
                    selectStatement, paging));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.util.database.sql.SelectStatementBuilder,
    *      com.torsanor.cmx.server.datalayer.Paging)
    */
    public Result getData(ConnectionData connectionData,
            ConnectionData specificConnection,
            SelectStatementBuilder selectStatement, Paging paging)
            throws AccessException, DataAccessException {
        try {
            // The two connections play different roles: specificConnection runs the generic query,
            // while connectionData is only attached to the returned Result.
            return new Result(connectionData, Data.getGenericData(
                    specificConnection, selectStatement, paging));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.util.database.sql.SelectStatementBuilder,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposPackage,
    *      com.torsanor.cmx.server.datalayer.Paging)
    */
    public Result getData(ConnectionData connectionData,
            SelectStatementBuilder selectStatement,
            ReposPackage packageInQuery, Paging paging)
            throws AccessException, DataAccessException {
        try {
            // Same as the paged read above, but the query is resolved against packageInQuery,
            // which Data uses to interpret the selected columns.
            return new Result(connectionData, Data.getData(connectionData,
                    selectStatement, packageInQuery, paging));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#queryData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.util.database.sql.SelectStatementBuilder,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposPackage,
    *      int, int, boolean)
    */
    public QueryResult queryData(ConnectionData connectionData,
            SelectStatementBuilder selectStatement,
            ReposPackage packageInQuery, int firstToGet, int count,
            boolean needTotal) throws AccessException, DataAccessException {
        try {
            // Returns Data's QueryResult directly, with no Result wrapper; firstToGet, count and
            // needTotal are passed through and interpreted by Data.queryData.
            return Data.queryData(connectionData, selectStatement,
                    packageInQuery, firstToGet, count, needTotal);
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#queryData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.query.ReposQuery, int,
    *      int, boolean)
    */
    public QueryResult queryData(ConnectionData connectionData,
            ReposQuery query, int firstToGet, int count, boolean needTotal)
            throws AccessException, DataAccessException, ReposException {
        try {
            // Here the saved ReposQuery runs itself against the connection. The ReposException
            // catch must come before the Throwable one so that repository errors reach
            // handleReposException instead of the generic access conversion.
            return query.queryData(connectionData, firstToGet, count,
                    needTotal);
        } catch (ReposException e) {
            throw handleReposException(e);
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getDataCount(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.util.database.sql.SelectStatementBuilder)
    */
    public Result getDataCount(ConnectionData connectionData,
            SelectStatementBuilder selectStatement) throws AccessException,
            DataAccessException {
        try {
            // The int count is boxed into an Integer so it can travel as the Result payload.
            return new Result(connectionData, new Integer(Data.getDataCount(
                    connectionData, selectStatement)));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getRawData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable,
    *      java.lang.String, com.torsanor.cmx.server.datalayer.Paging)
    */
    public Result getRawData(ConnectionData connectionData,
            ReposBaseObject baseObject, ReposStagingTable stagingTable,
            String sourceRecordPkey, Paging paging) throws AccessException,
            DataAccessException {
        try {
            return new Result(connectionData, Data.getRawData(connectionData,
                    baseObject, stagingTable, sourceRecordPkey, paging));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getStagingTables(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject,
    *      java.lang.String)
    */
    public Result getStagingTables(ConnectionData connectionData,
            ReposBaseObject baseObject, String systemName)
            throws AccessException, ReposException {
        try {

            List stagingTables = new ArrayList();
            // loadStagingTables must run first, because getStagingTables reads the map it fills
            // for this base object; only the map's values are walked and its keys are ignored.
            baseObject.loadStagingTables(connectionData);
            Iterator stagingTablesIterator = baseObject.getStagingTables()
                    .values().iterator();
            while (stagingTablesIterator.hasNext()) {
                ReposStagingTable aStagingTable = (ReposStagingTable) stagingTablesIterator
                        .next();
                // Keeps only tables whose source system name equals systemName exactly, case
                // included. A null systemName matches nothing and yields an empty list, and a
                // staging table with no source system throws NullPointerException into the
                // Throwable catch. Example: tables fed by systems A, B and A with systemName "A"
                // give a list of two, in the map's iteration order.
                if (aStagingTable.getSourceSystem().getName().equals(
                        systemName)) {
                    stagingTables.add(aStagingTable);
                }
            }
            // An empty list is still wrapped and returned; no match is not treated as an error.
            return new Result(connectionData, stagingTables);
        } catch (ReposException e) {
            throw handleReposException(e);
        } catch (Throwable e) {
            // Non-repository failures go to handleAccessException here, in line with the declared
            // AccessException and ReposException.
            throw handleAccessException(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getHistoryData(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject,
    *      java.lang.String, com.torsanor.cmx.server.datalayer.repository.table.ReposPackage,
    *      com.torsanor.cmx.server.datalayer.Paging)
    */
    public Result getHistoryData(ConnectionData connectionData,
            ReposBaseObject baseObject, String recordRowId,
            ReposPackage packageForQuery, Paging paging)
            throws AccessException, DataAccessException {
        try {
            // recordRowId picks the base object record and packageForQuery shapes the history
            // rows; paging is forwarded unchanged to Data.getHistoryData.
            return new Result(connectionData, Data.getHistoryData(
                    connectionData, baseObject, recordRowId, packageForQuery,
                    paging));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getMergeHistory(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject,
    *      java.lang.String)
    */
    public Result getMergeHistory(ConnectionData connectionData,
            ReposBaseObject baseObject, String recordRowId)
            throws AccessException, DataAccessException {
        try {
            // No paging is passed, so Data.getMergeHistory decides how many merge entries come
            // back for the record.
            return new Result(connectionData, Data.getMergeHistory(
                    connectionData, baseObject, recordRowId));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /**
     * Unfiltered case of the lookup query: null query text and null operator are passed to the
     * same Data method that the filtered overload below uses.
     */
    public QueryResult getColumnLookupValues(ConnectionData connectionData,
            ReposColumn columnWithLookup, int start, int count,
            boolean needTotal) throws AccessException, DataAccessException {
        try {
            return Data.getColumnLookupValues(connectionData,
                    columnWithLookup, null, null, start, count, needTotal);
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /**
     * Batch form for several lookup columns in one call; count is a single limit shared by all of
     * them, and the array comes straight from Data.
     */
    public QueryResult[] getColumnLookupValues(ConnectionData connectionData,
            ReposColumn[] columnsWithLookup, int count)
            throws AccessException, DataAccessException {
        try {
            return Data.getColumnLookupValues(connectionData,
                    columnsWithLookup, count);
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getColumnLookupValues(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposColumn,
    *      java.lang.String, com.torsanor.util.database.sql.ComparisonOperator,
    *      int, int, boolean)
    */
    public QueryResult getColumnLookupValues(ConnectionData connectionData,
            ReposColumn columnWithLookup, String query,
            ComparisonOperator operator, int start, int count,
            boolean needTotal) throws AccessException, DataAccessException {
        try {
            // query and operator form the filter on lookup values; start, count and needTotal are
            // forwarded as the window.
            return Data.getColumnLookupValues(connectionData,
                    columnWithLookup, query, operator, start, count, needTotal);
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getColumnLookupValue(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposColumn,
    *      java.lang.Object)
    */
    public ObjectDataObject getColumnLookupValue(ConnectionData connectionData,
            ReposColumn columnWithLookup, Object value)
            throws AccessException, DataAccessException {
        try {
            // Resolves one stored value of the column to its lookup row; the ObjectDataObject is
            // returned without a Result wrapper.
            return Data.getColumnLookupValue(connectionData,
                    columnWithLookup, value);
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getTablesForDataAdmin(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
    public Result getTablesForDataAdmin(ConnectionData connectionData)
            throws AccessException, ReposException {
        try {
            // Failures go through handleAccessRepos, in line with the declared AccessException and
            // ReposException.
            return new Result(connectionData, Data
                    .getTablesForDataAdmin(connectionData));
        } catch (Throwable e) {
            throw handleAccessRepos(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#queryRelatedXrefRecords(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposPackage, java.lang.String,
    *      int, int, boolean, boolean)
    */
    public QueryResult queryRelatedXrefRecords(ConnectionData connectionData,
            ReposPackage reposPackage, String recordRowId, int start,
            int count, boolean needTotal, boolean fetchPendingRecords)
            throws AccessException, DataAccessException, ReposException {
        try {
            // fetchPendingRecords is forwarded unchanged with the paging window. This query and
            // the linked-record query can fail in three declared ways, so both use
            // handleAccessDataAccessRepos.
            return Data.queryRelatedXrefRecords(connectionData,
                    reposPackage, recordRowId, start, count, needTotal,
                    fetchPendingRecords);
        } catch (Throwable e) {
            throw handleAccessDataAccessRepos(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#queryLinkedRecords(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposPackage, java.lang.String,
    *      int, int, boolean)
    */
    public QueryResult queryLinkedRecords(ConnectionData connectionData,
            ReposPackage reposPackage, String recordRowId, int start,
            int count, boolean needTotal) throws AccessException,
            DataAccessException, ReposException {
        try {
            return Data.queryLinkedRecords(connectionData, reposPackage,
                    recordRowId, start, count, needTotal);
        } catch (Throwable e) {
            throw handleAccessDataAccessRepos(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getXrefHistory(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String,
    *      com.torsanor.cmx.server.datalayer.Paging)
    */
    public Result getXrefHistory(ConnectionData connectionData,
            ReposBaseObject baseObject, String xrefRowId, Paging paging)
            throws AccessException, DataAccessException {
        try {
            // Reads the history of one cross-reference row, identified by xrefRowId, with paging
            // forwarded to Data.
            return new Result(connectionData, Data.getXrefHistory(
                    connectionData, baseObject, xrefRowId, paging));
        } catch (Throwable e) {
            throw handleAccessDataAccess(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getDataXrefComparisonInfo(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposPackage, java.lang.String,
    *      java.lang.String)
    */
    public Result getDataXrefComparisonInfo(ConnectionData connectionData,
            ReposPackage packageForBaseObject, String baseObjectRecordRowId,
            String xrefRecordRowId) throws AccessException,
            DataAccessException, ReposException {
        try {
            // Takes the row ids of one base object record and one cross-reference record, both
            // read through packageForBaseObject.
            return new Result(connectionData, Data
                    .getDataXrefComparisonInfo(connectionData,
                    packageForBaseObject, baseObjectRecordRowId,
                    xrefRecordRowId));
        } catch (Throwable e) {
            throw handleAccessDataAccessRepos(e);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getDataLineageInfo(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
    */
    public Result getDataLineageInfo(ConnectionData connectionData,
            ReposBaseObject baseObject, String recordRowId)
            throws AccessException, DataAccessException {
        // Exceptions are handled locally. The two declared checked types are logged and rethrown
        // unchanged, and runtime exceptions are logged and wrapped in DataAccessException. Errors
        // are not caught and pass up unlogged.
        try {
            return new Result(connectionData, Data.getDataLineageInfo(
                    connectionData, baseObject, recordRowId));
        } catch (AccessException e) {
            log.error("", e);
            throw e;
        } catch (DataAccessException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new DataAccessException(e, "Couldn't get data lineage info.");
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#generateNewRowId(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
    public String generateNewRowId(ConnectionData connectionData)
            throws AccessException, DataAccessException {
        try {
            // Only DataAccessException and runtime exceptions are caught, so an AccessException
            // from Data passes through without being logged.
            return Data.generateNewRowId(connectionData);
        } catch (DataAccessException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new DataAccessException(e, "Couldn't generate new id");
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getBaseObjectByPkeySource(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
    */
    public Result getBaseObjectByPkeySource(ConnectionData connectionData,
            ReposBaseObject baseObject, String pkeySource)
            throws AccessException, DataAccessException, ReposException {
        try {
            // A fresh DataAccessManager is built for each call from the caller's connection;
            // nothing is cached on the bean.
            DataAccessManager dataAccessManager = new DataAccessManager(
                    connectionData);
            // Loads one OBJECT row by its source key. The criteria need both the base object and
            // the metadata of its cross-reference table, which is fetched through the connection
            // first.
            ObjectDataObject baseObjectRecord = (ObjectDataObject) dataAccessManager
                    .loadDataObject(DataObjectType.OBJECT,
                    new QueryCriteriaBaseObjectByPkeySourceObject(
                            baseObject, baseObject
                            .getCrossReferenceTable(connectionData)
                            .getMetaData(), pkeySource));
            // When nothing matches, the null from loadDataObject is wrapped in the Result as is,
            // so callers must check for a null payload. A found record is given the physical name
            // of the base object's primary key column.
            if (baseObjectRecord != null)
                baseObjectRecord.setPrimaryKeyColumn(baseObject
                        .getPrimaryKeyColumn().getPhysicalName());
            return new Result(connectionData, baseObjectRecord);
        } catch (AccessException e) {
            log.error("", e);
            throw e;
        } catch (DataAccessException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            // Runtime failures are logged and wrapped, for example a NullPointerException when the
            // base object has no cross-reference table; the message text is shared with
            // getDataLineageInfo.
            throw new DataAccessException(e, "Couldn't get data lineage info.");
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getBaseObjectByRowIdXref(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
    */
    public Result getBaseObjectByRowIdXref(ConnectionData connectionData,
            ReposBaseObject baseObject, String rowIdXref)
            throws AccessException, DataAccessException, ReposException {
        try {
            // Same flow as getBaseObjectByPkeySource, but the record is found through one of its
            // cross-reference row ids instead of a source key.
            DataAccessManager dataAccessManager = new DataAccessManager(
                    connectionData);
            ObjectDataObject baseObjectRecord = (ObjectDataObject) dataAccessManager
                    .loadDataObject(DataObjectType.OBJECT,
                    new QueryCriteriaBaseObjectByRowIdXref(baseObject,
                            baseObject
                            .getCrossReferenceTable(connectionData)
                            .getMetaData(), rowIdXref));
            // A null lookup result skips the key-column setup and comes back as a Result with a
            // null payload.
            if (baseObjectRecord != null)
                baseObjectRecord.setPrimaryKeyColumn(baseObject
                        .getPrimaryKeyColumn().getPhysicalName());
            return new Result(connectionData, baseObjectRecord);
        } catch (AccessException e) {
            log.error("", e);
            throw e;
        } catch (DataAccessException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new DataAccessException(e, "Couldn't get data lineage info.");
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getBvt(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      java.lang.String, java.util.List, java.lang.String)
    */
    public Result getBvt(ConnectionData connectionData, String rowidTable,
            List systems, String rowidObject) throws AccessException,
            DataAccessException {
        // No try block: any exception from Data.getBvt, declared or runtime, leaves this method
        // unlogged and unconverted.
        List list = Data.getBvt(connectionData, rowidTable, systems,
                rowidObject);
        return new Result(connectionData, list);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.torsanor.cmx.server.admin.AdminData#getBvtResult(com.torsanor.cmx.server.datalayer.ConnectionData,
    *      com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
    */
    public BvtResult getBvtResult(ConnectionData connectionData,
            ReposBaseObject baseObject, String rowIdObject)
            throws DataAccessException {
        try {
            // The trailing false is a fixed argument to Data.getBvtResult. Only
            // DataAccessException is caught, logged and rethrown, and the BvtResult is returned
            // without a Result wrapper.
            return Data.getBvtResult(connectionData, baseObject, rowIdObject,
                    false);
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Lists the stored custom GUI function definitions, ordered by FUNCTION_NAME.
     * DataAccessException is logged and rethrown, runtime exceptions are wrapped in
     * DataAccessException, and Errors are logged at fatal level and rethrown unchanged.
     */
    public List getCustomFuncDataObjects(ConnectionData connData)
            throws DataAccessException {
        try {
            QueryCriteriaOrderBy qryCrit = new QueryCriteriaOrderBy(
                    "FUNCTION_NAME", true);
            DataAccessManager dataAccessManager = new DataAccessManager(
                    connData);
            return dataAccessManager.loadDataObjects(
                    DataObjectType.CUSTOM_GUI_FUNCTION, qryCrit);
        } catch (DataAccessException ex) {
            log.error(
                    "Error getting list of Custom GUI Functions from DB.", ex);
            throw ex;
        } catch (RuntimeException ex) {
            String msg = "Error getting list of Custom GUI Functions from DB.";
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        } catch (Error err) {
            log.fatal("Error getting list of Custom GUI Functions from DB.",
                    err);
            throw err;
        }
    }

    /**
     * Returns the custom functions of the given type as CustomFunctionAdapter reads them. Both
     * caught kinds are only logged and then rethrown as they are, so the caller sees the original
     * exception.
     */
    public List getCustomFunctions(ConnectionData connectionData,
            String typeString) throws DataAccessException {
        try {
            return CustomFunctionAdapter.getCustomFunctions(connectionData,
                    typeString);
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        } catch (RuntimeException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Runs the server side of a custom GUI action for the selected records, in a fixed order. The
     * stored definition is looked up by actionId, turned into an executable CustomFunction, and
     * its properties are read. Only then is executeServer called with the connected user's
     * credentials and database id.
     */
    public void executeFunction(ConnectionData connectionData, String actionId,
            String baseObjectRowid, String baseObjectUid, String packageRowid,
            String packageUid, String[] recordIds) throws DataAccessException,
            ReposException {
        try {
            ReposCustomGuiFunctionDataObject dataObject = CustomFunctionAdapter
                    .getCustomFunction(connectionData, actionId);
            // An unknown actionId is an error. The ReposException thrown here is logged on this
            // line and again by the outer ReposException catch.
            if (dataObject == null) {
                log.error("Couldn't find action '" + actionId + "'");
                throw new ReposException("Couldn't find action '" + actionId
                        + "'");
            }
            CustomFunction function = CustomFunctionAdapter
                    .getCustomFunction(dataObject);
            // When the adapter yields no executable function for an existing definition, the
            // method returns quietly and nothing runs.
            if (function == null)
                return;
            // The cast requires the connection to be an AbstractConnectionData. Any other
            // implementation throws ClassCastException, which the outer RuntimeException catch
            // logs and rethrows.
            AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
            Properties properties = CustomFunctionAdapter.getProperties(
                    connectionData, actionId);
            // User name and given password are taken from the user bound to this connection at
            // call time.
            String username = abstractConnectionData.getConnectedUser()
                    .getUserName();
            String password = abstractConnectionData.getConnectedUser()
                    .getGivenPassword();
            String databaseId = abstractConnectionData.getDatabaseId();
            // Any exception from the function itself is logged and swallowed, so executeFunction
            // returns normally and the caller cannot tell that the action failed; only lookup and
            // setup failures reach the outer catches.
            try {
                function.executeServer(properties, username, password,
                        databaseId, baseObjectRowid, baseObjectUid,
                        packageRowid, packageUid, recordIds);
            } catch (Exception exc) {
                log.error("", exc);
            }
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        } catch (ReposException exc) {
            log.error("", exc);
            throw exc;
        } catch (RuntimeException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Links two base object records under the given match rule through Data. Only
     * DataAccessException is logged before being rethrown; other exceptions pass up unlogged.
     */
    public void linkRecords(ConnectionData connectionData,
            ReposBaseObject baseObject, String rowIdObject1,
            String rowIdObject2, String matchRuleId) throws DataAccessException {
        try {
            Data.linkRecords(connectionData, baseObject, rowIdObject1,
                    rowIdObject2, matchRuleId);
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Calls Data.unlinkRecords for one record; unlinkAllRecords below takes the same arguments but
     * calls Data.unlinkAllRecords.
     */
    public void unlinkRecords(ConnectionData connectionData,
            ReposBaseObject baseObject, String rowIdObject)
            throws DataAccessException {
        try {
            Data.unlinkRecords(connectionData, baseObject, rowIdObject);
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    public void unlinkAllRecords(ConnectionData connectionData,
            ReposBaseObject baseObject, String rowIdObject)
            throws DataAccessException {
        try {
            Data.unlinkAllRecords(connectionData, baseObject, rowIdObject);
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Returns the match chain for a leaf record. With isLink true, OriginalMatch.getChain is
     * called with the fixed flags false and true; otherwise the lookup goes through
     * getChainForRowIdXref.
     */
    public QueryResult getChain(ConnectionData connectionData,
            String baseObject, String leafRowId, boolean isLink)
            throws DataAccessException {
        try {
            if (isLink) {
                return OriginalMatch.getChain(connectionData, baseObject,
                        leafRowId, false, true);
            } else {
                return OriginalMatch.getChainForRowIdXref(connectionData,
                        baseObject, leafRowId);
            }
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Compares two records read through packageForBaseObject, passing a fixed false flag and
     * forwarding isLink. The method declares plain Exception, so anything OriginalMatch throws
     * reaches the caller, and only DataAccessException is logged first.
     */
    public Result getDataComparison(ConnectionData connectionData,
            ReposPackage packageForBaseObject, String sourceRecordRowId,
            String targetRecordRowId, boolean isLink) throws Exception {
        try {
            return new Result(connectionData, OriginalMatch.getDataComparison(
                    connectionData, packageForBaseObject, sourceRecordRowId,
                    targetRecordRowId, false, isLink));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * firstElementIndex, size and paging are all forwarded, and OriginalMatch.fetchData decides
     * how they combine to pick the slice of parent's children.
     */
    public Result fetchOrigMatchTreeData(ConnectionData connectionData,
            String baseObject, String parent, int firstElementIndex, int size,
            Paging paging, boolean isLink) throws DataAccessException,
            AccessException {
        try {
            return new Result(connectionData, OriginalMatch.fetchData(
                    connectionData, baseObject, parent, firstElementIndex,
                    size, paging, false, isLink));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Position of element under parent as computed by OriginalMatch; the fixed false flag matches
     * the other tree calls in this class.
     */
    public Result getOrigMatchTreeElementIndex(ConnectionData connectionData,
            String baseObject, String parent, String element, boolean isLink)
            throws DataAccessException, AccessException {
        try {
            return new Result(connectionData, OriginalMatch.getElementIndex(
                    connectionData, baseObject, parent, element, false, isLink));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Looks up the parent of element in the same tree, with the same fixed false flag and
     * forwarded isLink.
     */
    public Result getOrigMatchTreeElementParent(ConnectionData connectionData,
            String baseObject, String element, boolean isLink)
            throws DataAccessException, AccessException {
        try {
            return new Result(connectionData, OriginalMatch.getParent(
                    connectionData, baseObject, element, false, isLink));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * The element count is boxed into an Integer so it can be the Result payload.
     */
    public Result getOrigMatchTreeLevelElementsCount(
            ConnectionData connectionData, String baseObject, String parent,
            boolean isLink) throws DataAccessException, AccessException {
        try {
            return new Result(connectionData, new Integer(OriginalMatch
                    .getLevelElementsCount(connectionData, baseObject, parent,
                            false, isLink)));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * This and the next two methods translate between base object row ids and cross-reference row
     * ids, each through one OriginalMatch call wrapped in a Result.
     */
    public Result getRowIdForRowIdXref(ConnectionData connectionData,
            String baseObject, String rowIdXref) throws DataAccessException,
            AccessException {
        try {
            return new Result(connectionData, OriginalMatch
                    .getRowIdForRowIdXref(connectionData, baseObject,
                            rowIdXref));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    public Result getXRefForRowId(ConnectionData connectionData,
            String baseObject, String rowId) throws DataAccessException,
            AccessException {
        try {
            return new Result(connectionData, OriginalMatch.getXRefForRowId(
                    connectionData, baseObject, rowId));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    public Result getXRefForRowIdXref(ConnectionData connectionData,
            String baseObject, String rowIdXref) throws DataAccessException,
            AccessException {
        try {
            return new Result(connectionData, OriginalMatch.getXRefForRowIdXref(
                    connectionData, baseObject, rowIdXref));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Rule details for the leaf record, with the same fixed false flag and forwarded isLink as the
     * chain lookup above.
     */
    public Result getRuleInfo(ConnectionData connectionData, String baseObject,
            String leafRowId, boolean isLink) throws DataAccessException,
            AccessException {
        try {
            return new Result(connectionData, OriginalMatch.getRuleInfo(
                    connectionData, baseObject, leafRowId, false, isLink));
        } catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
    }

    /**
     * Flags base object records for promotion through their cross-reference rows. For each base
     * row id, its PENDING cross-reference rows are loaded and their ROWID_XREF values passed to
     * flagXrefRecordsForPromotion. Records run in array order, and each one is flagged before the
     * next is queried; this method does nothing to undo work already done for earlier records when
     * a later one fails.
     */
    public void flagBORecordsForPromotion(ConnectionData connectionData, ReposBaseObject baseObject, String[] rowids)
            throws DataAccessException, ReposException {
        //Find list of xref related to base object records

        //Create a dam and for each xref flag it for execution.
        DataAccessManager dam = new DataAccessManager(connectionData);
        // An empty rowids array does nothing, and a null array throws NullPointerException.
        for (int i=0; i<rowids.length; i++) {
            String rowid = rowids[i];
            // The criteria select the cross-reference rows of one base record by table physical
            // name and row id, limited to HubStateIndicator.PENDING.
            QueryCriteria criteria = new QueryCriteriaRelatedXrefRowids
                    (baseObject.getPhysicalName(),
                            rowid,
                            HubStateIndicator.PENDING);
            List<ObjectDataObject> xrefResults = (List<ObjectDataObject>)dam.loadDataObjects(
                DataObjectType.OBJECT,
                criteria);
            // The array is sized from the result list, so a record without pending rows gives a
            // zero-length array and nothing is flagged for it. Example: rowid 10 with pending
            // cross-reference rows 101 and 102 yields {"101", "102"}.
            String xrefRowids[] = new String[xrefResults.size()];
            int j = 0;
            for (ObjectDataObject dataObject : xrefResults) {
                // Every returned row must carry ROWID_XREF; a null value throws
                // NullPointerException on toString.
                xrefRowids[j++] = (dataObject.getColumnObject("ROWID_XREF")).toString();
            }
            try {
                // Each call builds its own DataAccessManager inside flagXrefRecordsForPromotion;
                // dam here serves only the lookups.
                flagXrefRecordsForPromotion(connectionData, baseObject, xrefRowids);
            } catch (ReposException e) {
                log.error(e);
                throw e;
            }
        }

    }

    /**
     * Flags each given cross-reference row for promotion with one reused execution object. The
     * cross-reference table and user name are set once; then for each row id only the row id is
     * replaced before the object is executed again.
     */
    public void flagXrefRecordsForPromotion(ConnectionData connectionData, ReposBaseObject baseObject, String[] rowidXrefs)
            throws DataAccessException, ReposException {
        DataAccessManager dam = new DataAccessManager(connectionData);
        try {
            // The created object is cast to the flag-for-promote type that FLAG_FOR_PROMOTE
            // requests.
            ExecutionObjectFlagForPromote flagForPromoteExecutionObject = (ExecutionObjectFlagForPromote)dam.createExecutionObject(ExecutionObjectType.FLAG_FOR_PROMOTE);
            flagForPromoteExecutionObject.setXrefTable(baseObject.getCrossReferenceTable(connectionData));
            flagForPromoteExecutionObject.setUserName(connectionData.getConnectedUser().getUserName());
            // Row ids are executed one at a time in array order, each after its setter call. An
            // empty array creates the object but executes nothing.
            for (int i=0; i<rowidXrefs.length; i++ ) {
                flagForPromoteExecutionObject.setRowidXref(rowidXrefs[i]);
                dam.execute(flagForPromoteExecutionObject);
            }
        } catch (ReposException e) {
            log.error(e);
            throw e;
        } catch (DataAccessException e) {
            log.error(e);
            throw e;
        } catch (SipRuntimeException e) {
            log.error(e);
            throw e;
        }
    }

    /**
     * Straight delegate to the base object, which runs the check on the given connection.
     */
    public boolean tableHasNonActiveRecords(ConnectionData connectionData, ReposBaseObject baseObject)
            throws ReposException {
        return baseObject.hasNonActiveRecords(connectionData);
    }
    
    /**
     * Loads the user-defined indexes of a table by its row id, then fills in their table objects.
     * The second step works on the same list, so it has to come after the first. Any Exception
     * goes through handleException.
     */
    @Override
    public List getUserIndexes(ConnectionData connectionData, String rowidTable) throws SipException {
        try {
            List constraints;
            constraints = ReposKeyConstraint.getUserIndexes(connectionData, rowidTable);
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
            return constraints;
        } catch (Exception e) {
            throw handleException(e);
        }
    }

    /**
     * Checks a new key constraint against the constraints already on its table, then commits it
     * and returns the same object. It fails when the new constraint has one column that carries a
     * primary key. It also fails when an existing index covers exactly the same set of columns.
     */
    @Override
    public ReposKeyConstraint insertKeyConstraint(ConnectionData connectionData, ReposKeyConstraint constr)
            throws SipException {
        try {
            // loadTablesIntoConstraints takes a list, so the single constraint is wrapped in one.
            // Loading it first is what lets getConstraintTable and its columns be used below.
            List<ReposKeyConstraint> list = new ArrayList<ReposKeyConstraint>();
            list.add(constr);
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, list);
    
            // Constraints already stored for the same table; the new constraint is compared only
            // against these.
            List<ReposKeyConstraint> constraints = ReposKeyConstraint.getConstraintsOnTable(connectionData, constr.getConstraintTable());
            int columnSize = constr.getConstraintColumns().size();
    
            // The primary-key check applies only to single-column constraints, so a two-column
            // constraint that includes the key column passes this step.
            if (columnSize == 1) {
                // This is a single column index. If this column has a primary key,
                // we throw an exception
    
                ReposColumn consColumn = constr.getConstraintColumns().get(0);
    
                ReposKeyConstraint cons = ReposKeyConstraint.getConstraintOnColumn(connectionData, consColumn,
                        ConstraintType.PRIMARY_KEY);
    
                // Example: a new constraint on a key column alone finds the PRIMARY_KEY constraint
                // and is rejected before the index comparison runs.
                if (cons != null) {
                    throw new ReposException("The column has primary key on it, so it cannot be committed");
                }
            }
    
            // Only unique and non-unique index types are compared; constraints of any other type
            // are skipped.
            for (ReposKeyConstraint constraint : constraints) {
                if (ConstraintType.NON_UNIQUE_INDEX.equals(constraint.getConstraintType())
                        || ConstraintType.UNIQUE_INDEX.equals(constraint.getConstraintType())) {
                    // index
    
                    if (constraint.getConstraintColumns().size() == columnSize) {
                        // index's size matches. Now let's check the columns.
                        boolean matched = true;
                        // An existing index matches when it has the same column count and each of
                        // its columns, compared by primary key, is in the new constraint, so
                        // column order is ignored. Example: an existing index on (A, B) matches a
                        // new one on (B, A) and is rejected; a new one on (A, C) fails at B and
                        // the loop moves on.
                        for (ReposColumn column : constraint.getConstraintColumns()) {
                            if (!constr.containsWithConstraintColumnRowId(column.getPrimaryKey())) {
                                matched = false;
                                break;
                            }
                        }
    
                        if (matched) {
                            throw new ReposException("The column has indexes on it, so it cannot be committed");
                        }    
                    }
                }
            }
                
            // The commit runs only after every check has passed. A ReposException thrown above
            // skips it and goes through handleException like any other failure.
            constr.commit(connectionData);
    
            return constr;
        } catch (Exception e) {
            throw handleException(e);
        }
    }
    
    /**
     * Removes the constraint through its own delete call; failures are routed through
     * handleException.
     */
    @Override
    public void deleteKeyConstraint(ConnectionData connectionData, ReposKeyConstraint constr) throws SipException {
        try {
            constr.delete(connectionData);
        } catch (Exception e) {
            throw handleException(e);
        }
    }

    /**
     * Sets the hub state of one record by running a SET_HUB_STATE execution object. The record is
     * identified by the base object's table row id, the key type's string form and recordKey. When
     * systemName is given, the system's row id is resolved by name and added; otherwise no system
     * is set.
     */
    public void setHubState(ConnectionData connectionData,
            ReposBaseObject baseObject,
            KeyType keyType,
            String recordKey,
            String systemName, HubStateIndicator newState)
            throws DataAccessException, ReposException {
        DataAccessManager dam = new DataAccessManager(connectionData);
        try {
            ExecutionObjectSetHubState setHubStateExecutionObject =
                    (ExecutionObjectSetHubState) dam.createExecutionObject(ExecutionObjectType.SET_HUB_STATE);

            // The table row id is the base object's repository primary key, not a column name.
            setHubStateExecutionObject.setTableRowId(baseObject.getPrimaryKey());
            setHubStateExecutionObject.setKeyType(keyType.toString());
            setHubStateExecutionObject.setRecordKey(recordKey);
            if (systemName != null) {
                setHubStateExecutionObject.setSystemRowId(
                        ReposSystem.getSystem(connectionData, systemName).getPrimaryKey());
            }
            setHubStateExecutionObject.setUsername(connectionData.getConnectedUser().getUserName());
            // The state is stored by newState.getValue(); a null newState or keyType throws
            // NullPointerException before anything is executed.
            setHubStateExecutionObject.setNewState(newState.getValue());

            // Runs only after every field is set; each call executes once for a single record.
            dam.execute(setHubStateExecutionObject);

        } catch (ReposException e) {
            log.error(e);
            throw e;
        } catch (DataAccessException e) {
            log.error(e);
            throw e;
        } catch (SipRuntimeException e) {
            // SipRuntimeException is logged and rethrown; other runtime exceptions, including
            // NullPointerException from null arguments, pass up unlogged.
            log.error(e);
            throw e;
        }
    }
}
