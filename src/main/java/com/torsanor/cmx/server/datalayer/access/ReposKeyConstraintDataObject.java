package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "KeyConstraint" that is equivalent to the
 * C_REPOS_KEY_CONSTRAINT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposKeyConstraintDataObject extends DataObject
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
   * @param value The row ID.
   */
  public void setRowId(String value);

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

  /**
   * Returns the value of the key constraint name column.
   *
   * @return The key constraint name.
   */
  public String getKeyConstraintName();

  /**
   * Sets the value of the key constraint name column.
   *
   * @param value The key constraint name.
   */
  public void setKeyConstraintName(String value);

  /**
   * Returns the value of the constraint table row ID column.
   *
   * @return The constraint table row ID.
   */
  public String getConstraintTableRowId();

  /**
   * Sets the value of the constraint table row ID column.
   *
   * @param value The constraint table row ID.
   */
  public void setConstraintTableRowId(String value);

  /**
   * Returns the value of the parent table row ID column.
   *
   * @return The parent table row ID.
   */
  public String getParentTableRowId();

  /**
   * Sets the value of the parent table row ID column.
   *
   * @param value The parent table row ID.
   */
  public void setParentTableRowId(String value);

  /**
   * Returns the value of the enforced indicator column.
   *
   * @return The enforced indicator.
   */
  public Integer getEnforcedIndicator();

  /**
   * Sets the value of the enforced indicator column.
   *
   * @param value The enforced indicator.
   */
  public void setEnforcedIndicator(Integer value);

  /**
   * Returns the value of the enforced method column.
   *
   * @return The enforced method.
   */
  public String getEnforcedMethod();

  /**
   * Sets the value of the enforced method column.
   *
   * @param value The enforced method.
   */
  public void setEnforcedMethod(String value);

  /**
   * Returns the value of the index on fk indicator column.
   *
   * @return The index on fk indicator.
   */
  public Integer getIndexOnFkIndicator();

  /**
   * Sets the value of the index on fk indicator column.
   *
   * @param value The index on fk indicator.
   */
  public void setIndexOnFkIndicator(Integer value);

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
   * Returns the value of the constraint type column.
   *
   * @return The constraint type.
   */
  public String getConstraintType();

  /**
   * Sets the value of the constraint type column.
   *
   * @param value The constraint type.
   */
  public void setConstraintType(String value);

  /**
   * Returns the value of the cascade delete indicator column.
   *
   * @return The cascade delete indicator.
   */
  public Integer getCascadeDeleteIndicator();

  /**
   * Sets the value of the cascade delete indicator column.
   *
   * @param value The cascade delete indicator.
   */
  public void setCascadeDeleteIndicator(Integer value);

  /**
   * Returns the value of the cascade update indicator column.
   *
   * @return The cascade update indicator.
   */
  public Integer getCascadeUpdateIndicator();

  /**
   * Sets the value of the cascade update indicator column.
   *
   * @param value The cascade update indicator.
   */
  public void setCascadeUpdateIndicator(Integer value);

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
   * Returns the value of the cascade unmerge on parent indicator column.
   *
   * @return The cascade unmerge on parent indicator.
   */
  public Boolean getCascadeUnmergeOnParentIndicator();

  /**
   * Sets the value of the cascade unmerge on parent indicator column.
   *
   * @param value The cascade unmerge on parent indicator.
   */
  public void setCascadeUnmergeOnParentIndicator(Boolean value);
}
