/*
 * Applies a validation-rule addition: it finds the table by the name parsed from the change id,
 * builds a rule data object, wraps it in an in-memory rule and appends it to the table's list,
 * committing only when applyToDatabase is true, then creates the columns.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddValidationRuleExecution
    extends ChangeExecution {
    @Override
    public boolean apply( ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        AddValidationRule addRule = (AddValidationRule) change;
        String tableName = addRule.getTableName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        // A new DataAccessManager is built on the context's connection data instead of one being
        // taken from the context.
        DataAccessManager dam = new DataAccessManager( connd );

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName( tableName );
        ReposValidationRule2DataObject ruleObject = (ReposValidationRule2DataObject) ExecutionUtil.createObjectForChange(
                repos, addRule);
        
        MrmValidationRule rule = new MrmValidationRule();
        rule.setRule( ruleObject );

        ruleObject.setPrimaryKey( ChangeUtil.generateNewRowId( connd, 1 ) );
        ruleObject.setBaseObjectId( bo.getId() );
        // The sequence is computed before the rule is appended, so a table with 3 rules gives the
        // new one sequence 4, placing it last.
        ruleObject.setExecutionSequence( new Integer( bo.getValidationRules().size() + 1 ) );

        bo.getValidationRules().add( rule );

        if (applyToDatabase) {
            dam.commit( ruleObject );
        }

        // Columns are created only after the rule row is committed and linked to its table, and
        // they get the same applyToDatabase flag.
        ValidationRuleUtil.createColumns( context, bo, rule, addRule.getRuleColumns(), applyToDatabase );

        return true;
    }
    
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The change is rejected when ValidationRuleUtil's header and property check fails;
        // otherwise it is accepted.
        if(!ValidationRuleUtil.checkHeaderAndProperties(context, change))
            return false;
        
        return true;
    }
}
