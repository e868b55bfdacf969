package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

//
// Bulk delete process for TOOL_USER_REL data objects
//
public class ReposToolUserRelBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
  /** Create a bulk delete process for the specified data object type.
   *
   * @param dotype the data object type.
   */
  public ReposToolUserRelBulkDelete( DataObjectType dotype )
  {
    super( dotype );
  }
  
  /** Determines the type of data object that the bulk delete applies too.
   * 
   * @return the data object type to which the bulk delete applies.
   */
  public DataObjectType getDataObjectType()
  {
    // Always TOOL_USER_REL, whatever type was passed to the constructor.
    return DataObjectType.TOOL_USER_REL;
  }

  /** Reference to the CMX log category.
    */
  private static Category log = Category.getInstance( ReposToolUserRelBulkDelete.class );

  /** Commit is the method that is responsible for deleting all of the data objects that meet the applied criteria.
    * 
    * @param connection the connection which is used to delete the data objects.
    * @param builderFactory the builder factory used to make method dependent SQL builders.
    * 
    * @exception SQLException Thrown when a SQL access error occurs.
    */
  public void commit( Connection connection,  SqlBuilderFactory builderFactory ) throws SQLException
  {
    // Build the delete query.
    DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
    deleteStatement.setTableToDeleteFrom( "C_REPOS_TOOL_USER_REL" );
    // The criteria get the same table as the DELETE so that their conditions resolve against
    // C_REPOS_TOOL_USER_REL. This must happen before constructQuery builds the where clause.
    this.getQueryCriteriaDetails().setPrimaryTable( "C_REPOS_TOOL_USER_REL" );
    ( this.getQueryCriteriaBuilderForDatabase() ).constructQuery( deleteStatement.getWhereClause() );

    // Prepare the delete query.
    log.debug( "Bulk Delete Statement: " + deleteStatement.getSqlStatement() );
    // The statement is prepared outside the try, so if preparing fails there is no statement to
    // close.
    PreparedStatement statement = connection.prepareStatement( deleteStatement.getSqlStatement() );

    // Perform the delete query.
    try
    {
      // Only criteria that carry bound parameters fill in placeholders; other criteria need none.
      if( this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters )
      {
        ( (QueryCriteriaBoundParameters) this.getQueryCriteriaDetails() ).bindParameters( statement );
      }

      statement.execute();
    }
    finally
    {
      try
      {
        // A failure to close is only logged, so it does not replace an exception thrown by
        // execute.
        statement.close();
      }
      catch( SQLException e )
      {
        log.warn("Unable to close statement for " + "TOOL_USER_REL" + " bulk delete.",e);
      }
    }
  }
}
