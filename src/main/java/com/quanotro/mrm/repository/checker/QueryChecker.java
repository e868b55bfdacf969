package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.SqlElementTravler;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

/**
 * This class contains the logic to check query changes
 */

public class QueryChecker implements Checker 
{
   /**
    * Check canModify function
    * Check if the columns in query sql is valid or not
    * 
    * @param repos to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repos, Object obj,
         Map<String, Object> props) {
  
      // Only a change to the sql text is checked. Any other property change to a query is allowed.
      ChangeError error = new ChangeError();
      
      MrmQuery query = (MrmQuery)obj;
      if(props.containsKey("sql")) {
         // A query that is custom now, or becomes custom in this same change, skips the column
         // check.
         if(isCustom(query, props)) {
            return null;
         }
         String sql = (String) props.get("sql");
         SelectStatement selectStatement = null;
         try {
            SqlParser parser = new SqlParser(new StringReader(sql));
            selectStatement = parser.parseSelectStatement();
         } catch (ParseException e) {
            // Unparseable sql is thrown as an unchecked exception rather than returned as a
            // ChangeError, so callers see a failure instead of a rejected change.
            throw new RuntimeException("Query has invalid SQL", e);
         }
         
         // Every column reference in the statement is visited, and other elements are skipped.
         Iterator iter = new SqlElementTravler(selectStatement);
         while (iter.hasNext()) {
            Object element = iter.next();
            if (!(element instanceof ColumnReference))
               continue;
            ColumnReference cr = (ColumnReference) element;
            String tableName = cr.getTableName();
            String columnName = cr.getColumnName();
            // A referenced table missing from the repository rejects the change whatever its type.
            // Column names are then checked only for tables that isUserTable accepts.
            MrmTable table = repos.findTableByName(tableName);
            if (table == null) {
               error.setErrorId("met_migration_query_missing_objects");
               error.getParameters().add(query.getName());
               return error;
            }
            if (this.isUserTable(table)) {
               MrmColumn col = table.findColumnByName(columnName);
               if (col == null) {
                  error.setErrorId("met_migration_query_missing_objects");
                  error.getParameters().add(query.getName());
                  return error;
               }
            }
         }
      }
      
      return null;
   }
   
   /**
    * Check whether a Query is custom
    * 
    * @param query the query being modified
    * @param props properties of the query being modified
    * @return true if the query is or becomes custom
    */
   private boolean isCustom(MrmQuery query, Map<String, Object> props) {
      // customIndicator counts only when it equals Boolean true. Otherwise the query's current
      // flag decides.
      if (UberUtil.safeEqual(props.get("customIndicator"), true)) {
         return true;
      }
      return query.isCustom();
   }

   /**
    * Checks to see if adding child element is valid
    * 
    * @param repository to check against
    * @param props object to be added
    * @param gid of parent element that data is to be added to.
    * @param type of data to be added
    */
   public ChangeError canAdd(MrmRepository repository, Map<String, Object> props,
      GlobalId gid, String type)
   {
      return null;
   }
   
   // only tables of these types have their columns checked
   private boolean isUserTable(MrmTable table) {
      // A null table never counts as a user table.
      if (table == null) {
         return false;
      }
      switch (table.getTableType()) {
         case MrmTable.BASE_OBJECT:
         case MrmTable.DEPENDENT_OBJECT:
         case MrmTable.PACKAGE:
         case MrmTable.STAGING_TABLE:
         case MrmTable.LANDING_TABLE:
            return true;
         default : 
            return false;
      }
   }



}
