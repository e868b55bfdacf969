/*
 * Maps one row of the C_REPOS_CL_GRAPH_LINK table onto plain fields and writes changes back
 * through SQL built by the statement builders. Rows come in through populate from a ResultSet,
 * through fromXml from DOM attributes, or through readExternal. Each of these sets the fields
 * directly without marking the object changed. The setters mark it changed. commit then reads the
 * data status kept by the base class and runs an insert, update or delete. The status also changes
 * after each write, so a second commit of the same object does nothing, or throws after a delete.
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
 * Data object for one row of C_REPOS_CL_GRAPH_LINK, a link of a cleanse graph from a source
 * component output to a target component input. A null component row id stands for the graph
 * itself. The data status decides what commit writes.
 */
public class ReposCleanseGraphLinkDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseGraphLinkDataObject
{
	/**
	 * Debug output traces each commit and, through logObjectValues, the values about to be bound.
	 */
	private static Logger log = Logger.getLogger(ReposCleanseGraphLinkDataAccessObject.class);

	/**
	 * Each field mirrors the column named by the matching constant below. A null field is left out
	 * of inserts and updates, so it keeps its database value.
	 */
	private String mRowid = null;
	private String mGraphRowid = null;
	private String mSourceComponentRowId = null;
	private String mSourceOutputRowId = null;
	private String mTargetComponentRowId = null;
	private String mTargetInputRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * These names serve as SQL column names, as ResultSet column labels in populate and as XML
	 * attribute names in fromXml.
	 */
	public static final String ROWID_CL_GRAPH_LINK = "ROWID_CL_GRAPH_LINK";
	public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";
	public static final String SRC_ROWID_CL_GRAPH_COMPONENT = "SRC_ROWID_CL_GRAPH_COMPONENT";
	public static final String SRC_ROWID_CL_PARAM = "SRC_ROWID_CL_PARAM";
	public static final String TGT_ROWID_CL_GRAPH_COMPONENT = "TGT_ROWID_CL_GRAPH_COMPONENT";
	public static final String TGT_ROWID_CL_PARAM = "TGT_ROWID_CL_PARAM";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_CL_GRAPH_LINK = "C_REPOS_CL_GRAPH_LINK";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposCleanseGraphLinkDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mGraphRowid = null;
		mSourceComponentRowId = null;
		mSourceOutputRowId = null;
		mTargetComponentRowId = null;
		mTargetInputRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * The key is set through setPrimaryKey, which also fills mRowid but leaves the data status as
	 * the base constructor left it.
	 */
	public ReposCleanseGraphLinkDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	/**
	 * With no type given, the object takes DataObjectType.CLEANSE_GRAPH_LINK.
	 */
	public ReposCleanseGraphLinkDataAccessObject()
	{
		this(DataObjectType.CLEANSE_GRAPH_LINK);
	}

	public ReposCleanseGraphLinkDataAccessObject(String rowID)
	{
		this(DataObjectType.CLEANSE_GRAPH_LINK, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		// For example, two new objects that have no key yet are unequal even when every column
		// matches, unless they are the same instance.
		if (obj instanceof ReposCleanseGraphLinkDataAccessObject)
		{
			ReposCleanseGraphLinkDataAccessObject temp = (ReposCleanseGraphLinkDataAccessObject) obj;
			if ((temp.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
				return (temp.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			else
				return (temp == this);
		}
		return false;
	}

	/**
	 * Only the creator can change here: a null creator becomes "CMX", and every other field keeps
	 * its value.
	 */
	public void setToInitialValues()
	{
		if (mRowid == null)
			mRowid = null;
		if (mGraphRowid == null)
			mGraphRowid = null;
		if (mSourceComponentRowId == null)
			mSourceComponentRowId = null;
		if (mSourceOutputRowId == null)
			mSourceOutputRowId = null;
		if (mTargetComponentRowId == null)
			mTargetComponentRowId = null;
		if (mTargetInputRowId == null)
			mTargetInputRowId = null;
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
		super.forceExisting();
		// This runs after the base call, so the creator is null however the object was loaded.
		mCreator = null;
	}

	/**
	 * The key is the single ROWID_CL_GRAPH_LINK column, so the full key is the primary key itself.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

	/**
	 * No element is built; every call returns null.
	 */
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
		// A DOM getAttribute returns an empty string for an absent attribute, which is why every
		// read is tested by length rather than against null.
		columnData = xmlElement.getAttribute(ROWID_CL_GRAPH_LINK);
		mRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(ROWID_CL_GRAPH);
		mGraphRowid = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(SRC_ROWID_CL_GRAPH_COMPONENT);
		mSourceComponentRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(SRC_ROWID_CL_PARAM);
		mSourceOutputRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(TGT_ROWID_CL_GRAPH_COMPONENT);
		mTargetComponentRowId = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(TGT_ROWID_CL_PARAM);
		mTargetInputRowId = (columnData.length() > 0) ? columnData : null;
		// The attribute is read but discarded, so the create date is always null after an XML
		// load.
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		// The ROWID_CL_GRAPH_LINK attribute must be present and non-empty. Otherwise mRowid is
		// null and toString throws NullPointerException. The base key is set directly because
		// mRowid already holds the value.
		super.setPrimaryKey(mRowid.toString());
		// The object is now EXISTING, so commit writes nothing until a setter marks it changed.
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

		// An unchanged object returns before any key generation or timestamping.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// For example, a delete commit ends in markAsNull, so committing the same object again
		// lands here and throws.
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
				this.getDataAccessObjectDescription(), log);
		}

		// Only a NEW object gets a key. A null row id always counts as missing, and when keyType
		// is 1 an empty one does too.
		if (getDataStatus().equals(DataStatus.NEW))
		{
			// a new record without a key gets the next primary key identifier
			if (mRowid == null || (keyType == 1 && mRowid.toString().equals("")))
			{
				// setPrimaryKey fills both the base-class key and mRowid, so the insert below
				// binds the generated id.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		Statement statement = null;
		String query = null;
		try
		{
			// The timestamp is taken before the status branches, so it is set in memory for a
			// delete too, though only inserts and updates write it.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Whatever creator or updater was set before is replaced by the modifying user on
				// insert.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_CL_GRAPH_LINK);

				// Empty strings become null here so that the column checks below leave them out of
				// the insert.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mGraphRowid != null && mGraphRowid.equals(""))
					mGraphRowid = null;
				if (mSourceComponentRowId != null && mSourceComponentRowId.equals(""))
					mSourceComponentRowId = null;
				if (mSourceOutputRowId != null && mSourceOutputRowId.equals(""))
					mSourceOutputRowId = null;
				if (mTargetComponentRowId != null && mTargetComponentRowId.equals(""))
					mTargetComponentRowId = null;
				if (mTargetInputRowId != null && mTargetInputRowId.equals(""))
					mTargetInputRowId = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The column list and the binds further down must test the same fields in the same
				// order. Otherwise a value lands in the wrong placeholder.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_CL_GRAPH_LINK);
				if (mGraphRowid != null)
					insertStatement.addToColumnList(ROWID_CL_GRAPH);
				if (mSourceComponentRowId != null)
					insertStatement.addToColumnList(SRC_ROWID_CL_GRAPH_COMPONENT);
				if (mSourceOutputRowId != null)
					insertStatement.addToColumnList(SRC_ROWID_CL_PARAM);
				if (mTargetComponentRowId != null)
					insertStatement.addToColumnList(TGT_ROWID_CL_GRAPH_COMPONENT);
				if (mTargetInputRowId != null)
					insertStatement.addToColumnList(TGT_ROWID_CL_PARAM);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// For example, with row id, source component, creator, last update date and
				// updated by set and the rest null, the placeholders are 1 row id, 2 source
				// component, 3 creator, 4 last update date and 5 updated by.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
					ps.setString(columnIndex++, mRowid);
				if (mGraphRowid != null)
					ps.setString(columnIndex++, mGraphRowid);
				if (mSourceComponentRowId != null)
					ps.setString(columnIndex++, mSourceComponentRowId);
				if (mSourceOutputRowId != null)
					ps.setString(columnIndex++, mSourceOutputRowId);
				if (mTargetComponentRowId != null)
					ps.setString(columnIndex++, mTargetComponentRowId);
				if (mTargetInputRowId != null)
					ps.setString(columnIndex++, mTargetInputRowId);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);

				// A count of zero or less is turned into a DataAccessException. The object then
				// keeps its NEW status.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);

				// mRowid cannot be null here, because a missing key was generated above.
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_CL_GRAPH_LINK);
				// Deletion matches on the key alone, whatever the other fields hold.
				deleteStatement.getWhereClause().setClause(ROWID_CL_GRAPH_LINK + " = ?");

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				logObjectValues();
				// The row id is passed through padString with StringUtil.ROWID_LENGTH before
				// binding, while populate trims the value it reads.
				ps.setString(1, super.padString(mRowid, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that removes no row is only logged, and the object is still marked null
				// below.
				if (rowCount <= 0)
					log.error("dataObject delete failed: count = " + rowCount);

				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Empty strings become null so that those columns are skipped and keep their
				// database values.
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mGraphRowid != null && mGraphRowid.equals(""))
					mGraphRowid = null;
				if (mSourceComponentRowId != null && mSourceComponentRowId.equals(""))
					mSourceComponentRowId = null;
				if (mSourceOutputRowId != null && mSourceOutputRowId.equals(""))
					mSourceOutputRowId = null;
				if (mTargetComponentRowId != null && mTargetComponentRowId.equals(""))
					mTargetComponentRowId = null;
				if (mTargetInputRowId != null && mTargetInputRowId.equals(""))
					mTargetInputRowId = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;

				// The creator is never updated; the last update user is always the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_CL_GRAPH_LINK);
				updateStatement.getWhereClause().setClause(ROWID_CL_GRAPH_LINK + " = ?");

				// The SET list is built from the non-null fields. LAST_UPDATE_DATE is always among
				// them, since it was stamped above, and CREATOR never is, since it was just
				// cleared.
				if (mRowid != null)
					updateStatement.addColumn(ROWID_CL_GRAPH_LINK);
				if (mGraphRowid != null)
					updateStatement.addColumn(ROWID_CL_GRAPH);
				if (mSourceComponentRowId != null)
					updateStatement.addColumn(SRC_ROWID_CL_GRAPH_COMPONENT);
				if (mSourceOutputRowId != null)
					updateStatement.addColumn(SRC_ROWID_CL_PARAM);
				if (mTargetComponentRowId != null)
					updateStatement.addColumn(TGT_ROWID_CL_GRAPH_COMPONENT);
				if (mTargetInputRowId != null)
					updateStatement.addColumn(TGT_ROWID_CL_PARAM);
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
				if (mGraphRowid != null)
					ps.setString(columnIndex++, mGraphRowid);
				if (mSourceComponentRowId != null)
					ps.setString(columnIndex++, mSourceComponentRowId);
				if (mSourceOutputRowId != null)
					ps.setString(columnIndex++, mSourceOutputRowId);
				if (mTargetComponentRowId != null)
					ps.setString(columnIndex++, mTargetComponentRowId);
				if (mTargetInputRowId != null)
					ps.setString(columnIndex++, mTargetInputRowId);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				// The WHERE placeholder is bound last and uses the base-class key, which setRowid
				// does not touch. A changed mRowid is therefore written into the row found under
				// the old key. For example, with only row id and graph row id changed, the binds
				// are 1 row id, 2 graph row id, 3 last update date, 4 updated by and 5 the key.
				ps.setString(columnIndex++, super.padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);

				// The base-class key is not refreshed here, so after a row id change it still
				// holds the old value.
				markAsExisting();
			}
		}
		catch (SQLException sqle)
		{
			// The SQL text goes into the exception. It is still null when the failure happens
			// before a statement was built. Failures of generateNewRowId happen before the try and
			// are not wrapped with this code.
			throw new DataAccessException("SIP-05001", null, query, sqle);
		}
		finally
		{
			// A failure while closing is only logged, so it never hides an exception already
			// thrown from the try.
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
		// Each wasNull call must follow its own get, because it reports only on the last column
		// read.
		mRowid = data.getString(ROWID_CL_GRAPH_LINK).trim();
		if (data.wasNull())
			mRowid = null;
		mGraphRowid = data.getString(ROWID_CL_GRAPH);
		if (data.wasNull())
			mGraphRowid = null;
		mSourceComponentRowId = data.getString(SRC_ROWID_CL_GRAPH_COMPONENT);
		if (data.wasNull())
			mSourceComponentRowId = null;
		mSourceOutputRowId = data.getString(SRC_ROWID_CL_PARAM);
		if (data.wasNull())
			mSourceOutputRowId = null;
		mTargetComponentRowId = data.getString(TGT_ROWID_CL_GRAPH_COMPONENT);
		if (data.wasNull())
			mTargetComponentRowId = null;
		mTargetInputRowId = data.getString(TGT_ROWID_CL_PARAM);
		if (data.wasNull())
			mTargetInputRowId = null;
		// The create date has no setter, so this read and readExternal are the only ways it gets a
		// value.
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
		if (mGraphRowid != null && mGraphRowid.equals(""))
			mGraphRowid = null;
		if (mSourceComponentRowId != null && mSourceComponentRowId.equals(""))
			mSourceComponentRowId = null;
		if (mSourceOutputRowId != null && mSourceOutputRowId.equals(""))
			mSourceOutputRowId = null;
		if (mTargetComponentRowId != null && mTargetComponentRowId.equals(""))
			mTargetComponentRowId = null;
		if (mTargetInputRowId != null && mTargetInputRowId.equals(""))
			mTargetInputRowId = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

		// The key is set through setPrimaryKey rather than setRowid, so loading a row does not
		// mark the object changed. A row whose key column is null or blank leaves mRowid null and
		// makes toString throw.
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
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mGraphRowid);
		out.writeObject(mSourceComponentRowId);
		out.writeObject(mSourceOutputRowId);
		out.writeObject(mTargetComponentRowId);
		out.writeObject(mTargetInputRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The casts assume the stream was written by writeExternal in the same field order. Any
		// other order mixes up the fields or throws ClassCastException.
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mGraphRowid = (String) in.readObject();
		mSourceComponentRowId = (String) in.readObject();
		mSourceOutputRowId = (String) in.readObject();
		mTargetComponentRowId = (String) in.readObject();
		mTargetInputRowId = (String) in.readObject();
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
	 * Only mRowid changes here. The base-class key stays as it was, and the update's WHERE clause
	 * still matches the old key.
	 */
	public void setRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mRowid || (inValue != null && inValue.equals(mRowid)))
			return;

		mRowid = inValue;
		markAsChanged();
	}

	public String getGraphRowid()
	{
		return mGraphRowid;
	}

	public void setGraphRowid(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mGraphRowid || (inValue != null && inValue.equals(mGraphRowid)))
			return;

		mGraphRowid = inValue;
		markAsChanged();
	}

	public String getSourceComponentRowId()
	{
		return mSourceComponentRowId;
	}

	public void setSourceComponentRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mSourceComponentRowId || (inValue != null && inValue.equals(mSourceComponentRowId)))
			return;

		mSourceComponentRowId = inValue;
		markAsChanged();
	}

	public String getSourceOutputRowId()
	{
		return mSourceOutputRowId;
	}

	public void setSourceOutputRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mSourceOutputRowId || (inValue != null && inValue.equals(mSourceOutputRowId)))
			return;

		mSourceOutputRowId = inValue;
		markAsChanged();
	}

	public String getTargetComponentRowId()
	{
		return mTargetComponentRowId;
	}

	public void setTargetComponentRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mTargetComponentRowId || (inValue != null && inValue.equals(mTargetComponentRowId)))
			return;

		mTargetComponentRowId = inValue;
		markAsChanged();
	}

	public String getTargetInputRowId()
	{
		return mTargetInputRowId;
	}

	public void setTargetInputRowId(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mTargetInputRowId || (inValue != null && inValue.equals(mTargetInputRowId)))
			return;

		mTargetInputRowId = inValue;
		markAsChanged();
	}

	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 * After forceExisting or an update commit this is null. After an insert it is the modifying
	 * user.
	 */
	public String getCreator()
	{
		return mCreator;
	}

	/**
	 * The value set here is never written as it stands: an insert replaces it with the modifying
	 * user, and an update clears it.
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
	 * commit stamps this with the current time on every insert, update or delete, before any SQL
	 * runs.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 * There is no setter. commit sets this to the modifying user on insert and update.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 * The string is built only when debug logging is on. CREATE_DATE is left out because commit
	 * never writes it.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_CL_GRAPH_LINK);
			sb.append("[ ");
			sb.append(ROWID_CL_GRAPH_LINK + "=");
			sb.append(mRowid == null ? "null" : mRowid.toString());
			sb.append(' ');
			sb.append(ROWID_CL_GRAPH + "=");
			sb.append(mGraphRowid == null ? "null" : mGraphRowid.toString());
			sb.append(' ');
			sb.append(SRC_ROWID_CL_GRAPH_COMPONENT + "=");
			sb.append(mSourceComponentRowId == null ? "null" : mSourceComponentRowId.toString());
			sb.append(' ');
			sb.append(SRC_ROWID_CL_PARAM + "=");
			sb.append(mSourceOutputRowId == null ? "null" : mSourceOutputRowId.toString());
			sb.append(' ');
			sb.append(TGT_ROWID_CL_GRAPH_COMPONENT + "=");
			sb.append(mTargetComponentRowId == null ? "null" : mTargetComponentRowId.toString());
			sb.append(' ');
			sb.append(TGT_ROWID_CL_PARAM + "=");
			sb.append(mTargetInputRowId == null ? "null" : mTargetInputRowId.toString());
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
