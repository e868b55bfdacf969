/*
 * Builds data objects for message queue rules stored in C_REPOS_MQ_RULE. Its query joins each rule
 * to its C_REPOS_MQ_RULE_SYSTEM_REL rows and C_REPOS_MQ_RULE_COLUMN_REL rows on ROWID_MQ_RULE.
 * getTableName numbers the three tables 1 to 3 in the order the joins name them. Each result row
 * is loaded into a fresh object, and bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMessageQueueRuleDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Category log = Category.getInstance(ReposMessageQueueRuleDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return new ReposMessageQueueRuleDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE);
    }

    public DataObject createDataObject(String pRowId) {
        return new ReposMessageQueueRuleDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE, pRowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueRule data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueRule data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueRule data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // The inner join drops any rule that has no row in the system relation table. It also
        // repeats a rule once for each system row it has.
        query.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_MQ_RULE"), new Table("C_REPOS_MQ_RULE_SYSTEM_REL"), new SimpleColumn("C_REPOS_MQ_RULE", "ROWID_MQ_RULE"), new SimpleColumn("C_REPOS_MQ_RULE_SYSTEM_REL", "ROWID_MQ_RULE")));
        // The left outer join keeps rules that have no column rows, and their column fields come
        // back as SQL NULL. Because both joins multiply rows, a rule with 2 system rows and 3
        // column rows yields 2 × 3 = 6 result rows.
        query.addJoin(new Join(JoinType.LEFT_OUTER, new Table("C_REPOS_MQ_RULE_COLUMN_REL"), new SimpleColumn("C_REPOS_MQ_RULE", "ROWID_MQ_RULE"), new SimpleColumn("C_REPOS_MQ_RULE_COLUMN_REL", "ROWID_MQ_RULE")));
    }

    /**
     * The numbering matches the join order: 1 is the rule table, 2 the system relation and 3 the
     * column relation. Any other number throws IllegalArgumentException.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1) return "C_REPOS_MQ_RULE";
        if (tableNumber == 2) return "C_REPOS_MQ_RULE_SYSTEM_REL";
        if (tableNumber == 3) return "C_REPOS_MQ_RULE_COLUMN_REL";
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
