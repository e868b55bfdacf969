/*
 * Handles a change that adds a primary key match rule row to a base object. apply builds the row
 * from the change and assigns a new row id and the base object's id. It then adds a wrapper to the
 * base object's rule list and commits the row only when applyToDatabase is true. validateObject
 * only requires the named table to resolve to a base object through BaseObjectUtil; nothing else
 * on the change is checked here.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a primary key match rule between two systems to a base object.
 */
public class AddPrimaryKeyMatchRuleExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddPrimaryKeyMatchRule c = (AddPrimaryKeyMatchRule) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());

        ReposKeyMatchDataObject ruleObject = (ReposKeyMatchDataObject) ExecutionUtil.createObjectForChange(repos, c);
        // Only the key and the table link are set here; the other fields stay as ExecutionUtil
        // built them from the change.
        ruleObject.setPrimaryKey(context.getNewRowid());
        ruleObject.setTableRowId(bo.getId());
        bo.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(ruleObject));

        if (applyToDatabase) {
            context.getDam().commit(ruleObject);
        }
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        String tableName = ((PrimaryKeyMatchRuleChange) change).getTableName();
        return BaseObjectUtil.checkBaseObject(context, change.getChangeId(), tableName) != null;
    }
}
