package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamProviderFileBlob" that is equivalent to the
 * C_REPOS_SAM_PROVIDER_FILE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamProviderFileBlobDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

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
   * @param newValue The creator.
   */
  public void setCreator(String newValue);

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
   * Returns the value of the file name column.
   *
   * @return The file name.
   */
  public String getFileName();

  /**
   * Sets the value of the file name column.
   *
   * @param newValue The file name.
   */
  public void setFileName(String newValue);

  /**
   * Returns the value of the file desc column.
   *
   * @return The file desc.
   */
  public String getFileDesc();

  /**
   * Sets the value of the file desc column.
   *
   * @param newValue The file desc.
   */
  public void setFileDesc(String newValue);

  /**
   * Returns the value of the file data column.
   *
   * @return The file data.
   */
  public byte[] getFileData();

  /**
   * Sets the value of the file data column.
   *
   * @param newValue The file data.
   */
  public void setFileData(byte[] newValue);
}
