/*
 * Keeps a per-database cache of users and their group memberships for the SAM hierarchy.
 * getInstance creates the single instance and runs initialize on it. initializeForDatabase loads
 * every user as an element keyed by trimmed row id with its name, then every user-to-group link as
 * a pair, and finally records the timestamp it was given. getLastUpdatedTime reads the newest
 * history date across the user and user-group tables, the same kind of value that
 * initializeForDatabase stores per database.
 */
package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.SAManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SamUserHierarchyManager extends SamHierarchyManager {
    private static final Logger log = Logger.getLogger(SamUserHierarchyManager.class);
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.sam.hierarchy.SamUserHierarchyManager");

    private static SamUserHierarchyManager instance = null;

    private SamUserHierarchyManager() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance and initialize it before any
     * caller receives it.
     */
    public static synchronized SamUserHierarchyManager getInstance() {
        if (instance == null) {
            instance = new SamUserHierarchyManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Returns the later of the newest hist_create_date values in c_repar_user and
     * c_repar_user_group. For example, user rows last stamped at T1 and group rows at a later T2
     * yield T2. With both tables empty the single result row carries null, so null is returned.
     */
    @Override
    protected java.sql.Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        java.sql.Timestamp lud = null;
        // A null argument falls back to the connection data bound to the current thread, and the
        // cast below assumes it is an AbstractConnectionData.
        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }

        AbstractConnectionData abstractConnectionData = (AbstractConnectionData)connectionData;
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            st = conn.createStatement();

            String query =
                "select max(hcd) hcd from  (select max(hist_create_date) hcd from c_repar_user union select max(hist_create_date) hcd from c_repar_user_group)";
            if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                // JDBDC drivers require embedded table expressions (even those including one record) to be given an alias
                query += "A";
            }

            rs = st.executeQuery(query);
            if (rs.next()) {
                lud = rs.getTimestamp(1);
            }
            rs.close();
            return lud;
        } catch (DataAccessException e) {
            // Both failure kinds are rethrown unchecked with the original message and cause, under
            // different codes.
            throw new SipRuntimeException("SIP-18010", e.getMessage(), null, e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-18011", e.getMessage(), null, e);
        } finally {
            // The connection is handed back through endDatabaseConnection rather than closed
            // directly. An SQLException while doing so is dropped, so it never replaces the
            // returned value or an exception already in flight.
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(st);
            if (conn != null) {
                try {
                    abstractConnectionData.endDatabaseConnection(conn);
                } catch (SQLException exc) {
                }
            }

        }

    }

    /**
     * Fills the cache for one database: initDBCache runs first, and users are added before
     * relationships. The new timestamp is stored only after both loads succeed, so a failure
     * leaves the previously recorded time in place.
     */
    @Override
    protected void initializeForDatabase(ConnectionData connectionData, java.sql.Timestamp newLastUpdatedTime) {
        try {
            String database = connectionData.getDatabaseId();

            initDBCache(database);

            // load user objects from the users repository
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List userDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_IN_DATABASE);

            // add user to cache.
            Iterator iter = userDataObjects.iterator();
            while (iter.hasNext()) {
                ReposUserInDatabaseDataObject udo = (ReposUserInDatabaseDataObject)iter.next();
                // Row ids are trimmed so the element keys match the trimmed ids used for the
                // relationships below.
                String rowid = udo.getRowId().trim();
                String name = udo.getUserName();
                addElement(database, rowid, name);
            }

            // load relationships
            List userGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_GROUP);

            // add relationship to cache.
            ArrayList relationships = new ArrayList();
            Iterator userGroupIter = userGroupDataObjects.iterator();
            while (userGroupIter.hasNext()) {
                ReposUserGroupDataObject ugdo = (ReposUserGroupDataObject)userGroupIter.next();
                String rowid = ugdo.getUserRowId().trim();
                String rowid_parent = ugdo.getUserGroupRowId().trim();
                // Each pair holds the user row id first and its group's row id second. All pairs
                // are gathered first and then added in a single addRelationships call.
                Pair ancestor_descendant = new Pair(rowid, rowid_parent);
                relationships.add(ancestor_descendant);
            }
            addRelationships(database, relationships);
            lastUpdatedTimes.put(database, newLastUpdatedTime);

            log.info("SAM users cache initialized for " + connectionData.getDatabaseId());

        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", e.getMessage(), null, e);
        }
    }
}
