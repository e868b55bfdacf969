/*
 * Lists public table objects with type code P and creator MRMCustom, together with their function
 * type and owning table. It adds two tables to the from list, links them to C_REPOS_TABLE_OBJECT
 * through where-clause column comparisons, filters on fixed values and sets a three-column sort.
 * Every criterion comes from the statement form, and the where-clause form adds nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaUserStoredProc extends QueryCriteriaAdapter
      implements QueryCriteriaBuilderForDatabase {
   
      public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            // C_REPOS_TABLE_OBJECT is named in the criteria but not added here, so the caller's
            // from list must already contain it.
            selectStatementToModify.addToFromList("C_REPOS_OBJ_FUNCTION_TYPE");
            selectStatementToModify.addToFromList("C_REPOS_TABLE");

            WhereClause wc = selectStatementToModify.getWhereClause();
            // These two column comparisons act as inner joins, so objects without a matching
            // function type or table row are dropped.
            wc.addColumnComparison(new SimpleColumn("C_REPOS_TABLE_OBJECT", "OBJECT_FUNCTION_TYPE_CODE"),
            ComparisonOperator.EQUALS,
            new SimpleColumn("C_REPOS_OBJ_FUNCTION_TYPE", "OBJECT_FUNCTION_TYPE_CODE"));
            wc.addLogicalOperator(LogicalOperator.AND);

            wc.addColumnComparison(new SimpleColumn("C_REPOS_TABLE_OBJECT", "ROWID_TABLE"),
            ComparisonOperator.EQUALS,
            new SimpleColumn("C_REPOS_TABLE", "ROWID_TABLE"));
            wc.addLogicalOperator(LogicalOperator.AND);

            wc.addStringComparison(new SimpleColumn("C_REPOS_TABLE_OBJECT", "OBJECT_TYPE_CODE"),ComparisonOperator.EQUALS,"P");
            wc.addLogicalOperator(LogicalOperator.AND);

            wc.addStringComparison(new SimpleColumn("C_REPOS_TABLE_OBJECT", "CREATOR"),ComparisonOperator.EQUALS,"MRMCustom");
            wc.addLogicalOperator(LogicalOperator.AND);

            wc.addNumericComparison(new SimpleColumn("C_REPOS_TABLE_OBJECT", "PUBLIC_IND"),ComparisonOperator.EQUALS, new Integer(1));

            // Results are sorted by function type description, then table display name, then
            // object name.
            selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_OBJ_FUNCTION_TYPE", "OBJECT_FUNCTION_TYPE_DESC"));
            selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_TABLE", "DISPLAY_NAME"));
            selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_TABLE_OBJECT", "OBJECT_NAME"));
      }
      
      public void constructQuery(WhereClause whereClause) {
         // all criteria are added by constructQuery(SelectStatementBuilder)
      }

   }
