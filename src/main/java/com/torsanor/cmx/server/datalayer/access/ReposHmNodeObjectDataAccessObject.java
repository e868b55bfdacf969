/*
 * Holds one row of C_REPOS_HM_NODE_OBJECT in fields and writes changes back to the database.
 * Values arrive through populate from a ResultSet, fromXml from a DOM element, readExternal from a
 * stream, or the setters, which mark the object changed. commit reads the data status kept by the
 * superclass, runs an insert, delete or update through the builder factory, and then moves the
 * status to existing or null. The primary key is held both by the superclass and in mRowid;
 * setPrimaryKey writes both.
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

public class ReposHmNodeObjectDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmNodeObjectDataObject
{
	/**
	 * Used for debug traces of each commit and its bound values, and for the error logged when a
	 * delete matches no row.
	 */
	private static Logger log = Logger.getLogger(ReposHmNodeObjectDataAccessObject.class);

	/**
	 * Mirrors the superclass primary key when set through setPrimaryKey; setRowid changes only
	 * this copy until the next update commit.
	 */
	private String mRowid  = null;
	private String mRowidTable  = null;
	private String mRowidKeyConstraint  = null;
	/**
	 * Filled by populate, fromXml and readExternal but never bound by commit, because neither the
	 * insert nor the update column list includes CREATE_DATE.
	 */
	private java.sql.Timestamp mCreateDate  = null;
	private String mCreator  = null;
	private java.sql.Timestamp mLastUpdateDate  = null;
	private String mUpdatedBy  = null;


	/**
	 * These names serve both as SQL column names for the statement builders and as ResultSet
	 * column labels in populate.
	 */
	public static final String ROWID_NODE_OBJECT = "ROWID_NODE_OBJECT";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_HM_NODE_OBJECT = "C_REPOS_HM_NODE_OBJECT";

	public ReposHmNodeObjectDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid  = null;
		mRowidTable  = null;
		mRowidKeyConstraint  = null;
		mCreateDate  = null;
		// A new object starts with creator "CMX"; committing it as NEW replaces this with
		// getModifyingUser().
		mCreator  = "CMX";
		mLastUpdateDate  = null;
		mUpdatedBy  = null;
	}
	public ReposHmNodeObjectDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		// Goes through setPrimaryKey so the key reaches both the superclass and mRowid.
		setPrimaryKey(rowID);
	}

	public ReposHmNodeObjectDataAccessObject()
	{
		this(DataObjectType.HM_NODE_OBJECT);
	}

	public ReposHmNodeObjectDataAccessObject(String rowID)
	{
		this(DataObjectType.HM_NODE_OBJECT, rowID);
	}


	/**
	*Tests whether two objects represent the same value that is passed in or not.
	*
	@return true if the two objects represent the same value.
	*/
	public boolean equals(Object obj)
	{
		// Two objects with keys compare by full key, so two instances loaded with key "ABC" are
		// equal; if either key is null, an object equals only itself.
		if (obj instanceof ReposHmNodeObjectDataAccessObject)
		{
			ReposHmNodeObjectDataAccessObject temp = (ReposHmNodeObjectDataAccessObject) obj;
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
			mRowid  =  null;
		if (mRowidTable == null)
			mRowidTable  =  null;
		if (mRowidKeyConstraint == null)
			mRowidKeyConstraint  =  null;
		if (mCreateDate == null)
			mCreateDate  =  null;
		if (mCreator == null)
			mCreator  =  null;
		if (mLastUpdateDate == null)
			mLastUpdateDate  =  null;
		if (mUpdatedBy == null)
			mUpdatedBy  =  null;
	}

	/**
	* Marks the data object as existing and clears the creator.
	*/
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null; 
	}

	public String getFullPrimaryKey()
	{
		// The key is a single column, so the full key is the plain primary key that equals
		// compares.
		return getPrimaryKey();
	}

	public Element toXml(Document targetDocument)
	{
		return null;
	}

	public void fromXml(Element xmlElement)
	{
		// DOM getAttribute yields an empty string for an absent attribute, so both absent and
		// empty values become null.
		String columnData = xmlElement.getAttribute("ROWID_NODE_OBJECT");
		if (columnData.length() > 0)
			mRowid  = columnData;
		else
			mRowid  =  null;

		columnData = xmlElement.getAttribute("ROWID_TABLE");
		if (columnData.length() > 0)
			mRowidTable  = columnData;
		else
			mRowidTable  =  null;

		columnData = xmlElement.getAttribute("ROWID_KEY_CONSTRAINT");
		if (columnData.length() > 0)
			mRowidKeyConstraint  = columnData;
		else
			mRowidKeyConstraint  =  null;

		columnData = xmlElement.getAttribute("CREATE_DATE");
		if (columnData.length() > 0)
			mCreateDate  = null;
		else
			mCreateDate  =  null;

		// A missing creator falls back to "CMX", matching the constructor default.
		columnData = xmlElement.getAttribute("CREATOR");
		if (columnData.length() > 0)
			mCreator  = columnData;
		else
			mCreator  =  "CMX";

		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0)
			mLastUpdateDate  = null;
		else
			mLastUpdateDate  =  null;

		columnData = xmlElement.getAttribute("UPDATED_BY");
		if (columnData.length() > 0)
			mUpdatedBy  = columnData;
		else
			mUpdatedBy  =  null;

		// The ROWID_NODE_OBJECT attribute must be non-empty, since mRowid is dereferenced here;
		// marking existing afterward means commit does nothing until a setter changes a value.
		super.setPrimaryKey(mRowid.toString());

		markAsExisting();
	}

	public void commit
	(
		ConnectionData connectionData,
		Connection connection
	)
		throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());

		// An unchanged object issues no SQL at all.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// NULL status follows a committed delete, so committing the same object again raises
		// instead of touching the database.
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
				this.getDataAccessObjectDescription(), log);
		}

		if (getDataStatus().equals(DataStatus.NEW))
		{
			// the first section of code will get the next primary key identifier
			// for the current record in cases where this is a new record and the
			// current sequence primary key is null or empty
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// A generated key is stored through setPrimaryKey so mRowid is filled before the
				// insert column list is built; an empty key counts as missing only when keyType is
				// 1.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		Statement statement = null;
		String query = null;
		try
		{
			// The timestamp is taken before branching, so both insert and update write the current
			// time to LAST_UPDATE_DATE.
			mLastUpdateDate  = new java.sql.Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both audit columns get the modifying user on insert, overriding the "CMX"
				// default.
				mCreator  = getModifyingUser();
				mUpdatedBy  = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_HM_NODE_OBJECT);

				// Empty strings are turned into null so that those columns are left out of the
				// insert and take the table's own value.
				if (mRowid != null && mRowid.equals(""))
				{
					mRowid  = null;
				}
				if (mRowidTable != null && mRowidTable.equals(""))
				{
					mRowidTable  = null;
				}
				if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals(""))
				{
					mRowidKeyConstraint  = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator  = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy  = null;
				}

				// The column list and the bind calls below test the same fields in the same order;
				// if they drifted apart, values would land on the wrong placeholders. For example,
				// with mRowidTable null the columns are ROWID_NODE_OBJECT, ROWID_KEY_CONSTRAINT,
				// …, and bind index 2 carries the key constraint.
				if(mRowid != null)
					insertStatement.addToColumnList(ROWID_NODE_OBJECT);
				if(mRowidTable != null)
					insertStatement.addToColumnList(ROWID_TABLE);
				if(mRowidKeyConstraint != null)
					insertStatement.addToColumnList(ROWID_KEY_CONSTRAINT);
				if(mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if(mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if(mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				statement = ps;

				// JDBC parameter indexes start at 1 and advance once per bound column.
				int columnIndex = 1;
				logObjectValues();

				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mRowidTable != null)
					ps.setString(columnIndex++, mRowidTable);
				if (mRowidKeyConstraint != null)
					ps.setString(columnIndex++, mRowidKeyConstraint);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				int rowCount = ps.executeUpdate();
				// An insert that affects no row is treated as a failure and leaves the status NEW.
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// Re-copies the key into the superclass so that a key changed through setRowid
				// before insert becomes the object's key.
				super.setPrimaryKey(mRowid.toString());

				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_HM_NODE_OBJECT);

				// The delete matches the single row by its key column.
				StringBuffer whereString = new StringBuffer("ROWID_NODE_OBJECT = ?");
				deleteStatement.getWhereClause().setClause(whereString.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				statement = ps;

				int columnIndex = 1;
				logObjectValues();
				// The key goes through padString with StringUtil.ROWID_LENGTH before the
				// comparison; populate trims this column on read, so the stored form may be wider
				// than mRowid.
				ps.setString(columnIndex++, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// Unlike insert and update, a delete that matches nothing is only logged, and the
				// object still moves to NULL status.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// The same empty-to-null rule as the insert branch, so the SET list skips those
				// columns.
				if (mRowid != null && mRowid.equals(""))
				{
					mRowid  = null;
				}
				if (mRowidTable != null && mRowidTable.equals(""))
				{
					mRowidTable  = null;
				}
				if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals(""))
				{
					mRowidKeyConstraint  = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator  = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy  = null;
				}

				/* The Creator should not be updated at all, 
				 * so we will set it to null EVEN if someone tries to change it. */
			    mCreator = null;
			    
			    /* The Last Update User should always be set with the modifying user */
			    mUpdatedBy  = getModifyingUser();

				// Because the creator was nulled above, CREATOR never appears in the SET list;
				// LAST_UPDATE_DATE and UPDATED_BY always do.
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_HM_NODE_OBJECT);

				StringBuffer whereString = new StringBuffer("ROWID_NODE_OBJECT = ?");
				updateStatement.getWhereClause().setClause(whereString.toString());

				if (mRowid != null)
					updateStatement.addColumn(ROWID_NODE_OBJECT);
				if (mRowidTable != null)
					updateStatement.addColumn(ROWID_TABLE);
				if (mRowidKeyConstraint != null)
					updateStatement.addColumn(ROWID_KEY_CONSTRAINT);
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
				if (mRowidKeyConstraint != null)
					ps.setString(columnIndex++, mRowidKeyConstraint);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// The last placeholder is the WHERE key and uses the superclass key, not mRowid.
				// With key "A" and setRowid("B"), this runs SET ROWID_NODE_OBJECT = 'B' WHERE
				// ROWID_NODE_OBJECT = 'A', and the next step makes "B" the key.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				if (mRowid != null)
					super.setPrimaryKey(mRowid);

				markAsExisting();

			}
		}
		catch (SQLException sqle)
		{
			// The wrapped exception carries the query text, which is still null if building the
			// statement failed.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			// Runs on success and failure; a failure to close is only logged so that it cannot
			// replace an exception already thrown.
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

	public void populate(ResultSet data)
		throws SQLException, DataAccessException
	{
		// Trims the key of padding so that it matches keys set in memory; the row must carry a
		// non-empty key, since the key is dereferenced further down.
		mRowid = data.getString(ROWID_NODE_OBJECT).trim();
		// wasNull refers to the column read just before, so each check must directly follow its
		// getter.
		if (data.wasNull())
		{
			mRowid = null;
		}
		mRowidTable = data.getString(ROWID_TABLE);
		if (data.wasNull())
		{
			mRowidTable = null;
		}
		mRowidKeyConstraint = data.getString(ROWID_KEY_CONSTRAINT);
		if (data.wasNull())
		{
			mRowidKeyConstraint = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull())
		{
			mCreateDate = null;
		}
		mCreator = data.getString(CREATOR);
		if (data.wasNull())
		{
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull())
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull())
		{
			mUpdatedBy = null;
		}

		// Applies the same empty-to-null rule as commit, so loaded and committed objects hold
		// empty values the same way.
		if (mRowid != null && mRowid.equals(""))
		{
			mRowid  = null;
		}
		if (mRowidTable != null && mRowidTable.equals(""))
		{
			mRowidTable  = null;
		}
		if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals(""))
		{
			mRowidKeyConstraint  = null;
		}
		if (mCreator != null && mCreator.equals(""))
		{
			mCreator  = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
		{
			mUpdatedBy  = null;
		}

		setPrimaryKey(mRowid.toString());

		// After loading, the object is existing with no prior status recorded, so an immediate
		// commit issues no SQL.
		markAsExisting();

		clearOldStatus();
	}

	private byte[] byteArray(Blob input)
		throws java.sql.SQLException
	{
		return (input == null) ? null : input.getBytes(1, (int) input.length());
	}

	/**
	 * Keeps the superclass key and mRowid in step, but unlike setRowid it does not mark the object
	 * changed.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);

		mRowid =  primaryKey;
	}

	/**
	 * Superclass state goes first, and the field order here must match readExternal exactly; a
	 * mismatch would cast values into the wrong fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidTable);
		out.writeObject(mRowidKeyConstraint);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowid =  (String) in.readObject();
		mRowidTable =  (String) in.readObject();
		mRowidKeyConstraint =  (String) in.readObject();
		mCreateDate =  (Timestamp) in.readObject();
		mCreator =  (String) in.readObject();
		mLastUpdateDate =  (Timestamp) in.readObject();
		mUpdatedBy =  (String) in.readObject();
	}

	public String getRowid()
	{
		return mRowid;
	}

	public void setRowid(String inValue)
	{
		// Returns early when the value is unchanged, null to null included, so that reassigning
		// the same value does not flag the object for an update.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;

		markAsChanged();
	}

	public String getRowidTable()
	{
		return mRowidTable;
	}

	public void setRowidTable(String inValue)
	{
		// Same equality rule as setRowid: only a real change calls markAsChanged.
		if (inValue == mRowidTable || (inValue != null && inValue.equals(mRowidTable)))
			return;

		mRowidTable = inValue;

		markAsChanged();
	}

	public String getRowidKeyConstraint()
	{
		return mRowidKeyConstraint;
	}

	public void setRowidKeyConstraint(String inValue)
	{
		// Same equality rule as setRowid: only a real change calls markAsChanged.
		if (inValue == mRowidKeyConstraint || (inValue != null && inValue.equals(mRowidKeyConstraint)))
			return;

		mRowidKeyConstraint = inValue;

		markAsChanged();
	}

	/**
	 * The create date, last update date and updated-by values have no setters; commit sets the
	 * last two itself.
	 */
	public java.sql.Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public String getCreator()
	{
		return mCreator;
	}

	public void setCreator(String inValue)
	{
		// A changed creator is never written by an update commit, because commit nulls the creator
		// in the CHANGED branch.
		if (inValue == mCreator || (inValue != null && inValue.equals(mCreator)))
			return;

		mCreator = inValue;

		markAsChanged();
	}

	public java.sql.Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	private void logObjectValues()
	{
		// The string is built only when debug logging is on. CREATE_DATE is left out, matching the
		// columns commit binds.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_HM_NODE_OBJECT);
			sb.append("[ ");
			sb.append(ROWID_NODE_OBJECT + "=");
			if (mRowid == null) { sb.append("null"); } else { sb.append(mRowid.toString()); }
			sb.append(' ');
			sb.append(ROWID_TABLE + "=");
			if (mRowidTable == null) { sb.append("null"); } else { sb.append(mRowidTable.toString()); }
			sb.append(' ');
			sb.append(ROWID_KEY_CONSTRAINT + "=");
			if (mRowidKeyConstraint == null) { sb.append("null"); } else { sb.append(mRowidKeyConstraint.toString()); }
			sb.append(' ');
			sb.append(CREATOR + "=");
			if (mCreator == null) { sb.append("null"); } else { sb.append(mCreator.toString()); }
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE + "=");
			if (mLastUpdateDate == null) { sb.append("null"); } else { sb.append(mLastUpdateDate.toString()); }
			sb.append(' ');
			sb.append(UPDATED_BY + "=");
			if (mUpdatedBy == null) { sb.append("null"); } else { sb.append(mUpdatedBy.toString()); }
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
