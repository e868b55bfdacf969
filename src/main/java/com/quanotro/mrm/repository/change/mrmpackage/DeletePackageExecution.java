/*
 * Applies a delete-package change. It finds the package by name, registers it with a database sync
 * as modified, marks its table deleted and drops it from the repository. The deletion is committed
 * only when applyToDatabase is set, and the sync runs in either case.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeletePackageExecution extends PackageExecution
{
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        // A new data access manager is built from the connection data rather than taken from the
        // context.
        DataAccessManager manager = new DataAccessManager(connectionData);
        DeletePackage deleteChange = (DeletePackage)change;
        MrmPackage mrmPackage = repository.findPackageByName(deleteChange.getName());

        DatabaseSync sync = new DatabaseSync(context);
        // The package is registered with the sync while it is still in the repository and not yet
        // marked deleted.
        sync.toBeModified(mrmPackage);

        mrmPackage.getTable().markAsDeleted();

        repository.deleteTable(mrmPackage);
        repository.removeTableFromRepository(mrmPackage);

        if (applyToDatabase)
        {
            manager.commit(mrmPackage.getTable());
        }

        sync.sync();

        return true;
    }
}
