package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.ComparisonOperator;
import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request object for searching lookup values from lookup table.
 */

public class SearchLookupValuesRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;
  /**
   * lookupField and comparisonOperator start null. No constructor sets them, and the setters store
   * them as given.
   */
  private LookupField lookupField;
  private ComparisonOperator comparisonOperator;
  /**
   * valuesToReturn and returnTotal default to 0 and false because neither has an initializer. A
   * zero count is stored as is, with no range check.
   */
  private int valuesToReturn;
  private boolean returnTotal;
  /**
   * This flag is read through isDisablePaging here, while GetTaskLineageRequest exposes
   * getDisablePaging.
   */
  private boolean disablePaging = false;

  public boolean isDisablePaging() {
    return disablePaging;
  }

  public void setDisablePaging(boolean disablePaging) {
    this.disablePaging = disablePaging;
  }

  /**
   * Gets the comparisonOperator
   * @return Returns a ComparisonOperator
   */
  public ComparisonOperator getComparisonOperator() {
    return comparisonOperator;
  }

  /**
   * Sets the comparisonOperator
   * @param comparisonOperator The comparisonOperator to set
   */
  public void setComparisonOperator(ComparisonOperator comparisonOperator) {
    this.comparisonOperator = comparisonOperator;
  }

  /**
   * Gets the lookupField
   * @return Returns a LookupField
   */
  public LookupField getLookupField() {
    return lookupField;
  }

  /**
   * Sets the lookupField
   * @param lookupField The lookupField to set
   */
  public void setLookupField(LookupField lookupField) {
    this.lookupField = lookupField;
  }

  /**
   * Gets the returnTotal
   * @return Returns a boolean
   */
  public boolean getReturnTotal() {
    return returnTotal;
  }

  /**
   * Sets the returnTotal
   * @param returnTotal The returnTotal to set
   */
  public void setReturnTotal(boolean returnTotal) {
    this.returnTotal = returnTotal;
  }

  /**
   * Gets the valuesToReturn
   * @return Returns a int
   */
  public int getValuesToReturn() {
    return valuesToReturn;
  }

  /**
   * Sets the valuesToReturn
   * @param valuesToReturn The valuesToReturn to set
   */
  public void setValuesToReturn(int valuesToReturn) {
    // Negative values are accepted as well.
    this.valuesToReturn = valuesToReturn;
  }

}
