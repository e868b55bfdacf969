/*
 * Supplies the table-specific hooks for the C_REPOS_SAM_ROLE_USER_REL table: new data objects, a
 * bulk delete, a SELECT of every column of that one table, table-number lookup, and loading one
 * object per result row. Bulk insert and bulk update are refused by throwing
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSamRoleUserRelDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(ReposSamRoleUserRelDataAccessObjectDirector.class);
  
  public DataObject createDataObject()
  {
    return new ReposSamRoleUserRelDataAccessObject(DataObjectType.SAM_ROLE_USER_REL);
  }
  /**
   * The key-taking constructor also stores the key as the row id through setPrimaryKey.
   */
  public DataObject createDataObject(String primaryKey)
  {
    return new ReposSamRoleUserRelDataAccessObject(DataObjectType.SAM_ROLE_USER_REL, primaryKey);
  }
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    return new ReposSamRoleUserRelBulkDelete(DataObjectType.SAM_ROLE_USER_REL);
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the SamRoleUserRel data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the SamRoleUserRel data object type as bulk update is not support.");
  }

  /**
   * Selecting table.* from the single table gives populate every column it reads by name,
   * including CREATE_DATE, which commit itself never writes.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // Add the column information to the "Select" of the statement
    query.addToSelectList( new com.torsanor.util.database.sql.SimpleColumn(ReposSamRoleUserRelDataAccessObject.C_REPOS_SAM_ROLE_USER_REL,"*"));
    // Add the table information to the "From" of the statement
    query.addToFromList( new com.torsanor.util.database.sql.Table(ReposSamRoleUserRelDataAccessObject.C_REPOS_SAM_ROLE_USER_REL ) );
  }
  
  /**
   * Only table number 1 exists; zero or negative numbers and anything above 1 throw
   * IllegalArgumentException with different messages, so 2 gives There is no table with the number
   * "2".
   */
  protected String getTableName(int tableNumber)
  {
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      return ReposSamRoleUserRelDataAccessObject.C_REPOS_SAM_ROLE_USER_REL;
    }
    else
    {
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }
  
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    // populate trims the row id, turns blank strings into null and marks the object existing, so a
    // loaded object's commit does nothing until a setter marks it changed.
    DataAccessObjectForDatabase dataObject = new ReposSamRoleUserRelDataAccessObject(DataObjectType.SAM_ROLE_USER_REL);
    dataObject.populate(queryResult);
    return (DataObject) dataObject;
  }
}
