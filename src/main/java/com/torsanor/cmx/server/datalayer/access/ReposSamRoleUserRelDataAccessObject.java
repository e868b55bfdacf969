package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @generated
 * This class is used to represent a single record in the C_REPOS_SAM_ROLE_USER_REL table
 * Data Class for C_REPOS_SAM_ROLE_USER_REL
 *
 */
public class ReposSamRoleUserRelDataAccessObject
 extends DataAccessObject
 implements Externalizable, DataAccessObjectForDatabase,
    ConvertableDataObject,
    Cloneable,
		ReposSamRoleUserRelDataObject
    {
  private static Logger log = Logger.getLogger(ReposSamRoleUserRelDataAccessObject.class);



  // Member variables     

  private String mRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mSamRoleRowId = null;
  private String mUserRowId = null;

  // Constants 
  public static final String ROWID_SAM_ROLE_USER_REL = "ROWID_SAM_ROLE_USER_REL";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";
  public static final String ROWID_USER = "ROWID_USER";
  public static final String C_REPOS_SAM_ROLE_USER_REL = "C_REPOS_SAM_ROLE_USER_REL";
  
  /**
   * @generated
   * Constructor for ReposSamRoleUserRelDataAccessObject.
   * Initializes the member variables.
   */
  public ReposSamRoleUserRelDataAccessObject(DataObjectType type)
  {
    super(type);
    mRowId = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mSamRoleRowId = null;
    mUserRowId = null;
  }

  /**
   * @generated
   * Constructor for ReposSamRoleUserRelDataAccessObject.
   * Initializes the member variables and sets the primary key 
   */
  public ReposSamRoleUserRelDataAccessObject(DataObjectType type, String rowId)
  {
    this(type);
    setPrimaryKey(rowId);
  }

  /**
   * @generated
   * Default Constructor of ReposSamRoleUserRelDataAccessObject.
   */
  public ReposSamRoleUserRelDataAccessObject()
  {
    this(DataObjectType.SAM_ROLE_USER_REL);
  }

  /**
   * @generated
   * constructor for ReposSamRoleUserRelDataAccessObject.
   */
  public ReposSamRoleUserRelDataAccessObject(String rowId)
  {
    this(DataObjectType.SAM_ROLE_USER_REL, rowId);
  }

  /**
   * @generated
   * Checks all primary key fields
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposSamRoleUserRelDataAccessObject)
    {
      ReposSamRoleUserRelDataAccessObject dataObject =
          (ReposSamRoleUserRelDataAccessObject)obj;
      if (dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
      {
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      }
      else
      {
        return dataObject == this;
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * @generated
   *
   * Sets all member variables to their initial value.
   * All variables with a default value are set to the default value
   * Currently there is no default value support, so all variables are set to null
   * DataObject variables are ignored and their data is not modified!
   */
  public void setToInitialValues()
  {
    if (mRowId == null)
      mRowId = null;
    if (mCreateDate == null)
      mCreateDate = null;
    if (mCreator == null)
    	mCreator = null;
    if (mLastUpdateDate == null)
      mLastUpdateDate = null;
    if (mUpdatedBy == null)
      mUpdatedBy = null;
    if (mSamRoleRowId == null)
      mSamRoleRowId = null;
    if (mUserRowId == null)
      mUserRowId = null;
  }

  /**
   * Forces this data object into the existing state and clears the creator.
   * 
   * @see DataAccessObject#forceExisting()
   */
  public void forceExisting()
  {
    super.forceExisting();
    mCreator = null;
  }

  /**
   * @generated
   * Extra primary key information for this object, there is only one key,
   * so just return getPrimaryKey();
   *
   *@return    String
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }

  /**
   * Xml conversion is not supported; always returns null.
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }

  /**
   * Populate this object from an Xml element
   */
  public void fromXml(Element xmlElement)
  {
    String columnData = null;
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE_USER_REL);
    if (columnData.length() > 0)
    {
      mRowId =columnData;
    }
    else
    {
      mRowId = null;
    }
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.CREATE_DATE);
    if (columnData.length() > 0)
    {
      mCreateDate =null;
    }
    else
    {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.CREATOR);
    if (columnData.length() > 0)
    {
      mCreator =columnData;
    }
    else
    {
      mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.LAST_UPDATE_DATE);
    if (columnData.length() > 0)
    {
      mLastUpdateDate =null;
    }
    else
    {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.UPDATED_BY);
    if (columnData.length() > 0)
    {
      mUpdatedBy =columnData;
    }
    else
    {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE);
    if (columnData.length() > 0)
    {
      mSamRoleRowId =columnData;
    }
    else
    {
      mSamRoleRowId = null;
    }
    columnData = xmlElement.getAttribute(ReposSamRoleUserRelDataAccessObject.ROWID_USER);
    if (columnData.length() > 0)
    {
      mUserRowId =columnData;
    }
    else
    {
      mUserRowId = null;
    }
    super.setPrimaryKey(mRowId.toString());
    this.markAsExisting();
  }

  /**
   * Inserts, updates or deletes this object as necessary.
   */
  public void commit(ConnectionData connectionData, Connection connection)
  throws SQLException,DataAccessException
  {
    log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " +
                 this.getDataAccessObjectDescription());
    if (this.getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn\'t changed, so doesn\'t need committing.");
      return;
    }
    else if (this.getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                    this.getDataAccessObjectDescription(),log);
    }

    // generate primary key now (if primary key is to be generated. keyType = 1)
    if (this.getDataStatus().equals(DataStatus.NEW) && (mRowId == null || ( keyType == 1 && mRowId.toString().equals("")) ))
    {
      this.setPrimaryKey(generateNewRowId(connectionData,connection));
    }

   java.sql.Statement statement = null;
   String query = null;
    try
    {
      mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
      if (this.getDataStatus().equals(DataStatus.NEW))
      {
    	mCreator = this.getModifyingUser();
    	mUpdatedBy = this.getModifyingUser();
        // Create the SQL Statement to insert the object
        InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(ReposSamRoleUserRelDataAccessObject.C_REPOS_SAM_ROLE_USER_REL);
        if (mRowId != null && mRowId.equals(""))
        mRowId = null;
        if (mCreator != null && mCreator.equals(""))
        mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        mUpdatedBy = null;
        if (mSamRoleRowId != null && mSamRoleRowId.equals(""))
        mSamRoleRowId = null;
        if (mUserRowId != null && mUserRowId.equals(""))
        mUserRowId = null;
        if (mRowId != null)
          insertStatement.addToColumnList(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE_USER_REL);
        if (mCreator != null)
          insertStatement.addToColumnList(ReposSamRoleUserRelDataAccessObject.CREATOR);
        if (mLastUpdateDate != null)
          insertStatement.addToColumnList(ReposSamRoleUserRelDataAccessObject.LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          insertStatement.addToColumnList(ReposSamRoleUserRelDataAccessObject.UPDATED_BY);
        if (mSamRoleRowId != null)
          insertStatement.addToColumnList(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE);
        if (mUserRowId != null)
          insertStatement.addToColumnList(ReposSamRoleUserRelDataAccessObject.ROWID_USER);
        java.sql.PreparedStatement ps =
          insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
         statement = ps;
        int questionMarkNumber = 1;
        // insert the object
        // Set the values of the question marks
        logObjectValues();
        
        if (mRowId != null)
          ps.setString(questionMarkNumber++, mRowId);
        if (mCreator != null)
          ps.setString(questionMarkNumber++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp(questionMarkNumber++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString(questionMarkNumber++, mUpdatedBy);
        if (mSamRoleRowId != null)
          ps.setString(questionMarkNumber++, mSamRoleRowId);
        if (mUserRowId != null)
          ps.setString(questionMarkNumber++, mUserRowId);
          int rowCount = 0;
        rowCount = ps.executeUpdate();
        // Now check the results
        if (rowCount > 0)
        {
          // success
        }
        else
        {
          throw new DataAccessException("dataObject insert failed: count = " + rowCount,log);
        }
        super.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
      }
      else if (this.getDataStatus().equals(DataStatus.DELETED))
      {
        // Create the SQL Statement to delete the object
        DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom(ReposSamRoleUserRelDataAccessObject.C_REPOS_SAM_ROLE_USER_REL);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("ROWID_SAM_ROLE_USER_REL = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
        java.sql.PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
         statement = ps;
        int questionMarkNumber = 1;

        // Set the values of the question marks
        logObjectValues();
        
        ps.setString(questionMarkNumber++, padString(mRowId,StringUtil.ROWID_LENGTH));

        int rowCount = 0;
        rowCount = ps.executeUpdate();
        // Now check the results
        if (rowCount > 0)
        {
          // success
        }
        else
        {
          log.error("dataObject delete failed: count = " + rowCount);
        }
        this.markAsNull();
      }
      else if (this.getDataStatus().equals(DataStatus.CHANGED))
      {
         if (mRowId != null && mRowId.equals(""))
         mRowId = null;
         if (mCreator != null && mCreator.equals(""))
         mCreator = null;
         if (mUpdatedBy != null && mUpdatedBy.equals(""))
         mUpdatedBy = null;
         if (mSamRoleRowId != null && mSamRoleRowId.equals(""))
         mSamRoleRowId = null;
         if (mUserRowId != null && mUserRowId.equals(""))
         mUserRowId = null;
    	  mCreator = null;
    	  mUpdatedBy = this.getModifyingUser();
        // Create the SQL Statement to update the object
        UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate(ReposSamRoleUserRelDataAccessObject.C_REPOS_SAM_ROLE_USER_REL);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("ROWID_SAM_ROLE_USER_REL = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        if (mRowId != null)
          updateStatement.addColumn(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE_USER_REL);
        if (mCreator != null)
          updateStatement.addColumn(ReposSamRoleUserRelDataAccessObject.CREATOR);
        if (mLastUpdateDate != null)
          updateStatement.addColumn(ReposSamRoleUserRelDataAccessObject.LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          updateStatement.addColumn(ReposSamRoleUserRelDataAccessObject.UPDATED_BY);
        if (mSamRoleRowId != null)
          updateStatement.addColumn(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE);
        if (mUserRowId != null)
          updateStatement.addColumn(ReposSamRoleUserRelDataAccessObject.ROWID_USER);
        java.sql.PreparedStatement ps =
          updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
         statement = ps;
        int questionMarkNumber = 1;

        // Set the values of the question marks
        logObjectValues();
        
        if (mRowId != null)
          ps.setString(questionMarkNumber++, mRowId);
        if (mCreator != null)
          ps.setString(questionMarkNumber++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp(questionMarkNumber++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString(questionMarkNumber++, mUpdatedBy);
        if (mSamRoleRowId != null)
          ps.setString(questionMarkNumber++, mSamRoleRowId);
        if (mUserRowId != null)
          ps.setString(questionMarkNumber++, mUserRowId);
        ps.setString(questionMarkNumber++, padString(this.getPrimaryKey(),StringUtil.ROWID_LENGTH));

        int rowCount = 0;
        rowCount = ps.executeUpdate();
        // Now check the results
        if (rowCount > 0)
        {
          // success
        }
        else
        {
          throw new DataAccessException("dataObject update failed: count = " + rowCount,log);
        }
        this.markAsExisting();
      }
    }
    catch (SQLException sql)
    {
    	throw new DataAccessException("SIP-05001", null, query, sql);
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
      catch (SQLException sql)
      {
        // just log it
        log.warn("Failure when trying to close statement during commit",sql);
      }
    }
  }

  /**
   * @params Data
   * @exception DataAccessException and SQLException
   * This method reads data from the result set and populates the object's member variables with the result.
   *
   */
  public void populate(java.sql.ResultSet data)
  throws SQLException,DataAccessException
  {
    mRowId = data.getString(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE_USER_REL).trim();
    if (data.wasNull())
      mRowId = null;
    mCreateDate = data.getTimestamp(ReposSamRoleUserRelDataAccessObject.CREATE_DATE);
    if (data.wasNull())
      mCreateDate = null;
    mCreator = data.getString(ReposSamRoleUserRelDataAccessObject.CREATOR);
    if (data.wasNull())
      mCreator = null;
    mLastUpdateDate = data.getTimestamp(ReposSamRoleUserRelDataAccessObject.LAST_UPDATE_DATE);
    if (data.wasNull())
      mLastUpdateDate = null;
    mUpdatedBy = data.getString(ReposSamRoleUserRelDataAccessObject.UPDATED_BY);
    if (data.wasNull())
      mUpdatedBy = null;
    mSamRoleRowId = data.getString(ReposSamRoleUserRelDataAccessObject.ROWID_SAM_ROLE);
    if (data.wasNull())
      mSamRoleRowId = null;
    mUserRowId = data.getString(ReposSamRoleUserRelDataAccessObject.ROWID_USER);
    if (data.wasNull())
      mUserRowId = null;
    if (mRowId != null && mRowId.equals(""))
    mRowId = null;
    if (mCreator != null && mCreator.equals(""))
    mCreator = null;
    if (mUpdatedBy != null && mUpdatedBy.equals(""))
    mUpdatedBy = null;
    if (mSamRoleRowId != null && mSamRoleRowId.equals(""))
    mSamRoleRowId = null;
    if (mUserRowId != null && mUserRowId.equals(""))
    mUserRowId = null;
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }

  private byte[] byteArray(java.sql.Blob blob) throws SQLException
  {
    if (blob == null) return null;
    return blob.getBytes(1,(int)blob.length());
  }

  public void setPrimaryKey(String primaryKey)
  {
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;

  }
  

  public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
  {
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mSamRoleRowId);
    out.writeObject(mUserRowId);
  }
  

  public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException, java.lang.ClassNotFoundException
  {
    super.readExternal(in);
  	  mRowId = (String)in.readObject();

  	  mCreateDate = (Timestamp)in.readObject();

  	  mCreator = (String)in.readObject();

  	  mLastUpdateDate = (Timestamp)in.readObject();

  	  mUpdatedBy = (String)in.readObject();

  	  mSamRoleRowId = (String)in.readObject();

  	  mUserRowId = (String)in.readObject();
  }
  
  

  public String getRowId()
  {
    return mRowId;       
  }

  public void setRowId(String value)
  {
    // Set the new value
    if ((value != mRowId) && (value == null || !value.equals(mRowId)))
    {
      mRowId = value;
      this.markAsChanged();
    }
  }
  /**
   * @generated
   * 
   * Returns member variable "mCreateDate".
   * 
   * @return  Timestamp
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  public String getCreator()
  {
    return mCreator;
  }
  public void setCreator(String value)
  {
    // Set the new value
    if ((value != mCreator) && (value == null || !value.equals(mCreator)))
    {
      mCreator = value;
      this.markAsChanged();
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
  public String getSamRoleRowId()
  {
    return mSamRoleRowId;
  }
  public void setSamRoleRowId(String value)
  {
    // Set the new value
    if ((value != mSamRoleRowId) && (value == null || !value.equals(mSamRoleRowId)))
    {
      mSamRoleRowId = value;
      this.markAsChanged();
    }
  }
  public String getUserRowId()
  {
    return mUserRowId;
  }
  public void setUserRowId(String value)
  {
    // Set the new value
    if ((value != mUserRowId) && (value == null || !value.equals(mUserRowId)))
    {
      mUserRowId = value;
      this.markAsChanged();
    }
  }

  /** Logs this objects data. Nothing logged if log4j is not set to debug */
  private void logObjectValues ()
  {
  	if (log.isDebugEnabled())
  	{
  		StringBuffer sb = new StringBuffer();

  		sb.append(C_REPOS_SAM_ROLE_USER_REL);
  		sb.append("[ ");
  		sb.append("ROWID_SAM_ROLE_USER_REL=");
  		if (mRowId == null)
  			sb.append("null");
  		else
  			sb.append(mRowId.toString());
  		sb.append(' ');
  		sb.append("CREATOR=");
  		if (mCreator == null)
  			sb.append("null");
  		else
  			sb.append(mCreator.toString());
  		sb.append(' ');
  		sb.append("LAST_UPDATE_DATE=");
  		if (mLastUpdateDate == null)
  			sb.append("null");
  		else
  			sb.append(mLastUpdateDate.toString());
  		sb.append(' ');
  		sb.append("UPDATED_BY=");
  		if (mUpdatedBy == null)
  			sb.append("null");
  		else
  			sb.append(mUpdatedBy.toString());
  		sb.append(' ');
  		sb.append("ROWID_SAM_ROLE=");
  		if (mSamRoleRowId == null)
  			sb.append("null");
  		else
  			sb.append(mSamRoleRowId.toString());
  		sb.append(' ');
  		sb.append("ROWID_USER=");
  		if (mUserRowId == null)
  			sb.append("null");
  		else
  			sb.append(mUserRowId.toString());
  		sb.append(' ');
  		sb.append("]");
  		log.debug( sb.toString() );
  	}
  }

}
