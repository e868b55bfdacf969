package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * This class represents a remote package.
 */
public class ReposRemotePackage extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposRemotePackage.class);
	
	/**
	 * Looked up on first use and then reused, so the reflective lookup normally happens only once.
	 */
	private static Method createDqpConnectionDataMethod = null;
    
    
	
	private static final long serialVersionUID = 1;


	/**
	 * Constructs without parameters.
	 */
	public ReposRemotePackage() {
	}

	/**
	 * Constructor which does loading from the repository.
	 */
	public ReposRemotePackage(ReposTableDataObject tableDataObject, ConnectionData connectionData) 
		throws ReposException
	{
		super(tableDataObject, connectionData);
	}
	
	/**
	 * Constructor which doesn't do any loading.
	 */
	public ReposRemotePackage(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	public ReposObject duplicate() {
		// The copy gets duplicated metadata, control state and parent, so it shares none of these
		// objects with this package.
		ReposRemotePackage toCopy=new ReposRemotePackage((ReposTableDataObject)getMetaData().duplicate());
		duplicateControlAdapterState(this,toCopy);
		if (parentTable != null) {
			toCopy.parentTable = (ReposTable)(parentTable.duplicate());
		}
		populateTo(toCopy);
		return toCopy;
	}

	protected void addSystemColumns(final DatabaseType databaseType) throws ReposException {
		// Remote packages do not have system fields.
	}

	/**
	 * Overridden to disable the creation of DDL to create remote packages.  
	 */
	protected boolean generateCreateTableDdl() {
		return false;
	}

	/**
	 * Commits the remote package.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		super.commit(connectionData);
	}

	/**
	 * Deletes the remote package.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {		
		super.delete(connectionData);
	}

	/**
	 * Gets the type of this object.
	 */
	public TableType getType() {
		return TableType.REMOTE_PACKAGE;
	}
	
	
	/**
	 * Clears all the columns for the current remote package
	 */
	public void clearAllColumns() {
		deleteAllColumns();
	}

	public boolean isBound() {
		// A parent row id made only of whitespace counts as unbound.
		return getParentRowId() != null && getParentRowId().trim().length() > 0;
	}


	public Set getBoundColumnParentIds() {
		final Set boundColumns = new HashSet();
		final Iterator iterator = getColumns().iterator();
		while (iterator.hasNext()) {
			final ReposColumn column = (ReposColumn)iterator.next();
			final String parentId = column.getParentColumnId();
			if (parentId != null) {
				// Ids are trimmed so padded values compare equal. The set drops duplicates, and
				// columns without a parent are skipped.
				boundColumns.add(parentId.trim());
			}
		}
		return boundColumns;
	}
	
	/**
	 * Sets the physical name of this object.  Forces the name to upper case
	 * and also uses it as the alias.
	 *
	 * @param physicalName the new physical name of this object
	 */
	public void setPhysicalName(String physicalName) {
		// A null name throws NullPointerException. Table name and alias are always set to the same
		// upper-case value.
		physicalName = physicalName.toUpperCase();
		getMetaData().setTableName(physicalName);
		getMetaData().setAlias(physicalName);		
	}	
	
	/**
	 * Returns true if the name is acceptable - 
	 * not empty
	 */
	public boolean isLegalPhysicalNameForThisTableType(String name) {
		// Only an empty name is rejected; a name made of spaces is accepted, and null throws.
		if(name.length() == 0) {
			return false;
		}
		
		return true;
	}	
	
	public static ReposRemotePackage getPackageByNameParentLoaded(final ConnectionData connectionData, final String packageName) {
		// The cache lookup uses packageName, but the put below uses the table name from the
		// metadata, so a later hit needs the two to match.
		ReposRemotePackage result = (ReposRemotePackage) ServerCache.getServerCache().get("ReposRemotePackage.getPackageByNameParentLoaded", connectionData, packageName);
		if (result != null) {
			return result;
		}
		try {
			ReposTable resultTable = getTableByName(connectionData, packageName);
			
			if(resultTable == null) {
				throw new SipRuntimeException("SIP-17004", (Object) packageName, (Object) null);
			} else if(false == resultTable instanceof ReposRemotePackage) {
				throw new SipRuntimeException("SIP-17005", new String[] {packageName, resultTable.getClass().getName()}, null, null);
			} else {
				result = (ReposRemotePackage) resultTable;
				if (result.getParentRowId() != null) {
					// The parent is loaded only when a parent row id is set, before the package is
					// cached.
					result.loadParentTable(connectionData);
				}
				result = (ReposRemotePackage) ServerCache.getServerCache().put("ReposRemotePackage.getPackageByNameParentLoaded", connectionData, result.getMetaData().getTableName(), result);
			}		
			return result;

		} catch (ReposException e) {
			// Repository failures are wrapped in a runtime exception because this method declares
			// no checked exceptions.
			throw new SipRuntimeException("SIP-17006", packageName, null, e);
		}
	}
	
	public ReposColumn getPrimaryKeyColumn() throws ReposException {
		// get the primary key column for the parent table
		
		//We need the parent to look into children of the parents PK column
		validateHasParent();
		// The parent is validated first because its primary key column is needed next.
		final ReposColumn parentPrimaryKeyColumn = parentTable.getPrimaryKeyColumn();
		
		Iterator columnIterator = getTableColumns().iterator(); 
		
	
		while(columnIterator.hasNext()) {
			ReposColumn column = (ReposColumn) columnIterator.next();
			
			// Because of the nested hierarchies, it's not enough to check to see if "column.getParentColumn() == parentPrimaryKeyColumn".
			// It could be that we've got a grandparent.
			
			if(column.isChildOf(parentPrimaryKeyColumn)) {
				return column;
			}
		}
		
		// Thrown when no column descends from the parent's primary key column.
		throw new ReposException("Unable to determine the primary key column for the package.", log);
	}


	public static List getRemotePackages(ConnectionData connectionData) throws ReposException {
		log.debug("Getting remote packages");
		return ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.REMOTE_PACKAGE));
	}
	

	/**
	 * Gets the DQP internal connection data
	 * 
	 * @param connectionData
	 * @return The DQP connection data
	 */
	public static ConnectionData getDqpConnectionData(ConnectionData connectionData) {
		try {
			if (createDqpConnectionDataMethod == null) {
				// Loaded by name at runtime, so this class has no compile-time dependency on it.
				// Any failure, including a missing class, becomes a runtime exception.
				final Class embeddedUtilsClazz = Class.forName("com.quanotro.am.server.eii.metamatrix.EmbeddedUtils");
				createDqpConnectionDataMethod = embeddedUtilsClazz.getMethod("createDqpConnectionData", new Class[]{ConnectionData.class});
			}  
			// The target is null because the method is static.
			return (ConnectionData)createDqpConnectionDataMethod.invoke(null, new Object[]{connectionData});
		} catch (Exception e) {
			throw SipRuntimeException.createNotExternalized("Error getting DqpConnection", "Error getting DqpConnection", e);
		}
	}

	
	/**
	 * Sets the parent table.
	 */
	public void setParentTable(final ReposTable parentTable) throws ReposException {
		if (parentTable == null) {
		    // A null parent clears both the field and the parent row id directly, without calling
		    // the superclass.
		    this.parentTable = null;
		    getMetaData().setParentRowId(null);
		} else {
		    super.setParentTable(parentTable);
		}
	}

}
