/*
 * Holds one row of C_REPOS_SIF_OBJECT_STATE in memory, tracks whether it is new, changed, deleted
 * or unchanged, and turns that status into a single INSERT, UPDATE or DELETE when commit is
 * called. Setters change fields and mark the object changed; populate fills every field from a
 * query row and marks it existing; writeExternal and readExternal carry the same fields across a
 * stream in one fixed order. The row id is kept both as the base object's primary key and in
 * mRowId, and setPrimaryKey keeps the two in step.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * A row of C_REPOS_SIF_OBJECT_STATE: the checksum of an object (by its uid) at the time the
 * ORS-specific SIF objects of a generated type (SIF_API or JMS_EVENT) were generated from it.
 */
public class ReposSifObjectStateDataAccessObject extends DataAccessObject
                                                 implements DataAccessObjectForDatabase, ReposSifObjectStateDataObject
{
  private static Logger log = Logger.getLogger(ReposSifObjectStateDataAccessObject.class);

  /**
   * Column values of the row; the create and update stamps are filled by commit, not by callers.
   */
  private String mRowId;
  private Timestamp mCreateDate;
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  private String mObjectUid;
  private String mChecksum;
  private String mGeneratedObjectType;

  /**
   * Column names, used both to build the statements in commit and to read columns by name in
   * populate.
   */
  public static final String ROWID_SIF_OBJECT_STATE = "ROWID_SIF_OBJECT_STATE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String OBJECT_UID = "OBJECT_UID";
  public static final String CHECKSUM = "CHECKSUM";
  public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE";
  public static final String C_REPOS_SIF_OBJECT_STATE = "C_REPOS_SIF_OBJECT_STATE";

  public ReposSifObjectStateDataAccessObject(DataObjectType type)
  {
    super(type);
  }

  /**
   * Goes through setPrimaryKey, so the row id lands both in the base primary key and in mRowId.
   */
  public ReposSifObjectStateDataAccessObject(DataObjectType type, String rowId)
  {
    this(type);
    setPrimaryKey(rowId);
  }

  /** Needed to rebuild the object from a stream. */
  public ReposSifObjectStateDataAccessObject()
  {
    this(DataObjectType.SIF_OBJECT_STATE);
  }

  /**
   * Two objects without a primary key are equal only when they are the same instance; once both
   * have keys, the full primary keys decide, so a loaded copy equals a new object built with the
   * same row id.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ReposSifObjectStateDataAccessObject))
      return false;
    ReposSifObjectStateDataAccessObject other = (ReposSifObjectStateDataAccessObject) obj;
    if (other.getPrimaryKey() == null || getPrimaryKey() == null)
      return other == this;
    return other.getFullPrimaryKey().equals(getFullPrimaryKey());
  }

  /**
   * Kept in line with equals: a keyless object hashes by identity, a keyed one by its key.
   */
  public int hashCode()
  {
    return getPrimaryKey() == null ? System.identityHashCode(this) : getPrimaryKey().hashCode();
  }

  /** Every column starts null; nothing has a default. */
  public void setToInitialValues()
  {
  }

  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }

  /**
   * Overridden so mRowId, which commit binds into its statements, always matches the base primary
   * key.
   */
  public void setPrimaryKey(String rowId)
  {
    super.setPrimaryKey(rowId);
    mRowId = rowId;
  }

  /** Inserts, deletes or updates the row by its row id; a new row gets a generated row id. */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    // An unchanged row needs no statement.
    if (getDataStatus().equals(DataStatus.EXISTING))
      return;
    // NULL status means there is no valid data to write, for example after a delete was committed,
    // since the delete path below marks the object null.
    if (getDataStatus().equals(DataStatus.NULL))
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                                    + getDataAccessObjectDescription(), log);
    // Stamped before the branch, so every insert and update records the time and the modifying
    // user; the delete branch binds neither.
    mLastUpdateDate = new Timestamp(System.currentTimeMillis());
    mUpdatedBy = getModifyingUser();
    PreparedStatement ps;
    if (getDataStatus().equals(DataStatus.DELETED))
    {
      DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
      delete.setTableToDeleteFrom(C_REPOS_SIF_OBJECT_STATE);
      delete.getWhereClause().setClause(ROWID_SIF_OBJECT_STATE + " = ?");
      ps = delete.getPreparedStatement(connection);
      // The key is padded to StringUtil.ROWID_LENGTH before the comparison, while populate keeps
      // it trimmed.
      ps.setString(1, padString(mRowId, StringUtil.ROWID_LENGTH));
    }
    else if (getDataStatus().equals(DataStatus.NEW))
    {
      // A new object without a row id gets one generated on this connection; setPrimaryKey stores
      // it in both places before it is bound below.
      if (mRowId == null || mRowId.length() == 0)
        setPrimaryKey(generateNewRowId(connectionData, connection));
      // On insert the creation stamp is the same Timestamp as the update stamp, so both dates hold
      // the same instant.
      mCreateDate = mLastUpdateDate;
      mCreator = getModifyingUser();
      InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
      insert.setTableToInsertInto(C_REPOS_SIF_OBJECT_STATE);
      insert.addToColumnList(ROWID_SIF_OBJECT_STATE);
      insert.addToColumnList(CREATE_DATE);
      insert.addToColumnList(CREATOR);
      insert.addToColumnList(LAST_UPDATE_DATE);
      insert.addToColumnList(UPDATED_BY);
      insert.addToColumnList(OBJECT_UID);
      insert.addToColumnList(CHECKSUM);
      insert.addToColumnList(GENERATED_OBJECT_TYPE);
      ps = insert.getPreparedStatement(connection);
      // Parameter positions follow the order the columns were added above, from 1 for the row id
      // to 8 for the generated object type.
      ps.setString(1, mRowId);
      ps.setTimestamp(2, mCreateDate);
      ps.setString(3, mCreator);
      ps.setTimestamp(4, mLastUpdateDate);
      ps.setString(5, mUpdatedBy);
      ps.setString(6, mObjectUid);
      ps.setString(7, mChecksum);
      ps.setString(8, mGeneratedObjectType);
    }
    else
    {
      // Any other status updates only the update stamps and the three editable columns;
      // CREATE_DATE and CREATOR keep their inserted values.
      UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
      update.setTableToUpdate(C_REPOS_SIF_OBJECT_STATE);
      update.getWhereClause().setClause(ROWID_SIF_OBJECT_STATE + " = ?");
      update.addColumn(LAST_UPDATE_DATE);
      update.addColumn(UPDATED_BY);
      update.addColumn(OBJECT_UID);
      update.addColumn(CHECKSUM);
      update.addColumn(GENERATED_OBJECT_TYPE);
      ps = update.getPreparedStatement(connection);
      ps.setTimestamp(1, mLastUpdateDate);
      ps.setString(2, mUpdatedBy);
      ps.setString(3, mObjectUid);
      ps.setString(4, mChecksum);
      ps.setString(5, mGeneratedObjectType);
      // Parameter 6 is the WHERE placeholder, bound after the five SET columns.
      ps.setString(6, padString(mRowId, StringUtil.ROWID_LENGTH));
    }
    try
    {
      int rowCount = ps.executeUpdate();
      if (getDataStatus().equals(DataStatus.DELETED))
      {
        // A delete that matched no row is only logged, not thrown, and the object is still marked
        // null.
        if (rowCount <= 0)
          log.error("dataObject delete failed: count = " + rowCount);
        markAsNull();
        return;
      }
      // An insert or update that touched no row throws, and markAsExisting below is then not
      // reached, so the status stays as it was.
      if (rowCount <= 0)
        throw new DataAccessException("dataObject write failed: count = " + rowCount, log);
    }
    finally
    {
      // Runs on every path, including the delete return and the thrown failure.
      ps.close();
    }
    // Reached only after an insert or update that wrote at least one row.
    markAsExisting();
  }

  /** Reads the row's columns; the row id, trimmed, becomes the primary key. */
  public void populate(ResultSet data) throws SQLException, DataAccessException
  {
    String rowId = data.getString(ROWID_SIF_OBJECT_STATE);
    mCreateDate = data.getTimestamp(CREATE_DATE);
    mCreator = data.getString(CREATOR);
    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    mUpdatedBy = data.getString(UPDATED_BY);
    mObjectUid = data.getString(OBJECT_UID);
    mChecksum = data.getString(CHECKSUM);
    mGeneratedObjectType = data.getString(GENERATED_OBJECT_TYPE);
    // Trimmed so the key carries no padding; commit pads it again where it compares the row id.
    setPrimaryKey(rowId == null ? null : rowId.trim());
    // Marks the row existing and drops any earlier status, so committing a just-loaded object
    // issues no statement.
    markAsExisting();
    clearOldStatus();
  }

  /**
   * The base state comes first, then the fields in a fixed order that readExternal must read back
   * exactly.
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mObjectUid);
    out.writeObject(mChecksum);
    out.writeObject(mGeneratedObjectType);
  }

  /**
   * Reads in the same order writeExternal wrote; changing either list alone breaks the other.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mRowId = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mObjectUid = (String) in.readObject();
    mChecksum = (String) in.readObject();
    mGeneratedObjectType = (String) in.readObject();
  }

  public String getObjectUid()
  {
    return mObjectUid;
  }

  /**
   * Each setter marks the object changed, so the next commit writes the row.
   */
  public void setObjectUid(String objectUid)
  {
    mObjectUid = objectUid;
    markAsChanged();
  }

  public String getChecksum()
  {
    return mChecksum;
  }

  public void setChecksum(String checksum)
  {
    mChecksum = checksum;
    markAsChanged();
  }

  public void setGeneratedObjectType(String generatedObjectType)
  {
    mGeneratedObjectType = generatedObjectType;
    markAsChanged();
  }
}
