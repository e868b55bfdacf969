/*
 * Builds a SELECT that returns the given columns of a target table, aliased "p", for rows whose
 * filter column equals one value; in xref mode it also joins C_REPOS_SYSTEM to add each row's
 * SYSTEM_NAME and can narrow by hub state and system name. The select-building method fills the
 * select and from lists, then passes its own where clause to the where-building method. That where
 * method also works alone, but in xref mode its conditions name p and C_REPOS_SYSTEM, so the
 * statement it fills must already list both tables.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.List;
import java.util.Set;

/**
 * Construct a query of the form
 *
 *  <SELECT_STATEMENT> FROM baseObject p [, C_REPOS_SYSTEM] WHERE filter column=filter value
 *  [and (join criteria when querying xref)] p.rowid_system=c_repos_system.rowid_system,
 *
 */
public class QueryCriteriaGetWithFilter extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    //////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// Static Data ///////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////
    protected static final String C_REPOS_SYSTEM_TBL = "C_REPOS_SYSTEM";
    /**
     * These name the system-table columns used for the join and for the system-name filter.
     */
    protected static final String ROWID_SYSTEM_COL = "ROWID_SYSTEM";
    protected static final String SYSTEM_NAME_COL = "SYSTEM_NAME";

    protected static final String PKEY_SRC_OBJECT_COL = "PKEY_SRC_OBJECT";
    protected static final String HIST_CREATE_DATE_COL = "HIST_CREATE_DATE";

    /**
     * Qualifies every query column, plus HUB_STATE_IND and ROWID_SYSTEM in the xref conditions, so
     * these match the alias given to the target table in the FROM list.
     */
    final String TABLE_ALIAS = "p";

    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Instance Data ///////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    private String targetTableName;
    private List queryColumns;
    private String filterColumnName;
    private String filterColumnValue;
    private Set systemNameSet;
    private boolean queryXref;
    private List xrefStates;   ///< When querying xref, a list of states to use.

    /**
     * Keeps the caller's lists and set as they are, so later changes show up in the next query
     * built; queryColumns must not be null because its size is read.
     */
    public QueryCriteriaGetWithFilter(String targetTableName,
                                      List queryColumns,
                                      String filterColumnName,
                                      String filterColumnValue,
                                      Set systemNameSet,
                                      boolean queryXref,
                                      List xrefStates
                                      )
    {
        this.targetTableName = targetTableName;
        this.queryColumns = queryColumns;
        this.filterColumnName = filterColumnName;
        this.filterColumnValue = filterColumnValue;
        this.systemNameSet = systemNameSet;
        this.queryXref = queryXref;
        this.xrefStates = xrefStates;
    }

    /**
     * Construct the select for the paging query.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Each entry must be a String, since it is cast before it is wrapped in a column qualified
        // by the alias.
        for (int i = 0; i < queryColumns.size(); ++i)
            selectStatementToModify.addToSelectList(new SimpleColumn(TABLE_ALIAS, (String)queryColumns.get(i)));

        selectStatementToModify.addToFromList(new Table(targetTableName, TABLE_ALIAS));

        // SYSTEM_NAME is added after all query columns, so in xref mode it is always the last
        // selected column.
        if (queryXref)
        {
            selectStatementToModify.addToSelectList(new SimpleColumn(C_REPOS_SYSTEM_TBL, SYSTEM_NAME_COL));
            selectStatementToModify.addToFromList(C_REPOS_SYSTEM_TBL);
        }

        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Construct the where clause for the paging query.
     */
    public void constructQuery(WhereClause whereClause)
    {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn(filterColumnName), ComparisonOperator.EQUALS, filterColumnValue);
        if (queryXref)
        {
            // A null or empty list adds no state filter; for two indicators, their getValue()
            // results fill a two-element array and become p.HUB_STATE_IND IN (first, second).
            if (xrefStates != null && xrefStates.size() > 0)
            {
                int [] xrefStateValues = new int[xrefStates.size()];
                for (int i=0; i<xrefStates.size(); ++i) {
                    xrefStateValues[i] = ((HubStateIndicator)xrefStates.get(i)).getValue();
                }

                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addInComparison("p.HUB_STATE_IND", xrefStateValues);
            }

            whereClause.addLogicalOperator(LogicalOperator.AND);
            // This join is added in every xref query, whether or not a state or system filter is
            // applied, and pairs each row with its system row.
            whereClause.addStringComparison(new SimpleColumn("p", ROWID_SYSTEM_COL), ComparisonOperator.EQUALS, new SimpleColumn(C_REPOS_SYSTEM_TBL + "." + ROWID_SYSTEM_COL));

            // A null or empty set leaves all systems allowed; for a set of two names, both go into
            // one IN list in the set's iteration order.
            if ( systemNameSet != null )
            {
                int size = systemNameSet.size();
                if (size != 0)
                {
                    String[] systemNames = new String[size];
                    systemNameSet.toArray(systemNames);
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    whereClause.addInComparison(C_REPOS_SYSTEM_TBL + "." + SYSTEM_NAME_COL, systemNames);
                }
            }
        }
    }
}
