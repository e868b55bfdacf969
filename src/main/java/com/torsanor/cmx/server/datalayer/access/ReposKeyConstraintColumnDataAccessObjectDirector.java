package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposKeyConstraintColumnDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Category log =
            Category.getInstance(ReposKeyConstraintColumnDataAccessObjectDirector.class);

    /**
     * New objects always carry the KEY_CONSTRAINT_COLUMN type.
     */
    public DataObject createDataObject() {
        return new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
    }

    /**
   * This method is used to create an instance of a Data Object which
   * implements the correct interface for this Director.  This particular
   * method is used to create a data object when its primary key is
   * already known.
   */
  public DataObject createDataObject(String primaryKey)
    {
    return new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN, primaryKey);
    }

  /**
   * Bulk delete, insert and update are all unsupported and always throw.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the KeyConstraintColumn "
                + "data object type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported for this data object type, so this always
     * throws an UnsupportedOperationException.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the KeyConstraintColumn "
                + "data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the KeyConstraintColumn "
                + "data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder selectSql) {
        // This selects every column, which populate reads by name, and orders the rows by
        // ascending SEQ.
        selectSql.addToSelectList(new SimpleColumn(ReposKeyConstraintColumnDataAccessObject.C_REPOS_KEY_CONSTRAINT_COL,
                                                   "*"));
        selectSql.addToFromList(new Table(ReposKeyConstraintColumnDataAccessObject.C_REPOS_KEY_CONSTRAINT_COL));
        selectSql.addOrderByAscending(new SimpleColumn(ReposKeyConstraintColumnDataAccessObject.SEQ));
    }

    /**
     * Only table number 1 exists; any other number throws.
     */
    protected String getTableName(int tableNumber) {
        // Make sure the table number is valid.
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        else if (tableNumber == 1)
            return ReposKeyConstraintColumnDataAccessObject.C_REPOS_KEY_CONSTRAINT_COL;
        else
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet result) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dao =
                new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
        // Each row gets a fresh object. populate marks it EXISTING, so it needs no commit until a
        // setter changes it.
        dao.populate(result);
        return (DataObject) dao;
    }
  
}
