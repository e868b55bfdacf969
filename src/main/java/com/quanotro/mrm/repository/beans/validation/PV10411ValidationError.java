package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 10411: The given table should have a primary key defined on the indicated columns
 * -> The table has a primary key but is has not all of the given columns included
 * -> The table does not have a primary key defined at all
 * table_name
 * full_primary_key_name
 * primary_key_columns
 */
public class PV10411ValidationError extends ValidationError {
    
    public PV10411ValidationError() {}

    /**
     * Parameter 0 is the table and parameter 1 is the current primary key name.
     */
    public FixData[] getFixSql(final Object repos, final Object[] opt) throws Exception {
        MrmRepository repository = (MrmRepository) repos;
        FixData[] fixSql = null;
        if (!isSystemTable(repository, getTable()) && (opt == null)) {
            if (repository != null) {
                // An empty or absent key name means no primary key exists, so only the add step is
                // produced.
                if (StringUtils.isEmpty(safeGetParameter(1))) {
                    fixSql = new FixData[1];
                    fixSql[0] = new FixData(CompensationUtil.getAddPrimaryKeyDDL(getTable(), repository), (byte) 11);
                } else {
                    fixSql = new FixData[2];
                    // The existing key is dropped first, since a table holds only one primary key.
                    fixSql[0] = new FixData(CompensationUtil.getDropPrimaryKeyDDL(getTable(), repository), (byte) 5);
                    fixSql[1] = new FixData(CompensationUtil.getAddPrimaryKeyDDL(getTable(), repository), (byte) 11);
                }
            } else {
                if (StringUtils.isEmpty(safeGetParameter(1))) {
                    fixSql = new FixData[1];
                    fixSql[0] = new FixData((byte) 11);
                } else {
                    fixSql = new FixData[2];
                    fixSql[0] = new FixData((byte) 5);
                    fixSql[1] = new FixData((byte) 11);
                }
            }
        }
        return fixSql;
    }
        
    /**
     * Returns "" instead of throwing when the list is too short, for example with one entry and i
     * = 1.
     */
    private String safeGetParameter(int i) {
        if(i>=this.getParameters().size()) return "";
        return (String) this.getParameters().get(i);
    }

    public String getTable() {
        return (String) this.getParameters().get(0);
    }
    
    public void setTable(final String table) {
        this.getParameters().set(0, table);
    }

}
