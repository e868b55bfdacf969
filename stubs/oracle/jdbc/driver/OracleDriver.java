/*
 * Stand-in for the Oracle JDBC driver under its own class name, which the server loads for a JDBC connection
 * (JdbcConnectionData): no Oracle server runs here, so it hands on to the H2 stand-in (h2oracle.Driver), which
 * takes its own "jdbc:h2oracle:" URLs. A thin URL, "jdbc:oracle:thin:@host:port:SID" or
 * "jdbc:oracle:thin:@//host:port/service", opens the database of this server that the SID or service names
 * (each runs in memory, in this process, whatever the host); a database that isn't there is refused.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver extends h2oracle.Driver
{
    private static final Pattern THIN = Pattern.compile("jdbc:oracle:thin:@(?://)?[^:/]+(?::\\d+)?[:/]([\\w$#.]+)");

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        Matcher thin = url == null ? null : THIN.matcher(url);
        if (thin == null || !thin.matches())
            return super.connect(url, info);
        return super.connect("jdbc:h2oracle:mem:" + thin.group(1) + ";MODE=Oracle;IFEXISTS=TRUE", info);
    }

    public boolean acceptsURL(String url)
    {
        return super.acceptsURL(url) || url != null && THIN.matcher(url).matches();
    }
}
