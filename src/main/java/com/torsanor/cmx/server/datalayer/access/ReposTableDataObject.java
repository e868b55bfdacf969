package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Table" that is equivalent to the
 * C_REPOS_TABLE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposTableDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pPrimaryKey The primary key.
   */
  public void setPrimaryKey(String pPrimaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param value The creator.
   */
  public void setCreator(String value);

  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Returns the value of the table name column.
   *
   * @return The table name.
   */
  public String getTableName();

  /**
   * Sets the value of the table name column.
   *
   * @param value The table name.
   */
  public void setTableName(String value);

  /**
   * Returns the value of the alias column.
   *
   * @return The alias.
   */
  public String getAlias();

  /**
   * Sets the value of the alias column.
   *
   * @param value The alias.
   */
  public void setAlias(String value);

  /**
   * Returns the value of the owning server column.
   *
   * @return The owning server.
   */
  public String getOwningServer();

  /**
   * Sets the value of the owning server column.
   *
   * @param value The owning server.
   */
  public void setOwningServer(String value);

  /**
   * Returns the value of the table schema column.
   *
   * @return The table schema.
   */
  public String getTableSchema();

  /**
   * Sets the value of the table schema column.
   *
   * @param value The table schema.
   */
  public void setTableSchema(String value);

  /**
   * Returns the value of the type column.
   *
   * @return The type.
   */
  public Integer getType();

  /**
   * Sets the value of the type column.
   *
   * @param value The type.
   */
  public void setType(Integer value);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param value The display name.
   */
  public void setDisplayName(String value);

  /**
   * Returns the value of the parent row ID column.
   *
   * @return The parent row ID.
   */
  public String getParentRowId();

  /**
   * Sets the value of the parent row ID column.
   *
   * @param value The parent row ID.
   */
  public void setParentRowId(String value);

  /**
   * Returns the value of the display indicator column.
   *
   * @return The display indicator.
   */
  public Integer getDisplayIndicator();

  /**
   * Sets the value of the display indicator column.
   *
   * @param value The display indicator.
   */
  public void setDisplayIndicator(Integer value);

  /**
   * Returns the value of the enabled indicator column.
   *
   * @return The enabled indicator.
   */
  public Integer getEnabledIndicator();

  /**
   * Sets the value of the enabled indicator column.
   *
   * @param value The enabled indicator.
   */
  public void setEnabledIndicator(Integer value);

  /**
   * Returns the value of the xref indicator column.
   *
   * @return The xref indicator.
   */
  public Integer getXrefIndicator();

  /**
   * Sets the value of the xref indicator column.
   *
   * @param value The xref indicator.
   */
  public void setXrefIndicator(Integer value);

  /**
   * Returns the value of the history indicator column.
   *
   * @return The history indicator.
   */
  public Integer getHistoryIndicator();

  /**
   * Sets the value of the history indicator column.
   *
   * @param value The history indicator.
   */
  public void setHistoryIndicator(Integer value);

  /**
   * Returns the value of the trust indicator column.
   *
   * @return The trust indicator.
   */
  public Integer getTrustIndicator();

  /**
   * Sets the value of the trust indicator column.
   *
   * @param value The trust indicator.
   */
  public void setTrustIndicator(Integer value);

  /**
   * Returns the value of the match indicator column.
   *
   * @return The match indicator.
   */
  public Integer getMatchIndicator();

  /**
   * Sets the value of the match indicator column.
   *
   * @param value The match indicator.
   */
  public void setMatchIndicator(Integer value);

  /**
   * Returns the value of the saved set indicator column.
   *
   * @return The saved set indicator.
   */
  public Integer getSavedSetIndicator();

  /**
   * Sets the value of the saved set indicator column.
   *
   * @param value The saved set indicator.
   */
  public void setSavedSetIndicator(Integer value);

  /**
   * Returns the value of the base36 key column.
   *
   * @return The base36 key.
   */
  public Integer getBase36Key();

  /**
   * Sets the value of the base36 key column.
   *
   * @param value The base36 key.
   */
  public void setBase36Key(Integer value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param value The description.
   */
  public void setDescription(String value);

  /**
   * Returns the value of the put enabled indicator column.
   *
   * @return The put enabled indicator.
   */
  public Integer getPutEnabledIndicator();

  /**
   * Sets the value of the put enabled indicator column.
   *
   * @param value The put enabled indicator.
   */
  public void setPutEnabledIndicator(Integer value);

  /**
   * Returns the value of the source system row ID column.
   *
   * @return The source system row ID.
   */
  public String getSourceSystemRowId();

  /**
   * Sets the value of the source system row ID column.
   *
   * @param value The source system row ID.
   */
  public void setSourceSystemRowId(String value);

  /**
   * Returns the value of the cell refresh update indicator column.
   *
   * @return The cell refresh update indicator.
   */
  public Integer getCellRefreshUpdateIndicator();

  /**
   * Sets the value of the cell refresh update indicator column.
   *
   * @param value The cell refresh update indicator.
   */
  public void setCellRefreshUpdateIndicator(Integer value);

  /**
   * Returns the value of the delta type column.
   *
   * @return The delta type.
   */
  public Integer getDeltaType();

  /**
   * Sets the value of the delta type column.
   *
   * @param value The delta type.
   */
  public void setDeltaType(Integer value);

  /**
   * Returns the value of the package query row ID column.
   *
   * @return The package query row ID.
   */
  public String getPackageQueryRowId();

  /**
   * Sets the value of the package query row ID column.
   *
   * @param value The package query row ID.
   */
  public void setPackageQueryRowId(String value);

  /**
   * Returns the value of the raw data retention unit code column.
   *
   * @return The raw data retention unit code.
   */
  public String getRawDataRetentionUnitCode();

  /**
   * Sets the value of the raw data retention unit code column.
   *
   * @param value The raw data retention unit code.
   */
  public void setRawDataRetentionUnitCode(String value);

  /**
   * Returns the value of the raw data retention length column.
   *
   * @return The raw data retention length.
   */
  public Integer getRawDataRetentionLength();

  /**
   * Sets the value of the raw data retention length column.
   *
   * @param value The raw data retention length.
   */
  public void setRawDataRetentionLength(Integer value);

  /**
   * Returns the value of the accept non matched records as unique indicator column.
   *
   * @return The accept non matched records as unique indicator.
   */
  public Integer getAcceptNonMatchedRecordsAsUniqueIndicator();

  /**
   * Sets the value of the accept non matched records as unique indicator column.
   *
   * @param lrv The accept non matched records as unique indicator.
   */
  public void setAcceptNonMatchedRecordsAsUniqueIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the load batch size column.
   *
   * @return The load batch size.
   */
  public java.lang.Integer getLoadBatchSize();

  /**
   * Sets the value of the load batch size column.
   *
   * @param lrv The load batch size.
   */
  public void setLoadBatchSize(java.lang.Integer lrv);

  /**
   * Returns the value of the match batch size column.
   *
   * @return The match batch size.
   */
  public java.lang.Integer getMatchBatchSize();

  /**
   * Sets the value of the match batch size column.
   *
   * @param lrv The match batch size.
   */
  public void setMatchBatchSize(java.lang.Integer lrv);

  /**
   * Returns the value of the manual merge queue size column.
   *
   * @return The manual merge queue size.
   */
  public java.lang.Integer getManualMergeQueueSize();

  /**
   * Sets the value of the manual merge queue size column.
   *
   * @param lrv The manual merge queue size.
   */
  public void setManualMergeQueueSize(java.lang.Integer lrv);

  /**
   * Returns the value of the intertable match enabled indicator column.
   *
   * @return The intertable match enabled indicator.
   */
  public java.lang.Integer getIntertableMatchEnabledIndicator();

  /**
   * Sets the value of the intertable match enabled indicator column.
   *
   * @param lrv The intertable match enabled indicator.
   */
  public void setIntertableMatchEnabledIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the strip on load indicator column.
   *
   * @return The strip on load indicator.
   */
  public java.lang.Integer getStripOnLoadIndicator();

  /**
   * Sets the value of the strip on load indicator column.
   *
   * @param lrv The strip on load indicator.
   */
  public void setStripOnLoadIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the initial takeon indicator column.
   *
   * @return The initial takeon indicator.
   */
  public java.lang.Integer getInitialTakeonIndicator();

  /**
   * Sets the value of the initial takeon indicator column.
   *
   * @param lrv The initial takeon indicator.
   */
  public void setInitialTakeonIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the takeon gap column.
   *
   * @return The takeon gap.
   */
  public java.lang.Long getTakeonGap();

  /**
   * Sets the value of the takeon gap column.
   *
   * @param lrv The takeon gap.
   */
  public void setTakeonGap(java.lang.Long lrv);

  /**
   * Returns the value of the system indicator column.
   *
   * @return The system indicator.
   */
  public java.lang.Integer getSystemIndicator();

  /**
   * Sets the value of the system indicator column.
   *
   * @param lrv The system indicator.
   */
  public void setSystemIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the data space name column.
   *
   * @return The data space name.
   */
  public java.lang.String getDataSpaceName();

  /**
   * Sets the value of the data space name column.
   *
   * @param lrv The data space name.
   */
  public void setDataSpaceName(java.lang.String lrv);

  /**
   * Returns the value of the index space name column.
   *
   * @return The index space name.
   */
  public java.lang.String getIndexSpaceName();

  /**
   * Sets the value of the index space name column.
   *
   * @param lrv The index space name.
   */
  public void setIndexSpaceName(java.lang.String lrv);

  /**
   * Returns the value of the temp space name column.
   *
   * @return The temp space name.
   */
  public java.lang.String getTempSpaceName();

  /**
   * Sets the value of the temp space name column.
   *
   * @param lrv The temp space name.
   */
  public void setTempSpaceName(java.lang.String lrv);

  /**
   * Returns the value of the load space name column.
   *
   * @return The load space name.
   */
  public java.lang.String getLoadSpaceName();

  /**
   * Sets the value of the load space name column.
   *
   * @param lrv The load space name.
   */
  public void setLoadSpaceName(java.lang.String lrv);

  /**
   * Returns the value of the user temp space name column.
   *
   * @return The user temp space name.
   */
  public java.lang.String getUserTempSpaceName();

  /**
   * Sets the value of the user temp space name column.
   *
   * @param lrv The user temp space name.
   */
  public void setUserTempSpaceName(java.lang.String lrv);

  /**
   * Returns the value of the strip on put indicator column.
   *
   * @return The strip on put indicator.
   */
  public java.lang.Integer getStripOnPutIndicator();

  /**
   * Sets the value of the strip on put indicator column.
   *
   * @param lrv The strip on put indicator.
   */
  public void setStripOnPutIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the max elapsed match minutes column.
   *
   * @return The max elapsed match minutes.
   */
  public java.lang.Integer getMaxElapsedMatchMinutes();

  /**
   * Sets the value of the max elapsed match minutes column.
   *
   * @param lrv The max elapsed match minutes.
   */
  public void setMaxElapsedMatchMinutes(java.lang.Integer lrv);

  /**
   * Returns the value of the parallel degree column.
   *
   * @return The parallel degree.
   */
  public java.lang.Integer getParallelDegree();

  /**
   * Sets the value of the parallel degree column.
   *
   * @param lrv The parallel degree.
   */
  public void setParallelDegree(java.lang.Integer lrv);

  /**
   * Returns the value of the complete strip ratio column.
   *
   * @return The complete strip ratio.
   */
  public java.lang.Integer getCompleteStripRatio();

  /**
   * Sets the value of the complete strip ratio column.
   *
   * @param lrv The complete strip ratio.
   */
  public void setCompleteStripRatio(java.lang.Integer lrv);

  /**
   * Returns the value of the requeue on parent merge indicator column.
   *
   * @return The requeue on parent merge indicator.
   */
  public java.lang.Integer getRequeueOnParentMergeIndicator();

  /**
   * Sets the value of the requeue on parent merge indicator column.
   *
   * @param lrv The requeue on parent merge indicator.
   */
  public void setRequeueOnParentMergeIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the match for dups threshold column.
   *
   * @return The match for dups threshold.
   */
  public java.lang.Integer getMatchForDupsThreshold();

  /**
   * Sets the value of the match for dups threshold column.
   *
   * @param lrv The match for dups threshold.
   */
  public void setMatchForDupsThreshold(java.lang.Integer lrv);

  /**
   * Returns the value of the disable constraint indicator column.
   *
   * @return The disable constraint indicator.
   */
  public java.lang.Integer getDisableConstraintIndicator();

  /**
   * Sets the value of the disable constraint indicator column.
   *
   * @param lrv The disable constraint indicator.
   */
  public void setDisableConstraintIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the full set landing indicator column.
   *
   * @return The full set landing indicator.
   */
  public java.lang.Integer getFullSetLandingIndicator();

  /**
   * Sets the value of the full set landing indicator column.
   *
   * @param lrv The full set landing indicator.
   */
  public void setFullSetLandingIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the match population column.
   *
   * @return The match population.
   */
  public java.lang.String getMatchPopulation();

  /**
   * Sets the value of the match population column.
   *
   * @param lrv The match population.
   */
  public void setMatchPopulation(java.lang.String lrv);

  /**
   * Returns the value of the match parallel degree column.
   *
   * @return The match parallel degree.
   */
  public java.lang.Integer getMatchParallelDegree();

  /**
   * Sets the value of the match parallel degree column.
   *
   * @param lrv The match parallel degree.
   */
  public void setMatchParallelDegree(java.lang.Integer lrv);

  /**
   * Returns the value of the exact match object indicator column.
   *
   * @return The exact match object indicator.
   */
  public java.lang.Integer getExactMatchObjectIndicator();

  /**
   * Sets the value of the exact match object indicator column.
   *
   * @param lrv The exact match object indicator.
   */
  public void setExactMatchObjectIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the external id column.
   *
   * @return The external id.
   */
  public java.lang.String getExternalId();

  /**
   * Sets the value of the external id column.
   *
   * @param lrv The external id.
   */
  public void setExternalId(java.lang.String lrv);

  /**
   * Returns the value of the exact match package indicator column.
   *
   * @return The exact match package indicator.
   */
  public java.lang.Boolean getExactMatchPackageIndicator();

  /**
   * Sets the value of the exact match package indicator column.
   *
   * @param lrv The exact match package indicator.
   */
  public void setExactMatchPackageIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the bmg on match indicator column.
   *
   * @return The bmg on match indicator.
   */
  public java.lang.Integer getBmgOnMatchIndicator();

  /**
   * Sets the value of the bmg on match indicator column.
   *
   * @param lrv The bmg on match indicator.
   */
  public void setBmgOnMatchIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the match flag audit indicator column.
   *
   * @return The match flag audit indicator.
   */
  public java.lang.Boolean getMatchFlagAuditIndicator();

  /**
   * Sets the value of the match flag audit indicator column.
   *
   * @param lrv The match flag audit indicator.
   */
  public void setMatchFlagAuditIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the strip ctas delete ratio column.
   *
   * @return The strip ctas delete ratio.
   */
  public java.lang.Integer getStripCtasDeleteRatio();

  /**
   * Sets the value of the strip ctas delete ratio column.
   *
   * @param lrv The strip ctas delete ratio.
   */
  public void setStripCtasDeleteRatio(java.lang.Integer lrv);

  /**
   * Returns the value of the match less than indicator column.
   *
   * @return The match less than indicator.
   */
  public java.lang.Boolean getMatchLessThanIndicator();

  /**
   * Sets the value of the match less than indicator column.
   *
   * @param lrv The match less than indicator.
   */
  public void setMatchLessThanIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the match only once indicator column.
   *
   * @return The match only once indicator.
   */
  public java.lang.Boolean getMatchOnlyOnceIndicator();

  /**
   * Sets the value of the match only once indicator column.
   *
   * @param lrv The match only once indicator.
   */
  public void setMatchOnlyOnceIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the match dynamic analysis column.
   *
   * @return The match dynamic analysis.
   */
  public java.lang.Integer getMatchDynamicAnalysis();

  /**
   * Sets the value of the match dynamic analysis column.
   *
   * @param lrv The match dynamic analysis.
   */
  public void setMatchDynamicAnalysis(java.lang.Integer lrv);

  /**
   * Returns the value of the case indicator column.
   *
   * @return The case indicator.
   */
  public java.lang.String getCaseIndicator();

  /**
   * Sets the value of the case indicator column.
   *
   * @param lrv The case indicator.
   */
  public void setCaseIndicator(java.lang.String lrv);

  /**
   * Returns the value of the match link enabled column.
   *
   * @return The match link enabled.
   */
  public java.lang.Boolean getMatchLinkEnabled();

  /**
   * Sets the value of the match link enabled column.
   *
   * @param lrv The match link enabled.
   */
  public void setMatchLinkEnabled(java.lang.Boolean lrv);

  /**
   * Returns the value of the strip ctas delete upper limit column.
   *
   * @return The strip ctas delete upper limit.
   */
  public java.lang.Integer getStripCtasDeleteUpperLimit();

  /**
   * Sets the value of the strip ctas delete upper limit column.
   *
   * @param lrv The strip ctas delete upper limit.
   */
  public void setStripCtasDeleteUpperLimit(java.lang.Integer lrv);

  /**
   * Returns the value of the reset links when rules change column.
   *
   * @return The reset links when rules change.
   */
  public java.lang.Boolean getResetLinksWhenRulesChange();

  /**
   * Sets the value of the reset links when rules change column.
   *
   * @param lrv The reset links when rules change.
   */
  public void setResetLinksWhenRulesChange(java.lang.Boolean lrv);

  /**
   * Returns the value of the reset links on data update column.
   *
   * @return The reset links on data update.
   */
  public java.lang.Boolean getResetLinksOnDataUpdate();

  /**
   * Sets the value of the reset links on data update column.
   *
   * @param lrv The reset links on data update.
   */
  public void setResetLinksOnDataUpdate(java.lang.Boolean lrv);

  /**
   * Returns the value of the reset links for consolidated records column.
   *
   * @return The reset links for consolidated records.
   */
  public java.lang.Boolean getResetLinksForConsolidatedRecords();

  /**
   * Sets the value of the reset links for consolidated records column.
   *
   * @param lrv The reset links for consolidated records.
   */
  public void setResetLinksForConsolidatedRecords(java.lang.Boolean lrv);

  /**
   * Returns the value of the reset links for manual records column.
   *
   * @return The reset links for manual records.
   */
  public java.lang.Boolean getResetLinksForManualRecords();

  /**
   * Sets the value of the reset links for manual records column.
   *
   * @param lrv The reset links for manual records.
   */
  public void setResetLinksForManualRecords(java.lang.Boolean lrv);

  /**
   * Returns the value of the hm indicator column.
   *
   * @return The hm indicator.
   */
  public java.lang.Boolean getHmIndicator();

  /**
   * Sets the value of the hm indicator column.
   *
   * @param lrv The hm indicator.
   */
  public void setHmIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the match pending indicator column.
   *
   * @return The match pending indicator.
   */
  public java.lang.Boolean getMatchPendingIndicator();

  /**
   * Sets the value of the match pending indicator column.
   *
   * @param lrv The match pending indicator.
   */
  public void setMatchPendingIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the promotion audit indicator column.
   *
   * @return The promotion audit indicator.
   */
  public java.lang.Boolean getPromotionAuditIndicator();

  /**
   * Sets the value of the promotion audit indicator column.
   *
   * @param lrv The promotion audit indicator.
   */
  public void setPromotionAuditIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the state management indicator column.
   *
   * @return The state management indicator.
   */
  public java.lang.Boolean getStateManagementIndicator();

  /**
   * Sets the value of the state management indicator column.
   *
   * @param lrv The state management indicator.
   */
  public void setStateManagementIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the delta allowed on rejects indicator column.
   *
   * @return The delta allowed on rejects indicator.
   */
  public java.lang.Boolean getDeltaAllowedOnRejectsIndicator();

  /**
   * Sets the value of the delta allowed on rejects indicator column.
   *
   * @param lrv The delta allowed on rejects indicator.
   */
  public void setDeltaAllowedOnRejectsIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the no logging indicator column.
   *
   * @return The no logging indicator.
   */
  public java.lang.Boolean getNoLoggingIndicator();

  /**
   * Sets the value of the no logging indicator column.
   *
   * @param lrv The no logging indicator.
   */
  public void setNoLoggingIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the api lock wait column.
   *
   * @return The api lock wait.
   */
  public java.lang.Integer getApiLockWait();

  /**
   * Sets the value of the api lock wait column.
   *
   * @param lrv The api lock wait.
   */
  public void setApiLockWait(java.lang.Integer lrv);

  /**
   * Returns the value of the batch lock wait column.
   *
   * @return The batch lock wait.
   */
  public java.lang.Integer getBatchLockWait();

  /**
   * Sets the value of the batch lock wait column.
   *
   * @param lrv The batch lock wait.
   */
  public void setBatchLockWait(java.lang.Integer lrv);

  /**
   * Returns the value of the lookup indicator column.
   *
   * @return The lookup indicator.
   */
  public java.lang.Boolean getLookupIndicator();

  /**
   * Sets the value of the lookup indicator column.
   *
   * @param lrv The lookup indicator.
   */
  public void setLookupIndicator(java.lang.Boolean lrv);

  /**
   * Returns the value of the max null indicator seq column.
   *
   * @return The max null indicator seq.
   */
  public java.lang.Integer getMaxNullIndicatorSeq();

  /**
   * Sets the value of the max null indicator seq column.
   *
   * @param lrv The max null indicator seq.
   */
  public void setMaxNullIndicatorSeq(java.lang.Integer lrv);

  /**
   * Returns the value of the link management indicator column.
   *
   * @return The link management indicator.
   */
  public java.lang.Integer getLinkManagementIndicator();

  /**
   * Sets the value of the link management indicator column.
   *
   * @param lrv The link management indicator.
   */
  public void setLinkManagementIndicator(java.lang.Integer lrv);

  /**
   * Returns the value of the strip incomplete ind column.
   *
   * @return The strip incomplete ind.
   */
  public java.lang.Integer getStripIncompleteInd();

  /**
   * Sets the value of the strip incomplete ind column.
   *
   * @param lrv The strip incomplete ind.
   */
  public void setStripIncompleteInd(java.lang.Integer lrv);
}
