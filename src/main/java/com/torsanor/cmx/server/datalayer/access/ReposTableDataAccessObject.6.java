/*
 * Carries the metadata of one repository table row (names, audit stamps, storage space names and
 * many nullable numeric and flag settings) and moves it across a Java object stream in a
 * hand-written binary layout. writeExternal first hands off to the superclass, then writes every
 * field in a fixed order. Strings and timestamps go out as objects, each Integer or Long as a
 * presence byte followed by the value, and each Boolean as a presence byte followed by a 0/1 byte.
 * readExternal reads the same sequence in the same order through two small helpers, so the two
 * methods must always change together. setPrimaryKey keeps the row id field equal to the key held
 * by the superclass.
 */
package com.torsanor.cmx.server.datalayer.access;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Every field starts as null, and serialization keeps null distinct from zero or false, so a
 * reader of a deserialized object can tell an unset setting from one set to 0.
 */
public class ReposTableDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableDataObject {

  /**
   * Set by setPrimaryKey together with the superclass key, and serialized first after the
   * superclass state.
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
   * Integer fields like this one go on the stream as a marker byte 0 for null, or as marker 1
   * followed by a four-byte int.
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
  private String  mPackageQueryRowId = null;
  private String  mRawDataRetentionUnitCode = null;
  private Integer mRawDataRetentionLength = null;
  private Integer mAcceptNonMatchedRecordsAsUniqueIndicator = null;
  private Integer mLoadBatchSize = null;
  private Integer mMatchBatchSize = null;
  private Integer mManualMergeQueueSize = null;
  private Integer mIntertableMatchEnabledIndicator = null;
  private Integer mStripOnLoadIndicator = null;
  private Integer mInitialTakeonIndicator = null;
  /**
   * The only Long field; it is written with writeLong, so a present value takes nine bytes on the
   * stream (marker plus eight) instead of the five used by an Integer.
   */
  private Long mTakeonGap = null;
  private Integer mSystemIndicator = null;
  private String  mDataSpaceName = null;
  private String  mIndexSpaceName = null;
  private String  mTempSpaceName = null;
  private String  mLoadSpaceName = null;
  private String  mUserTempSpaceName = null;
  private Integer mStripOnPutIndicator = null;
  private Integer mMaxElapsedMatchMinutes = null;
  private Integer mParallelDegree = null;
  private Integer mCompleteStripRatio = null;
  private Integer mRequeueOnParentMergeIndicator = null;
  private Integer mMatchForDupsThreshold = null;
  private Integer mDisableConstraintIndicator = null;
  private Integer mFullSetLandingIndicator = null;
  private String  mMatchPopulation = null;
  private Integer mMatchParallelDegree = null;
  private Integer mExactMatchObjectIndicator = null;
  private String  mExternalId = null;
  /**
   * Boolean fields like this one take one byte when null and two when set: marker 1, then 1 for
   * true or 0 for false.
   */
  private Boolean mExactMatchPackageIndicator = null;
  private Integer mBmgOnMatchIndicator = null;
  private Boolean mMatchFlagAuditIndicator = null;
  private Integer mStripCtasDeleteRatio = null;
  private Boolean mMatchLessThanIndicator = null;
  private Boolean mMatchOnlyOnceIndicator = null;
  private Integer mMatchDynamicAnalysis = null;
  private String  mCaseIndicator = null;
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
   * Copies a whole Blob into memory. JDBC Blob positions start at 1, so reading from offset 1 for
   * the full length returns every byte. A null Blob gives null, not an empty array.
   */
  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob==null) {
      return null;
    }
    return blob.getBytes(1, (int)blob.length());
  }

  /**
   * mRowId receives exactly the value passed to the superclass, so the row id field and the
   * inherited key stay equal after this call.
   */
  public void setPrimaryKey(String pPrimaryKey) {
    super.setPrimaryKey(pPrimaryKey);
    mRowId = pPrimaryKey;
  }
  /**
   * Serialization functions
   */

  public void writeExternal(ObjectOutput out) throws IOException {
      // Superclass state goes first because readExternal calls super.readExternal before anything
      // else. The two must keep this order, or every later read lands on the wrong bytes.
      super.writeExternal(out);
      // writeObject records null references itself, so string and timestamp fields need no marker
      // byte of their own.
      out.writeObject(mRowId);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      // Timestamps are also written with writeObject, so they keep their own serialized form and
      // may be null.
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
      out.writeObject(mTableName);
      out.writeObject(mAlias);
      out.writeObject(mOwningServer);
      out.writeObject(mTableSchema);
      // The marker pattern repeats for every nullable number. For mType of 5 the stream gets byte
      // 1 and then the int 5. For null it gets only byte 0, and the reader then skips the int.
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
      // The description sits between two marked numbers. Moving it here without moving its read
      // would shift every later field for the reader.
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
      // Strings are interleaved with the numeric fields here. Nothing on the stream names a field,
      // so the order of objects and marked values must match readExternal exactly.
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

      // Uses writeLong, not writeInt, to match the Long type. The reader must use readLong for
      // this one field.
      if(mTakeonGap==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeLong(mTakeonGap.longValue());
      }

      if(mSystemIndicator==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mSystemIndicator.intValue());
      }

      // Five storage space names written back to back as objects, each possibly null.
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
      // First Boolean field. After marker 1 a second byte carries the value: TRUE writes 1,1,
      // FALSE writes 1,0, and null writes only 0.
      if(mExactMatchPackageIndicator==null) {
            out.writeByte(0);
       } else {
         out.writeByte(1);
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
      // mCaseIndicator is a String, so it is written as an object with no marker byte, and
      // readExternal reads it with readObject to match.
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
      // The lock wait values use the same five-byte marked form as the other Integer settings, so
      // a null wait and a zero wait stay distinguishable.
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
      // Last field in the layout. A new field must be added at the same position here and in
      // readExternal, with the same encoding, or deserialization misreads everything after it.
      if(mStripIncompleteInd==null) {
         out.writeByte(0);
      } else {
         out.writeByte(1);
         out.writeInt(mStripIncompleteInd.intValue());
      }

  }

  /**
   * Rebuilds the object from the stream. The casts throw ClassCastException if the object at a
   * position is not the expected type, one sign that writer and reader orders have drifted apart.
   * A stream that ends early raises EOFException from the primitive reads.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      // Reads fields in exactly the order and form that writeExternal writes them.
      super.readExternal(in);
      // Each readObject returns whatever the writer put at this position, so a null string or
      // timestamp comes back as null.
      mRowId = (String) in.readObject();
      mCreateDate = (Timestamp) in.readObject();
      mCreator = (String) in.readObject();
      mLastUpdateDate = (Timestamp) in.readObject();
      mUpdatedBy = (String) in.readObject();
      mTableName = (String) in.readObject();
      mAlias = (String) in.readObject();
      mOwningServer = (String) in.readObject();
      mTableSchema = (String) in.readObject();
      // Consumes the marker byte and, only when the marker is nonzero, the int that follows.
      mType = readNullableInteger(in);
      mDisplayName = (String) in.readObject();
      mParentRowId = (String) in.readObject();
      mDisplayIndicator = readNullableInteger(in);
      mEnabledIndicator = readNullableInteger(in);
      mXrefIndicator = readNullableInteger(in);
      mHistoryIndicator = readNullableInteger(in);
      mTrustIndicator = readNullableInteger(in);
      mMatchIndicator = readNullableInteger(in);
      mSavedSetIndicator = readNullableInteger(in);
      mBase36Key = readNullableInteger(in);
      mDescription = (String) in.readObject();
      mPutEnabledIndicator = readNullableInteger(in);
      mSourceSystemRowId = (String) in.readObject();
      mCellRefreshUpdateIndicator = readNullableInteger(in);
      mDeltaType = readNullableInteger(in);
      mPackageQueryRowId = (String) in.readObject();
      mRawDataRetentionUnitCode = (String) in.readObject();
      mRawDataRetentionLength = readNullableInteger(in);
      mAcceptNonMatchedRecordsAsUniqueIndicator = readNullableInteger(in);
      mLoadBatchSize = readNullableInteger(in);
      mMatchBatchSize = readNullableInteger(in);
      mManualMergeQueueSize = readNullableInteger(in);
      mIntertableMatchEnabledIndicator = readNullableInteger(in);
      mStripOnLoadIndicator = readNullableInteger(in);
      mInitialTakeonIndicator = readNullableInteger(in);
      // Inline form of the nullable read for the single Long field. It must read eight bytes to
      // mirror writeLong.
      mTakeonGap = (in.readByte() == 0) ? null : Long.valueOf(in.readLong());
      mSystemIndicator = readNullableInteger(in);
      // The five space names are read as objects in the same back-to-back order they were written.
      mDataSpaceName = (String) in.readObject();
      mIndexSpaceName = (String) in.readObject();
      mTempSpaceName = (String) in.readObject();
      mLoadSpaceName = (String) in.readObject();
      mUserTempSpaceName = (String) in.readObject();
      mStripOnPutIndicator = readNullableInteger(in);
      mMaxElapsedMatchMinutes = readNullableInteger(in);
      mParallelDegree = readNullableInteger(in);
      mCompleteStripRatio = readNullableInteger(in);
      mRequeueOnParentMergeIndicator = readNullableInteger(in);
      mMatchForDupsThreshold = readNullableInteger(in);
      mDisableConstraintIndicator = readNullableInteger(in);
      mFullSetLandingIndicator = readNullableInteger(in);
      mMatchPopulation = (String) in.readObject();
      mMatchParallelDegree = readNullableInteger(in);
      mExactMatchObjectIndicator = readNullableInteger(in);
      mExternalId = (String) in.readObject();
      // Reads the marker and then the value byte, giving Boolean.TRUE or FALSE through
      // Boolean.valueOf, or null when the marker is 0.
      mExactMatchPackageIndicator = readNullableBoolean(in);
      mBmgOnMatchIndicator = readNullableInteger(in);
      mMatchFlagAuditIndicator = readNullableBoolean(in);
      mStripCtasDeleteRatio = readNullableInteger(in);
      mMatchLessThanIndicator = readNullableBoolean(in);
      mMatchOnlyOnceIndicator = readNullableBoolean(in);
      mMatchDynamicAnalysis = readNullableInteger(in);
      // Read as a String object, mirroring the writeObject call, not as a marked value.
      mCaseIndicator = (String) in.readObject();
      mMatchLinkEnabled = readNullableBoolean(in);
      mStripCtasDeleteUpperLimit = readNullableInteger(in);
      mResetLinksWhenRulesChange = readNullableBoolean(in);
      mResetLinksOnDataUpdate = readNullableBoolean(in);
      mResetLinksForConsolidatedRecords = readNullableBoolean(in);
      mResetLinksForManualRecords = readNullableBoolean(in);
      mHmIndicator = readNullableBoolean(in);
      mMatchPendingIndicator = readNullableBoolean(in);
      mPromotionAuditIndicator = readNullableBoolean(in);
      mStateManagementIndicator = readNullableBoolean(in);
      mDeltaAllowedOnRejectsIndicator = readNullableBoolean(in);
      mNoLoggingIndicator = readNullableBoolean(in);
      mApiLockWait = readNullableInteger(in);
      mBatchLockWait = readNullableInteger(in);
      mLookupIndicator = readNullableBoolean(in);
      mMaxNullIndicatorSeq = readNullableInteger(in);
      mLinkManagementIndicator = readNullableInteger(in);
      // Final read. After it the stream position sits just past everything writeExternal produced
      // for this object.
      mStripIncompleteInd = readNullableInteger(in);
  }

  /**
   * Any nonzero marker counts as present, though writeExternal only writes 0 or 1. A present value
   * consumes five bytes in total, and a null consumes one.
   */
  private Integer readNullableInteger(ObjectInput in) throws IOException {
      return (in.readByte() == 0) ? null : Integer.valueOf(in.readInt());
  }

  /**
   * The value byte is tested for nonzero rather than for 1, so any nonzero value maps to true.
   * Null is returned only when the marker is 0, and then no value byte is read.
   */
  private Boolean readNullableBoolean(ObjectInput in) throws IOException {
      return (in.readByte() == 0) ? null : Boolean.valueOf(in.readByte() != 0);
  }





}
