/*
 * Maps one row of the C_REPOS_QUERY_GROUP table onto an object holding a row id, a group name and
 * a description, and writes it back according to its data status. Objects are filled from a JDBC
 * result set by populate, from XML attributes by fromXml, or through the setters, which mark the
 * object as changed only when a value really differs. commit turns the status into an insert,
 * delete or update, and generates a row id for a new object first. The row id field is kept in
 * step with the inherited primary key, and the three fields are externalized after the superclass
 * state.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposQueryGroupDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
    ConvertableDataObject, Cloneable, ReposQueryGroupDataObject {
  private static Logger log =
      Logger.getLogger(ReposQueryGroupDataAccessObject.
                       class);
  /**
   * Row id of the group; setPrimaryKey copies the key in here, and commit and populate copy it
   * back into the key.
   */
  private String mRowId = null;
  private String mGroupName = null;
  private String mDescription = null;

  /**
   * Column names of the table, also used as the XML attribute names read by fromXml and as labels
   * in the debug log.
   */
  public static final String ROWID_QUERY_GROUP =
      "ROWID_QUERY_GROUP";
  public static final String QUERY_GROUP_NAME =
      "QUERY_GROUP_NAME";
  public static final String QUERY_GROUP_DESC =
      "QUERY_GROUP_DESC";
  public static final String C_REPOS_QUERY_GROUP =
      "C_REPOS_QUERY_GROUP";

  public ReposQueryGroupDataAccessObject(DataObjectType objectType) {
    super(objectType);
    mRowId = null;
    mGroupName = null;
    mDescription = null;
  }

  /**
   * Goes through the overridden setPrimaryKey, so mRowId also starts out equal to the given key.
   */
  public ReposQueryGroupDataAccessObject(DataObjectType
                                         objectType,
                                         String primaryKey) {
    this(objectType);

    setPrimaryKey(primaryKey);
  }

  public ReposQueryGroupDataAccessObject() {
    this(DataObjectType.QUERY_GROUP);
  }

  public ReposQueryGroupDataAccessObject(String primaryKey) {
    this(DataObjectType.QUERY_GROUP, primaryKey);
  }

  /**
   * Objects with keys are equal when their full keys match; if either key is null only the same
   * instance counts, so two unsaved objects never compare equal.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposQueryGroupDataAccessObject) {
      ReposQueryGroupDataAccessObject that = (
          ReposQueryGroupDataAccessObject) obj;

      if ( (that.getPrimaryKey() == null) ||
           (this.getPrimaryKey() == null)) {
        return that == this;
      }

      return that.getFullPrimaryKey().equals(this.getFullPrimaryKey());
    }
    else
      return false;
  }

  public void setToInitialValues() {
    if (mRowId == null) {
      mRowId = null;
    }

    if (mGroupName == null) {
      mGroupName = null;
    }

    if (mDescription == null) {
      mDescription = null;
    }
  }

  /**
   * The key has one part, so the full key is simply the primary key.
   */
  public String getFullPrimaryKey() {
    return getPrimaryKey();
  }

  public Element toXml(Document xmlDocument) {
    return null;  //not implemented yet
  }

  /**
   * getAttribute gives an empty string for an absent attribute, and each empty value is stored as
   * null.
   */
  public void fromXml(Element dataElement) {
    String data = dataElement.getAttribute(
        ROWID_QUERY_GROUP);

    if (data.length() > 0) {
      mRowId = data;
    }
    else {
      mRowId = null;
    }

    data = dataElement.getAttribute(QUERY_GROUP_NAME);

    if (data.length() > 0) {
      mGroupName = data;
    }
    else {
      mGroupName = null;
    }

    data = dataElement.getAttribute(QUERY_GROUP_DESC);

    if (data.length() > 0) {
      mDescription = data;
    }
    else {
      mDescription = null;
    }

    // Sets the inherited key directly because mRowId already holds it; marking as existing means a
    // later commit does nothing until a setter changes a field.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }

  /**
   * Dispatches on the data status: EXISTING returns without touching the database, NULL is
   * refused, NEW inserts, DELETED deletes and CHANGED updates. Any SQLException is wrapped
   * together with the prepared SQL text.
   */
  public void commit(ConnectionData connectionData,
                     Connection connection) throws SQLException,
      DataAccessException {
    log.debug("Executing commit (current status = " +
              this.getDataStatus() + ") on " +
              this.getDataAccessObjectDescription());

    if (this.getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug(
          "Hasn't changed, so doesn't need committing.");

      return;
    }

    if (this.getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException(
          "This data object has no valid data.  It cannot be commited: " +
          this.getDataAccessObjectDescription(), log);
    }

    // Create a new row id if there isn't one.
    if (this.getDataStatus().equals(DataStatus.NEW) &&
        (mRowId == null ||
         (this.keyType == 1 &&
          mRowId.toString().equals("")))) {
      // The overridden setPrimaryKey also stores the new id in mRowId, so the insert below always
      // has a row id column. An id is generated only when mRowId is null, or when it is empty and
      // keyType is 1.
      this.setPrimaryKey(this.generateNewRowId(
          connectionData, connection));
    }

    // Declared outside the try so the finally block can close whichever statement got prepared,
    // and so the catch can report the SQL.
    Statement stmt = null;
    String prepQuerySql = null;

    try {
      if (this.getDataStatus().equals(DataStatus.NEW)) {
        InsertStatementBuilder insertStmt =
            getBuilderFactory().createInsertStatementBuilder();

        insertStmt.setTableToInsertInto(
            C_REPOS_QUERY_GROUP);

        // Check for the empty string and convert to null.
        if (mRowId != null && mRowId.equals("")) {
          mRowId = null;
        }

        // Check for the empty string and convert to null.
        if (mGroupName != null && mGroupName.equals("")) {
          mGroupName = null;
        }

        // Check for the empty string and convert to null.
        if (mDescription != null &&
            mDescription.equals("")) {
          mDescription = null;
        }

        // Only non-null fields become columns, so omitted columns take the table default; the
        // binds below must follow this same order.
        if (mRowId != null)
          insertStmt.addToColumnList(ROWID_QUERY_GROUP);

        if (mGroupName != null)
          insertStmt.addToColumnList(QUERY_GROUP_NAME);

        if (mDescription != null)
          insertStmt.addToColumnList(QUERY_GROUP_DESC);

        PreparedStatement prepStmt = insertStmt.
            getPreparedStatement(connection);
        prepQuerySql = insertStmt.
            getPreparedStatementQuery();
        stmt = prepStmt;

        // Bind positions start at 1 and advance only for added columns; with a null description
        // the insert has two columns, bound as 1 and 2.
        int currentQueryNo = 1;

        logObjectValues();

        if (mRowId != null)
          prepStmt.setString(currentQueryNo++,
                             mRowId);

        if (mGroupName != null)
          prepStmt.setString(currentQueryNo++,
                             mGroupName);

        if (mDescription != null)
          prepStmt.setString(currentQueryNo++,
                             mDescription);

        int count = prepStmt.executeUpdate();

        // Zero inserted rows is treated as failure.
        if (count > 0) {}
        else {
          throw new DataAccessException(
              "dataObject insert failed: count = " +
              count, log);
        }

        // After a successful insert the object becomes existing, so committing again is a no-op.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      }
      else if (this.getDataStatus().equals(
          DataStatus.DELETED)) {
        DeleteStatementBuilder delStmt =
            getBuilderFactory().createDeleteStatementBuilder();

        delStmt.setTableToDeleteFrom(
            C_REPOS_QUERY_GROUP);

        StringBuffer whereSQL;
        whereSQL = new StringBuffer(
            "ROWID_QUERY_GROUP = ?");
        delStmt.getWhereClause().setClause(whereSQL.
            toString());

        PreparedStatement prepStmt = delStmt.
            getPreparedStatement(connection);
        prepQuerySql = delStmt.
            getPreparedStatementQuery();
        stmt = prepStmt;

        int currentQueryNo = 1;

        logObjectValues();
        // The row id is passed through padString with ROWID_LENGTH before being bound to the where
        // clause.
        prepStmt.setString(currentQueryNo++,
                           padString(mRowId, StringUtil.ROWID_LENGTH));

        int count = prepStmt.executeUpdate();

        // Unlike insert and update, a delete that matches no rows is only logged, and the object
        // is still marked null.
        if (count > 0) {}
        else {
          log.error(
              "dataObject delete failed: count = " +
              count);
        }

        // A null status makes any later commit throw.
        markAsNull();
      }
      else if (this.getDataStatus().equals(DataStatus.
          CHANGED)) {

        // Check for the empty string and convert to null.
        if (mRowId != null && mRowId.equals("")) {
          mRowId = null;
        }

        // Check for the empty string and convert to null.
        if (mGroupName != null && mGroupName.equals("")) {
          mGroupName = null;
        }

        // Check for the empty string and convert to null.
        if (mDescription != null &&
            mDescription.equals("")) {
          mDescription = null;
        }

        UpdateStatementBuilder updateStmt =
            getBuilderFactory().createUpdateStatementBuilder();

        updateStmt.setTableToUpdate(
            C_REPOS_QUERY_GROUP);

        // Where clause
        StringBuffer whereSQL = new StringBuffer(
            "ROWID_QUERY_GROUP = ?");
        updateStmt.getWhereClause().setClause(whereSQL.
            toString());

        // SET clause.
        if (mRowId != null)
          updateStmt.addColumn(ROWID_QUERY_GROUP);

        if (mGroupName != null)
          updateStmt.addColumn(QUERY_GROUP_NAME);

        // The description column is always in the SET list, so a null or empty description is
        // written as SQL NULL, while a null name or row id leaves its column untouched.
        if (mDescription != null) {
          updateStmt.addColumn(QUERY_GROUP_DESC);
        }
        else {
          updateStmt.addColumn(QUERY_GROUP_DESC);
        }

        PreparedStatement prepStmt = updateStmt.
            getPreparedStatement(connection);
        prepQuerySql = updateStmt.
            getPreparedStatementQuery();
        stmt = prepStmt;

        // SET parameters come first and the where parameter last; with row id, name and a null
        // description the SET binds 1 to 3 and the key is bound as 4.
        int currentQueryNo = 1;

        logObjectValues();

        if (mRowId != null)
          prepStmt.setString(currentQueryNo++,
                             mRowId);

        if (mGroupName != null)
          prepStmt.setString(currentQueryNo++,
                             mGroupName);

        if (mDescription != null) {
          prepStmt.setString(currentQueryNo++,
                             mDescription);
        }
        else {
          prepStmt.setNull(currentQueryNo++,
                           java.sql.Types.VARCHAR);
        }

        // The where clause matches the current primary key, not mRowId, so a row id changed
        // through setRowId is written over the row found by the old key.
        prepStmt.setString(currentQueryNo++,
                           padString(getPrimaryKey(),
            StringUtil.ROWID_LENGTH));

        int count = prepStmt.executeUpdate();

        if (count > 0) {}
        else {
          throw new DataAccessException(
              "dataObject update failed: count = " +
              count, log);
        }

        // Afterwards the key follows mRowId.
        if (mRowId != null)
          super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      }
    }
    catch (SQLException e) {
      throw new DataAccessException("SIP-05001", null,
                                    prepQuerySql, e);
    }
    finally {
      // A failure to close is only logged, so it cannot replace the result or the exception of the
      // work above.
      try {
        if ( (stmt != null))
          stmt.close();
      }
      catch (SQLException e) {
        log.warn(
            "Failure when trying to close statement during commit",
            e);
      }
    }
  }

  /**
   * Reads the three columns by name, trims the row id and turns empty values into null as commit
   * does. It ends with the object existing and its old status cleared, so a freshly read object
   * needs no commit.
   */
  public void populate(ResultSet rs) throws
      SQLException, DataAccessException {
    mRowId = rs.getString(ROWID_QUERY_GROUP).trim();

    if (rs.wasNull()) {
      mRowId = null;
    }

    mGroupName = rs.getString(QUERY_GROUP_NAME);

    if (rs.wasNull()) {
      mGroupName = null;
    }

    mDescription = rs.getString(QUERY_GROUP_DESC);

    if (rs.wasNull()) {
      mDescription = null;
    }

    // Check for the empty string and convert to null.
    if (mRowId != null && mRowId.equals("")) {
      mRowId = null;
    }

    // Check for the empty string and convert to null.
    if (mGroupName != null && mGroupName.equals("")) {
      mGroupName = null;
    }

    // Check for the empty string and convert to null.
    if (mDescription != null &&
        mDescription.equals("")) {
      mDescription = null;
    }

    // Goes through the overridden setPrimaryKey so the key and mRowId agree.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }

  private byte[] byteArray(Blob b) throws SQLException {
    if (b == null) {
      return null;
    }

    return b.getBytes(1,
                      (int) b.length());
  }

  /**
   * Keeps the inherited key and mRowId equal; unlike setRowId it does not mark the object as
   * changed.
   */
  public void setPrimaryKey(String pKey) {
    super.setPrimaryKey(pKey);
    mRowId = pKey;
  }

  /**
   * Write order must match readExternal exactly: superclass state, then row id, name, description.
   */
  public void writeExternal(ObjectOutput objectoutput) throws
      IOException {
    super.writeExternal(objectoutput);

    objectoutput.writeObject(mRowId);
    objectoutput.writeObject(mGroupName);
    objectoutput.writeObject(mDescription);
  }

  public void readExternal(ObjectInput objectinput) throws
      IOException, ClassNotFoundException {
    super.readExternal(objectinput);

    mRowId = (String) objectinput.readObject();
    mGroupName = (String) objectinput.readObject();
    mDescription = (String) objectinput.readObject();
  }

  public String getRowId() {
    return mRowId;
  }

  /**
   * The reference test covers both values being null, and the equals test covers equal strings in
   * different objects; setting "A" over an equal "A" changes nothing. Only a real change calls
   * markAsChanged, and the primary key is not updated here.
   */
  public void setRowId(String pRowId) {
    if (pRowId != this.mRowId &&
        (pRowId == null || !pRowId.equals(this.mRowId))) {
      mRowId = pRowId;
      this.markAsChanged();
    }
  }

  public String getGroupName() {
    return mGroupName;
  }

  public void setGroupName(String pGroupName) {
    if (pGroupName != this.mGroupName &&
        (pGroupName == null ||
         !pGroupName.equals(this.mGroupName))) {
      mGroupName = pGroupName;
      this.markAsChanged();
    }
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    if (pDescription != this.mDescription &&
        (pDescription == null ||
         !pDescription.equals(this.mDescription))) {
      mDescription = pDescription;
      this.markAsChanged();
    }
  }

  /**
   * Builds a single line of column=value pairs only when debug logging is on, so the string work
   * is skipped otherwise.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer logString = new StringBuffer();

      logString.append(C_REPOS_QUERY_GROUP);
      logString.append("[ ");
      logString.append(ROWID_QUERY_GROUP).append(
          "=");

      if (mRowId == null) {
        logString.append("null");
      }
      else {
        logString.append(mRowId.toString());
      }

      logString.append(' ');
      logString.append(QUERY_GROUP_NAME).append(
          "=");

      if (mGroupName == null) {
        logString.append("null");
      }
      else {
        logString.append(mGroupName.toString());
      }

      logString.append(' ');
      logString.append(QUERY_GROUP_DESC).append("=");

      if (mDescription == null) {
        logString.append("null");
      }
      else {
        logString.append(mDescription.toString());
      }

      logString.append(' ');
      logString.append("]");
      log.debug(logString.toString());
    }
  }

}
