/*
 * Maps one row of table C_REPOS_CL_PARAM to an object that can be filled from a JDBC ResultSet or
 * an XML element, copied through Externalizable streams, and written back by commit. The setters
 * mark the object as changed only when a value really differs. Commit then picks an INSERT, UPDATE
 * or DELETE by the inherited data status, skips EXISTING objects and rejects NULL ones. The key is
 * held both in the superclass and in mRowid, and setPrimaryKey keeps the two aligned. Insert and
 * update add columns and bind values in the same field order, skipping null fields, so the two
 * sequences must change together.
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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one parameter row plus its audit columns; status tracking (new, changed, existing,
 * deleted, null), key storage, statement builders and the modifying user all come from
 * DataAccessObject.
 */
public class ReposCleanseFunctionParameterDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseFunctionParameterDataObject {

    /**
     * Shared by commit, the DataAccessException constructors that take it, and logObjectValues;
     * the field dump is only built when debug logging is on.
     */
    private static Logger log = Logger.getLogger(ReposCleanseFunctionParameterDataAccessObject.class);

    /**
     * Mirrors the primary key kept by the superclass; setPrimaryKey writes both, so set the key
     * through it rather than assigning this field alone.
     */
    private String mRowid;
    private String mFunctionRowid;
    private String mTypeCode;
    private String mName;
    /**
     * Nullable on purpose: a null here leaves INPUT_IND out of both the insert and the update,
     * while setToInitialValues turns null into 0.
     */
    private Integer mInputIndicator;
    private String mDescription;
    private Integer mSequenceNumber;

    /**
     * Filled only by populate and readExternal; commit never writes CREATE_DATE, and fromXml
     * always leaves it null.
     */
    private Timestamp mCreateDate;

    /**
     * Starts as "CMX" from the initializer block, is replaced by the modifying user on insert, and
     * is set to null before an update so CREATOR is left out of the SET list.
     */
    private String mCreator;

    /**
     * Set to the current time on every commit that passes the status checks, so inserts and
     * updates both write LAST_UPDATE_DATE.
     */
    private Timestamp mLastUpdateDate;

    private String mUpdatedBy;

    {
        // Instance initializers run before the constructor body, so the rowId constructors can
        // still overwrite mRowid through setPrimaryKey.
        mRowid = null;
        mFunctionRowid = null;
        mTypeCode = null;
        mName = null;
        mInputIndicator = null;
        mDescription = null;
        mSequenceNumber = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * These constants serve three roles: SQL column names for the statement builders, ResultSet
     * column labels in populate, and XML attribute names in fromXml.
     */
    public static final String ROWID_CL_PARAM = "ROWID_CL_PARAM";

    public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";

    public static final String CL_DATATYPE_STR = "CL_DATATYPE_STR";

    public static final String PARAM_NAME = "PARAM_NAME";

    public static final String INPUT_IND = "INPUT_IND";

    public static final String PARAM_DESC = "PARAM_DESC";

    public static final String PARAM_SEQ = "PARAM_SEQ";

    public static final String CREATE_DATE = "CREATE_DATE";

    public static final String CREATOR = "CREATOR";

    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    public static final String UPDATED_BY = "UPDATED_BY";

    /**
     * Target table for every insert, update and delete issued by commit.
     */
    public static final String C_REPOS_CL_PARAM = "C_REPOS_CL_PARAM";

    public ReposCleanseFunctionParameterDataAccessObject( DataObjectType type ) {
        super(type);
    }

    /**
     * Goes through setPrimaryKey so both the superclass key and mRowid receive rowId.
     */
    public ReposCleanseFunctionParameterDataAccessObject( DataObjectType type, String rowId ) {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Defaults the object type to CLEANSE_FUNCTION_PARAMETER; the String constructor does the same
     * and also sets the key.
     */
    public ReposCleanseFunctionParameterDataAccessObject () {
        this(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
    }

    public ReposCleanseFunctionParameterDataAccessObject( String rowId ) {
        this(DataObjectType.CLEANSE_FUNCTION_PARAMETER, rowId);
    }

    /**
     * Two instances are equal when both have a key and the full keys match, whatever their other
     * fields hold; if either key is null, only the same instance counts as equal.
     */
    @Override
    public boolean equals( Object obj ) {
        if (obj instanceof ReposCleanseFunctionParameterDataAccessObject) {
            ReposCleanseFunctionParameterDataAccessObject dataObject = (ReposCleanseFunctionParameterDataAccessObject) obj;
            if ((dataObject.getPrimaryKey() != null) && (this.getPrimaryKey() != null)) {
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            } else {
                return dataObject == this;
            }
        }
        return false;
    }

    /**
     * Of all the fields, only the two Integers are actually altered: a null mInputIndicator or
     * mSequenceNumber becomes 0, so a later insert binds 0 instead of omitting the column. Every
     * other field keeps its value.
     */
    public void setToInitialValues() {
        if (mRowid == null) {
            mRowid = null;
        }
        if (mFunctionRowid == null) {
            mFunctionRowid = null;
        }
        if (mTypeCode == null) {
            mTypeCode = null;
        }
        if (mName == null) {
            mName = null;
        }
        if (mInputIndicator == null) {
            mInputIndicator = new Integer(0);
        }
        if (mDescription == null) {
            mDescription = null;
        }
        if (mSequenceNumber == null) {
            mSequenceNumber = new Integer(0);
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
     * After the superclass marks the object as existing, the creator is cleared, so a null CREATOR
     * is what later column lists see.
     */
    @Override
    public void forceExisting() {
        super.forceExisting();
            mCreator = null;
    }

    /**
     * The key has a single part, so the full key is just the primary key; equals compares this
     * value.
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey;

        fullPrimaryKey = getPrimaryKey();

        return fullPrimaryKey;
    }

    /**
     * Builds no element and returns null to the caller.
     */
    public Element toXml( Document targetDocument ) {
        return null;
    }

    /**
     * Each attribute is read by its column name. A DOM getAttribute returns an empty string for an
     * absent attribute, and that empty string is stored as null. Numeric attributes are parsed
     * with Integer.valueOf, so a non-numeric value throws NumberFormatException before any later
     * field is read.
     */
    public void fromXml( Element xmlElement ) {
        String columnData;

        columnData = xmlElement.getAttribute(ROWID_CL_PARAM);
        if (columnData.length() > 0) {
            mRowid = columnData;
        } else {
            mRowid = null;
        }
        columnData = xmlElement.getAttribute(ROWID_CL_FUNCTION);
        if (columnData.length() > 0) {
            mFunctionRowid = columnData;
        } else {
            mFunctionRowid = null;
        }
        columnData = xmlElement.getAttribute(CL_DATATYPE_STR);
        if (columnData.length() > 0) {
            mTypeCode = columnData;
        } else {
            mTypeCode = null;
        }
        columnData = xmlElement.getAttribute(PARAM_NAME);
        if (columnData.length() > 0) {
            mName = columnData;
        } else {
            mName = null;
        }
        columnData = xmlElement.getAttribute(INPUT_IND);
        // Parses the indicator, for example "1" gives 1 and "-2" gives -2; text such as "yes"
        // throws NumberFormatException.
        if (columnData.length() > 0) {
            mInputIndicator = Integer.valueOf(columnData);
        } else {
            mInputIndicator = null;
        }
        columnData = xmlElement.getAttribute(PARAM_DESC);
        if (columnData.length() > 0) {
            mDescription = columnData;
        } else {
            mDescription = null;
        }
        columnData = xmlElement.getAttribute(PARAM_SEQ);
        if (columnData.length() > 0) {
            mSequenceNumber = Integer.valueOf(columnData);
        } else {
            mSequenceNumber = null;
        }
        // Both branches set null, so XML input never supplies CREATE_DATE or, further down,
        // LAST_UPDATE_DATE.
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // A missing or empty CREATOR attribute restores the same "CMX" default that the
        // initializer block sets.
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
        // Needs a non-empty ROWID_CL_PARAM attribute: when it is empty, mRowid is null and
        // toString throws NullPointerException. Calling super skips the override, which would only
        // set mRowid again.
        super.setPrimaryKey(mRowid.toString());

        // Marking as existing means a following commit does nothing until a setter changes a
        // value.
        markAsExisting();
    }

    /**
     * Writes pending changes with a single statement on the given connection and leaves
     * transaction control to the caller. The status after success is EXISTING for inserts and
     * updates and NULL for deletes.
     */
    public void commit( ConnectionData connectionData, Connection connection )
        throws SQLException, DataAccessException {

        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());

        // An unchanged object costs no database round trip; a NULL object has nothing valid to
        // write and fails at once.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
        }

        // Assign new rowIds here: //
        if (getDataStatus().equals(DataStatus.NEW) && ((mRowid == null) ||
            ((keyType == 1) && (mRowid.toString().equals(""))) ) ) {
            // A new key is fetched only for NEW objects with no key, or an empty key when keyType
            // equals 1; setPrimaryKey then copies it into mRowid, so the insert below binds it.
            this.setPrimaryKey(this.generateNewRowId(connectionData, connection));
        }

        // Attempt the operation.  If there are errors, an exception will be thrown. //
        Statement statement = null;    // JDBC Statement
        // Kept outside the try so the catch block can attach the SQL text to the wrapped
        // exception.
        String query = null;           // Query to be executed (for debugging purposes)

        try {
            // The timestamp is taken before the branch, so inserts and updates write the same
            // moment and deletes ignore it.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            if (getDataStatus().equals(DataStatus.NEW)) {
                int rowCount; // Number of rows affected by the insert
                int columnIndex; // Index of the column being affected
                PreparedStatement ps; // JDBC PreparedStatement used to execute the insert
                InsertStatementBuilder insertStatement; // Builder object for the insert statement

                // Set audit columns appropriately
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                // Initialize insert object:
                insertStatement = getBuilderFactory().createInsertStatementBuilder();
                // The audit fields were set just above, before blank values are cleared, so an
                // empty modifying user also ends up omitted.
                insertStatement.setTableToInsertInto(C_REPOS_CL_PARAM);

                // Treat blank values as null
                if (mRowid != null) {
                    // Empty strings become null here so that the column is left out of the insert
                    // rather than stored as an empty value.
                    if (mRowid.equals("")) {
                        mRowid = null;
                    }
                }
                if (mFunctionRowid != null) {
                    if (mFunctionRowid.equals("")) {
                        mFunctionRowid = null;
                    }
                }
                if (mTypeCode != null) {
                    if (mTypeCode.equals("")) {
                        mTypeCode = null;
                    }
                }
                if (mName != null) {
                    if (mName.equals("")) {
                        mName = null;
                    }
                }
                if (mDescription != null) {
                    if (mDescription.equals("")) {
                        mDescription = null;
                    }
                }
                if (mCreator != null) {
                    if (mCreator.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    if (mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                }

                // Only non-null fields become columns, and CREATE_DATE is never listed. The order
                // must match the binding order below, because placeholders are matched by
                // position.
                if (mRowid != null)
                    insertStatement.addToColumnList(ROWID_CL_PARAM);
                if (mFunctionRowid != null)
                    insertStatement.addToColumnList(ROWID_CL_FUNCTION);
                if (mTypeCode != null)
                    insertStatement.addToColumnList(CL_DATATYPE_STR);
                if (mName != null)
                    insertStatement.addToColumnList(PARAM_NAME);
                if (mInputIndicator != null)
                    insertStatement.addToColumnList(INPUT_IND);
                if (mDescription != null)
                    insertStatement.addToColumnList(PARAM_DESC);
                if (mSequenceNumber != null)
                    insertStatement.addToColumnList(PARAM_SEQ);
                if (mCreator != null)
                    insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate != null)
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    insertStatement.addToColumnList(UPDATED_BY);
                
                // Get PreparedStatement to execute the insert with
                ps = insertStatement.getPreparedStatement(connection);
                // The SQL text is captured for the exception message in case execution fails.
                query = insertStatement.getPreparedStatementQuery();
                // Assigning to the outer variable lets the finally block close the statement on
                // every path.
                statement = ps;

                // Substitute the values into the insert statement //
                columnIndex = 1;

                logObjectValues();

                // columnIndex advances only for bound fields. For example, with mFunctionRowid and
                // mTypeCode null, mRowid binds at 1 and mName at 2, matching the shortened column
                // list.
                if (mRowid != null) 
                    ps.setString(columnIndex++, mRowid);          
                if (mFunctionRowid != null) 
                    ps.setString(columnIndex++, mFunctionRowid);          
                if (mTypeCode != null) 
                    ps.setString(columnIndex++, mTypeCode);          
                if (mName != null) 
                    ps.setString(columnIndex++, mName);          
                if (mInputIndicator != null) 
                    ps.setInt(columnIndex++, mInputIndicator.intValue());          
                if (mDescription != null) 
                    ps.setString(columnIndex++, mDescription);          
                if (mSequenceNumber != null) 
                    ps.setInt(columnIndex++, mSequenceNumber.intValue());          
                if (mCreator != null) 
                    ps.setString(columnIndex++, mCreator);          
                if (mLastUpdateDate != null) 
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);          
                if (mUpdatedBy != null) 
                    ps.setString(columnIndex++, mUpdatedBy);          
                
                // Execute the insert
                rowCount = ps.executeUpdate();
                // A zero count is turned into a DataAccessException. That exception is not an
                // SQLException, so it passes the catch untouched while finally still closes the
                // statement.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // Re-stores the key, which is set whenever insert reaches here, then marks the row
                // existing so an immediate second commit is a no-op.
                super.setPrimaryKey(mRowid.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                int rowCount;
                int columnIndex;
                PreparedStatement ps;
                DeleteStatementBuilder deleteStatement;

                deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_CL_PARAM);
                StringBuffer whereClause = new StringBuffer();
                // Produces the WHERE clause "ROWID_CL_PARAM = ?", with one placeholder for the
                // key.
                whereClause.append(ROWID_CL_PARAM).append(" = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());

                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;

                columnIndex = 1;

                logObjectValues();
                // Set key for DELETE //                
                ps.setString(columnIndex++, padString(mRowid, StringUtil.ROWID_LENGTH));
                rowCount = ps.executeUpdate();
                // Unlike insert and update, deleting no rows is only logged, and the object is
                // still marked null below.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                // After a delete the object is NULL, so committing it again throws instead of
                // reissuing the delete.
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                int rowCount; // Number of rows affected by the update
                int columnIndex; // Column affected by the commit
                PreparedStatement ps; // JDBC PreparedStatement object used to execute update
                UpdateStatementBuilder updateStatement; // UpdateStatementBuilder to create the update statement

                // Same blank-to-null rule as the insert, so empty strings are skipped from the SET
                // list instead of being written.
                if (mRowid != null) {
                    if (mRowid.equals("")) {
                        mRowid = null;
                    }
                }
                if (mFunctionRowid != null) {
                    if (mFunctionRowid.equals("")) {
                        mFunctionRowid = null;
                    }
                }
                if (mTypeCode != null) {
                    if (mTypeCode.equals("")) {
                        mTypeCode = null;
                    }
                }
                if (mName != null) {
                    if (mName.equals("")) {
                        mName = null;
                    }
                }
                if (mDescription != null) {
                    if (mDescription.equals("")) {
                        mDescription = null;
                    }
                }
                if (mCreator != null) {
                    if (mCreator.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    if (mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                }

                // Creator is left untouched; UpdatedBy is now the modifying user
                mCreator = null;
                // Clearing the creator keeps CREATOR out of the SET list, so the stored creator
                // survives; UPDATED_BY takes the current modifying user.
                mUpdatedBy = getModifyingUser();

                // Initialize update object //
                updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_CL_PARAM);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_CL_PARAM).append(" = ?");
                // The WHERE placeholder follows every SET placeholder, which is why the key is
                // bound last.
                updateStatement.getWhereClause().setClause(whereClause.toString());

                // Null fields are skipped, so their stored values are kept. PARAM_DESC is the one
                // column always included, which lets a null description clear the stored one.
                if (mRowid != null)
                    updateStatement.addColumn(ROWID_CL_PARAM);
                if (mFunctionRowid != null)
                    updateStatement.addColumn(ROWID_CL_FUNCTION);
                if (mTypeCode != null)
                    updateStatement.addColumn(CL_DATATYPE_STR);
                if (mName != null)
                    updateStatement.addColumn(PARAM_NAME);
                if (mInputIndicator != null)
                    updateStatement.addColumn(INPUT_IND);
                // Both branches add the column, so the SET list always has a PARAM_DESC slot for
                // the binding below to fill.
                if (mDescription != null)
                    updateStatement.addColumn(PARAM_DESC);     
                else
                    updateStatement.addColumn(PARAM_DESC);
                if (mSequenceNumber != null)
                    updateStatement.addColumn(PARAM_SEQ);
                if (mCreator != null)
                    updateStatement.addColumn(CREATOR);
                if (mLastUpdateDate != null)
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    updateStatement.addColumn(UPDATED_BY);

                // Get PreparedStatement to execute the update with                
                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;


                // Set columns for UPDATE //
                columnIndex = 1;
                logObjectValues();

                // Binding must follow the column order above exactly; PARAM_DESC always takes one
                // index, whether or not it holds a value.
                if (mRowid != null) 
                    ps.setString(columnIndex++, mRowid);          
                if (mFunctionRowid != null) 
                    ps.setString(columnIndex++, mFunctionRowid);          
                if (mTypeCode != null) 
                    ps.setString(columnIndex++, mTypeCode);          
                if (mName != null) 
                    ps.setString(columnIndex++, mName);          
                if (mInputIndicator != null) 
                    ps.setInt(columnIndex++, mInputIndicator.intValue());          
                // A null description is bound as SQL NULL of type VARCHAR, which fills the slot
                // that was always added above.
                if (mDescription != null) 
                    ps.setString(columnIndex++, mDescription);     
                else
                    ps.setNull(columnIndex++, Types.VARCHAR); 
                if (mSequenceNumber != null) 
                    ps.setInt(columnIndex++, mSequenceNumber.intValue());          
                if (mCreator != null) 
                    ps.setString(columnIndex++, mCreator);          
                if (mLastUpdateDate != null) 
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);          
                if (mUpdatedBy != null) 
                    ps.setString(columnIndex++, mUpdatedBy);          

                // With five SET columns bound, for example, columnIndex is 6 here, and that index
                // fills the WHERE placeholder with the padded key.
                ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH) );          
                

                // Execute the update //
                rowCount = ps.executeUpdate();
                // A zero count means no row matched the key, and this raises an exception; the
                // object then stays CHANGED.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                markAsExisting();
            }

        } catch (SQLException e) {
            // Any JDBC failure is wrapped with the code "SIP-05001" and the SQL text, and the
            // finally block still closes the statement.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // A close failure is only logged, so it never hides the result or the exception of the
            // statement itself.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqlE) {
                log.warn("Failure when trying to close statement during commit", sqlE);
            }
        }
    }

    /**
     * Reads one row from a cursor already placed on it, and looks up every column by the constant
     * names.
     */
    public void populate( ResultSet objectData )
        throws SQLException, DataAccessException {

        mRowid = objectData.getString(ROWID_CL_PARAM);

            // Trims padding from the stored key, so a padded key matches the unpadded value used
            // elsewhere; this line expects a non-null column value.
            mRowid = mRowid.trim();

        if (objectData.wasNull()) {
            mRowid = null;
        }
        mFunctionRowid = objectData.getString(ROWID_CL_FUNCTION);
        if (objectData.wasNull()) {
            mFunctionRowid = null;
        }
        mTypeCode = objectData.getString(CL_DATATYPE_STR);
        if (objectData.wasNull()) {
            mTypeCode = null;
        }
        mName = objectData.getString(PARAM_NAME);
        if (objectData.wasNull()) {
            mName = null;
        }
        // getInt returns 0 for SQL NULL, so the wasNull check is what tells a real 0 apart from a
        // missing value.
        mInputIndicator = new Integer(objectData.getInt(INPUT_IND));
        if (objectData.wasNull()) {
            mInputIndicator = null;
        }
        mDescription = objectData.getString(PARAM_DESC);
        if (objectData.wasNull()) {
            mDescription = null;
        }
        mSequenceNumber = new Integer(objectData.getInt(PARAM_SEQ));
        if (objectData.wasNull()) {
            mSequenceNumber = null;
        }
        mCreateDate = objectData.getTimestamp(CREATE_DATE);
        if (objectData.wasNull()) {
            mCreateDate = null;
        }
        mCreator = objectData.getString(CREATOR);
        if (objectData.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = objectData.getTimestamp(LAST_UPDATE_DATE);
        if (objectData.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = objectData.getString(UPDATED_BY);
        if (objectData.wasNull()) {
            mUpdatedBy = null;
        }

        // Blank strings from the database are stored as null, the same rule commit applies, so a
        // later update omits them.
        if (mRowid != null) {
            if (mRowid.equals("")) {
                mRowid = null;
            }
        }
        if (mFunctionRowid != null) {
            if (mFunctionRowid.equals("")) {
                mFunctionRowid = null;
            }
        }
        if (mTypeCode != null) {
            if (mTypeCode.equals("")) {
                mTypeCode = null;
            }
        }
        if (mName != null) {
            if (mName.equals("")) {
                mName = null;
            }
        }
        if (mDescription != null) {
            if (mDescription.equals("")) {
                mDescription = null;
            }
        }
        if (mCreator != null) {
            if (mCreator.equals("")) {
                mCreator = null;
            }
        }
        if (mUpdatedBy != null) {
            if (mUpdatedBy.equals("")) {
                mUpdatedBy = null;
            }
        }
            // setPrimaryKey sets mRowid again as well. Clearing the old status afterwards keeps
            // the freshly loaded fields from counting as changes in a later update.
            setPrimaryKey(mRowid.toString());

        // Mark the object as existing now that it has been successfully retrieved //
        markAsExisting();

        // Clear old status in order to avoid an update to set all the fields (all fields changed because object was null) //
        clearOldStatus();
    }


    /**
     * Copies the whole blob into a byte array; JDBC blob positions start at 1 and the length is
     * cast to int. A null blob gives null.
     */
    private byte[] byteArray( Blob blob )
        throws SQLException {

        if (blob == null) {
            return null;
        }
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Every key change through this method also updates mRowid, so the two copies of the key stay
     * equal.
     */
    @Override
    public void setPrimaryKey( String primaryKey ) {
        super.setPrimaryKey(primaryKey);
        this.mRowid = primaryKey;
    }

    /**
     * The write order here is the wire format; readExternal must read exactly the same fields in
     * the same order after the superclass data.
     */
    @Override
    public void writeExternal( ObjectOutput out )
        throws IOException {
        super.writeExternal(out);
            out.writeObject(mRowid);
            out.writeObject(mFunctionRowid);
            out.writeObject(mTypeCode);
            out.writeObject(mName);
            // The Integers are written as a flag byte, 0 for null, or 1 followed by the int, since
            // writeInt cannot express null.
            if (mInputIndicator == null) {
                out.writeByte(0);
            } else {
                out.writeByte(1);
                out.writeInt(mInputIndicator.intValue());
            }
            out.writeObject(mDescription);
            if (mSequenceNumber == null) {
                out.writeByte(0);
            } else {
                out.writeByte(1);
                out.writeInt(mSequenceNumber.intValue());
            }
            out.writeObject(mCreateDate);
            out.writeObject(mCreator);
            out.writeObject(mLastUpdateDate);
            out.writeObject(mUpdatedBy);
    }

    /**
     * Mirrors writeExternal field by field; any reordering on either side misreads every later
     * field.
     */
    @Override
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        byte isNotNull;
            mRowid = (String) in.readObject();
            mFunctionRowid = (String) in.readObject();
            mTypeCode = (String) in.readObject();
            mName = (String) in.readObject();
            isNotNull = in.readByte();
            // A flag of 1 means an int follows; any other flag yields null and reads no int.
            mInputIndicator = (isNotNull == 1) ? new Integer(in.readInt()) : null;
            mDescription = (String) in.readObject();
            isNotNull = in.readByte();
            mSequenceNumber = (isNotNull == 1) ? new Integer(in.readInt()) : null;
            mCreateDate = (Timestamp) in.readObject();
            mCreator = (String) in.readObject();
            mLastUpdateDate = (Timestamp) in.readObject();
            mUpdatedBy = (String) in.readObject();
    }

        public String getRowid() {
            return mRowid;
        }

        /**
         * The setter marks the object as changed only when the value really differs. For example,
         * with "A" stored, setting another "A" leaves the status alone, and setting null marks it
         * changed; when both values are null, the first check fails and nothing happens.
         */
        public void setRowid( String value ) {

            if ((value != mRowid) && ((value == null) || (! value.equals(mRowid)))) {
                mRowid = value;
                markAsChanged();
            }
        }

        public String getFunctionRowid() {
            return mFunctionRowid;
        }

        public void setFunctionRowid( String value ) {

            if ((value != mFunctionRowid) && ((value == null) || (! value.equals(mFunctionRowid)))) {
                mFunctionRowid = value;
                markAsChanged();
            }
        }

        public String getTypeCode() {
            return mTypeCode;
        }

        public void setTypeCode( String value ) {

            if ((value != mTypeCode) && ((value == null) || (! value.equals(mTypeCode)))) {
                mTypeCode = value;
                markAsChanged();
            }
        }

        public String getName() {
            return mName;
        }

        public void setName( String value ) {

            if ((value != mName) && ((value == null) || (! value.equals(mName)))) {
                mName = value;
                markAsChanged();
            }
        }

        public Integer getInputIndicator() {
            return mInputIndicator;
        }

        public void setInputIndicator( Integer value ) {

            if ((value != mInputIndicator) && ((value == null) || (! value.equals(mInputIndicator)))) {
                mInputIndicator = value;
                markAsChanged();
            }
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription( String value ) {

            if ((value != mDescription) && ((value == null) || (! value.equals(mDescription)))) {
                mDescription = value;
                markAsChanged();
            }
        }

        public Integer getSequenceNumber() {
            return mSequenceNumber;
        }

        public void setSequenceNumber( Integer value ) {

            if ((value != mSequenceNumber) && ((value == null) || (! value.equals(mSequenceNumber)))) {
                mSequenceNumber = value;
                markAsChanged();
            }
        }

        /**
         * There is no setter; the value comes only from populate or readExternal.
         */
        public Timestamp getCreateDate() {
            return mCreateDate;
        }

        public String getCreator() {
            return mCreator;
        }

        /**
         * The same differ-then-mark rule applies, but commit replaces the creator on insert and
         * clears it on update, so this value is not written as given.
         */
        public void setCreator( String value ) {

            if ((value != mCreator) && ((value == null) || (! value.equals(mCreator)))) {
                mCreator = value;
                markAsChanged();
            }
        }

        /**
         * No setter exists; commit stamps this value with the current time.
         */
        public Timestamp getLastUpdateDate() {
            return mLastUpdateDate;
        }

        /**
         * Read-only here; commit sets this from the modifying user on both insert and update.
         */
        public String getUpdatedBy() {
            return mUpdatedBy;
        }
    
    /**
     * Builds a single debug line listing the table name and each column=value pair, with "null"
     * for empty fields, for example "C_REPOS_CL_PARAM[ ROWID_CL_PARAM=null ... ]". CREATE_DATE is
     * not listed, and nothing is built unless debug is enabled.
     */
    private void logObjectValues()
    {
        if(log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_CL_PARAM);
            sb.append("[ ");
            
            sb.append(ROWID_CL_PARAM);
            sb.append("=");
            if (mRowid==null) sb.append("null"); else sb.append(mRowid.toString());
            sb.append(' ');
            sb.append(ROWID_CL_FUNCTION);
            sb.append("=");
            if (mFunctionRowid==null) sb.append("null"); else sb.append(mFunctionRowid.toString());
            sb.append(' ');
            sb.append(CL_DATATYPE_STR);
            sb.append("=");
            if (mTypeCode==null) sb.append("null"); else sb.append(mTypeCode.toString());
            sb.append(' ');
            sb.append(PARAM_NAME);
            sb.append("=");
            if (mName==null) sb.append("null"); else sb.append(mName.toString());
            sb.append(' ');
            sb.append(INPUT_IND);
            sb.append("=");
            if (mInputIndicator==null) sb.append("null"); else sb.append(mInputIndicator.toString());
            sb.append(' ');
            sb.append(PARAM_DESC);
            sb.append("=");
            if (mDescription==null) sb.append("null"); else sb.append(mDescription.toString());
            sb.append(' ');
            sb.append(PARAM_SEQ);
            sb.append("=");
            if (mSequenceNumber==null) sb.append("null"); else sb.append(mSequenceNumber.toString());
            sb.append(' ');
            sb.append(CREATOR);
            sb.append("=");
            if (mCreator==null) sb.append("null"); else sb.append(mCreator.toString());
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if (mLastUpdateDate==null) sb.append("null"); else sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append("=");
            if (mUpdatedBy==null) sb.append("null"); else sb.append(mUpdatedBy.toString());
            sb.append(' ');
            sb.append("]");
            
            log.debug(sb.toString());
        }
    }
}
