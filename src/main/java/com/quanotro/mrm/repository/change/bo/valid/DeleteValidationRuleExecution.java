/*
 * Deletes a validation rule found by name on its base object, and the rule leaves the base
 * object's list at once. When writing to the database, its rule column rows, then its sql column
 * rows, then the rule row itself are marked deleted and committed one by one.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Removes a validation rule with its sql and output columns from its base object.
 */
public class DeleteValidationRuleExecution
    extends ChangeExecution {
    @Override
    public boolean apply( ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        DeleteValidationRule deleteRule = (DeleteValidationRule) change;
        MrmRepository repos = context.getRepository();
        // Commits go through a manager built here from the connection data, not through the
        // context's manager.
        DataAccessManager dam = new DataAccessManager( context.getConnectionData() );

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName( deleteRule.getTableName() );
        MrmValidationRule rule = bo.findValidationRuleByName( deleteRule.getName() );
        // The local reference keeps the rule's columns reachable for the deletes after the rule
        // leaves the list.
        bo.getValidationRules().remove( rule );

        // Without database writes, the change ends with the in-memory removal.
        if (applyToDatabase) {
            // The column rows go before the rule row they point at.
            for (Iterator i = rule.getColumns().iterator(); i.hasNext();) {
                MrmValidationRuleColumn col = (MrmValidationRuleColumn) i.next();
                col.getRuleColumn().markAsDeleted();
                dam.commit( col.getRuleColumn() );
            }
            for (Iterator i = rule.getSqlColumns().iterator(); i.hasNext();) {
                MrmValidationSqlColumn sqlCol = (MrmValidationSqlColumn) i.next();
                sqlCol.getSqlColumn().markAsDeleted();
                dam.commit( sqlCol.getSqlColumn() );
            }
            rule.getRule().markAsDeleted();
            dam.commit( rule.getRule() );
        }

        return true;
    }
}
