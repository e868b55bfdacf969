/*
 * Restricts a query on C_REPOS_CL_FUNCTION to functions whose "library|function" name is in a
 * given set. It does this by joining in the function library table and matching an SQL
 * concatenation against the list. Only the SelectStatementBuilder overload builds anything,
 * because the FROM list has to grow as well as the WHERE clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Collection;

public class QueryCriteriaCleanseFunction
        extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Holds the combined names as an array because that is the form addInComparison takes; it is
     * filled once in the constructor.
     */
    private String[] inList = null;

    /**
     * Criteria matching cleanse functions by their combined
     * "library name|function name" value.
     * @param libFuncNames Collection of library/function names to look for
     */
    public QueryCriteriaCleanseFunction(Collection<String> libFuncNames)
    {
        super();
        // The names are copied into a new array here, so names added to the collection afterwards
        // do not reach the query; a null collection fails at this call.
        this.inList = libFuncNames.toArray(new String[0]);
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selStmt)
    {
        // Only the library table is added; the C_REPOS_CL_FUNCTION columns compared below must
        // already be reachable from the statement passed in.
        selStmt.addToFromList("C_REPOS_CL_FUNCTION_LIB");
        WhereClause wc =  selStmt.getWhereClause();
        // Joins each function to its library through ROWID_CL_FUNCTION_LIB, so the concatenation
        // below pairs a function name with its own library name.
        wc.addColumnComparison(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "ROWID_CL_FUNCTION_LIB"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_CL_FUNCTION", "ROWID_CL_FUNCTION_LIB"));
        // The AND must come between the join term and the IN term, or the two conditions would not
        // be combined.
        wc.addLogicalOperator(LogicalOperator.AND);
        Column colLibName =  new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME");
        Column colPipe =  new LiteralColumn("|");
        Column colFuncName = new SimpleColumn("C_REPOS_CL_FUNCTION", "FUNCTION_NAME");
        // The value compared is library name, a literal pipe, then function name; for example,
        // library "addr" and function "parse" give "addr|parse", so each input string must use
        // exactly that form.
        Column col = new ConcatColumn(new Column[] {colLibName, colPipe, colFuncName});
        // A row matches when its combined name equals any entry in the list.
        wc.addInComparison(col, this.inList);
    }
    
    /**
     * Not supported for this class.
     */
    public void constructQuery(WhereClause whereClause)
    {
    }
}
