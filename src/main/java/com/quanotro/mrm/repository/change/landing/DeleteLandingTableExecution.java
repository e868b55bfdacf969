package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes Landing Table execution.
 */
public class DeleteLandingTableExecution extends LandingExecution {

    /**
     * Removes the landing table from the repository, then drops it physically. Validation has
     * refused tables bound to a mapping.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteLandingTable c = (DeleteLandingTable) change;
        MrmTable table = context.getRepository().findTableByName(c.getTableName());

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(table);
        TableUtil.deleteTable(context, table);
        sync.sync();
        return true;
    }
}
