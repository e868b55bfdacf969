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
 * This class represents a data access object for a/an ReposHmPackageUsageType object.
 */
public class ReposHmPackageUsageTypeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmPackageUsageTypeDataObject {
	
	/**
	 * A log object.
	 */
	private static Logger log = Logger.getLogger(ReposHmPackageUsageTypeDataAccessObject.class);
	
	/**
	 * Constructor - Use this constructor when inserting new records.
	 */
	public ReposHmPackageUsageTypeDataAccessObject(DataObjectType type) {
		// All fields start null except the creator, which defaults to "CMX" for new records.
		super(type);
		
		mRowid = null;
		mName = null;
		mDescription = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Constructor - Use this constructor when updating records.
	 */
	public ReposHmPackageUsageTypeDataAccessObject(DataObjectType type, String primaryKey) {
		// this(type) runs first so the creator default is applied. The overridden setPrimaryKey
		// then also copies the key into mRowid.
		this(type);		
		setPrimaryKey(primaryKey);
	}

	/**
	 * Constructor - Use this constructor when inserting new records.
	 */
	public ReposHmPackageUsageTypeDataAccessObject() {
		this(DataObjectType.HM_PACKAGE_USAGE_TYPE);
	}

	/**
	 * Constructor - Use this constructor when updating records.
	 */
	public ReposHmPackageUsageTypeDataAccessObject(String primaryKey) {
		this(DataObjectType.HM_PACKAGE_USAGE_TYPE, primaryKey);
	}

	
	/**
	 * Determines equality of objects by using just the primary key.
	 */
	@Override
	public boolean equals(Object o) {		
		// Equality uses the full primary key. If either key is null it falls back to identity, so
		// two unsaved objects are equal only when they are the same instance.
		if (o instanceof ReposHmPackageUsageTypeDataAccessObject) {
			ReposHmPackageUsageTypeDataAccessObject otherObject = (ReposHmPackageUsageTypeDataAccessObject) o;
			if (otherObject.getPrimaryKey() == null || this.getPrimaryKey() == null)
				return (otherObject == this);
			else
				return otherObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		}

		// Objects of any other type, and null, are never equal.
		return false;
	}

	/**
	 * Sets the fields that have no value to their initial values.
	 */
	public void setToInitialValues() {

		if (mRowid == null) {
			mRowid = null;
		}

		if (mName == null) {
			mName = null;
		}

		if (mDescription == null) {
			mDescription = null;
		}

		if (mCreateDate == null) {
			mCreateDate = null;
		}

		if (mCreator == null) {
			mCreator = "CMX";
		}

		if (mLastUpdateDate == null) {
			mLastUpdateDate = null;
		}

		if (mUpdatedBy == null) {
			mUpdatedBy = null;
		}
	}

	/**
	 * Forces this object to make it known to the data object manager that
	 * it already exists and its state is set to the same state as in the data store.
	 */
	@Override
	public void forceExisting() {
		// The creator is cleared after the base call, so an object forced to existing does not
		// keep the "CMX" default.
		super.forceExisting();
		
		mCreator = null;
	}
	
	/**
	 * Returns the combined primary key.
	 */
	public String getFullPrimaryKey() {
		// The full key is only the single primary key here; it has no other parts.
		return getPrimaryKey();
	}

	/**
	 * Conversion to XML is not supported; always returns null.
	 * 
	 * @param owningDocument The owning XML document.
	 */
	public Element toXml(Document owningDocument) {
			return(null);
	}

	/**
	 * This function converts from an XML element to a data object.
	 * 
	 * @param element The XML element.
	 */
	public void fromXml(Element element) {
		String attributeValue;

		// A DOM getAttribute returns an empty string when the attribute is absent. So a missing
		// attribute and an empty one both become null.
		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.ROWID_HM_PKG_USG_TYPE);
		if (attributeValue.length() > 0) {
			mRowid = attributeValue;
		} else {
			mRowid = null;
		}

		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.HM_PKG_USG_TYPE);
		if (attributeValue.length() > 0) {
			mName = attributeValue;
		} else {
			mName = null;
		}

		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.HM_PKG_USG_TYPE_DESC);
		if (attributeValue.length() > 0) {
			mDescription = attributeValue;
		} else {
			mDescription = null;
		}

		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.CREATE_DATE);
		if (attributeValue.length() > 0) {
			mCreateDate = Timestamp.valueOf(attributeValue);
		} else {
			mCreateDate = null;
		}

		// A missing creator falls back to "CMX", the same default the constructor uses.
		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.CREATOR);
		if (attributeValue.length() > 0) {
			mCreator = attributeValue;
		} else {
			mCreator = "CMX";
		}

		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.LAST_UPDATE_DATE);
		if (attributeValue.length() > 0) {
			mLastUpdateDate = Timestamp.valueOf(attributeValue);
		} else {
			mLastUpdateDate = null;
		}

		attributeValue = element.getAttribute(ReposHmPackageUsageTypeDataAccessObject.UPDATED_BY);
		if (attributeValue.length() > 0) {
			mUpdatedBy = attributeValue;
		} else {
			mUpdatedBy = null;
		}


		// The key is taken from the row id attribute, and only then is the object marked as
		// existing.
		super.setPrimaryKey(mRowid);

		markAsExisting();
	}
	/**
	 * Committing is not supported for this object; an UnsupportedOperationException is thrown.
	 *
	 * @param connectionData This object tells the data access object how to hook up to the data store.
	 * @param connection This is the connection to the data store.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		throw new UnsupportedOperationException("Commit is not supported for this data object");
	}

	/**
	 * This function populates the data object with the current set of values from the result set.
	 */
	public void populate(ResultSet result) throws SQLException, DataAccessException {

		mRowid = result.getString("ROWID_HM_PKG_USG_TYPE").trim();
		// wasNull refers to the column read just before it, so each check must stay directly after
		// its own get.
		if (result.wasNull()) {
			mRowid = null;
		}

		mName = result.getString("HM_PKG_USG_TYPE");
		if (result.wasNull()) {
			mName = null;
		}

		mDescription = result.getString("HM_PKG_USG_TYPE_DESC");
		if (result.wasNull()) {
			mDescription = null;
		}

		mCreateDate = result.getTimestamp("CREATE_DATE");
		if (result.wasNull()) {
			mCreateDate = null;
		}

		mCreator = result.getString("CREATOR");
		if (result.wasNull()) {
			mCreator = null;
		}

		mLastUpdateDate = result.getTimestamp("LAST_UPDATE_DATE");
		if (result.wasNull()) {
			mLastUpdateDate = null;
		}

		mUpdatedBy = result.getString("UPDATED_BY");
		if (result.wasNull()) {
			mUpdatedBy = null;
		}

		// Empty strings are turned into null, so "" and SQL NULL look the same to callers. The
		// timestamps are left out of this step.
		if (mRowid != null && mRowid.equals("")) {
			mRowid = null;
		}

		if (mName != null && mName.equals("")) {
			mName = null;
		}

		if (mDescription != null && mDescription.equals("")) {
			mDescription = null;
		}

		if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}

		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}


		// The setPrimaryKey override writes the key back into mRowid, keeping the two in step.
		setPrimaryKey(mRowid.toString());

		// The object is marked as existing and its old status cleared only after every column is
		// read and the key is set.
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) return null;

		return blob.getBytes(1L, (int) blob.length());
	}

	/**
	 * This function is used to set the primary key.
	 */
	@Override
	public void setPrimaryKey(String primaryKey) {
		// This keeps the base key and mRowid in step. It does not call markAsChanged.
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * This function implements the Externalizable interface function.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Base class state is written first. The field order must match readExternal exactly.
		super.writeExternal(out);
		
		out.writeObject(mRowid);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * This function implements the Externalizable interface function.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in the same order as writeExternal, so a new field must be added to both in the
		// same place.
		super.readExternal(in);
		
		mRowid = (String) in.readObject();
		mName = (String) in.readObject();
		mDescription = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

    // *********************************************************************************************
	//
    // 		B E G I N N I N G   O F   A T T R I B U T E   D E F I N I T I O N S
	//
    // *********************************************************************************************

	/** This is the attribute name for the record id (identity) field. */
	public static final String ROWID_HM_PKG_USG_TYPE = "ROWID_HM_PKG_USG_TYPE"; // The Rowid

	/** 
	 * This is the Rowid field for the ReposHmPackageUsageType object.  
	 * This is the primary key value.
	 */
	private String mRowid = null;

	/** This is the attribute name for the Name field. */
	public static final String HM_PKG_USG_TYPE = "HM_PKG_USG_TYPE"; // The Name

	/** 
	 * This is the Name field for the ReposHmPackageUsageType object.  
	 */
	private String mName = null;

	/** This is the attribute name for the Description field. */
	public static final String HM_PKG_USG_TYPE_DESC = "HM_PKG_USG_TYPE_DESC"; // The Description

	/** 
	 * This is the Description field for the ReposHmPackageUsageType object.  
	 */
	private String mDescription = null;

	/** This is the attribute name for the Create Date field. */
	public static final String CREATE_DATE = "CREATE_DATE"; // The Create Date

	/** 
	 * This is the Create Date field for the ReposHmPackageUsageType object.  
	 */
	private Timestamp mCreateDate = null;

	/** This is the attribute name for the Creator field. */
	public static final String CREATOR = "CREATOR"; // The Creator

	/** 
	 * This is the Creator field for the ReposHmPackageUsageType object.  
	 */
	private String mCreator = null;

	/** This is the attribute name for the Last Update Date field. */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE"; // The Last Update Date

	/** 
	 * This is the Last Update Date field for the ReposHmPackageUsageType object.  
	 */
	private Timestamp mLastUpdateDate = null;

	/** This is the attribute name for the Updated By field. */
	public static final String UPDATED_BY = "UPDATED_BY"; // The Updated By

	/** 
	 * This is the Updated By field for the ReposHmPackageUsageType object.  
	 */
	private String mUpdatedBy = null;


	/**
	 * Accessor function to retrieve the record ID.
	 */
	public String getRowid() {
		return(mRowid);
	}

	/**
	 * Mutator function to set the record ID.
	 */
	public void setRowid(String value) {
		// The reference check skips null-to-null and the same instance; equals skips equal
		// strings. For example, with mRowid "A", setting a new "A" changes nothing, while setting
		// null marks the object changed. Unlike setPrimaryKey, this does not update the base key.
		if (value != mRowid && (value == null || !value.equals(mRowid))) {
			mRowid = value;
			markAsChanged();
		}
	}

	/**
	 * Accessor function to retrieve the Name field.
	 */
	public String getName() {
		return(mName);
	}

	/**
	 * Mutator function to set the Name field.
	 */
	public void setName(String value) {
		if (value != mName && (value == null || !value.equals(mName))) {
			mName = value;
			markAsChanged();
		}
	}

	/**
	 * Accessor function to retrieve the Description field.
	 */
	public String getDescription() {
		return(mDescription);
	}

	/**
	 * Mutator function to set the Description field.
	 */
	public void setDescription(String value) {
		if (value != mDescription && (value == null || !value.equals(mDescription))) {
			mDescription = value;
			markAsChanged();
		}
	}

	/**
	 * Accessor function to retrieve the Create Date field.
	 */
	public Timestamp getCreateDate() {
		// The two timestamps have no mutators here. They are set only by populate and
		// readExternal.
		return(mCreateDate);
	}

	/**
	 * Accessor function to retrieve the Creator field.
	 */
	public String getCreator() {
		return(mCreator);
	}

	/**
	 * Mutator function to set the Creator field.
	 */
	public void setCreator(String value) {
		if (value != mCreator && (value == null || !value.equals(mCreator))) {
			mCreator = value;
			markAsChanged();
		}
	}

	/**
	 * Accessor function to retrieve the Last Update Date field.
	 */
	public Timestamp getLastUpdateDate() {
		return(mLastUpdateDate);
	}

	/**
	 * Accessor function to retrieve the Updated By field.
	 */
	public String getUpdatedBy() {
		return(mUpdatedBy);
	}

}
