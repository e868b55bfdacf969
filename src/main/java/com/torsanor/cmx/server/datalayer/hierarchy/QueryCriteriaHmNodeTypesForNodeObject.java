package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

// represents a query for all bo classes linked to the hm node object
// whose PK (Rowid) is passed in.
public class QueryCriteriaHmNodeTypesForNodeObject extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * C_RBO_BO_CLASS appears in conditions and ordering, but only C_REPOS_HM_NODE is added to the
     * from list, so the statement passed in must already select from the bo class table.
     */
    public static final String BO_CLASS = "C_RBO_BO_CLASS";
    public static final String HM_NODE = "C_REPOS_HM_NODE";

    public static final String RNO = "ROWID_NODE_OBJECT";
    public static final String RNT = "ROWID_NODE_TYPE";
    public static final String RO = "ROWID_OBJECT";
    public static final String BCC = "BO_CLASS_CODE";
    public static final String AI = "ACTIVE_IND";

    /**
     * Compared as a string literal against ROWID_NODE_OBJECT; passed through unchanged, with no
     * null or empty check.
     */
    private String nodeObjectRowid;
    
    /**
    Creates a <code>QueryCriteriaHmNodeTypesForNodeObject</code>.
    @param nodeObjectRowid The ROWID_NODE_OBJECT of the parent hm node object.
    */
    public QueryCriteriaHmNodeTypesForNodeObject(String nodeObjectRowid) {
        this.nodeObjectRowid = nodeObjectRowid;
    }
    
	/**
	Constructs a query for all bo classes linked to the hm node object
	whose PK (Rowid) is passed in. It also restricts the results to
	active bo classes.
	<br><br>
	Constructs:<br>
	<code>
	FROM C_RBO_BO_CLASS, C_REPOS_HM_NODE
	WHERE C_RBO_BO_CLASS.ROWID_OBJECT = C_REPOS_HM_NODE.ROWID_NODE_TYPE
	AND C_REPOS_HM_NODE.ROWID_NODE_OBJECT = nodeObjectRowid
	AND C_RBO_BO_CLASS.ACTIVE_IND = 1
	ORDER BY C_RBO_BO_CLASS.BO_CLASS_CODE
	</code>
	@param selectStatementToModify The select statement to be modified.
	*/
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList(HM_NODE);
        // This join ties each node row to its bo class; without it every active class pairs with
        // every matching node. No AND precedes it, so it opens the where clause.
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(BO_CLASS, RO), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     new SimpleColumn(HM_NODE, RNT));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(HM_NODE, RNO), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     nodeObjectRowid);
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn(BO_CLASS, AI), 
                                                                      ComparisonOperator.EQUALS, 
                                                                      "1");
        // Ordered by class code ascending. A class linked through several node rows comes back
        // once per row, as nothing here adds DISTINCT.
        selectStatementToModify.addOrderByAscending(new SimpleColumn(BO_CLASS, BCC));
    }
    
	/**
	This operation is not supported by this class.
	@throws UnsupportedOperationException Always, since WHERE clause building is not supported.
	*/
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
