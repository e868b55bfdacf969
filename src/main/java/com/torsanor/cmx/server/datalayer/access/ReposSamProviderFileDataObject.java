package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "SamProviderFile" that is equivalent to the
 * C_REPOS_SAM_PROVIDER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamProviderFileDataObject extends DataObject
{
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
