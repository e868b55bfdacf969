/*
 * Response pairing a record key, exposed through RecordKeyProvider, with a single Record for it.
 * Both fields stay null until they are set.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroResponse;

public class GetBvtResponse extends QuanotroResponse implements RecordKeyProvider {
  
	private static final long serialVersionUID = 1L;

  private RecordKey recordKey;
  /**
   * Holds a single Record rather than the list that GetResponse keeps.
   */
  private Record record;

  public RecordKey getRecordKey() {
	  return this.recordKey;
  }

  public void setRecordKey(RecordKey recordKey) { this.recordKey = recordKey; }

  public Record getRecord() { return this.record; }
  public void setRecord(Record record) { this.record = record; }

}
