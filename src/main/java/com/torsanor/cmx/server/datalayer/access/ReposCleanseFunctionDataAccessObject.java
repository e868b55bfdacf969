/*
 * Maps one row of C_REPOS_CL_FUNCTION between a JDBC result set, an XML element, Java
 * serialization and SQL writes. populate loads a query row and marks the object EXISTING. The
 * setters mark it CHANGED only when a value really differs, and commit then picks an insert,
 * update or delete from the data status inherited from DataAccessObject. mRowid mirrors the
 * base-class primary key through setPrimaryKey. COLUMNS, values() and setValues share one column
 * order, so placeholders and bound parameters line up. writeExternal and readExternal must keep
 * the same field order.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for one row of C_REPOS_CL_FUNCTION, a cleanse function of a cleanse function
 * library. commit inserts, updates or deletes according to the data status.
 */
public class ReposCleanseFunctionDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseFunctionDataObject {
	/**
	 * Shared by commit for tracing and by logObjectValues for the debug dump of a row before each
	 * write.
	 */
	private static Logger log = Logger.getLogger(ReposCleanseFunctionDataAccessObject.class);

	public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION"; //$NON-NLS-1$
	public static final String ROWID_CL_FUNCTION_LIB = "ROWID_CL_FUNCTION_LIB"; //$NON-NLS-1$
	public static final String FUNCTION_NAME = "FUNCTION_NAME"; //$NON-NLS-1$
	public static final String FUNCTION_DESC = "FUNCTION_DESC"; //$NON-NLS-1$
	public static final String CL_FUNCTION_TYPE_CODE = "CL_FUNCTION_TYPE_CODE"; //$NON-NLS-1$
	public static final String SRC_REGEXP = "SRC_REGEXP"; //$NON-NLS-1$
	public static final String TGT_REGEXP = "TGT_REGEXP"; //$NON-NLS-1$
	public static final String CREATE_DATE = "CREATE_DATE"; //$NON-NLS-1$
	public static final String CREATOR = "CREATOR"; //$NON-NLS-1$
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE"; //$NON-NLS-1$
	public static final String UPDATED_BY = "UPDATED_BY"; //$NON-NLS-1$

	public static final String C_REPOS_CL_FUNCTION = "C_REPOS_CL_FUNCTION"; //$NON-NLS-1$

	/** the written columns, in the order of the values array */
	private static final String[] COLUMNS = { ROWID_CL_FUNCTION, ROWID_CL_FUNCTION_LIB, FUNCTION_NAME, FUNCTION_DESC,
			CL_FUNCTION_TYPE_CODE, SRC_REGEXP, TGT_REGEXP };

	/**
	 * Same value as the base-class primary key; populate stores it trimmed, and it is always the
	 * first entry of values().
	 */
	private String mRowid = null;
	private String mLibraryRowid = null;
	private String mName = null;
	private String mDescription = null;
	private String mTypeCode = null;
	private String mSourceRegexp = null;
	private String mTargetRegexp = null;
	/**
	 * Filled only by populate and serialization; commit never adds CREATE_DATE to a column list.
	 */
	private Timestamp mCreateDate = null;
	// "CMX" is the creator default until an insert replaces it with the modifying user.
	private String mCreator = "CMX"; //$NON-NLS-1$
	/**
	 * Set to the current time by commit just before any insert or update is built.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	public ReposCleanseFunctionDataAccessObject(DataObjectType type) {
		super(type);
	}

	/**
	 * Goes through the overridden setPrimaryKey, so mRowid is set as well as the base key.
	 */
	public ReposCleanseFunctionDataAccessObject(DataObjectType type, String rowId) {
		this(type);
		setPrimaryKey(rowId);
	}

	/**
	 * Defaults the type to CLEANSE_FUNCTION.
	 */
	public ReposCleanseFunctionDataAccessObject() {
		this(DataObjectType.CLEANSE_FUNCTION);
	}

	/**
	 * Two objects that both have a primary key are equal when their keys match. If either key is
	 * null, only the same instance is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false without reaching the key
		// checks.
		if (!(obj instanceof ReposCleanseFunctionDataAccessObject)) {
			return false;
		}
		ReposCleanseFunctionDataAccessObject dataObject = (ReposCleanseFunctionDataAccessObject) obj;
		// Example: two objects with key "R1" are equal even when their names differ, and an
		// unsaved object with a null key equals only itself.
		if (dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null) {
			return dataObject.getPrimaryKey().equals(getPrimaryKey());
		}
		return dataObject == this;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#setToInitialValues()
	 */
	public void setToInitialValues() {
		// Only numeric columns get an initial value (0); every column of this table is a string, so
		// each field keeps its current value.
	}

	/**
	 * Marks the object as existing and clears the creator so it is not written by an update commit.
	 */
	@Override
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The full key is just the single rowid key, and equals compares on it.
	 */
	public String getFullPrimaryKey() {
		return this.getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		return (null);
	}

	/**
	 * Sets all instance data from the attributes of the XML element; a missing or empty attribute
	 * gives null (the creator falls back to "CMX").
	 */
	public void fromXml(Element xmlElement) {
		// Fields are assigned directly, not through the setters or setPrimaryKey, so neither the
		// data status nor the base-class key changes here.
		mRowid = attribute(xmlElement, ROWID_CL_FUNCTION);
		mLibraryRowid = attribute(xmlElement, ROWID_CL_FUNCTION_LIB);
		mName = attribute(xmlElement, FUNCTION_NAME);
		mDescription = attribute(xmlElement, FUNCTION_DESC);
		mTypeCode = attribute(xmlElement, CL_FUNCTION_TYPE_CODE);
		mSourceRegexp = attribute(xmlElement, SRC_REGEXP);
		mTargetRegexp = attribute(xmlElement, TGT_REGEXP);
		// Dates are not read from XML and are cleared instead.
		mCreateDate = null;
		mCreator = attribute(xmlElement, CREATOR);
		if (mCreator == null) {
			mCreator = "CMX"; //$NON-NLS-1$
		}
		mLastUpdateDate = null;
		mUpdatedBy = attribute(xmlElement, UPDATED_BY);
	}

	private static String attribute(Element xmlElement, String name) {
		// DOM getAttribute returns an empty string for a missing attribute, so one length test
		// covers both missing and empty.
		String value = xmlElement.getAttribute(name);
		return value.length() > 0 ? value : null;
	}

	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());

		// An unchanged object returns before any statement is built, and its last update date is
		// not touched.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
					+ this.getDataAccessObjectDescription(), log);
		}
		// Key generation runs outside the try block, so an SQLException from it reaches the caller
		// unwrapped instead of as SIP-05001.
		if (getDataStatus().equals(DataStatus.NEW)) {
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.equals(""))) {
				// The overridden setPrimaryKey also writes mRowid, so values() below carries the
				// generated key as its first entry.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		PreparedStatement ps = null;
		String query = null;
		try {
			// One timestamp is taken here and shared by whichever write branch runs.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert the modifying user becomes both creator and last updater, replacing
				// any earlier creator value.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_CL_FUNCTION);
				// Entry i of values pairs with COLUMNS[i], and both loops skip the same nulls.
				// Example: rowid "R1", name "N", rest null gives ROWID_CL_FUNCTION and
				// FUNCTION_NAME at 1 and 2, CREATOR at 3, LAST_UPDATE_DATE at 4 and UPDATED_BY at
				// 5.
				String[] values = values();
				for (int i = 0; i < COLUMNS.length; i++) {
					if (values[i] != null) {
						insertStatement.addToColumnList(COLUMNS[i]);
					}
				}
				// When the modifying user is null, CREATOR and UPDATED_BY are left out of both the
				// column list and the binding.
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				logObjectValues();
				// The binds after setValues must follow the same order as the addToColumnList
				// calls above.
				int columnIndex = setValues(ps, values, 1);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// Re-syncs the base-class key with mRowid after the row is written.
				super.setPrimaryKey(mRowid);
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_CL_FUNCTION);
				deleteStatement.getWhereClause().setClause(ROWID_CL_FUNCTION + " = ?");

				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				logObjectValues();
				ps.setString(1, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged, and the object still becomes NULL,
				// so a later commit throws.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_CL_FUNCTION);
				updateStatement.getWhereClause().setClause(ROWID_CL_FUNCTION + " = ?");
				// values() still includes mRowid, so the SET list also writes ROWID_CL_FUNCTION
				// alongside the changed columns.
				String[] values = values();
				for (int i = 0; i < COLUMNS.length; i++) {
					if (values[i] != null) {
						updateStatement.addColumn(COLUMNS[i]);
					}
				}
				updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);

				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				logObjectValues();
				int columnIndex = setValues(ps, values, 1);
				ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The WHERE placeholder comes after every SET placeholder, so the key is bound at
				// the index setValues and the extra binds leave free.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				markAsExisting();
			}
		}
		catch (SQLException sqle) {
			// Wraps any SQL failure with code SIP-05001 and the query text; the query is still
			// null if the failure happens before the builder returns it.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally {
			try {
				// ps is still null when statement creation itself failed.
				if (ps != null)
					ps.close();
			}
			catch (SQLException sqle) {
				log.warn("Failure when trying to close statement during commit", sqle);
			}
		}
	}

	/**
	 * @return the values of COLUMNS, an empty string taken as null
	 */
	private String[] values() {
		// Must stay in COLUMNS order, because the insert and update loops index both arrays with
		// the same i.
		String[] values = { mRowid, mLibraryRowid, mName, mDescription, mTypeCode, mSourceRegexp, mTargetRegexp };
		for (int i = 0; i < values.length; i++) {
			// "".equals(...) is safe on null entries and turns empty strings into null, so they
			// are left out of the SQL.
			if ("".equals(values[i])) {
				values[i] = null;
			}
		}
		return values;
	}

	/**
	 * Binds only the non-null values and returns the next free index. Example: {"R1", null, "N"}
	 * starting at 1 binds indexes 1 and 2 and returns 3.
	 */
	private static int setValues(PreparedStatement ps, String[] values, int columnIndex) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				ps.setString(columnIndex++, values[i]);
			}
		}
		return columnIndex;
	}

	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// Only the rowid is trimmed; the other strings are kept exactly as read, with SQL NULL
		// arriving as null from getString.
		mRowid = trim(data.getString(ROWID_CL_FUNCTION));
		mLibraryRowid = data.getString(ROWID_CL_FUNCTION_LIB);
		mName = data.getString(FUNCTION_NAME);
		mDescription = data.getString(FUNCTION_DESC);
		mTypeCode = data.getString(CL_FUNCTION_TYPE_CODE);
		mSourceRegexp = data.getString(SRC_REGEXP);
		mTargetRegexp = data.getString(TGT_REGEXP);
		mCreateDate = data.getTimestamp(CREATE_DATE);
		mCreator = data.getString(CREATOR);
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		mUpdatedBy = data.getString(UPDATED_BY);

		// The key is set before the status becomes EXISTING, so a loaded object commits as a no-op
		// until a setter changes a field.
		setPrimaryKey(mRowid);
		markAsExisting();
		clearOldStatus();
	}

	private static String trim(String value) {
		return value == null ? null : value.trim();
	}

	@Override
	public void setPrimaryKey(String primaryKey) {
		// The base-class key and mRowid are kept in step.
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The base class state comes first; readExternal reads the same fields in the same order.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mLibraryRowid);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mTypeCode);
		out.writeObject(mSourceRegexp);
		out.writeObject(mTargetRegexp);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// Each cast must match the type written at the same position in writeExternal.
		mRowid = (String) in.readObject();
		mLibraryRowid = (String) in.readObject();
		mName = (String) in.readObject();
		mDescription = (String) in.readObject();
		mTypeCode = (String) in.readObject();
		mSourceRegexp = (String) in.readObject();
		mTargetRegexp = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	/**
	 * A setter assigns the field and marks the object changed only when the value really differs.
	 */
	private static boolean differs(String value, String current) {
		// Example: ("a","a") and (null,null) give false, while (null,"a") and ("a",null) give
		// true.
		return (value != current) && ((value == null) || (!value.equals(current)));
	}

	/**
	 * The rowid has no setter of its own; setPrimaryKey changes it without marking the object
	 * changed.
	 */
	public String getRowid() {
		return mRowid;
	}

	public String getLibraryRowid() {
		return mLibraryRowid;
	}

	public void setLibraryRowid(String value) {
		if (differs(value, mLibraryRowid)) {
			mLibraryRowid = value;
			markAsChanged();
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String value) {
		if (differs(value, mName)) {
			mName = value;
			markAsChanged();
		}
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String value) {
		if (differs(value, mDescription)) {
			mDescription = value;
			markAsChanged();
		}
	}

	public String getTypeCode() {
		return mTypeCode;
	}

	public void setTypeCode(String value) {
		if (differs(value, mTypeCode)) {
			mTypeCode = value;
			markAsChanged();
		}
	}

	public String getSourceRegexp() {
		return mSourceRegexp;
	}

	public void setSourceRegexp(String value) {
		if (differs(value, mSourceRegexp)) {
			mSourceRegexp = value;
			markAsChanged();
		}
	}

	public String getTargetRegexp() {
		return mTargetRegexp;
	}

	public void setTargetRegexp(String value) {
		if (differs(value, mTargetRegexp)) {
			mTargetRegexp = value;
			markAsChanged();
		}
	}

	/**
	 * Lists every column except CREATE_DATE, built only when debug logging is enabled.
	 */
	private void logObjectValues() {
		// The whole string is built only when debug is enabled, so writes pay no formatting cost
		// otherwise.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer(C_REPOS_CL_FUNCTION).append("[ "); //$NON-NLS-1$
			// Kept in COLUMNS order so the loop pairs each column name with its value; empty
			// strings print as they are, unlike values().
			String[] values = { mRowid, mLibraryRowid, mName, mDescription, mTypeCode, mSourceRegexp, mTargetRegexp };
			for (int i = 0; i < COLUMNS.length; i++) {
				sb.append(COLUMNS[i]).append('=').append(values[i]).append(' ');
			}
			sb.append(CREATOR).append('=').append(mCreator).append(' ');
			sb.append(LAST_UPDATE_DATE).append('=').append(mLastUpdateDate).append(' ');
			sb.append(UPDATED_BY).append('=').append(mUpdatedBy).append(" ]"); //$NON-NLS-1$
			log.debug(sb.toString());
		}
	}
}
