/*
 * Handles a change that adds a distinct system row to a base object. apply builds the row from the
 * change, gives it a new row id and links it to the base object and to the system found by name.
 * It then adds a wrapper to the base object's in-memory list and commits the row only when
 * applyToDatabase is true. validateObject covers apply's two lookups, so apply does not check them
 * again.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds the distinct system settings of one system to a base object.
 */
public class AddDistinctSystemExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddDistinctSystem c = (AddDistinctSystem) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());

        ReposDistinctSystemDataObject distinctSystemObject =
            (ReposDistinctSystemDataObject) ExecutionUtil.createObjectForChange(repos, c);
        // The primary key comes from the context's row id source, so it is assigned even when the
        // row is never committed.
        distinctSystemObject.setPrimaryKey(context.getNewRowid());
        distinctSystemObject.setTableRowId(bo.getId());
        // The system lookup result is used without a null check here; a missing system is reported
        // by validateObject.
        distinctSystemObject.setSystemRowId(repos.findSystemByName(c.getSystemName()).getId());
        bo.getDistinctSystems().add(new MrmDistinctSystem(distinctSystemObject));

        if (applyToDatabase) {
            context.getDam().commit(distinctSystemObject);
        }
        return true;
    }

    /**
     * The base object and the system named by the id must exist.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        DistinctSystemChange c = (DistinctSystemChange) change;
        if (BaseObjectUtil.checkBaseObject(context, change.getChangeId(), c.getTableName()) == null) {
            return false;
        }
        if (context.getRepository().findSystemByName(c.getSystemName()) == null) {
            context.createError("distinctSystem.systemNotFound").getParameters().add(c.getSystemName());
            return false;
        }
        return true;
    }
}
