package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies the change's properties to a base object column, passes the inherited ones down to the
 * derived columns, and updates everything that derives from the base object's columns.
 */
public class ModifyBaseObjectColumnExecution extends ModifyColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyBaseObjectColumn c = (ModifyBaseObjectColumn) change;
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
        MrmColumn column = bo.findColumnByName(c.getColumnName());

        getPackagesNeedUpdate(context, bo);

        DatabaseSync dbsync = new DatabaseSync(context);
        dbsync.toBeModified(bo);

        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repos);
        updateColumnDirtyIndicator(context, column, c.getProperties());
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }
        BaseObjectUtil.updateInheritedProperties(context, column);
        BaseObjectUtil.updateAllBoCrap(context, bo);

        dbsync.sync();

        // A column that stops being a GBID column may leave the HUID table without purpose.
        postProcessHuidForZdt(context, bo.getName());
        return true;
    }
}
