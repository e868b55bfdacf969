package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * The data access object for the C_REPOS_TABLE database table.
 */
public class ReposTableDataAccessObject 
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject
{
	private static Logger log = Logger.getLogger(ReposTableDataAccessObject.class);

	/**
	 * ReposTableDataAccessObject state field for data loaded from the database table. 
	 */
	private String mRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	private String mTableName = null;
	private String mAlias = null;
	private String mOwningServer = null;
	private String mTableSchema = null;
	private Integer mType = null;
	private String mDisplayName = null;
	private String mParentRowId = null;
	private Integer mDisplayIndicator = null;
	private Integer mEnabledIndicator = null;
	private Integer mXrefIndicator = null;
	private Integer mHistoryIndicator = null;
	private Integer mTrustIndicator = null;
	private Integer mMatchIndicator = null;
	private Integer mSavedSetIndicator = null;
	private Integer mBase36Key = null;
	private String mDescription = null;
	private Integer mPutEnabledIndicator = null;
	private String mSourceSystemRowId = null;
	private Integer mCellRefreshUpdateIndicator = null;
	private Integer mDeltaType = null;
	private String mPackageQueryRowId = null;
	private String mRawDataRetentionUnitCode = null;
	private Integer mRawDataRetentionLength = null;
	private Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;
	private Integer mLoadBatchSize = null;
	private Integer mMatchBatchSize = null;
	private Integer mManualMergeQueueSize = null;
	private Integer mIntertableMatchEnabledIndicator = null;
	private Integer mStripOnLoadIndicator = null;
	private Integer mInitialTakeonIndicator = null;
	/**
	 * The only Long field, matching the wider numeric range of TAKEON_GAP.
	 */
	private Long mTakeonGap = null;
	private Integer mSystemIndicator = null;
	private String mDataSpaceName = null;
	private String mIndexSpaceName = null;
	private String mTempSpaceName = null;
	private String mLoadSpaceName = null;
	private String mUserTempSpaceName = null;
	private Integer mStripOnPutIndicator = null;
	private Integer mMaxElapsedMatchMinutes = null;
	private Integer mParallelDegree = null;
	private Integer mCompleteStripRatio = null;
	private Integer mRequeueOnParentMergeIndicator = null;
	private Integer mMatchForDupsThreshold = null;
	private Integer mDisableConstraintIndicator = null;
	private Integer mFullSetLandingIndicator = null;
	private String mMatchPopulation = null;
	private Integer mMatchParallelDegree = null;
	private Integer mExactMatchObjectIndicator = null;
	private String mExternalId = null;
	private Boolean mExactMatchPackageIndicator = null;
	private Integer mBmgOnMatchIndicator = null;
	
	private Boolean mMatchFlagAuditIndicator = null;
	private Integer mStripCtasDeleteRatio = null;
	private Boolean mMatchLessThanIndicator = null;
	private Boolean mMatchOnlyOnceIndicator = null;
	private Integer mMatchDynamicAnalysis = null;
	private String mCaseIndicator = null;
	private Boolean mMatchLinkEnabled = null;
	private Integer mStripCtasDeleteUpperLimit = null;
	
	private Boolean mResetLinksWhenRulesChange = null;
	private Boolean mResetLinksOnDataUpdate = null;
	private Boolean mResetLinksForConsolidatedRecords = null;
	private Boolean mResetLinksForManualRecords = null;
	
	private Boolean mHmIndicator = null;
	private Boolean mMatchPendingIndicator = null;
	private Boolean mPromotionAuditIndicator = null;
	private Boolean mStateManagementIndicator = null;
	private Boolean mDeltaAllowedOnRejectsIndicator = null;
	private Boolean mNoLoggingIndicator = null;
	private Integer mApiLockWait = null;
	private Integer mBatchLockWait = null;
	
	private Boolean mLookupIndicator = null;
	private Integer mMaxNullIndicatorSeq = null;
	private Integer mLinkManagementIndicator = null;
	private Integer mStripIncompleteInd = null;
	
	/**
	 * Column names of the repository table.
	 */
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String SHORT_NAME = "SHORT_NAME";
	public static final String TABLE_CATALOG = "TABLE_CATALOG";
	public static final String TABLE_SCHEMA = "TABLE_SCHEMA";
	public static final String TYPE_IND = "TYPE_IND";
	public static final String DISPLAY_NAME = "DISPLAY_NAME";
	public static final String ROWID_PARENT = "ROWID_PARENT";
	public static final String DISPLAY_IND = "DISPLAY_IND";
	public static final String ENABLED_IND = "ENABLED_IND";
	public static final String XREF_IND = "XREF_IND";
	public static final String HISTORY_IND = "HISTORY_IND";
	public static final String TRUST_IND = "TRUST_IND";
	public static final String MATCHED_IND = "MATCHED_IND";
	public static final String SAVED_SET_IND = "SAVED_SET_IND";
	public static final String BASE36_KEY = "BASE36_KEY";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String PUT_ENABLED_IND = "PUT_ENABLED_IND";
	public static final String SRC_ROWID_SYSTEM = "SRC_ROWID_SYSTEM";
	public static final String CELL_REFRESH_UPD_IND = "CELL_REFRESH_UPD_IND";
	public static final String DELTA_TYPE = "DELTA_TYPE";
	public static final String ROWID_PACKAGE_QUERY = "ROWID_PACKAGE_QUERY";
	public static final String RAW_RETENTION_UNITS_CD = "RAW_RETENTION_UNITS_CD";
	public static final String RAW_RETENTION_LENGTH = "RAW_RETENTION_LENGTH";
	public static final String ACCEPT_NONMATCH_UNIQUE_IND = "ACCEPT_NONMATCH_UNIQUE_IND";
	public static final String LOAD_BATCH_SIZE = "LOAD_BATCH_SIZE";
	public static final String MATCH_BATCH_SIZE = "MATCH_BATCH_SIZE";
	public static final String MANUAL_MERGE_QUEUE_SIZE = "MANUAL_MERGE_QUEUE_SIZE";
	public static final String INTERTAB_MATCH_ENABLED_IND = "INTERTAB_MATCH_ENABLED_IND";
	public static final String STRIP_ON_LOAD_IND = "STRIP_ON_LOAD_IND";
	public static final String INITIAL_TAKEON_IND = "INITIAL_TAKEON_IND";
	public static final String TAKEON_GAP = "TAKEON_GAP";
	public static final String SYS_IND = "SYS_IND";
	public static final String DATA_SPACE_NAME = "DATA_SPACE_NAME";
	public static final String INDEX_SPACE_NAME = "INDEX_SPACE_NAME";
	public static final String TEMP_SPACE_NAME = "TEMP_SPACE_NAME";
	public static final String LOAD_SPACE_NAME = "LOAD_SPACE_NAME";
	public static final String USER_TEMP_SPACE_NAME = "USER_TEMP_SPACE_NAME";
	public static final String STRIP_ON_PUT_IND = "STRIP_ON_PUT_IND";
	public static final String MAX_ELAPSED_MATCH_MINUTES = "MAX_ELAPSED_MATCH_MINUTES";
	public static final String PARALLEL_DEGREE = "PARALLEL_DEGREE";
	public static final String COMPLETE_STRIP_RATIO = "COMPLETE_STRIP_RATIO";
	public static final String REQUEUE_ON_PARENT_MERGE_IND = "REQUEUE_ON_PARENT_MERGE_IND";
	public static final String MATCH_FOR_DUPS_THRESHOLD = "MATCH_FOR_DUPS_THRESHOLD";
	public static final String DISABLE_CONSTRAINT_IND = "DISABLE_CONSTRAINT_IND";
	public static final String FULL_SET_LANDING_IND = "FULL_SET_LANDING_IND";
	public static final String MATCH_POPULATION_STR = "MATCH_POPULATION_STR";
	public static final String MATCH_PARALLEL_DEGREE = "MATCH_PARALLEL_DEGREE";
	public static final String EXACT_MATCH_OBJECT_IND = "EXACT_MATCH_OBJECT_IND";
	public static final String EXTERNAL_ID = "EXTERNAL_ID";
	public static final String EXACT_MATCH_PACKAGE_IND = "EXACT_MATCH_PACKAGE_IND";
	public static final String BMG_ON_MATCH_IND = "BMG_ON_MATCH_IND";
	
	public static final String MATCH_FLAG_AUDIT_IND = "MATCH_FLAG_AUDIT_IND";
	public static final String STRIP_CTAS_DELETE_RATIO = "STRIP_CTAS_DELETE_RATIO";
	public static final String MATCH_LESS_THAN_IND = "MATCH_LESS_THAN_IND";
	public static final String MATCH_ONLY_ONCE_IND = "MATCH_ONLY_ONCE_IND";
	public static final String MATCH_DYNAMIC_ANALYSIS_IND = "MATCH_DYNAMIC_ANALYSIS_IND";
	public static final String CASE_INDICATOR = "CASE_INDICATOR";
	public static final String MATCH_LINK_ENABLED_IND = "MATCH_LINK_ENABLED_IND";
	public static final String STRIP_CTAS_DELETE_UPPER_LIMIT = "STRIP_CTAS_DELETE_UPPER_LIMIT";
	
	public static final String RESET_LINKS_ON_RULE_DELTA_IND = "RESET_LINKS_ON_RULE_DELTA_IND";
	public static final String RESET_LINKS_ON_DATA_UPDATE_IND = "RESET_LINKS_ON_DATA_UPDATE_IND";
	public static final String RESET_LINKS_FOR_CONSOL_1_IND = "RESET_LINKS_FOR_CONSOL_1_IND"; // consolidated=1 records
	public static final String RESET_LINKS_FOR_MANUAL_IND = "RESET_LINKS_FOR_MANUAL_IND"; // manual=1 records

	public static final String HM_IND = "HM_IND";
	public static final String MATCH_PENDING_IND = "MATCH_PENDING_IND";
	public static final String PROMOTION_AUDIT_IND = "PROMOTION_AUDIT_IND";
	public static final String STATE_MANAGEMENT_IND = "STATE_MANAGEMENT_IND";
	public static final String DELTA_ALLOW_REJECTS_IND = "DELTA_ALLOW_REJECTS_IND";
	public static final String NOLOGGING_IND = "NOLOGGING_IND";
	public static final String API_LOCK_WAIT_SECONDS = "API_LOCK_WAIT_SECONDS";
	public static final String BATCH_LOCK_WAIT_SECONDS = "BATCH_LOCK_WAIT_SECONDS";
	
	public static final String LOOKUP_IND = "LOOKUP_IND";
	public static final String MAX_NULL_INDICATOR_SEQ = "MAX_NULL_INDICATOR_SEQ";
	public static final String LINK_MANAGEMENT_IND = "LINK_MANAGEMENT_IND";
	public static final String STRIP_INCOMPLETE_IND = "STRIP_INCOMPLETE_IND";
	
	/**
	 * The name of the repository table.
	 */
	public static final String C_REPOS_TABLE = "C_REPOS_TABLE";

	/**
	 * Creates a new object of the given type with the default column values.
	 * @param type the data object type.
	 */
	public ReposTableDataAccessObject(DataObjectType type)
	{
		// The super call must come first, so the base class is set up before any column default is
		// assigned.
		super(type);
		
		// Every field is assigned again here, including the nulls, so the defaults live in one
		// place. Field initializers run before this body, so the values set here always win.
		mRowId = null; 
		mCreateDate = null; 
		// New rows are attributed to "CMX" as creator by default. The create and update stamps
		// start as null.
		mCreator = "CMX";
		mLastUpdateDate = null; 
		mUpdatedBy = null; 
			
		mTableName = null; 
		mAlias = null; 
		mOwningServer = null; 
		mTableSchema = null; 
		mType = null;
		
		mDisplayName = null;
		mParentRowId = null; 
		// Display, enabled and base36 key start at 1 rather than null. A new object therefore
		// carries these values even when they are never set.
		mDisplayIndicator = new Integer(1); 
		mEnabledIndicator = new Integer(1); 
		mXrefIndicator = null; 
		mHistoryIndicator = null; 
		mTrustIndicator = null; 
		mMatchIndicator = null; 
		mSavedSetIndicator = null;
		
		mBase36Key = new Integer(1);
		mDescription = null; 
		mPutEnabledIndicator = null;  
		mSourceSystemRowId = null;
		mCellRefreshUpdateIndicator = null; 
		mDeltaType = null;
		mPackageQueryRowId = null;
		
		mRawDataRetentionUnitCode = null;
		mRawDataRetentionLength = null;
		
		mAcceptNonMatchedRecordsAsUniqueIndicator = null; 
		
		// Default batch and queue sizes: 1000000 rows per load batch, 10 per match batch and 1000
		// in the manual merge queue. Each instance keeps these until a setter or loaded data
		// replaces them.
		mLoadBatchSize = new Integer(1000000);
		mMatchBatchSize = new Integer(10);
		mManualMergeQueueSize = new Integer(1000);
		
		mIntertableMatchEnabledIndicator = new Integer(0);
		mStripOnLoadIndicator = new Integer(0);
		mInitialTakeonIndicator = null;
		mTakeonGap = null;  
		mSystemIndicator = null;
		mDataSpaceName = null;
		mIndexSpaceName = null;
		mTempSpaceName = null;
		mLoadSpaceName = null;
		mUserTempSpaceName = null; 
		mStripOnPutIndicator = null; 
		mMaxElapsedMatchMinutes = null;  
		mParallelDegree = null; 
		mCompleteStripRatio = null; 
		mRequeueOnParentMergeIndicator = null; 
		mMatchForDupsThreshold = null;  
		mDisableConstraintIndicator = null;  
		// Full-set landing and BMG on match default to 1, while intertable match and strip on load
		// default to 0.
		mFullSetLandingIndicator = new Integer(1); 
		mMatchPopulation = null;  
		mMatchParallelDegree = null;  
		mExactMatchObjectIndicator = null;  
		mExternalId = null;
		mExactMatchPackageIndicator = null; 
		mBmgOnMatchIndicator = new Integer(1);
		
		// Each new Boolean and new Integer builds a separate instance. Compare these fields with
		// equals, not ==, or two equal values can compare as different.
		mMatchFlagAuditIndicator = new Boolean(false);
		mStripCtasDeleteRatio = null;
		mMatchLessThanIndicator = new Boolean(true);
		mMatchOnlyOnceIndicator = new Boolean(false);
		mMatchDynamicAnalysis = new Integer(0);
		mCaseIndicator = null;
		mMatchLinkEnabled = new Boolean(false);
		mStripCtasDeleteUpperLimit = null;
		
		mResetLinksWhenRulesChange = new Boolean(false);
		mResetLinksOnDataUpdate = new Boolean(false);
		mResetLinksForConsolidatedRecords = null;
		mResetLinksForManualRecords = null;
		
		mHmIndicator = null;
		mMatchPendingIndicator = null;
		mPromotionAuditIndicator = null; 
		mStateManagementIndicator = new Boolean(false);
		mDeltaAllowedOnRejectsIndicator = new Boolean(false);
		// Of the boolean flags, only no-logging and match-less-than start as true. State
		// management, lookup, reset-links and the other defaulted flags start as false.
		mNoLoggingIndicator = new Boolean(true);
		mApiLockWait = null;
		mBatchLockWait = null;
		
		mLookupIndicator = new Boolean(false);
		// Starts at 0 rather than null.
		mMaxNullIndicatorSeq = new Integer(0);
		
		mLinkManagementIndicator = null;
		
		mStripIncompleteInd = null;
	}
	
	public ReposTableDataAccessObject(DataObjectType type, String rowId)
	{
		// Chaining to the type constructor applies all the column defaults before the primary key
		// is set.
		this(type);
		setPrimaryKey(rowId);
	}
	/**
	 * Externalizable needs a public no-argument constructor to rebuild the object when it is read
	 * back. This one defaults the type to DataObjectType.TABLE.
	 */
	public ReposTableDataAccessObject()
	{
		this(DataObjectType.TABLE);
	}
	public ReposTableDataAccessObject(String rowId)
	{
		// Same defaults as the no-argument form, with the primary key set from rowId.
		this(DataObjectType.TABLE, rowId);
	}
    
    /**
     * Two objects are equal when both have a primary key and their full primary keys match;
     * otherwise only the same instance is equal.
     * @param obj the obj to check
     * @return boolean true if the objects are equal
     */
	@Override
	public boolean equals(Object obj)
	{
		boolean returnValue = false;
		// instanceof is false for null and for unrelated types, so equals(null) returns false.
		// Instances of subclasses pass this check.
		if(obj instanceof ReposTableDataAccessObject)
		{
			ReposTableDataAccessObject dataObject = (ReposTableDataAccessObject)obj;
			// Both primary keys must be set before the full keys are compared. If either side has
			// no key, equality falls back to identity, so two unsaved objects with identical
			// column values are not equal.
			if((dataObject.getPrimaryKey() != null)&&(this.getPrimaryKey() != null))
			{
				// The check above tests getPrimaryKey, but this comparison uses getFullPrimaryKey.
				// Equal primary keys therefore do not by themselves make two objects equal.
				returnValue = dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
			else
			{
				returnValue = (dataObject == this); // true only for the same instance
			}
		}
		return returnValue;
	}

}
