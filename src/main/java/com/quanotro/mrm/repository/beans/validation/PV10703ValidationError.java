/*
 * Updates a view whose definition does not match by dropping it and adding it again. The view name
 * is parameter 0, read by getTable. getFixSql returns the two statements in drop-then-add order,
 * or null when opt is set or isSystemView accepts the name.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10703: The view definition does not match -> update
 * - C_REPOS_REBUILD
 */
public class PV10703ValidationError extends ValidationError {
    
    public PV10703ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Unlike the missing-view case, system views are always skipped here, including any that
        // start with C_MT.
        if (!isSystemView(repository, getTable()) && (opt == null)) {
            // Two slots are used: slot 0 for the drop, tagged 0, and slot 1 for the add, tagged
            // 16.
            fixSql = new FixData[2];
            if (repository != null) {
                // Dropping first clears the mismatched definition so the add can create the view
                // with the expected one.
                fixSql[0] = new FixData(CompensationUtil.getDropViewDDL(getTable(), repository), (byte) 0);
                fixSql[1] = new FixData(CompensationUtil.getAddViewDDL(getTable(), repository), (byte) 16);
            } else {
                // A null repository still gives both tags in the same order.
                fixSql[0] = new FixData((byte) 0);
                fixSql[1] = new FixData((byte) 16);
            }
        }
        return fixSql;
    }

    public String getTable() {
        return (String) this.getParameters().get(0);
    }

    public void setTable(final String table) {
        this.getParameters().set(0, table);
    }

}
