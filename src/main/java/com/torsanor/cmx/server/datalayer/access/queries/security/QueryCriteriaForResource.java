/*
 * Supplies the FROM table and select columns of a query over one table, and when a type is given
 * also limits it to rows of that type whose SYS_IND is 0. All its work happens in the statement
 * overload; the clause overload adds nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

// selects the given columns of the given table, restricted to non-system rows of the given type if one is set
public class QueryCriteriaForResource extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String tableName;
    private String[] columnNames;
	/**
	 * The -1 initializer is always replaced by the constructor argument; a caller passes -1 to ask
	 * for no type filter.
	 */
	private int tableType = -1;
    
    public QueryCriteriaForResource(String tableName, String[] columnNames, int tableType)
    {
        this.tableName = tableName;
        this.columnNames = columnNames;
		this.tableType = tableType;
    }
    
    public void constructQuery(SelectStatementBuilder selectStatementToModify)                                                     
    {                  
        selectStatementToModify.addToFromList(tableName);
        selectStatementToModify.addToSelectList(tableName, columnNames);
		// Example: tableType 3 appends the raw text TYPE_IND = 3 AND SYS_IND = 0, while -1 leaves
		// every row of the table selected.
		if (tableType != -1)
		{
			selectStatementToModify.getWhereClause().addToClause(
				"TYPE_IND = " + tableType + " AND SYS_IND = 0");
		}
	}

    public void constructQuery(WhereClause whereClause)                                                
    {                                                                                                              
      
    }                                                                                                              
}
