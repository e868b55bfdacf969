/*
 * Maps one row of C_REPOS_SUBJECT_AREA to a Java object and writes it back according to the
 * inherited data status. populate or fromXml fill the fields and mark the object EXISTING. The
 * setters mark it CHANGED only when a value really differs. commit then picks insert, update,
 * delete or nothing from that status, and moves the status on after a successful write. Loading,
 * XML reading and key generation each leave the row id field equal to the base-class primary key,
 * and writeExternal and readExternal carry the same fields in one fixed order.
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
 * Data object for one row of C_REPOS_SUBJECT_AREA, a subject area of the task workflow. The data
 * status decides what commit writes.
 */
public class ReposSubjectAreaDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSubjectAreaDataObject
{
	/**
	 * Shared by all instances; commit and logObjectValues log through it at debug, warn and error
	 * level.
	 */
	private static Logger log = Logger.getLogger(ReposSubjectAreaDataAccessObject.class);

	/**
	 * Holds the row id. setPrimaryKey keeps it equal to the base-class key, but setRowId changes
	 * only this field.
	 */
	private String mRowid = null;
	private String mRowidTable = null;
	private String mName = null;
	private String mDSIName = null;
	private String mRowidFilterColumn = null;
	private String mFilterValue = null;
	private String mLabelFormatStr = null;
	private String mLabelRowidColumnList = null;
	/**
	 * Stored in the database as an integer, TRUE as 1 and FALSE as 0. On read, any non-zero value
	 * counts as TRUE.
	 */
	private Boolean mActiveInd = null;
	/**
	 * Only ever filled by populate or readExternal. commit never writes CREATE_DATE, and fromXml
	 * always clears it.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Column names used by commit, populate, fromXml and logObjectValues, so a renamed column
	 * needs changing only here.
	 */
	public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String SUBJECT_AREA_NAME = "SUBJECT_AREA_NAME";
	public static final String DSI_NAME = "DSI_NAME";
	public static final String ROWID_FILTER_COLUMN = "ROWID_FILTER_COLUMN";
	public static final String FILTER_VALUE = "FILTER_VALUE";
	public static final String LABEL_FORMAT_STR = "LABEL_FORMAT_STR";
	public static final String LABEL_ROWID_COLUMN_LIST = "LABEL_ROWID_COLUMN_LIST";
	public static final String ACTIVE_IND = "ACTIVE_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_SUBJECT_AREA = "C_REPOS_SUBJECT_AREA";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposSubjectAreaDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mRowidTable = null;
		mName = null;
		mDSIName = null;
		mRowidFilterColumn = null;
		mFilterValue = null;
		mLabelFormatStr = null;
		mLabelRowidColumnList = null;
		mActiveInd = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	public ReposSubjectAreaDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		// Goes through this class's setPrimaryKey, so mRowid takes the key as well as the base
		// class.
		setPrimaryKey(rowID);
	}

	public ReposSubjectAreaDataAccessObject()
	{
		// Externalizable needs a public no-argument constructor; this one fixes the object type to
		// SUBJECT_AREA.
		this(DataObjectType.SUBJECT_AREA);
	}

	public ReposSubjectAreaDataAccessObject(String rowID)
	{
		this(DataObjectType.SUBJECT_AREA, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposSubjectAreaDataAccessObject)
		{
			ReposSubjectAreaDataAccessObject temp = (ReposSubjectAreaDataAccessObject) obj;
			// Example: two separate unsaved objects with null keys are unequal even if every
			// column matches. Once both have loaded the same row id, they are equal.
			if ((temp.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
				return (temp.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			else
				return (temp == this);
		}
		return false;
	}

	/**
	 * Only the active indicator gains a real default, FALSE. Every other field keeps its current
	 * value, because a null field is only set to null again.
	 */
	public void setToInitialValues()
	{
		if (mRowid == null)
			mRowid = null;
		if (mRowidTable == null)
			mRowidTable = null;
		if (mName == null)
			mName = null;
		if (mDSIName == null)
			mDSIName = null;
		if (mRowidFilterColumn == null)
			mRowidFilterColumn = null;
		if (mFilterValue == null)
			mFilterValue = null;
		if (mLabelFormatStr == null)
			mLabelFormatStr = null;
		if (mLabelRowidColumnList == null)
			mLabelRowidColumnList = null;
		if (mActiveInd == null)
			mActiveInd = Boolean.FALSE;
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
	 * The key is the single ROWID_SUBJECT_AREA column, so the full key is the primary key itself.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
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
		columnData = xmlElement.getAttribute(ROWID_SUBJECT_AREA);
		// DOM getAttribute returns an empty string for a missing attribute, so one length check
		// covers both the missing and the empty case.
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_TABLE);
		mRowidTable = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(SUBJECT_AREA_NAME);
		mName = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(DSI_NAME);
		mDSIName = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_FILTER_COLUMN);
		mRowidFilterColumn = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(FILTER_VALUE);
		mFilterValue = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(LABEL_FORMAT_STR);
		mLabelFormatStr = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(LABEL_ROWID_COLUMN_LIST);
		mLabelRowidColumnList = (columnData.length() > 0) ? columnData : null;
		// The attribute is read but not used. The active indicator, like both dates, is always
		// cleared by fromXml.
		columnData = xmlElement.getAttribute(ACTIVE_IND);
		mActiveInd = null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// The element must carry a non-empty ROWID_SUBJECT_AREA, because mRowid is dereferenced
		// here. The object then counts as EXISTING, so commit writes nothing until a setter
		// changes a value.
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

		// Returns before any SQL runs or any timestamp is set, so committing an unchanged object
		// leaves its fields untouched.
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

		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// setPrimaryKey updates both mRowid and the base key, so the insert below includes
				// the generated id as a column.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		// statement stays null until a builder returns a prepared statement, so the finally block
		// closes only what was opened. query likewise stays null if preparing fails.
		Statement statement = null;
		String query = null;
		try
		{
			// Stamped before the branch, so insert and update both carry the current time. For
			// DELETED the value is only set and logged.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// On insert, both audit columns take the modifying user. This overwrites the
				// constructor's "CMX" and any value given through setCreator.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_SUBJECT_AREA);

				// Empty strings become null, so the column is left out of the insert rather than
				// written empty. The active indicator needs no such step, because it is a Boolean.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidTable != null && mRowidTable.equals(""))
					mRowidTable = null;
				if (mName != null && mName.equals(""))
					mName = null;
				if (mDSIName != null && mDSIName.equals(""))
					mDSIName = null;
				if (mRowidFilterColumn != null && mRowidFilterColumn.equals(""))
					mRowidFilterColumn = null;
				if (mFilterValue != null && mFilterValue.equals(""))
					mFilterValue = null;
				if (mLabelFormatStr != null && mLabelFormatStr.equals(""))
					mLabelFormatStr = null;
				if (mLabelRowidColumnList != null && mLabelRowidColumnList.equals(""))
					mLabelRowidColumnList = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The column list here and the bind list below must keep the same order and the
				// same null tests, or values are bound to the wrong columns.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_SUBJECT_AREA);
				if (mRowidTable != null)
					insertStatement.addToColumnList(ROWID_TABLE);
				if (mName != null)
					insertStatement.addToColumnList(SUBJECT_AREA_NAME);
				if (mDSIName != null)
					insertStatement.addToColumnList(DSI_NAME);
				if (mRowidFilterColumn != null)
					insertStatement.addToColumnList(ROWID_FILTER_COLUMN);
				if (mFilterValue != null)
					insertStatement.addToColumnList(FILTER_VALUE);
				if (mLabelFormatStr != null)
					insertStatement.addToColumnList(LABEL_FORMAT_STR);
				if (mLabelRowidColumnList != null)
					insertStatement.addToColumnList(LABEL_ROWID_COLUMN_LIST);
				if (mActiveInd != null)
					insertStatement.addToColumnList(ACTIVE_IND);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// JDBC parameters start at 1. Example: with only row id, active indicator,
				// creator, last update date and updated by set, these take indexes 1 to 5 in that
				// order, matching the five listed columns.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mRowidTable != null)
					ps.setString(columnIndex++, mRowidTable);
				if (mName != null)
					ps.setString(columnIndex++, mName);
				if (mDSIName != null)
					ps.setString(columnIndex++, mDSIName);
				if (mRowidFilterColumn != null)
					ps.setString(columnIndex++, mRowidFilterColumn);
				if (mFilterValue != null)
					ps.setString(columnIndex++, mFilterValue);
				if (mLabelFormatStr != null)
					ps.setString(columnIndex++, mLabelFormatStr);
				if (mLabelRowidColumnList != null)
					ps.setString(columnIndex++, mLabelRowidColumnList);
				// TRUE is bound as 1 and FALSE as 0, the same encoding populate reads back.
				if (mActiveInd != null)
					ps.setInt(columnIndex++, mActiveInd.booleanValue() ? 1 : 0);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				int rowCount = ps.executeUpdate();
				// Zero rows inserted is an error. The throw skips markAsExisting, so the object
				// stays NEW.
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// After a successful insert, the base key is set from the row id and the object
				// becomes EXISTING.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_SUBJECT_AREA);
				// The WHERE clause has a single placeholder, so the padded row id is always
				// parameter 1.
				deleteStatement.getWhereClause().setClause(ROWID_SUBJECT_AREA + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// The id is padded to StringUtil.ROWID_LENGTH for the comparison, the counterpart
				// of the trim that populate applies on read.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged, not thrown. The object becomes NULL
				// either way, so a later commit on it throws.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Same normalisation as on insert: an empty string becomes null, so that column is
				// left out of the SET list.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidTable != null && mRowidTable.equals(""))
					mRowidTable = null;
				if (mName != null && mName.equals(""))
					mName = null;
				if (mDSIName != null && mDSIName.equals(""))
					mDSIName = null;
				if (mRowidFilterColumn != null && mRowidFilterColumn.equals(""))
					mRowidFilterColumn = null;
				if (mFilterValue != null && mFilterValue.equals(""))
					mFilterValue = null;
				if (mLabelFormatStr != null && mLabelFormatStr.equals(""))
					mLabelFormatStr = null;
				if (mLabelRowidColumnList != null && mLabelRowidColumnList.equals(""))
					mLabelRowidColumnList = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_SUBJECT_AREA);
				updateStatement.getWhereClause().setClause(ROWID_SUBJECT_AREA + " = ?");

				// Unlike the other columns, the row id is written as a SET column. It normally
				// equals the WHERE key, but after setRowId the SET writes the new id while the
				// WHERE still matches the key held by the base class.
				if (mRowid != null)
					updateStatement.addColumn(ROWID_SUBJECT_AREA);
				if (mRowidTable != null)
					updateStatement.addColumn(ROWID_TABLE);
				if (mName != null)
					updateStatement.addColumn(SUBJECT_AREA_NAME);
				if (mDSIName != null)
					updateStatement.addColumn(DSI_NAME);
				if (mRowidFilterColumn != null)
					updateStatement.addColumn(ROWID_FILTER_COLUMN);
				if (mFilterValue != null)
					updateStatement.addColumn(FILTER_VALUE);
				if (mLabelFormatStr != null)
					updateStatement.addColumn(LABEL_FORMAT_STR);
				if (mLabelRowidColumnList != null)
					updateStatement.addColumn(LABEL_ROWID_COLUMN_LIST);
				if (mActiveInd != null)
					updateStatement.addColumn(ACTIVE_IND);
				// mCreator was cleared above, so CREATOR never appears in the SET list or among
				// the binds.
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
				if (mRowidTable != null)
					ps.setString(columnIndex++, mRowidTable);
				if (mName != null)
					ps.setString(columnIndex++, mName);
				if (mDSIName != null)
					ps.setString(columnIndex++, mDSIName);
				if (mRowidFilterColumn != null)
					ps.setString(columnIndex++, mRowidFilterColumn);
				if (mFilterValue != null)
					ps.setString(columnIndex++, mFilterValue);
				if (mLabelFormatStr != null)
					ps.setString(columnIndex++, mLabelFormatStr);
				if (mLabelRowidColumnList != null)
					ps.setString(columnIndex++, mLabelRowidColumnList);
				if (mActiveInd != null)
					ps.setInt(columnIndex++, mActiveInd.booleanValue() ? 1 : 0);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The WHERE placeholder follows every SET placeholder, so the key is bound last.
				// Example: with row id, active indicator, last update date and updated by set,
				// these take indexes 1 to 4 and the key takes 5.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				// Zero rows updated throws before markAsExisting, so the object stays CHANGED.
				// mCreator, however, has already been cleared by then.
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// query is still null if the failure came while the statement was being prepared, so
			// the exception may carry no SQL text.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			try
			{
				// Closed on every path. A failure to close is only logged, so it cannot replace an
				// exception already on its way out.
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
		// The row id is trimmed on read. Deletes and updates pad it back to
		// StringUtil.ROWID_LENGTH for their WHERE clauses.
		mRowid = data.getString(ROWID_SUBJECT_AREA).trim();
		if (data.wasNull())
			mRowid = null;
		mRowidTable = data.getString(ROWID_TABLE);
		if (data.wasNull())
			mRowidTable = null;
		mName = data.getString(SUBJECT_AREA_NAME);
		if (data.wasNull())
			mName = null;
		mDSIName = data.getString(DSI_NAME);
		if (data.wasNull())
			mDSIName = null;
		mRowidFilterColumn = data.getString(ROWID_FILTER_COLUMN);
		if (data.wasNull())
			mRowidFilterColumn = null;
		mFilterValue = data.getString(FILTER_VALUE);
		if (data.wasNull())
			mFilterValue = null;
		mLabelFormatStr = data.getString(LABEL_FORMAT_STR);
		if (data.wasNull())
			mLabelFormatStr = null;
		mLabelRowidColumnList = data.getString(LABEL_ROWID_COLUMN_LIST);
		if (data.wasNull())
			mLabelRowidColumnList = null;
		// Example: a stored 1, or any other non-zero value, reads as TRUE and 0 reads as FALSE.
		// For SQL NULL, getInt gives 0 and the wasNull check below then sets the field to null.
		mActiveInd = Boolean.valueOf(data.getInt(ACTIVE_IND) != 0);
		if (data.wasNull())
			mActiveInd = null;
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
		if (mRowidTable != null && mRowidTable.equals(""))
			mRowidTable = null;
		if (mName != null && mName.equals(""))
			mName = null;
		if (mDSIName != null && mDSIName.equals(""))
			mDSIName = null;
		if (mRowidFilterColumn != null && mRowidFilterColumn.equals(""))
			mRowidFilterColumn = null;
		if (mFilterValue != null && mFilterValue.equals(""))
			mFilterValue = null;
		if (mLabelFormatStr != null && mLabelFormatStr.equals(""))
			mLabelFormatStr = null;
		if (mLabelRowidColumnList != null && mLabelRowidColumnList.equals(""))
			mLabelRowidColumnList = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// Loaded rows become EXISTING with no pending old status, so commit does nothing until a
		// setter runs.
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
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * readExternal must read the fields in exactly this order, after the base-class fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidTable);
		out.writeObject(mName);
		out.writeObject(mDSIName);
		out.writeObject(mRowidFilterColumn);
		out.writeObject(mFilterValue);
		out.writeObject(mLabelFormatStr);
		out.writeObject(mLabelRowidColumnList);
		out.writeObject(mActiveInd);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Must mirror writeExternal field for field. A different order would assign values to the
		// wrong fields or fail a cast.
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mRowidTable = (String) in.readObject();
		mName = (String) in.readObject();
		mDSIName = (String) in.readObject();
		mRowidFilterColumn = (String) in.readObject();
		mFilterValue = (String) in.readObject();
		mLabelFormatStr = (String) in.readObject();
		mLabelRowidColumnList = (String) in.readObject();
		mActiveInd = (Boolean) in.readObject();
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

		// Only mRowid changes here. The base-class key keeps its old value, and the update's WHERE
		// clause still uses that old key.
		mRowid = inValue;
		markAsChanged();
	}

	public String getRowidTable()
	{
		return mRowidTable;
	}

	public void setRowidTable(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidTable || (inValue != null && inValue.equals(mRowidTable)))
			return;

		mRowidTable = inValue;
		markAsChanged();
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mName || (inValue != null && inValue.equals(mName)))
			return;

		mName = inValue;
		markAsChanged();
	}

	public String getDSIName()
	{
		return mDSIName;
	}

	public void setDSIName(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mDSIName || (inValue != null && inValue.equals(mDSIName)))
			return;

		mDSIName = inValue;
		markAsChanged();
	}

	public String getRowidFilterColumn()
	{
		return mRowidFilterColumn;
	}

	public void setRowidFilterColumn(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidFilterColumn || (inValue != null && inValue.equals(mRowidFilterColumn)))
			return;

		mRowidFilterColumn = inValue;
		markAsChanged();
	}

	public String getFilterValue()
	{
		return mFilterValue;
	}

	public void setFilterValue(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mFilterValue || (inValue != null && inValue.equals(mFilterValue)))
			return;

		mFilterValue = inValue;
		markAsChanged();
	}

	public String getLabelFormatStr()
	{
		return mLabelFormatStr;
	}

	public void setLabelFormatStr(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mLabelFormatStr || (inValue != null && inValue.equals(mLabelFormatStr)))
			return;

		mLabelFormatStr = inValue;
		markAsChanged();
	}

	public String getLabelRowidColumnList()
	{
		return mLabelRowidColumnList;
	}

	public void setLabelRowidColumnList(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mLabelRowidColumnList || (inValue != null && inValue.equals(mLabelRowidColumnList)))
			return;

		mLabelRowidColumnList = inValue;
		markAsChanged();
	}

	public Boolean getActiveInd()
	{
		return mActiveInd;
	}

	public void setActiveInd(Boolean inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mActiveInd || (inValue != null && inValue.equals(mActiveInd)))
			return;

		// Boolean.equals compares values, so setting a fresh TRUE over an existing TRUE is no
		// change and does not mark the object.
		mActiveInd = inValue;
		markAsChanged();
	}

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

	/**
	 * Builds the line only when debug logging is on, so commit pays nothing otherwise. CREATE_DATE
	 * is not printed, because commit never writes it.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_SUBJECT_AREA);
			sb.append("[ ");
			sb.append(ROWID_SUBJECT_AREA + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_TABLE + "=");
			sb.append(mRowidTable == null ? "null" : mRowidTable.toString());
			sb.append(' ');
			sb.append(SUBJECT_AREA_NAME + "=");
			sb.append(mName == null ? "null" : mName.toString());
			sb.append(' ');
			sb.append(DSI_NAME + "=");
			sb.append(mDSIName == null ? "null" : mDSIName.toString());
			sb.append(' ');
			sb.append(ROWID_FILTER_COLUMN + "=");
			sb.append(mRowidFilterColumn == null ? "null" : mRowidFilterColumn.toString());
			sb.append(' ');
			sb.append(FILTER_VALUE + "=");
			sb.append(mFilterValue == null ? "null" : mFilterValue.toString());
			sb.append(' ');
			sb.append(LABEL_FORMAT_STR + "=");
			sb.append(mLabelFormatStr == null ? "null" : mLabelFormatStr.toString());
			sb.append(' ');
			sb.append(LABEL_ROWID_COLUMN_LIST + "=");
			sb.append(mLabelRowidColumnList == null ? "null" : mLabelRowidColumnList.toString());
			sb.append(' ');
			sb.append(ACTIVE_IND + "=");
			sb.append(mActiveInd == null ? "null" : mActiveInd.toString());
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
