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
 * Data access object for a row of the C_REPOS_CL_GRAPH table.
 */
public class ReposCleanseGraphDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseGraphDataObject
{
    private static Logger log = Logger.getLogger(ReposCleanseGraphDataAccessObject.class);

    private String mRowid; // ROWID_CL_GRAPH  
    private String mFunctionRowid; // ROWID_CL_FUNCTION  
    private Integer mInputDisplayX; // INPUT_DISPLAY_XPOS  
    private Integer mInputDisplayY; // INPUT_DISPLAY_YPOS  
    private Integer mOutputDisplayX; // OUTPUT_DISPLAY_XPOS  
    private Integer mOutputDisplayY; // OUTPUT_DISPLAY_YPOS  
    private Timestamp mCreateDate; // CREATE_DATE  
    private String mCreator; // CREATOR  
    private Timestamp mLastUpdateDate; // LAST_UPDATE_DATE  
    private String mUpdatedBy; // UPDATED_BY  

    /** Column name constants for C_REPOS_CL_GRAPH.ROWID_CL_GRAPH */
    public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";
    /** Column name constants for C_REPOS_CL_GRAPH.ROWID_CL_FUNCTION */
    public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
    /** Column name constants for C_REPOS_CL_GRAPH.INPUT_DISPLAY_XPOS */
    public static final String INPUT_DISPLAY_XPOS = "INPUT_DISPLAY_XPOS";
    /** Column name constants for C_REPOS_CL_GRAPH.INPUT_DISPLAY_YPOS */
    public static final String INPUT_DISPLAY_YPOS = "INPUT_DISPLAY_YPOS";
    /** Column name constants for C_REPOS_CL_GRAPH.OUTPUT_DISPLAY_XPOS */
    public static final String OUTPUT_DISPLAY_XPOS = "OUTPUT_DISPLAY_XPOS";
    /** Column name constants for C_REPOS_CL_GRAPH.OUTPUT_DISPLAY_YPOS */
    public static final String OUTPUT_DISPLAY_YPOS = "OUTPUT_DISPLAY_YPOS";
    /** Column name constants for C_REPOS_CL_GRAPH.CREATE_DATE */
    public static final String CREATE_DATE = "CREATE_DATE";
    /** Column name constants for C_REPOS_CL_GRAPH.CREATOR */
    public static final String CREATOR = "CREATOR";
    /** Column name constants for C_REPOS_CL_GRAPH.LAST_UPDATE_DATE */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /** Column name constants for C_REPOS_CL_GRAPH.UPDATED_BY */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** Table name constant for C_REPOS_CL_GRAPH */
    public static final String C_REPOS_CL_GRAPH = "C_REPOS_CL_GRAPH";

    /** Creates an object of the given data type with all values unset except the creator. */
    public ReposCleanseGraphDataAccessObject(DataObjectType dataType)
    {
        super(dataType);

        mRowid = null;
        mFunctionRowid = null;
        mInputDisplayX = null;
        mInputDisplayY = null;
        mOutputDisplayX = null;
        mOutputDisplayY = null;
        mCreateDate = null;
        // New objects start with "CMX" as creator until commit replaces it with the modifying
        // user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /** Creates an object of the given data type with the given primary key. */
    public ReposCleanseGraphDataAccessObject(DataObjectType dataType, String primaryKey)
    {
        this(dataType);
        setPrimaryKey(primaryKey);
    }

    /** Create a ReposCleanseGraphDataAccessObject of type CLEANSE_GRAPH.*/
    public ReposCleanseGraphDataAccessObject()
    {
        this(DataObjectType.CLEANSE_GRAPH);
    }

    /** Create a ReposCleanseGraphDataAccessObject of type CLEANSE_GRAPH with the given primary key.*/
    public ReposCleanseGraphDataAccessObject(String primaryKey)
    {
        this(DataObjectType.CLEANSE_GRAPH, primaryKey);
    }

    /**
     * Returns true if this object refers to the same database-object (table with given primary key) as the given
     * object.  In the case of a 'NEW" object without a primary-key (PK), then this method will fall back to "==".
     * In other words, a new object is not equal to anyone else unless it's the same instantiation.
     */
    public boolean equals(Object other)
    {
        if (other instanceof ReposCleanseGraphDataAccessObject)
        {
            ReposCleanseGraphDataAccessObject otherDataObject = (ReposCleanseGraphDataAccessObject) other;

            // Two objects compare by key only when both have one; if either key is null, only the
            // same instance is equal.
            if (otherDataObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
            {
                // The full key here is just the primary key, so this compares plain row ids.
                return otherDataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
            else
            {
                return (otherDataObject == this);
            }
        }
        else
        {
            return false;
        }

    }

    /** If the contained values are null, then set them to reasonable non-null initial values. */
    public void setToInitialValues()
    {
        // Only the four display positions get a non-null default of 0; every other field keeps its
        // current value, null included.
        if (mRowid == null)
        {
            mRowid = null;
        }
        if (mFunctionRowid == null)
        {
            mFunctionRowid = null;
        }
        if (mInputDisplayX == null)
        {
            mInputDisplayX = new Integer(0);
        }
        if (mInputDisplayY == null)
        {
            mInputDisplayY = new Integer(0);
        }
        if (mOutputDisplayX == null)
        {
            mOutputDisplayX = new Integer(0);
        }
        if (mOutputDisplayY == null)
        {
            mOutputDisplayY = new Integer(0);
        }
        if (mCreateDate == null)
        {
            mCreateDate = null;
        }
        if (mCreator == null)
        {
            mCreator = null;
        }
        if (mLastUpdateDate == null)
        {
            mLastUpdateDate = null;
        }
        if (mUpdatedBy == null)
        {
            mUpdatedBy = null;
        }

    } //setToInitialValues

    /** Set this object to EXISTING even though there may still be field values that are different from those in the
     *  database, and clear the creator.*/
    public void forceExisting()
    {
        super.forceExisting();
        // The creator is cleared so that this object no longer carries the default creator once it
        // is treated as a stored row.
        mCreator = null;
    }

    /** Returns the primary key for this object.*/
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    /**
     * XML output is not supported for this object; always returns null.
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Populates this object with information from the attributes of the given xml Element and marks it as existing.
     */
    public void fromXml(Element xmlElement)
    {
        String columnData;

        // getAttribute returns an empty string for an absent attribute, so missing and empty
        // attributes both become null or the default.
        columnData = xmlElement.getAttribute(ROWID_CL_GRAPH);
        if (columnData.length() > 0)
            mRowid = columnData;
        else
            mRowid = null;

        columnData = xmlElement.getAttribute(ROWID_CL_FUNCTION);
        if (columnData.length() > 0)
            mFunctionRowid = columnData;
        else
            mFunctionRowid = null;

        columnData = xmlElement.getAttribute(INPUT_DISPLAY_XPOS);
        if (columnData.length() > 0)
            mInputDisplayX = new Integer(columnData);
        else
            mInputDisplayX = null;

        columnData = xmlElement.getAttribute(INPUT_DISPLAY_YPOS);
        if (columnData.length() > 0)
            mInputDisplayY = new Integer(columnData);
        else
            mInputDisplayY = null;

        columnData = xmlElement.getAttribute(OUTPUT_DISPLAY_XPOS);
        if (columnData.length() > 0)
            mOutputDisplayX = new Integer(columnData);
        else
            mOutputDisplayX = null;

        columnData = xmlElement.getAttribute(OUTPUT_DISPLAY_YPOS);
        if (columnData.length() > 0)
            mOutputDisplayY = new Integer(columnData);
        else
            mOutputDisplayY = null;

        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0)
            mCreateDate = Timestamp.valueOf(columnData);
        else
            mCreateDate = null;

        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0)
            mCreator = columnData;
        else
            mCreator = "CMX";

        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0)
            mLastUpdateDate = Timestamp.valueOf(columnData);
        else
            mLastUpdateDate = null;

        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0)
            mUpdatedBy = columnData;
        else
            mUpdatedBy = null;

        // The ROWID_CL_GRAPH attribute must be present and non-empty; otherwise mRowid is null and
        // this call throws.
        super.setPrimaryKey(mRowid.toString());
        this.markAsExisting();
    }

    /**
     * Stores the object in the database by inserting, updating, or deleting as appropriate given the current status.
     * If a new row has no primary key yet, a new row id is generated for it.
     */
    public void commit(ConnectionData connectionData, Connection con) throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

        // Unchanged objects return before any statement is built, so no timestamp or user is
        // updated for them.
        if (this.getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        if (this.getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
        }
        if (this.getDataStatus().equals(DataStatus.NEW))
        {
            // An empty-string row id counts as missing only when keyType is 1; otherwise only null
            // triggers generation of a new key.
            if (mRowid == null || ((this.keyType == 1) && (mRowid.toString().equals(""))))
            {
                // The setPrimaryKey override also copies the new key into mRowid, which the insert
                // then binds.
                this.setPrimaryKey(generateNewRowId(connectionData, con));
            }
        }

        PreparedStatement ps = null;
        String sqlString = null;
        try
        {
            // The timestamp is taken before the status branch, so a delete also changes
            // mLastUpdateDate in memory even though nothing writes it.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            if (this.getDataStatus().equals(DataStatus.NEW))
            {
                // New row that needs to be inserted into the database.
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_CL_GRAPH);

                // Treat empty strings as null.
                if ((mRowid != null) && mRowid.equals(""))
                    mRowid = null;
                if ((mFunctionRowid != null) && mFunctionRowid.equals(""))
                    mFunctionRowid = null;
                if ((mCreator != null) && mCreator.equals(""))
                    mCreator = null;
                if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
                    mUpdatedBy = null;
                // CREATE_DATE is never in the insert or update column lists, so commit never
                // writes that column.
                if (mRowid != null)
                    insertStatement.addToColumnList(ROWID_CL_GRAPH);
                if (mFunctionRowid != null)
                    insertStatement.addToColumnList(ROWID_CL_FUNCTION);
                if (mInputDisplayX != null)
                    insertStatement.addToColumnList(INPUT_DISPLAY_XPOS);
                if (mInputDisplayY != null)
                    insertStatement.addToColumnList(INPUT_DISPLAY_YPOS);
                if (mOutputDisplayX != null)
                    insertStatement.addToColumnList(OUTPUT_DISPLAY_XPOS);
                if (mOutputDisplayY != null)
                    insertStatement.addToColumnList(OUTPUT_DISPLAY_YPOS);
                if (mCreator != null)
                    insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate != null)
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    insertStatement.addToColumnList(UPDATED_BY);

                // Bind values must follow the column list order exactly. Each column above and its
                // setter below use the same null test, so a column added to one list without the
                // other shifts every later placeholder.
                ps = insertStatement.getPreparedStatement(con);
                sqlString = insertStatement.getPreparedStatementQuery();
                // Add the binding values to the above PreparedStatement using ps.setXxxxxx(bindingNumber, value)
                int bindingNumber = 1;
                logObjectValues();
                if (mRowid != null)
                    ps.setString(bindingNumber++, mRowid);
                if (mFunctionRowid != null)
                    ps.setString(bindingNumber++, mFunctionRowid);
                if (mInputDisplayX != null)
                    ps.setInt(bindingNumber++, mInputDisplayX.intValue());
                if (mInputDisplayY != null)
                    ps.setInt(bindingNumber++, mInputDisplayY.intValue());
                if (mOutputDisplayX != null)
                    ps.setInt(bindingNumber++, mOutputDisplayX.intValue());
                if (mOutputDisplayY != null)
                    ps.setInt(bindingNumber++, mOutputDisplayY.intValue());
                if (mCreator != null)
                    ps.setString(bindingNumber++, mCreator);
                if (mLastUpdateDate != null)
                    ps.setTimestamp(bindingNumber++, mLastUpdateDate);
                if (mUpdatedBy != null)
                    ps.setString(bindingNumber++, mUpdatedBy);
                // Execute the PreparedStatement
                int count = ps.executeUpdate();
                if (count > 0)
                {
                    // Insert succeeded
                }
                else
                {
                    // Insert failed
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
                super.setPrimaryKey(mRowid.toString());
                this.markAsExisting();
            }
            else if (this.getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_CL_GRAPH);
                StringBuffer clause = new StringBuffer("ROWID_CL_GRAPH = ?");
                deleteStatement.getWhereClause().setClause(clause.toString());
                ps = deleteStatement.getPreparedStatement(con);
                sqlString = deleteStatement.getPreparedStatementQuery();
                // Add the binding values to the above PreparedStatement using ps.setXxxxxx(bindingNumber, value)
                int bindingNumber = 1;
                logObjectValues();

                // Delete and update match the row on the key passed through padString(…, StringUtil.ROWID_LENGTH),
                // while insert binds mRowid exactly as held, so any change to the key format has
                // to keep these paths in step.
                ps.setString(bindingNumber++, padString(mRowid, StringUtil.ROWID_LENGTH));

                // Execute the PreparedStatement
                int count = ps.executeUpdate();
                // A delete that matches no row is only logged; the object is still marked as null
                // below.
                if (count > 0)
                {
                    // Delete succeeded
                }
                else
                {
                    // Delete failed; only logged
                    log.error("dataObject delete failed: count = " + count);
                }
                // A NULL object cannot be committed again; a second commit throws at the NULL
                // check above.
                this.markAsNull();
            }
            else if (this.getDataStatus().equals(DataStatus.CHANGED))
            {
                if ((mRowid != null) && mRowid.equals(""))
                    mRowid = null;
                if ((mFunctionRowid != null) && mFunctionRowid.equals(""))
                    mFunctionRowid = null;
                if ((mCreator != null) && mCreator.equals(""))
                    mCreator = null;
                if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
                    mUpdatedBy = null;

                // CREATOR is nulled here so the update skips that column and keeps the creator
                // already stored in the row. After the update, the in-memory creator stays null
                // until the row is read again.
                this.mCreator = null;
                mUpdatedBy = this.getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_CL_GRAPH);
                StringBuffer clause = new StringBuffer("ROWID_CL_GRAPH = ?");
                updateStatement.getWhereClause().setClause(clause.toString());
                // The SET list can rewrite ROWID_CL_GRAPH itself. setRowid changes mRowid without
                // touching the primary key used in the WHERE clause, so the two can differ here.
                if (mRowid != null)
                    updateStatement.addColumn(ROWID_CL_GRAPH);
                if (mFunctionRowid != null)
                    updateStatement.addColumn(ROWID_CL_FUNCTION);
                if (mInputDisplayX != null)
                    updateStatement.addColumn(INPUT_DISPLAY_XPOS);
                if (mInputDisplayY != null)
                    updateStatement.addColumn(INPUT_DISPLAY_YPOS);
                if (mOutputDisplayX != null)
                    updateStatement.addColumn(OUTPUT_DISPLAY_XPOS);
                if (mOutputDisplayY != null)
                    updateStatement.addColumn(OUTPUT_DISPLAY_YPOS);
                if (mCreator != null)
                    updateStatement.addColumn(CREATOR);
                if (mLastUpdateDate != null)
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    updateStatement.addColumn(UPDATED_BY);

                ps = updateStatement.getPreparedStatement(con);
                sqlString = updateStatement.getPreparedStatementQuery();
                // Add the binding values to the above PreparedStatement using ps.setXxxxxx(bindingNumber, value)
                int bindingNumber = 1;
                logObjectValues();
                if (mRowid != null)
                    ps.setString(bindingNumber++, mRowid);
                if (mFunctionRowid != null)
                    ps.setString(bindingNumber++, mFunctionRowid);
                if (mInputDisplayX != null)
                    ps.setInt(bindingNumber++, mInputDisplayX.intValue());
                if (mInputDisplayY != null)
                    ps.setInt(bindingNumber++, mInputDisplayY.intValue());
                if (mOutputDisplayX != null)
                    ps.setInt(bindingNumber++, mOutputDisplayX.intValue());
                if (mOutputDisplayY != null)
                    ps.setInt(bindingNumber++, mOutputDisplayY.intValue());
                if (mCreator != null)
                    ps.setString(bindingNumber++, mCreator);
                if (mLastUpdateDate != null)
                    ps.setTimestamp(bindingNumber++, mLastUpdateDate);
                if (mUpdatedBy != null)
                    ps.setString(bindingNumber++, mUpdatedBy);
                // Add the primary-key binding
                ps.setString(bindingNumber++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // Execute the PreparedStatement
                int count = ps.executeUpdate();
                if (count > 0)
                {
                    // Update succeeded
                }
                else
                {
                    // Update failed
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                this.markAsExisting();
            }
        }
        catch (SQLException e)
        {
            // throw a DataAccessException providing a meaningful error message, the SQL statement and the original exception
            throw new DataAccessException("SIP-05001", null, sqlString, e);
        }
        finally
        {
            // A failure to close is only logged, so it never hides an exception already thrown
            // from the try block.
            try
            {
                if (ps != null)
                    ps.close();
            }
            catch (SQLException e)
            {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    } //commit

    /**
     * Fills this object with data from the database.  The data has already been selected into a resultSet which is given as an argument.  This object, which implements DataObjectForDatabase, will populate itself from <code>data</code>.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
        // Only the row id is trimmed; the other string columns keep any surrounding whitespace.
        mRowid = data.getString("ROWID_CL_GRAPH").trim();
        if (data.wasNull())
        {
            mRowid = null;
        }
        mFunctionRowid = data.getString("ROWID_CL_FUNCTION");
        if (data.wasNull())
        {
            mFunctionRowid = null;
        }
        // getInt returns 0 for SQL NULL, so the wasNull check that follows is what tells a stored
        // 0 apart from a missing value.
        mInputDisplayX = new Integer(data.getInt("INPUT_DISPLAY_XPOS"));
        if (data.wasNull())
        {
            mInputDisplayX = null;
        }
        mInputDisplayY = new Integer(data.getInt("INPUT_DISPLAY_YPOS"));
        if (data.wasNull())
        {
            mInputDisplayY = null;
        }
        mOutputDisplayX = new Integer(data.getInt("OUTPUT_DISPLAY_XPOS"));
        if (data.wasNull())
        {
            mOutputDisplayX = null;
        }
        mOutputDisplayY = new Integer(data.getInt("OUTPUT_DISPLAY_YPOS"));
        if (data.wasNull())
        {
            mOutputDisplayY = null;
        }
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = data.getString("CREATOR");
        if (data.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull())
        {
            mUpdatedBy = null;
        }

        // Treat empty strings as null.
        if ((mRowid != null) && mRowid.equals(""))
            mRowid = null;

        if ((mFunctionRowid != null) && mFunctionRowid.equals(""))
            mFunctionRowid = null;

        if ((mCreator != null) && mCreator.equals(""))
            mCreator = null;

        if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
            mUpdatedBy = null;

        // The key is set before the row is marked existing, and the old status is cleared last, so
        // a freshly read row starts with no pending change.
        this.setPrimaryKey(mRowid.toString());
        this.markAsExisting();
        clearOldStatus();
    } //populate

    /** Returns the byte array for the given blob, or null if the blob is null */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if (blob == null)
        {
            return null;
        }
        else
        {
            long lengthAsLong = blob.length();
            return blob.getBytes(1L, (int) lengthAsLong);
        }
    }

    /** Sets the primary key of this object, which is also its row id. */
    public void setPrimaryKey(String value)
    {
        // The superclass key and mRowid are kept equal here, which the insert and equals rely on.
        super.setPrimaryKey(value);
        mRowid = value;
    }

    /** Do not change signature.  There should be a matching readExternal method.
     * @see java.io.Externalizable */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The superclass state goes first, and readExternal must read it first; the field order
        // after it has to match readExternal exactly.
        super.writeExternal(out);

        out.writeObject(mRowid);
        out.writeObject(mFunctionRowid);
        // Each Integer is written as a flag byte, 0 for null and 1 for present, followed by the
        // int only when present. For example, a value of 7 is written as byte 1 then int 7, and
        // null is written as a single byte 0.
        if (mInputDisplayX == null)
            out.writeByte(0);
        else
        {
            out.writeByte(1);
            out.writeInt(mInputDisplayX.intValue());
        }
        if (mInputDisplayY == null)
            out.writeByte(0);
        else
        {
            out.writeByte(1);
            out.writeInt(mInputDisplayY.intValue());
        }
        if (mOutputDisplayX == null)
            out.writeByte(0);
        else
        {
            out.writeByte(1);
            out.writeInt(mOutputDisplayX.intValue());
        }
        if (mOutputDisplayY == null)
            out.writeByte(0);
        else
        {
            out.writeByte(1);
            out.writeInt(mOutputDisplayY.intValue());
        }
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);

    }

    /** Do not change signature.  There should be a matching writeExternal method.
     * @see java.io.Externalizable */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Reads must mirror writeExternal field for field, or every later value is misread from
        // the stream.
        super.readExternal(in);
        byte isNotNull;

        mRowid = (String) in.readObject();
        mFunctionRowid = (String) in.readObject();
        isNotNull = in.readByte();
        // Any flag byte other than 1 is read as null, and in that case no int is consumed.
        mInputDisplayX = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        isNotNull = in.readByte();
        mInputDisplayY = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        isNotNull = in.readByte();
        mOutputDisplayX = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        isNotNull = in.readByte();
        mOutputDisplayY = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();

    }

    /** Gets the C_REPOS_CL_GRAPH.ROWID_CL_GRAPH value for this object.
     */
    public String getRowid()
    {
        return mRowid;
    }

    /** Sets the C_REPOS_CL_GRAPH.ROWID_CL_GRAPH value for this object.
     */
    public void setRowid(String value)
    {
        // Identical references are skipped without calling equals. A null value with a non-null
        // field marks a change, and an equal but distinct Integer does not; for example,
        // setInputDisplayX(new Integer(5)) over a held 5 leaves the status as it is.
        if (value != mRowid)
        {
            if (value == null || !(value.equals(mRowid)))
            {
                mRowid = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.ROWID_CL_FUNCTION value for this object.
     */
    public String getFunctionRowid()
    {
        return mFunctionRowid;
    }

    /** Sets the C_REPOS_CL_GRAPH.ROWID_CL_FUNCTION value for this object.
     */
    public void setFunctionRowid(String value)
    {
        if (value != mFunctionRowid)
        {
            if (value == null || !(value.equals(mFunctionRowid)))
            {
                mFunctionRowid = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.INPUT_DISPLAY_XPOS value for this object.
     */
    public Integer getInputDisplayX()
    {
        return mInputDisplayX;
    }

    /** Sets the C_REPOS_CL_GRAPH.INPUT_DISPLAY_XPOS value for this object.
     */
    public void setInputDisplayX(Integer value)
    {
        if (value != mInputDisplayX)
        {
            if (value == null || !(value.equals(mInputDisplayX)))
            {
                mInputDisplayX = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.INPUT_DISPLAY_YPOS value for this object.
     */
    public Integer getInputDisplayY()
    {
        return mInputDisplayY;
    }

    /** Sets the C_REPOS_CL_GRAPH.INPUT_DISPLAY_YPOS value for this object.
     */
    public void setInputDisplayY(Integer value)
    {
        if (value != mInputDisplayY)
        {
            if (value == null || !(value.equals(mInputDisplayY)))
            {
                mInputDisplayY = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.OUTPUT_DISPLAY_XPOS value for this object.
     */
    public Integer getOutputDisplayX()
    {
        return mOutputDisplayX;
    }

    /** Sets the C_REPOS_CL_GRAPH.OUTPUT_DISPLAY_XPOS value for this object.
     */
    public void setOutputDisplayX(Integer value)
    {
        if (value != mOutputDisplayX)
        {
            if (value == null || !(value.equals(mOutputDisplayX)))
            {
                mOutputDisplayX = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.OUTPUT_DISPLAY_YPOS value for this object.
     */
    public Integer getOutputDisplayY()
    {
        return mOutputDisplayY;
    }

    /** Sets the C_REPOS_CL_GRAPH.OUTPUT_DISPLAY_YPOS value for this object.
     */
    public void setOutputDisplayY(Integer value)
    {
        if (value != mOutputDisplayY)
        {
            if (value == null || !(value.equals(mOutputDisplayY)))
            {
                mOutputDisplayY = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.CREATE_DATE value for this object.
     */
    public Timestamp getCreateDate()
    {
        // CREATE_DATE, LAST_UPDATE_DATE and UPDATED_BY have no setters; the last two are set only
        // by commit, and CREATE_DATE only by populate and readExternal.
        return mCreateDate;
    }

    /** Gets the C_REPOS_CL_GRAPH.CREATOR value for this object.
     */
    public String getCreator()
    {
        return mCreator;
    }

    /** Sets the C_REPOS_CL_GRAPH.CREATOR value for this object.
     */
    public void setCreator(String value)
    {
        if (value != mCreator)
        {
            // An explicit creator set here is overwritten by the modifying user on insert and
            // cleared on update before any write.
            if (value == null || !(value.equals(mCreator)))
            {
                mCreator = value;
                this.markAsChanged();
            }
        }
    }

    /** Gets the C_REPOS_CL_GRAPH.LAST_UPDATE_DATE value for this object.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /** Gets the C_REPOS_CL_GRAPH.UPDATED_BY value for this object.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /* 
     * Logs the column values of this object at debug level.
     */
    private void logObjectValues()
    {
        // The message is built only when debug logging is on, so commit pays nothing for it
        // otherwise. CREATE_DATE is not included.
        if (log.isDebugEnabled())
        {
            StringBuffer debugMessage = new StringBuffer();
            debugMessage.append(C_REPOS_CL_GRAPH);
            debugMessage.append("[ ");
            debugMessage.append(ROWID_CL_GRAPH).append('=');
            if (mRowid == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mRowid.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(ROWID_CL_FUNCTION).append('=');
            if (mFunctionRowid == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mFunctionRowid.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(INPUT_DISPLAY_XPOS).append('=');
            if (mInputDisplayX == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mInputDisplayX.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(INPUT_DISPLAY_YPOS).append('=');
            if (mInputDisplayY == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mInputDisplayY.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(OUTPUT_DISPLAY_XPOS).append('=');
            if (mOutputDisplayX == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mOutputDisplayX.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(OUTPUT_DISPLAY_YPOS).append('=');
            if (mOutputDisplayY == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mOutputDisplayY.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(CREATOR).append('=');
            if (mCreator == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mCreator.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(LAST_UPDATE_DATE).append('=');
            if (mLastUpdateDate == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mLastUpdateDate.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(UPDATED_BY).append('=');
            if (mUpdatedBy == null)
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mUpdatedBy.toString());
            }
            debugMessage.append(' ');
            debugMessage.append("]");
            log.debug(debugMessage.toString());
        }
    }

}
