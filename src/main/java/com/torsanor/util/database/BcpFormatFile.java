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
 * Simple writer of the bcp format file. That is the format file which
 * is needed as the input into the bcp command to bulk upload files into
 * tables. This class writes the file only for the format language version
 * 8.0.
 */


public class BcpFormatFile
{
    /**
     * columnNames and columnOrdinals are parallel lists that always grow together; index i in both
     * describes the same column.
     */
    private List columnNames = new LinkedList();
    private List columnOrdinals = new LinkedList();
    private String fieldTerminator = "\\t";

    /**
     * Adds a varchar column to the format file, calculating the column order
     * based on the previous columns (according to FIFO).
     *
     * @param columnName Name of the column added.
     */
    public void addColumn(String columnName)
    {
        int ordinal = 1;

        if (columnOrdinals.size() > 0)
        {
            // The next ordinal follows the last column added, not the largest: after
            // addColumn("A", 5), addColumn("B") gets 6, and after addColumn("X", 3) the next one
            // gets 4.
            ordinal = ((Integer)columnOrdinals.get(columnOrdinals.size() - 1)).intValue();
            ordinal++;
        }

        addColumn(columnName, ordinal);
    }


    /**
     * Adds a varchar column to the format file, in a specified column order.
     *
     * @param columnName Name of the column added.
     * @param ordinal Order of the column in the table selected.
     */
    public void addColumn(String columnName, int ordinal)
    {
        columnNames.add(columnName);
        columnOrdinals.add(new Integer(ordinal));
    }

    public void useNullFieldTerminator()
    {
        fieldTerminator = "\\0";
    }

    /**
     * Write the format file.
     *
     * @param formatFile File where the format file will be written into.
     * @throws IOException
     */
    public void write(Writer formatFile) throws IOException
    {
        // With no columns the file holds only the header and a count of 0.
        int columnCount = columnNames.size();
        int columnNumber = 1;

        // The header gives format version 8.0, then the column count, each line ending in CRLF.
        formatFile.write("8.0\r\n");
        formatFile.write(String.valueOf(columnCount));
        formatFile.write("\r\n");

        Iterator columnNamesIterator = columnNames.iterator();
        Iterator columnOrdinalsIterator = columnOrdinals.iterator();

        while (columnNamesIterator.hasNext())
        {
            String columnName = (String)columnNamesIterator.next();
            Integer columnOrdinal = (Integer)columnOrdinalsIterator.next();

            // Each row gives the host field number, type SQLCHAR, prefix length 0, maximum length
            // 1000, terminator, server column order, column name and collation.
            formatFile.write(String.valueOf(columnNumber));
            formatFile.write("\t");
            formatFile.write("SQLCHAR\t");
            formatFile.write("0\t");
            formatFile.write("1000\t");

            // The last field ends at a newline instead of the field terminator, so each record is
            // one line; three tab-separated columns get "\t", "\t", "\n".
            if (columnNumber == columnCount)
            {
                formatFile.write("\"\\n\"\t");
            }
            else
            {
                formatFile.write("\"" + fieldTerminator + "\"\t");
            }

            formatFile.write(columnOrdinal.toString());
            formatFile.write("\t");
            formatFile.write(columnName);
            formatFile.write("\t");
            formatFile.write("SQL_Latin1_General_CP1_CI_AS\r\n");

            columnNumber++;
        }
    }


    /**
     * Write the format file.
     *
     * @param formatFileName Name of the file where the format file will be written into.
     * @throws IOException
     */
    public void write(String formatFileName) throws IOException
    {
        Writer formatFile = null;

        try
        {
            // A PrintWriter over an OutputStream encodes with the platform default charset, and
            // FileOutputStream replaces any existing file.
            formatFile = new PrintWriter(new BufferedOutputStream(new FileOutputStream(formatFileName)));
            write(formatFile);
            formatFile.flush();
            if (((PrintWriter)formatFile).checkError())
            {
                throw new IOException("Error writing format file " + formatFileName);
            }
        }
        finally
        {
            if (formatFile != null)
            {
                // Closing the PrintWriter also closes the underlying file stream.
                formatFile.close();
            }
        }
    }


    /**
     * Write the format file.
     *
     * @param formatFile File where the format file will be written into.
     * @throws IOException
     */
    public void write(File formatFile) throws IOException
    {
        write(formatFile.getAbsolutePath());
    }
}
