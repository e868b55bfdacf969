package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SubjectArea" that is equivalent to the
 * C_REPOS_SUBJECT_AREA table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSubjectAreaDataObject extends DataObject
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
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param inValue The name.
   */
  public void setName(String inValue);

  /**
   * Returns the value of the dsi name column.
   *
   * @return The dsi name.
   */
  public String getDSIName();

  /**
   * Sets the value of the dsi name column.
   *
   * @param inValue The dsi name.
   */
  public void setDSIName(String inValue);

  /**
   * Returns the value of the row ID filter column column.
   *
   * @return The row ID filter column.
   */
  public String getRowidFilterColumn();

  /**
   * Sets the value of the row ID filter column column.
   *
   * @param inValue The row ID filter column.
   */
  public void setRowidFilterColumn(String inValue);

  /**
   * Returns the value of the filter value column.
   *
   * @return The filter value.
   */
  public String getFilterValue();

  /**
   * Sets the value of the filter value column.
   *
   * @param inValue The filter value.
   */
  public void setFilterValue(String inValue);

  /**
   * Returns the value of the label format str column.
   *
   * @return The label format str.
   */
  public String getLabelFormatStr();

  /**
   * Sets the value of the label format str column.
   *
   * @param inValue The label format str.
   */
  public void setLabelFormatStr(String inValue);

  /**
   * Returns the value of the label row ID column list column.
   *
   * @return The label row ID column list.
   */
  public String getLabelRowidColumnList();

  /**
   * Sets the value of the label row ID column list column.
   *
   * @param inValue The label row ID column list.
   */
  public void setLabelRowidColumnList(String inValue);

  /**
   * Returns the value of the active ind column.
   *
   * @return The active ind.
   */
  public Boolean getActiveInd();

  /**
   * Sets the value of the active ind column.
   *
   * @param inValue The active ind.
   */
  public void setActiveInd(Boolean inValue);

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
