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
* This class represents a database table named C_REPOS_SAM_PROVIDER_PROP.  A
* list of the columns in the table (along with the Java data types that
* corrispond to table columns) is:
* <ul>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.ROWID_SAM_PROVIDER</code></b> -- <code>String</code></li>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.PROPERTY_NAME</code></b> -- <code>String</code></li>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.CREATE_DATE</code></b> -- <code>Timestamp</code></li>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.CREATOR</code></b> -- <code>String</code></li>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.LAST_UPDATE_DATE</code></b> -- <code>Timestamp</code></li>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.UPDATED_BY</code></b> -- <code>String</code></li>
*     <li><b><code>ReposSamProviderPropertyDataAccessObject.PROPERTY_VALUE</code></b> -- <code>String</code></li>
* </ul>
*/
public class ReposSamProviderPropertyDataAccessObject
        extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase,
            ConvertableDataObject, Cloneable, ReposSamProviderPropertyDataObject {
    /** Used for outputting logging messages about this class. **/
    private static Logger log = Logger.getLogger(
            ReposSamProviderPropertyDataAccessObject.class);

    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's ROWID_SAM_PROVIDER field. **/
    private String mRowId;
    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's PROPERTY_NAME field. **/
    private String mName;
    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's CREATE_DATE field. **/
    private Timestamp mCreateDate;
    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's CREATOR field. **/
    private String mCreator;
    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's LAST_UPDATE_DATE field. **/
    private Timestamp mLastUpdateDate;
    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's UPDATED_BY field. **/
    private String mUpdatedBy;
    /** This private field corrisponds to the C_REPOS_SAM_PROVIDER_PROP table's PROPERTY_VALUE field. **/
    private String mValue;
    /** The PROPERTY_NAME value last read from or written to the database. **/
    private String mStoredName;

    /** The name of the ROWID_SAM_PROVIDER field, which is key field number 1, corrisponding to the ROWID_SAM_PROVIDER column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String ROWID_SAM_PROVIDER = "ROWID_SAM_PROVIDER";
    /** The name of the PROPERTY_NAME field, which is key field number 2, corrisponding to the PROPERTY_NAME column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    /** The name of the CREATE_DATE field, which is not a key field, corrisponding to the CREATE_DATE column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String CREATE_DATE = "CREATE_DATE";
    /** The name of the CREATOR field, which is not a key field, corrisponding to the CREATOR column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String CREATOR = "CREATOR";
    /** The name of the LAST_UPDATE_DATE field, which is not a key field, corrisponding to the LAST_UPDATE_DATE column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /** The name of the UPDATED_BY field, which is not a key field, corrisponding to the UPDATED_BY column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String UPDATED_BY = "UPDATED_BY";
    /** The name of the PROPERTY_VALUE field, which is not a key field, corrisponding to the PROPERTY_VALUE column in the C_REPOS_SAM_PROVIDER_PROP table.*/
    public static final String PROPERTY_VALUE = "PROPERTY_VALUE";

    /**
    * The name of the C_REPOS_SAM_PROVIDER_PROP table, which
    * ReposSamProviderPropertyDataAccessObject objects represent.
    */
    public static final String C_REPOS_SAM_PROVIDER_PROP ="C_REPOS_SAM_PROVIDER_PROP";

    /**
    * Creates a new instance of <code>ReposSamProviderPropertyDataAccessObject</code> having
    * the specified data object type.
    * @param type the data object type of the data object
    */
    public ReposSamProviderPropertyDataAccessObject(DataObjectType type) {
        // A new object starts with CREATOR set to "CMX" and every other column null. An insert
        // replaces the creator with the modifying user before it is written.
        super(type);
        mRowId = null;
        mName = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mValue = null;
    }

    /**
    * Creates a new instance of <code>ReposSamProviderPropertyDataAccessObject</code>
    * having the specified data object type and with the specified row ID.
    * @param type the data object type of the data object
    * @param rowId the row ID of the data object
    */
    public ReposSamProviderPropertyDataAccessObject(DataObjectType type, String rowId) {
        // The delegated constructor first resets every field. setPrimaryKey then stores the row id
        // in both the base class and mRowId, so both start out the same.
        this(type);
        setPrimaryKey(rowId);
    }

    /**
    * Creates a new instance of <code>ReposSamProviderPropertyDataAccessObject</code> having
    * the <code>SAM_PROVIDER_PROPERTY</code> data object type.
    */
    public ReposSamProviderPropertyDataAccessObject() {
        this(DataObjectType.SAM_PROVIDER_PROPERTY);
    }

    /**
    * Creates a new instance of <code>ReposSamProviderPropertyDataAccessObject</code>
    * having <code>SAM_PROVIDER_PROPERTY</code> as the data object type and with the specified row ID.
    * @param rowId the row ID of the data object
    */
    public ReposSamProviderPropertyDataAccessObject(String rowId) {
        this(DataObjectType.SAM_PROVIDER_PROPERTY, rowId);
    }

    /**
    * Compares the current instance to the specified instance.  Equality is based solely on the primary keys
    * of the two objects.  This method is defined so that this type of object may be
    * inserted into a Hashtable.
    * @param object The object to compare to this object.
    * @return True if the fields comprising the primary keys of the objects are equal.
    */
    public boolean equals(Object object) {
        // instanceof is false for null and for any other class, so those inputs are never equal to
        // this object.
        if (object instanceof ReposSamProviderPropertyDataAccessObject) {
            ReposSamProviderPropertyDataAccessObject dataObject = (ReposSamProviderPropertyDataAccessObject)object;
            // If either side has no primary key yet, only the very same instance counts as equal.
            // This keeps two unsaved rows from being treated as one entry in a hashtable.
            if(dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                // Must compare pointers
                return (dataObject == this);
            } else {
                // Compare the full primary key
                return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
            } // end if(dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null)
        } else {
            return false;
        } // end if (object instance of ...)
    } // end public boolean equals(Object object)

    /**
    * Sets the object's fields that are null to their initial values.
    */
    public void setToInitialValues() {
        if (mRowId == null) {
            mRowId = null;
        }
        if (mName == null) {
            mName = null;
        }
        if (mCreateDate == null) {
            mCreateDate = null;
        }
        if (mCreator == null) {
            // We should not have to evaluate default value here.
            // The default value already has been evaluated in the
            // constructor to prevent multiple evaluation of default value
            // for each column.
            mCreator = null;
        }
        if (mLastUpdateDate == null) {
            mLastUpdateDate = null;
        }
        if (mUpdatedBy == null) {
            mUpdatedBy = null;
        }
        if (mValue == null) {
            mValue = null;
        }
    }

    /**
    * Marks the ReposSamProviderPropertyDataAccessObject object as an existing object already in the database.
    *
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#forceExisting
    */
    public void forceExisting() {
        // Call the method in the base class...
        super.forceExisting();
        // Then clear the Creator field since, if the object already exists,
        // this field cannot be changed during a commit.
        mCreator = null;
        return;
    }

    /**
    * This method returns the entire primary key of the data object, which may
    * be the same thing as what is returned by getPrimaryKey() if all the
    * primary key fields are in one table.
    *
    * @return the primary key of the object.
    * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#getFullPrimaryKey
    */
    public String getFullPrimaryKey() {
        // The full key is the row id followed directly by the property name, with no separator.
        // For example, row id "12" and name "url" give "12url". Java string concatenation writes a
        // null name as the text "null".
        String fullPrimaryKey = getPrimaryKey();
        fullPrimaryKey = fullPrimaryKey + mName;
        return fullPrimaryKey;
    }

    /**
    * This method converts the data object to an xml element.
    * <p>
    *
    * @return Always null; conversion to xml is not supported.
    */
    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
    * This method converts the xml element that was passed in into the data object.
    * <p>
    *
    * @param xmlElement The xml element with the data to be copied into the data object.
    */
    public void fromXml(Element xmlElement) {
        // DOM getAttribute returns an empty string for a missing attribute, so an empty value is
        // stored as null. ROWID_SAM_PROVIDER must be present, because the key is set from mRowId
        // at the end of this method.
        String columnData = xmlElement.getAttribute(ROWID_SAM_PROVIDER);
        if (columnData.length() > 0)
            mRowId = columnData;
        else
            mRowId = null;
        columnData = xmlElement.getAttribute(PROPERTY_NAME);
        if (columnData.length() > 0)
            mName = columnData;
        else
            mName = null;
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0)
            mCreateDate = null;
        else
            mCreateDate = null;
        // A missing CREATOR falls back to "CMX", the same default the constructor sets.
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
        columnData = xmlElement.getAttribute(PROPERTY_VALUE);
        if (columnData.length() > 0)
            mValue = columnData;
        else
            mValue = null;
        // Set the data object's primary key.
        super.setPrimaryKey(mRowId.toString());
        // mark object as already existing in the database.
        markAsExisting();
        mStoredName = mName;
    }

    /**
    * Commits this data object to a database.  This method
    * assumes that the specified connection is not null and that the
    * connectionOpen variable is equal to true.
    *
    * @param connectionData A ConnectionData value or null.  This object provides
    *   information that can be used in generating primary keys.
    * @param connection The connection to be used.
    *
    * @exception SQLException Thrown if there is an error accessing the
    *     database.
    * @exception DataAccessException Thrown if there is an error accessing the
    *     database or if the object has no data.
    */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        // Status decides the work: EXISTING does nothing, NULL throws, NEW inserts, DELETED
        // deletes and CHANGED updates.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on "
            + getDataAccessObjectDescription());
        // Does the object need processing?
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // The data object hasn't changed, so no processing needed.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } // end if(dataStatus.equals(DataStatus.EXISTING))
        // Does the object have empty data?
        if (getDataStatus().equals(DataStatus.NULL)) {
            // An object whose status is NULL has nothing to write, so committing it is an error,
            // not a silent no-op.
            throw new DataAccessException(
            "This data object has no valid data.  It cannot be commited: "
            + getDataAccessObjectDescription(), log);
        } // end if(dataStatus.equals(DataStatus.NULL))
        // Generate a primary key for a new object that has none
        if ((getDataStatus().equals(DataStatus.NEW))
        && ((mRowId == null)
           || ((keyType == 1)
              && (mRowId.toString().equals(""))))) {
            // A key is generated only for a NEW object that has none. An empty row id counts as
            // missing only when keyType is 1. This step runs outside the try block, so its SQL
            // errors are not wrapped below.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        } // end if(getDataStatus().equals(DataStatus.NEW))
        // Create sql statement variables
        Statement statement = null;
        // The query is held outside the try block so the catch can report the SQL that failed. It
        // is still null if the failure happens before a statement is prepared.
        String query = null;
        // LAST_UPDATE_DATE is stamped with the current time on every branch, including delete,
        // before any statement is built.
        try {
            // Assign current date to LAST_UPDATE_DATE
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            // Branch depending on data object's status...
            if (getDataStatus().equals(DataStatus.NEW)) {
                // This is a new row, so use insert query...
                mCreator = getModifyingUser();
                // Both CREATOR and UPDATED_BY take the modifying user on insert. Any earlier
                // creator, including the "CMX" default, is replaced here.
                mUpdatedBy = getModifyingUser();
                // Construct query we will use to insert the new row...
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                // Add table...
                insertStatement.setTableToInsertInto("C_REPOS_SAM_PROVIDER_PROP");
                // Change field objects to null if they are being used to represent
                // an actual null object...
                if ((mRowId != null)
                && (mRowId.equals("")))
                    mRowId = null;
                // Empty strings become null, so the column is left out of the insert instead of
                // being bound as an empty string. CREATE_DATE is never listed or bound on insert.
                if ((mName != null)
                && (mName .equals("")))
                    mName = null;
                if ((mCreator != null)
                && (mCreator .equals("")))
                    mCreator = null;
                if ((mUpdatedBy != null)
                && (mUpdatedBy .equals("")))
                    mUpdatedBy = null;
                if ((mValue != null)
                && (mValue .equals("")))
                    mValue = null;
                // Add the columns to change...
                if (mRowId != null)
                    insertStatement.addToColumnList(ROWID_SAM_PROVIDER);
                // These null checks and their order must match the binding steps below exactly. A
                // column that is listed but not bound, or bound out of order, shifts every later
                // parameter.
                if (mName != null)
                    insertStatement.addToColumnList(PROPERTY_NAME);
                if (mCreator != null)
                    insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate != null)
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    insertStatement.addToColumnList(UPDATED_BY);
                if (mValue != null)
                    insertStatement.addToColumnList(PROPERTY_VALUE);
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                // Create local copy of query for proper exception reporting
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                // JDBC parameters are 1-based, and the index advances only for columns that were
                // listed. For example, with mRowId present and mName null, mCreator binds at index
                // 2.
                int columnIndex = 1;
                //--- Debug logging ---
                logObjectValues();
                // Bind the values for the new row to the query...
                if (mRowId != null)
                    ps.setString(columnIndex++, mRowId);
                if (mName != null)
                    ps.setString(columnIndex++, mName);
                if (mCreator != null)
                    ps.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null)
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null)
                    ps.setString(columnIndex++, mUpdatedBy);
                if (mValue != null)
                    ps.setString(columnIndex++, mValue);
                // Run the update...
                int rowCount = ps.executeUpdate();
                // An insert that touches zero rows is a failure and leaves the status unchanged.
                if (rowCount <= 0) {
                    throw new DataAccessException(
                    "dataObject insert failed: count = "
                    + rowCount, log);
                } // end if(rowCount <= 0)
                // Set the data object's primary key.
                super.setPrimaryKey(mRowId.toString());
                // mark object as already existing in the database.
                markAsExisting();
                mStoredName = mName;
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // Construct query we will use to delete a row...
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                // Add table...
                deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_PROVIDER_PROP");
                // Add primary key criteria...
                StringBuffer whereClause = new StringBuffer(ROWID_SAM_PROVIDER + " = ?");
                // Both key columns are required in the WHERE clause; the row id alone does not
                // identify a row.
                whereClause.append(" AND " + PROPERTY_NAME + " = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                // Create local copy of query for proper exception reporting
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                //--- Debug logging ---
                logObjectValues();
                // Bind primary key values...
                ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
                ps.setString(columnIndex++, padString(mName, 14));
                // Run the update...
                int rowCount = ps.executeUpdate();
                // Unlike insert and update, a delete that matches no rows is only logged. The
                // object is still marked null afterwards.
                if (rowCount <= 0) {
                    log.error(
                    "dataObject delete failed: count = "
                    + rowCount);
                } // end if(rowCount <= 0)
                // mark object as deleted (vs. reset)
                markAsNull();
            }else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Change field objects to null if they are being used to represent
                // an actual null object  - ROWID_SAM_PROVIDER will always be a key and
                // therefore never have an empty string value...
                if ((mName != null)
                && (mName .equals("")))
                    mName = null;
                if ((mCreator != null)
                && (mCreator .equals("")))
                    mCreator = null;
                if ((mUpdatedBy != null)
                && (mUpdatedBy .equals("")))
                    mUpdatedBy = null;
                if ((mValue != null)
                && (mValue .equals("")))
                    mValue = null;
                // Always remove the creator field.  Creator field is set on the initial
                // insert and is not changed by later updates.
                mCreator = null;
                // UPDATED_BY is set after the empty-string pass, so the modifying user is always
                // written. Because mCreator was cleared, getCreator returns null on this object
                // after an update until it is populated again.
                mUpdatedBy = getModifyingUser();
                // Construct query we will use to update an existing row...
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                // Add table...
                updateStatement.setTableToUpdate("C_REPOS_SAM_PROVIDER_PROP");
                // Add primary key criteria...
                StringBuffer whereClause = new StringBuffer(ROWID_SAM_PROVIDER + " = ?");
                // The WHERE placeholders are bound after all the SET values.
                whereClause.append(" AND " + PROPERTY_NAME + " = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // Add columns/values to be changed...
                if (mName != null)
                    updateStatement.addColumn(PROPERTY_NAME);
                if (mCreator != null)
                    updateStatement.addColumn(CREATOR);
                if (mLastUpdateDate != null)
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    updateStatement.addColumn(UPDATED_BY);
                // The SET columns are added in the same order and under the same null checks as
                // the binding below, and the two must stay aligned.
                if (mValue != null)
                    updateStatement.addColumn(PROPERTY_VALUE);
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                // Create local copy of query for proper exception reporting
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                // The SET values take indexes from 1, and the two key values follow the last one.
                // For example, if name, date, user and value are all set, they take indexes 1 to 4
                // and the keys take 5 and 6.
                int columnIndex = 1;
                //--- Debug logging ---
                logObjectValues();
                // Bind the new values of the row to the query...
                if (mName != null)
                    ps.setString(columnIndex++, mName);
                if (mCreator != null)
                    ps.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null)
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null)
                    ps.setString(columnIndex++, mUpdatedBy);
                if (mValue != null)
                    ps.setString(columnIndex++, mValue);
                // Bind the primary key...
                ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                ps.setString(columnIndex++, padString(mStoredName != null ? mStoredName : mName, 14));
                // Run the update...
                int rowCount = ps.executeUpdate();
                // An update that matches no row throws, so a row that is missing or was deleted
                // elsewhere is reported, not ignored.
                if (rowCount <= 0) {
                    throw new DataAccessException(
                    "dataObject update failed: count = "
                    + rowCount, log);
                } // end if(rowCount <= 0)
                // Mark as existing so status will revert back to EXISTING and changed
                // fields list will be cleared.
                markAsExisting();
                mStoredName = mName;
            }
        } catch (SQLException e) {
            // Any SQL failure in the three branches is rethrown as a DataAccessException that
            // carries the query text.
            throw new DataAccessException("SIP-05001",
                null,
                query,
                e);
        } finally {
            // A failure to close the statement is only logged. This way it cannot replace an
            // exception already thrown from the try block.
            try {
                if (statement != null)
                    statement.close();
            } catch(SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        } // end try/catch/finally
    } // end public void commit(ConnectionData connectionData, Connection connection)

    /**
    * Sets the object's fields from the current row of the specified result set.
    * This object represents a database table.
    *
    * @param data A result set containing the row's fields.
    * @throws SQLException
    * @throws DataAccessException
    */
    public void populate(ResultSet data)
    throws SQLException, DataAccessException {
        // Set the fields based on the values returned...
        mRowId = data.getString(ROWID_SAM_PROVIDER).trim();
        // wasNull refers to the column read most recently, so each check must come right after its
        // own getter.
        if (data.wasNull()) mRowId = null;
        // Only the two key columns are trimmed; the other strings keep any surrounding spaces.
        mName = data.getString(PROPERTY_NAME).trim();
        if (data.wasNull()) mName = null;
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) mCreateDate = null;
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) mCreator = null;
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) mUpdatedBy = null;
        mValue = data.getString(PROPERTY_VALUE);
        if (data.wasNull()) mValue = null;
        // Change field objects to null if they are being used to represent
        // an actual null object...
        if ((mRowId != null)
        && (mRowId.equals("")))
            mRowId = null;
        // Empty strings read from the database become null, the same rule commit applies before
        // writing.
        if ((mName != null)
        && (mName.equals("")))
            mName = null;
        if ((mCreator != null)
        && (mCreator.equals("")))
            mCreator = null;
        if ((mUpdatedBy != null)
        && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
        if ((mValue != null)
        && (mValue.equals("")))
            mValue = null;
        // Set the data object's primary key.
        setPrimaryKey(mRowId.toString());
        // mark object as already existing in the database.
        markAsExisting();
        // Clear previous status (since it hasn't changed from the last time it
        // was used)
        clearOldStatus();
        mStoredName = mName;
    }

    /**
    * This method returns the byte array corresponding to the specified blob data.
    *
    * @param blob The blob whose byte information should be returned by this method.
    * @return byte[] Returns the byte array corresponding to the specified blob data.<br>Returns null if the blob is null.
    * @exception SQLException Thrown if there is an error accessing the specified blob.
    */
    private byte[] byteArray(Blob blob) throws SQLException {
        if(blob == null) {
            return null;
        } else {
            return blob.getBytes(1, (int)blob.length());
        } // end if(blob == null)
    } // end private byte[] byteArray(Blob blob)

    /**
    * This method overrirdes the setPrimaryKey method and allows us to set the objects
    * primary key (which corrisponds to the table's ROWID_SAM_PROVIDER field) directly.
    *
    * @param primaryKey The ROWID_SAM_PROVIDER field which the data object corrisponds to.
    */
    public void setPrimaryKey(java.lang.String primaryKey) {
        // Call the method in the base class...
        super.setPrimaryKey(primaryKey);
        // mRowId must always match the base-class key. Constructors and populate rely on this
        // override to keep the two in step.
        mRowId = primaryKey;
        return;
    }

    /**
    * Saves a data object's state to an ObjectOutput object.  The <code>Externalizable</code>
    * class calls this method to save the data object's state.  You should not
    * call this method directly.
    * <p>
    * If you create a subclass if this class, you
    * can override this method (please call this method in the base class to
    * save the state of the base class).
    * <p>
    *
    * @param out The stream which data should be written to.
    *
    * @exception IOException  Thrown if an error occurs accessing the ObjectOutput.
    */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Call the base class to output the variables that are defined inside
        // DataAccessObject.
        super.writeExternal(out);
        // Write out the field objects to the persistent store...
        out.writeObject(mRowId);
        // Fields are written in a fixed order after the base-class state. readExternal reads them
        // back in the same order, so adding or moving a field means changing both methods.
        out.writeObject(mName);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mValue);
    }

    /**
    * Loads a data object's state from an ObjectInput object.  The <code>Externalizable</code>
    * class calls this method to load the data object's state.
    * <p>
    *
    * @param in The stream which data should be read from.
    *
    * @exception ClassNotFoundException Thrown if the class of an object read from the stream cannot be found.
    * @exception IOException  Thrown if an error occurs accessing the ObjectInput.
    */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Call super's readExternal first to read the stuff that is defined in the base class
        super.readExternal(in);
        // Read in the field objects from the persistent store...
        mRowId =(java.lang.String) in.readObject();
        // Each cast must match the type written at that position by writeExternal. A mismatch
        // throws ClassCastException.
        mName =(java.lang.String) in.readObject();
        mCreateDate =(java.sql.Timestamp) in.readObject();
        mCreator =(java.lang.String) in.readObject();
        mLastUpdateDate =(java.sql.Timestamp) in.readObject();
        mUpdatedBy =(java.lang.String) in.readObject();
        mValue =(java.lang.String) in.readObject();
    }

    /************ Methods used to get and set field data  *******/
    /**
    * Returns the ROWID_SAM_PROVIDER field value, which is the value returned by getPrimaryKey because
    * ROWID_SAM_PROVIDER is key field number 1.
    *
    *
    * @return a String instance representing the value of the ROWID_SAM_PROVIDER field.
    */
    public java.lang.String getRowId() {
        return mRowId;
    }
    /**
    * Returns the PROPERTY_NAME field value, which is key field number 2.
    *
    *
    * @return a String instance representing the value of the PROPERTY_NAME field.
    */
    public java.lang.String getName() {
        return mName;
    }
    /**
    * Sets the PROPERTY_NAME field value.
    * The data object's status will automatically be changed to CHANGED.
    *
    * @param value The value to be assigned to the PROPERTY_NAME field.
    */
    public void setName(java.lang.String value) {
        // The status changes only when the value actually differs. Assigning an equal string, or
        // null when the field is already null, leaves it as it was; for example, setting "a" over
        // "a" does nothing, while setting null over "a" marks it CHANGED.
        if ((value != mName)
         && ((value == null)
              || !(value.equals(mName)))) {
            mName = value;
            markAsChanged();
        }
    }
    /**
    * Returns the CREATE_DATE field value.
    *
    *
    * @return a Timestamp instance representing the value of the CREATE_DATE field.
    */
    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }
    /**
    * Returns the CREATOR field value.
    *
    *
    * @return a String instance representing the value of the CREATOR field.
    */
    public java.lang.String getCreator() {
        return mCreator;
    }
    /**
    * Sets the CREATOR field value.
    * The data object's status will automatically be changed to CHANGED.
    *
    * @param value The value to be assigned to the CREATOR field.
    */
    public void setCreator(java.lang.String value) {
        // Uses the same change test as setName.
        if ((value != mCreator)
         && ((value == null)
              || !(value.equals(mCreator)))) {
            mCreator = value;
            markAsChanged();
        }
    }
    /**
    * Returns the LAST_UPDATE_DATE field value.
    *
    *
    * @return a Timestamp instance representing the value of the LAST_UPDATE_DATE field.
    */
    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }
    /**
    * Returns the UPDATED_BY field value.
    *
    *
    * @return a String instance representing the value of the UPDATED_BY field.
    */
    public java.lang.String getUpdatedBy() {
        return mUpdatedBy;
    }
    /**
    * Returns the PROPERTY_VALUE field value.
    *
    *
    * @return a String instance representing the value of the PROPERTY_VALUE field.
    */
    public java.lang.String getValue() {
        return mValue;
    }
    /**
    * Sets the PROPERTY_VALUE field value.
    * The data object's status will automatically be changed to CHANGED.
    *
    * @param value The value to be assigned to the PROPERTY_VALUE field.
    */
    public void setValue(java.lang.String value) {
        // Uses the same change test as setName.
        if ((value != mValue)
         && ((value == null)
              || !(value.equals(mValue)))) {
            mValue = value;
            markAsChanged();
        }
    }

    /**
    * This is a convenience method used to write the object values
    * to the log at the DEBUG level.
    */
    private void logObjectValues() {
        // The guard means the string is built only when debug logging is on, which matters because
        // commit calls this method on every write.
        if(log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_SAM_PROVIDER_PROP);
            sb.append("[ ");
            sb.append(ROWID_SAM_PROVIDER + "=");
            if(mRowId == null) {
                sb.append("null");
            } else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(PROPERTY_NAME + "=");
            if(mName == null) {
                sb.append("null");
            } else {
                sb.append(mName.toString());
            }
            sb.append(' ');
            sb.append(CREATOR + "=");
            if(mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE + "=");
            if(mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY + "=");
            if(mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(PROPERTY_VALUE + "=");
            if(mValue == null) {
                sb.append("null");
            } else {
                sb.append(mValue.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        } // end if(log.isDebugEnabled())
    } // end private void logObjectValues()

} // end public class ReposSamProviderPropertyDataAccessObject extends DataAccessObject
