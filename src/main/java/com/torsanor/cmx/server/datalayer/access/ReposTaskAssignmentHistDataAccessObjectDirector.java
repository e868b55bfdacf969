/*
 * Supplies the data layer with objects for the history table C_REPOS_TASK_ASSIGNMENT_HIST,
 * mirroring the assignment director but tagging objects TASK_ASSIGNMENT_HIST. It creates empty or
 * keyed ReposTaskAssignmentHistDataAccessObject instances and adds a select of every column of
 * that one table to a query builder. It then turns each result row into an object through
 * populate. Bulk delete, insert and update all throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposTaskAssignmentHistDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
   // - static data
   private static Category log = Category.getInstance(ReposTaskAssignmentHistDataAccessObjectDirector.class);


   public DataObject createDataObject() {
      return((DataObject) new ReposTaskAssignmentHistDataAccessObject(DataObjectType.TASK_ASSIGNMENT_HIST));
   }

   public DataObject createDataObject(String primaryKey) {
      return((DataObject) new ReposTaskAssignmentHistDataAccessObject(DataObjectType.TASK_ASSIGNMENT_HIST, primaryKey));
   }

   public DataObjectBulkProcess createDataObjectBulkDelete() {
      throw( new UnsupportedOperationException("Cannot create bulk delete object of the TaskAssignmentHist data object type as bulk delete is not support.") );
   }

   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw( new UnsupportedOperationException("Cannot create bulk insert object of the TaskAssignmentHist data object type as bulk insert is not support.") );
   }

   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw( new UnsupportedOperationException("Cannot create bulk update object of the TaskAssignmentHist data object type as bulk update is not support.") );
   }

   /**
    * Selects C_REPOS_TASK_ASSIGNMENT_HIST.* from that table alone; no where clause or ordering is
    * added here.
    */
   protected void prepareQuery(SelectStatementBuilder query) {
      query.addToSelectList( new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_HIST", "*") );
      query.addToFromList(new Table("C_REPOS_TASK_ASSIGNMENT_HIST"));
   }

   /**
    * Table number 1 is the only valid value. Numbers below 1 and numbers above 1 are rejected with
    * different messages.
    */
   protected String getTableName(int tableNumber) {
      if (tableNumber < 1) {
         throw(new IllegalArgumentException("Table numbers must start at 1."));
      }

      if (tableNumber == 1) {
         return("C_REPOS_TASK_ASSIGNMENT_HIST");
      }

      throw(new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\"."));
   }

   /**
    * Each row yields a new object filled by populate from the ResultSet as currently positioned;
    * the cursor is not advanced here.
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
      DataAccessObjectForDatabase dataObject = new ReposTaskAssignmentHistDataAccessObject(DataObjectType.TASK_ASSIGNMENT_HIST);
      dataObject.populate(queryResult);
      return((DataObject) dataObject);
   }
}
