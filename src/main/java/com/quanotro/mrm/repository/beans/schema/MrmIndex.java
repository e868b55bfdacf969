package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.util.database.ConstraintType;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * Facade for an MRM metadata index (unique or non unique) on a table.
 */
public class MrmIndex extends MrmKeyConstraint implements Serializable {

    /**
     * @return true for a unique index
     */
    public boolean isUnique() {
        return ConstraintType.UNIQUE_INDEX.equals(getConstraintType());
    }

    /**
     * The name is "TYPE-TABLE-CONSTRAINT", which MrmRepository splits again to find the index.
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable table = findTableById(repository, getConstraintTableRowId());
        return QuanotroObjectType.makeIndexName(getKeyConstraint().getConstraintType(), table.getName(), getName());
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.INDEX;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return getGlobalUid(repository, GlobalUidUtil.INDEXES);
    }

    @Override
    void attach(MrmRepository repos) {
    }

    @Override
    void detach() {
    }
}
