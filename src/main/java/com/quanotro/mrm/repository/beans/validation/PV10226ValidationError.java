package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;

/**
 * Class to represent the validation error encountered when a column in a repository table is not 
 * found in the database. 
 */
public class PV10226ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when a column in a repository table is not 
     * found in the database. This method will add a drop column and an add column.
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
            // Two entries in order: drop (type 6), then add (type 9) of the same column. The add
            // must follow the drop, or it would target a column that still exists.
            result = new FixData[2];
            if (repos != null) {
            	// Parameter 0 is the column and parameter 1 its table; the connection is used only
            	// by the add-column DDL.
            	result[0] = new FixData(CompensationUtil.getDropColumnDDL(
            			(String) getParameters().get(0), getTable(), repos), (byte) 6);
            	result[1] = new FixData(CompensationUtil.getAddColumnDDL((String) getParameters().get(0), getTable(), 
            			(MrmRepository) repos, conn), (byte) 9);
	            
            } else {
                // Without a repository both entries keep their types but carry no SQL.
                result[0] = new FixData((byte) 6);
                result[1] = new FixData((byte) 9);
            }
        }

        return result;
    }
    
    /**
     * @return the table name associated with the error
     */
    public String getTable() {
        return (String) getParameters().get(1);
    }

    /**
     * @param table The table to set.
     */
    public void setTable(String table) {
        getParameters().set(1, table);
    }
    
}
