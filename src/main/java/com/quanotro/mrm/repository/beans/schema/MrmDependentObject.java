/*
 * Represents a dependent table in the schema. Its global UID path sits under its parent table's
 * path, and its staging tables are picked out of its child tables by table type.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

public class MrmDependentObject extends MrmTable {

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DEPENDENT_OBJECT;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The parent is found through getParentId in the repository, so the path takes the form of
        // the parent's UID plus "Dependent Tables" and this table's name.
        String[] parentUid = getGlobalUid(repository, repository.findTableById(this.getParentId()));
        return appendGlobalUid(parentUid, "Dependent Tables", getName());
    }

    /**
     * @return the staging tables for this dependent object
     */
    public List getStagingTables() {
        List list = new ArrayList();

        // Child tables are scanned in list order, and only those whose table type equals
        // STAGING_TABLE are copied, so the result keeps the children's order.
        for (int i = 0; i < this.getChildTables().size(); i++) {
            MrmTable table = (MrmTable) getChildTables().get(i);
            if (table.getTableType() == MrmTable.STAGING_TABLE) {
                list.add(table);
            }
        }

        return list;
    }
}
