package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "TableObject" that is equivalent to the
 * C_REPOS_TABLE_OBJECT_V table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposTableObjectDataObject extends DataObject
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
   * Sets the value of the row ID column.
   *
   * @param inValue The row ID.
   */
  public void setRowId(String inValue);

  /**
   * Returns the value of the owning table row ID column.
   *
   * @return The owning table row ID.
   */
  public String getOwningTableRowId();

  /**
   * Sets the value of the owning table row ID column.
   *
   * @param inValue The owning table row ID.
   */
  public void setOwningTableRowId(String inValue);

  /**
   * Returns the value of the object name column.
   *
   * @return The object name.
   */
  public String getObjectName();

  /**
   * Sets the value of the object name column.
   *
   * @param inValue The object name.
   */
  public void setObjectName(String inValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param inValue The description.
   */
  public void setDescription(String inValue);

  /**
   * Returns the value of the object type code column.
   *
   * @return The object type code.
   */
  public String getObjectTypeCode();

  /**
   * Sets the value of the object type code column.
   *
   * @param inValue The object type code.
   */
  public void setObjectTypeCode(String inValue);

  /**
   * Returns the value of the object function type code column.
   *
   * @return The object function type code.
   */
  public String getObjectFunctionTypeCode();

  /**
   * Sets the value of the object function type code column.
   *
   * @param inValue The object function type code.
   */
  public void setObjectFunctionTypeCode(String inValue);

  /**
   * Returns the value of the public indicator column.
   *
   * @return The public indicator.
   */
  public String getPublicIndicator();

  /**
   * Sets the value of the public indicator column.
   *
   * @param inValue The public indicator.
   */
  public void setPublicIndicator(String inValue);

  /**
   * Returns the value of the parameter column.
   *
   * @return The parameter.
   */
  public String getParameter();

  /**
   * Sets the value of the parameter column.
   *
   * @param inValue The parameter.
   */
  public void setParameter(String inValue);

  /**
   * Returns the value of the valid indicator column.
   *
   * @return The valid indicator.
   */
  public Integer getValidIndicator();

  /**
   * Sets the value of the valid indicator column.
   *
   * @param inValue The valid indicator.
   */
  public void setValidIndicator(Integer inValue);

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
   * @param inValue The creator.
   */
  public void setCreator(String inValue);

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
}
