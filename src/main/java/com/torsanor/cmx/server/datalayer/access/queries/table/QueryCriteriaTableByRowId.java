/*
 * Selects tables by ROWID_TABLE and can also return their child tables, those whose ROWID_PARENT
 * is one of the given ids. A single id is matched through placeholders filled by bindParameters;
 * several ids are written inline as primary-key IN lists and nothing is bound.
 * setLoadRelatedTables must be called before constructQuery and bindParameters, since both read
 * the flag to decide whether a second test and a second parameter exist.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An implementation of a Query criteria for the retrieval of the Tables with the specified Table Row Ids.
 * Optionally, their child tables will be included.
 * 
 */
public class QueryCriteriaTableByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
    QueryCriteriaBoundParameters {

    private String[] tableRowIds;
    
    /**
     * When true, an OR adds a ROWID_PARENT test on the same ids, so child tables are returned too.
     */
    private boolean loadRelatedTables = false;
    
    public QueryCriteriaTableByRowId(String tableRowId) {
        this.tableRowIds = new String[] {tableRowId};
    }
    
    public QueryCriteriaTableByRowId(String[] tableRowIds) {
        this.tableRowIds = new String[tableRowIds.length];
        // Private copy of the ids; a null array throws NullPointerException when its length is
        // read.
        System.arraycopy(tableRowIds, 0, this.tableRowIds, 0, tableRowIds.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {
        if (tableRowIds.length == 1) {
            whereClause.addBoundComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS);
        } else {
            // For ids {A, B} with related tables on, the clause becomes ROWID_TABLE IN (A, B) OR
            // ROWID_PARENT IN (A, B).
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_TABLE"), tableRowIds);
        }
        
        if (loadRelatedTables) {
            // The OR is added without a condition because the ROWID_TABLE test always comes first.
            whereClause.addLogicalOperator(LogicalOperator.OR);
            if (tableRowIds.length == 1) {
                whereClause.addBoundComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS);
            } else {
                whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_PARENT"), tableRowIds);
            }
        }
        
    }
    
    public void setLoadRelatedTables() {
        this.loadRelatedTables = true;
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        if (tableRowIds.length == 1) {
            // The id is padded once by padRowid and used for both placeholders, so the table and
            // parent tests compare against the same value.
            String rowid = StringUtil.padRowid(tableRowIds[0]);
            ps.setString(1, rowid);
            if (loadRelatedTables) {
                ps.setString(2, rowid);
            }
        }        
    }
}
