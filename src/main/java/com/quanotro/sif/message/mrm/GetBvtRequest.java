/*
 * Request keyed by a single record key, which it exposes through RecordKeyProvider, and carrying
 * an includePending flag. It reports NOT_SUPPORTED as its transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

public class GetBvtRequest extends QuanotroObjectRequest implements RecordKeyProvider {
  
	private static final long serialVersionUID = 1L;

  private RecordKey recordKey;
  /**
   * False by default, so pending state is left out unless setIncludePending(true) is called.
   */
  private boolean includePending = false;

  public TransactionAttributeType getTransactionAttributeType() {
	  return TransactionAttributeType.NOT_SUPPORTED;
  }

  public RecordKey getRecordKey() {
	  return this.recordKey;
  }

  public void setRecordKey(RecordKey recordKey) { this.recordKey = recordKey; }

  /**
   * @return Returns the includePending.
   */
  public boolean isIncludePending() {
      return includePending;
  }

  /**
   * @param includePending The includePending to set.
   */
  public void setIncludePending(boolean includePending) {
      this.includePending = includePending;
  }
}
