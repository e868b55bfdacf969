/*
 * Keeps only rows whose KEY_TYPE equals the numeric key type given at construction; both entry
 * points add this single comparison.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * An implementation of a Query criteria for the retrieval of the sequences of the specified key type.
 * 
 */
public class QueryCriteriaSequence extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /**
     * Numeric key type code, boxed to an Integer when the comparison is built.
     */
    private int keyType;

    public QueryCriteriaSequence(int keyType) {
        this.keyType = keyType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegates to the where-clause overload and adds no ORDER BY, so the result order is left
        // to the database.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {
        // The value is written into the clause when it is built; this class has no bindParameters
        // step.
        whereClause.addNumericComparison(new SimpleColumn("KEY_TYPE"), ComparisonOperator.EQUALS, 
            new Integer(keyType));
    }

}
