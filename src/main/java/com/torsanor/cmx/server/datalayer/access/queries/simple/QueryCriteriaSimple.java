/*
 * Builds a chain of comparisons for the where clause: a first comparison fixed at construction,
 * then any number of further ones, each added with the operator that joins it to the chain. At
 * query time the first comparison is written, then each operator and its comparison in the order
 * added. No brackets are written, so mixing AND and OR follows SQL precedence.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

public class QueryCriteriaSimple extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private final ComparisonRepresentation comp;
    /**
     * opers and comps are parallel lists: entry i of opers joins entry i of comps to what comes
     * before it.
     */
    private List<LogicalOperator> opers = new ArrayList<LogicalOperator>();
    private List<ComparisonRepresentation> comps = new ArrayList<ComparisonRepresentation>();

    public QueryCriteriaSimple(final String columnName, final ComparisonOperator op, final String value) {
        comp = new Comparison(new SimpleColumn(columnName), op, value);
    }

    public QueryCriteriaSimple(final String columnName, final ComparisonOperator op, final int value) {
        comp = new Comparison(new SimpleColumn(columnName), op, value);
    }

    public QueryCriteriaSimple(final ComparisonRepresentation comp) {
        this.comp = comp;
    }

    /**
     * The only place the two lists grow, and it appends to both, so their sizes stay equal.
     */
    public void add(final LogicalOperator oper, final ComparisonRepresentation comparison) {
        opers.add(oper);
        comps.add(comparison);
    }

    public void add(final LogicalOperator oper, final String columnName, final ComparisonOperator op, final String value) {
        // Example: new QueryCriteriaSimple("A", EQUALS, "x") followed by add(OR, "B", EQUALS, 2)
        // writes the A comparison, then OR, then the B comparison.
        add(oper, new Comparison(new SimpleColumn(columnName), op, value));
    }

    public void add(final LogicalOperator oper, final String columnName, final ComparisonOperator op, final int value) {
        add(oper, new Comparison(new SimpleColumn(columnName), op, value));
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause where) {
        where.addComparison(comp);
        // Indexing comps by the opers index is valid because add keeps both lists the same size;
        // with no added entries only comp is written.
        for (int index = 0; index < opers.size(); index++) {
            where.addLogicalOperator(opers.get(index));
            where.addComparison(comps.get(index));
        }
    }
}
