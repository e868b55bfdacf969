/*
 * Produces the repair statement for an extra index on a table. getFixSql drops the index named in
 * parameter 0 from the table that getTable reads from parameter 1. getIndexName and setTable
 * expose the same two parameter slots, so parameter 1 must hold the table before a fix is
 * requested.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10311: There is an EXTRA INDEX
 * - a TABLE_NAME
 * - a INDEX_NAME
 */
public class PV10311ValidationError extends ValidationError {
    
    public PV10311ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Returns null, meaning no fix, when opt is non-null or isSystemTable accepts the table. A
        // fix is only built when opt is null.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // The whole parameter 0 string is passed as the index name, with no splitting. The
                // drop statement is tagged 3.
                fixSql[0] = new FixData(CompensationUtil.getDropIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 3);
            } else {
                // Without a repository, only the tag is recorded and no statement text is built.
                fixSql[0] = new FixData((byte) 3);
            }
        }
        return fixSql;
    }
    
    public String getTable() {
        return (String) this.getParameters().get(1);
    }
    
    public String getIndexName() {
        return (String) this.getParameters().get(0);
    }
    
    public void setTable(final String table) {
        this.getParameters().set(1, table);
    }

}
