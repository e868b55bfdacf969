/*
 * Creates a system data object from the change, assigns a new row id, wraps it in an MrmSystem and
 * appends it to the repository's systems. The row is committed only in database mode. Afterwards
 * every base object with trust columns goes through BaseObjectUtil.updateTrustColumns, so that
 * step runs whether or not the database is written.
 */
package com.quanotro.mrm.repository.change.trust;

import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a source system. Base objects with trust columns then get the trust records of the new
 * system.
 */
public class AddSystemExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddSystem c = (AddSystem) change;
        MrmRepository repos = context.getRepository();

        ReposSystemDataObject systemObject = (ReposSystemDataObject) ExecutionUtil.createObjectForChange(repos, c);
        systemObject.setPrimaryKey(context.getNewRowid());
        MrmSystem system = new MrmSystem();
        system.setSystem(systemObject);
        // The system is listed before the loop below, so the repository already holds it when the
        // trust columns are updated.
        repos.getSystems().add(system);

        if (applyToDatabase) {
            context.getDam().commit(systemObject);
        }

        // Base objects without trust columns are skipped; with no base objects, or none with trust
        // columns, only the system itself is added.
        for (MrmBaseObject bo : repos.getBaseObjects()) {
            if (bo.hasTrustColumns()) {
                BaseObjectUtil.updateTrustColumns(context, bo);
            }
        }
        return true;
    }
}
