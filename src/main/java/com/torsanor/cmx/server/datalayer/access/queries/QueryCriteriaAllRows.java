package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * An implementation of the query criteria interface that will
 * produce a query without any criteria. Essentially, this produces
 * a select all.
 */
public class QueryCriteriaAllRows
  extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    // no criteria required for building a select all query
  }

  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
   */
  public void constructQuery(WhereClause whereClause)
  {
    // no criteria required for building a select all query
  }
}
