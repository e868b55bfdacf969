/*
 * Collects the settings and columns of one SQL*Loader load and writes them out as control-file
 * text. Columns live in three parallel lists filled together by addColumn, and write(Writer) walks
 * them in step to build the field list. The String and File overloads open a file, delegate to
 * write(Writer) and check for write errors.
 */
package com.torsanor.util.database;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to represent a control file for SQL*Loader.
 */
public class SqlLoaderControlFile {
    
    /**
     * Names, types and lengths at the same index describe one column; only addColumn adds to them,
     * which keeps the three lists the same length.
     */
    private List columnNames = new LinkedList();
    private List columnTypes = new LinkedList();
    private List columnLengths = new LinkedList();

    private String targetTable = null;
    private File inputFile = null;
    private File badFile = null;
    private boolean truncate = true;
    private int fieldTerminator = 0x7F;
    private String lineTerminator = null;
    private boolean reenable = true;
    
    private boolean lengthInBytes = true;
    private boolean isUnrecoverable = false;

    public void addColumn(String name, DataType type, int length) {
        columnNames.add(name);
        columnTypes.add(type);
        columnLengths.add(new Integer(length));
    }

    public void setTargetTable(String targetTable) {
        this.targetTable = targetTable;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    public void setBadFile(File badFile) {
        this.badFile = badFile;
    }

    public void setTruncate(boolean truncate) {
        this.truncate = truncate;
    }

    public void setReenable(boolean reenable) {
        this.reenable = reenable;
    }
    
    public void setUnrecoverable(boolean unrecoverable) {
        this.isUnrecoverable = unrecoverable;
    }

    public void setLengthInBytes(boolean lengthInBytes) {
        this.lengthInBytes = lengthInBytes;
    }

    public void setFieldTerminator(int fieldTerminator) {
        this.fieldTerminator = fieldTerminator;
    }
    public void setLineTerminator(String lineTerminator) {
        this.lineTerminator = lineTerminator;
    }

    /**
     * Emits the directives in a fixed order with CRLF line ends. The writer is neither flushed nor
     * closed here; the caller owns it.
     */
    public void write(Writer controlFile) throws IOException {

        if(isUnrecoverable) {
            controlFile.write("UNRECOVERABLE\r\n");
        }

        controlFile.write("load data\r\n");
        controlFile.write("characterset utf8\r\n");
        controlFile.write("length ");
        if(lengthInBytes) {
            controlFile.write("byte\r\n");
        }
        else {
            controlFile.write("char\r\n");
        }

        controlFile.write("infile '" + inputFile.getPath() + "' ");
        // With lineTerminator "|" this writes "str '|\n'", where \n is a literal backslash and n;
        // with no terminator the clause is omitted.
        if(lineTerminator != null) {
            controlFile.write("\"str '" + lineTerminator + "\\n'\"");
        }
        controlFile.write("\r\n");

        if(badFile != null) {
            controlFile.write("badfile '" + badFile.getPath() + "'\r\n");
        }
        // truncate empties the table before loading; otherwise rows are appended.
        if(truncate) {
            controlFile.write("truncate\r\n");
        }
        else {
            controlFile.write("append\r\n");
        }
        controlFile.write("into table\r\n");
        controlFile.write(targetTable);
        if(reenable) {
            controlFile.write("\r\nreenable");
        }

        // The terminator is written in upper-case hex, padded to two digits: the default 0x7F
        // gives X'7F' and a tab (9) gives X'09'.
        controlFile.write("\r\nfields terminated by X'"
                + (fieldTerminator < 0x10 ? "0" : "") + Integer.toHexString(fieldTerminator).toUpperCase()
                + "'\r\n");
        controlFile.write("trailing nullcols\r\n");

        controlFile.write("( ");
        Iterator namesIterator = columnNames.iterator();
        Iterator typesIterator = columnTypes.iterator();
        Iterator lengthsIterator = columnLengths.iterator();
        int count = 1;
        // Each column gets its name and then, by type, a date mask, a char length or integer
        // external; a type matching none of these gets only its name. isDate is checked before
        // isString. For A (INT) and B (a string type of length 10) this gives "( A integer
        // external, B char( 10 ) )".
        while(namesIterator.hasNext()) {
            String name = (String)namesIterator.next();
            DataType type = (DataType)typesIterator.next();
            Integer length = (Integer)lengthsIterator.next();
            controlFile.write(name);
            if(type.isDate()) {
                controlFile.write(" date 'yyyy/mm/dd hh24:mi:ss'");
            }
            else if(type.isString()) {
                controlFile.write(" char( " + length + " )");
            }
            else if(type == DataType.INT) {
                controlFile.write(" integer external");
            }
            // A comma follows every column but the last, because count equals the list size only
            // on the last one.
            if(count < columnNames.size()) {
                controlFile.write(", ");
            }
     
            count++;
        }
        controlFile.write(" )");
    }

    public void write(String controlFileName) throws IOException {
        Writer controlFile = null;
        try {
            controlFile = new PrintWriter(new BufferedOutputStream(new FileOutputStream(controlFileName)));
            write(controlFile);
            // checkError flushes the buffered output and reports any write failure, which
            // PrintWriter would otherwise hide.
            if(((PrintWriter)controlFile).checkError()) {
                throw new IOException("Error writing control file " + controlFileName);
            }
        }
        finally {
            // The writer is closed on every path; it is null only when opening the file failed.
            if(controlFile != null) {
                controlFile.close();
            }
        }
    }

    public void write(File controlFile) throws IOException {
        // Uses the absolute path, so a relative File resolves against the working directory.
        write(controlFile.getAbsolutePath());
    }

}
