/*
 * Builds a WHERE clause with two equality placeholders, ROWID_TABLE and BACKFILL_PROC_USAGE_TYPE,
 * and later fills them from values stored at construction. constructQuery must run before
 * bindParameters, because the bind positions rely on the placeholder order written there. No
 * select list or FROM table is added.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Disconnected query for the upgr meta data backfill entries matching the specified table rowid and usage type.
 * 
 */
public class QueryCriteriaUpgrMetaBackfill
    extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    private String rowidTable;
    private String usageType;

    public QueryCriteriaUpgrMetaBackfill(String rowidTable, String usageType) {

        // The table rowid is padded to StringUtil.ROWID_LENGTH here, so the bound string always
        // has the fixed rowid width while the usage type is kept as given.
        this.rowidTable = StringUtil.pad(rowidTable, StringUtil.ROWID_LENGTH);
        this.usageType = usageType;

    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        constructQuery(selectStatementToModify.getWhereClause());

    }

    public void constructQuery(WhereClause whereClause) {

        whereClause.addBoundComparison(new SimpleColumn("ROWID_TABLE"),
                ComparisonOperator.EQUALS);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addBoundComparison(new SimpleColumn(
                "BACKFILL_PROC_USAGE_TYPE"), ComparisonOperator.EQUALS);
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {

        // Position 1 pairs with the ROWID_TABLE placeholder and position 2 with the usage type;
        // reordering the comparisons in constructQuery would bind each value to the wrong column.
        ps.setString(1, this.rowidTable);
        ps.setString(2, this.usageType);

    }


}
