/*
 * Keeps one row of the C_REPOS_MET_VIRTUAL_CHANGE table in memory and writes it back to the
 * database according to the object's data status. A row enters the object through populate from a
 * JDBC result set, through fromXml from element attributes, or through readExternal from a stream.
 * Setters mark the object changed only when the new value differs. commit then runs an INSERT,
 * UPDATE or DELETE built by the builder factory, binding only the non-null fields in the order
 * their columns were added, and moves the status to existing or null. setPrimaryKey writes both
 * the base class key and the row id field, so the two stay equal.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * ReposVirtualSchemaChangeDataAccessObject class built to match the C_REPOS_MET_VIRTUAL_CHANGE structure.
 * 
 * 
 */
public class ReposVirtualSchemaChangeDataAccessObject 
   extends DataAccessObject
   implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposVirtualSchemaChangeDataObject {
   
   /**
    * One logger is shared by every instance; it is also passed into the DataAccessException
    * constructors so the exceptions log through it.
    */
   private static Logger log = Logger.getLogger( ReposVirtualSchemaChangeDataAccessObject.class );

   /**
    * Row id of the row, and the value that setPrimaryKey mirrors; it stays null on a new object
    * until commit generates one.
    */
   private String mRowId = null;
   private String mRowidMetExecItem = null;
   private String mTableName = null;
   private String mColumnName = null;
   private String mObjectType = null;
   private String mPostponedDdl = null;
   /**
    * Boxed so that null can differ from zero: a null indicator is left out of insert and update
    * column lists, while setToInitialValues turns null into 0.
    */
   private Integer mCleanupInd = null;
   /**
    * No setter exists and commit never adds CREATE_DATE to a statement, so this is filled only by
    * populate or readExternal.
    */
   private Timestamp mCreateDate = null;
   private String mCreator = null;
   /**
    * commit overwrites this with the current time before building any statement, so every insert
    * and update carries a fresh value.
    */
   private Timestamp mLastUpdateDate = null;
   private String mUpdatedBy = null;

   /**
    * Each constant serves as the SQL column name, the result-set column label in populate and the
    * XML attribute name in fromXml.
    */
   public static final String ROWID_VIRTUAL_CHANGE = "ROWID_VIRTUAL_CHANGE";
   public static final String ROWID_MET_CHANGE_EXEC_ITEM = "ROWID_MET_CHANGE_EXEC_ITEM";
   public static final String TABLE_NAME = "TABLE_NAME";
   public static final String COLUMN_NAME = "COLUMN_NAME";
   public static final String OBJECT_TYPE = "OBJECT_TYPE";
   public static final String POSTPONED_DDL = "POSTPONED_DDL";
   public static final String CLEANUP_IND = "CLEANUP_IND";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
 
   /**
    * Table name given to every insert, update and delete builder in commit.
    */
   public static final String C_REPOS_MET_VIRTUAL_CHANGE = "C_REPOS_MET_VIRTUAL_CHANGE";

   /**
    * Constructor that declares that data object is the proper type
    */
   public ReposVirtualSchemaChangeDataAccessObject( DataObjectType pDataType ) {
      // constructor for access layer data objects

      super( pDataType );

      mRowId = null; 
      mRowidMetExecItem = null; 
      mTableName = null; 
      mColumnName = null; 
      mObjectType = null; 
      mPostponedDdl = null; 
      mCleanupInd = null; 
      mCreateDate = null; 
      // A new object starts with a fixed default creator, but a commit of a NEW object replaces it
      // with the modifying user.
      mCreator = "CMX"; 
      mLastUpdateDate = null; 
      mUpdatedBy = null; 
   }
   
   /**
    * Constructor that declares that data object is the proper type and will be
    * known by the incoming primary key.
    */
   public ReposVirtualSchemaChangeDataAccessObject( DataObjectType pDataType, String pPrimaryKey ) {
      this( pDataType );
      // Routed through the overridden setPrimaryKey, so the key also lands in mRowId.
      setPrimaryKey( pPrimaryKey );
   }
   
   /**
    * Constructor that defaults the object to ReposVirtualSchemaChangeDataAccessObject
    * 
    */
   public ReposVirtualSchemaChangeDataAccessObject() {
      this( DataObjectType.VIRTUAL_SCHEMA_CHANGE );
   }

   /**
    * Constructor that defaults the object to ReposVirtualSchemaChangeDataAccessObject
    * and will be known by the incoming primary key.
    */
   public ReposVirtualSchemaChangeDataAccessObject( String pPrimaryKey ) {
      this( DataObjectType.VIRTUAL_SCHEMA_CHANGE, pPrimaryKey );
   }

   /**
    * Two objects are equal by full primary key only when both keys are non-null; if either is
    * null, only the same instance counts as equal.
    */
   public boolean equals( Object obj ) { 
      if ( obj instanceof ReposVirtualSchemaChangeDataAccessObject ) {
         ReposVirtualSchemaChangeDataAccessObject dataObj = (ReposVirtualSchemaChangeDataAccessObject) obj;
         if ( (dataObj.getPrimaryKey() != null) && (getPrimaryKey() != null) ) {
            return dataObj.getFullPrimaryKey().equals( getFullPrimaryKey() );
         } else {
            return ( dataObj == this );
         }
      } else {
         return ( false );
      }
   }
   /**
    * Fills only the fields that are still null. The cleanup indicator is the only one that gets a
    * real default (0); every other branch assigns null to a null field and so changes nothing.
    */
   public void setToInitialValues() {
      if ( mRowId == null){ mRowId = null; }
      if ( mRowidMetExecItem == null){ mRowidMetExecItem = null; }
      if ( mTableName == null){ mTableName = null; }
      if ( mColumnName == null){ mColumnName = null; }
      if ( mObjectType == null){ mObjectType = null; }
      if ( mPostponedDdl == null){ mPostponedDdl = null; }
      if ( mCleanupInd == null){ mCleanupInd = new Integer(0); }
      if ( mCreateDate == null){ mCreateDate = null; }
      if ( mCreator == null){ mCreator = null; }
      if ( mLastUpdateDate == null){ mLastUpdateDate = null; }
      if ( mUpdatedBy == null){ mUpdatedBy = null; }
   }

   /**
    * Beyond the base status change, this drops the creator, so an object forced to existing
    * carries no creator value.
    */
   public void forceExisting() {
      super.forceExisting();
      mCreator = null; 
   }


   /**
    * The full key is the row id key alone; equals compares these strings.
    */
   public String getFullPrimaryKey() {
      return getPrimaryKey();
   }

   public Element toXml( Document pDoc ) {

      return null;
   }

   /**
    * Reads each column from an attribute of the same name. DOM getAttribute returns an empty
    * string for a missing attribute, so each length check maps absent or empty to null. A missing
    * CREATOR falls back to the fixed default instead.
    */
   public void fromXml( Element pRoot ) {

      String lStringData = pRoot.getAttribute(ROWID_VIRTUAL_CHANGE);
      if ( lStringData.length() > 0 ) { 
         mRowId = lStringData;
      } else {
         mRowId = null;
      }
      lStringData = pRoot.getAttribute(ROWID_MET_CHANGE_EXEC_ITEM);
      if ( lStringData.length() > 0 ) { 
         mRowidMetExecItem = lStringData;
      } else {
         mRowidMetExecItem = null;
      }
      lStringData = pRoot.getAttribute(TABLE_NAME);
      if ( lStringData.length() > 0 ) { 
         mTableName = lStringData;
      } else {
         mTableName = null;
      }
      lStringData = pRoot.getAttribute(COLUMN_NAME);
      if ( lStringData.length() > 0 ) { 
         mColumnName = lStringData;
      } else {
         mColumnName = null;
      }
      lStringData = pRoot.getAttribute(OBJECT_TYPE);
      if ( lStringData.length() > 0 ) { 
         mObjectType = lStringData;
      } else {
         mObjectType = null;
      }
      lStringData = pRoot.getAttribute(POSTPONED_DDL);
      if ( lStringData.length() > 0 ) { 
         mPostponedDdl = lStringData;
      } else {
         mPostponedDdl = null;
      }
      // Parsed with the Integer constructor, so a non-numeric attribute such as "x" throws
      // NumberFormatException and stops the load partway.
      lStringData = pRoot.getAttribute(CLEANUP_IND);
      if ( lStringData.length() > 0 ) {
		  mCleanupInd = new Integer(lStringData);
      } else {
		  mCleanupInd = null;
      }
      lStringData = pRoot.getAttribute(CREATE_DATE);
      if ( lStringData.length() > 0 ) {
		  mCreateDate = null;
      } else {
		  mCreateDate = null;
      }
      lStringData = pRoot.getAttribute(CREATOR);
      if ( lStringData.length() > 0 ) { 
         mCreator = lStringData;
      } else {
         mCreator = "CMX";
      }
      lStringData = pRoot.getAttribute(LAST_UPDATE_DATE);
      if ( lStringData.length() > 0 ) {
		  mLastUpdateDate = null;
      } else {
		  mLastUpdateDate = null;
      }
      lStringData = pRoot.getAttribute(UPDATED_BY);
      if ( lStringData.length() > 0 ) { 
         mUpdatedBy = lStringData;
      } else {
         mUpdatedBy = null;
      }
    
      // The row id attribute must be non-empty here, since a null row id makes the toString call
      // throw. Marking the object existing means a following commit writes nothing until a setter
      // changes a value.
      super.setPrimaryKey(mRowId.toString());

      markAsExisting();
   }


   /**
    * Dispatches on data status. EXISTING does nothing, NULL throws, NEW inserts, DELETED deletes
    * and CHANGED updates. Every SQLException from the statement work is wrapped in a
    * DataAccessException.
    */
   public void commit( ConnectionData pConnectionData, Connection pConnection) 
      throws SQLException, DataAccessException 
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on "
				+ getDataAccessObjectDescription());
      // An unchanged object returns before any statement is prepared, so committing it repeatedly
      // is cheap.
      if (getDataStatus().equals(DataStatus.EXISTING)) {
         // Do nothing because this object hasn't changed.
    	 log.debug("Hasn't changed, so doesn't need committing.");
         return;
		}
		// A NULL object, for example one already deleted by an earlier commit, cannot be committed
		// again.
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException( "This data object has no valid data.  It cannot be commited: "
			   + getDataAccessObjectDescription(), log);
		}

      // if there is no rowid, or the keyType is ROW_ID and the rowid is empty,
      // then we need to generate a new one because it is required.
      if ( getDataStatus().equals(DataStatus.NEW) ) {

         if ( mRowId == null || (keyType==1 && mRowId.toString().equals(""))) {
            // The generated id goes through setPrimaryKey so that the base key and mRowId agree
            // before the insert binds the row id.
            mRowId = generateNewRowId( pConnectionData, pConnection );
            setPrimaryKey( mRowId );
         }
      }

      PreparedStatement ps = null; // store in this method so we can close it properly
      String prepareQuery = null;
      try {
         // Taken once per commit, ahead of the branch choice, so the DELETED branch also sets it
         // even though its statement does not use it.
         mLastUpdateDate = new Timestamp( (new Date()).getTime() );

         if (getDataStatus().equals(DataStatus.NEW)) {
            // On insert, both creator and updater become the modifying user, replacing the
            // constructor's default creator.
            mCreator = getModifyingUser();
            mUpdatedBy = getModifyingUser();
            /*
             * Commit a new object
             */
            // Build the statement
         InsertStatementBuilder buildInsertStatement = getBuilderFactory().createInsertStatementBuilder();
         buildInsertStatement.setTableToInsertInto( C_REPOS_MET_VIRTUAL_CHANGE );
         // Blank strings are turned into null so that they drop out of both the column list and
         // the bindings below, instead of being inserted as empty values.
         if ( mRowId != null && mRowId.equals("") ) { mRowId = null; }
         if ( mRowidMetExecItem != null && mRowidMetExecItem.equals("") ) { mRowidMetExecItem = null; }
         if ( mTableName != null && mTableName.equals("") ) { mTableName = null; }
         if ( mColumnName != null && mColumnName.equals("") ) { mColumnName = null; }
         if ( mObjectType != null && mObjectType.equals("") ) { mObjectType = null; }
         if ( mPostponedDdl != null && mPostponedDdl.equals("") ) { mPostponedDdl = null; }
         if ( mCreator != null && mCreator.equals("") ) { mCreator = null; }
         if ( mUpdatedBy != null && mUpdatedBy.equals("") ) { mUpdatedBy = null; }
         // Columns are appended in a fixed field order, and the bindings below must follow the
         // same order and the same null tests. Example: with row id, table name, cleanup 0,
         // creator, last update date and updater set, the columns are ROWID_VIRTUAL_CHANGE,
         // TABLE_NAME, CLEANUP_IND, CREATOR, LAST_UPDATE_DATE, UPDATED_BY, bound at positions 1 to
         // 6.
         if (mRowId != null) {
             buildInsertStatement.addToColumnList( ROWID_VIRTUAL_CHANGE );
           }
           if (mRowidMetExecItem != null) {
             buildInsertStatement.addToColumnList( ROWID_MET_CHANGE_EXEC_ITEM );
           }
           if (mTableName != null) {
             buildInsertStatement.addToColumnList( TABLE_NAME );
           }
           if (mColumnName != null) {
             buildInsertStatement.addToColumnList( COLUMN_NAME );
           }
           if (mObjectType != null) {
             buildInsertStatement.addToColumnList( OBJECT_TYPE );
           }
           if (mPostponedDdl != null) {
             buildInsertStatement.addToColumnList( POSTPONED_DDL );
           }
           if (mCleanupInd != null) {
             buildInsertStatement.addToColumnList( CLEANUP_IND );
           }
           if (mCreator != null) {
             buildInsertStatement.addToColumnList( CREATOR );
           }
           if (mLastUpdateDate != null) {
             buildInsertStatement.addToColumnList( LAST_UPDATE_DATE );
           }
           if (mUpdatedBy != null) {
             buildInsertStatement.addToColumnList( UPDATED_BY );
           }
           // The query text is kept so the SQLException wrapper at the end can report which
           // statement failed.
           ps = buildInsertStatement.getPreparedStatement(pConnection);
           prepareQuery = buildInsertStatement.getPreparedStatementQuery();
            
            /*
             * Put the 'new' object values in the statement
             */
            int next = 1;
            // Writes the current field values only when debug logging is enabled.
            logObjectValues();
            if (mRowId != null) {
               ps.setString(next++, mRowId);
            }
            if (mRowidMetExecItem != null) {
               ps.setString(next++, mRowidMetExecItem);
            }
            if (mTableName != null) {
               ps.setString(next++, mTableName);
            }
            if (mColumnName != null) {
               ps.setString(next++, mColumnName);
            }
            if (mObjectType != null) {
               ps.setString(next++, mObjectType);
            }
            if (mPostponedDdl != null) {
               ps.setString(next++, mPostponedDdl);
            }
            if (mCleanupInd != null) {
               ps.setInt(next++, mCleanupInd.intValue());
            }
            if (mCreator != null) {
               ps.setString(next++, mCreator);
            }
            if (mLastUpdateDate != null) {
               ps.setTimestamp(next++, mLastUpdateDate);
            }
            if (mUpdatedBy != null) {
               ps.setString(next++, mUpdatedBy);
            }
            // perform an insert to the database
            int count = ps.executeUpdate();
            // make sure the insert succeeded
            if (count <= 0) {
               // An insert that touches no row throws, and the status stays NEW, so a later commit
               // will try the insert again.
               throw new DataAccessException("dataObject insert failed: count = " + count, log);
            }
            // Re-syncs the key from the row id that was inserted, then marks the object existing
            // so a repeat commit is a no-op.
            super.setPrimaryKey(mRowId.toString());
            markAsExisting();
         } else if (getDataStatus().equals(DataStatus.DELETED)) {
            /*
             * Commit a deleted object
             */
            // Build the statement
         DeleteStatementBuilder buildDeleteStatement = getBuilderFactory().createDeleteStatementBuilder();
         buildDeleteStatement.setTableToDeleteFrom( C_REPOS_MET_VIRTUAL_CHANGE );
         // The row is removed by row id alone, using one placeholder.
         StringBuffer whereClause = new StringBuffer( "ROWID_VIRTUAL_CHANGE = ?" );
         buildDeleteStatement.getWhereClause().setClause( whereClause.toString() );
            ps = buildDeleteStatement.getPreparedStatement( pConnection );
            prepareQuery = buildDeleteStatement.getPreparedStatementQuery();
            /*
             * Put the object values in the statement
             */
            int next = 1;
            // The single placeholder receives mRowId passed through padString with
            // StringUtil.ROWID_LENGTH.
            logObjectValues();
            // Load the variable portion of the data object into the prepared statement
            /*
             * Delete the object based upon primary key
             */
            ps.setString(next++, padString(mRowId,StringUtil.ROWID_LENGTH) );

            // perform a delete to the database
            int count = ps.executeUpdate();
            // make sure the delete succeeded
            if (count <= 0) {
				// A delete that touches no row is only logged; unlike insert and update it does
				// not throw, and the object is still marked null.
				log.error("dataObject delete failed: count = " + count);
            }
            // After deletion the object is NULL, so any further commit throws until it is
            // reloaded.
            markAsNull();
         } else if (getDataStatus().equals(DataStatus.CHANGED)) {
			/*
			 * Commit a changed object
			 */
            if ( mRowId != null && mRowId.equals("") ) { mRowId = null; }
            if ( mRowidMetExecItem != null && mRowidMetExecItem.equals("") ) { mRowidMetExecItem = null; }
            if ( mTableName != null && mTableName.equals("") ) { mTableName = null; }
            if ( mColumnName != null && mColumnName.equals("") ) { mColumnName = null; }
            if ( mObjectType != null && mObjectType.equals("") ) { mObjectType = null; }
            if ( mPostponedDdl != null && mPostponedDdl.equals("") ) { mPostponedDdl = null; }
            if ( mCreator != null && mCreator.equals("") ) { mCreator = null; }
            if ( mUpdatedBy != null && mUpdatedBy.equals("") ) { mUpdatedBy = null; }
         // Creator is forced to null so that CREATOR is never part of an update's SET list. The
         // updater is stamped with the modifying user.
         mCreator = null;
            mUpdatedBy = getModifyingUser();
         // Build the statement
         UpdateStatementBuilder buildUpdateStatement = getBuilderFactory().createUpdateStatementBuilder();
         buildUpdateStatement.setTableToUpdate( C_REPOS_MET_VIRTUAL_CHANGE );
         // The WHERE placeholder comes after all SET placeholders, so it is bound last. Example:
         // with five non-null fields, those take positions 1 to 5 and the key takes position 6.
         StringBuffer whereClause = new StringBuffer( "ROWID_VIRTUAL_CHANGE = ?" );
            buildUpdateStatement.getWhereClause().setClause( whereClause.toString() );
            // The row id itself is in the SET list when it is non-null, but the WHERE value comes
            // from getPrimaryKey. A value set through setRowId therefore rewrites the row id
            // column, while the row is still located by the old key.
            if (mRowId != null) {
               buildUpdateStatement.addColumn( ROWID_VIRTUAL_CHANGE );
            }
            if (mRowidMetExecItem != null) {
               buildUpdateStatement.addColumn( ROWID_MET_CHANGE_EXEC_ITEM );
            }
            if (mTableName != null) {
               buildUpdateStatement.addColumn( TABLE_NAME );
            }
            if (mColumnName != null) {
               buildUpdateStatement.addColumn( COLUMN_NAME );
            }
            if (mObjectType != null) {
               buildUpdateStatement.addColumn( OBJECT_TYPE );
            }
            if (mPostponedDdl != null) {
               buildUpdateStatement.addColumn( POSTPONED_DDL );
            }
            if (mCleanupInd != null) {
               buildUpdateStatement.addColumn( CLEANUP_IND );
            }
            if (mCreator != null) {
               buildUpdateStatement.addColumn( CREATOR );
            }
            if (mLastUpdateDate != null) {
               buildUpdateStatement.addColumn( LAST_UPDATE_DATE );
            }
            if (mUpdatedBy != null) {
               buildUpdateStatement.addColumn( UPDATED_BY );
            }
            // Built after every addColumn call, so the prepared SQL holds exactly the columns
            // whose values are bound below.
            ps = buildUpdateStatement.getPreparedStatement(pConnection);
            prepareQuery = buildUpdateStatement.getPreparedStatementQuery();
            /*
             * Put the object values in the statement
             */
            int next = 1;
            // Bindings here repeat the null tests of the addColumn block in the same order;
            // changing one block without the other shifts every placeholder.
            logObjectValues();
            // Load the variable portion of the data object into the prepared statement
            if (mRowId != null) {
               ps.setString(next++, mRowId);
            }
            if (mRowidMetExecItem != null) {
               ps.setString(next++, mRowidMetExecItem);
            }
            if (mTableName != null) {
               ps.setString(next++, mTableName);
            }
            if (mColumnName != null) {
               ps.setString(next++, mColumnName);
            }
            if (mObjectType != null) {
               ps.setString(next++, mObjectType);
            }
            if (mPostponedDdl != null) {
               ps.setString(next++, mPostponedDdl);
            }
            if (mCleanupInd != null) {
               ps.setInt(next++, mCleanupInd.intValue());
            }
            if (mCreator != null) {
               ps.setString(next++, mCreator);
            }
            if (mLastUpdateDate != null) {
               ps.setTimestamp(next++, mLastUpdateDate);
            }
            if (mUpdatedBy != null) {
               ps.setString(next++, mUpdatedBy);
            }
            /*
             * Put the primary key values in the statement
             */
            ps.setString(next++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH) );
            // perform an update to the database
            int count = ps.executeUpdate();
            // make sure the update succeeded
            if (count <= 0) {
               // An update that touches no row throws and leaves the status CHANGED.
               throw new DataAccessException("dataObject update failed: count = " + count, log);
            }
            markAsExisting();
         }
      } 
      catch (SQLException e) {
	      // Wraps the failure with a fixed message code and the query text; the text is null if
	      // the failure came before a statement was prepared.
	      throw new DataAccessException( "SIP-05001", null, prepareQuery, e);
      }
      finally {
         // The statement is closed whether commit succeeded or threw. A failure to close is only
         // logged, so it cannot replace the original exception or result.
         try {
            if ( ps != null ) {
               ps.close();
            }
         } 
         catch ( SQLException ignore ) {
            log.warn("Failure when trying to close statement during commit", ignore );
         }
       }
   }

   /**
    * Loads one result-set row by column label. Each get is followed by wasNull, empty strings then
    * become null, the key is set from the row id, and the object is marked existing with its old
    * status cleared.
    */
   public void populate( ResultSet pResultSet ) 
      throws SQLException, DataAccessException
   {
      // Trimmed to drop padding from the stored row id. Because trim runs before the wasNull test,
      // this column must not be SQL NULL.
      mRowId = pResultSet.getString(ROWID_VIRTUAL_CHANGE).trim();
      if ( pResultSet.wasNull() ) { 
         mRowId = null; 
      }
      mRowidMetExecItem = pResultSet.getString(ROWID_MET_CHANGE_EXEC_ITEM);
      if ( pResultSet.wasNull() ) { 
         mRowidMetExecItem = null; 
      }
      mTableName = pResultSet.getString(TABLE_NAME);
      if ( pResultSet.wasNull() ) { 
         mTableName = null; 
      }
      mColumnName = pResultSet.getString(COLUMN_NAME);
      if ( pResultSet.wasNull() ) { 
         mColumnName = null; 
      }
      mObjectType = pResultSet.getString(OBJECT_TYPE);
      if ( pResultSet.wasNull() ) { 
         mObjectType = null; 
      }
      mPostponedDdl = pResultSet.getString(POSTPONED_DDL);
      if ( pResultSet.wasNull() ) { 
         mPostponedDdl = null; 
      }
      // getInt returns 0 for SQL NULL, so the wasNull test is what tells a stored 0 apart from a
      // missing value.
      mCleanupInd = new Integer(pResultSet.getInt(CLEANUP_IND));
      if ( pResultSet.wasNull() ) { 
         mCleanupInd = null; 
      } 
      mCreateDate = pResultSet.getTimestamp(CREATE_DATE);
      if ( pResultSet.wasNull() ) { 
         mCreateDate = null; 
      }
      mCreator = pResultSet.getString(CREATOR);
      if ( pResultSet.wasNull() ) { 
         mCreator = null; 
      }
      mLastUpdateDate = pResultSet.getTimestamp(LAST_UPDATE_DATE);
      if ( pResultSet.wasNull() ) { 
         mLastUpdateDate = null; 
      }
      mUpdatedBy = pResultSet.getString(UPDATED_BY);
      if ( pResultSet.wasNull() ) { 
         mUpdatedBy = null; 
      }
      // Same empty-to-null normalization as in commit, so a loaded object and a committed object
      // hold equal values the same way.
      if ( mRowId != null && mRowId.equals("") ) { mRowId = null; }
      if ( mRowidMetExecItem != null && mRowidMetExecItem.equals("") ) { mRowidMetExecItem = null; }
      if ( mTableName != null && mTableName.equals("") ) { mTableName = null; }
      if ( mColumnName != null && mColumnName.equals("") ) { mColumnName = null; }
      if ( mObjectType != null && mObjectType.equals("") ) { mObjectType = null; }
      if ( mPostponedDdl != null && mPostponedDdl.equals("") ) { mPostponedDdl = null; }
      if ( mCreator != null && mCreator.equals("") ) { mCreator = null; }
      if ( mUpdatedBy != null && mUpdatedBy.equals("") ) { mUpdatedBy = null; }
       
      // Goes through the overridden setPrimaryKey, so the base key and mRowId agree; the override
      // does not mark the object changed.
      setPrimaryKey( mRowId.toString() );
      
      markAsExisting();
      clearOldStatus();
   }

   /**
    * Copies the whole blob into a byte array; JDBC blob positions start at 1. The length is cast
    * to int, so the blob must fit in an int-sized array, and a null blob gives null.
    */
   private byte[] byteArray( Blob pBinaryObject ) throws SQLException {
      if ( pBinaryObject == null ) {  return null; }
      else {
         return pBinaryObject.getBytes(1, (int)pBinaryObject.length());
      }
   }

   /**
    * Keeps mRowId equal to the base key without calling markAsChanged, so loading or generating a
    * key does not count as an edit.
    */
   public void setPrimaryKey( String pPrimaryKey ) { 
      super.setPrimaryKey( pPrimaryKey );
      mRowId = pPrimaryKey;
   }

   /**
    * Field order here must match readExternal exactly. The cleanup indicator is written as a flag
    * byte followed by the value, so null survives the round trip. Example: null writes the single
    * byte 0, while 5 writes byte 1 and then int 5.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      super.writeExternal( out );
      out.writeObject( mRowId );
      out.writeObject( mRowidMetExecItem );
      out.writeObject( mTableName );
      out.writeObject( mColumnName );
      out.writeObject( mObjectType );
      out.writeObject( mPostponedDdl );
      if ( mCleanupInd == null ) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt( mCleanupInd.intValue() );
      }
      out.writeObject( mCreateDate );
      out.writeObject( mCreator );
      out.writeObject( mLastUpdateDate );
      out.writeObject( mUpdatedBy );
   }
   /**
    * Reads fields in the same order writeExternal wrote them. Any flag byte other than 1 gives a
    * null cleanup indicator, and no int is read after it.
    */
   public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
      super.readExternal( oi );
      mRowId = (String) oi.readObject();
      mRowidMetExecItem = (String) oi.readObject();
      mTableName = (String) oi.readObject();
      mColumnName = (String) oi.readObject();
      mObjectType = (String) oi.readObject();
      mPostponedDdl = (String) oi.readObject();
      byte nullByte = oi.readByte();
      mCleanupInd = (nullByte==1) ? new Integer(oi.readInt()) : null;
      mCreateDate = (Timestamp) oi.readObject();
      mCreator = (String) oi.readObject();
      mLastUpdateDate = (Timestamp) oi.readObject();
      mUpdatedBy = (String) oi.readObject();
   }

   public String getRowId(){    
      return mRowId;
   }

   /**
    * The reference test skips the same instance and the case where both are null; otherwise equals
    * decides. Example: with "A" stored, passing another "A" changes nothing, while passing null
    * stores null and marks the object changed. The other setters follow this same rule.
    */
   public void setRowId( String pValue ) {
      if ( pValue != mRowId && ( pValue == null || !pValue.equals( mRowId ) ) ) {
         mRowId = pValue;
         markAsChanged();
           }
      }
   public String getRowidMetExecItem(){    
      return mRowidMetExecItem;
   }

   public void setRowidMetExecItem( String pValue ) {
      if ( pValue != mRowidMetExecItem && ( pValue == null || !pValue.equals( mRowidMetExecItem ) ) ) {
         mRowidMetExecItem = pValue;
         markAsChanged();
           }
      }
   public String getTableName(){    
      return mTableName;
   }

   public void setTableName( String pValue ) {
      if ( pValue != mTableName && ( pValue == null || !pValue.equals( mTableName ) ) ) {
         mTableName = pValue;
         markAsChanged();
           }
      }
   public String getColumnName(){    
      return mColumnName;
   }

   public void setColumnName( String pValue ) {
      if ( pValue != mColumnName && ( pValue == null || !pValue.equals( mColumnName ) ) ) {
         mColumnName = pValue;
         markAsChanged();
           }
      }
   public String getObjectType(){    
      return mObjectType;
   }

   public void setObjectType( String pValue ) {
      if ( pValue != mObjectType && ( pValue == null || !pValue.equals( mObjectType ) ) ) {
         mObjectType = pValue;
         markAsChanged();
           }
      }
   public String getPostponedDdl(){    
      return mPostponedDdl;
   }

   public void setPostponedDdl( String pValue ) {
      if ( pValue != mPostponedDdl && ( pValue == null || !pValue.equals( mPostponedDdl ) ) ) {
         mPostponedDdl = pValue;
         markAsChanged();
           }
      }
   public Integer getCleanupInd(){    
      return mCleanupInd;
   }

   /**
    * Integer.equals compares values, so passing a new Integer equal to the stored one neither
    * changes the field nor marks the object changed.
    */
   public void setCleanupInd( Integer pValue ) {
      if ( pValue != mCleanupInd && ( pValue == null || !pValue.equals( mCleanupInd ) ) ) {
         mCleanupInd = pValue;
         markAsChanged();
           }
      }
   /**
    * Create date, last update date and updater have no setters; they change only through commit,
    * populate, fromXml or readExternal.
    */
   public Timestamp getCreateDate(){    
      return mCreateDate;
   }

   public String getCreator(){    
      return mCreator;
   }

   public void setCreator( String pValue ) {
      if ( pValue != mCreator && ( pValue == null || !pValue.equals( mCreator ) ) ) {
         mCreator = pValue;
         markAsChanged();
           }
      }
   public Timestamp getLastUpdateDate(){    
      return mLastUpdateDate;
   }

   public String getUpdatedBy(){    
      return mUpdatedBy;
   }

   /**
    * Builds one debug line in the form C_REPOS_MET_VIRTUAL_CHANGE[ NAME=value ... ], printing
    * "null" for missing values. CREATE_DATE is not included. The isDebugEnabled test avoids
    * building the string when debug logging is off.
    */
   private void logObjectValues() {
      if ( log.isDebugEnabled() ) {
         StringBuffer tmpLogBuffer = new StringBuffer();
         tmpLogBuffer.append( C_REPOS_MET_VIRTUAL_CHANGE );
         tmpLogBuffer.append( "[ " );
           tmpLogBuffer.append( "ROWID_VIRTUAL_CHANGE=" );
         if ( mRowId == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mRowId.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "ROWID_MET_CHANGE_EXEC_ITEM=" );
         if ( mRowidMetExecItem == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mRowidMetExecItem.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "TABLE_NAME=" );
         if ( mTableName == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mTableName.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "COLUMN_NAME=" );
         if ( mColumnName == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mColumnName.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "OBJECT_TYPE=" );
         if ( mObjectType == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mObjectType.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "POSTPONED_DDL=" );
         if ( mPostponedDdl == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mPostponedDdl.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "CLEANUP_IND=" );
         if ( mCleanupInd == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mCleanupInd.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "CREATOR=" );
         if ( mCreator == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mCreator.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "LAST_UPDATE_DATE=" );
         if ( mLastUpdateDate == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mLastUpdateDate.toString() ); }
         tmpLogBuffer.append( ' ' );
           tmpLogBuffer.append( "UPDATED_BY=" );
         if ( mUpdatedBy == null ) { tmpLogBuffer.append( "null" ); } 
         else { tmpLogBuffer.append( mUpdatedBy.toString() ); }
         tmpLogBuffer.append( ' ' );
         tmpLogBuffer.append( "]" );
         log.debug( tmpLogBuffer.toString() );
      }
   }

}
