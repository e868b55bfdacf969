/*
 * Runs a SELECT and writes every returned row to a delimited text file, recording the column
 * names, column class names and number of rows written. The SQL is either supplied directly
 * through setRawSql or built once from a caller's builder or a table name, with the optional
 * distinct flag and where clause applied. performExecution then reads the result set metadata,
 * streams each row to the export file in UTF-8, and formats each value by its type. The setters
 * must be called before execution, and the column arrays and row count hold results only after it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.io.IORuntimeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.apache.log4j.Category;

/**
 * Represents an object capable of Querying the database for data and
 * writing the data returned as a delimited file (TSV, CSV, etc.).
 */

public class ExecutionObjectDataToFileImpl extends DataAccessExecutionObjectAdapter
                                        implements DataAccessExecutionObjectControl, ExecutionObjectDataToFile
{

    /**
     * Table placed in the FROM list when no query builder is supplied; only read while rawSql is
     * still null.
     */
    private String tableToExport;
    /**
     * Caller-supplied builder; when set, it replaces the table-based query, and the distinct flag
     * and where clause are applied to this same builder object.
     */
    private SelectStatementBuilder queryForDataToExport = null;
    private File exportFile;
    /**
     * Must be set before running any query that returns date or timestamp values, because every
     * such value is formatted through it.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Filled from the result set metadata on each execution, so it stays null until the first run
     * and lists the columns even when no row comes back.
     */
    private String[] columnNames = null;
    private String[] columnClassNames = null;
    /**
     * Written after every field, including the last one of a record; null writes no separator.
     * With the defaults, a row holding 1 and "a" becomes "1\ta\t\n".
     */
    private String fieldTerminator = '\t' + "";
    private String recordTerminator = '\n' + "";
    /**
     * Extra condition added to the builder's where clause; null or blank text adds nothing.
     */
    private String whereClause = null;
    private boolean distinct = false;
    /**
     * Rows written by the last execution.
     */
    private int rowCount = 0;
    /** SQL statement provided by the caller, written directly as provided */
    private String rawSql;

    public ExecutionObjectDataToFileImpl()
    {
        setType(ExecutionObjectType.EXECUTE_PROCEDURE);
    } // default constructor

    @Override
    protected void performExecution(Connection connection) throws SQLException
    {
        // Reset first so that a repeated run counts only its own rows.
        rowCount = 0;

        try 
        {
            // SQL is built only while rawSql is null, and the built text is stored back into
            // rawSql, so later runs reuse it and ignore any later change to the table, builder,
            // distinct flag or where clause.
            if (this.rawSql == null) {
                //build the SQL using the parameters set by caller
                SelectStatementBuilder queryForDataToExport = null;
                if (this.queryForDataToExport == null) {
                    queryForDataToExport = getSqlBuilderFactory().createSelectStatementBuilder();
                    queryForDataToExport.addToFromList(tableToExport);
                } else {
                    queryForDataToExport = this.queryForDataToExport;
                }
                if (distinct)
                    queryForDataToExport.selectDistinct();

                if (whereClause != null && whereClause.trim().length() > 0)
                    queryForDataToExport.getWhereClause().addToClause(whereClause);
                
                this.rawSql = queryForDataToExport.getSqlStatement();
            }
            Statement statement = null;
            ResultSet queryResult = null;
            try 
            {
                statement = connection.createStatement();
                queryResult = statement.executeQuery(rawSql);
                ResultSetMetaData metaData = queryResult.getMetaData();
                // Column names and class names are captured before the file is opened, so they are
                // available even if opening or writing the file fails afterwards.
                columnNames =  new String[metaData.getColumnCount()];
                columnClassNames = new String[metaData.getColumnCount()];
                for (int i = 0; i < this.columnNames.length; i++) {
                    columnNames[i] = metaData.getColumnName(i+1);
                    columnClassNames[i] = metaData.getColumnClassName(i+1);
                }
                Writer outputFile = null;
                
                try 
                {
                    // Opening the stream creates or truncates the export file, and text is encoded
                    // as UTF-8 whatever the platform default is.
                    outputFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile),"UTF-8"));
    
                    ResultSetMetaData resultSetMetaData = queryResult.getMetaData();
                    while (queryResult.next())
                    {
                        rowCount++;
                        for (int i = 1; i <= this.columnNames.length; i++)
                        {
                            //get correct type of argument from result set depending on the column type
                            Object data;
                            // BINARY columns are read as strings, DATE columns as timestamps so
                            // that any time of day is kept, and every other type through
                            // getObject.
                            int columnType = resultSetMetaData.getColumnType(i);
                            if(columnType == Types.BINARY)	{
                            	data = queryResult.getString(i);
                            }
                            else if(columnType == Types.DATE) {
                            	//read dates as timestamps so the time part is kept
                            	data = queryResult.getTimestamp(i);
                            } 
                            else {
                            	data = queryResult.getObject(i);
                            }
                            // A null value writes nothing and leaves an empty field between
                            // terminators, e.g. "1\t\t\n" for the values 1 and null.
                            if (data != null)
                            {
                                // Date here is java.sql.Date from the imports; both it and
                                // Timestamp are written through the date formatter.
                                if (data instanceof Timestamp || data instanceof Date) {
                                    outputFile.write(dateFormatter.format((java.util.Date)data));
                                }
                                else if(data instanceof String) {
                                    // Strings have their line breaks flattened, so a value cannot
                                    // split a record across lines.
                                    outputFile.write(processString((String) data));
                                }
                                else
                                {
                                	
                                    outputFile.write(data.toString());
                                }
                            }
                            if (fieldTerminator != null)
                            {
                                outputFile.write(fieldTerminator);
                            }
                        }
                        if (recordTerminator != null)
                            outputFile.write(recordTerminator);
                        // Progress is logged each time the count reaches a multiple of 10000, e.g.
                        // at 10000 and 20000.
                        if (rowCount%10000 == 0) {
                            log.debug("Rows written to file: " + rowCount);
                        }
                    }
                }
                finally 
                {
                    // Closing the writer also flushes the buffered text. It runs even if a row
                    // fails, and an IOException from it reaches the outer catch.
                    if (outputFile != null)
                        outputFile.close();
                }
            }
            finally 
            {
                // The statement and result set are closed without raising errors, and only after
                // the file has been closed.
                DBUtil.closeQuietly(null, statement, queryResult);
            }
        } catch (IOException e) {
            // Only I/O failures are wrapped, as an unchecked IORuntimeException whose text names
            // this object and the connection; SQLExceptions from the query propagate unchanged.
            throw new IORuntimeException("SIP-10302", null, this + " " + connection, e);
        }
    } // performExecution(Connection)

    /**
     * Removes carriage returns from the string and replaces line feeds
     * with spaces.
     * @param string
     * @return A string without carriage returns and line feeds
     */
    private String processString(String string) 
    {
        // Each character is copied except carriage returns, which are dropped, and line feeds,
        // which become spaces, so "a\r\nb" becomes "a b".
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch(c) {
                case '\r':
                    //remove this
                    break;
                case '\n':
                    //replace this with a space
                    buffer.append(' ');
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setTableToExport(String) */
    public void setTableToExport(String tableName)
    {
        this.tableToExport = tableName;
    } // method setTableToExport(String)

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setQueryForDataToExport(SelectStatementBuilder) */
    public void setQueryForDataToExport(SelectStatementBuilder query)
    {
        this.queryForDataToExport = query;
    } // method setQueryForDataToExport(SelectStatementBuilder)

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setExportFile(File) */
    public void setExportFile(File exportFile)
    {
        this.exportFile = exportFile;
    } // method setExportFile(File)

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setDateFormatter(SimpleDateFormat) */
    public void setDateFormatter(SimpleDateFormat dateFormat)
    {
        this.dateFormatter = dateFormat;
    } // method setDateFormatter(SimpleDateFormat)

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setFieldTerminator(char) */
    public void setFieldTerminator(char c)
    {
        // Wraps the single character in a one-character string and replaces any earlier
        // terminator.
        this.fieldTerminator = new String(new char[] { c });
    } // method setFieldTerminator(char)

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setFieldTerminator(String) */
    public void setFieldTerminator(String s)
    {
        this.fieldTerminator = s;
    } // method setFieldTerminator(String)

    /** @return the columnNames */
    public String[] getColumnNames()
    {
        // Returns the array held by this object rather than a copy; it is null before the first
        // execution.
        return columnNames;
    } // method getColumnNames()

    /**
     * Column class names, corresponding to the column names in the array above.
     * Format matches that found in the class Class.
     * @see Class#getName()
     * @return the columnClassNames
     */
    public String[] getColumnClassNames()
    {
        return columnClassNames;
    } // method getColumnClassNames()

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getWhereClause() */
    public String getWhereClause()
    {
        return whereClause;
    } // method getWhereClause()

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setWhereClause(String) */
    public void setWhereClause(String whereClause)
    {
        this.whereClause = whereClause;
    } // method setWhereClause(String)

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getDistinct() */
    public boolean getDistinct()
    {
        return this.distinct;
    } // method getDistinct()

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setDistinct(boolean) */
    public void setDistinct(boolean distinct)
    {
        this.distinct = distinct;
    } // method setDistinct(boolean)

    /** @return the rowCount */
    public int getRowCountExecuted()
    {
        return this.rowCount;
    } // method getRowCountExecuted()

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setRecordTerminator(String) */
    public void setRecordTerminator(String s) 
    {
        this.recordTerminator = s;
    }

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getRecordTerminator() */
    public String getRecordTerminator() 
    {
        return this.recordTerminator;
    }

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getRawSql() */
    public String getRawSql() 
    {
        return rawSql;
    }

    /** @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setRawSql(String) */
    public void setRawSql(String rawSql) 
    {
        // SQL set here skips the builder path entirely and is run exactly as given.
        this.rawSql = rawSql;
    }

    /** Class instance logger. */
    private static Category log = Category.getInstance(ExecutionObjectDataToFileImpl.class);
} // class ExecutionObjectDataToFileImpl
