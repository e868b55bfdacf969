package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Sequence" that is equivalent to the
 * C_REPOS_SEQUENCE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSequenceDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the key type column.
   *
   * @return The key type.
   */
  public Integer getKeyType();

  /**
   * Sets the value of the key type column.
   *
   * @param keyType The key type.
   */
  public void setKeyType(Integer keyType);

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
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Returns the value of the key count column.
   *
   * @return The key count.
   */
  public Integer getKeyCount();

  /**
   * Sets the value of the key count column.
   *
   * @param keyCount The key count.
   */
  public void setKeyCount(Integer keyCount);

  /**
   * Returns the value of the numeric indicator column.
   *
   * @return The numeric indicator.
   */
  public Integer getNumericIndicator();

  /**
   * Sets the value of the numeric indicator column.
   *
   * @param numericIndicator The numeric indicator.
   */
  public void setNumericIndicator(Integer numericIndicator);

  /**
   * Returns the value of the machine id column.
   *
   * @return The machine id.
   */
  public String getMachineId();

  /**
   * Sets the value of the machine id column.
   *
   * @param machineId The machine id.
   */
  public void setMachineId(String machineId);

  /**
   * Returns the value of the enforced indicator column.
   *
   * @return The enforced indicator.
   */
  public Boolean getEnforcedIndicator();

  /**
   * Sets the value of the enforced indicator column.
   *
   * @param enforcedIndicator The enforced indicator.
   */
  public void setEnforcedIndicator(Boolean enforcedIndicator);

  /**
   * Returns the value of the sequence name column.
   *
   * @return The sequence name.
   */
  public String getSequenceName();

  /**
   * Sets the value of the sequence name column.
   *
   * @param sequenceName The sequence name.
   */
  public void setSequenceName(String sequenceName);
}
