package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmPackage" that is equivalent to the
 * C_REPOS_HM_PKG table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmPackageDataObject extends DataObject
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
   * @param inValue The row ID.
   */
  public void setRowid(String inValue);

  /**
   * Returns the value of the row ID bo class column.
   *
   * @return The row ID bo class.
   */
  public String getRowidBoClass();

  /**
   * Sets the value of the row ID bo class column.
   *
   * @param inValue The row ID bo class.
   */
  public void setRowidBoClass(String inValue);

  /**
   * Returns the value of the row ID relationship type column.
   *
   * @return The row ID relationship type.
   */
  public String getRowidRelationshipType();

  /**
   * Sets the value of the row ID relationship type column.
   *
   * @param inValue The row ID relationship type.
   */
  public void setRowidRelationshipType(String inValue);

  /**
   * Returns the value of the row ID hm profile column.
   *
   * @return The row ID hm profile.
   */
  public String getRowidHmProfile();

  /**
   * Sets the value of the row ID hm profile column.
   *
   * @param inValue The row ID hm profile.
   */
  public void setRowidHmProfile(String inValue);

  /**
   * Returns the value of the row ID hm sandbox column.
   *
   * @return The row ID hm sandbox.
   */
  public String getRowidHmSandbox();

  /**
   * Sets the value of the row ID hm sandbox column.
   *
   * @param inValue The row ID hm sandbox.
   */
  public void setRowidHmSandbox(String inValue);

  /**
   * Returns the value of the row ID hm pkg usage type column.
   *
   * @return The row ID hm pkg usage type.
   */
  public String getRowidHmPkgUsageType();

  /**
   * Sets the value of the row ID hm pkg usage type column.
   *
   * @param inValue The row ID hm pkg usage type.
   */
  public void setRowidHmPkgUsageType(String inValue);

  /**
   * Returns the value of the type indicator column.
   *
   * @return The type indicator.
   */
  public Integer getTypeIndicator();

  /**
   * Sets the value of the type indicator column.
   *
   * @param inValue The type indicator.
   */
  public void setTypeIndicator(Integer inValue);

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
