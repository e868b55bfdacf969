/*
 * Connects the generic database adapter to the C_REPOS_CL_GRAPH_COMPONENT table for
 * CLEANSE_GRAPH_COMPONENT data objects. New objects come from two factories, one without and one
 * with a row id. Reads select every column of that single table and map each row into a freshly
 * populated object. Every bulk delete, insert and update factory throws
 * UnsupportedOperationException, so no bulk process is ever produced for this type.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposCleanseGraphComponentDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(ReposCleanseGraphComponentDataAccessObjectDirector.class);

  public ReposCleanseGraphComponentDataAccessObjectDirector()
  {}

  public DataObject createDataObject()
  {
    return new ReposCleanseGraphComponentDataAccessObject(DataObjectType.CLEANSE_GRAPH_COMPONENT);
  }

  public DataObject createDataObject(String rowId)
  {
    // Passes the given row id straight into the constructor with no validation, using the same
    // type constant as the no-argument overload.
    return new ReposCleanseGraphComponentDataAccessObject(DataObjectType.CLEANSE_GRAPH_COMPONENT, rowId);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Bulk factories throw at once rather than returning null, so unsupported bulk use fails where
    // it is requested.
    throw new UnsupportedOperationException("Cannot create bulk delete object of the CleanseGraphComponent data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the CleanseGraphComponent data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the CleanseGraphComponent data object type as bulk update is not support.");
  }

  protected void prepareQuery(SelectStatementBuilder query)
  {
    // The table-qualified "*" pulls all columns of C_REPOS_CL_GRAPH_COMPONENT, matching the one
    // table added to the from list.
    query.addToSelectList(new SimpleColumn("C_REPOS_CL_GRAPH_COMPONENT", "*"));
    query.addToFromList(new Table("C_REPOS_CL_GRAPH_COMPONENT"));
  }

  protected String getTableName(int tableNumber)
  {
    // One-based numbering with a single table. For example, 0 fails the start check, 1 maps to the
    // table name, and 2 fails with "There is no table with the number "2"".
    if (tableNumber < 1)
      throw new IllegalArgumentException("Table numbers must start at 1.");

    if (tableNumber == 1)
      return "C_REPOS_CL_GRAPH_COMPONENT";

    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject = new ReposCleanseGraphComponentDataAccessObject(DataObjectType.CLEANSE_GRAPH_COMPONENT);
    // A new object is populated from whatever row the result set cursor currently points to, so
    // the caller must position it first.
    dataObject.populate(queryResult);
    // The cast back to DataObject is needed because the local was typed as
    // DataAccessObjectForDatabase to reach populate.
    return (DataObject) dataObject;
  }
}
