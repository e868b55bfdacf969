/*
 * Handles a change that removes an index. apply looks up the table and the index by the change's
 * names and removes the index from the table's list in memory, whatever the mode. The row deletion
 * and physical drop are left to ChangeUtil.deleteIndex, and validation comes from IndexExecution,
 * which requires the index to exist.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes an index from its table and, when applying to the database, deletes its row and drops
 * it physically.
 */
public class DeleteIndexExecution
   extends IndexExecution
{
   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      DeleteIndex deleteChange = (DeleteIndex) change;
      MrmRepository repos = context.getRepository();
      // A separate DataAccessManager is built from the context's connection data for the delete,
      // rather than using the context's own manager.
      DataAccessManager manager = new DataAccessManager(context.getConnectionData());

      MrmTable table = repos.findTableByName(deleteChange.getTableName());
      MrmIndex index = table.findIndexByName(deleteChange.getKeyConstraintName());
      table.getIndexes().remove(index);

      if (applyToDatabase) {
         ChangeUtil.deleteIndex(context, manager, repos, index);
      }
      return true;
   }
}
