/*
 * Maps one row of the C_REPOS_SEQUENCE table onto an object keyed by the integer KEY_TYPE column,
 * which is also held as the inherited string primary key. An object is filled by populate from a
 * ResultSet or by fromXml, and its setters mark it changed only when a value really differs.
 * commit then picks an INSERT, UPDATE or DELETE from the inherited data status and moves the
 * status on afterwards. The class is also Externalizable, so writeExternal and readExternal must
 * keep the same field order, with a flag byte before each nullable number or boolean.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposSequenceDataAccessObject
    extends DataAccessObject implements Externalizable,
        DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
        ReposSequenceDataObject {
  /**
   * Shared by every instance; commit, logObjectValues and the DataAccessException constructors all
   * log through it.
   */
  private static Logger log = Logger.getLogger(ReposSequenceDataAccessObject.class);
  /**
   * Integer form of the primary key; setPrimaryKey keeps it in step, and the insert and delete
   * statements bind it as the KEY_TYPE value.
   */
  private Integer mKeyType = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private Integer mKeyCount = null;
  private Integer mNumericIndicator = null;
  private String mMachineId = null;
  private Boolean mEnforcedIndicator = null;
  private String mSequenceName = null;
  /**
   * Each name below serves at once as the SQL column name, the ResultSet column label in populate
   * and the XML attribute name in fromXml.
   */
  public static final String KEY_TYPE = "KEY_TYPE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String KEY_COUNT = "KEY_COUNT";
  public static final String NUMERIC_IND = "NUMERIC_IND";
  public static final String MACHINE_ID = "MACHINE_ID";
  public static final String ENFORCED_IND = "ENFORCED_IND";
  public static final String SEQUENCE_NAME = "SEQUENCE_NAME";
  /**
   * Table name used by all three statement builders in commit and as the prefix of the debug line.
   */
  public static final String C_REPOS_SEQUENCE = "C_REPOS_SEQUENCE";

  /**
   * Starts with creator "CMX" and both counters at 0; all other fields stay null until populate,
   * fromXml or a setter fills them.
   */
  public ReposSequenceDataAccessObject(DataObjectType type) {
    super(type);

    mKeyType = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mKeyCount = new Integer(0);
    mNumericIndicator = new Integer(0);
    mMachineId = null;
    mEnforcedIndicator = null;
    mSequenceName = null;
  } // constructor

  /**
   * The key goes through setPrimaryKey, so it must parse as an integer or Integer.valueOf throws
   * NumberFormatException.
   */
  public ReposSequenceDataAccessObject(DataObjectType type,
                                       String primaryKey) {
    this(type);
    setPrimaryKey(primaryKey);
  } // constructor

  /**
   * Defaults the object type to DataObjectType.SEQUENCE.
   */
  public ReposSequenceDataAccessObject() {
    this(DataObjectType.SEQUENCE);
  } // constructor

  /**
   * The key type string is the primary key, so for example "5" leaves mKeyType at 5.
   */
  public ReposSequenceDataAccessObject(String keyType) {
    this(DataObjectType.SEQUENCE, keyType);
  } // constructor

  /**
   * Two objects with keys are equal when their keys match; if either key is null, only the very
   * same instance counts as equal.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposSequenceDataAccessObject) {
      ReposSequenceDataAccessObject dataObject = (ReposSequenceDataAccessObject) obj;
      if ( (dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
        return (dataObject == this);
      }
      else {
        return (dataObject.getFullPrimaryKey()).equals(this.getFullPrimaryKey());
      }
    }
    else {
      return false;
    }
  } // equals

  /**
   * Only the three numeric fields can receive a value here (0 when null); every other field keeps
   * whatever it already held.
   */
  public void setToInitialValues() {
    if (mKeyType == null) {
      mKeyType = new Integer(0);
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
    if (mKeyCount == null) {
      mKeyCount = new Integer(0);
    }
    if (mNumericIndicator == null) {
      mNumericIndicator = new Integer(0);
    }
    if (mMachineId == null) {
      mMachineId = null;
    }
    if (mEnforcedIndicator == null) {
      mEnforcedIndicator = null;
    }
    if (mSequenceName == null) {
      mSequenceName = null;
    }
  } // setToInitialValues

  /**
   * After the superclass step the default creator is dropped as well, so the object holds no
   * creator until populate or fromXml supplies one.
   */
  public void forceExisting() {
    super.forceExisting();
    mCreator = null;
  } // forceExisting

  /**
   * The table has a single key column, so the full key is the plain primary key; equals compares
   * through this method.
   */
  public String getFullPrimaryKey() {
    return getPrimaryKey();
  } // getFullPrimaryKey

  public Element toXml(Document targetDocument) {
    return null;
  } // toXml

  /**
   * DOM getAttribute returns an empty string for a missing attribute, so each field tests length()
   * rather than null.
   */
  public void fromXml(Element xmlElement) {
    String columnData = xmlElement.getAttribute(KEY_TYPE);
    if (columnData.length() > 0) {
      // A non-numeric KEY_TYPE attribute makes Integer.valueOf throw NumberFormatException,
      // leaving the remaining fields unread.
      mKeyType = Integer.valueOf(columnData);
    }
    else {
      mKeyType = null;
    }
    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0) {
      mCreateDate = null;
    }
    else {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0) {
      mCreator = columnData;
    }
    else {
      // A missing CREATOR attribute falls back to the same "CMX" default the constructor uses.
      mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0) {
      mLastUpdateDate = null;
    }
    else {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0) {
      mUpdatedBy = columnData;
    }
    else {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute(KEY_COUNT);
    if (columnData.length() > 0) {
      mKeyCount = null;
    }
    else {
      mKeyCount = new Integer(0);
    }
    columnData = xmlElement.getAttribute(NUMERIC_IND);
    if (columnData.length() > 0) {
      mNumericIndicator = null;
    }
    else {
      mNumericIndicator = new Integer(0);
    }
    columnData = xmlElement.getAttribute(MACHINE_ID);
    if (columnData.length() > 0) {
      mMachineId = columnData;
    }
    else {
      mMachineId = null;
    }
    columnData = xmlElement.getAttribute(ENFORCED_IND);
    if (columnData.length() > 0) {
      mEnforcedIndicator = null;
    }
    else {
      mEnforcedIndicator = null;
    }
    columnData = xmlElement.getAttribute(SEQUENCE_NAME);
    if (columnData.length() > 0) {
      mSequenceName = columnData;
    }
    else {
      mSequenceName = null;
    }
    // Goes through super so mKeyType is not parsed again; a missing KEY_TYPE leaves the primary
    // key null.
    super.setPrimaryKey(mKeyType == null ? null : mKeyType.toString());
    // Marked existing, so a following commit does nothing until a setter changes a field.
    this.markAsExisting();
  } // fromXml

  /**
   * Runs at most one statement on the given connection, chosen by the data status, and leaves the
   * status EXISTING after an insert or update and NULL after a delete.
   */
  public void commit(ConnectionData connectionData,
                     Connection connection) throws SQLException, DataAccessException {
    log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " +
              this.getDataAccessObjectDescription());

    // An unchanged object issues no SQL at all.
    if (this.getDataStatus().equals(DataStatus.EXISTING) == true) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    // A NULL status means there is nothing to write, so the call fails instead of silently
    // returning.
    if (this.getDataStatus().equals(DataStatus.NULL) == true) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                    this.getDataAccessObjectDescription(), log);
    }

    if (this.getDataStatus().equals(DataStatus.NEW)) {
      if ( (mKeyType == null) || (mKeyType == 1 && mKeyType.toString().equals(""))) {
        // setPrimaryKey also parses the new id into mKeyType, so generateNewRowId must return a
        // numeric string.
        this.setPrimaryKey(generateNewRowId(connectionData, connection));
      }
    }

    PreparedStatement ps = null;
    String query = null;
    try {
      // The update timestamp is refreshed for every remaining status, the delete path included.
      mLastUpdateDate = new java.sql.Timestamp( (new java.util.Date()).getTime());
      if (this.getDataStatus().equals(DataStatus.NEW)) {
        // Both creator and updater come from the modifying user; an empty user name is turned into
        // null just below, which drops that column from the insert.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();

        InsertStatementBuilder insert = this.getBuilderFactory().createInsertStatementBuilder();
        insert.setTableToInsertInto(C_REPOS_SEQUENCE);

        if ( (mCreator != null) && (mCreator.equals(""))) {
          mCreator = null;
        }
        if ( (mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
          mUpdatedBy = null;
        }

        if ( (mMachineId != null) && (mMachineId.equals(""))) {
          mMachineId = null;
        }

        if ( (mSequenceName != null) && (mSequenceName.equals(""))) {
          mSequenceName = null;
        }

        // Only non-null fields become columns, and the bind calls further down must test the same
        // fields in the same order because fieldCount advances only for bound values; CREATE_DATE
        // is never written by this class.
        if (mKeyType != null) {
          insert.addToColumnList(KEY_TYPE);
        }
        if (mCreator != null) {
          insert.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null) {
          insert.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          insert.addToColumnList(UPDATED_BY);
        }
        if (mKeyCount != null) {
          insert.addToColumnList(KEY_COUNT);
        }
        if (mNumericIndicator != null) {
          insert.addToColumnList(NUMERIC_IND);
        }
        if (mMachineId != null) {
          insert.addToColumnList(MACHINE_ID);
        }
        if (mEnforcedIndicator != null) {
          insert.addToColumnList(ENFORCED_IND);
        }
        if (mSequenceName != null) {
          insert.addToColumnList(SEQUENCE_NAME);
        }
        ps = insert.getPreparedStatement(connection);
        query = insert.getPreparedStatementQuery();
        int fieldCount = 1;
        this.logObjectValues();
        // Example: with mMachineId and mEnforcedIndicator null and all else set, KEY_TYPE binds to
        // 1, CREATOR 2, LAST_UPDATE_DATE 3, UPDATED_BY 4, KEY_COUNT 5, NUMERIC_IND 6 and
        // SEQUENCE_NAME 7.
        if (mKeyType != null) {
          ps.setInt(fieldCount++, mKeyType.intValue());
        }
        if (mCreator != null) {
          ps.setString(fieldCount++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp(fieldCount++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString(fieldCount++, mUpdatedBy);
        }
        if (mKeyCount != null) {
          ps.setInt(fieldCount++, mKeyCount.intValue());
        }
        if (mNumericIndicator != null) {
          ps.setInt(fieldCount++, mNumericIndicator.intValue());
        }
        if (mMachineId != null) {
          ps.setString(fieldCount++, mMachineId);
        }
        if (mEnforcedIndicator != null) {
          // The boolean is stored as 1 or 0; populate turns any nonzero value back into true.
          ps.setInt(fieldCount++, mEnforcedIndicator.booleanValue() ? 1 : 0);
        }
        if (mSequenceName != null) {
          ps.setString(fieldCount++, mSequenceName);
        }
        int count = ps.executeUpdate();
        // A zero row count throws, so the status stays NEW and the object can be committed again.
        if (count <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " +
                                        count, log);
        }
        // Refreshes the primary key from mKeyType through super, skipping the parse in this
        // class's setPrimaryKey.
        super.setPrimaryKey(mKeyType.toString());
        this.markAsExisting();
      }
      else if (this.getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder delete = this.getBuilderFactory().createDeleteStatementBuilder();

        delete.setTableToDeleteFrom(C_REPOS_SEQUENCE);
        StringBuffer whereClause = new StringBuffer();
        // Rows are deleted by KEY_TYPE alone, bound as an int from mKeyType.
        whereClause.append(KEY_TYPE).append(" = ?");

        delete.getWhereClause().setClause(whereClause.toString());
        ps = delete.getPreparedStatement(connection);
        query = delete.getPreparedStatementQuery();
        int fieldCount = 1;
        this.logObjectValues();

        ps.setInt(fieldCount++, mKeyType.intValue());
        int count = ps.executeUpdate();

        // A delete that hits no row is only logged; the object is still marked NULL.
        if (count <= 0) {
          log.error("dataObject delete failed: count = " + count);
        }
        // After this a further commit throws, because the NULL status is rejected near the top of
        // the method.
        this.markAsNull();
      }
      else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
        if ( (mCreator != null) && (mCreator.equals(""))) {
          mCreator = null;
        }
        if ( (mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
          mUpdatedBy = null;
        }

        if ( (mMachineId != null) && (mMachineId.equals(""))) {
          mMachineId = null;
        }

        if ( (mSequenceName != null) && (mSequenceName.equals(""))) {
          mSequenceName = null;
        }

        // The creator column is left unchanged on update
        mCreator = null;
        mUpdatedBy = getModifyingUser();
        UpdateStatementBuilder update = this.getBuilderFactory().createUpdateStatementBuilder();
        update.setTableToUpdate(C_REPOS_SEQUENCE);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(KEY_TYPE).append(" = ?");

        update.getWhereClause().setClause(whereClause.toString());
        // As with the insert, the SET columns and their bind calls below must test the same fields
        // in the same order.
        if (mKeyType != null) {
          update.addColumn(KEY_TYPE);
        }
        if (mCreator != null) {
          update.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null) {
          update.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          update.addColumn(UPDATED_BY);
        }
        if (mKeyCount != null) {
          update.addColumn(KEY_COUNT);
        }
        if (mNumericIndicator != null) {
          update.addColumn(NUMERIC_IND);
        }
        if (mMachineId != null) {
          update.addColumn(MACHINE_ID);
        }
        if (mEnforcedIndicator != null) {
          update.addColumn(ENFORCED_IND);
        }
        if (mSequenceName != null) {
          update.addColumn(SEQUENCE_NAME);
        }
        ps = update.getPreparedStatement(connection);
        query = update.getPreparedStatementQuery();
        int fieldCount = 1;
        this.logObjectValues();
        if (mKeyType != null) {
          ps.setInt(fieldCount++, mKeyType.intValue());
        }
        if (mCreator != null) {
          ps.setString(fieldCount++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp(fieldCount++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString(fieldCount++, mUpdatedBy);
        }
        if (mKeyCount != null) {
          ps.setInt(fieldCount++, mKeyCount.intValue());
        }
        if (mNumericIndicator != null) {
          ps.setInt(fieldCount++, mNumericIndicator.intValue());
        }
        if (mMachineId != null) {
          ps.setString(fieldCount++, mMachineId);
        }
        if (mEnforcedIndicator != null) {
          ps.setInt(fieldCount++, mEnforcedIndicator.booleanValue() ? 1 : 0);
        }
        if (mSequenceName != null) {
          ps.setString(fieldCount++, mSequenceName);
        }

        // The WHERE value binds last, after every SET value, and comes from the inherited primary
        // key rather than mKeyType; so after setKeyType the statement still finds the old row and
        // writes the new KEY_TYPE into it.
        ps.setString(fieldCount++, padString(this.getPrimaryKey(), 14));
        int count = ps.executeUpdate();

        // A zero row count throws, so the status stays CHANGED and a retry runs the same update.
        if (count <= 0) {
          throw new DataAccessException("dataObject update failed: count = " +
                                        count, log);
        }
        this.markAsExisting();
      }

    }
    catch (SQLException se) {
      // query is still null if the statement could not be prepared, so the wrapped exception then
      // carries no SQL text.
      throw new DataAccessException("SIP-05001",
                                    null, query, se);
    }
    finally {
      // The statement is closed on every path; a failure while closing is only logged, so it never
      // replaces an exception already thrown from the try block.
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException newse) {
        log.warn(
            "Failure when trying to close statement during commit",
            newse);
      }
    }

  } // commit

  /**
   * Reads the current row of the given ResultSet; the caller must already have positioned it on a
   * row.
   */
  public void populate(ResultSet data) throws SQLException,
      DataAccessException {
    // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
    // value; the other numeric columns below follow the same rule.
    mKeyType = new Integer(data.getInt(KEY_TYPE));
    if (data.wasNull()) {
      mKeyType = null;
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
    mKeyCount = new Integer(data.getInt(KEY_COUNT));
    if (data.wasNull()) {
      mKeyCount = null;
    }
    mNumericIndicator = new Integer(data.getInt(NUMERIC_IND));
    if (data.wasNull()) {
      mNumericIndicator = null;
    }
    mMachineId = data.getString(MACHINE_ID);
    if (data.wasNull()) {
      mMachineId = null;
    }
    mEnforcedIndicator = new Boolean(data.getInt(ENFORCED_IND) != 0);
    if (data.wasNull()) {
      mEnforcedIndicator = null;
    }
    mSequenceName = data.getString(SEQUENCE_NAME);
    if (data.wasNull()) {
      mSequenceName = null;
    }
    // Empty strings become null, the same rule commit applies before writing, so "" and NULL are
    // treated alike.
    if ( (mCreator != null) && (mCreator.equals(""))) {
      mCreator = null;
    }
    if ( (mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
      mUpdatedBy = null;
    }
    if ( (mMachineId != null) && (mMachineId.equals(""))) {
      mMachineId = null;
    }
    if ( (mSequenceName != null) && (mSequenceName.equals(""))) {
      mSequenceName = null;
    }
    // Setting the key from mKeyType re-parses it into the same value; a NULL KEY_TYPE column makes
    // this line throw NullPointerException.
    this.setPrimaryKey(mKeyType.toString());
    // Marked existing with its old status cleared, so a freshly loaded row counts as unchanged.
    this.markAsExisting();
    this.clearOldStatus();
  } // populate

  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) {
      return null;
    }
    return blob.getBytes(1, (int) blob.length());
  }

  /**
   * Does not mark the object changed; it only keeps mKeyType equal to the parsed key, and a null
   * or non-numeric key throws NumberFormatException from Integer.valueOf.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
    mKeyType = Integer.valueOf(primaryKey);
  } // setPrimaryKey

  /**
   * Numbers and the boolean are each preceded by a flag byte, 1 when a value follows and 0 when
   * null; for example mKeyType 7 writes 1 then the int 7, while null writes just 0. Strings and
   * timestamps go through writeObject, which handles null by itself.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    if (mKeyType == null) {
      out.writeByte(0);
    }
    else {
      out.writeByte(1);
      out.writeInt(mKeyType.intValue());
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    if (mKeyCount == null) {
      out.writeByte(0);
    }
    else {
      out.writeByte(1);
      out.writeInt(mKeyCount.intValue());
    }
    if (mNumericIndicator == null) {
      out.writeByte(0);
    }
    else {
      out.writeByte(1);
      out.writeInt(mNumericIndicator.intValue());
    }
    out.writeObject(mMachineId);
    if (mEnforcedIndicator == null) {
      out.writeByte(0);
    }
    else {
      out.writeByte(1);
      out.writeByte(mEnforcedIndicator.booleanValue() ? 1 : 0);
    }
    out.writeObject(mSequenceName);
  } // writeExternal

  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    super.readExternal(in);
    // Reads in exactly the order writeExternal wrote; any flag other than 1 gives null and
    // consumes no value.
    byte isNotNull = in.readByte();
    mKeyType = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    isNotNull = in.readByte();
    mKeyCount = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    mNumericIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    mMachineId = (String) in.readObject();
    isNotNull = in.readByte();
    mEnforcedIndicator = (isNotNull == 1 ? new Boolean(in.readByte() != 0) : null);
    mSequenceName = (String) in.readObject();
  } // readExternal

  public Integer getKeyType() {
    return mKeyType;
  }

  /**
   * The identity test catches both-null and same-instance cases and equals catches equal values,
   * so markAsChanged runs only on a real change and leaves unchanged objects out of commit.
   */
  public void setKeyType(Integer keyType) {
    if (keyType != mKeyType && (keyType == null || !keyType.equals(mKeyType))) {
      mKeyType = keyType;
      this.markAsChanged();
    }
  } // setKeyType

  /**
   * There is no setter; only populate and readExternal fill this field.
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  public void setCreator(String creator) {
    if (creator != mCreator &&
        (creator == null || !creator.equals(mCreator))) {
      mCreator = creator;
      this.markAsChanged();
    }
  } // setCreator

  /**
   * commit stamps this with the current time before it writes.
   */
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  public Integer getKeyCount() {
    return mKeyCount;
  }

  public void setKeyCount(Integer keyCount) {
    if (keyCount != mKeyCount && (keyCount == null || !keyCount.equals(mKeyCount))) {
      mKeyCount = keyCount;
      this.markAsChanged();
    }
  } // setKeyCount

  public Integer getNumericIndicator() {
    return mNumericIndicator;
  }

  public void setNumericIndicator(Integer numericIndicator) {
    if (numericIndicator != mNumericIndicator &&
        (numericIndicator == null || !numericIndicator.equals(mNumericIndicator))) {
      mNumericIndicator = numericIndicator;
      this.markAsChanged();
    }
  } // setNumericIndicator

  public String getMachineId() {
    return mMachineId;
  }

  public void setMachineId(String machineId) {
    if (machineId != mMachineId &&
        (machineId == null || !machineId.equals(mMachineId))) {
      mMachineId = machineId;
      this.markAsChanged();
    }
  } // setMachineId

  public Boolean getEnforcedIndicator() {
    return mEnforcedIndicator;
  }

  public void setEnforcedIndicator(Boolean enforcedIndicator) {
    if (enforcedIndicator != mEnforcedIndicator &&
        (enforcedIndicator == null || !enforcedIndicator.equals(mEnforcedIndicator))) {
      mEnforcedIndicator = enforcedIndicator;
      this.markAsChanged();
    }
  } // setEnforcedIndicator

  public String getSequenceName() {
    return mSequenceName;
  }

  public void setSequenceName(String sequenceName) {
    if (sequenceName != mSequenceName &&
        (sequenceName == null || !sequenceName.equals(mSequenceName))) {
      mSequenceName = sequenceName;
      this.markAsChanged();
    }
  } // setSequenceName

  /**
   * Does nothing unless debug logging is on; otherwise it builds one line such as
   * "C_REPOS_SEQUENCE[ KEY_TYPE=3 CREATOR=null ... ]" listing every field except CREATE_DATE.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer message = new StringBuffer();
      message.append(C_REPOS_SEQUENCE);
      message.append("[ ");
      message.append(KEY_TYPE).append("=");
      if (mKeyType == null) {
        message.append("null");
      }
      else {
        message.append(mKeyType.toString());
      }

      message.append(' ');
      message.append(CREATOR).append("=");
      if (mCreator == null) {
        message.append("null");
      }
      else {
        message.append(mCreator.toString());
      }

      message.append(' ');
      message.append(LAST_UPDATE_DATE).append("=");
      if (mLastUpdateDate == null) {
        message.append("null");
      }
      else {
        message.append(mLastUpdateDate.toString());
      }

      message.append(' ');
      message.append(UPDATED_BY).append("=");
      if (mUpdatedBy == null) {
        message.append("null");
      }
      else {
        message.append(mUpdatedBy.toString());
      }

      message.append(' ');
      message.append(KEY_COUNT).append("=");
      if (mKeyCount == null) {
        message.append("null");
      }
      else {
        message.append(mKeyCount.toString());
      }

      message.append(' ');
      message.append(NUMERIC_IND).append("=");
      if (mNumericIndicator == null) {
        message.append("null");
      }
      else {
        message.append(mNumericIndicator.toString());
      }

      message.append(' ');
      message.append(MACHINE_ID).append("=");
      if (mMachineId == null) {
        message.append("null");
      }
      else {
        message.append(mMachineId.toString());
      }

      message.append(' ');
      message.append(ENFORCED_IND).append("=");
      if (mEnforcedIndicator == null) {
        message.append("null");
      }
      else {
        message.append(mEnforcedIndicator.toString());
      }

      message.append(' ');
      message.append(SEQUENCE_NAME).append("=");
      if (mSequenceName == null) {
        message.append("null");
      }
      else {
        message.append(mSequenceName.toString());
      }

      message.append(' ');
      message.append( "]");
      log.debug(message.toString());
    }
  } // logObjectValues
}
