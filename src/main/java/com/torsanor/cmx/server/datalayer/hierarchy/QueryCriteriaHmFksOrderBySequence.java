package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

//represents an hm relationship object foreign keys criteria, ordered by sequence.
public class QueryCriteriaHmFksOrderBySequence extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	private static final String HM_FKS = "C_REPOS_HM_REL_OBJECT_FKS";
	private static final String SEQ = "SEQ";	
	private static final String RRO = "ROWID_RELATIONSHIP_OBJECT";
	/**
	 * Matched as a string literal in the only condition; no null or empty check is made.
	 */
	private String relObjectRowid = null;
	
	public QueryCriteriaHmFksOrderBySequence(String relObjectRowid) {
		this.relObjectRowid = relObjectRowid;
	}
    
    /**
    Constructs query criteria given an existing select statement.
    @param selectStatementToModify The select statement to be modified.
    */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// C_REPOS_HM_REL_OBJECT_FKS is neither added to the from list nor joined here, so the
		// statement passed in must already select from it.
		selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(HM_FKS, RRO), ComparisonOperator.EQUALS, relObjectRowid);
        
		// add order by sequence
		selectStatementToModify.addOrderByAscending(new SimpleColumn(HM_FKS, SEQ));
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
