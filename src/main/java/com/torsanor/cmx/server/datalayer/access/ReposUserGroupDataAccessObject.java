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
 * Manage access to records in the C_REPOS_USER_GROUP table.
 */
public class ReposUserGroupDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserGroupDataObject {

    /**
     * Logger
     */
    private static Logger log = Logger.getLogger(ReposUserGroupDataAccessObject.class);

    /**
     * C_REPOS_USER_GROUP.ROWID_USER
     */
    private String mUserRowId = null;
    /**
     * Get the value of C_REPOS_USER_GROUP.ROWID_USER
     * @return Value of C_REPOS_USER_GROUP.ROWID_USER.
     */
    public String getUserRowId() {
        return mUserRowId;
    }

    /**
     * Set the value of C_REPOS_USER_GROUP.ROWID_USER
     * @param newVal  New value of C_REPOS_USER_GROUP.ROWID_USER.
     */
    public void setUserRowId(String newVal) {
        // The reference test covers the same instance and two nulls, and equals covers equal
        // strings. markAsChanged therefore runs only on a real change, including a change to or
        // from null. The other setters use the same test.
        if ((newVal != mUserRowId) && ((newVal == null) || !newVal.equals(mUserRowId))) {
            mUserRowId = newVal;
            markAsChanged();
        }
    }

    /**
     * C_REPOS_USER_GROUP.ROWID_USER_GROUP
     */
    private String mUserGroupRowId = null;
    /**
     * Get the value of C_REPOS_USER_GROUP.ROWID_USER_GROUP
     * @return Value of C_REPOS_USER_GROUP.ROWID_USER_GROUP.
     */
    public String getUserGroupRowId() {
        return mUserGroupRowId;
    }

    /**
     * Set the value of C_REPOS_USER_GROUP.ROWID_USER_GROUP
     * @param newVal  New value of C_REPOS_USER_GROUP.ROWID_USER_GROUP.
     */
    public void setUserGroupRowId(String newVal) {
        if ((newVal != mUserGroupRowId) && ((newVal == null) || !newVal.equals(mUserGroupRowId))) {
            mUserGroupRowId = newVal;
            markAsChanged();
        }
    }

    /**
     * The date this record was created
     */
    private Timestamp mCreateDate = null;
    /**
     * Get the date this record was created
     * @return Value The date this record was created.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * The userId this record was created by
     */
    private String mCreator = null;
    /**
     * Get the userId this record was created by
     * @return Value The userId this record was created by.
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * Set the userId this record was created by
     * @param newVal  New value of The userId this record was created by.
     */
    public void setCreator(String newVal) {
        if ((newVal != mCreator) && ((newVal == null) || !newVal.equals(mCreator))) {
            mCreator = newVal;
            markAsChanged();
        }
    }

    /**
     * The date this record was last updated
     */
    private Timestamp mLastUpdateDate = null;
    /**
     * Get the date this record was last updated
     * @return Value The date this record was last updated.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * The userId this record was last updated by
     */
    private String mUpdatedBy = null;
    /**
     * Get the userId this record was last updated by
     * @return Value The userId this record was last updated by.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * The description of the group the user is associated with.
     */
    private String mDescription = null;
    /**
     * Get the description of the group the user is associated with.
     * @return Value The description of the group the user is associated with..
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Set the description of the group the user is associated with.
     * @param newVal  New value of The description of the group the user is associated with..
     */
    public void setDescription(String newVal) {
        if ((newVal != mDescription) && ((newVal == null) || !newVal.equals(mDescription))) {
            mDescription = newVal;
            markAsChanged();
        }
    }

    /**
     * Construct the DAO for the given data object type
     */
    public ReposUserGroupDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mUserRowId = null;
        mUserGroupRowId = null;
        mCreateDate = null;
        // A new object starts with creator "CMX". An insert commit replaces it with the modifying
        // user, and forceExisting clears it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mDescription = null;
    }

    /**
     * Construct the DAO and give it an id.  This should be used when the DAO is already in the database
     * @param rowId The id to give to this DAO 
     */
    public ReposUserGroupDataAccessObject(DataObjectType dataObjectType, String rowId) {
        // The key is set after the base constructor so that setPrimaryKey also copies it into
        // mUserGroupRowId.
        this(dataObjectType);
        setPrimaryKey(rowId);
    }

    /**
     * Default constructor
     */
    public ReposUserGroupDataAccessObject() {
        this(DataObjectType.USER_GROUP);
    }

    /**
     * Construct the DAO and give it an id.  This should be used when the DAO is already in the database
     * @param rowId The id to give to this DAO 
     */
    public ReposUserGroupDataAccessObject(String rowId) {
        this(DataObjectType.USER_GROUP, rowId);
    }

    /**
     * Return true if the specified data object represent the same data object (i.e. same
     * primary key) as the current one.
     * @param anotherDao The other data object
     * @return True if it represent the same data object, false otherwise.
     */
    public boolean equals(Object anotherDao) {
        if (anotherDao instanceof ReposUserGroupDataAccessObject) {
            ReposUserGroupDataAccessObject otherDAO = (ReposUserGroupDataAccessObject) anotherDao;

            // They must have the same primary key.  If they're new, they must be the same
            // instance to be equal (because we can't use ids to compare)
            if ((otherDAO.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                // The full key here is just the primary key. Two separately loaded instances for
                // the same ROWID_USER_GROUP are therefore equal.
                return (otherDAO.getFullPrimaryKey().equals(getFullPrimaryKey()));
            } else {
                return (otherDAO == this);
            }
        } else {
            return false;
        }
    } // end equals

    /**
    * Extension point to reset any additional attributes of this DAO.
    */
    public void setToInitialValues ( ) {
        if (mUserRowId == null) {
            mUserRowId = null;
        }
        if (mUserGroupRowId == null) {
            mUserGroupRowId = null;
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
        if (mDescription == null) {
            mDescription = null;
        }
    } // end setToInitialValues

    /**
     * Once the base class has run, the creator default "CMX" is dropped, so mCreator stays null
     * until the object is populated.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }
 
    /**
     * This returns the full primary key of the data object.
     * In this implementation, it returns the primary key.
     *
     * @return The full primary key of this object.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }
 /**
     * XML export is not supported for this data object.
     *
     * @return Always null.
     */
    public Element toXml(Document targetDocument) {
        return null;
    } // end toXML

    /**
     * Set the data object from the Element.  This is designed for when
     * you're exporting several objects in one Element, and therefore can't
     * use the fromXML(Document) method.
     *
     * @param xmlElement The Element containing the XML markup
     *
     */
    public void fromXml(Element xmlElement) {
        String columnData = null;
        // The DOM getAttribute returns an empty string for a missing attribute. The length test
        // treats missing and empty attributes alike, and both become null.
        columnData = xmlElement.getAttribute(ROWID_USER);
        if (columnData.length() > 0) {
            mUserRowId = columnData;
        } else {
            mUserRowId = null;
        }
        columnData = xmlElement.getAttribute(ROWID_USER_GROUP);
        if (columnData.length() > 0) {
            mUserGroupRowId = columnData;
        } else {
            mUserGroupRowId = null;
        }
        
        // dates are not read from XML
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // A missing or empty CREATOR falls back to "CMX", the same default the constructor uses.
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute(DESCRIPTION);
        if (columnData.length() > 0) {
            mDescription = columnData;
        } else {
            mDescription = null;
        }
        // set the primary key
        super.setPrimaryKey(mUserGroupRowId.toString());
        // Mark it as existing.
        markAsExisting();
    } // end fromXML

    /**
     * Saves the object to the database by either adding it (if it's new),
     * updating it (if it's changed), or deleting it (if it's been marked
     * as deleted).  If the data access object status is {@link DataStatus#EXISTING EXISTING},
     * THEN THIS METHOD DOES NOT DO ANYTHING.<br>
     *
     * @param connectionData Data on the connection used by the DAO (used if the key is an autokey). 
     * @param connection The connection representing the transaction we're running with.
     * @exception SQLException Problem with SQL!
     * @exception DataAccessException The object has no valid data, or the commit failed
     */

    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // EXISTING returns before any SQL is run, and NULL throws. Only NEW, DELETED and CHANGED
        // reach the statements below.
        if (getDataStatus().equals(DataStatus.EXISTING) == true) {
            // Doesn't need committing
            this.log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (getDataStatus().equals(DataStatus.NULL) == true) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), this.log);
        }
        // generate a row id if there isn't one and it's supposed to have one
        if ((getDataStatus().equals(DataStatus.NEW) == true) &&
            ((mUserGroupRowId == null) || ((keyType == 1) && (mUserGroupRowId.toString().equals(""))))) {
                // A key is generated only for NEW objects with no ROWID_USER_GROUP. When keyType
                // is 1, an empty string also counts as missing. setPrimaryKey fills
                // mUserGroupRowId, which the insert then binds.
                setPrimaryKey(generateNewRowId(connectionData, connection));
        }
        // PreparedStatement for running this update statement
        PreparedStatement statementToRun = null;

        // Query used to insert before any bind parameters are added
        String preparedQuery = null;

        // The last update time is stamped for every status that reaches this point. It is written
        // by both insert and update, but not by delete.
        try {
            // We don't track creation date.

            mLastUpdateDate = new Timestamp((new Date()).getTime());

            if (getDataStatus().equals(DataStatus.NEW) == true) {

                // On insert, the creator and the updater are both the modifying user, and this
                // overrides any earlier value, including "CMX".
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser(); // a new row will be both created and updated in one entry/commit
                // run a simple insert
                InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
                insert.setTableToInsertInto(C_REPOS_USER_GROUP);

                // change empty to null
                if ((mUserRowId != null) && (mUserRowId.equals(""))) {
                    // Empty strings become null so that the column is left out of the insert
                    // instead of being stored empty.
                    mUserRowId = null;
                }
                if ((mUserGroupRowId != null) && (mUserGroupRowId.equals(""))) {
                    mUserGroupRowId = null;
                }
                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }
                if ((mDescription != null) && (mDescription.equals(""))) {
                    mDescription = null;
                }

                // for each non-null field, add it to the insert list
                if (mUserRowId != null) {
                    // This column list and the binds below must test the same fields in the same
                    // order, because parameter indexes are assigned by position. For example, with
                    // ROWID_USER null, ROWID_USER_GROUP binds to index 1 and LAST_UPDATE_DATE to
                    // index 3.
                    insert.addToColumnList(ROWID_USER);
                }
                if (mUserGroupRowId != null) {
                    insert.addToColumnList(ROWID_USER_GROUP);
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
                if (mDescription != null) {
                    insert.addToColumnList(DESCRIPTION);
                }
                // preparedQuery is kept so that an SQLException can report the statement text.
                statementToRun = insert.getPreparedStatement(connection);
                preparedQuery = insert.getPreparedStatementQuery();

                // we can safely assume that they're in the same order now
                int countFseq = 1; // Starts at 1, not 0

                // logObjectValues builds its message only when debug logging is on, and it leaves
                // out CREATE_DATE.
                logObjectValues();

                // continuing the foreach, for each non-null field, add the value to the prepared statement
                if (mUserRowId != null) {
                    statementToRun.setString(countFseq++, mUserRowId);
                }
                if (mUserGroupRowId != null) {
                    statementToRun.setString(countFseq++, mUserGroupRowId);
                }

                if (mCreator != null) {
                    statementToRun.setString(countFseq++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    statementToRun.setTimestamp(countFseq++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    statementToRun.setString(countFseq++, mUpdatedBy);
                }
                if (mDescription != null) {
                    statementToRun.setString(countFseq++, mDescription);
                }

                // do the actual update
                
                int noOfRowsAffected = statementToRun.executeUpdate();

                // check how many were added (can only add one)
                if (noOfRowsAffected > 0) {
                    // set the primary key and return, because this one will have it
                    super.setPrimaryKey(mUserGroupRowId.toString());

                    // this entry has just been committed to the database.  Mark it as existing.
                    markAsExisting();
                } else {
                    // When no row is inserted, the object keeps status NEW, so a later commit
                    // tries the insert again.
                    throw new DataAccessException("dataObject insert failed: count = " + noOfRowsAffected, this.log);
                }
            } else if (getDataStatus().equals(DataStatus.DELETED) == true) {
                // it's about to be deleted
                
                // run a simple delete
                DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
                // The delete matches on ROWID_USER_GROUP alone. ROWID_USER plays no part in which
                // row is removed.
                delete.setTableToDeleteFrom(C_REPOS_USER_GROUP);
                StringBuffer whereClause = new StringBuffer(ROWID_USER_GROUP + " = ?");
                delete.getWhereClause().setClause(whereClause.toString());
                statementToRun = delete.getPreparedStatement(connection);
                preparedQuery = delete.getPreparedStatementQuery();

                // we can safely assume that they're in the same order now
                int countFseq = 1; // Starts at 1, not 0

                // The key is bound padded to 14 characters, just as it is in the update WHERE
                // clause.
                logObjectValues();
                // pad strings (needed for a primary key)
                statementToRun.setString(countFseq++, this.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // do the actual update
                int noOfRowsAffected = statementToRun.executeUpdate();

                // check how many were deleted (can only delete one)
                if (noOfRowsAffected <= 0) {
                    // log, but don't throw an error.  if this fails because it doesn't exist, we don't care.
                    this.log.error("dataObject delete failed: count = " + noOfRowsAffected);
                }
                // The object becomes NULL even when no row was deleted, and any later commit on it
                // throws.
                markAsNull();

            } else if (getDataStatus().equals(DataStatus.CHANGED) == true){
                // it's been changed, so its an update

                // change empty to null
                if ((mUserRowId != null) && (mUserRowId.equals(""))) {
                    // As with the insert, empty strings become null. Here that means the column is
                    // left unchanged instead of being set to an empty value.
                    mUserRowId = null;
                }
                if ((mUserGroupRowId != null) && (mUserGroupRowId.equals(""))) {
                    mUserGroupRowId = null;
                }
                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }
                if ((mDescription != null) && (mDescription.equals(""))) {
                    mDescription = null;
                }

                // the creator is not updated
                mCreator = null;

                // mCreator is null from this point, so CREATOR never appears in the update and the
                // stored creator stays as inserted. It also stays null in memory after the commit.
                mUpdatedBy = getModifyingUser();

                // run a simple update
                UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
                update.setTableToUpdate(C_REPOS_USER_GROUP);
                StringBuffer whereClause = new StringBuffer(ROWID_USER_GROUP + " = ?");
                update.getWhereClause().setClause(whereClause.toString());
                // A null ROWID_USER or ROWID_USER_GROUP leaves that column untouched. DESCRIPTION
                // is the only column written even when its value is null.
                if (mUserRowId != null) {
                    update.addColumn(ROWID_USER);
                }
                if (mUserGroupRowId != null) {
                    update.addColumn(ROWID_USER_GROUP);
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
                if (mDescription != null) {
                    update.addColumn(DESCRIPTION);
                } else {
                    // the description is always updated, so it can be cleared
                    update.addColumn(DESCRIPTION);
                }
                statementToRun = update.getPreparedStatement(connection);
                preparedQuery = update.getPreparedStatementQuery();

                // we can safely assume that they're in the same order now
                int countFseq = 1; // Starts at 1, not 0

                // The binds must follow the SET list above, with DESCRIPTION always taking one
                // slot and the WHERE key coming last. For example, with ROWID_USER null and the
                // other fields set: ROWID_USER_GROUP is 1, LAST_UPDATE_DATE 2, UPDATED_BY 3,
                // DESCRIPTION 4 and the key 5.
                logObjectValues();
                // continuing the foreach, for each non-null field, add the value to the prepared statement

                if (mUserRowId != null) {
                    statementToRun.setString(countFseq++, mUserRowId);
                }
                if (mUserGroupRowId != null) {
                    statementToRun.setString(countFseq++, mUserGroupRowId);
                }

                if (mCreator != null) {
                    statementToRun.setString(countFseq++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    statementToRun.setTimestamp(countFseq++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    statementToRun.setString(countFseq++, mUpdatedBy);
                }
                if (mDescription != null) {
                    statementToRun.setString(countFseq++, mDescription);
                } else {
                    // Binding a VARCHAR null clears the stored description.
                    statementToRun.setNull(countFseq++, java.sql.Types.VARCHAR);
                }
                // pad strings (needed for a primary key)
                statementToRun.setString(countFseq++, this.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // do the actual update
                int noOfRowsAffected = statementToRun.executeUpdate();

                // check how many were updated (can only update one)
                if (noOfRowsAffected > 0) {
                    // this entry has just been committed to the database.  Mark it as existing.
                    markAsExisting();
                } else {
                    // When no row is updated, the status stays CHANGED. This covers a key with no
                    // matching row.
                    throw new DataAccessException("dataObject update failed: count = " + noOfRowsAffected, this.log);
                }
            }


        } catch (SQLException e) {
            // Every SQL error inside the block surfaces as "SIP-05001" together with the prepared
            // query. The query is null if the failure came before the statement was built.
            throw new DataAccessException("SIP-05001", null, preparedQuery, e);
        } finally {
            // The statement is closed on every path. A failure to close is only logged, so it
            // never replaces an exception already being thrown.
            try {
                if (statementToRun != null) {
                    statementToRun.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    } // end commit


    /**
     * Populate the current data access object from a ResultSet.  The data
     * object is then set as EXISTING, and the old status is cleared.
     *
     * @param data The ResultSet to populate from.  The cursor must already be
     * set to a valid data row.
     */
    public void populate ( ResultSet data ) throws SQLException, DataAccessException {


        // Columns are read by name, and wasNull maps SQL NULL to null. After all reads, empty
        // strings become null, the key is taken from ROWID_USER_GROUP, and the object is marked
        // EXISTING with its old status cleared.
        mUserRowId = data.getString ( ROWID_USER );
        if (data.wasNull ( ) == true) {
            mUserRowId = null;
        }
        // The key is trimmed so that the in-memory key is unpadded. Commit pads it back to 14
        // characters for the WHERE clause.
        mUserGroupRowId = data.getString ( ROWID_USER_GROUP ).trim();
        if (data.wasNull ( ) == true) {
            mUserGroupRowId = null;
        }
        mCreateDate = data.getTimestamp ( CREATE_DATE );
        if (data.wasNull ( ) == true) {
            mCreateDate = null;
        }
        mCreator = data.getString ( CREATOR );
        if (data.wasNull ( ) == true) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp ( LAST_UPDATE_DATE );
        if (data.wasNull ( ) == true) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString ( UPDATED_BY );
        if (data.wasNull ( ) == true) {
            mUpdatedBy = null;
        }
        mDescription = data.getString ( DESCRIPTION );
        if (data.wasNull ( ) == true) {
            mDescription = null;
        }


        // change empty to null
        if ((mUserRowId != null) && (mUserRowId.equals(""))) {
            mUserRowId = null;
        }
        if ((mUserGroupRowId != null) && (mUserGroupRowId.equals(""))) {
            mUserGroupRowId = null;
        }
        if ((mCreator != null) && (mCreator.equals(""))) {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
            mUpdatedBy = null;
        }
        if ((mDescription != null) && (mDescription.equals(""))) {
            mDescription = null;
        }

        // set the primary key
        setPrimaryKey(mUserGroupRowId.toString());
        // mark it as existing
        markAsExisting();
        // clear the status
        clearOldStatus();
    } // end populate

    private byte[] byteArray(Blob inblob) throws SQLException {

        if (inblob == null) {
            return null;
        }
        // Blob positions start at 1, so getBytes(1, length) reads every byte. A null Blob gives
        // null rather than an empty array.
        return inblob.getBytes(1, (int)inblob.length());
    }

 
    /**
     * Sets the primary key of the object, which is also the ROWID_USER_GROUP value.
     *
     * @param newPrimaryKey The new key.
     */
    public void setPrimaryKey(String newPrimaryKey) {
        // The base key and mUserGroupRowId are kept in step. Any key set here, including a
        // generated one, becomes the ROWID_USER_GROUP that an insert writes.
        super.setPrimaryKey(newPrimaryKey);
        mUserGroupRowId = newPrimaryKey;
    }

    /**
     * Writes this object and its members to an ObjectOutput.
     *
     * @param out The ObjectOutput to write to.
     * @exception IOException Unable to write object.
     */
    public void writeExternal ( ObjectOutput out ) throws IOException {
        // The base state is written first, then the fields in a fixed order. readExternal must
        // read in exactly this order.
        super.writeExternal ( out );

        out.writeObject ( mUserRowId );
        out.writeObject ( mUserGroupRowId );
        out.writeObject ( mCreateDate );
        out.writeObject ( mCreator );
        out.writeObject ( mLastUpdateDate );
        out.writeObject ( mUpdatedBy );
        out.writeObject ( mDescription );
    }

    /**
     * Reads in an object from an ObjectInput.
     *
     * @param in The ObjectInput to read from.
     * @exception IOException Unable to read object.
     * @exception ClassNotFoundException A stored class couldn't be found.
     */
    public void readExternal ( ObjectInput in ) throws IOException, ClassNotFoundException {
        super.readExternal ( in );

        // Each cast relies on the field order in writeExternal. A mismatch throws
        // ClassCastException or silently swaps two strings.
        mUserRowId = (String) in.readObject ( );
        mUserGroupRowId = (String) in.readObject ( );
        mCreateDate = (Timestamp) in.readObject ( );
        mCreator = (String) in.readObject ( );
        mLastUpdateDate = (Timestamp) in.readObject ( );
        mUpdatedBy = (String) in.readObject ( );
        mDescription = (String) in.readObject ( );
    }

    /**
     * Logs the attribute values, separated by spaces, at debug level
     */
    private void logObjectValues ( ) {
        if (log.isDebugEnabled ( )) {
            StringBuffer msg = new StringBuffer ( );

            msg.append ( C_REPOS_USER_GROUP );
            msg.append ( "[ " );

            msg.append ( "ROWID_USER="   );
            if (mUserRowId == null) {
                msg.append ( "null" );
            } else {
                msg.append ( mUserRowId.toString ( ) );
            }

            msg.append ( ' ' );

            msg.append ( "ROWID_USER_GROUP="   );
            if (mUserGroupRowId == null) {
                msg.append ( "null" );
            } else {
                msg.append ( mUserGroupRowId.toString ( ) );
            }

            msg.append ( ' ' );

            msg.append ( "CREATOR="   );
            if (mCreator == null) {
                msg.append ( "null" );
            } else {
                msg.append ( mCreator.toString ( ) );
            }

            msg.append ( ' ' );

            msg.append ( "LAST_UPDATE_DATE="   );
            if (mLastUpdateDate == null) {
                msg.append ( "null" );
            } else {
                msg.append ( mLastUpdateDate.toString ( ) );
            }

            msg.append ( ' ' );

            msg.append ( "UPDATED_BY="   );
            if (mUpdatedBy == null) {
                msg.append ( "null" );
            } else {
                msg.append ( mUpdatedBy.toString ( ) );
            }

            msg.append ( ' ' );

            msg.append ( "DESCRIPTION="   );
            if (mDescription == null) {
                msg.append ( "null" );
            } else {
                msg.append ( mDescription.toString ( ) );
            }

            msg.append ( ' ' );
            msg.append ( "]" );
            log.debug ( msg.toString ( ) );
        }
    }

    // Column and table names:
    public static final String ROWID_USER = "ROWID_USER";
    public static final String ROWID_USER_GROUP = "ROWID_USER_GROUP";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String DESCRIPTION = "DESCRIPTION";
    
    public static final String C_REPOS_USER_GROUP = "C_REPOS_USER_GROUP";
} // end ReposUserGroupDataAccessObject
