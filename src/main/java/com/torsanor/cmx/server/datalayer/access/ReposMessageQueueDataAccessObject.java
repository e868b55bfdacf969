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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Java class to implement the C_REPOS_MQ_QUEUE database table.
 */
public class ReposMessageQueueDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueToRuleDetailsDataObject, ReposMessageQueueDataObject {
  private static Logger log = Logger.getLogger(ReposMessageQueueDataAccessObject.class);


  // The following attributes comprise database column's data
  /**
   * Database table C_REPOS_MQ_QUEUE column ROWID_MQ_QUEUE.
   */
  private String mRowId = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column ROWID_MQ_SERVER.
   */
  private String mMessageQueueServerRowId = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column MQ_NAME.
   */
  private String mQueueName = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column DISPLAY_NAME.
   */
  private String mDisplayName = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column DESCRIPTION.
   */
  private String mDescription = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column WSMQ_QUEUE_MANAGER.
   */
  private String mWebSphereMqQueueManager = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column MQ_RULE_IND.
   */
  private Integer mMessageQueueRuleIndicator = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column CREATE_DATE.
   */
  private Timestamp mCreateDate = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column CREATOR.
   */
  private String mCreator = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column LAST_UPDATE_DATE.
   */
  private Timestamp mLastUpdateDate = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column UPDATED_BY.
   */
  private String mUpdatedBy = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column USE_LEGACY_XML_IND.
   */
  private Integer mUseLegacyXmlIndicator = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column ROWID_DATABASE.
   */
  private String mDatabaseRowId = null;
  /**
   * Database table C_REPOS_MQ_QUEUE column ROWID_MQ_RULE.
   */
  private String mMessageQueueRuleRowId = null;


  /**
   * Constant for the C_REPOS_MQ_QUEUE.ROWID_MQ_QUEUE database column name.
   */
  public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.ROWID_MQ_SERVER database column name.
   */
  public static final String ROWID_MQ_SERVER = "ROWID_MQ_SERVER";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.MQ_NAME database column name.
   */
  public static final String MQ_NAME = "MQ_NAME";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.DISPLAY_NAME database column name.
   */
  public static final String DISPLAY_NAME = "DISPLAY_NAME";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.DESCRIPTION database column name.
   */
  public static final String DESCRIPTION = "DESCRIPTION";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.WSMQ_QUEUE_MANAGER database column name.
   */
  public static final String WSMQ_QUEUE_MANAGER = "WSMQ_QUEUE_MANAGER";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.MQ_RULE_IND database column name.
   */
  public static final String MQ_RULE_IND = "MQ_RULE_IND";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.CREATE_DATE database column name.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.CREATOR database column name.
   */
  public static final String CREATOR = "CREATOR";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.LAST_UPDATE_DATE database column name.
   */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.UPDATED_BY database column name.
   */
  public static final String UPDATED_BY = "UPDATED_BY";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.USE_LEGACY_XML_IND database column name.
   */
  public static final String USE_LEGACY_XML_IND = "USE_LEGACY_XML_IND";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.ROWID_DATABASE database column name.
   */
  public static final String ROWID_DATABASE = "ROWID_DATABASE";
  /**
   * Constant for the C_REPOS_MQ_QUEUE.ROWID_MQ_RULE database column name.
   */
  public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";

  /**
   * Constant for the name of the database table this class accesses: C_REPOS_MQ_QUEUE.
   */
  public static final String C_REPOS_MQ_QUEUE = "C_REPOS_MQ_QUEUE";


  /**
   * Every column starts null except CREATOR, which defaults to "CMX" until an insert or
   * forceExisting replaces it.
   */
  public ReposMessageQueueDataAccessObject(DataObjectType theType) {
    super(theType);
    mRowId = null;
    mMessageQueueServerRowId = null;
    mQueueName = null;
    mDisplayName = null;
    mDescription = null;
    mWebSphereMqQueueManager = null;
    mMessageQueueRuleIndicator = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mUseLegacyXmlIndicator = null;
    mDatabaseRowId = null;
    mMessageQueueRuleRowId = null;
  }

  /**
   * This goes through setPrimaryKey, so mRowId holds the same key.
   */
  public ReposMessageQueueDataAccessObject(DataObjectType theType, String primaryKey) {
    this(theType);
    setPrimaryKey(primaryKey);
  }

  /**
   * Construct an object that has not yet been added to the database.
   */
  public ReposMessageQueueDataAccessObject() {
    this(DataObjectType.MESSAGE_QUEUE);
  }

  /**
   * Construct an object for the given primary key.
   */
  public ReposMessageQueueDataAccessObject(String primaryKey) {
    this(DataObjectType.MESSAGE_QUEUE, primaryKey);
  }

  /**
   * Two objects without a key are equal only when they are the same instance. When both have keys,
   * the full keys decide, so distinct copies of one row compare equal.
   */
  public boolean equals(Object right) {
    if (right instanceof ReposMessageQueueDataAccessObject) {
      ReposMessageQueueDataAccessObject use = (ReposMessageQueueDataAccessObject)right;
      // If either use or this has a null primary key then they aren't the same object:
      if (use.getPrimaryKey() == null || getPrimaryKey() == null) {
        return use == this;
      } else {
        return use.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
    } 
    return false;
  }


  /**
   * Only the two indicators receive a default, 0, when they are null. Every other branch leaves
   * its field as it was.
   */
  public void setToInitialValues() {
    if (mRowId == null) {
      mRowId = null;
    }
    if (mMessageQueueServerRowId == null) {
      mMessageQueueServerRowId = null;
    }
    if (mQueueName == null) {
      mQueueName = null;
    }
    if (mDisplayName == null) {
      mDisplayName = null;
    }
    if (mDescription == null) {
      mDescription = null;
    }
    if (mWebSphereMqQueueManager == null) {
      mWebSphereMqQueueManager = null;
    }
    if (mMessageQueueRuleIndicator == null) {
      mMessageQueueRuleIndicator = new Integer("0");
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
    if (mUseLegacyXmlIndicator == null) {
      mUseLegacyXmlIndicator = new Integer("0");
    }
    if (mDatabaseRowId == null) {
      mDatabaseRowId = null;
    }
    if (mMessageQueueRuleRowId == null) {
      mMessageQueueRuleRowId = null;
    }
  }


  public void forceExisting() {
    super.forceExisting();
    // Creation attributes are reset to JAVA NULL so that an update of the
    // existing record does not write them.
    mCreator = null;
  }


  // inherited documentation from DataAccessObject class
  public String getFullPrimaryKey() {
    // The table has a single key column, so the full key is just the primary key.
    return getPrimaryKey();
  }


  /**
   * XML export is not implemented; always returns null.
   */
  public Element toXml(Document target) {
    return null;
  }


  /**
   * Populate this object from the attributes of the given element.
   */
  public void fromXml(Element element) {
    // DOM getAttribute returns an empty string for a missing attribute, so an absent attribute and
    // an empty one both give null. CREATOR is the exception and falls back to "CMX".
    String data = element.getAttribute(ROWID_MQ_QUEUE);
    if (data.length() > 0) {
      mRowId = data;
    } else {
      mRowId = null;
    }
    data = element.getAttribute(ROWID_MQ_SERVER);
    if (data.length() > 0) {
      mMessageQueueServerRowId = data;
    } else {
      mMessageQueueServerRowId = null;
    }
    data = element.getAttribute(MQ_NAME);
    if (data.length() > 0) {
      mQueueName = data;
    } else {
      mQueueName = null;
    }
    data = element.getAttribute(DISPLAY_NAME);
    if (data.length() > 0) {
      mDisplayName = data;
    } else {
      mDisplayName = null;
    }
    data = element.getAttribute(DESCRIPTION);
    if (data.length() > 0) {
      mDescription = data;
    } else {
      mDescription = null;
    }
    data = element.getAttribute(WSMQ_QUEUE_MANAGER);
    if (data.length() > 0) {
      mWebSphereMqQueueManager = data;
    } else {
      mWebSphereMqQueueManager = null;
    }
    data = element.getAttribute(MQ_RULE_IND);
    if (data.length() > 0) {
      mMessageQueueRuleIndicator = null;
    } else {
      mMessageQueueRuleIndicator = null;
    }
    data = element.getAttribute(CREATE_DATE);
    if (data.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }
    data = element.getAttribute(CREATOR);
    if (data.length() > 0) {
      mCreator = data;
    } else {
      mCreator = "CMX";
    }
    data = element.getAttribute(LAST_UPDATE_DATE);
    if (data.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    data = element.getAttribute(UPDATED_BY);
    if (data.length() > 0) {
      mUpdatedBy = data;
    } else {
      mUpdatedBy = null;
    }
    data = element.getAttribute(USE_LEGACY_XML_IND);
    if (data.length() > 0) {
      mUseLegacyXmlIndicator = null;
    } else {
      mUseLegacyXmlIndicator = null;
    }
    data = element.getAttribute(ROWID_DATABASE);
    if (data.length() > 0) {
      mDatabaseRowId = data;
    } else {
      mDatabaseRowId = null;
    }
    data = element.getAttribute(ROWID_MQ_RULE);
    if (data.length() > 0) {
      mMessageQueueRuleRowId = data;
    } else {
      mMessageQueueRuleRowId = null;
    }
    // The ROWID_MQ_QUEUE attribute must be present and non-empty, because mRowId is dereferenced
    // here. The object is then treated as an existing row.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }


  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
    log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
    // Commit acts on the data status. EXISTING writes nothing and NULL is rejected, while NEW,
    // DELETED and CHANGED issue an insert, a delete or an update.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      // Nothing to do, no information has changed
      log.debug("Hasn't changed, so doesn't need committing.");
    } else if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
    } else {
      // A new object gets a generated key when it has none, or when keyType is 1 and the key is
      // empty. setPrimaryKey also stores the key in mRowId, so the insert below includes
      // ROWID_MQ_QUEUE.
      if ((getDataStatus().equals(DataStatus.NEW))&&(mRowId == null||(keyType == 1 &&(mRowId.toString().equals(""))))) {
        setPrimaryKey(generateNewRowId(connectionData, connection));
      }
      Statement st = null;
      String query = null;
      int i;
      try {
        // LAST_UPDATE_DATE is stamped from the local clock on insert, update and delete alike. It
        // is set before the statement runs, so it stays set even when the statement fails.
        mLastUpdateDate = new Timestamp(new Date().getTime());
        if (getDataStatus().equals(DataStatus.NEW)) {
          // On insert, both user columns come from getModifyingUser, replacing the "CMX" default
          // set by the constructor.
          mCreator = getModifyingUser();
          mUpdatedBy = getModifyingUser();

          InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
          insertStatement.setTableToInsertInto(C_REPOS_MQ_QUEUE);

          // Treat empty string as a null value for a varchar
          if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
          }
          // Treat empty string as a null value for a varchar
          if (mMessageQueueServerRowId != null && mMessageQueueServerRowId.equals("")) {
            mMessageQueueServerRowId = null;
          }
          // Treat empty string as a null value for a varchar
          if (mQueueName != null && mQueueName.equals("")) {
            mQueueName = null;
          }
          // Treat empty string as a null value for a varchar
          if (mDisplayName != null && mDisplayName.equals("")) {
            mDisplayName = null;
          }
          // Treat empty string as a null value for a varchar
          if (mDescription != null && mDescription.equals("")) {
            mDescription = null;
          }
          // Treat empty string as a null value for a varchar
          if (mWebSphereMqQueueManager != null && mWebSphereMqQueueManager.equals("")) {
            mWebSphereMqQueueManager = null;
          }
          // Treat empty string as a null value for a varchar
          if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
          }
          // Treat empty string as a null value for a varchar
          if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
          }

          // Only non-null fields become insert columns, so the table's own defaults apply to the
          // rest. CREATE_DATE, ROWID_DATABASE and ROWID_MQ_RULE are never part of the insert.
          if (mRowId != null) {
            insertStatement.addToColumnList(ROWID_MQ_QUEUE);
          }
          if (mMessageQueueServerRowId != null) {
            insertStatement.addToColumnList(ROWID_MQ_SERVER);
          }
          if (mQueueName != null) {
            insertStatement.addToColumnList(MQ_NAME);
          }
          if (mDisplayName != null) {
            insertStatement.addToColumnList(DISPLAY_NAME);
          }
          if (mDescription != null) {
            insertStatement.addToColumnList(DESCRIPTION);
          }
          if (mWebSphereMqQueueManager != null) {
            insertStatement.addToColumnList(WSMQ_QUEUE_MANAGER);
          }
          if (mMessageQueueRuleIndicator != null) {
            insertStatement.addToColumnList(MQ_RULE_IND);
          }
          if (mCreator != null) {
            insertStatement.addToColumnList(CREATOR);
          }
          if (mLastUpdateDate != null) {
            insertStatement.addToColumnList(LAST_UPDATE_DATE);
          }
          if (mUpdatedBy != null) {
            insertStatement.addToColumnList(UPDATED_BY);
          }
          if (mUseLegacyXmlIndicator != null) {
            insertStatement.addToColumnList(USE_LEGACY_XML_IND);
          }
          // The insert binds one placeholder per column added above, in the same order, so each
          // setX call here must keep the same null test and the same position as its
          // addToColumnList call. For example, with only ROWID_MQ_QUEUE, MQ_NAME and MQ_RULE_IND
          // set among the first seven columns, MQ_RULE_IND is bound at index 3.
          PreparedStatement s = insertStatement.getPreparedStatement(connection);
          query = insertStatement.getPreparedStatementQuery();
          st = s;
          i = 1;
          logObjectValues();
          if (mRowId != null) {
            s.setString(i++, mRowId);
          }
          if (mMessageQueueServerRowId != null) {
            s.setString(i++, mMessageQueueServerRowId);
          }
          if (mQueueName != null) {
            s.setString(i++, mQueueName);
          }
          if (mDisplayName != null) {
            s.setString(i++, mDisplayName);
          }
          if (mDescription != null) {
            s.setString(i++, mDescription);
          }
          if (mWebSphereMqQueueManager != null) {
            s.setString(i++, mWebSphereMqQueueManager);
          }
          if (mMessageQueueRuleIndicator != null) {
            s.setInt(i++, mMessageQueueRuleIndicator.intValue());
          }
          if (mCreator != null) {
            s.setString(i++, mCreator);
          }
          if (mLastUpdateDate != null) {
            s.setTimestamp(i++, mLastUpdateDate);
          }
          if (mUpdatedBy != null) {
            s.setString(i++, mUpdatedBy);
          }
          if (mUseLegacyXmlIndicator != null) {
            s.setInt(i++, mUseLegacyXmlIndicator.intValue());
          }
          int count = s.executeUpdate();
          // A zero count means no row was written. The exception is thrown before markAsExisting,
          // so the status is not advanced.
          if (count <= 0) {
            throw new DataAccessException("dataObject insert failed: count = "+count, log);
          }
          // mRowId is dereferenced here, so the key must be non-null after the insert. The base
          // key is set from it again before the status becomes EXISTING.
          super.setPrimaryKey(mRowId.toString());
          markAsExisting();
        } else if (getDataStatus().equals(DataStatus.DELETED)) {

          DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
          deleteStatement.setTableToDeleteFrom(C_REPOS_MQ_QUEUE);

          StringBuffer pkColumns = new StringBuffer(ROWID_MQ_QUEUE+" = ?");
          deleteStatement.getWhereClause().setClause(pkColumns.toString());


          PreparedStatement s = deleteStatement.getPreparedStatement(connection);
          query = deleteStatement.getPreparedStatementQuery();
          st = s;
          i = 1;
          logObjectValues();
          // The delete binds getPrimaryKey, as the update does. Both pass the key
          // through padString with width 14.
          s.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

          int count = s.executeUpdate();
          if (count <= 0) {
            // A delete that matches no row is only logged, unlike a failed insert or update. The
            // object still becomes NULL below.
            log.error("dataObject delete failed: count = "+count);
          }
          markAsNull();
        } else if (getDataStatus().equals(DataStatus.CHANGED)) {
          // Treat empty string as a null value for a varchar
          if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
          }
          // Treat empty string as a null value for a varchar
          if (mMessageQueueServerRowId != null && mMessageQueueServerRowId.equals("")) {
            mMessageQueueServerRowId = null;
          }
          // Treat empty string as a null value for a varchar
          if (mQueueName != null && mQueueName.equals("")) {
            mQueueName = null;
          }
          // Treat empty string as a null value for a varchar
          if (mDisplayName != null && mDisplayName.equals("")) {
            mDisplayName = null;
          }
          // Treat empty string as a null value for a varchar
          if (mDescription != null && mDescription.equals("")) {
            mDescription = null;
          }
          // Treat empty string as a null value for a varchar
          if (mWebSphereMqQueueManager != null && mWebSphereMqQueueManager.equals("")) {
            mWebSphereMqQueueManager = null;
          }
          // Treat empty string as a null value for a varchar
          if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
          }
          // Treat empty string as a null value for a varchar
          if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
          }

          // CREATOR is never part of an update, so the stored creator is kept. UPDATED_BY always
          // receives the modifying user.
          mCreator = null;
          mUpdatedBy = getModifyingUser();

          UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
          updateStatement.setTableToUpdate(C_REPOS_MQ_QUEUE);

          StringBuffer pkColumns = new StringBuffer(ROWID_MQ_QUEUE+" = ?");
          updateStatement.getWhereClause().setClause(pkColumns.toString());

          // ROWID_MQ_QUEUE is usually set at the start of a commit
          if (mRowId != null) {
            updateStatement.addColumn(ROWID_MQ_QUEUE);
          }
          if (mMessageQueueServerRowId != null) {
            updateStatement.addColumn(ROWID_MQ_SERVER);
          }
          if (mQueueName != null) {
            updateStatement.addColumn(MQ_NAME);
          }
          if (mDisplayName != null) {
            updateStatement.addColumn(DISPLAY_NAME);
          }
          // DESCRIPTION is the only column always included in the update, so clearing the
          // description writes NULL to the row. Every other null field is left out of the
          // statement and keeps its stored value.
          if (mDescription != null) {
            updateStatement.addColumn(DESCRIPTION);
          } else {
            // A null description is still written, as an explicit null value.
            updateStatement.addColumn(DESCRIPTION);
          }
          if (mWebSphereMqQueueManager != null) {
            updateStatement.addColumn(WSMQ_QUEUE_MANAGER);
          }
          if (mMessageQueueRuleIndicator != null) {
            updateStatement.addColumn(MQ_RULE_IND);
          }
          if (mCreator != null) {
            updateStatement.addColumn(CREATOR);
          }
          if (mLastUpdateDate != null) {
            updateStatement.addColumn(LAST_UPDATE_DATE);
          }
          if (mUpdatedBy != null) {
            updateStatement.addColumn(UPDATED_BY);
          }
          if (mUseLegacyXmlIndicator != null) {
            updateStatement.addColumn(USE_LEGACY_XML_IND);
          }
          // The update follows the same rule. SET values are bound in the order their columns were
          // added, and the counter i carries on past them, so the WHERE key takes the next index.
          // Ten SET columns present means the key is bound at 11.
          PreparedStatement s = updateStatement.getPreparedStatement(connection);
          query = updateStatement.getPreparedStatementQuery();
          st = s;
          i = 1;
          logObjectValues();

          if (mRowId != null) {
            s.setString(i++, mRowId);
          }
          if (mMessageQueueServerRowId != null) {
            s.setString(i++, mMessageQueueServerRowId);
          }
          if (mQueueName != null) {
            s.setString(i++, mQueueName);
          }
          if (mDisplayName != null) {
            s.setString(i++, mDisplayName);
          }
          // This matches the unconditional DESCRIPTION column above. Without the setNull branch,
          // every later placeholder would shift by one.
          if (mDescription != null) {
            s.setString(i++, mDescription);
          } else {
            // A null description is still written, as an explicit null value.
            s.setNull(i++, Types.VARCHAR);
          }
          if (mWebSphereMqQueueManager != null) {
            s.setString(i++, mWebSphereMqQueueManager);
          }
          if (mMessageQueueRuleIndicator != null) {
            s.setInt(i++, mMessageQueueRuleIndicator.intValue());
          }
          if (mCreator != null) {
            s.setString(i++, mCreator);
          }
          if (mLastUpdateDate != null) {
            s.setTimestamp(i++, mLastUpdateDate);
          }
          if (mUpdatedBy != null) {
            s.setString(i++, mUpdatedBy);
          }
          if (mUseLegacyXmlIndicator != null) {
            s.setInt(i++, mUseLegacyXmlIndicator.intValue());
          }
          // The key is bound last and comes from getPrimaryKey, not mRowId. setRowId assigns only
          // mRowId, while setPrimaryKey updates both.
          s.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

          int count = s.executeUpdate();
          if (count <= 0) {
            // Zero rows updated means the key matched nothing. The exception leaves the status
            // unchanged.
            throw new DataAccessException("dataObject update failed: count = "+count, log);
          }
          markAsExisting();
        }
      } catch (SQLException e) {
        // Any SQLException from building, binding or executing is wrapped together with the query
        // text. The finally block still closes the statement.
        throw new DataAccessException("SIP-05001", null, query, e);
      } finally {
        try {
          if (st != null) {
            st.close();
          }
        } catch (SQLException se) {
          // Cannot throw exception then, as it could be a dataObject update failed exception
          log.warn("Failure when trying to close statement during commit", se);
        }
      }
    }
  }


  public void populate(ResultSet rs) throws SQLException, DataAccessException {
    mRowId = rs.getString(ROWID_MQ_QUEUE);
    // The key is trimmed on read, so a value stored with padding arrives without it. The
    // ROWID_MQ_QUEUE column must not be null, since trim runs before the wasNull check.
    mRowId = mRowId.trim();
    if (rs.wasNull()) {
      mRowId = null;
    }
    mMessageQueueServerRowId = rs.getString(ROWID_MQ_SERVER);
    if (rs.wasNull()) {
      mMessageQueueServerRowId = null;
    }
    mQueueName = rs.getString(MQ_NAME);
    if (rs.wasNull()) {
      mQueueName = null;
    }
    mDisplayName = rs.getString(DISPLAY_NAME);
    if (rs.wasNull()) {
      mDisplayName = null;
    }
    mDescription = rs.getString(DESCRIPTION);
    if (rs.wasNull()) {
      mDescription = null;
    }
    mWebSphereMqQueueManager = rs.getString(WSMQ_QUEUE_MANAGER);
    if (rs.wasNull()) {
      mWebSphereMqQueueManager = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull must come directly after this read to tell a
    // stored 0 from a missing value. The same holds for USE_LEGACY_XML_IND.
    mMessageQueueRuleIndicator = new Integer(rs.getInt(MQ_RULE_IND));
    if (rs.wasNull()) {
      mMessageQueueRuleIndicator = null;
    }
    mCreateDate = rs.getTimestamp(CREATE_DATE);
    if (rs.wasNull()) {
      mCreateDate = null;
    }
    mCreator = rs.getString(CREATOR);
    if (rs.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);
    if (rs.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = rs.getString(UPDATED_BY);
    if (rs.wasNull()) {
      mUpdatedBy = null;
    }
    mUseLegacyXmlIndicator = new Integer(rs.getInt(USE_LEGACY_XML_IND));
    if (rs.wasNull()) {
      mUseLegacyXmlIndicator = null;
    }
    mDatabaseRowId = rs.getString(ROWID_DATABASE);
    if (rs.wasNull()) {
      mDatabaseRowId = null;
    }
    mMessageQueueRuleRowId = rs.getString(ROWID_MQ_RULE);
    if (rs.wasNull()) {
      mMessageQueueRuleRowId = null;
    }
    // Treat empty string as a null value for a varchar
    if (mRowId != null && mRowId.equals("")) {
      mRowId = null;
    }
    // Treat empty string as a null value for a varchar
    if (mMessageQueueServerRowId != null && mMessageQueueServerRowId.equals("")) {
      mMessageQueueServerRowId = null;
    }
    // Treat empty string as a null value for a varchar
    if (mQueueName != null && mQueueName.equals("")) {
      mQueueName = null;
    }
    // Treat empty string as a null value for a varchar
    if (mDisplayName != null && mDisplayName.equals("")) {
      mDisplayName = null;
    }
    // Treat empty string as a null value for a varchar
    if (mDescription != null && mDescription.equals("")) {
      mDescription = null;
    }
    // Treat empty string as a null value for a varchar
    if (mWebSphereMqQueueManager != null && mWebSphereMqQueueManager.equals("")) {
      mWebSphereMqQueueManager = null;
    }
    // Treat empty string as a null value for a varchar
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    // Treat empty string as a null value for a varchar
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    // Treat empty string as a null value for a varchar
    if (mDatabaseRowId != null && mDatabaseRowId.equals("")) {
      mDatabaseRowId = null;
    }
    // Treat empty string as a null value for a varchar
    if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) {
      mMessageQueueRuleRowId = null;
    }

    // setPrimaryKey also writes mRowId. markAsExisting and clearOldStatus then leave the freshly
    // loaded object with nothing to commit.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }


  private byte[] byteArray(Blob b) throws SQLException {
    // A null blob gives a null array rather than an empty one.
    if (b == null) {
      return null;
    }
    // Blob positions start at 1. The length is cast to int, so the read covers at most
    // Integer.MAX_VALUE bytes.
    return b.getBytes(1, (int)(b.length()));
  }


  /**
   * Set the primary key for the data object.
   */
  public void setPrimaryKey(String primaryKey) {
    // This keeps the base key and mRowId in step. setRowId, by contrast, changes only mRowId and
    // marks the object changed.
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }


  /**
   * The field order and the flag-byte encoding here must match readExternal exactly. A nullable
   * Integer is written either as byte 0 alone or as byte 1 followed by the int, so the value 5
   * becomes the bytes 1, 0, 0, 0, 5.
   */
  public void writeExternal(ObjectOutput aOutput) throws IOException {
    // Base class state comes first in the stream, and readExternal reads it first as well.
    super.writeExternal(aOutput);
    aOutput.writeObject(mRowId);
    aOutput.writeObject(mMessageQueueServerRowId);
    aOutput.writeObject(mQueueName);
    aOutput.writeObject(mDisplayName);
    aOutput.writeObject(mDescription);
    aOutput.writeObject(mWebSphereMqQueueManager);
    if (mMessageQueueRuleIndicator == null) {
      aOutput.writeByte(0);
    } else {
      aOutput.writeByte(1);
      aOutput.writeInt(mMessageQueueRuleIndicator.intValue());
    }
    aOutput.writeObject(mCreateDate);
    aOutput.writeObject(mCreator);
    aOutput.writeObject(mLastUpdateDate);
    aOutput.writeObject(mUpdatedBy);
    if (mUseLegacyXmlIndicator == null) {
      aOutput.writeByte(0);
    } else {
      aOutput.writeByte(1);
      aOutput.writeInt(mUseLegacyXmlIndicator.intValue());
    }
    aOutput.writeObject(mDatabaseRowId);
    aOutput.writeObject(mMessageQueueRuleRowId);
  }


  public void readExternal(ObjectInput aInput) throws IOException, ClassNotFoundException {
    super.readExternal(aInput);
    mRowId = (String)aInput.readObject();
    mMessageQueueServerRowId = (String)aInput.readObject();
    mQueueName = (String)aInput.readObject();
    mDisplayName = (String)aInput.readObject();
    mDescription = (String)aInput.readObject();
    mWebSphereMqQueueManager = (String)aInput.readObject();
    // Only a flag of 1 is followed by an int. Any other flag yields null, and nothing more is read
    // for that field.
    byte tempByte = aInput.readByte();
    mMessageQueueRuleIndicator = (tempByte == 1)? new Integer(aInput.readInt()):null;
    mCreateDate = (Timestamp)aInput.readObject();
    mCreator = (String)aInput.readObject();
    mLastUpdateDate = (Timestamp)aInput.readObject();
    mUpdatedBy = (String)aInput.readObject();
    tempByte = aInput.readByte();
    mUseLegacyXmlIndicator = (tempByte == 1)? new Integer(aInput.readInt()):null;
    mDatabaseRowId = (String)aInput.readObject();
    mMessageQueueRuleRowId = (String)aInput.readObject();
  }


  // Access methods:


  public String getRowId() {
    return mRowId;
  }


  /**
   * The reference test covers the both-null and same-instance cases. markAsChanged runs only when
   * the value really differs, so setting an equal string leaves the status alone. The other
   * setters follow the same pattern.
   */
  public void setRowId(String value) {
    // Null-safe compare
    if (value != mRowId) {
      if (value == null||!value.equals(mRowId)) {
        mRowId = value;
        markAsChanged();
      }
    }
  }


  public String getMessageQueueServerRowId() {
    return mMessageQueueServerRowId;
  }


  public void setMessageQueueServerRowId(String value) {
    // Null-safe compare
    if (value != mMessageQueueServerRowId) {
      if (value == null||!value.equals(mMessageQueueServerRowId)) {
        mMessageQueueServerRowId = value;
        markAsChanged();
      }
    }
  }


  public String getQueueName() {
    return mQueueName;
  }


  public void setQueueName(String value) {
    // Null-safe compare
    if (value != mQueueName) {
      if (value == null||!value.equals(mQueueName)) {
        mQueueName = value;
        markAsChanged();
      }
    }
  }


  public String getDisplayName() {
    return mDisplayName;
  }


  public void setDisplayName(String value) {
    // Null-safe compare
    if (value != mDisplayName) {
      if (value == null||!value.equals(mDisplayName)) {
        mDisplayName = value;
        markAsChanged();
      }
    }
  }


  public String getDescription() {
    return mDescription;
  }


  public void setDescription(String value) {
    // Null-safe compare
    if (value != mDescription) {
      if (value == null||!value.equals(mDescription)) {
        mDescription = value;
        markAsChanged();
      }
    }
  }


  public String getWebSphereMqQueueManager() {
    return mWebSphereMqQueueManager;
  }


  public void setWebSphereMqQueueManager(String value) {
    // Null-safe compare
    if (value != mWebSphereMqQueueManager) {
      if (value == null||!value.equals(mWebSphereMqQueueManager)) {
        mWebSphereMqQueueManager = value;
        markAsChanged();
      }
    }
  }


  public Integer getMessageQueueRuleIndicator() {
    return mMessageQueueRuleIndicator;
  }


  public void setMessageQueueRuleIndicator(Integer value) {
    // Null-safe compare
    if (value != mMessageQueueRuleIndicator) {
      if (value == null||!value.equals(mMessageQueueRuleIndicator)) {
        mMessageQueueRuleIndicator = value;
        markAsChanged();
      }
    }
  }


  public Timestamp getCreateDate() {
    return mCreateDate;
  }


  public String getCreator() {
    return mCreator;
  }


  public void setCreator(String value) {
    // Null-safe compare
    if (value != mCreator) {
      if (value == null||!value.equals(mCreator)) {
        mCreator = value;
        markAsChanged();
      }
    }
  }


  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }


  public String getUpdatedBy() {
    return mUpdatedBy;
  }


  public Integer getUseLegacyXmlIndicator() {
    return mUseLegacyXmlIndicator;
  }


  public void setUseLegacyXmlIndicator(Integer value) {
    // Null-safe compare
    if (value != mUseLegacyXmlIndicator) {
      if (value == null||!value.equals(mUseLegacyXmlIndicator)) {
        mUseLegacyXmlIndicator = value;
        markAsChanged();
      }
    }
  }


  public String getDatabaseRowId() {
    return mDatabaseRowId;
  }


  public void setDatabaseRowId(String value) {
    // Null-safe compare
    if (value != mDatabaseRowId) {
      if (value == null||!value.equals(mDatabaseRowId)) {
        mDatabaseRowId = value;
        markAsChanged();
      }
    }
  }


  public String getMessageQueueRuleRowId() {
    return mMessageQueueRuleRowId;
  }


  public void setMessageQueueRuleRowId(String value) {
    // Null-safe compare
    if (value != mMessageQueueRuleRowId) {
      if (value == null||!value.equals(mMessageQueueRuleRowId)) {
        mMessageQueueRuleRowId = value;
        markAsChanged();
      }
    }
  }


  /**
   * The message is built only when debug logging is on. CREATE_DATE, ROWID_DATABASE and
   * ROWID_MQ_RULE are not included in it.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer result = new StringBuffer();
      result.append(C_REPOS_MQ_QUEUE);
      result.append("[ ");
      result.append(ROWID_MQ_QUEUE+"=");
      if (mRowId == null) {
        result.append("null");
      } else {
        result.append(mRowId.toString());
      }
      result.append(' ');
      result.append(ROWID_MQ_SERVER+"=");
      if (mMessageQueueServerRowId == null) {
        result.append("null");
      } else {
        result.append(mMessageQueueServerRowId.toString());
      }
      result.append(' ');
      result.append(MQ_NAME+"=");
      if (mQueueName == null) {
        result.append("null");
      } else {
        result.append(mQueueName.toString());
      }
      result.append(' ');
      result.append(DISPLAY_NAME+"=");
      if (mDisplayName == null) {
        result.append("null");
      } else {
        result.append(mDisplayName.toString());
      }
      result.append(' ');
      result.append(DESCRIPTION+"=");
      if (mDescription == null) {
        result.append("null");
      } else {
        result.append(mDescription.toString());
      }
      result.append(' ');
      result.append(WSMQ_QUEUE_MANAGER+"=");
      if (mWebSphereMqQueueManager == null) {
        result.append("null");
      } else {
        result.append(mWebSphereMqQueueManager.toString());
      }
      result.append(' ');
      result.append(MQ_RULE_IND+"=");
      if (mMessageQueueRuleIndicator == null) {
        result.append("null");
      } else {
        result.append(mMessageQueueRuleIndicator.toString());
      }
      result.append(' ');
      result.append(CREATOR+"=");
      if (mCreator == null) {
        result.append("null");
      } else {
        result.append(mCreator.toString());
      }
      result.append(' ');
      result.append(LAST_UPDATE_DATE+"=");
      if (mLastUpdateDate == null) {
        result.append("null");
      } else {
        result.append(mLastUpdateDate.toString());
      }
      result.append(' ');
      result.append(UPDATED_BY+"=");
      if (mUpdatedBy == null) {
        result.append("null");
      } else {
        result.append(mUpdatedBy.toString());
      }
      result.append(' ');
      result.append(USE_LEGACY_XML_IND+"=");
      if (mUseLegacyXmlIndicator == null) {
        result.append("null");
      } else {
        result.append(mUseLegacyXmlIndicator.toString());
      }
      result.append(' ');
      result.append("]");
      log.debug(result.toString());
    }
  }


} // ReposMessageQueueDataAccessObject
