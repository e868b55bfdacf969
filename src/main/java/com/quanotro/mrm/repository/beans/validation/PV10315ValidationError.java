/*
 * Corrects column-order drift inside an index by dropping the index and adding it back. Parameter
 * 0 supplies the index name and parameter 1 the table. getTable feeds both the system-table filter
 * and the DDL builders, so setTable changes what gets rebuilt.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * 10315: There is an COLUMN-ORDER DRIFT in the INDEX
 * - a TABLE_NAME
 */
public class PV10315ValidationError extends ValidationError {

    public PV10315ValidationError() {}

    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        // Null is returned for system tables and whenever opt is non-null.
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            fixSql = new FixData[2];
            if (repository != null) {
                // The drop comes before the add so the rebuilt index replaces the drifted one. The
                // same unsplit parameter 0 value names both.
                fixSql[0] = new FixData(CompensationUtil.getDropIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 3);
                fixSql[1] = new FixData(CompensationUtil.getAddIndexDDL((String) getParameters().get(0), getTable(), repository), (byte) 13);
            } else {
                // A null repository still yields a two-element array, carrying tags only.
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
