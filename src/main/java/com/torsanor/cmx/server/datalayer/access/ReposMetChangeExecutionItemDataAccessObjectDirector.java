/*
 * Acts as the factory and query definition for change-execution item objects stored in table
 * C_REPOS_MET_CHANGE_EXEC_ITEM. prepareQuery selects every column of that one table, and
 * loadDataObjectFromResultSet turns each result row into a
 * ReposMetChangeExecutionItemDataAccessObject through that object's populate method. Bulk delete,
 * insert and update are refused, so items of this type can only be handled one object at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMetChangeExecutionItemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

  private static Category log = Category.getInstance(ReposMetChangeExecutionItemDataAccessObjectDirector.class);

  public DataObject createDataObject() {
    return new ReposMetChangeExecutionItemDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
  }

  public DataObject createDataObject(String primaryKey) {
    return new ReposMetChangeExecutionItemDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM, primaryKey);
  }

  /**
   * All three bulk factories throw UnsupportedOperationException instead of returning a process
   * object.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the MetChangeExecutionItem data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the MetChangeExecutionItem data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of the MetChangeExecutionItem data object type as bulk update is not support.");
  }

  /**
   * Rows are sorted by ROWID_MET_CHANGE_EXEC and then by SEQ, so the items of one execution arrive
   * together in sequence order.
   */
  protected void prepareQuery(SelectStatementBuilder query) {
    query.addToSelectList(new SimpleColumn("C_REPOS_MET_CHANGE_EXEC_ITEM", "*"));
    query.addToFromList(new Table("C_REPOS_MET_CHANGE_EXEC_ITEM"));
    query.addOrderByAscending(new SimpleColumn("ROWID_MET_CHANGE_EXEC"));
    query.addOrderByAscending(new SimpleColumn("SEQ"));
  }

  /**
   * Only table number 1 exists here. Zero or a negative number fails with the "start at 1"
   * message, and 2 or higher fails with the "no table" message, e.g. "There is no table with the
   * number "2".".
   */
  protected String getTableName(int tableNumber) {
    if(tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
    if(tableNumber == 1) return "C_REPOS_MET_CHANGE_EXEC_ITEM";
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  /**
   * Each call builds a fresh object and fills it from the row the cursor is currently on; moving
   * the cursor is left to the caller.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)  throws SQLException, DataAccessException {
    DataAccessObjectForDatabase dataObject = (DataAccessObjectForDatabase) new ReposMetChangeExecutionItemDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
    dataObject.populate(queryResult);
    return (DataObject) dataObject;
  }

}
