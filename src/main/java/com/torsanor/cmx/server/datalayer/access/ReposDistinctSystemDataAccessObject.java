/*
 * Maps one row of the C_REPOS_DISTINCT_SYSTEM table, keyed by a table row id plus a system row id,
 * onto an object whose data status drives persistence. Rows arrive through populate (from a JDBC
 * ResultSet) or fromXml, and both mark the object existing, so commit does nothing until a setter
 * actually changes a value and marks it changed. commit then chooses insert, update or delete from
 * that status. It writes only the non-null columns and binds parameters in the same order the
 * columns were added. After a successful write it moves the status on. writeExternal and
 * readExternal carry the same fields in a fixed order that both must share.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data object for the C_REPOS_DISTINCT_SYSTEM repository table.
 * <p>
 */

public class ReposDistinctSystemDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDistinctSystemDataObject
{
    /**
     * Shared log4j logger for all instances; commit and logObjectValues write their debug output
     * here.
     */
    private static Logger log = Logger.getLogger(ReposDistinctSystemDataAccessObject.class);

    //=========================================================================
    // Instance variables
    //=========================================================================

    // Primary Key
    private String mTableRowId = null;
 	/**
 	 * Second half of the composite key; mTableRowId is the first half and is kept equal to the
 	 * base-class primary key by setPrimaryKey.
 	 */
 	private String mSystemRowId = null;

    // Fields
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    /**
     * Three-state flag: null leaves the column out of insert and update, and true or false is
     * stored as the integer 1 or 0.
     */
    private Boolean mDistinctSystemIndicator = null;
    private Boolean mAutoRulesOnlyIndicator = null;
    //=========================================================================
    // Constants
    //=========================================================================
    public static final String ROWID_TABLE = "ROWID_TABLE";
    /**
     * These column names also serve as the XML attribute names read by fromXml and as the labels
     * in debug log output.
     */
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String DISTINCT_SYSTEM_IND = "DISTINCT_SYSTEM_IND";
    public static final String AUTO_RULES_ONLY_IND = "AUTO_RULES_ONLY_IND";

    /**
     * The table name is passed to every statement builder and used by the director to build its
     * select.
     */
    public static final String C_REPOS_DISTINCT_SYSTEM = "C_REPOS_DISTINCT_SYSTEM";

    //=========================================================================
    // Constructors
    //=========================================================================
    public ReposDistinctSystemDataAccessObject(DataObjectType dataObjectType)
    {
        super(dataObjectType);

        // Initialize all the fields to initial values.
        mTableRowId = null;
        mSystemRowId = null;
        mCreateDate = null;
        // New objects default the creator to "CMX"; commit replaces it with the modifying user on
        // insert and nulls it on update.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mDistinctSystemIndicator = null;
        mAutoRulesOnlyIndicator = null;
    }

	/**
	 * Creates object with primary key set
	 * @param dataObjectType
	 * @param rowID - the primary key
	 */
	public ReposDistinctSystemDataAccessObject(DataObjectType dataObjectType, String rowID)
	{
		this(dataObjectType);
		// setPrimaryKey stores rowID both in the base class and in mTableRowId.
		setPrimaryKey(rowID);
	}

	/**
	 * Creates new access object for ReposDistinctSystem type
	 */
	public ReposDistinctSystemDataAccessObject()
	{
		// The no-argument form always uses the DISTINCT_SYSTEM type.
		this(DataObjectType.DISTINCT_SYSTEM);
	}

	/**
	 * Creates object with primary key set
	 * @param rowID - the primary key
	 */
	public ReposDistinctSystemDataAccessObject(String rowID)
	{
		this(DataObjectType.DISTINCT_SYSTEM, rowID);
	}

    /**
     * Equality goes by the concatenated full key (table id followed by system id) when both
     * objects have a base primary key, and otherwise falls back to identity.
     */
    public boolean equals(Object o)
    {
        if (o instanceof ReposDistinctSystemDataAccessObject)
        {
            ReposDistinctSystemDataAccessObject target = (ReposDistinctSystemDataAccessObject) o;

            // If either side has no base key yet, such as a NEW object before commit, it is equal
            // only to itself.
            if ((target.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
            {
	            return (target.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
            }
            else
            {
                return (target == this);
            }

        }
        else
        {
            return false;
        }
    }

    public void setToInitialValues()
    {
        if (mTableRowId == null)
        {
            mTableRowId = null;
        }
        if (mSystemRowId == null)
        {
            mSystemRowId = null;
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
        if (mDistinctSystemIndicator == null)
        {
            mDistinctSystemIndicator = null;
        }
        if (mAutoRulesOnlyIndicator == null)
        {
            mAutoRulesOnlyIndicator = null;
        }
    }

    /**
     * Forcing existing also clears the creator information.
     */
    public void forceExisting()
    {
        // The base class performs the status change; the "CMX" default creator from the
        // constructor is then dropped.
        super.forceExisting();

        // Clear row creator info
        mCreator = null;
    }


    /**
     * @return primary key with all the pieces concatenated together (for foreign keys)
     */
    public String getFullPrimaryKey()
    {
        // Worked example: base key "T1" and system id "S9" give "T1S9"; a null system id gives
        // "T1null" under Java string concatenation.
        String fullKey = getPrimaryKey();
        fullKey = fullKey + mSystemRowId;
        return fullKey;
    }

    //=========================================================================
    // Methods for interface ConvertableDataObject
    //=========================================================================

    public org.w3c.dom.Element toXml(org.w3c.dom.Document doc)
    {
        return null;
    }

    public void fromXml(org.w3c.dom.Element element)
    {
        String tempString2 = "";

        // DOM getAttribute returns "" for an absent attribute, so the length test treats missing
        // and empty the same and stores null.
        tempString2 = element.getAttribute(ROWID_TABLE);
        if (tempString2.length() > 0)
        {
            mTableRowId = tempString2;
        }
        else
        {
            mTableRowId = null;
        }
        tempString2 = element.getAttribute(ROWID_SYSTEM);
        if (tempString2.length() > 0)
        {
            mSystemRowId = tempString2;
        }
        else
        {
            mSystemRowId = null;
        }
        tempString2 = element.getAttribute(CREATE_DATE);
        java.sql.Timestamp tempDate = null;
        if (tempString2.length() > 0)
        {
        	mCreateDate = tempDate; 
        }
        else
        {
        	mCreateDate = null;
        }
        tempString2 = element.getAttribute(CREATOR);
        if (tempString2.length() > 0)
        {
            mCreator = tempString2;
        }
        else
        {
            // A missing creator falls back to "CMX", the same default the constructor uses.
            mCreator = "CMX";
        }
        tempString2 = element.getAttribute(LAST_UPDATE_DATE);
        java.sql.Timestamp tempTimestamp = null;
        if (tempString2.length() > 0)
        {
        	mLastUpdateDate = tempTimestamp; 
        }
        else
        {
        	mLastUpdateDate = null;
        }
        tempString2 = element.getAttribute(UPDATED_BY);
        if (tempString2.length() > 0)
        {
            mUpdatedBy = tempString2;
        }
        else
        {
            mUpdatedBy = null;
        }
        tempString2 = element.getAttribute(DISTINCT_SYSTEM_IND);
        Boolean tempBoolean = null;
        if (tempString2.length() > 0)
        {
        	mDistinctSystemIndicator = tempBoolean; 
        }
        else
        {
            mDistinctSystemIndicator = null;
        }
        tempString2 = element.getAttribute(AUTO_RULES_ONLY_IND);
        tempBoolean = null;
        if (tempString2.length() > 0)
        {
        	mAutoRulesOnlyIndicator = tempBoolean; 
        }
        else
        {
            mAutoRulesOnlyIndicator = null;
        }

        // Requires a ROWID_TABLE attribute, because toString is called on the field. The key is
        // then pushed to the base class and the object is marked existing, so a following commit
        // is a no-op.
        super.setPrimaryKey(this.mTableRowId.toString());

        markAsExisting();
    }

    //=========================================================================
    // Methods for interface DataAccessObjectForDatabase
    //=========================================================================

    public void commit(ConnectionData connectionData, java.sql.Connection connection) throws SQLException, DataAccessException
    {
        // Status decides the path: EXISTING returns at once, NULL throws, and NEW, DELETED or
        // CHANGED build and run one statement.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // For existing objects, there is nothing to commit
        if( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            //Hasn't changed, so doesn't need committing.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // Validate - Big error
        else if( getDataStatus().equals( DataStatus.NULL ) )
        {
            //Has no data associated.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
        }

        // New table row key
        if( getDataStatus().equals( DataStatus.NEW ) )
        {
            // A NEW object gets a generated row id when it has none, or when keyType is 1 and the
            // id is empty. setPrimaryKey stores the generated id in both the base key and
            // mTableRowId.
            if (mTableRowId == null || (keyType == 1 && mTableRowId.toString().equals("")))
            {
                this.setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        // Declared outside the try so the catch can report the query text and the finally can
        // close the statement.
        PreparedStatement preparedStatement = null;
        String preparedStatementQuery = null;
        int parameterIndex = 0;
        int rowCount = 0;
        try
        {
            // The timestamp is taken on every write path; only insert and update bind it.
            mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
            if( getDataStatus().equals( DataStatus.NEW ) )
            {
                // Set the Insert information (if a new row)
            	this.mCreator = this.getModifyingUser();
            	// On insert, both creator and updater are set to the modifying user.
            	this.mUpdatedBy = this.getModifyingUser();

            	InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();
                insertStatementBuilder.setTableToInsertInto( C_REPOS_DISTINCT_SYSTEM );

                // If the primary key is a string which has not been set, set to null and check to not add
                if (mTableRowId != null && mTableRowId.equals(""))
                {
                    // Empty strings are turned into null so the column is skipped in the column
                    // list and again in the binding below.
                    mTableRowId = null;
                }
                if (mSystemRowId != null && mSystemRowId.equals(""))
                {
                    mSystemRowId = null;
                }
                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                // Each column is added only when its field is non-null. CREATE_DATE is never
                // added, so it is not written by this class.
                if (mTableRowId != null)
                {
                	insertStatementBuilder.addToColumnList( ROWID_TABLE );
                }
                if (mSystemRowId != null)
                {
                	insertStatementBuilder.addToColumnList( ROWID_SYSTEM );
                }
                if (mCreator != null)
                {
                	insertStatementBuilder.addToColumnList( CREATOR );
                }
                if (mLastUpdateDate != null)
                {
                	insertStatementBuilder.addToColumnList( LAST_UPDATE_DATE );
                }
                if (mUpdatedBy != null)
                {
                	insertStatementBuilder.addToColumnList( UPDATED_BY );
                }
                if (mDistinctSystemIndicator != null)
                {
                	insertStatementBuilder.addToColumnList( DISTINCT_SYSTEM_IND );
                }
                if (mAutoRulesOnlyIndicator != null)
                {
                	insertStatementBuilder.addToColumnList( AUTO_RULES_ONLY_IND );
                }
                // The statement is prepared only after the column list is complete, because the
                // builder derives its placeholders from that list.
                preparedStatement = insertStatementBuilder.getPreparedStatement( connection );
                preparedStatementQuery = insertStatementBuilder.getPreparedStatementQuery();
				parameterIndex = 1;

				logObjectValues();

                // Binding must test the same fields in the same order as the column list. For
                // example, if mSystemRowId is null, CREATOR binds at index 2 instead of 3.
                if (mTableRowId != null)
                {
	                preparedStatement.setString( parameterIndex, mTableRowId );
	                ++parameterIndex;
                }
                if (mSystemRowId != null)
                {
	                preparedStatement.setString( parameterIndex, mSystemRowId );
	                ++parameterIndex;
                }
                if (mCreator != null)
                {
	                preparedStatement.setString( parameterIndex, mCreator );
	                ++parameterIndex;
                }
                if (mLastUpdateDate != null)
                {
	                preparedStatement.setTimestamp( parameterIndex, mLastUpdateDate );
	                ++parameterIndex;
                }
                if (mUpdatedBy != null)
                {
	                preparedStatement.setString( parameterIndex, mUpdatedBy );
	                ++parameterIndex;
                }
                if (mDistinctSystemIndicator != null)
                {
	                // Booleans are written as integers: true becomes 1 and false becomes 0.
	                preparedStatement.setInt( parameterIndex, (mDistinctSystemIndicator.booleanValue() ? 1 : 0 ) );
	                ++parameterIndex;
                }
                if (mAutoRulesOnlyIndicator != null)
                {
	                preparedStatement.setInt( parameterIndex, (mAutoRulesOnlyIndicator.booleanValue() ? 1 : 0 ) );
	                ++parameterIndex;
                }

                // On at least one inserted row, the key is pushed to the base class and the object
                // becomes existing; zero rows throws.
                rowCount = preparedStatement.executeUpdate();
                if (rowCount > 0)
                {
                    // No error - Just commited to disk
                    super.setPrimaryKey(this.mTableRowId.toString());
                    markAsExisting();
                }

                // Reported update when no changes or no rows exist.
                else
                {
                    // Insert failed
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
            }
            else if( getDataStatus().equals( DataStatus.DELETED ) )
            {
                // Build the query.
                DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatementBuilder.setTableToDeleteFrom( C_REPOS_DISTINCT_SYSTEM );

				// Delete matches on both parts of the composite key.
				StringBuffer whereClause = new StringBuffer( ROWID_TABLE + " = ?" );
				whereClause.append( " AND " + ROWID_SYSTEM + " = ?" );
				deleteStatementBuilder.getWhereClause().setClause(whereClause.toString());
                preparedStatement = deleteStatementBuilder.getPreparedStatement( connection );
                preparedStatementQuery = deleteStatementBuilder.getPreparedStatementQuery();
                parameterIndex = 1;

                logObjectValues();

				// Both key parts are passed through padString with StringUtil.ROWID_LENGTH before
				// binding, the same way the update's WHERE clause binds them.
				preparedStatement.setString( parameterIndex, padString(mTableRowId, StringUtil.ROWID_LENGTH) );
	            ++parameterIndex;
				preparedStatement.setString( parameterIndex, padString(mSystemRowId, StringUtil.ROWID_LENGTH) );
	            ++parameterIndex;

                // Delete moves the object to the NULL status whether or not a row was removed. A
                // zero count is only logged, unlike insert and update, which throw.
                rowCount = preparedStatement.executeUpdate();
                if (rowCount > 0)
                {
                    // No error - Just commited to disk
                    markAsNull();
                }

                // Reported update when no changes or no rows exist.
                else
                {
                    // Print an error - Delete failed.
                    log.error("dataObject delete failed: count = " + rowCount);
                    markAsNull();
                }
            }
            else if( getDataStatus().equals( DataStatus.CHANGED ) )
            {
                // If the primary key is a string which has not been set, set to null and check to not edit
                if (mTableRowId != null && mTableRowId.equals(""))
                {
                    // Blank strings become null here too, so they are neither set nor bound.
                    mTableRowId = null;
                }
                if (mSystemRowId != null && mSystemRowId.equals(""))
                {
                    mSystemRowId = null;
                }
                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }

                // Set the Update information
            	this.mCreator = null;
            	// Creator is nulled so CREATOR is left out of the SET list; the updater becomes
            	// the modifying user.
            	this.mUpdatedBy = this.getModifyingUser();
                // Build the query.
                UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();
                updateStatementBuilder.setTableToUpdate( C_REPOS_DISTINCT_SYSTEM );

				// The WHERE clause again matches on both key parts.
				StringBuffer whereClause = new StringBuffer( ROWID_TABLE + " = ?" );
				whereClause.append( " AND " + ROWID_SYSTEM + " = ?" );
				updateStatementBuilder.getWhereClause().setClause(whereClause.toString());
                // Non-null key fields are also written in the SET list, so the key columns are
                // rewritten with their current values.
                if (mTableRowId != null) updateStatementBuilder.addColumn(ROWID_TABLE);
                if (mSystemRowId != null) updateStatementBuilder.addColumn(ROWID_SYSTEM);
                if (mCreator != null) updateStatementBuilder.addColumn(CREATOR);
                if (mLastUpdateDate != null) updateStatementBuilder.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) updateStatementBuilder.addColumn(UPDATED_BY);
                if (mDistinctSystemIndicator != null) updateStatementBuilder.addColumn(DISTINCT_SYSTEM_IND);
                if (mAutoRulesOnlyIndicator != null) updateStatementBuilder.addColumn(AUTO_RULES_ONLY_IND);
                preparedStatement = updateStatementBuilder.getPreparedStatement( connection );
                preparedStatementQuery = updateStatementBuilder.getPreparedStatementQuery();
		        parameterIndex = 1;

				logObjectValues();

                // Binding follows the same field order as the addColumn calls above, and the WHERE
                // parameters come last.
                if (mTableRowId != null)
                {
	                preparedStatement.setString( parameterIndex, mTableRowId );
    	            ++parameterIndex;
                }
                if (mSystemRowId != null)
                {
	                preparedStatement.setString( parameterIndex, mSystemRowId );
    	            ++parameterIndex;
                }
                if (mCreator != null)
                {
	                preparedStatement.setString( parameterIndex, mCreator );
    	            ++parameterIndex;
                }
                if (mLastUpdateDate != null)
                {
	                preparedStatement.setTimestamp( parameterIndex, mLastUpdateDate );
    	            ++parameterIndex;
                }
                if (mUpdatedBy != null)
                {
	                preparedStatement.setString( parameterIndex, mUpdatedBy );
    	            ++parameterIndex;
                }
                if (mDistinctSystemIndicator != null)
                {
	                preparedStatement.setInt( parameterIndex, (mDistinctSystemIndicator.booleanValue() ? 1 : 0 ) );
    	            ++parameterIndex;
                }
                if (mAutoRulesOnlyIndicator != null)
                {
	                preparedStatement.setInt( parameterIndex, (mAutoRulesOnlyIndicator.booleanValue() ? 1 : 0 ) );
    	            ++parameterIndex;
                }

                // The table part of the WHERE clause comes from the base primary key, not from
                // mTableRowId. If setTableRowId changed mTableRowId, SET writes the new id while
                // WHERE still matches the key the base class holds.
                preparedStatement.setString( parameterIndex, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH) ); 
	            ++parameterIndex;
                preparedStatement.setString( parameterIndex, padString(mSystemRowId, StringUtil.ROWID_LENGTH) ); 
	            ++parameterIndex;

                // An update that touches no rows throws; success returns the object to the
                // existing status.
                rowCount = preparedStatement.executeUpdate();
                if (rowCount > 0)
                {
                    // No error - Just commited to disk
                    markAsExisting();
                }

                // Reported update when no changes or no rows exist.
                else
                {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
            }
        }
        catch( SQLException sqlException )
        {
            // Every SQLException is wrapped with code "SIP-05001" and the query text, which is
            // still null if the failure came before a statement was built.
            throw new DataAccessException("SIP-05001", null, preparedStatementQuery, sqlException);
        }
        finally
        {
            try
            {
                // A failure to close is only logged, so it never replaces an exception already
                // leaving the try block.
                if( preparedStatement != null ) preparedStatement.close();
            }
            catch( SQLException sqlException )
            {
                log.warn("Failure when trying to close statement during commit", sqlException);
            }
        }
    }

    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
        String tempString2 = "";

        // The id is trimmed, which removes any padding carried by the stored value.
        tempString2 = data.getString(ROWID_TABLE);
        tempString2 = tempString2.trim();
        // wasNull reports on the most recent getter call, so each check must come straight after
        // its own ResultSet read; trim is not a ResultSet call and does not affect it.
        if (data.wasNull())
        {
            tempString2 = null;
        }
        mTableRowId = tempString2;
        tempString2 = data.getString(ROWID_SYSTEM);
        // The system id is null-guarded before trimming.
        tempString2 = (tempString2 == null) ? null : tempString2.trim();
        if (data.wasNull())
        {
            tempString2 = null;
        }
        mSystemRowId = tempString2;
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if (data.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull())
        {
            mUpdatedBy = null;
        }
        // getInt yields 0 for SQL NULL, so wasNull is what separates false from missing; any
        // non-zero value is read as true.
        mDistinctSystemIndicator = new Boolean((data.getInt(DISTINCT_SYSTEM_IND) != 0));
        if (data.wasNull())
        {
            mDistinctSystemIndicator = null;
        }
        mAutoRulesOnlyIndicator = new Boolean((data.getInt(AUTO_RULES_ONLY_IND) != 0));
        if (data.wasNull())
        {
            mAutoRulesOnlyIndicator = null;
        }

        // Ids that were all whitespace are empty after trimming and become null here.
        if (mTableRowId != null && mTableRowId.equals(""))
        {
            mTableRowId = null;
        }
        if (mSystemRowId != null && mSystemRowId.equals(""))
        {
            mSystemRowId = null;
        }
        if (mCreator != null && mCreator.equals(""))
        {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }

        // The loaded table id becomes the base primary key. The object is then marked existing, so
        // commit skips it until a setter reports a real change.
        setPrimaryKey(this.mTableRowId.toString());

        // Loaded from the database
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(java.sql.Blob blob) throws SQLException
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

    //=========================================================================
	// Base class overriden methods (DataAccessObject, DataObject)
	//=========================================================================

    /**
     * Sets the primary key to the given value passed.
     * All comparisons and other primary key functions will use this value.
     */
    public void setPrimaryKey(String key)
    {
        // Keeps the base key and mTableRowId in step; commit's generated key and both key-taking
        // constructors pass through here.
        super.setPrimaryKey(key);
        mTableRowId = key;
    }

    /**
     * The field order here must match readExternal exactly.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
		super.writeExternal(out);
		out.writeObject(mTableRowId);
		out.writeObject(mSystemRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
        // Each Boolean is written as a marker byte, 0 for null, or 1 followed by a value byte. For
        // example, TRUE is written as 1,1, FALSE as 1,0 and null as a single 0.
        if (mDistinctSystemIndicator == null)
        {
        	out.writeByte(0);
        }
        else
        {
        	out.writeByte(1);
			out.writeByte((byte)(mDistinctSystemIndicator.booleanValue() ? 1 : 0 ));
        }
        if (mAutoRulesOnlyIndicator == null)
        {
        	out.writeByte(0);
        }
        else
        {
        	out.writeByte(1);
			out.writeByte((byte)(mAutoRulesOnlyIndicator.booleanValue() ? 1 : 0 ));
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
		// Reads fields in the order writeExternal wrote them.
		super.readExternal(in);
		mTableRowId = (String)in.readObject();
		mSystemRowId = (String)in.readObject();
		mCreateDate = (java.sql.Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (java.sql.Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
        byte isNotNull = in.readByte();
        // A marker of 1 means a value byte follows, and any non-zero value byte reads as true; any
        // other marker yields null and reads no further byte.
        mDistinctSystemIndicator = ( (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null );
        isNotNull = in.readByte();
        mAutoRulesOnlyIndicator = ( (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null );
    }


    //=========================================================================
	// Instance Methods / Properties
	//=========================================================================

    public String getTableRowId()
    {
        return mTableRowId;
    }

    public void setTableRowId(String tableRowId)
    {
        // Marks the object changed only on a real change. The same reference or an equal string is
        // ignored, so setting "A" over an equal "A" leaves the status alone, and null over null
        // does nothing.
        if (tableRowId != mTableRowId && (tableRowId == null || ! tableRowId.equals(mTableRowId)))
        {
            mTableRowId = tableRowId;
            markAsChanged();
        }
    }

    public String getSystemRowId()
    {
        return mSystemRowId;
    }

    public void setSystemRowId(String systemRowId)
    {
        // The same change test applies to the system half of the key.
        if (systemRowId != mSystemRowId && (systemRowId == null || ! systemRowId.equals(mSystemRowId)))
        {
            mSystemRowId = systemRowId;
            markAsChanged();
        }
    }

    public java.sql.Timestamp getCreateDate()
    {
        return mCreateDate;
    }


    public String getCreator()
    {
        return mCreator;
    }

    public void setCreator(String creator)
    {
        // A creator set here is still replaced by commit on insert and nulled on update.
        if (creator != mCreator && (creator == null || ! creator.equals(mCreator)))
        {
            mCreator = creator;
            markAsChanged();
        }
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    public Boolean getDistinctSystemIndicator()
    {
        return mDistinctSystemIndicator;
    }

    public void setDistinctSystemIndicator(Boolean distinctSystemIndicator)
    {
        // Boolean.equals compares values, so setting TRUE over an existing TRUE does not mark the
        // object changed.
        if (distinctSystemIndicator != mDistinctSystemIndicator && (distinctSystemIndicator == null || ! distinctSystemIndicator.equals(mDistinctSystemIndicator)))
        {
            mDistinctSystemIndicator = distinctSystemIndicator;
            markAsChanged();
        }
    }

    public Boolean getAutoRulesOnlyIndicator()
    {
        return mAutoRulesOnlyIndicator;
    }

    public void setAutoRulesOnlyIndicator(Boolean autoRulesOnlyIndicator)
    {
        // The same change rule applies to the auto-rules flag.
        if (autoRulesOnlyIndicator != mAutoRulesOnlyIndicator && (autoRulesOnlyIndicator == null || ! autoRulesOnlyIndicator.equals(mAutoRulesOnlyIndicator)))
        {
            mAutoRulesOnlyIndicator = autoRulesOnlyIndicator;
            markAsChanged();
        }
    }

    /**
     * Logs the object table name and field values, if debug is enabled for this category.
     */
    private void logObjectValues()
	{
        // The message is built only when debug is enabled, so there is no string work otherwise.
        // CREATE_DATE is not included, and output looks like C_REPOS_DISTINCT_SYSTEM[
        // ROWID_TABLE=x ... ].
        if (log.isDebugEnabled())
        {
            StringBuffer message = new StringBuffer();
            message.append(C_REPOS_DISTINCT_SYSTEM);
            message.append("[ ");

            message.append(ROWID_TABLE);
            message.append("=");
            if (mTableRowId == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mTableRowId.toString());
            }
            message.append(' ');
            message.append(ROWID_SYSTEM);
            message.append("=");
            if (mSystemRowId == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mSystemRowId.toString());
            }
            message.append(' ');
            message.append(CREATOR);
            message.append("=");
            if (mCreator == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mCreator.toString());
            }
            message.append(' ');
            message.append(LAST_UPDATE_DATE);
            message.append("=");
            if (mLastUpdateDate == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mLastUpdateDate.toString());
            }
            message.append(' ');
            message.append(UPDATED_BY);
            message.append("=");
            if (mUpdatedBy == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mUpdatedBy.toString());
            }
            message.append(' ');
            message.append(DISTINCT_SYSTEM_IND);
            message.append("=");
            if (mDistinctSystemIndicator == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mDistinctSystemIndicator.toString());
            }
            message.append(' ');
            message.append(AUTO_RULES_ONLY_IND);
            message.append("=");
            if (mAutoRulesOnlyIndicator == null)
            {
                message.append("null");
            }
            else
            {
                message.append(mAutoRulesOnlyIndicator.toString());
            }
            message.append(' ');
            message.append("]");
            log.debug(message.toString());
        }
	}

}
