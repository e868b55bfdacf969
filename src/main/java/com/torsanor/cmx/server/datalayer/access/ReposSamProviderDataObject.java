package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamProvider" that is equivalent to the
 * C_REPOS_SAM_PROVIDER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamProviderDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param keyValue The primary key.
   */
  public void setPrimaryKey(String keyValue);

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
   * Returns the value of the file row ID column.
   *
   * @return The file row ID.
   */
  public String getFileRowid();

  /**
   * Sets the value of the file row ID column.
   *
   * @param value The file row ID.
   */
  public void setFileRowid(String value);

  /**
   * Returns the value of the type code column.
   *
   * @return The type code.
   */
  public String getTypeCode();

  /**
   * Sets the value of the type code column.
   *
   * @param value The type code.
   */
  public void setTypeCode(String value);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param value The name.
   */
  public void setName(String value);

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
   * Returns the value of the factory class name column.
   *
   * @return The factory class name.
   */
  public String getFactoryClassName();

  /**
   * Sets the value of the factory class name column.
   *
   * @param value The factory class name.
   */
  public void setFactoryClassName(String value);

  /**
   * Returns the value of the internal column.
   *
   * @return The internal.
   */
  public Integer getInternal();

  /**
   * Sets the value of the internal column.
   *
   * @param value The internal.
   */
  public void setInternal(Integer value);

  /**
   * Returns the value of the enabled column.
   *
   * @return The enabled.
   */
  public Integer getEnabled();

  /**
   * Sets the value of the enabled column.
   *
   * @param value The enabled.
   */
  public void setEnabled(Integer value);

  /**
   * Returns the value of the seq column.
   *
   * @return The seq.
   */
  public Integer getSeq();

  /**
   * Sets the value of the seq column.
   *
   * @param value The seq.
   */
  public void setSeq(Integer value);

  /**
   * Returns the value of the type description column.
   *
   * @return The type description.
   */
  public String getTypeDescription();

  /**
   * Sets the value of the type description column.
   *
   * @param value The type description.
   */
  public void setTypeDescription(String value);

  /**
   * Returns the value of the file name column.
   *
   * @return The file name.
   */
  public String getFileName();

  /**
   * Sets the value of the file name column.
   *
   * @param value The file name.
   */
  public void setFileName(String value);

  /**
   * Returns the value of the file desc column.
   *
   * @return The file desc.
   */
  public String getFileDesc();

  /**
   * Sets the value of the file desc column.
   *
   * @param value The file desc.
   */
  public void setFileDesc(String value);

  /**
   * Returns the value of the file data column.
   *
   * @return The file data.
   */
  public byte[] getFileData();

  /**
   * Sets the value of the file data column.
   *
   * @param value The file data.
   */
  public void setFileData(byte[] value);
}
