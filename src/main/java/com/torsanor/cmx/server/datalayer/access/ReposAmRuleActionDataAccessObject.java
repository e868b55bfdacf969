/*
 * Row object for one C_REPOS_AM_RULE_ACTION row, holding its seven columns in fields and moving
 * them between database rows, XML attributes and Java serialization streams. The data status
 * inherited from DataAccessObject decides what commit does: NEW inserts, CHANGED updates, DELETED
 * deletes, EXISTING does nothing and NULL is refused. Setters move the status to changed, while
 * populate, fromXml and a successful insert or update mark it existing. mRowid mirrors the key
 * held by the superclass through the overridden setPrimaryKey, so code that reads either sees the
 * same value unless setRowid alone has been called.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Row object for C_REPOS_AM_RULE_ACTION, which joins a rule to one of its actions.
 */
public class ReposAmRuleActionDataAccessObject
  extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmRuleActionDataObject
{
  /**
   * Used for debug tracing in commit and logObjectValues, and handed to DataAccessException so
   * failures are logged here.
   */
  private static Logger log = Logger.getLogger(ReposAmRuleActionDataAccessObject.class);
  
  //================================= All properties ====================================
  
  private String mRowid;
  /**
   * Filled only by populate and readExternal: commit never writes CREATE_DATE and fromXml sets it
   * to null.
   */
  private java.sql.Timestamp mCreateDate;
  /**
   * Replaced by the modifying user on insert and set to null before an update, so a value put here
   * by setCreator never reaches the database through commit.
   */
  private String mCreator;
  private java.sql.Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  /**
   * Both foreign row IDs are trimmed in populate and written unpadded by commit.
   */
  private String mRowidRule;
  private String mRowidAction;
  
  //================================= Property labels ===================================
  
  public static final String ROWID_RULE_ACTION = "ROWID_RULE_ACTION";
  /**
   * These column names also serve as the XML attribute names read by fromXml and the result-set
   * labels read by populate.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_RULE = "ROWID_RULE";
  public static final String ROWID_ACTION = "ROWID_ACTION";
  
  /**
   * Table name used by every statement builder in commit and by the director's select query.
   */
  public static final String C_REPOS_AM_RULE_ACTION = "C_REPOS_AM_RULE_ACTION";

  //================================= Constructors & initialization =====================
  
  public ReposAmRuleActionDataAccessObject(DataObjectType dot)
  {
    super(dot);
   
    mRowid = null;
    mCreateDate = null;
    // New objects default the creator to "CMX" until commit or fromXml replaces it.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mRowidRule = null;
    mRowidAction = null;
  }
  
  /**
   * Chains to the single-argument constructor first so the creator default is in place, then
   * stores the key in both the superclass and mRowid.
   */
  public ReposAmRuleActionDataAccessObject(DataObjectType dot, String rowId)
  {
    this(dot);
    setPrimaryKey(rowId);
  }
  
  /**
   * Externalizable needs a public no-argument constructor to rebuild the object before
   * readExternal runs.
   */
  public ReposAmRuleActionDataAccessObject()
  {
    this(DataObjectType.AM_RULE_ACTION);
  }
   
  public ReposAmRuleActionDataAccessObject(String rowId)
  {
    this(DataObjectType.AM_RULE_ACTION, rowId);
  }

  //**************************** OVERRIDDEN METHODS *****************************************
  
  @Override
  public boolean equals(Object obj)
  {
    // Two separate instances loaded for the same row, both with key "A1", compare equal because
    // only the full key is compared.
    if (obj instanceof ReposAmRuleActionDataAccessObject)
    {
      ReposAmRuleActionDataAccessObject dataObject = (ReposAmRuleActionDataAccessObject) obj;
      // With no key on either side, only the same instance is equal.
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
    if (mRowidRule == null)
      mRowidRule = null;
    if (mRowidAction == null)
      mRowidAction = null;
  }

  /**
   * forceExisting is the only path in this class that sets the creator to null without a commit.
   */
  @Override
  public void forceExisting()
  {
    super.forceExisting();
    // After forcing the status, the creator is null rather than the constructor's "CMX" default.
    mCreator = null;
  }
  
  /**
   * The key has one column, so the full key is the primary key itself.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }
  
  //================================== Methods for xml ==================================
  
  public Element toXml(Document targetDocument)
  {
    return null;
  }
  
  public void fromXml(Element xmlElement)
  {
    // DOM getAttribute returns an empty string for a missing attribute, so every length test below
    // treats absent and empty the same way.
    String columnData;
    columnData = xmlElement.getAttribute(ROWID_RULE_ACTION);
    if (columnData.length() > 0)
      mRowid = columnData;
    else
      mRowid = null;
    columnData = xmlElement.getAttribute(CREATE_DATE);
    // Dates are not read from XML.
    mCreateDate = null;
    // A missing CREATOR attribute restores the same "CMX" default the constructor uses.
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0)
      mCreator = columnData;
    else
      mCreator = "CMX";
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    // Dates are not read from XML.
    mLastUpdateDate = null;
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0)
      mUpdatedBy = columnData;
    else
      mUpdatedBy = null;
    columnData = xmlElement.getAttribute(ROWID_RULE);
    if (columnData.length() > 0)
      mRowidRule = columnData;
    else
      mRowidRule = null;
    columnData = xmlElement.getAttribute(ROWID_ACTION);
    if (columnData.length() > 0)
      mRowidAction = columnData;
    else
      mRowidAction = null;
    // ROWID_RULE_ACTION must be present and non-empty.
    super.setPrimaryKey(mRowid.toString());
    // Marked existing so that an object read from XML is not inserted by a later commit unless a
    // setter changes it.
    markAsExisting();
  }
  
  //==================================== Methods for database ===========================
    
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + getDataStatus() +
      ") on " + getDataAccessObjectDescription());
    // Checked first so that an unchanged object costs no SQL and no key generation.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    
    // Only a NEW object gets a generated key, because an update or delete must target the key that
    // is already stored.
    if (getDataStatus().equals(DataStatus.NEW))
    {
      // A missing key is generated. setPrimaryKey also stores the new key in mRowid.
      if ((mRowid == null) ||
          (keyType == 1 &&
          mRowid.toString().equals("")))
      {
        setPrimaryKey(generateNewRowId(connectionData, connection));
      }
    }
    
    // Declared outside the try so the catch can report the query text and the finally can close
    // the statement.
    PreparedStatement statement = null;
    String query = null;
    try
    {
      // Stamped before the status branch, so inserts and updates both write the current time, and
      // deletes change the field too.
      mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());
      
      // ************************** INSERT ********************************
      if (getDataStatus().equals(DataStatus.NEW))
      {
        // Both user columns take the modifying user on insert, overriding "CMX" or any value set
        // by the caller.
        mCreator = this.getModifyingUser();
        mUpdatedBy = this.getModifyingUser();
        
        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(C_REPOS_AM_RULE_ACTION);
        
        // empty strings are stored as NULL
        if (mRowid != null && mRowid.equals(""))
          mRowid = null;
        if (mCreator != null && mCreator.equals(""))
          mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
          mUpdatedBy = null;
        if (mRowidRule != null && mRowidRule.equals(""))
          mRowidRule = null;
        if (mRowidAction != null && mRowidAction.equals(""))
          mRowidAction = null;
        
        // CREATE_DATE is never listed, and null fields are left out of the insert entirely.
        if (mRowid != null)
          insertStatement.addToColumnList(ROWID_RULE_ACTION);
        if (mCreator != null)
          insertStatement.addToColumnList(CREATOR);
        if (mLastUpdateDate != null)
          insertStatement.addToColumnList(LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          insertStatement.addToColumnList(UPDATED_BY);
        if (mRowidRule != null)
          insertStatement.addToColumnList(ROWID_RULE);
        if (mRowidAction != null)
          insertStatement.addToColumnList(ROWID_ACTION);
          
        statement = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        
        // The binds follow the column list's order and null tests.
        int columnIndex = 1;
        logObjectValues();
        // With mRowidRule null and the rest set, the columns are ROWID_RULE_ACTION, CREATOR,
        // LAST_UPDATE_DATE, UPDATED_BY and ROWID_ACTION, bound at indexes 1 to 5 in that order.
        if (mRowid != null)
          statement.setString(columnIndex++, mRowid);
        if (mCreator != null)
          statement.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
          statement.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
          statement.setString(columnIndex++, mUpdatedBy);
        if (mRowidRule != null)
          statement.setString(columnIndex++, mRowidRule);
        if (mRowidAction != null)
          statement.setString(columnIndex++, mRowidAction);
          
        // A count of zero or below means no row was written, and the object keeps its NEW status
        // because the exception skips markAsExisting.
        int rowCount = statement.executeUpdate();
        if (rowCount <= 0)
        {
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        }
        
        // Records the inserted key in the superclass and marks the object existing, so a second
        // commit returns early.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
      }
      // ************************** DELETE ********************************
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        // Deletes the row by its key alone, whatever the other fields hold.
        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom(C_REPOS_AM_RULE_ACTION);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_RULE_ACTION + " = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
         
        statement = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        
        int columnIndex = 1;
        logObjectValues();
        // padString widens the key to 14 characters, the counterpart of the trim in populate.
        statement.setString(columnIndex++, padString(mRowid,StringUtil.ROWID_LENGTH));
             
        int rowCount = statement.executeUpdate();
        // A delete that matches no row is only logged, and the object still becomes NULL.
        if (rowCount <= 0)
        {
          log.error("dataObject delete failed: count = " + rowCount);
        }
        // Once NULL, any further commit on this object throws instead of running SQL.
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
        if (mRowidRule != null && mRowidRule.equals(""))
          mRowidRule = null;
        if (mRowidAction != null && mRowidAction.equals(""))
          mRowidAction = null;
        
        // Clearing the creator keeps CREATOR out of the SET list, so the stored creator survives
        // an update.
        mCreator = null;
        
        // Unlike the creator, UPDATED_BY is rewritten on every update with the current modifying
        // user.
        mUpdatedBy = this.getModifyingUser();
        
        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate(C_REPOS_AM_RULE_ACTION);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_RULE_ACTION + " = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        
        // ROWID_RULE_ACTION is itself in the SET list with the current mRowid, while the WHERE
        // value comes from getPrimaryKey, so after setRowid the row found by the old key takes the
        // new ROWID_RULE_ACTION value.
        if (mRowid != null)
          updateStatement.addColumn(ROWID_RULE_ACTION);
        if (mCreator != null)
          updateStatement.addColumn(CREATOR);
        if (mLastUpdateDate != null)
          updateStatement.addColumn(LAST_UPDATE_DATE);
        if (mUpdatedBy != null)
          updateStatement.addColumn(UPDATED_BY);
        if (mRowidRule != null)
          updateStatement.addColumn(ROWID_RULE);
        if (mRowidAction != null)
          updateStatement.addColumn(ROWID_ACTION);
          
        statement = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
       
        // Set columns bind in listing order and the key binds last, after every SET value.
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
        if (mRowidRule != null)
          statement.setString(columnIndex++, mRowidRule);
        if (mRowidAction != null)
          statement.setString(columnIndex++, mRowidAction);
        // With every field set, SET binds ROWID_RULE_ACTION, LAST_UPDATE_DATE, UPDATED_BY,
        // ROWID_RULE and ROWID_ACTION at indexes 1 to 5, and the key lands at index 6.
        statement.setString(columnIndex++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
        int rowCount = statement.executeUpdate();
        if (rowCount <= 0)
        {
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        }
        // A failed update throws first, so the CHANGED status survives and the commit can be
        // retried.
        markAsExisting();
      }
    }
    catch (SQLException sqlException)
    {
      // Every SQL failure in the three branches is wrapped with this code, and query is still null
      // if building the statement failed.
      throw new DataAccessException("SIP-05001",
        null, query, sqlException);
    }
    finally
    {
      // A failure to close is only logged, so it cannot hide the exception that ended the commit.
      try
      {
        if (statement != null)
          statement.close();
      }
      catch (SQLException closeSQLException)
      {
        // Logged at warn level only, so a close failure neither replaces a thrown
        // DataAccessException nor fails a commit that succeeded.
        log.warn("Failure when trying to close statement during commit", closeSQLException);
      }
    }
  }
  
  /**
   * Fills every field from the result set's current row by column label and leaves the cursor
   * where it is.
   */
  public void populate(ResultSet data)
    throws SQLException, DataAccessException
  {
    // ROWID_RULE_ACTION must not be SQL NULL.
    mRowid = data.getString(ROWID_RULE_ACTION).trim();
    if (data.wasNull()) mRowid = null;
        
    // getTimestamp already returns null for SQL NULL, so the wasNull tests on the dates only
    // repeat that result.
    mCreateDate = data.getTimestamp(CREATE_DATE);
    if (data.wasNull()) mCreateDate = null;
        
    mCreator = data.getString(CREATOR);
    if (data.wasNull()) mCreator = null;
        
    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull()) mLastUpdateDate = null;
        
    mUpdatedBy = data.getString(UPDATED_BY);
    if (data.wasNull()) mUpdatedBy = null;
        
    // Trimmed only after the null test, since trim on a null string would throw.
    mRowidRule = data.getString(ROWID_RULE);
    if (data.wasNull()) mRowidRule = null;
    else if (mRowidRule != null) mRowidRule = mRowidRule.trim();
        
    mRowidAction = data.getString(ROWID_ACTION);
    if (data.wasNull()) mRowidAction = null;
    else if (mRowidAction != null) mRowidAction = mRowidAction.trim();
        
    // Empty strings become null here, matching how commit writes them.
    if (mRowid != null && mRowid.equals("")) mRowid = null;
    if (mCreator != null && mCreator.equals("")) mCreator = null;
    if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
    if (mRowidRule != null && mRowidRule.equals("")) mRowidRule = null;
    if (mRowidAction != null && mRowidAction.equals("")) mRowidAction = null;
        
    // Goes through the overridden setPrimaryKey, so the key in the superclass and mRowid hold the
    // same trimmed value.
    setPrimaryKey(mRowid.toString());
    markAsExisting();
    clearOldStatus();
  }
  
  //==================================== Standard methods ===============================
 
  @Override
  public void setPrimaryKey(String primaryKey)
  {
    // Keeps mRowid in step with the stored key.
    super.setPrimaryKey(primaryKey);
    mRowid = primaryKey;
  }
 
  //==================================== Serialization methods ==========================
  
  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The superclass state is written before the fields, and readExternal reads in the same order,
    // so adding a field needs a matching change in both methods.
    super.writeExternal(out);
    // Field order must match readExternal exactly.
    out.writeObject(mRowid);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mRowidRule);
    out.writeObject(mRowidAction);
  }
  
  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // Restores the superclass state first, then the seven fields in the order writeExternal wrote
    // them.
    super.readExternal(in);
    mRowid = (String) in.readObject();
    mCreateDate = (java.sql.Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (java.sql.Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mRowidRule = (String) in.readObject();
    mRowidAction = (String) in.readObject();
  }
  
  //=================================== Methods for accessing all fields =================
  
  public String getRowid()
  {
    return mRowid;
  }
  
  /**
   * Changes only mRowid, not the key held by the superclass, so getPrimaryKey, equals and the
   * update's WHERE value still use the old key.
   */
  public void setRowid(String value)
  {
    // Only a real change marks the object changed.
    if (value != mRowid && (value == null || ! value.equals(mRowid)))
    {
      mRowid = value;
      markAsChanged();
    }
  }
  
  /**
   * Null on objects that were never populated from the database or read by readExternal.
   */
  public java.sql.Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  
  /**
   * Returns "CMX" on a new object until commit replaces it with the modifying user.
   */
  public String getCreator()
  {
    return mCreator;
  }
  
  /**
   * Marks the object changed, so commit runs an update even though the creator value itself is not
   * written.
   */
  public void setCreator(String value)
  {
    // Only a real change marks the object changed.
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
  
  /**
   * Null on a new object until its first commit, after which it holds the modifying user.
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }
  
  public String getRowidRule()
  {
    return mRowidRule;
  }
  
  /**
   * Setting the same string twice, such as "R1" then "R1", fails the equals test and leaves the
   * status unchanged.
   */
  public void setRowidRule(String value)
  {
    // Only a real change marks the object changed.
    if (value != mRowidRule && (value == null || ! value.equals(mRowidRule)))
    {
      mRowidRule = value;
      markAsChanged();
    }
  }
  
  public String getRowidAction()
  {
    return mRowidAction;
  }
  
  /**
   * Setting null over null fails the identity test and leaves the status unchanged, so no update
   * follows.
   */
  public void setRowidAction(String value)
  {
    // Only a real change marks the object changed.
    if (value != mRowidAction && (value == null || ! value.equals(mRowidAction)))
    {
      mRowidAction = value;
      markAsChanged();
    }
  }
  
  /**
   * Output looks like C_REPOS_AM_RULE_ACTION[ ROWID_RULE_ACTION=A1 CREATOR=null
   * LAST_UPDATE_DATE=... UPDATED_BY=... ROWID_RULE=... ROWID_ACTION=... ], with each name and
   * value followed by one space.
   */
  private void logObjectValues()
  {
    // Builds the line only when debug is on. CREATE_DATE is not part of the output.
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_AM_RULE_ACTION);
      sb.append("[ ");
      sb.append(ROWID_RULE_ACTION);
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
      sb.append(ROWID_RULE);
      sb.append("=");
      if (mRowidRule == null)
        sb.append("null");
      else
        sb.append(mRowidRule.toString());
      sb.append(' ');
      sb.append(ROWID_ACTION);
      sb.append("=");
      if (mRowidAction == null)
        sb.append("null");
      else
        sb.append(mRowidAction.toString());
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }
  // End of class ReposAmRuleActionDataAccessObject
}
