/*
 * Maps one row of the C_REPOS_MQ_STATUS table to an object holding a row id, four integer settings
 * for message receiving and checking, an out-of-sync check interval, and audit columns for
 * creator, dates and updater. populate fills the fields from a JDBC ResultSet, fromXml from
 * element attributes, and readExternal from a stream written by writeExternal in the same field
 * order. Setters change a field and call markAsChanged only when the value really differs. commit
 * reads the status kept by the superclass and then runs an INSERT, UPDATE or DELETE built through
 * the builder factory, or no SQL for an existing row. Two instances compare equal by primary key
 * when both have one.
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
 * DataAccessObject for the C_REPOS_MQ_STATUS table.
 */
public class ReposMessageQueueStatusDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
               Cloneable, ReposMessageQueueStatusDataObject {

    /**
     * Shared by all instances; commit hands it to DataAccessException, and logObjectValues writes
     * through it only when debug logging is enabled.
     */
    private static org.apache.log4j.Logger   log = 
        org.apache.log4j.Logger.getLogger(ReposMessageQueueStatusDataAccessObject.class); 
    /**
     * The row id and the superclass primary key are kept in step: setPrimaryKey writes both, and
     * populate, fromXml and a successful insert copy mRowId back into the superclass key.
     */
    private String                   mRowId;
    /**
     * A null Integer field is left out of INSERT and UPDATE statements, is written as a single 0
     * flag byte by writeExternal, and is what populate stores when the column is SQL NULL.
     */
    private Integer                  mDataChangesMonitorIndicator;
    private Integer                  mMessageReceiveTimeout;
    private Integer                  mMessageCheckInterval;
    private Integer                  mMessageReceiveBatchSize;
    /**
     * The create date is filled by populate and readExternal; commit never adds CREATE_DATE to an
     * INSERT or UPDATE, and there is no setter for it.
     */
    private Timestamp                mCreateDate;
    private String                   mCreator;
    private Timestamp                mLastUpdateDate;
    private String                   mUpdatedBy;
    private Integer                  mOutOfSyncCheckInterval;
    /**
     * Column names of the table; they also serve as the attribute names fromXml reads and as the
     * labels logObjectValues prints.
     */
    public static final String ROWID_MQ_STATUS  = "ROWID_MQ_STATUS";
    public static final String DATA_CHANGES_MONITOR_IND  = "DATA_CHANGES_MONITOR_IND";
    public static final String RECEIVE_TIMEOUT  = "RECEIVE_TIMEOUT";
    public static final String MESSAGE_CHECK_INTERVAL  = "MESSAGE_CHECK_INTERVAL";
    public static final String RECEIVE_BATCH_SIZE  = "RECEIVE_BATCH_SIZE";
    public static final String CREATE_DATE  = "CREATE_DATE";
    public static final String CREATOR  = "CREATOR";
    public static final String LAST_UPDATE_DATE  = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY  = "UPDATED_BY";
    public static final String OUT_OF_SYNC_CHECK_INTERVAL  = "OUT_OF_SYNC_CHECK_INTERVAL";  
    /**
     * Table name passed to each statement builder and used as the prefix of the debug log line.
     */
    public static final String C_REPOS_MQ_STATUS = "C_REPOS_MQ_STATUS";
    
    /**
     * Every field starts null except the creator, which defaults to "CMX" until forceExisting,
     * populate, fromXml or commit overwrites it.
     */
    public ReposMessageQueueStatusDataAccessObject(DataObjectType pType)
    {
       super(pType);        
       mRowId = null;
       mDataChangesMonitorIndicator = null;
       mMessageReceiveTimeout = null;
       mMessageCheckInterval = null;
       mMessageReceiveBatchSize = null;
       mCreateDate = null;
       mCreator = "CMX";
       mLastUpdateDate = null;
       mUpdatedBy = null;
       mOutOfSyncCheckInterval = null;
    }

    /**
     * Calls the type-only constructor first so the defaults are in place, then setPrimaryKey
     * stores the key in both the superclass and mRowId.
     */
    public ReposMessageQueueStatusDataAccessObject(DataObjectType pType, String pKey)
    {
        this(pType);
        setPrimaryKey(pKey);
    }

    /**
     * The constructors without a type argument fix the type to
     * DataObjectType.MESSAGE_QUEUE_STATUS.
     */
    public ReposMessageQueueStatusDataAccessObject()
    {
        this(DataObjectType.MESSAGE_QUEUE_STATUS);
    }

    /**
     * Same as the no-argument constructor, plus the given key as both row id and primary key.
     */
    public ReposMessageQueueStatusDataAccessObject(String pKey)
    {
        this(DataObjectType.MESSAGE_QUEUE_STATUS, pKey);
    }


    /**
     * Method equals
     * 
     * @param pObject 
     * @return boolean
     */
    public boolean equals( Object pObject )
    {
        boolean aResult = false;

        // instanceof is false for null, so equals(null) returns false.
        if( pObject instanceof ReposMessageQueueStatusDataAccessObject )
        {
            ReposMessageQueueStatusDataAccessObject aObject = (ReposMessageQueueStatusDataAccessObject)pObject;	

            // Equality uses the full primary key only when both objects have a key; otherwise two
            // instances are equal only if they are the same object. Example: two instances loaded
            // for key "K1" are equal even when their interval settings differ.
            if( (aObject.getPrimaryKey() != null)
                && (getPrimaryKey() != null) )
            {
                aResult = (aObject.getFullPrimaryKey()).equals(getFullPrimaryKey()); 
            }
            else
            {
                aResult = aObject == this;
            }
        }
                
        return aResult;
    }

    
    /**
     * This sets all variables to their initial values.
     */
    public void setToInitialValues()
    { 
        // Fills only fields that are still null, so values set before the call survive; the four
        // message settings and the out-of-sync interval become 0, while key, dates and user
        // columns stay null.
        if( mRowId == null )
        {
            mRowId = null; // Key
        }
        if( mDataChangesMonitorIndicator == null )
        {
            mDataChangesMonitorIndicator = new Integer(0);
        }
        if( mMessageReceiveTimeout == null )
        {
            mMessageReceiveTimeout = new Integer(0);
        }
        if( mMessageCheckInterval == null )
        {
            mMessageCheckInterval = new Integer(0);
        }
        if( mMessageReceiveBatchSize == null )
        {
            mMessageReceiveBatchSize = new Integer(0);
        }
        if( mCreateDate == null )
        {
            mCreateDate = null;
        }
        if( mCreator == null )
        {
            mCreator = null;
        }
        if( mLastUpdateDate == null )
        {
            mLastUpdateDate = null;
        }
        if( mUpdatedBy == null )
        {
            mUpdatedBy = null;
        }
        if( mOutOfSyncCheckInterval == null )
        {
            mOutOfSyncCheckInterval = new Integer(0);
        }
    }

    /**
     * After the superclass marks the object existing, the creator is cleared, so the "CMX" default
     * from the constructor does not remain on an object forced to existing status.
     */
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
    }
    

    /**
     * This method returns the full primary key. In other words, in the case 
     * of aggregations, this is the primary key for the parent object that the
     * foreign key points to.
     * 
     * @return String 
     */
    public String getFullPrimaryKey()
    {
        // The full key is the plain primary key here, so equals ends up comparing row ids.
        return getPrimaryKey();
    }

                
    
    /*  toXml  *******************************************************
     *
     * XML export is not supported; this always returns null.
     *
     * @param pDocument The Document parent for the Element.
     * @return Always null.
     * 
     **/
    public Element toXml(Document pDocument)
    {
        return null;
    }

    
    /*  fromXml  *******************************************************
     *
     * This creates the object from the XML data type.
     *
     * @param pElement The Element holding the column attributes.
     * 
     **/
    public void fromXml(Element pElement)
    {
        // An absent DOM attribute reads as an empty string, so each length check chooses between
        // the attribute text and the fallback value.
        String aColumnData;

        //String
        aColumnData = pElement.getAttribute(ROWID_MQ_STATUS);    
        if(aColumnData.length() > 0)
        {
            mRowId = aColumnData;
        } 
        else
        {
            mRowId = null;
        }
        //Integer
        aColumnData = pElement.getAttribute(DATA_CHANGES_MONITOR_IND);    
        if(aColumnData.length() > 0)
        {
            mDataChangesMonitorIndicator = null;
        } 
        else
        {
            mDataChangesMonitorIndicator = null;
        }
        //Integer
        aColumnData = pElement.getAttribute(RECEIVE_TIMEOUT);    
        if(aColumnData.length() > 0)
        {
            mMessageReceiveTimeout = null;
        } 
        else
        {
            mMessageReceiveTimeout = null;
        }
        //Integer
        aColumnData = pElement.getAttribute(MESSAGE_CHECK_INTERVAL);    
        if(aColumnData.length() > 0)
        {
            mMessageCheckInterval = null;
        } 
        else
        {
            mMessageCheckInterval = null;
        }
        //Integer
        aColumnData = pElement.getAttribute(RECEIVE_BATCH_SIZE);    
        if(aColumnData.length() > 0)
        {
            mMessageReceiveBatchSize = null;
        } 
        else
        {
            mMessageReceiveBatchSize = null;
        }
        //Date
        aColumnData = pElement.getAttribute(CREATE_DATE);    
        if(aColumnData.length() > 0)
        {
            mCreateDate = null;
        } 
        else
        {
            mCreateDate = null;
        }
        //String
        aColumnData = pElement.getAttribute(CREATOR);    
        // A missing CREATOR attribute restores the "CMX" default from the constructor; a present
        // one is taken as written.
        if(aColumnData.length() > 0)
        {
            mCreator = aColumnData;
        } 
        else
        {
            mCreator = "CMX";
        }
        //Date
        aColumnData = pElement.getAttribute(LAST_UPDATE_DATE);    
        if(aColumnData.length() > 0)
        {
            mLastUpdateDate = null;
        } 
        else
        {
            mLastUpdateDate = null;
        }
        //String
        aColumnData = pElement.getAttribute(UPDATED_BY);    
        if(aColumnData.length() > 0)
        {
            mUpdatedBy = aColumnData;
        } 
        else
        {
            mUpdatedBy = null;
        }
        //Integer
        aColumnData = pElement.getAttribute(OUT_OF_SYNC_CHECK_INTERVAL);    
        if(aColumnData.length() > 0)
        {
            mOutOfSyncCheckInterval = null;
        } 
        else
        {
            mOutOfSyncCheckInterval = null;
        }
        // The row id read from the element becomes the superclass key and the object is marked
        // existing, so a later commit runs no SQL until a setter marks a change.
        super.setPrimaryKey( mRowId.toString() );
        markAsExisting();
    }


    /**
     * Save the data in this object to the database.
     * 
     * @param pDM  The ConnectionData.
     * @param pConn The Connection to the database.  This is an active connection,
     * usually from the subsystem that calls this commit method.
     * @throws SQLException  DataAccessExceptions
     */
    public void commit( ConnectionData pDM, java.sql.Connection pConn )
        throws SQLException, DataAccessException
    {
        // aSqlText is declared outside the try so the catch block can attach the statement text to
        // the wrapped exception; it stays null if the failure comes before a builder produced its
        // query.
        PreparedStatement aStmt = null;
        InsertStatementBuilder aInsertStmt1;
        DeleteStatementBuilder aDeleteStmt1;
        UpdateStatementBuilder aUpdateStmt1;  
        String aSqlText = null;

        log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
                    getDataAccessObjectDescription() );
        
        // Dispatch on the status tracked by the superclass: EXISTING returns with no SQL, NULL
        // throws, and NEW, DELETED and CHANGED each run one statement below.
        if( getDataStatus().equals( DataStatus.EXISTING ))
        {
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }
        else if( getDataStatus().equals( DataStatus.NULL ))
        {
            throw new DataAccessException( "This data object has no valid data.  " +
                                           "It cannot be commited: " +
                                            getDataAccessObjectDescription(), log );
        }
        else if(  getDataStatus().equals( DataStatus.NEW )
                  && (mRowId == null
                      || keyType == 1 
                      && mRowId.toString().equals("")) )  
        {
            // A new object gets a generated row id when its row id is null, or when it is empty
            // and keyType equals 1; && binds tighter than ||, so the empty check applies only with
            // that key type. setPrimaryKey stores the id in both the superclass and mRowId.
            setPrimaryKey( generateNewRowId( pDM, pConn ) );
        }

        // The last update timestamp is set to the current time before the status branches, so
        // inserts and updates both write a fresh value, and a delete also refreshes it in memory.
        try
        {        
            // Set currentDate 
            mLastUpdateDate = new Timestamp( (new java.util.Date()).getTime() );

            // On insert, creator and updater are both set from getModifyingUser, replacing any
            // value held before, including the "CMX" default.
            if( getDataStatus().equals( DataStatus.NEW ))
            {
                // Set default Creator based on user info
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                aInsertStmt1 = getBuilderFactory().createInsertStatementBuilder();
                aInsertStmt1.setTableToInsertInto( C_REPOS_MQ_STATUS );
                // Empty strings are turned into null so those columns are left out of the
                // statement rather than stored as empty text.
                if( mRowId != null && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if( mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if( mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                // The column list and the bindings below must test the same fields in the same
                // order, since placeholders are numbered by position. Example: with row id "R1",
                // timeout 30, user values present and the other integers null, columns are
                // ROWID_MQ_STATUS, RECEIVE_TIMEOUT, CREATOR, LAST_UPDATE_DATE, UPDATED_BY, bound
                // as parameters 1 to 5.
                if( mRowId != null ) 
                {
                    aInsertStmt1.addToColumnList( ROWID_MQ_STATUS );
                }
                if( mDataChangesMonitorIndicator != null ) 
                {
                    aInsertStmt1.addToColumnList( DATA_CHANGES_MONITOR_IND );
                }
                if( mMessageReceiveTimeout != null ) 
                {
                    aInsertStmt1.addToColumnList( RECEIVE_TIMEOUT );
                }
                if( mMessageCheckInterval != null ) 
                {
                    aInsertStmt1.addToColumnList( MESSAGE_CHECK_INTERVAL );
                }
                if( mMessageReceiveBatchSize != null ) 
                {
                    aInsertStmt1.addToColumnList( RECEIVE_BATCH_SIZE );
                }
                if( mCreator != null ) 
                {
                    aInsertStmt1.addToColumnList( CREATOR );
                }
                if( mLastUpdateDate != null ) 
                {
                    aInsertStmt1.addToColumnList( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null ) 
                {
                    aInsertStmt1.addToColumnList( UPDATED_BY );
                }
                if( mOutOfSyncCheckInterval != null ) 
                {
                    aInsertStmt1.addToColumnList( OUT_OF_SYNC_CHECK_INTERVAL );
                }
                
                // The statement is built from the column list just assembled, so every
                // addToColumnList call has to come before this line.
                aStmt = aInsertStmt1.getPreparedStatement( pConn );
                aSqlText = aInsertStmt1.getPreparedStatementQuery();
     
                // Variables
                int aVarNbr = 1;

                // Logged before binding, so the debug line shows the values after empty strings
                // were turned into null.
                logObjectValues();

                // aVarNbr advances only for a non-null field, matching the columns that were added
                // to the list above.
                if( mRowId != null )
                {
                    aStmt.setString( aVarNbr++, mRowId );
                    
                }
                if( mDataChangesMonitorIndicator != null )
                {
                    aStmt.setInt( aVarNbr++, mDataChangesMonitorIndicator.intValue() );
                    
                }
                if( mMessageReceiveTimeout != null )
                {
                    aStmt.setInt( aVarNbr++, mMessageReceiveTimeout.intValue() );
                    
                }
                if( mMessageCheckInterval != null )
                {
                    aStmt.setInt( aVarNbr++, mMessageCheckInterval.intValue() );
                    
                }
                if( mMessageReceiveBatchSize != null )
                {
                    aStmt.setInt( aVarNbr++, mMessageReceiveBatchSize.intValue() );
                    
                }
                if( mCreator != null )
                {
                    aStmt.setString( aVarNbr++, mCreator );
                    
                }
                if( mLastUpdateDate != null )
                {
                    aStmt.setTimestamp( aVarNbr++, mLastUpdateDate );
                    
                }
                if( mUpdatedBy != null )
                {
                    aStmt.setString( aVarNbr++, mUpdatedBy );
                    
                }
                if( mOutOfSyncCheckInterval != null )
                {
                    aStmt.setInt( aVarNbr++, mOutOfSyncCheckInterval.intValue() );
                    
                }
                
                // A count of zero or less is thrown as a failure, and the markAsExisting call
                // below is then skipped.
                int aUpdateResult = aStmt.executeUpdate();
                if( aUpdateResult <= 0 )
                { 
                    throw new DataAccessException( "dataObject insert failed: count = " + aUpdateResult, log );
                }
                        	
                // After a successful insert the row id becomes the superclass key and the object
                // is marked existing, so a repeated commit runs no SQL.
                super.setPrimaryKey( mRowId.toString() );
                markAsExisting();
            }
            // For Delete
            else if( getDataStatus().equals( DataStatus.DELETED ))
            { 

                aDeleteStmt1 = getBuilderFactory().createDeleteStatementBuilder();
                aDeleteStmt1.setTableToDeleteFrom( C_REPOS_MQ_STATUS );

                // The row is matched on its id alone; the single placeholder is bound below.
                StringBuffer aSql = new StringBuffer( ROWID_MQ_STATUS + " = ?" );
                aDeleteStmt1.getWhereClause().setClause(aSql.toString());
        
                aStmt = aDeleteStmt1.getPreparedStatement( pConn );
                aSqlText = aDeleteStmt1.getPreparedStatementQuery();
    
                // Variables
                int aVarNbr = 1;

                logObjectValues();

                // The delete binds the row id padded to StringUtil.ROWID_LENGTH through padString,
                // while the insert binds it as held.
                aStmt.setString( aVarNbr++, padString( mRowId, StringUtil.ROWID_LENGTH ));
                
                // Unlike insert and update, a zero count here is only logged as an error, and
                // markAsNull still runs afterwards.
                int aUpdateResult = aStmt.executeUpdate();
                if( aUpdateResult <= 0 )
                {
                    log.error( "dataObject delete failed: count = " + aUpdateResult );
                }
                        	
                markAsNull();
            }
        
            // Changed Record
            else if( getDataStatus().equals( DataStatus.CHANGED ))
            {
                // Same empty-to-null clean-up as before an insert.
                if( mRowId != null && mRowId.equals(""))
                {
                    mRowId = null;
                }
                if( mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if( mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                // Clearing the creator keeps CREATOR out of the SET list, so an update never
                // overwrites the stored creator; the in-memory value stays null after the commit.
                mCreator = null;
                // The updater is always replaced by the modifying user, whatever a caller set
                // before.
                mUpdatedBy = getModifyingUser();
                aUpdateStmt1 = getBuilderFactory().createUpdateStatementBuilder();
                aUpdateStmt1.setTableToUpdate( C_REPOS_MQ_STATUS );

                // The WHERE placeholder comes after all SET placeholders, so its value is bound
                // last.
                StringBuffer aSql = new StringBuffer( ROWID_MQ_STATUS + " = ?" );
                aUpdateStmt1.getWhereClause().setClause(aSql.toString());

                // When non-null, the row id column is also set to mRowId while the WHERE clause
                // matches getPrimaryKey(), so a row id changed through setRowId is written to the
                // row found by the old key.
                if( mRowId != null ) 
                {
                    aUpdateStmt1.addColumn( ROWID_MQ_STATUS );
                }
                if( mDataChangesMonitorIndicator != null ) 
                {
                    aUpdateStmt1.addColumn( DATA_CHANGES_MONITOR_IND );
                }
                if( mMessageReceiveTimeout != null ) 
                {
                    aUpdateStmt1.addColumn( RECEIVE_TIMEOUT );
                }
                if( mMessageCheckInterval != null ) 
                {
                    aUpdateStmt1.addColumn( MESSAGE_CHECK_INTERVAL );
                }
                if( mMessageReceiveBatchSize != null ) 
                {
                    aUpdateStmt1.addColumn( RECEIVE_BATCH_SIZE );
                }
                if( mCreator != null ) 
                {
                    aUpdateStmt1.addColumn( CREATOR );
                }
                if( mLastUpdateDate != null ) 
                {
                    aUpdateStmt1.addColumn( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null ) 
                {
                    aUpdateStmt1.addColumn( UPDATED_BY );
                }
                if( mOutOfSyncCheckInterval != null ) 
                {
                    aUpdateStmt1.addColumn( OUT_OF_SYNC_CHECK_INTERVAL );
                }


                aStmt = aUpdateStmt1.getPreparedStatement( pConn );
                aSqlText = aUpdateStmt1.getPreparedStatementQuery();
    
                // Variables
                int aVarNbr = 1;

                logObjectValues();

                if( mRowId != null )
                {
                    aStmt.setString( aVarNbr++, mRowId );
                    
                }
                if( mDataChangesMonitorIndicator != null )
                {
                    aStmt.setInt( aVarNbr++, mDataChangesMonitorIndicator.intValue() );
                    
                }
                if( mMessageReceiveTimeout != null )
                {
                    aStmt.setInt( aVarNbr++, mMessageReceiveTimeout.intValue() );
                    
                }
                if( mMessageCheckInterval != null )
                {
                    aStmt.setInt( aVarNbr++, mMessageCheckInterval.intValue() );
                    
                }
                if( mMessageReceiveBatchSize != null )
                {
                    aStmt.setInt( aVarNbr++, mMessageReceiveBatchSize.intValue() );
                    
                }
                if( mCreator != null )
                {
                    aStmt.setString( aVarNbr++, mCreator );
                    
                }
                if( mLastUpdateDate != null )
                {
                    aStmt.setTimestamp( aVarNbr++, mLastUpdateDate );
                    
                }
                if( mUpdatedBy != null )
                {
                    aStmt.setString( aVarNbr++, mUpdatedBy );
                    
                }
                if( mOutOfSyncCheckInterval != null )
                {
                    aStmt.setInt( aVarNbr++, mOutOfSyncCheckInterval.intValue() );
                    
                }
                // Example: with every field non-null the creator is still null here, so SET uses
                // parameters 1 to 8 and the padded key binds as parameter 9.
                aStmt.setString( aVarNbr++, padString( getPrimaryKey(), StringUtil.ROWID_LENGTH ));



                // A count of zero or less means no row matched the key; it is thrown and
                // markAsExisting is skipped, leaving the status unchanged.
                int aUpdateResult = aStmt.executeUpdate();
                if( aUpdateResult <= 0 )
                {
                    throw new DataAccessException( "dataObject update failed: count = " + aUpdateResult, log );
                }
    
                markAsExisting();
            }
        } 
        catch (SQLException e) 
        {
            // An SQLException from building, binding or executing is wrapped with an error code
            // and the SQL text captured so far.
            throw new DataAccessException( "SIP-05001", null,
                                            aSqlText, e );
        }
        finally 
        { 
            // Closing runs on success and on failure; a close error is only logged as a warning,
            // so it does not replace the original exception or undo a successful commit.
            try 
            {
                if (aStmt != null)
                {
                    aStmt.close();
                }
            } 
            catch (SQLException e) 
            {
                log.warn( "Failure when trying to close statement during commit", e );
            }
        }
    }


    /**
     * Populates the object from the given ResultSet.
     * 
     * @param pRs The ResultSet.
     */
    public void populate( ResultSet pRs ) 
        throws SQLException, DataAccessException
    {
        // The row id is trimmed of surrounding spaces before it becomes the key.
        mRowId = pRs.getString("ROWID_MQ_STATUS").trim();
        if( pRs.wasNull() ) 
        {
            mRowId = null;
        }

        // getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 from a
        // missing value.
        mDataChangesMonitorIndicator = new Integer( pRs.getInt("DATA_CHANGES_MONITOR_IND"));
        if( pRs.wasNull() ) 
        {
            mDataChangesMonitorIndicator = null;
        }

        mMessageReceiveTimeout = new Integer( pRs.getInt("RECEIVE_TIMEOUT"));
        if( pRs.wasNull() ) 
        {
            mMessageReceiveTimeout = null;
        }

        mMessageCheckInterval = new Integer( pRs.getInt("MESSAGE_CHECK_INTERVAL"));
        if( pRs.wasNull() ) 
        {
            mMessageCheckInterval = null;
        }

        mMessageReceiveBatchSize = new Integer( pRs.getInt("RECEIVE_BATCH_SIZE"));
        if( pRs.wasNull() ) 
        {
            mMessageReceiveBatchSize = null;
        }

        mCreateDate = pRs.getTimestamp("CREATE_DATE");
        if( pRs.wasNull() ) 
        {
            mCreateDate = null;
        }

        mCreator = pRs.getString("CREATOR");
        if( pRs.wasNull() ) 
        {
            mCreator = null;
        }

        mLastUpdateDate = pRs.getTimestamp("LAST_UPDATE_DATE");
        if( pRs.wasNull() ) 
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = pRs.getString("UPDATED_BY");
        if( pRs.wasNull() ) 
        {
            mUpdatedBy = null;
        }

        mOutOfSyncCheckInterval = new Integer( pRs.getInt("OUT_OF_SYNC_CHECK_INTERVAL"));
        if( pRs.wasNull() ) 
        {
            mOutOfSyncCheckInterval = null;
        }



        // Empty strings are turned into null, matching the clean-up commit does before writing.
        if( mRowId != null && mRowId.equals(""))
        {
            mRowId = null;
        }

        if( mCreator != null && mCreator.equals(""))
        {
            mCreator = null;
        }

        if( mUpdatedBy != null && mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }

        // The loaded row id becomes the primary key in both places, the object is marked existing
        // so a commit without changes runs no SQL, and clearOldStatus from the superclass is
        // called last.
        setPrimaryKey( mRowId.toString() );
        markAsExisting();

        clearOldStatus();
    }


    /**
     * Reads the whole blob as one array starting at position 1, the first byte in JDBC numbering;
     * a null blob gives null.
     */
    private byte[] byteArray( Blob pBlob ) throws SQLException
    {
        byte[] result = null;
        
        if( pBlob != null )
        {
            result = pBlob.getBytes( 1L, (int)pBlob.length() );
        }

        return result;
    }


    /**
     * Overridden so the superclass key and mRowId are set together; it does not call
     * markAsChanged.
     */
    public void setPrimaryKey( String pKey )
    {
        super.setPrimaryKey( pKey );
        mRowId = pKey;
        
    }


    /**
     * Method writeExternal
     * 
     * @param pOut 
     * @throws IOException 
     */
    public void writeExternal( ObjectOutput pOut ) throws IOException
    {
        // Superclass state is written first and readExternal reads it first; both methods must
        // keep the same field order and the same encoding.
        super.writeExternal( pOut );
        
        pOut.writeObject( mRowId );

        // A nullable Integer is written as a flag byte, 0 for null or 1 followed by the int.
        // Example: timeout 30 gives byte 1 then the four-byte int 30, and null gives a single 0.
        if( mDataChangesMonitorIndicator == null )
        {
            pOut.writeByte( 0 );
        }
        else
        {
            pOut.writeByte( 1 );
            pOut.writeInt( mDataChangesMonitorIndicator.intValue() );
        }

        if( mMessageReceiveTimeout == null )
        {
            pOut.writeByte( 0 );
        }
        else
        {
            pOut.writeByte( 1 );
            pOut.writeInt( mMessageReceiveTimeout.intValue() );
        }

        if( mMessageCheckInterval == null )
        {
            pOut.writeByte( 0 );
        }
        else
        {
            pOut.writeByte( 1 );
            pOut.writeInt( mMessageCheckInterval.intValue() );
        }

        if( mMessageReceiveBatchSize == null )
        {
            pOut.writeByte( 0 );
        }
        else
        {
            pOut.writeByte( 1 );
            pOut.writeInt( mMessageReceiveBatchSize.intValue() );
        }

        // Timestamps and strings go through writeObject, which records null itself, so they need
        // no flag byte.
        pOut.writeObject( mCreateDate );

        pOut.writeObject( mCreator );

        pOut.writeObject( mLastUpdateDate );

        pOut.writeObject( mUpdatedBy );

        if( mOutOfSyncCheckInterval == null )
        {
            pOut.writeByte( 0 );
        }
        else
        {
            pOut.writeByte( 1 );
            pOut.writeInt( mOutOfSyncCheckInterval.intValue() );
        }

    }

    /**
     * Method readExternal
     * 
     * @param pIn 
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    public void readExternal( ObjectInput pIn ) throws IOException, ClassNotFoundException
    {
        super.readExternal( pIn );
        
        mRowId = (String)pIn.readObject();

        // Any flag other than 1 reads as null, and in that case no int is read from the stream.
        byte aNotNull = pIn.readByte();

        mDataChangesMonitorIndicator = ( aNotNull == 1 ) ?
            new Integer( pIn.readInt() ) :
            null;

        aNotNull = pIn.readByte();

        mMessageReceiveTimeout = ( aNotNull == 1 ) ?
            new Integer( pIn.readInt() ) :
            null;

        aNotNull = pIn.readByte();

        mMessageCheckInterval = ( aNotNull == 1 ) ?
            new Integer( pIn.readInt() ) :
            null;

        aNotNull = pIn.readByte();

        mMessageReceiveBatchSize = ( aNotNull == 1 ) ?
            new Integer( pIn.readInt() ) :
            null;

        // The casts rely on the stream having been written by writeExternal; a different layout
        // fails with ClassCastException or misreads the following fields.
        mCreateDate = (Timestamp)pIn.readObject();

        mCreator = (String)pIn.readObject();

        mLastUpdateDate = (Timestamp)pIn.readObject();

        mUpdatedBy = (String)pIn.readObject();

        aNotNull = pIn.readByte();

        mOutOfSyncCheckInterval = ( aNotNull == 1 ) ?
            new Integer( pIn.readInt() ) :
            null;

    }

    // RowId Column
    public String getRowId() {
        return mRowId;
    }
    /**
     * The reference test skips the case of the same object, and equals skips an equal value, so
     * markAsChanged fires only on a real change. Example: current "R1" and a new String "R1" leave
     * the status alone, while null replacing "R1" marks it changed.
     */
    public void setRowId( String pValue ) {
        if( pValue != mRowId )
        {
            if( pValue == null || !pValue.equals( mRowId )){
                mRowId = pValue;
                markAsChanged();
            }
        }
    }

    // Data_Changes_Monitor_Ind Column
    public Integer getDataChangesMonitorIndicator() {
        return mDataChangesMonitorIndicator;
    }
    /**
     * Same change check as setRowId; null over null does nothing because the reference test fails
     * first.
     */
    public void setDataChangesMonitorIndicator( Integer pValue ) {
        if( pValue != mDataChangesMonitorIndicator )
        {
            if( pValue == null || !pValue.equals( mDataChangesMonitorIndicator )){
                mDataChangesMonitorIndicator = pValue;
                markAsChanged();
            }
        }
    }

    // Receive_Timeout Column
    public Integer getMessageReceiveTimeout() {
        return mMessageReceiveTimeout;
    }
    /**
     * Same change check as setRowId; a new Integer with the same value does not mark the object
     * changed.
     */
    public void setMessageReceiveTimeout( Integer pValue ) {
        if( pValue != mMessageReceiveTimeout )
        {
            if( pValue == null || !pValue.equals( mMessageReceiveTimeout )){
                mMessageReceiveTimeout = pValue;
                markAsChanged();
            }
        }
    }

    // Message_Check_Interval Column
    public Integer getMessageCheckInterval() {
        return mMessageCheckInterval;
    }
    public void setMessageCheckInterval( Integer pValue ) {
        if( pValue != mMessageCheckInterval )
        {
            if( pValue == null || !pValue.equals( mMessageCheckInterval )){
                mMessageCheckInterval = pValue;
                markAsChanged();
            }
        }
    }

    // Receive_Batch_Size Column
    public Integer getMessageReceiveBatchSize() {
        return mMessageReceiveBatchSize;
    }
    public void setMessageReceiveBatchSize( Integer pValue ) {
        if( pValue != mMessageReceiveBatchSize )
        {
            if( pValue == null || !pValue.equals( mMessageReceiveBatchSize )){
                mMessageReceiveBatchSize = pValue;
                markAsChanged();
            }
        }
    }

    // Create_Date Column
    public Timestamp getCreateDate() {
        // Read-only here: the create date comes only from the database row or a deserialized
        // stream.
        return mCreateDate;
    }

    // Creator Column
    public String getCreator() {
        return mCreator;
    }
    /**
     * A creator set here is kept out of any UPDATE, since commit clears it for CHANGED objects,
     * and replaced by the modifying user on insert.
     */
    public void setCreator( String pValue ) {
        if( pValue != mCreator )
        {
            if( pValue == null || !pValue.equals( mCreator )){
                mCreator = pValue;
                markAsChanged();
            }
        }
    }

    // Last_Update_Date Column
    public Timestamp getLastUpdateDate() {
        // No setter; commit sets the last update date itself to the current time.
        return mLastUpdateDate;
    }

    // Updated_By Column
    public String getUpdatedBy() {
        // No setter; commit fills the updater from getModifyingUser on both insert and update.
        return mUpdatedBy;
    }

    // Out_Of_Sync_Check_Interval Column
    public Integer getOutOfSyncCheckInterval() {
        return mOutOfSyncCheckInterval;
    }
    public void setOutOfSyncCheckInterval( Integer pValue ) {
        if( pValue != mOutOfSyncCheckInterval )
        {
            if( pValue == null || !pValue.equals( mOutOfSyncCheckInterval )){
                mOutOfSyncCheckInterval = pValue;
                markAsChanged();
            }
        }
    }

    /**
     * Builds the debug line only when debug logging is enabled, so the string work is skipped
     * otherwise. It lists each column except CREATE_DATE, e.g. C_REPOS_MQ_STATUS[
     * ROWID_MQ_STATUS=R1 DATA_CHANGES_MONITOR_IND=null and so on, ending with "]".
     */
    private void logObjectValues()
    {
        if (log.isDebugEnabled()) {
            StringBuffer log_sb = new StringBuffer();
            log_sb.append(C_REPOS_MQ_STATUS);
            log_sb.append("[ ");
            log_sb.append(ROWID_MQ_STATUS).append("=");
            if (mRowId == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mRowId.toString());
            }
            log_sb.append(' ');
            log_sb.append(DATA_CHANGES_MONITOR_IND).append("=");
            if (mDataChangesMonitorIndicator == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mDataChangesMonitorIndicator.toString());
            }
            log_sb.append(' ');
            log_sb.append(RECEIVE_TIMEOUT).append("=");
            if (mMessageReceiveTimeout == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mMessageReceiveTimeout.toString());
            }
            log_sb.append(' ');
            log_sb.append(MESSAGE_CHECK_INTERVAL).append("=");
            if (mMessageCheckInterval == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mMessageCheckInterval.toString());
            }
            log_sb.append(' ');
            log_sb.append(RECEIVE_BATCH_SIZE).append("=");
            if (mMessageReceiveBatchSize == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mMessageReceiveBatchSize.toString());
            }
            log_sb.append(' ');
            log_sb.append(CREATOR).append("=");
            if (mCreator == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mCreator.toString());
            }
            log_sb.append(' ');
            log_sb.append(LAST_UPDATE_DATE).append("=");
            if (mLastUpdateDate == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mLastUpdateDate.toString());
            }
            log_sb.append(' ');
            log_sb.append(UPDATED_BY).append("=");
            if (mUpdatedBy == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mUpdatedBy.toString());
            }
            log_sb.append(' ');
            log_sb.append(OUT_OF_SYNC_CHECK_INTERVAL).append("=");
            if (mOutOfSyncCheckInterval == null) {
                log_sb.append("null");
            } else {
                log_sb.append(mOutOfSyncCheckInterval.toString());
            }
            log_sb.append(' ');        
            log_sb.append("]");
            log.debug(log_sb.toString());
        }
    }
}
