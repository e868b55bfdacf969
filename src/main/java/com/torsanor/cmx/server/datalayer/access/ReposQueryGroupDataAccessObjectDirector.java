/*
 * Creates query-group data objects, either empty or with a given key, and supplies the query hooks
 * that read them: the select takes every column of C_REPOS_QUERY_GROUP, and each result-set row
 * becomes a new populated object. Bulk delete, insert and update are not offered and throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposQueryGroupDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Category log =
      Category.getInstance(
          ReposQueryGroupDataAccessObjectDirector.
          class.getName());

  public DataObject createDataObject() {
    return new ReposQueryGroupDataAccessObject(
        DataObjectType.QUERY_GROUP);
  }

  public DataObject createDataObject(String
                                     primaryKey) {
    return new ReposQueryGroupDataAccessObject(
        DataObjectType.QUERY_GROUP, primaryKey);
  }

  /**
   * Creates a data object to perform a bulk delete of QUERY_GROUP
   * records - not supported.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException(
        "Cannot create bulk delete object of the QueryGroup data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess
      createDataObjectBulkInsert() {
    throw new UnsupportedOperationException(
        "Cannot create bulk insert object of the QueryGroup data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess
      createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException(
        "Cannot create bulk update object of the QueryGroup data object type as bulk update is not support.");
  }

  /**
   * Selects every column of the single table; populate then picks the ones it needs by column
   * name.
   */
  protected void prepareQuery(SelectStatementBuilder
                              query) {
    query.addToSelectList(new SimpleColumn(
        "C_REPOS_QUERY_GROUP",
        "*"));

    query.addToFromList(new Table(
        "C_REPOS_QUERY_GROUP"));

  }

  /**
   * Only table number 1 exists; zero or negative numbers fail with one message, and anything above
   * 1 with another.
   */
  protected String getTableName(int tableNumber) {
    if (tableNumber < 1) {
      throw new IllegalArgumentException(
          "Table numbers must start at 1.");
    }

    if (tableNumber == 1) {
      return "C_REPOS_QUERY_GROUP";
    }

    throw new IllegalArgumentException(
        "There is no table with the number \"" +
        tableNumber + "\".");
  }

  /**
   * Each row gets a new object; populate leaves it existing with a cleared old status, so it
   * matches the database row.
   */
  protected DataObject
      loadDataObjectFromResultSet(ResultSet rs) throws
      SQLException, DataAccessException {
    ReposQueryGroupDataAccessObject dataObject = new
        ReposQueryGroupDataAccessObject(DataObjectType.
        QUERY_GROUP);

    dataObject.populate(rs);

    return dataObject;
  }

}
