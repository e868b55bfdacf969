package com.quanotro.sam.common;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaForResource;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Maintains current Quanotro Resources for Binding Purposes
 */
public class QuanotroResources {

    /**
     * Created when the class initialises and returned by getInstance. Because the constructor is
     * private, all callers share this one object and with it every cached list below.
     */
    private static QuanotroResources instance = new QuanotroResources();

    /**
     * Shared data manager that getQuanotroResourceDataManager refills and returns on every call,
     * so each caller of that method receives the same object.
     * newQuanotroResourceDataManagerInstance builds a separate manager from it.
     */
    private QuanotroResourceDataManager dataManager = new QuanotroResourceDataManager();

    /**
     * Result of getBindingResources, keyed by object type string. The same map is refilled on each
     * call, so an entry a later call does not put keeps the value from the earlier call; a
     * hierarchy entry skipped because its list is null is one example.
     */
    private HashMap resources = new HashMap();

    /**
     * SAM resource rows (ReposSamResource) of the database handled last. getCustomResources,
     * bindMetaDataForBaseObject and updateColumns scan this list directly, while binding by uid
     * goes through samResourcesMap.
     */
    private List samResources;

    /**
     * samResources converted by QuanotroResourceDataManager.convertSamResourceListToMap. The
     * binding methods call containsKey with an object's resource uid, and getOtherResource reads a
     * ReposSamResource back by uid. It is rebuilt at first load and at the end of the SAM resource
     * step of every validateUpdate.
     */
    private Map samResourcesMap;

    /**
     * Mappings filled by loadMappingDataObjects. Each holds its ROWID_TGT_TABLE as parentName and
     * its ROWID_CL_FUNCTION as function rowid; getMappingForBaseObject and updateSamResources
     * depend on these.
     */
    private List mappingList;

    /**
     * Match rule sets. parentName holds the ROWID_TABLE of the owning base object, which
     * getMatchRuleSetForBaseObject compares with base object rowids.
     */
    private List matchRuleSetList;

    /**
     * Staging tables as ReposTableDataObject items. Unlike the other lists it is not stored in the
     * per-database value map, so validateUpdate reloads it on every run whether or not mappings
     * changed.
     */
    private List stagingTableList;

    /**
     * Hierarchy profiles. The list is empty when isHmEnabled is false, because
     * loadHMProfileDataObjects replaces it with a new list before checking.
     */
    private List hmProfileList;

    /**
     * Hierarchy types from C_RBO_HIERARCHY, queried with an ACTIVE_IND equal to 1 criterion. The
     * timestamp compared for it is that table's last_update_date, not hist_create_date.
     */
    private List hmHierarchyTypeList;

    /**
     * Relationship types from C_RBO_REL_TYPE. They are refreshed by the same last_update_date rule
     * as hmHierarchyTypeList.
     */
    private List hmRelationshipTypeList;

    /**
     * Cleanse function libraries, each a ResourceDataObject whose children are its functions. Only
     * the children are matched against SAM resources, in bindCleanseFunction.
     */
    private List libraryList;

    /**
     * Remote packages from C_REPOS_TABLE, sorted with resourceComparator after each load and bound
     * one by one in getBindingResources.
     */
    private List remotePackageList;

    /**
     * Base objects from C_REPOS_TABLE. loadMatchRuleSetDataObjects reads this list to name each
     * match set's parent, so it has to be filled first.
     */
    private List baseObjectList;

    /**
     * Dependent objects. Each holds its base object's ROWID_PARENT as parentName, which
     * getDependentObjectsForBaseObject matches against a base object rowid.
     */
    private List dependentObjectList;

    /**
     * Packages from C_REPOS_TABLE, listed under the PACKAGE key of the binding result after
     * binding.
     */
    private List packageList;

    /**
     * Resource groups of the database handled last, passed as they are to the data manager through
     * setSamResourceGroup.
     */
    private List samResourceGroup;

    /**
     * Role privileges of the database handled last, passed to the data manager through
     * setSamRolePrivs.
     */
    private List samRolePrivilege;

    /**
     * Per-database cache keyed by database id. Each value map holds the loaded lists under object
     * type strings, SAM resources under "SAM_RESOURCE", and table timestamps under database id
     * plus table name; for database db1 the table timestamp key is "db1C_REPAR_TABLE". When an
     * entry is present, loadAllResources hands over to validateUpdate.
     */
    private Map lastUpdatedTimes = new HashMap();

    /**
     * Database id passed to the previous getDataManagerForRoleManager call. It is compared
     * ignoring case to detect a switch of database.
     */
    private String lastDatabaseForRoleManager;

    /**
     * NUMERIC_IND from c_repos_sequence, pasted into the convert_key(...) calls of the generated
     * insert SQL. It is static and so shared by every caller, and stays null until
     * readSequenceKeys finds a row.
     */
    private static String numericInd = null;

    /**
     * MACHINE_ID from the same row, written into the SQL as a quoted literal next to numericInd.
     * It has the same lifetime as numericInd.
     */
    private static String machineId = null;

    /** Reads numericInd and machineId from c_repos_sequence (key_type = 1). */
    private static void readSequenceKeys(Connection con) throws SQLException {
        // Works on the caller's connection and leaves it open. The finally block closes only the
        // statement, and under JDBC that also closes its result set.
        Statement stat = con.createStatement();
        try {
            java.sql.ResultSet rs = stat.executeQuery("select * from c_repos_sequence where key_type = 1");
            // If no row has key_type 1, both statics keep whatever an earlier call read, and the
            // SQL built next reuses those values.
            if (rs.next()) {
                numericInd = rs.getString("NUMERIC_IND");
                machineId = rs.getString("MACHINE_ID");
            }
        } finally {
            DBUtil.closeQuietly(stat);
        }
    }

    /**
     * Raised by validateUpdate whenever a compared timestamp moved forward. Only
     * getDataManagerForRoleManager clears it, and it does so when it decides to return a new
     * manager.
     */
    private boolean isResourceChanged = false;

    protected boolean alarmRequested = false;

    /**
     * Batch size for executeBatch. Each write loop counts rows, flushes whenever the count reaches
     * a multiple of it, and flushes the rest once after the loop: 250 rows go out as 100, 100 and
     * 50. The final flush is skipped when the count is an exact multiple, zero included.
     */
    private static int COMMIT_BATCH_SIZE = 100;

    // Update after 100 records commit/delete.

    private Comparator resourceComparator = new Comparator() {
        // Orders by display name when both objects have one. If either display name is null, that
        // pair is compared by resource name instead, so a "Party" display name against a null one
        // is decided by the resource names. Used for every sorted list and for custom resource
        // sets and their children.
        public int compare(Object o1, Object o2) {
            ResourceDataObject resource1 = (ResourceDataObject) o1;
            ResourceDataObject resource2 = (ResourceDataObject) o2;
            if (resource1.getDisplayName() != null && resource2.getDisplayName() != null) {
                return resource1.getDisplayName().compareTo(resource2.getDisplayName());
            } else {
                return resource1.getResourceName().compareTo(resource2.getResourceName());
            }
        }
    };


    /**
     * Class logger. Load and write steps log at debug level, and per-database load failures log at
     * warn.
     */
    private static final Logger log = Logger.getLogger(QuanotroResources.class);

    /**
     * Private, so the static instance field holds the only instance.
     */
    private QuanotroResources() {

    }

    /**
     * Returns the instance created at class initialisation; there is no lazy creation.
     */
    public static QuanotroResources getInstance() {
        return instance;
    }

    /**
     * Returns the map built by the last load or validation, for whichever database that was. No
     * query runs here.
     */
    public Map getSamResourcesMap(ConnectionData connectionData) throws ReposException {
        return samResourcesMap;
    }


    /**
     * Refreshes the cache for the given database through getBindingResources, then pushes the
     * result into the shared dataManager. getBindingResources has to run first because it reloads
     * samResourcesMap, samResourceGroup and samRolePrivilege, which the following lines hand to
     * the manager.
     */
    public QuanotroResourceDataManager getQuanotroResourceDataManager(ConnectionData connectionData) throws ReposException,
            DataAccessException {

        log.debug("before getting all binding resources: ");
        dataManager.setQuanotroResource(getBindingResources(connectionData));
        // Assigned straight to the manager's field, unlike the setter calls around it.
        dataManager.samResources = samResourcesMap;
        log.debug("before getting resource groups: ");
        dataManager.setSamResourceGroup(samResourceGroup);
        log.debug("before getting sam privileges: ");
        dataManager.setSamRolePrivs(samRolePrivilege);
        log.debug("after getting sam privileges: ");
        return dataManager;
    }

    /**
     * Refreshes the shared manager, then passes it to the QuanotroResourceDataManager constructor.
     * The caller therefore receives a different object from the one that later calls refill.
     */
    public QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(ConnectionData connectionData)
            throws ReposException, DataAccessException {
        return new QuanotroResourceDataManager(getQuanotroResourceDataManager(connectionData));
    }

    /**
     * Loads or validates the cache, resets statuses, marks every object that has a SAM resource,
     * and collects the results by type string. The map returned is the resources field itself. An
     * exception during loading propagates before any entry is replaced, so the map still holds the
     * previous call's content.
     */
    public HashMap getBindingResources(ConnectionData connectionData) throws ReposException, DataAccessException {
        loadAllResources(connectionData);

        // The cached objects are reused between calls, so statuses set by an earlier binding are
        // reset here before the SECURE marks below are applied again.
        restoreAllResource();

        List baseObjects = getBaseObjects();
        // Holds one map per base object rather than the objects themselves; getBaseObjects
        // describes its keys.
        resources.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjects);

        // Changes the libraries in place, so the libraryList put on the next line already carries
        // the bound functions.
        bindCleanseFunction();
        resources.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), libraryList);

        // Returns a new list of the same package objects, with SECURE set where a SAM resource
        // exists.
        List packages = bindSamResourcesToResources(packageList);
        resources.put(QuanotroObjectType.PACKAGE.toString(), packages);

        List remotePackages = bindSamResourcesToResources(remotePackageList);
        resources.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackages);
        // The three hierarchy entries are put only for non-null lists. loadAllResources sets them
        // to empty lists when hierarchy tables are absent, so in that case empty entries are put.
        if (hmProfileList != null) {
            List hmProfiles = bindSamResourcesToResources(hmProfileList);
            resources.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfiles);
        }
        if (hmHierarchyTypeList != null) {
            List hmHierarchyTypes = bindSamResourcesToResources(hmHierarchyTypeList);
            resources.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypes);
        }
        if (hmRelationshipTypeList != null) {
            List hmRelTypes = bindSamResourcesToResources(hmRelationshipTypeList);
            resources.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelTypes);
        }

        // Custom resources exist only as SAM resource rows, so they are built from samResources
        // instead of from repository tables.
        resources.put(QuanotroObjectType.SAM_CUSTOM_RESOURCE.toString(), getCustomResources());
        // Each of these five keys holds a single ResourceDataObject, not a list.
        resources.put(QuanotroObjectType.AUDIT_TABLE.toString(), getOtherResource(QuanotroObjectType.AUDIT_TABLE));
        resources.put(QuanotroObjectType.BATCH_GROUP.toString(), getOtherResource(QuanotroObjectType.BATCH_GROUP));
        resources.put(QuanotroObjectType.SAM_RESOURCE_METADATA.toString(), getOtherResource(QuanotroObjectType.SAM_RESOURCE_METADATA));
        resources.put(QuanotroObjectType.USER.toString(), getOtherResource(QuanotroObjectType.USER));
        resources.put(QuanotroObjectType.METADATA_MANAGER.toString(), getOtherResource(QuanotroObjectType.METADATA_MANAGER));

        return resources;
    }

    /**
     * Returns a fresh data manager when the database or the resources changed, otherwise null.
     */
    public QuanotroResourceDataManager getDataManagerForRoleManager(ConnectionData connectionData) throws ReposException,
            DataAccessException {
        // Trace: the first call for db A records A and, with no cache entry for A, returns a new
        // manager. A second call for A with no table changes runs validateUpdate, sees the flag
        // false and returns null, so the caller keeps its manager. A call for B returns a new
        // manager at once; that load may validate B and raise isResourceChanged, which this branch
        // does not clear, so the next call for B also returns a new manager.
        String database = connectionData.getDatabaseId();

        if (lastDatabaseForRoleManager == null) {
            lastDatabaseForRoleManager = database;
        } else if (!lastDatabaseForRoleManager.equalsIgnoreCase(database)) {
            lastDatabaseForRoleManager = database;
            return newQuanotroResourceDataManagerInstance(connectionData);
        }

        // A database with no cache entry, or a change flagged earlier, yields a new manager. The
        // flag is cleared first, but creating the manager can raise it again when the database is
        // already cached, because the load then runs validateUpdate.
        if (lastUpdatedTimes.get(database) == null || isResourceChanged) {
            isResourceChanged = false;
            return newQuanotroResourceDataManagerInstance(connectionData);
        } else {
            // Validation runs here and again inside the manager creation below. The second run
            // finds the timestamps this one stored, so it reloads only what changed in between.
            validateUpdate(connectionData);
            if (isResourceChanged) {
                isResourceChanged = false;
                return newQuanotroResourceDataManagerInstance(connectionData);
            } else
                return null;
        }
    }

    /**
     * Initialise the quanotro resources in local memory.
     */
    public void initializeSamResources() {
        // Warms the cache for every database except the master, skipping any that cannot be
        // connected to. Failures are logged per database and the loop continues; only a failure of
        // ReposDatabase.getAllDatabases ends the whole run. Afterwards the instance fields hold
        // the lists of whichever database the map's iteration reached last.
        try {
            Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
            while (databasesIterator.hasNext()) {
                ReposDatabase database = (ReposDatabase) databasesIterator.next();
                AbstractConnectionData connectionData = null;
                try {
                    // The master database is never loaded here; only the other databases get a
                    // cache entry.
                    if (!database.isMasterDatabase()) {
                        if (database.canConnectToDatabase()) {
                            connectionData = (AbstractConnectionData) database.getConnection();
                            getQuanotroResourceDataManager(connectionData);
                        }
                    }
                } catch (DataAccessException dae) {
                    log.warn("Error retrieving sam resources from database '" + database.getDisplayName() + "'", dae);

                } catch (Throwable t) {
                    // Also catches unchecked errors, such as the SipRuntimeException thrown by
                    // getLastUpdatedTime, so one failing database does not stop the warm-up of the
                    // rest.
                    log.warn("Error retrieving sam resources from database '" + database.getDisplayName() + "'", t);
                }
            }
        } catch (ReposException re) {
            log.warn("Error retrieving sam resources from database", re);
        }
    }


    /**
     * On the first call for a database this loads every list and timestamp; on later calls it
     * defers to validateUpdate and returns. The value map is created and registered before any
     * query runs.
     */
    private void loadAllResources(ConnectionData connectionData) throws ReposException, DataAccessException {

        String database = connectionData.getDatabaseId();

        if (lastUpdatedTimes.get(database) != null) {
            validateUpdate(connectionData);
            return;
        }

        Map dataMap = new HashMap();
        // Because registration comes first, a failure part-way leaves a partial entry. The next
        // call then takes the validateUpdate path, which reloads each list whose stored timestamp
        // is missing as long as its table now has a newest timestamp.
        lastUpdatedTimes.put(database, dataMap);

        // load all sam resources
        samResources = ReposSamResource.getAllResources(connectionData);
        // Stored under the plain key "SAM_RESOURCE"; validateDelete and validateUpdate read it
        // back from there.
        dataMap.put("SAM_RESOURCE", samResources);
        // Timestamp keys carry the database id as a prefix even though the value map is already
        // per database, giving keys such as "db1C_REPAR_SAM_RESOURCE". validateUpdate compares
        // against these values.
        dataMap.put(database + "C_REPAR_SAM_RESOURCE", getLastUpdatedTime(connectionData, "C_REPAR_SAM_RESOURCE"));
        samResourcesMap = QuanotroResourceDataManager.convertSamResourceListToMap(samResources);

        // load all base objects
        baseObjectList = loadDataObjectsForTable(connectionData, TableType.BASE_OBJECT.getId());
        // Sorted in place, and the same sorted list object is the one cached on the next line.
        Collections.sort(baseObjectList, resourceComparator);
        dataMap.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjectList);

        // load all dependent objects

        dependentObjectList = loadDataObjectsForTable(connectionData, TableType.DEPENDENT_OBJECT.getId());
        Collections.sort(dependentObjectList, resourceComparator);
        dataMap.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), dependentObjectList);

        // load all packages

        packageList = loadDataObjectsForTable(connectionData, TableType.PACKAGE.getId());
        Collections.sort(packageList, resourceComparator);
        dataMap.put(QuanotroObjectType.PACKAGE.toString(), packageList);

        // load all remote packages

        remotePackageList = loadDataObjectsForTable(connectionData, TableType.REMOTE_PACKAGE.getId());
        Collections.sort(remotePackageList, resourceComparator);
        dataMap.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackageList);

        // One C_REPAR_TABLE timestamp stands for base objects, dependent objects, packages and
        // remote packages. When it moves, validateUpdate reloads all four together.
        dataMap.put(database + "C_REPAR_TABLE", getLastUpdatedTime(connectionData, "C_REPAR_TABLE"));
        dataMap.put(database + "C_REPAR_COLUMN", getLastUpdatedTime(connectionData, "C_REPAR_COLUMN"));

        // load all staging tables

        stagingTableList = loadStagingTable(connectionData);

        // load all mappings in the base objects and dependent objects
        loadMappingDataObjects(connectionData);
        // loadMappingDataObjects assigns mappingList itself instead of returning a list. The
        // staging tables loaded just before it are kept only in the field, not in the value map,
        // which is why validateUpdate reloads them on every run.
        Collections.sort(mappingList, resourceComparator);
        dataMap.put(QuanotroObjectType.MAPPING.toString(), mappingList);
        dataMap.put(database + "C_REPAR_CL_TABLE_FUNCTION_MAP", getLastUpdatedTime(connectionData, "C_REPAR_CL_TABLE_FUNCTION_MAP"));

        // Depends on baseObjectList, loaded above, to build each match set's uid from its base
        // object's name; moving it before the base object load would leave parents unresolved.
        loadMatchRuleSetDataObjects(connectionData);
        Collections.sort(matchRuleSetList, resourceComparator);
        dataMap.put(QuanotroObjectType.MATCH_RULE_SET.toString(), matchRuleSetList);
        dataMap.put(database + "C_REPAR_MATCH_SET", getLastUpdatedTime(connectionData, "C_REPAR_MATCH_SET"));

        // load all clnsFunctions
        loadLibrariesWithFunctions(connectionData);
        // The libraries come back unordered from a HashMap, so this sort is what gives the cached
        // list its order.
        Collections.sort(libraryList, resourceComparator);
        dataMap.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), libraryList);
        dataMap.put(database + "C_REPAR_CL_FUNCTION", getLastUpdatedTime(connectionData, "C_REPAR_CL_FUNCTION"));

        // Hierarchy lists are loaded only when the RBO tables exist. Otherwise they are reset to
        // empty lists, so nothing is kept from a previously loaded database.
        if (isHmEnabled(connectionData)) {
            // load all Hierarchy Profiles
            loadHMProfileDataObjects(connectionData);
            Collections.sort(hmProfileList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfileList);
            dataMap.put(database + "C_REPAR_HM_PROFILE", getLastUpdatedTime(connectionData, "C_REPAR_HM_PROFILE"));
            // load all Hierarchy Types
            loadHMHierarchyTypeDataObjects(connectionData);
            Collections.sort(hmHierarchyTypeList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypeList);
            // Hierarchy tables are timed by last_update_date, while the repository tables use the
            // hist_create_date default.
            dataMap.put(database + "C_RBO_HIERARCHY", getLastUpdatedTime(connectionData, "C_RBO_HIERARCHY", "last_update_date"));
            // load all Hierarchy Relationships
            loadHMRelationshipTypeDataObjects(connectionData);
            Collections.sort(hmRelationshipTypeList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelationshipTypeList);
            dataMap.put(database + "C_RBO_REL_TYPE", getLastUpdatedTime(connectionData, "C_RBO_REL_TYPE", "last_update_date"));
        } else {
            hmProfileList = new ArrayList();
            hmHierarchyTypeList = new ArrayList();
            hmRelationshipTypeList = new ArrayList();
            dataMap.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfileList);
            dataMap.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypeList);
            dataMap.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelationshipTypeList);
        }

        // Resource groups and role privileges are cached as returned, without sorting.
        samResourceGroup = ReposSamResourceGroup.getResourceGroups(connectionData);

        dataMap.put(QuanotroObjectType.SAM_RESOURCE_GROUP.toString(), samResourceGroup);
        dataMap.put(database + "C_REPAR_SAM_RESOURCE_GROUP", getLastUpdatedTime(connectionData, "C_REPAR_SAM_RESOURCE_GROUP"));

        samRolePrivilege = ReposSamRolePrivs.getAllRolePrivs(connectionData);
        dataMap.put(QuanotroObjectType.ROLE.toString(), samRolePrivilege);
        dataMap.put(database + "C_REPAR_SAM_ROLE_PRIVS", getLastUpdatedTime(connectionData, "C_REPAR_SAM_ROLE_PRIVS"));

    }


    /**
     * Reloads every cached resource list whose repository table changed since the last load.
     */
    public void validateUpdate(ConnectionData connectionData) throws ReposException, DataAccessException {

        // Every block below applies one rule. It reloads when the table's current newest timestamp
        // is later than the cached one, or when nothing was cached but the table now has a value.
        // Cached 10:00 against current 10:05 reloads; equal values or a current null keep the
        // cached list. Otherwise the instance fields are pointed back at this database's cached
        // lists.
        Timestamp newTimeStamp;
        Timestamp oldTimeStamp;

        String database = connectionData.getDatabaseId();
        // The database must already be cached. The value map is used without a null check, so
        // calling this before loadAllResources has run for that database fails at the first
        // lookup.
        Map dataMap = (Map) lastUpdatedTimes.get(database);

        // load base objects and dependent objects
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_TABLE");
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_TABLE");

        // any base object or dependent object was changed
        if ((newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp)) ||
                (oldTimeStamp == null && newTimeStamp != null)) {
            // The flag is raised before reloading, so an exception in a later step still leaves
            // the change flagged for getDataManagerForRoleManager.
            isResourceChanged = true;

            // Base Objects
            baseObjectList = loadDataObjectsForTable(connectionData, TableType.BASE_OBJECT.getId());
            // validateDelete compares the reloaded objects against this database's SAM resources as cached before
            // this call, because the SAM resource lists are refreshed further down in this method.
            // SAM resources whose object no longer exists are deleted from the database here.
            validateDelete(connectionData, baseObjectList, QuanotroObjectType.BASE_OBJECT.toString());
            Collections.sort(baseObjectList, resourceComparator);
            dataMap.put(QuanotroObjectType.BASE_OBJECT.toString(), baseObjectList);

            // Dependent Objects
            dependentObjectList = loadDataObjectsForTable(connectionData, TableType.DEPENDENT_OBJECT.getId());
            validateDelete(connectionData, dependentObjectList, QuanotroObjectType.DEPENDENT_OBJECT.toString());
            Collections.sort(dependentObjectList, resourceComparator);
            dataMap.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), dependentObjectList);

            // Packages
            packageList = loadDataObjectsForTable(connectionData, TableType.PACKAGE.getId());
            validateDelete(connectionData, packageList, QuanotroObjectType.PACKAGE.toString());
            Collections.sort(packageList, resourceComparator);
            dataMap.put(QuanotroObjectType.PACKAGE.toString(), packageList);

            // Remote Packages
            remotePackageList = loadDataObjectsForTable(connectionData, TableType.REMOTE_PACKAGE.getId());
            validateDelete(connectionData, remotePackageList, QuanotroObjectType.REMOTE_PACKAGE.toString());
            Collections.sort(remotePackageList, resourceComparator);
            dataMap.put(QuanotroObjectType.REMOTE_PACKAGE.toString(), remotePackageList);

            // The timestamp is stored only after all four lists have reloaded. An exception in
            // between keeps the old timestamp, and the next validation repeats the whole block.
            dataMap.put(database + "C_REPAR_TABLE", newTimeStamp);

        } else {
            // Taken from this database's cache, because the fields may still hold the lists of
            // another database handled earlier.
            baseObjectList = (List) dataMap.get(QuanotroObjectType.BASE_OBJECT.toString());
            dependentObjectList = (List) dataMap.get(QuanotroObjectType.DEPENDENT_OBJECT.toString());
            packageList = (List) dataMap.get(QuanotroObjectType.PACKAGE.toString());
            remotePackageList = (List) dataMap.get(QuanotroObjectType.REMOTE_PACKAGE.toString());
        }


        // load all mappings
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_CL_TABLE_FUNCTION_MAP");
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_CL_TABLE_FUNCTION_MAP");
        // any mapping was changed
        if (newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                oldTimeStamp == null && newTimeStamp != null) {
            isResourceChanged = true;
            // stagingTableList is rebuilt in both branches because it is not cached, and
            // getMappingForBaseObject needs it to link mappings to tables.
            stagingTableList = loadStagingTable(connectionData);
            loadMappingDataObjects(connectionData);
            // Deletes the SAM resources of mappings that no longer exist, judged against this
            // database's SAM rows as cached before this run.
            validateDelete(connectionData, mappingList, QuanotroObjectType.MAPPING.toString());
            Collections.sort(mappingList, resourceComparator);
            dataMap.put(QuanotroObjectType.MAPPING.toString(), mappingList);
            dataMap.put(database + "C_REPAR_CL_TABLE_FUNCTION_MAP", newTimeStamp);

        } else {
            stagingTableList = loadStagingTable(connectionData);
            mappingList = (List) dataMap.get(QuanotroObjectType.MAPPING.toString());
        }


        // load all match rule sets
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_MATCH_SET");
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_MATCH_SET");
        // any match rule set was changed
        if ((newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                (oldTimeStamp == null && newTimeStamp != null))) {

            isResourceChanged = true;
            // baseObjectList already holds this database's base objects at this point, because the
            // table block above sets it in either branch.
            loadMatchRuleSetDataObjects(connectionData);
            validateDelete(connectionData, matchRuleSetList, QuanotroObjectType.MATCH_RULE_SET.toString());
            Collections.sort(matchRuleSetList, resourceComparator);
            dataMap.put(QuanotroObjectType.MATCH_RULE_SET.toString(), matchRuleSetList);
            dataMap.put(database + "C_REPAR_MATCH_SET", newTimeStamp);

        } else {
            matchRuleSetList = (List) dataMap.get(QuanotroObjectType.MATCH_RULE_SET.toString());
        }

        // load all clnsFunctions
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_CL_FUNCTION");
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_CL_FUNCTION");

        // any function was changed
        if (newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                oldTimeStamp == null && newTimeStamp != null) {
            isResourceChanged = true;
            loadLibrariesWithFunctions(connectionData);
            // The list is cached before it is sorted; since it is the same object, the cached
            // entry ends up sorted as well.
            dataMap.put(QuanotroObjectType.CLEANSE_FUNCTION.toString(), libraryList);
            Collections.sort(libraryList, resourceComparator);
            dataMap.put(database + "C_REPAR_CL_FUNCTION", newTimeStamp);
        } else {
            libraryList = (List) dataMap.get(QuanotroObjectType.CLEANSE_FUNCTION.toString());
        }

        // load all Hierarchy Profiles
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_HM_PROFILE");
        // The profile timestamp is read whether or not hierarchy tables exist.
        // loadHMProfileDataObjects itself leaves an empty list when isHmEnabled is false.
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_HM_PROFILE");


        // any hierarchy profile was changed
        if (newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                oldTimeStamp == null && newTimeStamp != null) {
            isResourceChanged = true;
            loadHMProfileDataObjects(connectionData);
            validateDelete(connectionData, hmProfileList, QuanotroObjectType.HM_PROFILE.toString());
            Collections.sort(hmProfileList, resourceComparator);
            dataMap.put(QuanotroObjectType.HM_PROFILE.toString(), hmProfileList);
            dataMap.put(database + "C_REPAR_HM_PROFILE", newTimeStamp);
        } else {
            hmProfileList = (List) dataMap.get(QuanotroObjectType.HM_PROFILE.toString());

        }
        // With hierarchy management off, the hierarchy and relationship type fields take this
        // database's cached lists.
        if (isHmEnabled(connectionData)) {
            // load all Hierarchy Types
            newTimeStamp = getLastUpdatedTime(connectionData, "C_RBO_HIERARCHY", "last_update_date");
            oldTimeStamp = (Timestamp) dataMap.get(database + "C_RBO_HIERARCHY");


            // any hierarchy type was changed
            if (newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                    oldTimeStamp == null && newTimeStamp != null) {
                isResourceChanged = true;
                loadHMHierarchyTypeDataObjects(connectionData);
                validateDelete(connectionData, hmHierarchyTypeList, QuanotroObjectType.HM_HIERARCHY.toString());
                Collections.sort(hmHierarchyTypeList, resourceComparator);
                dataMap.put(QuanotroObjectType.HM_HIERARCHY.toString(), hmHierarchyTypeList);
                dataMap.put(database + "C_RBO_HIERARCHY", newTimeStamp);
            } else {
                hmHierarchyTypeList = (List) dataMap.get(QuanotroObjectType.HM_HIERARCHY.toString());

            }

            // load all Hierarchy Relationships
            newTimeStamp = getLastUpdatedTime(connectionData, "C_RBO_REL_TYPE", "last_update_date");
            oldTimeStamp = (Timestamp) dataMap.get(database + "C_RBO_REL_TYPE");

            // any hierarchy relationship was changed
            if (newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                    oldTimeStamp == null && newTimeStamp != null) {
                isResourceChanged = true;
                loadHMRelationshipTypeDataObjects(connectionData);
                validateDelete(connectionData, hmRelationshipTypeList, QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
                Collections.sort(hmRelationshipTypeList, resourceComparator);
                dataMap.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString(), hmRelationshipTypeList);
                dataMap.put(database + "C_RBO_REL_TYPE", newTimeStamp);
            } else {
                hmRelationshipTypeList = (List) dataMap.get(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
            }

        } else {
            hmHierarchyTypeList = (List) dataMap.get(QuanotroObjectType.HM_HIERARCHY.toString());
            hmRelationshipTypeList = (List) dataMap.get(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
        }


        // load all sam resources
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_SAM_RESOURCE");
        // When SAM resources change, the resource groups below are reloaded as well, and their
        // cached timestamp is set to the SAM resource timestamp.
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_SAM_RESOURCE");

        // any sam resource was changed
        if ((newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                (oldTimeStamp == null && newTimeStamp != null))) {
            isResourceChanged = true;
            samResources = ReposSamResource.getAllResources(connectionData);
            dataMap.put("SAM_RESOURCE", samResources);
            dataMap.put(database + "C_REPAR_SAM_RESOURCE", newTimeStamp);

            samResourceGroup = ReposSamResourceGroup.getResourceGroups(connectionData);
            dataMap.put(QuanotroObjectType.SAM_RESOURCE_GROUP.toString(), samResourceGroup);
            // Trace: SAM resources changed at 10:05, so the group timestamp is stored as 10:05. If
            // the group table's newest row is 10:02, the group block below does nothing more; if
            // it is 10:07, groups are reloaded again.
            dataMap.put(database + "C_REPAR_SAM_RESOURCE_GROUP", newTimeStamp);

        } else {
            samResources = (List) dataMap.get("SAM_RESOURCE");
        }
        // Rebuilt on every run, from the reloaded list or the cached one, so the map always
        // matches the database validated last.
        samResourcesMap = QuanotroResourceDataManager.convertSamResourceListToMap(samResources);

        // load all resource groups
        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_SAM_RESOURCE_GROUP");
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_SAM_RESOURCE_GROUP");

        // any resource group was changed
        if ((newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                (oldTimeStamp == null && newTimeStamp != null))) {
            isResourceChanged = true;
            samResourceGroup = ReposSamResourceGroup.getResourceGroups(connectionData);
            dataMap.put(QuanotroObjectType.SAM_RESOURCE_GROUP.toString(), samResourceGroup);
            dataMap.put(database + "C_REPAR_SAM_RESOURCE_GROUP", newTimeStamp);

        } else {
            samResourceGroup = (List) dataMap.get(QuanotroObjectType.SAM_RESOURCE_GROUP.toString());
        }

        // load all role privileges

        newTimeStamp = getLastUpdatedTime(connectionData, "C_REPAR_SAM_ROLE_PRIVS");
        oldTimeStamp = (Timestamp) dataMap.get(database + "C_REPAR_SAM_ROLE_PRIVS");

        // any role privilege was changed
        if ((newTimeStamp != null && oldTimeStamp != null && newTimeStamp.after(oldTimeStamp) ||
                (oldTimeStamp == null && newTimeStamp != null))) {
            isResourceChanged = true;
            samRolePrivilege = ReposSamRolePrivs.getAllRolePrivs(connectionData);
            dataMap.put(QuanotroObjectType.ROLE.toString(), samRolePrivilege);
            dataMap.put(database + "C_REPAR_SAM_ROLE_PRIVS", newTimeStamp);
        } else {
            samRolePrivilege = (List) dataMap.get(QuanotroObjectType.ROLE.toString());
        }

    }

    /**
     * Its only effect is debug logging of each resource's uid, name, type and rowid. It returns a
     * new empty map, which validateDelete discards.
     */
    private static Map printmap(List resource) {
        log.debug("================================= map =====================================");
        Map resourceMap = new HashMap();
        Iterator iter = resource.iterator();
        while (iter.hasNext()) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();
            log.debug("map resource uid - " + dataObject.getResourceUid() + ", name - " +
                    dataObject.getResourceName() + ", type - " + dataObject.getResourceType() +
                    ", rowid - " + dataObject.getRowid());
        }
        return resourceMap;

    }

    /**
     * Removes SAM resources of one type whose object is missing from the freshly loaded list. A
     * non-wildcard SAM row of the given type whose uid is not a key of resourceMap is collected;
     * for example, a BASE_OBJECT row for a table that was dropped. The cached SAM list is not
     * edited here.
     */
    private void validateDelete(ConnectionData connectionData, List resources, String type) throws DataAccessException {
        Map resourceMap = QuanotroResourceDataManager.convertResourceDataObjectListToMap(resources);
        List resourceNeedToBeDeleted = new ArrayList();
        printmap(resources);
        log.debug("No of list items - " + resources.size() + ", No of map items - " + resourceMap.size());

        // find out all sam resources which has been deleted physically from database.
        // if the sam resource uid is not in specified list, it has been deleted.
        Map dbDataMap = (Map) lastUpdatedTimes.get(connectionData.getDatabaseId());
        Iterator iter = ((List) dbDataMap.get("SAM_RESOURCE")).iterator();
        while (iter.hasNext()) {
            ReposSamResource samResource = (ReposSamResource) iter.next();

            // ignore wildcard resources
            if (samResource.getUid().indexOf('*') < 0) {
                // Only SAM rows of the type being validated are considered, so objects of other
                // types can never cause a deletion.
                if (type.equals(samResource.getType())) {
                    if (!resourceMap.containsKey(samResource.getUid())) {
                        //  resource has been deleted physically.
                        log.debug("  Delete Element - uid - " + samResource.getUid() + ", name - " + samResource.getName() + ", type - " + samResource.getType());
                        resourceNeedToBeDeleted.add(samResource);
                    }
                }
            }
        }

        // remove the deleted resources from c_repos_sam_resource and c_repos_sam_resource_mapping
        if (!resourceNeedToBeDeleted.isEmpty()) {
            // The data manager turns the collected rows into uid strings. updateSamResources then
            // runs with an empty commit list, so only its delete phase acts.
            List uids = dataManager.getRemovableUids(resourceNeedToBeDeleted, true);
            updateSamResources(connectionData, new ArrayList(), uids);
        }

    }


    /**
     * Resets the status of every cached list before binding.
     */
    private void restoreAllResource() {

        // Base Objects
        ResourceDataObject.setStatusPrivate(baseObjectList);

        // Dependent Objects
        ResourceDataObject.setStatusPrivate(dependentObjectList);

        // Packages
        ResourceDataObject.setStatusPrivate(packageList);

        // Remote Packages
        ResourceDataObject.setStatusPrivate(remotePackageList);

        // all mappings
        ResourceDataObject.setStatusPrivate(mappingList);

        // all match rule sets
        ResourceDataObject.setStatusPrivate(matchRuleSetList);

        // all Hierarchy Profiles
        ResourceDataObject.setStatusPrivate(hmProfileList);

        // all Hierarchy Types
        ResourceDataObject.setStatusPrivate(hmHierarchyTypeList);

        // all Hierarchy Relationships
        ResourceDataObject.setStatusPrivate(hmRelationshipTypeList);

        // all clnsFunctions
        ResourceDataObject.setChildrenStatusPrivate(libraryList);

    }


    /**
     * Default for repository tables, whose newest row is found by hist_create_date.
     */
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData, String tableName) {
        return getLastUpdatedTime(connectionData, tableName, "hist_create_date");
    }



    /**
     * Returns the newest value of the given column in the table, or null when the table has no
     * rows, since MAX over no rows is SQL NULL. Table and column names are concatenated into the
     * SQL text, and the callers in this class pass fixed names. Failures surface as unchecked
     * SipRuntimeException: SIP-18010 when the connection cannot be obtained, SIP-18027 with the
     * database id for an SQL error.
     */
    private Timestamp getLastUpdatedTime(ConnectionData connectionData, String tableName, String lastUpdateColumnName) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        Timestamp lud = null;
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        {
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            st = conn.createStatement();
            // The alias hcd is not read back; the value is taken by position.
            rs = st.executeQuery("select max(" + lastUpdateColumnName + ") hcd from " + tableName);

            if (rs.next()) {
                lud = rs.getTimestamp(1);
            }
            rs.close();

            return lud;
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-18027",
                    new Object[] { connectionData.getDatabaseId() }, null, e);
        } finally {
            DBUtil.closeQuietly(st);
            // The connection is handed back in every case. The result set is closed explicitly
            // only on success; otherwise closing the statement closes it.
            connectionData.endDatabaseConnectionQuietly(conn);
        }
    }
    }

    /**
     * Returns the columns recorded in c_repar_column after lastUpdateTime. Each is a
     * ResourceDataObject with the column rowid, the column name as resource name and the table
     * name as parentName, the shape updateColumns matches against SAM resource names.
     */
    protected List getUpdatedColumn(ConnectionData connectionData, Timestamp lastUpdateTime) {
        List columnList = new ArrayList();

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        {
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            // The upper bound is the table's own newest hist_create_date, so every row later than
            // lastUpdateTime qualifies. A null lastUpdateTime makes the comparison unknown in SQL
            // and returns no rows.
            st = conn.prepareStatement("select rowid_column, table_name, column_name from  c_repar_column where hist_create_date > ?and hist_create_date <= ( select max(hist_create_date) from c_repar_column)");
            st.setTimestamp(1, lastUpdateTime);

            rs = st.executeQuery();
            while (rs.next()) {
                ResourceDataObject column = new ResourceDataObject();
                column.setRowid(rs.getString("rowid_column"));
                column.setResourceName(rs.getString("column_name"));
                column.setParentName(rs.getString("table_name"));
                columnList.add(column);
            }

            rs.close();
            return columnList;
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-18027",
                    new Object[] { connectionData.getDatabaseId() }, null, e);
        } finally {
            DBUtil.closeQuietly(st);
            connectionData.endDatabaseConnectionQuietly(conn);
        }
    }
    }

    /**
     * Generates RowId for New Object
     */
    public static String generateNewRowId(AbstractConnectionData connectionData, int type) throws DataAccessException {
        // Calls the database's generate_key procedure with one INOUT parameter. The type number
        // goes in passed through StringUtil.pad with width 14, and the key comes back in the same
        // position, trimmed. Each call takes and returns its own connection.
        Connection connection = null;
        String result = null;
        {
        try {
            connection = connectionData.getDatabaseConnection();
            CallableStatement keyGenerator = null;
            // The procedure is qualified by database name for DatabaseType.DB2, left unqualified
            // on the master database, and taken from the cmxlb schema otherwise.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                keyGenerator = connection.prepareCall("{call " + connectionData.getDatabaseName() +
                        ".generate_key( ? )}");
            } else {
                if (connectionData.connectedToMasterDatabase()) {
                    keyGenerator = connection.prepareCall("{call generate_key( ? )}");
                } else {
                    keyGenerator = connection.prepareCall("{call cmxlb.generate_key( ? )}");
                }
            }
            try {
                keyGenerator.setString(1, StringUtil.pad(String.valueOf(type), 14));
                keyGenerator.registerOutParameter(1, Types.VARCHAR);
                keyGenerator.executeUpdate();
                String id = keyGenerator.getString(1).trim();
                result = id;
            } finally {
                {
                    try {
                        keyGenerator.close();
                    } catch (SQLException e) {
                        log.warn("Unable to close callable statement when generating key", e);
                    }
                }
            }
        } catch (SQLException exc) {
            // SQL errors are rethrown as DataAccessException with an empty message, and the
            // finally block still returns the connection.
            throw new DataAccessException(exc, "");
        } finally {
            connectionData.endDatabaseConnectionQuietly(connection);
        }
    }
        return result;
    }

    /**
     * Creates COLUMN SAM resources for newly added columns of base objects that are already
     * secured. A column qualifies when its owning table is a ReposBaseObject, its metadata reports
     * wasNew, and a BASE_OBJECT SAM resource exists for the table's physical name. For each such
     * column, a mapping row pointing at the column's primary key and a SAM row referencing that
     * mapping are added to the batches.
     */
    public void updateColumnsSecureResourceData(ConnectionData connectionData, List columns)
    throws DataAccessException, ReposException {

        PreparedStatement pstmt = null;
        PreparedStatement pstmtMapping = null;
        Connection con = null;
        {
            try {
                con = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
                // Must come before getInsertColumnSql, which embeds the static sequence values in
                // its text.
                readSequenceKeys(con);

                String insertColumnsSql = getInsertColumnSql(connectionData);
                String insertColumnsMappingSql = getInsertColumnMappingSql(connectionData);

                int i = 0;

                Iterator iter = columns.iterator();
                while (iter.hasNext()) {
                    ReposColumn column = (ReposColumn) iter.next();
                    ReposTable parentTable = column.getOwningTable();

                    if (parentTable instanceof ReposBaseObject && column.getMetaData().wasNew()) {
                        ReposSamResource tableResource = ReposSamResource.getSamResource(connectionData, QuanotroObjectType.BASE_OBJECT, parentTable.getPhysicalName());
                        if (tableResource != null) {
                            // Statements are prepared on the first qualifying column, so nothing
                            // is prepared when no column qualifies.
                            if (pstmt == null) {
                                pstmt = con.prepareStatement(insertColumnsSql);
                            }
                            if (pstmtMapping == null) {
                                pstmtMapping = con.prepareStatement(insertColumnsMappingSql);
                            }
                            i++;
                            // For table C_PARTY and column FIRST_NAME, the name joins the two
                            // through makeQuanotroObjectName, and the COLUMN type builds the uid
                            // from that name.
                            String resourceName = QuanotroObjectType.makeQuanotroObjectName(parentTable.getPhysicalName(), column.getPhysicalName());
                            String resourceUid = QuanotroObjectType.COLUMN.makeUid(resourceName);
                            // Generated up front because the same key is written both as the
                            // mapping row's key and as the SAM row's ROWID_SAM_RESOURCE_MAPPING.
                            String rowidMapping = generateNewRowId((AbstractConnectionData) connectionData, 1);

                            // insert mapping between sam resource and column
                            pstmtMapping.setString(1, rowidMapping);
                            pstmtMapping.setString(2, column.getPrimaryKey());
                            pstmtMapping.addBatch();

                            // insert data in sam resources table
                            pstmt.setString(1, resourceName);
                            pstmt.setString(2, column.getDisplayName());
                            pstmt.setString(3, resourceUid);
                            pstmt.setString(4, rowidMapping);
                            pstmt.addBatch();

                            // Within each flush the mapping batch runs first, so the mapping key
                            // that each SAM row references has already been inserted.
                            if ((i % COMMIT_BATCH_SIZE) == 0) {
                                pstmtMapping.executeBatch();
                                pstmt.executeBatch();
                            }
                        }
                    }
                }
                // With no qualifying column i is 0, and 0 % 100 is 0, so this flush is skipped and
                // the unprepared statements are never touched. With 150 columns it sends the last
                // 50.
                if ((i % COMMIT_BATCH_SIZE) != 0) {
                    pstmtMapping.executeBatch();
                    pstmt.executeBatch();
                }

            } catch (SQLException e) {
                DatabaseType databaseType = connectionData.getDatabaseType();
                throw new DataAccessException(databaseType.processSQLException(e),
                "Unable to update the desired data access objects due to JDBC exception.", log);
            } finally {
                DBUtil.closeQuietly(pstmt);
                DBUtil.closeQuietly(pstmtMapping);
                connectionData.endDatabaseConnectionQuietly(con);
            }
        }
    }


    /**
     * Recreates the column resources of all secured tables that own one of the given columns.
     * @param connectionData ConnectionData
     * @param columns List
     * @throws DataAccessException as Exception
     */
    private void updateColumns(ConnectionData connectionData, List columns) throws DataAccessException {
        // Rebuilds the column resources of every secured table that owns a changed column. A
        // BASE_OBJECT, DEPENDENT_OBJECT or REMOTE_PACKAGE SAM resource counts as a parent when its
        // name equals some column's parentName, which getUpdatedColumn fills with the table name.
        // Parents go into a HashSet, so adding the same resource object again for another column
        // has no effect.
        Set columnParents = new HashSet();
        Iterator iter = samResources.iterator();

        // find out all sam resources whose columns have changed

        while (iter.hasNext()) {
            ReposSamResource samResource = (ReposSamResource) iter.next();
            String name = samResource.getName();
            String type = samResource.getType();

            if (type.equals(QuanotroObjectType.BASE_OBJECT.toString()) ||
                    type.equals(QuanotroObjectType.DEPENDENT_OBJECT.toString()) ||
                    type.equals(QuanotroObjectType.REMOTE_PACKAGE.toString())) {
                Iterator it = columns.iterator();
                {
                while (it.hasNext()) {
                    ResourceDataObject dataObject = (ResourceDataObject) it.next();
                    if (name.equals(dataObject.getParentName())) {
                        columnParents.add(samResource);
                    }
                }
            }
        }
    }
        // delete all resources which will be updated later and related resource mapping entry
        List uids = dataManager.getRemovableUids(columnParents, false);

        PreparedStatement pstmt = null;
        Connection con = null;
        {
        try {
            con = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
            // Comes before the SQL builders below, which embed numericInd and machineId.
            readSequenceKeys(con);

            // Skipped for an empty uid list, which would otherwise produce an empty IN list.
            if (!uids.isEmpty()) {
                String deleteSql = constructDeleteSql(uids);
                pstmt = con.prepareStatement(deleteSql.toString());
                pstmt.execute();
            }
            // true selects the TABLE_NAME filter, matching the SAM resource name bound later.
            String insertColumnsSql = getInsertColumnsSql(connectionData, true);
            String insertColumnsMappingSql = getInsertColumnsMappingSql(connectionData, true);

            int i = 0;
            if (!columnParents.isEmpty()) {
                // Pass 0 inserts a mapping row for every column of each parent table. Pass 1
                // inserts a COLUMN SAM row for each of those columns, joined to its mapping row.
                // Pass 1 finds columns through the rows pass 0 created, so the two passes must
                // keep this order.
                for (int iteration = 0; iteration < 2; iteration++) {
                    if (iteration == 1) {
                        DBUtil.closeQuietly(pstmt);
                    }
                    pstmt = con.prepareStatement(iteration == 0 ? insertColumnsMappingSql : insertColumnsSql);
                    i = 0;

                    iter = columnParents.iterator();
                    while (iter.hasNext()) {
                        ReposSamResource samResource = (ReposSamResource) iter.next();
                        i++;
                        // For parent C_PARTY the name prefix is "C_PARTY|" and the uid prefix is
                        // the COLUMN type string plus ".C_PARTY|". The insert appends each column
                        // name to both, so FIRST_NAME becomes "C_PARTY|FIRST_NAME".
                        String parentName = samResource.getName() + '|';
                        String prefix = QuanotroObjectType.COLUMN.toString() + '.' + parentName;
                        if (iteration == 0) {
                            pstmt.setString(1, samResource.getName());
                        } else {
                            pstmt.setString(1, parentName);
                            pstmt.setString(2, prefix);
                            pstmt.setString(3, samResource.getName());
                        }
                        pstmt.addBatch();
                        if ((i % COMMIT_BATCH_SIZE) == 0) {
                            pstmt.executeBatch();
                        }
                    }
                    if ((i % COMMIT_BATCH_SIZE) != 0) {
                        pstmt.executeBatch();
                    }
                }
            }
        } catch (SQLException e) {
            DatabaseType databaseType = connectionData.getDatabaseType();
            throw new DataAccessException(databaseType.processSQLException(e),
            "Unable to update the desired data access objects due to JDBC exception.", log);
        } finally {
            DBUtil.closeQuietly(pstmt);
            connectionData.endDatabaseConnectionQuietly(con);
        }
    }
    }



    /**
     * Sets SECURE on each object whose uid is a key of samResourcesMap and keeps the current
     * status of the others. The returned list is new but holds the same objects, so the change is
     * also visible through the list passed in.
     */
    private List bindSamResourcesToResources(List resources) {
        List bindResources = new ArrayList();
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            ResourceDataObject resourceDataObject = (ResourceDataObject) iter.next();
            if (samResourcesMap.containsKey(resourceDataObject.getResourceUid())) {
                resourceDataObject.setStatus("SECURE");
            }

            bindResources.add(resourceDataObject);
        }

        return bindResources;
    }

    /**
     * Same binding for lists whose elements are maps. The object stored under the given type key
     * is marked in place, and the same list is returned.
     */
    private List bindSamResourcesToResourcesInMap(List resources, String type) {

        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            Map resourceMap = (Map) iter.next();
            ResourceDataObject resourceDataObject = (ResourceDataObject) resourceMap.get(type);

            if (samResourcesMap.containsKey(resourceDataObject.getResourceUid())) {
                resourceDataObject.setStatus("SECURE");
            }
        }

        return resources;
    }

    /**
     * Builds one map per base object. The map holds the object under BASE_OBJECT, its mappings and
     * match rule sets as lists, its dependent objects as a list of maps, and one synthesized
     * object each for HISTORY, RAW, XREF and XREF_HISTORY. Each mapping lookup scans every mapping
     * against every staging table, once per base object and once per dependent object.
     */
    private List getBaseObjects() {
        List baseObjects = new ArrayList();

        Iterator iter = baseObjectList.iterator();
        while (iter.hasNext()) {
            // bind all base objects
            ResourceDataObject resourceDataObject = (ResourceDataObject) iter.next();
            Map baseObject = new HashMap();

            // bind sam resources to base object
            if (samResourcesMap.containsKey(resourceDataObject.getResourceUid())) {
                resourceDataObject.setStatus("SECURE");
            }

            baseObject.put(QuanotroObjectType.BASE_OBJECT.toString(), resourceDataObject);

            // bind all mappings to base object
            List mappings = getMappingForBaseObject(resourceDataObject);
            baseObject.put(QuanotroObjectType.MAPPING.toString(), bindSamResourcesToResources(mappings));

            // bind all match rule sets to base objects
            List matchRuleSets = getMatchRuleSetForBaseObject(resourceDataObject);
            baseObject.put(QuanotroObjectType.MATCH_RULE_SET.toString(), bindSamResourcesToResources(matchRuleSets));

            // bind all dependent objects
            List dependentObjectList = getDependentObjectsForBaseObject(resourceDataObject);
            // dependentObjectList here is the local list just built for this base object; it hides
            // the field of the same name inside the loop.
            baseObject.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), bindSamResourcesToResourcesInMap(dependentObjectList,
                            QuanotroObjectType.DEPENDENT_OBJECT.toString()));

            // bind all history, raw and xref and xref_history to base object
            baseObject.put(QuanotroObjectType.HISTORY.toString(),
                    bindMetaDataForBaseObject(QuanotroObjectType.HISTORY, resourceDataObject.getResourceName(), resourceDataObject.getRowid()));
            // These metadata entries are made from the base object's name and rowid, not loaded.
            // bindMetaDataForBaseObject decides their status from samResources.
            baseObject.put(QuanotroObjectType.RAW.toString(),
                    bindMetaDataForBaseObject(QuanotroObjectType.RAW, resourceDataObject.getResourceName(), resourceDataObject.getRowid()));
            baseObject.put(QuanotroObjectType.XREF.toString(),
                    bindMetaDataForBaseObject(QuanotroObjectType.XREF, resourceDataObject.getResourceName(), resourceDataObject.getRowid()));
            baseObject.put(QuanotroObjectType.XREF_HISTORY.toString(),
                    bindMetaDataForBaseObject(QuanotroObjectType.XREF_HISTORY, resourceDataObject.getResourceName(), resourceDataObject.getRowid()));

            baseObjects.add(baseObject);
        }

        return baseObjects;
    }


    /**
     * Binds the functions inside each library and replaces the library's children with the
     * returned list, which holds the same function objects.
     */
    private void bindCleanseFunction() {
        Iterator iter = libraryList.iterator();
        while (iter.hasNext()) {
            ResourceDataObject library = (ResourceDataObject) iter.next();

            // bind all functions to library
            List functions = bindSamResourcesToResources(library.getChildren());
            library.setChildren(functions);
        }
    }


    /**
     * A mapping belongs to a table when its target rowid (parentName) equals a staging table's
     * rowid and that staging table's parent rowid equals the table's rowid, all compared after
     * trim. A mapping with target S1, staging table S1 with parent B1, and a table with rowid B1
     * is included. The inner loop stops at the first staging match, so each mapping is added at
     * most once; dependent objects are looked up here too.
     */
    private List getMappingForBaseObject(ResourceDataObject baseObject) {
        List mappings = new ArrayList();
        for (int index = 0; index < mappingList.size(); index++) {

            ResourceDataObject dataObject = (ResourceDataObject) mappingList.get(index);

            Iterator it = stagingTableList.iterator();
            {
                while (it.hasNext()) {
                    ReposTableDataObject reposStagingTable = (ReposTableDataObject) it.next();
                    if (dataObject.getParentName().trim().equals(reposStagingTable.getRowId().trim())
                            && reposStagingTable.getParentRowId().trim().equals(baseObject.getRowid().trim())) {
                        mappings.add(dataObject);
                        break;
                    }
                }
            }
        }
        return mappings;
    }

    /**
     * Synthesizes the single resource for types without repository rows, named and typed after the
     * type itself. If a SAM resource exists for its uid, it becomes SECURE and takes that row's
     * primary key as rowid; otherwise it is PRIVATE with no rowid set.
     */
    private ResourceDataObject getOtherResource(QuanotroObjectType type) {

        ResourceDataObject dataObject = new ResourceDataObject();
        dataObject.setResourceName(type.toString());
        dataObject.setResourceType(type.toString());
        String uid = type.makeUid(type.toString());
        dataObject.setResourceUid(uid);

        // bind sam resources to resource
        if (samResourcesMap.containsKey(uid)) {

            dataObject.setStatus("SECURE");
            ReposSamResource samResource = (ReposSamResource) samResourcesMap.get(uid);
            dataObject.setRowid(samResource.getPrimaryKey());
        } else {
            dataObject.setStatus("PRIVATE");
        }

        return dataObject;

    }

    /**
     * Method getCustomResources.
     * @return the custom resource in list. Organized with sets and its contained resources
     */
    private List getCustomResources() throws ReposException {
        // Groups custom SAM resources into sets. A uid with name segments [Reports, Monthly] puts
        // a child with display name Monthly under a set named Reports, which is created the first
        // time and reused afterwards. Both levels are SECURE because they exist only as SAM rows.
        Map<String, ResourceDataObject> custResSets = new HashMap();
        for (Iterator resIt = samResources.iterator(); resIt.hasNext();) {
            ReposSamResource res = (ReposSamResource) resIt.next();
            // Only SAM rows whose uid resolves to the SAM_CUSTOM_RESOURCE type are taken.
            if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(QuanotroObjectType.getQuanotroObjectType(res.getUid()))) {
                ResourceDataObject resDO = new ResourceDataObject();
                resDO.setResourceName(res.getName());
                resDO.setResourceType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
                resDO.setResourceUid(res.getUid());
                resDO.setRowid(res.getPrimaryKey());

                // Format of UID is <CrSetName>|<ResourceName>
                String[] parts = QuanotroObjectType.getQuanotroObjectNameSegments(res.getUid());
                // A uid with any segment count other than two throws ReposException, which aborts
                // the whole getBindingResources call.
                if (parts.length != 2) {
                    throw new ReposException("Format of Custom Resource " + res.getUid() + " is not valid.");
                }
                resDO.setParentName(parts[0]);
                resDO.setDisplayName(parts[1]);
                resDO.setStatus("SECURE");

                ResourceDataObject parentDO = custResSets.get(parts[0]);
                if (parentDO == null) {
                    parentDO = new ResourceDataObject();
                    parentDO.setResourceName(parts[0]);
                    parentDO.setResourceType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
                    parentDO.setResourceUid(QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(parts[0]));
                    parentDO.setDisplayName(parts[0]);
                    parentDO.setStatus("SECURE");
                    custResSets.put(parts[0], parentDO);
                }

                parentDO.getChildren().add(resDO);
            }
        }

        // Combine all results in List, ordered by custom resource set and name of its contained resources.
        List result = new ArrayList(custResSets.values());
        // Sets are sorted by display name, which equals their name. sortChildren orders the
        // resources within each set with the same comparator.
        Collections.sort(result, resourceComparator);
        ResourceDataObject.sortChildren(result, resourceComparator);

        return result;
    }

    /**
     * Creates the resource for a base object's history, raw, xref or xref-history table. It starts
     * PRIVATE with the base object's rowid; if a SAM resource has the computed uid, it becomes
     * SECURE and its rowid is replaced by that SAM row's primary key. The meaning of rowid
     * therefore depends on status. The lookup is a linear scan of samResources.
     */
    private ResourceDataObject bindMetaDataForBaseObject(QuanotroObjectType type, String tableName, String tableRowid) {
        ResourceDataObject resource = new ResourceDataObject();

        resource.setResourceType(type.toString());
        resource.setResourceName(tableName);
        resource.setRowid(tableRowid);
        String uid = type.makeUid(tableName);
        resource.setResourceUid(uid);
        resource.setStatus("PRIVATE");

        Iterator iter = samResources.iterator();
        while (iter.hasNext()) {
            ReposSamResource samResource = (ReposSamResource) iter.next();
            if (samResource.getUid().equals(uid)) {
                resource
                        .setRowid(samResource.getPrimaryKey());
                resource.setStatus("SECURE");
                break;
            }
        }

        return resource;
    }


    /**
     * Returns the match rule sets whose parentName equals the base object's rowid after trim. Each
     * one's uid is overwritten with one made from the base object name and set name through
     * makeQuanotroObjectName. The cached objects are changed, so the uid set at load is replaced
     * on every binding.
     */
    private List getMatchRuleSetForBaseObject(ResourceDataObject baseObject) {
        List matchRuleSets = new ArrayList();
        Iterator iter = matchRuleSetList.iterator();
        while (iter.hasNext()) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();
            if (baseObject.getRowid().trim().equals(dataObject.getParentName().trim())) {
                String name = QuanotroObjectType.makeQuanotroObjectName(baseObject.getResourceName(),
                        dataObject.getResourceName());
                dataObject.setResourceUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(name));
                matchRuleSets.add(dataObject);
            }
        }

        return matchRuleSets;
    }

    /**
     * Wraps each dependent object of the base object, matched by its ROWID_PARENT against the base
     * rowid after trim, in a map together with its bound mappings. The dependent object's own
     * status is set later by bindSamResourcesToResourcesInMap in getBaseObjects.
     */
    private List getDependentObjectsForBaseObject(ResourceDataObject baseObject) {
        List dependentObjects = new ArrayList();
        Iterator iter = dependentObjectList.iterator();
        while (iter.hasNext()) {
            ResourceDataObject dataObject = (ResourceDataObject) iter.next();
            if (baseObject.getRowid().trim().equals(dataObject.getParentName().trim())) {
                Map dependentObject = new HashMap();
                dependentObject.put(QuanotroObjectType.DEPENDENT_OBJECT.toString(), dataObject);

                // bind all mappings to dependent object
                List mappings = getMappingForBaseObject(dataObject);
                dependentObject.put(QuanotroObjectType.MAPPING.toString(), bindSamResourcesToResources(mappings));

                dependentObjects.add(dependentObject);
            }
        }

        return dependentObjects;
    }

    /**
     * Load all staging tables from c_repos_table
     *
     * @param connectionData ConnectionData
     * @return List
     * @throws ReposException as Exception
     */
    private List loadStagingTable(ConnectionData connectionData) throws ReposException {
        // Items are ReposTableDataObject instances, as getMappingForBaseObject casts them.
        List stagingTables = new ArrayList();
        try {
            log.debug("before loading staging table");
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            stagingTables =
                    dataAccessManager.loadDataObjects(DataObjectType.TABLE, new QueryCriteriaTableByType(
                            TableType.STAGING));
            log.debug("after loading staging table");
            return stagingTables;
        } catch (DataAccessException e) {
            // Data access errors are rethrown as ReposException carrying the connection's string
            // form.
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }
    }


    /**
     * Queries C_REPOS_TABLE for TABLE_NAME, ROWID_TABLE, ROWID_PARENT and DISPLAY_NAME of one
     * table type and turns each row into a ResourceDataObject with a type-specific uid. typeId
     * must be one of the four ids tested below: with any other id, type stays null and the first
     * row throws a NullPointerException.
     */
    private List loadDataObjectsForTable(ConnectionData connectionData, int typeId) throws ReposException {
        List dataObjectList = new ArrayList();

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] columnNames = { "TABLE_NAME", "ROWID_TABLE", "ROWID_PARENT",
                    "DISPLAY_NAME" };
            List dataObjects =
                    dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaForResource(
                            "C_REPOS_TABLE", columnNames, typeId));

            QuanotroObjectType type = null;
            // The TableType id decides which QuanotroObjectType builds the uid and type of every
            // loaded row.
            if (typeId == TableType.BASE_OBJECT.getId()) {
                type = QuanotroObjectType.BASE_OBJECT;
            } else if (typeId == TableType.DEPENDENT_OBJECT.getId()) {
                type = QuanotroObjectType.DEPENDENT_OBJECT;
            } else if (typeId == TableType.PACKAGE.getId()) {
                type = QuanotroObjectType.PACKAGE;
            } else if (typeId == TableType.REMOTE_PACKAGE.getId()) {
                type = QuanotroObjectType.REMOTE_PACKAGE;
            }

            log.debug(type + " size: " + dataObjects.size());
            Iterator dataObjectIterator = dataObjects.iterator();

            while (dataObjectIterator.hasNext()) {
                ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                ResourceDataObject resourceDataObject = new ResourceDataObject();
                String name = (String) dataObject.getColumnObject("TABLE_NAME");
                resourceDataObject.setResourceName(name);
                resourceDataObject.setResourceType(type.toString());
                resourceDataObject.setResourceUid(type.makeUid(name));
                resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_TABLE"));
                resourceDataObject.setDisplayName((String) dataObject.getColumnObject("DISPLAY_NAME"));
                if (type.equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
                    resourceDataObject.setParentName((String) dataObject.getColumnObject("ROWID_PARENT")); // we save baseobject for the dependent table in parent name
                }
                dataObjectList.add(resourceDataObject);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }

        return dataObjectList;
    }


    /**
     * Load all BaseObject and Dependent Object mappings from c_repos_cl_table_function_map.
     *
     * @param connectionData ConnectionData
     * @throws ReposException as Exception
     */
    private void loadMappingDataObjects(ConnectionData connectionData) throws ReposException {
        // The field is replaced by a new list before the query runs, so an error part-way leaves
        // it empty or partial. Each mapping keeps its target table rowid as parentName and its
        // cleanse function rowid.
        mappingList = new ArrayList();

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] columnNames =
                    { "ROWID_CL_TABLE_FUNCTION_MAP", "ROWID_TGT_TABLE",
                            "MAP_NAME", "ROWID_CL_FUNCTION" };
            List dataObjects =
                    dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaForResource(
                            "C_REPOS_CL_TABLE_FUNCTION_MAP", columnNames, -1));

            log.debug("mapping size: " + dataObjects.size());
            Iterator dataObjectIterator = dataObjects.iterator();
            {
                while (dataObjectIterator.hasNext()) {
                    ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                    ResourceDataObject resourceDataObject = new ResourceDataObject();
                    String name = (String) dataObject.getColumnObject("MAP_NAME");
                    resourceDataObject.setResourceName(name);
                    resourceDataObject.setResourceType(QuanotroObjectType.MAPPING.toString());
                    resourceDataObject.setResourceUid(QuanotroObjectType.MAPPING.makeUid(name));
                    resourceDataObject.setRowid((String) dataObject
                            .getColumnObject("ROWID_CL_TABLE_FUNCTION_MAP"));
                    resourceDataObject.setParentName((String) dataObject
                            .getColumnObject("ROWID_TGT_TABLE"));
                    // Kept because updateSamResources links a mapping through its function's
                    // rowid, not its own.
                    resourceDataObject.setFunctionRowidForMapping((String) dataObject
                            .getColumnObject("ROWID_CL_FUNCTION"));
                    mappingList.add(resourceDataObject);
                }
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }
    }

    /**
     * Load all match rule sets.
     *
     * @param connectionData ConnectionData
     * @throws ReposException as Exception
     */
    private void loadMatchRuleSetDataObjects(ConnectionData connectionData) throws ReposException {
        // Names each match set by its base object. The uid is made from the name of the base
        // object whose rowid equals ROWID_TABLE after trim, together with the set name, so
        // baseObjectList must already hold this database's base objects.
        matchRuleSetList = new ArrayList();

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] columnNames = { "ROWID_MATCH_SET", "ROWID_TABLE", "MATCH_SET_NAME" };
            List dataObjects =
                    dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaForResource(
                            "C_REPOS_MATCH_SET", columnNames, -1));

            log.debug("match rule set size: " + dataObjects.size());
            Iterator dataObjectIterator = dataObjects.iterator();
            {
                while (dataObjectIterator.hasNext()) {
                    ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                    ResourceDataObject resourceDataObject = new ResourceDataObject();
                    String name = (String) dataObject.getColumnObject("MATCH_SET_NAME");
                    resourceDataObject.setResourceName(name);
                    resourceDataObject.setResourceType(QuanotroObjectType.MATCH_RULE_SET.toString());
                    resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_MATCH_SET"));
                    String rowidTable = (String) dataObject.getColumnObject("ROWID_TABLE");
                    resourceDataObject.setParentName(rowidTable);

                    // get the corresponding base object name
                    String parent = null;
                    Iterator baseObjectIterator = baseObjectList.iterator();
                    {
                        while (baseObjectIterator.hasNext()) {
                            ResourceDataObject baseDataObject = (ResourceDataObject) baseObjectIterator.next();
                            if (baseDataObject.getRowid().trim().equals(rowidTable.trim())) {
                                parent = baseDataObject.getResourceName();
                                break;
                            }
                        }
                    }
                    // If no base object matched, parent is still null here and makeUid receives
                    // null as its first part.
                    resourceDataObject.setResourceUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(parent, name));
                    matchRuleSetList.add(resourceDataObject);
                }
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
        }
    }

    /**
     * Replaces hmProfileList with a new list, then fills it only when isHmEnabled is true, so a
     * database without hierarchy tables ends with an empty list.
     */
    private void loadHMProfileDataObjects(ConnectionData connectionData) throws ReposException, DataAccessException {
        hmProfileList = new ArrayList();
        if (isHmEnabled(connectionData)) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                String[] columnNames = { "ROWID_HM_PROFILE", "HM_PROFILE_NAME" };
                List dataObjects =
                        dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaForResource(
                                "C_REPOS_HM_PROFILE", columnNames, -1));

                log.debug("hm profile size: " + dataObjects.size());
                Iterator dataObjectIterator = dataObjects.iterator();
                {
                    while (dataObjectIterator.hasNext()) {
                        ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                        ResourceDataObject resourceDataObject = new ResourceDataObject();
                        String name = (String) dataObject.getColumnObject("HM_PROFILE_NAME");
                        resourceDataObject.setResourceName(name);
                        resourceDataObject.setResourceType(QuanotroObjectType.HM_PROFILE.toString());
                        resourceDataObject.setResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(name));
                        resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_HM_PROFILE"));
                        hmProfileList.add(resourceDataObject);
                    }
                }
            } catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
            }
        }
    }

    /**
     * Same pattern for hierarchy types. A QueryCriteriaDecorator combines the resource criteria
     * with a QueryCriteriaSimple on ACTIVE_IND equal to 1, and HIERARCHY_CODE becomes the name.
     */
    private void loadHMHierarchyTypeDataObjects(ConnectionData connectionData) throws ReposException, DataAccessException {
        hmHierarchyTypeList = new ArrayList();
        if (isHmEnabled(connectionData)) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                String[] columnNames = { "ROWID_OBJECT", "HIERARCHY_CODE" };
                QueryCriteriaDecorator qc = new QueryCriteriaDecorator();
                qc.addDecoration(new QueryCriteriaForResource("C_RBO_HIERARCHY", columnNames, -1));
                qc.addDecoration(new QueryCriteriaSimple("ACTIVE_IND",
                        ComparisonOperator.EQUALS, 1));
                List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, qc);

                log.debug("hm hierarchy type size: " + dataObjects.size());
                Iterator dataObjectIterator = dataObjects.iterator();
                {
                    while (dataObjectIterator.hasNext()) {
                        ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                        ResourceDataObject resourceDataObject = new ResourceDataObject();
                        String name = (String) dataObject.getColumnObject("HIERARCHY_CODE");
                        resourceDataObject.setResourceName(name);
                        resourceDataObject.setResourceType(QuanotroObjectType.HM_HIERARCHY.toString());
                        resourceDataObject.setResourceUid(QuanotroObjectType.HM_HIERARCHY.makeUid(name));
                        resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_OBJECT"));
                        hmHierarchyTypeList.add(resourceDataObject);
                    }
                }
            } catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
            }
        }
    }

    /**
     * Same pattern for relationship types from C_RBO_REL_TYPE, with the ACTIVE_IND criterion, and
     * REL_TYPE_CODE becomes the name.
     */
    private void loadHMRelationshipTypeDataObjects(ConnectionData connectionData) throws ReposException, DataAccessException {
        hmRelationshipTypeList = new ArrayList();
        if (isHmEnabled(connectionData)) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                String[] columnNames = { "ROWID_OBJECT", "REL_TYPE_CODE" };
                QueryCriteriaDecorator qc = new QueryCriteriaDecorator();
                qc.addDecoration(new QueryCriteriaForResource("C_RBO_REL_TYPE", columnNames, -1));
                qc.addDecoration(new QueryCriteriaSimple("ACTIVE_IND",
                        ComparisonOperator.EQUALS, 1));
                List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, qc);

                log.debug("hm rel type size: " + dataObjects.size());
                Iterator dataObjectIterator = dataObjects.iterator();
                {
                    while (dataObjectIterator.hasNext()) {
                        ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataObjectIterator.next();
                        ResourceDataObject resourceDataObject = new ResourceDataObject();
                        String name = (String) dataObject.getColumnObject("REL_TYPE_CODE");
                        resourceDataObject.setResourceName(name);
                        resourceDataObject.setResourceType(QuanotroObjectType.HM_RELATIONSHIP_TYPE.toString());
                        resourceDataObject.setResourceUid(QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(name));
                        resourceDataObject.setRowid((String) dataObject.getColumnObject("ROWID_OBJECT"));
                        hmRelationshipTypeList.add(resourceDataObject);
                    }
                }
            } catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't load the table repository objects due to data access exception.", log, connectionData + "");
            }
        }
    }

    /**
     * Loads libraries and functions in two queries and joins them in memory. A library is kept
     * when DISPLAY_IND is 1 and its name differs, ignoring case, from the MAPPING type string; it
     * is keyed by trimmed rowid. A function is attached when its trimmed library rowid finds a
     * kept library, with a uid built from the library and function names; functions of other
     * libraries are dropped.
     */
    public void loadLibrariesWithFunctions(ConnectionData connectionData) throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            String[] libraryColumnNames = { "ROWID_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME",
                    "DISPLAY_IND" };
            String[] functionColumnNames = { "ROWID_CL_FUNCTION", "ROWID_CL_FUNCTION_LIB",
                    "FUNCTION_NAME" };
            List libraryDataObjects =
                    dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaForResource(
                            "C_REPOS_CL_FUNCTION_LIB", libraryColumnNames, -1));
            List functionDataObjects =
                    dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaForResource(
                            "C_REPOS_CL_FUNCTION", functionColumnNames, -1));
            Map libraries = new HashMap();
            Map functions = new HashMap();
            Iterator iterator = libraryDataObjects.iterator();
            while (iterator.hasNext()) {
                ObjectDataAccessObject libraryObject = (ObjectDataAccessObject) iterator.next();

                BigDecimal displayInd = (BigDecimal) libraryObject.getColumnObject("DISPLAY_IND");
                String libName = (String) libraryObject.getColumnObject("FUNCTION_LIB_NAME");
                if ((displayInd.intValue() == 1) && !(libName.equalsIgnoreCase(QuanotroObjectType.MAPPING.toString()))) {
                    ResourceDataObject library = new ResourceDataObject();
                    library.setRowid((String) libraryObject
                            .getColumnObject("ROWID_CL_FUNCTION_LIB"));
                    library.setResourceName(libName);
                    libraries.put(library.getRowid().trim(), library);
                }
            }
            iterator = functionDataObjects.iterator();
            while (iterator.hasNext()) {
                ObjectDataAccessObject functionObject = (ObjectDataAccessObject) iterator.next();
                ResourceDataObject function = new ResourceDataObject();
                function.setRowid((String) functionObject.getColumnObject("ROWID_CL_FUNCTION"));
                function.setResourceName((String) functionObject.getColumnObject("FUNCTION_NAME"));
                function.setParentName((String) functionObject.getColumnObject("ROWID_CL_FUNCTION_LIB"));
                function.setResourceType(QuanotroObjectType.CLEANSE_FUNCTION.toString());
                functions.put(function.getRowid(), function);

                // Library keys were trimmed when stored, so the function's library rowid is
                // trimmed too before the lookup.
                String libraryId = function.getParentName().trim();
                ResourceDataObject library = (ResourceDataObject) libraries.get(libraryId);
                {
                    if (library != null) {
                        String name = QuanotroObjectType.makeQuanotroObjectName(library.getResourceName(), function
                                .getResourceName());
                        function.setResourceName(function.getResourceName());
                        function.setResourceUid(QuanotroObjectType.CLEANSE_FUNCTION.makeUid(name));
                        library.getChildren().add(function);
                    }
                }
            }
            // libraryList is replaced only after both queries and the join have succeeded, so a
            // failure keeps the previous list. Its order comes from HashMap values, and callers
            // sort it.
            this.libraryList = new ArrayList();
            this.libraryList.addAll(libraries.values());
        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Couldn't load the cleanse libraries.", log, connectionData.toString());
        }

    }

    /**
     * Writes SAM resources for the objects in resourcesNeedToBeCommit and deletes those with uids
     * in resourcesNeedToBeDelete, on a connection of its own. It commits once at the end and rolls
     * back on an SQLException. Commit items are ResourceDataObjects and delete items are uid
     * strings; with both lists empty it still prepares statements and calls commit.
     */
    public static void updateSamResources(ConnectionData connectionData, List resourcesNeedToBeCommit,
            List resourcesNeedToBeDelete) throws DataAccessException {
        log.debug("begin to commit resources");
        PreparedStatement columnStmt = null;
        PreparedStatement commitStmt = null;
        PreparedStatement commitStmtForMetaData = null;
        PreparedStatement commitStmtForUnmappedResources = null;
        Map resourseMappingStatements = null;
        Connection con = null;
        {
            try {
                con = ((ConnectionDataDetails) connectionData).getDatabaseConnection();

                // Must run before every SQL builder below, because they all paste numericInd and
                // machineId into their text.
                readSequenceKeys(con);

                String insertColumnsSql = getInsertColumnsSql(connectionData, false);
                String insertColumnsMappingSql = getInsertColumnsMappingSql(connectionData, false);

                String commitSql = getCommitSql(connectionData);
                // Prepared even when nothing is to be committed, and closed in the finally block.
                // Several type names share one statement in this map.
                resourseMappingStatements = getResourceMappingStatements(connectionData, con);
                commitStmt = con.prepareStatement(commitSql);
                if (!resourcesNeedToBeCommit.isEmpty()) {

                    int i = 0;
                    // Phase one applies only to base objects, dependent objects and remote
                    // packages. Pass 0 inserts a mapping row for every column of the object's
                    // table, found by padded ROWID_TABLE. Pass 1 inserts a COLUMN SAM resource for
                    // each of those columns, joined to the mapping rows pass 0 created, so the two
                    // passes must keep this order.
                    for (int iteration = 0; iteration < 2; iteration++) {
                        if (iteration == 1) {
                            DBUtil.closeQuietly(columnStmt);
                        }
                        columnStmt = con.prepareStatement(iteration == 0 ? insertColumnsMappingSql : insertColumnsSql);
                        i = 0;

                        Iterator iter = resourcesNeedToBeCommit.iterator();
                        while (iter.hasNext()) {
                            ResourceDataObject dataObject = (ResourceDataObject) iter.next();
                            String type = dataObject.getResourceType();
                            if (type.equals(QuanotroObjectType.BASE_OBJECT.toString()) ||
                                    type.equals(QuanotroObjectType.DEPENDENT_OBJECT.toString()) ||
                                    type.equals(QuanotroObjectType.REMOTE_PACKAGE.toString())) {
                                i++;
                                // For resource name C_PARTY the name prefix is "C_PARTY|" and the
                                // uid prefix is the COLUMN type string followed by ".C_PARTY|";
                                // the SQL appends each column name to both.
                                String parentName = dataObject.getResourceName() + '|';
                                String prefix = QuanotroObjectType.COLUMN.toString() + '.' + parentName;
                                if (iteration == 0) {
                                    // Pass 0 binds only the table filter. The rowid goes through
                                    // StringUtil.padRowid before it is compared with
                                    // C_REPOS_COLUMN.ROWID_TABLE.
                                    columnStmt.setString(1, StringUtil.padRowid(dataObject.getRowid()));
                                } else {
                                    columnStmt.setString(1, parentName);
                                    columnStmt.setString(2, prefix);
                                    columnStmt.setString(3, StringUtil.padRowid(dataObject.getRowid()));
                                }
                                columnStmt.addBatch();
                                if ((i % COMMIT_BATCH_SIZE) == 0) {
                                    columnStmt.executeBatch();
                                }
                            }
                        }
                        if ((i % COMMIT_BATCH_SIZE) != 0) {
                            columnStmt.executeBatch();
                        }
                    }

                    // Phase two inserts one mapping row per resource whose type has a statement in
                    // resourseMappingStatements. Types without one are set aside and get a SAM row
                    // without a mapping in phase five. The counter counts every resource, mapped
                    // or not.
                    i = 0;
                    List unmappedResourcesList = new ArrayList();
                    Map idMap = new HashMap();

                    Iterator iter = resourcesNeedToBeCommit.iterator();
                    while (iter.hasNext()) {
                        i++;
                        ResourceDataObject dataObject = (ResourceDataObject) iter.next();
                        String resourceType = dataObject.getResourceType();
                        PreparedStatement resourceMappingStatement = (PreparedStatement) resourseMappingStatements.get(resourceType);
                        if (resourceMappingStatement != null) {
                            // A mapping is tied to its cleanse function, so the function rowid
                            // fills ROWID_CL_FUNCTION.
                            if (resourceType.equals(QuanotroObjectType.MAPPING.toString())) {
                                resourceMappingStatement.setString(1, dataObject.getFunctionRowidForMapping());
                            } else if (QuanotroObjectType.HISTORY.getTypeName().equals(resourceType)
                                    || QuanotroObjectType.RAW.getTypeName().equals(resourceType)
                                    || QuanotroObjectType.XREF.getTypeName().equals(resourceType)
                                    || QuanotroObjectType.XREF_HISTORY.getTypeName().equals(resourceType)
                                    || QuanotroObjectType.BASE_OBJECT.getTypeName().equals(resourceType)) {
                                // The metadata statement takes the mapping key as a parameter.
                                // Generating the key here lets idMap remember which key belongs to
                                // which object for phase four.
                                String pk = ChangeUtil.generateNewRowId((AbstractConnectionData) connectionData, 1);
                                resourceMappingStatement.setString(1, pk);
                                resourceMappingStatement.setString(2, dataObject.getRowid());
                                idMap.put(dataObject, pk);
                            } else {
                                // Other mapped types bind their own rowid to the column that
                                // getResourceMappingColumnName chose for their statement.
                                resourceMappingStatement.setString(1, dataObject.getRowid());
                            }
                            resourceMappingStatement.addBatch();
                        } else {
                            unmappedResourcesList.add(dataObject);
                        }
                        if ((i % COMMIT_BATCH_SIZE) == 0) {
                            // Flushes every statement in the map. A statement registered under
                            // several type names is executed once per name, but JDBC empties a
                            // statement's batch when executeBatch returns, so the later calls for
                            // it send nothing.
                            executeBatchResourceMappingStatements(resourseMappingStatements);
                        }
                    }
                    if ((i % COMMIT_BATCH_SIZE) != 0) {
                        executeBatchResourceMappingStatements(resourseMappingStatements);
                    }

                    // Phase three inserts SAM rows for the remaining types, each selected from the
                    // mapping rows of phase two. Metadata types and base objects are left to phase
                    // four. AUDIT_TABLE, BATCH_GROUP, METADATA_MANAGER, SAM_RESOURCE_METADATA and
                    // USER have no mapping statement, so they get their row in phase five instead.
                    i = 0;

                    iter = resourcesNeedToBeCommit.iterator();
                    while (iter.hasNext()) {
                        i++;
                        ResourceDataObject dataObject = (ResourceDataObject) iter.next();
                        String resourceName = QuanotroObjectType.getQuanotroObjectName(dataObject.getResourceUid());
                        String resourceType = dataObject.getResourceType();
                        if (!(QuanotroObjectType.HISTORY.getTypeName().equals(resourceType)
                                || QuanotroObjectType.RAW.getTypeName().equals(resourceType)
                                || QuanotroObjectType.XREF.getTypeName().equals(resourceType)
                                || QuanotroObjectType.XREF_HISTORY.getTypeName().equals(resourceType)
                                || QuanotroObjectType.BASE_OBJECT.getTypeName().equals(resourceType)
                                || QuanotroObjectType.AUDIT_TABLE.getTypeName().equals(resourceType)
                                || QuanotroObjectType.BATCH_GROUP.getTypeName().equals(resourceType)
                                || QuanotroObjectType.METADATA_MANAGER.getTypeName().equals(resourceType)
                                || QuanotroObjectType.SAM_RESOURCE_METADATA.getTypeName().equals(resourceType) || QuanotroObjectType.USER
                                .getTypeName().equals(resourceType))) {

                            commitStmt.setString(1, resourceName);
                            commitStmt.setString(2, dataObject.getResourceUid());
                            commitStmt.setString(3, dataObject.getResourceType());
                            commitStmt.setString(4, "SECURE");
                            commitStmt.setInt(5, 0);

                            // Parameters 6 to 11 fill the ROWID_TABLE, ROWID_CL_FUNCTION,
                            // ROWID_MATCH_SET, ROWID_HM_PROFILE, ROWID_HM_HIERARCHY_TYPE and
                            // ROWID_HM_RELATIONSHIP_TYPE filters of getCommitSql. At most one gets
                            // a rowid; the rest get an empty string. Packages, remote packages and
                            // dependent objects filter on ROWID_TABLE.
                            if (QuanotroObjectType.PACKAGE.getTypeName().equals(resourceType) ||
                                    QuanotroObjectType.REMOTE_PACKAGE.getTypeName().equals(resourceType) ||
                                    QuanotroObjectType.DEPENDENT_OBJECT.getTypeName().equals(
                                            resourceType)) // Dependent objects are treated the same as packages
                            {
                                commitStmt.setString(6, dataObject.getRowid());
                                commitStmt.setString(7, "");
                            } else if (QuanotroObjectType.MAPPING.getTypeName().equals(resourceType)) {
                                commitStmt.setString(6, "");
                                commitStmt.setString(7, dataObject.getFunctionRowidForMapping());
                            } else if (QuanotroObjectType.CLEANSE_FUNCTION.getTypeName().equals(resourceType)) {
                                commitStmt.setString(6, "");
                                commitStmt.setString(7, dataObject.getRowid());
                            } else {
                                commitStmt.setString(6, "");
                                commitStmt.setString(7, "");
                            }
                            commitStmt.setString(8, QuanotroObjectType.MATCH_RULE_SET.getTypeName().equals(resourceType) ?
                                    dataObject.getRowid() : "");

                            commitStmt.setString(9, QuanotroObjectType.HM_PROFILE.getTypeName().equals(resourceType) ?
                                    dataObject.getRowid() : "");

                            commitStmt.setString(10,
                                    QuanotroObjectType.HM_HIERARCHY.getTypeName().equals(resourceType) ? dataObject.getRowid() : "");

                            commitStmt.setString(11,
                                    QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName().equals(resourceType) ?
                                            dataObject.getRowid() : "");

                            commitStmt.addBatch();
                        }

                        if ((i % COMMIT_BATCH_SIZE) == 0) {
                            commitStmt.executeBatch();
                        }
                    }

                    if ((i % COMMIT_BATCH_SIZE) != 0) {
                        commitStmt.executeBatch();
                    }

                    // Phase four inserts one SAM row per idMap entry, linked to the mapping row
                    // generated in phase two. Parameter 6 is written into
                    // ROWID_SAM_RESOURCE_MAPPING and parameter 7, its padded form, selects the
                    // mapping row, so nothing is inserted if that mapping row is missing. idMap is
                    // a HashMap, so rows are added in no fixed order.
                    String commitSqlForMetaData = getCommitSqlForMetaData(connectionData);
                    commitStmtForMetaData = con.prepareStatement(commitSqlForMetaData);
                    i = 0;

                    iter = idMap.keySet().iterator();
                    while (iter.hasNext()) {
                        i++;
                        ResourceDataObject dataObject = (ResourceDataObject) iter.next();
                        String resourceName = QuanotroObjectType.getQuanotroObjectName(dataObject.getResourceUid());
                        dataObject.getResourceUid();
                        String rowid = (String) idMap.get(dataObject);

                        commitStmtForMetaData.setString(1, resourceName);
                        commitStmtForMetaData.setString(2, dataObject.getResourceUid());
                        commitStmtForMetaData.setString(3, dataObject.getResourceType());
                        commitStmtForMetaData.setString(4, "SECURE");
                        commitStmtForMetaData.setInt(5, 0);
                        commitStmtForMetaData.setString(6, rowid);
                        commitStmtForMetaData.setString(7, StringUtil.padRowid(rowid));

                        commitStmtForMetaData.addBatch();

                        if ((i % COMMIT_BATCH_SIZE) == 0) {
                            commitStmtForMetaData.executeBatch();
                        }
                    }

                    if ((i % COMMIT_BATCH_SIZE) != 0) {
                        commitStmtForMetaData.executeBatch();
                    }

                    // Phase five inserts plain rows, with a null mapping rowid, for resources that
                    // had no mapping statement.
                    String commitSqlForUnmappedResources = getCommitSqlForUnmappedResources(connectionData);
                    commitStmtForUnmappedResources = con.prepareStatement(commitSqlForUnmappedResources);
                    i = 0;

                    iter = unmappedResourcesList.iterator();
                    while (iter.hasNext()) {
                        i++;
                        ResourceDataObject dataObject = (ResourceDataObject) iter.next();
                        String resourceName = QuanotroObjectType.getQuanotroObjectName(dataObject.getResourceUid());

                        commitStmtForUnmappedResources.setString(1, resourceName);
                        commitStmtForUnmappedResources.setString(2, dataObject.getResourceUid());
                        commitStmtForUnmappedResources.setString(3, dataObject.getResourceType());
                        commitStmtForUnmappedResources.setString(4, "SECURE");
                        commitStmtForUnmappedResources.setInt(5, 0);
                        commitStmtForUnmappedResources.setString(6, null);

                        commitStmtForUnmappedResources.addBatch();

                        if ((i % COMMIT_BATCH_SIZE) == 0) {
                            commitStmtForUnmappedResources.executeBatch();
                        }
                    }

                    if ((i % COMMIT_BATCH_SIZE) != 0) {
                        commitStmtForUnmappedResources.executeBatch();
                    }

                }

                if (!resourcesNeedToBeDelete.isEmpty()) {
                    // Max delete record number for every iteration.
                    int maxNum = resourcesNeedToBeDelete.size();
                    // Each delete chunk holds at most 900 uids, so no single IN list grows past
                    // that.
                    int countForEach = 900;
                    int loops = 0;
                    // loops is the ceiling of size / 900: 1900 uids give 3 loops, and 1800 give
                    // exactly 2.
                    if (maxNum % countForEach == 0) {
                        loops = maxNum / countForEach;
                    } else {
                        loops = maxNum / countForEach + 1;
                    }

                    for (int j = 0; j < loops; j++) {
                        int begin = j * countForEach;
                        // end is capped at maxNum, so the last chunk may be shorter; for 1900 uids
                        // the chunks are 0-900, 900-1800 and 1800-1900. subList is a view of the
                        // caller's list and is only read here.
                        int end = (j + 1) * countForEach > maxNum ? maxNum : ((j + 1) * countForEach);
                        List partOfResourcesNeedToBeDelete = resourcesNeedToBeDelete.subList(begin, end);
                        // Mapping rows go first, because their delete finds them through the
                        // QUANOTRO_OBJECT_UID of the C_REPOS_SAM_RESOURCE rows that the next
                        // statement removes. Reversing the two statements would leave the mapping
                        // rows behind.
                        String deleteSql = constructDeleteSql(partOfResourcesNeedToBeDelete);
                        DBUtil.closeQuietly(commitStmt);
                        commitStmt = con.prepareStatement(deleteSql);
                        commitStmt.execute();

                        String deleteUnmappedResourcesSql = constructDeleteSqlForUnmappedResources(partOfResourcesNeedToBeDelete);
                        DBUtil.closeQuietly(commitStmt);
                        commitStmt = con.prepareStatement(deleteUnmappedResourcesSql);
                        commitStmt.execute();

                    }
                }

                // Commits the inserts and deletes made on this connection together.
                con.commit();
            } catch (java.sql.SQLException e) {
                DatabaseType databaseType = connectionData.getDatabaseType();
                // The rollback is attempted only when a connection was obtained. If the rollback
                // also fails, the exception thrown still wraps the first SQLException and adds the
                // rollback message.
                if (con != null) {
                    try {
                        con.rollback();
                    } catch (java.sql.SQLException ex) {
                        throw new DataAccessException(databaseType.processSQLException(e),
                        "Unable to update the desired data access objects due to JDBC exception. Unable to rollback transaction " +
                                ex.getMessage(), log);
                    }
                }

                throw new DataAccessException(databaseType.processSQLException(e),
                "Unable to update the desired data access objects due to JDBC exception.", log);

            } finally {
                DBUtil.closeQuietly(commitStmt);
                DBUtil.closeQuietly(columnStmt);
                DBUtil.closeQuietly(commitStmtForMetaData);
                DBUtil.closeQuietly(commitStmtForUnmappedResources);
                // A statement shared by several type names is closed once per name. JDBC treats
                // closing an already closed statement as having no effect.
                if (resourseMappingStatements != null) {
                    Iterator iter = resourseMappingStatements.keySet().iterator();
                    {
                        while (iter.hasNext()) {
                            PreparedStatement resourceStatement = (PreparedStatement) resourseMappingStatements.get(iter.next());
                            DBUtil.closeQuietly(resourceStatement);
                        }
                    }
                }
                connectionData.endDatabaseConnectionQuietly(con);

            }
        }

        log.debug("after commit resources");
    }

    /**
     * Runs executeBatch on every statement in the map, in key iteration order. A statement
     * registered under several keys is run once per key.
     */
    private static void executeBatchResourceMappingStatements(Map resourseMappingStatements) throws java.sql.SQLException {
        Iterator iter = resourseMappingStatements.keySet().iterator();
        {
            while (iter.hasNext()) {
                PreparedStatement statement = (PreparedStatement) resourseMappingStatements.get(iter.next());
                statement.executeBatch();
            }
        }
    }

    /**
     * Builds an insert of one mapping row. The key comes from convert_key over the repository
     * sequence, and the single parameter fills the rowid column chosen for the type; for
     * MATCH_RULE_SET that column is ROWID_MATCH_SET. The two branches differ only in sequence
     * syntax: c_repos_seq.nextval for DatabaseType.ORACLE, NEXTVAL FOR C_REPOS_SEQ otherwise.
     */
    private static String getResourceMappingSql(ConnectionData connectionData, String resourceType) {
        StringBuffer insertResourceMappingSql = new StringBuffer();

        String resourceRowidColumnName = getResourceMappingColumnName(resourceType);

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertResourceMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ")
                    .append(resourceRowidColumnName).append(") ");
            insertResourceMappingSql.append(" VALUES (convert_key(c_repos_seq.nextval, ");
            insertResourceMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertResourceMappingSql.append(" ?)");
        } else {
            insertResourceMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ")
                    .append(resourceRowidColumnName).append(") ");
            insertResourceMappingSql.append(" VALUES (convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertResourceMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertResourceMappingSql.append(" ?)");
        }

        String insertSql = insertResourceMappingSql.toString();

        return insertSql;
    }

    /**
     * The mapping key and ROWID_TABLE are both parameters, so the caller decides the key.
     * updateSamResources fills it from ChangeUtil.generateNewRowId and keeps it in idMap for phase
     * four; with no sequence expression, the text is the same for every database type.
     */
    private static String getMetadataMappingSql(ConnectionData connectionData, String resourceType) {

        return new String(
                "INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_TABLE) VALUES (?, ?)");
    }

    /**
     * Prepares seven insert statements and registers them by type name. Base objects and the
     * history, raw, xref and xref-history types share metadataStatement; dependent objects,
     * packages and remote packages share tableStatement; cleanse functions and mappings share
     * functionStatement. Types without an entry fall into the unmapped path of updateSamResources.
     */
    private static Map getResourceMappingStatements(ConnectionData connectionData, Connection con) throws java.sql.SQLException {

        HashMap preparedStatements = new HashMap();

        // Built with the BASE_OBJECT type name only so that the ROWID_TABLE column is chosen. Base
        // objects themselves are registered with metadataStatement below.
        PreparedStatement tableStatement = con.prepareStatement(getResourceMappingSql(connectionData, QuanotroObjectType.BASE_OBJECT
                .getTypeName()));
        PreparedStatement metadataStatement = con.prepareStatement(getMetadataMappingSql(connectionData, QuanotroObjectType.BASE_OBJECT
                .getTypeName()));
        PreparedStatement functionStatement = con.prepareStatement(getResourceMappingSql(connectionData, QuanotroObjectType.CLEANSE_FUNCTION
                .getTypeName()));
        PreparedStatement matchRuleSetStatement = con.prepareStatement(getResourceMappingSql(connectionData, QuanotroObjectType.MATCH_RULE_SET
                .getTypeName()));

        PreparedStatement hmProfileStatement = con.prepareStatement(getResourceMappingSql(connectionData, QuanotroObjectType.HM_PROFILE
                .getTypeName()));

        PreparedStatement hmHierarchyTypeStatement = con.prepareStatement(getResourceMappingSql(connectionData, QuanotroObjectType.HM_HIERARCHY
                .getTypeName()));

        PreparedStatement hmRelationshipTypeStatement = con.prepareStatement(getResourceMappingSql(connectionData, QuanotroObjectType.HM_RELATIONSHIP_TYPE
                .getTypeName()));

        preparedStatements.put(QuanotroObjectType.BASE_OBJECT.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.DEPENDENT_OBJECT.getTypeName(), tableStatement);
        preparedStatements.put(QuanotroObjectType.PACKAGE.getTypeName(), tableStatement);
        preparedStatements.put(QuanotroObjectType.REMOTE_PACKAGE.getTypeName(), tableStatement);
        preparedStatements.put(QuanotroObjectType.HISTORY.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.RAW.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.XREF.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.XREF_HISTORY.getTypeName(), metadataStatement);
        preparedStatements.put(QuanotroObjectType.CLEANSE_FUNCTION.getTypeName(), functionStatement);
        preparedStatements.put(QuanotroObjectType.MAPPING.getTypeName(), functionStatement);
        preparedStatements.put(QuanotroObjectType.MATCH_RULE_SET.getTypeName(), matchRuleSetStatement);
        preparedStatements.put(QuanotroObjectType.HM_PROFILE.getTypeName(), hmProfileStatement);
        preparedStatements.put(QuanotroObjectType.HM_HIERARCHY.getTypeName(), hmHierarchyTypeStatement);
        preparedStatements.put(QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName(), hmRelationshipTypeStatement);

        return preparedStatements;
    }

    /**
     * Builds an INSERT ... SELECT that adds one COLUMN SAM resource for every column of a table
     * that already has a mapping row carrying its ROWID_COLUMN. The parameters are the name
     * prefix, the uid prefix and the table filter. useTableName picks the filter column:
     * TABLE_NAME when updateColumns binds a SAM resource name, ROWID_TABLE when updateSamResources
     * binds a padded table rowid.
     */
    private static String getInsertColumnsSql(ConnectionData connectionData, boolean useTableName) {
        StringBuffer insertColumnsSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            // Name and uid are both built in SQL as prefix || COLUMN_NAME. With name prefix
            // "C_PARTY|", column FIRST_NAME gets the name "C_PARTY|FIRST_NAME"; the display name
            // is copied from C_REPOS_COLUMN.
            insertColumnsSql.append(" ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_SAM_RESOURCE_MAPPING.ROWID_SAM_RESOURCE_MAPPING, 'COLUMN', 'SECURE', 0");
            insertColumnsSql.append(" FROM C_REPOS_COLUMN, C_REPOS_SAM_RESOURCE_MAPPING WHERE C_REPOS_COLUMN.")
                    .append(useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ? AND ");
            insertColumnsSql.append(" C_REPOS_SAM_RESOURCE_MAPPING.ROWID_COLUMN = C_REPOS_COLUMN.ROWID_COLUMN ");
        } else {
            insertColumnsSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql.append(" ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_SAM_RESOURCE_MAPPING.ROWID_SAM_RESOURCE_MAPPING, 'COLUMN', 'SECURE', 0");
            insertColumnsSql.append(" FROM C_REPOS_COLUMN, C_REPOS_SAM_RESOURCE_MAPPING WHERE C_REPOS_COLUMN.")
                    .append(useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ? AND ");
            insertColumnsSql.append(" C_REPOS_SAM_RESOURCE_MAPPING.ROWID_COLUMN = C_REPOS_COLUMN.ROWID_COLUMN ");
        }

        return insertColumnsSql.toString();
    }

    /**
     * Unlike getInsertColumnsSql, this writes the column rowid straight into QUANOTRO_OBJECT_ROWID
     * and needs no mapping rows. It always selects by table name.
     */
    private static String getInsertColumnsSql2(ConnectionData connectionData) {
        // Parameters match getInsertColumnsSql: name prefix, uid prefix, then the table name.
        StringBuffer insertColumnsSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, QUANOTRO_OBJECT_ROWID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            insertColumnsSql.append(numericInd + ", '" + machineId + "'), ");
            insertColumnsSql.append(" ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.ROWID_COLUMN, 'COLUMN', 'SECURE', 0");
            insertColumnsSql.append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.TABLE_NAME = ?");
        } else {
            insertColumnsSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, QUANOTRO_OBJECT_ROWID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");
            insertColumnsSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsSql.append(numericInd + ", '" + machineId + "'), ");
            insertColumnsSql.append(" ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.DISPLAY_NAME, ?||C_REPOS_COLUMN.COLUMN_NAME, C_REPOS_COLUMN.ROWID_COLUMN, 'COLUMN', 'SECURE', 0");
            insertColumnsSql.append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.TABLE_NAME = ?");
        }

        return insertColumnsSql.toString();
    }

    /**
     * Builds an INSERT ... SELECT that adds one mapping row, with a sequence-generated key, for
     * every column of the table given as the single parameter. useTableName picks TABLE_NAME or
     * ROWID_TABLE as in getInsertColumnsSql. It must run before that statement, whose join finds
     * columns through these rows.
     */
    private static String getInsertColumnsMappingSql(ConnectionData connectionData, boolean useTableName) {
        StringBuffer insertColumnsMappingSql = new StringBuffer();
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_COLUMN)");

            insertColumnsMappingSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            insertColumnsMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsMappingSql.append(" C_REPOS_COLUMN.ROWID_COLUMN");
            insertColumnsMappingSql.append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.")
                    .append(useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ?");
        } else {
            insertColumnsMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_COLUMN)");

            insertColumnsMappingSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsMappingSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsMappingSql.append(" C_REPOS_COLUMN.ROWID_COLUMN");
            insertColumnsMappingSql.append(" FROM C_REPOS_COLUMN WHERE C_REPOS_COLUMN.")
                    .append(useTableName ? "TABLE_NAME" : "ROWID_TABLE").append("= ?");
        }

        return insertColumnsMappingSql.toString();
    }

    /**
     * Single-row variant for one column. The parameters are resource name, display name, uid, and
     * the mapping rowid that updateColumnsSecureResourceData generated and inserted first in its
     * mapping batch.
     */
    private static String getInsertColumnSql(ConnectionData connectionData) {
        StringBuffer insertColumnsSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            insertColumnsSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");

            insertColumnsSql.append(" VALUES (convert_key(c_repos_seq.nextval, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql.append(" ?, ?, ?, ?, 'COLUMN', 'SECURE', 0)");
        } else {
            insertColumnsSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_DISPLAY_NAME, QUANOTRO_OBJECT_UID, ROWID_SAM_RESOURCE_MAPPING, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND)");

            insertColumnsSql.append(" VALUES (convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            insertColumnsSql.append(numericInd).append(", '").append(machineId).append("'), ");
            insertColumnsSql.append(" ?, ?, ?, ?, 'COLUMN', 'SECURE', 0)");
        }

        return insertColumnsSql.toString();
    }

    /**
     * The key and the column's primary key are both bound by the caller, so no database-specific
     * sequence syntax is needed and connectionData is not read.
     */
    private static String getInsertColumnMappingSql(ConnectionData connectionData) {
        StringBuffer insertColumnsMappingSql = new StringBuffer();

        insertColumnsMappingSql.append("INSERT INTO C_REPOS_SAM_RESOURCE_MAPPING (ROWID_SAM_RESOURCE_MAPPING, ROWID_COLUMN)");
        insertColumnsMappingSql.append(" VALUES (?, ?)");

        return insertColumnsMappingSql.toString();
    }

    /**
     * Builds an INSERT ... SELECT that creates one SAM row for each mapping row matching any of
     * the six rowid filters bound as parameters 6 to 11; parameters 1 to 5 are name, uid, type,
     * status and group flag. An object with no matching mapping row gets no SAM row, which is why
     * updateSamResources inserts mapping rows first.
     */
    private static String getCommitSql(ConnectionData connectionData) {
        StringBuffer commitSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            commitSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");

            commitSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, m.ROWID_SAM_RESOURCE_MAPPING FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ");
            commitSql.append("m.ROWID_TABLE=? OR m.ROWID_CL_FUNCTION=? OR m.ROWID_MATCH_SET=? OR m.ROWID_HM_PROFILE=? OR m.ROWID_HM_HIERARCHY_TYPE=? OR m.ROWID_HM_RELATIONSHIP_TYPE=?");
        } else {
            commitSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");

            commitSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, m.ROWID_SAM_RESOURCE_MAPPING FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ");
            commitSql.append("m.ROWID_TABLE=? OR m.ROWID_CL_FUNCTION=? OR m.ROWID_MATCH_SET=? OR m.ROWID_HM_PROFILE=? OR m.ROWID_HM_HIERARCHY_TYPE=? OR m.ROWID_HM_RELATIONSHIP_TYPE=?");
        }

        return commitSql.toString();
    }

    /**
     * Parameter 6 is written as the mapping rowid, and parameter 7 selects the mapping row by
     * ROWID_SAM_RESOURCE_MAPPING. The insert therefore yields one row when that mapping row exists
     * and none when it does not.
     */
    private static String getCommitSqlForMetaData(ConnectionData connectionData) {
        StringBuffer commitSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            commitSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");

            commitSql.append(" SELECT convert_key(c_repos_seq.nextval, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ? FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ");
            commitSql.append("m.ROWID_SAM_RESOURCE_MAPPING=?");
        } else {
            commitSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");

            commitSql.append(" SELECT convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ? FROM C_REPOS_SAM_RESOURCE_MAPPING m WHERE ");
            commitSql.append("m.ROWID_SAM_RESOURCE_MAPPING=?");
        }

        return commitSql.toString();
    }

    /**
     * Plain VALUES insert with six parameters. updateSamResources binds the sixth,
     * ROWID_SAM_RESOURCE_MAPPING, to null, so these rows reference no mapping.
     */
    private static String getCommitSqlForUnmappedResources(ConnectionData connectionData) {
        StringBuffer commitSql = new StringBuffer();

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            commitSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");

            commitSql.append(" VALUES (convert_key(c_repos_seq.nextval, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ?)");
        } else {
            commitSql.append("INSERT INTO C_REPOS_SAM_RESOURCE (ROWID_SAM_RESOURCE, SAM_RESOURCE_NAME, QUANOTRO_OBJECT_UID, SAM_RESOURCE_TYPE_STR, STATUS_STR, GROUP_IND, ROWID_SAM_RESOURCE_MAPPING)");

            commitSql.append(" VALUES (convert_key(NEXTVAL FOR C_REPOS_SEQ, ");
            commitSql.append(numericInd).append(", '").append(machineId).append("'), ");
            commitSql.append(" ? , ? , ? , ? , ?, ?)");
        }

        return commitSql.toString();
    }

    /**
     * Maps a type name to the mapping-table column that stores its rowid. Table-backed types use
     * ROWID_TABLE, cleanse functions and mappings use ROWID_CL_FUNCTION, and the match set and
     * three hierarchy types each have their own column; any other type yields null.
     */
    private static String getResourceMappingColumnName(String resourceType) {
        String resourceRowidColumnName = null;

        if (resourceType.equals(QuanotroObjectType.BASE_OBJECT.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.DEPENDENT_OBJECT.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.PACKAGE.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.REMOTE_PACKAGE.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.HISTORY.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.RAW.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.XREF.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.XREF_HISTORY.getTypeName())) {
            resourceRowidColumnName = "ROWID_TABLE";
        } else if (resourceType.equals(QuanotroObjectType.CLEANSE_FUNCTION.getTypeName()) ||
                resourceType.equals(QuanotroObjectType.MAPPING.getTypeName())) {
            resourceRowidColumnName = "ROWID_CL_FUNCTION";
        } else if (resourceType.equals(QuanotroObjectType.MATCH_RULE_SET.getTypeName())) {
            resourceRowidColumnName = "ROWID_MATCH_SET";
        } else if (resourceType.equals(QuanotroObjectType.HM_PROFILE.getTypeName())) {
            resourceRowidColumnName = "ROWID_HM_PROFILE";
        } else if (resourceType.equals(QuanotroObjectType.HM_HIERARCHY.getTypeName())) {
            resourceRowidColumnName = "ROWID_HM_HIERARCHY_TYPE";
        } else if (resourceType.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName())) {
            resourceRowidColumnName = "ROWID_HM_RELATIONSHIP_TYPE";
        }

        return resourceRowidColumnName;
    }

    /**
     * Builds a delete of the mapping rows referenced by the C_REPOS_SAM_RESOURCE rows whose uid is
     * in the list; for uids A and B the text ends with QUANOTRO_OBJECT_UID IN ('A','B')). Both
     * callers pass only non-empty lists, since an empty one would leave the IN list empty. A null
     * element is written as the literal 'null'.
     */
    private static String constructDeleteSql(List resourcesNeedToBeDelete) {
        StringBuffer deleteSql = new StringBuffer();

        deleteSql.append("DELETE FROM C_REPOS_SAM_RESOURCE_MAPPING WHERE ROWID_SAM_RESOURCE_MAPPING IN (");
        deleteSql.append("SELECT ROWID_SAM_RESOURCE_MAPPING FROM C_REPOS_SAM_RESOURCE WHERE QUANOTRO_OBJECT_UID IN (");

        boolean isFirst = true;

        Iterator iter = resourcesNeedToBeDelete.iterator();
        while (iter.hasNext()) {
            String uid = (String) iter.next();
            if (!isFirst) {
                deleteSql.append(",");
            }

            // quotes inside the uid are doubled so they stay part of the literal
            deleteSql.append("'" + String.valueOf(uid).replace("'", "''") + "'");
            isFirst = false;
        }

        deleteSql.append("))");

        return deleteSql.toString();
    }

    /**
     * Deletes the sam resources with the given uids, including those without a mapping entry.
     */
    private static String constructDeleteSqlForUnmappedResources(List resourcesNeedToBeDelete) {
        // Uses the same literal list as constructDeleteSql but applies it directly to
        // C_REPOS_SAM_RESOURCE; for uids A and B the text is DELETE FROM C_REPOS_SAM_RESOURCE
        // WHERE QUANOTRO_OBJECT_UID IN ('A','B'). updateSamResources runs it after the mapping
        // delete, which still needs these rows.
        StringBuffer deleteSql = new StringBuffer();


        deleteSql.append("DELETE FROM C_REPOS_SAM_RESOURCE");
        deleteSql.append(" WHERE QUANOTRO_OBJECT_UID IN (");

        boolean isFirst = true;

        Iterator iter = resourcesNeedToBeDelete.iterator();
        while (iter.hasNext()) {
            String uid = (String) iter.next();
            if (!isFirst) {
                deleteSql.append(",");
            }

            // quotes inside the uid are doubled so they stay part of the literal
            deleteSql.append("'" + String.valueOf(uid).replace("'", "''") + "'");
            isFirst = false;
        }

        deleteSql.append(")");

        return deleteSql.toString();
    }

    /**
     * Delegates to Hierarchy.rboExist on every call. loadAllResources, validateUpdate and each
     * hierarchy loader check it separately, so a single load may call it several times.
     */
    private boolean isHmEnabled(ConnectionData connectionData) throws ReposException, DataAccessException {
    	return Hierarchy.rboExist(connectionData);

    }


}
