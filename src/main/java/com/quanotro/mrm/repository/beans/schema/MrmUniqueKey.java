package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * Facade for the MRM metadata unique key of a table.
 */
public class MrmUniqueKey extends MrmKeyConstraint implements Serializable {

    /**
     * The name is "TYPE-TABLE-CONSTRAINT", as for indexes.
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable table = findTableById(repository, getConstraintTableRowId());
        return QuanotroObjectType.makeIndexName(getKeyConstraint().getConstraintType(), table.getName(), getName());
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.UNIQUE_KEY_INDEX;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return getGlobalUid(repository, GlobalUidUtil.UNIQUE_KEYS);
    }

    /**
     * A unique key has a single column.
     * @return the column row of the key, or null when it has none
     */
    public ReposKeyConstraintColumnDataObject getKeyColumn() {
        return getFirstColumn();
    }

    /**
     * @return the rowid of the key's column
     */
    public String getKeyColumnId() {
        return getKeyColumn().getConstraintColumnRowId();
    }

    @Override
    void attach(MrmRepository repos) {
    }

    @Override
    void detach() {
    }
}
