/*
 * Fixes an out-of-order index by dropping and recreating it. getFixSql reads the index name from
 * parameter 0 and the table from parameter 1 through getTable. It returns the drop and add
 * statements in that order, or null when opt is given or the table counts as a system table.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10314: There is an OUT-OF-ORDER INDEX
 * - a TABLE_NAME
 * ------------------------
 * - FKC_REPOS_TABLE_1 TAB_C_REPOS_TABLE   
 */
public class PV10314ValidationError extends ValidationError {

    public PV10314ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // The system-table check runs even when repository is null, so isSystemTable is passed
        // null in that case.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[2];
            if (repository != null) {
                // Index 0 holds the drop, tagged 3, and index 1 the add, tagged 13. Reversing them
                // would attempt the add while the old index still exists.
                fixSql[0] = new FixData(CompensationUtil.getDropIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 3);
                fixSql[1] = new FixData(CompensationUtil.getAddIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 13);
            } else {
                // Without a repository, only the two tags are returned, in the same drop-then-add
                // order.
                fixSql[0] = new FixData((byte) 3);
                fixSql[1] = new FixData((byte) 13);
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
