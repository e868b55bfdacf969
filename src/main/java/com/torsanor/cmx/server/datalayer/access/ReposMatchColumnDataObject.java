package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MatchColumn" that is equivalent to the
 * C_REPOS_MATCH_COLUMN table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMatchColumnDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param value The primary key.
   */
  public void setPrimaryKey(String value);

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
  public java.sql.Timestamp getCreateDate();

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
  public java.sql.Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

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
   * Returns the value of the owning table row ID column.
   *
   * @return The owning table row ID.
   */
  public String getOwningTableRowId();

  /**
   * Sets the value of the owning table row ID column.
   *
   * @param value The owning table row ID.
   */
  public void setOwningTableRowId(String value);

  /**
   * Returns the value of the sequence column.
   *
   * @return The sequence.
   */
  public Integer getSequence();

  /**
   * Sets the value of the sequence column.
   *
   * @param value The sequence.
   */
  public void setSequence(Integer value);

  /**
   * Returns the value of the match key indicator column.
   *
   * @return The match key indicator.
   */
  public Integer getMatchKeyIndicator();

  /**
   * Sets the value of the match key indicator column.
   *
   * @param value The match key indicator.
   */
  public void setMatchKeyIndicator(Integer value);

  /**
   * Returns the value of the match key width column.
   *
   * @return The match key width.
   */
  public String getMatchKeyWidth();

  /**
   * Sets the value of the match key width column.
   *
   * @param value The match key width.
   */
  public void setMatchKeyWidth(String value);

  /**
   * Returns the value of the fuzzy indicator column.
   *
   * @return The fuzzy indicator.
   */
  public Integer getFuzzyIndicator();

  /**
   * Sets the value of the fuzzy indicator column.
   *
   * @param value The fuzzy indicator.
   */
  public void setFuzzyIndicator(Integer value);

  /**
   * Returns the value of the inter table indicator column.
   *
   * @return The inter table indicator.
   */
  public Integer getInterTableIndicator();

  /**
   * Sets the value of the inter table indicator column.
   *
   * @param value The inter table indicator.
   */
  public void setInterTableIndicator(Integer value);

  /**
   * Returns the value of the sub type column default column.
   *
   * @return The sub type column default.
   */
  public Boolean getSubTypeColumnDefault();

  /**
   * Sets the value of the sub type column default column.
   *
   * @param value The sub type column default.
   */
  public void setSubTypeColumnDefault(Boolean value);

  /**
   * Returns the value of the match path component id column.
   *
   * @return The match path component id.
   */
  public String getMatchPathComponentId();

  /**
   * Sets the value of the match path component id column.
   *
   * @param value The match path component id.
   */
  public void setMatchPathComponentId(String value);
}
