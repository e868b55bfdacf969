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
 * Data object for one row of C_REPOS_JOB_METRIC, keyed by ROWID_JOB. The row id lives both in
 * mRowId and in the base class primary key, and setPrimaryKey keeps the two the same.
 */
public class ReposJobMetricDataAccessObject
  extends DataAccessObject
  implements Externalizable,
  DataAccessObjectForDatabase,
  ConvertableDataObject,
  Cloneable,
  ReposJobMetricDataObject
{
 
  /** Used for logging all log messages from this class. */
  private static Logger mLog = Logger.getLogger(ReposJobMetricDataAccessObject.class);    

  private String mRowId;
  private String mJobMetricTypeCode;
  private Integer mMetricValue;
  private Timestamp mCreateDate;
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;

  /**
   * This is used to identify the ROWID_JOB column in a query result set.
   */
  public static final String ROWID_JOB = "ROWID_JOB";
  
  /**
   * This is used to identify the METRIC_TYPE_CODE column in a query result set.
   */
  public static final String METRIC_TYPE_CODE = "METRIC_TYPE_CODE";
  
  /**
   * This is used to identify the METRIC_VALUE column in a query result set.
   */
  public static final String METRIC_VALUE = "METRIC_VALUE";
  
  /**
   * This is used to identify the CREATE_DATE column in a query result set.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
  
  /**
   * This is used to identify the CREATOR column in a query result set.
   */
  public static final String CREATOR = "CREATOR";
  
  /**
   * This is used to identify the LAST_UPDATE_DATE column in a query result set.
   */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  
  /**
   * This is used to identify the UPDATED_BY column in a query result set.
   */
  public static final String UPDATED_BY = "UPDATED_BY";
  
  /**
   * This is the name of the database table associated with this 
   * data access object.
   */
  public static final String C_REPOS_JOB_METRIC = "C_REPOS_JOB_METRIC";
  

 
  /**
   * Creates an empty data object of the given type.
   * @param type The type of this data object.
   */
  public ReposJobMetricDataAccessObject(DataObjectType type)
  {
    super(type);

    // Initialize the class variables to be empty.
    mRowId = null;
    mJobMetricTypeCode = null;
    mMetricValue = null;
    mCreateDate = null;
    mCreator = null;
    mLastUpdateDate = null;
    mUpdatedBy = null;
    
    // A new object starts with "CMX" as its creator. On insert, commit replaces it with the
    // modifying user.
    mCreator = "CMX";
  }
  
  /**
   * The constructor that should be used when this class is to have a specific primary key.
   * @param type The type of this data object.
   * @param primaryKey The primary key that should be assigned to this data object instance.
   */
  public ReposJobMetricDataAccessObject(DataObjectType type, String primaryKey)
  {
    this(type);
    
    // This goes through the overriding setPrimaryKey, so mRowId receives the key as well.
    setPrimaryKey(primaryKey);
  }
  
  /**
   * The constructor that should be used when this class is not to have a specific primary key.
   */
  public ReposJobMetricDataAccessObject()
  {
    this(DataObjectType.JOB_METRIC);
  }
  
  /**
   * The constructor that should be used when this class is to have a specific primary key.
   * @param primaryKey The primary key that is assigned for this type of data object instance.
   */
  public ReposJobMetricDataAccessObject(String primaryKey)
  {
    this(DataObjectType.JOB_METRIC, primaryKey);
  }

  
  /**
   * This is used to compare two data objects.
   * @param object The object to compare this instance to.
   * @return A boolean indicating whether they are value equal.
   */
  public boolean equals(Object object)
  {
    // If the object is not of the correct type return false.
    if (!(object instanceof ReposJobMetricDataAccessObject))
    {
      return false;
    }
    
    // Convert the object into the correct type.
    ReposJobMetricDataAccessObject dataObject =
     (ReposJobMetricDataAccessObject)object;
    
    // If either primary key is null then just return a reference equality comparison.
    if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
    {
      // When either key is missing, two objects are equal only if they are the same instance. Two
      // unsaved objects with matching field values are therefore unequal.
      return dataObject == this;
    }
    
    // Return a comparison of the primary keys.
    return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
  }
  
  /**
   * Fills in the starting values of the fields that are not set yet.
   * Fields that already have a value are left as they are.
   */
  public void setToInitialValues()
  {
    if (mRowId == null)
    {
      mRowId = null;
    }
    if (mJobMetricTypeCode == null)
    {
      mJobMetricTypeCode = null;
    }
    if (mMetricValue == null)
    {
      // Only the metric value gets a starting value, 0. The other fields stay null when unset.
      mMetricValue = new Integer(0);
    }
    
    if (mCreateDate == null)
    {
      mCreateDate = null;
    }
    if (mCreator == null)
    {
      mCreator = null;
    }
    if (mLastUpdateDate == null)
    {
      mLastUpdateDate = null;
    }
    if (mUpdatedBy == null)
    {
      mUpdatedBy = null;
    }
  }
  
  /**
   * This tells the data object that the data that it has is exactly as it should be in the database and shouldn't be changed.
   * This will mark the data object as existing, which will make sure no changes will occur when the commit method is called 
   * unless the changed method is invoked.
   */
  public void forceExisting()
  {
    // Call the superclass' version of this method.
    super.forceExisting();
    
  
    // Clear the creator, which is not kept on existing records.
    mCreator = null;
  }

  /**
   * The key has a single part, so this returns the same value as getPrimaryKey, and equals
   * compares row ids.
   */
  public String getFullPrimaryKey()
  {
    String result = null;
    
    result = getPrimaryKey();
      
    return result;
  }
  
  /**
   * This data object has no xml form, so no element is produced.
   * @param targetDocument The document that would be used to generate the elements.
   * @return Always null.
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }
  
  /**
   * Populates this data object from the attributes of an xml element and marks it as existing.
   * @param xmlElement The element holding the column values as attributes.
   */
  public void fromXml(Element xmlElement)
  {
    String dataValue = null;
    
    // getAttribute gives an empty string for a missing attribute, so an absent or empty attribute
    // is stored as null.
    dataValue = xmlElement.getAttribute(ROWID_JOB);
    if (dataValue.length() > 0)
    {
      mRowId = dataValue; // Varchar2
    }
    else
    {
      mRowId = null;
    }
    dataValue = xmlElement.getAttribute(METRIC_TYPE_CODE);
    if (dataValue.length() > 0)
    {
      mJobMetricTypeCode = dataValue; // Varchar2
    }
    else
    {
      mJobMetricTypeCode = null;
    }
    dataValue = xmlElement.getAttribute(METRIC_VALUE);
    if (dataValue.length() > 0)
    {
      mMetricValue = Integer.valueOf(dataValue); // Number
    }
    else
    {
      mMetricValue = null;
    }
    dataValue = xmlElement.getAttribute(CREATE_DATE);
    if (dataValue.length() > 0)
    {
      mCreateDate = Timestamp.valueOf(dataValue); // Timestamp
    }
    else
    {
      mCreateDate = null;
    }
    dataValue = xmlElement.getAttribute(CREATOR);
    if (dataValue.length() > 0)
    {
      mCreator = dataValue; // Varchar2
    }
    else
    {
      // With no CREATOR attribute, the creator falls back to the same "CMX" default as the
      // constructor.
      mCreator = "CMX";
    }
    dataValue = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (dataValue.length() > 0)
    {
      mLastUpdateDate = Timestamp.valueOf(dataValue); // Timestamp
    }
    else
    {
      mLastUpdateDate = null;
    }
    dataValue = xmlElement.getAttribute(UPDATED_BY);
    if (dataValue.length() > 0)
    {
      mUpdatedBy = dataValue; // Varchar2
    }
    else
    {
      mUpdatedBy = null;
    }

    
    super.setPrimaryKey(mRowId);
    // The object is marked existing, so a commit straight after fromXml writes nothing.
    markAsExisting();
  }
  

  
  /**
   * Causes the information to be committed to the database.
   * @param connectionData The connection information, used when a new row id must be generated.
   * @param connection The {@link Connection}' instance that is currently being used.
   * @throws SQLException If there is a problem writing the data to the database.
   * @throws DataAccessException If there is a problem with the data.
   */
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    // The data status decides the statement. EXISTING does nothing, NULL throws, NEW inserts,
    // DELETED deletes and CHANGED updates. Any other status runs no statement.
    mLog.debug("Executing commit (current status = " + getDataStatus() + ") " +
        "on " +
        getDataAccessObjectDescription());
    
    // If the object has not changed, then do not update the database.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      mLog.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    
    // If the object is null then don't try and save it.
    if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  " +
        "It cannot be commited: " +
        getDataAccessObjectDescription(),
        mLog);
    }
    
    // If the NEW marker is set then we must have a primary key.
    if (getDataStatus().equals(DataStatus.NEW) && 
      (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))))
    {
      // If no primary key then try and generate one.
      setPrimaryKey(generateNewRowId(connectionData, connection));
    }
    
    // The statement is declared outside the try so the finally block can close whichever one a
    // branch built. A failed close is only logged.
    Statement statement = null;
    String statementString = null;
    try
    {
      // The update time comes from the local clock and is set for both insert and update, before
      // either statement is built.
      mLastUpdateDate = new Timestamp((new Date()).getTime());

      if (getDataStatus().equals(DataStatus.NEW))
      {
        // On insert, both creator and updater become the modifying user.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();

        InsertStatementBuilder statementBuilder = 
          getBuilderFactory().createInsertStatementBuilder();
        statementBuilder.setTableToInsertInto(C_REPOS_JOB_METRIC);
        // Empty strings become null so that the column is left out of the insert rather than
        // written as an empty value.
        if (mRowId != null && mRowId.equals(""))
        {
          mRowId = null;
        }
        if (mJobMetricTypeCode != null && mJobMetricTypeCode.equals(""))
        {
          mJobMetricTypeCode = null;
        }
        if (mCreator != null && mCreator.equals(""))
        {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        {
          mUpdatedBy = null;
        }
        // Only non-null fields become columns. The binding block below must test the same fields
        // in the same order so each ? gets its value. For example, with a row id set and a null
        // type code, METRIC_VALUE binds at index 2.
        if (mRowId != null)
        {
          statementBuilder.addToColumnList(ROWID_JOB);
        }
        if (mJobMetricTypeCode != null)
        {
          statementBuilder.addToColumnList(METRIC_TYPE_CODE);
        }
        if (mMetricValue != null)
        {
          statementBuilder.addToColumnList(METRIC_VALUE);
        }
        if (mCreator != null)
        {
          statementBuilder.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null)
        {
          statementBuilder.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null)
        {
          statementBuilder.addToColumnList(UPDATED_BY);
        }

        statement =
          statementBuilder.getPreparedStatement(connection);
        
        statementString = 
          statementBuilder.getPreparedStatementQuery();

        PreparedStatement preparedStatement = 
          (PreparedStatement)statement;
        int nextIndex = 1;

        logObjectValues();
        
        if (mRowId != null)
        {
          preparedStatement.setString(nextIndex++, mRowId);
        }
        if (mJobMetricTypeCode != null)
        {
          preparedStatement.setString(nextIndex++, mJobMetricTypeCode);
        }
        if (mMetricValue != null)
        {
          preparedStatement.setInt(nextIndex++, mMetricValue.intValue());
        }
        if (mCreator != null)
        {
          preparedStatement.setString(nextIndex++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          preparedStatement.setTimestamp(nextIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          preparedStatement.setString(nextIndex++, mUpdatedBy);
        }

        // An insert that touches no row throws, unlike a delete, which only logs.
        int count = preparedStatement.executeUpdate();
        if (count > 0)
        {// Successfull insert.  Nothing else to do.
        }
        else
        {
          throw new DataAccessException("dataObject insert " +
            "failed: count = " + count, mLog);
        }

        super.setPrimaryKey(mRowId.toString());
        // The row id may have been generated above, so the base key is set from it again. The
        // object then becomes existing, so a second commit does nothing.
        markAsExisting();
      } 
      else if(getDataStatus().equals(DataStatus.DELETED))
      {// The object is set to be deleted.
        DeleteStatementBuilder statementBuilder = 
          getBuilderFactory().createDeleteStatementBuilder();
        statementBuilder.setTableToDeleteFrom(C_REPOS_JOB_METRIC);
        
        StringBuffer whereClause = new StringBuffer(ROWID_JOB + " = ?");
        statementBuilder.getWhereClause().setClause(whereClause.toString());

        statement = statementBuilder.getPreparedStatement(connection);
        
        statementString = 
          statementBuilder.getPreparedStatementQuery();
        
        // Fill in the variables to the statement.
        PreparedStatement preparedStatement = 
          (PreparedStatement)statement;
        int nextIndex = 1;

        logObjectValues();

        
        // The key is passed through padString with width 14 before it is matched against
        // ROWID_JOB. The update uses the same width, so the two must change together.
        preparedStatement.setString(nextIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
        


        // A delete that matches no row is only logged. The object is still marked null.
        int count = preparedStatement.executeUpdate();
        if (count > 0)
        {// Successfull delete.  Nothing else to do.
        }
        else
        {
          mLog.error("dataObject delete failed: count = " + count);
        }
        // Once deleted, the status is NULL, so a later commit throws instead of writing.
        markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // Empty strings become null, so those columns drop out of the SET list and keep their
        // stored values.
        if (mJobMetricTypeCode != null && mJobMetricTypeCode.equals(""))
        {
          mJobMetricTypeCode = null;
        }
        if (mCreator != null && mCreator.equals(""))
        {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        {
          mUpdatedBy = null;
        }

        // The creator is left out of the update.
        mCreator = null;
        // The updater is set to the modifying user on every update.
        mUpdatedBy = getModifyingUser();

        UpdateStatementBuilder statementBuilder = 
          getBuilderFactory().createUpdateStatementBuilder();
        statementBuilder.setTableToUpdate(C_REPOS_JOB_METRIC);
        
        StringBuffer whereClause = new StringBuffer(ROWID_JOB + " = ?");
        statementBuilder.getWhereClause().setClause(whereClause.toString());
        
        // The SET columns and their bindings below must stay in the same order, with the
        // where-clause key bound after all of them.
        if (mJobMetricTypeCode != null)
        {
          statementBuilder.addColumn(METRIC_TYPE_CODE);
        }
        if (mMetricValue != null)
        {
          statementBuilder.addColumn(METRIC_VALUE);
        }
        if (mCreator != null)
        {
          statementBuilder.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null)
        {
          statementBuilder.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null)
        {
          statementBuilder.addColumn(UPDATED_BY);
        }

        statement = statementBuilder.getPreparedStatement(connection);
        
        statementString = 
          statementBuilder.getPreparedStatementQuery();
        
        // Fill in the variables to the statement.
        PreparedStatement preparedStatement = 
          (PreparedStatement)statement;
        int nextIndex = 1;

        logObjectValues();

        
        if (mJobMetricTypeCode != null)
        {
          preparedStatement.setString(nextIndex++, mJobMetricTypeCode);
        }
        if (mMetricValue != null)
        {
          preparedStatement.setInt(nextIndex++, mMetricValue.intValue());
        }
        if (mCreator != null)
        {
          preparedStatement.setString(nextIndex++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          preparedStatement.setTimestamp(nextIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          preparedStatement.setString(nextIndex++, mUpdatedBy);
        }

        // The key binds last. With type code, value, update date and updater all set, it lands at
        // index 5. CREATOR never appears here because mCreator was cleared above.
        preparedStatement.setString(nextIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
        

        // An update that matches no row throws before markAsExisting, so the status stays CHANGED.
        int count = preparedStatement.executeUpdate();
        if (count > 0)
        {// Successfull update.  Nothing else to do.
        }
        else
        {
          throw new DataAccessException("dataObject update " +
            "failed: count = " + count, mLog);
        }
        markAsExisting();
      }
    }
    catch (SQLException exception)
    {
      // Every SQL failure is wrapped with the statement text. That text is still null if the
      // failure came before a statement was built.
      throw new DataAccessException("SIP-05001", null, statementString, exception);
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
      }
      catch (SQLException closeException)
      {
        mLog.warn("Failure when trying to close statement during commit",
          closeException);
      }
    }
  }
  

  /**
   * Retrieves the results from the data row.
   * @param data The results for getting the data from.
   * @throws SQLException Thrown if there is a problem accessing the data in the {@link ResultSet}.
   * @throws DataAccessException Thrown if there is a problem with the data in the {@link ResultSet}.
   */
  public void populate(ResultSet data)
    throws SQLException, DataAccessException
  {
    mRowId = 
      data.getString(ROWID_JOB).trim();
    if (data.wasNull())
    {
      mRowId = null;
    }
    mJobMetricTypeCode = 
      data.getString(METRIC_TYPE_CODE);
    if (data.wasNull())
    {
      mJobMetricTypeCode = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
    // value.
    mMetricValue = 
      new Integer(data.getInt(METRIC_VALUE));
    if (data.wasNull())
    {
      mMetricValue = null;
    }
    mCreateDate = 
      data.getTimestamp(CREATE_DATE);
    if (data.wasNull())
    {
      mCreateDate = null;
    }
    mCreator = 
      data.getString(CREATOR);
    if (data.wasNull())
    {
      mCreator = null;
    }
    mLastUpdateDate = 
      data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull())
    {
      mLastUpdateDate = null;
    }
    mUpdatedBy = 
      data.getString(UPDATED_BY);
    if (data.wasNull())
    {
      mUpdatedBy = null;
    }

    
    // Treat empty strings as null.
    if (mRowId != null && mRowId.equals(""))
    {
      mRowId = null;
    }
    if (mJobMetricTypeCode != null && mJobMetricTypeCode.equals(""))
    {
      mJobMetricTypeCode = null;
    }
    if (mCreator != null && mCreator.equals(""))
    {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals(""))
    {
      mUpdatedBy = null;
    }

    setPrimaryKey(mRowId.toString());

    // Mark this as being a result object that does not need to be updated
    // unless it is specified to do so (which would only make sense if the
    // object were then set to modified.)
    markAsExisting();
    // The object is marked existing and its old status cleared, so a freshly loaded row is not
    // written by commit until a setter changes it.
    clearOldStatus();
  }

    


  
  /**
   * Converts a sql Blob to a byte[].
   * @param blob The Blob to convert.
   * @return The bit information of a blob as a byte[].
   * @throws SQLException If there is a problem getting the information out of the blob.
   */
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
  
  
  // *************************************************************
  // Methods for protected data members of the base class.
  // *************************************************************

  /**
   * Sets the primary key of this instance of this class.
   * @param primaryKey The primary key to assign to the data object.
   */
  public void setPrimaryKey(String primaryKey)
  {
    // This keeps the base key and mRowId identical. Code that sets the key should go through here
    // rather than the base method.
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }


  
  /**
   * Writes this object to the given stream.
   * @param out The stream to write to.
   * @throws IOException If there is a problem writing to the stream.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // The base class state goes first, and the field order here must match readExternal exactly.
    super.writeExternal(out);
    
    out.writeObject(mRowId);
    out.writeObject(mJobMetricTypeCode);
    // The metric value is written as a null marker byte followed by the int.
    if (mMetricValue == null)
    {
      // A marker byte precedes the value because writeInt cannot carry null. 0 means null, and 1
      // means an int follows.
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeInt(mMetricValue.intValue());
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
  }
    
  /**
   * Reads this object from the given stream.
   * @param in The stream to read from.
   * @throws IOException If there is a problem reading from the stream.
   * @throws ClassNotFoundException If a read object's class cannot be found.
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);

    mRowId = 
      (String)in.readObject();
    mJobMetricTypeCode = 
      (String)in.readObject();
    // The metric value is preceded by a null marker byte.
    if (in.readByte() == 1)
    {
      mMetricValue = 
        new Integer(in.readInt());
    }
    else
    {
      mMetricValue = null;
    }
    mCreateDate = 
      (Timestamp)in.readObject();
    mCreator = 
      (String)in.readObject();
    mLastUpdateDate = 
      (Timestamp)in.readObject();
    mUpdatedBy = 
      (String)in.readObject();
  }
  // *************************************************************
  // Methods to get and set information in the data object.
  // *************************************************************
  
  /**
   * Gets: The unique identifier for the row.
   * @return String
   */
  public String getRowId()
  {
    return mRowId;
  }
  
  /**
   * Gets: The type of the job metric.
   * @return String
   */
  public String getJobMetricTypeCode()
  {
    return mJobMetricTypeCode;
  }
  
  /**
   * Sets: The type of the job metric.
   * @param jobMetricTypeCode The value to set this value to.
   */
  public void setJobMetricTypeCode(String jobMetricTypeCode)
  {
    // The object is marked changed only on a real change. The same reference, or an equal value,
    // leaves the status alone, so setting "A" while holding "A" does nothing.
    if (jobMetricTypeCode != mJobMetricTypeCode && 
      (jobMetricTypeCode == null || !jobMetricTypeCode.equals(mJobMetricTypeCode)))
    {
      mJobMetricTypeCode = jobMetricTypeCode;
      markAsChanged();
    } 
  }
  
  /**
   * Gets: The value for the metric of the job.
   * @return Integer
   */
  public Integer getMetricValue()
  {
    return mMetricValue;
  }
  
  /**
   * Sets: The value for the metric of the job.
   * @param metricValue The value to set this value to.
   */
  public void setMetricValue(Integer metricValue)
  {
    // Integer.equals compares values, so setting a new Integer of 5 over a held 5 does not mark
    // the object changed.
    if (metricValue != mMetricValue && 
      (metricValue == null || !metricValue.equals(mMetricValue)))
    {
      mMetricValue = metricValue;
      markAsChanged();
    } 
  }
  
  /**
   * Gets: The date the row was created.
   * @return Timestamp
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  
  /**
   * Gets: The identifier of the user or process who created the record.
   * @return String
   */
  public String getCreator()
  {
    return mCreator;
  }
  
  /**
   * Sets: The identifier of the user or process who created the record.
   * @param creator The value to set this value to.
   */
  public void setCreator(String creator)
  {
    if (creator != mCreator && 
      (creator == null || !creator.equals(mCreator)))
    {
      mCreator = creator;
      markAsChanged();
    } 
  }
  
  /**
   * Gets: The date the row was last updated.
   * @return Timestamp
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }
  
  /**
   * Gets: The identifier of the user or process who updated the record most recently.
   * @return String
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }
  
  
  /**
   * Logs the current values of all of the instance variables of this 
   * class for debugging purposes.
   */
  private void logObjectValues()
  {
    // The message is built only when debug logging is on. CREATE_DATE is not included in it.
    if (mLog.isDebugEnabled())
    {
      StringBuffer message = new StringBuffer();
      message.append(C_REPOS_JOB_METRIC);
      message.append("[ ");
      message.append(ROWID_JOB);
      message.append('=');
      if (mRowId == null)
      {
        message.append("null");
      }
      else
      {
        message.append(mRowId.toString());
      }
      message.append(' ');
      message.append(METRIC_TYPE_CODE);
      message.append('=');
      if (mJobMetricTypeCode == null)
      {
        message.append("null");
      }
      else
      {
        message.append(mJobMetricTypeCode.toString());
      }
      message.append(' ');
      message.append(METRIC_VALUE);
      message.append('=');
      if (mMetricValue == null)
      {
        message.append("null");
      }
      else
      {
        message.append(mMetricValue.toString());
      }
      message.append(' ');
      message.append(CREATOR);
      message.append('=');
      if (mCreator == null)
      {
        message.append("null");
      }
      else
      {
        message.append(mCreator.toString());
      }
      message.append(' ');
      message.append(LAST_UPDATE_DATE);
      message.append('=');
      if (mLastUpdateDate == null)
      {
        message.append("null");
      }
      else
      {
        message.append(mLastUpdateDate.toString());
      }
      message.append(' ');
      message.append(UPDATED_BY);
      message.append('=');
      if (mUpdatedBy == null)
      {
        message.append("null");
      }
      else
      {
        message.append(mUpdatedBy.toString());
      }
      message.append(' ');
      message.append("]");
      mLog.debug(message.toString());
    }
  }
  
}
