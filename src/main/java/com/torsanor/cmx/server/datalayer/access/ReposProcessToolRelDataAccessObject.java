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
 * {@link DataAccessObject} for accessing repository
 * process tool relation tables in a database.
 */
public class ReposProcessToolRelDataAccessObject extends DataAccessObject
                                            implements Externalizable,DataAccessObjectForDatabase,
                                          ConvertableDataObject,Cloneable, ReposProcessToolRelDataObject
{
	/** Logging initialization. */
	private static Logger log = Logger.getLogger(ReposProcessToolRelDataAccessObject.class);

	/**
	 * Each field holds one column. mRowId holds ROWID_PROCESS and is kept equal to the primary
	 * key: setPrimaryKey, populate and fromXml all set both.
	 */
	private String mRowId = null;
	private String mRowIdTool = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private Integer mSequence = null;
	private String mDisplayName = null;
	private String mDescription = null;
	private String mPrompt = null;

	/**
	 * Column names, also used as the XML attribute names in fromXml.
	 */
	public static final String ROWID_PROCESS = "ROWID_PROCESS";
	public static final String ROWID_TOOL = "ROWID_TOOL";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String SEQ = "SEQ";
	public static final String STEP_NAME = "STEP_NAME";
	public static final String STEP_DESC = "STEP_DESC";
	public static final String STEP_PROMPT = "STEP_PROMPT";

	/* Public constructors */	

	public ReposProcessToolRelDataAccessObject(DataObjectType pDataObjectType) {
		// A new object gets "CMX" as its creator; every other field starts null.
		super(pDataObjectType);		mRowId = null;
		mRowIdTool = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mSequence = null;
		mDisplayName = null;
		mDescription = null;
		mPrompt = null;
	}

	/**
	 * Goes through setPrimaryKey, so mRowId receives the key as well.
	 */
	public ReposProcessToolRelDataAccessObject(DataObjectType pDataObjectType, String pPrimaryKey) {
		this(pDataObjectType);
		setPrimaryKey(pPrimaryKey);
	}

	/**
	 * A public no-arg constructor is required to rebuild an Externalizable object from a stream.
	 */
	public ReposProcessToolRelDataAccessObject() {
		this(DataObjectType.PROCESS_TOOL_REL);
	}

	public ReposProcessToolRelDataAccessObject(String pPrimaryKey) {
		this(DataObjectType.PROCESS_TOOL_REL, pPrimaryKey);
	}

	
	public boolean equals(Object pObject) {
		// Objects are equal when both primary keys are non-null and match. If either key is null,
		// an object is equal only to itself.
		if (pObject instanceof ReposProcessToolRelDataAccessObject) { ReposProcessToolRelDataAccessObject vObject = (ReposProcessToolRelDataAccessObject) pObject;  if (vObject.getPrimaryKey() != null && this.getPrimaryKey() != null) {  return vObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()); } else {  return vObject == this; } } else { return false; }
	}

	/**
	 * Reset object to initial values.
	 */
	public void setToInitialValues() {
		// Only mSequence changes here, from null to 0. Fields that already hold values keep them.
		if (mRowId == null) {			mRowId = null;
		}
		if (mRowIdTool == null) {			mRowIdTool = null;
		}
		if (mCreateDate == null) {			mCreateDate = null;
		}
		if (mCreator == null) {			mCreator = null;
		}
		if (mLastUpdateDate == null) {			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null) {			mUpdatedBy = null;
		}
		if (mSequence == null) {			mSequence = new Integer(0);
		}
		if (mDisplayName == null) {			mDisplayName = null;
		}
		if (mDescription == null) {			mDescription = null;
		}
		if (mPrompt == null) {			mPrompt = null;
		}
	}


	public void forceExisting() {
		// Clears the creator once the object is forced to existing, including the "CMX" default
		// set by the constructor.
		super.forceExisting();
		mCreator = null;
	}

	
    /**
     * Get the full/composite Primary Key of this data object.
     * @return The full/complex primary key of this
     * {@link ReposProcessToolRelDataAccessObject}.
     */
    public String getFullPrimaryKey() {
    		// The key has a single part, so the full key is the plain primary key. equals compares
    		// objects by this value.
    		return getPrimaryKey();
    }


	/**
     * Methods for converting the data access object to and from xml elements.
     */
    public Element toXml(Document pContextDocument) {
        return null;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute. An empty value therefore
     * becomes null, except CREATOR, which falls back to "CMX".
     */
    public void fromXml(Element pDataObjectElement) {
        String vValue = null;
        vValue = pDataObjectElement.getAttribute(ROWID_PROCESS);
        if (vValue.length() > 0) { mRowId = vValue; } else { mRowId = null; }
        vValue = pDataObjectElement.getAttribute(ROWID_TOOL);
        if (vValue.length() > 0) { mRowIdTool = vValue; } else { mRowIdTool = null; }
        vValue = pDataObjectElement.getAttribute(CREATE_DATE);
        if (vValue.length() > 0) { mCreateDate = null; } else { mCreateDate = null; }
        vValue = pDataObjectElement.getAttribute(CREATOR);
        if (vValue.length() > 0) { mCreator = vValue; } else { mCreator = "CMX"; }
        vValue = pDataObjectElement.getAttribute(LAST_UPDATE_DATE);
        if (vValue.length() > 0) { mLastUpdateDate = null; } else { mLastUpdateDate = null; }
        vValue = pDataObjectElement.getAttribute(UPDATED_BY);
        if (vValue.length() > 0) { mUpdatedBy = vValue; } else { mUpdatedBy = null; }
        vValue = pDataObjectElement.getAttribute(SEQ);
        if (vValue.length() > 0) { mSequence = new Integer(vValue); } else { mSequence = null; }
        vValue = pDataObjectElement.getAttribute(STEP_NAME);
        if (vValue.length() > 0) { mDisplayName = vValue; } else { mDisplayName = null; }
        vValue = pDataObjectElement.getAttribute(STEP_DESC);
        if (vValue.length() > 0) { mDescription = vValue; } else { mDescription = null; }
        vValue = pDataObjectElement.getAttribute(STEP_PROMPT);
        if (vValue.length() > 0) { mPrompt = vValue; } else { mPrompt = null; }
        // ROWID_PROCESS must be present and non-empty, because it becomes the primary key. The
        // object is then marked as existing.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }


    /**
     * Commit is not supported for this data object.
     */
    public void commit(ConnectionData pInternalConnectionData, Connection pConnection) throws SQLException, DataAccessException {
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }

    /**
     * Populate this object from the provided {@link ResultSet}. The {@link ResultSet}
     * must contain all the columns specific of this class as read
     * from the database. This is the following columns:
     * <ul>
     *   <li> ROWID_PROCESS </li>
     *   <li> ROWID_TOOL </li>
     *   <li> CREATE_DATE </li>
     *   <li> CREATOR </li>
     *   <li> LAST_UPDATE_DATE </li>
     *   <li> UPDATED_BY </li>
     *   <li> SEQ </li>
     *   <li> STEP_NAME </li>
     *   <li> STEP_DESC </li>
     *   <li> STEP_PROMPT </li>
     * </ul>
     * @param pDatabaseResultSet {@link ResultSet} containing the data fields.
     * @throws SQLException If a programmatic error in the SQL occurs.
     * @throws DataAccessException If a data access error occurs.
     */
    public void populate(ResultSet pDatabaseResultSet) throws SQLException, DataAccessException {
        // ROWID_PROCESS must be non-null in the row. It is trimmed before later becoming the
        // primary key.
        mRowId = pDatabaseResultSet.getString(ROWID_PROCESS).trim();
        if (pDatabaseResultSet.wasNull()) { mRowId = null; }
        mRowIdTool = pDatabaseResultSet.getString(ROWID_TOOL);
        if (pDatabaseResultSet.wasNull()) { mRowIdTool = null; }
        mCreateDate = pDatabaseResultSet.getTimestamp(CREATE_DATE);
        if (pDatabaseResultSet.wasNull()) { mCreateDate = null; }
        mCreator = pDatabaseResultSet.getString(CREATOR);
        if (pDatabaseResultSet.wasNull()) { mCreator = null; }
        mLastUpdateDate = pDatabaseResultSet.getTimestamp(LAST_UPDATE_DATE);
        if (pDatabaseResultSet.wasNull()) { mLastUpdateDate = null; }
        mUpdatedBy = pDatabaseResultSet.getString(UPDATED_BY);
        if (pDatabaseResultSet.wasNull()) { mUpdatedBy = null; }
        // getInt returns 0 for SQL NULL. Only the wasNull check keeps a NULL SEQ apart from a real
        // 0.
        mSequence = new Integer(pDatabaseResultSet.getInt(SEQ));
        if (pDatabaseResultSet.wasNull()) { mSequence = null; }
        mDisplayName = pDatabaseResultSet.getString(STEP_NAME);
        if (pDatabaseResultSet.wasNull()) { mDisplayName = null; }
        mDescription = pDatabaseResultSet.getString(STEP_DESC);
        if (pDatabaseResultSet.wasNull()) { mDescription = null; }
        mPrompt = pDatabaseResultSet.getString(STEP_PROMPT);
        if (pDatabaseResultSet.wasNull()) { mPrompt = null; }

        // Treat empty strings as null
        if (mRowId != null && mRowId.equals("")) { mRowId = null; }
        if (mRowIdTool != null && mRowIdTool.equals("")) { mRowIdTool = null; }
        if (mCreator != null && mCreator.equals("")) { mCreator = null; }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
        if (mDisplayName != null && mDisplayName.equals("")) { mDisplayName = null; }
        if (mDescription != null && mDescription.equals("")) { mDescription = null; }
        if (mPrompt != null && mPrompt.equals("")) { mPrompt = null; }
        // This runs after every field is read and emptied strings are nulled, so the key comes
        // from the trimmed ROWID_PROCESS value.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * A null blob gives null. Blob positions start at 1, so this reads from the first byte up to
     * the blob's length.
     */
    private byte[] byteArray(Blob pBlobData) throws SQLException {
        if (pBlobData == null) { return null; }
        return pBlobData.getBytes(1,(int) pBlobData.length());
    }

	
	
	    /**
	     * Keeps mRowId in step with the key held by the superclass. The keyed constructor relies
	     * on this.
	     */
	    public void setPrimaryKey(String pPrimaryKey) {
	        super.setPrimaryKey(pPrimaryKey);
			mRowId = pPrimaryKey;
	    }

		
    /**
     * Method for writing this object to an
     * object output stream.
     */
	public void writeExternal(ObjectOutput pObjectOutput) throws IOException {
		// Superclass state comes first. The order of the fields here must match readExternal
		// exactly, or the fields are read into the wrong places.
		super.writeExternal(pObjectOutput);		pObjectOutput.writeObject(mRowId);
		pObjectOutput.writeObject(mRowIdTool);
		pObjectOutput.writeObject(mCreateDate);
		pObjectOutput.writeObject(mCreator);
		pObjectOutput.writeObject(mLastUpdateDate);
		pObjectOutput.writeObject(mUpdatedBy);
		// The sequence is written as a presence byte, then the value. For example, 7 is written as
		// byte 1 followed by int 7, while null is written as byte 0 alone.
		if (mSequence == null) {
			pObjectOutput.writeByte(0);
		}
		else {
			pObjectOutput.writeByte(1);			pObjectOutput.writeInt(mSequence.intValue());
		}
		pObjectOutput.writeObject(mDisplayName);
		pObjectOutput.writeObject(mDescription);
		pObjectOutput.writeObject(mPrompt);
	}

    /**
     * Method for reading this object from an
     * object input stream.
     */
	public void readExternal(ObjectInput pObjectInput)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(pObjectInput);		mRowId = (String) pObjectInput.readObject();
		mRowIdTool = (String) pObjectInput.readObject();
		mCreateDate = (Timestamp) pObjectInput.readObject();
		mCreator = (String) pObjectInput.readObject();
		mLastUpdateDate = (Timestamp) pObjectInput.readObject();
		mUpdatedBy = (String) pObjectInput.readObject();
		// Any byte other than 1 is read as a null sequence with no int after it.
		byte vNotNull = pObjectInput.readByte();
		mSequence = (vNotNull == 1 ? new Integer(pObjectInput.readInt()) : null);
		mDisplayName = (String) pObjectInput.readObject();
		mDescription = (String) pObjectInput.readObject();
		mPrompt = (String) pObjectInput.readObject();
	}

	
	/* Getters and setters for data fields */ 

	/**
	 * Getter for the RowId Field.
	 * @return The String RowId Field.
	 */
	public String getRowId() {
		return mRowId;
	}

	/**
	 * Getter for the RowIdTool Field.
	 * @return The String RowIdTool Field.
	 */
	public String getRowIdTool() {
		return mRowIdTool;
	}

	/**
	 * Getter for the CreateDate Field.
	 * @return The Timestamp CreateDate Field.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Getter for the Creator Field.
	 * @return The String Creator Field.
	 */
	public String getCreator() {
		return mCreator;
	}

	/**
	 * Setter for the Creator Field.
	 * @param pValue The String to set the Creator Field to.
	 */
	public void setCreator(String pValue) {
		// The object is marked changed only when the value really differs. The identity test also
		// covers both values being null, so setCreator("A") called twice marks the object changed
		// once.
		if (pValue != mCreator && (pValue == null || !pValue.equals(mCreator))) {
			mCreator = pValue;
			markAsChanged();
		}
	}

	/**
	 * Getter for the LastUpdateDate Field.
	 * @return The Timestamp LastUpdateDate Field.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * Getter for the UpdatedBy Field.
	 * @return The String UpdatedBy Field.
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * Getter for the Sequence Field.
	 * @return The Integer Sequence Field.
	 */
	public Integer getSequence() {
		return mSequence;
	}

	/**
	 * Setter for the Sequence Field.
	 * @param pValue The Integer to set the Sequence Field to.
	 */
	public void setSequence(Integer pValue) {
		if (pValue != mSequence && (pValue == null || !pValue.equals(mSequence))) {
			mSequence = pValue;
			markAsChanged();
		}
	}

	/**
	 * Getter for the DisplayName Field.
	 * @return The String DisplayName Field.
	 */
	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * Setter for the DisplayName Field.
	 * @param pValue The String to set the DisplayName Field to.
	 */
	public void setDisplayName(String pValue) {
		if (pValue != mDisplayName && (pValue == null || !pValue.equals(mDisplayName))) {
			mDisplayName = pValue;
			markAsChanged();
		}
	}

	/**
	 * Getter for the Description Field.
	 * @return The String Description Field.
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Setter for the Description Field.
	 * @param pValue The String to set the Description Field to.
	 */
	public void setDescription(String pValue) {
		if (pValue != mDescription && (pValue == null || !pValue.equals(mDescription))) {
			mDescription = pValue;
			markAsChanged();
		}
	}

	/**
	 * Getter for the Prompt Field.
	 * @return The String Prompt Field.
	 */
	public String getPrompt() {
		return mPrompt;
	}

	/**
	 * Setter for the Prompt Field.
	 * @param pValue The String to set the Prompt Field to.
	 */
	public void setPrompt(String pValue) {
		if (pValue != mPrompt && (pValue == null || !pValue.equals(mPrompt))) {
			mPrompt = pValue;
			markAsChanged();
		}
	}



}
