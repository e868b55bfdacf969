/*
 * Holds one IM repository record of nine columns, loaded either from the current row of a JDBC
 * result set by populate or from an XML element's attributes by fromXml, and passed between
 * processes through Externalizable. Both load paths take the primary key from the IM_ID value and
 * mark the object as existing; populate also clears its old status afterwards. The overriding
 * setPrimaryKey keeps mID and the base key in step, so the key and the IM_ID value are read as
 * one. Only the creator can be changed after loading, and setCreator marks the object changed when
 * it does; commit always throws. writeExternal and readExternal must handle the fields in the same
 * order.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposIMDataAccessObject extends DataAccessObject
                               implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposIMDataObject
{

   //-------------------------------------------------------------------------
   // STATIC FIELDS
   //-------------------------------------------------------------------------
   
   /**
    * Logger for this class
    */
   private static Logger log = Logger.getLogger( ReposIMDataAccessObject.class );

   //-------------------------------------------------------------------------
   // CLASS FIELDS
   //-------------------------------------------------------------------------

   private java.sql.Timestamp mCreateDate = null;

   private String mCreator = null;

   private java.sql.Timestamp mLastUpdateDate = null;

   private String mUpdatedBy = null;

   private String mID = null;

   private String mObjectName = null;

   private String mObjectScope = null;

   private String mObjectType = null;

   private Integer mImProjectID = null;

   
   /**
    * Names used both as result-set column names by populate and as XML attribute names by fromXml.
    */
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String IM_ID = "IM_ID";
   public static final String OBJECT_NAME = "OBJECT_NAME";
   public static final String OBJECT_SCOPE = "OBJECT_SCOPE";
   public static final String OBJECT_TYPE = "OBJECT_TYPE";
   public static final String PROJECT_ID = "PROJECT_ID";

   //-------------------------------------------------------------------------
   // CLASS METHODS
   //-------------------------------------------------------------------------
   /** Constructor for an empty data object of the given type
    */
   public ReposIMDataAccessObject( DataObjectType type )
   {
      super( type );
      this.mCreateDate = null;
      // A new object defaults its creator to "CMX"; fromXml restores the same default when CREATOR
      // is empty, while populate and forceExisting can leave it null.
      this.mCreator = "CMX";
      this.mLastUpdateDate = null;
      this.mUpdatedBy = null;
      this.mID = null;
      this.mObjectName = null;
      this.mObjectScope = null;
      this.mObjectType = null;
      this.mImProjectID = null;
   }

   public ReposIMDataAccessObject( DataObjectType type, String id )
   {
      this( type );
      // Goes through the overriding setPrimaryKey, so mID takes the id as well.
      setPrimaryKey( id );
   }

   public ReposIMDataAccessObject() {
       // Defaults to the IM type, the same type the IM director uses when it builds these objects.
       this( DataObjectType.IM );
       }

   public ReposIMDataAccessObject( String id )
   {
      this( DataObjectType.IM, id );
   }

   public boolean equals( Object obj )
   {
      // Two objects with keys are equal when their full keys are equal, whatever their other
      // fields hold; if either has no key, only the same instance is equal.
      if ( obj instanceof ReposIMDataAccessObject )
      {
         ReposIMDataAccessObject dataObject = ( ReposIMDataAccessObject ) obj;
         if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null))
            return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
         else
            return (dataObject == this);
      }
      else
         return false;
   }

   /**
    * This method allows the object to set itself to its initial values
    * without assigning values to its primary key or changing it
    * status from changed to merely updated focus or new.
    */
   public void setToInitialValues()
   {
      if (this.mCreateDate == null)
         this.mCreateDate = null;
      if (this.mCreator == null)
         this.mCreator = null;
      if (this.mLastUpdateDate == null)
         this.mLastUpdateDate = null;
      if (this.mUpdatedBy == null)
         this.mUpdatedBy = null;
      if (this.mID == null)
         this.mID = null;
      if (this.mObjectName == null)
         this.mObjectName = null;
      if (this.mObjectScope == null)
         this.mObjectScope = null;
      if (this.mObjectType == null)
         this.mObjectType = null;
      // Of all the fields only a null project id is given a value, 0; the others keep whatever
      // they already hold.
      if (this.mImProjectID == null)
         this.mImProjectID = new Integer(0);

   }

    /**
     * Forces this instance to be "Existing" regardless of the previous state
     * and reset the local copy of the Creator.
     */
    public void forceExisting() {
        super.forceExisting();
        // reset the local copy of the Creator
        this.mCreator= null;
    }
    

   /**
    * The key has a single part, so the full key is just the primary key; equals compares through
    * this.
    */
   public String getFullPrimaryKey()
   {
	   String result;
	   result = getPrimaryKey();
      return(result);
   }

   public Element toXml(Document targetDocument)
   {
      return null;
   }

   public void fromXml(Element xml)
   {
      // DOM getAttribute returns an empty string for a missing attribute, so each length check
      // treats absent and empty alike.
      String str = null;
      str = xml.getAttribute(CREATE_DATE);
      // Timestamp.valueOf needs the JDBC escape form yyyy-mm-dd hh:mm:ss[.f...] and throws
      // IllegalArgumentException for any other text.
      if (str.length() > 0)  this.mCreateDate = Timestamp.valueOf(str);
      else                   this.mCreateDate = null;

      str = xml.getAttribute(CREATOR);
      if (str.length() > 0)  this.mCreator = str;      
      else                   this.mCreator = "CMX";

      str = xml.getAttribute(LAST_UPDATE_DATE);
      if (str.length() > 0)  this.mLastUpdateDate = Timestamp.valueOf(str);
      else                   this.mLastUpdateDate = null;

      str = xml.getAttribute(UPDATED_BY);
      if (str.length() > 0)  this.mUpdatedBy = str;
      else                   this.mUpdatedBy = null;

      str = xml.getAttribute(IM_ID);
      if (str.length() > 0)  this.mID = str;
      else                   this.mID = null;

      str = xml.getAttribute(OBJECT_NAME);
      if (str.length() > 0)  this.mObjectName = str;
      else                   this.mObjectName = null;

      str = xml.getAttribute(OBJECT_SCOPE);
      if (str.length() > 0)  this.mObjectScope = str;
      else                   this.mObjectScope = null;

      str = xml.getAttribute(OBJECT_TYPE);
      if (str.length() > 0)  this.mObjectType = str;
      else                   this.mObjectType = null;

      str = xml.getAttribute(PROJECT_ID);
      // new Integer throws NumberFormatException for a non-numeric PROJECT_ID such as "12a",
      // leaving the fields read so far already changed.
      if (str.length() > 0)  this.mImProjectID = new Integer(str);
      else                   this.mImProjectID = null;

      // An absent or empty IM_ID leaves mID, and so the key, null.
      super.setPrimaryKey( mID );
      // The XML is taken as describing a stored record, so the object becomes existing; unlike
      // populate, old status is not cleared here.
      markAsExisting();
   }


   /**
    * Committing is not supported for this data object.
    */
   public void commit(ConnectionData cd, Connection c)
                  throws SQLException, DataAccessException
   {
       throw new UnsupportedOperationException(
           "Commit is not supported for this data object" );
   }
   
   /**
    * Populate the data current object with data from data from a result set.
    *
    * @param data a result set to take the data from
    * @throws SQLException if there was a SQL error of some sort
    * @throws DataAccessException if there was a non SQL error of some sort
    */
   public void populate( ResultSet data ) throws SQLException, DataAccessException
   {

      // Each column is read by name and then checked with wasNull, which reports on the last value
      // read, so every check must follow its own get directly.
      this.mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull())
         this.mCreateDate = null;

      this.mCreator = data.getString(CREATOR);
      if (data.wasNull())
         this.mCreator = null;

      this.mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if (data.wasNull())
         this.mLastUpdateDate = null;

      this.mUpdatedBy = data.getString(UPDATED_BY);
      if (data.wasNull())
         this.mUpdatedBy = null;

      this.mID = data.getString(IM_ID).trim();
      if (data.wasNull())
         this.mID = null;

      this.mObjectName = data.getString(OBJECT_NAME);
      if (data.wasNull())
         this.mObjectName = null;

      this.mObjectScope = data.getString(OBJECT_SCOPE);
      if (data.wasNull())
         this.mObjectScope = null;

      this.mObjectType = data.getString(OBJECT_TYPE);
      if (data.wasNull())
         this.mObjectType = null;

      // getInt returns 0 for SQL NULL, so wasNull is what tells a NULL PROJECT_ID (stored here as
      // null) from a real 0 (stored as Integer 0).
      this.mImProjectID = new Integer( data.getInt(PROJECT_ID) );
      if (data.wasNull())
         this.mImProjectID = null;
      
      //
      // Make any values that contain empty strings = to null
      //
      if (this.mCreator != null && this.mCreator.equals(""))
         this.mCreator = null;
      if (this.mUpdatedBy != null && this.mUpdatedBy.equals(""))
         this.mUpdatedBy = null;
      if (this.mID != null && this.mID.equals(""))
         this.mID = null;
      if (this.mObjectName != null && this.mObjectName.equals(""))
         this.mObjectName = null;
      if (this.mObjectScope != null && this.mObjectScope.equals(""))
         this.mObjectScope = null;
      if (this.mObjectType != null && this.mObjectType.equals(""))
         this.mObjectType = null;

      // Setting the key through the override keeps mID and the base key the same; the object is
      // then marked existing and its old status cleared, in that order.
      setPrimaryKey( mID.toString() );
      markAsExisting();
      
      clearOldStatus();
   }

   private byte[] byteArray( Blob b )
      throws SQLException
   {
      if ( b == null )
      {
         return null;
      }
      else
      {
         long nBytes = b.length();
         return b.getBytes( 1, (int)nBytes );
      }
   }

   /**
    * Every key change here also overwrites mID, so getID and getPrimaryKey stay equal; fromXml
    * calls the base version directly after it has already set mID.
    */
   public void setPrimaryKey( String primaryKey )
   {
       super.setPrimaryKey( primaryKey );
       this.mID = primaryKey;
   }

   //-------------------------------------------------------------------------
   // EXTERNALIZABLE METHODS
   //-------------------------------------------------------------------------

   public void writeExternal( ObjectOutput out ) throws IOException
   {
      // The base class's state goes first and readExternal reads it first; the fields then follow
      // in a fixed order that both methods must keep.
      super.writeExternal( out );

      out.writeObject( mCreateDate );
      out.writeObject( mCreator );
      out.writeObject( mLastUpdateDate );
      out.writeObject( mUpdatedBy );
      out.writeObject( mID );
      out.writeObject( mObjectName );
      out.writeObject( mObjectScope );
      out.writeObject( mObjectType );

      // The Integer is written as a presence byte and a raw int: 42 becomes byte 1 then int 42,
      // while null becomes byte 0 alone.
      if (mImProjectID == null)
         out.writeByte(0);
      else
      {
         out.writeByte(1);
         out.writeInt( mImProjectID.intValue() );
      }
   }

   public void readExternal( ObjectInput in )
      throws IOException, ClassNotFoundException
   {
      super.readExternal( in );

      byte isNotNull;

      mCreateDate =  (java.sql.Timestamp) in.readObject();
      mCreator = (String) in.readObject();
      mLastUpdateDate =  (java.sql.Timestamp) in.readObject();
      mUpdatedBy = (String) in.readObject();
      mID = (String) in.readObject();
      mObjectName = (String) in.readObject();
      mObjectScope = (String) in.readObject();
      mObjectType = (String) in.readObject();

      isNotNull = in.readByte();
      // Any flag byte other than 1 gives null and no int is read, matching the single 0 byte
      // written for null.
      this.mImProjectID = isNotNull == 1? new Integer(in.readInt()) : null;

   }

   public Timestamp getCreateDate() {
       return mCreateDate;
   }
  /**
      This property contains the 'CREATOR' for this object.

      @return the creator
 */
public String getCreator() {
    return mCreator;
    }

public void setCreator( String value ) {
    // Changes only when the value differs: the reference test covers both being null and equals
    // covers equal text, so setting "CMX" over "CMX" leaves the object unchanged, while null over
    // "CMX" marks it changed.
    if(( value != this.mCreator ) && ( value == null || ( !value.equals( this.mCreator ) )) )
    {
        this.mCreator = value;
        markAsChanged();
        }
    }
public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
    }
public String getUpdatedBy() {
    return mUpdatedBy;
    }
public String getID() {
    return mID;
    }
public String getObjectName() {
    return mObjectName;
    }
public String getObjectScope() {
    return mObjectScope;
    }
public String getObjectType() {
    return mObjectType;
    }
/**
 * Null when the column or attribute had no value; setToInitialValues turns that null into 0.
 */
public Integer getImProjectID() {
    return mImProjectID;
    }
}
