package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;

import java.util.ArrayList;

/**
 * Response object for get system trust settings
 */

public class GetSystemTrustSettingsResponse extends QuanotroResponse {
  private static final long serialVersionUID = 1L;

  private ArrayList trustSettings;

  public GetSystemTrustSettingsResponse() {
    super();

    // Empty list created up front so addTrustSetting works on a new response.
    trustSettings = new ArrayList();
  }

  /**
   * Gets the trustSettings
   * @return Returns a java.util.ArrayList
   */
  public ArrayList getTrustSettings() {
    return trustSettings;
  }
  /**
   * Sets the trustSettings
   * @param trustSettings The trustSettings to set
   */
  public void setTrustSettings(ArrayList trustSettings) {
    this.trustSettings = trustSettings;
  }

  /**
   * Add a single TrustSetting instance to the trust setting array
   * @param trustSetting TrustSetting object to add
   */
  public void addTrustSetting(TrustSetting trustSetting) {
    trustSettings.add(trustSetting);
  }

  /**
   * Get a single trust setting object
   * @param index Trust setting index
   * @return Returns a TrustSetting for the given index
   */
  public TrustSetting getTrustSetting(int index) {
    // Reached only after setTrustSettings(null), since the constructor creates the list.
    if (trustSettings == null) {
      throw new IllegalArgumentException("trust setting array is null");
    }

    // Bad indexes raise IllegalArgumentException instead of the IndexOutOfBoundsException from
    // ArrayList.get. The size shown in the message is an exclusive upper bound.
    if ((index < 0) || (index >= trustSettings.size())) {
      throw new IllegalArgumentException("trust setting array index " + Integer.toString(index) +
          " out of bounds. Range 0 to " + Integer.toString(trustSettings.size()));
    }

    // Throws ClassCastException if a non-TrustSetting entry came in through setTrustSettings.
    return (TrustSetting) trustSettings.get(index);
  }

}
