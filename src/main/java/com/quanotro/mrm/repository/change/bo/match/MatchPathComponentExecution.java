package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Common class for add/modify/delete match path component execution: the component belongs to a
 * base object.
 */
public class MatchPathComponentExecution
   extends ChangeExecution
{
   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
      MatchPathComponentChange mpcChange = (MatchPathComponentChange) change;
      return BaseObjectUtil.checkBaseObject(context, change.getChangeId(), mpcChange.getTableName()) != null;
   }
}
