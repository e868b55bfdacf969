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
 * One row of C_REPOS_USER_MERGE_ASSIGNMENTS, keyed by ROWID_TABLE. setPrimaryKey keeps mRowId and
 * the base-class key in step. setRowId changes only mRowId.
 */
public class ReposUserMergeAssignmentsDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserMergeAssignmentsDataObject {
	/*
	 * Transient Data.  For fields not representing database columns.
	 */
	private static Logger log = Logger.getLogger(ReposUserMergeAssignmentsDataAccessObject.class);

	/*
	 * Database Data
	 */
	private String mRowId = null;
	private String mUserRowId = null;
	private String mObjectRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/*
	 * Providing names for table columns
	 */
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String ROWID_USER = "ROWID_USER";
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	/*
	 * Providing a name for the table underlying this data object.
	 */
	public static final String C_REPOS_USER_MERGE_ASSIGNMENTS = "C_REPOS_USER_MERGE_ASSIGNMENTS";

	/*
	 * Constructors
	 */

	/**
	 * Constructs an empty data object, setting its
	 * internal data objects type.
	 *
	 * @param dataObjectType    the type for this data object
	 */
	public ReposUserMergeAssignmentsDataAccessObject(DataObjectType dataObjectType) {
		super(dataObjectType);

		mRowId = null;
		mUserRowId = null;
		mObjectRowId = null;
		mCreateDate = null;
		// A new object defaults its creator to "CMX". An insert through commit overwrites it with
		// the modifying user.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Constructs a data object by copying the primary key and
	 * setting the internal data objects type.
	 *
	 * @param dataObjectType    the type for this data object
	 * @param primaryKey    a database primary key for the data object
	 */
	public ReposUserMergeAssignmentsDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
		this(dataObjectType);
		setPrimaryKey(primaryKey);
	}

	/**
	 * Constructs an empty data object, setting its
	 * internal data objects type.
	 */
	public ReposUserMergeAssignmentsDataAccessObject() {
		this(DataObjectType.USER_MERGE_ASSIGNMENTS);
	}

	/**
	 * Constructs a data object by copying the primary key and
	 * setting the internal data objects type.
	 *
	 * @param primaryKey    a database primary key for the data object
	 */
	public ReposUserMergeAssignmentsDataAccessObject(String primaryKey) {
		this(DataObjectType.USER_MERGE_ASSIGNMENTS, primaryKey);
	}

	/*
	 * METHODS
	 */
	/*
	 * Utility Methods
	 */
	public boolean equals(Object compareDataObject) {
		// Two objects with non-null keys are equal when their keys match. If either key is null,
		// only the same instance is equal.
		if (compareDataObject instanceof ReposUserMergeAssignmentsDataAccessObject) {
			ReposUserMergeAssignmentsDataAccessObject compareTo = (ReposUserMergeAssignmentsDataAccessObject)compareDataObject;
			// If both primary keys are null, check that the instance is the same one, otherwise check for equality of
			// primary keys
			if (compareTo.getPrimaryKey() != null && getPrimaryKey() != null) {
				return compareTo.getFullPrimaryKey().equals(getFullPrimaryKey());
			} else {
				return compareTo == this;
			}
		} else {
			return false;
		}
	}

	public void setToInitialValues() {
		if (mRowId == null) {
			mRowId = null;
		}
		if (mUserRowId == null) {
			mUserRowId = null;
		}
		if (mObjectRowId == null) {
			mObjectRowId = null;
		}
		if (mCreateDate == null) {
			mCreateDate = null;
		}
		if (mCreator == null) {
			mCreator = null;
		}
		if (mLastUpdateDate == null) {
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null) {
			mUpdatedBy = null;
		}
	}

	public void forceExisting() {
		super.forceExisting();

		// Clears the "CMX" default set by the constructor, so an existing object has no creator
		// until one is set or loaded.
		mCreator = null;
	}

	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}

	/*
	 * Methods relating to Conversable Data Objects
	 */
	public Element toXml(Document doc) {
		return null;
	}

	/**
	 * DOM getAttribute returns "" for a missing attribute, so missing and empty both become null.
	 * CREATOR instead falls back to "CMX". Both date attributes are never parsed, so they always
	 * end up null.
	 */
	public void fromXml(Element fields)  {
		String columnData;
		columnData = fields.getAttribute("ROWID_TABLE");
		if (columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}
		columnData = fields.getAttribute("ROWID_USER");
		if (columnData.length() > 0) {
			mUserRowId = columnData;
		} else {
			mUserRowId = null;
		}
		columnData = fields.getAttribute("ROWID_OBJECT");
		if (columnData.length() > 0) {
			mObjectRowId = columnData;
		} else {
			mObjectRowId = null;
		}
		columnData = fields.getAttribute("CREATE_DATE");
		if (columnData.length() > 0){
			// Remove existing date formatting
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnData = fields.getAttribute("CREATOR");
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}
		columnData = fields.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0){
			// Remove existing date formatting
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = fields.getAttribute("UPDATED_BY");
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}

		// Set globally unique identifier
		super.setPrimaryKey(mRowId.toString());
		// ROWID_TABLE must be present. If it is empty, mRowId is null and the toString call above
		// throws. Once marked existing, commit writes nothing until a setter changes a field.
		markAsExisting();
	}

	/*
	 * Methods relating to DataAccessObjectForDatabase
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		// EXISTING returns without touching the database, and NULL is refused. NEW, DELETED and
		// CHANGED each build their own statement below.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// If nothing happened to the object, don't need to write anything to the database.
			log.debug("Hasn't changed, so doesn't need committing.");

			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			// If the object doesn't contain any data, nothing really can be saved
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
					+ getDataAccessObjectDescription(), log);
		}

		// This must be done before building the SQL statement
		if (getDataStatus().equals(DataStatus.NEW)) {
			// The key is generated before the statement is built, because the insert column list
			// includes ROWID_TABLE only when mRowId is non-null. An empty key is also replaced,
			// but only when keyType is 1.
			if (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))) {
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		// Build SQL statement
		PreparedStatement updateCommand = null;
		String sqlStatement = null;

		try {
			// Stamped on every write path, including delete, where it is not bound.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) // -------------------------------------------------- New class
			{
				// On insert both CREATOR and UPDATED_BY take the modifying user, replacing any
				// "CMX" default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertCommand = getBuilderFactory().createInsertStatementBuilder();
				insertCommand.setTableToInsertInto("C_REPOS_USER_MERGE_ASSIGNMENTS");

				// Deal with fields that are set to empty strings
				if (mRowId != null && mRowId.equals("")) {
					mRowId = null;
				}
				if (mUserRowId != null && mUserRowId.equals("")) {
					mUserRowId = null;
				}
				if (mObjectRowId != null && mObjectRowId.equals("")) {
					mObjectRowId = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}

				// Set the column-value combinations for insert and update
				if (mRowId != null) {
					// Only non-null fields become columns. The binding loop below must test the
					// same fields in the same order, or the values land in the wrong placeholders.
					insertCommand.addToColumnList(ROWID_TABLE);
				}
				if (mUserRowId != null) {
					insertCommand.addToColumnList(ROWID_USER);
				}
				if (mObjectRowId != null) {
					insertCommand.addToColumnList(ROWID_OBJECT);
				}
				if (mCreator != null) {
					insertCommand.addToColumnList(CREATOR);
				}
				// CREATE_DATE is never part of the insert column list, so the mCreateDate field is
				// not written.
				if (mLastUpdateDate != null) {
					insertCommand.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					insertCommand.addToColumnList(UPDATED_BY);
				}

				updateCommand = insertCommand.getPreparedStatement(connection);
				sqlStatement = insertCommand.getPreparedStatementQuery();

				// Placeholders are numbered from 1. For example, with the user rowid null:
				// ROWID_TABLE=1, ROWID_OBJECT=2, CREATOR=3, LAST_UPDATE_DATE=4, UPDATED_BY=5.
				int index = 1;
  			logObjectValues();

				if (mRowId != null) {
					updateCommand.setString(index++, mRowId);
				}
				if (mUserRowId != null) {
					updateCommand.setString(index++, mUserRowId);
				}
				if (mObjectRowId != null) {
					updateCommand.setString(index++, mObjectRowId);
				}
				if (mCreator != null) {
					updateCommand.setString(index++, mCreator);
				}
				if (mLastUpdateDate != null) {
					updateCommand.setTimestamp(index++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					updateCommand.setString(index++, mUpdatedBy);
				}

				// Zero affected rows raises DataAccessException. This is not an SQLException, so
				// the catch below does not wrap it.
				int resultCount = updateCommand.executeUpdate();
  			if (resultCount <= 0) {
  				throw new DataAccessException("dataObject insert failed: count = " + resultCount, log);
  			}

  			// Set globally unique identifier
  			super.setPrimaryKey(mRowId.toString());
  			markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) // ------------------------------------- Delete class
			{
				DeleteStatementBuilder deleteCommand = getBuilderFactory().createDeleteStatementBuilder();

				deleteCommand.setTableToDeleteFrom("C_REPOS_USER_MERGE_ASSIGNMENTS");

				// Define key parameters
				StringBuffer tempWhere = new StringBuffer("ROWID_TABLE = ?");

				deleteCommand.getWhereClause().setClause(tempWhere.toString());

				updateCommand = deleteCommand.getPreparedStatement(connection);
				sqlStatement = deleteCommand.getPreparedStatementQuery();

				int index = 1;
  			logObjectValues();
				// The key is bound through padString with length 14, the same treatment the update
				// gives its WHERE value.
				updateCommand.setString(index++, padString(mRowId, StringUtil.ROWID_LENGTH));

				int resultCount = updateCommand.executeUpdate();
  			// A delete that matches no row is only logged. The object is still marked null below.
  			if (resultCount <= 0) {
  				log.error("dataObject delete failed: count = " + resultCount);
  			}

  			// Change modification status so no further changes will be attempted.
  			markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) // --------------------------------- Update Class
			{
				// Deal with fields that are set to empty strings
				if (mRowId != null && mRowId.equals("")) {
					mRowId = null;
				}
				if (mUserRowId != null && mUserRowId.equals("")) {
					mUserRowId = null;
				}
				if (mObjectRowId != null && mObjectRowId.equals("")) {
					mObjectRowId = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}

				// Clearing the creator drops CREATOR from the SET list, so the stored value stays
				// unchanged. After commit the in-memory creator remains null.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateDataObject = getBuilderFactory().createUpdateStatementBuilder();

				updateDataObject.setTableToUpdate("C_REPOS_USER_MERGE_ASSIGNMENTS");

				// Set parameters (WHERE)
				StringBuffer tempWhere = new StringBuffer("ROWID_TABLE = ?");

				updateDataObject.getWhereClause().setClause(tempWhere.toString());

				// Set column-value combinations for insert and update
				if (mRowId != null) {
					// ROWID_TABLE is also in the SET list. The WHERE clause uses getPrimaryKey, so
					// a value given through setRowId rewrites the key column of the row found by
					// the old key.
					updateDataObject.addColumn(ROWID_TABLE);
				}
				if (mUserRowId != null) {
					updateDataObject.addColumn(ROWID_USER);
				}
				if (mObjectRowId != null) {
					updateDataObject.addColumn(ROWID_OBJECT);
				}
				if (mCreator != null) {
					updateDataObject.addColumn(CREATOR);
				}
				// LAST_UPDATE_DATE is always set by this point, so it is always updated.
				// CREATE_DATE is never in the SET list.
				if (mLastUpdateDate != null) {
					updateDataObject.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					updateDataObject.addColumn(UPDATED_BY);
				}

				updateCommand = updateDataObject.getPreparedStatement(connection);
				sqlStatement = updateDataObject.getPreparedStatementQuery();

				int index = 1;
  			logObjectValues();

				if (mRowId != null) {
					updateCommand.setString(index++, mRowId);
				}
				if (mUserRowId != null) {
					updateCommand.setString(index++, mUserRowId);
				}
				if (mObjectRowId != null) {
					updateCommand.setString(index++, mObjectRowId);
				}
				if (mCreator != null) {
					updateCommand.setString(index++, mCreator);
				}
				if (mLastUpdateDate != null) {
					updateCommand.setTimestamp(index++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					updateCommand.setString(index++, mUpdatedBy);
				}
				// The WHERE placeholder comes last, after every SET value.
				updateCommand.setString(index++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int resultCount = updateCommand.executeUpdate();
  			if (resultCount <= 0) {
  				throw new DataAccessException("dataObject update failed: count = " + resultCount, log);
  			}

  			markAsExisting();

			} // ===================================================================================== End data status check
		} catch (SQLException sqlException) {
			// Wrap this exception to include the SQL statement under which the failure occured.
			throw new DataAccessException("SIP-05001", null, sqlStatement, sqlException);
		} finally {
			// Close failures are logged rather than thrown, so they cannot hide the exception from
			// the statement itself.
			try {
				if (updateCommand != null) {
					updateCommand.close();
				}
			} catch (SQLException sqlException) {
				// Log this problem but don't pass the exception off to the calling method.
				// The failure occurred during the SQL statement so this would mask the real problem.
				log.warn("Failure when trying to close statement during commit", sqlException);
			}
		}
	}

	/**
	 * Reads every column by name, so the select must return all of them.
	 */
	public void populate(ResultSet result)  throws
			SQLException, DataAccessException {
		mRowId = result.getString("ROWID_TABLE");
		// The trim runs before the wasNull check, so a NULL ROWID_TABLE throws here, and every
		// loaded row must carry a key. Trimming removes surrounding blanks from the key.
		mRowId = mRowId.trim();
		if (result.wasNull()){
			mRowId = null;
		}
		mUserRowId = result.getString("ROWID_USER");
		if (result.wasNull()){
			mUserRowId = null;
		}
		mObjectRowId = result.getString("ROWID_OBJECT");
		if (result.wasNull()){
			mObjectRowId = null;
		}
		mCreateDate = result.getTimestamp("CREATE_DATE");
		if (result.wasNull()){
			mCreateDate = null;
		}
		mCreator = result.getString("CREATOR");
		if (result.wasNull()){
			mCreator = null;
		}
		mLastUpdateDate = result.getTimestamp("LAST_UPDATE_DATE");
		if (result.wasNull()){
			mLastUpdateDate = null;
		}
		mUpdatedBy = result.getString("UPDATED_BY");
		if (result.wasNull()){
			mUpdatedBy = null;
		}

		// Deal with fields that are set to empty strings
		if (mRowId != null && mRowId.equals("")) {
			mRowId = null;
		}
		if (mUserRowId != null && mUserRowId.equals("")) {
			mUserRowId = null;
		}
		if (mObjectRowId != null && mObjectRowId.equals("")) {
			mObjectRowId = null;
		}
		if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}

		// Set globally unique identifier
		setPrimaryKey(mRowId.toString());
		// The freshly loaded row counts as unchanged, and the old status is cleared so a later
		// commit starts from EXISTING.
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		} else {
			return blob.getBytes(1, (int)blob.length());
		}
	}

	/**
	 * Keeps mRowId equal to the base-class key. It does not mark the object as changed.
	 */
	public void setPrimaryKey(String newPrimaryKey) {
		super.setPrimaryKey(newPrimaryKey);
		mRowId = newPrimaryKey;
	}

	/*
	 * Methods related to Externalizable
	 */
	/**
	 * Serializes this data access object.  WARNING: this only saves the database
	 * fields.  Sub-classes must provide their own means of preserving their data!
	 *
	 * @param out   an ObjectOutput stream to write to
	 * @throws IOException  in the event of a failure
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal exactly. The fields are read back by position.
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mUserRowId);
		out.writeObject(mObjectRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * Restores this data access object from serialized data.  WARNING: this only restores the database
	 * fields.  Sub-classes must provide their own means of preserving their data!
	 *
	 * @param in    an ObjectInput stream from which to restore
	 * @throws IOException  in the event of a failure in the IO stream
	 * @throws ClassNotFoundException   when a data type can't be loaded
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		mRowId = (String)in.readObject();
		mUserRowId = (String)in.readObject();
		mObjectRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
	}

	/*
	 * Accessor methods
	 */
	public String getRowId(){
		return mRowId;
	}

	/**
	 * Marks the object changed only when the value really differs. Passing the same reference or
	 * an equal string does nothing. Passing null over a non-null value counts as a change.
	 */
	public void setRowId(String newRowId){
		if (newRowId != mRowId && (newRowId == null || !newRowId.equals(mRowId))) {
			mRowId = newRowId;
			markAsChanged();
		}
	}

	public String getUserRowId(){
		return mUserRowId;
	}

	public void setUserRowId(String newUserRowId){
		if (newUserRowId != mUserRowId && (newUserRowId == null || !newUserRowId.equals(mUserRowId))) {
			mUserRowId = newUserRowId;
			markAsChanged();
		}
	}

	public String getObjectRowId(){
		return mObjectRowId;
	}

	public void setObjectRowId(String newObjectRowId){
		if (newObjectRowId != mObjectRowId && (newObjectRowId == null || !newObjectRowId.equals(mObjectRowId))) {
			mObjectRowId = newObjectRowId;
			markAsChanged();
		}
	}

	/**
	 * Neither date has a setter. They change only through populate, fromXml, readExternal and, for
	 * the last update date, commit.
	 */
	public Timestamp getCreateDate(){
		return mCreateDate;
	}

	public String getCreator(){
		return mCreator;
	}

	public void setCreator(String newCreator){
		if (newCreator != mCreator && (newCreator == null || !newCreator.equals(mCreator))) {
			mCreator = newCreator;
			markAsChanged();
		}
	}

	public Timestamp getLastUpdateDate(){
		return mLastUpdateDate;
	}

	public String getUpdatedBy(){
		return mUpdatedBy;
	}

	/**
	 * Builds the text only when debug is enabled. CREATE_DATE is not included.
	 */
	private void logObjectValues() {
  		if (log.isDebugEnabled()) {
  			StringBuffer buff = new StringBuffer();
  			buff.append("C_REPOS_USER_MERGE_ASSIGNMENTS");
  			buff.append("[ ");

  			buff.append("ROWID_TABLE=");
  			if (mRowId == null) buff.append("null");
 			else buff.append((mRowId).toString());
  			buff.append(' ');

  			buff.append("ROWID_USER=");
  			if (mUserRowId == null) buff.append("null");
 			else buff.append((mUserRowId).toString());
  			buff.append(' ');

  			buff.append("ROWID_OBJECT=");
  			if (mObjectRowId == null) buff.append("null");
 			else buff.append((mObjectRowId).toString());
  			buff.append(' ');

  			buff.append("CREATOR=");
  			if (mCreator == null) buff.append("null");
 			else buff.append((mCreator).toString());
  			buff.append(' ');

  			buff.append("LAST_UPDATE_DATE=");
  			if (mLastUpdateDate == null) buff.append("null");
 			else buff.append((mLastUpdateDate).toString());
  			buff.append(' ');

  			buff.append("UPDATED_BY=");
  			if (mUpdatedBy == null) buff.append("null");
 			else buff.append((mUpdatedBy).toString());
  			buff.append(' ');
  			buff.append("]");
  			log.debug(buff.toString());
  		}
	}
}
