package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "CustomGuiFunctionProperty" that is equivalent to the
 * C_REPOS_CUST_GUI_FUNC_PROP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCustomGuiFunctionPropertyDataObject extends DataObject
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
   * @param t The function id.
   */
  public void setFunctionId(String t);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param t The name.
   */
  public void setName(String t);

  /**
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public String getValue();

  /**
   * Sets the value of the value column.
   *
   * @param t The value.
   */
  public void setValue(String t);
}
