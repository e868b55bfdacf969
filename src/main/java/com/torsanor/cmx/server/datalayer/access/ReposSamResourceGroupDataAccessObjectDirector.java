/*
 * Supplies this row type to the generic database director: it creates empty or keyed data objects
 * of type SAM_RESOURCE_GROUP, builds a select of all columns from the single
 * C_REPOS_SAM_RESOURCE_GROUP table, and turns each result row into a populated object. Bulk delete
 * uses its own process class, while bulk insert and bulk update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSamResourceGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(ReposSamResourceGroupDataAccessObjectDirector.class);
  
  public DataObject createDataObject()
  {
    return(new ReposSamResourceGroupDataAccessObject(DataObjectType.SAM_RESOURCE_GROUP));
  }
  
  public DataObject createDataObject(String primaryKey)
  {
    return(new ReposSamResourceGroupDataAccessObject(DataObjectType.SAM_RESOURCE_GROUP, primaryKey));
  }
  
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    return(new ReposSamResourceGroupBulkDelete(DataObjectType.SAM_RESOURCE_GROUP));
  }
  
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the SamResourceGroup data object type as bulk insert is not support.");
  }
  
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the SamResourceGroup data object type as bulk update is not support.");
  }
  
  
  /**
   * Selects every column of the one table, since populate reads the columns by name and needs all
   * of them in the row.
   */
  @Override
  protected void prepareQuery(SelectStatementBuilder query)
  {
    
    query.addToSelectList(new SimpleColumn(ReposSamResourceGroupDataAccessObject.C_REPOS_SAM_RESOURCE_GROUP, "*"));
    query.addToFromList(new Table(ReposSamResourceGroupDataAccessObject.C_REPOS_SAM_RESOURCE_GROUP));
  }
  
  /**
   * Only table number 1 exists. Zero and negative numbers, as well as anything above 1, throw
   * IllegalArgumentException with a different message.
   */
  @Override
  protected String getTableName(int tableNumber)
  {
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      return( ReposSamResourceGroupDataAccessObject.C_REPOS_SAM_RESOURCE_GROUP );
    }
    else
    {
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }
  
  /**
   * Each call builds a new object from the current cursor row without moving the cursor. populate
   * leaves the object in the existing status.
   */
  @Override
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
    throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject = 
      new ReposSamResourceGroupDataAccessObject(DataObjectType.SAM_RESOURCE_GROUP);
    
    dataObject.populate(queryResult);
    return((DataObject)dataObject);
  }
}
