package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.TrustSetting;

/**
 * Request object for retrieving trust graph data for a trust setting
 */

public class GetTrustGraphDataRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;
  /**
   * Null until setTrustSetting is called. No constructor takes it, and the setter stores the
   * reference it is given.
   */
  private TrustSetting trustSetting;

  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS for this request type.
    return TransactionAttributeType.SUPPORTS;
  }

  /**
   * Gets the trustSetting
   * @return Returns a TrustSetting
   */
  public TrustSetting getTrustSetting() {
    return trustSetting;
  }

  /**
   * Sets the trustSetting
   * @param trustSetting The trustSetting to set
   */
  public void setTrustSetting(TrustSetting trustSetting) {
    this.trustSetting = trustSetting;
  }
}
