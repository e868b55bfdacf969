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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
  * Data access class for Hm relationship type data.
  */
public class ReposHmRelationshipTypeDataAccessObject
	extends	DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmRelationshipTypeDataObject
{
	/** Class logger */
	private static Logger log = Logger.getLogger(ReposHmRelationshipTypeDataAccessObject.class);
	
	/**
	 * The fields follow the column constants, and writeExternal and readExternal use the same
	 * order.
	 */
	private String mRowid = null;
	private String mCode = null;
	private String mDisplayName = null;
	private String mDescription = null;
	private Integer mDirectionIndicator = null;
	private String mSettings = null;
	private String mRowidBoClass1 = null;
	private String mRowidBoClass2 = null;
	private Integer mForeignKeyRelIndicator = null;
	private Timestamp mRelStartDate = null;
	private Timestamp mRelEndDate = null;
	private Boolean mActiveIndicator = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

  /** The name of the ROWID_OBJECT column in the C_RBO_REL_TYPE table */
  public static final String ROWID_OBJECT = "ROWID_OBJECT";
  /** The name of the REL_TYPE_CODE column in the C_RBO_REL_TYPE table */
  public static final String REL_TYPE_CODE = "REL_TYPE_CODE";
  /** The name of the DISPLAY_NAME column in the C_RBO_REL_TYPE table */
  public static final String DISPLAY_NAME = "DISPLAY_NAME";
  /** The name of the REL_TYPE_DESC column in the C_RBO_REL_TYPE table */
  public static final String REL_TYPE_DESC = "REL_TYPE_DESC";
  /** The name of the DIRECTION_IND column in the C_RBO_REL_TYPE table */
  public static final String DIRECTION_IND = "DIRECTION_IND";
  /** The name of the SETTINGS column in the C_RBO_REL_TYPE table */
  public static final String SETTINGS = "SETTINGS";
  /** The name of the ROWID_BO_CLASS1 column in the C_RBO_REL_TYPE table */
  public static final String ROWID_BO_CLASS1 = "ROWID_BO_CLASS1";
  /** The name of the ROWID_BO_CLASS2 column in the C_RBO_REL_TYPE table */
  public static final String ROWID_BO_CLASS2 = "ROWID_BO_CLASS2";
  /** The name of the FK_REL_IND column in the C_RBO_REL_TYPE table */
  public static final String FK_REL_IND = "FK_REL_IND";
  /** The name of the REL_START_DATE column in the C_RBO_REL_TYPE table */
  public static final String REL_START_DATE = "REL_START_DATE";
  /** The name of the REL_END_DATE column in the C_RBO_REL_TYPE table */
  public static final String REL_END_DATE = "REL_END_DATE";
  /** The name of the ACTIVE_IND column in the C_RBO_REL_TYPE table */
  public static final String ACTIVE_IND = "ACTIVE_IND";
  /** The name of the CREATE_DATE column in the C_RBO_REL_TYPE table */
  public static final String CREATE_DATE = "CREATE_DATE";
  /** The name of the CREATOR column in the C_RBO_REL_TYPE table */
  public static final String CREATOR = "CREATOR";
  /** The name of the LAST_UPDATE_DATE column in the C_RBO_REL_TYPE table */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  /** The name of the UPDATED_BY column in the C_RBO_REL_TYPE table */
  public static final String UPDATED_BY = "UPDATED_BY";
  
	/**
	 * Creates a new Hm relationship type data access object.
   *
	 * @param aDataObjectType The type of the data object this is an implementation of
	 */
	public ReposHmRelationshipTypeDataAccessObject(DataObjectType aDataObjectType) {
    // The superclass is set up first; the field defaults below are applied after it.
    super(aDataObjectType);


		// Attribute initialization
    mRowid = null;
    mCode = null;
    mDisplayName = null;
    mDescription = null;
    mDirectionIndicator = null;
    mSettings = null;
    mRowidBoClass1 = null;
    mRowidBoClass2 = null;
    mForeignKeyRelIndicator = null;
    // A new object starts with both relationship dates set to the current time rather than null.
    // The two dates come from separate clock reads, so they can differ by a millisecond.
    mRelStartDate = new Timestamp((new Date()).getTime());
    mRelEndDate = new Timestamp((new Date()).getTime());
    mActiveIndicator = null;
    mCreateDate = null;
    // "CMX" is the creator default for a new object. fromXml uses the same value when CREATOR is
    // absent, and forceExisting clears it.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;

	}

	/** 
	 * Creates a new Hm relationship type data access object.
	 *
	 * @param aDataObjectType The type of the data object this is an implementation of.
	 * @param aRowid The key of the data object.
	 */
	public ReposHmRelationshipTypeDataAccessObject(DataObjectType aDataObjectType, String aRowid) {
		this(aDataObjectType);
		// The overridden setPrimaryKey also copies the key into mRowid, so the key and the rowid
		// start out equal.
		setPrimaryKey(aRowid);
	}

	/** 
	 * Creates a new Hm relationship type data access object.
	 */
	public ReposHmRelationshipTypeDataAccessObject() {
		// Externalizable needs a public no-argument constructor to rebuild an instance before
		// readExternal runs.
		this(DataObjectType.HM_RELATIONSHIP_TYPE);
	}

	/** 
	 * Creates a new Hm relationship type data access object.
	 *
	 * @param aRowid The key of the data object.
	 */
	public ReposHmRelationshipTypeDataAccessObject(String aRowid) {
		this(DataObjectType.HM_RELATIONSHIP_TYPE, aRowid);
	}

	/**
	 * Verifies if a given {@link Object Java object} is equal to this Hm relationship type data access object.
	 * Two Hm relationship type data object are considered equal if their key value is equal.
	 *
	 * @see java.lang.Object#equals(Object)
	 *
	 * @param aJavaObject The Java object to verify against
	 *
	 * @return a flag indicating if the Java object is the same as this Hm relationship type
	 */
	@Override
	public boolean equals (Object aJavaObject) {
		// instanceof also rejects null, so equals(null) is false. Subclass instances can compare
		// equal to this class.
		if (!(aJavaObject instanceof ReposHmRelationshipTypeDataAccessObject)) {
			return false;
		}
		ReposHmRelationshipTypeDataAccessObject d = (ReposHmRelationshipTypeDataAccessObject) aJavaObject;
		// Keys are compared only when both sides have one. Otherwise equality falls back to
		// identity, so two new objects without keys are never equal, although each equals itself.
		if (d.getPrimaryKey() != null && getPrimaryKey() != null) {
			return d.getFullPrimaryKey().equals(getFullPrimaryKey());
		}
		return d == this;
	}
	
	/**
	 * Sets all attributes of this Hm relationship type data
	 * access object to some default initial values
	 */
	public void setToInitialValues() {
		// Only fields that are still null are touched. Of these, only the two Integer indicators
		// get a value (0); every other field stays null. Values already set are never overwritten.
		if(mRowid == null){
			mRowid = null;
		}
		if(mCode == null){
			mCode = null;
		}
		if(mDisplayName == null){
			mDisplayName = null;
		}
		if(mDescription == null){
			mDescription = null;
		}
		if(mDirectionIndicator == null){
			mDirectionIndicator = new Integer(0);
		}
		if(mSettings == null){
			mSettings = null;
		}
		if(mRowidBoClass1 == null){
			mRowidBoClass1 = null;
		}
		if(mRowidBoClass2 == null){
			mRowidBoClass2 = null;
		}
		if(mForeignKeyRelIndicator == null){
			mForeignKeyRelIndicator = new Integer(0);
		}
		if(mRelStartDate == null){
			mRelStartDate = null;
		}
		if(mRelEndDate == null){
			mRelEndDate = null;
		}
		if(mActiveIndicator == null){
			mActiveIndicator = null;
		}
		if(mCreateDate == null){
			mCreateDate = null;
		}
		if(mCreator == null){
			mCreator = null;
		}
		if(mLastUpdateDate == null){
			mLastUpdateDate = null;
		}
		if(mUpdatedBy == null){
			mUpdatedBy = null;
		}
	} // end setToInitialValues

  /**
   * Forces this data object to be treated as it's an existing data object
   */
  @Override
  public void forceExisting() {
    // The creator is cleared after the superclass has marked the object as existing. getCreator
    // then returns null until it is set again, instead of the "CMX" default.
    super.forceExisting();
		mCreator = null;
  } // end forceExisting

	/**
	 * Returns the primary key used to identify this version of the
	 * Hm relationship type data access object. For the Hm relationship type the
	 * primary key is simple, so this method only returns the rowid.
	 *
	 * @return The primary key of the data object
	 */
	public String getFullPrimaryKey() {
		// The key is a single value, so the full key equals getPrimaryKey(). equals compares
		// through this method.
		return getPrimaryKey();
	} // end getFullPrimaryKey

	/**
	 * Conversion to XML is not implemented for the Hm relationship type,
	 * so this method always returns null.
	 *
	 * @param targetDocument The target XML document
	 *
	 * @return always null
	 */
	public Element toXml(Document targetDocument){
		// Callers of toXml must handle a null result for this type.
		return null;
	} // end toXml

	/**
	 * Properties of this Hm relationship type data object will be populated from 
	 * the given XML representation
	 *
	 * @param xmlElement The XML representation used to set the properties of this Hm relationship type data object
	 */
	public void fromXml(Element xmlElement){
		// DOM getAttribute returns an empty string for a missing attribute, so a missing attribute
		// and an empty one both map to null. The element must carry a non-empty ROWID_OBJECT,
		// because mRowid is dereferenced at the end.
		String columnData = xmlElement.getAttribute(ROWID_OBJECT);
		if (columnData.length() > 0) {
			mRowid = columnData;
		} else {
			mRowid = null;
		}

		columnData = xmlElement.getAttribute(REL_TYPE_CODE);
		if (columnData.length() > 0) {
			mCode = columnData;
		} else {
			mCode = null;
		}

		columnData = xmlElement.getAttribute(DISPLAY_NAME);
		if (columnData.length() > 0) {
			mDisplayName = columnData;
		} else {
			mDisplayName = null;
		}

		columnData = xmlElement.getAttribute(REL_TYPE_DESC);
		if (columnData.length() > 0) {
			mDescription = columnData;
		} else {
			mDescription = null;
		}

		columnData = xmlElement.getAttribute(DIRECTION_IND);
		if (columnData.length() > 0) {
			mDirectionIndicator = new Integer(columnData);
		} else {
			mDirectionIndicator = null;
		}

		columnData = xmlElement.getAttribute(SETTINGS);
		if (columnData.length() > 0) {
			mSettings = columnData;
		} else {
			mSettings = null;
		}

		columnData = xmlElement.getAttribute(ROWID_BO_CLASS1);
		if (columnData.length() > 0) {
			mRowidBoClass1 = columnData;
		} else {
			mRowidBoClass1 = null;
		}

		columnData = xmlElement.getAttribute(ROWID_BO_CLASS2);
		if (columnData.length() > 0) {
			mRowidBoClass2 = columnData;
		} else {
			mRowidBoClass2 = null;
		}

		columnData = xmlElement.getAttribute(FK_REL_IND);
		if (columnData.length() > 0) {
			mForeignKeyRelIndicator = new Integer(columnData);
		} else {
			mForeignKeyRelIndicator = null;
		}

		columnData = xmlElement.getAttribute(REL_START_DATE);
		if (columnData.length() > 0) {
			mRelStartDate = Timestamp.valueOf(columnData);
		} else {
			mRelStartDate = new Timestamp((new Date()).getTime());
		}

		columnData = xmlElement.getAttribute(REL_END_DATE);
		if (columnData.length() > 0) {
			mRelEndDate = Timestamp.valueOf(columnData);
		} else {
			mRelEndDate = new Timestamp((new Date()).getTime());
		}

		columnData = xmlElement.getAttribute(ACTIVE_IND);
		if (columnData.length() > 0) {
			mActiveIndicator = new Boolean(columnData);
		} else {
			mActiveIndicator = null;
		}

		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate = Timestamp.valueOf(columnData);
		} else {
			mCreateDate = null;
		}

		// A missing or empty CREATOR falls back to "CMX", the same default the constructor uses.
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}

		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate = Timestamp.valueOf(columnData);
		} else {
			mLastUpdateDate = null;
		}

		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}

		// This calls the superclass setter directly, since mRowid already holds the value the
		// override would copy. The object is then treated as loaded rather than new.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();

	} // end fromXml

	/**
	 * Will always throw an {@link UnsupportedOperationException UnsupportedOperationException} since
	 * commit is not supported for Hm relationship type data
	 *
	 * @param aConfiguration The info to query against.
	 * @param aCurrentConnection The connection to the data base.
	 *
	 * @exception UnsupportedOperationException This functionality is not supported for this data object
	 * @exception SQLException Declared by the interface; not thrown here
	 * @exception DataAccessException Declared by the interface; not thrown here
	 */
	public void commit(	ConnectionData aConfiguration,
											Connection aCurrentConnection	)
		throws SQLException, DataAccessException {
			// Every call throws, whatever the arguments, and the database is never touched.
			throw new UnsupportedOperationException("Commit is not supported for this data object"); // NOI18N
	} // end commit

	/** Populate from the result set passed in.
	 *
	 * @param results current query's result set
	 */
	public void populate(ResultSet results)
		throws SQLException, DataAccessException {

		// Only the rowid is trimmed. The other string columns keep any padding the driver returns.
		mRowid = results.getString(ROWID_OBJECT).trim();
		if(results.wasNull())
		{
			mRowid = null;
		}

		mCode = results.getString(REL_TYPE_CODE);
		if(results.wasNull())
		{
			mCode = null;
		}

		mDisplayName = results.getString(DISPLAY_NAME);
		if(results.wasNull())
		{
			mDisplayName = null;
		}

		mDescription = results.getString(REL_TYPE_DESC);
		if(results.wasNull())
		{
			mDescription = null;
		}

		// getInt returns 0 for SQL NULL, so wasNull must be checked right after reading to restore
		// null. wasNull refers to the last column read, so no other column read may come between
		// the get and the check.
		mDirectionIndicator = new Integer(results.getInt(DIRECTION_IND));
		if(results.wasNull())
		{
			mDirectionIndicator = null;
		}

		mSettings = results.getString(SETTINGS);
		if(results.wasNull())
		{
			mSettings = null;
		}

		mRowidBoClass1 = results.getString(ROWID_BO_CLASS1);
		if(results.wasNull())
		{
			mRowidBoClass1 = null;
		}

		mRowidBoClass2 = results.getString(ROWID_BO_CLASS2);
		if(results.wasNull())
		{
			mRowidBoClass2 = null;
		}

		mForeignKeyRelIndicator = new Integer(results.getInt(FK_REL_IND));
		if(results.wasNull())
		{
			mForeignKeyRelIndicator = null;
		}

		mRelStartDate = results.getTimestamp(REL_START_DATE);
		if(results.wasNull())
		{
			mRelStartDate = null;
		}

		mRelEndDate = results.getTimestamp(REL_END_DATE);
		if(results.wasNull())
		{
			mRelEndDate = null;
		}

		// Any non-zero ACTIVE_IND is true. For example, 1 or 2 gives TRUE, 0 gives FALSE, and SQL
		// NULL gives null.
		mActiveIndicator = new Boolean(results.getInt(ACTIVE_IND) != 0);
		if(results.wasNull())
		{
			mActiveIndicator = null;
		}

		mCreateDate = results.getTimestamp(CREATE_DATE);
		if(results.wasNull())
		{
			mCreateDate = null;
		}

		mCreator = results.getString(CREATOR);
		if(results.wasNull())
		{
			mCreator = null;
		}

		mLastUpdateDate = results.getTimestamp(LAST_UPDATE_DATE);
		if(results.wasNull())
		{
			mLastUpdateDate = null;
		}

		mUpdatedBy = results.getString(UPDATED_BY);
		if(results.wasNull())
		{
			mUpdatedBy = null;
		}

	// Empty strings are treated as null.
	if(	(mRowid != null) &&
		mRowid.equals("") 	) // NOI18N
	{
		mRowid = null;
	}
	
	if(	(mCode != null) &&
		mCode.equals("") 	) // NOI18N
	{
		mCode = null;
	}
	
	if(	(mDisplayName != null) &&
		mDisplayName.equals("") 	) // NOI18N
	{
		mDisplayName = null;
	}
	
	if(	(mDescription != null) &&
		mDescription.equals("") 	) // NOI18N
	{
		mDescription = null;
	}
	
	if(	(mSettings != null) &&
		mSettings.equals("") 	) // NOI18N
	{
		mSettings = null;
	}
	
	if(	(mRowidBoClass1 != null) &&
		mRowidBoClass1.equals("") 	) // NOI18N
	{
		mRowidBoClass1 = null;
	}
	
	if(	(mRowidBoClass2 != null) &&
		mRowidBoClass2.equals("") 	) // NOI18N
	{
		mRowidBoClass2 = null;
	}
	
	if(	(mCreator != null) &&
		mCreator.equals("") 	) // NOI18N
	{
		mCreator = null;
	}
	
	if(	(mUpdatedBy != null) &&
		mUpdatedBy.equals("") 	) // NOI18N
	{
		mUpdatedBy = null;
	}
	
		// primary key
		setPrimaryKey(mRowid.toString());
		// The object is marked existing and its old status cleared only after every field and the
		// key are assigned. An exception while reading a column leaves it unmarked.
		markAsExisting();
		clearOldStatus();

	} // end populate
	
	/**
	 * Helper method used to convert a {@link java.sql.Blob Blob} object to
	 * a byte array. If the {@link java.sql.Blob Blob} object is null, the
	 * resulting byte array will also be null.
	 *
   * @param aBlob The BLOB to convert
	 * @return the byte array result of the conversion
	 */
	private byte[] byteArray(Blob aBlob) throws SQLException{
		// A null Blob gives a null array, not an empty one.
		if(aBlob == null){
			return(null);
		}
		// Blob positions start at 1, not 0. The length is narrowed to int, so only lengths up to
		// Integer.MAX_VALUE fit.
		return(aBlob.getBytes(1,(int)aBlob.length()));
	} // end byteArray

	/**
	 * Sets the key for this Hm relationship type data access object,
	 * which is the <var>mRowid</var>.
	 *
	 * @param aKey the key.
	 */
	@Override
	public void setPrimaryKey(String aKey) {
		// The superclass key and mRowid are kept in step, so getRowid matches the key after every
		// call.
		super.setPrimaryKey(aKey);
		mRowid = aKey;
	} // end setPrimaryKey

	/**
	 * Writes the properties of this class to the output stream so the class can be
	 * externalized using the {@link Externalizable} interface
	 *
	 * @param out The stream used to externalize the class
	 *
	 * @exception IOException thrown on error
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException{
		// The write order must match readExternal exactly, with the superclass state first in both
		// methods. Reordering or inserting a field breaks every stream already written.
		super.writeExternal(out);

		out.writeObject(mRowid);
		out.writeObject(mCode);
		out.writeObject(mDisplayName);
		out.writeObject(mDescription);
		// A nullable Integer is written as a flag byte followed by the value only when present.
		// For example, 3 is written as byte 1 then int 3, while null is a single byte 0.
		if(mDirectionIndicator == null){
			out.writeByte(0);
		}
		else{
			out.writeByte(1);
			out.writeInt(mDirectionIndicator.intValue());
		}
		out.writeObject(mSettings);
		out.writeObject(mRowidBoClass1);
		out.writeObject(mRowidBoClass2);
		if(mForeignKeyRelIndicator == null){
			out.writeByte(0);
		}
		else{
			out.writeByte(1);
			out.writeInt(mForeignKeyRelIndicator.intValue());
		}
		out.writeObject(mRelStartDate);
		out.writeObject(mRelEndDate);
		if(mActiveIndicator == null){
			out.writeByte(0);
		}
		else{
			out.writeByte(1);
		// A non-null Boolean takes two bytes. TRUE is written as 1,1, FALSE as 1,0, and null as a
		// single 0.
		out.writeByte(mActiveIndicator.booleanValue() ? 1 : 0);
		}
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	} // end writeExternal

	/**
	 * Reads the properties of this class from the input stream so the class can be
	 * internalized using the {@link Externalizable} interface
	 *
	 * @param in The stream used to internalize the class
	 *
	 * @exception ClassNotFoundException thrown when a serialized class is not found
	 * @exception IOException thrown on error
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		// The superclass state must be read first, mirroring writeExternal.
		super.readExternal(in);
		byte isNotNull;
		mRowid = (String) in.readObject();
		mCode = (String) in.readObject();
		mDisplayName = (String) in.readObject();
		mDescription = (String) in.readObject();
		isNotNull = in.readByte();
		// Any flag other than 1 gives null and consumes no int, so the reader stays aligned only
		// with streams written by writeExternal.
		mDirectionIndicator = (isNotNull == 1) ? new Integer(in.readInt()) : null;
		mSettings = (String) in.readObject();
		mRowidBoClass1 = (String) in.readObject();
		mRowidBoClass2 = (String) in.readObject();
		isNotNull = in.readByte();
		mForeignKeyRelIndicator = (isNotNull == 1) ? new Integer(in.readInt()) : null;
		mRelStartDate = (Timestamp) in.readObject();
		mRelEndDate = (Timestamp) in.readObject();
		isNotNull = in.readByte();
	// Any non-zero value byte reads back as TRUE.
	mActiveIndicator = (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null;
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	} // end readExternal

	/**
	 * Returns the value of the rowid (ROWID_OBJECT) for
	 * this Hm relationship type
   *
	 * @return the rowid
	 */
	public String getRowid() {
		return mRowid;
	} // end getRowid

	/**
	 * Sets the value of the rowid (ROWID_OBJECT) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new rowid (ROWID_OBJECT)
	 */
	public void setRowid(	String inValue) {
		// The identity test covers two nulls and the same instance, and equals covers the rest.
		// markAsChanged fires only when the value really differs, so setting the same code twice
		// marks the object once. This does not call setPrimaryKey. The other setters use the same
		// check.
		if((inValue != mRowid) && ((inValue == null) || (!inValue.equals(mRowid)))){
			mRowid = inValue;
			markAsChanged();
		}
	} // end setRowid

	/**
	 * Returns the value of the code (REL_TYPE_CODE) for
	 * this Hm relationship type
   *
	 * @return the code
	 */
	public String getCode() {
		return mCode;
	} // end getCode

	/**
	 * Sets the value of the code (REL_TYPE_CODE) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new code (REL_TYPE_CODE)
	 */
	public void setCode(	String inValue) {
		if((inValue != mCode) && ((inValue == null) || (!inValue.equals(mCode)))){
			mCode = inValue;
			markAsChanged();
		}
	} // end setCode

	/**
	 * Returns the value of the displayName (DISPLAY_NAME) for
	 * this Hm relationship type
   *
	 * @return the displayName
	 */
	public String getDisplayName() {
		return mDisplayName;
	} // end getDisplayName

	/**
	 * Sets the value of the displayName (DISPLAY_NAME) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new displayName (DISPLAY_NAME)
	 */
	public void setDisplayName(	String inValue) {
		if((inValue != mDisplayName) && ((inValue == null) || (!inValue.equals(mDisplayName)))){
			mDisplayName = inValue;
			markAsChanged();
		}
	} // end setDisplayName

	/**
	 * Returns the value of the description (REL_TYPE_DESC) for
	 * this Hm relationship type
   *
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	} // end getDescription

	/**
	 * Sets the value of the description (REL_TYPE_DESC) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new description (REL_TYPE_DESC)
	 */
	public void setDescription(	String inValue) {
		if((inValue != mDescription) && ((inValue == null) || (!inValue.equals(mDescription)))){
			mDescription = inValue;
			markAsChanged();
		}
	} // end setDescription

	/**
	 * Returns the value of the directionIndicator (DIRECTION_IND) for
	 * this Hm relationship type
   *
	 * @return the directionIndicator
	 */
	public Integer getDirectionIndicator() {
		return mDirectionIndicator;
	} // end getDirectionIndicator

	/**
	 * Sets the value of the directionIndicator (DIRECTION_IND) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new directionIndicator (DIRECTION_IND)
	 */
	public void setDirectionIndicator(	Integer inValue) {
		if((inValue != mDirectionIndicator) && ((inValue == null) || (!inValue.equals(mDirectionIndicator)))){
			mDirectionIndicator = inValue;
			markAsChanged();
		}
	} // end setDirectionIndicator

	/**
	 * Returns the value of the settings (SETTINGS) for
	 * this Hm relationship type
   *
	 * @return the settings
	 */
	public String getSettings() {
		return mSettings;
	} // end getSettings

	/**
	 * Sets the value of the settings (SETTINGS) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new settings (SETTINGS)
	 */
	public void setSettings(	String inValue) {
		if((inValue != mSettings) && ((inValue == null) || (!inValue.equals(mSettings)))){
			mSettings = inValue;
			markAsChanged();
		}
	} // end setSettings

	/**
	 * Returns the value of the rowidBoClass1 (ROWID_BO_CLASS1) for
	 * this Hm relationship type
   *
	 * @return the rowidBoClass1
	 */
	public String getRowidBoClass1() {
		return mRowidBoClass1;
	} // end getRowidBoClass1

	/**
	 * Sets the value of the rowidBoClass1 (ROWID_BO_CLASS1) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new rowidBoClass1 (ROWID_BO_CLASS1)
	 */
	public void setRowidBoClass1(	String inValue) {
		if((inValue != mRowidBoClass1) && ((inValue == null) || (!inValue.equals(mRowidBoClass1)))){
			mRowidBoClass1 = inValue;
			markAsChanged();
		}
	} // end setRowidBoClass1

	/**
	 * Returns the value of the rowidBoClass2 (ROWID_BO_CLASS2) for
	 * this Hm relationship type
   *
	 * @return the rowidBoClass2
	 */
	public String getRowidBoClass2() {
		return mRowidBoClass2;
	} // end getRowidBoClass2

	/**
	 * Sets the value of the rowidBoClass2 (ROWID_BO_CLASS2) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new rowidBoClass2 (ROWID_BO_CLASS2)
	 */
	public void setRowidBoClass2(	String inValue) {
		if((inValue != mRowidBoClass2) && ((inValue == null) || (!inValue.equals(mRowidBoClass2)))){
			mRowidBoClass2 = inValue;
			markAsChanged();
		}
	} // end setRowidBoClass2

	/**
	 * Returns the value of the foreignKeyRelIndicator (FK_REL_IND) for
	 * this Hm relationship type
   *
	 * @return the foreignKeyRelIndicator
	 */
	public Integer getForeignKeyRelIndicator() {
		return mForeignKeyRelIndicator;
	} // end getForeignKeyRelIndicator

	/**
	 * Sets the value of the foreignKeyRelIndicator (FK_REL_IND) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new foreignKeyRelIndicator (FK_REL_IND)
	 */
	public void setForeignKeyRelIndicator(	Integer inValue) {
		if((inValue != mForeignKeyRelIndicator) && ((inValue == null) || (!inValue.equals(mForeignKeyRelIndicator)))){
			mForeignKeyRelIndicator = inValue;
			markAsChanged();
		}
	} // end setForeignKeyRelIndicator

	/**
	 * Returns the value of the relStartDate (REL_START_DATE) for
	 * this Hm relationship type
   *
	 * @return the relStartDate
	 */
	public Timestamp getRelStartDate() {
		return mRelStartDate;
	} // end getRelStartDate

	/**
	 * Sets the value of the relStartDate (REL_START_DATE) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new relStartDate (REL_START_DATE)
	 */
	public void setRelStartDate(	Timestamp inValue) {
		if((inValue != mRelStartDate) && ((inValue == null) || (!inValue.equals(mRelStartDate)))){
			mRelStartDate = inValue;
			markAsChanged();
		}
	} // end setRelStartDate

	/**
	 * Returns the value of the relEndDate (REL_END_DATE) for
	 * this Hm relationship type
   *
	 * @return the relEndDate
	 */
	public Timestamp getRelEndDate() {
		return mRelEndDate;
	} // end getRelEndDate

	/**
	 * Sets the value of the relEndDate (REL_END_DATE) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new relEndDate (REL_END_DATE)
	 */
	public void setRelEndDate(	Timestamp inValue) {
		if((inValue != mRelEndDate) && ((inValue == null) || (!inValue.equals(mRelEndDate)))){
			mRelEndDate = inValue;
			markAsChanged();
		}
	} // end setRelEndDate

	/**
	 * Returns the value of the activeIndicator (ACTIVE_IND) for
	 * this Hm relationship type
   *
	 * @return the activeIndicator
	 */
	public Boolean getActiveIndicator() {
		return mActiveIndicator;
	} // end getActiveIndicator

	/**
	 * Sets the value of the activeIndicator (ACTIVE_IND) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new activeIndicator (ACTIVE_IND)
	 */
	public void setActiveIndicator(	Boolean inValue) {
		if((inValue != mActiveIndicator) && ((inValue == null) || (!inValue.equals(mActiveIndicator)))){
			mActiveIndicator = inValue;
			markAsChanged();
		}
	} // end setActiveIndicator

	/**
	 * Returns the value of the createDate (CREATE_DATE) for
	 * this Hm relationship type
   *
	 * @return the createDate
	 */
	public Timestamp getCreateDate() {
		// Create date, last update date and updated-by have no setters. Only populate, fromXml and
		// readExternal assign them.
		return mCreateDate;
	} // end getCreateDate

	/**
	 * Returns the value of the creator (CREATOR) for
	 * this Hm relationship type
   *
	 * @return the creator
	 */
	public String getCreator() {
		return mCreator;
	} // end getCreator

	/**
	 * Sets the value of the creator (CREATOR) 
	 * of this Hm relationship type
	 *
	 * @param inValue the new creator (CREATOR)
	 */
	public void setCreator(	String inValue) {
		if((inValue != mCreator) && ((inValue == null) || (!inValue.equals(mCreator)))){
			mCreator = inValue;
			markAsChanged();
		}
	} // end setCreator

	/**
	 * Returns the value of the lastUpdateDate (LAST_UPDATE_DATE) for
	 * this Hm relationship type
   *
	 * @return the lastUpdateDate
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	} // end getLastUpdateDate

	/**
	 * Returns the value of the updatedBy (UPDATED_BY) for
	 * this Hm relationship type
   *
	 * @return the updatedBy
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	} // end getUpdatedBy


} // end class ReposHmRelationshipTypeDataAccessObject
