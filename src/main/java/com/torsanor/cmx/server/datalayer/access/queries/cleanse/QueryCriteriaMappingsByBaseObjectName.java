package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for retrieving the cleanse table function mappings whose
 * target table belongs to the named base object.
 * 
 */

public class QueryCriteriaMappingsByBaseObjectName extends QueryCriteriaAdapter
                                        implements QueryCriteriaBuilderForDatabase
{
    private String baseObjectName = null;
    
    public QueryCriteriaMappingsByBaseObjectName(String baseObjectName)
    {
        super();
        this.baseObjectName = baseObjectName;
    } // Constructor QueryCriteriaMappingsByBaseObjectName()
    
    /**
     * This method will add the tables and where clause text to the 
     * statement object passed in as a parameter.   
     * 
     * @param selectStatementToModify Modified to include FROM tables and WHERE clause joins.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // C_REPOS_TABLE is joined twice, so the aliases CRT1 and CRT2 keep its two roles apart.
        // C_REPOS_CL_TABLE_FUNCTION_MAP is expected in the FROM list already.
        selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "CRT1"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "CRT2"));
        // CRT1 is the mapping's target table.
        whereClause.addColumnComparison(new SimpleColumn("C_REPOS_CL_TABLE_FUNCTION_MAP", "ROWID_TGT_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("CRT1", "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // CRT2 is the parent of the target table.
        whereClause.addColumnComparison(new SimpleColumn("CRT1", "ROWID_PARENT"), ComparisonOperator.EQUALS, new SimpleColumn("CRT2", "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Only parents whose type indicator is the base object type qualify.
        whereClause.addNumericComparison(new SimpleColumn("CRT2", "TYPE_IND"), ComparisonOperator.EQUALS, Integer.valueOf(TableType.BASE_OBJECT.getId()));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The name uses a plain string comparison, unlike the row-id comparisons elsewhere. A name
        // matching no base object yields no rows.
        whereClause.addStringComparison(new SimpleColumn("CRT2", "TABLE_NAME"), ComparisonOperator.EQUALS, baseObjectName);
    } // constructQuery()
    
    /**
     * Do not use this method.  The query requires more 
     * modification than just the WHERE clause can provide.  Use the 
     * constructQuery method that takes a SelectStatementBuilder parameter. 
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
    }
}
