package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request object to merge records
 */
public class MergeRequest extends QuanotroObjectRequest {
  private static final long serialVersionUID = 1L;
  /**
   * Both keys start null. The setter parameters are named mergeKey and baseRecordKey, but the
   * fields hold exactly what is passed.
   */
  private RecordKey sourceRecordKey;
  private RecordKey targetRecordKey;

  /**
   * Gets the sourceRecordKey
   * @return Returns a RecordKey
   */
  public RecordKey getSourceRecordKey() {
    return sourceRecordKey;
  }

  /**
   * Sets the sourceRecordKey
   * @param mergeKey The sourceRecordKey to set
   */
  public void setSourceRecordKey(RecordKey mergeKey) {
    // Nothing here checks that the source and target keys differ.
    this.sourceRecordKey = mergeKey;
  }

  /**
   * Gets the targetRecordKey
   * @return Returns a RecordKey
   */
  public RecordKey getTargetRecordKey() {
    return targetRecordKey;
  }

  /**
   * Sets the targetRecordKey
   * @param baseRecordKey The targetRecordKey to set
   */
  public void setTargetRecordKey(RecordKey baseRecordKey) {
    this.targetRecordKey = baseRecordKey;
  }

}
