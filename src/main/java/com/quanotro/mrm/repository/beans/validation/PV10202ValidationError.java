package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

/**
 * Class to represent the validation error whose fix drops a table from the database.
 */
public class PV10202ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. The fix drops the table.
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

            // There is always exactly one entry of fix type 7; its SQL is filled in only when a
            // repository is given.
            result = new FixData[1];
            if (repos != null) {
                result[0] = new FixData(CompensationUtil.getDropTableDDL(getTable(), repos),
                        (byte) 7);
            } else {
                result[0] = new FixData((byte) 7);
            }
        }
        return result;
    }

    /**
     * @return the table name associated with the error
     */
    public String getTable() {
        // Parameter 0 holds the table name.
        return (String) getParameters().get(0);
    }

    /**
     * @param table The table to set.
     */
    public void setTable(String table) {
        getParameters().set(0, table);
    }
}
