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

public class ReposKeyConstraintColumnDataAccessObject extends DataAccessObject
  implements
    Externalizable,
    DataAccessObjectForDatabase,
    ConvertableDataObject,
    Cloneable,
    ReposKeyConstraintColumnDataObject
  {

  /**
   * Log4j logging.
   */
  private static Logger log =
    Logger.getLogger(ReposKeyConstraintColumnDataAccessObject.class);

  /**
   * Holds value of property RowId.  This is the unique key for this data object.
   */
  private String mRowId = null;

  /**
   * Holds value of property ColumnSequence.
   */
  private Integer mColumnSequence = null;

  /**
   * Holds value of property CreateDate.
   */
  private Timestamp mCreateDate = null;

  /**
   * Holds value of property Creator.
   */
  private String mCreator = null;

  /**
   * Holds value of property LastUpdateDate.
   */
  private Timestamp mLastUpdateDate = null;

  /**
   * Holds value of property UpdatedBy.
   */
  private String mUpdatedBy = null;

  /**
   * Holds value of property ConstraintColumnRowId.
   */
  private String mConstraintColumnRowId = null;

  /**
   * Holds value of property ParentColumnRowId.
   */
  private String mParentColumnRowId = null;

  /**
   * Holds the name of the database column.
   */
  public static final String ROWID_KEY_CONSTRAINT =
    "ROWID_KEY_CONSTRAINT";

  /**
   * Holds the name of the database column.
   */
  public static final String SEQ =
    "SEQ";

  /**
   * Holds the name of the database column.
   */
  public static final String CREATE_DATE =
    "CREATE_DATE";

  /**
   * Holds the name of the database column.
   */
  public static final String CREATOR =
    "CREATOR";

  /**
   * Holds the name of the database column.
   */
  public static final String LAST_UPDATE_DATE =
    "LAST_UPDATE_DATE";

  /**
   * Holds the name of the database column.
   */
  public static final String UPDATED_BY =
    "UPDATED_BY";

  /**
   * Holds the name of the database column.
   */
  public static final String ROWID_COLUMN =
    "ROWID_COLUMN";

  /**
   * Holds the name of the database column.
   */
  public static final String ROWID_PARENT_COLUMN =
    "ROWID_PARENT_COLUMN";

  /**
   * Holds the name of the database table that the data object refers to.
   */
  public static final String C_REPOS_KEY_CONSTRAINT_COL =
    "C_REPOS_KEY_CONSTRAINT_COL";

  /**
   * Constructor for ReposKeyConstraintColumnDataAccessObject.
   */
  public ReposKeyConstraintColumnDataAccessObject(DataObjectType dataObjectType)
	{
	super(dataObjectType);
	mRowId = null;
	mColumnSequence = null;
	mCreateDate = null;
	// The creator starts as "CMX" while every other field starts null.
	mCreator = "CMX";
	mLastUpdateDate = null;
	mUpdatedBy = null;
	mConstraintColumnRowId = null;
	mParentColumnRowId = null;
	}

  /**
   * Constructor for ReposKeyConstraintColumnDataAccessObject with a known
   * primary key.
   */
  public ReposKeyConstraintColumnDataAccessObject(
    DataObjectType dataObjectType,
    String primaryKey)
	{
	this(dataObjectType);
	setPrimaryKey(primaryKey);
	}

  /**
  * Default constructor for ReposKeyConstraintColumnDataAccessObject.
  */
  public ReposKeyConstraintColumnDataAccessObject()
	{
	this(DataObjectType.KEY_CONSTRAINT_COLUMN);
	}

  /**
  * Constructor for ReposKeyConstraintColumnDataAccessObject with a known
  * primary key.
  */
  public ReposKeyConstraintColumnDataAccessObject(String primaryKey)
        {
        this(DataObjectType.KEY_CONSTRAINT_COLUMN, primaryKey);
        }

  /**
  * Checks for equality of this object with another.  If they both are of
  * class ReposKeyConstraintColumnDataAccessObject and their primary keys contain the
  * same value they are deemed to be equal.
  */
  public boolean equals(Object object)
    {
    boolean returnValue = false;
    if (object instanceof ReposKeyConstraintColumnDataAccessObject)
      {
      ReposKeyConstraintColumnDataAccessObject dataObjectToCompare =
          (ReposKeyConstraintColumnDataAccessObject)object;

      // An object without a key equals only itself, so two unsaved objects are never equal.
      // Objects with keys compare by full primary key.
      if (dataObjectToCompare.getPrimaryKey() == null ||
          this.getPrimaryKey() == null)
        {
        returnValue = (dataObjectToCompare == this);
        }
      else
        {
        returnValue =
          (dataObjectToCompare.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
        }
      }
    else
      {
      returnValue = false;
      }
    return returnValue;
   }

  /**
   * This sets the unset attributes of this data object to their default values.
   */
 public void setToInitialValues()
   {
   if (mRowId == null)
     {
     mRowId = null;
       }
   if (mColumnSequence == null)
     {
     // Only the sequence gets a default, 0; every other unset field stays as it is.
     mColumnSequence = new Integer(0);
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
   if (mConstraintColumnRowId == null)
     {
     mConstraintColumnRowId = null;
       }
   if (mParentColumnRowId == null)
     {
     mParentColumnRowId = null;
       }
   }

  /**
   * This forces the data object to become EXISTING and clears the creator.
   */
  public void forceExisting()
    {
    super.forceExisting();
    // The creator is cleared just as it is on update, so getCreator() returns null afterwards.
    mCreator = null;
    }

  /**
   * This is used for accessing the full primary key of the data object.
   */
  public String getFullPrimaryKey()
     {
    String tmpPrimaryKey = null;

    // The key is the single row id column, so the full key equals the plain primary key.
    tmpPrimaryKey = getPrimaryKey();

    return tmpPrimaryKey;
    }

  /**
   * Conversion to xml is not implemented for this data object; this always
   * returns null.
   */

  public Element toXml(Document document)
    {
    return null;
    }

 /**
  * This initializes the data object from the attributes of an xml element.
  * The sequence and date attributes are not read back.
  */
   public void fromXml(Element newElement)
     {
    String value = null;

    // progressively take the apart the xml input to get the component pieces.
    value = newElement.getAttribute(ROWID_KEY_CONSTRAINT);
    // DOM getAttribute returns an empty string for a missing attribute, so an absent row id and an
    // empty one both load as null.
    if (value.length() > 0)
      {
      mRowId = value;
      }
    else
      {
      mRowId = null;
        }
    value = newElement.getAttribute(SEQ);
    if (value.length() > 0)
      {
      mColumnSequence = null;
      }
    else
      {
      mColumnSequence = null;
        }
    value = newElement.getAttribute(CREATE_DATE);
    if (value.length() > 0)
      {
      mCreateDate = null;
      }
    else
      {
      mCreateDate = null;
        }
    value = newElement.getAttribute(CREATOR);
    if (value.length() > 0)
      {
      mCreator = value;
      }
    else
      {
      // A missing creator falls back to "CMX", the same default the constructor sets.
      mCreator = "CMX";
        }
    value = newElement.getAttribute(LAST_UPDATE_DATE);
    if (value.length() > 0)
      {
      mLastUpdateDate = null;
      }
    else
      {
      mLastUpdateDate = null;
        }
    value = newElement.getAttribute(UPDATED_BY);
    if (value.length() > 0)
      {
      mUpdatedBy = value;
      }
    else
      {
      mUpdatedBy = null;
        }
    value = newElement.getAttribute(ROWID_COLUMN);
    if (value.length() > 0)
      {
      mConstraintColumnRowId = value;
      }
    else
      {
      mConstraintColumnRowId = null;
        }
    value = newElement.getAttribute(ROWID_PARENT_COLUMN);
    if (value.length() > 0)
      {
      mParentColumnRowId = value;
      }
    else
      {
      mParentColumnRowId = null;
        }
    super.setPrimaryKey(mRowId);
    // The object is marked EXISTING, so commit writes nothing until a setter marks it changed.
    markAsExisting();
     }

  /**
   * This method is used to store the object to the database.
   */
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
    {
    log.debug("Executing commit (current status = " + getDataStatus() +
       ") on " + getDataAccessObjectDescription());
    // An EXISTING object runs no SQL; only NEW, DELETED and CHANGED objects reach the statements
    // below.
    if (getDataStatus().equals(DataStatus.EXISTING))
      {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
      }
    // Problem.  The data object has no data!
    else if (getDataStatus().equals(DataStatus.NULL))
      {
      // A NULL object, including one already deleted by commit, cannot be committed.
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                    getDataAccessObjectDescription(),
                                    log);
      }
    else
      {
      // Only a NEW object gets a generated key. It gets one when it has no row id, or when key
      // type 1 leaves the id empty. setPrimaryKey also copies the new key into mRowId.
      if (getDataStatus().equals(DataStatus.NEW))
        {
        // Key type 1 is a program generated key.
        if (mRowId == null ||
            (keyType == 1 &&
             mRowId.toString().equals("")))
          {
          setPrimaryKey(generateNewRowId(connectionData, connection));
        }
      }
      Statement st = null;
      String query = null;
      try
       {
       // Stamp the time of this update.
       this.mLastUpdateDate = new Timestamp((new Date()).getTime());

       if (getDataStatus().equals(DataStatus.NEW))
         {
         // If the data is new then insert a new record.
         this.mCreator = this.getModifyingUser();
         this.mUpdatedBy = this.getModifyingUser();
         // Create insert query
         InsertStatementBuilder newSql = this.getBuilderFactory().createInsertStatementBuilder();
         newSql.setTableToInsertInto(C_REPOS_KEY_CONSTRAINT_COL);
         // Empty strings become null before the column list is built, so they are left out of the
         // statement rather than written as empty values.
         if (mRowId != null && mRowId.equals(""))
           {
           mRowId = null;
           }
         if (mCreator != null && mCreator.equals(""))
           {
           mCreator = null;
           }
         if (mUpdatedBy != null && mUpdatedBy.equals(""))
           {
           mUpdatedBy = null;
           }
         if (mConstraintColumnRowId != null && mConstraintColumnRowId.equals(""))
           {
           mConstraintColumnRowId = null;
           }
         if (mParentColumnRowId != null && mParentColumnRowId.equals(""))
           {
           mParentColumnRowId = null;
           }
         // Each column test here must match the binding test below, in the same order and with the
         // same null check. Parameter indexes come from counting only the columns actually added,
         // so any mismatch shifts every later value. CREATE_DATE is never part of the insert.
         if (mRowId != null)
           {
           newSql.addToColumnList(ROWID_KEY_CONSTRAINT);
         }
         if (mColumnSequence != null)
           {
           newSql.addToColumnList(SEQ);
         }
         if (mCreator != null)
           {
           newSql.addToColumnList(CREATOR);
         }
         if (mLastUpdateDate != null)
           {
           newSql.addToColumnList(LAST_UPDATE_DATE);
         }
         if (mUpdatedBy != null)
           {
           newSql.addToColumnList(UPDATED_BY);
         }
         if (mConstraintColumnRowId != null)
           {
           newSql.addToColumnList(ROWID_COLUMN);
         }
         if (mParentColumnRowId != null)
           {
           newSql.addToColumnList(ROWID_PARENT_COLUMN);
         }
         PreparedStatement insertStatement = newSql.getPreparedStatement(connection);
         query = newSql.getPreparedStatementQuery();
         st = insertStatement;
         int statementNumber = 1;
        logObjectValues();
         if (mRowId != null)
           {
           insertStatement.setString(statementNumber++, mRowId);
         }
         if (mColumnSequence != null)
           {
           insertStatement.setInt(statementNumber++, mColumnSequence.intValue());
         }
         if (mCreator != null)
           {
           insertStatement.setString(statementNumber++, mCreator);
         }
         if (mLastUpdateDate != null)
           {
           insertStatement.setTimestamp(statementNumber++, mLastUpdateDate);
         }
         if (mUpdatedBy != null)
           {
           insertStatement.setString(statementNumber++, mUpdatedBy);
         }
         if (mConstraintColumnRowId != null)
           {
           insertStatement.setString(statementNumber++, mConstraintColumnRowId);
         }
         if (mParentColumnRowId != null)
           {
           insertStatement.setString(statementNumber++, mParentColumnRowId);
         }
         // Execute SQL
         int insertCount = insertStatement.executeUpdate();
         // An insert or update that affects no rows throws; only the delete path accepts a zero
         // count.
         if (insertCount <= 0)
           {
           throw new DataAccessException("dataObject insert failed: count = " +
                                         insertCount, log);
           }
         super.setPrimaryKey(this.mRowId.toString());
         markAsExisting();
         }
       else if (getDataStatus().equals(DataStatus.DELETED))
         {
         DeleteStatementBuilder deleteSql = this.getBuilderFactory().createDeleteStatementBuilder();
         deleteSql.setTableToDeleteFrom(C_REPOS_KEY_CONSTRAINT_COL);
         StringBuffer whereClause = new StringBuffer("ROWID_KEY_CONSTRAINT = ?");
         deleteSql.getWhereClause().setClause(whereClause.toString());
         PreparedStatement deleteStatement = deleteSql.getPreparedStatement(connection);
         query = deleteSql.getPreparedStatementQuery();
         st = deleteStatement;
         int statementNumber = 1;
         logObjectValues();
         // The delete binds mRowId, while the update binds getPrimaryKey(). Both pass the key
         // through padString with width 14, and populate trims the key when loading it.
         deleteStatement.setString(statementNumber++, this.padString(this.mRowId, StringUtil.ROWID_LENGTH));
         // Execute SQL
         int deleteCount = deleteStatement.executeUpdate();
         if (deleteCount <= 0)
           {
           // The row was not found in the database.  This is only logged and
           // the data object is still marked as gone.
           log.error("dataObject delete failed: count = " + deleteCount);
         }
         // A delete always ends with the object marked NULL, even when no row matched, so
         // committing it again throws.
         markAsNull();
         }
       else if (getDataStatus().equals(DataStatus.CHANGED))
         {
         if (mRowId != null && mRowId.equals(""))
            {
            mRowId = null;
            }
         if (mCreator != null && mCreator.equals(""))
            {
            mCreator = null;
            }
         if (mUpdatedBy != null && mUpdatedBy.equals(""))
            {
            mUpdatedBy = null;
            }
         if (mConstraintColumnRowId != null && mConstraintColumnRowId.equals(""))
            {
            mConstraintColumnRowId = null;
            }
         if (mParentColumnRowId != null && mParentColumnRowId.equals(""))
            {
            mParentColumnRowId = null;
            }
         // Clearing the creator drops CREATOR from the update, but getCreator() then returns null
         // after the commit until the object is reloaded.
         this.mCreator = null; // dont need to change it.
         this.mUpdatedBy = this.getModifyingUser();
         UpdateStatementBuilder updateSql = this.getBuilderFactory().createUpdateStatementBuilder();
         updateSql.setTableToUpdate(C_REPOS_KEY_CONSTRAINT_COL);
         StringBuffer whereClause = new StringBuffer("ROWID_KEY_CONSTRAINT = ?");
         updateSql.getWhereClause().setClause(whereClause.toString());
         // The SET list and the bindings below follow the same rule as the insert: one order and
         // one set of null tests. CREATE_DATE is never updated, and CREATOR drops out because it
         // was just set to null.
         if (mRowId != null)
           {
           updateSql.addColumn(ROWID_KEY_CONSTRAINT);
         }
         if (mColumnSequence != null)
           {
           updateSql.addColumn(SEQ);
         }
         if (mCreator != null)
           {
           updateSql.addColumn(CREATOR);
         }
         if (mLastUpdateDate != null)
           {
           updateSql.addColumn(LAST_UPDATE_DATE);
         }
         if (mUpdatedBy != null)
           {
           updateSql.addColumn(UPDATED_BY);
         }
         if (mConstraintColumnRowId != null)
           {
           updateSql.addColumn(ROWID_COLUMN);
         }
         if (mParentColumnRowId != null)
           {
           updateSql.addColumn(ROWID_PARENT_COLUMN);
         }
         PreparedStatement updateStatement = updateSql.getPreparedStatement(connection);
         query = updateSql.getPreparedStatementQuery();
         st = updateStatement;
         int statementNumber = 1;
         logObjectValues();
         if (mRowId != null)
           {
           updateStatement.setString(statementNumber++, mRowId);
         }
         if (mColumnSequence != null)
           {
           updateStatement.setInt(statementNumber++, mColumnSequence.intValue());
         }
         if (mCreator != null)
           {
           updateStatement.setString(statementNumber++, mCreator);
         }
         if (mLastUpdateDate != null)
           {
           updateStatement.setTimestamp(statementNumber++, mLastUpdateDate);
         }
         if (mUpdatedBy != null)
           {
           updateStatement.setString(statementNumber++, mUpdatedBy);
         }
         if (mConstraintColumnRowId != null)
           {
           updateStatement.setString(statementNumber++, mConstraintColumnRowId);
         }
         if (mParentColumnRowId != null)
           {
           updateStatement.setString(statementNumber++, mParentColumnRowId);
         }
         // The key for the WHERE clause is bound after every SET value, so its index is one past
         // the last column added. Example: with row id, sequence, update date and updater set,
         // parameters 1 to 4 fill the SET list and 5 takes the key. It binds getPrimaryKey(), not
         // mRowId. A row id changed through setRowId alone therefore rewrites the key column of
         // the row found under the old key.
         updateStatement.setString(statementNumber++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
         // Execute SQL
         int updateCount = updateStatement.executeUpdate();
         if (updateCount <= 0)
           {
           throw new DataAccessException("dataObject update failed: count = " +
                                         updateCount, log);
           }
         markAsExisting();
         }
       }
       catch (SQLException sql)
         {
         // Every SQLException is wrapped with the message code and the query text. The query text
         // is still null if building the prepared statement failed.
         throw new DataAccessException("SIP-05001",
                                       null,
                                       query,
                                       sql);
        }
       finally
       {  // Clean up the query resources as soon as possible.
         try
           {
           if (st != null)
             {
             st.close();
            }
         }
         catch (SQLException se)
           {
           // A failure to close is only logged, so it never replaces an exception already leaving
           // the try block.
           log.warn("Failure when trying to close statement during commit",
                    se);
          }
      }
    }
  }

  /**
  * This populates this data object with values from a result set.
  */
  public void populate(ResultSet result)
    throws SQLException, DataAccessException
    {
    Object testObject1 = null;

    // Only the row id is trimmed; the other strings are kept exactly as read.
    mRowId = result.getString(ROWID_KEY_CONSTRAINT).trim();
    if (result.wasNull())
      {
      mRowId = null;
      }
    mColumnSequence = new Integer(result.getInt(SEQ));
    // Must test for null, as the getInt will return 0 if it is null!
    if (result.wasNull())
      {
      mColumnSequence = null;
      }
    testObject1 = result.getTimestamp(CREATE_DATE);
    if (result.wasNull())
      {
      mCreateDate = null;
      }
    else
      {
      mCreateDate = (Timestamp)testObject1;
      }
    mCreator = result.getString(CREATOR);
    if (result.wasNull())
      {
      mCreator = null;
      }
    testObject1 = result.getTimestamp(LAST_UPDATE_DATE);
    if (result.wasNull())
      {
      mLastUpdateDate = null;
      }
    else
      {
      mLastUpdateDate = (Timestamp)testObject1;
      }
    mUpdatedBy = result.getString(UPDATED_BY);
    if (result.wasNull())
      {
      mUpdatedBy = null;
      }
    mConstraintColumnRowId = result.getString(ROWID_COLUMN);
    if (result.wasNull())
      {
      mConstraintColumnRowId = null;
      }
    mParentColumnRowId = result.getString(ROWID_PARENT_COLUMN);
    if (result.wasNull())
      {
      mParentColumnRowId = null;
      }
    // Empty strings read from the database are treated as NULL, so "" and NULL load the same way.
    if (mRowId != null && mRowId.equals(""))
      {
      mRowId = null;
      }
    if (mCreator != null && mCreator.equals(""))
      {
      mCreator = null;
      }
    if (mUpdatedBy != null && mUpdatedBy.equals(""))
      {
      mUpdatedBy = null;
      }
    if (mConstraintColumnRowId != null && mConstraintColumnRowId.equals(""))
      {
      mConstraintColumnRowId = null;
      }
    if (mParentColumnRowId != null && mParentColumnRowId.equals(""))
      {
      mParentColumnRowId = null;
      }

    // Load the primary key
    setPrimaryKey(mRowId.toString());

    // Mark the data object as existing, its data has come from the database.
    markAsExisting();
    clearOldStatus();
    }

  private byte[] byteArray(Blob blob)
    throws SQLException
    {
    if (blob == null)
      {
      return null;
      }
    else
      {
      // JDBC Blob positions start at 1, and a null blob gives null.
      return blob.getBytes(1, (int)blob.length());
    }
  }

  /**
   * This overrides the DataAccessObject method and additionally sets the
   * primary key that is part of this data object that is used to identify
   * it uniquely.
   */
  public void setPrimaryKey(String id)
    {
    super.setPrimaryKey(id);

    // This keeps mRowId in step with the superclass key; setRowId, by contrast, changes only
    // mRowId.
    mRowId = id;
    }

  /**
   * This is called to output the data in this data object to an external
   * serialized file.
   */
  public void writeExternal(ObjectOutput stream)
    throws IOException
    {
    // The superclass state goes first, and readExternal reads it first as well.
    super.writeExternal(stream);

    stream.writeObject(mRowId);
    // A flag byte comes before the sequence so that null can be told from zero. A sequence of 5
    // writes byte 1 then int 5; null writes only byte 0.
    if (mColumnSequence == null)
      {
      stream.writeByte(0);
      }
    else
      {
      stream.writeByte(1);
    stream.writeInt(mColumnSequence.intValue());
      }
    stream.writeObject(mCreateDate);
    stream.writeObject(mCreator);
    stream.writeObject(mLastUpdateDate);
    stream.writeObject(mUpdatedBy);
    stream.writeObject(mConstraintColumnRowId);
    stream.writeObject(mParentColumnRowId);
    }

  /**
   * This is called to read the serialized file and load all the data
   * values back into this data object.
   */
  public void readExternal(ObjectInput stream)
    throws IOException,
           ClassNotFoundException
    {
    super.readExternal(stream);

    mRowId = (String)stream.readObject();
    byte temp = stream.readByte();
    // These reads must mirror writeExternal field for field, after the superclass state, or every
    // later field is misread.
    mColumnSequence = (temp==1) ? new Integer(stream.readInt()) : null;
    mCreateDate = (java.sql.Timestamp)stream.readObject();
    mCreator = (String)stream.readObject();
    mLastUpdateDate = (java.sql.Timestamp)stream.readObject();
    mUpdatedBy = (String)stream.readObject();
    mConstraintColumnRowId = (String)stream.readObject();
    mParentColumnRowId = (String)stream.readObject();
    }


  /**
   * Fetch the value of the data portion of this data object.
   */
  public String getRowId()
    {
    return mRowId;
    }

  /**
   * Sets the value of the data portion of this data object.  An intelligent
   * design has been implemented whereby the data status is only marked
   * as changed when the data has actually changed.
   */
  public void setRowId(String value)
    {
    // The object is marked changed only for a real change: the identity test covers two nulls, and
    // equals covers equal strings. Example: "A" over "A" or null over null leaves the status
    // alone, while null over "A" marks it changed.
    if ((value!=mRowId) && !((value!=null) && value.equals(mRowId)))
      {
      mRowId = value;
      markAsChanged();
      }
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public Integer getColumnSequence()
    {
    return mColumnSequence;
    }

  /**
   * Sets the value of the data portion of this data object.  An intelligent
   * design has been implemented whereby the data status is only marked
   * as changed when the data has actually changed.
   */
  public void setColumnSequence(Integer value)
    {
    // This uses the same change test as setRowId. Integers compare by value, so setting 5 over 5
    // changes nothing.
    if ((value!=mColumnSequence) && !((value!=null) && value.equals(mColumnSequence)))
      {
      mColumnSequence = value;
      markAsChanged();
      }
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public Timestamp getCreateDate()
    {
    return mCreateDate;
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public String getCreator()
    {
    return mCreator;
    }

  /**
   * Sets the value of the data portion of this data object.  An intelligent
   * design has been implemented whereby the data status is only marked
   * as changed when the data has actually changed.
   */
  public void setCreator(String value)
    {
    if ((value!=mCreator) && !((value!=null) && value.equals(mCreator)))
      {
      mCreator = value;
      markAsChanged();
      }
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public Timestamp getLastUpdateDate()
    {
    return mLastUpdateDate;
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public String getUpdatedBy()
    {
    return mUpdatedBy;
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public String getConstraintColumnRowId()
    {
    return mConstraintColumnRowId;
    }

  /**
   * Sets the value of the data portion of this data object.  An intelligent
   * design has been implemented whereby the data status is only marked
   * as changed when the data has actually changed.
   */
  public void setConstraintColumnRowId(String value)
    {
    if ((value!=mConstraintColumnRowId) && !((value!=null) && value.equals(mConstraintColumnRowId)))
      {
      mConstraintColumnRowId = value;
      markAsChanged();
      }
    }

  /**
   * Fetch the value of the data portion of this data object.
   */
  public String getParentColumnRowId()
    {
    return mParentColumnRowId;
    }

  /**
   * Sets the value of the data portion of this data object.  An intelligent
   * design has been implemented whereby the data status is only marked
   * as changed when the data has actually changed.
   */
  public void setParentColumnRowId(String value)
    {
    if ((value!=mParentColumnRowId) && !((value!=null) && value.equals(mParentColumnRowId)))
      {
      mParentColumnRowId = value;
      markAsChanged();
      }
    }


  /**
   * Sends the current runtime values to the log for output.
   */
  private void logObjectValues()
    {
    // The message is built only when debug logging is on, and it leaves out CREATE_DATE.
    if (log.isDebugEnabled())
      {
        // dump all the key information
       StringBuffer tmp = new StringBuffer();
       tmp.append(C_REPOS_KEY_CONSTRAINT_COL);
       tmp.append("[ ");
       tmp.append(ROWID_KEY_CONSTRAINT);
       tmp.append("=" );
       if (mRowId==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mRowId.toString());
       }
       tmp.append(' ');
       tmp.append(SEQ);
       tmp.append("=" );
       if (mColumnSequence==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mColumnSequence.toString());
       }
       tmp.append(' ');
       tmp.append(CREATOR);
       tmp.append("=" );
       if (mCreator==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mCreator.toString());
       }
       tmp.append(' ');
       tmp.append(LAST_UPDATE_DATE);
       tmp.append("=" );
       if (mLastUpdateDate==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mLastUpdateDate.toString());
       }
       tmp.append(' ');
       tmp.append(UPDATED_BY);
       tmp.append("=" );
       if (mUpdatedBy==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mUpdatedBy.toString());
       }
       tmp.append(' ');
       tmp.append(ROWID_COLUMN);
       tmp.append("=" );
       if (mConstraintColumnRowId==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mConstraintColumnRowId.toString());
       }
       tmp.append(' ');
       tmp.append(ROWID_PARENT_COLUMN);
       tmp.append("=" );
       if (mParentColumnRowId==null)
         {
         tmp.append("null");
        }
       else
         {
         tmp.append(mParentColumnRowId.toString());
       }
       tmp.append(' ');
       tmp.append("]");
       log.debug(tmp.toString());
      }
    }
  }
