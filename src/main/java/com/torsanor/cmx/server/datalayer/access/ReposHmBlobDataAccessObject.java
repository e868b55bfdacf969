/*
 * Maps one row of the C_REPOS_HM_BLOB table onto a data object that can be loaded from a JDBC
 * result set or an XML element, and written back by commit. The base class holds a data status,
 * and commit reads it to choose a statement: it skips EXISTING objects, rejects NULL ones and
 * issues an INSERT for NEW, a DELETE for DELETED or an UPDATE for CHANGED. The setters mark the
 * object CHANGED only when a value really differs, and populate, fromXml and a successful commit
 * mark it EXISTING again. The row id field is kept equal to the base-class primary key through the
 * overridden setPrimaryKey. Externalizable support writes and reads the same fields in a fixed
 * order.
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

/**
 * Status-tracked holder for one C_REPOS_HM_BLOB row; each column is a nullable field, and null
 * means the column is absent from generated SQL.
 */
public class ReposHmBlobDataAccessObject extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase,
  ConvertableDataObject, Cloneable, ReposHmBlobDataObject
  {
    // =============================================================================
    //                                Attributes
    // =============================================================================

    // Logging-related
    private static Logger log = Logger.getLogger(ReposHmBlobDataAccessObject.class);

    // Plain old values of attributes
    private String mRowid = null;
    private String mName = null;
    private String mDescription = null;
    private String mType = null;
    /**
     * Tri-state value: null means unset, otherwise it is stored in ACTIVE_IND as 1 for true and 0
     * for false.
     */
    private Boolean mActiveIndicator = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    /**
     * Refreshed to the current time at the start of each commit that reaches the statement stage,
     * so every INSERT or UPDATE writes it.
     */
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;

    // Attribute Names
    public static final String ROWID_HM_BLOB = "ROWID_HM_BLOB";
    /**
     * These column-name constants serve as SQL column names, as result-set column labels in
     * populate and as the names in the debug log line.
     */
    public static final String BLOB_NAME = "BLOB_NAME";
    public static final String BLOB_DESC = "BLOB_DESC";
    public static final String BLOB_TYPE = "BLOB_TYPE";
    public static final String ACTIVE_IND = "ACTIVE_IND";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    // Table Names
    public static final String C_REPOS_HM_BLOB = "C_REPOS_HM_BLOB";


    // =============================================================================
    //                              Construction
    // =============================================================================
    public ReposHmBlobDataAccessObject(DataObjectType objectType) {
      super(objectType);
      mRowid = null;
      mName = null;
      mDescription = null;
      mType = null;
      mActiveIndicator = null;
      mCreateDate = null;
      // A fresh object starts with "CMX" as creator; an insert replaces it with the modifying
      // user, and forceExisting clears it.
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
    }

    /**
     * The key reaches mRowid as well, because setPrimaryKey is overridden to copy it there.
     */
    public ReposHmBlobDataAccessObject(DataObjectType objectType, String primaryKey) {
      this(objectType);
      setPrimaryKey(primaryKey);
    }

    public ReposHmBlobDataAccessObject() {
      this(DataObjectType.HM_BLOB);
    }

    public ReposHmBlobDataAccessObject(String primaryKey) {
      this(DataObjectType.HM_BLOB, primaryKey);
    }


    // =============================================================================
    //                              Comparison
    // =============================================================================
    public boolean equals(Object object) {
      // Two objects that both have a primary key are equal when their full keys match; if either
      // key is null, only the same instance counts as equal.
      if (object instanceof ReposHmBlobDataAccessObject) {
        ReposHmBlobDataAccessObject dataObject = (ReposHmBlobDataAccessObject)object;
        if ((dataObject.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
          return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        else
          return dataObject == this;
      }
      else
        return false;
    }


    // =============================================================================
    //                                   Setup
    // =============================================================================
    public void setToInitialValues() {
      if (mRowid == null)
        mRowid = null;
      if (mName == null)
        mName = null;
      if (mDescription == null)
        mDescription = null;
      if (mType == null)
        mType = null;
      if (mActiveIndicator == null)
        mActiveIndicator = null;
      if (mCreateDate == null)
        mCreateDate = null;
      if (mCreator == null)
        mCreator = null;
      if (mLastUpdateDate == null)
        mLastUpdateDate = null;
      if (mUpdatedBy == null)
        mUpdatedBy = null;
    }


    /**
     * After the object is forced to existing status, the creator is cleared so the constructor's
     * "CMX" default does not remain set on an object that stands for a stored row.
     */
    public void forceExisting() {
      super.forceExisting();
      mCreator = null;
    }
    // =============================================================================
    //                               Access Methods
    // =============================================================================
    public String getFullPrimaryKey() {
      // The row id is the whole key, so equals compares plain primary keys.
      return getPrimaryKey();
    }


    // =============================================================================
    //                             Conversion Methods
    // =============================================================================
    public Element toXml(Document doc) {
      // XML export is not supported for this object
      return null;
    }


    /**
     * Each attribute is read under its column name, and getAttribute returns an empty string for a
     * missing attribute, so that case maps to null. For example, a missing BLOB_NAME gives a null
     * name, while a missing CREATOR falls back to "CMX".
     */
    public void fromXml(Element alert_node) {
      // setup attribute values
      String temp;  // temporary holding space for xml-formatted data

	  temp = alert_node.getAttribute("ROWID_HM_BLOB");
      if (temp.length() > 0)
        mRowid = temp;
      else
        mRowid = null;


	  temp = alert_node.getAttribute("BLOB_NAME");
      if (temp.length() > 0)
        mName = temp;
      else
        mName = null;


	  temp = alert_node.getAttribute("BLOB_DESC");
      if (temp.length() > 0)
        mDescription = temp;
      else
        mDescription = null;


	  temp = alert_node.getAttribute("BLOB_TYPE");
      if (temp.length() > 0)
        mType = temp;
      else
        mType = null;


	  temp = alert_node.getAttribute("ACTIVE_IND");
      if (temp.length() > 0)
        mActiveIndicator = null;
      else
        mActiveIndicator = null;


	  temp = alert_node.getAttribute("CREATE_DATE");
      if (temp.length() > 0)
        mCreateDate = null;
      else
        mCreateDate = null;


	  temp = alert_node.getAttribute("CREATOR");
      if (temp.length() > 0)
        mCreator = temp;
      else
        mCreator = "CMX";


	  temp = alert_node.getAttribute("LAST_UPDATE_DATE");
      if (temp.length() > 0)
        mLastUpdateDate = null;
      else
        mLastUpdateDate = null;


	  temp = alert_node.getAttribute("UPDATED_BY");
      if (temp.length() > 0)
        mUpdatedBy = temp;
      else
        mUpdatedBy = null;


      // mRowid is already set here, so only the base-class key needs updating; the object then
      // counts as stored and will not be committed until changed.
      super.setPrimaryKey(mRowid);
      this.markAsExisting();
    }


    // =============================================================================
    //                       Database Input/Output Methods
    // =============================================================================
    public void commit(ConnectionData connData, Connection connection)
      throws SQLException, DataAccessException {

      log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());

      if (getDataStatus().equals(DataStatus.EXISTING)) {
        log.debug("Hasn't changed, so doesn't need committing.");
        return;
      }
      else if (getDataStatus().equals(DataStatus.NULL)) {
        String message = "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription();
        // A NULL status means the object holds no valid row, so commit fails instead of issuing
        // SQL.
        throw new DataAccessException(message, log);
      }
      else if ((getDataStatus().equals(DataStatus.NEW)) &&
          (mRowid == null || ((keyType == 1) && (mRowid.toString().equals("")))))
        setPrimaryKey(generateNewRowId(connData,connection));

      // From here on, a NEW object that lacked a row id (null, or empty when keyType is 1) has
      // received a generated one through setPrimaryKey, which also fills mRowid.
      Statement statement = null;
      String sql = null;
      try {
        // Stamped before the branch is chosen, so both INSERT and UPDATE include LAST_UPDATE_DATE.
        mLastUpdateDate = new Timestamp((new Date()).getTime());
        // INSERT
        if (getDataStatus().equals(DataStatus.NEW)) {
          // On insert, both the creator and the last updater are the modifying user, whatever was
          // set before.
          mCreator = getModifyingUser();
          mUpdatedBy = getModifyingUser();
          InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
          insertStatement.setTableToInsertInto(C_REPOS_HM_BLOB);
          // Empty strings are turned into null so those columns are left out of the insert column
          // list.
          if ((mRowid != null) && (mRowid.equals("")))
            mRowid = null;
          if ((mName != null) && (mName.equals("")))
            mName = null;
          if ((mDescription != null) && (mDescription.equals("")))
            mDescription = null;
          if ((mType != null) && (mType.equals("")))
            mType = null;
          if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
          if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;

          // Add Columns to insert
          if (mRowid != null)
            insertStatement.addToColumnList(ROWID_HM_BLOB);
          if (mName != null)
            insertStatement.addToColumnList(BLOB_NAME);
          if (mDescription != null)
            insertStatement.addToColumnList(BLOB_DESC);
          if (mType != null)
            insertStatement.addToColumnList(BLOB_TYPE);
          if (mActiveIndicator != null)
            insertStatement.addToColumnList(ACTIVE_IND);
          if (mCreator != null)
            insertStatement.addToColumnList(CREATOR);
          if (mLastUpdateDate != null)
            insertStatement.addToColumnList(LAST_UPDATE_DATE);
          if (mUpdatedBy != null)
            insertStatement.addToColumnList(UPDATED_BY);

          // Get the appropriate prepared statement
          PreparedStatement ps = insertStatement.getPreparedStatement(connection);
          // Kept for the error path, so a failure reports the exact SQL that ran.
          sql = insertStatement.getPreparedStatementQuery();
          statement = ps;

          // Fill in the prepared statement with information from whatever "holes" exist in the SQL.
          int holeCount = 1;
          logObjectValues();
          // Values are bound in the same order and under the same null checks as the column list
          // above, so placeholder n fills column n. For example, with name and type set but no
          // description, ROWID_HM_BLOB takes hole 1, BLOB_NAME hole 2 and BLOB_TYPE hole 3;
          // changing one list without the other misaligns every later value.
          if (mRowid != null)
            ps.setString(holeCount++, mRowid);
          if (mName != null)
            ps.setString(holeCount++, mName);
          if (mDescription != null)
            ps.setString(holeCount++, mDescription);
          if (mType != null)
            ps.setString(holeCount++, mType);
          // The Boolean is stored as an integer, true as 1 and false as 0.
          if (mActiveIndicator != null)
            ps.setInt(holeCount++, (mActiveIndicator.booleanValue() ? 1 : 0));
          if (mCreator != null)
            ps.setString(holeCount++, mCreator);
          if (mLastUpdateDate != null)
            ps.setTimestamp(holeCount++, mLastUpdateDate);
          if (mUpdatedBy != null)
            ps.setString(holeCount++, mUpdatedBy);

          // Perform the insert.
          int rowCount = ps.executeUpdate();
          // Only an insert that affected at least one row switches the object to EXISTING under
          // its row id; zero rows raises an error.
          if (rowCount > 0)
          {
            super.setPrimaryKey(mRowid.toString());
            this.markAsExisting();
          }
          else
          {
            String message = "dataObject insert failed: count = " + rowCount ;
            throw new DataAccessException(message, log);
          }
        }

        // DELETE
        else if (getDataStatus().equals(DataStatus.DELETED)) {
          // The delete targets exactly one row by row id, through a single placeholder.
          DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
          deleteStatement.setTableToDeleteFrom(C_REPOS_HM_BLOB);
          StringBuffer whereClause = new StringBuffer();
          whereClause.append(ROWID_HM_BLOB+" = ?");
          deleteStatement.getWhereClause().setClause(whereClause.toString());

          // Get the appropriate prepared statement
          PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
          sql = deleteStatement.getPreparedStatementQuery();
          statement = ps;

          // Fill in the prepared statement with information from whatever "holes" exist in the SQL.
          int holeCount = 1;
          logObjectValues();
          // The row id is padded to StringUtil.ROWID_LENGTH before binding, so it compares against
          // the stored fixed-length key.
          ps.setString(holeCount++, padString(mRowid, StringUtil.ROWID_LENGTH));

          // Perform the delete.
          int rowCount = ps.executeUpdate();
          // A delete that matches no row is only logged, not thrown, and the object is still
          // marked NULL below.
          if (rowCount <= 0) {
            String message = "dataObject delete failed: count = " + rowCount;
            log.error(message);
          }
          // After a delete the object holds no valid data, so a later commit on it throws.
          this.markAsNull();
        }

        // UPDATE
        else if (getDataStatus().equals(DataStatus.CHANGED)) {
          // Holds the failure text if the update matches no row.
          String message = "";
          // treat empty strings as null
          if ((mRowid != null) && (mRowid.equals("")))
            mRowid = null;
      
          if ((mName != null) && (mName.equals("")))
            mName = null;
      
          if ((mDescription != null) && (mDescription.equals("")))
            mDescription = null;
      
          if ((mType != null) && (mType.equals("")))
            mType = null;
      
          if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
          // The creator is always null by this point, so an update never writes the CREATOR column
          // and the original creator stays as stored.
          mCreator = null;
      
          if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
          // Each update records the current modifying user as the last updater.
          mUpdatedBy = getModifyingUser();

          UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
          updateStatement.setTableToUpdate(C_REPOS_HM_BLOB);
          StringBuffer whereClause = new StringBuffer();
          whereClause.append(ROWID_HM_BLOB+" = ?");
          updateStatement.getWhereClause().setClause(whereClause.toString());

          // Add columns to update
          if (mRowid != null)
            updateStatement.addColumn(ROWID_HM_BLOB);
          if (mName != null)
            updateStatement.addColumn(BLOB_NAME);
          // BLOB_DESC is in the SET list whether or not a description is present, so a description
          // cleared in memory is written as NULL below.
          if (mDescription != null)
            updateStatement.addColumn(BLOB_DESC);
          else
            updateStatement.addColumn(BLOB_DESC);
          if (mType != null)
            updateStatement.addColumn(BLOB_TYPE);
          if (mActiveIndicator != null)
            updateStatement.addColumn(ACTIVE_IND);
          if (mCreator != null)
            updateStatement.addColumn(CREATOR);
          if (mLastUpdateDate != null)
            updateStatement.addColumn(LAST_UPDATE_DATE);
          if (mUpdatedBy != null)
            updateStatement.addColumn(UPDATED_BY);

          // Get the appropriate prepared statement
          PreparedStatement ps = updateStatement.getPreparedStatement(connection);
          sql = updateStatement.getPreparedStatementQuery();
          statement = ps;

          // Fill in the prepared statement with information from whatever "holes" exist in the SQL.
          int holeCount = 1;
          logObjectValues();
          if (mRowid != null)
            ps.setString(holeCount++, mRowid);
          if (mName != null)
            ps.setString(holeCount++, mName);
          if (mDescription != null)
            ps.setString(holeCount++, mDescription);
          else
            ps.setNull(holeCount++, java.sql.Types.VARCHAR);
          if (mType != null)
            ps.setString(holeCount++, mType);
          if (mActiveIndicator != null)
            ps.setInt(holeCount++, (mActiveIndicator.booleanValue() ? 1 : 0));
          if (mCreator != null)
            ps.setString(holeCount++, mCreator);
          if (mLastUpdateDate != null)
            ps.setTimestamp(holeCount++, mLastUpdateDate);
          if (mUpdatedBy != null)
            ps.setString(holeCount++, mUpdatedBy);
          // The WHERE placeholder comes after all SET values, and it is bound from the base-class
          // primary key padded to ROWID_LENGTH. The row id may also appear in the SET list through
          // mRowid.
          ps.setString(holeCount++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

          // Perform the update.
          int rowCount = ps.executeUpdate();
          // An update that matches no row is treated as a failure, unlike delete; on success the
          // object counts as stored again.
          if (rowCount > 0) {
            this.markAsExisting();
          }
          else {
            message = "dataObject update failed: count = " + rowCount ;
            throw new DataAccessException(message, log);
          }
        }
      }
      catch(SQLException e) {
        // Any JDBC failure from the three branches is wrapped with this code and the SQL text
        // captured in sql, which is still null if the statement could not be built.
        throw new DataAccessException("SIP-05001", null, sql, e);
      }
      finally {
        // The statement is closed on every path; a close failure is only logged, so it never hides
        // the original exception.
        try {
          if (statement != null)
            statement.close();
        }
        catch(SQLException e) {
          log.warn("Failure when trying to close statement during commit", e);
        }
      }
    }

    /**
     * Fills every field from the current row by column label, including CREATE_DATE, which commit
     * never writes. The loaded object is EXISTING with its old status cleared, so it will not be
     * committed until a setter changes it.
     */
    public void populate(ResultSet queryResult)
    throws SQLException, DataAccessException {
      mRowid = queryResult.getString(ROWID_HM_BLOB).trim();
      if(queryResult.wasNull())
        mRowid = null;

      mName = queryResult.getString(BLOB_NAME);
      if(queryResult.wasNull())
        mName = null;

      mDescription = queryResult.getString(BLOB_DESC);
      if(queryResult.wasNull())
        mDescription = null;

      mType = queryResult.getString(BLOB_TYPE);
      if(queryResult.wasNull())
        mType = null;

      // getInt returns 0 for SQL NULL, so wasNull is what tells a null indicator apart from false.
      // For example, 0 gives FALSE, while NULL first gives FALSE and is then reset to null.
      mActiveIndicator = new Boolean(queryResult.getInt(ACTIVE_IND) != 0);
      if(queryResult.wasNull())
        mActiveIndicator = null;

      mCreateDate = queryResult.getTimestamp(CREATE_DATE);
      if(queryResult.wasNull())
        mCreateDate = null;

      mCreator = queryResult.getString(CREATOR);
      if(queryResult.wasNull())
        mCreator = null;

      mLastUpdateDate = queryResult.getTimestamp(LAST_UPDATE_DATE);
      if(queryResult.wasNull())
        mLastUpdateDate = null;

      mUpdatedBy = queryResult.getString(UPDATED_BY);
      if(queryResult.wasNull())
        mUpdatedBy = null;

      // Treat empty strings as null
      if ((mRowid != null) && (mRowid.equals("")))
        mRowid = null;

      // Empty strings from the database are normalized to null, the same convention commit uses,
      // so an empty column is never written back as an empty value.
      if ((mName != null) && (mName.equals("")))
        mName = null;

      if ((mDescription != null) && (mDescription.equals("")))
        mDescription = null;

      if ((mType != null) && (mType.equals("")))
        mType = null;

      if ((mCreator != null) && (mCreator.equals("")))
        mCreator = null;

      if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        mUpdatedBy = null;

      // The base key is set from the loaded row id, which also writes mRowid again through the
      // override.
      setPrimaryKey(mRowid.toString());
      markAsExisting();
      clearOldStatus();
    }

      private byte[] byteArray(Blob blob)
        throws SQLException {
      if (blob == null)
        return null;

      return blob.getBytes(1, (int) blob.length());
    }


    // =============================================================================
    //                          Field access methods
    // =============================================================================
    public  void setPrimaryKey(String key) {
      // Keeps mRowid and the base-class key equal, so commit and equals see the same id.
      super.setPrimaryKey(key);
      mRowid = key;
    }


    // =============================================================================
    //                    Externalizable (serializable) methods
    // =============================================================================
    public void writeExternal(ObjectOutput outData) throws IOException {
      // The field order here must match readExternal exactly; the base-class state is written
      // first.
      super.writeExternal(outData);

      outData.writeObject(mRowid);
      outData.writeObject(mName);
      outData.writeObject(mDescription);
      outData.writeObject(mType);
      // The Boolean is written as a presence byte followed, only if present, by a value byte. For
      // example, TRUE is written as 1,1, FALSE as 1,0 and null as a single 0.
      if (mActiveIndicator == null)
        outData.writeByte(0);
      else {
        outData.writeByte(1);
        outData.writeByte(mActiveIndicator.booleanValue() ? 1 : 0);
      }
      outData.writeObject(mCreateDate);
      outData.writeObject(mCreator);
      outData.writeObject(mLastUpdateDate);
      outData.writeObject(mUpdatedBy);
    }


    /**
     * Reads the fields back in the order writeExternal wrote them, starting with the base-class
     * state.
     */
    public void readExternal(ObjectInput inData)
      throws IOException, ClassNotFoundException {
      super.readExternal(inData);

      mRowid = (String)inData.readObject();
      mName = (String)inData.readObject();
      mDescription = (String)inData.readObject();
      mType = (String)inData.readObject();
      // A control byte of 1 means a value byte follows; any other value leaves the indicator null
      // and reads nothing more.
      byte control = inData.readByte();
      mActiveIndicator = (control == 1)
                 ? new Boolean(inData.readByte() != 0)
                 : null;
      mCreateDate = (Timestamp)inData.readObject();
      mCreator = (String)inData.readObject();
      mLastUpdateDate = (Timestamp)inData.readObject();
      mUpdatedBy = (String)inData.readObject();
    }


    // =============================================================================
    //                      Standard attribute access methods
    // =============================================================================
    public String getRowid() {
      return mRowid;
    }

    public void setRowid(String value) {
      // The reference test covers the case where both are null; the status becomes CHANGED only
      // for a real difference. For example, setting "a" when "a" is held does nothing, while
      // setting null when "a" is held marks the object changed.
      if (value != mRowid &&
          (value == null ||
          !value.equals(mRowid))) {
        mRowid = value;
        this.markAsChanged();
      }
    }

    public String getName() {
      return mName;
    }

    public void setName(String value) {
      if (value != mName &&
          (value == null ||
          !value.equals(mName))) {
        mName = value;
        this.markAsChanged();
      }
    }

    public String getDescription() {
      return mDescription;
    }

    public void setDescription(String value) {
      if (value != mDescription &&
          (value == null ||
          !value.equals(mDescription))) {
        mDescription = value;
        this.markAsChanged();
      }
    }

    public String getType() {
      return mType;
    }

    public void setType(String value) {
      if (value != mType &&
          (value == null ||
          !value.equals(mType))) {
        mType = value;
        this.markAsChanged();
      }
    }

    public Boolean getActiveIndicator() {
      return mActiveIndicator;
    }

    public void setActiveIndicator(Boolean value) {
      // Uses the same change test as the String setters, with Boolean.equals, so setting TRUE over
      // TRUE leaves the status as it was.
      if (value != mActiveIndicator &&
          (value == null ||
          !value.equals(mActiveIndicator))) {
        mActiveIndicator = value;
        this.markAsChanged();
      }
    }

    public Timestamp getCreateDate() {
      return mCreateDate;
    }

    public String getCreator() {
      return mCreator;
    }

    public void setCreator(String value) {
      if (value != mCreator &&
          (value == null ||
          !value.equals(mCreator))) {
        mCreator = value;
        this.markAsChanged();
      }
    }

    public Timestamp getLastUpdateDate() {
      return mLastUpdateDate;
    }

    public String getUpdatedBy() {
      return mUpdatedBy;
    }


    // =============================================================================
    //                            Internal Methods
    // =============================================================================
    private void logObjectValues() {
      // Only log anything if debugging is enabled.
      if (log.isDebugEnabled()) {
        // The row is built as one line, the table name followed by bracketed name=value pairs,
        // with "null" for unset fields; CREATE_DATE is not included.
        StringBuffer buffer = new StringBuffer();
        buffer.append(C_REPOS_HM_BLOB);
        buffer.append("[ ");
        buffer.append(ROWID_HM_BLOB + "=");
        if (mRowid == null)
          buffer.append("null");
        else
          buffer.append(mRowid.toString());
        buffer.append(' ');
        buffer.append(BLOB_NAME + "=");
        if (mName == null)
          buffer.append("null");
        else
          buffer.append(mName.toString());
        buffer.append(' ');
        buffer.append(BLOB_DESC + "=");
        if (mDescription == null)
          buffer.append("null");
        else
          buffer.append(mDescription.toString());
        buffer.append(' ');
        buffer.append(BLOB_TYPE + "=");
        if (mType == null)
          buffer.append("null");
        else
          buffer.append(mType.toString());
        buffer.append(' ');
        buffer.append(ACTIVE_IND + "=");
        if (mActiveIndicator == null)
          buffer.append("null");
        else
          buffer.append(mActiveIndicator.toString());
        buffer.append(' ');
        buffer.append(CREATOR + "=");
        if (mCreator == null)
          buffer.append("null");
        else
          buffer.append(mCreator.toString());
        buffer.append(' ');
        buffer.append(LAST_UPDATE_DATE + "=");
        if (mLastUpdateDate == null)
          buffer.append("null");
        else
          buffer.append(mLastUpdateDate.toString());
        buffer.append(' ');
        buffer.append(UPDATED_BY + "=");
        if (mUpdatedBy == null)
          buffer.append("null");
        else
          buffer.append(mUpdatedBy.toString());
        buffer.append(' ');
        buffer.append("]");
        // log the record
        log.debug(buffer.toString());
      }
    }
}
