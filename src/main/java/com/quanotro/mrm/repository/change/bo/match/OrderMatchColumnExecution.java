package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Renumbers the match columns of a base object in the order the change lists them by name, e.g.
 * "B,A" gives B sequence 1 and A sequence 2. Names not found are skipped.
 */
public class OrderMatchColumnExecution extends ChangeExecution {

    /**
     * The change has no object type, so only the base object named by the id is checked.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        String tableName = QuanotroObjectType.getQuanotroObjectName(change.getId());
        return BaseObjectUtil.checkBaseObject(context, change.getChangeId(), tableName) != null;
    }

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        OrderMatchColumn c = (OrderMatchColumn) change;
        MrmBaseObject bo = (MrmBaseObject) context.getRepository().findObjectByQuanotroObjectUid(c.getId());
        if (c.getColumns() == null || c.getColumns().length() == 0) {
            return true;
        }
        String[] names = c.getColumns().split(",");
        for (int i = 0; i < names.length; i++) {
            MrmMatchColumn matchColumn = bo.findMatchColumnByName(names[i]);
            if (matchColumn != null && !UberUtil.safeEqual(new Integer(i + 1), matchColumn.getMatchColumn().getSequence())) {
                matchColumn.getMatchColumn().setSequence(new Integer(i + 1));
                if (applyToDatabase) {
                    context.getDam().commit(matchColumn.getMatchColumn());
                }
            }
        }
        return true;
    }
}
