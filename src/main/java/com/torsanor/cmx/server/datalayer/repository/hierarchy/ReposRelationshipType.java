package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmRelTypesForRelObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaRelTypeRowidNotIn;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmRelationshipType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Container for a Hierarchy Manager relationship type. The relationships of the type are the
 * records of the relationship object's table (or, for a foreign key relationship type, of the
 * entity table holding the foreign key) whose relationship type column holds this type.
 */
public class ReposRelationshipType extends ReposHmClass
{
   private static final long serialVersionUID = 1L;

   private static final Logger log = Logger.getLogger( ReposRelationshipType.class );

   private static final String PKG_RBO_REL_TYPE = "PKG_RBO_REL_TYPE";

   private static final String ROWID_OBJECT = "ROWID_OBJECT";

   private ReposHmRelationshipTypeDataObject relTypeDataObj = null;

   /** Map of the entity types of the configuration, by rowid; null unless loaded with it. */
   private Map boClassesMap = null;

   /** The relationship object holding the relationships; null unless loaded with the config. */
   private ReposRelationshipObject relObject = null;

   /** Rowid of the relationship object, for commits of the type outside a configuration. */
   private String rowidRelationshipObject = null;

   /** Rowids of the hierarchies the type belongs to, set before a commit that changes them. */
   private Set hierarchyRowids = null;

   // ----------------------------------------------------------------------------------
   /**
    * Create a relationship type of a hierarchy configuration.
    * @param connData connection (not used beyond the objects passed in)
    * @param usgTypePackages packages of the relationship type
    * @param relTypeDataObject data object for the relationship type
    * @param boClassesMap entity types of the configuration by rowid
    * @param relObject relationship object holding the relationships
    */
   public ReposRelationshipType( ConnectionData connData, HmUsageTypePackages usgTypePackages,
                                 ReposHmRelationshipTypeDataObject relTypeDataObject, Map boClassesMap,
                                 ReposRelationshipObject relObject )
   {
      super( usgTypePackages, relTypeDataObject.getSettings() );
      this.relTypeDataObj = relTypeDataObject;
      this.boClassesMap = boClassesMap;
      this.relObject = relObject;
      if ( relObject != null )
         this.rowidRelationshipObject = relObject.getPrimaryKey();
   }

   /**
    * Create a relationship type for the data object only, for commits and deletes outside a
    * configuration.
    * @param relTypeDataObject data object for the relationship type
    */
   public ReposRelationshipType( ReposHmRelationshipTypeDataObject relTypeDataObject )
   {
      super( null, relTypeDataObject.getSettings() );
      this.relTypeDataObj = relTypeDataObject;
   }

   // ----------------------------------------------------------------------------------
   // Client calls

   /**
    * Return a serializable object for this relationship type for the client.
    * @param hierarchies the hierarchies of the configuration (the type's own are not kept here)
    * @return Object containing the data
    */
   MetaDataHmRelationshipType sifObject( List hierarchies )
   {
      MetaDataHmRelationshipType result = new MetaDataHmRelationshipType();
      result.setUid( QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid( getCode() ) );
      result.setName( getCode() );
      result.setDisplayName( getDisplayName() );
      result.setDescription( getDescription() );
      return result;
   }

   // ----------------------------------------------------------------------------------

   public ReposHmRelationshipTypeDataObject getRelationshipTypeDataObject()
   {
      return relTypeDataObj;
   }

   public ReposRelationshipObject getRelationshipObject()
   {
      return relObject;
   }

   public String getPrimaryKey()
   {
      return relTypeDataObj.getPrimaryKey();
   }

   public String getCode()
   {
      return relTypeDataObj.getCode();
   }

   public void setCode( String code )
   {
      relTypeDataObj.setCode( code );
   }

   public String getDisplayName()
   {
      return relTypeDataObj.getDisplayName();
   }

   public void setDisplayName( String displayName )
   {
      relTypeDataObj.setDisplayName( displayName );
   }

   public String getDescription()
   {
      // A null description is read as "", as for hierarchies.
      return relTypeDataObj.getDescription() == null ? "" : relTypeDataObj.getDescription();
   }

   public boolean isForEntities()
   {
      return false;
   }

   protected void updateProperties( String properties )
   {
      relTypeDataObj.setSettings( properties );
   }

   public String getRowidParentObject()
   {
      return getRowidRelationshipObject();
   }

   public String getRowidRelationshipObject()
   {
      return rowidRelationshipObject;
   }

   public void setRowidRelationshipObject( String rowidRelationshipObject )
   {
      this.rowidRelationshipObject = rowidRelationshipObject;
   }

   /**
    * Set the hierarchies the type belongs to; the next commit brings the type's relationship
    * object usage rows in line with them.
    * @param hierarchyRowids Set of String hierarchy rowids
    */
   public void setHierarchyRowids( Set hierarchyRowids )
   {
      this.hierarchyRowids = hierarchyRowids;
   }

   public RelDirection getRelDirection()
   {
      return RelDirection.getInstance( relTypeDataObj.getDirectionIndicator() );
   }

   /**
    * Is the type valid for the direction filters (RelDirectionFilter)? Directed types are valid
    * for PARENTS and CHILDREN, undirected and bi-directional types for their own filter.
    */
   public boolean isValidFor( Collection relDirectionFilters )
   {
      RelDirection direction = getRelDirection();
      if ( direction.isDirected() )
         return relDirectionFilters.contains( RelDirectionFilter.PARENTS )
               || relDirectionFilters.contains( RelDirectionFilter.CHILDREN );
      if ( RelDirection.REL_UNDIRECTED.equals( direction ) )
         return relDirectionFilters.contains( RelDirectionFilter.UNDIRECTED );
      if ( RelDirection.REL_BIDIRECTIONAL.equals( direction ) )
         return relDirectionFilters.contains( RelDirectionFilter.BIDIRECTIONAL );
      return false;
   }

   /** The entity types are kept by their trimmed rowids; the type's columns hold them padded. */
   public ReposBoClass getBoClass1()
   {
      return (ReposBoClass) boClassesMap.get( StringUtils.trim( relTypeDataObj.getRowidBoClass1() ) );
   }

   public ReposBoClass getBoClass2()
   {
      return (ReposBoClass) boClassesMap.get( StringUtils.trim( relTypeDataObj.getRowidBoClass2() ) );
   }

   /**
    * Does the type relate entities of these two types, in this order?
    */
   public boolean isValidCombination( String rowidBoClass1, String rowidBoClass2 )
   {
      return sameRowid( relTypeDataObj.getRowidBoClass1(), rowidBoClass1 )
            && sameRowid( relTypeDataObj.getRowidBoClass2(), rowidBoClass2 );
   }

   private static boolean sameRowid( String rowid1, String rowid2 )
   {
      return rowid1 != null && rowid2 != null && rowid1.trim().equals( rowid2.trim() );
   }

   /**
    * Does the type store its relationships in this table (the display package, the put package
    * or the relationship object's table)?
    */
   public boolean uses( ReposTable table )
   {
      if ( table == null )
         return false;
      ReposTable[] usedTables = { getSuperPackageForDisplay(), getSuperPackageForPut(),
            relObject == null ? null : relObject.getTable() };
      for ( int index = 0; index < usedTables.length; index++ )
      {
         if ( usedTables[index] != null && sameRowid( usedTables[index].getPrimaryKey(), table.getPrimaryKey() ) )
            return true;
      }
      return false;
   }

   // ----------------------------------------------------------------------------------
   // Columns holding the relationship

   /**
    * Are the relationships kept as a foreign key column on an entity table?
    */
   public boolean isForeignKeyRel()
   {
      return relObject.isFkRelType();
   }

   /**
    * Is this a foreign key relationship type of the master sandbox?
    */
   public boolean isFKRelForMainSandbox()
   {
      return isForeignKeyRel() && relObject.getSandbox() != null && relObject.getSandbox().isMaster();
   }

   /**
    * For a foreign key relationship type: is the foreign key column the node 1 (BO1) column,
    * the node 2 record being the record of the table itself? The answer is read from the display
    * package when fromDisplayPkg is true, otherwise from the relationship object's table.
    */
   public boolean isForeignKeyBO1( boolean fromDisplayPkg ) throws ReposException
   {
      ReposColumn node1Col = getNodeColumn( fromDisplayPkg ? getSuperPackageForDisplay() : null, 1 );
      if ( fromDisplayPkg && node1Col != null )
         node1Col = node1Col.getParentColumn();
      return node1Col != null && !ROWID_OBJECT.equals( node1Col.getPhysicalName() );
   }

   /**
    * For a foreign key relationship type, the column holding the foreign key, from the put
    * package (forPut) or the display package.
    */
   public ReposColumn getForeignKeyColumn( boolean forPut ) throws ReposException
   {
      ReposPackage pkg = forPut ? getSuperPackageForPut() : getSuperPackageForDisplay();
      return getNodeColumn( pkg, isForeignKeyBO1( false ) ? 1 : 2 );
   }

   /**
    * For a foreign key relationship type, the column identifying the record of the table itself
    * (the node that is not the foreign key), from the put package (forPut) or the display
    * package.
    */
   public ReposColumn getPKColumnForFKRelType( boolean forPut ) throws ReposException
   {
      ReposPackage pkg = forPut ? getSuperPackageForPut() : getSuperPackageForDisplay();
      return getNodeColumn( pkg, isForeignKeyBO1( false ) ? 2 : 1 );
   }

   /**
    * The node column (1 or 2) of the package, or of the relationship object's table when the
    * package is null.
    */
   private ReposColumn getNodeColumn( ReposPackage pkg, int nodeSeq )
   {
      Map nodeCols = ( pkg == null ) ? relObject.getChildNodeColumns() : relObject.getChildNodeColumns( pkg );
      return (ReposColumn) nodeCols.get( new Integer( nodeSeq ) );
   }

   private static String nameOf( ReposColumn col )
   {
      return col == null ? null : col.getPhysicalName();
   }

   public String getNodeColumnFromDisplayPkg( int nodeSeq )
   {
      return nameOf( getNodeColumn( getSuperPackageForDisplay(), nodeSeq ) );
   }

   public String getNodeColumnFromPutPkg( int nodeSeq )
   {
      ReposPackage pkg = getSuperPackageForPut();
      return pkg == null ? null : nameOf( getNodeColumn( pkg, nodeSeq ) );
   }

   public String getNodeColumnFromRelTable( int nodeSeq )
   {
      return nameOf( getNodeColumn( null, nodeSeq ) );
   }

   public String getHierarchyColumnFromDisplayPkg()
   {
      return nameOf( relObject.getChildHierarchyColumn( getSuperPackageForDisplay() ) );
   }

   public String getHierarchyColumnFromPutPkg()
   {
      return nameOf( relObject.getChildHierarchyColumn( getSuperPackageForPut() ) );
   }

   public String getHierarchyColumnFromRelTable()
   {
      return nameOf( relObject.getChildHierarchyColumn() );
   }

   public String getHmClassColumnNameFromDisplayPkg()
   {
      return nameOf( relObject.getChildRelTypeColumn( getSuperPackageForDisplay() ) );
   }

   public String getHmClassColumnNameFromPutPkg()
   {
      return nameOf( relObject.getChildRelTypeColumn( getSuperPackageForPut() ) );
   }

   public String getHmClassColumnNameFromRelTable()
   {
      return nameOf( relObject.getChildRelTypeColumn() );
   }

   /**
    * Does the hierarchy column hold hierarchy codes (rather than rowids)? Foreign key types keep
    * hierarchy rowids in ROWID_HIERARCHY.
    */
   public boolean usesCodeColumnForHierarchy()
   {
      if ( isForeignKeyRel() )
         return false;
      return !ROWID_OBJECT.equals( relObject.getParentHierarchyColumn().getPhysicalName() );
   }

   /**
    * Does the relationship type column hold type codes (rather than rowids)? Foreign key types
    * keep type rowids in ROWID_REL_TYPE.
    */
   public boolean usesCodeColumnForRelType()
   {
      if ( isForeignKeyRel() )
         return false;
      return !ROWID_OBJECT.equals( relObject.getParentRelTypeColumn().getPhysicalName() );
   }

   /**
    * The value that the relationship type column holds for this type.
    */
   public String getHmClassColumnValue()
   {
      return usesCodeColumnForRelType() ? getCode() : getPrimaryKey();
   }

   /**
    * The value that the hierarchy column holds for the hierarchy.
    */
   public String getHierarchyColumnValue( ReposHierarchy hierarchy )
   {
      return usesCodeColumnForHierarchy() ? hierarchy.getCode() : hierarchy.getPrimaryKey();
   }

   /**
    * The names of the columns of the put package that hold the relationship itself: the two
    * node columns, the hierarchy column and the relationship type column.
    */
   public Set getHmColumnNamesFromPutPkg()
   {
      return hmColumnNames( getSuperPackageForPut() );
   }

   /**
    * The names of the columns of the display package that hold the relationship itself.
    */
   public Set getHmColumnNamesFromDisplayPkg()
   {
      return hmColumnNames( getSuperPackageForDisplay() );
   }

   private Set hmColumnNames( ReposPackage pkg )
   {
      Set result = new HashSet();
      if ( pkg == null )
         return result;
      String[] names = { nameOf( getNodeColumn( pkg, 1 ) ), nameOf( getNodeColumn( pkg, 2 ) ),
            nameOf( relObject.getChildHierarchyColumn( pkg ) ), nameOf( relObject.getChildRelTypeColumn( pkg ) ) };
      for ( int index = 0; index < names.length; index++ )
      {
         if ( names[index] != null )
            result.add( names[index] );
      }
      return result;
   }

   /**
    * ROWID_OBJECT and the columns of the relationship object's table that hold the relationship.
    * A foreign key type keeps its hierarchy and type in ROWID_HIERARCHY and ROWID_REL_TYPE.
    */
   public Set getRequiredColumnNames( boolean forDisplay )
   {
      Set result = new HashSet();
      result.add( ROWID_OBJECT );
      if ( relObject == null )
         return result;
      String[] names = { getNodeColumnFromRelTable( 1 ), getNodeColumnFromRelTable( 2 ),
            isForeignKeyRel() ? "ROWID_HIERARCHY" : getHierarchyColumnFromRelTable(),
            isForeignKeyRel() ? "ROWID_REL_TYPE" : getHmClassColumnNameFromRelTable() };
      for ( int index = 0; index < names.length; index++ )
      {
         if ( names[index] != null )
            result.add( names[index] );
      }
      return result;
   }

   /**
    * Is the record (read through the display package) of this type?
    */
   public boolean isOfType( ObjectDataObject dataObj ) throws DataAccessException
   {
      Object value = dataObj.getColumnObject( getHmClassColumnNameFromDisplayPkg() );
      return value != null && sameRowid( value.toString(), getHmClassColumnValue() );
   }

   // ----------------------------------------------------------------------------------
   // ReposHmBase methods

   public ReposHmBase commit( ConnectionData connData ) throws SipException, RemoteException
   {
      log.debug( "Committing " + toString() );

      ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded( connData, PKG_RBO_REL_TYPE );
      List colUpdates = new ArrayList();
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "REL_TYPE_CODE" ), null, getCode() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "DISPLAY_NAME" ), null, getDisplayName() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "REL_TYPE_DESC" ), null, getDescription() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "DIRECTION_IND" ), null, relTypeDataObj.getDirectionIndicator() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "SETTINGS" ), null, relTypeDataObj.getSettings() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "ROWID_BO_CLASS1" ), null, relTypeDataObj.getRowidBoClass1() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "ROWID_BO_CLASS2" ), null, relTypeDataObj.getRowidBoClass2() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "FK_REL_IND" ), null, relTypeDataObj.getForeignKeyRelIndicator() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "REL_START_DATE" ), null, relTypeDataObj.getRelStartDate() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "REL_END_DATE" ), null, relTypeDataObj.getRelEndDate() } );
      // A null active indicator is committed as active.
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "ACTIVE_IND" ), null,
            BooleanUtil.asInteger( !Boolean.FALSE.equals( relTypeDataObj.getActiveIndicator() ) ) } );

      commitRbo( connData, pkg, relTypeDataObj, this, colUpdates );

      // Load the object we created so it has the row id it now has.
      DataAccessManager dataAccessManager = new DataAccessManager( connData );
      DataObject dataObj = dataAccessManager.loadDataObject( DataObjectType.HM_RELATIONSHIP_TYPE,
            new QueryCriteriaSimple( "REL_TYPE_CODE", ComparisonOperator.EQUALS, getCode() ) );
      if ( dataObj == null )
         throw new DataAccessException( "Unable to load Relationship Type from the database: " + toString() );

      ReposRelationshipType newRelType = new ReposRelationshipType( (ReposHmRelationshipTypeDataObject) dataObj );
      newRelType.setRowidRelationshipObject( getRowidRelationshipObject() );

      if ( hierarchyRowids != null )
         syncHierarchyUsage( dataAccessManager, newRelType.getPrimaryKey() );

      newRelType.setReferences( ReferenceInfo.loadReferences( connData, newRelType ) );
      return newRelType;
   }

   /**
    * Brings the usage rows of the type (C_REPOS_HM_RELATIONSHIP) in line with the hierarchies
    * set: rows of other hierarchies are deleted and missing ones added.
    */
   private void syncHierarchyUsage( DataAccessManager dataAccessManager, String rowidRelType ) throws DataAccessException
   {
      Set missing = new HashSet();
      for ( Iterator it = hierarchyRowids.iterator(); it.hasNext(); )
         missing.add( ((String) it.next()).trim() );

      List usage = dataAccessManager.loadDataObjects( DataObjectType.HM_RELATIONSHIP,
            new QueryCriteriaSimple( "ROWID_REL_TYPE", ComparisonOperator.EQUALS, rowidRelType ) );
      for ( Iterator it = usage.iterator(); it.hasNext(); )
      {
         ReposHmRelationshipDataObject curRow = (ReposHmRelationshipDataObject) it.next();
         String rowidHierarchy = curRow.getRowidHierarchy() == null ? null : curRow.getRowidHierarchy().trim();
         if ( !missing.remove( rowidHierarchy ) )
         {
            curRow.markAsDeleted();
            dataAccessManager.commit( curRow );
         }
      }
      for ( Iterator it = missing.iterator(); it.hasNext(); )
      {
         ReposHmRelationshipDataObject newRow =
            (ReposHmRelationshipDataObject) dataAccessManager.createDataObject( DataObjectType.HM_RELATIONSHIP );
         newRow.setRowidRelType( rowidRelType );
         newRow.setRowidHierarchy( (String) it.next() );
         newRow.setRowidRelationshipObject( getRowidRelationshipObject() );
         dataAccessManager.commit( newRow );
      }
   }

   public void delete( ConnectionData connData ) throws SipException, RemoteException
   {
      log.debug( "Inactivating " + toString() );

      // The code and display name get a prefix so that they can be re-used later.
      String delPrefix = getDeletePrefix();
      setCode( delPrefix + getCode() );
      setDisplayName( delPrefix + getDisplayName() );
      relTypeDataObj.setActiveIndicator( Boolean.FALSE );
      commit( connData );

      // The type no longer belongs to any hierarchy.
      deleteHmRelationships( connData, new QueryCriteriaSimple( "ROWID_REL_TYPE", ComparisonOperator.EQUALS, getPrimaryKey() ) );
   }

   /**
    * Commit the settings (display patterns, colour) of the type.
    */
   public void commitSettings( ConnectionData connData ) throws RemoteException, SipException
   {
      ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded( connData, PKG_RBO_REL_TYPE );
      List colUpdates = new ArrayList();
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "SETTINGS" ), null, relTypeDataObj.getSettings() } );
      commitRbo( connData, pkg, relTypeDataObj, this, colUpdates );
   }

   // ----------------------------------------------------------------------------------

   public String toString()
   {
      return "Relationship Type: " + super.toString();
   }

   public boolean equals( Object that )
   {
      if ( that instanceof ReposRelationshipType )
         return getRelationshipTypeDataObject().equals( ((ReposRelationshipType) that).getRelationshipTypeDataObject() );
      return false;
   }

   public int hashCode()
   {
      return getPrimaryKey().hashCode();
   }

   // ----------------------------------------------------------------------------------
   // Static helper methods

   /**
    * Map of rowid to relationship type for the types given.
    * @param relTypes Collection of ReposRelationshipType
    */
   public static Map getRelTypesMap( Collection relTypes )
   {
      Map result = new HashMap();
      if ( relTypes == null )
         return result;
      for ( Iterator it = relTypes.iterator(); it.hasNext(); )
      {
         ReposRelationshipType relType = (ReposRelationshipType) it.next();
         result.put( relType.getPrimaryKey(), relType );
      }
      return result;
   }

   /**
    * Map of rowid to entity type for the entity types at either end of the types given.
    * @param relTypes Collection of ReposRelationshipType
    */
   public static Map getBoClassesMap( Collection relTypes )
   {
      Map result = new HashMap();
      if ( relTypes == null )
         return result;
      for ( Iterator it = relTypes.iterator(); it.hasNext(); )
      {
         ReposRelationshipType relType = (ReposRelationshipType) it.next();
         result.put( relType.getBoClass1().getPrimaryKey(), relType.getBoClass1() );
         result.put( relType.getBoClass2().getPrimaryKey(), relType.getBoClass2() );
      }
      return result;
   }

   /**
    * The trimmed rowids of the entity types at either end of the types given.
    * @param relTypes Collection of ReposRelationshipType
    */
   public static Set getBoClassRowids( Collection relTypes )
   {
      Set result = new HashSet();
      for ( Iterator it = relTypes.iterator(); it.hasNext(); )
      {
         ReposHmRelationshipTypeDataObject dataObj = ((ReposRelationshipType) it.next()).getRelationshipTypeDataObject();
         if ( dataObj.getRowidBoClass1() != null )
            result.add( dataObj.getRowidBoClass1().trim() );
         if ( dataObj.getRowidBoClass2() != null )
            result.add( dataObj.getRowidBoClass2().trim() );
      }
      return result;
   }

   /**
    * The types, among those given, by which the entity can be related, whichever end it is at.
    * @param relTypes Collection of ReposRelationshipType
    * @param entity the entity
    * @param needParents only types giving the parents of the entity
    * @param needChildren only types giving the children of the entity
    * @return Set of ReposRelationshipType
    */
   public static Set getValidRelTypes( Collection relTypes, HmIdClassPair entity, boolean needParents,
                                       boolean needChildren )
   {
      Set result = getValidRelTypes( relTypes, entity, null, true, needParents, needChildren );
      result.addAll( getValidRelTypes( relTypes, entity, null, false, needParents, needChildren ) );
      return result;
   }

   /**
    * The types, among those given, by which the entity can be related at one end.
    * @param relTypes Collection of ReposRelationshipType
    * @param entity the entity
    * @param displayPkg only types shown through this display package; null for any
    * @param forId1 true if the entity is at the node 1 (BO1) end, false for node 2
    * @param needParents only types whose other end is a parent of the entity
    * @param needChildren only types whose other end is a child of the entity
    * @return Set of ReposRelationshipType
    */
   public static Set getValidRelTypes( Collection relTypes, HmIdClassPair entity, ReposPackage displayPkg,
                                       boolean forId1, boolean needParents, boolean needChildren )
   {
      Set result = new HashSet();
      if ( relTypes == null )
         return result;
      for ( Iterator it = relTypes.iterator(); it.hasNext(); )
      {
         ReposRelationshipType relType = (ReposRelationshipType) it.next();
         ReposHmRelationshipTypeDataObject dataObj = relType.getRelationshipTypeDataObject();
         String endClass = forId1 ? dataObj.getRowidBoClass1() : dataObj.getRowidBoClass2();
         if ( !sameRowid( endClass, entity.getRowidHmClass() ) )
            continue;
         if ( displayPkg != null && !displayPkg.equals( relType.getSuperPackageForDisplay() ) )
            continue;
         RelDirection direction = relType.getRelDirection();
         // The other end is the parent when the direction points from it to the entity.
         boolean otherIsParent = forId1 ? RelDirection.REL_ID2_TO_ID1.equals( direction )
                                        : RelDirection.REL_ID1_TO_ID2.equals( direction );
         boolean otherIsChild = forId1 ? RelDirection.REL_ID1_TO_ID2.equals( direction )
                                       : RelDirection.REL_ID2_TO_ID1.equals( direction );
         if ( needParents && !otherIsParent )
            continue;
         if ( needChildren && !otherIsChild )
            continue;
         result.add( relType );
      }
      return result;
   }

   /**
    * The type, among those given, of the relationship record read through their display package.
    * @param relTypes List of ReposRelationshipType
    * @param dataObj the relationship record
    * @return the type, or null if none matches
    */
   public static ReposRelationshipType getRelType( List relTypes, ObjectDataObject dataObj ) throws DataAccessException
   {
      for ( Iterator it = relTypes.iterator(); it.hasNext(); )
      {
         ReposRelationshipType relType = (ReposRelationshipType) it.next();
         if ( relType.isOfType( dataObj ) )
            return relType;
      }
      return null;
   }

   /**
    * Load the relationship types of a relationship object.
    * @param connData connection to the repository
    * @param rowidRelObject rowid of the relationship object
    * @return List of ReposRelationshipType, without packages
    */
   public static List loadRelTypes( ConnectionData connData, String rowidRelObject ) throws DataAccessException
   {
      List dataObjs = new DataAccessManager( connData ).loadDataObjects( DataObjectType.HM_RELATIONSHIP_TYPE,
            new QueryCriteriaHmRelTypesForRelObject( rowidRelObject ) );
      List result = wrap( dataObjs );
      for ( Iterator it = result.iterator(); it.hasNext(); )
         ((ReposRelationshipType) it.next()).setRowidRelationshipObject( rowidRelObject );
      return result;
   }

   /**
    * Load the relationship types with the given rowids.
    * @param connData connection to the repository
    * @param rowids Set of String rowids
    * @return Map of trimmed rowid to ReposRelationshipType, without packages
    */
   public static Map loadRelTypes( ConnectionData connData, Set rowids ) throws DataAccessException
   {
      Map result = new HashMap();
      if ( rowids == null || rowids.isEmpty() )
         return result;
      List dataObjs = new DataAccessManager( connData ).loadDataObjects( DataObjectType.HM_RELATIONSHIP_TYPE,
            new QueryCriteriaSimple( new InComparison( new SimpleColumn( ROWID_OBJECT ),
                  (String[]) rowids.toArray( new String[0] ) ) ) );
      for ( Iterator it = wrap( dataObjs ).iterator(); it.hasNext(); )
      {
         ReposRelationshipType relType = (ReposRelationshipType) it.next();
         result.put( relType.getPrimaryKey().trim(), relType );
      }
      return result;
   }

   /**
    * Load the active relationship types that no relationship object uses.
    * @param connData connection to the repository
    * @return List of ReposRelationshipType
    */
   public static List getOrphans( ConnectionData connData ) throws DataAccessException
   {
      DataAccessManager dataAccessManager = new DataAccessManager( connData );
      List usage = dataAccessManager.loadDataObjects( DataObjectType.HM_RELATIONSHIP );
      Set usedRowids = new HashSet();
      for ( Iterator it = usage.iterator(); it.hasNext(); )
      {
         ReposHmRelationshipDataObject curRow = (ReposHmRelationshipDataObject) it.next();
         if ( curRow.getRowidRelType() != null )
            usedRowids.add( curRow.getRowidRelType() );
      }
      List dataObjs = dataAccessManager.loadDataObjects( DataObjectType.HM_RELATIONSHIP_TYPE,
            new QueryCriteriaRelTypeRowidNotIn( (String[]) usedRowids.toArray( new String[0] ) ) );
      return wrap( dataObjs );
   }

   /**
    * Load the relationship type data objects for the given relationship type UIDs.
    * @param connData connection to the repository
    * @param uids UIDs of the relationship types
    * @return Map of UID to ReposHmRelationshipTypeDataObject; UIDs without a type are absent
    */
   public static Map<String, ReposHmRelationshipTypeDataObject> getHmRelationshipTypeDataObjects( ConnectionData connData,
         Collection<String> uids ) throws DataAccessException
   {
      Map<String, ReposHmRelationshipTypeDataObject> result = new HashMap();
      if ( uids == null || uids.isEmpty() )
         return result;

      List<String> relTypeNames = QuanotroObjectType.getQuanotroObjectNames( uids, QuanotroObjectType.HM_RELATIONSHIP_TYPE );
      QueryCriteria qc = new QueryCriteriaSimple( new InComparison( "REL_TYPE_CODE", relTypeNames, true ) );
      List<ReposHmRelationshipTypeDataObject> relTypes =
         new DataAccessManager( connData ).loadDataObjects( DataObjectType.HM_RELATIONSHIP_TYPE, qc );
      for ( ReposHmRelationshipTypeDataObject relType : relTypes )
      {
         result.put( QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid( relType.getCode() ), relType );
      }
      return result;
   }

   /**
    * Remove all relationship types from the hierarchy, deleting its usage rows.
    * @param connData connection to the repository
    * @param rowidHierarchy rowid of the hierarchy
    */
   public static void deleteHmRelationshipsForHierarchy( ConnectionData connData, String rowidHierarchy )
         throws DataAccessException
   {
      deleteHmRelationships( connData, new QueryCriteriaSimple( "ROWID_HIERARCHY", ComparisonOperator.EQUALS, rowidHierarchy ) );
   }

   /**
    * Deletes the usage rows (C_REPOS_HM_RELATIONSHIP) chosen by the criteria, one by one, since
    * that type has no bulk delete.
    */
   private static void deleteHmRelationships( ConnectionData connData, QueryCriteria criteria ) throws DataAccessException
   {
      DataAccessManager dataAccessManager = new DataAccessManager( connData );
      List rows = dataAccessManager.loadDataObjects( DataObjectType.HM_RELATIONSHIP, criteria );
      for ( Iterator it = rows.iterator(); it.hasNext(); )
         ((DataObject) it.next()).markAsDeleted();
      if ( !rows.isEmpty() )
         dataAccessManager.commit( rows );
   }

   private static List wrap( List relTypeDataObjs )
   {
      List result = new ArrayList();
      for ( Iterator it = relTypeDataObjs.iterator(); it.hasNext(); )
         result.add( new ReposRelationshipType( (ReposHmRelationshipTypeDataObject) it.next() ) );
      return result;
   }
}
