/*
 * Holds the validation shared by all foreign-key change executions. validateObject reads the four
 * names through ForeignKeyChange and checks whether the key exists, according to the kind of
 * change. When data-integrity validation is on, it then checks non-delete changes against existing
 * table data. Finally it passes each property through checkProperty. The first failure adds one
 * ChangeError to the context and returns false, so a call reports at most one error.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes a change to a foreign key.
 */
public class ForeignKeyExecution extends ChangeExecution {
    public boolean validateObject(
        ExecutionContext context,
        BasicChange change,
        Object proxy)
        throws Exception {

        ForeignKeyChange foreignKeyChange = (ForeignKeyChange) change;

        String fromTable = foreignKeyChange.getFromTableName();
        String fromColumn = foreignKeyChange.getFromColumnName();
        String toTable = foreignKeyChange.getToTableName();
        String toColumn = foreignKeyChange.getToColumnName();

        // A change that is neither an add nor a delete, such as a modify, takes the else branch,
        // so it too must find an existing key.
        boolean isAdd = change instanceof ChangeToAdd;
        boolean isDelete = change instanceof ChangeToDelete;
        MrmRepository repos = context.getRepository();
        MrmForeignKey fk = repos.findForeignKey(fromTable, fromColumn, toTable, toColumn);

        if (isAdd) {
            if (fk != null) {
                ChangeError error = new ChangeError();
                error.setErrorId("fk.fkExists");
                // Existence errors use level 3 and the data error below uses level 2. Parameters
                // are the from table, from column and to table; the data error adds the to column.
                error.setLevel(3);
                error.getParameters().add(fromTable);
                error.getParameters().add(fromColumn);
                error.getParameters().add(toTable);
                context.getErrors().add(error);
                return false;
            }
        } else if (fk == null) {
            ChangeError error = new ChangeError();
            error.setErrorId("fk.fkNotFound");
            error.setLevel(3);
            error.getParameters().add(fromTable);
            error.getParameters().add(fromColumn);
            error.getParameters().add(toTable);
            context.getErrors().add(error);
            return false;
        }

        // Deleting does not require any checking.
        if (!isDelete && context.isValidateDataIntegrity() ) {
            // Runs for adds and modifies only, and only when the context's data-integrity flag is
            // set.
            boolean valid = true;

            MrmTable constraintTable = repos.findTableByName(fromTable);
            MrmTable parentTable = repos.findTableByName(toTable);

            // A new referencing table skips the check entirely. Against a new parent table, the
            // key is valid only if the referencing table has no data, since no parent rows can
            // exist yet for it to match.
            if (!constraintTable.getTable().isNew()) {
                if (parentTable.getTable().isNew()) {
                    valid = !context.doesTableHaveData(fromTable);
                } else {
                    MrmColumn constraintColumn = constraintTable.findColumnByName(fromColumn);
                    MrmColumn parentColumn = parentTable.findColumnByName(toColumn);
                    // When both columns are new, valid stays true. If either column exists, the
                    // context decides. For example, a new ORDERS.CUST_ID pointing to an existing
                    // CUSTOMER.ID is still checked.
                    if (!constraintColumn.getColumn().isNew() || !parentColumn.getColumn().isNew()) {
                        valid = context.doesFkCanBeApplied(fromTable, fromColumn, toTable, toColumn);
                    }
                }

                if (!valid) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("general.fk_validation");
                    error.setLevel(2);
                    error.getParameters().add(fromTable);
                    error.getParameters().add(fromColumn);
                    error.getParameters().add(toTable);
                    error.getParameters().add(toColumn);
                    context.getErrors().add(error);

                    return false;
                }
            }
        }

        // Properties are checked in order, and the first one that fails stops validation.
        Property[] props = ExecutionUtil.getProperties(change);
        for (int i = 0; i < props.length; i++) {
            if (!checkProperty(context, change.getChangeId(), fromTable, props[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true for any property.
     */
    private static boolean checkProperty(ExecutionContext ctx, String changeId, String queryName, Property prop) {
        return true;
    }

}
