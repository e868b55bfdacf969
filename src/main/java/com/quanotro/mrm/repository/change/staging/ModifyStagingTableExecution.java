/*
 * Copies changed properties onto a staging table's data object. When applyToDatabase is true, it
 * commits the table row and then each of the table's columns.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyStagingTableExecution extends StagingExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyStagingTable modifyChange = (ModifyStagingTable)change;
        MrmRepository repos = context.getRepository();

        MrmTable table = repos.findTableByName(modifyChange.getTableName());
        // The object type is the same literal the staging table change classes return from
        // getObjectType.
        MrmIntrospector.setProperties(
                "StagingTale", MrmRepository.getDataObject(table), modifyChange.getProperties(), repos);

        if (applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            DataAccessManager manager = new DataAccessManager(connectionData);
            manager.commit(table.getTable());
            // Every column of the table is committed, whether or not it changed.
            for (MrmColumn i : table.getColumns()) {
                manager.commit(i.getColumn());
            }
        }

        return true;
    }
}
