package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import org.apache.log4j.Category;

/**
 * Deletes, in one statement, every C_REPOS_GOLDEN_SOURCE_SYSTEM row that matches the query criteria.
 */
public class ReposGoldenSourceSystemBulkDelete extends DataObjectBulkProcessAdapter
	implements DataAccessObjectBulkProcessForDatabase
{
	public ReposGoldenSourceSystemBulkDelete( DataObjectType type )
	{
		super( type );
	}


	/**
	 * Gets the data object type of the object to load.
	 */
	@Override
	public DataObjectType getDataObjectType()
	{
		// Always returns GOLDEN_SOURCE_SYSTEM, whatever type was passed to the constructor.
		return DataObjectType.GOLDEN_SOURCE_SYSTEM;
	}

	private static Category log = Category.getInstance( ReposGoldenSourceSystemBulkDelete.class );

	/**
	* Deletes all rows matching the query criteria of this object from the database.
	*/
	public void commit( java.sql.Connection connection, SqlBuilderFactory builderFactory )
		throws java.sql.SQLException
	{

		DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();

		deleteStatement.setTableToDeleteFrom( "C_REPOS_GOLDEN_SOURCE_SYSTEM" );

		// The primary table must be set before constructQuery fills the WHERE clause.
		getQueryCriteriaDetails().setPrimaryTable( "C_REPOS_GOLDEN_SOURCE_SYSTEM" );
		getQueryCriteriaBuilderForDatabase().constructQuery( deleteStatement.getWhereClause() );
		log.debug( "Bulk Delete Statement: " + deleteStatement.getSqlStatement() );
		java.sql.PreparedStatement statement = connection.prepareStatement( deleteStatement.getSqlStatement() );

		try
		{
			// Only criteria that bind parameters need this step. Other criteria run as built.
			if( getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters )
			{
				((QueryCriteriaBoundParameters )getQueryCriteriaDetails()).bindParameters( statement );
			}

			statement.execute();
		}
		finally
		{
			try
			{
				// A failure to close is only logged, so it cannot hide an exception thrown by
				// execute.
				statement.close();
			}
			catch( java.sql.SQLException e )
			{
				log.warn( "Unable to close statement for GOLDEN_SOURCE_SYSTEM bulk delete.", e );
			}
		}
	}
}
