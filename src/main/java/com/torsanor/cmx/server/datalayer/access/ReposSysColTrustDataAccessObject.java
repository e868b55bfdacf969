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
 * This provides a DataAccessObject implementation for the <code>C_REPOS_SYS_COL_TRUST</code> table.
 */
public class ReposSysColTrustDataAccessObject extends DataAccessObject
  implements Externalizable,
             DataAccessObjectForDatabase,
             ConvertableDataObject,
             Cloneable,
             ReposSysColTrustDataObject
{
  private static Logger log =
    Logger.getLogger(ReposSysColTrustDataAccessObject.class);

  /**
   * The value of the field ROWID_SYS_COL_TRUST.
   */
  private String mRowId = null;

  /**
   * The value of the field CREATE_DATE.
   */
  private Timestamp mCreateDate = null;

  /**
   * The value of the field CREATOR.
   */
  private String mCreator = null;

  /**
   * The value of the field LAST_UPDATE_DATE.
   */
  private Timestamp mLastUpdateDate = null;

  /**
   * The value of the field UPDATED_BY.
   */
  private String mUpdatedBy = null;

  /**
   * The value of the field ROWID_SYSTEM.
   */
  private String mSystemRowId = null;

  /**
   * The value of the field ROWID_COLUMN.
   */
  private String mColumnRowId = null;

  /**
   * The value of the field TRUST.
   */
  private Integer mTrust = null;

  /**
   * The value of the field X_MAX.
   */
  private Integer mMaximumTimeUnits = null;

  /**
   * The value of the field TIME_UNITS.
   */
  private String mTimeUnit = null;

  /**
   * The value of the field GRAPH_TYPE.
   */
  private Integer mGraphType = null;

  /**
   * The value of the field MIN_TRUST.
   */
  private Integer mMinimumTrust = null;

  /**
   * The name of the ROWID_SYS_COL_TRUST database field.
   */
  public final static String ROWID_SYS_COL_TRUST = "ROWID_SYS_COL_TRUST";

  /**
   * The name of the CREATE_DATE database field.
   */
  public final static String CREATE_DATE = "CREATE_DATE";

  /**
   * The name of the CREATOR database field.
   */
  public final static String CREATOR = "CREATOR";

  /**
   * The name of the LAST_UPDATE_DATE database field.
   */
  public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

  /**
   * The name of the UPDATED_BY database field.
   */
  public final static String UPDATED_BY = "UPDATED_BY";

  /**
   * The name of the ROWID_SYSTEM database field.
   */
  public final static String ROWID_SYSTEM = "ROWID_SYSTEM";

  /**
   * The name of the ROWID_COLUMN database field.
   */
  public final static String ROWID_COLUMN = "ROWID_COLUMN";

  /**
   * The name of the TRUST database field.
   */
  public final static String TRUST = "TRUST";

  /**
   * The name of the X_MAX database field.
   */
  public final static String X_MAX = "X_MAX";

  /**
   * The name of the TIME_UNITS database field.
   */
  public final static String TIME_UNITS = "TIME_UNITS";

  /**
   * The name of the GRAPH_TYPE database field.
   */
  public final static String GRAPH_TYPE = "GRAPH_TYPE";

  /**
   * The name of the MIN_TRUST database field.
   */
  public final static String MIN_TRUST = "MIN_TRUST";

  /**
   * The name of the <code>C_REPOS_SYS_COL_TRUST</code> database table.
   */
  public final static String C_REPOS_SYS_COL_TRUST = "C_REPOS_SYS_COL_TRUST";

  /**
   * Constructs an instance of this object with the given type.
   */
  public ReposSysColTrustDataAccessObject(DataObjectType type)
  {
    // call base class constructor
    super(type);

    mRowId = null;
    mCreateDate = null;
    // This default creator applies only until an insert, which replaces it with the modifying
    // user.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mSystemRowId = null;
    mColumnRowId = null;
    mTrust = null;
    mMaximumTimeUnits = null;
    mTimeUnit = null;
    mGraphType = null;
    mMinimumTrust = null;
  }

  /**
   * Constructs an instance of this object of a given type with the
   * primary key set to the specified value.
   */
  public ReposSysColTrustDataAccessObject(DataObjectType type, String rowId)
  {
    // call base constructor
    this(type);

    // set primary key
    setPrimaryKey(rowId);
  }

  /**
   * Constructs an instance of this object with the default type.
   */
  public ReposSysColTrustDataAccessObject()
  {
    // call base class constructor
    this(DataObjectType.SYS_COL_TRUST);
  }

  /**
   * Constructs an instance of this object with the primary key field(s)
   * set to the specified value.
   */
  public ReposSysColTrustDataAccessObject(String rowId)
  {
    // call base constructor
    this(DataObjectType.SYS_COL_TRUST, rowId);
  }

  /**
   * If both objects have a primary key, this compares the value of
   * <code>getFullPrimaryKey()</code>; otherwise it compares identity.
   */
  @Override
  public boolean equals(Object obj)
  {
    // check instance
    if (obj instanceof ReposSysColTrustDataAccessObject)
    {
      // If either object has no primary key, equality falls back to identity. Two separate new
      // objects without keys are therefore never equal, even with identical fields.
      ReposSysColTrustDataAccessObject dataObject = (ReposSysColTrustDataAccessObject) obj;

      // check primary key
      if ((dataObject.getPrimaryKey() == null) ||
          (getPrimaryKey() == null))
      {
        return (dataObject == this);
      }
      else
      {
        // Keys are compared as strings, so case and padding both count. populate trims keys read
        // from the database.
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets all data items that are not present to their default values.
   */
  public void setToInitialValues()
  {
    // Only fields that are still null are given values. Values already set are kept, and fields
    // without a default stay null.
    if (mRowId == null)
      mRowId = null;

    if (mCreateDate == null)
      mCreateDate = null;

    if (mCreator == null)
      // Set default value for CREATOR
      mCreator = null;

    if (mLastUpdateDate == null)
      mLastUpdateDate = null;

    if (mUpdatedBy == null)
      mUpdatedBy = null;

    if (mSystemRowId == null)
      mSystemRowId = null;

    if (mColumnRowId == null)
      mColumnRowId = null;

    // Example: a fresh object given defaults has TRUST 0, X_MAX 12, TIME_UNITS "M", GRAPH_TYPE 2
    // and MIN_TRUST 0. Each of these is then written on insert, because only non-null fields are
    // listed.
    if (mTrust == null)
      // Set default value for TRUST
      mTrust = new Integer(0);

    if (mMaximumTimeUnits == null)
      // Set default value for X_MAX
      mMaximumTimeUnits = new Integer(12);

    if (mTimeUnit == null)
      // Set default value for TIME_UNITS
      mTimeUnit = "M";

    if (mGraphType == null)
      // Set default value for GRAPH_TYPE
      mGraphType = new Integer(2);

    if (mMinimumTrust == null)
      // Set default value for MIN_TRUST
      mMinimumTrust = new Integer(0);

  }

  /**
   * This forces the status of the data to be "existing" and clears the creator.
   */
  @Override
  public void forceExisting()
  {
    // Clearing the creator here means a later update or log line shows no creator, even though the
    // stored CREATOR value is unchanged.
    super.forceExisting();
    mCreator = null;
  }

  /**
   * Returns the full primary key value.
   */
  public String getFullPrimaryKey()
  {
    // The full key is the single ROWID_SYS_COL_TRUST value, and it is null whenever no key is set.
    return getPrimaryKey();
  }

  /**
   * Transform object to Element.
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }

  /**
   * Transform from Element to object.
   */
  public void fromXml(Element xmlElement)
  {
    // DOM getAttribute returns "" for an attribute that is not present. The length test therefore
    // treats missing and empty attributes alike and stores null.
    String columnData = xmlElement.getAttribute(ROWID_SYS_COL_TRUST);
    if (columnData.length() > 0)
      mRowId = columnData;
    else
      mRowId = null;

    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0)
      mCreateDate = Timestamp.valueOf(columnData);
    else
      mCreateDate = null;

    // A missing or empty CREATOR attribute falls back to the same default the constructor uses.
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0)
      mCreator = columnData;
    else
      mCreator = "CMX";

    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0)
      mLastUpdateDate = Timestamp.valueOf(columnData);
    else
      mLastUpdateDate = null;

    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0)
      mUpdatedBy = columnData;
    else
      mUpdatedBy = null;

    columnData = xmlElement.getAttribute(ROWID_SYSTEM);
    if (columnData.length() > 0)
      mSystemRowId = columnData;
    else
      mSystemRowId = null;

    columnData = xmlElement.getAttribute(ROWID_COLUMN);
    if (columnData.length() > 0)
      mColumnRowId = columnData;
    else
      mColumnRowId = null;

    columnData = xmlElement.getAttribute(TRUST);
    if (columnData.length() > 0)
      mTrust = new Integer(columnData);
    else
      mTrust = null;

    columnData = xmlElement.getAttribute(X_MAX);
    if (columnData.length() > 0)
      mMaximumTimeUnits = new Integer(columnData);
    else
      mMaximumTimeUnits = null;

    // A missing TIME_UNITS attribute gives null, not the "M" that setToInitialValues uses.
    columnData = xmlElement.getAttribute(TIME_UNITS);
    if (columnData.length() > 0)
      mTimeUnit = columnData;
    else
      mTimeUnit = null;

    columnData = xmlElement.getAttribute(GRAPH_TYPE);
    if (columnData.length() > 0)
      mGraphType = new Integer(columnData);
    else
      mGraphType = null;

    columnData = xmlElement.getAttribute(MIN_TRUST);
    if (columnData.length() > 0)
      mMinimumTrust = new Integer(columnData);
    else
      mMinimumTrust = null;

    // set old primary key value
    super.setPrimaryKey(mRowId.toString());

    // mark as existing
    markAsExisting();
  }

  /**
   * Commits this data to the database.
   * Depending on the status of the data
   * the appropriate database operation will be executed.
   *
   * @param connectionData   Data to use for connecting.
   */
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    // Logging the status first shows which branch the commit is about to take.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

    // if unchanged, just return
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    // if this data has no valid data, throw an exception
    else if (getDataStatus().equals(DataStatus.NULL))
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                    getDataAccessObjectDescription(), log);

    // if new and the primary key is not unique, get a unique value
    if (getDataStatus().equals(DataStatus.NEW))
    {
      // if there is no id or the id does not have a valid value for the current key type,
      // set the primary key to a value
      if ((mRowId == null) ||
          (keyType == 1) && mRowId.toString().equals(""))
      {
        // A new row gets a generated key when it has none. When keyType is 1, an empty string also
        // counts as having none. This runs before the insert so the key is bound like any other
        // column.
        setPrimaryKey(generateNewRowId(connectionData, connection));
      }
    }

    PreparedStatement ps = null;
    String query = null;
    try
    {
      // set to today's date/time
      mLastUpdateDate = new Timestamp((new Date()).getTime());

      // if this is a new object, insert it
      if (getDataStatus().equals(DataStatus.NEW))
      {
        // set the creator to the modifying user
        mCreator = getModifyingUser();

        // set the updator to the modifying user
        mUpdatedBy = getModifyingUser();

        InsertStatementBuilder insertStatement =
          getBuilderFactory().createInsertStatementBuilder();

        insertStatement.setTableToInsertInto(C_REPOS_SYS_COL_TRUST);

        // Empty strings are converted to nulls before insert/update.
        if ((mRowId != null) &&
            mRowId.equals(""))
          mRowId = null;
          
        // Creator was just set from the modifying user. If that user is an empty string, CREATOR
        // is left out of the insert.
        if ((mCreator != null) &&
            mCreator.equals(""))
          mCreator = null;
          
        if ((mUpdatedBy != null) &&
            mUpdatedBy.equals(""))
          mUpdatedBy = null;
          
        if ((mSystemRowId != null) &&
            mSystemRowId.equals(""))
          mSystemRowId = null;
          
        if ((mColumnRowId != null) &&
            mColumnRowId.equals(""))
          mColumnRowId = null;
          
        if ((mTimeUnit != null) &&
            mTimeUnit.equals(""))
          mTimeUnit = null;
          
        // Only non-null fields are listed as INSERT columns. This list and the bind calls below
        // must test the same fields in the same order, or values land in the wrong columns.
        if (mRowId != null)
          insertStatement.addToColumnList(ROWID_SYS_COL_TRUST);
        if (mCreator != null)
          insertStatement.addToColumnList(CREATOR);
        // mLastUpdateDate was set just before this branch, so LAST_UPDATE_DATE is always part of
        // the insert and the update.
        if (mLastUpdateDate != null)
          insertStatement.addToColumnList(LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          insertStatement.addToColumnList(UPDATED_BY);
        if (mSystemRowId != null)
          insertStatement.addToColumnList(ROWID_SYSTEM);
        if (mColumnRowId != null)
          insertStatement.addToColumnList(ROWID_COLUMN);
        if (mTrust != null)
          insertStatement.addToColumnList(TRUST);
        if (mMaximumTimeUnits != null)
          insertStatement.addToColumnList(X_MAX);
        if (mTimeUnit != null)
          insertStatement.addToColumnList(TIME_UNITS);
        if (mGraphType != null)
          insertStatement.addToColumnList(GRAPH_TYPE);
        if (mMinimumTrust != null)
          insertStatement.addToColumnList(MIN_TRUST);

        // get the prepared statement
        ps = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();

        // JDBC parameter indexes start at 1. The index moves on only for non-null fields, which
        // keeps each value aligned with its listed column.
        int columnIndex = 1;

        // log object values
        logObjectValues();

        // set the field values
        if (mRowId != null)
          ps.setString(columnIndex++, mRowId);
        if (mCreator != null)
          ps.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString(columnIndex++, mUpdatedBy);
        if (mSystemRowId != null)
          ps.setString(columnIndex++, mSystemRowId);
        if (mColumnRowId != null)
          ps.setString(columnIndex++, mColumnRowId);
        if (mTrust != null)
          ps.setInt(columnIndex++, mTrust.intValue());
        if (mMaximumTimeUnits != null)
          ps.setInt(columnIndex++, mMaximumTimeUnits.intValue());
        if (mTimeUnit != null)
          ps.setString(columnIndex++, mTimeUnit);
        if (mGraphType != null)
          ps.setInt(columnIndex++, mGraphType.intValue());
        if (mMinimumTrust != null)
          ps.setInt(columnIndex++, mMinimumTrust.intValue());

        // A zero row count is treated as a failed insert. The object then keeps its NEW status and
        // can be committed again.
        int rowCount = ps.executeUpdate();

        // check rows affected
        if (rowCount <= 0)
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

        // set old primary key value
        super.setPrimaryKey(mRowId.toString());

        // mark as existing
        markAsExisting();
      }

      // if this object was deleted, delete it
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        DeleteStatementBuilder deleteStatement =
          getBuilderFactory().createDeleteStatementBuilder();

        deleteStatement.setTableToDeleteFrom(C_REPOS_SYS_COL_TRUST);

        // ROWID_SYS_COL_TRUST is the only key column, so one placeholder identifies the row.
        StringBuffer whereClause =
          new StringBuffer(ROWID_SYS_COL_TRUST + " = ?");

        deleteStatement.getWhereClause().setClause(whereClause.toString());

        // get the prepared statement
        ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();

        int columnIndex = 1;

        // log object values
        logObjectValues();

        // set the field values
        ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));

        // A delete that matches no row is only logged, not thrown. The object is marked null
        // either way, so a later commit on it throws.
        int rowCount = ps.executeUpdate();

        // check rows affected
        if (rowCount <= 0)
          log.error("dataObject delete failed: count = " + rowCount);

        // mark as null
        markAsNull();
      }

      // else if this object has changed, update it
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // Empty strings are converted to nulls before insert/update.
        if ((mRowId != null) &&
            mRowId.equals(""))
          mRowId = null;
          
        // Only string fields are normalized. Numeric fields have no empty form and go straight to
        // the null checks.
        if ((mCreator != null) &&
            mCreator.equals(""))
          mCreator = null;
          
        if ((mUpdatedBy != null) &&
            mUpdatedBy.equals(""))
          mUpdatedBy = null;
          
        if ((mSystemRowId != null) &&
            mSystemRowId.equals(""))
          mSystemRowId = null;
          
        if ((mColumnRowId != null) &&
            mColumnRowId.equals(""))
          mColumnRowId = null;
          
        if ((mTimeUnit != null) &&
            mTimeUnit.equals(""))
          mTimeUnit = null;
          
        // do not change the creator
        mCreator = null;

        // set the updator to the modifying user
        mUpdatedBy = getModifyingUser();

        UpdateStatementBuilder updateStatement =
          getBuilderFactory().createUpdateStatementBuilder();

        updateStatement.setTableToUpdate(C_REPOS_SYS_COL_TRUST);

        // The update finds its row with the same single key placeholder as the delete.
        StringBuffer whereClause = new StringBuffer(ROWID_SYS_COL_TRUST + " = ?");

        updateStatement.getWhereClause().setClause(whereClause.toString());

        // Null fields are left out of the SET list, so an update can never write SQL NULL into a
        // column. Clearing a field in memory leaves the stored value as it was.
        if (mRowId != null)
          updateStatement.addColumn(ROWID_SYS_COL_TRUST);
        if (mCreator != null)
          updateStatement.addColumn(CREATOR);
        if (mLastUpdateDate != null)
          updateStatement.addColumn(LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          updateStatement.addColumn(UPDATED_BY);
        if (mSystemRowId != null)
          updateStatement.addColumn(ROWID_SYSTEM);
        if (mColumnRowId != null)
          updateStatement.addColumn(ROWID_COLUMN);
        if (mTrust != null)
          updateStatement.addColumn(TRUST);
        if (mMaximumTimeUnits != null)
          updateStatement.addColumn(X_MAX);
        if (mTimeUnit != null)
          updateStatement.addColumn(TIME_UNITS);
        if (mGraphType != null)
          updateStatement.addColumn(GRAPH_TYPE);
        if (mMinimumTrust != null)
          updateStatement.addColumn(MIN_TRUST);

        // get the prepared statement
        ps = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();

        int columnIndex = 1;

        // log object values
        logObjectValues();

        // set the field values
        if (mRowId != null)
          ps.setString(columnIndex++, mRowId);
        if (mCreator != null)
          ps.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString(columnIndex++, mUpdatedBy);
        if (mSystemRowId != null)
          ps.setString(columnIndex++, mSystemRowId);
        if (mColumnRowId != null)
          ps.setString(columnIndex++, mColumnRowId);
        if (mTrust != null)
          ps.setInt(columnIndex++, mTrust.intValue());
        if (mMaximumTimeUnits != null)
          ps.setInt(columnIndex++, mMaximumTimeUnits.intValue());
        if (mTimeUnit != null)
          ps.setString(columnIndex++, mTimeUnit);
        if (mGraphType != null)
          ps.setInt(columnIndex++, mGraphType.intValue());
        if (mMinimumTrust != null)
          ps.setInt(columnIndex++, mMinimumTrust.intValue());

        // set primary key for where clause
        ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

        // Zero updated rows means no row had that key, and this throws instead of marking the
        // object existing.
        int rowCount = ps.executeUpdate();

        // check for rows updated
        if (rowCount <= 0)
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

        // mark as existing
        markAsExisting();
      }
    }
    catch (SQLException e)
    {
      // The SQL text goes into the exception. query is still null when the failure happens before
      // a statement was built.
      throw new DataAccessException("SIP-05001", null, query, e);
    }
    finally
    {
      // A failure to close the statement is only logged. This way it cannot replace an exception
      // already thrown from the try block.
      try
      {
        if (ps != null)
          ps.close();
      }
      catch (SQLException e)
      {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * This populates the data from the current row of the input result set.
   *
   * @param data     The result set containing new data.
   *                 This method assumes that available data is indexed properly and
   *                 that the cursor is positioned on the row of this object.
   *                 The cursor is not advanced or otherwise updated.
   */
  public void populate(ResultSet data)
    throws SQLException, DataAccessException
  {
    // set free strings
    mRowId = data.getString(ROWID_SYS_COL_TRUST).trim();
    // wasNull always refers to the column read most recently, so each check must follow its own
    // get call directly.
    if (data.wasNull())
      mRowId = null;

    mCreateDate = data.getTimestamp(CREATE_DATE);
    if (data.wasNull())
      mCreateDate = null;

    mCreator = data.getString(CREATOR);
    if (data.wasNull())
      mCreator = null;

    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull())
      mLastUpdateDate = null;

    mUpdatedBy = data.getString(UPDATED_BY);
    if (data.wasNull())
      mUpdatedBy = null;

    mSystemRowId = data.getString(ROWID_SYSTEM);
    if (data.wasNull())
      mSystemRowId = null;

    mColumnRowId = data.getString(ROWID_COLUMN);
    if (data.wasNull())
      mColumnRowId = null;

    // getInt returns 0 for SQL NULL, so the wasNull check that follows is what tells a stored 0
    // from a missing value. The same holds for X_MAX, GRAPH_TYPE and MIN_TRUST.
    mTrust = new Integer(data.getInt(TRUST));
    if (data.wasNull())
      mTrust = null;

    mMaximumTimeUnits = new Integer(data.getInt(X_MAX));
    if (data.wasNull())
      mMaximumTimeUnits = null;

    mTimeUnit = data.getString(TIME_UNITS);
    if (data.wasNull())
      mTimeUnit = null;

    mGraphType = new Integer(data.getInt(GRAPH_TYPE));
    if (data.wasNull())
      mGraphType = null;

    mMinimumTrust = new Integer(data.getInt(MIN_TRUST));
    if (data.wasNull())
      mMinimumTrust = null;

    // Empty strings from the database become null, the same rule commit applies before writing. A
    // field read back as "" is therefore left out of later updates.
    if ((mRowId != null) &&
        mRowId.equals(""))
      mRowId = null;
      
    if ((mCreator != null) &&
        mCreator.equals(""))
      mCreator = null;
      
    if ((mUpdatedBy != null) &&
        mUpdatedBy.equals(""))
      mUpdatedBy = null;
      
    if ((mSystemRowId != null) &&
        mSystemRowId.equals(""))
      mSystemRowId = null;
      
    if ((mColumnRowId != null) &&
        mColumnRowId.equals(""))
      mColumnRowId = null;
      
    if ((mTimeUnit != null) &&
        mTimeUnit.equals(""))
      mTimeUnit = null;
      

    // set old primary key value
    setPrimaryKey(mRowId.toString());

    // mark as existing
    markAsExisting();

    // This runs after markAsExisting, so the populated object ends in the existing status.
    clearOldStatus();
  }

  /**
   * This takes a Blob input and returns
   * the associated data values as a byte[].
   *
   * @param blob The Blob value to use as input.
   * @return The byte[] value represented by the input Blob parameter.
   */
  private byte[] byteArray(Blob blob)
    throws SQLException
  {
    if (blob == null)
      return null;
    else
      return blob.getBytes(1, (int) blob.length());
  }

  /**
   * Sets the primary key as specified.
   */
  @Override
  public void setPrimaryKey(String primaryKey)
  {
    // The base class key and mRowId are set together here. setRowId changes only mRowId and marks
    // the object changed.
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }

  /**
   * This method writes this object as externalized data.
   */
  @Override
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // The base class data is written first. The field order here must match readExternal exactly,
    // because the stream carries no field names.
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mSystemRowId);
    out.writeObject(mColumnRowId);
    // A nullable Integer is written as a flag byte, 0 for null or 1 for present, with the int
    // following only when present. Example: TRUST 5 is written as byte 1 and then int 5. A null
    // TRUST is the single byte 0.
    if (mTrust == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mTrust.intValue());
    }
    if (mMaximumTimeUnits == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mMaximumTimeUnits.intValue());
    }
    out.writeObject(mTimeUnit);
    if (mGraphType == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mGraphType.intValue());
    }
    if (mMinimumTrust == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mMinimumTrust.intValue());
    }
  }

  /**
   * This method reads this object as externalized data.
   */
  @Override
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mRowId = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mSystemRowId = (String) in.readObject();
    mColumnRowId = (String) in.readObject();
    // Any flag other than 1 reads as null and no int is consumed, which mirrors writeExternal.
    byte isNotNull = in.readByte();
    mTrust = ( isNotNull == 1 ? new Integer(in.readInt()) : null );
    isNotNull = in.readByte();
    mMaximumTimeUnits = ( isNotNull == 1 ? new Integer(in.readInt()) : null );
    mTimeUnit = (String) in.readObject();
    isNotNull = in.readByte();
    mGraphType = ( isNotNull == 1 ? new Integer(in.readInt()) : null );
    isNotNull = in.readByte();
    mMinimumTrust = ( isNotNull == 1 ? new Integer(in.readInt()) : null );
  }

  /**
   * This returns the value of the rowId.
   *
   * @return The value of the rowId.
   */
  public String getRowId()
  {
    return mRowId;
  }

  /**
   * This sets the field rowId to the specified value.
   *
   * @param value The value to set.
   */
  public void setRowId(String value)
  {
    // if this is a change, update
    if ((value != mRowId) &&
        ((value == null) ||
         !value.equals(mRowId)))
    {
      // Reached only on a real change. The same reference, including both being null, is skipped
      // first, and equals catches equal values held in different objects. Only then is the object
      // marked changed.
      mRowId = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the createDate.
   *
   * @return The value of the createDate.
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }

  /**
   * This returns the value of the creator.
   *
   * @return The value of the creator.
   */
  public String getCreator()
  {
    return mCreator;
  }

  /**
   * This sets the field creator to the specified value.
   *
   * @param value The value to set.
   */
  public void setCreator(String value)
  {
    // if this is a change, update
    if ((value != mCreator) &&
        ((value == null) ||
         !value.equals(mCreator)))
    {
      mCreator = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the lastUpdateDate.
   *
   * @return The value of the lastUpdateDate.
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }

  /**
   * This returns the value of the updatedBy.
   *
   * @return The value of the updatedBy.
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }

  /**
   * This returns the value of the systemRowId.
   *
   * @return The value of the systemRowId.
   */
  public String getSystemRowId()
  {
    return mSystemRowId;
  }

  /**
   * This sets the field systemRowId to the specified value.
   *
   * @param value The value to set.
   */
  public void setSystemRowId(String value)
  {
    // if this is a change, update
    if ((value != mSystemRowId) &&
        ((value == null) ||
         !value.equals(mSystemRowId)))
    {
      mSystemRowId = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the columnRowId.
   *
   * @return The value of the columnRowId.
   */
  public String getColumnRowId()
  {
    return mColumnRowId;
  }

  /**
   * This sets the field columnRowId to the specified value.
   *
   * @param value The value to set.
   */
  public void setColumnRowId(String value)
  {
    // if this is a change, update
    if ((value != mColumnRowId) &&
        ((value == null) ||
         !value.equals(mColumnRowId)))
    {
      mColumnRowId = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the trust.
   *
   * @return The value of the trust.
   */
  public Integer getTrust()
  {
    return mTrust;
  }

  /**
   * This sets the field trust to the specified value.
   *
   * @param value The value to set.
   */
  public void setTrust(Integer value)
  {
    // if this is a change, update
    if ((value != mTrust) &&
        ((value == null) ||
         !value.equals(mTrust)))
    {
      // Integer.equals compares by value, so setting an equal Integer that is a different object
      // does not mark the object changed.
      mTrust = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the maximumTimeUnits.
   *
   * @return The value of the maximumTimeUnits.
   */
  public Integer getMaximumTimeUnits()
  {
    return mMaximumTimeUnits;
  }

  /**
   * This sets the field maximumTimeUnits to the specified value.
   *
   * @param value The value to set.
   */
  public void setMaximumTimeUnits(Integer value)
  {
    // if this is a change, update
    if ((value != mMaximumTimeUnits) &&
        ((value == null) ||
         !value.equals(mMaximumTimeUnits)))
    {
      mMaximumTimeUnits = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the timeUnit.
   *
   * @return The value of the timeUnit.
   */
  public String getTimeUnit()
  {
    return mTimeUnit;
  }

  /**
   * This sets the field timeUnit to the specified value.
   *
   * @param value The value to set.
   */
  public void setTimeUnit(String value)
  {
    // if this is a change, update
    if ((value != mTimeUnit) &&
        ((value == null) ||
         !value.equals(mTimeUnit)))
    {
      mTimeUnit = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the graphType.
   *
   * @return The value of the graphType.
   */
  public Integer getGraphType()
  {
    return mGraphType;
  }

  /**
   * This sets the field graphType to the specified value.
   *
   * @param value The value to set.
   */
  public void setGraphType(Integer value)
  {
    // if this is a change, update
    if ((value != mGraphType) &&
        ((value == null) ||
         !value.equals(mGraphType)))
    {
      mGraphType = value;
      markAsChanged();
    }
  }

  /**
   * This returns the value of the minimumTrust.
   *
   * @return The value of the minimumTrust.
   */
  public Integer getMinimumTrust()
  {
    return mMinimumTrust;
  }

  /**
   * This sets the field minimumTrust to the specified value.
   *
   * @param value The value to set.
   */
  public void setMinimumTrust(Integer value)
  {
    // if this is a change, update
    if ((value != mMinimumTrust) &&
        ((value == null) ||
         !value.equals(mMinimumTrust)))
    {
      mMinimumTrust = value;
      markAsChanged();
    }
  }

  /**
   * This logs all the object values for debugging.
   */
  private void logObjectValues()
  {
    // The string is built only at debug level, so this is cheap when debug logging is off.
    // CREATE_DATE is not part of the logged values.
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();

      sb.append(C_REPOS_SYS_COL_TRUST);
      sb.append("[ ");

      // rowId
      sb.append("ROWID_SYS_COL_TRUST=");
      if (mRowId == null)
        sb.append("null");
      else
        sb.append(mRowId.toString());
      sb.append(' ');

      // creator
      sb.append("CREATOR=");
      if (mCreator == null)
        sb.append("null");
      else
        sb.append(mCreator.toString());
      sb.append(' ');

      // lastUpdateDate
      sb.append("LAST_UPDATE_DATE=");
      if (mLastUpdateDate == null)
        sb.append("null");
      else
        sb.append(mLastUpdateDate.toString());
      sb.append(' ');

      // updatedBy
      sb.append("UPDATED_BY=");
      if (mUpdatedBy == null)
        sb.append("null");
      else
        sb.append(mUpdatedBy.toString());
      sb.append(' ');

      // systemRowId
      sb.append("ROWID_SYSTEM=");
      if (mSystemRowId == null)
        sb.append("null");
      else
        sb.append(mSystemRowId.toString());
      sb.append(' ');

      // columnRowId
      sb.append("ROWID_COLUMN=");
      if (mColumnRowId == null)
        sb.append("null");
      else
        sb.append(mColumnRowId.toString());
      sb.append(' ');

      // trust
      sb.append("TRUST=");
      if (mTrust == null)
        sb.append("null");
      else
        sb.append(mTrust.toString());
      sb.append(' ');

      // maximumTimeUnits
      sb.append("X_MAX=");
      if (mMaximumTimeUnits == null)
        sb.append("null");
      else
        sb.append(mMaximumTimeUnits.toString());
      sb.append(' ');

      // timeUnit
      sb.append("TIME_UNITS=");
      if (mTimeUnit == null)
        sb.append("null");
      else
        sb.append(mTimeUnit.toString());
      sb.append(' ');

      // graphType
      sb.append("GRAPH_TYPE=");
      if (mGraphType == null)
        sb.append("null");
      else
        sb.append(mGraphType.toString());
      sb.append(' ');

      // minimumTrust
      sb.append("MIN_TRUST=");
      if (mMinimumTrust == null)
        sb.append("null");
      else
        sb.append(mMinimumTrust.toString());
      sb.append(' ');
      sb.append("]");

      log.debug(sb.toString());
    }
  }
}
