package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface definition for accessing stored procedure MLink.
 */
public interface ExecutionObjectMLink extends DataAccessExecutionObject {

  /**
   * Setter for the RowidTable.
   * 
   * @param rowidTable the RowidTable assigned.
   */
  public void setRowidTable(String rowidTable);
  
  /**
   * Setter for the RecordRowIdList.
   * 
   * @param recordRowIdList the RecordRowIdList assigned.
   */
  public void setRecordRowIdList(String recordRowIdList);

  /**
   * Setter for the GroupRowId.
   * 
   * @param groupRowId the GroupRowId assigned.
   */
  public void setGroupRowId(String groupRowId);

  /**
   * Setter for the MatchRule.
   * 
   * @param matchRule the MatchRule assigned.
   */
  public void setMatchRule(String matchRule);
  
  /**
   * Setter for the AutoMergeInd.
   * 
   * @param autoMergeInd the AutoMergeInd assigned.
   */
  public void setAutoMergeInd(int autoMergeInd);

  /**
   * Setter for the InteractionId.
   * 
   * @param interactionId the InteractionId assigned.
   */
  public void setInteractionId(Long interactionId);
  
  /**
   * Setter for the Username.
   * 
   * @param username the Username assigned.
   */
  public void setUsername(String username);
  
  /**
   * Getter for an error message that came back from stored procedure execution (if any).
   * 
   * @return String the value of the error message that came back from stored procedure
   *         execution (if any).
   */
  public String getErrorMessage();

  /**
   * Getter for the return code from stored procedure execution.
   * 
   * @return int the value of the return code from stored procedure execution.
   */
  public int getReturnCode();

}
