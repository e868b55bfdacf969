package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "ObjectFunctionType".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposObjectFunctionTypeDataObject extends DataObject
{
  /**
   * Returns the value of the function type code column.
   *
   * @return The function type code.
   */
  public String getFunctionTypeCode();

  /**
   * Returns the value of the function type description column.
   *
   * @return The function type description.
   */
  public String getFunctionTypeDescription();
}
