package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Do a join between the C_BASE_XREF and C_BASE__HMXR tables to pull
 * out the cross reference record where the SRC_ROWID_OBJECT of the
 * C_BASE__HMXR record matches the ROWID_OBJECT we are looking up.
 */
public class QueryCriteriaXrefDataFromHmxr extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private final String baseObject;
    private final String rowidObject;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param baseObject as typically found in the C_REPOS_BASE_OBJECT
     * table.
     * @param rowidObject of the object we are trying to trace back to
     * its origin.
     */
    public QueryCriteriaXrefDataFromHmxr(String baseObject,
                                         String rowidObject)
    {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        String hmxrTableName = baseObject
            + TableType.MERGE_HISTORY_CONTROL.getTableSuffix();
        String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
        selectStatementToModify.addToFromList(xrefTableName);
        selectStatementToModify.addToFromList(hmxrTableName);
        selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "*"));

        constructQuery(selectStatementToModify.getWhereClause());
    }


    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause where)
    {
        String hmxrTableName = baseObject
            + TableType.MERGE_HISTORY_CONTROL.getTableSuffix();
        String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
        where.addBoundComparison(new SimpleColumn(hmxrTableName, "SRC_ROWID_OBJECT"),
            ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);
        where.addComparison(new Comparison(new SimpleColumn(hmxrTableName,
            "SRC_ROWID_XREF"), ComparisonOperator.EQUALS, new SimpleColumn(
            xrefTableName, "ROWID_XREF")));
    }


    /** @see QueryCriteriaBoundParameters#bindParameters(PreparedStatement) */
    @Override
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        ps.setString(1, rowidObject);
    }

}
