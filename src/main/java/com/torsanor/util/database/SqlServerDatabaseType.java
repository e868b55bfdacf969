package com.torsanor.util.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * SQL Server specific implementation of DatabaseType: the JDBC driver and URL, the "host\instance" display
 * name and column length limits.
 */
public class SqlServerDatabaseType extends DatabaseType {

    private static final String[] SQLSERVER_CONNECT_URL_PATTERNS =
        {"jdbc:sqlserver://{0}:{3};databaseName={2}"};

    private static final String SQLSERVER_DEFAULT_JDBC_PORT = "1433";
    private static final String SQLSERVER_JDBC_DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    protected SqlServerDatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations) {
        super(baseDatabaseName, databaseName, databaseRepresentations);
        this.databaseVersionType = "MSSQL";
    }

    /**
     * A null host becomes "Host not set", and a null or empty instance gives the host alone; otherwise
     * "db1" and "SQLEXPRESS" give "db1\SQLEXPRESS".
     */
    public String getDatabaseHostServerName(String hostName, String instanceName) {
        if (hostName == null) {
            hostName = "Host not set";
        }
        if (instanceName == null || instanceName.length() == 0) {
            return hostName;
        }
        return hostName + "\\" + instanceName;
    }

    public String getJdbcDriverClassName() {
        return SQLSERVER_JDBC_DRIVER_CLASS;
    }

    public String getJdbcDefaultPort() {
        return SQLSERVER_DEFAULT_JDBC_PORT;
    }

    protected String[] getJdbcConnectionUrlPatterns() {
        return SQLSERVER_CONNECT_URL_PATTERNS;
    }

    /**
     * SQL Server has one URL form, so the flag is ignored.
     */
    protected String getJdbcConnectionUrlPattern(Boolean sid) {
        return SQLSERVER_CONNECT_URL_PATTERNS[0];
    }

    /**
     * Matches "sqlserver" or "sql server" anywhere in the lowercased driver name. Any SQLException counts as
     * not SQL Server.
     */
    public static boolean isSqlServerConnection(Connection conn) {
        try {
            String driverName = conn.getMetaData().getDriverName().toLowerCase();
            return driverName.indexOf("sqlserver") != -1 || driverName.indexOf("sql server") != -1;
        }
        catch (SQLException someException) {
            return false;
        }
    }

    /**
     * Maximum column lengths for SQL Server character and binary types; 0 for types without a fixed maximum.
     */
    public int maxLengthForType(DataType dt) {
        if (DataType.CHAR.equals(dt) || DataType.VARCHAR.equals(dt) || DataType.BINARY.equals(dt)) {
            return 8000;
        } else if (DataType.NCHAR.equals(dt) || DataType.NVARCHAR.equals(dt)) {
            return 4000;
        }
        return 0;
    }
}
