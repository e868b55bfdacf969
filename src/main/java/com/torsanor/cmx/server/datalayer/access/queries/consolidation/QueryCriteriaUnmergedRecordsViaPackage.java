/*
 * Builds a SELECT that joins a package table (alias p) to its base object (alias b), where the
 * package primary key equals b.ROWID_OBJECT, and keeps only base-object rows whose
 * CONSOLIDATION_IND matches one of the requested indicators. The constructors validate and store
 * the settings. setRowidObjectIndexName can add an Oracle index hint, and it must be called before
 * constructQuery to have any effect. constructQuery then fills the select list, FROM list, WHERE
 * clause, row limit and ORDER BY of the caller's builder in one pass. When a user row id is given,
 * rows are further limited to those assigned to that user in C_REPOS_USER_MERGE_ASSIGNMENTS (alias
 * a).
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Iterator;
import java.util.List;

/**
 * Query criteria for retrieving unmerged records from a package table.
 * The table alias "p" is used for the package table and "b" for the base object table.
 * 
 */
public class QueryCriteriaUnmergedRecordsViaPackage extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
   private static final String PKG_ALIAS = "p";
   private static final String BO_ALIAS = "b";
   /**
    * Alias for C_REPOS_USER_MERGE_ASSIGNMENTS, which is joined only when userRowId is set; the
    * Oracle index hint also names this alias.
    */
   private static final String ASSIGNMENTS_ALIAS = "a";
   
   
   private ReposTable packageForBaseObject;
   private ReposColumn packagePrimaryKey;
   private ReposTable baseObject;
   private String sortColumnName = null;
   private boolean sortAscending;
   /**
    * The constructor checks that these hold only UNMERGED, ON_HOLD or NEWLY_LOADED; each one
    * becomes one OR'd CONSOLIDATION_IND comparison.
    */
   private ConsolidationId[] consolidationIds;
   /**
    * Row limit; -1 means no limit is set on the builder, while 0 or more is passed through as is.
    */
   private int numberOfRecordsToRetrieve = -1;
   /**
    * When null, the assignments table is not joined and rows are not filtered by user.
    */
   private String userRowId = null;
   private String rowidObjectIndexName = null;
   /**
    * Physical column names of the package table to select; null selects every package column.
    */
   private List columns;
   
   public QueryCriteriaUnmergedRecordsViaPackage(ConsolidationId[] consolidationIds, ReposTable baseObject,
      ReposTable packageForBaseObject, ReposColumn packagePrimaryKey, String sortColumnName,
      boolean sortAscending, List columns)
      throws DataAccessException
   {
      // Rejects any indicator other than the three unmerged states before anything is stored; a
      // null array fails here with a NullPointerException when its length is read.
      for (int i = 0; i < consolidationIds.length; i++)
      {
         if (consolidationIds[i] != ConsolidationId.UNMERGED &&
               consolidationIds[i] != ConsolidationId.ON_HOLD &&
                  consolidationIds[i] != ConsolidationId.NEWLY_LOADED)
         {
            throw new DataAccessException("Invalid ConsolidationId specified: " + consolidationIds[i].toString());
         }
      }
      this.consolidationIds = consolidationIds;
      this.baseObject = baseObject;
      this.packageForBaseObject = packageForBaseObject;
      this.packagePrimaryKey = packagePrimaryKey;
      this.sortColumnName = sortColumnName;
      this.sortAscending = sortAscending;
      this.columns = columns;
   }
   
   public QueryCriteriaUnmergedRecordsViaPackage(ConsolidationId[] consolidationIds, ReposTable baseObject,
      ReposTable packageForBaseObject, ReposColumn packagePrimaryKey, String sortColumnName,
         boolean sortAscending, int numberOfRecordsToRetrieve, List columns)
      throws DataAccessException
   {
      // Reuses the validating constructor, then sets the limit that the base constructor leaves at
      // -1.
      this(consolidationIds, baseObject, packageForBaseObject, packagePrimaryKey, sortColumnName, sortAscending, columns);
      this.numberOfRecordsToRetrieve = numberOfRecordsToRetrieve;
   }
   
   public QueryCriteriaUnmergedRecordsViaPackage(ConsolidationId[] consolidationIds, ReposTable baseObject,
      ReposTable packageForBaseObject, ReposColumn packagePrimaryKey, String sortColumnName,
         boolean sortAscending, int numberOfRecordsToRetrieve, String userRowId, List columns)
      throws DataAccessException
   {
      this(consolidationIds, baseObject, packageForBaseObject, packagePrimaryKey, sortColumnName, sortAscending, columns);
      this.numberOfRecordsToRetrieve = numberOfRecordsToRetrieve;
      this.userRowId = userRowId;
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
    */
   public void constructQuery(SelectStatementBuilder selectStatementToModify)
   {
      // Stays -1 when no selected package column matches sortColumnName. In that case no ORDER BY is added.
      int sortColumn = -1;
      // Next 1-based position in the select list, which advances only for selected columns: with
      // package columns A, B, C, columns [A, C] and sort column C, A sits at 1, C at 2, and
      // sortColumn ends as 2.
      int thisColumn = 1;
      
      for (Iterator it = packageForBaseObject.getColumns().iterator(); it.hasNext(); ) 
      {
         ReposColumn column = (ReposColumn) it.next();
         
         String name = column.getPhysicalName();
         
         if(columns == null || columns.contains(name)) 
            selectStatementToModify.addToSelectList(new SimpleColumn(PKG_ALIAS, column.getPhysicalName()));
         
         // A sort column that exists but is not selected leaves sortColumn at -1, so no ordering
         // is applied.
         if (name.equals(sortColumnName) && (columns == null || columns.contains(name)))
         {
            // This is the position of the column in the select list (indexing starting from 1),
            // counting only the package columns that were selected.
            sortColumn = thisColumn;
         }
         if (columns == null || columns.contains(name))
            thisColumn++;
      }

      selectStatementToModify.addToFromList(new Table(packageForBaseObject.getMetaData().
            getTableName(), PKG_ALIAS));
      selectStatementToModify.addToFromList(new Table(baseObject.getMetaData().
         getTableName(), BO_ALIAS));
      // Paging keys on the package primary key, the same column that is later joined to the base
      // object.
      setPrimaryKeyColumnForPaging(new SimpleColumn(PKG_ALIAS, packagePrimaryKey.getMetaData().getColumnName()));
      // The hint is added only for Oracle and only when an index name was set.
      if (this.rowidObjectIndexName != null && selectStatementToModify.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
      {
         selectStatementToModify.setHints("INDEX (" + ASSIGNMENTS_ALIAS + " " + this.rowidObjectIndexName + ")");
      }
      
      // With state management on, only ACTIVE base-object rows are kept; the trailing AND joins
      // this test to the consolidation fragment that follows.
      if ((baseObject instanceof ReposBaseObject) && (((ReposBaseObject)baseObject).isStateManagementEnabled()))
      {
         selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn(BO_ALIAS, "HUB_STATE_IND"),
               ComparisonOperator.EQUALS, new Integer (HubStateIndicator.ACTIVE.getValue()));
         selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      }
      
      // Add fragment for consolidation indicator/s AND join constraint between package and
      // base object
      if (consolidationIds.length > 1)
      {
         // Brackets keep the OR'd indicators together so that the join added afterwards with AND
         // applies to all of them, e.g. (b.CONSOLIDATION_IND = x OR b.CONSOLIDATION_IND = y) AND
         // p.key = b.ROWID_OBJECT; a single indicator needs no brackets.
         selectStatementToModify.getWhereClause().addOpenBracket();
      }
      for (int i = 0; i < consolidationIds.length; i++)
      {    
         if (i > 0)
         {
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
         }
         selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn(BO_ALIAS, "CONSOLIDATION_IND"),
               ComparisonOperator.EQUALS, new Integer (consolidationIds[i].getId()));
      }
      if (consolidationIds.length > 1)
      {
         selectStatementToModify.getWhereClause().addCloseBracket();
      }
      selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
      // Join condition between the package and the base object; without it the two FROM entries
      // would form a cross product.
      selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
            new SimpleColumn(PKG_ALIAS, packagePrimaryKey.getMetaData().getColumnName()),
               ComparisonOperator.EQUALS, new SimpleColumn(BO_ALIAS, "ROWID_OBJECT"));
       // Zero passes this test and is set as the limit; only the -1 default skips it.
       if (numberOfRecordsToRetrieve > -1)
      {
         selectStatementToModify.setNumOfRecordsToReturn(numberOfRecordsToRetrieve);
      }
      // No sort column, or an invalid one specified; just do not sort i.e. order by whatever is the default for the database
      if ((this.sortColumnName != null) && (sortColumn != -1))
      {
         if (this.sortAscending)
         {
            // Orders by column position, not by name. This is why the position was counted across
            // the selected package columns above.
            selectStatementToModify.addOrderByAscending(new LiteralColumn(sortColumn));
         }
         else
         {
            selectStatementToModify.addOrderByDescending(new LiteralColumn(sortColumn));
         }
      }
      // Joins the assignments table with three ANDed conditions: the user, the base object's table
      // row id, and the package key matching the assigned ROWID_OBJECT.
      if (this.userRowId != null)
      {
         selectStatementToModify.addToFromList(new Table(
            "C_REPOS_USER_MERGE_ASSIGNMENTS", ASSIGNMENTS_ALIAS));
         selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
         selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
               new SimpleColumn(ASSIGNMENTS_ALIAS, "ROWID_USER"),
               ComparisonOperator.EQUALS, this.userRowId);
         selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
         selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
               new SimpleColumn(ASSIGNMENTS_ALIAS, "ROWID_TABLE"),
               ComparisonOperator.EQUALS, this.baseObject.getMetaData().getRowId());
         selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
         selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
               new SimpleColumn(PKG_ALIAS, packagePrimaryKey.getMetaData().getColumnName()),
               ComparisonOperator.EQUALS, new SimpleColumn(ASSIGNMENTS_ALIAS, "ROWID_OBJECT"));
      }
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter#constructQuery(WhereClause)
    */
   public void constructQuery(WhereClause whereClause)
   {
      // This query needs its own aliased select and FROM entries, which a bare WHERE clause cannot
      // carry.
      throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
   }
   
   /**
    * Takes effect only if set before constructQuery, and only on Oracle.
    */
   public void setRowidObjectIndexName(String rowidObjectIndexName)
   {
      this.rowidObjectIndexName = rowidObjectIndexName;
   }
}
