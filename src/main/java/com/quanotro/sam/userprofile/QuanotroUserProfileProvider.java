/*
 * Builds a UserProfile from a security credential and resolves the user's SAM roles.
 * createUserProfile returns null unless the credential has a username and a password and no
 * payload. It then fills cache settings from application properties and builds a cache key from
 * database id and username. When the credential names a database, getUserRoles takes the hierarchy
 * ancestors of the username, collects their directly assigned roles and adds every descendant of
 * each role, and the resulting role ids are then turned into names. All role lookups use the
 * thread's connection data.
 */
package com.quanotro.sam.userprofile;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileProvider;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class QuanotroUserProfileProvider implements UserProfileProvider {
    /**
     * Shared by every instance. The only entry is CREATE_USER_PROFILE, and getCapabilties returns
     * this list itself.
     */
    private static List capabilities = new ArrayList();
    static {
        capabilities.add("CREATE_USER_PROFILE");
    }

    /**
     * Protected, so code outside this package obtains instances through the factory or a subclass.
     */
    protected QuanotroUserProfileProvider() {
    }

    public UserProfile createUserProfile(SecurityCredential securityCredential) {
        UserProfile up = new UserProfile();

        String userName = securityCredential.getUsername();
        if (userName == null || userName.length() == 0) {
            return null;
        }

        upSetUsername: {
            up.setUsername(userName);
        }

        String password = securityCredential.getPassword();
        if (password == null || password.length() == 0) {
            return null;
        }

        upSetPassword: {
            up.setPassword(password);
        }

        // Credentials carrying a payload are not handled by this provider.
        if (securityCredential.getPayload() != null && securityCredential.getPayload().length > 0) {
            return null;
        }

        upSetCacheable: {
            // Defaults to true when the property is unset.
            boolean cacheable = AppProperties.getInstance().getBooleanProperty(
                "cmx.server.provider.userprofile.cacheable", true);
            up.setCacheable(cacheable);
        }

        // If databaseId is not set, leave cacheKey unique, but set "" as the prefix
        String databaseId = securityCredential.getDatabaseId();
        boolean isDatabaseIdSet = (databaseId == null || databaseId.length() == 0) ? false : true;
        // For databaseId db1 and username u1 the key is db1-u1, and with no databaseId it is -u1.
        String cacheKey = ((isDatabaseIdSet ? databaseId : "") + "-" + securityCredential.getUsername());
        up.setCacheKey(cacheKey);

        upSetExpiration: {
            // Expiration and lifespan both default to 60000 when their properties are unset and
            // are stored as Long values.
            int expiration = AppProperties.getInstance().getIntProperty(
                "cmx.server.provider.userprofile.expiration", 60000);
            up.setExpiration(new Long(expiration));
        }

        upSetLifeSpan: {
            int lifespan = AppProperties.getInstance().getIntProperty(
                "cmx.server.provider.userprofile.lifespan", 60000);
            up.setLifeSpan(new Long(lifespan));
        }

        setRoles: {
            // Roles are resolved only when the credential names a database, but the lookups use
            // the database of the thread's connection data. Without a database id, both role lists
            // are set to empty lists.
            if (isDatabaseIdSet) {
                List roles = getUserRoles(up);
                up.setUserRoles(roles);
                if (roles != null) {
                    SamRoleHierarchyManager roleManager = SamRoleHierarchyManager.getInstance();
                    List roleNames = roleManager.getRoleNames(SAManager.getThreadLocalConnectionData()
                            .getDatabaseId(), roles);
                    up.setUserRoleNames(roleNames);
                }
            } else {
                up.setUserRoles(new ArrayList());
                up.setUserRoleNames(new ArrayList());
            }
        }

        return up;
    }

    /**
     * Returns role row ids, not names. The result is an empty list when the hierarchy has no entry
     * for the username, and otherwise the union of direct and descendant roles without duplicates.
     */
    public List getUserRoles(UserProfile userProfile) {

        HashSet roles = new HashSet();
        List roleList = new ArrayList();

        AbstractConnectionData connectionData = SAManager.getThreadLocalConnectionData();
        try {
            // 1. Convert the given user string value to its internal representation.
            // 2. Get all SAM Roles assigned to the user or any of the user's groups.
            // 3. Get all child SAM Roles recursively from the SAM Roles retrieved on step #2.
            SamUserHierarchyManager hierarchy = SamUserHierarchyManager.getInstance();
            List ancestors = hierarchy.getAncestorsByValue(connectionData.getDatabaseId(), userProfile
                    .getUsername());
            if (ancestors == null) {
                return roleList;
            }
            SamUserRoleManager userRoleManager = SamUserRoleManager.getInstance();
            List intermediateRoles = userRoleManager.getRoles(connectionData.getConnectedDatabaseInfo()
                    .getDatabaseId(), ancestors);
            SamRoleHierarchyManager roleHierarchy = SamRoleHierarchyManager.getInstance();
            // Each directly assigned role is kept together with all of its descendants. For
            // example, a role R1 with child R2 and grandchild R3 contributes R1, R2 and R3.
            for (Iterator iter = intermediateRoles.iterator(); iter.hasNext();) {
                String role = (String)iter.next();
                roles.add(role);
                List expandedRoles = roleHierarchy.getDescendants(connectionData.getDatabaseId(), role);
                roles.addAll(expandedRoles);
            }
        } catch (ReposException e) {
            // Repository failures surface as an unchecked SipRuntimeException with the cause
            // attached.
            throw new SipRuntimeException("SIP-18012", null, null, e);
        }

        roleList.addAll(roles);
        return roleList;
    }

    public List getCapabilties() {
        return capabilities;
    }

    /**
     * True only for CREATE_USER_PROFILE, as long as the shared list keeps its single entry.
     */
    public boolean hasCapability(String capability) {
        return this.getCapabilties().contains(capability);
    }

}
