package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;

/**
 * Class to represent the validation error encountered when the actual repository table column
 * is not null, but the repository is expecting a null value for the column.
 */
public class PV10227ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when the actual repository table
     * column is not null, but the repository is expecting a null value for the column.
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
        if (!isSystemTable((MrmRepository) repos, getTable()) && (options == null) ) {
            result = new FixData[1];

            if (repos != null) {
                // Passes false to getModifyColumnDDL, while the not-null fixes in PV10229 and
                // PV10230 pass true. Parameter 0 is the column.
                result[0] = new FixData(CompensationUtil.getModifyColumnDDL((String) getParameters().get(0), getTable(),
                		false, (MrmRepository) repos),  (byte) 10);
            } else {
                // Without a repository the entry keeps fix type 10 but carries no SQL.
                result[0] = new FixData((byte) 10);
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
