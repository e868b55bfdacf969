package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/*****************************************************************************************************************************
 * 
 * This data access object director is used to find, search for and retrieve 
 * data from the database.
 * 
 * *****************************************************************************************************************************/

public class ReposSystemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /**
   * Class specific logging attribute
   */
  private static Category log = Category.getInstance(ReposSystemDataAccessObjectDirector.class);

  /**
   * Creates a new system data object.
   */
  public DataObject createDataObject()
  {
    // Built with the SYSTEM type, matching the no-argument constructor of the object.
    return new ReposSystemDataAccessObject(DataObjectType.SYSTEM);
  }

  /**
   * Creates a system data object for the given primary key.
   */
  public DataObject createDataObject(String inPrimaryKey)
  {
    // The key also becomes the object's row id through its setPrimaryKey.
    return new ReposSystemDataAccessObject(DataObjectType.SYSTEM, inPrimaryKey);
  }


  /**
   * Bulk delete is not supported.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Callers get an UnsupportedOperationException, not a no-op, so system rows must be committed
    // one object at a time.
    throw new UnsupportedOperationException("Cannot create bulk delete object of the System data object type as bulk delete is not support.");
  }

  /**
   * Bulk insert is not supported.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the System data object type as bulk insert is not support.");
  }

  /**
   * Bulk update is not supported.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the System data object type as bulk update is not support.");
  }


  /**
   * prepareQuery
   *
   * @param query SelectStatementBuilder
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // create a table wildcard column
    SimpleColumn column = new SimpleColumn(ReposSystemDataAccessObject.C_REPOS_SYSTEM, "*");
    // Selecting every column of C_REPOS_SYSTEM lets populate read each field by name.
    query.addToSelectList(column);
    
    // add the base from
    Table table = new Table(ReposSystemDataAccessObject.C_REPOS_SYSTEM);
    query.addToFromList(table);
  }
  
  /**
   * getTableName
   *
   * @param tableNumber int
   * @return String
   */
  protected String getTableName(int tableNumber)
  {
    // Numbering starts at 1, and this query has only one table.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }

    // return the table name.
    switch (tableNumber)
    {
      case 1  : return ReposSystemDataAccessObject.C_REPOS_SYSTEM;
      default : throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }
  
  
  /**
   * Builds a system data object from the current row of the result set.
   *
   * @param queryResult java.sql.ResultSet
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    // Reads the current row only and does not move the cursor. The caller is responsible for
    // calling next().
    DataAccessObjectForDatabase tempObject = new ReposSystemDataAccessObject(DataObjectType.SYSTEM);
    tempObject.populate(queryResult);
    return (DataObject)tempObject;
  }
  


}
