package com.quanotro.mrm.util;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectMetaDirty;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMetaDataDirtyFromGBID;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMetaDataDirtyFromXref;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Collects rowids per table and runs the backfill procedure later, in chunks, from startBackfill.
 * The flag is read once in the constructor, so every method does nothing when backfill is not
 * needed.
 */
public class BackfillUtil {
    private ConnectionData connectionData;
    private String usageType;
    private String userName;
    private HashMap<String, BackfillDataObject> backfillDataMap = new HashMap<String, BackfillDataObject>();

    private boolean isBackfillNeededFlag;

    public static final String ZDT_COMPONENT = "ZDT";
    public static final String ZDT_BACKFILL_KEY = "isBackfillNeeded";
    public static final String ZDT_USAGE_TYPE_READ = "R";
    public static final String ZDT_USAGE_TYPE_WRITE = "W";

    private static final Logger log = Logger.getLogger(BackfillUtil.class);

    /**
     * Constructor
     * 
     * @param connectionData the DB connection data
     * @param usageType the ZDT usage type
     * @param userName the user name
     */
    public BackfillUtil(ConnectionData connectionData, String usageType, String userName) {
        this.connectionData = connectionData;
        // Evaluated once per instance. A later refreshCacheBackfillNeeded does not change an
        // instance that already exists.
        this.isBackfillNeededFlag = isBackfillNeeded(connectionData);
        this.usageType = usageType;
        this.userName = userName;
    }

    /**
     * Tells if the backfill is required ie. if this is a backup of zdt environment
     * 
     * @param connectionData, the connection data
     * @return if the backfill is required
     */
    public static boolean isBackfillNeeded(ConnectionData connectionData) {
        Boolean isBackfillNeeded = null;
        // check if the value is cached
        if (ServerCache.getServerCache().isCacheEnabled(connectionData)) {
            // check the ZDT component
            isBackfillNeeded = (Boolean) ServerCache.getServerCache().get(ZDT_COMPONENT, connectionData, ZDT_BACKFILL_KEY);
            // A cache miss loads the value from the database and caches it, so later lookups for
            // this connection skip the query.
            if (isBackfillNeeded == null) {
                isBackfillNeeded = loadBackfillNeeded(connectionData);

                // if no value returned don't cache
                if (isBackfillNeeded == null) {
                    log.debug("ZDT enable from cache for " + connectionData.getDatabaseName() + " null return false");
                    return false;
                }
                putInCacheBackfillNeeded(connectionData, isBackfillNeeded);
            }
        } else {
            // With caching disabled, every call hits the database.
            isBackfillNeeded = loadBackfillNeeded(connectionData);
        }

        return isBackfillNeeded;
    }

    /**
     * Refresh the backfill needed cache
     * 
     * @param connectionData
     */
    public static void refreshCacheBackfillNeeded(ConnectionData connectionData) {
        // Reloads and overwrites any cached value, even one that is already present.
        boolean isBackfillNeeded = loadBackfillNeeded(connectionData);
        putInCacheBackfillNeeded(connectionData, isBackfillNeeded);
    }

    /**
     * Put backfill needed object in the cache
     * 
     * @param connectionData the DB connection data
     * @param isBackfillNeeded the flag indicating if the backfill is needed
     */
    public static void putInCacheBackfillNeeded(ConnectionData connectionData, Boolean isBackfillNeeded) {
        // check if valid return value
        if (isBackfillNeeded != null) {
            ServerCache.getServerCache().put(ZDT_COMPONENT, connectionData, ZDT_BACKFILL_KEY, isBackfillNeeded);
        }
    }

    /**
     * Load backfill needed object from the database
     * 
     * @param connectionData the DB connection data
     * 
     * @return if the backfill is required
     */
    public static Boolean loadBackfillNeeded(ConnectionData connectionData) {

        Boolean isBackfillNeeded = null;

        try {
            ReposDatabase database = ReposDatabase.getDatabaseById(connectionData.getDatabaseId(), false);

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposZdtStatusDataObject zdtStatus = (ReposZdtStatusDataObject) dataAccessManager.loadDataObject(DataObjectType.ZDT_STATUS);

            // All three conditions must hold. The short-circuit order keeps a missing ZDT status
            // row from causing a null dereference.
            isBackfillNeeded = database.isZdtEnabled() && zdtStatus != null && zdtStatus.getReplicationTargetInd();

        } catch (Exception ex) {
            // Any failure, including the database lookup, surfaces as an unchecked SIP-10068
            // exception.
            throw new SipRuntimeException("SIP-10068", connectionData.getDatabaseName(), null, ex);
        }

        return isBackfillNeeded;
    }


    /**
     * Detect if backfill is required from the BaseObject entry an call backfill if needed
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param rowid string represents rowid
     * 
     * @return if the backfill is required
     */
    public boolean executeBackfillFromBo(String tableName, String tableRowid, String rowid) {
        boolean backfill = false;

        // When backfill is not needed, no query runs and the method returns false.
        if (isBackfillNeededFlag) {
            // detect the BaseObject type backfill
            QueryCriteria criteria = new QueryCriteriaBaseObjectMetaDirty(tableName, rowid);

            backfill = checkDirtyAndExecuteBackfill(tableName, tableRowid, criteria);
        }

        return backfill;
    }

    /**
     * Detect if backfill is required from the Xref entry and call backfill if needed
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param sourceKey string represents sourceKey
     * @param rowidSystem string represents rowidSystem
     * 
     * @return if the backfill is required
     */
    public boolean executeBackfillFromXref(String tableName, String tableRowid, String sourceKey, String rowidSystem) {
        boolean backfill = false;

        if (isBackfillNeededFlag) {
            // detect the Xref type backfill
            QueryCriteria criteria = new QueryCriteriaMetaDataDirtyFromXref(sourceKey, tableName, rowidSystem, "S");

            backfill = checkDirtyAndExecuteBackfill(tableName, tableRowid, criteria);
        }

        return backfill;
    }

    /**
     * Detect if backfill from the GBID entry is required and call backfill if needed
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param rowidSystem string represents rowidSystem
     * @param gbids collection of GBIDs
     * 
     * @return if the backfill is required
     */
    public boolean executeBackfillFromGbid(String tableName, String tableRowid, String rowidSystem, Collection gbids) {
        boolean backfill = false;

        if (isBackfillNeededFlag) {
            // detect the GBID type backfill
            QueryCriteria criteria = new QueryCriteriaMetaDataDirtyFromGBID(tableName, rowidSystem, gbids);

            backfill = checkDirtyAndExecuteBackfill(tableName, tableRowid, criteria);
        }

        return backfill;
    }

    /**
     * Detect if backfill is required from the BaseObject entry an call backfill if needed
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param dataObject : data object
     * 
     * @return if the backfill is required
     */
    public final boolean executeBackfillFromBoRecord(String tableName, String tableRowid, ObjectDataObject dataObject)
            throws SipRuntimeException {
        boolean backfill = false;

        if (isBackfillNeededFlag) {
            try {
                // Reads the row's own dirty indicator, so no extra query is needed, unlike the
                // criteria-based overload.
                String rowidObject = (String) dataObject.getColumnObject("ROWID_OBJECT");
                Number metadataDirtyInd = (Number) dataObject.getColumnObject("CM_DIRTY_IND");

                backfill = checkDirtyAndExecuteBackfill(tableName, tableRowid, rowidObject, metadataDirtyInd);
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
        }

        return backfill;
    }

    /**
     * Detect if backfill is required by the dirty indicator and execute backfill
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param criteria new instance of QueryCriteria
     * 
     * @return if the backfill is required
     */
    public final boolean checkDirtyAndExecuteBackfill(String tableName, String tableRowid, QueryCriteria criteria)
            throws SipRuntimeException {
        boolean backfill = false;

        if (isBackfillNeededFlag) {

            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);

                // A null or empty result leaves backfill false.
                if (dataObjectList != null && dataObjectList.size() != 0) {
                    for (ObjectDataObject dataObject : dataObjectList) {

                        // Columns are read by position: 1 is the rowid and 2 is the dirty
                        // indicator. This depends on the select-list order of the criteria used.
                        boolean metadataDirtyInd = BooleanUtil.isTrue((Number) dataObject.getColumnObject(2));
                        String rowidObject = (String) dataObject.getColumnObject(1);

                        if (metadataDirtyInd) {
                            // Only queues the rowid. The procedure runs when startBackfill is
                            // called.
                            executeBackfill(tableName, tableRowid, rowidObject);
                        }

                        // True if any row is dirty. Every dirty row is queued, not just the first.
                        backfill = backfill || metadataDirtyInd;
                    }
                }
            } catch (Exception e) {
                // Wraps every failure, checked or not, as SIP-14353.
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
        }
        return backfill;
    }

    /**
     * Detect if backfill is required by the dirty indicator and execute backfill
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param rowidObject string represents RowidObject
     * 
     * @return if the backfill is executed
     */
    public final boolean checkDirtyAndExecuteBackfill(String tableName, String tableRowid, String rowidObject,
            Number metadataDirtyInd) throws SipRuntimeException {
        boolean backfill = false;
        if (isBackfillNeededFlag) {
            try {
                backfill = BooleanUtil.isTrue(metadataDirtyInd);

                if (backfill) {
                    // Only dirty rows are queued. A clean row returns false and adds nothing.
                    executeBackfill(tableName, tableRowid, rowidObject);
                }
            } catch (Exception e) {
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }
        }
        return backfill;
    }

    /**
     * Will continue ZDT backfill using ROWIDs.
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param rowid string represents rowid
     * 
     * @throws DataAccessException
     * @throws ReposException
     */
    public final void executeBackfill(String tableName, String tableRowid, String rowid) throws DataAccessException, ReposException {
        if (isBackfillNeededFlag) {
            // The map is keyed by table name. The tableRowid from the first call for a table is
            // kept, and later values are ignored. Duplicate rowids are appended, not removed.
            if (backfillDataMap.containsKey(tableName)) {
                backfillDataMap.get(tableName).addRowid(rowid);
            } else {
                // else this table is not yet in the map so add a new backfill data object for it
                BackfillDataObject bdo = new BackfillDataObject(tableName, tableRowid);
                bdo.addRowid(rowid);
                backfillDataMap.put(tableName, bdo);
            }
        }
    }

    /**
     * Will backfill all ROWIDs
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param rowids of keys for backfill
     * 
     * @throws DataAccessException
     * @throws ReposException
     */
    public final void executeBackfill(String tableName, String tableRowid, List<String> rowids) throws DataAccessException,
            ReposException {
        if (isBackfillNeededFlag) {
            if (backfillDataMap.containsKey(tableName)) {
                // The rowids list must not be null, because ArrayList.addAll rejects null.
                backfillDataMap.get(tableName).addRowidList(rowids);
            } else {
                // else this table is not yet in the map so add a new backfill data object for it
                BackfillDataObject bdo = new BackfillDataObject(tableName, tableRowid);
                bdo.addRowidList(rowids);
                backfillDataMap.put(tableName, bdo);
            }
        }
    }

    /**
     * Will start backfill all ROWIDs collected up to now. After this method clean the collection
     * 
     */
    public final void startBackfill() {
        if (isBackfillNeededFlag) {
            try {
                // HashMap iteration gives no fixed table order.
                for (String tableName : backfillDataMap.keySet()) {
                    BackfillDataObject bdo = backfillDataMap.get(tableName);
                    executeBackfillImpl(tableName, bdo.getTableRowid(), bdo.getRowIdList());
                }
            } catch (Exception e) {
                // On failure the map is not cleared. A later startBackfill reruns every table,
                // including those that already succeeded.
                throw new SipRuntimeException("SIP-14353", null, null, e);
            }

            // clean the backfill map up
            backfillDataMap.clear();
        }
    }

    /**
     * Will execute and continue Zdt backfill
     * 
     * @param tableName string represents table name
     * @param tableRowid string represents table rowid
     * @param sql a sql to generate rowid object table
     * 
     * @throws DataAccessException
     * @throws ReposException
     */
    public final void executeBackfillWithSql(String tableName, String tableRowid, String sql) throws DataAccessException,
            ReposException {
        if (isBackfillNeededFlag) {
            DataAccessManager dam = new DataAccessManager(connectionData);
            ExecutionObjectBackfill backfillExec = (ExecutionObjectBackfill) dam.createExecutionObject(ExecutionObjectType.BACKFILL);

            backfillExec.setTableName(tableName);
            // The caller's SQL is wrapped unchanged in parentheses so it can serve as the
            // rowid-object table.
            String rowidObjectTable = "(" + sql + ")";
            backfillExec.setRowidObjectTable(rowidObjectTable);
            backfillExec.setUsageType(usageType);

            log.debug("CALL backfill tableName: " + tableName + " tableRowid: " + tableRowid + " RowidObjectTable: "
                    + rowidObjectTable + " UsageType: " + usageType + " " + userName);

            dam.execute(backfillExec);

            // Only a negative return code counts as failure. Zero and positive codes are accepted.
            if (backfillExec.getReturnCode() < 0) {
                throw new DataAccessException("Error executing backfill procedure.  error code: " + backfillExec.getReturnCode()
                        + " - " + backfillExec.getErrorMessage());
            }
        }
    }

    /**
     * Will execute and continue Zdt backfill.
     * 
     * @param tableName string represents table
     * @param tableRowid string represents table rowid
     * @param rowids a set of keys for backfill
     * 
     * @throws DataAccessException
     * @throws ReposException
     */
    private final void executeBackfillImpl(String tableName, String tableRowid, List<String> rowids)
            throws DataAccessException, ReposException {
        DataAccessManager dam = new DataAccessManager(connectionData);
        // Each procedure call gets at most 255 rowids. For example, 600 rowids give ceil(600/255)
        // = 3 calls covering indexes 0-254, 255-509 and 510-599. An empty list makes no call.
        int chunkSize = 255;// We need to break down a SQL to chunks

        // break down a SQL into chunks
        for (int chunkIndex = 0; chunkIndex < Math.ceil((double) rowids.size() / chunkSize); chunkIndex++) {
            StringBuilder sb = new StringBuilder("(");
            int firstIndex = chunkIndex * chunkSize;

            // for each chunk iterate over all keys from a key list borders inclusive
            for (int index = firstIndex; index < (chunkIndex + 1) * chunkSize && index < rowids.size(); index++) {
                if (index == firstIndex) {
                    // Only the first SELECT carries the CAST, which fixes the column type as
                    // CHAR(14) for the whole UNION.
                    sb.append("SELECT CAST('");
                } else {
                    // UNION rather than UNION ALL, so duplicate rowids within one chunk are passed
                    // only once.
                    sb.append(" UNION SELECT '");
                }
                // escape quotes so the rowid stays inside the SQL literal
                sb.append(String.valueOf(rowids.get(index)).replace("'", "''"));
                if (index == firstIndex) {
                    sb.append("' AS CHAR(14)) ROWID_OBJECT FROM DUAL");
                } else {
                    sb.append("' ROWID_OBJECT FROM DUAL");
                }
            }
            sb.append(")");

            ExecutionObjectBackfill backfillExec = (ExecutionObjectBackfill) dam.createExecutionObject(ExecutionObjectType.BACKFILL);

            backfillExec.setTableName(tableName);
            String rowidObjectTable = sb.toString();
            backfillExec.setRowidObjectTable(rowidObjectTable);
            backfillExec.setUsageType(usageType);

            log.debug("CALL backfill tableName: " + tableName + " tableRowid: " + tableRowid + " RowidObjectTable: "
                    + rowidObjectTable + " UsageType: " + usageType + " " + userName);

            // Each chunk runs as a separate call. If a later chunk fails, the earlier chunks have
            // already been executed.
            dam.execute(backfillExec);

            if (backfillExec.getReturnCode() < 0) {
                throw new DataAccessException("Error executing backfill procedure.  error code: " + backfillExec.getReturnCode()
                        + " - " + backfillExec.getErrorMessage());
            }
        }
    }

    /**
     * Walks up the parent chain past nested packages. Returns the first parent that is not a
     * package, or null if the chain ends without one.
     */
    public static ReposTable getUltimateNonPackageParentTable(ReposPackage pkg) {
        ReposTable parentTable = null;
        while ((parentTable = pkg.getParentTable()) != null && parentTable instanceof ReposPackage) {
            pkg = (ReposPackage) parentTable;
        }

        return parentTable;
    }

    /**
     * Gets table name from rowid table
     * 
     * @param connectionData
     * @param rowidTable
     * @return table name
     * @throws Exception
     */
    private final static String getTableName(ConnectionData connectionData, String rowidTable) throws Exception {
        ReposTable table = ReposTable.getTableByRowId(connectionData, rowidTable);
        return table.getPhysicalName();
    }

    /**
     * Class BackfillDataObject a wrapper for storing data for backfill
     * 
     */
    public class BackfillDataObject {
        private String tableRowid;
        private List<String> rowIdList = new ArrayList<String>();

        public BackfillDataObject(String tableName, String tableRowid) throws ReposException {
            // A tableRowid supplied by the caller takes precedence over the repository primary
            // key.
            if (tableRowid != null) {
                this.tableRowid = tableRowid;
            } else {
                ReposTable table = ReposTable.getTableByName(connectionData, tableName);
                this.tableRowid = table.getPrimaryKey();
            }
        }

        public void addRowid(String rowid) {
            rowIdList.add(rowid);
        }

        public void addRowidList(List<String> addRowIdList) {
            rowIdList.addAll(addRowIdList);
        }

        public String getTableRowid() {
            return tableRowid;
        }

        public List<String> getRowIdList() {
            // Returns the live list, not a copy.
            return rowIdList;
        }
    }
}
