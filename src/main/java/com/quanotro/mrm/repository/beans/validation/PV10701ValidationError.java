/*
 * Drops an extra or obsolete view. Parameter 0 holds the view name, and getTable and setTable read
 * and write that slot. getFixSql returns a single drop statement, or null when opt is set or the
 * view counts as a system view.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10701: There is an extra/obsolete view
 * - C_REPOS_REBUILD
 */
public class PV10701ValidationError extends ValidationError {

    public PV10701ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // The check is isSystemView, not isSystemTable, and it uses the name from parameter 0.
        if (!isSystemView(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // The drop-view statement is tagged 0. Without a repository, only the tag is kept.
                fixSql[0] = new FixData(CompensationUtil.getDropViewDDL(getTable(), repository), (byte) 0);
            } else {
                fixSql[0] = new FixData((byte) 0);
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
