/*
 * Builds and serves a per-database cache of resources and their group memberships, where each
 * resource carries a status and type alongside its key and name. A single shared instance is
 * created and initialized lazily. getLastUpdatedTime reports the newest history timestamp across
 * the resource and resource group tables, and initializeForDatabase reloads one database's cache
 * and then records that timestamp. Loading first registers every resource under its trimmed
 * primary key, then passes membership pairs to the inherited relationship builder, which links the
 * pairs and expands the ancestor and descendant lists.
 */
package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SamResourceHierarchyManager extends SamHierarchyManager {

	// wrapper for additional attributes for the hierarchy element, in this case it is 
	// status and type.
    public static class ResourceHierarchyElement extends HierarchyElement {
    	protected String status;
    	protected QuanotroObjectType type;

    	public ResourceHierarchyElement(Object key, Object value, String status, QuanotroObjectType type) {
    		super(key, value);
    		this.status = status;
    		this.type = type;
    	}
    	
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public QuanotroObjectType getType() {
			return type;
		}

		public void setType(QuanotroObjectType type) {
			this.type = type;
		}
	}
	
    private static final Logger log = Logger.getLogger( SamResourceHierarchyManager.class );
    private static final Logger perfLog = Logger.getLogger( "quanotro.performance.sam.hierarchy.SamResourceHierarchyManager" );

    // there is only one instance ever
    private static SamResourceHierarchyManager instance = null;

    /**
     * Synchronized, so only one instance is created and initialized; other callers wait until
     * initialize returns.
     */
    public static synchronized SamResourceHierarchyManager getInstance()
	{   if ( instance == null )
		{   instance = new SamResourceHierarchyManager();
            instance.initialize( );
		}
		return instance;
	}

    /**
     * Returns the latest hist_create_date across both resource tables, or null when no row comes
     * back, and uses the thread's connection data when the argument is null. A DataAccessException
     * becomes SIP-18010, and an SQLException is logged and rethrown as SIP-18027 with the database
     * id.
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
					" (select max(hist_create_date) hcd from c_repar_sam_resource union select max(hist_create_date) hcd from c_repar_sam_resource_group)";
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
			// Runs before any element is added, because addElement returns without storing
			// anything when the database's maps are absent.
			initDBCache( database );
			
			List resourceDataObjects = ReposSamResource.getAllResources( connectionData );
			Iterator resourceIter = resourceDataObjects.iterator();
			while( resourceIter.hasNext() ) {
				ReposSamResource resource = (ReposSamResource) resourceIter.next();
				String rowid = resource.getPrimaryKey().trim();
				String name = resource.getUid();
				String status = resource.getStatus();
				QuanotroObjectType type = QuanotroObjectType.valueOf( resource.getType() );

				addElement( database, rowid, name, status, type);
			}

			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			List resourceGroupDataObjects = dataAccessManager.loadDataObjects( DataObjectType.SAM_RESOURCE_GROUP );
			ArrayList relationships = new ArrayList();
			Iterator groupIter = resourceGroupDataObjects.iterator();
			while( groupIter.hasNext() ){
				ReposSamResourceGroupDataObject rgdo = (ReposSamResourceGroupDataObject) groupIter.next();
				String rowid = rgdo.getSamResourceRowId().trim();
				String rowid_parent = rgdo.getSamResourceGroupRowId().trim();
				// The first object is the member and the second is its group, and addRelationships
				// reads them as descendant and ancestor. A row linking resource R to group G
				// therefore puts G among R's ancestors.
				Pair ancestor_descendant = new Pair( rowid, rowid_parent);
				relationships.add( ancestor_descendant );
			}
			addRelationships( database, relationships);
			
			// Reached only after every load step succeeds; a failed load does not update the
			// timestamp here.
			lastUpdatedTimes.put( database, newLastUpdatedTime );
			log.info("SAM resources cache initialized for " + connectionData.getDatabaseId());
		} catch ( DataAccessException e) {
			throw new SipRuntimeException( "SIP-18010", null, null, e);
		} catch (ReposException e) {
			// If the cause's cause is an SQLException with vendor code 17006, the method logs a
			// possible outdated schema and returns without recording a timestamp.
			if ( e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLException ) {
				SQLException sqle = (SQLException) e.getCause().getCause();
				if (sqle.getErrorCode() == 17006) {
					log.warn("Possible outdated ORS schema - skip further processing for " + connectionData.getDatabaseId());
					return;
				}
			}

			// Other repository failures are rethrown as SIP-18009 only when a timestamp was
			// supplied; otherwise the exception is dropped and the elements added so far stay
			// cached.
			if ( newLastUpdatedTime != null ) {
				throw new SipRuntimeException( "SIP-18009", null, null, e );
			}
		} 
	}
	
	/**
	 * Works like the inherited addElement but stores a ResourceHierarchyElement. An equal key
	 * replaces the earlier element, and names that differ only in case share one reverse-map slot,
	 * where the last one added wins: "Admin" then "ADMIN" leaves only the second reachable by
	 * value.
	 */
	protected void addElement( String database, Object key, Object value, String status, QuanotroObjectType type){
		
		 HierarchyElement element = new ResourceHierarchyElement( key, value, status, type);
		 HashMap objectMap = (HashMap)objectMapCollection.get( database );  
		 if ( objectMap == null) { return;}
		 HashMap reverseObjectMap = (HashMap)reverseObjectMapCollection.get( database );
		 if ( reverseObjectMap == null) { return;}
		 objectMap.put( key, element);
		 // the reverse map is assumed to be case-insensitive.
		 reverseObjectMap.put( value.toString().toLowerCase(), element ); 
	}

	
}
