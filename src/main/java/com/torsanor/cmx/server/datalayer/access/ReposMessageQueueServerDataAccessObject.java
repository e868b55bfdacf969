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
 * 
 * Contains information about the MQ servers in the environment.
 * 
 */
public
class ReposMessageQueueServerDataAccessObject
         extends DataAccessObject
         implements Externalizable, DataAccessObjectForDatabase,
                    ConvertableDataObject, Cloneable,
                    ReposMessageQueueServerDataObject
{
	
    private static Logger log = Logger.getLogger(ReposMessageQueueServerDataAccessObject.class);

    
    private String	mRowId;						// Unique identifier
    private String	mMessageQueueType;				// The type of message queue running on the server.
    private String	mDisplayName;				// The name that is displayed in the admin applications to identify this server.
    private String	mDescription;				// Description of the server.
    private String	mServerName;				// The server name portion of the URL to the server.
    private String	mPort;						// The port portion of the URL to the server.
    private String	mWebSphereMqChannel;		// If the server is running WebSphere MQ then this is the channel used to connect to this MQ server.
    private Timestamp  mCreateDate;				// Time the row was inserted.
    private String	mCreator;					// The CMX user name at the time the row was inserted.
    private Timestamp  mLastUpdateDate;			// Time of last update.  May be null.
    private String	mUpdatedBy;					// The user at the time of last update.  May be null.

    
    /**
     * Constructor with data object type.
     */
    public
    ReposMessageQueueServerDataAccessObject (DataObjectType dataObjectType)
    {
        super(dataObjectType);
        mRowId = null;
        mMessageQueueType = null;
        mDisplayName = null;
        mDescription = null;
        mServerName = null;
        mPort = null;
        mWebSphereMqChannel = null;
        mCreateDate = null;
        // New objects start with "CMX" as creator. An insert replaces it with the modifying user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }


    /**
     * Constructor with primary key.
     * @param rowId                     Unique identifier.
     */
    public
    ReposMessageQueueServerDataAccessObject (DataObjectType objectType, String rowId)
    {
        this(objectType);
        setPrimaryKey(rowId);
    }

    
    /**
     * No argument constructor.
     */
    public
    ReposMessageQueueServerDataAccessObject ()
    {
        // Externalizable needs a public no-argument constructor to recreate the object before
        // readExternal runs.
        this(DataObjectType.MESSAGE_QUEUE_SERVER);
    }


    /**
     * Constructor with primary key.
     * @param rowId   Unique identifier.
     */
    public
    ReposMessageQueueServerDataAccessObject (String rowId)
    {
        this(DataObjectType.MESSAGE_QUEUE_SERVER, rowId);
    }


    /**
     * Compares this object to another for equality by checking primary keys.
     * If this object does not have a primary key, then the other object must
     * be the same object.
     * @return True if both primary keys match, or if both are the same object.
     */
    public
    boolean equals (Object obj)
    {
        // null or an object of another type is never equal. Objects without a key equal only
        // themselves, so two unsaved objects with identical fields are not equal.
        if (obj instanceof ReposMessageQueueServerDataAccessObject)
        {
            ReposMessageQueueServerDataAccessObject dataObject = (ReposMessageQueueServerDataAccessObject)obj;

            // If both primary keys are not null, then return true only when
            // the primary keys match.  Otherwise return true when this is the same object.
            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null))
            {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                // At least one primary key is null, so only the same instance is equal.
                return dataObject == this;
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * Sets all non-key fields of the data object to the correct initial values, but only if they are currently null.
     * The purpose of this request is to set optional fields of the data object, not
     * to set them to their default values.
     */
    public
    void setToInitialValues ()
    {
        if (mRowId == null)
        {
            mRowId = null;
        }
        if (mMessageQueueType == null)
        {
            mMessageQueueType = null;
        }
        if (mDisplayName == null)
        {
            mDisplayName = null;
        }
        if (mDescription == null)
        {
            mDescription = null;
        }
        if (mServerName == null)
        {
            mServerName = null;
        }
        if (mPort == null)
        {
            mPort = null;
        }
        if (mWebSphereMqChannel == null)
        {
            mWebSphereMqChannel = null;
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
    }


    /**
     * Denotes that the data object represents a row that already exists in the database.
     * Usually the status is set automatically, but this must be called directly after
     * an "INSERT INTO..SELECT..FROM" command through SQL.
     */
    public
    void forceExisting ()
    {
        // When a select is executed directly in SQL, the create date and creator
        // are not passed into the data object.  This prevents that object from updating
        // the create date and creator.
        super.forceExisting();
        mCreator = null;
    }


    /**
     * Returns the primary key(s) in a string that represents the full primary key, even for objects
     * with a complex key.
     * @return the primary key.
     */
    public
    String getFullPrimaryKey ()
    {
        // With a single-column key, the full key is the same string as getPrimaryKey().
        return getPrimaryKey();
    }


    /**
     * XML export is not supported for this object.
     * @return Always null.
     */
    public
    Element toXml (Document targetDocument)
    {
        return null;
    }


    /**
     * Sets the properties of this object from the XML.
     * @param xmlElement Containing the object properties.
     */
    public
    void fromXml (Element xmlElement)
    {
        String columnData = null;

        // DOM getAttribute returns an empty string for a missing attribute, so each length test
        // treats absent and empty attributes alike and stores null.
        columnData = xmlElement.getAttribute(ROWID_MQ_SERVER);
        if (columnData.length() > 0)
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute(MQ_TYPE);
        if (columnData.length() > 0)
        {
            mMessageQueueType = columnData;
        }
        else
        {
            mMessageQueueType = null;
        }
        columnData = xmlElement.getAttribute(DISPLAY_NAME);
        if (columnData.length() > 0)
        {
            mDisplayName = columnData;
        }
        else
        {
            mDisplayName = null;
        }
        columnData = xmlElement.getAttribute(DESCRIPTION);
        if (columnData.length() > 0)
        {
            mDescription = columnData;
        }
        else
        {
            mDescription = null;
        }
        columnData = xmlElement.getAttribute(SERVER_NAME);
        if (columnData.length() > 0)
        {
            mServerName = columnData;
        }
        else
        {
            mServerName = null;
        }
        columnData = xmlElement.getAttribute(PORT);
        if (columnData.length() > 0)
        {
            mPort = columnData;
        }
        else
        {
            mPort = null;
        }
        columnData = xmlElement.getAttribute(WSMQ_CHANNEL);
        if (columnData.length() > 0)
        {
            mWebSphereMqChannel = columnData;
        }
        else
        {
            mWebSphereMqChannel = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
            // A missing or empty creator falls back to "CMX", the same default the constructor
            // uses.
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
    
        // Requires a non-empty ROWID_MQ_SERVER attribute; without it mRowId is null here and
        // toString throws NullPointerException. The object then counts as an existing row, not a
        // new one.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }


    /**
     * Writes the pending insert, delete or update of this data object to the database.
     * @param connectionData Contains the connection data used to generate new row ids.
     * @param connection Connection that will be used to commit the data object.
     * @exception DataAccessException The commit operation encountered a problem
     *             in the data access layer itself.
     * @exception SQLException 
     */
    public
    void commit (ConnectionData     connectionData,
                 Connection         connection)
         throws SQLException,
                DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // An unchanged object commits as a no-op and touches no connection. An object with status
        // NULL cannot be committed at all.
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            // nothing to do
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else
        if (getDataStatus().equals(DataStatus.NULL))
        {
            // This data object has no data.  It cannot be commited.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        else
        {
            // A new row gets a generated id only when it has none. An empty row id also counts
            // as none.
            if (getDataStatus().equals(DataStatus.NEW)
             && ((mRowId == null) || mRowId.toString().equals("")))
            {
            	// This runs before the try block, so an SQLException from id generation reaches
            	// the caller as is, not wrapped in a DataAccessException.
            	setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        Statement statement = null;
        String query = null;

        try
        {
            // Stamped before the status branch on every commit that gets this far, deletes
            // included. On insert it is therefore never null, so LAST_UPDATE_DATE is always
            // written.
            mLastUpdateDate = new Timestamp((new Date()).getTime());

            if (getDataStatus().equals(DataStatus.NEW))
            {
                // On insert both creator and updater become the modifying user, replacing the
                // "CMX" default set by the constructor or by fromXml.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder builder = getBuilderFactory().createInsertStatementBuilder();
                // From here on, the column list and the binds below use the same null tests in the
                // same order. The placeholder count only matches while the two lists stay in step,
                // so a field added, removed or moved here must be changed in the bind block too.
                builder.setTableToInsertInto("C_REPOS_MQ_SERVER");

                // Clean null values: empty strings become null *************** BEGIN
                if ((mRowId != null) && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if ((mMessageQueueType != null) && mMessageQueueType.equals(""))
                {
                    mMessageQueueType = null;
                }
                if ((mDisplayName != null) && mDisplayName.equals(""))
                {
                    mDisplayName = null;
                }
                if ((mDescription != null) && mDescription.equals(""))
                {
                    mDescription = null;
                }
                if ((mServerName != null) && mServerName.equals(""))
                {
                    mServerName = null;
                }
                if ((mPort != null) && mPort.equals(""))
                {
                    mPort = null;
                }
                if ((mWebSphereMqChannel != null) && mWebSphereMqChannel.equals(""))
                {
                    mWebSphereMqChannel = null;
                }
                if ((mCreator != null) && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                // Clean null values *************************************************** END

                if (mRowId != null)
                {
                    builder.addToColumnList(ROWID_MQ_SERVER);
                }
                if (mMessageQueueType != null)
                {
                    builder.addToColumnList(MQ_TYPE);
                }
                if (mDisplayName != null)
                {
                    builder.addToColumnList(DISPLAY_NAME);
                }
                if (mDescription != null)
                {
                    builder.addToColumnList(DESCRIPTION);
                }
                if (mServerName != null)
                {
                    builder.addToColumnList(SERVER_NAME);
                }
                if (mPort != null)
                {
                    builder.addToColumnList(PORT);
                }
                if (mWebSphereMqChannel != null)
                {
                    builder.addToColumnList(WSMQ_CHANNEL);
                }
                if (mCreator != null)
                {
                    builder.addToColumnList(CREATOR);
                }
                // CREATE_DATE is never in the insert column list, so the insert does not supply a
                // create date even when mCreateDate is set.
                if (mLastUpdateDate != null)
                {
                    builder.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    builder.addToColumnList(UPDATED_BY);
                }
                PreparedStatement ps = builder.getPreparedStatement(connection);
                query = builder.getPreparedStatementQuery();
                statement = ps;

                // Binds mirror the column list one for one. count advances only for non-null
                // fields, so a null field skips both its column and its placeholder.
                int count = 1;

                logObjectValues();
                if (mRowId != null)
                {
                    ps.setString(count++, mRowId);
                }
                if (mMessageQueueType != null)
                {
                    ps.setString(count++, mMessageQueueType);
                }
                if (mDisplayName != null)
                {
                    ps.setString(count++, mDisplayName);
                }
                if (mDescription != null)
                {
                    ps.setString(count++, mDescription);
                }
                if (mServerName != null)
                {
                    ps.setString(count++, mServerName);
                }
                if (mPort != null)
                {
                    ps.setString(count++, mPort);
                }
                if (mWebSphereMqChannel != null)
                {
                    ps.setString(count++, mWebSphereMqChannel);
                }
                if (mCreator != null)
                {
                    ps.setString(count++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(count++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    ps.setString(count++, mUpdatedBy);
                }
                int rows = ps.executeUpdate();

                // Only zero rows counts as failure; a count above one is accepted too.
                if (rows > 0)
                {
                    // An insert should only affect one row
                }
                else
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rows, log);
                }
                // Keeps the base class key equal to the row id that was just inserted.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else
            if (getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder builder = getBuilderFactory().createDeleteStatementBuilder();
                builder.setTableToDeleteFrom("C_REPOS_MQ_SERVER");
                StringBuffer whereClause = new StringBuffer(ROWID_MQ_SERVER);
                whereClause.append(" = ?");
                builder.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = builder.getPreparedStatement(connection);
                query = builder.getPreparedStatementQuery();
                statement = ps;

                int count = 1;

                logObjectValues();
                // The key goes through padString with a width of 14 here and in the update WHERE
                // clause. populate trims the value it reads, so the object holds the id without
                // that padding.
                ps.setString(count++, padString(mRowId, StringUtil.ROWID_LENGTH));
                int rows = ps.executeUpdate();

                if (rows > 0)
                {
                    // A succesful delete should always affect 1 row
                }
                else
                {
                    // A failed delete is only logged; the object is cleared regardless.
                    log.error("dataObject delete failed: count = " + rows);
                }

                // Clear data from the data object
                markAsNull();
            }
            else
            if (getDataStatus().equals(DataStatus.CHANGED))
            {
                // Clean null values: empty strings become null *************** BEGIN
                if ((mRowId != null) && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if ((mMessageQueueType != null) && mMessageQueueType.equals(""))
                {
                    mMessageQueueType = null;
                }
                if ((mDisplayName != null) && mDisplayName.equals(""))
                {
                    mDisplayName = null;
                }
                if ((mDescription != null) && mDescription.equals(""))
                {
                    mDescription = null;
                }
                if ((mServerName != null) && mServerName.equals(""))
                {
                    mServerName = null;
                }
                if ((mPort != null) && mPort.equals(""))
                {
                    mPort = null;
                }
                if ((mWebSphereMqChannel != null) && mWebSphereMqChannel.equals(""))
                {
                    mWebSphereMqChannel = null;
                }
                if ((mCreator != null) && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                // Clean null values *************************************************** END

                mCreator = null;
                // mCreator was cleared just above, so CREATOR is never part of an update and the
                // stored creator is kept. After an update commit the object itself reports a null
                // creator.
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder builder = getBuilderFactory().createUpdateStatementBuilder();
                builder.setTableToUpdate("C_REPOS_MQ_SERVER");
                StringBuffer whereClause = new StringBuffer(ROWID_MQ_SERVER);
                whereClause.append(" = ?");
                // Same rule as for insert: each SET column below is added under the same test, in
                // the same order, as its bind further down. The WHERE value is not part of this
                // list and is bound after all of them.
                builder.getWhereClause().setClause(whereClause.toString());

                // The SET list takes the row id from mRowId, while the WHERE value bound last
                // comes from getPrimaryKey(). setRowId changes only mRowId, so after setRowId the
                // row is found by its old key and its ROWID_MQ_SERVER column is rewritten to the
                // new value.
                if (mRowId != null)
                {
                    builder.addColumn(ROWID_MQ_SERVER);
                }
                if (mMessageQueueType != null)
                {
                    builder.addColumn(MQ_TYPE);
                }
                if (mDisplayName != null)
                {
                    builder.addColumn(DISPLAY_NAME);
                }
                // DESCRIPTION is the only column always in the SET list, so clearing the
                // description is stored as NULL. Every other field that is null here is left out
                // and keeps its stored value.
                if (mDescription != null)
                {
                    builder.addColumn(DESCRIPTION);
                }
                else
                {
                    builder.addColumn(DESCRIPTION);
                }
                if (mServerName != null)
                {
                    builder.addColumn(SERVER_NAME);
                }
                if (mPort != null)
                {
                    builder.addColumn(PORT);
                }
                if (mWebSphereMqChannel != null)
                {
                    builder.addColumn(WSMQ_CHANNEL);
                }
                if (mCreator != null)
                {
                    builder.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    builder.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    builder.addColumn(UPDATED_BY);
                }
                PreparedStatement ps = builder.getPreparedStatement(connection);
                query = builder.getPreparedStatementQuery();
                statement = ps;

                // SET values are bound in column-list order, and the key for the WHERE clause
                // comes last, after the final SET value.
                int count = 1;

                logObjectValues();
                if (mRowId != null)
                {
                    ps.setString(count++, mRowId);
                }
                if (mMessageQueueType != null)
                {
                    ps.setString(count++, mMessageQueueType);
                }
                if (mDisplayName != null)
                {
                    ps.setString(count++, mDisplayName);
                }
                if (mDescription != null)
                {
                    ps.setString(count++, mDescription);
                }
                else       // null fields need to be updated to null.
                {
                	ps.setNull(count++, Types.VARCHAR);
                }
                if (mServerName != null)
                {
                    ps.setString(count++, mServerName);
                }
                if (mPort != null)
                {
                    ps.setString(count++, mPort);
                }
                if (mWebSphereMqChannel != null)
                {
                    ps.setString(count++, mWebSphereMqChannel);
                }
                if (mCreator != null)
                {
                    ps.setString(count++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(count++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    ps.setString(count++, mUpdatedBy);
                }
                ps.setString(count++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                int rows = ps.executeUpdate();

                if (rows > 0)
                {
                    // A succesful update should always affect exactly 1 row
                }
                else
                {
                    // An update that matches no row fails with an exception. A delete that matches
                    // no row is only logged.
                    throw new DataAccessException("dataObject update failed: count = " + rows, log);
                }
                markAsExisting();
            }
        }
        catch (SQLException e)
        {
            // Wraps the failure together with the query text. query is still null if building or
            // preparing the statement failed before it was assigned.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {
            // A failure to close is only logged, so it never replaces an exception already thrown
            // from the try block.
            try
            {
	            // Release the statement
	            if (statement != null)
	            {
	                statement.close();
	            }
            }
            catch (SQLException e)
            {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }


    /**
     * Populates the object with the data from the result set.
     * @param resultSet Contains the current row of data.
     * @exception SQLException
     * @exception DataAccessException Information in the result set was found to be invalid.
     */
    public
    void populate (ResultSet resultSet)
         throws SQLException,
                DataAccessException
    {
        // The row id is trimmed as it is read, so trailing padding in the stored key does not
        // reach the object.
        mRowId = resultSet.getString(ROWID_MQ_SERVER).trim();
        // wasNull reports on the last column read, so each check must come directly after the
        // getter it tests.
        if (resultSet.wasNull())
        {
            mRowId = null;
        }
        mMessageQueueType = resultSet.getString(MQ_TYPE);
        if (resultSet.wasNull())
        {
            mMessageQueueType = null;
        }
        mDisplayName = resultSet.getString(DISPLAY_NAME);
        if (resultSet.wasNull())
        {
            mDisplayName = null;
        }
        mDescription = resultSet.getString(DESCRIPTION);
        if (resultSet.wasNull())
        {
            mDescription = null;
        }
        mServerName = resultSet.getString(SERVER_NAME);
        if (resultSet.wasNull())
        {
            mServerName = null;
        }
        mPort = resultSet.getString(PORT);
        if (resultSet.wasNull())
        {
            mPort = null;
        }
        mWebSphereMqChannel = resultSet.getString(WSMQ_CHANNEL);
        if (resultSet.wasNull())
        {
            mWebSphereMqChannel = null;
        }
        mCreateDate = resultSet.getTimestamp(CREATE_DATE);
        if (resultSet.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = resultSet.getString(CREATOR);
        if (resultSet.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
        if (resultSet.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = resultSet.getString(UPDATED_BY);
        if (resultSet.wasNull())
        {
            mUpdatedBy = null;
        }

        // Clean null values: empty strings become null *************** BEGIN
        if ((mRowId != null) && mRowId.equals(""))
        {
            mRowId = null;
        }
        if ((mMessageQueueType != null) && mMessageQueueType.equals(""))
        {
            mMessageQueueType = null;
        }
        if ((mDisplayName != null) && mDisplayName.equals(""))
        {
            mDisplayName = null;
        }
        if ((mDescription != null) && mDescription.equals(""))
        {
            mDescription = null;
        }
        if ((mServerName != null) && mServerName.equals(""))
        {
            mServerName = null;
        }
        if ((mPort != null) && mPort.equals(""))
        {
            mPort = null;
        }
        if ((mWebSphereMqChannel != null) && mWebSphereMqChannel.equals(""))
        {
            mWebSphereMqChannel = null;
        }
        if ((mCreator != null) && mCreator.equals(""))
        {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }
        // Clean null values *************************************************** END

        setPrimaryKey(mRowId.toString());
        // Fields were assigned directly rather than through the setters, so reading a row never
        // calls markAsChanged; the status is set here instead.
        markAsExisting();
        clearOldStatus();
    }


    private
    byte [] byteArray (Blob blob)
         throws SQLException
    {
        if (blob == null)
        {
            return null;
        }
        else
        {
            return blob.getBytes(1, (int)blob.length());
        }
    }


    /**
     * Sets the primary key for the object.
     * @param rowId Unique identifier.
     */
    public
    void setPrimaryKey (String rowId)
    {
        // Keeps the base class key and mRowId in step. setRowId changes only mRowId and leaves the
        // key used to find the row as it was.
        super.setPrimaryKey(rowId);
        mRowId = rowId;
    }


    public
    void writeExternal (ObjectOutput out)
         throws IOException
    {
        // Fields must be written in exactly the order readExternal reads them, after the
        // superclass state. Adding a field means changing both methods.
        super.writeExternal(out);

        out.writeObject(mRowId);
        out.writeObject(mMessageQueueType);
        out.writeObject(mDisplayName);
        out.writeObject(mDescription);
        out.writeObject(mServerName);
        out.writeObject(mPort);
        out.writeObject(mWebSphereMqChannel);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }


    public
    void readExternal (ObjectInput in)
         throws IOException,
                ClassNotFoundException
    {
        // Reads in the same order writeExternal writes; the casts fail with ClassCastException if
        // the two orders drift apart.
        super.readExternal(in);

        mRowId = (String)in.readObject();
        mMessageQueueType = (String)in.readObject();
        mDisplayName = (String)in.readObject();
        mDescription = (String)in.readObject();
        mServerName = (String)in.readObject();
        mPort = (String)in.readObject();
        mWebSphereMqChannel = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
    }


    /**
     * Unique identifier.
     * @return rowId.
     */
    public
    String getRowId ()
    {
        return mRowId;
    }


    /**
     * Unique identifier.
     * @param rowId New value of the property.
     */
    public
    void setRowId (String rowId)
    {
    	// Return if no change
        if (rowId == mRowId)
        {
            // The identity test catches two nulls or the same instance, and the equals test below
            // catches equal copies, so only a real change calls markAsChanged. null and "" count
            // as different here even though commit stores both the same way.
            return;
        }
        if ((rowId != null) && rowId.equals(mRowId))
        {
            return;
        }

        // Only mRowId changes; the base primary key keeps its old value until setPrimaryKey is
        // called.
        mRowId = rowId;
        markAsChanged();
    }


    /**
     * The type of message queue running on the server.
     * @return messageQueueType.
     */
    public
    String getMessageQueueType ()
    {
        return mMessageQueueType;
    }


    /**
     * The type of message queue running on the server.
     * @param messageQueueType New value of the property.
     */
    public
    void setMessageQueueType (String messageQueueType)
    {
    	// Return if no change
        if (messageQueueType == mMessageQueueType)
        {
            return;
        }
        if ((messageQueueType != null) && messageQueueType.equals(mMessageQueueType))
        {
            return;
        }

        mMessageQueueType = messageQueueType;
        markAsChanged();
    }


    /**
     * The name that is displayed in the admin applications to identify this server.
     * @return displayName.
     */
    public
    String getDisplayName ()
    {
        return mDisplayName;
    }


    /**
     * The name that is displayed in the admin applications to identify this server.
     * @param displayName New value of the property.
     */
    public
    void setDisplayName (String displayName)
    {
    	// Return if no change
        if (displayName == mDisplayName)
        {
            return;
        }
        if ((displayName != null) && displayName.equals(mDisplayName))
        {
            return;
        }

        mDisplayName = displayName;
        markAsChanged();
    }


    /**
     * Description of the server.
     * @return description.
     */
    public
    String getDescription ()
    {
        return mDescription;
    }


    /**
     * Description of the server.
     * @param description New value of the property.
     */
    public
    void setDescription (String description)
    {
    	// Return if no change
        if (description == mDescription)
        {
            return;
        }
        if ((description != null) && description.equals(mDescription))
        {
            return;
        }

        mDescription = description;
        markAsChanged();
    }


    /**
     * The server name portion of the URL to the server.
     * @return serverName.
     */
    public
    String getServerName ()
    {
        return mServerName;
    }


    /**
     * The server name portion of the URL to the server.
     * @param serverName New value of the property.
     */
    public
    void setServerName (String serverName)
    {
    	// Return if no change
        if (serverName == mServerName)
        {
            return;
        }
        if ((serverName != null) && serverName.equals(mServerName))
        {
            return;
        }

        mServerName = serverName;
        markAsChanged();
    }


    /**
     * The port portion of the URL to the server.
     * @return port.
     */
    public
    String getPort ()
    {
        return mPort;
    }


    /**
     * The port portion of the URL to the server.
     * @param port New value of the property.
     */
    public
    void setPort (String port)
    {
    	// Return if no change
        if (port == mPort)
        {
            return;
        }
        if ((port != null) && port.equals(mPort))
        {
            return;
        }

        mPort = port;
        markAsChanged();
    }


    /**
     * If the server is running WebSphere MQ then this is the channel used to connect to this MQ server.
     * @return webSphereMqChannel.
     */
    public
    String getWebSphereMqChannel ()
    {
        return mWebSphereMqChannel;
    }


    /**
     * If the server is running WebSphere MQ then this is the channel used to connect to this MQ server.
     * @param webSphereMqChannel New value of the property.
     */
    public
    void setWebSphereMqChannel (String webSphereMqChannel)
    {
    	// Return if no change
        if (webSphereMqChannel == mWebSphereMqChannel)
        {
            return;
        }
        if ((webSphereMqChannel != null) && webSphereMqChannel.equals(mWebSphereMqChannel))
        {
            return;
        }

        mWebSphereMqChannel = webSphereMqChannel;
        markAsChanged();
    }


    /**
     * Time the row was inserted.
     * @return createDate.
     */
    public
    Timestamp  getCreateDate ()
    {
        return mCreateDate;
    }


    /**
     * The CMX user name at the time the row was inserted.
     * @return creator.
     */
    public
    String getCreator ()
    {
        return mCreator;
    }


    /**
     * The CMX user name at the time the row was inserted.
     * @param creator New value of the property.
     */
    public
    void setCreator (String creator)
    {
    	// Return if no change
        if (creator == mCreator)
        {
            return;
        }
        if ((creator != null) && creator.equals(mCreator))
        {
            return;
        }

        // This marks the object changed, but an update commit clears mCreator before building the
        // statement, so the new creator is not written to an existing row.
        mCreator = creator;
        markAsChanged();
    }


    /**
     * Time of last update.  May be null.
     * @return lastUpdateDate.
     */
    public
    Timestamp  getLastUpdateDate ()
    {
        return mLastUpdateDate;
    }


    /**
     * The user at the time of last update.  May be null.
     * @return updatedBy.
     */
    public
    String getUpdatedBy ()
    {
        return mUpdatedBy;
    }


    private
    void logObjectValues ()
    {
        // The message is only built when debug logging is on. CREATE_DATE is not part of it.
        if (log.isDebugEnabled())
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append(C_REPOS_MQ_SERVER);
            buffer.append("[ ");
            buffer.append(ROWID_MQ_SERVER);
            buffer.append('=');
            if (mRowId == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mRowId.toString());
            }
            buffer.append(' ');
            buffer.append(MQ_TYPE);
            buffer.append('=');
            if (mMessageQueueType == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mMessageQueueType.toString());
            }
            buffer.append(' ');
            buffer.append(DISPLAY_NAME);
            buffer.append('=');
            if (mDisplayName == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mDisplayName.toString());
            }
            buffer.append(' ');
            buffer.append(DESCRIPTION);
            buffer.append('=');
            if (mDescription == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mDescription.toString());
            }
            buffer.append(' ');
            buffer.append(SERVER_NAME);
            buffer.append('=');
            if (mServerName == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mServerName.toString());
            }
            buffer.append(' ');
            buffer.append(PORT);
            buffer.append('=');
            if (mPort == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mPort.toString());
            }
            buffer.append(' ');
            buffer.append(WSMQ_CHANNEL);
            buffer.append('=');
            if (mWebSphereMqChannel == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mWebSphereMqChannel.toString());
            }
            buffer.append(' ');
            buffer.append(CREATOR);
            buffer.append('=');
            if (mCreator == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mCreator.toString());
            }
            buffer.append(' ');
            buffer.append(LAST_UPDATE_DATE);
            buffer.append('=');
            if (mLastUpdateDate == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mLastUpdateDate.toString());
            }
            buffer.append(' ');
            buffer.append(UPDATED_BY);
            buffer.append('=');
            if (mUpdatedBy == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mUpdatedBy.toString());
            }
            buffer.append(' ');

            buffer.append("]");
            log.debug(buffer.toString());
        }
    }


    /**
     * Each name serves as the SQL column name, the ResultSet column label and the XML attribute
     * name, so renaming one changes all three uses at once.
     */
    public static final String   ROWID_MQ_SERVER		   = "ROWID_MQ_SERVER";
    public static final String   MQ_TYPE				   = "MQ_TYPE";
    public static final String   DISPLAY_NAME			   = "DISPLAY_NAME";
    public static final String   DESCRIPTION			   = "DESCRIPTION";
    public static final String   SERVER_NAME			   = "SERVER_NAME";
    public static final String   PORT					   = "PORT";
    public static final String   WSMQ_CHANNEL			   = "WSMQ_CHANNEL";
    public static final String   CREATE_DATE			   = "CREATE_DATE";
    public static final String   CREATOR				   = "CREATOR";
    public static final String   LAST_UPDATE_DATE		   = "LAST_UPDATE_DATE";
    public static final String   UPDATED_BY				   = "UPDATED_BY";

    /**
     * commit names the table with its own literal in each builder, so this constant only feeds the
     * log output.
     */
    public static final String   C_REPOS_MQ_SERVER		   = "C_REPOS_MQ_SERVER";
}
