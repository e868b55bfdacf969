/*
 * Holds one row of the C_REPOS_TABLE repository table in nullable wrapper fields and moves it
 * between a JDBC ResultSet (populate), XML attributes (fromXml), Java externalization and SQL
 * statements (commit). The data status kept by the DataAccessObject base drives commit: EXISTING
 * writes nothing, NULL throws, NEW inserts, CHANGED updates and DELETED deletes by ROWID_TABLE.
 * Setters mark the object changed only when the value differs, and populate and fromXml end by
 * marking it existing. In commit, each column list and its parameter binding run the same null
 * tests in the same order, as do writeExternal and readExternal, so a new column must go in at
 * matching positions in each pair.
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
 * The data access object for the C_REPOS_TABLE database table.
 */
public class ReposTableDataAccessObject 
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject
{
	/**
	 * One logger is shared by every instance. commit logs the status at debug level and passes the
	 * logger into the DataAccessException it throws, and logObjectValues builds its row dump only
	 * when debug is enabled on this logger.
	 */
	private static Logger log = Logger.getLogger(ReposTableDataAccessObject.class);

	/**
	 * ReposTableDataAccessObject state field for data loaded from the database table. 
	 */
	private String mRowId = null;
	/**
	 * Read from CREATE_DATE by populate and fromXml and carried through serialization. commit
	 * never lists CREATE_DATE in its INSERT or UPDATE, so this value never travels from this class
	 * to the database.
	 */
	private Timestamp mCreateDate = null;
	/**
	 * Starts as a fixed placeholder in the constructor, and fromXml uses the same placeholder when
	 * the attribute is absent. commit replaces it with getModifyingUser() on insert and sets it to
	 * null before an update, so CREATOR is written only when the row is first inserted.
	 */
	private String mCreator = null;
	/**
	 * Set to the current time at the start of every commit write, before the status branch runs.
	 * Both INSERT and UPDATE therefore carry a fresh LAST_UPDATE_DATE, and a DELETE overwrites
	 * this field too even though it does not send it.
	 */
	private Timestamp mLastUpdateDate = null;
	/**
	 * Filled with getModifyingUser() by commit on insert and on update alike, so any value loaded
	 * or set earlier is replaced before the statement is built.
	 */
	private String mUpdatedBy = null;

	/**
	 * Holds TABLE_NAME. On update a null or empty value leaves the column out of the SET list, so
	 * the stored name stays as it was.
	 */
	private String mTableName = null;
	/**
	 * Maps to SHORT_NAME, not to a column named after the field. SHORT_NAME is always in the
	 * UPDATE's SET list, so a null or empty alias clears the stored value.
	 */
	private String mAlias = null;
	/**
	 * Maps to TABLE_CATALOG, a column whose name differs from the field; it is left out of INSERT
	 * and UPDATE when null.
	 */
	private String mOwningServer = null;
	/**
	 * Holds TABLE_SCHEMA; it is left out of INSERT and UPDATE when null or empty, so an update
	 * cannot clear it.
	 */
	private String mTableSchema = null;
	/**
	 * Maps to TYPE_IND. It is null after construction, and setToInitialValues fills 0 when it is
	 * still null.
	 */
	private Integer mType = null;
	/**
	 * Holds DISPLAY_NAME; an empty string is turned into null by commit and populate.
	 */
	private String mDisplayName = null;
	/**
	 * Maps to ROWID_PARENT. The UPDATE always lists this column, so a null parent is written as
	 * NULL instead of being skipped.
	 */
	private String mParentRowId = null;
	/**
	 * Holds DISPLAY_IND. It starts at 1 in the constructor and in fromXml when the attribute is
	 * absent, while setToInitialValues would fill 0 only if it were null.
	 */
	private Integer mDisplayIndicator = null;
	/**
	 * Holds ENABLED_IND, with the same defaults as the display indicator: 1 from the constructor
	 * and fromXml, 0 from setToInitialValues if null.
	 */
	private Integer mEnabledIndicator = null;
	private Integer mXrefIndicator = null;
	private Integer mHistoryIndicator = null;
	private Integer mTrustIndicator = null;
	/**
	 * Maps to MATCHED_IND; the column name says Matched while the field and its accessors say
	 * Match.
	 */
	private Integer mMatchIndicator = null;
	private Integer mSavedSetIndicator = null;
	/**
	 * Holds BASE36_KEY. It starts at 1, the same value fromXml falls back to when the attribute is
	 * absent.
	 */
	private Integer mBase36Key = null;
	/**
	 * Holds DESCRIPTION. The UPDATE always lists this column, so a null or empty description
	 * clears the stored text.
	 */
	private String mDescription = null;
	private Integer mPutEnabledIndicator = null;
	/**
	 * Maps to SRC_ROWID_SYSTEM, which the UPDATE always lists; null is written as a VARCHAR NULL.
	 */
	private String mSourceSystemRowId = null;
	/**
	 * Maps to CELL_REFRESH_UPD_IND. setToInitialValues fills 1 here rather than 0 when the field
	 * is null.
	 */
	private Integer mCellRefreshUpdateIndicator = null;
	/**
	 * Holds DELTA_TYPE. The UPDATE always lists it and binds null with setNull as Types.INTEGER,
	 * so clearing it reaches the database.
	 */
	private Integer mDeltaType = null;
	/**
	 * Maps to ROWID_PACKAGE_QUERY. Unlike ROWID_PARENT, it is skipped on update when null, so the
	 * stored value is kept.
	 */
	private String mPackageQueryRowId = null;
	/**
	 * Maps to RAW_RETENTION_UNITS_CD, which the UPDATE always lists; null is written as a VARCHAR
	 * NULL.
	 */
	private String mRawDataRetentionUnitCode = null;
	/**
	 * Maps to RAW_RETENTION_LENGTH, which the UPDATE always lists; null is written as an INTEGER
	 * NULL.
	 */
	private Integer mRawDataRetentionLength = null;
	/**
	 * Maps to ACCEPT_NONMATCH_UNIQUE_IND; it is null after construction, so a fresh insert leaves
	 * the column out.
	 */
	private Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;
	/**
	 * Holds LOAD_BATCH_SIZE. The constructor and fromXml default it to 1000000, while
	 * setToInitialValues would fill 0 only if it were null.
	 */
	private Integer mLoadBatchSize = null;
	/**
	 * Holds MATCH_BATCH_SIZE, defaulting to 10 in the constructor and in fromXml.
	 */
	private Integer mMatchBatchSize = null;
	/**
	 * Holds MANUAL_MERGE_QUEUE_SIZE, defaulting to 1000 in the constructor and in fromXml.
	 */
	private Integer mManualMergeQueueSize = null;
	/**
	 * Maps to INTERTAB_MATCH_ENABLED_IND and starts at an explicit 0, so a fresh insert lists the
	 * column.
	 */
	private Integer mIntertableMatchEnabledIndicator = null;
	private Integer mStripOnLoadIndicator = null;
	private Integer mInitialTakeonIndicator = null;
	/**
	 * The only Long field. It is bound with setLong, serialized with writeLong and read back with
	 * readLong, and setToInitialValues fills it with 1.
	 */
	private Long mTakeonGap = null;
	/**
	 * Maps to SYS_IND; it is null after construction.
	 */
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
	/**
	 * Maps to MATCH_POPULATION_STR; an empty string is turned into null before commit builds a
	 * statement.
	 */
	private String mMatchPopulation = null;
	private Integer mMatchParallelDegree = null;
	private Integer mExactMatchObjectIndicator = null;
	private String mExternalId = null;
	/**
	 * A Boolean kept in an integer column. commit binds 1 for true and 0 for false, and populate
	 * reads any non-zero value as true. fromXml parses the attribute text with new Boolean, so
	 * only "true", in any letter case, gives true.
	 */
	private Boolean mExactMatchPackageIndicator = null;
	/**
	 * Maps to BMG_ON_MATCH_IND and defaults to 1 in the constructor and in fromXml.
	 */
	private Integer mBmgOnMatchIndicator = null;
	
	/**
	 * A Boolean stored as 1 or 0, like mExactMatchPackageIndicator. It defaults to false in the
	 * constructor and in fromXml, so a fresh insert sends 0.
	 */
	private Boolean mMatchFlagAuditIndicator = null;
	/**
	 * Holds STRIP_CTAS_DELETE_RATIO; it is null after construction, and setToInitialValues fills
	 * 0.
	 */
	private Integer mStripCtasDeleteRatio = null;
	/**
	 * A Boolean stored as 1 or 0 that defaults to true, so a fresh insert sends 1 for
	 * MATCH_LESS_THAN_IND.
	 */
	private Boolean mMatchLessThanIndicator = null;
	private Boolean mMatchOnlyOnceIndicator = null;
	/**
	 * An Integer mapped to MATCH_DYNAMIC_ANALYSIS_IND, bound with setInt rather than as a 1 or 0
	 * flag; it defaults to 0.
	 */
	private Integer mMatchDynamicAnalysis = null;
	/**
	 * Holds CASE_INDICATOR as a String, so commit and populate turn an empty value into null.
	 */
	private String mCaseIndicator = null;
	/**
	 * Maps to MATCH_LINK_ENABLED_IND as a Boolean stored as 1 or 0, with a default of false.
	 */
	private Boolean mMatchLinkEnabled = null;
	private Integer mStripCtasDeleteUpperLimit = null;
	
	/**
	 * Maps to RESET_LINKS_ON_RULE_DELTA_IND and defaults to false.
	 */
	private Boolean mResetLinksWhenRulesChange = null;
	/**
	 * Maps to RESET_LINKS_ON_DATA_UPDATE_IND and defaults to false.
	 */
	private Boolean mResetLinksOnDataUpdate = null;
	/**
	 * Maps to RESET_LINKS_FOR_CONSOL_1_IND. It has no default, so it stays null and out of the
	 * insert and update column lists until set.
	 */
	private Boolean mResetLinksForConsolidatedRecords = null;
	/**
	 * Maps to RESET_LINKS_FOR_MANUAL_IND and stays null by default, like the consolidated flag
	 * above.
	 */
	private Boolean mResetLinksForManualRecords = null;
	
	/**
	 * Maps to HM_IND as a Boolean stored as 1 or 0; it is null by default and left out of a fresh
	 * insert.
	 */
	private Boolean mHmIndicator = null;
	private Boolean mMatchPendingIndicator = null;
	private Boolean mPromotionAuditIndicator = null;
	private Boolean mStateManagementIndicator = null;
	/**
	 * Maps to DELTA_ALLOW_REJECTS_IND and defaults to false.
	 */
	private Boolean mDeltaAllowedOnRejectsIndicator = null;
	/**
	 * Maps to NOLOGGING_IND and defaults to true, so a fresh object inserts 1.
	 */
	private Boolean mNoLoggingIndicator = null;
	/**
	 * Maps to API_LOCK_WAIT_SECONDS; it is null by default, and setToInitialValues fills 0.
	 */
	private Integer mApiLockWait = null;
	/**
	 * Maps to BATCH_LOCK_WAIT_SECONDS; it is null by default, and setToInitialValues fills 0.
	 */
	private Integer mBatchLockWait = null;
	
	/**
	 * Maps to LOOKUP_IND as a Boolean stored as 1 or 0; it defaults to false.
	 */
	private Boolean mLookupIndicator = null;
	/**
	 * Holds MAX_NULL_INDICATOR_SEQ and defaults to 0.
	 */
	private Integer mMaxNullIndicatorSeq = null;
	/**
	 * Holds LINK_MANAGEMENT_IND; it is null after construction, so a fresh insert leaves the
	 * column out.
	 */
	private Integer mLinkManagementIndicator = null;
	/**
	 * Maps to STRIP_INCOMPLETE_IND; it is null after construction.
	 */
	private Integer mStripIncompleteInd = null;
	
	/**
	 * Column names of the repository table.
	 */
	public static final String ROWID_TABLE = "ROWID_TABLE";
	/**
	 * commit, populate, fromXml and logObjectValues spell each column name as a string literal
	 * rather than using these constants. Renaming a constant here therefore changes nothing in the
	 * SQL, the ResultSet reads or the XML attribute names.
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String TABLE_NAME = "TABLE_NAME";
	/**
	 * Column behind mAlias.
	 */
	public static final String SHORT_NAME = "SHORT_NAME";
	/**
	 * Column behind mOwningServer.
	 */
	public static final String TABLE_CATALOG = "TABLE_CATALOG";
	public static final String TABLE_SCHEMA = "TABLE_SCHEMA";
	/**
	 * Column behind mType.
	 */
	public static final String TYPE_IND = "TYPE_IND";
	public static final String DISPLAY_NAME = "DISPLAY_NAME";
	public static final String ROWID_PARENT = "ROWID_PARENT";
	public static final String DISPLAY_IND = "DISPLAY_IND";
	public static final String ENABLED_IND = "ENABLED_IND";
	public static final String XREF_IND = "XREF_IND";
	public static final String HISTORY_IND = "HISTORY_IND";
	public static final String TRUST_IND = "TRUST_IND";
	/**
	 * Column behind mMatchIndicator and its getMatchIndicator and setMatchIndicator accessors.
	 */
	public static final String MATCHED_IND = "MATCHED_IND";
	public static final String SAVED_SET_IND = "SAVED_SET_IND";
	public static final String BASE36_KEY = "BASE36_KEY";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String PUT_ENABLED_IND = "PUT_ENABLED_IND";
	/**
	 * Column behind mSourceSystemRowId.
	 */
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
	/**
	 * Column behind mIntertableMatchEnabledIndicator.
	 */
	public static final String INTERTAB_MATCH_ENABLED_IND = "INTERTAB_MATCH_ENABLED_IND";
	public static final String STRIP_ON_LOAD_IND = "STRIP_ON_LOAD_IND";
	public static final String INITIAL_TAKEON_IND = "INITIAL_TAKEON_IND";
	public static final String TAKEON_GAP = "TAKEON_GAP";
	/**
	 * Column behind mSystemIndicator.
	 */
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
	/**
	 * Column behind mMatchPopulation.
	 */
	public static final String MATCH_POPULATION_STR = "MATCH_POPULATION_STR";
	public static final String MATCH_PARALLEL_DEGREE = "MATCH_PARALLEL_DEGREE";
	public static final String EXACT_MATCH_OBJECT_IND = "EXACT_MATCH_OBJECT_IND";
	public static final String EXTERNAL_ID = "EXTERNAL_ID";
	/**
	 * Stored as an integer 1 or 0 although the field is a Boolean. The same holds for
	 * MATCH_FLAG_AUDIT_IND, MATCH_LESS_THAN_IND, MATCH_ONLY_ONCE_IND, MATCH_LINK_ENABLED_IND,
	 * LOOKUP_IND and every constant from RESET_LINKS_ON_RULE_DELTA_IND through NOLOGGING_IND.
	 */
	public static final String EXACT_MATCH_PACKAGE_IND = "EXACT_MATCH_PACKAGE_IND";
	public static final String BMG_ON_MATCH_IND = "BMG_ON_MATCH_IND";
	
	public static final String MATCH_FLAG_AUDIT_IND = "MATCH_FLAG_AUDIT_IND";
	public static final String STRIP_CTAS_DELETE_RATIO = "STRIP_CTAS_DELETE_RATIO";
	public static final String MATCH_LESS_THAN_IND = "MATCH_LESS_THAN_IND";
	public static final String MATCH_ONLY_ONCE_IND = "MATCH_ONLY_ONCE_IND";
	/**
	 * Column behind the Integer field mMatchDynamicAnalysis, which is bound as a plain integer
	 * rather than as a 1 or 0 flag.
	 */
	public static final String MATCH_DYNAMIC_ANALYSIS_IND = "MATCH_DYNAMIC_ANALYSIS_IND";
	public static final String CASE_INDICATOR = "CASE_INDICATOR";
	public static final String MATCH_LINK_ENABLED_IND = "MATCH_LINK_ENABLED_IND";
	public static final String STRIP_CTAS_DELETE_UPPER_LIMIT = "STRIP_CTAS_DELETE_UPPER_LIMIT";
	
	/**
	 * Column behind mResetLinksWhenRulesChange.
	 */
	public static final String RESET_LINKS_ON_RULE_DELTA_IND = "RESET_LINKS_ON_RULE_DELTA_IND";
	public static final String RESET_LINKS_ON_DATA_UPDATE_IND = "RESET_LINKS_ON_DATA_UPDATE_IND";
	public static final String RESET_LINKS_FOR_CONSOL_1_IND = "RESET_LINKS_FOR_CONSOL_1_IND"; // consolidated=1 records
	public static final String RESET_LINKS_FOR_MANUAL_IND = "RESET_LINKS_FOR_MANUAL_IND"; // manual=1 records

	public static final String HM_IND = "HM_IND";
	public static final String MATCH_PENDING_IND = "MATCH_PENDING_IND";
	public static final String PROMOTION_AUDIT_IND = "PROMOTION_AUDIT_IND";
	public static final String STATE_MANAGEMENT_IND = "STATE_MANAGEMENT_IND";
	/**
	 * Column behind mDeltaAllowedOnRejectsIndicator.
	 */
	public static final String DELTA_ALLOW_REJECTS_IND = "DELTA_ALLOW_REJECTS_IND";
	public static final String NOLOGGING_IND = "NOLOGGING_IND";
	/**
	 * Column behind mApiLockWait; the next constant is the column behind mBatchLockWait.
	 */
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
		// The base constructor runs first, then the assignments below overwrite the field
		// initializers. Only the non-null ones matter: they are the values a NEW object inserts
		// unless a setter changes them, and fromXml falls back to the same values for most of
		// them.
		super(type);
		
		mRowId = null; 
		mCreateDate = null; 
		// A placeholder creator. commit replaces it with getModifyingUser() on insert and clears
		// it before an update, and forceExisting clears it as well.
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
		// The display and enabled indicators start at 1, and fromXml falls back to the same 1 when
		// their attributes are absent.
		mDisplayIndicator = new Integer(1); 
		mEnabledIndicator = new Integer(1); 
		mXrefIndicator = null; 
		mHistoryIndicator = null; 
		mTrustIndicator = null; 
		mMatchIndicator = null; 
		mSavedSetIndicator = null;
		
		// BASE36_KEY starts at 1, matching the fallback in fromXml.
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
		
		// The batch and queue sizes start at 1000000, 10 and 1000. fromXml uses the same numbers
		// for absent attributes, whereas setToInitialValues would put 0 into any of them that were
		// null.
		mLoadBatchSize = new Integer(1000000);
		mMatchBatchSize = new Integer(10);
		mManualMergeQueueSize = new Integer(1000);
		
		// Intertable matching and strip-on-load are set to an explicit 0, so a fresh insert sends
		// 0 instead of leaving the columns out.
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
		// FULL_SET_LANDING_IND starts at 1; BMG_ON_MATCH_IND below also starts at 1.
		mFullSetLandingIndicator = new Integer(1); 
		mMatchPopulation = null;  
		mMatchParallelDegree = null;  
		mExactMatchObjectIndicator = null;  
		mExternalId = null;
		mExactMatchPackageIndicator = null; 
		mBmgOnMatchIndicator = new Integer(1);
		
		// Boolean defaults: each false here is bound as 0, and the true given to
		// mMatchLessThanIndicator below is bound as 1, when a NEW object is inserted.
		mMatchFlagAuditIndicator = new Boolean(false);
		mStripCtasDeleteRatio = null;
		mMatchLessThanIndicator = new Boolean(true);
		mMatchOnlyOnceIndicator = new Boolean(false);
		mMatchDynamicAnalysis = new Integer(0);
		mCaseIndicator = null;
		mMatchLinkEnabled = new Boolean(false);
		mStripCtasDeleteUpperLimit = null;
		
		// Only the rule-change and data-update reset flags get defaults. The consolidated and
		// manual ones stay null and are left out of the INSERT.
		mResetLinksWhenRulesChange = new Boolean(false);
		mResetLinksOnDataUpdate = new Boolean(false);
		mResetLinksForConsolidatedRecords = null;
		mResetLinksForManualRecords = null;
		
		mHmIndicator = null;
		mMatchPendingIndicator = null;
		mPromotionAuditIndicator = null; 
		// State management and rejects-delta start false, while no-logging starts true.
		mStateManagementIndicator = new Boolean(false);
		mDeltaAllowedOnRejectsIndicator = new Boolean(false);
		mNoLoggingIndicator = new Boolean(true);
		mApiLockWait = null;
		mBatchLockWait = null;
		
		// Lookup starts false and the null indicator sequence starts at 0, both matching fromXml's
		// fallbacks.
		mLookupIndicator = new Boolean(false);
		mMaxNullIndicatorSeq = new Integer(0);
		
		// Link management and strip-incomplete stay null, so a plain insert omits
		// LINK_MANAGEMENT_IND and STRIP_INCOMPLETE_IND.
		mLinkManagementIndicator = null;
		
		mStripIncompleteInd = null;
	}
	
	public ReposTableDataAccessObject(DataObjectType type, String rowId)
	{
		// Applies all defaults through the one-argument constructor first, then stores the key
		// through the override of setPrimaryKey, which sets both the base class key and mRowId.
		this(type);
		setPrimaryKey(rowId);
	}
	public ReposTableDataAccessObject()
	{
		// The no-argument form uses DataObjectType.TABLE as the object type.
		this(DataObjectType.TABLE);
	}
	public ReposTableDataAccessObject(String rowId)
	{
		// Uses the same TABLE type with a given key. A null rowId leaves mRowId null, so commit on
		// a NEW object generates a key before inserting.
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
		if(obj instanceof ReposTableDataAccessObject)
		{
			ReposTableDataAccessObject dataObject = (ReposTableDataAccessObject)obj;
			if((dataObject.getPrimaryKey() != null)&&(this.getPrimaryKey() != null))
			{
				// getFullPrimaryKey returns getPrimaryKey here, so two instances holding the same
				// key are equal even when every other field differs.
				returnValue = dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
			else
			{
				returnValue = (dataObject == this); // true only for the same instance
			}
		}
		return returnValue;
	}

   /**
    * Fills only those fields that are still null: numeric indicators and sizes get 0, except
    * CELL_REFRESH_UPD_IND and FULL_SET_LANDING_IND, which get 1, and TAKEON_GAP, which gets the
    * Long 1. Every String and Boolean field keeps whatever it holds, null included. markAsChanged
    * is not called, so the status is untouched. Example: on a fresh object mLoadBatchSize keeps
    * 1000000 from the constructor, while mXrefIndicator goes from null to 0.
    */
   public void setToInitialValues() {
      if (mRowId == null) mRowId = null;
      if (mCreateDate == null) mCreateDate = null;
      if (mCreator == null) mCreator = null;
      if (mLastUpdateDate == null) mLastUpdateDate = null;
      if (mUpdatedBy == null) mUpdatedBy = null;
      if (mTableName == null) mTableName = null;
      if (mAlias == null) mAlias = null;
      if (mOwningServer == null) mOwningServer = null;
      if (mTableSchema == null) mTableSchema = null;
      // TYPE_IND becomes 0 when unset, so a later insert lists it.
      if (mType == null) mType = new Integer(0);
      if (mDisplayName == null) mDisplayName = null;
      if (mParentRowId == null) mParentRowId = null;
      if (mDisplayIndicator == null) mDisplayIndicator = new Integer(0);
      if (mEnabledIndicator == null) mEnabledIndicator = new Integer(0);
      if (mXrefIndicator == null) mXrefIndicator = new Integer(0);
      if (mHistoryIndicator == null) mHistoryIndicator = new Integer(0);
      if (mTrustIndicator == null) mTrustIndicator = new Integer(0);
      if (mMatchIndicator == null) mMatchIndicator = new Integer(0);
      if (mSavedSetIndicator == null) mSavedSetIndicator = new Integer(0);
      if (mBase36Key == null) mBase36Key = new Integer(0);
      if (mDescription == null) mDescription = null;
      if (mPutEnabledIndicator == null) mPutEnabledIndicator = new Integer(0);
      if (mSourceSystemRowId == null) mSourceSystemRowId = null;
      // One of the two Integer fields filled with 1 instead of 0; the other is
      // FULL_SET_LANDING_IND below.
      if (mCellRefreshUpdateIndicator == null) mCellRefreshUpdateIndicator = new Integer(1);
      if (mDeltaType == null) mDeltaType = new Integer(0);
      if (mPackageQueryRowId == null) mPackageQueryRowId = null;
      if (mRawDataRetentionUnitCode == null) mRawDataRetentionUnitCode = null;
      if (mRawDataRetentionLength == null) mRawDataRetentionLength = new Integer(0);
      if (mAcceptNonMatchedRecordsAsUniqueIndicator == null) mAcceptNonMatchedRecordsAsUniqueIndicator = new Integer(0);
      // The size fields receive 0 only when null. After the constructor they hold 1000000, 10 and
      // 1000, so these lines change them only if a setter or loader has nulled them.
      if (mLoadBatchSize == null) mLoadBatchSize = new Integer(0);
      if (mMatchBatchSize == null) mMatchBatchSize = new Integer(0);
      if (mManualMergeQueueSize == null) mManualMergeQueueSize = new Integer(0);
      if (mIntertableMatchEnabledIndicator == null) mIntertableMatchEnabledIndicator = new Integer(0);
      if (mStripOnLoadIndicator == null) mStripOnLoadIndicator = new Integer(0);
      if (mInitialTakeonIndicator == null) mInitialTakeonIndicator = new Integer(0);
      // The Long field is filled with 1.
      if (mTakeonGap == null) mTakeonGap = new Long(1);
      if (mSystemIndicator == null) mSystemIndicator = new Integer(0);
      if (mDataSpaceName == null) mDataSpaceName = null;
      if (mIndexSpaceName == null) mIndexSpaceName = null;
      if (mTempSpaceName == null) mTempSpaceName = null;
      if (mLoadSpaceName == null) mLoadSpaceName = null;
      if (mUserTempSpaceName == null) mUserTempSpaceName = null;
      if (mStripOnPutIndicator == null) mStripOnPutIndicator = new Integer(0);
      if (mMaxElapsedMatchMinutes == null) mMaxElapsedMatchMinutes = new Integer(0);
      if (mParallelDegree == null) mParallelDegree = new Integer(0);
      if (mCompleteStripRatio == null) mCompleteStripRatio = new Integer(0);
      if (mRequeueOnParentMergeIndicator == null) mRequeueOnParentMergeIndicator = new Integer(0);
      if (mMatchForDupsThreshold == null) mMatchForDupsThreshold = new Integer(0);
      if (mDisableConstraintIndicator == null) mDisableConstraintIndicator = new Integer(0);
      if (mFullSetLandingIndicator == null) mFullSetLandingIndicator = new Integer(1);
      if (mMatchPopulation == null) mMatchPopulation = null;
      if (mMatchParallelDegree == null) mMatchParallelDegree = new Integer(0);
      if (mExactMatchObjectIndicator == null) mExactMatchObjectIndicator = new Integer(0);
      if (mExternalId == null) mExternalId = null;
      if (mExactMatchPackageIndicator == null) mExactMatchPackageIndicator = null;
      // BMG_ON_MATCH_IND falls back to 0 here, although the constructor and fromXml use 1.
      if (mBmgOnMatchIndicator == null) mBmgOnMatchIndicator = new Integer(0);
      if (mMatchFlagAuditIndicator == null) mMatchFlagAuditIndicator = null;
      if (mStripCtasDeleteRatio == null) mStripCtasDeleteRatio = new Integer(0);
      if (mMatchLessThanIndicator == null) mMatchLessThanIndicator = null;
      if (mMatchOnlyOnceIndicator == null) mMatchOnlyOnceIndicator = null;
      if (mMatchDynamicAnalysis == null) mMatchDynamicAnalysis = new Integer(0);
      if (mCaseIndicator == null) mCaseIndicator = null;
      if (mMatchLinkEnabled == null) mMatchLinkEnabled = null;
      if (mStripCtasDeleteUpperLimit == null) mStripCtasDeleteUpperLimit = new Integer(0);
      if (mResetLinksWhenRulesChange == null) mResetLinksWhenRulesChange = null;
      if (mResetLinksOnDataUpdate == null) mResetLinksOnDataUpdate = null;
      if (mResetLinksForConsolidatedRecords == null) mResetLinksForConsolidatedRecords = null;
      if (mResetLinksForManualRecords == null) mResetLinksForManualRecords = null;
      if (mHmIndicator == null) mHmIndicator = null;
      if (mMatchPendingIndicator == null) mMatchPendingIndicator = null;
      if (mPromotionAuditIndicator == null) mPromotionAuditIndicator = null;
      if (mStateManagementIndicator == null) mStateManagementIndicator = null;
      if (mDeltaAllowedOnRejectsIndicator == null) mDeltaAllowedOnRejectsIndicator = null;
      if (mNoLoggingIndicator == null) mNoLoggingIndicator = null;
      if (mApiLockWait == null) mApiLockWait = new Integer(0);
      if (mBatchLockWait == null) mBatchLockWait = new Integer(0);
      if (mLookupIndicator == null) mLookupIndicator = null;
      if (mMaxNullIndicatorSeq == null) mMaxNullIndicatorSeq = new Integer(0);
      // Link management and strip-incomplete, which the constructor leaves null, become 0 here, so
      // a later insert would list both columns.
      if (mLinkManagementIndicator == null) mLinkManagementIndicator = new Integer(0);
      if (mStripIncompleteInd == null) mStripIncompleteInd = new Integer(0);
      return;
   } /* setToInitialValues */

   /**
    * Runs the base class step first, then clears the placeholder creator set by the constructor,
    * so getCreator returns null until a setter or loader fills it.
    */
   public void forceExisting() {
      super.forceExisting();
      mCreator = null;
   } /* forceExisting */

   /**
    * The key is the single ROWID_TABLE value, so the full key is the same string as getPrimaryKey;
    * equals relies on this.
    */
   public String getFullPrimaryKey() {
      return getPrimaryKey();
   } /* getFullPrimaryKey */

   public Element toXml(Document targetDocument) {
      return null;
   }
    
    
    // Methods =================================================================
    

  /**
   * Initialize the object from an XML element.
   *
   * @param xmlElement An XML element containing attributes that will
   *        populate elements in the object.
   */
  public void fromXml(Element xmlElement)
  {
    
    // ===== ROWID_TABLE =====
    String columnData = xmlElement.getAttribute("ROWID_TABLE");
    // Element.getAttribute returns an empty string when the attribute is absent, so here and below
    // an absent attribute and an empty one are handled the same way. The primary key is set from
    // mRowId only after every column is read, so an absent ROWID_TABLE leaves the object without a
    // key.
    if (columnData.length() > 0)
      this.mRowId = columnData;
    else
      this.mRowId = null;
    
    // ===== CREATE_DATE =====
    columnData = xmlElement.getAttribute("CREATE_DATE");
    // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any
    // other non-empty text throws IllegalArgumentException out of fromXml, leaving the fields read
    // so far overwritten and the object not marked existing.
    if (columnData.length() > 0)
      this.mCreateDate = Timestamp.valueOf(columnData);
    else
      this.mCreateDate = null;
    
    // ===== CREATOR =====
    columnData = xmlElement.getAttribute("CREATOR");
    // An absent CREATOR falls back to the same placeholder the constructor uses, not to null.
    if (columnData.length() > 0)
      this.mCreator = columnData;
    else
      this.mCreator = "CMX";
    
    // ===== LAST_UPDATE_DATE =====
    columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
    // Parsed with the same Timestamp.valueOf rule as CREATE_DATE.
    if (columnData.length() > 0)
      this.mLastUpdateDate = Timestamp.valueOf(columnData);
    else
      this.mLastUpdateDate = null;
    
    // ===== UPDATED_BY =====
    columnData = xmlElement.getAttribute("UPDATED_BY");
    if (columnData.length() > 0)
      this.mUpdatedBy = columnData;
    else
      this.mUpdatedBy = null;
    
    // ===== TABLE_NAME =====
    columnData = xmlElement.getAttribute("TABLE_NAME");
    if (columnData.length() > 0)
      this.mTableName = columnData;
    else
      this.mTableName = null;
    
    // ===== SHORT_NAME =====
    columnData = xmlElement.getAttribute("SHORT_NAME");
    // SHORT_NAME feeds mAlias.
    if (columnData.length() > 0)
      this.mAlias = columnData;
    else
      this.mAlias = null;
    
    // ===== TABLE_CATALOG =====
    columnData = xmlElement.getAttribute("TABLE_CATALOG");
    // TABLE_CATALOG feeds mOwningServer.
    if (columnData.length() > 0)
      this.mOwningServer = columnData;
    else
      this.mOwningServer = null;
    
    // ===== TABLE_SCHEMA =====
    columnData = xmlElement.getAttribute("TABLE_SCHEMA");
    if (columnData.length() > 0)
      this.mTableSchema = columnData;
    else
      this.mTableSchema = null;
    
    // ===== TYPE_IND =====
    columnData = xmlElement.getAttribute("TYPE_IND");
    // new Integer(String) parses signed decimal text only. A value such as "1.0" or " 1" throws
    // NumberFormatException, which propagates out of fromXml. Every Integer attribute below
    // behaves the same way.
    if (columnData.length() > 0)
      this.mType = new Integer(columnData);
    else
      this.mType = null;
    
    // ===== DISPLAY_NAME =====
    columnData = xmlElement.getAttribute("DISPLAY_NAME");
    if (columnData.length() > 0)
      this.mDisplayName = columnData;
    else
      this.mDisplayName = null;
    
    // ===== ROWID_PARENT =====
    columnData = xmlElement.getAttribute("ROWID_PARENT");
    if (columnData.length() > 0)
      this.mParentRowId = columnData;
    else
      this.mParentRowId = null;
    
    // ===== DISPLAY_IND =====
    columnData = xmlElement.getAttribute("DISPLAY_IND");
    // An absent DISPLAY_IND yields 1, matching the constructor; compare XREF_IND below, which
    // yields null.
    if (columnData.length() > 0)
      this.mDisplayIndicator = new Integer(columnData);
    else
      this.mDisplayIndicator = new Integer("1");
    
    // ===== ENABLED_IND =====
    columnData = xmlElement.getAttribute("ENABLED_IND");
    // ENABLED_IND also falls back to 1.
    if (columnData.length() > 0)
      this.mEnabledIndicator = new Integer(columnData);
    else
      this.mEnabledIndicator = new Integer("1");
    
    // ===== XREF_IND =====
    columnData = xmlElement.getAttribute("XREF_IND");
    if (columnData.length() > 0)
      this.mXrefIndicator = new Integer(columnData);
    else
      this.mXrefIndicator = null;
    
    // ===== HISTORY_IND =====
    columnData = xmlElement.getAttribute("HISTORY_IND");
    if (columnData.length() > 0)
      this.mHistoryIndicator = new Integer(columnData);
    else
      this.mHistoryIndicator = null;
    
    // ===== TRUST_IND =====
    columnData = xmlElement.getAttribute("TRUST_IND");
    if (columnData.length() > 0)
      this.mTrustIndicator = new Integer(columnData);
    else
      this.mTrustIndicator = null;
    
    // ===== MATCHED_IND =====
    columnData = xmlElement.getAttribute("MATCHED_IND");
    // MATCHED_IND feeds mMatchIndicator.
    if (columnData.length() > 0)
      this.mMatchIndicator = new Integer(columnData);
    else
      this.mMatchIndicator = null;
    
    // ===== SAVED_SET_IND =====
    columnData = xmlElement.getAttribute("SAVED_SET_IND");
    if (columnData.length() > 0)
      this.mSavedSetIndicator = new Integer(columnData);
    else
      this.mSavedSetIndicator = null;
    
    // ===== BASE36_KEY =====
    columnData = xmlElement.getAttribute("BASE36_KEY");
    // An absent BASE36_KEY falls back to 1.
    if (columnData.length() > 0)
      this.mBase36Key = new Integer(columnData);
    else
      this.mBase36Key = new Integer("1");
    
    // ===== DESCRIPTION =====
    columnData = xmlElement.getAttribute("DESCRIPTION");
    if (columnData.length() > 0)
      this.mDescription = columnData;
    else
      this.mDescription = null;
    
    // ===== PUT_ENABLED_IND =====
    columnData = xmlElement.getAttribute("PUT_ENABLED_IND");
    if (columnData.length() > 0)
      this.mPutEnabledIndicator = new Integer(columnData);
    else
      this.mPutEnabledIndicator = null;
    
    // ===== SRC_ROWID_SYSTEM =====
    columnData = xmlElement.getAttribute("SRC_ROWID_SYSTEM");
    // SRC_ROWID_SYSTEM feeds mSourceSystemRowId.
    if (columnData.length() > 0)
      this.mSourceSystemRowId = columnData;
    else
      this.mSourceSystemRowId = null;
    
    // ===== CELL_REFRESH_UPD_IND =====
    columnData = xmlElement.getAttribute("CELL_REFRESH_UPD_IND");
    // An absent CELL_REFRESH_UPD_IND becomes null here, though setToInitialValues would fill 1.
    if (columnData.length() > 0)
      this.mCellRefreshUpdateIndicator = new Integer(columnData);
    else
      this.mCellRefreshUpdateIndicator = null;
    
    // ===== DELTA_TYPE =====
    columnData = xmlElement.getAttribute("DELTA_TYPE");
    if (columnData.length() > 0)
      this.mDeltaType = new Integer(columnData);
    else
      this.mDeltaType = null;
    
    // ===== ROWID_PACKAGE_QUERY =====
    columnData = xmlElement.getAttribute("ROWID_PACKAGE_QUERY");
    if (columnData.length() > 0)
      this.mPackageQueryRowId = columnData;
    else
      this.mPackageQueryRowId = null;
    
    // ===== RAW_RETENTION_UNITS_CD =====
    columnData = xmlElement.getAttribute("RAW_RETENTION_UNITS_CD");
    if (columnData.length() > 0)
      this.mRawDataRetentionUnitCode = columnData;
    else
      this.mRawDataRetentionUnitCode = null;
    
    // ===== RAW_RETENTION_LENGTH =====
    columnData = xmlElement.getAttribute("RAW_RETENTION_LENGTH");
    if (columnData.length() > 0)
      this.mRawDataRetentionLength = new Integer(columnData);
    else
      this.mRawDataRetentionLength = null;
    
    // ===== ACCEPT_NONMATCH_UNIQUE_IND =====
    columnData = xmlElement.getAttribute("ACCEPT_NONMATCH_UNIQUE_IND");
    if (columnData.length() > 0)
      this.mAcceptNonMatchedRecordsAsUniqueIndicator = new Integer(columnData);
    else
      this.mAcceptNonMatchedRecordsAsUniqueIndicator = null;
    
    // ===== LOAD_BATCH_SIZE =====
    columnData = xmlElement.getAttribute("LOAD_BATCH_SIZE");
    // Absent size attributes fall back to the constructor's 1000000 here, 10 for MATCH_BATCH_SIZE
    // and 1000 for MANUAL_MERGE_QUEUE_SIZE.
    if (columnData.length() > 0)
      this.mLoadBatchSize = new Integer(columnData);
    else
      this.mLoadBatchSize = new Integer("1000000");
    
    // ===== MATCH_BATCH_SIZE =====
    columnData = xmlElement.getAttribute("MATCH_BATCH_SIZE");
    if (columnData.length() > 0)
      this.mMatchBatchSize = new Integer(columnData);
    else
      this.mMatchBatchSize = new Integer("10");
    
    // ===== MANUAL_MERGE_QUEUE_SIZE =====
    columnData = xmlElement.getAttribute("MANUAL_MERGE_QUEUE_SIZE");
    if (columnData.length() > 0)
      this.mManualMergeQueueSize = new Integer(columnData);
    else
      this.mManualMergeQueueSize = new Integer("1000");
    
    // ===== INTERTAB_MATCH_ENABLED_IND =====
    columnData = xmlElement.getAttribute("INTERTAB_MATCH_ENABLED_IND");
    // Falls back to an explicit 0 rather than null, so an insert still lists
    // INTERTAB_MATCH_ENABLED_IND.
    if (columnData.length() > 0)
      this.mIntertableMatchEnabledIndicator = new Integer(columnData);
    else
      this.mIntertableMatchEnabledIndicator = new Integer("0");
    
    // ===== STRIP_ON_LOAD_IND =====
    columnData = xmlElement.getAttribute("STRIP_ON_LOAD_IND");
    // STRIP_ON_LOAD_IND also falls back to 0.
    if (columnData.length() > 0)
      this.mStripOnLoadIndicator = new Integer(columnData);
    else
      this.mStripOnLoadIndicator = new Integer("0");
    
    // ===== INITIAL_TAKEON_IND =====
    columnData = xmlElement.getAttribute("INITIAL_TAKEON_IND");
    if (columnData.length() > 0)
      this.mInitialTakeonIndicator = new Integer(columnData);
    else
      this.mInitialTakeonIndicator = null;
    
    // ===== TAKEON_GAP =====
    columnData = xmlElement.getAttribute("TAKEON_GAP");
    // TAKEON_GAP is parsed with new Long, so values beyond the int range are accepted; text above
    // Long.MAX_VALUE throws NumberFormatException.
    if (columnData.length() > 0)
      this.mTakeonGap = new Long(columnData);
    else
      this.mTakeonGap = null;
    
    // ===== SYS_IND =====
    columnData = xmlElement.getAttribute("SYS_IND");
    // SYS_IND feeds mSystemIndicator.
    if (columnData.length() > 0)
      this.mSystemIndicator = new Integer(columnData);
    else
      this.mSystemIndicator = null;
    
    // ===== DATA_SPACE_NAME =====
    columnData = xmlElement.getAttribute("DATA_SPACE_NAME");
    if (columnData.length() > 0)
      this.mDataSpaceName = columnData;
    else
      this.mDataSpaceName = null;
    
    // ===== INDEX_SPACE_NAME =====
    columnData = xmlElement.getAttribute("INDEX_SPACE_NAME");
    if (columnData.length() > 0)
      this.mIndexSpaceName = columnData;
    else
      this.mIndexSpaceName = null;
    
    // ===== TEMP_SPACE_NAME =====
    columnData = xmlElement.getAttribute("TEMP_SPACE_NAME");
    if (columnData.length() > 0)
      this.mTempSpaceName = columnData;
    else
      this.mTempSpaceName = null;
    
    // ===== LOAD_SPACE_NAME =====
    columnData = xmlElement.getAttribute("LOAD_SPACE_NAME");
    if (columnData.length() > 0)
      this.mLoadSpaceName = columnData;
    else
      this.mLoadSpaceName = null;
    
    // ===== USER_TEMP_SPACE_NAME =====
    columnData = xmlElement.getAttribute("USER_TEMP_SPACE_NAME");
    if (columnData.length() > 0)
      this.mUserTempSpaceName = columnData;
    else
      this.mUserTempSpaceName = null;
    
    // ===== STRIP_ON_PUT_IND =====
    columnData = xmlElement.getAttribute("STRIP_ON_PUT_IND");
    if (columnData.length() > 0)
      this.mStripOnPutIndicator = new Integer(columnData);
    else
      this.mStripOnPutIndicator = null;
    
    // ===== MAX_ELAPSED_MATCH_MINUTES =====
    columnData = xmlElement.getAttribute("MAX_ELAPSED_MATCH_MINUTES");
    if (columnData.length() > 0)
      this.mMaxElapsedMatchMinutes = new Integer(columnData);
    else
      this.mMaxElapsedMatchMinutes = null;
    
    // ===== PARALLEL_DEGREE =====
    columnData = xmlElement.getAttribute("PARALLEL_DEGREE");
    if (columnData.length() > 0)
      this.mParallelDegree = new Integer(columnData);
    else
      this.mParallelDegree = null;
    
    // ===== COMPLETE_STRIP_RATIO =====
    columnData = xmlElement.getAttribute("COMPLETE_STRIP_RATIO");
    if (columnData.length() > 0)
      this.mCompleteStripRatio = new Integer(columnData);
    else
      this.mCompleteStripRatio = null;
    
    // ===== REQUEUE_ON_PARENT_MERGE_IND =====
    columnData = xmlElement.getAttribute("REQUEUE_ON_PARENT_MERGE_IND");
    if (columnData.length() > 0)
      this.mRequeueOnParentMergeIndicator = new Integer(columnData);
    else
      this.mRequeueOnParentMergeIndicator = null;
    
    // ===== MATCH_FOR_DUPS_THRESHOLD =====
    columnData = xmlElement.getAttribute("MATCH_FOR_DUPS_THRESHOLD");
    if (columnData.length() > 0)
      this.mMatchForDupsThreshold = new Integer(columnData);
    else
      this.mMatchForDupsThreshold = null;
    
    // ===== DISABLE_CONSTRAINT_IND =====
    columnData = xmlElement.getAttribute("DISABLE_CONSTRAINT_IND");
    if (columnData.length() > 0)
      this.mDisableConstraintIndicator = new Integer(columnData);
    else
      this.mDisableConstraintIndicator = null;
    
    // ===== FULL_SET_LANDING_IND =====
    columnData = xmlElement.getAttribute("FULL_SET_LANDING_IND");
    // An absent FULL_SET_LANDING_IND falls back to 1.
    if (columnData.length() > 0)
      this.mFullSetLandingIndicator = new Integer(columnData);
    else
      this.mFullSetLandingIndicator = new Integer("1");
    
    // ===== MATCH_POPULATION_STR =====
    columnData = xmlElement.getAttribute("MATCH_POPULATION_STR");
    // MATCH_POPULATION_STR feeds mMatchPopulation.
    if (columnData.length() > 0)
      this.mMatchPopulation = columnData;
    else
      this.mMatchPopulation = null;
    
    // ===== MATCH_PARALLEL_DEGREE =====
    columnData = xmlElement.getAttribute("MATCH_PARALLEL_DEGREE");
    if (columnData.length() > 0)
      this.mMatchParallelDegree = new Integer(columnData);
    else
      this.mMatchParallelDegree = null;
    
    // ===== EXACT_MATCH_OBJECT_IND =====
    columnData = xmlElement.getAttribute("EXACT_MATCH_OBJECT_IND");
    if (columnData.length() > 0)
      this.mExactMatchObjectIndicator = new Integer(columnData);
    else
      this.mExactMatchObjectIndicator = null;
    
    // ===== EXTERNAL_ID =====
    columnData = xmlElement.getAttribute("EXTERNAL_ID");
    if (columnData.length() > 0)
      this.mExternalId = columnData;
    else
      this.mExternalId = null;
    
    // ===== EXACT_MATCH_PACKAGE_IND =====
    columnData = xmlElement.getAttribute("EXACT_MATCH_PACKAGE_IND");
    // new Boolean(String) yields true only for "true" in any letter case; "1", "yes" and "true "
    // with a trailing space all give false. populate instead treats any non-zero integer as true,
    // so XML that carries 1 or 0 reads every flag as false.
    if (columnData.length() > 0)
      this.mExactMatchPackageIndicator = new Boolean(columnData);
    else
      this.mExactMatchPackageIndicator = null;
    
    // ===== BMG_ON_MATCH_IND =====
    columnData = xmlElement.getAttribute("BMG_ON_MATCH_IND");
    // An absent BMG_ON_MATCH_IND falls back to 1.
    if (columnData.length() > 0)
      this.mBmgOnMatchIndicator = new Integer(columnData);
    else
      this.mBmgOnMatchIndicator = new Integer("1");
    
    // ===== MATCH_FLAG_AUDIT_IND =====
    columnData = xmlElement.getAttribute("MATCH_FLAG_AUDIT_IND");
    // An absent audit flag falls back to false, matching the constructor.
    if (columnData.length() > 0)
      this.mMatchFlagAuditIndicator = new Boolean(columnData);
    else
      this.mMatchFlagAuditIndicator = new Boolean("false");
    
    // ===== STRIP_CTAS_DELETE_RATIO =====
    columnData = xmlElement.getAttribute("STRIP_CTAS_DELETE_RATIO");
    if (columnData.length() > 0)
      this.mStripCtasDeleteRatio = new Integer(columnData);
    else
      this.mStripCtasDeleteRatio = null;
    
    // ===== MATCH_LESS_THAN_IND =====
    columnData = xmlElement.getAttribute("MATCH_LESS_THAN_IND");
    // An absent MATCH_LESS_THAN_IND falls back to true; NOLOGGING_IND is the only other flag here
    // whose fallback is true.
    if (columnData.length() > 0)
      this.mMatchLessThanIndicator = new Boolean(columnData);
    else
      this.mMatchLessThanIndicator = new Boolean("true");
    
    // ===== MATCH_ONLY_ONCE_IND =====
    columnData = xmlElement.getAttribute("MATCH_ONLY_ONCE_IND");
    if (columnData.length() > 0)
      this.mMatchOnlyOnceIndicator = new Boolean(columnData);
    else
      this.mMatchOnlyOnceIndicator = new Boolean("false");
    
    // ===== MATCH_DYNAMIC_ANALYSIS_IND =====
    columnData = xmlElement.getAttribute("MATCH_DYNAMIC_ANALYSIS_IND");
    // MATCH_DYNAMIC_ANALYSIS_IND is parsed as an Integer, not a Boolean, and falls back to 0.
    if (columnData.length() > 0)
      this.mMatchDynamicAnalysis = new Integer(columnData);
    else
      this.mMatchDynamicAnalysis = new Integer("0");
    
    // ===== CASE_INDICATOR =====
    columnData = xmlElement.getAttribute("CASE_INDICATOR");
    if (columnData.length() > 0)
      this.mCaseIndicator = columnData;
    else
      this.mCaseIndicator = null;
    
    // ===== MATCH_LINK_ENABLED_IND =====
    columnData = xmlElement.getAttribute("MATCH_LINK_ENABLED_IND");
    // An absent MATCH_LINK_ENABLED_IND falls back to false.
    if (columnData.length() > 0)
      this.mMatchLinkEnabled = new Boolean(columnData);
    else
      this.mMatchLinkEnabled = new Boolean("false");
    
    // ===== STRIP_CTAS_DELETE_UPPER_LIMIT =====
    columnData = xmlElement.getAttribute("STRIP_CTAS_DELETE_UPPER_LIMIT");
    if (columnData.length() > 0)
      this.mStripCtasDeleteUpperLimit = new Integer(columnData);
    else
      this.mStripCtasDeleteUpperLimit = null;
    
    // ===== RESET_LINKS_ON_RULE_DELTA_IND =====
    columnData = xmlElement.getAttribute("RESET_LINKS_ON_RULE_DELTA_IND");
    // The rule-change and data-update reset flags fall back to false.
    if (columnData.length() > 0)
      this.mResetLinksWhenRulesChange = new Boolean(columnData);
    else
      this.mResetLinksWhenRulesChange = new Boolean("false");
    
    // ===== RESET_LINKS_ON_DATA_UPDATE_IND =====
    columnData = xmlElement.getAttribute("RESET_LINKS_ON_DATA_UPDATE_IND");
    if (columnData.length() > 0)
      this.mResetLinksOnDataUpdate = new Boolean(columnData);
    else
      this.mResetLinksOnDataUpdate = new Boolean("false");
    
    // ===== RESET_LINKS_FOR_CONSOL_1_IND =====
    columnData = xmlElement.getAttribute("RESET_LINKS_FOR_CONSOL_1_IND");
    // RESET_LINKS_FOR_CONSOL_1_IND and RESET_LINKS_FOR_MANUAL_IND have no fallback, so an absent
    // attribute leaves the field null and commit skips the column.
    if (columnData.length() > 0)
      this.mResetLinksForConsolidatedRecords = new Boolean(columnData);
    else
      this.mResetLinksForConsolidatedRecords = null;
    
    // ===== RESET_LINKS_FOR_MANUAL_IND =====
    columnData = xmlElement.getAttribute("RESET_LINKS_FOR_MANUAL_IND");
    if (columnData.length() > 0)
      this.mResetLinksForManualRecords = new Boolean(columnData);
    else
      this.mResetLinksForManualRecords = null;
    
    // ===== HM_IND =====
    columnData = xmlElement.getAttribute("HM_IND");
    // HM_IND, MATCH_PENDING_IND and PROMOTION_AUDIT_IND become null when absent.
    if (columnData.length() > 0)
      this.mHmIndicator = new Boolean(columnData);
    else
      this.mHmIndicator = null;
    
    // ===== MATCH_PENDING_IND =====
    columnData = xmlElement.getAttribute("MATCH_PENDING_IND");
    if (columnData.length() > 0)
      this.mMatchPendingIndicator = new Boolean(columnData);
    else
      this.mMatchPendingIndicator = null;
    
    // ===== PROMOTION_AUDIT_IND =====
    columnData = xmlElement.getAttribute("PROMOTION_AUDIT_IND");
    if (columnData.length() > 0)
      this.mPromotionAuditIndicator = new Boolean(columnData);
    else
      this.mPromotionAuditIndicator = null;
    
    // ===== STATE_MANAGEMENT_IND =====
    columnData = xmlElement.getAttribute("STATE_MANAGEMENT_IND");
    // STATE_MANAGEMENT_IND and DELTA_ALLOW_REJECTS_IND fall back to false.
    if (columnData.length() > 0)
      this.mStateManagementIndicator = new Boolean(columnData);
    else
      this.mStateManagementIndicator = new Boolean("false");
    
    // ===== DELTA_ALLOW_REJECTS_IND =====
    columnData = xmlElement.getAttribute("DELTA_ALLOW_REJECTS_IND");
    if (columnData.length() > 0)
      this.mDeltaAllowedOnRejectsIndicator = new Boolean(columnData);
    else
      this.mDeltaAllowedOnRejectsIndicator = new Boolean("false");
    
    // ===== NOLOGGING_IND =====
    columnData = xmlElement.getAttribute("NOLOGGING_IND");
    // An absent NOLOGGING_IND falls back to true.
    if (columnData.length() > 0)
      this.mNoLoggingIndicator = new Boolean(columnData);
    else
      this.mNoLoggingIndicator = new Boolean("true");
    
    // ===== API_LOCK_WAIT_SECONDS =====
    columnData = xmlElement.getAttribute("API_LOCK_WAIT_SECONDS");
    // The lock waits become null when absent, so commit leaves their columns out.
    if (columnData.length() > 0)
      this.mApiLockWait = new Integer(columnData);
    else
      this.mApiLockWait = null;
    
    // ===== BATCH_LOCK_WAIT_SECONDS =====
    columnData = xmlElement.getAttribute("BATCH_LOCK_WAIT_SECONDS");
    if (columnData.length() > 0)
      this.mBatchLockWait = new Integer(columnData);
    else
      this.mBatchLockWait = null;
    
    // ===== LOOKUP_IND =====
    columnData = xmlElement.getAttribute("LOOKUP_IND");
    // An absent LOOKUP_IND falls back to false.
    if (columnData.length() > 0)
      this.mLookupIndicator = new Boolean(columnData);
    else
      this.mLookupIndicator = new Boolean("false");
    
    // ===== MAX_NULL_INDICATOR_SEQ =====
    columnData = xmlElement.getAttribute("MAX_NULL_INDICATOR_SEQ");
    // An absent MAX_NULL_INDICATOR_SEQ falls back to 0.
    if (columnData.length() > 0)
      this.mMaxNullIndicatorSeq = new Integer(columnData);
    else
      this.mMaxNullIndicatorSeq = new Integer("0");
    
    // ===== LINK_MANAGEMENT_IND =====
    columnData = xmlElement.getAttribute("LINK_MANAGEMENT_IND");
    // An absent LINK_MANAGEMENT_IND becomes null.
    if (columnData.length() > 0)
      this.mLinkManagementIndicator = new Integer(columnData);
    else
      this.mLinkManagementIndicator = null;
    
    // ===== STRIP_INCOMPLETE_IND =====
    columnData = xmlElement.getAttribute("STRIP_INCOMPLETE_IND");
    // After this last column, the key is copied to the base class and the object is marked
    // existing, so a commit right after fromXml writes nothing until a setter marks a change.
    if (columnData.length() > 0)
      this.mStripIncompleteInd = new Integer(columnData);
    else
      this.mStripIncompleteInd = null;
    
    // Set the primary key.
    super.setPrimaryKey(this.mRowId);
    
    // Mark object as existing in the database.
    this.markAsExisting();
    
  }      // STRIP_INCOMPLETE_IND

	/***************************************************************************
	 * Commit (i.e. insert/update/delete) the data in the object to the repository.
	 ***************************************************************************
	 */
	public void commit (ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{
		// The status is logged before any branch, so every call leaves a debug trace, even one
		// that turns out to have nothing to write.
		log.debug ("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// EXISTING means nothing changed since loading or since the last commit, so no statement
		// is built.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug ("Hasn't changed, so doesn't need committing.");
			// do nothing - not necessary
			return;
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			// NULL is the state markAsNull leaves after a delete. Committing it again throws
			// instead of running SQL.
			throw new DataAccessException ("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		
		// Only a NEW object may need a key before its INSERT; CHANGED and DELETED objects use the
		// key they already hold.
		if ( getDataStatus().equals(DataStatus.NEW))
		{
			// A key is generated when mRowId is null, or when keyType is 1 and the key is empty;
			// setPrimaryKey stores it in both the base class and mRowId. Example: with keyType 0
			// and an empty mRowId nothing is generated, the empty key is nulled below and
			// ROWID_TABLE is left out of the INSERT.
			if (mRowId == null ||
				(keyType == 1 && (mRowId.toString()).equals("")))
			{
				// this is a new object without a key (or with an empty key of key type 1)
				setPrimaryKey( generateNewRowId (connectionData, connection));
			}
		}
		
		// COMMIT the information to the database
		Statement statement = null;
		// Declared outside the try so the catch can report the SQL text; the statement declared
		// above is closed by the finally block whichever branch prepared it.
		String query = null;
		try
		{
			// Stamped for every write path, including DELETE, where the value is not sent.
			mLastUpdateDate = new Timestamp (new Date().getTime());
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Creator and updater both come from getModifyingUser(), replacing the placeholder
				// and any earlier value.
				mCreator = getModifyingUser();
				// as this is new, the user that created it == the user that last updated it
				mUpdatedBy = getModifyingUser();
				// INSERT
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto ("C_REPOS_TABLE");
				// An empty key can reach this point only when keyType is not 1; it is nulled, so
				// ROWID_TABLE is omitted from the INSERT.
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				// If getModifyingUser returned an empty string, the creator and updater are
				// dropped here, and CREATOR and UPDATED_BY are not sent.
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				// Every String column follows the same rule: an empty string is turned into null
				// and treated as absent, so the INSERT sends no value for that column.
				if (mTableName != null && mTableName.equals(""))
				{
					mTableName = null;
				}
				if (mAlias != null && mAlias.equals(""))
				{
					mAlias = null;
				}
				if (mOwningServer != null && mOwningServer.equals(""))
				{
					mOwningServer = null;
				}
				if (mTableSchema != null && mTableSchema.equals(""))
				{
					mTableSchema = null;
				}
				if (mDisplayName != null && mDisplayName.equals(""))
				{
					mDisplayName = null;
				}
				if (mParentRowId != null && mParentRowId.equals(""))
				{
					mParentRowId = null;
				}
				if (mDescription != null && mDescription.equals(""))
				{
					mDescription = null;
				}
				if (mSourceSystemRowId != null && mSourceSystemRowId.equals(""))
				{
					mSourceSystemRowId = null;
				}
				if (mPackageQueryRowId != null && mPackageQueryRowId.equals(""))
				{
					mPackageQueryRowId = null;
				}
				if (mRawDataRetentionUnitCode != null && mRawDataRetentionUnitCode.equals(""))
				{
					mRawDataRetentionUnitCode = null;
				}
				if (mDataSpaceName != null && mDataSpaceName.equals(""))
				{
					mDataSpaceName = null;
				}
				if (mIndexSpaceName != null && mIndexSpaceName.equals(""))
				{
					mIndexSpaceName = null;
				}
				if (mTempSpaceName != null && mTempSpaceName.equals(""))
				{
					mTempSpaceName = null;
				}
				if (mLoadSpaceName != null && mLoadSpaceName.equals(""))
				{
					mLoadSpaceName = null;
				}
				if (mUserTempSpaceName != null && mUserTempSpaceName.equals(""))
				{
					mUserTempSpaceName = null;
				}
				if (mMatchPopulation != null && mMatchPopulation.equals(""))
				{
					mMatchPopulation = null;
				}
				if (mExternalId != null && mExternalId.equals(""))
				{
					mExternalId = null;
				}
				if (mCaseIndicator != null && mCaseIndicator.equals(""))
				{
					mCaseIndicator = null;
				}
				// Column list: each non-null field adds its column, in the same order in which the
				// binding code below tests the fields. Parameters are bound by position, so adding
				// a column to one sequence but not the other would shift every later value onto
				// the wrong column.
				if (mRowId != null)
				{
					insertStatement.addToColumnList ("ROWID_TABLE");
				}
				if (mCreator != null)
				{
					insertStatement.addToColumnList ("CREATOR");
				}
				// Always true here, since mLastUpdateDate was set just above.
				if (mLastUpdateDate != null)
				{
					insertStatement.addToColumnList ("LAST_UPDATE_DATE");
				}
				if (mUpdatedBy != null)
				{
					insertStatement.addToColumnList ("UPDATED_BY");
				}
				if (mTableName != null)
				{
					insertStatement.addToColumnList ("TABLE_NAME");
				}
				if (mAlias != null)
				{
					// mAlias goes to SHORT_NAME.
					insertStatement.addToColumnList ("SHORT_NAME");
				}
				if (mOwningServer != null)
				{
					// mOwningServer goes to TABLE_CATALOG.
					insertStatement.addToColumnList ("TABLE_CATALOG");
				}
				if (mTableSchema != null)
				{
					insertStatement.addToColumnList ("TABLE_SCHEMA");
				}
				if (mType != null)
				{
					insertStatement.addToColumnList ("TYPE_IND");
				}
				if (mDisplayName != null)
				{
					insertStatement.addToColumnList ("DISPLAY_NAME");
				}
				if (mParentRowId != null)
				{
					insertStatement.addToColumnList ("ROWID_PARENT");
				}
				if (mDisplayIndicator != null)
				{
					insertStatement.addToColumnList ("DISPLAY_IND");
				}
				if (mEnabledIndicator != null)
				{
					insertStatement.addToColumnList ("ENABLED_IND");
				}
				if (mXrefIndicator != null)
				{
					insertStatement.addToColumnList ("XREF_IND");
				}
				if (mHistoryIndicator != null)
				{
					insertStatement.addToColumnList ("HISTORY_IND");
				}
				if (mTrustIndicator != null)
				{
					insertStatement.addToColumnList ("TRUST_IND");
				}
				if (mMatchIndicator != null)
				{
					// mMatchIndicator goes to MATCHED_IND.
					insertStatement.addToColumnList ("MATCHED_IND");
				}
				if (mSavedSetIndicator != null)
				{
					insertStatement.addToColumnList ("SAVED_SET_IND");
				}
				if (mBase36Key != null)
				{
					insertStatement.addToColumnList ("BASE36_KEY");
				}
				if (mDescription != null)
				{
					insertStatement.addToColumnList ("DESCRIPTION");
				}
				if (mPutEnabledIndicator != null)
				{
					insertStatement.addToColumnList ("PUT_ENABLED_IND");
				}
				if (mSourceSystemRowId != null)
				{
					insertStatement.addToColumnList ("SRC_ROWID_SYSTEM");
				}
				if (mCellRefreshUpdateIndicator != null)
				{
					insertStatement.addToColumnList ("CELL_REFRESH_UPD_IND");
				}
				if (mDeltaType != null)
				{
					insertStatement.addToColumnList ("DELTA_TYPE");
				}
				if (mPackageQueryRowId != null)
				{
					insertStatement.addToColumnList ("ROWID_PACKAGE_QUERY");
				}
				if (mRawDataRetentionUnitCode != null)
				{
					insertStatement.addToColumnList ("RAW_RETENTION_UNITS_CD");
				}
				if (mRawDataRetentionLength != null)
				{
					insertStatement.addToColumnList ("RAW_RETENTION_LENGTH");
				}
				if (mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					insertStatement.addToColumnList ("ACCEPT_NONMATCH_UNIQUE_IND");
				}
				// With constructor defaults, a fresh insert lists LOAD_BATCH_SIZE,
				// MATCH_BATCH_SIZE and MANUAL_MERGE_QUEUE_SIZE with 1000000, 10 and 1000.
				if (mLoadBatchSize != null)
				{
					insertStatement.addToColumnList ("LOAD_BATCH_SIZE");
				}
				if (mMatchBatchSize != null)
				{
					insertStatement.addToColumnList ("MATCH_BATCH_SIZE");
				}
				if (mManualMergeQueueSize != null)
				{
					insertStatement.addToColumnList ("MANUAL_MERGE_QUEUE_SIZE");
				}
				if (mIntertableMatchEnabledIndicator != null)
				{
					insertStatement.addToColumnList ("INTERTAB_MATCH_ENABLED_IND");
				}
				if (mStripOnLoadIndicator != null)
				{
					insertStatement.addToColumnList ("STRIP_ON_LOAD_IND");
				}
				if (mInitialTakeonIndicator != null)
				{
					insertStatement.addToColumnList ("INITIAL_TAKEON_IND");
				}
				// TAKEON_GAP is null by default, so it is listed only after a setter, loader or
				// setToInitialValues has filled it.
				if (mTakeonGap != null)
				{
					insertStatement.addToColumnList ("TAKEON_GAP");
				}
				if (mSystemIndicator != null)
				{
					insertStatement.addToColumnList ("SYS_IND");
				}
				if (mDataSpaceName != null)
				{
					insertStatement.addToColumnList ("DATA_SPACE_NAME");
				}
				if (mIndexSpaceName != null)
				{
					insertStatement.addToColumnList ("INDEX_SPACE_NAME");
				}
				if (mTempSpaceName != null)
				{
					insertStatement.addToColumnList ("TEMP_SPACE_NAME");
				}
				if (mLoadSpaceName != null)
				{
					insertStatement.addToColumnList ("LOAD_SPACE_NAME");
				}
				if (mUserTempSpaceName != null)
				{
					insertStatement.addToColumnList ("USER_TEMP_SPACE_NAME");
				}
				if (mStripOnPutIndicator != null)
				{
					insertStatement.addToColumnList ("STRIP_ON_PUT_IND");
				}
				if (mMaxElapsedMatchMinutes != null)
				{
					insertStatement.addToColumnList ("MAX_ELAPSED_MATCH_MINUTES");
				}
				if (mParallelDegree != null)
				{
					insertStatement.addToColumnList ("PARALLEL_DEGREE");
				}
				if (mCompleteStripRatio != null)
				{
					insertStatement.addToColumnList ("COMPLETE_STRIP_RATIO");
				}
				if (mRequeueOnParentMergeIndicator != null)
				{
					insertStatement.addToColumnList ("REQUEUE_ON_PARENT_MERGE_IND");
				}
				if (mMatchForDupsThreshold != null)
				{
					insertStatement.addToColumnList ("MATCH_FOR_DUPS_THRESHOLD");
				}
				if (mDisableConstraintIndicator != null)
				{
					insertStatement.addToColumnList ("DISABLE_CONSTRAINT_IND");
				}
				if (mFullSetLandingIndicator != null)
				{
					insertStatement.addToColumnList ("FULL_SET_LANDING_IND");
				}
				if (mMatchPopulation != null)
				{
					insertStatement.addToColumnList ("MATCH_POPULATION_STR");
				}
				if (mMatchParallelDegree != null)
				{
					insertStatement.addToColumnList ("MATCH_PARALLEL_DEGREE");
				}
				if (mExactMatchObjectIndicator != null)
				{
					insertStatement.addToColumnList ("EXACT_MATCH_OBJECT_IND");
				}
				if (mExternalId != null)
				{
					insertStatement.addToColumnList ("EXTERNAL_ID");
				}
				// Boolean fields are listed the same way as the Integer fields; only their binding
				// differs.
				if (mExactMatchPackageIndicator != null)
				{
					insertStatement.addToColumnList ("EXACT_MATCH_PACKAGE_IND");
				}
				if (mBmgOnMatchIndicator != null)
				{
					insertStatement.addToColumnList ("BMG_ON_MATCH_IND");
				}
				if (mMatchFlagAuditIndicator != null)
				{
					insertStatement.addToColumnList ("MATCH_FLAG_AUDIT_IND");
				}
				if (mStripCtasDeleteRatio != null)
				{
					insertStatement.addToColumnList ("STRIP_CTAS_DELETE_RATIO");
				}
				if (mMatchLessThanIndicator != null)
				{
					insertStatement.addToColumnList ("MATCH_LESS_THAN_IND");
				}
				if (mMatchOnlyOnceIndicator != null)
				{
					insertStatement.addToColumnList ("MATCH_ONLY_ONCE_IND");
				}
				if (mMatchDynamicAnalysis != null)
				{
					insertStatement.addToColumnList ("MATCH_DYNAMIC_ANALYSIS_IND");
				}
				if (mCaseIndicator != null)
				{
					insertStatement.addToColumnList ("CASE_INDICATOR");
				}
				if (mMatchLinkEnabled != null)
				{
					insertStatement.addToColumnList ("MATCH_LINK_ENABLED_IND");
				}
				if (mStripCtasDeleteUpperLimit != null)
				{
					insertStatement.addToColumnList ("STRIP_CTAS_DELETE_UPPER_LIMIT");
				}
				if (mResetLinksWhenRulesChange != null)
				{
					insertStatement.addToColumnList ("RESET_LINKS_ON_RULE_DELTA_IND");
				}
				if (mResetLinksOnDataUpdate != null)
				{
					insertStatement.addToColumnList ("RESET_LINKS_ON_DATA_UPDATE_IND");
				}
				// The consolidated and manual reset flags are null by default, so a fresh insert
				// does not list them.
				if (mResetLinksForConsolidatedRecords != null)
				{
					insertStatement.addToColumnList ("RESET_LINKS_FOR_CONSOL_1_IND");
				}
				if (mResetLinksForManualRecords != null)
				{
					insertStatement.addToColumnList ("RESET_LINKS_FOR_MANUAL_IND");
				}
				if (mHmIndicator != null)
				{
					insertStatement.addToColumnList ("HM_IND");
				}
				if (mMatchPendingIndicator != null)
				{
					insertStatement.addToColumnList ("MATCH_PENDING_IND");
				}
				if (mPromotionAuditIndicator != null)
				{
					insertStatement.addToColumnList ("PROMOTION_AUDIT_IND");
				}
				if (mStateManagementIndicator != null)
				{
					insertStatement.addToColumnList ("STATE_MANAGEMENT_IND");
				}
				if (mDeltaAllowedOnRejectsIndicator != null)
				{
					insertStatement.addToColumnList ("DELTA_ALLOW_REJECTS_IND");
				}
				if (mNoLoggingIndicator != null)
				{
					insertStatement.addToColumnList ("NOLOGGING_IND");
				}
				if (mApiLockWait != null)
				{
					insertStatement.addToColumnList ("API_LOCK_WAIT_SECONDS");
				}
				if (mBatchLockWait != null)
				{
					insertStatement.addToColumnList ("BATCH_LOCK_WAIT_SECONDS");
				}
				if (mLookupIndicator != null)
				{
					insertStatement.addToColumnList ("LOOKUP_IND");
				}
				if (mMaxNullIndicatorSeq != null)
				{
					insertStatement.addToColumnList ("MAX_NULL_INDICATOR_SEQ");
				}
				// Null by default; listed only after a setter or setToInitialValues gives it a
				// value.
				if (mLinkManagementIndicator != null)
				{
					insertStatement.addToColumnList ("LINK_MANAGEMENT_IND");
				}
				if (mStripIncompleteInd != null)
				{
					insertStatement.addToColumnList ("STRIP_INCOMPLETE_IND");
				}
				// The builder produces the INSERT text from the column list. The statement is
				// stored before binding, so the finally block closes it even if a set call throws.
				PreparedStatement ps = insertStatement.getPreparedStatement (connection);
				// Captured for the DataAccessException raised by the catch block.
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				// set fields

				int columnIndex = 1;
				// Dumps the field values at debug level before binding.
				logObjectValues ();
				// Binding repeats the column list's null tests and increments columnIndex only
				// when a value is bound. Example for a fresh NEW object with a non-empty modifying
				// user: ROWID_TABLE takes 1, CREATOR 2, LAST_UPDATE_DATE 3 and UPDATED_BY 4;
				// TABLE_NAME through ROWID_PARENT are null, so DISPLAY_IND takes 5.
				if (mRowId != null)
				{
					ps.setString( columnIndex++, mRowId);
				}
				if (mCreator != null)
				{
					ps.setString( columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp( columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null)
				{
					ps.setString( columnIndex++, mUpdatedBy);
				}
				if (mTableName != null)
				{
					ps.setString( columnIndex++, mTableName);
				}
				if (mAlias != null)
				{
					ps.setString( columnIndex++, mAlias);
				}
				if (mOwningServer != null)
				{
					ps.setString( columnIndex++, mOwningServer);
				}
				if (mTableSchema != null)
				{
					ps.setString( columnIndex++, mTableSchema);
				}
				if (mType != null)
				{
					// Integer values are unboxed with intValue; the null test guarantees a value
					// is present.
					ps.setInt( columnIndex++, mType.intValue());
				}
				if (mDisplayName != null)
				{
					ps.setString( columnIndex++, mDisplayName);
				}
				if (mParentRowId != null)
				{
					ps.setString( columnIndex++, mParentRowId);
				}
				if (mDisplayIndicator != null)
				{
					ps.setInt( columnIndex++, mDisplayIndicator.intValue());
				}
				if (mEnabledIndicator != null)
				{
					ps.setInt( columnIndex++, mEnabledIndicator.intValue());
				}
				if (mXrefIndicator != null)
				{
					ps.setInt( columnIndex++, mXrefIndicator.intValue());
				}
				if (mHistoryIndicator != null)
				{
					ps.setInt( columnIndex++, mHistoryIndicator.intValue());
				}
				if (mTrustIndicator != null)
				{
					ps.setInt( columnIndex++, mTrustIndicator.intValue());
				}
				if (mMatchIndicator != null)
				{
					ps.setInt( columnIndex++, mMatchIndicator.intValue());
				}
				if (mSavedSetIndicator != null)
				{
					ps.setInt( columnIndex++, mSavedSetIndicator.intValue());
				}
				if (mBase36Key != null)
				{
					ps.setInt( columnIndex++, mBase36Key.intValue());
				}
				if (mDescription != null)
				{
					ps.setString( columnIndex++, mDescription);
				}
				if (mPutEnabledIndicator != null)
				{
					ps.setInt( columnIndex++, mPutEnabledIndicator.intValue());
				}
				if (mSourceSystemRowId != null)
				{
					ps.setString( columnIndex++, mSourceSystemRowId);
				}
				if (mCellRefreshUpdateIndicator != null)
				{
					ps.setInt( columnIndex++, mCellRefreshUpdateIndicator.intValue());
				}
				if (mDeltaType != null)
				{
					ps.setInt( columnIndex++, mDeltaType.intValue());
				}
				if (mPackageQueryRowId != null)
				{
					ps.setString( columnIndex++, mPackageQueryRowId);
				}
				if (mRawDataRetentionUnitCode != null)
				{
					ps.setString( columnIndex++, mRawDataRetentionUnitCode);
				}
				if (mRawDataRetentionLength != null)
				{
					ps.setInt( columnIndex++, mRawDataRetentionLength.intValue());
				}
				if (mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					ps.setInt( columnIndex++, mAcceptNonMatchedRecordsAsUniqueIndicator.intValue());
				}
				if (mLoadBatchSize != null)
				{
					// With defaults this binds 1000000; the next two bind 10 and 1000.
					ps.setInt( columnIndex++, mLoadBatchSize.intValue());
				}
				if (mMatchBatchSize != null)
				{
					ps.setInt( columnIndex++, mMatchBatchSize.intValue());
				}
				if (mManualMergeQueueSize != null)
				{
					ps.setInt( columnIndex++, mManualMergeQueueSize.intValue());
				}
				if (mIntertableMatchEnabledIndicator != null)
				{
					ps.setInt( columnIndex++, mIntertableMatchEnabledIndicator.intValue());
				}
				if (mStripOnLoadIndicator != null)
				{
					ps.setInt( columnIndex++, mStripOnLoadIndicator.intValue());
				}
				if (mInitialTakeonIndicator != null)
				{
					ps.setInt( columnIndex++, mInitialTakeonIndicator.intValue());
				}
				if (mTakeonGap != null)
				{
					// TAKEON_GAP is the only column bound with setLong.
					ps.setLong( columnIndex++, mTakeonGap.longValue());
				}
				if (mSystemIndicator != null)
				{
					ps.setInt( columnIndex++, mSystemIndicator.intValue());
				}
				if (mDataSpaceName != null)
				{
					ps.setString( columnIndex++, mDataSpaceName);
				}
				if (mIndexSpaceName != null)
				{
					ps.setString( columnIndex++, mIndexSpaceName);
				}
				if (mTempSpaceName != null)
				{
					ps.setString( columnIndex++, mTempSpaceName);
				}
				if (mLoadSpaceName != null)
				{
					ps.setString( columnIndex++, mLoadSpaceName);
				}
				if (mUserTempSpaceName != null)
				{
					ps.setString( columnIndex++, mUserTempSpaceName);
				}
				if (mStripOnPutIndicator != null)
				{
					ps.setInt( columnIndex++, mStripOnPutIndicator.intValue());
				}
				if (mMaxElapsedMatchMinutes != null)
				{
					ps.setInt( columnIndex++, mMaxElapsedMatchMinutes.intValue());
				}
				if (mParallelDegree != null)
				{
					ps.setInt( columnIndex++, mParallelDegree.intValue());
				}
				if (mCompleteStripRatio != null)
				{
					ps.setInt( columnIndex++, mCompleteStripRatio.intValue());
				}
				if (mRequeueOnParentMergeIndicator != null)
				{
					ps.setInt( columnIndex++, mRequeueOnParentMergeIndicator.intValue());
				}
				if (mMatchForDupsThreshold != null)
				{
					ps.setInt( columnIndex++, mMatchForDupsThreshold.intValue());
				}
				if (mDisableConstraintIndicator != null)
				{
					ps.setInt( columnIndex++, mDisableConstraintIndicator.intValue());
				}
				if (mFullSetLandingIndicator != null)
				{
					ps.setInt( columnIndex++, mFullSetLandingIndicator.intValue());
				}
				if (mMatchPopulation != null)
				{
					ps.setString( columnIndex++, mMatchPopulation);
				}
				if (mMatchParallelDegree != null)
				{
					ps.setInt( columnIndex++, mMatchParallelDegree.intValue());
				}
				if (mExactMatchObjectIndicator != null)
				{
					ps.setInt( columnIndex++, mExactMatchObjectIndicator.intValue());
				}
				if (mExternalId != null)
				{
					ps.setString( columnIndex++, mExternalId);
				}
				if (mExactMatchPackageIndicator != null)
				{
					// Boolean to integer: true binds 1 and false binds 0. A null value never
					// reaches this point because its column was left out.
					ps.setInt (columnIndex++, mExactMatchPackageIndicator.booleanValue() ? 1 : 0);
				}
				if (mBmgOnMatchIndicator != null)
				{
					ps.setInt( columnIndex++, mBmgOnMatchIndicator.intValue());
				}
				if (mMatchFlagAuditIndicator != null)
				{
					ps.setInt (columnIndex++, mMatchFlagAuditIndicator.booleanValue() ? 1 : 0);
				}
				if (mStripCtasDeleteRatio != null)
				{
					ps.setInt( columnIndex++, mStripCtasDeleteRatio.intValue());
				}
				if (mMatchLessThanIndicator != null)
				{
					// With the constructor default of true, MATCH_LESS_THAN_IND is inserted as 1.
					ps.setInt (columnIndex++, mMatchLessThanIndicator.booleanValue() ? 1 : 0);
				}
				if (mMatchOnlyOnceIndicator != null)
				{
					ps.setInt (columnIndex++, mMatchOnlyOnceIndicator.booleanValue() ? 1 : 0);
				}
				if (mMatchDynamicAnalysis != null)
				{
					ps.setInt( columnIndex++, mMatchDynamicAnalysis.intValue());
				}
				if (mCaseIndicator != null)
				{
					ps.setString( columnIndex++, mCaseIndicator);
				}
				if (mMatchLinkEnabled != null)
				{
					ps.setInt(columnIndex++, mMatchLinkEnabled.booleanValue() ? 1 : 0);
				}
				if (mStripCtasDeleteUpperLimit != null)
				{
					ps.setInt(columnIndex++, mStripCtasDeleteUpperLimit.intValue());
				}
				if (mResetLinksWhenRulesChange != null)
				{
					ps.setInt(columnIndex++, mResetLinksWhenRulesChange.booleanValue() ? 1 : 0);
				}
				if (mResetLinksOnDataUpdate != null)
				{
					ps.setInt(columnIndex++, mResetLinksOnDataUpdate.booleanValue() ? 1 : 0);
				}
				
				if (mResetLinksForConsolidatedRecords != null)
				{
					ps.setInt(columnIndex++, mResetLinksForConsolidatedRecords.booleanValue() ? 1 : 0);
				}
				if (mResetLinksForManualRecords != null)
				{
					ps.setInt(columnIndex++, mResetLinksForManualRecords.booleanValue() ? 1 : 0);
				}
				if (mHmIndicator != null)
				{
					ps.setInt(columnIndex++, mHmIndicator.booleanValue() ? 1 : 0);
				}
				if (mMatchPendingIndicator != null)
				{
					ps.setInt(columnIndex++, mMatchPendingIndicator.booleanValue() ? 1 : 0);
				}
				if (mPromotionAuditIndicator != null)
				{
					ps.setInt(columnIndex++, mPromotionAuditIndicator.booleanValue() ? 1 : 0);
				}
				if (mStateManagementIndicator != null)
				{
					ps.setInt(columnIndex++, mStateManagementIndicator.booleanValue() ? 1 : 0);
				}
				if (mDeltaAllowedOnRejectsIndicator != null)
				{
					ps.setInt(columnIndex++, mDeltaAllowedOnRejectsIndicator.booleanValue() ? 1 : 0);
				}
				if (mNoLoggingIndicator != null)
				{
					// NOLOGGING_IND defaults to true, so a fresh object inserts 1.
					ps.setInt(columnIndex++, mNoLoggingIndicator.booleanValue() ? 1 : 0);
				}
				if (mApiLockWait != null)
				{
					ps.setInt(columnIndex++, mApiLockWait.intValue());
				}
				if (mBatchLockWait != null)
				{
					ps.setInt(columnIndex++, mBatchLockWait.intValue());
				}
				if (mLookupIndicator != null)
				{
					ps.setInt(columnIndex++, mLookupIndicator.booleanValue() ? 1 : 0);
				}
				if (mMaxNullIndicatorSeq != null)
				{
					ps.setInt(columnIndex++, mMaxNullIndicatorSeq.intValue());
				}
				if (mLinkManagementIndicator != null)
				{
					ps.setInt( columnIndex++, mLinkManagementIndicator.intValue());
				}
				if (mStripIncompleteInd != null)
				{
					ps.setInt( columnIndex++, mStripIncompleteInd.intValue());
				}
				// executeUpdate returns the number of inserted rows. A count of zero or less
				// throws before markAsExisting runs, so the object stays NEW.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException ("dataObject insert failed: count = " + rowCount, log);
				}
				// set the primary key
				if (mRowId != null)
				{
					// Calls the base setter directly. mRowId already holds the value, so the
					// override would only reassign it.
					super.setPrimaryKey(mRowId.toString());
				}
				// From here a further commit does nothing until a setter marks the object changed.
				markAsExisting();
			}
			else if ( getDataStatus().equals(DataStatus.DELETED))
			{
				// The DELETE removes the row whose ROWID_TABLE matches this object's key, using
				// one placeholder in the WHERE clause.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom ("C_REPOS_TABLE");
				StringBuffer whereClause = new StringBuffer ("ROWID_TABLE = ?");
				deleteStatement.getWhereClause().setClause (whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement (connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				// set fields

				int columnIndex = 1;
				logObjectValues ();
				// mRowId is passed through padString with StringUtil.ROWID_LENGTH before it is
				// bound to the only placeholder, the same treatment the UPDATE gives its key.
				ps.setString( columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH));
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is logged as an error but does not throw, and the
				// object is still marked null below.
				if (rowCount <= 0)
				{
					log.error ("dataObject delete failed: count = " + rowCount);
				}
				// After this, commit throws for this object until its status changes, because the
				// NULL status is rejected at the top.
				markAsNull();
			}
			else if ( getDataStatus().equals(DataStatus.CHANGED))
			{
				// CHANGED
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				// Empty strings are nulled as on insert. mRowId is not touched here, because the
				// WHERE value comes from getPrimaryKey.
				if (mTableName != null && mTableName.equals(""))
				{
					mTableName = null;
				}
				if (mAlias != null && mAlias.equals(""))
				{
					mAlias = null;
				}
				if (mOwningServer != null && mOwningServer.equals(""))
				{
					mOwningServer = null;
				}
				if (mTableSchema != null && mTableSchema.equals(""))
				{
					mTableSchema = null;
				}
				if (mDisplayName != null && mDisplayName.equals(""))
				{
					mDisplayName = null;
				}
				if (mParentRowId != null && mParentRowId.equals(""))
				{
					mParentRowId = null;
				}
				if (mDescription != null && mDescription.equals(""))
				{
					mDescription = null;
				}
				if (mSourceSystemRowId != null && mSourceSystemRowId.equals(""))
				{
					mSourceSystemRowId = null;
				}
				if (mPackageQueryRowId != null && mPackageQueryRowId.equals(""))
				{
					mPackageQueryRowId = null;
				}
				if (mRawDataRetentionUnitCode != null && mRawDataRetentionUnitCode.equals(""))
				{
					mRawDataRetentionUnitCode = null;
				}
				if (mDataSpaceName != null && mDataSpaceName.equals(""))
				{
					mDataSpaceName = null;
				}
				if (mIndexSpaceName != null && mIndexSpaceName.equals(""))
				{
					mIndexSpaceName = null;
				}
				if (mTempSpaceName != null && mTempSpaceName.equals(""))
				{
					mTempSpaceName = null;
				}
				if (mLoadSpaceName != null && mLoadSpaceName.equals(""))
				{
					mLoadSpaceName = null;
				}
				if (mUserTempSpaceName != null && mUserTempSpaceName.equals(""))
				{
					mUserTempSpaceName = null;
				}
				if (mMatchPopulation != null && mMatchPopulation.equals(""))
				{
					mMatchPopulation = null;
				}
				if (mExternalId != null && mExternalId.equals(""))
				{
					mExternalId = null;
				}
				if (mCaseIndicator != null && mCaseIndicator.equals(""))
				{
					mCaseIndicator = null;
				}
				// as this CHANGED, the creator will be left alone
				mCreator = null;
				// set the updatedby field even if not passed
				mUpdatedBy = getModifyingUser();
				// UPDATE
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				// The UPDATE targets the single row whose ROWID_TABLE equals the primary key, and
				// the WHERE placeholder is bound after every SET value. mCreator is null at this
				// point, so CREATOR is not in the SET list and the creator written on insert is
				// kept.
				updateStatement.setTableToUpdate ("C_REPOS_TABLE");
				StringBuffer whereClause = new StringBuffer ("ROWID_TABLE = ?");
				updateStatement.getWhereClause().setClause (whereClause.toString());
				// determine columns
				if (mCreator != null)
				{
					updateStatement.addColumn ("CREATOR");
				}
				if (mLastUpdateDate != null)
				{
					updateStatement.addColumn ("LAST_UPDATE_DATE");
				}
				if (mUpdatedBy != null)
				{
					updateStatement.addColumn ("UPDATED_BY");
				}
				if (mTableName != null)
				{
					updateStatement.addColumn ("TABLE_NAME");
				}
				// SHORT_NAME is listed whether or not mAlias is null, and the binding sends
				// setNull for null, so an update can clear it. Columns listed only when non-null,
				// such as TABLE_NAME above, keep their stored value when the field is null.
				if (mAlias != null)
				{
					updateStatement.addColumn ("SHORT_NAME");
				}
				else
				{
					updateStatement.addColumn ("SHORT_NAME");
				}
				if (mOwningServer != null)
				{
					updateStatement.addColumn ("TABLE_CATALOG");
				}
				if (mTableSchema != null)
				{
					updateStatement.addColumn ("TABLE_SCHEMA");
				}
				if (mType != null)
				{
					updateStatement.addColumn ("TYPE_IND");
				}
				if (mDisplayName != null)
				{
					updateStatement.addColumn ("DISPLAY_NAME");
				}
				// ROWID_PARENT is always listed, like SHORT_NAME, so a null parent is written as
				// NULL.
				if (mParentRowId != null)
				{
					updateStatement.addColumn ("ROWID_PARENT");
				}
				else
				{
					updateStatement.addColumn ("ROWID_PARENT");
				}
				if (mDisplayIndicator != null)
				{
					updateStatement.addColumn ("DISPLAY_IND");
				}
				if (mEnabledIndicator != null)
				{
					updateStatement.addColumn ("ENABLED_IND");
				}
				if (mXrefIndicator != null)
				{
					updateStatement.addColumn ("XREF_IND");
				}
				if (mHistoryIndicator != null)
				{
					updateStatement.addColumn ("HISTORY_IND");
				}
				if (mTrustIndicator != null)
				{
					updateStatement.addColumn ("TRUST_IND");
				}
				if (mMatchIndicator != null)
				{
					updateStatement.addColumn ("MATCHED_IND");
				}
				if (mSavedSetIndicator != null)
				{
					updateStatement.addColumn ("SAVED_SET_IND");
				}
				if (mBase36Key != null)
				{
					updateStatement.addColumn ("BASE36_KEY");
				}
				// DESCRIPTION is always listed, so a null or empty description clears the stored
				// text.
				if (mDescription != null)
				{
					updateStatement.addColumn ("DESCRIPTION");
				}
				else
				{
					updateStatement.addColumn ("DESCRIPTION");
				}
				if (mPutEnabledIndicator != null)
				{
					updateStatement.addColumn ("PUT_ENABLED_IND");
				}
				// SRC_ROWID_SYSTEM is always listed.
				if (mSourceSystemRowId != null)
				{
					updateStatement.addColumn ("SRC_ROWID_SYSTEM");
				}
				else
				{
					updateStatement.addColumn ("SRC_ROWID_SYSTEM");
				}
				if (mCellRefreshUpdateIndicator != null)
				{
					updateStatement.addColumn ("CELL_REFRESH_UPD_IND");
				}
				// DELTA_TYPE is always listed; its null is bound as an INTEGER NULL.
				if (mDeltaType != null)
				{
					updateStatement.addColumn ("DELTA_TYPE");
				}
				else
				{
					updateStatement.addColumn ("DELTA_TYPE");
				}
				if (mPackageQueryRowId != null)
				{
					updateStatement.addColumn ("ROWID_PACKAGE_QUERY");
				}
				// RAW_RETENTION_UNITS_CD is always listed.
				if (mRawDataRetentionUnitCode != null)
				{
					updateStatement.addColumn ("RAW_RETENTION_UNITS_CD");
				}
				else
				{
					updateStatement.addColumn ("RAW_RETENTION_UNITS_CD");
				}
				// RAW_RETENTION_LENGTH is always listed, the last of the seven columns that an
				// update can clear.
				if (mRawDataRetentionLength != null)
				{
					updateStatement.addColumn ("RAW_RETENTION_LENGTH");
				}
				else
				{
					updateStatement.addColumn ("RAW_RETENTION_LENGTH");
				}
				// From here on, each column is listed only when its field is non-null. Setting one
				// of these to null through a setter marks the object changed but leaves the stored
				// value as it was.
				if (mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					updateStatement.addColumn ("ACCEPT_NONMATCH_UNIQUE_IND");
				}
				if (mLoadBatchSize != null)
				{
					updateStatement.addColumn ("LOAD_BATCH_SIZE");
				}
				if (mMatchBatchSize != null)
				{
					updateStatement.addColumn ("MATCH_BATCH_SIZE");
				}
				if (mManualMergeQueueSize != null)
				{
					updateStatement.addColumn ("MANUAL_MERGE_QUEUE_SIZE");
				}
				if (mIntertableMatchEnabledIndicator != null)
				{
					updateStatement.addColumn ("INTERTAB_MATCH_ENABLED_IND");
				}
				if (mStripOnLoadIndicator != null)
				{
					updateStatement.addColumn ("STRIP_ON_LOAD_IND");
				}
				if (mInitialTakeonIndicator != null)
				{
					updateStatement.addColumn ("INITIAL_TAKEON_IND");
				}
				if (mTakeonGap != null)
				{
					updateStatement.addColumn ("TAKEON_GAP");
				}
				if (mSystemIndicator != null)
				{
					updateStatement.addColumn ("SYS_IND");
				}
				if (mDataSpaceName != null)
				{
					updateStatement.addColumn ("DATA_SPACE_NAME");
				}
				if (mIndexSpaceName != null)
				{
					updateStatement.addColumn ("INDEX_SPACE_NAME");
				}
				if (mTempSpaceName != null)
				{
					updateStatement.addColumn ("TEMP_SPACE_NAME");
				}
				if (mLoadSpaceName != null)
				{
					updateStatement.addColumn ("LOAD_SPACE_NAME");
				}
				if (mUserTempSpaceName != null)
				{
					updateStatement.addColumn ("USER_TEMP_SPACE_NAME");
				}
				if (mStripOnPutIndicator != null)
				{
					updateStatement.addColumn ("STRIP_ON_PUT_IND");
				}
				if (mMaxElapsedMatchMinutes != null)
				{
					updateStatement.addColumn ("MAX_ELAPSED_MATCH_MINUTES");
				}
				if (mParallelDegree != null)
				{
					updateStatement.addColumn ("PARALLEL_DEGREE");
				}
				if (mCompleteStripRatio != null)
				{
					updateStatement.addColumn ("COMPLETE_STRIP_RATIO");
				}
				if (mRequeueOnParentMergeIndicator != null)
				{
					updateStatement.addColumn ("REQUEUE_ON_PARENT_MERGE_IND");
				}
				if (mMatchForDupsThreshold != null)
				{
					updateStatement.addColumn ("MATCH_FOR_DUPS_THRESHOLD");
				}
				if (mDisableConstraintIndicator != null)
				{
					updateStatement.addColumn ("DISABLE_CONSTRAINT_IND");
				}
				if (mFullSetLandingIndicator != null)
				{
					updateStatement.addColumn ("FULL_SET_LANDING_IND");
				}
				if (mMatchPopulation != null)
				{
					updateStatement.addColumn ("MATCH_POPULATION_STR");
				}
				if (mMatchParallelDegree != null)
				{
					updateStatement.addColumn ("MATCH_PARALLEL_DEGREE");
				}
				if (mExactMatchObjectIndicator != null)
				{
					updateStatement.addColumn ("EXACT_MATCH_OBJECT_IND");
				}
				if (mExternalId != null)
				{
					updateStatement.addColumn ("EXTERNAL_ID");
				}				
				if (mExactMatchPackageIndicator != null)
				{
					updateStatement.addColumn ("EXACT_MATCH_PACKAGE_IND");
				}
				if (mBmgOnMatchIndicator != null)
				{
					updateStatement.addColumn ("BMG_ON_MATCH_IND");
				}
				if (mMatchFlagAuditIndicator != null)
				{
					updateStatement.addColumn ("MATCH_FLAG_AUDIT_IND");
				}
				if (mStripCtasDeleteRatio != null)
				{
					updateStatement.addColumn ("STRIP_CTAS_DELETE_RATIO");
				}
				if (mMatchLessThanIndicator != null)
				{
					updateStatement.addColumn ("MATCH_LESS_THAN_IND");
				}
				if (mMatchOnlyOnceIndicator != null)
				{
					updateStatement.addColumn ("MATCH_ONLY_ONCE_IND");
				}
				if (mMatchDynamicAnalysis != null)
				{
					updateStatement.addColumn ("MATCH_DYNAMIC_ANALYSIS_IND");
				}
				if (mCaseIndicator != null)
				{
					updateStatement.addColumn ("CASE_INDICATOR");
				}
				if (mMatchLinkEnabled != null)
				{
					updateStatement.addColumn ("MATCH_LINK_ENABLED_IND");
				}
				if (mStripCtasDeleteUpperLimit != null)
				{
					updateStatement.addColumn ("STRIP_CTAS_DELETE_UPPER_LIMIT");
				}
				if (mResetLinksWhenRulesChange != null)
				{
					updateStatement.addColumn ("RESET_LINKS_ON_RULE_DELTA_IND");
				}
				if (mResetLinksOnDataUpdate != null)
				{
					updateStatement.addColumn ("RESET_LINKS_ON_DATA_UPDATE_IND");
				}
				
				if (mResetLinksForConsolidatedRecords != null)
				{
					updateStatement.addColumn ("RESET_LINKS_FOR_CONSOL_1_IND");
				}
				if (mResetLinksForManualRecords != null)
				{
					updateStatement.addColumn ("RESET_LINKS_FOR_MANUAL_IND");
				}
				if (mHmIndicator != null)
				{
					updateStatement.addColumn ("HM_IND");
				}
				if (mMatchPendingIndicator != null)
				{
					updateStatement.addColumn ("MATCH_PENDING_IND");
				}
				if (mPromotionAuditIndicator != null)
				{
					updateStatement.addColumn ("PROMOTION_AUDIT_IND");
				}
				if (mStateManagementIndicator != null)
				{
					updateStatement.addColumn ("STATE_MANAGEMENT_IND");
				}
				if (mDeltaAllowedOnRejectsIndicator != null)
				{
					updateStatement.addColumn ("DELTA_ALLOW_REJECTS_IND");
				}
				if (mNoLoggingIndicator != null)
				{
					updateStatement.addColumn ("NOLOGGING_IND");
				}
				if (mApiLockWait != null)
				{
					updateStatement.addColumn ("API_LOCK_WAIT_SECONDS");
				}
				if (mBatchLockWait != null)
				{
					updateStatement.addColumn ("BATCH_LOCK_WAIT_SECONDS");
				}
				if (mLookupIndicator != null)
				{
					updateStatement.addColumn ("LOOKUP_IND");
				}
				if (mMaxNullIndicatorSeq != null)
				{
					updateStatement.addColumn ("MAX_NULL_INDICATOR_SEQ");
				}
				if (mLinkManagementIndicator != null)
				{
					updateStatement.addColumn ("LINK_MANAGEMENT_IND");
				}
				if (mStripIncompleteInd != null)
				{
					updateStatement.addColumn ("STRIP_INCOMPLETE_IND");
				}
				// The statement is stored before binding, so the finally block closes it even if a
				// set call throws.
				PreparedStatement ps = updateStatement.getPreparedStatement (connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				// set fields

				int columnIndex = 1;
				logObjectValues ();
				// Binding follows the SET list. Example with UPDATED_BY present and every optional
				// field null: LAST_UPDATE_DATE takes 1, UPDATED_BY 2, SHORT_NAME 3, ROWID_PARENT
				// 4, DESCRIPTION 5, SRC_ROWID_SYSTEM 6, DELTA_TYPE 7, RAW_RETENTION_UNITS_CD 8,
				// RAW_RETENTION_LENGTH 9, and the key 10.
				if (mCreator != null)
				{
					ps.setString( columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp( columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null)
				{
					ps.setString( columnIndex++, mUpdatedBy);
				}
				if (mTableName != null)
				{
					ps.setString( columnIndex++, mTableName);
				}
				// SHORT_NAME always takes one parameter position here, whether it carries a value
				// or a NULL.
				if (mAlias != null)
				{
					ps.setString( columnIndex++, mAlias);
				}
				else
				{
					// setNull with Types.VARCHAR fills this placeholder, so later values stay at
					// their positions while SHORT_NAME is written as NULL.
					ps.setNull( columnIndex++, Types.VARCHAR);
				}
				if (mOwningServer != null)
				{
					ps.setString( columnIndex++, mOwningServer);
				}
				if (mTableSchema != null)
				{
					ps.setString( columnIndex++, mTableSchema);
				}
				if (mType != null)
				{
					ps.setInt( columnIndex++, mType.intValue());
				}
				if (mDisplayName != null)
				{
					ps.setString( columnIndex++, mDisplayName);
				}
				if (mParentRowId != null)
				{
					ps.setString( columnIndex++, mParentRowId);
				}
				else
				{
					// ROWID_PARENT is written as a VARCHAR NULL when the parent is null.
					ps.setNull( columnIndex++, Types.VARCHAR);
				}
				if (mDisplayIndicator != null)
				{
					ps.setInt( columnIndex++, mDisplayIndicator.intValue());
				}
				if (mEnabledIndicator != null)
				{
					ps.setInt( columnIndex++, mEnabledIndicator.intValue());
				}
				if (mXrefIndicator != null)
				{
					ps.setInt( columnIndex++, mXrefIndicator.intValue());
				}
				if (mHistoryIndicator != null)
				{
					ps.setInt( columnIndex++, mHistoryIndicator.intValue());
				}
				if (mTrustIndicator != null)
				{
					ps.setInt( columnIndex++, mTrustIndicator.intValue());
				}
				if (mMatchIndicator != null)
				{
					ps.setInt( columnIndex++, mMatchIndicator.intValue());
				}
				if (mSavedSetIndicator != null)
				{
					ps.setInt( columnIndex++, mSavedSetIndicator.intValue());
				}
				if (mBase36Key != null)
				{
					ps.setInt( columnIndex++, mBase36Key.intValue());
				}
				if (mDescription != null)
				{
					ps.setString( columnIndex++, mDescription);
				}
				else
				{
					// DESCRIPTION is written as a VARCHAR NULL when absent.
					ps.setNull( columnIndex++, Types.VARCHAR);
				}
				if (mPutEnabledIndicator != null)
				{
					ps.setInt( columnIndex++, mPutEnabledIndicator.intValue());
				}
				if (mSourceSystemRowId != null)
				{
					ps.setString( columnIndex++, mSourceSystemRowId);
				}
				else
				{
					// SRC_ROWID_SYSTEM is written as a VARCHAR NULL when absent.
					ps.setNull( columnIndex++, Types.VARCHAR);
				}
				if (mCellRefreshUpdateIndicator != null)
				{
					ps.setInt( columnIndex++, mCellRefreshUpdateIndicator.intValue());
				}
				if (mDeltaType != null)
				{
					ps.setInt( columnIndex++, mDeltaType.intValue());
				}
				else
				{
					// DELTA_TYPE is numeric, so its NULL is typed as Types.INTEGER.
					ps.setNull( columnIndex++, Types.INTEGER);
				}
				if (mPackageQueryRowId != null)
				{
					ps.setString( columnIndex++, mPackageQueryRowId);
				}
				if (mRawDataRetentionUnitCode != null)
				{
					ps.setString( columnIndex++, mRawDataRetentionUnitCode);
				}
				else
				{
					// RAW_RETENTION_UNITS_CD is written as a VARCHAR NULL when absent.
					ps.setNull( columnIndex++, Types.VARCHAR);
				}
				if (mRawDataRetentionLength != null)
				{
					ps.setInt( columnIndex++, mRawDataRetentionLength.intValue());
				}
				else
				{
					// RAW_RETENTION_LENGTH is numeric, so its NULL is typed as Types.INTEGER.
					ps.setNull( columnIndex++, Types.INTEGER);
				}
				if (mAcceptNonMatchedRecordsAsUniqueIndicator != null)
				{
					ps.setInt( columnIndex++, mAcceptNonMatchedRecordsAsUniqueIndicator.intValue());
				}
				if (mLoadBatchSize != null)
				{
					ps.setInt( columnIndex++, mLoadBatchSize.intValue());
				}
				if (mMatchBatchSize != null)
				{
					ps.setInt( columnIndex++, mMatchBatchSize.intValue());
				}
				if (mManualMergeQueueSize != null)
				{
					ps.setInt( columnIndex++, mManualMergeQueueSize.intValue());
				}
				if (mIntertableMatchEnabledIndicator != null)
				{
					ps.setInt( columnIndex++, mIntertableMatchEnabledIndicator.intValue());
				}
				if (mStripOnLoadIndicator != null)
				{
					ps.setInt( columnIndex++, mStripOnLoadIndicator.intValue());
				}
				if (mInitialTakeonIndicator != null)
				{
					ps.setInt( columnIndex++, mInitialTakeonIndicator.intValue());
				}
				// TAKEON_GAP is bound with setLong on update as well.
				if (mTakeonGap != null)
				{
					ps.setLong( columnIndex++, mTakeonGap.longValue());
				}
				if (mSystemIndicator != null)
				{
					ps.setInt( columnIndex++, mSystemIndicator.intValue());
				}
				if (mDataSpaceName != null)
				{
					ps.setString( columnIndex++, mDataSpaceName);
				}
				if (mIndexSpaceName != null)
				{
					ps.setString( columnIndex++, mIndexSpaceName);
				}
				if (mTempSpaceName != null)
				{
					ps.setString( columnIndex++, mTempSpaceName);
				}
				if (mLoadSpaceName != null)
				{
					ps.setString( columnIndex++, mLoadSpaceName);
				}
				if (mUserTempSpaceName != null)
				{
					ps.setString( columnIndex++, mUserTempSpaceName);
				}
				if (mStripOnPutIndicator != null)
				{
					ps.setInt( columnIndex++, mStripOnPutIndicator.intValue());
				}
				if (mMaxElapsedMatchMinutes != null)
				{
					ps.setInt( columnIndex++, mMaxElapsedMatchMinutes.intValue());
				}
				if (mParallelDegree != null)
				{
					ps.setInt( columnIndex++, mParallelDegree.intValue());
				}
				if (mCompleteStripRatio != null)
				{
					ps.setInt( columnIndex++, mCompleteStripRatio.intValue());
				}
				if (mRequeueOnParentMergeIndicator != null)
				{
					ps.setInt( columnIndex++, mRequeueOnParentMergeIndicator.intValue());
				}
				if (mMatchForDupsThreshold != null)
				{
					ps.setInt( columnIndex++, mMatchForDupsThreshold.intValue());
				}
				if (mDisableConstraintIndicator != null)
				{
					ps.setInt( columnIndex++, mDisableConstraintIndicator.intValue());
				}
				if (mFullSetLandingIndicator != null)
				{
					ps.setInt( columnIndex++, mFullSetLandingIndicator.intValue());
				}
				if (mMatchPopulation != null)
				{
					ps.setString( columnIndex++, mMatchPopulation);
				}
				if (mMatchParallelDegree != null)
				{
					ps.setInt( columnIndex++, mMatchParallelDegree.intValue());
				}
				if (mExactMatchObjectIndicator != null)
				{
					ps.setInt( columnIndex++, mExactMatchObjectIndicator.intValue());
				}
				if (mExternalId != null)
				{
					ps.setString( columnIndex++, mExternalId);
				}
				// Boolean fields bind 1 or 0 on update, exactly as on insert.
				if (mExactMatchPackageIndicator != null)
				{
					ps.setInt (columnIndex++, mExactMatchPackageIndicator.booleanValue() ? 1 : 0);
				}
				if (mBmgOnMatchIndicator != null)
				{
					ps.setInt( columnIndex++, mBmgOnMatchIndicator.intValue());
				}
				if (mMatchFlagAuditIndicator != null)
				{
					ps.setInt (columnIndex++, mMatchFlagAuditIndicator.booleanValue() ? 1 : 0);
				}
				if (mStripCtasDeleteRatio != null)
				{
					ps.setInt( columnIndex++, mStripCtasDeleteRatio.intValue());
				}
				if (mMatchLessThanIndicator != null)
				{
					ps.setInt (columnIndex++, mMatchLessThanIndicator.booleanValue() ? 1 : 0);
				}
				if (mMatchOnlyOnceIndicator != null)
				{
					ps.setInt (columnIndex++, mMatchOnlyOnceIndicator.booleanValue() ? 1 : 0);
				}
				if (mMatchDynamicAnalysis != null)
				{
					ps.setInt( columnIndex++, mMatchDynamicAnalysis.intValue());
				}
				if (mCaseIndicator != null)
				{
					ps.setString( columnIndex++, mCaseIndicator);
				}
				if (mMatchLinkEnabled != null)
				{
					ps.setInt(columnIndex++, mMatchLinkEnabled.booleanValue() ? 1 : 0);
				}
				if (mStripCtasDeleteUpperLimit != null)
				{
					ps.setInt(columnIndex++, mStripCtasDeleteUpperLimit.intValue());
				}
				if (mResetLinksWhenRulesChange != null)
				{
					ps.setInt(columnIndex++, mResetLinksWhenRulesChange.booleanValue() ? 1 : 0);
				}
				if (mResetLinksOnDataUpdate != null)
				{
					ps.setInt(columnIndex++, mResetLinksOnDataUpdate.booleanValue() ? 1 : 0);
				}
				
				if (mResetLinksForConsolidatedRecords != null)
				{
					ps.setInt(columnIndex++, mResetLinksForConsolidatedRecords.booleanValue() ? 1 : 0);
				}
				if (mResetLinksForManualRecords != null)
				{
					ps.setInt(columnIndex++, mResetLinksForManualRecords.booleanValue() ? 1 : 0);
				}
				if (mHmIndicator != null)
				{
					ps.setInt(columnIndex++, mHmIndicator.booleanValue() ? 1 : 0);
				}
				if (mMatchPendingIndicator != null)
				{
					ps.setInt(columnIndex++, mMatchPendingIndicator.booleanValue() ? 1 : 0);
				}
				if (mPromotionAuditIndicator != null)
				{
					ps.setInt(columnIndex++, mPromotionAuditIndicator.booleanValue() ? 1 : 0);
				}
				if (mStateManagementIndicator != null)
				{
					ps.setInt(columnIndex++, mStateManagementIndicator.booleanValue() ? 1 : 0);
				}
				if (mDeltaAllowedOnRejectsIndicator != null)
				{
					ps.setInt(columnIndex++, mDeltaAllowedOnRejectsIndicator.booleanValue() ? 1 : 0);
				}
				if (mNoLoggingIndicator != null)
				{
					ps.setInt(columnIndex++, mNoLoggingIndicator.booleanValue() ? 1 : 0);
				}
				if (mApiLockWait != null)
				{
					ps.setInt(columnIndex++, mApiLockWait.intValue());
				}
				if (mBatchLockWait != null)
				{
					ps.setInt(columnIndex++, mBatchLockWait.intValue());
				}
				if (mLookupIndicator != null)
				{
					ps.setInt(columnIndex++, mLookupIndicator.booleanValue() ? 1 : 0);
				}
				if (mMaxNullIndicatorSeq != null)
				{
					ps.setInt(columnIndex++, mMaxNullIndicatorSeq.intValue());
				}
				if (mLinkManagementIndicator != null)
				{
					ps.setInt( columnIndex++, mLinkManagementIndicator.intValue());
				}
				if (mStripIncompleteInd != null)
				{
					ps.setInt( columnIndex++, mStripIncompleteInd.intValue());
				}
				// The WHERE key comes from getPrimaryKey, passed through padString with
				// StringUtil.ROWID_LENGTH. It is bound at the index one past the last SET value.
				ps.setString( columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
				// Zero rows updated, for example when no row holds that key, throws before
				// markAsExisting, so the object keeps CHANGED and a later commit runs the same
				// update again.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException ("dataObject update failed: count = " + rowCount, log);
				}
				markAsExisting();				
			}
		}
		catch (SQLException e)
		{
			// Any SQLException from preparing, binding or executing is wrapped with a fixed code
			// and the SQL text held in query, which is still null if the failure came before the
			// builder produced it.
			throw new DataAccessException ("SIP-05001", null, query, e);
		}
		finally
		{
			try
			{
				// Runs on every path, including a thrown DataAccessException. A failure to close
				// is only logged at warn level, so the commit's own result or exception stands.
				if (statement != null)
				{
					statement.close();
				}
			}
			catch (SQLException e)
			{
				// this means we are okay to continue
				log.warn ("Failure when trying to close statement during commit", e);
			}
		}
	}
    
    /**
     * Copies one ResultSet row into every field, reading columns by name, so the query must select
     * every column read here or getString and getInt throw SQLException. It then sets the key,
     * marks the object existing and calls clearOldStatus.
     */
    public void populate(ResultSet resultSet)
    throws SQLException,DataAccessException
    {
        // The row id is trimmed on read and later becomes the primary key; commit passes it
        // through padString before using it in a WHERE clause.
        mRowId                                    = resultSet.getString("ROWID_TABLE").trim();
        // wasNull reports on the column read just before, so each test must follow its own get
        // call immediately.
        if(resultSet.wasNull()) 
            mRowId = null;
        mCreateDate                               = resultSet.getTimestamp("CREATE_DATE");
        if(resultSet.wasNull()) 
            mCreateDate = null;
        mCreator                                  = resultSet.getString("CREATOR");
        if(resultSet.wasNull()) 
            mCreator = null;
        mLastUpdateDate                           = resultSet.getTimestamp("LAST_UPDATE_DATE");
        if(resultSet.wasNull()) 
            mLastUpdateDate = null;
        mUpdatedBy                                = resultSet.getString("UPDATED_BY");
        if(resultSet.wasNull()) 
            mUpdatedBy = null;
        mTableName                                = resultSet.getString("TABLE_NAME");
        if(resultSet.wasNull()) 
            mTableName = null;
        mAlias                                    = resultSet.getString("SHORT_NAME");
        if(resultSet.wasNull()) 
            mAlias = null;
        mOwningServer                             = resultSet.getString("TABLE_CATALOG");
        if(resultSet.wasNull()) 
            mOwningServer = null;
        mTableSchema                              = resultSet.getString("TABLE_SCHEMA");
        if(resultSet.wasNull()) 
            mTableSchema = null;
        // getInt returns 0 for SQL NULL, so the wrapper is built first and replaced with null when
        // wasNull says the column was NULL. Without that test a NULL TYPE_IND would load as 0.
        mType                                     = new Integer(resultSet.getInt("TYPE_IND"));
        if(resultSet.wasNull()) 
            mType = null;
        mDisplayName                              = resultSet.getString("DISPLAY_NAME");
        if(resultSet.wasNull()) 
            mDisplayName = null;
        mParentRowId                              = resultSet.getString("ROWID_PARENT");
        if(resultSet.wasNull()) 
            mParentRowId = null;
        mDisplayIndicator                         = new Integer(resultSet.getInt("DISPLAY_IND"));
        if(resultSet.wasNull()) 
            mDisplayIndicator = null;
        mEnabledIndicator                         = new Integer(resultSet.getInt("ENABLED_IND"));
        if(resultSet.wasNull()) 
            mEnabledIndicator = null;
        mXrefIndicator                            = new Integer(resultSet.getInt("XREF_IND"));
        if(resultSet.wasNull()) 
            mXrefIndicator = null;
        mHistoryIndicator                         = new Integer(resultSet.getInt("HISTORY_IND"));
        if(resultSet.wasNull()) 
            mHistoryIndicator = null;
        mTrustIndicator                           = new Integer(resultSet.getInt("TRUST_IND"));
        if(resultSet.wasNull()) 
            mTrustIndicator = null;
        mMatchIndicator                           = new Integer(resultSet.getInt("MATCHED_IND"));
        if(resultSet.wasNull()) 
            mMatchIndicator = null;
        mSavedSetIndicator                        = new Integer(resultSet.getInt("SAVED_SET_IND"));
        if(resultSet.wasNull()) 
            mSavedSetIndicator = null;
        mBase36Key                                = new Integer(resultSet.getInt("BASE36_KEY"));
        if(resultSet.wasNull()) 
            mBase36Key = null;
        mDescription                              = resultSet.getString("DESCRIPTION");
        if(resultSet.wasNull()) 
            mDescription = null;
        mPutEnabledIndicator                      = new Integer(resultSet.getInt("PUT_ENABLED_IND"));
        if(resultSet.wasNull()) 
            mPutEnabledIndicator = null;
        mSourceSystemRowId                        = resultSet.getString("SRC_ROWID_SYSTEM");
        if(resultSet.wasNull()) 
            mSourceSystemRowId = null;
        mCellRefreshUpdateIndicator               = new Integer(resultSet.getInt("CELL_REFRESH_UPD_IND"));
        if(resultSet.wasNull()) 
            mCellRefreshUpdateIndicator = null;
        mDeltaType                                = new Integer(resultSet.getInt("DELTA_TYPE"));
        if(resultSet.wasNull()) 
            mDeltaType = null;
        mPackageQueryRowId                        = resultSet.getString("ROWID_PACKAGE_QUERY");
        if(resultSet.wasNull()) 
            mPackageQueryRowId = null;
        mRawDataRetentionUnitCode                 = resultSet.getString("RAW_RETENTION_UNITS_CD");
        if(resultSet.wasNull()) 
            mRawDataRetentionUnitCode = null;
        mRawDataRetentionLength                   = new Integer(resultSet.getInt("RAW_RETENTION_LENGTH"));
        if(resultSet.wasNull()) 
            mRawDataRetentionLength = null;
        mAcceptNonMatchedRecordsAsUniqueIndicator = new Integer(resultSet.getInt("ACCEPT_NONMATCH_UNIQUE_IND"));
        if(resultSet.wasNull()) 
            mAcceptNonMatchedRecordsAsUniqueIndicator = null;
        mLoadBatchSize                            = new Integer(resultSet.getInt("LOAD_BATCH_SIZE"));
        if(resultSet.wasNull()) 
            mLoadBatchSize = null;
        mMatchBatchSize                           = new Integer(resultSet.getInt("MATCH_BATCH_SIZE"));
        if(resultSet.wasNull()) 
            mMatchBatchSize = null;
        mManualMergeQueueSize                     = new Integer(resultSet.getInt("MANUAL_MERGE_QUEUE_SIZE"));
        if(resultSet.wasNull()) 
            mManualMergeQueueSize = null;
        mIntertableMatchEnabledIndicator          = new Integer(resultSet.getInt("INTERTAB_MATCH_ENABLED_IND"));
        if(resultSet.wasNull()) 
            mIntertableMatchEnabledIndicator = null;
        mStripOnLoadIndicator                     = new Integer(resultSet.getInt("STRIP_ON_LOAD_IND"));
        if(resultSet.wasNull()) 
            mStripOnLoadIndicator = null;
        mInitialTakeonIndicator                   = new Integer(resultSet.getInt("INITIAL_TAKEON_IND"));
        if(resultSet.wasNull()) 
            mInitialTakeonIndicator = null;
        // TAKEON_GAP is read with getLong, which likewise returns 0 for NULL before the wasNull
        // test.
        mTakeonGap                                = new Long(resultSet.getLong("TAKEON_GAP"));
        if(resultSet.wasNull()) 
            mTakeonGap = null;
        mSystemIndicator                          = new Integer(resultSet.getInt("SYS_IND"));
        if(resultSet.wasNull()) 
            mSystemIndicator = null;
        mDataSpaceName                            = resultSet.getString("DATA_SPACE_NAME");
        if(resultSet.wasNull()) 
            mDataSpaceName = null;
        mIndexSpaceName                           = resultSet.getString("INDEX_SPACE_NAME");
        if(resultSet.wasNull()) 
            mIndexSpaceName = null;
        mTempSpaceName                            = resultSet.getString("TEMP_SPACE_NAME");
        if(resultSet.wasNull()) 
            mTempSpaceName = null;
        mLoadSpaceName                            = resultSet.getString("LOAD_SPACE_NAME");
        if(resultSet.wasNull()) 
            mLoadSpaceName = null;
        mUserTempSpaceName                        = resultSet.getString("USER_TEMP_SPACE_NAME");
        if(resultSet.wasNull()) 
            mUserTempSpaceName = null;
        mStripOnPutIndicator                      = new Integer(resultSet.getInt("STRIP_ON_PUT_IND"));
        if(resultSet.wasNull()) 
            mStripOnPutIndicator = null;
        mMaxElapsedMatchMinutes                   = new Integer(resultSet.getInt("MAX_ELAPSED_MATCH_MINUTES"));
        if(resultSet.wasNull()) 
            mMaxElapsedMatchMinutes = null;
        mParallelDegree                           = new Integer(resultSet.getInt("PARALLEL_DEGREE"));
        if(resultSet.wasNull()) 
            mParallelDegree = null;
        mCompleteStripRatio                       = new Integer(resultSet.getInt("COMPLETE_STRIP_RATIO"));
        if(resultSet.wasNull()) 
            mCompleteStripRatio = null;
        mRequeueOnParentMergeIndicator            = new Integer(resultSet.getInt("REQUEUE_ON_PARENT_MERGE_IND"));
        if(resultSet.wasNull()) 
            mRequeueOnParentMergeIndicator = null;
        mMatchForDupsThreshold                    = new Integer(resultSet.getInt("MATCH_FOR_DUPS_THRESHOLD"));
        if(resultSet.wasNull()) 
            mMatchForDupsThreshold = null;
        mDisableConstraintIndicator               = new Integer(resultSet.getInt("DISABLE_CONSTRAINT_IND"));
        if(resultSet.wasNull()) 
            mDisableConstraintIndicator = null;
        mFullSetLandingIndicator                  = new Integer(resultSet.getInt("FULL_SET_LANDING_IND"));
        if(resultSet.wasNull()) 
            mFullSetLandingIndicator = null;
        mMatchPopulation                          = resultSet.getString("MATCH_POPULATION_STR");
        if(resultSet.wasNull()) 
            mMatchPopulation = null;
        mMatchParallelDegree                      = new Integer(resultSet.getInt("MATCH_PARALLEL_DEGREE"));
        if(resultSet.wasNull()) 
            mMatchParallelDegree = null;
        mExactMatchObjectIndicator                = new Integer(resultSet.getInt("EXACT_MATCH_OBJECT_IND"));
        if(resultSet.wasNull()) 
            mExactMatchObjectIndicator = null;
        mExternalId                               = resultSet.getString("EXTERNAL_ID");
        if(resultSet.wasNull()) 
            mExternalId = null;
        // An integer column read as a Boolean: any non-zero value, such as 2 or -1, becomes true,
        // 0 becomes false, and NULL becomes null through wasNull.
        mExactMatchPackageIndicator               = new Boolean(resultSet.getInt("EXACT_MATCH_PACKAGE_IND")!=0);
        if(resultSet.wasNull()) 
            mExactMatchPackageIndicator = null;
        mBmgOnMatchIndicator                      = new Integer(resultSet.getInt("BMG_ON_MATCH_IND"));
        if(resultSet.wasNull()) 
            mBmgOnMatchIndicator = null;
        mMatchFlagAuditIndicator                  = new Boolean(resultSet.getInt("MATCH_FLAG_AUDIT_IND")!=0);
        if(resultSet.wasNull()) 
            mMatchFlagAuditIndicator = null;
        mStripCtasDeleteRatio                     = new Integer(resultSet.getInt("STRIP_CTAS_DELETE_RATIO"));
        if(resultSet.wasNull()) 
            mStripCtasDeleteRatio = null;
        mMatchLessThanIndicator                   = new Boolean(resultSet.getInt("MATCH_LESS_THAN_IND")!=0);
        if(resultSet.wasNull()) 
            mMatchLessThanIndicator = null;
        mMatchOnlyOnceIndicator                   = new Boolean(resultSet.getInt("MATCH_ONLY_ONCE_IND")!=0);
        if(resultSet.wasNull()) 
            mMatchOnlyOnceIndicator = null;
        mMatchDynamicAnalysis                     = new Integer(resultSet.getInt("MATCH_DYNAMIC_ANALYSIS_IND"));
        if(resultSet.wasNull()) 
            mMatchDynamicAnalysis = null;
        mCaseIndicator                            = resultSet.getString("CASE_INDICATOR");
        if(resultSet.wasNull()) 
            mCaseIndicator = null;
        mMatchLinkEnabled                         = new Boolean(resultSet.getInt("MATCH_LINK_ENABLED_IND")!=0);
        if(resultSet.wasNull()) 
            mMatchLinkEnabled = null;
        mStripCtasDeleteUpperLimit                = new Integer(resultSet.getInt("STRIP_CTAS_DELETE_UPPER_LIMIT"));
        if(resultSet.wasNull()) 
            mStripCtasDeleteUpperLimit = null;
        mResetLinksWhenRulesChange                = new Boolean(resultSet.getInt("RESET_LINKS_ON_RULE_DELTA_IND")!=0);
        if(resultSet.wasNull()) 
            mResetLinksWhenRulesChange = null;
        mResetLinksOnDataUpdate                   = new Boolean(resultSet.getInt("RESET_LINKS_ON_DATA_UPDATE_IND")!=0);
        if(resultSet.wasNull()) 
            mResetLinksOnDataUpdate = null;
        mResetLinksForConsolidatedRecords         = new Boolean(resultSet.getInt("RESET_LINKS_FOR_CONSOL_1_IND")!=0);
        if(resultSet.wasNull()) 
            mResetLinksForConsolidatedRecords = null;
        mResetLinksForManualRecords               = new Boolean(resultSet.getInt("RESET_LINKS_FOR_MANUAL_IND")!=0);
        if(resultSet.wasNull()) 
            mResetLinksForManualRecords = null;
        mHmIndicator                              = new Boolean(resultSet.getInt("HM_IND")!=0);
        if(resultSet.wasNull()) 
            mHmIndicator = null;
        mMatchPendingIndicator                    = new Boolean(resultSet.getInt("MATCH_PENDING_IND")!=0);
        if(resultSet.wasNull()) 
            mMatchPendingIndicator = null;
        mPromotionAuditIndicator                  = new Boolean(resultSet.getInt("PROMOTION_AUDIT_IND")!=0);
        if(resultSet.wasNull()) 
            mPromotionAuditIndicator = null;
        mStateManagementIndicator                 = new Boolean(resultSet.getInt("STATE_MANAGEMENT_IND")!=0);
        if(resultSet.wasNull()) 
            mStateManagementIndicator = null;
        mDeltaAllowedOnRejectsIndicator           = new Boolean(resultSet.getInt("DELTA_ALLOW_REJECTS_IND")!=0);
        if(resultSet.wasNull()) 
            mDeltaAllowedOnRejectsIndicator = null;
        mNoLoggingIndicator                       = new Boolean(resultSet.getInt("NOLOGGING_IND")!=0);
        if(resultSet.wasNull()) 
            mNoLoggingIndicator = null;
        mApiLockWait                              = new Integer(resultSet.getInt("API_LOCK_WAIT_SECONDS"));
        if(resultSet.wasNull()) 
            mApiLockWait = null;
        mBatchLockWait                            = new Integer(resultSet.getInt("BATCH_LOCK_WAIT_SECONDS"));
        if(resultSet.wasNull()) 
            mBatchLockWait = null;
        mLookupIndicator                          = new Boolean(resultSet.getInt("LOOKUP_IND")!=0);
        if(resultSet.wasNull()) 
            mLookupIndicator = null;
        mMaxNullIndicatorSeq                      = new Integer(resultSet.getInt("MAX_NULL_INDICATOR_SEQ"));
        if(resultSet.wasNull()) 
            mMaxNullIndicatorSeq = null;
        mLinkManagementIndicator                  = new Integer(resultSet.getInt("LINK_MANAGEMENT_IND"));
        if(resultSet.wasNull()) 
            mLinkManagementIndicator = null;
        mStripIncompleteInd                       = new Integer(resultSet.getInt("STRIP_INCOMPLETE_IND"));
        if(resultSet.wasNull()) 
            mStripIncompleteInd = null;

        // After all reads, empty strings in the String columns are turned into null, the same
        // normalization commit applies before writing.
        if(mRowId!=null && mRowId.equals(""))
            mRowId = null;
        if(mCreator!=null && mCreator.equals(""))
            mCreator = null;
        if(mUpdatedBy!=null && mUpdatedBy.equals(""))
            mUpdatedBy = null;
        if(mTableName!=null && mTableName.equals(""))
            mTableName = null;
        if(mAlias!=null && mAlias.equals(""))
            mAlias = null;
        if(mOwningServer!=null && mOwningServer.equals(""))
            mOwningServer = null;
        if(mTableSchema!=null && mTableSchema.equals(""))
            mTableSchema = null;
        if(mDisplayName!=null && mDisplayName.equals(""))
            mDisplayName = null;
        if(mParentRowId!=null && mParentRowId.equals(""))
            mParentRowId = null;
        if(mDescription!=null && mDescription.equals(""))
            mDescription = null;

        if(mSourceSystemRowId!=null && mSourceSystemRowId.equals(""))
            mSourceSystemRowId = null;
        if(mPackageQueryRowId!=null && mPackageQueryRowId.equals(""))
            mPackageQueryRowId = null;

        if(mRawDataRetentionUnitCode!=null && mRawDataRetentionUnitCode.equals(""))
            mRawDataRetentionUnitCode = null;

        if(mDataSpaceName!=null && mDataSpaceName.equals(""))
            mDataSpaceName = null;
        if(mIndexSpaceName!=null && mIndexSpaceName.equals(""))
            mIndexSpaceName = null;
        if(mTempSpaceName!=null && mTempSpaceName.equals(""))
            mTempSpaceName = null;
        if(mLoadSpaceName!=null && mLoadSpaceName.equals(""))
            mLoadSpaceName = null;
        if(mUserTempSpaceName!=null && mUserTempSpaceName.equals(""))
            mUserTempSpaceName = null;

        if(mMatchPopulation!=null && mMatchPopulation.equals(""))
            mMatchPopulation = null;
        if(mExternalId!=null && mExternalId.equals(""))
            mExternalId = null;
        if(mCaseIndicator!=null && mCaseIndicator.equals(""))
            mCaseIndicator = null;

        // Sets the key through the override, which also writes mRowId, then marks the object
        // existing and calls clearOldStatus, so a commit right after populate writes nothing.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob==null) {
      return null;
    }
    return blob.getBytes(1, (int)blob.length());
  }

  /**
   * Keeps the base class key and mRowId in step. The keyed constructors, populate and the key
   * generated in commit all go through this method, so each of them updates both.
   */
  public void setPrimaryKey(String pPrimaryKey) {
    super.setPrimaryKey(pPrimaryKey);
    mRowId = pPrimaryKey;
  }
  /**
   * Serialization functions
   */

  public void writeExternal(ObjectOutput out) throws IOException {
      // The base class state is written first and must be read first by readExternal; after it the
      // fields follow in one fixed order.
      super.writeExternal(out);
      // Strings and Timestamps go through writeObject, which records null itself, so they need no
      // flag byte.
      out.writeObject(mRowId);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
      out.writeObject(mTableName);
      out.writeObject(mAlias);
      out.writeObject(mOwningServer);
      out.writeObject(mTableSchema);
      // Wrapper numbers are written as a flag byte and then the value. A null becomes the single
      // byte 0, and an mType of 5 becomes the byte 1 followed by the four bytes 00 00 00 05 from
      // writeInt.
      if(mType==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mType.intValue());
      }
      out.writeObject(mDisplayName);
      out.writeObject(mParentRowId);
      if(mDisplayIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mDisplayIndicator.intValue());
      }
      if(mEnabledIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mEnabledIndicator.intValue());
      }
      if(mXrefIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mXrefIndicator.intValue());
      }
      if(mHistoryIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mHistoryIndicator.intValue());
      }
      if(mTrustIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mTrustIndicator.intValue());
      }
      if(mMatchIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMatchIndicator.intValue());
      }
      if(mSavedSetIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mSavedSetIndicator.intValue());
      }
      if(mBase36Key==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mBase36Key.intValue());
      }
      out.writeObject(mDescription);
      if(mPutEnabledIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mPutEnabledIndicator.intValue());
      }
      out.writeObject(mSourceSystemRowId);
      if(mCellRefreshUpdateIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mCellRefreshUpdateIndicator.intValue());
      }
      if(mDeltaType==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mDeltaType.intValue());
      }
      // The package query id and retention unit code are Strings written with writeObject, with no
      // flag byte.
      out.writeObject(mPackageQueryRowId);

      out.writeObject(mRawDataRetentionUnitCode);

      if(mRawDataRetentionLength==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mRawDataRetentionLength.intValue());
      }

      if(mAcceptNonMatchedRecordsAsUniqueIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mAcceptNonMatchedRecordsAsUniqueIndicator.intValue());
      }

      if(mLoadBatchSize==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mLoadBatchSize.intValue());
      }

      if(mMatchBatchSize==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMatchBatchSize.intValue());
      }

      if(mManualMergeQueueSize==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mManualMergeQueueSize.intValue());
      }

      if(mIntertableMatchEnabledIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mIntertableMatchEnabledIndicator.intValue());
      }
      if(mStripOnLoadIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mStripOnLoadIndicator.intValue());
      }

      if(mInitialTakeonIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mInitialTakeonIndicator.intValue());
      }

      if(mTakeonGap==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         // TAKEON_GAP uses writeLong, so its value part is eight bytes, and readExternal must read
         // it with readLong.
         out.writeLong(mTakeonGap.longValue());
      }

      if(mSystemIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mSystemIndicator.intValue());
      }

      // The five space names follow as objects, in the same order readExternal reads them.
      out.writeObject(mDataSpaceName);
      out.writeObject(mIndexSpaceName);
      out.writeObject(mTempSpaceName);
      out.writeObject(mLoadSpaceName);
      out.writeObject(mUserTempSpaceName);

      if(mStripOnPutIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mStripOnPutIndicator.intValue());
      }
      if(mMaxElapsedMatchMinutes==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMaxElapsedMatchMinutes.intValue());
      }
      if(mParallelDegree==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mParallelDegree.intValue());
      }
      if(mCompleteStripRatio==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mCompleteStripRatio.intValue());
      }
      if(mRequeueOnParentMergeIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mRequeueOnParentMergeIndicator.intValue());
      }
      if(mMatchForDupsThreshold==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMatchForDupsThreshold.intValue());
      }
      if(mDisableConstraintIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mDisableConstraintIndicator.intValue());
      }
      if(mFullSetLandingIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mFullSetLandingIndicator.intValue());
      }
      out.writeObject(mMatchPopulation);
      if(mMatchParallelDegree==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMatchParallelDegree.intValue());
      }
      if(mExactMatchObjectIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mExactMatchObjectIndicator.intValue());
      }
      out.writeObject(mExternalId);
      if(mExactMatchPackageIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         // A present Boolean takes two bytes: the flag 1, then 1 for true or 0 for false. true is
         // written as 01 01 and false as 01 00.
         out.writeByte(mExactMatchPackageIndicator.booleanValue()?1:0);
       }
      if(mBmgOnMatchIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mBmgOnMatchIndicator.intValue());
      }
      if(mMatchFlagAuditIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mMatchFlagAuditIndicator.booleanValue()?1:0);
       }
      if(mStripCtasDeleteRatio==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mStripCtasDeleteRatio.intValue());
      }
      if(mMatchLessThanIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mMatchLessThanIndicator.booleanValue()?1:0);
       }
      if(mMatchOnlyOnceIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mMatchOnlyOnceIndicator.booleanValue()?1:0);
       }
      if(mMatchDynamicAnalysis==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMatchDynamicAnalysis.intValue());
      }
      out.writeObject(mCaseIndicator);
      if(mMatchLinkEnabled==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mMatchLinkEnabled.booleanValue()?1:0);
       }
      if(mStripCtasDeleteUpperLimit==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mStripCtasDeleteUpperLimit.intValue());
      }
      if(mResetLinksWhenRulesChange==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mResetLinksWhenRulesChange.booleanValue()?1:0);
       }
      if(mResetLinksOnDataUpdate==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mResetLinksOnDataUpdate.booleanValue()?1:0);
       }
      if(mResetLinksForConsolidatedRecords==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mResetLinksForConsolidatedRecords.booleanValue()?1:0);
       }
      if(mResetLinksForManualRecords==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mResetLinksForManualRecords.booleanValue()?1:0);
       }
      if(mHmIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mHmIndicator.booleanValue()?1:0);
       }
      if(mMatchPendingIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mMatchPendingIndicator.booleanValue()?1:0);
       }
      if(mPromotionAuditIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mPromotionAuditIndicator.booleanValue()?1:0);
       }
      if(mStateManagementIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mStateManagementIndicator.booleanValue()?1:0);
       }
      if(mDeltaAllowedOnRejectsIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mDeltaAllowedOnRejectsIndicator.booleanValue()?1:0);
       }
      if(mNoLoggingIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mNoLoggingIndicator.booleanValue()?1:0);
       }
      if(mApiLockWait==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mApiLockWait.intValue());
      }
      if(mBatchLockWait==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mBatchLockWait.intValue());
      }
      if(mLookupIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
         out.writeByte(mLookupIndicator.booleanValue()?1:0);
       }
      if(mMaxNullIndicatorSeq==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mMaxNullIndicatorSeq.intValue());
      }
      if(mLinkManagementIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mLinkManagementIndicator.intValue());
      }
      // The last entry. readExternal reads STRIP_INCOMPLETE_IND last as well, so a field appended
      // here must be appended there too.
      if(mStripIncompleteInd==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mStripIncompleteInd.intValue());
      }

  }

  // Nullable primitive wrappers are preceded by a flag byte: 1 means a value follows.
  @Override
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    // Reads the base class state first, matching writeExternal, then each field in the same order.
    super.readExternal(in);
    // The casts assume the stream came from writeExternal; a different object at this position
    // throws ClassCastException.
    this.mRowId = ((String)in.readObject());
    this.mCreateDate = ((Timestamp)in.readObject());
    this.mCreator = ((String)in.readObject());
    this.mLastUpdateDate = ((Timestamp)in.readObject());
    this.mUpdatedBy = ((String)in.readObject());
    this.mTableName = ((String)in.readObject());
    this.mAlias = ((String)in.readObject());
    this.mOwningServer = ((String)in.readObject());
    this.mTableSchema = ((String)in.readObject());
    byte isNotNull = in.readByte();
    // A flag equal to 1 reads the following int. Any other flag yields null without consuming
    // value bytes, so a stream written with a different layout shifts every later read.
    this.mType = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mDisplayName = ((String)in.readObject());
    this.mParentRowId = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mDisplayIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mEnabledIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mXrefIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mHistoryIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mTrustIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mMatchIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mSavedSetIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mBase36Key = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mDescription = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mPutEnabledIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mSourceSystemRowId = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mCellRefreshUpdateIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mDeltaType = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mPackageQueryRowId = ((String)in.readObject());
    this.mRawDataRetentionUnitCode = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mRawDataRetentionLength = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mAcceptNonMatchedRecordsAsUniqueIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mLoadBatchSize = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mMatchBatchSize = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mManualMergeQueueSize = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mIntertableMatchEnabledIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mStripOnLoadIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mInitialTakeonIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    // The Long field reads its eight-byte value with readLong.
    this.mTakeonGap = (isNotNull == 1 ? new Long(in.readLong()) : null);
    isNotNull = in.readByte();
    this.mSystemIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mDataSpaceName = ((String)in.readObject());
    this.mIndexSpaceName = ((String)in.readObject());
    this.mTempSpaceName = ((String)in.readObject());
    this.mLoadSpaceName = ((String)in.readObject());
    this.mUserTempSpaceName = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mStripOnPutIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mMaxElapsedMatchMinutes = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mParallelDegree = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mCompleteStripRatio = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mRequeueOnParentMergeIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mMatchForDupsThreshold = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mDisableConstraintIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mFullSetLandingIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mMatchPopulation = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mMatchParallelDegree = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mExactMatchObjectIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mExternalId = ((String)in.readObject());
    isNotNull = in.readByte();
    // For a Boolean, any non-zero value byte after the flag 1 gives true.
    this.mExactMatchPackageIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mBmgOnMatchIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mMatchFlagAuditIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mStripCtasDeleteRatio = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mMatchLessThanIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mMatchOnlyOnceIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mMatchDynamicAnalysis = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mCaseIndicator = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mMatchLinkEnabled = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mStripCtasDeleteUpperLimit = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mResetLinksWhenRulesChange = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mResetLinksOnDataUpdate = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mResetLinksForConsolidatedRecords = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mResetLinksForManualRecords = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mHmIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mMatchPendingIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mPromotionAuditIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mStateManagementIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mDeltaAllowedOnRejectsIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mNoLoggingIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mApiLockWait = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mBatchLockWait = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mLookupIndicator = (isNotNull == 1 ? new Boolean(in.readByte()!=0) : null);
    isNotNull = in.readByte();
    this.mMaxNullIndicatorSeq = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mLinkManagementIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    // The final read mirrors the final write of writeExternal.
    this.mStripIncompleteInd = (isNotNull == 1 ? new Integer(in.readInt()) : null);
  }

  public String getRowId()
  {
    return this.mRowId;
  }

  public Timestamp getCreateDate() {
    return this.mCreateDate;
  }

  public String getCreator() {
    return this.mCreator;
  }

  /**
   * Returns early when the value is the same reference, null to null included, or an equal string;
   * otherwise assigns it and calls markAsChanged. A CREATOR set here is still replaced on insert
   * and cleared before update by commit, so it never reaches the database as given.
   */
  public void setCreator(String value) {
    if ((value == this.mCreator) || ((value != null) && (value.equals(this.mCreator)))) {
      return;
    }
    this.mCreator = value;
    markAsChanged();
  }

  public Timestamp getLastUpdateDate() {
    return this.mLastUpdateDate;
  }

  public String getUpdatedBy() {
    return this.mUpdatedBy;
  }

  public String getTableName() {
    return this.mTableName;
  }

  /**
   * Setting null or "" marks the object changed, but the update leaves TABLE_NAME out, so the
   * stored name is kept.
   */
  public void setTableName(String value) {
    if ((value == this.mTableName) || ((value != null) && (value.equals(this.mTableName)))) {
      return;
    }
    this.mTableName = value;
    markAsChanged();
  }

  public String getAlias() {
    return this.mAlias;
  }

  /**
   * Unlike setTableName, null or "" here clears SHORT_NAME on the next update, since that column
   * is always in the SET list.
   */
  public void setAlias(String value) {
    if ((value == this.mAlias) || ((value != null) && (value.equals(this.mAlias)))) {
      return;
    }
    this.mAlias = value;
    markAsChanged();
  }

  public String getOwningServer() {
    return this.mOwningServer;
  }

  /**
   * The value goes to TABLE_CATALOG; null is skipped by both insert and update.
   */
  public void setOwningServer(String value) {
    if ((value == this.mOwningServer) || ((value != null) && (value.equals(this.mOwningServer)))) {
      return;
    }
    this.mOwningServer = value;
    markAsChanged();
  }

  public String getTableSchema() {
    return this.mTableSchema;
  }

  /**
   * Strings are compared with equals, so a new String with the same characters does not mark the
   * object changed.
   */
  public void setTableSchema(String value) {
    if ((value == this.mTableSchema) || ((value != null) && (value.equals(this.mTableSchema)))) {
      return;
    }
    this.mTableSchema = value;
    markAsChanged();
  }

  public Integer getType() {
    return this.mType;
  }

  /**
   * Integer.equals compares values, so setType(new Integer(3)) on a field holding 3 returns
   * without marking a change.
   */
  public void setType(Integer value) {
    if ((value == this.mType) || ((value != null) && (value.equals(this.mType)))) {
      return;
    }
    this.mType = value;
    markAsChanged();
  }

  public String getDisplayName() {
    return this.mDisplayName;
  }

  /**
   * A null or empty display name is skipped by the update, which keeps the stored DISPLAY_NAME.
   */
  public void setDisplayName(String value) {
    if ((value == this.mDisplayName) || ((value != null) && (value.equals(this.mDisplayName)))) {
      return;
    }
    this.mDisplayName = value;
    markAsChanged();
  }

  public String getParentRowId() {
    return this.mParentRowId;
  }

  /**
   * Passing null clears ROWID_PARENT on the next update, since that column is always written.
   */
  public void setParentRowId(String value) {
    if ((value == this.mParentRowId) || ((value != null) && (value.equals(this.mParentRowId)))) {
      return;
    }
    this.mParentRowId = value;
    markAsChanged();
  }

  public Integer getDisplayIndicator() {
    return this.mDisplayIndicator;
  }

  /**
   * A fresh object already holds 1, so setting 1 leaves the status unchanged.
   */
  public void setDisplayIndicator(Integer value) {
    if ((value == this.mDisplayIndicator) || ((value != null) && (value.equals(this.mDisplayIndicator)))) {
      return;
    }
    this.mDisplayIndicator = value;
    markAsChanged();
  }

  public Integer getEnabledIndicator() {
    return this.mEnabledIndicator;
  }

  /**
   * Setting null on an existing object marks it changed, yet the update omits ENABLED_IND, so the
   * stored value stays.
   */
  public void setEnabledIndicator(Integer value) {
    if ((value == this.mEnabledIndicator) || ((value != null) && (value.equals(this.mEnabledIndicator)))) {
      return;
    }
    this.mEnabledIndicator = value;
    markAsChanged();
  }

  public Integer getXrefIndicator() {
    return this.mXrefIndicator;
  }

  /**
   * XREF_IND is written only when non-null; a null value leaves both insert and update without the
   * column.
   */
  public void setXrefIndicator(Integer value) {
    if ((value == this.mXrefIndicator) || ((value != null) && (value.equals(this.mXrefIndicator)))) {
      return;
    }
    this.mXrefIndicator = value;
    markAsChanged();
  }

  public Integer getHistoryIndicator() {
    return this.mHistoryIndicator;
  }

  /**
   * A differing value marks the object changed, and HISTORY_IND is then bound with setInt.
   */
  public void setHistoryIndicator(Integer value) {
    if ((value == this.mHistoryIndicator) || ((value != null) && (value.equals(this.mHistoryIndicator)))) {
      return;
    }
    this.mHistoryIndicator = value;
    markAsChanged();
  }

  public Integer getTrustIndicator() {
    return this.mTrustIndicator;
  }

  /**
   * An equal value, even in a new Integer instance, leaves the status as it was.
   */
  public void setTrustIndicator(Integer value) {
    if ((value == this.mTrustIndicator) || ((value != null) && (value.equals(this.mTrustIndicator)))) {
      return;
    }
    this.mTrustIndicator = value;
    markAsChanged();
  }

  public Integer getMatchIndicator() {
    return this.mMatchIndicator;
  }

  /**
   * Stores the value behind MATCHED_IND.
   */
  public void setMatchIndicator(Integer value) {
    if ((value == this.mMatchIndicator) || ((value != null) && (value.equals(this.mMatchIndicator)))) {
      return;
    }
    this.mMatchIndicator = value;
    markAsChanged();
  }

  public Integer getSavedSetIndicator() {
    return this.mSavedSetIndicator;
  }

  /**
   * SAVED_SET_IND follows the same rule: written when non-null, skipped when null.
   */
  public void setSavedSetIndicator(Integer value) {
    if ((value == this.mSavedSetIndicator) || ((value != null) && (value.equals(this.mSavedSetIndicator)))) {
      return;
    }
    this.mSavedSetIndicator = value;
    markAsChanged();
  }

  public Integer getBase36Key() {
    return this.mBase36Key;
  }

  /**
   * A fresh object holds 1, so setBase36Key(new Integer(1)) returns without marking a change.
   */
  public void setBase36Key(Integer value) {
    if ((value == this.mBase36Key) || ((value != null) && (value.equals(this.mBase36Key)))) {
      return;
    }
    this.mBase36Key = value;
    markAsChanged();
  }

  public String getDescription() {
    return this.mDescription;
  }

  /**
   * null or "" clears DESCRIPTION on the next update, because commit turns empty strings into null
   * and always lists DESCRIPTION.
   */
  public void setDescription(String value) {
    if ((value == this.mDescription) || ((value != null) && (value.equals(this.mDescription)))) {
      return;
    }
    this.mDescription = value;
    markAsChanged();
  }

  public Integer getPutEnabledIndicator() {
    return this.mPutEnabledIndicator;
  }

  /**
   * PUT_ENABLED_IND is null on a fresh object, so any non-null value here marks a change and adds
   * the column to the next insert or update.
   */
  public void setPutEnabledIndicator(Integer value) {
    if ((value == this.mPutEnabledIndicator) || ((value != null) && (value.equals(this.mPutEnabledIndicator)))) {
      return;
    }
    this.mPutEnabledIndicator = value;
    markAsChanged();
  }

  public String getSourceSystemRowId() {
    return this.mSourceSystemRowId;
  }

  /**
   * null clears SRC_ROWID_SYSTEM on update, since that column is always listed.
   */
  public void setSourceSystemRowId(String value) {
    if ((value == this.mSourceSystemRowId) || ((value != null) && (value.equals(this.mSourceSystemRowId)))) {
      return;
    }
    this.mSourceSystemRowId = value;
    markAsChanged();
  }

  public Integer getCellRefreshUpdateIndicator() {
    return this.mCellRefreshUpdateIndicator;
  }

  /**
   * The value goes to CELL_REFRESH_UPD_IND and is skipped when null.
   */
  public void setCellRefreshUpdateIndicator(Integer value) {
    if ((value == this.mCellRefreshUpdateIndicator) || ((value != null) && (value.equals(this.mCellRefreshUpdateIndicator)))) {
      return;
    }
    this.mCellRefreshUpdateIndicator = value;
    markAsChanged();
  }

  public Integer getDeltaType() {
    return this.mDeltaType;
  }

  /**
   * null clears DELTA_TYPE on update, written as an INTEGER NULL.
   */
  public void setDeltaType(Integer value) {
    if ((value == this.mDeltaType) || ((value != null) && (value.equals(this.mDeltaType)))) {
      return;
    }
    this.mDeltaType = value;
    markAsChanged();
  }

  public String getPackageQueryRowId() {
    return this.mPackageQueryRowId;
  }

  /**
   * Unlike the parent row id, null here is not written by an update, so ROWID_PACKAGE_QUERY keeps
   * its stored value.
   */
  public void setPackageQueryRowId(String value) {
    if ((value == this.mPackageQueryRowId) || ((value != null) && (value.equals(this.mPackageQueryRowId)))) {
      return;
    }
    this.mPackageQueryRowId = value;
    markAsChanged();
  }

  public String getRawDataRetentionUnitCode() {
    return this.mRawDataRetentionUnitCode;
  }

  /**
   * null or "" clears RAW_RETENTION_UNITS_CD on update, since that column is always listed.
   */
  public void setRawDataRetentionUnitCode(String value) {
    if ((value == this.mRawDataRetentionUnitCode) || ((value != null) && (value.equals(this.mRawDataRetentionUnitCode)))) {
      return;
    }
    this.mRawDataRetentionUnitCode = value;
    markAsChanged();
  }

  public Integer getRawDataRetentionLength() {
    return this.mRawDataRetentionLength;
  }

  /**
   * null clears RAW_RETENTION_LENGTH on update, written as an INTEGER NULL.
   */
  public void setRawDataRetentionLength(Integer value) {
    if ((value == this.mRawDataRetentionLength) || ((value != null) && (value.equals(this.mRawDataRetentionLength)))) {
      return;
    }
    this.mRawDataRetentionLength = value;
    markAsChanged();
  }

  public Integer getAcceptNonMatchedRecordsAsUniqueIndicator() {
    return this.mAcceptNonMatchedRecordsAsUniqueIndicator;
  }

	/**
	 * Uses two separate early returns instead of one combined test; the outcome matches the
	 * setters above.
	 */
	public void setAcceptNonMatchedRecordsAsUniqueIndicator( java.lang.Integer lrv )
	{
		{
			// The reference test covers null to null and the same instance.
			if ( lrv == mAcceptNonMatchedRecordsAsUniqueIndicator )
			{
				return;
			}

			// The value test comes next. A null argument against a non-null field falls through
			// both tests, so clearing a field counts as a change.
			if ( lrv != null && lrv.equals(mAcceptNonMatchedRecordsAsUniqueIndicator) )
			{
				return;
			}

			mAcceptNonMatchedRecordsAsUniqueIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getLoadBatchSize() {
		return mLoadBatchSize;
	}

	/**
	 * A fresh object holds 1000000, so passing that value changes nothing. Passing null marks a
	 * change, but insert and update then omit LOAD_BATCH_SIZE.
	 */
	public void setLoadBatchSize( java.lang.Integer lrv )
	{
		{
			if ( lrv == mLoadBatchSize )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mLoadBatchSize) )
			{
				return;
			}

			mLoadBatchSize = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMatchBatchSize() {
		return mMatchBatchSize;
	}

	/**
	 * A fresh object holds 10, so setting 10 leaves the status unchanged.
	 */
	public void setMatchBatchSize( java.lang.Integer lrv )
	{
		{
			if ( lrv == mMatchBatchSize )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchBatchSize) )
			{
				return;
			}

			mMatchBatchSize = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getManualMergeQueueSize() {
		return mManualMergeQueueSize;
	}

	/**
	 * A fresh object holds 1000, so setting 1000 leaves the status unchanged.
	 */
	public void setManualMergeQueueSize( java.lang.Integer lrv )
	{
		{
			if ( lrv == mManualMergeQueueSize )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mManualMergeQueueSize) )
			{
				return;
			}

			mManualMergeQueueSize = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getIntertableMatchEnabledIndicator() {
		return mIntertableMatchEnabledIndicator;
	}

	/**
	 * A fresh object holds 0; any other value marks a change.
	 */
	public void setIntertableMatchEnabledIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mIntertableMatchEnabledIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mIntertableMatchEnabledIndicator) )
			{
				return;
			}

			mIntertableMatchEnabledIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getStripOnLoadIndicator() {
		return mStripOnLoadIndicator;
	}

	/**
	 * A fresh object holds 0 for STRIP_ON_LOAD_IND.
	 */
	public void setStripOnLoadIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mStripOnLoadIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mStripOnLoadIndicator) )
			{
				return;
			}

			mStripOnLoadIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getInitialTakeonIndicator() {
		return mInitialTakeonIndicator;
	}

	/**
	 * INITIAL_TAKEON_IND is null on a fresh object, so any value marks a change.
	 */
	public void setInitialTakeonIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mInitialTakeonIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mInitialTakeonIndicator) )
			{
				return;
			}

			mInitialTakeonIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Long getTakeonGap() {
		return mTakeonGap;
	}

	/**
	 * Long.equals compares values of the same type, so setting 5L on a field holding 5L returns
	 * early.
	 */
	public void setTakeonGap( java.lang.Long lrv )
	{
		{
			if ( lrv == mTakeonGap )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mTakeonGap) )
			{
				return;
			}

			mTakeonGap = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getSystemIndicator() {
		return mSystemIndicator;
	}

	/**
	 * The value goes to SYS_IND and is skipped when null.
	 */
	public void setSystemIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mSystemIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mSystemIndicator) )
			{
				return;
			}

			mSystemIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getDataSpaceName() {
		return mDataSpaceName;
	}

	/**
	 * commit turns empty strings into null, so "" here behaves like null and DATA_SPACE_NAME is
	 * left out.
	 */
	public void setDataSpaceName( java.lang.String lrv )
	{
		{
			if ( lrv == mDataSpaceName )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mDataSpaceName) )
			{
				return;
			}

			mDataSpaceName = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getIndexSpaceName() {
		return mIndexSpaceName;
	}

	/**
	 * "" behaves like null: INDEX_SPACE_NAME is left out of insert and update.
	 */
	public void setIndexSpaceName( java.lang.String lrv )
	{
		{
			if ( lrv == mIndexSpaceName )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mIndexSpaceName) )
			{
				return;
			}

			mIndexSpaceName = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getTempSpaceName() {
		return mTempSpaceName;
	}

	/**
	 * "" behaves like null: TEMP_SPACE_NAME is left out.
	 */
	public void setTempSpaceName( java.lang.String lrv )
	{
		{
			if ( lrv == mTempSpaceName )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mTempSpaceName) )
			{
				return;
			}

			mTempSpaceName = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getLoadSpaceName() {
		return mLoadSpaceName;
	}

	/**
	 * "" behaves like null: LOAD_SPACE_NAME is left out.
	 */
	public void setLoadSpaceName( java.lang.String lrv )
	{
		{
			if ( lrv == mLoadSpaceName )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mLoadSpaceName) )
			{
				return;
			}

			mLoadSpaceName = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getUserTempSpaceName() {
		return mUserTempSpaceName;
	}

	/**
	 * "" behaves like null: USER_TEMP_SPACE_NAME is left out.
	 */
	public void setUserTempSpaceName( java.lang.String lrv )
	{
		{
			if ( lrv == mUserTempSpaceName )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mUserTempSpaceName) )
			{
				return;
			}

			mUserTempSpaceName = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getStripOnPutIndicator() {
		return mStripOnPutIndicator;
	}

	/**
	 * STRIP_ON_PUT_IND is null on a fresh object and written only once set.
	 */
	public void setStripOnPutIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mStripOnPutIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mStripOnPutIndicator) )
			{
				return;
			}

			mStripOnPutIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMaxElapsedMatchMinutes() {
		return mMaxElapsedMatchMinutes;
	}

	/**
	 * MAX_ELAPSED_MATCH_MINUTES is written only when non-null.
	 */
	public void setMaxElapsedMatchMinutes( java.lang.Integer lrv )
	{
		{
			if ( lrv == mMaxElapsedMatchMinutes )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMaxElapsedMatchMinutes) )
			{
				return;
			}

			mMaxElapsedMatchMinutes = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getParallelDegree() {
		return mParallelDegree;
	}

	/**
	 * PARALLEL_DEGREE is written only when non-null.
	 */
	public void setParallelDegree( java.lang.Integer lrv )
	{
		{
			if ( lrv == mParallelDegree )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mParallelDegree) )
			{
				return;
			}

			mParallelDegree = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getCompleteStripRatio() {
		return mCompleteStripRatio;
	}

	/**
	 * COMPLETE_STRIP_RATIO is written only when non-null.
	 */
	public void setCompleteStripRatio( java.lang.Integer lrv )
	{
		{
			if ( lrv == mCompleteStripRatio )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mCompleteStripRatio) )
			{
				return;
			}

			mCompleteStripRatio = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getRequeueOnParentMergeIndicator() {
		return mRequeueOnParentMergeIndicator;
	}

	/**
	 * REQUEUE_ON_PARENT_MERGE_IND is written only when non-null.
	 */
	public void setRequeueOnParentMergeIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mRequeueOnParentMergeIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mRequeueOnParentMergeIndicator) )
			{
				return;
			}

			mRequeueOnParentMergeIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMatchForDupsThreshold() {
		return mMatchForDupsThreshold;
	}

	/**
	 * MATCH_FOR_DUPS_THRESHOLD is written only when non-null.
	 */
	public void setMatchForDupsThreshold( java.lang.Integer lrv )
	{
		{
			if ( lrv == mMatchForDupsThreshold )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchForDupsThreshold) )
			{
				return;
			}

			mMatchForDupsThreshold = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getDisableConstraintIndicator() {
		return mDisableConstraintIndicator;
	}

	/**
	 * DISABLE_CONSTRAINT_IND is written only when non-null.
	 */
	public void setDisableConstraintIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mDisableConstraintIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mDisableConstraintIndicator) )
			{
				return;
			}

			mDisableConstraintIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getFullSetLandingIndicator() {
		return mFullSetLandingIndicator;
	}

	/**
	 * A fresh object holds 1, so setting 1 leaves the status unchanged.
	 */
	public void setFullSetLandingIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mFullSetLandingIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mFullSetLandingIndicator) )
			{
				return;
			}

			mFullSetLandingIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getMatchPopulation() {
		return mMatchPopulation;
	}

	/**
	 * The value goes to MATCH_POPULATION_STR, and "" is treated as null by commit.
	 */
	public void setMatchPopulation( java.lang.String lrv )
	{
		{
			if ( lrv == mMatchPopulation )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchPopulation) )
			{
				return;
			}

			mMatchPopulation = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMatchParallelDegree() {
		return mMatchParallelDegree;
	}

	/**
	 * MATCH_PARALLEL_DEGREE is written only when non-null.
	 */
	public void setMatchParallelDegree( java.lang.Integer lrv )
	{
		{
			if ( lrv == mMatchParallelDegree )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchParallelDegree) )
			{
				return;
			}

			mMatchParallelDegree = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getExactMatchObjectIndicator() {
		return mExactMatchObjectIndicator;
	}

	/**
	 * EXACT_MATCH_OBJECT_IND is written only when non-null.
	 */
	public void setExactMatchObjectIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mExactMatchObjectIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mExactMatchObjectIndicator) )
			{
				return;
			}

			mExactMatchObjectIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getExternalId() {
		return mExternalId;
	}

	/**
	 * "" is treated as null by commit, so EXTERNAL_ID is then left out.
	 */
	public void setExternalId( java.lang.String lrv )
	{
		{
			if ( lrv == mExternalId )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mExternalId) )
			{
				return;
			}

			mExternalId = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getExactMatchPackageIndicator() {
		return mExactMatchPackageIndicator;
	}

	/**
	 * Boolean.equals compares the wrapped values, so Boolean.TRUE and new Boolean(true) count as
	 * equal.
	 */
	public void setExactMatchPackageIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mExactMatchPackageIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mExactMatchPackageIndicator) )
			{
				return;
			}

			mExactMatchPackageIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getBmgOnMatchIndicator() {
		return mBmgOnMatchIndicator;
	}

	/**
	 * A fresh object holds 1 for BMG_ON_MATCH_IND.
	 */
	public void setBmgOnMatchIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mBmgOnMatchIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mBmgOnMatchIndicator) )
			{
				return;
			}

			mBmgOnMatchIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getMatchFlagAuditIndicator() {
		return mMatchFlagAuditIndicator;
	}

	/**
	 * A fresh object holds false, so setting false leaves the status unchanged; true is later
	 * bound as 1.
	 */
	public void setMatchFlagAuditIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mMatchFlagAuditIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchFlagAuditIndicator) )
			{
				return;
			}

			mMatchFlagAuditIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getStripCtasDeleteRatio() {
		return mStripCtasDeleteRatio;
	}

	/**
	 * STRIP_CTAS_DELETE_RATIO is written only when non-null.
	 */
	public void setStripCtasDeleteRatio( java.lang.Integer lrv )
	{
		{
			if ( lrv == mStripCtasDeleteRatio )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mStripCtasDeleteRatio) )
			{
				return;
			}

			mStripCtasDeleteRatio = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getMatchLessThanIndicator() {
		return mMatchLessThanIndicator;
	}

	/**
	 * A fresh object holds true, so setting false marks a change and the next write binds 0.
	 */
	public void setMatchLessThanIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mMatchLessThanIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchLessThanIndicator) )
			{
				return;
			}

			mMatchLessThanIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getMatchOnlyOnceIndicator() {
		return mMatchOnlyOnceIndicator;
	}

	/**
	 * A fresh object holds false for MATCH_ONLY_ONCE_IND.
	 */
	public void setMatchOnlyOnceIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mMatchOnlyOnceIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchOnlyOnceIndicator) )
			{
				return;
			}

			mMatchOnlyOnceIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMatchDynamicAnalysis() {
		return mMatchDynamicAnalysis;
	}

	/**
	 * A fresh object holds 0; the value is bound as a plain integer.
	 */
	public void setMatchDynamicAnalysis( java.lang.Integer lrv )
	{
		{
			if ( lrv == mMatchDynamicAnalysis )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchDynamicAnalysis) )
			{
				return;
			}

			mMatchDynamicAnalysis = lrv;
			markAsChanged();
		}
	}

	public java.lang.String getCaseIndicator() {
		return mCaseIndicator;
	}

	/**
	 * "" is treated as null by commit, so CASE_INDICATOR is then left out.
	 */
	public void setCaseIndicator( java.lang.String lrv )
	{
		{
			if ( lrv == mCaseIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mCaseIndicator) )
			{
				return;
			}

			mCaseIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getMatchLinkEnabled() {
		return mMatchLinkEnabled;
	}

	/**
	 * The value goes to MATCH_LINK_ENABLED_IND as 1 or 0.
	 */
	public void setMatchLinkEnabled( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mMatchLinkEnabled )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchLinkEnabled) )
			{
				return;
			}

			mMatchLinkEnabled = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getStripCtasDeleteUpperLimit() {
		return mStripCtasDeleteUpperLimit;
	}

	/**
	 * STRIP_CTAS_DELETE_UPPER_LIMIT is written only when non-null.
	 */
	public void setStripCtasDeleteUpperLimit( java.lang.Integer lrv )
	{
		{
			if ( lrv == mStripCtasDeleteUpperLimit )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mStripCtasDeleteUpperLimit) )
			{
				return;
			}

			mStripCtasDeleteUpperLimit = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getResetLinksWhenRulesChange() {
		return mResetLinksWhenRulesChange;
	}

	/**
	 * The value goes to RESET_LINKS_ON_RULE_DELTA_IND; a fresh object holds false.
	 */
	public void setResetLinksWhenRulesChange( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mResetLinksWhenRulesChange )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mResetLinksWhenRulesChange) )
			{
				return;
			}

			mResetLinksWhenRulesChange = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getResetLinksOnDataUpdate() {
		return mResetLinksOnDataUpdate;
	}

	/**
	 * The value goes to RESET_LINKS_ON_DATA_UPDATE_IND; a fresh object holds false.
	 */
	public void setResetLinksOnDataUpdate( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mResetLinksOnDataUpdate )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mResetLinksOnDataUpdate) )
			{
				return;
			}

			mResetLinksOnDataUpdate = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getResetLinksForConsolidatedRecords() {
		return mResetLinksForConsolidatedRecords;
	}

	/**
	 * The value goes to RESET_LINKS_FOR_CONSOL_1_IND. A fresh object holds null, so any Boolean
	 * marks a change and adds the column.
	 */
	public void setResetLinksForConsolidatedRecords( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mResetLinksForConsolidatedRecords )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mResetLinksForConsolidatedRecords) )
			{
				return;
			}

			mResetLinksForConsolidatedRecords = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getResetLinksForManualRecords() {
		return mResetLinksForManualRecords;
	}

	/**
	 * The value goes to RESET_LINKS_FOR_MANUAL_IND and is null on a fresh object.
	 */
	public void setResetLinksForManualRecords( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mResetLinksForManualRecords )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mResetLinksForManualRecords) )
			{
				return;
			}

			mResetLinksForManualRecords = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getHmIndicator() {
		return mHmIndicator;
	}

	/**
	 * HM_IND is null on a fresh object and written as 1 or 0 once set.
	 */
	public void setHmIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mHmIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mHmIndicator) )
			{
				return;
			}

			mHmIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getMatchPendingIndicator() {
		return mMatchPendingIndicator;
	}

	/**
	 * MATCH_PENDING_IND is null on a fresh object.
	 */
	public void setMatchPendingIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mMatchPendingIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMatchPendingIndicator) )
			{
				return;
			}

			mMatchPendingIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getPromotionAuditIndicator() {
		return mPromotionAuditIndicator;
	}

	/**
	 * PROMOTION_AUDIT_IND is null on a fresh object.
	 */
	public void setPromotionAuditIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mPromotionAuditIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mPromotionAuditIndicator) )
			{
				return;
			}

			mPromotionAuditIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getStateManagementIndicator() {
		return mStateManagementIndicator;
	}

	/**
	 * A fresh object holds false for STATE_MANAGEMENT_IND.
	 */
	public void setStateManagementIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mStateManagementIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mStateManagementIndicator) )
			{
				return;
			}

			mStateManagementIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getDeltaAllowedOnRejectsIndicator() {
		return mDeltaAllowedOnRejectsIndicator;
	}

	/**
	 * A fresh object holds false for DELTA_ALLOW_REJECTS_IND.
	 */
	public void setDeltaAllowedOnRejectsIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mDeltaAllowedOnRejectsIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mDeltaAllowedOnRejectsIndicator) )
			{
				return;
			}

			mDeltaAllowedOnRejectsIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getNoLoggingIndicator() {
		return mNoLoggingIndicator;
	}

	/**
	 * A fresh object holds true, so setting true leaves the status unchanged.
	 */
	public void setNoLoggingIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mNoLoggingIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mNoLoggingIndicator) )
			{
				return;
			}

			mNoLoggingIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getApiLockWait() {
		return mApiLockWait;
	}

	/**
	 * The value goes to API_LOCK_WAIT_SECONDS and is skipped when null.
	 */
	public void setApiLockWait( java.lang.Integer lrv )
	{
		{
			if ( lrv == mApiLockWait )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mApiLockWait) )
			{
				return;
			}

			mApiLockWait = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getBatchLockWait() {
		return mBatchLockWait;
	}

	/**
	 * The value goes to BATCH_LOCK_WAIT_SECONDS and is skipped when null.
	 */
	public void setBatchLockWait( java.lang.Integer lrv )
	{
		{
			if ( lrv == mBatchLockWait )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mBatchLockWait) )
			{
				return;
			}

			mBatchLockWait = lrv;
			markAsChanged();
		}
	}

	public java.lang.Boolean getLookupIndicator() {
		return mLookupIndicator;
	}

	/**
	 * A fresh object holds false for LOOKUP_IND.
	 */
	public void setLookupIndicator( java.lang.Boolean lrv )
	{
		{
			if ( lrv == mLookupIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mLookupIndicator) )
			{
				return;
			}

			mLookupIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMaxNullIndicatorSeq() {
		return mMaxNullIndicatorSeq;
	}

	/**
	 * A fresh object holds 0 for MAX_NULL_INDICATOR_SEQ.
	 */
	public void setMaxNullIndicatorSeq( java.lang.Integer lrv )
	{
		{
			if ( lrv == mMaxNullIndicatorSeq )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mMaxNullIndicatorSeq) )
			{
				return;
			}

			mMaxNullIndicatorSeq = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getLinkManagementIndicator() {
		return mLinkManagementIndicator;
	}

	/**
	 * LINK_MANAGEMENT_IND is null on a fresh object.
	 */
	public void setLinkManagementIndicator( java.lang.Integer lrv )
	{
		{
			if ( lrv == mLinkManagementIndicator )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mLinkManagementIndicator) )
			{
				return;
			}

			mLinkManagementIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getStripIncompleteInd() {
		return mStripIncompleteInd;
	}

	/**
	 * STRIP_INCOMPLETE_IND is null on a fresh object; it is the last column in every list and
	 * stream.
	 */
	public void setStripIncompleteInd( java.lang.Integer lrv )
	{
		{
			if ( lrv == mStripIncompleteInd )
			{
				return;
			}

			if ( lrv != null && lrv.equals(mStripIncompleteInd) )
			{
				return;
			}

			mStripIncompleteInd = lrv;
			markAsChanged();
		}
	}
    
    /*
     * ***************************************************************************
     * This method is used for debugging only.
     * ***************************************************************************
     */
    private void logObjectValues () {
    	
    	// The string is built only when debug logging is on, so commit's calls cost nothing
    	// otherwise.
    	if ( log.isDebugEnabled() ) {
    		
    		StringBuffer sb = new StringBuffer();
    		
    		// The output has the form C_REPOS_TABLE[ ROWID_TABLE=... CREATOR=... ], one name=value
    		// pair per field separated by spaces, with null printed as the word null.
    		sb.append ( "C_REPOS_TABLE" );
    		sb.append ( "[ " );
    		sb.append ("ROWID_TABLE=");
            if (mRowId == null) {
              sb.append("null");
            } else {
            	sb.append(mRowId.toString());
            }
            
            sb.append(' ');
            // CREATE_DATE is not part of the dump; the list goes from the key straight to CREATOR.
            sb.append("CREATOR=");
            if (mCreator == null) {
              sb.append("null");
            } else {
            	sb.append(mCreator.toString());
            }
            
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) {
              sb.append("null");
            } else {
            	// Timestamp.toString prints the JDBC escape form.
            	sb.append(mLastUpdateDate.toString());
            }
            
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if (mUpdatedBy == null) {
              sb.append("null");
            } else {
            	sb.append(mUpdatedBy.toString());
            }
            
            sb.append(' ');
            sb.append("TABLE_NAME=");
            if (mTableName == null) {
              sb.append("null");
            } else {
            	sb.append(mTableName.toString());
            }
            
            sb.append(' ');
            // The labels are column names, not field names, so mAlias appears as SHORT_NAME.
            sb.append("SHORT_NAME=");
            if (mAlias == null) {
              sb.append("null");
            } else {
            	sb.append(mAlias.toString());
            }
            
            sb.append(' ');
            // mOwningServer appears as TABLE_CATALOG.
            sb.append("TABLE_CATALOG=");
            if (mOwningServer == null) {
              sb.append("null");
            } else {
            	sb.append(mOwningServer.toString());
            }
            
            sb.append(' ');
            sb.append("TABLE_SCHEMA=");
            if (mTableSchema == null) {
              sb.append("null");
            } else {
            	sb.append(mTableSchema.toString());
            }
            
            sb.append(' ');
            sb.append("TYPE_IND=");
            if (mType == null) {
              sb.append("null");
            } else {
            	sb.append(mType.toString());
            }
            
            sb.append(' ');
            sb.append("DISPLAY_NAME=");
            if (mDisplayName == null) {
              sb.append("null");
            } else {
            	sb.append(mDisplayName.toString());
            }
            
            sb.append(' ');
            sb.append("ROWID_PARENT=");
            if (mParentRowId == null) {
              sb.append("null");
            } else {
            	sb.append(mParentRowId.toString());
            }
            
            sb.append(' ');
            sb.append("DISPLAY_IND=");
            if (mDisplayIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mDisplayIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("ENABLED_IND=");
            if (mEnabledIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mEnabledIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("XREF_IND=");
            if (mXrefIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mXrefIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("HISTORY_IND=");
            if (mHistoryIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mHistoryIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("TRUST_IND=");
            if (mTrustIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mTrustIndicator.toString());
            }
            
            sb.append(' ');
            // mMatchIndicator appears as MATCHED_IND.
            sb.append("MATCHED_IND=");
            if (mMatchIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("SAVED_SET_IND=");
            if (mSavedSetIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mSavedSetIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("BASE36_KEY=");
            if (mBase36Key == null) {
              sb.append("null");
            } else {
            	sb.append(mBase36Key.toString());
            }
            
            sb.append(' ');
            sb.append("DESCRIPTION=");
            if (mDescription == null) {
              sb.append("null");
            } else {
            	sb.append(mDescription.toString());
            }
            
            sb.append(' ');
            sb.append("PUT_ENABLED_IND=");
            if (mPutEnabledIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mPutEnabledIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("SRC_ROWID_SYSTEM=");
            if (mSourceSystemRowId == null) {
              sb.append("null");
            } else {
            	sb.append(mSourceSystemRowId.toString());
            }
            
            sb.append(' ');
            sb.append("CELL_REFRESH_UPD_IND=");
            if (mCellRefreshUpdateIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mCellRefreshUpdateIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("DELTA_TYPE=");
            if (mDeltaType == null) {
              sb.append("null");
            } else {
            	sb.append(mDeltaType.toString());
            }
            
            sb.append(' ');
            sb.append("ROWID_PACKAGE_QUERY=");
            if (mPackageQueryRowId == null) {
              sb.append("null");
            } else {
            	sb.append(mPackageQueryRowId.toString());
            }
            
            sb.append(' ');
            sb.append("RAW_RETENTION_UNITS_CD=");
            if (mRawDataRetentionUnitCode == null) {
              sb.append("null");
            } else {
            	sb.append(mRawDataRetentionUnitCode.toString());
            }
            
            sb.append(' ');
            sb.append("RAW_RETENTION_LENGTH=");
            if (mRawDataRetentionLength == null) {
              sb.append("null");
            } else {
            	sb.append(mRawDataRetentionLength.toString());
            }
            
            sb.append(' ');
            sb.append("ACCEPT_NONMATCH_UNIQUE_IND=");
            if (mAcceptNonMatchedRecordsAsUniqueIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mAcceptNonMatchedRecordsAsUniqueIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("LOAD_BATCH_SIZE=");
            if (mLoadBatchSize == null) {
              sb.append("null");
            } else {
            	sb.append(mLoadBatchSize.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_BATCH_SIZE=");
            if (mMatchBatchSize == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchBatchSize.toString());
            }
            
            sb.append(' ');
            sb.append("MANUAL_MERGE_QUEUE_SIZE=");
            if (mManualMergeQueueSize == null) {
              sb.append("null");
            } else {
            	sb.append(mManualMergeQueueSize.toString());
            }
            
            sb.append(' ');
            sb.append("INTERTAB_MATCH_ENABLED_IND=");
            if (mIntertableMatchEnabledIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mIntertableMatchEnabledIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("STRIP_ON_LOAD_IND=");
            if (mStripOnLoadIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mStripOnLoadIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("INITIAL_TAKEON_IND=");
            if (mInitialTakeonIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mInitialTakeonIndicator.toString());
            }
            
            sb.append(' ');
            // The Long value prints as a plain decimal number.
            sb.append("TAKEON_GAP=");
            if (mTakeonGap == null) {
              sb.append("null");
            } else {
            	sb.append(mTakeonGap.toString());
            }
            
            sb.append(' ');
            sb.append("SYS_IND=");
            if (mSystemIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mSystemIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("DATA_SPACE_NAME=");
            if (mDataSpaceName == null) {
              sb.append("null");
            } else {
            	sb.append(mDataSpaceName.toString());
            }
            
            sb.append(' ');
            sb.append("INDEX_SPACE_NAME=");
            if (mIndexSpaceName == null) {
              sb.append("null");
            } else {
            	sb.append(mIndexSpaceName.toString());
            }
            
            sb.append(' ');
            sb.append("TEMP_SPACE_NAME=");
            if (mTempSpaceName == null) {
              sb.append("null");
            } else {
            	sb.append(mTempSpaceName.toString());
            }
            
            sb.append(' ');
            sb.append("LOAD_SPACE_NAME=");
            if (mLoadSpaceName == null) {
              sb.append("null");
            } else {
            	sb.append(mLoadSpaceName.toString());
            }
            
            sb.append(' ');
            sb.append("USER_TEMP_SPACE_NAME=");
            if (mUserTempSpaceName == null) {
              sb.append("null");
            } else {
            	sb.append(mUserTempSpaceName.toString());
            }
            
            sb.append(' ');
            sb.append("STRIP_ON_PUT_IND=");
            if (mStripOnPutIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mStripOnPutIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MAX_ELAPSED_MATCH_MINUTES=");
            if (mMaxElapsedMatchMinutes == null) {
              sb.append("null");
            } else {
            	sb.append(mMaxElapsedMatchMinutes.toString());
            }
            
            sb.append(' ');
            sb.append("PARALLEL_DEGREE=");
            if (mParallelDegree == null) {
              sb.append("null");
            } else {
            	sb.append(mParallelDegree.toString());
            }
            
            sb.append(' ');
            sb.append("COMPLETE_STRIP_RATIO=");
            if (mCompleteStripRatio == null) {
              sb.append("null");
            } else {
            	sb.append(mCompleteStripRatio.toString());
            }
            
            sb.append(' ');
            sb.append("REQUEUE_ON_PARENT_MERGE_IND=");
            if (mRequeueOnParentMergeIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mRequeueOnParentMergeIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_FOR_DUPS_THRESHOLD=");
            if (mMatchForDupsThreshold == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchForDupsThreshold.toString());
            }
            
            sb.append(' ');
            sb.append("DISABLE_CONSTRAINT_IND=");
            if (mDisableConstraintIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mDisableConstraintIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("FULL_SET_LANDING_IND=");
            if (mFullSetLandingIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mFullSetLandingIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_POPULATION_STR=");
            if (mMatchPopulation == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchPopulation.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_PARALLEL_DEGREE=");
            if (mMatchParallelDegree == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchParallelDegree.toString());
            }
            
            sb.append(' ');
            sb.append("EXACT_MATCH_OBJECT_IND=");
            if (mExactMatchObjectIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mExactMatchObjectIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("EXTERNAL_ID=");
            if (mExternalId == null) {
              sb.append("null");
            } else {
            	sb.append(mExternalId.toString());
            }
            
            sb.append(' ');
            // Boolean fields print as true or false, not as the 1 or 0 that commit binds.
            sb.append("EXACT_MATCH_PACKAGE_IND=");
            if (mExactMatchPackageIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mExactMatchPackageIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("BMG_ON_MATCH_IND=");
            if (mBmgOnMatchIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mBmgOnMatchIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_FLAG_AUDIT_IND=");
            if (mMatchFlagAuditIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchFlagAuditIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("STRIP_CTAS_DELETE_RATIO=");
            if (mStripCtasDeleteRatio == null) {
              sb.append("null");
            } else {
            	sb.append(mStripCtasDeleteRatio.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_LESS_THAN_IND=");
            if (mMatchLessThanIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchLessThanIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_ONLY_ONCE_IND=");
            if (mMatchOnlyOnceIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchOnlyOnceIndicator.toString());
            }
            
            sb.append(' ');
            // mMatchDynamicAnalysis is an Integer and prints as a number.
            sb.append("MATCH_DYNAMIC_ANALYSIS_IND=");
            if (mMatchDynamicAnalysis == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchDynamicAnalysis.toString());
            }
            
            sb.append(' ');
            sb.append("CASE_INDICATOR=");
            if (mCaseIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mCaseIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_LINK_ENABLED_IND=");
            if (mMatchLinkEnabled == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchLinkEnabled.toString());
            }
            
            sb.append(' ');
            sb.append("STRIP_CTAS_DELETE_UPPER_LIMIT=");
            if (mStripCtasDeleteUpperLimit == null) {
              sb.append("null");
            } else {
            	sb.append(mStripCtasDeleteUpperLimit.toString());
            }
            
            sb.append(' ');
            sb.append("RESET_LINKS_ON_RULE_DELTA_IND=");
            if (mResetLinksWhenRulesChange == null) {
              sb.append("null");
            } else {
            	sb.append(mResetLinksWhenRulesChange.toString());
            }
            
            sb.append(' ');
            sb.append("RESET_LINKS_ON_DATA_UPDATE_IND=");
            if (mResetLinksOnDataUpdate == null) {
              sb.append("null");
            } else {
            	sb.append(mResetLinksOnDataUpdate.toString());
            }
            
            sb.append(' ');
            sb.append("RESET_LINKS_FOR_CONSOL_1_IND=");
            if (mResetLinksForConsolidatedRecords == null) {
              sb.append("null");
            } else {
            	sb.append(mResetLinksForConsolidatedRecords.toString());
            }
            
            sb.append(' ');
            sb.append("RESET_LINKS_FOR_MANUAL_IND=");
            if (mResetLinksForManualRecords == null) {
              sb.append("null");
            } else {
            	sb.append(mResetLinksForManualRecords.toString());
            }
            
            sb.append(' ');
            sb.append("HM_IND=");
            if (mHmIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mHmIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MATCH_PENDING_IND=");
            if (mMatchPendingIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchPendingIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("PROMOTION_AUDIT_IND=");
            if (mPromotionAuditIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mPromotionAuditIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("STATE_MANAGEMENT_IND=");
            if (mStateManagementIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mStateManagementIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("DELTA_ALLOW_REJECTS_IND=");
            if (mDeltaAllowedOnRejectsIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mDeltaAllowedOnRejectsIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("NOLOGGING_IND=");
            if (mNoLoggingIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mNoLoggingIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("API_LOCK_WAIT_SECONDS=");
            if (mApiLockWait == null) {
              sb.append("null");
            } else {
            	sb.append(mApiLockWait.toString());
            }
            
            sb.append(' ');
            sb.append("BATCH_LOCK_WAIT_SECONDS=");
            if (mBatchLockWait == null) {
              sb.append("null");
            } else {
            	sb.append(mBatchLockWait.toString());
            }
            
            sb.append(' ');
            sb.append("LOOKUP_IND=");
            if (mLookupIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mLookupIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("MAX_NULL_INDICATOR_SEQ=");
            if (mMaxNullIndicatorSeq == null) {
              sb.append("null");
            } else {
            	sb.append(mMaxNullIndicatorSeq.toString());
            }
            
            sb.append(' ');
            sb.append("LINK_MANAGEMENT_IND=");
            if (mLinkManagementIndicator == null) {
              sb.append("null");
            } else {
            	sb.append(mLinkManagementIndicator.toString());
            }
            
            sb.append(' ');
            sb.append("STRIP_INCOMPLETE_IND=");
            if (mStripIncompleteInd == null) {
              sb.append("null");
            } else {
            	sb.append(mStripIncompleteInd.toString());
            }
            
            // A space follows the last pair as well, so the text ends with a space before the
            // closing bracket.
            sb.append(' ');
            
            sb.append ( "]" );
    		
    		// The whole dump is written as one debug line.
    		log.debug(sb.toString());
    	}
    }
}
