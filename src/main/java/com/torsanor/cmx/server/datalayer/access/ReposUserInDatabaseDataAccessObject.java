/*
 * Represents one row of the C_REPOS_USER table as a data object whose inherited data status
 * decides what commit writes back. Values come in through populate from a JDBC ResultSet, through
 * fromXml from element attributes, or through the setters, which mark the object changed only when
 * the value really differs. commit then runs an INSERT for a NEW object, a DELETE keyed on
 * ROWID_USER for a DELETED one, or an UPDATE for a CHANGED one, and moves the status on
 * afterwards. setPrimaryKey keeps the row id field and the inherited primary key in step, and
 * externalization writes the fields in a fixed order that readExternal must read back in the same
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

public class ReposUserInDatabaseDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserInDatabaseDataObject
{

    private static Logger log = Logger.getLogger(ReposUserInDatabaseDataAccessObject.class);

    // These values hold the primary key values (if any)
    private String mRowId = null;

    // These values hold the record information.
    private Timestamp mCreateDate = null;
    /**
     * Set to "CMX" by the constructor, but commit replaces it with the modifying user on insert
     * and sets it to null on update, so the CREATOR column is written only by an insert.
     */
    private String mCreator = null;
    /**
     * Set to the current time by every commit that reaches the write step, so each insert and
     * update stamps this column.
     */
    private Timestamp mLastUpdateDate = null;
    /**
     * Set to the modifying user by commit on both insert and update.
     */
    private String mUpdatedBy = null;
    private String mUserName = null;
    /**
     * An Integer rather than an int so that null can stand for a missing value; externalization
     * writes it as a presence byte followed by the int.
     */
    private Integer mGroupIndicator = null;
    private String mDescription = null;
    private String mFullName = null;
    /**
     * Nullable in the same way as mGroupIndicator; setToInitialValues gives it 0 when it is null.
     */
    private Integer mAdminIndicator = null;




    /**
     * Each name is used as the SQL column name, as the ResultSet column read in populate, as the
     * XML attribute name in fromXml, and as the label in the debug log line.
     */
    public static final String ROWID_USER = "ROWID_USER";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String USER_NAME = "USER_NAME";
    public static final String GROUP_IND = "GROUP_IND";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String FULL_NAME = "FULL_NAME";
    public static final String ADMIN_IND = "ADMIN_IND";

    /** The table name. */
    public static final String C_REPOS_USER = "C_REPOS_USER";



    /**
     * Only the creator gets a non-null start value ("CMX"); the data status is left to the
     * superclass constructor.
     */
    public ReposUserInDatabaseDataAccessObject(DataObjectType dataObjectType)
    {
        super(dataObjectType);

        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";   // Default creator for new records.
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mUserName = null;
        mGroupIndicator = null;
        mDescription = null;
        mFullName = null;
        mAdminIndicator = null;

    }

    /**
     * Goes through this class's setPrimaryKey, so the key also lands in mRowId.
     */
    public ReposUserInDatabaseDataAccessObject(DataObjectType dataObjectType, String primaryKey)
    {

        this(dataObjectType);
        this.setPrimaryKey(primaryKey);
    }


    public ReposUserInDatabaseDataAccessObject()
    {
        this(DataObjectType.USER_IN_DATABASE);
    }

    public ReposUserInDatabaseDataAccessObject(String primaryKey)
    {
        this(DataObjectType.USER_IN_DATABASE, primaryKey);
    }

    /**
     * Two objects that both have a primary key are equal when their full primary keys match, so
     * two instances built with key "123" are equal; if either one has no key yet, equality falls
     * back to identity, so a new unkeyed object equals only itself.
     */
    public boolean equals(Object rhs)
    {

        if ( rhs instanceof ReposUserInDatabaseDataAccessObject )
        {
            ReposUserInDatabaseDataAccessObject dataObj = (ReposUserInDatabaseDataAccessObject)rhs;

            if (dataObj.getPrimaryKey() != null && this.getPrimaryKey() != null)
            {
                return (dataObj.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
            }
            else
            {
                return (dataObj == this);
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Only fields that are still null are touched: the two indicator fields become 0, the other
     * null fields stay null, and fields that already hold a value are left as they are.
     */
    public void setToInitialValues()
    {
        if (mRowId == null)
        {
            mRowId = null;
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
        if (mUserName == null)
        {
            mUserName = null;
        }
        if (mGroupIndicator == null)
        {
            mGroupIndicator = new Integer(0);
        }
        if (mDescription == null)
        {
            mDescription = null;
        }
        if (mFullName == null)
        {
            mFullName = null;
        }
        if (mAdminIndicator == null)
        {
            mAdminIndicator = new Integer(0);
        }

    }

    /**
     * Besides the status change made by the superclass, this drops the "CMX" default set in the
     * constructor, so the object carries no creator value.
     */
    public void forceExisting()
    {
        super.forceExisting();

        mCreator = null; // An existing record keeps its creator.
    }

    /**
     * Returns the inherited key unchanged; equals compares objects through this method.
     */
    public String getFullPrimaryKey()
    {
        return super.getPrimaryKey();
    }

    public Element toXml(Document xmlDoc)
    {

        return null;
    }

    /**
     * Reads each field from the attribute that has the same name as its column; DOM getAttribute
     * gives an empty string for an absent attribute, and that empty string maps to null here.
     */
    public void fromXml(Element newElement)
    {

        String temp = null;

        temp = newElement.getAttribute(ROWID_USER);
        if (temp.length() > 0 )
        {
            mRowId = temp;
        }
        else
        {
            mRowId = null;
        }

        // Both branches assign null, so the date text in the attribute is not parsed; the same
        // holds for LAST_UPDATE_DATE, GROUP_IND and ADMIN_IND below.
        temp = newElement.getAttribute(CREATE_DATE);
        if (temp.length() > 0 )
        {
            mCreateDate =  null;
        }
        else
        {
            mCreateDate = null;
        }

        temp = newElement.getAttribute(CREATOR);
        if (temp.length() > 0 )
        {
            mCreator = temp;
        }
        else
        {
            // A missing or empty CREATOR attribute falls back to the same "CMX" default the
            // constructor uses.
            mCreator = "CMX";
        }

        temp = newElement.getAttribute(LAST_UPDATE_DATE);
        if (temp.length() > 0 )
        {
            mLastUpdateDate =  null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        temp = newElement.getAttribute(UPDATED_BY);
        if (temp.length() > 0 )
        {
            mUpdatedBy = temp;
        }
        else
        {
            mUpdatedBy = null;
        }

        temp = newElement.getAttribute(USER_NAME);
        if (temp.length() > 0 )
        {
            mUserName = temp;
        }
        else
        {
            mUserName = null;
        }

        temp = newElement.getAttribute(GROUP_IND);
        if (temp.length() > 0 )
        {
            mGroupIndicator =  null;
        }
        else
        {
            mGroupIndicator = null;
        }

        temp = newElement.getAttribute(DESCRIPTION);
        if (temp.length() > 0 )
        {
            mDescription = temp;
        }
        else
        {
            mDescription = null;
        }

        temp = newElement.getAttribute(FULL_NAME);
        if (temp.length() > 0 )
        {
            mFullName = temp;
        }
        else
        {
            mFullName = null;
        }

        temp = newElement.getAttribute(ADMIN_IND);
        if (temp.length() > 0 )
        {
            mAdminIndicator =  null;
        }
        else
        {
            mAdminIndicator = null;
        }


        // Requires a non-empty ROWID_USER attribute, since mRowId is dereferenced here; the
        // element is then treated as an existing row, so a following commit does nothing until a
        // setter changes a value.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * An EXISTING object is skipped, a NULL one is rejected, and NEW, DELETED or CHANGED leads to
     * an INSERT, DELETE or UPDATE; the statement is closed in the finally block, and any
     * SQLException is rethrown as a DataAccessException that carries the query text.
     */
    public void commit(ConnectionData conData, Connection con) throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() +  ") on " + getDataAccessObjectDescription());

        // If status is existing, there is nothing to commit.
        if ( getDataStatus().equals(DataStatus.EXISTING) )
        {
            log.debug("Hasn't changed, so doesn't need committing.");

        }
        else
        {
            // If there is no valid data.
            if ( getDataStatus().equals(DataStatus.NULL))
            {
                throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription() , log);
            }

            // If the object is a new dataset, make sure there's a primary key.
            if ( getDataStatus().equals(DataStatus.NEW)
            && (mRowId== null
            || (this.keyType == 1 && mRowId.toString().equals("") )))
            {
                // setPrimaryKey stores the generated id both in the inherited key and in mRowId,
                // so the insert below includes the ROWID_USER column.
                setPrimaryKey(generateNewRowId(conData, con));
            }

            // A statement is defined here so it can be closed even if an exception is thrown before the implementation gets to the normal close.
            Statement stmt = null;

            // A string is defined here so the query can be included in any database exceptions.
            String preparedStatementQueryText = null;
            PreparedStatement ps;

            try
            {

                // Define time so it is the same in every date stamp.

                Date now = new Date();
                // Taken once before the branch, so the insert or update uses a single value; the
                // delete branch also passes this line, though it writes no date.
                mLastUpdateDate = new Timestamp(now.getTime());

                if ( getDataStatus().equals(DataStatus.NEW) )
            {
                // If the current data status is "NEW", then we'll do an insert.

                // Set the audit data fields to reflect the user making the change.
                mCreator = this.getModifyingUser();
                // Both audit fields get the same user on insert, which overwrites any creator set
                // earlier.
                mUpdatedBy = this.getModifyingUser();

                // Create the statement.
                InsertStatementBuilder is = this.getBuilderFactory().createInsertStatementBuilder();
                is.setTableToInsertInto(C_REPOS_USER);

                // Get rid of any empty values, because they shouldn't be written to the database.
                if ( mRowId != null && mRowId.equals("") ) { mRowId = null; }
                // Blank strings become null, so the null checks below leave those columns out of
                // the INSERT.
                if ( mCreator != null && mCreator.equals("") ) { mCreator = null; }
                if ( mUpdatedBy != null && mUpdatedBy.equals("") ) { mUpdatedBy = null; }
                if ( mUserName != null && mUserName.equals("") ) { mUserName = null; }
                if ( mDescription != null && mDescription.equals("") ) { mDescription = null; }
                if ( mFullName != null && mFullName.equals("") ) { mFullName = null; }

                // Only columns with non-null values are inserted, so the database defaults apply to the rest.

                if (mRowId != null) { is.addToColumnList(ROWID_USER); }
                // The columns must be added in the same order and under the same null tests as the
                // parameters bound below, because the placeholders are numbered by position.
                if (mCreator != null) { is.addToColumnList(CREATOR); }
                if (mLastUpdateDate != null) { is.addToColumnList(LAST_UPDATE_DATE); }
                if (mUpdatedBy != null) { is.addToColumnList(UPDATED_BY); }
                if (mUserName != null) { is.addToColumnList(USER_NAME); }
                if (mGroupIndicator != null){ is.addToColumnList(GROUP_IND); }
                if (mDescription != null) { is.addToColumnList(DESCRIPTION); }
                if (mFullName != null) { is.addToColumnList(FULL_NAME); }

                if (mAdminIndicator != null){ is.addToColumnList(ADMIN_IND); }


                // Now, we'll create the prepared statement and assign all the values.

                ps = is.getPreparedStatement(con);
                preparedStatementQueryText = is.getPreparedStatementQuery();
                // Assigned to stmt so that the finally block closes the statement on every path
                // from here on.
                stmt = ps;

                // Example: with row id, creator, date, updated-by and user name set, group
                // indicator null, description null, full name null and admin indicator 0, the
                // parameters are ROWID_USER=1 through USER_NAME=5 and ADMIN_IND=6.
                int counter = 1;

                logObjectValues();

                // ROWID
                if (mRowId != null)
                {
                    ps.setString(counter++, mRowId);
                }

                // CREATOR
                if (mCreator != null)
                {
                    ps.setString(counter++, mCreator);
                }

                // LAST_UPDATE_DATE
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(counter++, mLastUpdateDate);
                }

                // UPDATED_BY
                if (mUpdatedBy != null)
                {
                    ps.setString(counter++, mUpdatedBy);
                }

                // USER_NAME
                if (mUserName != null)
                {
                    ps.setString(counter++, mUserName);
                }

                // GROUP_IND
                if (mGroupIndicator != null)
                {
                    ps.setInt(counter++, mGroupIndicator.intValue());
                }

                // DESCRIPTION
                if (mDescription != null)
                {
                    ps.setString(counter++, mDescription);
                }

                // FULL_NAME
                if (mFullName != null)
                {
                    ps.setString(counter++, mFullName);
                }

                // ADMIN_IND
                if (mAdminIndicator != null)
                {
                    ps.setInt(counter++, mAdminIndicator.intValue());
                }


                int count = ps.executeUpdate();
                // executeUpdate returns the number of rows it touched; zero means nothing was
                // inserted, so the object stays NEW and the call fails.
                if ( count <= 0 )
                {
                    throw new DataAccessException ("dataObject insert failed: count = " + count, log);
                }

                // mRowId is non-null at this point, because a missing id was generated above; this
                // copy keeps the inherited key equal to it.
                super.setPrimaryKey(mRowId.toString());

                // Marking the object existing makes a second commit a no-op until a setter changes
                // a value again.
                markAsExisting();
            }
            else if ( getDataStatus().equals(DataStatus.DELETED) )
            {

                // Create the statement.
                DeleteStatementBuilder ds = this.getBuilderFactory().createDeleteStatementBuilder();


                // Set the table from which to delete the record.
                ds.setTableToDeleteFrom(C_REPOS_USER);

                // Set the where clause members so it identifies one exact record, based on the primary key.
                StringBuffer whereClause = new StringBuffer(ROWID_USER);
                // Only the row id is matched, so at most the single row with this id is deleted.
                whereClause.append(" = ?");

                ds.getWhereClause().setClause(whereClause.toString());

                // Now, we'll create the prepared statement and assign all the primary key values.
                ps = ds.getPreparedStatement(con);
                preparedStatementQueryText = ds.getPreparedStatementQuery();
                stmt = ps;

                int counter = 1;

                logObjectValues();

                // The row id goes through padString with StringUtil.ROWID_LENGTH before binding,
                // as the update branch does with its key; populate trims the value it reads.
                ps.setString(counter++, padString(mRowId, StringUtil.ROWID_LENGTH));

                int count = ps.executeUpdate();
                if ( count <= 0 )
                {
                    // Unlike insert and update, a delete that matches no row is only logged, and
                    // the object is still marked null below.
                    log.error("dataObject delete failed: count = " + count);
                }

                // After this the object holds no valid data, so a further commit throws the "no
                // valid data" exception.
                markAsNull();


            }
            else if ( getDataStatus().equals(DataStatus.CHANGED) )
            {
                // Get rid of any empty values, because they shouldn't be written to the database.
                if ( mCreator != null && mCreator.equals("") ) { mCreator = null; }
                // The same blank-to-null cleanup as on insert, so blank strings are not written;
                // mRowId is not cleaned here because it feeds only the WHERE clause.
                if ( mUpdatedBy != null && mUpdatedBy.equals("") ) { mUpdatedBy = null; }
                if ( mUserName != null && mUserName.equals("") ) { mUserName = null; }
                if ( mDescription != null && mDescription.equals("") ) { mDescription = null; }
                if ( mFullName != null && mFullName.equals("") ) { mFullName = null; }

                // Set the audit data fields to reflect the user making the change.
                mCreator = null; // Never change existing records.
                // Creator is set to null just above so that the CREATOR column drops out of the
                // SET list, and only UPDATED_BY records who made the change.
                mUpdatedBy = this.getModifyingUser();


                // Create the statement.
                UpdateStatementBuilder us = this.getBuilderFactory().createUpdateStatementBuilder();

                us.setTableToUpdate(C_REPOS_USER);

                // Set the where clause members so it identifies one exact record, based on the primary key.
                StringBuffer whereClause = new StringBuffer(ROWID_USER);
                whereClause.append(" = ?");
                // The WHERE placeholder comes after every SET placeholder, so the key must be
                // bound last.
                us.getWhereClause().setClause(whereClause.toString());


                // Only non-null fields are updated; DESCRIPTION is always included, with a null parameter when it has no value.
                if (mCreator != null) { us.addColumn(CREATOR); }
                if (mLastUpdateDate != null) { us.addColumn(LAST_UPDATE_DATE); }
                if (mUpdatedBy != null) { us.addColumn(UPDATED_BY); }
                if (mUserName != null) { us.addColumn(USER_NAME); }
                if (mGroupIndicator != null) { us.addColumn(GROUP_IND); }
                if (mDescription != null) { us.addColumn(DESCRIPTION); } else { us.addColumn(DESCRIPTION); }
                if (mFullName != null) { us.addColumn(FULL_NAME); }
                if (mAdminIndicator != null) { us.addColumn(ADMIN_IND); }


                // Now, we'll create the prepared statement and assign all the values.
                ps = us.getPreparedStatement(con);
                preparedStatementQueryText = us.getPreparedStatementQuery();
                stmt = ps;

                // Example: with the date, updated-by and user name set, group indicator 1,
                // description null, full name null and admin indicator 0, the binding runs
                // LAST_UPDATE_DATE=1, UPDATED_BY=2, USER_NAME=3, GROUP_IND=4, DESCRIPTION=5 (SQL
                // NULL), ADMIN_IND=6 and the key=7.
                int counter = 1;

                logObjectValues();

                // CREATOR
                if (mCreator != null)
                {
                    ps.setString(counter++, mCreator);
                }

                // LAST_UPDATE_DATE
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(counter++, mLastUpdateDate);
                }

                // UPDATED_BY
                if (mUpdatedBy != null)
                {
                    ps.setString(counter++, mUpdatedBy);
                }

                // USER_NAME
                if (mUserName != null)
                {
                    ps.setString(counter++, mUserName);
                }

                // GROUP_IND
                if (mGroupIndicator != null)
                {
                    ps.setInt(counter++, mGroupIndicator.intValue());
                }

                // DESCRIPTION
                if (mDescription != null)
                {
                    ps.setString(counter++, mDescription);
                }
                else
                {
                    ps.setNull(counter++, java.sql.Types.VARCHAR);
                }


                // FULL_NAME
                if (mFullName != null)
                {
                    ps.setString(counter++, mFullName);
                }

                // ADMIN_IND
                if (mAdminIndicator != null)
                {
                    ps.setInt(counter++, mAdminIndicator.intValue());
                }


                // Primary key values.
                ps.setString(counter++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                int count = ps.executeUpdate();
                if ( count <= 0 )
                {
                    // A zero count means no row had this key; the object then stays CHANGED.
                    throw new DataAccessException ("dataObject update failed: count = " + count, log);
                }

                markAsExisting();
            }
            }
            catch ( SQLException e )
            {
                // preparedStatementQueryText is still null if the failure came before a statement
                // builder produced its query.
                throw new DataAccessException("SIP-05001", null, preparedStatementQueryText, e);
            }
            finally
            {

                // Make sure any statement objects get closed.
                try
                {
                    // A failure on close is only logged as a warning, so it cannot replace an
                    // exception already on its way out of the try block.
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                catch(SQLException e)
                {
                    log.warn("Failure when trying to close statement during commit", e);
                }
            }
        }
    }

    /**
     * Reads every column by name, so the result set must contain all ten; ROWID_USER is trimmed
     * before wasNull is checked, so it must not be SQL NULL.
     */
    public void populate(ResultSet rsResults) throws SQLException, DataAccessException
    {

        mRowId =rsResults.getString("ROWID_USER").trim();
        if ( rsResults.wasNull() )
        {
            mRowId = null;
        }

        mCreateDate = rsResults.getTimestamp("CREATE_DATE");
        if ( rsResults.wasNull() )
        {
            mCreateDate = null;
        }

        mCreator = rsResults.getString("CREATOR");
        if ( rsResults.wasNull() )
        {
            mCreator = null;
        }

        mLastUpdateDate = rsResults.getTimestamp("LAST_UPDATE_DATE");
        if ( rsResults.wasNull() )
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = rsResults.getString("UPDATED_BY");
        if ( rsResults.wasNull() )
        {
            mUpdatedBy = null;
        }

        mUserName = rsResults.getString("USER_NAME");
        if ( rsResults.wasNull() )
        {
            mUserName = null;
        }

        // getInt returns 0 for SQL NULL, so only wasNull tells a real 0 apart from a missing
        // value.
        mGroupIndicator = new Integer(rsResults.getInt("GROUP_IND"));
        if ( rsResults.wasNull() )
        {
            mGroupIndicator = null;
        }

        mDescription = rsResults.getString("DESCRIPTION");
        if ( rsResults.wasNull() )
        {
            mDescription = null;
        }

        mFullName = rsResults.getString("FULL_NAME");
        if ( rsResults.wasNull() )
        {
            mFullName = null;
        }

        mAdminIndicator = new Integer(rsResults.getInt("ADMIN_IND"));
        if ( rsResults.wasNull() )
        {
            mAdminIndicator = null;
        }

        // Get rid of any empty values which have somehow got into the database.
        if ( mRowId != null && mRowId.equals("") ) { mRowId = null; }
        if ( mCreator != null && mCreator.equals("") ) { mCreator = null; }
        if ( mUpdatedBy != null && mUpdatedBy.equals("") ) { mUpdatedBy = null; }
        if ( mUserName != null && mUserName.equals("") ) { mUserName = null; }
        if ( mDescription != null && mDescription.equals("") ) { mDescription = null; }
        if ( mFullName != null && mFullName.equals("") ) { mFullName = null; }


        // Goes through this class's setPrimaryKey, which sets the inherited key and writes the
        // same value back into mRowId.
        setPrimaryKey(mRowId.toString());

        // The loaded row counts as existing, so committing it without changes does nothing.
        markAsExisting();
        clearOldStatus();
    }


    /**
     * Returns the whole blob as one array (Blob positions start at 1) and returns null for a null
     * blob; the length is cast to int.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if ( blob == null ) {
            return null;
        }
        return blob.getBytes(1, (int)blob.length());
    }

    /**
     * Every path that sets the key, including commit and populate, goes through here so that
     * mRowId and the inherited key stay identical.
     */
    public void setPrimaryKey(String key)
    {
        super.setPrimaryKey(key);
        mRowId = key;
    }

    /**
     * The field order here is the wire format that readExternal follows; adding a field means
     * adding it at the same position in both methods.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);

        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mUserName);
        // Writes a marker byte, 0 for null or 1 followed by the int, because writeInt cannot carry
        // a null.
        if (mGroupIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mGroupIndicator.intValue());
        }
        out.writeObject(mDescription);
        out.writeObject(mFullName);
        if (mAdminIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mAdminIndicator.intValue());
        }

    }

    public void readExternal (ObjectInput in)
        throws IOException, ClassNotFoundException
    {

        super.readExternal(in);

        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mUserName = (String)in.readObject();
        // Only a marker of 1 is followed by an int; any other byte leaves the field null and reads
        // nothing more.
        byte isNotNull = in.readByte();
        mGroupIndicator = isNotNull == 1 ? new Integer(in.readInt()) : null;
        mDescription = (String)in.readObject();
        mFullName = (String)in.readObject();
        isNotNull = in.readByte();
        mAdminIndicator = isNotNull == 1 ? new Integer(in.readInt()) : null;

    }

    public String getRowId()
    {
        return mRowId;
    }
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    public String getCreator()
    {
        return mCreator;
    }
    /**
     * The reference test returns early when both values are the same object, or both null;
     * otherwise equals decides, so setting "A" over "A" leaves the status alone, while setting
     * null over "A" marks the object changed.
     */
    public void setCreator(String newValue)
    {
        if ( newValue != mCreator && (newValue == null || !newValue.equals(mCreator)) )
        {
            mCreator = newValue;
            markAsChanged();
        }
    }

    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    public String getUserName()
    {
        return mUserName;
    }
    public void setUserName(String newValue)
    {
        if ( newValue != mUserName && (newValue == null || !newValue.equals(mUserName)) )
        {
            mUserName = newValue;
            markAsChanged();
        }
    }

    public Integer getGroupIndicator()
    {
        return mGroupIndicator;
    }
    public void setGroupIndicator(Integer newValue)
    {
        if ( newValue != mGroupIndicator && (newValue == null || !newValue.equals(mGroupIndicator)) )
        {
            mGroupIndicator = newValue;
            markAsChanged();
        }
    }

    public String getDescription()
    {
        return mDescription;
    }
    public void setDescription(String newValue)
    {
        if ( newValue != mDescription && (newValue == null || !newValue.equals(mDescription)) )
        {
            mDescription = newValue;
            markAsChanged();
        }
    }

    public String getFullName()
    {
        return mFullName;
    }
    public void setFullName(String newValue)
    {
        if ( newValue != mFullName && (newValue == null || !newValue.equals(mFullName)) )
        {
            mFullName = newValue;
            markAsChanged();
        }
    }

    public Integer getAdminIndicator()
    {
        return mAdminIndicator;
    }
    public void setAdminIndicator(Integer newValue)
    {
        if ( newValue != mAdminIndicator && (newValue == null || !newValue.equals(mAdminIndicator)) )
        {
            mAdminIndicator = newValue;
            markAsChanged();
        }
    }


    /**
     * Builds the message only when debug logging is on, in the form "C_REPOS_USER[ ROWID_USER=...
     * CREATOR=null ... ADMIN_IND=0 ]"; CREATE_DATE is not part of the message.
     */
    private void logObjectValues()
    {
        if (log.isDebugEnabled())
        {
            StringBuffer debugMessage = new StringBuffer();
            debugMessage.append(C_REPOS_USER);
            debugMessage.append("[ ");
            debugMessage.append(ROWID_USER );
            debugMessage.append("=");
            if ( mRowId == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mRowId.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(CREATOR );
            debugMessage.append("=");
            if ( mCreator == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mCreator.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(LAST_UPDATE_DATE );
            debugMessage.append("=");
            if ( mLastUpdateDate == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mLastUpdateDate.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(UPDATED_BY );
            debugMessage.append("=");
            if ( mUpdatedBy == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mUpdatedBy.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(USER_NAME );
            debugMessage.append("=");
            if ( mUserName == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mUserName.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(GROUP_IND );
            debugMessage.append("=");
            if ( mGroupIndicator == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mGroupIndicator.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(DESCRIPTION );
            debugMessage.append("=");
            if ( mDescription == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mDescription.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(FULL_NAME );
            debugMessage.append("=");
            if ( mFullName == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mFullName.toString());
            }
            debugMessage.append(' ');
            debugMessage.append(ADMIN_IND );
            debugMessage.append("=");
            if ( mAdminIndicator == null )
            {
                debugMessage.append("null");
            }
            else
            {
                debugMessage.append(mAdminIndicator.toString());
            }
            debugMessage.append(' ');
            debugMessage.append("]");
            log.debug(debugMessage.toString());
        }
    }

}
