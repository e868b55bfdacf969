package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

//represents an hm relationship object types criteria.
public class QueryCriteriaHmRelTypesForRelObject extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	private static final String REL_TYPE = "C_RBO_REL_TYPE";
	private static final String HM_REL = "C_REPOS_HM_RELATIONSHIP";
	private static final String RO = "ROWID_OBJECT";
	private static final String RRT = "ROWID_REL_TYPE";
	private static final String RRO = "ROWID_RELATIONSHIP_OBJECT";	
	private static final String RTC = "REL_TYPE_CODE";
	private static final String AI = "ACTIVE_IND";	
	
	/**
	 * Matched as a string literal against ROWID_RELATIONSHIP_OBJECT in C_REPOS_HM_RELATIONSHIP;
	 * not checked for null.
	 */
	private String relObjectRowid = null;
	
	public QueryCriteriaHmRelTypesForRelObject(String relObjectRowid) {
		this.relObjectRowid = relObjectRowid;
	}
    
    /**
    Constructs query criteria given an existing select statement.
    @param selectStatementToModify The select statement to be modified.
    */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only C_REPOS_HM_RELATIONSHIP is added; the statement must already select from
		// C_RBO_REL_TYPE, which the join, the active filter and the ordering all refer to.
		selectStatementToModify.addToFromList(HM_REL);
		// Join first, then the rowid match and active filter, each after an explicit AND; nothing
		// comes before the first condition.
		selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(REL_TYPE, RO), ComparisonOperator.EQUALS, new SimpleColumn(HM_REL, RRT));
		selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);            
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(HM_REL, RRO), ComparisonOperator.EQUALS, relObjectRowid);
		selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);            
        selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn(REL_TYPE, AI), ComparisonOperator.EQUALS, "1");
        
		// add order by rel type code
		selectStatementToModify.addOrderByAscending(new SimpleColumn(REL_TYPE, RTC));
    }
    
    /**
    This operation is not supported by this class.
    @param whereClause The where clause.
	@throws UnsupportedOperationException Always, since WHERE clause building is not supported.
    */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
