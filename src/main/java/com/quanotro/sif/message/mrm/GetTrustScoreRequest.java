package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.TrustSetting;

/**
 * Request object for retrieving the trust score
 */

public class GetTrustScoreRequest extends QuanotroRequest implements RecordKeyProvider {
  private static final long serialVersionUID = 1L;
  /**
   * All three inputs start null, and nothing in this class requires them. Each setter stores its
   * argument as given.
   */
  private String columnUid;
  /**
   * This field backs the RecordKeyProvider interface through getRecordKey.
   */
  private RecordKey recordKey;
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
   * @return Returns the columnUid.
   */
  public String getColumnUid() {
    return columnUid;
  }

  /**
   * @param columnUid The columnUid to set.
   */
  public void setColumnUid(String columnUid) {
    // Stored without trimming, unlike ListQuanotroObjectsRequest.setParentUid.
    this.columnUid = columnUid;
  }

  /**
   * Gets the RecordKey
   * @return Returns a RecordKey
   */
  public RecordKey getRecordKey() {
    return recordKey;
  }

  /**
   * Sets the RecordKey
   * @param recordKey The RecordKey to set
   */
  public void setRecordKey(RecordKey recordKey) {
    this.recordKey = recordKey;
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
