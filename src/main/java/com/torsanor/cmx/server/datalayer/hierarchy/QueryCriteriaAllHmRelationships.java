package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

// represents a query for all hm relationships.
public class QueryCriteriaAllHmRelationships extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * TABLE_NAME and ROWID_TABLE are column names; ROWID_TABLE exists in both tables and is the
     * join key.
     */
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String REL_TABLE = "C_REPOS_HM_RELATIONSHIP_OBJECT";
    public static final String REPOS_TABLE = "C_REPOS_TABLE";

    /**
    Instantiates a <code>QueryCriteriaAllHmRelationships</code>.
    */
    public QueryCriteriaAllHmRelationships() {
    }
    
	/**
	Constructs a query given a select statement.
	<br><br>
	Constructs:<br>
	<code>
	FROM C_REPOS_HM_RELATIONSHIP_OBJECT, C_REPOS_TABLE<br>
	WHERE C_REPOS_TABLE.ROWID_TABLE = C_REPOS_HM_RELATIONSHIP_OBJECT.ROWID_TABLE<br>
	ORDER BY C_REPOS_TABLE.TABLE_NAME<br>
	</code>
	@param selectStatementToModify The select statement to be modified.
	*/
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Only the relationship table is added to the from list, so the statement passed in must
        // already select from C_REPOS_TABLE, which the join and the ordering both use.
        selectStatementToModify.addToFromList(REL_TABLE);
        // No AND is added before this join, so it is written as the first condition of the where
        // clause.
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(REPOS_TABLE, ROWID_TABLE), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     new SimpleColumn(REL_TABLE, ROWID_TABLE));
        selectStatementToModify.addOrderByAscending(new SimpleColumn(REPOS_TABLE, TABLE_NAME));
    }
    
	/**
	This operation is not supported by this class.
	@throws UnsupportedOperationException Always, since WHERE clause building is not supported.
	*/
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
