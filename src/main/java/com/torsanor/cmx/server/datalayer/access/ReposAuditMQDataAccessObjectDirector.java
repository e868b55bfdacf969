/*
 * Supplies C_REPOS_AUDIT_MQ data objects of the AUDIT_MQ type. It creates empty or keyed
 * ReposAuditMQDataAccessObject instances, selects every column of that one table, maps table
 * number 1 to its name, and loads each result row into a new object, whose populate marks it as
 * existing. Requests for bulk delete, insert or update objects throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the data access objects of the C_REPOS_AUDIT_MQ table.
 */
public class ReposAuditMQDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log
        = Category.getInstance(ReposAuditMQDataAccessObjectDirector.class);

    public ReposAuditMQDataAccessObjectDirector() {
    }

    public DataObject createDataObject() {
        return new ReposAuditMQDataAccessObject(DataObjectType.AUDIT_MQ);
    }

    public DataObject createDataObject(String rowId) {
        // The row id reaches the object's setPrimaryKey override, so both its key and mRowidAudit
        // are set.
        return new ReposAuditMQDataAccessObject(DataObjectType.AUDIT_MQ, rowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object "
                + "of the AuditMQ data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object "
                + "of the AuditMQ data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object "
                + "of the AuditMQ data object type as bulk update is not support.");
    }

    
    
    /**
     * Adds C_REPOS_AUDIT_MQ.* to the select list and the table to the from list; no condition or
     * ordering is added here.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_AUDIT_MQ", "*"));
        query.addToFromList(new Table("C_REPOS_AUDIT_MQ"));
    }

    /**
     * Only 1 is valid: 0 or a negative number gives the "start at 1" error, and 2 or more gives
     * the "no table" error.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1) return "C_REPOS_AUDIT_MQ";
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Each row produces a fresh object whose populate reads the current row. The object then comes
     * back with its key set and its status EXISTING.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposAuditMQDataAccessObject(DataObjectType.AUDIT_MQ);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
