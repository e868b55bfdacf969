/*
 * Maps one row of the C_REPOS_ZDT_STATUS table onto typed fields and moves that row between the
 * database, a DOM element and a Java object stream. populate fills the fields from a ResultSet row
 * and fromXml from element attributes; both finish by setting the primary key from mRowId and
 * marking the object existing. readExternal restores what writeExternal wrote, in the same field
 * order. Setters record edits through markAsChanged, and commit then picks an INSERT, UPDATE or
 * DELETE from the inherited data status, binding parameters in the same column order it used to
 * build each statement. setPrimaryKey keeps the inherited key and mRowId in step.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data status, primary key, key type and modifying user are inherited state, read here through
 * getDataStatus, getPrimaryKey, keyType and getModifyingUser; the methods below only move values
 * between that state, these fields and the outside representations. Because the class implements
 * Externalizable, Java serialization rebuilds it with the public no-argument constructor and then
 * calls readExternal.
 */
public class ReposZdtStatusDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposZdtStatusDataObject {
    
    /**
     * One logger shared by all instances; commit and logObjectValues write debug lines to it, and
     * DataAccessException receives it when commit reports an insert or update that affected no
     * row.
     */
    private static Logger log = Logger.getLogger(ReposZdtStatusDataAccessObject.class);
    
    // ------------------------------------------------------
    // Fields

    private java.sql.Timestamp mCreateDate = null;
    /**
     * Creator name. The constructor and fromXml seed it with "CMX", the insert branch of commit
     * replaces it with the modifying user, and forceExisting and the update branch set it to null,
     * which drops the CREATOR column from the UPDATE.
     */
    private java.lang.String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private java.lang.String mUpdatedBy = null;
    /**
     * Row key mirrored into the inherited primary key by setPrimaryKey. It defaults to "ZDTSTATUS"
     * in the constructor and in fromXml when the attribute is empty, and populate trims the value
     * read from the database.
     */
    private String mRowId = null;
    /**
     * Boolean indicators are stored as integer columns: commit binds true as 1 and false as 0, and
     * populate reads any non-zero integer as true. A null Boolean stands for a NULL column and is
     * left out of the INSERT.
     */
    private Boolean mReplicationTargetInd = null;
    private Boolean mActiveUpgradeInd = null;
    private String mGgsHomePath = null;
    /**
     * Integer fields use null for a NULL column. populate has to check ResultSet.wasNull after
     * getInt, because getInt returns 0 both for a stored 0 and for NULL.
     */
    private Integer mReplicatNumber = null;
    private Integer mTrailFileSize = null;
    private Integer mDiscardFileSize = null;
    private String mLagDetectionToken = null;
    private Integer mAcceptableLagMinutes = null;
    private String mLocalEnvironmentName = null;
    private String mLocalSchemaName = null;
    private String mLocalTrailPath = null;
    private String mPumpRmthost = null;
    private Integer mPumpMgrport = null;
    private String mRemoteTrailPath = null;
    private String mRemoteEnvironmentName = null;
    private String mRemoteSchemaName = null;
    private String mExtractPrefix = null;
    private String mReplicatPrefix = null;
    private String mRegularStreamId = null;
    private String mEventQueueId = null;
    private Boolean mBatchDisabledInd = null;
    private Integer mDefaultTimeoutMinutes = null;
    private Boolean mWriteSifApiDisabledInd = null;

    // ------------------------------------------------------
    // Constructors
    
    public ReposZdtStatusDataAccessObject(DataObjectType dataObjectType) {
        // Seeds the values a new row carries into its INSERT unless a setter changes them: row id
        // "ZDTSTATUS", environments "A" and "B", replicat number 5, trail and discard sizes 10,
        // timeout 5 and false for the four indicators. The "CMX" creator is replaced by the
        // modifying user at insert time, and fields left null are omitted from the INSERT column
        // list.
        super(dataObjectType);
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mRowId = "ZDTSTATUS";
        mReplicationTargetInd = new Boolean(false);
        mActiveUpgradeInd = new Boolean(false);
        mGgsHomePath = null;
        mReplicatNumber = new Integer(5);
        mTrailFileSize = new Integer(10);
        mDiscardFileSize = new Integer(10);
        mLagDetectionToken = null;
        mAcceptableLagMinutes = null;
        mLocalEnvironmentName = "A";
        mLocalSchemaName = null;
        mLocalTrailPath = null;
        mPumpRmthost = null;
        mPumpMgrport = null;
        mRemoteTrailPath = null;
        mRemoteEnvironmentName = "B";
        mRemoteSchemaName = null;
        mExtractPrefix = null;
        mReplicatPrefix = null;
        mRegularStreamId = null;
        mEventQueueId = null;
        mBatchDisabledInd = new Boolean(false);
        mDefaultTimeoutMinutes = new Integer(5);
        mWriteSifApiDisabledInd = new Boolean(false);
    }

    /**
     * Runs the defaulting constructor first and then setPrimaryKey, which overwrites mRowId as
     * well, so the "ZDTSTATUS" default is replaced by rowId. Passing null leaves mRowId null,
     * which makes commit generate a key for a new object.
     */
    public ReposZdtStatusDataAccessObject(DataObjectType dataObjectType, String rowId) {
        this(dataObjectType);
        setPrimaryKey(rowId);
    }

    /**
     * Needed by Externalizable deserialization; builds a ZDT_STATUS object that keeps the
     * "ZDTSTATUS" row id from the defaulting constructor.
     */
    public ReposZdtStatusDataAccessObject() {
        this(DataObjectType.ZDT_STATUS);
    }

    /**
     * Shorthand for a ZDT_STATUS object whose primary key and mRowId are both rowId.
     */
    public ReposZdtStatusDataAccessObject(String rowId) {
        this(DataObjectType.ZDT_STATUS, rowId);
    }

    // ------------------------------------------------------
    // Functions

    // Field Name Constants
    public static final String CREATE_DATE = "CREATE_DATE";
    /**
     * These column-name constants serve three purposes at once: SQL column identifiers in commit,
     * column labels in populate and attribute names in fromXml, so renaming one changes the
     * database mapping and the XML format together.
     */
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     * The same name appears as a literal in the WHERE strings "ROWID_ZDT_STATUS = ?" built inside
     * commit, so those literals have to change with this constant.
     */
    public static final String ROWID_ZDT_STATUS = "ROWID_ZDT_STATUS";
    public static final String REPLICATION_TARGET_IND = "REPLICATION_TARGET_IND";
    public static final String ACTIVE_UPGRADE_IND = "ACTIVE_UPGRADE_IND";
    public static final String GGS_HOME_PATH = "GGS_HOME_PATH";
    public static final String REPLICAT_NUMBER = "REPLICAT_NUMBER";
    public static final String TRAIL_FILE_SIZE = "TRAIL_FILE_SIZE";
    public static final String DISCARD_FILE_SIZE = "DISCARD_FILE_SIZE";
    public static final String LAG_DETECTION_TOKEN = "LAG_DETECTION_TOKEN";
    public static final String ACCEPTABLE_LAG_MINUTES = "ACCEPTABLE_LAG_MINUTES";
    public static final String LOCAL_ENVIRONMENT_NAME = "LOCAL_ENVIRONMENT_NAME";
    public static final String LOCAL_SCHEMA_NAME = "LOCAL_SCHEMA_NAME";
    public static final String LOCAL_TRAIL_PATH = "LOCAL_TRAIL_PATH";
    public static final String PUMP_RMTHOST = "PUMP_RMTHOST";
    public static final String PUMP_MGRPORT = "PUMP_MGRPORT";
    public static final String REMOTE_TRAIL_PATH = "REMOTE_TRAIL_PATH";
    public static final String REMOTE_ENVIRONMENT_NAME = "REMOTE_ENVIRONMENT_NAME";
    public static final String REMOTE_SCHEMA_NAME = "REMOTE_SCHEMA_NAME";
    public static final String EXTRACT_PREFIX = "EXTRACT_PREFIX";
    public static final String REPLICAT_PREFIX = "REPLICAT_PREFIX";
    public static final String REGULAR_STREAM_ID = "REGULAR_STREAM_ID";
    public static final String EVENT_QUEUE_ID = "EVENT_QUEUE_ID";
    public static final String BATCH_DISABLED_IND = "BATCH_DISABLED_IND";
    public static final String DEFAULT_TIMEOUT_MINUTES = "DEFAULT_TIMEOUT_MINUTES";
    public static final String WRITE_SIF_API_DISABLED_IND = "WRITE_SIF_API_DISABLED_IND";

    // Table Name Constants
    public static final String C_REPOS_ZDT_STATUS = "C_REPOS_ZDT_STATUS";

    /* Indicates if the fields match the primary key.
     */
    public boolean equals(Object theOther) {
        // Objects of other classes, including null (instanceof is false for null), are never equal
        // to this one.
        if (theOther instanceof ReposZdtStatusDataAccessObject) {
            ReposZdtStatusDataAccessObject dataObject = (ReposZdtStatusDataAccessObject)theOther;
            // if there is a primary key, use it for the comparison
            if (dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null) {
                // With both keys present, equality is by key alone. For example, two separate
                // instances whose keys are both "ZDTSTATUS" compare equal even when their other
                // fields differ. If either key is null, only the very same instance is equal.
                return(dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
            } else {
                // if there is no primary key, compare objects
                return(dataObject == this);
            }
        } else {
            return(false);
        }
    }
    
    /* Sets each field to NULL, or the field to its 'initial value'
     * depending on the current values (NULL or NOT NULL).
     */
    public void setToInitialValues() {
        // Only null fields are touched, and among them only the Integer fields receive a value:
        // mReplicatNumber, mTrailFileSize, mDiscardFileSize, mAcceptableLagMinutes, mPumpMgrport
        // and mDefaultTimeoutMinutes become 0. The other branches assign null to a field that is
        // already null, so those fields stay as they were. No markAsChanged call is made, so the
        // data status is not touched here.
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
        if (mRowId == null) {
            mRowId = null;
        }
        if (mReplicationTargetInd == null) {
            mReplicationTargetInd = null;
        }
        if (mActiveUpgradeInd == null) {
            mActiveUpgradeInd = null;
        }
        if (mGgsHomePath == null) {
            mGgsHomePath = null;
        }
        // For example, after populate reads a NULL REPLICAT_NUMBER the field is null and becomes 0
        // here, while a loaded value of 5 is left as 5.
        if (mReplicatNumber == null) {
            mReplicatNumber = new Integer(0);
        }
        if (mTrailFileSize == null) {
            mTrailFileSize = new Integer(0);
        }
        if (mDiscardFileSize == null) {
            mDiscardFileSize = new Integer(0);
        }
        if (mLagDetectionToken == null) {
            mLagDetectionToken = null;
        }
        if (mAcceptableLagMinutes == null) {
            mAcceptableLagMinutes = new Integer(0);
        }
        if (mLocalEnvironmentName == null) {
            mLocalEnvironmentName = null;
        }
        if (mLocalSchemaName == null) {
            mLocalSchemaName = null;
        }
        if (mLocalTrailPath == null) {
            mLocalTrailPath = null;
        }
        if (mPumpRmthost == null) {
            mPumpRmthost = null;
        }
        if (mPumpMgrport == null) {
            mPumpMgrport = new Integer(0);
        }
        if (mRemoteTrailPath == null) {
            mRemoteTrailPath = null;
        }
        if (mRemoteEnvironmentName == null) {
            mRemoteEnvironmentName = null;
        }
        if (mRemoteSchemaName == null) {
            mRemoteSchemaName = null;
        }
        if (mExtractPrefix == null) {
            mExtractPrefix = null;
        }
        if (mReplicatPrefix == null) {
            mReplicatPrefix = null;
        }
        if (mRegularStreamId == null) {
            mRegularStreamId = null;
        }
        if (mEventQueueId == null) {
            mEventQueueId = null;
        }
        if (mBatchDisabledInd == null) {
            mBatchDisabledInd = null;
        }
        if (mDefaultTimeoutMinutes == null) {
            mDefaultTimeoutMinutes = new Integer(0);
        }
        if (mWriteSifApiDisabledInd == null) {
            mWriteSifApiDisabledInd = null;
        }
    }
    /* Used to force the object to be in existing status,
     * so no inserts will be done on commit
     */
    public void forceExisting() {
        // Clearing mCreator makes getCreator return null until populate, fromXml or readExternal
        // fills it again; the update branch of commit clears the field as well before building its
        // column list.
        super.forceExisting();
        // make sure insert doesn't happen (it's OK if update happens)
        mCreator = null;
    }
    /* Retrieves the full primary key, by concatenating all the constituents.
     */
    public String getFullPrimaryKey() {
        // The key has a single constituent, so the full key is just the inherited primary key;
        // equals compares objects through this method.
        return getPrimaryKey();
    }
    /* XML METHODS
     * ---------------------------------------------------------------------- */
    
    /* Converts this data object to an XML fragment (DOM element and children).
     */
    public Element toXml(Document targetDocument) {
        // ...not implemented...
        return(null);
    }
    /* Converts this data object from an XML fragment (DOM element).
     */
    public void fromXml(Element xmlElement) {
        // DOM getAttribute returns an empty string, not null, for an attribute that is absent, so
        // length() > 0 separates present values from missing ones. String columns take the
        // attribute text when it is present and otherwise fall back to the same value the
        // constructor uses.
        String columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // An empty or missing CREATOR attribute restores "CMX", the constructor default.
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        // Both branches give mRowId a non-null value, either the attribute text or "ZDTSTATUS", so
        // the toString call at the end of the method has an object to work on.
        columnData = xmlElement.getAttribute(ROWID_ZDT_STATUS);
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = "ZDTSTATUS";
        }
        columnData = xmlElement.getAttribute(REPLICATION_TARGET_IND);
        if (columnData.length() > 0) {
            mReplicationTargetInd = null;
        } else {
            mReplicationTargetInd = new Boolean(false);
        }
        columnData = xmlElement.getAttribute(ACTIVE_UPGRADE_IND);
        if (columnData.length() > 0) {
            mActiveUpgradeInd = null;
        } else {
            mActiveUpgradeInd = new Boolean(false);
        }
        // String attributes without a constructor default, such as GGS_HOME_PATH, become null when
        // empty, which commit later leaves out of an INSERT.
        columnData = xmlElement.getAttribute(GGS_HOME_PATH);
        if (columnData.length() > 0) {
            mGgsHomePath = columnData;
        } else {
            mGgsHomePath = null;
        }
        columnData = xmlElement.getAttribute(REPLICAT_NUMBER);
        if (columnData.length() > 0) {
            mReplicatNumber = null;
        } else {
            mReplicatNumber = new Integer(5);
        }
        columnData = xmlElement.getAttribute(TRAIL_FILE_SIZE);
        if (columnData.length() > 0) {
            mTrailFileSize = null;
        } else {
            mTrailFileSize = new Integer(10);
        }
        columnData = xmlElement.getAttribute(DISCARD_FILE_SIZE);
        if (columnData.length() > 0) {
            mDiscardFileSize = null;
        } else {
            mDiscardFileSize = new Integer(10);
        }
        columnData = xmlElement.getAttribute(LAG_DETECTION_TOKEN);
        if (columnData.length() > 0) {
            mLagDetectionToken = columnData;
        } else {
            mLagDetectionToken = null;
        }
        columnData = xmlElement.getAttribute(ACCEPTABLE_LAG_MINUTES);
        if (columnData.length() > 0) {
            mAcceptableLagMinutes = null;
        } else {
            mAcceptableLagMinutes = null;
        }
        // A missing local environment name falls back to "A", and further down a missing remote
        // environment name falls back to "B", matching the constructor.
        columnData = xmlElement.getAttribute(LOCAL_ENVIRONMENT_NAME);
        if (columnData.length() > 0) {
            mLocalEnvironmentName = columnData;
        } else {
            mLocalEnvironmentName = "A";
        }
        columnData = xmlElement.getAttribute(LOCAL_SCHEMA_NAME);
        if (columnData.length() > 0) {
            mLocalSchemaName = columnData;
        } else {
            mLocalSchemaName = null;
        }
        columnData = xmlElement.getAttribute(LOCAL_TRAIL_PATH);
        if (columnData.length() > 0) {
            mLocalTrailPath = columnData;
        } else {
            mLocalTrailPath = null;
        }
        columnData = xmlElement.getAttribute(PUMP_RMTHOST);
        if (columnData.length() > 0) {
            mPumpRmthost = columnData;
        } else {
            mPumpRmthost = null;
        }
        columnData = xmlElement.getAttribute(PUMP_MGRPORT);
        if (columnData.length() > 0) {
            mPumpMgrport = null;
        } else {
            mPumpMgrport = null;
        }
        columnData = xmlElement.getAttribute(REMOTE_TRAIL_PATH);
        if (columnData.length() > 0) {
            mRemoteTrailPath = columnData;
        } else {
            mRemoteTrailPath = null;
        }
        columnData = xmlElement.getAttribute(REMOTE_ENVIRONMENT_NAME);
        if (columnData.length() > 0) {
            mRemoteEnvironmentName = columnData;
        } else {
            mRemoteEnvironmentName = "B";
        }
        columnData = xmlElement.getAttribute(REMOTE_SCHEMA_NAME);
        if (columnData.length() > 0) {
            mRemoteSchemaName = columnData;
        } else {
            mRemoteSchemaName = null;
        }
        columnData = xmlElement.getAttribute(EXTRACT_PREFIX);
        if (columnData.length() > 0) {
            mExtractPrefix = columnData;
        } else {
            mExtractPrefix = null;
        }
        columnData = xmlElement.getAttribute(REPLICAT_PREFIX);
        if (columnData.length() > 0) {
            mReplicatPrefix = columnData;
        } else {
            mReplicatPrefix = null;
        }
        columnData = xmlElement.getAttribute(REGULAR_STREAM_ID);
        if (columnData.length() > 0) {
            mRegularStreamId = columnData;
        } else {
            mRegularStreamId = null;
        }
        columnData = xmlElement.getAttribute(EVENT_QUEUE_ID);
        if (columnData.length() > 0) {
            mEventQueueId = columnData;
        } else {
            mEventQueueId = null;
        }
        columnData = xmlElement.getAttribute(BATCH_DISABLED_IND);
        if (columnData.length() > 0) {
            mBatchDisabledInd = null;
        } else {
            mBatchDisabledInd = new Boolean(false);
        }
        columnData = xmlElement.getAttribute(DEFAULT_TIMEOUT_MINUTES);
        if (columnData.length() > 0) {
            mDefaultTimeoutMinutes = null;
        } else {
            mDefaultTimeoutMinutes = new Integer(5);
        }
        columnData = xmlElement.getAttribute(WRITE_SIF_API_DISABLED_IND);
        if (columnData.length() > 0) {
            mWriteSifApiDisabledInd = null;
        } else {
            mWriteSifApiDisabledInd = new Boolean(false);
        }
        // super.setPrimaryKey is called directly because mRowId already holds the key, so only the
        // inherited key needs setting. Marking the object existing means a commit right after
        // fromXml runs no SQL until a setter calls markAsChanged.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }
    
    /* DATABASE AND XML METHODS
     * ---------------------------------------------------------------------- */
     /* Stores the data object to the database.  If the data is unchanged,
     * there is no operation.
     */
    public void commit(ConnectionData con, Connection db) throws SQLException, DataAccessException {
        // Dispatches on the data status: EXISTING returns without SQL, NULL throws, NEW inserts,
        // DELETED deletes and CHANGED updates. A status matching none of these passes through the
        // try block, refreshes mLastUpdateDate and runs no statement.
        log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
        // if it hasn't changed, there's no need to commit
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // the status shouldn't be NULL (we shouldn't be able to get here)
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid "+
                "data.  It cannot be commited: "+getDataAccessObjectDescription(),log);
        }
        // A NEW object gets a key from generateNewRowId when mRowId is null, or when keyType is 1
        // and mRowId is empty; && binds tighter than ||, so the keyType test applies only to the
        // empty-string case. setPrimaryKey stores the generated key in both the inherited key and
        // mRowId before the INSERT binds it.
        if (getDataStatus().equals(DataStatus.NEW) &&
            (mRowId == null || keyType == 1 && (mRowId.toString()).equals(""))) {
            setPrimaryKey(generateNewRowId(con,db));
        }
        // Declared outside the try so the finally block can close the statement and the catch
        // block can pass the SQL text on; query stays null when the failure happens before a
        // builder has produced it.
        Statement statement = null;
        String query = null;
        try {
            // update the last update date (it's dirty, so update it)
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            // does it need an insert?
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert both creator and updater become the modifying user, replacing the
                // "CMX" default set by the constructor.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                // insert new record
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_ZDT_STATUS);
                // null out empty strings
                if (mCreator!= null && mCreator.equals("")) mCreator = null;
                if (mUpdatedBy!= null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mRowId!= null && mRowId.equals("")) mRowId = null;
                if (mGgsHomePath!= null && mGgsHomePath.equals("")) mGgsHomePath = null;
                if (mLagDetectionToken!= null && mLagDetectionToken.equals("")) mLagDetectionToken = null;
                if (mLocalEnvironmentName!= null && mLocalEnvironmentName.equals("")) mLocalEnvironmentName = null;
                if (mLocalSchemaName!= null && mLocalSchemaName.equals("")) mLocalSchemaName = null;
                if (mLocalTrailPath!= null && mLocalTrailPath.equals("")) mLocalTrailPath = null;
                if (mPumpRmthost!= null && mPumpRmthost.equals("")) mPumpRmthost = null;
                if (mRemoteTrailPath!= null && mRemoteTrailPath.equals("")) mRemoteTrailPath = null;
                if (mRemoteEnvironmentName!= null && mRemoteEnvironmentName.equals("")) mRemoteEnvironmentName = null;
                if (mRemoteSchemaName!= null && mRemoteSchemaName.equals("")) mRemoteSchemaName = null;
                if (mExtractPrefix!= null && mExtractPrefix.equals("")) mExtractPrefix = null;
                if (mReplicatPrefix!= null && mReplicatPrefix.equals("")) mReplicatPrefix = null;
                if (mRegularStreamId!= null && mRegularStreamId.equals("")) mRegularStreamId = null;
                if (mEventQueueId!= null && mEventQueueId.equals("")) mEventQueueId = null;

                // which columns to add (determines the prepared statement)?
                if (mCreator != null) {
                    // The column list holds one entry per non-null field, and the binding block
                    // below visits the same fields, in the same order, with the same null tests; a
                    // mismatch moves parameter i onto the wrong column. For example, with
                    // mGgsHomePath null, REPLICAT_NUMBER takes the parameter right after
                    // ACTIVE_UPGRADE_IND. CREATE_DATE is not in this list, so mCreateDate is not
                    // written.
                    insertStatement.addToColumnList(CREATOR);
                }
                // mLastUpdateDate was set to the current time just before this branch, so
                // LAST_UPDATE_DATE is part of every INSERT built here.
                if (mLastUpdateDate != null) {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                if (mRowId != null) {
                    insertStatement.addToColumnList(ROWID_ZDT_STATUS);
                }
                if (mReplicationTargetInd != null) {
                    insertStatement.addToColumnList(REPLICATION_TARGET_IND);
                }
                if (mActiveUpgradeInd != null) {
                    insertStatement.addToColumnList(ACTIVE_UPGRADE_IND);
                }
                if (mGgsHomePath != null) {
                    insertStatement.addToColumnList(GGS_HOME_PATH);
                }
                if (mReplicatNumber != null) {
                    insertStatement.addToColumnList(REPLICAT_NUMBER);
                }
                if (mTrailFileSize != null) {
                    insertStatement.addToColumnList(TRAIL_FILE_SIZE);
                }
                if (mDiscardFileSize != null) {
                    insertStatement.addToColumnList(DISCARD_FILE_SIZE);
                }
                if (mLagDetectionToken != null) {
                    insertStatement.addToColumnList(LAG_DETECTION_TOKEN);
                }
                if (mAcceptableLagMinutes != null) {
                    insertStatement.addToColumnList(ACCEPTABLE_LAG_MINUTES);
                }
                if (mLocalEnvironmentName != null) {
                    insertStatement.addToColumnList(LOCAL_ENVIRONMENT_NAME);
                }
                if (mLocalSchemaName != null) {
                    insertStatement.addToColumnList(LOCAL_SCHEMA_NAME);
                }
                if (mLocalTrailPath != null) {
                    insertStatement.addToColumnList(LOCAL_TRAIL_PATH);
                }
                if (mPumpRmthost != null) {
                    insertStatement.addToColumnList(PUMP_RMTHOST);
                }
                if (mPumpMgrport != null) {
                    insertStatement.addToColumnList(PUMP_MGRPORT);
                }
                if (mRemoteTrailPath != null) {
                    insertStatement.addToColumnList(REMOTE_TRAIL_PATH);
                }
                if (mRemoteEnvironmentName != null) {
                    insertStatement.addToColumnList(REMOTE_ENVIRONMENT_NAME);
                }
                if (mRemoteSchemaName != null) {
                    insertStatement.addToColumnList(REMOTE_SCHEMA_NAME);
                }
                if (mExtractPrefix != null) {
                    insertStatement.addToColumnList(EXTRACT_PREFIX);
                }
                if (mReplicatPrefix != null) {
                    insertStatement.addToColumnList(REPLICAT_PREFIX);
                }
                if (mRegularStreamId != null) {
                    insertStatement.addToColumnList(REGULAR_STREAM_ID);
                }
                if (mEventQueueId != null) {
                    insertStatement.addToColumnList(EVENT_QUEUE_ID);
                }
                if (mBatchDisabledInd != null) {
                    insertStatement.addToColumnList(BATCH_DISABLED_IND);
                }
                if (mDefaultTimeoutMinutes != null) {
                    insertStatement.addToColumnList(DEFAULT_TIMEOUT_MINUTES);
                }
                if (mWriteSifApiDisabledInd != null) {
                    insertStatement.addToColumnList(WRITE_SIF_API_DISABLED_IND);
                }
                // return the statement so we can handle blobs and get the query string
                PreparedStatement ps = insertStatement.getPreparedStatement(db);
                // The query text is kept for the DataAccessException raised from the catch block,
                // and ps is saved in statement so the finally block closes it.
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;

                // set the values for the prepared statement
                int i = 1;
                // Writes every field except CREATE_DATE to the log at debug level just before the
                // values are bound.
                logObjectValues();
                // JDBC parameters are 1-based and i advances once per bound value. With
                // constructor defaults and a non-empty modifying user the order runs CREATOR=1,
                // LAST_UPDATE_DATE=2, UPDATED_BY=3, ROWID_ZDT_STATUS=4, REPLICATION_TARGET_IND=5,
                // ACTIVE_UPGRADE_IND=6, then GGS_HOME_PATH is skipped as null and
                // REPLICAT_NUMBER=7.
                if(mCreator != null) {
                    ps.setString(i++, mCreator);
                }
                if(mLastUpdateDate != null) {
                    ps.setTimestamp(i++, mLastUpdateDate);
                }
                if(mUpdatedBy != null) {
                    ps.setString(i++, mUpdatedBy);
                }
                if(mRowId != null) {
                    ps.setString(i++, mRowId);
                }
                if(mReplicationTargetInd != null) {
                    // Indicators are bound as integers, 1 for true and 0 for false, matching how
                    // populate reads them back.
                    ps.setInt(i++, mReplicationTargetInd.booleanValue()?1:0);
                }
                if(mActiveUpgradeInd != null) {
                    ps.setInt(i++, mActiveUpgradeInd.booleanValue()?1:0);
                }
                if(mGgsHomePath != null) {
                    ps.setString(i++, mGgsHomePath);
                }
                if(mReplicatNumber != null) {
                    ps.setInt(i++, mReplicatNumber.intValue());
                }
                if(mTrailFileSize != null) {
                    ps.setInt(i++, mTrailFileSize.intValue());
                }
                if(mDiscardFileSize != null) {
                    ps.setInt(i++, mDiscardFileSize.intValue());
                }
                if(mLagDetectionToken != null) {
                    ps.setString(i++, mLagDetectionToken);
                }
                if(mAcceptableLagMinutes != null) {
                    ps.setInt(i++, mAcceptableLagMinutes.intValue());
                }
                if(mLocalEnvironmentName != null) {
                    ps.setString(i++, mLocalEnvironmentName);
                }
                if(mLocalSchemaName != null) {
                    ps.setString(i++, mLocalSchemaName);
                }
                if(mLocalTrailPath != null) {
                    ps.setString(i++, mLocalTrailPath);
                }
                if(mPumpRmthost != null) {
                    ps.setString(i++, mPumpRmthost);
                }
                if(mPumpMgrport != null) {
                    ps.setInt(i++, mPumpMgrport.intValue());
                }
                if(mRemoteTrailPath != null) {
                    ps.setString(i++, mRemoteTrailPath);
                }
                if(mRemoteEnvironmentName != null) {
                    ps.setString(i++, mRemoteEnvironmentName);
                }
                if(mRemoteSchemaName != null) {
                    ps.setString(i++, mRemoteSchemaName);
                }
                if(mExtractPrefix != null) {
                    ps.setString(i++, mExtractPrefix);
                }
                if(mReplicatPrefix != null) {
                    ps.setString(i++, mReplicatPrefix);
                }
                if(mRegularStreamId != null) {
                    ps.setString(i++, mRegularStreamId);
                }
                if(mEventQueueId != null) {
                    ps.setString(i++, mEventQueueId);
                }
                if(mBatchDisabledInd != null) {
                    ps.setInt(i++, mBatchDisabledInd.booleanValue()?1:0);
                }
                if(mDefaultTimeoutMinutes != null) {
                    ps.setInt(i++, mDefaultTimeoutMinutes.intValue());
                }
                if(mWriteSifApiDisabledInd != null) {
                    ps.setInt(i++, mWriteSifApiDisabledInd.booleanValue()?1:0);
                }
                // executeUpdate returns the affected row count. A count of zero or less throws,
                // which skips markAsExisting, so the object keeps its NEW status.
                int count = ps.executeUpdate();
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = "+count,log);
                }
                // Refreshes the inherited key from mRowId, which may hold a key generated above,
                // and marks the object existing, so repeating commit runs no SQL.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            } else // does it need a delete?
            if (getDataStatus().equals(DataStatus.DELETED)) {
                // Deletes by key alone; the single WHERE placeholder is bound from getPrimaryKey
                // rather than from mRowId.
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_ZDT_STATUS);
                StringBuffer where = new StringBuffer("ROWID_ZDT_STATUS = ?");
                // set up the select statement's where clause
                deleteStatement.getWhereClause().setClause(where.toString());
                // return the statement so we can handle blobs and get the query string
                PreparedStatement ps = deleteStatement.getPreparedStatement(db);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;

                // set the values for the prepared statement
                int i = 1;
                logObjectValues();
                // The key goes through padString with StringUtil.ROWID_LENGTH before binding; the
                // update branch binds its WHERE key the same way.
                ps.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                int count = ps.executeUpdate();
                // Unlike insert and update, a delete that affects no row only logs at error level
                // and does not throw.
                if (count <= 0) {
                    log.error("dataObject delete failed: count = "+count);
                }
                // Reached whatever the affected count was, so the object is marked null after any
                // delete that did not raise an SQLException.
                markAsNull();

            } else // it must have changed....does it need update?
            if (getDataStatus().equals(DataStatus.CHANGED)) {
                // null out empty strings
                if (mCreator!= null && mCreator.equals("")) mCreator = null;
                // Same empty-string rule as the insert branch; here it matters because a null
                // string column is written as NULL by the update below.
                if (mUpdatedBy!= null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mRowId!= null && mRowId.equals("")) mRowId = null;
                if (mGgsHomePath!= null && mGgsHomePath.equals("")) mGgsHomePath = null;
                if (mLagDetectionToken!= null && mLagDetectionToken.equals("")) mLagDetectionToken = null;
                if (mLocalEnvironmentName!= null && mLocalEnvironmentName.equals("")) mLocalEnvironmentName = null;
                if (mLocalSchemaName!= null && mLocalSchemaName.equals("")) mLocalSchemaName = null;
                if (mLocalTrailPath!= null && mLocalTrailPath.equals("")) mLocalTrailPath = null;
                if (mPumpRmthost!= null && mPumpRmthost.equals("")) mPumpRmthost = null;
                if (mRemoteTrailPath!= null && mRemoteTrailPath.equals("")) mRemoteTrailPath = null;
                if (mRemoteEnvironmentName!= null && mRemoteEnvironmentName.equals("")) mRemoteEnvironmentName = null;
                if (mRemoteSchemaName!= null && mRemoteSchemaName.equals("")) mRemoteSchemaName = null;
                if (mExtractPrefix!= null && mExtractPrefix.equals("")) mExtractPrefix = null;
                if (mReplicatPrefix!= null && mReplicatPrefix.equals("")) mReplicatPrefix = null;
                if (mRegularStreamId!= null && mRegularStreamId.equals("")) mRegularStreamId = null;
                if (mEventQueueId!= null && mEventQueueId.equals("")) mEventQueueId = null;
                // don't allow update to insertion values
                mCreator = null;
                // UPDATED_BY is set to the modifying user and is written whenever that user is
                // non-empty.
                mUpdatedBy = getModifyingUser();
                // update record
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_ZDT_STATUS);
                // The WHERE clause has one placeholder, bound after all SET values, so its index
                // is one past the last SET column.
                StringBuffer where = new StringBuffer("ROWID_ZDT_STATUS = ?");
                // set up the select statement's where clause
                updateStatement.getWhereClause().setClause(where.toString());
                // which columns to add?
                if (mCreator != null) {
                    updateStatement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn(UPDATED_BY);
                }
                // The key column is set from mRowId while the WHERE key comes from getPrimaryKey.
                // setRowId changes mRowId without calling setPrimaryKey, so after setRowId this
                // statement finds the row by the old key and writes the new value into its key
                // column.
                if (mRowId != null) {
                    updateStatement.addColumn(ROWID_ZDT_STATUS);
                }
                if (mReplicationTargetInd != null) {
                    updateStatement.addColumn(REPLICATION_TARGET_IND);
                }
                if (mActiveUpgradeInd != null) {
                    updateStatement.addColumn(ACTIVE_UPGRADE_IND);
                }
                // GGS_HOME_PATH is added in either case, so clearing the path writes NULL instead
                // of keeping the stored one.
                if (mGgsHomePath != null) {
                    updateStatement.addColumn(GGS_HOME_PATH);
                } else {
                    updateStatement.addColumn(GGS_HOME_PATH);
                }
                if (mReplicatNumber != null) {
                    // Integer sizes are only written when non-null; setting one to null before an
                    // update keeps the stored number.
                    updateStatement.addColumn(REPLICAT_NUMBER);
                }
                if (mTrailFileSize != null) {
                    updateStatement.addColumn(TRAIL_FILE_SIZE);
                }
                if (mDiscardFileSize != null) {
                    updateStatement.addColumn(DISCARD_FILE_SIZE);
                }
                if (mLagDetectionToken != null) {
                    updateStatement.addColumn(LAG_DETECTION_TOKEN);
                } else {
                    updateStatement.addColumn(LAG_DETECTION_TOKEN);
                }
                // ACCEPTABLE_LAG_MINUTES is set in either case, so a null field clears the stored
                // lag limit with an INTEGER NULL below.
                if (mAcceptableLagMinutes != null) {
                    updateStatement.addColumn(ACCEPTABLE_LAG_MINUTES);
                } else {
                    updateStatement.addColumn(ACCEPTABLE_LAG_MINUTES);
                }
                // A null local environment name is left out of the SET list, so the stored name
                // survives; the remote name below follows the same rule.
                if (mLocalEnvironmentName != null) {
                    updateStatement.addColumn(LOCAL_ENVIRONMENT_NAME);
                }
                if (mLocalSchemaName != null) {
                    updateStatement.addColumn(LOCAL_SCHEMA_NAME);
                } else {
                    updateStatement.addColumn(LOCAL_SCHEMA_NAME);
                }
                if (mLocalTrailPath != null) {
                    updateStatement.addColumn(LOCAL_TRAIL_PATH);
                } else {
                    updateStatement.addColumn(LOCAL_TRAIL_PATH);
                }
                if (mPumpRmthost != null) {
                    updateStatement.addColumn(PUMP_RMTHOST);
                } else {
                    updateStatement.addColumn(PUMP_RMTHOST);
                }
                // The manager port is set in either case and bound as INTEGER NULL when the field
                // is null.
                if (mPumpMgrport != null) {
                    updateStatement.addColumn(PUMP_MGRPORT);
                } else {
                    updateStatement.addColumn(PUMP_MGRPORT);
                }
                if (mRemoteTrailPath != null) {
                    updateStatement.addColumn(REMOTE_TRAIL_PATH);
                } else {
                    updateStatement.addColumn(REMOTE_TRAIL_PATH);
                }
                if (mRemoteEnvironmentName != null) {
                    updateStatement.addColumn(REMOTE_ENVIRONMENT_NAME);
                }
                if (mRemoteSchemaName != null) {
                    updateStatement.addColumn(REMOTE_SCHEMA_NAME);
                } else {
                    updateStatement.addColumn(REMOTE_SCHEMA_NAME);
                }
                if (mExtractPrefix != null) {
                    updateStatement.addColumn(EXTRACT_PREFIX);
                } else {
                    updateStatement.addColumn(EXTRACT_PREFIX);
                }
                if (mReplicatPrefix != null) {
                    updateStatement.addColumn(REPLICAT_PREFIX);
                } else {
                    updateStatement.addColumn(REPLICAT_PREFIX);
                }
                if (mRegularStreamId != null) {
                    updateStatement.addColumn(REGULAR_STREAM_ID);
                } else {
                    updateStatement.addColumn(REGULAR_STREAM_ID);
                }
                if (mEventQueueId != null) {
                    updateStatement.addColumn(EVENT_QUEUE_ID);
                } else {
                    updateStatement.addColumn(EVENT_QUEUE_ID);
                }
                if (mBatchDisabledInd != null) {
                    updateStatement.addColumn(BATCH_DISABLED_IND);
                }
                if (mDefaultTimeoutMinutes != null) {
                    updateStatement.addColumn(DEFAULT_TIMEOUT_MINUTES);
                }
                if (mWriteSifApiDisabledInd != null) {
                    updateStatement.addColumn(WRITE_SIF_API_DISABLED_IND);
                }
                // return the statement so we can handle blobs and get the query string
                PreparedStatement ps = updateStatement.getPreparedStatement(db);
                // Kept for the DataAccessException raised from the catch block; ps is saved in
                // statement so the finally block closes it.
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;

                // set the values for the prepared statement
                int i = 1;
                logObjectValues();
                // mCreator was cleared above, so this branch binds nothing for it and
                // LAST_UPDATE_DATE takes parameter 1. With a non-empty modifying user and a
                // non-null row id, UPDATED_BY takes 2 and ROWID_ZDT_STATUS takes 3.
                if(mCreator != null) {
                    ps.setString(i++, mCreator);
                }
                if(mLastUpdateDate != null) {
                    ps.setTimestamp(i++, mLastUpdateDate);
                }
                if(mUpdatedBy != null) {
                    ps.setString(i++, mUpdatedBy);
                }
                if(mRowId != null) {
                    ps.setString(i++, mRowId);
                }
                if(mReplicationTargetInd != null) {
                    ps.setInt(i++, mReplicationTargetInd.booleanValue()?1:0);
                }
                if(mActiveUpgradeInd != null) {
                    ps.setInt(i++, mActiveUpgradeInd.booleanValue()?1:0);
                }
                if(mGgsHomePath != null) {
                    ps.setString(i++, mGgsHomePath);
                } else {
                    // setNull with Types.VARCHAR writes NULL for a cleared string column, keeping
                    // one parameter per column added in both branches above.
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mReplicatNumber != null) {
                    ps.setInt(i++, mReplicatNumber.intValue());
                }
                if(mTrailFileSize != null) {
                    ps.setInt(i++, mTrailFileSize.intValue());
                }
                if(mDiscardFileSize != null) {
                    ps.setInt(i++, mDiscardFileSize.intValue());
                }
                if(mLagDetectionToken != null) {
                    ps.setString(i++, mLagDetectionToken);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mAcceptableLagMinutes != null) {
                    ps.setInt(i++, mAcceptableLagMinutes.intValue());
                } else {
                    // Integer columns added in both branches are cleared with Types.INTEGER,
                    // matching their integer binding.
                    ps.setNull(i++, Types.INTEGER);
                }
                if(mLocalEnvironmentName != null) {
                    // Bound only when non-null, in step with the conditional SET entry for
                    // LOCAL_ENVIRONMENT_NAME; dropping this test while keeping the other shifts
                    // every later parameter.
                    ps.setString(i++, mLocalEnvironmentName);
                }
                if(mLocalSchemaName != null) {
                    ps.setString(i++, mLocalSchemaName);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mLocalTrailPath != null) {
                    ps.setString(i++, mLocalTrailPath);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mPumpRmthost != null) {
                    ps.setString(i++, mPumpRmthost);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mPumpMgrport != null) {
                    ps.setInt(i++, mPumpMgrport.intValue());
                } else {
                    ps.setNull(i++, Types.INTEGER);
                }
                if(mRemoteTrailPath != null) {
                    ps.setString(i++, mRemoteTrailPath);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mRemoteEnvironmentName != null) {
                    ps.setString(i++, mRemoteEnvironmentName);
                }
                if(mRemoteSchemaName != null) {
                    ps.setString(i++, mRemoteSchemaName);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mExtractPrefix != null) {
                    ps.setString(i++, mExtractPrefix);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mReplicatPrefix != null) {
                    ps.setString(i++, mReplicatPrefix);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mRegularStreamId != null) {
                    ps.setString(i++, mRegularStreamId);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mEventQueueId != null) {
                    ps.setString(i++, mEventQueueId);
                } else {
                    ps.setNull(i++, Types.VARCHAR);
                }
                if(mBatchDisabledInd != null) {
                    // The indicators at the end of the SET list are conditional, like their column
                    // entries.
                    ps.setInt(i++, mBatchDisabledInd.booleanValue()?1:0);
                }
                if(mDefaultTimeoutMinutes != null) {
                    ps.setInt(i++, mDefaultTimeoutMinutes.intValue());
                }
                if(mWriteSifApiDisabledInd != null) {
                    ps.setInt(i++, mWriteSifApiDisabledInd.booleanValue()?1:0);
                }
                // set up the primary key(s) for the where clause
                ps.setString(i++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // The padded key bound just above has index equal to the number of SET columns
                // plus one, because it comes after every SET value.
                int count = ps.executeUpdate();
                // An update that affects no row throws, so markAsExisting is skipped and the
                // object stays CHANGED.
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = "+count,log);
                }
                markAsExisting();
            }
        }
        catch (SQLException e) {
            // An SQLException from building, binding or executing is wrapped in a
            // DataAccessException with the code "SIP-05001" and the query text, which is null if
            // the failure came before a statement was built.
            throw new DataAccessException("SIP-05001",null,query,e);
        } finally {
            // close the statement
            try {
                // statement is null when no branch built a statement, such as for a status
                // matching no branch or a failure before getPreparedStatement.
                if (statement != null) {
                    statement.close();
                }
            }
            catch (SQLException e2) {
                // A failure to close is only logged as a warning, so it does not replace the
                // outcome or the exception of the commit itself.
                log.warn("Failure when trying to close statement during commit",e2);
            }
        }
    }
    /* Populates the object from a query result row.
     */
    public void populate(ResultSet rst) throws SQLException, DataAccessException {
        // Columns are read by name. wasNull has to follow its own getter directly, because it
        // reports on the most recent read; for getInt this is the only way to tell a stored 0 from
        // NULL.
        mCreateDate = rst.getTimestamp(CREATE_DATE);
        if (rst.wasNull()) {
            mCreateDate = null;
        }
        mCreator = rst.getString(CREATOR);
        if (rst.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = rst.getTimestamp(LAST_UPDATE_DATE);
        if (rst.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = rst.getString(UPDATED_BY);
        if (rst.wasNull()) {
            mUpdatedBy = null;
        }
        // trim strips leading and trailing whitespace from the stored key, so a padded key reads
        // back short; commit pads the key again through padString when binding it in WHERE
        // clauses.
        mRowId = rst.getString(ROWID_ZDT_STATUS);
        mRowId = mRowId.trim();
        if (rst.wasNull()) {
            mRowId = null;
        }
        // Any non-zero integer reads as true, so a stored 2 also becomes true, and NULL becomes
        // null through the wasNull check.
        mReplicationTargetInd = new Boolean(rst.getInt(REPLICATION_TARGET_IND)!=0);
        if (rst.wasNull()) {
            mReplicationTargetInd = null;
        }
        mActiveUpgradeInd = new Boolean(rst.getInt(ACTIVE_UPGRADE_IND)!=0);
        if (rst.wasNull()) {
            mActiveUpgradeInd = null;
        }
        mGgsHomePath = rst.getString(GGS_HOME_PATH);
        if (rst.wasNull()) {
            mGgsHomePath = null;
        }
        // getInt yields 0 for NULL, so the Integer built here is replaced by null when wasNull
        // reports a NULL column.
        mReplicatNumber = new Integer(rst.getInt(REPLICAT_NUMBER));
        if (rst.wasNull()) {
            mReplicatNumber = null;
        }
        mTrailFileSize = new Integer(rst.getInt(TRAIL_FILE_SIZE));
        if (rst.wasNull()) {
            mTrailFileSize = null;
        }
        mDiscardFileSize = new Integer(rst.getInt(DISCARD_FILE_SIZE));
        if (rst.wasNull()) {
            mDiscardFileSize = null;
        }
        mLagDetectionToken = rst.getString(LAG_DETECTION_TOKEN);
        if (rst.wasNull()) {
            mLagDetectionToken = null;
        }
        mAcceptableLagMinutes = new Integer(rst.getInt(ACCEPTABLE_LAG_MINUTES));
        if (rst.wasNull()) {
            mAcceptableLagMinutes = null;
        }
        mLocalEnvironmentName = rst.getString(LOCAL_ENVIRONMENT_NAME);
        if (rst.wasNull()) {
            mLocalEnvironmentName = null;
        }
        mLocalSchemaName = rst.getString(LOCAL_SCHEMA_NAME);
        if (rst.wasNull()) {
            mLocalSchemaName = null;
        }
        mLocalTrailPath = rst.getString(LOCAL_TRAIL_PATH);
        if (rst.wasNull()) {
            mLocalTrailPath = null;
        }
        mPumpRmthost = rst.getString(PUMP_RMTHOST);
        if (rst.wasNull()) {
            mPumpRmthost = null;
        }
        mPumpMgrport = new Integer(rst.getInt(PUMP_MGRPORT));
        if (rst.wasNull()) {
            mPumpMgrport = null;
        }
        mRemoteTrailPath = rst.getString(REMOTE_TRAIL_PATH);
        if (rst.wasNull()) {
            mRemoteTrailPath = null;
        }
        mRemoteEnvironmentName = rst.getString(REMOTE_ENVIRONMENT_NAME);
        if (rst.wasNull()) {
            mRemoteEnvironmentName = null;
        }
        mRemoteSchemaName = rst.getString(REMOTE_SCHEMA_NAME);
        if (rst.wasNull()) {
            mRemoteSchemaName = null;
        }
        mExtractPrefix = rst.getString(EXTRACT_PREFIX);
        if (rst.wasNull()) {
            mExtractPrefix = null;
        }
        mReplicatPrefix = rst.getString(REPLICAT_PREFIX);
        if (rst.wasNull()) {
            mReplicatPrefix = null;
        }
        mRegularStreamId = rst.getString(REGULAR_STREAM_ID);
        if (rst.wasNull()) {
            mRegularStreamId = null;
        }
        mEventQueueId = rst.getString(EVENT_QUEUE_ID);
        if (rst.wasNull()) {
            mEventQueueId = null;
        }
        mBatchDisabledInd = new Boolean(rst.getInt(BATCH_DISABLED_IND)!=0);
        if (rst.wasNull()) {
            mBatchDisabledInd = null;
        }
        mDefaultTimeoutMinutes = new Integer(rst.getInt(DEFAULT_TIMEOUT_MINUTES));
        if (rst.wasNull()) {
            mDefaultTimeoutMinutes = null;
        }
        mWriteSifApiDisabledInd = new Boolean(rst.getInt(WRITE_SIF_API_DISABLED_IND)!=0);
        if (rst.wasNull()) {
            mWriteSifApiDisabledInd = null;
        }

        // eliminate empty strings
        if (mCreator!= null && mCreator.equals("")) mCreator = null;
        if (mUpdatedBy!= null && mUpdatedBy.equals("")) mUpdatedBy = null;
        if (mRowId!= null && mRowId.equals("")) mRowId = null;
        if (mGgsHomePath!= null && mGgsHomePath.equals("")) mGgsHomePath = null;
        if (mLagDetectionToken!= null && mLagDetectionToken.equals("")) mLagDetectionToken = null;
        if (mLocalEnvironmentName!= null && mLocalEnvironmentName.equals("")) mLocalEnvironmentName = null;
        if (mLocalSchemaName!= null && mLocalSchemaName.equals("")) mLocalSchemaName = null;
        if (mLocalTrailPath!= null && mLocalTrailPath.equals("")) mLocalTrailPath = null;
        if (mPumpRmthost!= null && mPumpRmthost.equals("")) mPumpRmthost = null;
        if (mRemoteTrailPath!= null && mRemoteTrailPath.equals("")) mRemoteTrailPath = null;
        if (mRemoteEnvironmentName!= null && mRemoteEnvironmentName.equals("")) mRemoteEnvironmentName = null;
        if (mRemoteSchemaName!= null && mRemoteSchemaName.equals("")) mRemoteSchemaName = null;
        if (mExtractPrefix!= null && mExtractPrefix.equals("")) mExtractPrefix = null;
        if (mReplicatPrefix!= null && mReplicatPrefix.equals("")) mReplicatPrefix = null;
        if (mRegularStreamId!= null && mRegularStreamId.equals("")) mRegularStreamId = null;
        if (mEventQueueId!= null && mEventQueueId.equals("")) mEventQueueId = null;

        // primary key
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }
    /* Converts a sql.Blob object to a byte array.
     */
    private byte[] byteArray(Blob b) throws SQLException {
        // A null Blob gives null. Otherwise getBytes starts at position 1, since JDBC Blob
        // positions are 1-based, and reads length() bytes, with the long length cast to int.
        if (b == null) {
            return(null);
        } else {
            return(b.getBytes(1,(int)b.length()));
        }
    }
    // ------------------------------------------------------
    // Methods

    /*
     * Sets the primary key.
     */
    public void setPrimaryKey(String primaryKey) {
        // Keeps the inherited key and mRowId equal. No markAsChanged call happens here, unlike
        // setRowId, which changes only mRowId.
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    /**
     * Writes the object's fields to the stream.
     * @throws IOException If there is an i/o error
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Writes inherited state first, then the fields in a fixed order that readExternal reads
        // back. Strings and Timestamps go through writeObject, which carries null. Boolean and
        // Integer fields get a presence byte, 0 for null and 1 otherwise, followed by a 1/0 byte
        // or an int; for example 5 is written as byte 1 then int 5, and null as the single byte 0.
        super.writeExternal(out);
        // write the data
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mRowId);
        // Indicators use two bytes when present: the presence byte 1 and then 1 for true or 0 for
        // false.
        if (mReplicationTargetInd==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mReplicationTargetInd.booleanValue()?1:0);
        }
        if (mActiveUpgradeInd==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mActiveUpgradeInd.booleanValue()?1:0);
        }
        out.writeObject(mGgsHomePath);
        // Integers use the presence byte 1 followed by a four-byte int.
        if (mReplicatNumber==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mReplicatNumber.intValue());
        }
        if (mTrailFileSize==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mTrailFileSize.intValue());
        }
        if (mDiscardFileSize==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDiscardFileSize.intValue());
        }
        out.writeObject(mLagDetectionToken);
        if (mAcceptableLagMinutes==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mAcceptableLagMinutes.intValue());
        }
        out.writeObject(mLocalEnvironmentName);
        out.writeObject(mLocalSchemaName);
        out.writeObject(mLocalTrailPath);
        out.writeObject(mPumpRmthost);
        if (mPumpMgrport==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mPumpMgrport.intValue());
        }
        out.writeObject(mRemoteTrailPath);
        out.writeObject(mRemoteEnvironmentName);
        out.writeObject(mRemoteSchemaName);
        out.writeObject(mExtractPrefix);
        out.writeObject(mReplicatPrefix);
        out.writeObject(mRegularStreamId);
        out.writeObject(mEventQueueId);
        if (mBatchDisabledInd==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mBatchDisabledInd.booleanValue()?1:0);
        }
        if (mDefaultTimeoutMinutes==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDefaultTimeoutMinutes.intValue());
        }
        if (mWriteSifApiDisabledInd==null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mWriteSifApiDisabledInd.booleanValue()?1:0);
        }
    }
    
    /**
     * Reads the object's fields from the stream.
     * @throws IOException If there is an i/o error
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeExternal wrote, starting with inherited state. A
        // presence byte other than 1 gives null and the value after it is not read, so writer and
        // reader must agree on every field.
        super.readExternal(in);
        // read the data
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mRowId = (String)in.readObject();
        // null the primitives if necessary
        byte isNotNull;
        isNotNull = in.readByte();
        // The Boolean value byte is read as true when non-zero, matching the 1/0 written by
        // writeExternal.
        mReplicationTargetInd = isNotNull==1?new Boolean(in.readByte()!=0):null;
        isNotNull = in.readByte();
        mActiveUpgradeInd = isNotNull==1?new Boolean(in.readByte()!=0):null;
        mGgsHomePath = (String)in.readObject();
        isNotNull = in.readByte();
        mReplicatNumber = isNotNull==1?new Integer(in.readInt()):null;
        isNotNull = in.readByte();
        mTrailFileSize = isNotNull==1?new Integer(in.readInt()):null;
        isNotNull = in.readByte();
        mDiscardFileSize = isNotNull==1?new Integer(in.readInt()):null;
        mLagDetectionToken = (String)in.readObject();
        isNotNull = in.readByte();
        mAcceptableLagMinutes = isNotNull==1?new Integer(in.readInt()):null;
        mLocalEnvironmentName = (String)in.readObject();
        mLocalSchemaName = (String)in.readObject();
        mLocalTrailPath = (String)in.readObject();
        mPumpRmthost = (String)in.readObject();
        isNotNull = in.readByte();
        mPumpMgrport = isNotNull==1?new Integer(in.readInt()):null;
        mRemoteTrailPath = (String)in.readObject();
        mRemoteEnvironmentName = (String)in.readObject();
        mRemoteSchemaName = (String)in.readObject();
        mExtractPrefix = (String)in.readObject();
        mReplicatPrefix = (String)in.readObject();
        mRegularStreamId = (String)in.readObject();
        mEventQueueId = (String)in.readObject();
        isNotNull = in.readByte();
        mBatchDisabledInd = isNotNull==1?new Boolean(in.readByte()!=0):null;
        isNotNull = in.readByte();
        mDefaultTimeoutMinutes = isNotNull==1?new Integer(in.readInt()):null;
        isNotNull = in.readByte();
        mWriteSifApiDisabledInd = isNotNull==1?new Boolean(in.readByte()!=0):null;
    }
    

    // ---------------------------------------------------------------
    // Property Accessors

    //
    // The remaining methods are generated accessors for
    // database fields.  The accessor methods allow access
    // to the data to be manipulated.
    //

    /**
     * The Getter for create_date
     */
    public java.sql.Timestamp getCreateDate() {
        // Filled by populate and readExternal; commit neither writes CREATE_DATE nor changes this
        // field.
        return(mCreateDate);
    }

    /**
     * The Getter for creator
     */
    public java.lang.String getCreator() {
        // Returns null after forceExisting or after an update commit, since both clear the field.
        return(mCreator);
    }

    /**
     * The Setter for creator
     */
    public void setCreator(java.lang.String value) {
        // Assigns and marks changed only when the value differs: the reference test skips
        // identical objects, including null to null, and equals decides otherwise; null against a
        // value counts as a change. For example, setCreator("CMX") on a new object does nothing,
        // while setCreator(null) marks it changed. The other setters follow the same rule.
        if ((value!=mCreator)&&
            (value==null ||
             !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for last_update_date
     */
    public java.sql.Timestamp getLastUpdateDate() {
        // Set by commit to the current time before its SQL branch runs, so it changes even when
        // the statement then fails, and also on delete, which does not write it.
        return(mLastUpdateDate);
    }

    /**
     * The Getter for updated_by
     */
    public java.lang.String getUpdatedBy() {
        return(mUpdatedBy);
    }

    /**
     * The Getter for rowid_zdt_status
     */
    public String getRowId() {
        // After setRowId this can differ from getPrimaryKey, which is only updated through
        // setPrimaryKey, populate and fromXml.
        return(mRowId);
    }

    /**
     * The Setter for rowid_zdt_status
     */
    public void setRowId(String value) {
        // Changes only mRowId, not the inherited key, so a following update writes this value into
        // ROWID_ZDT_STATUS of the row found by the old key.
        if ((value!=mRowId)&&
            (value==null ||
             !value.equals(mRowId))) {
            mRowId = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for replication_target_ind
     */
    public Boolean getReplicationTargetInd() {
        return(mReplicationTargetInd);
    }

    /**
     * The Setter for replication_target_ind
     */
    public void setReplicationTargetInd(Boolean value) {
        // Boolean.equals compares the truth value, so setting new Boolean(false) on the default
        // false does not mark the object changed.
        if ((value!=mReplicationTargetInd)&&
            (value==null ||
             !value.equals(mReplicationTargetInd))) {
            mReplicationTargetInd = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for active_upgrade_ind
     */
    public Boolean getActiveUpgradeInd() {
        return(mActiveUpgradeInd);
    }

    /**
     * The Setter for active_upgrade_ind
     */
    public void setActiveUpgradeInd(Boolean value) {
        if ((value!=mActiveUpgradeInd)&&
            (value==null ||
             !value.equals(mActiveUpgradeInd))) {
            mActiveUpgradeInd = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for ggs_home_path
     */
    public String getGgsHomePath() {
        return(mGgsHomePath);
    }

    /**
     * The Setter for ggs_home_path
     */
    public void setGgsHomePath(String value) {
        // Setting an empty string marks the object changed, but commit turns it into null, which
        // writes NULL on update and leaves the column out of an insert.
        if ((value!=mGgsHomePath)&&
            (value==null ||
             !value.equals(mGgsHomePath))) {
            mGgsHomePath = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for replicat_number
     */
    public Integer getReplicatNumber() {
        return(mReplicatNumber);
    }

    /**
     * The Setter for replicat_number
     */
    public void setReplicatNumber(Integer value) {
        // new Integer(5) equals the default 5, so setting it does not mark changed. Setting null
        // marks changed, yet the update leaves REPLICAT_NUMBER out and keeps the stored number.
        if ((value!=mReplicatNumber)&&
            (value==null ||
             !value.equals(mReplicatNumber))) {
            mReplicatNumber = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for trail_file_size
     */
    public Integer getTrailFileSize() {
        return(mTrailFileSize);
    }

    /**
     * The Setter for trail_file_size
     */
    public void setTrailFileSize(Integer value) {
        if ((value!=mTrailFileSize)&&
            (value==null ||
             !value.equals(mTrailFileSize))) {
            mTrailFileSize = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for discard_file_size
     */
    public Integer getDiscardFileSize() {
        return(mDiscardFileSize);
    }

    /**
     * The Setter for discard_file_size
     */
    public void setDiscardFileSize(Integer value) {
        // A null size marks the object changed but is left out of both INSERT and UPDATE, like the
        // trail file size above.
        if ((value!=mDiscardFileSize)&&
            (value==null ||
             !value.equals(mDiscardFileSize))) {
            mDiscardFileSize = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for lag_detection_token
     */
    public String getLagDetectionToken() {
        return(mLagDetectionToken);
    }

    /**
     * The Setter for lag_detection_token
     */
    public void setLagDetectionToken(String value) {
        // A null or empty token writes NULL on update, because LAG_DETECTION_TOKEN is set in both
        // branches there.
        if ((value!=mLagDetectionToken)&&
            (value==null ||
             !value.equals(mLagDetectionToken))) {
            mLagDetectionToken = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for acceptable_lag_minutes
     */
    public Integer getAcceptableLagMinutes() {
        return(mAcceptableLagMinutes);
    }

    /**
     * The Setter for acceptable_lag_minutes
     */
    public void setAcceptableLagMinutes(Integer value) {
        // Null clears the stored value on update with an INTEGER NULL, while on insert the column
        // is left out.
        if ((value!=mAcceptableLagMinutes)&&
            (value==null ||
             !value.equals(mAcceptableLagMinutes))) {
            mAcceptableLagMinutes = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for local_environment_name
     */
    public String getLocalEnvironmentName() {
        return(mLocalEnvironmentName);
    }

    /**
     * The Setter for local_environment_name
     */
    public void setLocalEnvironmentName(String value) {
        // Null or empty marks the object changed, but the update leaves LOCAL_ENVIRONMENT_NAME
        // out, so the stored name is kept.
        if ((value!=mLocalEnvironmentName)&&
            (value==null ||
             !value.equals(mLocalEnvironmentName))) {
            mLocalEnvironmentName = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for local_schema_name
     */
    public String getLocalSchemaName() {
        return(mLocalSchemaName);
    }

    /**
     * The Setter for local_schema_name
     */
    public void setLocalSchemaName(String value) {
        if ((value!=mLocalSchemaName)&&
            (value==null ||
             !value.equals(mLocalSchemaName))) {
            mLocalSchemaName = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for local_trail_path
     */
    public String getLocalTrailPath() {
        return(mLocalTrailPath);
    }

    /**
     * The Setter for local_trail_path
     */
    public void setLocalTrailPath(String value) {
        if ((value!=mLocalTrailPath)&&
            (value==null ||
             !value.equals(mLocalTrailPath))) {
            mLocalTrailPath = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for pump_rmthost
     */
    public String getPumpRmthost() {
        return(mPumpRmthost);
    }

    /**
     * The Setter for pump_rmthost
     */
    public void setPumpRmthost(String value) {
        if ((value!=mPumpRmthost)&&
            (value==null ||
             !value.equals(mPumpRmthost))) {
            mPumpRmthost = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for pump_mgrport
     */
    public Integer getPumpMgrport() {
        return(mPumpMgrport);
    }

    /**
     * The Setter for pump_mgrport
     */
    public void setPumpMgrport(Integer value) {
        // Null writes an INTEGER NULL on update, since PUMP_MGRPORT is set in both branches there.
        if ((value!=mPumpMgrport)&&
            (value==null ||
             !value.equals(mPumpMgrport))) {
            mPumpMgrport = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for remote_trail_path
     */
    public String getRemoteTrailPath() {
        return(mRemoteTrailPath);
    }

    /**
     * The Setter for remote_trail_path
     */
    public void setRemoteTrailPath(String value) {
        if ((value!=mRemoteTrailPath)&&
            (value==null ||
             !value.equals(mRemoteTrailPath))) {
            mRemoteTrailPath = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for remote_environment_name
     */
    public String getRemoteEnvironmentName() {
        return(mRemoteEnvironmentName);
    }

    /**
     * The Setter for remote_environment_name
     */
    public void setRemoteEnvironmentName(String value) {
        // Like the local name, a null or empty remote environment name keeps the stored value on
        // update.
        if ((value!=mRemoteEnvironmentName)&&
            (value==null ||
             !value.equals(mRemoteEnvironmentName))) {
            mRemoteEnvironmentName = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for remote_schema_name
     */
    public String getRemoteSchemaName() {
        return(mRemoteSchemaName);
    }

    /**
     * The Setter for remote_schema_name
     */
    public void setRemoteSchemaName(String value) {
        if ((value!=mRemoteSchemaName)&&
            (value==null ||
             !value.equals(mRemoteSchemaName))) {
            mRemoteSchemaName = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for extract_prefix
     */
    public String getExtractPrefix() {
        return(mExtractPrefix);
    }

    /**
     * The Setter for extract_prefix
     */
    public void setExtractPrefix(String value) {
        if ((value!=mExtractPrefix)&&
            (value==null ||
             !value.equals(mExtractPrefix))) {
            mExtractPrefix = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for replicat_prefix
     */
    public String getReplicatPrefix() {
        return(mReplicatPrefix);
    }

    /**
     * The Setter for replicat_prefix
     */
    public void setReplicatPrefix(String value) {
        if ((value!=mReplicatPrefix)&&
            (value==null ||
             !value.equals(mReplicatPrefix))) {
            mReplicatPrefix = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for regular_stream_id
     */
    public String getRegularStreamId() {
        return(mRegularStreamId);
    }

    /**
     * The Setter for regular_stream_id
     */
    public void setRegularStreamId(String value) {
        if ((value!=mRegularStreamId)&&
            (value==null ||
             !value.equals(mRegularStreamId))) {
            mRegularStreamId = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for event_queue_id
     */
    public String getEventQueueId() {
        return(mEventQueueId);
    }

    /**
     * The Setter for event_queue_id
     */
    public void setEventQueueId(String value) {
        if ((value!=mEventQueueId)&&
            (value==null ||
             !value.equals(mEventQueueId))) {
            mEventQueueId = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for batch_disabled_ind
     */
    public Boolean getBatchDisabledInd() {
        return(mBatchDisabledInd);
    }

    /**
     * The Setter for batch_disabled_ind
     */
    public void setBatchDisabledInd(Boolean value) {
        // Null marks changed but is left out of the update, keeping the stored indicator; true and
        // false are written as 1 and 0.
        if ((value!=mBatchDisabledInd)&&
            (value==null ||
             !value.equals(mBatchDisabledInd))) {
            mBatchDisabledInd = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for default_timeout_minutes
     */
    public Integer getDefaultTimeoutMinutes() {
        return(mDefaultTimeoutMinutes);
    }

    /**
     * The Setter for default_timeout_minutes
     */
    public void setDefaultTimeoutMinutes(Integer value) {
        // new Integer(5) on a new object is equal to the default and does nothing; null keeps the
        // stored timeout on update.
        if ((value!=mDefaultTimeoutMinutes)&&
            (value==null ||
             !value.equals(mDefaultTimeoutMinutes))) {
            mDefaultTimeoutMinutes = value;
            markAsChanged();
        }
    }

    /**
     * The Getter for write_sif_api_disabled_ind
     */
    public Boolean getWriteSifApiDisabledInd() {
        return(mWriteSifApiDisabledInd);
    }

    /**
     * The Setter for write_sif_api_disabled_ind
     */
    public void setWriteSifApiDisabledInd(Boolean value) {
        // The last indicator in both the SQL column lists and the stream format; a field added
        // after it must be added at the end of writeExternal, readExternal and each commit list.
        if ((value!=mWriteSifApiDisabledInd)&&
            (value==null ||
             !value.equals(mWriteSifApiDisabledInd))) {
            mWriteSifApiDisabledInd = value;
            markAsChanged();
        }
    }


    /**
     * Logs the object values in one line at debug level.
     */
    private void logObjectValues() {
        // The isDebugEnabled guard skips building the string when debug is off. The output reads
        // like C_REPOS_ZDT_STATUS[ CREATOR=CMX LAST_UPDATE_DATE=null ... ], with null fields
        // printed as "null" and CREATE_DATE not included.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_ZDT_STATUS);
            sb.append("[ ");
            sb.append(CREATOR+"=");
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE+"=");
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY+"=");
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(ROWID_ZDT_STATUS+"=");
            if (mRowId == null) {
                sb.append("null");
            } else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(REPLICATION_TARGET_IND+"=");
            if (mReplicationTargetInd == null) {
                sb.append("null");
            } else {
                sb.append(mReplicationTargetInd.toString());
            }
            sb.append(' ');
            sb.append(ACTIVE_UPGRADE_IND+"=");
            if (mActiveUpgradeInd == null) {
                sb.append("null");
            } else {
                sb.append(mActiveUpgradeInd.toString());
            }
            sb.append(' ');
            sb.append(GGS_HOME_PATH+"=");
            if (mGgsHomePath == null) {
                sb.append("null");
            } else {
                sb.append(mGgsHomePath.toString());
            }
            sb.append(' ');
            sb.append(REPLICAT_NUMBER+"=");
            if (mReplicatNumber == null) {
                sb.append("null");
            } else {
                sb.append(mReplicatNumber.toString());
            }
            sb.append(' ');
            sb.append(TRAIL_FILE_SIZE+"=");
            if (mTrailFileSize == null) {
                sb.append("null");
            } else {
                sb.append(mTrailFileSize.toString());
            }
            sb.append(' ');
            sb.append(DISCARD_FILE_SIZE+"=");
            if (mDiscardFileSize == null) {
                sb.append("null");
            } else {
                sb.append(mDiscardFileSize.toString());
            }
            sb.append(' ');
            sb.append(LAG_DETECTION_TOKEN+"=");
            if (mLagDetectionToken == null) {
                sb.append("null");
            } else {
                sb.append(mLagDetectionToken.toString());
            }
            sb.append(' ');
            sb.append(ACCEPTABLE_LAG_MINUTES+"=");
            if (mAcceptableLagMinutes == null) {
                sb.append("null");
            } else {
                sb.append(mAcceptableLagMinutes.toString());
            }
            sb.append(' ');
            sb.append(LOCAL_ENVIRONMENT_NAME+"=");
            if (mLocalEnvironmentName == null) {
                sb.append("null");
            } else {
                sb.append(mLocalEnvironmentName.toString());
            }
            sb.append(' ');
            sb.append(LOCAL_SCHEMA_NAME+"=");
            if (mLocalSchemaName == null) {
                sb.append("null");
            } else {
                sb.append(mLocalSchemaName.toString());
            }
            sb.append(' ');
            sb.append(LOCAL_TRAIL_PATH+"=");
            if (mLocalTrailPath == null) {
                sb.append("null");
            } else {
                sb.append(mLocalTrailPath.toString());
            }
            sb.append(' ');
            sb.append(PUMP_RMTHOST+"=");
            if (mPumpRmthost == null) {
                sb.append("null");
            } else {
                sb.append(mPumpRmthost.toString());
            }
            sb.append(' ');
            sb.append(PUMP_MGRPORT+"=");
            if (mPumpMgrport == null) {
                sb.append("null");
            } else {
                sb.append(mPumpMgrport.toString());
            }
            sb.append(' ');
            sb.append(REMOTE_TRAIL_PATH+"=");
            if (mRemoteTrailPath == null) {
                sb.append("null");
            } else {
                sb.append(mRemoteTrailPath.toString());
            }
            sb.append(' ');
            sb.append(REMOTE_ENVIRONMENT_NAME+"=");
            if (mRemoteEnvironmentName == null) {
                sb.append("null");
            } else {
                sb.append(mRemoteEnvironmentName.toString());
            }
            sb.append(' ');
            sb.append(REMOTE_SCHEMA_NAME+"=");
            if (mRemoteSchemaName == null) {
                sb.append("null");
            } else {
                sb.append(mRemoteSchemaName.toString());
            }
            sb.append(' ');
            sb.append(EXTRACT_PREFIX+"=");
            if (mExtractPrefix == null) {
                sb.append("null");
            } else {
                sb.append(mExtractPrefix.toString());
            }
            sb.append(' ');
            sb.append(REPLICAT_PREFIX+"=");
            if (mReplicatPrefix == null) {
                sb.append("null");
            } else {
                sb.append(mReplicatPrefix.toString());
            }
            sb.append(' ');
            sb.append(REGULAR_STREAM_ID+"=");
            if (mRegularStreamId == null) {
                sb.append("null");
            } else {
                sb.append(mRegularStreamId.toString());
            }
            sb.append(' ');
            sb.append(EVENT_QUEUE_ID+"=");
            if (mEventQueueId == null) {
                sb.append("null");
            } else {
                sb.append(mEventQueueId.toString());
            }
            sb.append(' ');
            sb.append(BATCH_DISABLED_IND+"=");
            if (mBatchDisabledInd == null) {
                sb.append("null");
            } else {
                sb.append(mBatchDisabledInd.toString());
            }
            sb.append(' ');
            sb.append(DEFAULT_TIMEOUT_MINUTES+"=");
            if (mDefaultTimeoutMinutes == null) {
                sb.append("null");
            } else {
                sb.append(mDefaultTimeoutMinutes.toString());
            }
            sb.append(' ');
            sb.append(WRITE_SIF_API_DISABLED_IND+"=");
            if (mWriteSifApiDisabledInd == null) {
                sb.append("null");
            } else {
                sb.append(mWriteSifApiDisabledInd.toString());
            }
            // The separator after the last field leaves one space before the closing bracket,
            // giving "... WRITE_SIF_API_DISABLED_IND=false ]".
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
