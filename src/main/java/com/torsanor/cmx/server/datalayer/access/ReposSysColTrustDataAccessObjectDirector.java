package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Creates data access objects and associated processes for the SYS_COL_TRUST data object type.
 */
public class ReposSysColTrustDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   // logging category
   private static Category log = Category.getInstance(ReposSysColTrustDataAccessObjectDirector.class);
   /**
    * Create a data access object for this data access object type.
    */
   public DataObject createDataObject()
   {
      // A new object is created for each call, tagged with the SYS_COL_TRUST type and no id.
      return new ReposSysColTrustDataAccessObject(DataObjectType.SYS_COL_TRUST);
   }

   /**
    * Create a data access object for this data object type with the supplied
    * id.
    */
   public DataObject createDataObject(String id)
   {
      return new ReposSysColTrustDataAccessObject(DataObjectType.SYS_COL_TRUST, id);
   }

   /**
    * Creates a data access object bulk delete process for the SYS_COL_TRUST
    * data object type.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Unlike insert and update, bulk delete is supported for this type. Each call returns a new
      // ReposSysColTrustBulkDelete.
      return new ReposSysColTrustBulkDelete(DataObjectType.SYS_COL_TRUST);
   }

   /**
    * Creates a data access object bulk insert process for the SYS_COL_TRUST
    * data object type.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      // Bulk insert is refused. Callers get UnsupportedOperationException, never a null process.
      throw new UnsupportedOperationException("Cannot create bulk insert object of " +
                                              "the SysColTrust data object type as " +
                                              "bulk insert is not support.");
   }

   /**
    * Creates a data access object bulk update process for the SYS_COL_TRUST
    * data object type.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      // Bulk update is refused in the same way as bulk insert.
      throw new UnsupportedOperationException("Cannot create bulk update object of " +
                                              "the SysColTrust data object type as " +
                                              "bulk update is not support.");
   }

   /**
    * Selects all columns of the single table, so each row holds the full record passed to
    * populate.
    */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      query.addToSelectList(new SimpleColumn("C_REPOS_SYS_COL_TRUST", "*"));
      query.addToFromList(new Table("C_REPOS_SYS_COL_TRUST"));
   }
   
   /**
    * Table numbers start at 1, and only table 1 exists here. Anything below 1, or 2 and above,
    * throws IllegalArgumentException.
    */
   protected String getTableName(int tableNumber)
   {
      if (tableNumber < 1)
      {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      else if (tableNumber == 1)
      {
         return "C_REPOS_SYS_COL_TRUST";
      }
      else
      {
         throw new IllegalArgumentException("There is no table with the number " +
                                            "\"" + tableNumber + "\".");
      }
   }
   
   /**
    * Uses the current row as positioned by the caller. No next() call is made here.
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException
   {
      DataAccessObjectForDatabase dataObject = new ReposSysColTrustDataAccessObject(DataObjectType.SYS_COL_TRUST);
      dataObject.populate(queryResult);
      // The cast relies on the concrete class also implementing DataObject.
      return (DataObject)dataObject;
   }
}
