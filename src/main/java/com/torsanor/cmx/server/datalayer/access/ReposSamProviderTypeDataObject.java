package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "SamProviderType" that is equivalent to the
 * C_REPOS_SAM_PROVIDER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamProviderTypeDataObject extends DataObject
{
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
}
