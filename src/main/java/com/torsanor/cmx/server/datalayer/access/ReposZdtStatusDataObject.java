package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ZdtStatus" that is equivalent to the
 * C_REPOS_ZDT_STATUS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposZdtStatusDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public java.sql.Timestamp getCreateDate();

  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public java.lang.String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param value The creator.
   */
  public void setCreator(java.lang.String value);

  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public java.sql.Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public java.lang.String getUpdatedBy();

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param value The row ID.
   */
  public void setRowId(String value);

  /**
   * Returns the value of the replication target ind column.
   *
   * @return The replication target ind.
   */
  public Boolean getReplicationTargetInd();

  /**
   * Sets the value of the replication target ind column.
   *
   * @param value The replication target ind.
   */
  public void setReplicationTargetInd(Boolean value);

  /**
   * Returns the value of the active upgrade ind column.
   *
   * @return The active upgrade ind.
   */
  public Boolean getActiveUpgradeInd();

  /**
   * Sets the value of the active upgrade ind column.
   *
   * @param value The active upgrade ind.
   */
  public void setActiveUpgradeInd(Boolean value);

  /**
   * Returns the value of the ggs home path column.
   *
   * @return The ggs home path.
   */
  public String getGgsHomePath();

  /**
   * Sets the value of the ggs home path column.
   *
   * @param value The ggs home path.
   */
  public void setGgsHomePath(String value);

  /**
   * Returns the value of the replicat number column.
   *
   * @return The replicat number.
   */
  public Integer getReplicatNumber();

  /**
   * Sets the value of the replicat number column.
   *
   * @param value The replicat number.
   */
  public void setReplicatNumber(Integer value);

  /**
   * Returns the value of the trail file size column.
   *
   * @return The trail file size.
   */
  public Integer getTrailFileSize();

  /**
   * Sets the value of the trail file size column.
   *
   * @param value The trail file size.
   */
  public void setTrailFileSize(Integer value);

  /**
   * Returns the value of the discard file size column.
   *
   * @return The discard file size.
   */
  public Integer getDiscardFileSize();

  /**
   * Sets the value of the discard file size column.
   *
   * @param value The discard file size.
   */
  public void setDiscardFileSize(Integer value);

  /**
   * Returns the value of the lag detection token column.
   *
   * @return The lag detection token.
   */
  public String getLagDetectionToken();

  /**
   * Sets the value of the lag detection token column.
   *
   * @param value The lag detection token.
   */
  public void setLagDetectionToken(String value);

  /**
   * Returns the value of the acceptable lag minutes column.
   *
   * @return The acceptable lag minutes.
   */
  public Integer getAcceptableLagMinutes();

  /**
   * Sets the value of the acceptable lag minutes column.
   *
   * @param value The acceptable lag minutes.
   */
  public void setAcceptableLagMinutes(Integer value);

  /**
   * Returns the value of the local environment name column.
   *
   * @return The local environment name.
   */
  public String getLocalEnvironmentName();

  /**
   * Sets the value of the local environment name column.
   *
   * @param value The local environment name.
   */
  public void setLocalEnvironmentName(String value);

  /**
   * Returns the value of the local schema name column.
   *
   * @return The local schema name.
   */
  public String getLocalSchemaName();

  /**
   * Sets the value of the local schema name column.
   *
   * @param value The local schema name.
   */
  public void setLocalSchemaName(String value);

  /**
   * Returns the value of the local trail path column.
   *
   * @return The local trail path.
   */
  public String getLocalTrailPath();

  /**
   * Sets the value of the local trail path column.
   *
   * @param value The local trail path.
   */
  public void setLocalTrailPath(String value);

  /**
   * Returns the value of the pump rmthost column.
   *
   * @return The pump rmthost.
   */
  public String getPumpRmthost();

  /**
   * Sets the value of the pump rmthost column.
   *
   * @param value The pump rmthost.
   */
  public void setPumpRmthost(String value);

  /**
   * Returns the value of the pump mgrport column.
   *
   * @return The pump mgrport.
   */
  public Integer getPumpMgrport();

  /**
   * Sets the value of the pump mgrport column.
   *
   * @param value The pump mgrport.
   */
  public void setPumpMgrport(Integer value);

  /**
   * Returns the value of the remote trail path column.
   *
   * @return The remote trail path.
   */
  public String getRemoteTrailPath();

  /**
   * Sets the value of the remote trail path column.
   *
   * @param value The remote trail path.
   */
  public void setRemoteTrailPath(String value);

  /**
   * Returns the value of the remote environment name column.
   *
   * @return The remote environment name.
   */
  public String getRemoteEnvironmentName();

  /**
   * Sets the value of the remote environment name column.
   *
   * @param value The remote environment name.
   */
  public void setRemoteEnvironmentName(String value);

  /**
   * Returns the value of the remote schema name column.
   *
   * @return The remote schema name.
   */
  public String getRemoteSchemaName();

  /**
   * Sets the value of the remote schema name column.
   *
   * @param value The remote schema name.
   */
  public void setRemoteSchemaName(String value);

  /**
   * Returns the value of the extract prefix column.
   *
   * @return The extract prefix.
   */
  public String getExtractPrefix();

  /**
   * Sets the value of the extract prefix column.
   *
   * @param value The extract prefix.
   */
  public void setExtractPrefix(String value);

  /**
   * Returns the value of the replicat prefix column.
   *
   * @return The replicat prefix.
   */
  public String getReplicatPrefix();

  /**
   * Sets the value of the replicat prefix column.
   *
   * @param value The replicat prefix.
   */
  public void setReplicatPrefix(String value);

  /**
   * Returns the value of the regular stream id column.
   *
   * @return The regular stream id.
   */
  public String getRegularStreamId();

  /**
   * Sets the value of the regular stream id column.
   *
   * @param value The regular stream id.
   */
  public void setRegularStreamId(String value);

  /**
   * Returns the value of the event queue id column.
   *
   * @return The event queue id.
   */
  public String getEventQueueId();

  /**
   * Sets the value of the event queue id column.
   *
   * @param value The event queue id.
   */
  public void setEventQueueId(String value);

  /**
   * Returns the value of the batch disabled ind column.
   *
   * @return The batch disabled ind.
   */
  public Boolean getBatchDisabledInd();

  /**
   * Sets the value of the batch disabled ind column.
   *
   * @param value The batch disabled ind.
   */
  public void setBatchDisabledInd(Boolean value);

  /**
   * Returns the value of the default timeout minutes column.
   *
   * @return The default timeout minutes.
   */
  public Integer getDefaultTimeoutMinutes();

  /**
   * Sets the value of the default timeout minutes column.
   *
   * @param value The default timeout minutes.
   */
  public void setDefaultTimeoutMinutes(Integer value);

  /**
   * Returns the value of the write sif api disabled ind column.
   *
   * @return The write sif api disabled ind.
   */
  public Boolean getWriteSifApiDisabledInd();

  /**
   * Sets the value of the write sif api disabled ind column.
   *
   * @param value The write sif api disabled ind.
   */
  public void setWriteSifApiDisabledInd(Boolean value);
}
