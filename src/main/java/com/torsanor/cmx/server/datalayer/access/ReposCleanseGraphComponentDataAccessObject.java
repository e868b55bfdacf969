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

/**
 * Data Repository representation of a C_REPOS_CL_GRAPH_COMPONENT object.
 * Does not contain any LOB data in memory.
 */
public class ReposCleanseGraphComponentDataAccessObject extends DataAccessObject
   implements Externalizable, DataAccessObjectForDatabase,
              ConvertableDataObject, Cloneable,
              ReposCleanseGraphComponentDataObject {

  /**
   * Class specific logger for logging.
   */
  private static Logger log = Logger.getLogger(ReposCleanseGraphComponentDataAccessObject.class);



  // Define properties
  private String mRowid = null;
  private String mGraphRowid = null;
  private String mFunctionRowid = null;
  private Integer mDisplayX = null;
  private Integer mDisplayY = null;
  private String mConstantValue = null;
  private String mDisplayState = null;
  private Integer mLoggingIndicator = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;

  // Define table aware constants for property data and status
  public static final String ROWID_CL_GRAPH_COMPONENT = "ROWID_CL_GRAPH_COMPONENT";
  public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";
  public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
  public static final String DISPLAY_XPOS = "DISPLAY_XPOS";
  public static final String DISPLAY_YPOS = "DISPLAY_YPOS";
  public static final String OUTPUT_CONSTANT_VALUE = "OUTPUT_CONSTANT_VALUE";
  public static final String COMPONENT_DISPLAY_STR = "COMPONENT_DISPLAY_STR";
  public static final String LOGGING_IND = "LOGGING_IND";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";

  // Define static final data
  public static final String C_REPOS_CL_GRAPH_COMPONENT = "C_REPOS_CL_GRAPH_COMPONENT";



  /**
   * Constructor.
   * @param dataObjectType the data object type
   */
  public ReposCleanseGraphComponentDataAccessObject(DataObjectType dataObjectType) {
    // The creator defaults to "CMX" until commit replaces it. An insert writes the modifying user
    // instead, and forceExisting clears it.
    super(dataObjectType);
    mRowid = null;
    mGraphRowid = null;
    mFunctionRowid = null;
    mDisplayX = null;
    mDisplayY = null;
    mConstantValue = null;
    mDisplayState = null;
    mLoggingIndicator = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;

  }

  /**
   * Constructor.
   * @param dataObjectType the data object type
   * @param dataObjectId the data object Id
   */
  public ReposCleanseGraphComponentDataAccessObject(DataObjectType dataObjectType, String dataObjectId) {
    // Goes through the overriding setPrimaryKey, so mRowid is set to dataObjectId as well.
    this(dataObjectType);
    setPrimaryKey(dataObjectId);
  }

  /**
   * Constructor.
   */
  public ReposCleanseGraphComponentDataAccessObject() {
    this(DataObjectType.CLEANSE_GRAPH_COMPONENT);
  }

  /**
   * Constructor Taking single part object id.
   * This object id is this data objects primary key.
   * @param dataObjectId the data object Id
   */
  public ReposCleanseGraphComponentDataAccessObject(String dataObjectId) {
    this(DataObjectType.CLEANSE_GRAPH_COMPONENT, dataObjectId);
  }

  /**
   * Comparison method
   * @return true if both objects have the same primary key, or, when either key is unset,
   *         if they are the same object; false otherwise
   * @param obj to compare this object to
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposCleanseGraphComponentDataAccessObject) {
      ReposCleanseGraphComponentDataAccessObject that = (ReposCleanseGraphComponentDataAccessObject) obj;
      // An object without a key equals only itself. Two unsaved objects with the same field values
      // stay unequal.
      if (that.getPrimaryKey() == null || getPrimaryKey() == null) {
        return that == this;
      } else {
        // getFullPrimaryKey returns getPrimaryKey unchanged, so this compares the plain keys.
        return that.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
    } else {
      return false;
    }
  }

  /**
   * Set the null columns of this object to their initial values.
   */
  public void setToInitialValues() {
    // Only the two display positions and the logging indicator get a default, 0. Every other null
    // field stays null.
    if (mRowid == null) {
      mRowid = null;
    }
    if (mGraphRowid == null) {
      mGraphRowid = null;
    }
    if (mFunctionRowid == null) {
      mFunctionRowid = null;
    }
    if (mDisplayX == null) {
      mDisplayX = new Integer(0) ;
    }
    if (mDisplayY == null) {
      mDisplayY = new Integer(0) ;
    }
    if (mConstantValue == null) {
      mConstantValue = null;
    }
    if (mDisplayState == null) {
      mDisplayState = null;
    }
    if (mLoggingIndicator == null) {
      mLoggingIndicator = new Integer(0) ;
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
  }

  public void forceExisting() {
    // Also clears the creator, including the "CMX" default from the constructor. An existing
    // object therefore carries a creator only if one is set or loaded afterwards.
    super.forceExisting();
    mCreator = null;
  }

  /**
   * Get data object primary key, full length.
   * @return value of primary key as string, full length.
   */
  public String getFullPrimaryKey() {
    return getPrimaryKey();
  }

  /**
   * To XML.
   * @return DOM
   * @param document DataObject document
   */
  public Element toXml(Document document) {
    return null;
  }

  /**
   * From XML.
   * @param elem XML Element
   */
  public void fromXml(Element elem) {
    // set value
    String s = elem.getAttribute(ROWID_CL_GRAPH_COMPONENT);
    // getAttribute returns an empty string for an absent attribute, so absent and empty both map
    // to null here.
    if (s.length() > 0 ) {
      mRowid = s;
    } else {
      mRowid = null;
    }
    // set value
    s = elem.getAttribute(ROWID_CL_GRAPH);
    if (s.length() > 0 ) {
      mGraphRowid = s;
    } else {
      mGraphRowid = null;
    }
    // set value
    s = elem.getAttribute(ROWID_CL_FUNCTION);
    if (s.length() > 0 ) {
      mFunctionRowid = s;
    } else {
      mFunctionRowid = null;
    }
    // set value
    s = elem.getAttribute(DISPLAY_XPOS);
    if (s.length() > 0 ) {
      mDisplayX = Integer.valueOf(s);
    } else {
      mDisplayX = null;
    }
    // set value
    s = elem.getAttribute(DISPLAY_YPOS);
    if (s.length() > 0 ) {
      mDisplayY = Integer.valueOf(s);
    } else {
      mDisplayY = null;
    }
    // set value
    s = elem.getAttribute(OUTPUT_CONSTANT_VALUE);
    if (s.length() > 0 ) {
      mConstantValue = s;
    } else {
      mConstantValue = null;
    }
    // set value
    s = elem.getAttribute(COMPONENT_DISPLAY_STR);
    if (s.length() > 0 ) {
      mDisplayState = s;
    } else {
      mDisplayState = null;
    }
    // set value
    s = elem.getAttribute(LOGGING_IND);
    if (s.length() > 0 ) {
      mLoggingIndicator = Integer.valueOf(s);
    } else {
      mLoggingIndicator = null;
    }
    // set value
    s = elem.getAttribute(CREATE_DATE);
    if (s.length() > 0 ) {
      mCreateDate = Timestamp.valueOf(s);
    } else {
      mCreateDate = null;
    }
    // set value
    s = elem.getAttribute(CREATOR);
    if (s.length() > 0 ) {
      mCreator = s;
    } else {
      // An absent CREATOR attribute falls back to the same "CMX" default the constructor uses.
      mCreator = "CMX";
    }
    // set value
    s = elem.getAttribute(LAST_UPDATE_DATE);
    if (s.length() > 0 ) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    // set value
    s = elem.getAttribute(UPDATED_BY);
    if (s.length() > 0 ) {
      mUpdatedBy = s;
    } else {
      mUpdatedBy = null;
    }
    // The ROWID_CL_GRAPH_COMPONENT attribute must be non-empty, because mRowid is dereferenced
    // here. super is called directly since mRowid already holds the key.
    super.setPrimaryKey(mRowid.toString());
    markAsExisting();
  }

  /**
   * Commit any data changes to the database.
   * @param connectionData the connection data
   * @param connection the JDBC connection
   * @exception DataAccessException data exception
   * @throws SQLException SQL exception
   */
  public void commit(ConnectionData connectionData, Connection connection)
          throws SQLException, DataAccessException {

    if (log.isDebugEnabled()) {
      log.debug("Executing commit (current status = " + getDataStatus() +
                ") on " + getDataAccessObjectDescription());
    }
    // An unchanged object issues no SQL at all. A NULL-status object has no row to write and is
    // rejected.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      if (log.isDebugEnabled()) {
        log.debug("Hasn't changed, so doesn't need committing.");
      }
      return;
    }
    if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                    getDataAccessObjectDescription(),
                                    log);
    }
    String stmntQuery = null;
    PreparedStatement stmnt = null;
    if (getDataStatus().equals(DataStatus.NEW)) {
      // Key type 1: an empty row id also gets a newly generated one
      if (mRowid == null || (keyType == 1 &&
          mRowid.toString().equals(""))) {
        setPrimaryKey(generateNewRowId(connectionData, connection));
      }
    }
    try {
      // Stamped before the branch, so the delete path also changes the in-memory update date.
      mLastUpdateDate = new Timestamp( (new Date()).getTime());

      if (getDataStatus().equals(DataStatus.NEW)) {
        // Set mCreator and mUpdatedBy to the modifying user since this is a new record
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        InsertStatementBuilder insert = getBuilderFactory()
            .createInsertStatementBuilder();
        insert.setTableToInsertInto(C_REPOS_CL_GRAPH_COMPONENT);

        // Empty strings are stored as null
        if (mRowid != null && mRowid.equals("")) {
          mRowid = null;
        }
        if (mGraphRowid != null && mGraphRowid.equals("")) {
          mGraphRowid = null;
        }
        if (mFunctionRowid != null && mFunctionRowid.equals("")) {
          mFunctionRowid = null;
        }
        if (mConstantValue != null && mConstantValue.equals("")) {
          mConstantValue = null;
        }
        if (mDisplayState != null && mDisplayState.equals("")) {
          mDisplayState = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        // The column list and the bind calls below must walk the fields in the same order under
        // the same null tests. The "?" positions in the statement follow this list. Adding a field
        // means adding it in both places at the same position.
        if (mRowid != null) {
          insert.addToColumnList(ROWID_CL_GRAPH_COMPONENT);
        }
        if (mGraphRowid != null) {
          insert.addToColumnList(ROWID_CL_GRAPH);
        }
        if (mFunctionRowid != null) {
          insert.addToColumnList(ROWID_CL_FUNCTION);
        }
        if (mDisplayX != null) {
          insert.addToColumnList(DISPLAY_XPOS);
        }
        if (mDisplayY != null) {
          insert.addToColumnList(DISPLAY_YPOS);
        }
        if (mConstantValue != null) {
          insert.addToColumnList(OUTPUT_CONSTANT_VALUE);
        }
        if (mDisplayState != null) {
          insert.addToColumnList(COMPONENT_DISPLAY_STR);
        }
        if (mLoggingIndicator != null) {
          insert.addToColumnList(LOGGING_IND);
        }
        if (mCreator != null) {
          insert.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null) {
          insert.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          insert.addToColumnList(UPDATED_BY);
        }
        stmnt = insert.getPreparedStatement(connection);
        stmntQuery = insert.getPreparedStatementQuery();
        // JDBC parameter indexes start at 1. Each bind advances col only when its column was added
        // above.
        int col = 1;
        logObjectValues();
        if (mRowid != null) {
          stmnt.setString(col++, mRowid);
        }
        if (mGraphRowid != null) {
          stmnt.setString(col++, mGraphRowid);
        }
        if (mFunctionRowid != null) {
          stmnt.setString(col++, mFunctionRowid);
        }
        if (mDisplayX != null) {
          stmnt.setInt(col++, mDisplayX.intValue());
        }
        if (mDisplayY != null) {
          stmnt.setInt(col++, mDisplayY.intValue());
        }
        if (mConstantValue != null) {
          stmnt.setString(col++, mConstantValue);
        }
        if (mDisplayState != null) {
          stmnt.setString(col++, mDisplayState);
        }
        if (mLoggingIndicator != null) {
          stmnt.setInt(col++, mLoggingIndicator.intValue());
        }
        if (mCreator != null) {
          stmnt.setString(col++, mCreator);
        }
        if (mLastUpdateDate != null) {
          stmnt.setTimestamp(col++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          stmnt.setString(col++, mUpdatedBy);
        }
        int count = stmnt.executeUpdate();
        // A zero row count on insert is an error, unlike the delete path, which only logs it.
        if (count <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " +
                                        count, log);
        }
        // Calls super directly because mRowid is already the key. The overriding setPrimaryKey
        // would only assign it again.
        super.setPrimaryKey( mRowid.toString() );
        markAsExisting();
      } else if (getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder delete = getBuilderFactory()
            .createDeleteStatementBuilder();
        delete.setTableToDeleteFrom(C_REPOS_CL_GRAPH_COMPONENT);
        StringBuffer where = new StringBuffer();
        where.append(ROWID_CL_GRAPH_COMPONENT + " = ?");
        delete.getWhereClause().setClause(where.toString());
        stmnt = delete.getPreparedStatement(connection);

        stmntQuery = delete.getPreparedStatementQuery();
        int col = 1;
        logObjectValues();
        // The in-memory key is kept trimmed (see populate), so it is passed through padString with
        // width 14 before binding. The update path does the same.
        stmnt.setString(col++, padString(mRowid, StringUtil.ROWID_LENGTH));
        int count = stmnt.executeUpdate();
        // A delete that matches no row is logged but not thrown. The object is still marked null
        // afterwards.
        if (count <= 0) {
          log.error("dataObject delete failed: count = " + count);
        }
        markAsNull();
      } else if (getDataStatus().equals(DataStatus.CHANGED)) {
        // Work out what needs to be changed

        // Empty strings are stored as null
        if (mRowid != null && mRowid.equals("")) {
          mRowid = null;
        }
        if (mGraphRowid != null && mGraphRowid.equals("")) {
          mGraphRowid = null;
        }
        if (mFunctionRowid != null && mFunctionRowid.equals("")) {
          mFunctionRowid = null;
        }
        if (mConstantValue != null && mConstantValue.equals("")) {
          mConstantValue = null;
        }
        if (mDisplayState != null && mDisplayState.equals("")) {
          mDisplayState = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        // Creator cannot be changed, so it is left out of the SQL
        mCreator = null;

        // The modifying user is stamped on every update, so UPDATED_BY is always in the SET list.
        mUpdatedBy = getModifyingUser();
        UpdateStatementBuilder update = getBuilderFactory()
            .createUpdateStatementBuilder();
        update.setTableToUpdate(C_REPOS_CL_GRAPH_COMPONENT);
        StringBuffer where = new StringBuffer();
        where.append(ROWID_CL_GRAPH_COMPONENT + " = ?");
        update.getWhereClause().setClause(where.toString());
        // Null fields are left out of SET, so a null value leaves the stored column unchanged
        // rather than clearing it. The row id column is set to its own current value whenever it
        // is non-null.
        if (mRowid != null) {
          update.addColumn(ROWID_CL_GRAPH_COMPONENT);
        }
        if (mGraphRowid != null) {
          update.addColumn(ROWID_CL_GRAPH);
        }
        if (mFunctionRowid != null) {
          update.addColumn(ROWID_CL_FUNCTION);
        }
        if (mDisplayX != null) {
          update.addColumn(DISPLAY_XPOS);
        }
        if (mDisplayY != null) {
          update.addColumn(DISPLAY_YPOS);
        }
        if (mConstantValue != null) {
          update.addColumn(OUTPUT_CONSTANT_VALUE);
        }
        if (mDisplayState != null) {
          update.addColumn(COMPONENT_DISPLAY_STR);
        }
        if (mLoggingIndicator != null) {
          update.addColumn(LOGGING_IND);
        }
        if (mCreator != null) {
          update.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null) {
          update.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          update.addColumn(UPDATED_BY);
        }
        stmnt = update.getPreparedStatement(connection);
        stmntQuery = update.getPreparedStatementQuery();
        int col = 1;
        logObjectValues();
        if (mRowid != null) {
          stmnt.setString(col++, mRowid);
        }
        if (mGraphRowid != null) {
          stmnt.setString(col++, mGraphRowid);
        }
        if (mFunctionRowid != null) {
          stmnt.setString(col++, mFunctionRowid);
        }
        if (mDisplayX != null) {
          stmnt.setInt(col++, mDisplayX.intValue());
        }
        if (mDisplayY != null) {
          stmnt.setInt(col++, mDisplayY.intValue());
        }
        if (mConstantValue != null) {
          stmnt.setString(col++, mConstantValue);
        }
        if (mDisplayState != null) {
          stmnt.setString(col++, mDisplayState);
        }
        if (mLoggingIndicator != null) {
          stmnt.setInt(col++, mLoggingIndicator.intValue());
        }
        if (mCreator != null) {
          stmnt.setString(col++, mCreator);
        }
        if (mLastUpdateDate != null) {
          stmnt.setTimestamp(col++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          stmnt.setString(col++, mUpdatedBy);
        }
        // The WHERE parameter comes after every SET parameter, so it takes the last index.
        // Example: with 9 SET columns it binds at position 10.
        stmnt.setString(col++,
                        padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
        int count = stmnt.executeUpdate();
        // Unlike delete, an update that matches no row throws.
        if (count <= 0) {
          throw new DataAccessException("dataObject update failed: count = " +
                                        count, log);
        }
        markAsExisting();
      }
    } catch (SQLException context) {
      // Any SQL failure is rethrown with the code "SIP-05001" and the statement text. The text is
      // null if the failure came before a builder produced its query.
      throw new DataAccessException("SIP-05001",
                                    null,
                                    stmntQuery,
                                    context);
    }
    finally {
      // A failure to close is only logged, so it never replaces an exception already in flight
      // from the try block.
      try {if (stmnt != null) { stmnt.close(); }} catch (SQLException ex) { log.warn("Failure when trying to close statement during commit", ex); }
    }
  }

  /**
   * Set the data variables from the ResultSet provided.
   * @exception DataAccessException data exception
   * @exception SQLException sql exception
   * @param record the result set
   */
  public void populate(ResultSet record)
      throws SQLException, DataAccessException {
    // The row id is trimmed so the in-memory key carries no padding. commit re-pads it when
    // binding the WHERE clause.
    mRowid = record.getString(ROWID_CL_GRAPH_COMPONENT).trim();
    if (record.wasNull()) {
      mRowid = null;
    }
    // wasNull reports on the most recent get only, so each check must follow its own get directly.
    // Reordering these pairs would test the wrong column.
    mGraphRowid = record.getString(ROWID_CL_GRAPH);
    if (record.wasNull()) {
      mGraphRowid = null;
    }
    mFunctionRowid = record.getString(ROWID_CL_FUNCTION);
    if (record.wasNull()) {
      mFunctionRowid = null;
    }
    // getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 from a missing
    // value.
    mDisplayX = new Integer(record.getInt(DISPLAY_XPOS));
    if (record.wasNull()) {
      mDisplayX = null;
    }
    mDisplayY = new Integer(record.getInt(DISPLAY_YPOS));
    if (record.wasNull()) {
      mDisplayY = null;
    }
    mConstantValue = record.getString(OUTPUT_CONSTANT_VALUE);
    if (record.wasNull()) {
      mConstantValue = null;
    }
    mDisplayState = record.getString(COMPONENT_DISPLAY_STR);
    if (record.wasNull()) {
      mDisplayState = null;
    }
    mLoggingIndicator = new Integer(record.getInt(LOGGING_IND));
    if (record.wasNull()) {
      mLoggingIndicator = null;
    }
    mCreateDate = record.getTimestamp(CREATE_DATE);
    if (record.wasNull()) {
      mCreateDate = null;
    }
    mCreator = record.getString(CREATOR);
    if (record.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = record.getTimestamp(LAST_UPDATE_DATE);
    if (record.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = record.getString(UPDATED_BY);
    if (record.wasNull()) {
      mUpdatedBy = null;
    }

    // Blank strings read from the database are treated as null, matching the rule commit applies
    // before writing.
    if (mRowid != null && mRowid.equals("")) {
      mRowid = null;
    }
    if (mGraphRowid != null && mGraphRowid.equals("")) {
      mGraphRowid = null;
    }
    if (mFunctionRowid != null && mFunctionRowid.equals("")) {
      mFunctionRowid = null;
    }
    if (mConstantValue != null && mConstantValue.equals("")) {
      mConstantValue = null;
    }
    if (mDisplayState != null && mDisplayState.equals("")) {
      mDisplayState = null;
    }
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }

    // Goes through the overriding setPrimaryKey, which assigns mRowid again and keeps the base key
    // in step. The object then counts as loaded and unchanged.
    setPrimaryKey(mRowid.toString());
    markAsExisting();
    clearOldStatus();
  }

  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) {
      return null;
    } else {
      // JDBC Blob positions start at 1, so this reads the whole blob from its first byte.
      return blob.getBytes(1, (int) blob.length());
    }
  }

  /**
   * Set the id fields of this object.
   * @param newKey the new id of this object
   */
  public void setPrimaryKey(String newKey) {
    // Keeps the base class key and mRowid equal. setRowid changes only mRowid and leaves the base
    // key alone.
    super.setPrimaryKey(newKey);
    mRowid = newKey;
  }

  /**
   * Save this object's state.
   * @param out output stream into which to save the state
   * @throws IOException ioexception
   * @see Externalizable
   */
  public void writeExternal(ObjectOutput out) throws IOException {

    super.writeExternal(out);
    // The field order and the presence-byte layout must match readExternal exactly. Any change has
    // to be made on both sides.
    out.writeObject(mRowid);
    out.writeObject(mGraphRowid);
    out.writeObject(mFunctionRowid);
    // Boxed integers are written as a presence byte, 0 for null and 1 followed by the int.
    // Example: 12 becomes bytes 1, then 12 as four bytes.
    if (mDisplayX == null){
      out.writeByte(0);
    } else {
     out.writeByte(1);
      out.writeInt(mDisplayX.intValue());
    }
    if (mDisplayY == null){
      out.writeByte(0);
    } else {
     out.writeByte(1);
      out.writeInt(mDisplayY.intValue());
    }
    out.writeObject(mConstantValue);
    out.writeObject(mDisplayState);
    if (mLoggingIndicator == null){
      out.writeByte(0);
    } else {
     out.writeByte(1);
      out.writeInt(mLoggingIndicator.intValue());
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
  }

  /**
   * Restore this object's state.
   * @param in input stream from where to restore this object's state
   * @throws IOException io exception
   * @throws ClassNotFoundException class not found
   * @see Externalizable
   */
  public void readExternal(ObjectInput in)
          throws IOException, ClassNotFoundException {

    super.readExternal(in);
    mRowid = (String) in.readObject();
    mGraphRowid = (String) in.readObject();
    mFunctionRowid = (String) in.readObject();
    byte validObject = in.readByte();
    // Any presence byte other than 1 reads as null and consumes no int.
    mDisplayX = (validObject == 1) ? new Integer(in.readInt()) : null;
    validObject = in.readByte();
    mDisplayY = (validObject == 1) ? new Integer(in.readInt()) : null;
    mConstantValue = (String) in.readObject();
    mDisplayState = (String) in.readObject();
    validObject = in.readByte();
    mLoggingIndicator = (validObject == 1) ? new Integer(in.readInt()) : null;
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
  }

  // Now we must have the getter and setters for the properties
  /**
   * Internal (framework-only) for property 'ROWID_CL_GRAPH_COMPONENT'.
   * @return internal value for property 'ROWID_CL_GRAPH_COMPONENT'.
   */
   public String getRowid() {
     return mRowid;
   }

  /**
   * Internal (framework-only) for property 'ROWID_CL_GRAPH_COMPONENT'.
   * @param pValue set internal value for property 'ROWID_CL_GRAPH_COMPONENT'.
   */
   public void setRowid(String pValue) {
    // The reference test skips the same instance. The equals test skips an equal value, so
    // markAsChanged fires only on a real change, including a change to or from null. Every setter
    // below follows this pattern.
    if (pValue != mRowid) {
       if (pValue == null || !pValue.equals(mRowid)) {
       mRowid = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'ROWID_CL_GRAPH'.
   * @return internal value for property 'ROWID_CL_GRAPH'.
   */
   public String getGraphRowid() {
     return mGraphRowid;
   }

  /**
   * Internal (framework-only) for property 'ROWID_CL_GRAPH'.
   * @param pValue set internal value for property 'ROWID_CL_GRAPH'.
   */
   public void setGraphRowid(String pValue) {
    if (pValue != mGraphRowid) {
       if (pValue == null || !pValue.equals(mGraphRowid)) {
       mGraphRowid = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'ROWID_CL_FUNCTION'.
   * @return internal value for property 'ROWID_CL_FUNCTION'.
   */
   public String getFunctionRowid() {
     return mFunctionRowid;
   }

  /**
   * Internal (framework-only) for property 'ROWID_CL_FUNCTION'.
   * @param pValue set internal value for property 'ROWID_CL_FUNCTION'.
   */
   public void setFunctionRowid(String pValue) {
    if (pValue != mFunctionRowid) {
       if (pValue == null || !pValue.equals(mFunctionRowid)) {
       mFunctionRowid = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'DISPLAY_XPOS'.
   * @return internal value for property 'DISPLAY_XPOS'.
   */
   public Integer getDisplayX() {
     return mDisplayX;
   }

  /**
   * Internal (framework-only) for property 'DISPLAY_XPOS'.
   * @param pValue set internal value for property 'DISPLAY_XPOS'.
   */
   public void setDisplayX(Integer pValue) {
    if (pValue != mDisplayX) {
       if (pValue == null || !pValue.equals(mDisplayX)) {
       mDisplayX = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'DISPLAY_YPOS'.
   * @return internal value for property 'DISPLAY_YPOS'.
   */
   public Integer getDisplayY() {
     return mDisplayY;
   }

  /**
   * Internal (framework-only) for property 'DISPLAY_YPOS'.
   * @param pValue set internal value for property 'DISPLAY_YPOS'.
   */
   public void setDisplayY(Integer pValue) {
    if (pValue != mDisplayY) {
       if (pValue == null || !pValue.equals(mDisplayY)) {
       mDisplayY = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'OUTPUT_CONSTANT_VALUE'.
   * @return internal value for property 'OUTPUT_CONSTANT_VALUE'.
   */
   public String getConstantValue() {
     return mConstantValue;
   }

  /**
   * Internal (framework-only) for property 'OUTPUT_CONSTANT_VALUE'.
   * @param pValue set internal value for property 'OUTPUT_CONSTANT_VALUE'.
   */
   public void setConstantValue(String pValue) {
    if (pValue != mConstantValue) {
       if (pValue == null || !pValue.equals(mConstantValue)) {
       mConstantValue = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'COMPONENT_DISPLAY_STR'.
   * @return internal value for property 'COMPONENT_DISPLAY_STR'.
   */
   public String getDisplayState() {
     return mDisplayState;
   }

  /**
   * Internal (framework-only) for property 'COMPONENT_DISPLAY_STR'.
   * @param pValue set internal value for property 'COMPONENT_DISPLAY_STR'.
   */
   public void setDisplayState(String pValue) {
    if (pValue != mDisplayState) {
       if (pValue == null || !pValue.equals(mDisplayState)) {
       mDisplayState = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'LOGGING_IND'.
   * @return internal value for property 'LOGGING_IND'.
   */
   public Integer getLoggingIndicator() {
     return mLoggingIndicator;
   }

  /**
   * Internal (framework-only) for property 'LOGGING_IND'.
   * @param pValue set internal value for property 'LOGGING_IND'.
   */
   public void setLoggingIndicator(Integer pValue) {
    if (pValue != mLoggingIndicator) {
       if (pValue == null || !pValue.equals(mLoggingIndicator)) {
       mLoggingIndicator = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'CREATE_DATE'.
   * @return internal value for property 'CREATE_DATE'.
   */
   public Timestamp getCreateDate() {
     return mCreateDate;
   }


  /**
   * Internal (framework-only) for property 'CREATOR'.
   * @return internal value for property 'CREATOR'.
   */
   public String getCreator() {
     return mCreator;
   }

  /**
   * Internal (framework-only) for property 'CREATOR'.
   * @param pValue set internal value for property 'CREATOR'.
   */
   public void setCreator(String pValue) {
    if (pValue != mCreator) {
       if (pValue == null || !pValue.equals(mCreator)) {
       mCreator = pValue;
       markAsChanged();
      }
    }
   }

  /**
   * Internal (framework-only) for property 'LAST_UPDATE_DATE'.
   * @return internal value for property 'LAST_UPDATE_DATE'.
   */
   public Timestamp getLastUpdateDate() {
     return mLastUpdateDate;
   }


  /**
   * Internal (framework-only) for property 'UPDATED_BY'.
   * @return internal value for property 'UPDATED_BY'.
   */
   public String getUpdatedBy() {
     return mUpdatedBy;
   }


  private void logObjectValues() {
    // The string is built only when debug logging is on, so commit pays nothing for it otherwise.
    // CREATE_DATE is not included.
    if (log.isDebugEnabled()) {
      StringBuffer values = new StringBuffer();
      values.append(C_REPOS_CL_GRAPH_COMPONENT);
      values.append("[ ");
      values.append(ROWID_CL_GRAPH_COMPONENT + "=");if (mRowid == null) {
        values.append("null");
      } else {
        values.append(mRowid.toString());
      }
      values.append(' ');
      values.append(ROWID_CL_GRAPH + "=");if (mGraphRowid == null) {
        values.append("null");
      } else {
        values.append(mGraphRowid.toString());
      }
      values.append(' ');
      values.append(ROWID_CL_FUNCTION + "=");if (mFunctionRowid == null) {
        values.append("null");
      } else {
        values.append(mFunctionRowid.toString());
      }
      values.append(' ');
      values.append(DISPLAY_XPOS + "=");if (mDisplayX == null) {
        values.append("null");
      } else {
        values.append(mDisplayX.toString());
      }
      values.append(' ');
      values.append(DISPLAY_YPOS + "=");if (mDisplayY == null) {
        values.append("null");
      } else {
        values.append(mDisplayY.toString());
      }
      values.append(' ');
      values.append(OUTPUT_CONSTANT_VALUE + "=");if (mConstantValue == null) {
        values.append("null");
      } else {
        values.append(mConstantValue.toString());
      }
      values.append(' ');
      values.append(COMPONENT_DISPLAY_STR + "=");if (mDisplayState == null) {
        values.append("null");
      } else {
        values.append(mDisplayState.toString());
      }
      values.append(' ');
      values.append(LOGGING_IND + "=");if (mLoggingIndicator == null) {
        values.append("null");
      } else {
        values.append(mLoggingIndicator.toString());
      }
      values.append(' ');
      values.append(CREATOR + "=");if (mCreator == null) {
        values.append("null");
      } else {
        values.append(mCreator.toString());
      }
      values.append(' ');
      values.append(LAST_UPDATE_DATE + "=");if (mLastUpdateDate == null) {
        values.append("null");
      } else {
        values.append(mLastUpdateDate.toString());
      }
      values.append(' ');
      values.append(UPDATED_BY + "=");if (mUpdatedBy == null) {
        values.append("null");
      } else {
        values.append(mUpdatedBy.toString());
      }
      values.append(' ');
      values.append(']');
      log.debug(values.toString());
    }
  }
}
