/*
 * Maps one row of the C_REPOS_QUERY table onto fields and writes changes back through the
 * status-tracking lifecycle inherited from DataAccessObject. Values come in through populate from
 * a ResultSet, fromXml from element attributes, readExternal from a stream, or the bean setters.
 * commit then picks an insert, update or delete from the current status and afterwards marks the
 * object existing or null. setPrimaryKey keeps the superclass key and mRowId in step, and inside
 * commit the SQL column lists must stay in the same order as the parameter bindings.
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
 * A persistent query record. Each column is a nullable field, and in most commit paths a null
 * field is left out of the generated SQL altogether.
 */
public class ReposQuery2DataAccessObject extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, 
					Cloneable, ReposQuery2DataObject
	{
	// logger for this class
	private static Logger log = Logger.getLogger(ReposQuery2DataAccessObject.class);
	
	//---------------------------------- begin private members block ------------------------
	
	private String mRowId = null;							// Row ID of the Query
	/**
	 * All the string fields go from "" to null before an insert or update and after populate, so
	 * an empty value and a missing value are treated alike.
	 */
	private String mQueryGroupRowId = null;							// Query Group Row ID
	private String mName = null;							// Name of the Query
	private String mDescription = null;							// Query Description
	private String mDiagramState = null;							// Diagram state of the query
	private Timestamp mCreateDate = null;							// Date Query Entered
	private String mCreator = null;							// User or Process who created this Query entry
	private Timestamp mLastUpdateDate = null;							// Datetime of last row update
	private String mUpdatedBy = null;							// username of last row update
	private String mPrimaryTableRowId = null;							// Row ID of the primary table
	/**
	 * Stored as an Integer, written and read as an int column. populate checks wasNull so that a
	 * SQL NULL comes back as null and not as 0.
	 */
	private Integer mSystemIndicator = null;							// 0 = no, 1 = yes
	/**
	 * Held as a Boolean but stored in CUSTOM_IND as an integer: commit writes 1 for true and 0 for
	 * false, and populate maps any non-zero value to true.
	 */
	private Boolean mCustomIndicator = null;
	
	//---------------------------------- end private members block ------------------------
	
	//---------------------------------- begin public String constants block ------------------------
	
	public static final String  ROWID_QUERY = "ROWID_QUERY";
	/**
	 * These constants are the column names in the SQL that commit builds, the column labels
	 * populate reads, and the attribute names fromXml reads.
	 */
	public static final String  ROWID_QUERY_GROUP = "ROWID_QUERY_GROUP";
	public static final String  QUERY_NAME = "QUERY_NAME";
	public static final String  QUERY_DESC = "QUERY_DESC";
	public static final String  DIAGRAM_STATE = "DIAGRAM_STATE";
	public static final String  CREATE_DATE = "CREATE_DATE";
	public static final String  CREATOR = "CREATOR";
	public static final String  LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String  UPDATED_BY = "UPDATED_BY";
	public static final String  ROWID_PRIMARY_TABLE = "ROWID_PRIMARY_TABLE";
	public static final String  SYS_IND = "SYS_IND";
	public static final String  CUSTOM_IND = "CUSTOM_IND";
	/**
	 * Table used by the insert, update and delete builders in commit and as the prefix of the
	 * debug log line.
	 */
	public static final String C_REPOS_QUERY = "C_REPOS_QUERY";

	//---------------------------------- end public String constants block ------------------------

	public ReposQuery2DataAccessObject(DataObjectType type)
		{
		// Resets each field after the superclass records the type. The creator defaults to "CMX"
		// and the custom flag to false, so an insert from a fresh object writes CUSTOM_IND = 0
		// unless the flag is set to null.
		super(type);
		mRowId = null;
		mQueryGroupRowId = null;
		mName = null;
		mDescription = null;
		mDiagramState = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mPrimaryTableRowId = null;
		mSystemIndicator = null;
		mCustomIndicator = new Boolean(false);
		}

	/**
	 * Goes through setPrimaryKey, so both the superclass key and mRowId hold rowId.
	 */
	public ReposQuery2DataAccessObject(DataObjectType type, String rowId)
		{
		this(type);
		setPrimaryKey(rowId);
		}

	/**
	 * Defaults the object type to DataObjectType.QUERY2.
	 */
	public ReposQuery2DataAccessObject()
		{
		this(DataObjectType.QUERY2);
		}

	public ReposQuery2DataAccessObject(String rowId)
		{
		this(DataObjectType.QUERY2, rowId);
		}


	/**
	* Compare this object with the param
	*/
	@Override
	public boolean equals(Object obj) {
		// Two instances that both have a primary key are equal when their keys match, even if
		// other fields differ. For example, two copies loaded for row "ABC" compare equal. If
		// either key is null, only the same instance is equal.
		if (obj instanceof ReposQuery2DataAccessObject) {
			ReposQuery2DataAccessObject dataObject = (ReposQuery2DataAccessObject)obj;
			if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			} else {
				return (dataObject == this);
			}
		} else {
			return false;
		}
	}
	


	/**
    * set the fields to the initial values
    */
	public void setToInitialValues() {
		// Only mSystemIndicator is actually changed, and only from null to 0. Every other field
		// keeps the value it already has.
		if(mRowId == null)
			mRowId = null;
		if(mQueryGroupRowId == null)
			mQueryGroupRowId = null;
		if(mName == null)
			mName = null;
		if(mDescription == null)
			mDescription = null;
		if(mDiagramState == null)
			mDiagramState = null;
		if(mCreateDate == null)
			mCreateDate = null;
		if(mCreator == null)
			mCreator = null;
		if(mLastUpdateDate == null)
			mLastUpdateDate = null;
		if(mUpdatedBy == null)
			mUpdatedBy = null;
		if(mPrimaryTableRowId == null)
			mPrimaryTableRowId = null;
		if(mSystemIndicator == null)
			mSystemIndicator = new Integer(0);
		if(mCustomIndicator == null)
			mCustomIndicator = null;

	}
	
	/**
	* forces data status to EXISTING
	*/
	@Override
	public void forceExisting() {
		// After the superclass marks the object existing, the creator is dropped so a later update
		// never includes CREATOR.
		super.forceExisting();
		// clear the creator
		mCreator = null;
	}
	


	/**
     * get full primary key
     * @return the primary key
     */
    public String getFullPrimaryKey()
        {
        // The full key is just the primary key. equals relies on it.
        return getPrimaryKey();
        }

    


	public Element toXml(Document targetDocument)
		{
		return null;
		}

	/**
	*	set the field from the xml
	*/
   public void fromXml(Element xmlElement)
	{
	  // string the data goes into.
	  String columnData;

	  // DOM getAttribute returns "" for a missing attribute, so each length check treats an absent
	  // attribute and an empty one alike and stores null.
	  columnData = xmlElement.getAttribute(ROWID_QUERY);
	  if (columnData.length() > 0) {
		 mRowId = columnData;
	  } else {
		 mRowId = null;
	  }
	  columnData = xmlElement.getAttribute(ROWID_QUERY_GROUP);
	  if (columnData.length() > 0) {
		 mQueryGroupRowId = columnData;
	  } else {
		 mQueryGroupRowId = null;
	  }
	  columnData = xmlElement.getAttribute(QUERY_NAME);
	  if (columnData.length() > 0) {
		 mName = columnData;
	  } else {
		 mName = null;
	  }
	  columnData = xmlElement.getAttribute(QUERY_DESC);
	  if (columnData.length() > 0) {
		 mDescription = columnData;
	  } else {
		 mDescription = null;
	  }
	  columnData = xmlElement.getAttribute(DIAGRAM_STATE);
	  if (columnData.length() > 0) {
		 mDiagramState = columnData;
	  } else {
		 mDiagramState = null;
	  }
	  columnData = xmlElement.getAttribute(CREATE_DATE);
	  if (columnData.length() > 0) {
		 mCreateDate = null;
	  } else {
		 mCreateDate = null;
	  }
	  columnData = xmlElement.getAttribute(CREATOR);
	  if (columnData.length() > 0) {
		 // A non-empty CREATOR attribute is kept. Otherwise the creator falls back to "CMX", the
		 // same default the constructor uses.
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
	  columnData = xmlElement.getAttribute(ROWID_PRIMARY_TABLE);
	  if (columnData.length() > 0) {
		 mPrimaryTableRowId = columnData;
	  } else {
		 mPrimaryTableRowId = null;
	  }
	  columnData = xmlElement.getAttribute(SYS_IND);
	  if (columnData.length() > 0) {
		 mSystemIndicator = null;
	  } else {
		 mSystemIndicator = null;
	  }
	  columnData = xmlElement.getAttribute(CUSTOM_IND);
	  if (columnData.length() > 0) {
		 mCustomIndicator = null;
	  } else {
		 // An absent CUSTOM_IND attribute gives false, which matches the constructor default.
		 mCustomIndicator = new Boolean(false);
	  }

	  // set primary key
	  super.setPrimaryKey(mRowId.toString());

	  // set status to existing
	  markAsExisting();
	}

	/*
	Implement the abstract function for the DataAccessObjectForDatabase. It is here where the changes are
	written to the persistent storage.
	*/
	public void commit(ConnectionData connectionData, Connection connection) 
		throws SQLException, DataAccessException
	   {
		// Only the NEW, DELETED and CHANGED statuses reach the SQL below. EXISTING returns early
		// and NULL is rejected. A NEW object with no row id gets one from generateNewRowId before
		// the insert.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		/* if there's a commit with no change, just let it pass without taking further action */
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// No statement is prepared, so the database is not touched.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
		   // A NULL-status object has nothing to write, so the commit fails.
		   throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
		   						getDataAccessObjectDescription(), log);
		}

		// generate new row id if necessary
		if (getDataStatus().equals(DataStatus.NEW)
			   && (mRowId == null
				  || (keyType == 1 && mRowId.toString().equals(""))
				  )) {
			 // try to generate a new rowid
			 setPrimaryKey(generateNewRowId(connectionData, connection));
			}


		 // Declared outside the try so the finally block can close whichever statement a branch
		 // prepared. query stays null until a builder returns its SQL, and the error message uses
		 // it.
		 Statement statement = null;
		 String query = null;

		 // LAST_UPDATE_DATE is stamped with the current time before any branch runs, so both
		 // insert and update write it as non-null.
		 try {
			 // update last updated
			 mLastUpdateDate = new Timestamp(new Date().getTime());

			/* Check the status of the object and use the appropriate statement to apply the changes to the persistent storage. */
			 if (getDataStatus().equals(DataStatus.NEW)) {
				// populate creator
				mCreator = getModifyingUser();
				// On insert the same modifying user is recorded as both creator and last updater.
				mUpdatedBy = getModifyingUser();

				// Builder instances come from getBuilderFactory, so the exact SQL text depends on
				// that factory.
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();

				insertStatement.setTableToInsertInto(ReposQuery2DataAccessObject.C_REPOS_QUERY);
				// strip out empty string values to be SQL compliant
				if (mRowId != null && mRowId.equals(""))
					mRowId = null;
				// Empty strings are nulled here so that the matching column is left out of both
				// the column list and the bindings below.
				if (mQueryGroupRowId != null && mQueryGroupRowId.equals(""))
					mQueryGroupRowId = null;
				if (mName != null && mName.equals(""))
					mName = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mDiagramState != null && mDiagramState.equals(""))
					mDiagramState = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				if (mPrimaryTableRowId != null && mPrimaryTableRowId.equals(""))
					mPrimaryTableRowId = null;

				// add non-null values
				if (mRowId != null)
					insertStatement.addToColumnList(ROWID_QUERY);
				// Every column added here needs a bind below, in the same order and under the same
				// null test. For example, if mQueryGroupRowId is null, mName binds at index 2
				// instead of 3.
				if (mQueryGroupRowId != null)
					insertStatement.addToColumnList(ROWID_QUERY_GROUP);
				if (mName != null)
					insertStatement.addToColumnList(QUERY_NAME);
				if (mDescription != null)
					insertStatement.addToColumnList(QUERY_DESC);
				if (mDiagramState != null)
					insertStatement.addToColumnList(DIAGRAM_STATE);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);
				if (mPrimaryTableRowId != null)
					insertStatement.addToColumnList(ROWID_PRIMARY_TABLE);
				if (mSystemIndicator != null)
					insertStatement.addToColumnList(SYS_IND);
				if (mCustomIndicator != null)
					insertStatement.addToColumnList(CUSTOM_IND);

				// get statement
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				// Retrieve the prepared statement's query
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// JDBC parameters are 1-based. curFld moves only when a value is bound, so it
				// tracks the variable column list.
				int curFld = 1;

				// Writes all field values at debug level before binding, which helps line them up
				// with the SQL in query if execution fails.
				logObjectValues();

				// insert bean fields into statement
				if (mRowId != null)
					ps.setString(curFld++, mRowId);
				if (mQueryGroupRowId != null)
					ps.setString(curFld++, mQueryGroupRowId);
				if (mName != null)
					ps.setString(curFld++, mName);
				if (mDescription != null)
					ps.setString(curFld++, mDescription);
				if (mDiagramState != null)
					ps.setString(curFld++, mDiagramState);
				if (mCreator != null)
					ps.setString(curFld++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(curFld++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(curFld++, mUpdatedBy);
				if (mPrimaryTableRowId != null)
					ps.setString(curFld++, mPrimaryTableRowId);
				if (mSystemIndicator != null)
					ps.setInt(curFld++, mSystemIndicator.intValue());
				// The Boolean is written as an integer, 1 for true and 0 for false.
				if (mCustomIndicator != null)
					ps.setInt(curFld++, (mCustomIndicator.booleanValue() ? 1 : 0));

				// execute
				int rowCount = ps.executeUpdate();

				// An insert that affects no rows counts as a failure. The object then keeps its
				// NEW status, because markAsExisting is never reached.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}

				// set the primary key
				super.setPrimaryKey(mRowId.toString());

				// set status to existing
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// delete record
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

				// The delete matches only on ROWID_QUERY, so it removes at most the rows that
				// share this key.
				deleteStatement.setTableToDeleteFrom(ReposQuery2DataAccessObject.C_REPOS_QUERY);

				StringBuffer whereClause = new StringBuffer(ROWID_QUERY);
				whereClause.append(" = ?");

				// perform deletion
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				// Retrieve the prepared statement's query
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				int curFld = 1;

				logObjectValues();
				// The key passes through padString with StringUtil.ROWID_LENGTH before binding.
				// The update's WHERE clause uses the same treatment.
				ps.setString(curFld++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();

				// Unlike insert and update, a delete that affects no rows is only logged, and the
				// object is still marked null.
				if (rowCount <= 0)
					{
					log.error("dataObject delete failed: count = " + rowCount);
					}
				// set status
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// strip out empty string values to be SQL compliant
				if (mRowId != null && mRowId.equals(""))
					mRowId = null;
				// Same empty-to-null step as the insert, so that blank strings drop out of the SET
				// list.
				if (mQueryGroupRowId != null && mQueryGroupRowId.equals(""))
					mQueryGroupRowId = null;
				if (mName != null && mName.equals(""))
					mName = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mDiagramState != null && mDiagramState.equals(""))
					mDiagramState = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				if (mPrimaryTableRowId != null && mPrimaryTableRowId.equals(""))
					mPrimaryTableRowId = null;

				// the creator is never changed on update
				mCreator = null;
				// The creator is cleared so CREATOR is never in the SET list, and UPDATED_BY takes
				// the current modifying user.
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();

				updateStatement.setTableToUpdate(ReposQuery2DataAccessObject.C_REPOS_QUERY);

				// set up the where clause
				StringBuffer whereClause = new StringBuffer(ROWID_QUERY);

				// add primary key to the where clause
				whereClause.append(" = ?");

				// perform update
				updateStatement.getWhereClause().setClause(whereClause.toString());

				// update only attributes that have values

				if (mRowId != null)
					updateStatement.addColumn(ROWID_QUERY);

				// Most columns go into the SET list only when their field is non-null, so a null
				// there leaves the stored value unchanged.
				if (mQueryGroupRowId != null)
					updateStatement.addColumn(ROWID_QUERY_GROUP);

				if (mName != null)
					updateStatement.addColumn(QUERY_NAME);

				// QUERY_DESC is always in the SET list, so a null description clears the stored
				// one.
				if (mDescription != null)
					updateStatement.addColumn(QUERY_DESC);
				else
					updateStatement.addColumn(QUERY_DESC);	// updated even when null

				if (mDiagramState != null)
					updateStatement.addColumn(DIAGRAM_STATE);

				if (mCreator != null)
					updateStatement.addColumn(CREATOR);

				if (mLastUpdateDate != null)
					updateStatement.addColumn(LAST_UPDATE_DATE);

				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);

				// ROWID_PRIMARY_TABLE is always set too, so a null here writes NULL to the column.
				if (mPrimaryTableRowId != null)
					updateStatement.addColumn(ROWID_PRIMARY_TABLE);
				else
					updateStatement.addColumn(ROWID_PRIMARY_TABLE);	// updated even when null

				if (mSystemIndicator != null)
					updateStatement.addColumn(SYS_IND);

				if (mCustomIndicator != null)
					updateStatement.addColumn(CUSTOM_IND);

				// get statement
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				// Retrieve the prepared statement's query
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				// The bindings below follow the SET list's order and conditions, and the WHERE key
				// is bound last.
				int curFld = 1;

				logObjectValues();

				// now add bean fields into statement
				if (mRowId != null)
					ps.setString(curFld++, mRowId);
				if (mQueryGroupRowId != null)
					ps.setString(curFld++, mQueryGroupRowId);
				if (mName != null)
					ps.setString(curFld++, mName);
				// The null branch binds VARCHAR NULL so that the always-present QUERY_DESC
				// placeholder still gets a value.
				if (mDescription != null)
					ps.setString(curFld++, mDescription);
				else
					ps.setNull(curFld++, java.sql.Types.VARCHAR);
				if (mDiagramState != null)
					ps.setString(curFld++, mDiagramState);
				if (mCreator != null)
					ps.setString(curFld++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(curFld++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(curFld++, mUpdatedBy);
				// As with the description, a null primary table id is bound as VARCHAR NULL to
				// fill its always-present placeholder.
				if (mPrimaryTableRowId != null)
					ps.setString(curFld++, mPrimaryTableRowId);
				else
					ps.setNull(curFld++, java.sql.Types.VARCHAR);
				if (mSystemIndicator != null)
					ps.setInt(curFld++, mSystemIndicator.intValue());
				if (mCustomIndicator != null)
					ps.setInt(curFld++, (mCustomIndicator.booleanValue() ? 1 : 0));

				// add primary key for the where clause
				ps.setString(curFld++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				// execute
				int rowCount = ps.executeUpdate();

				// No affected rows means no row carries this key. The status stays CHANGED because
				// the exception skips markAsExisting.
				if (rowCount <= 0)
					{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
					}

				// set status to existing
				markAsExisting();
			}
		 } catch (SQLException e) {
			 // Any SQLException from the three branches is wrapped with code SIP-05001 and the
			 // prepared query text, which is null if the failure came before a statement was
			 // built.
			 throw new DataAccessException("SIP-05001", null, query, e);
		 } finally {
			 // A failure to close is only logged, so it cannot replace an exception already thrown
			 // from the try block.
			 try {
				 if      (statement != null) statement.close();
			 } catch (SQLException e) {
				 log.warn("Failure when trying to close statement during commit", e);
			 }
		 } // end of finally
	   }

	/**
	 * Reads every column by its label from the current row of data, so the caller must have
	 * positioned the cursor. Each get is followed by wasNull so SQL NULLs become nulls.
	 */
	public void populate(ResultSet data)  throws SQLException, DataAccessException
	   {
		// Only the row id is trimmed, which removes any padding stored with the key.
		mRowId = data.getString(ROWID_QUERY).trim();

		if (data.wasNull())
			mRowId = null;
		mQueryGroupRowId = data.getString(ROWID_QUERY_GROUP);

		if (data.wasNull())
			mQueryGroupRowId = null;
		mName = data.getString(QUERY_NAME);

		if (data.wasNull())
			mName = null;
		mDescription = data.getString(QUERY_DESC);

		if (data.wasNull())
			mDescription = null;
		mDiagramState = data.getString(DIAGRAM_STATE);

		if (data.wasNull())
			mDiagramState = null;
		mCreateDate = data.getTimestamp(CREATE_DATE);

		if (data.wasNull())
			mCreateDate = null;
		mCreator = data.getString(CREATOR);

		if (data.wasNull())
			mCreator = null;
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);

		if (data.wasNull())
			mLastUpdateDate = null;
		mUpdatedBy = data.getString(UPDATED_BY);

		if (data.wasNull())
			mUpdatedBy = null;
		mPrimaryTableRowId = data.getString(ROWID_PRIMARY_TABLE);

		if (data.wasNull())
			mPrimaryTableRowId = null;
		// getInt returns 0 for SQL NULL, so the wasNull check below is what tells NULL apart from
		// a stored 0.
		mSystemIndicator = new Integer(data.getInt(SYS_IND));

		if (data.wasNull())
			mSystemIndicator = null;
		// Any non-zero CUSTOM_IND is true. A SQL NULL is turned into null by the check that
		// follows.
		mCustomIndicator = new Boolean(data.getInt(CUSTOM_IND) != 0);

		if (data.wasNull())
			mCustomIndicator = null;

		// strip out empty string values to be SQL compliant
		if (mRowId != null && mRowId.equals(""))
			mRowId = null;
		// A column holding an empty string is treated the same as one holding SQL NULL.
		if (mQueryGroupRowId != null && mQueryGroupRowId.equals(""))
			mQueryGroupRowId = null;
		if (mName != null && mName.equals(""))
			mName = null;
		if (mDescription != null && mDescription.equals(""))
			mDescription = null;
		if (mDiagramState != null && mDiagramState.equals(""))
			mDiagramState = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		if (mPrimaryTableRowId != null && mPrimaryTableRowId.equals(""))
			mPrimaryTableRowId = null;

		// set primary key
		setPrimaryKey(mRowId.toString());

		// set status to existing
		markAsExisting();
		// The loaded object ends in EXISTING status, so a commit right after populate writes
		// nothing.
		clearOldStatus();
	   }
	

	/**
	* used internally to read byte array data from a blob
	*/
	private byte[] byteArray(Blob blob) throws SQLException
		{
		if (blob == null)
			return null;
		return blob.getBytes(1L, (int)blob.length());
		}

	/*
	Sets the primary key of the dataObject to the specified string value: 'primaryKey'
	*/
	@Override
	public void setPrimaryKey(String primaryKey) {
		// The superclass key and mRowId are kept equal. setRowId, by contrast, changes only mRowId
		// and calls markAsChanged.
		super.setPrimaryKey(primaryKey);
		// Set primary key
		mRowId = primaryKey;
	}
	

	//Implementation of Externalizable -------------------------------------
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The superclass state is written first, then the fields in a fixed order that
		// readExternal must read back identically.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mQueryGroupRowId);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mDiagramState);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mPrimaryTableRowId);
		// A nullable indicator is written as a presence byte, then the value if present. For
		// example, null writes one 0 byte, and 5 writes byte 1 followed by int 5.
		if (mSystemIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mSystemIndicator.intValue());
		}
		if (mCustomIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			// The custom flag, when present, is written as a single byte, 1 or 0.
			out.writeByte(mCustomIndicator.booleanValue() ? 1 : 0);
		}

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in exactly the order writeExternal wrote. Adding or reordering a field here must
		// be mirrored there.
		super.readExternal(in);
		mRowId = (String) in.readObject();
		mQueryGroupRowId = (String) in.readObject();
		mName = (String) in.readObject();
		mDescription = (String) in.readObject();
		mDiagramState = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mPrimaryTableRowId = (String) in.readObject();

		// A presence byte of 1 means a value follows. Any other byte leaves the field null and
		// reads nothing more.
		byte isNotNull = in.readByte();
		mSystemIndicator = (isNotNull == 1) ? new Integer(in.readInt()) : null;
		isNotNull = in.readByte();
		mCustomIndicator = (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null;
	}


	// Bean setters and getters *****************************************

	public String getRowId() {
		return mRowId;
	}
	/**
	 * The setter stores the value and calls markAsChanged only when it differs, and it handles
	 * nulls. For example, setting "A" over "A", or null over null, does nothing.
	 */
	public void setRowId(String value) {
		if (!((value == mRowId) ||
			(value!= null && value.equals(mRowId)))) {
			mRowId = value;
			markAsChanged();
		}
	}



	

	public String getQueryGroupRowId() {
		return mQueryGroupRowId;
	}
	/**
	 * Same change-only-on-difference rule as setRowId.
	 */
	public void setQueryGroupRowId(String value) {
		if (!((value == mQueryGroupRowId) ||
			(value!= null && value.equals(mQueryGroupRowId)))) {
			mQueryGroupRowId = value;
			markAsChanged();
		}
	}



	

	public String getName() {
		return mName;
	}
	/**
	 * Same change-only-on-difference rule as setRowId.
	 */
	public void setName(String value) {
		if (!((value == mName) ||
			(value!= null && value.equals(mName)))) {
			mName = value;
			markAsChanged();
		}
	}



	

	public String getDescription() {
		return mDescription;
	}
	/**
	 * Setting null marks a change, and the next update then writes NULL to QUERY_DESC, since that
	 * column is always in the SET list.
	 */
	public void setDescription(String value) {
		if (!((value == mDescription) ||
			(value!= null && value.equals(mDescription)))) {
			mDescription = value;
			markAsChanged();
		}
	}



	

	public String getDiagramState() {
		return mDiagramState;
	}
	/**
	 * Same change-only-on-difference rule as setRowId.
	 */
	public void setDiagramState(String value) {
		if (!((value == mDiagramState) ||
			(value!= null && value.equals(mDiagramState)))) {
			mDiagramState = value;
			markAsChanged();
		}
	}



	

	/**
	 * There is no setter. The value is filled only by populate or readExternal, and commit never
	 * writes CREATE_DATE.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}



	

	public String getCreator() {
		return mCreator;
	}
    /**
     * commit replaces the creator with the modifying user on insert and drops it on update, so a
     * value set here does not reach the database.
     */
    public void setCreator(String value) 
    {
        if (!((value == mCreator) || (value!= null && value.equals(mCreator)))) {
            mCreator = value;
            markAsChanged();
            }
    }



	

	/**
	 * Set by commit to the commit time and by populate from the row. There is no public setter.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}



	

	/**
	 * commit overwrites this with the modifying user on both insert and update.
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}



	

	public String getPrimaryTableRowId() {
		return mPrimaryTableRowId;
	}
	/**
	 * Setting null marks a change, and the next update then writes NULL to ROWID_PRIMARY_TABLE.
	 */
	public void setPrimaryTableRowId(String value) {
		if (!((value == mPrimaryTableRowId) ||
			(value!= null && value.equals(mPrimaryTableRowId)))) {
			mPrimaryTableRowId = value;
			markAsChanged();
		}
	}



	

	public Integer getSystemIndicator() {
		return mSystemIndicator;
	}
	/**
	 * Integer.equals compares values, so setting a new Integer that equals the stored one marks no
	 * change.
	 */
	public void setSystemIndicator(Integer value) {
		if (!((value == mSystemIndicator) ||
			(value!= null && value.equals(mSystemIndicator)))) {
			mSystemIndicator = value;
			markAsChanged();
		}
	}



	

	public Boolean getCustomIndicator() {
		return mCustomIndicator;
	}
	/**
	 * Boolean.equals compares values, so a new Boolean(false) over a stored false marks no change.
	 */
	public void setCustomIndicator(Boolean value) {
		if (!((value == mCustomIndicator) ||
			(value!= null && value.equals(mCustomIndicator)))) {
			mCustomIndicator = value;
			markAsChanged();
		}
	}



	// ------------------------------------------------------------------------------------


	private void logObjectValues()
		{
		// The string is built only when debug logging is on. It has the form C_REPOS_QUERY[
		// COLUMN=value ... ], prints nulls as "null", and leaves out CREATE_DATE.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(ReposQuery2DataAccessObject.C_REPOS_QUERY);
			sb.append("[ ");
			sb.append(ROWID_QUERY);
			sb.append("=");
			if (mRowId == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mRowId.toString());
				}
			sb.append(' ');
			sb.append(ROWID_QUERY_GROUP);
			sb.append("=");
			if (mQueryGroupRowId == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mQueryGroupRowId.toString());
				}
			sb.append(' ');
			sb.append(QUERY_NAME);
			sb.append("=");
			if (mName == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mName.toString());
				}
			sb.append(' ');
			sb.append(QUERY_DESC);
			sb.append("=");
			if (mDescription == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mDescription.toString());
				}
			sb.append(' ');
			sb.append(DIAGRAM_STATE);
			sb.append("=");
			if (mDiagramState == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mDiagramState.toString());
				}
			sb.append(' ');
			sb.append(CREATOR);
			sb.append("=");
			if (mCreator == null)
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
			if (mLastUpdateDate == null)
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
			if (mUpdatedBy == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mUpdatedBy.toString());
				}
			sb.append(' ');
			sb.append(ROWID_PRIMARY_TABLE);
			sb.append("=");
			if (mPrimaryTableRowId == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mPrimaryTableRowId.toString());
				}
			sb.append(' ');
			sb.append(SYS_IND);
			sb.append("=");
			if (mSystemIndicator == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mSystemIndicator.toString());
				}
			sb.append(' ');
			sb.append(CUSTOM_IND);
			sb.append("=");
			if (mCustomIndicator == null)
				{
				sb.append("null");
				}
			else
				{
				sb.append(mCustomIndicator.toString());
				}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
			}
		}
	



	}
