/*
 * Handles a change that removes a match column from a base object. apply takes the column out of
 * the base object's list and, when applyToDatabase is true, deletes its rows. It then updates or
 * deletes the root mtip, updates the mtips of the column's path component and removes the
 * like-named column from the _EMI table, resequencing that table. One DatabaseSync is given both
 * the base object and the _EMI table before they change and is synced once at the end.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.column.ColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Removes a match column from a base object, updates the match-path mtips, and removes the matching
 * column from the base object's "_EMI" table.
 */
public class DeleteMatchColumnExecution
   extends MatchColumnExecution
{
   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      DeleteMatchColumn c = (DeleteMatchColumn) change;
      MrmRepository repos = context.getRepository();
      DatabaseSync dbsync = new DatabaseSync(context);
      MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
      dbsync.toBeModified(bo);

      MrmMatchColumn matchColumn = bo.findMatchColumnByName(c.getName());
      // The match column leaves the list before the emptiness check below, so removing the only
      // match column leaves an empty list and takes the delete branch.
      bo.getMatchColumns().remove(matchColumn);
      if (applyToDatabase) {
         // The source columns go before the match column they point at.
         for (Iterator i = matchColumn.getMatchSourceColumns().iterator(); i.hasNext();) {
            MrmMatchColumnSourceColumn ii = (MrmMatchColumnSourceColumn) i.next();
            ii.getMatchSourceColumn().markAsDeleted();
            context.getDam().commit(ii.getMatchSourceColumn());
         }
         matchColumn.getMatchColumn().markAsDeleted();
         context.getDam().commit(matchColumn.getMatchColumn());
      }

      // The root mtip goes with the last match column.
      if (bo.getMatchColumns().isEmpty()) {
         MtipActionUtil.deleteRootMtip(context, bo, applyToDatabase);
      } else {
         MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);
      }
      // A column with no path component id passes null to updateMtipsForMPC.
      MrmMatchPathComponent comp = null;
      if (matchColumn.getPathComponentId() != null) {
         comp = bo.findMatchPathComponentById(matchColumn.getPathComponentId());
      }
      MtipActionUtil.updateMtipsForMPC(comp, bo, context, applyToDatabase);

      // The "_EMI" column has the upper-cased match column name.
      MrmTable table = repos.findTableByName(bo.getName() + "_EMI");
      dbsync.toBeModified(table);
      MrmColumn col = table.findColumnByName(matchColumn.getName().toUpperCase());
      // If the _EMI table has no such column, nothing is removed or resequenced there, but the
      // sync still runs.
      if (col != null) {
         table.getColumns().remove(col);
         if (applyToDatabase) {
            col.getColumn().markAsDeleted();
            context.getDam().commit(col.getColumn());
         }
         // Resequencing runs whether or not applyToDatabase is set.
         ColumnExecution.resequence(context, table);
      }

      dbsync.sync();
      return true;
   }
}
