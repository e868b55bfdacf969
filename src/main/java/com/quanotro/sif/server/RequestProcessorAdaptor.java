/*
 * Serves as the abstract base for request processors, wrapping each request between preProcess and
 * postProcess and supplying lookup and conversion helpers to subclasses. preProcess authenticates
 * the caller, reuses or opens a connection bound to the thread, checks the object type in the
 * request UID, and runs the access check; postProcess clears the thread-bound security state and
 * ends the single transaction. In between, subclasses read the shared fields connectionData,
 * userProfile, request and the two decision maps. They resolve rowids from record keys, look up
 * packages, systems, mappings and parent columns, and turn data objects or result sets into
 * response records. They can also set hub state and take or release batch locks. Most helpers read
 * connectionData or request, so they only work after preProcess has run.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.api.readejb.ReadEjb;
import com.torsanor.cmx.server.api.readejb.ReadEjbHome;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByRowid;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectFromHmxr;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectHubState;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetHubStateFromGBID;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromGBID;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.cmx.server.masterejb.OrsAccessEjbHome;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryHome;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.GBID;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.MatchPathField;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sql.beans.ColumnReference;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/*
 * RequestProcessorAdaptor.
 * 
 * This class contains helper methods for RequestProcessors
 * 
 */
public abstract class RequestProcessorAdaptor implements RequestProcessor {

    /**
     * Get the privilege type required for this request
     */
    protected abstract PrivilegeType getPrivilegeType();

    /**
     * Key of the date pattern that getDateFormatter reads from the "internal" property set, not
     * from the default one that getBooleanProperty reads.
     */
    public static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";

    public static final String PARAM_DELIMITER = "~";

    /**
     * Column whose value newLookupField uses, trimmed when it is a String, as the value of the
     * lookup field.
     */
    public static final String LU_DISPLAY_NAME = "LU_DISPLAY_NAME";

    /**
     * Column whose value newLookupField turns into text and trims to use as the lookup field's
     * name.
     */
    public static final String LU_VALUE = "LU_VALUE";

    // Cached search limit, -1 until loaded.
    // Access through getSearchLimit method.
    private int getSearchLimit = -1;

    private static final Logger log = Logger.getLogger(RequestProcessorAdaptor.class);

    /**
     * Static and shared by all processors; each method calls start() and then debugLapTime with
     * perfPrefix plus a step number, so preProcess logs laps labelled "MRMServer SIFAPI 1 " up to
     * "... 4 " and postProcess logs "... 5 ".
     */
    private static final SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.RequestProcessorAdaptor");

    protected static final String perfPrefix = "MRMServer SIFAPI ";

    /**
     * validateQuanotroObjectTypeForRequest tests membership with contains, so the order of the
     * entries below has no effect.
     */
    private final static List<QuanotroObjectType> supportedQuanotroObjectTypeList;
    static {
        // Shared by every processor. Subclasses change the accepted types by overriding
        // getSupportedQuanotroObjectTypeForRequest, not by editing this list.
        supportedQuanotroObjectTypeList = new ArrayList<QuanotroObjectType>();

        supportedQuanotroObjectTypeList.add(QuanotroObjectType.PACKAGE);
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.BASE_OBJECT);
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.XREF);
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.MAPPING);
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.DEPENDENT_OBJECT);
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.REMOTE_PACKAGE);
    }

    /**
     * Null until initializeDatabaseConnection sets it, either from the thread-local connection of
     * an earlier request on the same thread or from a new connection.
     */
    protected AbstractConnectionData connectionData = null;

    /**
     * Built by SAManager from the request credentials; getUsername prefers its name over the
     * request's.
     */
    protected UserProfile userProfile = null;

    /**
     * Keyed by resource UID; canExecuteRequest fills it, with an empty map for administrators, and
     * leaves it untouched when no privilege is needed or when the thread already passed a check.
     */
    protected Map<String, AuthorizationDecision> accessDecisions;
    /**
     * An empty map or null makes getAllowedPackageColumnsList allow every column; otherwise each
     * column is kept only if its parent-column decision is missing or allowed.
     */
    protected Map<String, AuthorizationDecision> optionalAccessDecisions;

    /**
     * Set in preProcess after the connection exists; table(), setHubState and getUsername read it.
     */
    protected QuanotroRequest request;

    /**
     * Holds the group returned by the last acquireLock that took a lock; releaseLock passes it on
     * and does not reset it, so a later release without a new acquire reuses the same group.
     */
    private String lockGroup = "";

    /**
     * Read once per request in preProcess; when true, acquireLock and releaseLock act even if the
     * caller doesn't force them.
     */
    private boolean apiBatchInterop = false;

    /**
     * Cached adapter built on the first call to table().
     */
    private SifTable table;

    /**
     * Not assigned in this class; executeBackfillFromRecodKey calls it whenever backfill is
     * needed, so a subclass has to set it before that call.
     */
    protected BackfillUtil backfillUtil;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Get the table adapter for the SinparOne Table that this SIF request refers to or operates on
     */
    protected SifTable table() {
        // Built once from connectionData and this.request as they are on the first call, so it
        // should only be called after preProcess has set both; later changes to either field are
        // not seen because the adapter stays cached.
        if (table == null) {
            table = SifTable.create(connectionData, request, supportsRemotePackage());
        }
        return table;
    }

    /**
     * Subclasses return true to let SifTable accept remote packages; the flag is only read the
     * first time table() builds the adapter.
     */
    protected boolean supportsRemotePackage() {
        return false;
    }

    public void preProcess(QuanotroRequest request, boolean inEjbContext) {
        perfLog.start();
        // The connection is set up before this.request is assigned; initializeDatabaseConnection
        // works only from the parameter, while the checks below need both connectionData and the
        // field.
        initializeDatabaseConnection(request, inEjbContext);
        // Read right after the connection exists because LockUtil needs connectionData to read the
        // setting.
        apiBatchInterop = LockUtil.getApiBatchIterop(connectionData);

        perfLog.debugLapTime(perfPrefix + 1 + " ");

        // Must be assigned before the checks, since getRequestedResourceList goes through table(),
        // which builds the adapter from this field.
        this.request = request;

        try {
            // The type check runs first, so a UID of an unsupported type fails with SIP-14304
            // before any access decision is made or stored.
            validateQuanotroObjectTypeForRequest(request);

            // A denied check throws SIP-14114 with the connected user's name and the request name;
            // the connection stays set up, so postProcess is still needed to clean up.
            if (!canExecuteRequest(request)) {
                perfLog.debugLapTime(perfPrefix + 2 + " ");
                throw new SipRuntimeException(
                        "SIP-14114",
                        (Object) new String[] { connectionData.getConnectedUser().getUserName(),
                                request.getRequestName() }, (Object) null);
            }
        } catch (ReposException e) {
            // Repository and data-access failures during the checks are both wrapped as SIP-14115
            // after logging lap 3.
            perfLog.debugLapTime(perfPrefix + 3 + " ");
            throw new SipRuntimeException("SIP-14115", null, null, e);
        } catch (DataAccessException e) {
            perfLog.debugLapTime(perfPrefix + 3 + " ");
            throw new SipRuntimeException("SIP-14115", null, null, e);
        }

        perfLog.debugLapTime(perfPrefix + 4 + " ");
    }

    public void postProcess(QuanotroRequest request, boolean inEjbContext) throws DataAccessException {
        // Clearing the thread-locals first matters: a later request on the same thread would
        // otherwise reuse this connection in initializeDatabaseConnection and skip the access
        // check on the leftover access-allowed flag in canExecuteRequest.
        perfLog.start();

        // Ensure user-specific SAManager variables are destroyed.
        SAManager.setThreadLocalConnectionData(null);
        SAManager.setThreadLocalUserProfile(null);
        SAManager.setThreadLocalAccessAllowed(null);

        // Ends the transaction through the instance field, which still holds the connection after
        // the thread-local has been cleared.
        releaseDatabaseConnection(inEjbContext);
        perfLog.debugLapTime(perfPrefix + 5 + " ");

    }

    public ConnectionData getConnectionData() {
        return connectionData;
    }

    /**
     * Boolean.valueOf never throws, so the default is used only when the property is missing; any
     * other text gives false, e.g. "yes" returns false even when defaultValue is true.
     */
    public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        String propertyValue = AppProperties.getInstance().getProperty(propertyName);
        if (propertyValue == null) {
            return defaultValue;
        }
        try {
            return Boolean.valueOf(propertyValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A null id returns null without any lookup, which initializeDatabaseConnection uses for the
     * master path; an id that is given but unknown throws SIP-10068, so callers passing a non-null
     * id never get null back.
     */
    protected ReposDatabase getReposDatabase(String database) throws ReposException {
        ReposDatabase reposDatabase = null;
        if (database != null) {
            reposDatabase = ReposDatabase.getDatabaseById(database, false);
            if (reposDatabase == null) {
                throw new SipRuntimeException("SIP-10068", (Object) database, (Object) null);
            }
        }

        return reposDatabase;
    }

    protected void initializeDatabaseConnection(QuanotroRequest request, boolean inEjbContext) {
        try {
            String username = request.getUsername();
            Password password = request.getPassword();
            String databaseId = request.getOrsId();

            // get encrypted binary payload to be passed to SAM Provider for decoding
            byte[] payload = request.getSecurityPayload();

            // Stays null when the request carries no password; the credential and the ReposUser
            // then get a null password.
            String passwordString = null;
            if (password != null) {
                passwordString = password.getPassword();
                // Encrypted passwords are decrypted with a fixed Blowfish key, and the plain text
                // is what goes into the credential and onto the connected user.
                if (password.isEncrypted()) {
                    Blowfish blowfish = new Blowfish("{BLOWFISH-KEY-PLACEHOLDER}\0");
                    passwordString = blowfish.decrypt(passwordString);
                }
            }

            try {
                // setup required fields to create the UserProfile
                SecurityCredential credential = new SecurityCredential();
                credential.setUsername(username);
                credential.setPassword(passwordString);
                credential.setDatabaseId(databaseId);
                credential.setPayload(payload);

                // True when an earlier request on this thread left its connection in the
                // thread-local; that connection is reused and both the creation below and the
                // later reset are skipped.
                boolean connectionDataPreset = false;

                if (SAManager.getThreadLocalConnectionData() != null) {
                    connectionDataPreset = true;
                    connectionData = SAManager.getThreadLocalConnectionData();
                }

                if (!connectionDataPreset) {
                    // No database id means the master repository; the user is looked up by the
                    // request's user name and set on the new connection by hand.
                    if (databaseId == null || databaseId.length() == 0) {
                        connectionData = (AbstractConnectionData) ConnectionData.createMasterDatabaseConnection(
                                !inEjbContext, ReposDatabase.getMasterDatabase(false));
                        ReposUser user = ReposUser.getUser(username, !inEjbContext);
                        connectionData.setConnectedUser(user);
                    } else {
                        // The id is non-empty here, so getReposDatabase either returns a database
                        // or throws SIP-10068; a database that refuses connections gives
                        // DATABASE_CONNECT_FAILURE, which is mapped to SIP-14113 below.
                        ReposDatabase database = getReposDatabase(databaseId);
                        if (!database.canConnectToDatabase()) {
                            throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
                        }
                        connectionData = (AbstractConnectionData) database.getConnection();
                    }

                    // Published before createUserProfile so that SAManager can see the connection
                    // while it builds the profile.
                    SAManager.setThreadLocalConnectionData(connectionData);
                }

                // Any authentication failure here comes out as SamAuthenticationException and is
                // turned into SIP-18024 with the message and user name.
                userProfile = SAManager.getInstance().createUserProfile(credential);

                // if the target connection has not been set prior to invoking this method
                // and the request is for a non-master repository. Reset the connection
                // data. Otherwise unintended calls will execute against the wrong destination.
                if ((databaseId != null) && (databaseId.length() != 0) && (connectionDataPreset == false)) {
                    connectionData = SAManager.getInstance().getConnectionData(username, databaseId, !inEjbContext);
                    SAManager.setThreadLocalConnectionData(getConnectionData());

                }

                // Identity is checked only after the final connection is in place.
                SAManager.getInstance().validateIdentity(databaseId, userProfile);

                // When the profile carries a ReposUser, that user becomes the connected user;
                // otherwise the user is looked up by name, falling back to the profile's name when
                // the request gave none, and an unknown name leaves the connected user unchanged.
                if ((userProfile.getPayload() != null) && (userProfile.getPayload() instanceof ReposUser)) {
                    ((ReposUser) userProfile.getPayload()).setGivenPassword(passwordString);
                    connectionData.setConnectedUser((ReposUser) userProfile.getPayload());
                } else {
                    if (StringUtil.isEmpty(username) && !StringUtil.isEmpty(userProfile.getUsername())) {
                        username = userProfile.getUsername();
                    }
                    if (username != null) {
                        ReposUser internalUser = ReposUser.getUser(username, !inEjbContext);
                        if (internalUser != null) {
                            internalUser.setGivenPassword(passwordString);
                            connectionData.setConnectedUser(internalUser);
                        }
                    }

                }

                // Stored for other requests on this thread; postProcess clears it again.
                SAManager.setThreadLocalUserProfile(userProfile);

                if (connectionData != null) {
                    /*
                     * Ensure Single DB flag is honored. If connectionData connected to master DB, but a specific
                     * database is requested, don't allow it.
                     */
                    if (connectionData.connectedToMasterDatabase() && databaseId != null && databaseId.length() != 0) {
                        throw new SipRuntimeException("SIP-14252", username, null, null);
                    }
                    // Outside an EJB context, every request except ApplyChangeListRequest runs in
                    // one transaction that releaseDatabaseConnection ends; inside one, no
                    // transaction is started here.
                    if (!inEjbContext) {
                        /*
                         * except for an ApplyChanges request, start a single transaction for the request processor so
                         * that it doesn't need to keep openening and closing transactions.
                         */
                        if (!(request instanceof ApplyChangeListRequest)) {
                            connectionData.startSingleTransaction();
                        }
                    }
                }

            } catch (DataAccessException e) {
                // Data-access errors keep their own error code and the joined message chain,
                // marked as already externalized, instead of being given a new SIP code.
                throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(),
                        SipRuntimeException.getAllMessages(e, "\n"), null, null);
            } catch (AccessException e) {
                // Access errors map to SIP-14112, other repository errors to SIP-14113, both with
                // the user name.
                throw new SipRuntimeException("SIP-14112", username, null, e);
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14113", username, null, e);
            } catch (SamAuthenticationException e) {
                throw new SipRuntimeException("SIP-18024", new String[] { e.getLocalizedMessage(), username }, null, e);
            }

        } catch (RuntimeException exc) {
            // Runtime exceptions, including every SipRuntimeException thrown above, pass through
            // unchanged.
            throw exc;
        }
    }

    private void releaseDatabaseConnection(boolean inEjbContext) throws DataAccessException {
        // Mirrors initializeDatabaseConnection: the transaction is ended only outside an EJB
        // context and only if one is open, so the reused-connection path and the
        // ApplyChangeListRequest case are also handled.
        if (!inEjbContext && connectionData != null && connectionData.isInSingleTransaction()) {
            connectionData.endSingleTransaction();
        }
    }

    /**
     * Each call does a fresh JNDI lookup and creates a new bean; CreateException becomes
     * SIP-14109, NamingException SIP-14110, and a RemoteException from create reaches the caller.
     */
    protected OrsAccessEjb getOrsAccessEjb() throws RemoteException {
        try {
            InitialContext context = new InitialContext();

            OrsAccessEjbHome home = (OrsAccessEjbHome) PortableRemoteObject.narrow(
                    context.lookup("java:comp/env/ejb/OrsAccessEjb"), OrsAccessEjbHome.class);
            return home.create();
        } catch (CreateException exc) {
            throw new SipRuntimeException("SIP-14109", new String[] { exc.getMessage() }, null, exc);
        } catch (NamingException exc) {
            throw new SipRuntimeException("SIP-14110", new String[] { exc.getMessage() }, null, exc);
        }
    }

    /**
     * Same lookup pattern as getOrsAccessEjb; both callers in this class remove the bean in a
     * finally block.
     */
    private ReadEjb getReadEjb() throws RemoteException {
        try {
            InitialContext context = new InitialContext();

            ReadEjbHome home = (ReadEjbHome) PortableRemoteObject.narrow(
                    context.lookup("java:comp/env/ejb/ReadEjb"), ReadEjbHome.class);
            return home.create();
        } catch (CreateException exc) {
            throw new SipRuntimeException("SIP-14109", new String[] { exc.getMessage() }, null, exc);
        } catch (NamingException exc) {
            throw new SipRuntimeException("SIP-14110", new String[] { exc.getMessage() }, null, exc);
        }
    }

    /**
     * Same lookup pattern for the admin repository bean; removing the returned bean is left to the
     * caller.
     */
    protected AdminRepository getAdminRepository() throws RemoteException {
        try {
            InitialContext context = new InitialContext();

            AdminRepositoryHome home = (AdminRepositoryHome) PortableRemoteObject.narrow(
                    context.lookup("java:comp/env/ejb/AdminRepositoryBean"), AdminRepositoryHome.class);
            return home.create();
        } catch (CreateException exc) {
            throw new SipRuntimeException("SIP-14109", new String[] { exc.getMessage() }, null, exc);
        } catch (NamingException exc) {
            throw new SipRuntimeException("SIP-14110", new String[] { exc.getMessage() }, null, exc);
        }
    }

    /**
     * Everything after the first dot is the name. For example "X.CUSTOMER|RULESET1|2" gives table
     * CUSTOMER, rule set RULESET1 and rule 2. StringTokenizer skips empty tokens, so "CUSTOMER||2"
     * counts as two tokens and fails with SIP-14268, and a non-numeric rule number throws
     * NumberFormatException.
     */
    protected String getMatchRuleRowId(String uid) {
        if (uid == null || uid.length() == 0) {
            return null;
        }
        String objectName = null;
        int i = uid.indexOf('.');
        if (i >= 0) {
            objectName = uid.substring(i + 1);
        } else {
            objectName = uid;
        }
        StringTokenizer stringTok = new StringTokenizer(objectName, "|");

        if (stringTok.countTokens() != 3) {
            throw new SipRuntimeException("SIP-14268", uid, null, null);
        }

        String tableName = stringTok.nextToken();
        String ruleSetName = stringTok.nextToken();
        String ruleNumber = stringTok.nextToken();

        ReposMatchRuleDataObject ruleDataObject = ReposFactory.getReposMatchRuleDataObject(getConnectionData(),
                tableName, ruleSetName, Integer.parseInt(ruleNumber));
        // A rule that doesn't exist gives SIP-14137 naming "Match Rule" and the full uid.
        if (ruleDataObject == null)
            throw new SipRuntimeException("SIP-14137", new String[] { "Match Rule", uid }, null, null);
        return ruleDataObject.getPrimaryKey();

    }

    protected String makeResourceUid(String uid) {
        // Adds the connected database id as a prefix, so it needs connectionData to be set.
        return SAManager.SamUtilities.makeResourceUid(getConnectionData().getDatabaseId(), uid);

    }

    /**
     * Default implementation of getRequestedResourceList - if the QuanotroRequest is an instance of
     * QuanotroObjectUidProvider, return a list containing a single SecureResource for the primary quanotro object Uid
     * of the QuanotroRequest.
     * 
     * Otherwise, return an empty list.
     * 
     * @param request
     * @return List of SecureResource objects
     */
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // The parameter is only tested for its type; the UID itself comes from table(), which was
        // built from this.request, the same object when called from preProcess.
        if (QuanotroObjectUidProvider.class.isInstance(request)) {
            return getRequestedResourceList(table().fullObjectUid());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Convenience method to return a list containing a single SecureResource object for the specified resource ID,
     * which represents a Quanotro Resource UID without the database ID prefix.
     * 
     * @param resourceId
     * @return List containing a single SecureResource object.
     */
    protected List<SecureResource> getRequestedResourceList(String resourceId) {
        // A new mutable list with one entry, so callers may add further resources to it.
        ArrayList<SecureResource> resourceList = new ArrayList<SecureResource>();
        resourceList.add(makeSecureResource(resourceId));
        return resourceList;
    }

    /**
     * Validates that the supported QuanotroObjectType is specified in the request.
     * 
     * @param request
     * 
     * @see #getSupportedQuanotroObjectTypeForRequest()
     */
    private void validateQuanotroObjectTypeForRequest(QuanotroRequest request) {
        // Check the request for the QuanotroObjectType
        if (QuanotroObjectUidProvider.class.isInstance(request)) {
            log.debug(" In validateQuanotroObjectTypeForRequest: The request is an instance of QuanotroObjectUidProvider");

            QuanotroObjectUidProvider uidProviderRequest = (QuanotroObjectUidProvider) request;
            QuanotroObjectType type = null;

            // Only a UID containing a dot carries a type prefix to check; a null UID or a bare
            // name such as "CUSTOMER" skips the check and the request goes on.
            if (uidProviderRequest.getQuanotroObjectUid() != null) {
                if (uidProviderRequest.getQuanotroObjectUid().indexOf('.') >= 0) {
                    type = QuanotroObjectType.getQuanotroObjectType(uidProviderRequest.getQuanotroObjectUid());
                    // Tested against the overridable list, so a subclass can narrow or widen the
                    // accepted types without touching the shared static list.
                    if (!getSupportedQuanotroObjectTypeForRequest().contains(type)) {
                        throw SipRuntimeException.create("SIP-14304", uidProviderRequest.getQuanotroObjectUid(), null,
                                null);
                    }
                } else {
                    log.debug(" In validateQuanotroObjectTypeForRequest: The quanotro object type is not specified");
                }

            }

        }

    }

    /**
     * returns the list of the supported quanotro object types.
     * 
     * @return
     */
    protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
        return supportedQuanotroObjectTypeList;
    }

    protected SecureResource makeSecureResource(String uid) {
        String resourceUid = makeResourceUid(uid);
        return new SecureResource(resourceUid);
    }

    /**
     * Implementation of getOptionalResourceList - returns an empty list. Subclasses may override.
     * 
     * @param request
     * @return List of SecureResource objects
     */
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        return Collections.emptyList();
    }

    /**
     * Method to return the list of SecureResources to be checked to determine if the user has access to the optional
     * package columns based on the parent columns in the related base objects. This method will only provide a
     * resourceList for those QuanotroObjectUid types that support it (PACKAGE, BASE_OBJECT, DEPENDENT_OBJECT). It is
     * up to the SIF request to separately call this method. SIF requests that should support this concept need to
     * implement the call.
     * 
     * @param QuanotroRequest
     * @return List of SecureResource objects
     */
    protected List<SecureResource> getOptionalPackageColumnsResourceList(QuanotroRequest request) {
        // Starts as an immutable empty list, which is returned for requests without a UID and for
        // table kinds not listed below.
        List<SecureResource> optionalList = Collections.emptyList();

        if (QuanotroObjectUidProvider.class.isInstance(request)) {
            QuanotroObjectUidProvider uidProvider = (QuanotroObjectUidProvider) request;

            String resourceId = uidProvider.getQuanotroObjectUid();
            // A bare package name gets the package prefix, so the type check on the next line
            // accepts it.
            resourceId = getFullResourceUid(resourceId);

            // validates the object type of the resource id
            QuanotroObjectType.getQuanotroObjectType(resourceId);

            // Only custom packages, remote packages and the tables whose ultimate parent is a base
            // object or dependent object yield column resources; other kinds return the empty
            // list.
            if (table().isCustomPackage() || table().isRemotePackage() || table().isUltimateBaseObject()
                    || table().isUltimateDependentObject()) {
                optionalList = getPackageColumnsResourceList();
            }
        }

        return optionalList;
    }

    /**
     * A name without a type prefix makes the type lookup fail with SIP-14155, and in that case it
     * is treated as a package name and prefixed; every other failure is rethrown unchanged.
     */
    protected String getFullResourceUid(String resourceId) {
        try {
            QuanotroObjectType.getQuanotroObjectType(resourceId);
        } catch (SipRuntimeException e) {
            if (e.getErrorCode().equals("SIP-14155")) {
                // we must prefix the resourceName with the object type to construct the proper full resourceId
                resourceId = QuanotroObjectType.PACKAGE.makeUid(resourceId);
            } else {
                throw e;
            }
        }

        return resourceId;
    }

    /**
     * Returns null when the column has no ultimate parent; otherwise builds the column UID from
     * the parent table's and parent column's physical names and adds the database prefix.
     */
    protected String getUltimateParentColumnUid(ReposColumn column) {
        try {
            ReposColumn parentColumn = getUltimateParentColumn(column);
            if (parentColumn == null) {
                return null;
            }
            ReposTable parentTable = parentColumn.getOwningTable();

            String columnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                    parentTable.getPhysicalName(), parentColumn.getPhysicalName())));

            return columnUid;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14137", new String[] { "column", column.getPhysicalName() }, null, e);
        }
    }

    /**
     * Pairs the parent column UID with the UID of its owning table, and returns null for any
     * parent that is neither a base object nor a dependent object; the list builders drop such
     * nulls.
     */
    protected SecureResource getUltimateParentColumnSecureResource(ReposColumn column) {

        try {
            ReposColumn parentColumn = getUltimateParentColumn(column);
            if (parentColumn == null) {
                return null;
            }

            ReposTable parentTable = parentColumn.getOwningTable();

            String tableUid;
            if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                tableUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(parentTable.getPhysicalName()));
            } else if (parentTable.getType().equals(TableType.DEPENDENT_OBJECT)) {
                tableUid = makeResourceUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(parentTable.getPhysicalName()));
            } else {
                // an XREF or a package not attached to a BO or a DO - not supported here
                return null;
            }

            String columnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                    parentTable.getPhysicalName(), parentColumn.getPhysicalName())));

            SecureResource resource = new SecureResource(columnUid, tableUid);
            return resource;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14137", new String[] { "column", column.getPhysicalName() }, null, e);
        }
    }

    /**
     * Looks the column up by physical name in the given table; a missing column is logged at info
     * level and gives null, as does a column without an ultimate parent.
     */
    protected String getUltimateParentColumnUid(String columnName, ReposTable reposPackage,
            ConnectionData connectionData) {
        try {
            ReposColumn column = reposPackage.getColumnByPhysicalName(columnName);
            if (column == null) {
                log.info("column " + columnName + " not found in package " + reposPackage.getPhysicalName()
                        + "; returning null");
                return null;
            }
            ReposColumn parentColumn = getUltimateParentColumn(column);
            if (parentColumn == null) {
                return null;
            }
            ReposTable parentTable = parentColumn.getOwningTable();

            String columnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                    parentTable.getPhysicalName(), parentColumn.getPhysicalName())));

            return columnUid;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14137", new String[] { "column", columnName }, null, e);
        }
    }

    /**
     * Works on the given table instead of table(); the custom-package exclusion applies only when
     * that table is a ReposPackage.
     */
    protected List<SecureResource> getPackageColumnsResourceList(ReposTable pkg) {
        ArrayList<SecureResource> columnResourceList = new ArrayList<SecureResource>();

        List<ReposColumn> columnList = pkg.getColumns();

        boolean isCustom = pkg instanceof ReposPackage && ((ReposPackage) pkg).isCustomPackage();

        for (ReposColumn column : columnList) {
            // exclude the CUST_ROWID column if custom package
            if (isCustom && column.getParentColumnId() == null) {
                continue;
            }

            // Get SecureResource for the associated column in the parent
            // base object.
            // If there isn't one then it is excluded from the access list.
            SecureResource resource = getUltimateParentColumnSecureResource(column);

            if (resource != null) {
                columnResourceList.add(resource);
            }
        }

        return columnResourceList;
    }

    protected List<SecureResource> getPackageColumnsResourceList() {
        ArrayList<SecureResource> columnResourceList = new ArrayList<SecureResource>();

        // Calling table() here builds the cached adapter, so the loop below can read the field
        // directly.
        List<ReposColumn> columnList = table().columns();

        for (ReposColumn column : columnList) {
            // exclude the CUST_ROWID column if custom package
            if (table.isCustomPackage() && column.getParentColumnId() == null) {
                continue;
            }

            // Get SecureResource for the associated column in the parent
            // base object.
            // If there isn't one then it is excluded from the access list.
            SecureResource resource = getUltimateParentColumnSecureResource(column);

            if (resource != null) {
                columnResourceList.add(resource);
            }
        }

        return columnResourceList;
    }

    /**
     * returns the list of the pkg columns the user is allowed to access
     * 
     * @param pkg
     * 
     * @return
     */
    protected List<String> getAllowedPackageColumnsList(ReposPackage pkg) {
        // Takes the custom flag from the package itself.
        return getAllowedPackageColumnsList(pkg, pkg.isCustomPackage());
    }

    /**
     * A column is kept when there are no optional decisions, when it is a custom package's column
     * without a parent id, or when its parent-column decision is missing or allowed. For example,
     * with decisions for three parent columns of which one is denied, only that column is left
     * out.
     */
    protected List<String> getAllowedPackageColumnsList(ReposTable table, boolean isCustomPackage) {
        ArrayList<String> allowedColumnList = new ArrayList<String>();

        List<ReposColumn> columnList = table.getColumns();

        // check the authorization decisions for optional columns, if any
        for (ReposColumn column : columnList) {
            String columnName = column.getPhysicalName();

            // Empty or missing optional decisions, as set for administrators, mean the check on
            // the table itself is all that applies.
            if ((optionalAccessDecisions == null) || optionalAccessDecisions.isEmpty()) {
                // if no optional decisions specified, allow access to all columns
                // we already did the access checks on the package itself
                allowedColumnList.add(columnName);
            } else if (isCustomPackage && column.getParentColumnId() == null) {
                // the cust rowid column has no parent column to check
                allowedColumnList.add(columnName);
            } else {
                String columnUid = getUltimateParentColumnUid(column);
                AuthorizationDecision decision = optionalAccessDecisions.get(columnUid);

                // if columnUid is in the list of optional access
                // decisions and isAllowed() is false the user
                // does not have access to the base object column
                if (((decision != null) && decision.isAllowed()) || (decision == null)) {
                    allowedColumnList.add(columnName);
                }
            }
        }

        // Throws SIP-18026 instead of returning an empty list, so callers always get at least one
        // column.
        if ((allowedColumnList == null) || (allowedColumnList.size() == 0)) {
            throw new SipRuntimeException("SIP-18026", (Object) table.getPhysicalName(), (Object) null);
        }

        return allowedColumnList;
    }

    public boolean isAdminUser() {
        // False when no user is connected to the connection.
        ReposUser user = getConnectionData().getConnectedUser();
        if (user != null) {
            return (user.isAdministrator());
        }
        return false;
    }

    protected boolean canExecuteRequest(QuanotroRequest request) throws ReposException, DataAccessException {
        PrivilegeType privilegeType = getPrivilegeType();

        // Requests needing no privilege return early without touching the decision maps, which
        // then keep whatever they held before, null on a fresh processor.
        if (privilegeType.equals(PrivilegeType.NONE)) {
            log.debug("The request does not require authorization: " + request.getRequestName());
            return true;
        }

        ReposUser user = getConnectionData().getConnectedUser();
        if (user != null) {
            if (user.isAdministrator()) {
                String userName = user.getUserName();
                log.debug("The user " + userName + " is an administrator, so execute the request "
                        + request.getRequestName());
                // Administrators get empty maps, which getAllowedPackageColumnsList reads as
                // "every column allowed".
                setAccessDecisions(Collections.EMPTY_MAP);
                setOptionalAccessDecisions(Collections.EMPTY_MAP);
                return true; // Allow administrators to execute all requests.
            } else if (SAManager.getThreadLocalAccessAllowed() != null) {
                // This accounts for situations where two or more SIP messages are coming from the same thread (e.g.
                // SearchMatchDups -> [GetList,GetRecord,...])
                log.debug(request.getRequestName()
                        + " is a secondary request, access granted bypassing authorization");
                return true;
            }
        }

        List<SecureResource> resourceList = getRequestedResourceList(request);
        // The mandatory resources from the request, usually just its object UID, are checked for
        // the request's privilege type.
        setAccessDecisions(SAManager.getInstance().isAccessAllowed(resourceList, privilegeType, userProfile));

        // Loop through all of the decisions and return the isAllowed for all of the decisions.
        boolean isAllowed = true;
        // Stops at the first denial; an empty decision map leaves isAllowed true, so a request
        // with no resources passes.
        Iterator<String> iter = getAccessDecisions().keySet().iterator();
        while (iter.hasNext() && isAllowed) {
            String key = iter.next();
            AuthorizationDecision decision = getAccessDecisions().get(key);
            isAllowed &= decision.isAllowed();
        }

        if (!isAllowed) {
            return false;
        }

        // remember the fact that we've performed access checks in the thread local
        SAManager.setThreadLocalAccessAllowed(Boolean.TRUE);

        // The thread flag is set only after every mandatory decision allowed the request; optional
        // decisions never fail it and are only used later to filter columns.
        List<SecureResource> optionalList = getOptionalResourceList(request);

        setOptionalAccessDecisions(SAManager.getInstance().isAccessAllowed(optionalList, privilegeType, userProfile));

        return true;
    }

    /**
     * get a ReposPackage given a Quanotro object UID.
     * 
     * @param quanotroObjectUid
     * @return ReposPackage
     */
    protected ReposPackage getPackage(String quanotroObjectUid) {
        // Uses the processor's own connection; the two-argument overload strips the package prefix
        // itself.
        return getPackage(QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, QuanotroObjectType.PACKAGE),
                connectionData);
    }

    /**
     * Follows parent links through packages only, without loading anything, and returns the first
     * parent that is not a package, or null if the chain ends in a missing parent.
     */
    protected ReposTable getUltimateNonPackageParentTable(ReposPackage pkg) {
        ReposTable parentTable = null;

        while (true) {
            parentTable = pkg.getParentTable();

            if (parentTable instanceof ReposPackage) {
                pkg = (ReposPackage) parentTable;
            } else {
                return parentTable;
            }
        }
    }

    /**
     * Follows parent links through any table that has a parent, loading each parent's own parent
     * from the repository before the next step; a load failure throws SIP-14283 naming that table.
     */
    protected ReposTable getUltimateParentTable(ReposPackage pkg) {
        ReposTable parentTable = null;
        ReposTableWithParentAdapter childTable = pkg;

        while (true) {
            parentTable = childTable.getParentTable();
            if (parentTable instanceof ReposTableWithParentAdapter) {
                childTable = (ReposTableWithParentAdapter) parentTable;

                try {
                    childTable.loadParentTable(getConnectionData());
                } catch (ReposException e) {
                    throw new SipRuntimeException("SIP-14283", childTable.getPhysicalName(), null, e);
                }
            } else {
                return parentTable;
            }
        }
    }

    /**
     * get the ReposBaseObject of this ReposPackage. if the ReposPackage's parent is a ReposBaseObject, then it is a
     * ReposPackage. if the ReposPackage's parent is a ReposXref, then the ReposBaseObject is the parent of the
     * ReposXref. if the ReposTable is a ReposDependentObject or table with other grandparents, return null.
     * 
     * @param pkg
     * @return ReposBaseObject
     */
    protected ReposBaseObject getFirstNonPackageParentIfBaseObject(ReposPackage pkg) {
        // Passes through packages and cross-reference tables; for example package to xref to base
        // object returns the base object, while package to dependent object returns null.
        ReposTable parentTable = null;
        ReposTableWithParentAdapter childTable = pkg;

        // get the first non-package parent table. if it is an xref then return
        // its base object
        while (true) {
            parentTable = childTable.getParentTable();
            if (parentTable instanceof ReposPackage || parentTable instanceof ReposCrossReferenceTable) {
                childTable = (ReposTableWithParentAdapter) parentTable;

                try {
                    childTable.loadParentTable(getConnectionData());
                } catch (ReposException e) {
                    // Unlike getUltimateParentTable, the original package is passed as the error's
                    // context.
                    throw new SipRuntimeException("SIP-14283", childTable.getPhysicalName(), pkg, e);
                }
            } else {
                if (parentTable instanceof ReposBaseObject) {
                    return (ReposBaseObject) parentTable;
                }

                return null;
            }
        }
    }

    protected ReposColumn getUltimateParentColumn(ReposColumn column) throws ReposException {
        // Resolved through the instance connection, so it needs preProcess to have run.
        return column.getUltimateParentColumn(connectionData);
    }

    /**
     * get the package given a package quanotroObjectUid
     * 
     * @param quanotroObjectUid
     * @return
     */
    protected ReposPackage getPackage(String quanotroObjectUid, AbstractConnectionData connectionData) {
        // A null UID returns null without a lookup; the package is loaded with its parent already
        // set.
        if (quanotroObjectUid != null) {
            String objectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, QuanotroObjectType.PACKAGE);
            return ReposPackage.getPackageByNameParentLoaded(connectionData, objectName);
        }

        return null;
    }

    /**
     * returns full object uid for the owner of the specified column.
     * 
     * @param columnUid
     * @return
     */
    protected String getOwnerUid(String columnUid) {
        // pop the quanotro object prefix
        columnUid = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);

        // The name must have exactly two parts, for example "CUSTOMER|FIRST_NAME"; a missing name
        // or a different count throws SIP-14129.
        if ((columnUid == null) || (columnUid.length() == 0)) {
            throw new SipRuntimeException("SIP-14129", null, null, null);
        }

        StringTokenizer stringTokenizer = new StringTokenizer(columnUid, "|");

        if (stringTokenizer.countTokens() != 2) {
            throw new SipRuntimeException("SIP-14129", null, null, null);
        }

        String tableName = stringTokenizer.nextToken();
        String columnName = stringTokenizer.nextToken();

        try {

            ReposTable reposTable = ReposTable.getTableByName(connectionData, tableName);

            // The column has to exist in the named table, otherwise SIP-14137 is thrown; only that
            // existence is checked.
            ReposColumn column = reposTable.getColumnByPhysicalName(columnName);

            if (column == null) {
                throw new SipRuntimeException("SIP-14137", new String[] { "Column", columnUid }, null, null);
            }

            // Package owners get a package UID; every other table type gets a base-object UID with
            // the database prefix.
            if (reposTable instanceof ReposPackage) {
                return makeResourceUid(QuanotroObjectType.PACKAGE.makeUid(tableName));
            } else {
                return makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
            }
        } catch (ReposException re) {
            throw SipRuntimeException.appendContext("Table Name=" + tableName, re);
        }
    }

    /**
     * A null UID returns null without creating a bean; remote failures become SIP-10221, and
     * application errors get the UID added as context.
     */
    protected Object[] getBaseObjectAndRowidUsingEjb(String quanotroObjectUid, RecordKey recordKey) {
        if (quanotroObjectUid == null) {
            return null;
        }

        ReadEjb ejb = null;
        try {
            ejb = getReadEjb();

            return ejb.getBaseObjectAndRowid(connectionData, quanotroObjectUid, recordKey);
        } catch (RemoteException ex) {
            throw new SipRuntimeException("SIP-10221", new String[] { ex.getMessage() }, quanotroObjectUid, ex);
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(quanotroObjectUid, e);
        }

        finally {
            // A failure to remove the bean is logged and ignored, so it never replaces the
            // lookup's own result or exception.
            if (ejb != null) {
                try {
                    ejb.remove();
                } catch (Exception ex) {
                    log.warn("Error removing ReadEjb. Ignored.", ex);
                }
            }
        }
    }

    protected String getSystemRowid(String systemNameOrUid) {
        return getSystemRowid(connectionData, systemNameOrUid);

    }

    /**
     * Accepts either a bare system name or a system UID; an unknown system gives SIP-14116 and a
     * repository error SIP-14117.
     */
    public static String getSystemRowid(ConnectionData connectionData, String systemNameOrUid) {
        try {
            String systemName = QuanotroObjectType.getQuanotroObjectName(systemNameOrUid, QuanotroObjectType.SYSTEM);
            ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);

            if (reposSystem == null) {
                throw new SipRuntimeException("SIP-14116", (Object) new String[] { systemNameOrUid }, (Object) null);
            }

            return reposSystem.getPrimaryKey();
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14117", new String[] { systemNameOrUid }, null, e);
        }
    }

    /**
     * Resolves the package from its UID and uses its parent as the table, passing the package so
     * that each GBID column must also appear in it.
     */
    protected String getRowid(String quanotroObjectUid, RecordKey recordKey) {
        ReposPackage reposPackage = getPackage(quanotroObjectUid);
        return getRowid(getConnectionData(), reposPackage, reposPackage.getParentTable(), recordKey);
    }

    /**
     * this method looks up the rowid of the base object. There are times when we do not have a MPC rowid so we cannot
     * look it up by rowid. e.g., ADD_LINK, SET_HUB_STATE.
     * 
     * @param recordKey
     * @return Base Object Rowid
     */
    public String getRowid(ReposTable reposTable, RecordKey recordKey) {
        // Uses the processor's connection and no package, so GBID columns are only checked against
        // the table.
        return getRowid(getConnectionData(), reposTable, recordKey);
    }

    /**
     * Same as the static getRowid but run through a ReadEjb that is removed afterwards; remote
     * failures give SIP-10221.
     */
    protected String getRowidUsingEjb(ReposPackage reposPackage, ReposTable reposTable, RecordKey recordKey) {
        ReadEjb ejb = null;
        try {
            ejb = getReadEjb();
            return ejb.getRowid(getConnectionData(), reposPackage, reposTable, recordKey);
        } catch (RemoteException ex) {
            throw new SipRuntimeException("SIP-10221", new String[] { ex.getMessage() }, null, ex);
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(reposTable, e);
        }

        finally {
            if (ejb != null) {
                try {
                    ejb.remove();
                } catch (Exception ex) {
                    log.warn("Error removing ReadEjb. Ignored.", ex);
                }
            }
        }
    }

    /**
     * No package is passed, which skips the check that GBID columns appear in a package.
     */
    public static String getRowid(ConnectionData connectionData, ReposTable reposTable, RecordKey recordKey) {
        return getRowid(connectionData, null, reposTable, recordKey);
    }

    public static String getRowid(ConnectionData connectionData, ReposPackage reposPackage, ReposTable reposTable,
            RecordKey recordKey) {
        perfLog.start();
        String rowid = null;
        // Only a base object with cross-references enabled is ever looked up in the database; for
        // every other table a rowid is used as given and the other keys are not accepted.
        boolean isBOwithXref = reposTable.getType().equals(TableType.BASE_OBJECT)
                && ((ReposBaseObject) reposTable).isCrossReferenceEnabled();
        String systemId = null;
        // The system is resolved as soon as a name is present, so an unknown system fails with
        // SIP-14116 even when the key also has a rowid.
        if (StringUtils.isNotBlank(recordKey.getSystemName())) {
            systemId = getSystemRowid(connectionData, recordKey.getSystemName());
        }

        List<String[]> gbidColumns = new ArrayList<String[]>();
        // Every GBID is checked whichever key is used later: the column must exist, be an external
        // UID, belong to reposTable, and, when a package is given, be in that package.
        for (Object obj : recordKey.getGBIDs()) {
            GBID gbid = (GBID) obj;
            ReposColumn column = null;
            try {

                column = ReposFactory.createReposColumn(connectionData,
                        QuanotroObjectType.getQuanotroObjectName(gbid.getColumnUid(), QuanotroObjectType.COLUMN));

            } catch (SipRuntimeException e) {
                throw new SipRuntimeException("SIP-14175", gbid.getColumnUid(), null, e);
            }

            if (column == null) {
                throw new SipRuntimeException("SIP-14176", (Object) gbid.getColumnUid(), (Object) null);
            }

            if (!column.isExternalUid()) {
                throw new SipRuntimeException("SIP-14170", (Object) gbid.getColumnUid(), (Object) null);
            }

            if (!column.getOwningTable().equals(reposTable)) {
                throw new SipRuntimeException("SIP-14171", (Object) new String[] { gbid.getColumnUid(),
                        reposTable.getPhysicalName() }, (Object) null);
            }
            if (reposPackage != null && reposPackage.getColumnByParentRowId(column.getPrimaryKey()) == null) {
                throw new SipRuntimeException("SIP-14198", (Object) new String[] { gbid.getColumnUid(),
                        reposPackage.getPhysicalName() }, (Object) null);
            }

            // Each entry is a pair of the column's physical name and the requested value, as used
            // by the GBID query.
            gbidColumns.add(new String[] { column.getPhysicalName(), gbid.getValue() });

        }

        // Step1: Retrieve rowid. The following order is used:
        // 1. rowid
        // 2. sourcekey and system name
        // 3. gbid.
        // If the rowid is used, it is also looked up in the merge history
        // in case the record has been merged.
        if (StringUtils.isNotBlank(recordKey.getRowid())) {
            // Base object with xref looks up the rowid used in the SIF request.
            if (isBOwithXref) {
                // For a base object with cross-references, the given rowid is checked against the
                // table and, failing that, against the merge history, so a merged record resolves
                // to its surviving rowid.
                rowid = getRowidByRowid(connectionData, reposTable, recordKey);
            } else {
                // Base object with no xref uses the rowid used in the SIF request as it is.
                rowid = recordKey.getRowid();
            }

        } else if (isBOwithXref) {
            // Step2. Base Object with xref and without rowid. Get the rowid using the source key and system.
            if (StringUtils.isNotBlank(recordKey.getSourceKey())) {
                rowid = getRowidBySourceKey(connectionData, recordKey, systemId, reposTable);
            } else if (recordKey.getGBIDs().size() > 0) {
                // Step3. Get the rowid using GBIDs in the request.
                rowid = getRowidByGBID(connectionData, systemId, gbidColumns, reposTable);
            } else {
                throw new SipRuntimeException("SIP-14148", null, null, null);
            }
        } else {
            // A table without cross-references can't be keyed by source key or GBID, so a missing
            // rowid there gives SIP-14148, as does a cross-reference base object with no key at
            // all.
            throw new SipRuntimeException("SIP-14148", null, null, null);

        }

        perfLog.debugLapTime("Time to execute getRowid");
        // A lookup that found nothing, or an all-blank rowid, gives SIP-10228; the result is
        // trimmed, so a padded value like "123   " comes back as "123".
        if ((rowid == null) || (rowid.trim().equals(""))) {
            throw new SipRuntimeException("SIP-10228", null, null, null);
        }
        return rowid.trim();
    }

    /**
     * The rowid is left-padded before the query so it matches the stored form; a table that is not
     * a ReposBaseObject and has no match returns null, which getRowid turns into SIP-10228.
     */
    private static String getRowidByRowid(ConnectionData connectionData, ReposTable reposTable, RecordKey recordKey) {
        String rowid;

        // left pad the base object rowid
        rowid = StringUtil.padRowid(recordKey.getRowid());
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT,
                    new QueryCriteriaBaseObjectByRowid(reposTable, rowid));

            // If cannot find using the rowid in base object table, check the merge history if it is a base object.
            if (data != null) {
                // The ROWID_OBJECT of the matching row is returned as stored; getRowid trims it.
                return (String) data.getColumnObject("ROWID_OBJECT");
            } else if (reposTable instanceof ReposBaseObject) {
                // A miss in the table is looked up again through the merge history query, which
                // maps an old rowid to the record it was merged into.
                data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT,
                        new QueryCriteriaBaseObjectFromHmxr(reposTable, rowid));
                if (data == null) {
                    return null;
                }

                return (String) data.getColumnObject("ROWID_OBJECT");
            }
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14118",
                    new String[] { reposTable.getPhysicalName() + TableType.XREF.getTableSuffix() }, null, e);
        }
        return null;
    }

    /**
     * Resolves the system itself when the caller did not; the source key, table name, system rowid
     * and the fixed "S" go into the cross-reference query, and no match returns null.
     */
    private static String getRowidBySourceKey(ConnectionData connectionData, RecordKey recordKey, String systemId,
            ReposTable reposTable) {
        String rowid = null;

        try {
            if (systemId == null) {
                systemId = getSystemRowid(connectionData, recordKey.getSystemName());
            }

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT,
                    new QueryCriteriaGetRowIdObjectFromXref(recordKey.getSourceKey(), reposTable.getPhysicalName(),
                            systemId, "S"));

            if (data != null) {
                rowid = (String) data.getColumnObject("ROWID_OBJECT");
            }

            return rowid;
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14118",
                    new String[] { reposTable.getPhysicalName() + TableType.XREF.getTableSuffix() }, null, e);
        }
    }

    /**
     * Counts matches first: none gives SIP-14172, more than one gives SIP-14173 with the count,
     * and only exactly one match is loaded, which runs the same query a second time.
     */
    private static String getRowidByGBID(ConnectionData connectionData, String systemId, List<String[]> gbidColumns,
            ReposTable reposTable) {
        String rowid = null;
        int count = 0;
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteria qc = new QueryCriteriaGetRowIdObjectFromGBID(reposTable.getPhysicalName(), systemId,
                    gbidColumns);
            count = dataAccessManager.getRowCount(DataObjectType.OBJECT, qc);

            if (count == 0) {
                throw new SipRuntimeException("SIP-14172");
            } else if (count > 1) {
                throw new SipRuntimeException("SIP-14173", (Object) String.valueOf(count), (Object) null);
            } else {
                ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, qc);

                if (data != null) {
                    rowid = (String) data.getColumnObject("ROWID_OBJECT");
                }

                return rowid;
            }
        } catch (DataAccessException e) {
            // Only data-access failures become SIP-14174; the count errors above are runtime
            // exceptions and pass through unchanged.
            throw new SipRuntimeException("SIP-14174", null, null, e);
        }

    }

    /**
     * Accepts a bare name or a mapping UID; a blank name gives SIP-14158. All mappings are loaded
     * and the whole list scanned with a case-sensitive match, so if several share a name the last
     * one wins; no match gives SIP-14213.
     */
    protected static Mapping getMapping(ConnectionData connectionData, String mappingName) {
        mappingName = QuanotroObjectType.getQuanotroObjectName(mappingName, QuanotroObjectType.MAPPING);

        if ((mappingName == null) || (mappingName.trim().length() == 0)) {
            throw new SipRuntimeException("SIP-14158");
        }
        Mapping resultMapping = null;
        try {
            MappingAdapter adapter = new MappingAdapter();
            List<Mapping> list = adapter.loadMappings(connectionData);
            for (Mapping mapping : list) {
                if (mapping.getName().equals(mappingName)) {
                    resultMapping = mapping;
                }
            }
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14213", new String[] { mappingName }, null, re);
        }

        if (resultMapping == null) {
            throw new SipRuntimeException("SIP-14213", (Object) mappingName, (Object) null);
        }
        return resultMapping;
    }

    /**
     * Long becomes BigInteger and Double becomes BigDecimal through their text form, so a double
     * 0.1 becomes BigDecimal "0.1" and not its long binary expansion; other values are stored as
     * they are.
     */
    protected static Field newField(String name, Object value) {
        Field field = new Field(name);

        if (value instanceof Long) {
            value = new BigInteger(value.toString());
        } else if (value instanceof Double) {
            value = new BigDecimal(value.toString());
        }

        field.setValue(value);

        return field;
    }

    /**
     * The field keeps the value as given and records the match-path name that resultSetToRecord
     * takes from the alias map's table name.
     */
    protected static MatchPathField newMPCField(String name, Object value, String mpcName) {
        MatchPathField mpcField = new MatchPathField(name);
        mpcField.setValue(value);
        mpcField.setMatchPathUID(mpcName);

        return mpcField;
    }

    /**
     * Like the two-argument newField, but also reads a Clob fully into a String and a Blob into
     * Base64 text, and stores the value together with the given data type name.
     */
    protected static Field newField(String name, Object value, String dataType) {
        Field field = new Field(name);

        if (value instanceof Long) {
            value = new BigInteger(value.toString());
        } else if (value instanceof Double) {
            value = new BigDecimal(value.toString());
        } else if (value instanceof Clob) {
            try {
                Clob clob = (Clob) value;

                // The limit of 1073741823 characters, one less than 2^30, keeps the length within
                // int for the cast below; a longer value fails with a message that is not
                // externalized.
                if (clob.length() > 1073741823L) {
                    throw SipRuntimeException.createNotExternalized("Error, value too large. Column " + name
                            + " can't return a CLOB greater than 1gb. length=" + clob.length(), null, null);
                }
                // JDBC LOB positions start at 1, so this reads the whole Clob.
                value = clob.getSubString(1L, (int) clob.length());
            } catch (SQLException e) {
                throw SipRuntimeException.createNotExternalized("failed getting CLOB from database for column=" + name,
                        null, e);
            }
        } else if (value instanceof Blob) {
            try {
                Blob blob = (Blob) value;

                if (blob.length() > 1073741823L) {
                    throw SipRuntimeException.createNotExternalized("Error, value too large. Column " + name
                            + " can't return a BLOB greater than 1gb. length=" + blob.length(), null, null);
                }

                byte[] bytes = blob.getBytes(1L, (int) blob.length());
                // Binary content is returned as Base64 text, so a 3-byte Blob becomes a
                // 4-character string.
                value = Base64.encodeBytes(bytes);
            } catch (SQLException e) {
                throw SipRuntimeException.createNotExternalized("failed getting BLOB from database for column=" + name,
                        null, e);
            }
        }

        field.setValue(value, dataType);

        return field;
    }

    /**
     * Builds one field from a lookup row, named by the trimmed LU_VALUE text and holding the
     * display name.
     */
    protected static Field newLookupField(ObjectDataObject data) throws DataAccessException {
        String name = data.getColumnObject(LU_VALUE).toString().trim();
        Object value = data.getColumnObject(LU_DISPLAY_NAME);
        if (value instanceof String) {
            value = ((String) value).trim();
        }

        return newField(name, value);
    }

    /**
     * Returns null for null data; columns are read from 1 up to the column count, and each becomes
     * an untyped field through newField.
     */
    public static Record objectDataObjectToRecord(ObjectDataObject data, String quanotroObjectUid)
            throws DataAccessException {
        if (data == null) {
            return null;
        }
        Record record = new Record();
        record.setQuanotroObjectUid(quanotroObjectUid);

        for (int i = 1; i <= data.getNumOfColumns(); i++) {
            record.setField(newField(data.getColumnName(i), data.getColumnObject(i)));
        }

        return record;
    }

    /**
     * Columns that exist in the package get fields typed with the package column's data type;
     * others fall back to untyped fields.
     */
    protected static Record objectDataObjectToRecord(ObjectDataObject data, String quanotroObjectUid, ReposPackage pkg)
            throws DataAccessException {
        Record record = new Record();
        if (data == null) {
            return null;
        }
        record.setQuanotroObjectUid(quanotroObjectUid);

        for (int i = 1; i <= data.getNumOfColumns(); i++) {
            if (pkg.getColumnByPhysicalName(data.getColumnName(i)) != null) {
                record.setField(newField(data.getColumnName(i), data.getColumnObject(i),
                        pkg.getColumnByPhysicalName(data.getColumnName(i)).getDataType().toString()));
            } else {
                record.setField(newField(data.getColumnName(i), data.getColumnObject(i)));
            }
        }

        return record;
    }

    /**
     * Aliased columns become match-path fields named by the referenced column and tagged with its
     * table name. Every other column must exist in pkg, whose data type it takes, and DATE and
     * TIMESTAMP values are read with getTimestamp so a time of day is kept.
     */
    protected Record resultSetToRecord(ResultSet data, String quanotroObjectUid, ReposTable pkg,
            Map<String, ColumnReference> columnAliasMap) throws SQLException {

        if (data == null) {
            return null;
        }

        Record record = new Record();
        record.setQuanotroObjectUid(quanotroObjectUid);

        for (int i = 1; i <= data.getMetaData().getColumnCount(); i++) {
            String columnName = data.getMetaData().getColumnName(i);
            if (columnAliasMap.containsKey(columnName)) {
                record.setField(newMPCField(columnAliasMap.get(columnName).getColumnName(), data.getObject(i),
                        columnAliasMap.get(columnName).getTableName()));

            } else {
                // Columns of datatype DATE are mapped to TIMESTAMP.
                // Need to retrieve those values as timestamp.
                if ((data.getMetaData().getColumnType(i) == java.sql.Types.DATE)
                        || (data.getMetaData().getColumnType(i) == java.sql.Types.TIMESTAMP)) {
                    record.setField(newField(data.getMetaData().getColumnName(i), data.getTimestamp(i),
                            pkg.getColumnByPhysicalName(data.getMetaData().getColumnName(i)).getDataType().toString()));

                } else {
                    record.setField(newField(data.getMetaData().getColumnName(i), data.getObject(i), pkg
                            .getColumnByPhysicalName(data.getMetaData().getColumnName(i)).getDataType().toString()));
                }

            }
        }

        return record;
    }

    /**
     * Same alias handling as above, but other columns become untyped fields read with getObject.
     */
    protected Record resultSetToRecord(ResultSet data, String quanotroObjectUid,
            Map<String, ColumnReference> columnAliasMap) throws SQLException {

        if (data == null) {
            return null;
        }

        Record record = new Record();
        record.setQuanotroObjectUid(quanotroObjectUid);

        for (int i = 1; i <= data.getMetaData().getColumnCount(); i++) {
            String columnName = data.getMetaData().getColumnName(i);
            if (columnAliasMap.containsKey(columnName)) {
                record.setField(newMPCField(columnAliasMap.get(columnName).getColumnName(), data.getObject(i),
                        columnAliasMap.get(columnName).getTableName()));
            } else {
                record.setField(newField(data.getMetaData().getColumnName(i), data.getObject(i)));
            }

        }
        return record;
    }

    /**
     * Adds one record per data object in list order, each tagged with the same UID.
     */
    protected void addRecordsToResponse(List<ObjectDataObject> dataList, RecordsProvider response,
            String quanotroObjectUid) throws DataAccessException {
        for (ObjectDataObject dataObject : dataList) {
            response.addRecord(objectDataObjectToRecord(dataObject, quanotroObjectUid));
        }
    }

    /**
     * firstRecord counts from 1. A forward-only cursor is skipped by calling next() firstRecord-1
     * times, and a scrollable one is moved with absolute(firstRecord-1). For firstRecord 11 and
     * numRecords 10, ten rows are skipped and rows 11 to 20 are added while currentRecord stays
     * below 21.
     */
    protected void addRecordsToResponse(ResultSet resultSet, RecordsProvider response, String quanotroObjectUid,
            ReposTable pkg, int firstRecord, int numRecords, Map columnAliasMap) throws DataAccessException {
        int currentRecord = firstRecord;

        try {
            // move cursor to firstRecord

            if (firstRecord > 1) // 1 is the first record
            {
                if (resultSet.getType() == ResultSet.TYPE_FORWARD_ONLY) {
                    for (currentRecord = 1; (currentRecord != firstRecord) && resultSet.next(); currentRecord++) {
                        // empty loop body
                    }
                } else {
                    resultSet.absolute(firstRecord - 1); // position the cursor just before firstRecord
                }
            }

            // If the result set ends early, fewer than numRecords records are added and no error
            // is raised.
            while (resultSet.next() && (currentRecord < (firstRecord + numRecords))) {
                if (pkg != null) {

                    response.addRecord(resultSetToRecord(resultSet, quanotroObjectUid, pkg, columnAliasMap));
                } else {
                    response.addRecord(resultSetToRecord(resultSet, quanotroObjectUid, columnAliasMap));
                }
                ++currentRecord;
            }

            // only get numRecords worth of records

        } catch (SQLException exc) {
            // SQL errors are turned into the database type's error before being wrapped.
            throw new DataAccessException(getConnectionData().getDatabaseType().processSQLException(exc),
                    "SQLException while processing result set");
        }
    }

    protected void addRecordsToResponse(ResultSet resultSet, RecordsProvider response, String quanotroObjectUid,
            int firstRecord, int numRecords, Map<String, ColumnReference> columnAliasMap)
            throws DataAccessException {
        // Passes a null table so each row goes through the untyped resultSetToRecord.
        addRecordsToResponse(resultSet, response, quanotroObjectUid, null, firstRecord, numRecords, columnAliasMap);
    }

    /**
     * Accepts a base object, or a package whose direct parent is a base object; only one parent
     * level is checked.
     */
    protected ReposBaseObject getReposBaseObjectFromTableOrPackage(ReposTable table, String tableUid, String requestName) {
        ReposTable reposTable = table;

        // A null table gives SIP-14137; any type other than base object or package gives
        // SIP-14141.
        if (reposTable == null) {
            throw new SipRuntimeException("SIP-14137", new String[] { "Table", tableUid }, null, null);
        }
        if ((!reposTable.getType().equals(TableType.BASE_OBJECT)) && (!reposTable.getType().equals(TableType.PACKAGE))) {
            throw new SipRuntimeException("SIP-14141", null, null, null);
        }
        if (!reposTable.getType().equals(TableType.BASE_OBJECT)) {
            try {
                reposTable = ReposTable.getTableByRowId(getConnectionData(), reposTable.getParentRowId());
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14137", new String[] { "Parent Table for", tableUid }, null, e);
            }
            if (reposTable == null) {
                throw new SipRuntimeException("SIP-14137", new String[] { "Parent Table for", tableUid }, null, null);
            }
            // A package whose parent is not a base object gives SIP-14149 with the parent's type
            // name and the request name.
            if (!reposTable.getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14149", new String[] { tableUid, reposTable.getType().getTypeName(),
                        "base object", requestName }, null, null);
            }
        }
        return (ReposBaseObject) reposTable;
    }

    /**
     * The limit is read from the connected database's info on the first call and then cached, so
     * changes are not seen during this processor's life.
     */
    protected int getSearchLimit() throws ReposException {
        if (getSearchLimit == -1) {
            getSearchLimit = ((ConnectionDataDetails) getConnectionData()).getConnectedDatabaseInfo().getGetListLimit();
        }
        return getSearchLimit;
    }

    public Map<String, AuthorizationDecision> getAccessDecisions() {
        return accessDecisions;
    }

    public void setAccessDecisions(Map<String, AuthorizationDecision> accessDecisions) {
        this.accessDecisions = accessDecisions;
    }

    /**
     * Get the optionalAccessDecisions
     * 
     * @return Returns the optionalAccessDecisions.
     */
    public Map<String, AuthorizationDecision> getOptionalAccessDecisions() {
        return optionalAccessDecisions;
    }

    /**
     * Set the optionalAccessDecisions
     * 
     * @param optionalAccessDecisions The optionalAccessDecisions to set.
     */
    public void setOptionalAccessDecisions(Map<String, AuthorizationDecision> optionalAccessDecisions) {
        this.optionalAccessDecisions = optionalAccessDecisions;
    }

    protected String getRequestName() {
        // Default empty name; subclasses may override.
        return "";
    }

    /**
     * Builds a new formatter on each call with the configured pattern and Locale.US, so callers
     * don't share one instance.
     */
    protected SimpleDateFormat getDateFormatter() {
        String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
        return new SimpleDateFormat(ludFormat, Locale.US);
    }

    /**
     * Get Record HubState. If found multiple qualifying records, return the lowest state.
     * 
     * @param tableName
     * @param recordKey
     * @return
     */
    protected HubStateIndicator getRecordHubState(String tableName, RecordKey recordKey) {
        HubStateIndicator result = null;
        QueryCriteria criteria = null;

        // The key is chosen in the order rowid, then system name with source key, then system name
        // with GBIDs; a source key or GBIDs without a system name are not used, and no usable key
        // gives SIP-14272.
        if (recordKey.getRowid() != null) {
            criteria = new QueryCriteriaBaseObjectHubState(tableName, recordKey.getRowid());
        } else if ((recordKey.getSystemName() != null) && (recordKey.getSourceKey() != null)) {
            criteria = new QueryCriteriaXrefHubState(tableName, getSystemRowid(recordKey.getSystemName()),
                    recordKey.getSourceKey());
        } else if ((recordKey.getSystemName() != null) && (recordKey.getGBIDs() != null)
                && (recordKey.getGBIDs().size() > 0)) {
            criteria = new QueryCriteriaGetHubStateFromGBID(tableName, getSystemRowid(recordKey.getSystemName()),
                    recordKey.getGBIDs());
        } else {
            throw new SipRuntimeException("SIP-14272", null, null, null);
        }

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);

            // Nothing found leaves result null, so callers must handle a null state.
            if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
                // not found
            } else {
                for (ObjectDataObject dataObject : dataObjectList) {
                    // only interested in results attached to the supplied key. therefore, the
                    // returned ODO will only have a single HUB_STATE_IND column
                    HubStateIndicator state = HubStateIndicator.getState(dataObject.getColumnObject("HUB_STATE_IND")
                            .toString());
                    // Keeps the lowest state according to HubStateIndicator's compareTo; for
                    // example, rows in two different states give the one that sorts first.
                    if (result == null || state.compareTo(result) < 0) {
                        result = state;
                    }
                }
            }

        } catch (DataAccessException e) {
            // Query failures become SIP-14271.
            throw new SipRuntimeException("SIP-14271", null, null, e);
        }

        return result;

    }

    /**
     * Check that state management is enabled on this table. Throws an exception if false.
     * 
     * @param table - table to check
     * @param uid - uid only used in the exception to indicate which package
     */
    public void assertStateManagementEnabled(ReposTable table, String uid) {
        // Dispatches on the runtime type to the base-object or package overload; any other table
        // fails with an error that is not externalized.
        if (table instanceof ReposBaseObject) {
            assertStateManagementEnabled((ReposBaseObject) table, uid);
        } else if (table instanceof ReposPackage) {
            assertStateManagementEnabled((ReposPackage) table, uid);
        } else {
            throw SipRuntimeException.createNotExternalized("Table type not recognized " + uid, table, null);
        }
    }

    /**
     * Check that state management is enabled on this table. Throws an exception if false.
     * 
     * @param baseObject - base object to check
     * @param uid - uid only used in the exception to indicate which package
     */
    public void assertStateManagementEnabled(ReposBaseObject baseObject, String uid) {
        // A null base object fails the same way as one with state management off, with SIP-14282.
        if ((baseObject == null) || !baseObject.isStateManagementEnabled()) {
            throw new SipRuntimeException("SIP-14282", uid, null, null);
        }
    }

    /**
     * Check that state management is enabled on this table. Throws an exception if false.
     * 
     * @param xrefTable - cross reference table to check
     * @param uid - uid of the caller to indicate the package if there is problem
     */
    public void assertStateManagementEnabled(ReposCrossReferenceTable xrefTable, String uid) {
        // An xref whose parent is not a base object is treated as a null base object and so fails
        // with SIP-14282.
        ReposTable parentTable = xrefTable.getParentTable();
        if (!(parentTable instanceof ReposBaseObject)) {
            parentTable = null;
        }
        assertStateManagementEnabled((ReposBaseObject) parentTable, uid);

    }

    /**
     * Check that state management is enabled on this package. Throws an exception if false.
     * 
     * @param pkg - package to check
     * @param uid - uid only used in the exception to indicate which package
     */
    public void assertStateManagementEnabled(ReposPackage pkg, String uid) {
        try {
            // A custom package only needs a hub state column, which SIP-14287 reports as missing;
            // it doesn't look at any parent base object.
            if (pkg.isCustomPackage(getConnectionData())) {
                ReposColumn hubStateCol = pkg.getHubStateColumn(getConnectionData());
                if (hubStateCol == null) {
                    throw new SipRuntimeException("SIP-14287", uid, null, null);
                }
                return;
            }
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
        // Other packages are judged by their first non-package parent, through packages and xrefs;
        // no base object there gives SIP-14282.
        ReposBaseObject baseObject = getFirstNonPackageParentIfBaseObject(pkg);
        assertStateManagementEnabled(baseObject, uid);
    }

    /**
     * Returns true if state management is enabled on this package.
     * 
     * @param pkg - package to check
     */
    public boolean isStateManagementEnabled(ReposPackage pkg) {
        // Checks only the base-object parent, so a custom package with its own hub state column
        // but no base-object parent returns false here.
        ReposBaseObject baseObject = getFirstNonPackageParentIfBaseObject(pkg);
        if (baseObject != null) {
            return baseObject.isStateManagementEnabled();
        }
        return false;
    }

    /**
     * Returns whether the request itself specifies the state. Defaults to false; derived classes may override.
     * 
     * @return boolean
     */
    public boolean isStateSpecifiedInRequest() {
        return false;
    }

    /**
     * call the appropriate stored procedure for the HUB_STATE_IND value of the base object table -- if state is
     * UNLOADED, remove the UNLOADED bridge record for unmerge.
     * 
     * @param colRowids pass in to use, it overrides the default column rowIds value
     * 
     * @param recordKey the record to be retreived
     * 
     * @param newState the state to set
     */
    public void setHubState(String colRowids, RecordKey recordKey, HubStateIndicator newState) {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        KeyType keyType = KeyType.ROWID;
        String keyValue = recordKey.getRowid();

        // A package with no base object behind it can't have its hub state set, so SIP-14276 names
        // that package.
        if ((table().isPackage()) && (table().baseObject() == null)) {
            throw new SipRuntimeException("SIP-14276", QuanotroObjectType.PACKAGE.makeUid(table().packageObject()
                    .getPhysicalName()), null, null);
        }

        // Without a rowid the source key is sent as a PKEY key instead, and the system rowid below
        // then says which system it belongs to.
        if (keyValue == null) {
            keyType = KeyType.PKEY;
            keyValue = recordKey.getSourceKey();
        }

        try {
            ExecutionObjectSetHubState setHubStateExecutionObject = (ExecutionObjectSetHubState) dataAccessManager
                    .createExecutionObject(ExecutionObjectType.SET_HUB_STATE);
            setHubStateExecutionObject.setTableRowId(table().baseObject().getPrimaryKey());
            setHubStateExecutionObject.setKeyType(keyType.toString());
            setHubStateExecutionObject.setRecordKey(keyValue);

            if (recordKey.getSystemName() != null) {
                ReposSystem reposSystem = ReposSystem.getSystem(connectionData, recordKey.getSystemName());
                String rowidSystem = reposSystem == null ? null : reposSystem.getPrimaryKey();
                // An unknown system name gives SIP-10063 before anything runs.
                if (rowidSystem == null) {
                    throw new SipRuntimeException("SIP-10063", recordKey.getSystemName(), null, null);
                }
                setHubStateExecutionObject.setSystemRowId(rowidSystem);
            }

            setHubStateExecutionObject.setUsername(connectionData.getConnectedUser().getUserName());
            setHubStateExecutionObject.setNewState(newState.getValue());
            if (request != null && request.getInteractionId() != null) {
                // The interaction id is sent as a long when the request has one.
                setHubStateExecutionObject.setInteractionId(Long.valueOf(request.getInteractionId()));
            }
            // Null keeps the execution object's own column list.
            if (colRowids != null) {
                setHubStateExecutionObject.setColumnRowIdList(colRowids);
            }
            dataAccessManager.execute(setHubStateExecutionObject);
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(null, e);
        } catch (DataAccessException e) {
            throw SipRuntimeException.appendContext(null, e);
        } catch (SipRuntimeException e) {
            // Runtime errors, including SIP errors from the lookups above, pass through unchanged.
            throw e;
        }

    }

    /**
     * call the appropriate stored procedure for the HUB_STATE_IND value of the base object table -- if state is
     * UNLOADED, remove the UNLOADED bridge record for unmerge. Uses the default column rowIds.
     * 
     * @param recordKey the record to be retreived
     * 
     * @param newState the state to set
     */

    public void setHubState(RecordKey recordKey, HubStateIndicator newState) {
        // Uses the execution object's own column list.
        setHubState(null, recordKey, newState);
    }

    /**
     * acquire the batch lock if api_batch_interop is enabled or notApiBatchInterop is set.
     * 
     * @param rowIdTable - primary key of the table
     * @param callingModuleName - the API module (e.g. "PUT", "ADD_LINKS", "DEL_LINKS" etc.)
     * @param interactionId - id used in auditing (optional)
     * @return the lock group
     */
    protected String acquireLock(String rowIdTable, String callingModuleName, String interactionId,
            boolean notApiBatchInterop) {
        // A lock is taken only when the caller forces it or batch interop is on; otherwise the
        // current lockGroup, "" if none was taken yet, is returned without any database call.
        if (notApiBatchInterop || apiBatchInterop) {
            int interactionIdInt = -1;
            if (interactionId != null) {
                try {
                    // A non-numeric interaction id leaves -1 instead of failing the request.
                    interactionIdInt = Integer.parseInt(interactionId);
                } catch (NumberFormatException e) {
                    // invalid interactionId
                }
            }
            Connection conn = null;
            try {
                conn = this.connectionData.getDatabaseConnection();
                Object[] applyLock = LockUtil.applyLock(conn, rowIdTable, BooleanUtil.I_FALSE.intValue(), "A",
                        callingModuleName, interactionIdInt, null, null, BooleanUtil.I_TRUE.intValue());
                // The first element of LockUtil's result is the group that releaseLock later
                // passes to removeLocks.
                lockGroup = (String) applyLock[0];
            } catch (Exception e) {
                throw SipRuntimeException.appendContext(null, e);
            } finally {
                // The connection taken for the lock is closed quietly whether or not the lock
                // succeeded.
                DBUtil.closeQuietly(conn);
            }
        }
        return lockGroup;
    }

    protected String acquireLock(String rowIdTable, String callingModuleName, String interactionId) {
        // Locks only when batch interop is on.
        return acquireLock(rowIdTable, callingModuleName, interactionId, false);
    }

    /**
     * release the lock acquired for this request.
     */
    protected void releaseLock() {
        // Releases only when batch interop is on, matching the three-argument acquireLock.
        releaseLock(false);
    }

    protected void releaseLock(boolean notApiBatchInterop) {
        // Same rule as acquireLock; a release failure is logged and not thrown, so it doesn't
        // replace the request's own result or exception.
        if (notApiBatchInterop || apiBatchInterop) {
            try {
                LockUtil.removeLocks(connectionData, lockGroup, BooleanUtil.I_FALSE.intValue());
            } catch (ReposException e) {
                // log error and ignore since unable to do anything about it
                log.error("Error release lock: " + this.getClass().getName(), e);
            }
        }
    }

    // Gets the username for use in the request processors.
    // This allows a user provided as part of a UserProfile
    // to be used.
    protected String getUsername() {
        // A profile name wins over the request's, so a user known only through the security
        // payload is still reported.
        if (userProfile != null) {
            log.debug("Returning username " + userProfile.getUsername() + " from userProfile.");
            return userProfile.getUsername();
        }

        log.debug("Returning username " + request.getUsername() + " from request.");
        return request.getUsername();
    }

    protected boolean executeBackfillFromRecodKey(String tableName, String rowidTable, RecordKey recordKey,
            String usageType, ConnectionData connectionData) {
        // Returns false without doing anything when the connection needs no backfill. Otherwise it
        // picks the key in the same order as getRecordHubState, and a key without a usable rowid,
        // source key or GBID gives SIP-14353.
        if (BackfillUtil.isBackfillNeeded(connectionData)) {
            if (recordKey.getRowid() != null) {
                return backfillUtil.executeBackfillFromBo(tableName, rowidTable, recordKey.getRowid());

            } else if ((recordKey.getSystemName() != null) && ((recordKey.getSourceKey() != null))) {
                return backfillUtil.executeBackfillFromXref(tableName, rowidTable, recordKey.getSourceKey(),
                        getSystemRowid(recordKey.getSystemName()));
            } else if ((recordKey.getSystemName() != null) && ((recordKey.getGBIDs() != null))
                    && recordKey.getGBIDs().size() > 0) {
                return backfillUtil.executeBackfillFromGbid(tableName, rowidTable,
                        getSystemRowid(recordKey.getSystemName()), recordKey.getGBIDs());
            } else {
                throw new SipRuntimeException("SIP-14353", null, null, null);
            }
        }
        return false;
    }
}
