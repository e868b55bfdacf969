/*
 * Handles a change that edits an index. apply resolves the table and the index, records the
 * current constraint name and column rows, and sets the change's properties through an IndexProxy
 * that wraps the index. When applyToDatabase is true it deletes the column rows no longer on the
 * index, commits the key constraint and rebuilds the physical index. Without applyToDatabase only
 * the in-memory index changes.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the change's properties to an index. The physical index is dropped and created again, so
 * a new name or new columns take effect.
 */
public class ModifyIndexExecution
   extends IndexExecution
{
   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      ModifyIndex modifyChange = (ModifyIndex) change;
      MrmRepository repos = context.getRepository();
      AbstractConnectionData connectionData = context.getConnectionData();
      DataAccessManager manager = new DataAccessManager(connectionData);

      MrmTable table = repos.findTableByName(modifyChange.getTableName());
      MrmIndex index = table.findIndexByName(modifyChange.getKeyConstraintName());
      // The name is read before the properties are set, because a rename changes it and the
      // physical drop below needs the name the index had before.
      String oldName = index.getKeyConstraint().getKeyConstraintName();
      // Setting the columns replaces the column rows, so the old ones are kept for deletion.
      List<ReposKeyConstraintColumnDataObject> oldColumns =
         new ArrayList<ReposKeyConstraintColumnDataObject>(index.getKeyConstraintColumns());

      MrmIntrospector.setProperties("IndexProxy", new IndexProxy(index), modifyChange.getProperties(), repos);

      if (applyToDatabase)
      {
         for (ReposKeyConstraintColumnDataObject column : oldColumns) {
            // The check uses the list's contains, so a column row still on the index after the
            // change is left alone; only rows that were dropped are marked deleted and committed.
            if (!index.getKeyConstraintColumns().contains(column)) {
               column.markAsDeleted();
               manager.commit(column);
            }
         }
         CreateTable.commitKeyConstraint(connectionData, manager, repos, index);
         // The drop by the old name runs before the create from the index's new state, so when the
         // name is unchanged the create does not meet an existing index of that name.
         CreateTable.dropPhysicalIndex(context, manager, table, oldName, index.getConstraintType());
         CreateTable.createPhysicalIndex(context, manager, table, index);
      }

      return true;
   }
}
