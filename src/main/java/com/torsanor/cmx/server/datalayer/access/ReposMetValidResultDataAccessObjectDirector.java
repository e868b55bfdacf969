package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**********************************************************************************/
/*                                                                                */
/**
* This is the data access object director class used to generate objects of type
* <code>
* {@link ReposMetValidResultDataObject ReposMetValidResult}
* </code>
* .
*/
public class ReposMetValidResultDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   /**
    * Log object for this class.
    */
   private	static Category	log = Category.getInstance( ReposMetValidResultDataAccessObjectDirector.class );


   /*******************************************************************/
   /*                                                                 */
   /**
    * This creates a new data object of the type associated with this data object
    * director. The returned object will not be populated.
    *
    * @return   A new, unpopulated data object.
    */
   public DataObject	createDataObject()
   {
      // Every object made here carries the MET_VALID_RESULT type, matching the table that
      // prepareQuery selects.
      return	new ReposMetValidResultDataAccessObject( DataObjectType.MET_VALID_RESULT );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * This creates a new data object of the type associated with this data object
    * director. The returned object will not be populated.
    *
    * @param	inRowId		The rowId (primary key) of the data object to
    *						return.
    *
    * @return   A new data object with the primary key set.
    */
   public DataObject	createDataObject( String inRowId )
   {
      // The rowId becomes the primary key. No row is read, so the other fields keep their
      // constructor defaults.
      return	new ReposMetValidResultDataAccessObject( DataObjectType.MET_VALID_RESULT, inRowId );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * Bulk delete is not supported for this data object type.
    *
    * @throws   UnsupportedOperationException Always.
    */
   public DataObjectBulkProcess	createDataObjectBulkDelete()
   {
      // Every call throws. Callers cannot get a bulk object for this type in any state.
      throw new UnsupportedOperationException( "Cannot create bulk delete object of the MetValidResult data object type as bulk delete is not support." );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * Bulk insert is not supported for this data object type.
    *
    * @throws   UnsupportedOperationException Always.
    */
   public DataObjectBulkInsertProcess	createDataObjectBulkInsert()
   {
      // Every call throws, so rows of this type cannot be inserted in bulk through this director.
      throw new UnsupportedOperationException( "Cannot create bulk insert object of the MetValidResult data object type as bulk insert is not support." );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * Bulk update is not supported for this data object type.
    *
    * @throws   UnsupportedOperationException Always.
    */
   public DataObjectBulkUpdateProcess	createDataObjectBulkUpdate()
   {
      // Every call throws, so rows of this type cannot be updated in bulk through this director.
      throw new UnsupportedOperationException( "Cannot create bulk update object of the MetValidResult data object type as bulk update is not support." );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * This populates the query with the required tables and columns to
    * fetch the data for this data object type.
    *
    * @param	query	The query to populate with the required information.
    */
   protected void	prepareQuery( SelectStatementBuilder query )
   {
      // All columns are selected so that populate can read them by name. No ORDER BY is added, so
      // row order is whatever the database returns.
      query.addToSelectList( new SimpleColumn( "C_REPOS_MET_VALID_RESULT", "*" ) );
      query.addToFromList( new Table( "C_REPOS_MET_VALID_RESULT" ) );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * This returns the name of the table with the given table number.
    *
    * @param	inTableNumber	The table number.
    *
    * @return	The table name.
    */
   protected String	getTableName( int inTableNumber )
   {
      // Table numbers start at 1. Zero and negative numbers are rejected before the lookup.
      if ( inTableNumber < 1 )
      {
         throw new IllegalArgumentException( "Table numbers must start at 1." );
   }

      // Only one table is read for this type, so 1 is the only valid number.
      if ( inTableNumber == 1 )
      {
         return "C_REPOS_MET_VALID_RESULT";
      }

      throw new IllegalArgumentException( "There is no table with the number \"" + inTableNumber + "\"." );
   }


   /*******************************************************************/
   /*                                                                 */
   /**
    * This creates a data object populated from the current row of the query result.
    *
    * @param	queryResult	The query result containing the data.
    *
    * @return	The new data object.
    */
   protected DataObject	loadDataObjectFromResultSet( ResultSet queryResult )
   throws SQLException, DataAccessException
   {
      // Each row gets a fresh object, so loaded objects never share field state.
      DataAccessObjectForDatabase	dataObject = new ReposMetValidResultDataAccessObject( DataObjectType.MET_VALID_RESULT );

      // Only the current row is read. The caller positions the cursor before this call.
      dataObject.populate( queryResult );

      return	(DataObject) dataObject;
   }
}
