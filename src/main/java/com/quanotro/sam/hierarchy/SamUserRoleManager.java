/*
 * Caches, for each database, a map from user row id to the set of SAM role row ids assigned
 * directly to that user, read from the role-user relation rows. getInstance builds the single
 * instance and initializes it, and alarm hands off to reinitialize. initializeForDatabase fills
 * the map that initDBCache prepares and then stores the supplied timestamp, while
 * getLastUpdatedTime reads the newest history date of the relation table. getRoles answers lookups
 * from the cached maps, either for one id or merged over a list of ids.
 */
package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.ResourceCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds a cache of all roles assigned to individual users and provide access to the information.
 */
public class SamUserRoleManager extends ResourceCache {
    /**
     * Each alarm delegates to reinitialize, and no other work is done here.
     */
    @Override
    public void alarm() {
        reinitialize();
    }

    private static final Logger log = Logger.getLogger(SamUserRoleManager.class);
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.sam.authz.SamUserRoleManager");

    private static SamUserRoleManager instance = null;

    /**
     * Synchronized so only one instance is ever created, and it is initialized before being
     * returned to any caller.
     */
    public static synchronized SamUserRoleManager getInstance() {
        if (instance == null) {
            instance = new SamUserRoleManager();
            instance.initialize();
        }

        return instance;
    }

    /**
     * Adds one role to a user's set, creating the set on first use. Duplicates collapse, so rows
     * (R1,U1), (R2,U1), (R1,U1) leave U1 mapped to {R1, R2}.
     */
    private void addUserRole(HashMap userRolesMap, String userRowId, String roleRowid) {
        Set userRolesSet = (Set)userRolesMap.get(userRowId);
        if (userRolesSet == null) {
            userRolesSet = new HashSet();
            userRolesMap.put(userRowId, userRolesSet);
        }

        userRolesSet.add(roleRowid);
    }

    /**
     * Loads all role-user relation rows with an all-rows criteria and files each one under its
     * trimmed user row id in the map that initDBCache set up for this database. The timestamp is
     * stored only after every row is added.
     */
    @Override
    protected void initializeForDatabase(ConnectionData connectionData, Timestamp newLastUpdatedTime) throws SipRuntimeException {
        try {
            String database = connectionData.getDatabaseId();
            initDBCache(database);

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List roleUserRelDataObjects =
                dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaAllRows());

            Iterator iter = roleUserRelDataObjects.iterator();
            while (iter.hasNext()) {

                ReposSamRoleUserRelDataObject roleUser = (ReposSamRoleUserRelDataObject)iter.next();
                String roleRowid = roleUser.getSamRoleRowId().trim();
                String userRowid = roleUser.getUserRowId().trim();

                HashMap userRolesMap = (HashMap)objectMapCollection.get(database);
                addUserRole(userRolesMap, userRowid, roleRowid);
            }

            lastUpdatedTimes.put(database, newLastUpdatedTime);

            log.info("SAM user roles cache initialized for " + connectionData.getDatabaseId());

        } catch (DataAccessException e) {
            // the failure is only reported when a last updated time is known
            if (newLastUpdatedTime != null) {
                // When no timestamp is known, the exception is not rethrown, and whatever rows
                // were added before the failure stay in the map.
                throw new SipRuntimeException("SIP-18009", null, null, e);
            }
        }
    }

    /**
     * Returns the newest hist_create_date in c_repar_sam_role_user_rel, or null when the table is
     * empty. A null argument falls back to the thread's connection data.
     */
    @Override
    protected java.sql.Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        java.sql.Timestamp lud = null;

        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData)connectionData;

        try {
            // Tag the connection log with this class
            ConnectionLogger.setThreadLocalContextWord(SamUserRoleManager.class.getName());

            conn = abstractConnectionData.getDatabaseConnection();

            st = conn.createStatement();
            rs = st.executeQuery("select max(hist_create_date) from c_repar_sam_role_user_rel");
            if (rs.next()) {
                lud = rs.getTimestamp(1);
            }
            rs.close();
            return lud;
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            // An SQL error is logged as a sign of an older schema and rethrown with the database
            // id as the message argument.
            log.warn("Possible outdated ORS schema - skip further processing for "+connectionData.getDatabaseId());
            throw new SipRuntimeException("SIP-18027", new Object[] {connectionData.getDatabaseId()}, null, e);
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(st);
            // The connection is returned through endDatabaseConnection, and any failure while
            // doing so is ignored.
            if (conn != null) {
                try {
                    abstractConnectionData.endDatabaseConnection(conn);
                } catch (SQLException exc) {
                }
            }

        }
    }

    /**
     * given a user id, get list of roles
     * 
     * @param database
     * @param userId
     * @return List
     */
    public List getRoles(String database, String userId) {
        ArrayList roleList = new ArrayList();
        HashMap userRolesMap = (HashMap)objectMapCollection.get(database);
        // Null signals that no cache exists for the database, which differs from the empty list
        // returned for a cached database where the user has no roles.
        if (userRolesMap == null) {
            return null;
        }

        Set userRolesSet = (Set)userRolesMap.get(userId);
        if (userRolesSet != null) {
            // Roles are copied into a new list, so callers can modify the result without touching
            // the cached set.
            roleList.addAll(userRolesSet);
        }

        return roleList;
    }

    /**
     * given a list of user ids, get list of roles
     * 
     * @param database
     * @param userIds
     * @return List
     */
    public List getRoles(String database, List userIds) {
        // A set merges roles shared by several users so each role appears once. The order of the
        // resulting list follows the HashSet and is unspecified.
        Set roleSet = new HashSet();

        Iterator iter = userIds.iterator();
        while (iter.hasNext()) {
            String userId = (String)iter.next();
            List roles = getRoles(database, userId);
            // Null results for an uncached database are skipped, so this overload returns an empty
            // list where the single-id overload returns null.
            if (roles != null) {
                roleSet.addAll(roles);
            }
        }

        List roleList = new ArrayList();
        roleList.addAll(roleSet);

        return roleList;
    }
}
