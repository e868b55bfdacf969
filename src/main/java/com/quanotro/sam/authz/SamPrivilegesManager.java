/*
 * Caches, per database, which roles hold each privilege on each resource, built from every
 * role-privilege row in the repository. Each database id maps to one map per privilege type, and
 * each of those maps a trimmed resource row id to the set of trimmed role row ids granted that
 * privilege. initializeForDatabase fills these maps and records the given update time.
 * getLastUpdatedTime supplies the newest history date of the role-privilege table to the
 * ResourceCache base class. getRoles answers lookups by uniting the role sets of several resource
 * ids, as QuanotroAuthorizationProvider does for a resource and its ancestors.
 */
package com.quanotro.sam.authz;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.ResourceCache;
import com.quanotro.sif.message.PrivilegeType;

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

public class SamPrivilegesManager extends ResourceCache {
    /**
     * Overrides the ResourceCache alarm hook to rebuild the cached privileges through
     * reinitialize.
     */
    @Override
    public void alarm() {
        reinitialize();
    }

    private static final Logger log = Logger.getLogger(SamPrivilegesManager.class);
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.sam.authz."
            + SamPrivilegesManager.class.getSimpleName());
    /**
     * Lazily created singleton, guarded by the class lock in getInstance.
     */
    private static SamPrivilegesManager instance = null;

    /**
     * The first call creates the instance and runs initialize before storing it, so later callers
     * get an initialized cache; synchronized stops two threads from both creating one.
     */
    public static synchronized SamPrivilegesManager getInstance() {
        if (instance == null) {
            instance = new SamPrivilegesManager();
            instance.initialize();
        }
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initDBCache(String database) {
        // Runs only for a database with no map yet, so a later call does not replace grants
        // already cached for it.
        if (this.objectMapCollection.get(database) == null) {
            super.initDBCache(database);
            // Relies on the base initDBCache having stored a HashMap for this database.
            HashMap privilegesDBMap = (HashMap) this.objectMapCollection.get(database);
            // create new privileges maps in the database map
            HashMap createPrivilegeGrants = new HashMap();
            // Adds one empty grant map for each of the seven privilege types, so addPrivilege
            // always finds a map for these types.
            privilegesDBMap.put(PrivilegeType.CREATE, createPrivilegeGrants);

            HashMap updatePrivilegeGrants = new HashMap();
            privilegesDBMap.put(PrivilegeType.UPDATE, updatePrivilegeGrants);

            HashMap readPrivilegeGrants = new HashMap();
            privilegesDBMap.put(PrivilegeType.READ, readPrivilegeGrants);

            HashMap deletePrivilegeGrants = new HashMap();
            privilegesDBMap.put(PrivilegeType.DELETE, deletePrivilegeGrants);

            HashMap designPrivilegeGrants = new HashMap();
            privilegesDBMap.put(PrivilegeType.DESIGN, designPrivilegeGrants);

            HashMap executePrivilegeGrants = new HashMap();
            privilegesDBMap.put(PrivilegeType.EXECUTE, executePrivilegeGrants);

            HashMap mergePrivilegeGrants = new HashMap();
            privilegesDBMap.put(PrivilegeType.MERGE, mergePrivilegeGrants);
        }
    }

    /**
     * Adds roleRowid to the set stored under resourceRowid in the grant map for privilegeType,
     * creating the set on first use. Because it is a set, a repeated row changes nothing. The
     * grant map must already exist, which initDBCache ensures for all seven types.
     */
    @SuppressWarnings("unchecked")
    private void addPrivilege(HashMap privilegeMap, PrivilegeType privilegeType, String resourceRowid,
            String roleRowid) {
        HashMap privilegeGrants = (HashMap) privilegeMap.get(privilegeType);
        Set roleSet = (Set) privilegeGrants.get(resourceRowid);
        if (roleSet == null) {
            roleSet = new HashSet();
            privilegeGrants.put(resourceRowid, roleSet);
        }
        roleSet.add(roleRowid);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initializeForDatabase(ConnectionData connectionData, Timestamp _newLastUpdatedTime)
            throws SipRuntimeException {
        String database = "";
        try {
            database = connectionData.getDatabaseId();
            // The per-type maps must exist before any addPrivilege call below.
            initDBCache(database);
            List rolePrivsDataObjects = ReposSamRolePrivs.getAllRolePrivs(connectionData);
            for (Iterator iter = rolePrivsDataObjects.iterator(); iter.hasNext();) {
                ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) iter.next();
                // Ids are trimmed so that padding in the stored values does not create separate
                // keys.
                String roleRowid = rolePrivs.getSamRoleRowId().trim();
                String resourceRowid = rolePrivs.getSamResourceRowId().trim();
                Boolean createInd = rolePrivs.getPrivilegeCreateInd();
                Boolean updateInd = rolePrivs.getPrivilegeUpdateInd();
                Boolean readInd = rolePrivs.getPrivilegeReadInd();
                Boolean mergeInd = rolePrivs.getPrivilegeMergeInd();
                Boolean deleteInd = rolePrivs.getPrivilegeDeleteInd();
                Boolean designInd = rolePrivs.getPrivilegeDesignInd();
                Boolean executeInd = rolePrivs.getPrivilegeExecuteInd();
                HashMap privilegesDBMap = (HashMap) this.objectMapCollection.get(database);
                // Each true indicator files the role under that privilege. For example, a row with
                // only read and update set adds the role to the READ and UPDATE sets of its
                // resource and nowhere else.
                if (createInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.CREATE, resourceRowid, roleRowid);
                }
                if (updateInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.UPDATE, resourceRowid, roleRowid);
                }
                if (readInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.READ, resourceRowid, roleRowid);
                }
                if (deleteInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.DELETE, resourceRowid, roleRowid);
                }
                if (mergeInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.MERGE, resourceRowid, roleRowid);
                }
                if (executeInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.EXECUTE, resourceRowid, roleRowid);
                }
                if (designInd) {
                    this.addPrivilege(privilegesDBMap, PrivilegeType.DESIGN, resourceRowid, roleRowid);
                }
            }
            // The new time is stored only after every row has loaded, so a failed load leaves the
            // previous time in place.
            lastUpdatedTimes.put(database, _newLastUpdatedTime);
            log.info("SAM privileges cache initialized for " + connectionData.getDatabaseId());
        } catch (ReposException e) {
            // A repository failure is rethrown only when a new time was supplied; with a null time
            // it is swallowed and the cache keeps whatever it already held.
            if (_newLastUpdatedTime != null) {
                throw new SipRuntimeException("SIP-18009", null, null, e);
            }
        }
    }

    @Override
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        Timestamp lud = null;
        // A null argument falls back to the connection bound to the current thread.
        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            st = conn.createStatement();
            // MAX over the history dates returns one row even for an empty table, and in that case
            // the timestamp is null.
            rs = st.executeQuery("select max(hist_create_date) from c_repar_sam_role_privs");
            if (rs.next()) {
                lud = rs.getTimestamp(1);
            }
            rs.close();
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            // An SQL failure here is logged as a possibly outdated schema and reported as
            // SIP-18027 with the database id.
            log.warn("Possible outdated ORS schema - skip further processing for "
                    + connectionData.getDatabaseId());
            throw new SipRuntimeException("SIP-18027", new Object[] { connectionData.getDatabaseId() },
                    null, e);
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(st);
            // The connection is handed back through endDatabaseConnection rather than closed
            // directly, and a failure while doing so is ignored.
            if (conn != null) {
                try {
                    abstractConnectionData.endDatabaseConnection(conn);
                } catch (SQLException exc) {
                    // it's OK to ignore this exception, because we are closing the connection anyway
                }
            }
        }
        return lud;
    }

    /**
     * Unites the role sets granted privilegeType on each listed resource id and returns them as a
     * list in no fixed order. For example, READ grants A->{r1} and B->{r1,r2} give [r1, r2] for
     * ids A and B. Ids with no grants add nothing.
     */
    public List getRoles(String database, List resourceIds, PrivilegeType privilegeType) {
        Set roleSet = new HashSet();
        for (Iterator iter = resourceIds.iterator(); iter.hasNext();) {
            String resourceId = (String) iter.next();
            HashMap privilegesDBMap = (HashMap) this.objectMapCollection.get(database);
            // An uncached database yields null, which QuanotroAuthorizationProvider.getRoles turns
            // into an empty role list and so a denial. With an empty id list the loop never runs,
            // and an empty list is returned instead.
            if (privilegesDBMap == null) {
                return null;
            }
            HashMap privilegeMap = (HashMap) privilegesDBMap.get(privilegeType);
            // A privilege type with no grant map is skipped instead of failing the whole lookup.
            if (privilegeMap == null) {
                continue;
            }
            Set resourceRoleSet = (Set) privilegeMap.get(resourceId);
            if (resourceRoleSet != null) {
                roleSet.addAll(resourceRoleSet);
            }
        }
        return new ArrayList(roleSet);
    }
}
