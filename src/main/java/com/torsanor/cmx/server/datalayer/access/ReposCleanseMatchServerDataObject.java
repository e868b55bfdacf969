package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Contains the methods that are implemented for all cleanse match server objects.
 *
 */
public interface ReposCleanseMatchServerDataObject
  extends DataObject
{

  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);


  /**
   * Returns the value of the ID column.
   *
   * @return The ID column value.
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
   * @param creator The creator.
   */
  public void setCreator(String creator);


  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public Timestamp getLastUpdateDate();


  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by value.
   */
  public String getUpdatedBy();


  /**
   * Returns the value of the server name column.
   *
   * @return The value of the server name.
   */
  public String getServerName();


  /**
   * Sets the value of the server name column.
   *
   * @param serverName The value of the server name.
   */
  public void setServerName(String serverName);
  

  /**
   * Returns the value of the server port column.
   *
   * @return The server port.
   */
  public Integer getServerPort();


  /**
   * Sets the value of the server port column.
   *
   * @param serverPort The server port.
   */
  public void setServerPort(Integer serverPort);


  /**
   * Returns the value of the cleanse server indicator column.
   *
   * @return The value of the cleanse server indicator.
   */
  public Integer getCleanseServerIndicator();


  /**
   * Sets the value of the cleanse server indicator column.
   *
   * @param cleanseServerIndicator The value of the cleanse server indicator.
   */
  public void setCleanseServerIndicator(Integer cleanseServerIndicator);


  /**
   * Returns the value of the cleanse execution mode column.
   *
   * @return The value of the cleanse execution mode.
   */
  public String getCleanseExecutionMode();


  /**
   * Sets the value of the cleanse execution mode column.
   *
   * @param cleanseExecutionMode The value of the cleanse execution mode.
   */
  public void setCleanseExecutionMode(String cleanseExecutionMode);


  /**
   * Returns the value of the match server indicator column.
   *
   * @return The value of the match server indicator.
   */
  public Integer getMatchServerIndicator();


  /**
   * Sets the value of the match server indicator column.
   *
   * @param matchServerIndicator The value of the match server indicator.
   */
  public void setMatchServerIndicator(Integer matchServerIndicator);


  /**
   * Returns the value of the match execution mode column.
   *
   * @return The value of the match execution mode.
   */
  public String getMatchExecutionMode();


  /**
   * Sets the value of the match execution mode column.
   *
   * @param matchExecutionMode The value of the match execution mode.
   */
  public void setMatchExecutionMode(String matchExecutionMode);


  /**
   * Returns the value of the offline indicator column.
   *
   * @return The value of the offline indicator.
   */
  public Integer getOfflineInd();


  /**
   * Sets the value of the offline indicator column.
   *
   * @param offlineInd The value of the offline indicator.
   */
  public void setOfflineInd(Integer offlineInd);


  /**
   * Returns the value of the node capability multiplier column.
   *
   * @return The value of the node capability multiplier.
   */
  public Float getNodeCapabilityMultiplier();


  /**
   * Sets the value of the node capability multiplier column.
   *
   * @param nodeCapabilityMultiplier The value of the node capability
   *   multiplier.
   */
  public void setNodeCapabilityMultiplier(Float nodeCapabilityMultiplier);


  /**
   * Returns the value of the server node count column.
   *
   * @return The value of the server node count.
   */
  public Integer getServerNodeCount();


  /**
   * Sets the value of the server node count column.
   *
   * @param serverNodeCount The value of the server node count.
   */
  public void setServerNodeCount(Integer serverNodeCount);
}
