package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * This object request object is used to retrieve compatibility info for a schema
 */

public class GetQuanotroObjectCompatibilityRequest extends QuanotroObjectRequest {
  private static final long serialVersionUID = 1L;
  /**
   * Create a new request object. The object UID must be set by the application before sending the request.
   */
  public GetQuanotroObjectCompatibilityRequest() {
    super();
  }
  
  /**
   * Create a new request object.
   * @param quanotroObjectUid The UID of the schema for which to retrieve compatibility info
   */
  public GetQuanotroObjectCompatibilityRequest(String quanotroObjectUid) {
    super();
    // The UID goes to the inherited setter unchecked, so a null or blank UID is accepted here.
    setQuanotroObjectUid(quanotroObjectUid);
  }

  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS, whatever the request holds. There is no setter to change it.
    return TransactionAttributeType.SUPPORTS;
  }
}
