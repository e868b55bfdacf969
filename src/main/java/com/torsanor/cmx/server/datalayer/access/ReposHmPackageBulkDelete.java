package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Deletes every C_REPOS_HM_PKG row matching the query criteria in a single statement.
 */
public class ReposHmPackageBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
	public ReposHmPackageBulkDelete(DataObjectType ObjectType)
	{
		super(ObjectType);
	}

    /**
     * Always HM_PACKAGE, whatever type was given to the constructor.
     */
    public DataObjectType getDataObjectType()
    {
		return DataObjectType.HM_PACKAGE;
    }

	private static Category log = Category.getInstance(ReposHmPackageBulkDelete.class);

	/**
	*Deletes all package rows matching the query criteria from the database.
	*
	*
	*@exception SQLException will be thrown if there are any SQL errors
	*/
	public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException
	{
		DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
		
		deleteStatement.setTableToDeleteFrom("C_REPOS_HM_PKG");
		
		// The criteria's primary table is set to the delete target before the where clause is
		// built from them.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_HM_PKG");

		getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
		
		log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());

		// Values are bound here only for QueryCriteriaBoundParameters criteria. Other criteria
		// must produce SQL that needs no bound parameters.
		PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
		
		try
		{
			// If we are using the two stage bind parameters we seek to bind the 
			// parameters here.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
			{
				((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(statement);
			}
			
			// The affected row count is not checked, so matching no rows is not an error.
			statement.execute();
		}
		finally
		{
			// A close failure is only logged, so it cannot replace an exception thrown by execute.
			try { statement.close();}catch(SQLException ex){log.warn("Unable to close statement for HM_PACKAGE bulk delete.", ex);}
		}
	}
}
