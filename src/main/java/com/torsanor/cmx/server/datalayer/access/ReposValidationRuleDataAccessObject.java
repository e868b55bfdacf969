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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a access layer class for the data.
 */

public class ReposValidationRuleDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposValidationRuleColumnInfoDataObject, ReposValidationRuleDataObject
{
    private static Logger log = Logger.getLogger(ReposValidationRuleDataAccessObject.class); 

    // Fields
    private String mRowId = null;
    /**
     * The fields mirror the columns of C_REPOS_VALID_RULE. The constants below hold the column
     * names, which differ from some field names: mName maps to VALID_RULE_DESC and mBaseObjectId
     * to ROWID_TABLE.
     */
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private Integer mValidRuleTypeRowId = null;
    private String mBaseObjectId = null;
    private String mSqlWhereClause = null;
    private Integer mExecutionSequence = null;
    private String mName = null;
    private String mColumnRowId = null;
    private Integer mDowngradePercentage = null;
    private Integer mReserveMinimumTrust = null;


    /** 
     * The constant for the field rowId.
     */
    public static final String ROWID_VALID_RULE = 
        "ROWID_VALID_RULE";
    /** 
     * The constant for the field createDate.
     */
    public static final String CREATE_DATE = 
        "CREATE_DATE";
    /** 
     * The constant for the field creator.
     */
    public static final String CREATOR = 
        "CREATOR";
    /** 
     * The constant for the field lastUpdateDate.
     */
    public static final String LAST_UPDATE_DATE = 
        "LAST_UPDATE_DATE";
    /** 
     * The constant for the field updatedBy.
     */
    public static final String UPDATED_BY = 
        "UPDATED_BY";
    /** 
     * The constant for the field validRuleTypeRowId.
     */
    public static final String ROWID_VALID_RULE_TYPE = 
        "ROWID_VALID_RULE_TYPE";
    /** 
     * The constant for the field baseObjectId.
     */
    public static final String ROWID_TABLE = 
        "ROWID_TABLE";
    /** 
     * The constant for the field sqlWhereClause.
     */
    public static final String SQL_WHERE_CLAUSE = 
        "SQL_WHERE_CLAUSE";
    /** 
     * The constant for the field executionSequence.
     */
    public static final String EXECUTION_SEQ = 
        "EXECUTION_SEQ";
    /** 
     * The constant for the field name.
     */
    public static final String VALID_RULE_DESC = 
        "VALID_RULE_DESC";
    /** 
     * The constant for the field columnRowId.
     */
    public static final String ROWID_COLUMN = 
        "ROWID_COLUMN";
    /** 
     * The constant for the field downgradePercentage.
     */
    public static final String DOWNGRADE_IMPACT_PCT = 
        "DOWNGRADE_IMPACT_PCT";
    /** 
     * The constant for the field reserveMinimumTrust.
     */
    public static final String RESERVE_MIN_TRUST_IND = 
        "RESERVE_MIN_TRUST_IND";

    /**
     * The name of the database table for this class.
     */
    public static final String C_REPOS_VALID_RULE ="C_REPOS_VALID_RULE";

    /**
     * Constructs an empty ReposValidationRuleDataAccessObject.  
     * All the fields are set to null, except the creator.
     */
    public ReposValidationRuleDataAccessObject(DataObjectType dot)
    {
        super(dot);
        mRowId = null;
        mCreateDate = null;
        // CREATOR is initialized to "CMX" on this object.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mValidRuleTypeRowId = null;
        mBaseObjectId = null;
        mSqlWhereClause = null;
        mExecutionSequence = null;
        mName = null;
        mColumnRowId = null;
        mDowngradePercentage = null;
        mReserveMinimumTrust = null;
    }

    /**
     * Constructs a ReposValidationRuleDataAccessObject with the given primary key.
     *
     * @param   dot   The DataObjectType for the new object.
     * @param   fullPrimaryKey    The primary key.
     */
    public ReposValidationRuleDataAccessObject(DataObjectType dot, String fullPrimaryKey)
    {
        this(dot);
        // Routes through the setPrimaryKey override, so mRowId and the base class key start equal.
        setPrimaryKey(fullPrimaryKey);
    }

    public ReposValidationRuleDataAccessObject()
    {
        this(DataObjectType.VALIDATION_RULE);
    }
    public ReposValidationRuleDataAccessObject(String fullPrimaryKey)
    {
        this(DataObjectType.VALIDATION_RULE, fullPrimaryKey);
    }

    
	/**
	 * Determines if two objects are equal.  This accepts a object of type
     * ReposValidationRuleDataAccessObject only; if passed any other
     * class, it returns false.
     * If either object has no primary key, then this method returns true if 
     * they have the same reference, false otherwise.
     *
     * @param   obj   Any object.  
     * @return  true if they are equal, false otherwise.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposValidationRuleDataAccessObject)
        {
            ReposValidationRuleDataAccessObject dao = 
                (ReposValidationRuleDataAccessObject) obj;
            // getPrimaryKey and getFullPrimaryKey return the same value here, so this null check
            // also guards the equals call below.
            if ( this.getPrimaryKey() != null && dao.getPrimaryKey() != null) 
            {
                return dao.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
            else
            {
                return (dao == this);
            }
        }
        return false;
    }


    /**
     *  Sets all fields to an initial value.  
     */
     public void setToInitialValues()
     {

        if (mRowId == null)
        {
        }
        if (mCreateDate == null)
        {
        }
        if (mCreator == null)
        {
        }
        if (mLastUpdateDate == null)
        {
        }
        if (mUpdatedBy == null)
        {
        }
        // Only the four Integer fields get a default of 0. Strings and timestamps stay null, and
        // fields that already hold a value are left untouched.
        if (mValidRuleTypeRowId == null)
        {
            mValidRuleTypeRowId = new Integer(0);
        }
        if (mBaseObjectId == null)
        {
        }
        if (mSqlWhereClause == null)
        {
        }
        if (mExecutionSequence == null)
        {
            mExecutionSequence = new Integer(0);
        }
        if (mName == null)
        {
        }
        if (mColumnRowId == null)
        {
        }
        if (mDowngradePercentage == null)
        {
            mDowngradePercentage = new Integer(0);
        }
        if (mReserveMinimumTrust == null)
        {
            mReserveMinimumTrust = new Integer(0);
        }
     }

    /**
     * Forces the DataStatus to EXISTING.  
     */
    public void forceExisting()
    {
        // Drops the "CMX" creator default, which is only used when inserting. getCreator then
        // returns null until populate or fromXml sets it.
        super.forceExisting();
        mCreator = null;
    }

	/**
	 * Returns the String version of the primary key.
	 *
	 * @return  A String containing the primary key.
     */
    public String getFullPrimaryKey()
    {
        // The key has a single column, so the full key is the primary key unchanged.
        return getPrimaryKey();
    }

	/**
	 * XML export is not supported by this object.
     *
     * @param data The target XML document.
	 * @return Always null.
     */
	public Element toXml(Document data)
	{
        return null;
	}

	/**
	 * Loads the object from an XML Element.
     *
     * @param data The XML data element.
     */
	public void fromXml(Element data)
	{
        String columnData = null;
        // Element.getAttribute returns an empty string for an absent attribute, so length 0 is
        // treated as missing and the field becomes null.
        columnData = data.getAttribute("ROWID_VALID_RULE");
        if (columnData.length() > 0)
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        columnData = data.getAttribute("CREATE_DATE");
        if (columnData.length() > 0)
        {
            mCreateDate = Timestamp.valueOf(columnData);
        }
        else
        {
            mCreateDate = null;
        }
        // A missing CREATOR falls back to the same "CMX" default the constructor uses.
        columnData = data.getAttribute("CREATOR");
        if (columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
            mCreator = "CMX";
        }
        columnData = data.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0)
        {
            mLastUpdateDate = Timestamp.valueOf(columnData);
        }
        else
        {
            mLastUpdateDate = null;
        }
        columnData = data.getAttribute("UPDATED_BY");
        if (columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
        columnData = data.getAttribute("ROWID_VALID_RULE_TYPE");
        if (columnData.length() > 0)
        {
            mValidRuleTypeRowId = Integer.valueOf(columnData);
        }
        else
        {
            mValidRuleTypeRowId = null;
        }
        columnData = data.getAttribute("ROWID_TABLE");
        if (columnData.length() > 0)
        {
            mBaseObjectId = columnData;
        }
        else
        {
            mBaseObjectId = null;
        }
        columnData = data.getAttribute("SQL_WHERE_CLAUSE");
        if (columnData.length() > 0)
        {
            mSqlWhereClause = columnData;
        }
        else
        {
            mSqlWhereClause = null;
        }
        columnData = data.getAttribute("EXECUTION_SEQ");
        if (columnData.length() > 0)
        {
            mExecutionSequence = Integer.valueOf(columnData);
        }
        else
        {
            mExecutionSequence = null;
        }
        columnData = data.getAttribute("VALID_RULE_DESC");
        if (columnData.length() > 0)
        {
            mName = columnData;
        }
        else
        {
            mName = null;
        }
        columnData = data.getAttribute("ROWID_COLUMN");
        if (columnData.length() > 0)
        {
            mColumnRowId = columnData;
        }
        else
        {
            mColumnRowId = null;
        }
        columnData = data.getAttribute("DOWNGRADE_IMPACT_PCT");
        if (columnData.length() > 0)
        {
            mDowngradePercentage = Integer.valueOf(columnData);
        }
        else
        {
            mDowngradePercentage = null;
        }
        columnData = data.getAttribute("RESERVE_MIN_TRUST_IND");
        if (columnData.length() > 0)
        {
            mReserveMinimumTrust = Integer.valueOf(columnData);
        }
        else
        {
            mReserveMinimumTrust = null;
        }
        // The row id becomes the primary key and the object is marked EXISTING. A commit right
        // after does nothing until a setter changes a field.
        super.setPrimaryKey(mRowId);
        markAsExisting();
	}

	/**
	 * Writes this object to the C_REPOS_VALID_RULE table according to its
     * data status: inserts new records, updates changed ones and deletes
     * deleted ones.
     *
     * @param       dcd                    The data connection to use.
     * @param       aConnection            A open connection to use.
     * @exception   DataAccessException     An exception has occurred.
     * @exception   SQLException       A database error has occurred.
     */
	public void commit(ConnectionData dcd, Connection aConnection) throws SQLException, DataAccessException
	{
        // Writes according to data status. EXISTING returns without touching the database, NULL
        // throws, NEW inserts, DELETED deletes and CHANGED updates. A successful insert or update
        // leaves the object EXISTING, and a delete leaves it NULL.
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());
        //  Check if we need to commit anything.
        if ( this.getDataStatus().equals(DataStatus.EXISTING) ) 
        { 
            log.debug("Hasn't changed, so doesn't need committing.");
            return; 
        }
        else if ( this.getDataStatus().equals(DataStatus.NULL) ) 
        { 
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
               this.getDataAccessObjectDescription(), log);
        }

        // A NEW object without a row id gets one generated before anything is written. When
        // keyType is 1, an empty id also counts as missing. The generated id reaches mRowId
        // through the setPrimaryKey override.
        if ( this.getDataStatus().equals(DataStatus.NEW) &&
            (mRowId == null || ((keyType == 1 &&
            mRowId.toString().equals("")) ) ))
        {
            this.setPrimaryKey(generateNewRowId(dcd, aConnection));
        }
        PreparedStatement ps = null;
        String query = null;
        try
        {
            // This comes from the application clock and is set on every commit path.
            // LAST_UPDATE_DATE is therefore always non-null and always written on insert and
            // update.
            mLastUpdateDate  = new Timestamp((new java.util.Date()).getTime()); 
            if ( this.getDataStatus().equals(DataStatus.NEW) )
            {
                // The modifying user replaces the "CMX" creator default set by the constructor,
                // and is used for the updater as well.
                mCreator  = this.getModifyingUser(); 
                mUpdatedBy  = this.getModifyingUser(); 
                InsertStatementBuilder insert;
                insert = getBuilderFactory().createInsertStatementBuilder();
                insert.setTableToInsertInto(C_REPOS_VALID_RULE);                

                // Blank strings become null here, so the null checks below leave those columns out
                // of the INSERT.
                if (mRowId != null && mRowId.equals("") )
                {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals("") )
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("") )
                {
                    mUpdatedBy = null;
                }
                if (mBaseObjectId != null && mBaseObjectId.equals("") )
                {
                    mBaseObjectId = null;
                }
                if (mSqlWhereClause != null && mSqlWhereClause.equals("") )
                {
                    mSqlWhereClause = null;
                }
                if (mName != null && mName.equals("") )
                {
                    mName = null;
                }
                // Only non-null fields are listed. The binding block below must test the same
                // fields in the same order, because parameter indexes are counted with i rather
                // than fixed. CREATE_DATE, ROWID_COLUMN, DOWNGRADE_IMPACT_PCT and
                // RESERVE_MIN_TRUST_IND are never part of the INSERT.
                if (mRowId != null)
                {
                    insert.addToColumnList(ROWID_VALID_RULE);
                }
                if (mCreator != null)
                {
                    insert.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    insert.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    insert.addToColumnList(UPDATED_BY);
                }
                if (mValidRuleTypeRowId != null)
                {
                    insert.addToColumnList(ROWID_VALID_RULE_TYPE);
                }
                if (mBaseObjectId != null)
                {
                    insert.addToColumnList(ROWID_TABLE);
                }
                if (mSqlWhereClause != null)
                {
                    insert.addToColumnList(SQL_WHERE_CLAUSE);
                }
                if (mExecutionSequence != null)
                {
                    insert.addToColumnList(EXECUTION_SEQ);
                }
                if (mName != null)
                {
                    insert.addToColumnList(VALID_RULE_DESC);
                }
                ps = insert.getPreparedStatement(aConnection);
                query = insert.getPreparedStatementQuery();
                // Example: if only the row id, creator, update date and name are non-null, the
                // INSERT has four placeholders and the name binds at index 4.
                int i=1;
                logObjectValues();
                if (mRowId != null)
                {
                    ps.setString(i++, mRowId);
                }
                if (mCreator != null)
                {
                    ps.setString(i++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(i++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    ps.setString(i++, mUpdatedBy);
                }
                if (mValidRuleTypeRowId != null)
                {
                    ps.setInt(i++, mValidRuleTypeRowId.intValue());
                }
                if (mBaseObjectId != null)
                {
                    ps.setString(i++, mBaseObjectId);
                }
                if (mSqlWhereClause != null)
                {
                    ps.setString(i++, mSqlWhereClause);
                }
                if (mExecutionSequence != null)
                {
                    ps.setInt(i++, mExecutionSequence.intValue());
                }
                if (mName != null)
                {
                    ps.setString(i++, mName);
                }
                int count = ps.executeUpdate();
                // Zero affected rows is treated as failure. The object keeps its NEW status
                // because markAsExisting is not reached.
                if ( count <= 0 )
                {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log); 
                }
                // The row id is registered as the base key, and the object marked EXISTING, only
                // after the insert succeeded.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else if ( this.getDataStatus().equals(DataStatus.DELETED) ) 
            {
                DeleteStatementBuilder delete;
                delete = getBuilderFactory().createDeleteStatementBuilder();
                delete.setTableToDeleteFrom(C_REPOS_VALID_RULE);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_VALID_RULE);
                whereClause.append(" = ?");
                delete.getWhereClause().setClause(whereClause.toString());
                ps = delete.getPreparedStatement(aConnection);
                query = delete.getPreparedStatementQuery();
                int i=1;
                logObjectValues();
               // Unlike insert and update, a DELETE that affects no row is only logged, and the
               // object is still marked NULL.
               ps.setString(i++, padString(mRowId,StringUtil.ROWID_LENGTH));
               int count = ps.executeUpdate();
                if ( count <= 0 )
                {
                    log.error("dataObject delete failed: count = " + count);
                }
                // NULL status makes any later commit of this object throw.
                this.markAsNull();
            }
            else if ( this.getDataStatus().equals(DataStatus.CHANGED) ) 
            {

                if (mRowId != null && mRowId.equals("") )
                {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals("") )
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("") )
                {
                    mUpdatedBy = null;
                }
                if (mBaseObjectId != null && mBaseObjectId.equals("") )
                {
                    mBaseObjectId = null;
                }
                if (mSqlWhereClause != null && mSqlWhereClause.equals("") )
                {
                    mSqlWhereClause = null;
                }
                if (mName != null && mName.equals("") )
                {
                    mName = null;
                }
                //  Force the creator to not be modified.
                mCreator  = null;
                // The modifying user is stamped on every update, so UPDATED_BY is always in the
                // SET list. CREATOR never is, because it was nulled just above.
                mUpdatedBy = this.getModifyingUser();
                UpdateStatementBuilder update;
                update = getBuilderFactory().createUpdateStatementBuilder();
                update.setTableToUpdate(C_REPOS_VALID_RULE);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_VALID_RULE);
                whereClause.append(" = ?");
                update.getWhereClause().setClause(whereClause.toString());
                // A null field is left out of the SET list, so its column keeps the stored value.
                // Setting a field to null through a setter therefore does not clear it in the
                // table. The binding block below must test the same fields in the same order.
                if ( mRowId != null )
                {
                    update.addColumn(ROWID_VALID_RULE);
                }
                if ( mCreator != null )
                {
                    update.addColumn(CREATOR);
                }
                if ( mLastUpdateDate  != null )
                {
                    update.addColumn(LAST_UPDATE_DATE);
                }
                if ( mUpdatedBy != null )
                {
                    update.addColumn(UPDATED_BY);
                }
                if ( mValidRuleTypeRowId != null )
                {
                    update.addColumn(ROWID_VALID_RULE_TYPE);
                }
                if ( mBaseObjectId != null )
                {
                    update.addColumn(ROWID_TABLE);
                }
                if ( mSqlWhereClause != null )
                {
                    update.addColumn(SQL_WHERE_CLAUSE);
                }
                if ( mExecutionSequence != null )
                {
                    update.addColumn(EXECUTION_SEQ);
                }
                if ( mName != null )
                {
                    update.addColumn(VALID_RULE_DESC);
                }


                ps = update.getPreparedStatement(aConnection);
                query = update.getPreparedStatementQuery();
                int i=1;
                logObjectValues();
                if ( mRowId != null )
                {
                    ps.setString(i++, mRowId);
                }
                if ( mCreator != null )
                {
                    ps.setString(i++, mCreator);
                }
                if ( mLastUpdateDate != null )
                {
                    ps.setTimestamp(i++, mLastUpdateDate);
                }
                if ( mUpdatedBy != null )
                {
                    ps.setString(i++, mUpdatedBy);
                }
                if ( mValidRuleTypeRowId != null )
                {
                    ps.setInt(i++, mValidRuleTypeRowId.intValue());
                }
                if ( mBaseObjectId != null )
                {
                    ps.setString(i++, mBaseObjectId);
                }
                if ( mSqlWhereClause != null )
                {
                    ps.setString(i++, mSqlWhereClause);
                }
                if ( mExecutionSequence != null )
                {
                    ps.setInt(i++, mExecutionSequence.intValue());
                }
                if ( mName != null )
                {
                    ps.setString(i++, mName);
                }
               // The WHERE placeholder follows every SET placeholder, so the key is always bound
               // last. It uses the base class key, not mRowId, which may itself appear in the SET
               // list.
               ps.setString(i++, padString(this.getPrimaryKey(),StringUtil.ROWID_LENGTH));
               int count = ps.executeUpdate();
                if ( count <= 0 )
                {
                    // As with insert, zero rows updated throws and the object stays CHANGED.
                    throw new DataAccessException("dataObject update failed: count = " + count, log); 
                }
                markAsExisting();
            }
        }
        catch ( SQLException e )
        {
            // Any SQL failure is rethrown as a DataAccessException carrying "SIP-05001" and the
            // statement text. The query is still null if preparing the statement failed.
            throw new DataAccessException("SIP-05001", null, query, e );
        }
        finally 
        {
            // A failure to close is only logged, so it cannot replace an exception already thrown
            // from the try block.
            try
            {
                if ( ps != null )
                {
                    ps.close();
                }
            }
            catch ( SQLException e )
            {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

	/**
	 * Populates the values of the dao.
     *
     * @param   data  A ResultSet that has a row of data ready.
     * @exception SQLException There was a problem reading the RecordSet.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException
    {
        // Copies one row into the fields and leaves the object EXISTING with its old status
        // cleared. The row id is trimmed here, while the DELETE and UPDATE paths pass the key
        // through padString with width 14 before matching it, so memory holds the trimmed form and
        // the WHERE clause uses the padded one.
        mRowId = data.getString(ROWID_VALID_RULE).trim(); 
        if (data.wasNull())
        {
            mRowId = null; 
        } 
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
        // getInt yields 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
        // missing value. It reports on the most recent get only, so each check must stay directly
        // after its own read.
        mValidRuleTypeRowId = new Integer(data.getInt(ROWID_VALID_RULE_TYPE)); 
        if (data.wasNull())
        {
            mValidRuleTypeRowId = null; 
        } 
        mBaseObjectId = data.getString(ROWID_TABLE); 
        if (data.wasNull())
        {
            mBaseObjectId = null; 
        } 
        mSqlWhereClause = data.getString(SQL_WHERE_CLAUSE); 
        if (data.wasNull())
        {
            mSqlWhereClause = null; 
        } 
        mExecutionSequence = new Integer(data.getInt(EXECUTION_SEQ)); 
        if (data.wasNull())
        {
            mExecutionSequence = null; 
        } 
        mName = data.getString(VALID_RULE_DESC); 
        if (data.wasNull())
        {
            mName = null; 
        } 
        mColumnRowId = data.getString(ROWID_COLUMN); 
        if (data.wasNull())
        {
            mColumnRowId = null; 
        } 
        mDowngradePercentage = new Integer(data.getInt(DOWNGRADE_IMPACT_PCT)); 
        if (data.wasNull())
        {
            mDowngradePercentage = null; 
        } 
        mReserveMinimumTrust = new Integer(data.getInt(RESERVE_MIN_TRUST_IND)); 
        if (data.wasNull())
        {
            mReserveMinimumTrust = null; 
        } 


        // Empty strings are stored as null so that commit, which skips null fields, treats a blank
        // column the same as a missing one.
        if (mRowId != null && mRowId.equals("") )
        {
            mRowId = null;
        }
        if (mCreator != null && mCreator.equals("") )
        {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("") )
        {
            mUpdatedBy = null;
        }
        if (mBaseObjectId != null && mBaseObjectId.equals("") )
        {
            mBaseObjectId = null;
        }
        if (mSqlWhereClause != null && mSqlWhereClause.equals("") )
        {
            mSqlWhereClause = null;
        }
        if (mName != null && mName.equals("") )
        {
            mName = null;
        }
        if (mColumnRowId != null && mColumnRowId.equals("") )
        {
            mColumnRowId = null;
        }

        // This keeps the base class key in step with ROWID_VALID_RULE, so equals and the UPDATE's
        // WHERE clause use the loaded id.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

   /**
	* Converts the data from a BLOB object to an array.
	*/
	private byte[] byteArray(Blob data) throws SQLException
	{
		if (data == null) return null;
		else return data.getBytes(1, (int) data.length());
	}

    /**
     * Sets the primary key of the object.
     *
     * @param primaryKey the primary key
     */
    public void setPrimaryKey(String primaryKey)
    {
        // Both copies of the key must stay equal. The UPDATE binds the base class key, while
        // INSERT and DELETE bind mRowId.
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

	/**
	 * Persists this object to an external stream.
     *
     * @param out    The output stream.
     * @exception IOException There was problem writing to the stream.
	 */
    public void writeExternal(ObjectOutput out) throws java.io.IOException
    {
        // This calls the super's method to write all fields, if there are 
        // fields.
        super.writeExternal(out);
        // This saves the state of the object for this subclass.
        out.writeObject(mRowId);
        // The write order here is the stream format, and readExternal must read the same fields in
        // the same order after the base class state. Each Integer is written as a flag byte, 0 for
        // null and 1 otherwise, followed by a 4-byte int only when the flag is 1. For example,
        // null takes 1 byte and 7 takes 5.
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        if ( mValidRuleTypeRowId == null )
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mValidRuleTypeRowId.intValue());
        }
        out.writeObject(mBaseObjectId);
        out.writeObject(mSqlWhereClause);
        if ( mExecutionSequence == null )
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mExecutionSequence.intValue());
        }
        out.writeObject(mName);
        out.writeObject(mColumnRowId);
        if ( mDowngradePercentage == null )
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mDowngradePercentage.intValue());
        }
        if ( mReserveMinimumTrust == null )
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mReserveMinimumTrust.intValue());
        }
    }
	/**
	 * Reads this object from an external stream.
     *
     * @param in     The input stream.
     * @exception IOException There was problem reading from the stream.
     * @exception java.lang.ClassNotFoundException  The persisted object included 
     *           references to Java classes that are not available.
	 */
    public void readExternal(ObjectInput in) 
       throws java.lang.ClassNotFoundException, java.io.IOException
    {
        // This calls the super's method to read all fields, if there are
        // fields.
        super.readExternal(in);
        // This reads the state of the object for this subclass.
        mRowId = (String) in.readObject();
        // Mirrors writeExternal field for field. A flag other than 1 yields null and no int is
        // read, so a stream whose flag bytes disagree with writeExternal misaligns every later
        // field.
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        byte isNotNull;

        isNotNull = in.readByte();
        mValidRuleTypeRowId = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        mBaseObjectId = (String) in.readObject();
        mSqlWhereClause = (String) in.readObject();
        isNotNull = in.readByte();
        mExecutionSequence = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        mName = (String) in.readObject();
        mColumnRowId = (String) in.readObject();
        isNotNull = in.readByte();
        mDowngradePercentage = (isNotNull == 1) ? new Integer(in.readInt()) : null;
        isNotNull = in.readByte();
        mReserveMinimumTrust = (isNotNull == 1) ? new Integer(in.readInt()) : null;
    }

    /**
     * Gets the value of rowId.  
     * @return java.lang.String Returns the rowId of this table
     */
	public String getRowId()
	{
		return mRowId;
	}

    /**
     * Sets the rowId of this table.
     * @param rowId
     */
	public void setRowId(String rowId)
	{
        // The reference test covers the both-null case without calling equals. Only a real change
        // calls markAsChanged, so setting the same value again leaves the status alone;
        // setRowId("A") when mRowId is "A" does nothing. The other setters follow the same rule.
        if ( rowId != mRowId && (rowId == null || !rowId.equals(mRowId)) )
        {
            mRowId = rowId;
            markAsChanged();
        }
	}

    /**
     * Gets the value of createDate.  
     * @return java.sql.Timestamp Returns the createDate of this table
     */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

    /**
     * Gets the value of creator.  
     * @return java.lang.String Returns the creator of this table
     */
	public String getCreator()
	{
		return mCreator;
	}

    /**
     * Sets the creator of this table.
     * @param creator
     */
	public void setCreator(String creator)
	{
        if ( creator != mCreator && (creator == null || !creator.equals(mCreator)) )
        {
            mCreator = creator;
            markAsChanged();
        }
	}

    /**
     * Gets the value of lastUpdateDate.  
     * @return java.sql.Timestamp Returns the lastUpdateDate of this table
     */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

    /**
     * Gets the value of updatedBy.  
     * @return java.lang.String Returns the updatedBy of this table
     */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

    /**
     * Gets the value of validRuleTypeRowId.  
     * @return Integer Returns the validRuleTypeRowId of this table
     */
	public Integer getValidRuleTypeRowId()
	{
		return mValidRuleTypeRowId;
	}

    /**
     * Sets the validRuleTypeRowId of this table.
     * @param validRuleTypeRowId
     */
	public void setValidRuleTypeRowId(Integer validRuleTypeRowId)
	{
        if ( validRuleTypeRowId != mValidRuleTypeRowId && (validRuleTypeRowId == null || !validRuleTypeRowId.equals(mValidRuleTypeRowId)) )
        {
            mValidRuleTypeRowId = validRuleTypeRowId;
            markAsChanged();
        }
	}

    /**
     * Gets the value of baseObjectId.  
     * @return java.lang.String Returns the baseObjectId of this table
     */
	public String getBaseObjectId()
	{
		return mBaseObjectId;
	}

    /**
     * Sets the baseObjectId of this table.
     * @param baseObjectId
     */
	public void setBaseObjectId(String baseObjectId)
	{
        if ( baseObjectId != mBaseObjectId && (baseObjectId == null || !baseObjectId.equals(mBaseObjectId)) )
        {
            mBaseObjectId = baseObjectId;
            markAsChanged();
        }
	}

    /**
     * Gets the value of sqlWhereClause.  
     * @return java.lang.String Returns the sqlWhereClause of this table
     */
	public String getSqlWhereClause()
	{
		return mSqlWhereClause;
	}

    /**
     * Sets the sqlWhereClause of this table.
     * @param sqlWhereClause
     */
	public void setSqlWhereClause(String sqlWhereClause)
	{
        if ( sqlWhereClause != mSqlWhereClause && (sqlWhereClause == null || !sqlWhereClause.equals(mSqlWhereClause)) )
        {
            mSqlWhereClause = sqlWhereClause;
            markAsChanged();
        }
	}

    /**
     * Gets the value of executionSequence.  
     * @return Integer Returns the executionSequence of this table
     */
	public Integer getExecutionSequence()
	{
		return mExecutionSequence;
	}

    /**
     * Sets the executionSequence of this table.
     * @param executionSequence
     */
	public void setExecutionSequence(Integer executionSequence)
	{
        if ( executionSequence != mExecutionSequence && (executionSequence == null || !executionSequence.equals(mExecutionSequence)) )
        {
            mExecutionSequence = executionSequence;
            markAsChanged();
        }
	}

    /**
     * Gets the value of name.  
     * @return java.lang.String Returns the name of this table
     */
	public String getName()
	{
		return mName;
	}

    /**
     * Sets the name of this table.
     * @param name
     */
	public void setName(String name)
	{
        if ( name != mName && (name == null || !name.equals(mName)) )
        {
            mName = name;
            markAsChanged();
        }
	}

    /**
     * Gets the value of columnRowId.  
     * @return java.lang.String Returns the columnRowId of this table
     */
	public String getColumnRowId()
	{
		return mColumnRowId;
	}

    /**
     * Sets the columnRowId of this table.
     * @param columnRowId
     */
	public void setColumnRowId(String columnRowId)
	{
        if ( columnRowId != mColumnRowId && (columnRowId == null || !columnRowId.equals(mColumnRowId)) )
        {
            mColumnRowId = columnRowId;
            markAsChanged();
        }
	}

    /**
     * Gets the value of downgradePercentage.  
     * @return Integer Returns the downgradePercentage of this table
     */
	public Integer getDowngradePercentage()
	{
		return mDowngradePercentage;
	}

    /**
     * Sets the downgradePercentage of this table.
     * @param downgradePercentage
     */
	public void setDowngradePercentage(Integer downgradePercentage)
	{
        if ( downgradePercentage != mDowngradePercentage && (downgradePercentage == null || !downgradePercentage.equals(mDowngradePercentage)) )
        {
            mDowngradePercentage = downgradePercentage;
            markAsChanged();
        }
	}

    /**
     * Gets the value of reserveMinimumTrust.  
     * @return Integer Returns the reserveMinimumTrust of this table
     */
	public Integer getReserveMinimumTrust()
	{
		return mReserveMinimumTrust;
	}

    /**
     * Sets the reserveMinimumTrust of this table.
     * @param reserveMinimumTrust
     */
	public void setReserveMinimumTrust(Integer reserveMinimumTrust)
	{
        if ( reserveMinimumTrust != mReserveMinimumTrust && (reserveMinimumTrust == null || !reserveMinimumTrust.equals(mReserveMinimumTrust)) )
        {
            mReserveMinimumTrust = reserveMinimumTrust;
            markAsChanged();
        }
	}


    private void logObjectValues()
    {
        // The message is built only when debug logging is on. It lists the same nine columns that
        // commit can write, and is called before binding, so it shows the values about to be
        // bound.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_VALID_RULE);
            sb.append("[ ");
            sb.append(ROWID_VALID_RULE);
            sb.append("=");
            if ( mRowId == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append("=");
            if ( mCreator == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if ( mLastUpdateDate == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append("=");
            if ( mUpdatedBy == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(ROWID_VALID_RULE_TYPE);
            sb.append("=");
            if ( mValidRuleTypeRowId == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mValidRuleTypeRowId.toString());
            }
            sb.append(' ');
            sb.append(ROWID_TABLE);
            sb.append("=");
            if ( mBaseObjectId == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mBaseObjectId.toString());
            }
            sb.append(' ');
            sb.append(SQL_WHERE_CLAUSE);
            sb.append("=");
            if ( mSqlWhereClause == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mSqlWhereClause.toString());
            }
            sb.append(' ');
            sb.append(EXECUTION_SEQ);
            sb.append("=");
            if ( mExecutionSequence == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mExecutionSequence.toString());
            }
            sb.append(' ');
            sb.append(VALID_RULE_DESC);
            sb.append("=");
            if ( mName == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append(mName.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
