/*
 * Keeps only tables whose DISPLAY_NAME equals the given name, with the value written into the
 * clause rather than bound, and adds no ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * An implementation of a Query criteria for the retrieval of the Tables with the specified display name.
 *
 */
public class QueryCriteriaTableViaDisplayName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /**
     * Compared with EQUALS, not LIKE, so a % or _ in the name is matched as a literal character
     * rather than as a pattern.
     */
    private String tableDisplayName;
    
    public QueryCriteriaTableViaDisplayName(String tableDisplayName) {
        this.tableDisplayName = tableDisplayName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The select-builder path only delegates, so both overloads produce the same single
        // comparison.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {
        // Several tables may share a display name; every matching row is returned.
        whereClause.addStringComparison(new SimpleColumn("DISPLAY_NAME"), ComparisonOperator.EQUALS, tableDisplayName);
    }
}
