/*
 * Holds one row of C_REPOS_HM_PROFILE in memory and moves it between a JDBC result set, an XML
 * element, Java externalization and the database. Loading through populate or fromXml stores the
 * primary key and marks the object existing, and the column setters mark it changed only when the
 * value really differs. commit then picks an insert, update or delete from that status, builds the
 * SQL with statement builders and binds only the non-null columns, so each column list and its
 * bind order must test the same conditions in the same sequence. mRowid and the base-class primary
 * key are kept in step by setPrimaryKey; deletes bind mRowid, while updates bind the base-class
 * key.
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
 * Data object for one row of C_REPOS_HM_PROFILE, a hierarchy profile. The data status decides what
 * commit writes.
 */
public class ReposHmProfileDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmProfileDataObject
{
	/**
	 * Used for debug tracing of commits and for logging delete and statement-close failures.
	 */
	private static Logger log = Logger.getLogger(ReposHmProfileDataAccessObject.class);

	/**
	 * A null field means the column is absent: commit leaves null columns out of the statements it
	 * builds, so they keep their database value or default.
	 */
	private String mRowid = null;
	private String mName = null;
	private String mDescription = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Each name serves as the SQL column name, the result-set column name in populate and the XML
	 * attribute name in fromXml.
	 */
	public static final String ROWID_HM_PROFILE = "ROWID_HM_PROFILE";
	public static final String HM_PROFILE_NAME = "HM_PROFILE_NAME";
	public static final String HM_PROFILE_DESC = "HM_PROFILE_DESC";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_HM_PROFILE = "C_REPOS_HM_PROFILE";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposHmProfileDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mName = null;
		mDescription = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through setPrimaryKey, so mRowid receives the same value as the base-class key.
	 */
	public ReposHmProfileDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	public ReposHmProfileDataAccessObject()
	{
		this(DataObjectType.HM_PROFILE);
	}

	public ReposHmProfileDataAccessObject(String rowID)
	{
		this(DataObjectType.HM_PROFILE, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		// Because instanceof is used, a subclass instance can also be equal; any other type, or
		// null, is never equal.
		if (obj instanceof ReposHmProfileDataAccessObject)
		{
			ReposHmProfileDataAccessObject temp = (ReposHmProfileDataAccessObject) obj;
			// For example, two objects loaded from the same row both carry key "A1" and compare
			// equal; two new objects without keys are equal only when they are the same reference.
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
		if (mName == null)
			mName = null;
		if (mDescription == null)
			mDescription = null;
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
	 * The key is the single ROWID_HM_PROFILE column, so the full key is the primary key itself.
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
		// DOM getAttribute returns an empty string for a missing attribute, so each length test
		// covers both the missing and the empty case.
		String columnData;
		columnData = xmlElement.getAttribute(ROWID_HM_PROFILE);
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(HM_PROFILE_NAME);
		mName = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(HM_PROFILE_DESC);
		mDescription = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// Calls the base-class setter directly because mRowid is already assigned, then marks the
		// object existing so a later commit writes nothing until a setter changes a field.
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

		// An unchanged object returns before any statement is prepared.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// This status is reached after a delete has been committed, so committing the same deleted
		// object a second time throws here.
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
				// setPrimaryKey stores the generated key in both mRowid and the base class, so the
				// insert below includes ROWID_HM_PROFILE.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		Statement statement = null;
		String query = null;
		try
		{
			// Stamped before the status branches, so inserts and updates both write the current
			// time into LAST_UPDATE_DATE and the object keeps that value afterwards; deletes
			// ignore it.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Overrides the "CMX" default from the constructor or fromXml; if the modifying
				// user is null or empty, both columns drop out of the insert.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_HM_PROFILE);

				// Empty strings become null here, so such columns are omitted from the insert
				// rather than written as empty text.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mName != null && mName.equals(""))
					mName = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The Nth column added gets bind index N below. Example: rowid and name set,
				// description null, non-empty modifying user gives ROWID_HM_PROFILE,
				// HM_PROFILE_NAME, CREATOR, LAST_UPDATE_DATE, UPDATED_BY at indexes 1 to 5.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_HM_PROFILE);
				if (mName != null)
					insertStatement.addToColumnList(HM_PROFILE_NAME);
				if (mDescription != null)
					insertStatement.addToColumnList(HM_PROFILE_DESC);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				// query is kept for the exception message if a SQLException follows, and statement
				// is kept so the finally block can close it.
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// JDBC parameter indexes start at 1.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mName != null)
					ps.setString(columnIndex++, mName);
				if (mDescription != null)
					ps.setString(columnIndex++, mDescription);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// After a successful insert the key is stored again in the base class and the
				// status becomes EXISTING, so an immediate second commit does nothing.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_HM_PROFILE);
				deleteStatement.getWhereClause().setClause(ROWID_HM_PROFILE + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// populate trims the key it reads, so here the key is passed through padString
				// with StringUtil.ROWID_LENGTH before it is compared with the stored column.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged, not thrown, and the object is still
				// marked null below.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Same empty-to-null rule as the insert, applied before the SET list is built.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mName != null && mName.equals(""))
					mName = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_HM_PROFILE);
				updateStatement.getWhereClause().setClause(ROWID_HM_PROFILE + " = ?");

				// The SET list can include ROWID_HM_PROFILE itself with mRowid, while WHERE uses
				// the base-class key. Example: load "A1", call setRowid("A2") and commit, and the
				// statement sets ROWID_HM_PROFILE to "A2" where it equals the padded "A1".
				if (mRowid != null)
					updateStatement.addColumn(ROWID_HM_PROFILE);
				if (mName != null)
					updateStatement.addColumn(HM_PROFILE_NAME);
				if (mDescription != null)
					updateStatement.addColumn(HM_PROFILE_DESC);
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
				if (mName != null)
					ps.setString(columnIndex++, mName);
				if (mDescription != null)
					ps.setString(columnIndex++, mDescription);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The WHERE parameter follows every SET parameter. Example: with rowid, name and
				// description set and a non-empty modifying user, SET binds indexes 1 to 5 and the
				// key binds at 6.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// Wraps the failure with code SIP-05001 and the query text; query is still null if the
			// failure came before a builder returned its statement. Key generation runs outside
			// this try, so its SQLException passes through unwrapped.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			// A close failure is only logged, so it neither replaces an exception already thrown
			// nor turns a successful commit into a failure.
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

	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// trim strips surrounding spaces from the key column as stored.
		mRowid = data.getString(ROWID_HM_PROFILE).trim();
		// wasNull reports on the last column read, so each check must come directly after its own
		// getter.
		if (data.wasNull())
			mRowid = null;
		mName = data.getString(HM_PROFILE_NAME);
		if (data.wasNull())
			mName = null;
		mDescription = data.getString(HM_PROFILE_DESC);
		if (data.wasNull())
			mDescription = null;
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
		if (mName != null && mName.equals(""))
			mName = null;
		if (mDescription != null && mDescription.equals(""))
			mDescription = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// Sets both copies of the key, then markAsExisting makes a following commit a no-op until
		// a setter changes a field.
		setPrimaryKey(mRowid.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Keeps the base-class key and mRowid equal. Unlike setRowid, this does not mark the object
	 * changed.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		// Base class first, then mRowid, so both hold the same value, including null.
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
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * Reads in the same order writeExternal writes; a stream written in another order makes these
	 * casts fail with ClassCastException.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mName = (String) in.readObject();
		mDescription = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	public String getRowid()
	{
		return mRowid;
	}

	/**
	 * Changes only mRowid, not the base-class key, so an update after this call still finds the
	 * row by its old key.
	 */
	public void setRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;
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

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mDescription || (inValue != null && inValue.equals(mDescription)))
			return;

		mDescription = inValue;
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

	/**
	 * commit overwrites mCreator on both insert and update, so a value set here affects the
	 * in-memory object and its changed status but is not written as given.
	 */
	public void setCreator(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mCreator || (inValue != null && inValue.equals(mCreator)))
			return;

		mCreator = inValue;
		markAsChanged();
	}

	/**
	 * commit sets this to the time of the last insert or update.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 * Builds the text only when debug logging is on. CREATE_DATE is left out, matching commit,
	 * which never writes it; output looks like C_REPOS_HM_PROFILE[ ROWID_HM_PROFILE=A1
	 * HM_PROFILE_NAME=null ... ].
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_HM_PROFILE);
			sb.append("[ ");
			sb.append(ROWID_HM_PROFILE + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(HM_PROFILE_NAME + "=");
			sb.append(mName == null ? "null" : mName.toString());
			sb.append(' ');
			sb.append(HM_PROFILE_DESC + "=");
			sb.append(mDescription == null ? "null" : mDescription.toString());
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
