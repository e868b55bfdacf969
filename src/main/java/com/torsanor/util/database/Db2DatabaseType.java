/*
 * Supplies DB2 behaviour to the database descriptor: driver class, default port, a single URL
 * pattern used for both building and parsing, a host\server display form and an extended
 * reserved-word list. It recognises DB2 connections by driver name, and prepareConnection sets the
 * session schema and function path from a user name quoted through toSchemaIdentifier. It also
 * refuses the LIKE family of operators on non-string columns, reports length limits for four
 * character types and rebuilds SQL exceptions from their message, state and code.
 */
package com.torsanor.util.database;

import com.torsanor.util.database.sql.ComparisonOperator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DB2 specific implementation of DatabaseType
 */
public class Db2DatabaseType extends DatabaseType {

    private static final Logger log = Logger.getLogger(Db2DatabaseType.class);

    //DB2 setup
    private static final String DB2_CONNECT_URL_PATTERNS[] =
        {"jdbc:db2://{0}:{3}/{1}"};

    /**
     * Kept as a string so it drops straight into the {3} slot of the URL pattern without number
     * formatting.
     */
    private static final String DB2_DEFAULT_JDBC_PORT = "50000";

    private static final String DB2_JDBC_DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";

    public static final String[] DB2_CONNECTION_CLASS_NAME_PREFIXES =
        {"com.ibm.db2.jcc",
         "weblogic.jdbc.db2.DB2Connection",
         };

    /**
     * Appended after the base list by getReservedWords; entries such as DELETE, MODIFY and OUT are
     * in both lists, so the combined list holds duplicates, which doesn't affect contains.
     */
    private static final String reservedWords[] = {
        "ABSOLUTE", "ACTION", "ADA", "AGGREGATE", "ALIAS", "ARE", "ASSERTION",
        "BINARY", "BIT", "BIT_LENGTH", "BOTH", "BREADTH", "BREAK", "BROWSE", "BULK",
        "CALL", "CASCADED", "CAST", "CATALOG", "CHARACTER_LENGTH", "CHAR_LENGTH",
        "CLASS", "CLUSTERED", "COALESCE", "COLLATE", "COLLATION", "COMPLETION",
        "COMPUTE", "CONNECTION", "CONSTRUCTOR", "CONTAINS", "CONTAINSTABLE",
        "CONVERT", "CORRESPONDING", "CROSS", "CUBE", "CURRENT_DATE", "CURRENT_ROLE",
        "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER",
        "DATA", "DAY", "DBCC", "DEALLOCATE", "DEFERRABLE", "DEFERRED", "DELETE", "DENY", "DEPTH", "DEREF", "DESCRIBE",
        "DESCRIPTOR", "DESTROY", "DESTRUCTOR", "DETERMINISTIC", "DIAGNOSTICS", "DICTIONARY", "DISCONNECT", "DISK", "DISTRIBUTED",
        "DOMAIN", "DUMMY", "DYNAMIC", "END-EXEC", "EQUALS", "ERRLVL", "EVERY", "EXTERNAL", "EXTRACT",
        "FILLFACTOR", "FIRST", "FREE", "FREETEXT", "FREETEXTTABLE", "FULL",
        "GENERAL", "GET", "GLOBAL", "GROUPING", "HOLDLOCK", "HOST", "HOUR",
        "IDENTITY", "IDENTITYCOL", "IDENTITY_INSERT", "IGNORE", "INCLUDE", "INITIALIZE", "INITIALLY", "INNER", "INOUT", "INPUT", "INSENSITIVE", "INTERVAL", "ISOLATION", "ITERATE",
        "JOIN", "KILL", "LARGE", "LAST", "LATERAL", "LEADING", "LEFT", "LESS", "LIMIT", "LINENO", "LOAD", "LOCAL", "LOCALTIME", "LOCALTIMESTAMP", "LOCATOR", "LOWER",
        "MAP", "MATCH", "MINUTE", "MODIFIES", "MODIFY", "MONTH", "NAMES", "NATIONAL", "NCHAR", "NCLOB", "NO", "NOCHECK", "NONCLUSTERED", "NULLIF",
        "OBJECT", "OCTET_LENGTH", "OFFSETS", "OPENDATASOURCE", "OPENQUERY", "OPENROWSET", "OPENXML", "OPERATION", "ORDINALITY", "OUT", "OUTER", "OUTPUT", "OVER", "OVERLAPS",
        "PAD", "PARAMETER", "PARAMETERS", "PARTIAL", "PASCAL", "PATH", "PERCENT", "POSITION", "POSTFIX", "PREFIX", "PREORDER", "PREPARE", "PRESERVE", "PRINT", "PROC",
        "RAISERROR", "READS", "READTEXT", "RECONFIGURE", "RECURSIVE", "REF", "RELATIVE", "REPLICATION", "RESTORE", "RESTRICT", "RESULT",  "RETURNS", "RIGHT", "ROLLUP", "ROUTINE", "ROWCOUNT", "ROWGUIDCOL", "RULE",
        "SAVE", "SCOPE", "SCROLL", "SEARCH", "SECOND", "SESSION_USER", "SETS", "SETUSER", "SHUTDOWN", "SPECIFIC", "SPECIFICTYPE", "SQLCA", "SQLEXCEPTION", "SQLWARNING", "STATE", "STATIC", "STRUCTURE", "SUBSTRING", "SYSTEM_USER",
        "TEXTSIZE", "THAN", "TIMESTAMP", "TIMEZONE_HOUR", "TIMEZONE_MINUTE", "TOP", "TRAILING", "TRAN", "TRANSLATE", "TRANSLATION", "TREAT", "TRIM", "TSEQUAL",
        "UNKNOWN", "UNNEST", "UPDATETEXT", "UPPER", "USAGE", "VALUE", "VARIABLE", "VARYING", "WAITFOR", "WITHOUT", "WRITETEXT",
        "YEAR",
        "ZONE",
        };

    protected Db2DatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations) {
        super(baseDatabaseName, databaseName, databaseRepresentations);
        // Sets the value that getVersionType reports for every DB2 descriptor.
        this.databaseVersionType = "DB2";
    }


    /**
     * A null host is shown as placeholder text, and a null or empty server leaves the host alone;
     * otherwise they join with a backslash, e.g. "db1" and "INST" give "db1\INST".
     */
    public String getDatabaseHostServerName(String databaseHost, String databaseServer) {
        if (databaseHost == null) {
            databaseHost = "Host not set";
        }
        if (databaseServer == null || databaseServer.length() == 0) {
            return databaseHost;
        }
        return databaseHost + "\\" + databaseServer;
    }

    public String getJdbcDriverClassName() {
        return DB2_JDBC_DRIVER_CLASS;
    }


    public String getJdbcDefaultPort() {
        return DB2_DEFAULT_JDBC_PORT;
    }


    protected String[] getJdbcConnectionUrlPatterns() {
        return DB2_CONNECT_URL_PATTERNS;
    }

    protected String getJdbcConnectionUrlPattern() {

        return DB2_CONNECT_URL_PATTERNS[0];

    }


    /**
     * Returns the one pattern whatever sid is, null included.
     */
    protected String getJdbcConnectionUrlPattern(Boolean sid) {

        return DB2_CONNECT_URL_PATTERNS[0];

    }
    /**
     * Arguments follow the base order: host, server, catalog, port. The DB2 pattern has no {2}, so
     * the catalog does not appear in the URL. DB2 has only one URL form, so a null or empty server
     * is filled into it as well.
     */
    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port) {
        Object objects[] = new Object[4];
        objects[0] = hostName;
        objects[1] = databaseServer;
        objects[2] = databaseName;
        objects[3] = port;

        if(databaseServer == null || databaseServer.length() == 0) {
            return MessageFormat.format(this.getJdbcConnectionUrlPatterns()[0], objects);
        } else {
            return MessageFormat.format(this.getJdbcConnectionUrlPatterns()[0], objects);
        }
    }

    /**
     * Builds a new list on each call, base words first and DB2 words after; since isReservedWord
     * calls this, every check builds a fresh list.
     */
    public List getReservedWords() {
        List list = new ArrayList();
        list.addAll(super.getReservedWords());
        list.addAll(Arrays.asList(reservedWords));
        return list;
    }

    public SQLException processSQLException(SQLException someException) {
        // The copy carries only the message, SQLState and vendor code; the original's cause and
        // stack trace are not attached to it.
        return new SQLException(someException.getMessage(), someException.getSQLState(), someException.getErrorCode());
    }

    public static boolean isDb2Connection(Connection conn) {
        try {
            // Case-insensitive substring test on the driver name, so any driver whose name
            // contains "db2" in any case counts; a metadata error gives false rather than an
            // exception.
            return conn.getMetaData().getDriverName().toLowerCase().indexOf("db2") != -1;
        }
        catch (java.sql.SQLException someException) {
            return false;
        }
    }


    //sets the current schema and function path to the given schema
    public void prepareConnection(Connection conn, String username) throws SQLException {
        // Both statements use the quoted schema, e.g. user "app" gives SET CURRENT SCHEMA="APP"
        // and then SET CURRENT PATH="APP",SYSPROC,SYSFUN,SYSIBM.
        String schema = toSchemaIdentifier(username);
        PreparedStatement xstmt = conn.prepareStatement("SET CURRENT SCHEMA=" + schema);
        try {
            xstmt.execute();
        } finally {
            xstmt.close();
        }
        // The user's schema comes first in the path, so unqualified function names resolve there
        // before the system schemas.
        xstmt = conn.prepareStatement( "SET CURRENT PATH=" + schema + ",SYSPROC,SYSFUN,SYSIBM"  );
        try {
            xstmt.execute();
        } finally {
            xstmt.close();
        }
    }

    //returns the name as a delimited identifier, folding undelimited names to upper case
    private static String toSchemaIdentifier(String name) {
        // String.valueOf turns a null name into "null", which ends up as "NULL" in quotes.
        String trimmed = String.valueOf(name).trim();
        // Requiring more than one character keeps a lone quote from counting as both the opening
        // and the closing delimiter.
        if (trimmed.length() > 1 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            String inner = trimmed.substring(1, trimmed.length() - 1);
            // An already delimited name keeps its case only when every inner quote is doubled, so
            // "My""Schema" in outer quotes passes; any lone inner quote sends it to the path
            // below.
            if (inner.replace("\"\"", "").indexOf('"') == -1) {
                return trimmed;
            }
        }
        // Everything else is upper-cased, has each quote doubled and is wrapped in quotes, e.g. my
        // schema becomes "MY SCHEMA" and o"k becomes "O""K".
        return "\"" + trimmed.toUpperCase().replace("\"", "\"\"") + "\"";
    }


    public boolean canUseComparisonOperator(DataType colType, ComparisonOperator operator) {
        // String columns accept every operator; for other types the eight LIKE and NOT LIKE forms
        // are refused and every other operator is allowed.
        if (colType.isString()) {
            return true;
        } else {
            if (operator == ComparisonOperator.LIKE
                || operator == ComparisonOperator.LIKE_ANYWHERE
                || operator == ComparisonOperator.LIKE_ENDS_WITH
                || operator == ComparisonOperator.LIKE_STARTS_WITH
                || operator == ComparisonOperator.NOT_LIKE
                || operator == ComparisonOperator.NOT_LIKE_ANYWHERE
                || operator == ComparisonOperator.NOT_LIKE_ENDS_WITH
                || operator == ComparisonOperator.NOT_LIKE_STARTS_WITH) {
                return false;
            }
            return true;
        }

    }

    //Maximum length of the specified datatype allowed by DB2, 0 for types not listed
    public int maxLengthForType(DataType type) {
        if (DataType.CHAR.equals(type)) {
            return 254;
        }
        if (DataType.VARCHAR.equals(type)) {
            return 32672;
        }
        if (DataType.NVARCHAR.equals(type)) {
            return 16336;
        }
        if (DataType.NCHAR.equals(type)) {
            return 127;
        }
        return 0;
    }

}
