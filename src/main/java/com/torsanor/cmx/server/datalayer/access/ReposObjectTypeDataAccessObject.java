/*
 * Holds one row of object type data together with its function type columns. The row is filled
 * either from a joined query result by populate or from an XML element's attributes by fromXml,
 * and it travels across streams through writeExternal and readExternal. Both load paths turn empty
 * text into null, set the primary key from the type code and mark the object as existing. The type
 * code doubles as the primary key, and equality rests on it. Commit always throws, so changes made
 * through setCreator or setDescription are never written back here.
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

/**
 * Implements both the object type and the object function type interfaces because the director
 * selects the join of the two tables, so one instance answers for either view of a row.
 */
public class ReposObjectTypeDataAccessObject
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposObjectTypeDataObject, ReposObjectFunctionTypeDataObject
{
      /**
       * Column and XML attribute names. populate and fromXml spell the same names as literals, so
       * a rename must change both places; the director uses OBJECT_TYPE_CODE in its join
       * condition.
       */
      public static final  String  OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
      public static final  String  CREATE_DATE = "CREATE_DATE";
      public static final  String  CREATOR = "CREATOR";
      public static final  String  LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
      public static final  String  UPDATED_BY = "UPDATED_BY";
      public static final  String  OBJECT_TYPE_DESC = "OBJECT_TYPE_DESC";
      public static final  String  OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
      public static final  String  OBJECT_FUNCTION_TYPE_DESC = "OBJECT_FUNCTION_TYPE_DESC";
      public static final  String  SEQ = "SEQ";


   private      static Logger   log = Logger.getLogger( ReposObjectTypeDataAccessObject.class );
   private      String               mTypeCode = null;
   private      Timestamp               mCreateDate = null;
   private      String               mCreator = null;
   private      Timestamp               mLastUpdateDate = null;
   private      String               mUpdatedBy = null;
   private      String               mDescription = null;
   private      String               mFunctionTypeCode = null;
   private      String               mFunctionTypeDescription = null;
   private      String               mSequence = null;

   /**
    * Every field starts null except the creator, which defaults to CMX. fromXml falls back to the
    * same default when the attribute is empty, while populate and forceExisting leave it null.
    */
   public ReposObjectTypeDataAccessObject( DataObjectType inDataObjectType )
   {
      super( inDataObjectType );
      mTypeCode = null;
      mCreateDate = null;
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
      mDescription = null;
      mFunctionTypeCode = null;
      mFunctionTypeDescription = null;
      mSequence = null;

   }
   
   /**
    * Goes through the overridden setPrimaryKey, so the type code is set to the given row id as
    * well.
    */
   public ReposObjectTypeDataAccessObject( DataObjectType inDataObjectType, String inRowId )
   {
      this( inDataObjectType );
      setPrimaryKey( inRowId );
   }
   
   /**
    * Externalizable needs this public no-argument constructor to rebuild an instance before
    * readExternal fills it; it uses the OBJECT_TYPE data object type.
    */
   public ReposObjectTypeDataAccessObject()
   {
      this( DataObjectType.OBJECT_TYPE );
   }
   
   public ReposObjectTypeDataAccessObject( String inRowId )
   {
      this( DataObjectType.OBJECT_TYPE, inRowId );
   }
   /**
    *    This checks to see if the given object is equal to this object.  Two 
    * objects are said to be equal if their full primary keys are equal; if
    * either primary key is missing, only the same instance is equal.
    * 
    * @param     inObject    The object to compare with.
    * 
    * @return   True if the given object is equal to this object.
    */

   public boolean equals( Object inObject )
   {
      if(inObject instanceof ReposObjectTypeDataAccessObject)
      {
         ReposObjectTypeDataAccessObject dataObject = (ReposObjectTypeDataAccessObject)inObject;
         if((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null))
         {
            return dataObject == this;
         }
         else
         {
            // getFullPrimaryKey is just the type code, so two instances loaded for the same type
            // code compare equal even if their other fields differ.
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
         }
      }
      else
      {
         return false;
      }
   }
   public void     setToInitialValues()
   {
   
      if( mTypeCode == null ){
      mTypeCode = null;
      }
   
      if( mCreateDate == null ){
      mCreateDate = null;
      }
   
      if( mCreator == null ){
      mCreator = null;
      }
   
      if( mLastUpdateDate == null ){
      mLastUpdateDate = null;
      }
   
      if( mUpdatedBy == null ){
      mUpdatedBy = null;
      }
   
      if( mDescription == null ){
      mDescription = null;
      }
   
      if( mFunctionTypeCode == null ){
      mFunctionTypeCode = null;
      }
   
      if( mFunctionTypeDescription == null ){
      mFunctionTypeDescription = null;
      }
   
      if( mSequence == null ){
      mSequence = null;
      }
   
   

   }


   /**
    * After the base class marks the object as existing, the creator is cleared, which drops the
    * CMX default set by the constructor.
    */
   public void  forceExisting()
   {
      super.forceExisting();
            mCreator = null;

   }
   /**
    * The key has a single part, so the full key is the plain primary key, which is the type code.
    */
   public String getFullPrimaryKey()
   {
      String  fullPrimaryKey = "";
      fullPrimaryKey = getPrimaryKey();
      return fullPrimaryKey;
   }
   public Element   toXml( Document inTargetDoc )
   {
      return null;
   }

   /**
    * DOM getAttribute returns an empty string for an absent attribute. Missing and empty
    * attributes are therefore both stored as null here, or as CMX for the creator.
    */
   public void   fromXml( Element inElement )
   {
      String   columnData = null;
      columnData = inElement.getAttribute("OBJECT_TYPE_CODE");
      if( columnData.length() >  0 ){
            this.mTypeCode = (columnData);
      }

      else
      {
            this.mTypeCode = null;
      }

      columnData = inElement.getAttribute("CREATE_DATE");
      // Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd hh:mm:ss with optional
      // fractional seconds and throws IllegalArgumentException otherwise, leaving the fields
      // already read changed.
      if( columnData.length() >  0 ){
            this.mCreateDate = Timestamp.valueOf(columnData);
      }

      else
      {
            this.mCreateDate = null;
      }

      columnData = inElement.getAttribute("CREATOR");
      if( columnData.length() >  0 ){
            this.mCreator = (columnData);
      }

      else
      {
            this.mCreator = "CMX";
      }

      columnData = inElement.getAttribute("LAST_UPDATE_DATE");
      if( columnData.length() >  0 ){
            this.mLastUpdateDate = Timestamp.valueOf(columnData);
      }

      else
      {
            this.mLastUpdateDate = null;
      }

      columnData = inElement.getAttribute("UPDATED_BY");
      if( columnData.length() >  0 ){
            this.mUpdatedBy = (columnData);
      }

      else
      {
            this.mUpdatedBy = null;
      }

      columnData = inElement.getAttribute("OBJECT_TYPE_DESC");
      if( columnData.length() >  0 ){
            this.mDescription = (columnData);
      }

      else
      {
            this.mDescription = null;
      }

      columnData = inElement.getAttribute("OBJECT_FUNCTION_TYPE_CODE");
      if( columnData.length() >  0 ){
            this.mFunctionTypeCode = (columnData);
      }

      else
      {
            this.mFunctionTypeCode = null;
      }

      columnData = inElement.getAttribute("OBJECT_FUNCTION_TYPE_DESC");
      if( columnData.length() >  0 ){
            this.mFunctionTypeDescription = (columnData);
      }

      else
      {
            this.mFunctionTypeDescription = null;
      }

      columnData = inElement.getAttribute("SEQ");
      if( columnData.length() >  0 ){
            this.mSequence = (columnData);
      }

      else
      {
            this.mSequence = null;
      }

      // The key is taken from the type code attribute, so that attribute must be present; the
      // object is then treated as already stored rather than new.
      super.setPrimaryKey( mTypeCode.toString() );
      this.markAsExisting();
   }
   
public void commit( ConnectionData inConnectionData, Connection inConn )
      throws SQLException, DataAccessException
   {
      String errorMessage = "Commit is not supported for this data object";
      throw new UnsupportedOperationException( errorMessage );
   }

   public void populate( ResultSet inData )
      throws SQLException, DataAccessException
   {
      // Only the type code is trimmed. A padded value such as "AB  " becomes "AB", and an
      // all-blank one becomes empty and is then set to null below.
      mTypeCode = inData.getString( "OBJECT_TYPE_CODE" ).trim(  );

      // Each wasNull check refers to the column read just before it, so every check must stay
      // directly after its own read.
      if( inData.wasNull() )
      {
         mTypeCode = null;
      }

      mCreateDate = inData.getTimestamp( "CREATE_DATE" );

      if( inData.wasNull() )
      {
         mCreateDate = null;
      }

      mCreator = inData.getString( "CREATOR" );

      if( inData.wasNull() )
      {
         mCreator = null;
      }

      mLastUpdateDate = inData.getTimestamp( "LAST_UPDATE_DATE" );

      if( inData.wasNull() )
      {
         mLastUpdateDate = null;
      }

      mUpdatedBy = inData.getString( "UPDATED_BY" );

      if( inData.wasNull() )
      {
         mUpdatedBy = null;
      }

      mDescription = inData.getString( "OBJECT_TYPE_DESC" );

      if( inData.wasNull() )
      {
         mDescription = null;
      }

      mFunctionTypeCode = inData.getString( "OBJECT_FUNCTION_TYPE_CODE" );

      if( inData.wasNull() )
      {
         mFunctionTypeCode = null;
      }

      mFunctionTypeDescription = inData.getString( "OBJECT_FUNCTION_TYPE_DESC" );

      if( inData.wasNull() )
      {
         mFunctionTypeDescription = null;
      }

      mSequence = inData.getString( "SEQ" );

      if( inData.wasNull() )
      {
         mSequence = null;
      }


      // Empty strings are stored as null.
      if( mTypeCode != null ){

         if( mTypeCode.equals( "" ) )
         {
            mTypeCode = null;
         }
          
      }


      if( mCreator != null ){

         if( mCreator.equals( "" ) )
         {
            mCreator = null;
         }
          
      }


      if( mUpdatedBy != null ){

         if( mUpdatedBy.equals( "" ) )
         {
            mUpdatedBy = null;
         }
          
      }


      if( mDescription != null ){

         if( mDescription.equals( "" ) )
         {
            mDescription = null;
         }
          
      }




      if( mFunctionTypeCode != null ){

         if( mFunctionTypeCode.equals( "" ) )
         {
            mFunctionTypeCode = null;
         }
          
      }


      if( mFunctionTypeDescription != null ){

         if( mFunctionTypeDescription.equals( "" ) )
         {
            mFunctionTypeDescription = null;
         }
          
      }


      if( mSequence != null ){

         if( mSequence.equals( "" ) )
         {
            mSequence = null;
         }
          
      }


      // Fields are assigned directly rather than through the setters, so loading never calls
      // markAsChanged. setPrimaryKey also writes the type code back into mTypeCode; then the
      // object is marked existing and its old status is cleared, in that order.
      setPrimaryKey( mTypeCode.toString() );

      super.markAsExisting();
      super.clearOldStatus();
   }


   /**
    * Reads the whole blob in one call: JDBC blob positions start at 1, and the long length is cast
    * to int. A null blob gives null.
    */
   private byte[] byteArray( Blob inBlob ) throws SQLException
   {
      byte[]   byteArray = null;

      if( inBlob == null )
      {
         return null;
      }

      byteArray = inBlob.getBytes( 1, (int)inBlob.length() );
      return byteArray;
   }

   /**
    * Keeps the base key and the type code in step, so after setting the key to "T1", getTypeCode
    * also returns "T1". This override adds no markAsChanged call of its own.
    */
   public void   setPrimaryKey( String inPrimaryKey )
   {
      super.setPrimaryKey( inPrimaryKey );
      this.mTypeCode = inPrimaryKey;
   }

   /**
    * Writes the base state first and then the nine fields. readExternal must read them back in
    * exactly this order with the same types, or the casts fail or values land in the wrong fields.
    */
   public void writeExternal( ObjectOutput oo )
      throws java.io.IOException
   {
      super.writeExternal( oo );
      oo.writeObject( mTypeCode );
      oo.writeObject( mCreateDate );
      oo.writeObject( mCreator );
      oo.writeObject( mLastUpdateDate );
      oo.writeObject( mUpdatedBy );
      oo.writeObject( mDescription );
      oo.writeObject( mFunctionTypeCode );
      oo.writeObject( mFunctionTypeDescription );
      oo.writeObject( mSequence );
   }

   /**
    * Mirrors writeExternal: the base state first, then the fields in the same order.
    */
   public void readExternal( ObjectInput oi )
      throws java.io.IOException, java.lang.ClassNotFoundException
   {
      super.readExternal( oi );
      mTypeCode = (String)oi.readObject();
      mCreateDate = (Timestamp)oi.readObject();
      mCreator = (String)oi.readObject();
      mLastUpdateDate = (Timestamp)oi.readObject();
      mUpdatedBy = (String)oi.readObject();
      mDescription = (String)oi.readObject();
      mFunctionTypeCode = (String)oi.readObject();
      mFunctionTypeDescription = (String)oi.readObject();
      mSequence = (String)oi.readObject();
   }
   
   public String  getTypeCode()
   {
      return mTypeCode;
   }

   public Timestamp  getCreateDate()
   {
      return mCreateDate;
   }

   public String  getCreator()
   {
      return mCreator;
   }

   /**
    * Skips the update when the new value matches, either by reference (which covers both null) or
    * by equals. For example, setting "CMX" on a fresh object does nothing, while setting null
    * stores it and marks the object changed.
    */
   public void  setCreator( String inCreator )
   {
      if( inCreator == mCreator
      ||  (inCreator != null && inCreator.equals( mCreator ) ) )
      {
         return;
      }

      mCreator = inCreator;
      this.markAsChanged();
   }


   public Timestamp  getLastUpdateDate()
   {
      return mLastUpdateDate;
   }

   public String  getUpdatedBy()
   {
      return mUpdatedBy;
   }

   public String  getDescription()
   {
      return mDescription;
   }

   /**
    * Uses the same guard as setCreator: setting the description it already has, or null when it is
    * already null, leaves the changed flag alone.
    */
   public void  setDescription( String inDescription )
   {
      if( inDescription == mDescription
      ||  (inDescription != null && inDescription.equals( mDescription ) ) )
      {
         return;
      }

      mDescription = inDescription;
      this.markAsChanged();
   }


   public String  getFunctionTypeCode()
   {
      return mFunctionTypeCode;
   }

   public String  getFunctionTypeDescription()
   {
      return mFunctionTypeDescription;
   }

   public String  getSequence()
   {
      return mSequence;
   }



}
