/*
 * Deletes every C_REPOS_SEARCH_RESULT_STATE row that matches the criteria held by the base
 * adapter, with one DELETE statement. The criteria builder writes the WHERE clause, the statement
 * is prepared from the built SQL, placeholders are bound only when the criteria carry bound
 * values, and the statement is closed whether or not execution fails.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSearchResultStateBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

	public ReposSearchResultStateBulkDelete(DataObjectType type) {
		super(type);
	}

	/**
	 * Returns SEARCH_RESULT_STATE whatever type was passed to the constructor.
	 */
	public DataObjectType getDataObjectType() {
		return DataObjectType.SEARCH_RESULT_STATE;
	}
	
	private static Category log = Category.getInstance( ReposSearchResultStateBulkDelete.class );

	public void commit(Connection conn, SqlBuilderFactory builderFactory)
	throws SQLException {
		DeleteStatementBuilder query = builderFactory.createDeleteStatementBuilder();
		query.setTableToDeleteFrom( "C_REPOS_SEARCH_RESULT_STATE" );
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SEARCH_RESULT_STATE");
		getQueryCriteriaBuilderForDatabase().constructQuery( query.getWhereClause() );
		
		log.debug("Bulk Delete Statement: " + query.getSqlStatement());
		
		PreparedStatement ps = conn.prepareStatement( query.getSqlStatement() );
		try {
			// Criteria that implement QueryCriteriaBoundParameters fill the placeholders they
			// wrote into the WHERE clause; other criteria bind nothing.
			if( getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters ) 
				((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters( ps );
			ps.execute();
		}
		finally {
			// A close failure is only logged, so it cannot replace an SQLException thrown by
			// execute.
			try {
				ps.close();
			} catch( SQLException ex ) {
				log.warn( "Unable to close statement for SEARCH_RESULT_STATE bulk delete.", ex );
			}
		}	
	}

}
