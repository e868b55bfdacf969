/*
 * Matches table objects by three exact values: object type code, function type code and owning
 * table row id. All three comparisons are always added and joined by AND, so each argument is used
 * as given. The statement form only forwards to the where-clause form.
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
 * Constructs a "where" clause which limits results to table objects
 * of a given type and function type on a given table.
 */

public class QueryCriteriaJobItemtByType extends QueryCriteriaAdapter implements
      QueryCriteriaBuilderForDatabase {

   private String tableObjectType;
   private String tableObjectSubType;
   private String tableRowId;

   /**
    * The arguments are stored in the order type, function type, table row id, which matches the
    * order of the comparisons below.
    */
   public QueryCriteriaJobItemtByType(String tableObjectType, String tableObjectSubType, String tableRowId) {
      this.tableObjectType = tableObjectType;
      this.tableObjectSubType = tableObjectSubType;
      this.tableRowId = tableRowId;
   }

   public void constructQuery(SelectStatementBuilder selectStatementToModify) {
      constructQuery(selectStatementToModify.getWhereClause());
   }

   public void constructQuery(WhereClause whereClause) {
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("OBJECT_TYPE_CODE"), ComparisonOperator.EQUALS, this.tableObjectType);
      // Both ANDs are added unconditionally, so the three comparisons form one AND chain; the
      // columns are unqualified and must be unambiguous in the from list.
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("OBJECT_FUNCTION_TYPE_CODE"), ComparisonOperator.EQUALS, this.tableObjectSubType);
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, this.tableRowId);
   }
}
