/*
 * Matches public table objects by object type code, function type code and owning table row id. It
 * adds four equality comparisons joined by AND, always in the same order. The statement form only
 * forwards to the where-clause form and leaves the from list and ordering alone.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/***********************************************************************
 * Constructs a "where" clause which limits results to public table
 * objects of a given type and function type on a given table.
 */

   public class QueryCriteriaTableObjectByType extends QueryCriteriaAdapter implements
         QueryCriteriaBuilderForDatabase {
   
      private String tableObjectType;
      private String tableObjectSubType;
      private String tableRowId;
   
      public QueryCriteriaTableObjectByType(String tableObjectType, String tableObjectSubType, String tableRowId) {
         this.tableObjectType = tableObjectType;
         this.tableObjectSubType = tableObjectSubType;
         this.tableRowId = tableRowId;
      }
   
      public void constructQuery(SelectStatementBuilder selectStatementToModify) {
         constructQuery(selectStatementToModify.getWhereClause());
      }
   
      public void constructQuery(WhereClause whereClause) {
         // PUBLIC_IND = 1 is fixed and comes first; unlike the type arguments, the caller cannot
         // change it.
         whereClause.addNumericComparison(new SimpleColumn("PUBLIC_IND"), ComparisonOperator.EQUALS, new Integer(1));
         // Each AND is added unconditionally between comparisons, giving one chain such as
         // PUBLIC_IND = 1 AND OBJECT_TYPE_CODE = type AND OBJECT_FUNCTION_TYPE_CODE = subtype AND
         // ROWID_TABLE = table id.
         whereClause.addLogicalOperator(LogicalOperator.AND);
         whereClause.addStringPrimaryKeyComparison(new SimpleColumn("OBJECT_TYPE_CODE"), ComparisonOperator.EQUALS, this.tableObjectType);
         whereClause.addLogicalOperator(LogicalOperator.AND);
         whereClause.addStringPrimaryKeyComparison(new SimpleColumn("OBJECT_FUNCTION_TYPE_CODE"), ComparisonOperator.EQUALS, this.tableObjectSubType);
         whereClause.addLogicalOperator(LogicalOperator.AND);
         whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, this.tableRowId);
      }
   }
