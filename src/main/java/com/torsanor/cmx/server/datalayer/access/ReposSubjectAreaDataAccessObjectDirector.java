package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Creates data access objects and associated processes for the SubjectArea data object type.
 */
public class ReposSubjectAreaDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   // logging category
   private static Category log = Category.getInstance(ReposSubjectAreaDataAccessObjectDirector.class);
   /**
    * Create a data access object for this data access object type.
    */
   public DataObject createDataObject()
   {
      // A new object is created for each call, tagged with the SUBJECT_AREA type and no id.
      return new ReposSubjectAreaDataAccessObject(DataObjectType.SUBJECT_AREA);
   }

   /**
    * Create a data access object for this data object type with the supplied
    * id.
    */
   public DataObject createDataObject(String id)
   {
      return new ReposSubjectAreaDataAccessObject(DataObjectType.SUBJECT_AREA, id);
   }

   /**
    * Creates a data access object bulk delete process for the SubjectArea
    * data object type.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Bulk delete is refused for this type. A caller asking for it gets
      // UnsupportedOperationException, never a null process.
      throw new UnsupportedOperationException("Cannot create bulk delete object of " +
                                              "the SubjectArea data object type as " +
                                              "bulk delete is not support.");
   }

   /**
    * Creates a data access object bulk insert process for the SubjectArea
    * data object type.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      // Bulk insert is refused in the same way as bulk delete.
      throw new UnsupportedOperationException("Cannot create bulk insert object of " +
                                              "the SubjectArea data object type as " +
                                              "bulk insert is not support.");
   }

   /**
    * Creates a data access object bulk update process for the SubjectArea
    * data object type.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      // Bulk update is refused too, so no bulk process exists for this type.
      throw new UnsupportedOperationException("Cannot create bulk update object of " +
                                              "the SubjectArea data object type as " +
                                              "bulk update is not support.");
   }

   /**
    * Selects every column of the single table, so each result row carries the full record later
    * handed to populate.
    */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      query.addToSelectList(new SimpleColumn("C_REPOS_SUBJECT_AREA", "*"));
      query.addToFromList(new Table("C_REPOS_SUBJECT_AREA"));
   }
   
   /**
    * Table numbers are 1-based and this type has one table. Zero or negative values and values of
    * 2 or more are rejected with separate messages.
    */
   protected String getTableName(int tableNumber)
   {
      if (tableNumber < 1)
      {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      else if (tableNumber == 1)
      {
         return "C_REPOS_SUBJECT_AREA";
      }
      else
      {
         throw new IllegalArgumentException("There is no table with the number " +
                                            "\"" + tableNumber + "\".");
      }
   }
   
   /**
    * Reads the row the cursor is already on. This method never calls next(), so the caller
    * positions the ResultSet.
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException
   {
      DataAccessObjectForDatabase dataObject = new ReposSubjectAreaDataAccessObject(DataObjectType.SUBJECT_AREA);
      dataObject.populate(queryResult);
      // The concrete class must implement both DataAccessObjectForDatabase and DataObject for this
      // cast to succeed.
      return (DataObject)dataObject;
   }
}
