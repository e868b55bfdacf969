/*
 * Serves as the base for the index change executions, supplying validateObject while the
 * subclasses supply apply. The check resolves the table through ChangeUtil.checkTable, looks the
 * index up by key constraint name, and lets the kind of change decide which lookup result is an
 * error.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Validation shared by the index changes: the table must exist; an added index must not exist
 * yet, a modified or deleted one must.
 */
public class IndexExecution
   extends ChangeExecution
{
   @Override
   public boolean validateObject( ExecutionContext context, BasicChange change, Object proxy )
      throws Exception
   {
      IndexChange indexChange = (IndexChange) change;
      MrmTable table = ChangeUtil.checkTable(context, change.getChangeId(), indexChange.getTableName());
      // Validation stops on a null table before the index lookup, which would otherwise run on
      // null.
      if (table == null) {
         return false;
      }

      MrmIndex index = table.findIndexByName(indexChange.getKeyConstraintName());
      // A change counts as an add only if it implements ChangeToAdd; a modify or delete needs an
      // index that exists.
      boolean isAdd = change instanceof ChangeToAdd;
      if (isAdd && index != null) {
         ChangeError error = context.createError("index.indexExists");
         // The parameters go in as key constraint name, then table name, the same order as for the
         // not-found error below.
         error.getParameters().add(indexChange.getKeyConstraintName());
         error.getParameters().add(indexChange.getTableName());
         return false;
      }
      if (!isAdd && index == null) {
         ChangeError error = context.createError("index.indexNotFound");
         error.getParameters().add(indexChange.getKeyConstraintName());
         error.getParameters().add(indexChange.getTableName());
         return false;
      }
      return true;
   }
}
