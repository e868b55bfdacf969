package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmNodeTypesForNodeObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaNodeTypeRowidNotIn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmEntityType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Container for a Hierarchy Manager entity type (BO class). The entities of the type are the
 * records of the node object's base object whose node type column holds this type.
 */
public class ReposBoClass extends ReposHmClass
{
   private static final long serialVersionUID = 1L;

   private static final Logger log = Logger.getLogger( ReposBoClass.class );

   private static final String PKG_RBO_ENTITY_TYPE = "PKG_RBO_ENTITY_TYPE";

   private ReposHmBoClassDataObject boClassDataObj = null;

   /** The node object holding the entities of this type; null unless loaded with the config. */
   private ReposNodeObject nodeObject = null;

   /** The node row linking this type to its node object; null unless given or loaded. */
   private ReposHmNodeDataObject nodeDataObj = null;

   // ----------------------------------------------------------------------------------
   /**
    * Create an entity type of a hierarchy configuration.
    * @param connData connection (not used beyond the objects passed in)
    * @param usgTypePackages packages of the entity type
    * @param boClassDataObject data object for the entity type
    * @param nodeObject node object holding the entities of the type
    */
   public ReposBoClass( ConnectionData connData, HmUsageTypePackages usgTypePackages,
                        ReposHmBoClassDataObject boClassDataObject, ReposNodeObject nodeObject )
   {
      super( usgTypePackages, boClassDataObject.getSettings() );
      this.boClassDataObj = boClassDataObject;
      this.nodeObject = nodeObject;
   }

   /**
    * Create an entity type to be committed together with its node row.
    * @param boClassDataObject data object for the entity type
    * @param nodeDataObject node row linking the type to its node object
    */
   public ReposBoClass( ReposHmBoClassDataObject boClassDataObject, ReposHmNodeDataObject nodeDataObject )
   {
      super( null, boClassDataObject.getSettings() );
      this.boClassDataObj = boClassDataObject;
      this.nodeDataObj = nodeDataObject;
   }

   /**
    * Create an entity type for the data object, loading the node row that links it to its node
    * object.
    * @param connData connection to the repository
    * @param boClassDataObject data object for the entity type
    * @throws DataAccessException if the node row cannot be read
    */
   public ReposBoClass( ConnectionData connData, ReposHmBoClassDataObject boClassDataObject ) throws DataAccessException
   {
      super( null, boClassDataObject.getSettings() );
      this.boClassDataObj = boClassDataObject;
      if ( boClassDataObject.getPrimaryKey() != null )
      {
         this.nodeDataObj = (ReposHmNodeDataObject) new DataAccessManager( connData ).loadDataObject( DataObjectType.HM_NODE,
               new QueryCriteriaSimple( "ROWID_NODE_TYPE", ComparisonOperator.EQUALS, boClassDataObject.getPrimaryKey() ) );
      }
   }

   private ReposBoClass( ReposHmBoClassDataObject boClassDataObject )
   {
      this( boClassDataObject, (ReposHmNodeDataObject) null );
   }

   // ----------------------------------------------------------------------------------
   // Client calls

   /**
    * Return a serializable object for this entity type for the client.
    * @return Object containing the data
    */
   MetaDataHmEntityType sifObject()
   {
      MetaDataHmEntityType result = new MetaDataHmEntityType();
      result.setUid( QuanotroObjectType.HM_ENTITY_TYPE.makeUid( getCode() ) );
      result.setName( getCode() );
      result.setDisplayName( getDisplayName() );
      result.setDescription( getDescription() );
      return result;
   }

   // ----------------------------------------------------------------------------------

   public ReposHmBoClassDataObject getBoClassDataObject()
   {
      return boClassDataObj;
   }

   public ReposNodeObject getNodeObject()
   {
      return nodeObject;
   }

   public String getPrimaryKey()
   {
      return boClassDataObj.getPrimaryKey();
   }

   public String getCode()
   {
      return boClassDataObj.getCode();
   }

   public void setCode( String code )
   {
      boClassDataObj.setCode( code );
   }

   public String getDisplayName()
   {
      return boClassDataObj.getDisplayName();
   }

   public void setDisplayName( String displayName )
   {
      boClassDataObj.setDisplayName( displayName );
   }

   public String getDescription()
   {
      // A null description is read as "", as for hierarchies.
      return boClassDataObj.getDescription() == null ? "" : boClassDataObj.getDescription();
   }

   public void setDescription( String description )
   {
      boClassDataObj.setDescription( description );
   }

   public boolean isForEntities()
   {
      return true;
   }

   protected void updateProperties( String properties )
   {
      boClassDataObj.setSettings( properties );
   }

   /**
    * The node object of the type, or failing that the one named by its node row.
    */
   public String getRowidParentObject()
   {
      if ( nodeObject != null )
         return nodeObject.getPrimaryKey();
      return nodeDataObj == null ? null : nodeDataObj.getRowidNodeObject();
   }

   /**
    * ROWID_OBJECT and the node type column of the node object's table.
    */
   public Set getRequiredColumnNames( boolean forDisplay )
   {
      Set result = new HashSet();
      result.add( "ROWID_OBJECT" );
      if ( nodeObject != null && nodeObject.getNodeTypeConstraint() != null )
         result.add( nodeObject.getChildNodeTypeColumn().getPhysicalName() );
      return result;
   }

   public String getHmClassColumnNameFromDisplayPkg()
   {
      return getNodeTypeColumnName( getSuperPackageForDisplay() );
   }

   public String getHmClassColumnNameFromPutPkg()
   {
      return getNodeTypeColumnName( getSuperPackageForPut() );
   }

   private String getNodeTypeColumnName( ReposPackage pkg )
   {
      ReposColumn col = nodeObject.getChildNodeTypeColumn( pkg );
      return col == null ? null : col.getPhysicalName();
   }

   /**
    * The value that the node type column holds for this type: the rowid when the column refers to
    * ROWID_OBJECT of the entity types, otherwise the code.
    */
   public String getHmClassColumnValue()
   {
      if ( nodeObject.getParentNodeTypeColumn().getPhysicalName().equals( "ROWID_OBJECT" ) )
         return getPrimaryKey();
      return getCode();
   }

   /**
    * Is the record (read through the display package) of this type?
    */
   public boolean isOfType( ObjectDataObject dataObj ) throws DataAccessException
   {
      Object value = dataObj.getColumnObject( getHmClassColumnNameFromDisplayPkg() );
      String typeValue = getHmClassColumnValue();
      return value != null && typeValue != null && value.toString().trim().equals( typeValue.trim() );
   }

   // ----------------------------------------------------------------------------------
   // ReposHmBase methods

   public ReposHmBase commit( ConnectionData connData ) throws SipException, RemoteException
   {
      log.debug( "Committing " + toString() );

      ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded( connData, PKG_RBO_ENTITY_TYPE );
      List colUpdates = new ArrayList();
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "BO_CLASS_CODE" ), null, getCode() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "DISPLAY_NAME" ), null, getDisplayName() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "BO_CLASS_DESC" ), null, getDescription() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "SETTINGS" ), null, boClassDataObj.getSettings() } );
      // A null active indicator is committed as active.
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "ACTIVE_IND" ), null,
            BooleanUtil.asInteger( !Boolean.FALSE.equals( boClassDataObj.getActiveIndicator() ) ) } );

      commitRbo( connData, pkg, boClassDataObj, this, colUpdates );

      // Load the object we created so it has the row id it now has.
      DataAccessManager dataAccessManager = new DataAccessManager( connData );
      DataObject dataObj = dataAccessManager.loadDataObject( DataObjectType.HM_BO_CLASS,
            new QueryCriteriaSimple( "BO_CLASS_CODE", ComparisonOperator.EQUALS, getCode() ) );
      if ( dataObj == null )
         throw new DataAccessException( "Unable to load Entity Type from the database: " + toString() );

      ReposHmBoClassDataObject newDataObj = (ReposHmBoClassDataObject) dataObj;
      // A new node row is linked to the rowid the type now has.
      if ( nodeDataObj != null && nodeDataObj.isNew() )
      {
         nodeDataObj.setRowidNodeType( newDataObj.getPrimaryKey() );
         dataAccessManager.commit( nodeDataObj );
      }

      ReposBoClass newClass = new ReposBoClass( newDataObj, nodeDataObj );
      newClass.setReferences( ReferenceInfo.loadReferences( connData, newClass ) );
      return newClass;
   }

   public void delete( ConnectionData connData ) throws SipException, RemoteException
   {
      log.debug( "Inactivating " + toString() );

      // The code and display name get a prefix so that they can be re-used later.
      String delPrefix = getDeletePrefix();
      setCode( delPrefix + getCode() );
      setDisplayName( delPrefix + getDisplayName() );
      boClassDataObj.setActiveIndicator( Boolean.FALSE );
      commit( connData );

      // The type no longer belongs to its node object.
      if ( nodeDataObj != null && !nodeDataObj.isNew() )
      {
         nodeDataObj.markAsDeleted();
         new DataAccessManager( connData ).commit( nodeDataObj );
      }
   }

   /**
    * Commit the settings (display patterns, colour, icons) of the type.
    */
   public void commitSettings( ConnectionData connData ) throws RemoteException, SipException
   {
      ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded( connData, PKG_RBO_ENTITY_TYPE );
      List colUpdates = new ArrayList();
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "SETTINGS" ), null, boClassDataObj.getSettings() } );
      commitRbo( connData, pkg, boClassDataObj, this, colUpdates );
   }

   // ----------------------------------------------------------------------------------

   public String toString()
   {
      return "Entity Type: " + super.toString();
   }

   public boolean equals( Object that )
   {
      if ( that instanceof ReposBoClass )
         return getBoClassDataObject().equals( ((ReposBoClass) that).getBoClassDataObject() );
      return false;
   }

   public int hashCode()
   {
      return getPrimaryKey().hashCode();
   }

   // ----------------------------------------------------------------------------------
   // Static helper methods

   /**
    * Load the entity types of a node object.
    * @param connData connection to the repository
    * @param rowidNodeObject rowid of the node object
    * @return List of ReposBoClass, without packages
    */
   public static List loadBoClasses( ConnectionData connData, String rowidNodeObject ) throws DataAccessException
   {
      List dataObjs = new DataAccessManager( connData ).loadDataObjects( DataObjectType.HM_BO_CLASS,
            new QueryCriteriaHmNodeTypesForNodeObject( rowidNodeObject ) );
      return wrap( dataObjs );
   }

   /**
    * Load the entity types with the given rowids.
    * @param connData connection to the repository
    * @param rowids Set of String rowids
    * @return Map of trimmed rowid to ReposBoClass, without packages
    */
   public static Map loadBoClasses( ConnectionData connData, Set rowids ) throws DataAccessException
   {
      Map result = new HashMap();
      if ( rowids == null || rowids.isEmpty() )
         return result;

      List dataObjs = new DataAccessManager( connData ).loadDataObjects( DataObjectType.HM_BO_CLASS,
            new QueryCriteriaSimple( new InComparison( new SimpleColumn( "ROWID_OBJECT" ),
                  (String[]) rowids.toArray( new String[0] ) ) ) );
      Iterator it = wrap( dataObjs ).iterator();
      while ( it.hasNext() )
      {
         ReposBoClass boClass = (ReposBoClass) it.next();
         result.put( boClass.getPrimaryKey().trim(), boClass );
      }
      return result;
   }

   /**
    * Load the active entity types that belong to no node object.
    * @param connData connection to the repository
    * @return List of ReposBoClass
    */
   public static List getOrphans( ConnectionData connData ) throws DataAccessException
   {
      DataAccessManager dataAccessManager = new DataAccessManager( connData );
      List nodes = dataAccessManager.loadDataObjects( DataObjectType.HM_NODE );
      Set usedRowids = new HashSet();
      for ( Iterator it = nodes.iterator(); it.hasNext(); )
      {
         ReposHmNodeDataObject node = (ReposHmNodeDataObject) it.next();
         if ( node.getRowidNodeType() != null )
            usedRowids.add( node.getRowidNodeType() );
      }
      List dataObjs = dataAccessManager.loadDataObjects( DataObjectType.HM_BO_CLASS,
            new QueryCriteriaNodeTypeRowidNotIn( (String[]) usedRowids.toArray( new String[0] ) ) );
      return wrap( dataObjs );
   }

   private static List wrap( List boClassDataObjs )
   {
      List result = new ArrayList();
      for ( Iterator it = boClassDataObjs.iterator(); it.hasNext(); )
         result.add( new ReposBoClass( (ReposHmBoClassDataObject) it.next() ) );
      return result;
   }
}
