/*
 * Deletes the rows of one table that the inherited query criteria select, using a single SQL
 * DELETE. A caller sets the table with setTableFromWhichToDelete and then calls commit, which
 * builds the statement through the supplied factory, fills its where clause from the criteria and
 * runs it on the given connection.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class ObjectBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

	private String tableName;
	
	public ObjectBulkDelete(DataObjectType type) {
		super(type);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectBulkProcessForDatabase#commit(java.sql.Connection, com.torsanor.util.database.sql.SqlBuilderFactory)
	 */
	public void commit(Connection connection, SqlBuilderFactory sqlBuilderFactory) throws SQLException {
		//Build the delete statement
		DeleteStatementBuilder deleteStatementBuilder = sqlBuilderFactory.createDeleteStatementBuilder();
      deleteStatementBuilder.setTableToDeleteFrom(this.tableName);
      
      // The criteria write into the builder's where clause, so this must run before
      // getSqlStatement renders the text.
      getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatementBuilder.getWhereClause());
        
      Statement statement = null;
      try {
          statement = connection.createStatement();
          
          statement.execute(deleteStatementBuilder.getSqlStatement());
      }
      finally {
          // Stays null if createStatement threw, so only a statement that was actually opened gets
          // closed.
          if (statement != null) statement.close();
      }
	}

	public void setTableFromWhichToDelete(String tableName) {
		this.tableName = tableName;
	}
}
