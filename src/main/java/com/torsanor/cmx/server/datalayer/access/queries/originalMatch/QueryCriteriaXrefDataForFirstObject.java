package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Get the records from the C_BASE__XREF table for the ROWID_OBJECT we
 * are looking up, leaving out those whose ROWID_XREF was merged into
 * that object according to the C_BASE__HMXR table.
 */
public class QueryCriteriaXrefDataForFirstObject extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private final String baseObject;
    private final String rowidObject;
    private SelectStatementBuilder subquery;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param baseObject as typically found in the C_REPOS_BASE_OBJECT
     * table.
     * @param rowidObject of the object we are trying to trace back to
     * its origin.
     */
    public QueryCriteriaXrefDataForFirstObject(String baseObject,
                                               String rowidObject)
    {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        selectStatementToModify.addToFromList(baseObject
            + TableType.XREF.getTableSuffix());

        subquery = SqlBuilderFactory.createInstance(
            selectStatementToModify.getDatabaseType()).createSelectStatementBuilder();

        constructQuery(selectStatementToModify.getWhereClause());
    }


    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause where)
    {
        where.addBoundComparison(new SimpleColumn("ROWID_OBJECT"),
            ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);

        subquery.addToFromList(baseObject
            + TableType.MERGE_HISTORY_CONTROL.getTableSuffix());
        subquery.addToSelectList("SRC_ROWID_XREF");
        subquery.getWhereClause().addBoundComparison(
            new SimpleColumn("TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS);

        where.addNonStringSubQueryNotInComparison("ROWID_XREF", subquery);
    }


    /** @see QueryCriteriaBoundParameters#bindParameters(PreparedStatement) */
    @Override
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        ps.setString(1, rowidObject);
        ps.setString(2, rowidObject);
    }

}
