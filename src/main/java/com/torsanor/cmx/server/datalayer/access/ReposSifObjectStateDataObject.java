package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "SifObjectState".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposSifObjectStateDataObject extends DataObject
{
  /**
   * Returns the value of the object uid column.
   *
   * @return The object uid.
   */
  public String getObjectUid();

  /**
   * Sets the value of the object uid column.
   *
   * @param objectUid The object uid.
   */
  public void setObjectUid(String objectUid);

  /**
   * Returns the value of the checksum column.
   *
   * @return The checksum.
   */
  public String getChecksum();

  /**
   * Sets the value of the checksum column.
   *
   * @param checksum The checksum.
   */
  public void setChecksum(String checksum);

  /**
   * Sets the value of the generated object type column.
   *
   * @param generatedObjectType The generated object type.
   */
  public void setGeneratedObjectType(String generatedObjectType);
}
