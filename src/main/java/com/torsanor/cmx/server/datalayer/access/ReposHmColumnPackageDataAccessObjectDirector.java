/*
 * Creates and loads ReposHmColumnPackageDataAccessObject instances for the HM_COLUMN_PACKAGE type,
 * either empty, keyed by a row id, or filled from one result-set row. prepareQuery selects every
 * column of C_REPOS_HM_COL_PKG ordered by SEQ, and loadDataObjectFromResultSet passes each row to
 * the object's populate method, which leaves it marked existing. Bulk delete is supported; bulk
 * insert and bulk update always throw.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The ReposHmColumnPackageDataAccessObjectDirector is used to create and populate instances of the ReposHmColumnPackageDataAccessObject.
 */
public class ReposHmColumnPackageDataAccessObjectDirector  extends DataAccessObjectDirectorForDatabaseAdapter
{

  //
  //static methods and attributes
  //
  private static Category log = Category.getInstance(ReposHmColumnPackageDataAccessObjectDirector.class);


  //
  //public methods
  //
  public DataObject createDataObject()
  {
    return new ReposHmColumnPackageDataAccessObject(DataObjectType.HM_COLUMN_PACKAGE);
  }

  public DataObject createDataObject(String rowId)
  {
    // The row id becomes the primary key, which the object's setPrimaryKey also copies into its
    // package row id; the column row id stays null.
    return new ReposHmColumnPackageDataAccessObject(DataObjectType.HM_COLUMN_PACKAGE, rowId);
  }
   
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposHmColumnPackageBulkDelete(DataObjectType.HM_COLUMN_PACKAGE);
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        // Always throws UnsupportedOperationException, so new rows are written one at a time
        // through each object's commit.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the HmColumnPackage data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the HmColumnPackage data object type as bulk update is not support.");
    }


  protected void prepareQuery(SelectStatementBuilder query)
  {
        query.addToSelectList(new SimpleColumn("C_REPOS_HM_COL_PKG", "*"));
        query.addToFromList(new Table("C_REPOS_HM_COL_PKG"));
        // Ascending SEQ returns the loaded column entries in their stored sequence order.
        query.addOrderByAscending(new SimpleColumn("SEQ"));
  }

  protected String getTableName(int tableNumber)
  {
    // Only table number 1 exists; for example 0 fails here and 2 fails in the final branch.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
        return "C_REPOS_HM_COL_PKG";
    }
    else
    {
      throw new IllegalArgumentException("There is no table with the number \""+tableNumber+"\".");
    }
  }

  //
  //overrides of DataAccessObjectDirectorForDatabaseAdapter
  //
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    // populate reads columns by name, which the "*" select list built in prepareQuery supplies.
    DataAccessObjectForDatabase dataObject = new ReposHmColumnPackageDataAccessObject(DataObjectType.HM_COLUMN_PACKAGE);
    dataObject.populate(queryResult);
    return (DataObject) dataObject;
  }
}
