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

/** DataAccessObject for the C_REPOS_DBLINK table.
 */
public class ReposDatabaseLinkDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDatabaseLinkDataObject {

    // -----------------------------------------------------------------------------
    // Data members
    // -----------------------------------------------------------------------------

    private static Logger log = Logger.getLogger(ReposDatabaseLinkDataAccessObject.class);

    /** The value of the <code>mLinkRowId</code> field. */
    private String mLinkRowId;

    /** The value of the <code>mCreateDate</code> field. */
    private Timestamp mCreateDate;

    /** The value of the <code>mCreator</code> field. */
    private String mCreator;

    /** The value of the <code>mLastUpdateDate</code> field. */
    private Timestamp mLastUpdateDate;

    /** The value of the <code>mUpdatedBy</code> field. */
    private String mUpdatedBy;

    /** The value of the <code>mLinkName</code> field. */
    private String mLinkName;

    /** The value of the <code>mLinkDescription</code> field. */
    private String mLinkDescription;

    /** The value of the <code>mLinkTypeName</code> field. */
    private String mLinkTypeName;

    /** The name of the ROWID_DBLINK column. */
    public static final String ROWID_DBLINK = "ROWID_DBLINK";

    /** The name of the CREATE_DATE column. */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** The name of the CREATOR column. */
    public static final String CREATOR = "CREATOR";

    /** The name of the LAST_UPDATE_DATE column. */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** The name of the UPDATED_BY column. */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** The name of the DBLINK_NAME column. */
    public static final String DBLINK_NAME = "DBLINK_NAME";

    /** The name of the DBLINK_DESC column. */
    public static final String DBLINK_DESC = "DBLINK_DESC";

    /** The name of the LINK_TYPE_NAME column. */
    public static final String LINK_TYPE_NAME = "LINK_TYPE_NAME";

    /** The name of the C_REPOS_DBLINK table in the database. */
    public static final String C_REPOS_DBLINK = "C_REPOS_DBLINK";

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    public ReposDatabaseLinkDataAccessObject(DataObjectType type) {
        super(type);
        mLinkRowId = null;
        mCreateDate = null;
        // New objects start with creator "CMX", the same default fromXml uses when the CREATOR
        // attribute is empty.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mLinkName = null;
        mLinkDescription = null;
        mLinkTypeName = null;
    }

    /**
     * setPrimaryKey also copies the key into mLinkRowId, so row id and primary key agree from the
     * start.
     */
    public ReposDatabaseLinkDataAccessObject(DataObjectType type, String primarykey) {
        this(type);
        setPrimaryKey(primarykey);
    }

    /** Instantiates an empty data object.
     */
    public ReposDatabaseLinkDataAccessObject() {
        this(DataObjectType.DATABASE_LINK);
    }

    /** Instantiates a data object that reflects the specified primary key.
     *
     * @param primarykey the primary key to use for this DataAccessObject.
     */
    public ReposDatabaseLinkDataAccessObject(String primarykey) {
        this(DataObjectType.DATABASE_LINK, primarykey);
    }

    // -----------------------------------------------------------------------------
    // Methods to determine when this object is equal
    // -----------------------------------------------------------------------------

    public boolean equals(Object object) {
        if (object instanceof ReposDatabaseLinkDataAccessObject) {
            ReposDatabaseLinkDataAccessObject objectAsDataAccessObject = (ReposDatabaseLinkDataAccessObject)object;
            // Both keys must be non-null to compare by value. An object with a key never equals
            // one without a key, and two unsaved objects are equal only if they are the same
            // instance.
            if (objectAsDataAccessObject.getPrimaryKey()!=null && getPrimaryKey()!=null) {
                return objectAsDataAccessObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            } else {
                // Without both primary keys only the same instance is equal
                return (objectAsDataAccessObject == this);
            }
        }
        return false;
    }

    // -----------------------------------------------------------------------------
    // DataAccessObject implementations
    // -----------------------------------------------------------------------------

    /** This sets this object to initial values.  For Database objects this
     * is null.
     */
    public void setToInitialValues() {
        if (mLinkRowId==null) {
            mLinkRowId = null;
        }
        if (mCreateDate==null) {
            mCreateDate = null;
        }
        if (mCreator==null) {
            mCreator = null;
        }
        if (mLastUpdateDate==null) {
            mLastUpdateDate = null;
        }
        if (mUpdatedBy==null) {
            mUpdatedBy = null;
        }
        if (mLinkName==null) {
            mLinkName = null;
        }
        if (mLinkDescription==null) {
            mLinkDescription = null;
        }
        if (mLinkTypeName==null) {
            mLinkTypeName = null;
        }
    }

    /** Ensures that this is marked as existing and clears the creator.
     */
    public void forceExisting() {
        // The creator is only ever written on insert. Clearing it here stops an object forced to
        // existing from carrying the "CMX" default.
        super.forceExisting();
        mCreator = null;
    }

    /** Returns the primary key for this object.
     *
     * @return the primary key.
     */
    public String getFullPrimaryKey() {
        // equals compares this value, so it must stay the same as getPrimaryKey().
        return getPrimaryKey();
    }

    // -----------------------------------------------------------------------------
    // XML Methods
    // -----------------------------------------------------------------------------
    /** Returns an XML Element for the passed document that represents the object.
     *
     * @param  doc the document.
     * @return always null, as no element is created.
     */
    public Element toXml(Document doc) {
        // Cannot create element at this point
        return null;
    }

    /** Populates the data object from the passed XML Element.
     *
     * @param  XmlSource the element to read.
     */
    public void fromXml(Element XmlSource) {
        // An attribute's value becomes the field; an empty value sets the field to null, except
        // CREATOR, which falls back to "CMX". The primary key is taken from the row id, so the
        // element must carry a non-empty ROWID_DBLINK attribute.
        String val = null;
        // Do individual attributes
        val = XmlSource.getAttribute(ROWID_DBLINK);
        // getAttribute returns an empty string when the attribute is absent, so this length test
        // covers both absent and empty attributes.
        if (val.length()>0) {
            mLinkRowId = val;
        } else {
            mLinkRowId = null;
        }
        val = XmlSource.getAttribute(CREATE_DATE);
        if (val.length()>0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        val = XmlSource.getAttribute(CREATOR);
        if (val.length()>0) {
            mCreator = val;
        } else {
            mCreator = "CMX";
        }
        val = XmlSource.getAttribute(LAST_UPDATE_DATE);
        if (val.length()>0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        val = XmlSource.getAttribute(UPDATED_BY);
        if (val.length()>0) {
            mUpdatedBy = val;
        } else {
            mUpdatedBy = null;
        }
        val = XmlSource.getAttribute(DBLINK_NAME);
        if (val.length()>0) {
            mLinkName = val;
        } else {
            mLinkName = null;
        }
        val = XmlSource.getAttribute(DBLINK_DESC);
        if (val.length()>0) {
            mLinkDescription = val;
        } else {
            mLinkDescription = null;
        }
        val = XmlSource.getAttribute(LINK_TYPE_NAME);
        if (val.length()>0) {
            mLinkTypeName = val;
        } else {
            mLinkTypeName = null;
        }
        // Set the primary key id and the status
        super.setPrimaryKey(mLinkRowId.toString());
        // An object read from XML counts as already stored, so commit does nothing for it until a
        // setter marks it changed.
        markAsExisting();
    }

    // -----------------------------------------------------------------------------
    // Database Operations
    // -----------------------------------------------------------------------------

    /** Commit any updates (create, update, delete) to the underlying Database table.
     *
     * @param connectionData the connection data to use when executing the change
     * @param connection the connection to use when executing the change
     * @throws SQLException if an error occurs when committing the data to the database
     * @throws DataAccessException generally if an error occurs when committing the data to the database
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException  {
        // Determine what needs to be committed - read the status method and implement the appropriate action
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // EXISTING means nothing to write and returns without touching the connection. NULL has no
        // data and throws. Only NEW, DELETED and CHANGED reach the statement code.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // Hasn't changed, so return silently
            log.debug("Hasn't changed, so doesn't need committing.");
            return;

        } else if (getDataStatus().equals(DataStatus.NULL)) {
            // This is an error as the primary key has not been set
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // New objects without a row id get a generated one
        if (getDataStatus().equals(DataStatus.NEW)) {
            // A null row id, or an empty one when keyType is 1, gets a generated id. setPrimaryKey
            // also stores it in mLinkRowId, so the insert below includes the ROWID_DBLINK column.
            if (mLinkRowId==null || (keyType==1 && mLinkRowId.toString().equals(""))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }
        Statement statement = null;
        String insertSqlString = null;

        try {
            // Set update date
            mLastUpdateDate = new Timestamp(new Date().getTime());
            // Add or Update
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Insert records the modifying user as both creator and updater, replacing the
                // "CMX" default. Empty strings below then become null and their columns are left
                // out. CREATE_DATE is never in the insert column list.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                // The column list here and the parameter binding below must use the same order and
                // the same null tests, because values are bound by position. Moving or changing
                // one test without the other shifts every later value into the wrong column.
                InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
                insert.setTableToInsertInto(C_REPOS_DBLINK);
                // Replace ROWID_DBLINK from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkRowId != null) && (mLinkRowId.equals(""))) { mLinkRowId = null; }
                // Replace CREATOR from "" to a null value. Otherwise the prepared statement fails.
                if ((mCreator != null) && (mCreator.equals(""))) { mCreator = null; }
                // Replace UPDATED_BY from "" to a null value. Otherwise the prepared statement fails.
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
                // Replace DBLINK_NAME from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkName != null) && (mLinkName.equals(""))) { mLinkName = null; }
                // Replace DBLINK_DESC from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkDescription != null) && (mLinkDescription.equals(""))) { mLinkDescription = null; }
                // Replace LINK_TYPE_NAME from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkTypeName != null) && (mLinkTypeName.equals(""))) { mLinkTypeName = null; }

                // Add columns (if required)
                if (mLinkRowId != null) {
                    insert.addToColumnList(ROWID_DBLINK);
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
                if (mLinkName != null) {
                    insert.addToColumnList(DBLINK_NAME);
                }
                if (mLinkDescription != null) {
                    insert.addToColumnList(DBLINK_DESC);
                }
                if (mLinkTypeName != null) {
                    insert.addToColumnList(LINK_TYPE_NAME);
                }

                // Create statement
                PreparedStatement presparedStatement = insert.getPreparedStatement(connection);
                insertSqlString = insert.getPreparedStatementQuery();
                statement = presparedStatement;

                // Set the parameter values (column count)
                int columnNo = 1;

                // Log object
                logObjectValues();

                // Set the parameters (if required)
                if (mLinkRowId != null) {
                    // columnNo starts at 1, as JDBC parameters do, and each non-null field moves
                    // it on by one. Example: only row id, creator, update date and updater set
                    // gives parameters 1 to 4.
                    presparedStatement.setString(columnNo++, mLinkRowId);
                }
                if (mCreator != null) {
                    presparedStatement.setString(columnNo++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    presparedStatement.setTimestamp(columnNo++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    presparedStatement.setString(columnNo++, mUpdatedBy);
                }
                if (mLinkName != null) {
                    presparedStatement.setString(columnNo++, mLinkName);
                }
                if (mLinkDescription != null) {
                    presparedStatement.setString(columnNo++, mLinkDescription);
                }
                if (mLinkTypeName != null) {
                    presparedStatement.setString(columnNo++, mLinkTypeName);
                }

                // Perform the insert
                int count = presparedStatement.executeUpdate();
                if (count<=0) {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
                // Add done, now set the primary key id and the status
                super.setPrimaryKey(mLinkRowId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // Prepare SQL statement
                DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
                delete.setTableToDeleteFrom(C_REPOS_DBLINK);
                StringBuffer delWhere = new StringBuffer("ROWID_DBLINK = ?");
                delete.getWhereClause().setClause(delWhere.toString());
                PreparedStatement presparedStatement = delete.getPreparedStatement(connection);
                insertSqlString = delete.getPreparedStatementQuery();
                statement = presparedStatement;

                // Set the parameter values (column count)
                int columnNo = 1;

                // Log object
                logObjectValues();

                // Set the primary key (required)
                presparedStatement.setString(columnNo++, padString(mLinkRowId, StringUtil.ROWID_LENGTH));

                // Perform the delete
                int count = presparedStatement.executeUpdate();
                // A delete that matches no row is only logged, not thrown. The object is still
                // marked null afterwards, so a later commit of it throws.
                if (count<=0) {
                    log.error("dataObject delete failed: count = " + count);
                }
                // Delete done, now set the status
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Prepare SQL update statement
                // Replace ROWID_DBLINK from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkRowId != null) && (mLinkRowId.equals(""))) { mLinkRowId = null; }
                // Replace CREATOR from "" to a null value. Otherwise the prepared statement fails.
                if ((mCreator != null) && (mCreator.equals(""))) { mCreator = null; }
                // Replace UPDATED_BY from "" to a null value. Otherwise the prepared statement fails.
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
                // Replace DBLINK_NAME from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkName != null) && (mLinkName.equals(""))) { mLinkName = null; }
                // Replace DBLINK_DESC from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkDescription != null) && (mLinkDescription.equals(""))) { mLinkDescription = null; }
                // Replace LINK_TYPE_NAME from "" to a null value. Otherwise the prepared statement fails.
                if ((mLinkTypeName != null) && (mLinkTypeName.equals(""))) { mLinkTypeName = null; }

                // Clear creator as this only for new values
                mCreator = null;
                // Creator was cleared just above, so an update never writes CREATOR and the
                // in-memory creator stays null afterwards. The updater is always replaced by the
                // modifying user.
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
                update.setTableToUpdate(C_REPOS_DBLINK);
                StringBuffer updateWhere = new StringBuffer("ROWID_DBLINK = ?");
                update.getWhereClause().setClause(updateWhere.toString());

                // Add columns (if required)
                if (mLinkRowId != null) {
                    // The SET list takes the row id from mLinkRowId, but the WHERE value comes
                    // from getPrimaryKey(). setLinkRowId changes only mLinkRowId, so after it the
                    // row found by the old key is given the new row id.
                    update.addColumn(ROWID_DBLINK);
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
                if (mLinkName != null) {
                    update.addColumn(DBLINK_NAME);
                }
                // DBLINK_DESC is added to the SET list whether or not it is null, so a null
                // description is written as NULL (bound with setNull at 488). Every other null
                // column is left out and keeps its stored value.
                if (mLinkDescription != null) {
                    update.addColumn(DBLINK_DESC);
                } else {
                    update.addColumn(DBLINK_DESC);
                }
                if (mLinkTypeName != null) {
                    update.addColumn(LINK_TYPE_NAME);
                }
                PreparedStatement presparedStatement = update.getPreparedStatement(connection);
                insertSqlString = update.getPreparedStatementQuery();
                statement = presparedStatement;

                // Set the parameter values (column count)
                int columnNo = 1;

                // Log object
                logObjectValues();

                // Set the parameters (if required) (the order below should be identical to the ordering above)
                if (mLinkRowId != null) {
                    // Parameters must be bound in the same order, and under the same null tests,
                    // as the columns above; the key for the WHERE clause comes last. Example: row
                    // id, update date, updater and name set, description and type null gives 5 SET
                    // parameters, and the key is parameter 6.
                    presparedStatement.setString(columnNo++, mLinkRowId);
                }
                if (mCreator != null) {
                    presparedStatement.setString(columnNo++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    presparedStatement.setTimestamp(columnNo++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    presparedStatement.setString(columnNo++, mUpdatedBy);
                }
                if (mLinkName != null) {
                    presparedStatement.setString(columnNo++, mLinkName);
                }
                if (mLinkDescription != null) {
                    presparedStatement.setString(columnNo++, mLinkDescription);
                } else {
                    presparedStatement.setNull(columnNo++, Types.VARCHAR);
                }
                if (mLinkTypeName != null) {
                    presparedStatement.setString(columnNo++, mLinkTypeName);
                }
                // Set the primary key value
                presparedStatement.setString(columnNo++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                // Perform the update
                int count = presparedStatement.executeUpdate();
                // An update that matches no row throws, for example when no row carries the key.
                if (count<=0) {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                // Update done, now set the status
                markAsExisting();
            }
        } catch (SQLException ex) {
            // The SQL text is kept in insertSqlString for this message. It is null if the failure
            // came before a statement was built.
            throw new DataAccessException("SIP-05001", null, insertSqlString, ex);
        } finally {
            // Close Statement (if available)
            try {
                // A close failure is only logged, so it cannot hide an exception already thrown
                // from the try block.
                if (statement!=null) {
                    statement.close();
                }
            } catch (SQLException ex) {
                log.warn("Failure when trying to close statement during commit", ex);
            }
        }
    }

    public void populate(ResultSet resultSet) throws SQLException, DataAccessException  {

        // Populate fields with data from the current row
        mLinkRowId = resultSet.getString("ROWID_DBLINK").trim();
        if (resultSet.wasNull()) { mLinkRowId = null; }
        mCreateDate = resultSet.getTimestamp("CREATE_DATE");
        if (resultSet.wasNull()) { mCreateDate = null; }
        mCreator = resultSet.getString("CREATOR");
        if (resultSet.wasNull()) { mCreator = null; }
        mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
        if (resultSet.wasNull()) { mLastUpdateDate = null; }
        mUpdatedBy = resultSet.getString("UPDATED_BY");
        if (resultSet.wasNull()) { mUpdatedBy = null; }
        mLinkName = resultSet.getString("DBLINK_NAME");
        if (resultSet.wasNull()) { mLinkName = null; }
        mLinkDescription = resultSet.getString("DBLINK_DESC");
        if (resultSet.wasNull()) { mLinkDescription = null; }
        mLinkTypeName = resultSet.getString("LINK_TYPE_NAME");
        if (resultSet.wasNull()) { mLinkTypeName = null; }

        // Replace ROWID_DBLINK from "" to a null value.
        if ((mLinkRowId != null) && (mLinkRowId.equals(""))) { mLinkRowId = null; }
        // Replace CREATOR from "" to a null value.
        if ((mCreator != null) && (mCreator.equals(""))) { mCreator = null; }
        // Replace UPDATED_BY from "" to a null value.
        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
        // Replace DBLINK_NAME from "" to a null value.
        if ((mLinkName != null) && (mLinkName.equals(""))) { mLinkName = null; }
        // Replace DBLINK_DESC from "" to a null value.
        if ((mLinkDescription != null) && (mLinkDescription.equals(""))) { mLinkDescription = null; }
        // Replace LINK_TYPE_NAME from "" to a null value.
        if ((mLinkTypeName != null) && (mLinkTypeName.equals(""))) { mLinkTypeName = null; }

        // Set the primary key id and the status
        setPrimaryKey(mLinkRowId.toString());
        // A loaded object is marked existing and its old status is cleared, so commit does nothing
        // until a setter marks it changed.
        markAsExisting();

        // Clear old status
        clearOldStatus();
    }

    /** Converts an SQL Blob into a byte array
     * @param blob the blob to convert into a byte array
     * @return the byte array of the blob, or null if the blob was null
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob==null) {
            return null;
        } else {
            return blob.getBytes(1, (int)blob.length());
        }
    }

    // -----------------------------------------------------------------------------
    // Methods to ensure that the primary key is equal to the row id
    // -----------------------------------------------------------------------------

    /** Changes the primary key for this object.  This MUST only be called
     * in very controlled circumstances.
     *
     * @param primaryKey the new primary key.
     */
    public void setPrimaryKey(String primaryKey) {
        // The row id always follows the primary key. This does not mark the object changed, so a
        // new key set here is written only if the status is already NEW or CHANGED.
        super.setPrimaryKey(primaryKey);
        mLinkRowId = primaryKey;
    }

    // -----------------------------------------------------------------------------
    // Externalizable implementation
    // -----------------------------------------------------------------------------

    /** Saves the value of this object to the passed ObjectOutput.
     * No versioning is written, so this is NOT robust to class changes.
     *
     * @param out the object to write to
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Superclass state is written first, then the eight fields in a fixed order. readExternal
        // must read them back in exactly this order and with the same types.
        super.writeExternal(out);
        out.writeObject(mLinkRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mLinkName);
        out.writeObject(mLinkDescription);
        out.writeObject(mLinkTypeName);
    }

    /** Initialises this object from the values obtained from the passed
     * input stream.  This should only be used to read streams written using
     * writeExternal.
     *
     * @param in the stream to read values from
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads in the same order writeExternal wrote. Any other order casts values into the wrong
        // fields.
        super.readExternal(in);
        mLinkRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mLinkName = (String)in.readObject();
        mLinkDescription = (String)in.readObject();
        mLinkTypeName = (String)in.readObject();
    }

    // -----------------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------------

    /** Returns the value of <code>mLinkRowId</code>.
     *
     * @return the value of <code>mLinkRowId</code>.
     */
    public String getLinkRowId() {
        return mLinkRowId;
    }

    /** Sets the value of <code>mLinkRowId</code>.
     *
     * @param value the value of <code>mLinkRowId</code>.
     */
    public void setLinkRowId(String value) {
        // A reference or equals match leaves the status alone, so setting the current value again
        // (null included) does not mark the object changed. This changes only the row id, not the
        // primary key.
        if (value!=mLinkRowId && (value==null || !value.equals(mLinkRowId))) {
            mLinkRowId = value;
            markAsChanged();
        }
    }

    /** Returns the value of <code>mCreateDate</code>.
     * This is immutable for updates.
     * @return the value of <code>mCreateDate</code>.
     */
    public Timestamp getCreateDate() {
        // There is no setter. The create date is set only by populate and readExternal.
        return mCreateDate;
    }


    /** Returns the value of <code>mCreator</code>.
     * @return the value of <code>mCreator</code>.
     */
    public String getCreator() {
        return mCreator;
    }

    /** Sets the value of <code>mCreator</code>.
     *
     * @param value the value of <code>mCreator</code>.
     */
    public void setCreator(String value) {
        if (value!=mCreator && (value==null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }

    /** Returns the value of <code>mLastUpdateDate</code>.
     * This is immutable for updates.
     * @return the value of <code>mLastUpdateDate</code>.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }


    /** Returns the value of <code>mUpdatedBy</code>.
     * This is immutable for updates.
     * @return the value of <code>mUpdatedBy</code>.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    /** Returns the value of <code>mLinkName</code>.
     *
     * @return the value of <code>mLinkName</code>.
     */
    public String getLinkName() {
        return mLinkName;
    }

    /** Sets the value of <code>mLinkName</code>.
     *
     * @param value the value of <code>mLinkName</code>.
     */
    public void setLinkName(String value) {
        if (value!=mLinkName && (value==null || !value.equals(mLinkName))) {
            mLinkName = value;
            markAsChanged();
        }
    }

    /** Returns the value of <code>mLinkDescription</code>.
     *
     * @return the value of <code>mLinkDescription</code>.
     */
    public String getLinkDescription() {
        return mLinkDescription;
    }

    /** Sets the value of <code>mLinkDescription</code>.
     *
     * @param value the value of <code>mLinkDescription</code>.
     */
    public void setLinkDescription(String value) {
        if (value!=mLinkDescription && (value==null || !value.equals(mLinkDescription))) {
            mLinkDescription = value;
            markAsChanged();
        }
    }

    /** Returns the value of <code>mLinkTypeName</code>.
     *
     * @return the value of <code>mLinkTypeName</code>.
     */
    public String getLinkTypeName() {
        return mLinkTypeName;
    }

    /** Sets the value of <code>mLinkTypeName</code>.
     *
     * @param value the value of <code>mLinkTypeName</code>.
     */
    public void setLinkTypeName(String value) {
        if (value!=mLinkTypeName && (value==null || !value.equals(mLinkTypeName))) {
            mLinkTypeName = value;
            markAsChanged();
        }
    }

    /** Logs the value of all properties of the data object.
     */
    private void logObjectValues() {
        // The string is built only when debug logging is enabled. CREATE_DATE is not included.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_DBLINK");
            sb.append("[ ");
            sb.append("ROWID_DBLINK=");
            if (mLinkRowId==null) {
                sb.append("null");
            } else {
                sb.append(mLinkRowId.toString());
            }
            sb.append(' ');
            sb.append("CREATOR=");
            if (mCreator==null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate==null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if (mUpdatedBy==null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("DBLINK_NAME=");
            if (mLinkName==null) {
                sb.append("null");
            } else {
                sb.append(mLinkName.toString());
            }
            sb.append(' ');
            sb.append("DBLINK_DESC=");
            if (mLinkDescription==null) {
                sb.append("null");
            } else {
                sb.append(mLinkDescription.toString());
            }
            sb.append(' ');
            sb.append("LINK_TYPE_NAME=");
            if (mLinkTypeName==null) {
                sb.append("null");
            } else {
                sb.append(mLinkTypeName.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
  }
