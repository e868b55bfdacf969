/*
 * Applies a modify-foreign-key change. It looks up the existing key by its four names, obtains its
 * proxy from the repository, and writes the change's properties onto that proxy through the
 * introspector. It then refreshes the referencing table's index and support tables. When writing
 * to the database, it commits the key constraint and the referencing column and syncs the table
 * registered at the start.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyForeignKeyExecution extends ForeignKeyExecution {
    /**
     * Always returns true. The key is assumed to exist; validateObject in ForeignKeyExecution
     * rejects any non-add change whose key is not found.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        ModifyForeignKey c = (ModifyForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumnName = c.getFromColumnName();
        String pkTableName = c.getToTableName();
        String pkColumnName = c.getToColumnName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        MrmTable fkTable = repos.findTableByName(c.getFromTableName());
        MrmColumn fkColumn = fkTable.findColumnByName(fkColumnName);
        
        DatabaseSync sync = new DatabaseSync(context);
        // The referencing table is registered before any change; the sync runs only in the
        // database branch.
        sync.toBeModified(fkTable);

        ExecutionUtil.getProperties(change);
        
        MrmForeignKey fk = repos.findForeignKey(fkTableName, fkColumnName, pkTableName, pkColumnName);

        ForeignKeyProxy proxy = (ForeignKeyProxy) MrmRepository.getDataObject(fk);
        // The proxy is taken from the found key, and the commit below writes that key's constraint
        // record.
        MrmIntrospector.setProperties("ForeignKey", proxy, c.getProperties(), repos);

        BaseObjectUtil.updateIndex(context, (MrmBaseObject) fkTable);
        BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) fkTable);

        // Add objects to the database
        if (applyToDatabase) {
            dam.commit(fk.getKeyConstraint());
            // The referencing column is committed along with the key constraint, before the sync.
            dam.commit(fkColumn.getColumn());
            
            sync.sync();
        }

        return true;
    }

    /**
     * No extra step follows apply; this always reports success.
     */
    public boolean postprocess(ExecutionContext context, Change change) throws Exception {
        return true;
    }
}
