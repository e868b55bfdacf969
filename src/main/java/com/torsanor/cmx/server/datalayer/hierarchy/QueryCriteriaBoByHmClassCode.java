package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

// represents a query for all bo classes that are linked to hm node objects
// and have the specified bo_class_code.
public class QueryCriteriaBoByHmClassCode extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * TABLE is joined and filtered below but never added to the from list, so the statement passed
     * in must already select from C_REPOS_TABLE.
     */
    public static final String BO_CLASS = "C_RBO_BO_CLASS";
    public static final String HM_NODE = "C_REPOS_HM_NODE";
    public static final String HM_NODE_OBJECT = "C_REPOS_HM_NODE_OBJECT";
    public static final String TABLE = "C_REPOS_TABLE";

    /**
     * Column names shared across the joined tables; every use below qualifies them with a table.
     */
    public static final String RNO = "ROWID_NODE_OBJECT";
    public static final String RNT = "ROWID_NODE_TYPE";
    public static final String RO = "ROWID_OBJECT";
    public static final String RT = "ROWID_TABLE";
    public static final String BCC = "BO_CLASS_CODE";
    public static final String HI = "HM_IND";
    public static final String AI = "ACTIVE_IND";

    /**
     * Compared as a string literal against BO_CLASS_CODE; stored as given, with no check for null
     * or empty.
     */
    private String hmClassCode;
    
    /**
    Creates a <code>QueryCriteriaBoByHmClassCode</code>.
    @param hmClassCode The bo class code to query on.
    */
    public QueryCriteriaBoByHmClassCode(String hmClassCode) {
        this.hmClassCode = hmClassCode;
    }
    
	/**
	Constructs a query for all bo classes that are linked to hm node objects
	and have the specified bo_class_code.  Also, the hm indicator on the
	repository table must be 1, and the active_ind of the bo class must
	also be 1.
    <br><br>
    Constructs:<br>
    <code>
    FROM C_RBO_BO_CLASS, C_REPOS_HM_NODE, C_REPOS_HM_NODE_OBJECT, C_REPOS_TABLE<br>
    WHERE C_RBO_BO_CLASS.ROWID_OBJECT = C_REPOS_HM_NODE.ROWID_NODE_TYPE<br>
    AND C_REPOS_HM_NODE.ROWID_NODE_OBJECT = C_REPOS_HM_NODE_OBJECT.ROWID_NODE_OBJECT<br>
    AND C_REPOS_HM_NODE_OBJECT.ROWID_TABLE = C_REPOS_TABLE.ROWID_TABLE<br>
    AND C_RBO_BO_CLASS.BO_CLASS_CODE = 'hmClassCode'<br>
    AND C_REPOS_TABLE.HM_IND = 1<br>
    AND C_RBO_BO_CLASS.ACTIVE_IND = 1<br>
    </code>
    @param selectStatementToModify The select statement to be modified.
    */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Three of the four tables are added here. Every later condition is preceded by an
        // explicit AND, but the first one is not, so these conditions open the where clause.
        selectStatementToModify.addToFromList(BO_CLASS);
        selectStatementToModify.addToFromList(HM_NODE);
        selectStatementToModify.addToFromList(HM_NODE_OBJECT);
        // Join chain: bo class to node by node type, node to node object, node object to
        // repository table. Removing any link leaves a cross product.
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(BO_CLASS, RO), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     new SimpleColumn(HM_NODE, RNT));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(HM_NODE, RNO), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     new SimpleColumn(HM_NODE_OBJECT, RNO));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(HM_NODE_OBJECT, RT), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     new SimpleColumn(TABLE, RT));
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(BO_CLASS, BCC), 
                                                                     ComparisonOperator.EQUALS, 
                                                                     hmClassCode);
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // The 1 goes through the numeric comparison, which the method comment shows unquoted,
        // unlike the quoted class code.
        selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn(TABLE, HI), 
                                                                      ComparisonOperator.EQUALS, 
                                                                      "1");
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn(BO_CLASS, AI), 
                                                                      ComparisonOperator.EQUALS, 
                                                                      "1");                                                                                                                                                                         
    }
    
    /**
    This operation is not supported by this class.
    @throws UnsupportedOperationException Always, since WHERE clause building is not supported.
    */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
