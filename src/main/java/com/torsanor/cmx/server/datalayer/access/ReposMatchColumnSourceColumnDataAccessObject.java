/*
 * Maps one row of the C_REPOS_MATCH_COL_SRC table, keyed by a match column row id together with a
 * contained column row id, to an object whose life-cycle status decides what commit writes. Rows
 * arrive through populate, fromXml or readExternal. The setters mark the object changed only on a
 * real change, and setContainedColumnRowId also remembers the value the row had when it was
 * loaded. commit then inserts, deletes or updates according to that status, adds only non-null
 * fields as columns, binds them in the same order, and finally marks the object existing or null.
 * The superclass primary key mirrors the match column id, and the full key appends the contained
 * column id to it.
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

public class ReposMatchColumnSourceColumnDataAccessObject extends DataAccessObject implements java.io.Externalizable , DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchColumnSourceColumnDataObject {

  private static Logger log = Logger.getLogger(ReposMatchColumnSourceColumnDataAccessObject.class);

  private String mMatchColumnRowId  = null;
  private String mContainedColumnRowId  = null;
  private Timestamp mCreateDate  = null;
  private String mCreator  = null;
  private Timestamp mLastUpdateDate  = null;
  private String mUpdatedBy  = null;
  private Integer mSequence  = null;
  /**
   * Value of ROWID_COLUMN before the first setContainedColumnRowId change since the last insert or
   * update. The update in commit binds it in its WHERE clause, so the stored row is still found
   * while that key column is being changed. Null means no change was made, and the current value
   * is used instead.
   */
  private String mLoadedContainedColumnRowId  = null;
  public static final String ROWID_MATCH_COLUMN = "ROWID_MATCH_COLUMN";
  public static final String ROWID_COLUMN = "ROWID_COLUMN";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String SEQ = "SEQ";
  
  public static final String C_REPOS_MATCH_COL_SRC = "C_REPOS_MATCH_COL_SRC";

  /**
   * Creates an object of the given type with default values; the creator defaults to "CMX".
   */
  public ReposMatchColumnSourceColumnDataAccessObject(DataObjectType type)
  {
    super(type);

    mMatchColumnRowId  = null;
    mContainedColumnRowId  = null;
    mCreateDate  = null;
    // Placeholder creator only; an insert in commit replaces it with getModifyingUser().
    mCreator  = "CMX";
    mLastUpdateDate  = null;
    mUpdatedBy  = null;
    mSequence  = null;

    
  }

  /**
   * Creates an object of the given type with the given primary key.
   */
  public ReposMatchColumnSourceColumnDataAccessObject(DataObjectType type, String rowid)
  {
    this(type);

    // setPrimaryKey is overridden below, so this call also sets mMatchColumnRowId.
    setPrimaryKey(rowid);
  }

  /**
   * Creates an object of the MATCH_COLUMN_SOURCE_COLUMN type with default values.
   */
  public ReposMatchColumnSourceColumnDataAccessObject()
  {
    this(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
  }

  /**
   * Creates an object of the MATCH_COLUMN_SOURCE_COLUMN type with the given primary key.
   */
  public ReposMatchColumnSourceColumnDataAccessObject(String rowid)
  {
    this(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, rowid);
  }

  /** 
   * Compares the full primary key if both are set, otherwise compares identity.
   *
   * @param obj  the object to compare to this instance.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposMatchColumnSourceColumnDataAccessObject) {
      ReposMatchColumnSourceColumnDataAccessObject dataObject = (ReposMatchColumnSourceColumnDataAccessObject)obj;
      // An object without a key only equals itself, so two unsaved objects with identical values
      // are never equal.
      if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
        return (dataObject == this);
      }
      else {
        // Compare based on primary key only
        return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
      }
    }
    else {
      return false;
    }
  }

  /**
   * Of all the fields, only mSequence is given a new value here, and only when it is null (it
   * becomes 0). The other checks leave their fields as they were.
   */
  public void setToInitialValues()
  {

      if (this.mMatchColumnRowId == null) mMatchColumnRowId = null;
      if (this.mContainedColumnRowId == null) mContainedColumnRowId = null;
      if (this.mCreateDate == null) mCreateDate = null;
      if (this.mCreator == null) mCreator = null;
      if (this.mLastUpdateDate == null) mLastUpdateDate = null;
      if (this.mUpdatedBy == null) mUpdatedBy = null;
      if (this.mSequence == null) mSequence = new Integer(0);

 
  }

  /**
   * Forces this object to be marked as existing and clears the creator.
   */  
  public void forceExisting()  {
    super.forceExisting();
    mCreator = null;
  }
  
  /**
   * Appends the contained column id to the primary key with no separator: key "M1" and contained
   * id "C7" give "M1C7". Through string concatenation, a null contained id appends the text
   * "null". equals compares these strings.
   */
  public String getFullPrimaryKey()
  {
    String fullPrimaryKey = getPrimaryKey();
    fullPrimaryKey += (this.mContainedColumnRowId);
    return fullPrimaryKey;
  }

  /**
  * Converts the object to an XML structure
  *
  * @param targetDocument    the Document used to construct Elements

  * @return always null, as XML export is not implemented
  */
  public Element toXml(Document targetDocument) {
    return null;
  }

  /**
  * Populates this object from an XML Element
  *

  * @param xmlElement    the Element that is used to create this object
  */
  public void fromXml(Element xmlElement) {
    // Each column is read from the attribute of the same name. getAttribute returns an empty
    // string for a missing attribute, and that is treated as absent. Creator falls back to "CMX",
    // while both dates and the sequence end up null in either branch.
    String columnData;

      columnData = xmlElement.getAttribute(ROWID_MATCH_COLUMN);
      if (columnData.length() > 0)
        mMatchColumnRowId = columnData;
      else
        mMatchColumnRowId = null;

      columnData = xmlElement.getAttribute(ROWID_COLUMN);
      if (columnData.length() > 0)
        mContainedColumnRowId = columnData;
      else
        mContainedColumnRowId = null;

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

      columnData = xmlElement.getAttribute(SEQ);
      if (columnData.length() > 0)
        mSequence = null;
      else
        mSequence = null;

    // The element must carry ROWID_MATCH_COLUMN, because it becomes the primary key here. Marking
    // the object existing means a commit with no later changes writes nothing.
    super.setPrimaryKey(this.mMatchColumnRowId.toString());
    markAsExisting();    
  }

  /**
   * Stores this object into the DBMS based on the type of operation implied by this objects life cycle.
   */
  public void commit(ConnectionData connectionData,Connection connection) throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

    // If the object hasn't changed, no update will be required. Just return.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    // If the object has no valid data, throw an exception.
    if (getDataStatus().equals(DataStatus.NULL))
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " 
                                      + getDataAccessObjectDescription(), log);

    // Only a new object can get a generated key. That happens when the match column id is null, or
    // when keyType is 1 and the id is an empty string. setPrimaryKey stores the new id both in the
    // superclass key and in mMatchColumnRowId.
    if (getDataStatus().equals(DataStatus.NEW))
    {
      // check to see if we need to create a primary key
      if (mMatchColumnRowId == null)
      {
       setPrimaryKey(generateNewRowId(connectionData,connection));
      }
      else if (this.keyType == 1)
      {
        if (mMatchColumnRowId.toString().equals(""))
        {
          setPrimaryKey(generateNewRowId(connectionData,connection));
        }
      }

    }
    PreparedStatement ps = null;
    String sQuery = null;
    try
    {
      int count;

        // Stamped for every status that gets this far, including delete, so insert and update
        // always send LAST_UPDATE_DATE.
        mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
            
      if (getDataStatus().equals(DataStatus.NEW))
      {
        // Both audit columns take the modifying user, replacing the "CMX" default.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();

        InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
        insert.setTableToInsertInto( C_REPOS_MATCH_COL_SRC);

        // Empty strings become null, so those columns are left out of the INSERT rather than
        // stored as empty text.
        if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")) mMatchColumnRowId = null;
        if (mContainedColumnRowId != null && mContainedColumnRowId.equals("")) mContainedColumnRowId = null;
        if (mCreator != null && mCreator.equals("")) mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

        // Only non-null fields become columns, and CREATE_DATE is never one of them. The bind
        // steps below test the same fields in the same order, because index counts up from 1 in
        // step with the column list. With only the sequence null, five columns are listed and
        // index ends at 6.
        if (mMatchColumnRowId != null) insert.addToColumnList(ROWID_MATCH_COLUMN);
        if (mContainedColumnRowId != null) insert.addToColumnList(ROWID_COLUMN);
        if (mCreator != null) insert.addToColumnList(CREATOR);
        if (mLastUpdateDate != null) insert.addToColumnList(LAST_UPDATE_DATE);
        if (mUpdatedBy != null) insert.addToColumnList(UPDATED_BY);
        if (mSequence != null) insert.addToColumnList(SEQ);

        ps = insert.getPreparedStatement(connection);
        sQuery = insert.getPreparedStatementQuery();
        int index = 1;
        logObjectValues();

        if (mMatchColumnRowId !=null) ps.setString(index++, mMatchColumnRowId);
        if (mContainedColumnRowId !=null) ps.setString(index++, mContainedColumnRowId);
        if (mCreator !=null) ps.setString(index++, mCreator);
        if (mLastUpdateDate !=null) ps.setTimestamp(index++, mLastUpdateDate);
        if (mUpdatedBy !=null) ps.setString(index++, mUpdatedBy);
        if (mSequence !=null) ps.setInt(index++, mSequence.intValue());

        count = ps.executeUpdate();
        // A zero count is raised as a DataAccessException before markAsExisting, so the object
        // stays NEW.
        if (count <= 0)
          throw new DataAccessException("dataObject insert failed: count = " + count, log);

        // Syncs the superclass key to the inserted match column id and forgets any remembered
        // contained id.
        super.setPrimaryKey(this.mMatchColumnRowId.toString());
        mLoadedContainedColumnRowId = null;
        markAsExisting();    
      }
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
        delete.setTableToDeleteFrom(C_REPOS_MATCH_COL_SRC);

        // The delete matches both key columns using the current values, each padded to
        // StringUtil.ROWID_LENGTH by padString. The remembered loaded contained id is not used
        // here.
        StringBuffer deleteClause = new StringBuffer(ROWID_MATCH_COLUMN).append(" = ?");
        deleteClause.append(" AND ").append(ROWID_COLUMN).append(" = ?");
        delete.getWhereClause().setClause(deleteClause.toString());

        ps = delete.getPreparedStatement(connection);
        sQuery = delete.getPreparedStatementQuery();
        int index = 1;

        logObjectValues();
        ps.setString(index++, padString(mMatchColumnRowId,StringUtil.ROWID_LENGTH));
        ps.setString(index++, padString(mContainedColumnRowId,StringUtil.ROWID_LENGTH));
        count  = ps.executeUpdate();
        // A delete that matches no row is only logged, and the object is still marked null.
        if (count <= 0)
          log.error("dataObject delete failed: count = " + count);

        markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {

        if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")) mMatchColumnRowId = null;
        if (mContainedColumnRowId != null && mContainedColumnRowId.equals("")) mContainedColumnRowId = null;
        if (mCreator != null && mCreator.equals("")) mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
        // Nulling the creator keeps CREATOR out of the UPDATE, so the stored creator is never
        // rewritten and this object's creator reads null afterwards. UPDATED_BY takes the
        // modifying user.
        mCreator = null;
        mUpdatedBy = getModifyingUser();

        UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
        update.setTableToUpdate(C_REPOS_MATCH_COL_SRC);
        StringBuffer updateClause = new StringBuffer(ROWID_MATCH_COLUMN).append(" = ?");
        updateClause.append(" AND ").append(ROWID_COLUMN).append(" = ?");
        update.getWhereClause().setClause(updateClause.toString());

        // SET may include both key columns. The WHERE binds getPrimaryKey(), which
        // setMatchColumnRowId leaves unchanged, so the row is found by the key it had while
        // ROWID_MATCH_COLUMN can be given a new value. ROWID_COLUMN in the WHERE uses the value it
        // had before setContainedColumnRowId changed it.
        if (mMatchColumnRowId != null) update.addColumn(ROWID_MATCH_COLUMN);
        if (mContainedColumnRowId != null) update.addColumn(ROWID_COLUMN);
        if (mCreator != null) update.addColumn(CREATOR);
        if (mLastUpdateDate != null) update.addColumn(LAST_UPDATE_DATE);
        if (mUpdatedBy != null) update.addColumn(UPDATED_BY);
        if (mSequence != null) update.addColumn(SEQ);

        ps = update.getPreparedStatement(connection);
        sQuery = update.getPreparedStatementQuery();
        int index = 1;

        logObjectValues();
        if (mMatchColumnRowId !=null) ps.setString(index++, mMatchColumnRowId);
        if (mContainedColumnRowId !=null) ps.setString(index++, mContainedColumnRowId);
        if (mCreator !=null) ps.setString(index++, mCreator);
        if (mLastUpdateDate !=null) ps.setTimestamp(index++, mLastUpdateDate);
        if (mUpdatedBy !=null) ps.setString(index++, mUpdatedBy);
        if (mSequence !=null) ps.setInt(index++, mSequence.intValue());
        // The WHERE values are bound after all SET values, matching the placeholder order. First
        // comes the superclass key, then the remembered contained id, or the current one if none
        // was remembered. For a row loaded with C1 and then changed to C2 and C3, the WHERE still
        // binds C1.
        ps.setString(index++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
        ps.setString(index++, padString(mLoadedContainedColumnRowId != null ? mLoadedContainedColumnRowId : mContainedColumnRowId,StringUtil.ROWID_LENGTH));
        count  = ps.executeUpdate();
        if (count <= 0)
          throw new DataAccessException("dataObject update failed: count = " + count, log);

        // After a successful update, the superclass key catches up with a changed match column id.
        // Clearing the remembered id makes the next update match on the values just written.
        if (mMatchColumnRowId != null) super.setPrimaryKey(mMatchColumnRowId);
        mLoadedContainedColumnRowId = null;
        markAsExisting();    
      }

    }
    catch (SQLException e)
    {
      // Every SQL failure is wrapped with code SIP-05001 and the query text. sQuery is still null
      // if the failure came before a statement was built.
      throw new DataAccessException("SIP-05001", null, sQuery, e);
    }
    finally {
      // A failure to close is logged as a warning rather than thrown, so it does not replace the
      // outcome of the try block.
      try {
        if (ps != null) {
          ps.close();
        }
      }
      catch (SQLException e2) {
        // if we can't close the prepared statement, log a warning
        log.warn("Failure when trying to close statement during commit",e2);
      }
    }
  }

  /** 
   * Populates this object from the current row of the given result set.
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException
  {

      // Each column is read by name and then checked with wasNull, so a SQL NULL ends up as null.
      // For SEQ this matters because getInt returns 0 on NULL. Both row ids are trimmed of
      // surrounding spaces.
      mMatchColumnRowId = data.getString(ROWID_MATCH_COLUMN).trim();
      if (data.wasNull()) mMatchColumnRowId = null;

      mContainedColumnRowId = data.getString(ROWID_COLUMN).trim();
      if (data.wasNull()) mContainedColumnRowId = null;

      mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull()) mCreateDate = null;

      mCreator = data.getString(CREATOR);
      if (data.wasNull()) mCreator = null;

      mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if (data.wasNull()) mLastUpdateDate = null;

      mUpdatedBy = data.getString(UPDATED_BY);
      if (data.wasNull()) mUpdatedBy = null;

          mSequence = new Integer(data.getInt(SEQ));
        if (data.wasNull()) mSequence = null;


    // Treat empty strings as null.


      if (this.mMatchColumnRowId != null && mMatchColumnRowId.equals("")) mMatchColumnRowId = null;
      // Empty strings are turned into null, the same rule commit applies before writing.
      if (this.mContainedColumnRowId != null && mContainedColumnRowId.equals("")) mContainedColumnRowId = null;
      if (this.mCreator != null && mCreator.equals("")) mCreator = null;
      if (this.mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
    // ROWID_MATCH_COLUMN must be non-null at this point, since it becomes the primary key.
    setPrimaryKey(this.mMatchColumnRowId.toString());
    // The freshly loaded object is marked existing and its old status cleared, so nothing is
    // pending for commit.
    markAsExisting();
    clearOldStatus();
  }

  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null)
      return null;

    // JDBC blob positions start at 1. The length is cast to int, so the whole blob is read only up
    // to Integer.MAX_VALUE bytes.
    return blob.getBytes(1, (int)blob.length());
  }  
	/**
	 * Keeps the superclass key and mMatchColumnRowId equal. This override does not itself call
	 * markAsChanged.
	 */
	public void setPrimaryKey(String primaryKey)
	{ 
		super.setPrimaryKey(primaryKey);
		mMatchColumnRowId = primaryKey;
	}
    /**
     * Saves the object members to the given stream
     *
     * @param out an output stream to save the object to.
     */	
	 public void writeExternal(ObjectOutput out) throws java.io.IOException  {

    		// Fields follow the superclass state in a fixed order that readExternal must read back
    		// identically. The sequence is written as a flag byte, 0 for null and 1 for present,
    		// followed by the int only when present.
    		super.writeExternal(out);
		out.writeObject(mMatchColumnRowId);
		out.writeObject(mContainedColumnRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
          if (mSequence == null)
          {
              out.writeByte(0);
          }
          else
          {
              out.writeByte(1);
              out.writeInt(mSequence.intValue());
          }
	}
    /**
     * Reads the object from an input stream
     *
     * @param in an input stream containing the new object state
     */		
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

    		super.readExternal(in);
		mMatchColumnRowId = (String) in.readObject();
		mContainedColumnRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
          if (in.readByte() == 1)
          {
              mSequence = new Integer(in.readInt());
          }
          else
          {
              mSequence = null;
          }
	}

      public String getMatchColumnRowId()
      {
        return this.mMatchColumnRowId;
      }
    
      /**
       * The identity test skips the same reference, including both values null, and the equals
       * test skips equal strings, so markAsChanged runs only on a real change. A null after a
       * non-null value counts as a change. The superclass key stays as it was until commit's
       * update syncs it.
       */
      public void setMatchColumnRowId(String value)
      {
        if (value != mMatchColumnRowId)
        {
          if (value == null || !value.equals(mMatchColumnRowId))
          {
            mMatchColumnRowId  = value;
            markAsChanged();
          }
        }
      }
    
      public String getContainedColumnRowId()
      {
        return this.mContainedColumnRowId;
      }
    
      public void setContainedColumnRowId(String value)
      {
        if (value != mContainedColumnRowId)
        {
          if (value == null || !value.equals(mContainedColumnRowId))
          {
            // Only the first change since the last insert or update records the earlier value, so
            // later changes keep the update's WHERE pointing at the row as loaded.
            if (mLoadedContainedColumnRowId == null) mLoadedContainedColumnRowId = mContainedColumnRowId;
            mContainedColumnRowId  = value;
            markAsChanged();
          }
        }
      }
      public Timestamp getCreateDate()
    {
      return this.mCreateDate;
    }

      public String getCreator()
      {
        return this.mCreator;
      }
    
      /**
       * Whatever is set here is replaced by an insert in commit and left out of an update.
       */
      public void setCreator(String value)
      {
        if (value != mCreator)
        {
          if (value == null || !value.equals(mCreator))
          {
            mCreator  = value;
            markAsChanged();
          }
        }
      }
      public Timestamp getLastUpdateDate()
    {
      return this.mLastUpdateDate;
    }

      public String getUpdatedBy()
      {
        return this.mUpdatedBy;
      }
    
    public Integer getSequence()
    {
      return this.mSequence;
    }
  
      /**
       * Same change rule as the other setters. Integer.equals makes an equal value in a different
       * Integer object count as no change.
       */
      public void setSequence(Integer value)
      {
        if (value != mSequence)
        {
          if (value == null || !value.equals(mSequence))
          {
            mSequence  = value;
            markAsChanged();
          }
        }
      }

        /**
         * The string is built only when debug logging is on. It lists the columns commit can
         * write, so CREATE_DATE is left out.
         */
        private void logObjectValues()
        {
            if (log.isDebugEnabled())
            {
                StringBuffer vals = new StringBuffer();
                vals.append(C_REPOS_MATCH_COL_SRC);
                vals.append("[ ");
                vals.append(ROWID_MATCH_COLUMN).append("=");
                if(mMatchColumnRowId == null)
                {
                    vals.append("null");
                }
                else
                {
                    vals.append(mMatchColumnRowId.toString());
                }
                vals.append(' ');
                vals.append(ROWID_COLUMN).append("=");
                if(mContainedColumnRowId == null)
                {
                    vals.append("null");
                }
                else
                {
                    vals.append(mContainedColumnRowId.toString());
                }
                vals.append(' ');
                vals.append(CREATOR).append("=");
                if(mCreator == null)
                {
                    vals.append("null");
                }
                else
                {
                    vals.append(mCreator.toString());
                }
                vals.append(' ');
                vals.append(LAST_UPDATE_DATE).append("=");
                if(mLastUpdateDate == null)
                {
                    vals.append("null");
                }
                else
                {
                    vals.append(mLastUpdateDate.toString());
                }
                vals.append(' ');
                vals.append(UPDATED_BY).append("=");
                if(mUpdatedBy == null)
                {
                    vals.append("null");
                }
                else
                {
                    vals.append(mUpdatedBy.toString());
                }
                vals.append(' ');
                vals.append(SEQ).append("=");
                if(mSequence == null)
                {
                    vals.append("null");
                }
                else
                {
                    vals.append(mSequence.toString());
                }
                vals.append(' ');
                vals.append("]");
                log.debug(vals.toString());
            }
        }
}
