package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SifOrsConfigBlobs" that is equivalent to the
 * C_REPOS_SIF_ORS_CONFIG table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSifOrsConfigBlobsDataObject extends DataObject
{
  /**
   * Returns the value of the logical name column.
   *
   * @return The logical name.
   */
  public String getLogicalName();

  /**
   * Sets the value of the logical name column.
   *
   * @param logicalName The logical name.
   */
  public void setLogicalName(String logicalName);

  /**
   * Returns the value of the java name column.
   *
   * @return The java name.
   */
  public String getJavaName();

  /**
   * Sets the value of the java name column.
   *
   * @param javaName The java name.
   */
  public void setJavaName(String javaName);

  /**
   * Returns the value of the previous java name column.
   *
   * @return The previous java name.
   */
  public String getPreviousJavaName();

  /**
   * Sets the value of the previous java name column.
   *
   * @param previousJavaName The previous java name.
   */
  public void setPreviousJavaName(String previousJavaName);

  /**
   * Sets the value of the generated date column.
   *
   * @param generatedDate The generated date.
   */
  public void setGeneratedDate(Timestamp generatedDate);

  /**
   * Returns the value of the generated indicator column.
   *
   * @return The generated indicator.
   */
  public Boolean getGeneratedIndicator();

  /**
   * Sets the value of the generated indicator column.
   *
   * @param generatedIndicator The generated indicator.
   */
  public void setGeneratedIndicator(Boolean generatedIndicator);

  /**
   * Returns the value of the generated object type column.
   *
   * @return The generated object type.
   */
  public String getGeneratedObjectType();

  /**
   * Sets the value of the generated object type column.
   *
   * @param generatedObjectType The generated object type.
   */
  public void setGeneratedObjectType(String generatedObjectType);

  /**
   * Sets the value of the client jar column.
   *
   * @param clientJar The client jar.
   */
  public void setClientJar(byte[] clientJar);

  /**
   * Returns the value of the server jar column.
   *
   * @return The server jar.
   */
  public byte[] getServerJar();

  /**
   * Sets the value of the server jar column.
   *
   * @param serverJar The server jar.
   */
  public void setServerJar(byte[] serverJar);

  /**
   * Returns the value of the mapping file column.
   *
   * @return The mapping file.
   */
  public byte[] getMappingFile();

  /**
   * Sets the value of the mapping file column.
   *
   * @param mappingFile The mapping file.
   */
  public void setMappingFile(byte[] mappingFile);

  /**
   * Sets the value of the schema file column.
   *
   * @param schemaFile The schema file.
   */
  public void setSchemaFile(byte[] schemaFile);
}
