/*
 * Maps one row of C_REPOS_TABLE_OBJECT to fields. populate fills them from a ResultSet column by
 * column, fromXml fills them from element attributes, and readExternal fills them from a stream,
 * while the setters record edits by marking the object changed. commit turns the inherited data
 * status into one insert, update or delete built by the statement builders, leaving null and empty
 * columns out so that the column list and the bound parameters stay in step. setPrimaryKey keeps
 * mRowid and the base-class key equal, and commit fills the audit columns from the modifying user
 * rather than from the setters. After a successful write, NEW and CHANGED become EXISTING and
 * DELETED becomes null.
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
 * Data object for one row of C_REPOS_TABLE_OBJECT, a job or procedure registered for a table. The
 * data status decides what commit writes.
 */
public class ReposTableObjectTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableObjectTableDataObject
{
	/**
	 * Shared by all instances; commit and logObjectValues write to it, and it is handed to the
	 * DataAccessException constructors that accept a logger.
	 */
	private static Logger log = Logger.getLogger(ReposTableObjectTableDataAccessObject.class);

	/**
	 * Holds the ROWID_TABLE_OBJECT value. setPrimaryKey keeps it equal to the base-class key, but
	 * setRowId changes only this field.
	 */
	private String mRowid = null;
	private String mOwningTableRowId = null;
	private String mObjectName = null;
	private String mDescription = null;
	private String mObjectTypeCode = null;
	private String mObjectFunctionTypeCode = null;
	private String mPublicIndicator = null;
	/**
	 * populate loads it and serialization carries it, but commit never writes it and no setter
	 * exists, so it changes only through loading.
	 */
	private Timestamp mCreateDate = null;
	/**
	 * Starts as "CMX" in the constructor. forceExisting and the CHANGED branch of commit set it to
	 * null, and the NEW branch replaces it with the modifying user.
	 */
	private String mCreator = null;
	/**
	 * commit overwrites it with the current time on every insert or update, so any value loaded
	 * earlier is replaced before writing.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * These column names are also the XML attribute names read by fromXml and the labels in the
	 * debug line built by logObjectValues.
	 */
	public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final String OBJECT_DESC = "OBJECT_DESC";
	public static final String OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
	public static final String OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
	public static final String PUBLIC_IND = "PUBLIC_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	/**
	 * Table name handed to each of the three statement builders in commit.
	 */
	public static final String C_REPOS_TABLE_OBJECT = "C_REPOS_TABLE_OBJECT";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposTableObjectTableDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mOwningTableRowId = null;
		mObjectName = null;
		mDescription = null;
		mObjectTypeCode = null;
		mObjectFunctionTypeCode = null;
		mPublicIndicator = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through setPrimaryKey, so both the base key and mRowid hold rowID, and the object is
	 * not marked changed.
	 */
	public ReposTableObjectTableDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	/**
	 * The public no-argument form is what Externalizable needs to build an instance before
	 * readExternal fills it; it uses the TABLE_OBJECT_TABLE type.
	 */
	public ReposTableObjectTableDataAccessObject()
	{
		this(DataObjectType.TABLE_OBJECT_TABLE);
	}

	/**
	 * Same as the two-argument form with the TABLE_OBJECT_TABLE type.
	 */
	public ReposTableObjectTableDataAccessObject(String rowID)
	{
		this(DataObjectType.TABLE_OBJECT_TABLE, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposTableObjectTableDataAccessObject)
		{
			ReposTableObjectTableDataAccessObject temp = (ReposTableObjectTableDataAccessObject) obj;
			// For example, two distinct instances both keyed "A1" are equal, but two fresh
			// instances with null keys are not, even if every column matches.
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
		if (mOwningTableRowId == null)
			mOwningTableRowId = null;
		if (mObjectName == null)
			mObjectName = null;
		if (mDescription == null)
			mDescription = null;
		if (mObjectTypeCode == null)
			mObjectTypeCode = null;
		if (mObjectFunctionTypeCode == null)
			mObjectFunctionTypeCode = null;
		if (mPublicIndicator == null)
			mPublicIndicator = null;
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
	 * The key is the single ROWID_TABLE_OBJECT column, so the full key is the primary key itself.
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
		// DOM getAttribute returns an empty string, not null, for an absent attribute, so the
		// length test treats missing and empty attributes alike.
		columnData = xmlElement.getAttribute(ROWID_TABLE_OBJECT);
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_TABLE);
		mOwningTableRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(OBJECT_NAME);
		mObjectName = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(OBJECT_DESC);
		mDescription = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(OBJECT_TYPE_CODE);
		mObjectTypeCode = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(OBJECT_FUNCTION_TYPE_CODE);
		mObjectFunctionTypeCode = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(PUBLIC_IND);
		mPublicIndicator = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// The key is set through the base class only, leaving mRowid as read. Marking the object
		// existing means a following commit writes nothing until a setter changes a field.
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

		// EXISTING returns before key generation and before the timestamp is set, so an unchanged
		// object keeps its last update date.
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

		// Key generation runs before the try block, so an SQLException from generateNewRowId
		// reaches the caller as thrown, not wrapped as SIP-05001.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// setPrimaryKey fills both mRowid and the base key, so the insert below includes
				// the ROWID_TABLE_OBJECT column.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		// Declared outside the try so the finally block can close whichever prepared statement was
		// created. query is kept for the exception raised on SQLException.
		Statement statement = null;
		String query = null;
		try
		{
			// Stamped before the status branches, so the DELETED branch sets it too, even though
			// the delete statement never binds it.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both audit columns take the modifying user, replacing any creator set by the
				// constructor, setCreator or fromXml.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_TABLE_OBJECT);

				// Empty strings are cleared before the column list is built, so every column
				// listed below gets a bound value at the matching index.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
					mOwningTableRowId = null;
				if (mObjectName != null && mObjectName.equals(""))
					mObjectName = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mObjectTypeCode != null && mObjectTypeCode.equals(""))
					mObjectTypeCode = null;
				if (mObjectFunctionTypeCode != null && mObjectFunctionTypeCode.equals(""))
					mObjectFunctionTypeCode = null;
				if (mPublicIndicator != null && mPublicIndicator.equals(""))
					mPublicIndicator = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The order of the columns here must match the setString calls below, because each
				// listed column takes the next parameter index. For example, with only mRowid,
				// mObjectName and the three audit fields set, OBJECT_NAME is parameter 2 and
				// LAST_UPDATE_DATE is parameter 4.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_TABLE_OBJECT);
				if (mOwningTableRowId != null)
					insertStatement.addToColumnList(ROWID_TABLE);
				if (mObjectName != null)
					insertStatement.addToColumnList(OBJECT_NAME);
				if (mDescription != null)
					insertStatement.addToColumnList(OBJECT_DESC);
				if (mObjectTypeCode != null)
					insertStatement.addToColumnList(OBJECT_TYPE_CODE);
				if (mObjectFunctionTypeCode != null)
					insertStatement.addToColumnList(OBJECT_FUNCTION_TYPE_CODE);
				if (mPublicIndicator != null)
					insertStatement.addToColumnList(PUBLIC_IND);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				// The query text is read only so the SIP-05001 exception in the catch block can
				// report it.
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mOwningTableRowId != null)
					ps.setString(columnIndex++, mOwningTableRowId);
				if (mObjectName != null)
					ps.setString(columnIndex++, mObjectName);
				if (mDescription != null)
					ps.setString(columnIndex++, mDescription);
				if (mObjectTypeCode != null)
					ps.setString(columnIndex++, mObjectTypeCode);
				if (mObjectFunctionTypeCode != null)
					ps.setString(columnIndex++, mObjectFunctionTypeCode);
				if (mPublicIndicator != null)
					ps.setString(columnIndex++, mPublicIndicator);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// A count of zero or less means no row was written, and this raises a
				// DataAccessException instead of returning quietly.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// Re-sets the base key from the field value just written, and then marks the
				// object existing, so a second commit does nothing.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				// The delete matches on ROWID_TABLE_OBJECT alone; the other fields are only
				// logged.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_TABLE_OBJECT);
				deleteStatement.getWhereClause().setClause(ROWID_TABLE_OBJECT + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// The key is padded to StringUtil.ROWID_LENGTH before binding, the same padding
				// the update uses for its WHERE parameter.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged, and the object is still marked null
				// below.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// The same emptiness rule as insert applies here. A field cleared to "" is left
				// out of the SET list, so the stored value stays as it was rather than being
				// blanked.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
					mOwningTableRowId = null;
				if (mObjectName != null && mObjectName.equals(""))
					mObjectName = null;
				if (mDescription != null && mDescription.equals(""))
					mDescription = null;
				if (mObjectTypeCode != null && mObjectTypeCode.equals(""))
					mObjectTypeCode = null;
				if (mObjectFunctionTypeCode != null && mObjectFunctionTypeCode.equals(""))
					mObjectFunctionTypeCode = null;
				if (mPublicIndicator != null && mPublicIndicator.equals(""))
					mPublicIndicator = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				// When mRowid is present, the SET list includes ROWID_TABLE_OBJECT itself while
				// the WHERE clause binds the base-class key. A new value given through setRowId
				// therefore rewrites the key of the row found by the old key.
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_TABLE_OBJECT);
				updateStatement.getWhereClause().setClause(ROWID_TABLE_OBJECT + " = ?");

				if (mRowid != null)
					updateStatement.addColumn(ROWID_TABLE_OBJECT);
				if (mOwningTableRowId != null)
					updateStatement.addColumn(ROWID_TABLE);
				if (mObjectName != null)
					updateStatement.addColumn(OBJECT_NAME);
				if (mDescription != null)
					updateStatement.addColumn(OBJECT_DESC);
				if (mObjectTypeCode != null)
					updateStatement.addColumn(OBJECT_TYPE_CODE);
				if (mObjectFunctionTypeCode != null)
					updateStatement.addColumn(OBJECT_FUNCTION_TYPE_CODE);
				if (mPublicIndicator != null)
					updateStatement.addColumn(PUBLIC_IND);
				if (mCreator != null)
					updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null)
					updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				// SET values take indexes from 1 in column order, and the WHERE key is bound last
				// at the next free index.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mOwningTableRowId != null)
					ps.setString(columnIndex++, mOwningTableRowId);
				if (mObjectName != null)
					ps.setString(columnIndex++, mObjectName);
				if (mDescription != null)
					ps.setString(columnIndex++, mDescription);
				if (mObjectTypeCode != null)
					ps.setString(columnIndex++, mObjectTypeCode);
				if (mObjectFunctionTypeCode != null)
					ps.setString(columnIndex++, mObjectFunctionTypeCode);
				if (mPublicIndicator != null)
					ps.setString(columnIndex++, mPublicIndicator);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// For example, with mRowid, mDescription, the last update date and the updated-by
				// user present, the WHERE key is parameter 5.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// Any SQLException inside the try, from preparing, binding or executing, is rethrown
			// with code SIP-05001 and the query text. The query text is null if preparing failed
			// before it was read.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			// A failure to close is only logged, so it cannot replace an exception already thrown
			// from the try block.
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
		// Only the key column is trimmed; the other string columns are kept exactly as read.
		mRowid = data.getString(ROWID_TABLE_OBJECT).trim();
		if (data.wasNull())
			mRowid = null;
		mOwningTableRowId = data.getString(ROWID_TABLE);
		if (data.wasNull())
			mOwningTableRowId = null;
		mObjectName = data.getString(OBJECT_NAME);
		if (data.wasNull())
			mObjectName = null;
		mDescription = data.getString(OBJECT_DESC);
		if (data.wasNull())
			mDescription = null;
		mObjectTypeCode = data.getString(OBJECT_TYPE_CODE);
		if (data.wasNull())
			mObjectTypeCode = null;
		mObjectFunctionTypeCode = data.getString(OBJECT_FUNCTION_TYPE_CODE);
		if (data.wasNull())
			mObjectFunctionTypeCode = null;
		mPublicIndicator = data.getString(PUBLIC_IND);
		if (data.wasNull())
			mPublicIndicator = null;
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
		if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
			mOwningTableRowId = null;
		if (mObjectName != null && mObjectName.equals(""))
			mObjectName = null;
		if (mDescription != null && mDescription.equals(""))
			mDescription = null;
		if (mObjectTypeCode != null && mObjectTypeCode.equals(""))
			mObjectTypeCode = null;
		if (mObjectFunctionTypeCode != null && mObjectFunctionTypeCode.equals(""))
			mObjectFunctionTypeCode = null;
		if (mPublicIndicator != null && mPublicIndicator.equals(""))
			mPublicIndicator = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// Sets both the base key and mRowid, then marks the object existing and calls
		// clearOldStatus, so a freshly loaded row commits nothing until a setter changes it.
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
		out.writeObject(mOwningTableRowId);
		out.writeObject(mObjectName);
		out.writeObject(mDescription);
		out.writeObject(mObjectTypeCode);
		out.writeObject(mObjectFunctionTypeCode);
		out.writeObject(mPublicIndicator);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * Reads the fields back in the order writeExternal wrote them. The casts throw
	 * ClassCastException if the stream holds a different layout.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mOwningTableRowId = (String) in.readObject();
		mObjectName = (String) in.readObject();
		mDescription = (String) in.readObject();
		mObjectTypeCode = (String) in.readObject();
		mObjectFunctionTypeCode = (String) in.readObject();
		mPublicIndicator = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	public String getRowId()
	{
		return mRowid;
	}

	/**
	 * Leaves the base-class key as it was, so getPrimaryKey and getRowId can differ until the next
	 * populate or setPrimaryKey.
	 */
	public void setRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;
		markAsChanged();
	}

	public String getOwningTableRowId()
	{
		return mOwningTableRowId;
	}

	public void setOwningTableRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mOwningTableRowId || (inValue != null && inValue.equals(mOwningTableRowId)))
			return;

		mOwningTableRowId = inValue;
		markAsChanged();
	}

	public String getObjectName()
	{
		return mObjectName;
	}

	public void setObjectName(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mObjectName || (inValue != null && inValue.equals(mObjectName)))
			return;

		mObjectName = inValue;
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

	public String getObjectTypeCode()
	{
		return mObjectTypeCode;
	}

	public void setObjectTypeCode(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mObjectTypeCode || (inValue != null && inValue.equals(mObjectTypeCode)))
			return;

		mObjectTypeCode = inValue;
		markAsChanged();
	}

	public String getObjectFunctionTypeCode()
	{
		return mObjectFunctionTypeCode;
	}

	public void setObjectFunctionTypeCode(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mObjectFunctionTypeCode || (inValue != null && inValue.equals(mObjectFunctionTypeCode)))
			return;

		mObjectFunctionTypeCode = inValue;
		markAsChanged();
	}

	public String getPublicIndicator()
	{
		return mPublicIndicator;
	}

	public void setPublicIndicator(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mPublicIndicator || (inValue != null && inValue.equals(mPublicIndicator)))
			return;

		mPublicIndicator = inValue;
		markAsChanged();
	}

	/**
	 * No setter exists. The value comes only from populate or readExternal, and fromXml sets it to
	 * null.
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
	 * Holds the time stamped by the last insert or update commit, or the value loaded by populate
	 * or readExternal.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 * commit sets it to the modifying user on insert and update; fromXml, populate and
	 * readExternal can also fill it.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 * The line is built only when debug logging is enabled, so the string work is skipped
	 * otherwise. CREATE_DATE is left out, matching the columns commit can write.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_TABLE_OBJECT);
			sb.append("[ ");
			sb.append(ROWID_TABLE_OBJECT + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_TABLE + "=");
			sb.append(mOwningTableRowId == null ? "null" : mOwningTableRowId.toString());
			sb.append(' ');
			sb.append(OBJECT_NAME + "=");
			sb.append(mObjectName == null ? "null" : mObjectName.toString());
			sb.append(' ');
			sb.append(OBJECT_DESC + "=");
			sb.append(mDescription == null ? "null" : mDescription.toString());
			sb.append(' ');
			sb.append(OBJECT_TYPE_CODE + "=");
			sb.append(mObjectTypeCode == null ? "null" : mObjectTypeCode.toString());
			sb.append(' ');
			sb.append(OBJECT_FUNCTION_TYPE_CODE + "=");
			sb.append(mObjectFunctionTypeCode == null ? "null" : mObjectFunctionTypeCode.toString());
			sb.append(' ');
			sb.append(PUBLIC_IND + "=");
			sb.append(mPublicIndicator == null ? "null" : mPublicIndicator.toString());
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
