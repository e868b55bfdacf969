package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import org.w3c.dom.Element;

/**
 * Data object for one row describing a table or view, with one field per column. A null field
 * means the column holds no value. fromXml assigns every field, so reloading an object keeps
 * nothing from its earlier state.
 */
public class ReposTableDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
               ConvertableDataObject, Cloneable, ReposTableDataObject
{

  //Values for maintained columns ===========================================
  /**
   * Column maintaining the row primary key value.
   */          
  private String mRowId = null;
    
  /**
   * Column maintaining the record creation date and time for the row.
   */          
  private java.sql.Timestamp mCreateDate = null;
    
  /**
   * Column maintaining the person creating the row.
   */          
  private String mCreator = null;
    
  /**
   * Column maintaining date and time that a row was updated.
   */          
  private java.sql.Timestamp mLastUpdateDate = null;
    
  /**
   * Column maintaining the person updating the row.
   */          
  private String mUpdatedBy = null;
    
  /**
   * Column maintaining the table or view name.
   */          
  private String mTableName = null;
    
  /**
   * Column maintaining the table or view short name.
   */          
  private String mAlias = null;
    
  /**
   * Column maintaining the table catalog (owning server).
   */          
  private String mOwningServer = null;
    
  /**
   * Column maintaining the table schema.
   */          
  private String mTableSchema = null;
    
  /**
   * Column maintaining the type indicator of the table or view.
   */          
  private Integer mType = null;
    
  /**
   * Column maintaining the display name of the table or view.
   */          
  private String mDisplayName = null;
    
  /**
   * Column maintaining the row primary key value of the parent table.
   */          
  private String mParentRowId = null;
    
  /**
   * Column maintaining the display indicator of the table or view.
   */          
  private Integer mDisplayIndicator = null;
    
  /**
   * Column maintaining the enabled indicator of the table or view.
   */          
  private Integer mEnabledIndicator = null;
    
  /**
   * Column maintaining the cross reference indicator of the table or view.
   */          
  private Integer mXrefIndicator = null;
    
  /**
   * Column maintaining the history indicator of the table or view.
   */          
  private Integer mHistoryIndicator = null;
    
  /**
   * Column maintaining the trust indicator of the table or view.
   */          
  private Integer mTrustIndicator = null;
    
  /**
   * Column maintaining the match indicator of the table or view.
   */          
  private Integer mMatchIndicator = null;
    
  /**
   * Column maintaining the saved set indicator.
   */          
  private Integer mSavedSetIndicator = null;
    
  /**
   * Column maintaining the base36 key setting.
   */          
  private Integer mBase36Key = null;
    
  /**
   * Column maintaining the description of the table or view.
   */          
  private String mDescription = null;
    
  /**
   * Column maintaining the put enabled indicator.
   */          
  private Integer mPutEnabledIndicator = null;
    
  /**
   * Column maintaining the source system unique identifier.
   */          
  private String mSourceSystemRowId = null;
    
  /**
   * Column maintaining the cell refresh update indicator of the table or view.
   */          
  private Integer mCellRefreshUpdateIndicator = null;
    
  /**
   * Column maintaining the delta type of the table or view.
   */          
  private Integer mDeltaType = null;
    
  /**
   * Column maintaining the identifier of the packaging query
   */          
  private String mPackageQueryRowId = null;
    
  /**
   * Column maintaining the unit code of the raw data retention length.
   */          
  private String mRawDataRetentionUnitCode = null;
    
  /**
   * Column maintaining the raw data retention length measured in mRawDataRetentionUnitCode units.
   */          
  private Integer mRawDataRetentionLength = null;
    
  /**
   * Column maintaining the accept non-matched records as unique indicator for the table or view.
   */          
  private Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;
    
  /**
   * Column maintaining the number of records in the load batch.
   */          
  private Integer mLoadBatchSize = null;
    
  /**
   * Column maintaining the number of records in the match batch.
   */          
  private Integer mMatchBatchSize = null;
    
  /**
   * Column maintaining the manual merge queue size
   */          
  private Integer mManualMergeQueueSize = null;
    
  /**
   * Column maintaining the intertable match enabled indicator.
   */          
  private Integer mIntertableMatchEnabledIndicator = null;
    
  /**
   * Column maintaining the strip on load indicator.
   */          
  private Integer mStripOnLoadIndicator = null;
    
  /**
   * Column maintaining the initial take-on indicator on the table or view.
   */          
  private Integer mInitialTakeonIndicator = null;
    
  /**
   * Column maintaining the amount of gap between takeon IDs
   */          
  private Long mTakeonGap = null;
    
  /**
   * Column maintaining the system indicator.
   */          
  private Integer mSystemIndicator = null;
    
  /**
   * Column maintaining the name of the tablespace for data 
   */          
  private String mDataSpaceName = null;
    
  /**
   * Column maintaining the name of the tablespace for indexes 
   */          
  private String mIndexSpaceName = null;
    
  /**
   * Column maintaining the name of the tablespace for temporarily used data 
   */          
  private String mTempSpaceName = null;
    
  /**
   * Column maintaining the name of the tablespace for loading data 
   */          
  private String mLoadSpaceName = null;
    
  /**
   * Column maintaining the name of the user temporary tablespace.
   */          
  private String mUserTempSpaceName = null;
    
  /**
   * Column maintaining the strip on put indicator.
   */          
  private Integer mStripOnPutIndicator = null;
    
  /**
   * Column maintaining the maximum elapsed minutes for matching.
   */          
  private Integer mMaxElapsedMatchMinutes = null;
    
  /**
   * Column maintaining the parallel table processing degree.
   */          
  private Integer mParallelDegree = null;
    
  /**
   * Column maintaining the complete strip ratio.
   */          
  private Integer mCompleteStripRatio = null;
    
  /**
   * Column maintaining the requeue on parent merge indicator.
   */          
  private Integer mRequeueOnParentMergeIndicator = null;
    
  /**
   * Column maintaining the match for duplicates threshold.
   */          
  private Integer mMatchForDupsThreshold = null;
    
  /**
   * Column maintaining the disable constraint indicator.
   */          
  private Integer mDisableConstraintIndicator = null;
    
  /**
   * Column maintaining the full set landing indicator.
   */          
  private Integer mFullSetLandingIndicator = null;
    
  /**
   * Column maintaining the match population string.
   */          
  private String mMatchPopulation = null;
    
  /**
   * Column maintaining the degree of parallelism when matching the table.
   */          
  private Integer mMatchParallelDegree = null;
    
  /**
   * Column maintaining the exact match object indicator.
   */          
  private Integer mExactMatchObjectIndicator = null;
    
  /**
   * Column maintaining the external identifier of the table.
   */          
  private String mExternalId = null;
    
  /**
   * Column maintaining the exact match package indicator.
   */          
  private Boolean mExactMatchPackageIndicator = null;
    
  /**
   * Column maintaining the BMG on match indicator.
   */          
  private Integer mBmgOnMatchIndicator = null;
    
  /**
   * Column maintaining the match flag audit indicator.
   */          
  private Boolean mMatchFlagAuditIndicator = null;
    
  /**
   * Column maintaining the strip CTAS delete ratio.
   */          
  private Integer mStripCtasDeleteRatio = null;
    
  /**
   * Column maintaining the match less than indicator for the table or view.
   */          
  private Boolean mMatchLessThanIndicator = null;
    
  /**
   * Column maintaining the match only once indicator.
   */          
  private Boolean mMatchOnlyOnceIndicator = null;
    
  /**
   * Column maintaining the match dynamic analysis indicator.
   */          
  private Integer mMatchDynamicAnalysis = null;
    
  /**
   * Column maintaining the case indicator.
   */          
  private String mCaseIndicator = null;
    
  /**
   * Column maintaining the match link enabled indicator for the table or view.
   */          
  private Boolean mMatchLinkEnabled = null;
    
  /**
   * Column maintaining the strip CTAS delete upper limit.
   */          
  private Integer mStripCtasDeleteUpperLimit = null;
    
  /**
   * Column maintaining the reset links on rule change indicator.
   */          
  private Boolean mResetLinksWhenRulesChange = null;
    
  /**
   * Column maintaining the reset links on data update indicator.
   */          
  private Boolean mResetLinksOnDataUpdate = null;
    
  /**
   * Column maintaining the reset links for consolidated records indicator.
   */          
  private Boolean mResetLinksForConsolidatedRecords = null;
    
  /**
   * Column maintaining the reset links for manually merged records indicator.
   */          
  private Boolean mResetLinksForManualRecords = null;
    
  /**
   * Column maintaining the HM indicator.
   */          
  private Boolean mHmIndicator = null;
    
  /**
   * Column maintaining the match pending indicator.
   */          
  private Boolean mMatchPendingIndicator = null;
    
  /**
   * Column maintaining the promotion audit indicator.
   */          
  private Boolean mPromotionAuditIndicator = null;
    
  /**
   * Column maintaining the state management indicator.
   */          
  private Boolean mStateManagementIndicator = null;
    
  /**
   * Column maintaining the delta allowed on rejects indicator.
   */          
  private Boolean mDeltaAllowedOnRejectsIndicator = null;
    
  /**
   * Column maintaining the no logging indicator.
   */          
  private Boolean mNoLoggingIndicator = null;
    
  /**
   * Column maintaining the number of seconds an API call waits for a lock.
   */          
  private Integer mApiLockWait = null;
    
  /**
   * Column maintaining the number of seconds a batch process waits for a lock.
   */          
  private Integer mBatchLockWait = null;
    
  /**
   * Column maintaining the lookup indicator for the table or view.
   */          
  private Boolean mLookupIndicator = null;
    
  /**
   * Column maintaining the maximum null indicator sequence.
   */          
  private Integer mMaxNullIndicatorSeq = null;
    
  /**
   * Column maintaining the link management indicator.
   */          
  private Integer mLinkManagementIndicator = null;
    
  /**
   * Column maintaining the strip incomplete indicator.
   */          
  private Integer mStripIncompleteInd = null;
    
    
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
    if (columnData.length() > 0)
      this.mCreateDate = java.sql.Timestamp.valueOf(columnData);
    else
      this.mCreateDate = null;
    
    // ===== CREATOR =====
    columnData = xmlElement.getAttribute("CREATOR");
    // An absent or empty CREATOR falls back to "CMX", so after loading the creator column is never
    // null.
    if (columnData.length() > 0)
      this.mCreator = columnData;
    else
      this.mCreator = "CMX";
    
    // ===== LAST_UPDATE_DATE =====
    columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
    if (columnData.length() > 0)
      this.mLastUpdateDate = java.sql.Timestamp.valueOf(columnData);
    else
      this.mLastUpdateDate = null;
    
    // ===== UPDATED_BY =====
    columnData = xmlElement.getAttribute("UPDATED_BY");
    // Unlike CREATOR, an absent or empty UPDATED_BY stays null and no default user is filled in.
    if (columnData.length() > 0)
      this.mUpdatedBy = columnData;
    else
      this.mUpdatedBy = null;
    
    // ===== TABLE_NAME =====
    columnData = xmlElement.getAttribute("TABLE_NAME");
    // Text columns keep the attribute text exactly as given, with no trimming. An empty attribute
    // leaves the field null, so a text field holds either null or non-empty text.
    if (columnData.length() > 0)
      this.mTableName = columnData;
    else
      this.mTableName = null;
    
    // ===== SHORT_NAME =====
    columnData = xmlElement.getAttribute("SHORT_NAME");
    if (columnData.length() > 0)
      this.mAlias = columnData;
    else
      this.mAlias = null;
    
    // ===== TABLE_CATALOG =====
    columnData = xmlElement.getAttribute("TABLE_CATALOG");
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
    // An absent or empty DISPLAY_IND defaults to 1. Here and below, each default is a new Integer
    // or Boolean object built from a string, so compare these fields with equals rather than ==.
    if (columnData.length() > 0)
      this.mDisplayIndicator = new Integer(columnData);
    else
      this.mDisplayIndicator = new Integer("1");
    
    // ===== ENABLED_IND =====
    columnData = xmlElement.getAttribute("ENABLED_IND");
    // ENABLED_IND defaults to 1 when absent or empty.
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
    // BASE36_KEY defaults to 1 when absent or empty.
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
    if (columnData.length() > 0)
      this.mSourceSystemRowId = columnData;
    else
      this.mSourceSystemRowId = null;
    
    // ===== CELL_REFRESH_UPD_IND =====
    columnData = xmlElement.getAttribute("CELL_REFRESH_UPD_IND");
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
    // LOAD_BATCH_SIZE defaults to 1000000 records when absent or empty. That value is well within
    // the Integer range.
    if (columnData.length() > 0)
      this.mLoadBatchSize = new Integer(columnData);
    else
      this.mLoadBatchSize = new Integer("1000000");
    
    // ===== MATCH_BATCH_SIZE =====
    columnData = xmlElement.getAttribute("MATCH_BATCH_SIZE");
    // MATCH_BATCH_SIZE defaults to 10 when absent or empty.
    if (columnData.length() > 0)
      this.mMatchBatchSize = new Integer(columnData);
    else
      this.mMatchBatchSize = new Integer("10");
    
    // ===== MANUAL_MERGE_QUEUE_SIZE =====
    columnData = xmlElement.getAttribute("MANUAL_MERGE_QUEUE_SIZE");
    // MANUAL_MERGE_QUEUE_SIZE defaults to 1000 when absent or empty.
    if (columnData.length() > 0)
      this.mManualMergeQueueSize = new Integer(columnData);
    else
      this.mManualMergeQueueSize = new Integer("1000");
    
    // ===== INTERTAB_MATCH_ENABLED_IND =====
    columnData = xmlElement.getAttribute("INTERTAB_MATCH_ENABLED_IND");
    // INTERTAB_MATCH_ENABLED_IND defaults to 0 when absent or empty.
    if (columnData.length() > 0)
      this.mIntertableMatchEnabledIndicator = new Integer(columnData);
    else
      this.mIntertableMatchEnabledIndicator = new Integer("0");
    
    // ===== STRIP_ON_LOAD_IND =====
    columnData = xmlElement.getAttribute("STRIP_ON_LOAD_IND");
    // STRIP_ON_LOAD_IND defaults to 0 when absent or empty.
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
    if (columnData.length() > 0)
      this.mTakeonGap = new Long(columnData);
    else
      this.mTakeonGap = null;
    
    // ===== SYS_IND =====
    columnData = xmlElement.getAttribute("SYS_IND");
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
    // FULL_SET_LANDING_IND defaults to 1 when absent or empty.
    if (columnData.length() > 0)
      this.mFullSetLandingIndicator = new Integer(columnData);
    else
      this.mFullSetLandingIndicator = new Integer("1");
    
    // ===== MATCH_POPULATION_STR =====
    columnData = xmlElement.getAttribute("MATCH_POPULATION_STR");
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
    if (columnData.length() > 0)
      this.mExactMatchPackageIndicator = new Boolean(columnData);
    else
      this.mExactMatchPackageIndicator = null;
    
    // ===== BMG_ON_MATCH_IND =====
    columnData = xmlElement.getAttribute("BMG_ON_MATCH_IND");
    // BMG_ON_MATCH_IND defaults to 1 when absent or empty.
    if (columnData.length() > 0)
      this.mBmgOnMatchIndicator = new Integer(columnData);
    else
      this.mBmgOnMatchIndicator = new Integer("1");
    
    // ===== MATCH_FLAG_AUDIT_IND =====
    columnData = xmlElement.getAttribute("MATCH_FLAG_AUDIT_IND");
    // MATCH_FLAG_AUDIT_IND defaults to false when absent or empty. The Boolean(String) constructor
    // gives true only for "true", ignoring case, so any other spelling of a default literal here
    // and below yields false.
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
    // MATCH_LESS_THAN_IND defaults to true when absent or empty. It is one of only two boolean
    // columns here, with NOLOGGING_IND, whose default is true.
    if (columnData.length() > 0)
      this.mMatchLessThanIndicator = new Boolean(columnData);
    else
      this.mMatchLessThanIndicator = new Boolean("true");
    
    // ===== MATCH_ONLY_ONCE_IND =====
    columnData = xmlElement.getAttribute("MATCH_ONLY_ONCE_IND");
    // MATCH_ONLY_ONCE_IND defaults to false when absent or empty.
    if (columnData.length() > 0)
      this.mMatchOnlyOnceIndicator = new Boolean(columnData);
    else
      this.mMatchOnlyOnceIndicator = new Boolean("false");
    
    // ===== MATCH_DYNAMIC_ANALYSIS_IND =====
    columnData = xmlElement.getAttribute("MATCH_DYNAMIC_ANALYSIS_IND");
    // MATCH_DYNAMIC_ANALYSIS_IND defaults to 0 when absent or empty.
    if (columnData.length() > 0)
      this.mMatchDynamicAnalysis = new Integer(columnData);
    else
      this.mMatchDynamicAnalysis = new Integer("0");
    
    // ===== CASE_INDICATOR =====
    columnData = xmlElement.getAttribute("CASE_INDICATOR");
    // CASE_INDICATOR is held as text rather than as an Integer or Boolean flag, so whatever the
    // attribute holds is kept unchanged.
    if (columnData.length() > 0)
      this.mCaseIndicator = columnData;
    else
      this.mCaseIndicator = null;
    
    // ===== MATCH_LINK_ENABLED_IND =====
    columnData = xmlElement.getAttribute("MATCH_LINK_ENABLED_IND");
    // MATCH_LINK_ENABLED_IND defaults to false when absent or empty.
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
    // RESET_LINKS_ON_RULE_DELTA_IND defaults to false when absent or empty.
    if (columnData.length() > 0)
      this.mResetLinksWhenRulesChange = new Boolean(columnData);
    else
      this.mResetLinksWhenRulesChange = new Boolean("false");
    
    // ===== RESET_LINKS_ON_DATA_UPDATE_IND =====
    columnData = xmlElement.getAttribute("RESET_LINKS_ON_DATA_UPDATE_IND");
    // RESET_LINKS_ON_DATA_UPDATE_IND defaults to false when absent or empty.
    if (columnData.length() > 0)
      this.mResetLinksOnDataUpdate = new Boolean(columnData);
    else
      this.mResetLinksOnDataUpdate = new Boolean("false");
    
    // ===== RESET_LINKS_FOR_CONSOL_1_IND =====
    columnData = xmlElement.getAttribute("RESET_LINKS_FOR_CONSOL_1_IND");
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
    // STATE_MANAGEMENT_IND defaults to false when absent or empty.
    if (columnData.length() > 0)
      this.mStateManagementIndicator = new Boolean(columnData);
    else
      this.mStateManagementIndicator = new Boolean("false");
    
    // ===== DELTA_ALLOW_REJECTS_IND =====
    columnData = xmlElement.getAttribute("DELTA_ALLOW_REJECTS_IND");
    // DELTA_ALLOW_REJECTS_IND defaults to false when absent or empty.
    if (columnData.length() > 0)
      this.mDeltaAllowedOnRejectsIndicator = new Boolean(columnData);
    else
      this.mDeltaAllowedOnRejectsIndicator = new Boolean("false");
    
    // ===== NOLOGGING_IND =====
    columnData = xmlElement.getAttribute("NOLOGGING_IND");
    // NOLOGGING_IND defaults to true when absent or empty, the other boolean column with a true
    // default.
    if (columnData.length() > 0)
      this.mNoLoggingIndicator = new Boolean(columnData);
    else
      this.mNoLoggingIndicator = new Boolean("true");
    
    // ===== API_LOCK_WAIT_SECONDS =====
    columnData = xmlElement.getAttribute("API_LOCK_WAIT_SECONDS");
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
    // LOOKUP_IND defaults to false when absent or empty.
    if (columnData.length() > 0)
      this.mLookupIndicator = new Boolean(columnData);
    else
      this.mLookupIndicator = new Boolean("false");
    
    // ===== MAX_NULL_INDICATOR_SEQ =====
    columnData = xmlElement.getAttribute("MAX_NULL_INDICATOR_SEQ");
    // MAX_NULL_INDICATOR_SEQ defaults to 0 when absent or empty.
    if (columnData.length() > 0)
      this.mMaxNullIndicatorSeq = new Integer(columnData);
    else
      this.mMaxNullIndicatorSeq = new Integer("0");
    
    // ===== LINK_MANAGEMENT_IND =====
    columnData = xmlElement.getAttribute("LINK_MANAGEMENT_IND");
    if (columnData.length() > 0)
      this.mLinkManagementIndicator = new Integer(columnData);
    else
      this.mLinkManagementIndicator = null;
    
    // ===== STRIP_INCOMPLETE_IND =====
    columnData = xmlElement.getAttribute("STRIP_INCOMPLETE_IND");
    if (columnData.length() > 0)
      this.mStripIncompleteInd = new Integer(columnData);
    else
      this.mStripIncompleteInd = null;
    
    // Set the primary key.
    super.setPrimaryKey(this.mRowId);
    
    // Mark object as existing in the database.
    this.markAsExisting();
    
  } // fromXml(Element xmlElement)
    
}
