/*
 * Writes one in-memory row of the C_REPOS_TABLE repository table back to the database, choosing an
 * INSERT, UPDATE or DELETE from the status returned by getDataStatus. The commit method rejects
 * objects with no data, skips unchanged ones, generates a key for new rows that lack one, stamps
 * the audit fields, and then builds its statement through builders obtained from
 * getBuilderFactory. Each nullable field maps to one column: a column is named and bound only when
 * its field is non-null, except for seven update columns that are always written. Statement text
 * and the statement handle are shared between the try block and its catch and finally clauses so
 * that errors can report the SQL and the statement is closed on every path. After a successful
 * insert or update the status becomes existing; after a delete it becomes null.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Holds one row as boxed, nullable fields, where null means "not set" so commit can leave that
 * column out of the statement. At commit time the listed String fields treat an empty string
 * exactly like null, Integer fields are bound with setInt, the single Long field with setLong, and
 * Boolean fields are stored as the integers 1 and 0 rather than as database booleans.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject, Cloneable, ReposTableDataObject
{
	/**
	 * Static logger shared by every instance; commit uses it for debug traces of the status it
	 * starts from, an error when a delete reports no affected rows, and a warning when a statement
	 * fails to close.
	 */
	private static Logger log = Logger.getLogger (ReposTableDataAccessObject.class);
	
	/**
	 * Primary key of the row. On insert it is sent only when it is still non-null after the
	 * empty-string pass, and on delete it is the WHERE value. The update branch does not read this
	 * field; its WHERE value comes from getPrimaryKey instead, which the insert path sets through
	 * the superclass after a successful insert.
	 */
	private String mRowId = null;                   // ROWID_TABLE
	/**
	 * Set from getModifyingUser when a new row is inserted. On update it is forced to null before
	 * the columns are chosen, so CREATOR is never part of an UPDATE statement and this field reads
	 * null after a changed row has been committed.
	 */
	private String mCreator = null;                 // CREATOR
	/**
	 * Overwritten with the current time at the start of every commit that reaches the try block,
	 * including deletes, so the insert and update column lists always contain LAST_UPDATE_DATE.
	 */
	private Timestamp mLastUpdateDate = null;       // LAST_UPDATE_DATE
	/**
	 * Replaced with getModifyingUser on both insert and update. On insert the assignment happens
	 * before the empty-string pass, so an empty user name becomes null and UPDATED_BY is dropped;
	 * on update it is assigned after that pass, so any non-null result is bound as returned.
	 */
	private String mUpdatedBy = null;               // UPDATED_BY
	private String mTableName = null;               // TABLE_NAME
	/**
	 * One of seven fields whose column the update always writes: a null alias, or an empty one
	 * turned into null, clears SHORT_NAME in the database instead of leaving the stored value
	 * alone.
	 */
	private String mAlias = null;                   // SHORT_NAME
	private String mOwningServer = null;            // TABLE_CATALOG
	private String mTableSchema = null;             // TABLE_SCHEMA
	/**
	 * For Integer fields such as this one, null means the column is omitted from an insert and
	 * left unchanged by an update; non-null values are bound with setInt through intValue.
	 */
	private Integer mType = null;                    // TYPE_IND
	private String mDisplayName = null;             // DISPLAY_NAME
	/**
	 * Always written by an update like SHORT_NAME, so clearing it to null or an empty string
	 * removes the stored parent key.
	 */
	private String mParentRowId = null;             // ROWID_PARENT
	private Integer mDisplayIndicator = null;        // DISPLAY_IND
	private Integer mEnabledIndicator = null;        // ENABLED_IND
	private Integer mXrefIndicator = null;           // XREF_IND
	private Integer mHistoryIndicator = null;        // HISTORY_IND
	private Integer mTrustIndicator = null;          // TRUST_IND
	private Integer mMatchIndicator = null;          // MATCHED_IND
	private Integer mSavedSetIndicator = null;       // SAVED_SET_IND
	private Integer mBase36Key = null;               // BASE36_KEY
	/**
	 * Always written by an update; a null or empty description is stored as SQL NULL of type
	 * VARCHAR.
	 */
	private String mDescription = null;             // DESCRIPTION
	private Integer mPutEnabledIndicator = null;     // PUT_ENABLED_IND
	/**
	 * Always written by an update, with null bound as a VARCHAR NULL.
	 */
	private String mSourceSystemRowId = null;       // SRC_ROWID_SYSTEM
	private Integer mCellRefreshUpdateIndicator = null;  // CELL_REFRESH_UPD_IND
	/**
	 * Always written by an update; unlike the string columns that share this rule, a null value is
	 * bound as an INTEGER NULL.
	 */
	private Integer mDeltaType = null;               // DELTA_TYPE
	private String mPackageQueryRowId = null;       // ROWID_PACKAGE_QUERY
	/**
	 * This field and the retention length that follows are both always written by an update, so
	 * clearing either one clears its column.
	 */
	private String mRawDataRetentionUnitCode = null;  // RAW_RETENTION_UNITS_CD
	private Integer mRawDataRetentionLength = null;  // RAW_RETENTION_LENGTH
	private Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;  // ACCEPT_NONMATCH_UNIQUE_IND
	private Integer mLoadBatchSize = null;           // LOAD_BATCH_SIZE
	private Integer mMatchBatchSize = null;          // MATCH_BATCH_SIZE
	private Integer mManualMergeQueueSize = null;    // MANUAL_MERGE_QUEUE_SIZE
	private Integer mIntertableMatchEnabledIndicator = null;  // INTERTAB_MATCH_ENABLED_IND
	private Integer mStripOnLoadIndicator = null;    // STRIP_ON_LOAD_IND
	private Integer mInitialTakeonIndicator = null;  // INITIAL_TAKEON_IND
	/**
	 * Only Long field in the row; both the insert and the update bind it with setLong rather than
	 * setInt.
	 */
	private Long mTakeonGap = null;                   // TAKEON_GAP
	private Integer mSystemIndicator = null;         // SYS_IND
	/**
	 * The five space-name fields are strings covered by the empty-string pass, so an empty name is
	 * omitted from an insert and leaves the stored value untouched on update.
	 */
	private String mDataSpaceName = null;           // DATA_SPACE_NAME
	private String mIndexSpaceName = null;          // INDEX_SPACE_NAME
	private String mTempSpaceName = null;           // TEMP_SPACE_NAME
	private String mLoadSpaceName = null;           // LOAD_SPACE_NAME
	private String mUserTempSpaceName = null;       // USER_TEMP_SPACE_NAME
	private Integer mStripOnPutIndicator = null;     // STRIP_ON_PUT_IND
	private Integer mMaxElapsedMatchMinutes = null;  // MAX_ELAPSED_MATCH_MINUTES
	private Integer mParallelDegree = null;          // PARALLEL_DEGREE
	private Integer mCompleteStripRatio = null;      // COMPLETE_STRIP_RATIO
	private Integer mRequeueOnParentMergeIndicator = null;  // REQUEUE_ON_PARENT_MERGE_IND
	private Integer mMatchForDupsThreshold = null;   // MATCH_FOR_DUPS_THRESHOLD
	private Integer mDisableConstraintIndicator = null;  // DISABLE_CONSTRAINT_IND
	private Integer mFullSetLandingIndicator = null; // FULL_SET_LANDING_IND
	private String mMatchPopulation = null;         // MATCH_POPULATION_STR
	private Integer mMatchParallelDegree = null;     // MATCH_PARALLEL_DEGREE
	private Integer mExactMatchObjectIndicator = null;  // EXACT_MATCH_OBJECT_IND
	private String mExternalId = null;              // EXTERNAL_ID
	/**
	 * First of the Boolean fields. Each Boolean is bound through setInt as 1 for true and 0 for
	 * false; null leaves the column out, so false and unset are not the same thing.
	 */
	private Boolean mExactMatchPackageIndicator = null; // EXACT_MATCH_PACKAGE_IND
	private Integer mBmgOnMatchIndicator = null;     // BMG_ON_MATCH_IND
	private Boolean mMatchFlagAuditIndicator = null; // MATCH_FLAG_AUDIT_IND
	private Integer mStripCtasDeleteRatio = null;    // STRIP_CTAS_DELETE_RATIO
	private Boolean mMatchLessThanIndicator = null;  // MATCH_LESS_THAN_IND
	private Boolean mMatchOnlyOnceIndicator = null;  // MATCH_ONLY_ONCE_IND
	private Integer mMatchDynamicAnalysis = null;    // MATCH_DYNAMIC_ANALYSIS_IND
	/**
	 * Kept as a String, unlike the Integer and Boolean indicator fields around it, so it goes
	 * through the empty-string pass and is bound with setString.
	 */
	private String mCaseIndicator = null;           // CASE_INDICATOR
	private Boolean mMatchLinkEnabled = null;        // MATCH_LINK_ENABLED_IND
	private Integer mStripCtasDeleteUpperLimit = null;  // STRIP_CTAS_DELETE_UPPER_LIMIT
	private Boolean mResetLinksWhenRulesChange = null;  // RESET_LINKS_ON_RULE_DELTA_IND
	private Boolean mResetLinksOnDataUpdate = null;  // RESET_LINKS_ON_DATA_UPDATE_IND
	private Boolean mResetLinksForConsolidatedRecords = null;  // RESET_LINKS_FOR_CONSOL_1_IND
	private Boolean mResetLinksForManualRecords = null;  // RESET_LINKS_FOR_MANUAL_IND
	private Boolean mHmIndicator = null;             // HM_IND
	private Boolean mMatchPendingIndicator = null;   // MATCH_PENDING_IND
	private Boolean mPromotionAuditIndicator = null; // PROMOTION_AUDIT_IND
	private Boolean mStateManagementIndicator = null;  // STATE_MANAGEMENT_IND
	private Boolean mDeltaAllowedOnRejectsIndicator = null;  // DELTA_ALLOW_REJECTS_IND
	private Boolean mNoLoggingIndicator = null;      // NOLOGGING_IND
	private Integer mApiLockWait = null;             // API_LOCK_WAIT_SECONDS
	private Integer mBatchLockWait = null;           // BATCH_LOCK_WAIT_SECONDS
	private Boolean mLookupIndicator = null;         // LOOKUP_IND
	private Integer mMaxNullIndicatorSeq = null;     // MAX_NULL_INDICATOR_SEQ
	private Integer mLinkManagementIndicator = null; // LINK_MANAGEMENT_IND
	private Integer mStripIncompleteInd = null;      // STRIP_INCOMPLETE_IND

	/***************************************************************************
	 * Commit (i.e. insert/update/delete) the data in the object to the repository.
	 ***************************************************************************
	 */
	public void commit (ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{
		// The status is read several times below; each branch relies on it staying the same until
		// markAsExisting or markAsNull runs at the end of that branch.
		log.debug ("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// An unchanged row returns before key generation, timestamping or any statement work, so
		// the object keeps its previous LAST_UPDATE_DATE and no connection call is made.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug ("Hasn't changed, so doesn't need committing.");
			// do nothing - not necessary
			return;
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			// A NULL status means the object holds no valid row, for example after a successful
			// delete; committing it is an error rather than a silent no-op.
			throw new DataAccessException ("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		
		// Key generation is the only preparation done before the try block, so a SQLException from
		// generateNewRowId propagates unwrapped and there is no statement yet to close.
		if ( getDataStatus().equals(DataStatus.NEW))
		{
			// A key is generated only when mRowId is null, or when the inherited keyType is 1 and
			// mRowId is empty. With any other keyType an empty mRowId gets no generated key; the
			// empty-string pass below then turns it into null, and ROWID_TABLE is left out of the
			// INSERT.
			if (mRowId == null ||
				(keyType == 1 && (mRowId.toString()).equals("")))
			{
				// this is a new object without a key (or with an empty key of key type 1)
				setPrimaryKey( generateNewRowId (connectionData, connection));
			}
		}
		
		// COMMIT the information to the database
		Statement statement = null;
		// Declared outside the try so the catch can report which SQL text failed; it stays null if
		// the failure occurs before a builder has produced its query text.
		String query = null;
		try
		{
			// Stamped before the branch is chosen, so the delete branch also overwrites this field
			// even though it never binds it.
			mLastUpdateDate = new Timestamp (new Date().getTime());
			// Only NEW, DELETED and CHANGED do any database work; a status other than these falls
			// through the chain with only the timestamp changed and no statement created.
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both audit users come from getModifyingUser and are assigned before the
				// empty-string pass, so an empty user name ends up null and its column is omitted.
				mCreator = getModifyingUser();
				// as this is new, the user that created it == the user that last updated it
				mUpdatedBy = getModifyingUser();
				// INSERT
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				// Everything written by this branch goes into C_REPOS_TABLE; the builder composes
				// the column list and placeholders from the names added below.
				insertStatement.setTableToInsertInto ("C_REPOS_TABLE");
				// Empty strings become null on the object itself, not only in the statement, so
				// after commit these fields read null. This pass must run before the column list
				// is built, because both the column list and the bindings decide inclusion by a
				// null test.
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				// An empty table name is therefore dropped from the insert rather than stored as
				// an empty string; the same holds for each string field converted in this pass.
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
				// Column names are added in a fixed field order, and the binding section below
				// tests the same fields in the same order, so the n-th listed column receives the
				// n-th bound value. A new field has to be added at the same position in both
				// places.
				if (mRowId != null)
				{
					insertStatement.addToColumnList ("ROWID_TABLE");
				}
				if (mCreator != null)
				{
					insertStatement.addToColumnList ("CREATOR");
				}
				// Always true here because the timestamp was just set, so LAST_UPDATE_DATE is in
				// every insert.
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
					insertStatement.addToColumnList ("SHORT_NAME");
				}
				if (mOwningServer != null)
				{
					insertStatement.addToColumnList ("TABLE_CATALOG");
				}
				if (mTableSchema != null)
				{
					insertStatement.addToColumnList ("TABLE_SCHEMA");
				}
				// Integer columns follow the same rule as the strings: a null field leaves the
				// column out, so the database supplies whatever it gives an omitted column.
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
				// The only Long-backed column is listed like the others; only its binding call
				// differs.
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
				// Boolean-backed columns are added under the same null test; their values are
				// converted to 1 or 0 when bound.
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
				if (mLinkManagementIndicator != null)
				{
					insertStatement.addToColumnList ("LINK_MANAGEMENT_IND");
				}
				if (mStripIncompleteInd != null)
				{
					insertStatement.addToColumnList ("STRIP_INCOMPLETE_IND");
				}
				// The prepared statement is created only after all columns are listed. query keeps
				// its text for the error message, and statement keeps the handle so the finally
				// block can close it even if binding or execution throws.
				PreparedStatement ps = insertStatement.getPreparedStatement (connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				// set fields

				int columnIndex = 1;
				// Called after the empty-string pass and the audit stamping, so it sees exactly
				// the values about to be bound.
				logObjectValues ();
				// Parameter indexes are 1-based and advance only for non-null fields. Example:
				// with only mRowId, mCreator, mLastUpdateDate, mUpdatedBy and mTableName set, they
				// bind to 1 through 5 against a five-column list in that order; skipping a field
				// here but not in the column list shifts every later value into the wrong column.
				if (mRowId != null)
				{
					ps.setString( columnIndex++, mRowId);
				}
				if (mCreator != null)
				{
					ps.setString( columnIndex++, mCreator);
				}
				// Always bound here, matching the unconditional LAST_UPDATE_DATE column.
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
					// Integer values are unboxed through intValue; the null test just above guards
					// against unboxing a null.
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
					// Bound as a long so the value is not narrowed to an int.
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
					// true becomes 1 and false becomes 0; a null Boolean was left out of the
					// column list, so the row gets whatever the table supplies for an omitted
					// column rather than 0.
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
				// executeUpdate returns the number of rows inserted. A count of zero or less
				// throws before markAsExisting, so the object stays NEW.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException ("dataObject insert failed: count = " + rowCount, log);
				}
				// set the primary key
				if (mRowId != null)
				{
					// Stores the inserted key, which may be the generated one, through the
					// superclass setter; the update branch later reads its WHERE value from
					// getPrimaryKey.
					super.setPrimaryKey(mRowId.toString());
				}
				// Reached only after one or more rows were inserted; a later commit then returns
				// early at the EXISTING check until the status changes again.
				markAsExisting();
			}
			else if ( getDataStatus().equals(DataStatus.DELETED))
			{
				// A delete needs only the key: no empty-string pass or audit users are applied,
				// and the timestamp stamped above is not written.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom ("C_REPOS_TABLE");
				// One placeholder, bound below to the row key.
				StringBuffer whereClause = new StringBuffer ("ROWID_TABLE = ?");
				deleteStatement.getWhereClause().setClause (whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement (connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				// set fields

				int columnIndex = 1;
				logObjectValues ();
				// The key is passed through padString with width 14 before binding, as the update
				// branch does with its WHERE value; this branch reads mRowId, whereas the update
				// reads getPrimaryKey.
				ps.setString( columnIndex++, padString(mRowId, 14));
				// Unlike insert and update, a delete that reports no affected rows is only logged
				// as an error and does not throw.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					log.error ("dataObject delete failed: count = " + rowCount);
				}
				// Runs whether or not a row was deleted, so the object is treated as gone either
				// way and any further commit throws at the NULL check.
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
				// By this point mCreator has been forced to null, so the CREATOR test below never
				// adds that column, and mUpdatedBy holds getModifyingUser's result.
				updateStatement.setTableToUpdate ("C_REPOS_TABLE");
				StringBuffer whereClause = new StringBuffer ("ROWID_TABLE = ?");
				// The WHERE clause has one placeholder, and it is bound last, after every SET
				// value, which is why the key's setString comes after all the column bindings.
				updateStatement.getWhereClause().setClause (whereClause.toString());
				// determine columns
				if (mCreator != null)
				{
					updateStatement.addColumn ("CREATOR");
				}
				// Always true, so every update rewrites LAST_UPDATE_DATE.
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
				// Seven columns (SHORT_NAME, ROWID_PARENT, DESCRIPTION, SRC_ROWID_SYSTEM,
				// DELTA_TYPE, RAW_RETENTION_UNITS_CD and RAW_RETENTION_LENGTH) are added whether
				// or not their field is null, and the binding section writes SQL NULL for a null
				// field. Combined with the empty-string pass, setting one of these string fields
				// to an empty string clears the stored value; for every other column a null or
				// empty field leaves the stored value unchanged.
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
				// Added on both paths, like SHORT_NAME, so the parent key can be cleared.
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
				// Added on both paths; a null delta type becomes an INTEGER NULL in the binding
				// section.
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
				if (mRawDataRetentionUnitCode != null)
				{
					updateStatement.addColumn ("RAW_RETENTION_UNITS_CD");
				}
				else
				{
					updateStatement.addColumn ("RAW_RETENTION_UNITS_CD");
				}
				// Added on both paths, so a null length clears the stored retention length.
				if (mRawDataRetentionLength != null)
				{
					updateStatement.addColumn ("RAW_RETENTION_LENGTH");
				}
				else
				{
					updateStatement.addColumn ("RAW_RETENTION_LENGTH");
				}
				// From here to the end of the list, every column is added only when its field is
				// non-null, so an update can change any of these columns but never clear one.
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
				// As in the insert, the statement and its text are captured only after the SET
				// list is complete.
				PreparedStatement ps = updateStatement.getPreparedStatement (connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				// set fields

				int columnIndex = 1;
				// Logged after the creator was cleared and the updater stamped, so it shows the
				// values the UPDATE actually binds.
				logObjectValues ();
				// Bindings mirror the column section field by field. Example: with only the
				// timestamp and updater set, LAST_UPDATE_DATE binds at 1, UPDATED_BY at 2, then
				// the seven always-written columns take 3 to 9 as NULLs, from SHORT_NAME through
				// RAW_RETENTION_LENGTH, and the key fills 10.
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
				else
				{
					// Typed NULL for the always-present SHORT_NAME column, keeping the index in
					// step with the column list.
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
					// Typed NULL keeps ROWID_PARENT's slot filled so later values stay aligned.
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
					// DELTA_TYPE is numeric, so its NULL is typed INTEGER rather than VARCHAR.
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
					ps.setNull( columnIndex++, Types.VARCHAR);
				}
				if (mRawDataRetentionLength != null)
				{
					ps.setInt( columnIndex++, mRawDataRetentionLength.intValue());
				}
				else
				{
					// Numeric NULL for the always-present retention length column.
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
				if (mTakeonGap != null)
				{
					// Same long binding as the insert.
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
					// Same 1 or 0 conversion as the insert; a null Boolean leaves the column
					// unchanged.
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
				// The key comes from getPrimaryKey, passed through padString with width 14, and
				// fills the WHERE placeholder at one past the last SET value, which is 10 in the
				// example above.
				ps.setString( columnIndex++, padString(getPrimaryKey(), 14));
				// Zero affected rows means no row matched the key; this throws before
				// markAsExisting, so the object stays CHANGED.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException ("dataObject update failed: count = " + rowCount, log);
				}
				// The row now matches the database, so the next commit returns early unless the
				// status changes again.
				markAsExisting();				
			}
		}
		catch (SQLException e)
		{
			// A SQLException from building, binding or executing is wrapped with the SIP-05001
			// code and the SQL text in query, which is still null if the failure happened before a
			// builder returned its text.
			throw new DataAccessException ("SIP-05001", null, query, e);
		}
		finally
		{
			// Runs after success and after any exception; statement is still null when the status
			// matched none of the three branches or the prepared statement was never created.
			try
			{
				// A close failure is only logged at warn level, so it never replaces the exception
				// or the normal return of the try block.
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
}
