/*
 * Drops an extra foreign key from a table. getFixSql builds one drop statement from the first
 * space-separated token of parameter 0 and the table in parameter 1, which getTable reads and
 * setTable replaces. Null is returned when opt is set or the table is a system table.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10801: There is an extra FK
 */
public class PV10801ValidationError extends ValidationError {

    public PV10801ValidationError() {}
    
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // The filter checks the table, not the foreign key name.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // For example, "FKC_REPOS_TABLE_1 TAB_C_REPOS_TABLE" becomes "FKC_REPOS_TABLE_1".
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                // The three-argument drop builder is used, tagged 2.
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
