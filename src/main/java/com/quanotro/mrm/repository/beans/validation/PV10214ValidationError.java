package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Class to represent the validation error encountered when the database column type has a default that 
 * does not match the value in the repository.
 */
public class PV10214ValidationError extends ValidationError {

    /**
     * Returns the fix SQL for the validation error. This error happens when the database column's default 
     * value does not match the value in the repository.
     * This method will retrieve the MrmColumn and its Column for the column that has to be 
     * altered, retrieving its data type and default value. It will not generate the fix if it
     * is a system table.
     * 
     * @param repository the {@link MrmRepository}
     * @param options array of options; fix data is only returned when this is null
     * @return an array of {@link com.quanotro.mrm.repository.beans.validation.ValidationError.FixData}
     *         objects for this error, or null if the repository, table or column is not found.
     * @throws Exception if an error occurs
     */
    @Override
    public FixData[] getFixSql(Object repository, Object[] options) throws Exception {
        FixData[] result = null;

        // A missing repository, table or column yields null rather than a typed entry without SQL.
        MrmRepository repos = (MrmRepository) repository;
        if (repos == null)
            return null;

        MrmTable table = repos.findTableByName(getTableName());
        if (table == null) {
            return null;
        }
        // The column is looked up by the full column name from parameter 0, not through the table
        // found above.
        MrmColumn col = repos.findColumnByFullName(getColumnName());
        if (col == null) {
            return null;
        }

        if (!isSystemTable(repos, getTableName()) && (options == null)) {
            result = new FixData[1];

            // The type and default come from the repository column's Column, so the DDL sets the
            // default the repository holds.
            DataType columnType = DataType.mapFromDataTypeName(col.getColumn().getDataType());
            AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(table.getName(), col.getName(), columnType);

            alterDefault.setDefaultValue(col.getColumn().getDataDefault());
            // The DDL is rendered for the repository's database type and stored as fix type 10.
            result[0] = new FixData(alterDefault.getDdlText(repos.getDatabaseType()), (byte) 10); 

        }

        return result;
    }

    public String getTableName() {
       // Parameter 1 holds the table name and parameter 0 the full column name.
       return (String) getParameters().get(1);
    }

    public String getColumnName() {
       return (String) getParameters().get(0);
    }

}
