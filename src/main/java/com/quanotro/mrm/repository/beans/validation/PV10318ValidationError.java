/*
 * Recreates a missing unique key. getFixSql hands the key text from parameter 0 and the table from
 * parameter 1 to CompensationUtil.getAddUniqueKeyDDL and wraps the result in a single FixData
 * tagged 12. getTable and setTable both work on parameter 1.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10318: MISSING UNIQUE KEY
 * - UK_REPOS_TABLE    C_REPOS_TABLE  
 * - a TABLE_NAME
 */
public class PV10318ValidationError extends ValidationError {

    public PV10318ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Only when opt is null and the table is not a system table is a fix built. Otherwise null
        // comes back.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // Parameter 0 is passed whole, so any trailing table text in it reaches the
                // builder as well.
                fixSql[0] = new FixData(CompensationUtil.getAddUniqueKeyDDL((String) getParameters().get(0), getTable(), repository), (byte) 12);
            } else {
                fixSql[0] = new FixData((byte) 12);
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
