/*
 * Maps one C_REPOS_USER_CONSOLE_SETTINGS row to an object whose fields mirror its nine columns,
 * while the base-class data status records what still has to be written. Objects are filled by
 * populate from a JDBC result set, by fromXml, or by the constructors and setters, and each setter
 * that gets a different value marks the object changed. commit turns the status into an insert,
 * update or delete built through the builder factory, binding only non-null columns in the order
 * they were added. writeExternal and readExternal carry the same fields in a fixed order, and
 * setPrimaryKey keeps the base-class key equal to mRowid.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object for one row of C_REPOS_USER_CONSOLE_SETTINGS, the settings of one settings type for
 * a user, keyed by the user row id and the settings type. The data status decides what commit
 * writes.
 */
public class ReposUserConsoleSettingsDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserConsoleSettingsDataObject
{
	/**
	 * logObjectValues checks isDebugEnabled before building its column dump, so that text costs
	 * nothing when debug output is off.
	 */
	private static Logger log = Logger.getLogger(ReposUserConsoleSettingsDataAccessObject.class);

	/**
	 * Holds the ROWID_USER column, which is also the primary key; setPrimaryKey, populate, fromXml
	 * and a successful insert each leave it equal to the base-class key.
	 */
	private String mRowid = null;
	/**
	 * Second half of the row key: getFullPrimaryKey and the WHERE clauses of update and delete use
	 * it alongside mRowid.
	 */
	private String mConsoleSettingsTypeRowId = null;
	private String mConsoleTypeRowId = null;
	private String mToolRowId = null;
	private String mSettingValues = null;
	/**
	 * Filled by populate and carried by serialization, but no insert or update names CREATE_DATE,
	 * so commit never writes it.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	/**
	 * Set to the current time on each commit that gets past the status checks, so every insert and
	 * update binds it.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * These names serve as the SQL column names, as the attribute names fromXml reads, and as the
	 * labels logObjectValues prints.
	 */
	public static final String ROWID_USER = "ROWID_USER";
	public static final String ROWID_CONSOLE_SETTINGS_TYPE = "ROWID_CONSOLE_SETTINGS_TYPE";
	public static final String ROWID_CONSOLE_TYPE = "ROWID_CONSOLE_TYPE";
	public static final String ROWID_TOOL = "ROWID_TOOL";
	public static final String SETTING_VALUES = "SETTING_VALUES";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_USER_CONSOLE_SETTINGS = "C_REPOS_USER_CONSOLE_SETTINGS";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposUserConsoleSettingsDataAccessObject(DataObjectType objectType)
	{
		// Every other constructor ends up here, so each new object starts from these defaults
		// before any key is applied.
		super(objectType);

		mRowid = null;
		mConsoleSettingsTypeRowId = null;
		// Settings are stored for the Java console, the console type the settings queries read.
		mConsoleTypeRowId = "CMXJ";
		mToolRowId = null;
		mSettingValues = null;
		mCreateDate = null;
		// Only an insert can write CREATOR: forceExisting and the CHANGED branch of commit both
		// set this field to null first.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	public ReposUserConsoleSettingsDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		// Uses setPrimaryKey rather than setRowId, so giving a key here fills mRowid without
		// marking the object changed.
		setPrimaryKey(rowID);
	}

	public ReposUserConsoleSettingsDataAccessObject()
	{
		// Without an explicit type, objects are created as USER_CONSOLE_SETTINGS.
		this(DataObjectType.USER_CONSOLE_SETTINGS);
	}

	public ReposUserConsoleSettingsDataAccessObject(String rowID)
	{
		this(DataObjectType.USER_CONSOLE_SETTINGS, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		// Objects of other classes, and null, fall through to false.
		if (obj instanceof ReposUserConsoleSettingsDataAccessObject)
		{
			ReposUserConsoleSettingsDataAccessObject temp = (ReposUserConsoleSettingsDataAccessObject) obj;
			// Comparing full keys means the settings type counts too: keys "U1|T1" and "U1|T2"
			// share a primary key "U1" yet are not equal.
			if ((temp.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
				return (temp.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			else
				return (temp == this);
		}
		return false;
	}

	public void setToInitialValues()
	{
		if (mRowid == null)
			mRowid = null;
		if (mConsoleSettingsTypeRowId == null)
			mConsoleSettingsTypeRowId = null;
		if (mConsoleTypeRowId == null)
			mConsoleTypeRowId = null;
		if (mToolRowId == null)
			mToolRowId = null;
		if (mSettingValues == null)
			mSettingValues = null;
		if (mCreateDate == null)
			mCreateDate = null;
		if (mCreator == null)
			mCreator = null;
		if (mLastUpdateDate == null)
			mLastUpdateDate = null;
		if (mUpdatedBy == null)
			mUpdatedBy = null;
	}

	/**
	 * Marks the data object as existing and clears the creator, which an update never writes.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The key is the ROWID_USER column together with the ROWID_CONSOLE_SETTINGS_TYPE column, so the
	 * full key joins the primary key and the settings type.
	 */
	public String getFullPrimaryKey()
	{
		// Example: primary key "U1" and settings type "T2" give "U1|T2"; with no settings type the
		// concatenation gives "U1|null".
		return getPrimaryKey() + "|" + mConsoleSettingsTypeRowId;
	}

	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/**
	 * A missing or empty attribute becomes null, except CREATOR, which falls back to "CMX". Dates, numbers and binary values are not
	 * read from XML.
	 */
	public void fromXml(Element xmlElement)
	{
		String columnData;
		columnData = xmlElement.getAttribute(ROWID_USER);
		// DOM getAttribute returns an empty string for a missing attribute, so an absent attribute
		// and an empty one both end as null here.
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_CONSOLE_SETTINGS_TYPE);
		mConsoleSettingsTypeRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_CONSOLE_TYPE);
		mConsoleTypeRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_TOOL);
		mToolRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(SETTING_VALUES);
		mSettingValues = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		// The CREATE_DATE and LAST_UPDATE_DATE attributes are read but not used; both dates are
		// reset to null.
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// The key comes from the ROWID_USER attribute, and markAsExisting makes a later commit do
		// nothing until a setter changes a field.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}

	/**
	 * Writes this object according to its data status: nothing for EXISTING, an exception for
	 * NULL, an insert for NEW, a delete for DELETED and an update for CHANGED. Null columns are left
	 * out of inserts and updates, and empty strings count as null. CREATE_DATE is never written.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());

		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
				this.getDataAccessObjectDescription(), log);
		}

		// Key generation runs before the try block, so an SQLException from generateNewRowId is
		// not wrapped as SIP-05001.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// setPrimaryKey also sets mRowid, so the insert below binds the generated key as
				// ROWID_USER.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		Statement statement = null;
		String query = null;
		try
		{
			// One timestamp taken here is bound by both the insert and the update branch.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Creator and updater both become the modifying user, replacing the constructor's
				// default creator.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_USER_CONSOLE_SETTINGS);

				// Empty strings become null before the column list is built, so an empty value
				// leaves its column out of the insert instead of writing an empty string.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mConsoleSettingsTypeRowId != null && mConsoleSettingsTypeRowId.equals(""))
					mConsoleSettingsTypeRowId = null;
				if (mConsoleTypeRowId != null && mConsoleTypeRowId.equals(""))
					mConsoleTypeRowId = null;
				if (mToolRowId != null && mToolRowId.equals(""))
					mToolRowId = null;
				if (mSettingValues != null && mSettingValues.equals(""))
					mSettingValues = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The column list here and the binding block below must test the same fields in
				// the same order; adding a column means changing both, and the matching pair in
				// the update branch.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_USER);
				if (mConsoleSettingsTypeRowId != null)
					insertStatement.addToColumnList(ROWID_CONSOLE_SETTINGS_TYPE);
				if (mConsoleTypeRowId != null)
					insertStatement.addToColumnList(ROWID_CONSOLE_TYPE);
				if (mToolRowId != null)
					insertStatement.addToColumnList(ROWID_TOOL);
				if (mSettingValues != null)
					insertStatement.addToColumnList(SETTING_VALUES);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				// Keeping the prepared statement in statement lets the finally block close it even
				// if binding or execution fails.
				statement = ps;

				// Example: with only mToolRowId null, the indexes run ROWID_USER 1,
				// ROWID_CONSOLE_SETTINGS_TYPE 2, ROWID_CONSOLE_TYPE 3, SETTING_VALUES 4, CREATOR
				// 5, LAST_UPDATE_DATE 6, UPDATED_BY 7.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mConsoleSettingsTypeRowId != null)
					ps.setString(columnIndex++, mConsoleSettingsTypeRowId);
				if (mConsoleTypeRowId != null)
					ps.setString(columnIndex++, mConsoleTypeRowId);
				if (mToolRowId != null)
					ps.setString(columnIndex++, mToolRowId);
				if (mSettingValues != null)
					ps.setString(columnIndex++, mSettingValues);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// If no row is inserted the exception leaves the status NEW, so a later commit
				// tries the insert again.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// Sets the base key from mRowid and marks the object existing, so a second commit
				// without changes does nothing.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_USER_CONSOLE_SETTINGS);
				// The WHERE clause matches both key columns, so only the row for this user and
				// this settings type is deleted.
				deleteStatement.getWhereClause().setClause(ROWID_USER + " = ?" + " AND " + ROWID_CONSOLE_SETTINGS_TYPE + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// Both key values are passed through padString with StringUtil.ROWID_LENGTH, the
				// same way the update branch binds its WHERE values.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				ps.setString(2, super.padString(mConsoleSettingsTypeRowId, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged; the object still becomes NULL, and
				// a later commit of it throws.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// The same empty-to-null rule as in the insert branch, so empty values are left
				// out of the SET list.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mConsoleSettingsTypeRowId != null && mConsoleSettingsTypeRowId.equals(""))
					mConsoleSettingsTypeRowId = null;
				if (mConsoleTypeRowId != null && mConsoleTypeRowId.equals(""))
					mConsoleTypeRowId = null;
				if (mToolRowId != null && mToolRowId.equals(""))
					mToolRowId = null;
				if (mSettingValues != null && mSettingValues.equals(""))
					mSettingValues = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				// The SET list can include the key columns themselves, since ROWID_USER and
				// ROWID_CONSOLE_SETTINGS_TYPE are added whenever they are non-null.
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_USER_CONSOLE_SETTINGS);
				updateStatement.getWhereClause().setClause(ROWID_USER + " = ?" + " AND " + ROWID_CONSOLE_SETTINGS_TYPE + " = ?");

				if (mRowid != null)
					updateStatement.addColumn(ROWID_USER);
				if (mConsoleSettingsTypeRowId != null)
					updateStatement.addColumn(ROWID_CONSOLE_SETTINGS_TYPE);
				if (mConsoleTypeRowId != null)
					updateStatement.addColumn(ROWID_CONSOLE_TYPE);
				if (mToolRowId != null)
					updateStatement.addColumn(ROWID_TOOL);
				if (mSettingValues != null)
					updateStatement.addColumn(SETTING_VALUES);
				if (mCreator != null)
					updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null)
					updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				// Example: with mToolRowId and mCreator null, SET binds ROWID_USER 1,
				// ROWID_CONSOLE_SETTINGS_TYPE 2, ROWID_CONSOLE_TYPE 3, SETTING_VALUES 4,
				// LAST_UPDATE_DATE 5, UPDATED_BY 6, and the WHERE values take 7 and 8.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mConsoleSettingsTypeRowId != null)
					ps.setString(columnIndex++, mConsoleSettingsTypeRowId);
				if (mConsoleTypeRowId != null)
					ps.setString(columnIndex++, mConsoleTypeRowId);
				if (mToolRowId != null)
					ps.setString(columnIndex++, mToolRowId);
				if (mSettingValues != null)
					ps.setString(columnIndex++, mSettingValues);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The WHERE values come after all SET values; the user key is read from
				// getPrimaryKey rather than mRowid.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				ps.setString(columnIndex++, super.padString(mConsoleSettingsTypeRowId, StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				// A successful update returns the object to EXISTING, so commit skips it until the
				// next change.
				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// query is still null here if the failure happened before a builder returned its
			// statement text.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			try
			{
				// statement stays null for EXISTING-like paths that prepare nothing, or when
				// preparing failed.
				if (statement != null)
					statement.close();
			}
			catch (SQLException sqle)
			{
				log.warn("Failure when trying to close statement during commit", sqle);
			}
		}
	}

	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// Only ROWID_USER is trimmed; the other string columns are kept as the driver returns
		// them.
		mRowid = data.getString(ROWID_USER).trim();
		if (data.wasNull())
			mRowid = null;
		mConsoleSettingsTypeRowId = data.getString(ROWID_CONSOLE_SETTINGS_TYPE);
		if (data.wasNull())
			mConsoleSettingsTypeRowId = null;
		mConsoleTypeRowId = data.getString(ROWID_CONSOLE_TYPE);
		if (data.wasNull())
			mConsoleTypeRowId = null;
		mToolRowId = data.getString(ROWID_TOOL);
		if (data.wasNull())
			mToolRowId = null;
		mSettingValues = data.getString(SETTING_VALUES);
		if (data.wasNull())
			mSettingValues = null;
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

		// Empty strings are read as null, the same rule commit applies before writing.
		if (mRowid != null && mRowid.equals(""))
			mRowid = null;
		if (mConsoleSettingsTypeRowId != null && mConsoleSettingsTypeRowId.equals(""))
			mConsoleSettingsTypeRowId = null;
		if (mConsoleTypeRowId != null && mConsoleTypeRowId.equals(""))
			mConsoleTypeRowId = null;
		if (mToolRowId != null && mToolRowId.equals(""))
			mToolRowId = null;
		if (mSettingValues != null && mSettingValues.equals(""))
			mSettingValues = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// Loading ends with the object marked existing, so commit skips a freshly loaded row until
		// a setter changes a field.
		setPrimaryKey(mRowid.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Keeps the base-class key and mRowid equal. Unlike setRowId, this does not mark the object
	 * changed.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		// Base key first, then mRowid, so both hold the same value after any call.
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * readExternal must read the fields in exactly this order, after the base-class fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Base-class fields go first, then the nine column fields in declaration order.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mConsoleSettingsTypeRowId);
		out.writeObject(mConsoleTypeRowId);
		out.writeObject(mToolRowId);
		out.writeObject(mSettingValues);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Reads must match writeExternal exactly; the casts fail if the stream was written in
		// another order.
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mConsoleSettingsTypeRowId = (String) in.readObject();
		mConsoleTypeRowId = (String) in.readObject();
		mToolRowId = (String) in.readObject();
		mSettingValues = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	public String getRowId()
	{
		return mRowid;
	}

	public void setRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		// Only a real change reaches markAsChanged, so setting the same value again does not make
		// an EXISTING object write.
		mRowid = inValue;
		markAsChanged();
	}

	public String getConsoleSettingsTypeRowId()
	{
		return mConsoleSettingsTypeRowId;
	}

	public void setConsoleSettingsTypeRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mConsoleSettingsTypeRowId || (inValue != null && inValue.equals(mConsoleSettingsTypeRowId)))
			return;

		mConsoleSettingsTypeRowId = inValue;
		markAsChanged();
	}

	public String getConsoleTypeRowId()
	{
		return mConsoleTypeRowId;
	}

	public void setConsoleTypeRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mConsoleTypeRowId || (inValue != null && inValue.equals(mConsoleTypeRowId)))
			return;

		mConsoleTypeRowId = inValue;
		markAsChanged();
	}

	public String getToolRowId()
	{
		return mToolRowId;
	}

	public void setToolRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mToolRowId || (inValue != null && inValue.equals(mToolRowId)))
			return;

		mToolRowId = inValue;
		markAsChanged();
	}

	public String getSettingValues()
	{
		return mSettingValues;
	}

	public void setSettingValues(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mSettingValues || (inValue != null && inValue.equals(mSettingValues)))
			return;

		mSettingValues = inValue;
		markAsChanged();
	}

	/**
	 * No setters exist for the create date, last update date or updated-by columns; populate,
	 * readExternal and commit set them.
	 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public String getCreator()
	{
		return mCreator;
	}

	public void setCreator(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mCreator || (inValue != null && inValue.equals(mCreator)))
			return;

		mCreator = inValue;
		markAsChanged();
	}

	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	private void logObjectValues()
	{
		// CREATE_DATE is left out of the dump, matching the columns commit can write; commit calls
		// this after preparing each statement and before binding.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_USER_CONSOLE_SETTINGS);
			sb.append("[ ");
			sb.append(ROWID_USER + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_CONSOLE_SETTINGS_TYPE + "=");
			sb.append(mConsoleSettingsTypeRowId == null ? "null" : mConsoleSettingsTypeRowId.toString());
			sb.append(' ');
			sb.append(ROWID_CONSOLE_TYPE + "=");
			sb.append(mConsoleTypeRowId == null ? "null" : mConsoleTypeRowId.toString());
			sb.append(' ');
			sb.append(ROWID_TOOL + "=");
			sb.append(mToolRowId == null ? "null" : mToolRowId.toString());
			sb.append(' ');
			sb.append(SETTING_VALUES + "=");
			sb.append(mSettingValues == null ? "null" : mSettingValues.toString());
			sb.append(' ');
			sb.append(CREATOR + "=");
			sb.append(mCreator == null ? "null" : mCreator.toString());
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE + "=");
			sb.append(mLastUpdateDate == null ? "null" : mLastUpdateDate.toString());
			sb.append(' ');
			sb.append(UPDATED_BY + "=");
			sb.append(mUpdatedBy == null ? "null" : mUpdatedBy.toString());
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
