package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for cleanse column mapping data objects. Every object it creates, queries or loads
 * uses the single table C_REPOS_CL_COL_PARAM.
 */
public class ReposCleanseColumnMappingDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   private static Category log = Category.getInstance(ReposCleanseColumnMappingDataAccessObjectDirector.class);

   public DataObject createDataObject()
   {
      return new ReposCleanseColumnMappingDataAccessObject(DataObjectType.CLEANSE_COLUMN_MAPPING);
   }
   
   public DataObject createDataObject(String rowId)
   {
      return new ReposCleanseColumnMappingDataAccessObject(DataObjectType.CLEANSE_COLUMN_MAPPING, rowId);
   }

   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Bulk operations are not offered for this type. All three factories always throw.
      throw new UnsupportedOperationException(
          "Cannot create bulk delete object of the CleanseColumnMapping data object type as bulk delete is not support.");
   }
   
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException(
          "Cannot create bulk insert object of the CleanseColumnMapping data object type as bulk insert is not support.");
   }
   
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException(
          "Cannot create bulk update object of the CleanseColumnMapping data object type as bulk update is not support.");
   }

   @Override
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // Selects every column, so populate sees the whole row.
      query.addToSelectList(new SimpleColumn("C_REPOS_CL_COL_PARAM", "*"));
      query.addToFromList(new Table("C_REPOS_CL_COL_PARAM"));
   }

   @Override
   protected String getTableName(int tableNumber)
   {
      // Table numbers are 1-based. Zero or negative numbers are rejected here, and any number
      // above 1 is rejected below.
      if (tableNumber < 1)
      {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      
      if (tableNumber == 1)
      {
         return "C_REPOS_CL_COL_PARAM";
      }
      else
      {
         throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
      }
   }

   @Override
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
   {
      // Each row gets a fresh CLEANSE_COLUMN_MAPPING object, filled from the row the result set currently
      // points at.
      DataAccessObjectForDatabase dataObject = new ReposCleanseColumnMappingDataAccessObject(DataObjectType.CLEANSE_COLUMN_MAPPING);
      dataObject.populate(queryResult);
      return (DataObject) dataObject;
   }

}
