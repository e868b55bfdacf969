/*
 * Validates column changes on staging tables. It resolves the staging table named by an add,
 * modify or delete column change. It then requires the column's parent column to belong to that
 * staging table's parent table.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.column.ColumnExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class StagingTableColumnExecution extends ColumnExecution {
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MrmRepository repos = context.getRepository();

        // Any other change type leaves tableName null, and the lookup below decides the outcome.
        String tableName = null;
        if (change instanceof AddStagingTableColumn) {
            tableName = ((AddStagingTableColumn)change).getTableName();
        } else if (change instanceof ModifyStagingTableColumn) {
            tableName = ((ModifyStagingTableColumn)change).getTableName();
        } else if (change instanceof DeleteStagingTableColumn) {
            tableName = ((DeleteStagingTableColumn)change).getTableName();
        }

        MrmTable stagingTable = StagingTableUtil.findStagingTable(context, tableName);

        // findStagingTable records an error only when the table exists with the wrong type;
        // returning false here stops the parent column check.
        if (stagingTable == null) {
            return false;
        }

        ReposColumnDataObject columnObject = null;
        // The proxy may be an MrmColumn wrapper or the column data object itself; both paths end
        // with the same kind of data object.
        if (proxy instanceof MrmColumn) {
            MrmColumn col = (MrmColumn)proxy;
            columnObject = col.getColumn();
        } else {
            columnObject = (ReposColumnDataObject)proxy;
        }

        /*
         * Validate parent column: it should belong to parent table
         */
        MrmColumn parentColumn = repos.findColumnById(columnObject.getParentColumnRowId());
        // A column whose parent column sits in any table other than the staging table's parent
        // fails with this error. For example, a parent column from table A fails when the staging
        // table's parent is table B.
        if (!parentColumn.getTableId().equals(stagingTable.getParentId())) {
            context.createError("stagingColumn.parentColumnNotFromParentTable");
            return false;
        }

        return true;
    }
}
