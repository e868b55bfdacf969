/*
 * Filters tables by parent row id and, when a table type is given, by type, writing only
 * placeholders; the values are supplied later by bindParameters. Both methods must agree on
 * placeholder order: the parent row id is parameter 1 and the type id parameter 2, and both test
 * tableType for null the same way so the placeholder count matches the bound values.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An implementation of a Query criteria for the retrieval of all Tables with the specified parent row id and,
 * optionally, the specified table type.
 * 
 */
public class QueryCriteriaTableByParentRowIdAndType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
        QueryCriteriaBoundParameters {

    private String parentRowId;
    /**
     * Null means any type: no TYPE_IND test is added and no second parameter is bound.
     */
    private TableType tableType;

    public QueryCriteriaTableByParentRowIdAndType(String parentRowId, TableType tableType) {
        this.parentRowId = parentRowId;
        this.tableType = tableType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // No ordering is added; this only delegates to the where-clause overload.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {

        // The parent row id is padded in bindParameters.
        whereClause.addBoundComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS);
        
        // The AND is added without a condition because the parent comparison always comes before
        // it.
        if (tableType != null) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addBoundComparison(new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS);
        }
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        // The row id is padded by StringUtil.pad to ROWID_LENGTH before it is bound to the
        // ROWID_PARENT placeholder.
        ps.setString(1, StringUtil.pad(parentRowId, StringUtil.ROWID_LENGTH));
        
        if (tableType != null) {
            // The type is bound as its numeric id, matching the TYPE_IND placeholder.
            ps.setInt(2, tableType.getId());
        }
    }
}
