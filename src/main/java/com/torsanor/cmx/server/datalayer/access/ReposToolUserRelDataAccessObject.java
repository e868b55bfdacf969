package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;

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
 * A row of C_REPOS_TOOL_USER_REL: a tool that a user who isn't an administrator may use. The table
 * has no row id of its own; a row is the pair of the tool's and the user's row ids, and the tool's
 * row id (as last loaded or committed, for a loaded row) is the primary key of the object.
 */
public class ReposToolUserRelDataAccessObject extends DataAccessObject
                                              implements DataAccessObjectForDatabase, ReposToolUserRelDataObject
{
  private static Logger log = Logger.getLogger(ReposToolUserRelDataAccessObject.class);

  private String mToolRowId = null;
  private String mUserRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mLoadedUserRowId = null;

  public static final String ROWID_TOOL = "ROWID_TOOL";
  public static final String ROWID_USER = "ROWID_USER";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String C_REPOS_TOOL_USER_REL = "C_REPOS_TOOL_USER_REL";

  public ReposToolUserRelDataAccessObject(DataObjectType type)
  {
    super(type);
  }

  /** Needed to rebuild the object from a stream. */
  public ReposToolUserRelDataAccessObject()
  {
    this(DataObjectType.TOOL_USER_REL);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ReposToolUserRelDataAccessObject))
      return false;
    ReposToolUserRelDataAccessObject other = (ReposToolUserRelDataAccessObject) obj;
    if (other.getPrimaryKey() == null || getPrimaryKey() == null)
      return other == this;
    return other.getFullPrimaryKey().equals(getFullPrimaryKey());
  }

  public int hashCode()
  {
    return getPrimaryKey() == null ? System.identityHashCode(this) : getFullPrimaryKey().hashCode();
  }

  /** Every column starts null; nothing has a default. */
  public void setToInitialValues()
  {
  }

  /** The tool's and the user's row ids together. */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey() + "|" + mUserRowId;
  }

  public String getToolRowId()
  {
    return mToolRowId;
  }

  public void setToolRowId(String toolRowId)
  {
    if (toolRowId != mToolRowId && (toolRowId == null || !toolRowId.equals(mToolRowId)))
    {
      mToolRowId = toolRowId;
      // a loaded row keeps its key, by which a change finds it
      if (isNew())
        setPrimaryKey(toolRowId);
      markAsChanged();
    }
  }

  public void setUserRowId(String userRowId)
  {
    if (userRowId != mUserRowId && (userRowId == null || !userRowId.equals(mUserRowId)))
    {
      mUserRowId = userRowId;
      markAsChanged();
    }
  }

  /**
   * Inserts a new row or deletes a deleted one, found by its tool and user. The row has no other
   * column that an assignment changes, so a changed row that was loaded is written as deleted and
   * inserted again.
   */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    if (getDataStatus().equals(DataStatus.EXISTING))
      return;
    if (getDataStatus().equals(DataStatus.NULL))
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                                    + getDataAccessObjectDescription(), log);
    if (getDataStatus().equals(DataStatus.DELETED) || getDataStatus().equals(DataStatus.CHANGED))
    {
      DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
      delete.setTableToDeleteFrom(C_REPOS_TOOL_USER_REL);
      delete.getWhereClause().setClause(ROWID_TOOL + " = ? AND " + ROWID_USER + " = ?");
      PreparedStatement ps = delete.getPreparedStatement(connection);
      try
      {
        ps.setString(1, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
        ps.setString(2, padString(mLoadedUserRowId == null ? mUserRowId : mLoadedUserRowId, StringUtil.ROWID_LENGTH));
        ps.executeUpdate();
      }
      finally
      {
        ps.close();
      }
      if (getDataStatus().equals(DataStatus.DELETED))
      {
        markAsNull();
        return;
      }
    }
    Timestamp now = new Timestamp(System.currentTimeMillis());
    InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
    insert.setTableToInsertInto(C_REPOS_TOOL_USER_REL);
    insert.addToColumnList(ROWID_TOOL);
    insert.addToColumnList(ROWID_USER);
    insert.addToColumnList(CREATE_DATE);
    insert.addToColumnList(CREATOR);
    insert.addToColumnList(LAST_UPDATE_DATE);
    insert.addToColumnList(UPDATED_BY);
    PreparedStatement ps = insert.getPreparedStatement(connection);
    try
    {
      ps.setString(1, mToolRowId);
      ps.setString(2, mUserRowId);
      ps.setTimestamp(3, mCreateDate == null ? now : mCreateDate);
      ps.setString(4, mCreator == null ? getModifyingUser() : mCreator);
      ps.setTimestamp(5, now);
      ps.setString(6, getModifyingUser());
      if (ps.executeUpdate() <= 0)
        throw new DataAccessException("dataObject insert failed: " + getDataAccessObjectDescription(), log);
    }
    finally
    {
      ps.close();
    }
    mLastUpdateDate = now;
    setPrimaryKey(mToolRowId);
    mLoadedUserRowId = mUserRowId;
    markAsExisting();
  }

  /** Reads the row's columns; the tool's row id, trimmed, becomes the primary key. */
  public void populate(ResultSet row) throws SQLException, DataAccessException
  {
    mToolRowId = row.getString(ROWID_TOOL);
    mUserRowId = row.getString(ROWID_USER);
    mCreateDate = row.getTimestamp(CREATE_DATE);
    mCreator = row.getString(CREATOR);
    mLastUpdateDate = row.getTimestamp(LAST_UPDATE_DATE);
    mUpdatedBy = row.getString(UPDATED_BY);
    mLoadedUserRowId = mUserRowId;
    setPrimaryKey(mToolRowId == null ? null : mToolRowId.trim());
    markAsExisting();
    clearOldStatus();
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mToolRowId);
    out.writeObject(mUserRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mToolRowId = (String) in.readObject();
    mUserRowId = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
  }
}
