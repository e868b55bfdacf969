package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 *
 * Data object interface for C_REPOS_MQ_RULE table.
 *
 */
public interface ReposMessageQueueRuleDataObject extends DataObject {

  /**
   * Sets the key identifying this rule row. It is declared apart from setRowId, so a caller
   * changing identity should not assume one call updates the other. The create and last-update
   * timestamps and updatedBy have getters only, so callers cannot set them through this interface,
   * while creator can be set. Every trigger indicator and the any-column indicator is an Integer
   * rather than an int. Null is therefore a possible value distinct from 0, and code that unboxes
   * one must handle it.
   */
  void setPrimaryKey(String primaryKey);

  /**
   * @return Returns the rowId.
   */
  String getRowId();

  /**
   * @param rowId The rowId to set.
   */
  void setRowId(String rowId);

  /**
   * @return Returns the createDate.
   */
  Timestamp getCreateDate();

  /**
   * @return Returns the creator.
   */
  String getCreator();

  /**
   * @param pCreator The creator to set.
   */
  void setCreator(String pCreator);

  /**
   * @return Returns the lastUpdateDate.
   */
  Timestamp getLastUpdateDate();

  /**
   * Retrieve the last user to update this row.
   * 
   * @return a String identifying the last user to update this row.
   */
  String getUpdatedBy();

 
  /**
   * @return Returns the owningTableRowId.
   */
  String getOwningTableRowId();

                      
  /**
   * @param pOwningTableRowId The owningTableRowId to set.
   */
  void setOwningTableRowId(String pOwningTableRowId);

  /**
   * @return Returns the ruleName.
   */
  String getRuleName();

                      
  /**
   * @param pRuleName The ruleName to set.
   */
  void setRuleName(String pRuleName);

  /**
   * @return Returns the description.
   */
  String getDescription();

                      
  /**
   * @param pDescription The description to set.
   */
  void setDescription(String pDescription);

  /**
   * @return Returns the messagePackageRowId.
   */
  String getMessagePackageRowId();

                      
  /**
   * @param pMessagePackageRowId The messagePackageRowId to set.
   */
  void setMessagePackageRowId(String pMessagePackageRowId);

  /**
   * @return Returns the triggerOnInsertIndicator.
   */
  Integer getTriggerOnInsertIndicator();

                      
  /**
   * @param pTriggerOnInsertIndicator The triggerOnInsertIndicator to set.
   */
  void setTriggerOnInsertIndicator(Integer pTriggerOnInsertIndicator);

  /**
   * @return Returns the triggerOnUpdateIndicator.
   */
  Integer getTriggerOnUpdateIndicator();

                      
  /**
   * @param pTriggerOnUpdateIndicator The triggerOnUpdateIndicator to set.
   */
  void setTriggerOnUpdateIndicator(Integer pTriggerOnUpdateIndicator);

  /**
   * @return Returns the triggerOnDeleteIndicator.
   */
  Integer getTriggerOnDeleteIndicator();

                      
  /**
   * @param pTriggerOnDeleteIndicator The triggerOnDeleteIndicator to set.
   */
  void setTriggerOnDeleteIndicator(Integer pTriggerOnDeleteIndicator);

  /**
   * @return Returns the triggerOnMergeIndicator.
   */
  Integer getTriggerOnMergeIndicator();

                      
  /**
   * @param pTriggerOnMergeIndicator The triggerOnMergeIndicator to set.
   */
  void setTriggerOnMergeIndicator(Integer pTriggerOnMergeIndicator);

  /**
   * @return Returns the triggerOnUniqueIndicator.
   */
  Integer getTriggerOnUniqueIndicator();

                      
  /**
   * @param pTriggerOnUniqueIndicator The triggerOnUniqueIndicator to set.
   */
  void setTriggerOnUniqueIndicator(Integer pTriggerOnUniqueIndicator);

  /**
   * @return Returns the triggerOnUpdateXrefIndicator.
   */
  Integer getTriggerOnUpdateXrefIndicator();

                      
  /**
   * @param pTriggerOnUpdateXrefIndicator The triggerOnUpdateXrefIndicator to set.
   */
  void setTriggerOnUpdateXrefIndicator(Integer pTriggerOnUpdateXrefIndicator);

  /**
   * @return Returns the triggerOnMergeUpdateIndicator.
   */
  Integer getTriggerOnMergeUpdateIndicator();

                      
  /**
   * @param pTriggerOnMergeUpdateIndicator The triggerOnMergeUpdateIndicator to set.
   */
  void setTriggerOnMergeUpdateIndicator(Integer pTriggerOnMergeUpdateIndicator);

  /**
   * @return Returns the triggerOnUnMergeIndicator.
   */
  Integer getTriggerOnUnMergeIndicator();

                      
  /**
   * @param pTriggerOnUnMergeIndicator The triggerOnUnMergeIndicator to set.
   */
  void setTriggerOnUnMergeIndicator(Integer pTriggerOnUnMergeIndicator);

  /**
   * @return Returns the triggerOnNoActionIndicator.
   */
  Integer getTriggerOnNoActionIndicator();

                      
  /**
   * @param pTriggerOnNoActionIndicator The triggerOnNoActionIndicator to set.
   */
  void setTriggerOnNoActionIndicator(Integer pTriggerOnNoActionIndicator);

  /**
   * @return Returns the triggerOnBODeleteIndicator.
   */
  Integer getTriggerOnBODeleteIndicator();

                      
  /**
   * @param pTriggerOnBODeleteIndicator The triggerOnBODeleteIndicator to set.
   */
  void setTriggerOnBODeleteIndicator(Integer pTriggerOnBODeleteIndicator);

  /**
   * @return Returns the triggerOnXrefDeleteIndicator.
   */
  Integer getTriggerOnXrefDeleteIndicator();

                      
  /**
   * @param pTriggerOnXrefDeleteIndicator The triggerOnXrefDeleteIndicator to set.
   */
  void setTriggerOnXrefDeleteIndicator(Integer pTriggerOnXrefDeleteIndicator);

  /**
   * @return Returns the triggerOnPendingInsertIndicator.
   */
  Integer getTriggerOnPendingInsertIndicator();

                      
  /**
   * @param pTriggerOnPendingInsertIndicator The triggerOnPendingInsertIndicator to set.
   */
  void setTriggerOnPendingInsertIndicator(Integer pTriggerOnPendingInsertIndicator);

  /**
   * @return Returns the triggerOnPendingUpdateIndicator.
   */
  Integer getTriggerOnPendingUpdateIndicator();

                      
  /**
   * @param pTriggerOnPendingUpdateIndicator The triggerOnPendingUpdateIndicator to set.
   */
  void setTriggerOnPendingUpdateIndicator(Integer pTriggerOnPendingUpdateIndicator);

  /**
   * @return Returns the triggerOnPendingUpdateXrefIndicator.
   */
  Integer getTriggerOnPendingUpdateXrefIndicator();

                      
  /**
   * @param pTriggerOnPendingUpdateXrefIndicator The triggerOnPendingUpdateXrefIndicator to set.
   */
  void setTriggerOnPendingUpdateXrefIndicator(Integer pTriggerOnPendingUpdateXrefIndicator);

  /**
   * @return Returns the triggerOnBOStateDeleteIndicator.
   */
  Integer getTriggerOnBOStateDeleteIndicator();

                      
  /**
   * @param pTriggerOnBOStateDeleteIndicator The triggerOnBOStateDeleteIndicator to set.
   */
  void setTriggerOnBOStateDeleteIndicator(Integer pTriggerOnBOStateDeleteIndicator);

  /**
   * @return Returns the triggerOnXrefStateDeleteIndicator.
   */
  Integer getTriggerOnXrefStateDeleteIndicator();

                      
  /**
   * @param pTriggerOnXrefStateDeleteIndicator The triggerOnXrefStateDeleteIndicator to set.
   */
  void setTriggerOnXrefStateDeleteIndicator(Integer pTriggerOnXrefStateDeleteIndicator);

  /**
   * @return Returns the anyColumnIndicator.
   */
  Integer getAnyColumnIndicator();

                      
  /**
   * @param pAnyColumnIndicator The anyColumnIndicator to set.
   */
  void setAnyColumnIndicator(Integer pAnyColumnIndicator);


  /**
   * @return Returns the messageQueueRowId.
   */
  String getMessageQueueRowId();

                      
  /**
   * @param pMessageQueueRowId The messageQueueRowId to set.
   */
  void setMessageQueueRowId(String pMessageQueueRowId);

}
