/*
 * Produces the statement that recreates a missing index. getFixSql passes the index name from
 * parameter 0 and the table from parameter 1, read through getTable, to
 * CompensationUtil.getAddIndexDDL. setTable rewrites parameter 1, which changes the table that
 * both the system-table check and the DDL use.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10312: There is an MISSING INDEX
 * - a TABLE_NAME
 */
public class PV10312ValidationError extends ValidationError {
    
    public PV10312ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Yields null unless opt is null and the table is not a system table.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[1];
            if (repository != null) {
                // Tag 13 marks this as an add-index fix. The tag is kept even without a
                // repository.
                fixSql[0] = new FixData(CompensationUtil.getAddIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 13);
            } else {
                fixSql[0] = new FixData((byte) 13);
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
