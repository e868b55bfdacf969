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
 * Get the SRC_ROWID_OBJECT from the C_BASE__HMXR where
 * the cross reference source table matches the specified ROWID_SYSTEM,
 * and the primary key used by that system matches the unique identifier
 * for that system. This will give us the merge history for the object
 * identified in a source system by a primary key.
 */
public class QueryCriteriaSrcRowIdBySystemPkSrc extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private final String baseObject;
    private final String rowidSystem;
    private final String pkSrc;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param baseObject as typically found in the C_REPOS_BASE_OBJECT
     * table.
     * @param rowidSystem corresponding to the source system which
     * generated the cross reference record. 
     * @param pkSrc the primary key of the object in that source system.
     */
    public QueryCriteriaSrcRowIdBySystemPkSrc(String baseObject,
                                              String rowidSystem,
                                              String pkSrc)
    {
        this.baseObject = baseObject;
        this.rowidSystem = rowidSystem;
        this.pkSrc = pkSrc;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        selectStatementToModify.addToFromList(baseObject
            + TableType.XREF.getTableSuffix());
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
        where.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"),
            ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);
        where.addBoundComparison(new SimpleColumn("PKEY_SRC_OBJECT"),
            ComparisonOperator.EQUALS);
        where.addLogicalOperator(LogicalOperator.AND);
        where.addComparison(new Comparison(new SimpleColumn(baseObject
            + TableType.MERGE_HISTORY_CONTROL.getTableSuffix(), "SRC_ROWID_XREF"),
            ComparisonOperator.EQUALS, new SimpleColumn(baseObject
                + TableType.XREF.getTableSuffix(), "ROWID_XREF")));
    }


    /** @see QueryCriteriaBoundParameters#bindParameters(PreparedStatement) */
    @Override
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        ps.setString(1, rowidSystem);
        ps.setString(2, pkSrc);
    }

}
