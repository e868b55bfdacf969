package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Tool".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposToolDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pk The primary key.
   */
  public void setPrimaryKey(String pk);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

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
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param value The display name.
   */
  public void setDisplayName(String value);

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
   * Returns the value of the owning workbench row ID column.
   *
   * @return The owning workbench row ID.
   */
  public String getOwningWorkbenchRowId();

  /**
   * Sets the value of the owning workbench row ID column.
   *
   * @param value The owning workbench row ID.
   */
  public void setOwningWorkbenchRowId(String value);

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
   * Returns the value of the programmatic name column.
   *
   * @return The programmatic name.
   */
  public String getProgrammaticName();

  /**
   * Sets the value of the programmatic name column.
   *
   * @param value The programmatic name.
   */
  public void setProgrammaticName(String value);

  /**
   * Returns the value of the help url column.
   *
   * @return The help url.
   */
  public String getHelpUrl();

  /**
   * Sets the value of the help url column.
   *
   * @param value The help url.
   */
  public void setHelpUrl(String value);

  /**
   * Returns the value of the vb component id column.
   *
   * @return The vb component id.
   */
  public String getVbComponentId();

  /**
   * Sets the value of the vb component id column.
   *
   * @param value The vb component id.
   */
  public void setVbComponentId(String value);

  /**
   * Returns the value of the java component id column.
   *
   * @return The java component id.
   */
  public String getJavaComponentId();

  /**
   * Sets the value of the java component id column.
   *
   * @param value The java component id.
   */
  public void setJavaComponentId(String value);

  /**
   * Returns the value of the related tools column.
   *
   * @return The related tools.
   */
  public String getRelatedTools();

  /**
   * Sets the value of the related tools column.
   *
   * @param value The related tools.
   */
  public void setRelatedTools(String value);

  /**
   * Returns the value of the license feature column.
   *
   * @return The license feature.
   */
  public String getLicenseFeature();

  /**
   * Sets the value of the license feature column.
   *
   * @param value The license feature.
   */
  public void setLicenseFeature(String value);
}
