package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;

/**
 * Class to represent the validation error whose fix adds a repository column to the
 * database table.
 */
public class PV10203ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. The fix adds the column to the table.
     * 
     * @param repos the {@link MrmRepository}
     * @param options array of options; fix data is only returned when this is null
     * @param conn The db connection
     * @return an array of {@link com.quanotro.mrm.repository.beans.validation.ValidationError.FixData}
     *         objects for this error. The fix data object will contain the fix SQL and the type of
     *         fix. If no repository is given, the fix SQL String will be null in the fix object.
     * @throws Exception if an error occurs
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options, Connection conn) throws Exception {

        FixData[] result = null;

        // Skipped for system tables and whenever options are non-null; the result is then null.
        if (!isSystemTable((MrmRepository) repos, getTable()) && (options == null)) {

            result = new FixData[1];
            if (repos != null) {
                // Parameter 0 is the column name and parameter 1 the table. The connection is
                // passed through to build the add-column DDL.
                result[0] = new FixData(CompensationUtil.getAddColumnDDL((String) getParameters().get(0), getTable(),
                        (MrmRepository) repos, conn), (byte) 9);
            } else {
                // Without a repository the entry keeps fix type 9 but carries no SQL.
                result[0] = new FixData((byte) 9);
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
