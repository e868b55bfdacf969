/*
 * Maps one row of the C_REPOS_CL_TABLE_FUNCTION_MAP table to fields and writes changes back to it.
 * The fields are filled from a JDBC ResultSet by populate, from an XML element by fromXml, or from
 * a stream by readExternal. commit then sends an INSERT, DELETE or UPDATE based on the data status
 * kept by the DataAccessObject superclass. The setters mark the object as changed only when the
 * value really differs, so commit sends an UPDATE only after a real edit. setPrimaryKey keeps the
 * superclass key and mRowid equal, and commit, populate and fromXml all rely on that.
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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each instance stands for one table row, and its data status (NEW, CHANGED, DELETED, EXISTING or
 * NULL) comes from the superclass. Callers change values through the setters and then call commit
 * with an open connection.
 */
public class ReposCleanseMappingDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseMappingDataObject {

	/**
	 * Used for logging warning and error messages.
	 */
	private static Logger log =
		Logger.getLogger(ReposCleanseMappingDataAccessObject.class);

	/**
	 * A null field means SQL NULL. commit, populate and fromXml also turn an empty string into
	 * null, so null is the only "no value" state that commit and the column lists see.
	 */
	private String mRowid = null;
	private String mFunctionRowid = null;
	private String mSourceTableRowid = null;
	private String mTargetTableRowid = null;
	private String mName = null;
	private String mDescription = null;
	private String mSqlWhereClause = null;
	/**
	 * This is kept as Integer rather than int so it can hold NULL. getInt alone would give 0 for a
	 * NULL column, and writeExternal adds a marker byte because writeInt cannot carry null.
	 */
	private Integer mDistinctIndicator = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * These are the column names that match up with the columns in the database (or XML).
	 */
	public final static String ROWID_CL_TABLE_FUNCTION_MAP = "ROWID_CL_TABLE_FUNCTION_MAP";
	/**
	 * These names serve as ResultSet column labels in populate, as attribute names in fromXml, and
	 * as the column names commit passes to the SQL builders.
	 */
	public final static String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
	public final static String ROWID_SRC_TABLE = "ROWID_SRC_TABLE";
	public final static String ROWID_TGT_TABLE = "ROWID_TGT_TABLE";
	public final static String MAP_NAME = "MAP_NAME";
	public final static String MAP_DESC = "MAP_DESC";
	public final static String SQL_WHERE_CLAUSE = "SQL_WHERE_CLAUSE";
	public final static String DISTINCT_IND = "DISTINCT_IND";
	public final static String CREATE_DATE = "CREATE_DATE";
	public final static String CREATOR = "CREATOR";
	public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public final static String UPDATED_BY = "UPDATED_BY";

	/**
	 * This is the name of the table in the database.
	 */
	public final static String C_REPOS_CL_TABLE_FUNCTION_MAP = "C_REPOS_CL_TABLE_FUNCTION_MAP";

	public ReposCleanseMappingDataAccessObject(DataObjectType dataObjectType) {
		super(dataObjectType);
		mRowid = null;
		mFunctionRowid = null;
		mSourceTableRowid = null;
		mTargetTableRowid = null;
		mName = null;
		mDescription = null;
		mSqlWhereClause = null;
		mDistinctIndicator = null;
		mCreateDate = null;
		// A new object starts with "CMX" as its creator. forceExisting clears this default, and
		// fromXml falls back to the same value when the CREATOR attribute is empty.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * This calls the overridden setPrimaryKey, so mRowid takes the given key as well as the
	 * superclass.
	 */
	public ReposCleanseMappingDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
		this(dataObjectType);
		setPrimaryKey(primaryKey);
	}

	public ReposCleanseMappingDataAccessObject() {
		this(DataObjectType.CLEANSE_MAPPING);
	}

	public ReposCleanseMappingDataAccessObject(String primaryKey) {
		this(DataObjectType.CLEANSE_MAPPING, primaryKey);
	}

	/**
	 * Returns true if both objects have the same full primary key, or, when
	 * either key is missing, if they are the same object.
	 */
	public boolean equals(Object otherObject) {
		boolean result = false;

		if (otherObject instanceof ReposCleanseMappingDataAccessObject) {
			ReposCleanseMappingDataAccessObject dataObject = (ReposCleanseMappingDataAccessObject) otherObject;

			// If either key is missing, only the same instance counts as equal. So two unsaved
			// objects with equal field values are still unequal until each has a key.
			if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
				result = (dataObject == this);
			} else {
				// getFullPrimaryKey returns getPrimaryKey here, so two rows are equal exactly when
				// their key strings are equal.
				result = dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		}
		return result;
	}
	/**
	 * Assigns default values to any null fields.
	 */
	public void setToInitialValues() {
		if (mRowid == null) {
			mRowid = null;
		}
		if (mFunctionRowid == null) {
			mFunctionRowid = null;
		}
		if (mSourceTableRowid == null) {
			mSourceTableRowid = null;
		}
		if (mTargetTableRowid == null) {
			mTargetTableRowid = null;
		}
		if (mName == null) {
			mName = null;
		}
		if (mDescription == null) {
			mDescription = null;
		}
		if (mSqlWhereClause == null) {
			mSqlWhereClause = null;
		}
		// A null indicator becomes 0 here. A later INSERT then includes DISTINCT_IND bound to 0
		// instead of leaving the column out of the column list.
		if (mDistinctIndicator == null) {
			mDistinctIndicator = new Integer(0);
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
		// The superclass sets the status first. Clearing mCreator afterwards drops the
		// constructor's "CMX" default, so the field holds no creator until one is read or set.
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * equals compares objects through this value.
	 */
	public String getFullPrimaryKey() {
		return this.getPrimaryKey();
	}



	public Element toXml(Document xmlDocument) {
		// This implementation currently does nothing.
		return null;
	}

	public void fromXml(Element xmlData) {
		String columnValue;

		// The DOM getAttribute returns an empty string when the attribute is absent. So the length
		// test maps both a missing and an empty attribute to null.
		columnValue = xmlData.getAttribute(ROWID_CL_TABLE_FUNCTION_MAP);
		if (columnValue.length() > 0) {
			mRowid = columnValue;
		} else {
			mRowid = null;
		}
		columnValue = xmlData.getAttribute(ROWID_CL_FUNCTION);
		if (columnValue.length() > 0) {
			mFunctionRowid = columnValue;
		} else {
			mFunctionRowid = null;
		}
		columnValue = xmlData.getAttribute(ROWID_SRC_TABLE);
		if (columnValue.length() > 0) {
			mSourceTableRowid = columnValue;
		} else {
			mSourceTableRowid = null;
		}
		columnValue = xmlData.getAttribute(ROWID_TGT_TABLE);
		if (columnValue.length() > 0) {
			mTargetTableRowid = columnValue;
		} else {
			mTargetTableRowid = null;
		}
		columnValue = xmlData.getAttribute(MAP_NAME);
		if (columnValue.length() > 0) {
			mName = columnValue;
		} else {
			mName = null;
		}
		columnValue = xmlData.getAttribute(MAP_DESC);
		if (columnValue.length() > 0) {
			mDescription = columnValue;
		} else {
			mDescription = null;
		}
		columnValue = xmlData.getAttribute(SQL_WHERE_CLAUSE);
		if (columnValue.length() > 0) {
			mSqlWhereClause = columnValue;
		} else {
			mSqlWhereClause = null;
		}
		columnValue = xmlData.getAttribute(DISTINCT_IND);
		if (columnValue.length() > 0) {
			mDistinctIndicator = null;
		} else {
			mDistinctIndicator = null;
		}
		columnValue = xmlData.getAttribute(CREATE_DATE);
		if (columnValue.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnValue = xmlData.getAttribute(CREATOR);
		// An empty or missing CREATOR attribute falls back to "CMX", the same default the
		// constructor sets.
		if (columnValue.length() > 0) {
			mCreator = columnValue;
		} else {
			mCreator = "CMX";
		}
		columnValue = xmlData.getAttribute(LAST_UPDATE_DATE);
		if (columnValue.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnValue = xmlData.getAttribute(UPDATED_BY);
		if (columnValue.length() > 0) {
			mUpdatedBy = columnValue;
		} else {
			mUpdatedBy = null;
		}
		// The element must carry a non-empty ROWID_CL_TABLE_FUNCTION_MAP attribute. Otherwise
		// mRowid is null here and toString throws a NullPointerException. The object is then
		// marked EXISTING, so a commit right after does nothing until a setter changes a value.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}

	/**
	 * Copys the data stored within this DataObject to the database.  If this
	 * object's data status is new, an INSERT sql statement will be generated.  If the
	 * status is deleted, a DELETE is generated.  If the staus is changed, then an UPDATE
	 * is generated.  If it is existing, then no insert, delete, or update is
	 * necessary.
	 */
	public void commit(ConnectionData connectionData, Connection dbConnection) throws SQLException, DataAccessException {
		log.debug(
			"Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// An EXISTING object matches the row, so no statement is built and no connection work is
		// done.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException(
				"This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		} else {
			if (getDataStatus().equals(DataStatus.NEW)) {
				// A NEW object with no key gets a generated rowid before any SQL runs. keyType is
				// inherited, and only when it is 1 does an empty string also count as a missing
				// key. setPrimaryKey also copies the new key into mRowid, which the INSERT then
				// binds.
				if (mRowid == null || (keyType == 1 && mRowid.toString().equals(""))) {
					// If the primary key hasn't yet been created, then create it to
					// ensure it is unique.
					String primKey = generateNewRowId(connectionData, dbConnection);
					setPrimaryKey(primKey);
				}
			}
			// Both locals are declared outside the try so the finally block can close the
			// statement and the catch block can put the SQL text in its error.
			Statement statement = null;
			String statementQuery = null;
			try {
				// LAST_UPDATE_DATE is stamped before the branch, so every INSERT and UPDATE sends
				// the current time. CREATE_DATE is never written by commit.
				mLastUpdateDate = new Timestamp(new Date().getTime());

				if (getDataStatus().equals(DataStatus.NEW)) {
					// On insert, the modifying user replaces both audit names, so any value set
					// earlier with setCreator is overwritten.
					mCreator = getModifyingUser();
					mUpdatedBy = getModifyingUser();
					int columnIndex = 1;
					InsertStatementBuilder statement_InsertStatementBuilder =
						getBuilderFactory().createInsertStatementBuilder();
					statement_InsertStatementBuilder.setTableToInsertInto(C_REPOS_CL_TABLE_FUNCTION_MAP);
					// Empty strings become null here, so those columns are left out of the INSERT
					// column list instead of being stored as empty text.
					if (mRowid != null && mRowid.equals("")) {
						mRowid = null;
					}
					if (mFunctionRowid != null && mFunctionRowid.equals("")) {
						mFunctionRowid = null;
					}
					if (mSourceTableRowid != null && mSourceTableRowid.equals("")) {
						mSourceTableRowid = null;
					}
					if (mTargetTableRowid != null && mTargetTableRowid.equals("")) {
						mTargetTableRowid = null;
					}
					if (mName != null && mName.equals("")) {
						mName = null;
					}
					if (mDescription != null && mDescription.equals("")) {
						mDescription = null;
					}
					if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
						mSqlWhereClause = null;
					}
					if (mCreator != null && mCreator.equals("")) {
						mCreator = null;
					}
					if (mUpdatedBy != null && mUpdatedBy.equals("")) {
						mUpdatedBy = null;
					}
					// The null checks in this column list and in the binding block below must
					// match and keep the same order, because columnIndex counts placeholders. For
					// example, suppose only mRowid, mName, mDistinctIndicator and mLastUpdateDate
					// are set. Then mRowid binds to 1, mName to 2, mDistinctIndicator to 3 and
					// mLastUpdateDate to 4.
					if (mRowid != null) {
						statement_InsertStatementBuilder.addToColumnList(ROWID_CL_TABLE_FUNCTION_MAP);
					}
					if (mFunctionRowid != null) {
						statement_InsertStatementBuilder.addToColumnList(ROWID_CL_FUNCTION);
					}
					if (mSourceTableRowid != null) {
						statement_InsertStatementBuilder.addToColumnList(ROWID_SRC_TABLE);
					}
					if (mTargetTableRowid != null) {
						statement_InsertStatementBuilder.addToColumnList(ROWID_TGT_TABLE);
					}
					if (mName != null) {
						statement_InsertStatementBuilder.addToColumnList(MAP_NAME);
					}
					if (mDescription != null) {
						statement_InsertStatementBuilder.addToColumnList(MAP_DESC);
					}
					if (mSqlWhereClause != null) {
						statement_InsertStatementBuilder.addToColumnList(SQL_WHERE_CLAUSE);
					}
					if (mDistinctIndicator != null) {
						statement_InsertStatementBuilder.addToColumnList(DISTINCT_IND);
					}
					if (mCreator != null) {
						statement_InsertStatementBuilder.addToColumnList(CREATOR);
					}
					if (mLastUpdateDate != null) {
						statement_InsertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
					}
					if (mUpdatedBy != null) {
						statement_InsertStatementBuilder.addToColumnList(UPDATED_BY);
					}
					// The builder turns the collected columns into a prepared INSERT. The query
					// text is kept for the error wrapper, and the statement is kept so the finally
					// block can close it.
					PreparedStatement preparedStatement = statement_InsertStatementBuilder.getPreparedStatement(dbConnection);
					statementQuery = statement_InsertStatementBuilder.getPreparedStatementQuery();
					statement = preparedStatement;
					// Values are logged after the empty-to-null step and before binding, so the
					// debug line shows what is actually sent.
					logObjectValues();
					if (mRowid != null) {
						preparedStatement.setString(columnIndex++, mRowid);
					}
					if (mFunctionRowid != null) {
						preparedStatement.setString(columnIndex++, mFunctionRowid);
					}
					if (mSourceTableRowid != null) {
						preparedStatement.setString(columnIndex++, mSourceTableRowid);
					}
					if (mTargetTableRowid != null) {
						preparedStatement.setString(columnIndex++, mTargetTableRowid);
					}
					if (mName != null) {
						preparedStatement.setString(columnIndex++, mName);
					}
					if (mDescription != null) {
						preparedStatement.setString(columnIndex++, mDescription);
					}
					if (mSqlWhereClause != null) {
						preparedStatement.setString(columnIndex++, mSqlWhereClause);
					}
					if (mDistinctIndicator != null) {
						preparedStatement.setInt(columnIndex++, mDistinctIndicator.intValue());
					}
					if (mCreator != null) {
						preparedStatement.setString(columnIndex++, mCreator);
					}
					if (mLastUpdateDate != null) {
						preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate);
					}
					if (mUpdatedBy != null) {
						preparedStatement.setString(columnIndex++, mUpdatedBy);
					}
					int insertCount = preparedStatement.executeUpdate();
					// If no row is inserted, the commit fails. The status then stays NEW, so the
					// insert can be tried again.
					if(insertCount <= 0) {
						throw new DataAccessException("dataObject insert failed: count = " + insertCount, log);
					}
					// The key is registered again and the status becomes EXISTING, so repeating
					// commit is a no-op until the next change.
					super.setPrimaryKey(mRowid.toString());
					markAsExisting();
				} else if (getDataStatus().equals(DataStatus.DELETED)) {
					int columnIndex = 1;
					DeleteStatementBuilder statement_DeleteStatementBuilder =
						getBuilderFactory().createDeleteStatementBuilder();
					statement_DeleteStatementBuilder.setTableToDeleteFrom(C_REPOS_CL_TABLE_FUNCTION_MAP);
					StringBuffer whereClauseBuff = new StringBuffer();
					// The DELETE matches a single placeholder, the row key.
					whereClauseBuff.append(ROWID_CL_TABLE_FUNCTION_MAP + " = ?");
					statement_DeleteStatementBuilder.getWhereClause().setClause(whereClauseBuff.toString());
					PreparedStatement preparedStatement = statement_DeleteStatementBuilder.getPreparedStatement(dbConnection);
					statementQuery = statement_DeleteStatementBuilder.getPreparedStatementQuery();
					statement = preparedStatement;
					logObjectValues();
					// mRowid is passed through padString with StringUtil.ROWID_LENGTH before
					// binding. The UPDATE branch does the same with its key.
					preparedStatement.setString(columnIndex++, padString(mRowid, StringUtil.ROWID_LENGTH));
					int deleteCount = preparedStatement.executeUpdate();
					// Unlike insert and update, deleting no rows is only logged. The status still
					// moves to NULL below, so a later commit throws instead of retrying the
					// delete.
					if(deleteCount <= 0) {
						log.error("dataObject delete failed: count = " + deleteCount);
					}
					markAsNull();
				} else if (getDataStatus().equals(DataStatus.CHANGED)) {
					// This applies the same empty-to-null step as the insert branch, so an empty
					// field is left out of the SET list and its stored value is kept.
					if (mRowid != null && mRowid.equals("")) {
						mRowid = null;
					}
					if (mFunctionRowid != null && mFunctionRowid.equals("")) {
						mFunctionRowid = null;
					}
					if (mSourceTableRowid != null && mSourceTableRowid.equals("")) {
						mSourceTableRowid = null;
					}
					if (mTargetTableRowid != null && mTargetTableRowid.equals("")) {
						mTargetTableRowid = null;
					}
					if (mName != null && mName.equals("")) {
						mName = null;
					}
					if (mDescription != null && mDescription.equals("")) {
						mDescription = null;
					}
					if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
						mSqlWhereClause = null;
					}
					if (mCreator != null && mCreator.equals("")) {
						mCreator = null;
					}
					if (mUpdatedBy != null && mUpdatedBy.equals("")) {
						mUpdatedBy = null;
					}
					// The creator is cleared so CREATOR never appears in the SET list. An update
					// keeps the stored creator, and only UPDATED_BY takes the modifying user.
					mCreator = null;
					mUpdatedBy = getModifyingUser();
					int columnIndex = 1;
					UpdateStatementBuilder statement_UpdateStatementBuilder =
						getBuilderFactory().createUpdateStatementBuilder();
					statement_UpdateStatementBuilder.setTableToUpdate(C_REPOS_CL_TABLE_FUNCTION_MAP);
					StringBuffer whereClauseBuff = new StringBuffer();
					// The row is matched on its key column, whose value is bound last, after every
					// SET value.
					whereClauseBuff.append(ROWID_CL_TABLE_FUNCTION_MAP + " = ?");
					statement_UpdateStatementBuilder.getWhereClause().setClause(whereClauseBuff.toString());
					if (mRowid != null) {
						statement_UpdateStatementBuilder.addColumn(ROWID_CL_TABLE_FUNCTION_MAP);
					}
					if (mFunctionRowid != null) {
						statement_UpdateStatementBuilder.addColumn(ROWID_CL_FUNCTION);
					}
					if (mSourceTableRowid != null) {
						statement_UpdateStatementBuilder.addColumn(ROWID_SRC_TABLE);
					}
					if (mTargetTableRowid != null) {
						statement_UpdateStatementBuilder.addColumn(ROWID_TGT_TABLE);
					}
					if (mName != null) {
						statement_UpdateStatementBuilder.addColumn(MAP_NAME);
					}
					// MAP_DESC and SQL_WHERE_CLAUSE go into the SET list on both branches, and a
					// null is bound as VARCHAR NULL below. Clearing either field therefore writes
					// NULL, while other null fields keep their stored values.
					if (mDescription != null) {
						statement_UpdateStatementBuilder.addColumn(MAP_DESC);
					} else {
						statement_UpdateStatementBuilder.addColumn(MAP_DESC);
					}
					if (mSqlWhereClause != null) {
						statement_UpdateStatementBuilder.addColumn(SQL_WHERE_CLAUSE);
					} else {
						statement_UpdateStatementBuilder.addColumn(SQL_WHERE_CLAUSE);
					}
					if (mDistinctIndicator != null) {
						statement_UpdateStatementBuilder.addColumn(DISTINCT_IND);
					}
					if (mCreator != null) {
						statement_UpdateStatementBuilder.addColumn(CREATOR);
					}
					if (mLastUpdateDate != null) {
						statement_UpdateStatementBuilder.addColumn(LAST_UPDATE_DATE);
					}
					if (mUpdatedBy != null) {
						statement_UpdateStatementBuilder.addColumn(UPDATED_BY);
					}
					PreparedStatement preparedStatement = statement_UpdateStatementBuilder.getPreparedStatement(dbConnection);
					statementQuery = statement_UpdateStatementBuilder.getPreparedStatementQuery();
					statement = preparedStatement;
					logObjectValues();
					// This binds values in the same order and with the same tests as the SET list
					// above. For example, take mRowid, mName, a null mDescription,
					// mSqlWhereClause, mDistinctIndicator, mLastUpdateDate and mUpdatedBy. They
					// fill indexes 1 through 7, with index 3 bound to NULL, and the WHERE key
					// takes index 8.
					if (mRowid != null) {
						preparedStatement.setString(columnIndex++, mRowid);
					}
					if (mFunctionRowid != null) {
						preparedStatement.setString(columnIndex++, mFunctionRowid);
					}
					if (mSourceTableRowid != null) {
						preparedStatement.setString(columnIndex++, mSourceTableRowid);
					}
					if (mTargetTableRowid != null) {
						preparedStatement.setString(columnIndex++, mTargetTableRowid);
					}
					if (mName != null) {
						preparedStatement.setString(columnIndex++, mName);
					}
					if (mDescription != null) {
						preparedStatement.setString(columnIndex++, mDescription);
					} else {
						preparedStatement.setNull(columnIndex++, Types.VARCHAR);
					}
					if (mSqlWhereClause != null) {
						preparedStatement.setString(columnIndex++, mSqlWhereClause);
					} else {
						preparedStatement.setNull(columnIndex++, Types.VARCHAR);
					}
					if (mDistinctIndicator != null) {
						preparedStatement.setInt(columnIndex++, mDistinctIndicator.intValue());
					}
					if (mCreator != null) {
						preparedStatement.setString(columnIndex++, mCreator);
					}
					if (mLastUpdateDate != null) {
						preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate);
					}
					if (mUpdatedBy != null) {
						preparedStatement.setString(columnIndex++, mUpdatedBy);
					}
					// The WHERE value comes from getPrimaryKey, not mRowid. After setRowid changes
					// mRowid, the key column in SET gets the new value, while the WHERE clause
					// still matches the row stored under the superclass key.
					preparedStatement.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
					int updateCount = preparedStatement.executeUpdate();
					// If the UPDATE matches no row, it throws, and the status stays CHANGED.
					if (updateCount <= 0) {
						throw new DataAccessException("dataObject update failed: count = " + updateCount, log);
					}
					markAsExisting();
				}
			} catch (SQLException sqlException) {
				// Any JDBC failure from the three branches is wrapped with the code "SIP-05001"
				// and the prepared query text. The query text is null if the failure came before
				// the statement was built.
				throw new DataAccessException("SIP-05001", null,  statementQuery, sqlException);
			} finally {
				// A failure to close is only logged at warn level, so it cannot replace an
				// exception already thrown from the try block.
				try {
					if (statement != null) {
						statement.close();
					}
				} catch (SQLException exc) {
					log.warn(
						"Failure when trying to close statement during commit", exc);
				}
			}
		}
	}

	/**
	 * Populates the DataObject with data from the given ResultSet.  It is assumed
	 * that the ResultSet is already pointing to a valid row.
	 */
	public void populate(ResultSet resultSet) throws SQLException, DataAccessException {
		// ROWID_CL_TABLE_FUNCTION_MAP
		mRowid = resultSet.getString(ROWID_CL_TABLE_FUNCTION_MAP).trim();    
		// wasNull must be checked straight after each getter, because it reports only on the most
		// recently read column.
		if (resultSet.wasNull()) {
			mRowid = null;
		}
		// ROWID_CL_FUNCTION
		mFunctionRowid = resultSet.getString(ROWID_CL_FUNCTION);    
		if (resultSet.wasNull()) {
			mFunctionRowid = null;
		}
		// ROWID_SRC_TABLE
		mSourceTableRowid = resultSet.getString(ROWID_SRC_TABLE);    
		if (resultSet.wasNull()) {
			mSourceTableRowid = null;
		}
		// ROWID_TGT_TABLE
		mTargetTableRowid = resultSet.getString(ROWID_TGT_TABLE);    
		if (resultSet.wasNull()) {
			mTargetTableRowid = null;
		}
		// MAP_NAME
		mName = resultSet.getString(MAP_NAME);    
		if (resultSet.wasNull()) {
			mName = null;
		}
		// MAP_DESC
		mDescription = resultSet.getString(MAP_DESC);    
		if (resultSet.wasNull()) {
			mDescription = null;
		}
		// SQL_WHERE_CLAUSE
		mSqlWhereClause = resultSet.getString(SQL_WHERE_CLAUSE);    
		if (resultSet.wasNull()) {
			mSqlWhereClause = null;
		}
		// DISTINCT_IND
		mDistinctIndicator = new Integer(resultSet.getInt(DISTINCT_IND));    
		if (resultSet.wasNull()) {
			mDistinctIndicator = null;
		}
		// CREATE_DATE
		mCreateDate = resultSet.getTimestamp(CREATE_DATE);    
		if (resultSet.wasNull()) {
			mCreateDate = null;
		}
		// CREATOR
		mCreator = resultSet.getString(CREATOR);    
		if (resultSet.wasNull()) {
			mCreator = null;
		}
		// LAST_UPDATE_DATE
		mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);    
		if (resultSet.wasNull()) {
			mLastUpdateDate = null;
		}
		// UPDATED_BY
		mUpdatedBy = resultSet.getString(UPDATED_BY);    
		if (resultSet.wasNull()) {
			mUpdatedBy = null;
		}

		// Empty strings from the database become null, which matches the step commit uses before
		// it builds its column lists.
		if (mRowid != null && mRowid.equals("")) {
			mRowid = null;
		}
		if (mFunctionRowid != null && mFunctionRowid.equals("")) {
			mFunctionRowid = null;
		}
		if (mSourceTableRowid != null && mSourceTableRowid.equals("")) {
			mSourceTableRowid = null;
		}
		if (mTargetTableRowid != null && mTargetTableRowid.equals("")) {
			mTargetTableRowid = null;
		}
		if (mName != null && mName.equals("")) {
			mName = null;
		}
		if (mDescription != null && mDescription.equals("")) {
			mDescription = null;
		}
		if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
			mSqlWhereClause = null;
		}
		if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}

		// Mark this object as having come from the database, so that
		// it will update instead of insert subsequently.
		setPrimaryKey(mRowid.toString());
		// The key is set first and the status then becomes EXISTING, so a setter call followed by
		// commit runs an UPDATE rather than an INSERT. The superclass's clearOldStatus runs last.
		markAsExisting();
		clearOldStatus();
	}
	/**
	 * Converts a SQL Blob object into a byte array.
	 */
	private byte[] byteArray(Blob bytes) throws SQLException {
		if (bytes == null) {
			return null;
		} else {
			return bytes.getBytes(1, (int) bytes.length());
		}
	}

	public void setPrimaryKey(String primaryKey) {
		// Both keys are updated together, and markAsChanged is not called, so changing the key
		// this way does not by itself cause an UPDATE.
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}
	/**
	 * Flattens this DataObject for storage in an external repository.
	 */
	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		// Fields are written after the superclass state in a fixed order, and readExternal must
		// read them back in exactly that order.
		super.writeExternal(objectOutput);
		objectOutput.writeObject(mRowid);
		objectOutput.writeObject(mFunctionRowid);
		objectOutput.writeObject(mSourceTableRowid);
		objectOutput.writeObject(mTargetTableRowid);
		objectOutput.writeObject(mName);
		objectOutput.writeObject(mDescription);
		objectOutput.writeObject(mSqlWhereClause);
		// The marker byte stands in for null. A null indicator writes only byte 0, while a value
		// of 5 writes byte 1 followed by the int 5.
		if(mDistinctIndicator == null) objectOutput.writeByte(0);
		else {
			objectOutput.writeByte(1);
			objectOutput.writeInt(mDistinctIndicator.intValue());
		}
		objectOutput.writeObject(mCreateDate);
		objectOutput.writeObject(mCreator);
		objectOutput.writeObject(mLastUpdateDate);
		objectOutput.writeObject(mUpdatedBy);
	}
	/**
	 * Initializes this DataObject based on an external repository.
	 */
	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		super.readExternal(objectInput);
		mRowid = (String) objectInput.readObject();
		mFunctionRowid = (String) objectInput.readObject();
		mSourceTableRowid = (String) objectInput.readObject();
		mTargetTableRowid = (String) objectInput.readObject();
		mName = (String) objectInput.readObject();
		mDescription = (String) objectInput.readObject();
		mSqlWhereClause = (String) objectInput.readObject();
		// This reads the marker that writeExternal wrote: 1 means an int follows, and any other
		// byte gives null without reading further.
		byte isNotNullInd = objectInput.readByte();
		mDistinctIndicator = (isNotNullInd == 1) ? new Integer(objectInput.readInt()) : null;
		mCreateDate = (Timestamp) objectInput.readObject();
		mCreator = (String) objectInput.readObject();
		mLastUpdateDate = (Timestamp) objectInput.readObject();
		mUpdatedBy = (String) objectInput.readObject();
	}
	public String getRowid() {
		return mRowid;
	}
	public void setRowid( String newValue) {
		// The reference test skips the case where both values are null, and equals skips a
		// different but equal string. For example, with mRowid "A", passing "A" changes nothing,
		// while passing null stores null and marks the object CHANGED. This does not update the
		// superclass key.
		if ((newValue != mRowid) && ((newValue == null) || (!newValue.equals(mRowid)))) {
			mRowid = newValue;
			markAsChanged();
		}
	}

	public String getFunctionRowid() {
		return mFunctionRowid;
	}
	public void setFunctionRowid( String newValue) {
		// This uses the same change test as setRowid, so a status change happens only for a value
		// that really differs.
		if ((newValue != mFunctionRowid) && ((newValue == null) || (!newValue.equals(mFunctionRowid)))) {
			mFunctionRowid = newValue;
			markAsChanged();
		}
	}

	public String getSourceTableRowid() {
		return mSourceTableRowid;
	}
	public void setSourceTableRowid( String newValue) {
		if ((newValue != mSourceTableRowid) && ((newValue == null) || (!newValue.equals(mSourceTableRowid)))) {
			mSourceTableRowid = newValue;
			markAsChanged();
		}
	}

	public String getTargetTableRowid() {
		return mTargetTableRowid;
	}
	public void setTargetTableRowid( String newValue) {
		// Setting the current value again leaves the status alone, so a form that saves unchanged
		// values does not cause an UPDATE.
		if ((newValue != mTargetTableRowid) && ((newValue == null) || (!newValue.equals(mTargetTableRowid)))) {
			mTargetTableRowid = newValue;
			markAsChanged();
		}
	}

	public String getName() {
		return mName;
	}
	public void setName( String newValue) {
		if ((newValue != mName) && ((newValue == null) || (!newValue.equals(mName)))) {
			mName = newValue;
			markAsChanged();
		}
	}

	public String getDescription() {
		return mDescription;
	}
	public void setDescription( String newValue) {
		// A null set here is later written as NULL by an UPDATE, because commit always includes
		// MAP_DESC.
		if ((newValue != mDescription) && ((newValue == null) || (!newValue.equals(mDescription)))) {
			mDescription = newValue;
			markAsChanged();
		}
	}

	public String getSqlWhereClause() {
		return mSqlWhereClause;
	}
	public void setSqlWhereClause( String newValue) {
		// Like the description, this column is always in the UPDATE, so setting null clears the
		// stored clause.
		if ((newValue != mSqlWhereClause) && ((newValue == null) || (!newValue.equals(mSqlWhereClause)))) {
			mSqlWhereClause = newValue;
			markAsChanged();
		}
	}

	public Integer getDistinctIndicator() {
		return mDistinctIndicator;
	}
	public void setDistinctIndicator( Integer newValue) {
		// Integer.equals compares values, so passing an equal Integer held in a different object
		// does not mark the object CHANGED.
		if ((newValue != mDistinctIndicator) && ((newValue == null) || (!newValue.equals(mDistinctIndicator)))) {
			mDistinctIndicator = newValue;
			markAsChanged();
		}
	}

	/**
	 * This has no setter, and commit never writes it. Only populate and readExternal fill it.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}
	public void setCreator( String newValue) {
		// commit overwrites this with the modifying user on insert and clears it on update, so a
		// value set here is never written to CREATOR.
		if ((newValue != mCreator) && ((newValue == null) || (!newValue.equals(mCreator)))) {
			mCreator = newValue;
			markAsChanged();
		}
	}

	/**
	 * commit refreshes this each time it runs an INSERT or UPDATE.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * Logs the object's column values at debug level.
	 */
	private void logObjectValues() {
		// The message is built only when debug logging is on, so commit skips the string work
		// otherwise. CREATE_DATE is not part of the message.
		if(log.isDebugEnabled()) {
			StringBuffer buff = new StringBuffer();
			buff.append("C_REPOS_CL_TABLE_FUNCTION_MAP");
			buff.append("[ ");
			buff.append("ROWID_CL_TABLE_FUNCTION_MAP=");
			if (mRowid == null){ buff.append("null");} else {buff.append(mRowid.toString());}
			buff.append(' ');
			buff.append("ROWID_CL_FUNCTION=");
			if (mFunctionRowid == null){ buff.append("null");} else {buff.append(mFunctionRowid.toString());}
			buff.append(' ');
			buff.append("ROWID_SRC_TABLE=");
			if (mSourceTableRowid == null){ buff.append("null");} else {buff.append(mSourceTableRowid.toString());}
			buff.append(' ');
			buff.append("ROWID_TGT_TABLE=");
			if (mTargetTableRowid == null){ buff.append("null");} else {buff.append(mTargetTableRowid.toString());}
			buff.append(' ');
			buff.append("MAP_NAME=");
			if (mName == null){ buff.append("null");} else {buff.append(mName.toString());}
			buff.append(' ');
			buff.append("MAP_DESC=");
			if (mDescription == null){ buff.append("null");} else {buff.append(mDescription.toString());}
			buff.append(' ');
			buff.append("SQL_WHERE_CLAUSE=");
			if (mSqlWhereClause == null){ buff.append("null");} else {buff.append(mSqlWhereClause.toString());}
			buff.append(' ');
			buff.append("DISTINCT_IND=");
			if (mDistinctIndicator == null){ buff.append("null");} else {buff.append(mDistinctIndicator.toString());}
			buff.append(' ');
			buff.append("CREATOR=");
			if (mCreator == null){ buff.append("null");} else {buff.append(mCreator.toString());}
			buff.append(' ');
			buff.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null){ buff.append("null");} else {buff.append(mLastUpdateDate.toString());}
			buff.append(' ');
			buff.append("UPDATED_BY=");
			if (mUpdatedBy == null){ buff.append("null");} else {buff.append(mUpdatedBy.toString());}
			buff.append(' ');
			buff.append("]");
			log.debug(buff.toString());
		}
	}
}
