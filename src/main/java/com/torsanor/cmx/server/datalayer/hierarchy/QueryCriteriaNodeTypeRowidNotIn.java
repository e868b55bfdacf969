package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

// represents a query for node type objects whose ROWID is not
// in an array of ROWID's
public class QueryCriteriaNodeTypeRowidNotIn extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * May be null or empty; in either case no NOT IN is added and only the active filter applies.
     */
    private String[] rowids;
    
    /**
    Instantiates a <code>QueryCriteriaNodeTypeRowidNotIn</code>.
    @param rowids The array of ROWID's to exclude from the query.
    */
    public QueryCriteriaNodeTypeRowidNotIn(String[] rowids) {
        this.rowids = rowids;
    }
    
	/**
	Constructs a query given a select statement.
	<br><br>
	Constructs:<br>
	<code>
	FROM (select and join clauses)<br>
	WHERE ROWID_OBJECT NOT IN ('rowid1','rowid2','rowid3','rowid4')
	AND ACTIVE_IND = 1
	ORDER BY BO_CLASS_CODE
	</code>
	@param selectStatementToModify The select statement to be modified.
	*/
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The AND is added only together with the NOT IN, so the active filter never follows a
        // dangling operator. Example: {"a","b"} gives ROWID_OBJECT NOT IN ('a','b') AND ACTIVE_IND
        // = 1.
        if ((rowids != null) && (rowids.length > 0)) {
            // Columns are unqualified, so each must be unambiguous within the from list of the
            // statement passed in.
            selectStatementToModify.getWhereClause().addNotInComparison(new SimpleColumn("ROWID_OBJECT"), rowids);
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);            
        }
        
		//add to exclude results which are not enabled
        selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn("ACTIVE_IND"), ComparisonOperator.EQUALS, "1");
        selectStatementToModify.addOrderByAscending(new SimpleColumn("BO_CLASS_CODE"));
    }
    
	/**
	This operation is not supported by this class.
	@throws UnsupportedOperationException Always, since WHERE clause building is not supported.
	*/
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
