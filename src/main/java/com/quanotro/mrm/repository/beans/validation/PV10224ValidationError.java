package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Class to represent the validation error encountered when the repository table contains an
 * additional column. 
 */
public class PV10224ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when the repository table
     * contains an additional column. The fix drops the column.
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
                // Parameter 0 is the column to drop and parameter 1 its table; the fix type is 6.
                result[0] = new FixData(CompensationUtil.getDropColumnDDL((String) getParameters().get(0), getTable(),
                        repos), (byte) 6);
            } else {
                // Without a repository the entry keeps fix type 6 but carries no SQL.
                result[0] = new FixData((byte) 6);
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
