/*
 * Repairs index drift by recreating the index. getFixSql returns a two-step fix: drop the index
 * named in parameter 0, then add it again, both on the table in parameter 1. The table accessors
 * share parameter 1 with the system-table check, and the fix is produced only when opt is null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10313: There is INDEX DRIFT
 * - a TABLE_NAME
 * ------------------------
 * - FKC_REPOS_TABLE_1 TAB_C_REPOS_TABLE 
 */
public class PV10313ValidationError extends ValidationError {
    
    public PV10313ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Either condition failing, a system table or a non-null opt, leaves fixSql null.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            // There are always two slots here, drop first and add second. A caller running them in
            // order removes the drifted definition before recreating it.
            fixSql = new FixData[2];
            if (repository != null) {
                String idxName = ((String) getParameters().get(0)).split(" ")[0];
                // The full parameter 0 string, not the first token computed above, is passed to
                // both the drop and the add builders.
                fixSql[0] = new FixData(CompensationUtil.getDropIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 3);
                fixSql[1] = new FixData(CompensationUtil.getAddIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 13);
            } else {
                // With a null repository, the same two tags, 3 then 13, are kept in the same order
                // without statement text.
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
