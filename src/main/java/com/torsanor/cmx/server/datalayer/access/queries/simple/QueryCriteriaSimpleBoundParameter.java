/*
 * Adds a comparison whose value is a placeholder, then binds the stored value into a prepared
 * statement. constructQuery must run first so the SQL holds the placeholder; bindParameters runs
 * once the statement is prepared.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class QueryCriteriaSimpleBoundParameter extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
    private String columnName;
    private ComparisonOperator op;
    private Object value;

    public QueryCriteriaSimpleBoundParameter(final String columnName, final ComparisonOperator op, final Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
    }

    public QueryCriteriaSimpleBoundParameter(final String columnName, final ComparisonOperator op, final int value) {
        // Boxing the int makes bindParameters take the Integer branch and call setInt.
        this(columnName, op, new Integer(value));
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause where) {
        // As written, is only suitable for one parameter (bound), ie. one '?'.
        where.addBoundComparison(new SimpleColumn(columnName), op);
    }

    /**
     * Always binds to parameter index 1, wherever the placeholder ends up among other conditions.
     */
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Dates, including subclasses such as java.sql.Date, are bound as a Timestamp built from
        // their millisecond time, so the time of day is kept. Any type other than Integer is bound
        // as its toString text, and a null value throws NullPointerException at the toString call.
        if (value instanceof Date)
            ps.setTimestamp(1, new Timestamp(((Date) value).getTime()));
        else if (value instanceof Integer)
            ps.setInt(1, ((Integer) value).intValue());
        else
            ps.setString(1, value.toString());
    }

}
