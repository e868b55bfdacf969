package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts the user columns of a table in the order the change lists them by name, after the system
 * columns, and renumbers all columns 1..n. Base object staging tables follow the new order.
 */
public class OrderColumnExecution
    extends ChangeExecution
{
    /**
     * The change has no object type, so only the table named by the id is checked.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        String tableName = QuanotroObjectType.getQuanotroObjectName(change.getId());
        return ChangeUtil.checkTable(context, change.getChangeId(), tableName) != null;
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        OrderColumn c = (OrderColumn) change;
        MrmTable table = context.getRepository().findTableByName(QuanotroObjectType.getQuanotroObjectName(c.getId()));

        // System columns keep their order and come first; listed columns follow in the given order,
        // and any unlisted user column keeps its relative order at the end.
        List<MrmColumn> ordered = new ArrayList<MrmColumn>();
        List<MrmColumn> userColumns = new ArrayList<MrmColumn>();
        for (MrmColumn column : table.getColumns()) {
            if (column.isSystemColumn(table)) {
                ordered.add(column);
            } else {
                userColumns.add(column);
            }
        }
        sortBySequence(ordered);
        sortBySequence(userColumns);
        if (c.getColumns() != null && c.getColumns().length() > 0) {
            String[] names = c.getColumns().split(",");
            for (int i = 0; i < names.length; i++) {
                MrmColumn column = table.findColumnByName(names[i]);
                if (column != null && userColumns.remove(column)) {
                    ordered.add(column);
                }
            }
        }
        ordered.addAll(userColumns);

        for (int i = 0; i < ordered.size(); i++) {
            MrmColumn column = ordered.get(i);
            if (!UberUtil.safeEqual(new Integer(i + 1), column.getColumn().getSequence())) {
                column.getColumn().setSequence(new Integer(i + 1));
                if (applyToDatabase) {
                    context.getDam().commit(column.getColumn());
                }
            }
        }

        if (table instanceof MrmBaseObject) {
            BaseObjectUtil.updateStagingTables(context, (MrmBaseObject) table);
        }
        return true;
    }

    /**
     * Sorts by current sequence; columns without one go last, in list order.
     */
    private static void sortBySequence(List<MrmColumn> columns) {
        Collections.sort(columns, new Comparator<MrmColumn>() {
            public int compare(MrmColumn o1, MrmColumn o2) {
                Integer n1 = o1.getColumn().getSequence();
                Integer n2 = o2.getColumn().getSequence();
                if (n1 == null) n1 = Integer.MAX_VALUE;
                if (n2 == null) n2 = Integer.MAX_VALUE;
                return n1.compareTo(n2);
            }
        });
    }
}
