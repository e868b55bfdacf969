/*
 * Reads HUB_STATE_IND from a base object's cross-reference table for one source record, identified
 * by system rowid and source primary key. The full-statement form sets an index hint, the select
 * column and the FROM table, then hands the two equality placeholders to the WhereClause form.
 * bindParameters fills them in the same order, so constructQuery must run first.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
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
 * Disconnected query to determine the hub state of a particular xref record.
 * 
 */
public class QueryCriteriaXrefHubState
    extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    private String rowidSystem;
    private String pkeySrcObject;
    private String tableName;

    public QueryCriteriaXrefHubState(String tableName, String rowidSystem, String pkeySrcObject) {

        // The system rowid is padded with StringUtil.padRowid, while the source key is bound
        // exactly as given.
        this.rowidSystem = StringUtil.padRowid(rowidSystem);
        this.pkeySrcObject = pkeySrcObject;
        // The XREF suffix is appended once here, and the hint, FROM list and column qualifiers all
        // reuse this name.
        this.tableName = tableName + TableType.XREF.getTableSuffix();

    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        selectStatementToModify.setHints("index(" + this.tableName + ")");
        selectStatementToModify.addToSelectList("HUB_STATE_IND");
        selectStatementToModify.addToFromList(this.tableName);
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        whereClause.addBoundComparison(new SimpleColumn(this.tableName, "ROWID_SYSTEM"),
                ComparisonOperator.EQUALS);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addBoundComparison(new SimpleColumn(this.tableName, "PKEY_SRC_OBJECT"),
                ComparisonOperator.EQUALS);
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {

        // Position 1 binds the ROWID_SYSTEM placeholder and position 2 PKEY_SRC_OBJECT, matching
        // the order of the addBoundComparison calls.
        ps.setString(1, this.rowidSystem);
        ps.setString(2, this.pkeySrcObject);

    }


}
