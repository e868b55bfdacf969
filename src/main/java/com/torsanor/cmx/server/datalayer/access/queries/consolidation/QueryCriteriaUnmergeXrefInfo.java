package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria is used to retrieve the cross-reference records for a base object
 * record and a particular source record primary key
 */
public class QueryCriteriaUnmergeXrefInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String baseObjectRecordRowId;
    private String baseObjectName;
    private String sourceRecordPkey;

    public QueryCriteriaUnmergeXrefInfo(String baseObjectName, String baseObjectRecordRowId, String sourceRecordPkey)
    {
        this.baseObjectName = baseObjectName;
        this.baseObjectRecordRowId = baseObjectRecordRowId;
        this.sourceRecordPkey = sourceRecordPkey;
    }

    /**
     * Modifies the SELECT statement to retrieve ROWID_SYSTEM and ROWID_XREF of the
     * cross-reference records matching the base object record and source record primary key.
     *
     * @param selectStatementToModify SELECT statement object.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        selectStatementToModify.addToSelectList("ROWID_SYSTEM");
        // ROWID_XREF is cast to VARCHAR(36) and keeps its own name as the alias, so callers read
        // it as a string under ROWID_XREF.
        selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "VARCHAR(36)", "ROWID_XREF"));
        // The cross-reference table name is the base object name plus the XREF suffix. No alias is
        // given, so the columns below are unqualified.
        selectStatementToModify.addToFromList(baseObjectName + TableType.XREF.getTableSuffix());

        // No operator is placed before the first comparison, so the builder's WHERE clause should
        // be empty on entry. Both keys must match.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_OBJECT"),
            ComparisonOperator.EQUALS,
            baseObjectRecordRowId
        );
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("PKEY_SRC_OBJECT"),
            ComparisonOperator.EQUALS,
            sourceRecordPkey
        );

    }

    /**
     * Always throws, because this criteria also sets the select list and the FROM list.
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query criteria cannot be used to build a WHERE clause");
    }

}
