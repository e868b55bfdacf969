/*
 * Holds one row of repository table settings as nullable wrapper fields, each exposed through a
 * getter and a change-detecting setter. Every setter runs the same two-step comparison: a
 * reference check that also covers both values being null, then an equals check on a non-null new
 * value. Only when both checks fail does it store the value and call markAsChanged, inherited from
 * DataAccessObject. No method here reads or writes a database or stream; the fields and the calls
 * to markAsChanged are the only state these methods touch.
 */
package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;

/**
 * Fields and accessor pairs for the repository table settings: each getter returns a stored
 * value and each setter stores a new value and marks the object as changed only when the
 * value differs from the current one.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject
{

	/**
	 * Every field starts as null, meaning no value has been set yet, and setters accept null too.
	 * Callers of any getter must handle null, because unboxing a null Integer, Long or Boolean
	 * into a primitive throws NullPointerException.
	 */
	private java.lang.Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;

	/**
	 * No range is enforced on this or any other numeric setting: zero, negative or very large
	 * values are stored exactly as given, since the setter only compares old and new values.
	 */
	private java.lang.Integer mLoadBatchSize = null;

	private java.lang.Integer mMatchBatchSize = null;

	private java.lang.Integer mManualMergeQueueSize = null;

	private java.lang.Integer mIntertableMatchEnabledIndicator = null;

	private java.lang.Integer mStripOnLoadIndicator = null;

	private java.lang.Integer mInitialTakeonIndicator = null;

	/**
	 * This is the only Long field. Its setter compares with Long.equals, which is false against an
	 * Integer even when the number is the same, though the typed parameter keeps such a mix from
	 * reaching it.
	 */
	private java.lang.Long mTakeonGap = null;

	private java.lang.Integer mSystemIndicator = null;

	/**
	 * String settings such as this one are compared with String.equals, which is exact and case
	 * sensitive. A change of letter case only, or an added trailing space, therefore counts as a
	 * change and is stored.
	 */
	private java.lang.String mDataSpaceName = null;

	private java.lang.String mIndexSpaceName = null;

	private java.lang.String mTempSpaceName = null;

	private java.lang.String mLoadSpaceName = null;

	private java.lang.String mUserTempSpaceName = null;

	private java.lang.Integer mStripOnPutIndicator = null;

	private java.lang.Integer mMaxElapsedMatchMinutes = null;

	private java.lang.Integer mParallelDegree = null;

	private java.lang.Integer mCompleteStripRatio = null;

	private java.lang.Integer mRequeueOnParentMergeIndicator = null;

	private java.lang.Integer mMatchForDupsThreshold = null;

	private java.lang.Integer mDisableConstraintIndicator = null;

	private java.lang.Integer mFullSetLandingIndicator = null;

	private java.lang.String mMatchPopulation = null;

	private java.lang.Integer mMatchParallelDegree = null;

	private java.lang.Integer mExactMatchObjectIndicator = null;

	private java.lang.String mExternalId = null;

	/**
	 * Boolean fields are three-state: null, TRUE or FALSE. Moving from FALSE to null counts as a
	 * change just as FALSE to TRUE does.
	 */
	private java.lang.Boolean mExactMatchPackageIndicator = null;

	private java.lang.Integer mBmgOnMatchIndicator = null;

	private java.lang.Boolean mMatchFlagAuditIndicator = null;

	private java.lang.Integer mStripCtasDeleteRatio = null;

	private java.lang.Boolean mMatchLessThanIndicator = null;

	private java.lang.Boolean mMatchOnlyOnceIndicator = null;

	private java.lang.Integer mMatchDynamicAnalysis = null;

	private java.lang.String mCaseIndicator = null;

	private java.lang.Boolean mMatchLinkEnabled = null;

	private java.lang.Integer mStripCtasDeleteUpperLimit = null;

	private java.lang.Boolean mResetLinksWhenRulesChange = null;

	private java.lang.Boolean mResetLinksOnDataUpdate = null;

	private java.lang.Boolean mResetLinksForConsolidatedRecords = null;

	private java.lang.Boolean mResetLinksForManualRecords = null;

	private java.lang.Boolean mHmIndicator = null;

	private java.lang.Boolean mMatchPendingIndicator = null;

	private java.lang.Boolean mPromotionAuditIndicator = null;

	private java.lang.Boolean mStateManagementIndicator = null;

	private java.lang.Boolean mDeltaAllowedOnRejectsIndicator = null;

	private java.lang.Boolean mNoLoggingIndicator = null;

	private java.lang.Integer mApiLockWait = null;

	private java.lang.Integer mBatchLockWait = null;

	private java.lang.Boolean mLookupIndicator = null;

	private java.lang.Integer mMaxNullIndicatorSeq = null;

	private java.lang.Integer mLinkManagementIndicator = null;

	private java.lang.Integer mStripIncompleteInd = null;

	/**
	 * Returns the stored reference directly. Because Integer is immutable, a caller can't alter
	 * this object's state through the returned value and must go through the setter.
	 */
	public java.lang.Integer getAcceptNonMatchedRecordsAsUniqueIndicator() {
		return mAcceptNonMatchedRecordsAsUniqueIndicator;
	}

	/**
	 * The inner bare block only groups the statements; it declares no locals and has no effect on
	 * behaviour.
	 */
	public void setAcceptNonMatchedRecordsAsUniqueIndicator( java.lang.Integer lrv )
	{
		{
			// Reference equality catches two cases at once: both values null, and the very same
			// instance passed back in, such as the object the getter just returned.
			if ( lrv == mAcceptNonMatchedRecordsAsUniqueIndicator )
			{
				return;
			}

			// A distinct but equal instance is caught here. For example, with 1000 stored, a
			// separate Integer holding 1000 can fail the reference check, because only -128 to 127
			// are guaranteed to be cached by autoboxing, but equals returns true, so nothing
			// changes. The null guard is needed because calling equals on null would throw. A null
			// new value over a non-null old one falls through to the assignment.
			if ( lrv != null && lrv.equals(mAcceptNonMatchedRecordsAsUniqueIndicator) )
			{
				return;
			}

			// The field is updated before markAsChanged runs, so that call already sees the new
			// value. If markAsChanged throws, the field still holds the new value.
			mAcceptNonMatchedRecordsAsUniqueIndicator = lrv;
			// Reached only when the value really differs, so setting the same value any number of
			// times calls markAsChanged zero extra times.
			markAsChanged();
		}
	}

	public java.lang.Integer getLoadBatchSize() {
		return mLoadBatchSize;
	}

	/**
	 * Trace from a fresh object: the stored value is null, and setLoadBatchSize(50) gives 50 ==
	 * null false and 50.equals(null) false, so 50 is stored and the change is marked. Calling
	 * setLoadBatchSize(50) again returns at the first check, because an autoboxed 50 is the cached
	 * instance.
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

			// No check against zero or negative sizes happens before this assignment.
			mLoadBatchSize = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getMatchBatchSize() {
		return mMatchBatchSize;
	}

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
	 * Long autoboxing also caches only -128 to 127. A gap of 5000 passed twice as separate boxes
	 * therefore skips the reference check and is stopped by equals instead, with the same outcome.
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

			// The value is stored as given, with no unit conversion or range check.
			mTakeonGap = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getSystemIndicator() {
		return mSystemIndicator;
	}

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
	 * For example, with "DATA" stored, setDataSpaceName("data") passes both checks because equals
	 * is case sensitive, so the new string is stored and the object is marked changed.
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
	 * Works the same as the other String setters: setting a String equal to the stored one is
	 * ignored, while setting null over a stored name replaces it with null and marks the change.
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
	 * No unit conversion or bound is applied here; a value of 0 or a negative number is stored
	 * just like any other.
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
	 * Same pattern as the other numeric setters; any Integer, including values below 1, is
	 * accepted unchanged.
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
	 * The threshold is stored with no check against any other field; nothing here compares it with
	 * batch or queue sizes.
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
	 * String comparison again: values differing only in case or whitespace are treated as new and
	 * mark the object.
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
	 * Exactly like every other String setter here: passing null clears a stored value and marks
	 * the change, while passing null when null is already stored returns at the reference check.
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
	 * Boolean.valueOf and autoboxing return the shared TRUE and FALSE constants, so most repeated
	 * sets stop at the reference check. Only a separately constructed Boolean of the same value
	 * reaches equals.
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

			// After this assignment the getter returns the new reference, including null.
			mExactMatchPackageIndicator = lrv;
			markAsChanged();
		}
	}

	public java.lang.Integer getBmgOnMatchIndicator() {
		return mBmgOnMatchIndicator;
	}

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
	 * Any Integer is kept as given; nothing here ties this ratio to the delete upper limit stored
	 * by setStripCtasDeleteUpperLimit.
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
	 * This indicator is a String rather than an Integer or Boolean, so its comparison is case
	 * sensitive and it accepts any text, not a fixed set of codes.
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
	 * Stored independently of setStripCtasDeleteRatio; neither setter reads the other field, so
	 * any combination of the two values can be set.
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
	 * Each reset-link flag has its own setter and change check. Setting several in a row calls
	 * markAsChanged once for each flag that actually changes, and not at all for flags that
	 * already hold the value.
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
	 * Same three-state Boolean handling: null, TRUE and FALSE are all accepted, and any move
	 * between them marks the object.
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
	 * Same Boolean pattern: a repeated TRUE stops at the reference check, and switching to FALSE
	 * or null marks the change.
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
	 * Stored as given with no unit or bound; setApiLockWait and setBatchLockWait keep separate
	 * fields and neither affects the other.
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
	 * Same Integer pattern: null is accepted, and equal values, whether the same cached box or a
	 * separate instance, leave the field and the change state untouched.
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
	 * This indicator is an Integer, not a Boolean like the reset-link flags, so any int value can
	 * be stored, not just two states.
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
	 * The last setter follows the same sequence as all the others, so code that relies on the
	 * change check needs no special case for this field.
	 */
	public void setStripIncompleteInd( java.lang.Integer lrv )
	{
		{
			if ( lrv == mStripIncompleteInd )
			{
				return;
			}

			// For example, with 1 stored, setStripIncompleteInd(1) returns at the first check
			// because the autoboxed value is cached. Passing null instead skips both checks and
			// goes on to clear the field.
			if ( lrv != null && lrv.equals(mStripIncompleteInd) )
			{
				return;
			}

			mStripIncompleteInd = lrv;
			// Called only after the new value is in place, matching the order used in every setter
			// above.
			markAsChanged();
		}
	}

}
