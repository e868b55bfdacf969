/*
 * Describes each supported database as a shared constant with a base name common to its versions,
 * a display name and the tokens that identify it; vendor behaviour comes from overridable methods.
 * A descriptor is found from a token through mapFromDatabaseRepresentation, which scans a registry
 * array in order, or from a live Connection through getDatabaseType. Base methods give neutral
 * defaults, such as null driver, port and URL patterns, a shared reserved-word list and a no-op
 * session setup, and subclasses like the DB2 type replace them. URLs are built and parsed with
 * MessageFormat patterns filled in the order host {0}, server {1}, database name {2}, port {3}.
 */
package com.torsanor.util.database;

import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

public class DatabaseType implements Serializable {

    /**
     * The Oracle constants all share the base name "Oracle" with ORACLE_ODBC, so isSameDatabase
     * treats them as one database while their tokens keep them apart.
     */
    public static final DatabaseType ORACLE8i = new OracleDatabaseType("Oracle", "Oracle 8i", new String[]{"ORACLE8I", "ORA8i"});
    public static final DatabaseType ORACLE80 = new OracleDatabaseType("Oracle", "Oracle 8.0", new String[]{"ORACLE80", "ORA80"});
    public static final DatabaseType ORACLE = new OracleDatabaseType("Oracle", "Oracle", new String[]{"ORACLE", "ORA"});

    /**
     * Built through the private constructor, the only one that can set the ODBC flag, so among
     * these constants connectToViaOdbc is true only for ORACLE_ODBC and SQLSERVER_ODBC.
     */
    public static final DatabaseType ORACLE_ODBC = new DatabaseType("Oracle", "Oracle via ODBC", new String[]{"ORACLE_ODBC", "ORA_ODBC"}, true);

    /**
     * SQL2000 is also the constant getDatabaseType returns for any connection detected as SQL
     * Server, whatever its version.
     */
    public static final DatabaseType SQL2000 = new SqlServerDatabaseType("SQL Server", "SQL Server 2000", new String[]{"SQL2000", "SQLSVR2000", "SQLSERVER2000"});
    public static final DatabaseType SQL70 = new SqlServerDatabaseType("SQL Server", "SQL Server 7.0", new String[]{"SQL70", "SQLSVR70", "SQLSERVER70"});
    public static final DatabaseType SQLSERVER = new SqlServerDatabaseType("SQL Server", "SQL Server", new String[]{"SQLSERVER", "SQLSVR"});

    public static final DatabaseType SQLSERVER_ODBC = new DatabaseType("SQL Server", "SQL Server via ODBC", new String[]{"SQLSERVER_ODBC", "SQLSRV_ODBC"}, true);
    public static final DatabaseType DB2 = new Db2DatabaseType("DB2", "DB2", new String[]{"DB2", "UDB"});
    /**
     * GENERIC, UNKNOWN and MM_DQP use the plain base class, so they get every default, and UNKNOWN
     * is the fallback of mapFromDatabaseRepresentation.
     */
    public static final DatabaseType GENERIC = new DatabaseType("Generic", "Generic", new String[]{"Generic"});
    public static final DatabaseType UNKNOWN = new DatabaseType("Unknown", "Unknown", new String[]{"Unknown"});
    public static final DatabaseType MM_DQP = new DatabaseType("DQP", "DQP", new String[]{"DQP"});

    public static final String TNS_NAME = "TnsName";
    public static final String DATABASE_NAME = "DatabaseName";

    /**
     * The base database name
     */
    private String baseDatabaseName;

    /**
     * The full database version name
     */
    private String databaseVersionSpecificName;

    /**
     * The type of that version
     */
    protected String databaseVersionType;

    /**
     * The string values that identify a database
     */
    private String[] databaseRepresentations;

    private boolean connectToDatabaseViaOdbc;

    /**
     * Static fields initialise top to bottom, so this must come after the constants or it would
     * hold nulls; its order decides which constant wins when a token could match more than one,
     * since the scan stops at the first match.
     */
    private static DatabaseType[] allDatabaseEnums = new DatabaseType[]{ORACLE8i, ORACLE80, ORACLE, ORACLE_ODBC, SQL2000, SQL70, SQLSERVER, SQLSERVER_ODBC, DB2, GENERIC, UNKNOWN};


    /**
     * Default constructor.
     */
    public DatabaseType() {}


    /**
     * This constructor is protected so that only subclasses can define/instantiate new databases.
     * The representations are the strings that identify this database.
     */
    protected DatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations) {
        this.baseDatabaseName = baseDatabaseName;
        this.databaseVersionSpecificName = databaseName;
        // Reset here so only the private constructor, which runs its own assignment after this one
        // returns, can turn the flag on.
        this.connectToDatabaseViaOdbc = false;

        // The caller's array is copied, so later changes to it don't alter the registered tokens;
        // element 0 becomes the primary representation, so the array needs at least one entry for
        // getPrimaryRepresentation.
        this.databaseRepresentations = new String[databaseRepresentations.length];
        System.arraycopy(databaseRepresentations, 0, this.databaseRepresentations, 0, databaseRepresentations.length);
    }


    /**
     * This constructor is private so that only this class can define new ODBC databases.
     */
    private DatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations, boolean connectToDatabaseViaOdbc) {
        this(baseDatabaseName, databaseName, databaseRepresentations);
        // Must follow the this(...) call, which sets the flag back to false.
        this.connectToDatabaseViaOdbc = connectToDatabaseViaOdbc;
    }


    public String toString() {
        return getDatabaseName();
    }


    public String getBaseName() {
        return baseDatabaseName;
    }


    public String getDatabaseName() {
        return databaseVersionSpecificName;
    }


    /**
     * Null for base-class instances; the DB2 subclass sets it to "DB2" in its constructor.
     */
    public String getVersionType() {
        return this.databaseVersionType;
    }


    public String getPrimaryRepresentation() {
        return this.databaseRepresentations[0];
    }

    /**
     * Combines host and server name into a single display name
     */
    public String getDatabaseHostServerName(String databaseHost, String databaseServer) {
        // The base form joins with a colon, e.g. host "db1" and server "INST" give "db1:INST"; the
        // DB2 type overrides this with a backslash form.
        return databaseHost + ":" + databaseServer;
    }

    public String getJdbcDriverClassName() {
        return null;
    }


    protected String getJdbcConnectionUrlPattern() {
        // The no-argument form picks the sid variant by passing true.
        return getJdbcConnectionUrlPattern(true);
    }


    /**
     * sid comes through from getJdbcConnectionUrl; the base ignores it and returns null, and
     * subclasses choose the pattern.
     */
    protected String getJdbcConnectionUrlPattern(Boolean sid) {
        return null;
    }

    /**
     * Candidate patterns for reading host and port back out of a URL; the base returns null.
     */
    protected String[] getJdbcConnectionUrlPatterns() {
        return null;
    }


    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port) {
        // Chooses the sid variant of the pattern by passing true.
        return getJdbcConnectionUrl(hostName, databaseServer, databaseName, port, true);
    }

    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port, Boolean sid) {
        Object[] arguments = new Object[4];

        // host name
        arguments[0] = hostName;

        //databaseServer
        arguments[1] = databaseServer;

        // database name
        arguments[2] = databaseName;

        // port number
        arguments[3] = port;

        // Patterns place arguments by index, so a pattern need not use all four slots; an unused
        // argument is simply left out of the URL.
        String urlPattern = getJdbcConnectionUrlPattern(sid);

        // MessageFormat inserts the strings as given, and a null argument is written as "null".
        return MessageFormat.format(urlPattern, arguments);
    }


    public String getPortFromConnectionUrl(String connectionUrl) {
        String[] patterns = getJdbcConnectionUrlPatterns();
        for (int i = 0; i < patterns.length; i++) {
            try {
                MessageFormat mf = new MessageFormat(patterns[i]);
                Object[] objs = mf.parse(connectionUrl);
                // A pattern without a {3} slot yields fewer than four entries, so it can't supply
                // a port and the next pattern is tried.
                if (objs.length < 4) {
                    continue;
                }
                String port = (String) objs[3];
                // Parsed only as a check: a non-numeric value throws NumberFormatException, which
                // is caught below so the next pattern is tried.
                Integer.parseInt(port);
                return port;
            }
            catch (NumberFormatException e) {}
            catch (java.text.ParseException pe) {}
        }
        return "";
    }


    public String getHostFromConnectionUrl(String connectionUrl) {
        String[] patterns = getJdbcConnectionUrlPatterns();
        for (int i = 0; i < patterns.length; i++) {
            try {
                MessageFormat mf = new MessageFormat(patterns[i]);
                Object[] objs = mf.parse(connectionUrl);
                // Unlike the port lookup, a matching pattern with fewer than three slots ends the
                // search with "" instead of trying the next one; with the DB2 pattern the array
                // has four entries and "dbhost" is returned.
                if (objs.length < 3) {
                    return "";
                }
                return (String) objs[0];
            }
            catch (java.text.ParseException pe) {}
        }
        return "";
    }


    public String getJdbcDefaultPort() {
        return null;
    }


    /**
     * Database Comparison
     */
    public boolean isSameDatabase(DatabaseType someDatabase) {
        // Compares base names only, so ORACLE8i and ORACLE_ODBC count as the same database while
        // SQL2000 and DB2 don't.
        return this.baseDatabaseName.equals(someDatabase.baseDatabaseName);
    }


    /**
     * A null candidate matches only a null token; otherwise both sides are upper-cased before
     * comparing, so "ora8I" matches ORACLE8i's "ORA8i".
     */
    public boolean resolveFromRepresentation(String candidateRepresentation) {
        for (int i = 0; i < this.databaseRepresentations.length; i++) {
            String aRepresentation = this.databaseRepresentations[i];
            if (candidateRepresentation == null) {
                if (aRepresentation == null) {
                    return true;
                }
                continue;
            }

            if (aRepresentation == null) {
                continue;
            }

            if (aRepresentation.toUpperCase().equals(candidateRepresentation.toUpperCase())) {
                return true;
            }
        }
        return false;
    }


    public boolean connectToViaOdbc() {
        return this.connectToDatabaseViaOdbc;
    }


    /**
     * Host names are lower-cased and database names upper-cased, e.g. "DBHost" becomes "dbhost"
     * and "sample" becomes "SAMPLE", while server names pass through unchanged.
     */
    public String normalizeHostName(String hostName) {
        return hostName.toLowerCase();
    }


    public String normalizeServerName(String serverName) {
        return serverName;
    }


    public String normalizeDatabaseName(String databaseName) {
        return databaseName.toUpperCase();
    }

    /**
     * No-op by default; the DB2 type overrides it to set the session schema and function path.
     */
    public void prepareConnection(Connection conn, String username) throws SQLException {
    }


    /**
     * Checks categories in a fixed order: if either column is numeric both must be, then the same
     * for strings, then TIMESTAMP, then DATE, and any other pair returns false even when both
     * types are equal. TIMESTAMP with DATE, for example, fails at the TIMESTAMP step.
     */
    public boolean canJoinOnColumns(DataType colType, DataType colType2) {
        if (colType.isNumeric() || colType2.isNumeric()) {
            return colType.isNumeric() && colType2.isNumeric();
        } else if (colType.isString() || colType2.isString()) {
            return colType.isString() && colType2.isString();
        } else if (colType.equals(DataType.TIMESTAMP) || colType2.equals(DataType.TIMESTAMP)) {
            return colType.equals(DataType.TIMESTAMP) && colType2.equals(DataType.TIMESTAMP);
        } else if (colType.equals(DataType.DATE) || colType2.equals(DataType.DATE)) {
            return colType.equals(DataType.DATE) && colType2.equals(DataType.DATE);
        } else {
            return false;
        }
    }

    /**
     * The base allows every operator on every type; the DB2 type refuses the LIKE forms on
     * non-string columns.
     */
    public boolean canUseComparisonOperator(DataType colType, ComparisonOperator operator) {
        return true;
    }

    //maximum length of the specified datatype allowed by the database
    public int maxLengthForType(DataType type) {
        throw new UnsupportedOperationException("Maximum lengths depend on the database. Call this method on database specific classes.");
    }

    public int getMaxLengthForTableNames() {
        return 24;
    }

    public int getMaxLengthForIndexNames() {
        return 20;
    }

    public int getMaxLengthForColumnNames() {
        return 26;
    }


    /**
     * Returns the first registry entry that accepts the token, otherwise UNKNOWN: "SQLSVR" yields
     * SQLSERVER, "sqlserver2000" yields SQL2000, and "DQP" yields UNKNOWN because MM_DQP is not in
     * the registry.
     */
    public static DatabaseType mapFromDatabaseRepresentation(String someString) {
        //Check all different values
        for (int i = 0; i < allDatabaseEnums.length; i++) {
            DatabaseType type = allDatabaseEnums[i];
            if (type.resolveFromRepresentation(someString)) {
                return type;
            }
        }

        return UNKNOWN;
    }

    /*
     * A list (List of String) of reserved words of this database
     */
    public List getReservedWords() {
        // Arrays.asList gives a fixed-size view over the shared static array; the DB2 override
        // copies it into a new list and adds its own words.
        return Arrays.asList(reservedWords);
    }

    /*
     * return true if the supplied word is a reserved word of the database
     */
    public boolean isReservedWord(String someWord) {
        // Trims and upper-cases the word because the lists hold upper-case entries, so " select "
        // counts as reserved; it goes through the overridable getReservedWords, so subclasses
        // extend the check without overriding this.
        return getReservedWords().contains(someWord.trim().toUpperCase());
    }


    // reserved words common to all databases

    private static final String reservedWords[] = {
            "ADD", "ADMIN", "AFTER", "ALL", "ALLOCATE", "ALTER",
            "AND", "ANY", "ARRAY", "AS", "ASC", "AT", "AUTHORIZATION", "AVG", "BACKUP", "BEFORE", "BEGIN", "BETWEEN", "BLOB", "BOOLEAN",
            "BY", "CASCADE", "CASE", "CHAR", "CHARACTER", "CHECK", "CHECKPOINT", "CLOB", "CLOSE", "COLUMN", "COMMIT", "CONNECT", "CONSTRAINT", "CONSTRAINTS",
            "CONTINUE", "COUNT", "CREATE", "CURRENT", "CURSOR", "CYCLE", "DATABASE", "DATE", "DEC", "DECIMAL",
            "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DOUBLE", "DROP", "DUMP", "EACH", "ELSE", "END", "ESCAPE",
            "EXCEPT", "EXCEPTION", "EXEC", "EXECUTE", "EXISTS", "EXIT", "FALSE", "FETCH",
            "FILE", "FLOAT", "FOR", "FOREIGN", "FORTRAN", "FOUND", "FROM", "FUNCTION", "GO", "GOTO",
            "GRANT", "GROUP", "HAVING", "IF", "IMMEDIATE", "IN", "INDEX",
            "INDICATOR", "INSERT", "INT", "INTEGER", "INTERSECT", "INTO", "IS", "KEY",
            "LANGUAGE", "LEVEL", "LIKE", "MAX", "MIN", "MODIFY", "MODULE", "NATURAL", "NEW", "NEXT", "NONE", "NOT",
            "NULL", "NUMERIC", "OF", "OFF", "OLD", "ON", "ONLY", "OPEN", "OPTION", "OR", "ORDER",
            "OUT", "PLAN", "PRECISION", "PRIMARY", "PRIOR", "PRIVILEGES", "PROCEDURE", "PUBLIC",
            "READ", "REAL", "REFERENCES", "REFERENCING", "RETURN", "REVOKE", "ROLE", "ROLLBACK", "ROW", "ROWS",
            "SAVEPOINT", "SCHEMA", "SECTION", "SELECT", "SEQUENCE", "SESSION", "SET", "SIZE", "SMALLINT", "SOME",
            "SPACE", "SQL", "SQLCODE", "SQLERROR", "SQLSTATE", "START", "STATEMENT", "STATISTICS", "SUM",
            "TABLE", "TEMPORARY", "TERMINATE", "THEN", "TIME", "TO", "TRANSACTION", "TRIGGER", "TRUE", "TRUNCATE",
            "UNDER", "UNION", "UNIQUE", "UPDATE", "USE", "USER", "USING", "VALUES", "VARCHAR", "VIEW", "WHEN",
            "WHENEVER", "WHERE", "WHILE", "WITH", "WORK", "WRITE"
    };

    /*
     * Given a SQLException perform any needed transformation on it to make it nicer
     */
    public SQLException processSQLException(SQLException someException) {
        // The base returns the exception unchanged; the DB2 type rebuilds it.
        return someException;
    }

    public static boolean isWrappedWebLogicConnection(Connection conn) {
        try {
            // The class is loaded by name, so it needn't be on the classpath; when it can't be
            // found, no connection can be an instance of it, hence false.
            Class weblogicConnectionClass = Thread.currentThread().getContextClassLoader().loadClass("weblogic.jdbc.wrapper.Connection");
            return weblogicConnectionClass.isInstance(conn);
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }


    /**
     * Static factory method to retrieve the appropriate representation of a Connection object
     */
    public static DatabaseType getDatabaseType(Connection connection) {
        // Tests SQL Server first, then DB2, then Oracle, and the first positive test decides; a
        // SQL Server connection maps to SQL2000 and an Oracle one to ORACLE.
        try {
            if (SqlServerDatabaseType.isSqlServerConnection(connection)) {
                return DatabaseType.SQL2000;
            } else if (Db2DatabaseType.isDb2Connection(connection)) {
                return DatabaseType.DB2;
            } else if (OracleDatabaseType.isOracleConnection(connection)) {
                return DatabaseType.ORACLE;
            } else {
                // No test matched, so the message names the connection class, driver and product
                // to identify it; those metadata calls can throw SQLException, which the catch
                // below rewraps with the class name and the cause.
                throw new RuntimeException("Couldn't find database type for connection class '" + connection.getClass().getName() + "'"
                    + ", DriverName: '" + connection.getMetaData().getDriverName() + "'"
                    + ", DatabaseProductName: '" + connection.getMetaData().getDatabaseProductName() + "'");
            }
        }
        catch (java.sql.SQLException someException) {
            throw new RuntimeException("Couldn't find database type for connection class '" + connection.getClass().getName() + "'", someException);
        }
    }

}
