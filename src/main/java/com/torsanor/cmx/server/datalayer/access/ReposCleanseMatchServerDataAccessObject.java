/*
 * Maps one row of the C_REPOS_CLEANSE_MATCH_SERVER table onto an object that holds its fourteen
 * columns as nullable fields. Rows come in through populate from a JDBC ResultSet, or through
 * readExternal or fromXml. They go out through commit, which chooses an INSERT, UPDATE or DELETE
 * from the data status kept by the DataAccessObject superclass and then moves that status on.
 * Setters mark the object changed only when a value really differs, and setPrimaryKey keeps the
 * superclass key and mRowId equal. Null means "no value" throughout: empty strings are turned into
 * null, null fields are left out of the generated SQL, and serialization writes a flag byte ahead
 * of each numeric field.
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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposCleanseMatchServerDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
    Cloneable, ReposCleanseMatchServerDataObject
{
    /**
     * One logger shared by all instances; commit passes it into DataAccessException and uses it
     * for status and failure messages, and logObjectValues writes to it.
     */
    private static Logger log = Logger.getLogger( ReposCleanseMatchServerDataAccessObject.class );

    /**
     * Holds the ROWID_CLEANSE_MATCH_SERVER column. setPrimaryKey keeps it equal to the superclass
     * key, and commit reads it as the row to insert or delete.
     */
    private String mRowId = null;
    /**
     * Set only by populate, readExternal and the constructors; commit never adds CREATE_DATE to an
     * insert or update column list.
     */
    private Timestamp mCreateDate = null;
    /**
     * Defaults to "CMX" in the constructor, is replaced by the modifying user on insert, and is
     * cleared to null by forceExisting and by an update commit.
     */
    private String mCreator = null;
    /**
     * Overwritten with the current time by every commit that gets past the EXISTING and NULL
     * status checks.
     */
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mServerName = null;
    /**
     * The boxed numeric fields use null for SQL NULL, and a null field is left out of the
     * generated INSERT or UPDATE column list.
     */
    private Integer mServerPort = null;
    private Integer mCleanseServerIndicator = null;
    private String mCleanseExecutionMode = null;
    private Integer mMatchServerIndicator = null;
    private String mMatchExecutionMode = null;
    private Integer mOfflineInd = null;
    private Float mNodeCapabilityMultiplier = null;
    private Integer mServerNodeCount = null;
    

    /**
     * Sets every field to null except the creator, which starts as "CMX"; the object type is
     * handed to the superclass.
     */
    public ReposCleanseMatchServerDataAccessObject( DataObjectType objectType )
    {
        super ( objectType );

        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mServerName = null;
        mServerPort = null;
        mCleanseServerIndicator = null;
        mCleanseExecutionMode = null;
        mMatchServerIndicator = null;
        mMatchExecutionMode = null;
        mOfflineInd = null;
        mNodeCapabilityMultiplier = null;
        mServerNodeCount = null;

    }

    /**
     * Goes through the overridden setPrimaryKey, so both the superclass key and mRowId hold the
     * given key.
     */
    public ReposCleanseMatchServerDataAccessObject( DataObjectType objectType, String key )
    {
        this( objectType );
        setPrimaryKey( key );

    }

    /**
     * Defaults the object type to CLEANSE_MATCH_SERVER.
     */
    public ReposCleanseMatchServerDataAccessObject()
    {
        this( DataObjectType.CLEANSE_MATCH_SERVER );

    }

    public ReposCleanseMatchServerDataAccessObject( String key )
    {
        this( DataObjectType.CLEANSE_MATCH_SERVER, key );

    }

    /**
     * Two instances with the same non-null key are equal even when their other fields differ.
     * Objects of any other class are never equal to this one.
     */
    public boolean equals( Object obj )
    {
        boolean isEqual = false;

        if ( obj instanceof ReposCleanseMatchServerDataAccessObject )
        {
            ReposCleanseMatchServerDataAccessObject dataObject = ( ReposCleanseMatchServerDataAccessObject )obj;

            // When either side has no key yet, only the very same instance counts as equal, so two
            // unsaved objects are never equal to each other.
            if ( dataObject.getPrimaryKey() == null || getPrimaryKey() == null )
            {
                isEqual = ( dataObject == this );
            }
            else
            {
                isEqual =  dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
            }
        }

        return isEqual;
    }

    /**
     * Fills each null numeric field with zero and leaves values that are already set alone. For
     * example, a null port becomes 0 while a port of 8080 stays 8080; string and timestamp fields
     * keep whatever they hold.
     */
    public void setToInitialValues()
    {
        if ( mRowId == null )
            mRowId = null;
        if ( mCreateDate == null )
            mCreateDate = null;
        if ( mCreator == null )
            mCreator = null;
        if ( mLastUpdateDate == null )
            mLastUpdateDate = null;
        if ( mUpdatedBy == null )
            mUpdatedBy = null;
        if ( mServerName == null )
            mServerName = null;
        if ( mServerPort == null )
            mServerPort = new Integer( 0 );
        if ( mCleanseServerIndicator == null )
            mCleanseServerIndicator = new Integer( 0 );
        if ( mCleanseExecutionMode == null )
            mCleanseExecutionMode = null;
        if ( mMatchServerIndicator == null )
            mMatchServerIndicator = new Integer( 0 );
        if ( mMatchExecutionMode == null )
            mMatchExecutionMode = null;
        if ( mOfflineInd == null )
            mOfflineInd = new Integer( 0 );
        if ( mNodeCapabilityMultiplier == null )
            mNodeCapabilityMultiplier = new Float( 0 );
        if ( mServerNodeCount == null )
            mServerNodeCount = new Integer( 0 );
        
        
    }

    /**
     * Clears the creator after the superclass call, so the "CMX" default from the constructor is
     * not kept on an object treated as already stored.
     */
    public void forceExisting()
    {
        super.forceExisting();

        mCreator = null;

    }

    /**
     * The key is the single row id column, so the full key is the plain primary key; equals
     * compares through this method.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    public Element toXml( Document doc )
    {
        // TODO:  Implement
        return null;
    }

    /**
     * Reads the row from attributes named after the columns. A present attribute sets the string
     * fields and an empty or missing one clears them to null. At the end the key is set from the
     * row id and the object is marked existing.
     */
    public void fromXml( Element elem )
    {
        // TODO:  Implement the non-string types
        String attrValue = null;

        // ROWID_CLEANSE_MATCH_SERVER
        attrValue = elem.getAttribute( "ROWID_CLEANSE_MATCH_SERVER" );

        // DOM getAttribute returns an empty string for a missing attribute, so this length test
        // treats a missing attribute and an empty one the same way.
        if ( attrValue.length() > 0 )
        {
            mRowId = attrValue;
        }
        else
        {
            mRowId = null;
        }

        // CREATE_DATE
        attrValue = elem.getAttribute( "CREATE_DATE" );

        if ( attrValue.length() > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        // CREATOR
        attrValue = elem.getAttribute( "CREATOR" );

        // CREATOR falls back to "CMX" rather than null, the same default the constructor uses.
        if ( attrValue.length() > 0 )
        {
            mCreator = attrValue;
        }
        else
        {
            mCreator = "CMX";
        }

        // LAST_UPDATE_DATE
        attrValue = elem.getAttribute( "LAST_UPDATE_DATE" );

        if ( attrValue.length() > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        // UPDATED_BY
        attrValue = elem.getAttribute( "UPDATED_BY" );

        if ( attrValue.length() > 0 )
        {
            mUpdatedBy = attrValue;
        }
        else
        {
            mUpdatedBy = null;
        }

        // SERVER_NAME
        attrValue = elem.getAttribute( "SERVER_NAME" );

        if ( attrValue.length() > 0 )
        {
            mServerName = attrValue;
        }
        else
        {
            mServerName = null;
        }

        // SERVER_PORT
        attrValue = elem.getAttribute( "SERVER_PORT" );

        if ( attrValue.length() > 0 )
        {
            mServerPort = null;
        }
        else
        {
            mServerPort = null;
        }

        // CLEANSE_SERVER_IND
        attrValue = elem.getAttribute( "CLEANSE_SERVER_IND" );

        if ( attrValue.length() > 0 )
        {
            mCleanseServerIndicator = null;
        }
        else
        {
            mCleanseServerIndicator = null;
        }

        // CLEANSE_EXECUTION_MODE_STR
        attrValue = elem.getAttribute( "CLEANSE_EXECUTION_MODE_STR" );

        if ( attrValue.length() > 0 )
        {
            mCleanseExecutionMode = attrValue;
        }
        else
        {
            mCleanseExecutionMode = null;
        }

        // MATCH_SERVER_IND
        attrValue = elem.getAttribute( "MATCH_SERVER_IND" );

        if ( attrValue.length() > 0 )
        {
            mMatchServerIndicator = null;
        }
        else
        {
            mMatchServerIndicator = null;
        }

        // MATCH_EXECUTION_MODE_STR
        attrValue = elem.getAttribute( "MATCH_EXECUTION_MODE_STR" );

        if ( attrValue.length() > 0 )
        {
            mMatchExecutionMode = attrValue;
        }
        else
        {
            mMatchExecutionMode = null;
        }

        // OFFLINE_IND
        attrValue = elem.getAttribute( "OFFLINE_IND" );

        if ( attrValue.length() > 0 )
        {
            mOfflineInd = null;
        }
        else
        {
            mOfflineInd = null;
        }

        // NODE_CAPABILITY_MULTIPLIER
        attrValue = elem.getAttribute( "NODE_CAPABILITY_MULTIPLIER" );

        if ( attrValue.length() > 0 )
        {
            mNodeCapabilityMultiplier = null;
        }
        else
        {
            mNodeCapabilityMultiplier = null;
        }

        // SERVER_NODE_COUNT
        attrValue = elem.getAttribute( "SERVER_NODE_COUNT" );

        if ( attrValue.length() > 0 )
        {
            mServerNodeCount = null;
        }
        else
        {
            mServerNodeCount = null;
        }

        // Marking the object existing means a later commit with no setter calls returns without
        // touching the database.
        super.setPrimaryKey( mRowId.toString() );
        markAsExisting();
    }

    /**
     * Writes pending changes for this one row on the given connection. The data status selects the
     * action: EXISTING does nothing, NULL fails, NEW inserts, CHANGED updates and DELETED deletes.
     * Afterwards the status becomes EXISTING, or NULL after a delete.
     */
    public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException
    {
        log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

        // Returns before any timestamp or user field is touched, so an unchanged object keeps its
        // loaded audit values.
        if ( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug( "Hasn't changed, so doesn't need committing." );

            return;
        }
        else if ( getDataStatus().equals( DataStatus.NULL ) )
        {
            // A NULL status is reached after a delete commit, among other paths, so committing
            // such an object again fails here.
            throw
                new DataAccessException
                (
                    "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log
                );
        }

        // Generate Primary Key if New and no key has been set
        if ( getDataStatus().equals( DataStatus.NEW ) )
        {
            // A key is generated only for new objects with no row id; when keyType is 1, an empty
            // row id also counts as unset.
            if
            (
                mRowId == null ||
                    ( keyType == 1 && mRowId.toString().equals( "" ) )
            )
            {
                // Uses the overriding setPrimaryKey, so the generated id lands in mRowId and is
                // picked up by the insert column list below.
                setPrimaryKey( generateNewRowId( connectionData, connection ) );
            }
        }

        // Generate SQL
        PreparedStatement statement = null;
        // Declared outside the try so the catch block can put the SQL text into the exception; it
        // stays null if the failure comes before the query text is fetched.
        String sql = null;

        try
        {
            // Set before the branch, so it applies to inserts and updates alike; the delete branch
            // does not bind it.
            mLastUpdateDate = new Timestamp( new Date().getTime() );

            if ( getDataStatus().equals( DataStatus.NEW ) ) // Insert command
            {
                // On insert both audit user columns take the modifying user, replacing the "CMX"
                // default or any value set earlier.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder insertCommand = getBuilderFactory().createInsertStatementBuilder();
                insertCommand.setTableToInsertInto( C_REPOS_CLEANSE_MATCH_SERVER );

                // Treat empty string values as null:
                if ( mRowId != null && mRowId.equals( "" ) )
                    mRowId = null;

                if ( mCreator != null && mCreator.equals( "" ) )
                    mCreator = null;

                if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                    mUpdatedBy = null;

                // Because the column list and the bindings below both test for null, a string
                // cleared here is left out of the INSERT rather than written as an empty string.
                if ( mServerName != null && mServerName.equals( "" ) )
                    mServerName = null;

                if ( mCleanseExecutionMode != null && mCleanseExecutionMode.equals( "" ) )
                    mCleanseExecutionMode = null;

                if ( mMatchExecutionMode != null && mMatchExecutionMode.equals( "" ) )
                    mMatchExecutionMode = null;

                // Dynamically build the insert command
                if ( mRowId != null )
                    insertCommand.addToColumnList( "ROWID_CLEANSE_MATCH_SERVER" );

                if ( mCreator != null )
                    insertCommand.addToColumnList( "CREATOR" );

                // This is always true here, because the timestamp was set just before the branch.
                if ( mLastUpdateDate != null )
                    insertCommand.addToColumnList( "LAST_UPDATE_DATE" );

                if ( mUpdatedBy != null )
                    insertCommand.addToColumnList( "UPDATED_BY" );

                if ( mServerName != null )
                    insertCommand.addToColumnList( "SERVER_NAME" );

                if ( mServerPort != null )
                    insertCommand.addToColumnList( "SERVER_PORT" );

                if ( mCleanseServerIndicator != null )
                    insertCommand.addToColumnList( "CLEANSE_SERVER_IND" );

                if ( mCleanseExecutionMode != null )
                    insertCommand.addToColumnList( "CLEANSE_EXECUTION_MODE_STR" );

                if ( mMatchServerIndicator != null )
                    insertCommand.addToColumnList( "MATCH_SERVER_IND" );

                if ( mMatchExecutionMode != null )
                    insertCommand.addToColumnList( "MATCH_EXECUTION_MODE_STR" );

                if ( mOfflineInd != null )
                    insertCommand.addToColumnList( "OFFLINE_IND" );

                if ( mNodeCapabilityMultiplier != null )
                    insertCommand.addToColumnList( "NODE_CAPABILITY_MULTIPLIER" );

                if ( mServerNodeCount != null )
                    insertCommand.addToColumnList( "SERVER_NODE_COUNT" );

                // The statement is prepared only after every column has been added, so the
                // placeholder count matches the bindings that follow.
                statement = insertCommand.getPreparedStatement( connection );
                sql = insertCommand.getPreparedStatementQuery();

                // Bindings must follow the same order and null tests as the column list. For
                // example, with row id, creator, timestamp, updater, server name and port set and
                // all else null, six columns are listed and ii runs from 1 to 6.
                int ii = 1;

                logObjectValues();

                // Set values
                if ( mRowId != null )
                    statement.setString( ii++, mRowId );

                if ( mCreator != null )
                    statement.setString( ii++, mCreator );

                if ( mLastUpdateDate != null )
                    statement.setTimestamp( ii++, mLastUpdateDate );

                if ( mUpdatedBy != null )
                    statement.setString( ii++, mUpdatedBy );

                if ( mServerName != null )
                    statement.setString( ii++, mServerName );

                if ( mServerPort != null )
                    statement.setInt( ii++, mServerPort.intValue() );

                if ( mCleanseServerIndicator != null )
                    statement.setInt( ii++, mCleanseServerIndicator.intValue() );

                if ( mCleanseExecutionMode != null )
                    statement.setString( ii++, mCleanseExecutionMode );

                if ( mMatchServerIndicator != null )
                    statement.setInt( ii++, mMatchServerIndicator.intValue() );

                if ( mMatchExecutionMode != null )
                    statement.setString( ii++, mMatchExecutionMode );

                if ( mOfflineInd != null )
                    statement.setInt( ii++, mOfflineInd.intValue() );

                if ( mNodeCapabilityMultiplier != null )
                    statement.setFloat( ii++, mNodeCapabilityMultiplier.floatValue() );

                if ( mServerNodeCount != null )
                    statement.setInt( ii++, mServerNodeCount.intValue() );

                // A count of zero means no row was inserted, which is raised as an error.
                int count = statement.executeUpdate();

                if ( count > 0 )
                {
                    // Success
                }
                else
                {
                    throw new DataAccessException( "dataObject insert failed: count = " + count, log );
                }

                // Re-syncs the superclass key from the inserted row id, and the EXISTING status
                // makes a repeat commit a no-op.
                super.setPrimaryKey( mRowId.toString() );
                markAsExisting();
            }
            else if ( getDataStatus().equals( DataStatus.DELETED ) ) // Delete command
            {
                // Deletes by row id alone; no other field is used.
                DeleteStatementBuilder deleteCommand = getBuilderFactory().createDeleteStatementBuilder();
                deleteCommand.setTableToDeleteFrom( C_REPOS_CLEANSE_MATCH_SERVER );

                StringBuffer whereClause = new StringBuffer();
                whereClause.append( "ROWID_CLEANSE_MATCH_SERVER = ?" );
                deleteCommand.getWhereClause().setClause( whereClause.toString() );

                statement = deleteCommand.getPreparedStatement( connection );
                sql = deleteCommand.getPreparedStatementQuery();

                int ii = 1;
                logObjectValues();

                // populate trims the row id when loading, and here the key is padded to
                // StringUtil.ROWID_LENGTH before it is bound to the single placeholder.
                statement.setString( ii++, padString( mRowId, StringUtil.ROWID_LENGTH ) );

                int count = statement.executeUpdate();

                if ( count > 0 )
                {
                    // Success
                }
                else
                {
                    // Unlike insert and update, a delete that matches no row is only logged, and
                    // the object is still marked null below.
                    log.error( "dataObject delete failed: count = " + count );
                }

                // After this, a further commit on the object throws because its status is NULL.
                markAsNull();
            }
            else if ( getDataStatus().equals( DataStatus.CHANGED ) ) // Update command
            {
                // Treat empty string values as null:
                if ( mCreator != null && mCreator.equals( "" ) )
                    mCreator = null;

                if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                    mUpdatedBy = null;

                if ( mServerName != null && mServerName.equals( "" ) )
                    mServerName = null;

                if ( mCleanseExecutionMode != null && mCleanseExecutionMode.equals( "" ) )
                    mCleanseExecutionMode = null;

                if ( mMatchExecutionMode != null && mMatchExecutionMode.equals( "" ) )
                    mMatchExecutionMode = null;

                // CREATOR is never written on update
                mCreator = null;

                // UPDATED_BY always takes the modifying user on update, whatever the setters put
                // there.
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateCommand = getBuilderFactory().createUpdateStatementBuilder();
                updateCommand.setTableToUpdate( C_REPOS_CLEANSE_MATCH_SERVER );

                StringBuffer whereClause = new StringBuffer();
                whereClause.append( "ROWID_CLEANSE_MATCH_SERVER = ?" );
                // The WHERE placeholder is bound last, after all SET values.
                updateCommand.getWhereClause().setClause( whereClause.toString() );

                // Dynamically build the update command
                if ( mCreator != null )
                    updateCommand.addColumn( "CREATOR" );

                // Always true here, so every update rewrites LAST_UPDATE_DATE while CREATOR,
                // nulled just above, is never in the SET list.
                if ( mLastUpdateDate != null )
                    updateCommand.addColumn( "LAST_UPDATE_DATE" );

                if ( mUpdatedBy != null )
                    updateCommand.addColumn( "UPDATED_BY" );

                if ( mServerName != null )
                    updateCommand.addColumn( "SERVER_NAME" );

                if ( mServerPort != null )
                    updateCommand.addColumn( "SERVER_PORT" );

                if ( mCleanseServerIndicator != null )
                    updateCommand.addColumn( "CLEANSE_SERVER_IND" );

                if ( mCleanseExecutionMode != null )
                    updateCommand.addColumn( "CLEANSE_EXECUTION_MODE_STR" );

                if ( mMatchServerIndicator != null )
                    updateCommand.addColumn( "MATCH_SERVER_IND" );

                if ( mMatchExecutionMode != null )
                    updateCommand.addColumn( "MATCH_EXECUTION_MODE_STR" );

                if ( mOfflineInd != null )
                    updateCommand.addColumn( "OFFLINE_IND" );

                if ( mNodeCapabilityMultiplier != null )
                    updateCommand.addColumn( "NODE_CAPABILITY_MULTIPLIER" );

                if ( mServerNodeCount != null )
                    updateCommand.addColumn( "SERVER_NODE_COUNT" );

                // As with insert, the statement is prepared only once the column set is final.
                statement = updateCommand.getPreparedStatement( connection );
                sql = updateCommand.getPreparedStatementQuery();

                // For example, with timestamp, updater and port set and everything else null, the
                // SET values take indexes 1 to 3 and the row id is bound at 4.
                int ii = 1;

                logObjectValues();

                // Set values
                if ( mCreator != null )
                    statement.setString( ii++, mCreator );

                if ( mLastUpdateDate != null )
                    statement.setTimestamp( ii++, mLastUpdateDate );

                if ( mUpdatedBy != null )
                    statement.setString( ii++, mUpdatedBy );

                if ( mServerName != null )
                    statement.setString( ii++, mServerName );

                if ( mServerPort != null )
                    statement.setInt( ii++, mServerPort.intValue() );

                if ( mCleanseServerIndicator != null )
                    statement.setInt( ii++, mCleanseServerIndicator.intValue() );

                if ( mCleanseExecutionMode != null )
                    statement.setString( ii++, mCleanseExecutionMode );

                if ( mMatchServerIndicator != null )
                    statement.setInt( ii++, mMatchServerIndicator.intValue() );

                if ( mMatchExecutionMode != null )
                    statement.setString( ii++, mMatchExecutionMode );

                if ( mOfflineInd != null )
                    statement.setInt( ii++, mOfflineInd.intValue() );

                if ( mNodeCapabilityMultiplier != null )
                    statement.setFloat( ii++, mNodeCapabilityMultiplier.floatValue() );

                if ( mServerNodeCount != null )
                    statement.setInt( ii++, mServerNodeCount.intValue() );

                // The key comes from the superclass rather than mRowId; setPrimaryKey keeps the
                // two equal.
                statement.setString( ii++, padString( getPrimaryKey(), StringUtil.ROWID_LENGTH ) );

                int count = statement.executeUpdate();

                if ( count > 0 )
                {
                    // Success
                }
                else
                {
                    // A count of zero means no row carries this id, so the update is reported as
                    // failed and the status stays CHANGED.
                    throw new DataAccessException( "dataObject update failed: count = " + count, log );
                }

                // Note that mCreator stays null on the object after an update, so getCreator
                // returns null until the row is loaded again.
                markAsExisting();
            }
        }
        catch ( SQLException e )
        {
            // Every SQL failure in the three branches is wrapped with code SIP-05001 and the
            // prepared SQL text when it is known.
            throw new DataAccessException( "SIP-05001", null, sql, e );
        }
        finally
        {
            // Runs on success and on failure; a failing close is only logged so it does not
            // replace the exception from the main block.
            try
            {
                if ( statement != null )
                    statement.close();
            }
            catch ( SQLException e )
            {
                log.warn( "Failure when trying to close statement during commit", e );
            }
        }
    }

    /**
     * Loads all fourteen columns from the current row of results and then treats the object as an
     * unchanged stored row. The cursor must already sit on a row.
     */
    public void populate( ResultSet results ) throws SQLException, DataAccessException
    {
        // The row id is trimmed, and commit pads it back to StringUtil.ROWID_LENGTH when binding
        // the key.
        mRowId   = results.getString( "ROWID_CLEANSE_MATCH_SERVER" ).trim();
        if ( results.wasNull() )
            mRowId = null;

        mCreateDate   = results.getTimestamp( "CREATE_DATE" );
        if ( results.wasNull() )
            mCreateDate = null;

        mCreator   = results.getString( "CREATOR" );
        if ( results.wasNull() )
            mCreator = null;

        mLastUpdateDate   = results.getTimestamp( "LAST_UPDATE_DATE" );
        if ( results.wasNull() )
            mLastUpdateDate = null;

        mUpdatedBy   = results.getString( "UPDATED_BY" );
        if ( results.wasNull() )
            mUpdatedBy = null;

        mServerName   = results.getString( "SERVER_NAME" );
        if ( results.wasNull() )
            mServerName = null;

        // getInt returns 0 for SQL NULL, so the wasNull check that follows is what tells a real 0
        // from a missing value; the same pattern holds for each numeric column.
        mServerPort   = new Integer( results.getInt( "SERVER_PORT" ) );
        if ( results.wasNull() )
            mServerPort = null;

        mCleanseServerIndicator   = new Integer( results.getInt( "CLEANSE_SERVER_IND" ) );
        if ( results.wasNull() )
            mCleanseServerIndicator = null;

        mCleanseExecutionMode   = results.getString( "CLEANSE_EXECUTION_MODE_STR" );
        if ( results.wasNull() )
            mCleanseExecutionMode = null;

        mMatchServerIndicator   = new Integer( results.getInt( "MATCH_SERVER_IND" ) );
        if ( results.wasNull() )
            mMatchServerIndicator = null;

        mMatchExecutionMode   = results.getString( "MATCH_EXECUTION_MODE_STR" );
        if ( results.wasNull() )
            mMatchExecutionMode = null;

        mOfflineInd   = new Integer( results.getInt( "OFFLINE_IND" ) );
        if ( results.wasNull() )
            mOfflineInd = null;

        mNodeCapabilityMultiplier   = new Float( results.getFloat( "NODE_CAPABILITY_MULTIPLIER" ) );
        if ( results.wasNull() )
            mNodeCapabilityMultiplier = null;

        mServerNodeCount   = new Integer( results.getInt( "SERVER_NODE_COUNT" ) );
        if ( results.wasNull() )
            mServerNodeCount = null;

        // Treat empty string values as null:
        if ( mRowId != null && mRowId.equals( "" ) )
            mRowId = null;

        // Empty strings become null so they match how commit and fromXml treat missing values.
        if ( mCreator != null && mCreator.equals( "" ) )
            mCreator = null;

        if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
            mUpdatedBy = null;

        if ( mServerName != null && mServerName.equals( "" ) )
            mServerName = null;

        if ( mCleanseExecutionMode != null && mCleanseExecutionMode.equals( "" ) )
            mCleanseExecutionMode = null;

        if ( mMatchExecutionMode != null && mMatchExecutionMode.equals( "" ) )
            mMatchExecutionMode = null;

        // Sets the key from the row id, marks the object existing and clears the old status, so a
        // commit straight after loading does nothing.
        setPrimaryKey( mRowId.toString() );
        markAsExisting();
        clearOldStatus();
    }

    /**
     * JDBC blob positions start at 1, so this reads the whole blob; its length is cast to int.
     */
    private byte[] byteArray( Blob blob ) throws SQLException
    {
        if ( blob == null )
            return null;
        else
            return blob.getBytes( 1, ( int )blob.length() );
    }

    /**
     * Every key change goes through here, so the superclass key and mRowId cannot drift apart.
     */
    public void setPrimaryKey( String key )
    {
        super.setPrimaryKey( key );
        mRowId = key;
    }

    /**
     * In support of the Externalizable interface.
     *
     * @param out An ObjectOutput to which data gets written
     * @throws IOException Thrown if writing fails
     */
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // The superclass state is written first, and readExternal reads it back first; the field
        // order below is the wire format and must match readExternal exactly.
        super.writeExternal( out );

        out.writeObject( mRowId ); // String
        out.writeObject( mCreateDate ); // Timestamp
        out.writeObject( mCreator ); // String
        out.writeObject( mLastUpdateDate ); // Timestamp
        out.writeObject( mUpdatedBy ); // String
        out.writeObject( mServerName ); // String

        // Write out the int w/ a concept of a null value
        if ( mServerPort == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mServerPort.intValue() );
        }

        // Write out the int w/ a concept of a null value
        if ( mCleanseServerIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mCleanseServerIndicator.intValue() );
        }

        // Strings and timestamps go through writeObject, which records null by itself, so they
        // need no flag.
        out.writeObject( mCleanseExecutionMode ); // String

        // Write out the int w/ a concept of a null value
        if ( mMatchServerIndicator == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mMatchServerIndicator.intValue() );
        }

        out.writeObject( mMatchExecutionMode ); // String

        // Write out the int w/ a concept of a null value
        if ( mOfflineInd == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mOfflineInd.intValue() );
        }

        // Write out the float w/ a concept of a null value
        if ( mNodeCapabilityMultiplier == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeFloat( mNodeCapabilityMultiplier.floatValue() );
        }

        // Write out the int w/ a concept of a null value
        if ( mServerNodeCount == null )
        {
            out.writeByte( 0 );
        }
        else
        {
            out.writeByte( 1 );
            out.writeInt( mServerNodeCount.intValue() );
        }

    }

    /**
     * In support of the Externalizable interface.
     *
     * @param in An ObjectInput from which data gets read
     * @throws IOException Thrown if reading fails
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        super.readExternal( in );

        // The read order mirrors writeExternal field by field; changing one side without the other
        // misreads every field after the change.
        mRowId = ( String )in.readObject();
        mCreateDate = ( Timestamp )in.readObject();
        mCreator = ( String )in.readObject();
        mLastUpdateDate = ( Timestamp )in.readObject();
        mUpdatedBy = ( String )in.readObject();
        mServerName = ( String )in.readObject();

        byte isNotNull;

        // Read in the int w/ a concept of a null value
        isNotNull = in.readByte();
        // Only a flag of exactly 1 reads a value; any other flag gives null and reads no int.
        mServerPort = ( isNotNull == 1 ) ? new Integer( in.readInt() ) : null;

        // Read in the int w/ a concept of a null value
        isNotNull = in.readByte();
        mCleanseServerIndicator = ( isNotNull == 1 ) ? new Integer( in.readInt() ) : null;

        mCleanseExecutionMode = ( String )in.readObject();

        // Read in the int w/ a concept of a null value
        isNotNull = in.readByte();
        mMatchServerIndicator = ( isNotNull == 1 ) ? new Integer( in.readInt() ) : null;

        mMatchExecutionMode = ( String )in.readObject();

        // Read in the int w/ a concept of a null value
        isNotNull = in.readByte();
        mOfflineInd = ( isNotNull == 1 ) ? new Integer( in.readInt() ) : null;

        // Read in the float w/ a concept of a null value
        isNotNull = in.readByte();
        mNodeCapabilityMultiplier = ( isNotNull == 1 ) ? new Float( in.readFloat() ) : null;

        // Read in the int w/ a concept of a null value
        isNotNull = in.readByte();
        mServerNodeCount = ( isNotNull == 1 ) ? new Integer( in.readInt() ) : null;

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
     * The identity test covers the case where both are null, and the second test covers a null new
     * value replacing a set one. For example, setting "CMX" when the field already holds "CMX"
     * does not mark the object changed.
     */
    public void setCreator( String value )
    {
        if ( value != mCreator && ( value == null || !value.equals( mCreator ) ) )
        {
            mCreator = value;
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

    public String getServerName()
    {
        return mServerName;
    }

    public void setServerName( String value )
    {
        if ( value != mServerName && ( value == null || !value.equals( mServerName ) ) )
        {
            mServerName = value;
            markAsChanged();
        }
    }

    public Integer getServerPort()
    {
        return mServerPort;
    }

    /**
     * Integer.equals compares values, so setting a new Integer(8080) over an existing 8080 does
     * not mark the object changed.
     */
    public void setServerPort( Integer value )
    {
        if ( value != mServerPort && ( value == null || !value.equals( mServerPort ) ) )
        {
            mServerPort = value;
            markAsChanged();
        }
    }

    public Integer getCleanseServerIndicator()
    {
        return mCleanseServerIndicator;
    }

    public void setCleanseServerIndicator( Integer value )
    {
        if ( value != mCleanseServerIndicator && ( value == null || !value.equals( mCleanseServerIndicator ) ) )
        {
            mCleanseServerIndicator = value;
            markAsChanged();
        }
    }

    public String getCleanseExecutionMode()
    {
        return mCleanseExecutionMode;
    }

    public void setCleanseExecutionMode( String value )
    {
        if ( value != mCleanseExecutionMode && ( value == null || !value.equals( mCleanseExecutionMode ) ) )
        {
            mCleanseExecutionMode = value;
            markAsChanged();
        }
    }

    public Integer getMatchServerIndicator()
    {
        return mMatchServerIndicator;
    }

    public void setMatchServerIndicator( Integer value )
    {
        if ( value != mMatchServerIndicator && ( value == null || !value.equals( mMatchServerIndicator ) ) )
        {
            mMatchServerIndicator = value;
            markAsChanged();
        }
    }

    public String getMatchExecutionMode()
    {
        return mMatchExecutionMode;
    }

    public void setMatchExecutionMode( String value )
    {
        if ( value != mMatchExecutionMode && ( value == null || !value.equals( mMatchExecutionMode ) ) )
        {
            mMatchExecutionMode = value;
            markAsChanged();
        }
    }

    public Integer getOfflineInd()
    {
        return mOfflineInd;
    }

    public void setOfflineInd( Integer value )
    {
        if ( value != mOfflineInd && ( value == null || !value.equals( mOfflineInd ) ) )
        {
            mOfflineInd = value;
            markAsChanged();
        }
    }

    public Float getNodeCapabilityMultiplier()
    {
        return mNodeCapabilityMultiplier;
    }

    /**
     * Float.equals compares bit patterns, so replacing 0.0 with -0.0 counts as a change, while NaN
     * over NaN does not.
     */
    public void setNodeCapabilityMultiplier( Float value )
    {
        if ( value != mNodeCapabilityMultiplier && ( value == null || !value.equals( mNodeCapabilityMultiplier ) ) )
        {
            mNodeCapabilityMultiplier = value;
            markAsChanged();
        }
    }

    public Integer getServerNodeCount()
    {
        return mServerNodeCount;
    }

    public void setServerNodeCount( Integer value )
    {
        if ( value != mServerNodeCount && ( value == null || !value.equals( mServerNodeCount ) ) )
        {
            mServerNodeCount = value;
            markAsChanged();
        }
    }

    /**
     * Builds the string only when debug logging is on. CREATE_DATE is not included, matching the
     * columns that commit can write.
     */
    private void logObjectValues()
    {
        if ( log.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer();

            // Output looks like "C_REPOS_CLEANSE_MATCH_SERVER[ ROWID_CLEANSE_MATCH_SERVER=null
            // CREATOR=CMX ... SERVER_NODE_COUNT=null ]", with a space after each value.
            sb.append( C_REPOS_CLEANSE_MATCH_SERVER );

            sb.append( "[ " );

            sb.append( "ROWID_CLEANSE_MATCH_SERVER=" );
            if ( mRowId == null )
                sb.append( "null" );
            else
                sb.append( mRowId.toString() );
            sb.append( ' ' );

            sb.append( "CREATOR=" );
            if ( mCreator == null )
                sb.append( "null" );
            else
                sb.append( mCreator.toString() );

            sb.append( ' ' );

            sb.append( "LAST_UPDATE_DATE=" );
            if ( mLastUpdateDate == null )
                sb.append( "null" );
            else
                sb.append( mLastUpdateDate.toString() );

            sb.append( ' ' );

            sb.append( "UPDATED_BY=" );
            if ( mUpdatedBy == null )
                sb.append( "null" );
            else
                sb.append( mUpdatedBy.toString() );

            sb.append( ' ' );

            sb.append( "SERVER_NAME=" );
            if ( mServerName == null )
                sb.append( "null" );
            else
                sb.append( mServerName.toString() );

            sb.append( ' ' );

            sb.append( "SERVER_PORT=" );
            if ( mServerPort == null )
                sb.append( "null" );
            else
                sb.append( mServerPort.toString() );

            sb.append( ' ' );

            sb.append( "CLEANSE_SERVER_IND=" );
            if ( mCleanseServerIndicator == null )
                sb.append( "null" );
            else
                sb.append( mCleanseServerIndicator.toString() );

            sb.append( ' ' );

            sb.append( "CLEANSE_EXECUTION_MODE_STR=" );
            if ( mCleanseExecutionMode == null )
                sb.append( "null" );
            else
                sb.append( mCleanseExecutionMode.toString() );

            sb.append( ' ' );

            sb.append( "MATCH_SERVER_IND=" );
            if ( mMatchServerIndicator == null )
                sb.append( "null" );
            else
                sb.append( mMatchServerIndicator.toString() );

            sb.append( ' ' );

            sb.append( "MATCH_EXECUTION_MODE_STR=" );
            if ( mMatchExecutionMode == null )
                sb.append( "null" );
            else
                sb.append( mMatchExecutionMode.toString() );

            sb.append( ' ' );

            sb.append( "OFFLINE_IND=" );
            if ( mOfflineInd == null )
                sb.append( "null" );
            else
                sb.append( mOfflineInd.toString() );

            sb.append( ' ' );

            sb.append( "NODE_CAPABILITY_MULTIPLIER=" );
            if ( mNodeCapabilityMultiplier == null )
                sb.append( "null" );
            else
                sb.append( mNodeCapabilityMultiplier.toString() );

            sb.append( ' ' );

            sb.append( "SERVER_NODE_COUNT=" );
            if ( mServerNodeCount == null )
                sb.append( "null" );
            else
                sb.append( mServerNodeCount.toString() );

            sb.append( ' ' );

            sb.append( "]" );

            log.debug( sb.toString() );
        }
    }

    /**
     * Column names of the table, the same strings used as result set labels, XML attribute names
     * and SQL column names above.
     */
    public final static String ROWID_CLEANSE_MATCH_SERVER = "ROWID_CLEANSE_MATCH_SERVER";
    public final static String CREATE_DATE = "CREATE_DATE";
    public final static String CREATOR = "CREATOR";
    public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public final static String UPDATED_BY = "UPDATED_BY";
    public final static String SERVER_NAME = "SERVER_NAME";
    public final static String SERVER_PORT = "SERVER_PORT";
    public final static String CLEANSE_SERVER_IND = "CLEANSE_SERVER_IND";
    public final static String CLEANSE_EXECUTION_MODE_STR = "CLEANSE_EXECUTION_MODE_STR";
    public final static String MATCH_SERVER_IND = "MATCH_SERVER_IND";
    public final static String MATCH_EXECUTION_MODE_STR = "MATCH_EXECUTION_MODE_STR";
    public final static String OFFLINE_IND = "OFFLINE_IND";
    public final static String NODE_CAPABILITY_MULTIPLIER = "NODE_CAPABILITY_MULTIPLIER";
    public final static String SERVER_NODE_COUNT = "SERVER_NODE_COUNT";

    /**
     * Table name used by all three statement builders and as the prefix of the debug log line.
     */
    public final static String C_REPOS_CLEANSE_MATCH_SERVER = "C_REPOS_CLEANSE_MATCH_SERVER";

}
