package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria that build their SQL with the statement builders.
 */
public interface QueryCriteriaBuilderForDatabase {

    /**
     * Adds the select list, tables, conditions and ordering of the criteria to the statement.
     */
    void constructQuery(SelectStatementBuilder selectStatementToModify);

    /**
     * Adds the conditions of the criteria to the where clause (used by bulk processes).
     */
    void constructQuery(WhereClause whereClause);
}
