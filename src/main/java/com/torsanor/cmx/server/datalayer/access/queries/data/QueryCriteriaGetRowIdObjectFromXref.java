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
 * This class constructs a query to pull the ROWID_OBJECT from the base object
 * table that corresponds to the cross reference record stored for the given
 * instance key and the instance key type passed, for a given source system.
 */
public class QueryCriteriaGetRowIdObjectFromXref extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    private String instanceKey;

    private String tablePhysicalName;

    private String systemRowId;

    private String keyType;

    /**
     * Constructor takes the primary key of the cross reference row that is to be compared
     * with record stored in the xref table.
     *
     * @param instanceKey the primary key value for the record to match with Xrefs
     * @param tablePhysicalName the physical name of the base object table.  The cross reference table
     * corresponds to this, plus the xref table suffix.
     * @param systemRowId the ROWID_SYSTEM for the system which the instance key is for.
     * @param keyType the key type for which the source system and instance key are for.
     * Must be one of the following: S (source), B (key and rowid are both specified) or R (rowid only).
     */
    public QueryCriteriaGetRowIdObjectFromXref(
        String instanceKey, String tablePhysicalName, String systemRowId, String keyType) {

        this.instanceKey = instanceKey;
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.keyType = keyType;
    }

    /**
     * This defines the query to retrieve the ROWID_OBJECT of the parent base object
     * record this cross reference record is for.  The formation of the where clause
     * involves determining which columns in the xref record to match against, based
     * on the key type.
     * @param selectStatementToModify  The base select statement this function builds upon.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // Passes an index hint naming the xref table to the statement.
        selectStatementToModify.setHints("index(" + tablePhysicalName + TableType.XREF.getTableSuffix() + ")");

        // Select the ROWID_OBJECT (from XREF table).
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));

        // Create a FROM clause which selects from the Xref table.
        selectStatementToModify.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());

        // Get a reference to the where clause for simple and convenient access.
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // If the key type is not Root (R), we'll need inner conditions for
        // the PKey/System and RowId comparisons.
        if (!keyType.equals("R")) {

            // Build the comparisons for the SELECTION.
            whereClause.addBoundComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
            // The brackets group the key/system pair, so the OR added for "B" applies to the pair
            // as a whole rather than only to ROWID_SYSTEM.
            whereClause.encloseWithBrackets();
        }

        // If the key type is key and rowid (B), OR these together.  This "if" is
        // deliberately separate from above so that the OR will only occur if both
        // the key/system and rowid conditions are present.
        if (keyType.equals("B")) {
            // The OR is only added when both sides are present, which is the case only for "B".
            whereClause.addLogicalOperator(LogicalOperator.OR);
        }

        // If the key type is not Source (S), we'll need to match using the
        // RowId_Object.
        if (!keyType.equals("S")) {
            // For "R" this is the sole condition, so its placeholder is index 1.
            whereClause.addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
        }
    }

    /**
     * Throws an UnsupportedOperationException.
     * @param whereClause Throws an UnsupportedOperationException.
     */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }

    /**
     * Binds the key and system attributes used for matching against the Xref
     * table to find the ROWID_OBJECT of the matching record.
     * @throws SQLException if the binding or setting action on the statement fails.
     */
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // The placeholder order must match constructQuery. "S" binds key then system (1, 2), "B"
        // binds key, system, rowid (1, 2, 3), and "R" binds rowid only (1). A null keyType throws
        // NullPointerException.
        int index = 1;

        if (!keyType.equals("R")) {
            // The instance key is bound unpadded for PKEY_SRC_OBJECT but padded below when it is
            // compared as ROWID_OBJECT.
            ps.setString(index++, instanceKey);
            ps.setString(index++, StringUtil.padRowid(systemRowId));
        }

        if (!keyType.equals("S")) {
            ps.setString(index++, StringUtil.padRowid(instanceKey));
        }
    }
}
