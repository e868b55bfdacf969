package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "JobControlMetric" that is equivalent to the
 * C_REPOS_JOB_CONTROL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposJobControlMetricDataObject extends DataObject
{
  /**
   * Returns the value of the job metric type code column.
   *
   * @return The job metric type code.
   */
  public String getJobMetricTypeCode();

  /**
   * Returns the value of the metric value column.
   *
   * @return The metric value.
   */
  public Integer getMetricValue();
}
