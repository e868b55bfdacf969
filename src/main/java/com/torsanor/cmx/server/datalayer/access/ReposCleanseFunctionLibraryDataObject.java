package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseFunctionLibrary" that is equivalent to the
 * C_REPOS_CL_FUNCTION_LIB table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseFunctionLibraryDataObject extends DataObject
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
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param value The row ID.
   */
  public void setRowid(String value);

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
   * Returns the value of the dynamic indicator column.
   *
   * @return The dynamic indicator.
   */
  public Integer getDynamicIndicator();

  /**
   * Sets the value of the dynamic indicator column.
   *
   * @param value The dynamic indicator.
   */
  public void setDynamicIndicator(Integer value);

  /**
   * Returns the value of the system indicator column.
   *
   * @return The system indicator.
   */
  public Integer getSystemIndicator();

  /**
   * Sets the value of the system indicator column.
   *
   * @param value The system indicator.
   */
  public void setSystemIndicator(Integer value);

  /**
   * Returns the value of the display indicator column.
   *
   * @return The display indicator.
   */
  public Integer getDisplayIndicator();

  /**
   * Sets the value of the display indicator column.
   *
   * @param value The display indicator.
   */
  public void setDisplayIndicator(Integer value);

  /**
   * Returns the value of the major version number column.
   *
   * @return The major version number.
   */
  public Integer getMajorVersionNumber();

  /**
   * Sets the value of the major version number column.
   *
   * @param value The major version number.
   */
  public void setMajorVersionNumber(Integer value);

  /**
   * Returns the value of the minor version number column.
   *
   * @return The minor version number.
   */
  public Integer getMinorVersionNumber();

  /**
   * Sets the value of the minor version number column.
   *
   * @param value The minor version number.
   */
  public void setMinorVersionNumber(Integer value);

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
   * Returns the value of the jndi name column.
   *
   * @return The jndi name.
   */
  public String getJndiName();

  /**
   * Sets the value of the jndi name column.
   *
   * @param value The jndi name.
   */
  public void setJndiName(String value);

  /**
   * Returns the value of the wsdl uri column.
   *
   * @return The wsdl uri.
   */
  public String getWsdlUri();

  /**
   * Sets the value of the wsdl uri column.
   *
   * @param value The wsdl uri.
   */
  public void setWsdlUri(String value);

  /**
   * Returns the value of the wsdl service column.
   *
   * @return The wsdl service.
   */
  public String getWsdlService();

  /**
   * Sets the value of the wsdl service column.
   *
   * @param value The wsdl service.
   */
  public void setWsdlService(String value);

  /**
   * Returns the value of the wsdl port column.
   *
   * @return The wsdl port.
   */
  public String getWsdlPort();

  /**
   * Sets the value of the wsdl port column.
   *
   * @param value The wsdl port.
   */
  public void setWsdlPort(String value);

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
}
