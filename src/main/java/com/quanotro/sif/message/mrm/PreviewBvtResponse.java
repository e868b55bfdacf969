package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response object for Preview Bvt
 */

public class PreviewBvtResponse extends QuanotroResponse implements RecordKeyProvider {
  private static final long serialVersionUID = 1L;

  /**
   * Both start null, and recordKey backs RecordKeyProvider. They are set separately, so nothing
   * ties the key to the record.
   */
  private RecordKey recordKey;
  private Record record;

  /**
   * Gets the recordKey
   * @return Returns a RecordKey
   */
  public RecordKey getRecordKey() {
    return recordKey;
  }

  /**
   * Sets the recordKey
   * @param recordKey The recordKey to set
   */
  public void setRecordKey(RecordKey recordKey) {
    this.recordKey = recordKey;
  }

  /**
   * Gets the previewed record
   * @return Returns a Record
   */
  public Record getRecord() {
    return record;
  }

  /**
   * Sets the record
   * @param record The record to set
   */
  public void setRecord(Record record) {
    this.record = record;
  }
}
