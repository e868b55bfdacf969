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

/**
 * data access object for a row of table C_REPOS_MQ_DATA_CHANGE.
 * This class represents a row from the repository table C_REPOS_MQ_DATA_CHANGE.
 */
public class ReposMessageQueueDataChangeDataAccessObject
		extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
        ReposMessageQueueDataChangeDataObject
{

	// Reference to the logger for this class
	static private Logger log = Logger.getLogger(ReposMessageQueueDataChangeDataAccessObject.class);

	/**
	 * create a data access object instance for repository data of type C_REPOS_MQ_DATA_CHANGE.
	 *
	 * @param dataObjectType the type of data that this instance will represent.
	 */
	public ReposMessageQueueDataChangeDataAccessObject(DataObjectType dataObjectType)
	{
		super(dataObjectType);

		// Initialize the values; only the creator gets a default.
		mRowId = null;
		mMessageQueueRuleRowId = null;
		mTableRowId = null;
		mObjectRowId = null;
		mTargetSystemRowId = null;
		mSourceObjectPrimaryKey = null;
		mRelatedSourceObjectPrimaryKey = null;
		mOriginatingSystemRowId = null;
		mOriginatingSourceObjectPrimaryKey = null;
		mOriginatingRelatedSourceObjectPrimaryKey = null;
		mSentStateId = null;
		mChangeType = null;
		mStatusMessage = null;
		mMergeSourceRowIdObject = null;
		mJobRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mInteractionId = null;

	}

	/**
	 * create a data access object instance for repository data of type C_REPOS_MQ_DATA_CHANGE.
	 *
	 * @param dataObjectType the type of data that this instance will represent.
	 * @param id             the id that is associated with the data that this instance will represent.
	 */
	public ReposMessageQueueDataChangeDataAccessObject(DataObjectType dataObjectType, String id)
	{
		this(dataObjectType);

		// This goes through setPrimaryKey, so mRowId and the superclass key start out the same.
		setPrimaryKey(id);
	}

	/**
	 * create a data access object instance for repository data of type C_REPOS_MQ_DATA_CHANGE.
	 */
	public ReposMessageQueueDataChangeDataAccessObject()
	{
		// The no-argument form always uses the MESSAGE_QUEUE_DATA_CHANGE type.
		this(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE);
	}

	/**
	 * create a data access object instance for repository data of type C_REPOS_MQ_DATA_CHANGE.
	 *
	 * @param id the id that is associated with the data that this instance will represent.
	 */
	public ReposMessageQueueDataChangeDataAccessObject(String id)
	{
		this(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE, id);
	}

	/**
	 * Compare this object to the specified object.
	 */
	@Override
	public boolean equals(Object obj)
	{

		if (obj instanceof ReposMessageQueueDataChangeDataAccessObject)
		{
      ReposMessageQueueDataChangeDataAccessObject dataObject = (ReposMessageQueueDataChangeDataAccessObject)obj;
			// Objects with no primary key are equal only to themselves. Two keyed objects are
			// equal when their full keys match, whatever their other field values.
			if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null)
			{
				return dataObject == this;
			}

			// Compare the primary key of the data object.
			return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
		}
		else
		{
			return false;
		}
	}

	/**
	 * set all data to the initial values.
	 * for any values that were not specified to contain a value when this object was constructed,
	 * this method will put in the initial values.
	 */
	public void setToInitialValues()
	{

		if (mRowId == null)
			mRowId = null;
		if (mMessageQueueRuleRowId == null)
			mMessageQueueRuleRowId = null;
		if (mTableRowId == null)
			mTableRowId = null;
		if (mObjectRowId == null)
			mObjectRowId = null;
		if (mTargetSystemRowId == null)
			mTargetSystemRowId = null;
		if (mSourceObjectPrimaryKey == null)
			mSourceObjectPrimaryKey = null;
		if (mRelatedSourceObjectPrimaryKey == null)
			mRelatedSourceObjectPrimaryKey = null;
		if (mOriginatingSystemRowId == null)
			mOriginatingSystemRowId = null;
		if (mOriginatingSourceObjectPrimaryKey == null)
			mOriginatingSourceObjectPrimaryKey = null;
		if (mOriginatingRelatedSourceObjectPrimaryKey == null)
			mOriginatingRelatedSourceObjectPrimaryKey = null;
		// Only the three integer fields get a value, 0, when they are null. Every other field
		// keeps whatever it already holds, including null.
		if (mSentStateId == null)
			mSentStateId = new Integer(0);
		if (mChangeType == null)
			mChangeType = new Integer(0);
		if (mStatusMessage == null)
			mStatusMessage = null;
		if (mMergeSourceRowIdObject == null)
			mMergeSourceRowIdObject = null;
		if (mJobRowId == null)
			mJobRowId = null;
		if (mCreateDate == null)
			mCreateDate = null;
		if (mCreator == null)
			mCreator = null;
		if (mLastUpdateDate == null)
			mLastUpdateDate = null;
		if (mUpdatedBy == null)
			mUpdatedBy = null;
		if (mInteractionId == null)
			mInteractionId = new Integer(0);

	}

	/**
	 * mark the data object as representing existing data in the repository.
	 */
	@Override
	public void forceExisting()
	{
		// This clears the creator after the superclass call, so a later commit of this object
		// carries no creator value.
		super.forceExisting();

		// Clear out the creator - we don't want to update that value anymore.
		mCreator = null;
	}

	/**
	 * get the full primary key value for this object.
	 *
	 * @return the full primary key value for this object.
	 */
	public String getFullPrimaryKey()
	{
		// The full key is just the primary key; equals compares objects by this value.
		String fullKey;

		fullKey = getPrimaryKey();



		return fullKey;
	}

	/**
	 * convert this object to an XML Element.
	 *
	 * @param targetDocument document representing the XML for the node tree.  This contains the factory methods that may be needed to create the Element.
	 * @return always null, as the conversion is not implemented
	 */

	public Element toXml(Document targetDocument)
	{
	  // todo - implement this
		return null;
	}

	/**
	 * take the specified XML Element and use it to populate an object of the specified work.
	 *
	 * @param xmlElement the XML Element containing the ReposMessageQueueDataChange-related values.
	 */
	public void fromXml(Element xmlElement)
	{

		String columnData;

		// Process the values in the XML.
		columnData = xmlElement.getAttribute(ROWID_MQ_DATA_CHANGE);
		// getAttribute returns an empty string for a missing attribute, so a missing attribute and
		// an empty one both give null.
		if (columnData.length() > 0)
			mRowId = columnData;
		else
			mRowId = null;

		columnData = xmlElement.getAttribute(ROWID_MQ_RULE);
		if (columnData.length() > 0)
			mMessageQueueRuleRowId = columnData;
		else
			mMessageQueueRuleRowId = null;

		columnData = xmlElement.getAttribute(ROWID_TABLE);
		if (columnData.length() > 0)
			mTableRowId = columnData;
		else
			mTableRowId = null;

		columnData = xmlElement.getAttribute(ROWID_OBJECT);
		if (columnData.length() > 0)
			mObjectRowId = columnData;
		else
			mObjectRowId = null;

		columnData = xmlElement.getAttribute(TGT_ROWID_SYSTEM);
		if (columnData.length() > 0)
			mTargetSystemRowId = columnData;
		else
			mTargetSystemRowId = null;

		columnData = xmlElement.getAttribute(PKEY_SRC_OBJECT);
		if (columnData.length() > 0)
			mSourceObjectPrimaryKey = columnData;
		else
			mSourceObjectPrimaryKey = null;

		columnData = xmlElement.getAttribute(RELATED_PKEY_SRC_OBJECT);
		if (columnData.length() > 0)
			mRelatedSourceObjectPrimaryKey = columnData;
		else
			mRelatedSourceObjectPrimaryKey = null;

		columnData = xmlElement.getAttribute(SRC_ROWID_SYSTEM);
		if (columnData.length() > 0)
			mOriginatingSystemRowId = columnData;
		else
			mOriginatingSystemRowId = null;

		columnData = xmlElement.getAttribute(SRC_PKEY_SRC_OBJECT);
		if (columnData.length() > 0)
			mOriginatingSourceObjectPrimaryKey = columnData;
		else
			mOriginatingSourceObjectPrimaryKey = null;

		columnData = xmlElement.getAttribute(SRC_RELATED_PKEY_SRC_OBJECT);
		if (columnData.length() > 0)
			mOriginatingRelatedSourceObjectPrimaryKey = columnData;
		else
			mOriginatingRelatedSourceObjectPrimaryKey = null;

		columnData = xmlElement.getAttribute(SENT_STATE_ID);
		if (columnData.length() > 0)
			mSentStateId = null; // This needs to be fixed.
		else
			mSentStateId = null;

		columnData = xmlElement.getAttribute(CHANGE_TYPE);
		if (columnData.length() > 0)
			mChangeType = null; // This needs to be fixed.
		else
			mChangeType = null;

		columnData = xmlElement.getAttribute(STATUS_MESSAGE);
		if (columnData.length() > 0)
			mStatusMessage = columnData;
		else
			mStatusMessage = null;

		columnData = xmlElement.getAttribute(MERGE_SRC_ROWID_OBJECT);
		if (columnData.length() > 0)
			mMergeSourceRowIdObject = columnData;
		else
			mMergeSourceRowIdObject = null;

		columnData = xmlElement.getAttribute(ROWID_JOB);
		if (columnData.length() > 0)
			mJobRowId = columnData;
		else
			mJobRowId = null;

		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
			mCreateDate = null; // This needs to be fixed.
		else
			mCreateDate = null;

		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
			mCreator = columnData;
		else
			mCreator = "CMX";

		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
			mLastUpdateDate = null; // This needs to be fixed.
		else
			mLastUpdateDate = null;

		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
			mUpdatedBy = columnData;
		else
			mUpdatedBy = null;

		columnData = xmlElement.getAttribute(INTERACTION_ID);
		if (columnData.length() > 0)
			mInteractionId = null; // This needs to be fixed.
		else
			mInteractionId = null;


		// Now we're done and can complete the mapping.
		super.setPrimaryKey(mRowId.toString());

		// An object read from XML is marked as existing, so committing it does nothing until a
		// setter changes a field.
		markAsExisting();

	}

	/**
	 * Execute SQL to commit the changes represented in this data object.
	 */
	public void commit(final ConnectionData connectionData, final Connection connection)
			throws SQLException,
				DataAccessException
	{

		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		// If the data object was not changed then we have nothing to do.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		// If the data is invalid (null) then we cannot do anything.
		if (getDataStatus().equals(DataStatus.NULL))
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
					getDataAccessObjectDescription(), log);

		// If we're creating a new entry in the table, we might have to generate a new row id.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// A new row with no key gets one generated here; setPrimaryKey also copies it into
			// mRowId, so the insert below always carries the key column.
			if (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))
				setPrimaryKey(generateNewRowId(connectionData, connection));

		}

		// Run the correct SQL based on what the status of the data object is.
		PreparedStatement statement = null;
		String query = null;
		try
		{

			// Update the last update date.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			int columnIndex;

			if (getDataStatus().equals(DataStatus.NEW))
			{

				// Make sure the creator and last updated by values are set.  They should not have already gotten
				// set, but if they did we need to change them.
				mCreator = getModifyingUser();
				// On insert, the creator and updated-by values are always replaced with the
				// modifying user, whatever the caller set.
				mUpdatedBy = getModifyingUser();

				// Build the insert statement.
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				// The table name is given as a literal here even though C_REPOS_MQ_DATA_CHANGE
				// holds the same text.
				insertStatement.setTableToInsertInto("C_REPOS_MQ_DATA_CHANGE");

				// Some strings may have been initialized to "" to make it easier for the caller.  Clear those out
				// now so the database doesn't get them.
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals(""))
				{
					mMessageQueueRuleRowId = null;
				}
				if (mTableRowId != null && mTableRowId.equals(""))
				{
					mTableRowId = null;
				}
				if (mObjectRowId != null && mObjectRowId.equals(""))
				{
					mObjectRowId = null;
				}
				if (mTargetSystemRowId != null && mTargetSystemRowId.equals(""))
				{
					mTargetSystemRowId = null;
				}
				if (mSourceObjectPrimaryKey != null && mSourceObjectPrimaryKey.equals(""))
				{
					mSourceObjectPrimaryKey = null;
				}
				if (mRelatedSourceObjectPrimaryKey != null && mRelatedSourceObjectPrimaryKey.equals(""))
				{
					mRelatedSourceObjectPrimaryKey = null;
				}
				if (mOriginatingSystemRowId != null && mOriginatingSystemRowId.equals(""))
				{
					mOriginatingSystemRowId = null;
				}
				if (mOriginatingSourceObjectPrimaryKey != null && mOriginatingSourceObjectPrimaryKey.equals(""))
				{
					mOriginatingSourceObjectPrimaryKey = null;
				}
				if (mOriginatingRelatedSourceObjectPrimaryKey != null && mOriginatingRelatedSourceObjectPrimaryKey.equals(""))
				{
					mOriginatingRelatedSourceObjectPrimaryKey = null;
				}
				if (mStatusMessage != null && mStatusMessage.equals(""))
				{
					mStatusMessage = null;
				}
				if (mMergeSourceRowIdObject != null && mMergeSourceRowIdObject.equals(""))
				{
					mMergeSourceRowIdObject = null;
				}
				if (mJobRowId != null && mJobRowId.equals(""))
				{
					mJobRowId = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}

				// Add the columns that have values.
				if (mRowId != null)
				{
					insertStatement.addToColumnList(ROWID_MQ_DATA_CHANGE);
				}

				if (mMessageQueueRuleRowId != null)
				{
					insertStatement.addToColumnList(ROWID_MQ_RULE);
				}

				if (mTableRowId != null)
				{
					insertStatement.addToColumnList(ROWID_TABLE);
				}

				if (mObjectRowId != null)
				{
					insertStatement.addToColumnList(ROWID_OBJECT);
				}

				if (mTargetSystemRowId != null)
				{
					insertStatement.addToColumnList(TGT_ROWID_SYSTEM);
				}

				if (mSourceObjectPrimaryKey != null)
				{
					insertStatement.addToColumnList(PKEY_SRC_OBJECT);
				}

				if (mRelatedSourceObjectPrimaryKey != null)
				{
					insertStatement.addToColumnList(RELATED_PKEY_SRC_OBJECT);
				}

				if (mOriginatingSystemRowId != null)
				{
					insertStatement.addToColumnList(SRC_ROWID_SYSTEM);
				}

				if (mOriginatingSourceObjectPrimaryKey != null)
				{
					insertStatement.addToColumnList(SRC_PKEY_SRC_OBJECT);
				}

				if (mOriginatingRelatedSourceObjectPrimaryKey != null)
				{
					insertStatement.addToColumnList(SRC_RELATED_PKEY_SRC_OBJECT);
				}

				if (mSentStateId != null)
				{
					insertStatement.addToColumnList(SENT_STATE_ID);
				}

				if (mChangeType != null)
				{
					insertStatement.addToColumnList(CHANGE_TYPE);
				}

				if (mStatusMessage != null)
				{
					insertStatement.addToColumnList(STATUS_MESSAGE);
				}

				if (mMergeSourceRowIdObject != null)
				{
					insertStatement.addToColumnList(MERGE_SRC_ROWID_OBJECT);
				}

				if (mJobRowId != null)
				{
					insertStatement.addToColumnList(ROWID_JOB);
				}

				if (mCreator != null)
				{
					insertStatement.addToColumnList(CREATOR);
				}

				// CREATE_DATE never appears in the insert or update column lists; mCreateDate is
				// only filled from the database by populate or from a stream by readExternal.
				if (mLastUpdateDate != null)
				{
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}

				if (mUpdatedBy != null)
				{
					insertStatement.addToColumnList(UPDATED_BY);
				}

				if (mInteractionId != null)
				{
					insertStatement.addToColumnList(INTERACTION_ID);
				}


				// Create the prepared statement.
				statement = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				// Write the values for the prepared statement.
				columnIndex = 1;

				logObjectValues();

				// Values are bound in exactly the same order and under the same null tests as the
				// column list above; columnIndex advances only for a bound value. For example, if
				// only mRowId, mSentStateId, mLastUpdateDate and mUpdatedBy are non-null, they
				// take parameters 1, 2, 3 and 4. Adding or reordering a column in one list without
				// the other shifts every later parameter.
				if (mRowId != null)
					statement.setString(columnIndex++, mRowId);


				if (mMessageQueueRuleRowId != null)
					statement.setString(columnIndex++, mMessageQueueRuleRowId);


				if (mTableRowId != null)
					statement.setString(columnIndex++, mTableRowId);


				if (mObjectRowId != null)
					statement.setString(columnIndex++, mObjectRowId);


				if (mTargetSystemRowId != null)
					statement.setString(columnIndex++, mTargetSystemRowId);


				if (mSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mSourceObjectPrimaryKey);


				if (mRelatedSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mRelatedSourceObjectPrimaryKey);


				if (mOriginatingSystemRowId != null)
					statement.setString(columnIndex++, mOriginatingSystemRowId);


				if (mOriginatingSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mOriginatingSourceObjectPrimaryKey);


				if (mOriginatingRelatedSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mOriginatingRelatedSourceObjectPrimaryKey);


				if (mSentStateId != null)
					statement.setInt(columnIndex++, mSentStateId.intValue());


				if (mChangeType != null)
					statement.setInt(columnIndex++, mChangeType.intValue());


				if (mStatusMessage != null)
					statement.setString(columnIndex++, mStatusMessage);


				if (mMergeSourceRowIdObject != null)
					statement.setString(columnIndex++, mMergeSourceRowIdObject);


				if (mJobRowId != null)
					statement.setString(columnIndex++, mJobRowId);


				if (mCreator != null)
					statement.setString(columnIndex++, mCreator);


				if (mLastUpdateDate != null)
					statement.setTimestamp(columnIndex++, mLastUpdateDate);


				if (mUpdatedBy != null)
					statement.setString(columnIndex++, mUpdatedBy);


				if (mInteractionId != null)
					statement.setInt(columnIndex++, mInteractionId.intValue());


				// Execute the statement.
				int rowCount = statement.executeUpdate();

				// Just to make sure that everything is ok, check the return value.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}

				// The superclass key is taken from mRowId only after the insert has succeeded; the
				// object then counts as existing, so a second commit does nothing.
				super.setPrimaryKey(mRowId.toString());

				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				// Build the delete statement for deleting the row.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_MQ_DATA_CHANGE");

				// The key is passed as a parameter, never concatenated into the SQL.
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_MQ_DATA_CHANGE);
				whereClause.append(" = ");
				whereClause.append("?");

				deleteStatement.getWhereClause().setClause(whereClause.toString());

				// Create the prepared statement.
				statement = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				// Write the values for the prepared statement.
				columnIndex = 1;

				logObjectValues();

				// The key goes through padString with width 14, the same treatment the update's
				// where clause gives it; keep the two in step.
				statement.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));

				// Execute the statement.
				int rowCount = statement.executeUpdate();

				// A delete that matches no row is only logged, unlike insert and update, which
				// throw. The object is marked null either way.
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}

				// Mark the object as null so we won't try to delete it again.
				markAsNull();

			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Some strings may have been initialized to "" to make it easier for the caller.  Clear those out
				// now so the database doesn't get them.
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals(""))
				{
					mMessageQueueRuleRowId = null;
				}
				if (mTableRowId != null && mTableRowId.equals(""))
				{
					mTableRowId = null;
				}
				if (mObjectRowId != null && mObjectRowId.equals(""))
				{
					mObjectRowId = null;
				}
				if (mTargetSystemRowId != null && mTargetSystemRowId.equals(""))
				{
					mTargetSystemRowId = null;
				}
				if (mSourceObjectPrimaryKey != null && mSourceObjectPrimaryKey.equals(""))
				{
					mSourceObjectPrimaryKey = null;
				}
				if (mRelatedSourceObjectPrimaryKey != null && mRelatedSourceObjectPrimaryKey.equals(""))
				{
					mRelatedSourceObjectPrimaryKey = null;
				}
				if (mOriginatingSystemRowId != null && mOriginatingSystemRowId.equals(""))
				{
					mOriginatingSystemRowId = null;
				}
				if (mOriginatingSourceObjectPrimaryKey != null && mOriginatingSourceObjectPrimaryKey.equals(""))
				{
					mOriginatingSourceObjectPrimaryKey = null;
				}
				if (mOriginatingRelatedSourceObjectPrimaryKey != null && mOriginatingRelatedSourceObjectPrimaryKey.equals(""))
				{
					mOriginatingRelatedSourceObjectPrimaryKey = null;
				}
				if (mStatusMessage != null && mStatusMessage.equals(""))
				{
					mStatusMessage = null;
				}
				if (mMergeSourceRowIdObject != null && mMergeSourceRowIdObject.equals(""))
				{
					mMergeSourceRowIdObject = null;
				}
				if (mJobRowId != null && mJobRowId.equals(""))
				{
					mJobRowId = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}


				// If we're modifying it, then don't update the creator.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				// Build the update statement.
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();

				updateStatement.setTableToUpdate("C_REPOS_MQ_DATA_CHANGE");

				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_MQ_DATA_CHANGE);
				whereClause.append(" = ");
				whereClause.append("?");

				updateStatement.getWhereClause().setClause(whereClause.toString());

				// Add the columns that have values; the interaction id is always set.
				if (mRowId != null)
				{
					updateStatement.addColumn(ROWID_MQ_DATA_CHANGE);
				}

				if (mMessageQueueRuleRowId != null)
				{
					updateStatement.addColumn(ROWID_MQ_RULE);
				}

				if (mTableRowId != null)
				{
					updateStatement.addColumn(ROWID_TABLE);
				}

				if (mObjectRowId != null)
				{
					updateStatement.addColumn(ROWID_OBJECT);
				}

				if (mTargetSystemRowId != null)
				{
					updateStatement.addColumn(TGT_ROWID_SYSTEM);
				}

				if (mSourceObjectPrimaryKey != null)
				{
					updateStatement.addColumn(PKEY_SRC_OBJECT);
				}

				if (mRelatedSourceObjectPrimaryKey != null)
				{
					updateStatement.addColumn(RELATED_PKEY_SRC_OBJECT);
				}

				if (mOriginatingSystemRowId != null)
				{
					updateStatement.addColumn(SRC_ROWID_SYSTEM);
				}

				if (mOriginatingSourceObjectPrimaryKey != null)
				{
					updateStatement.addColumn(SRC_PKEY_SRC_OBJECT);
				}

				if (mOriginatingRelatedSourceObjectPrimaryKey != null)
				{
					updateStatement.addColumn(SRC_RELATED_PKEY_SRC_OBJECT);
				}

				if (mSentStateId != null)
				{
					updateStatement.addColumn(SENT_STATE_ID);
				}

				if (mChangeType != null)
				{
					updateStatement.addColumn(CHANGE_TYPE);
				}

				if (mStatusMessage != null)
				{
					updateStatement.addColumn(STATUS_MESSAGE);
				}

				if (mMergeSourceRowIdObject != null)
				{
					updateStatement.addColumn(MERGE_SRC_ROWID_OBJECT);
				}

				if (mJobRowId != null)
				{
					updateStatement.addColumn(ROWID_JOB);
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

				if (mInteractionId != null)
				{
					updateStatement.addColumn(INTERACTION_ID);
				}
				else
				{
					// The interaction id column is added whether or not it has a value, so a null
					// interaction id is written as SQL NULL. It is the only column that an update
					// can clear.
					updateStatement.addColumn(INTERACTION_ID);
				}


				// Create the prepared statement.
				statement = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				// Write the values for the prepared statement.
				columnIndex = 1;

				logObjectValues();

				// The SET values are bound in the same order and under the same null tests as the
				// columns added above; the where-clause key comes after them.
				if (mRowId != null)
					statement.setString(columnIndex++, mRowId);

				if (mMessageQueueRuleRowId != null)
					statement.setString(columnIndex++, mMessageQueueRuleRowId);

				if (mTableRowId != null)
					statement.setString(columnIndex++, mTableRowId);

				if (mObjectRowId != null)
					statement.setString(columnIndex++, mObjectRowId);

				if (mTargetSystemRowId != null)
					statement.setString(columnIndex++, mTargetSystemRowId);

				if (mSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mSourceObjectPrimaryKey);

				if (mRelatedSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mRelatedSourceObjectPrimaryKey);

				if (mOriginatingSystemRowId != null)
					statement.setString(columnIndex++, mOriginatingSystemRowId);

				if (mOriginatingSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mOriginatingSourceObjectPrimaryKey);

				if (mOriginatingRelatedSourceObjectPrimaryKey != null)
					statement.setString(columnIndex++, mOriginatingRelatedSourceObjectPrimaryKey);

				if (mSentStateId != null)
					statement.setInt(columnIndex++, mSentStateId.intValue());

				if (mChangeType != null)
					statement.setInt(columnIndex++, mChangeType.intValue());

				if (mStatusMessage != null)
					statement.setString(columnIndex++, mStatusMessage);

				if (mMergeSourceRowIdObject != null)
					statement.setString(columnIndex++, mMergeSourceRowIdObject);

				if (mJobRowId != null)
					statement.setString(columnIndex++, mJobRowId);

				if (mCreator != null)
					statement.setString(columnIndex++, mCreator);

				if (mLastUpdateDate != null)
					statement.setTimestamp(columnIndex++, mLastUpdateDate);

				if (mUpdatedBy != null)
					statement.setString(columnIndex++, mUpdatedBy);

				// Binding SQL NULL here keeps the parameter count equal to the column count,
				// because INTERACTION_ID is always in the SET list.
				if (mInteractionId != null)
					statement.setInt(columnIndex++, mInteractionId.intValue());
				else
					statement.setNull(columnIndex++, java.sql.Types.INTEGER);


				// The key for the where clause is always the last parameter. With N set columns it
				// is number N + 1; for example, 4 non-null fields plus the interaction id give 5
				// set values, so the key is parameter 6.
				statement.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				// Execute the statement.
				int rowCount = statement.executeUpdate();

				// Just to make sure that everything is ok, check the return value.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}

				markAsExisting();

			}

		}
		catch (SQLException e)
		{
			// query is still null if the failure happens before a statement is built, so the
			// wrapped exception may carry no SQL text.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
      // A failure to close the statement is only logged, so it never replaces an exception already
      // leaving the try block.
      try
      {
      	// Go ahead and close the statement.
        if (statement != null)
          statement.close();
      }
      catch (SQLException e)
      {
        log.warn("Failure when trying to close statement during commit", e);
      }
		}
	}

	/**
	 * Populates this object based on the data in the specified ResultSet.
	 *
	 * @param data the data to be used when populating the contents of this object.
	 * @throws SQLException if there is an SQL error
	 */
	public void populate(ResultSet data)
			throws SQLException,
				DataAccessException
	{

		// Reset all the data for this row.
		mRowId = data.getString(ROWID_MQ_DATA_CHANGE).trim();
		// wasNull refers to the most recent getter call, so each check must come straight after
		// its own read.
		if (data.wasNull())
			mRowId = null;

		mMessageQueueRuleRowId = data.getString(ROWID_MQ_RULE);
		if (data.wasNull())
			mMessageQueueRuleRowId = null;

		mTableRowId = data.getString(ROWID_TABLE);
		if (data.wasNull())
			mTableRowId = null;

		mObjectRowId = data.getString(ROWID_OBJECT);
		if (data.wasNull())
			mObjectRowId = null;

		mTargetSystemRowId = data.getString(TGT_ROWID_SYSTEM);
		if (data.wasNull())
			mTargetSystemRowId = null;

		mSourceObjectPrimaryKey = data.getString(PKEY_SRC_OBJECT);
		if (data.wasNull())
			mSourceObjectPrimaryKey = null;

		mRelatedSourceObjectPrimaryKey = data.getString(RELATED_PKEY_SRC_OBJECT);
		if (data.wasNull())
			mRelatedSourceObjectPrimaryKey = null;

		mOriginatingSystemRowId = data.getString(SRC_ROWID_SYSTEM);
		if (data.wasNull())
			mOriginatingSystemRowId = null;

		mOriginatingSourceObjectPrimaryKey = data.getString(SRC_PKEY_SRC_OBJECT);
		if (data.wasNull())
			mOriginatingSourceObjectPrimaryKey = null;

		mOriginatingRelatedSourceObjectPrimaryKey = data.getString(SRC_RELATED_PKEY_SRC_OBJECT);
		if (data.wasNull())
			mOriginatingRelatedSourceObjectPrimaryKey = null;

		// getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 apart from
		// a missing value.
		mSentStateId = new Integer(data.getInt(SENT_STATE_ID));
		if (data.wasNull())
			mSentStateId = null;

		mChangeType = new Integer(data.getInt(CHANGE_TYPE));
		if (data.wasNull())
			mChangeType = null;

		mStatusMessage = data.getString(STATUS_MESSAGE);
		if (data.wasNull())
			mStatusMessage = null;

		mMergeSourceRowIdObject = data.getString(MERGE_SRC_ROWID_OBJECT);
		if (data.wasNull())
			mMergeSourceRowIdObject = null;

		mJobRowId = data.getString(ROWID_JOB);
		if (data.wasNull())
			mJobRowId = null;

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

		mInteractionId = new Integer(data.getInt(INTERACTION_ID));
		if (data.wasNull())
			mInteractionId = null;


		// Treat empty strings read from the database as null.
		if (mRowId != null && mRowId.equals(""))
		{
			mRowId = null;
		}
		if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals(""))
		{
			mMessageQueueRuleRowId = null;
		}
		if (mTableRowId != null && mTableRowId.equals(""))
		{
			mTableRowId = null;
		}
		if (mObjectRowId != null && mObjectRowId.equals(""))
		{
			mObjectRowId = null;
		}
		if (mTargetSystemRowId != null && mTargetSystemRowId.equals(""))
		{
			mTargetSystemRowId = null;
		}
		if (mSourceObjectPrimaryKey != null && mSourceObjectPrimaryKey.equals(""))
		{
			mSourceObjectPrimaryKey = null;
		}
		if (mRelatedSourceObjectPrimaryKey != null && mRelatedSourceObjectPrimaryKey.equals(""))
		{
			mRelatedSourceObjectPrimaryKey = null;
		}
		if (mOriginatingSystemRowId != null && mOriginatingSystemRowId.equals(""))
		{
			mOriginatingSystemRowId = null;
		}
		if (mOriginatingSourceObjectPrimaryKey != null && mOriginatingSourceObjectPrimaryKey.equals(""))
		{
			mOriginatingSourceObjectPrimaryKey = null;
		}
		if (mOriginatingRelatedSourceObjectPrimaryKey != null && mOriginatingRelatedSourceObjectPrimaryKey.equals(""))
		{
			mOriginatingRelatedSourceObjectPrimaryKey = null;
		}
		if (mStatusMessage != null && mStatusMessage.equals(""))
		{
			mStatusMessage = null;
		}
		if (mMergeSourceRowIdObject != null && mMergeSourceRowIdObject.equals(""))
		{
			mMergeSourceRowIdObject = null;
		}
		if (mJobRowId != null && mJobRowId.equals(""))
		{
			mJobRowId = null;
		}
		if (mCreator != null && mCreator.equals(""))
		{
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
		{
			mUpdatedBy = null;
		}


		// Now we're done and can complete the mapping.
		setPrimaryKey(mRowId.toString());

		markAsExisting();

		clearOldStatus();

	}

	/**
	 * convert the specified blob to a byte array.
	 *
	 * @return a byte array containing the contents of the blob, or null if the blob value is null
	 * @throws SQLException if there is an SQL error
	 */
	private byte[] byteArray(Blob b)
			throws SQLException
	{
		// A null blob gives null. Blob offsets start at 1, and the length is cast to int, so the
		// whole content is read in one array.
		return (b == null ? null : b.getBytes(1, (int) b.length()));
	}

	/**
	 * set the primary key information that is associated with this object to the specified value.
	 *
	 * @param value the value of the primary key for the object.
	 */
	@Override
	public void setPrimaryKey(String value)
	{
		// Set the primary key value in the superclass.
		super.setPrimaryKey(value);

		// Now set some of our internal data.
		mRowId = value;
	}

	/**
	 * write out the contents of this instance to the specified ObjectOutput object.
	 *
	 * @param out the ObjectOutput object that this object's contents should be written to.
	 */
	@Override
	public void writeExternal(ObjectOutput out)
			throws IOException
	{

		// Have the superclass write its data.
		super.writeExternal(out);

		// Write out all the data that this object contains.
		out.writeObject(mRowId);

		out.writeObject(mMessageQueueRuleRowId);

		out.writeObject(mTableRowId);

		out.writeObject(mObjectRowId);

		out.writeObject(mTargetSystemRowId);

		out.writeObject(mSourceObjectPrimaryKey);

		out.writeObject(mRelatedSourceObjectPrimaryKey);

		out.writeObject(mOriginatingSystemRowId);

		out.writeObject(mOriginatingSourceObjectPrimaryKey);

		out.writeObject(mOriginatingRelatedSourceObjectPrimaryKey);

		// Each Integer is written as a flag byte, 0 for null or 1 for a value, followed by the int
		// only when the flag is 1. For example, a sent state id of 5 writes the byte 1 and then
		// the 4-byte int 5, while null writes the single byte 0.
		if (mSentStateId == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mSentStateId.intValue());
		}

		if (mChangeType == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mChangeType.intValue());
		}

		out.writeObject(mStatusMessage);

		out.writeObject(mMergeSourceRowIdObject);

		out.writeObject(mJobRowId);

		out.writeObject(mCreateDate);

		out.writeObject(mCreator);

		out.writeObject(mLastUpdateDate);

		out.writeObject(mUpdatedBy);

		if (mInteractionId == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mInteractionId.intValue());
		}

	}

	/**
	 * read in the contents for this instance from the specified ObjectInput object.
	 *
	 * @param in the ObjectInput object that this object's contents should be read from.
	 */
	@Override
	public void readExternal(ObjectInput in)
			throws IOException,
				ClassNotFoundException
	{

		// Have the superclass read all of its data.
		super.readExternal(in);

		// Read all the data that this object contains
		mRowId = (String) in.readObject();

		mMessageQueueRuleRowId = (String) in.readObject();

		mTableRowId = (String) in.readObject();

		mObjectRowId = (String) in.readObject();

		mTargetSystemRowId = (String) in.readObject();

		mSourceObjectPrimaryKey = (String) in.readObject();

		mRelatedSourceObjectPrimaryKey = (String) in.readObject();

		mOriginatingSystemRowId = (String) in.readObject();

		mOriginatingSourceObjectPrimaryKey = (String) in.readObject();

		mOriginatingRelatedSourceObjectPrimaryKey = (String) in.readObject();

		// Only a flag of 1 is followed by an int; any other flag value yields null and consumes no
		// further bytes.
		byte isNotNull;
		isNotNull = in.readByte();
		mSentStateId = (isNotNull == 1 ? new Integer(in.readInt()) : null);

		isNotNull = in.readByte();
		mChangeType = (isNotNull == 1 ? new Integer(in.readInt()) : null);

		mStatusMessage = (String) in.readObject();

		mMergeSourceRowIdObject = (String) in.readObject();

		mJobRowId = (String) in.readObject();

		mCreateDate = (Timestamp) in.readObject();

		mCreator = (String) in.readObject();

		mLastUpdateDate = (Timestamp) in.readObject();

		mUpdatedBy = (String) in.readObject();

		isNotNull = in.readByte();
		mInteractionId = (isNotNull == 1 ? new Integer(in.readInt()) : null);

	}


	public final static String ROWID_MQ_DATA_CHANGE = "ROWID_MQ_DATA_CHANGE";
	public final static String ROWID_MQ_RULE = "ROWID_MQ_RULE";
	public final static String ROWID_TABLE = "ROWID_TABLE";
	public final static String ROWID_OBJECT = "ROWID_OBJECT";
	public final static String TGT_ROWID_SYSTEM = "TGT_ROWID_SYSTEM";
	public final static String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
	public final static String RELATED_PKEY_SRC_OBJECT = "RELATED_PKEY_SRC_OBJECT";
	public final static String SRC_ROWID_SYSTEM = "SRC_ROWID_SYSTEM";
	public final static String SRC_PKEY_SRC_OBJECT = "SRC_PKEY_SRC_OBJECT";
	public final static String SRC_RELATED_PKEY_SRC_OBJECT = "SRC_RELATED_PKEY_SRC_OBJECT";
	public final static String SENT_STATE_ID = "SENT_STATE_ID";
	public final static String CHANGE_TYPE = "CHANGE_TYPE";
	public final static String STATUS_MESSAGE = "STATUS_MESSAGE";
	public final static String MERGE_SRC_ROWID_OBJECT = "MERGE_SRC_ROWID_OBJECT";
	public final static String ROWID_JOB = "ROWID_JOB";
	public final static String CREATE_DATE = "CREATE_DATE";
	public final static String CREATOR = "CREATOR";
	public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public final static String UPDATED_BY = "UPDATED_BY";
	public final static String INTERACTION_ID = "INTERACTION_ID";

	public final static String C_REPOS_MQ_DATA_CHANGE = "C_REPOS_MQ_DATA_CHANGE";

	public String getRowId()
	{
		return mRowId;
	}

	public void setRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mRowId || (value != null && value.equals(mRowId))))
		{
			mRowId = value;
			markAsChanged();
		}
	}

	public String getMessageQueueRuleRowId()
	{
		return mMessageQueueRuleRowId;
	}

	public void setMessageQueueRuleRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mMessageQueueRuleRowId || (value != null && value.equals(mMessageQueueRuleRowId))))
		{
			mMessageQueueRuleRowId = value;
			markAsChanged();
		}
	}

	public String getTableRowId()
	{
		return mTableRowId;
	}

	public void setTableRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mTableRowId || (value != null && value.equals(mTableRowId))))
		{
			mTableRowId = value;
			markAsChanged();
		}
	}

	public String getObjectRowId()
	{
		return mObjectRowId;
	}

	public void setObjectRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mObjectRowId || (value != null && value.equals(mObjectRowId))))
		{
			mObjectRowId = value;
			markAsChanged();
		}
	}

	public String getTargetSystemRowId()
	{
		return mTargetSystemRowId;
	}

	public void setTargetSystemRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mTargetSystemRowId || (value != null && value.equals(mTargetSystemRowId))))
		{
			mTargetSystemRowId = value;
			markAsChanged();
		}
	}

	public String getSourceObjectPrimaryKey()
	{
		return mSourceObjectPrimaryKey;
	}

	public void setSourceObjectPrimaryKey(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mSourceObjectPrimaryKey || (value != null && value.equals(mSourceObjectPrimaryKey))))
		{
			mSourceObjectPrimaryKey = value;
			markAsChanged();
		}
	}

	public String getRelatedSourceObjectPrimaryKey()
	{
		return mRelatedSourceObjectPrimaryKey;
	}

	public void setRelatedSourceObjectPrimaryKey(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mRelatedSourceObjectPrimaryKey || (value != null && value.equals(mRelatedSourceObjectPrimaryKey))))
		{
			mRelatedSourceObjectPrimaryKey = value;
			markAsChanged();
		}
	}

	public String getOriginatingSystemRowId()
	{
		return mOriginatingSystemRowId;
	}

	public void setOriginatingSystemRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mOriginatingSystemRowId || (value != null && value.equals(mOriginatingSystemRowId))))
		{
			mOriginatingSystemRowId = value;
			markAsChanged();
		}
	}

	public String getOriginatingSourceObjectPrimaryKey()
	{
		return mOriginatingSourceObjectPrimaryKey;
	}

	public void setOriginatingSourceObjectPrimaryKey(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mOriginatingSourceObjectPrimaryKey || (value != null && value.equals(mOriginatingSourceObjectPrimaryKey))))
		{
			mOriginatingSourceObjectPrimaryKey = value;
			markAsChanged();
		}
	}

	public String getOriginatingRelatedSourceObjectPrimaryKey()
	{
		return mOriginatingRelatedSourceObjectPrimaryKey;
	}

	public void setOriginatingRelatedSourceObjectPrimaryKey(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mOriginatingRelatedSourceObjectPrimaryKey || (value != null && value.equals(mOriginatingRelatedSourceObjectPrimaryKey))))
		{
			mOriginatingRelatedSourceObjectPrimaryKey = value;
			markAsChanged();
		}
	}

	public Integer getSentStateId()
	{
		return mSentStateId;
	}

	public void setSentStateId(Integer value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mSentStateId || (value != null && value.equals(mSentStateId))))
		{
			mSentStateId = value;
			markAsChanged();
		}
	}

	public Integer getChangeType()
	{
		return mChangeType;
	}

	public void setChangeType(Integer value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mChangeType || (value != null && value.equals(mChangeType))))
		{
			mChangeType = value;
			markAsChanged();
		}
	}

	public String getStatusMessage()
	{
		return mStatusMessage;
	}

	public void setStatusMessage(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mStatusMessage || (value != null && value.equals(mStatusMessage))))
		{
			mStatusMessage = value;
			markAsChanged();
		}
	}

	public String getMergeSourceRowIdObject()
	{
		return mMergeSourceRowIdObject;
	}

	public void setMergeSourceRowIdObject(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mMergeSourceRowIdObject || (value != null && value.equals(mMergeSourceRowIdObject))))
		{
			mMergeSourceRowIdObject = value;
			markAsChanged();
		}
	}

	public String getJobRowId()
	{
		return mJobRowId;
	}

	public void setJobRowId(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mJobRowId || (value != null && value.equals(mJobRowId))))
		{
			mJobRowId = value;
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

	public void setCreator(String value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mCreator || (value != null && value.equals(mCreator))))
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

	public Integer getInteractionId()
	{
		return mInteractionId;
	}

	public void setInteractionId(Integer value)
	{

		// Don't set the value if it isn't changing.
		if (!(value == mInteractionId || (value != null && value.equals(mInteractionId))))
		{
			mInteractionId = value;
			markAsChanged();
		}
	}


	private String mRowId;
	private String mMessageQueueRuleRowId;
	private String mTableRowId;
	private String mObjectRowId;
	private String mTargetSystemRowId;
	private String mSourceObjectPrimaryKey;
	private String mRelatedSourceObjectPrimaryKey;
	private String mOriginatingSystemRowId;
	private String mOriginatingSourceObjectPrimaryKey;
	private String mOriginatingRelatedSourceObjectPrimaryKey;
	private Integer mSentStateId;
	private Integer mChangeType;
	private String mStatusMessage;
	private String mMergeSourceRowIdObject;
	private String mJobRowId;
	private Timestamp mCreateDate;
	private String mCreator;
	private Timestamp mLastUpdateDate;
	private String mUpdatedBy;
	private Integer mInteractionId;


	/**
	 * write the values of the objects attributes to the log as a debugging tool.
	 */
	private void logObjectValues()
	{

		// The string is built only when debug logging is on, so the cost is paid only then.
		// CREATE_DATE is not part of the output.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_MQ_DATA_CHANGE);
			sb.append("[ ");

			sb.append(ROWID_MQ_DATA_CHANGE);
			sb.append('=');
			if (mRowId == null)
				sb.append("null");
			else
				sb.append(mRowId.toString());

			sb.append(' ');

			sb.append(ROWID_MQ_RULE);
			sb.append('=');
			if (mMessageQueueRuleRowId == null)
				sb.append("null");
			else
				sb.append(mMessageQueueRuleRowId.toString());

			sb.append(' ');

			sb.append(ROWID_TABLE);
			sb.append('=');
			if (mTableRowId == null)
				sb.append("null");
			else
				sb.append(mTableRowId.toString());

			sb.append(' ');

			sb.append(ROWID_OBJECT);
			sb.append('=');
			if (mObjectRowId == null)
				sb.append("null");
			else
				sb.append(mObjectRowId.toString());

			sb.append(' ');

			sb.append(TGT_ROWID_SYSTEM);
			sb.append('=');
			if (mTargetSystemRowId == null)
				sb.append("null");
			else
				sb.append(mTargetSystemRowId.toString());

			sb.append(' ');

			sb.append(PKEY_SRC_OBJECT);
			sb.append('=');
			if (mSourceObjectPrimaryKey == null)
				sb.append("null");
			else
				sb.append(mSourceObjectPrimaryKey.toString());

			sb.append(' ');

			sb.append(RELATED_PKEY_SRC_OBJECT);
			sb.append('=');
			if (mRelatedSourceObjectPrimaryKey == null)
				sb.append("null");
			else
				sb.append(mRelatedSourceObjectPrimaryKey.toString());

			sb.append(' ');

			sb.append(SRC_ROWID_SYSTEM);
			sb.append('=');
			if (mOriginatingSystemRowId == null)
				sb.append("null");
			else
				sb.append(mOriginatingSystemRowId.toString());

			sb.append(' ');

			sb.append(SRC_PKEY_SRC_OBJECT);
			sb.append('=');
			if (mOriginatingSourceObjectPrimaryKey == null)
				sb.append("null");
			else
				sb.append(mOriginatingSourceObjectPrimaryKey.toString());

			sb.append(' ');

			sb.append(SRC_RELATED_PKEY_SRC_OBJECT);
			sb.append('=');
			if (mOriginatingRelatedSourceObjectPrimaryKey == null)
				sb.append("null");
			else
				sb.append(mOriginatingRelatedSourceObjectPrimaryKey.toString());

			sb.append(' ');

			sb.append(SENT_STATE_ID);
			sb.append('=');
			if (mSentStateId == null)
				sb.append("null");
			else
				sb.append(mSentStateId.toString());

			sb.append(' ');

			sb.append(CHANGE_TYPE);
			sb.append('=');
			if (mChangeType == null)
				sb.append("null");
			else
				sb.append(mChangeType.toString());

			sb.append(' ');

			sb.append(STATUS_MESSAGE);
			sb.append('=');
			if (mStatusMessage == null)
				sb.append("null");
			else
				sb.append(mStatusMessage.toString());

			sb.append(' ');

			sb.append(MERGE_SRC_ROWID_OBJECT);
			sb.append('=');
			if (mMergeSourceRowIdObject == null)
				sb.append("null");
			else
				sb.append(mMergeSourceRowIdObject.toString());

			sb.append(' ');

			sb.append(ROWID_JOB);
			sb.append('=');
			if (mJobRowId == null)
				sb.append("null");
			else
				sb.append(mJobRowId.toString());

			sb.append(' ');

			sb.append(CREATOR);
			sb.append('=');
			if (mCreator == null)
				sb.append("null");
			else
				sb.append(mCreator.toString());

			sb.append(' ');

			sb.append(LAST_UPDATE_DATE);
			sb.append('=');
			if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append(mLastUpdateDate.toString());

			sb.append(' ');

			sb.append(UPDATED_BY);
			sb.append('=');
			if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append(mUpdatedBy.toString());

			sb.append(' ');

			sb.append(INTERACTION_ID);
			sb.append('=');
			if (mInteractionId == null)
				sb.append("null");
			else
				sb.append(mInteractionId.toString());

			sb.append(' ');

			sb.append("]");
			log.debug(sb.toString());
		}
	}

}
