/*
 * Maps one row of the C_REPOS_SAM_RESOURCE_GROUP table to an object that holds the group row id,
 * the create and last update timestamps, the creator, the updating user and the resource row id.
 * Field values arrive from a JDBC ResultSet through populate, from XML attributes, from Java
 * externalization or from the setters, and each setter moves the object to the changed status.
 * commit reads the data status inherited from DataAccessObject and runs an insert, delete or
 * update through the SQL statement builders, then sets the status to existing or null. The primary
 * key is held both in the superclass and in mSamResourceGroupRowId, and the setPrimaryKey override
 * keeps the two the same.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposSamResourceGroupDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSamResourceGroupDataObject
{
  private static Logger log = Logger.getLogger(ReposSamResourceGroupDataAccessObject.class);

    private String mSamResourceGroupRowId = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;    private String mSamResourceRowId = null;
    
    public static final String ROWID_SAM_RESOURCE_GROUP = "ROWID_SAM_RESOURCE_GROUP";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_SAM_RESOURCE = "ROWID_SAM_RESOURCE";
    public static final String C_REPOS_SAM_RESOURCE_GROUP = "C_REPOS_SAM_RESOURCE_GROUP";
  
    
    /**
     * Starts with every field null except the creator, which defaults to "CMX"; the data status is
     * whatever the superclass constructor sets for the given type.
     */
    public ReposSamResourceGroupDataAccessObject(DataObjectType type)
    {
      super(type);
      this.mSamResourceGroupRowId = null;
      this.mCreateDate = null;
      this.mCreator = "CMX";
      this.mLastUpdateDate = null;
      this.mUpdatedBy = null;
      this.mSamResourceRowId = null;
    }

    /**
     * Goes through the overridden setPrimaryKey, so the row id field and the superclass key both
     * hold rowId.
     */
    public ReposSamResourceGroupDataAccessObject(DataObjectType type, String rowId)
    {
      this(type);

      setPrimaryKey(rowId);

              }

    public ReposSamResourceGroupDataAccessObject()
    {
              this(DataObjectType.SAM_RESOURCE_GROUP);
            
    }

    public ReposSamResourceGroupDataAccessObject(String rowId)
    {
              this(DataObjectType.SAM_RESOURCE_GROUP, rowId);
            
    }

  /**
   * Two objects are equal by their full primary key. If either key is still null, as for an
   * unsaved object, only the same instance counts as equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposSamResourceGroupDataAccessObject)
    {
      ReposSamResourceGroupDataAccessObject dataObject = (ReposSamResourceGroupDataAccessObject)obj;
      
      if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null))
      {
        return (dataObject == this);
      }
      else
      {
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
    }
    else
    {
      return false;
    }
  }
  
    public void setToInitialValues()
    {
      if (mSamResourceGroupRowId == null) { mSamResourceGroupRowId = null; }
      if (mCreateDate == null) { mCreateDate = null; }
      if (mCreator == null) { mCreator = null; }
      if (mLastUpdateDate == null) { mLastUpdateDate = null; }
      if (mUpdatedBy == null) { mUpdatedBy = null; }
      if (mSamResourceRowId == null) { mSamResourceRowId = null; }
    }
  
    /**
     * After a forced existing status the stored creator is not known here, so it is cleared rather
     * than left at the "CMX" default.
     */
    @Override
    public void forceExisting()
    {
      super.forceExisting();
      // unknown value fields
      mCreator = null;
    }
  
  public String getFullPrimaryKey()
  {
      return getPrimaryKey();
    }

  public Element toXml(Document targetDocument)
  {
    return null;
  }
  
  /**
   * DOM getAttribute returns an empty string for a missing attribute, so an empty value means
   * absent. A missing CREATOR falls back to "CMX", and the other string columns fall back to null.
   */
  public void fromXml(Element xmlElement)
  {
    String columnData;
    columnData = xmlElement.getAttribute(ROWID_SAM_RESOURCE_GROUP);
    if (columnData.length() > 0) { mSamResourceGroupRowId = columnData; } else { mSamResourceGroupRowId = null; }
    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0) { mCreateDate = null; } else { mCreateDate = null; }
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0) { mCreator = columnData; } else { mCreator = "CMX"; }
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0) { mLastUpdateDate = null; } else { mLastUpdateDate = null; }
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0) { mUpdatedBy = columnData; } else { mUpdatedBy = null; }
    columnData = xmlElement.getAttribute(ROWID_SAM_RESOURCE);
    if (columnData.length() > 0) { mSamResourceRowId = columnData; } else { mSamResourceRowId = null; }

    // Requires a non-empty ROWID_SAM_RESOURCE_GROUP attribute, otherwise the toString call throws
    // NullPointerException. Marking as existing means a later commit does nothing unless a setter
    // changes a field.
    super.setPrimaryKey(mSamResourceGroupRowId.toString());
    markAsExisting();
  }
  
    /**
     * The data status picks the action: existing returns at once, null throws, new inserts,
     * deleted deletes and changed updates. The statement is closed in every case, and SQL errors
     * are wrapped in DataAccessException.
     */
    public void commit(ConnectionData connectionData, Connection databaseConnection) throws SQLException, DataAccessException
    {
    log.debug(("Executing commit (current status = " + getDataStatus()) + ") on " + getDataAccessObjectDescription());
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      // Nothing to do!
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    else
    if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    else
    if ((getDataStatus().equals(DataStatus.NEW)) && (
        mSamResourceGroupRowId == null ||  // No primary key value yet.
         ((keyType == 1) &&
          (mSamResourceGroupRowId.toString().equals("")))))
    {
      setPrimaryKey(generateNewRowId(connectionData, databaseConnection));
    }
    
    
    PreparedStatement preparedStatement = null;
    Statement statement = null;
    int rowCount = 0;
    String preparedQueryText = null;
    int columnIndex = 1;
    
    try
    {
      //------------------------------------------
      // Set the last update date
      //---------------------------------
      mLastUpdateDate = new Timestamp((new Date()).getTime());
      
      if (getDataStatus().equals(DataStatus.NEW))
      {
        //---------------------------------------------------
        // Create and execute an insert statement
        //---------------------------------------------------
        
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        
        InsertStatementBuilder insertStatement = 
          getBuilderFactory().createInsertStatementBuilder();
        
        insertStatement.setTableToInsertInto("C_REPOS_SAM_RESOURCE_GROUP");
        
        // Empty strings become null so that those columns are left out of the insert below rather
        // than written as empty values.
        if (mSamResourceGroupRowId != null && mSamResourceGroupRowId.equals("")) {
          mSamResourceGroupRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mSamResourceRowId != null && mSamResourceRowId.equals("")) {
          mSamResourceRowId = null;
        }
        // Only non-null fields become columns, so the column list varies from call to call.
        // CREATE_DATE is never part of the insert list.
        if (mSamResourceGroupRowId != null)
        {
          insertStatement.addToColumnList("ROWID_SAM_RESOURCE_GROUP");
        }
        if (mCreator != null)
        {
          insertStatement.addToColumnList("CREATOR");
        }
        if (mLastUpdateDate != null)
        {
          insertStatement.addToColumnList("LAST_UPDATE_DATE");
        }
        if (mUpdatedBy != null)
        {
          insertStatement.addToColumnList("UPDATED_BY");
        }
        if (mSamResourceRowId != null)
        {
          insertStatement.addToColumnList("ROWID_SAM_RESOURCE");
        }
        
        preparedStatement = insertStatement.getPreparedStatement(databaseConnection);
        preparedQueryText = insertStatement.getPreparedStatementQuery();
        statement = preparedStatement;
        columnIndex = 1;
        logObjectValues();
        // Values must be bound in the same order and under the same null tests as the column list
        // above. With all fields set except creator, the row id is bound at 1, the update date at
        // 2, the updating user at 3 and the resource id at 4.
        if (mSamResourceGroupRowId != null)
        {
          preparedStatement.setString(columnIndex++, mSamResourceGroupRowId);
        }
        if (mCreator != null)
        {
          preparedStatement.setString(columnIndex++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          preparedStatement.setString(columnIndex++, mUpdatedBy);
        }
        if (mSamResourceRowId != null)
        {
          preparedStatement.setString(columnIndex++, mSamResourceRowId);
        }
        rowCount = preparedStatement.executeUpdate();
        
        // On success the key is pushed into the superclass again and the status becomes existing.
        // A zero count raises DataAccessException and leaves the status at new.
        if (rowCount > 0)
        {
          // Successfully committed
          super.setPrimaryKey(mSamResourceGroupRowId.toString());
          markAsExisting();
        }
        else
        {
          // Failed to commit?
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        }
      }
      else
      if (getDataStatus().equals(DataStatus.DELETED))
      {
        //---------------------------------------------------
        // Create and execute a delete statement
        //---------------------------------------------------
        
        DeleteStatementBuilder deleteStatement = 
          getBuilderFactory().createDeleteStatementBuilder();
  
    
        deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_RESOURCE_GROUP");
        // The single placeholder is bound below from the row id field, passed through padString
        // with StringUtil.ROWID_LENGTH.
        StringBuffer whereClause = new StringBuffer("ROWID_SAM_RESOURCE_GROUP = " + "?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
        
        preparedStatement = deleteStatement.getPreparedStatement(databaseConnection);
        preparedQueryText = deleteStatement.getPreparedStatementQuery();
        statement = preparedStatement;
        columnIndex = 1;
        logObjectValues();
        preparedStatement.setString(columnIndex++, padString(mSamResourceGroupRowId, StringUtil.ROWID_LENGTH));
        rowCount = preparedStatement.executeUpdate();
        
        // On delete a zero row count is only logged. In both outcomes the object ends with the
        // null status, so a second commit throws.
        if (rowCount > 0)
        {
          // Successfully committed.
        }
        else
        {
          // Failed to commit?
          log.error("dataObject delete failed: count = " + rowCount);
        }
  
        markAsNull();
                  
      }
      else
      if (getDataStatus().equals(DataStatus.CHANGED))
      {
        //---------------------------------------------------
        // Create and execute an update statement
        //---------------------------------------------------
        
        if (mSamResourceGroupRowId != null && mSamResourceGroupRowId.equals("")) {
          mSamResourceGroupRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mSamResourceRowId != null && mSamResourceRowId.equals("")) {
          mSamResourceRowId = null;
        }
        // A null creator keeps CREATOR out of the SET list, so the stored creator of the row is
        // left as it is. UPDATED_BY takes the current modifying user.
        mCreator = null;
        mUpdatedBy = getModifyingUser();
        
        UpdateStatementBuilder updateStatement = 
          getBuilderFactory().createUpdateStatementBuilder();
              
            updateStatement.setTableToUpdate("C_REPOS_SAM_RESOURCE_GROUP");
            
            // Create the where clause, to identify the
            // correct row to update.
            StringBuffer whereClause = new StringBuffer("ROWID_SAM_RESOURCE_GROUP = " + "?");
            updateStatement.getWhereClause().setClause(whereClause.toString());

        // The row id itself is placed in the SET list when it is non-null, so it is written back
        // over the key column.
        if (mSamResourceGroupRowId != null)
        {
          updateStatement.addColumn("ROWID_SAM_RESOURCE_GROUP");
        }
        if (mCreator != null)
        {
          updateStatement.addColumn("CREATOR");
        }
        if (mLastUpdateDate != null)
        {
          updateStatement.addColumn("LAST_UPDATE_DATE");
        }
        if (mUpdatedBy != null)
        {
          updateStatement.addColumn("UPDATED_BY");
        }
        if (mSamResourceRowId != null)
        {
          updateStatement.addColumn("ROWID_SAM_RESOURCE");
        }
        
        preparedStatement = updateStatement.getPreparedStatement(databaseConnection);
        preparedQueryText = updateStatement.getPreparedStatementQuery();
        statement = preparedStatement;
        columnIndex = 1;
        logObjectValues();
        // Binding order matches the SET columns added above. The WHERE placeholder comes after all
        // of them.
        if (mSamResourceGroupRowId != null)
        {
          preparedStatement.setString(columnIndex++, mSamResourceGroupRowId);
        }
        if (mCreator != null)
        {
          preparedStatement.setString(columnIndex++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          preparedStatement.setString(columnIndex++, mUpdatedBy);
        }
        if (mSamResourceRowId != null)
        {
          preparedStatement.setString(columnIndex++, mSamResourceRowId);
        }
        // The WHERE value comes from the superclass key, not from the row id field, so the matched
        // row is the one under the key as last set through setPrimaryKey.
        preparedStatement.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
        rowCount = preparedStatement.executeUpdate();
        
        if (rowCount > 0)
        {
          // Successfully committed
          markAsExisting();
        }
        else
        {
          // Failed to commit?
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        }
        
      } // end if update
    }
    catch (SQLException e)
    {
      // The prepared query text goes with the wrapped error. It is null if the failure happened
      // before a statement was built.
      throw new DataAccessException("SIP-05001", null, preparedQueryText, e);
    }
    finally
    {
      // Close the Statement
      try
      {
        if (statement != null)
        {
          statement.close();
        }
      }
      catch (SQLException e)
      {
        // A failure to close is only logged, so an exception already being thrown from the try
        // block is not replaced.
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

    /**
     * Reads columns by name from the current row. The group row id must be non-null, because it is
     * trimmed before the wasNull check and then used as the key.
     */
    public void populate(ResultSet currentData) throws SQLException, DataAccessException
    {
      mSamResourceGroupRowId = currentData.getString("ROWID_SAM_RESOURCE_GROUP").trim();
      if (currentData.wasNull()) { mSamResourceGroupRowId = null; }
      mCreateDate = currentData.getTimestamp("CREATE_DATE");
      if (currentData.wasNull()) { mCreateDate = null; }
      mCreator = currentData.getString("CREATOR");
      if (currentData.wasNull()) { mCreator = null; }
      mLastUpdateDate = currentData.getTimestamp("LAST_UPDATE_DATE");
      if (currentData.wasNull()) { mLastUpdateDate = null; }
      mUpdatedBy = currentData.getString("UPDATED_BY");
      if (currentData.wasNull()) { mUpdatedBy = null; }
      mSamResourceRowId = currentData.getString("ROWID_SAM_RESOURCE");
      if (currentData.wasNull()) { mSamResourceRowId = null; }
      
      // Empty strings are treated as null
      if (mSamResourceGroupRowId != null && mSamResourceGroupRowId.equals("")) { mSamResourceGroupRowId = null; }
      if (mCreator != null && mCreator.equals("")) { mCreator = null; }
      if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
      if (mSamResourceRowId != null && mSamResourceRowId.equals("")) { mSamResourceRowId = null; }
      
      // A freshly loaded row is taken as matching the database, so commit is a no-op until a
      // setter marks it changed.
      setPrimaryKey(mSamResourceGroupRowId.toString());
      markAsExisting();
      clearOldStatus();
    }

  private byte[] byteArray(Blob blob) throws SQLException
  {
    if (blob == null)
    {
      return null;
    }
    else
    {
      return blob.getBytes(1, (int)blob.length());
    }
  }
  
  
    /**
     * Every key change, including a generated key in commit, also updates mSamResourceGroupRowId.
     */
    @Override
    public void setPrimaryKey(String primaryKey)
    {
      super.setPrimaryKey(primaryKey);
      mSamResourceGroupRowId = primaryKey;
    }
  
  /**
   * The superclass state is written first and the fields in a fixed order, and readExternal must
   * read back in exactly the same order and with the same types.
   */
  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mSamResourceGroupRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);    out.writeObject(mSamResourceRowId);  }
  
  @Override
  public void readExternal(ObjectInput in)
     throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mSamResourceGroupRowId = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();    mSamResourceRowId = (String)in.readObject();  }

        
    public String getSamResourceGroupRowId()
      {
        return mSamResourceGroupRowId;
      }

    /**
     * The status is marked changed only when the value really differs: the same reference, or two
     * equal strings, leaves it alone, so null to null or "a" to "a" does nothing. This setter does
     * not call setPrimaryKey, so the superclass key can differ from this field.
     */
    public void setSamResourceGroupRowId(String value)
      {
        if (value != mSamResourceGroupRowId &&
                    (value == null || !value.equals(mSamResourceGroupRowId)))
        {
          mSamResourceGroupRowId = value;
          markAsChanged();
        }
      }

  
    public Timestamp getCreateDate()
      {
        return mCreateDate;
      }

  
    public String getCreator()
      {
        return mCreator;
      }

    /**
     * Same change test as the other setters. On an update commit this value is discarded, because
     * CREATOR is only written on insert.
     */
    public void setCreator(String value)
      {
        if (value != mCreator &&
                    (value == null || !value.equals(mCreator)))
        {
          mCreator = value;
          markAsChanged();
        }
      }

  
    public Timestamp getLastUpdateDate()
      {
        return mLastUpdateDate;
      }

  
    public String getUpdatedBy()
      {
        return mUpdatedBy;
      }
  
    public String getSamResourceRowId()
      {
        return mSamResourceRowId;
      }

    /**
     * Same change test as the other setters. Setting an empty string still marks the object
     * changed, and commit then stores it as null.
     */
    public void setSamResourceRowId(String value)
      {
        if (value != mSamResourceRowId &&
                    (value == null || !value.equals(mSamResourceRowId)))
        {
          mSamResourceRowId = value;
          markAsChanged();
        }
      }


  /**
   * Builds the string only when debug logging is on. It lists the same columns that commit may
   * write, so CREATE_DATE is left out.
   */
  private void logObjectValues()
  {
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      
      sb.append("C_REPOS_SAM_RESOURCE_GROUP");
      sb.append("[ ");
      
      // Write the database column names and their values.
      sb.append("ROWID_SAM_RESOURCE_GROUP=");
      if (mSamResourceGroupRowId == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mSamResourceGroupRowId.toString());
      }
      sb.append(' ');
      sb.append("CREATOR=");
      if (mCreator == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mCreator.toString());
      }
      sb.append(' ');
      sb.append("LAST_UPDATE_DATE=");
      if (mLastUpdateDate == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mLastUpdateDate.toString());
      }
      sb.append(' ');
      sb.append("UPDATED_BY=");
      if (mUpdatedBy == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mUpdatedBy.toString());
      }
      sb.append(' ');
      sb.append("ROWID_SAM_RESOURCE=");
      if (mSamResourceRowId == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mSamResourceRowId.toString());
      }
      sb.append(' ');
      sb.append("]");

      log.debug(sb.toString());
    }
  }

}
