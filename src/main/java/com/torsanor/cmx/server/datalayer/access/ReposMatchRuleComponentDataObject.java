package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MatchRuleComponent" that is equivalent to the
 * C_REPOS_MATCH_RULE_COMPONENT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMatchRuleComponentDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the match rule component row ID column.
   *
   * @return The match rule component row ID.
   */
  public String getMatchRuleComponentRowId();

  /**
   * Sets the value of the match rule component row ID column.
   *
   * @param value The match rule component row ID.
   */
  public void setMatchRuleComponentRowId(String value);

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
   * Returns the value of the match column row ID column.
   *
   * @return The match column row ID.
   */
  public String getMatchColumnRowId();

  /**
   * Sets the value of the match column row ID column.
   *
   * @param value The match column row ID.
   */
  public void setMatchColumnRowId(String value);

  /**
   * Returns the value of the match rule row ID column.
   *
   * @return The match rule row ID.
   */
  public String getMatchRuleRowId();

  /**
   * Sets the value of the match rule row ID column.
   *
   * @param value The match rule row ID.
   */
  public void setMatchRuleRowId(String value);

  /**
   * Returns the value of the match weight adjustment column.
   *
   * @return The match weight adjustment.
   */
  public String getMatchWeightAdjustment();

  /**
   * Sets the value of the match weight adjustment column.
   *
   * @param value The match weight adjustment.
   */
  public void setMatchWeightAdjustment(String value);

  /**
   * Returns the value of the segment match indicator column.
   *
   * @return The segment match indicator.
   */
  public Integer getSegmentMatchIndicator();

  /**
   * Sets the value of the segment match indicator column.
   *
   * @param value The segment match indicator.
   */
  public void setSegmentMatchIndicator(Integer value);

  /**
   * Returns the value of the segment match value column.
   *
   * @return The segment match value.
   */
  public String getSegmentMatchValue();

  /**
   * Sets the value of the segment match value column.
   *
   * @param value The segment match value.
   */
  public void setSegmentMatchValue(String value);

  /**
   * Returns the value of the segment match with full data indicator column.
   *
   * @return The segment match with full data indicator.
   */
  public Integer getSegmentMatchWithFullDataIndicator();

  /**
   * Sets the value of the segment match with full data indicator column.
   *
   * @param value The segment match with full data indicator.
   */
  public void setSegmentMatchWithFullDataIndicator(Integer value);

  /**
   * Returns the value of the null match indicator column.
   *
   * @return The null match indicator.
   */
  public Integer getNullMatchIndicator();

  /**
   * Sets the value of the null match indicator column.
   *
   * @param value The null match indicator.
   */
  public void setNullMatchIndicator(Integer value);

  /**
   * Returns the value of the anti match indicator column.
   *
   * @return The anti match indicator.
   */
  public Integer getAntiMatchIndicator();

  /**
   * Sets the value of the anti match indicator column.
   *
   * @param value The anti match indicator.
   */
  public void setAntiMatchIndicator(Integer value);

  /**
   * Returns the value of the substring match indicator column.
   *
   * @return The substring match indicator.
   */
  public Integer getSubstringMatchIndicator();

  /**
   * Sets the value of the substring match indicator column.
   *
   * @param value The substring match indicator.
   */
  public void setSubstringMatchIndicator(Integer value);

  /**
   * Returns the value of the used in rule indicator column.
   *
   * @return The used in rule indicator.
   */
  public Integer getUsedInRuleIndicator();

  /**
   * Sets the value of the used in rule indicator column.
   *
   * @param value The used in rule indicator.
   */
  public void setUsedInRuleIndicator(Integer value);

  /**
   * Returns the value of the sub type column.
   *
   * @return The sub type.
   */
  public Boolean getSubType();

  /**
   * Sets the value of the sub type column.
   *
   * @param value The sub type.
   */
  public void setSubType(Boolean value);
}
