package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationResultType;
import com.quanotro.sif.message.ValidationStatusType;

/**
 * Response object for GetValidationStatus
 */

public class GetValidationStatusResponse extends QuanotroResponse {

  private static final long serialVersionUID = 1293845275119420363L;

  private ValidationStatusType validationStatus = ValidationStatusType.UNKNOWN;
  /**
   * No default, so this is null until set, unlike validationStatus, which starts at UNKNOWN.
   */
  private ValidationResultType lastValidationResult;
  
  /**
   * Gets the overall validation status. Defaults to UNKNOWN.
   * @return ValidationStatusType
   */
  public ValidationStatusType getValidationStatus() {
      return validationStatus;
  }

  public void setValidationStatus(ValidationStatusType type) {
      // Accepts null, so the UNKNOWN default no longer holds once this is called.
      validationStatus = type;
  }

  /**
   * Gets the result of the last validation that was run.
   * @return ValidationResultType
   */
  public ValidationResultType getLastValidationResult() {
    return lastValidationResult;
  }

  public void setLastValidationResult(ValidationResultType type) {
    this.lastValidationResult = type;
  }
}
