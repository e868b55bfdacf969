/*
 * Maps one row of the C_REPOS_DB_RELEASE table, keyed by RELEASE_BUILD_NO, onto a mutable object
 * whose setters flag it as changed. Data comes in through populate from a JDBC ResultSet, through
 * fromXml from DOM attributes, or through readExternal. commit then writes the pending state back
 * as an INSERT, UPDATE or DELETE, chosen by the data status that the superclass keeps. In every
 * SQL path, placeholders are bound in the same order their columns were added, and null fields are
 * skipped, so the two sequences must stay aligned. writeExternal and readExternal share one fixed
 * field order, with a presence byte before each boxed number or flag.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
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
 * Each field mirrors one table column. mDatabaseVersion also serves as the primary key held by the
 * superclass, and the overriding setPrimaryKey keeps the two in step. commit acts on whichever
 * status is current (NEW, CHANGED, DELETED, EXISTING or NULL), and the superclass markAs methods
 * move the object between them.
 */
public class ReposDatabaseVersionDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject, Cloneable, ReposDatabaseVersionDataObject {

	/**
	 * Shared by all instances. commit logs its progress here at debug level, and passes this
	 * logger to DataAccessException when a status or row-count check fails.
	 */
	private static Logger log = Logger
			.getLogger(ReposDatabaseVersionDataAccessObject.class);

	/**
	 * Holds the RELEASE_BUILD_NO value, which is also the row key. setPrimaryKey writes it here,
	 * and commit, populate and fromXml copy it back into the superclass key.
	 */
	private String mDatabaseVersion = null;

	/**
	 * Set only by populate and by deserialization. commit never binds it and no setter exists, so
	 * this object never writes the CREATE_DATE column.
	 */
	private Timestamp mCreateDate = null;

	/**
	 * Starts as "CMX" from the constructor. commit replaces it with the modifying user on insert,
	 * and clears it before an update so that CREATOR is left out of the SET list.
	 */
	private String mCreator = null;

	/**
	 * Restamped with the current time whenever commit gets past its status checks, so it is always
	 * bound on insert and update.
	 */
	private Timestamp mLastUpdateDate = null;

	private String mUpdatedBy = null;

	private String mDatabaseHost = null;

	private String mDatabasePassword = null;

	private String mConnectionPort = null;

	private String mTnsName = null;

	private String mOracleSid = null;

	/**
	 * Numeric settings are boxed so that a SQL NULL can be kept as null. A null one is simply left
	 * out of the generated insert or update column list.
	 */
	private Integer mEnvironmentId = null;

	private Integer mInterSystemTimeDeltaSeconds = null;

	private Integer mColumnLengthInBytesIndicator = null;

	private String mLoadTemplate = null;

	/**
	 * Boolean flags are stored in integer columns. populate maps any nonzero value to TRUE, and
	 * commit writes FALSE as 0 and TRUE as 1.
	 */
	private Boolean mMtipRegenerationRequiredIndicator = null;

	private Boolean mGlobalNoLoggingIndicator = null;

	private String mDebugFilePath = null;

	private String mDebugFileName = null;

	private Boolean mDebugIndicator = null;

	private Integer mDebugLevel = null;

	private Integer mLogFileSize = null;

	private Integer mLogFileNumber = null;

	private Integer mProductionModeIndicator = null;

	private Integer mApiBatchInteropInd = null;

	private Integer mZdtInd = null;

	private String mWorkflowEngineName = null;

	private String mDatabaseId = null;

	private String mConnectUrl = null;

	private String mConnectionType = null;

	private String mProxyUsername = null;

	private String mProxyPassword = null;

	private Integer mProxyIndicator = null;

	/**
	 * These column-name constants double as DOM attribute names in fromXml and as result-set
	 * column labels in populate.
	 */
	public static final String RELEASE_BUILD_NO = "RELEASE_BUILD_NO";

	public static final String CREATE_DATE = "CREATE_DATE";

	public static final String CREATOR = "CREATOR";

	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String DATABASE_HOST = "DATABASE_HOST";

	public static final String DB_PASSWORD = "DB_PASSWORD";

	public static final String CONNECTION_PORT = "CONNECTION_PORT";

	public static final String TNS_NAME = "TNS_NAME";

	public static final String ORACLE_SID = "ORACLE_SID";

	public static final String ENVIRONMENT_ID = "ENVIRONMENT_ID";

	public static final String INTER_SYSTEM_TIME_DELTA_SEC = "INTER_SYSTEM_TIME_DELTA_SEC";

	public static final String COLUMN_LENGTH_IN_BYTES_IND = "COLUMN_LENGTH_IN_BYTES_IND";

	public static final String LOAD_TEMPLATE = "LOAD_TEMPLATE";

	public static final String MTIP_REGENERATION_REQUIRED_IND = "MTIP_REGENERATION_REQUIRED_IND";

	public static final String GLOBAL_NOLOGGING_IND = "GLOBAL_NOLOGGING_IND";

	public static final String DEBUG_FILE_PATH = "DEBUG_FILE_PATH";

	public static final String DEBUG_FILE_NAME = "DEBUG_FILE_NAME";

	public static final String DEBUG_IND = "DEBUG_IND";

	public static final String DEBUG_LEVEL = "DEBUG_LEVEL";

	public static final String LOG_FILE_SIZE = "LOG_FILE_SIZE";

	public static final String LOG_FILE_NUMBER = "LOG_FILE_NUMBER";

	public static final String PRODUCTION_MODE_IND = "PRODUCTION_MODE_IND";

	public static final String API_BATCH_INTEROP_IND = "API_BATCH_INTEROP_IND";

	public static final String ZDT_IND = "ZDT_IND";

	public static final String WORKFLOW_ENGINE_NAME = "WORKFLOW_ENGINE_NAME";

	public static final String DATABASE_ID = "DATABASE_ID";

	public static final String CONNECT_URL = "CONNECT_URL";

	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

	public static final String DB_PROXY_USERNAME = "DB_PROXY_USERNAME";

	public static final String DB_PROXY_PASSWORD = "DB_PROXY_PASSWORD";

	public static final String PROXY_IND = "PROXY_IND";

	/**
	 * Table name. commit and logObjectValues spell the same name as a string literal instead of
	 * using this constant.
	 */
	public static final String C_REPOS_DB_RELEASE = "C_REPOS_DB_RELEASE";

	/**
	 * Every field starts null except mCreator, which holds "CMX" until commit, fromXml, populate
	 * or forceExisting replaces it.
	 */
	public ReposDatabaseVersionDataAccessObject(DataObjectType aObjectType) {
		super(aObjectType);
		mDatabaseVersion = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mDatabaseHost = null;
		mDatabasePassword = null;
		mConnectionPort = null;
		mTnsName = null;
		mOracleSid = null;
		mEnvironmentId = null;
		mInterSystemTimeDeltaSeconds = null;
		mColumnLengthInBytesIndicator = null;
		mLoadTemplate = null;
		mMtipRegenerationRequiredIndicator = null;
		mGlobalNoLoggingIndicator = null;
		mDebugFilePath = null;
		mDebugFileName = null;
		mDebugIndicator = null;
		mDebugLevel = null;
		mLogFileSize = null;
		mLogFileNumber = null;
		mProductionModeIndicator = null;
		mApiBatchInteropInd = null;
		mZdtInd = null;
		mWorkflowEngineName = null;
		mDatabaseId = null;
		mConnectUrl = null;
		mConnectionType = null;
		mProxyUsername = null;
		mProxyPassword = null;
		mProxyIndicator = null;
	}

	/**
	 * Goes through the overriding setPrimaryKey, so mDatabaseVersion receives the key along with
	 * the superclass.
	 */
	public ReposDatabaseVersionDataAccessObject(DataObjectType aObjectType,
			String aPrimaryKey) {
		this(aObjectType);
		setPrimaryKey(aPrimaryKey);
	}

	/**
	 * The default object type is DATABASE_VERSION. The String constructor below uses the same
	 * type.
	 */
	public ReposDatabaseVersionDataAccessObject() {
		this(DataObjectType.DATABASE_VERSION);
	}

	public ReposDatabaseVersionDataAccessObject(String aPrimaryKey) {
		this(DataObjectType.DATABASE_VERSION, aPrimaryKey);
	}

	/**
	 * Two instances are equal only when both have keys and those keys match; otherwise only
	 * identity counts. Example: two fresh objects with null keys compare unequal even when every
	 * field matches, while two loaded rows both keyed "R1" compare equal. Any object that is not
	 * of this class gives false.
	 */
	public boolean equals(Object other) {
		if (other instanceof ReposDatabaseVersionDataAccessObject) {
			ReposDatabaseVersionDataAccessObject otherDataObject = (ReposDatabaseVersionDataAccessObject) other;
			if ((otherDataObject.getPrimaryKey() == null)
					|| (getPrimaryKey() == null)) {
				// NOTE: newly created objects will have null primary keys so
				// this makes sure that
				// they are unique until they are committed
				return otherDataObject == this;
			}
			// getFullPrimaryKey returns the plain key, so this is an exact string comparison of
			// the stored RELEASE_BUILD_NO values.
			return otherDataObject.getFullPrimaryKey().equals(
					getFullPrimaryKey());
		}
		return false;
	}

	/**
	 * Only the Integer fields are filled in: each one that is null becomes 0, and every other
	 * field keeps its current value. markAsChanged is never called, so the data status is left
	 * untouched.
	 */
	public void setToInitialValues() {

		if (mDatabaseVersion == null) {
			mDatabaseVersion = null;
		}

		if (mCreateDate == null) {
			mCreateDate = null;
		}

		if (mCreator == null) {
			mCreator = null;
		}

		if (mLastUpdateDate == null) {
			mLastUpdateDate = null;
		}

		if (mUpdatedBy == null) {
			mUpdatedBy = null;
		}

		if (mDatabaseHost == null) {
			mDatabaseHost = null;
		}

		if (mDatabasePassword == null) {
			mDatabasePassword = null;
		}

		if (mConnectionPort == null) {
			mConnectionPort = null;
		}

		if (mTnsName == null) {
			mTnsName = null;
		}

		if (mOracleSid == null) {
			mOracleSid = null;
		}

		if (mEnvironmentId == null) {
			mEnvironmentId = new Integer(0);
		}

		if (mInterSystemTimeDeltaSeconds == null) {
			mInterSystemTimeDeltaSeconds = new Integer(0);
		}

		if (mColumnLengthInBytesIndicator == null) {
			mColumnLengthInBytesIndicator = new Integer(0);
		}

		if (mLoadTemplate == null) {
			mLoadTemplate = null;
		}

		if (mMtipRegenerationRequiredIndicator == null) {
			mMtipRegenerationRequiredIndicator = null;
		}

		if (mGlobalNoLoggingIndicator == null) {
			mGlobalNoLoggingIndicator = null;
		}

		if (mDebugFilePath == null) {
			mDebugFilePath = null;
		}

		if (mDebugFileName == null) {
			mDebugFileName = null;
		}

		if (mDebugIndicator == null) {
			mDebugIndicator = null;
		}

		if (mDebugLevel == null) {
			mDebugLevel = new Integer(0);
		}

		if (mLogFileSize == null) {
			mLogFileSize = new Integer(0);
		}

		if (mLogFileNumber == null) {
			mLogFileNumber = new Integer(0);
		}

		if (mProductionModeIndicator == null) {
			mProductionModeIndicator = new Integer(0);
		}

		if (mApiBatchInteropInd == null) {
			mApiBatchInteropInd = new Integer(0);
		}

		if (mZdtInd == null) {
			mZdtInd = new Integer(0);
		}

		if (mWorkflowEngineName == null) {
			mWorkflowEngineName = null;
		}

		if (mDatabaseId == null) {
			mDatabaseId = null;
		}

		if (mConnectUrl == null) {
			mConnectUrl = null;
		}

		if (mConnectionType == null) {
			mConnectionType = null;
		}

		if (mProxyUsername == null) {
			mProxyUsername = null;
		}

		if (mProxyPassword == null) {
			mProxyPassword = null;
		}

		if (mProxyIndicator == null) {
			mProxyIndicator = new Integer(0);
		}
	}

	/**
	 * After the superclass handles the status change, this clears the "CMX" default set by the
	 * constructor. The creator is then null unless it is loaded or set later.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The key is the single RELEASE_BUILD_NO column, so the full key is just the value returned by
	 * getPrimaryKey.
	 */
	public String getFullPrimaryKey() {
		String fullPrimaryKey = null;

		fullPrimaryKey = getPrimaryKey();

		return fullPrimaryKey;
	}

	public Element toXml(Document aDocument) {
		return null;
	}

	/**
	 * Reads each column from the element attribute with the same name. DOM getAttribute returns an
	 * empty string for an absent attribute, so a missing attribute and an empty one are handled
	 * the same way: the String fields become null.
	 */
	public void fromXml(Element aElement) {
		String columnData = null;

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.RELEASE_BUILD_NO);
		if (columnData.length() > 0) {

			mDatabaseVersion = columnData;

		} else {
			mDatabaseVersion = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.CREATE_DATE);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mCreateDate is java.sql.Timestamp
			mCreateDate = null;

		} else {
			mCreateDate = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.CREATOR);
		if (columnData.length() > 0) {

			mCreator = columnData;

		} else {
			// Unlike the other strings, a missing or empty CREATOR does not become null. It falls
			// back to the constructor default "CMX".
			mCreator = "CMX";
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.LAST_UPDATE_DATE);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mLastUpdateDate is java.sql.Timestamp
			mLastUpdateDate = null;

		} else {
			mLastUpdateDate = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.UPDATED_BY);
		if (columnData.length() > 0) {

			mUpdatedBy = columnData;

		} else {
			mUpdatedBy = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DATABASE_HOST);
		if (columnData.length() > 0) {

			mDatabaseHost = columnData;

		} else {
			mDatabaseHost = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DB_PASSWORD);
		if (columnData.length() > 0) {

			mDatabasePassword = columnData;

		} else {
			mDatabasePassword = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.CONNECTION_PORT);
		if (columnData.length() > 0) {

			mConnectionPort = columnData;

		} else {
			mConnectionPort = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.TNS_NAME);
		if (columnData.length() > 0) {

			mTnsName = columnData;

		} else {
			mTnsName = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.ORACLE_SID);
		if (columnData.length() > 0) {

			mOracleSid = columnData;

		} else {
			mOracleSid = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.ENVIRONMENT_ID);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mEnvironmentId is java.lang.Integer
			mEnvironmentId = null;

		} else {
			mEnvironmentId = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.INTER_SYSTEM_TIME_DELTA_SEC);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mInterSystemTimeDeltaSeconds is
			// java.lang.Integer
			mInterSystemTimeDeltaSeconds = null;

		} else {
			mInterSystemTimeDeltaSeconds = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.COLUMN_LENGTH_IN_BYTES_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mColumnLengthInBytesIndicator is
			// java.lang.Integer
			mColumnLengthInBytesIndicator = null;

		} else {
			mColumnLengthInBytesIndicator = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.LOAD_TEMPLATE);
		if (columnData.length() > 0) {

			mLoadTemplate = columnData;

		} else {
			mLoadTemplate = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.MTIP_REGENERATION_REQUIRED_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mMtipRegenerationRequiredIndicator is
			// java.lang.Boolean
			mMtipRegenerationRequiredIndicator = null;

		} else {
			mMtipRegenerationRequiredIndicator = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.GLOBAL_NOLOGGING_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mGlobalNoLoggingIndicator is
			// java.lang.Boolean
			mGlobalNoLoggingIndicator = null;

		} else {
			mGlobalNoLoggingIndicator = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DEBUG_FILE_PATH);
		if (columnData.length() > 0) {

			mDebugFilePath = columnData;

		} else {
			mDebugFilePath = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DEBUG_FILE_NAME);
		if (columnData.length() > 0) {

			mDebugFileName = columnData;

		} else {
			mDebugFileName = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DEBUG_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mDebugIndicator is java.lang.Boolean
			mDebugIndicator = null;

		} else {
			mDebugIndicator = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DEBUG_LEVEL);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mDebugLevel is java.lang.Integer
			mDebugLevel = null;

		} else {
			mDebugLevel = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.LOG_FILE_SIZE);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mLogFileSize is java.lang.Integer
			mLogFileSize = null;

		} else {
			mLogFileSize = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.LOG_FILE_NUMBER);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mLogFileNumber is java.lang.Integer
			mLogFileNumber = null;

		} else {
			mLogFileNumber = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.PRODUCTION_MODE_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mProductionModeIndicator is
			// java.lang.Integer
			mProductionModeIndicator = null;

		} else {
			mProductionModeIndicator = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.API_BATCH_INTEROP_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mApiBatchInteropInd is
			// java.lang.Integer
			mApiBatchInteropInd = null;

		} else {
			mApiBatchInteropInd = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.ZDT_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mZdtInd is java.lang.Integer
			mZdtInd = null;

		} else {
			mZdtInd = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.WORKFLOW_ENGINE_NAME);
		if (columnData.length() > 0) {

			mWorkflowEngineName = columnData;

		} else {
			mWorkflowEngineName = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DATABASE_ID);
		if (columnData.length() > 0) {

			mDatabaseId = columnData;

		} else {
			mDatabaseId = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.CONNECT_URL);
		if (columnData.length() > 0) {

			mConnectUrl = columnData;

		} else {
			mConnectUrl = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.CONNECTION_TYPE);
		if (columnData.length() > 0) {

			mConnectionType = columnData;

		} else {
			mConnectionType = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DB_PROXY_USERNAME);
		if (columnData.length() > 0) {

			mProxyUsername = columnData;

		} else {
			mProxyUsername = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.DB_PROXY_PASSWORD);
		if (columnData.length() > 0) {

			mProxyPassword = columnData;

		} else {
			mProxyPassword = null;
		}

		columnData = aElement
				.getAttribute(ReposDatabaseVersionDataAccessObject.PROXY_IND);
		if (columnData.length() > 0) {

			// TODO: columnData is a String, but mProxyIndicator is java.lang.Integer
			mProxyIndicator = null;

		} else {
			mProxyIndicator = null;
		}

		// super.setPrimaryKey updates only the superclass key, because mDatabaseVersion already
		// holds the value. markAsExisting means a later commit returns at once unless a setter
		// marks the object changed.
		super.setPrimaryKey(mDatabaseVersion.toString());
		markAsExisting();

	}

	/**
	 * Applies the pending status to the database through aConnection. EXISTING returns without
	 * running SQL, NULL throws, NEW inserts, DELETED deletes and CHANGED updates. Before insert
	 * and update, blank strings become null, and null fields are left out of the column list
	 * entirely. Any SQLException is wrapped in a DataAccessException that carries the failing
	 * query text, and the statement is closed on every path.
	 */
	public void commit(ConnectionData aConnectionData, Connection aConnection)
			throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus()
				+ ") on " + getDataAccessObjectDescription());

		// An unchanged row needs no SQL. An object in NULL status is rejected; this includes one
		// that an earlier commit has already deleted.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException(
					"This data object has no valid data.  It cannot be commited: "
							+ getDataAccessObjectDescription(), log);
		}

		// A NEW object needs a key before it can be inserted. One is generated when no key is set,
		// or when keyType is 1 and the key is empty. The overriding setPrimaryKey then writes the
		// generated value into mDatabaseVersion as well.
		if (getDataStatus().equals(DataStatus.NEW)) {
			if ((mDatabaseVersion == null)
					|| ((keyType == 1) && (mDatabaseVersion
							.toString().equals("")))) {
				setPrimaryKey(generateNewRowId(aConnectionData, aConnection));
			}
		}

		Statement statement = null;
		String preparedStatementQuery = null;
		try {
			// Set before the status branch, so insert and update both bind this timestamp. For a
			// DELETED object it is set but never bound.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert, both audit columns come from the modifying user, replacing the "CMX"
				// default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder insertStatementBuilder = getBuilderFactory()
						.createInsertStatementBuilder();
				insertStatementBuilder
						.setTableToInsertInto("C_REPOS_DB_RELEASE");

				// check for blanks instead of null
				if ((mDatabaseVersion != null) && (mDatabaseVersion.equals(""))) {
					mDatabaseVersion = null;
				}

				// check for blanks instead of null
				if ((mCreator != null) && (mCreator.equals(""))) {
					mCreator = null;
				}

				// check for blanks instead of null
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
					mUpdatedBy = null;
				}

				// check for blanks instead of null
				if ((mDatabaseHost != null) && (mDatabaseHost.equals(""))) {
					mDatabaseHost = null;
				}

				// check for blanks instead of null
				if ((mDatabasePassword != null)
						&& (mDatabasePassword.equals(""))) {
					mDatabasePassword = null;
				}

				// check for blanks instead of null
				if ((mConnectionPort != null) && (mConnectionPort.equals(""))) {
					mConnectionPort = null;
				}

				// check for blanks instead of null
				if ((mTnsName != null) && (mTnsName.equals(""))) {
					mTnsName = null;
				}

				// check for blanks instead of null
				if ((mOracleSid != null) && (mOracleSid.equals(""))) {
					mOracleSid = null;
				}

				// check for blanks instead of null
				if ((mLoadTemplate != null) && (mLoadTemplate.equals(""))) {
					mLoadTemplate = null;
				}

				// check for blanks instead of null
				if ((mDebugFilePath != null) && (mDebugFilePath.equals(""))) {
					mDebugFilePath = null;
				}

				// check for blanks instead of null
				if ((mDebugFileName != null) && (mDebugFileName.equals(""))) {
					mDebugFileName = null;
				}

				// check for blanks instead of null
				if ((mWorkflowEngineName != null)
						&& (mWorkflowEngineName.equals(""))) {
					mWorkflowEngineName = null;
				}

				// check for blanks instead of null
				if ((mDatabaseId != null) && (mDatabaseId.equals(""))) {
					mDatabaseId = null;
				}

				// check for blanks instead of null
				if ((mConnectUrl != null) && (mConnectUrl.equals(""))) {
					mConnectUrl = null;
				}

				// check for blanks instead of null
				if ((mConnectionType != null) && (mConnectionType.equals(""))) {
					mConnectionType = null;
				}

				// check for blanks instead of null
				if ((mProxyUsername != null) && (mProxyUsername.equals(""))) {
					mProxyUsername = null;
				}

				// check for blanks instead of null
				if ((mProxyPassword != null) && (mProxyPassword.equals(""))) {
					mProxyPassword = null;
				}

				// The column list grows only by non-null fields, in this fixed order. The binding
				// block below must test the same fields in the same order, or values land in the
				// wrong placeholders. Example: with only the key, creator, timestamp and updater
				// non-null, the list has four columns and binding uses indexes 1 to 4.
				if (mDatabaseVersion != null) {
					insertStatementBuilder.addToColumnList(RELEASE_BUILD_NO);
				}
				if (mCreator != null) {
					insertStatementBuilder.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null) {
					insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					insertStatementBuilder.addToColumnList(UPDATED_BY);
				}
				if (mDatabaseHost != null) {
					insertStatementBuilder.addToColumnList(DATABASE_HOST);
				}
				if (mDatabasePassword != null) {
					insertStatementBuilder.addToColumnList(DB_PASSWORD);
				}
				if (mConnectionPort != null) {
					insertStatementBuilder.addToColumnList(CONNECTION_PORT);
				}
				if (mTnsName != null) {
					insertStatementBuilder.addToColumnList(TNS_NAME);
				}
				if (mOracleSid != null) {
					insertStatementBuilder.addToColumnList(ORACLE_SID);
				}
				if (mEnvironmentId != null) {
					insertStatementBuilder.addToColumnList(ENVIRONMENT_ID);
				}
				if (mInterSystemTimeDeltaSeconds != null) {
					insertStatementBuilder
							.addToColumnList(INTER_SYSTEM_TIME_DELTA_SEC);
				}
				if (mColumnLengthInBytesIndicator != null) {
					insertStatementBuilder
							.addToColumnList(COLUMN_LENGTH_IN_BYTES_IND);
				}
				if (mLoadTemplate != null) {
					insertStatementBuilder.addToColumnList(LOAD_TEMPLATE);
				}
				if (mMtipRegenerationRequiredIndicator != null) {
					insertStatementBuilder
							.addToColumnList(MTIP_REGENERATION_REQUIRED_IND);
				}
				if (mGlobalNoLoggingIndicator != null) {
					insertStatementBuilder.addToColumnList(GLOBAL_NOLOGGING_IND);
				}
				if (mDebugFilePath != null) {
					insertStatementBuilder.addToColumnList(DEBUG_FILE_PATH);
				}
				if (mDebugFileName != null) {
					insertStatementBuilder.addToColumnList(DEBUG_FILE_NAME);
				}
				if (mDebugIndicator != null) {
					insertStatementBuilder.addToColumnList(DEBUG_IND);
				}
				if (mDebugLevel != null) {
					insertStatementBuilder.addToColumnList(DEBUG_LEVEL);
				}
				if (mLogFileSize != null) {
					insertStatementBuilder.addToColumnList(LOG_FILE_SIZE);
				}
				if (mLogFileNumber != null) {
					insertStatementBuilder.addToColumnList(LOG_FILE_NUMBER);
				}
				if (mProductionModeIndicator != null) {
					insertStatementBuilder
							.addToColumnList(PRODUCTION_MODE_IND);
				}
				if (mApiBatchInteropInd != null) {
					insertStatementBuilder.addToColumnList(API_BATCH_INTEROP_IND);
				}
				if (mZdtInd != null) {
					insertStatementBuilder.addToColumnList(ZDT_IND);
				}
				if (mWorkflowEngineName != null) {
					insertStatementBuilder.addToColumnList(WORKFLOW_ENGINE_NAME);
				}
				if (mDatabaseId != null) {
					insertStatementBuilder.addToColumnList(DATABASE_ID);
				}
				if (mConnectUrl != null) {
					insertStatementBuilder.addToColumnList(CONNECT_URL);
				}
				if (mConnectionType != null) {
					insertStatementBuilder.addToColumnList(CONNECTION_TYPE);
				}
				if (mProxyUsername != null) {
					insertStatementBuilder.addToColumnList(DB_PROXY_USERNAME);
				}
				if (mProxyPassword != null) {
					insertStatementBuilder.addToColumnList(DB_PROXY_PASSWORD);
				}
				if (mProxyIndicator != null) {
					insertStatementBuilder.addToColumnList(PROXY_IND);
				}

				// The builder supplies both the statement and its SQL text. The text is kept so
				// that a SQLException can be reported together with the query that failed.
				statement = insertStatementBuilder
						.getPreparedStatement(aConnection);
				preparedStatementQuery = insertStatementBuilder
						.getPreparedStatementQuery();

				// JDBC parameter indexes start at 1, and each bound value advances the index by
				// one.
				int columnIndex = 1;

				logObjectValues();

				// Binding starts with the key, matching RELEASE_BUILD_NO's place at the head of
				// the column list.
				if (mDatabaseVersion != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabaseVersion);

				}

				if (mCreator != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mCreator);

				}

				if (mLastUpdateDate != null) {

					((PreparedStatement) statement).setTimestamp(columnIndex++,
							mLastUpdateDate);

				}

				if (mUpdatedBy != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mUpdatedBy);

				}

				if (mDatabaseHost != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabaseHost);

				}

				if (mDatabasePassword != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabasePassword);

				}

				if (mConnectionPort != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mConnectionPort);

				}

				if (mTnsName != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mTnsName);

				}

				if (mOracleSid != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mOracleSid);

				}

				// Integer fields are bound with setInt using their unboxed value. The surrounding
				// null check keeps intValue from ever being called on a missing value.
				if (mEnvironmentId != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mEnvironmentId.intValue());

				}

				if (mInterSystemTimeDeltaSeconds != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mInterSystemTimeDeltaSeconds.intValue());

				}

				if (mColumnLengthInBytesIndicator != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mColumnLengthInBytesIndicator.intValue());

				}

				if (mLoadTemplate != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mLoadTemplate);

				}

				if (mMtipRegenerationRequiredIndicator != null) {

					// Boolean flags go to the database as 0 for FALSE and 1 for TRUE, the same
					// mapping populate reverses.
					if (mMtipRegenerationRequiredIndicator
							.equals(Boolean.FALSE)) {
						((PreparedStatement) statement).setInt(columnIndex++,
								0);
					} else {
						((PreparedStatement) statement).setInt(columnIndex++,
								1);
					}

				}

				if (mGlobalNoLoggingIndicator != null) {

					if (mGlobalNoLoggingIndicator.equals(Boolean.FALSE)) {
						((PreparedStatement) statement).setInt(columnIndex++, 0);
					} else {
						((PreparedStatement) statement).setInt(columnIndex++, 1);
					}

				}

				if (mDebugFilePath != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDebugFilePath);

				}

				if (mDebugFileName != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDebugFileName);

				}

				if (mDebugIndicator != null) {

					if (mDebugIndicator.equals(Boolean.FALSE)) {
						((PreparedStatement) statement).setInt(columnIndex++, 0);
					} else {
						((PreparedStatement) statement).setInt(columnIndex++, 1);
					}

				}

				if (mDebugLevel != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mDebugLevel.intValue());

				}

				if (mLogFileSize != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mLogFileSize.intValue());

				}

				if (mLogFileNumber != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mLogFileNumber.intValue());

				}

				if (mProductionModeIndicator != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mProductionModeIndicator.intValue());

				}

				if (mApiBatchInteropInd != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mApiBatchInteropInd.intValue());

				}

				if (mZdtInd != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mZdtInd.intValue());

				}

				if (mWorkflowEngineName != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mWorkflowEngineName);

				}

				if (mDatabaseId != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabaseId);

				}

				if (mConnectUrl != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mConnectUrl);

				}

				if (mConnectionType != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mConnectionType);

				}

				if (mProxyUsername != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mProxyUsername);

				}

				if (mProxyPassword != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mProxyPassword);

				}

				if (mProxyIndicator != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mProxyIndicator.intValue());

				}

				// executeUpdate returns the number of rows inserted. A count of zero or less is
				// raised as a failure, not just logged.
				int count = ((PreparedStatement) statement).executeUpdate();
				if (count <= 0) {
					throw new DataAccessException(
							"dataObject insert failed: count = " + count, log);
				}
				// Copies the final key into the superclass without reassigning mDatabaseVersion,
				// then marks the row as stored so that repeated commits do nothing.
				super.setPrimaryKey(mDatabaseVersion.toString());
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// The delete uses only the key column, and no other field is bound.
				DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory()
						.createDeleteStatementBuilder();
				deleteStatementBuilder
						.setTableToDeleteFrom("C_REPOS_DB_RELEASE");

				// The WHERE text compares the key column to a single placeholder. The key value is
				// bound separately, never concatenated into the SQL.
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ReposDatabaseVersionDataAccessObject.RELEASE_BUILD_NO);
				whereClause.append(" = ?");
				deleteStatementBuilder.getWhereClause().setClause(
						whereClause.toString());

				statement = deleteStatementBuilder
						.getPreparedStatement(aConnection);
				preparedStatementQuery = deleteStatementBuilder
						.getPreparedStatementQuery();

				// The delete matches on the key from getPrimaryKey() passed through padString with
				// width 10. The update gives its WHERE key the same treatment.
				int columnIndex = 1;

				logObjectValues();

				((PreparedStatement) statement).setString(columnIndex++,
						padString(getPrimaryKey(), 10));

				// A delete that matches no row is only logged, unlike insert and update, which
				// throw. The object still moves to NULL status, after which any further commit is
				// refused.
				int count = ((PreparedStatement) statement).executeUpdate();
				if (count <= 0) {
					log.error("dataObject delete failed: count = " + count);
				}
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// check for blanks instead of null
				if ((mDatabaseVersion != null) && (mDatabaseVersion.equals(""))) {
					mDatabaseVersion = null;
				}

				// check for blanks instead of null
				if ((mCreator != null) && (mCreator.equals(""))) {
					mCreator = null;
				}

				// check for blanks instead of null
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
					mUpdatedBy = null;
				}

				// check for blanks instead of null
				if ((mDatabaseHost != null) && (mDatabaseHost.equals(""))) {
					mDatabaseHost = null;
				}

				// check for blanks instead of null
				if ((mDatabasePassword != null)
						&& (mDatabasePassword.equals(""))) {
					mDatabasePassword = null;
				}

				// check for blanks instead of null
				if ((mConnectionPort != null) && (mConnectionPort.equals(""))) {
					mConnectionPort = null;
				}

				// check for blanks instead of null
				if ((mTnsName != null) && (mTnsName.equals(""))) {
					mTnsName = null;
				}

				// check for blanks instead of null
				if ((mOracleSid != null) && (mOracleSid.equals(""))) {
					mOracleSid = null;
				}

				// check for blanks instead of null
				if ((mLoadTemplate != null) && (mLoadTemplate.equals(""))) {
					mLoadTemplate = null;
				}

				// check for blanks instead of null
				if ((mDebugFilePath != null) && (mDebugFilePath.equals(""))) {
					mDebugFilePath = null;
				}

				// check for blanks instead of null
				if ((mDebugFileName != null) && (mDebugFileName.equals(""))) {
					mDebugFileName = null;
				}

				// check for blanks instead of null
				if ((mWorkflowEngineName != null)
						&& (mWorkflowEngineName.equals(""))) {
					mWorkflowEngineName = null;
				}

				// check for blanks instead of null
				if ((mDatabaseId != null) && (mDatabaseId.equals(""))) {
					mDatabaseId = null;
				}

				// check for blanks instead of null
				if ((mConnectUrl != null) && (mConnectUrl.equals(""))) {
					mConnectUrl = null;
				}

				// check for blanks instead of null
				if ((mConnectionType != null) && (mConnectionType.equals(""))) {
					mConnectionType = null;
				}

				// check for blanks instead of null
				if ((mProxyUsername != null) && (mProxyUsername.equals(""))) {
					mProxyUsername = null;
				}

				// check for blanks instead of null
				if ((mProxyPassword != null) && (mProxyPassword.equals(""))) {
					mProxyPassword = null;
				}

				// Nulling the creator keeps CREATOR out of the SET list, so an update never
				// overwrites the stored creator. The field stays null on this object after the
				// commit, and the modifying user is recorded as UPDATED_BY instead.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatementBuilder = getBuilderFactory()
						.createUpdateStatementBuilder();
				updateStatementBuilder
						.setTableToUpdate("C_REPOS_DB_RELEASE");

				// The WHERE placeholder follows all the SET placeholders, so its value is bound
				// last, after the proxy indicator.
				StringBuffer whereClause = new StringBuffer();
				whereClause.append(ReposDatabaseVersionDataAccessObject.RELEASE_BUILD_NO);
				whereClause.append(" = ?");
				updateStatementBuilder.getWhereClause().setClause(
						whereClause.toString());

				// RELEASE_BUILD_NO is itself in the SET list whenever mDatabaseVersion is
				// non-null. A value changed through setDatabaseVersion is therefore written onto
				// the row that the superclass key still finds.
				if (mDatabaseVersion != null) {
					updateStatementBuilder.addColumn(RELEASE_BUILD_NO);
				}
				if (mCreator != null) {
					updateStatementBuilder.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null) {
					updateStatementBuilder.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					updateStatementBuilder.addColumn(UPDATED_BY);
				}
				if (mDatabaseHost != null) {
					updateStatementBuilder.addColumn(DATABASE_HOST);
				}
				if (mDatabasePassword != null) {
					updateStatementBuilder.addColumn(DB_PASSWORD);
				}
				if (mConnectionPort != null) {
					updateStatementBuilder.addColumn(CONNECTION_PORT);
				}
				if (mTnsName != null) {
					updateStatementBuilder.addColumn(TNS_NAME);
				}
				if (mOracleSid != null) {
					updateStatementBuilder.addColumn(ORACLE_SID);
				}
				if (mEnvironmentId != null) {
					updateStatementBuilder.addColumn(ENVIRONMENT_ID);
				}
				if (mInterSystemTimeDeltaSeconds != null) {
					updateStatementBuilder
							.addColumn(INTER_SYSTEM_TIME_DELTA_SEC);
				}
				if (mColumnLengthInBytesIndicator != null) {
					updateStatementBuilder
							.addColumn(COLUMN_LENGTH_IN_BYTES_IND);
				}
				if (mLoadTemplate != null) {
					updateStatementBuilder.addColumn(LOAD_TEMPLATE);
				}
				if (mMtipRegenerationRequiredIndicator != null) {
					updateStatementBuilder
							.addColumn(MTIP_REGENERATION_REQUIRED_IND);
				}
				if (mGlobalNoLoggingIndicator != null) {
					updateStatementBuilder.addColumn(GLOBAL_NOLOGGING_IND);
				}
				if (mDebugFilePath != null) {
					updateStatementBuilder.addColumn(DEBUG_FILE_PATH);
				}
				if (mDebugFileName != null) {
					updateStatementBuilder.addColumn(DEBUG_FILE_NAME);
				}
				if (mDebugIndicator != null) {
					updateStatementBuilder.addColumn(DEBUG_IND);
				}
				if (mDebugLevel != null) {
					updateStatementBuilder.addColumn(DEBUG_LEVEL);
				}
				if (mLogFileSize != null) {
					updateStatementBuilder.addColumn(LOG_FILE_SIZE);
				}
				if (mLogFileNumber != null) {
					updateStatementBuilder.addColumn(LOG_FILE_NUMBER);
				}
				if (mProductionModeIndicator != null) {
					updateStatementBuilder
							.addColumn(PRODUCTION_MODE_IND);
				}
				if (mApiBatchInteropInd != null) {
					updateStatementBuilder.addColumn(API_BATCH_INTEROP_IND);
				}
				if (mZdtInd != null) {
					updateStatementBuilder.addColumn(ZDT_IND);
				}
				if (mWorkflowEngineName != null) {
					updateStatementBuilder.addColumn(WORKFLOW_ENGINE_NAME);
				}
				if (mDatabaseId != null) {
					updateStatementBuilder.addColumn(DATABASE_ID);
				}
				if (mConnectUrl != null) {
					updateStatementBuilder.addColumn(CONNECT_URL);
				}
				if (mConnectionType != null) {
					updateStatementBuilder.addColumn(CONNECTION_TYPE);
				}
				if (mProxyUsername != null) {
					updateStatementBuilder.addColumn(DB_PROXY_USERNAME);
				}
				if (mProxyPassword != null) {
					updateStatementBuilder.addColumn(DB_PROXY_PASSWORD);
				}
				if (mProxyIndicator != null) {
					updateStatementBuilder.addColumn(PROXY_IND);
				}

				statement = updateStatementBuilder
						.getPreparedStatement(aConnection);
				preparedStatementQuery = updateStatementBuilder
						.getPreparedStatementQuery();

				int columnIndex = 1;

				logObjectValues();

				// This binding mirrors the SET list above, field for field. If one list changes,
				// the other must change with it.
				if (mDatabaseVersion != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabaseVersion);

				}

				if (mCreator != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mCreator);

				}

				if (mLastUpdateDate != null) {

					((PreparedStatement) statement).setTimestamp(columnIndex++,
							mLastUpdateDate);

				}

				if (mUpdatedBy != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mUpdatedBy);

				}

				if (mDatabaseHost != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabaseHost);

				}

				if (mDatabasePassword != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabasePassword);

				}

				if (mConnectionPort != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mConnectionPort);

				}

				if (mTnsName != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mTnsName);

				}

				if (mOracleSid != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mOracleSid);

				}

				if (mEnvironmentId != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mEnvironmentId.intValue());

				}

				if (mInterSystemTimeDeltaSeconds != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mInterSystemTimeDeltaSeconds.intValue());

				}

				if (mColumnLengthInBytesIndicator != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mColumnLengthInBytesIndicator.intValue());

				}

				if (mLoadTemplate != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mLoadTemplate);

				}

				if (mMtipRegenerationRequiredIndicator != null) {

					if (mMtipRegenerationRequiredIndicator
							.equals(Boolean.FALSE)) {
						((PreparedStatement) statement).setInt(columnIndex++,
								0);
					} else {
						((PreparedStatement) statement).setInt(columnIndex++,
								1);
					}

				}

				if (mGlobalNoLoggingIndicator != null) {

					if (mGlobalNoLoggingIndicator.equals(Boolean.FALSE)) {
						((PreparedStatement) statement).setInt(columnIndex++, 0);
					} else {
						((PreparedStatement) statement).setInt(columnIndex++, 1);
					}

				}

				if (mDebugFilePath != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDebugFilePath);

				}

				if (mDebugFileName != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDebugFileName);

				}

				if (mDebugIndicator != null) {

					if (mDebugIndicator.equals(Boolean.FALSE)) {
						((PreparedStatement) statement).setInt(columnIndex++, 0);
					} else {
						((PreparedStatement) statement).setInt(columnIndex++, 1);
					}

				}

				if (mDebugLevel != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mDebugLevel.intValue());

				}

				if (mLogFileSize != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mLogFileSize.intValue());

				}

				if (mLogFileNumber != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mLogFileNumber.intValue());

				}

				if (mProductionModeIndicator != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mProductionModeIndicator.intValue());

				}

				if (mApiBatchInteropInd != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mApiBatchInteropInd.intValue());

				}

				if (mZdtInd != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mZdtInd.intValue());

				}

				if (mWorkflowEngineName != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mWorkflowEngineName);

				}

				if (mDatabaseId != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mDatabaseId);

				}

				if (mConnectUrl != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mConnectUrl);

				}

				if (mConnectionType != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mConnectionType);

				}

				if (mProxyUsername != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mProxyUsername);

				}

				if (mProxyPassword != null) {

					((PreparedStatement) statement).setString(columnIndex++,
							mProxyPassword);

				}

				if (mProxyIndicator != null) {

					((PreparedStatement) statement).setInt(columnIndex++,
							mProxyIndicator.intValue());

				}

				((PreparedStatement) statement).setString(columnIndex++,
						padString(getPrimaryKey(), 10));

				// Zero rows updated means that no row carried the padded key, and this is raised
				// as a failure.
				int count = ((PreparedStatement) statement).executeUpdate();
				if (count <= 0) {
					throw new DataAccessException(
							"dataObject update failed: count = " + count, log);
				}
				markAsExisting();
			}
		} catch (SQLException e) {
			// A SQLException from any branch is wrapped with code SIP-05001 and the query text
			// captured above. That text is null if the failure came before the builder supplied
			// it.
			throw new DataAccessException("SIP-05001", null,
					preparedStatementQuery, e);
		} finally {
			// The statement is closed on every path. A failure to close is only logged as a
			// warning, so it never replaces the result or exception of the commit itself.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit",
						e);
			}
		}
	}

	/**
	 * Loads every column of the current row by its label, turns blank strings into null, sets the
	 * key, marks the object EXISTING, and finally calls clearOldStatus.
	 */
	public void populate(ResultSet aResultSet) throws SQLException,
			DataAccessException {
		// Leading and trailing whitespace is stripped from the key as it is read, so any padding
		// stored in the column does not become part of mDatabaseVersion.
		mDatabaseVersion = aResultSet.getString(RELEASE_BUILD_NO).trim();
		if (aResultSet.wasNull()) {
			mDatabaseVersion = null;
		}

		mCreateDate = aResultSet.getTimestamp(CREATE_DATE);
		if (aResultSet.wasNull()) {
			mCreateDate = null;
		}

		mCreator = aResultSet.getString(CREATOR);
		if (aResultSet.wasNull()) {
			mCreator = null;
		}

		mLastUpdateDate = aResultSet.getTimestamp(LAST_UPDATE_DATE);
		if (aResultSet.wasNull()) {
			mLastUpdateDate = null;
		}

		mUpdatedBy = aResultSet.getString(UPDATED_BY);
		if (aResultSet.wasNull()) {
			mUpdatedBy = null;
		}

		mDatabaseHost = aResultSet.getString(DATABASE_HOST);
		if (aResultSet.wasNull()) {
			mDatabaseHost = null;
		}

		mDatabasePassword = aResultSet.getString(DB_PASSWORD);
		if (aResultSet.wasNull()) {
			mDatabasePassword = null;
		}

		mConnectionPort = aResultSet.getString(CONNECTION_PORT);
		if (aResultSet.wasNull()) {
			mConnectionPort = null;
		}

		mTnsName = aResultSet.getString(TNS_NAME);
		if (aResultSet.wasNull()) {
			mTnsName = null;
		}

		mOracleSid = aResultSet.getString(ORACLE_SID);
		if (aResultSet.wasNull()) {
			mOracleSid = null;
		}

		// getInt returns 0 for a SQL NULL, so wasNull is checked right after each read to tell a
		// stored 0 from a missing value. Example: a NULL ENVIRONMENT_ID gives 0 from getInt, and
		// wasNull then sets the field back to null.
		mEnvironmentId = new Integer(aResultSet.getInt(ENVIRONMENT_ID));
		if (aResultSet.wasNull()) {
			mEnvironmentId = null;
		}

		mInterSystemTimeDeltaSeconds = new Integer(aResultSet
				.getInt(INTER_SYSTEM_TIME_DELTA_SEC));
		if (aResultSet.wasNull()) {
			mInterSystemTimeDeltaSeconds = null;
		}

		mColumnLengthInBytesIndicator = new Integer(aResultSet
				.getInt(COLUMN_LENGTH_IN_BYTES_IND));
		if (aResultSet.wasNull()) {
			mColumnLengthInBytesIndicator = null;
		}

		mLoadTemplate = aResultSet.getString(LOAD_TEMPLATE);
		if (aResultSet.wasNull()) {
			mLoadTemplate = null;
		}

		// Integer flag columns become Booleans: 0 gives FALSE, any other value (such as 1 or 2)
		// gives TRUE, and NULL gives null.
		mMtipRegenerationRequiredIndicator = new Boolean(aResultSet
				.getInt(MTIP_REGENERATION_REQUIRED_IND) != 0);
		if (aResultSet.wasNull()) {
			mMtipRegenerationRequiredIndicator = null;
		}

		mGlobalNoLoggingIndicator = new Boolean(aResultSet
				.getInt(GLOBAL_NOLOGGING_IND) != 0);
		if (aResultSet.wasNull()) {
			mGlobalNoLoggingIndicator = null;
		}

		mDebugFilePath = aResultSet.getString(DEBUG_FILE_PATH);
		if (aResultSet.wasNull()) {
			mDebugFilePath = null;
		}

		mDebugFileName = aResultSet.getString(DEBUG_FILE_NAME);
		if (aResultSet.wasNull()) {
			mDebugFileName = null;
		}

		mDebugIndicator = new Boolean(aResultSet.getInt(DEBUG_IND) != 0);
		if (aResultSet.wasNull()) {
			mDebugIndicator = null;
		}

		mDebugLevel = new Integer(aResultSet.getInt(DEBUG_LEVEL));
		if (aResultSet.wasNull()) {
			mDebugLevel = null;
		}

		mLogFileSize = new Integer(aResultSet.getInt(LOG_FILE_SIZE));
		if (aResultSet.wasNull()) {
			mLogFileSize = null;
		}

		mLogFileNumber = new Integer(aResultSet.getInt(LOG_FILE_NUMBER));
		if (aResultSet.wasNull()) {
			mLogFileNumber = null;
		}

		mProductionModeIndicator = new Integer(aResultSet
				.getInt(PRODUCTION_MODE_IND));
		if (aResultSet.wasNull()) {
			mProductionModeIndicator = null;
		}

		mApiBatchInteropInd = new Integer(aResultSet
				.getInt(API_BATCH_INTEROP_IND));
		if (aResultSet.wasNull()) {
			mApiBatchInteropInd = null;
		}

		mZdtInd = new Integer(aResultSet.getInt(ZDT_IND));
		if (aResultSet.wasNull()) {
			mZdtInd = null;
		}

		mWorkflowEngineName = aResultSet.getString(WORKFLOW_ENGINE_NAME);
		if (aResultSet.wasNull()) {
			mWorkflowEngineName = null;
		}

		mDatabaseId = aResultSet.getString(DATABASE_ID);
		if (aResultSet.wasNull()) {
			mDatabaseId = null;
		}

		mConnectUrl = aResultSet.getString(CONNECT_URL);
		if (aResultSet.wasNull()) {
			mConnectUrl = null;
		}

		mConnectionType = aResultSet.getString(CONNECTION_TYPE);
		if (aResultSet.wasNull()) {
			mConnectionType = null;
		}

		mProxyUsername = aResultSet.getString(DB_PROXY_USERNAME);
		if (aResultSet.wasNull()) {
			mProxyUsername = null;
		}

		mProxyPassword = aResultSet.getString(DB_PROXY_PASSWORD);
		if (aResultSet.wasNull()) {
			mProxyPassword = null;
		}

		mProxyIndicator = new Integer(aResultSet.getInt(PROXY_IND));
		if (aResultSet.wasNull()) {
			mProxyIndicator = null;
		}

		// check for blanks instead of null
		if ((mDatabaseVersion != null) && (mDatabaseVersion.equals(""))) {
			mDatabaseVersion = null;
		}

		// check for blanks instead of null
		if ((mCreator != null) && (mCreator.equals(""))) {
			mCreator = null;
		}

		// check for blanks instead of null
		if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
			mUpdatedBy = null;
		}

		// check for blanks instead of null
		if ((mDatabaseHost != null) && (mDatabaseHost.equals(""))) {
			mDatabaseHost = null;
		}

		// check for blanks instead of null
		if ((mDatabasePassword != null) && (mDatabasePassword.equals(""))) {
			mDatabasePassword = null;
		}

		// check for blanks instead of null
		if ((mConnectionPort != null) && (mConnectionPort.equals(""))) {
			mConnectionPort = null;
		}

		// check for blanks instead of null
		if ((mTnsName != null) && (mTnsName.equals(""))) {
			mTnsName = null;
		}

		// check for blanks instead of null
		if ((mOracleSid != null) && (mOracleSid.equals(""))) {
			mOracleSid = null;
		}

		// check for blanks instead of null
		if ((mLoadTemplate != null) && (mLoadTemplate.equals(""))) {
			mLoadTemplate = null;
		}

		// check for blanks instead of null
		if ((mDebugFilePath != null) && (mDebugFilePath.equals(""))) {
			mDebugFilePath = null;
		}

		// check for blanks instead of null
		if ((mDebugFileName != null) && (mDebugFileName.equals(""))) {
			mDebugFileName = null;
		}

		// check for blanks instead of null
		if ((mWorkflowEngineName != null) && (mWorkflowEngineName.equals(""))) {
			mWorkflowEngineName = null;
		}

		// check for blanks instead of null
		if ((mDatabaseId != null) && (mDatabaseId.equals(""))) {
			mDatabaseId = null;
		}

		// check for blanks instead of null
		if ((mConnectUrl != null) && (mConnectUrl.equals(""))) {
			mConnectUrl = null;
		}

		// check for blanks instead of null
		if ((mConnectionType != null) && (mConnectionType.equals(""))) {
			mConnectionType = null;
		}

		// check for blanks instead of null
		if ((mProxyUsername != null) && (mProxyUsername.equals(""))) {
			mProxyUsername = null;
		}

		// check for blanks instead of null
		if ((mProxyPassword != null) && (mProxyPassword.equals(""))) {
			mProxyPassword = null;
		}

		// The overriding setPrimaryKey stores the trimmed key in both places. Marking the object
		// EXISTING then makes commit skip it until a setter marks it changed.
		setPrimaryKey(mDatabaseVersion.toString());
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob aBlob) throws SQLException {
		if (aBlob == null) {
			return null;
		} else {
			return aBlob.getBytes(1, (int) aBlob.length());
		}
	}

	/**
	 * Overrides the superclass so that the key and mDatabaseVersion stay equal whenever a key is
	 * assigned. setDatabaseVersion, by contrast, changes only the field and marks the object
	 * changed.
	 */
	public void setPrimaryKey(String aPrimaryKey) {
		super.setPrimaryKey(aPrimaryKey);
		mDatabaseVersion = aPrimaryKey;
	}

	/**
	 * Writes the superclass state first, then every field in a fixed order that readExternal
	 * repeats exactly. Strings and Timestamps are written as objects, which carry null themselves.
	 * Boxed numbers and flags are written as a presence byte (0 for null, 1 for set) followed by
	 * the value.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		out.writeObject(mDatabaseVersion);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mDatabaseHost);
		out.writeObject(mDatabasePassword);
		out.writeObject(mConnectionPort);
		out.writeObject(mTnsName);
		out.writeObject(mOracleSid);
		// Example: an mEnvironmentId of 7 is written as byte 1 then int 7. A null is written as
		// byte 0 alone, so the reader knows not to read an int.
		if (mEnvironmentId == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mEnvironmentId.intValue());
		}

		if (mInterSystemTimeDeltaSeconds == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mInterSystemTimeDeltaSeconds.intValue());
		}

		if (mColumnLengthInBytesIndicator == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mColumnLengthInBytesIndicator.intValue());
		}

		out.writeObject(mLoadTemplate);
		// A set flag takes two bytes: the presence byte 1, then 1 for TRUE or 0 for FALSE.
		if (mMtipRegenerationRequiredIndicator == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeByte(mMtipRegenerationRequiredIndicator
					.booleanValue() ? (byte) 1 : (byte) 0);
		}

		if (mGlobalNoLoggingIndicator == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeByte(mGlobalNoLoggingIndicator.booleanValue() ? (byte) 1
					: (byte) 0);
		}

		out.writeObject(mDebugFilePath);
		out.writeObject(mDebugFileName);
		if (mDebugIndicator == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeByte(mDebugIndicator.booleanValue() ? (byte) 1
					: (byte) 0);
		}

		if (mDebugLevel == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mDebugLevel.intValue());
		}

		if (mLogFileSize == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mLogFileSize.intValue());
		}

		if (mLogFileNumber == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mLogFileNumber.intValue());
		}

		if (mProductionModeIndicator == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mProductionModeIndicator.intValue());
		}

		if (mApiBatchInteropInd == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mApiBatchInteropInd.intValue());
		}

		if (mZdtInd == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mZdtInd.intValue());
		}

		// The strings written here sit between presence-byte groups. Their position in the stream
		// matters as much as the groups themselves.
		out.writeObject(mWorkflowEngineName);
		out.writeObject(mDatabaseId);
		out.writeObject(mConnectUrl);
		out.writeObject(mConnectionType);
		out.writeObject(mProxyUsername);
		out.writeObject(mProxyPassword);
		if (mProxyIndicator == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(mProxyIndicator.intValue());
		}

	}

	/**
	 * Reads fields in exactly the order writeExternal writes them. Adding or moving a field
	 * requires the same change on both sides, or every later field is misread.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);

		mDatabaseVersion = (String) in.readObject();
		// The cast relies on the writer having stored a Timestamp or null at this position. Any
		// other type raises ClassCastException.
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mDatabaseHost = (String) in.readObject();
		mDatabasePassword = (String) in.readObject();
		mConnectionPort = (String) in.readObject();
		mTnsName = (String) in.readObject();
		mOracleSid = (String) in.readObject();
		{
			// A presence byte other than 1 is taken as null, and no int is read after it.
			byte isNotNull = in.readByte();
			mEnvironmentId = isNotNull == 1 ? new Integer(in.readInt()) : null;
		}
		{
			byte isNotNull = in.readByte();
			mInterSystemTimeDeltaSeconds = isNotNull == 1 ? new Integer(in
					.readInt()) : null;
		}
		{
			byte isNotNull = in.readByte();
			mColumnLengthInBytesIndicator = isNotNull == 1 ? new Integer(in
					.readInt()) : null;
		}
		mLoadTemplate = (String) in.readObject();
		{
			byte isNotNull = in.readByte();
			// A set flag is rebuilt from its second byte, where any nonzero value gives TRUE.
			mMtipRegenerationRequiredIndicator = isNotNull == 1 ? new Boolean(in
					.readByte() != 0) : null;
		}
		{
			byte isNotNull = in.readByte();
			mGlobalNoLoggingIndicator = isNotNull == 1 ? new Boolean(in
					.readByte() != 0) : null;
		}
		mDebugFilePath = (String) in.readObject();
		mDebugFileName = (String) in.readObject();
		{
			byte isNotNull = in.readByte();
			mDebugIndicator = isNotNull == 1 ? new Boolean(in.readByte() != 0)
					: null;
		}
		{
			byte isNotNull = in.readByte();
			mDebugLevel = isNotNull == 1 ? new Integer(in.readInt()) : null;
		}
		{
			byte isNotNull = in.readByte();
			mLogFileSize = isNotNull == 1 ? new Integer(in.readInt()) : null;
		}
		{
			byte isNotNull = in.readByte();
			mLogFileNumber = isNotNull == 1 ? new Integer(in.readInt()) : null;
		}
		{
			byte isNotNull = in.readByte();
			mProductionModeIndicator = isNotNull == 1 ? new Integer(in
					.readInt()) : null;
		}
		{
			byte isNotNull = in.readByte();
			mApiBatchInteropInd = isNotNull == 1 ? new Integer(in.readInt())
					: null;
		}
		{
			byte isNotNull = in.readByte();
			mZdtInd = isNotNull == 1 ? new Integer(in.readInt()) : null;
		}
		mWorkflowEngineName = (String) in.readObject();
		mDatabaseId = (String) in.readObject();
		mConnectUrl = (String) in.readObject();
		mConnectionType = (String) in.readObject();
		mProxyUsername = (String) in.readObject();
		mProxyPassword = (String) in.readObject();
		{
			byte isNotNull = in.readByte();
			mProxyIndicator = isNotNull == 1 ? new Integer(in.readInt()) : null;
		}
	}

	public String getDatabaseVersion() {
		return mDatabaseVersion;
	}

	/**
	 * The reference test catches same-instance and null-to-null calls, and the equals test catches
	 * equal values, so only a real change updates the field and calls markAsChanged. Example: when
	 * the field holds "R1", passing another "R1" string returns early, while passing null assigns
	 * null and marks the object changed. The superclass key is not updated here.
	 */
	public void setDatabaseVersion(String aDatabaseVersion) {
		if (aDatabaseVersion != mDatabaseVersion) {
			if ((aDatabaseVersion != null)
					&& (aDatabaseVersion.equals(mDatabaseVersion))) {
				return;
			}
			mDatabaseVersion = aDatabaseVersion;

			markAsChanged();
		}
	}

	/**
	 * No setter exists. The value comes only from populate or deserialization.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}

	/**
	 * On a CHANGED object this has no lasting effect on the row, because commit clears mCreator
	 * before building the update. On a NEW object, commit overwrites it with the modifying user.
	 */
	public void setCreator(String aCreator) {
		if (aCreator != mCreator) {
			if ((aCreator != null) && (aCreator.equals(mCreator))) {
				return;
			}
			mCreator = aCreator;

			markAsChanged();
		}
	}

	/**
	 * Stamped by commit. There is no setter, so callers cannot choose this value.
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * Set by commit from the modifying user on insert and update. There is no setter.
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	public String getDatabaseHost() {
		return mDatabaseHost;
	}

	/**
	 * Clearing a field to null marks the object changed, but commit leaves null fields out of the
	 * SET list. The next update therefore keeps the stored DATABASE_HOST rather than writing NULL.
	 * The other setters follow the same rule.
	 */
	public void setDatabaseHost(String aDatabaseHost) {
		if (aDatabaseHost != mDatabaseHost) {
			if ((aDatabaseHost != null) && (aDatabaseHost.equals(mDatabaseHost))) {
				return;
			}
			mDatabaseHost = aDatabaseHost;

			markAsChanged();
		}
	}

	public String getDatabasePassword() {
		return mDatabasePassword;
	}

	/**
	 * Uses the same change test as setDatabaseVersion. The value is bound to DB_PASSWORD as given,
	 * and appears only masked in the debug log.
	 */
	public void setDatabasePassword(String aDatabasePassword) {
		if (aDatabasePassword != mDatabasePassword) {
			if ((aDatabasePassword != null)
					&& (aDatabasePassword.equals(mDatabasePassword))) {
				return;
			}
			mDatabasePassword = aDatabasePassword;

			markAsChanged();
		}
	}

	public String getConnectionPort() {
		return mConnectionPort;
	}

	/**
	 * The port is kept as a String and compared by equals, so "80" and "080" count as different
	 * values, and switching between them marks the object changed.
	 */
	public void setConnectionPort(String aConnectionPort) {
		if (aConnectionPort != mConnectionPort) {
			if ((aConnectionPort != null)
					&& (aConnectionPort.equals(mConnectionPort))) {
				return;
			}
			mConnectionPort = aConnectionPort;

			markAsChanged();
		}
	}

	public String getTnsName() {
		return mTnsName;
	}

	public void setTnsName(String aTnsName) {
		if (aTnsName != mTnsName) {
			if ((aTnsName != null) && (aTnsName.equals(mTnsName))) {
				return;
			}
			mTnsName = aTnsName;

			markAsChanged();
		}
	}

	public String getOracleSid() {
		return mOracleSid;
	}

	public void setOracleSid(String aOracleSid) {
		if (aOracleSid != mOracleSid) {
			if ((aOracleSid != null) && (aOracleSid.equals(mOracleSid))) {
				return;
			}
			mOracleSid = aOracleSid;

			markAsChanged();
		}
	}

	public Integer getEnvironmentId() {
		return mEnvironmentId;
	}

	public void setEnvironmentId(Integer aEnvironmentId) {
		// Integer values compare by equals, so passing a new Integer(5) while 5 is held returns
		// without marking the object changed.
		if (aEnvironmentId != mEnvironmentId) {
			if ((aEnvironmentId != null)
					&& (aEnvironmentId.equals(mEnvironmentId))) {
				return;
			}
			mEnvironmentId = aEnvironmentId;

			markAsChanged();
		}
	}

	public Integer getInterSystemTimeDeltaSeconds() {
		return mInterSystemTimeDeltaSeconds;
	}

	public void setInterSystemTimeDeltaSeconds(Integer aInterSystemTimeDeltaSeconds) {
		if (aInterSystemTimeDeltaSeconds != mInterSystemTimeDeltaSeconds) {
			if ((aInterSystemTimeDeltaSeconds != null)
					&& (aInterSystemTimeDeltaSeconds.equals(mInterSystemTimeDeltaSeconds))) {
				return;
			}
			mInterSystemTimeDeltaSeconds = aInterSystemTimeDeltaSeconds;

			markAsChanged();
		}
	}

	public Integer getColumnLengthInBytesIndicator() {
		return mColumnLengthInBytesIndicator;
	}

	public void setColumnLengthInBytesIndicator(Integer aColumnLengthInBytesIndicator) {
		if (aColumnLengthInBytesIndicator != mColumnLengthInBytesIndicator) {
			if ((aColumnLengthInBytesIndicator != null)
					&& (aColumnLengthInBytesIndicator.equals(mColumnLengthInBytesIndicator))) {
				return;
			}
			mColumnLengthInBytesIndicator = aColumnLengthInBytesIndicator;

			markAsChanged();
		}
	}

	public String getLoadTemplate() {
		return mLoadTemplate;
	}

	public void setLoadTemplate(String aLoadTemplate) {
		if (aLoadTemplate != mLoadTemplate) {
			if ((aLoadTemplate != null) && (aLoadTemplate.equals(mLoadTemplate))) {
				return;
			}
			mLoadTemplate = aLoadTemplate;

			markAsChanged();
		}
	}

	public Boolean getMtipRegenerationRequiredIndicator() {
		return mMtipRegenerationRequiredIndicator;
	}

	/**
	 * Passing Boolean.FALSE while the field holds FALSE returns early. Passing TRUE marks the
	 * object changed, and the next commit writes 1.
	 */
	public void setMtipRegenerationRequiredIndicator(Boolean aMtipRegenerationRequiredIndicator) {
		if (aMtipRegenerationRequiredIndicator != mMtipRegenerationRequiredIndicator) {
			if ((aMtipRegenerationRequiredIndicator != null)
					&& (aMtipRegenerationRequiredIndicator.equals(mMtipRegenerationRequiredIndicator))) {
				return;
			}
			mMtipRegenerationRequiredIndicator = aMtipRegenerationRequiredIndicator;

			markAsChanged();
		}
	}

	public Boolean getGlobalNoLoggingIndicator() {
		return mGlobalNoLoggingIndicator;
	}

	public void setGlobalNoLoggingIndicator(Boolean aGlobalNoLoggingIndicator) {
		if (aGlobalNoLoggingIndicator != mGlobalNoLoggingIndicator) {
			if ((aGlobalNoLoggingIndicator != null)
					&& (aGlobalNoLoggingIndicator.equals(mGlobalNoLoggingIndicator))) {
				return;
			}
			mGlobalNoLoggingIndicator = aGlobalNoLoggingIndicator;

			markAsChanged();
		}
	}

	public String getDebugFilePath() {
		return mDebugFilePath;
	}

	public void setDebugFilePath(String aDebugFilePath) {
		if (aDebugFilePath != mDebugFilePath) {
			if ((aDebugFilePath != null) && (aDebugFilePath.equals(mDebugFilePath))) {
				return;
			}
			mDebugFilePath = aDebugFilePath;

			markAsChanged();
		}
	}

	public String getDebugFileName() {
		return mDebugFileName;
	}

	public void setDebugFileName(String aDebugFileName) {
		if (aDebugFileName != mDebugFileName) {
			if ((aDebugFileName != null) && (aDebugFileName.equals(mDebugFileName))) {
				return;
			}
			mDebugFileName = aDebugFileName;

			markAsChanged();
		}
	}

	public Boolean getDebugIndicator() {
		return mDebugIndicator;
	}

	public void setDebugIndicator(Boolean aDebugIndicator) {
		if (aDebugIndicator != mDebugIndicator) {
			if ((aDebugIndicator != null) && (aDebugIndicator.equals(mDebugIndicator))) {
				return;
			}
			mDebugIndicator = aDebugIndicator;

			markAsChanged();
		}
	}

	public Integer getDebugLevel() {
		return mDebugLevel;
	}

	public void setDebugLevel(Integer aDebugLevel) {
		if (aDebugLevel != mDebugLevel) {
			if ((aDebugLevel != null) && (aDebugLevel.equals(mDebugLevel))) {
				return;
			}
			mDebugLevel = aDebugLevel;

			markAsChanged();
		}
	}

	public Integer getLogFileSize() {
		return mLogFileSize;
	}

	public void setLogFileSize(Integer aLogFileSize) {
		if (aLogFileSize != mLogFileSize) {
			if ((aLogFileSize != null) && (aLogFileSize.equals(mLogFileSize))) {
				return;
			}
			mLogFileSize = aLogFileSize;

			markAsChanged();
		}
	}

	public Integer getLogFileNumber() {
		return mLogFileNumber;
	}

	public void setLogFileNumber(Integer aLogFileNumber) {
		if (aLogFileNumber != mLogFileNumber) {
			if ((aLogFileNumber != null) && (aLogFileNumber.equals(mLogFileNumber))) {
				return;
			}
			mLogFileNumber = aLogFileNumber;

			markAsChanged();
		}
	}

	public Integer getProductionModeIndicator() {
		return mProductionModeIndicator;
	}

	/**
	 * Kept as an Integer, unlike the Boolean flags, so commit binds its value directly with setInt
	 * instead of mapping it to 0 or 1.
	 */
	public void setProductionModeIndicator(Integer aProductionModeIndicator) {
		if (aProductionModeIndicator != mProductionModeIndicator) {
			if ((aProductionModeIndicator != null)
					&& (aProductionModeIndicator.equals(mProductionModeIndicator))) {
				return;
			}
			mProductionModeIndicator = aProductionModeIndicator;

			markAsChanged();
		}
	}

	public Integer getApiBatchInteropInd() {
		return mApiBatchInteropInd;
	}

	public void setApiBatchInteropInd(Integer aApiBatchInteropInd) {
		if (aApiBatchInteropInd != mApiBatchInteropInd) {
			if ((aApiBatchInteropInd != null)
					&& (aApiBatchInteropInd.equals(mApiBatchInteropInd))) {
				return;
			}
			mApiBatchInteropInd = aApiBatchInteropInd;

			markAsChanged();
		}
	}

	public Integer getZdtInd() {
		return mZdtInd;
	}

	public void setZdtInd(Integer aZdtInd) {
		if (aZdtInd != mZdtInd) {
			if ((aZdtInd != null) && (aZdtInd.equals(mZdtInd))) {
				return;
			}
			mZdtInd = aZdtInd;

			markAsChanged();
		}
	}

	public String getWorkflowEngineName() {
		return mWorkflowEngineName;
	}

	public void setWorkflowEngineName(String aWorkflowEngineName) {
		if (aWorkflowEngineName != mWorkflowEngineName) {
			if ((aWorkflowEngineName != null)
					&& (aWorkflowEngineName.equals(mWorkflowEngineName))) {
				return;
			}
			mWorkflowEngineName = aWorkflowEngineName;

			markAsChanged();
		}
	}

	public String getDatabaseId() {
		return mDatabaseId;
	}

	public void setDatabaseId(String aDatabaseId) {
		if (aDatabaseId != mDatabaseId) {
			if ((aDatabaseId != null) && (aDatabaseId.equals(mDatabaseId))) {
				return;
			}
			mDatabaseId = aDatabaseId;

			markAsChanged();
		}
	}

	public String getConnectUrl() {
		return mConnectUrl;
	}

	public void setConnectUrl(String aConnectUrl) {
		if (aConnectUrl != mConnectUrl) {
			if ((aConnectUrl != null) && (aConnectUrl.equals(mConnectUrl))) {
				return;
			}
			mConnectUrl = aConnectUrl;

			markAsChanged();
		}
	}

	public String getConnectionType() {
		return mConnectionType;
	}

	public void setConnectionType(String aConnectionType) {
		if (aConnectionType != mConnectionType) {
			if ((aConnectionType != null) && (aConnectionType.equals(mConnectionType))) {
				return;
			}
			mConnectionType = aConnectionType;

			markAsChanged();
		}
	}

	public String getProxyUsername() {
		return mProxyUsername;
	}

	public void setProxyUsername(String aProxyUsername) {
		if (aProxyUsername != mProxyUsername) {
			if ((aProxyUsername != null) && (aProxyUsername.equals(mProxyUsername))) {
				return;
			}
			mProxyUsername = aProxyUsername;

			markAsChanged();
		}
	}

	public String getProxyPassword() {
		return mProxyPassword;
	}

	public void setProxyPassword(String aProxyPassword) {
		if (aProxyPassword != mProxyPassword) {
			if ((aProxyPassword != null) && (aProxyPassword.equals(mProxyPassword))) {
				return;
			}
			mProxyPassword = aProxyPassword;

			markAsChanged();
		}
	}

	public Integer getProxyIndicator() {
		return mProxyIndicator;
	}

	public void setProxyIndicator(Integer aProxyIndicator) {
		if (aProxyIndicator != mProxyIndicator) {
			if ((aProxyIndicator != null) && (aProxyIndicator.equals(mProxyIndicator))) {
				return;
			}
			mProxyIndicator = aProxyIndicator;

			markAsChanged();
		}
	}

	/**
	 * Builds a single debug line naming every field by column except CREATE_DATE. The string is
	 * built only when debug logging is on. Both password fields print as **** when set and as null
	 * when unset.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {
			StringBuffer message = new StringBuffer();
			message.append("C_REPOS_DB_RELEASE");
			message.append("[ ");
			message.append("RELEASE_BUILD_NO=");
			if (mDatabaseVersion == null) {
				message.append("null");
			} else {
				message.append(mDatabaseVersion.toString());
			}
			message.append(' ');
			message.append("CREATOR=");
			if (mCreator == null) {
				message.append("null");
			} else {
				message.append(mCreator.toString());
			}
			message.append(' ');
			message.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null) {
				message.append("null");
			} else {
				message.append(mLastUpdateDate.toString());
			}
			message.append(' ');
			message.append("UPDATED_BY=");
			if (mUpdatedBy == null) {
				message.append("null");
			} else {
				message.append(mUpdatedBy.toString());
			}
			message.append(' ');
			message.append("DATABASE_HOST=");
			if (mDatabaseHost == null) {
				message.append("null");
			} else {
				message.append(mDatabaseHost.toString());
			}
			message.append(' ');
			message.append("DB_PASSWORD=");
			if (mDatabasePassword == null) {
				message.append("null");
			} else {
				// passwords are masked in the log
				message.append("****");
			}
			message.append(' ');
			message.append("CONNECTION_PORT=");
			if (mConnectionPort == null) {
				message.append("null");
			} else {
				message.append(mConnectionPort.toString());
			}
			message.append(' ');
			message.append("TNS_NAME=");
			if (mTnsName == null) {
				message.append("null");
			} else {
				message.append(mTnsName.toString());
			}
			message.append(' ');
			message.append("ORACLE_SID=");
			if (mOracleSid == null) {
				message.append("null");
			} else {
				message.append(mOracleSid.toString());
			}
			message.append(' ');
			message.append("ENVIRONMENT_ID=");
			if (mEnvironmentId == null) {
				message.append("null");
			} else {
				message.append(mEnvironmentId.toString());
			}
			message.append(' ');
			message.append("INTER_SYSTEM_TIME_DELTA_SEC=");
			if (mInterSystemTimeDeltaSeconds == null) {
				message.append("null");
			} else {
				message.append(mInterSystemTimeDeltaSeconds.toString());
			}
			message.append(' ');
			message.append("COLUMN_LENGTH_IN_BYTES_IND=");
			if (mColumnLengthInBytesIndicator == null) {
				message.append("null");
			} else {
				message.append(mColumnLengthInBytesIndicator.toString());
			}
			message.append(' ');
			message.append("LOAD_TEMPLATE=");
			if (mLoadTemplate == null) {
				message.append("null");
			} else {
				message.append(mLoadTemplate.toString());
			}
			message.append(' ');
			message.append("MTIP_REGENERATION_REQUIRED_IND=");
			if (mMtipRegenerationRequiredIndicator == null) {
				message.append("null");
			} else {
				message.append(mMtipRegenerationRequiredIndicator.toString());
			}
			message.append(' ');
			message.append("GLOBAL_NOLOGGING_IND=");
			if (mGlobalNoLoggingIndicator == null) {
				message.append("null");
			} else {
				message.append(mGlobalNoLoggingIndicator.toString());
			}
			message.append(' ');
			message.append("DEBUG_FILE_PATH=");
			if (mDebugFilePath == null) {
				message.append("null");
			} else {
				message.append(mDebugFilePath.toString());
			}
			message.append(' ');
			message.append("DEBUG_FILE_NAME=");
			if (mDebugFileName == null) {
				message.append("null");
			} else {
				message.append(mDebugFileName.toString());
			}
			message.append(' ');
			message.append("DEBUG_IND=");
			if (mDebugIndicator == null) {
				message.append("null");
			} else {
				message.append(mDebugIndicator.toString());
			}
			message.append(' ');
			message.append("DEBUG_LEVEL=");
			if (mDebugLevel == null) {
				message.append("null");
			} else {
				message.append(mDebugLevel.toString());
			}
			message.append(' ');
			message.append("LOG_FILE_SIZE=");
			if (mLogFileSize == null) {
				message.append("null");
			} else {
				message.append(mLogFileSize.toString());
			}
			message.append(' ');
			message.append("LOG_FILE_NUMBER=");
			if (mLogFileNumber == null) {
				message.append("null");
			} else {
				message.append(mLogFileNumber.toString());
			}
			message.append(' ');
			message.append("PRODUCTION_MODE_IND=");
			if (mProductionModeIndicator == null) {
				message.append("null");
			} else {
				message.append(mProductionModeIndicator.toString());
			}
			message.append(' ');
			message.append("API_BATCH_INTEROP_IND=");
			if (mApiBatchInteropInd == null) {
				message.append("null");
			} else {
				message.append(mApiBatchInteropInd.toString());
			}
			message.append(' ');
			message.append("ZDT_IND=");
			if (mZdtInd == null) {
				message.append("null");
			} else {
				message.append(mZdtInd.toString());
			}
			message.append(' ');
			message.append("WORKFLOW_ENGINE_NAME=");
			if (mWorkflowEngineName == null) {
				message.append("null");
			} else {
				message.append(mWorkflowEngineName.toString());
			}
			message.append(' ');
			message.append("DATABASE_ID=");
			if (mDatabaseId == null) {
				message.append("null");
			} else {
				message.append(mDatabaseId.toString());
			}
			message.append(' ');
			message.append("CONNECT_URL=");
			if (mConnectUrl == null) {
				message.append("null");
			} else {
				message.append(mConnectUrl.toString());
			}
			message.append(' ');
			message.append("CONNECTION_TYPE=");
			if (mConnectionType == null) {
				message.append("null");
			} else {
				message.append(mConnectionType.toString());
			}
			message.append(' ');
			message.append("DB_PROXY_USERNAME=");
			if (mProxyUsername == null) {
				message.append("null");
			} else {
				message.append(mProxyUsername.toString());
			}
			message.append(' ');
			message.append("DB_PROXY_PASSWORD=");
			if (mProxyPassword == null) {
				message.append("null");
			} else {
				message.append("****");
			}
			message.append(' ');
			message.append("PROXY_IND=");
			if (mProxyIndicator == null) {
				message.append("null");
			} else {
				message.append(mProxyIndicator.toString());
			}
			message.append(' ');
			message.append("]");
			log.debug(message.toString());
		}
	}
}
