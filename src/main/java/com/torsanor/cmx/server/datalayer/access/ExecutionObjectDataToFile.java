/*
 * Collects the settings of the DataToFile execution object: the table name or select query to
 * export, the export file, date format, field and record terminators, where clause, distinct flag
 * and raw SQL, and exposes the column names, column class names and an executed row count.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import java.io.File;
import java.text.SimpleDateFormat;

/**
 * The parameters and results of the DataToFile execution object (see ExecutionObjectDataToFileImpl).
 */
public interface ExecutionObjectDataToFile extends DataAccessExecutionObject
{
    void setTableToExport(String tableName);
    void setQueryForDataToExport(SelectStatementBuilder query);
    void setExportFile(File exportFile);
    void setDateFormatter(SimpleDateFormat dateFormat);
    void setFieldTerminator(char c);
    void setFieldTerminator(String s);
    String[] getColumnNames();
    String[] getColumnClassNames();
    String getWhereClause();
    void setWhereClause(String whereClause);
    boolean getDistinct();
    void setDistinct(boolean distinct);
    int getRowCountExecuted();
    void setRecordTerminator(String s);
    String getRecordTerminator();
    String getRawSql();
    void setRawSql(String rawSql);
}
