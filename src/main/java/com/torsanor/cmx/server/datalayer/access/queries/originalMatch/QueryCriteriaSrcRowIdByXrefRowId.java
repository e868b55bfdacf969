package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Get the SRC_ROWID_OBJECT from the C_BASE__HMXR where the SRC_ROWID_XREF
 * matches the passed parameter. This will be used to locate the source
 * ROWID_OBJECT, given an XREF row.
 */
public class QueryCriteriaSrcRowIdByXrefRowId extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private final String baseObject;
    private final String rowidXref;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param baseObject as typically found in the C_REPOS_BASE_OBJECT
     * table.
     * @param rowidXref of the cross reference record to look up in the
     * merge history.
     */
    public QueryCriteriaSrcRowIdByXrefRowId(String baseObject,
                                            String rowidXref)
    {
        this.baseObject = baseObject;
        this.rowidXref = rowidXref;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        selectStatementToModify.addToFromList(baseObject
            + TableType.MERGE_HISTORY_CONTROL.getTableSuffix());
        selectStatementToModify.addToSelectList(new SimpleColumn("", "SRC_ROWID_OBJECT",
            "ROWID_OBJECT"));
        constructQuery(selectStatementToModify.getWhereClause());
    }


    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause where)
    {
        where.addBoundComparison(new SimpleColumn("SRC_ROWID_XREF"),
            ComparisonOperator.EQUALS);
    }


    /** @see QueryCriteriaBoundParameters#bindParameters(PreparedStatement) */
    @Override
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        ps.setString(1, rowidXref);
    }

}
