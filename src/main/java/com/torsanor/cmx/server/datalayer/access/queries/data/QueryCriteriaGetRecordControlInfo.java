package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria class is used to get the baseObject's control table information (CDNA)
 * in the CMX data tier.
 */
public class QueryCriteriaGetRecordControlInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private ReposTableDataObject baseObject;
    private String[] baseObjectColumnNames;
    private String rowIdOfRecord;

    /**
     * Builds a query to retrieve the column control info for the given row from the given table.
     * @param baseObject the object model object for the control table.
     * @param baseObjectColumnNames the columns of the repository table to get control information for.
     * @param rowIdOfRecord the ROWID_OBJECT of the row to get control information for.
     */
    public QueryCriteriaGetRecordControlInfo(ReposTableDataObject baseObject, String[] baseObjectColumnNames,
        String rowIdOfRecord) {

        // Save the parameters that point to the correct record for which column control information will be retrieved.
        this.baseObject = baseObject;
        this.rowIdOfRecord = rowIdOfRecord;
        // The caller's array is copied, so later changes to it do not change the columns this
        // query selects. A null array throws NullPointerException here.
        this.baseObjectColumnNames = new String[baseObjectColumnNames.length];
        System.arraycopy(baseObjectColumnNames, 0, this.baseObjectColumnNames, 0, baseObjectColumnNames.length);
    }

    /**
     * Constructs the select statement to get the information (CDNA)
     * from a base object table.
     * @param selectStatementToModify the select statement being modified.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // Select the ROWID_OBJECT column - used to identify the "current" control record.
        selectStatementToModify.addToSelectList("ROWID_OBJECT");

        // For each baseObject column, select the LUD, LRS, SRX and OTS columns to get the CDNA column control information.
        for (int i = 0; i < baseObjectColumnNames.length; i ++) {
            // Each base column adds four control columns. For a column NAME these are NAME_LUD,
            // NAME_LRS, NAME_SRX and NAME_OTS, so N columns give 1 + 4N select items.
            String columnName = baseObjectColumnNames[i];
            selectStatementToModify.addToSelectList(columnName + "_LUD");
            selectStatementToModify.addToSelectList(columnName + "_LRS");
            // SRX is cast to CHAR(36) but keeps its own name as the alias, so readers find it
            // under the same label as the uncast column.
            selectStatementToModify.addToSelectList(
                new CastColumn(columnName + "_SRX", "CHAR(36)", columnName + "_SRX"));
            selectStatementToModify.addToSelectList(columnName + "_OTS");
        }

        // Set the FROM clause for the query - get the control table.
        selectStatementToModify.addToFromList(baseObject.getTableName() + TableType.CONTROL.getTableSuffix());

        // Constrain the query, such that only the row for the record being evaluated is selected.
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"),
            ComparisonOperator.EQUALS, rowIdOfRecord);
    }

    /**
     * Method not supported for this query class.
     * @param whereClause
     */
    public void constructQuery(WhereClause whereClause) {
        // Only the full-statement overload can be used, because the FROM and select list are part
        // of this query.
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
