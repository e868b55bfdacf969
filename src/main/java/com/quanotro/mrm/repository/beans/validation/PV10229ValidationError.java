package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Class to represent the validation error encountered when a column in a repository table is null in 
 * the actual table while the repository is expecting a not null value. 
 */
public class PV10229ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error.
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
            // The array size depends on the branch: one modify entry with a repository, two
            // entries typed 6 and 9 without one.
            result = null;
            if (repos != null) {
                result = new FixData[1];
                // Passes true to getModifyColumnDDL for the not-null case, with the column from
                // parameter 0. The fix type is 10.
                result[0] = new FixData(CompensationUtil.getModifyColumnDDL(
                        (String) getParameters().get(0), 
                        getTable(), true, (MrmRepository) repos), 
                        (byte) 10);
            } else {
                result = new FixData[2];
                result[0] = new FixData((byte) 6);
                result[1] = new FixData((byte) 9);
            }
        }

        return result;
    }


    /**
     * @return the table
     */
    public String getTable() {
        // The table sits at parameter 1 because parameter 0 holds the column.
        return (String) getParameters().get(1);
    }

    /**
     * @param table the table to set
     */
    public void setTable(String table) {
        getParameters().set(1, table);
    }
}
