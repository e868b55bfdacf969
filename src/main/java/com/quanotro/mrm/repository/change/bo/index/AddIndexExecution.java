/*
 * Applies an add-index change. It builds the index from the change's properties through the
 * introspector, attaches it to the named table in the repository model, and gives its key
 * constraint a fresh rowid, a name and DB enforcement. When asked, it also writes the constraint
 * and the physical index to the database. The in-memory model is updated whether or not
 * applyToDatabase is set, and the method returns true unless an exception propagates.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddIndexExecution
   extends IndexExecution
{

   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      AddIndex addChange = (AddIndex) change;
      MrmRepository repos = context.getRepository();
      AbstractConnectionData connectionData = context.getConnectionData();
      DataAccessManager manager = new DataAccessManager(connectionData);

      IndexProxy proxy = (IndexProxy) MrmIntrospector.createObject(
         "IndexProxy", addChange.getProperties(), repos);

      MrmIndex index = proxy.getMrmIndex();
      // The table named by the change must already exist in the repository model; the lookup
      // result is used directly.
      MrmTable table = repos.findTableByName(addChange.getTableName());
      table.getIndexes().add(index);

      ReposKeyConstraintDataObject constraintDataObject = index.getKeyConstraint();
      // The new rowid becomes the constraint's primary key, so it must be set before the fallback
      // name below is derived from it.
      String keyId = ChangeUtil.generateNewRowId(connectionData, 1);
      constraintDataObject.setPrimaryKey(keyId);
      constraintDataObject.setEnforcedIndicator(BooleanUtil.I_TRUE);
      constraintDataObject.setEnforcedMethod("DB");
      String constraintName = constraintDataObject.getKeyConstraintName();
      // Without a supplied name, the trimmed primary key is used with dots turned into
      // underscores, e.g. a key ABC.12 gives ABC_12.
      if(constraintName == null) {
         constraintName = constraintDataObject.getPrimaryKey().trim();
         constraintName = StringUtil.replace(constraintName, ".", "_"); // replace dot with underscore
      }
      constraintDataObject.setKeyConstraintName(constraintName);

      // The key constraint row is committed before the physical index is created; both steps are
      // skipped when only the model is being changed.
      if (applyToDatabase)
      {
         CreateTable.commitKeyConstraint(connectionData, manager, repos, index);
         CreateTable.createPhysicalIndex(context, manager, table, index);
      }

      return true;
   }
}
