/*
 * Supplies C_REPOS_AUDIT data objects of the AUDIT type. It creates empty or keyed
 * ReposAuditDataAccessObject instances, selects every column of that one table, maps table number
 * 1 to its name, and turns each result row into a new object that populates itself. Requests for
 * bulk delete, insert or update objects throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the data access objects of the C_REPOS_AUDIT table.
 */
public class ReposAuditDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log
        = Category.getInstance(ReposAuditDataAccessObjectDirector.class);

    public ReposAuditDataAccessObjectDirector() {
    }

    public DataObject createDataObject() {
        return new ReposAuditDataAccessObject(DataObjectType.AUDIT);
    }

    /**
     * The row id goes to the object's constructor, so the new object starts out addressed by that
     * key.
     */
    public DataObject createDataObject(String rowId) {
        return new ReposAuditDataAccessObject(DataObjectType.AUDIT, rowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object "
                + "of the Audit data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object "
                + "of the Audit data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object "
                + "of the Audit data object type as bulk update is not support.");
    }

    
    
    /**
     * Adds C_REPOS_AUDIT.* to the select list and the table to the from list; no where clause or
     * ordering is set here.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_AUDIT", "*"));
        query.addToFromList(new Table("C_REPOS_AUDIT"));
    }

    /**
     * Only 1 is valid: 0 or a negative number gives the "start at 1" error, and 2 or more gives
     * the "no table" error.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1) return "C_REPOS_AUDIT";
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Each row produces a fresh object; populate reads the row the result set is currently on, so
     * the cursor must already be positioned there.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposAuditDataAccessObject(DataObjectType.AUDIT);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
