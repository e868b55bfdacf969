/*
 * Implements the administrative session-bean operations for SIF. They generate ORS-specific SIF
 * API or JMS event artifacts, read and commit their repository configuration and blobs, and report
 * which repository objects no longer match the generated schema. The generatedObjectType string
 * selects the mode: "JMS_EVENT" picks the JMS query criteria and generator, and any other value
 * falls back to the SIF API ones through getQueryCriteriaSimple. Each public method passes any
 * Throwable from its main work through the inherited handleException, so callers see SipException.
 * generateOrsSpecificObjects, and removeApi in SIF_API mode, then reinitialize the
 * SifOrsDeployment singleton so its cache reflects the change.
 */
package com.quanotro.sif.server.ejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifObjectStateDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigBlobsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigClientBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigSchemaBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.SipSessionBean;
import com.quanotro.sif.autogen.JmsEventSchemaGenerator;
import com.quanotro.sif.autogen.SifObjectGenerator;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.SifOrsDeployment;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Administrative SIF EJB implementation.
 */
public class AdminSifBean
        extends SipSessionBean
        implements AdminSif {

    private static final long serialVersionUID = 1L;
    /**
     * Generator for SIF API objects.
     */
    SifObjectGenerator sifGenerator = new SifObjectGenerator();
    /**
     * Generator for JMS Events objects.
     */
    JmsEventSchemaGenerator jmsGenerator;
    /**
     * The logger.
     */
    private static final Logger log = Logger.getLogger(AdminSifBean.class);

    /**
     * Dispatches on mode. "JMS_EVENT" builds a fresh JmsEventSchemaGenerator and stores it in the
     * jmsGenerator field. Every other value, including null, reuses the bean's single
     * SifObjectGenerator. Both generate for the given connection and logical name.
     */
    @Override
    public void generateOrsSpecificObjects(ConnectionData conn, String generatedObjectType, String logicalName)
            throws SipException {
        try {
            if ("JMS_EVENT".equals(generatedObjectType)) {
                jmsGenerator = new JmsEventSchemaGenerator();
                jmsGenerator.generate(conn, logicalName);
            } else {
                sifGenerator.generate(conn, logicalName);
            }
        } catch (Throwable e) {
            // A generation failure leaves the method here, so the ORS cache below is reinitialized
            // only after a generate call that returned normally.
            throw handleException(e);
        }

        // Call this method to clear the ORS cache now
        SifOrsDeployment.getInstance().initialize();
    }

    /**
     * Returns the SIF_ORS_CONFIG data object selected by the mode criteria, using a new
     * DataAccessManager bound to the caller's connection.
     */
    @Override
    public ReposSifOrsConfigDataObject getOrsConfigData(ConnectionData conn, String generatedObjectType)
            throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(conn);
            return (ReposSifOrsConfigDataObject)dam.loadDataObject(
                    DataObjectType.SIF_ORS_CONFIG, getQueryCriteriaSimple(generatedObjectType));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Commits the caller-supplied config object through a DataAccessManager bound to conn.
     * removeApi uses the same commit call after marking an object deleted.
     */
    @Override
    public void commitOrsConfigData(ConnectionData conn, ReposSifOrsConfigDataObject dataObject)
            throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(conn);
            dam.commit(dataObject);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Same lookup as getOrsConfigData, but against the client blob data object type for the chosen
     * mode.
     */
    @Override
    public ReposSifOrsConfigClientBlobDataObject getClientJar(ConnectionData conn, String generatedObjectType)
            throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(conn);
            return (ReposSifOrsConfigClientBlobDataObject)dam.loadDataObject(
                    DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB, getQueryCriteriaSimple(generatedObjectType));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Same lookup as getOrsConfigData, but against the schema blob data object type for the chosen
     * mode.
     */
    @Override
    public ReposSifOrsConfigSchemaBlobDataObject getSchemaXsd(ConnectionData conn, String generatedObjectType)
            throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(conn);
            return (ReposSifOrsConfigSchemaBlobDataObject)dam.loadDataObject(
                    DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB, getQueryCriteriaSimple(generatedObjectType));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Checks a logical name against the other ORS databases. It scans each registered non-master,
     * reachable database whose id differs from conn's and loads that database's config for the
     * mode. It returns the name of the first database whose logical name equals logicalName, or
     * whose previous Java name equals makeJavaName(logicalName). Null means no clash was found.
     */
    @Override
    public String verifyLogicalName(ConnectionData conn, String generatedObjectType, String logicalName)
            throws SipException {
        try {
            // One DataAccessManager is reused for all databases. setConnectionInfo below repoints
            // it at each database in turn, so after the loop it no longer refers to conn.
            DataAccessManager dam = new DataAccessManager(conn);

            // Iteration follows the map returned by getAllDatabases, and that order decides which
            // database is reported when several clash.
            for (Iterator dbIter = ReposDatabase.getAllDatabases().values().iterator(); dbIter.hasNext();) {
                ReposDatabase database = (ReposDatabase)dbIter.next();

                try {
                    // Master databases and databases that cannot be connected to are skipped
                    // without error and never count as a clash.
                    if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                        // Exclude the current database from the list (it trivially contains a matching logical names)
                        ConnectionData dbConn = database.getConnection();

                        if (!conn.getDatabaseId().equals(dbConn.getDatabaseId())) {
                            ReposSifOrsConfigBlobsDataObject config = null;

                            try {
                                dam.setConnectionInfo(dbConn);
                                config = (ReposSifOrsConfigBlobsDataObject)dam.loadDataObject(
                                        DataObjectType.SIF_ORS_CONFIG_BLOBS, getQueryCriteriaSimple(generatedObjectType));
                            } catch (Exception e) {
                                // For any ORS DBs excluding the current DB, allow for possibility that SIF_ORS_CONFIG
                                // table doesn't exist (either ORS DB is not a valid ORS DB or the version of the
                                // ORS DB is incompatible).

                                if (conn.getDatabaseId().equals(dbConn.getDatabaseId())) {
                                    throw SipRuntimeException.appendContext(database.getDatabaseId(), e);
                                } else {
                                    // A load failure on another database is only logged and leaves
                                    // config null. That database then counts as having no clash,
                                    // and the scan moves on.
                                    log.warn("Unable to obtain SIF_ORS_CONFIG from ORS database "
                                             + dbConn.getDatabaseId()
                                             + ". ORS database may be invalid or version may be incompatible.", e);
                                }
                            }

                            if (config != null) {
                                // Logical names across all ORS DBs should be unique, so if name is not unique
                                // return database where name is not unique to caller.
                                if (logicalName.equals(config.getLogicalName())
                                    || SifObjectGenerator.makeJavaName(logicalName).equals(config.getPreviousJavaName())) {
                                    // For example, with logicalName "Sales", a database clashes if
                                    // its stored logical name is "Sales", or if its previous Java
                                    // name equals makeJavaName("Sales").
                                    return dbConn.getDatabaseName();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception while inspecting a database aborts the whole check, with
                    // that database id attached as context. handleException then converts it
                    // below.
                    throw SipRuntimeException.appendContext(database.getDatabaseId(), e);
                }
            }
        } catch (Throwable t) {
            throw handleException(t);
        }

        // Reached only when no other database clashes, which includes the case where there are no
        // other databases at all.
        return null;
    }

    /**
     * Builds the list of objects whose generated schema needs attention, in three groups. Stored
     * states whose metadata checksum changed get the suffix " - Updated". Stored states whose
     * object is gone or inaccessible become placeholders from addDeletedItemToResult. Current
     * objects with no stored state get the suffix " - Added".
     */
    @Override
    public List getOutOfSyncObjects(ConnectionData conn, String generatedObjectType)
            throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(conn);
            List<MetaDataBase> result = new ArrayList<MetaDataBase>();
            QueryCriteriaSimple generatedObjectTypeCriteria = getQueryCriteriaSimple(generatedObjectType);
            // Each SIF_OBJECT_STATE row for the mode carries an object UID and the checksum
            // recorded for that object.
            List objectStates = dam.loadDataObjects(DataObjectType.SIF_OBJECT_STATE, generatedObjectTypeCriteria);
            // find any existing out of date items
            ReposSifObjectStateDataObject checksumData = null;
            QuanotroObjectType objectType = null;
            MetaDataBase metaData = null;
            // Get secured UIDs
            HashSet secureResourceSet = MetaDataFactory.getSecureResourceUidSet(conn);
            // The match-column set is derived from the secure-resource set. A stored object passes
            // the later access check if its UID is in either set.
            HashSet accessibleMatchColumnSet = MetaDataFactory.getAccessibleMatchColumnUidSet(conn, secureResourceSet);

            for (Iterator iter = objectStates.iterator(); iter.hasNext();) {
                checksumData = (ReposSifObjectStateDataObject)iter.next();
                // Get meta data
                objectType = QuanotroObjectType.getQuanotroObjectType(checksumData.getObjectUid());

                try {
                    // Packages and remote packages are handled in both modes; every other object
                    // type is allowed only in SIF_API mode.
                    if (QuanotroObjectType.PACKAGE.equals(objectType)) {
                        metaData = MetaDataFactory.createMetaDataPackage(conn, checksumData.getObjectUid());
                    } else if (QuanotroObjectType.REMOTE_PACKAGE.equals(objectType)) {
                        metaData = MetaDataFactory.createMetaDataRemotePackage(conn, checksumData.getObjectUid());
                    } else {
                        if (!"SIF_API".equals(generatedObjectType)) {
                            // In JMS_EVENT mode, a state row for any other object type raises
                            // SIP-14281. The catch below rethrows it unless its message contains
                            // SIP-14137.
                            throw SipRuntimeException.create(
                                "SIP-14281", checksumData.getObjectUid(), null, null);
                        }
                        if (QuanotroObjectType.MAPPING.equals(objectType)) {
                            metaData = MetaDataFactory.createMetaDataMapping(conn, checksumData.getObjectUid());
                        } else if (QuanotroObjectType.CLEANSE_FUNCTION.equals(objectType)) {
                            metaData = MetaDataFactory.createMetaDataCleanseFunction(conn, checksumData.getObjectUid());
                        } else if (QuanotroObjectType.MATCH_COLUMN.equals(objectType)) {
                            metaData = MetaDataFactory.createMetaDataMatchColumn(
                                     conn, checksumData.getObjectUid(), false);
                        } else if (QuanotroObjectType.MATCH_RULE_SET.equals(objectType)) {
                            metaData = MetaDataFactory.createMetaDataMatchRuleSet(conn, checksumData.getObjectUid());
                        }
                    }
                } catch (Exception e) {
                    // A factory error whose message contains SIP-14137 lists the object as deleted
                    // and skips its checksum comparison. Any other error ends the whole call.
                    if (e.getMessage() != null && e.getMessage().indexOf("SIP-14137") >= 0) {
                        // Stale record in repository
                        addDeletedItemToResult(checksumData.getObjectUid(), result);
                        continue;
                    } else {
                        throw handleException(e);
                    }
                }

                // Check for secure resources
                if (!secureResourceSet.contains(checksumData.getObjectUid())
                    && !accessibleMatchColumnSet.contains(checksumData.getObjectUid())) {
                    // Objects that still load but whose UID is in neither accessible set are
                    // reported the same way as deleted ones.
                    addDeletedItemToResult(checksumData.getObjectUid(), result);
                    continue;
                }

                // The stored checksum is compared with one computed from the current metadata, and
                // any difference marks the object as changed.
                if (!checksumData.getChecksum().equals(GetQuanotroObjectCompatibilityProcessor.checksum(metaData))) {
                    // Return the schema object with its display name modified,
                    // so its display name indicates it is out of date
                    metaData.setDisplayName(metaData.getDisplayName() + " - Updated");
                    // The loaded metadata instance itself is returned with its display name
                    // altered, for example "Customer" becomes "Customer - Updated".
                    result.add(metaData);
                }
            }
            // find any items that are newly defined in SMT and don't yet have a corresponding schema
            List<MetaDataBase> addedResourceList = new ArrayList<MetaDataBase>();
            // Packages
            checkForNewObjects(conn, dam, MetaDataFactory.createMetaDataPackageList(conn, null, false), addedResourceList,
                               generatedObjectTypeCriteria);
            // Remote packages
            checkForNewObjects(conn,
                               dam, MetaDataFactory.createMetaDataRemotePackageList(conn, null),
                               addedResourceList, generatedObjectTypeCriteria);

            // Mappings, cleanse functions and match rule sets take part only in SIF_API mode.
            // Match rule sets are listed once per base object, using that base object's UID.
            if ("SIF_API".equals(generatedObjectType)) {
                // Mappings
                checkForNewObjects(conn, dam, MetaDataFactory.createMetaDataMappingList(conn, null),
                                   addedResourceList, generatedObjectTypeCriteria);
                // Cleanse Functions
                checkForNewObjects(conn,
                        dam, MetaDataFactory.createMetaDataCleanseFunctionList(conn, null),
                        addedResourceList,
                        generatedObjectTypeCriteria);
                // Match Rule Sets
                Iterator iter1 = MetaDataFactory.createMetaDataBaseObjectList(conn).iterator();

                while (iter1.hasNext()) {
                    MetaDataBase mdb = (MetaDataBase)iter1.next();

                    checkForNewObjects(conn,
                            dam,
                            MetaDataFactory.createMetaDataMatchRuleSetList(conn, mdb.getUid()),
                            addedResourceList,
                            generatedObjectTypeCriteria);
                }
            }

            // Check for secure resources
            MetaDataFactory.filterSecureObjects(conn, secureResourceSet, addedResourceList);

            // Match columns are collected in their own list because they are filtered against the
            // match-column set instead of the secure-resource set.
            List<MetaDataBase> addedMatchColumnsList = new ArrayList<MetaDataBase>();

            if ("SIF_API".equals(generatedObjectType)) {
                // Match Columns
                Iterator iter1 = MetaDataFactory.createMetaDataBaseObjectList(conn).iterator();

                while (iter1.hasNext()) {
                    MetaDataBase mdb = (MetaDataBase)iter1.next();

                    checkForNewObjects(conn,
                            dam,
                            MetaDataFactory.createMetaDataMatchColumnList(conn, mdb.getUid()),
                            addedMatchColumnsList,
                            generatedObjectTypeCriteria);
                }
            }

            // Check for secure resources
            MetaDataFactory.filterSecureObjects(conn, accessibleMatchColumnSet, addedMatchColumnsList);
            // Combine all results
            result.addAll(addedResourceList);
            // Final order: changed and deleted states in query order, then added resources, then
            // added match columns.
            result.addAll(addedMatchColumnsList);

            return result;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Add an item that was deleted or is not a secure resource to the result list.
     * @param objectUid the UID of the object.
     * @param result the list.
     */
    private void addDeletedItemToResult(String objectUid, List<MetaDataBase> result) {
        // The item is built from the UID alone, without loading metadata, so both name and display
        // name come from the object name derived from that UID.
        MetaDataBase metaData = new MetaDataBase();
        metaData.setName(QuanotroObjectType.getQuanotroObjectName(objectUid));
        metaData.setDisplayName(QuanotroObjectType.getQuanotroObjectName(objectUid)
                                + " - Deleted or Not a Secure Resource");
        metaData.setUid(objectUid);
        result.add(metaData);
    }

    /**
     * For each Quanotro object in the given list of meta data objects, if there is no Quanotro Object state data
     * object in the repository of that object, the Quanotro object is added to the given result collection with
     * " - Added" appended to its display name.
     */
    private void checkForNewObjects(ConnectionData conn,
                                    DataAccessManager dam,
                                    List metaDataList,
                                    List<MetaDataBase> result,
                                    QueryCriteriaSimple generatedObjectTypeCriteria)
            throws DataAccessException {
        // find any items that are newly defined in SMT and don't yet have a corresponding schema
        MetaDataBase metaData = null;
        QueryCriteriaCompound criteria = null;

        // Runs one SIF_OBJECT_STATE query per metadata item, so the cost grows with the size of
        // the list.
        for (Iterator iter2 = metaDataList.iterator(); iter2.hasNext();) {
            metaData = (MetaDataBase)iter2.next();
            // The UID condition is ANDed with the mode criteria, so a state row that exists only
            // for the other mode does not count as existing.
            criteria = new QueryCriteriaCompound(LogicalOperator.AND,
                                                new QueryCriteriaSimple("OBJECT_UID", ComparisonOperator.EQUALS,
                                                                        metaData.getUid()), generatedObjectTypeCriteria);

            if (dam.loadDataObject(DataObjectType.SIF_OBJECT_STATE, criteria) == null) {
                // Mutates the caller's metadata object in place before adding it, for example
                // "Address" becomes "Address - Added".
                metaData.setDisplayName(metaData.getDisplayName() + " - Added");
                result.add(metaData);
            }
        }
    }

    /**
     * Delete the existing SIF API for the parameter service instance.
     * @param conn the connection info
     * @param generatedObjectType the mode - SIF_API versus JMS_EVENT
     * @throws SipException if there is a problem.
     */
    public void removeApi(ConnectionData conn, String generatedObjectType)
            throws SipException {
        // Replaces the mode's config row rather than editing it. A fresh blobs object keeps only
        // the logical name, the Java name and the mode. The old object is committed as deleted,
        // and then the new one is committed.
        try {
            DataAccessManager dam = new DataAccessManager(conn);
            // Get the current ORS config blob
            ReposSifOrsConfigBlobsDataObject config = (ReposSifOrsConfigBlobsDataObject)dam.loadDataObject(
                    DataObjectType.SIF_ORS_CONFIG_BLOBS,
                    getQueryCriteriaSimple(generatedObjectType));
            // Only the logical and Java names are carried over; no other field of the old row is
            // copied to the replacement.
            ReposSifOrsConfigBlobsDataObject newConfig = (ReposSifOrsConfigBlobsDataObject)dam.createDataObject(
                    DataObjectType.SIF_ORS_CONFIG_BLOBS);
            newConfig.setLogicalName(config.getLogicalName());
            newConfig.setJavaName(config.getJavaName());
            newConfig.setGeneratedObjectType(generatedObjectType);
            config.markAsDeleted();
            dam.commit(config);
            dam.commit(newConfig);

            // Call this method to clear the ORS cache now
            if ("SIF_API".equals(generatedObjectType)) {
                // Only SIF_API mode reinitializes the ORS cache; removing JMS events leaves it
                // untouched.
                SifOrsDeployment.getInstance().initialize();
            }
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the query criteria used for getting Quanotro objects of the parameter type.
     * @param generatedObjectType returned query condition is based on this param
     *            (JMS_EVENT versus SIF_API).
     * @return query criteria expression
     */
    private QueryCriteriaSimple getQueryCriteriaSimple(String generatedObjectType) {
        // Any value other than "JMS_EVENT", including null, selects the SIF API criteria, so an
        // unrecognized mode behaves as SIF_API.
        if ("JMS_EVENT".equals(generatedObjectType)) {
            return JmsEventSchemaGenerator.JMS_EVENT_QUERY_CRITERIA;
        } else {
            return SifObjectGenerator.SIF_API_QUERY_CRITERIA;
        }
    }

}
