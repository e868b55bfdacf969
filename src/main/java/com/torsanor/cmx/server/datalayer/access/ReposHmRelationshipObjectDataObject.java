package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmRelationshipObject" that is equivalent to the
 * C_REPOS_HM_RELATIONSHIP_OBJECT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmRelationshipObjectDataObject extends DataObject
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
   * Returns the value of the row ID table column.
   *
   * @return The row ID table.
   */
  public String getRowidTable();

  /**
   * Sets the value of the row ID table column.
   *
   * @param inValue The row ID table.
   */
  public void setRowidTable(String inValue);

  /**
   * Returns the value of the row ID fk hierarchy column.
   *
   * @return The row ID fk hierarchy.
   */
  public String getRowidFkHierarchy();

  /**
   * Sets the value of the row ID fk hierarchy column.
   *
   * @param inValue The row ID fk hierarchy.
   */
  public void setRowidFkHierarchy(String inValue);

  /**
   * Returns the value of the row ID fk rel type column.
   *
   * @return The row ID fk rel type.
   */
  public String getRowidFkRelType();

  /**
   * Sets the value of the row ID fk rel type column.
   *
   * @param inValue The row ID fk rel type.
   */
  public void setRowidFkRelType(String inValue);

  /**
   * Returns the value of the fk rel indicator column.
   *
   * @return The fk rel indicator.
   */
  public Boolean getFkRelIndicator();

  /**
   * Sets the value of the fk rel indicator column.
   *
   * @param inValue The fk rel indicator.
   */
  public void setFkRelIndicator(Boolean inValue);

  /**
   * Returns the value of the row ID sandbox column.
   *
   * @return The row ID sandbox.
   */
  public String getRowidSandbox();

  /**
   * Sets the value of the row ID sandbox column.
   *
   * @param inValue The row ID sandbox.
   */
  public void setRowidSandbox(String inValue);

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
