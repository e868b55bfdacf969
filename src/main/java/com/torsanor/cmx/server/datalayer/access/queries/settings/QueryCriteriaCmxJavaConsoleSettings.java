/*
 * Adds the filter that picks one user's settings rows for console type CMXJ. The constructor
 * stores the user rowid, and either constructQuery overload appends two primary-key string
 * comparisons joined by AND.
 */
package com.torsanor.cmx.server.datalayer.access.queries.settings;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaCmxJavaConsoleSettings extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String userRowid = null;

    public QueryCriteriaCmxJavaConsoleSettings(String userRowid) {
        this.userRowid = userRowid;
    }



    /**
     * Forwards to the where clause overload, so only the where clause of the select changes.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CONSOLE_TYPE"), ComparisonOperator.EQUALS, "CMXJ");
        // The AND sits only between these two comparisons; nothing is written before the first
        // one.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // userRowid is passed on unchecked, so a null given to the constructor reaches the
        // comparison as is.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowid);
    }


}
