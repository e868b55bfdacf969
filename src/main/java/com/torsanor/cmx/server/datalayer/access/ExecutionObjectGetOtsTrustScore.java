package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface definition for accessing stored procedure calc_cell_ots_trust.
 */
public interface ExecutionObjectGetOtsTrustScore extends DataAccessExecutionObject {

  /**
   * Setter for the RowIdColumn (the RowIdColumn is also DataAccessExecutionObject
   * input parameter 1).
   *
   * @param rowIdColumn the RowIdColumn assigned.
   */
  public void setRowIdColumn(String rowIdColumn);

  /**
   * Setter for the RowIdObject (the RowIdObject is also DataAccessExecutionObject
   * input parameter 2).
   *
   * @param rowIdObject the RowIdObject assigned.
   */
  public void setRowIdObject(String rowIdObject);

  /**
   * Setter for the CurrentDate (the CurrentDate is also DataAccessExecutionObject
   * input parameter 3).
   *
   * @param currentDate the CurrentDate assigned.
   */
  public void setCurrentDate(Timestamp currentDate);

  /**
   * Setter for the OtsString (the OtsString is also DataAccessExecutionObject
   * input parameter 4).
   *
   * @param otsString the OtsString assigned.
   */
  public void setOtsString(String otsString);

  /**
   * Getter for the Trust (the Trust is also DataAccessExecutionObject output parameter 5).
   *
   * @return float The Trust returned after performing execution.
   */
  public float getTrust();

}
