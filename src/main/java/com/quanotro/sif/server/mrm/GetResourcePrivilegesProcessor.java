package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.ResourcePrivilege;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesRequest;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MRM request to retrieve the privileges on a given list of resources for the current user.
 *
 */
public class GetResourcePrivilegesProcessor
        extends RequestProcessorAdaptor {

    private static final String API_NAME = "GetResourcePrivileges";
    private static final String OP_NAME = "getResourcePrivileges";
    /**
     * Filled once by the static block at the bottom. A uid whose type has no repository lookup
     * below is valid only if it is one of these.
     */
    private static final Set<String> MISC_UIDS = new HashSet<>();
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.GetResourcePrivileges");


    /**
     * {@inheritDoc}
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        // Callers need only READ on the resource from getRequestedResourceList. The privileges of
        // each uid in the request are looked up later in process.
        return PrivilegeType.READ;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // The request is guarded by the single metadata resource, not by the uids being asked
        // about. Those are checked one by one after validation.
        String uid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
        return getRequestedResourceList(uid);
    }


    /**
     * Utility method to make a SecureResource for the given uid and add it to the list of
     * valid resources.  Denies any uids not found in the database.
     * @param privResponse response object to add to
     * @param uidsInRequest uids the user asked for
     * @param uidsFound uids found in the database
     * @param validResources list to add valid resources to
     */
    private void trackValidResources(GetResourcePrivilegesResponse privResponse, Set<String> uidsInRequest, 
            Set<String> uidsFound, List<SecureResource> validResources) {
        // Each requested uid gets exactly one outcome: a SecureResource queued for the privilege
        // lookup, or an immediate entry in the response. Set iteration order means response order
        // need not match request order.
        for (String uid : uidsInRequest) {
            // See if it's found in repos
            if (uidsFound.contains(uid)) {
                validResources.add(makeSecureResource(uid));
            } else {
                // Uids missing from the repository get a ResourcePrivilege with both flags false
                // and no privilege lookup.
                privResponse.addResourcePrivilege(new ResourcePrivilege(uid, false, false));
            }
        }
    }



    /**
     * Get the list of valid resources from the request.  Also adds the invalid
     * resources to the response so they can be set as not allowed.
     * @param privRequest
     * @param privResponse
     * @return list of resources to get privileges for
     * @throws ReposException
     * @throws DataAccessException
     */
    private List<SecureResource> getValidResources(GetResourcePrivilegesRequest privRequest,
            GetResourcePrivilegesResponse privResponse)
            throws ReposException, DataAccessException {
        List<SecureResource> validResources = new ArrayList<>();
        // Grouping by type allows one batched repository call per type instead of one per uid.
        // Duplicate uids in the request collapse because the values are sets.
        Map<QuanotroObjectType, Set<String>> uids = new HashMap<>();
        // First, separate the request uids out by type so we can verify existence in the db more efficiently
        Iterator resIt = privRequest.getResourceUids().iterator();
        while (resIt.hasNext()) {
            String curUid = (String) resIt.next();
            QuanotroObjectType sipType = QuanotroObjectType.getQuanotroObjectType(curUid);
            Set curUids = uids.get(sipType);
            if (curUids == null) {
                curUids = new HashSet<>();
                uids.put(sipType, curUids);
            }
            curUids.add(curUid);
        }
        // Now see if each existing.  The data needed for each type is checked differently for each type
        for (Map.Entry<QuanotroObjectType, Set<String>> entry : uids.entrySet()) {
            QuanotroObjectType curType = entry.getKey();
            Set<String> curUids = entry.getValue();
            // Columns cannot be checked by uid alone. Their owning table must also exist and be of
            // an allowed type, so they take a separate path.
            if (QuanotroObjectType.COLUMN.equals(curType)) {
                checkColumns(curUids, validResources, privResponse);
            } else if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(curType)) {
                Set<String> uidsFound = ReposSamResource.getResourceDataObjects(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.HM_PROFILE.equals(curType)) {
                Set<String> uidsFound = ReposHmProfile.getHmProfileDataObjects(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.HM_HIERARCHY.equals(curType)) {
                Set<String> uidsFound = ReposHierarchy.getHmHierarchyDataObjects(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.HM_RELATIONSHIP_TYPE.equals(curType)) {
                Set<String> uidsFound = ReposRelationshipType.getHmRelationshipTypeDataObjects(getConnectionData(), curUids)
                        .keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.PACKAGE.equals(curType)) {
                Set<String> uidsFound = ReposTable
                        .getTableDataObjects(getConnectionData(), curUids, curType, TableType.PACKAGE).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.REMOTE_PACKAGE.equals(curType)) {
                Set<String> uidsFound = ReposTable.getTableDataObjects(getConnectionData(), curUids, 
                        QuanotroObjectType.REMOTE_PACKAGE, TableType.REMOTE_PACKAGE).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.DEPENDENT_OBJECT.equals(curType)) {
                Set<String> uidsFound = ReposTable
                        .getTableDataObjects(getConnectionData(), curUids, curType, TableType.DEPENDENT_OBJECT).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.BASE_OBJECT.equals(curType) || QuanotroObjectType.HISTORY.equals(curType)
                    || QuanotroObjectType.XREF.equals(curType) || QuanotroObjectType.RAW.equals(curType)
                    || QuanotroObjectType.XREF_HISTORY.equals(curType)) {
                Set<String> uidsFound = ReposTable
                        .getTableDataObjects(getConnectionData(), curUids, curType, TableType.BASE_OBJECT).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.CLEANSE_FUNCTION.equals(curType)) {
                Set<String> uidsFound = new LibraryAdapter().getCleanseFunctions(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.MAPPING.equals(curType)) {
                Set<String> uidsFound = new MappingAdapter().getMappingDataObjects(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.MATCH_RULE_SET.equals(curType)) {
                Set<String> uidsFound = ReposMatchRuleSet.getMatchRuleSetDataObjects(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            } else if (QuanotroObjectType.SAM_RESOURCE_GROUP.equals(curType)) {
                // Report all resource groups as being valid.
                for (String uid : curUids) {
                    // Resource groups are not looked up in the repository and are never added to
                    // validResources, so they get no privilege set. They are reported with flags
                    // true, false.
                    privResponse.addResourcePrivilege(new ResourcePrivilege(uid, true, false));
                }
            } else {
                // Everything else must be one of the known miscellaneous uids
                trackValidResources(privResponse, curUids, MISC_UIDS, validResources);
            }
        }

        return validResources;
    }
    
    /**
     * Adds columns to validResources only when the column exists and its owning table exists and
     * is a base object or dependent object. Every other column is reported with both flags false.
     */
    private void checkColumns(Set<String> colUids, List<SecureResource> validResources,
            GetResourcePrivilegesResponse privResponse) throws ReposException {
        // Skips all repository work when no column uids were requested.
        if (colUids.isEmpty()) {
            return;
        }
        List<ReposColumn> foundCols = new ArrayList<>();
        Set<String> tableIds = new HashSet<>();
        // First, find the columns and get the row id for their table so we can make a giant query below
        // to see if the column is in a valid table (base or dependent object).
        Iterator<String> colIt = colUids.iterator();
        while (colIt.hasNext()) {
            String colUid = colIt.next();
            // Columns are fetched one query per uid. Their owning tables are then fetched together
            // in a single query below.
            ReposColumn col = ReposColumn.getColumnByUid(getConnectionData(), colUid);
            if (col != null) {
                foundCols.add(col);
                // The row id is trimmed here and again at the map lookup below, so the collected
                // ids and the lookup keys take the same form.
                tableIds.add(col.getMetaData().getOwningTableRowId().trim());
            } else {
                privResponse.addResourcePrivilege(new ResourcePrivilege(colUid, false, false));
            }
        }
        // One IN query covers all distinct owning tables. Several columns of the same table add
        // only one id to the set.
        QueryCriteriaSimple qc = new QueryCriteriaSimple(new InComparison("ROWID_TABLE", tableIds, true));
        List tables = ReposTable.getTables(getConnectionData(), qc);
        Map tableMap = ReposUtil.convertReposObjectListToMap(tables);
        Iterator<ReposColumn> colIt1 = foundCols.iterator();
        while (colIt1.hasNext()) {
            ReposColumn col = colIt1.next();
            ReposTable table = (ReposTable) tableMap.get(col.getMetaData().getOwningTableRowId().trim());
            if (table == null) {
                // Owning table not found
                privResponse.addResourcePrivilege(new ResourcePrivilege(col.getQuanotroUid(), false, false));
            } else {
                // Found a column - check whether it is in a base table or dependent object.
                TableType type = table.getType();
                // Columns of any other table type, such as packages, are denied even though the
                // column exists.
                if (TableType.BASE_OBJECT.equals(type) || TableType.DEPENDENT_OBJECT.equals(type)) {
                    SecureResource sr = makeSecureResource(col.getQuanotroUid());
                    // Columns are the only resources in this class given an owner uid before the
                    // privilege lookup.
                    sr.setOwnerUid(getOwnerUid(col.getQuanotroUid()));
                    validResources.add(sr);
                } else {
                    privResponse.addResourcePrivilege(new ResourcePrivilege(col.getQuanotroUid(), false, false));
                }
            }
        }
    }
    
    
    /**
     * Gets the UserProfile for checking privileges.<br>
     * 
     * @param privRequest - the request object
     * @return A UserProfile corresponding to a role, user or current user; null for administrators
     * @throws SipRuntimeException if the user or role cannot be found
     */
    private UserProfile getUserProfile(GetResourcePrivilegesRequest privRequest)
            throws ReposException {
        // Precedence: an explicit role name wins, then an explicit user name, then the caller's
        // own identity.
        if (privRequest.getRoleNameForPrivileges() != null) {
            // Get the SamRole obj based on the role name in the request
            ReposSamRole role = ReposSamRole.getSamRoleByName(getConnectionData(), privRequest.getRoleNameForPrivileges());

            if (role == null) {
                throw new SipRuntimeException("SIP-14311", privRequest.getRoleNameForPrivileges(), null);
            }

            // Create a temporary user profile
            SecurityCredential sc = new SecurityCredential();
            // Builds a throwaway profile that only carries the role list. Both username and
            // password embed the current time in milliseconds.
            sc.setUsername("temp_user_" + System.currentTimeMillis());
            sc.setPassword("temp_pass_" + System.currentTimeMillis());
            UserProfile up = SAManager.getInstance().createUserProfile(sc);

            // Add the role in question to this set, then add all of its descendants
            List<String> roleIds = new ArrayList<>();
            List<String> roleNames = new ArrayList<>();
            // The role itself comes first, then its descendants. Ids and names are kept in
            // parallel lists.
            roleIds.add(role.getPrimaryKey());
            roleNames.add(role.getName());
            String dbId = getConnectionData().getDatabaseId();
            SamRoleHierarchyManager roleMgr = SamRoleHierarchyManager.getInstance();
            List tempRoleIds = roleMgr.getDescendants(dbId, role.getPrimaryKey());
            // A null result from getDescendants leaves the profile with just the named role.
            if (tempRoleIds != null) {
                roleIds.addAll(tempRoleIds);
                roleNames.addAll(roleMgr.getRoleNames(dbId, tempRoleIds));
            }
            up.setUserRoles(roleIds);
            up.setUserRoleNames(roleNames);
            return up;
        } else if (privRequest.getUserNameForPrivileges() != null) {

            // Get the user obj based on the user name in the request
            ReposUser user = ReposUser.getUser(privRequest.getUserNameForPrivileges(), getConnectionData().isUseDBTx());

            if (user == null) {
                throw new SipRuntimeException("SIP-14310", privRequest.getUserNameForPrivileges(), null);
            }
            // A null return means administrator; fillResponse then grants every privilege without
            // a lookup.
            if (user.isAdministrator()) {
                return null;
            }

            // Build the user profile from the user's credentials
            SecurityCredential sc = new SecurityCredential();
            sc.setUsername(user.getUserName());
            sc.setPassword(user.getPassword());
            // Only this path sets a database id on the credential; the temporary role profile
            // above does not.
            sc.setDatabaseId(getConnectionData().getDatabaseId());

            return SAManager.getInstance().createUserProfile(sc);
        } else { // use current user
        	// Same null convention as above: an administrator caller gets no profile and therefore
        	// all privileges.
        	if (isAdminUser())
        	    return null;
        	else
        	    return getUserProfile();
        }
    }

    /**
     * Fill in the response message
     * @param privResponse
     * @param validResources
     * @param privs
     */
    @SuppressWarnings("unchecked")
    private void fillResponse(GetResourcePrivilegesResponse privResponse, List<SecureResource> validResources, Map privs) {
        // Built lazily on the first resource and reused. Each response entry gets its own copy, so
        // changing one entry's set leaves the others untouched.
        Set adminPrivs = null;
        // Set up permissions
        Iterator resIt = validResources.iterator();
        while (resIt.hasNext()) {
            SecureResource res = (SecureResource) resIt.next();
            // The response reports the object uid, converted from the SecureResource uid. The
            // privs map is keyed by the SecureResource uid instead.
            ResourcePrivilege priv = new ResourcePrivilege(SAManager.SamUtilities.getQuanotroObjectUid(res.getResourceUid()), false, true);
            if (privs == null) {
                // Admin users don't have explicit privileges.  Set an "all" group.
                if (adminPrivs == null) {
                    adminPrivs = new HashSet<>();
                    // Administrators get these six privileges on every valid resource.
                    adminPrivs.add(PrivilegeType.READ.toString());
                    adminPrivs.add(PrivilegeType.CREATE.toString());
                    adminPrivs.add(PrivilegeType.UPDATE.toString());
                    adminPrivs.add(PrivilegeType.DELETE.toString());
                    adminPrivs.add(PrivilegeType.MERGE.toString());
                    adminPrivs.add(PrivilegeType.EXECUTE.toString());
                }
                priv.setPrivileges(new HashSet<>(adminPrivs));
            } else {
                Collection pTypes = (Collection) privs.get(res.getResourceUid());
                // A null or empty privilege collection is reported as resource not found rather
                // than as an empty grant.
                if (pTypes != null && !pTypes.isEmpty()) {
                    priv.setPrivileges(new HashSet<>(pTypes));
                } else {
                    // Couldn't find it - we'll report it as being not found.
                    priv.setResourceFound(false);
                }
            }
            privResponse.addResourcePrivilege(priv);
        }
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        GetResourcePrivilegesRequest privRequest = null;

        if (request instanceof GetResourcePrivilegesRequest) {
            privRequest = (GetResourcePrivilegesRequest) request;
            // Validate the request message
            privRequest.validate();

            GetResourcePrivilegesResponse privResponse = new GetResourcePrivilegesResponse();

            try {
                // Verify each resource exists and is of a supported type.
                List<SecureResource> validResources = getValidResources(privRequest, privResponse);
                perfLog.debugLapTime("Validate Input");
                perfLog.start();
                // Get user's profile to use for checking privileges
                UserProfile uProfile = getUserProfile(privRequest);
                if (uProfile == null) {
                    // admin - set all privileges
                    fillResponse(privResponse, validResources, null);
                } else {
                    // Get privileges for each valid resource
                    Map privs = SAManager.SamUtilities.getUserResources(uProfile, validResources, null, true);
                    fillResponse(privResponse, validResources, privs);
                }
            } catch (ReposException ex) {
                // Repository errors are rethrown as runtime exceptions with the API name appended
                // to the main message.
                throw SipRuntimeException.createAlreadyExternalized(ex.getErrorCode(),
                        ex.getMainMessage() + " for " + API_NAME, SipRuntimeException.getAllMessages(ex), ex);
            } catch (DataAccessException ex) {
                throw SipRuntimeException.createAlreadyExternalized(ex.getErrorCode(),
                        ex.getMainMessage() + " for " + API_NAME, SipRuntimeException.getAllMessages(ex), ex);
            }

            privResponse.setMessage(API_NAME + " successful");
            perfLog.debugLapTime("Get Privileges");
            perfLog.debugTotalTime();
            return privResponse;
        }

        // Any request of another type is rejected with SIP-14123.
        throw new SipRuntimeException("SIP-14123", API_NAME, null);
    }
    
    /**
     * Used internally to register this request with the web service. Any requests registered in this method should
     * exist within the process method.
     *
     * @return request registration
     */
    public static RequestRegistration createRequestRegistration(){
        return new RequestRegistration(API_NAME, OP_NAME,
                GetResourcePrivilegesRequest.class, GetResourcePrivilegesResponse.class,
                GetResourcePrivilegesProcessor.class, 1);
    }

    static {
        // Each miscellaneous uid is built from its own type's name, giving one fixed uid per type.
        MISC_UIDS.add(QuanotroObjectType.AUDIT_TABLE.makeUid(QuanotroObjectType.AUDIT_TABLE.getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.BATCH_GROUP.makeUid(QuanotroObjectType.BATCH_GROUP.getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid(QuanotroObjectType.SAM_RESOURCE_METADATA
                .getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.METADATA_MANAGER.makeUid(QuanotroObjectType.METADATA_MANAGER.getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.USER.makeUid(QuanotroObjectType.USER.getTypeName()));
    }
}
