/*
 * Deletes, as a single DELETE statement, all match rule set rows selected by the criteria held in
 * the adapter. commit gets a builder from the supplied factory and names C_REPOS_MATCH_SET as both
 * the delete target and the criteria's primary table. It then lets the criteria builder fill in
 * the WHERE clause, and prepares, binds and runs the statement on the caller's connection.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMatchRuleSetBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

    public ReposMatchRuleSetBulkDelete(DataObjectType dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Returns MATCH_RULE_SET whatever type was passed to the constructor.
     */
    public DataObjectType getDataObjectType() {
        return DataObjectType.MATCH_RULE_SET;
    }        
    
    /* ----- Class Variables -------------------------------------------------*/    
    
    private static Category      log            = Category.getInstance(ReposMatchRuleSetBulkDelete.class);          // Log (Category) for log messages
    
    /* ----- Methods ---------------------------------------------------------*/
    
    /**
     * Commit this bulk delete to the database
     * 
     * @param connection Connection on which to run the delete
     * @param sqlBuilderFactory Factory used to build the delete statement
     */
    public void commit(Connection connection, SqlBuilderFactory sqlBuilderFactory) throws SQLException {
        DeleteStatementBuilder delete = sqlBuilderFactory.createDeleteStatementBuilder();
        delete.setTableToDeleteFrom("C_REPOS_MATCH_SET");
        // The primary table is set before constructQuery, so the criteria already have it when
        // they write into the WHERE clause.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_SET");
        getQueryCriteriaBuilderForDatabase().constructQuery(delete.getWhereClause());
        
        log.debug("Bulk Delete Statement: " + delete.getSqlStatement());
        
        PreparedStatement preparedStatement = connection.prepareStatement(delete.getSqlStatement());
        try {
            // Values are bound only when the criteria implement QueryCriteriaBoundParameters,
            // after the statement has been prepared from the same SQL text.
            if(getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(preparedStatement);
            }
            preparedStatement.execute();
        } finally {
            // A failure to close is only logged, so it cannot replace an exception already thrown
            // by binding or execute.
            try {
                preparedStatement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for MATCH_RULE_SET bulk delete.", e);
            }
        }
    }

}
