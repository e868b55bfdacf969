package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Java class for the database table C_REPOS_HM_SANDBOX.
 * <p>
 * This object represents the data stored in a single row of the table,
 * and provides methods to insert, delete, update or retrieve that
 * data from the database via SQL statements.
 * <p>
 * This object is externalizable.
 */
public class ReposHmSandboxDataAccessObject
        extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase,
        ConvertableDataObject, Cloneable, ReposHmSandboxDataObject

{
    /**
     * Get an instance of a Log4j Logger for writing log entries.
     */
    private static Logger log = Logger.getLogger(ReposHmSandboxDataAccessObject.class);

    /***************************************************************
     *
     * Fields.
     *
     **************************************************************/
    private String mRowid = null;
    private String mName = null;
    private String mDescription = null;
    private String mStatus = null;
    /**
     * Held as Integer so that SQL NULL can be told apart from 0.
     */
    private Integer mPromotableIndicator = null;
    private String mRowidParent = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;




    /*************************************************************************
     * Constants to represent the column names in the table.
     *
     * For each column there is a constant.
     * The constant represents the column name in upper case.
     */
    public static final String ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
    public static final String HM_SANDBOX_NAME = "HM_SANDBOX_NAME";
    public static final String HM_SANDBOX_DESC = "HM_SANDBOX_DESC";
    public static final String STATUS = "STATUS";
    public static final String PROMOTABLE_IND = "PROMOTABLE_IND";
    public static final String ROWID_PARENT = "ROWID_PARENT";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    /**
     * The name of the database table.
     */
    public static final String C_REPOS_HM_SANDBOX = "C_REPOS_HM_SANDBOX";

    /************************************************************************
     * Constructor
     */
    public ReposHmSandboxDataAccessObject(DataObjectType type) {
        super(type);
        mRowid = null;
        mName = null;
        mDescription = null;
        mStatus = null;
        mPromotableIndicator = null;
        mRowidParent = null;
        mCreateDate = null;
        // Creator is the only field with a non-null default. Insert replaces it with the modifying
        // user, so "CMX" is seen only before the first commit.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /************************************************************************
     * Constructor
     * Instantiate a new ReposHmSandboxDataAccessObject with only the
     * key information set.
     *
     */
    public ReposHmSandboxDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        // The key goes through setPrimaryKey so the superclass key and mRowid both hold it.
        setPrimaryKey(rowId);
    }

    /************************************************************************
     * Default constructor
     * Instantiate a new ReposHmSandboxDataAccessObject of type HM_SANDBOX.
     */
    public ReposHmSandboxDataAccessObject() {
        this(DataObjectType.HM_SANDBOX);
    }

    /**
     * Instantiate a new ReposHmSandboxDataAccessObject with the primary key assigned.
     */
    public ReposHmSandboxDataAccessObject(String rowId) {
        this(DataObjectType.HM_SANDBOX, rowId);
    }

    /*************************************************************************
     * Returns true if another data object, that is descended from this class,
     * represents the same object in the database.
     */
    public boolean equals(Object obj) {
        // When either side has no primary key, only the same instance is equal, so two unsaved
        // objects never compare equal.
        if (obj instanceof ReposHmSandboxDataAccessObject) {
            ReposHmSandboxDataAccessObject dataObject = (ReposHmSandboxDataAccessObject) obj;
            // Confirm that the full primary key fields are present.
            if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                return (dataObject == this);
            }
            // The full primary key equals the primary key for this table, so two objects for the
            // same row are equal even when their other fields differ.
            return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
        } else {
            return false;
        }
    }


    /**
     * Set all fields that are still uninitialized (NULL) to their
     * initial values.
     * This does not change the data status.
     */
    public void setToInitialValues() {
        if (mRowid == null) {
            mRowid = null;
        }
        if (mName == null) {
            mName = null;
        }
        if (mDescription == null) {
            mDescription = null;
        }
        if (mStatus == null) {
            mStatus = null;
        }
        // Only the promotable indicator gets a non-null default, 0. The other fields keep whatever
        // they hold, and the data status is not touched.
        if (mPromotableIndicator == null) {
            mPromotableIndicator = new Integer(0);
        }
        if (mRowidParent == null) {
            mRowidParent = null;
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

    /**
     * Mark the object as existing and clear the creator.
     */
    @Override
    public void forceExisting() {
        super.forceExisting();
        // This drops the "CMX" default set by the constructor once the object is marked as an
        // existing row.
        mCreator = null;
    }

    /*
     *************************************************************************
     * Commit the data object to the database.
     *
     * Checks what is in the data status variable and makes the data in
     * the data object match data in the database.
     * If necessary an insert, update or delete will be done.
     * <p>If a new row is being inserted into the database and has no rowid,
     *      a new rowid is generated.
     *
     * @see DataAccessObjectForDatabase#commit
     */
    public void commit(ConnectionData connectionData, Connection connection)
            throws java.sql.SQLException, DataAccessException {
        // Update the data based on the DataAccessObject status.
        log.debug("Executing commit (current status = " + getDataStatus() +
                ") on " + getDataAccessObjectDescription());

        // Check first that the data object status has been changed at all.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // Check that the data object isn't NULL.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                    getDataAccessObjectDescription(), log);
        }

        // If this is a new object, generate a rowid if necessary.
        if ((getDataStatus().equals(DataStatus.NEW)) && ((mRowid == null) ||
                ((keyType == 1)
                        && (mRowid.toString().equals(""))))) {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // Try and do the database action - insert, update or delete.
        PreparedStatement ps = null;
        String query = null;

        try {
            // Generate the last updated date for the object.
            mLastUpdateDate = (new Timestamp(new java.util.Date().getTime()));

            // Perform either insert, update or delete.
            if (getDataStatus().equals(DataStatus.NEW)) {
                // The user who inserts the data is also the last user to update it.
                mCreator = getModifyingUser();
                // Creator and updated-by are both replaced by the modifying user here, overriding
                // the "CMX" default and any value given to setCreator. CREATE_DATE is never in the
                // column list, so commit never writes mCreateDate.
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_HM_SANDBOX);
                int columnIndex = 1;
                // Empty strings become null before the column list is built, so an empty value is
                // left out of the insert rather than written. Both the list and the binding below
                // see the normalized value.
                if ((mRowid != null) && (mRowid.equals("")))
                    mRowid = null;
                if ((mName != null) && (mName.equals("")))
                    mName = null;
                if ((mDescription != null) && (mDescription.equals("")))
                    mDescription = null;
                if ((mStatus != null) && (mStatus.equals("")))
                    mStatus = null;
                if ((mRowidParent != null) && (mRowidParent.equals("")))
                    mRowidParent = null;
                if ((mCreator != null) && (mCreator.equals("")))
                    mCreator = null;
                if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                    mUpdatedBy = null;
                // Column list and parameter binding must test the same fields in the same order,
                // because columnIndex only advances for fields that were added. With name and
                // status null, rowid binds at 1, description at 2, and promotable indicator at 3.
                if (mRowid != null) {
                    insertStatement.addToColumnList(ROWID_HM_SANDBOX);
                }
                if (mName != null) {
                    insertStatement.addToColumnList(HM_SANDBOX_NAME);
                }
                if (mDescription != null) {
                    insertStatement.addToColumnList(HM_SANDBOX_DESC);
                }
                if (mStatus != null) {
                    insertStatement.addToColumnList(STATUS);
                }
                if (mPromotableIndicator != null) {
                    insertStatement.addToColumnList(PROMOTABLE_IND);
                }
                if (mRowidParent != null) {
                    insertStatement.addToColumnList(ROWID_PARENT);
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
                ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                logObjectValues();
                if (mRowid != null) {
                    ps.setString(columnIndex++, mRowid);
                }
                if (mName != null) {
                    ps.setString(columnIndex++, mName);
                }
                if (mDescription != null) {
                    ps.setString(columnIndex++, mDescription);
                }
                if (mStatus != null) {
                    ps.setString(columnIndex++, mStatus);
                }
                if (mPromotableIndicator != null) {
                    ps.setInt(columnIndex++, mPromotableIndicator);
                }
                if (mRowidParent != null) {
                    ps.setString(columnIndex++, mRowidParent);
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                int rowCount = ps.executeUpdate();
                // A failed insert throws before markAsExisting, so the status stays NEW. The field
                // changes made above (creator, updated-by, timestamp, empty strings to null)
                // remain on the object.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " +
                            rowCount, log);
                }
                // This keeps the superclass key in step with the rowid that was actually inserted.
                super.setPrimaryKey(mRowid.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_HM_SANDBOX);
                int columnIndex = 1;
                StringBuffer whereClause = new StringBuffer(ROWID_HM_SANDBOX + " = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                logObjectValues();
                // The delete key goes through padString with 14, as the update key does, instead
                // of being bound exactly as held. Populate trims the rowid it reads back.
                ps.setString(columnIndex++, padString(mRowid, StringUtil.ROWID_LENGTH));
                int rowCount = ps.executeUpdate();
                // Check that the row was actually deleted.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Update applies the same empty-string rule as insert before choosing its columns.
                if ((mRowid != null) && (mRowid.equals("")))
                    mRowid = null;
                if ((mName != null) && (mName.equals("")))
                    mName = null;
                if ((mDescription != null) && (mDescription.equals("")))
                    mDescription = null;
                if ((mStatus != null) && (mStatus.equals("")))
                    mStatus = null;
                if ((mRowidParent != null) && (mRowidParent.equals("")))
                    mRowidParent = null;
                if ((mCreator != null) && (mCreator.equals("")))
                    mCreator = null;
                if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                    mUpdatedBy = null;
                // Creator is forced to null after the empty-string pass, so CREATOR never enters
                // the SET list and an update leaves the stored creator alone. It also means
                // getCreator() returns null after an update.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_HM_SANDBOX);
                StringBuffer whereClause = new StringBuffer(ROWID_HM_SANDBOX + " = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                int columnIndex = 1;
                if (mRowid != null) {
                    updateStatement.addColumn(ROWID_HM_SANDBOX);
                }
                if (mName != null) {
                    updateStatement.addColumn(HM_SANDBOX_NAME);
                }
                // Description and parent rowid are always in the SET list, unlike the other
                // columns. For these two a null field binds SQL NULL and clears the column, while
                // for the rest a null field leaves the column as it is.
                if (mDescription != null) {
                    updateStatement.addColumn(HM_SANDBOX_DESC);
                } else {
                    updateStatement.addColumn(HM_SANDBOX_DESC);
                }
                if (mStatus != null) {
                    updateStatement.addColumn(STATUS);
                }
                if (mPromotableIndicator != null) {
                    updateStatement.addColumn(PROMOTABLE_IND);
                }
                if (mRowidParent != null) {
                    updateStatement.addColumn(ROWID_PARENT);
                } else {
                    updateStatement.addColumn(ROWID_PARENT);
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
                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                logObjectValues();
                if (mRowid != null) {
                    ps.setString(columnIndex++, mRowid);
                }
                if (mName != null) {
                    ps.setString(columnIndex++, mName);
                }
                if (mDescription != null) {
                    ps.setString(columnIndex++, mDescription);
                } else {
                    ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                }
                if (mStatus != null) {
                    ps.setString(columnIndex++, mStatus);
                }
                if (mPromotableIndicator != null) {
                    ps.setInt(columnIndex++, mPromotableIndicator);
                }
                if (mRowidParent != null) {
                    ps.setString(columnIndex++, mRowidParent);
                } else {
                    ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                // The WHERE parameter is bound last, after every SET value. With name and status
                // null and the other optional fields set, the indexes run ROWID 1, DESC 2,
                // PROMOTABLE_IND 3, ROWID_PARENT 4, LAST_UPDATE_DATE 5, UPDATED_BY 6, and the key
                // 7. The key comes from getPrimaryKey(), not mRowid, so a rowid changed through
                // setRowid is written into ROWID_HM_SANDBOX of the row still found by the old key.
                ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " +
                            rowCount, log);
                }
                markAsExisting();
            }

        } catch (java.sql.SQLException e) {
            // Only SQL errors are wrapped here; the count checks above throw DataAccessException
            // directly. The query is null if the failure came before a statement was prepared.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (java.sql.SQLException e) {
                // A close failure is only logged, so it cannot replace an exception already
                // leaving the try block.
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }


    /************************************************************************
     * Set all fields of the data object from the current row of the
     * ResultSet argument, and mark the object as existing.
     *
     * @param currentData is a result set of data.  These fields must
     *                    have the same field names and have the
     *                    correct SQL argument type (e.g. TIMESTAMP, String).
     */
    public void populate(ResultSet currentData)
            throws java.sql.SQLException, DataAccessException {
        //----- Field ROWID_HM_SANDBOX.
        mRowid = currentData.getString(ROWID_HM_SANDBOX).trim();
        if (currentData.wasNull()) {
            mRowid = null;
        }
        //----- Field HM_SANDBOX_NAME.
        mName = currentData.getString(HM_SANDBOX_NAME);
        if (currentData.wasNull()) {
            mName = null;
        }
        //----- Field HM_SANDBOX_DESC.
        mDescription = currentData.getString(HM_SANDBOX_DESC);
        if (currentData.wasNull()) {
            mDescription = null;
        }
        //----- Field STATUS.
        mStatus = currentData.getString(STATUS);
        if (currentData.wasNull()) {
            mStatus = null;
        }
        //----- Field PROMOTABLE_IND.
        mPromotableIndicator = new Integer(currentData.getInt(PROMOTABLE_IND));
        if (currentData.wasNull()) {
            mPromotableIndicator = null;
        }
        //----- Field ROWID_PARENT.
        mRowidParent = currentData.getString(ROWID_PARENT);
        if (currentData.wasNull()) {
            mRowidParent = null;
        }
        //----- Field CREATE_DATE.
        mCreateDate = currentData.getTimestamp(CREATE_DATE);
        if (currentData.wasNull()) {
            mCreateDate = null;
        }
        //----- Field CREATOR.
        mCreator = currentData.getString(CREATOR);
        if (currentData.wasNull()) {
            mCreator = null;
        }
        //----- Field LAST_UPDATE_DATE.
        mLastUpdateDate = currentData.getTimestamp(LAST_UPDATE_DATE);
        if (currentData.wasNull()) {
            mLastUpdateDate = null;
        }
        //----- Field UPDATED_BY.
        mUpdatedBy = currentData.getString(UPDATED_BY);
        if (currentData.wasNull()) {
            mUpdatedBy = null;
        }
        // Handle NULL fields.
        if ((mRowid != null) && (mRowid.equals("")))
            mRowid = null;
        if ((mName != null) && (mName.equals("")))
            mName = null;
        if ((mDescription != null) && (mDescription.equals("")))
            mDescription = null;
        if ((mStatus != null) && (mStatus.equals("")))
            mStatus = null;
        if ((mRowidParent != null) && (mRowidParent.equals("")))
            mRowidParent = null;
        if ((mCreator != null) && (mCreator.equals("")))
            mCreator = null;
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            mUpdatedBy = null;

        //----- Set the primary key after the object data has been set.
        setPrimaryKey(mRowid.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Read the whole content of a blob, or null if there is no blob.
     */
    private byte[] byteArray(Blob blob) throws java.sql.SQLException {
        if (blob == null) {
            return null;
        }
        return blob.getBytes(1L, (int) blob.length());
    }

    /************************************************************************
     * Set the object's primary key field, which is also the rowid.
     *
     * @param newPrimaryKey is the new primary key.
     */
    public void setPrimaryKey(String newPrimaryKey) {
        // This keeps the superclass key and mRowid in step. It does not call markAsChanged itself.
        super.setPrimaryKey(newPrimaryKey);
        mRowid = newPrimaryKey;
    }

    public void writeExternal(ObjectOutput out) throws java.io.IOException {
        super.writeExternal(out);
        // Write the object's fields.
        out.writeObject(mRowid);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mStatus);
        // A presence byte is written before the indicator because writeInt cannot carry null. Null
        // is written as the single byte 0; 5 is written as the byte 1 followed by the four bytes
        // of the int. readExternal must read fields in exactly this order, after the superclass
        // data.
        if (mPromotableIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mPromotableIndicator);
        }
        out.writeObject(mRowidParent);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);

    }

    public void readExternal(ObjectInput in)
            throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        // Read the object's fields.
        mRowid = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mStatus = (String) in.readObject();
        byte isNotNull;
        isNotNull = in.readByte();
        // Any byte other than 1 is read as null, and then no int is consumed.
        mPromotableIndicator = isNotNull == 1 ? new Integer(in.readInt()) : null;
        mRowidParent = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    }

    /************************************************************************
     * XML conversion is not supported for this object.
     *
     * @return always null.
     */
    public Element toXml(Document targetDocument) {
        return null;
    }


    /************************************************************************
     * Set the data object fields based on values in an XML element object.
     *
     * Missing or empty attributes set the field to NULL (the creator
     * defaults to "CMX"). The number and date fields are always set to NULL.
     *
     * @param xmlElement specifies the DOM XML element.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        //----- Field ROWID_HM_SANDBOX.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.ROWID_HM_SANDBOX);
        // A missing attribute comes back from getAttribute as an empty string, so missing and
        // empty are treated alike and set the field to null.
        if (columnData.length() > 0) {
            mRowid = columnData;
        } else {
            mRowid = null;
        }
        //----- Field HM_SANDBOX_NAME.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.HM_SANDBOX_NAME);
        if (columnData.length() > 0) {
            mName = columnData;
        } else {
            mName = null;
        }
        //----- Field HM_SANDBOX_DESC.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.HM_SANDBOX_DESC);
        if (columnData.length() > 0) {
            mDescription = columnData;
        } else {
            mDescription = null;
        }
        //----- Field STATUS.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.STATUS);
        if (columnData.length() > 0) {
            mStatus = columnData;
        } else {
            mStatus = null;
        }
        //----- Field PROMOTABLE_IND.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.PROMOTABLE_IND);
        if (columnData.length() > 0) {
            mPromotableIndicator = null;
        } else {
            mPromotableIndicator = null;
        }
        //----- Field ROWID_PARENT.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.ROWID_PARENT);
        if (columnData.length() > 0) {
            mRowidParent = columnData;
        } else {
            mRowidParent = null;
        }
        //----- Field CREATE_DATE.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        //----- Field CREATOR.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }
        //----- Field LAST_UPDATE_DATE.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        //----- Field UPDATED_BY.
        columnData = xmlElement.getAttribute(ReposHmSandboxDataAccessObject.UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }

        //----- Set the primary key in the superclass.
        super.setPrimaryKey(mRowid);
        markAsExisting();
    }

    /**
     * Get the data access object's full primary key, which for this
     * table is the primary key itself.
     *
     * @return the primary key
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /*
     ************************************************************************
     * From this point onwards, the accessor methods are defined.
     * These basically retrieve or change the value of the field
     * with name as specified in the method name.
     *************************************
     */

    /************************************************************************
     * Get the data object rowid.
     */
    public String getRowid() {
        return mRowid;
    }


    /************************************************************************
     * Set the data object rowid.
     */
    public void setRowid(String newDirtyValue) {
        // The null-safe comparison makes setting an equal value a no-op, so markAsChanged runs
        // only on a real change. The other setters follow the same rule; create date, last update
        // date and updated-by have no setters and are set by commit.
        if ((newDirtyValue == mRowid) || ((newDirtyValue != null) && (newDirtyValue.equals(mRowid)))) {
            return;
        } else {
            mRowid = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object name.
     */
    public String getName() {
        return mName;
    }


    /************************************************************************
     * Set the data object name.
     */
    public void setName(String newDirtyValue) {
        if ((newDirtyValue == mName) || ((newDirtyValue != null) && (newDirtyValue.equals(mName)))) {
            return;
        } else {
            mName = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object description.
     */
    public String getDescription() {
        return mDescription;
    }


    /************************************************************************
     * Set the data object description.
     */
    public void setDescription(String newDirtyValue) {
        if ((newDirtyValue == mDescription) || ((newDirtyValue != null) && (newDirtyValue.equals(mDescription)))) {
            return;
        } else {
            mDescription = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object status.
     */
    public String getStatus() {
        return mStatus;
    }


    /************************************************************************
     * Set the data object status.
     */
    public void setStatus(String newDirtyValue) {
        if ((newDirtyValue == mStatus) || ((newDirtyValue != null) && (newDirtyValue.equals(mStatus)))) {
            return;
        } else {
            mStatus = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object promotable indicator.
     */
    public Integer getPromotableIndicator() {
        return mPromotableIndicator;
    }


    /************************************************************************
     * Set the data object promotable indicator.
     */
    public void setPromotableIndicator(Integer newDirtyValue) {
        if ((newDirtyValue == mPromotableIndicator) || ((newDirtyValue != null) && (newDirtyValue.equals(mPromotableIndicator)))) {
            return;
        } else {
            mPromotableIndicator = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object rowidParent.
     */
    public String getRowidParent() {
        return mRowidParent;
    }


    /************************************************************************
     * Set the data object rowidParent.
     */
    public void setRowidParent(String newDirtyValue) {
        if ((newDirtyValue == mRowidParent) || ((newDirtyValue != null) && (newDirtyValue.equals(mRowidParent)))) {
            return;
        } else {
            mRowidParent = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object create date.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }


    /************************************************************************
     * Get the data object creator.
     */
    public String getCreator() {
        return mCreator;
    }


    /************************************************************************
     * Set the data object creator.
     */
    public void setCreator(String newDirtyValue) {
        if ((newDirtyValue == mCreator) || ((newDirtyValue != null) && (newDirtyValue.equals(mCreator)))) {
            return;
        } else {
            mCreator = newDirtyValue;
            markAsChanged();
        }
    }


    /************************************************************************
     * Get the data object last update date.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }


    /************************************************************************
     * Get the data object updatedBy.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    /************************************************************************
     * Log the data values in the object.
     * Used as a diagnostic aid for recording SQL statements errors.
     */
    private void logObjectValues() {
        // Values are formatted only when debug logging is on. Commit calls this after preparing a
        // statement and before binding it, so a failing statement is preceded by the values it was
        // given. CREATE_DATE is not logged.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_HM_SANDBOX);
            sb.append("[ ");
            //----- Column ROWID_HM_SANDBOX.
            sb.append(ROWID_HM_SANDBOX);
            sb.append('=');
            if (mRowid == null) {
                sb.append("null");
            } else {
                sb.append(mRowid.toString());
            }
            sb.append(' ');
            //----- Column HM_SANDBOX_NAME.
            sb.append(HM_SANDBOX_NAME);
            sb.append('=');
            if (mName == null) {
                sb.append("null");
            } else {
                sb.append(mName.toString());
            }
            sb.append(' ');
            //----- Column HM_SANDBOX_DESC.
            sb.append(HM_SANDBOX_DESC);
            sb.append('=');
            if (mDescription == null) {
                sb.append("null");
            } else {
                sb.append(mDescription.toString());
            }
            sb.append(' ');
            //----- Column STATUS.
            sb.append(STATUS);
            sb.append('=');
            if (mStatus == null) {
                sb.append("null");
            } else {
                sb.append(mStatus.toString());
            }
            sb.append(' ');
            //----- Column PROMOTABLE_IND.
            sb.append(PROMOTABLE_IND);
            sb.append('=');
            if (mPromotableIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mPromotableIndicator.toString());
            }
            sb.append(' ');
            //----- Column ROWID_PARENT.
            sb.append(ROWID_PARENT);
            sb.append('=');
            if (mRowidParent == null) {
                sb.append("null");
            } else {
                sb.append(mRowidParent.toString());
            }
            sb.append(' ');
            //----- Column CREATOR.
            sb.append(CREATOR);
            sb.append('=');
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            //----- Column LAST_UPDATE_DATE.
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            //----- Column UPDATED_BY.
            sb.append(UPDATED_BY);
            sb.append('=');
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

}
