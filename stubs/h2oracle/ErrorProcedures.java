/*
 * Stand-in for the ORS database procedure that turns a failure of a match job into its error code and message
 * (cmxut.get_error_info), which the match jobs of the cleanse server call when a statement fails: no Oracle
 * packages run here, so this H2 alias does the plain work the call implies: it answers the jobs' error code
 * (-99) and a message naming the module, the exception and the '~'-separated values of the failure. As H2 returns
 * a call's OUT parameters from the columns of its result, it returns one row whose column i is parameter i.
 */
package h2oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public class ErrorProcedures
{
    private static final int ERROR_CODE = -99;

    /** get_error_info(module name, exception name, replacement values, OUT return code, OUT error message). */
    public static ResultSet getErrorInfo(Connection c, String moduleName, String exceptionName, String replaceParams,
            Integer returnCode, String errorMessage) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= 5; i++)
            rs.addColumn("P" + i, i == 4 ? Types.INTEGER : Types.VARCHAR, 4000, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        StringBuilder message = new StringBuilder(moduleName + ": " + exceptionName);
        if (replaceParams != null)
            for (String value : replaceParams.split("~"))
                if (!value.isEmpty())
                    message.append("; ").append(value);
        rs.addRow(moduleName, exceptionName, replaceParams, ERROR_CODE, message.toString());
        return rs;
    }
}
