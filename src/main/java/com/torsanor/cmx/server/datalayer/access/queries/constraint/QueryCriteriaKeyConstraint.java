/*
 * Limits a key constraint query to one or more ROWID_KEY_CONSTRAINT values by adding only a WHERE
 * condition; the caller's builder supplies the select and FROM lists.
 */
package com.torsanor.cmx.server.datalayer.access.queries.constraint;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for retrieving a key constraint.
 * 
 */
public class QueryCriteriaKeyConstraint extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
   private String[] keyConstraintRowIds;
   
   /**
    * Constructor for QueryCriteriaKeyConstraint.
    * @param keyConstraintRowId
    */
   public QueryCriteriaKeyConstraint(String keyConstraintRowId)
   {
      // Wrapping the single id in an array lets constructQuery serve both constructors through one
      // field.
      this.keyConstraintRowIds = new String[] { keyConstraintRowId };
   }

   /**
    * Constructor for QueryCriteriaKeyConstraint.
    * @param keyConstraintRowIds
    */
   public QueryCriteriaKeyConstraint(String[] keyConstraintRowIds)
   {
      // Copies the caller's array so that later changes to it do not alter this criteria; the
      // strings themselves are shared.
      this.keyConstraintRowIds = new String[keyConstraintRowIds.length];
      System.arraycopy(keyConstraintRowIds, 0, this.keyConstraintRowIds, 0, keyConstraintRowIds.length);
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
    */
   public void constructQuery(SelectStatementBuilder selectStatementToModify)
   {
      constructQuery(selectStatementToModify.getWhereClause());
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter#constructQuery(WhereClause)
    */
   public void constructQuery(WhereClause whereClause)
   {
      // One id gives an equality test, and any other count, including zero, takes the IN branch,
      // so two ids give ROWID_KEY_CONSTRAINT IN (id1, id2).
      if (keyConstraintRowIds.length == 1)
      {
         whereClause.addStringPrimaryKeyComparison(
               new SimpleColumn("ROWID_KEY_CONSTRAINT"), 
                  ComparisonOperator.EQUALS, keyConstraintRowIds[0]);
      }
      else
      {
         whereClause.addInComparison(
            new SimpleColumn("ROWID_KEY_CONSTRAINT"), keyConstraintRowIds);
      }
   }
}
