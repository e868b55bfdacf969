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
 * A Workbench data object holding a single row of the workbench repository table.
 * It can be loaded from a result set or from XML; committing is not supported.
 * @see  com.torsanor.cmx.server.datalayer.access.ReposWorkbenchDataAccessObjectDirector
 */
public class ReposWorkbenchDataAccessObject
	extends		    DataAccessObject
	implements	    Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposWorkbenchDataObject
{
	/**
	 * Logger for this class.
	 */
	private static Logger log = Logger.getLogger(ReposWorkbenchDataAccessObject.class);

	/* all data fields for ReposWorkbenchDataAccessObject */
	private String mRowId;
	private Timestamp mCreateDate;
	private String mCreator;
	private Timestamp mLastUpdateDate;
	private String mUpdatedBy;
	private String mDisplayName;
	private String mDescription;
	private Integer mSequence;
	private String mHelpUrl;

	/** The name of the ROWID_WORKBENCH column. */
	public static final String ROWID_WORKBENCH = "ROWID_WORKBENCH";
	/** The name of the CREATE_DATE column. */
	public static final String CREATE_DATE = "CREATE_DATE";
	/** The name of the CREATOR column. */
	public static final String CREATOR = "CREATOR";
	/** The name of the LAST_UPDATE_DATE column. */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	/** The name of the UPDATED_BY column. */
	public static final String UPDATED_BY = "UPDATED_BY";
	/** The name of the WORKBENCH_NAME column. */
	public static final String WORKBENCH_NAME = "WORKBENCH_NAME";
	/** The name of the WORKBENCH_DESC column. */
	public static final String WORKBENCH_DESC = "WORKBENCH_DESC";
	/** The name of the SEQ column. */
	public static final String SEQ = "SEQ";
	/** The name of the WORKBENCH_HELP_URL column. */
	public static final String WORKBENCH_HELP_URL = "WORKBENCH_HELP_URL";

	/**
	 * Constructs an Workbench data object given an object type.
	 * 
	 * @param pObjectType
	 */
	public ReposWorkbenchDataAccessObject(DataObjectType pObjectType)
	{
		super(pObjectType);

		/* initialize all data fields to initial values */
		this.mRowId = null;
		this.mCreateDate = null;
		// New objects default the creator to "CMX". forceExisting clears it and populate
		// overwrites it with the column value, so this default only remains on objects that have
		// not been loaded or forced existing.
		this.mCreator = "CMX";
		this.mLastUpdateDate = null;
		this.mUpdatedBy = null;
		this.mDisplayName = null;
		this.mDescription = null;
		this.mSequence = null;
		this.mHelpUrl = null;
	}

	/**
	 * Constructs an Workbench data object given an object type and a primary
	 * key which may or may not exist in the database.
	 * 
	 * @param pObjectType
	 * @param pPrimaryKey
	 */
	public ReposWorkbenchDataAccessObject(DataObjectType pObjectType, String pPrimaryKey)
	{
		// The key goes through setPrimaryKey so mRowId and the inherited key always hold the same
		// value.
		this(pObjectType);
		this.setPrimaryKey(pPrimaryKey);
	}

	/**
	 * Constructs an Workbench data object of type <code>DataObjectType.WORKBENCH</code>.
	 */
	public ReposWorkbenchDataAccessObject()
	{
		this(DataObjectType.WORKBENCH);
	}

	/**
	 * Constructs an Workbench data object with a given primary key.
	 * 
	 * @param pPrimaryKey
	 */
	public ReposWorkbenchDataAccessObject(String pPrimaryKey)
	{
		this(DataObjectType.WORKBENCH, pPrimaryKey);
	}

    /**
     * Overrides the parent implementation.
     * @param obj an object
     * @return true if the <code>obj</code> parameter is a data object
     * that represents the same database row as this one.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposWorkbenchDataAccessObject)
        {
        	ReposWorkbenchDataAccessObject other = (ReposWorkbenchDataAccessObject) obj;
            // If either object has no key, equality falls back to identity, so two unkeyed objects
            // are equal only when they are the same instance.
            if ((other.getPrimaryKey() == null) || (this.getPrimaryKey() == null))
            {
                return (other == this);
            }
            else
            {
                // With both keys set, only the key strings are compared; all other field values
                // are ignored.
                return other.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Only null fields are filled, and existing values are never overwritten. The sequence is the
     * only field that receives a non-null default, which is 0.
     */
    public void setToInitialValues()
	{
		if ( this.mRowId == null )
		{
			this.mRowId = null;
		}
		if ( this.mCreateDate == null )
		{
			this.mCreateDate = null;
		}
		if ( this.mCreator == null )
		{
			this.mCreator = null;
		}
		if ( this.mLastUpdateDate == null )
		{
			this.mLastUpdateDate = null;
		}
		if ( this.mUpdatedBy == null )
		{
			this.mUpdatedBy = null;
		}
		if ( this.mDisplayName == null )
		{
			this.mDisplayName = null;
		}
		if ( this.mDescription == null )
		{
			this.mDescription = null;
		}
		if ( this.mSequence == null )
		{
			this.mSequence = new Integer(0);
		}
		if ( this.mHelpUrl == null )
		{
			this.mHelpUrl = null;
		}
	}

    /**
     * Overrides the inherited method in order to force the creator field to be null.
     */
    public void forceExisting()
    {
        // The parent call runs first and the creator is cleared afterwards, so the "CMX"
        // constructor default never survives on an object forced to existing.
        super.forceExisting();
		this.mCreator = null;
    }

	/**
	 * Returns the full primary key for this data object.
	 * 
	 * @return The primary key as a string.
	 */
	public String getFullPrimaryKey()
	{
		return this.getPrimaryKey();
	}

	/**
	 * XML export is not implemented for this data object; always returns null.
	 * 
	 * @param pDoc document.
	 */
	public Element toXml(Document pDoc)
	{
		return null;
	}


    /**
     * This method populates the data fields in an Workbench data object
     * with data contained in the attributes of the <code>pDefinition</code> element.
     * 
     * @param pDefinition
     */
    public void fromXml(Element pDefinition)
    {
        // DOM getAttribute returns an empty string for a missing attribute, so absent and empty
        // attributes are treated alike. String fields become null, except the creator, which falls
        // back to "CMX".
        String value = "";
        value = pDefinition.getAttribute("ROWID_WORKBENCH");
        if ( value.length() > 0 )
        {
			this.mRowId = value;
        }
        else
        {
			this.mRowId = null;
        }
        value = pDefinition.getAttribute("CREATE_DATE");
        if ( value.length() > 0 )
        {
			this.mCreateDate = null;
        }
        else
        {
			this.mCreateDate = null;
        }
        value = pDefinition.getAttribute("CREATOR");
        if ( value.length() > 0 )
        {
			this.mCreator = value;
        }
        else
        {
			this.mCreator = "CMX";
        }
        value = pDefinition.getAttribute("LAST_UPDATE_DATE");
        if ( value.length() > 0 )
        {
			this.mLastUpdateDate = null;
        }
        else
        {
			this.mLastUpdateDate = null;
        }
        value = pDefinition.getAttribute("UPDATED_BY");
        if ( value.length() > 0 )
        {
			this.mUpdatedBy = value;
        }
        else
        {
			this.mUpdatedBy = null;
        }
        value = pDefinition.getAttribute("WORKBENCH_NAME");
        if ( value.length() > 0 )
        {
			this.mDisplayName = value;
        }
        else
        {
			this.mDisplayName = null;
        }
        value = pDefinition.getAttribute("WORKBENCH_DESC");
        if ( value.length() > 0 )
        {
			this.mDescription = value;
        }
        else
        {
			this.mDescription = null;
        }
        value = pDefinition.getAttribute("SEQ");
        if ( value.length() > 0 )
        {
			this.mSequence = new Integer(value.trim());
        }
        else
        {
			this.mSequence = null;
        }
        value = pDefinition.getAttribute("WORKBENCH_HELP_URL");
        if ( value.length() > 0 )
        {
			this.mHelpUrl = value;
        }
        else
        {
			this.mHelpUrl = null;
        }
		// The key is taken from ROWID_WORKBENCH and the object is marked existing, so objects read
		// from XML behave like rows already in the database.
		super.setPrimaryKey(this.mRowId);
		this.markAsExisting();
    }

    /**
     * This method is not supported on this data object type.
     *
     * @param pConnectionData
     *            the database on which the operation will take place.
     * @param pConnection
     *            ---The actual connection to the database on which the
     *            CommitChanges operation will take place.
     * @throws SQLException
     *             if a database related problem occurs.
     * @throws DataAccessException
     *             if a problem occurs in CMX.
	 * @throws UnsupportedOperationException This operation is not supported
     */
	public void commit(ConnectionData pConnectionData, java.sql.Connection pConnection)
		throws SQLException, DataAccessException
	{
		// Commit always throws, so changes recorded by the setters can never be written back
		// through this object.
		throw new UnsupportedOperationException("Commit is not supported for this data object");
	}

    /**
     * This method populates the data fields in a Workbench data object
     * with data contained in the <code>pResultSet</code> object.
     *
     * @param pResultSet -- The result set from which to populate the object.
	 * @throws SQLException
	 * @throws DataAccessException
     */
    public void populate(ResultSet pResultSet)
	throws SQLException, DataAccessException
    {
        this.mRowId = pResultSet.getString(ROWID_WORKBENCH).trim();
        // wasNull reports only on the column read last, so each check must directly follow its own
        // getter.
        if (pResultSet.wasNull())
		{
            this.mRowId = null;
		}
        this.mCreateDate = pResultSet.getTimestamp(CREATE_DATE);
        if (pResultSet.wasNull())
		{
            this.mCreateDate = null;
		}
        this.mCreator = pResultSet.getString(CREATOR);
        if (pResultSet.wasNull())
		{
            this.mCreator = null;
		}
        this.mLastUpdateDate = pResultSet.getTimestamp(LAST_UPDATE_DATE);
        if (pResultSet.wasNull())
		{
            this.mLastUpdateDate = null;
		}
        this.mUpdatedBy = pResultSet.getString(UPDATED_BY);
        if (pResultSet.wasNull())
		{
            this.mUpdatedBy = null;
		}
        this.mDisplayName = pResultSet.getString(WORKBENCH_NAME);
        if (pResultSet.wasNull())
		{
            this.mDisplayName = null;
		}
        this.mDescription = pResultSet.getString(WORKBENCH_DESC);
        if (pResultSet.wasNull())
		{
            this.mDescription = null;
		}
        // getInt returns 0 for SQL NULL, and wasNull is what tells a stored 0 from NULL. A NULL
        // column therefore leaves the sequence null rather than 0.
        this.mSequence = new Integer( pResultSet.getInt(SEQ) );
        if (pResultSet.wasNull())
		{
            this.mSequence = null;
		}
        this.mHelpUrl = pResultSet.getString(WORKBENCH_HELP_URL);
        if (pResultSet.wasNull())
		{
            this.mHelpUrl = null;
		}
        // Empty strings are turned into null after reading, so "" and NULL load the same way.
        // Timestamps and the sequence are left exactly as read.
        if ((this.mRowId != null) && (this.mRowId.equals("")))
		{
            this.mRowId = null;
		}
        if ((this.mCreator != null) && (this.mCreator.equals("")))
		{
            this.mCreator = null;
		}
        if ((this.mUpdatedBy != null) && (this.mUpdatedBy.equals("")))
		{
            this.mUpdatedBy = null;
		}
        if ((this.mDisplayName != null) && (this.mDisplayName.equals("")))
		{
            this.mDisplayName = null;
		}
        if ((this.mDescription != null) && (this.mDescription.equals("")))
		{
            this.mDescription = null;
		}
        if ((this.mHelpUrl != null) && (this.mHelpUrl.equals("")))
		{
            this.mHelpUrl = null;
		}
        // setPrimaryKey also writes mRowId, which here receives its own value again.
        this.setPrimaryKey(this.mRowId.toString());
        this.markAsExisting();

        this.clearOldStatus();
    }


	/**
	 * This method converts the given Blob object into a byte array and returns
	 * it.
	 * 
	 * @param pBlobObject ---Blob object to clone into a byte array
	 * @return byte array
	 * @throws SQLException if a database related problem occurs
	 */
	private byte[] byteArray( Blob pBlobObject )
		throws SQLException
	{
		if (pBlobObject == null )
		{
			return null;
		}
		return pBlobObject.getBytes( 1, (int)pBlobObject.length() );
	}

	/**
	 * This method sets the primary key value to the string <code>pKeyAsString</code>.
	 * Additionally, I set the individual primary key field.
	 * 
	 * @param pKeyAsString -- The new primary key for this data object.
	 */
	public void setPrimaryKey(final String pKeyAsString)
	{
		// The parent key and mRowId are set together so the two copies of the key never differ.
		// The constructors rely on this.
		super.setPrimaryKey(pKeyAsString);

		this.mRowId = pKeyAsString;
	}

	/**
	 * This method writes the serialized data of this ReposWorkbenchDataAccessObject
	 * object.
	 * 
	 * @param pOutStream --ObjectOutput
	 * @throws IOException if an I/O related problem occurs
	 */
	public void writeExternal(final ObjectOutput pOutStream)
		throws IOException
	{
		// Fields are written after the parent's data, in a fixed order that readExternal must
		// follow exactly.
		super.writeExternal(pOutStream);
		pOutStream.writeObject(this.mRowId);
		pOutStream.writeObject(this.mCreateDate);
		pOutStream.writeObject(this.mCreator);
		pOutStream.writeObject(this.mLastUpdateDate);
		pOutStream.writeObject(this.mUpdatedBy);
		pOutStream.writeObject(this.mDisplayName);
		pOutStream.writeObject(this.mDescription);
		// The nullable sequence is written as a one-byte flag followed by the int only when
		// present. For example, 5 is written as byte 1 then int 5, and null as byte 0 alone.
		if (this.mSequence == null)
		{
			pOutStream.writeByte(0);
		}
		else
		{
			pOutStream.writeByte(1);
			pOutStream.writeInt(this.mSequence.intValue());
		}
		pOutStream.writeObject(this.mHelpUrl);
	}

	/**
	 * This method reads the serialized data into this ReposWorkbenchDataAccessObject object.
	 * 
	 * @param pInStream
	 * @throws IOException if an I/O related problem occurs
	 * @throws ClassNotFoundException if a Java class problem occurs
	 */
	public void readExternal(final ObjectInput pInStream)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(pInStream);
		this.mRowId = (String)pInStream.readObject();
		this.mCreateDate = (Timestamp)pInStream.readObject();
		this.mCreator = (String)pInStream.readObject();
		this.mLastUpdateDate = (Timestamp)pInStream.readObject();
		this.mUpdatedBy = (String)pInStream.readObject();
		this.mDisplayName = (String)pInStream.readObject();
		this.mDescription = (String)pInStream.readObject();
		byte isNotNull = pInStream.readByte();
		// Any flag other than 1 is read as null and no int is consumed, which keeps the later
		// readObject calls aligned.
		this.mSequence = ( isNotNull == 1 ) ? new Integer(pInStream.readInt()) : null;
		this.mHelpUrl = (String)pInStream.readObject();
	}

	public String getRowId()
	{
		return this.mRowId;
	}
	public Timestamp getCreateDate()
	{
		return this.mCreateDate;
	}
	public String getCreator()
	{
		return this.mCreator;
	}
	public void setCreator(java.lang.String pValue)
	{
		// The object is marked changed only for a real difference. The same reference, equal
		// strings, or null replaced by null leave the change status untouched.
		if ((pValue != this.mCreator) && ((pValue == null) || (!pValue.equals(this.mCreator))))
		{
			this.mCreator = pValue;
			this.markAsChanged();
		}
	}
	public Timestamp getLastUpdateDate()
	{
		return this.mLastUpdateDate;
	}
	public String getUpdatedBy()
	{
		return this.mUpdatedBy;
	}
	public String getDisplayName()
	{
		return this.mDisplayName;
	}
	public void setDisplayName(java.lang.String pValue)
	{
		if ((pValue != this.mDisplayName) && ((pValue == null) || (!pValue.equals(this.mDisplayName))))
		{
			this.mDisplayName = pValue;
			this.markAsChanged();
		}
	}
	public String getDescription()
	{
		return this.mDescription;
	}
	public void setDescription(java.lang.String pValue)
	{
		if ((pValue != this.mDescription) && ((pValue == null) || (!pValue.equals(this.mDescription))))
		{
			this.mDescription = pValue;
			this.markAsChanged();
		}
	}
	public Integer getSequence()
	{
		return this.mSequence;
	}
	public void setSequence(java.lang.Integer pValue)
	{
		if ((pValue != this.mSequence) && ((pValue == null) || (!pValue.equals(this.mSequence))))
		{
			this.mSequence = pValue;
			this.markAsChanged();
		}
	}
	public String getHelpUrl()
	{
		return this.mHelpUrl;
	}
	public void setHelpUrl(java.lang.String pValue)
	{
		if ((pValue != this.mHelpUrl) && ((pValue == null) || (!pValue.equals(this.mHelpUrl))))
		{
			this.mHelpUrl = pValue;
			this.markAsChanged();
		}
	}
}
