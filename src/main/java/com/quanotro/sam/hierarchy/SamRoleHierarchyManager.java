/*
 * Builds and serves a per-database cache of roles and their group memberships, keyed by trimmed
 * role primary key with the role name as the value. A single shared instance is created and
 * initialized lazily. getLastUpdatedTime reports the newest history timestamp across the role and
 * role group tables, and initializeForDatabase reloads one database's cache and then records that
 * timestamp. getRoleNames maps role ids back to names through the cached elements.
 */
package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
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

public class SamRoleHierarchyManager extends SamHierarchyManager {

    private static final Logger log = Logger.getLogger( SamRoleHierarchyManager.class );

    // there is only one instance ever
    private static SamRoleHierarchyManager instance = null;

    /**
     * Synchronized, so only one instance is created and initialized; other callers wait until
     * initialize returns.
     */
    public static synchronized SamRoleHierarchyManager getInstance()
	{   if ( instance == null )
		{   instance = new SamRoleHierarchyManager();
            instance.initialize();
		}
		return instance;
	}
    
    /**
     * Returns list of role names for given role IDs.
     * 
     * @param dbId String
     * @param roleIds List of role ID strings
     * @return List of role names
     */
    public List getRoleNames(String dbId, List roleIds)
    {
        // A null or empty id list yields a new empty list, never null.
        List roleNames = new ArrayList();
        if (roleIds == null || roleIds.isEmpty()) {
            return roleNames;
        }
        Iterator iter = roleIds.iterator();
        while( iter.hasNext() ){
            String roleId = (String)iter.next();       
            // getElement returns null while the database is not loaded, and otherwise a pair whose
            // second object is null for an unknown id. So every id must already be cached for
            // dbId. Names come back in the same order as the ids.
            Pair roleInfo = (Pair)getElement( dbId, roleId );
            HierarchyElement roleElement = 
                (HierarchyElement)roleInfo.getObject2();
            roleNames.add(roleElement.getValue());
        }
        return roleNames;
    }     
    
    /**
     * Returns the latest hist_create_date across the role and role group tables, or null if no row
     * comes back. A null argument falls back to the thread's connection data.
     */
    protected Timestamp getLastUpdatedTime( ConnectionData connectionData ) {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		Timestamp lud = null;
		if ( connectionData == null ) {
			connectionData = SAManager.getThreadLocalConnectionData();
		}
		AbstractConnectionData abstractConnectionData = (AbstractConnectionData)connectionData;
		try {
			conn = abstractConnectionData.getDatabaseConnection();
			st = conn.createStatement();		
			String query = "select max(hcd) hcd from " +
					" (select max(hist_create_date) hcd from c_repar_sam_role union select max(hist_create_date) hcd from c_repar_sam_role_group)";
			// On databases other than Oracle, the alias A is appended to the derived table.
			if ( ! connectionData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) ) {
				query = query + "A";
			}
			rs = st.executeQuery(query);
			if ( rs.next() ) {
				lud = rs.getTimestamp( 1 );
			}				
			rs.close();
			return lud;
		} catch ( DataAccessException e) {
			throw new SipRuntimeException( "SIP-18010" , null, null, e);
		} catch (SQLException e) {
			log.warn("Possible outdated ORS schema - skip further processing for " + connectionData.getDatabaseId());
			throw new SipRuntimeException( "SIP-18027" , new Object[] {connectionData.getDatabaseId()}, null, e);
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(st);
			// The connection is handed back through endDatabaseConnection even after a failure,
			// and an SQLException from that call is ignored.
			if (conn != null) { 
				try {
					abstractConnectionData.endDatabaseConnection(conn);
				} catch (SQLException exc) {
					// do nothing
				}
			}
		}
	}
	
	protected void initializeForDatabase(ConnectionData connectionData, Timestamp newLastUpdatedTime) {
		try {
			String database = connectionData.getDatabaseId();
			initDBCache( database );
			List roleDataObjects = ReposSamRole.getAllRoles( connectionData );
			Iterator roleIter = roleDataObjects.iterator();
			while( roleIter.hasNext() ) {
				ReposSamRole role = (ReposSamRole) roleIter.next();
				String rowid = role.getPrimaryKey().trim();
				String name = role.getName();
				addElement( database, rowid, name);
			}
			
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			List roleGroupDataObjects = dataAccessManager.loadDataObjects( DataObjectType.SAM_ROLE_GROUP );
			ArrayList relationships = new ArrayList();
			Iterator groupIter = roleGroupDataObjects.iterator();
			while( groupIter.hasNext() ){
				ReposSamRoleGroupDataObject rgdo = (ReposSamRoleGroupDataObject) groupIter.next();
				String rowid = rgdo.getSamRoleRowId().trim();
				String rowid_parent = rgdo.getSamRoleGroupRowId().trim();
				// The first object is the member role and the second is its group, and
				// addRelationships reads them as descendant and ancestor. A row linking role R to
				// group G therefore puts G among R's ancestors.
				Pair ancestor_descendant = new Pair( rowid, rowid_parent);
				relationships.add( ancestor_descendant );
			}
			addRelationships( database, relationships);
			// Reached only if the role and group loads both succeeded.
			lastUpdatedTimes.put( database, newLastUpdatedTime );
			log.info("SAM roles cache initialized for " + connectionData.getDatabaseId());
		} catch ( DataAccessException e) {
			throw new SipRuntimeException( "SIP-18010", null, null, e);
		} catch (ReposException e) {
			// No SQL error code is checked here. A repository failure is rethrown as SIP-18009
			// only when a timestamp was given; otherwise it is dropped and whatever was added so
			// far stays cached.
			if ( newLastUpdatedTime != null ) {
				throw new SipRuntimeException( "SIP-18009", null, null, e );
			}
		} 
	}
}
