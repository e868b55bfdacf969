/*
 * Resolves unique key drift by dropping the key named in parameter 0 and adding it back on the
 * table in parameter 1. getFixSql returns the two steps in drop-then-add order, or null when opt
 * is set or the table is a system table.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10319: UNIQUE KEY DRIFT
 * - UK_REPOS_TABLE    C_REPOS_TABLE
 * - a TABLE_NAME
 */
public class PV10319ValidationError extends ValidationError {

    public PV10319ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            // Slot 0 receives the drop, tagged 4, and slot 1 the add, tagged 12. Running them in
            // array order replaces the drifted key.
            fixSql = new FixData[2];
            if (repository != null) {
                // Both builders get the identical parameter 0 string, so the key that is dropped
                // is the one that is re-added.
                fixSql[0] = new FixData(CompensationUtil.getDropUniquekeyDDL((String) getParameters().get(0), getTable(), repository), (byte) 4);
                fixSql[1] = new FixData(CompensationUtil.getAddUniqueKeyDDL((String) getParameters().get(0), getTable(), repository), (byte) 12);
            } else {
                // Without a repository, the same tag order is kept with no statement text.
                fixSql[0] = new FixData((byte) 4);
                fixSql[1] = new FixData((byte) 12);
            }
        }
        return fixSql;
    }

    public String getTable() {
        return (String) this.getParameters().get(1);
    }
    
    public void setTable(final String table) {
        this.getParameters().set(1, table);
    }

}
