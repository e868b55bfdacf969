package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for one row of C_REPOS_MATCH_SET. commit writes the row according to its data
 * status, populate reads it from a result set, and Externalizable carries it between processes.
 */
public class ReposMatchRuleSetDataAccessObject extends DataAccessObject
	implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchRuleSetDataObject
{
		
	/*
	 * Static Variables
	 */
	private static Logger log = Logger.getLogger(ReposMatchRuleSetDataAccessObject.class);
	/*
	 * Instance Varibles
	 */
	private String mMatchRuleSetRowId;
	private Timestamp mCreateDate;
	private String mCreator;
	private Timestamp mLastUpdateDate;
	private String mUpdatedBy;
	private String mTableRowId;
	private Integer mDefaultIndicator;
	private String mName;
	private String mDescription;
	private String mSearchLevel;
	private Boolean mSearchMatchSetIndicator;
	private Boolean mFilterIndicator;
	private String mFilterSql;
	/*
	 * Constants
	 */
	public static final String ROWID_MATCH_SET = "ROWID_MATCH_SET";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String DEFAULT_IND = "DEFAULT_IND";
	public static final String MATCH_SET_NAME = "MATCH_SET_NAME";
	public static final String MATCH_SET_DESC = "MATCH_SET_DESC";
	public static final String SEARCH_LEVEL_STR = "SEARCH_LEVEL_STR";
	public static final String SEARCH_MATCH_SET_IND = "SEARCH_MATCH_SET_IND";
	public static final String RULESET_FILTER_IND = "RULESET_FILTER_IND";
	public static final String RULESET_FILTER_SQL = "RULESET_FILTER_SQL";
	public static final String C_REPOS_MATCH_SET = "C_REPOS_MATCH_SET";
	/*
	 * Constructors
	 */
	/**
	* Class Constructor for Default usage
	*
	* 
	*/
	public ReposMatchRuleSetDataAccessObject(DataObjectType aType)
	{
		super(aType);
		mMatchRuleSetRowId = null;
		mCreateDate = null;
		// A new object starts with "CMX" as creator. An insert replaces it with the modifying
		// user.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mTableRowId = null;
		mDefaultIndicator = null;
		mName = null;
		mDescription = null;
		mSearchLevel = null;
		mSearchMatchSetIndicator = null;
		mFilterIndicator = null;
		mFilterSql = null;
	}
	
	/**
	 * Class Constructor for creating a specific instance.
 	 * @param aType - A valid DataObjectType		
	 */
	public ReposMatchRuleSetDataAccessObject(DataObjectType aType, String aKey)
	{
		// Construct values to defaults
		this(aType);
		// The key goes through the overridden setPrimaryKey, which also stores it as the match set
		// row id.
		setPrimaryKey(aKey);
	}	
	
	public ReposMatchRuleSetDataAccessObject()
	{
		this(DataObjectType.MATCH_RULE_SET);
	}
	
	public ReposMatchRuleSetDataAccessObject(String aKey)
	{
		this(DataObjectType.MATCH_RULE_SET, aKey);
	}
	
	public boolean equals(Object aDataObject)
	{
		// Two objects are equal by full primary key only when both have a key. Otherwise only the
		// same instance is equal to itself.
		if (aDataObject instanceof ReposMatchRuleSetDataAccessObject)
		{
			ReposMatchRuleSetDataAccessObject tempObject = (ReposMatchRuleSetDataAccessObject) aDataObject;
			if (tempObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
			{
				return tempObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
			else
			{
				return (tempObject == this);
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	* this method will initialize this objects values so that it starts in "initialized" or "allocated" state
 	* @return none
	 */
	public void setToInitialValues()
 	{
		// Only the default indicator receives a value here, 0 when it is unset. Every other field
		// keeps whatever it already holds.
		if (mMatchRuleSetRowId == null)
		{
			mMatchRuleSetRowId = null;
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
 		if (mTableRowId == null)
		{
			mTableRowId = null;
		}
 		if (mDefaultIndicator == null)
		{
			mDefaultIndicator = new Integer(0);
		}
 		if (mName == null)
		{
			mName = null;
		}
 		if (mDescription == null)
		{
			mDescription = null;
		}
 		if (mSearchLevel == null)
		{
			mSearchLevel = null;
		}
 		if (mSearchMatchSetIndicator == null)
		{
			mSearchMatchSetIndicator = null;
		}
 		if (mFilterIndicator == null)
		{
			mFilterIndicator = null;
		}
 		if (mFilterSql == null)
		{
			mFilterSql = null;
		}
 	}
	
	/**
	 * The creator is cleared, so a later log or update does not carry the default creator.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		// Optionally mark the auditable fields as being saved
		mCreator = null;
	}

	/**
	 * This method is here only to prevent having to override all of the set and get methods for
	 * the class.  By setting the primary key using this method, subclasses may return null in their
	 * overriden version of the method and these get and set methods will then automatically operate
	 * in the context of the full primary key.
 	 * @return The full primary key of this class (as opposed to the partial mMatchRuleSetRowId we store.
	 */
	public String getFullPrimaryKey()
	{
		// This is the key used by equals. Here it is just the primary key.
		return getPrimaryKey();
	}		
	
	public Element toXml(Document aDocument)
	{
		return null;
	}
	
	public void fromXml(Element aElement)
	{
		String attribute = null;
		 
		// DOM getAttribute returns an empty string for a missing attribute, so an absent attribute
		// and an empty one are handled the same way.
		attribute = aElement.getAttribute(ROWID_MATCH_SET);
		if (attribute.length() > 0)
		{
			mMatchRuleSetRowId = attribute;
		}
		else
		{
			mMatchRuleSetRowId = null;
		}
		 
		// The create date is read but always ends up null. The same holds for the last update date
		// and the three indicators below.
		attribute = aElement.getAttribute(CREATE_DATE);
		if (attribute.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}
		
		// A missing creator falls back to "CMX", the same value the constructor sets.
		attribute = aElement.getAttribute(CREATOR);
		if (attribute.length() > 0)
		{
			mCreator = attribute;
		}
		else
		{
			mCreator = "CMX";
		}
		 
		attribute = aElement.getAttribute(LAST_UPDATE_DATE);
		if (attribute.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}
		
		attribute = aElement.getAttribute(UPDATED_BY);
		if (attribute.length() > 0)
		{
			mUpdatedBy = attribute;
		}
		else
		{
			mUpdatedBy = null;
		}
		 
		attribute = aElement.getAttribute(ROWID_TABLE);
		if (attribute.length() > 0)
		{
			mTableRowId = attribute;
		}
		else
		{
			mTableRowId = null;
		}
		
		attribute = aElement.getAttribute(DEFAULT_IND);
		if (attribute.length() > 0)
		{
			mDefaultIndicator = null;
		}
		else
		{
			mDefaultIndicator = null;
		}
		
		attribute = aElement.getAttribute(MATCH_SET_NAME);
		if (attribute.length() > 0)
		{
			mName = attribute;
		}
		else
		{
			mName = null;
		}
		 
		attribute = aElement.getAttribute(MATCH_SET_DESC);
		if (attribute.length() > 0)
		{
			mDescription = attribute;
		}
		else
		{
			mDescription = null;
		}
		 
		attribute = aElement.getAttribute(SEARCH_LEVEL_STR);
		if (attribute.length() > 0)
		{
			mSearchLevel = attribute;
		}
		else
		{
			mSearchLevel = null;
		}
		
		attribute = aElement.getAttribute(SEARCH_MATCH_SET_IND);
		if (attribute.length() > 0)
		{
			mSearchMatchSetIndicator = null;
		}
		else
		{
			mSearchMatchSetIndicator = null;
		}
		
		attribute = aElement.getAttribute(RULESET_FILTER_IND);
		if (attribute.length() > 0)
		{
			mFilterIndicator = null;
		}
		else
		{
			mFilterIndicator = null;
		}
		
		attribute = aElement.getAttribute(RULESET_FILTER_SQL);
		if (attribute.length() > 0)
		{
			mFilterSql = attribute;
		}
		else
		{
			mFilterSql = null;
		}
		
		// The object ends up keyed by the row id attribute and marked existing, so commit writes
		// nothing for it until a setter marks it changed.
		super.setPrimaryKey(mMatchRuleSetRowId.toString());
		markAsExisting();
	}
	
	
	public void commit(ConnectionData aData, Connection aConn) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + getDataAccessObjectDescription());
		
		// An unchanged row issues no statement. A row marked NULL cannot be written, and any other
		// status falls through to the insert, delete or update branch below.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			// For now, we'll assume that the object is ok (this may be an issue if two people have the same
			// object and one of them commits a change before the other)
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		else if (getDataStatus().equals(DataStatus.NEW))
		{
			// A new key is generated when none is set, or when it is empty and keyType is 1. This
			// has to happen before any statement is built, because the insert binds the key.
			if (mMatchRuleSetRowId == null || (keyType == 1 && mMatchRuleSetRowId.toString().equals("")))
			{
				//set anything needing to be generated (usually primary key)
				setPrimaryKey(generateNewRowId(aData, aConn));
			}
		}
		
		// Set the prepared statement now.  Note that we have to do this after the 
		// key is generated
		// Declare the following outside the try/catch block so that the finally block can see it
		// so that whether or not an exception happened, we can close the statement.
		PreparedStatement ps = null;
		String psQueryString = null;
		try
		{
			// Set the last updated date for new and changed rows
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
			
			if (this.getDataStatus().equals(DataStatus.NEW))
			{
				// If we created this row, mark it originally created by the user.
				mCreator = this.getModifyingUser();
				mUpdatedBy = this.getModifyingUser();
	
				InsertStatementBuilder psb = this.getBuilderFactory().createInsertStatementBuilder();
				
				psb.setTableToInsertInto( C_REPOS_MATCH_SET );
				
				//	fix strings for empty string
				if ((mMatchRuleSetRowId != null) && (mMatchRuleSetRowId.equals("")))
				{
					mMatchRuleSetRowId = null;
				}
				if ((mCreator != null) && (mCreator.equals("")))
				{
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
				{
					mUpdatedBy = null;
				}
				if ((mTableRowId != null) && (mTableRowId.equals("")))
				{
					mTableRowId = null;
				}
				if ((mName != null) && (mName.equals("")))
				{
					mName = null;
				}
				if ((mDescription != null) && (mDescription.equals("")))
				{
					mDescription = null;
				}
				if ((mSearchLevel != null) && (mSearchLevel.equals("")))
				{
					mSearchLevel = null;
				}
				if ((mFilterSql != null) && (mFilterSql.equals("")))
				{
					mFilterSql = null;
				}

				// Null fields are left out of the insert entirely, so their columns take whatever
				// the table supplies. CREATE_DATE is never written by this method.
				if (mMatchRuleSetRowId != null)
				{
					psb.addToColumnList( ROWID_MATCH_SET );
				}
				if (mCreator != null)
				{
					psb.addToColumnList( CREATOR );
				}
				if (mLastUpdateDate != null)
				{
					psb.addToColumnList( LAST_UPDATE_DATE );
				}
				if (mUpdatedBy != null)
				{
					psb.addToColumnList( UPDATED_BY );
				}
				if (mTableRowId != null)
				{
					psb.addToColumnList( ROWID_TABLE );
				}
				if (mDefaultIndicator != null)
				{
					psb.addToColumnList( DEFAULT_IND );
				}
				if (mName != null)
				{
					psb.addToColumnList( MATCH_SET_NAME );
				}
				if (mDescription != null)
				{
					psb.addToColumnList( MATCH_SET_DESC );
				}
				if (mSearchLevel != null)
				{
					psb.addToColumnList( SEARCH_LEVEL_STR );
				}
				if (mSearchMatchSetIndicator != null)
				{
					psb.addToColumnList( SEARCH_MATCH_SET_IND );
				}
				if (mFilterIndicator != null)
				{
					psb.addToColumnList( RULESET_FILTER_IND );
				}
				if (mFilterSql != null)
				{
					psb.addToColumnList( RULESET_FILTER_SQL );
				}
	
	
				
				// get the statement 
				ps = psb.getPreparedStatement(aConn);
				// Keep the query string for error reporting.
				psQueryString = psb.getPreparedStatementQuery();
				
				int psPos = 1;
				
				// Log all the values
				logObjectValues();
				
				// Parameters are bound in exactly the order the columns were added above, and
				// under the same null tests. A field included in one list but not the other shifts
				// every later placeholder.
				if (mMatchRuleSetRowId != null)
				{
					ps.setString(psPos++, mMatchRuleSetRowId );
				}
				if (mCreator != null)
				{
					ps.setString(psPos++, mCreator );
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(psPos++, mLastUpdateDate );
				}
				if (mUpdatedBy != null)
				{
					ps.setString(psPos++, mUpdatedBy );
				}
				if (mTableRowId != null)
				{
					ps.setString(psPos++, mTableRowId );
				}
				if (mDefaultIndicator != null)
				{
					ps.setInt(psPos++, mDefaultIndicator.intValue());
				}
				if (mName != null)
				{
					ps.setString(psPos++, mName );
				}
				if (mDescription != null)
				{
					ps.setString(psPos++, mDescription );
				}
				if (mSearchLevel != null)
				{
					ps.setString(psPos++, mSearchLevel );
				}
				if (mSearchMatchSetIndicator != null)
				{
					ps.setInt(
						psPos++, mSearchMatchSetIndicator.booleanValue() ? 1 : 0 );
				}
				if (mFilterIndicator != null)
				{
					ps.setInt(
						psPos++, mFilterIndicator.booleanValue() ? 1 : 0 );
				}
				if (mFilterSql != null)
				{
					ps.setString(psPos++, mFilterSql );
				}
	
	
				
				int rows  = ps.executeUpdate();
	
				// An insert that reports zero rows is treated as a failure. The object then stays
				// NEW and keeps its key.
				if (rows <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rows, log);
				}
				
				// It is now considered existing.
				super.setPrimaryKey(mMatchRuleSetRowId.toString());
				markAsExisting();
					
			}
			else if (this.getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder psb = this.getBuilderFactory().createDeleteStatementBuilder();
				
				psb.setTableToDeleteFrom( C_REPOS_MATCH_SET );
				
				StringBuffer whereClause = new StringBuffer(ROWID_MATCH_SET + " = ?");
				
				psb.getWhereClause().setClause(whereClause.toString());
				
				// get the statement 
				ps = psb.getPreparedStatement(aConn);
				
				// Keep the query string for error reporting
				psQueryString = psb.getPreparedStatementQuery();
				
				int psPos = 1;
				
				// Log all the values
				logObjectValues();
				// The key is widened to 14 characters before it is compared with ROWID_MATCH_SET.
				// populate trims the stored value, so the in-memory key and the key used in this
				// comparison can differ in length.
				ps.setString(psPos++, padString( mMatchRuleSetRowId, StringUtil.ROWID_LENGTH ));
				
				
				int rows  = ps.executeUpdate();		
					
				// A delete that matches no row is only logged, not thrown, and the object is
				// marked NULL either way.
				if (rows <= 0)
				{
					log.error( "dataObject delete failed: count = " + rows);
				}
				
				this.markAsNull();
			}
			else if (this.getDataStatus().equals(DataStatus.CHANGED))
			{
				//	fix strings for empty string
				if ((mMatchRuleSetRowId != null) && (mMatchRuleSetRowId.equals("")))
				{
					mMatchRuleSetRowId = null;
				}
				if ((mCreator != null) && (mCreator.equals("")))
				{
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
				{
					mUpdatedBy = null;
				}
				if ((mTableRowId != null) && (mTableRowId.equals("")))
				{
					mTableRowId = null;
				}
				if ((mName != null) && (mName.equals("")))
				{
					mName = null;
				}
				if ((mDescription != null) && (mDescription.equals("")))
				{
					mDescription = null;
				}
				if ((mSearchLevel != null) && (mSearchLevel.equals("")))
				{
					mSearchLevel = null;
				}
				if ((mFilterSql != null) && (mFilterSql.equals("")))
				{
					mFilterSql = null;
				}


				// Note that we do not set creation date because it is already set and we don't update it
				// here.
				mCreator = null;
				// The creator was cleared just above, so CREATOR is never in the update column
				// list and the stored creator is left as it is. Only the updater is refreshed.
				mUpdatedBy = this.getModifyingUser();
				UpdateStatementBuilder psb = this.getBuilderFactory().createUpdateStatementBuilder();
				psb.setTableToUpdate( C_REPOS_MATCH_SET );
				
				StringBuffer whereClause = new StringBuffer(ROWID_MATCH_SET + " = ?");
				
				psb.getWhereClause().setClause(whereClause.toString());
				
	
				// The SET list is built only from non-null fields. Any other field that is null
				// leaves its column unchanged rather than writing NULL.
				if (mMatchRuleSetRowId != null)
				{
					psb.addColumn( ROWID_MATCH_SET );
				}
				if (mCreator != null)
				{
					psb.addColumn( CREATOR );
				}
				if (mLastUpdateDate != null)
				{
					psb.addColumn( LAST_UPDATE_DATE );
				}
				if (mUpdatedBy != null)
				{
					psb.addColumn( UPDATED_BY );
				}
				if (mTableRowId != null)
				{
					psb.addColumn( ROWID_TABLE );
				}
				if (mDefaultIndicator != null)
				{
					psb.addColumn( DEFAULT_IND );
				}
				if (mName != null)
				{
					psb.addColumn( MATCH_SET_NAME );
				}
				if (mDescription != null)
				{
					// The description is always part of the update, even when null, so that
					// clearing it (including to an empty string, which becomes null above) reaches
					// the row. Its binding below uses setNull in the same position.
					psb.addColumn( MATCH_SET_DESC );
				}
				else
				{
					//	Because a Null string now maps to an empty string we want to make sure
					//	that this column is included so it can be set to null.  This assumes there
					//	would be some other column added to the update statement but that's likely a fair
					//	assumption.  Without this, setting the value to an empty string here will not take
					//	effect when persisting to the data layer.
					psb.addColumn( MATCH_SET_DESC );
				}
				if (mSearchLevel != null)
				{
					psb.addColumn( SEARCH_LEVEL_STR );
				}
				if (mSearchMatchSetIndicator != null)
				{
					psb.addColumn( SEARCH_MATCH_SET_IND );
				}
				if (mFilterIndicator != null)
				{
					psb.addColumn( RULESET_FILTER_IND );
				}
				// The filter SQL is always included for the same reason as the description, and is
				// matched by setNull when empty.
				if (mFilterSql != null)
				{
					psb.addColumn( RULESET_FILTER_SQL );
				}
				else
				{
					//	Because a Null string now maps to an empty string we want to make sure
					//	that this column is included so it can be set to null.  This assumes there
					//	would be some other column added to the update statement but that's likely a fair
					//	assumption.  Without this, setting the value to an empty string here will not take
					//	effect when persisting to the data layer.
					psb.addColumn( RULESET_FILTER_SQL );
				}
	
	
				int psPos = 1;
				
				// get the statement 
				ps = psb.getPreparedStatement(aConn);
				
				// Keep the query string for error reporting
				psQueryString = psb.getPreparedStatementQuery();
				
				// Log all the values
				logObjectValues();
				
				if (mMatchRuleSetRowId != null)
				{
					ps.setString(psPos++, mMatchRuleSetRowId );
				}
				if (mCreator != null)
				{
					ps.setString(psPos++, mCreator );
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(psPos++, mLastUpdateDate );
				}
				if (mUpdatedBy != null)
				{
					ps.setString(psPos++, mUpdatedBy );
				}
				if (mTableRowId != null)
				{
					ps.setString(psPos++, mTableRowId );
				}
				if (mDefaultIndicator != null)
				{
					ps.setInt(psPos++, mDefaultIndicator.intValue() );
				}
				if (mName != null)
				{
					ps.setString(psPos++, mName );
				}
				if (mDescription != null)
				{
					ps.setString(psPos++, mDescription );
				}
				else
				{
					ps.setNull(psPos++, Types.VARCHAR);
				}
				if (mSearchLevel != null)
				{
					ps.setString(psPos++, mSearchLevel );
				}
				if (mSearchMatchSetIndicator != null)
				{
					ps.setInt(psPos++,
						mSearchMatchSetIndicator.booleanValue() ? 1 : 0 );
				}
				if (mFilterIndicator != null)
				{
					ps.setInt(psPos++,
						mFilterIndicator.booleanValue() ? 1 : 0 );
				}
				if (mFilterSql != null)
				{
					ps.setString(psPos++, mFilterSql );
				}
				else
				{
					ps.setNull(psPos++, Types.VARCHAR);
				}
	
	
				// The row id bound for the WHERE clause is the last parameter, after every SET
				// column, so its position depends on how many columns were added above. It is
				// widened to 14 characters, matching the delete, while populate trims the value it
				// reads.
				ps.setString(psPos++, padString( this.getPrimaryKey(), StringUtil.ROWID_LENGTH ));
				int rows  = ps.executeUpdate();		
					
				// An update that matches no row, for example because of a key length mismatch,
				// throws and leaves the status as CHANGED.
				if (rows <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rows, log);
				}
				
				// It is now considered existing
				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// Be sure to set the psQueryString before getting here.
			throw new DataAccessException("SIP-05001", null, psQueryString, sqle);
		}
		finally
		{
			// Close failures are logged and not rethrown, so an exception from the try block is
			// the one that reaches the caller.
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException sqlex)
			{
				// If there is an exception trying to close, just log it.
				log.warn("Failure when trying to close statement during commit", sqlex);
			}			
		}
	}
	
	/**
	 * Populates this class instance from the current row of the given ResultSet.
	 * @param aResultSet - The resultset from which to retrieve the data.
	 */
	 public void populate( 
		ResultSet aResultSet ) 
		throws SQLException, DataAccessException
	 { 
		mMatchRuleSetRowId = aResultSet.getString(ROWID_MATCH_SET).trim();
		if (aResultSet.wasNull())
		{
			mMatchRuleSetRowId = null;
		}
		mCreateDate = aResultSet.getTimestamp(CREATE_DATE);
		if (aResultSet.wasNull())
		{
			mCreateDate = null;
		}
		mCreator = aResultSet.getString(CREATOR);
		if (aResultSet.wasNull())
		{
			mCreator = null;
		}
		mLastUpdateDate = aResultSet.getTimestamp(LAST_UPDATE_DATE);
		if (aResultSet.wasNull())
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy = aResultSet.getString(UPDATED_BY);
		if (aResultSet.wasNull())
		{
			mUpdatedBy = null;
		}
		mTableRowId = aResultSet.getString(ROWID_TABLE);
		if (aResultSet.wasNull())
		{
			mTableRowId = null;
		}
		// getInt returns 0 for SQL NULL, so wasNull must be checked right after this read, before
		// any other column is fetched, to tell a stored 0 from NULL.
		mDefaultIndicator = new Integer(aResultSet.getInt(DEFAULT_IND));
		if (aResultSet.wasNull())
		{
			mDefaultIndicator = null;
		}
		mName = aResultSet.getString(MATCH_SET_NAME);
		if (aResultSet.wasNull())
		{
			mName = null;
		}
		mDescription = aResultSet.getString(MATCH_SET_DESC);
		if (aResultSet.wasNull())
		{
			mDescription = null;
		}
		mSearchLevel = aResultSet.getString(SEARCH_LEVEL_STR);
		if (aResultSet.wasNull())
		{
			mSearchLevel = null;
		}
		// The indicator is stored as a number, and any non-zero value reads as true. For example,
		// 2 gives true and 0 gives false. NULL becomes a null Boolean through the wasNull check.
		mSearchMatchSetIndicator = new Boolean(aResultSet.getInt(SEARCH_MATCH_SET_IND) != 0);
		if (aResultSet.wasNull())
		{
			mSearchMatchSetIndicator = null;
		}
		mFilterIndicator = new Boolean(aResultSet.getInt(RULESET_FILTER_IND) != 0);
		if (aResultSet.wasNull())
		{
			mFilterIndicator = null;
		}
		mFilterSql = aResultSet.getString(RULESET_FILTER_SQL);
		if (aResultSet.wasNull())
		{
			mFilterSql = null;
		}
		
		//	fix strings for empty string
		if ((mMatchRuleSetRowId != null) && (mMatchRuleSetRowId.equals("")))
		{
			mMatchRuleSetRowId = null;
		}
		if ((mCreator != null) && (mCreator.equals("")))
		{
			mCreator = null;
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
		{
			mUpdatedBy = null;
		}
		if ((mTableRowId != null) && (mTableRowId.equals("")))
		{
			mTableRowId = null;
		}
		if ((mName != null) && (mName.equals("")))
		{
			mName = null;
		}
		if ((mDescription != null) && (mDescription.equals("")))
		{
			mDescription = null;
		}
		if ((mSearchLevel != null) && (mSearchLevel.equals("")))
		{
			mSearchLevel = null;
		}
		if ((mFilterSql != null) && (mFilterSql.equals("")))
		{
			mFilterSql = null;
		}


		// The override of setPrimaryKey also sets mMatchRuleSetRowId, so the key and the field
		// stay identical. clearOldStatus then makes the freshly loaded row read as unchanged.
		setPrimaryKey(mMatchRuleSetRowId.toString());
		markAsExisting();
		//mark as clean because this is the state as it comes out of the database
		clearOldStatus();
	 } 
		
	private byte[] byteArray(Blob aBlob) throws SQLException
	{
		if (aBlob == null)
		{
			return null;
		}
		else
		{
			return aBlob.getBytes(1L, (int)aBlob.length());			
		}
	}

	
	/**
	* Sets the Primary Key used to uniquely identify the object, which is also the match set row id
	 */
	public void setPrimaryKey(String aKey)
	{
		// Both copies of the key are set together, so getPrimaryKey and getMatchRuleSetRowId
		// always agree after this call.
		super.setPrimaryKey(aKey);
		mMatchRuleSetRowId = aKey;
	}
		
	
	/**
	 * Custom Serialization method
 	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
 	 */
	public void writeExternal(ObjectOutput aStream) throws java.io.IOException
	{	
		// The superclass state is written first. readExternal must read it back first as well.
		super.writeExternal(aStream);
		//write any additional data using aStream
		aStream.writeObject(mMatchRuleSetRowId);;
		aStream.writeObject(mCreateDate);;
		aStream.writeObject(mCreator);;
		aStream.writeObject(mLastUpdateDate);;
		aStream.writeObject(mUpdatedBy);;
		aStream.writeObject(mTableRowId);;
		// A nullable Integer is written as a presence byte and then the int. For example, null
		// gives the single byte 0, while 5 gives byte 1 followed by int 5.
		if (mDefaultIndicator == null)
		{
			aStream.writeByte(0);;
		}
		else
		{
			aStream.writeByte(1);;
			aStream.writeInt(mDefaultIndicator.intValue());
		}
		aStream.writeObject(mName);;
		aStream.writeObject(mDescription);;
		aStream.writeObject(mSearchLevel);;
		// A nullable Boolean is written as two bytes: the presence byte, then 1 or 0. For example,
		// TRUE gives 1,1, FALSE gives 1,0, and null gives 0 alone.
		if (mSearchMatchSetIndicator == null)
		{
			aStream.writeByte(0);;
		}
		else
		{
			aStream.writeByte(1);;
			aStream.writeByte( mSearchMatchSetIndicator.booleanValue() ? 1 : 0);
		}
		if (mFilterIndicator == null)
		{
			aStream.writeByte(0);;
		}
		else
		{
			aStream.writeByte(1);;
			aStream.writeByte( mFilterIndicator.booleanValue() ? 1 : 0);
		}
		aStream.writeObject(mFilterSql);;
	}
	
	/**
	 * Custom Deserialization method
 	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
 	 */
	public void readExternal(ObjectInput aStream) throws java.io.IOException, ClassNotFoundException
	{
		super.readExternal(aStream);
		//now read your data out
		mMatchRuleSetRowId = (String)aStream.readObject();;
		mCreateDate = (Timestamp)aStream.readObject();;
		mCreator = (String)aStream.readObject();;
		mLastUpdateDate = (Timestamp)aStream.readObject();;
		mUpdatedBy = (String)aStream.readObject();;
		mTableRowId = (String)aStream.readObject();;
		// Reads must follow the exact order used by writeExternal. The nullable Integer and
		// Booleans each start with a presence byte, and only when that byte is 1 does a value
		// follow.
		byte nullFlag = aStream.readByte();
		mDefaultIndicator = nullFlag == 1 ? new Integer(aStream.readInt()) : null;
		mName = (String)aStream.readObject();;
		mDescription = (String)aStream.readObject();;
		mSearchLevel = (String)aStream.readObject();;
		nullFlag = aStream.readByte();
		mSearchMatchSetIndicator = nullFlag == 1 ? new Boolean(aStream.readByte() != 0) : null;
		nullFlag = aStream.readByte();
		mFilterIndicator = nullFlag == 1 ? new Boolean(aStream.readByte() != 0) : null;
		mFilterSql = (String)aStream.readObject();;
	}
	public String getMatchRuleSetRowId()
	{
		return mMatchRuleSetRowId;
	}
	
	public void setMatchRuleSetRowId(String aValue)
	{
		// The object is marked changed only on a real change. The reference test covers the case
		// where both values are null, and equals covers equal strings. Setting null over a
		// non-null value counts as a change.
		if (aValue != this.mMatchRuleSetRowId && (aValue == null || !aValue.equals( this.mMatchRuleSetRowId )))
		{
			this.mMatchRuleSetRowId = aValue;
			markAsChanged();
		}
	}
	
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}
		
	public String getCreator()
	{
		return mCreator;
	}
	
	public void setCreator(String aValue)
	{
		if (aValue != this.mCreator && (aValue == null || !aValue.equals( this.mCreator )))
		{
			this.mCreator = aValue;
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
		
	public String getTableRowId()
	{
		return mTableRowId;
	}
	
	public void setTableRowId(String aValue)
	{
		if (aValue != this.mTableRowId && (aValue == null || !aValue.equals( this.mTableRowId )))
		{
			this.mTableRowId = aValue;
			markAsChanged();
		}
	}
	
	public Integer getDefaultIndicator()
	{
		return mDefaultIndicator;
	}
	
	public void setDefaultIndicator(Integer aValue)
	{
		if (aValue != this.mDefaultIndicator && (aValue == null || !aValue.equals( this.mDefaultIndicator )))
		{
			this.mDefaultIndicator = aValue;
			markAsChanged();
		}
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setName(String aValue)
	{
		if (aValue != this.mName && (aValue == null || !aValue.equals( this.mName )))
		{
			this.mName = aValue;
			markAsChanged();
		}
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	public void setDescription(String aValue)
	{
		if (aValue != this.mDescription && (aValue == null || !aValue.equals( this.mDescription )))
		{
			this.mDescription = aValue;
			markAsChanged();
		}
	}
	
	public String getSearchLevel()
	{
		return mSearchLevel;
	}
	
	public void setSearchLevel(String aValue)
	{
		if (aValue != this.mSearchLevel && (aValue == null || !aValue.equals( this.mSearchLevel )))
		{
			this.mSearchLevel = aValue;
			markAsChanged();
		}
	}
	
	public Boolean getSearchMatchSetIndicator()
	{
		return mSearchMatchSetIndicator;
	}
	
	public void setSearchMatchSetIndicator(Boolean aValue)
	{
		if (aValue != this.mSearchMatchSetIndicator && (aValue == null || !aValue.equals( this.mSearchMatchSetIndicator )))
		{
			this.mSearchMatchSetIndicator = aValue;
			markAsChanged();
		}
	}
	
	public Boolean getFilterIndicator()
	{
		return mFilterIndicator;
	}
	
	public void setFilterIndicator(Boolean aValue)
	{
		if (aValue != this.mFilterIndicator && (aValue == null || !aValue.equals( this.mFilterIndicator )))
		{
			this.mFilterIndicator = aValue;
			markAsChanged();
		}
	}
	
	public String getFilterSql()
	{
		return mFilterSql;
	}
	
	public void setFilterSql(String aValue)
	{
		if (aValue != this.mFilterSql && (aValue == null || !aValue.equals( this.mFilterSql )))
		{
			this.mFilterSql = aValue;
			markAsChanged();
		}
	}
	
	/**
	  * This method prepares dumps all logs values of this object at the DEBUG level so
	  * that they can be viewed in a log.
	  */
	private void logObjectValues()
 	{
		//	Only do stuff if we are in debug mode.
		if (log.isDebugEnabled())
		{		
			// The message is built only when debug logging is on. CREATE_DATE is not included.
			java.lang.StringBuffer message = new StringBuffer();
			message.append( C_REPOS_MATCH_SET );
			message.append("[ ");
			message.append( ROWID_MATCH_SET );
			message.append("=");
			if (mMatchRuleSetRowId  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mMatchRuleSetRowId.toString() );
			}
			message.append(' ');
			
			message.append( CREATOR );
			message.append("=");
			if (mCreator  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mCreator.toString() );
			}
			message.append(' ');
			
			message.append( LAST_UPDATE_DATE );
			message.append("=");
			if (mLastUpdateDate  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mLastUpdateDate.toString() );
			}
			message.append(' ');
			
			message.append( UPDATED_BY );
			message.append("=");
			if (mUpdatedBy  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mUpdatedBy.toString() );
			}
			message.append(' ');
			
			message.append( ROWID_TABLE );
			message.append("=");
			if (mTableRowId  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mTableRowId.toString() );
			}
			message.append(' ');
			
			message.append( DEFAULT_IND );
			message.append("=");
			if (mDefaultIndicator  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mDefaultIndicator.toString() );
			}
			message.append(' ');
			
			message.append( MATCH_SET_NAME );
			message.append("=");
			if (mName  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mName.toString() );
			}
			message.append(' ');
			
			message.append( MATCH_SET_DESC );
			message.append("=");
			if (mDescription  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mDescription.toString() );
			}
			message.append(' ');
			
			message.append( SEARCH_LEVEL_STR );
			message.append("=");
			if (mSearchLevel  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mSearchLevel.toString() );
			}
			message.append(' ');
			
			message.append( SEARCH_MATCH_SET_IND );
			message.append("=");
			if (mSearchMatchSetIndicator  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mSearchMatchSetIndicator.toString() );
			}
			message.append(' ');
			
			message.append( RULESET_FILTER_IND );
			message.append("=");
			if (mFilterIndicator  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mFilterIndicator.toString() );
			}
			message.append(' ');
			
			message.append( RULESET_FILTER_SQL );
			message.append("=");
			if (mFilterSql  == null)
			{
				message.append("null");
			}
			else
			{	
				message.append( mFilterSql.toString() );
			}
			message.append(' ');
			
			message.append("]");
			// Print it now
			log.debug(message.toString());
		}
 	}

}
