package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class is a bulk delete object for bulk deleting data objects for the
 * SAM_ROLE_GROUP data object type.
 */
public class ReposSamRoleGroupBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

    public ReposSamRoleGroupBulkDelete(DataObjectType dot) {
        super(dot);
    }

    /**
     * Get the data object type of this object.
     * @return the data object type of this bulk delete object.
     */
    public DataObjectType getDataObjectType() {
        // The type returned is always SAM_ROLE_GROUP, whatever type was given to the constructor.
        return DataObjectType.SAM_ROLE_GROUP;
    }
    
    /** Log4j Category for logging. */
    private static Category log = Category.getInstance(ReposSamRoleGroupBulkDelete.class);

    /**
     * Commit a bulk delete for the SAM_ROLE_GROUP data object class.
     * @param conn Connection where this delete will be committed.
     * @param bsf The SqlBuilderFactory for creating DeleteStatementBuilder and specifying the database syntax.
     * @exception SQLException if an SQL exception occurs during the commit.
     */
    public void commit(Connection conn, SqlBuilderFactory bsf) throws SQLException {

        // create a new DeleteStatementBuilder to construct the DELETE statement
        DeleteStatementBuilder deleteStatement = bsf.createDeleteStatementBuilder();
        
        deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_GROUP");
        
        // The primary table is set before the WHERE clause is built, so the criteria are
        // constructed against C_REPOS_SAM_ROLE_GROUP.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_ROLE_GROUP");

        // construct the WHERE clause using the QueryCriteria interface
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());

        // prepare the statement
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        // The SQL text is logged before it is prepared, so it still shows in the log when
        // preparing fails.
        PreparedStatement stmt = conn.prepareStatement(deleteStatement.getSqlStatement());

        // The statement is closed even when binding or execution fails.
        try {
            // bind parameters
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(stmt);
            }

            // execute the bulk delete
            stmt.execute();

        } finally {
            // A failure to close is only logged, so it never hides an exception thrown by the
            // delete itself.
            try {
                stmt.close();
            } catch (SQLException e) {
                // this isn't really a critical failure, however we should log a warning
                log.warn("Unable to close statement for SAM_ROLE_GROUP bulk delete.", e);
            }
        }
    }
}
