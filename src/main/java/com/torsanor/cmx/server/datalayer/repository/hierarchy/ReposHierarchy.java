package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmHierarchy;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Container for CMX hierarchy.
 * 
 */
public class ReposHierarchy extends ReposHmBase
{
   private static final long serialVersionUID = 1L;
   
   private static final Logger log = Logger.getLogger( ReposHierarchy.class );

   private ReposHmHierarchyDataObject hierarchyDataObj = null;
   private List relTypes = new ArrayList();
   
   // ----------------------------------------------------------------------------------
   /**
    * Create a new container for the hierarchy.
    * 
    * @param hierName hierarchy name
    */
   public ReposHierarchy( String hierName ) throws DataAccessException 
   {
      // A hierarchy built from a name alone uses that name as both code and display name. It
      // starts active because commit reads the active indicator with booleanValue(), so the
      // indicator has to be set before commit.
      this.hierarchyDataObj = (ReposHmHierarchyDataObject) new DataAccessManager().createDataObject( DataObjectType.HM_HIERARCHY );
      setCode( hierName );
      setDisplayName( hierName );
      getReposHmHierarchyDataObject().setActiveIndicator( Boolean.TRUE );
   }

   /**
    * Construct a new ReposHierarchy.
    * 
    * @param hierarchyDataObject data object for the hierarchy
    */
   public ReposHierarchy( ReposHmHierarchyDataObject hierarchyDataObject )
   {
      // No relationship types are attached here. relTypes stays an empty, modifiable list, so
      // hasRelationshipTypes returns false.
      this.hierarchyDataObj = hierarchyDataObject;
   }

   /**
    * Create a new container for the hierarchy data object and relationship types.
    * 
    * @param hierarchyDataObject data object for the hierarchy
    * @param relTypeRowids relationship type row ids to look up
    * @param relTypesMap map of all known relationship types
    */
   ReposHierarchy( ReposHmHierarchyDataObject hierarchyDataObject, Set relTypeRowids, Map relTypesMap )
   {
      // A null relTypeRowids gives an empty list. Rowids with no entry in relTypesMap are skipped
      // without notice. relTypesMap must be non-null whenever relTypeRowids holds any rowid. The
      // order of the types follows the iteration order of the set.
      this( hierarchyDataObject );

      // Use the relationship type row ids to find their definitions
      if ( relTypeRowids != null )
      {
         Iterator rtIdIt = relTypeRowids.iterator();
         while ( rtIdIt.hasNext() )
         {
            String relTypeId = (String) rtIdIt.next();
            Object relType = relTypesMap.get( relTypeId );
            if ( relType != null )
               relTypes.add( relType );
         }
      }

      // The list is wrapped read-only only after it is filled, so callers of getRelationshipTypes
      // cannot add or remove types. Only this constructor makes the list read-only.
      this.relTypes = Collections.unmodifiableList( relTypes );
   }   

   // ----------------------------------------------------------------------------------
   // Client calls

   /**
    * Return a serializable object for this SIP BO object for the client.
    * 
    * @return Object containing the data
    */
   MetaDataHmHierarchy sifObject()
   {
      MetaDataHmHierarchy result = new MetaDataHmHierarchy();
      // The UID is derived from the code, so renaming the code (as delete does) also changes the
      // UID.
      result.setUid( QuanotroObjectType.HM_HIERARCHY.makeUid( getCode() ) );
      result.setName( getCode() );
      result.setDescription( getDescription() );
      result.setDisplayName( getDisplayName() );
      result.setRowidHierarchy( getPrimaryKey() );

      // Every element is cast to ReposRelationshipType, so the values of relTypesMap must be of
      // that type.
      Iterator rtIt = this.relTypes.iterator();
      while ( rtIt.hasNext() )
      {
         ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
         result.addRelType( relType.getCode() );
      }

      return result;
   }

   // ----------------------------------------------------------------------------------

   /**
    * List of relationship types for the hierarchy.
    * @return List of ReposRelationshipType
    */
   public List getRelationshipTypes()
   {
      // This returns the internal list itself, not a copy.
      return relTypes;
   }

   boolean hasRelationshipTypes()
   {
      if ( getRelationshipTypes().isEmpty() )
         return false;
      else
         return true;
   }

   public boolean hasRelationshipType( ReposRelationshipType relType )
   {
      return getRelationshipTypes().contains( relType );
   }

   /**
    * Build a map of from relationship rowid to relationship type object
    * @return map of from relationship rowid to relationship type object
    */
   private Map getRelTypesMap()
   {
      return ReposRelationshipType.getRelTypesMap( getRelationshipTypes() );
   }

   /**
    * Build a map of from class rowid to bo class object
    * @return map of rowid to bo class object
    */
   private Map getBoClassesMap()
   {
      return ReposRelationshipType.getBoClassesMap( getRelationshipTypes() );
   }

   // ----------------------------------------------------------------------------------
   /**
    * Rowid for this object.
    * @return row id
    */
   public String getPrimaryKey()
   {
      return hierarchyDataObj.getPrimaryKey();
   }

   public void setCode( String hierCode )
   {
      getReposHmHierarchyDataObject().setCode( hierCode );
   }
   
   public void setDisplayName( String dispName )
   {
      getReposHmHierarchyDataObject().setDisplayName( dispName );
   }

   public void setDescription( String description )
   {
      getReposHmHierarchyDataObject().setDescription( description );
   }
   
   // ----------------------------------------------------------------------------------
   // Static helper methods
   
   /**
    * Build a map of from relationship rowid to relationship type object for
    * a collection of hierarchies.
    * @param hierarchies Collection of ReposHierarchy
    * @return Map of relationship rowids to ReposRelationshipType objects
    */
   public static Map getRelTypeMap( Collection hierarchies )
   {
      // A null collection returns the shared immutable empty map, which callers must not modify.
      // When two hierarchies map the same rowid, the later hierarchy in iteration order wins.
      if ( hierarchies == null )
         return Collections.EMPTY_MAP;

      Map allRelTypes = new HashMap();
      Iterator hIt = hierarchies.iterator();
      while (hIt.hasNext())
      {
         ReposHierarchy curHier = (ReposHierarchy) hIt.next();
         allRelTypes.putAll( curHier.getRelTypesMap() );
      }

      return allRelTypes;
   }

   /**
    * Get the relationship types for this collection of hierarchies.
    * @param hierarchies Collection of ReposHierarchy
    * @return Relationship types
    */
   public static Set getRelTypes( Collection hierarchies )
   {
      // Relationship types shared by several hierarchies appear once, as judged by their equals.
      // Null or empty input returns the immutable empty set.
      if ( hierarchies == null || hierarchies.isEmpty() )
         return Collections.EMPTY_SET;

      Set relTypes = new HashSet();
      Iterator hierIt = hierarchies.iterator();
      while ( hierIt.hasNext() )
      {
         ReposHierarchy curHier = (ReposHierarchy) hierIt.next();
         relTypes.addAll( curHier.getRelationshipTypes() );
      }

      return relTypes;
   }

   /**
    * Build a map of from class rowid to bo class object for a collection
    * of hierarchies.
    * @param hierarchies Collection of ReposHierarchy
    * @return map of rowid to bo class object
    */
   public static Map getBoClassesMap( Collection hierarchies )
   {
      // Same merge rules as getRelTypeMap: null gives the immutable empty map, and later
      // hierarchies overwrite equal keys.
      if ( hierarchies == null )
         return Collections.EMPTY_MAP;

      Map allBoClasses = new HashMap();
      Iterator hIt = hierarchies.iterator();
      while (hIt.hasNext())
      {
         ReposHierarchy curHier = (ReposHierarchy) hIt.next();
         allBoClasses.putAll( curHier.getBoClassesMap() );
      }

      return allBoClasses;
   }
   
   /**
    * Build an array of hierarchy codes in the same order as the hierarchy collection.
    * @param hierarchies Collection of ReposHierarchy
    * @return String[] of hierarchy codes
    */
   public static String[] getHierarchyCodes( Collection hierarchies )
   {
      if ( hierarchies == null || hierarchies.isEmpty() )
         return new String[0];

      // The array length is taken from size(), so the collection must not change while it is being
      // copied. The order is whatever the collection's iterator yields.
      String result[] = new String[ hierarchies.size() ]; 
      int index = 0;
      Iterator hierIt = hierarchies.iterator();
      while ( hierIt.hasNext() )
      {
         result[index] = ((ReposHierarchy) hierIt.next()).getCode();
         index++;
      }

      return result;
   }

   /**
    * String format for the hierarchy. 
    */
   public String toString()
   {
      return "Hierarchy: Rowid=" + getPrimaryKey() + ", Code=" + getCode() + ", " +
          "Name=" + getDisplayName();
   }
   
   public boolean equals( Object that )
   {
      // Equality depends only on the data objects. The relationship type list and the references
      // play no part.
      if ( that != null && that instanceof ReposHierarchy )
         return (getReposHmHierarchyDataObject().equals( ((ReposHierarchy) that).getReposHmHierarchyDataObject() ));
      else
         return false;   
   }

   public int hashCode()
   {
      // getPrimaryKey() must be non-null before the hierarchy is hashed.
      return getPrimaryKey().hashCode();
   }

   public int compareTo( Object that )
   {
      // Orders by display name only. A non-ReposHierarchy argument throws ClassCastException, and
      // a null display name throws NullPointerException.
      ReposHierarchy other = (ReposHierarchy) that;

      return getDisplayName().compareTo( other.getDisplayName() );
   }

   // ----------------------------------------------------------------------------

   public ReposHmHierarchyDataObject getReposHmHierarchyDataObject()
   {
      return hierarchyDataObj;
   }

   /**
    * Load the hierarchy data objects for the given hierarchy UIDs.
    * @param connData  ConnectionData
    * @param uids UIDs of the hierarchies to load
    * @exception DataAccessException
    * @return Map of hierarchy UID to ReposHmHierarchyDataObject
    */

   public static Map<String, ReposHmHierarchyDataObject> getHmHierarchyDataObjects( ConnectionData connData, Collection<String> uids) throws DataAccessException

   {  
         // Null or empty uids return an empty map without any database access. This also keeps the
         // IN comparison from ever receiving an empty list.
         Map<String, ReposHmHierarchyDataObject> result = new HashMap();
         //Strip the hierarchy names from the UIDs
         if (uids == null || uids.isEmpty() )
            return result;
         
         // The result keys are rebuilt from the loaded codes, so a UID with no matching hierarchy
         // is simply absent from the map.
         List<String> hierarchyNames = QuanotroObjectType.getQuanotroObjectNames( uids,
               QuanotroObjectType.HM_HIERARCHY );

         
         QueryCriteria qc = new QueryCriteriaSimple( 
               new InComparison( "HIERARCHY_CODE", hierarchyNames, true ));
               
            List<ReposHmHierarchyDataObject> hierarchyTypes = new DataAccessManager(connData).loadDataObjects(DataObjectType.HM_HIERARCHY,qc);

            for (ReposHmHierarchyDataObject hierarchyType : hierarchyTypes)
            {
               String hierarchyName = hierarchyType.getCode();
               result.put(QuanotroObjectType.HM_HIERARCHY.makeUid(hierarchyName), hierarchyType);
               
            }
            
         return result;
	}   
	public boolean isValidCombination( String rowidRelType, String rowidBoClass1, String rowidBoClass2 )
	   {
	      // The first relationship type with a matching rowid decides. A rowid that is not part of
	      // this hierarchy gives false, not an exception.
	      Iterator relTypeIt = getRelationshipTypes().iterator();
	      while ( relTypeIt.hasNext() )
	      {
	         ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();
	         if ( curRelType.getPrimaryKey().equals( rowidRelType ) )
	            return curRelType.isValidCombination( rowidBoClass1, rowidBoClass2 );
	      }

	      return false;
	   }
   // ----------------------------------------------------------------------------
   // ReposHmBase methods

   public ReposHmBase commit( ConnectionData connData ) throws SipException, RemoteException 
   {
      log.debug( "Committing " + toString() );

      // Each update entry is {column, old value, new value}, and the old value is always null
      // here. REL_ROWID_TABLE and STATUS_CODE always receive the fixed text "NOT USED".
      ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded( connData, "PKG_RBO_HIERARCHY" );
      List colUpdates = new ArrayList();
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "HIERARCHY_CODE" ), 
            null, getCode() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "DISPLAY_NAME" ), 
            null, getDisplayName() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "HIERARCHY_DESC" ), 
            null, getDescription() } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "REL_ROWID_TABLE" ), 
            null, "NOT USED" } );
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "STATUS_CODE" ), 
            null, "NOT USED" } );
      // ACTIVE_IND is stored as an integer. A null active indicator throws NullPointerException
      // here.
      colUpdates.add( new Object[] { pkg.getColumnByPhysicalName( "ACTIVE_IND" ), 
            null, BooleanUtil.asInteger( getReposHmHierarchyDataObject().getActiveIndicator().booleanValue() ) } );

      // During the update of the repository we can get execptions. 
      // So we need to get the error message and display it.
      commitRbo( connData, pkg, getReposHmHierarchyDataObject(), this, colUpdates );
      
      // Load the object we created so it has the row id it now has.
      DataObject dataObj = new DataAccessManager(connData).loadDataObject( DataObjectType.HM_HIERARCHY, 
                              new QueryCriteriaSimple( "HIERARCHY_CODE", ComparisonOperator.EQUALS, getCode() ) );
      // The reload matches on HIERARCHY_CODE, so the code must identify the row just written. The
      // returned hierarchy carries references but no relationship types, and this instance is left
      // unchanged.
      if ( dataObj == null )
         throw new DataAccessException( "Unable to load Hierarchy from the database: " + toString() );

      ReposHierarchy newHier = new ReposHierarchy( (ReposHmHierarchyDataObject) dataObj );
      newHier.setReferences( ReferenceInfo.loadReferences( connData, newHier ) );

      return newHier;
   }

   public void delete( ConnectionData connData ) throws SipException, RemoteException 
   {
      log.debug( "Inactivating " + toString() );
      
      // Force the name and display name to be changed so that we can re-use the hierarchy name later
      String delPrefix = getDeletePrefix();
      // The code and display name both get a timestamped prefix, so the original name becomes free
      // again. For example, at 42 ms code "HR" becomes "Deleted at 42ms HR".
      setCode( delPrefix + getCode() );
      setDisplayName( delPrefix + getDisplayName() );

      getReposHmHierarchyDataObject().setActiveIndicator( Boolean.FALSE );
      // The commit runs before the relationships are removed, so if it throws, the relationships
      // stay in place. The reloaded object that commit returns is discarded.
      commit( connData );
      
      ReposRelationshipType.deleteHmRelationshipsForHierarchy( connData, getPrimaryKey() );
   }

   
   public String getCode()
   {
      return getReposHmHierarchyDataObject().getCode();
   }

   public String getDisplayName()
   {
      return getReposHmHierarchyDataObject().getDisplayName();
   }
   
   public String getDescription()
   {
      // A null description is read as "", so commit and sifObject never pass null on.
      return (getReposHmHierarchyDataObject().getDescription() == null)
         ? ( "" ) :  getReposHmHierarchyDataObject().getDescription() ;
   }
}
