package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.util.database.ddl.AlterTableLoggingBuilder;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Class to represent the validation error encountered when the database table's logging value 
 * does not match the value in the repository.
 */
public class PV10215ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when the database table's 
     * logging value does not match the value in the repository.
     * 
     * @param repository the {@link MrmRepository}
     * @param options array of options; fix data is only returned when this is null
     * @return an array of {@link com.quanotro.mrm.repository.beans.validation.ValidationError.FixData}
     *         objects for this error, or null if the repository or table is not found.
     * @throws Exception if an error occurs
     */
    @Override
    public FixData[] getFixSql(Object repository, Object[] options) throws Exception {
        FixData[] result = null;

        MrmRepository repos = (MrmRepository) repository;
        // A null repository or an unknown table yields null, not a typed entry without SQL.
        if (repos == null)
            return null;

        MrmTable table = repos.findTableByName(getTableName());
        if (table == null) {
            return null;
        }

        // Parameter 2 must be a Boolean; a null value throws NullPointerException on unboxing.
        boolean nologgingValue = getNologgingValue();

        if (!isSystemTable(repos, getTableName()) && (options == null)) {
            result = new FixData[1];

            // The builder takes a logging flag, so the stored nologging value is negated:
            // nologging true gives logging false.
            AlterTableLoggingBuilder alterLogging = new AlterTableLoggingBuilder(table.getName(), !nologgingValue);

            result[0] = new FixData(alterLogging.getDdlText(repos.getDatabaseType()), (byte) 10); 

        }

        return result;
    }

    public String getTableName() {
       // Parameter 0 holds the table name.
       return (String) getParameters().get(0);
    }

    public boolean getNologgingValue() {
       return (Boolean) getParameters().get(2);
    }

}
