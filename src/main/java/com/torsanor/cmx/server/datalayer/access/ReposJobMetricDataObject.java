package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "JobMetric" that is equivalent to the
 * C_REPOS_JOB_METRIC table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposJobMetricDataObject extends DataObject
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
   * Returns the value of the job metric type code column.
   *
   * @return The job metric type code.
   */
  public String getJobMetricTypeCode();

  /**
   * Sets the value of the job metric type code column.
   *
   * @param jobMetricTypeCode The job metric type code.
   */
  public void setJobMetricTypeCode(String jobMetricTypeCode);

  /**
   * Returns the value of the metric value column.
   *
   * @return The metric value.
   */
  public Integer getMetricValue();

  /**
   * Sets the value of the metric value column.
   *
   * @param metricValue The metric value.
   */
  public void setMetricValue(Integer metricValue);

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
   * @param creator The creator.
   */
  public void setCreator(String creator);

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
