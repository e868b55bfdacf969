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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Data access object for rows of C_REPOS_SAM_PROVIDER_FILE, with the
* provider file stored as a blob.<BR>
* It also implements ConvertableDataObject, so it can populate itself
* from XML.
*/
public class ReposSamProviderFileBlobDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSamProviderFileBlobDataObject
{
	private static Logger log = Logger.getLogger(ReposSamProviderFileBlobDataAccessObject.class);

	/** Table column values */
	private String mRowId = null;

	private Timestamp mCreateDate = null;

	private String mCreator = null;

	private Timestamp mLastUpdateDate = null;

	private String mUpdatedBy = null;

	private String mFileName = null;

	private String mFileDesc = null;

	private byte[] mFileData = null;

	/** Column name constants */
	public static final String ROWID_SAM_PROVIDER_FILE = "ROWID_SAM_PROVIDER_FILE";

	public static final String CREATE_DATE = "CREATE_DATE";

	public static final String CREATOR = "CREATOR";

	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String SAM_PROVIDER_FILE_NAME = "SAM_PROVIDER_FILE_NAME";

	public static final String SAM_PROVIDER_FILE_DESC = "SAM_PROVIDER_FILE_DESC";

	public static final String PROVIDER_FILE = "PROVIDER_FILE";

	/** Other constants */
	public static final String C_REPOS_SAM_PROVIDER_FILE = "C_REPOS_SAM_PROVIDER_FILE";

	/**
	* Super-class constructor
	*/
	public ReposSamProviderFileBlobDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowId = null;
		mCreateDate = null;
		// A new object starts with "CMX" as its creator; an insert replaces it with the modifying
		// user before the row is written.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mFileName = null;
		mFileDesc = null;
		mFileData = null;
	}

	public ReposSamProviderFileBlobDataAccessObject(DataObjectType objectType, String key)
	{
		this(objectType);

		// Goes through the overridden setPrimaryKey, so the row id field and the base key start
		// out equal.
		setPrimaryKey(key);
	}

	/** Default constructor */
	public ReposSamProviderFileBlobDataAccessObject()
	{
		this(DataObjectType.SAM_PROVIDER_FILE_BLOB);
	}

	/** Constructor for an object with the given primary key */
	public ReposSamProviderFileBlobDataAccessObject(String key)
	{
		this(DataObjectType.SAM_PROVIDER_FILE_BLOB, key);
	}

	/**
	* Two objects are considered the same if they have the same
	* primary key.
	*/
	public boolean equals(Object obj)
	{
		if(!(obj instanceof ReposSamProviderFileBlobDataAccessObject))
		{
			return false;
		}
		else
		{
			ReposSamProviderFileBlobDataAccessObject other = (ReposSamProviderFileBlobDataAccessObject) obj;
			// If either object (this object or the other object) have
			// a null primary key, then we consider the objects to be
			// the same only if they are actually the same object.
			if((other.getPrimaryKey() == null) || (getPrimaryKey() == null))
			{
				// Without a key, two distinct unsaved objects never compare equal, even with
				// identical field values.
				return other == this;
			}

			// The full key is just the row id, so this compares row ids.
			return other.getFullPrimaryKey().equals(getFullPrimaryKey());
		}
	}

	/**
	* Set the data object to it's initial values.
	*/
	public void setToInitialValues()
	{
		if(mRowId == null)
		{
			mRowId = null;
		}
		if(mCreateDate == null)
		{
			mCreateDate = null;
		}
		if(mCreator == null)
		{
			mCreator = null;
		}
		if(mLastUpdateDate == null)
		{
			mLastUpdateDate = null;
		}
		if(mUpdatedBy == null)
		{
			mUpdatedBy = null;
		}
		if(mFileName == null)
		{
			mFileName = null;
		}
		if(mFileDesc == null)
		{
			mFileDesc = null;
		}
		if(mFileData == null)
		{
			mFileData = null;
		}
	}

	/**
	* Force this DataObject to appear to exist
	*/
	public void forceExisting()
	{
		super.forceExisting();
		// An object forced to look stored drops the constructor's "CMX" default, because there is
		// no known creator for it.
		mCreator = null;
	}

	/**
	 * Return the full primary key (in case there is more than part of the
	 * record that makes up the primary key.
	 */
	public String getFullPrimaryKey()
	{
		// The row id is the whole key, so the full key and the plain key are the same string.
		return getPrimaryKey();
	}

	/**
	 * No xml representation is produced for this object; always
	 * returns null.
	 */
	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/**
	 * This method populates the data object using an xml representation
	 * provided as an <OBJECT> xml element
	 */
	public void fromXml(Element toXmlElement)
	{
		// Row Identifier
		String value;

		// getAttribute returns an empty string for a missing attribute, so missing and empty
		// attributes both end up as null.
		value = toXmlElement.getAttribute(ROWID_SAM_PROVIDER_FILE);
		if(value.length() > 0)
		{
			mRowId = value;
		}
		else
		{
			mRowId = null;
		}

		// Create Date
		value = toXmlElement.getAttribute(CREATE_DATE);
		if(value.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}

		// Record Creator
		value = toXmlElement.getAttribute(CREATOR);
		if(value.length() > 0)
		{
			mCreator = value;
		}
		else
		{
			// A missing creator falls back to the same "CMX" default the constructor uses.
			mCreator = "CMX";
		}

		// Record Update Date
		value = toXmlElement.getAttribute(LAST_UPDATE_DATE);
		if(value.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}

		// Updating User
		value = toXmlElement.getAttribute(UPDATED_BY);
		if(value.length() > 0)
		{
			mUpdatedBy = value;
		}
		else
		{
			mUpdatedBy = null;
		}

		// File Name
		value = toXmlElement.getAttribute(SAM_PROVIDER_FILE_NAME);
		if(value.length() > 0)
		{
			mFileName = value;
		}
		else
		{
			mFileName = null;
		}

		// File Description
		value = toXmlElement.getAttribute(SAM_PROVIDER_FILE_DESC);
		if(value.length() > 0)
		{
			mFileDesc = value;
		}
		else
		{
			mFileDesc = null;
		}

		// File
		value = toXmlElement.getAttribute(PROVIDER_FILE);
		if(value.length() > 0)
		{
			mFileData = null;
		}
		else
		{
			mFileData = null;
		}

		// The element must carry a non-empty row id attribute; otherwise mRowId is null here and
		// toString throws a NullPointerException.
		super.setPrimaryKey(mRowId.toString());
		// Marked as stored, so a commit with no later changes writes nothing.
		markAsExisting();
	}

	/**
	* This method contains all database access code.<BR>
	* It inserts, updates or delets a database record based
	* on it's current state.
	*/
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		// If we are null, then we have probably been deleted.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// Unchanged stored rows return before any SQL is built, so a commit of such an object
		// never touches LAST_UPDATE_DATE.
		if(getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		if(getDataStatus().equals(DataStatus.NULL))
		{
			throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		if(getDataStatus().equals(DataStatus.NEW))
		{
			// Generate a record id if none has been defined yet.
			if((mRowId == null) || ((keyType == 1) && mRowId.toString().equals("")))
			{
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		PreparedStatement ps = null;
		String query = null;

		try
		{
			// Set the record update date to NOW.
			mLastUpdateDate = new Timestamp((new Date()).getTime());

			// The update date was set above for every status, including delete, where it is not
			// written.
			if(getDataStatus().equals(DataStatus.NEW))
			{
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder statement = getBuilderFactory().createInsertStatementBuilder();

				// Define new table name
				statement.setTableToInsertInto(C_REPOS_SAM_PROVIDER_FILE);

				// Check which columns should be inserted so that
				// empty strings are treated as null values
				if((mRowId != null) && mRowId.equals(""))
				{
					mRowId = null;
				}
				if((mCreator != null) && mCreator.equals(""))
				{
					mCreator = null;
				}
				if((mUpdatedBy != null) && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				if((mFileName != null) && mFileName.equals(""))
				{
					mFileName = null;
				}
				if((mFileDesc != null) && mFileDesc.equals(""))
				{
					mFileDesc = null;
				}

				// Setup columns to insert
				if(mRowId != null)
				{
					statement.addToColumnList(ROWID_SAM_PROVIDER_FILE);
				}
				if(mCreator != null)
				{
					statement.addToColumnList(CREATOR);
				}
				if(mLastUpdateDate != null)
				{
					statement.addToColumnList(LAST_UPDATE_DATE);
				}
				if(mUpdatedBy != null)
				{
					statement.addToColumnList(UPDATED_BY);
				}
				if(mFileName != null)
				{
					statement.addToColumnList(SAM_PROVIDER_FILE_NAME);
				}
				if(mFileDesc != null)
				{
					statement.addToColumnList(SAM_PROVIDER_FILE_DESC);
				}
				if(mFileData != null)
				{
					statement.addToColumnList(PROVIDER_FILE);
				}

				// Populate statement
				ps = statement.getPreparedStatement(connection);
				query = statement.getPreparedStatementQuery();

				// Operation: insert
				int i = 1;

				logObjectValues();

				// Setup values of prepared statement
				if(mRowId != null)
				{
					ps.setString(i++, mRowId);
				}
				if(mCreator != null)
				{
					ps.setString(i++, mCreator);
				}
				if(mLastUpdateDate != null)
				{
					ps.setTimestamp(i++, mLastUpdateDate);
				}
				if(mUpdatedBy != null)
				{
					ps.setString(i++, mUpdatedBy);
				}
				if(mFileName != null)
				{
					ps.setString(i++, mFileName);
				}
				if(mFileDesc != null)
				{
					ps.setString(i++, mFileDesc);
				}
				if(mFileData != null)
				{
					ps.setBytes(i++, mFileData);
				}

				// An insert that reports no rows is an error, unlike a delete.
				int count = ps.executeUpdate();
				if(count <= 0)
				{
					throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject insert failed: count = " + count, log);
				}

				// Syncs the base key with the row id that was inserted, which may have been
				// generated above.
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}
			else if(getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder statement = getBuilderFactory().createDeleteStatementBuilder();
				// Define new table name
				statement.setTableToDeleteFrom(C_REPOS_SAM_PROVIDER_FILE);

				// Set "where" clause
				StringBuffer whereClause = new StringBuffer(ROWID_SAM_PROVIDER_FILE + " = ?");

				statement.getWhereClause().setClause(whereClause.toString());

				// Populate statement
				ps = statement.getPreparedStatement(connection);
				query = statement.getPreparedStatementQuery();

				// Operation: delete
				int i = 1;

				logObjectValues();

				// The key is passed through padString at width 14, the counterpart of the trim
				// applied in populate.
				ps.setString(i++, padString(mRowId, StringUtil.ROWID_LENGTH));

				int count = ps.executeUpdate();
				// A delete that matches no row is only logged; the object is still marked as null.
				if(count <= 0)
				{
				    log.error("dataObject delete failed: count = " + count);
				}

				// We are now null.
				markAsNull();
			}
			else if(getDataStatus().equals(DataStatus.CHANGED))
			{
				// Null out Blank strings.
				if((mCreator != null) && mCreator.equals(""))
				{
					mCreator = null;
				}
				if((mUpdatedBy != null) && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				if((mFileName != null) && mFileName.equals(""))
				{
					mFileName = null;
				}
				if((mFileDesc != null) && mFileDesc.equals(""))
				{
					mFileDesc = null;
				}

				// The user creating the record is unknown on updates.
				mCreator = null;

				// The user updating the record must be the current user
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder statement = getBuilderFactory().createUpdateStatementBuilder();
				// Define new table name
				statement.setTableToUpdate(C_REPOS_SAM_PROVIDER_FILE);

				// Set "where" clause
				StringBuffer whereClause = new StringBuffer(ROWID_SAM_PROVIDER_FILE + " = ?");

				statement.getWhereClause().setClause(whereClause.toString());

				// Define "update" columns
				if(mCreator != null)
				{
					statement.addColumn(CREATOR);
				}
				if(mLastUpdateDate != null)
				{
					statement.addColumn(LAST_UPDATE_DATE);
				}
				if(mUpdatedBy != null)
				{
					statement.addColumn(UPDATED_BY);
				}
				if(mFileName != null)
				{
					statement.addColumn(SAM_PROVIDER_FILE_NAME);
				}
				if(mFileDesc != null)
				{
					statement.addColumn(SAM_PROVIDER_FILE_DESC);
				}
				if(mFileData != null)
				{
					statement.addColumn(PROVIDER_FILE);
				}

				// Populate statement
				ps = statement.getPreparedStatement(connection);
				query = statement.getPreparedStatementQuery();

				// Operation: update
				int i = 1;

				logObjectValues();

				// Setup values of prepared statement
				if(mCreator != null)
				{
					ps.setString(i++, mCreator);
				}
				if(mLastUpdateDate != null)
				{
					ps.setTimestamp(i++, mLastUpdateDate);
				}
				if(mUpdatedBy != null)
				{
					ps.setString(i++, mUpdatedBy);
				}
				if(mFileName != null)
				{
					ps.setString(i++, mFileName);
				}
				if(mFileDesc != null)
				{
					ps.setString(i++, mFileDesc);
				}
				if(mFileData != null)
				{
					ps.setBytes(i++, mFileData);
				}

				// The WHERE parameter comes after every SET parameter; getPrimaryKey equals mRowId
				// because setPrimaryKey keeps them in step.
				ps.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int count = ps.executeUpdate();
				if(count <= 0)
				{
					throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject update failed: count = " + count, log);
				}

				markAsExisting();
			}
		}
		catch(SQLException e)
		{
			// query is still null if the failure happened before the statement was prepared.
			throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			try
			{
				if(ps != null)
				{
					// A failed close is only logged, so it never hides an exception thrown by the
					// statement itself.
					ps.close();
				}
			}
			catch(SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		} // try
	}

	/**
	* Load this object from a result set
	*/
	public void populate(ResultSet resultSet) throws SQLException, com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		// Row Identifier
		mRowId = resultSet.getString(ROWID_SAM_PROVIDER_FILE).trim();
		// wasNull refers to the column read most recently, so each check must follow its own
		// getter directly.
		if(resultSet.wasNull())
		{
			mRowId = null;
		}

		// Create Date
		mCreateDate = resultSet.getTimestamp(CREATE_DATE);
		if(resultSet.wasNull())
		{
			mCreateDate = null;
		}

		// Record Creator
		mCreator = resultSet.getString(CREATOR);
		if(resultSet.wasNull())
		{
			mCreator = null;
		}

		// Record Update Date
		mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
		if(resultSet.wasNull())
		{
			mLastUpdateDate = null;
		}

		// Updating User
		mUpdatedBy = resultSet.getString(UPDATED_BY);
		if(resultSet.wasNull())
		{
			mUpdatedBy = null;
		}

		// File Name
		mFileName = resultSet.getString(SAM_PROVIDER_FILE_NAME);
		if(resultSet.wasNull())
		{
			mFileName = null;
		}

		// File Description
		mFileDesc = resultSet.getString(SAM_PROVIDER_FILE_DESC);
		if(resultSet.wasNull())
		{
			mFileDesc = null;
		}

		// File Data
		mFileData = byteArray(resultSet.getBlob(PROVIDER_FILE));
		if(resultSet.wasNull())
		{
			mFileData = null;
		}

		// Trim blank strings to null values
		if((mRowId != null) && mRowId.equals(""))
		{
			mRowId = null;
		}
		if((mCreator != null) && mCreator.equals(""))
		{
			mCreator = null;
		}
		if((mUpdatedBy != null) && mUpdatedBy.equals(""))
		{
			mUpdatedBy = null;
		}
		if((mFileName != null) && mFileName.equals(""))
		{
			mFileName = null;
		}
		if((mFileDesc != null) && mFileDesc.equals(""))
		{
			mFileDesc = null;
		}

		// populate needs a non-null row id; a null id makes this call throw.
		setPrimaryKey(mRowId.toString());
		markAsExisting();

		clearOldStatus();
	}

	/**
	 * Converts a blob object to byte array
	 *
	 * @param   blob    Blob object
	 * @return          Byte array
	 * @throws  SQLException    if a database access error occurs or this method is called on a closed result set 
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{
		if(blob == null)
		{
			return null;
		}
		else
		{
			// Blob positions start at 1. The whole blob is read into memory, so its length must
			// fit in an int.
			return blob.getBytes(1, (int) blob.length());
		}
	}

	/* Cloneable and Externalizable methods */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		// Every key change goes through here, which keeps mRowId and the base key identical.
		mRowId = primaryKey;
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Fields are written after the superclass state, in the order readExternal reads them
		// back; both methods must change together.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mFileName);
		out.writeObject(mFileDesc);
		out.writeObject(mFileData);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mFileName = (String) in.readObject();
		mFileDesc = (String) in.readObject();
		mFileData = (byte[]) in.readObject();
	}

	/** Getters and seters */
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

	public void setCreator(String newValue)
	{
		if(((newValue == mCreator)) || ((newValue != null) && newValue.equals(mCreator)))
			return;

		mCreator = newValue;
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

	public String getFileName()
	{
		return mFileName;
	}

	public void setFileName(String newValue)
	{
		if(((newValue == mFileName)) || ((newValue != null) && newValue.equals(mFileName)))
			return;

		mFileName = newValue;
		markAsChanged();
	}

	public String getFileDesc()
	{
		return mFileDesc;
	}

	public void setFileDesc(String newValue)
	{
		if(((newValue == mFileDesc)) || ((newValue != null) && newValue.equals(mFileDesc)))
			return;

		mFileDesc = newValue;
		markAsChanged();
	}

	public byte[] getFileData()
	{
		return mFileData;
	}

	public void setFileData(byte[] newValue)
	{
		// Arrays compare by reference, so a new array holding the same bytes still marks the
		// object as changed.
		if(((newValue == mFileData)) || ((newValue != null) && newValue.equals(mFileData)))
			return;

		mFileData = newValue;
		markAsChanged();
	}

	private void logObjectValues()
	{
		// The string is only built when debug logging is on.
		if(log.isDebugEnabled())
		{
			StringBuffer s = new StringBuffer();

			s.append(C_REPOS_SAM_PROVIDER_FILE);
			s.append("[ ");
			s.append(ROWID_SAM_PROVIDER_FILE);
			s.append('=');
			if(mRowId == null)
			{
				s.append("null");
			}
			else
			{
				s.append(mRowId.toString());
			}
			s.append(' ');
			s.append(CREATOR);
			s.append('=');
			if(mCreator == null)
			{
				s.append("null");
			}
			else
			{
				s.append(mCreator.toString());
			}
			s.append(' ');
			s.append(LAST_UPDATE_DATE);
			s.append('=');
			if(mLastUpdateDate == null)
			{
				s.append("null");
			}
			else
			{
				s.append(mLastUpdateDate.toString());
			}
			s.append(' ');
			s.append(UPDATED_BY);
			s.append('=');
			if(mUpdatedBy == null)
			{
				s.append("null");
			}
			else
			{
				s.append(mUpdatedBy.toString());
			}
			s.append(' ');
			s.append(SAM_PROVIDER_FILE_NAME);
			s.append('=');
			if(mFileName == null)
			{
				s.append("null");
			}
			else
			{
				s.append(mFileName.toString());
			}
			s.append(' ');
			s.append(SAM_PROVIDER_FILE_DESC);
			s.append('=');
			if(mFileDesc == null)
			{
				s.append("null");
			}
			else
			{
				s.append(mFileDesc.toString());
			}
			s.append(' ');
			s.append(PROVIDER_FILE);
			s.append('=');
			if(mFileData == null)
			{
				s.append("null");
			}
			else
			{
				// An array's toString gives its type and identity hash, so file content never
				// reaches the log.
				s.append(mFileData.toString());
			}
			s.append(' ');
			s.append("]");

			log.debug(s.toString());
		}
	}
}
