/*
 * Supplies the database access layer with what is specific to process-tool relation records. It
 * creates PROCESS_TOOL_REL objects with or without a key, selects every column of
 * C_REPOS_PROCESS_TOOL_REL, maps table number 1 to that table and loads one object per result row.
 * Bulk delete, insert and update all throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposProcessToolRelDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {
    static private Category log = Category
            .getInstance(ReposProcessToolRelDataAccessObjectDirector.class);
    
    public ReposProcessToolRelDataAccessObjectDirector() {
        super();
    }

    /**
     * The new object starts with every field null except the creator, which its constructor sets
     * to "CMX".
     */
    public DataObject createDataObject() {
        return new ReposProcessToolRelDataAccessObject(DataObjectType.PROCESS_TOOL_REL);
    }

    /**
     * The key goes through setPrimaryKey, which also stores it as the ROWID_PROCESS value of the
     * object.
     */
    public DataObject createDataObject(String pPrimaryKey) {
        return new ReposProcessToolRelDataAccessObject(DataObjectType.PROCESS_TOOL_REL, pPrimaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the " +
                "ProcessToolRel data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the " +
                "ProcessToolRel data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the " +
                "ProcessToolRel data object type as bulk update is not support.");
    }
    
    /**
     * populate reads ten columns by name, so this selects every column of the table rather than a
     * fixed list.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_PROCESS_TOOL_REL", "*"));
        query.addToFromList(new Table("C_REPOS_PROCESS_TOOL_REL"));
    }

    /**
     * Only table 1 exists; 0 or less and 2 or more both throw IllegalArgumentException, with
     * different messages.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            return "C_REPOS_PROCESS_TOOL_REL";
        }
        throw new IllegalArgumentException(
                "There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // populate fills every field from the current row, turns empty strings into null, takes
        // ROWID_PROCESS as the primary key, marks the object as existing and calls clearOldStatus.
        DataAccessObjectForDatabase db = new ReposProcessToolRelDataAccessObject(DataObjectType.PROCESS_TOOL_REL);
        db.populate(queryResult);
        return (DataObject) db;
    }
}
