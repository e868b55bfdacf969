/*
 * Maps one row of C_REPOS_CL_COL_PARAM onto fields that mirror its columns, and writes that row
 * back according to the data status kept by the base class. Rows are filled by populate from a
 * result set, by fromXml from element attributes, or by readExternal from a stream. Setters mark
 * the object changed only when the value really differs. commit then builds an insert, update or
 * delete with the statement builders, keyed by the map row id and the column row id. setPrimaryKey
 * stores the key in both the base class and mRowid. Every insert or update stamps the current time
 * and the modifying user.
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
 * Data object for one row of C_REPOS_CL_COL_PARAM, which binds a column to a parameter of a
 * mapping function, keyed by the mapping row id and the column row id. The data status decides
 * what commit writes.
 */
public class ReposCleanseColumnMappingDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseColumnMappingDataObject
{
	/**
	 * Commit progress and the bound values are logged at debug level; failed deletes and statement
	 * close failures are logged here rather than thrown.
	 */
	private static Logger log = Logger.getLogger(ReposCleanseColumnMappingDataAccessObject.class);

	/**
	 * Holds the ROWID_CL_TABLE_FUNCTION_MAP column, the first key part; setPrimaryKey, populate
	 * and fromXml assign it together with the base-class key.
	 */
	private String mRowid = null;
	/**
	 * Second key part: it forms the right half of getFullPrimaryKey and fills the second
	 * placeholder of the delete and update where clauses.
	 */
	private String mColumnRowid = null;
	private String mParameterRowid = null;
	/**
	 * Only populate and readExternal give this a value; commit never writes it, and fromXml always
	 * clears it.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	/**
	 * commit overwrites this with the current time before it writes anything, so inserts and
	 * updates always include LAST_UPDATE_DATE.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * These names serve as SQL column names, as result set labels in populate and as attribute
	 * names in fromXml.
	 */
	public static final String ROWID_CL_TABLE_FUNCTION_MAP = "ROWID_CL_TABLE_FUNCTION_MAP";
	public static final String ROWID_COLUMN = "ROWID_COLUMN";
	public static final String ROWID_CL_PARAM = "ROWID_CL_PARAM";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_CL_COL_PARAM = "C_REPOS_CL_COL_PARAM";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposCleanseColumnMappingDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mColumnRowid = null;
		mParameterRowid = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through setPrimaryKey, so both the base key and mRowid receive rowID without marking
	 * the object changed.
	 */
	public ReposCleanseColumnMappingDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	/**
	 * Externalizable requires a public no-argument constructor for readExternal to be used.
	 */
	public ReposCleanseColumnMappingDataAccessObject()
	{
		this(DataObjectType.CLEANSE_COLUMN_MAPPING);
	}

	public ReposCleanseColumnMappingDataAccessObject(String rowID)
	{
		this(DataObjectType.CLEANSE_COLUMN_MAPPING, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposCleanseColumnMappingDataAccessObject)
		{
			ReposCleanseColumnMappingDataAccessObject temp = (ReposCleanseColumnMappingDataAccessObject) obj;
			// Only the primary keys are null-checked; the column row id may still be null. In that
			// case the full key ends in "null", as in "R1|null", and such keys compare equal like
			// any other.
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
		if (mColumnRowid == null)
			mColumnRowid = null;
		if (mParameterRowid == null)
			mParameterRowid = null;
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
	 * The key is the ROWID_CL_TABLE_FUNCTION_MAP and ROWID_COLUMN columns, so the full key joins the primary key and the column row id.
	 */
	public String getFullPrimaryKey()
	{
		// For example, primary key "R1" and column row id "C7" give "R1|C7".
		return getPrimaryKey() + "|" + mColumnRowid;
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
		// A DOM getAttribute returns an empty string for a missing attribute, which is why each
		// value is tested by length rather than for null.
		String columnData;
		columnData = xmlElement.getAttribute(ROWID_CL_TABLE_FUNCTION_MAP);
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_COLUMN);
		mColumnRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_CL_PARAM);
		mParameterRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// mRowid is already set, so only the base key is updated here. markAsExisting means a
		// following commit writes nothing until a setter changes a value.
		super.setPrimaryKey(mRowid);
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

		// EXISTING returns before the timestamp and user fields are touched, so an unchanged
		// object keeps its loaded values.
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

		// The key is generated before any statement is built, so the insert can bind it.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// Goes through this class's setPrimaryKey, so mRowid gets the new key as well.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		// Declared outside the try so the finally block can close whichever statement the chosen
		// branch prepared.
		Statement statement = null;
		String query = null;
		try
		{
			// This runs for the delete branch too, even though a delete never writes the value.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both user columns get the modifying user, replacing the "CMX" default set by the
				// constructor.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_CL_COL_PARAM);

				// Empty strings must become null before the column list is built, because the
				// column list and the bindings both decide by null.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mColumnRowid != null && mColumnRowid.equals(""))
					mColumnRowid = null;
				if (mParameterRowid != null && mParameterRowid.equals(""))
					mParameterRowid = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// Columns are listed under the same conditions and in the same order as the
				// bindings below. For example, if mColumnRowid is null, ROWID_CL_PARAM takes
				// placeholder 2.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_CL_TABLE_FUNCTION_MAP);
				if (mColumnRowid != null)
					insertStatement.addToColumnList(ROWID_COLUMN);
				if (mParameterRowid != null)
					insertStatement.addToColumnList(ROWID_CL_PARAM);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mColumnRowid != null)
					ps.setString(columnIndex++, mColumnRowid);
				if (mParameterRowid != null)
					ps.setString(columnIndex++, mParameterRowid);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// executeUpdate returns the affected row count; zero means nothing was inserted.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// The base key is set straight from mRowid, which may now be a generated key.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_CL_COL_PARAM);
				deleteStatement.getWhereClause().setClause(ROWID_CL_TABLE_FUNCTION_MAP + " = ?" + " AND " + ROWID_COLUMN + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// Both key values are padded to StringUtil.ROWID_LENGTH before they are matched
				// against the stored columns.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				ps.setString(2, super.padString(mColumnRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged, and the object is still marked as
				// null.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				// After this, any further commit on the object throws, because its status is NULL.
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mColumnRowid != null && mColumnRowid.equals(""))
					mColumnRowid = null;
				if (mParameterRowid != null && mParameterRowid.equals(""))
					mParameterRowid = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_CL_COL_PARAM);
				// The where clause has the same two key placeholders as the delete; they are bound
				// after every SET value.
				updateStatement.getWhereClause().setClause(ROWID_CL_TABLE_FUNCTION_MAP + " = ?" + " AND " + ROWID_COLUMN + " = ?");

				// The SET list can include the key columns themselves, which is how a changed map
				// or column row id is written.
				if (mRowid != null)
					updateStatement.addColumn(ROWID_CL_TABLE_FUNCTION_MAP);
				if (mColumnRowid != null)
					updateStatement.addColumn(ROWID_COLUMN);
				if (mParameterRowid != null)
					updateStatement.addColumn(ROWID_CL_PARAM);
				if (mCreator != null)
					updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null)
					updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mColumnRowid != null)
					ps.setString(columnIndex++, mColumnRowid);
				if (mParameterRowid != null)
					ps.setString(columnIndex++, mParameterRowid);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The where clause binds getPrimaryKey, not mRowid, so a value changed through
				// setMapRowid is matched by the old key. For example, if the five non-null columns
				// take placeholders 1 to 5, the key parts take 6 and 7.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				ps.setString(columnIndex++, super.padString(mColumnRowid, StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// query is still null if the failure happened before a statement was prepared.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			// A close failure is only logged, so it cannot replace the result or the exception
			// from the write.
			try
			{
				if (statement != null)
					statement.close();
			}
			catch (SQLException sqle)
			{
				log.warn("Failure when trying to close statement during commit", sqle);
			}
		}
	}

	/**
	 * Columns are read by name, so the result set must contain all seven of them; the director
	 * selects every column of the table.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// Only the map row id is trimmed, which strips any padding from the database value before
		// it becomes the key.
		mRowid = data.getString(ROWID_CL_TABLE_FUNCTION_MAP).trim();
		// wasNull reports on the most recent get call, so each check must directly follow its
		// read.
		if (data.wasNull())
			mRowid = null;
		mColumnRowid = data.getString(ROWID_COLUMN);
		if (data.wasNull())
			mColumnRowid = null;
		mParameterRowid = data.getString(ROWID_CL_PARAM);
		if (data.wasNull())
			mParameterRowid = null;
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
		if (mColumnRowid != null && mColumnRowid.equals(""))
			mColumnRowid = null;
		if (mParameterRowid != null && mParameterRowid.equals(""))
			mParameterRowid = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// Sets the base key and mRowid, then marks the row existing and clears the old status, so
		// the freshly loaded object counts as unchanged.
		setPrimaryKey(mRowid.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Keeps the base-class key and mRowid equal. Unlike setMapRowid, this does not mark the object
	 * changed.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * readExternal must read the fields in exactly this order, after the base-class fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The base-class state is written first so that readExternal can restore it before this
		// class's fields.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mColumnRowid);
		out.writeObject(mParameterRowid);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * Fields are read back in the order writeExternal wrote them; each cast must match the type
	 * that was written.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mColumnRowid = (String) in.readObject();
		mParameterRowid = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	public String getMapRowid()
	{
		return mRowid;
	}

	/**
	 * Changes mRowid only. The base key stays as it was, and an update matches rows by that base
	 * key.
	 */
	public void setMapRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;
		markAsChanged();
	}

	public String getColumnRowid()
	{
		return mColumnRowid;
	}

	public void setColumnRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mColumnRowid || (inValue != null && inValue.equals(mColumnRowid)))
			return;

		mColumnRowid = inValue;
		markAsChanged();
	}

	public String getParameterRowid()
	{
		return mParameterRowid;
	}

	public void setParameterRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mParameterRowid || (inValue != null && inValue.equals(mParameterRowid)))
			return;

		mParameterRowid = inValue;
		markAsChanged();
	}

	/**
	 * No setter exists; the value only comes from the database or from deserialization.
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
	 * Marks the object changed, but commit sets the creator to the modifying user on insert and
	 * clears it on update.
	 */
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

	/**
	 * The text is built only when debug logging is enabled. CREATE_DATE is left out because commit
	 * never writes it.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_CL_COL_PARAM);
			sb.append("[ ");
			sb.append(ROWID_CL_TABLE_FUNCTION_MAP + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_COLUMN + "=");
			sb.append(mColumnRowid == null ? "null" : mColumnRowid.toString());
			sb.append(' ');
			sb.append(ROWID_CL_PARAM + "=");
			sb.append(mParameterRowid == null ? "null" : mParameterRowid.toString());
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
