package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Class to represent the validation error encountered when a column in a repository table is null
 * but the repository is expecting a not null value for the column.
 */
public class PV10230ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when a column in a repository table is null
     * but the repository is expecting a not null value for the column. Fix: alter table column not null. 
     * 
     * @param repos the {@link MrmRepository}
     * @param options array of options; fix data is only returned when this is null
     * @return an array of {@link com.quanotro.mrm.repository.beans.validation.ValidationError.FixData}
     *         objects for this error. The fix data object will contain the fix SQL and the type of
     *         fix. If no repository is given, the fix SQL String will be null in the fix object.
     * @throws Exception if an error occurs
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {

        FixData[] result = null;

        // Skipped for system tables and whenever options are non-null; the result is then null.
        if (!isSystemTable((MrmRepository) repos, getTable()) && (options == null)) {
            result = new FixData[1];

            if (repos != null) {
                // Passes true to getModifyColumnDDL so the column becomes not null; the column
                // comes from parameter 0 and the fix type is 10.
                result[0] = new FixData(CompensationUtil.getModifyColumnDDL(
                        (String) getParameters().get(0), 
                        getTable(), true, (MrmRepository) repos), (byte) 10);
            } else {
                // Without a repository the entry keeps fix type 10 but carries no SQL.
                result[0] = new FixData((byte) 10);
            }
        }

        return result;
    }

    /**
     * @return the table name associated with the error
     */
    public String getTable() {
        // The table sits at parameter 1 because parameter 0 holds the column.
        return (String) getParameters().get(1);
    }

    /**
     * @param table The table to set.
     */
    public void setTable(String table) {
        getParameters().set(1, table);
    }
}
