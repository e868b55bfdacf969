/*
 * Holds the metadata of one repository table as a data access object: row identity and audit
 * columns, table and storage space names, and many numeric and boolean settings for loading,
 * matching, stripping and linking. Every field starts null. setToInitialValues then fills only the
 * boxed numeric fields that are still null with defaults, and leaves strings, timestamps and
 * Boolean flags null. forceExisting runs the parent's handling and then drops the creator.
 * getFullPrimaryKey passes the inherited primary key through unchanged.
 */
package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.Timestamp;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Because the class implements Externalizable, Java needs a public no-argument constructor to
 * rebuild it. No constructor is declared here, so the implicit default one serves that role.
 */
public class ReposTableDataAccessObject
   extends DataAccessObject
   implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject {
   /**
    * Every field is a boxed type starting at null, so null can mean "not set" apart from 0 or
    * false. setToInitialValues depends on that null test to decide which fields to fill.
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
   /**
    * Each Integer field, indicators included, gets a numeric default from setToInitialValues. Only
    * two of them, listed there, default to 1 rather than 0.
    */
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
    * This is the only Long field. Its initial value is 1, not 0.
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
   /**
    * The Boolean flags, mixed in among the Integer indicators, are never given a default. After
    * setToInitialValues they may still be null, and unboxing one straight to a primitive boolean
    * would throw NullPointerException.
    */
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
    * Fills defaults only where a field is null, so values already loaded survive. For example, an
    * mLoadBatchSize of 500 stays 500, while a null one becomes 0. A second call changes nothing,
    * because no field is null any more unless its default is null.
    */
   public void setToInitialValues() {
      // String and Timestamp fields carry a null default. A set value is kept and an unset one
      // stays null, so in practice only the numeric fields below change.
      if (mRowId == null) mRowId = null;
      if (mCreateDate == null) mCreateDate = null;
      if (mCreator == null) mCreator = null;
      if (mLastUpdateDate == null) mLastUpdateDate = null;
      if (mUpdatedBy == null) mUpdatedBy = null;
      if (mTableName == null) mTableName = null;
      if (mAlias == null) mAlias = null;
      if (mOwningServer == null) mOwningServer = null;
      if (mTableSchema == null) mTableSchema = null;
      // The numeric defaults are created with the boxing constructors, new Integer and new Long.
      // Each such field gets a fresh object, so identity comparison with == against another
      // Integer is unreliable and equals is needed.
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
      // Unlike most numeric fields, this one defaults to 1.
      if (mCellRefreshUpdateIndicator == null) mCellRefreshUpdateIndicator = new Integer(1);
      if (mDeltaType == null) mDeltaType = new Integer(0);
      if (mPackageQueryRowId == null) mPackageQueryRowId = null;
      if (mRawDataRetentionUnitCode == null) mRawDataRetentionUnitCode = null;
      if (mRawDataRetentionLength == null) mRawDataRetentionLength = new Integer(0);
      if (mAcceptNonMatchedRecordsAsUniqueIndicator == null) mAcceptNonMatchedRecordsAsUniqueIndicator = new Integer(0);
      if (mLoadBatchSize == null) mLoadBatchSize = new Integer(0);
      if (mMatchBatchSize == null) mMatchBatchSize = new Integer(0);
      if (mManualMergeQueueSize == null) mManualMergeQueueSize = new Integer(0);
      if (mIntertableMatchEnabledIndicator == null) mIntertableMatchEnabledIndicator = new Integer(0);
      if (mStripOnLoadIndicator == null) mStripOnLoadIndicator = new Integer(0);
      if (mInitialTakeonIndicator == null) mInitialTakeonIndicator = new Integer(0);
      // A null take-on gap becomes 1L, so an unset gap reads as 1 after initialisation.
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
      // This is the other Integer field that defaults to 1 rather than 0.
      if (mFullSetLandingIndicator == null) mFullSetLandingIndicator = new Integer(1);
      if (mMatchPopulation == null) mMatchPopulation = null;
      if (mMatchParallelDegree == null) mMatchParallelDegree = new Integer(0);
      if (mExactMatchObjectIndicator == null) mExactMatchObjectIndicator = new Integer(0);
      if (mExternalId == null) mExternalId = null;
      // The Boolean flags here and below keep a null default, so setToInitialValues leaves every
      // one of them null when it was unset.
      if (mExactMatchPackageIndicator == null) mExactMatchPackageIndicator = null;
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
      if (mLinkManagementIndicator == null) mLinkManagementIndicator = new Integer(0);
      if (mStripIncompleteInd == null) mStripIncompleteInd = new Integer(0);
      // After this point every Integer field and the Long field is non-null. String, Timestamp and
      // Boolean fields may still be null.
      return;
   } /* setToInitialValues */

   /**
    * The parent's handling runs first, and only then is the creator cleared. A creator set before
    * the call is therefore gone afterwards.
    */
   public void forceExisting() {
      super.forceExisting();
      // A later setToInitialValues does not restore the creator, because its default is null.
      mCreator = null;
   } /* forceExisting */

   /**
    * Builds the full key from the plain primary key alone, with no other column joined to it.
    */
   public String getFullPrimaryKey() {
      // The value comes straight from getPrimaryKey with nothing appended, so the full key and the
      // plain key are always equal here, null included.
      String fullPrimaryKey = getPrimaryKey();
      return fullPrimaryKey;
   } /* getFullPrimaryKey */

   public Element toXml(Document targetDocument) {
      return null;
   } /* toXml */

}
