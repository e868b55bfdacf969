/*
 * Holds one row of the C_REPOS_TABLE repository table as nullable boxed fields, and can render
 * that row as a single debug log line. The fields start as null, so a value that was never set
 * shows as the literal text null. The private logObjectValues method reads every field except the
 * logger, in declaration order, and pairs each with an upper-case column label. It does work only
 * when the class logger has debug enabled, and the text goes out in one debug call. Because the
 * label order follows the append order, the field list and the logging blocks must be kept in step
 * by hand.
 */
package com.torsanor.cmx.server.datalayer.access;

import org.apache.log4j.Logger;

/**
 * Declares Externalizable, Cloneable and several data-layer interfaces next to DataAccessObject,
 * so instances are meant to be moved and copied as whole records. The shown body only declares
 * column fields and one logging helper that reads all of them.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements java.io.Externalizable,
DataAccessObjectForDatabase,
com.torsanor.cmx.server.datalayer.ConvertableDataObject, java.lang.Cloneable,
ReposTableDataObject
      {

    /**
     * One static Log4j logger per class, with its category named after this class. It is shared by
     * every instance, so turning debug on for this category enables the dump for all rows at once.
     */
    private static Logger log =
      Logger.getLogger(ReposTableDataAccessObject.class);


    /**
     * Printed under the label ROWID_TABLE and always first inside the brackets. Holds the row's
     * own identifier as a String, not a number.
     */
    private java.lang.String mRowId = null;
    private java.lang.String mCreator = null;
    /**
     * The only Timestamp field. In the debug line it is printed with java.sql.Timestamp.toString,
     * which gives the JDBC escape form with fractional seconds, for example 2000-01-02 03:04:05.0.
     */
    private java.sql.Timestamp mLastUpdateDate = null;
    private java.lang.String mUpdatedBy = null;
    private java.lang.String mTableName = null;
    /**
     * Printed under the label SHORT_NAME, not ALIAS, so searching the log for the field name finds
     * nothing.
     */
    private java.lang.String mAlias = null;
    /**
     * Printed under the label TABLE_CATALOG even though the field is named for an owning server.
     * Use the label when matching this field against the debug output.
     */
    private java.lang.String mOwningServer = null;
    private java.lang.String mTableSchema = null;
    /**
     * Printed under TYPE_IND. It is an Integer code, so the log shows digits such as 1, not a type
     * name.
     */
    private java.lang.Integer mType = null;
    private java.lang.String mDisplayName = null;
    /**
     * Printed under ROWID_PARENT. It is a String key kept separately from mRowId, and the row is
     * not checked against it.
     */
    private java.lang.String mParentRowId = null;
    /**
     * This indicator and the ones after it down to mSavedSetIndicator are Integers. The log shows
     * their numeric value, or null when unset, rather than true or false.
     */
    private java.lang.Integer mDisplayIndicator = null;
    private java.lang.Integer mEnabledIndicator = null;
    private java.lang.Integer mXrefIndicator = null;
    private java.lang.Integer mHistoryIndicator = null;
    private java.lang.Integer mTrustIndicator = null;
    /**
     * Printed under MATCHED_IND, with a trailing D that the field name does not have.
     */
    private java.lang.Integer mMatchIndicator = null;
    private java.lang.Integer mSavedSetIndicator = null;
    /**
     * An Integer, so Integer.toString prints it in decimal in the debug line whatever the name
     * suggests.
     */
    private java.lang.Integer mBase36Key = null;
    private java.lang.String mDescription = null;
    private java.lang.Integer mPutEnabledIndicator = null;
    /**
     * Printed under SRC_ROWID_SYSTEM. It is a String key and is printed as it is.
     */
    private java.lang.String mSourceSystemRowId = null;
    /**
     * Printed under CELL_REFRESH_UPD_IND, the shortened form of the field name.
     */
    private java.lang.Integer mCellRefreshUpdateIndicator = null;
    private java.lang.Integer mDeltaType = null;
    /**
     * Printed under ROWID_PACKAGE_QUERY, so the ROWID_ prefix comes first in the label but last in
     * the field name.
     */
    private java.lang.String mPackageQueryRowId = null;
    /**
     * Printed as RAW_RETENTION_UNITS_CD. The unit code and the length on the next line are logged
     * as two separate entries and are never combined or checked against each other here.
     */
    private java.lang.String mRawDataRetentionUnitCode = null;
    private java.lang.Integer mRawDataRetentionLength = null;
    /**
     * Printed under the shorter label ACCEPT_NONMATCH_UNIQUE_IND.
     */
    private java.lang.Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;
    private java.lang.Integer mLoadBatchSize = null;
    private java.lang.Integer mMatchBatchSize = null;
    private java.lang.Integer mManualMergeQueueSize = null;
    /**
     * Printed under INTERTAB_MATCH_ENABLED_IND.
     */
    private java.lang.Integer mIntertableMatchEnabledIndicator = null;
    private java.lang.Integer mStripOnLoadIndicator = null;
    private java.lang.Integer mInitialTakeonIndicator = null;
    /**
     * The only Long field, so Long.toString prints the whole 64-bit value. A value past the
     * Integer range still appears exactly.
     */
    private java.lang.Long mTakeonGap = null;
    /**
     * Printed under SYS_IND.
     */
    private java.lang.Integer mSystemIndicator = null;
    /**
     * This field and the next four are plain Strings, each printed under its own *_SPACE_NAME
     * label. They are not quoted, so an empty name shows as nothing between the equals sign and
     * the next space.
     */
    private java.lang.String mDataSpaceName = null;
    private java.lang.String mIndexSpaceName = null;
    private java.lang.String mTempSpaceName = null;
    private java.lang.String mLoadSpaceName = null;
    private java.lang.String mUserTempSpaceName = null;
    private java.lang.Integer mStripOnPutIndicator = null;
    /**
     * Printed under MAX_ELAPSED_MATCH_MINUTES. The unit is only in the label; the value is a bare
     * Integer.
     */
    private java.lang.Integer mMaxElapsedMatchMinutes = null;
    private java.lang.Integer mParallelDegree = null;
    private java.lang.Integer mCompleteStripRatio = null;
    private java.lang.Integer mRequeueOnParentMergeIndicator = null;
    private java.lang.Integer mMatchForDupsThreshold = null;
    private java.lang.Integer mDisableConstraintIndicator = null;
    private java.lang.Integer mFullSetLandingIndicator = null;
    /**
     * Printed under MATCH_POPULATION_STR. It is the only match setting held as a String.
     */
    private java.lang.String mMatchPopulation = null;
    private java.lang.Integer mMatchParallelDegree = null;
    private java.lang.Integer mExactMatchObjectIndicator = null;
    private java.lang.String mExternalId = null;
    /**
     * A Boolean, unlike mExactMatchObjectIndicator above, which is an Integer. In the log this one
     * reads true or false while the object indicator reads as a number.
     */
    private java.lang.Boolean mExactMatchPackageIndicator = null;
    /**
     * An Integer indicator printed under BMG_ON_MATCH_IND.
     */
    private java.lang.Integer mBmgOnMatchIndicator = null;
    /**
     * Boolean flag, so the debug line shows true, false or null.
     */
    private java.lang.Boolean mMatchFlagAuditIndicator = null;
    private java.lang.Integer mStripCtasDeleteRatio = null;
    private java.lang.Boolean mMatchLessThanIndicator = null;
    private java.lang.Boolean mMatchOnlyOnceIndicator = null;
    /**
     * An Integer printed under MATCH_DYNAMIC_ANALYSIS_IND. The IND suffix appears only in the
     * label.
     */
    private java.lang.Integer mMatchDynamicAnalysis = null;
    /**
     * Held as a String, not as a number or Boolean like the other indicators. It is printed under
     * CASE_INDICATOR, the only label that spells the word out.
     */
    private java.lang.String mCaseIndicator = null;
    /**
     * Printed under MATCH_LINK_ENABLED_IND.
     */
    private java.lang.Boolean mMatchLinkEnabled = null;
    private java.lang.Integer mStripCtasDeleteUpperLimit = null;
    /**
     * Printed under RESET_LINKS_ON_RULE_DELTA_IND. This field and the next three are Booleans,
     * each printed as true, false or null.
     */
    private java.lang.Boolean mResetLinksWhenRulesChange = null;
    private java.lang.Boolean mResetLinksOnDataUpdate = null;
    /**
     * Printed under RESET_LINKS_FOR_CONSOL_1_IND. The label has a 1 that the field name does not.
     */
    private java.lang.Boolean mResetLinksForConsolidatedRecords = null;
    private java.lang.Boolean mResetLinksForManualRecords = null;
    /**
     * Boolean printed under HM_IND.
     */
    private java.lang.Boolean mHmIndicator = null;
    private java.lang.Boolean mMatchPendingIndicator = null;
    private java.lang.Boolean mPromotionAuditIndicator = null;
    private java.lang.Boolean mStateManagementIndicator = null;
    /**
     * Printed under DELTA_ALLOW_REJECTS_IND.
     */
    private java.lang.Boolean mDeltaAllowedOnRejectsIndicator = null;
    /**
     * Printed under NOLOGGING_IND, written as one word.
     */
    private java.lang.Boolean mNoLoggingIndicator = null;
    /**
     * Printed under API_LOCK_WAIT_SECONDS. The label gives the unit as seconds; the field itself
     * is a bare Integer.
     */
    private java.lang.Integer mApiLockWait = null;
    /**
     * Printed under BATCH_LOCK_WAIT_SECONDS, with the same unit rule as mApiLockWait.
     */
    private java.lang.Integer mBatchLockWait = null;
    private java.lang.Boolean mLookupIndicator = null;
    /**
     * Printed under MAX_NULL_INDICATOR_SEQ as a decimal Integer.
     */
    private java.lang.Integer mMaxNullIndicatorSeq = null;
    private java.lang.Integer mLinkManagementIndicator = null;
    /**
     * The last field, printed as STRIP_INCOMPLETE_IND just before the closing bracket. Any field
     * added after it needs its own block inserted before the final separator and bracket.
     */
    private java.lang.Integer mStripIncompleteInd = null;
    
    /*
     * ***************************************************************************
     * This method is used for debugging only.
     * ***************************************************************************
     */
    private void logObjectValues () {
    	
    	// The whole body sits inside this check, so when debug is off the call costs one level
    	// test. No string is built and no field is touched.
    	if ( log.isDebugEnabled() ) {
    		
    		// Created fresh on each call and never leaves the method, so calls from different
    		// threads do not share a buffer.
    		StringBuffer sb = new StringBuffer();
    		
    		// Starts the text with the table name followed by an opening bracket and a space. With
    		// every field unset the line reads C_REPOS_TABLE[ ROWID_TABLE=null CREATOR=null and so
    		// on up to STRIP_INCOMPLETE_IND=null ].
    		sb.append ( "C_REPOS_TABLE" );
    		sb.append ( "[ " );
    		sb.append ("ROWID_TABLE=");
            // Each field goes through this same pattern. A null field writes the literal text
            // null, and toString is only called on a non-null value, so an unset field never
            // throws NullPointerException while logging.
            if (mRowId == null) {
              sb.append("null");
            } else {
            	sb.append(mRowId.toString());
            }
            
            // This space ends the previous entry before the next label is written. Every entry
            // therefore has the form LABEL=value followed by one space.
            sb.append(' ');
            sb.append("CREATOR=");
            if (mCreator == null) {
              sb.append("null");
            } else {
            	sb.append(mCreator.toString());
            }
            
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            // When the timestamp is set, the Timestamp's own toString writes the date with
            // nanosecond digits. The form does not depend on the default locale.
            if (mLastUpdateDate == null) {
              sb.append("null");
            } else {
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
            sb.append("SHORT_NAME=");
            if (mAlias == null) {
              sb.append("null");
            } else {
            	sb.append(mAlias.toString());
            }
            
            sb.append(' ');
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
            // TYPE_IND shows the Integer in decimal, for example TYPE_IND=0 when the type code is
            // zero.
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
            // The length and the unit code above it are printed as separate values, for example
            // RAW_RETENTION_UNITS_CD=D RAW_RETENTION_LENGTH=30 if those were the stored values.
            // Nothing checks that they agree.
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
            sb.append("TAKEON_GAP=");
            // TAKEON_GAP goes through Long.toString, so a value such as 5000000000, past the
            // Integer range, is printed in full.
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
            sb.append("EXACT_MATCH_PACKAGE_IND=");
            // A Boolean entry, so a set value reads EXACT_MATCH_PACKAGE_IND=true or
            // EXACT_MATCH_PACKAGE_IND=false, unlike the digit shown for EXACT_MATCH_OBJECT_IND
            // just before it.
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
            sb.append("MATCH_DYNAMIC_ANALYSIS_IND=");
            if (mMatchDynamicAnalysis == null) {
              sb.append("null");
            } else {
            	sb.append(mMatchDynamicAnalysis.toString());
            }
            
            sb.append(' ');
            sb.append("CASE_INDICATOR=");
            // CASE_INDICATOR prints the stored String as it is, without quotes. An empty value
            // therefore appears as CASE_INDICATOR= followed by a space.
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
            // The value shown is the bare Integer; the SECONDS in the label is the only place the
            // unit appears.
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
            
            // Leaves one space after the last value, so the line ends with a space and then the
            // bracket, as in STRIP_INCOMPLETE_IND=null ].
            sb.append(' ');
            
            sb.append ( "]" );
    		
    		// The whole record goes out as one debug event, so the dump of every field stays
    		// together in the log and is not split across lines.
    		log.debug(sb.toString());
    	}
    }
}
