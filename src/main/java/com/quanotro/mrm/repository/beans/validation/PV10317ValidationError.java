/*
 * Removes an extra unique key. getFixSql builds one drop statement from the key name in parameter
 * 0 and the table in parameter 1. Per the header, parameter 0 may carry the key name followed by
 * the table, for example "UK_REPOS_TABLE    C_REPOS_TABLE", and it is passed to the builder
 * unchanged.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10317: There is an extra UNIQUE KEY
 * - UK_REPOS_TABLE    C_REPOS_TABLE  
 * - a TABLE_NAME
 */
public class PV10317ValidationError extends ValidationError {

    public PV10317ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // No fix, and a null return, when opt is non-null or the table is a system table.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // The drop statement is tagged 4. The tag alone is kept when no repository is
                // available.
                fixSql[0] = new FixData(CompensationUtil.getDropUniquekeyDDL((String) getParameters().get(0), getTable(), repository), (byte) 4);
            } else {
                fixSql[0] = new FixData((byte) 4);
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
