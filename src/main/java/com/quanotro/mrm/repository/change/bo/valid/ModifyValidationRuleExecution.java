/*
 * Modifies a validation rule found by name on its base object, setting the properties under the
 * ValidationRule2 type. When writing to the database, the rule row is committed and its old rule
 * column and sql column rows are deleted. ValidationRuleUtil.createColumns then recreates the
 * columns from the change, using the same write flag. Validation of header and properties is also
 * delegated to ValidationRuleUtil.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Applies the change's properties to a validation rule and rebuilds its sql and output columns,
 * since the where clause may have changed.
 */
public class ModifyValidationRuleExecution
    extends ChangeExecution {
    @Override
    public boolean apply( ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        ModifyValidationRule modifyRule = (ModifyValidationRule) change;
        MrmRepository repos = context.getRepository();
        // Commits use a manager built here from the connection data, not the context's manager.
        DataAccessManager dam = new DataAccessManager( context.getConnectionData() );

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName( modifyRule.getTableName() );
        MrmValidationRule rule = bo.findValidationRuleByName( modifyRule.getName() );
        MrmIntrospector.setProperties( "ValidationRule2", rule.getRule(), modifyRule.getProperties(), repos );

        if (applyToDatabase) {
            dam.commit( rule.getRule() );
            // The old column rows go before createColumns writes the new ones.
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
        }

        // Runs in both modes with the change's rule columns; the rule's old in-memory column lists
        // are not cleared in this method.
        ValidationRuleUtil.createColumns( context, bo, rule, modifyRule.getRuleColumns(), applyToDatabase );

        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The proxy argument is not used; the check works from the change alone.
        return ValidationRuleUtil.checkHeaderAndProperties(context, change);
    }
}
