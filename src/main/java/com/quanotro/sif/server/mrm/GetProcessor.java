package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAllTrustScore;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetControlInfo;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetWithFilter;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaLastXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRawDataByRowid;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustEnabledField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Processes a GET request: validates the request, reads the package record and, as requested, the xref, xref history,
 * history and raw records, then adds trust scores and lineage information to the response.
 */

public class GetProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(GetProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Get");

    protected static final String ROWID_OBJECT = "ROWID_OBJECT";
    protected static final String ROWID_XREF = "ROWID_XREF";
    protected static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    protected static final String SYSTEM_NAME = "SYSTEM_NAME";
    protected static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
    protected static final String HIST_CREATE_DATE = "HIST_CREATE_DATE";
    protected static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    protected static final String CM_DIRTY_IND = "CM_DIRTY_IND";
    /**
     * The artificial column that gives us a row number within a query.
     */
    protected static final String ROW_NUM = "ROW_NUM";

    /** The original SIF request passed into this processor. */
    private GetRequest getRequest;
    /** The SIF response object that we'll eventually return to the caller. */
    private GetResponse getResponse = new GetResponse();
    /** Trust-enabled columns of the base object. */
    private List<ReposColumn> trustedBOColumns = new ArrayList<ReposColumn>();
    /** Trust-enabled columns in the package. */
    private List<ReposColumn> trustedPkgColumns = new ArrayList<ReposColumn>();
    /** Record associated with query. */
    private Record packageRecord = null;
    /** Keyed by rowidxref, value is relationship record */
    private Map<String, Record> recordsByRowidXref = new HashMap<String, Record>();
    /** Does this GET restrict results to only certain systems? */
    private Set<String> systemIds = null;

    /** Activity Manager handling. */
    private Object amGetProcessor;
    private Method amGetProcessMethod;

    public static final String GET_REQUEST = "GET";

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /** GET supports remote packages. */
    @Override
    protected boolean supportsRemotePackage() { return true; }

    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // getRequest is set here as well as in process, so it is available whenever this method is
        // called.
        getRequest = (GetRequest)request;
        List<SecureResource> resourceList = super.getRequestedResourceList(request);
        QuanotroObjectUidProvider sop = (QuanotroObjectUidProvider)request;

        // Custom and remote packages get only the inherited resources. Other tables also need one
        // resource per requested record type, each with the base object as its parent.
        if (!table().isRemotePackage()) {
            if (table().isCustomPackage()) {
                return resourceList;
            }
            RecordTypes recordTypes = ((GetRequest)request).getRecordTypes();
            String baseObjectName = table().baseObject().getPhysicalName();
            String uid = null;
            String baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
            if (recordTypes.isXrefType() || recordTypes.isPendingXrefType() || recordTypes.isDeletedXrefType()) {
                uid = makeResourceUid(QuanotroObjectType.XREF.makeUid(baseObjectName));
                resourceList.add(new SecureResource(uid, baseObjectUid));
            } if (recordTypes.isXrefHistoryType()) {
                uid = makeResourceUid(QuanotroObjectType.XREF_HISTORY.makeUid(baseObjectName));
                resourceList.add(new SecureResource(uid, baseObjectUid));
            } if (recordTypes.isHistoryType()) {
                uid = makeResourceUid(QuanotroObjectType.HISTORY.makeUid(baseObjectName));
                resourceList.add(new SecureResource(uid, baseObjectUid));
            } if (recordTypes.isRawType()) {
                uid = makeResourceUid(QuanotroObjectType.RAW.makeUid(baseObjectName));
                resourceList.add(new SecureResource(uid, baseObjectUid));
            }
        }
        return resourceList;
    }

    @Override
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        return getOptionalPackageColumnsResourceList(request);
    }

    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        this.getRequest = (GetRequest)request;
        this.backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
        // Pending or deleted xref types on a remote package always fail here, before the request
        // reaches the Activity Manager.
        if ((getRequest.getRecordTypes().isPendingXrefType()) || (getRequest.getRecordTypes().isDeletedXrefType())) {
            if (table().isRemotePackage()) {
                throw new SipRuntimeException("SIP-14294", null, table());
            }
            // Pending and deleted xrefs need state management on the table.
            assertStateManagementEnabled(table().table(), getRequest.getQuanotroObjectUid());
        }
        // remote packages are handled by the Activity Manager
        if (table().isRemotePackage()) {
            return processAmGet(request);
        }
        // perform MRM GET processing
        try {
            validateRequest();
            perfLog.debugLapTime("Validation");
            // With no rowid, nothing is read, and the response goes back with no records and no
            // message.
            if (getRowid() != null) {
                DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
                processMrmGet(dataAccessManager);
            }
            perfLog.debugTotalTime();
            return this.getResponse;
        }
        catch (SipException e) {
            throw new SipRuntimeException("SIP-14119", null, table(), e).appendContext(request);
        }
    }

    /**
     * Validates that the requested object can be read by a GET and resolves the requested system names.
     * 
     * @throws SipException
     */
    private void validateRequest() throws SipException {
        if (table().isPackage()) {
            // A non-custom package is readable only when its parent is a base object.
            if (!table().isCustomPackage() && !table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14140", (Object)new String[] { table().parentPackage().getPhysicalName(),
                        table().parentTable().getType().toString(), }, (Object)null);
            } else if (table().isCustomPackage()) { // it's a custom package
                this.validateRequestCustomPackage(table().parentPackage());
            }
        } else if (!table().isBaseObject()) {
            throw SipRuntimeException.createNotExternalized("QuanotroObjectType not supported for this operation: "
                    + getRequest.getQuanotroObjectUid(), table(), null);
        }
        // systemIds stays null when no system names are given, which means no system filter. Each
        // name is resolved to its system rowid.
        if (getRequest.getSystemNames() != null && getRequest.getSystemNames().size() > 0) {
            this.systemIds = new HashSet<String>();
            Iterator<String> iSystemName = getRequest.getSystemNames().iterator();
            while (iSystemName.hasNext()) {
                this.systemIds.add(getSystemRowid(iSystemName.next()));
            }
        }
    }

    /**
     * Checks that a GET on a custom package asks only for the package record, by a primary key.
     */
    private void validateRequestCustomPackage(ReposPackage pkg) {
        if (getRequest.isReturnTrustScores() || getRequest.isReturnLineage()) {
            throw new SipRuntimeException("SIP-14290");
        }
        if (getRequest.getRecordTypes().isDeletedXrefType() || getRequest.getRecordTypes().isHistoryType()
                || getRequest.getRecordTypes().isPendingXrefType() || getRequest.getRecordTypes().isRawType()
                || getRequest.getRecordTypes().isXrefHistoryType() || getRequest.getRecordTypes().isXrefType()) {
            throw new SipRuntimeException("SIP-14293", null, table());
        }
        // A custom package is read by its primary key, so it must declare at least one primary key
        // column.
        boolean hasPk = false;
        for (Iterator<ReposColumn> iter = pkg.getColumns().iterator(); iter.hasNext();) {
            ReposColumn col = iter.next();
            if (col.isPrimaryKey()) {
                hasPk = true;
                break;
            }
        }
        if (!hasPk) {
            throw new SipRuntimeException("SIP-14291", pkg.getPhysicalName(), null, null);
        }
        if (getRequest.getRecordKey().getRowid() == null) {
            throw new SipRuntimeException("SIP-14292", null, table(), null);
        }
    }

    /**
     * Processes a GET on a remote package using the Activity Manager.
     * 
     * @param sifRequest the GET request
     * @return the response built by the Activity Manager
     */
    private QuanotroResponse processAmGet(QuanotroRequest sifRequest) {
        // The license is checked before any class loading, so an unlicensed server fails with
        // SIP-14124 even if the class is present.
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.activity_manager")) {
            throw new SipRuntimeException("SIP-14124", "GET", null, null);
        }
        QuanotroResponse sifResponse = null;
        try {
            // The Activity Manager processor is loaded by reflection on first use and then reused
            // by this instance. The invocation below runs outside the lock.
            synchronized (this) {
                if ((amGetProcessMethod == null) || (amGetProcessor == null)) {
                    Class amGetProcessorClazz = java.lang.Thread.currentThread().getContextClassLoader()
                            .loadClass("com.quanotro.sif.server.am.AmGetProcessor");
                    amGetProcessMethod = amGetProcessorClazz.getMethod("process", new Class[] { QuanotroRequest.class });
                    Constructor constructor = amGetProcessorClazz.getDeclaredConstructor(new Class[] { GetProcessor.class });
                    amGetProcessor = constructor.newInstance(new Object[] { this });
                }
            }
        } catch (Exception e) {
            log.error("Activity Manager may not be correctly packaged, can't process the AM_GET request", e);
            throw new SipRuntimeException("SIP-14121", null, null, e);
        }
        try {
            sifResponse = (QuanotroResponse)amGetProcessMethod.invoke(amGetProcessor, new Object[] { sifRequest });
            return sifResponse;
        } catch (InvocationTargetException e) {
            // The exception thrown inside the Activity Manager is unwrapped, so the cause shows
            // the real failure.
            throw new SipRuntimeException("SIP-14122", null, null, e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new SipRuntimeException("SIP-14122", null, null, e);
        }
    }

    /**
     * Processes an MRM get and fills the response with the requested records.
     * 
     * <p>
     * If no package record matches, the response carries no records.
     * 
     * @throws ReposException
     */
    private void processMrmGet(DataAccessManager dataAccessManager) throws DataAccessException, ReposException {
        int numPackageRecords, numTotalRecords;

        // Custom packages skip trust setup. Validation has already rejected trust and lineage
        // requests for them.
        if (!table().isCustomPackage()) {
            initTrustedColumns();
        }

        // get data from Package always.
        // it has to have at least one record, or the GET is canceled
        numTotalRecords = 0;
        numPackageRecords = 0;
        RecordTypes recordTypes = getRequest.getRecordTypes();
        perfLog.start();

        // The package row is always queried, because the GET stops when it does not exist. When
        // the package type is not requested, the row is only counted, and packageRecord stays
        // null.
        if (recordTypes.isPackageType()) {
            numPackageRecords = loadDataObjects(dataAccessManager, QuanotroObjectType.PACKAGE, true, false, true, null);
            // The package count enters the total only when package records are returned.
            numTotalRecords = numTotalRecords + numPackageRecords;
        } // if record types includes pkg
        else { // if it's not set in the record types mask, then we need to get it
            // without setting it.
            numPackageRecords = loadDataObjects(dataAccessManager,
                                                     QuanotroObjectType.PACKAGE, // always get packg
                                                     true, // isPkg
                                                     false, // isXref
                                                     false, // setResponse?
                                                     null); // xStates
        }
        perfLog.debugLapTime("Data");

        // A missing package row ends the GET before any xref, history or raw reads.
        if (numPackageRecords == 0) { // we don't have any package records,
            // then we can return right away
            this.getResponse.setMessage("The GET was executed successfully - " + "retrieved 0 records");
            return;
        }

        perfLog.start();
        // We either return these classes of data objects
        if (recordTypes.isXrefType() || recordTypes.isPendingXrefType() || recordTypes.isDeletedXrefType()) {
            // Determine the states of the relationship records to include in query
            // based on the values of the request type mask.
            // Without state management the list stays empty.
            ArrayList<HubStateIndicator> states = new ArrayList<HubStateIndicator>();

            if (table().baseObject().isStateManagementEnabled()) {
                if (recordTypes.isXrefType()) {
                    states.add(HubStateIndicator.ACTIVE);
                }
                if (recordTypes.isPendingXrefType()) {
                    states.add(HubStateIndicator.PENDING);
                }
                if (recordTypes.isDeletedXrefType()) {
                    states.add(HubStateIndicator.DELETED);
                }
            }

            // Only this XREF load fills recordsByRowidXref. Xref history records are never scored
            // or marked as survivors.
            numTotalRecords += loadDataObjects(dataAccessManager, QuanotroObjectType.XREF, false, true, true, states);
        }
        if (recordTypes.isXrefHistoryType()) {
            numTotalRecords += loadDataObjects(dataAccessManager,
                                                    QuanotroObjectType.XREF_HISTORY,
                                                    false,
                                                    true, // xref
                                                    true,
                                                    null); // xStates
        }
        if (recordTypes.isHistoryType()) {
            numTotalRecords += loadDataObjects(dataAccessManager,
                                                    QuanotroObjectType.HISTORY,
                                                    false,
                                                    false,
                                                    true,
                                                    null); // xStates
        }
        if (recordTypes.isRawType()) {
            // Raw counts are added per staging table, so the total can exceed the search limit.
            numTotalRecords += loadRawData(dataAccessManager);
        }

        perfLog.debugLapTime("Content Metadata");

        // Add in the trust scores and lineage!
        perfLog.start();
        getTrustScores(dataAccessManager);
        perfLog.debugLapTime("Trust");

        perfLog.start();
        getDataLineage(dataAccessManager);
        perfLog.debugLapTime("Lineage");

        this.getResponse.setMessage("The GET was executed successfully - retrieved " + numTotalRecords + " records");
    }

    /**
     * @param findPackage Do we want matching records in PKG or Content tables?
     * @param findXref Is this an xref query?
     * @param addToList Do we want to return anything
     * @param xrefStates hub states of the relationship records to return.
     * @return The number of records found.
     */
    private int loadDataObjects(DataAccessManager dataAccessManager, QuanotroObjectType dataType, boolean findPackage,
            boolean findXref, boolean addToList, ArrayList<HubStateIndicator> xrefStates) throws DataAccessException,
            ReposException {
        return loadDataObjects(dataAccessManager,
                                    dataType,
                                    findPackage,
                                    findXref,
                                    addToList,
                                    xrefStates,
                                    BackfillUtil.isBackfillNeeded(this.connectionData));
    }

    /**
     * @param checkBackfill Checking backfill necessity.
     * @param dataType data type to search
     * @param findXref Is this an xref query?
     * @param findPackage Do we want matching records in PKG or Content tables?
     * @param addToList Do we want to return anything
     * @param xrefStates hub states of the relationship records to return.
     * @return The number of records found.
     */
    private int loadDataObjects(DataAccessManager dataAccessManager, QuanotroObjectType dataType, boolean findPackage,
            boolean findXref, boolean addToList, ArrayList<HubStateIndicator> xrefStates, boolean checkBackfill)
            throws DataAccessException, ReposException {
        QueryCriteria query = buildQuery(dataType, findPackage, findXref, xrefStates);

        // Bound-parameter queries select a single key and get no record range. Every other query
        // is capped at rows 1 through the search limit.
        if (!(query instanceof QueryCriteriaBoundParameters)) {
            query.setRecordRange(1, getSearchLimit());
        }

        List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

        int size = 0;
        int numRecordsLoaded = 0;
        if (dataObjectList != null && dataObjectList.size() != 0) {
            size = dataObjectList.size();
            numRecordsLoaded += size;
            // Backfill is done only if we have records in package and if base object is ultimate base object.
            boolean reload = false;
            // Backfill runs only for package queries on the ultimate base object, and only while
            // checkBackfill is set.
            if (findPackage && checkBackfill && table().isUltimateBaseObject()) {
                for (int i = 0; i < size; i++) {
                    ObjectDataObject dataObject = dataObjectList.get(i);
                    if (table().isBaseObject()) {
                        reload |= backfillUtil.executeBackfillFromBoRecord(table().baseObject().getPhysicalName(),
                                                                           table().baseObject().getPrimaryKey(),
                                                                           dataObject);
                    } else {
                        // ROWID_OBJECT is used if the package cannot report its primary key
                        // column.
                        String primaryKeyColumn = ROWID_OBJECT;
                        try {
                            primaryKeyColumn = table().primaryKeyColumn(true);
                        } catch (SipException e) {
                            // Ignore, use default column name
                        }
                        String rowid = (String)dataObject.getColumnObject(primaryKeyColumn);
                        reload |= backfillUtil.executeBackfillFromBo(table().baseObject().getPhysicalName(),
                                                                     table().baseObject().getPrimaryKey(), rowid);
                    }
                } // for
                // Backfill is started once for the whole batch, after every row has been
                // registered.
                backfillUtil.startBackfill();
            }

            if (addToList) {
                // The recursive call passes checkBackfill=false, so at most one reload happens.
                // Its count is discarded, and the first query's count is returned.
                if (reload) {
                    // In this case we backfilled data, so query this base object and references again
                    loadDataObjects(dataAccessManager,
                                         dataType,
                                         findPackage,
                                         findXref,
                                         addToList,
                                         xrefStates,
                                         false);
                } else {
                    for (int i = 0; i < size; i++) {
                        ObjectDataObject dataObject = dataObjectList.get(i);
                        // if we are doing a PKG query
                        if (dataType.equals(QuanotroObjectType.PACKAGE)) {
                            // return all record columns
                            addPackageRecordToResponse(dataObject);
                        } else {
                            addRecordToResponse(dataObject, dataType, table().baseObject().getPhysicalName());
                        }
                    }
                }
            } // if addToList
        } // if !NULL
        return numRecordsLoaded;
    } // loadDataObjects()

    private int loadRawData(DataAccessManager dataAccessManager) throws DataAccessException, ReposException {
        int numRecordsAdded = 0;
        List<ObjectDataObject> dataObjectList;
        MappingAdapter mappingAdapter = new MappingAdapter();

        // For each of the staging tables, find out whether it has mappings.
        // If it does, return raw data from that staging table.
        List<ReposStagingTable> stagingTables = ReposStagingTable.getStagingTablesForParent(getConnectionData(),
                                                                                            table().baseObject());
        for (ReposStagingTable stagingTable : stagingTables) {

            // See if we should return this staging table... is system included? does it have mappings?
            if (this.systemIds != null && !this.systemIds.contains(stagingTable.getSourceSystem().getPrimaryKey())) {
                continue;
            }

            Mapping mapping = mappingAdapter.getMappingForStagingTable(getConnectionData(), stagingTable.getPrimaryKey());
            // Staging tables with no mapping are skipped silently.
            if (mapping == null) {
                continue;
            }

            // Make sure they're keeping raw for this table.
            if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.NONE) {
                throw new SipRuntimeException("SIP-14220", new Object[] { stagingTable.getSourceSystem().getName(),
                        stagingTable.getPhysicalName() }, null, null);
            }

            // The raw table name is the staging table name plus the RAW suffix.
            QueryCriteria queryCriteria = new QueryCriteriaRawDataByRowid(stagingTable.getPhysicalName()
                    + TableType.RAW.getTableSuffix(), table().baseObject().getPhysicalName(), getRowid());
            queryCriteria.setRecordRange(1, getSearchLimit());

            dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);
            int size = 0;

            if (dataObjectList != null && dataObjectList.size() != 0) {
                size = dataObjectList.size();

                for (int i = 0; i < size; i++) {
                    ObjectDataObject dataObject = dataObjectList.get(i);
                    addRecordToResponse(dataObject, QuanotroObjectType.RAW, stagingTable.getPhysicalName());
                    numRecordsAdded++;
                }
            }
        }
        return numRecordsAdded;
    }

    /**
     * Adds the package record to the response and sets the response's record key.
     * 
     * @throws DataAccessException
     */
    private void addPackageRecordToResponse(ObjectDataObject data) throws DataAccessException {
        if (data == null) { // no records to add
            return;
        }
        Record record = new Record();
        // With several package rows, the last one becomes packageRecord and supplies the record
        // key.
        this.packageRecord = record;
        populateRecord(data, record, QuanotroObjectType.PACKAGE);
        record.setQuanotroObjectUid(this.getRequest.getQuanotroObjectUid());
        getResponse.addRecord(record);

        RecordKey recordKey = new RecordKey();
        recordKey.setRowid(data.getPrimaryKey());
        getResponse.setRecordKey(recordKey);
    }

    /**
     * Adds a record of the given object type to the response; xref records are also kept by their rowid_xref.
     * 
     * @throws DataAccessException
     */
    private void addRecordToResponse(ObjectDataObject data, QuanotroObjectType objectType, String objectName)
            throws DataAccessException {
        if (data == null) { // no records to add
            return;
        }
        Record record = new Record();
        // Raw records carry the staging table name in their uid, and all others carry the base
        // object name.
        record.setQuanotroObjectUid(objectType.makeUid(objectName));
        String recordId = populateRecord(data, record, objectType);
        if (objectType.equals(QuanotroObjectType.XREF)) { // add to map...
            // A repeated rowid_xref replaces the earlier record in the map, but both stay in the
            // response.
            recordsByRowidXref.put(recordId, record);
        }
        getResponse.addRecord(record);
    }

    /**
     * Looks at each column in the incoming object data object and adds it to the incoming Record object.
     * 
     * @return the ROWID_XREF value if the data has that column, otherwise null.
     */
    private String populateRecord(ObjectDataObject data, Record dr, QuanotroObjectType dataType)
            throws DataAccessException {
        String recordId = null;
        String rowidObject = null;
        List<ReposColumn> trustedColumns = dataType.equals(QuanotroObjectType.PACKAGE) ? trustedPkgColumns
                : trustedBOColumns;

        // set each column by adding it to the Record objectList
        for (int i = 1; i <= data.getNumOfColumns(); i++) {
            String columnName = data.getColumnName(i);
            // ROWID_XREF is never added as a field. It is only returned, so xref records can be
            // keyed by it.
            if (columnName.equals(ROWID_XREF)) {
                recordId = data.getColumnObject(i).toString();
            } else if (i == data.getNumOfColumns() && columnName.equals(ROW_NUM)) {
                // skip it, don't care about it.
                continue;
            } else {
                Field df = null;
                // check for trust.
                boolean gettingTrust = getRequest.isReturnTrustScores()
						&& (dataType.equals(QuanotroObjectType.PACKAGE) || dataType.equals(QuanotroObjectType.XREF));
                boolean gettingLineage = getRequest.isReturnLineage() && dataType.equals(QuanotroObjectType.XREF);

                if (gettingTrust || gettingLineage) {
                    boolean columnTrusted = false;
                    for (ReposColumn column : trustedColumns) {
                        if (column.getPhysicalName().equals(columnName)) {
                            columnTrusted = true;
                            break;
                        }
                    }
                    // Trusted columns become TrustEnabledField only when trust or lineage is
                    // requested. The casts in getRecordTrustScores and getDataLineage depend on
                    // this.
                    df = columnTrusted ? new TrustEnabledField() : new Field();

                    // if the current column is trust-enabled, and we're getting lineage,
                    // then set the "survivorship determined" flag to FALSE... we'll change it to true later.
                    if (columnTrusted && gettingLineage) {
                        ((TrustEnabledField)df).setSurvivor(Boolean.FALSE);
                    }
                } else {
                    df = new Field();
                }
                df.setName(columnName);
                // A column known to the table is set together with its data type. Any other column
                // is set with its value only.
                if (table().table() != null) {
                    ReposColumn column = table().table().getColumnByPhysicalName(data.getColumnName(i));
                    if (column != null) {
                        df.setValue(data.getColumnObject(i), column.getDataType().toString());
                    } else {
                        df.setValue(data.getColumnObject(i));
                    }
                } else {
                    df.setValue(data.getColumnObject(i));
                }
                dr.setField(df);
            }
        }
        return recordId;
    } // populateRecord

    /**
     * Returns the rowid of the requested record.
     */
    private String getRowid() {
        return table().rowid();
    }

    /**
     * These are the columns that we get even after extracting out the package columns.
     */
    public static final String[] XREF_EXTRA_COLUMNS = new String[] { "ROWID_XREF", "PKEY_SRC_OBJECT",
            "LAST_UPDATE_DATE" };
    public static final String[] HISTORY_EXTRA_COLUMNS = new String[] { "HIST_CREATE_DATE" };
    public static final String[] XREF_HISTORY_EXTRA_COLUMNS = new String[] { "HIST_CREATE_DATE", "PKEY_SRC_OBJECT" };

    /**
     * Builds the query that will be executed against the database.
     * 
	 * @param queryDataType DataType to query.
     * @param xrefStates hub states of the relationship records to return.
     */
    protected QueryCriteria buildQuery(QuanotroObjectType queryDataType,
            boolean queryPackage,
            boolean queryXref,
            ArrayList<HubStateIndicator> xrefStates) {
		try {
			String qryKeyColumn = table().primaryKeyColumn(queryPackage);
			// The same padded key is used by both the package query and the filtered xref/history
			// queries.
			String qryKey = StringUtil.pad(getRowid(), StringUtil.ROWID_LENGTH);

			if (queryPackage) {
				List<String> allowedColumnList = getAllowedPackageColumnsList(table().table(), table()
						.isCustomPackage());
				// A package with no columns the user may read is rejected rather than queried with
				// an empty select list.
				if (allowedColumnList.size() == 0) {
					throw new SipRuntimeException("SIP-18026", getRequest.getQuanotroObjectUid(), null, null);
				}
				// Package reads use one bound key and ignore the requested system names.
				return new QueryCriteriaGet(table().table().getPhysicalName(), qryKeyColumn, qryKey, allowedColumnList);
			}

			// History must be enabled for both history and xref history queries, or they fail with
			// SIP-14131.
			boolean historyEnabled = BooleanUtil.isTrue(table().baseObject().getMetaData().getHistoryIndicator()
					.intValue());

			// This is the discovered table to query
			String parentTableName = table().baseObject().getPhysicalName();
			// Types other than XREF, HISTORY and XREF_HISTORY query the base object table under
			// its own name.
			String tableNameSuffix = "";

			String[] extraColumns = new String[0];

			if (queryDataType.equals(QuanotroObjectType.XREF)) {
				tableNameSuffix = TableType.XREF.getTableSuffix();
				extraColumns = XREF_EXTRA_COLUMNS;
			} else if (queryDataType.equals(QuanotroObjectType.HISTORY)) {
				// We can only return history results if it's enabled for the BO
				if (!historyEnabled) {
					throw new SipRuntimeException("SIP-14131", table().table().getPhysicalName(), null, null);
				}
				tableNameSuffix = TableType.HISTORY.getTableSuffix();
				extraColumns = HISTORY_EXTRA_COLUMNS;
			} else if (queryDataType.equals(QuanotroObjectType.XREF_HISTORY)) {
				// We can only return xref history results if it's enabled for the BO
				if (!historyEnabled) {
					throw new SipRuntimeException("SIP-14131", table().table().getPhysicalName(), null, null);
				}
				tableNameSuffix = TableType.XREF_HISTORY.getTableSuffix();
				extraColumns = XREF_HISTORY_EXTRA_COLUMNS;
			}
			String targetTableOrViewName = parentTableName + tableNameSuffix;

			ReposTable queryTable = ReposTable.getTableByName(getConnectionData(), targetTableOrViewName);
			Column[] pkgColumns = table().buildPackageSimulatingSelectList(queryTable);

			// build the list of column names that we're to query.
			// at least it has the extra columns.
			List<String> queryColumns = new ArrayList<String>();

			// add all columns from the package that are authorized for this user
			for (int i = 0; i < pkgColumns.length; i++) {
				String columnName = ((SimpleColumn)pkgColumns[i]).getColumnName();
				String parentColumnUid = getUltimateParentColumnUid(columnName, table().table(), this.connectionData);
				AuthorizationDecision ad = optionalAccessDecisions.get(parentColumnUid);

				// A column with no access decision is included. Only an explicit deny leaves it
				// out.
				if ((ad != null && ad.isAllowed()) || (ad == null)) { // if authorized for column
					queryColumns.add(columnName);
				}
			}
			// add extra columns if they're not already there
			for (int i = 0; i < extraColumns.length; i++) {
				// Extra columns are added even when the user is denied them. ROWID_XREF in
				// particular is needed to key xref records for trust and lineage.
				if (!queryColumns.contains(extraColumns[i])) { // authorization check not required
					queryColumns.add(extraColumns[i]);
				}
			}

			return new QueryCriteriaGetWithFilter(targetTableOrViewName, queryColumns, qryKeyColumn, qryKey,
					getRequest.getSystemNames(), queryXref, xrefStates);
		} catch (SipException e) {
			throw new SipRuntimeException("SIP-14120", getRequest.getQuanotroObjectUid(), null, e);
		}
	}

    /**
     * A basic query criteria to get both package and fact data.
     */
    public class QueryCriteriaGet extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
            QueryCriteriaBoundParameters {
        private String tableName;
        private String columnName;
        private String columnValue;
        private List<String> columnList;

        /**
         * Creates an instance of QueryCriteriaGet.
         * 
         * @param tableName - the table name.
         * @param columnName - name of the column.
         * @param columnValue - the value of the column.
         * @param columnList - the columns to select.
         */
        public QueryCriteriaGet(String tableName, String columnName, String columnValue, List<String> columnList) {
            this.tableName = tableName;
            this.columnName = columnName;
            this.columnValue = columnValue;
            this.columnList = columnList;
        }

        /**
         * Creates a select statement for one row given its key value.
         */
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            // With a null or empty column list, no columns are added to the select list here.
            if (columnList != null && columnList.size() > 0) {
                String columnNames[] = columnList.toArray(new String[0]);
                selectStatementToModify.addToSelectList(columnNames);
            }
            selectStatementToModify.addToFromList(tableName);
            constructQuery(selectStatementToModify.getWhereClause());
        }

        public void constructQuery(WhereClause whereClause) {
            // Exactly one placeholder is added here, and it must match the single parameter that
            // bindParameters sets at index 1.
            whereClause.addBoundComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS);
        }

        public void bindParameters(PreparedStatement ps) throws SQLException {
            ps.setString(1, columnValue);
        }
    }

    /**
     * Get a list of ReposColumn objects from the package that are also part of the base object and have the
     * TrustEnabledSw set. If none found, an empty list is returned. This should be called before the data objects are
     * loaded so that we can set the DataField object appropriately.
     * 
     * @throws ReposException
     */
    private void initTrustedColumns() throws ReposException {
        for (Iterator<ReposColumn> ipc = table().columns().iterator(); ipc.hasNext();) {
            ReposColumn pkgColumn = ipc.next();

            // get me the base object column
            try {
                // The incoming pkg column might be at the bo and thus getParentColumn will fail
                ReposTable owningTable = pkgColumn.getOwningTable();
                ReposColumn parentColumn;
                // Package columns are traced up through parent columns until the owner is no
                // longer a package. A column owned directly by a table is its own parent.
                if (owningTable instanceof ReposPackage) {
                    parentColumn = pkgColumn.getParentColumn();
                    // walk up the parent columns until the owner is no longer a package
                    owningTable = parentColumn.getOwningTable();
                    while (owningTable != null && owningTable instanceof ReposPackage) {
                        parentColumn = parentColumn.getParentColumn();
                        if (parentColumn != null) {
                            owningTable = parentColumn.getOwningTable();
                        }
                    }
                } else {
                    parentColumn = pkgColumn;
                }

                // Only worry about trust if the trust columns of the parent column come from our base object.
                if (owningTable != null && owningTable.equals(table().baseObject())) {
                    if (parentColumn.isTrustEnabled()) {
                        // These two lists are appended in pairs, so index i of trustedPkgColumns
                        // and index i of trustedBOColumns always name the same column.
                        // getRecordTrustScores relies on this order to match trust tokens to
                        // fields.
                        trustedPkgColumns.add(pkgColumn);
                        trustedBOColumns.add(parentColumn);
                    } // if trust enabled for the object
                } // if owning table is the base object.
            } catch (ReposException e2) {
                // SIP-10315 means the package column has no base-object parent, so it is skipped.
                // Any other repository error is rethrown.
                if (e2.getErrorCode().equals("SIP-10315")) {
                    // the column was in the package but it was not part of the base object.
                    continue;
                }
                throw e2;
            }
        }
    }

    /**
     * Sets the trust score for each column in the package to the record in the response object if trust scores were
     * requested and the base object (and thus the package) has trust enabled.
	 *
	 * @param dataAccessManager Data access manager.
     */
    private void getTrustScores(DataAccessManager dataAccessManager) throws DataAccessException {
        // if they want trust scores, and the base object is trust enabled, then
        // we get the scores for each column that has trust enabled
        if (getRequest.isReturnTrustScores() && table().baseObject().isTrustEnabled() && trustedBOColumns.size() != 0) {
            // Trust scores are attached only when package or xref records were requested.
            if (getRequest.getRecordTypes().isPackageType() || getRequest.getRecordTypes().isXrefType()) {
                // get the list of colIds
                StringBuffer ids = new StringBuffer();
                // Builds a '~'-terminated list of base-object column keys. For example, keys 11
                // and 12 give "11~12~".
                for (Iterator<ReposColumn> iter = trustedBOColumns.iterator(); iter.hasNext();) {
                    ReposColumn column = iter.next();
                    ids.append(column.getPrimaryKey());
                    ids.append("~");
                } // for
                String columns = ids.toString();

                if (getRequest.getRecordTypes().isPackageType()) {
                    getRecordTrustScores(dataAccessManager, columns, getRowid(), null, packageRecord);
                } // if
                // Every record loaded as XREF is scored here, including pending or deleted xrefs.
                // This holds even when only the package type was requested.
                for (Iterator<String> iter = recordsByRowidXref.keySet().iterator(); iter.hasNext();) {
                    String rowidXref = iter.next();
                    Record record = recordsByRowidXref.get(rowidXref);
                    getRecordTrustScores(dataAccessManager, columns, getRowid(), rowidXref, record);
                } // for
            } // if record types includes pkg or xref
        } // if getTrust
    }

    /**
     * Appends the trust score for each column's trust existing in the record.
	 *
	 * @param dataAccessManager Data access manager.
     * @param columns A '~' delimited list of basobject.&lt;column&gt;.pkeys
     * @param rowidObject the rowid_object to lookup
     * @param rowidXref the rowid_xref, or null, in the case of the master record.
     * @param record The record we're tacking on trust score information.
     */
    private void getRecordTrustScores(DataAccessManager dataAccessManager,
            String columns,
            String rowidObject,
            String rowidXref,
            Record record) throws DataAccessException {
        ExecutionObjectGetAllTrustScore executionObject = (ExecutionObjectGetAllTrustScore)dataAccessManager.createExecutionObject(ExecutionObjectType.GET_ALL_TRUST_SCORE);

        executionObject.setRowIdColumnList(columns);
        executionObject.setRowIdObject(rowidObject);
        executionObject.setRowIdXref(rowidXref);

        dataAccessManager.execute(executionObject);

        int result = executionObject.getRc();
        // A non-zero return code aborts the GET with the error message from the execution object.
        if (result != 0) {
            throw new DataAccessException(executionObject.getOutErrorMessage());
        }
        // A null rowidXref means the master record, so the base-object trust list is read.
        // Otherwise the list for that xref is read.
        String trustList = rowidXref == null ? executionObject.getBaseObjectTrustList() : executionObject
                .getXrefTrustList();

        // Set the trust scores for the various DataField objects we created earlier
        StringTokenizer st = new StringTokenizer(trustList, "~");
        float trustValue = 0.0F;

        // Tokens are read in the same order as the column keys sent in the request, one per
        // trusted package column. With keys "A~B~", the first score goes to the first trusted
        // column and the second to the next one.
        for (int i = 0; i < trustedPkgColumns.size(); i++) {
            ReposColumn column = trustedPkgColumns.get(i);
            try {
                trustValue = Float.parseFloat(st.nextToken());
            } catch (NumberFormatException e) {
                // A token that is not a number is stored as score 0.0 rather than failing the
                // whole GET.
                trustValue = 0.0F;
            }
            TrustEnabledField field = (TrustEnabledField)record.getField(column.getPhysicalName());
            // A trusted column that is missing from this record gets no score.
            if (field != null) {
                field.setTrustScore(new Float(trustValue));
            }
            log.debug(column.getPhysicalName() + ": " + trustValue);
        }
    }

    /**
     * Fetches data lineage info and stores it in the response object.
     * 
     * @param dataAccessManager DataAccessManager to use to read data.
     */
    private void getDataLineage(DataAccessManager dataAccessManager) throws DataAccessException {
        // if they don't want it, don't query for it.
        if (!getRequest.isReturnLineage()) {
            return;
        }

        // Data lineage is a three part operation.
        // Part 1: Get the very last XREF to update the record, which could be zero if there are none.
        // also provides us our last update date
        QueryCriteria query = new QueryCriteriaLastXref(table().baseObject().getPhysicalName(), getRowid());
        ObjectDataObject dataObject = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, query);

        if (dataObject != null) {
            getResponse.setLastUpdateDate((Date)dataObject.getColumnObject(LAST_UPDATE_DATE));
            XrefKey xrefKey = new XrefKey();
            xrefKey.setSourceKey(dataObject.getColumnObject(PKEY_SRC_OBJECT).toString());
            xrefKey.setSystemName(dataObject.getColumnObject(SYSTEM_NAME).toString());
            getResponse.setLastUpdatingXref(xrefKey);
        }

        // Part 2 kicks in if (a) trust is enabled on the base object and
        // (b) if xrefs are to be selected.
        if (table().baseObject().isTrustEnabled() && getRequest.getRecordTypes().isXrefType()) {
            query = new QueryCriteriaGetControlInfo(table().baseObject(), trustedBOColumns, getRowid());
            dataObject = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, query);

            // A trust-enabled base object is expected to have a control row for the record, and
            // its absence fails the GET.
            if (dataObject == null) {
                throw new SipRuntimeException("SIP-14256", "GET", null, null);
            }

            // Part 3: Set the "winner" flag on the datafied record
            // based on the CBR record.
            // There is a "survivor" flag for each field
            for (int i = 0; i < trustedBOColumns.size(); i++) {
                ReposColumn column = trustedBOColumns.get(i);
                String columnName = column.getPhysicalName();

                // For a column such as NAME, NAME_SRX is read as the rowid_xref of the surviving
                // record, and NAME_OTS holds its encoded trust setting. The value is converted to
                // String so it can match the map keys.
                Object rowidXref = dataObject.getColumnObject(columnName + "_SRX");
                rowidXref = rowidXref == null ? null : rowidXref.toString();
                Record record = recordsByRowidXref.get(rowidXref);

                if (record != null) {
                    TrustEnabledField field = (TrustEnabledField)record.getField(columnName);
                    if (field != null) {

                        // This replaces the FALSE survivor flag set in populateRecord, marking
                        // only the winning xref's field.
                        field.setSurvivor(new Boolean(true));

                        Object ots = dataObject.getColumnObject(columnName + "_OTS");
                        if (ots != null) {
                            field.setTrustSetting(TrustSetting.createFromEncodedString(ots.toString()));
                        }
                    }
                }
            }
        } // trusted and relationship records are to be selected
    }

}
