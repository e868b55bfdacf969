package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposValidationRuleColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   //<editor-fold defaultstate="collapsed" desc="Member Variables">
   
   /** The logging object for this class. */
   private static Category log = Category.getInstance(ReposValidationRuleColumnDataAccessObjectDirector.class);

   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Public Methods">
   
   /**
    * Instantiates a new ValidationRuleColumn data object.
    * 
    * @return the newly instantiated data object.
    */
   public DataObject createDataObject()
   {
      // Objects built here have no key, so commit generates one when they are first stored.
      return new ReposValidationRuleColumnDataAccessObject(DataObjectType.VALIDATION_RULE_COLUMN);
   }

   /**
    * Instantiates a new ValidationRuleColumn data object using the given key.
    * 
    * @param primaryKey the primary key.
    * @return the newly instantiated data object.
    */
   public DataObject createDataObject(String primaryKey)
   {
      return new ReposValidationRuleColumnDataAccessObject(DataObjectType.VALIDATION_RULE_COLUMN, primaryKey);
   }

   /**
    * Instantiates a new bulk delete process for ValidationRuleColumn data objects.
    * 
    * @return the newly instantiated bulk delete process.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Deletion is the only bulk process this type supports. Bulk insert and bulk update throw
      // instead.
      return new ReposValidationRuleColumnBulkDelete(DataObjectType.VALIDATION_RULE_COLUMN);
   }

   /**
    * Callers must store objects one at a time through commit.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the ValidationRuleColumn data object type as bulk insert is not support.");
   }

   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException("Cannot create bulk update object of the ValidationRuleColumn data object type as bulk update is not support.");
   }

   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Overridden Methods">
   /**
    * Prepares a SelectStatementBuilder object with the table and column 
    * requirements specific to a ReposValidationRuleColumnDataAccessObject.
    * 
    * @param query the <b>SelectStatementBuilder</b> to be prepared.
    */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      //Adds the result columns to the select list.
      query.addToSelectList(new SimpleColumn("C_REPOS_VALID_RULE_COL", "*"));

      //Adds required tables to the 'from' list.
      query.addToFromList(new Table("C_REPOS_VALID_RULE_COL"));
   }
  
   /**
    * Returns the name of the table with the given number.
    */
   protected String getTableName(int tableNumber)
   {
      // Only table number 1 exists for this type. Any other number is rejected.
      if (tableNumber < 1)
      {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }

      if (tableNumber == 1)
      {
         return "C_REPOS_VALID_RULE_COL";
      }
      else
      {
         throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
      }
   }
  
   /** 
    * Loads a populated <b>DataAccessObjectForDatabase</b> obtained from a
    * <b>ResultSet</b> into a <b>DataObject</b>.
    * 
    * @param queryResult the <b>ResultSet</b> that contains the data from the database.
    * @return the newly created and loaded <b>DataObject</b>.
    * @throws SQLException if the <b>ResultSet</b> processing fails.
    * @throws DataAccessException if an error occurs.
    */
  
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
   {
      // Reads the current row only. The caller positions the cursor before this call, and populate
      // marks the result as existing.
      DataAccessObjectForDatabase dataObject = new ReposValidationRuleColumnDataAccessObject(DataObjectType.VALIDATION_RULE_COLUMN);
      dataObject.populate(queryResult);
      return (DataObject) dataObject;
   }
   //</editor-fold>

}
