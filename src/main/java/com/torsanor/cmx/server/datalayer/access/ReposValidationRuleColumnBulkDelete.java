/*
 * Removes, with one SQL DELETE, the rows of C_REPOS_VALID_RULE_COL that match the criteria held in
 * the inherited query-criteria objects. commit gets a delete builder from the factory and points
 * both the statement and the criteria at that table. It then lets the criteria builder write the
 * WHERE clause and prepares the SQL on the caller's connection. It binds parameters when the
 * criteria support binding, then executes the statement. Criteria must be set on the inherited
 * objects before commit is called.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposValidationRuleColumnBulkDelete
                     extends DataObjectBulkProcessAdapter
                     implements DataAccessObjectBulkProcessForDatabase
{
    //~ Constructors ...........................................................

    public ReposValidationRuleColumnBulkDelete(DataObjectType dataObjectType)
    {
        super(dataObjectType);
    }

    //~ Instance/static variables ..............................................

    private static Category log = Category.getInstance( ReposValidationRuleColumnBulkDelete.class );

    //~ Methods ................................................................

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess#getDataObjectType()
     */
    public DataObjectType getDataObjectType()
    {
        // Always reports VALIDATION_RULE_COLUMN, whatever type was passed to the constructor.
        return DataObjectType.VALIDATION_RULE_COLUMN;
    }
    
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectBulkProcessForDatabase#commit(java.sql.Connection, com.torsanor.util.database.sql.SqlBuilderFactory)
	 */
	public void commit(Connection connection, SqlBuilderFactory builderFactory)
		throws SQLException {

		DeleteStatementBuilder deleteStatement =
			builderFactory.createDeleteStatementBuilder();

		deleteStatement.setTableToDeleteFrom("C_REPOS_VALID_RULE_COL");

		// The primary table is set before constructQuery runs, so the generated WHERE clause
		// refers to the table being deleted from.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_VALID_RULE_COL");

		// Generate the Where clause
		getQueryCriteriaBuilderForDatabase()
			.constructQuery(deleteStatement.getWhereClause());

		// Log the sql statement
		log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());

		//create a prepare statement
		PreparedStatement statement =
			connection.prepareStatement(deleteStatement.getSqlStatement());

		try {
			// Criteria that do not implement QueryCriteriaBoundParameters are executed with
			// nothing bound.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				((QueryCriteriaBoundParameters) getQueryCriteriaDetails())
					.bindParameters(statement);
			}

			// execute the statement
			statement.execute();

		} finally {
			// A failure to close is only logged, so it cannot replace an exception thrown by
			// binding or execute.
			try {
				statement.close();
			} catch (SQLException e) {
				log.warn(
					"Unable to close statement for VALIDATION_RULE_COLUMN bulk delete.",
					e);
			}
		}
	}
}
