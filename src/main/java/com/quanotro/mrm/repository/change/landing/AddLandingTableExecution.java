package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds Landing Table execution.
 */
public class AddLandingTableExecution extends LandingExecution {

    /**
     * Creates the landing table with its system and initial columns, then creates it physically.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddLandingTable c = (AddLandingTable) change;

        MrmTable table = CreateFromTemplateUtil.applyLaningTable(context, c);

        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeAdded(table);
        sync.sync();
        return true;
    }
}
