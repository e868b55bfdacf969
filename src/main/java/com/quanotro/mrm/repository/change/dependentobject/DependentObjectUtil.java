package com.quanotro.mrm.repository.change.dependentobject;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for dependent objects.
 */
public class DependentObjectUtil {

    /**
     * Syncs a staging table with the columns of its dependent object. A user column whose parent
     * column is gone is removed; the others take the name, display name, type, length, precision,
     * scale and sequence of their parent column, and are committed only when one of them differed.
     */
    public static void updateStagingTable(ExecutionContext context, MrmDependentObject depObj, MrmTable stagingTable)
            throws DataAccessException {
        DataAccessManager dam = context.getDam();

        // A copy is iterated because columns without a parent are removed from the live list.
        for (MrmColumn column : new ArrayList<MrmColumn>(stagingTable.getColumns())) {
            if (column.isSystemColumn(stagingTable)) {
                continue;
            }

            MrmColumn parentColumn = depObj.findColumnById(column.getParentColumnId());
            if (parentColumn == null) {
                stagingTable.getColumns().remove(column);
                if (context.isApplyToDatabase()) {
                    column.getColumn().markAsDeleted();
                    dam.commit(column.getColumn());
                }
                continue;
            }

            ReposColumnDataObject columnObj = column.getColumn();
            ReposColumnDataObject parentColumnObj = parentColumn.getColumn();
            boolean equal = UberUtil.safeEqual(columnObj.getColumnName(), parentColumnObj.getColumnName())
                    && UberUtil.safeEqual(columnObj.getDisplayName(), parentColumnObj.getDisplayName())
                    && UberUtil.safeEqual(columnObj.getDataType(), parentColumnObj.getDataType())
                    && UberUtil.safeEqual(columnObj.getDataLength(), parentColumnObj.getDataLength())
                    && UberUtil.safeEqual(columnObj.getDataPrecision(), parentColumnObj.getDataPrecision())
                    && UberUtil.safeEqual(columnObj.getDataScale(), parentColumnObj.getDataScale())
                    && UberUtil.safeEqual(columnObj.getSequence(), parentColumnObj.getSequence());
            if (!equal) {
                columnObj.setColumnName(parentColumnObj.getColumnName());
                columnObj.setDisplayName(parentColumnObj.getDisplayName());
                columnObj.setDataType(parentColumnObj.getDataType());
                columnObj.setDataLength(parentColumnObj.getDataLength());
                columnObj.setDataPrecision(parentColumnObj.getDataPrecision());
                columnObj.setDataScale(parentColumnObj.getDataScale());
                columnObj.setSequence(parentColumnObj.getSequence());
                if (context.isApplyToDatabase()) {
                    dam.commit(columnObj);
                }
            }
        }
    }

    /**
     * Syncs every staging table (type 10) of the dependent object with its columns.
     */
    public static void updateStagingTables(ExecutionContext context, MrmDependentObject depObj)
            throws DataAccessException {
        for (MrmTable childTable : new ArrayList<MrmTable>((List<MrmTable>) depObj.getChildTables())) {
            if (childTable.getTableType() == MrmTable.STAGING_TABLE) {
                updateStagingTable(context, depObj, childTable);
            }
        }
    }
}
