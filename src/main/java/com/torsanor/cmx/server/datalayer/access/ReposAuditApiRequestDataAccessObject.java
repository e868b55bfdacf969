/*
 * Maps one row of the C_REPOS_AUDIT_API_REQUEST table to an object that tracks its own status and
 * writes pending changes back through a single commit call. Field values come in through populate
 * from a result set, fromXml from element attributes, readExternal from a stream, or the setters,
 * which mark the object changed only when a value really differs. commit reads the status held by
 * the base class and picks insert, delete or update. It builds the statement through the builder
 * factory, binds only the non-null columns in a fixed order, and then moves the status on. The
 * primary key held by the base class and mRowidAudit are kept in step by the overridden
 * setPrimaryKey.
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
 * Data access object for an audited API request.
 *
 * Table name: C_REPOS_AUDIT_API_REQUEST
 *
 */
public class ReposAuditApiRequestDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
               ConvertableDataObject, Cloneable, ReposAuditApiRequestDataObject
{

    /**
     * One logger shared by every instance; commit and logObjectValues write debug output to it,
     * and it is handed to DataAccessException so failures are logged where they are raised.
     */
    private static Logger log = Logger.getLogger( ReposAuditApiRequestDataAccessObject.class );

    /**
     * Constructs the ReposAuditApiRequestDataAccessObject.
     */
    public ReposAuditApiRequestDataAccessObject( DataObjectType type )
    {
        super( type );
        mRowidAudit = null;
        mCreateDate = null;
        // The "CMX" creator lasts only until commit inserts the row, which replaces it with
        // getModifyingUser(); forceExisting clears it instead.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mRowidSystem = null;
        mApiName = null;
        mXmlIndicator = null;
    }

    /**
     * Constructs the ReposAuditApiRequestDataAccessObject.
     */
    public ReposAuditApiRequestDataAccessObject( DataObjectType type, String rowIdAudit )
    {
        // Goes through the overridden setPrimaryKey, so the base key and mRowidAudit start out
        // equal.
        this( type );
        setPrimaryKey( rowIdAudit );
    }

    /**
     * Builds a ReposAuditApiRequestDataAccessObject of the AUDIT_API_REQUEST type.
     */
    public ReposAuditApiRequestDataAccessObject()
    {
        // Same as the type constructor with the type fixed, leaving the key unset until commit
        // generates one.
        this( DataObjectType.AUDIT_API_REQUEST );
    }

    /**
     * Builds a ReposAuditApiRequestDataAccessObject of the AUDIT_API_REQUEST type
     * whose primary key is set to the given value.
     */
    public ReposAuditApiRequestDataAccessObject( String rowIdAudit )
    {
        // Same as the two-argument constructor with the type fixed to AUDIT_API_REQUEST.
        this( DataObjectType.AUDIT_API_REQUEST, rowIdAudit );
    }

    /**
     * Checks to see if two ReposAuditApiRequestDataAccessObjects are equal to each other.
     * If both have a primary key, the primary keys are compared; otherwise the
     * object references are compared.  A ReposAuditApiRequestDataAccessObject is
     * never equal to an object of another class.
     */
    @Override
    public boolean equals( Object object )
    {
        if ( object instanceof ReposAuditApiRequestDataAccessObject )
        {
            ReposAuditApiRequestDataAccessObject otherObject = (ReposAuditApiRequestDataAccessObject)object;

            // Without a key on both sides only identity counts, so two fresh objects with
            // identical fields are still unequal.
            if ( otherObject.getPrimaryKey() == null || getPrimaryKey() == null )
            {
                return (otherObject == this);
            }

            // getFullPrimaryKey is just getPrimaryKey here, so this is a plain String comparison
            // of the two keys.
            return ( otherObject.getFullPrimaryKey().equals(getFullPrimaryKey()) );
        }
        else
        {
            return false;
        }
    }

    /**
     * Fills unset fields with their initial values.
     */
    public void setToInitialValues()
    {
        if ( mRowidAudit == null )
        {
            mRowidAudit = null;
        }

        if ( mCreateDate == null )
        {
            mCreateDate = null;
        }

        if ( mCreator == null )
        {
            mCreator = null;
        }

        if ( mLastUpdateDate == null )
        {
            mLastUpdateDate = null;
        }

        if ( mUpdatedBy == null )
        {
            mUpdatedBy = null;
        }

        if ( mRowidSystem == null )
        {
            mRowidSystem = null;
        }

        if ( mApiName == null )
        {
            mApiName = null;
        }

        if ( mXmlIndicator == null )
        {
            mXmlIndicator = null;
        }

    }

    /**
     * This method forces the current state of the object to be 'old' or in the
     * EXISTING state.  This just changes it from being NEW.
     */
    @Override
    public void forceExisting()
    {
        // Clearing the creator after the base status change means an existing row's creator is not
        // carried as a value to write; the update branch of commit clears it as well.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The full primary key of this object is just its primary key.
     */
    public String getFullPrimaryKey()
    {
        // Used by equals; with a single-column key there is nothing to combine.
        return getPrimaryKey();
    }

    /**
     * XML conversion is not supported for this object; always returns null.
     */
    public Element toXml( Document document )
    {
        return null;
    }

    /**
     * Sets the values from the parameter node.  The node's attributes are named
     * after the table columns.
     */
    public void fromXml( Element node )
    {
        // DOM getAttribute returns an empty string for an absent attribute, so each length check
        // below treats missing and empty the same way.
        String data = node.getAttribute( "ROWID_AUDIT" );

        if ( data.length() > 0 )
        {
            mRowidAudit = data;
        }
        else
        {
            mRowidAudit = null;
        }

        data = node.getAttribute( "CREATE_DATE" );

        if ( data.length() > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        data = node.getAttribute( "CREATOR" );

        if ( data.length() > 0 )
        {
            mCreator = data;
        }
        else
        {
            // A missing CREATOR falls back to the same "CMX" default the constructor uses.
            mCreator = "CMX";
        }

        data = node.getAttribute( "LAST_UPDATE_DATE" );

        if ( data.length() > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        data = node.getAttribute( "UPDATED_BY" );

        if ( data.length() > 0 )
        {
            mUpdatedBy = data;
        }
        else
        {
            mUpdatedBy = null;
        }

        data = node.getAttribute( "ROWID_SYSTEM" );

        if ( data.length() > 0 )
        {
            mRowidSystem = data;
        }
        else
        {
            mRowidSystem = null;
        }

        data = node.getAttribute( "API_NAME" );

        if ( data.length() > 0 )
        {
            mApiName = data;
        }
        else
        {
            mApiName = null;
        }

        data = node.getAttribute( "XML_IND" );

        if ( data.length() > 0 )
        {
            mXmlIndicator = null;
        }
        else
        {
            mXmlIndicator = null;
        }

        // ROWID_AUDIT must be present and non-empty in the node, since toString is called on
        // mRowidAudit; the base setter is used because the field already holds the value.
        super.setPrimaryKey( mRowidAudit.toString() );
        //The object now exists
        markAsExisting();
    }

    /**
     * The commit method checks to see what the status of the object is
     * (NEW, DELETED, CHANGED, or EXISTING) and executes the correct query to
     * keep the object in the database up to date.
     */
    public void commit( ConnectionData theConnectionData, Connection connection ) throws SQLException, DataAccessException
    {
        // Declared as the base Statement type so the finally block can close whichever builder
        // produced it; each binding call casts it to PreparedStatement.
        Statement preparedStatement = null;
        // Kept outside the try so the SQLException handler can report the query text; it stays
        // null if the failure happens before a builder returns one.
        String queryString = null;

        if ( log.isDebugEnabled() )
        {
            log.debug("Executing commit (current status = "+getDataStatus()
                +") on "+getDataAccessObjectDescription());
        }

        //If no changes, then there's nothing to commit
        if ( getDataStatus().equals(DataStatus.EXISTING) )
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if ( getDataStatus().equals(DataStatus.NULL) )
        {
            // A deleted object is marked null after its commit, so committing it a second time
            // ends here with an exception.
            throw new DataAccessException( "This data object has no valid data."+
                "  It cannot be commited: "+getDataAccessObjectDescription(), log );
        }

        // A new object without a key gets a generated row id; an empty key string counts as
        // missing only when keyType is 1. The overridden setPrimaryKey also fills mRowidAudit.
        if ( getDataStatus().equals(DataStatus.NEW) && ( mRowidAudit == null || ( keyType == 1 && mRowidAudit.toString().equals("") ) ) )
        {
            setPrimaryKey( generateNewRowId(theConnectionData, connection) );
        }

        try
        {
            // Stamped before the branch, so inserts and updates always carry LAST_UPDATE_DATE; the
            // column is therefore always in the lists below.
            mLastUpdateDate = new Timestamp( new java.util.Date().getTime() );

            if (getDataStatus().equals(DataStatus.NEW))
            {
                // Both user columns take the modifying user, replacing the "CMX" default or any
                // value given to setCreator.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                //Track down the statement and set for processing
                InsertStatementBuilder insertStatement =
                    getBuilderFactory().createInsertStatementBuilder();

                insertStatement.setTableToInsertInto( "C_REPOS_AUDIT_API_REQUEST" );


                // Empty strings become null so their columns drop out of the column list and are
                // not written as empty values.
                if ( mRowidAudit != null && mRowidAudit.equals( "" ) )
                {
                    mRowidAudit = null;
                }

                if ( mCreator != null && mCreator.equals( "" ) )
                {
                    mCreator = null;
                }

                if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                {
                    mUpdatedBy = null;
                }

                if ( mRowidSystem != null && mRowidSystem.equals( "" ) )
                {
                    mRowidSystem = null;
                }

                if ( mApiName != null && mApiName.equals( "" ) )
                {
                    mApiName = null;
                }

                // Column order here must match the binding order below; adding a column in one
                // place only shifts every later parameter. For example, with ROWID_SYSTEM and
                // API_NAME null the parameters are ROWID_AUDIT 1, CREATOR 2, LAST_UPDATE_DATE 3,
                // UPDATED_BY 4, XML_IND 5. CREATE_DATE is never written by this method.
                if (mRowidAudit != null)
                {
                    insertStatement.addToColumnList("ROWID_AUDIT");
                }

                if (mCreator != null)
                {
                    insertStatement.addToColumnList("CREATOR");
                }

                if (mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList("LAST_UPDATE_DATE");
                }

                if (mUpdatedBy != null)
                {
                    insertStatement.addToColumnList("UPDATED_BY");
                }

                if (mRowidSystem != null)
                {
                    insertStatement.addToColumnList("ROWID_SYSTEM");
                }

                if (mApiName != null)
                {
                    insertStatement.addToColumnList("API_NAME");
                }

                if (mXmlIndicator != null)
                {
                    insertStatement.addToColumnList("XML_IND");
                }

                //setup the prepared statement
                preparedStatement = insertStatement.getPreparedStatement( connection );
                //Save local reference to the query
                queryString = insertStatement.getPreparedStatementQuery();

                // JDBC parameter indexes start at 1, and each bound value advances the counter.
                int argumentNum = 1;


                // Logs the values about to be bound, but only when debug is on.
                logObjectValues();

                if (mRowidAudit != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mRowidAudit );
                }

                if (mCreator != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mCreator );
                }

                if (mLastUpdateDate != null)
                {
                    ((PreparedStatement) preparedStatement).setTimestamp( argumentNum++, mLastUpdateDate );
                }

                if (mUpdatedBy != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mUpdatedBy );
                }

                if (mRowidSystem != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mRowidSystem );
                }

                if (mApiName != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mApiName );
                }

                // The Boolean is stored as 1 or 0; populate reads any non-zero value back as true.
                if (mXmlIndicator != null)
                {
                    ((PreparedStatement) preparedStatement).setInt( argumentNum++, ( mXmlIndicator.booleanValue() ? 1 : 0 ) );
                }

                int countModified = ((PreparedStatement) preparedStatement).executeUpdate();

                // Zero inserted rows counts as failure; the status is not changed, so the object
                // stays NEW.
                if ( countModified <= 0 )
                {
                    //insert failed
                    throw new DataAccessException("dataObject insert failed: count = "+countModified, log);
                }

                //Set primary key specified above
                super.setPrimaryKey( mRowidAudit.toString() );

                //The object now exists
                markAsExisting();

            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                //Track down the statement and set for processing
                DeleteStatementBuilder deleteStatement =
                    getBuilderFactory().createDeleteStatementBuilder();

                // The delete matches on the key alone, bound through padString with
                // StringUtil.ROWID_LENGTH, the same form the update uses.
                deleteStatement.setTableToDeleteFrom( "C_REPOS_AUDIT_API_REQUEST" );

                StringBuffer whereClause = new StringBuffer("");

                whereClause.append( "ROWID_AUDIT = ?" );


                deleteStatement.getWhereClause().setClause( whereClause.toString() );

                //setup the prepared statement
                preparedStatement = deleteStatement.getPreparedStatement( connection );
                //Save local reference to the query
                queryString = deleteStatement.getPreparedStatementQuery();

                int argumentNum = 1;


                logObjectValues();

                ((PreparedStatement) preparedStatement).setString( argumentNum++, padString( getPrimaryKey(), StringUtil.ROWID_LENGTH ) );

                int countModified = ((PreparedStatement) preparedStatement).executeUpdate();

                // Unlike insert and update, a delete that matches no row only logs an error and
                // still marks the object null, so callers get no exception.
                if ( countModified <= 0 )
                {
                    log.error("dataObject delete failed: count = "+countModified);
                }

                //The object no longer stores valid data
                markAsNull();

            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {

                // Same empty-to-null step as the insert branch, so blanked fields are left out of
                // the SET list instead of being written as empty strings.
                if ( mRowidAudit != null && mRowidAudit.equals( "" ) )
                {
                    mRowidAudit = null;
                }

                if ( mCreator != null && mCreator.equals( "" ) )
                {
                    mCreator = null;
                }

                if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                {
                    mUpdatedBy = null;
                }

                if ( mRowidSystem != null && mRowidSystem.equals( "" ) )
                {
                    mRowidSystem = null;
                }

                if ( mApiName != null && mApiName.equals( "" ) )
                {
                    mApiName = null;
                }

                // The creator is never rewritten on update; only the updater is set to the current
                // user.
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                //Track down the statement and set for processing
                UpdateStatementBuilder updateStatement =
                    getBuilderFactory().createUpdateStatementBuilder();

                updateStatement.setTableToUpdate( "C_REPOS_AUDIT_API_REQUEST" );

                StringBuffer whereClause = new StringBuffer("");

                whereClause.append( "ROWID_AUDIT = ?" );


                updateStatement.getWhereClause().setClause( whereClause.toString() );

                // ROWID_AUDIT is in the SET list whenever it is non-null, while the WHERE clause
                // uses the key held by the base class. After setRowidAudit, which changes only the
                // field, the row matched by the old key is rewritten with the new value.
                if (mRowidAudit != null)
                {
                    updateStatement.addColumn("ROWID_AUDIT");
                }

                if (mCreator != null)
                {
                    updateStatement.addColumn("CREATOR");
                }

                if (mLastUpdateDate != null)
                {
                    updateStatement.addColumn("LAST_UPDATE_DATE");
                }

                if (mUpdatedBy != null)
                {
                    updateStatement.addColumn("UPDATED_BY");
                }

                if (mRowidSystem != null)
                {
                    updateStatement.addColumn("ROWID_SYSTEM");
                }

                if (mApiName != null)
                {
                    updateStatement.addColumn("API_NAME");
                }

                if (mXmlIndicator != null)
                {
                    updateStatement.addColumn("XML_IND");
                }

                //setup the prepared statement
                preparedStatement = updateStatement.getPreparedStatement( connection );
                //Save local reference to the query
                queryString = updateStatement.getPreparedStatementQuery();

                // SET placeholders come first and the WHERE key last; with every column but
                // CREATOR set, the key is parameter 7, after ROWID_AUDIT, LAST_UPDATE_DATE,
                // UPDATED_BY, ROWID_SYSTEM, API_NAME and XML_IND.
                int argumentNum = 1;


                logObjectValues();

                if (mRowidAudit != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mRowidAudit );
                }

                if (mCreator != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mCreator );
                }

                if (mLastUpdateDate != null)
                {
                    ((PreparedStatement) preparedStatement).setTimestamp( argumentNum++, mLastUpdateDate );
                }

                if (mUpdatedBy != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mUpdatedBy );
                }

                if (mRowidSystem != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mRowidSystem );
                }

                if (mApiName != null)
                {
                    ((PreparedStatement) preparedStatement).setString( argumentNum++, mApiName );
                }

                if (mXmlIndicator != null)
                {
                    ((PreparedStatement) preparedStatement).setInt( argumentNum++, ( mXmlIndicator.booleanValue() ? 1 : 0 ) );
                }

                ((PreparedStatement) preparedStatement).setString( argumentNum++, padString( getPrimaryKey(), StringUtil.ROWID_LENGTH ) );

                int countModified = ((PreparedStatement) preparedStatement).executeUpdate();

                // Zero updated rows throws, and the status stays CHANGED because markAsExisting is
                // not reached.
                if ( countModified <= 0 )
                {
                    //update failed
                    throw new DataAccessException("dataObject update failed: count = "+countModified, log);
                }

                //The object now exists
                markAsExisting();

            }

        }
        catch ( SQLException e )
        {
            // Every SQLException from building, binding or executing is wrapped with the code
            // "SIP-05001" and the query text.
            throw new DataAccessException("SIP-05001", null, queryString, e);
        }
        finally
        {
            try
            {
                // Closing happens on success and failure alike; a close error is only logged, so
                // it never replaces the result or the original exception.
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                }
            }
            catch ( SQLException sqlEx2 )
            {
                log.warn("Failure when trying to close statement during commit",
                    sqlEx2);
            }
        }

    }

    /**
     * The populate method is used to fill this data object with values from
     * a SQL query.  The ResultSet parameter must contain columns that match
     * the data object's repository column names.
     */
    public void populate( ResultSet resultIn )
    throws SQLException, DataAccessException
    {
        // ROWID_AUDIT must not be SQL NULL, since trim is called before wasNull. Trimming drops
        // any padding the column carries, and commit pads the key again when binding it.
        mRowidAudit = resultIn.getString( "ROWID_AUDIT" ).trim();

        if ( resultIn.wasNull() )
        {
            mRowidAudit = null;
        }

        mCreateDate = resultIn.getTimestamp( "CREATE_DATE" );

        if ( resultIn.wasNull() )
        {
            mCreateDate = null;
        }

        mCreator = resultIn.getString( "CREATOR" );

        if ( resultIn.wasNull() )
        {
            mCreator = null;
        }

        mLastUpdateDate = resultIn.getTimestamp( "LAST_UPDATE_DATE" );

        if ( resultIn.wasNull() )
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = resultIn.getString( "UPDATED_BY" );

        if ( resultIn.wasNull() )
        {
            mUpdatedBy = null;
        }

        mRowidSystem = resultIn.getString( "ROWID_SYSTEM" );

        if ( resultIn.wasNull() )
        {
            mRowidSystem = null;
        }

        mApiName = resultIn.getString( "API_NAME" );

        if ( resultIn.wasNull() )
        {
            mApiName = null;
        }

        // getInt returns 0 for SQL NULL, so the wasNull check below is what keeps a NULL column
        // from becoming false.
        mXmlIndicator = new Boolean( resultIn.getInt( "XML_IND" ) != 0 );

        if ( resultIn.wasNull() )
        {
            mXmlIndicator = null;
        }


        // The same empty-to-null rule commit applies, so loaded and committed objects treat blank
        // text alike.
        if ( mRowidAudit != null && mRowidAudit.equals( "" ) )
        {
            mRowidAudit = null;
        }

        if ( mCreator != null && mCreator.equals( "" ) )
        {
            mCreator = null;
        }

        if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
        {
            mUpdatedBy = null;
        }

        if ( mRowidSystem != null && mRowidSystem.equals( "" ) )
        {
            mRowidSystem = null;
        }

        if ( mApiName != null && mApiName.equals( "" ) )
        {
            mApiName = null;
        }


        //Set primary key specified above
        setPrimaryKey( mRowidAudit.toString() );

        //The object now exists
        markAsExisting();

        // Runs after markAsExisting, so a freshly loaded object starts with no pending change
        // recorded.
        clearOldStatus();
    }

    /**
     * Convert the Blob to a byte array.
     */
    private byte[] byteArray( Blob theBlob ) throws SQLException
    {
        // A null Blob gives null rather than an empty array.
        if ( theBlob == null )
        {
            return null;
        }

        // the 1 is because position values start at 1 not 0
        return theBlob.getBytes( 1, (int)theBlob.length() );
    }

    /**
     * Sets the primary key and keeps the ROWID_AUDIT column in step with it.
     */
    @Override
    public void setPrimaryKey( String value )
    {
        // Sets the base key and the field together without calling markAsChanged, so assigning a
        // key does not by itself make the object CHANGED.
        super.setPrimaryKey( value );
        mRowidAudit = value;
    }

    // Implementation of java.io.Externalizable interface
    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // Base state goes first, then the fields in a fixed order that readExternal must follow
        // exactly; any reordering corrupts every later field.
        super.writeExternal(out);

        out.writeObject( mRowidAudit );

        out.writeObject( mCreateDate );

        out.writeObject( mCreator );

        out.writeObject( mLastUpdateDate );

        out.writeObject( mUpdatedBy );

        out.writeObject( mRowidSystem );

        out.writeObject( mApiName );

        // The Boolean is written as a presence byte followed by an optional value byte: null gives
        // 0, false gives 1 then 0, and true gives 1 then 1.
        byte notNull = 0;

        if ( mXmlIndicator == null )
        {
            notNull = 0;
            out.writeByte( notNull );
        }
        else
        {
            notNull = 1;
            out.writeByte( notNull );
            out.writeByte( ( mXmlIndicator.booleanValue() ? 1 : 0 ) );

        }

    }

    @Override
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        // Reads in the same order writeExternal wrote; a stream with another layout fails on the
        // casts or puts values in the wrong fields.
        super.readExternal(in);

        mRowidAudit = (String)in.readObject(  );

        mCreateDate = (Timestamp)in.readObject(  );

        mCreator = (String)in.readObject(  );

        mLastUpdateDate = (Timestamp)in.readObject(  );

        mUpdatedBy = (String)in.readObject(  );

        mRowidSystem = (String)in.readObject(  );

        mApiName = (String)in.readObject(  );

        byte notNull = in.readByte();

        // Only a presence byte of 1 is followed by a value byte, matching writeExternal.
        if ( notNull == 1 )
        {
            mXmlIndicator = new Boolean( ( in.readByte()!= 0 ? true : false ) );
        }
        else
        {
            mXmlIndicator = null;
        }

    }



    public String getRowidAudit()
    {
        return mRowidAudit;
    }

    public void setRowidAudit( String value )
    {
        // Identity covers the null-to-null case and equals covers equal text, so only a real
        // change calls markAsChanged; calling setRowidAudit("A") twice marks the object once. The
        // base primary key is left untouched here.
        if ( value == mRowidAudit
            || ( value != null && value.equals( mRowidAudit ) ) )
        {
            return;
        }

        mRowidAudit = value;
        markAsChanged();
    }

    public java.sql.Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    public String getCreator()
    {
        return mCreator;
    }

    public void setCreator( String value )
    {
        // commit overwrites mCreator with the modifying user on insert and clears it on update, so
        // a value set here is not what commit writes.
        if ( value == mCreator
            || ( value != null && value.equals( mCreator ) ) )
        {
            return;
        }

        mCreator = value;
        markAsChanged();
    }

    /**
     * Holds the time of the last commit, or the value loaded from the row or stream.
     */
    public java.sql.Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    public String getRowidSystem()
    {
        return mRowidSystem;
    }

    public void setRowidSystem( String value )
    {
        // Same change check as the other setters; a blank value is later turned to null by commit
        // and left out of the statement.
        if ( value == mRowidSystem
            || ( value != null && value.equals( mRowidSystem ) ) )
        {
            return;
        }

        mRowidSystem = value;
        markAsChanged();
    }

    public String getApiName()
    {
        return mApiName;
    }

    public void setApiName( String value )
    {
        // Same change check; an empty name is treated as null by commit and populate.
        if ( value == mApiName
            || ( value != null && value.equals( mApiName ) ) )
        {
            return;
        }

        mApiName = value;
        markAsChanged();
    }

    /**
     * Null means the flag is absent, and commit then leaves XML_IND out of both insert and update.
     */
    public Boolean getXmlIndicator() {
        return mXmlIndicator;
    }

    public void setXmlIndicator( Boolean value )
    {
        // Boolean.equals compares values, so setting a different Boolean object with the same
        // value does not mark the object changed.
        if ( value == mXmlIndicator
            || ( value != null && value.equals( mXmlIndicator ) ) )
        {
            return;
        }

        mXmlIndicator = value;
        markAsChanged();
    }


    /**
     * Mirrors the primary key held by the base class whenever the overridden setPrimaryKey is
     * used.
     */
    private String mRowidAudit;

    /**
     * Filled only by populate and readExternal; fromXml always leaves it null, and commit never
     * writes it.
     */
    private java.sql.Timestamp mCreateDate;

    private String mCreator;

    private java.sql.Timestamp mLastUpdateDate;

    private String mUpdatedBy;

    private String mRowidSystem;

    private String mApiName;

    /**
     * Three states: null, true or false, stored as no column, 1 or 0 respectively.
     */
    private Boolean mXmlIndicator;


    /**
     * Column and table names, used for example by the director file in this package to build its
     * select and from lists.
     */
    public static final String ROWID_AUDIT = "ROWID_AUDIT";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    public static final String API_NAME = "API_NAME";
    public static final String XML_IND = "XML_IND";
    public static final String C_REPOS_AUDIT_API_REQUEST = "C_REPOS_AUDIT_API_REQUEST";

    /**
     * Builds one debug line of the bound fields, such as "C_REPOS_AUDIT_API_REQUEST[
     * ROWID_AUDIT=null CREATOR=null ... XML_IND=true ]"; CREATE_DATE is not included, and nothing
     * is built when debug is off.
     */
    private void logObjectValues()
    {
        if ( log.isDebugEnabled() )
        {
            StringBuffer values = new StringBuffer();

            values.append("C_REPOS_AUDIT_API_REQUEST");
            values.append("[ ");
            values.append("ROWID_AUDIT=");

            if (mRowidAudit == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mRowidAudit.toString());
            }

            values.append(' ');
            values.append("CREATOR=");

            if (mCreator == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mCreator.toString());
            }

            values.append(' ');
            values.append("LAST_UPDATE_DATE=");

            if (mLastUpdateDate == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mLastUpdateDate.toString());
            }

            values.append(' ');
            values.append("UPDATED_BY=");

            if (mUpdatedBy == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mUpdatedBy.toString());
            }

            values.append(' ');
            values.append("ROWID_SYSTEM=");

            if (mRowidSystem == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mRowidSystem.toString());
            }

            values.append(' ');
            values.append("API_NAME=");

            if (mApiName == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mApiName.toString());
            }

            values.append(' ');
            values.append("XML_IND=");

            if (mXmlIndicator == null)
            {
                values.append("null");
            }
            else
            {
                values.append(mXmlIndicator.toString());
            }

            values.append(' ');
            values.append("]");

            log.debug(values.toString());
        }
    }
}
