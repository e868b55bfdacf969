/*
 * Applies a modify change to a landing table's own properties. It looks up the table by name,
 * registers it with a DatabaseSync, writes the change properties onto the table object and syncs.
 * Unlike the column executions, the database commit depends on the applyToDatabase parameter. It
 * goes through a DataAccessManager built here from the context's connection data.
 */
package com.quanotro.mrm.repository.change.landing;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Modifies Landing Table execution.
 */
public class ModifyLandingTableExecution extends LandingExecution {
    
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        
        ModifyLandingTable modifyChange = (ModifyLandingTable) change;
        
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(modifyChange.getTableName());
        
        DatabaseSync sync = new DatabaseSync(context);
        // The table is registered before its properties change, so the sync() below covers it.
        sync.toBeModified(table);

        // The fixed "LandingTale" type matches getObjectType on the landing change classes.
        // Properties are written to table.getTable(), the object committed below.
        MrmIntrospector.setProperties("LandingTale", table.getTable(), modifyChange.getProperties(), repos);
        if(applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            // A new DataAccessManager is built from the context's connection data for this commit;
            // context.getDam() is not used.
            DataAccessManager manager = new DataAccessManager(connectionData);
            manager.commit(table.getTable());
        }
        
        // Runs whether or not the commit happened.
        sync.sync();
        return true;
    }
}
