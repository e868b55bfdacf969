package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes a staging table. A base object parent gets its support tables updated, since they carry
 * columns derived from the staging lookups. Its parent is registered before the delete and synced
 * after.
 */
public class DeleteStagingTableExecution extends StagingExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        MrmRepository repos = context.getRepository();
        DeleteStagingTable c = (DeleteStagingTable) change;

        MrmTable table = repos.findTableByName(c.getTableName());
        MrmTable parentTable = repos.findTableById(table.getParentId());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(parentTable);
        TableUtil.deleteTable(context, table);
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) parentTable);
        }
        sync.sync();

        return true;
    }
}
