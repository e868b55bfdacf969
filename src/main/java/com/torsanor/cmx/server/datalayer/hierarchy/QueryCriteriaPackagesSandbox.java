package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Restricts repository tables to those whose columns belong to
 * relationship packages outside the given Sandbox.
 */
public class QueryCriteriaPackagesSandbox 
extends QueryCriteriaAdapter 
implements QueryCriteriaBuilderForDatabase 
{
  /**
   * Must be non-null when a query is built, because its primary key is read on every call.
   */
  private ReposHmSandbox sandbox = null;
  
  
  // *************
  // Constructor
  // *************
  public QueryCriteriaPackagesSandbox(ReposHmSandbox hmSandbox) {
    sandbox = hmSandbox;
  }
  
    
  
  
  /**
   * Adds the table restriction to the WhereClause of the given
   * select statement.
   * 
   * @see    com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#
   *         constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    WhereClause wc = selectStatementToModify.getWhereClause();
    // Both entry points add the same restriction; this one just passes on the statement's where
    // clause.
    constructQuery(wc);
  } // constructQuery
  
  
  
  /**
   * Adds the table restriction as a nested sub query on the WhereClause.
   * <BR />
   * 
   * @see    com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#
   *         constructQuery(com.torsanor.util.database.sql.WhereClause)
   */
  public void constructQuery(WhereClause whereClause) {
    // The result is one IN condition on C_REPOS_TABLE.ROWID_TABLE with no AND before it, so that
    // table must be in the outer query.
    SimpleColumn sc;
    WhereClause wc;
    
    // Select relationship package objects not in this Sand Box
    SelectStatementBuilder sql1 = whereClause.createSelectStatementBuilder();
    // Each sub query clears its select list, from list and where clause so it holds only the
    // column and table set here, whatever the new builder starts with.
    sql1.clearSelectList();
    sc = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG");
    sql1.addToSelectList(sc);
    sql1.clearFromList();
    sql1.addToFromList("C_REPOS_HM_PKG");
    
    wc = sql1.getWhereClause();
    wc.clear();
    wc.addNumericComparison
    (new SimpleColumn("C_REPOS_HM_PKG", "TYPE_IND"),
     ComparisonOperator.EQUALS,
     ReposHmPackage.PKG_TYPE_RELATIONSHIP);
    
    wc.addLogicalOperator(LogicalOperator.AND);
    // A package with a null ROWID_HM_SANDBOX is not matched, since a comparison with null is never
    // true in SQL.
    wc.addStringComparison
    (new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
     ComparisonOperator.NOT_EQUALS,
     sandbox.getPrimaryKey());
    
    
    //  ************ Travel from Packages down to Columns *****************

    // select column package child table objects of the above
    SelectStatementBuilder sql2 = whereClause.createSelectStatementBuilder();
    sql2.clearSelectList();
    sc = new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_COLUMN");
    sql2.addToSelectList(sc);
    sql2.clearFromList();
    sql2.addToFromList("C_REPOS_HM_COL_PKG");
    wc = sql2.getWhereClause();
    wc.clear();
    // Each level uses the previous sub query as its IN list, so they are built innermost first:
    // packages, then column packages, then columns.
    wc.addStringSubQueryInComparison
    (new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_HM_PKG"), sql1);
    
    
    //  ************ Travel from Columns down to Tables *******************
    
    // select column objects of the child column package objects
    SelectStatementBuilder sql3 = whereClause.createSelectStatementBuilder();
    sql3.clearSelectList();
    sc = new SimpleColumn("C_REPOS_COLUMN", "ROWID_TABLE");
    sql3.addToSelectList(sc);
    sql3.clearFromList();
    sql3.addToFromList("C_REPOS_COLUMN");
    wc = sql3.getWhereClause();
    wc.clear();      
    wc.addStringSubQueryInComparison
    (new SimpleColumn("C_REPOS_COLUMN", "ROWID_COLUMN"), sql2);
    
    
    //  **************** Restrict the Table query itself ******************
    //        to tables of the above children **************************
    whereClause.addStringSubQueryInComparison
    (new SimpleColumn("C_REPOS_TABLE", "ROWID_TABLE"), sql3);      
    
  } // constructQuery
} // end of class
