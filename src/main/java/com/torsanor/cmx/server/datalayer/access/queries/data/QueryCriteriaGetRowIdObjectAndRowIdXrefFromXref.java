package com.torsanor.cmx.server.datalayer.access.queries.data;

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
 * Selects ROWID_OBJECT and ROWID_XREF from the xref table. Values go in as literals, not bound
 * parameters, and instanceKey serves as both the source key and the ROWID_OBJECT. A null keyType
 * throws NullPointerException.
 */
public class QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {

    private String instanceKey;
    private String tablePhysicalName;
    private String systemRowId;
    private String keyType;

    public QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref(
        String instanceKey,
        String tablePhysicalName,
        String systemRowId,
        String keyType) {

        this.instanceKey = instanceKey;
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.keyType = keyType;
    }

    /**
     * This defines the query to retrieve the ROWID_OBJECT and ROWID_XREF of the
     * cross reference record.  The formation of the where clause involves
     * determining which columns in the xref record to match against, based on
     * the key type.
     * @param selectStatementToModify  The base select statement this function builds upon.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // Select the ROWID_OBJECT (from XREF table).
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));

        // Select the ROWID_XREF
        selectStatementToModify.addToSelectList(
            new CastColumn("ROWID_XREF", "CHAR(36)", "ROWID_XREF"));

        // Create a FROM clause which selects from the Xref table.
        selectStatementToModify.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());

        // Get a reference to the where clause for simple and convenient access.
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // If the key type is not Root (R), we'll need inner conditions for
        // the PKey/System and RowId comparisons.
        if (!keyType.equals("R")) {

            // Build the comparisons for the SELECTION.
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("PKEY_SRC_OBJECT"),
                ComparisonOperator.EQUALS, instanceKey);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"),
                ComparisonOperator.EQUALS, systemRowId);
            // The brackets group the key/system pair, so that for "B" the result is
            // (PKEY_SRC_OBJECT = k AND ROWID_SYSTEM = s) OR ROWID_OBJECT = k.
            whereClause.encloseWithBrackets();
        } // end if the keytype is not root

        // If the key type is key and rowid (B), OR these together.  This "if" is
        // deliberately separate from above so that the OR will only occur if both
        // the key/system and rowid conditions are present.
        if (keyType.equals("B")) {
            // Without this OR, the pair and the ROWID_OBJECT comparison for "B" would sit side by
            // side with no operator between them.
            whereClause.addLogicalOperator(LogicalOperator.OR);
        }

        // If the key type is not Source (S), we'll need to match using the
        // RowId_Object.
        if (!keyType.equals("S")) {
            // For "R" this is the only condition. For "B" it follows the OR.
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"),
                ComparisonOperator.EQUALS, instanceKey);
        }
    } // end constructQuery()

    /**
     * Throws an UnsupportedOperationException.
     * @param whereClause Throws an UnsupportedOperationException.
     */
    public void constructQuery(WhereClause whereClause) {

        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
}
