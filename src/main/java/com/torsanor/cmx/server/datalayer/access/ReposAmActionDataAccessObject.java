/*
 * Maps one row of the C_REPOS_AM_ACTION table to a Java object and writes it back. Values arrive
 * from a JDBC ResultSet in populate, from element attributes in fromXml, or from a stream in
 * readExternal. Setters mark the object as changed. commit then picks an INSERT, DELETE or UPDATE
 * from the inherited data status. Those statements are built with the statement builders, and only
 * non-null columns are bound, in the same order as the column list. Child param objects are held
 * in a set and given this object's primary key as their parent.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one action row's column values next to the status and primary key kept by
 * DataAccessObject. The setPrimaryKey override keeps mRowid and the inherited key in step.
 */
public class ReposAmActionDataAccessObject
  extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmActionDataObject
{
  /**
   * One logger shared by all instances. It is used for debug tracing in commit and
   * logObjectValues, and it is handed to DataAccessException so failures are logged where they are
   * raised.
   */
  private static Logger log = Logger.getLogger(ReposAmActionDataAccessObject.class);
  
  //================================= All properties ====================================
  
  private String mRowid;
  /**
   * Create date is filled only by populate and readExternal; commit never writes it into the
   * column list.
   */
  private java.sql.Timestamp mCreateDate;
  private String mCreator;
  private java.sql.Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  /**
   * Holds the ROWID_ACTION_LIB column, which is the parent row id; populate trims it.
   */
  private String mRowidParent;
  private String mTypeName;
  private String mName;
  private String mDescription;
  /**
   * Stored as an integer 1 or 0 in DEDUP_IND; null means the column is left out of inserts and
   * updates.
   */
  private Boolean mDedupIndicator;
  
  //================================= Property labels ===================================
  
  public static final String ROWID_ACTION = "ROWID_ACTION";
  /**
   * The same label serves as XML attribute name in fromXml, ResultSet column label in populate and
   * SQL column name in commit.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_ACTION_LIB = "ROWID_ACTION_LIB";
  public static final String ACTION_TYPE_NAME = "ACTION_TYPE_NAME";
  public static final String ACTION_NAME = "ACTION_NAME";
  public static final String ACTION_DESC = "ACTION_DESC";
  public static final String DEDUP_IND = "DEDUP_IND";
  
  //================================= Children ==========================================
  
  private Set mParam;
  
  /**
   * Table name used by all three statement builders and as the prefix of the debug log line.
   */
  public static final String C_REPOS_AM_ACTION = "C_REPOS_AM_ACTION";

  
  //================================= Constructors & initialization =====================
  
  public ReposAmActionDataAccessObject(DataObjectType dot)
  {
    super(dot);
   
    mRowid = null;
    mCreateDate = null;
    // Creator defaults to "CMX" until an insert overwrites it with the modifying user.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mRowidParent = null;
    mTypeName = null;
    mName = null;
    mDescription = null;
    mDedupIndicator = null;
  }
  
  public ReposAmActionDataAccessObject(DataObjectType dot, String rowId)
  {
    this(dot);
    // Goes through the override below, so mRowid receives rowId as well.
    setPrimaryKey(rowId);
  }
  
  public ReposAmActionDataAccessObject()
  {
    // Objects built without a type are of type AM_ACTION.
    this(DataObjectType.AM_ACTION);
  }
   
  public ReposAmActionDataAccessObject(String rowId)
  {
    this(DataObjectType.AM_ACTION, rowId);
  }

	//**************************** OVERRIDDEN METHODS *****************************************
  
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposAmActionDataAccessObject)
    {
      ReposAmActionDataAccessObject dataObject = (ReposAmActionDataAccessObject) obj;
      // An object without a key is only equal to itself; two keyed objects are equal when their
      // full keys match, whatever their other field values.
      if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) return (dataObject == this);
      return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
    }
    return false;
  }
  
  public void setToInitialValues()
  {
    if (mRowid == null)
      mRowid = null;
    if (mCreateDate == null)
      mCreateDate = null;
    if (mCreator == null)
      mCreator = null;
    if (mLastUpdateDate == null)
      mLastUpdateDate = null;
    if (mUpdatedBy == null)
      mUpdatedBy = null;
    if (mRowidParent == null)
      mRowidParent = null;
    if (mTypeName == null)
      mTypeName = null;
    if (mName == null)
      mName = null;
    if (mDescription == null)
      mDescription = null;
    if (mDedupIndicator == null)
      mDedupIndicator = null;
  }
  

  @Override
  public void forceExisting()
  {
    // After the superclass call, mCreator is cleared so the constructor default "CMX" does not
    // stay on an object treated as already stored.
    super.forceExisting();
  
    mCreator = null;
    
  }
  
  public String getFullPrimaryKey()
  {
    // The key is the single column ROWID_ACTION, as the WHERE clauses in commit show, so the full
    // key is the plain key.
    return getPrimaryKey();
  }
  
  //================================== Methods for xml ==================================
  
  public Element toXml(Document targetDocument)
  {
    return null;
  }
  
 public void fromXml(Element xmlElement)
 {
    // Each column is read from the attribute of the same name. The DOM getAttribute returns an
    // empty string for a missing attribute, so a missing or empty value becomes null, while the
    // creator falls back to "CMX".
    String columnData;
    columnData = xmlElement.getAttribute(ROWID_ACTION);
    if (columnData.length() > 0)
      mRowid = columnData;
    else
      mRowid = null;
    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0)
      mCreateDate = null;
    else
      mCreateDate = null;
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0)
      mCreator = columnData;
    else
      mCreator = "CMX";
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0)
      mLastUpdateDate = null;
    else
      mLastUpdateDate = null;
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0)
      mUpdatedBy = columnData;
    else
      mUpdatedBy = null;
    columnData = xmlElement.getAttribute(ROWID_ACTION_LIB);
    if (columnData.length() > 0)
      mRowidParent = columnData;
    else
      mRowidParent = null;
    columnData = xmlElement.getAttribute(ACTION_TYPE_NAME);
    if (columnData.length() > 0)
      mTypeName = columnData;
    else
      mTypeName = null;
    columnData = xmlElement.getAttribute(ACTION_NAME);
    if (columnData.length() > 0)
      mName = columnData;
    else
      mName = null;
    columnData = xmlElement.getAttribute(ACTION_DESC);
    if (columnData.length() > 0)
      mDescription = columnData;
    else
      mDescription = null;
    columnData = xmlElement.getAttribute(DEDUP_IND);
    if (columnData.length() > 0)
      mDedupIndicator = null;
    else
      mDedupIndicator = null;
      
    // mRowid already holds the value, so the superclass setter is enough. Marking the object
    // existing means a later commit issues no SQL unless a setter changes something.
    super.setPrimaryKey(mRowid.toString());
    markAsExisting();
  }
  
    //==================================== Methods for database ===========================
    
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + getDataStatus() +
      ") on " + getDataAccessObjectDescription());
    // EXISTING returns without touching the database; NULL, the state after a delete, is refused
    // with an exception.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    
    if (getDataStatus().equals(DataStatus.NEW))
    {
      // A new object without a row id gets a generated one. When the inherited keyType is 1, an
      // empty string also counts as missing. setPrimaryKey writes mRowid too, so the insert binds
      // the new id.
      if ((mRowid == null) ||
          (keyType == 1 &&
          mRowid.toString().equals("")))
      {
        setPrimaryKey(generateNewRowId(connectionData, connection));
      }
    }
    
    PreparedStatement statement = null;
    String query = null;
    try
    {
      // The timestamp is taken once before the branch, so an insert and an update both store the
      // time of this commit.
      mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());
      
      // ************************** INSERT ********************************
      if (getDataStatus().equals(DataStatus.NEW))
      {
        // On insert, creator and updater both become the modifying user, replacing the "CMX"
        // default.
        mCreator = this.getModifyingUser();
        mUpdatedBy = this.getModifyingUser();
        
        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(C_REPOS_AM_ACTION);
        
        // empty strings are stored as NULL
        if (mRowid != null && mRowid.equals(""))
          mRowid = null;
        if (mCreator != null && mCreator.equals(""))
          mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
          mUpdatedBy = null;
        if (mRowidParent != null && mRowidParent.equals(""))
          mRowidParent = null;
        if (mTypeName != null && mTypeName.equals(""))
          mTypeName = null;
        if (mName != null && mName.equals(""))
          mName = null;
        if (mDescription != null && mDescription.equals(""))
          mDescription = null;
        
        // The column list and the binding block below test the same fields in the same order. A
        // null field is left out of both, so the placeholder indexes stay aligned. For example,
        // with mRowidParent and mTypeName null and the rest set, ROWID_ACTION, CREATOR,
        // LAST_UPDATE_DATE, UPDATED_BY, ACTION_NAME, ACTION_DESC and DEDUP_IND take indexes 1 to
        // 7.
        if (mRowid != null)
          insertStatement.addToColumnList(ROWID_ACTION);
        if (mCreator != null)
          insertStatement.addToColumnList(CREATOR);
        if (mLastUpdateDate != null)
          insertStatement.addToColumnList(LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          insertStatement.addToColumnList(UPDATED_BY);
        if (mRowidParent != null)
          insertStatement.addToColumnList(ROWID_ACTION_LIB);
        if (mTypeName != null)
          insertStatement.addToColumnList(ACTION_TYPE_NAME);
        if (mName != null)
          insertStatement.addToColumnList(ACTION_NAME);
        if (mDescription != null)
          insertStatement.addToColumnList(ACTION_DESC);
        if (mDedupIndicator != null)
          insertStatement.addToColumnList(DEDUP_IND);
          
        statement = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        
	      // columnIndex starts at 1, because JDBC parameters are 1-based, and advances once for
	      // each bound value.
	      int columnIndex = 1;
	      logObjectValues();
        if (mRowid != null)
			 
          statement.setString(columnIndex++, mRowid);
        if (mCreator != null)
			 
          statement.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
			 
          statement.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
			 
          statement.setString(columnIndex++, mUpdatedBy);
        if (mRowidParent != null)
			 
          statement.setString(columnIndex++, mRowidParent);
        if (mTypeName != null)
			 
          statement.setString(columnIndex++, mTypeName);
        if (mName != null)
			 
          statement.setString(columnIndex++, mName);
        if (mDescription != null)
			 
          statement.setString(columnIndex++, mDescription);
        if (mDedupIndicator != null)
			 
          statement.setInt(columnIndex++, mDedupIndicator.booleanValue()?1:0);
          
        int rowCount = statement.executeUpdate();
        // A zero row count is treated as failure. On success the key is copied from mRowid and the
        // object is marked existing, so repeating commit issues no second insert.
        if (rowCount <= 0)
        {
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        }
        
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
      }
      // ************************** DELETE ********************************
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom(C_REPOS_AM_ACTION);
        StringBuffer whereClause = new StringBuffer();
        // Deletes match on ROWID_ACTION alone.
        whereClause.append(ROWID_ACTION + " = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
	       
        statement = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        
	      int columnIndex = 1;
	      logObjectValues();
        // The row id passes through padString with StringUtil.ROWID_LENGTH before binding, as the
        // update's WHERE value does.
        statement.setString(columnIndex++, padString(mRowid,StringUtil.ROWID_LENGTH));
     	     
     	     
        int rowCount = statement.executeUpdate();
        // Unlike insert and update, a delete that matches no row is only logged. The object is
        // then marked null either way, so a further commit throws.
        if (rowCount <= 0)
        {
          log.error("dataObject delete failed: count = " + rowCount);
        }
        markAsNull();
      }
      // ************************** UPDATE ********************************
        
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // empty strings are stored as NULL
        if (mRowid != null && mRowid.equals(""))
          mRowid = null;
        if (mCreator != null && mCreator.equals(""))
          mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
          mUpdatedBy = null;
        if (mRowidParent != null && mRowidParent.equals(""))
          mRowidParent = null;
        if (mTypeName != null && mTypeName.equals(""))
          mTypeName = null;
        if (mName != null && mName.equals(""))
          mName = null;
        if (mDescription != null && mDescription.equals(""))
          mDescription = null;
        
        
        // Creator is cleared so CREATOR is left out of the SET list and the stored creator is
        // kept.
        mCreator = null;
        
        mUpdatedBy = this.getModifyingUser();
        
        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate(C_REPOS_AM_ACTION);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_ACTION + " = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        
        if (mRowid != null)
          updateStatement.addColumn(ROWID_ACTION);
        if (mCreator != null)
          updateStatement.addColumn(CREATOR);
        if (mLastUpdateDate != null)
          updateStatement.addColumn(LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          updateStatement.addColumn(UPDATED_BY);
        if (mRowidParent != null)
          updateStatement.addColumn(ROWID_ACTION_LIB);
        if (mTypeName != null)
          updateStatement.addColumn(ACTION_TYPE_NAME);
        if (mName != null)
          updateStatement.addColumn(ACTION_NAME);
        // ACTION_DESC is always in the SET list and is bound as SQL NULL when mDescription is
        // null, so clearing the description clears the stored value. Other null fields are left
        // out and keep their stored values.
        if (mDescription != null)
          updateStatement.addColumn(ACTION_DESC);
        else
          updateStatement.addColumn(ACTION_DESC);
        if (mDedupIndicator != null)
          updateStatement.addColumn(DEDUP_IND);
          
        statement = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
       
      	 int columnIndex = 1;
		     logObjectValues();

        if (mRowid != null)
			   
          statement.setString(columnIndex++, mRowid);
        if (mCreator != null)
			   
          statement.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
			   
          statement.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
			   
          statement.setString(columnIndex++, mUpdatedBy);
        if (mRowidParent != null)
			   
          statement.setString(columnIndex++, mRowidParent);
        if (mTypeName != null)
			   
          statement.setString(columnIndex++, mTypeName);
        if (mName != null)
			   
          statement.setString(columnIndex++, mName);
        if (mDescription != null)
			   
          statement.setString(columnIndex++, mDescription);
        else
          statement.setNull(columnIndex++, java.sql.Types.VARCHAR);
        if (mDedupIndicator != null)
			   
          statement.setInt(columnIndex++, mDedupIndicator.booleanValue()?1:0);
       	     
     	   // The WHERE placeholder comes after every SET placeholder, so it is bound last with the
     	   // current primary key.
     	   statement.setString(columnIndex++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
        int rowCount = statement.executeUpdate();
        if (rowCount <= 0)
        {
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        }
        if (mRowid != null)
          super.setPrimaryKey(mRowid);
        markAsExisting();
      }
    }
    catch (SQLException sqlException)
    {
      // Any SQLException from building or running a statement is wrapped with code "SIP-05001" and
      // the SQL text. That text is null if the failure happened before a statement was built.
      throw new DataAccessException("SIP-05001",
        null, query, sqlException);
    }
    finally
    {
      // A failure to close is only logged, so it cannot replace an exception already thrown from
      // the try block.
      try
      {
        if (statement != null)
          statement.close();
      }
      catch (SQLException closeSQLException)
      {
        log.warn("Failure when trying to close statement during commit", closeSQLException);
      }
    }
  }
  
  public void  populate(ResultSet data)
    throws SQLException, DataAccessException
  {

    // Values are read by column label, and each read is followed by wasNull because JDBC getters
    // return a placeholder value for SQL NULL.
    mRowid = data.getString(ROWID_ACTION).trim();
    if (data.wasNull()) mRowid = null;
        
    mCreateDate = data.getTimestamp(CREATE_DATE);
    if (data.wasNull()) mCreateDate = null;
        
    mCreator = data.getString(CREATOR);
    if (data.wasNull()) mCreator = null;
        
    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull()) mLastUpdateDate = null;
        
    mUpdatedBy = data.getString(UPDATED_BY);
    if (data.wasNull()) mUpdatedBy = null;
        
    mRowidParent = data.getString(ROWID_ACTION_LIB);
    if (data.wasNull()) mRowidParent = null;
    else if (mRowidParent != null) mRowidParent = mRowidParent.trim();
        
    mTypeName = data.getString(ACTION_TYPE_NAME);
    if (data.wasNull()) mTypeName = null;
        
    mName = data.getString(ACTION_NAME);
    if (data.wasNull()) mName = null;
        
    mDescription = data.getString(ACTION_DESC);
    if (data.wasNull()) mDescription = null;
        
    // getInt gives 0 for SQL NULL. The wasNull check that follows turns that case into a null
    // Boolean, and any non-zero value reads as true.
    mDedupIndicator = new Boolean(data.getInt(DEDUP_IND) != 0);
    if (data.wasNull()) mDedupIndicator = null;
    
    
    // Empty strings become null, the same rule commit applies before writing.
    if (mRowid != null && mRowid.equals("") && mRowid.length() < 1) mRowid = null;
    if (mCreator != null && mCreator.equals("") && mCreator.length() < 1) mCreator = null;
    if (mUpdatedBy != null && mUpdatedBy.equals("") && mUpdatedBy.length() < 1) mUpdatedBy = null;
    if (mRowidParent != null && mRowidParent.equals("") && mRowidParent.length() < 1) mRowidParent = null;
    if (mTypeName != null && mTypeName.equals("") && mTypeName.length() < 1) mTypeName = null;
    if (mName != null && mName.equals("") && mName.length() < 1) mName = null;
    if (mDescription != null && mDescription.equals("") && mDescription.length() < 1) mDescription = null;
        
    // The loaded row counts as stored and unchanged, so a commit right after populate does
    // nothing.
    setPrimaryKey(mRowid.toString());
    markAsExisting();
    clearOldStatus();
  }
  
  private byte[] byteArray(java.sql.Blob blob)
    throws SQLException
  {
    if (blob == null) return null;
    // Blob positions start at 1, and the whole length is read in one call after a cast to int.
    return blob.getBytes(1, (int) blob.length());
  }
  //==================================== Standard methods ===============================
  
 
 @Override
 public void setPrimaryKey(String primaryKey)
 {
   // Both the inherited key and mRowid are set. The object is not marked changed, unlike setRowid.
   super.setPrimaryKey(primaryKey);
   mRowid = primaryKey;
 }
 
 
  //==================================== Serialization methods ==========================
  
  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Superclass state goes first, then the fields in a fixed order that readExternal reads back.
    // Changing the order in one method requires the same change in the other.
    super.writeExternal(out);
    
    //************************** Serialization of instance variables **
    
    out.writeObject(mRowid);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mRowidParent);
    out.writeObject(mTypeName);
    out.writeObject(mName);
    out.writeObject(mDescription);
    
    // The Boolean is written as a presence byte followed by a value byte: null writes 0, true
    // writes 1 1, false writes 1 0.
    if (mDedupIndicator == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      {
        out.writeByte(mDedupIndicator.booleanValue() ? 1 : 0);
      }
    }
    // The child set is written as one object, and it may be null.
    out.writeObject(mParam);
    
  }
  
  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
   
    super.readExternal(in);
    //************************** Serialization of instance variables **
    mRowid = (String) in.readObject();
    
    mCreateDate = (java.sql.Timestamp) in.readObject();
    
    mCreator = (String) in.readObject();
    
    mLastUpdateDate = (java.sql.Timestamp) in.readObject();
    
    mUpdatedBy = (String) in.readObject();
    
    mRowidParent = (String) in.readObject();
    
    mTypeName = (String) in.readObject();
    
    mName = (String) in.readObject();
    
    mDescription = (String) in.readObject();
    
    byte notNull = in.readByte();
    // Reads the same encoding: a presence byte of 1 is followed by a value byte, where non-zero
    // means true; any other presence byte gives null.
    mDedupIndicator = (notNull == 1 ? new Boolean(in.readByte() != 0) : null);
    mParam = (Set) in.readObject();
    
  }
  
  //=================================== Methods for accessing all fields =================
  
  public String getRowid()
  {
    return mRowid;
  }
  
  public void setRowid(String value)
  {
    // The object is only marked changed when the value really differs. The reference test covers
    // two nulls, and equals covers equal text in different instances, so setting "A" over "A"
    // leaves the status alone.
    if (value != mRowid && (value == null || ! value.equals(mRowid)))
    {
      mRowid = value;
      markAsChanged();
    }
  }
  
  public java.sql.Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  
  public String getCreator()
  {
    return mCreator;
  }
  
  public void setCreator(String value)
  {
    if (value != mCreator && (value == null || ! value.equals(mCreator)))
    {
      mCreator = value;
      markAsChanged();
    }
  }
  
  public java.sql.Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }
  
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }
  
  public String getRowidParent()
  {
    return mRowidParent;
  }
  
  public void setRowidParent(String value)
  {
    if (value != mRowidParent && (value == null || ! value.equals(mRowidParent)))
    {
      mRowidParent = value;
      markAsChanged();
    }
  }
  
  public String getTypeName()
  {
    return mTypeName;
  }
  
  public void setTypeName(String value)
  {
    if (value != mTypeName && (value == null || ! value.equals(mTypeName)))
    {
      mTypeName = value;
      markAsChanged();
    }
  }
  
  public String getName()
  {
    return mName;
  }
  
  public void setName(String value)
  {
    if (value != mName && (value == null || ! value.equals(mName)))
    {
      mName = value;
      markAsChanged();
    }
  }
  
  public String getDescription()
  {
    return mDescription;
  }
  
  public void setDescription(String value)
  {
    if (value != mDescription && (value == null || ! value.equals(mDescription)))
    {
      mDescription = value;
      markAsChanged();
    }
  }
  
  public Boolean getDedupIndicator()
  {
    return mDedupIndicator;
  }
  
  public void setDedupIndicator(Boolean value)
  {
    if (value != mDedupIndicator && (value == null || ! value.equals(mDedupIndicator)))
    {
      mDedupIndicator = value;
      markAsChanged();
    }
  }
  
  //======================= Methods for accessing children =================================
  
  public Set getParams()
  {
    // The set is created on first access, so callers never get null from here.
    if (mParam == null)
      mParam = new java.util.HashSet();
    return mParam;
  }
  
  public void setParams(Set childParams)
  {
    // Replacing the set relinks each child to this object's current key; a null set is allowed and
    // left empty.
    mParam = childParams;
    updateParamParentPrimaryKeys();
  }
  
  public void addParam(ReposAmActionParamDataObject aParam)
  {
    // The child takes the key this object has right now. If the key changes later, such as when
    // commit generates one for a new object, updateParamParentPrimaryKeys must be called to relink
    // the children.
    aParam.setRowidParent(getPrimaryKey());
    getParams().add(aParam);
  }
  
  public void updateParamParentPrimaryKeys()
  {
    if (mParam != null)
    {
      java.util.Iterator iter = mParam.iterator();
      while (iter.hasNext())
      {
        ReposAmActionParamDataObject child = (ReposAmActionParamDataObject) iter.next();
        // Every child in the set is cast to ReposAmActionParamDataObject, so the set must hold
        // only that type.
        child.setRowidParent(getPrimaryKey());
      }
    }
  }
  
  private void logObjectValues()
  {
    // The string is built only when debug logging is on. It lists every column except CREATE_DATE,
    // in the same order as the insert columns.
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_AM_ACTION);
      sb.append("[ ");
      sb.append(ROWID_ACTION);
      sb.append("=");
      if (mRowid == null)
        sb.append("null");
      else
        sb.append(mRowid.toString());
      sb.append(' ');
      sb.append(CREATOR);
      sb.append("=");
      if (mCreator == null)
        sb.append("null");
      else
        sb.append(mCreator.toString());
      sb.append(' ');
      sb.append(LAST_UPDATE_DATE);
      sb.append("=");
      if (mLastUpdateDate == null)
        sb.append("null");
      else
        sb.append(mLastUpdateDate.toString());
      sb.append(' ');
      sb.append(UPDATED_BY);
      sb.append("=");
      if (mUpdatedBy == null)
        sb.append("null");
      else
        sb.append(mUpdatedBy.toString());
      sb.append(' ');
      sb.append(ROWID_ACTION_LIB);
      sb.append("=");
      if (mRowidParent == null)
        sb.append("null");
      else
        sb.append(mRowidParent.toString());
      sb.append(' ');
      sb.append(ACTION_TYPE_NAME);
      sb.append("=");
      if (mTypeName == null)
        sb.append("null");
      else
        sb.append(mTypeName.toString());
      sb.append(' ');
      sb.append(ACTION_NAME);
      sb.append("=");
      if (mName == null)
        sb.append("null");
      else
        sb.append(mName.toString());
      sb.append(' ');
      sb.append(ACTION_DESC);
      sb.append("=");
      if (mDescription == null)
        sb.append("null");
      else
        sb.append(mDescription.toString());
      sb.append(' ');
      sb.append(DEDUP_IND);
      sb.append("=");
      if (mDedupIndicator == null)
        sb.append("null");
      else
        sb.append(mDedupIndicator.toString());
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
    }
  // End of class ReposAmActionDataAccessObject
}
