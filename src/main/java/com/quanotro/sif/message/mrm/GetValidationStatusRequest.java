package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request object for getting the validation status.
 * There is no parameter to allow the caller to specify a schema.
 */
public class GetValidationStatusRequest extends QuanotroRequest {

  /**
   * Changing this explicit serialVersionUID stops instances serialized with the current value from
   * deserializing.
   */
  private static final long serialVersionUID = -4083812716376845458L;

  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS.
    return TransactionAttributeType.SUPPORTS;
  }
}
