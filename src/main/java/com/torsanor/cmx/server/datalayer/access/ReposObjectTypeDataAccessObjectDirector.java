package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.ComparisonOperator;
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
* {@link ReposObjectTypeDataObject ReposObjectType}
* </code>
* .
*/
public class ReposObjectTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   /**
    * Log object for this class.
    */
   private	static Category	log = Category.getInstance( ReposObjectTypeDataAccessObjectDirector.class );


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
      // Every object made here carries the OBJECT_TYPE type, matching the joined rows prepareQuery
      // selects.
      return	new ReposObjectTypeDataAccessObject( DataObjectType.OBJECT_TYPE );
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
      // The rowId becomes the type code as well as the primary key. No row is read.
      return	new ReposObjectTypeDataAccessObject( DataObjectType.OBJECT_TYPE, inRowId );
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
      throw new UnsupportedOperationException( "Cannot create bulk delete object of the ObjectType data object type as bulk delete is not support." );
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
      // Every call throws, so object types cannot be inserted in bulk through this director.
      throw new UnsupportedOperationException( "Cannot create bulk insert object of the ObjectType data object type as bulk insert is not support." );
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
      // Every call throws, so object types cannot be updated in bulk through this director.
      throw new UnsupportedOperationException( "Cannot create bulk update object of the ObjectType data object type as bulk update is not support." );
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
      // Columns of both tables go into one result row, so populate can read type and function type
      // columns by name from the same row.
      query.addToSelectList( new SimpleColumn( "C_REPOS_OBJ_TYPE", "*" ) );
      query.addToFromList( new Table( "C_REPOS_OBJ_TYPE" ) );
      query.addToSelectList( new SimpleColumn( "C_REPOS_OBJ_FUNCTION_TYPE", "*" ) );
      query.addToFromList( new Table( "C_REPOS_OBJ_FUNCTION_TYPE" ) );
      
      // With both tables in the FROM list and this equality in the WHERE clause, each type appears
      // once per matching function type row. Types with no match do not appear. A type with 3
      // function types yields 3 objects with the same key, which compare equal.
      query.getWhereClause().addStringPrimaryKeyComparison( new SimpleColumn("C_REPOS_OBJ_TYPE", ReposObjectTypeDataAccessObject.OBJECT_TYPE_CODE ),ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_OBJ_FUNCTION_TYPE", "OBJECT_TYPE_CODE" ) );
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

      // Number 1 is the object type table and number 2 the function type table, matching their
      // order in prepareQuery.
      if ( inTableNumber == 1 )
      {
          return "C_REPOS_OBJ_TYPE";
      }

      if ( inTableNumber == 2 )
      {
         return "C_REPOS_OBJ_FUNCTION_TYPE";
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
      // Each joined row gets a fresh object, so rows sharing a type code still produce separate
      // instances.
      DataAccessObjectForDatabase	dataObject = new ReposObjectTypeDataAccessObject( DataObjectType.OBJECT_TYPE );

      dataObject.populate( queryResult );

      return	(DataObject) dataObject;
   }
}
