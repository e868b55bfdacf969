package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request object for getting the number of unmerged records
 */

public class GetUnmergedRecordCountRequest extends QuanotroObjectRequest {
  private static final long serialVersionUID = 1L;
  
  /**
   * Defaults to false, and setAssignedRecords is the only way to change it.
   */
  private boolean assignedRecords = false;
  
  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS for this request type.
    return TransactionAttributeType.SUPPORTS;
  }

  public boolean isAssignedRecords() {
    return assignedRecords;
  }

  public void setAssignedRecords(boolean assignedOnly) {
    this.assignedRecords = assignedOnly;
  }

}
