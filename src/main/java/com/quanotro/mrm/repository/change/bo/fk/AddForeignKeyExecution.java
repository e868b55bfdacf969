/*
 * Applies an add-foreign-key change. It resolves the two tables and columns named by the change
 * and builds a key-constraint record and one key-column record through an introspector proxy. It
 * adds the resulting foreign key to the in-memory repository, sets the referencing column's lookup
 * from the proxy, and refreshes that table's index and support tables. Only when writing to the
 * database does it check existing data, pick the enforcement method, commit the records and run
 * the sync registered at the start. validate rejects a second key from the same column before the
 * inherited checks run.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes an AddForeignKey change.
 */
public class AddForeignKeyExecution extends ForeignKeyExecution {
    static class SpReturn {
        @SuppressWarnings("unused")
        int m_code;
        @SuppressWarnings("unused")
        String m_message;
    }

    /**
     * Returns false only from the data check in the database branch, and true otherwise. All
     * in-memory changes to the repository, the table and the column are made before that check.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        AddForeignKey c = (AddForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumnName = c.getFromColumnName();
        String pkTableName = c.getToTableName();
        String pkColumnName = c.getToColumnName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync sync = new DatabaseSync(context);

        MrmTable fkTable = repos.findTableByName(fkTableName);
        // The referencing table is registered with the sync helper before anything is altered; the
        // helper's sync() is called only in the database branch.
        sync.toBeModified(fkTable);

        MrmColumn fkColumn = fkTable.findColumnByName(fkColumnName);
        MrmTable pkTable = repos.findTableByName(pkTableName);
        MrmColumn pkColumn = pkTable.findColumnByName(pkColumnName);

        // Get a ForeignKey object and fill in defaults for properties.
        ForeignKeyProxy proxy = (ForeignKeyProxy) MrmIntrospector.createObject("ForeignKey",
            c.getProperties(), repos);

        // The key's row id comes fresh from the context. Its constraint name is that id trimmed,
        // with dots replaced by underscores: for example, a row id "SRV1.ABC " gives the name
        // "SRV1_ABC".
        ReposKeyConstraintDataObject key = proxy.getKeyDataObject();
        key.setRowId(context.getNewRowid());
        String keyName = key.getRowId().trim();
        keyName = keyName.replace('.', '_');
        key.setKeyConstraintName(keyName);
        // The constraint table is the referencing table and the parent table is the referenced
        // one. Cascade-unmerge always starts off for a new key.
        key.setConstraintTableRowId(fkTable.getId());
        key.setParentTableRowId(pkTable.getId());
        key.setConstraintTableRowId(fkTable.getId());
        key.setCascadeUnmergeOnParentIndicator(false);

        ReposKeyConstraintColumnDataObject keyColumn = proxy.getKeyColumnDataObject();
        // The key-column record shares the key's row id. It links the referenced column as parent
        // to the referencing column as constraint column.
        keyColumn.setRowId(key.getRowId());
        keyColumn.setParentColumnRowId(pkColumn.getRowid());
        keyColumn.setConstraintColumnRowId(fkColumn.getRowid());

        MrmForeignKey fk = new MrmForeignKey();
        fk.setKeyConstraint(key);
        fk.getKeyConstraintColumns().add(keyColumn);

        // If either table is an RBO table according to HmUtil, the enforcement method is "CODE"
        // before either branch below runs.
        if (HmUtil.isRboTable(pkTableName) || HmUtil.isRboTable(fkTableName)) {
            fk.getKeyConstraint().setEnforcedMethod("CODE");
        }

        // The referencing column's lookup row id is taken from the proxy's lookup display name;
        // this column is committed later, in the database branch.
        String lookupDisplayName = proxy.getLookupDisplayName();
        fkColumn.getColumn().setLookupColumnRowId(lookupDisplayName);

        // The key joins the repository's list before the index and support-table updates of the
        // referencing table run.
        repos.getForeignKeys().add(fk);

        BaseObjectUtil.updateIndex(context, (MrmBaseObject) fkTable);
        BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) fkTable);

        // Add objects to the database
        if (applyToDatabase) {
            // A foreign key cannot be forced between 2 existing columns that contain
            // invalid data, so first verify that the FK can be added.
            if (!fkColumn.getColumn().isNew() && !pkColumn.getColumn().isNew()
                    && !context.doesFkCanBeApplied(fkTableName, fkColumnName, pkTableName, pkColumnName)) {
                // Reached only when both columns already existed and the context reports that the
                // key cannot be applied to their data. The error carries the key's name, nothing
                // is committed, and apply returns false.
                ChangeError error = new ChangeError();
                error.setActionId(this.getChangeId());
                error.setErrorId("foreignKeyDataError");
                error.getParameters().add(fk.getName());
                context.getErrors().add(error);
                return false;
            }
            
            // An unenforced key between two non-RBO tables also gets the method "CODE". RBO cases
            // already received it above.
            if (BooleanUtil.isFalse(fk.getKeyConstraint().getEnforcedIndicator())
                    && !HmUtil.isRboTable(pkTableName) && !HmUtil.isRboTable(fkTableName)) {
                fk.getKeyConstraint().setEnforcedMethod("CODE");
            }
            // Commit order: the key constraint, then its column records, then the referencing
            // column carrying its new lookup id.
            dam.commit(fk.getKeyConstraint());
            dam.commit(fk.getKeyConstraintColumns());

            // The lookup column of the FK column has changed, so it has to be updated on the database.
            dam.commit(fkColumn.getColumn());

            sync.sync();

        } else {
            
            // Without the database, a key touching an RBO table is also marked enforced with
            // BooleanUtil.I_TRUE. The database branch never sets this indicator.
            if (HmUtil.isRboTable(pkTableName) || HmUtil.isRboTable(fkTableName)) {
                fk.getKeyConstraint().setEnforcedMethod("CODE");
                fk.getKeyConstraint().setEnforcedIndicator(BooleanUtil.I_TRUE);
            }
        }
        return true;
    }

    /**
     * Rejects any existing key from the same referencing column, whatever table it points to,
     * before the inherited checks. For example, a second key from ORDERS.CUST_ID to another table
     * fails here.
     */
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        AddForeignKey c = (AddForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumnName = c.getFromColumnName();

        MrmRepository repos = context.getRepository();

        // Can't add more than one FK from the same column.
        // Check for a foreign key using this column.
        if (repos.findForeignKey(fkTableName, fkColumnName) != null) {
            // The error is created through context.createError and receives the table and column
            // as its parameters.
            ChangeError error = context.createError("addForeignKey.columnKeyed");
            error.getParameters().add(fkTableName);
            error.getParameters().add(fkColumnName);
            return false;
        }

        return super.validate(context, change);
    }
}
