package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.ArrayList;

/**
 * Request object for get system trust settings
 */

public class GetSystemTrustSettingsRequest extends QuanotroRequest implements SystemProvider {
  private static final long serialVersionUID = 1L;

  private ArrayList columnUids;
  /**
   * Stays null until setSystemName is called. No constructor takes it.
   */
  private String systemName = null;

  public GetSystemTrustSettingsRequest() {
    super();

    // Built here so a new request's getColumnUids is never null and can be added to directly.
    // setColumnUids(null) removes that guarantee.
    columnUids = new ArrayList();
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
   * Gets the columnUids
   * @return Returns a java.util.ArrayList
   */
  public ArrayList getColumnUids() {
    return columnUids;
  }
  /**
   * Sets the columnUids
   * @param columnUids The columnUids to set
   */
  public void setColumnUids(ArrayList columnUids) {
    this.columnUids = columnUids;
  }

  /**
   * Gets the systemName
   * @return Returns a String
   */
  public String getSystemName() {
    return systemName;
  }

  /**
   * Sets the systemName
   * @param systemName The systemName to set
   */
  public void setSystemName(String systemName) {
    this.systemName = systemName;
  }

}
