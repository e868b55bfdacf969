package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "CleanseFunction" that is equivalent to the
 * C_REPOS_CL_FUNCTION table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseFunctionDataObject extends DataObject
{
  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Returns the value of the library row ID column.
   *
   * @return The library row ID.
   */
  public String getLibraryRowid();

  /**
   * Sets the value of the library row ID column.
   *
   * @param libraryRowid The library row ID.
   */
  public void setLibraryRowid(String libraryRowid);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param name The name.
   */
  public void setName(String name);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param description The description.
   */
  public void setDescription(String description);

  /**
   * Returns the value of the type code column.
   *
   * @return The type code.
   */
  public String getTypeCode();

  /**
   * Sets the value of the type code column.
   *
   * @param typeCode The type code.
   */
  public void setTypeCode(String typeCode);

  /**
   * Returns the value of the source regexp column.
   *
   * @return The source regexp.
   */
  public String getSourceRegexp();

  /**
   * Sets the value of the source regexp column.
   *
   * @param sourceRegexp The source regexp.
   */
  public void setSourceRegexp(String sourceRegexp);

  /**
   * Returns the value of the target regexp column.
   *
   * @return The target regexp.
   */
  public String getTargetRegexp();

  /**
   * Sets the value of the target regexp column.
   *
   * @param targetRegexp The target regexp.
   */
  public void setTargetRegexp(String targetRegexp);
}
