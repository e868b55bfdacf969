/*
 * Applies property changes to one column of a staging table. It registers the parent table with a
 * DatabaseSync and finds the column by its object uid. It overwrites the column's properties from
 * the change and commits it when the context applies to the database. The base-object or
 * dependent-object helper then refreshes the staging table, and the sync runs last.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyStagingTableColumnExecution extends StagingTableColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        MrmRepository repos = context.getRepository();
        ModifyStagingTableColumn c = (ModifyStagingTableColumn)change;

        MrmTable table = repos.findTableByName(c.getTableName());
        MrmTable parentTable = repos.findTableById(table.getParentId());
        
        getPackagesNeedUpdate(context, table);
        
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(parentTable);
        
        // The column is found by the change id rather than by table and column name, and the cast
        // requires that id to resolve to a column.
        MrmColumn column = (MrmColumn)repos.findObjectByQuanotroObjectUid(c.getId());
        // Properties are written into the column's data object, so the in-memory model shows the
        // change before any commit.
        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repos);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getColumn());
        }
        // Base-object parents also get their support tables updated; dependent-object parents get
        // only the staging table refresh.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateStagingTable(context, (MrmBaseObject)parentTable, table);
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject)parentTable);
        } else {
            DependentObjectUtil.updateStagingTable(context, (MrmDependentObject)parentTable, table);
        }
        sync.sync();
        return true;
    }

}
