/*
 * Maps one row of the C_REPOS_JOB_CONTROL job table to a Java object and moves it between JDBC,
 * DOM attributes and Java object streams. Rows come in through populate from a ResultSet or
 * through fromXml from an element. Both treat empty text as a missing value and finish by marking
 * the object EXISTING. Changes go through setters that call markAsChanged only when the value
 * really differs. commit then reads the status kept by the DataAccessObject base class and issues
 * an INSERT, UPDATE or DELETE built from the non-null fields, binding parameters in the same order
 * the columns were added; writeExternal and readExternal copy every field in one fixed order after
 * the base class state, so the two must change together.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A DataAccessObject class for the C_REPOS_JOB_CONTROL table.
 * 
 */
public class ReposJobControlDataAccessObject extends DataAccessObject 
  implements Externalizable, DataAccessObjectForDatabase, 
             ConvertableDataObject, Cloneable, ReposJobControlMetricDataObject,
             ReposJobControlDataObject {
  /**
   * Shared by every instance; commit passes it into the DataAccessException messages it throws,
   * and logObjectValues writes its debug line through it.
   */
  private static Logger log = Logger.getLogger( ReposJobControlDataAccessObject.class ); 
  /**
   * Job row id. setPrimaryKey keeps it equal to the base class key, and commit uses it for the
   * INSERT value.
   */
  private  String mRowId = null;
  private  String mOwningTableRowId = null;
  private  String mOwningTableDisplayName = null;
  private  String mSystemName = null;
  /**
   * Written only by INSERT: there is no setter, and the UPDATE in commit never includes
   * START_RUN_DATE.
   */
  private  Timestamp mStartRunDateTime = null;
  private  Timestamp mEndRunDateTime = null;
  /**
   * Integer rather than int so a database NULL can be told apart from 0; populate relies on
   * wasNull for this and commit leaves a null out of the statement.
   */
  private  Integer mRunStatus = null;
  private  Integer mReturnCode = null;
  private  String mStatusMessage = null;
  /**
   * Filled by populate, fromXml and readExternal; no INSERT or UPDATE in commit includes
   * CREATE_DATE.
   */
  private  Timestamp mCreateDate = null;
  /**
   * Starts as the fixed value CMX. commit replaces it with getModifyingUser on insert and clears
   * it before an update, so CREATOR is written only once, at insert.
   */
  private  String mCreator = null;
  /**
   * Set to the current time by every commit that gets past the status checks, so each INSERT and
   * UPDATE writes it.
   */
  private  Timestamp mLastUpdateDate = null;
  private  String mUpdatedBy = null;
  private  String mTableObjectRowId = null;
  private  String mObjectTypeCode = null;
  private  String mObjectFunctionTypeCode = null;
  private  String mObjectDescription = null;
  private  String mRowidJobGroupControl = null;
  private  String mRowidJobGroupItem = null;
  /**
   * The two metric fields come in through populate, fromXml and readExternal and have only
   * getters; commit never writes METRIC_TYPE_CODE or METRIC_VALUE.
   */
  private  String mJobMetricTypeCode = null;
  private  Integer mMetricValue = null;

  /**
   * Column names, used here as the XML attribute names in fromXml and as labels in
   * logObjectValues. populate and commit spell the same names as literals, so renaming a column
   * means changing both places.
   */
  public static final String ROWID_JOB = "ROWID_JOB";
  public static final String ROWID_TABLE = "ROWID_TABLE";
  public static final String TABLE_DISPLAY_NAME = "TABLE_DISPLAY_NAME";
  public static final String SYSTEM_NAME = "SYSTEM_NAME";
  public static final String START_RUN_DATE = "START_RUN_DATE";
  public static final String END_RUN_DATE = "END_RUN_DATE";
  public static final String RUN_STATUS = "RUN_STATUS";
  public static final String RETURN_CODE = "RETURN_CODE";
  public static final String STATUS_MESSAGE = "STATUS_MESSAGE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
  public static final String OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
  public static final String OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
  public static final String OBJECT_DESC = "OBJECT_DESC";
  public static final String ROWID_JOB_GROUP_CONTROL = "ROWID_JOB_GROUP_CONTROL";
  public static final String ROWID_JOB_GROUP_ITEM = "ROWID_JOB_GROUP_ITEM";
  public static final String METRIC_TYPE_CODE = "METRIC_TYPE_CODE";
  public static final String METRIC_VALUE = "METRIC_VALUE";
  /**
   * Table name; within this class only the debug output uses the constant, while commit passes the
   * same name as a literal.
   */
  public static final String C_REPOS_JOB_CONTROL = "C_REPOS_JOB_CONTROL";
  
  /**
   * Constructor: Requires the data object type.
   */
  public ReposJobControlDataAccessObject( DataObjectType type ) {
    // Every field starts null except the creator, which defaults to CMX until commit, populate or
    // fromXml replaces it.
    super( type );
    mRowId = null;
    mOwningTableRowId = null;
    mOwningTableDisplayName = null;
    mSystemName = null;
    mStartRunDateTime = null;
    mEndRunDateTime = null;
    mRunStatus = null;
    mReturnCode = null;
    mStatusMessage = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mTableObjectRowId = null;
    mObjectTypeCode = null;
    mObjectFunctionTypeCode = null;
    mObjectDescription = null;
    mRowidJobGroupControl = null;
    mRowidJobGroupItem = null;
    mJobMetricTypeCode = null;
    mMetricValue = null;
  }
  
  /**
   * Constructor: Requires the data object type and sets the primary key.
   */
  public ReposJobControlDataAccessObject( DataObjectType type, String rowId ) {
    // The field resets in the other constructor run first, so the key set afterwards by
    // setPrimaryKey is not wiped out.
    this( type );
    setPrimaryKey( rowId );
  }
  
  /**
   * Constructor: Sets the data object type to JOB_CONTROL.
   */
  public ReposJobControlDataAccessObject() {
    // JOB_CONTROL is the type used when the caller supplies none.
    this( DataObjectType.JOB_CONTROL );
  }
  
  /**
   * Constructor: Sets the data object type to JOB_CONTROL and sets the primary key.
   */
  public ReposJobControlDataAccessObject( String rowId ) {
    this( DataObjectType.JOB_CONTROL, rowId );
  }
  
  /**
   * Compares for equality between this and another ReposJobControlDataAccessObject.  Equality
   * is determined by comparing the primary keys (job rowIds.)
   */
  public boolean equals( Object obj ) {
    // Objects of other classes are never equal. When both keys are set, equality follows
    // getFullPrimaryKey, so two instances loaded from the same row compare equal; if either key is
    // null, only the very same instance counts.
    if ( obj instanceof ReposJobControlDataAccessObject ) {
      ReposJobControlDataAccessObject dataObject = (ReposJobControlDataAccessObject) obj;
      // Use the primary keys to determine equality.
      if ( dataObject.getPrimaryKey() != null && getPrimaryKey() != null ) {
        return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
      } else {
	return ( dataObject == this );
      }
    } else {
      return false;
    }
  }
  
  /**
   * Set all this object's members to their initial values.
   */
  public void setToInitialValues() {
    // Only the three Integer fields get a value here: a null run status, return code or metric
    // value becomes 0, and every other field keeps what it already holds.
    if ( mRowId == null ) {
        mRowId = null;
    }
    if ( mOwningTableRowId == null ) {
        mOwningTableRowId = null;
    }
    if ( mOwningTableDisplayName == null ) {
        mOwningTableDisplayName = null;
    }
    if ( mSystemName == null ) {
        mSystemName = null;
    }
    if ( mStartRunDateTime == null ) {
        mStartRunDateTime = null;
    }
    if ( mEndRunDateTime == null ) {
        mEndRunDateTime = null;
    }
    if ( mRunStatus == null ) {
        mRunStatus = new Integer( 0 );
    }
    if ( mReturnCode == null ) {
        mReturnCode = new Integer( 0 );
    }
    if ( mStatusMessage == null ) {
        mStatusMessage = null;
    }
    if ( mCreateDate == null ) {
        mCreateDate = null;
    }
    if ( mCreator == null ) {
        mCreator = null;
    }
    if ( mLastUpdateDate == null ) {
        mLastUpdateDate = null;
    }
    if ( mUpdatedBy == null ) {
        mUpdatedBy = null;
    }
    if ( mTableObjectRowId == null ) {
        mTableObjectRowId = null;
    }
    if ( mObjectTypeCode == null ) {
        mObjectTypeCode = null;
    }
    if ( mObjectFunctionTypeCode == null ) {
        mObjectFunctionTypeCode = null;
    }
    if ( mObjectDescription == null ) {
        mObjectDescription = null;
    }
    if ( mRowidJobGroupControl == null ) {
        mRowidJobGroupControl = null;
    }
    if ( mRowidJobGroupItem == null ) {
        mRowidJobGroupItem = null;
    }
    if ( mJobMetricTypeCode == null ) {
        mJobMetricTypeCode = null;
    }
    if ( mMetricValue == null ) {
        mMetricValue = new Integer( 0 );
    }
  }

  /**
   * Forces the dataStatus to EXISTING.  Use carefully.
   */
  public void forceExisting() {
    // Clears the creator, including the CMX default, after the base class has set the status.
    super.forceExisting();

    mCreator = null;
  }

  /**
   * Returns the complete primary key for this class.
   */
  public String getFullPrimaryKey() {
    // The key is the single ROWID_JOB value, so the full key and the base key are the same string.
    return getPrimaryKey();
  }


  public Element toXml( Document targetDocument ) {
   return null;
  }

  public void fromXml( Element xmlElement ) {
    // DOM getAttribute returns an empty string for a missing attribute, so each column below
    // treats absent and empty alike and stores null.
    String columnData = "";
    columnData = xmlElement.getAttribute(ROWID_JOB);
    if(columnData.length()>0) {
        mRowId = columnData;
    } else {
        mRowId = null;
    }
    columnData = xmlElement.getAttribute(ROWID_TABLE);
    if(columnData.length()>0) {
        mOwningTableRowId = columnData;
    } else {
        mOwningTableRowId = null;
    }
    columnData = xmlElement.getAttribute(TABLE_DISPLAY_NAME);
    if(columnData.length()>0) {
        mOwningTableDisplayName = columnData;
    } else {
        mOwningTableDisplayName = null;
    }
    columnData = xmlElement.getAttribute(SYSTEM_NAME);
    if(columnData.length()>0) {
        mSystemName = columnData;
    } else {
        mSystemName = null;
    }
    columnData = xmlElement.getAttribute(START_RUN_DATE);
    if(columnData.length()>0) {
        // Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd hh:mm:ss with optional
        // fractional seconds and throws IllegalArgumentException for anything else.
        mStartRunDateTime = Timestamp.valueOf( columnData );
    } else {
        mStartRunDateTime = null;
    }
    columnData = xmlElement.getAttribute(END_RUN_DATE);
    if(columnData.length()>0) {
        mEndRunDateTime = Timestamp.valueOf( columnData );
    } else {
        mEndRunDateTime = null;
    }
    columnData = xmlElement.getAttribute(RUN_STATUS);
    if(columnData.length()>0) {
        // Integer.valueOf throws NumberFormatException for text such as 3.0 or a value with
        // surrounding spaces, rather than yielding null.
        mRunStatus = Integer.valueOf( columnData );
    } else {
        mRunStatus = null;
    }
    columnData = xmlElement.getAttribute(RETURN_CODE);
    if(columnData.length()>0) {
        mReturnCode = Integer.valueOf( columnData );
    } else {
        mReturnCode = null;
    }
    columnData = xmlElement.getAttribute(STATUS_MESSAGE);
    if(columnData.length()>0) {
        mStatusMessage = columnData;
    } else {
        mStatusMessage = null;
    }
    columnData = xmlElement.getAttribute(CREATE_DATE);
    if(columnData.length()>0) {
        mCreateDate = Timestamp.valueOf( columnData );
    } else {
        mCreateDate = null;
    }
    columnData = xmlElement.getAttribute(CREATOR);
    if(columnData.length()>0) {
        mCreator = columnData;
    } else {
        // Unlike the other columns, a missing CREATOR falls back to the constructor default CMX
        // rather than null.
        mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if(columnData.length()>0) {
        mLastUpdateDate = Timestamp.valueOf( columnData );
    } else {
        mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if(columnData.length()>0) {
        mUpdatedBy = columnData;
    } else {
        mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute(ROWID_TABLE_OBJECT);
    if(columnData.length()>0) {
        mTableObjectRowId = columnData;
    } else {
        mTableObjectRowId = null;
    }
    columnData = xmlElement.getAttribute(OBJECT_TYPE_CODE);
    if(columnData.length()>0) {
        mObjectTypeCode = columnData;
    } else {
        mObjectTypeCode = null;
    }
    columnData = xmlElement.getAttribute(OBJECT_FUNCTION_TYPE_CODE);
    if(columnData.length()>0) {
        mObjectFunctionTypeCode = columnData;
    } else {
        mObjectFunctionTypeCode = null;
    }
    columnData = xmlElement.getAttribute(OBJECT_DESC);
    if(columnData.length()>0) {
        mObjectDescription = columnData;
    } else {
        mObjectDescription = null;
    }
    columnData = xmlElement.getAttribute(ROWID_JOB_GROUP_CONTROL);
    if(columnData.length()>0) {
        mRowidJobGroupControl = columnData;
    } else {
        mRowidJobGroupControl = null;
    }
    columnData = xmlElement.getAttribute(ROWID_JOB_GROUP_ITEM);
    if(columnData.length()>0) {
        mRowidJobGroupItem = columnData;
    } else {
        mRowidJobGroupItem = null;
    }
    columnData = xmlElement.getAttribute(METRIC_TYPE_CODE);
    if(columnData.length()>0) {
        mJobMetricTypeCode = columnData;
    } else {
        mJobMetricTypeCode = null;
    }
    columnData = xmlElement.getAttribute(METRIC_VALUE);
    if(columnData.length()>0) {
        mMetricValue = Integer.valueOf( columnData );
    } else {
        mMetricValue = null;
    }
    // Runs after every attribute is read, so the base key comes from the ROWID_JOB just parsed.
    // markAsExisting then treats the object as already stored, so commit does nothing until a
    // setter changes a field.
    super.setPrimaryKey( mRowId.toString() );
    markAsExisting();
  }

  /**
   * Issues a commit to the DataObject, providing a Connection setup and ready.
   * The Connection is not closed within this method - that should happen externally.
   */
  public void commit( ConnectionData connectionData, Connection connection )
    throws SQLException, DataAccessException 
  {
    // The status decides the work. EXISTING returns at once and NULL is an error. A NEW object
    // without a row id first gets one from generateNewRowId; when keyType is 1, an empty-string id
    // also counts as missing. NEW then inserts, DELETED deletes and CHANGED updates. A status
    // matching none of these executes no statement.
    log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
    
    // Check if there is anything to commit.  If this data object hasn't changed, then there is nothing to commit.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
        log.debug("Hasn't changed, so doesn't need committing.");
        return;
    }
    // NULL is the status a delete leaves behind through markAsNull; there is no row to write, so
    // it is thrown rather than skipped.
    if ( getDataStatus().equals( DataStatus.NULL ) ) {
      throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
    }

    // check for new object that needs an id.
    if ( getDataStatus().equals( DataStatus.NEW ) && 
        ( mRowId == null || ( keyType == 1 && mRowId.toString().equals( "" ) ) ) ) 
    {
      // We need a new id.
      setPrimaryKey( generateNewRowId( connectionData, connection ) );
    }
    
    // Prepare to execute the statements.
    Statement statement = null;
    // query stays null until a builder has produced its SQL, so a failure while preparing is
    // reported with no query text.
    String query = null;

  try {
    // Stamped before the branch so the INSERT or UPDATE writes the time of this commit; the DELETE
    // path does not use it.
    mLastUpdateDate = new Timestamp(new Date().getTime());

    if (getDataStatus().equals(DataStatus.NEW)) {
     // On insert, creator and updater both become the modifying user, replacing the CMX default.
     mCreator = getModifyingUser();
     mUpdatedBy = getModifyingUser();
      InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
      
      insertStatement.setTableToInsertInto("C_REPOS_JOB_CONTROL");

      // Empty strings become null before the column list is built, so blank text is left out of
      // the INSERT instead of being stored. The timestamp and Integer fields need no such step.
      if ( mRowId != null && mRowId.equals( "" ) ) {
      	mRowId = null;
      }
      if ( mOwningTableRowId != null && mOwningTableRowId.equals( "" ) ) {
      	mOwningTableRowId = null;
      }
      if ( mOwningTableDisplayName != null && mOwningTableDisplayName.equals( "" ) ) {
      	mOwningTableDisplayName = null;
      }
      if ( mSystemName != null && mSystemName.equals( "" ) ) {
      	mSystemName = null;
      }
      if ( mStatusMessage != null && mStatusMessage.equals( "" ) ) {
      	mStatusMessage = null;
      }
      if ( mCreator != null && mCreator.equals( "" ) ) {
      	mCreator = null;
      }
      if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
      	mUpdatedBy = null;
      }
      if ( mTableObjectRowId != null && mTableObjectRowId.equals( "" ) ) {
      	mTableObjectRowId = null;
      }
      if ( mObjectTypeCode != null && mObjectTypeCode.equals( "" ) ) {
      	mObjectTypeCode = null;
      }
      if ( mObjectFunctionTypeCode != null && mObjectFunctionTypeCode.equals( "" ) ) {
      	mObjectFunctionTypeCode = null;
      }
      if ( mObjectDescription != null && mObjectDescription.equals( "" ) ) {
      	mObjectDescription = null;
      }
      if ( mRowidJobGroupControl != null && mRowidJobGroupControl.equals( "" ) ) {
      	mRowidJobGroupControl = null;
      }
      if ( mRowidJobGroupItem != null && mRowidJobGroupItem.equals( "" ) ) {
      	mRowidJobGroupItem = null;
      }

      // The column list here and the binding block below test the same fields in the same order.
      // Each non-null field adds one column here and takes the next parameter index there, so
      // changing one block without the other shifts every later value into the wrong column.
      if ( mRowId != null) {
        insertStatement.addToColumnList("ROWID_JOB");
      }

      if ( mOwningTableRowId != null) {
        insertStatement.addToColumnList("ROWID_TABLE");
      }

      if ( mOwningTableDisplayName != null) {
        insertStatement.addToColumnList("TABLE_DISPLAY_NAME");
      }

      if ( mSystemName != null) {
        insertStatement.addToColumnList("SYSTEM_NAME");
      }

      if ( mStartRunDateTime != null) {
        insertStatement.addToColumnList("START_RUN_DATE");
      }

      if ( mEndRunDateTime != null) {
        insertStatement.addToColumnList("END_RUN_DATE");
      }

      if ( mRunStatus != null) {
        insertStatement.addToColumnList("RUN_STATUS");
      }

      if ( mReturnCode != null) {
        insertStatement.addToColumnList("RETURN_CODE");
      }

      if ( mStatusMessage != null) {
        insertStatement.addToColumnList("STATUS_MESSAGE");
      }

      if ( mCreator != null) {
        insertStatement.addToColumnList("CREATOR");
      }

      if ( mLastUpdateDate != null) {
        insertStatement.addToColumnList("LAST_UPDATE_DATE");
      }

      if ( mUpdatedBy != null) {
        insertStatement.addToColumnList("UPDATED_BY");
      }

      if ( mTableObjectRowId != null) {
        insertStatement.addToColumnList("ROWID_TABLE_OBJECT");
      }

      if ( mObjectTypeCode != null) {
        insertStatement.addToColumnList("OBJECT_TYPE_CODE");
      }

      if ( mObjectFunctionTypeCode != null) {
        insertStatement.addToColumnList("OBJECT_FUNCTION_TYPE_CODE");
      }

      if ( mObjectDescription != null) {
        insertStatement.addToColumnList("OBJECT_DESC");
      }

      if ( mRowidJobGroupControl != null) {
        insertStatement.addToColumnList("ROWID_JOB_GROUP_CONTROL");
      }

      if ( mRowidJobGroupItem != null) {
        insertStatement.addToColumnList("ROWID_JOB_GROUP_ITEM");
      }


      // The builder turns the collected columns into a parameterized INSERT on the caller's
      // connection. The statement is kept in statement so the finally block can close it.
      PreparedStatement ps = 
	insertStatement.getPreparedStatement( connection );

      // Save the query text, in case it fails and we want to log it.
      query = insertStatement.getPreparedStatementQuery();
      statement = ps;

      // Parameter indexes are 1-based. For example, with only row id, run status, creator and last
      // update date set, the columns are ROWID_JOB, RUN_STATUS, CREATOR and LAST_UPDATE_DATE, and
      // they take indexes 1, 2, 3 and 4.
      int columnIndex = 1;
      logObjectValues();


      if ( mRowId != null) {
        ps.setString( columnIndex++, mRowId);
      }

      if ( mOwningTableRowId != null) {
        ps.setString( columnIndex++, mOwningTableRowId);
      }

      if ( mOwningTableDisplayName != null) {
        ps.setString( columnIndex++, mOwningTableDisplayName);
      }

      if ( mSystemName != null) {
        ps.setString( columnIndex++, mSystemName);
      }

      if ( mStartRunDateTime != null) {
        ps.setTimestamp( columnIndex++, mStartRunDateTime);
      }

      if ( mEndRunDateTime != null) {
        ps.setTimestamp( columnIndex++, mEndRunDateTime);
      }

      // A null status never reaches this point, because its column was left out above; the
      // database then supplies whatever it gives an omitted column.
      if ( mRunStatus != null) {
        ps.setInt( columnIndex++, mRunStatus.intValue());
      }

      if ( mReturnCode != null) {
        ps.setInt( columnIndex++, mReturnCode.intValue());
      }

      if ( mStatusMessage != null) {
        ps.setString( columnIndex++, mStatusMessage);
      }

      if ( mCreator != null) {
        ps.setString( columnIndex++, mCreator);
      }

      if ( mLastUpdateDate != null) {
        ps.setTimestamp( columnIndex++, mLastUpdateDate);
      }

      if ( mUpdatedBy != null) {
        ps.setString( columnIndex++, mUpdatedBy);
      }

      if ( mTableObjectRowId != null) {
        ps.setString( columnIndex++, mTableObjectRowId);
      }

      if ( mObjectTypeCode != null) {
        ps.setString( columnIndex++, mObjectTypeCode);
      }

      if ( mObjectFunctionTypeCode != null) {
        ps.setString( columnIndex++, mObjectFunctionTypeCode);
      }

      if ( mObjectDescription != null) {
        ps.setString( columnIndex++, mObjectDescription);
      }

      if ( mRowidJobGroupControl != null) {
        ps.setString( columnIndex++, mRowidJobGroupControl);
      }

      if ( mRowidJobGroupItem != null) {
        ps.setString( columnIndex++, mRowidJobGroupItem);
      }


      // executeUpdate returns the number of inserted rows. Zero is thrown as a failure; a positive
      // count re-syncs the base key from mRowId and marks the object EXISTING.
      int rowCount = ps.executeUpdate();

      if (rowCount > 0) {
	super.setPrimaryKey( mRowId.toString() );
	markAsExisting();
      } else {
	throw new DataAccessException( "dataObject insert failed: count = " + rowCount , log);
      }
    } else if (getDataStatus().equals(DataStatus.DELETED)) {
      DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

      deleteStatement.setTableToDeleteFrom("C_REPOS_JOB_CONTROL");
      // Rows are matched only by ROWID_JOB, which is the single bound parameter.
      StringBuffer whereClause = new StringBuffer("ROWID_JOB = ?");

      deleteStatement.getWhereClause().setClause(whereClause.toString());

      PreparedStatement ps =
	deleteStatement.getPreparedStatement( connection );

      // Save the query text, in case it fails and we want to log it.
      query = deleteStatement.getPreparedStatementQuery();
      statement = ps;

      int columnIndex = 1;
      logObjectValues();

      // The id passes through padString with StringUtil.ROWID_LENGTH before binding, the same step
      // the UPDATE applies to its key; populate trims ROWID_JOB when reading it.
      ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH) );

      int rowCount = ps.executeUpdate();

      // A delete that matches no row is only logged, not thrown. The object still becomes NULL, so
      // a second commit on it throws the no-valid-data error.
      if (rowCount <= 0) {
	log.error( "dataObject delete failed: count = " + rowCount);
      }
      markAsNull();

    } else if (getDataStatus().equals(DataStatus.CHANGED)) {
     // Same empty-to-null rule as the insert, except that mRowId is left alone because the UPDATE
     // matches on getPrimaryKey instead.
     if ( mOwningTableRowId != null && mOwningTableRowId.equals( "" ) ) {
      	mOwningTableRowId = null;
      }
     if ( mOwningTableDisplayName != null && mOwningTableDisplayName.equals( "" ) ) {
      	mOwningTableDisplayName = null;
      }
     if ( mSystemName != null && mSystemName.equals( "" ) ) {
      	mSystemName = null;
      }
     if ( mStatusMessage != null && mStatusMessage.equals( "" ) ) {
      	mStatusMessage = null;
      }
     if ( mCreator != null && mCreator.equals( "" ) ) {
      	mCreator = null;
      }
     if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
      	mUpdatedBy = null;
      }
     if ( mTableObjectRowId != null && mTableObjectRowId.equals( "" ) ) {
      	mTableObjectRowId = null;
      }
     if ( mObjectTypeCode != null && mObjectTypeCode.equals( "" ) ) {
      	mObjectTypeCode = null;
      }
     if ( mObjectFunctionTypeCode != null && mObjectFunctionTypeCode.equals( "" ) ) {
      	mObjectFunctionTypeCode = null;
      }
     if ( mObjectDescription != null && mObjectDescription.equals( "" ) ) {
      	mObjectDescription = null;
      }
     if ( mRowidJobGroupControl != null && mRowidJobGroupControl.equals( "" ) ) {
      	mRowidJobGroupControl = null;
      }
     if ( mRowidJobGroupItem != null && mRowidJobGroupItem.equals( "" ) ) {
      	mRowidJobGroupItem = null;
      }
     // Clearing the creator keeps CREATOR out of every UPDATE, so the value written at insert
     // stays; the in-memory creator is null afterwards. The updater becomes the modifying user.
     mCreator = null;
     mUpdatedBy = getModifyingUser();
      
      UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
      updateStatement.setTableToUpdate("C_REPOS_JOB_CONTROL");
      
      StringBuffer whereClause = new StringBuffer("ROWID_JOB = ?");
      
      updateStatement.getWhereClause().setClause(whereClause.toString());

      // SET columns follow the insert rule: a null field is left out and its stored value stays
      // unchanged.
      if ( mOwningTableRowId != null) {
        updateStatement.addColumn("ROWID_TABLE");
      }

      if ( mOwningTableDisplayName != null) {
        updateStatement.addColumn("TABLE_DISPLAY_NAME");
      }

      if ( mSystemName != null) {
        updateStatement.addColumn("SYSTEM_NAME");
      }

      if ( mEndRunDateTime != null) {
        updateStatement.addColumn("END_RUN_DATE");
      }

      if ( mRunStatus != null) {
        updateStatement.addColumn("RUN_STATUS");
      }

      if ( mReturnCode != null) {
        updateStatement.addColumn("RETURN_CODE");
      }

      if ( mStatusMessage != null) {
        updateStatement.addColumn("STATUS_MESSAGE");
      }

      if ( mCreator != null) {
        updateStatement.addColumn("CREATOR");
      }

      if ( mLastUpdateDate != null) {
        updateStatement.addColumn("LAST_UPDATE_DATE");
      }

      if ( mUpdatedBy != null) {
        updateStatement.addColumn("UPDATED_BY");
      }

      if ( mTableObjectRowId != null) {
        updateStatement.addColumn("ROWID_TABLE_OBJECT");
      }

      if ( mObjectTypeCode != null) {
        updateStatement.addColumn("OBJECT_TYPE_CODE");
      }

      if ( mObjectFunctionTypeCode != null) {
        updateStatement.addColumn("OBJECT_FUNCTION_TYPE_CODE");
      }

      // OBJECT_DESC is added on both branches, so the description is always written. A null
      // description is bound as SQL NULL below and clears the stored one.
      if ( mObjectDescription != null) {
        updateStatement.addColumn("OBJECT_DESC");
      } else {
        updateStatement.addColumn("OBJECT_DESC");
      }

      if ( mRowidJobGroupControl != null) {
        updateStatement.addColumn("ROWID_JOB_GROUP_CONTROL");
      }

      if ( mRowidJobGroupItem != null) {
        updateStatement.addColumn("ROWID_JOB_GROUP_ITEM");
      }


      PreparedStatement ps = 
	updateStatement.getPreparedStatement( connection );

      // Save the query text, in case it fails and we want to log it.
      query = updateStatement.getPreparedStatementQuery();
      statement = ps;

      // Binding follows the SET order above, and the key comes last because the WHERE placeholder
      // follows every SET placeholder. For example, with only system name, run status, last update
      // date, updater and a null description, indexes 1 to 5 take those values and index 6 takes
      // the padded key.
      int columnIndex = 1;
      logObjectValues();


      if ( mOwningTableRowId != null) {
        ps.setString( columnIndex++, mOwningTableRowId);
      }

      if ( mOwningTableDisplayName != null) {
        ps.setString( columnIndex++, mOwningTableDisplayName);
      }

      if ( mSystemName != null) {
        ps.setString( columnIndex++, mSystemName);
      }

      if ( mEndRunDateTime != null) {
        ps.setTimestamp( columnIndex++, mEndRunDateTime);
      }

      if ( mRunStatus != null) {
        ps.setInt( columnIndex++, mRunStatus.intValue());
      }

      if ( mReturnCode != null) {
        ps.setInt( columnIndex++, mReturnCode.intValue());
      }

      if ( mStatusMessage != null) {
        ps.setString( columnIndex++, mStatusMessage);
      }

      if ( mCreator != null) {
        ps.setString( columnIndex++, mCreator);
      }

      if ( mLastUpdateDate != null) {
        ps.setTimestamp( columnIndex++, mLastUpdateDate);
      }

      if ( mUpdatedBy != null) {
        ps.setString( columnIndex++, mUpdatedBy);
      }

      if ( mTableObjectRowId != null) {
        ps.setString( columnIndex++, mTableObjectRowId);
      }

      if ( mObjectTypeCode != null) {
        ps.setString( columnIndex++, mObjectTypeCode);
      }

      if ( mObjectFunctionTypeCode != null) {
        ps.setString( columnIndex++, mObjectFunctionTypeCode);
      }

      if ( mObjectDescription != null) {
        ps.setString( columnIndex++, mObjectDescription);
      } else {
        // setNull with Types.VARCHAR fills the OBJECT_DESC placeholder, which is always present in
        // the SET list.
        ps.setNull( columnIndex++, Types.VARCHAR );
      }

      if ( mRowidJobGroupControl != null) {
        ps.setString( columnIndex++, mRowidJobGroupControl);
      }

      if ( mRowidJobGroupItem != null) {
        ps.setString( columnIndex++, mRowidJobGroupItem);
      }


      ps.setString( columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
      
      // Zero updated rows, for example when the key no longer exists, is thrown as a failure;
      // markAsExisting is skipped, so the status stays CHANGED.
      int rowCount = ps.executeUpdate();

      if (rowCount > 0) {
	markAsExisting();
      } else {
	throw new DataAccessException( "dataObject update failed: count = " + rowCount, log);
      }
    }
    } catch ( SQLException e ) {
        // Any SQLException from preparing, binding or executing is rethrown as a
        // DataAccessException carrying the saved query text, which is null if no query was built
        // yet.
        throw new DataAccessException( "SIP-05001", null, query, e );
    } finally {
      // Runs on every path, including the DataAccessExceptions thrown inside the try. A close
      // failure is only logged so it cannot replace the exception already in flight.
      try {
        if ( statement != null ) {
          statement.close();
        }
      } catch ( SQLException e ) {
        log.warn( "Failure when trying to close statement during commit", e );
      }
    }
  }

  /**
  * Populates this data object using a given ResultSet
  */
  public void populate( ResultSet data )
    throws SQLException, DataAccessException
  {
    // Every column is read by name, so the ResultSet must contain all of them, the two metric
    // columns included; ROWID_JOB is trimmed, removing padding the key column may hold.
    mRowId = data.getString( "ROWID_JOB" ).trim();
    if ( data.wasNull() ) {
        mRowId = null;
    }
    mOwningTableRowId = data.getString( "ROWID_TABLE" );
    if ( data.wasNull() ) {
        mOwningTableRowId = null;
    }
    mOwningTableDisplayName = data.getString( "TABLE_DISPLAY_NAME" );
    if ( data.wasNull() ) {
        mOwningTableDisplayName = null;
    }
    mSystemName = data.getString( "SYSTEM_NAME" );
    if ( data.wasNull() ) {
        mSystemName = null;
    }
    mStartRunDateTime = data.getTimestamp( "START_RUN_DATE" );
    if ( data.wasNull() ) {
        mStartRunDateTime = null;
    }
    mEndRunDateTime = data.getTimestamp( "END_RUN_DATE" );
    if ( data.wasNull() ) {
        mEndRunDateTime = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull must be checked right after it. A NULL RUN_STATUS
    // first becomes Integer 0 and is then reset to null, while a stored 0 stays 0.
    mRunStatus = new Integer( data.getInt( "RUN_STATUS" ) );
    if ( data.wasNull() ) {
        mRunStatus = null;
    }
    mReturnCode = new Integer( data.getInt( "RETURN_CODE" ) );
    if ( data.wasNull() ) {
        mReturnCode = null;
    }
    mStatusMessage = data.getString( "STATUS_MESSAGE" );
    if ( data.wasNull() ) {
        mStatusMessage = null;
    }
    mCreateDate = data.getTimestamp( "CREATE_DATE" );
    if ( data.wasNull() ) {
        mCreateDate = null;
    }
    mCreator = data.getString( "CREATOR" );
    if ( data.wasNull() ) {
        mCreator = null;
    }
    mLastUpdateDate = data.getTimestamp( "LAST_UPDATE_DATE" );
    if ( data.wasNull() ) {
        mLastUpdateDate = null;
    }
    mUpdatedBy = data.getString( "UPDATED_BY" );
    if ( data.wasNull() ) {
        mUpdatedBy = null;
    }
    mTableObjectRowId = data.getString( "ROWID_TABLE_OBJECT" );
    if ( data.wasNull() ) {
        mTableObjectRowId = null;
    }
    mObjectTypeCode = data.getString( "OBJECT_TYPE_CODE" );
    if ( data.wasNull() ) {
        mObjectTypeCode = null;
    }
    mObjectFunctionTypeCode = data.getString( "OBJECT_FUNCTION_TYPE_CODE" );
    if ( data.wasNull() ) {
        mObjectFunctionTypeCode = null;
    }
    mObjectDescription = data.getString( "OBJECT_DESC" );
    if ( data.wasNull() ) {
        mObjectDescription = null;
    }
    mRowidJobGroupControl = data.getString( "ROWID_JOB_GROUP_CONTROL" );
    if ( data.wasNull() ) {
        mRowidJobGroupControl = null;
    }
    mRowidJobGroupItem = data.getString( "ROWID_JOB_GROUP_ITEM" );
    if ( data.wasNull() ) {
        mRowidJobGroupItem = null;
    }
    mJobMetricTypeCode = data.getString( "METRIC_TYPE_CODE" );
    if ( data.wasNull() ) {
        mJobMetricTypeCode = null;
    }
    mMetricValue = new Integer( data.getInt( "METRIC_VALUE" ) );
    if ( data.wasNull() ) {
        mMetricValue = null;
    }
    // Empty text is turned into null as commit does, so callers see an empty column and a NULL one
    // the same way; the timestamp and Integer fields are not touched.
    if ( mRowId != null && mRowId.equals( "" ) ) {
      mRowId = null;
    }
    if ( mOwningTableRowId != null && mOwningTableRowId.equals( "" ) ) {
      mOwningTableRowId = null;
    }
    if ( mOwningTableDisplayName != null && mOwningTableDisplayName.equals( "" ) ) {
      mOwningTableDisplayName = null;
    }
    if ( mSystemName != null && mSystemName.equals( "" ) ) {
      mSystemName = null;
    }
    if ( mStatusMessage != null && mStatusMessage.equals( "" ) ) {
      mStatusMessage = null;
    }
    if ( mCreator != null && mCreator.equals( "" ) ) {
      mCreator = null;
    }
    if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
      mUpdatedBy = null;
    }
    if ( mTableObjectRowId != null && mTableObjectRowId.equals( "" ) ) {
      mTableObjectRowId = null;
    }
    if ( mObjectTypeCode != null && mObjectTypeCode.equals( "" ) ) {
      mObjectTypeCode = null;
    }
    if ( mObjectFunctionTypeCode != null && mObjectFunctionTypeCode.equals( "" ) ) {
      mObjectFunctionTypeCode = null;
    }
    if ( mObjectDescription != null && mObjectDescription.equals( "" ) ) {
      mObjectDescription = null;
    }
    if ( mRowidJobGroupControl != null && mRowidJobGroupControl.equals( "" ) ) {
      mRowidJobGroupControl = null;
    }
    if ( mRowidJobGroupItem != null && mRowidJobGroupItem.equals( "" ) ) {
      mRowidJobGroupItem = null;
    }
    if ( mJobMetricTypeCode != null && mJobMetricTypeCode.equals( "" ) ) {
      mJobMetricTypeCode = null;
    }

    // Fields were assigned directly rather than through setters, so nothing was marked changed.
    // After setPrimaryKey copies the id into the base key, markAsExisting makes the loaded object
    // a no-op for commit.
    setPrimaryKey( mRowId.toString() );
    
    markAsExisting();

    clearOldStatus();

  }

  private byte [] byteArray( Blob b )
    throws SQLException
  {
    if ( b == null ) {
      return null;
    } else {
      return b.getBytes( (long) 1, (int) b.length() );
    }
  }

  /**
   * Sets the values of the primary keys.  For the ReposJobControlDataAccessObject object, the
   * primary key consists of the job's rowId.
   */
  public void setPrimaryKey( String primaryKey ) {
    // Keeps the base key and mRowId equal. The constructors, populate and commit's new-id step
    // call this override; fromXml and a successful insert call the base method directly because
    // mRowId already holds the value.
    super.setPrimaryKey( primaryKey );
    
    mRowId = primaryKey;
  }

  
  public void writeExternal( ObjectOutput out ) throws IOException {
    // Base state is written first and must be read first. The field order below has to match
    // readExternal exactly, since nothing in the stream names the fields.
    super.writeExternal( out );

    out.writeObject( mRowId );

    out.writeObject( mOwningTableRowId );

    out.writeObject( mOwningTableDisplayName );

    out.writeObject( mSystemName );

    out.writeObject( mStartRunDateTime );

    out.writeObject( mEndRunDateTime );

    // Integers use a presence byte: null writes only 0, and a value writes 1 followed by the int.
    // For example, a run status of 3 becomes the byte 1 and then the int 3.
    if ( mRunStatus == null ) {
      out.writeByte(0);
    } else {
      out.writeByte(1); 
      out.writeInt( mRunStatus.intValue() );
    }

    if ( mReturnCode == null ) {
      out.writeByte(0);
    } else {
      out.writeByte(1); 
      out.writeInt( mReturnCode.intValue() );
    }

    out.writeObject( mStatusMessage );

    out.writeObject( mCreateDate );

    out.writeObject( mCreator );

    out.writeObject( mLastUpdateDate );

    out.writeObject( mUpdatedBy );

    out.writeObject( mTableObjectRowId );

    out.writeObject( mObjectTypeCode );

    out.writeObject( mObjectFunctionTypeCode );

    out.writeObject( mObjectDescription );

    out.writeObject( mRowidJobGroupControl );

    out.writeObject( mRowidJobGroupItem );

    out.writeObject( mJobMetricTypeCode );

    if ( mMetricValue == null ) {
      out.writeByte(0);
    } else {
      out.writeByte(1); 
      out.writeInt( mMetricValue.intValue() );
    }

  }
  
  public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
    // Reads back in the exact order writeExternal wrote. A different order surfaces as a
    // ClassCastException on these casts or as misread values.
    super.readExternal( in );

    mRowId  = (String) in.readObject();

    mOwningTableRowId  = (String) in.readObject();

    mOwningTableDisplayName  = (String) in.readObject();

    mSystemName  = (String) in.readObject();

    mStartRunDateTime  = (Timestamp) in.readObject();

    mEndRunDateTime  = (Timestamp) in.readObject();

    byte isNotNull = in.readByte();
    // Any flag other than 1 yields null, so only the writer's 1 pulls in the following int.
    mRunStatus = (isNotNull==1)? new Integer( in.readInt() ) : null;

    isNotNull = in.readByte();
    mReturnCode = (isNotNull==1)? new Integer( in.readInt() ) : null;

    mStatusMessage  = (String) in.readObject();

    mCreateDate  = (Timestamp) in.readObject();

    mCreator  = (String) in.readObject();

    mLastUpdateDate  = (Timestamp) in.readObject();

    mUpdatedBy  = (String) in.readObject();

    mTableObjectRowId  = (String) in.readObject();

    mObjectTypeCode  = (String) in.readObject();

    mObjectFunctionTypeCode  = (String) in.readObject();

    mObjectDescription  = (String) in.readObject();

    mRowidJobGroupControl  = (String) in.readObject();

    mRowidJobGroupItem  = (String) in.readObject();

    mJobMetricTypeCode  = (String) in.readObject();

    isNotNull = in.readByte();
    mMetricValue = (isNotNull==1)? new Integer( in.readInt() ) : null;

  }
  
  /*
   * Get and Set methods for members
   */
  public String getRowId() {
    // There is no setter; the row id changes only through setPrimaryKey, populate, fromXml or
    // readExternal.
    return mRowId;
  }

  public String getOwningTableRowId() {
    return mOwningTableRowId;
  }

  public void setOwningTableRowId( String value ) {
    // The reference test catches the same object and two nulls. Past it, a null argument means the
    // field held a value, so it counts as a change; otherwise equals decides. Only a real change
    // calls markAsChanged, which is what lets commit write the new value.
    if ( value != mOwningTableRowId &&
         ( value == null || !value.equals( mOwningTableRowId ) ) ) 
    {
      mOwningTableRowId = value;
      markAsChanged();
    }
  }


  public String getOwningTableDisplayName() {
    return mOwningTableDisplayName;
  }

  public void setOwningTableDisplayName( String value ) {
    if ( value != mOwningTableDisplayName &&
         ( value == null || !value.equals( mOwningTableDisplayName ) ) ) 
    {
      mOwningTableDisplayName = value;
      markAsChanged();
    }
  }


  public String getSystemName() {
    return mSystemName;
  }

  public void setSystemName( String value ) {
    // A null set here marks the object changed, but commit leaves SYSTEM_NAME out of the UPDATE,
    // so the stored name stays. The same holds for each setter except setObjectDescription, and
    // for empty strings, which commit turns into null.
    if ( value != mSystemName &&
         ( value == null || !value.equals( mSystemName ) ) ) 
    {
      mSystemName = value;
      markAsChanged();
    }
  }


  /**
   * There is no setter; the value comes only from populate, fromXml or readExternal.
   */
  public Timestamp getStartRunDateTime() {
    return mStartRunDateTime;
  }

  public Timestamp getEndRunDateTime() {
    return mEndRunDateTime;
  }

  public void setEndRunDateTime( Timestamp value ) {
    // Timestamp.equals also compares nanoseconds, so two times that differ only below the
    // millisecond count as a change.
    if ( value != mEndRunDateTime &&
         ( value == null || !value.equals( mEndRunDateTime ) ) ) 
    {
      mEndRunDateTime = value;
      markAsChanged();
    }
  }


  public Integer getRunStatus() {
    return mRunStatus;
  }

  public void setRunStatus( Integer value ) {
    // For example, setting 2 when the field already holds an Integer 2 fails the equals test, so
    // the status is left as it was and commit may skip the object.
    if ( value != mRunStatus &&
         ( value == null || !value.equals( mRunStatus ) ) ) 
    {
      mRunStatus = value;
      markAsChanged();
    }
  }


  public Integer getReturnCode() {
    return mReturnCode;
  }

  public void setReturnCode( Integer value ) {
    if ( value != mReturnCode &&
         ( value == null || !value.equals( mReturnCode ) ) ) 
    {
      mReturnCode = value;
      markAsChanged();
    }
  }


  public String getStatusMessage() {
    return mStatusMessage;
  }

  public void setStatusMessage( String value ) {
    if ( value != mStatusMessage &&
         ( value == null || !value.equals( mStatusMessage ) ) ) 
    {
      mStatusMessage = value;
      markAsChanged();
    }
  }


  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  public void setCreator( String value ) {
    if ( value != mCreator &&
         ( value == null || !value.equals( mCreator ) ) ) 
    {
      mCreator = value;
      markAsChanged();
    }
  }


  /**
   * Holds the time stamped by the latest commit that got past the status checks, or else the
   * loaded value.
   */
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  /**
   * There is no setter; commit sets the updater to the modifying user on both insert and update.
   */
  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  public String getTableObjectRowId() {
    return mTableObjectRowId;
  }

  public void setTableObjectRowId( String value ) {
    if ( value != mTableObjectRowId &&
         ( value == null || !value.equals( mTableObjectRowId ) ) ) 
    {
      mTableObjectRowId = value;
      markAsChanged();
    }
  }


  public String getObjectTypeCode() {
    return mObjectTypeCode;
  }

  public void setObjectTypeCode( String value ) {
    if ( value != mObjectTypeCode &&
         ( value == null || !value.equals( mObjectTypeCode ) ) ) 
    {
      mObjectTypeCode = value;
      markAsChanged();
    }
  }


  public String getObjectFunctionTypeCode() {
    return mObjectFunctionTypeCode;
  }

  public void setObjectFunctionTypeCode( String value ) {
    if ( value != mObjectFunctionTypeCode &&
         ( value == null || !value.equals( mObjectFunctionTypeCode ) ) ) 
    {
      mObjectFunctionTypeCode = value;
      markAsChanged();
    }
  }


  public String getObjectDescription() {
    return mObjectDescription;
  }

  public void setObjectDescription( String value ) {
    // Unlike the other setters, null here does reach the table, because the UPDATE always writes
    // OBJECT_DESC.
    if ( value != mObjectDescription &&
         ( value == null || !value.equals( mObjectDescription ) ) ) 
    {
      mObjectDescription = value;
      markAsChanged();
    }
  }


  public String getRowidJobGroupControl() {
    return mRowidJobGroupControl;
  }

  public void setRowidJobGroupControl( String value ) {
    if ( value != mRowidJobGroupControl &&
         ( value == null || !value.equals( mRowidJobGroupControl ) ) ) 
    {
      mRowidJobGroupControl = value;
      markAsChanged();
    }
  }


  public String getRowidJobGroupItem() {
    return mRowidJobGroupItem;
  }

  public void setRowidJobGroupItem( String value ) {
    if ( value != mRowidJobGroupItem &&
         ( value == null || !value.equals( mRowidJobGroupItem ) ) ) 
    {
      mRowidJobGroupItem = value;
      markAsChanged();
    }
  }


  public String getJobMetricTypeCode() {
    return mJobMetricTypeCode;
  }

  public Integer getMetricValue() {
    return mMetricValue;
  }

  private void logObjectValues() {
    // The line is built only when debug logging is on, so the field walk costs nothing otherwise.
    // It lists the inserted columns in INSERT order, leaving out CREATE_DATE and the metric
    // fields. commit calls it after its normalizing steps, so the output shows the values actually
    // bound.
    if ( log.isDebugEnabled() ) {
      StringBuffer sb = new StringBuffer();
    sb.append(C_REPOS_JOB_CONTROL);
    sb.append("[ ");
    sb.append(ROWID_JOB);
    sb.append('=');
    // A missing field prints as the word null, the same as a field holding that text.
    if ( mRowId == null) {
      sb.append( "null");
    } else {
      sb.append( mRowId.toString());
    }
    sb.append(' ');
    sb.append(ROWID_TABLE);
    sb.append('=');
    if ( mOwningTableRowId == null) {
      sb.append( "null");
    } else {
      sb.append( mOwningTableRowId.toString());
    }
    sb.append(' ');
    sb.append(TABLE_DISPLAY_NAME);
    sb.append('=');
    if ( mOwningTableDisplayName == null) {
      sb.append( "null");
    } else {
      sb.append( mOwningTableDisplayName.toString());
    }
    sb.append(' ');
    sb.append(SYSTEM_NAME);
    sb.append('=');
    if ( mSystemName == null) {
      sb.append( "null");
    } else {
      sb.append( mSystemName.toString());
    }
    sb.append(' ');
    sb.append(START_RUN_DATE);
    sb.append('=');
    if ( mStartRunDateTime == null) {
      sb.append( "null");
    } else {
      sb.append( mStartRunDateTime.toString());
    }
    sb.append(' ');
    sb.append(END_RUN_DATE);
    sb.append('=');
    if ( mEndRunDateTime == null) {
      sb.append( "null");
    } else {
      sb.append( mEndRunDateTime.toString());
    }
    sb.append(' ');
    sb.append(RUN_STATUS);
    sb.append('=');
    if ( mRunStatus == null) {
      sb.append( "null");
    } else {
      sb.append( mRunStatus.toString());
    }
    sb.append(' ');
    sb.append(RETURN_CODE);
    sb.append('=');
    if ( mReturnCode == null) {
      sb.append( "null");
    } else {
      sb.append( mReturnCode.toString());
    }
    sb.append(' ');
    sb.append(STATUS_MESSAGE);
    sb.append('=');
    if ( mStatusMessage == null) {
      sb.append( "null");
    } else {
      sb.append( mStatusMessage.toString());
    }
    sb.append(' ');
    sb.append(CREATOR);
    sb.append('=');
    if ( mCreator == null) {
      sb.append( "null");
    } else {
      sb.append( mCreator.toString());
    }
    sb.append(' ');
    sb.append(LAST_UPDATE_DATE);
    sb.append('=');
    if ( mLastUpdateDate == null) {
      sb.append( "null");
    } else {
      sb.append( mLastUpdateDate.toString());
    }
    sb.append(' ');
    sb.append(UPDATED_BY);
    sb.append('=');
    if ( mUpdatedBy == null) {
      sb.append( "null");
    } else {
      sb.append( mUpdatedBy.toString());
    }
    sb.append(' ');
    sb.append(ROWID_TABLE_OBJECT);
    sb.append('=');
    if ( mTableObjectRowId == null) {
      sb.append( "null");
    } else {
      sb.append( mTableObjectRowId.toString());
    }
    sb.append(' ');
    sb.append(OBJECT_TYPE_CODE);
    sb.append('=');
    if ( mObjectTypeCode == null) {
      sb.append( "null");
    } else {
      sb.append( mObjectTypeCode.toString());
    }
    sb.append(' ');
    sb.append(OBJECT_FUNCTION_TYPE_CODE);
    sb.append('=');
    if ( mObjectFunctionTypeCode == null) {
      sb.append( "null");
    } else {
      sb.append( mObjectFunctionTypeCode.toString());
    }
    sb.append(' ');
    sb.append(OBJECT_DESC);
    sb.append('=');
    if ( mObjectDescription == null) {
      sb.append( "null");
    } else {
      sb.append( mObjectDescription.toString());
    }
    sb.append(' ');
    sb.append(ROWID_JOB_GROUP_CONTROL);
    sb.append('=');
    if ( mRowidJobGroupControl == null) {
      sb.append( "null");
    } else {
      sb.append( mRowidJobGroupControl.toString());
    }
    sb.append(' ');
    sb.append(ROWID_JOB_GROUP_ITEM);
    sb.append('=');
    if ( mRowidJobGroupItem == null) {
      sb.append( "null");
    } else {
      sb.append( mRowidJobGroupItem.toString());
    }
    sb.append(' ');
    sb.append("]");
	log.debug( sb.toString());
    }
  }
}
