package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MatchPathComponent" that is equivalent to the
 * C_REPOS_MATCH_PATH_COMPONENT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMatchPathComponentDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pPrimaryKey The primary key.
   */
  public void setPrimaryKey(String pPrimaryKey);

  /**
   * Returns the value of the match path component row ID column.
   *
   * @return The match path component row ID.
   */
  public String getMatchPathComponentRowId();

  /**
   * Sets the value of the match path component row ID column.
   *
   * @param pMatchPathComponentRowId The match path component row ID.
   */
  public void setMatchPathComponentRowId(String pMatchPathComponentRowId);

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
   * @param pCreator The creator.
   */
  public void setCreator(String pCreator);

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
   * Returns the value of the owning table row ID column.
   *
   * @return The owning table row ID.
   */
  public String getOwningTableRowId();

  /**
   * Sets the value of the owning table row ID column.
   *
   * @param pOwningTableRowId The owning table row ID.
   */
  public void setOwningTableRowId(String pOwningTableRowId);

  /**
   * Returns the value of the parent component row ID column.
   *
   * @return The parent component row ID.
   */
  public String getParentComponentRowId();

  /**
   * Sets the value of the parent component row ID column.
   *
   * @param pParentComponentRowId The parent component row ID.
   */
  public void setParentComponentRowId(String pParentComponentRowId);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param pName The name.
   */
  public void setName(String pName);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param pDisplayName The display name.
   */
  public void setDisplayName(String pDisplayName);

  /**
   * Returns the value of the parent table row ID column.
   *
   * @return The parent table row ID.
   */
  public String getParentTableRowId();

  /**
   * Sets the value of the parent table row ID column.
   *
   * @param pParentTableRowId The parent table row ID.
   */
  public void setParentTableRowId(String pParentTableRowId);

  /**
   * Returns the value of the child table row ID column.
   *
   * @return The child table row ID.
   */
  public String getChildTableRowId();

  /**
   * Sets the value of the child table row ID column.
   *
   * @param pChildTableRowId The child table row ID.
   */
  public void setChildTableRowId(String pChildTableRowId);

  /**
   * Returns the value of the foreign key constraint row ID column.
   *
   * @return The foreign key constraint row ID.
   */
  public String getForeignKeyConstraintRowId();

  /**
   * Sets the value of the foreign key constraint row ID column.
   *
   * @param pForeignKeyConstraintRowId The foreign key constraint row ID.
   */
  public void setForeignKeyConstraintRowId(String pForeignKeyConstraintRowId);

  /**
   * Returns the value of the check for missing children indicator column.
   *
   * @return The check for missing children indicator.
   */
  public Integer getCheckForMissingChildrenIndicator();

  /**
   * Sets the value of the check for missing children indicator column.
   *
   * @param pCheckForMissingChildrenIndicator The check for missing children indicator.
   */
  public void setCheckForMissingChildrenIndicator(Integer pCheckForMissingChildrenIndicator);

  /**
   * Returns the value of the mtip row ID column.
   *
   * @return The mtip row ID.
   */
  public String getMtipRowId();

  /**
   * Sets the value of the mtip row ID column.
   *
   * @param pMtipRowId The mtip row ID.
   */
  public void setMtipRowId(String pMtipRowId);
}
