/*
 * Recreates a missing view whose name is in parameter 0, which getTable returns. getFixSql
 * produces one add-view statement tagged 16 when opt is null and the view is either not a system
 * view or its name starts with C_MT.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10702: There is a missing view
 * - C_REPOS_REBUILD
 */
public class PV10702ValidationError extends ValidationError {

    public PV10702ValidationError() {}

    /**
     * getTable is called on the prefix check, so a null parameter 0 throws a NullPointerException
     * when isSystemView returns true.
     */
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // C_MT views are recreated even when they count as system views
        if ((!isSystemView(repository, getTable()) || getTable().startsWith("C_MT")) && (opt == null)) {
            // Only one step is needed because there is no existing view to remove.
            fixSql = new FixData[1];
            if (repository != null) {
                // The view definition comes entirely from CompensationUtil.getAddViewDDL for the
                // given name.
                fixSql[0] = new FixData(CompensationUtil.getAddViewDDL(getTable(), repository), (byte) 16);
            } else {
                fixSql[0] = new FixData((byte) 16);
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
