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

public class ReposTableDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /**
   * Class specific logging attribute
   */
   private static Category log = Category.getInstance(ReposTableDataAccessObjectDirector.class);

  /**
   * Creates a new table data object.
   */
  public DataObject createDataObject()
  {
    // Built with the TABLE type, so the object maps to C_REPOS_TABLE rather than the system table.
    return new ReposTableDataAccessObject(DataObjectType.TABLE);
  }

  /**
   * Creates a table data object for the given primary key.
   */
  public DataObject createDataObject(String inPrimaryKey)
  {
    return new ReposTableDataAccessObject(DataObjectType.TABLE, inPrimaryKey);
  }


  /**
   * Bulk delete is not supported.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Callers get an UnsupportedOperationException, not a no-op, so table rows must be handled one
    // object at a time.
    throw new UnsupportedOperationException("Cannot create bulk delete object of the Table data object type as bulk delete is not support.");
  }

  /**
   * Bulk insert is not supported.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the Table data object type as bulk insert is not support.");
  }

  /**
   * Bulk update is not supported.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the Table data object type as bulk update is not support.");
  }


  /**
   * prepareQuery
   *
   * @param query SelectStatementBuilder
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // create a table wildcard column
    SimpleColumn column = new SimpleColumn("C_REPOS_TABLE", "*");
    // The table name is a literal here and in getTableName. Both must stay the same, or the select
    // and the table lookup disagree.
    query.addToSelectList(column);
    
    // add the base from
    Table table = new Table("C_REPOS_TABLE");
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
      case 1  : return "C_REPOS_TABLE";
      default : throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }
  
  
  /**
   * Builds a table data object from the current row of the result set.
   *
   * @param queryResult java.sql.ResultSet
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    // Reads the current row only and does not move the cursor. The caller is responsible for
    // calling next().
    DataAccessObjectForDatabase tempObject = new ReposTableDataAccessObject(DataObjectType.TABLE);
    tempObject.populate(queryResult);
    return (DataObject)tempObject;
  }
  


}
