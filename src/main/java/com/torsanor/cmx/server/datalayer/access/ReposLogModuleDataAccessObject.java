/*
 * Holds one row of the C_REPOS_LOG_MODULE table in memory. It tracks whether that row is new,
 * changed, deleted, empty or unchanged through status calls inherited from DataAccessObject, and
 * commit writes that status back as an INSERT, UPDATE or DELETE. Rows are filled from a JDBC
 * ResultSet by populate, from a DOM element by fromXml, or from a stream by readExternal. The
 * primary key lives both in the superclass and in mRowidLogModule, and setPrimaryKey keeps the two
 * aligned. Inside commit, each column list and the parameter binding after it test the same fields
 * in the same order, so every parameter index matches its column.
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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposLogModuleDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable  , ReposLogModuleDataObject {	

  private static Logger log = Logger.getLogger(ReposLogModuleDataAccessObject.class );

  /**
   * Column values. A null field is left out of both the INSERT and the UPDATE column lists in
   * commit, so a null never overwrites a stored value on update.
   */
  private String mRowidLogModule = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mModuleName = null;
  private String mModuleType = null;
  private Integer mLogLevel = null;

  /**
   * Column names shared by the statement builders in commit and the by-name ResultSet lookups in
   * populate.
   */
  public static final String ROWID_LOG_MODULE = "ROWID_LOG_MODULE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String MODULE_NAME = "MODULE_NAME";
  public static final String MODULE_TYPE = "MODULE_TYPE";
  public static final String LOG_LEVEL = "LOG_LEVEL";
  public static final String C_REPOS_LOG_MODULE = "C_REPOS_LOG_MODULE";

  /**
   * Every field starts null except mCreator, which defaults to "CMX"; commit replaces it with
   * getModifyingUser() before an insert.
   */
  public ReposLogModuleDataAccessObject( DataObjectType dataObjectType) {
    super(dataObjectType);
    mRowidLogModule = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mModuleName = null;
    mModuleType = null;
    mLogLevel = null;
  }

  /**
   * Goes through setPrimaryKey, so the superclass key and mRowidLogModule both start with the
   * given rowid.
   */
  public ReposLogModuleDataAccessObject( DataObjectType dataObjectType, String rowidLogModule) {
    this(dataObjectType);
    this.setPrimaryKey(rowidLogModule);
  }

  /**
   * Both convenience constructors fix the object type to DataObjectType.LOG_MODULE.
   */
  public ReposLogModuleDataAccessObject() {
    this( DataObjectType.LOG_MODULE ) ;
  }

  public ReposLogModuleDataAccessObject( String rowidLogModule) {
    this( DataObjectType.LOG_MODULE, rowidLogModule ) ;
  }

  /**
   * Two objects are equal when both have non-null primary keys and those keys match. If either key
   * is null, only the same instance counts, so two unsaved objects with null keys differ even when
   * every field matches.
   */
  public boolean equals( Object dataObject) {
   if (dataObject instanceof ReposLogModuleDataAccessObject) {
      ReposLogModuleDataAccessObject converted = (ReposLogModuleDataAccessObject)dataObject ;

      if (
          (converted.getPrimaryKey() != null) &&
          (this.getPrimaryKey() != null) ) {
        return(converted.getFullPrimaryKey ().equals(this.getFullPrimaryKey())) ;

      } else {
        return(converted == this) ;
      }

    } else {
      return(false) ;
    }
  }

  /**
   * The only field this actually changes is a null log level, which becomes 0. Every other field
   * keeps its value, null or not.
   */
  public void setToInitialValues() {
    if (mRowidLogModule == null) {
      mRowidLogModule = null;
    }
    if (mCreateDate == null) {
      mCreateDate = null;
    }
    if (mCreator == null) {
      mCreator = null;
    }
    if (mLastUpdateDate == null) {
      mLastUpdateDate = null;
    }
    if (mUpdatedBy == null) {
      mUpdatedBy = null;
    }
    if (mModuleName == null) {
      mModuleName = null;
    }
    if (mModuleType == null) {
      mModuleType = null;
    }
    if (mLogLevel == null) {
      mLogLevel = new Integer(0);
    }
  }

  /**
   * After the superclass marks the object existing, mCreator is cleared as well.
   */
  public void forceExisting () {
   super.forceExisting() ;


    mCreator = null;
  }


  /**
   * The key is a single column, so the full key is just the rowid.
   */
  public String getFullPrimaryKey() {
    String primaryKey ;
    primaryKey = this.getPrimaryKey() ;
    return(primaryKey) ;
  }

  public Element toXml( Document root ) {
    return(null) ;
  }

  /**
   * DOM getAttribute returns "" for an absent attribute. For string fields, an empty value maps to
   * null, except CREATOR, which falls back to "CMX". The date and log-level attributes are read,
   * but both branches leave those fields null.
   */
  public void fromXml( Element root ) {


    String tempData =  root.getAttribute("ROWID_LOG_MODULE");
    if (tempData.length() > 0) {
      mRowidLogModule = tempData ;
    } else {
      mRowidLogModule = null;
    }
    tempData =  root.getAttribute("CREATE_DATE");
    if (tempData.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }
    tempData =  root.getAttribute("CREATOR");
    if (tempData.length() > 0) {
      mCreator = tempData ;
    } else {
      mCreator = "CMX";
    }
    tempData =  root.getAttribute("LAST_UPDATE_DATE");
    if (tempData.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    tempData =  root.getAttribute("UPDATED_BY");
    if (tempData.length() > 0) {
      mUpdatedBy = tempData ;
    } else {
      mUpdatedBy = null;
    }
    tempData =  root.getAttribute("MODULE_NAME");
    if (tempData.length() > 0) {
      mModuleName = tempData ;
    } else {
      mModuleName = null;
    }
    tempData =  root.getAttribute("MODULE_TYPE");
    if (tempData.length() > 0) {
      mModuleType = tempData ;
    } else {
      mModuleType = null;
    }
    tempData =  root.getAttribute("LOG_LEVEL");
    if (tempData.length() > 0) {
      mLogLevel = null;
    } else {
      mLogLevel = null;
    }
    // The field already holds the rowid, so only the superclass copy needs setting. Marking
    // existing afterwards makes an immediate commit issue no SQL.
    super.setPrimaryKey(mRowidLogModule) ;
    this.markAsExisting () ;
  }


  /**
   * Acts on the data status. EXISTING returns without touching the database and NULL throws. NEW
   * inserts and then marks existing, DELETED deletes and then marks null, and CHANGED updates and
   * then marks existing. A SQLException becomes a DataAccessException, and the statement is closed
   * in every case.
   */
  public void commit( ConnectionData connectionData, Connection connection)
      throws SQLException, DataAccessException{

    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());


    if (this.getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return ;

    }else if (this.getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(),log) ;

    } else {

      // A new row without a rowid gets a generated one before any SQL is built. An empty-string
      // rowid also counts as missing, but only when keyType is 1.
      if (getDataStatus().equals(DataStatus.NEW) &&
          ((mRowidLogModule == null) || ((keyType == 1) && (mRowidLogModule.toString().equals(""))))) {

        setPrimaryKey( this.generateNewRowId( connectionData, connection )) ;
      }

      // Now persist it to the target database
      //
      PreparedStatement statement = null ;
      // Declared outside the try so the catch block can attach the SQL text to the wrapped
      // exception.
      String query = null ;

      try {
        // Set before the branch, so inserts and updates both write the current time.
        mLastUpdateDate = new Timestamp( (new Date()).getTime() );


        if (getDataStatus().equals(DataStatus.NEW)) {
          // On insert, creator and updater both become the modifying user, replacing the "CMX"
          // default.
          mCreator = getModifyingUser();
          mUpdatedBy = getModifyingUser();
          // Create prepared statement
          //
          InsertStatementBuilder insert = getBuilderFactory().
              createInsertStatementBuilder();

          insert.setTableToInsertInto(C_REPOS_LOG_MODULE);

          // Empty strings become null here, which drops those columns from the insert and leaves
          // them to the database.
          if ((mRowidLogModule != null) && (mRowidLogModule.equals("")))
            mRowidLogModule = null;
          if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
          if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
          if ((mModuleName != null) && (mModuleName.equals("")))
            mModuleName = null;
          if ((mModuleType != null) && (mModuleType.equals("")))
            mModuleType = null;

          // CREATE_DATE is never listed, so the insert never supplies it.
          if (mRowidLogModule != null)
              insert.addToColumnList( ROWID_LOG_MODULE);
          if (mCreator != null)
              insert.addToColumnList( CREATOR);
          if (mLastUpdateDate != null)
              insert.addToColumnList( LAST_UPDATE_DATE);
          if (mUpdatedBy != null)
              insert.addToColumnList( UPDATED_BY);
          if (mModuleName != null)
              insert.addToColumnList( MODULE_NAME);
          if (mModuleType != null)
              insert.addToColumnList( MODULE_TYPE);
          if (mLogLevel != null)
              insert.addToColumnList( LOG_LEVEL);

          statement = insert.getPreparedStatement(connection);


          // Keep this call to find out the SQL used to build the prepared statement, should we need
          // to log any errors. DON'T DELETE!
          query = insert.getPreparedStatementQuery() ;

          // JDBC parameters start at 1, and the index advances only for non-null fields, mirroring
          // the column list above. Example: with module name and type null, the bindings are rowid
          // 1, creator 2, date 3, updater 4, and log level 5.
          int insertRepositoryId = 1 ;
          int count = 0 ;


          this.logObjectValues();

          if (mRowidLogModule != null) {
            statement.setString(insertRepositoryId++, mRowidLogModule);
          }
          if (mCreator != null) {
            statement.setString(insertRepositoryId++, mCreator);
          }
          if (mLastUpdateDate != null) {
            statement.setTimestamp(insertRepositoryId++, mLastUpdateDate);
          }
          if (mUpdatedBy != null) {
            statement.setString(insertRepositoryId++, mUpdatedBy);
          }
          if (mModuleName != null) {
            statement.setString(insertRepositoryId++, mModuleName);
          }
          if (mModuleType != null) {
            statement.setString(insertRepositoryId++, mModuleType);
          }
          if (mLogLevel != null) {
            statement.setInt(insertRepositoryId++, mLogLevel.intValue());
          }


          // Perform the insert and validate
          //
          count = statement.executeUpdate();

          // An insert that reports no affected rows is treated as a failure.
          if (count <= 0) {
            throw new DataAccessException("dataObject insert failed: count = " + count, log) ;
          }
          // Re-sets the key from the field; marking existing below makes a repeated commit a
          // no-op.
          super.setPrimaryKey(mRowidLogModule.toString()) ;

          this.markAsExisting() ;

        } else if (getDataStatus().equals(DataStatus.DELETED)) {
          DeleteStatementBuilder delete = getBuilderFactory().
              createDeleteStatementBuilder();

          // Deletes the single row whose rowid matches this object's rowid.
          delete.setTableToDeleteFrom("C_REPOS_LOG_MODULE");
          StringBuffer whereClause = new StringBuffer("ROWID_LOG_MODULE = ?");

          delete.getWhereClause().setClause(whereClause.toString());

          statement = delete.getPreparedStatement(connection);

          // Keep this call to find out the SQL used to build the prepared statement, should we need
          // to log any errors. DON'T DELETE!
          query = delete.getPreparedStatementQuery() ;
          int deleteRepositoryId = 1 ;
          int count = 0 ;


          this.logObjectValues();

          // The rowid is passed through padString with StringUtil.ROWID_LENGTH, the same way the
          // update's WHERE parameter is.
          statement.setString(deleteRepositoryId++, padString(mRowidLogModule, StringUtil.ROWID_LENGTH));

          // Perform the delete and validate
          //
          count = statement.executeUpdate();
          // Unlike insert and update, a delete that matches no row is only logged. The object is
          // still marked null afterwards.
          if (count <= 0) {
            log.error("dataObject delete failed: count = " + count);
          }
          markAsNull();

        } else if (getDataStatus().equals(DataStatus.CHANGED)) {
          if ((mRowidLogModule != null) && (mRowidLogModule.equals("")))
            mRowidLogModule = null;
          if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
          if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
          if ((mModuleName != null) && (mModuleName.equals("")))
            mModuleName = null;
          if ((mModuleType != null) && (mModuleType.equals("")))
            mModuleType = null;

          // Clearing mCreator drops CREATOR from the SET list, so the stored creator is kept; the
          // updater becomes the modifying user.
          mCreator = null;
          mUpdatedBy = getModifyingUser();
          // Create prepared statement
          //
          UpdateStatementBuilder update = getBuilderFactory().
              createUpdateStatementBuilder();

          update.setTableToUpdate(C_REPOS_LOG_MODULE);
          StringBuffer whereClause = new StringBuffer("ROWID_LOG_MODULE = ?");

          update.getWhereClause().setClause(whereClause.toString());

          // ROWID_LOG_MODULE in the SET list takes mRowidLogModule, while the WHERE parameter uses
          // getPrimaryKey(). setRowidLogModule changes only the former.
          if (mRowidLogModule != null)
              update.addColumn(ROWID_LOG_MODULE);
          if (mCreator != null)
              update.addColumn(CREATOR);
          if (mLastUpdateDate != null)
              update.addColumn(LAST_UPDATE_DATE);
          if (mUpdatedBy != null)
              update.addColumn(UPDATED_BY);
          if (mModuleName != null)
              update.addColumn(MODULE_NAME);
          if (mModuleType != null)
              update.addColumn(MODULE_TYPE);
          if (mLogLevel != null)
              update.addColumn(LOG_LEVEL);

          statement = update.getPreparedStatement(connection);

          // Keep these calls to find out the SQL used to build the prepared statement, should we need
          // to log any errors. DON'T DELETE!
          query = update.getPreparedStatementQuery() ;
          // SET values bind first, then the WHERE key comes last. Example: with every field set,
          // creator is cleared, so six values bind at indexes 1 to 6 and the key binds at 7.
          int updateRepositoryId = 1 ;
          int count = 0 ;


          this.logObjectValues();

          if (mRowidLogModule != null) {
            statement.setString(updateRepositoryId++, mRowidLogModule);
          }
          if (mCreator != null) {
            statement.setString(updateRepositoryId++, mCreator);
          }
          if (mLastUpdateDate != null) {
            statement.setTimestamp(updateRepositoryId++, mLastUpdateDate);
          }
          if (mUpdatedBy != null) {
            statement.setString(updateRepositoryId++, mUpdatedBy);
          }
          if (mModuleName != null) {
            statement.setString(updateRepositoryId++, mModuleName);
          }
          if (mModuleType != null) {
            statement.setString(updateRepositoryId++, mModuleType);
          }
          if (mLogLevel != null) {
            statement.setInt(updateRepositoryId++, mLogLevel.intValue());
          }
          statement.setString(updateRepositoryId++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

          // Perform the update and validate
          //
          count = statement.executeUpdate();

          // An update that matches no row is an error here, unlike a delete.
          if (count <= 0) {
            throw new DataAccessException("dataObject update failed: count = " + count,log) ;
          }

          markAsExisting() ;
        }
      } catch (SQLException exception) {
        // Wraps the failure with the error code and the query text captured before binding.
        throw new DataAccessException("SIP-05001", null, query, exception);
      } finally {
        // A failure while closing the statement is only logged, so it never replaces the commit's
        // own result or exception.
        try {
          if (statement != null) {
            statement.close();
          }
        } catch (SQLException anotherException) {
          log.warn("Failure when trying to close statement during commit", anotherException);
        }
      }
    }
  }

  /**
   * Reads each column by name. After each read, wasNull turns SQL NULL into Java null, and empty
   * strings then become null, as commit also does. Finally it sets the key, marks the object
   * existing and clears the old status, so an unmodified loaded row skips SQL on commit.
   */
  public void populate (ResultSet resultSet)
      throws SQLException, DataAccessException{

    // Trimmed so the stored rowid compares equal to unpadded key values.
    mRowidLogModule = resultSet.getString(ROWID_LOG_MODULE).trim();
    if (resultSet.wasNull()) {
      mRowidLogModule = null;
    }
    mCreateDate = resultSet.getTimestamp(CREATE_DATE);
    if (resultSet.wasNull()) {
      mCreateDate = null;
    }
    mCreator = resultSet.getString(CREATOR);
    if (resultSet.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
    if (resultSet.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = resultSet.getString(UPDATED_BY);
    if (resultSet.wasNull()) {
      mUpdatedBy = null;
    }
    mModuleName = resultSet.getString(MODULE_NAME);
    if (resultSet.wasNull()) {
      mModuleName = null;
    }
    mModuleType = resultSet.getString(MODULE_TYPE);
    if (resultSet.wasNull()) {
      mModuleType = null;
    }
    // getInt yields 0 for SQL NULL, so only the wasNull check separates a stored 0 from a missing
    // level.
    mLogLevel = new Integer(resultSet.getInt(LOG_LEVEL));
    if (resultSet.wasNull()) {
      mLogLevel = null;
    }

    if ((mRowidLogModule != null) && (mRowidLogModule.equals("")))
      mRowidLogModule = null;
    if ((mCreator != null) && (mCreator.equals("")))
      mCreator = null;
    if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
      mUpdatedBy = null;
    if ((mModuleName != null) && (mModuleName.equals("")))
      mModuleName = null;
    if ((mModuleType != null) && (mModuleType.equals("")))
      mModuleType = null;



    // Goes through the overriding setPrimaryKey, which writes both the superclass key and
    // mRowidLogModule.
    setPrimaryKey(mRowidLogModule.toString()) ;



    markAsExisting() ;
    clearOldStatus();
  }

  /**
   * Reads the whole blob; Blob positions start at 1, and the length is narrowed to int.
   */
  private byte[] byteArray( Blob blob)
      throws SQLException {

    if (blob ==  null) {
      return(null);
    } else {
      return(blob.getBytes( 1, (int) blob.length())) ;
    }
  }

  /**
   * Keeps the superclass key and the rowid field aligned; any new key assignment should come
   * through here.
   */
  public void setPrimaryKey( String primaryKey ) {
    super.setPrimaryKey(primaryKey) ;
    mRowidLogModule = primaryKey;
  }

  /**
   * Writes the superclass state first, then the fields in a fixed order that readExternal must
   * mirror exactly. The log level is written as a presence byte, 0 for null or 1 followed by the
   * int.
   */
  public void writeExternal(ObjectOutput objectOutput)
      throws IOException {
        super.writeExternal(objectOutput) ;
         objectOutput.writeObject (mRowidLogModule);
   objectOutput.writeObject (mCreateDate);
   objectOutput.writeObject (mCreator);
   objectOutput.writeObject (mLastUpdateDate);
   objectOutput.writeObject (mUpdatedBy);
   objectOutput.writeObject (mModuleName);
   objectOutput.writeObject (mModuleType);
   if (mLogLevel == null) {
    objectOutput.writeByte (0) ;

   } else {
    objectOutput.writeByte (1) ;
    objectOutput.writeInt (mLogLevel.intValue());
   }
      }

  /**
   * Reads in the same order writeExternal writes. Any presence byte other than 1 leaves the log
   * level null without reading an int.
   */
  public void readExternal(ObjectInput objectInput)
      throws IOException, ClassNotFoundException {
        super.readExternal(objectInput) ;
         mRowidLogModule = (String)objectInput.readObject ();
   mCreateDate = (Timestamp)objectInput.readObject ();
   mCreator = (String)objectInput.readObject ();
   mLastUpdateDate = (Timestamp)objectInput.readObject ();
   mUpdatedBy = (String)objectInput.readObject ();
   mModuleName = (String)objectInput.readObject ();
   mModuleType = (String)objectInput.readObject ();
   byte logLevel = objectInput.readByte();
   mLogLevel = (logLevel == 1 ? new Integer (objectInput.readInt()) : null);
      }

  public String getRowidLogModule() {
    return(mRowidLogModule) ;
  }
  /**
   * Each setter marks the object changed only when the value really differs. Setting "A" over "A",
   * or null over null, leaves the status alone.
   */
  public void setRowidLogModule(String rowidLogModule) {
    if ((rowidLogModule != mRowidLogModule) && ((rowidLogModule == null) || (!(rowidLogModule.equals(mRowidLogModule)))))  {
      mRowidLogModule = rowidLogModule;
      this.markAsChanged() ;
    }
  }

  /**
   * Create date, last update date and updater have no setters; they come from the database,
   * readExternal or commit.
   */
  public java.sql.Timestamp getCreateDate() {
    return(mCreateDate) ;
  }

  public String getCreator() {
    return(mCreator) ;
  }
  public void setCreator(String creator) {
    if ((creator != mCreator) && ((creator == null) || (!(creator.equals(mCreator)))))  {
      mCreator = creator;
      this.markAsChanged() ;
    }
  }

  public java.sql.Timestamp getLastUpdateDate() {
    return(mLastUpdateDate) ;
  }

  public String getUpdatedBy() {
    return(mUpdatedBy) ;
  }

  public String getModuleName() {
    return(mModuleName) ;
  }
  public void setModuleName(String moduleName) {
    if ((moduleName != mModuleName) && ((moduleName == null) || (!(moduleName.equals(mModuleName)))))  {
      mModuleName = moduleName;
      this.markAsChanged() ;
    }
  }

  public String getModuleType() {
    return(mModuleType) ;
  }
  public void setModuleType(String moduleType) {
    if ((moduleType != mModuleType) && ((moduleType == null) || (!(moduleType.equals(mModuleType)))))  {
      mModuleType = moduleType;
      this.markAsChanged() ;
    }
  }

  public Integer getLogLevel() {
    return(mLogLevel) ;
  }
  public void setLogLevel(Integer logLevel) {
    if ((logLevel != mLogLevel) && ((logLevel == null) || (!(logLevel.equals(mLogLevel)))))  {
      mLogLevel = logLevel;
      this.markAsChanged() ;
    }
  }


/**
 * Builds the message only when debug logging is enabled, in the form "C_REPOS_LOG_MODULE[
 * ROWID_LOG_MODULE=... CREATOR=... ]". CREATE_DATE is not included.
 */
private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer message = new StringBuffer();
      message.append(C_REPOS_LOG_MODULE);
      message.append("[ ");
      if (mRowidLogModule == null) {
          message.append(ROWID_LOG_MODULE);
          message.append("=");
          message.append("null");
      } else {
          message.append(ROWID_LOG_MODULE);
          message.append("=");
          message.append(mRowidLogModule.toString());
      }
      message.append(' ');
      if (mCreator == null) {
          message.append(CREATOR);
          message.append("=");
          message.append("null");
      } else {
          message.append(CREATOR);
          message.append("=");
          message.append(mCreator.toString());
      }
      message.append(' ');
      if (mLastUpdateDate == null) {
          message.append(LAST_UPDATE_DATE);
          message.append("=");
          message.append("null");
      } else {
          message.append(LAST_UPDATE_DATE);
          message.append("=");
          message.append(mLastUpdateDate.toString());
      }
      message.append(' ');
      if (mUpdatedBy == null) {
          message.append(UPDATED_BY);
          message.append("=");
          message.append("null");
      } else {
          message.append(UPDATED_BY);
          message.append("=");
          message.append(mUpdatedBy.toString());
      }
      message.append(' ');
      if (mModuleName == null) {
          message.append(MODULE_NAME);
          message.append("=");
          message.append("null");
      } else {
          message.append(MODULE_NAME);
          message.append("=");
          message.append(mModuleName.toString());
      }
      message.append(' ');
      if (mModuleType == null) {
          message.append(MODULE_TYPE);
          message.append("=");
          message.append("null");
      } else {
          message.append(MODULE_TYPE);
          message.append("=");
          message.append(mModuleType.toString());
      }
      message.append(' ');
      if (mLogLevel == null) {
          message.append(LOG_LEVEL);
          message.append("=");
          message.append("null");
      } else {
          message.append(LOG_LEVEL);
          message.append("=");
          message.append(mLogLevel.toString());
      }
      message.append(' ');
      message.append("]");
      log.debug(message.toString());
    }
  }


}
