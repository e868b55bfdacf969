/*
 * Maps one row of table C_REPOS_CL_FUNCTION_LIB onto an object with one field per column. It moves
 * that data between JDBC result sets, XML element attributes, Java externalization, and SQL
 * insert, update and delete statements. Setters mark the object changed through the status kept by
 * the superclass, and commit picks its statement from that status: EXISTING does nothing, NULL
 * throws, NEW inserts, DELETED deletes and CHANGED updates. populate and fromXml load every field
 * and mark the object existing, so a later commit writes nothing until a setter changes a value.
 * writeExternal and readExternal must keep the same field order.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance stands for one row; the status held by DataAccessObject (NEW, CHANGED, DELETED,
 * EXISTING, NULL) is what ties the setters to the work commit does.
 */
public class ReposCleanseFunctionLibraryDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseFunctionLibraryDataObject {
	private static Logger log = Logger.getLogger(ReposCleanseFunctionLibraryDataAccessObject.class);

	/**
	 * Holds the rowid column. setPrimaryKey, populate and fromXml keep it equal to the superclass
	 * primary key, but setRowid changes only this field.
	 */
	private String mRowid = null;
	private String mTypeCode = null;
	private String mName = null;
	private String mDescription = null;
	/**
	 * The five Integer fields are null when their column is null; setToInitialValues turns a null
	 * one into 0, while fromXml and populate leave a missing value as null.
	 */
	private Integer mDynamicIndicator = null;
	private Integer mSystemIndicator = null;
	private Integer mDisplayIndicator = null;
	private Integer mMajorVersionNumber = null;
	private Integer mMinorVersionNumber = null;
	private String mClassName = null;
	private String mJndiName = null;
	private String mWsdlUri = null;
	private String mWsdlService = null;
	private String mWsdlPort = null;
	/**
	 * Filled only from a result set, XML or externalized input. commit never writes it to the
	 * table and there is no setter.
	 */
	private Timestamp mCreateDate = null;
	/**
	 * Starts as CMX; commit replaces it with the modifying user on insert and clears it on update,
	 * so the CREATOR column is then left out of the statement.
	 */
	private String mCreator = null;
	/**
	 * Set to the current time by every commit that gets past the EXISTING and NULL checks.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Column names of C_REPOS_CL_FUNCTION_LIB, used alike as SQL column names, ResultSet column
	 * labels and XML attribute names, so renaming one changes all three formats at once.
	 */
	public static final String ROWID_CL_FUNCTION_LIB = "ROWID_CL_FUNCTION_LIB"; //$NON-NLS-1$
	public static final String CL_LIB_TYPE_CODE = "CL_LIB_TYPE_CODE"; //$NON-NLS-1$
	public static final String FUNCTION_LIB_NAME = "FUNCTION_LIB_NAME"; //$NON-NLS-1$
	public static final String FUNCTION_LIB_DESC = "FUNCTION_LIB_DESC"; //$NON-NLS-1$
	public static final String DYNAMIC_IND = "DYNAMIC_IND"; //$NON-NLS-1$
	public static final String SYSTEM_IND = "SYSTEM_IND"; //$NON-NLS-1$
	public static final String DISPLAY_IND = "DISPLAY_IND"; //$NON-NLS-1$
	public static final String MAJOR_VERSION_NO = "MAJOR_VERSION_NO"; //$NON-NLS-1$
	public static final String MINOR_VERSION_NO = "MINOR_VERSION_NO"; //$NON-NLS-1$
	public static final String CLASS_NAME = "CLASS_NAME"; //$NON-NLS-1$
	public static final String JNDI_NAME = "JNDI_NAME"; //$NON-NLS-1$
	public static final String WSDL_URI = "WSDL_URI"; //$NON-NLS-1$
	public static final String WSDL_SERVICE = "WSDL_SERVICE"; //$NON-NLS-1$
	public static final String WSDL_PORT = "WSDL_PORT"; //$NON-NLS-1$
	public static final String CREATE_DATE = "CREATE_DATE"; //$NON-NLS-1$
	public static final String CREATOR = "CREATOR"; //$NON-NLS-1$
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE"; //$NON-NLS-1$
	public static final String UPDATED_BY = "UPDATED_BY"; //$NON-NLS-1$

	/**
	 * Table name given to the insert, update and delete builders and printed at the head of the
	 * debug log line.
	 */
	public static final String C_REPOS_CL_FUNCTION_LIB = "C_REPOS_CL_FUNCTION_LIB"; //$NON-NLS-1$

	/**
	 * The type goes to the superclass. Every field starts null except the creator, which defaults
	 * to CMX.
	 */
	public ReposCleanseFunctionLibraryDataAccessObject(DataObjectType type) {
		super(type);

		mRowid = null;
		mTypeCode = null;
		mName = null;
		mDescription = null;
		mDynamicIndicator = null;
		mSystemIndicator = null;
		mDisplayIndicator = null;
		mMajorVersionNumber = null;
		mMinorVersionNumber = null;
		mClassName = null;
		mJndiName = null;
		mWsdlUri = null;
		mWsdlService = null;
		mWsdlPort = null;
		mCreateDate = null;
		mCreator = "CMX"; //$NON-NLS-1$
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through the overridden setPrimaryKey, so both the superclass key and mRowid hold rowId.
	 */
	public ReposCleanseFunctionLibraryDataAccessObject(DataObjectType type, String rowId) {
		this(type);
		setPrimaryKey(rowId);
	}

	/**
	 * Uses DataObjectType.CLEANSE_FUNCTION_LIBRARY as the type and leaves the key unset.
	 */
	public ReposCleanseFunctionLibraryDataAccessObject() {
		this(DataObjectType.CLEANSE_FUNCTION_LIBRARY);
	}

	/**
	 * Same type as the no-argument constructor, with the key and mRowid set to rowId.
	 */
	public ReposCleanseFunctionLibraryDataAccessObject(String rowId) {
		this(DataObjectType.CLEANSE_FUNCTION_LIBRARY, rowId);
	}

	@Override
	public boolean equals(Object obj) {
		// Two objects with non-null keys are equal when their rowids match. If either key is null,
		// only the same instance is equal. Any object that is not of this class is unequal.
		if (obj instanceof ReposCleanseFunctionLibraryDataAccessObject) {
			ReposCleanseFunctionLibraryDataAccessObject dataObject = (ReposCleanseFunctionLibraryDataAccessObject) obj;
			if (dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null) {
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			} else {
				return (dataObject == this);
			}
		} else {
			return false;
		}
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#setToInitialValues()
	 */
	public void setToInitialValues() {
		// Only the five Integer fields can change here: each null one becomes 0. Every other
		// branch assigns null to a field that is already null, so those fields keep their value.
		if (mRowid == null)
			mRowid = null;
		if (mTypeCode == null)
			mTypeCode = null;
		if (mName == null)
			mName = null;
		if (mDescription == null)
			mDescription = null;
		if (mDynamicIndicator == null)
			mDynamicIndicator = new Integer(0);
		if (mSystemIndicator == null)
			mSystemIndicator = new Integer(0);
		if (mDisplayIndicator == null)
			mDisplayIndicator = new Integer(0);
		if (mMajorVersionNumber == null)
			mMajorVersionNumber = new Integer(0);
		if (mMinorVersionNumber == null)
			mMinorVersionNumber = new Integer(0);
		if (mClassName == null)
			mClassName = null;
		if (mJndiName == null)
			mJndiName = null;
		if (mWsdlUri == null)
			mWsdlUri = null;
		if (mWsdlService == null)
			mWsdlService = null;
		if (mWsdlPort == null)
			mWsdlPort = null;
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
	 * Marks the object as existing and clears the creator so it is not
	 * written by an update commit.
	 */
	@Override
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The full key is just the rowid, so equals compares rowids.
	 */
	public String getFullPrimaryKey() {
		return this.getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		return (null);
	}

	/**
	 * Sets all instance data from the XML input.
	 * 
	 * @param xmlElement
	 */
	public void fromXml(Element xmlElement) {
		// DOM getAttribute returns an empty string for an absent attribute, so each length test
		// treats a missing attribute and an empty one the same way.
		String columnData;

		// Rowid - ROWID_CL_FUNCTION_LIB - <String>
		columnData = xmlElement.getAttribute(ROWID_CL_FUNCTION_LIB);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mRowid = columnData;
		} else {
			// Initialize the instance data to a standard value
			mRowid = null;
		}

		// Type Code - CL_LIB_TYPE_CODE - <String>
		columnData = xmlElement.getAttribute(CL_LIB_TYPE_CODE);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mTypeCode = columnData;
		} else {
			// Initialize the instance data to a standard value
			mTypeCode = null;
		}

		// Name - FUNCTION_LIB_NAME - <String>
		columnData = xmlElement.getAttribute(FUNCTION_LIB_NAME);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mName = columnData;
		} else {
			// Initialize the instance data to a standard value
			mName = null;
		}

		// Description - FUNCTION_LIB_DESC - <String>
		columnData = xmlElement.getAttribute(FUNCTION_LIB_DESC);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mDescription = columnData;
		} else {
			// Initialize the instance data to a standard value
			mDescription = null;
		}

		// Dynamic Indicator - DYNAMIC_IND - <Integer>
		columnData = xmlElement.getAttribute(DYNAMIC_IND);
		if (columnData.length() > 0) {
			// new Integer(String) throws NumberFormatException for text such as 1.0 or yes. An
			// empty attribute gives null here, not the 0 that setToInitialValues would give.
			mDynamicIndicator = new Integer(columnData);
		} else {
			mDynamicIndicator = null;
		}

		// System Indicator - SYSTEM_IND - <Integer>
		columnData = xmlElement.getAttribute(SYSTEM_IND);
		if (columnData.length() > 0) {
			mSystemIndicator = new Integer(columnData);
		} else {
			mSystemIndicator = null;
		}

		// Display Indicator - DISPLAY_IND - <Integer>
		columnData = xmlElement.getAttribute(DISPLAY_IND);
		if (columnData.length() > 0) {
			mDisplayIndicator = new Integer(columnData);
		} else {
			mDisplayIndicator = null;
		}

		// Major Version Number - MAJOR_VERSION_NO - <Integer>
		columnData = xmlElement.getAttribute(MAJOR_VERSION_NO);
		if (columnData.length() > 0) {
			mMajorVersionNumber = new Integer(columnData);
		} else {
			mMajorVersionNumber = null;
		}

		// Minor Version Number - MINOR_VERSION_NO - <Integer>
		columnData = xmlElement.getAttribute(MINOR_VERSION_NO);
		if (columnData.length() > 0) {
			mMinorVersionNumber = new Integer(columnData);
		} else {
			mMinorVersionNumber = null;
		}

		// Class Name - CLASS_NAME - <String>
		columnData = xmlElement.getAttribute(CLASS_NAME);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mClassName = columnData;
		} else {
			// Initialize the instance data to a standard value
			mClassName = null;
		}

		// Jndi Name - JNDI_NAME - <String>
		columnData = xmlElement.getAttribute(JNDI_NAME);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mJndiName = columnData;
		} else {
			// Initialize the instance data to a standard value
			mJndiName = null;
		}

		// Wsdl Uri - WSDL_URI - <String>
		columnData = xmlElement.getAttribute(WSDL_URI);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mWsdlUri = columnData;
		} else {
			// Initialize the instance data to a standard value
			mWsdlUri = null;
		}

		// Wsdl Service - WSDL_SERVICE - <String>
		columnData = xmlElement.getAttribute(WSDL_SERVICE);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mWsdlService = columnData;
		} else {
			// Initialize the instance data to a standard value
			mWsdlService = null;
		}

		// Wsdl Port - WSDL_PORT - <String>
		columnData = xmlElement.getAttribute(WSDL_PORT);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mWsdlPort = columnData;
		} else {
			// Initialize the instance data to a standard value
			mWsdlPort = null;
		}

		// Create Date - CREATE_DATE - <Timestamp>
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...];
			// any other text throws IllegalArgumentException.
			mCreateDate = Timestamp.valueOf(columnData);
		} else {
			mCreateDate = null;
		}

		// Creator - CREATOR - <String>
		columnData = xmlElement.getAttribute(CREATOR);
		// A missing creator falls back to CMX, the constructor default. Every other string field
		// falls back to null.
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mCreator = columnData;
		} else {
			// Initialize the instance data to a standard value
			mCreator = "CMX"; //$NON-NLS-1$
		}

		// Last Update Date - LAST_UPDATE_DATE - <Timestamp>
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate = Timestamp.valueOf(columnData);
		} else {
			mLastUpdateDate = null;
		}

		// Updated By - UPDATED_BY - <String>
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
			// Use the attribute if it exists
			mUpdatedBy = columnData;
		} else {
			// Initialize the instance data to a standard value
			mUpdatedBy = null;
		}

		// Set the primary key from the xml and mark as existing
		super.setPrimaryKey(mRowid.toString());
		// The fields now count as matching the store, so a commit right after returns without
		// writing. mRowid already holds the key, which is why the superclass setter is enough just
		// above.
		markAsExisting();

	}

	/**
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		// Status decides the work. EXISTING returns at once and NULL throws. NEW, DELETED and
		// CHANGED each run one prepared statement on the given connection inside the try below.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on "
				+ getDataAccessObjectDescription());

		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
					+ getDataAccessObjectDescription(), log);
		}

		// if the new value is a member of a generated id sequence, then create
		// it
		if ((getDataStatus().equals(DataStatus.NEW)) && ((mRowid == null) || ((keyType == 1) && (mRowid.toString().equals(""))))) {
			// A new object without a rowid gets one from generateNewRowId before the insert is
			// built; when keyType is 1, an empty rowid counts as missing too. The overridden
			// setPrimaryKey copies the new key into mRowid, so the insert includes the ROWID
			// column.
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}

		// Use jdbc to do the insert, update, or deletion
		PreparedStatement statement = null;
		// Declared outside the try so the catch can put the SQL text into the DataAccessException.
		// It stays null if the failure comes before a builder hands back its query.
		String query = null;
		int rowCount;
		int columnIndex;
		try {
			// Stamped before the branches, so it changes on a delete too. On insert and update it
			// is never null, so LAST_UPDATE_DATE is always written.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert both the creator and the updater become the modifying user, replacing
				// the CMX default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_CL_FUNCTION_LIB);

				// need to set null string values that will result in null
				// column values
				if ((mRowid != null) && (mRowid.equals(""))) {
					mRowid = null;
				}
				if ((mTypeCode != null) && (mTypeCode.equals(""))) {
					mTypeCode = null;
				}
				if ((mName != null) && (mName.equals(""))) {
					mName = null;
				}
				if ((mDescription != null) && (mDescription.equals(""))) {
					mDescription = null;
				}
				if ((mClassName != null) && (mClassName.equals(""))) {
					mClassName = null;
				}
				if ((mJndiName != null) && (mJndiName.equals(""))) {
					mJndiName = null;
				}
				if ((mWsdlUri != null) && (mWsdlUri.equals(""))) {
					mWsdlUri = null;
				}
				if ((mWsdlService != null) && (mWsdlService.equals(""))) {
					mWsdlService = null;
				}
				if ((mWsdlPort != null) && (mWsdlPort.equals(""))) {
					mWsdlPort = null;
				}
				if ((mCreator != null) && (mCreator.equals(""))) {
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
					mUpdatedBy = null;
				}

				// A column goes into the list only for a non-null field, so a null field is left
				// to the table default rather than written as NULL. The binding block below must
				// test the same fields in the same order, or every later parameter shifts by one.
				if (mRowid != null)
					insertStatement.addToColumnList(ROWID_CL_FUNCTION_LIB);
				if (mTypeCode != null)
					insertStatement.addToColumnList(CL_LIB_TYPE_CODE);
				if (mName != null)
					insertStatement.addToColumnList(FUNCTION_LIB_NAME);
				if (mDescription != null)
					insertStatement.addToColumnList(FUNCTION_LIB_DESC);
				if (mDynamicIndicator != null)
					insertStatement.addToColumnList(DYNAMIC_IND);
				if (mSystemIndicator != null)
					insertStatement.addToColumnList(SYSTEM_IND);
				if (mDisplayIndicator != null)
					insertStatement.addToColumnList(DISPLAY_IND);
				if (mMajorVersionNumber != null)
					insertStatement.addToColumnList(MAJOR_VERSION_NO);
				if (mMinorVersionNumber != null)
					insertStatement.addToColumnList(MINOR_VERSION_NO);
				if (mClassName != null)
					insertStatement.addToColumnList(CLASS_NAME);
				if (mJndiName != null)
					insertStatement.addToColumnList(JNDI_NAME);
				if (mWsdlUri != null)
					insertStatement.addToColumnList(WSDL_URI);
				if (mWsdlService != null)
					insertStatement.addToColumnList(WSDL_SERVICE);
				if (mWsdlPort != null)
					insertStatement.addToColumnList(WSDL_PORT);
				if (mCreator != null)
					insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					insertStatement.addToColumnList(UPDATED_BY);

				// The prepared statement is built from the column list, so it has exactly one
				// placeholder per column added above.
				statement = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				// Worked case: suppose only mRowid and mName are set, and getModifyingUser returns
				// a non-empty name. The columns are then ROWID_CL_FUNCTION_LIB, FUNCTION_LIB_NAME,
				// CREATOR, LAST_UPDATE_DATE and UPDATED_BY, and parameters 1 to 5 are bound in
				// that order.
				columnIndex = 1;

				// log the values
				logObjectValues();

				if (mRowid != null)
					statement.setString(columnIndex++, mRowid);
				if (mTypeCode != null)
					statement.setString(columnIndex++, mTypeCode);
				if (mName != null)
					statement.setString(columnIndex++, mName);
				if (mDescription != null)
					statement.setString(columnIndex++, mDescription);
				if (mDynamicIndicator != null)
					statement.setInt(columnIndex++, mDynamicIndicator.intValue());
				if (mSystemIndicator != null)
					statement.setInt(columnIndex++, mSystemIndicator.intValue());
				if (mDisplayIndicator != null)
					statement.setInt(columnIndex++, mDisplayIndicator.intValue());
				if (mMajorVersionNumber != null)
					statement.setInt(columnIndex++, mMajorVersionNumber.intValue());
				if (mMinorVersionNumber != null)
					statement.setInt(columnIndex++, mMinorVersionNumber.intValue());
				if (mClassName != null)
					statement.setString(columnIndex++, mClassName);
				if (mJndiName != null)
					statement.setString(columnIndex++, mJndiName);
				if (mWsdlUri != null)
					statement.setString(columnIndex++, mWsdlUri);
				if (mWsdlService != null)
					statement.setString(columnIndex++, mWsdlService);
				if (mWsdlPort != null)
					statement.setString(columnIndex++, mWsdlPort);
				if (mCreator != null)
					statement.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					statement.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					statement.setString(columnIndex++, mUpdatedBy);
				rowCount = statement.executeUpdate();

				// An insert that reports no rows throws here. A delete that reports no rows is
				// only logged.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}

				// set the primary key from the instance data and mark as
				// existing
				super.setPrimaryKey(mRowid.toString());
				// The inserted row now matches the fields, so the key is taken from mRowid and the
				// status becomes EXISTING.
				markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) {

				// Do a singular delete of the record
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_CL_FUNCTION_LIB);

				// The delete targets a single row by matching its rowid.
				StringBuffer whereClause = new StringBuffer(ROWID_CL_FUNCTION_LIB + " = ?"); //$NON-NLS-1$
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				statement = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				columnIndex = 1;

				// log the values
				logObjectValues();

				// The bound key is mRowid passed through padString with StringUtil.ROWID_LENGTH.
				// The update branch pads getPrimaryKey in the same place instead.
				statement.setString(columnIndex++, padString(mRowid, StringUtil.ROWID_LENGTH));
				rowCount = statement.executeUpdate();

				if (rowCount <= 0) {
					// Deleting no rows only logs an error; the object is still reset to NULL
					// status just below, so committing it again throws.
					log.error("dataObject delete failed: count = " + rowCount);
				}

				// reset the data object
				markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// need to set null string values that will result in null
				// column values
				if ((mRowid != null) && (mRowid.equals(""))) {
					mRowid = null;
				}
				if ((mTypeCode != null) && (mTypeCode.equals(""))) {
					mTypeCode = null;
				}
				if ((mName != null) && (mName.equals(""))) {
					mName = null;
				}
				if ((mDescription != null) && (mDescription.equals(""))) {
					mDescription = null;
				}
				if ((mClassName != null) && (mClassName.equals(""))) {
					mClassName = null;
				}
				if ((mJndiName != null) && (mJndiName.equals(""))) {
					mJndiName = null;
				}
				if ((mWsdlUri != null) && (mWsdlUri.equals(""))) {
					mWsdlUri = null;
				}
				if ((mWsdlService != null) && (mWsdlService.equals(""))) {
					mWsdlService = null;
				}
				if ((mWsdlPort != null) && (mWsdlPort.equals(""))) {
					mWsdlPort = null;
				}
				if ((mCreator != null) && (mCreator.equals(""))) {
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
					mUpdatedBy = null;
				}

				// The creator is left untouched on update; only the updating
				// user is recorded.
				mCreator = null;
				this.mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_CL_FUNCTION_LIB);

				StringBuffer whereClause = new StringBuffer(ROWID_CL_FUNCTION_LIB + " = ?"); //$NON-NLS-1$
				updateStatement.getWhereClause().setClause(whereClause.toString());

				// SET columns fall into two groups. FUNCTION_LIB_DESC, MAJOR_VERSION_NO,
				// MINOR_VERSION_NO, CLASS_NAME, WSDL_URI, WSDL_SERVICE and WSDL_PORT are added in
				// both branches, so they are always set and a null value clears the stored one.
				// The others appear only when non-null, so a null there keeps the stored value.
				// CREATOR never appears because it was cleared just above.
				if (mRowid != null)
					updateStatement.addColumn(ROWID_CL_FUNCTION_LIB);
				if (mTypeCode != null)
					updateStatement.addColumn(CL_LIB_TYPE_CODE);
				if (mName != null)
					updateStatement.addColumn(FUNCTION_LIB_NAME);
				// Both branches add the same column; the matching binding step writes setNull with
				// VARCHAR when the description is null.
				if (mDescription != null)
					updateStatement.addColumn(FUNCTION_LIB_DESC);
				else
					updateStatement.addColumn(FUNCTION_LIB_DESC);
				if (mDynamicIndicator != null)
					updateStatement.addColumn(DYNAMIC_IND);
				if (mSystemIndicator != null)
					updateStatement.addColumn(SYSTEM_IND);
				if (mDisplayIndicator != null)
					updateStatement.addColumn(DISPLAY_IND);
				if (mMajorVersionNumber != null)
					updateStatement.addColumn(MAJOR_VERSION_NO);
				else
					updateStatement.addColumn(MAJOR_VERSION_NO);
				if (mMinorVersionNumber != null)
					updateStatement.addColumn(MINOR_VERSION_NO);
				else
					updateStatement.addColumn(MINOR_VERSION_NO);
				if (mClassName != null)
					updateStatement.addColumn(CLASS_NAME);
				else
					updateStatement.addColumn(CLASS_NAME);
				if (mJndiName != null)
					updateStatement.addColumn(JNDI_NAME);
				if (mWsdlUri != null)
					updateStatement.addColumn(WSDL_URI);
				else
					updateStatement.addColumn(WSDL_URI);
				if (mWsdlService != null)
					updateStatement.addColumn(WSDL_SERVICE);
				else
					updateStatement.addColumn(WSDL_SERVICE);
				if (mWsdlPort != null)
					updateStatement.addColumn(WSDL_PORT);
				else
					updateStatement.addColumn(WSDL_PORT);
				if (mCreator != null)
					updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null)
					updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);

				// Placeholders are the SET columns in the order added, followed by the one WHERE
				// parameter.
				statement = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				// Worked case: rowid R and name N are set, every other optional field is null, and
				// the user name is non-empty. SET then holds ROWID_CL_FUNCTION_LIB,
				// FUNCTION_LIB_NAME, the seven fixed columns, LAST_UPDATE_DATE and UPDATED_BY,
				// which is parameters 1 to 11, and the WHERE key is parameter 12.
				columnIndex = 1;

				// log the values
				logObjectValues();

				if (mRowid != null)
					statement.setString(columnIndex++, mRowid);
				if (mTypeCode != null)
					statement.setString(columnIndex++, mTypeCode);
				if (mName != null)
					statement.setString(columnIndex++, mName);
				if (mDescription != null)
					statement.setString(columnIndex++, mDescription);
				else
					statement.setNull(columnIndex++, Types.VARCHAR);
				if (mDynamicIndicator != null)
					statement.setInt(columnIndex++, mDynamicIndicator.intValue());
				if (mSystemIndicator != null)
					statement.setInt(columnIndex++, mSystemIndicator.intValue());
				if (mDisplayIndicator != null)
					statement.setInt(columnIndex++, mDisplayIndicator.intValue());
				if (mMajorVersionNumber != null)
					statement.setInt(columnIndex++, mMajorVersionNumber.intValue());
				else
					statement.setNull(columnIndex++, Types.INTEGER);
				if (mMinorVersionNumber != null)
					statement.setInt(columnIndex++, mMinorVersionNumber.intValue());
				else
					statement.setNull(columnIndex++, Types.INTEGER);
				if (mClassName != null)
					statement.setString(columnIndex++, mClassName);
				else
					statement.setNull(columnIndex++, Types.VARCHAR);
				if (mJndiName != null)
					statement.setString(columnIndex++, mJndiName);
				if (mWsdlUri != null)
					statement.setString(columnIndex++, mWsdlUri);
				else
					statement.setNull(columnIndex++, Types.VARCHAR);
				if (mWsdlService != null)
					statement.setString(columnIndex++, mWsdlService);
				else
					statement.setNull(columnIndex++, Types.VARCHAR);
				if (mWsdlPort != null)
					statement.setString(columnIndex++, mWsdlPort);
				else
					statement.setNull(columnIndex++, Types.VARCHAR);
				if (mCreator != null)
					statement.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					statement.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					statement.setString(columnIndex++, mUpdatedBy);

				// The WHERE parameter comes last and uses getPrimaryKey, not mRowid. If setRowid
				// has changed mRowid, the statement writes the new rowid onto the row still found
				// by the old key.
				statement.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				rowCount = statement.executeUpdate();

				// No updated rows means no row had the key; the exception leaves the status as
				// CHANGED.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}

				// mark as existing
				markAsExisting();
			}
		} catch (SQLException e) {
			// Any SQLException from the three branches is rethrown as a DataAccessException with
			// code SIP-05001 and the query text. A DataAccessException thrown inside the try
			// passes through as it is.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			// Close the statement
			try {
				// Closing in finally releases the statement on every path. A close failure is only
				// logged, so it cannot replace an exception already on its way out.
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}

	}

	/**
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// Get the instance data from the result set
		// Rowid - ROWID_CL_FUNCTION_LIB - <String>
		mRowid = data.getString(ROWID_CL_FUNCTION_LIB).trim();
		// The rowid is trimmed when read. Each wasNull test has to come right after its own read,
		// because it reports only on the last column read.
		if (data.wasNull()) {
			mRowid = null;
		}
		// Type Code - CL_LIB_TYPE_CODE - <String>
		mTypeCode = data.getString(CL_LIB_TYPE_CODE);
		if (data.wasNull()) {
			mTypeCode = null;
		}
		// Name - FUNCTION_LIB_NAME - <String>
		mName = data.getString(FUNCTION_LIB_NAME);
		if (data.wasNull()) {
			mName = null;
		}
		// Description - FUNCTION_LIB_DESC - <String>
		mDescription = data.getString(FUNCTION_LIB_DESC);
		if (data.wasNull()) {
			mDescription = null;
		}
		// Dynamic Indicator - DYNAMIC_IND - <Integer>
		mDynamicIndicator = new Integer(data.getInt(DYNAMIC_IND));
		// getInt returns 0 for SQL NULL, so the wasNull check right after is what tells NULL apart
		// from a stored 0.
		if (data.wasNull()) {
			mDynamicIndicator = null;
		}
		// System Indicator - SYSTEM_IND - <Integer>
		mSystemIndicator = new Integer(data.getInt(SYSTEM_IND));
		if (data.wasNull()) {
			mSystemIndicator = null;
		}
		// Display Indicator - DISPLAY_IND - <Integer>
		mDisplayIndicator = new Integer(data.getInt(DISPLAY_IND));
		if (data.wasNull()) {
			mDisplayIndicator = null;
		}
		// Major Version Number - MAJOR_VERSION_NO - <Integer>
		mMajorVersionNumber = new Integer(data.getInt(MAJOR_VERSION_NO));
		if (data.wasNull()) {
			mMajorVersionNumber = null;
		}
		// Minor Version Number - MINOR_VERSION_NO - <Integer>
		mMinorVersionNumber = new Integer(data.getInt(MINOR_VERSION_NO));
		if (data.wasNull()) {
			mMinorVersionNumber = null;
		}
		// Class Name - CLASS_NAME - <String>
		mClassName = data.getString(CLASS_NAME);
		if (data.wasNull()) {
			mClassName = null;
		}
		// Jndi Name - JNDI_NAME - <String>
		mJndiName = data.getString(JNDI_NAME);
		if (data.wasNull()) {
			mJndiName = null;
		}
		// Wsdl Uri - WSDL_URI - <String>
		mWsdlUri = data.getString(WSDL_URI);
		if (data.wasNull()) {
			mWsdlUri = null;
		}
		// Wsdl Service - WSDL_SERVICE - <String>
		mWsdlService = data.getString(WSDL_SERVICE);
		if (data.wasNull()) {
			mWsdlService = null;
		}
		// Wsdl Port - WSDL_PORT - <String>
		mWsdlPort = data.getString(WSDL_PORT);
		if (data.wasNull()) {
			mWsdlPort = null;
		}
		// Create Date - CREATE_DATE - <Timestamp>
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) {
			mCreateDate = null;
		}
		// Creator - CREATOR - <String>
		mCreator = data.getString(CREATOR);
		if (data.wasNull()) {
			mCreator = null;
		}
		// Last Update Date - LAST_UPDATE_DATE - <Timestamp>
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		// Updated By - UPDATED_BY - <String>
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull()) {
			mUpdatedBy = null;
		}

		/* Need to set null string values that will result in null column values */
		if ((mRowid != null) && (mRowid.equals(""))) {
			mRowid = null;
		}
		if ((mTypeCode != null) && (mTypeCode.equals(""))) {
			mTypeCode = null;
		}
		if ((mName != null) && (mName.equals(""))) {
			mName = null;
		}
		if ((mDescription != null) && (mDescription.equals(""))) {
			mDescription = null;
		}
		if ((mClassName != null) && (mClassName.equals(""))) {
			mClassName = null;
		}
		if ((mJndiName != null) && (mJndiName.equals(""))) {
			mJndiName = null;
		}
		if ((mWsdlUri != null) && (mWsdlUri.equals(""))) {
			mWsdlUri = null;
		}
		if ((mWsdlService != null) && (mWsdlService.equals(""))) {
			mWsdlService = null;
		}
		if ((mWsdlPort != null) && (mWsdlPort.equals(""))) {
			mWsdlPort = null;
		}
		if ((mCreator != null) && (mCreator.equals(""))) {
			mCreator = null;
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
			mUpdatedBy = null;
		}

		/* Mark the data as fully populated */
		setPrimaryKey(mRowid.toString());
		// setPrimaryKey copies the rowid into the superclass key. After markAsExisting, a commit
		// right after populate returns without writing.
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Returns null for a null blob; otherwise all its bytes, read from position 1, which is the
	 * first position in JDBC. The long length is narrowed to int.
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		}
		return blob.getBytes(1, (int) blob.length());
	}

	/**
	 * Keeps mRowid and the superclass key equal, which setRowid alone does not do.
	 */
	@Override
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * Writes the superclass state first, then the fields in a fixed order that readExternal reads
	 * back one for one. Strings and Timestamps go through writeObject, which can carry null.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		// Rowid - ROWID_CL_FUNCTION_LIB - <String>
		out.writeObject(mRowid);
		// Type Code - CL_LIB_TYPE_CODE - <String>
		out.writeObject(mTypeCode);
		// Name - FUNCTION_LIB_NAME - <String>
		out.writeObject(mName);
		// Description - FUNCTION_LIB_DESC - <String>
		out.writeObject(mDescription);
		// Dynamic Indicator - DYNAMIC_IND - <Integer>
		if (mDynamicIndicator == null) {
			// Each Integer uses a flag byte: 0 for null, or 1 followed by the four-byte int. For
			// example, 7 is written as byte 1 and then bytes 0 0 0 7.
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mDynamicIndicator.intValue());
		}
		// System Indicator - SYSTEM_IND - <Integer>
		if (mSystemIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mSystemIndicator.intValue());
		}
		// Display Indicator - DISPLAY_IND - <Integer>
		if (mDisplayIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mDisplayIndicator.intValue());
		}
		// Major Version Number - MAJOR_VERSION_NO - <Integer>
		if (mMajorVersionNumber == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mMajorVersionNumber.intValue());
		}
		// Minor Version Number - MINOR_VERSION_NO - <Integer>
		if (mMinorVersionNumber == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mMinorVersionNumber.intValue());
		}
		// Class Name - CLASS_NAME - <String>
		out.writeObject(mClassName);
		// Jndi Name - JNDI_NAME - <String>
		out.writeObject(mJndiName);
		// Wsdl Uri - WSDL_URI - <String>
		out.writeObject(mWsdlUri);
		// Wsdl Service - WSDL_SERVICE - <String>
		out.writeObject(mWsdlService);
		// Wsdl Port - WSDL_PORT - <String>
		out.writeObject(mWsdlPort);
		// Create Date - CREATE_DATE - <Timestamp>
		out.writeObject(mCreateDate);
		// Creator - CREATOR - <String>
		out.writeObject(mCreator);
		// Last Update Date - LAST_UPDATE_DATE - <Timestamp>
		out.writeObject(mLastUpdateDate);
		// Updated By - UPDATED_BY - <String>
		out.writeObject(mUpdatedBy);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Must read in exactly the writeExternal order; changing one side without the other
		// misaligns every later field.
		super.readExternal(in);

		// Rowid - ROWID_CL_FUNCTION_LIB - <String>
		mRowid = (String) in.readObject();
		// Type Code - CL_LIB_TYPE_CODE - <String>
		mTypeCode = (String) in.readObject();
		// Name - FUNCTION_LIB_NAME - <String>
		mName = (String) in.readObject();
		// Description - FUNCTION_LIB_DESC - <String>
		mDescription = (String) in.readObject();
		// Dynamic Indicator - DYNAMIC_IND - <Integer>
		byte isNotNull = in.readByte();
		// Any flag other than 1 gives null and reads no int.
		mDynamicIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
		// System Indicator - SYSTEM_IND - <Integer>
		isNotNull = in.readByte();
		mSystemIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
		// Display Indicator - DISPLAY_IND - <Integer>
		isNotNull = in.readByte();
		mDisplayIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
		// Major Version Number - MAJOR_VERSION_NO - <Integer>
		isNotNull = in.readByte();
		mMajorVersionNumber = (isNotNull == 1 ? new Integer(in.readInt()) : null);
		// Minor Version Number - MINOR_VERSION_NO - <Integer>
		isNotNull = in.readByte();
		mMinorVersionNumber = (isNotNull == 1 ? new Integer(in.readInt()) : null);
		// Class Name - CLASS_NAME - <String>
		mClassName = (String) in.readObject();
		// Jndi Name - JNDI_NAME - <String>
		mJndiName = (String) in.readObject();
		// Wsdl Uri - WSDL_URI - <String>
		mWsdlUri = (String) in.readObject();
		// Wsdl Service - WSDL_SERVICE - <String>
		mWsdlService = (String) in.readObject();
		// Wsdl Port - WSDL_PORT - <String>
		mWsdlPort = (String) in.readObject();
		// Create Date - CREATE_DATE - <Timestamp>
		mCreateDate = (Timestamp) in.readObject();
		// Creator - CREATOR - <String>
		mCreator = (String) in.readObject();
		// Last Update Date - LAST_UPDATE_DATE - <Timestamp>
		mLastUpdateDate = (Timestamp) in.readObject();
		// Updated By - UPDATED_BY - <String>
		mUpdatedBy = (String) in.readObject();

	}

	public String getRowid() {
		return mRowid;
	}

	public void setRowid(String value) {
		// A setter marks the object changed only when the value really differs; the same reference
		// or an equal string is ignored. Setting A while A is stored does nothing, while setting
		// null over A stores null and marks the object changed.
		if ((value != mRowid) && ((value == null) || (!value.equals(mRowid)))) {
			mRowid = value;
			markAsChanged();
		}
	}

	public String getTypeCode() {
		return mTypeCode;
	}

	public void setTypeCode(String value) {
		if ((value != mTypeCode) && ((value == null) || (!value.equals(mTypeCode)))) {
			mTypeCode = value;
			markAsChanged();
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String value) {
		if ((value != mName) && ((value == null) || (!value.equals(mName)))) {
			mName = value;
			markAsChanged();
		}
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String value) {
		if ((value != mDescription) && ((value == null) || (!value.equals(mDescription)))) {
			mDescription = value;
			markAsChanged();
		}
	}

	public Integer getDynamicIndicator() {
		return mDynamicIndicator;
	}

	public void setDynamicIndicator(Integer value) {
		// Integer.equals compares values, so passing a new Integer(0) while 0 is stored leaves the
		// status alone.
		if ((value != mDynamicIndicator) && ((value == null) || (!value.equals(mDynamicIndicator)))) {
			mDynamicIndicator = value;
			markAsChanged();
		}
	}

	public Integer getSystemIndicator() {
		return mSystemIndicator;
	}

	public void setSystemIndicator(Integer value) {
		if ((value != mSystemIndicator) && ((value == null) || (!value.equals(mSystemIndicator)))) {
			mSystemIndicator = value;
			markAsChanged();
		}
	}

	public Integer getDisplayIndicator() {
		return mDisplayIndicator;
	}

	public void setDisplayIndicator(Integer value) {
		if ((value != mDisplayIndicator) && ((value == null) || (!value.equals(mDisplayIndicator)))) {
			mDisplayIndicator = value;
			markAsChanged();
		}
	}

	public Integer getMajorVersionNumber() {
		return mMajorVersionNumber;
	}

	public void setMajorVersionNumber(Integer value) {
		if ((value != mMajorVersionNumber) && ((value == null) || (!value.equals(mMajorVersionNumber)))) {
			mMajorVersionNumber = value;
			markAsChanged();
		}
	}

	public Integer getMinorVersionNumber() {
		return mMinorVersionNumber;
	}

	public void setMinorVersionNumber(Integer value) {
		if ((value != mMinorVersionNumber) && ((value == null) || (!value.equals(mMinorVersionNumber)))) {
			mMinorVersionNumber = value;
			markAsChanged();
		}
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String value) {
		if ((value != mClassName) && ((value == null) || (!value.equals(mClassName)))) {
			mClassName = value;
			markAsChanged();
		}
	}

	public String getJndiName() {
		return mJndiName;
	}

	public void setJndiName(String value) {
		if ((value != mJndiName) && ((value == null) || (!value.equals(mJndiName)))) {
			mJndiName = value;
			markAsChanged();
		}
	}

	public String getWsdlUri() {
		return mWsdlUri;
	}

	public void setWsdlUri(String value) {
		if ((value != mWsdlUri) && ((value == null) || (!value.equals(mWsdlUri)))) {
			mWsdlUri = value;
			markAsChanged();
		}
	}

	public String getWsdlService() {
		return mWsdlService;
	}

	public void setWsdlService(String value) {
		if ((value != mWsdlService) && ((value == null) || (!value.equals(mWsdlService)))) {
			mWsdlService = value;
			markAsChanged();
		}
	}

	public String getWsdlPort() {
		return mWsdlPort;
	}

	public void setWsdlPort(String value) {
		if ((value != mWsdlPort) && ((value == null) || (!value.equals(mWsdlPort)))) {
			mWsdlPort = value;
			markAsChanged();
		}
	}

	/**
	 * No setter exists for this value; it comes only from populate, fromXml or readExternal.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}

	/**
	 * A value set here does not reach the table as given: commit replaces it with the modifying
	 * user on insert and with null on update.
	 */
	public void setCreator(String value) {
		if ((value != mCreator) && ((value == null) || (!value.equals(mCreator)))) {
			mCreator = value;
			markAsChanged();
		}
	}

	/**
	 * Changed only by commit, populate, fromXml and readExternal.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * No setter exists; commit sets it to the modifying user on both insert and update.
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * Builds the text only when debug logging is on. The output looks like
	 * C_REPOS_CL_FUNCTION_LIB[ ROWID_CL_FUNCTION_LIB=R CL_LIB_TYPE_CODE=null ... ] and covers
	 * every field except the create date.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {
			// log the values
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_CL_FUNCTION_LIB);
			sb.append("[ "); //$NON-NLS-1$
			sb.append(ROWID_CL_FUNCTION_LIB);
			sb.append("="); //$NON-NLS-1$
			if (mRowid == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mRowid.toString());
			}
			sb.append(' ');
			sb.append(CL_LIB_TYPE_CODE);
			sb.append("="); //$NON-NLS-1$
			if (mTypeCode == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mTypeCode.toString());
			}
			sb.append(' ');
			sb.append(FUNCTION_LIB_NAME);
			sb.append("="); //$NON-NLS-1$
			if (mName == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mName.toString());
			}
			sb.append(' ');
			sb.append(FUNCTION_LIB_DESC);
			sb.append("="); //$NON-NLS-1$
			if (mDescription == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mDescription.toString());
			}
			sb.append(' ');
			sb.append(DYNAMIC_IND);
			sb.append("="); //$NON-NLS-1$
			if (mDynamicIndicator == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mDynamicIndicator.toString());
			}
			sb.append(' ');
			sb.append(SYSTEM_IND);
			sb.append("="); //$NON-NLS-1$
			if (mSystemIndicator == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mSystemIndicator.toString());
			}
			sb.append(' ');
			sb.append(DISPLAY_IND);
			sb.append("="); //$NON-NLS-1$
			if (mDisplayIndicator == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mDisplayIndicator.toString());
			}
			sb.append(' ');
			sb.append(MAJOR_VERSION_NO);
			sb.append("="); //$NON-NLS-1$
			if (mMajorVersionNumber == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mMajorVersionNumber.toString());
			}
			sb.append(' ');
			sb.append(MINOR_VERSION_NO);
			sb.append("="); //$NON-NLS-1$
			if (mMinorVersionNumber == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mMinorVersionNumber.toString());
			}
			sb.append(' ');
			sb.append(CLASS_NAME);
			sb.append("="); //$NON-NLS-1$
			if (mClassName == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mClassName.toString());
			}
			sb.append(' ');
			sb.append(JNDI_NAME);
			sb.append("="); //$NON-NLS-1$
			if (mJndiName == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mJndiName.toString());
			}
			sb.append(' ');
			sb.append(WSDL_URI);
			sb.append("="); //$NON-NLS-1$
			if (mWsdlUri == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mWsdlUri.toString());
			}
			sb.append(' ');
			sb.append(WSDL_SERVICE);
			sb.append("="); //$NON-NLS-1$
			if (mWsdlService == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mWsdlService.toString());
			}
			sb.append(' ');
			sb.append(WSDL_PORT);
			sb.append("="); //$NON-NLS-1$
			if (mWsdlPort == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mWsdlPort.toString());
			}
			sb.append(' ');
			sb.append(CREATOR);
			sb.append("="); //$NON-NLS-1$
			if (mCreator == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE);
			sb.append("="); //$NON-NLS-1$
			if (mLastUpdateDate == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append(UPDATED_BY);
			sb.append("="); //$NON-NLS-1$
			if (mUpdatedBy == null) {
				sb.append("null"); //$NON-NLS-1$
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			// A space follows every value, so the closing bracket comes after a trailing blank.
			sb.append("]"); //$NON-NLS-1$
			log.debug(sb.toString());
		}
	}
}
