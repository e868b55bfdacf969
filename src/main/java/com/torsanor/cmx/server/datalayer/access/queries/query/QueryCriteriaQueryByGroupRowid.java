package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * The QUERY table should have a criteria of records associated with a
 * particular query group.
 *
 */
public class QueryCriteriaQueryByGroupRowid extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase
{
   private String groupRowid;

   /**
    * Constructor method
    * @param groupRowid the rowid of the query group to return the records for.
    */
   public QueryCriteriaQueryByGroupRowid(String groupRowid)
   {
      this.groupRowid = groupRowid;
   }

   @Override
   public void constructQuery(SelectStatementBuilder selectStatementToModify)
   {
      constructQuery(selectStatementToModify.getWhereClause());
      selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY"));
   }


   @Override
   public void constructQuery(WhereClause whereClause)
   {
      whereClause.addStringComparison(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY_GROUP"),
         ComparisonOperator.EQUALS, groupRowid);
   }

}
