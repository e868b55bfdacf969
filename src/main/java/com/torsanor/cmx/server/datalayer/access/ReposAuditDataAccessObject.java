/*
 * Maps one row of the C_REPOS_AUDIT table to a mutable Java object that can load itself from a
 * JDBC result set, write its pending change back, and travel through Java serialization. Setters
 * record edits through markAsChanged, and commit reads the data status kept by the base class to
 * choose between doing nothing, failing, inserting, deleting or updating. Insert and update both
 * build their column list and bind their parameters from the same run of null checks, so the two
 * passes must keep the same field order. The audit row id is held twice, in mRowidAudit and in the
 * base class primary key, and the overridden setPrimaryKey keeps them in step.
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
import java.io.StringReader;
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
 * Each instance stands for one audit row; the base class holds the data status and primary key
 * that commit, populate and equals rely on, while the fields below hold the column values.
 */
public class ReposAuditDataAccessObject
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAuditDataObject
{
	/**
	 * Shared by all instances; commit and logObjectValues write debug output through it, and it is
	 * handed to DataAccessException when commit throws.
	 */
	private static Logger log = Logger.getLogger(ReposAuditDataAccessObject.class);

	/**
	 * Audit row id; it mirrors the base primary key when set through setPrimaryKey, and the delete
	 * statement matches on this field.
	 */
	private String mRowidAudit = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mComponent = null;
	private String mAction = null;
	private String mRowidAuditPrevious = null;
	private String mStatus = null;
	private String mUsername = null;
	private String mFromSystem = null;
	private String mToSystem = null;
	/**
	 * Kept as a boxed Long so that an absent interaction id stays distinct from zero; populate,
	 * commit, writeExternal and readExternal all branch on null.
	 */
	private Long mInteractionId = null;
	private String mTableName = null;
	private String mRowidObject = null;
	private String mContext = null;
	/**
	 * Large text values; commit binds them as character streams rather than strings, and the
	 * empty-string-to-null step in commit and populate leaves them as they are.
	 */
	private String mDataXml = null;
	private String mContextXml = null;

	/**
	 * Column names of C_REPOS_AUDIT, used as insert and update column names, in where clauses, and
	 * as labels in the debug dump.
	 */
	public static final String ROWID_AUDIT = "ROWID_AUDIT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String COMPONENT = "COMPONENT";
	public static final String ACTION = "ACTION";
	public static final String ROWID_AUDIT_PREVIOUS = "ROWID_AUDIT_PREVIOUS";
	public static final String STATUS = "STATUS";
	public static final String USERNAME = "USERNAME";
	public static final String FROM_SYSTEM = "FROM_SYSTEM";
	public static final String TO_SYSTEM = "TO_SYSTEM";
	public static final String INTERACTION_ID = "INTERACTION_ID";
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String CONTEXT = "CONTEXT";
	public static final String DATA_XML = "DATA_XML";
	public static final String CONTEXT_XML = "CONTEXT_XML";

	/**
	 * Table name given to every statement builder in commit and used as the prefix of the logged
	 * value dump.
	 */
	public static final String C_REPOS_AUDIT = "C_REPOS_AUDIT";

	/**
	 * Returns just the single-column primary key; equals compares through this method.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}


	/**
	 * Starts every field null except mCreator, which defaults to "CMX"; the data status after
	 * construction comes from the base class.
	 */
	public ReposAuditDataAccessObject(DataObjectType type)
	{
		super(type);

		mRowidAudit = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mComponent = null;
		mAction = null;
		mRowidAuditPrevious = null;
		mStatus = null;
		mUsername = null;
		mFromSystem = null;
		mToSystem = null;
		mInteractionId = null;
		mTableName = null;
		mRowidObject = null;
		mContext = null;
		mDataXml = null;
		mContextXml = null;
	}

	/**
	 * Goes through the overridden setPrimaryKey, so mRowidAudit receives rowId as well as the base
	 * key.
	 */
	public ReposAuditDataAccessObject(DataObjectType type, String rowId)
	{
		this(type);
		setPrimaryKey(rowId);
	}


	/**
	 * The no-argument and row-id constructors both use the AUDIT data object type.
	 */
	public ReposAuditDataAccessObject()
	{
		this(DataObjectType.AUDIT);
	}

	public ReposAuditDataAccessObject(String rowId)
	{
		this(DataObjectType.AUDIT, rowId);
	}

	/**
	 * Two audit objects are equal when both have a non-null primary key and the keys are equal
	 * strings; if either key is null, only the same instance counts. Example: two unsaved objects
	 * with null keys are unequal even with identical field values, while two loaded objects with
	 * key "ABC" are equal. Any non-audit argument, null included, gives false.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposAuditDataAccessObject)
		{
			ReposAuditDataAccessObject dataObject = (ReposAuditDataAccessObject) obj;
			if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
			{
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
			else
			{
				return (dataObject == this);
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Fills in defaults only for fields that are still null. Only a null interaction id is given a
	 * value, 0; each other branch leaves its field null.
	 */
	public void setToInitialValues()
	{
		if (mRowidAudit == null)
		{
			mRowidAudit = null;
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
		if (mComponent == null)
		{
			mComponent = null;
		}
		if (mAction == null)
		{
			mAction = null;
		}
		if (mRowidAuditPrevious == null)
		{
			mRowidAuditPrevious = null;
		}
		if (mStatus == null)
		{
			mStatus = null;
		}
		if (mUsername == null)
		{
			mUsername = null;
		}
		if (mFromSystem == null)
		{
			mFromSystem = null;
		}
		if (mToSystem == null)
		{
			mToSystem = null;
		}
		if (mInteractionId == null)
		{
			mInteractionId = new Long(0);
		}
		if (mTableName == null)
		{
			mTableName = null;
		}
		if (mRowidObject == null)
		{
			mRowidObject = null;
		}
		if (mContext == null)
		{
			mContext = null;
		}
		if (mDataXml == null)
		{
			mDataXml = null;
		}
		if (mContextXml == null)
		{
			mContextXml = null;
		}
	}

	/**
	 * After the base class marks the object as existing, the "CMX" creator default from the
	 * constructor is dropped, so an existing record carries no creator until one is loaded or set.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}


	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/**
	 * Reads each column from the attribute of the same name; getAttribute gives an empty string
	 * for a missing attribute, so length 0 counts as absent. An absent string attribute becomes
	 * null, except CREATOR, which falls back to "CMX".
	 */
	public void fromXml(Element xmlElement)
	{
		String columnData;

		columnData = xmlElement.getAttribute("ROWID_AUDIT");
		if (columnData.length() > 0)
		{
			mRowidAudit = columnData;
		}
		else
			mRowidAudit = null;
		columnData = xmlElement.getAttribute("CREATE_DATE");
		if (columnData.length() > 0)
		{
			mCreateDate = null;
		}
		else
			mCreateDate = null;
		columnData = xmlElement.getAttribute("CREATOR");
		if (columnData.length() > 0)
		{
			mCreator = columnData;
		}
		else
			mCreator = "CMX";
		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
			mLastUpdateDate = null;
		columnData = xmlElement.getAttribute("UPDATED_BY");
		if (columnData.length() > 0)
		{
			mUpdatedBy = columnData;
		}
		else
			mUpdatedBy = null;
		columnData = xmlElement.getAttribute("COMPONENT");
		if (columnData.length() > 0)
		{
			mComponent = columnData;
		}
		else
			mComponent = null;
		columnData = xmlElement.getAttribute("ACTION");
		if (columnData.length() > 0)
		{
			mAction = columnData;
		}
		else
			mAction = null;
		columnData = xmlElement.getAttribute("ROWID_AUDIT_PREVIOUS");
		if (columnData.length() > 0)
		{
			mRowidAuditPrevious = columnData;
		}
		else
			mRowidAuditPrevious = null;
		columnData = xmlElement.getAttribute("STATUS");
		if (columnData.length() > 0)
		{
			mStatus = columnData;
		}
		else
			mStatus = null;
		columnData = xmlElement.getAttribute("USERNAME");
		if (columnData.length() > 0)
		{
			mUsername = columnData;
		}
		else
			mUsername = null;
		columnData = xmlElement.getAttribute("FROM_SYSTEM");
		if (columnData.length() > 0)
		{
			mFromSystem = columnData;
		}
		else
			mFromSystem = null;
		columnData = xmlElement.getAttribute("TO_SYSTEM");
		if (columnData.length() > 0)
		{
			mToSystem = columnData;
		}
		else
			mToSystem = null;
		columnData = xmlElement.getAttribute("INTERACTION_ID");
		if (columnData.length() > 0)
		{
			mInteractionId = null;
		}
		else
			mInteractionId = null;
		columnData = xmlElement.getAttribute("TABLE_NAME");
		if (columnData.length() > 0)
		{
			mTableName = columnData;
		}
		else
			mTableName = null;
		columnData = xmlElement.getAttribute("ROWID_OBJECT");
		if (columnData.length() > 0)
		{
			mRowidObject = columnData;
		}
		else
			mRowidObject = null;
		columnData = xmlElement.getAttribute("CONTEXT");
		if (columnData.length() > 0)
		{
			mContext = columnData;
		}
		else
			mContext = null;
		columnData = xmlElement.getAttribute("DATA_XML");
		if (columnData.length() > 0)
		{
			mDataXml = null;
		}
		else
			mDataXml = null;
		columnData = xmlElement.getAttribute("CONTEXT_XML");
		if (columnData.length() > 0)
		{
			mContextXml = null;
		}
		else
			mContextXml = null;

		// Mark this as existing.
		super.setPrimaryKey(mRowidAudit.toString());
		// Marking as existing makes a later commit return at once until some setter marks the
		// object changed.
		markAsExisting();
	}

	/**
	 * Acts on the data status: EXISTING returns at once, NULL throws, NEW inserts, DELETED
	 * deletes, CHANGED updates. Any SQLException raised during the statement work is rewrapped as
	 * a DataAccessException carrying the code "SIP-05001" and the query text, and the prepared
	 * statement is closed in every case. On success the status moves to existing after an insert
	 * or update and to null after a delete.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return; // It hasn't changed.
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			// An object reaches NULL after its delete has been committed, so committing it again
			// ends here.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
											  + getDataAccessObjectDescription(), log);
		}


		// A new row gets its id from generateNewRowId when none has been set; when keyType is 1 an
		// empty id also triggers generation. The id goes through setPrimaryKey, so both the base
		// key and mRowidAudit hold it before the insert is built.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// Generate a primary key for this object if it's not been done yet.
			if (mRowidAudit == null || (keyType == 1 && mRowidAudit.toString().equals("")))
			{
				 setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		PreparedStatement statement = null;
		String query = null;
		try
		{
			// Taken from the local clock on each pass through here, so LAST_UPDATE_DATE is always
			// non-null and always bound for inserts and updates.
			mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// On insert, creator and updater both come from getModifyingUser, replacing the
				// "CMX" default or any value set earlier.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_AUDIT);

				// Convert "" to null values (only do String and BigDecimal columns).
				if (mRowidAudit != null && mRowidAudit.equals("")) mRowidAudit = null; 
				if (mCreator != null && mCreator.equals("")) mCreator = null; 
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null; 
				if (mComponent != null && mComponent.equals("")) mComponent = null; 
				if (mAction != null && mAction.equals("")) mAction = null; 
				if (mRowidAuditPrevious != null && mRowidAuditPrevious.equals("")) mRowidAuditPrevious = null; 
				if (mStatus != null && mStatus.equals("")) mStatus = null; 
				if (mUsername != null && mUsername.equals("")) mUsername = null; 
				if (mFromSystem != null && mFromSystem.equals("")) mFromSystem = null; 
				if (mToSystem != null && mToSystem.equals("")) mToSystem = null; 
				if (mTableName != null && mTableName.equals("")) mTableName = null; 
				if (mRowidObject != null && mRowidObject.equals("")) mRowidObject = null; 
				if (mContext != null && mContext.equals("")) mContext = null; 

				
				// Only non-null fields become columns, so null values, and empty strings after the
				// conversion above, are left out of the statement; CREATE_DATE is never listed.
				// Example: with id "X", creator and updater "u", the timestamp and interaction id
				// 7, the insert names ROWID_AUDIT, CREATOR, LAST_UPDATE_DATE, UPDATED_BY and
				// INTERACTION_ID, and these take parameters 1 to 5.
				if (mRowidAudit != null)
				{
					insertStatement.addToColumnList(ROWID_AUDIT);
				}
				if (mCreator != null)
				{
					insertStatement.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					insertStatement.addToColumnList(UPDATED_BY);
				}
				if (mComponent != null)
				{
					insertStatement.addToColumnList(COMPONENT);
				}
				if (mAction != null)
				{
					insertStatement.addToColumnList(ACTION);
				}
				if (mRowidAuditPrevious != null)
				{
					insertStatement.addToColumnList(ROWID_AUDIT_PREVIOUS);
				}
				if (mStatus != null)
				{
					insertStatement.addToColumnList(STATUS);
				}
				if (mUsername != null)
				{
					insertStatement.addToColumnList(USERNAME);
				}
				if (mFromSystem != null)
				{
					insertStatement.addToColumnList(FROM_SYSTEM);
				}
				if (mToSystem != null)
				{
					insertStatement.addToColumnList(TO_SYSTEM);
				}
				if (mInteractionId != null)
				{
					insertStatement.addToColumnList(INTERACTION_ID);
				}
				if (mTableName != null)
				{
					insertStatement.addToColumnList(TABLE_NAME);
				}
				if (mRowidObject != null)
				{
					insertStatement.addToColumnList(ROWID_OBJECT);
				}
				if (mContext != null)
				{
					insertStatement.addToColumnList(CONTEXT);
				}
				if (mDataXml != null)
				{
					insertStatement.addToColumnList(DATA_XML);
				}
				if (mContextXml != null)
				{
					insertStatement.addToColumnList(CONTEXT_XML);
				}

				// Do the insert.
				statement = insertStatement.getPreparedStatement(connection);
				// Kept so that the catch block can report the query text if executing or binding
				// fails.
				query = insertStatement.getPreparedStatementQuery();

				// Now set the values on the statement.  They need to be set in
				// the same order that they were added to the insert statement.
				int columnIndex = 1;
				// Binding repeats the null tests of the column list in identical order, and
				// columnIndex advances only for bound values; a column added or moved in one pass
				// but not the other shifts every later parameter onto the wrong column.
				logObjectValues();
				if (mRowidAudit != null)
					statement.setString(columnIndex++, mRowidAudit);
				if (mCreator != null)
					statement.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					statement.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					statement.setString(columnIndex++, mUpdatedBy);
				if (mComponent != null)
					statement.setString(columnIndex++, mComponent);
				if (mAction != null)
					statement.setString(columnIndex++, mAction);
				if (mRowidAuditPrevious != null)
					statement.setString(columnIndex++, mRowidAuditPrevious);
				if (mStatus != null)
					statement.setString(columnIndex++, mStatus);
				if (mUsername != null)
					statement.setString(columnIndex++, mUsername);
				if (mFromSystem != null)
					statement.setString(columnIndex++, mFromSystem);
				if (mToSystem != null)
					statement.setString(columnIndex++, mToSystem);
				if (mInteractionId != null)
					statement.setLong(columnIndex++, mInteractionId.longValue());
				if (mTableName != null)
					statement.setString(columnIndex++, mTableName);
				if (mRowidObject != null)
					statement.setString(columnIndex++, mRowidObject);
				if (mContext != null)
					statement.setString(columnIndex++, mContext);
				// XML text is passed as a character stream whose length is the string's char
				// count.
				if (mDataXml != null)
					statement.setCharacterStream(columnIndex++, new StringReader(mDataXml), mDataXml.length());
				if (mContextXml != null)
					statement.setCharacterStream(columnIndex++, new StringReader(mContextXml), mContextXml.length());

				
				// An insert reporting zero rows throws before the key is confirmed, so the object
				// stays NEW.
				int rowCount = statement.executeUpdate();
				if (rowCount > 0)
				{
					// SUCCESS
				}
				else
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				// Success re-syncs the base key from mRowidAudit and marks the object existing, so
				// a repeated commit does nothing.
				super.setPrimaryKey(mRowidAudit.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_AUDIT);

				// Match on the primary key.
				StringBuffer whereClause = new StringBuffer(ROWID_AUDIT);
				// The delete matches a single key column through one placeholder, bound below.
				whereClause.append(" = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				// Do the deletion.
				statement = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				// Now set the value for the where clause on the statement.
				int columnIndex = 1;
				logObjectValues();
				// The delete binds mRowidAudit, while the update's where clause binds
				// getPrimaryKey(); both go through padString with StringUtil.ROWID_LENGTH.
				statement.setString(columnIndex++, padString(mRowidAudit, StringUtil.ROWID_LENGTH));

				// Unlike insert and update, zero deleted rows is only logged; either way the
				// object is marked null afterwards.
				int rowCount = statement.executeUpdate();
				if (rowCount > 0)
				{
					// SUCCESS
				}
				else
				{
					// The delete failed.  We don't care -- it's gone now anyways,
					// but log it.
					log.error("dataObject delete failed: count = " + rowCount);
				}

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Convert "" to null values (only do String and BigDecimal columns).
				if (mRowidAudit != null && mRowidAudit.equals("")) mRowidAudit = null; 
				if (mCreator != null && mCreator.equals("")) mCreator = null; 
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null; 
				if (mComponent != null && mComponent.equals("")) mComponent = null; 
				if (mAction != null && mAction.equals("")) mAction = null; 
				if (mRowidAuditPrevious != null && mRowidAuditPrevious.equals("")) mRowidAuditPrevious = null; 
				if (mStatus != null && mStatus.equals("")) mStatus = null; 
				if (mUsername != null && mUsername.equals("")) mUsername = null; 
				if (mFromSystem != null && mFromSystem.equals("")) mFromSystem = null; 
				if (mToSystem != null && mToSystem.equals("")) mToSystem = null; 
				if (mTableName != null && mTableName.equals("")) mTableName = null; 
				if (mRowidObject != null && mRowidObject.equals("")) mRowidObject = null; 
				if (mContext != null && mContext.equals("")) mContext = null; 

				// Clearing mCreator keeps CREATOR out of the SET list, so the stored creator is
				// not rewritten, and the object itself holds no creator after the update; the
				// updater becomes the current modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_AUDIT);

				// Match on the primary key.
				StringBuffer whereClause = new StringBuffer(ROWID_AUDIT);
				// The single placeholder here is bound after all SET values, at the next free
				// index.
				whereClause.append(" = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());

				// Now add each column name to the statement.  NOTE: It is important
				// here for the order they are added to be the same as the order
				// that they are set in the prepared statement, below.
				if (mRowidAudit != null)
				{
					// ROWID_AUDIT is itself a SET column when non-null, written from mRowidAudit,
					// while the where clause matches getPrimaryKey(). setRowidAudit changes only
					// the field, so after it the update writes the new id into the row found by
					// the old key.
					updateStatement.addColumn(ROWID_AUDIT);
				}
				if (mCreator != null)
				{
					updateStatement.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					updateStatement.addColumn(UPDATED_BY);
				}
				if (mComponent != null)
				{
					updateStatement.addColumn(COMPONENT);
				}
				if (mAction != null)
				{
					updateStatement.addColumn(ACTION);
				}
				if (mRowidAuditPrevious != null)
				{
					updateStatement.addColumn(ROWID_AUDIT_PREVIOUS);
				}
				if (mStatus != null)
				{
					updateStatement.addColumn(STATUS);
				}
				if (mUsername != null)
				{
					updateStatement.addColumn(USERNAME);
				}
				if (mFromSystem != null)
				{
					updateStatement.addColumn(FROM_SYSTEM);
				}
				if (mToSystem != null)
				{
					updateStatement.addColumn(TO_SYSTEM);
				}
				if (mInteractionId != null)
				{
					updateStatement.addColumn(INTERACTION_ID);
				}
				if (mTableName != null)
				{
					updateStatement.addColumn(TABLE_NAME);
				}
				if (mRowidObject != null)
				{
					updateStatement.addColumn(ROWID_OBJECT);
				}
				if (mContext != null)
				{
					updateStatement.addColumn(CONTEXT);
				}
				if (mDataXml != null)
				{
					updateStatement.addColumn(DATA_XML);
				}
				if (mContextXml != null)
				{
					updateStatement.addColumn(CONTEXT_XML);
				}

				// Do the update and get a prepared statement.
				statement = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				// Now we need to set the values on the statement.  They need to be set in
				// the same order that they were added to the update statement.
				int columnIndex = 1;
				// Values follow the column list order, and the where value takes the index after
				// the last SET value. Example: with ROWID_AUDIT, LAST_UPDATE_DATE, UPDATED_BY and
				// STATUS set, SET values use 1 to 4 and the key uses 5.
				logObjectValues();
				if (mRowidAudit != null)
					statement.setString(columnIndex++, mRowidAudit);
				if (mCreator != null)
					statement.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					statement.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					statement.setString(columnIndex++, mUpdatedBy);
				if (mComponent != null)
					statement.setString(columnIndex++, mComponent);
				if (mAction != null)
					statement.setString(columnIndex++, mAction);
				if (mRowidAuditPrevious != null)
					statement.setString(columnIndex++, mRowidAuditPrevious);
				if (mStatus != null)
					statement.setString(columnIndex++, mStatus);
				if (mUsername != null)
					statement.setString(columnIndex++, mUsername);
				if (mFromSystem != null)
					statement.setString(columnIndex++, mFromSystem);
				if (mToSystem != null)
					statement.setString(columnIndex++, mToSystem);
				if (mInteractionId != null)
					statement.setLong(columnIndex++, mInteractionId.longValue());
				if (mTableName != null)
					statement.setString(columnIndex++, mTableName);
				if (mRowidObject != null)
					statement.setString(columnIndex++, mRowidObject);
				if (mContext != null)
					statement.setString(columnIndex++, mContext);
				if (mDataXml != null)
					statement.setCharacterStream(columnIndex++, new StringReader(mDataXml), mDataXml.length());
				if (mContextXml != null)
					statement.setCharacterStream(columnIndex++, new StringReader(mContextXml), mContextXml.length());

				// Add on the value for the where clause.
				statement.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				// Do the update.
				int rowCount = statement.executeUpdate();
				// Zero updated rows, as when no row has the key, throws and leaves the status
				// CHANGED.
				if (rowCount > 0)
				{
					// SUCCESS
				}
				else
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				markAsExisting(); // Not null anymore.

			}
		}
		catch (SQLException e)
		{
			// query is still null when the failure came before any statement was prepared.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			try
			{
				if (statement != null)
				{
					// Runs on success and on either exception type; a close failure is only logged
					// at warn and does not replace the outcome of the commit.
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
	 * Reads the current row of the result set by column label, so the caller must have positioned
	 * the cursor. Each read is followed by wasNull so that SQL NULL becomes Java null; then empty
	 * strings become null, the key is set, and the object is marked existing with its old status
	 * cleared.
	 */
	public void populate(ResultSet data)
		throws SQLException, DataAccessException
	{
		// The row id is trimmed, so surrounding whitespace does not become part of the key.
		mRowidAudit = data.getString("ROWID_AUDIT").trim();
		if (data.wasNull()) mRowidAudit = null;
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) mCreateDate = null;
		mCreator = data.getString("CREATOR");
		if (data.wasNull()) mCreator = null;
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) mLastUpdateDate = null;
		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) mUpdatedBy = null;
		mComponent = data.getString("COMPONENT");
		if (data.wasNull()) mComponent = null;
		mAction = data.getString("ACTION");
		if (data.wasNull()) mAction = null;
		mRowidAuditPrevious = data.getString("ROWID_AUDIT_PREVIOUS");
		if (data.wasNull()) mRowidAuditPrevious = null;
		mStatus = data.getString("STATUS");
		if (data.wasNull()) mStatus = null;
		mUsername = data.getString("USERNAME");
		if (data.wasNull()) mUsername = null;
		mFromSystem = data.getString("FROM_SYSTEM");
		if (data.wasNull()) mFromSystem = null;
		mToSystem = data.getString("TO_SYSTEM");
		if (data.wasNull()) mToSystem = null;
		// getLong yields 0 for SQL NULL, so without this wasNull test a missing interaction id
		// would load as 0.
		mInteractionId = new Long(data.getLong("INTERACTION_ID"));
		if (data.wasNull()) mInteractionId = null;
		mTableName = data.getString("TABLE_NAME");
		if (data.wasNull()) mTableName = null;
		mRowidObject = data.getString("ROWID_OBJECT");
		if (data.wasNull()) mRowidObject = null;
		mContext = data.getString("CONTEXT");
		if (data.wasNull()) mContext = null;
		mDataXml = data.getString("DATA_XML");
		if (data.wasNull()) mDataXml = null;
		mContextXml = data.getString("CONTEXT_XML");
		if (data.wasNull()) mContextXml = null;
		
		// Convert "" to null values (only do String and BigDecimal columns).
		if (mRowidAudit != null && mRowidAudit.equals("")) mRowidAudit = null; 
		// Same empty-to-null rule as commit applies to the string columns; the XML columns are
		// kept exactly as read.
		if (mCreator != null && mCreator.equals("")) mCreator = null; 
		if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null; 
		if (mComponent != null && mComponent.equals("")) mComponent = null; 
		if (mAction != null && mAction.equals("")) mAction = null; 
		if (mRowidAuditPrevious != null && mRowidAuditPrevious.equals("")) mRowidAuditPrevious = null; 
		if (mStatus != null && mStatus.equals("")) mStatus = null; 
		if (mUsername != null && mUsername.equals("")) mUsername = null; 
		if (mFromSystem != null && mFromSystem.equals("")) mFromSystem = null; 
		if (mToSystem != null && mToSystem.equals("")) mToSystem = null; 
		if (mTableName != null && mTableName.equals("")) mTableName = null; 
		if (mRowidObject != null && mRowidObject.equals("")) mRowidObject = null; 
		if (mContext != null && mContext.equals("")) mContext = null; 
 

		// A loaded object starts as existing, so commit does nothing with it until a setter
		// records a change.
		setPrimaryKey(mRowidAudit.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Reads the whole blob into an array; JDBC blob positions start at 1, and the long length is
	 * cast to int, so only blobs up to Integer.MAX_VALUE bytes fit. A null blob gives null.
	 */
	private byte[] byteArray(Blob blob)
		throws SQLException
	{
		if (blob == null)
		{
			return null;
		}
		return blob.getBytes(1, (int) blob.length());
	}


	/**
	 * Keeps mRowidAudit equal to the base key without calling markAsChanged; the constructors, key
	 * generation in commit, and populate all set the key through here.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		mRowidAudit = primaryKey;
	}

	/**
	 * Writes the base class state first, then the fields in a fixed order; readExternal must read
	 * in exactly that order, so any new field has to be added to both at the same position.
	 */
	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		super.writeExternal(out);

		out.writeObject(mRowidAudit);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mComponent);
		out.writeObject(mAction);
		out.writeObject(mRowidAuditPrevious);
		out.writeObject(mStatus);
		out.writeObject(mUsername);
		out.writeObject(mFromSystem);
		out.writeObject(mToSystem);
		// A Long is written as a flag byte, 0 for null and 1 for present, followed by the
		// eight-byte value only when present. Example: 42 writes byte 1 then long 42; null writes
		// only byte 0.
		if (mInteractionId == null) {
			out.writeByte(0 /* Length Not-null */);
		} else {
			out.writeByte(1 /* Length Not-null */);
			out.writeLong(mInteractionId.longValue());
		}
		out.writeObject(mTableName);
		out.writeObject(mRowidObject);
		out.writeObject(mContext);
		out.writeObject(mDataXml);
		out.writeObject(mContextXml);
	}

	/**
	 * Mirrors writeExternal field by field; values are assigned directly rather than through
	 * setters, so no markAsChanged call happens here.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(in);

		mRowidAudit = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mComponent = (String)in.readObject();
		mAction = (String)in.readObject();
		mRowidAuditPrevious = (String)in.readObject();
		mStatus = (String)in.readObject();
		mUsername = (String)in.readObject();
		mFromSystem = (String)in.readObject();
		mToSystem = (String)in.readObject();
		// Any flag other than 1 is read as null, and no long is consumed for it.
		byte isNotNull = in.readByte();
		mInteractionId = isNotNull == 1 ? new Long(in.readLong()) : null;
		mTableName = (String)in.readObject();
		mRowidObject = (String)in.readObject();
		mContext = (String)in.readObject();
		mDataXml = (String)in.readObject();
		mContextXml = (String)in.readObject();
	}

	public String getRowidAudit()
	{
		return mRowidAudit;
	}

	/**
	 * Each setter follows this pattern: the reference test covers the same object and both-null,
	 * then equals decides, and a null value always counts as a change from a non-null field.
	 * Example: setting "A" over "A" does nothing; setting null over "A" marks changed. This setter
	 * changes only the field, not the base key.
	 */
	public void setRowidAudit(String value)
	{
		if (value != mRowidAudit && (value == null || !value.equals(mRowidAudit)))
		{
			mRowidAudit = value;
			markAsChanged();
		}
	}

	/**
	 * Create date, last update date and updated-by have no setters; their values come from
	 * populate, readExternal or commit.
	 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public String getCreator()
	{
		return mCreator;
	}

	/**
	 * A creator set here is replaced by getModifyingUser on insert and cleared on update, so it is
	 * not what gets stored.
	 */
	public void setCreator(String value)
	{
		if (value != mCreator && (value == null || !value.equals(mCreator)))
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

	public String getComponent()
	{
		return mComponent;
	}

	public void setComponent(String value)
	{
		if (value != mComponent && (value == null || !value.equals(mComponent)))
		{
			mComponent = value;
			markAsChanged();
		}
	}

	public String getAction()
	{
		return mAction;
	}

	public void setAction(String value)
	{
		if (value != mAction && (value == null || !value.equals(mAction)))
		{
			mAction = value;
			markAsChanged();
		}
	}

	public String getRowidAuditPrevious()
	{
		return mRowidAuditPrevious;
	}

	public void setRowidAuditPrevious(String value)
	{
		if (value != mRowidAuditPrevious && (value == null || !value.equals(mRowidAuditPrevious)))
		{
			mRowidAuditPrevious = value;
			markAsChanged();
		}
	}

	public String getStatus()
	{
		return mStatus;
	}

	public void setStatus(String value)
	{
		if (value != mStatus && (value == null || !value.equals(mStatus)))
		{
			mStatus = value;
			markAsChanged();
		}
	}

	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername(String value)
	{
		if (value != mUsername && (value == null || !value.equals(mUsername)))
		{
			mUsername = value;
			markAsChanged();
		}
	}

	public String getFromSystem()
	{
		return mFromSystem;
	}

	public void setFromSystem(String value)
	{
		if (value != mFromSystem && (value == null || !value.equals(mFromSystem)))
		{
			mFromSystem = value;
			markAsChanged();
		}
	}

	public String getToSystem()
	{
		return mToSystem;
	}

	public void setToSystem(String value)
	{
		if (value != mToSystem && (value == null || !value.equals(mToSystem)))
		{
			mToSystem = value;
			markAsChanged();
		}
	}

	public Long getInteractionId()
	{
		return mInteractionId;
	}

	/**
	 * Long.equals compares values, so setting a different Long object holding the same number
	 * counts as no change.
	 */
	public void setInteractionId(Long value)
	{
		if (value != mInteractionId && (value == null || !value.equals(mInteractionId)))
		{
			mInteractionId = value;
			markAsChanged();
		}
	}

	public String getTableName()
	{
		return mTableName;
	}

	public void setTableName(String value)
	{
		if (value != mTableName && (value == null || !value.equals(mTableName)))
		{
			mTableName = value;
			markAsChanged();
		}
	}

	public String getRowidObject()
	{
		return mRowidObject;
	}

	public void setRowidObject(String value)
	{
		if (value != mRowidObject && (value == null || !value.equals(mRowidObject)))
		{
			mRowidObject = value;
			markAsChanged();
		}
	}

	public String getContext()
	{
		return mContext;
	}

	public void setContext(String value)
	{
		if (value != mContext && (value == null || !value.equals(mContext)))
		{
			mContext = value;
			markAsChanged();
		}
	}

	public String getDataXml()
	{
		return mDataXml;
	}

	public void setDataXml(String value)
	{
		if (value != mDataXml && (value == null || !value.equals(mDataXml)))
		{
			mDataXml = value;
			markAsChanged();
		}
	}

	public String getContextXml()
	{
		return mContextXml;
	}

	public void setContextXml(String value)
	{
		if (value != mContextXml && (value == null || !value.equals(mContextXml)))
		{
			mContextXml = value;
			markAsChanged();
		}
	}



	/**
	 * Builds one debug line of every field except CREATE_DATE, only when debug logging is on, so
	 * no string work happens otherwise. Output looks like "C_REPOS_AUDIT[ ROWID_AUDIT=X
	 * CREATOR=null ... ]", with the full XML text included.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_AUDIT);
			sb.append("[ ");
			sb.append(ROWID_AUDIT); sb.append("=");
			if (mRowidAudit == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowidAudit.toString());
			}
			sb.append(' ');
			sb.append(CREATOR); sb.append("=");
			if (mCreator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE); sb.append("=");
			if (mLastUpdateDate == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append(UPDATED_BY); sb.append("=");
			if (mUpdatedBy == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append(COMPONENT); sb.append("=");
			if (mComponent == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mComponent.toString());
			}
			sb.append(' ');
			sb.append(ACTION); sb.append("=");
			if (mAction == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mAction.toString());
			}
			sb.append(' ');
			sb.append(ROWID_AUDIT_PREVIOUS); sb.append("=");
			if (mRowidAuditPrevious == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowidAuditPrevious.toString());
			}
			sb.append(' ');
			sb.append(STATUS); sb.append("=");
			if (mStatus == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mStatus.toString());
			}
			sb.append(' ');
			sb.append(USERNAME); sb.append("=");
			if (mUsername == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mUsername.toString());
			}
			sb.append(' ');
			sb.append(FROM_SYSTEM); sb.append("=");
			if (mFromSystem == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mFromSystem.toString());
			}
			sb.append(' ');
			sb.append(TO_SYSTEM); sb.append("=");
			if (mToSystem == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mToSystem.toString());
			}
			sb.append(' ');
			sb.append(INTERACTION_ID); sb.append("=");
			if (mInteractionId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mInteractionId.toString());
			}
			sb.append(' ');
			sb.append(TABLE_NAME); sb.append("=");
			if (mTableName == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mTableName.toString());
			}
			sb.append(' ');
			sb.append(ROWID_OBJECT); sb.append("=");
			if (mRowidObject == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowidObject.toString());
			}
			sb.append(' ');
			sb.append(CONTEXT); sb.append("=");
			if (mContext == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mContext.toString());
			}
			sb.append(' ');
			sb.append(DATA_XML); sb.append("=");
			if (mDataXml == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mDataXml.toString());
			}
			sb.append(' ');
			sb.append(CONTEXT_XML); sb.append("=");
			if (mContextXml == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mContextXml.toString());
			}
			// Every entry ends with a space, so the closing bracket follows a trailing space.
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
