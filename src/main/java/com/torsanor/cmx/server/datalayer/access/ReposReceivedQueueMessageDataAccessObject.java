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
 * Data access object for rows of the C_REPOS_MQ_RECEIVED_MSG table.
 */
public class ReposReceivedQueueMessageDataAccessObject
                           extends DataAccessObject
                           implements Externalizable,
                                      DataAccessObjectForDatabase,
                                      ConvertableDataObject,
                                      Cloneable,
                                      ReposReceivedQueueMessageDataObject {

/**
 * logger for this class
 */
private static Logger log = Logger.getLogger(ReposReceivedQueueMessageDataAccessObject.class);


/**
 * Every column field uses null for "no value". Empty strings are turned into null on load and on
 * insert or update, and null fields are left out of insert and update statements.
 */
private String mRowId = null;
private Timestamp mCreateDate = null;
private String mCreator = null;
private Timestamp mLastUpdateDate = null;
private String mUpdatedBy = null;
private String mMessageQueueRowId = null;
private String mMessageQueueDisplayName = null;
private String mMessageText = null;
private String mStatusMessage = null;
private String mMessageResponse = null;


/**
 * The name of the ROWID_MQ_RECEIVED_MSG column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String ROWID_MQ_RECEIVED_MSG = "ROWID_MQ_RECEIVED_MSG";


/**
 * The name of the CREATE_DATE column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String CREATE_DATE = "CREATE_DATE";


/**
 * The name of the CREATOR column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String CREATOR = "CREATOR";


/**
 * The name of the LAST_UPDATE_DATE column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";


/**
 * The name of the UPDATED_BY column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String UPDATED_BY = "UPDATED_BY";


/**
 * The name of the ROWID_MQ_QUEUE column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";


/**
 * The name of the QUEUE_DISPLAY_NAME column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String QUEUE_DISPLAY_NAME = "QUEUE_DISPLAY_NAME";


/**
 * The name of the MESSAGE_TEXT column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String MESSAGE_TEXT = "MESSAGE_TEXT";


/**
 * The name of the STATUS_MESSAGE column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String STATUS_MESSAGE = "STATUS_MESSAGE";


/**
 * The name of the MESSAGE_RESPONSE column in the 
 * C_REPOS_MQ_RECEIVED_MSG table.
 */
public static final String MESSAGE_RESPONSE = "MESSAGE_RESPONSE";


/**
 * The table name that we use to hold data for this database object in the 
 * database.
 */
public static final String C_REPOS_MQ_RECEIVED_MSG = "C_REPOS_MQ_RECEIVED_MSG";

/**
 * Constructs a new ReposReceivedQueueMessageDataAccessObject reference.  This argument is
 * used by the super-class to determine information about the type of data access
 * object that this is.
 *
 * @param objectType An instance of a data object type object, such as
 *    DataObjectType.RECEIVED_QUEUE_MESSAGE.
 */
public ReposReceivedQueueMessageDataAccessObject(DataObjectType objectType) {
  super(objectType);
  mRowId = null;
  mCreateDate = null;
  // New objects start with creator CMX. An insert replaces it with the modifying user before
  // writing.
  mCreator = "CMX";
  mLastUpdateDate = null;
  mUpdatedBy = null;
  mMessageQueueRowId = null;
  mMessageQueueDisplayName = null;
  mMessageText = null;
  mStatusMessage = null;
  mMessageResponse = null;
}



/**
 * Constructs a new ReposReceivedQueueMessageDataAccessObject reference with the
 * given primary key.
 *
 * @param objectType An instance of a data object type object, such as
 *    DataObjectType.RECEIVED_QUEUE_MESSAGE.
 * @param initialKey The primary key (row id) of this object.
 */
public ReposReceivedQueueMessageDataAccessObject(DataObjectType objectType,String initialKey) {
  this(objectType);
  // The key goes through setPrimaryKey, so mRowId is set as well.
  this.setPrimaryKey(initialKey);
}



/**
 * Constructs a new ReposReceivedQueueMessageDataAccessObject reference.  This is used
 * to facilitate persistence.
 */
public ReposReceivedQueueMessageDataAccessObject() {
  this(DataObjectType.RECEIVED_QUEUE_MESSAGE);
}



/**
 * Constructs a new ReposReceivedQueueMessageDataAccessObject reference, setting the
 * primary key of the object.
 */
public ReposReceivedQueueMessageDataAccessObject(String primaryKey) {
  this(DataObjectType.RECEIVED_QUEUE_MESSAGE,primaryKey);
}



/**
 * Tests to see if this data object is equal to another object.  It is equal to
 * another object if:
 *<ul>
 *  <li>The other object is a ReposReceivedQueueMessageDataAccessObject.
 *  <li>Primary keys (if they have been set) are equal, OR:
 *    <ul>
 *      <li>if there is no primary key for either object, then if they are the
 *        same a == comparison will say so.
 *    </ul>
 *</ul>
 *
 * @param object The object that we will compare with this one.
 *
 * @return true if they are equal, false otherwise.
 */
public boolean equals(Object object) {
  boolean returnVal = false;
  // Keys are compared only when both objects have one. An object without a key equals only itself,
  // even against another with identical column values.
  if (object instanceof ReposReceivedQueueMessageDataAccessObject) {
    ReposReceivedQueueMessageDataAccessObject castObject = (ReposReceivedQueueMessageDataAccessObject)object;

    if ((castObject.getPrimaryKey() != null) && 
        (this.getPrimaryKey() != null)) {
      returnVal = castObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
    } else {
      returnVal = (object == this);
    }
  }
  return(returnVal);
}



/**
 * Sets null fields to their initial value, which is null for every column.
 */
public void setToInitialValues() {
  if (this.mRowId == null) {
    this.mRowId = null;
  }
  if (this.mCreateDate == null) {
    this.mCreateDate = null;
  }
  if (this.mCreator == null) {
    this.mCreator = null;
  }
  if (this.mLastUpdateDate == null) {
    this.mLastUpdateDate = null;
  }
  if (this.mUpdatedBy == null) {
    this.mUpdatedBy = null;
  }
  if (this.mMessageQueueRowId == null) {
    this.mMessageQueueRowId = null;
  }
  if (this.mMessageQueueDisplayName == null) {
    this.mMessageQueueDisplayName = null;
  }
  if (this.mMessageText == null) {
    this.mMessageText = null;
  }
  if (this.mStatusMessage == null) {
    this.mStatusMessage = null;
  }
  if (this.mMessageResponse == null) {
    this.mMessageResponse = null;
  }
}



/**
 * Marks this object as existing and clears the creator column.
 */
public void forceExisting() {
  // An object forced to EXISTING reports no creator, matching the state left after an update.
  super.forceExisting();
  this.mCreator = null;
}



/**
 * This function gets the full primary key for the object, which is the
 * same as the primary key.
 *
 * @return The full primary key for the object as a string.
 * @see getPrimaryKey
 */
public String getFullPrimaryKey() {
  return getPrimaryKey();
}



/**
 * XML conversion of this object is not supported.
 *
 * @param document The document that would be used to create any of the XML
 *    elements.
 *
 * @return always null.
 */
public Element toXml(org.w3c.dom.Document document) {
  // XML export is not supported, so callers always get null.
  return null;
}



/**
 * This function converts the specified XML element directly into the data
 * object.
 *
 * This object will be marked as existing afterwards.
 *
 * @param element The element that we want to load into the object.
 */
public void fromXml(Element element) {
  String stringValue = null;
  // getAttribute returns an empty string for a missing attribute, so a missing attribute and an
  // empty one are handled the same.
  stringValue = element.getAttribute("ROWID_MQ_RECEIVED_MSG");
  if (stringValue.length() > 0) {
    this.mRowId = stringValue;
  } else {
    this.mRowId = null;
  }
  stringValue = element.getAttribute("CREATE_DATE");
  if (stringValue.length() > 0) {
    this.mCreateDate = Timestamp.valueOf(stringValue);
  } else {
    this.mCreateDate = null;
  }
  stringValue = element.getAttribute("CREATOR");
  if (stringValue.length() > 0) {
    this.mCreator = stringValue;
  } else {
    // Without a CREATOR attribute, the creator falls back to the same default as the constructor.
    this.mCreator = "CMX";
  }
  stringValue = element.getAttribute("LAST_UPDATE_DATE");
  if (stringValue.length() > 0) {
    this.mLastUpdateDate = Timestamp.valueOf(stringValue);
  } else {
    this.mLastUpdateDate = null;
  }
  stringValue = element.getAttribute("UPDATED_BY");
  if (stringValue.length() > 0) {
    this.mUpdatedBy = stringValue;
  } else {
    this.mUpdatedBy = null;
  }
  stringValue = element.getAttribute("ROWID_MQ_QUEUE");
  if (stringValue.length() > 0) {
    this.mMessageQueueRowId = stringValue;
  } else {
    this.mMessageQueueRowId = null;
  }
  stringValue = element.getAttribute("QUEUE_DISPLAY_NAME");
  if (stringValue.length() > 0) {
    this.mMessageQueueDisplayName = stringValue;
  } else {
    this.mMessageQueueDisplayName = null;
  }
  stringValue = element.getAttribute("MESSAGE_TEXT");
  if (stringValue.length() > 0) {
    this.mMessageText = stringValue;
  } else {
    this.mMessageText = null;
  }
  stringValue = element.getAttribute("STATUS_MESSAGE");
  if (stringValue.length() > 0) {
    this.mStatusMessage = stringValue;
  } else {
    this.mStatusMessage = null;
  }
  stringValue = element.getAttribute("MESSAGE_RESPONSE");
  if (stringValue.length() > 0) {
    this.mMessageResponse = stringValue;
  } else {
    this.mMessageResponse = null;
  }
  super.setPrimaryKey(this.mRowId);
  // An object loaded from XML is treated as already stored, so commit issues no SQL until a setter
  // changes it.
  markAsExisting();
}


/**
 * This function commits the contents of the current object to the database
 * if it is not unchanged.  The code will determine which is most appropriate:
 * inserting, deleting or updating the object in the database, and will do it
 * appropriately.
 *
 * @param parameters The connection data used when a new row id has to be
 *    generated.
 * @param connection The connection to the database that we are attempting
 *    this commit through.
 *
 * @throws DataAccessException if the commit fails
 */

public void commit(ConnectionData parameters, Connection connection)
          throws SQLException,
                 DataAccessException {
  Statement st = null;
  String statementQuery = null;
  log.debug("Executing commit (current status = "+this.getDataStatus()+") on "+this.getDataAccessObjectDescription());
  // Dispatch on status: EXISTING needs no SQL, NULL cannot be written, NEW inserts, DELETED
  // deletes and CHANGED updates.
  if (this.getDataStatus().equals(DataStatus.EXISTING)) {
    log.debug("Hasn't changed, so doesn't need committing.");
  } else if (this.getDataStatus().equals(DataStatus.NULL)) {
    throw new DataAccessException("This data object has no valid data.  It "+
                                  "cannot be commited: "+
                                  this.getDataAccessObjectDescription(),log);
  } else {

    // new objects without a row id get a generated one.
    if (this.getDataStatus().equals(DataStatus.NEW)) {
      // Row id generation runs outside the try, so a failure here is not wrapped as SIP-05001 and
      // leaves no statement to close. An empty row id triggers generation only when keyType is 1;
      // otherwise only null does.
      if ((this.mRowId == null) ||
          ((keyType == 1) && this.mRowId.toString().equals("")))  {
        this.setPrimaryKey(this.generateNewRowId(parameters,connection));
      }
    }

    // The last update date comes from the Java clock before any branch runs, so it is never null
    // in an insert or update and is always in the column list.
    try {

      // we set the last update date to the java current date.
      this.mLastUpdateDate = new Timestamp((new Date()).getTime());
      // Creator and updater both come from getModifyingUser(), replacing the constructor default.
      // They are normalized with the other strings below, so an empty user name leaves both
      // columns out.
      if (this.getDataStatus().equals(DataStatus.NEW)) {
        this.mCreator = this.getModifyingUser();
        this.mUpdatedBy = this.getModifyingUser();
        // CREATE_DATE is never added to the insert, so mCreateDate only ever holds what populate
        // read from the database or fromXml from the element.
        InsertStatementBuilder sb = this.getBuilderFactory().createInsertStatementBuilder();
        sb.setTableToInsertInto(C_REPOS_MQ_RECEIVED_MSG);

        // treat empty strings as null values
        if ((this.mRowId != null) && this.mRowId.equals("")) {
            this.mRowId = null;
        }
        if ((this.mCreator != null) && this.mCreator.equals("")) {
            this.mCreator = null;
        }
        if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
            this.mUpdatedBy = null;
        }
        if ((this.mMessageQueueRowId != null) && this.mMessageQueueRowId.equals("")) {
            this.mMessageQueueRowId = null;
        }
        if ((this.mMessageQueueDisplayName != null) && this.mMessageQueueDisplayName.equals("")) {
            this.mMessageQueueDisplayName = null;
        }
        if ((this.mMessageText != null) && this.mMessageText.equals("")) {
            this.mMessageText = null;
        }
        if ((this.mStatusMessage != null) && this.mStatusMessage.equals("")) {
            this.mStatusMessage = null;
        }
        if ((this.mMessageResponse != null) && this.mMessageResponse.equals("")) {
            this.mMessageResponse = null;
        }

        // Only non-null fields become insert columns, so a null or empty field is left for the
        // database to fill. CREATE_DATE is never written here.
        if (this.mRowId != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_RECEIVED_MSG);
        }

        if (this.mCreator != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.CREATOR);
        }

        if (this.mLastUpdateDate != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.LAST_UPDATE_DATE);
        }

        if (this.mUpdatedBy != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.UPDATED_BY);
        }

        if (this.mMessageQueueRowId != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_QUEUE);
        }

        if (this.mMessageQueueDisplayName != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.QUEUE_DISPLAY_NAME);
        }

        if (this.mMessageText != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.MESSAGE_TEXT);
        }

        if (this.mStatusMessage != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.STATUS_MESSAGE);
        }

        if (this.mMessageResponse != null) {
          sb.addToColumnList(ReposReceivedQueueMessageDataAccessObject.MESSAGE_RESPONSE);
        }

        // we prepare the statement, then set the values.
        st = sb.getPreparedStatement(connection);
        statementQuery = sb.getPreparedStatementQuery();
        PreparedStatement preparedStatement = (PreparedStatement)st;
        int currentCount = 1;
        this.logObjectValues();

        // Parameters are bound in exactly the order, and under exactly the same null tests, as the
        // columns were added above, so the n-th non-null field fills placeholder n. For example,
        // with ROWID_MQ_QUEUE null but the row id, creator, date, updater, display name and text
        // set, the display name is parameter 5 and the text is parameter 6. Adding, removing or
        // reordering a column in one list but not the other shifts every later value into the
        // wrong column.
        if (this.mRowId != null) {
          preparedStatement.setString(currentCount++,this.mRowId);
        }

        if (this.mCreator != null) {
          preparedStatement.setString(currentCount++,this.mCreator);
        }

        if (this.mLastUpdateDate != null) {
          preparedStatement.setTimestamp(currentCount++,this.mLastUpdateDate);
        }

        if (this.mUpdatedBy != null) {
          preparedStatement.setString(currentCount++,this.mUpdatedBy);
        }

        if (this.mMessageQueueRowId != null) {
          preparedStatement.setString(currentCount++,this.mMessageQueueRowId);
        }

        if (this.mMessageQueueDisplayName != null) {
          preparedStatement.setString(currentCount++,this.mMessageQueueDisplayName);
        }

        if (this.mMessageText != null) {
          preparedStatement.setString(currentCount++,this.mMessageText);
        }

        if (this.mStatusMessage != null) {
          preparedStatement.setString(currentCount++,this.mStatusMessage);
        }

        if (this.mMessageResponse != null) {
          preparedStatement.setString(currentCount++,this.mMessageResponse);
        }

        // we then execute the statement
        int rowsAffected = preparedStatement.executeUpdate();
        // Zero inserted rows is an error. The object keeps its status, and the generated row id
        // stays set, so a retry reuses the same id.
        if (rowsAffected <= 0) {
          throw new DataAccessException("dataObject insert failed: count = "+rowsAffected,log);
        }

        // The key is recorded and the status moved to EXISTING only after the row is confirmed
        // inserted.
        super.setPrimaryKey(this.mRowId.toString());
        markAsExisting();
      } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder sb = this.getBuilderFactory().createDeleteStatementBuilder();
        sb.setTableToDeleteFrom(C_REPOS_MQ_RECEIVED_MSG);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_RECEIVED_MSG).append(" = ?");
        sb.getWhereClause().setClause (whereClause.toString());

        st = sb.getPreparedStatement(connection);
        statementQuery = sb.getPreparedStatementQuery();
        PreparedStatement preparedStatement = (PreparedStatement)st;
        int currentCount = 1;
        this.logObjectValues();

        // The delete matches on getPrimaryKey() passed through padString with width 14, the same
        // key and width as the update branch.
        preparedStatement.setString(currentCount++,this.padString(this.getPrimaryKey(),StringUtil.ROWID_LENGTH));

        int rowsAffected = preparedStatement.executeUpdate();
        // A delete that matches no row is only logged, unlike insert and update, which throw. The
        // object is marked NULL either way, so committing it again throws.
        if (rowsAffected <= 0) {
          log.error("dataObject delete failed: count = "+rowsAffected);
        }
        markAsNull();
      } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {

          // treat empty strings as null values
        if ((this.mRowId != null) && this.mRowId.equals("")) {
            this.mRowId = null;
        }
        if ((this.mCreator != null) && this.mCreator.equals("")) {
            this.mCreator = null;
        }
        if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
            this.mUpdatedBy = null;
        }
        if ((this.mMessageQueueRowId != null) && this.mMessageQueueRowId.equals("")) {
            this.mMessageQueueRowId = null;
        }
        if ((this.mMessageQueueDisplayName != null) && this.mMessageQueueDisplayName.equals("")) {
            this.mMessageQueueDisplayName = null;
        }
        if ((this.mMessageText != null) && this.mMessageText.equals("")) {
            this.mMessageText = null;
        }
        if ((this.mStatusMessage != null) && this.mStatusMessage.equals("")) {
            this.mStatusMessage = null;
        }
        if ((this.mMessageResponse != null) && this.mMessageResponse.equals("")) {
            this.mMessageResponse = null;
        }

        // Clearing the creator keeps CREATOR out of the SET list, so the row keeps its original
        // creator. As a side effect, getCreator returns null after an update until the row is
        // loaded again.
        this.mCreator = null;
        // The updater is always the modifying user, so UPDATED_BY is in the SET list whenever that
        // user name is not empty.
        this.mUpdatedBy = this.getModifyingUser();
        UpdateStatementBuilder sb = this.getBuilderFactory().createUpdateStatementBuilder();
        sb.setTableToUpdate(C_REPOS_MQ_RECEIVED_MSG);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_RECEIVED_MSG).append(" = ?");
        sb.getWhereClause().setClause (whereClause.toString());

        // A null or empty field is left out of the SET list, so a change to null keeps the value
        // already stored in that column instead of clearing it. CREATE_DATE and CREATOR are never
        // in the list.
        if (this.mRowId != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_RECEIVED_MSG);
        }

        if (this.mCreator != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.CREATOR);
        }

        if (this.mLastUpdateDate != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.LAST_UPDATE_DATE);
        }

        if (this.mUpdatedBy != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.UPDATED_BY);
        }

        if (this.mMessageQueueRowId != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_QUEUE);
        }

        if (this.mMessageQueueDisplayName != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.QUEUE_DISPLAY_NAME);
        }

        if (this.mMessageText != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.MESSAGE_TEXT);
        }

        if (this.mStatusMessage != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.STATUS_MESSAGE);
        }

        if (this.mMessageResponse != null) {
          sb.addColumn(ReposReceivedQueueMessageDataAccessObject.MESSAGE_RESPONSE);
        }

        st = sb.getPreparedStatement(connection);
        statementQuery = sb.getPreparedStatementQuery();
        PreparedStatement preparedStatement = (PreparedStatement)st;
        int currentCount = 1;
        this.logObjectValues();

        // Same order and null tests as the SET columns above. The WHERE key is bound last, after
        // all SET values.
        if (this.mRowId != null) {
          preparedStatement.setString(currentCount++,this.mRowId);
        }

        if (this.mCreator != null) {
          preparedStatement.setString(currentCount++,this.mCreator);
        }

        if (this.mLastUpdateDate != null) {
          preparedStatement.setTimestamp(currentCount++,this.mLastUpdateDate);
        }

        if (this.mUpdatedBy != null) {
          preparedStatement.setString(currentCount++,this.mUpdatedBy);
        }

        if (this.mMessageQueueRowId != null) {
          preparedStatement.setString(currentCount++,this.mMessageQueueRowId);
        }

        if (this.mMessageQueueDisplayName != null) {
          preparedStatement.setString(currentCount++,this.mMessageQueueDisplayName);
        }

        if (this.mMessageText != null) {
          preparedStatement.setString(currentCount++,this.mMessageText);
        }

        if (this.mStatusMessage != null) {
          preparedStatement.setString(currentCount++,this.mStatusMessage);
        }

        if (this.mMessageResponse != null) {
          preparedStatement.setString(currentCount++,this.mMessageResponse);
        }

        // The WHERE key comes from getPrimaryKey(), not mRowId, and is padded the same way as in
        // the delete branch. A row id changed through setRowId, which leaves the primary key
        // alone, is therefore written into the row that still carries the old key.
        preparedStatement.setString(currentCount++,this.padString(this.getPrimaryKey(),StringUtil.ROWID_LENGTH));
        int rowsAffected = preparedStatement.executeUpdate();
        if (rowsAffected <= 0) {
          throw new DataAccessException("dataObject update failed: count = "+rowsAffected,log);
        }
        markAsExisting();
      }
    } catch (SQLException se) {
      // Any SQL failure, including one while binding values, is rethrown with code SIP-05001 and
      // the statement text. statementQuery is still null if preparing the statement failed.
      throw new DataAccessException("SIP-05001",null,statementQuery,se);
    } finally {
      // A failure to close is only logged, so it never replaces an exception already thrown from
      // the try.
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException se) {
        log.warn("Failure when trying to close statement during commit", se);
      }
    }
  }
}


/**
 * This function populates the object data with the contents of the current
 * row of the result set.
 *
 * @param resultData The data that we got from the data layer, pointing to the
 *    current row that needs to be used.
 *
 * @throws SQLException if anything goes wrong while communicating with the 
 *    database
 * @throws DataAccessException if anything goes wrong in retrieving all of the
 *    data.
 */
public void populate(ResultSet resultData)
          throws SQLException,
                 DataAccessException {
  this.mRowId = resultData.getString(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_RECEIVED_MSG).trim();
  // wasNull reports on the column read just before it, so each check must directly follow its own
  // getter.
  if (resultData.wasNull()) {
      this.mRowId = null;
  }
  this.mCreateDate = resultData.getTimestamp(ReposReceivedQueueMessageDataAccessObject.CREATE_DATE);
  if (resultData.wasNull()) {
      this.mCreateDate = null;
  }
  this.mCreator = resultData.getString(ReposReceivedQueueMessageDataAccessObject.CREATOR);
  if (resultData.wasNull()) {
      this.mCreator = null;
  }
  this.mLastUpdateDate = resultData.getTimestamp(ReposReceivedQueueMessageDataAccessObject.LAST_UPDATE_DATE);
  if (resultData.wasNull()) {
      this.mLastUpdateDate = null;
  }
  this.mUpdatedBy = resultData.getString(ReposReceivedQueueMessageDataAccessObject.UPDATED_BY);
  if (resultData.wasNull()) {
      this.mUpdatedBy = null;
  }
  this.mMessageQueueRowId = resultData.getString(ReposReceivedQueueMessageDataAccessObject.ROWID_MQ_QUEUE);
  if (resultData.wasNull()) {
      this.mMessageQueueRowId = null;
  }
  this.mMessageQueueDisplayName = resultData.getString(ReposReceivedQueueMessageDataAccessObject.QUEUE_DISPLAY_NAME);
  if (resultData.wasNull()) {
      this.mMessageQueueDisplayName = null;
  }
  this.mMessageText = resultData.getString(ReposReceivedQueueMessageDataAccessObject.MESSAGE_TEXT);
  if (resultData.wasNull()) {
      this.mMessageText = null;
  }
  this.mStatusMessage = resultData.getString(ReposReceivedQueueMessageDataAccessObject.STATUS_MESSAGE);
  if (resultData.wasNull()) {
      this.mStatusMessage = null;
  }
  this.mMessageResponse = resultData.getString(ReposReceivedQueueMessageDataAccessObject.MESSAGE_RESPONSE);
  if (resultData.wasNull()) {
      this.mMessageResponse = null;
  }

    // treat empty strings as null values
  if ((this.mRowId != null) && this.mRowId.equals("")) {
      this.mRowId = null;
  }
  if ((this.mCreator != null) && this.mCreator.equals("")) {
      this.mCreator = null;
  }
  if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
      this.mUpdatedBy = null;
  }
  if ((this.mMessageQueueRowId != null) && this.mMessageQueueRowId.equals("")) {
      this.mMessageQueueRowId = null;
  }
  if ((this.mMessageQueueDisplayName != null) && this.mMessageQueueDisplayName.equals("")) {
      this.mMessageQueueDisplayName = null;
  }
  if ((this.mMessageText != null) && this.mMessageText.equals("")) {
      this.mMessageText = null;
  }
  if ((this.mStatusMessage != null) && this.mStatusMessage.equals("")) {
      this.mStatusMessage = null;
  }
  if ((this.mMessageResponse != null) && this.mMessageResponse.equals("")) {
      this.mMessageResponse = null;
  }

  // This is this class's setPrimaryKey, so mRowId and the inherited key are set together. Because
  // empty strings were turned into null above, '' and NULL columns look the same after loading.
  // Loaded rows are marked EXISTING, so a commit with no later change issues no SQL.
  this.setPrimaryKey(this.mRowId.toString());
  markAsExisting();
  clearOldStatus();
}


/**
 * This function converts a blob to a byte array.
 */
private byte[] byteArray(Blob blob)
        throws SQLException {
  if ((blob == null)) {
    return null;
  }
  // Blob positions start at 1, so this reads from the first byte. A null blob gives null.
  return blob.getBytes(1,(int)blob.length());
}



/**
 * Sets the primary key, which is also the row id of this object.
 */
public void setPrimaryKey(String key) {
  // Keeps the inherited key and mRowId in step. setRowId changes only mRowId.
  super.setPrimaryKey(key);
  this.mRowId = key;
}



/**
 * Writes this object out to the given stream.
 *
 * @param out The stream that we are writing this object to.
 */
public void writeExternal(ObjectOutput out)
       throws IOException {
  // The superclass state is written first, then the fields in this order. readExternal must read
  // them in the same order, so a new field has to go at the same position in both methods.
  super.writeExternal(out);
  out.writeObject(this.mRowId);
  out.writeObject(this.mCreateDate);
  out.writeObject(this.mCreator);
  out.writeObject(this.mLastUpdateDate);
  out.writeObject(this.mUpdatedBy);
  out.writeObject(this.mMessageQueueRowId);
  out.writeObject(this.mMessageQueueDisplayName);
  out.writeObject(this.mMessageText);
  out.writeObject(this.mStatusMessage);
  out.writeObject(this.mMessageResponse);
}



/**
 * Reads this object in from the given stream, in the order written by
 * writeExternal.
 */
public void readExternal(ObjectInput in)
       throws IOException, ClassNotFoundException {
  // Fields are read back in the order writeExternal wrote them, after the superclass state.
  super.readExternal(in);
  this.mRowId = (String)in.readObject();
  this.mCreateDate = (Timestamp)in.readObject();
  this.mCreator = (String)in.readObject();
  this.mLastUpdateDate = (Timestamp)in.readObject();
  this.mUpdatedBy = (String)in.readObject();
  this.mMessageQueueRowId = (String)in.readObject();
  this.mMessageQueueDisplayName = (String)in.readObject();
  this.mMessageText = (String)in.readObject();
  this.mStatusMessage = (String)in.readObject();
  this.mMessageResponse = (String)in.readObject();
}



/**
 * Gets the access routine for the ROWID_MQ_RECEIVED_MSG column contents.
 *
 * @return the current contents of the ROWID_MQ_RECEIVED_MSG column in the
 *    database.
 */
public String getRowId() {
  return(this.mRowId);
}



/**
 * Sets the access routine for the ROWID_MQ_RECEIVED_MSG column contents.
 *
 * @param value the new contents of the ROWID_MQ_RECEIVED_MSG column in the
 *    database.
 */
public void setRowId(String value) {
  // The identity test covers the case where both are null; otherwise equals decides. Setting "A"
  // over "A" leaves the status alone, while setting null over "A" marks the object changed.
  if ( (value != this.mRowId) && ( (value == null) || !value.equals(this.mRowId))) {
    this.mRowId = value;
    this.markAsChanged();
  }
}



/**
 * Gets the access routine for the CREATE_DATE column contents.  The
 * description of this module is:
 *<pre>
Create date
</pre>
 *
 * @return the current contents of the CREATE_DATE column in the
 *    database.
 */
public Timestamp getCreateDate() {
  return(this.mCreateDate);
}



/**
 * Gets the access routine for the CREATOR column contents.  The
 * description of this module is:
 *<pre>
Username of creator
</pre>
 *
 * @return the current contents of the CREATOR column in the
 *    database.
 */
public String getCreator() {
  return(this.mCreator);
}



/**
 * Sets the access routine for the CREATOR column contents.  The
 * description of this module is:
 *<pre>
Username of creator
</pre>
 *
 * @param value the new contents of the CREATOR column in the
 *    database.
 */
public void setCreator(String value) {
  if ( (value != this.mCreator) && ( (value == null) || !value.equals(this.mCreator))) {
    this.mCreator = value;
    this.markAsChanged();
  }
}



/**
 * Gets the access routine for the LAST_UPDATE_DATE column contents.  The
 * description of this module is:
 *<pre>
Last update date
</pre>
 *
 * @return the current contents of the LAST_UPDATE_DATE column in the
 *    database.
 */
public Timestamp getLastUpdateDate() {
  return(this.mLastUpdateDate);
}



/**
 * Gets the access routine for the UPDATED_BY column contents.  The
 * description of this module is:
 *<pre>
Username of the last updater
</pre>
 *
 * @return the current contents of the UPDATED_BY column in the
 *    database.
 */
public String getUpdatedBy() {
  return(this.mUpdatedBy);
}



/**
 * Gets the access routine for the ROWID_MQ_QUEUE column contents.  The
 * description of this module is:
 *<pre>
Rowid of queue
</pre>
 *
 * @return the current contents of the ROWID_MQ_QUEUE column in the
 *    database.
 */
public String getMessageQueueRowId() {
  return(this.mMessageQueueRowId);
}



/**
 * Sets the access routine for the ROWID_MQ_QUEUE column contents.  The
 * description of this module is:
 *<pre>
Rowid of queue
</pre>
 *
 * @param value the new contents of the ROWID_MQ_QUEUE column in the
 *    database.
 */
public void setMessageQueueRowId(String value) {
  if ( (value != this.mMessageQueueRowId) && ( (value == null) || !value.equals(this.mMessageQueueRowId))) {
    this.mMessageQueueRowId = value;
    this.markAsChanged();
  }
}



/**
 * Gets the access routine for the QUEUE_DISPLAY_NAME column contents.  The
 * description of this module is:
 *<pre>
Display name of queue
</pre>
 *
 * @return the current contents of the QUEUE_DISPLAY_NAME column in the
 *    database.
 */
public String getMessageQueueDisplayName() {
  return(this.mMessageQueueDisplayName);
}



/**
 * Sets the access routine for the QUEUE_DISPLAY_NAME column contents.  The
 * description of this module is:
 *<pre>
Display name of queue
</pre>
 *
 * @param value the new contents of the QUEUE_DISPLAY_NAME column in the
 *    database.
 */
public void setMessageQueueDisplayName(String value) {
  if ( (value != this.mMessageQueueDisplayName) && ( (value == null) || !value.equals(this.mMessageQueueDisplayName))) {
    this.mMessageQueueDisplayName = value;
    this.markAsChanged();
  }
}



/**
 * Gets the access routine for the MESSAGE_TEXT column contents.  The
 * description of this module is:
 *<pre>
Text message received
</pre>
 *
 * @return the current contents of the MESSAGE_TEXT column in the
 *    database.
 */
public String getMessageText() {
  return(this.mMessageText);
}



/**
 * Sets the access routine for the MESSAGE_TEXT column contents.  The
 * description of this module is:
 *<pre>
Text message received
</pre>
 *
 * @param value the new contents of the MESSAGE_TEXT column in the
 *    database.
 */
public void setMessageText(String value) {
  if ( (value != this.mMessageText) && ( (value == null) || !value.equals(this.mMessageText))) {
    this.mMessageText = value;
    this.markAsChanged();
  }
}



/**
 * Gets the access routine for the STATUS_MESSAGE column contents.  The
 * description of this module is:
 *<pre>
Status message text
</pre>
 *
 * @return the current contents of the STATUS_MESSAGE column in the
 *    database.
 */
public String getStatusMessage() {
  return(this.mStatusMessage);
}



/**
 * Sets the access routine for the STATUS_MESSAGE column contents.  The
 * description of this module is:
 *<pre>
Status message text
</pre>
 *
 * @param value the new contents of the STATUS_MESSAGE column in the
 *    database.
 */
public void setStatusMessage(String value) {
  if ( (value != this.mStatusMessage) && ( (value == null) || !value.equals(this.mStatusMessage))) {
    this.mStatusMessage = value;
    this.markAsChanged();
  }
}



/**
 * Gets the access routine for the MESSAGE_RESPONSE column contents.  The
 * description of this module is:
 *<pre>
Response message sent
</pre>
 *
 * @return the current contents of the MESSAGE_RESPONSE column in the
 *    database.
 */
public String getMessageResponse() {
  return(this.mMessageResponse);
}



/**
 * Sets the access routine for the MESSAGE_RESPONSE column contents.  The
 * description of this module is:
 *<pre>
Response message sent
</pre>
 *
 * @param value the new contents of the MESSAGE_RESPONSE column in the
 *    database.
 */
public void setMessageResponse(String value) {
  if ( (value != this.mMessageResponse) && ( (value == null) || !value.equals(this.mMessageResponse))) {
    this.mMessageResponse = value;
    this.markAsChanged();
  }
}


private void logObjectValues() {
  // The string is built only when debug logging is on. It includes the message text in full and
  // leaves out CREATE_DATE, which commit never writes.
  if (log.isDebugEnabled()) {
    StringBuffer buff = new StringBuffer();
    buff.append("C_REPOS_MQ_RECEIVED_MSG");
    buff.append("[ ");
    buff.append("ROWID_MQ_RECEIVED_MSG=");
    if (this.mRowId  == null) {
      buff.append("null");
    } else {
      buff.append(this.mRowId.toString());
    }
    buff.append(' ');
    buff.append("CREATOR=");
    if (this.mCreator  == null) {
      buff.append("null");
    } else {
      buff.append(this.mCreator.toString());
    }
    buff.append(' ');
    buff.append("LAST_UPDATE_DATE=");
    if (this.mLastUpdateDate  == null) {
      buff.append("null");
    } else {
      buff.append(this.mLastUpdateDate.toString());
    }
    buff.append(' ');
    buff.append("UPDATED_BY=");
    if (this.mUpdatedBy  == null) {
      buff.append("null");
    } else {
      buff.append(this.mUpdatedBy.toString());
    }
    buff.append(' ');
    buff.append("ROWID_MQ_QUEUE=");
    if (this.mMessageQueueRowId  == null) {
      buff.append("null");
    } else {
      buff.append(this.mMessageQueueRowId.toString());
    }
    buff.append(' ');
    buff.append("QUEUE_DISPLAY_NAME=");
    if (this.mMessageQueueDisplayName  == null) {
      buff.append("null");
    } else {
      buff.append(this.mMessageQueueDisplayName.toString());
    }
    buff.append(' ');
    buff.append("MESSAGE_TEXT=");
    if (this.mMessageText  == null) {
      buff.append("null");
    } else {
      buff.append(this.mMessageText.toString());
    }
    buff.append(' ');
    buff.append("STATUS_MESSAGE=");
    if (this.mStatusMessage  == null) {
      buff.append("null");
    } else {
      buff.append(this.mStatusMessage.toString());
    }
    buff.append(' ');
    buff.append("MESSAGE_RESPONSE=");
    if (this.mMessageResponse  == null) {
      buff.append("null");
    } else {
      buff.append(this.mMessageResponse.toString());
    }
    buff.append(' ');
    buff.append("]");
    log.debug(buff.toString());
  }
}

} // end of  class
