/*
 * Holds one rule set row and moves it between the database, XML attributes and Java
 * externalization, with sets of child rules and rule set triggers attached. Data arrives through
 * populate, from the current result set row, or through fromXml, and both leave the object marked
 * existing. Setters mark it changed only when the value really differs, and commit then picks
 * insert, update or delete from the inherited data status and resets that status afterwards. The
 * primary key is held both in the base class and in mRowid, and setPrimaryKey writes both.
 * Children carry the parent key, which is stamped onto them when they are added or when a whole
 * set is assigned.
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
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Java object corresponding to table C_REPOS_AM_RULESET.
 */
public class ReposAmRulesetDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmRulesetDataObject	
{
  private static Logger                  log = Logger.getLogger(ReposAmRulesetDataAccessObject.class);
  /**
   * Mirror of the base class primary key; setPrimaryKey keeps the two in step, while setRowid
   * changes only this field.
   */
  private String mRowid;
  private Timestamp mCreateDate;
  /**
   * Starts as "CMX" in the constructor and in fromXml; an insert replaces it with the modifying
   * user, and forceExisting and the update path clear it to null.
   */
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  private String mName;
  private String mDescription;
  /**
   * Three states: null means unknown and is left out of inserts and updates, and true or false is
   * stored as 1 or 0.
   */
  private Boolean mDisabledIndicator;
  private String mRowidPackage;
  /**
   * Column names used by commit, populate and logObjectValues; commit lists columns in the order
   * of these fields.
   */
  public static final String ROWID_RULESET = "ROWID_RULESET";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String RULESET_NAME = "RULESET_NAME";
  public static final String RULESET_DESC = "RULESET_DESC";
  public static final String RULESET_DISABLED_IND = "RULESET_DISABLED_IND";
  public static final String ROWID_PACKAGE = "ROWID_PACKAGE";
  /**
   * Child rules, created lazily by getRules and written out by writeExternal together with the
   * rest of the state.
   */
  private Set mRule;
  /**
   * Child rule set triggers, handled the same way as mRule.
   */
  private Set mRulesetTrigger;
  public static final String C_REPOS_AM_RULESET = "C_REPOS_AM_RULESET";

 /**
  * Constructor for the given data object type.
  */
  public ReposAmRulesetDataAccessObject(DataObjectType type)
  {
    // Every column field starts null except the creator, so a fresh object has no key until one is
    // set or commit generates one.
    super(type);
    mRowid = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mName = null;
    mDescription = null;
    mDisabledIndicator = null;
    mRowidPackage = null;
  }

 /**
  * Constructor requiring only the single column primary key.
  */
  public ReposAmRulesetDataAccessObject(DataObjectType type, String rowId)
  {
    this(type);
    // Goes through the overriding setPrimaryKey, so both the base key and mRowid receive rowId.
    setPrimaryKey(rowId);
  }

 /**
  * Default constructor.
  */
  public ReposAmRulesetDataAccessObject()
  {
    this(DataObjectType.AM_RULESET);
  }

 /**
  * Constructor requiring only the single column primary key.
  */
  public ReposAmRulesetDataAccessObject(String rowId)
  {
    this(DataObjectType.AM_RULESET, rowId);
  }

 /**
  * Equals comparison method.
  * Returns true if the primary key matches.
  * Only compares using primary keys if both data objects have a primary key,
  *   otherwise compares identity.
  */
  public boolean equals(Object obj)
  {
    // Two objects without keys are equal only when they are the same instance; once both have
    // keys, "A" and "A" are equal even when they are different objects.
    if (obj instanceof ReposAmRulesetDataAccessObject) {
      ReposAmRulesetDataAccessObject dataObject = (ReposAmRulesetDataAccessObject)obj;
      if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      } else {
        return (dataObject == this);
      }
    } else {
      return false;
    }
  }

 /**
  * Set each field with its default
  */
  public void setToInitialValues()
  {
    if (mRowid == null) {
      mRowid = null;
    }
    if (mCreateDate == null) {
      mCreateDate = null;
    }
    if (mCreator == null) {
      mCreator = null;
    }
    if (mLastUpdateDate == null) {
      mLastUpdateDate = null;
    }
    if (mUpdatedBy == null) {
      mUpdatedBy = null;
    }
    if (mName == null) {
      mName = null;
    }
    if (mDescription == null) {
      mDescription = null;
    }
    if (mDisabledIndicator == null) {
      mDisabledIndicator = null;
    }
    if (mRowidPackage == null) {
      mRowidPackage = null;
    }
  }

 /**
  * Forces the existing status and clears the creator.
  */
  public void forceExisting() {
    super.forceExisting();
    // The creator is dropped here; the update path in commit also nulls it, so CREATOR is never
    // rewritten for a row that already exists.
    mCreator = null;
  }

 /**
  * Returns the full primary key, which is the primary key itself.
  *
  * @return original object full primary key
  */
  public String getFullPrimaryKey()
  {
    // With a single-column key the full key is just the key, and equals compares on it.
    return getPrimaryKey();
  }
 /**
  * XML export is not supported for this data object.
  *
  * @param targetDocument   XML document object in which to store the element generated.
  * @return Element         always null.
  */
  public Element toXml(Document targetDocument)
  {
    return null;
  }

 /**
  * Create data from XML element.
  *
  * @param xmlElement   XML element containing object's data.
  */
  public void fromXml(Element xmlElement)
  {
    // DOM getAttribute gives an empty string for a missing attribute, so an absent attribute and
    // an empty one both leave the field null.
    String columnData = xmlElement.getAttribute("ROWID_RULESET");
    if (columnData.length() > 0) {
      mRowid = columnData;
    } else {
      mRowid = null;
    }
    // Dates are not read from XML.
    columnData = xmlElement.getAttribute("CREATE_DATE");
    if (columnData.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute("CREATOR");
    if (columnData.length() > 0) {
      mCreator = columnData;
    } else {
      // A missing creator falls back to "CMX", the same default the constructor uses.
      mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
    if (columnData.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute("UPDATED_BY");
    if (columnData.length() > 0) {
      mUpdatedBy = columnData;
    } else {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute("RULESET_NAME");
    if (columnData.length() > 0) {
      mName = columnData;
    } else {
      mName = null;
    }
    columnData = xmlElement.getAttribute("RULESET_DESC");
    if (columnData.length() > 0) {
      mDescription = columnData;
    } else {
      mDescription = null;
    }
    // The disabled indicator is not read from XML.
    columnData = xmlElement.getAttribute("RULESET_DISABLED_IND");
    if (columnData.length() > 0) {
      mDisabledIndicator = null;
    } else {
      mDisabledIndicator = null;
    }
    columnData = xmlElement.getAttribute("ROWID_PACKAGE");
    if (columnData.length() > 0) {
      mRowidPackage = columnData;
    } else {
      mRowidPackage = null;
    }
    // Set the copr key
    super.setPrimaryKey(mRowid);
    // The base setter is called directly because mRowid is already filled; marking the object
    // existing makes commit skip it until a setter records a change.
    markAsExisting();
  }

 /**
  * Write data in this object to the database.
  * Depending on the state of the object, inserts, updates,
  * or deletes.
  *
  * @param connectionData DB connection to use
  * @param connection     DB connection to use
  * @throws SQLException if error occurs
  * @throws DataAccessException if error occurs
  */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException , DataAccessException
  {
    // The inherited data status decides the path: EXISTING returns at once, NULL throws, and NEW,
    // DELETED and CHANGED each build their own statement.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      // If it hasn't changed, it doesn't need to be committed.
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    if (getDataStatus().equals(DataStatus.NULL))
    {
      // If the data is null it can't be committed.
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    // A key is generated only for a new object, when mRowid is null or, with keyType 1, when it is
    // an empty string; setPrimaryKey stores the result in both places.
    if (getDataStatus().equals(DataStatus.NEW)
        && (mRowid == null || ((keyType == 1) && (mRowid.toString().equals("")))))
    {
      setPrimaryKey(generateNewRowId(connectionData, connection));
    }
Statement statement = null;
    String query = null;
    try
    {
      // Set the last updated fields.
      mLastUpdateDate = new Timestamp(new Date().getTime());
      // The timestamp is set before branching, so both insert and update write the current time; a
      // delete sets it as well but never writes it.
      if (getDataStatus().equals(DataStatus.NEW))
      {
        // Set the creator and last updated by fields.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(C_REPOS_AM_RULESET);
        // Empty strings become null, so they drop out of the column list below instead of being
        // inserted as empty values.
        if (mRowid != null && mRowid.equals("")) {
          mRowid = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mName != null && mName.equals("")) {
          mName = null;
        }
        if (mDescription != null && mDescription.equals("")) {
          mDescription = null;
        }
        if (mRowidPackage != null && mRowidPackage.equals("")) {
          mRowidPackage = null;
        }
        // CREATE_DATE is never listed. Each column appears only when its field is non-null, and
        // the binding block below must test the same fields in the same order, because
        // placeholders are numbered by position.
        if (mRowid != null) {
          insertStatement.addToColumnList(ROWID_RULESET);
        }
        if (mCreator != null) {
          insertStatement.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null) {
          insertStatement.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          insertStatement.addToColumnList(UPDATED_BY);
        }
        if (mName != null) {
          insertStatement.addToColumnList(RULESET_NAME);
        }
        if (mDescription != null) {
          insertStatement.addToColumnList(RULESET_DESC);
        }
        if (mDisabledIndicator != null) {
          insertStatement.addToColumnList(RULESET_DISABLED_IND);
        }
        if (mRowidPackage != null) {
          insertStatement.addToColumnList(ROWID_PACKAGE);
        }
        PreparedStatement ps = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        // Indexes follow the column list. For example, with rowid, creator, timestamp, updater and
        // package set and name, description and indicator null, the package is bound at index 5.
        if (mRowid != null) {
          ps.setString(columnIndex++, mRowid);
        }
        if (mCreator != null) {
          ps.setString(columnIndex++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp(columnIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString(columnIndex++, mUpdatedBy);
        }
        if (mName != null) {
          ps.setString(columnIndex++, mName);
        }
        if (mDescription != null) {
          ps.setString(columnIndex++, mDescription);
        }
        if (mDisabledIndicator != null) {
          // The Boolean goes to the database as 1 for true and 0 for false, which populate turns
          // back with != 0.
          ps.setInt(columnIndex++, (mDisabledIndicator.booleanValue()) ? 1 : 0);
        }
        if (mRowidPackage != null) {
          ps.setString(columnIndex++, mRowidPackage);
        }
        int rowCount = ps.executeUpdate();
        // On success the base key is taken from mRowid and the status becomes existing, so a
        // second commit does nothing.
        if (rowCount > 0)
        {
          // Set the copr key so that child objects can get saved.
          super.setPrimaryKey(mRowid.toString());
          markAsExisting();
        } else {
          // Data insert was not successful, throw an exception.
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        }
      }
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        // Deletes match on the key column alone, with no other condition.
        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
        // Set the basic where clause.
        deleteStatement.setTableToDeleteFrom(C_REPOS_AM_RULESET);
        StringBuffer whereClause = new StringBuffer("ROWID_RULESET = ?");

        deleteStatement.getWhereClause().setClause(whereClause.toString());
        PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        // The key is padded to StringUtil.ROWID_LENGTH before binding, the counterpart of the trim
        // done in populate.
        ps.setString(columnIndex++, padString(mRowid, StringUtil.ROWID_LENGTH));
        int rowCount = ps.executeUpdate();
        // A delete that matches no row is only logged, not thrown; the object is still marked null
        // afterwards, so a later commit on it throws.
        if (rowCount <= 0) {
          // The delete failed
          log.error("dataObject delete failed: count = " + rowCount);
        }
        // Destroy the in memory copy since there is no longer anything in the database
        markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // Same empty-to-null normalization as the insert path, so empty strings are skipped rather
        // than written.
        if (mRowid != null && mRowid.equals("")) {
          mRowid = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mName != null && mName.equals("")) {
          mName = null;
        }
        if (mDescription != null && mDescription.equals("")) {
          mDescription = null;
        }
        if (mRowidPackage != null && mRowidPackage.equals("")) {
          mRowidPackage = null;
        }
        // Set the creator
        mCreator = null;
        // Set the last updater
        mUpdatedBy = getModifyingUser();
        // With the creator nulled above, CREATOR is left out of the SET list and the stored
        // creator stays as it is, while UPDATED_BY takes the modifying user.
        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate(C_REPOS_AM_RULESET);
        // Set the basic where clause.
        StringBuffer whereClause = new StringBuffer("ROWID_RULESET = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        if (mRowid != null) {
          updateStatement.addColumn(ROWID_RULESET);
        }
        if (mCreator != null) {
          updateStatement.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null) {
          updateStatement.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          updateStatement.addColumn(UPDATED_BY);
        }
        if (mName != null) {
          updateStatement.addColumn(RULESET_NAME);
        }
        // The description is always in the SET list: a null description clears the column, whereas
        // every other null field is skipped and keeps its stored value.
        if (mDescription != null) {
          updateStatement.addColumn(RULESET_DESC);
        } else {
          updateStatement.addColumn(RULESET_DESC);
        }
        if (mDisabledIndicator != null) {
          updateStatement.addColumn(RULESET_DISABLED_IND);
        }
        if (mRowidPackage != null) {
          updateStatement.addColumn(ROWID_PACKAGE);
        }
        PreparedStatement ps = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        if (mRowid != null) {
          ps.setString(columnIndex++, mRowid);
        }
        if (mCreator != null) {
          ps.setString(columnIndex++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp(columnIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString(columnIndex++, mUpdatedBy);
        }
        if (mName != null) {
          ps.setString(columnIndex++, mName);
        }
        if (mDescription != null) {
          ps.setString(columnIndex++, mDescription);
        } else {
          // Allow null descriptions.
          ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
        }
        if (mDisabledIndicator != null) {
          ps.setInt(columnIndex++, (mDisabledIndicator.booleanValue()) ? 1 : 0);
        }
        if (mRowidPackage != null) {
          ps.setString(columnIndex++, mRowidPackage);
        }
        // The WHERE value comes from getPrimaryKey, not mRowid, so after setRowid the row is found
        // by the key it was loaded with while ROWID_RULESET takes the new value. It is always the
        // last placeholder, for example index 8 when all seven other SET columns are present.
        ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
        int rowCount = ps.executeUpdate();
        if (rowCount > 0)
        {
          // Update was successful, set the status so it won't be saved again.
          markAsExisting();
        } else {
          // When no row matches, the status stays CHANGED because markAsExisting is not reached.
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        }
      }
    }
    catch (SQLException e)
    {
      // Every SQL failure is rethrown under code "SIP-05001" with the query text; the query is
      // still null if the failure came before a statement was built.
      throw new DataAccessException("SIP-05001", null, query, e);
    } finally {
      try {
        // The statement from whichever branch ran is closed here; a failure while closing is only
        // logged, so it never hides the original outcome.
        if (statement != null) statement.close();
      } catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * Populates the current object with data contained in the resultSet
   * N.B. This method should not manipulate the cursor
   *
   * @param data ResultSet containing object's data
   * @throws SQLException if error occurs
   * @throws DataAccessException if error occurs
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException
  {
    // Columns are read by name from the current row, and the cursor is left where it is.
    mRowid = data.getString(ROWID_RULESET);
    if (data.wasNull()) {
      mRowid = null;
    } else {
      // The key is trimmed of surrounding blanks, matching the padding that commit adds when
      // binding it.
      mRowid = (mRowid).trim();
    }
    mCreateDate = data.getTimestamp(CREATE_DATE);
    if (data.wasNull()) {
      mCreateDate = null;
    }
    mCreator = data.getString(CREATOR);
    if (data.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = data.getString(UPDATED_BY);
    if (data.wasNull()) {
      mUpdatedBy = null;
    }
    mName = data.getString(RULESET_NAME);
    if (data.wasNull()) {
      mName = null;
    }
    mDescription = data.getString(RULESET_DESC);
    if (data.wasNull()) {
      mDescription = null;
    }
    // getInt returns 0 for SQL NULL, so the wasNull check is what turns a missing indicator into
    // null rather than false.
    mDisabledIndicator = new Boolean(data.getInt(RULESET_DISABLED_IND) != 0);
    if (data.wasNull()) {
      mDisabledIndicator = null;
    }
    mRowidPackage = data.getString(ROWID_PACKAGE);
    if (data.wasNull()) {
      mRowidPackage = null;
    }
    // Empty strings become null here as they do in commit; a key made only of blanks is already
    // empty after the trim and ends up null.
    if (mRowid != null && mRowid.equals("")) {
      mRowid = null;
    }
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if (mName != null && mName.equals("")) {
      mName = null;
    }
    if (mDescription != null && mDescription.equals("")) {
      mDescription = null;
    }
    // The key is then set from mRowid.toString(), so this method needs a row with a non-blank
    // ROWID_RULESET.
    if (mRowidPackage != null && mRowidPackage.equals("")) {
      mRowidPackage = null;
    }
    // Set the copr key
      setPrimaryKey(mRowid.toString());
    // Data has been loaded so, mark it as existing.
    markAsExisting();
    // Set the old status to new so that it doesn't get flagged as changed.
    clearOldStatus();
  }

  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) return null;
    return blob.getBytes(1, (int)blob.length());
  }

  /**
   * Set the primary key.
   *
   * @param primaryKey the primary key
   */
  public void setPrimaryKey(String primaryKey) {
    // Both copies of the key are updated without calling markAsChanged, so changing the key does
    // not by itself schedule an update.
    super.setPrimaryKey(primaryKey);
    mRowid = primaryKey;
  }


  /**
   * Writes current state of instance to an ObjectOutput
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The base class state goes first, and the field order here must match readExternal exactly,
    // because the stream holds no field names.
    super.writeExternal(out);
    // Serialize: mRowid
    out.writeObject(mRowid);
    // Serialize: mCreateDate
    out.writeObject(mCreateDate);
    // Serialize: mCreator
    out.writeObject(mCreator);
    // Serialize: mLastUpdateDate
    out.writeObject(mLastUpdateDate);
    // Serialize: mUpdatedBy
    out.writeObject(mUpdatedBy);
    // Serialize: mName
    out.writeObject(mName);
    // Serialize: mDescription
    out.writeObject(mDescription);
    // Serialize: mDisabledIndicator
    if (mDisabledIndicator == null) {
      // The indicator takes one presence byte, 0 for null, or 1 followed by a value byte of 1 or
      // 0.
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeByte(mDisabledIndicator.booleanValue() ? 1 : 0);
    }

    // Serialize: mRowidPackage
    out.writeObject(mRowidPackage);
    // Serialize: mRule
    out.writeObject(mRule);
    // Serialize: mRulesetTrigger
    out.writeObject(mRulesetTrigger);
  }


  /**
   * Reads current state of instance from an ObjectInput
   */
  public void readExternal(ObjectInput in)
     throws IOException, ClassNotFoundException
  {
    // Reads in the same order that writeExternal writes.
    super.readExternal(in);
    // Deserialize: mRowid
    mRowid = (String)in.readObject();
    // Deserialize: mCreateDate
    mCreateDate = (Timestamp)in.readObject();
    // Deserialize: mCreator
    mCreator = (String)in.readObject();
    // Deserialize: mLastUpdateDate
    mLastUpdateDate = (Timestamp)in.readObject();
    // Deserialize: mUpdatedBy
    mUpdatedBy = (String)in.readObject();
    // Deserialize: mName
    mName = (String)in.readObject();
    // Deserialize: mDescription
    mDescription = (String)in.readObject();
    // Deserialize: mDisabledIndicator
    byte isNotNull = in.readByte();
    // For example, bytes 1 then 0 give FALSE, while a single 0 gives null and no second byte is
    // read.
    mDisabledIndicator = isNotNull == 1 ? new Boolean(in.readByte() != 0) : null;
    // Deserialize: mRowidPackage
    mRowidPackage = (String)in.readObject();
    // Deserialize: mRule
    mRule = (Set)in.readObject();
    // Deserialize: mRulesetTrigger
    mRulesetTrigger = (Set)in.readObject();
  }


  //********************************************************
// COLUMN ACCESSORS
//********************************************************
    // Column: mRowid
    public String getRowid() {
      return mRowid;
    }

    /**
     * Like every setter below, this one does nothing when the value is the same reference or an
     * equal one. For example, setting "A" over "A", or null over null, leaves the status alone,
     * while null over "A" marks the object changed.
     */
    public void setRowid(String value) {
      if (value != mRowid && (value == null || !value.equals(mRowid))) {
        mRowid = value;
        markAsChanged();
      }
    }

    // Column: mCreateDate
    public Timestamp getCreateDate() {
      return mCreateDate;
    }

    // Column: mCreator
    public String getCreator() {
      return mCreator;
    }

    public void setCreator(String value) {
      if (value != mCreator && (value == null || !value.equals(mCreator))) {
        mCreator = value;
        markAsChanged();
      }
    }

    // Column: mLastUpdateDate
    public Timestamp getLastUpdateDate() {
      return mLastUpdateDate;
    }

    // Column: mUpdatedBy
    public String getUpdatedBy() {
      return mUpdatedBy;
    }

    // Column: mName
    public String getName() {
      return mName;
    }

    public void setName(String value) {
      if (value != mName && (value == null || !value.equals(mName))) {
        mName = value;
        markAsChanged();
      }
    }

    // Column: mDescription
    public String getDescription() {
      return mDescription;
    }

    public void setDescription(String value) {
      if (value != mDescription && (value == null || !value.equals(mDescription))) {
        mDescription = value;
        markAsChanged();
      }
    }

    // Column: mDisabledIndicator
    public Boolean getDisabledIndicator() {
      return mDisabledIndicator;
    }

    public void setDisabledIndicator(Boolean value) {
      if (value != mDisabledIndicator && (value == null || !value.equals(mDisabledIndicator))) {
        mDisabledIndicator = value;
        markAsChanged();
      }
    }

    // Column: mRowidPackage
    public String getRowidPackage() {
      return mRowidPackage;
    }

    public void setRowidPackage(String value) {
      if (value != mRowidPackage && (value == null || !value.equals(mRowidPackage))) {
        mRowidPackage = value;
        markAsChanged();
      }
    }


    /**
     * Creates an empty set on first use and returns the field itself, so adding to the result
     * changes this object's children.
     */
    public Set getRules() {
      if (mRule == null) {
        mRule = new HashSet();
      }
      return mRule;
    }

    public void setRules(Set childRules)
    {
      // Stores the given set as it is, then writes this object's key into every child.
      mRule = childRules;
      updateRuleParentPrimaryKeys();
    }

    public void addRule(ReposAmRuleDataObject aRule)
    {
      // The child gets the key as it is at call time, which is null before a key has been
      // generated; updateRuleParentPrimaryKeys can stamp it again later.
      aRule.setRowidRuleSet(getPrimaryKey());
      getRules().add(aRule);
    }

    public void updateRuleParentPrimaryKeys()
    {
      // A null set is skipped; each element is cast to ReposAmRuleDataObject, so any other type
      // makes the cast fail.
      if (mRule != null) 
      {
        Iterator iter = mRule.iterator();
        while (iter.hasNext()) 
        {
          ReposAmRuleDataObject child = (ReposAmRuleDataObject)iter.next();
          child.setRowidRuleSet(getPrimaryKey());
        }
      }
    }

    /**
     * Same lazy creation and live return as getRules, but for triggers.
     */
    public Set getRulesetTriggers() {
      if (mRulesetTrigger == null) {
        mRulesetTrigger = new HashSet();
      }
      return mRulesetTrigger;
    }

    public void setRulesetTriggers(Set childRulesetTriggers)
    {
      mRulesetTrigger = childRulesetTriggers;
      updateRulesetTriggerParentPrimaryKeys();
    }

    public void addRulesetTrigger(ReposAmRulesetTriggerDataObject aRulesetTrigger)
    {
      // As with addRule, the trigger receives whatever key this object holds right now.
      aRulesetTrigger.setRowidRuleSet(getPrimaryKey());
      getRulesetTriggers().add(aRulesetTrigger);
    }

    public void updateRulesetTriggerParentPrimaryKeys()
    {
      // Re-stamps each trigger with the current key; a null set is skipped.
      if (mRulesetTrigger != null) 
      {
        Iterator iter = mRulesetTrigger.iterator();
        while (iter.hasNext()) 
        {
          ReposAmRulesetTriggerDataObject child = (ReposAmRulesetTriggerDataObject)iter.next();
          child.setRowidRuleSet(getPrimaryKey());
        }
      }
    }



  /**
   * The text is built only when debug logging is on. CREATE_DATE is not included, and each commit
   * branch calls this before binding its values.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_AM_RULESET);
      sb.append("[ ");
      sb.append("ROWID_RULESET=");
      if (mRowid == null) {
        sb.append("null");
      } else {
        sb.append(mRowid.toString());
      }
      sb.append(' ');
      sb.append("CREATOR=");
      if (mCreator == null) {
        sb.append("null");
      } else {
        sb.append(mCreator.toString());
      }
      sb.append(' ');
      sb.append("LAST_UPDATE_DATE=");
      if (mLastUpdateDate == null) {
        sb.append("null");
      } else {
        sb.append(mLastUpdateDate.toString());
      }
      sb.append(' ');
      sb.append("UPDATED_BY=");
      if (mUpdatedBy == null) {
        sb.append("null");
      } else {
        sb.append(mUpdatedBy.toString());
      }
      sb.append(' ');
      sb.append("RULESET_NAME=");
      if (mName == null) {
        sb.append("null");
      } else {
        sb.append(mName.toString());
      }
      sb.append(' ');
      sb.append("RULESET_DESC=");
      if (mDescription == null) {
        sb.append("null");
      } else {
        sb.append(mDescription.toString());
      }
      sb.append(' ');
      sb.append("RULESET_DISABLED_IND=");
      if (mDisabledIndicator == null) {
        sb.append("null");
      } else {
        sb.append(mDisabledIndicator.toString());
      }
      sb.append(' ');
      sb.append("ROWID_PACKAGE=");
      if (mRowidPackage == null) {
        sb.append("null");
      } else {
        sb.append(mRowidPackage.toString());
      }
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }

} // End of Rule Set Data Object
