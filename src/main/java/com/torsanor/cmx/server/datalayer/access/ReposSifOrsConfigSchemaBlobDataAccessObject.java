/*
 * Holds one row of C_REPOS_SIF_ORS_CONFIG whose payload is a schema file kept as a byte array,
 * plus audit columns and a generated object type. State arrives through populate from a JDBC row,
 * fromXml from element attributes, or readExternal from a stream, and setters mark the object
 * changed only when the value differs. commit reads the data status kept by the superclass and
 * runs an INSERT, DELETE or UPDATE, then marks the object existing or null. The row id doubles as
 * the primary key, and setPrimaryKey keeps the two in step.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements Externalizable, so writeExternal and readExternal must handle the same fields in the
 * same order.
 */
public class ReposSifOrsConfigSchemaBlobDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSifOrsConfigSchemaBlobDataObject 
{
	private static Logger				log									= Logger.getLogger(ReposSifOrsConfigSchemaBlobDataAccessObject.class);
	/**
	 * One field per column; in commit a null field leaves its column out of the insert or update.
	 */
	private String 						mRowId 								= null;
	private Timestamp 					mCreateDate 						= null;
	private String 						mCreator 							= null;
	private Timestamp 					mLastUpdateDate 					= null;
	private String 						mUpdatedBy 							= null;
	private byte[] 						mSchemaFile 						= null;
	private String 						mGeneratedObjectType 				= null;

	/**
	 * Column names used to build SQL and to read the result set; C_REPOS_SIF_ORS_CONFIG below is
	 * the table name.
	 */
	public static final String ROWID_SIF_ORS_CONFIG = "ROWID_SIF_ORS_CONFIG";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String SCHEMA_FILE = "SCHEMA_FILE";
	public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE";

	public static final String C_REPOS_SIF_ORS_CONFIG = "C_REPOS_SIF_ORS_CONFIG";

	/** Initialize internal state to defaults. **/
	public ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType type)
	{
		super(type);

		// Initialize all object properties to their defaults.
		mRowId = null;
		mCreateDate = null;
		// New objects start with creator "CMX"; commit replaces it with the modifying user on
		// insert, and forceExisting clears it.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mSchemaFile = null;
		mGeneratedObjectType = null;
	}

	/** Construct the object and set it's primary key. **/
	public ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType type, String primaryKey)
	{
		this(type);
		// Runs after the defaults are set; setPrimaryKey also copies the key into mRowId.
		setPrimaryKey(primaryKey);
	}

	public ReposSifOrsConfigSchemaBlobDataAccessObject()
	{
		// A public no-argument constructor is what Externalizable needs to rebuild the object
		// before readExternal runs.
		this (DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB);
	}

	public ReposSifOrsConfigSchemaBlobDataAccessObject(String primaryKey)
	{
		this (DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB,primaryKey);
	}

	public boolean equals(Object rhs)
	{
		if (rhs instanceof ReposSifOrsConfigSchemaBlobDataAccessObject)
		{
			ReposSifOrsConfigSchemaBlobDataAccessObject dataObject = (ReposSifOrsConfigSchemaBlobDataAccessObject)rhs;
			// If either side lacks a key the objects are equal only when they are the same
			// instance; keyed objects compare by full primary key, which here is the row id.
			if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null))
			{
				return (dataObject == this);
			}
			else
			{
				return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		}
		return false;
	}

	/** Set the defaults for this object. **/
	public void setToInitialValues()
	{
		if (mRowId == null)
		{
			mRowId = null;
		}
		if (mCreateDate == null)
		{
			mCreateDate = null;
		}
		if (mCreator == null)
		{
			mCreator = null;
		}
		if (mLastUpdateDate == null)
		{
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null)
		{
			mUpdatedBy = null;
		}
		if (mSchemaFile == null)
		{
			mSchemaFile = null;
		}
		if (mGeneratedObjectType == null)
		{
			mGeneratedObjectType = null;
		}
	}

	public void forceExisting()
	{
		super.forceExisting();
		// Drops the "CMX" creator default from the constructor, leaving creator null unless
		// populate or setCreator supplies one.
		mCreator = null;
	}

	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

	/**
	 * This object has no XML representation.
	 * @param targetDocument the document that would be used to create the elements.
	 * @return	always null.
	 */
	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/**
	 * Sets this object using attribute values in the given
	 * XML element.
	 * @param xmlElement	the element that represents this object as XML.
	 */
	public void fromXml(Element xmlElement)
	{
		// DOM getAttribute returns an empty string for an absent attribute, so each string column
		// maps empty text to null, or to "CMX" for creator, and non-empty text to the field.
		String columnData = null;
		columnData = xmlElement.getAttribute("ROWID_SIF_ORS_CONFIG");
		if (columnData.length() > 0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}
		columnData = xmlElement.getAttribute("CREATE_DATE");
		if (columnData.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute("CREATOR");
		if (columnData.length() > 0)
		{
			mCreator = columnData;
		}
		else
		{
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute("UPDATED_BY");
		if (columnData.length() > 0)
		{
			mUpdatedBy = columnData;
		}
		else
		{
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute("SCHEMA_FILE");
		if (columnData.length() > 0)
		{
			mSchemaFile = null;
		}
		else
		{
			mSchemaFile = null;
		}
		columnData = xmlElement.getAttribute("GENERATED_OBJECT_TYPE");
		if (columnData.length() > 0)
		{
			mGeneratedObjectType = columnData;
		}
		else
		{
			mGeneratedObjectType = null;
		}
		// ROWID_SIF_ORS_CONFIG must be present and non-empty, since mRowId is dereferenced here to
		// set the key before the object is marked existing.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	public void commit(ConnectionData connectionData, Connection con) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// An unchanged row needs no SQL; a NULL status has no data and is rejected, and a NEW
		// object without a row id gets one generated first.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		else if (getDataStatus().equals(DataStatus.NEW))
		{
			if ((mRowId == null) || ((keyType == 1) && mRowId.toString().equals("")))
			{
 				// setPrimaryKey also fills mRowId, so the generated id becomes the
 				// ROWID_SIF_ORS_CONFIG value inserted below.
 				setPrimaryKey(generateNewRowId(connectionData, con));
			}
		}
		String query = null;
		Statement statement = null;
		try
		{
			// One timestamp, taken before branching, is written as LAST_UPDATE_DATE by both the
			// insert and the update.
			mLastUpdateDate = new Timestamp((new Date()).getTime());
			// If it is a new object, create an insert statement
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Insert stamps both creator and updater with the modifying user, replacing the
				// "CMX" default or any caller value.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_SIF_ORS_CONFIG);
				// Empty strings are turned into null so the matching column is left out of the
				// insert.
				if (mRowId != null)
				{
					if (mRowId.equals(""))
					{
						mRowId = null;
					}
				}
				if (mCreator != null)
				{
					if (mCreator.equals(""))
					{
						mCreator = null;
					}
				}
				if (mUpdatedBy != null)
				{
					if (mUpdatedBy.equals(""))
					{
						mUpdatedBy = null;
					}
				}
				if (mGeneratedObjectType != null)
				{
					if (mGeneratedObjectType.equals(""))
					{
						mGeneratedObjectType = null;
					}
				}
				// Columns are listed only for non-null fields; CREATE_DATE is never listed, so the
				// insert never supplies it.
				if (mRowId != null)
				{
					insertStatement.addToColumnList(ROWID_SIF_ORS_CONFIG);
				}
				if (mCreator != null)
				{
					insertStatement.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					insertStatement.addToColumnList(UPDATED_BY);
				}
				if (mSchemaFile != null)
				{
					insertStatement.addToColumnList(SCHEMA_FILE);
				}
				if (mGeneratedObjectType != null)
				{
					insertStatement.addToColumnList(GENERATED_OBJECT_TYPE);
				}
				PreparedStatement ps = insertStatement.getPreparedStatement(con);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				int count = 0;
				// Parameters are bound in exactly the order the columns were added above. Example:
				// row id, creator, date and updater set, schema file null, type set gives indices
				// 1 to 5 with the type at 5; changing one list without the other misbinds values.
				int columnIndex = 1;
				logObjectValues();
				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId);
				}
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null)
				{
					ps.setString(columnIndex++, mUpdatedBy);
				}
				if (mSchemaFile != null)
				{
					ps.setBytes(columnIndex++, mSchemaFile);
				}
				if (mGeneratedObjectType != null)
				{
					ps.setString(columnIndex++, mGeneratedObjectType);
				}
				count = ps.executeUpdate();
				// Zero affected rows is thrown as a failure, and the object's status stays NEW.
				if (count <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}
				// The key is re-set from mRowId, which must be non-null here, before the status
				// becomes existing.
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_SIF_ORS_CONFIG);
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_SIF_ORS_CONFIG + " = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				PreparedStatement ps;
				ps = deleteStatement.getPreparedStatement(con);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				int count = 0;
				int columnIndex = 1;
				logObjectValues();
				// The row id goes through padString with StringUtil.ROWID_LENGTH before binding,
				// the same way the update path binds its key.
				ps.setString(columnIndex++, padString(mRowId,StringUtil.ROWID_LENGTH));
				count = ps.executeUpdate();
				// Unlike insert and update, a delete that touches no row only logs and still marks
				// the object null.
				if (count <= 0)
				{
					log.error("dataObject delete failed: count = " + count);
				}
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				if (mCreator != null)
				{
					if (mCreator.equals(""))
					{
						mCreator = null;
					}
				}
				if (mUpdatedBy != null)
				{
					if (mUpdatedBy.equals(""))
					{
						mUpdatedBy = null;
					}
				}
				if (mGeneratedObjectType != null)
				{
					if (mGeneratedObjectType.equals(""))
					{
						mGeneratedObjectType = null;
					}
				}
				// Creator is cleared so CREATOR is never part of an update, which also leaves the
				// in-memory creator null afterwards; the updater becomes the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_SIF_ORS_CONFIG);
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_SIF_ORS_CONFIG + " = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
				if (mCreator != null)
				{
					updateStatement.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					updateStatement.addColumn(UPDATED_BY);
				}
				// A null schema file or type leaves that column untouched, so this path cannot set
				// a column back to NULL.
				if (mSchemaFile != null)
				{
					updateStatement.addColumn(SCHEMA_FILE);
				}
				if (mGeneratedObjectType != null)
				{
					updateStatement.addColumn(GENERATED_OBJECT_TYPE);
				}
				PreparedStatement ps = updateStatement.getPreparedStatement(con);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				int count = 0;
				int columnIndex = 1;
				logObjectValues();
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null)
				{
					ps.setString(columnIndex++, mUpdatedBy);
				}
				if (mSchemaFile != null)
				{
					ps.setBytes(columnIndex++, mSchemaFile);
				}
				if (mGeneratedObjectType != null)
				{
					ps.setString(columnIndex++, mGeneratedObjectType);
				}
				// The key is bound last, after every SET value, to fill the WHERE placeholder.
				ps.setString(columnIndex++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
				count = ps.executeUpdate();
				if (count <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}
				markAsExisting();
			}
		}
		catch (SQLException e)
		{
			// SQL failures are rethrown with the SIP-05001 code and the query text, which is null
			// if the statement was never built.
			throw new DataAccessException("SIP-05001",null,query,e);
		}
		finally
		{
			try
			{
				// close the statement to free up any resources it was using.
				if (statement != null)
				{
					// Closing in finally frees the statement on every path; a close failure is
					// only logged so it does not replace the outcome.
					statement.close();
				}
			}
			catch (SQLException e1)
			{
				log.warn("Failure when trying to close statement during commit", e1);
			}
		}
	}

	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// Each wasNull check must come right after its own getter, since wasNull reports on the
		// last column read; the row id is trimmed of surrounding whitespace.
		mRowId = data.getString("ROWID_SIF_ORS_CONFIG").trim();	// trimmed
		if (data.wasNull())
		{
			mRowId = null;
		}
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull())
		{
			mCreateDate = null;
		}
		mCreator = data.getString("CREATOR");
		if (data.wasNull())
		{
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull())
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull())
		{
			mUpdatedBy = null;
		}
		// The blob's bytes are copied out with byteArray while the row is current.
		mSchemaFile = byteArray(data.getBlob("SCHEMA_FILE"));
		if (data.wasNull())
		{
			mSchemaFile = null;
		}
		mGeneratedObjectType = data.getString("GENERATED_OBJECT_TYPE");
		if (data.wasNull())
		{
			mGeneratedObjectType = null;
		}
		// Empty strings become null, matching how commit and fromXml treat empty text.
		if (mRowId != null)
		{
			if (mRowId.equals(""))
			{
				mRowId = null;
			}
		}
		if (mCreator != null)
		{
			if (mCreator.equals(""))
			{
				mCreator = null;
			}
		}
		if (mUpdatedBy != null)
		{
			if (mUpdatedBy.equals(""))
			{
				mUpdatedBy = null;
			}
		}
		if (mGeneratedObjectType != null)
		{
			if (mGeneratedObjectType.equals(""))
			{
				mGeneratedObjectType = null;
			}
		}
		// Order matters: the key is set first, then the status becomes existing and the old status
		// is cleared, so a freshly loaded object's commit does nothing.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob) throws SQLException
	{
		// A null blob gives a null array. Blob positions are 1-based, and the length is cast to
		// int, so the whole blob must fit in one Java array.
		if (blob == null)
		{
			return null;
		}
		return blob.getBytes(1L, (int) blob.length());
	}

	/**
	* Set the primary key of this object, which is also its row id.
	*/
	public void setPrimaryKey(String primaryKey)
	{
		// Superclass key and mRowId are kept identical; commit and populate both read the key back
		// from mRowId.
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Superclass state goes first; readExternal reads back in this same order with matching
		// casts.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mSchemaFile);
		out.writeObject(mGeneratedObjectType);
	}

	/** Required by Externizable Interface. **/
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mSchemaFile = (byte[]) in.readObject();
		mGeneratedObjectType = (String) in.readObject();
	}

	public String getRowId()
	{
		return mRowId;
	}

	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public String getCreator()
	{
		return mCreator;
	}

	public void setCreator(String value)
	{
		// Only a real change marks the object changed. Example: mCreator "A" and value new
		// String("A") are different references but equal strings, so nothing happens; null over a
		// non-null value does mark it changed.
		if ((value != mCreator))
		{
			if (value == null || (!value.equals(mCreator)))
			{
				mCreator = value;
				markAsChanged();
			}
		}
	}

	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	public byte[] getSchemaFile()
	{
		return mSchemaFile;
	}

	public void setSchemaFile(byte[] value)
	{
		// Arrays compare by identity with equals, so any different array, even with identical
		// bytes, replaces the field and marks the object changed; only the same reference is a
		// no-op.
		if ((value != mSchemaFile))
		{
			if (value == null || (!value.equals(mSchemaFile)))
			{
				mSchemaFile = value;
				markAsChanged();
			}
		}
	}

	public String getGeneratedObjectType()
	{
		return mGeneratedObjectType;
	}

	public void setGeneratedObjectType(String value)
	{
		// Same change test as setCreator: setting null over a non-null value marks changed, and
		// null over null does nothing.
		if ((value != mGeneratedObjectType))
		{
			if (value == null || (!value.equals(mGeneratedObjectType)))
			{
				mGeneratedObjectType = value;
				markAsChanged();
			}
		}
	}

	private void logObjectValues()
	{
		// The line is built only when debug logging is on. CREATE_DATE is not included, and the
		// schema file prints through the array's toString, which shows its type and identity hash
		// rather than its bytes.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_SIF_ORS_CONFIG);
			sb.append("[ ");
			sb.append("ROWID_SIF_ORS_CONFIG");
			sb.append("=");
			if (mRowId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append("CREATOR");
			sb.append("=");
			if (mCreator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE");
			sb.append("=");
			if (mLastUpdateDate == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY");
			sb.append("=");
			if (mUpdatedBy == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("SCHEMA_FILE");
			sb.append("=");
			if (mSchemaFile == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mSchemaFile.toString());
			}
			sb.append(' ');
			sb.append("GENERATED_OBJECT_TYPE");
			sb.append("=");
			if (mGeneratedObjectType == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mGeneratedObjectType.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
