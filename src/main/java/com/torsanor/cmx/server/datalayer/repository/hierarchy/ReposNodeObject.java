/*
 * Wraps one HM node object row and loads, through the private constructor, its base table, its
 * optional key constraint and the list of node types (ReposBoClass) linked to its rowid. The
 * static loaders find the row by node object rowid or by table rowid and throw ReposException
 * "SIP-15203" when none matches. getAllNodeObjects loads every row fully,
 * getNodeObjectsThatHaveNodeTypes inverts them into a map from trimmed node type key to node
 * object, and the two-argument getInstance reads that map. The node type column methods and
 * getEntityTypeRowidByKey rely on the key constraint loaded by loadAssociatedData.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReposNodeObject extends ReposHmObject
{
    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger
    .getLogger( ReposNodeObject.class );
    private ReposHmNodeObjectDataObject nodeObjectDataObject = null; 
    private ReposKeyConstraint nodeTypeConstraint = null;
	/**
	 * Stays null after the public one-argument constructor until loadNodeTypes or setNodeTypes
	 * runs; hasRelationshipTypes, hasNodeType and delete read it without a null check.
	 */
	private List nodeTypes = null;

    public static ReposNodeObject getInstance( ConnectionData connData, String rowidNodeObject )
    throws DataAccessException, ReposException
    {
        DataAccessManager mgr = new DataAccessManager( connData );
        // loadDataObject yields one data object or null, and null is turned into the
        // ReposException below.
        QueryCriteria qry = new QueryCriteriaSimple( "ROWID_NODE_OBJECT", ComparisonOperator.EQUALS, rowidNodeObject );
        ReposHmNodeObjectDataObject nodeObj = (ReposHmNodeObjectDataObject)mgr.loadDataObject( DataObjectType.HM_NODE_OBJECT, qry );
        if ( nodeObj == null )
            throw new ReposException( "SIP-15203", new Object[]{"HM Node Object", rowidNodeObject}, null, null );
        return new ReposNodeObject( connData, nodeObj );
        
    }

    public static ReposNodeObject getInstanceByTableRowid( ConnectionData connData, String rowidTable )
    throws DataAccessException, ReposException
    {
        DataAccessManager mgr = new DataAccessManager( connData );
        // Same lookup as getInstance but matched on ROWID_TABLE, giving the node object for a base
        // table.
        QueryCriteria qry = new QueryCriteriaSimple( "ROWID_TABLE", ComparisonOperator.EQUALS, rowidTable );
        ReposHmNodeObjectDataObject nodeObj = (ReposHmNodeObjectDataObject)mgr.loadDataObject( DataObjectType.HM_NODE_OBJECT, qry );
        if ( nodeObj == null )
            throw new ReposException( "SIP-15203", new Object[]{"HM Node Object", rowidTable}, null, null );
        return new ReposNodeObject( connData, nodeObj );
    }
    
    /**
     * Only wraps the data object; the table, the key constraint and the node types are not loaded
     * here, so callers must call loadAssociatedData or setNodeTypes before using them.
     */
    public ReposNodeObject( ReposHmNodeObjectDataObject nodeObjectDataObject )
    {
        this.nodeObjectDataObject = nodeObjectDataObject;
    }

	private ReposNodeObject( ConnectionData connData, ReposHmNodeObjectDataObject nodeObjectDataObject )
	throws DataAccessException, ReposException
	{
		this(nodeObjectDataObject);
		// The static loaders come through here, so every instance they return has its associated
		// data loaded.
		this.loadAssociatedData( connData );
	}    
	
	public void loadAssociatedData( ConnectionData connData  )
	throws DataAccessException, ReposException
	{
		// The table field is not declared in this class; it is filled from the row's table rowid
		// and later read by compareTo.
		this.table = ReposBaseObject.getBaseObject( connData, this.nodeObjectDataObject.getRowidTable() );
		// The key constraint is optional. Without it nodeTypeConstraint stays null, the package
		// form of getChildNodeTypeColumn gives null, and the other node type column methods and
		// getEntityTypeRowidByKey cannot be used.
		if ( this.nodeObjectDataObject.getRowidKeyConstraint() != null )
		{
		    this.nodeTypeConstraint = ReposKeyConstraint.getConstraint( connData, this.nodeObjectDataObject.getRowidKeyConstraint() );
		    // Done right after the constraint is fetched, before any node type column method reads
		    // its column lists.
		    this.nodeTypeConstraint.loadTablesIntoConstraint( connData );
		}
		this.loadNodeTypes( connData );
	}
	
    public void loadNodeTypes( ConnectionData connData )
    throws DataAccessException
    {
    	// Reloads from the repository by this row's rowid and replaces any list given to
    	// setNodeTypes.
    	this.nodeTypes = ReposBoClass.loadBoClasses( connData, this.nodeObjectDataObject.getRowid() );
    }
    
    public List getNodeTypes()
    {
    	return this.nodeTypes;
    }
    
    boolean hasRelationshipTypes()
    {
        if (this.getNodeTypes().isEmpty())
            return false;
        else
            return true;
    }

    boolean hasNodeType( ReposBoClass nodeType )
    {
        // Membership uses ReposBoClass equality.
        return this.getNodeTypes().contains( nodeType );
    }
    
    @Override
    public boolean isValidPackage( ReposPackage pkg, boolean forPut )
    throws ReposException
    {
        if ( ! super.isValidPackage( pkg, forPut ) )
            return false;
        // Null when the package lacks the child node type column or when no key constraint is
        // loaded, and either case rejects the package.
        ReposColumn col = this.getChildNodeTypeColumn( pkg );
        if ( col == null )
            return false;
        // For a put the column must also be writable; for a get a read-only column is accepted.
        if ( forPut && col.isReadOnly() )
            return false;
        return true;
    }
    
    /**
     * Method to that returns the Rowid (Primary Key) value for this Node Object.
     * 
     * @return String which is the Rowid (Primary Key) value
     */
    public String getPrimaryKey()
    {
        return this.nodeObjectDataObject.getPrimaryKey();
    }

    @Override
    public String toString()
    {
        return "Node Object: Rowid=" + this.getPrimaryKey()
            + ", Table=" + this.nodeObjectDataObject.getRowidTable()
            + ", Key Constraint=" + this.nodeObjectDataObject.getRowidKeyConstraint();
    }
	
    /**
     * Override for equals() -- this compares the primary key values.
     * @param that an Object to compare with
     * @return boolean true if that is an ReposNodeObject and their ROWID values 
     * are the same. 
     */
	@Override
	public boolean equals( Object that )
	{
		if ( that == null || !( that instanceof ReposNodeObject ) )
		{
			return false;
		}
		// Agrees with hashCode, since both use only the primary key.
		return this.nodeObjectDataObject.getPrimaryKey().equals((( ReposNodeObject ) that).getPrimaryKey());
	}

	/**
	 * Override for hashCode().
	 */
	@Override
	public int hashCode()
	{
		return this.getPrimaryKey().hashCode();
	}

	public int compareTo( Object that )
	{
		ReposNodeObject other = ( ReposNodeObject ) that;
		// Orders by table display name, ignoring case, so two node objects on tables with the same
		// display name compare as 0 while equals returns false; any other argument type throws
		// ClassCastException.
		return this.table.getDisplayName().compareToIgnoreCase( other.getTable().getDisplayName() );
	}

	/**
	 * The getReposHmNodeObjectDataObject method returns the ReposHmNodeObjectDataObject 
	 * that is used to access the underlying database
	 * @return ReposHmNodeObjectDataObject that is used to commit Node Objects to the database
	 */
	public ReposHmNodeObjectDataObject getReposHmNodeObjectDataObject()
	{
		return this.nodeObjectDataObject;
	}

    @Override
    public ReposHmBase commit( ConnectionData connData ) throws SipException, RemoteException
    {
        log.debug( "Committing "+this.toString() );
        
        DataAccessManager dam = new DataAccessManager( connData );
        // The write happens first, and then the row is read back by primary key so the held data
        // object matches what the database now stores.
        dam.commit( this.nodeObjectDataObject );
    	
    	ReposHmNodeObjectDataObject dataObj = (ReposHmNodeObjectDataObject)dam.loadDataObject( DataObjectType.HM_NODE_OBJECT,
                    new QueryCriteriaSimple( "ROWID_NODE_OBJECT", ComparisonOperator.EQUALS, nodeObjectDataObject.getPrimaryKey() ) );
    	
    	if (dataObj == null)
    	{
    		throw new DataAccessException( "Unable to load Node Object from the database: "+this.toString() );
    	}

    	// The reloaded object replaces the field, so a data object reference obtained earlier from
    	// getReposHmNodeObjectDataObject no longer belongs to this instance.
    	this.nodeObjectDataObject = dataObj;
    	
        return this;
    }

    @Override
    public void delete( ConnectionData connData ) throws SipException, RemoteException
    {
        log.debug( "Inactivating "+this.toString() );
        // The row is only marked here; it is written after each node type has been deleted through
        // its own delete.
        nodeObjectDataObject.markAsDeleted( );
        
        Iterator itTypes = this.getNodeTypes().iterator();
        while( itTypes.hasNext() )
        {
            ((ReposHmBase)itTypes.next()).delete( connData);
        }        
        DataAccessManager dataAccessManager = new DataAccessManager( connData );
        dataAccessManager.commit( nodeObjectDataObject );
    }    

    public void setNodeTypes( List relationshipTypes )
    {
        this.nodeTypes = relationshipTypes;
    }
    
    public ReposKeyConstraint getNodeTypeConstraint()
    {
        return this.nodeTypeConstraint;
    }
    
    ReposColumn getChildNodeTypeColumn()
    {
        // Uses the first constraint column only, and throws NullPointerException when no key
        // constraint was loaded.
        return this.nodeTypeConstraint.getConstraintColumns().get(0);
    }
    
    ReposColumn getChildNodeTypeColumn( ReposPackage pkg )
    {
        if( pkg != null && this.nodeTypeConstraint != null ){
            // Maps the repository column to the package column whose parent rowid equals that
            // column's primary key.
            return pkg.getColumnByParentRowId( getChildNodeTypeColumn()
                    .getPrimaryKey() );
        }
        return null;
    }


    ReposColumn getParentNodeTypeColumn()
    {
        return this.nodeTypeConstraint.getParentColumns().get(0);
    }
    
	public String getEntityTypeRowidByKey( ReposHmConfig hmConfig, String key )
	{
		// When the parent column is ROWID_OBJECT the key is already a rowid and is returned as
		// given; otherwise the key is treated as a BO class code, so for a key "A" the result is
		// the primary key of hmConfig.getBoClassByCode("A"), or null if no class has that code.
		ReposColumn column = this.nodeTypeConstraint.getParentColumns().get(0);
		boolean usesRowid = column.getPhysicalName().equals( "ROWID_OBJECT" );
		if (usesRowid)
		{
			return key;
		}
		else
		{
			ReposBoClass nodeType = hmConfig.getBoClassByCode( key );
			return nodeType == null ? null : nodeType.getPrimaryKey();
		}
	}

    /**
     * Static method to retrieve all Node Objects in the repository.
     * 
     * @param connData - the ConnectionData object used to connect to the repository
     * @throws DataAccessException - if something went wrong accessing the data source
     * @return List of ReposNodeObject representing the node objects in the repository. 
     * If no nodes objects are found, an empty List is returned. 
     */
    public static List getAllNodeObjects( ConnectionData connData )
        throws DataAccessException, ReposException
    {
    	DataAccessManager dam = new DataAccessManager( connData );
    	// Every row goes through the private constructor, so each one runs its own table,
    	// constraint and node type queries.
    	List relObjects = dam.loadDataObjects( DataObjectType.HM_NODE_OBJECT );

        List resultList = new ArrayList();
    	for (int i = 0; i < relObjects.size(); i++)
    	{
    		resultList.add( new ReposNodeObject( connData, (ReposHmNodeObjectDataObject)relObjects.get(i) ) );
    	}
        return resultList;
    }

    public static Map getNodeObjectsThatHaveNodeTypes( ConnectionData connData )
    throws DataAccessException, ReposException
    {
    	Map result = new HashMap();
    	
    	List allNodeObjects = getAllNodeObjects( connData );
    	for (int index = 0; index < allNodeObjects.size(); index++)
    	{
    		ReposNodeObject curNode = (ReposNodeObject)allNodeObjects.get( index );
    		if (curNode.getNodeTypes().size() > 0)
    		{
    			Iterator typeIt = curNode.getNodeTypes().iterator();
    			while (typeIt.hasNext())
    			{
    				// Keys are trimmed primary keys; when a node type is listed under two node
    				// objects, the one later in the list overwrites the earlier entry.
    				result.put( ((ReposBoClass)typeIt.next()).getPrimaryKey().trim(), curNode );
    			}
    		}
    	}
    	return result;
    }
    
    public static ReposNodeObject getInstance( String rowidNodeType, Map nodeTypeToNodeObject )
    {
    	// Trims the lookup key to match the trimmed map keys; an unknown rowid gives null and a
    	// null rowid throws NullPointerException.
    	return (ReposNodeObject)nodeTypeToNodeObject.get( rowidNodeType.trim() );
    }
}
