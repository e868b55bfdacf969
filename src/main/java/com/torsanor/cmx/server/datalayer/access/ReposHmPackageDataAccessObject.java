/*
 * Holds one row of C_REPOS_HM_PKG in twelve fields, one per column, plus the primary key and data
 * status kept by the base class. A row enters through populate from a JDBC result set or through
 * fromXml, and both leave the object marked existing. Setters change a field and mark the object
 * changed only when the value really differs. commit later turns that status into an insert,
 * update or delete on the given connection. setPrimaryKey keeps the base-class key and mRowid
 * equal, and the update uses the base key to find the row while mRowid supplies the new key value.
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
 * Data object for one row of C_REPOS_HM_PKG, the package of an entity type (TYPE_IND 1) or a
 * relationship type in a hierarchy profile and sandbox. The data status decides what commit
 * writes: nothing for EXISTING, an exception for NULL, an insert for NEW, a delete for DELETED and
 * an update for CHANGED.
 */
public class ReposHmPackageDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmPackageDataObject
{
	/**
	 * Writes debug traces of each commit and is handed to DataAccessException so failures are
	 * logged where they are raised.
	 */
	private static Logger log = Logger.getLogger(ReposHmPackageDataAccessObject.class);

	/**
	 * Mirrors the primary key; setPrimaryKey, populate and fromXml keep the two in step, but
	 * setRowid changes only this field.
	 */
	private String mRowid = null;
	private String mRowidBoClass = null;
	private String mRowidRelationshipType = null;
	private String mRowidHmProfile = null;
	private String mRowidHmSandbox = null;
	private String mRowidHmPkgUsageType = null;
	/**
	 * Held as an Integer so that null can mean leave TYPE_IND out of the statement, while a real
	 * value is bound with setInt.
	 */
	private Integer mTypeIndicator = null;
	private String mDescription = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Each name is used three ways: as the SQL column name, as the result set column label in
	 * populate, and as the XML attribute name in fromXml.
	 */
	public static final String ROWID_HM_PKG = "ROWID_HM_PKG";
	public static final String ROWID_BO_CLASS = "ROWID_BO_CLASS";
	public static final String ROWID_REL_TYPE = "ROWID_REL_TYPE";
	public static final String ROWID_HM_PROFILE = "ROWID_HM_PROFILE";
	public static final String ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
	public static final String ROWID_HM_PKG_USG_TYPE = "ROWID_HM_PKG_USG_TYPE";
	public static final String TYPE_IND = "TYPE_IND";
	public static final String HM_PKG_DESC = "HM_PKG_DESC";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	/**
	 * Target table for every insert, update and delete built in commit.
	 */
	public static final String C_REPOS_HM_PKG = "C_REPOS_HM_PKG";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposHmPackageDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mRowidBoClass = null;
		mRowidRelationshipType = null;
		mRowidHmProfile = null;
		mRowidHmSandbox = null;
		mRowidHmPkgUsageType = null;
		mTypeIndicator = null;
		mDescription = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through setPrimaryKey, which sets both the base key and mRowid without calling
	 * markAsChanged.
	 */
	public ReposHmPackageDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	/**
	 * Both no-type constructors fix the type as HM_PACKAGE.
	 */
	public ReposHmPackageDataAccessObject()
	{
		this(DataObjectType.HM_PACKAGE);
	}

	public ReposHmPackageDataAccessObject(String rowID)
	{
		this(DataObjectType.HM_PACKAGE, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false rather than throwing.
		if (obj instanceof ReposHmPackageDataAccessObject)
		{
			ReposHmPackageDataAccessObject temp = (ReposHmPackageDataAccessObject) obj;
			if ((temp.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
				return (temp.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			else
				return (temp == this);
		}
		return false;
	}

	/**
	 * Only a null type indicator changes here, becoming 0; every other field keeps its value. For
	 * example, after the default constructor TYPE_IND is null, and after this call a NEW commit
	 * would write TYPE_IND = 0.
	 */
	public void setToInitialValues()
	{
		if (mRowid == null)
			mRowid = null;
		if (mRowidBoClass == null)
			mRowidBoClass = null;
		if (mRowidRelationshipType == null)
			mRowidRelationshipType = null;
		if (mRowidHmProfile == null)
			mRowidHmProfile = null;
		if (mRowidHmSandbox == null)
			mRowidHmSandbox = null;
		if (mRowidHmPkgUsageType == null)
			mRowidHmPkgUsageType = null;
		if (mTypeIndicator == null)
			mTypeIndicator = new Integer(0);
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
	 * The key is the single ROWID_HM_PKG column, so the full key is the primary key itself.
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
		// DOM getAttribute returns an empty string for a missing attribute, so the length check
		// treats missing and empty alike.
		columnData = xmlElement.getAttribute(ROWID_HM_PKG);
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_BO_CLASS);
		mRowidBoClass = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_REL_TYPE);
		mRowidRelationshipType = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_HM_PROFILE);
		mRowidHmProfile = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_HM_SANDBOX);
		mRowidHmSandbox = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_HM_PKG_USG_TYPE);
		mRowidHmPkgUsageType = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(TYPE_IND);
		mTypeIndicator = null;
		columnData = xmlElement.getAttribute(HM_PKG_DESC);
		mDescription = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// Calls the base setter directly because mRowid was already set above; marking existing
		// means an immediate commit writes nothing.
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

		// Key generation happens only for NEW objects; a CHANGED object with a null key still
		// reaches the update.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// setPrimaryKey also fills mRowid, so the insert below includes ROWID_HM_PKG.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		Statement statement = null;
		String query = null;
		try
		{
			// Taken before the branch so both insert and update write the same current time; the
			// field keeps this value even if the statement later fails.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Replaces the constructor's "CMX" default, so an inserted row always names the
				// modifying user as creator and updater.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_HM_PKG);

				// Empty strings are turned into null before the column list is built, so a blank
				// value leaves its column out rather than writing an empty string.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidBoClass != null && mRowidBoClass.equals(""))
					mRowidBoClass = null;
				if (mRowidRelationshipType != null && mRowidRelationshipType.equals(""))
					mRowidRelationshipType = null;
				if (mRowidHmProfile != null && mRowidHmProfile.equals(""))
					mRowidHmProfile = null;
				if (mRowidHmSandbox != null && mRowidHmSandbox.equals(""))
					mRowidHmSandbox = null;
				if (mRowidHmPkgUsageType != null && mRowidHmPkgUsageType.equals(""))
					mRowidHmPkgUsageType = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The column list and the binding below test the same fields in the same order,
				// which keeps each placeholder matched to its value.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_HM_PKG);
				if (mRowidBoClass != null)
					insertStatement.addToColumnList(ROWID_BO_CLASS);
				if (mRowidRelationshipType != null)
					insertStatement.addToColumnList(ROWID_REL_TYPE);
				if (mRowidHmProfile != null)
					insertStatement.addToColumnList(ROWID_HM_PROFILE);
				if (mRowidHmSandbox != null)
					insertStatement.addToColumnList(ROWID_HM_SANDBOX);
				if (mRowidHmPkgUsageType != null)
					insertStatement.addToColumnList(ROWID_HM_PKG_USG_TYPE);
				if (mTypeIndicator != null)
					insertStatement.addToColumnList(TYPE_IND);
				if (mDescription != null)
					insertStatement.addToColumnList(HM_PKG_DESC);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// Placeholders are numbered in column order. For example, with only the key, type
				// indicator, creator, update date and updater set, they bind as 1 ROWID_HM_PKG, 2
				// TYPE_IND, 3 CREATOR, 4 LAST_UPDATE_DATE, 5 UPDATED_BY.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mRowidBoClass != null)
					ps.setString(columnIndex++, mRowidBoClass);
				if (mRowidRelationshipType != null)
					ps.setString(columnIndex++, mRowidRelationshipType);
				if (mRowidHmProfile != null)
					ps.setString(columnIndex++, mRowidHmProfile);
				if (mRowidHmSandbox != null)
					ps.setString(columnIndex++, mRowidHmSandbox);
				if (mRowidHmPkgUsageType != null)
					ps.setString(columnIndex++, mRowidHmPkgUsageType);
				if (mTypeIndicator != null)
					ps.setInt(columnIndex++, mTypeIndicator.intValue());
				if (mDescription != null)
					ps.setString(columnIndex++, mDescription);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// executeUpdate returns the number of rows written; zero means no row was inserted
				// and commit fails.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// Resynchronises the base key with mRowid and marks the object existing, so a
				// second commit does nothing.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_HM_PKG);
				// The row is found by its key alone, bound as the single placeholder.
				deleteStatement.getWhereClause().setClause(ROWID_HM_PKG + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// The key is padded to StringUtil.ROWID_LENGTH, matching the padding used for the
				// update's WHERE value.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// Unlike insert and update, a delete that matches no row only logs an error and
				// carries on.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				// After deletion the object is NULL, so committing it again throws.
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Same empty-to-null rule as the insert, so blank fields are left out of the SET
				// list.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidBoClass != null && mRowidBoClass.equals(""))
					mRowidBoClass = null;
				if (mRowidRelationshipType != null && mRowidRelationshipType.equals(""))
					mRowidRelationshipType = null;
				if (mRowidHmProfile != null && mRowidHmProfile.equals(""))
					mRowidHmProfile = null;
				if (mRowidHmSandbox != null && mRowidHmSandbox.equals(""))
					mRowidHmSandbox = null;
				if (mRowidHmPkgUsageType != null && mRowidHmPkgUsageType.equals(""))
					mRowidHmPkgUsageType = null;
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
				updateStatement.setTableToUpdate(C_REPOS_HM_PKG);
				// The WHERE placeholder sits after every SET placeholder, so its value is bound
				// last.
				updateStatement.getWhereClause().setClause(ROWID_HM_PKG + " = ?");

				// When setRowid has changed mRowid, this SET value is the new key while the WHERE
				// clause still uses getPrimaryKey. For example, with key A and mRowid B, the row A
				// is rewritten with key B.
				if (mRowid != null)
					updateStatement.addColumn(ROWID_HM_PKG);
				if (mRowidBoClass != null)
					updateStatement.addColumn(ROWID_BO_CLASS);
				if (mRowidRelationshipType != null)
					updateStatement.addColumn(ROWID_REL_TYPE);
				if (mRowidHmProfile != null)
					updateStatement.addColumn(ROWID_HM_PROFILE);
				if (mRowidHmSandbox != null)
					updateStatement.addColumn(ROWID_HM_SANDBOX);
				if (mRowidHmPkgUsageType != null)
					updateStatement.addColumn(ROWID_HM_PKG_USG_TYPE);
				if (mTypeIndicator != null)
					updateStatement.addColumn(TYPE_IND);
				if (mDescription != null)
					updateStatement.addColumn(HM_PKG_DESC);
				// mCreator was nulled just above, so CREATOR never appears in the update.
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
				if (mRowidBoClass != null)
					ps.setString(columnIndex++, mRowidBoClass);
				if (mRowidRelationshipType != null)
					ps.setString(columnIndex++, mRowidRelationshipType);
				if (mRowidHmProfile != null)
					ps.setString(columnIndex++, mRowidHmProfile);
				if (mRowidHmSandbox != null)
					ps.setString(columnIndex++, mRowidHmSandbox);
				if (mRowidHmPkgUsageType != null)
					ps.setString(columnIndex++, mRowidHmPkgUsageType);
				if (mTypeIndicator != null)
					ps.setInt(columnIndex++, mTypeIndicator.intValue());
				if (mDescription != null)
					ps.setString(columnIndex++, mDescription);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// columnIndex is now one past the last SET column, which is the WHERE
				// placeholder's position.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				// Only the status changes here; the base key is not reset from mRowid as the
				// insert path does.
				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// Any SQL failure is wrapped with the code and the prepared query text; query is still
			// null if preparing the statement itself failed.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			// The statement is closed on every path, and a close failure is only logged so it
			// cannot hide the outcome of the commit.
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
		// Only the key column is trimmed; the other string columns are taken as read.
		mRowid = data.getString(ROWID_HM_PKG).trim();
		if (data.wasNull())
			mRowid = null;
		mRowidBoClass = data.getString(ROWID_BO_CLASS);
		if (data.wasNull())
			mRowidBoClass = null;
		mRowidRelationshipType = data.getString(ROWID_REL_TYPE);
		if (data.wasNull())
			mRowidRelationshipType = null;
		mRowidHmProfile = data.getString(ROWID_HM_PROFILE);
		if (data.wasNull())
			mRowidHmProfile = null;
		mRowidHmSandbox = data.getString(ROWID_HM_SANDBOX);
		if (data.wasNull())
			mRowidHmSandbox = null;
		mRowidHmPkgUsageType = data.getString(ROWID_HM_PKG_USG_TYPE);
		if (data.wasNull())
			mRowidHmPkgUsageType = null;
		// getInt returns 0 for SQL NULL, so wasNull is the only way to tell a null TYPE_IND from a
		// stored 0.
		mTypeIndicator = new Integer(data.getInt(TYPE_IND));
		if (data.wasNull())
			mTypeIndicator = null;
		mDescription = data.getString(HM_PKG_DESC);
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
		if (mRowidBoClass != null && mRowidBoClass.equals(""))
			mRowidBoClass = null;
		if (mRowidRelationshipType != null && mRowidRelationshipType.equals(""))
			mRowidRelationshipType = null;
		if (mRowidHmProfile != null && mRowidHmProfile.equals(""))
			mRowidHmProfile = null;
		if (mRowidHmSandbox != null && mRowidHmSandbox.equals(""))
			mRowidHmSandbox = null;
		if (mRowidHmPkgUsageType != null && mRowidHmPkgUsageType.equals(""))
			mRowidHmPkgUsageType = null;
		if (mDescription != null && mDescription.equals(""))
			mDescription = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// Sets both keys from the row, then marks it existing so that nothing read from the
		// database is treated as a pending change.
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
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * readExternal must read the fields in exactly this order, after the base-class fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The base-class state goes first and each field follows as one object, nulls included, so
		// readExternal can read them back by position.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidBoClass);
		out.writeObject(mRowidRelationshipType);
		out.writeObject(mRowidHmProfile);
		out.writeObject(mRowidHmSandbox);
		out.writeObject(mRowidHmPkgUsageType);
		out.writeObject(mTypeIndicator);
		out.writeObject(mDescription);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * Casts must follow writeExternal's order; reading in any other order would throw
	 * ClassCastException or assign values to the wrong columns.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mRowidBoClass = (String) in.readObject();
		mRowidRelationshipType = (String) in.readObject();
		mRowidHmProfile = (String) in.readObject();
		mRowidHmSandbox = (String) in.readObject();
		mRowidHmPkgUsageType = (String) in.readObject();
		mTypeIndicator = (Integer) in.readObject();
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
	 * Each setter follows the same pattern: identity catches two nulls, equals catches equal
	 * values, and only a real change calls markAsChanged and so makes commit issue an update.
	 */
	public void setRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;
		markAsChanged();
	}

	public String getRowidBoClass()
	{
		return mRowidBoClass;
	}

	public void setRowidBoClass(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidBoClass || (inValue != null && inValue.equals(mRowidBoClass)))
			return;

		mRowidBoClass = inValue;
		markAsChanged();
	}

	public String getRowidRelationshipType()
	{
		return mRowidRelationshipType;
	}

	public void setRowidRelationshipType(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidRelationshipType || (inValue != null && inValue.equals(mRowidRelationshipType)))
			return;

		mRowidRelationshipType = inValue;
		markAsChanged();
	}

	public String getRowidHmProfile()
	{
		return mRowidHmProfile;
	}

	public void setRowidHmProfile(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidHmProfile || (inValue != null && inValue.equals(mRowidHmProfile)))
			return;

		mRowidHmProfile = inValue;
		markAsChanged();
	}

	public String getRowidHmSandbox()
	{
		return mRowidHmSandbox;
	}

	public void setRowidHmSandbox(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidHmSandbox || (inValue != null && inValue.equals(mRowidHmSandbox)))
			return;

		mRowidHmSandbox = inValue;
		markAsChanged();
	}

	public String getRowidHmPkgUsageType()
	{
		return mRowidHmPkgUsageType;
	}

	public void setRowidHmPkgUsageType(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidHmPkgUsageType || (inValue != null && inValue.equals(mRowidHmPkgUsageType)))
			return;

		mRowidHmPkgUsageType = inValue;
		markAsChanged();
	}

	public Integer getTypeIndicator()
	{
		return mTypeIndicator;
	}

	/**
	 * Integer.equals compares values, so setting a new Integer with the same number is not a
	 * change.
	 */
	public void setTypeIndicator(Integer inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mTypeIndicator || (inValue != null && inValue.equals(mTypeIndicator)))
			return;

		mTypeIndicator = inValue;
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

	/**
	 * There is no setter for the create date; it is set only by populate, fromXml or readExternal,
	 * and commit never writes it.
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

	/**
	 * The last update date has no setter; commit sets it to the current time on each insert or
	 * update.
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
	 * Builds the one-line dump only when debug logging is on; CREATE_DATE is left out, matching
	 * the columns commit can write.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_HM_PKG);
			sb.append("[ ");
			sb.append(ROWID_HM_PKG + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_BO_CLASS + "=");
			sb.append(mRowidBoClass == null ? "null" : mRowidBoClass.toString());
			sb.append(' ');
			sb.append(ROWID_REL_TYPE + "=");
			sb.append(mRowidRelationshipType == null ? "null" : mRowidRelationshipType.toString());
			sb.append(' ');
			sb.append(ROWID_HM_PROFILE + "=");
			sb.append(mRowidHmProfile == null ? "null" : mRowidHmProfile.toString());
			sb.append(' ');
			sb.append(ROWID_HM_SANDBOX + "=");
			sb.append(mRowidHmSandbox == null ? "null" : mRowidHmSandbox.toString());
			sb.append(' ');
			sb.append(ROWID_HM_PKG_USG_TYPE + "=");
			sb.append(mRowidHmPkgUsageType == null ? "null" : mRowidHmPkgUsageType.toString());
			sb.append(' ');
			sb.append(TYPE_IND + "=");
			sb.append(mTypeIndicator == null ? "null" : mTypeIndicator.toString());
			sb.append(' ');
			sb.append(HM_PKG_DESC + "=");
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
