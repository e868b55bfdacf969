/*
 * Maps one database row that describes a table, with its load, match and storage settings, onto a
 * value object that has one field per column. The only behavior shown is populate. It reads each
 * column by label and uses wasNull to turn SQL NULL into a Java null. It turns integer flag
 * columns into either an Integer or a Boolean, and then replaces every empty string with null.
 * Last, it passes the cleaned row id to setPrimaryKey and then calls markAsExisting and
 * clearOldStatus, so those calls run on a fully loaded object. All state lives in the private
 * fields below, and each one stays null until populate assigns it.
 */
package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Holds one row's values as boxed objects so that null can stand for SQL NULL, which a primitive
 * int or boolean could not tell apart from 0 or false. Every field starts as null, and populate is
 * the only code shown that assigns them.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements 
        Externalizable,DataAccessObjectForDatabase,ConvertableDataObject,
        Cloneable,ReposTableDataObject
{
	//
	// Properties
    private String  mRowId                                   = null;
    /**
     * Audit columns for creation and last update. The two timestamps come from getTimestamp and
     * are not part of the empty-string pass at the end of populate, which touches only String
     * fields.
     */
    private Timestamp mCreateDate                            = null;
    private String  mCreator                                 = null;
    private Timestamp mLastUpdateDate                        = null;
    private String  mUpdatedBy                               = null;
    
    /**
     * Identity and naming of the described table. mAlias is loaded from SHORT_NAME and
     * mOwningServer from TABLE_CATALOG, so these field names do not match their column labels;
     * check the getter in populate before renaming or adding a column.
     */
    private String  mTableName                               = null;
    private String  mAlias                                   = null;
    private String  mOwningServer                            = null;
    private String  mTableSchema                             = null;
    /**
     * Loaded from TYPE_IND as the raw stored integer. It is neither mapped to a Boolean nor
     * checked against a range.
     */
    private Integer mType                                    = null;
    private String  mDisplayName                             = null;
    private String  mParentRowId                             = null;
    /**
     * Indicator fields typed Integer keep the stored number unchanged, so a value such as 2
     * survives as 2. Only the Boolean-typed fields further down reduce the column to zero versus
     * nonzero.
     */
    private Integer mDisplayIndicator                        = null;
    private Integer mEnabledIndicator                        = null;
    private Integer mXrefIndicator                           = null;
    private Integer mHistoryIndicator                        = null;
    private Integer mTrustIndicator                          = null;
    /**
     * Loaded from MATCHED_IND, whose label ends in ED and differs from the field name.
     */
    private Integer mMatchIndicator                          = null;
    private Integer mSavedSetIndicator                       = null;
    private Integer mBase36Key                               = null;
    private String  mDescription                             = null;
    private Integer mPutEnabledIndicator                     = null;
    /**
     * Loaded from SRC_ROWID_SYSTEM. Like the other row-id strings, it ends up null when the column
     * is NULL or an empty string.
     */
    private String  mSourceSystemRowId                       = null;
    private Integer mCellRefreshUpdateIndicator              = null;
    private Integer mDeltaType                               = null;
    
    /**
     * Settings read by populate with getString or getInt; none is checked against a range or
     * default, so a stored negative size or ratio is kept as is.
     */
    private String  mPackageQueryRowId                       = null;
    private String  mRawDataRetentionUnitCode                = null;
    /**
     * Paired with mRawDataRetentionUnitCode above: the length is a plain int from
     * RAW_RETENTION_LENGTH, and the unit code is a separate string that populate does not
     * validate.
     */
    private Integer mRawDataRetentionLength                  = null;
    private Integer mAcceptNonMatchedRecordsAsUniqueIndicator= null;
    private Integer mLoadBatchSize                           = null;
    private Integer mMatchBatchSize                          = null;
    private Integer mManualMergeQueueSize                    = null;
    private Integer mIntertableMatchEnabledIndicator         = null;
    private Integer mStripOnLoadIndicator                    = null;
    private Integer mInitialTakeonIndicator                  = null;
    /**
     * The only Long field, read with getLong, so values outside the int range of -2147483648 to
     * 2147483647 are kept intact.
     */
    private Long    mTakeonGap                               = null;
    private Integer mSystemIndicator                         = null;
    private String  mDataSpaceName                           = null;
    private String  mIndexSpaceName                          = null;
    private String  mTempSpaceName                           = null;
    private String  mLoadSpaceName                           = null;
    private String  mUserTempSpaceName                       = null;
    private Integer mStripOnPutIndicator                     = null;
    private Integer mMaxElapsedMatchMinutes                  = null;
    private Integer mParallelDegree                          = null;
    private Integer mCompleteStripRatio                      = null;
    private Integer mRequeueOnParentMergeIndicator           = null;
    private Integer mMatchForDupsThreshold                   = null;
    private Integer mDisableConstraintIndicator              = null;
    private Integer mFullSetLandingIndicator                 = null;
    /**
     * Loaded from MATCH_POPULATION_STR.
     */
    private String  mMatchPopulation                         = null;
    private Integer mMatchParallelDegree                     = null;
    private Integer mExactMatchObjectIndicator               = null;
    private String  mExternalId                              = null;
    /**
     * The first Boolean-typed field. Its column is read as an int and becomes true for any nonzero
     * value, so 1 or -1 give true and 0 gives false, while NULL gives null, so the field has three
     * states.
     */
    private Boolean mExactMatchPackageIndicator              = null;
    private Integer mBmgOnMatchIndicator                     = null;
    private Boolean mMatchFlagAuditIndicator                 = null;
    private Integer mStripCtasDeleteRatio                    = null;
    private Boolean mMatchLessThanIndicator                  = null;
    private Boolean mMatchOnlyOnceIndicator                  = null;
    /**
     * Typed Integer even though its column MATCH_DYNAMIC_ANALYSIS_IND ends in _IND, so it keeps
     * the raw number rather than true or false.
     */
    private Integer mMatchDynamicAnalysis                    = null;
    private String  mCaseIndicator                           = null;
    private Boolean mMatchLinkEnabled                        = null;
    private Integer mStripCtasDeleteUpperLimit               = null;
    /**
     * Loaded from RESET_LINKS_ON_RULE_DELTA_IND.
     */
    private Boolean mResetLinksWhenRulesChange               = null;
    private Boolean mResetLinksOnDataUpdate                  = null;
    /**
     * Loaded from RESET_LINKS_FOR_CONSOL_1_IND.
     */
    private Boolean mResetLinksForConsolidatedRecords        = null;
    private Boolean mResetLinksForManualRecords              = null;
    private Boolean mHmIndicator                             = null;
    private Boolean mMatchPendingIndicator                   = null;
    private Boolean mPromotionAuditIndicator                 = null;
    private Boolean mStateManagementIndicator                = null;
    private Boolean mDeltaAllowedOnRejectsIndicator          = null;
    private Boolean mNoLoggingIndicator                      = null;
    /**
     * Loaded from API_LOCK_WAIT_SECONDS, so the value is a count of seconds; mBatchLockWait
     * likewise comes from BATCH_LOCK_WAIT_SECONDS.
     */
    private Integer mApiLockWait                             = null;
    private Integer mBatchLockWait                           = null;
    private Boolean mLookupIndicator                         = null;
    private Integer mMaxNullIndicatorSeq                     = null;
    private Integer mLinkManagementIndicator                 = null;
    /**
     * Loaded from STRIP_INCOMPLETE_IND and typed Integer, so it keeps the stored number.
     */
    private Integer mStripIncompleteInd                      = null;
    
    /**
     * Copies the current row of resultSet into every field, overwriting any earlier values. The
     * cursor must already be on a row, and each column label read below must exist in the result
     * set, or the JDBC getter throws SQLException. In that case the fields read before the failure
     * hold new values and the rest keep their old ones. Each getter is followed at once by
     * wasNull, because wasNull reports only on the last column read; putting another read between
     * a getter and its check would test the wrong column.
     */
    public void populate(ResultSet resultSet)
    throws SQLException,DataAccessException
    {
        // The row id is trimmed, so blanks around the stored value do not reach the primary key; a
        // stored value with trailing spaces becomes the bare id.
        mRowId                                    = resultSet.getString("ROWID_TABLE").trim();
        if(resultSet.wasNull()) 
            mRowId = null;
        // getTimestamp already returns null for SQL NULL; the wasNull check follows the same
        // pattern as every other column.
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
        // getInt returns 0 for SQL NULL, so the Integer 0 built here is replaced by null on the
        // next line. A stored 0 has wasNull false and stays Integer 0, and this is how NULL and
        // zero stay distinct.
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
        // The column label MATCHED_IND differs from the field name; keep the two in step if either
        // changes.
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
        // A NULL retention length becomes null, not 0, so callers can tell an unset length from a
        // zero-length retention.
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
        // getLong, like getInt, returns 0 for NULL; only the wasNull check below tells a stored 0
        // apart from a missing value.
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
        // The column label carries a _STR suffix that the field name lacks.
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
        // Boolean mapping: a stored 3 gives true and 0 gives false. For NULL, getInt yields 0, so
        // false is built first and then replaced with null. The wasNull check must stay directly
        // after this line, or a NULL flag would be read as false.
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
        // Read as a plain Integer even though the column is named like a flag, so a value such as
        // 2 stays 2 rather than becoming true.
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
        // The column label RESET_LINKS_FOR_CONSOL_1_IND is shortened and differs from the field
        // name.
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
        // The column label says seconds; populate applies no conversion, so the field holds
        // seconds as stored.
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

        // Second pass: every String field read above is checked here, so afterwards each is either
        // null or non-empty and callers need to test only for null. The test uses equals with the
        // empty string, so a value made only of spaces is kept, because only mRowId was trimmed.
        // For example, a DESCRIPTION of "" becomes null, but one of " " stays " ".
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

        // The five storage-space names follow the same rule, so an empty space name and a NULL one
        // look the same to callers.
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
        // The case indicator is a String and not a number or flag, so it is the last field to go
        // through the empty-string pass.
        if(mCaseIndicator!=null && mCaseIndicator.equals(""))
            mCaseIndicator = null;

        // Runs after the empty-string pass, so setPrimaryKey receives the trimmed and normalized
        // row id; calling toString on a String returns that same string.
        setPrimaryKey(mRowId.toString());
        // markAsExisting and clearOldStatus come after every field is loaded, so they run only on
        // a complete object. If any read above throws, neither call is reached and the object is
        // left partly loaded.
        markAsExisting();
        clearOldStatus();
    }
    
}
