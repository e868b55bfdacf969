package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request object for resetting a batch group
 */
public class ResetBatchGroupRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;
  /**
   * Null after the no-argument constructor.
   */
  private String batchGroupUid;

  /**
   * Default constructor for the reset operation. The application must set the
   * batch group UID before using this request.
   */
  public ResetBatchGroupRequest() {
    super();
  }

  /**
   * Constructor that accepts the batch group UID. The application may change
   * the batch group UID by calling {@link #setBatchGroupUid(String)}.
   * @param batchGroupUid The batch group UID to reset.
   */
  public ResetBatchGroupRequest(String batchGroupUid) {
    super();
    // Both constructors and later calls store the UID through the same setter. There is no
    // validation, so null is accepted.
    setBatchGroupUid(batchGroupUid);
  }

  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS for this request type.
    return TransactionAttributeType.SUPPORTS;
  }

  /**
   * Gets the batchGroupUid
   * @return Returns a String
   */
  public String getBatchGroupUid() {
    return batchGroupUid;
  }

  /**
   * Sets the batchGroupUid
   * @param batchGroupUid The batchGroupUid to set
   */
  public void setBatchGroupUid(String batchGroupUid) {
    this.batchGroupUid = batchGroupUid;
  }

}
