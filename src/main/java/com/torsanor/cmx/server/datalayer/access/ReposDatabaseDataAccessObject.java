/*
 * Maps one row of the C_REPOS_DATABASE table to an object that holds each column in its own field
 * and tracks its data status through the inherited markAs methods. populate reads a JDBC ResultSet
 * row and fromXml reads element attributes. Both fill every field and then mark the object
 * existing. readExternal restores the fields from a serialized stream. Setters mark the object
 * changed only when a value really differs. commit then picks insert, update or delete from that
 * status, and builds SQL through getBuilderFactory's statement builders. It binds values with the
 * same null tests, in the same order, that it used to build the column list.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  This is the superclass for the 'ReposDatabase' data-access objects.
 *  It provides database related methods (storing data to the db, populating
 *  from a db etc), as well as non-static getter/setter methods.  
 *  
 */
public class ReposDatabaseDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDatabaseDataObject {

	/**
	 * Shared logger for the class. commit and logObjectValues write debug output through it, and
	 * it is handed to DataAccessException along with the failure message.
	 */
	private static Logger log = Logger.getLogger(ReposDatabaseDataAccessObject.class);

	//---- Attributes -------
	// variables to store data
	private String mRowId = null;
	/**
	 * Read by populate and carried through serialization, but commit never includes CREATE_DATE in
	 * an insert or an update.
	 */
	private Timestamp mCreateDate = null;
	/**
	 * Starts as "CMX" on construction. commit replaces it with getModifyingUser() on insert and
	 * sets it to null before an update.
	 */
	private String mCreator = null;
	/**
	 * Set to the current time at the start of each insert or update commit. No setter for it
	 * exists in this class.
	 */
	private Timestamp mLastUpdateDate = null;
	/**
	 * Replaced by getModifyingUser() on every insert and update commit, so it records who last
	 * wrote the row rather than a caller-supplied value.
	 */
	private String mUpdatedBy = null;
	private String mDatabaseHost = null;
	private String mDatabaseName = null;
	private String mDatabaseServer = null;
	private String mDisplayName = null;
	private String mStatus = null;
	/**
	 * Integer fields use null for a missing column value. populate maps SQL NULL to null, commit
	 * leaves null ones out of its statements, and writeExternal gives each one a presence byte.
	 */
	private Integer mMasterDatabaseIndicator = null;
	private String mVersionType = null;
	private String mDatabaseType = null;
	private String mMachineId = null;
	private Integer mSessionTimeout = null;
	private String mViewPrefix = null;
	private Integer mGetListLimit = null;
	private Integer mLookupLimit = null;
	private String mNullDisplay = null;
	private Integer mDefaultPageSize = null;
	private String mConnectUrl = null;
	private String mConnectProperties = null;
	private String mUserName = null;
	private Integer mGenerateNumericKeysIndicator = null;
	/**
	 * Kept and serialized exactly as given. Only logObjectValues masks it.
	 */
	private String mPassword = null;
	private String mDatabaseId = null;
	private String mConnectionType = null;

	//---- Constants ------
	public static final String ROWID_DATABASE = "ROWID_DATABASE";
	/**
	 * This and the following constants are the column names of C_REPOS_DATABASE. fromXml uses the
	 * same names as XML attribute names, and logObjectValues uses them as labels.
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String DATABASE_HOST = "DATABASE_HOST";
	public static final String DATABASE_NAME = "DATABASE_NAME";
	public static final String DATABASE_SERVER = "DATABASE_SERVER";
	public static final String DATABASE_DESC = "DATABASE_DESC";
	public static final String DATABASE_STATUS = "DATABASE_STATUS";
	public static final String MASTER_IND = "MASTER_IND";
	public static final String VERSION_TYPE = "VERSION_TYPE";
	public static final String DATABASE_TYPE_STR = "DATABASE_TYPE_STR";
	public static final String MACHINE_ID = "MACHINE_ID";
	public static final String SESSION_TIMEOUT = "SESSION_TIMEOUT";
	public static final String VIEW_PREFIX = "VIEW_PREFIX";
	public static final String GETLIST_LIMIT = "GETLIST_LIMIT";
	public static final String LOOKUP_LIMIT = "LOOKUP_LIMIT";
	public static final String NULL_DISPLAY = "NULL_DISPLAY";
	public static final String DEFAULT_PAGE_SIZE = "DEFAULT_PAGE_SIZE";
	public static final String CONNECT_URL = "CONNECT_URL";
	public static final String CONNECT_PROPERTIES = "CONNECT_PROPERTIES";
	public static final String USER_NAME = "USER_NAME";
	public static final String DEFAULT_NUMERIC_IND = "DEFAULT_NUMERIC_IND";
	public static final String PASSWORD = "PASSWORD";
	public static final String DATABASE_ID = "DATABASE_ID";
	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";


	/**
	 * Table name used by every insert, update and delete that commit builds.
	 */
	public static final String C_REPOS_DATABASE = "C_REPOS_DATABASE";

	//---- Methods ------

	public ReposDatabaseDataAccessObject( DataObjectType dataObjectType ) {
		super( dataObjectType );
		// assign default values to everything.
		mRowId = null;
		mCreateDate = null;
		// The same default that fromXml applies when the CREATOR attribute is absent. Every other
		// field starts null, repeating the field initializers.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mDatabaseHost = null;
		mDatabaseName = null;
		mDatabaseServer = null;
		mDisplayName = null;
		mStatus = null;
		mMasterDatabaseIndicator = null;
		mVersionType = null;
		mDatabaseType = null;
		mMachineId = null;
		mSessionTimeout = null;
		mViewPrefix = null;
		mGetListLimit = null;
		mLookupLimit = null;
		mNullDisplay = null;
		mDefaultPageSize = null;
		mConnectUrl = null;
		mConnectProperties = null;
		mUserName = null;
		mGenerateNumericKeysIndicator = null;
		mPassword = null;
		mDatabaseId = null;
		mConnectionType = null;
	}
	 
	/**
	 * Sets up defaults through the one-argument constructor, then sets the key through the
	 * overridden setPrimaryKey, so mRowId and the inherited key start out equal.
	 */
	public ReposDatabaseDataAccessObject( DataObjectType dataObjectType, String primaryKey ) {
		this( dataObjectType );
		// set the key
		setPrimaryKey( primaryKey );
	}
	
	/**
	 * Uses DataObjectType.DATABASE and leaves the key unset.
	 */
	public ReposDatabaseDataAccessObject() {
		this( DataObjectType.DATABASE );
	}

	/**
	 * Same as the two-argument constructor with DataObjectType.DATABASE.
	 */
	public ReposDatabaseDataAccessObject(String primaryKey) {
		this( DataObjectType.DATABASE, primaryKey );
	}

	/**
	 * Equals method:  is true when the primary key for two objects are the same
	 * @param obj
	 * @return boolean
	 */
    public boolean equals(Object obj){
        // Only objects of this class or a subclass can be equal. Any other type, and null, give
        // false because instanceof is false for null.
        if (obj instanceof ReposDatabaseDataAccessObject) {
            ReposDatabaseDataAccessObject dataObject = (ReposDatabaseDataAccessObject)obj;

            // if their primary keys are not set, then no comparison is possible
            if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
                // If the key is missing on either side, equality falls back to identity. Two
                // unsaved objects with identical field values are therefore still unequal, while a
                // keyed object compares by key alone, whatever its other fields hold.
                return (dataObject == this);
            }

            // compare the key to determine equality.
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());

        }else{
            return false;
        }
    }

	/**
	 * Set any attributes which are null to their initial values (defaults)
	 */
	public void setToInitialValues() {
		// Only the six Integer fields change here. A null MASTER_IND, SESSION_TIMEOUT,
		// GETLIST_LIMIT, LOOKUP_LIMIT, DEFAULT_PAGE_SIZE or DEFAULT_NUMERIC_IND value becomes 0.
		// Each String and Timestamp branch assigns null to a field that is already null. The
		// setters are bypassed, so the data status is not marked changed by this call.
		if( mRowId == null ) {
			mRowId = null;

		}

		if( mCreateDate == null ) {
			mCreateDate = null;

		}

		if( mCreator == null ) {
			mCreator = null;

		}

		if( mLastUpdateDate == null ) {
			mLastUpdateDate = null;

		}

		if( mUpdatedBy == null ) {
			mUpdatedBy = null;

		}

		if( mDatabaseHost == null ) {
			mDatabaseHost = null;

		}

		if( mDatabaseName == null ) {
			mDatabaseName = null;

		}

		if( mDatabaseServer == null ) {
			mDatabaseServer = null;

		}

		if( mDisplayName == null ) {
			mDisplayName = null;

		}

		if( mStatus == null ) {
			mStatus = null;

		}

		if( mMasterDatabaseIndicator == null ) {
			// Once 0 instead of null, these Integer fields pass commit's non-null tests, so their
			// columns are included in the next insert or update.
			mMasterDatabaseIndicator = new Integer(0);

		}

		if( mVersionType == null ) {
			mVersionType = null;

		}

		if( mDatabaseType == null ) {
			mDatabaseType = null;

		}

		if( mMachineId == null ) {
			mMachineId = null;

		}

		if( mSessionTimeout == null ) {
			mSessionTimeout = new Integer(0);

		}

		if( mViewPrefix == null ) {
			mViewPrefix = null;

		}

		if( mGetListLimit == null ) {
			mGetListLimit = new Integer(0);

		}

		if( mLookupLimit == null ) {
			mLookupLimit = new Integer(0);

		}

		if( mNullDisplay == null ) {
			mNullDisplay = null;

		}

		if( mDefaultPageSize == null ) {
			mDefaultPageSize = new Integer(0);

		}

		if( mConnectUrl == null ) {
			mConnectUrl = null;

		}

		if( mConnectProperties == null ) {
			mConnectProperties = null;

		}

		if( mUserName == null ) {
			mUserName = null;

		}

		if( mGenerateNumericKeysIndicator == null ) {
			mGenerateNumericKeysIndicator = new Integer(0);

		}

		if( mPassword == null ) {
			mPassword = null;

		}

		if( mDatabaseId == null ) {
			mDatabaseId = null;

		}

		if( mConnectionType == null ) {
			mConnectionType = null;

		}

	}


	/**
	 * This forces the current object to the 'existing' status.  Only in
	 * really unusual cases would you ever call this.
	 */
	public void forceExisting(){
		// After the status change, mCreator is set to null, so getCreator returns null afterwards.
		super.forceExisting();
		
		mCreator = null;
	}


	/**
	 * Returns String containing 'full' primary key value.  if the primary key
	 * consists of multiple parts, they will all be returned in this string.
	 * @return primary key value
	 */
	public String getFullPrimaryKey(){
		// The key has a single column, so the full key is just the inherited primary key, which
		// setPrimaryKey keeps equal to mRowId.
		return getPrimaryKey();
	}

	/**
	 * XML export is not supported for this object; always returns null.
	 * @param targetDocument - the document in which the xml element would be created.
	 * @return Element
	 */
	public Element toXml( Document targetDocument ) {
		return null;
	}

	/**
	 * Populates all the variables from an xml representation
	 * @param xmlElement
	 */
	public void fromXml( Element xmlElement )  {
		// temporary variables - used during population of the object from xml
		String columnData = null;


		// populate each of the fields
		columnData = xmlElement.getAttribute(ROWID_DATABASE);
		// DOM getAttribute returns an empty string for a missing attribute. An absent attribute
		// and an empty one both take the else branch, and each string field ends up null in that
		// case.
		if( columnData.length() > 0 ) {
			// convert the column data
			mRowId = columnData;
		} else {
			mRowId = null;
		}

		columnData = xmlElement.getAttribute(CREATE_DATE);
		if( columnData.length() > 0 ) {
			// Timestamp and Integer attributes are not parsed. Both branches leave CREATE_DATE,
			// LAST_UPDATE_DATE and the six Integer fields null, whatever the XML holds.
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}

		columnData = xmlElement.getAttribute(CREATOR);
		if( columnData.length() > 0 ) {
			// convert the column data
			mCreator = columnData;
		} else {
			// An absent or empty CREATOR attribute falls back to the constructor's default.
			mCreator = "CMX";
		}

		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if( columnData.length() > 0 ) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}

		columnData = xmlElement.getAttribute(UPDATED_BY);
		if( columnData.length() > 0 ) {
			// convert the column data
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}

		columnData = xmlElement.getAttribute(DATABASE_HOST);
		if( columnData.length() > 0 ) {
			// convert the column data
			mDatabaseHost = columnData;
		} else {
			mDatabaseHost = null;
		}

		columnData = xmlElement.getAttribute(DATABASE_NAME);
		if( columnData.length() > 0 ) {
			// convert the column data
			mDatabaseName = columnData;
		} else {
			mDatabaseName = null;
		}

		columnData = xmlElement.getAttribute(DATABASE_SERVER);
		if( columnData.length() > 0 ) {
			// convert the column data
			mDatabaseServer = columnData;
		} else {
			mDatabaseServer = null;
		}

		// The DATABASE_DESC attribute fills mDisplayName. The column and field names differ here
		// just as they do in commit and populate.
		columnData = xmlElement.getAttribute(DATABASE_DESC);
		if( columnData.length() > 0 ) {
			// convert the column data
			mDisplayName = columnData;
		} else {
			mDisplayName = null;
		}

		columnData = xmlElement.getAttribute(DATABASE_STATUS);
		if( columnData.length() > 0 ) {
			// convert the column data
			mStatus = columnData;
		} else {
			mStatus = null;
		}

		columnData = xmlElement.getAttribute(MASTER_IND);
		if( columnData.length() > 0 ) {
			mMasterDatabaseIndicator = null;
		} else {
			mMasterDatabaseIndicator = null;
		}

		columnData = xmlElement.getAttribute(VERSION_TYPE);
		if( columnData.length() > 0 ) {
			// convert the column data
			mVersionType = columnData;
		} else {
			mVersionType = null;
		}

		columnData = xmlElement.getAttribute(DATABASE_TYPE_STR);
		if( columnData.length() > 0 ) {
			// convert the column data
			mDatabaseType = columnData;
		} else {
			mDatabaseType = null;
		}

		columnData = xmlElement.getAttribute(MACHINE_ID);
		if( columnData.length() > 0 ) {
			// convert the column data
			mMachineId = columnData;
		} else {
			mMachineId = null;
		}

		columnData = xmlElement.getAttribute(SESSION_TIMEOUT);
		if( columnData.length() > 0 ) {
			mSessionTimeout = null;
		} else {
			mSessionTimeout = null;
		}

		columnData = xmlElement.getAttribute(VIEW_PREFIX);
		if( columnData.length() > 0 ) {
			// convert the column data
			mViewPrefix = columnData;
		} else {
			mViewPrefix = null;
		}

		columnData = xmlElement.getAttribute(GETLIST_LIMIT);
		if( columnData.length() > 0 ) {
			mGetListLimit = null;
		} else {
			mGetListLimit = null;
		}

		columnData = xmlElement.getAttribute(LOOKUP_LIMIT);
		if( columnData.length() > 0 ) {
			mLookupLimit = null;
		} else {
			mLookupLimit = null;
		}

		columnData = xmlElement.getAttribute(NULL_DISPLAY);
		if( columnData.length() > 0 ) {
			// convert the column data
			mNullDisplay = columnData;
		} else {
			mNullDisplay = null;
		}

		columnData = xmlElement.getAttribute(DEFAULT_PAGE_SIZE);
		if( columnData.length() > 0 ) {
			mDefaultPageSize = null;
		} else {
			mDefaultPageSize = null;
		}

		columnData = xmlElement.getAttribute(CONNECT_URL);
		if( columnData.length() > 0 ) {
			// convert the column data
			mConnectUrl = columnData;
		} else {
			mConnectUrl = null;
		}

		columnData = xmlElement.getAttribute(CONNECT_PROPERTIES);
		if( columnData.length() > 0 ) {
			// convert the column data
			mConnectProperties = columnData;
		} else {
			mConnectProperties = null;
		}

		columnData = xmlElement.getAttribute(USER_NAME);
		if( columnData.length() > 0 ) {
			// convert the column data
			mUserName = columnData;
		} else {
			mUserName = null;
		}

		columnData = xmlElement.getAttribute(DEFAULT_NUMERIC_IND);
		if( columnData.length() > 0 ) {
			mGenerateNumericKeysIndicator = null;
		} else {
			mGenerateNumericKeysIndicator = null;
		}

		columnData = xmlElement.getAttribute(PASSWORD);
		if( columnData.length() > 0 ) {
			// convert the column data
			mPassword = columnData;
		} else {
			mPassword = null;
		}

		columnData = xmlElement.getAttribute(DATABASE_ID);
		if( columnData.length() > 0 ) {
			// convert the column data
			mDatabaseId = columnData;
		} else {
			mDatabaseId = null;
		}

		columnData = xmlElement.getAttribute(CONNECTION_TYPE);
		if( columnData.length() > 0 ) {
			// convert the column data
			mConnectionType = columnData;
		} else {
			mConnectionType = null;
		}


		// set the primary key and the status.
		super.setPrimaryKey( mRowId );
		// Because the object is marked existing, a commit right after fromXml issues no SQL until
		// a setter changes a value. The key was set through super.setPrimaryKey, so mRowId stays
		// as read, which is null when ROWID_DATABASE was absent.
		markAsExisting();
	}

	/**
	 * Saves object changes to database, taking the action necessary depending on
	 * this objects status.  
	 * 
	 * If it's new -> do an insert
	 * if it's existing -> do nothing
	 * if it's changed -> do an update
	 * if it's deleted -> do a delete
	 * 
	 * @param whichDatabase
	 * @param connection
	 */
	public void commit(ConnectionData whichDatabase, Connection connection) throws SQLException, DataAccessException {
		// These are declared before the try so that the finally block can close ps and the catch
		// block can report the query text.
		int count = 0;
		PreparedStatement ps = null;
		String query = null;

		log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

		// An EXISTING object returns before any SQL is built, so repeated commits of an unchanged
		// object issue no statements.
		if( getDataStatus().equals(DataStatus.EXISTING)) {
			// existing, so do nothing - no insert/update/delete needed.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// NULL is the status a completed delete leaves behind. Committing a deleted object a
		// second time therefore ends here with a DataAccessException.
		if(getDataStatus().equals(DataStatus.NULL)){
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+this.getDataAccessObjectDescription(), log);
		}

		// generate new unique key - if appropriate (key type 1 is a generated key)
		if( getDataStatus().equals( DataStatus.NEW ) && ( (mRowId == null) || ((keyType == 1) && (mRowId.toString().equals(""))) ) ){
			// Going through the overridden setPrimaryKey stores the generated value in both the
			// inherited key and mRowId, which the insert then binds first. This call sits before
			// the try, so an SQLException it throws is not wrapped by the catch below.
			setPrimaryKey( generateNewRowId(whichDatabase, connection) );
		}

		try {
			// set last updated date
			mLastUpdateDate = new Timestamp(new Date().getTime());

			// The status is tested again inside the try. NEW inserts, DELETED deletes, CHANGED
			// updates, and any other status falls through without a statement.
			if( getDataStatus().equals( DataStatus.NEW )) {
				// isn't part of the database - need to insert into the database....

				// set creator and lastupdatedby to the modifying user
				mCreator = getModifyingUser();
				// Both columns record the modifying user on insert. This overrides any creator set
				// through setCreator and the "CMX" default.
				mUpdatedBy = getModifyingUser();

				// get the insert statement builder that will create the SQL query
				InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();

				insertStatementBuilder.setTableToInsertInto( C_REPOS_DATABASE );

				// add the columns and values to be inserted
				if(( mRowId != null ) && ( mRowId.equals("")) ) {
					// This check and the ones below turn empty strings into null before the column
					// list is built. Empty values therefore drop out of the insert instead of
					// being stored as empty text.
					mRowId = null;
				}
				if(( mCreator != null ) && ( mCreator.equals("")) ) {
					mCreator = null;
				}
				if(( mUpdatedBy != null ) && ( mUpdatedBy.equals("")) ) {
					mUpdatedBy = null;
				}
				if(( mDatabaseHost != null ) && ( mDatabaseHost.equals("")) ) {
					mDatabaseHost = null;
				}
				if(( mDatabaseName != null ) && ( mDatabaseName.equals("")) ) {
					mDatabaseName = null;
				}
				if(( mDatabaseServer != null ) && ( mDatabaseServer.equals("")) ) {
					mDatabaseServer = null;
				}
				if(( mDisplayName != null ) && ( mDisplayName.equals("")) ) {
					mDisplayName = null;
				}
				if(( mStatus != null ) && ( mStatus.equals("")) ) {
					mStatus = null;
				}
				if(( mVersionType != null ) && ( mVersionType.equals("")) ) {
					mVersionType = null;
				}
				if(( mDatabaseType != null ) && ( mDatabaseType.equals("")) ) {
					mDatabaseType = null;
				}
				if(( mMachineId != null ) && ( mMachineId.equals("")) ) {
					mMachineId = null;
				}
				if(( mViewPrefix != null ) && ( mViewPrefix.equals("")) ) {
					mViewPrefix = null;
				}
				if(( mNullDisplay != null ) && ( mNullDisplay.equals("")) ) {
					mNullDisplay = null;
				}
				if(( mConnectUrl != null ) && ( mConnectUrl.equals("")) ) {
					mConnectUrl = null;
				}
				if(( mConnectProperties != null ) && ( mConnectProperties.equals("")) ) {
					mConnectProperties = null;
				}
				if(( mUserName != null ) && ( mUserName.equals("")) ) {
					mUserName = null;
				}
				if(( mPassword != null ) && ( mPassword.equals("")) ) {
					mPassword = null;
				}
				if(( mDatabaseId != null ) && ( mDatabaseId.equals("")) ) {
					mDatabaseId = null;
				}
				if(( mConnectionType != null ) && ( mConnectionType.equals("")) ) {
					mConnectionType = null;
				}

				if( mRowId != null ) {
					// Each non-null field adds its column here. The binding block further down
					// repeats exactly the same tests in the same order. Adding or reordering a
					// column in one block but not the other shifts every later parameter index.
					insertStatementBuilder.addToColumnList(ROWID_DATABASE);
				}

				if( mCreator != null ) {
					insertStatementBuilder.addToColumnList(CREATOR);
				}

				// mLastUpdateDate was assigned at the top of the try, so LAST_UPDATE_DATE is part
				// of every insert.
				if( mLastUpdateDate != null ) {
					insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
				}

				if( mUpdatedBy != null ) {
					insertStatementBuilder.addToColumnList(UPDATED_BY);
				}

				if( mDatabaseHost != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_HOST);
				}

				if( mDatabaseName != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_NAME);
				}

				if( mDatabaseServer != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_SERVER);
				}

				if( mDisplayName != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_DESC);
				}

				if( mStatus != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_STATUS);
				}

				// Integer columns appear only when non-null. An object passed through
				// setToInitialValues has 0 in these fields, so their columns are included.
				if( mMasterDatabaseIndicator != null ) {
					insertStatementBuilder.addToColumnList(MASTER_IND);
				}

				if( mVersionType != null ) {
					insertStatementBuilder.addToColumnList(VERSION_TYPE);
				}

				if( mDatabaseType != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_TYPE_STR);
				}

				if( mMachineId != null ) {
					insertStatementBuilder.addToColumnList(MACHINE_ID);
				}

				if( mSessionTimeout != null ) {
					insertStatementBuilder.addToColumnList(SESSION_TIMEOUT);
				}

				if( mViewPrefix != null ) {
					insertStatementBuilder.addToColumnList(VIEW_PREFIX);
				}

				if( mGetListLimit != null ) {
					insertStatementBuilder.addToColumnList(GETLIST_LIMIT);
				}

				if( mLookupLimit != null ) {
					insertStatementBuilder.addToColumnList(LOOKUP_LIMIT);
				}

				if( mNullDisplay != null ) {
					insertStatementBuilder.addToColumnList(NULL_DISPLAY);
				}

				if( mDefaultPageSize != null ) {
					insertStatementBuilder.addToColumnList(DEFAULT_PAGE_SIZE);
				}

				if( mConnectUrl != null ) {
					insertStatementBuilder.addToColumnList(CONNECT_URL);
				}

				if( mConnectProperties != null ) {
					insertStatementBuilder.addToColumnList(CONNECT_PROPERTIES);
				}

				if( mUserName != null ) {
					insertStatementBuilder.addToColumnList(USER_NAME);
				}

				if( mGenerateNumericKeysIndicator != null ) {
					insertStatementBuilder.addToColumnList(DEFAULT_NUMERIC_IND);
				}

				if( mPassword != null ) {
					insertStatementBuilder.addToColumnList(PASSWORD);
				}

				if( mDatabaseId != null ) {
					insertStatementBuilder.addToColumnList(DATABASE_ID);
				}

				if( mConnectionType != null ) {
					insertStatementBuilder.addToColumnList(CONNECTION_TYPE);
				}


				// prepare the statement itself (get from insertStatementBuilder since it's been given values)
				ps = insertStatementBuilder.getPreparedStatement( connection );
				// The query text is kept for the DataAccessException raised in the catch block.
				query = insertStatementBuilder.getPreparedStatementQuery();
				// JDBC parameters are 1-based. Example: with mRowId, mCreator, mUpdatedBy and
				// mDatabaseName non-null and every other field null, the binds run
				// ROWID_DATABASE=1, CREATOR=2, LAST_UPDATE_DATE=3, UPDATED_BY=4, DATABASE_NAME=5.
				int psItem = 1;

				// set the values on the preparedStatement
				this.logObjectValues();

				if( mRowId != null ) {
					ps.setString( psItem++, mRowId );
				}

				if( mCreator != null ) {
					ps.setString( psItem++, mCreator );
				}

				if( mLastUpdateDate != null ) {
					ps.setTimestamp( psItem++, mLastUpdateDate );
				}

				if( mUpdatedBy != null ) {
					ps.setString( psItem++, mUpdatedBy );
				}

				if( mDatabaseHost != null ) {
					ps.setString( psItem++, mDatabaseHost );
				}

				if( mDatabaseName != null ) {
					ps.setString( psItem++, mDatabaseName );
				}

				if( mDatabaseServer != null ) {
					ps.setString( psItem++, mDatabaseServer );
				}

				if( mDisplayName != null ) {
					ps.setString( psItem++, mDisplayName );
				}

				if( mStatus != null ) {
					ps.setString( psItem++, mStatus );
				}

				if( mMasterDatabaseIndicator != null ) {
					// The Integer is auto-unboxed for setInt. The null test above keeps unboxing
					// away from a null value.
					ps.setInt( psItem++, mMasterDatabaseIndicator );
				}

				if( mVersionType != null ) {
					ps.setString( psItem++, mVersionType );
				}

				if( mDatabaseType != null ) {
					ps.setString( psItem++, mDatabaseType );
				}

				if( mMachineId != null ) {
					ps.setString( psItem++, mMachineId );
				}

				if( mSessionTimeout != null ) {
					ps.setInt( psItem++, mSessionTimeout );
				}

				if( mViewPrefix != null ) {
					ps.setString( psItem++, mViewPrefix );
				}

				if( mGetListLimit != null ) {
					ps.setInt( psItem++, mGetListLimit );
				}

				if( mLookupLimit != null ) {
					ps.setInt( psItem++, mLookupLimit );
				}

				if( mNullDisplay != null ) {
					ps.setString( psItem++, mNullDisplay );
				}

				if( mDefaultPageSize != null ) {
					ps.setInt( psItem++, mDefaultPageSize );
				}

				if( mConnectUrl != null ) {
					ps.setString( psItem++, mConnectUrl );
				}

				if( mConnectProperties != null ) {
					ps.setString( psItem++, mConnectProperties );
				}

				if( mUserName != null ) {
					ps.setString( psItem++, mUserName );
				}

				if( mGenerateNumericKeysIndicator != null ) {
					ps.setInt( psItem++, mGenerateNumericKeysIndicator );
				}

				if( mPassword != null ) {
					ps.setString( psItem++, mPassword );
				}

				if( mDatabaseId != null ) {
					ps.setString( psItem++, mDatabaseId );
				}

				if( mConnectionType != null ) {
					ps.setString( psItem++, mConnectionType );
				}


				// execute the insert, and get the count of the rows inserted 
				count = ps.executeUpdate();
				// A count of zero means no row was inserted. The DataAccessException is not an
				// SQLException, so it passes the catch below unchanged, and finally still closes
				// the statement.
				if( count <= 0 ) {
					// if zero rows were inserted, fail.
					throw new DataAccessException("dataObject insert failed: count = "+count, log);
				}

				// force primary key and status.
				super.setPrimaryKey( mRowId.toString() );
				// The base key is set from mRowId only after the insert succeeds. The object is
				// then EXISTING, and another commit issues nothing.
				markAsExisting();

			} else if( getDataStatus().equals(DataStatus.DELETED)) {

				// doing a delete
				// get the delete statement builder that will create the SQL query
				DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();

				// Deletes touch only the key column. The other field values play no part in the
				// statement.
				deleteStatementBuilder.setTableToDeleteFrom( C_REPOS_DATABASE );

				StringBuffer whereClause = new StringBuffer();
				whereClause.append( ROWID_DATABASE );
				whereClause.append( " = ?" );; // use the primary key - fixed number of characters
				// The where clause has a single placeholder, filled with the key once the
				// statement is prepared.
				deleteStatementBuilder.getWhereClause().setClause(whereClause.toString());

				// prepare the statement itself (get from deleteStatementBuilder since it's been given values)
				ps = deleteStatementBuilder.getPreparedStatement( connection );
				query = deleteStatementBuilder.getPreparedStatementQuery();
				int psItem = 1;
				this.logObjectValues();
				
				// The bound key is mRowId passed through padString with StringUtil.ROWID_LENGTH,
				// while populate trims the value it reads. The update branch binds its key the
				// same way.
				ps.setString(psItem++, padString(mRowId, StringUtil.ROWID_LENGTH ));

				// execute the statement, and get the count of rows updated
				count = ps.executeUpdate();

				// Unlike insert and update, a delete that removes no row only logs an error and
				// still goes on to markAsNull.
				if( count <= 0 ) {
					// if zero rows were deleted, warn.
					log.error("dataObject delete failed: count = "+count);
				}

				// mark as null, so it isn't committed again.
				this.markAsNull();

			} else if( getDataStatus().equals(DataStatus.CHANGED)) {

				// make sure we don't store empty strings
				if(( mCreator != null ) && ( mCreator.equals("")) ) {
					// The same empty-string-to-null rule as the insert applies here. mRowId is not
					// checked, because the update binds its key from getPrimaryKey instead.
					mCreator = null;
				}
				if(( mUpdatedBy != null ) && ( mUpdatedBy.equals("")) ) {
					mUpdatedBy = null;
				}
				if(( mDatabaseHost != null ) && ( mDatabaseHost.equals("")) ) {
					mDatabaseHost = null;
				}
				if(( mDatabaseName != null ) && ( mDatabaseName.equals("")) ) {
					mDatabaseName = null;
				}
				if(( mDatabaseServer != null ) && ( mDatabaseServer.equals("")) ) {
					mDatabaseServer = null;
				}
				if(( mDisplayName != null ) && ( mDisplayName.equals("")) ) {
					mDisplayName = null;
				}
				if(( mStatus != null ) && ( mStatus.equals("")) ) {
					mStatus = null;
				}
				if(( mVersionType != null ) && ( mVersionType.equals("")) ) {
					mVersionType = null;
				}
				if(( mDatabaseType != null ) && ( mDatabaseType.equals("")) ) {
					mDatabaseType = null;
				}
				if(( mMachineId != null ) && ( mMachineId.equals("")) ) {
					mMachineId = null;
				}
				if(( mViewPrefix != null ) && ( mViewPrefix.equals("")) ) {
					mViewPrefix = null;
				}
				if(( mNullDisplay != null ) && ( mNullDisplay.equals("")) ) {
					mNullDisplay = null;
				}
				if(( mConnectUrl != null ) && ( mConnectUrl.equals("")) ) {
					mConnectUrl = null;
				}
				if(( mConnectProperties != null ) && ( mConnectProperties.equals("")) ) {
					mConnectProperties = null;
				}
				if(( mUserName != null ) && ( mUserName.equals("")) ) {
					mUserName = null;
				}
				if(( mPassword != null ) && ( mPassword.equals("")) ) {
					mPassword = null;
				}
				if(( mDatabaseId != null ) && ( mDatabaseId.equals("")) ) {
					mDatabaseId = null;
				}
				if(( mConnectionType != null ) && ( mConnectionType.equals("")) ) {
					mConnectionType = null;
				}


				// the creator is only written on insert, so leave it out of the update
				mCreator = null;

				// Assigned after the empty-string pass. A null modifying user would leave
				// UPDATED_BY out of the SET list.
				mUpdatedBy = getModifyingUser();

				// check each item to determine whether it needs transfering across.
				// get the update statement builder that will create the SQL query
				UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();

				// The update builder receives the table, a where clause and then the columns. Its
				// prepared query lists the SET columns before the where placeholder.
				updateStatementBuilder.setTableToUpdate( C_REPOS_DATABASE );

				StringBuffer whereClause = new StringBuffer();
				whereClause.append( ROWID_DATABASE );
				whereClause.append( " = ?" );; // use the primary key	

				// The key placeholder follows every SET placeholder, which is why the key is bound
				// last.
				updateStatementBuilder.getWhereClause().setClause(whereClause.toString());


				// decide whether to add each column into the update statement.
				if( mCreator != null ) {
					updateStatementBuilder.addColumn( CREATOR );
				}

				if( mLastUpdateDate != null ) {
					// Only non-null fields are written. A field set to null through its setter
					// keeps its old column value on update. NULL_DISPLAY below is the one column
					// always written.
					updateStatementBuilder.addColumn( LAST_UPDATE_DATE );
				}

				if( mUpdatedBy != null ) {
					updateStatementBuilder.addColumn( UPDATED_BY );
				}

				if( mDatabaseHost != null ) {
					updateStatementBuilder.addColumn( DATABASE_HOST );
				}

				if( mDatabaseName != null ) {
					updateStatementBuilder.addColumn( DATABASE_NAME );
				}

				if( mDatabaseServer != null ) {
					updateStatementBuilder.addColumn( DATABASE_SERVER );
				}

				if( mDisplayName != null ) {
					updateStatementBuilder.addColumn( DATABASE_DESC );
				}

				if( mStatus != null ) {
					updateStatementBuilder.addColumn( DATABASE_STATUS );
				}

				if( mMasterDatabaseIndicator != null ) {
					updateStatementBuilder.addColumn( MASTER_IND );
				}

				if( mVersionType != null ) {
					updateStatementBuilder.addColumn( VERSION_TYPE );
				}

				if( mDatabaseType != null ) {
					updateStatementBuilder.addColumn( DATABASE_TYPE_STR );
				}

				if( mMachineId != null ) {
					updateStatementBuilder.addColumn( MACHINE_ID );
				}

				if( mSessionTimeout != null ) {
					updateStatementBuilder.addColumn( SESSION_TIMEOUT );
				}

				if( mViewPrefix != null ) {
					updateStatementBuilder.addColumn( VIEW_PREFIX );
				}

				if( mGetListLimit != null ) {
					updateStatementBuilder.addColumn( GETLIST_LIMIT );
				}

				if( mLookupLimit != null ) {
					updateStatementBuilder.addColumn( LOOKUP_LIMIT );
				}

				if( mNullDisplay != null ) {
					updateStatementBuilder.addColumn( NULL_DISPLAY );
				} else {
					// NULL_DISPLAY is added in both branches, so every update writes it. The
					// matching bind block supplies either the string or SQL NULL.
					updateStatementBuilder.addColumn( NULL_DISPLAY );
				}

				if( mDefaultPageSize != null ) {
					updateStatementBuilder.addColumn( DEFAULT_PAGE_SIZE );
				}

				if( mConnectUrl != null ) {
					updateStatementBuilder.addColumn( CONNECT_URL );
				}

				if( mConnectProperties != null ) {
					updateStatementBuilder.addColumn( CONNECT_PROPERTIES );
				}

				if( mUserName != null ) {
					updateStatementBuilder.addColumn( USER_NAME );
				}

				if( mGenerateNumericKeysIndicator != null ) {
					updateStatementBuilder.addColumn( DEFAULT_NUMERIC_IND );
				}

				if( mPassword != null ) {
					updateStatementBuilder.addColumn( PASSWORD );
				}

				if( mDatabaseId != null ) {
					updateStatementBuilder.addColumn( DATABASE_ID );
				}

				if( mConnectionType != null ) {
					updateStatementBuilder.addColumn( CONNECTION_TYPE );
				}



				// prepare the statement itself (get from updateStatementBuilder since it's been given values)
				ps = updateStatementBuilder.getPreparedStatement( connection );
				// Kept for the error message if executing the update fails.
				query = updateStatementBuilder.getPreparedStatementQuery();
				// Worked order: with only mDatabaseHost set besides the commit-supplied values, a
				// non-null modifying user and the Integer fields null, the SET list is
				// LAST_UPDATE_DATE=1, UPDATED_BY=2, DATABASE_HOST=3, NULL_DISPLAY=4. The key then
				// lands at 5.
				int psItem = 1;

				// set values for the statement (main fields first)
				this.logObjectValues();

				if( mCreator != null ) {
					ps.setString( psItem++, mCreator );
				}

				if( mLastUpdateDate != null ) {
					ps.setTimestamp( psItem++, mLastUpdateDate );
				}

				if( mUpdatedBy != null ) {
					ps.setString( psItem++, mUpdatedBy );
				}

				if( mDatabaseHost != null ) {
					ps.setString( psItem++, mDatabaseHost );
				}

				if( mDatabaseName != null ) {
					ps.setString( psItem++, mDatabaseName );
				}

				if( mDatabaseServer != null ) {
					ps.setString( psItem++, mDatabaseServer );
				}

				if( mDisplayName != null ) {
					ps.setString( psItem++, mDisplayName );
				}

				if( mStatus != null ) {
					ps.setString( psItem++, mStatus );
				}

				if( mMasterDatabaseIndicator != null ) {
					ps.setInt( psItem++, mMasterDatabaseIndicator );
				}

				if( mVersionType != null ) {
					ps.setString( psItem++, mVersionType );
				}

				if( mDatabaseType != null ) {
					ps.setString( psItem++, mDatabaseType );
				}

				if( mMachineId != null ) {
					ps.setString( psItem++, mMachineId );
				}

				if( mSessionTimeout != null ) {
					ps.setInt( psItem++, mSessionTimeout );
				}

				if( mViewPrefix != null ) {
					ps.setString( psItem++, mViewPrefix );
				}

				if( mGetListLimit != null ) {
					ps.setInt( psItem++, mGetListLimit );
				}

				if( mLookupLimit != null ) {
					ps.setInt( psItem++, mLookupLimit );
				}

				if( mNullDisplay != null ) {
					ps.setString( psItem++, mNullDisplay );
				} else {
					// setNull with VARCHAR keeps the parameter count equal to the SET list when
					// mNullDisplay is null, because its column was added unconditionally.
					ps.setNull( psItem++, java.sql.Types.VARCHAR );
				}

				if( mDefaultPageSize != null ) {
					ps.setInt( psItem++, mDefaultPageSize );
				}

				if( mConnectUrl != null ) {
					ps.setString( psItem++, mConnectUrl );
				}

				if( mConnectProperties != null ) {
					ps.setString( psItem++, mConnectProperties );
				}

				if( mUserName != null ) {
					ps.setString( psItem++, mUserName );
				}

				if( mGenerateNumericKeysIndicator != null ) {
					ps.setInt( psItem++, mGenerateNumericKeysIndicator );
				}

				if( mPassword != null ) {
					ps.setString( psItem++, mPassword );
				}

				if( mDatabaseId != null ) {
					ps.setString( psItem++, mDatabaseId );
				}

				if( mConnectionType != null ) {
					ps.setString( psItem++, mConnectionType );
				}


				// now set the key for the where clause
				ps.setString(psItem++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH ));

				// execute the update, and get the count of the rows changed
				count = ps.executeUpdate();
				// When no row is updated, the throw skips markAsExisting. The object therefore
				// stays CHANGED and can be committed again.
				if( count <= 0 ) {
					// if zero rows were updated, fail.
					throw new DataAccessException("dataObject update failed: count = "+count, log);
				}

				// mark the status - since an update was successful
				markAsExisting();
			}
		} catch (SQLException e) {
			// Only SQLExceptions from building, binding and executing are wrapped here, together
			// with the error code and the last prepared query. query is still null if the failure
			// came before a builder produced one.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			try {
				// Closing in finally releases the statement on every path. A failing close is only
				// logged, so it cannot replace an exception already propagating.
				if( ps != null ) {
					ps.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * Takes a resultset, and pulls all the values from it into the objects attributes.
	 *
	 * @param data - result set positioned on the row to read
	 */
	public void populate( ResultSet data ) throws SQLException, DataAccessException {

		// set each of the attributes from the query
		// make sure to set the value first (so primary keys are set etc)
		// then set the status - in this way, other parts of the code don't
		// have to check the status... eg.  Changed cache values of parent
		// only have to be invalidated when the object has just been loaded from
		// the database...
		mRowId = data.getString(ROWID_DATABASE);
		// The row id is trimmed of surrounding whitespace before it becomes the primary key. The
		// wasNull that follows still reports on ROWID_DATABASE, the last column read.
		mRowId = mRowId.trim();
		if( data.wasNull()){
			mRowId = null;
		}

        mCreateDate = data.getTimestamp(CREATE_DATE);
		// wasNull reports on the most recent getter only, so each check must follow its own getter
		// directly. Reordering them would attach the null test to the wrong column.
		if( data.wasNull()){
			mCreateDate = null;
		}

		mCreator = data.getString(CREATOR);
		if( data.wasNull()){
			mCreator = null;
		}

        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if( data.wasNull()){
			mLastUpdateDate = null;
		}

		mUpdatedBy = data.getString(UPDATED_BY);
		if( data.wasNull()){
			mUpdatedBy = null;
		}

		mDatabaseHost = data.getString(DATABASE_HOST);
		if( data.wasNull()){
			mDatabaseHost = null;
		}

		mDatabaseName = data.getString(DATABASE_NAME);
		if( data.wasNull()){
			mDatabaseName = null;
		}

		mDatabaseServer = data.getString(DATABASE_SERVER);
		if( data.wasNull()){
			mDatabaseServer = null;
		}

		mDisplayName = data.getString(DATABASE_DESC);
		if( data.wasNull()){
			mDisplayName = null;
		}

		mStatus = data.getString(DATABASE_STATUS);
		if( data.wasNull()){
			mStatus = null;
		}

		// getInt returns 0 for SQL NULL, so wasNull is what separates a stored 0 from NULL. A NULL
		// column gives a null Integer, and a stored 0 gives Integer 0.
		mMasterDatabaseIndicator = new Integer( data.getInt(MASTER_IND));
		if( data.wasNull()){
			mMasterDatabaseIndicator = null;
		}

		mVersionType = data.getString(VERSION_TYPE);
		if( data.wasNull()){
			mVersionType = null;
		}

		mDatabaseType = data.getString(DATABASE_TYPE_STR);
		if( data.wasNull()){
			mDatabaseType = null;
		}

		mMachineId = data.getString(MACHINE_ID);
		if( data.wasNull()){
			mMachineId = null;
		}

		mSessionTimeout = new Integer( data.getInt(SESSION_TIMEOUT));
		if( data.wasNull()){
			mSessionTimeout = null;
		}

		mViewPrefix = data.getString(VIEW_PREFIX);
		if( data.wasNull()){
			mViewPrefix = null;
		}

		mGetListLimit = new Integer( data.getInt(GETLIST_LIMIT));
		if( data.wasNull()){
			mGetListLimit = null;
		}

		mLookupLimit = new Integer( data.getInt(LOOKUP_LIMIT));
		if( data.wasNull()){
			mLookupLimit = null;
		}

		mNullDisplay = data.getString(NULL_DISPLAY);
		if( data.wasNull()){
			mNullDisplay = null;
		}

		mDefaultPageSize = new Integer( data.getInt(DEFAULT_PAGE_SIZE));
		if( data.wasNull()){
			mDefaultPageSize = null;
		}

		mConnectUrl = data.getString(CONNECT_URL);
		if( data.wasNull()){
			mConnectUrl = null;
		}

		mConnectProperties = data.getString(CONNECT_PROPERTIES);
		if( data.wasNull()){
			mConnectProperties = null;
		}

		mUserName = data.getString(USER_NAME);
		if( data.wasNull()){
			mUserName = null;
		}

		mGenerateNumericKeysIndicator = new Integer( data.getInt(DEFAULT_NUMERIC_IND));
		if( data.wasNull()){
			mGenerateNumericKeysIndicator = null;
		}

		mPassword = data.getString(PASSWORD);
		if( data.wasNull()){
			mPassword = null;
		}

		mDatabaseId = data.getString(DATABASE_ID);
		if( data.wasNull()){
			mDatabaseId = null;
		}

		mConnectionType = data.getString(CONNECTION_TYPE);
		if( data.wasNull()){
			mConnectionType = null;
		}


		// make sure we don't store empty strings
		if(( mRowId != null ) && ( mRowId.equals("")) ) {
			// Empty strings read from the row become null, the same rule commit applies before
			// writing. Loaded and committed objects therefore never hold an empty string in these
			// fields.
			mRowId = null;
		}
		if(( mCreator != null ) && ( mCreator.equals("")) ) {
			mCreator = null;
		}
		if(( mUpdatedBy != null ) && ( mUpdatedBy.equals("")) ) {
			mUpdatedBy = null;
		}
		if(( mDatabaseHost != null ) && ( mDatabaseHost.equals("")) ) {
			mDatabaseHost = null;
		}
		if(( mDatabaseName != null ) && ( mDatabaseName.equals("")) ) {
			mDatabaseName = null;
		}
		if(( mDatabaseServer != null ) && ( mDatabaseServer.equals("")) ) {
			mDatabaseServer = null;
		}
		if(( mDisplayName != null ) && ( mDisplayName.equals("")) ) {
			mDisplayName = null;
		}
		if(( mStatus != null ) && ( mStatus.equals("")) ) {
			mStatus = null;
		}
		if(( mVersionType != null ) && ( mVersionType.equals("")) ) {
			mVersionType = null;
		}
		if(( mDatabaseType != null ) && ( mDatabaseType.equals("")) ) {
			mDatabaseType = null;
		}
		if(( mMachineId != null ) && ( mMachineId.equals("")) ) {
			mMachineId = null;
		}
		if(( mViewPrefix != null ) && ( mViewPrefix.equals("")) ) {
			mViewPrefix = null;
		}
		if(( mNullDisplay != null ) && ( mNullDisplay.equals("")) ) {
			mNullDisplay = null;
		}
		if(( mConnectUrl != null ) && ( mConnectUrl.equals("")) ) {
			mConnectUrl = null;
		}
		if(( mConnectProperties != null ) && ( mConnectProperties.equals("")) ) {
			mConnectProperties = null;
		}
		if(( mUserName != null ) && ( mUserName.equals("")) ) {
			mUserName = null;
		}
		if(( mPassword != null ) && ( mPassword.equals("")) ) {
			mPassword = null;
		}
		if(( mDatabaseId != null ) && ( mDatabaseId.equals("")) ) {
			mDatabaseId = null;
		}
		if(( mConnectionType != null ) && ( mConnectionType.equals("")) ) {
			mConnectionType = null;
		}



		// set primary key and status
		this.setPrimaryKey( mRowId.toString() );
		// populate uses this.setPrimaryKey rather than super, so the trimmed row id is written
		// back into mRowId as well as the inherited key.
		markAsExisting();

		// clear old status.
		clearOldStatus();

	}

	/**
	 * Returns a byte array representation of a Blob object.  If the blob is null,
	 * null will be returned.
	 * @param blob - SQL Blob object.
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if( blob == null ) {
			return null;
		} else {
			return blob.getBytes( 1, (int)blob.length());
		}
	}

    /**
     * Keeps mRowId and the inherited key in step. Code that must leave mRowId untouched calls
     * super.setPrimaryKey directly, as commit and fromXml do.
     */
    public void setPrimaryKey(String primaryKey){
        super.setPrimaryKey( primaryKey );
		mRowId = primaryKey;
    }

	/**
	 * Implements Externalizable's writeExternal method - this executes whenever the object is
	 * written to an ObjectOutputStream (serialising it).
	 *
	 * Get's and saves all the information required to recreate this object exactly
	 * @param out
	 * @throws IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Superclass state is written first, and readExternal reads it first. The field order
		// below is the stream format, so any change must be mirrored in readExternal.
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mDatabaseHost);
		out.writeObject(mDatabaseName);
		out.writeObject(mDatabaseServer);
		out.writeObject(mDisplayName);
		out.writeObject(mStatus);
		
		// Each Integer field is written as a marker byte, 0 for null or 1 followed by the int,
		// because writeInt cannot carry null. Example: a session timeout of 30 writes 1 then 30,
		// while a null one writes just 0.
		if( mMasterDatabaseIndicator == null ){
			out.writeByte(0);		
		}else{
			out.writeByte(1);
			out.writeInt(mMasterDatabaseIndicator.intValue());
		}
		out.writeObject(mVersionType);
		out.writeObject(mDatabaseType);
		out.writeObject(mMachineId);
		
		if( mSessionTimeout == null ){
			out.writeByte(0);		
		}else{
			out.writeByte(1);
			out.writeInt(mSessionTimeout.intValue());
		}
		out.writeObject(mViewPrefix);
		
		if( mGetListLimit == null ){
			out.writeByte(0);		
		}else{
			out.writeByte(1);
			out.writeInt(mGetListLimit.intValue());
		}
		
		if( mLookupLimit == null ){
			out.writeByte(0);		
		}else{
			out.writeByte(1);
			out.writeInt(mLookupLimit.intValue());
		}
		out.writeObject(mNullDisplay);
		
		if( mDefaultPageSize == null ){
			out.writeByte(0);		
		}else{
			out.writeByte(1);
			out.writeInt(mDefaultPageSize.intValue());
		}
		out.writeObject(mConnectUrl);
		out.writeObject(mConnectProperties);
		out.writeObject(mUserName);
		
		if( mGenerateNumericKeysIndicator == null ){
			out.writeByte(0);		
		}else{
			out.writeByte(1);
			out.writeInt(mGenerateNumericKeysIndicator.intValue());
		}
		// The password goes into the stream as it is held. Only logObjectValues masks it.
		out.writeObject(mPassword);
		out.writeObject(mDatabaseId);
		out.writeObject(mConnectionType);

	}

	/**
	 * Implements Externalizable's readExternal method - occurs when an object is read from
	 * an ObjectInputStream (deserialising it).
	 *
	 * This function recreates an objects attributes from the serialised object,
	 * in the same order as writeExternal.
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in exactly the writeExternal order. A mismatch would assign values to the wrong
		// fields or fail one of the casts with a ClassCastException.
		super.readExternal(in);

		mRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mDatabaseHost = (String) in.readObject();
		mDatabaseName = (String) in.readObject();
		mDatabaseServer = (String) in.readObject();
		mDisplayName = (String) in.readObject();
		mStatus = (String) in.readObject();
		
		// Any marker other than 1 is taken as null, and no int is read for that field.
		byte val = in.readByte();
		mMasterDatabaseIndicator = (val==1) ? new Integer(in.readInt()) : null;
		mVersionType = (String) in.readObject();
		mDatabaseType = (String) in.readObject();
		mMachineId = (String) in.readObject();
		
		val = in.readByte();
		mSessionTimeout = (val==1) ? new Integer(in.readInt()) : null;
		mViewPrefix = (String) in.readObject();
		
		val = in.readByte();
		mGetListLimit = (val==1) ? new Integer(in.readInt()) : null;
		
		val = in.readByte();
		mLookupLimit = (val==1) ? new Integer(in.readInt()) : null;
		mNullDisplay = (String) in.readObject();
		
		val = in.readByte();
		mDefaultPageSize = (val==1) ? new Integer(in.readInt()) : null;
		mConnectUrl = (String) in.readObject();
		mConnectProperties = (String) in.readObject();
		mUserName = (String) in.readObject();
		
		val = in.readByte();
		mGenerateNumericKeysIndicator = (val==1) ? new Integer(in.readInt()) : null;
		mPassword = (String) in.readObject();
		mDatabaseId = (String) in.readObject();
		mConnectionType = (String) in.readObject();

	}

// GETTERS /SETTERS
	public String getRowId() {
		return mRowId;
	}

	public Timestamp getCreateDate() {
		// Filled only by populate and readExternal. fromXml and the constructors leave it null.
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}

	/**
	 * Each setter marks the object changed only when the value differs. The same reference, or an
	 * equal non-null value, counts as no change. Example: setCreator(null) when the creator is
	 * "CMX" assigns null and marks the object changed. Calling setCreator(null) again does
	 * nothing.
	 */
	public void setCreator(String creator) {
		if ((creator == mCreator) || ((creator != null && creator.equals(mCreator)))) {
		} else {
			mCreator = creator;
			markAsChanged();
		}

	}

	public Timestamp getLastUpdateDate() {
		// Holds either the loaded LAST_UPDATE_DATE or the time stamped by the last insert or
		// update commit on this object.
		return mLastUpdateDate;
	}

	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	public String getDatabaseHost() {
		return mDatabaseHost;
	}

	public void setDatabaseHost(String databaseHost) {
		if ((databaseHost == mDatabaseHost) || ((databaseHost != null && databaseHost.equals(mDatabaseHost)))) {
		} else {
			mDatabaseHost = databaseHost;
			markAsChanged();
		}

	}

	public String getDatabaseName() {
		return mDatabaseName;
	}

	public void setDatabaseName(String databaseName) {
		if ((databaseName == mDatabaseName) || ((databaseName != null && databaseName.equals(mDatabaseName)))) {
		} else {
			mDatabaseName = databaseName;
			markAsChanged();
		}

	}

	public String getDatabaseServer() {
		return mDatabaseServer;
	}

	public void setDatabaseServer(String databaseServer) {
		if ((databaseServer == mDatabaseServer) || ((databaseServer != null && databaseServer.equals(mDatabaseServer)))) {
		} else {
			mDatabaseServer = databaseServer;
			markAsChanged();
		}

	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		if ((displayName == mDisplayName) || ((displayName != null && displayName.equals(mDisplayName)))) {
		} else {
			mDisplayName = displayName;
			markAsChanged();
		}

	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		if ((status == mStatus) || ((status != null && status.equals(mStatus)))) {
		} else {
			mStatus = status;
			markAsChanged();
		}

	}

	public Integer getMasterDatabaseIndicator() {
		return mMasterDatabaseIndicator;
	}

	/**
	 * Integer.equals compares values, so passing a different Integer object with the same number
	 * counts as no change.
	 */
	public void setMasterDatabaseIndicator(Integer masterDatabaseIndicator) {
		if ((masterDatabaseIndicator == mMasterDatabaseIndicator) || ((masterDatabaseIndicator != null && masterDatabaseIndicator.equals(mMasterDatabaseIndicator)))) {
		} else {
			mMasterDatabaseIndicator = masterDatabaseIndicator;
			markAsChanged();
		}

	}

	public String getVersionType() {
		return mVersionType;
	}

	public void setVersionType(String versionType) {
		if ((versionType == mVersionType) || ((versionType != null && versionType.equals(mVersionType)))) {
		} else {
			mVersionType = versionType;
			markAsChanged();
		}

	}

	public String getDatabaseType() {
		return mDatabaseType;
	}

	public void setDatabaseType(String databaseType) {
		if ((databaseType == mDatabaseType) || ((databaseType != null && databaseType.equals(mDatabaseType)))) {
		} else {
			mDatabaseType = databaseType;
			markAsChanged();
		}

	}

	public String getMachineId() {
		return mMachineId;
	}

	public void setMachineId(String machineId) {
		if ((machineId == mMachineId) || ((machineId != null && machineId.equals(mMachineId)))) {
		} else {
			mMachineId = machineId;
			markAsChanged();
		}

	}

	public Integer getSessionTimeout() {
		return mSessionTimeout;
	}

	public void setSessionTimeout(Integer sessionTimeout) {
		if ((sessionTimeout == mSessionTimeout) || ((sessionTimeout != null && sessionTimeout.equals(mSessionTimeout)))) {
		} else {
			mSessionTimeout = sessionTimeout;
			markAsChanged();
		}

	}

	public String getViewPrefix() {
		return mViewPrefix;
	}

	public void setViewPrefix(String viewPrefix) {
		if ((viewPrefix == mViewPrefix) || ((viewPrefix != null && viewPrefix.equals(mViewPrefix)))) {
		} else {
			mViewPrefix = viewPrefix;
			markAsChanged();
		}

	}

	public Integer getGetListLimit() {
		return mGetListLimit;
	}

	public void setGetListLimit(Integer getListLimit) {
		if ((getListLimit == mGetListLimit) || ((getListLimit != null && getListLimit.equals(mGetListLimit)))) {
		} else {
			mGetListLimit = getListLimit;
			markAsChanged();
		}

	}

	public Integer getLookupLimit() {
		return mLookupLimit;
	}

	public void setLookupLimit(Integer lookupLimit) {
		if ((lookupLimit == mLookupLimit) || ((lookupLimit != null && lookupLimit.equals(mLookupLimit)))) {
		} else {
			mLookupLimit = lookupLimit;
			markAsChanged();
		}

	}

	public String getNullDisplay() {
		return mNullDisplay;
	}

	/**
	 * A null set here is written as SQL NULL on the next update. For the other setters, a null
	 * value simply leaves that column out of the SET list.
	 */
	public void setNullDisplay(String nullDisplay) {
		if ((nullDisplay == mNullDisplay) || ((nullDisplay != null && nullDisplay.equals(mNullDisplay)))) {
		} else {
			mNullDisplay = nullDisplay;
			markAsChanged();
		}

	}

	public Integer getDefaultPageSize() {
		return mDefaultPageSize;
	}

	public void setDefaultPageSize(Integer defaultPageSize) {
		if ((defaultPageSize == mDefaultPageSize) || ((defaultPageSize != null && defaultPageSize.equals(mDefaultPageSize)))) {
		} else {
			mDefaultPageSize = defaultPageSize;
			markAsChanged();
		}

	}

	public String getConnectUrl() {
		return mConnectUrl;
	}

	public void setConnectUrl(String connectUrl) {
		if ((connectUrl == mConnectUrl) || ((connectUrl != null && connectUrl.equals(mConnectUrl)))) {
		} else {
			mConnectUrl = connectUrl;
			markAsChanged();
		}

	}

	public String getConnectProperties() {
		return mConnectProperties;
	}

	public void setConnectProperties(String connectProperties) {
		if ((connectProperties == mConnectProperties) || ((connectProperties != null && connectProperties.equals(mConnectProperties)))) {
		} else {
			mConnectProperties = connectProperties;
			markAsChanged();
		}

	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		if ((userName == mUserName) || ((userName != null && userName.equals(mUserName)))) {
		} else {
			mUserName = userName;
			markAsChanged();
		}

	}

	public Integer getGenerateNumericKeysIndicator() {
		return mGenerateNumericKeysIndicator;
	}

	public void setGenerateNumericKeysIndicator(Integer generateNumericKeysIndicator) {
		if ((generateNumericKeysIndicator == mGenerateNumericKeysIndicator) || ((generateNumericKeysIndicator != null && generateNumericKeysIndicator.equals(mGenerateNumericKeysIndicator)))) {
		} else {
			mGenerateNumericKeysIndicator = generateNumericKeysIndicator;
			markAsChanged();
		}

	}

	public String getPassword() {
		return mPassword;
	}

	/**
	 * commit turns an empty string into null, so setPassword("") marks the object changed but
	 * leaves PASSWORD out of the next update.
	 */
	public void setPassword(String password) {
		if ((password == mPassword) || ((password != null && password.equals(mPassword)))) {
		} else {
			mPassword = password;
			markAsChanged();
		}

	}

	public String getDatabaseId() {
		return mDatabaseId;
	}

	public void setDatabaseId(String databaseId) {
		if ((databaseId == mDatabaseId) || ((databaseId != null && databaseId.equals(mDatabaseId)))) {
		} else {
			mDatabaseId = databaseId;
			markAsChanged();
		}

	}

	public String getConnectionType() {
		return mConnectionType;
	}

	/**
	 * Setters neither trim nor validate. Values are held exactly as given until commit turns empty
	 * strings into null.
	 */
	public void setConnectionType(String connectionType) {
		if ((connectionType == mConnectionType) || ((connectionType != null && connectionType.equals(mConnectionType)))) {
		} else {
			mConnectionType = connectionType;
			markAsChanged();
		}

	}


	/**
	 * Displays all the values in the object to the application log at debug level
	 */
	private void logObjectValues(){
		// The string is built only when debug logging is on, so normal runs skip the work.
		// CREATE_DATE is not included in the output.
		if( log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_DATABASE);
			sb.append("[ ");
				// Labels match the column names, so a log line can be read directly against the
				// table.
				sb.append("ROWID_DATABASE=");
				if( mRowId == null ) {
					sb.append("null");
				} else {
					sb.append( mRowId.toString());
				}
				sb.append(' ');
				sb.append("CREATOR=");
				if( mCreator == null ) {
					sb.append("null");
				} else {
					sb.append( mCreator.toString());
				}
				sb.append(' ');
				sb.append("LAST_UPDATE_DATE=");
				if( mLastUpdateDate == null ) {
					sb.append("null");
				} else {
					sb.append( mLastUpdateDate.toString());
				}
				sb.append(' ');
				sb.append("UPDATED_BY=");
				if( mUpdatedBy == null ) {
					sb.append("null");
				} else {
					sb.append( mUpdatedBy.toString());
				}
				sb.append(' ');
				sb.append("DATABASE_HOST=");
				if( mDatabaseHost == null ) {
					sb.append("null");
				} else {
					sb.append( mDatabaseHost.toString());
				}
				sb.append(' ');
				sb.append("DATABASE_NAME=");
				if( mDatabaseName == null ) {
					sb.append("null");
				} else {
					sb.append( mDatabaseName.toString());
				}
				sb.append(' ');
				sb.append("DATABASE_SERVER=");
				if( mDatabaseServer == null ) {
					sb.append("null");
				} else {
					sb.append( mDatabaseServer.toString());
				}
				sb.append(' ');
				sb.append("DATABASE_DESC=");
				if( mDisplayName == null ) {
					sb.append("null");
				} else {
					sb.append( mDisplayName.toString());
				}
				sb.append(' ');
				sb.append("DATABASE_STATUS=");
				if( mStatus == null ) {
					sb.append("null");
				} else {
					sb.append( mStatus.toString());
				}
				sb.append(' ');
				sb.append("MASTER_IND=");
				if( mMasterDatabaseIndicator == null ) {
					sb.append("null");
				} else {
					sb.append( mMasterDatabaseIndicator.toString());
				}
				sb.append(' ');
				sb.append("VERSION_TYPE=");
				if( mVersionType == null ) {
					sb.append("null");
				} else {
					sb.append( mVersionType.toString());
				}
				sb.append(' ');
				sb.append("DATABASE_TYPE_STR=");
				if( mDatabaseType == null ) {
					sb.append("null");
				} else {
					sb.append( mDatabaseType.toString());
				}
				sb.append(' ');
				sb.append("MACHINE_ID=");
				if( mMachineId == null ) {
					sb.append("null");
				} else {
					sb.append( mMachineId.toString());
				}
				sb.append(' ');
				sb.append("SESSION_TIMEOUT=");
				if( mSessionTimeout == null ) {
					sb.append("null");
				} else {
					sb.append( mSessionTimeout.toString());
				}
				sb.append(' ');
				sb.append("VIEW_PREFIX=");
				if( mViewPrefix == null ) {
					sb.append("null");
				} else {
					sb.append( mViewPrefix.toString());
				}
				sb.append(' ');
				sb.append("GETLIST_LIMIT=");
				if( mGetListLimit == null ) {
					sb.append("null");
				} else {
					sb.append( mGetListLimit.toString());
				}
				sb.append(' ');
				sb.append("LOOKUP_LIMIT=");
				if( mLookupLimit == null ) {
					sb.append("null");
				} else {
					sb.append( mLookupLimit.toString());
				}
				sb.append(' ');
				sb.append("NULL_DISPLAY=");
				if( mNullDisplay == null ) {
					sb.append("null");
				} else {
					sb.append( mNullDisplay.toString());
				}
				sb.append(' ');
				sb.append("DEFAULT_PAGE_SIZE=");
				if( mDefaultPageSize == null ) {
					sb.append("null");
				} else {
					sb.append( mDefaultPageSize.toString());
				}
				sb.append(' ');
				sb.append("CONNECT_URL=");
				if( mConnectUrl == null ) {
					sb.append("null");
				} else {
					sb.append( mConnectUrl.toString());
				}
				sb.append(' ');
				sb.append("CONNECT_PROPERTIES=");
				if( mConnectProperties == null ) {
					sb.append("null");
				} else {
					sb.append( mConnectProperties.toString());
				}
				sb.append(' ');
				sb.append("USER_NAME=");
				if( mUserName == null ) {
					sb.append("null");
				} else {
					sb.append( mUserName.toString());
				}
				sb.append(' ');
				sb.append("DEFAULT_NUMERIC_IND=");
				if( mGenerateNumericKeysIndicator == null ) {
					sb.append("null");
				} else {
					sb.append( mGenerateNumericKeysIndicator.toString());
				}
				sb.append(' ');
				sb.append("PASSWORD=");
				if( mPassword == null ) {
					sb.append("null");
				} else {
					// never write the password itself to the log
					sb.append("****");
				}
				sb.append(' ');
				sb.append("DATABASE_ID=");
				if( mDatabaseId == null ) {
					sb.append("null");
				} else {
					sb.append( mDatabaseId.toString());
				}
				sb.append(' ');
				sb.append("CONNECTION_TYPE=");
				if( mConnectionType == null ) {
					sb.append("null");
				} else {
					sb.append( mConnectionType.toString());
				}
				sb.append(' ');

			sb.append("]");

			// Each commit branch calls this just before binding values, so the log shows what is
			// about to be written.
			log.debug(sb.toString());
		}
	}

}
