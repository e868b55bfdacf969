/*
 * Hierarchy administration calls pass through here to data-layer helpers: HmObjectGenerator for
 * schema changes, Hierarchy for graph, relationship and sandbox work, ReposHmProfile and
 * ReposHmConfig for profiles and configs, and Data for paged searches. Most methods wrap a single
 * delegate call in a try block that logs the failure. Declared checked exceptions are rethrown
 * with their own type, and others (runtime failures, SQLException, sometimes ReposException) are
 * wrapped in ReposException, AccessException or DataAccessException with the request text. Errors
 * are logged at fatal level and rethrown. The only shared state is the static logger, plus
 * SAManager thread-local values that profile loading swaps briefly and restores. Bulk upsert runs
 * each request on its own and gathers results and errors into one response.
 */
package com.torsanor.cmx.server.admin.hierarchy;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmObjectGenerator;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateResponse;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no instance fields. All per-call context comes in through the ConnectionData argument, so
 * calls share nothing here but the static logger.
 */
public class AdminHierarchyManagerImpl
    implements AdminHierarchyManager {

    // Logger class
    private static final Logger log = Logger.getLogger(AdminHierarchyManagerImpl.class);

    /**
     * Create hm base object tables.
     */
    public void createHmBaseObjectTables(ConnectionData connectionData, String dataspaceName, String indexSpaceName)
        throws RemoteException, AccessException, ReposException
    {
        // A new generator is built from the supplied connection data on every call, and nothing is
        // kept between calls. The same holds for the other schema methods below.
        try {
            HmObjectGenerator gen = new HmObjectGenerator(connectionData);
            gen.createHmBaseObjectTables(dataspaceName, indexSpaceName);
        }
        catch (ReposException ex) {
            // The exception is logged with an empty message and rethrown unchanged, so the caller
            // still sees the original ReposException.
            log.error("", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            // Unchecked failures are converted to AccessException with status UNKNOWN, so the
            // caller only ever receives one of the declared checked types from this method.
            log.error("", ex);
            throw new AccessException(ex, AccessStatus.UNKNOWN);
        }
        catch (Error err) {
            // Errors are logged at fatal level and rethrown as they are, never wrapped. This is
            // the same in every method of the class.
            log.fatal("Error in createHmBaseObjectTables()", err);
            throw err;
        }
    }

    /**
     * Upgrade the hm rbo rel type table.
     */
    public void upgradeRboRelTypeTable(ConnectionData connectionData)
            throws SipException, RemoteException {
        // A single generator call adds the new columns to the relationship type table, with no
        // result returned. A second call relies on whatever the generator does for columns that
        // already exist.
        try {
            HmObjectGenerator gen = new HmObjectGenerator(connectionData);
            gen.upgradeHmRboRelTable();
        }
        catch (SipException ex) {
            // A checked failure from the upgrade is logged with the table name and rethrown
            // unchanged.
            log.error("Error adding columns to C_RBO_REL_TYPE table", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            // The same text is used for the log entry and for the wrapping ReposException, so the
            // log line and the exception message match.
            String message = "Error adding columns to C_RBO_REL_TYPE table";
            log.error(message, ex);
            throw new ReposException(ex, message);
        }
        catch (Error err) {
            log.fatal("Error adding columns to C_RBO_REL_TYPE table", err);
            throw err;
        }
    }

    /**
     * Add Active Indicator Column
     */
    public void addRboActiveIndColumn(ConnectionData orsConData) throws RemoteException, SipException {
       // This follows the pattern of the other schema steps: a fresh generator, SipException
       // passed through, and runtime failures wrapped in ReposException with the column name in
       // the message.
       try {
           HmObjectGenerator gen = new HmObjectGenerator(orsConData);
           gen.addRboActiveIndColumn();
       }
       catch (SipException ex) {
          log.error("Error adding ACTIVE_IND column to HM RBO tables", ex);
          throw ex;
       }
       catch (RuntimeException ex) {
          String message = "Error adding ACTIVE_IND column to HM RBO tables";
          log.error(message, ex);
          throw new ReposException(ex, message);
       }
       catch (Error err) {
          log.fatal("Error adding ACTIVE_IND column to HM RBO tables", err);
          throw err;
       }
    }

    /**
     * Add Display Name Column
     */
    public void addRboDisplayNameColumn(ConnectionData orsConData) throws RemoteException, SipException {
       // The DISPLAY_NAME column step follows the same shape as the ACTIVE_IND step above. Only
       // the generator method and the message differ.
       try {
           HmObjectGenerator gen = new HmObjectGenerator(orsConData);
           gen.addRboDisplayNameColumn();
       }
       catch (SipException ex) {
          log.error("Error adding DISPLAY_NAME column to HM RBO tables", ex);
          throw ex;
       }
       catch (RuntimeException ex) {
          String message = "Error adding DISPLAY_NAME column to HM RBO tables";
          log.error(message, ex);
          throw new ReposException(ex, message);
       }
       catch (Error err) {
          log.fatal("Error adding DISPLAY_NAME column to HM RBO tables", err);
          throw err;
       }
    }

    /**
     * Create PLSQL packages for HM RBO Rel Manipulation
     */
    public void createHmRboPackages(ConnectionData orsConData) throws RemoteException, SipException {
       // The PL/SQL packages are created through the generator against the supplied ORS
       // connection. Failures are handled as in the column steps.
       try {
           HmObjectGenerator gen = new HmObjectGenerator(orsConData);
           gen.createHmRboPackages();
       }
       catch (SipException ex) {
          log.error("Error creating packages on HM RBO tables", ex);
          throw ex;
       }
       catch (RuntimeException ex) {
          String message = "Error creating packages on HM RBO tables";
          log.error(message, ex);
          throw new ReposException(ex, message);
       }
       catch (Error err) {
          log.fatal("Error creating packages on HM RBO tables", err);
          throw err;
       }
    }

    /**
     * Validate a HmConfiguration object
     */
    public HmValidateResponse validateHm(ConnectionData connectionData, HmValidateRequest request)
        throws RemoteException, AccessException, ReposException, DataAccessException
    {
        // Catch clauses are tried in order. ReposException and DataAccessException are rethrown
        // before the RuntimeException clause is reached, and each message has request.toString()
        // appended directly.
        try {
            return Hierarchy.validateHm(connectionData, request);
        }
        catch (ReposException ex) {
            log.error("Error validating HM Configuration" + request.toString(), ex);
            throw ex;
        }
        catch (DataAccessException ex) {
            log.error("Error validating HM Configuration" + request.toString(), ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            String message = "Error validating HM Configuration" + request.toString();
            log.error(message, ex);
            throw new ReposException(ex, message);
        }
        catch (Error err) {
            log.fatal("Error validating HM Configuration" + request.toString(), err);
            throw err;
        }
        catch (SQLException ex) {
            String message = "Error validating HM Configuration" + request.toString();
            log.error(message, ex);
            throw new ReposException(ex, message);
        }
    }

    /**
     * Return all the hm profiles in the repository.
     */
    public List getHmProfiles(ConnectionData orsConData)
        throws AccessException, ReposException, RemoteException {

        // Passing getAll=true skips every user and role check and returns the whole repository
        // list.
        return getHmProfiles(orsConData, true);
    }

    /**
     * Return the hm profiles for the logged on user only.
     */
    public List getHmProfilesForUser(ConnectionData orsConData)
        throws AccessException, ReposException, RemoteException {

        // Passing getAll=false still returns every profile for an administrator. For any other
        // user, the result comes from the role-aware query.
        return getHmProfiles(orsConData, false);
    }

    /**
     * Returns ReposHmProfile.getHmProfiles directly when getAll is true or the connected user is
     * an administrator. Otherwise it builds an SAManager user profile from the connected user's
     * name, given password and the connection's database id, then calls getHmProfilesForUser. A
     * DataAccessException is reported as AccessException with DATA_ACCESS_ERROR, and a runtime
     * failure as ReposException.
     */
    private List getHmProfiles(ConnectionData orsConData, boolean getAll)
        throws AccessException, ReposException {

        try {
            if (getAll) {
                return ReposHmProfile.getHmProfiles(orsConData);
            }
           // A non-administrator is logged into the SAManager with the given
           // password so that the profiles accessible to the user's roles can
           // be determined. An administrator simply gets all profiles.
            else {
                // The connected user is dereferenced at once, so the connection data must carry a
                // connected user when getAll is false.
                ReposUser user = orsConData.getConnectedUser();

                if (!user.isAdministrator()) {
                    //  Temporarily swap out the thread's connection data
                    ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
                    UserProfile oldUserProfile = SAManager.getThreadLocalUserProfile();
                    try {
                       SecurityCredential sc = new SecurityCredential();
                       sc.setUsername(user.getUserName());
                       sc.setPassword(user.getGivenPassword());
                       sc.setDatabaseId(orsConData.getDatabaseId());
                       // The connection data is placed on the thread before createUserProfile is
                       // called, so SAManager works with this ORS connection while it builds the
                       // profile.
                       SAManager.setThreadLocalConnectionData(orsConData);
                       UserProfile userProfile = SAManager.getInstance().createUserProfile(sc);
                       // The connection data and this thread-local user profile are both
                       // restored in the finally block.
                       SAManager.setThreadLocalUserProfile(userProfile);
                       // The role-aware query runs while the freshly built user profile is the
                       // thread's current profile.
                       return ReposHmProfile.getHmProfilesForUser(orsConData);
                    }
                    finally {
                       // The values are restored in reverse order of setting: the user profile
                       // first, then the connection data. This happens on both the return and the
                       // exception path.
                       SAManager.setThreadLocalUserProfile(oldUserProfile);
                       SAManager.setThreadLocalConnectionData(oldConnectionData);
                    }
                }
            //  Just get all the profiles at this point since we know this user is an Administrator.
            return getHmProfiles(orsConData, true);
            }
        }
        catch (DataAccessException ex) {
            // Only DataAccessException gets the DATA_ACCESS_ERROR status here. There is no
            // separate ReposException clause in this method.
            log.error("Error loading HM Profiles.", ex);
            throw new AccessException(ex, AccessStatus.DATA_ACCESS_ERROR);
        }
        catch (RuntimeException ex) {
            log.error("Error loading HM Profiles.", ex);
            throw new ReposException(ex, "Error loading HM Profiles.");
        }
        catch (Error err) {
            log.fatal("Error loading HM Profiles.", err);
            throw err;
        }
    }

    /**
     * Return the hm config for the given profile and sandbox; ignoreCache
     * tells whether to reload the hm config from the db
     */
    public ReposHmConfig getHmConfig(ConnectionData orsConData, ReposHmProfile hmProfile,
        ReposHmSandbox hmSandbox, boolean ignoreCache)
        throws RemoteException, AccessException, ReposException {

        // ignoreCache is passed straight to ReposHmConfig.getInstance, and this method adds no
        // caching of its own.
        try {
            return ReposHmConfig.getInstance(
                orsConData, hmProfile, hmSandbox, ignoreCache);
        }
        catch (ReposException rEx) {
            log.error("Error loading HM Configuration.", rEx);
            throw rEx;
        }
        catch (DataAccessException aEx) {
            // A DataAccessException from loading the config reaches the caller as AccessException
            // with status DATA_ACCESS_ERROR, while ReposException is rethrown as is.
            log.error("Error loading HM Configuration.", aEx);
            throw new AccessException(aEx, AccessStatus.DATA_ACCESS_ERROR);
        }
        catch (RuntimeException ex) {
            log.error("Error loading HM Configuration.", ex);
            throw new ReposException(ex, "Error loading HM Configuration.");
        }
        catch (Error err) {
            log.fatal("Error loading HM Configuration.", err);
            throw err;
        }
    }

    /**
     * Get the hierarchy entities and relationships for the request.
     *
     * @return HmDataObjectsResponse
     */
    public HmDataObjectsResponse getDataObjects(ConnectionData connectionData,
        HmDataObjectsRequest request)
        throws RemoteException, AccessException, DataAccessException {

        // Unlike the profile and config methods, failures here surface as DataAccessException.
        // ReposException and runtime failures are wrapped in one along with the request text.
        try {
            return Hierarchy.getDataObjects(connectionData, request);
        }
        catch (DataAccessException daEx) {
            log.error("Error getting Entities and Relationships for: " + request.toString(), daEx);
            throw daEx;
        }
        catch (ReposException rEx) {
            String msg = "Error getting Entities and Relationships for: " + request.toString();
            log.error(msg, rEx);
            throw new DataAccessException(rEx, msg);
        }
        catch (RuntimeException ex) {
            String msg = "Error getting Entities and Relationships for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error getting Entities and Relationships for: "
                + request.toString(), err);
            throw err;
        }
    }

    /**
     * Runs a paged query built from the request's select statement builder and super package,
     * using the first record, page size and timeout that the request supplies. It then pairs the
     * query result with the request's hierarchy class in an HmSearchResponse.
     */
    public HmSearchResponse searchDataObjects(ConnectionData connectionData,
        HmSearchRequest request)
        throws RemoteException, AccessException, DataAccessException, ReposException {

        try {
            QueryResult qryResult =
                Data.queryData(connectionData, request.getSelectStatementBuilder(),
                    request.getSuperPackage(), request.getPageInfo().getRequestFirstRecord(),
                    request.getPageInfo().getRequestPageSize(), true,
                    request.getTimeout());

            // The hierarchy class is looked up only after the query succeeds. A lookup failure is
            // handled by the same catch clauses as a query failure.
            ReposHmClass hmClass = request.getHmClassOnServer(connectionData);

            return new HmSearchResponse(qryResult, hmClass, request);
        }
        catch (DataAccessException daEx) {
            log.error("Error getting search results for: " + request.toString(), daEx);
            throw daEx;
        }
        catch (ReposException ex) {
            log.error("Error getting search results for: " + request.toString(), ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            String msg = "Error getting search results for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error getting search results for: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Load the entity graph for the request.
     */
    public HmEntityGraphResponse loadEntityGraph(ConnectionData connectionData,
        HmEntityGraphRequest request)
        throws RemoteException, AccessException, DataAccessException {

        // Only DataAccessException keeps its type. ReposException, the undeclared SQLException and
        // runtime failures all become DataAccessException carrying the request text.
        try {
            return Hierarchy.loadEntityGraph(connectionData, request);
        }
        catch (DataAccessException ex) {
            log.error("Error loading entity graph for: " + request.toString(), ex);
            throw ex;
        }
        catch (ReposException ex) {
            String msg = "Error loading entity graph for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (SQLException ex) {
            String msg = "Error loading entity graph for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (RuntimeException ex) {
            String msg = "Error loading entity graph for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error loading entity graph for: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Load the entities one hop away for the request.
     */
    public HmOneHopResponse loadOneHop(ConnectionData connectionData,
        HmOneHopRequest request)
        throws RemoteException, AccessException, DataAccessException {

        // Error handling matches loadEntityGraph: SQLException and ReposException are wrapped into
        // DataAccessException, and only the clause order and message differ.
        try {
            return Hierarchy.loadOneHop(connectionData, request);

        }
        catch (DataAccessException ex) {
            log.error("Error getting one-hop for: " + request.toString(), ex);
            throw ex;
        }
        catch (SQLException ex) {
            String msg = "Error getting one-hop for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (ReposException ex) {
            String msg = "Error getting one-hop for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (RuntimeException ex) {
            String msg = "Error getting one-hop for: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error getting one-hop for: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Add a new relationship instance.
     *
     * @return HmRelAddResponse
     */
    public HmRelAddResponse addRelationship(ConnectionData orsConData,
        HmRelAddRequest request)
        throws RemoteException, AccessException, DataAccessException {

        // Clauses are tried in order, so RemoteException, AccessException and DataAccessException
        // are logged and rethrown with their own types. Only the remaining ReposException and
        // runtime failures are wrapped in DataAccessException.
        try {
            return Hierarchy.addRelationship(orsConData, request);
        }
        catch (RemoteException ex) {
            log.error("Error adding a new relationship: " + request.toString(), ex);
            throw ex;
        }
        catch (AccessException ex) {
            log.error("Error adding a new relationship: " + request.toString(), ex);
            throw ex;
        }
        catch (DataAccessException ex) {
            log.error("Error adding a new relationship: " + request.toString(), ex);
            throw ex;
        }
        catch (ReposException ex) {
            String msg = "Error adding a new relationship: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (RuntimeException ex) {
            String msg = "Error adding a new relationship: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error adding a new relationship: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Update an existing relationship instance.
     *
     * @return HmRelUpdateResponse
     */
    public HmRelUpdateResponse updateRelationship(ConnectionData orsConData,
        HmRelUpdateRequest request)
        throws RemoteException, AccessException, DataAccessException {

        // Uses the same exception mapping as addRelationship, with an update message.
        // bulkUpsertRels calls the Hierarchy method directly rather than going through this
        // wrapper.
        try {
            return Hierarchy.updateRelationship(orsConData, request);
        }
        catch (RemoteException ex) {
            log.error("Error updating relationship: " + request.toString(), ex);
            throw ex;
        }
        catch (AccessException ex) {
            log.error("Error updating relationship: " + request.toString(), ex);
            throw ex;
        }
        catch (DataAccessException ex) {
            log.error("Error updating relationship: " + request.toString(), ex);
            throw ex;
        }
        catch (ReposException ex) {
            String msg = "Error updating relationship: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (RuntimeException ex) {
            String msg = "Error updating relationship: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error updating relationship: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Add a sandbox
     */
    public HmSandboxAddResponse addSandbox(ConnectionData orsConData, HmSandboxAddRequest request)
        throws RemoteException, SipException {
        // SipException and RemoteException pass through after logging, and runtime failures are
        // wrapped in DataAccessException with the request text.
        try {
            return Hierarchy.addSandbox(orsConData, request);
        }
        catch (SipException e) {
            log.error("Error adding sandbox: " + request.toString(), e);
            throw e;
        }
        catch (RemoteException e) {
            log.error("Error adding sandbox: " + request.toString(), e);
            throw e;
        }
        catch (RuntimeException e) {
            String msg = "Error adding sandbox: " + request.toString();
            log.error(msg, e);
            throw new DataAccessException(e, msg);
        }
        catch (Error err) {
            log.fatal("Error adding sandbox: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Delete a sandbox
     */
    public HmSandboxDeleteResponse deleteSandbox(ConnectionData orsConData, HmSandboxDeleteRequest request)
        throws RemoteException, SipException {

        // Exception handling matches addSandbox, and only the delegate and the message differ.
        try {
            return Hierarchy.deleteSandbox(orsConData, request);
        }
        catch (SipException ex) {
            log.error("Error deleting sandbox: " + request.toString(), ex);
            throw ex;
        }
        catch (RemoteException ex) {
            log.error("Error deleting sandbox: " + request.toString(), ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            String msg = "Error deleting sandbox: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error deleting sandbox: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Promote a sandbox
     *
     * @param orsConData - connection data
     * @param request - promote sandbox request
     * @return HmSandboxPromoteResponse
     * @throws SipException
     * @throws RemoteException
     */
    public HmSandboxPromoteResponse promoteSandbox(ConnectionData orsConData, HmSandboxPromoteRequest request)
        throws RemoteException, SipException {
        // Unlike add and delete, there is no RemoteException clause here. If the delegate throws
        // one, it propagates without a log entry from this method.
        try {
            return Hierarchy.promoteSandbox(orsConData, request);
        }
        catch (SipException ex) {
            log.error("Error promoting sandbox: " + request.toString(), ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            String msg = "Error promoting sandbox: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error promoting sandbox: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Copy rels to sandbox response.
     *
     * @param orsConData - connection data
     * @param request - copy rels to sandbox request
     * @return copy sandbox response
     * @throws RemoteException
     * @throws SipException
     */
    public HmSandboxCopyResponse copyRelsToSandbox(ConnectionData orsConData, HmSandboxCopyRequest request)
        throws RemoteException, SipException {
        // Like promoteSandbox, this has only SipException, runtime and Error clauses, and runtime
        // failures become DataAccessException.
        try {
            return Hierarchy.copyRelsToSandbox(orsConData, request);
        }
        catch (SipException ex) {
            log.error("Error copying rels to sandbox: " + request.toString(), ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            String msg = "Error copying rels to sandbox: " + request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error copying rels to sandbox: " + request.toString(), err);
            throw err;
        }
    }

    /**
     * Method will drive the bulk upsert of an array of the rel
     * add and update request objects
     */
    public HmBulkResponse bulkUpsertRels(ConnectionData connectionData,
        HmBulkRequest bulkRequest)
        throws RemoteException, SipException {

        // The response is created before the loop. It receives one storeResponse or storeError
        // call for each request that reaches the inner try.
        HmBulkResponse bulkResponse = new HmBulkResponse();

        try {
            // The request list is iterated raw and each element is cast to SipRequest outside the
            // inner try. A non-SipRequest element therefore throws ClassCastException, which ends
            // the whole batch and surfaces as DataAccessException from the outer handler.
            Iterator requestIt = bulkRequest.getRequests().iterator();
            while (requestIt.hasNext()) {
                SipRequest curRequest = (SipRequest) requestIt.next();
                SipResponse curResponse = null;

                try {
                    // Dispatch uses exact class equality, not instanceof, so a subclass of either
                    // request type falls through to the IllegalArgumentException branch. Example:
                    // requests [add, update, other] give stored responses for the first two and a
                    // stored error for the third.
                    if (curRequest.getClass().equals(HmRelAddRequest.class)) {
                        curResponse = Hierarchy.addRelationship(connectionData,
                            (HmRelAddRequest) curRequest);
                    }
                    else if (curRequest.getClass().equals(HmRelUpdateRequest.class)) {
                        curResponse = Hierarchy.updateRelationship(connectionData,
                            (HmRelUpdateRequest) curRequest);
                    }
                    else {
                        // The unsupported type is thrown only to be caught by the per-request
                        // handler below. It becomes a stored error for that request instead of
                        // aborting the batch.
                        throw new IllegalArgumentException(
                            "Request object not of correct type: "
                                + curRequest.toString());
                    }

                    // The response is stored only after the delegate returns. If the delegate
                    // throws, this line is skipped and the handler records the request with its
                    // exception instead.
                    bulkResponse.storeResponse(curRequest, curResponse);
                }
                catch (Exception ex) {
                    // Catching Exception isolates each request: checked and runtime failures alike
                    // are recorded and the loop moves on. Each call goes to Hierarchy directly,
                    // bypassing the logging wrappers of addRelationship and updateRelationship.
                    bulkResponse.storeError(curRequest, ex);
                    // No exception object is passed to the logger here, so no stack trace is
                    // logged. The exception itself is handed to storeError.
                    log.error("Error adding / updating rel " +
                        curRequest.toString() +
                        " as part of " + bulkRequest.toString());
                }
            }
        }
        catch (RuntimeException ex) {
            // Reached only for failures outside the per-request handling, such as iterating or
            // casting the request list. The partly filled response is then not returned.
            String msg = "Error in bulk add / update of rels: " + bulkRequest.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error in bulk add / update of rels: " + bulkRequest.toString(), err);
            throw err;
        }

        // The response is returned even when every request failed, so callers must inspect the
        // stored errors to detect failures.
        return bulkResponse;
    }

    /**
     * Method will drive the bulk reassign of relationships in the database.
     */
    public HmDbReassignResponse dbReassignRels(ConnectionData orsConData, HmDbReassignRequest request)
        throws SipException, RemoteException {

        try {
            // The whole reassignment is one delegate call, unlike bulkUpsertRels, which records
            // failures per request. SipException is rethrown, while the undeclared SQLException
            // and runtime failures become DataAccessException with the request text.
            return Hierarchy.dbReassignRels(orsConData, request);
        }
        catch (SipException ex) {
            log.error("Error in bulk reassign of rels in DB: " +
                request.toString(), ex);
            throw ex;
        }
        catch (SQLException ex) {
            String msg = "Error in bulk reassign of rels in DB: " +
                request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (RuntimeException ex) {
            String msg = "Error in bulk reassign of rels in DB: " +
                request.toString();
            log.error(msg, ex);
            throw new DataAccessException(ex, msg);
        }
        catch (Error err) {
            log.fatal("Error in bulk reassign of rels in DB: " +
                request.toString(), err);
            throw err;
        }
    }
}
