package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to the distinct system settings of one system of a base object.
 * The generator also uses this change for settings found only in the source, and for settings
 * removed from it (both indicators cleared), so missing settings are created.
 */
public class ModifyDistinctSystemExecution extends ChangeExecution {

    /**
     * The settings may not exist yet, so only the base object and the system are checked, then the
     * properties.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        ModifyDistinctSystem c = (ModifyDistinctSystem) change;
        if (BaseObjectUtil.checkBaseObject(context, c.getChangeId(), c.getTableName()) == null) {
            return false;
        }
        if (context.getRepository().findSystemByName(c.getSystemName()) == null) {
            context.createError("distinctSystem.systemNotFound").getParameters().add(c.getSystemName());
            return false;
        }
        return ExecutionUtil.checkProperties(context, c, c.getObjectType());
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyDistinctSystem c = (ModifyDistinctSystem) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmSystem system = repos.findSystemByName(c.getSystemName());

        MrmDistinctSystem distinctSystem = bo.findDistinctSystemBySystemId(system.getId());
        if (distinctSystem == null) {
            ReposDistinctSystemDataObject distinctSystemObject =
                (ReposDistinctSystemDataObject) context.getDam().createDataObject(DataObjectType.DISTINCT_SYSTEM);
            distinctSystemObject.setPrimaryKey(context.getNewRowid());
            distinctSystemObject.setTableRowId(bo.getId());
            distinctSystemObject.setSystemRowId(system.getId());
            distinctSystem = new MrmDistinctSystem(distinctSystemObject);
            bo.getDistinctSystems().add(distinctSystem);
        }
        MrmIntrospector.setProperties(c.getObjectType(), distinctSystem.getDistinctSystem(), c.getProperties(), repos);

        if (applyToDatabase) {
            context.getDam().commit(distinctSystem.getDistinctSystem());
        }
        return true;
    }
}
