package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "CustomGuiFunction" that is equivalent to the
 * C_REPOS_CUST_GUI_FUNC table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCustomGuiFunctionDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the function id column.
   *
   * @return The function id.
   */
  public String getFunctionId();

  /**
   * Sets the value of the function id column.
   *
   * @param value The function id.
   */
  public void setFunctionId(String value);

  /**
   * Returns the value of the type column.
   *
   * @return The type.
   */
  public String getType();

  /**
   * Sets the value of the type column.
   *
   * @param value The type.
   */
  public void setType(String value);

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
   * Returns the value of the class name column.
   *
   * @return The class name.
   */
  public String getClassName();

  /**
   * Sets the value of the class name column.
   *
   * @param value The class name.
   */
  public void setClassName(String value);

  /**
   * Returns the value of the jar file column.
   *
   * @return The jar file.
   */
  public byte[] getJarFile();

  /**
   * Sets the value of the jar file column.
   *
   * @param value The jar file.
   */
  public void setJarFile(byte[] value);
}
