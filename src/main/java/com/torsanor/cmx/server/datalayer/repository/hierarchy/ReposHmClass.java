package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Base class for Hierarchy Manager classes such as Entity Types and
 * Relationship Types.
 * 
 */
public abstract class ReposHmClass extends ReposHmBase
{   
   /** Prefix for the display pattern property */
   public static final String PROP_DISPLAY_PATTERN_PREFIX = "DisplayPattern";

   /** Name of color family stored in properties */
   public static final String PROP_COLOR = "Color";
   
   /** Name of the icon file name stored in properties */
   public static final String PROP_BO_ICON_FILE_NAME = "IconFileName";
   public static final String PROP_BO_ICON_LARGE_FILE_NAME = "IconLargeFileName";

   // The two packages that are involved with this Quanotro Hub object
   private HmUsageTypePackages hmUsgTypePkgs = null;
   /**
    * The settings live in a Properties object parsed from a single string. Every change is
    * serialized back through updateProperties.
    */
   private Properties propSettings = null;

   /**
    * Create a new Hierarchy Manager class wrapper.
    * @param hmUsgTypePackages package information
    * @param hmClassSettings properties string containing settings for this class
    */
   protected ReposHmClass( HmUsageTypePackages hmUsgTypePackages, String hmClassSettings )
   {
      this.propSettings = StringUtil.propertiesFromString( hmClassSettings );
      this.hmUsgTypePkgs = hmUsgTypePackages;
   }

   // ----------------------------------------------------------------------------------

   /**
    * The two packages that hold table and column definitions for a Quanotro 
    * Hub object.
    * @return HmUsageTypePackages
    */  
   public HmUsageTypePackages getHmUsageTypePackages()
   {
      return hmUsgTypePkgs;
   }
   
   /**
    * Get the package for display usage.
    * @return ReposPackage for display
    */
   public ReposPackage getSuperPackageForDisplay()
   {
      return getHmUsageTypePackages().getSuperPackageForDisplay();
   }

   /**
    * Get the package for put usage.
    * @return ReposPackage for put
    */
   public ReposPackage getSuperPackageForPut()
   {
      return getHmUsageTypePackages().getSuperPackageForPut();
   }

   /**
    * Caller must provide a list of required column physical names.
    * @param forDisplay <code>true</code> - list of required columns for display, <code>false</code> - list of required columns for put
    * @return Set of Strings containing required column physical names.
    */
   public abstract Set getRequiredColumnNames( boolean forDisplay );
  
   /**
    * Get the color for the class.
    * @return color value
    */
   public String getColor()
   {
      return getSetting( PROP_COLOR );
   }

   public void setColor( String color )
   {
      setSetting( PROP_COLOR, color );
   }
   
   /**
    * Get the Display pattern about this object.
    * @param usageType display or put
    * @return String display pattern
    */
   public String getDisplayPattern( HmUsageTypePackages.PackageUsageType usageType )
   {
      // The key is the prefix plus the trimmed usage type rowid. For example, rowid "12 " gives
      // key "DisplayPattern12", and padded and unpadded rowids share that key.
      return getSetting( PROP_DISPLAY_PATTERN_PREFIX + usageType.getUsageTypeRowid().trim() );
   }
   
   /**
    * Set the Display pattern about this object.
    * @param usageType display or put
    * @param pattern display pattern
    */
   public void setDisplayPattern( HmUsageTypePackages.PackageUsageType usageType, String pattern )
   {
      // A null pattern is stored as "" because Properties rejects null values. A cleared pattern
      // therefore previews as "" rather than null.
      if ( pattern == null ) pattern = "";
      
      setSetting( PROP_DISPLAY_PATTERN_PREFIX + usageType.getUsageTypeRowid().trim(), pattern );
   }

   /**
    * Get a sample of the Display pattern with the column names filled in.
    * @param usageType display or put
    * @return String display pattern sample, or null if no pattern is set
    */
   public String getDisplayPatternSample( HmUsageTypePackages.PackageUsageType usageType )
   {
      String pattern = getDisplayPattern( usageType );
      // Null is returned only when no pattern was ever set for this usage type.
      if ( pattern == null ) return null;
      
      // Fill the pattern with the display names of the package columns
      ReposColumn[] cols = getHmUsageTypePackages().getHmPackage( usageType ).getColumns().toArray( new ReposColumn[0] );
      // The columns, in package order, fill {0}, {1} and so on. For example, columns "First" and
      // "Last" with pattern "{1}, {0}" give "{Last}, {First}".
      String[] columnNames = getColumnNames( cols );
      
      return patternPreview( pattern, columnNames );
   }

   /**
    * Format the pattern with the given column names as plain values.
    * @param pattern MessageFormat pattern
    * @param colNames values to put into the pattern
    * @return formatted preview
    */
   public static String patternPreview( String pattern, Object[] colNames )
   {
      // Test the pattern by replacing the column names with un-typed values.
      MessageFormat messageFormat = new MessageFormat( pattern );
      // Clearing each format makes every argument print as text, so "{0,number}" does not fail on
      // a column name. A placeholder beyond the supplied names prints as "{n}". A malformed
      // pattern throws IllegalArgumentException.
      int numFormats = messageFormat.getFormats().length;
      for ( int index = 0; index < numFormats; index++ )
         messageFormat.setFormat( index, null );
      
      return messageFormat.format( colNames );
   }
   
   /**
    * Create a list of column names surrounded by curly braces.
    * @param cols columns
    * @return display names of the columns in curly braces
    */
   public static String[] getColumnNames( ReposColumn[] cols )
   {
      String colNames[] = new String[ cols.length ];
      
      for ( int counter = 0; counter < colNames.length; counter++ )
         colNames[counter] = "{" + cols[counter].getDisplayName() + "}";
      
      return colNames;
   }
   
   /**
    * Get the setting value by key.
    * @param key setting name
    * @return setting value
    */
   public String getSetting( String key )
   {
      // Returns null for a key that was never set.
      return propSettings.getProperty( key );
   }
   
   /**
    * Set the setting value by key.
    * @param key setting name
    * @param value setting value
    */
   public void setSetting( String key, String value )
   {
      // Every single change rewrites the whole settings string. value must be non-null, because
      // Properties rejects null.
      propSettings.setProperty( key, value );
      updateProperties( StringUtil.propertiesToString( this.propSettings ) );
   }
   
   /**
    * Code for the object. 
    * @return code
    */
   public abstract String getCode();
   public abstract void setCode( String code );
   
   /**
    * Display name for the object. 
    * @return display name
    */
   public abstract String getDisplayName();
   public abstract void setDisplayName( String displayName );
   
   /**
    * Description for the object.
    * @return description
    */
   public abstract String getDescription();

   /**
    * Column name that provides the HM class information.
    * @return Column physical name
    */
   public abstract String getHmClassColumnNameFromDisplayPkg();

   /**
    * Column name that provides the HM class information.
    * @return Column physical name
    */
   public abstract String getHmClassColumnNameFromPutPkg();

   /**
    * Column value that will identify the HM Class (i.e. RowidHmClass).
    * @return Column value
    */
   public abstract String getHmClassColumnValue();
   
   public abstract boolean isForEntities();
   
   protected abstract void updateProperties( String properties );
   
   /**
    * Does this class own the object data?
    * @param idClassPair HM class information
    */
   boolean isValidDataObject( HmIdClassPair idClassPair )
   {
      // The kind (entity or relationship) and the rowid must both match. A rowid alone is not
      // enough.
      return ( isForEntities() == idClassPair.isEntityType() &&
         getPrimaryKey().equals( idClassPair.getRowidHmClass() ) );
   }

   /**
    * Is the input CMM object of this type?
    * @param dataObj data generated from querying an object from the repository
    * @return true if the CMM object is of this type
    */
   public abstract boolean isOfType( ObjectDataObject dataObj ) throws DataAccessException;   
   
   /**
    * String format for the class. 
    */
   public String toString()
   {
      return "Rowid=" + getPrimaryKey() + ", Code=" + getCode() + ", " + "Name=" + getDisplayName();
   }
   
   public int compareTo( Object that )
   {
      // Orders by display name only. A non-ReposHmClass argument throws ClassCastException.
      ReposHmClass other = (ReposHmClass) that;

      return getDisplayName().compareTo( other.getDisplayName() );
   }

   // ----------------------------------------------------------------------
   // Static helper methods
   
   /**
    * Collect the display packages and, where present, the put packages of the classes.
    * @return set of ReposPackage
    */
   public static Set getMrmPackages( Collection hmClasses )
   {
      // hmClasses must be non-null. Duplicate packages collapse in the set, and a null put package
      // is skipped, but the display package is always added.
      Set packs = new HashSet();
      
      Iterator objIt = hmClasses.iterator();
      while (objIt.hasNext() )
      {
         ReposHmClass curClass = (ReposHmClass) objIt.next();
         packs.add( curClass.getSuperPackageForDisplay() );
         
         ReposPackage putPackage = curClass.getSuperPackageForPut();
         if ( putPackage != null )
            packs.add( putPackage );
      }

      return packs;
   }
   
   /**
    * Get a list of codes for the Quanotro Hub objects.
    * @param hmTypes collection of ReposHmClass
    * @return String[] of codes
    */
   public static String[] getCodes( Collection hmTypes )
   {
      if ( hmTypes == null || hmTypes.isEmpty() )
         return new String[0];

      String result[] = new String[ hmTypes.size() ]; 
      int counter = 0;
      
      Iterator objIt = hmTypes.iterator();
      while ( objIt.hasNext() )
      {
         ReposHmClass curObj = (ReposHmClass) objIt.next();
         result[counter] = curObj.getCode();
         counter++;
      }

      return result;
   }
   
   // -------------------------------------------------------------------------
   public abstract void commitSettings( ConnectionData connData ) throws RemoteException, SipException;
   
   /**
    * Row identifier for the parent object.  Can be for example Base Object rowid or package rowid.
    * @return Rowid parent object rowid
    */
   public abstract String getRowidParentObject();

   /**
    * Confirm that the base object behind this Quanotro Hub object is enabled for
    * state management; throws a SipRuntimeException otherwise.
    */
   public void assertStateManagementEnabled(ConnectionData connData )
   {
      // A missing base object at the top of the parent chain counts as not enabled. The UID stays
      // null for classes that are neither relationship types nor entity types.
      ReposBaseObject baseObject = getUltimateParentBaseObject( getSuperPackageForDisplay(), connData );
      if ( baseObject == null || !baseObject.isStateManagementEnabled() )
      {
         String uid = null;
         if ( this instanceof ReposRelationshipType )
            uid = QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid( getCode() );
         else if ( this instanceof ReposBoClass )
            uid = QuanotroObjectType.HM_ENTITY_TYPE.makeUid( getCode() );
         
         throw new SipRuntimeException( "SIP-14282", uid, null, null );
      }
   }
   
   public boolean isStateManagementEnabled( ConnectionData connData )
   {
      ReposBaseObject baseObject = getUltimateParentBaseObject( getSuperPackageForDisplay(), connData );
      return baseObject != null && baseObject.isStateManagementEnabled();
   }
   
   /**
    * Find the BASE_OBJECT that is referenced for a package, going though several levels of parents up the chain 
    * if necessary.
    */
   private ReposBaseObject getUltimateParentBaseObject( ReposPackage pkg, ConnectionData connData )
   {
      ReposTable parentTable = getUltimateParentTable( pkg, connData );
      if ( parentTable instanceof ReposBaseObject )
         return (ReposBaseObject) parentTable;
      else
         return null;
   }
   
   /**
    * Find the final parent table in the chain.
    */
   private ReposTable getUltimateParentTable( ReposPackage pkg, ConnectionData connData )
   {
      // keep drilling up through the chain of parents until we find just the parent.
      ReposTable parentTable = null;
      // The package's own parent is read without loading. Each later parent loads its parent
      // before the next step. The loop stops at the first parent that is not a
      // ReposTableWithParentAdapter, which may be null.
      ReposTableWithParentAdapter childTable = pkg;

      // Starting with package, go up the chain.
      while( true )
      {
         parentTable = childTable.getParentTable();
         if ( parentTable instanceof ReposTableWithParentAdapter )
         {
            childTable = (ReposTableWithParentAdapter) parentTable;
            try
            {
               childTable.loadParentTable( connData );
            }
            catch ( ReposException e )
            {
               // The ReposException is wrapped in an unchecked exception, so
               // isStateManagementEnabled and assertStateManagementEnabled declare no checked
               // exceptions.
               throw new SipRuntimeException( "SIP-14283", childTable.getPhysicalName(), null, e );
            }
         }
         else
            break;
      }
      
      return parentTable;
   }
}
