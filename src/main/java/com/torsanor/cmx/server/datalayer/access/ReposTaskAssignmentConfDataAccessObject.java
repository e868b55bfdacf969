/*
 * Holds one row of C_REPOS_TASK_ASSIGNMENT_CONF as five string fields and writes it back according
 * to its data status. populate reads a row from a ResultSet and fromXml reads one from element
 * attributes. The setters mark the object changed only when a value really differs. commit then
 * issues an INSERT for NEW, a DELETE for DELETED or an UPDATE for CHANGED, and moves the status to
 * existing or null afterwards. The overridden setPrimaryKey keeps the key in both the base class
 * and mRowId, and writeExternal and readExternal move the fields in one fixed order.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Task Assignment Configuration Data Access Object for the C_REPOS_TASK_ASSIGNMENT_CONF table.
 * @see DataAccessObject
 */
public class ReposTaskAssignmentConfDataAccessObject
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
	Cloneable, ReposTaskAssignmentConfDataObject
{
	private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposTaskAssignmentConfDataAccessObject.class);

	/** Instance data for the ROWID_TASK_ASSIGNMENT_CONF column. */
	private String mRowId = null;

	/** Instance data for the TASK_TYPE column. */
	private String mTaskType = null;

	/** Instance data for the ROWID_USER column. */
	private String mRowidUser = null;

	/** Instance data for the ROWID_ROLE column. */
	private String mRowidRole = null;

	/** Instance data for the ROWID_SUBJECT_AREA column. */
	private String mRowidSubjectArea = null;

	/** Name of the ROWID_TASK_ASSIGNMENT_CONF column. */
	public static final String ROWID_TASK_ASSIGNMENT_CONF = "ROWID_TASK_ASSIGNMENT_CONF";

	/** Name of the TASK_TYPE column. */
	public static final String TASK_TYPE = "TASK_TYPE";

	/** Name of the ROWID_USER column. */
	public static final String ROWID_USER = "ROWID_USER";

	/** Name of the ROWID_ROLE column. */
	public static final String ROWID_ROLE = "ROWID_ROLE";

	/** Name of the ROWID_SUBJECT_AREA column. */
	public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";

	/** Name of the C_REPOS_TASK_ASSIGNMENT_CONF db table. */
	public static final String C_REPOS_TASK_ASSIGNMENT_CONF = "C_REPOS_TASK_ASSIGNMENT_CONF";

	/** Constructs and initializes the fields. */
	public ReposTaskAssignmentConfDataAccessObject(DataObjectType type) {
		// Every field starts null, which each write path treats as an absent column value.
		super(type);

		mRowId = null;
		mTaskType = null;
		mRowidUser = null;
		mRowidRole = null;
		mRowidSubjectArea = null;
	}

	/** Constructs and initializes the fields. */
	public ReposTaskAssignmentConfDataAccessObject(DataObjectType type, String rowId) {
		// Goes through the overridden setPrimaryKey, so both the base key and mRowId hold rowId.
		this(type);
		setPrimaryKey(rowId);
	}

	/** Constructs a ReposTaskAssignmentConfDataAccessObject and initializes. */
	public ReposTaskAssignmentConfDataAccessObject() {
		this(DataObjectType.TASK_ASSIGNMENT_CONF);
	}

	/** Constructs a ReposTaskAssignmentConfDataAccessObject with the given id and initalizes. */
	public ReposTaskAssignmentConfDataAccessObject(String rowId) {
		this(DataObjectType.TASK_ASSIGNMENT_CONF, rowId);
	}

	/**
	 * Compares two objects by comparing the full primary key values.
	 * If either object has no primary key, they are equal only if they are the same instance.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposTaskAssignmentConfDataAccessObject) {
			ReposTaskAssignmentConfDataAccessObject dataObject = (ReposTaskAssignmentConfDataAccessObject)obj;
			// If either key is null, only the same instance is equal, so two unsaved objects never
			// match each other; otherwise the full keys are compared.
			if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
				return (dataObject == this);
			}
			return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
		} else {
			return false;
		}
	}

	
	public void setToInitialValues() {
		if (mRowId == null) {
			mRowId = null;
		}
		if (mTaskType == null) {
			mTaskType = null;
		}
		if (mRowidUser == null) {
			mRowidUser = null;
		}
		if (mRowidRole == null) {
			mRowidRole = null;
		}
		if (mRowidSubjectArea == null) {
			mRowidSubjectArea = null;
		}
	}

	
	/**
	 * The key is the single row id column, so the full key is the same string as the primary key.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}

	
	public Element toXml(Document targetDocument) {

		return null;
	}

	
	/**
	 * Element.getAttribute gives an empty string for a missing attribute, so an absent or empty
	 * attribute leaves its field null; for example, TASK_TYPE="" sets mTaskType to null.
	 */
	public void fromXml(Element xmlElement) {

		String columnData = xmlElement.getAttribute("ROWID_TASK_ASSIGNMENT_CONF");
		if (columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}
		columnData = xmlElement.getAttribute("TASK_TYPE");
		if (columnData.length() > 0) {
			mTaskType = columnData;
		} else {
			mTaskType = null;
		}
		columnData = xmlElement.getAttribute("ROWID_USER");
		if (columnData.length() > 0) {
			mRowidUser = columnData;
		} else {
			mRowidUser = null;
		}
		columnData = xmlElement.getAttribute("ROWID_ROLE");
		if (columnData.length() > 0) {
			mRowidRole = columnData;
		} else {
			mRowidRole = null;
		}
		columnData = xmlElement.getAttribute("ROWID_SUBJECT_AREA");
		if (columnData.length() > 0) {
			mRowidSubjectArea = columnData;
		} else {
			mRowidSubjectArea = null;
		}
		// Sets the base key directly because mRowId already holds the value. Marking the object
		// existing means a following commit writes nothing until a setter changes a field.
		super.setPrimaryKey(mRowId);
		markAsExisting();
	}

	
	/**
	 * The data status picks the statement: EXISTING returns with no SQL, NULL throws, NEW inserts,
	 * DELETED deletes and CHANGED updates; any other status runs no statement.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");

			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		if (getDataStatus().equals(DataStatus.NEW)) {
			// A NEW object without a key gets one from generateNewRowId before the insert; when
			// keyType is 1, an empty key is handled the same as a missing one.
			if ((mRowId == null) || ((keyType == 1) && mRowId.toString().equals(""))) {
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		Statement statement = null;
		String query = null;
		try {
			if (getDataStatus().equals(DataStatus.NEW)) {
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_TASK_ASSIGNMENT_CONF");
				// Blank strings are turned into null first, so an empty value is left out of the
				// insert instead of being stored as an empty string.
				if (mRowId != null) {
					if (mRowId.equals("")) {
						mRowId = null;
					}
				}
				if (mTaskType != null) {
					if (mTaskType.equals("")) {
						mTaskType = null;
					}
				}
				if (mRowidUser != null) {
					if (mRowidUser.equals("")) {
						mRowidUser = null;
					}
				}
				if (mRowidRole != null) {
					if (mRowidRole.equals("")) {
						mRowidRole = null;
					}
				}
				if (mRowidSubjectArea != null) {
					if (mRowidSubjectArea.equals("")) {
						mRowidSubjectArea = null;
					}
				}
				// The column list and the bind calls test the fields in the same order, which
				// keeps the parameter positions aligned; for example, with row id and task type
				// set and the rest null, the insert names two columns bound at 1 and 2.
				if (mRowId != null) {
					insertStatement.addToColumnList(ROWID_TASK_ASSIGNMENT_CONF);
				}
				if (mTaskType != null) {
					insertStatement.addToColumnList(TASK_TYPE);
				}
				if (mRowidUser != null) {
					insertStatement.addToColumnList(ROWID_USER);
				}
				if (mRowidRole != null) {
					insertStatement.addToColumnList(ROWID_ROLE);
				}
				if (mRowidSubjectArea != null) {
					insertStatement.addToColumnList(ROWID_SUBJECT_AREA);
				}
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				statement = ps;
				query = insertStatement.getPreparedStatementQuery();
				int columnIndex = 1;
				logObjectValues();
				if (mRowId != null) {
					ps.setString(columnIndex++, mRowId);
				}
				if (mTaskType != null) {
					ps.setString(columnIndex++, mTaskType);
				}
				if (mRowidUser != null) {
					ps.setString(columnIndex++, mRowidUser);
				}
				if (mRowidRole != null) {
					ps.setString(columnIndex++, mRowidRole);
				}
				if (mRowidSubjectArea != null) {
					ps.setString(columnIndex++, mRowidSubjectArea);
				}
				int rowCount = ps.executeUpdate();

				// A zero row count on insert throws before markAsExisting, so the object stays
				// NEW.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				// The stored key is refreshed from mRowId after the insert and the object becomes
				// existing, so a second commit does nothing.
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_TASK_ASSIGNMENT_CONF");
				// The row is matched on the key column alone.
				StringBuffer whereClause = new StringBuffer(ROWID_TASK_ASSIGNMENT_CONF + " = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				statement = ps;
				query = deleteStatement.getPreparedStatementQuery();
				int columnIndex = 1;
				logObjectValues();
				// The key goes through padString with StringUtil.ROWID_LENGTH before binding, and
				// populate trims the key when reading it back.
				ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();

				// Unlike insert and update, a delete that matches no row is only logged, and the
				// object is still marked null afterwards.
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = " + rowCount);
				}
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// This is the same blank-to-null step as on the insert path, so a blank setter
				// value counts as null in the update below.
				if (mRowId != null) {
					if (mRowId.equals("")) {
						mRowId = null;
					}
				}
				if (mTaskType != null) {
					if (mTaskType.equals("")) {
						mTaskType = null;
					}
				}
				if (mRowidUser != null) {
					if (mRowidUser.equals("")) {
						mRowidUser = null;
					}
				}
				if (mRowidRole != null) {
					if (mRowidRole.equals("")) {
						mRowidRole = null;
					}
				}
				if (mRowidSubjectArea != null) {
					if (mRowidSubjectArea.equals("")) {
						mRowidSubjectArea = null;
					}
				}
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_TASK_ASSIGNMENT_CONF");
				StringBuffer whereClause = new StringBuffer(ROWID_TASK_ASSIGNMENT_CONF + " = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
				if (mRowId != null) {
					updateStatement.addColumn(ROWID_TASK_ASSIGNMENT_CONF);
				}
				if (mTaskType != null) {
					updateStatement.addColumn(TASK_TYPE);
				}
				// ROWID_USER and ROWID_ROLE are in the SET list whatever their value and are bound
				// as VARCHAR null when absent, so an update can clear them. The row id, task type
				// and subject area columns are set only when non-null, so a null there keeps the
				// stored value.
				if (mRowidUser != null) {
					updateStatement.addColumn(ROWID_USER);
				} else {
					updateStatement.addColumn(ROWID_USER);
				}
				if (mRowidRole != null) {
					updateStatement.addColumn(ROWID_ROLE);
				} else {
					updateStatement.addColumn(ROWID_ROLE);
				}
				if (mRowidSubjectArea != null) {
					updateStatement.addColumn(ROWID_SUBJECT_AREA);
				}
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				statement = ps;
				query = updateStatement.getPreparedStatementQuery();
				int columnIndex = 1;
				logObjectValues();
				if (mRowId != null) {
					ps.setString(columnIndex++, mRowId);
				}
				if (mTaskType != null) {
					ps.setString(columnIndex++, mTaskType);
				}
				if (mRowidUser != null) {
					ps.setString(columnIndex++, mRowidUser);
				} else {
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
				}
				if (mRowidRole != null) {
					ps.setString(columnIndex++, mRowidRole);
				} else {
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
				}
				if (mRowidSubjectArea != null) {
					ps.setString(columnIndex++, mRowidSubjectArea);
				}
				// The WHERE value is bound last, after the SET values. For example, with row id,
				// task type and role set and user and subject area null, SET uses parameters 1 to
				// 4 with 3 bound null, and the key goes at 5. It comes from getPrimaryKey(), and
				// setRowId changes only mRowId, so a new row id is written through SET while the
				// row is matched on the key last given to setPrimaryKey.
				ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();

				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				markAsExisting();
			}
		} catch (SQLException sqle) {
			// Any SQL failure in the three branches is rethrown as DataAccessException with code
			// SIP-05001 and the prepared query text. That text is null if the failure came before
			// the query string was read.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		} finally {

			// A failure to close is only logged, so it never replaces an exception already thrown
			// from the try block.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException sqle) {
				log.warn("Failure when trying to close statement during commit", sqle);
			}
		}
	}

	
	/**
	 * Reads the current row's five columns and turns both SQL NULL and blank strings into null.
	 * Only the row id is trimmed, which removes surrounding spaces from the key.
	 */
	public void populate(ResultSet data)
		throws SQLException, DataAccessException {
		mRowId = data.getString(ROWID_TASK_ASSIGNMENT_CONF).trim();
		if (data.wasNull()) {
			mRowId = null;
		}
		mTaskType = data.getString(TASK_TYPE);
		if (data.wasNull()) {
			mTaskType = null;
		}
		mRowidUser = data.getString(ROWID_USER);
		if (data.wasNull()) {
			mRowidUser = null;
		}
		mRowidRole = data.getString(ROWID_ROLE);
		if (data.wasNull()) {
			mRowidRole = null;
		}
		mRowidSubjectArea = data.getString(ROWID_SUBJECT_AREA);
		if (data.wasNull()) {
			mRowidSubjectArea = null;
		}
		if (mRowId != null) {
			if (mRowId.equals("")) {
				mRowId = null;
			}
		}
		if (mTaskType != null) {
			if (mTaskType.equals("")) {
				mTaskType = null;
			}
		}
		if (mRowidUser != null) {
			if (mRowidUser.equals("")) {
				mRowidUser = null;
			}
		}
		if (mRowidRole != null) {
			if (mRowidRole.equals("")) {
				mRowidRole = null;
			}
		}
		if (mRowidSubjectArea != null) {
			if (mRowidSubjectArea.equals("")) {
				mRowidSubjectArea = null;
			}
		}
		// The key is set through the overridden setPrimaryKey; then the object is marked existing
		// and its old status cleared, so it counts as unchanged on the next commit.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob)
		throws SQLException {

		if (blob == null) {
			return null;
		}
		return blob.getBytes(1, (int)blob.length());
	}

	/**
	 * Assigns the primary key fields from a string representation.
	 */
	public void setPrimaryKey(String primaryKey) {
		// Keeps the base class key and mRowId in step; the constructor and the NEW path in commit
		// use this to fill the row id column.
		super.setPrimaryKey(primaryKey);

		mRowId = primaryKey;
	}

	public void writeExternal(ObjectOutput out)
		throws IOException {
		// Fields are written after the base state in a fixed order that readExternal must read
		// back the same way, so adding a field means changing both methods.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mTaskType);
		out.writeObject(mRowidUser);
		out.writeObject(mRowidRole);
		out.writeObject(mRowidSubjectArea);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mRowId = (String)in.readObject();
		mTaskType = (String)in.readObject();
		mRowidUser = (String)in.readObject();
		mRowidRole = (String)in.readObject();
		mRowidSubjectArea = (String)in.readObject();
	}

	/**
	 * Gets the row id.
	 * @return String
	 */
	public String getRowId() {
		return mRowId;
	}

	/**
	 * Sets the row id, marking the object as changed if the value differs.
	 * @param value
	 */
	public void setRowId(String value) {
		// The identity test catches two nulls or the same instance, and the equals test catches
		// equal strings. For example, stored "A" with value null counts as a change, while value
		// "A" against stored "A" does not; only a real change calls markAsChanged.
		if ((value != mRowId) && (value == null || ! (value.equals(mRowId)))) {
			mRowId = value;
			markAsChanged();
		}
	}

	/**
	 * Gets the task type.
	 * @return String
	 */
	public String getTaskType() {
		return mTaskType;
	}

	/**
	 * Sets the task type, marking the object as changed if the value differs.
	 * @param value
	 */
	public void setTaskType(String value) {
		// Uses the same change test as setRowId, so setting the current value again leaves the
		// status alone.
		if ((value != mTaskType) && (value == null || ! (value.equals(mTaskType)))) {
			mTaskType = value;
			markAsChanged();
		}
	}

	/**
	 * Gets the user row id.
	 * @return String
	 */
	public String getRowidUser() {
		return mRowidUser;
	}

	/**
	 * Sets the user row id, marking the object as changed if the value differs.
	 * @param value
	 */
	public void setRowidUser(String value) {
		// A null value replacing a non-null user id counts as a change, and commit's update then
		// binds ROWID_USER as null.
		if ((value != mRowidUser) && (value == null || ! (value.equals(mRowidUser)))) {
			mRowidUser = value;
			markAsChanged();
		}
	}

	/**
	 * Gets the role row id.
	 * @return String
	 */
	public String getRowidRole() {
		return mRowidRole;
	}

	/**
	 * Sets the role row id, marking the object as changed if the value differs.
	 * @param value
	 */
	public void setRowidRole(String value) {
		// Clearing the role with null is a change, and the update path writes that null through
		// its VARCHAR null binding.
		if ((value != mRowidRole) && (value == null || ! (value.equals(mRowidRole)))) {
			mRowidRole = value;
			markAsChanged();
		}
	}

	/**
	 * Gets the subject area row id.
	 * @return String
	 */
	public String getRowidSubjectArea() {
		return mRowidSubjectArea;
	}

	/**
	 * Sets the subject area row id, marking the object as changed if the value differs.
	 * @param value
	 */
	public void setRowidSubjectArea(String value) {
		// Setting this to null marks the object changed, but the update leaves ROWID_SUBJECT_AREA
		// out of the SET list, so the stored value stays.
		if ((value != mRowidSubjectArea) && (value == null || ! (value.equals(mRowidSubjectArea)))) {
			mRowidSubjectArea = value;
			markAsChanged();
		}
	}

	/**
	 * Writes out all object names and values. To be used for debugging purposes only.
	 */
	private void logObjectValues() {
		// Builds the text only when debug logging is on, listing each column as NAME=value with
		// null written out, inside brackets after the table name.
		if (log.isDebugEnabled()) {

			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_TASK_ASSIGNMENT_CONF);
			sb.append("[ ");
			sb.append(ROWID_TASK_ASSIGNMENT_CONF);
			sb.append("=");
			if (mRowId == null) {
				sb.append("null");
			} else {
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append(TASK_TYPE);
			sb.append("=");
			if (mTaskType == null) {
				sb.append("null");
			} else {
				sb.append(mTaskType.toString());
			}
			sb.append(' ');
			sb.append(ROWID_USER);
			sb.append("=");
			if (mRowidUser == null) {
				sb.append("null");
			} else {
				sb.append(mRowidUser.toString());
			}
			sb.append(' ');
			sb.append(ROWID_ROLE);
			sb.append("=");
			if (mRowidRole == null) {
				sb.append("null");
			} else {
				sb.append(mRowidRole.toString());
			}
			sb.append(' ');
			sb.append(ROWID_SUBJECT_AREA);
			sb.append("=");
			if (mRowidSubjectArea == null) {
				sb.append("null");
			} else {
				sb.append(mRowidSubjectArea.toString());
			}
			sb.append(' ');

			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
