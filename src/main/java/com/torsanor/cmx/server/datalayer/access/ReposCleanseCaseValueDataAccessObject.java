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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for one row of C_REPOS_CL_CASE_VALUE. The row is identified by the function
 * rowid plus the case value, but the base primary key holds only the function rowid. Commit picks
 * insert, update or delete from the data status.
 */
public class ReposCleanseCaseValueDataAccessObject extends DataAccessObject implements Externalizable,DataAccessObjectForDatabase,ConvertableDataObject,Cloneable,ReposCleanseCaseValueDataObject {

  private static Logger log = Logger.getLogger(ReposCleanseCaseValueDataAccessObject.class);

  // Class attributes
  private String mFunctionRowid;
  private String mCaseValue;
  private String mGraphRowid;
  private Integer mDefaultValueIndicator;
  private Timestamp mCreateDate;
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  private String mLoadedCaseValue;

  // Constants -- these are equal to the column names of the object's attributes.
  public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
  public static final String CASE_VALUE = "CASE_VALUE";
  public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";
  public static final String DEFAULT_VALUE_IND = "DEFAULT_VALUE_IND";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";

  public static final String C_REPOS_CL_CASE_VALUE = "C_REPOS_CL_CASE_VALUE";

  
/**
 * Creates an object of the given type with a null rowId.
 * @param  dataType  The type of the data object.  
 **/
public ReposCleanseCaseValueDataAccessObject(DataObjectType dataType) {
  super(dataType);
  mFunctionRowid = null;
  mCaseValue = null;
  mGraphRowid = null;
  mDefaultValueIndicator = null;
  mCreateDate = null;
  // Creator defaults to "CMX" until an insert replaces it with the modifying user.
  mCreator = "CMX";
  mLastUpdateDate = null;
  mUpdatedBy = null;
}

/**
 * Constructs an object of the given type and assigns it a primary key.
 * @param  dataType  The type of the data object.  
 * @param   key    The primary key of the object.
 **/
public ReposCleanseCaseValueDataAccessObject(DataObjectType dataType, String  key) {
  this(dataType);
  setPrimaryKey(key);
}

/**
 * No argument constructor.  Creates a object with a null rowId.
 **/
public ReposCleanseCaseValueDataAccessObject() {
  this(DataObjectType.CLEANSE_CASE_VALUE);
}

/**
 * Constructs an object and assigns it the primary key.
 * @param   key    The primary key of the object.
 **/
public ReposCleanseCaseValueDataAccessObject(String key) {
  this(DataObjectType.CLEANSE_CASE_VALUE, key);
}

/**
 * Checks equality.  Returns true if and only if
 * <br>a) the object being compared to is of the same type, and
 * <br>b) both objects both have keys, and the keys are equal, or
 * <br>c) both objects are exactly the same instance of a ReposCleanseCaseValueDataAccessObject.
 **/
public boolean equals(Object obj) {
  if(obj instanceof ReposCleanseCaseValueDataAccessObject)  {
    ReposCleanseCaseValueDataAccessObject dataObject = (ReposCleanseCaseValueDataAccessObject)obj;
    // Full keys are compared only when both objects have a primary key. Without keys, only the
    // same instance is equal.
    if( (dataObject.getPrimaryKey() != null) && (this.getPrimaryKey() != null) ) {
      return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
    }
    else {
      return(dataObject == this);
    }
  }
  else {
    return false;
  }
}

/**
 * Sets unset attributes to their initial values.
 * @see DataObject#resetToInitialValues
 **/
public void setToInitialValues() {
  if(mFunctionRowid == null) {
    mFunctionRowid = null;
  }
  if(mCaseValue == null) {
    mCaseValue = null;
  }
  if(mGraphRowid == null) {
    mGraphRowid = null;
  }
  if(mDefaultValueIndicator == null) {
    // Only the default value indicator gets a non-null initial value, 0.
    mDefaultValueIndicator = new Integer(0);
  }
  if(mCreateDate == null) {
    mCreateDate = null;
  }
  if(mCreator == null) {
    mCreator = null;
  }
  if(mLastUpdateDate == null) {
    mLastUpdateDate = null;
  }
  if(mUpdatedBy == null) {
    mUpdatedBy = null;
  }
}

  /**
   * Clearing the creator keeps it out of any later update. The CHANGED branch of commit clears it
   * again.
   */
  public void forceExisting() {
    super.forceExisting();

    // Some attributes cannot be set when updating an existing object.
    mCreator = null;
  }


/**
 * Returns the full, two-part primary key of the class, as a single string.
 *
 * @see DataObjectForDatabase#getFullPrimaryKey
 **/
public String getFullPrimaryKey() {
  // The two key parts are joined without a separator, so key "F1" with case value "A" gives "F1A".
  // A null case value appends the text "null".
  String compoundKey = getPrimaryKey();
  compoundKey += mCaseValue;
  return compoundKey;
}
/**
 * XML conversion is not supported for this object; always returns null.
 * @see ReposCleanseCaseValueDataObject#toXml 
 **/
public Element toXml(Document targetDocument) {

  return null;
}
/**
 * Sets the attributes of this object using the XML element provided as a source.  Does the following:
 * <br> a) Sets the object's attributes to the values in the XML element.
 * <br> b) Sets the primary key.
 * <br> c) Sets the data status to "existing".
 *
 * @param xmlElement The element that will be used as the source of data.
 **/
public void fromXml(Element xmlElement) {
  String temp;

  temp = xmlElement.getAttribute("ROWID_CL_FUNCTION");
  if(temp.length() > 0) {
    mFunctionRowid = temp;
  }
  else {
    mFunctionRowid = null;
  }

  temp = xmlElement.getAttribute("CASE_VALUE");
  if(temp.length() > 0) {
    mCaseValue = temp;
  }
  else {
    mCaseValue = null;
  }

  temp = xmlElement.getAttribute("ROWID_CL_GRAPH");
  if(temp.length() > 0) {
    mGraphRowid = temp;
  }
  else {
    mGraphRowid = null;
  }

  temp = xmlElement.getAttribute("DEFAULT_VALUE_IND");
  if(temp.length() > 0) {
    mDefaultValueIndicator = Integer.valueOf(temp);
  }
  else {
    mDefaultValueIndicator = null;
  }

  temp = xmlElement.getAttribute("CREATE_DATE");
  if(temp.length() > 0) {
    mCreateDate = null;
  }
  else {
    mCreateDate = null;
  }

  temp = xmlElement.getAttribute("CREATOR");
  if(temp.length() > 0) {
    mCreator = temp;
  }
  else {
    // A missing or empty CREATOR attribute falls back to "CMX", as the constructor does.
    mCreator = "CMX";
  }

  temp = xmlElement.getAttribute("LAST_UPDATE_DATE");
  if(temp.length() > 0) {
    mLastUpdateDate = null;
  }
  else {
    mLastUpdateDate = null;
  }

  temp = xmlElement.getAttribute("UPDATED_BY");
  if(temp.length() > 0) {
    mUpdatedBy = temp;
  }
  else {
    mUpdatedBy = null;
  }

  // Set the primary key
  super.setPrimaryKey(this.mFunctionRowid.toString());

  //-------------------------------------------------------------------
  markAsExisting();
}
/**
 * Implementation of the data object saving function.
 *
 * This is called when the objects data status is either new (in which case a corresponding record must
 * be added to the database), changed (which requires an update to be made), or deleted (requiring the
 * deletion of the corresponding database row).
 *
 * @param connectionData The ConnectionData structure of the database where the data object is to be saved.
 * @param connection The active connection of the database where the data object is to be saved.
 * @exception SQLException when a problem is encountered in saving the data object to the database.
 * @exception DataAccessException when there is no data in the data object, or the database operation fails.
 * @see DataObjectForDatabase#commit
 **/
public void commit(ConnectionData connectionData, Connection connection) throws SQLException,DataAccessException {
  log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());

  //-------------------------------------------------------------------
  if(getDataStatus().equals(DataStatus.EXISTING)) {
    // An unchanged object returns before any key generation or statement is built.
    log.debug("Hasn't changed, so doesn't need committing.");
    return;
  }

  //-------------------------------------------------------------------
  if(getDataStatus().equals(DataStatus.NULL)) {
    // Delete leaves the object in NULL status, so committing a deleted object a second time throws
    // here.
    throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+
                                   getDataAccessObjectDescription(),log);
  }
  //-------------------------------------------------------------------
  if(getDataStatus().equals(DataStatus.NEW)) {
    // A null function rowid, or an empty one when keyType is 1, gets a generated row id.
    // setPrimaryKey also copies it into mFunctionRowid, so the insert below writes it.
    if( (mFunctionRowid == null) || (keyType == 1 && mFunctionRowid.toString().equals("")) ) {
      // A new object without a row id gets a freshly generated one.
      setPrimaryKey( generateNewRowId(connectionData, connection) );
    }
  }

  // We need to be able to get the query for logging sake if an exception is thrown.
  Statement statement = null;
  String preparedStatementQueryForExceptionLogging = null;

  try {

    //-------------------------------------------------------------------
    mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());

    if(getDataStatus().equals(DataStatus.NEW)) {
      // On insert, creator and updater both become the modifying user, replacing the "CMX"
      // default.
      mCreator = getModifyingUser();
      mUpdatedBy = getModifyingUser();

      InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
      // CREATE_DATE is never written by this class. mCreateDate is filled only by populate or
      // deserialization.
      insertStatement.setTableToInsertInto("C_REPOS_CL_CASE_VALUE");

      // An empty string is treated the same as null, which is
      // the same as if the value had never been set.
      if(mFunctionRowid != null && mFunctionRowid.equals(""))
        mFunctionRowid = null;
      if(mCaseValue != null && mCaseValue.equals(""))
        mCaseValue = null;
      if(mGraphRowid != null && mGraphRowid.equals(""))
        mGraphRowid = null;
      if(mCreator != null && mCreator.equals(""))
        mCreator = null;
      if(mUpdatedBy != null && mUpdatedBy.equals(""))
        mUpdatedBy = null;

      // mFunctionRowid
      if(mFunctionRowid != null)
        insertStatement.addToColumnList("ROWID_CL_FUNCTION");

      // mCaseValue
      if(mCaseValue != null)
        insertStatement.addToColumnList("CASE_VALUE");

      // mGraphRowid
      if(mGraphRowid != null)
        insertStatement.addToColumnList("ROWID_CL_GRAPH");

      // mDefaultValueIndicator
      if(mDefaultValueIndicator != null)
        insertStatement.addToColumnList("DEFAULT_VALUE_IND");

      // mCreator
      if(mCreator != null)
        insertStatement.addToColumnList("CREATOR");

      // mLastUpdateDate 
      if(mLastUpdateDate != null)
        insertStatement.addToColumnList("LAST_UPDATE_DATE");

      // mUpdatedBy
      if(mUpdatedBy != null)
        insertStatement.addToColumnList("UPDATED_BY");

      PreparedStatement ps = insertStatement.getPreparedStatement(connection);
      preparedStatementQueryForExceptionLogging = insertStatement.getPreparedStatementQuery();
      statement = ps;

      // Parameter indexes must follow the order the columns were added, and each null field is
      // skipped in both lists. With only the graph rowid null: function rowid is 1, case value 2,
      // indicator 3, creator 4, update date 5, updated by 6.
      int col = 1;
      logObjectValues();

      if(mFunctionRowid != null)
        ps.setString(col++, mFunctionRowid );
      if(mCaseValue != null)
        ps.setString(col++, mCaseValue );
      if(mGraphRowid != null)
        ps.setString(col++, mGraphRowid );
      if(mDefaultValueIndicator != null)
        ps.setInt(col++, mDefaultValueIndicator.intValue() );
      if(mCreator != null)
        ps.setString(col++, mCreator );
      if(mLastUpdateDate != null) {
        ps.setTimestamp(col++, mLastUpdateDate);
      }
      if(mUpdatedBy != null)
        ps.setString(col++, mUpdatedBy );

      int rowsAffected = ps.executeUpdate();

      if(rowsAffected <= 0) {
        throw new DataAccessException("dataObject insert failed: count = "+rowsAffected,log);
      }
      // The base key is re-synced with the rowid that was inserted.
      super.setPrimaryKey(mFunctionRowid.toString());
      mLoadedCaseValue = null;
      markAsExisting();
    }
    //-------------------------------------------------------------------
    else if(getDataStatus().equals(DataStatus.DELETED)) {
      DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
      deleteStatement.setTableToDeleteFrom("C_REPOS_CL_CASE_VALUE");
      StringBuffer whereClause = new StringBuffer("ROWID_CL_FUNCTION = ?");
      whereClause.append(" AND CASE_VALUE = ?");
      deleteStatement.getWhereClause().setClause(whereClause.toString());
      PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
      preparedStatementQueryForExceptionLogging = deleteStatement.getPreparedStatementQuery();
      statement = ps;

      int col = 1;
      logObjectValues();

      // The function rowid is padded to 14 characters to match ROWID_CL_FUNCTION. populate trims
      // the column, so the value held in memory is unpadded.
      ps.setString(col++, this.padString(mFunctionRowid, StringUtil.ROWID_LENGTH) );
      ps.setString(col++, mCaseValue );

      int rowsAffected = ps.executeUpdate();

      // A delete that matches no row is only logged; the object is still marked null.
      if(rowsAffected <= 0) {
        log.error("dataObject delete failed: count = "+rowsAffected);
      }
      this.markAsNull();
    }
    //-------------------------------------------------------------------
    else if(getDataStatus().equals(DataStatus.CHANGED)) {

      // An empty string is treated the same as null, which is
      // the same as if the value had never been set.
      if(mFunctionRowid != null && mFunctionRowid.equals("")) mFunctionRowid = null;
      if(mCaseValue != null && mCaseValue.equals("")) mCaseValue = null;
      if(mGraphRowid != null && mGraphRowid.equals("")) mGraphRowid = null;
      if(mCreator != null && mCreator.equals("")) mCreator = null;
      if(mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

      // CREATOR is left out of the update so the stored creator is kept.
      mCreator = null; // We can't change the creator.
      mUpdatedBy = getModifyingUser();

      UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
      updateStatement.setTableToUpdate("C_REPOS_CL_CASE_VALUE");
      StringBuffer whereClause = new StringBuffer("ROWID_CL_FUNCTION = ?");
      whereClause.append(" AND CASE_VALUE = ?");
      updateStatement.getWhereClause().setClause(whereClause.toString());

      // mFunctionRowid
      if(mFunctionRowid != null)
        updateStatement.addColumn("ROWID_CL_FUNCTION");

      // mCaseValue
      if(mCaseValue != null)
        updateStatement.addColumn("CASE_VALUE");

      // mGraphRowid
      if(mGraphRowid != null)
        updateStatement.addColumn("ROWID_CL_GRAPH");

      // mDefaultValueIndicator
      if(mDefaultValueIndicator != null)
        updateStatement.addColumn("DEFAULT_VALUE_IND");

      // mCreator
      if(mCreator != null)
        updateStatement.addColumn("CREATOR");

      // mLastUpdateDate
      if(mLastUpdateDate != null)
        updateStatement.addColumn("LAST_UPDATE_DATE");

      // mUpdatedBy
      if(mUpdatedBy != null)
        updateStatement.addColumn("UPDATED_BY");

      PreparedStatement ps = updateStatement.getPreparedStatement(connection);
      preparedStatementQueryForExceptionLogging = updateStatement.getPreparedStatementQuery();
      statement = ps;

      int col = 1;
      logObjectValues();

      if(mFunctionRowid != null)
        ps.setString(col++, mFunctionRowid );
      if(mCaseValue != null)
        ps.setString(col++, mCaseValue );
      if(mGraphRowid != null)
        ps.setString(col++, mGraphRowid );
      if(mDefaultValueIndicator != null)
        ps.setInt(col++, mDefaultValueIndicator.intValue() );
      if(mCreator != null)
        ps.setString(col++, mCreator );
      if(mLastUpdateDate != null)
        ps.setTimestamp(col++, mLastUpdateDate );
      if(mUpdatedBy != null)
        ps.setString(col++, mUpdatedBy );

      // WHERE parameters come after all SET parameters. They are the key and the case value the
      // row held before setCaseValue changed it, so the row matched is the stored one.
      ps.setString(col++, this.padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH)); // pad the key to 14 characters
      ps.setString(col++, mLoadedCaseValue != null ? mLoadedCaseValue : mCaseValue);

      int rowsAffected = ps.executeUpdate();

      if(rowsAffected <= 0) {
        throw new DataAccessException("dataObject update failed: count = "+rowsAffected,log);
      }
      mLoadedCaseValue = null;
      markAsExisting();
    }
  }
  catch(SQLException e) {
    // The prepared query text is carried in the exception so the failing statement can be logged.
    throw new DataAccessException("SIP-05001", null, preparedStatementQueryForExceptionLogging, e);
  }
  finally { // Always close the statement; failures while closing are only logged.
    try {
      if(statement != null) {
        statement.close();
      }
    }
    catch(SQLException sqle) {
      log.warn("Failure when trying to close statement during commit",sqle);
    }
  }

}

/**
 * Implementation of the method to populate the object with data from a result set.  This presumes that
 * the result set has the right columns.
 *
 * @param data A result set, assumed to have all the columns defined by the data object type.
 * @exception SQLException when a problem is encountered in copying the data from the result set.
 * @exception DataAccessException when the object cannot be populated.
 **/
public void populate(ResultSet data) throws SQLException,DataAccessException {
  // for each attributes...
    mFunctionRowid = data.getString("ROWID_CL_FUNCTION").trim();
    // wasNull reports only on the column read last, so each check must directly follow its own
    // get.
    if(data.wasNull()) mFunctionRowid = null;

    mCaseValue = data.getString("CASE_VALUE");
    if(data.wasNull()) mCaseValue = null;

    mGraphRowid = data.getString("ROWID_CL_GRAPH");
    if(data.wasNull()) mGraphRowid = null;

    // getInt returns 0 for SQL NULL, so wasNull is what tells a null indicator apart from 0.
    mDefaultValueIndicator = new Integer(data.getInt("DEFAULT_VALUE_IND"));
    if(data.wasNull()) mDefaultValueIndicator = null;

    mCreateDate = data.getTimestamp("CREATE_DATE");
    if(data.wasNull()) mCreateDate = null;

    mCreator = data.getString("CREATOR");
    if(data.wasNull()) mCreator = null;

    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
    if(data.wasNull()) mLastUpdateDate = null;

    mUpdatedBy = data.getString("UPDATED_BY");
    if(data.wasNull()) mUpdatedBy = null;

    // Empty strings are treated as null, so rowid == "" is a null rowid.
    if(mFunctionRowid != null && mFunctionRowid.equals("")) mFunctionRowid = null;
    if(mCaseValue != null && mCaseValue.equals("")) mCaseValue = null;
    if(mGraphRowid != null && mGraphRowid.equals("")) mGraphRowid = null;
    if(mCreator != null && mCreator.equals("")) mCreator = null;
    if(mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

    // The base key is set from the function rowid read from the row.
    setPrimaryKey(mFunctionRowid.toString());

  // A freshly loaded row counts as existing, so commit does nothing until a setter marks it
  // changed.
  markAsExisting();
  clearOldStatus();
}

  //------------------------------------------------------------------------------------
  private byte[] byteArray(Blob b) throws SQLException {
    if (b == null) {
      return null;
    }
    else {
      return b.getBytes(1,(int)b.length());
    }
  }


  //-----------------------------------------------------------------------------------------
  // This method is here because the key is in two parts, but the standard behavor
  // is to accept only one.  Therefore the setting of the keys must be specialized.
  public void setPrimaryKey(String key) {
    // Keeps mFunctionRowid equal to the base key. The case value, the second key part, is set only
    // through setCaseValue.
    super.setPrimaryKey(key);
    mFunctionRowid = key;
  }


  //--- Serialization --------------------------------------------------------------------
  public void writeExternal(ObjectOutput obOut) throws IOException {
    super.writeExternal(obOut);
    //--------------------------------------------------------------------------------------
    obOut.writeObject(mFunctionRowid);
    obOut.writeObject(mCaseValue);
    obOut.writeObject(mGraphRowid);
    // A flag byte comes first: 0 means null and no int follows, 1 means an int follows.
    // readExternal must read fields in exactly this order.
    int integerDefaultValueIndicatorType = 1;
    if(mDefaultValueIndicator == null) {
      integerDefaultValueIndicatorType = 0;
    }
    obOut.writeByte(integerDefaultValueIndicatorType);
    if(integerDefaultValueIndicatorType == 1) {
      obOut.writeInt(mDefaultValueIndicator.intValue());
    }
    obOut.writeObject(mCreateDate);
    obOut.writeObject(mCreator);
    obOut.writeObject(mLastUpdateDate);
    obOut.writeObject(mUpdatedBy);
    //--------------------------------------------------------------------------------------
  }

  public void readExternal(ObjectInput obIn) throws IOException, ClassNotFoundException {
    super.readExternal(obIn);
    //--------------------------------------------------------------------------------------
    mFunctionRowid = (String)obIn.readObject();
    mCaseValue = (String)obIn.readObject();
    mGraphRowid = (String)obIn.readObject();
    // Mirrors writeExternal. Any flag other than 1 leaves the indicator null.
    byte integerDefaultValueIndicatorType = obIn.readByte();
    if(integerDefaultValueIndicatorType == 1) {
      mDefaultValueIndicator = new Integer(obIn.readInt());
    }
    else {
      mDefaultValueIndicator = null;
    }
    mCreateDate = (Timestamp)obIn.readObject();
    mCreator = (String)obIn.readObject();
    mLastUpdateDate = (Timestamp)obIn.readObject();
    mUpdatedBy = (String)obIn.readObject();
    //--------------------------------------------------------------------------------------
  }
  //------------------------------------------------------------------------------------

  /**
   * @see ReposCleanseCaseValueDataObject#getFunctionRowid
   **/
  public String getFunctionRowid() {
    return mFunctionRowid;
  }
  /**
   * @see ReposCleanseCaseValueDataObject#setFunctionRowid
   **/
  public void setFunctionRowid(String value) {
    // The object is marked changed only on a real change. The same reference, including null to
    // null, or an equal value leaves the status alone. The other setters follow the same rule.
    if(value != mFunctionRowid && (value == null || !value.equals(mFunctionRowid))) {
      mFunctionRowid = value;
      markAsChanged();
    }
  }

  /**
   * @see ReposCleanseCaseValueDataObject#getCaseValue
   **/
  public String getCaseValue() {
    return mCaseValue;
  }
  /**
   * @see ReposCleanseCaseValueDataObject#setCaseValue
   **/
  public void setCaseValue(String value) {
    if(value != mCaseValue && (value == null || !value.equals(mCaseValue))) {
      if (mLoadedCaseValue == null) mLoadedCaseValue = mCaseValue;
      mCaseValue = value;
      markAsChanged();
    }
  }

  /**
   * @see ReposCleanseCaseValueDataObject#getGraphRowid
   **/
  public String getGraphRowid() {
    return mGraphRowid;
  }
  /**
   * @see ReposCleanseCaseValueDataObject#setGraphRowid
   **/
  public void setGraphRowid(String value) {
    if(value != mGraphRowid && (value == null || !value.equals(mGraphRowid))) {
      mGraphRowid = value;
      markAsChanged();
    }
  }

  /**
   * @see ReposCleanseCaseValueDataObject#getDefaultValueIndicator
   **/
  public Integer getDefaultValueIndicator() {
    return mDefaultValueIndicator;
  }
  /**
   * @see ReposCleanseCaseValueDataObject#setDefaultValueIndicator
   **/
  public void setDefaultValueIndicator(Integer value) {
    if(value != mDefaultValueIndicator && (value == null || !value.equals(mDefaultValueIndicator))) {
      mDefaultValueIndicator = value;
      markAsChanged();
    }
  }


  /**
   * @see ReposCleanseCaseValueDataObject#getCreateDate
   **/
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  /**
   * @see DataObject#getCreator
   **/
  public String getCreator() {
    return mCreator;
  }
  /**
   * @see DataObject#setCreator
   **/
  public void setCreator(String value) {
    if(value != mCreator && (value == null || !value.equals(mCreator))) {
      mCreator = value;
      markAsChanged();
    }
  }

  /**
   * @see ReposCleanseCaseValueDataObject#getLastUpdateDate
   **/
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  /**
   * @see DataObject#getUpdatedBy
   **/
  public String getUpdatedBy() {
    return mUpdatedBy;
  }


  /**
   * Used only for logging in debug mode.
   */
  private void logObjectValues() {
    // The string is built only when debug logging is enabled, so commit pays nothing for it
    // otherwise.
    if (log.isDebugEnabled()) {
      StringBuffer buff = new StringBuffer();
      buff.append(C_REPOS_CL_CASE_VALUE);
      buff.append("[ ");
      buff.append("ROWID_CL_FUNCTION="); if (mFunctionRowid == null) { buff.append("null"); } else { buff.append(mFunctionRowid.toString()); } buff.append(' ');
      buff.append("CASE_VALUE="); if (mCaseValue == null) { buff.append("null"); } else { buff.append(mCaseValue.toString()); } buff.append(' ');
      buff.append("ROWID_CL_GRAPH="); if (mGraphRowid == null) { buff.append("null"); } else { buff.append(mGraphRowid.toString()); } buff.append(' ');
      buff.append("DEFAULT_VALUE_IND="); if (mDefaultValueIndicator == null) { buff.append("null"); } else { buff.append(mDefaultValueIndicator.toString()); } buff.append(' ');
      buff.append("CREATOR="); if (mCreator == null) { buff.append("null"); } else { buff.append(mCreator.toString()); } buff.append(' ');
      buff.append("LAST_UPDATE_DATE="); if (mLastUpdateDate == null) { buff.append("null"); } else { buff.append(mLastUpdateDate.toString()); } buff.append(' ');
      buff.append("UPDATED_BY="); if (mUpdatedBy == null) { buff.append("null"); } else { buff.append(mUpdatedBy.toString()); } buff.append(' ');
      buff.append("]");
      log.debug(buff.toString());
    }
  }
}
