/*
 * Builds data objects for the C_REPOS_MQ_RULE_COLUMN_REL table. New objects can be created empty
 * or with a row id, and query rows are turned into objects. The select it prepares reads every
 * column of that one table, and each result row fills a fresh object of the same type. Bulk
 * delete, insert and update are refused with UnsupportedOperationException, so callers must commit
 * these objects one at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMessageQueueRuleColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Category log = Category.getInstance(ReposMessageQueueRuleColumnDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return new ReposMessageQueueRuleColumnDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
    }

    public DataObject createDataObject(String pRowId) {
        return new ReposMessageQueueRuleColumnDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, pRowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueRuleColumn data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueRuleColumn data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueRuleColumn data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // Selecting "*" returns every column, so populate can read each field by its column name.
        query.addToSelectList(new SimpleColumn("C_REPOS_MQ_RULE_COLUMN_REL", "*"));
        query.addToFromList(new Table("C_REPOS_MQ_RULE_COLUMN_REL"));
    }

    /**
     * Table numbers are 1-based, and this director knows only table 1. Zero or a negative number
     * fails with "must start at 1", and 2 or higher fails with "no table with the number".
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1) return "C_REPOS_MQ_RULE_COLUMN_REL";
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // A new object is built for each row so that rows never share field state. populate reads
        // only the cursor's current row and does not advance the result set.
        DataAccessObjectForDatabase dataObject = new com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
