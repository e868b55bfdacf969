/*
 * Drops an extra foreign key from a table. getFixSql takes the first space-separated token of
 * parameter 0 as the constraint name and the table from parameter 1. It returns one drop
 * statement, or null when opt is set or the table counts as a system table.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10511: There is an EXTRA FK dependency between the current table and a parent table
 */
public class PV10511ValidationError extends ValidationError {

    public PV10511ValidationError() {}
    
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // The filter uses the table from parameter 1, not the foreign key itself.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // Only the text before the first space is used. For example, "FKC_REPOS_TABLE_1
                // TAB_C_REPOS_TABLE" gives "FKC_REPOS_TABLE_1". A null parameter 0 would throw
                // here.
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                // This uses the three-argument drop builder, which also receives the table. The
                // statement is tagged 2.
                fixSql[0] = new FixData(CompensationUtil.getDropForeignKeyDDL(fkName, getTable(), repository), (byte) 2);
            } else {
                fixSql[0] = new FixData((byte) 2);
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
