/*
 * Resolves role objects for one database id, caching results in ServerCache under the connection
 * data for that id. Every lookup starts from getAllRoles(orsId), which loads the repository roles
 * once and converts them to Role objects. The lookups by name and by external name scan that list
 * and cache only the roles they find. The per-user variant collects role rowids from the user's
 * ancestors in the user hierarchy, adds role-hierarchy descendants, and keeps only the roles from
 * the full list whose rowid matches. Connection data comes from SAManager's thread-local when its
 * database id matches, and otherwise a new connection is created.
 */
package com.quanotro.sam.common;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.quanotro.sam.Role;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SamUtilsHelper {

  private static final Logger log = Logger.getLogger(SamUtilsHelper.class);


    /**
     * A null name is logged and returns null. A cached role is returned directly; otherwise the
     * full list is scanned and a match is cached. A name with no match is not cached, so each such
     * call scans again and returns null.
     */
    public Role getRoleByName(String orsId, String name)
    {
        String cacheId = "SamUtil.roleByName"; //$NON-NLS-1$

        Role role = null;

        if( name == null )
        {
            log.error("Role name must not be null"); //$NON-NLS-1$

            return( null );
        }

        ConnectionData connectionData = getConnectionData(orsId);

        role = (Role)ServerCache.getServerCache().get(cacheId, connectionData, name);

        if( role == null )
        {
            List list = getAllRoles(orsId);
            Iterator i = list.iterator();

            while( i.hasNext() )
            {
                Role r = (Role)i.next();

                if( name.equals(r.getName()) )
                {
                    ServerCache.getServerCache().put(cacheId, connectionData, name, r);

                    return( r );
                }
            }
        }

        return( role );
    }


    /**
     * Works like getRoleByName but compares getExternalName and uses its own cache id, so the two
     * caches never share entries.
     */
    public Role getRoleByExternalName(String orsId, String externalName)
    {
        String cacheId = "SamUtil.roleByExternalName";

        if( externalName == null )
        {
            log.error("External role name must not be null"); //$NON-NLS-1$

            return( null );
        }

        ConnectionData connectionData = getConnectionData(orsId);

        Role role =
            (Role)ServerCache.getServerCache().get(cacheId, connectionData, externalName);

        if( role == null )
        {
            List list = getAllRoles(orsId);
            Iterator i = list.iterator();

            while( i.hasNext() )
            {
                Role r = (Role)i.next();

                if( externalName.equals(r.getExternalName()) )
                {
                    ServerCache.getServerCache().put(cacheId, connectionData, externalName, r);

                    return( r );
                }
            }
        }

        return( role );
    }

    /**
     * A null orsId gives an empty list. Results keep the order of getAllRoles(orsId), and the
     * break adds each role at most once. For example, user rowids {R1, R3} against roles R1, R2,
     * R3 give [R1, R3]. Each role's rowid must be non-null, because equals is called on it.
     */
    public List<Role> getAllRoles(String orsId, String username)    
    {        
            List<Role> roles = new ArrayList<Role>();        
            if (orsId != null) {
              List userRoles = getUserRoles(orsId,username);
              if (userRoles != null) {
                  List<Role> allRoles = getAllRoles(orsId);
                  for (Role role : allRoles) {
                      for (String userRole : (List<String>)userRoles) {
                          if (role.getRowid().equals(userRole)) {        
                              roles.add(role);
                              break;
                        } 
                        
                      }
                    
                  }
              }
            }
            
            return roles;    
    }
    
  /**
   * Collects the roles assigned to the ancestors found for the user, together with
   * the descendants of each of these roles.
   */
     private List getUserRoles(String orsId, String username) {
         // The HashSet removes roles reached both directly and as a descendant, so the order of
         // the returned list is unspecified.
         HashSet roles = new HashSet();
         List roleList = new ArrayList();
            
         SamUserHierarchyManager SUHM = SamUserHierarchyManager.getInstance();
 
         List ancestors = SUHM.getAncestorsByValue(orsId, username);
         if (ancestors == null) {
           return roleList;
         }
         SamRoleHierarchyManager hrm = SamRoleHierarchyManager.getInstance();
         List<String> intermediateRoles = SamUserRoleManager.getInstance().getRoles(orsId, ancestors);
 
         for (String role : intermediateRoles) {
             roles.add(role);
             // Each directly assigned role is expanded with all of its descendants, so a user
             // holding a parent role also matches every role below it.
             roles.addAll(hrm.getDescendants(orsId, role));
 
         }
         roleList.addAll(roles);
         return roleList;
     }

    /**
     * One fixed cache key per connection holds the whole list. On ReposException an empty list is
     * returned and nothing is cached, so the next call tries the repository again.
     */
    public List<Role> getAllRoles(String orsId)
    {
        String cacheId = "SamUtil.allRoles"; //$NON-NLS-1$
        String cacheKey = "AllRoles"; //$NON-NLS-1$

        ConnectionData connectionData = getConnectionData(orsId);
        List<Role> roles = (List<Role>)ServerCache.getServerCache().get(cacheId, connectionData, cacheKey);
        if( roles == null )
        {
            try
            {
                List<ReposSamRole> samRoles = ReposSamRole.getAllRoles(getConnectionData(orsId));
                roles = new ArrayList<Role>();
                for (ReposSamRole samRole : samRoles) {
                    roles.add(newRole(samRole));
                }
                ServerCache.getServerCache().put(cacheId, connectionData, cacheKey, roles);
            }
            catch(ReposException e)
            {
                log.error("Failed to fetch roles", e); //$NON-NLS-1$

                // Collections.emptyList is immutable, so callers must not add to a list returned
                // from this error path.
                roles = Collections.emptyList();
            }
        }

        return( roles );
    }

    /**
     * The thread's connection data is reused only when its database id equals orsId. A mismatch or
     * a missing value logs an error with a stack trace, and falls back to a new
     * DataSourceConnectionData for orsId.
     */
    private AbstractConnectionData getConnectionData(String orsId) {        
        AbstractConnectionData connectionData = SAManager.getThreadLocalConnectionData();
        if (connectionData != null ) {
            if (connectionData.getDatabaseId().equals(orsId)) {
                return connectionData;
            } else {
                String message =
                    "DatabaseID of connection data returned by SAManager.getThreadLocalConnectionData is " + //$NON-NLS-1$
                    connectionData.getDatabaseId() + " while provided orsId is " + orsId + //$NON-NLS-1$
                    ". Providing stacktrace for convenience:"; //$NON-NLS-1$
                log.error(message, new Exception(message));
            }
        }
        else {
            String message = "SAManager.getThreadLocalConnectionData is null, while provided orsId is " + orsId + ". " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                             "Providing stacktrace for convenience:"; //$NON-NLS-1$
            log.error(message, new Exception(message));
        }
        log.error("Creating default connection with useDBTx=true to database: " + orsId); //$NON-NLS-1$
        return DataSourceConnectionData.createFromDatabaseId(orsId);
    }

    private Role newRole(ReposSamRole samRole)
    {
        // Role takes the repository primary key as its first value, and that is what
        // getAllRoles(orsId, username) compares against the user's role rowids through getRowid.
        Role r = new Role(samRole.getPrimaryKey(), samRole.getName(), samRole.getExternalName());
        
        return( r );
    }
  

}
