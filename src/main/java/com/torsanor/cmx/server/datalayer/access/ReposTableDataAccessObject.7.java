/*
 * Holds one repository table record as a set of nullable fields and moves it across an object
 * stream through the Externalizable pair readExternal and writeExternal. Both methods first
 * delegate to the superclass, then walk the fields in one fixed order. Strings and timestamps go
 * through writeObject/readObject, while Integer, Long and Boolean fields go through a flag byte
 * followed by a primitive payload. Setters compare the new value with the current one and call the
 * inherited markAsChanged only on a real change, so repeated identical sets leave the object's
 * change state untouched. Adding, removing or reordering a field means editing both stream methods
 * in step.
 */
package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

/**
 * The class declares no constructor, so the implicit public no-argument one meets the
 * Externalizable contract: the stream creates an empty instance with every field null and then
 * calls readExternal to fill it.
 */
public class ReposTableDataAccessObject 
   extends DataAccessObject 
   implements Externalizable, DataAccessObjectForDatabase, 
   ConvertableDataObject, Cloneable, ReposTableDataObject
{
  /**
   * Every field starts as null, and null is a legal state for each one. It survives a stream round
   * trip through writeObject for object-typed fields and through a zero flag byte for
   * wrapper-typed ones.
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
   * Integer fields like this one take five bytes on the stream when set (flag 1 plus a four-byte
   * int) and one byte when null; for example 7 becomes 01 00 00 00 07.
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
   * This is the only Long field: writeNullable(out, Long) writes eight payload bytes for it and
   * readLong reads them back. Changing its type to Integer would need the reader switched to
   * readInt by hand, even though the writer overload would follow the new type on its own.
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
   * Boolean fields travel as a flag byte plus one value byte: true is written as 1,1, false as 1,0
   * and null as a single 0.
   */
  private Boolean mExactMatchPackageIndicator = null;
  private Integer mBmgOnMatchIndicator = null;
  private Boolean mMatchFlagAuditIndicator = null;
  private Integer mStripCtasDeleteRatio = null;
  private Boolean mMatchLessThanIndicator = null;
  private Boolean mMatchOnlyOnceIndicator = null;
  private Integer mMatchDynamicAnalysis = null;
  /**
   * Despite the indicator-style name this is a String, so it is streamed with
   * writeObject/readObject rather than through the flag-byte scheme.
   */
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
  /**
   * This is the last field and also the last one written and read, so anything appended after it
   * in one stream method must be appended at the same spot in the other.
   */
  private Integer mStripIncompleteInd = null;

  // Nullable primitive wrappers are preceded by a flag byte: 1 means a value follows.
  @Override
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    // Superclass state is read first because writeExternal writes it first; reading it later would
    // leave the stream position misaligned for every field below.
    super.readExternal(in);
    // Object-typed fields are cast straight from readObject. A stream written with a different
    // field order fails here with a ClassCastException, or quietly assigns the wrong value when
    // two fields share a type, such as two swapped strings.
    this.mRowId = ((String)in.readObject());
    this.mCreateDate = ((Timestamp)in.readObject());
    this.mCreator = ((String)in.readObject());
    this.mLastUpdateDate = ((Timestamp)in.readObject());
    this.mUpdatedBy = ((String)in.readObject());
    this.mTableName = ((String)in.readObject());
    this.mAlias = ((String)in.readObject());
    this.mOwningServer = ((String)in.readObject());
    this.mTableSchema = ((String)in.readObject());
    // One local holds each flag byte in turn and is overwritten before every nullable wrapper
    // field.
    byte isNotNull = in.readByte();
    // Only a flag equal to 1 triggers a payload read. Any other flag value yields null and
    // consumes nothing further, which matches the 0 the writer emits for null.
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
    // The Long payload is eight bytes read with readLong, matching the output of
    // writeNullable(out, Long).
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
    // String fields are interleaved with flagged wrappers, and each readObject call here must sit
    // exactly where writeExternal calls writeObject for the same field.
    this.mMatchPopulation = ((String)in.readObject());
    isNotNull = in.readByte();
    this.mMatchParallelDegree = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    isNotNull = in.readByte();
    this.mExactMatchObjectIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);
    this.mExternalId = ((String)in.readObject());
    isNotNull = in.readByte();
    // The payload byte counts as true for any nonzero value, so a stored 1 or any other nonzero
    // byte decodes to TRUE and only 0 decodes to FALSE.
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
    // This final read must consume exactly what the final writeNullable call produced; one byte
    // too many or too few would corrupt whatever the caller reads next from the same stream.
    this.mStripIncompleteInd = (isNotNull == 1 ? new Integer(in.readInt()) : null);
  }

  // Writes fields in exactly the order readExternal reads them.
  @Override
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // Superclass state is written before any field of this class, mirroring the first call in
    // readExternal.
    super.writeExternal(out);
    out.writeObject(this.mRowId);
    out.writeObject(this.mCreateDate);
    out.writeObject(this.mCreator);
    out.writeObject(this.mLastUpdateDate);
    out.writeObject(this.mUpdatedBy);
    out.writeObject(this.mTableName);
    out.writeObject(this.mAlias);
    out.writeObject(this.mOwningServer);
    out.writeObject(this.mTableSchema);
    // The compiler picks the writeNullable overload from the field's declared type, so an Integer
    // field always takes the four-byte path here.
    writeNullable(out, this.mType);
    out.writeObject(this.mDisplayName);
    out.writeObject(this.mParentRowId);
    writeNullable(out, this.mDisplayIndicator);
    writeNullable(out, this.mEnabledIndicator);
    writeNullable(out, this.mXrefIndicator);
    writeNullable(out, this.mHistoryIndicator);
    writeNullable(out, this.mTrustIndicator);
    writeNullable(out, this.mMatchIndicator);
    writeNullable(out, this.mSavedSetIndicator);
    writeNullable(out, this.mBase36Key);
    out.writeObject(this.mDescription);
    writeNullable(out, this.mPutEnabledIndicator);
    out.writeObject(this.mSourceSystemRowId);
    writeNullable(out, this.mCellRefreshUpdateIndicator);
    writeNullable(out, this.mDeltaType);
    out.writeObject(this.mPackageQueryRowId);
    out.writeObject(this.mRawDataRetentionUnitCode);
    writeNullable(out, this.mRawDataRetentionLength);
    writeNullable(out, this.mAcceptNonMatchedRecordsAsUniqueIndicator);
    writeNullable(out, this.mLoadBatchSize);
    writeNullable(out, this.mMatchBatchSize);
    writeNullable(out, this.mManualMergeQueueSize);
    writeNullable(out, this.mIntertableMatchEnabledIndicator);
    writeNullable(out, this.mStripOnLoadIndicator);
    writeNullable(out, this.mInitialTakeonIndicator);
    // mTakeonGap resolves to the Long overload and writes eight payload bytes, which readExternal
    // consumes with readLong.
    writeNullable(out, this.mTakeonGap);
    writeNullable(out, this.mSystemIndicator);
    out.writeObject(this.mDataSpaceName);
    out.writeObject(this.mIndexSpaceName);
    out.writeObject(this.mTempSpaceName);
    out.writeObject(this.mLoadSpaceName);
    out.writeObject(this.mUserTempSpaceName);
    writeNullable(out, this.mStripOnPutIndicator);
    writeNullable(out, this.mMaxElapsedMatchMinutes);
    writeNullable(out, this.mParallelDegree);
    writeNullable(out, this.mCompleteStripRatio);
    writeNullable(out, this.mRequeueOnParentMergeIndicator);
    writeNullable(out, this.mMatchForDupsThreshold);
    writeNullable(out, this.mDisableConstraintIndicator);
    writeNullable(out, this.mFullSetLandingIndicator);
    out.writeObject(this.mMatchPopulation);
    writeNullable(out, this.mMatchParallelDegree);
    writeNullable(out, this.mExactMatchObjectIndicator);
    out.writeObject(this.mExternalId);
    // This is the first Boolean field in the stream; from here on the Boolean overload writes a
    // one-byte payload instead of an int.
    writeNullable(out, this.mExactMatchPackageIndicator);
    writeNullable(out, this.mBmgOnMatchIndicator);
    writeNullable(out, this.mMatchFlagAuditIndicator);
    writeNullable(out, this.mStripCtasDeleteRatio);
    writeNullable(out, this.mMatchLessThanIndicator);
    writeNullable(out, this.mMatchOnlyOnceIndicator);
    writeNullable(out, this.mMatchDynamicAnalysis);
    out.writeObject(this.mCaseIndicator);
    writeNullable(out, this.mMatchLinkEnabled);
    writeNullable(out, this.mStripCtasDeleteUpperLimit);
    writeNullable(out, this.mResetLinksWhenRulesChange);
    writeNullable(out, this.mResetLinksOnDataUpdate);
    writeNullable(out, this.mResetLinksForConsolidatedRecords);
    writeNullable(out, this.mResetLinksForManualRecords);
    writeNullable(out, this.mHmIndicator);
    writeNullable(out, this.mMatchPendingIndicator);
    writeNullable(out, this.mPromotionAuditIndicator);
    writeNullable(out, this.mStateManagementIndicator);
    writeNullable(out, this.mDeltaAllowedOnRejectsIndicator);
    writeNullable(out, this.mNoLoggingIndicator);
    writeNullable(out, this.mApiLockWait);
    writeNullable(out, this.mBatchLockWait);
    writeNullable(out, this.mLookupIndicator);
    writeNullable(out, this.mMaxNullIndicatorSeq);
    writeNullable(out, this.mLinkManagementIndicator);
    // This is the final write, and readExternal must end on the matching read of
    // mStripIncompleteInd.
    writeNullable(out, this.mStripIncompleteInd);
  }

  /**
   * For null it writes flag 0 and nothing else; otherwise it writes flag 1 followed by the int in
   * DataOutput's high-byte-first layout, so 300 becomes 01 00 00 01 2C.
   */
  private static void writeNullable(ObjectOutput out, Integer value) throws IOException {
    out.writeByte(value == null ? 0 : 1);
    if (value != null) {
      out.writeInt(value.intValue());
    }
  }

  /**
   * The layout matches the Integer overload but with an eight-byte long payload, so a non-null
   * value takes nine bytes and null takes one.
   */
  private static void writeNullable(ObjectOutput out, Long value) throws IOException {
    out.writeByte(value == null ? 0 : 1);
    if (value != null) {
      out.writeLong(value.longValue());
    }
  }

  /**
   * After the presence flag, the boolean is written as a second byte, 1 for true and 0 for false;
   * readExternal tests that byte against zero.
   */
  private static void writeNullable(ObjectOutput out, Boolean value) throws IOException {
    out.writeByte(value == null ? 0 : 1);
    if (value != null) {
      out.writeByte(value.booleanValue() ? 1 : 0);
    }
  }

  /**
   * Returns the raw field with no defaulting, so callers must handle null, which is the field's
   * starting value.
   */
  public String getRowId()
  {
    return this.mRowId;
  }

  /**
   * Returns the field's own Timestamp instance, not a copy, so changes made through that object's
   * setters bypass markAsChanged.
   */
  public Timestamp getCreateDate() {
    return this.mCreateDate;
  }

  public String getCreator() {
    return this.mCreator;
  }

  /**
   * Returns early when the new value is the same reference (including both being null) or is equal
   * by equals. Otherwise it assigns the value and calls markAsChanged. Setting null over a
   * non-null value passes both tests and counts as a change.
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
   * The comparison is case-sensitive String.equals, so renaming "Orders" to "ORDERS" counts as a
   * change and marks the object.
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
   * Integer equality is by value, so setType(Integer.valueOf(3)) while the field already holds 3
   * returns early even when the two objects differ.
   */
  public void setType(Integer value) {
    if ((value == this.mType) || ((value != null) && (value.equals(this.mType)))) {
      return;
    }
    // The assignment happens before markAsChanged, so that inherited method already sees the new
    // value.
    this.mType = value;
    markAsChanged();
  }

  public String getDisplayName() {
    return this.mDisplayName;
  }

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
   * A null argument against a non-null current value fails both early-return tests, so clearing
   * the parent link is recorded as a change. Clearing it a second time returns early because both
   * values are then null.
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
   * No range check is applied; any int, including a negative one, is stored as given and later
   * streamed as four bytes.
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
   * This uses the same guard as the other setters and stores the value as given, with no range
   * validation.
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
   * An empty string and null are different values here: changing null to "" passes the guard and
   * calls markAsChanged.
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
   * As in every setter here, the guard runs before any state change, so an equal value neither
   * reassigns the field nor calls markAsChanged.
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
   * The unit code is stored verbatim; nothing here checks it against mRawDataRetentionLength or
   * against any list of codes.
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
   * The length is stored independently of the unit code, so updating both takes two calls and can
   * call markAsChanged twice.
   */
  public void setRawDataRetentionLength(Integer value) {
    if ((value == this.mRawDataRetentionLength) || ((value != null) && (value.equals(this.mRawDataRetentionLength)))) {
      return;
    }
    this.mRawDataRetentionLength = value;
    markAsChanged();
  }

  /**
   * Returns the boxed value as is; a caller that unboxes it to int gets a NullPointerException
   * while the field is still null.
   */
  public Integer getAcceptNonMatchedRecordsAsUniqueIndicator() {
    return this.mAcceptNonMatchedRecordsAsUniqueIndicator;
  }

}
