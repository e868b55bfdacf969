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
* <p>This class represents  
* C_REPOS_VALID_RULE table as a Data Access Object (dao).
*/
public class ReposValidationRule2DataAccessObject
  extends DataAccessObject
  implements Externalizable,
             DataAccessObjectForDatabase,
             ConvertableDataObject,
             Cloneable,
             ReposValidationRule2DataObject
{
  private static Logger log = 
    Logger.getLogger(ReposValidationRule2DataAccessObject.class);

  /**
   * The primary key of this dao (ROWID_VALID_RULE).
   */
  private String mRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private Integer mValidRuleTypeRowId = null;
  private String mBaseObjectId = null;
  private String mSqlWhereClause = null;
  private Integer mExecutionSequence = null;
  private String mName = null;

  public static final String ROWID_VALID_RULE = "ROWID_VALID_RULE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_VALID_RULE_TYPE = "ROWID_VALID_RULE_TYPE";
  public static final String ROWID_TABLE = "ROWID_TABLE";
  public static final String SQL_WHERE_CLAUSE = "SQL_WHERE_CLAUSE";
  public static final String EXECUTION_SEQ = "EXECUTION_SEQ";
  public static final String VALID_RULE_DESC = "VALID_RULE_DESC";
  public static final String C_REPOS_VALID_RULE = "C_REPOS_VALID_RULE";

  /** 
   * Constructor which takes in a data object type.
   * @param type                  type of this data object
   */
  public ReposValidationRule2DataAccessObject(DataObjectType type)
  {
    super(type);
    mRowId = null;
    mCreateDate = null;
    // A new object defaults its creator to "CMX". An insert replaces it with the modifying user,
    // and forceExisting clears it.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mValidRuleTypeRowId = null;
    mBaseObjectId = null;
    mSqlWhereClause = null;
    mExecutionSequence = null;
    mName = null;
  }

  /** 
   * Constructor which takes in a data object type and a primary key.
   * @param type                  type of this data object
   * @param primaryKey            primary key of this dao
   */
  public ReposValidationRule2DataAccessObject(DataObjectType type,
                                       String primaryKey)
  {
    this(type);
    setPrimaryKey(primaryKey);
  }

  /** 
   * Constructor.
   */
  public ReposValidationRule2DataAccessObject()
  {
    this(DataObjectType.VALIDATION_RULE2);
  }
  
  /** 
   * Constructor which takes in the unique identity string.
   * @param uniqueIdentity        primary key of this dao
   */
  public ReposValidationRule2DataAccessObject(String uniqueIdentity)
  {
    this(DataObjectType.VALIDATION_RULE2, uniqueIdentity);
  }

  /**
   * Equals is required to be implemented, because without it,
   * it would be difficult to look up a datum inside a collection
   * of data using the same database key value.
   * 
   * @param object               second object
   * @return                     true if they are equal, false if not
   */
  public boolean equals(Object object)
  {
    // Two daos that both have a key are equal when their keys are equal. If either has no key, an
    // object equals only itself.
    if (object instanceof ReposValidationRule2DataAccessObject)
    {
      ReposValidationRule2DataAccessObject eeObject =
        (ReposValidationRule2DataAccessObject) object;
  
      if (eeObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
        return eeObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      else
        return eeObject == this;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Sets unset class members to their initial values.
   */
  public void setToInitialValues()
  {
    if (mRowId == null) {
      mRowId = null;
    } /* endif */

    if (mCreateDate == null) {
      mCreateDate = null;
    } /* endif */

    if (mCreator == null) {
      mCreator = null;
    } /* endif */

    if (mLastUpdateDate == null) {
      mLastUpdateDate = null;
    } /* endif */

    if (mUpdatedBy == null) {
      mUpdatedBy = null;
    } /* endif */

    // Of all the fields, only the two Integer ones get a non-null default here: 0.
    if (mValidRuleTypeRowId == null) {
      mValidRuleTypeRowId = new Integer(0);
    } /* endif */

    if (mBaseObjectId == null) {
      mBaseObjectId = null;
    } /* endif */

    if (mSqlWhereClause == null) {
      mSqlWhereClause = null;
    } /* endif */

    if (mExecutionSequence == null) {
      mExecutionSequence = new Integer(0);
    } /* endif */

    if (mName == null) {
      mName = null;
    } /* endif */
  }

  /** 
   * This method forces a data access object into existing status.
   */
  public void forceExisting()
  {
    super.forceExisting();

    // Existing objects do not carry a creator.
    mCreator = null;
  }  

  /** 
   * This method returns the primary key.
   * @return                      the full primary key
   */
  public String getFullPrimaryKey()
  {
    // The table has a single-column key, so the full key is the same as the primary key.
    return getPrimaryKey();
  }

  /**
   * This method is part of the ConvertableDataObject implementation;
   * it does not create any XML.
   *
   * @param targetDocument        the target document.
   * @return                      always null.
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }
  
  
  /**
   * This method sets the dao data (including status) from the passed
   * Xml element.
   *
   * @param xmlElement            xml element to load in data
   */
  public void fromXml(Element xmlElement)
  {
    // getAttribute returns an empty string for a missing attribute, so both absent and empty
    // values count as unset here.
    String columnData = xmlElement.getAttribute("ROWID_VALID_RULE");
    if (columnData.length() > 0) 
      mRowId = columnData;
    else 
      mRowId = null;

    columnData = xmlElement.getAttribute("CREATE_DATE");
    if (columnData.length() > 0) 
      mCreateDate = null;
    else 
      mCreateDate = null;

    columnData = xmlElement.getAttribute("CREATOR");
    // A missing CREATOR falls back to "CMX", as in the type constructor.
    if (columnData.length() > 0) 
      mCreator = columnData;
    else 
      mCreator = "CMX";

    columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
    if (columnData.length() > 0) 
      mLastUpdateDate = null;
    else 
      mLastUpdateDate = null;

    columnData = xmlElement.getAttribute("UPDATED_BY");
    if (columnData.length() > 0) 
      mUpdatedBy = columnData;
    else 
      mUpdatedBy = null;

    columnData = xmlElement.getAttribute("ROWID_VALID_RULE_TYPE");
    if (columnData.length() > 0) 
      mValidRuleTypeRowId = null;
    else 
      mValidRuleTypeRowId = null;

    columnData = xmlElement.getAttribute("ROWID_TABLE");
    if (columnData.length() > 0) 
      mBaseObjectId = columnData;
    else 
      mBaseObjectId = null;

    columnData = xmlElement.getAttribute("SQL_WHERE_CLAUSE");
    if (columnData.length() > 0) 
      mSqlWhereClause = columnData;
    else 
      mSqlWhereClause = null;

    columnData = xmlElement.getAttribute("EXECUTION_SEQ");
    if (columnData.length() > 0) 
      mExecutionSequence = null;
    else 
      mExecutionSequence = null;

    columnData = xmlElement.getAttribute("VALID_RULE_DESC");
    if (columnData.length() > 0) 
      mName = columnData;
    else 
      mName = null;

    // The ROWID_VALID_RULE attribute must be present and non-empty, because mRowId is dereferenced
    // here. The loaded object counts as existing, so committing it writes nothing until a setter
    // changes it.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();  
  }

  
  /**
   * This method commits the dao object
   *
   * @param connectionData          the connection data
   * @param connection              the connection on which to do the commit.
   * @exception SQLException        if there's a database-level problem.
   * @exception DataAccessException if there's a problem other than
   *                                database-level problem (eg, invalid
   *                                configuration file is used).
   */
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " + this.getDataStatus() +
              ") on " + this.getDataAccessObjectDescription());
    // Short-outs if it's identical.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    // Panics if there's nothing to commit
    else if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  " +
                                    "It cannot be commited: " +
                                    this.getDataAccessObjectDescription(), 
                                    log);
    }

    // A new data object without a primary key gets a generated one.
    if ((getDataStatus().equals(DataStatus.NEW)) && ((this.mRowId == null) || ((this.keyType == 1) && (this.mRowId.toString().equals(""))))) {
      setPrimaryKey(generateNewRowId(connectionData, connection));
    }

    // The statement we need to seperately close.  It outlives the try/catch
    // block if we need to throw an exception.
    Statement theStatement = null;
    String query = null;

    try {

      // Sets the last update date.
      mLastUpdateDate = new Timestamp(new Date().getTime());

      // Creates the "INSERT" statement version.
      if (getDataStatus().equals(DataStatus.NEW)) {
        // The creator given at construction ("CMX") or read from XML is replaced by the modifying
        // user on every insert.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();

        InsertStatementBuilder theInsertStatement = getBuilderFactory().createInsertStatementBuilder();
        
        // Sets the table to insert into.
        theInsertStatement.setTableToInsertInto(ReposValidationRule2DataAccessObject.C_REPOS_VALID_RULE);
        
        // Chops off empty strings.
        if (mRowId != null && mRowId.equals("")) {
          mRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mBaseObjectId != null && mBaseObjectId.equals("")) {
          mBaseObjectId = null;
        }
        if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
          mSqlWhereClause = null;
        }
        if (mName != null && mName.equals("")) {
          mName = null;
        }

        // Sets the columns to insert.
        if (mRowId != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE);
        } /* endif */
        if (mCreator != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.CREATOR);
        } /* endif */
        if (mLastUpdateDate != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.LAST_UPDATE_DATE);
        } /* endif */
        if (mUpdatedBy != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.UPDATED_BY);
        } /* endif */
        if (mValidRuleTypeRowId != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE_TYPE);
        } /* endif */
        if (mBaseObjectId != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.ROWID_TABLE);
        } /* endif */
        if (mSqlWhereClause != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.SQL_WHERE_CLAUSE);
        } /* endif */
        if (mExecutionSequence != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.EXECUTION_SEQ);
        } /* endif */
        if (mName != null) {
          theInsertStatement.addToColumnList(ReposValidationRule2DataAccessObject.VALID_RULE_DESC);
        }
        
        PreparedStatement theCreatePrep = 
            theInsertStatement.getPreparedStatement(connection);
        query = theInsertStatement.getPreparedStatementQuery();
        
        theStatement = theCreatePrep;
        
        // The position of the field currently being set.
        int currentField = 1;

        if (log.isDebugEnabled()) {
          this.logObjectValues();
        }

        // Binds the values of the listed columns to the
        // prepared statement. 
        if (mRowId != null) {
          // Parameters are bound in the same order, and under the same null checks, as the column
          // list above. Adding, removing or reordering a column in one list without the other
          // shifts every later index. For example, with mCreator null the timestamp goes to index
          // 2, not 3.
          theCreatePrep.setString(currentField++, 
            mRowId);
        } /* endif */
        if (mCreator != null) {
          theCreatePrep.setString(currentField++, 
            mCreator);
        } /* endif */
        if (mLastUpdateDate != null) {
          theCreatePrep.setTimestamp(currentField++, 
            mLastUpdateDate);
        } /* endif */
        if (mUpdatedBy != null) {
          theCreatePrep.setString(currentField++, 
            mUpdatedBy);
        } /* endif */
        if (mValidRuleTypeRowId != null) {
          theCreatePrep.setInt(currentField++, 
            mValidRuleTypeRowId);
        } /* endif */
        if (mBaseObjectId != null) {
          theCreatePrep.setString(currentField++, 
            mBaseObjectId);
        } /* endif */
        if (mSqlWhereClause != null) {
          theCreatePrep.setString(currentField++, 
            mSqlWhereClause);
        } /* endif */
        if (mExecutionSequence != null) {
          theCreatePrep.setInt(currentField++, 
            mExecutionSequence);
        } /* endif */
        if (mName != null) {
          theCreatePrep.setString(currentField++, 
            mName);
        }
 
        int insertCount = theCreatePrep.executeUpdate();

        if (insertCount <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " + 
                                        insertCount, log);
        }  

        // The dao's key is set from mRowId, which may have been generated above, before the object
        // is marked existing. A later commit then returns without writing.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      }
     
      // Creates the delete statement.
      else if (getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder theDeleteStatement = getBuilderFactory().createDeleteStatementBuilder();

        // Sets the table to delete from.
        theDeleteStatement.setTableToDeleteFrom(ReposValidationRule2DataAccessObject.C_REPOS_VALID_RULE);

        StringBuffer whereClause = new StringBuffer();

        // The PK, which is a String
        whereClause.append(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE).append(" = ?");

        // Sets what's needed to delete the appropriate one.
        theDeleteStatement.getWhereClause().setClause(whereClause.toString());

        // Creates the prepared statement for the delete and sets
        PreparedStatement theDeletePrep = 
          theDeleteStatement.getPreparedStatement(connection);
        query = theDeleteStatement.getPreparedStatementQuery();

        theStatement = theDeletePrep; 

        int currentField = 1;

        if (log.isDebugEnabled()) {
          this.logObjectValues();
        }

        // The key is passed through padString with width 14 before binding. The update WHERE
        // clause does the same.
        theDeletePrep.setString(currentField++, padString(mRowId, StringUtil.ROWID_LENGTH));
      
        // We get count.
        int insertCount = theDeletePrep.executeUpdate();

        // Logs the error condition
        if (insertCount <= 0) {
          log.error("dataObject delete failed: count = " + insertCount);
        }

        // After a delete the object is in NULL status, so committing it again throws.
        this.markAsNull();
      }

      // Creates the update statement.
      else if (getDataStatus().equals(DataStatus.CHANGED)) {
        // Chops off empty strings.
        if (mRowId != null && mRowId.equals("")) {
          mRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mBaseObjectId != null && mBaseObjectId.equals("")) {
          mBaseObjectId = null;
        }
        if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
          mSqlWhereClause = null;
        }
        if (mName != null && mName.equals("")) {
          mName = null;
        }

        // We null out the creator, because this field may not be
        // changed.  It may only be filled when there is a new object.
        mCreator = null;
        mUpdatedBy = getModifyingUser();

             UpdateStatementBuilder theUpdateStatement = getBuilderFactory().createUpdateStatementBuilder();

        // Sets the table to update.
        theUpdateStatement.setTableToUpdate(ReposValidationRule2DataAccessObject.C_REPOS_VALID_RULE);

        StringBuffer whereClause = new StringBuffer();

        whereClause.append(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE).append(" = ?");

        theUpdateStatement.getWhereClause().setClause(whereClause.toString());

        // Determines which columns we're going to use.
          if (mRowId != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE);
          } /* endif */
          if (mCreator != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.CREATOR);
          } /* endif */
          if (mLastUpdateDate != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.LAST_UPDATE_DATE);
          } /* endif */
          if (mUpdatedBy != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.UPDATED_BY);
          } /* endif */
          if (mValidRuleTypeRowId != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE_TYPE);
          } /* endif */
          if (mBaseObjectId != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.ROWID_TABLE);
          } /* endif */
          if (mSqlWhereClause != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.SQL_WHERE_CLAUSE);
          } /* endif */
          if (mExecutionSequence != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.EXECUTION_SEQ);
          } /* endif */
          if (mName != null) {
            theUpdateStatement.addColumn(ReposValidationRule2DataAccessObject.VALID_RULE_DESC);
          }

        PreparedStatement theUpdatePrep = 
            theUpdateStatement.getPreparedStatement(connection);
        query = theUpdateStatement.getPreparedStatementQuery();
        
        theStatement = theUpdatePrep;

        int currentField = 1;

        if (log.isDebugEnabled()) {
          this.logObjectValues();
        }
        
          // The SET values are bound in the order of the addColumn calls above, and the WHERE key
          // goes after all of them. With every field set, the ten SET values take indexes 1 to 10
          // and the key takes 11.
          if (mRowId != null) {
            theUpdatePrep.setString(currentField++, 
              mRowId);
          } /* endif */
          if (mCreator != null) {
            theUpdatePrep.setString(currentField++, 
              mCreator);
          } /* endif */
          if (mLastUpdateDate != null) {
            theUpdatePrep.setTimestamp(currentField++, 
              mLastUpdateDate);
          } /* endif */
          if (mUpdatedBy != null) {
            theUpdatePrep.setString(currentField++, 
              mUpdatedBy);
          } /* endif */
          if (mValidRuleTypeRowId != null) {
            theUpdatePrep.setInt(currentField++, 
              mValidRuleTypeRowId);
          } /* endif */
          if (mBaseObjectId != null) {
            theUpdatePrep.setString(currentField++, 
              mBaseObjectId);
          } /* endif */
          if (mSqlWhereClause != null) {
            theUpdatePrep.setString(currentField++, 
              mSqlWhereClause);
          } /* endif */
          if (mExecutionSequence != null) {
            theUpdatePrep.setInt(currentField++, 
              mExecutionSequence);
          } /* endif */
          if (mName != null) {
            theUpdatePrep.setString(currentField++, 
              mName);
          }

        // Puts this in the "WHERE" clause; the PK, which is a String
        theUpdatePrep.setString(currentField++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

        // We get count.
        int insertCount = theUpdatePrep.executeUpdate();

        if (insertCount <= 0) {
          throw new DataAccessException("dataObject update failed: count = " + 
                                        insertCount, log);
        }

        markAsExisting();
      }
    }
    catch (SQLException sqle) {
      // The query text is null if the failure came before a statement builder produced it.
      throw new DataAccessException("SIP-05001", null, query, sqle);
    }
    finally {
      // We finish the stuff off, regardless of what happens.
      // Closes the prepared statement.
      try {
        // The statement is closed on every path. A failure to close is only logged, so it never
        // hides the exception that is already propagating.
        if (theStatement != null) {
          theStatement.close();
        }
      }
      catch (SQLException sqle) {
        log.warn("Failure when trying to close statement during commit",
                 sqle);
      }
    }
  }
  
  /** 
   * This method fills a data access object, based on the 
   * values found within a result set, looked up by column name.
   * @param data                    the result set from which to 
   *                                populate the DAO.
   * @exception SQLException        if there's a database-level problem.
   * @exception DataAccessException if there's a problem other than
   *                                database-level problem (eg, invalid
   *                                configuration file is used).
   */
  public void populate(ResultSet data)
    throws SQLException,
           DataAccessException
  {
    // ROWID_VALID_RULE must be non-null in the row. getString returns null for an SQL NULL, and
    // trim is called on it before wasNull is checked.
    mRowId = data.getString("ROWID_VALID_RULE").trim();
    if (data.wasNull()) 
      mRowId = null;

    mCreateDate = data.getTimestamp("CREATE_DATE");
    if (data.wasNull()) 
      mCreateDate = null;

    mCreator = data.getString("CREATOR");
    if (data.wasNull()) 
      mCreator = null;

    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
    if (data.wasNull()) 
      mLastUpdateDate = null;

    mUpdatedBy = data.getString("UPDATED_BY");
    if (data.wasNull()) 
      mUpdatedBy = null;

    // getInt returns 0 for an SQL NULL, so only wasNull tells a stored 0 from a missing value.
    // wasNull refers to the column read last, so it must be checked right after each get.
    mValidRuleTypeRowId = new Integer(data.getInt("ROWID_VALID_RULE_TYPE"));
    if (data.wasNull()) 
      mValidRuleTypeRowId = null;

    mBaseObjectId = data.getString("ROWID_TABLE");
    if (data.wasNull()) 
      mBaseObjectId = null;

    mSqlWhereClause = data.getString("SQL_WHERE_CLAUSE");
    if (data.wasNull()) 
      mSqlWhereClause = null;

    mExecutionSequence = new Integer(data.getInt("EXECUTION_SEQ"));
    if (data.wasNull()) 
      mExecutionSequence = null;

    mName = data.getString("VALID_RULE_DESC");
    if (data.wasNull()) 
      mName = null;
  
    // Chops off empty strings.
    if (mRowId != null && mRowId.equals("")) {
      mRowId = null;
    }
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if (mBaseObjectId != null && mBaseObjectId.equals("")) {
      mBaseObjectId = null;
    }
    if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
      mSqlWhereClause = null;
    }
    if (mName != null && mName.equals("")) {
      mName = null;
    }

    // ROWID_VALID_RULE
    this.setPrimaryKey(mRowId.toString());

    // clearOldStatus runs after markAsExisting, so a freshly loaded row carries no prior status.
    markAsExisting();
    this.clearOldStatus();
  }

  /**
   * Extracts a byte[] from the blob 
   * @param blob blob value
   * @return     the blob's bytes, or null if the blob is null
   */
  private byte[] byteArray(Blob blob)
    throws SQLException
  {
    if (blob == null)
      return null;
    
    // Blob offsets start at 1. The length is cast to int, so this assumes the blob fits in an
    // int-sized array.
    return blob.getBytes(1L, (int) blob.length());
  }

  /**
   * @param primaryKey            the primary key
   */
  public void setPrimaryKey(String primaryKey) {
    // This keeps the base-class key and mRowId in step. Commit relies on both when building the
    // WHERE clause and resyncing after an insert.
    super.setPrimaryKey(primaryKey);

    mRowId = primaryKey;
  }

  /**
   * This method flattens the class object onto an object stream. It reads
   * the instance fields and prepares them for a serialization.
   */
  public void writeExternal(ObjectOutput out) throws IOException 
  {
    // serialize superclass DataAccessObject
    super.writeExternal(out);
    
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    // A nullable Integer is written as a presence byte followed by the int when present. A null is
    // the single byte 0; the value 7 is byte 1 followed by the four bytes of 7. readExternal must
    // read the fields in exactly this order.
    if (mValidRuleTypeRowId == null) {
      out.writeByte(0);
    }
    else {
      out.writeByte(1);
      out.writeInt(mValidRuleTypeRowId.intValue());
    }
    out.writeObject(mBaseObjectId);
    out.writeObject(mSqlWhereClause);
    if (mExecutionSequence == null) {
      out.writeByte(0);
    }
    else {
      out.writeByte(1);
      out.writeInt(mExecutionSequence.intValue());
    }
    out.writeObject(mName);
  }
  
  /**
   * This method initializes this object's instance fields, from an ojbect
   * input stream.
   */
  public void readExternal(ObjectInput in) 
    throws IOException, ClassNotFoundException
  {
    byte isNotNull;

    // unserialize superclass DataAccessObject
    super.readExternal(in);
    
    mRowId = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    // The fields are read in the order writeExternal wrote them. Only the byte value 1 is taken to
    // mean an int follows.
    isNotNull = in.readByte();
    mValidRuleTypeRowId = (isNotNull == 1)? new Integer(in.readInt()): null;
    mBaseObjectId = (String) in.readObject();
    mSqlWhereClause = (String) in.readObject();
    isNotNull = in.readByte();
    mExecutionSequence = (isNotNull == 1)? new Integer(in.readInt()): null;
    mName = (String) in.readObject();
  }

  /**
   * ROWID_VALID_RULE
   * @return ROWID_VALID_RULE
   */
  public String getRowId()
  {
    return mRowId;
  }

  /**
   * mRowId
   * @param value       String
   */
  public void setRowId(String value)
  {
    // A setter marks the object changed only when the value actually differs. For example, null
    // over null or "a" over "a" leaves the status as it is.
    if (value == mRowId || (value != null && value.equals(mRowId)))
      return;

    mRowId = value;
    markAsChanged();
  }

  /**
   * CREATE_DATE
   * @return CREATE_DATE
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }

  /**
   * CREATOR
   * @return CREATOR
   */
  public String getCreator()
  {
    return mCreator;
  }

  /**
   * mCreator
   * @param value       String
   */
  public void setCreator(String value)
  {
    if (value == mCreator || (value != null && value.equals(mCreator)))
      return;

    mCreator = value;
    markAsChanged();
  }

  /**
   * LAST_UPDATE_DATE
   * @return LAST_UPDATE_DATE
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }

  /**
   * UPDATED_BY
   * @return UPDATED_BY
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }

  /**
   * ROWID_VALID_RULE_TYPE
   * @return ROWID_VALID_RULE_TYPE
   */
  public Integer getValidRuleTypeRowId()
  {
    return mValidRuleTypeRowId;
  }

  /**
   * mValidRuleTypeRowId
   * @param value       Integer
   */
  public void setValidRuleTypeRowId(Integer value)
  {
    if (value == mValidRuleTypeRowId || (value != null && value.equals(mValidRuleTypeRowId)))
      return;

    mValidRuleTypeRowId = value;
    markAsChanged();
  }

  /**
   * ROWID_TABLE
   * @return ROWID_TABLE
   */
  public String getBaseObjectId()
  {
    return mBaseObjectId;
  }

  /**
   * mBaseObjectId
   * @param value       String
   */
  public void setBaseObjectId(String value)
  {
    if (value == mBaseObjectId || (value != null && value.equals(mBaseObjectId)))
      return;

    mBaseObjectId = value;
    markAsChanged();
  }

  /**
   * SQL_WHERE_CLAUSE
   * @return SQL_WHERE_CLAUSE
   */
  public String getSqlWhereClause()
  {
    return mSqlWhereClause;
  }

  /**
   * mSqlWhereClause
   * @param value       String
   */
  public void setSqlWhereClause(String value)
  {
    if (value == mSqlWhereClause || (value != null && value.equals(mSqlWhereClause)))
      return;

    mSqlWhereClause = value;
    markAsChanged();
  }

  /**
   * EXECUTION_SEQ
   * @return EXECUTION_SEQ
   */
  public Integer getExecutionSequence()
  {
    return mExecutionSequence;
  }

  /**
   * mExecutionSequence
   * @param value       Integer
   */
  public void setExecutionSequence(Integer value)
  {
    if (value == mExecutionSequence || (value != null && value.equals(mExecutionSequence)))
      return;

    mExecutionSequence = value;
    markAsChanged();
  }

  /**
   * VALID_RULE_DESC
   * @return VALID_RULE_DESC
   */
  public String getName()
  {
    return mName;
  }

  /**
   * mName
   * @param value       String
   */
  public void setName(String value)
  {
    if (value == mName || (value != null && value.equals(mName)))
      return;

    mName = value;
    markAsChanged();
  }

  // Logs the column values of this object at debug level.
  private void logObjectValues() {
    // The same check is made by every caller, so building this string costs nothing when debug
    // logging is off.
    if (log.isDebugEnabled()) {
      StringBuffer returnValue = new StringBuffer();

      returnValue.append(ReposValidationRule2DataAccessObject.C_REPOS_VALID_RULE).append("[ ");

        returnValue.append(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE).append("=");
        if (mRowId == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mRowId.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.CREATOR).append("=");
        if (mCreator == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mCreator.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.LAST_UPDATE_DATE).append("=");
        if (mLastUpdateDate == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mLastUpdateDate.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.UPDATED_BY).append("=");
        if (mUpdatedBy == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mUpdatedBy.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.ROWID_VALID_RULE_TYPE).append("=");
        if (mValidRuleTypeRowId == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mValidRuleTypeRowId.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.ROWID_TABLE).append("=");
        if (mBaseObjectId == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mBaseObjectId.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.SQL_WHERE_CLAUSE).append("=");
        if (mSqlWhereClause == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mSqlWhereClause.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.EXECUTION_SEQ).append("=");
        if (mExecutionSequence == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mExecutionSequence.toString());
        }
        returnValue.append(' ');
        returnValue.append(ReposValidationRule2DataAccessObject.VALID_RULE_DESC).append("=");
        if (mName == null) {
          returnValue.append("null");
        } else {
          returnValue.append(mName.toString());
        }
        returnValue.append(' ');

      returnValue.append("]");
      log.debug(returnValue.toString());
    }
  }

}
