package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The data access object for performing delete operations on multiple MATCH_RULE 
 * data objects at once without having to individually load the objects.
 */
public class ReposMatchRuleBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {
    
    
    /**
     * Creates a ReposMatchRuleBulkDelete object.
     */
    public ReposMatchRuleBulkDelete(DataObjectType dataObjectType) {
         super(dataObjectType);
    }
    
    /**
     * MATCH_RULE is returned whatever type was passed to the constructor.
     */
    public DataObjectType getDataObjectType() {
        return DataObjectType.MATCH_RULE;
    }
    
    
    private static Category log = Category.getInstance(ReposMatchRuleBulkDelete.class);
    /**
     * Executes the delete using the given connection and builder factory.
     *
     * @param cn the Connection object providing the connection to be used to delete the data
     * @param builderFactory the factory used to build the delete statement
     * @exception SQLException
     */
    public void commit(Connection cn, SqlBuilderFactory builderFactory) throws SQLException {
        DeleteStatementBuilder dsql = builderFactory.createDeleteStatementBuilder();
        dsql.setTableToDeleteFrom("C_REPOS_MATCH_RULE");
        // Now process the criteria for this delete
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_RULE");
        getQueryCriteriaBuilderForDatabase().constructQuery(dsql.getWhereClause());
        log.debug("Bulk Delete Statement: " + dsql.getSqlStatement());
        PreparedStatement stmnt = cn.prepareStatement(dsql.getSqlStatement());
        try {
            // Only criteria that carry bound parameters leave placeholders to fill. Other criteria
            // are already inline in the SQL text.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                // Need to bind the unknowns in the statement to their values and types
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(stmnt);
            }
            // The number of deleted rows is not checked, so deleting nothing is not an error.
            stmnt.execute();
        } finally {
            try {
                // A close failure is only logged, so an exception from execute is not hidden by
                // it.
                stmnt.close();
            } catch (SQLException skip) {
                log.warn("Unable to close statement for MATCH_RULE bulk delete.", skip);
            }
        }
    }
}
