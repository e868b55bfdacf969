/*
 * Holds one row of C_REPOS_HM_NODE in seven fields that mirror its columns, and moves those values
 * between a JDBC result set, XML attributes and Java serialization. populate fills the fields from
 * the current row and marks the object existing. Setters mark it changed only when the value
 * really differs. commit reads the data status kept by the base class to pick an insert, delete or
 * update, then moves the status on. The key lives both in the base class and in mRowid, and
 * setPrimaryKey is the one path that sets both together. writeExternal and readExternal share a
 * fixed field order.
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
 * Data object for one row of C_REPOS_HM_NODE, which ties an entity object (ROWID_NODE_OBJECT) to
 * an entity type (ROWID_NODE_TYPE). The data status decides what commit writes.
 */
public class ReposHmNodeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmNodeDataObject
{
	/**
	 * Writes the commit trace and the column dump, and is handed to DataAccessException so
	 * failures are logged too.
	 */
	private static Logger log = Logger.getLogger(ReposHmNodeDataAccessObject.class);

	/**
	 * Column values. During commit a null field is left out of the insert or update column list,
	 * and mRowid is the value of the key column.
	 */
	private String mRowid = null;
	private String mRowidNodeObject = null;
	private String mRowidNodeType = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Column names, used for SQL building, result-set reads, XML attribute names and the debug
	 * dump alike.
	 */
	public static final String ROWID_HM_NODE = "ROWID_HM_NODE";
	public static final String ROWID_NODE_OBJECT = "ROWID_NODE_OBJECT";
	public static final String ROWID_NODE_TYPE = "ROWID_NODE_TYPE";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_HM_NODE = "C_REPOS_HM_NODE";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposHmNodeDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mRowidNodeObject = null;
		mRowidNodeType = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * The key goes through setPrimaryKey, so the base-class key and mRowid start out equal.
	 */
	public ReposHmNodeDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	/**
	 * Externalizable needs a public no-argument constructor to create the instance before
	 * readExternal fills it.
	 */
	public ReposHmNodeDataAccessObject()
	{
		this(DataObjectType.HM_NODE);
	}

	public ReposHmNodeDataAccessObject(String rowID)
	{
		this(DataObjectType.HM_NODE, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposHmNodeDataAccessObject)
		{
			ReposHmNodeDataAccessObject temp = (ReposHmNodeDataAccessObject) obj;
			if ((temp.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
				return (temp.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			else
				return (temp == this);
		}
		return false;
	}

	/**
	 * Only a null creator changes, back to "CMX"; every other field keeps its value, so a creator
	 * cleared by forceExisting returns to "CMX" here.
	 */
	public void setToInitialValues()
	{
		if (mRowid == null)
			mRowid = null;
		if (mRowidNodeObject == null)
			mRowidNodeObject = null;
		if (mRowidNodeType == null)
			mRowidNodeType = null;
		if (mCreateDate == null)
			mCreateDate = null;
		if (mCreator == null)
			mCreator = "CMX";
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
		// The base class is marked first, then the creator is cleared on this object.
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The key is the single ROWID_HM_NODE column, so the full key is the primary key itself.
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
		// DOM getAttribute gives an empty string for an absent attribute, so the length test
		// covers both missing and empty values.
		columnData = xmlElement.getAttribute(ROWID_HM_NODE);
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_NODE_OBJECT);
		mRowidNodeObject = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_NODE_TYPE);
		mRowidNodeType = (columnData.length() > 0) ? columnData : null;
		// The CREATE_DATE attribute is read, but the field is always set to null.
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// The ROWID_HM_NODE attribute must be present, since mRowid is dereferenced here. After
		// this the object counts as existing, so commit writes nothing until a setter changes a
		// value.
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
		// The status checks run in this order: EXISTING returns early and NULL throws, so a
		// statement is only built for NEW, DELETED or CHANGED.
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

		// For a new object a key is generated when mRowid is null, or when it is empty and keyType
		// matches. It goes through setPrimaryKey, so mRowid is filled and lands in the insert
		// column list.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		// Declared outside the try so the finally block can close whichever prepared statement was
		// created, even when execution fails.
		Statement statement = null;
		String query = null;
		try
		{
			// Set before branching, so inserts and updates always carry a non-null
			// LAST_UPDATE_DATE. The field is also stamped on a delete and on a failed statement.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// The modifying user overwrites any creator set earlier. If it is empty, the blank
				// check below drops both columns.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_HM_NODE);

				// Blanks become null before the column list is built, because the list and the
				// parameter binding below test the same fields in the same order. Example: rowid
				// "R1", node object "" and node type "T1" give the columns ROWID_HM_NODE,
				// ROWID_NODE_TYPE, CREATOR, LAST_UPDATE_DATE and UPDATED_BY as parameters 1 to 5.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidNodeObject != null && mRowidNodeObject.equals(""))
					mRowidNodeObject = null;
				if (mRowidNodeType != null && mRowidNodeType.equals(""))
					mRowidNodeType = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_HM_NODE);
				if (mRowidNodeObject != null)
					insertStatement.addToColumnList(ROWID_NODE_OBJECT);
				if (mRowidNodeType != null)
					insertStatement.addToColumnList(ROWID_NODE_TYPE);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// Placeholders are numbered from 1 and rise once per non-null field, in the order
				// the columns were added.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mRowidNodeObject != null)
					ps.setString(columnIndex++, mRowidNodeObject);
				if (mRowidNodeType != null)
					ps.setString(columnIndex++, mRowidNodeType);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// A zero count throws before markAsExisting, so the object stays NEW.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// The base-class key is set from mRowid, which is non-null here because it was
				// either given or generated above.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_HM_NODE);
				deleteStatement.getWhereClause().setClause(ROWID_HM_NODE + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// The key is padded with padString to StringUtil.ROWID_LENGTH before binding, and
				// the update's WHERE parameter is padded the same way.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged. The object is still marked null,
				// and any later commit on it throws.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// The same blank-to-null rule as the insert, applied before the SET list is built.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidNodeObject != null && mRowidNodeObject.equals(""))
					mRowidNodeObject = null;
				if (mRowidNodeType != null && mRowidNodeType.equals(""))
					mRowidNodeType = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_HM_NODE);
				updateStatement.getWhereClause().setClause(ROWID_HM_NODE + " = ?");

				// The key column itself joins the SET list when mRowid is non-null. The WHERE
				// value comes from getPrimaryKey, so after setRowid the update finds the row by
				// the old key and writes the new value.
				if (mRowid != null)
					updateStatement.addColumn(ROWID_HM_NODE);
				if (mRowidNodeObject != null)
					updateStatement.addColumn(ROWID_NODE_OBJECT);
				if (mRowidNodeType != null)
					updateStatement.addColumn(ROWID_NODE_TYPE);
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
				if (mRowidNodeObject != null)
					ps.setString(columnIndex++, mRowidNodeObject);
				if (mRowidNodeType != null)
					ps.setString(columnIndex++, mRowidNodeType);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The WHERE parameter is bound last, after every SET value, to match the
				// placeholder order of the built statement.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// Any SQL failure is wrapped with the error code and the prepared query text. The
			// query is null when the failure came before a builder produced it.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			try
			{
				if (statement != null)
					statement.close();
			}
			catch (SQLException sqle)
			{
				// A close failure is only warned about, so it neither hides the exception from the
				// try block nor undoes a successful write.
				log.warn("Failure when trying to close statement during commit", sqle);
			}
		}
	}

	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// Only the key column is trimmed of surrounding whitespace; the other strings are kept as
		// read.
		mRowid = data.getString(ROWID_HM_NODE).trim();
		// wasNull reports on the most recent getter, so each check must stay directly after its
		// own read.
		if (data.wasNull())
			mRowid = null;
		mRowidNodeObject = data.getString(ROWID_NODE_OBJECT);
		if (data.wasNull())
			mRowidNodeObject = null;
		mRowidNodeType = data.getString(ROWID_NODE_TYPE);
		if (data.wasNull())
			mRowidNodeType = null;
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
		if (mRowidNodeObject != null && mRowidNodeObject.equals(""))
			mRowidNodeObject = null;
		if (mRowidNodeType != null && mRowidNodeType.equals(""))
			mRowidNodeType = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// The trimmed key is set in both places, and then the object is marked existing and
		// clearOldStatus is called.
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
		// Base class first, then mRowid, so getPrimaryKey and getRowid return the same value.
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * readExternal must read the fields in exactly this order, after the base-class fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Base-class state comes first, then the seven fields in declaration order.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidNodeObject);
		out.writeObject(mRowidNodeType);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Each cast expects the type written at the same position, so a reordered read fails with
		// ClassCastException or puts values in the wrong fields.
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mRowidNodeObject = (String) in.readObject();
		mRowidNodeType = (String) in.readObject();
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
	 * Only mRowid changes, not the base-class key. That difference lets an update move a row to a
	 * new key.
	 */
	public void setRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;
		markAsChanged();
	}

	public String getRowidNodeObject()
	{
		return mRowidNodeObject;
	}

	public void setRowidNodeObject(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidNodeObject || (inValue != null && inValue.equals(mRowidNodeObject)))
			return;

		mRowidNodeObject = inValue;
		markAsChanged();
	}

	public String getRowidNodeType()
	{
		return mRowidNodeType;
	}

	public void setRowidNodeType(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowidNodeType || (inValue != null && inValue.equals(mRowidNodeType)))
			return;

		mRowidNodeType = inValue;
		markAsChanged();
	}

	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 * Null after forceExisting or after a successful update commit, which clears the creator.
	 */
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
	 * Stamped by commit with the current time.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 * Filled by commit with the modifying user on both insert and update.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 * The text is built only when debug logging is on, giving output such as "C_REPOS_HM_NODE[
	 * ROWID_HM_NODE=R1 ... ]". It leaves out CREATE_DATE, which commit never writes, and runs just
	 * before each statement executes, showing the values being bound.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_HM_NODE);
			sb.append("[ ");
			sb.append(ROWID_HM_NODE + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_NODE_OBJECT + "=");
			sb.append(mRowidNodeObject == null ? "null" : mRowidNodeObject.toString());
			sb.append(' ');
			sb.append(ROWID_NODE_TYPE + "=");
			sb.append(mRowidNodeType == null ? "null" : mRowidNodeType.toString());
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
