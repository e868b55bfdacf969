package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Read-only view of one row of C_REPOS_TABLE_OBJECT_V, a table object with its parameters and
 * validity: commit always throws and toXml returns null.
 */
public class ReposTableObjectDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableObjectDataObject
{
	private static Logger log = Logger.getLogger(ReposTableObjectDataAccessObject.class);

	private String mRowid = null;
	private String mOwningTableRowId = null;
	private String mObjectName = null;
	private String mDescription = null;
	private String mObjectTypeCode = null;
	private String mObjectFunctionTypeCode = null;
	private String mPublicIndicator = null;
	private String mParameter = null;
	private Integer mValidIndicator = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final String OBJECT_DESC = "OBJECT_DESC";
	public static final String OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
	public static final String OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
	public static final String PUBLIC_IND = "PUBLIC_IND";
	public static final String PARAMETER = "PARAMETER";
	public static final String VALID_IND = "VALID_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_TABLE_OBJECT_V = "C_REPOS_TABLE_OBJECT_V";

	/**
	 * A new object starts with creator "CMX" and every other column null. An insert replaces the
	 * creator with the modifying user.
	 */
	public ReposTableObjectDataAccessObject(DataObjectType objectType)
	{
		super(objectType);

		mRowid = null;
		mOwningTableRowId = null;
		mObjectName = null;
		mDescription = null;
		mObjectTypeCode = null;
		mObjectFunctionTypeCode = null;
		mPublicIndicator = null;
		mParameter = null;
		mValidIndicator = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	public ReposTableObjectDataAccessObject(DataObjectType objectType, String rowID)
	{
		this(objectType);
		setPrimaryKey(rowID);
	}

	public ReposTableObjectDataAccessObject()
	{
		this(DataObjectType.TABLE_OBJECT);
	}

	public ReposTableObjectDataAccessObject(String rowID)
	{
		this(DataObjectType.TABLE_OBJECT, rowID);
	}

	/**
	 * Two objects that both have a key compare by full key. If either key is null, only the same
	 * instance is equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposTableObjectDataAccessObject)
		{
			ReposTableObjectDataAccessObject temp = (ReposTableObjectDataAccessObject) obj;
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
		if (mParameter == null)
			mParameter = null;
		if (mValidIndicator == null)
			mValidIndicator = new Integer(0);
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
		columnData = xmlElement.getAttribute(PARAMETER);
		mParameter = (columnData.length() > 0) ? columnData : null;
		columnData = xmlElement.getAttribute(VALID_IND);
		mValidIndicator = null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		mCreator = (columnData.length() > 0) ? columnData : "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		mUpdatedBy = (columnData.length() > 0) ? columnData : null;

		super.setPrimaryKey(mRowid);
		markAsExisting();
	}

	/**
	 * C_REPOS_TABLE_OBJECT_V is read only; commit always throws.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
	{
		throw new UnsupportedOperationException("Commit is not supported for this data object");
	}

	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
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
		mParameter = data.getString(PARAMETER);
		if (data.wasNull())
			mParameter = null;
		mValidIndicator = new Integer(data.getInt(VALID_IND));
		if (data.wasNull())
			mValidIndicator = null;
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
		if (mParameter != null && mParameter.equals(""))
			mParameter = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;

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
		out.writeObject(mParameter);
		out.writeObject(mValidIndicator);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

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
		mParameter = (String) in.readObject();
		mValidIndicator = (Integer) in.readObject();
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

	public String getParameter()
	{
		return mParameter;
	}

	public void setParameter(String inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mParameter || (inValue != null && inValue.equals(mParameter)))
			return;

		mParameter = inValue;
		markAsChanged();
	}

	public Integer getValidIndicator()
	{
		return mValidIndicator;
	}

	public void setValidIndicator(Integer inValue)
	{
		// An equal value, including null replaced by null, leaves the object unchanged.
		if (inValue == mValidIndicator || (inValue != null && inValue.equals(mValidIndicator)))
			return;

		mValidIndicator = inValue;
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

}
