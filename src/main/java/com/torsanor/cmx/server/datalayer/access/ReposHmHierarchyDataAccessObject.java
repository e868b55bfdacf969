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
 * This object manages access to the data in the hierarchy table on the data
 * base.
 */
public class ReposHmHierarchyDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
	ConvertableDataObject, Cloneable,
	ReposHmHierarchyDataObject
{
    private static Logger log =
	Logger.getLogger(ReposHmHierarchyDataAccessObject.class);
    
    private String mRowid;
    private String mCode;
    private String mDisplayName;
    private String mDescription;
    private String mRowidRelTable;
    private String mStatusCode;
    private Boolean mActiveIndicator;
    private Timestamp mCreateDate;
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    public static final String HIERARCHY_CODE = "HIERARCHY_CODE";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String HIERARCHY_DESC = "HIERARCHY_DESC";
    public static final String REL_ROWID_TABLE = "REL_ROWID_TABLE";
    public static final String STATUS_CODE = "STATUS_CODE";
    public static final String ACTIVE_IND = "ACTIVE_IND";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    
    /** Create a data object of the specified type. */
    public ReposHmHierarchyDataAccessObject(DataObjectType aType)
    {
	super(aType);
	mRowid = null;
	mCode = null;
	mDisplayName = null;
	mDescription = null;
	mRowidRelTable = null;
	mStatusCode = null;
	mActiveIndicator = null;
	mCreateDate = null;
	// New objects start with creator "CMX"; forceExisting clears it for records that already
	// exist.
	mCreator = "CMX";
	mLastUpdateDate = null;
	mUpdatedBy = null;
    }
    
    /** 
     * Create a data object of the specified type gives it the
     * provided ID. 
     */
    public ReposHmHierarchyDataAccessObject(DataObjectType aType,
					String aRowid)
    {
	// this(aType) resets mRowid to null, so the key has to be set afterwards. setPrimaryKey writes
	// it to both the base class and mRowid.
	this(aType);
	setPrimaryKey(aRowid);
    }
    
    /**
     * Create a HmHierarchy data object. 
     */
    public ReposHmHierarchyDataAccessObject()
    {
	this(DataObjectType.HM_HIERARCHY);
    }

    /**
     * Create a HmHierarchy with the specified primary key.
     */
    public ReposHmHierarchyDataAccessObject(String aRowid)
    {
	this(DataObjectType.HM_HIERARCHY, aRowid);
    }
    
    /**
     * Two objects that both have a primary key are equal when their full keys match. An object
     * without a key equals only itself, even if another keyless object holds the same values.
     */
    public boolean equals(Object o)
    {
	// check they are the same type of object
	if (o instanceof ReposHmHierarchyDataAccessObject)
	{
	    ReposHmHierarchyDataAccessObject anotherdaObject =
		(ReposHmHierarchyDataAccessObject)o;
	    
	    // if both have primary keys use them
	    if (anotherdaObject.getPrimaryKey() != null &&
		this.getPrimaryKey() != null)
	    {
		return (anotherdaObject.
			getFullPrimaryKey().equals(this.getFullPrimaryKey()));
	    }
	    else
	    {		
		// enforce a reference check
		return (anotherdaObject == this);
	    }	
	}
	else
	    return false;
    }
    
    /**
     * This method will set all the data objects values to the their
     * default/initial values.
     */
    public void setToInitialValues()
    {
	if (mRowid == null)
	{
	    mRowid = null;
	}
	if (mCode == null)
	{
	    mCode = null;
	}
	if (mDisplayName == null)
	{
	    mDisplayName = null;
	}
	if (mDescription == null)
	{
	    mDescription = null;
	}
	if (mRowidRelTable == null)
	{
	    mRowidRelTable = null;
	}
	if (mStatusCode == null)
	{
	    mStatusCode = null;
	}
	if (mActiveIndicator == null)
	{
	    mActiveIndicator = null;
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
    }
    
    /**
     * Normally the object determine based on whether the primary key
     * is present whether the record exists or it is new.  This method
     * can be called if that could cause a problem.  This is normally
     * when you are forcing the primary key value.
     */
    public void forceExisting()
    {
	// The creator is set only when a record is created, so an existing record must not carry one.
	super.forceExisting();
	
	// clear the creation information of an existing record
	mCreator = null;
    }
    
    /**
     * This method returns a key value that should be unique for all
     * data objects.  Here it is the primary key.
     */
    public String getFullPrimaryKey()
    {
	// The full key has no parts beyond the primary key.
	return getPrimaryKey();
    }
    
    /**
     * XML output is not implemented for this data object.
     * @return Always null.
     */
    public Element toXml(Document aDocument)
    {
      return null;
    }
    
    /**
     * This method retrieves the data object state from the XML
     * element.
     */
    public void fromXml(Element anElement)
    {
	// The element must carry a non-empty ROWID_OBJECT attribute, because the last steps call
	// mRowid.toString(). A missing DOM attribute reads as an empty string, so the length checks
	// below treat absent and empty the same and store null.
	String aString;
	
	aString = anElement.getAttribute(ROWID_OBJECT);
	if (aString.length() > 0)
	{
	    mRowid = aString;
	}
	else
	{
	    mRowid = null;
	}

	aString = anElement.getAttribute(HIERARCHY_CODE);
	if (aString.length() > 0)
	{
	    mCode = aString;
	}
	else
	{
	    mCode = null;
	}

	aString = anElement.getAttribute(DISPLAY_NAME);
	if (aString.length() > 0)
	{
	    mDisplayName = aString;
	}
	else
	{
	    mDisplayName = null;
	}

	aString = anElement.getAttribute(HIERARCHY_DESC);
	if (aString.length() > 0)
	{
	    mDescription = aString;
	}
	else
	{
	    mDescription = null;
	}

	aString = anElement.getAttribute(REL_ROWID_TABLE);
	if (aString.length() > 0)
	{
	    mRowidRelTable = aString;
	}
	else
	{
	    mRowidRelTable = null;
	}

	aString = anElement.getAttribute(STATUS_CODE);
	if (aString.length() > 0)
	{
	    mStatusCode = aString;
	}
	else
	{
	    mStatusCode = null;
	}

	aString = anElement.getAttribute(ACTIVE_IND);
	if (aString.length() > 0)
	{
	    mActiveIndicator = new Boolean(aString);
	}
	else
	{
	    mActiveIndicator = null;
	}

	aString = anElement.getAttribute(CREATE_DATE);
	if (aString.length() > 0)
	{
	    mCreateDate = Timestamp.valueOf(aString);
	}
	else
	{
	    mCreateDate = null;
	}

	aString = anElement.getAttribute(CREATOR);
	if (aString.length() > 0)
	{
	    mCreator = aString;
	}
	else
	{
	    // An empty creator falls back to "CMX", the same default the constructor gives.
	    mCreator = "CMX";
	}

	aString = anElement.getAttribute(LAST_UPDATE_DATE);
	if (aString.length() > 0)
	{
	    mLastUpdateDate = Timestamp.valueOf(aString);
	}
	else
	{
	    mLastUpdateDate = null;
	}

	aString = anElement.getAttribute(UPDATED_BY);
	if (aString.length() > 0)
	{
	    mUpdatedBy = aString;
	}
	else
	{
	    mUpdatedBy = null;
	}

	// finish setting this object from xml
	super.setPrimaryKey(mRowid.toString());
	// An object rebuilt from XML counts as an existing record, not a new one.
	markAsExisting();
    }

    /**
     * Committing is not supported for this data object.
     * @param aDatabase A <code>ConnectionData</code> which is used to determine
     * which database to use and entry information.
     * @param aCallerConnection A <code>Connection</code> to commit to
     * within a transaction.
     * @throws UnsupportedOperationException always.
     * @see DataObject
     */
    public void commit(ConnectionData aDatabase, Connection aCallerConnection)
	throws SQLException, DataAccessException
    {
	// Objects of this type cannot be saved through this class; every call throws.
	throw new UnsupportedOperationException(
	    "Commit is not supported for this data object");
    }

    /**
     * Populate this data object with data from the <code>ResultSet</code> and
     * sets the primary key accordingly.
     */
    public void populate(ResultSet aResultSet)
	throws SQLException, DataAccessException
    {
	mRowid = aResultSet.getString(ROWID_OBJECT);
	// Whitespace around the row id is dropped, so " 12 " becomes "12".
	mRowid = mRowid.trim();
	if (aResultSet.wasNull())
	{
	    mRowid = null;
	}
	mCode = aResultSet.getString(HIERARCHY_CODE);
	if (aResultSet.wasNull())
	{
	    mCode = null;
	}
	mDisplayName = aResultSet.getString(DISPLAY_NAME);
	if (aResultSet.wasNull())
	{
	    mDisplayName = null;
	}
	mDescription = aResultSet.getString(HIERARCHY_DESC);
	if (aResultSet.wasNull())
	{
	    mDescription = null;
	}
	mRowidRelTable = aResultSet.getString(REL_ROWID_TABLE);
	if (aResultSet.wasNull())
	{
	    mRowidRelTable = null;
	}
	mStatusCode = aResultSet.getString(STATUS_CODE);
	if (aResultSet.wasNull())
	{
	    mStatusCode = null;
	}
	// Any non-zero ACTIVE_IND is true and 0 is false. getInt returns 0 for SQL NULL, so the
	// wasNull check is what keeps null apart from false.
	mActiveIndicator = new Boolean(aResultSet.getInt(ACTIVE_IND) != 0);
	if (aResultSet.wasNull())
	{
	    mActiveIndicator = null;
	}
	mCreateDate = aResultSet.getTimestamp(CREATE_DATE);
	if (aResultSet.wasNull())
	{
	    mCreateDate = null;
	}
	mCreator = aResultSet.getString(CREATOR);
	if (aResultSet.wasNull())
	{
	    mCreator = null;
	}
	mLastUpdateDate = aResultSet.getTimestamp(LAST_UPDATE_DATE);
	if (aResultSet.wasNull())
	{
	    mLastUpdateDate = null;
	}
	mUpdatedBy = aResultSet.getString(UPDATED_BY);
	if (aResultSet.wasNull())
	{
	    mUpdatedBy = null;
	}
	
	//if any string is not null but empty then force it to null
	if (mRowid != null && mRowid.equals(""))
	{
	    mRowid = null;
	}
	if (mCode != null && mCode.equals(""))
	{
	    mCode = null;
	}
	if (mDisplayName != null && mDisplayName.equals(""))
	{
	    mDisplayName = null;
	}
	if (mDescription != null && mDescription.equals(""))
	{
	    mDescription = null;
	}
	if (mRowidRelTable != null && mRowidRelTable.equals(""))
	{
	    mRowidRelTable = null;
	}
	if (mStatusCode != null && mStatusCode.equals(""))
	{
	    mStatusCode = null;
	}
	if (mCreator != null && mCreator.equals(""))
	{
	    mCreator = null;
	}
	if (mUpdatedBy != null && mUpdatedBy.equals(""))
	{
	    mUpdatedBy = null;
	}

	// The row id must be non-blank by this point, or toString() throws. setPrimaryKey also writes
	// mRowid, so the base key and the field agree.
	setPrimaryKey(mRowid.toString());
	markAsExisting();
	clearOldStatus();
    }
    
    private byte[] byteArray(Blob aBlob)
	throws SQLException
    {
	if (aBlob == null)
	{
	    return null;
	}
	// Blob positions start at 1. The int cast limits this to lengths up to Integer.MAX_VALUE.
	return aBlob.getBytes(1, (int)aBlob.length());
    }

    public void setPrimaryKey(String aNewPrimaryKey)
    {
	// Every key change goes through here, so the base key and mRowid stay in step.
	super.setPrimaryKey(aNewPrimaryKey);
	mRowid = aNewPrimaryKey;
    }
    
    // serialization methods
    public void writeExternal(ObjectOutput aStream) 
	throws IOException
    {
	// Fields must be written in exactly the order readExternal reads them. A change to one method
	// needs the same change to the other.
	super.writeExternal(aStream);

	aStream.writeObject(mRowid);
	aStream.writeObject(mCode);
	aStream.writeObject(mDisplayName);
	aStream.writeObject(mDescription);
	aStream.writeObject(mRowidRelTable);
	aStream.writeObject(mStatusCode);
	// The Boolean is written as a presence byte followed by a value byte. null gives 0; TRUE gives
	// 1,1; FALSE gives 1,0.
	if (mActiveIndicator == null)
	{
	    aStream.writeByte(0);
	}
	else
	{
	    aStream.writeByte(1);
	    aStream.writeByte(mActiveIndicator.booleanValue() ? 1 : 0);
	}
	aStream.writeObject(mCreateDate);
	aStream.writeObject(mCreator);
	aStream.writeObject(mLastUpdateDate);
	aStream.writeObject(mUpdatedBy);
    }

    public void readExternal(ObjectInput aStream) 
	throws IOException, ClassNotFoundException
    {
	super.readExternal(aStream);

	mRowid = (String)aStream.readObject();
	mCode = (String)aStream.readObject();
	mDisplayName = (String)aStream.readObject();
	mDescription = (String)aStream.readObject();
	mRowidRelTable = (String)aStream.readObject();
	mStatusCode = (String)aStream.readObject();
	{
	    // a leading 1 marks a present value
	    byte isNotNull = aStream.readByte();
	    // Any non-zero value byte reads back as true.
	    mActiveIndicator = (isNotNull==1) ? new Boolean(aStream.readByte()!=0) : null;
	}
	mCreateDate = (Timestamp)aStream.readObject();
	mCreator = (String)aStream.readObject();
	mLastUpdateDate = (Timestamp)aStream.readObject();
	mUpdatedBy = (String)aStream.readObject();
    }
    
    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public String getRowid()
    {
	return mRowid;
    }

    /**
     * This sets the data for this object.
     */
    public void setRowid(String aNewData)
    {
	// A value equal to the current one is ignored, including null replacing null. This means
	// markAsChanged fires only on a real change, and every setter below follows the same rule.
	if ((aNewData == mRowid) ||
	    (aNewData != null && aNewData.equals(mRowid)))
	    ; // same data is ignored.
	else
	{
	    mRowid = aNewData;
	    markAsChanged();
	}
    }

    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public String getCode()
    {
	return mCode;
    }

    /**
     * This sets the data for this object.
     */
    public void setCode(String aNewData)
    {
	if ((aNewData == mCode) ||
	    (aNewData != null && aNewData.equals(mCode)))
	    ; // same data is ignored.
	else
	{
	    mCode = aNewData;
	    markAsChanged();
	}
    }

    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public String getDisplayName()
    {
	return mDisplayName;
    }

    /**
     * This sets the data for this object.
     */
    public void setDisplayName(String aNewData)
    {
	if ((aNewData == mDisplayName) ||
	    (aNewData != null && aNewData.equals(mDisplayName)))
	    ; // same data is ignored.
	else
	{
	    mDisplayName = aNewData;
	    markAsChanged();
	}
    }

    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public String getDescription()
    {
	return mDescription;
    }

    /**
     * This sets the data for this object.
     */
    public void setDescription(String aNewData)
    {
	if ((aNewData == mDescription) ||
	    (aNewData != null && aNewData.equals(mDescription)))
	    ; // same data is ignored.
	else
	{
	    mDescription = aNewData;
	    markAsChanged();
	}
    }

    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public String getRowidRelTable()
    {
	return mRowidRelTable;
    }

    /**
     * This sets the data for this object.
     */
    public void setRowidRelTable(String aNewData)
    {
	if ((aNewData == mRowidRelTable) ||
	    (aNewData != null && aNewData.equals(mRowidRelTable)))
	    ; // same data is ignored.
	else
	{
	    mRowidRelTable = aNewData;
	    markAsChanged();
	}
    }

    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public String getStatusCode()
    {
	return mStatusCode;
    }

    /**
     * This sets the data for this object.
     */
    public void setStatusCode(String aNewData)
    {
	if ((aNewData == mStatusCode) ||
	    (aNewData != null && aNewData.equals(mStatusCode)))
	    ; // same data is ignored.
	else
	{
	    mStatusCode = aNewData;
	    markAsChanged();
	}
    }

    /**
     * When the data in a data object is accessed using a getXXX method,
     * this value is returned.
     */
    public Boolean getActiveIndicator()
    {
	return mActiveIndicator;
    }

    /**
     * This sets the data for this object.
     */
    public void setActiveIndicator(Boolean aNewData)
    {
	if ((aNewData == mActiveIndicator) ||
	    (aNewData != null && aNewData.equals(mActiveIndicator)))
	    ; // same data is ignored.
	else
	{
	    mActiveIndicator = aNewData;
	    markAsChanged();
	}
    }

    /**
     * This is a read only value; it has no set method.
     */
    public Timestamp getCreateDate()
    {
	return mCreateDate;
    }

    /**
     * This creator column is only meant to be set when the record is
     * created.
     */
    public String getCreator()
    {
	return mCreator;
    }

    /**
     * This creator column is only meant to be set when the record is
     * created.
     * @see #getCreator
     */
    public void setCreator(String aNewData)
    {
	if ((aNewData == mCreator) ||
	    (aNewData != null && aNewData.equals(mCreator)))
	    ; // same data is ignored.
	else
	{
	    mCreator = aNewData;
	    markAsChanged();
	}
    }

    /**
     * This is a read only value; it has no set method.
     */
    public Timestamp getLastUpdateDate()
    {
	return mLastUpdateDate;
    }

    /**
     * This is the user name for the last person to set the values of
     * this data object in the data base.  Only the get method is implemented.
     */
    public String getUpdatedBy()
    {
	return mUpdatedBy;
    }

}
