/*
 * Stand-in for the ORS database procedure cmxlog.verify_file(path, file name, IN OUT message, OUT code), which checks
 * where the database's debug log may be written: no Oracle packages run here, so this H2 alias checks on this
 * machine, where the database runs, that the path is a writable directory and the file in it can be written.
 * As H2 returns a call's OUT parameters from the columns of its result, it returns one row whose column i is
 * parameter i.
 */
package h2oracle;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

public class LogProcedures
{
    /** verify_file: code 0 if the log file can be written there, else -1 and why. */
    public static ResultSet verifyFile(Connection c, String path, String fileName, String message, Integer code)
            throws SQLException
    {
        SimpleResultSet rs = WriteProcedures.result(4, 4);
        if (WriteProcedures.isColumnList(c))
            return rs;
        File directory = new File(path == null ? "" : path);
        File file = new File(directory, fileName == null ? "" : fileName);
        String problem = !directory.isDirectory() ? "Directory " + path + " does not exist."
                : !directory.canWrite() ? "Directory " + path + " is not writable."
                : fileName == null || fileName.trim().isEmpty() ? "No file name given."
                : file.exists() && !file.canWrite() ? "File " + file + " is not writable." : null;
        rs.addRow(path, fileName, problem, problem == null ? 0 : -1);
        return rs;
    }
}
