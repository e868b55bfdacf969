/*
 * Creates and loads ReposMatchColumnSourceColumnDataAccessObject instances for the generic
 * database director. Queries select every column of the single table C_REPOS_MATCH_COL_SRC, and
 * each result row becomes a new object filled by its populate method. Bulk delete is offered,
 * while asking for bulk insert or bulk update throws UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMatchColumnSourceColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  

  private static Category log = Category.getInstance(ReposMatchColumnSourceColumnDataAccessObjectDirector.class);

  /**
   * Returns a new ReposMatchColumnSourceColumnDataObject.
   *
   * @return a new ReposMatchColumnSourceColumnDataObject
   */
  public DataObject createDataObject()
  {
    return new ReposMatchColumnSourceColumnDataAccessObject(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
  }

  /**
   * Returns a new ReposMatchColumnSourceColumnDataObject for the row with the given primary key.
   *
   * @param primaryKey    the primary key for the row represented by the object to be created
   *
   * @return a new ReposMatchColumnSourceColumnDataObject
   */
  public DataObject createDataObject(String primaryKey)
  {
    return new ReposMatchColumnSourceColumnDataAccessObject(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, primaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    return new ReposMatchColumnSourceColumnBulkDelete(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
  }

	/**
	 * Callers must not request bulk inserts for this type: the call always throws.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchColumnSourceColumn data object type as bulk insert is not support.");
	}

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the MatchColumnSourceColumn data object type as bulk update is not support.");
  }

  protected void prepareQuery(SelectStatementBuilder query) {
    // Selecting C_REPOS_MATCH_COL_SRC.* supplies every column that populate reads by name.
    query.addToSelectList(new SimpleColumn(
                            ReposMatchColumnSourceColumnDataAccessObject.C_REPOS_MATCH_COL_SRC
                            , "*"));
    query.addToFromList(new Table(ReposMatchColumnSourceColumnDataAccessObject.C_REPOS_MATCH_COL_SRC));
  }

  protected String getTableName(int tableNumber) {

    // Table numbers start at 1, and this director has only table 1; any other number throws
    // IllegalArgumentException.
    if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
    if (tableNumber == 1) return ReposMatchColumnSourceColumnDataAccessObject.C_REPOS_MATCH_COL_SRC;
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  /**
   * Creates a data object populated from the current row of the given result set.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException
  {
    // populate fills the new object and marks it existing, so the returned object has nothing
    // pending to commit.
    DataAccessObjectForDatabase dataObject = new ReposMatchColumnSourceColumnDataAccessObject(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
    dataObject.populate(queryResult);
    return (DataObject)dataObject;
  }

}
