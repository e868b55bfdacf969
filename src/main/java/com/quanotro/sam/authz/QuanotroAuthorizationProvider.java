package com.quanotro.sam.authz;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.hierarchy.SamResourceHierarchyManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * The <code>QuanotroAuthorizationProvider</code> determine the privileges of a particular user based on the roles
 * assigned to them and their access to a particular resource. Specifically, the provider determines whether a user will
 * be allowed access to a particular resource based on the following logic:
 * <p>
 * Given resource R, user U, and privilege P, does U have privileges on R?
 * <p>
 * 1. Levy all the roles that the user U has, and
 * 2. Levy all roles that have any access to (resource R, privilege P), and
 * 3. If the intersection of 1) and 2) is empty, deny access, otherwise grant access.
 *
 */
public class QuanotroAuthorizationProvider implements AuthorizationProvider {

    private static List capabilities = new ArrayList();
    
    static {
        capabilities.add("VALIDATE_IDENTITY");
    }
    
    /**
     * Protected, default only
     */
    protected QuanotroAuthorizationProvider() {
    }

    /**
     * Determines if access is allowed based upon the provided resources, a privilege type, and the user's profile. Will
     * use the Connection associated with the current thread.
     * @param resourceList the List of resources
     * @param privilegeType the privilege type identifier
     * @param userProfile the user's profile
     * @return a Map of resource uid to the access permitted flag
     */
    @SuppressWarnings("unchecked")
    public Map isAccessAllowed(List resourceList, String privilegeType, UserProfile userProfile) {
        try {
            AbstractConnectionData connectionData = SAManager.getThreadLocalConnectionData();
            Map decisionMap = new HashMap();
            for (Iterator it = resourceList.iterator(); it.hasNext();) {
                SecureResource resource = (SecureResource) it.next();
                String resourceUid = resource.getResourceUid();
                try {
                    List roles = this.getRoles(connectionData, resource, privilegeType);
                    if (roles != null) {
                        // Not null roles means privileges are cached for the database
                        List matchedRoles = this.matchRoles(roles, userProfile);
                        if (!matchedRoles.isEmpty()) {
                            // allows access
                            decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));
                        }
                        else {
                            // denies access
                            decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, false));
                        }
                    }
                    else {
                        decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));
                    }
                }
                catch (AuthorizationException e) {
                    // Unknown or private resource - denies access
                    decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, false, true));
                }
            }
            return decisionMap;
        }
        catch (ReposException e) {
            throw new SipRuntimeException("SIP-18022", null, null, e);
        }
        catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18022", null, null, e);
        }
    }

    /**
     * Get the global resource uid for the object type of the given uid.
     * @param resourceUid uid of the resource
     * @return the global uid for the resource's object type
     */
    private String getGlobalResourceUid(String resourceUid) {
        final QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(resourceUid);
        String globalResourceUid = objectType.makeUid("*");
        return globalResourceUid;
    }

    /**
     * Returns a list of ancestors for use in determining authorization decisions.
     * @param databaseId the databaseId containing the resource
     * @param resource the SecureResource for which privileges will be retrieved.
     * @return a List of resource IDs that either exactly match or contain the
     *         input SecureResource's identifier, including those of the global resource.
     * @throws AuthorizationException if the resource is unknown or private
     */
    protected List getResourceAncestors(String databaseId, SecureResource resource)
    throws AuthorizationException {
        // Obtain all the ancestors of the resource from the resource hierarchy
        String quanotroObjectUid = SAManager.SamUtilities.getQuanotroObjectUid(resource.getResourceUid());
        final QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
        SamResourceHierarchyManager hierarchyManager = SamResourceHierarchyManager.getInstance();
        List ancestors = hierarchyManager.getAncestorsByValue(databaseId, quanotroObjectUid);
        if (ancestors == null) {
            throw new AuthorizationException();
        }
        // Verify the matched resource is not private
        Pair resourceInfo = (Pair) hierarchyManager.getElementByValue(databaseId, quanotroObjectUid);
        SamResourceHierarchyManager.ResourceHierarchyElement resourceElement =
                (SamResourceHierarchyManager.ResourceHierarchyElement) resourceInfo.getObject2();
        if (resourceElement.getStatus().equalsIgnoreCase("private")) {
            throw new AuthorizationException();
        }

        // If the object type is a column
        if (objectType.equals(QuanotroObjectType.COLUMN)) {
            // Use the global uid of the owner's object
            quanotroObjectUid = SAManager.SamUtilities.getQuanotroObjectUid(resource.getOwnerUid());
            quanotroObjectUid = this.getGlobalResourceUid(quanotroObjectUid);
            List globalAncestors = hierarchyManager.getAncestorsByValue(databaseId, quanotroObjectUid);
            if (globalAncestors != null) {
                ancestors.addAll(globalAncestors);
            }
        }
        else {
            // Eliminate duplicates
            HashSet ancestorsSet = new HashSet(ancestors);
            quanotroObjectUid = this.getGlobalResourceUid(quanotroObjectUid);
            List globalAncestors = hierarchyManager.getAncestorsByValue(databaseId, quanotroObjectUid);
            if (globalAncestors != null) {
                ancestorsSet.addAll(globalAncestors);
            }
            ancestors = new ArrayList(ancestorsSet);
        }
        return ancestors;
    }

    /**
     * Given a resource and its privilege, return the roles (if any) that have this resource/privilege
     * combination or are in the hierarchy
     * @param connectionData the database connection data
     * @param resource the resource of interest
     * @param privilegeType the privilege of interest
     * @return a List of SAMRole ids that have the resource/privilege combination
     * @throws ReposException
     * @throws DataAccessException
     */
    protected List getRoles(AbstractConnectionData connectionData, SecureResource resource, String privilegeType)
            throws ReposException, DataAccessException, AuthorizationException {
        String resourceUid = resource.getResourceUid();
        SamPrivilegesManager privilegesManager = SamPrivilegesManager.getInstance();
        List ancestors = this.getResourceAncestors(connectionData.getDatabaseId(), resource);
        HashSet roles = new HashSet();
        List roleList = new ArrayList();
        try {
            // Get a list of roles that have the resource/privilege combination
            List intermediateRoles = privilegesManager.getRoles(connectionData.getDatabaseId(), ancestors,
                    PrivilegeType.valueOf(privilegeType));
            // Also get all the roles that are in the role hierarchy
            SamRoleHierarchyManager roleHierarchy = SamRoleHierarchyManager.getInstance();

            if (intermediateRoles != null) {
                for (Iterator iter = intermediateRoles.iterator(); iter.hasNext();) {
                    String role = (String) iter.next();
                    roles.add(role);
                    // Add all the ancestors of the role
                    List expandedRoles = roleHierarchy.getAncestors(connectionData.getDatabaseId(), role);
                    roles.addAll(expandedRoles);
                }
                // Add all the roles nicely into a list
                roleList.addAll(roles);
            }
        }
        catch (Exception e) {
            throw new SipRuntimeException("SIP-18023", new String[] { privilegeType, resourceUid,
                    e.getMessage() }, null, e);
        }
        return roleList;
    }

    /**
     * Look for matched roles given a list of roles and user profile
     * @param roles the roles that have the resource/privilege combination
     * @param userProfile the corresponding user profile
     * @return the matched roles
     */
    protected List matchRoles(List roles, UserProfile userProfile) {
        // Return the roles that match between the input roles and those assigned to the userProfile
        ArrayList matchedRoles = new ArrayList();
        if (roles != null) {
            HashSet userRolesSet = new HashSet();
            List userRoles = userProfile.getUserRoles();
            userRolesSet.addAll(userRoles);
            for (Iterator iter = roles.iterator(); iter.hasNext();) {
                String roleId = (String) iter.next();
                if (userRolesSet.contains(roleId)) {
                    matchedRoles.add(roleId);
                }
            }
        }
        return matchedRoles;
    }


    static class AuthorizationException extends Exception {
        public AuthorizationException() {
        }
    }

    public List getCapabilties() {
        return capabilities;
    }

    public boolean hasCapability(String capability) {
        return getCapabilties().contains(capability);
    }

}
