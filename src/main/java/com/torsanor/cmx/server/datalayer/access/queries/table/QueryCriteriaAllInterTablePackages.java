/*
 * Narrows a select to package rows whose table name matches the LIKE pattern %_ITML. Both entry
 * points lead to the WhereClause overload. That overload appends a TYPE_IND equality against the
 * package type id, then the TABLE_NAME pattern test.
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

public class QueryCriteriaAllInterTablePackages
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    /**
     * Only forwards the statement's where clause; no ordering or extra tables are added.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause)
    {
        // add the where criteria that does the filtering
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), 
            				ComparisonOperator.EQUALS, new Integer(TableType.PACKAGE.getId()));
        // Uses the unconditional AND because the TYPE_IND comparison has always just been
        // appended.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn("TABLE_NAME"), 
            				ComparisonOperator.LIKE, "%_ITML");

    }


    
}
