/*
 * Filters tables by type and optional extra conditions, then sorts them by TYPE_IND and then
 * DISPLAY_NAME. The constructors fix the type list, or none for the no-argument one; the
 * queryFor... methods and setParentTableRowId switch on further tests and must be called before
 * constructQuery. In order, the where-clause overload adds a TYPE_IND IN list, TYPE_IND not equal
 * to the OTHER type, XREF_IND = 1, TRUST_IND = 1 and a ROWID_PARENT equality, each only when its
 * setting is present, joined through addLogicalOperatorConditionally(AND). All values are written
 * inline and nothing is bound.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * An implementation of a Query criteria for the retrieval of Tables by their table type. Results are ordered by
 * table type and then alphabetically by display name.
 * 
 */
public class QueryCriteriaTableByType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /**
     * Null only after the no-argument constructor, meaning no type list is added.
     */
    private TableType[] tableTypes;

    private boolean queryOnlyPublicTables = false;

    private boolean queryForXrefEnabledTables = false;
    
    private boolean queryForTrustEnabledTables = false;
    
    /**
     * Null leaves the parent unrestricted; setParentTableRowId(null) also removes the test.
     */
    private String parentTableRowId = null;
    
    public QueryCriteriaTableByType() {
        //Don't add any TableTypes to the WHERE clause.
        this.tableTypes = null;
    }
    
    /**
     * @param tableType Table-type.
     */
    public QueryCriteriaTableByType(TableType tableType) {

        // Delegates so a single type goes through the same copying path as an array.
        this(new TableType[] {tableType});
    }

    /**
     * @param tableTypes Array of Table-types.
     */
    public QueryCriteriaTableByType(TableType[] tableTypes) {

        // A null array throws NullPointerException here; a null element fails only later, when
        // constructQuery calls getId on it.
        this.tableTypes = new TableType[tableTypes.length];
        System.arraycopy(tableTypes, 0, this.tableTypes, 0, this.tableTypes.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The filter is built first, then rows are sorted by type and within a type by name, so
        // type 1 rows come before type 2, and "A" before "B" inside a type.
        constructQuery(selectStatementToModify.getWhereClause());
        // Sort results by table type and then in alphabetic order.
        selectStatementToModify.addOrderByAscending("TYPE_IND");
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {
        if (tableTypes != null) {
            // Type ids keep the array order; two types with ids 3 and 5 give TYPE_IND IN (3, 5).
            int[] tableTypeIds = new int[tableTypes.length];
            for (int i = 0; i < tableTypes.length; i++) {
                TableType tableType = tableTypes[i];
                tableTypeIds[i] = tableType.getId();
            }
            whereClause.addInComparison(new SimpleColumn("TYPE_IND"), tableTypeIds);
        }
        
        if (queryOnlyPublicTables) {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // Combined with a type list this still excludes OTHER rows, so a list holding OTHER
            // and public-only returns none of them.
            whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), 
                    ComparisonOperator.NOT_EQUALS, new Integer(TableType.OTHER.getId()));
        }
        
        if (queryForXrefEnabledTables) {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("XREF_IND"), ComparisonOperator.EQUALS, new Integer(1));
        }
                
        if (queryForTrustEnabledTables) {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("TRUST_IND"), ComparisonOperator.EQUALS, new Integer(1));            
        }
        
        if (parentTableRowId != null) {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS, parentTableRowId);            
        }
    }
    
    /**
     * These switches only turn on; no method here turns them off again.
     */
    public void queryForXrefEnabledTables() {
        this.queryForXrefEnabledTables = true;
    }
    
    public void queryForTrustEnabledTables() {
        this.queryForTrustEnabledTables = true;
    }

    public void queryForPublicTablesOnly() {
        this.queryOnlyPublicTables = true;
    }
    
    /**
     * A non-null value adds a string primary-key equality on ROWID_PARENT.
     */
    public void setParentTableRowId(String parentTableRowId) {
        this.parentTableRowId = parentTableRowId;
    }
}
