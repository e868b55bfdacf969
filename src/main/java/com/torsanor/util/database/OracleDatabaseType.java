/*
 * Oracle-specific settings for the database-type hierarchy: JDBC URL patterns, default port and XA
 * data source class, extra reserved words, column length limits per data type, and per-connection
 * schema selection. getJdbcConnectionUrl fills a MessageFormat pattern from its four arguments.
 * getReservedWords merges the base class's list with this class's. prepareConnection runs on an
 * open connection to point unqualified names at a schema, and isOracleConnection checks any JDBC
 * connection's driver name.
 */
package com.torsanor.util.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OracleDatabaseType
    extends DatabaseType {

    /**
     * Index 0 is the SID form and index 1 the service-name form; the pattern getters below pick
     * between them by index.
     */
    private static final String[] ORACLE_CONNECT_URL_PATTERNS = new String[] {
            "jdbc:oracle:thin:@{0}:{3}:{1}", // SID_TYPE
            "jdbc:oracle:thin:@//{0}:{3}/{1}" };// NAME_TYPE

    private static final String ORACLE_DEFAULT_JDBC_PORT = "1521";
    private static final String ORACLE_JDBC_DRIVER_CLASS = 
        "oracle.jdbc.xa.client.OracleXADataSource";

    /**
     * Oracle words that getReservedWords adds after the base list; all are upper case.
     */
    private static final String[] reservedWords = new String[] {
        "ABORT",
        "ACCEPT",
        "ACCESS",
        "ANALYZE",
        "ARCHIVE",
        "ARCHIVELOG",
        "ARRAYLEN",
        "ASSERT",
        "ASSIGN",
        "AUDIT",
        "BASE_TABLE",
        "BECOME",
        "BINARY_INTEGER",
        "BLOCK",
        "BODY",
        "CACHE",
        "CANCEL",
        "CHANGE",
        "CHAR_BASE",
        "CLUSTER",
        "CLUSTERS",
        "COBOL",
        "COLAUTH",
        "COLUMNS",
        "COMMENT",
        "COMPILE",
        "COMPRESS",
        "CONSTANT",
        "CONTENTS",
        "CONTROLFILE",
        "CRASH",
        "CURRVAL",
        "DATAFILE",
        "DATA_BASE",
        "DBA",
        "DEBUGOFF",
        "DEBUGON",
        "DEFINITION",
        "DELAY",
        "DELTA",
        "DIGITS",
        "DISABLE",
        "DISMOUNT",
        "DISPOSE",
        "DO",
        "ELSIF",
        "ENABLE",
        "ENTRY",
        "EVENTS",
        "EXCEPTIONS",
        "EXCEPTION_INIT",
        "EXCLUSIVE",
        "EXPLAIN",
        "EXTENT",
        "EXTERNALLY",
        "FLOAT",
        "FLUSH",
        "FORCE",
        "FORM",
        "FREELIST",
        "FREELISTS",
        "GENERIC",
        "GROUPS",
        "IDENTIFIED",
        "INCLUDING",
        "INCREMENT",
        "INDEXES",
        "INITIAL",
        "INITRANS",
        "INSTANCE",
        "LAYER",
        "LIMITED",
        "LINK",
        "LISTS",
        "LOCK",
        "LOGFILE",
        "LONG",
        "LOOP",
        "MANAGE",
        "MANUAL",
        "MAXDATAFILES",
        "MAXEXTENTS",
        "MAXINSTANCES",
        "MAXLOGFILES",
        "MAXLOGHISTORY",
        "MAXLOGMEMBERS",
        "MAXTRANS",
        "MAXVALUE",     
        "MINEXTENTS",
        "MINUS",
        "MINVALUE",     
        "MLSLABEL",
        "MOD",
        "MODE",
        "MOUNT",
        "NEW",
        "NEXTVAL",
        "NOARCHIVELOG",
        "NOAUDIT",
        "NOCACHE",
        "NOCOMPRESS",
        "NOCYCLE",
        "NOMAXVALUE",
        "NOMINVALUE",
        "NOORDER",
        "NORESETLOGS",
        "NORMAL",
        "NOSORT",
        "NOTFOUND",
        "NOWAIT",
        "NUMBER",
        "NUMBER_BASE",
        "OFFLINE",
        "ONLINE",
        "OPTIMAL",
        "OTHERS",
        "OWN",
        "PACKAGE",
        "PARALLEL",
        "PARTITION",
        "PCTFREE",
        "PCTINCREASE",
        "PCTUSED",
        "PLI",
        "POSITIVE",
        "PRAGMA",
        "PRIVATE",
        "PROFILE",
        "QUOTA",
        "RAISE",
        "RANGE",
        "RAW",
        "RECORD",
        "RECOVER",
        "RELEASE",
        "REMR",
        "RENAME",
        "RESETLOGS",
        "RESOURCE",
        "RESTRICTED",
        "REUSE",
        "REVERSE",
        "ROLES",
        "ROWID",
        "ROWLABEL",
        "ROWNUM",
        "ROWTYPE",
        "RUN",
        "SCN",
        "SEGMENT",
        "SEPARATE",
        "SHARE",
        "SHARED",
        "SNAPSHOT",
        "SORT",
        "SQLBUF",
        "SQLERRM",
        "STATEMENT_ID",
        "STDDEV",
        "STOP",
        "STORAGE",
        "SUBTYPE",
        "SUCCESSFUL",
        "SWITCH",
        "SYNONYM",
        "SYSDATE",
        "SYSTEM",
        "TABAUTH",
        "TABLES",
        "TABLESPACE",
        "TASK",
        "THREAD",
        "TRACING",
        "TRIGGERS",
        "TYPE",
        "UID",
        "UNLIMITED",
        "UNTIL",
        "VALIDATE",
        "VARCHAR2",
        "VARIANCE",
        "VIEWS",
        "XOR",
    };

    protected OracleDatabaseType(
        String baseDatabaseName,
        String databaseName,
        String[] databaseRepresentations) {
        super(baseDatabaseName, databaseName, databaseRepresentations);
        this.databaseVersionType = "ORA80MS";
    }

    /**
     * Returns the address argument unchanged; the server name plays no part.
     */
    public String getDatabaseHostServerName(String databaseServerName, String databaseServerAddress) {
    	return databaseServerAddress;
    }
	
    public String getJdbcDriverClassName() {
        return ORACLE_JDBC_DRIVER_CLASS;
    }

    public String getJdbcDefaultPort() {
        return ORACLE_DEFAULT_JDBC_PORT;
    }

    protected String[] getJdbcConnectionUrlPatterns() {
        return ORACLE_CONNECT_URL_PATTERNS;
    }

    /**
     * The default pattern is the SID form; getJdbcConnectionUrl uses this getter.
     */
    protected String getJdbcConnectionUrlPattern() {
        return ORACLE_CONNECT_URL_PATTERNS[0]; // SID_TYPE
    }

    /**
     * True selects the SID form and false the service-name form; a null Boolean throws
     * NullPointerException from booleanValue.
     */
    protected String getJdbcConnectionUrlPattern(
        Boolean isSidConnectionType) {

        if (isSidConnectionType.booleanValue()) {
            return ORACLE_CONNECT_URL_PATTERNS[0]; // SID_TYPE
        }
        else {
            return ORACLE_CONNECT_URL_PATTERNS[1]; // NAME_TYPE
        }
    }

    public String getJdbcConnectionUrl(
        String databaseServerType,
        String databaseServerName,
        String databaseServerAddress,
        String port) {

        Object[] args = { databaseServerType, databaseServerName,
                databaseServerAddress, port };
        return MessageFormat.format(getJdbcConnectionUrlPattern(), args);
    }

    /**
     * Builds a new list on each call, base words first and then the Oracle words; duplicates
     * between the two are kept. addAll copies the elements, so changing the returned list leaves
     * both sources untouched.
     */
    public List getReservedWords() {

        List userReservedWords = new ArrayList();

        // Add standard reserved words
        userReservedWords.addAll(super.getReservedWords());

        // Add vendor reserved words
        userReservedWords.addAll(Arrays.asList(reservedWords));

        return userReservedWords;
    }

    /**
     * True when the driver name contains "oracle" in any case. Only SQLException is caught and
     * mapped to false; a null connection or a null driver name throws.
     */
    public static boolean isOracleConnection(Connection conn) {
        try {
            String dbProductName =
                conn.getMetaData().getDriverName().toLowerCase();

            return (dbProductName.indexOf("oracle") == -1) ? false : true;
        }
        catch (SQLException ex) {
            return false;
        }
    }
    
    /*
     * Maximum column lengths for Oracle character and binary types;
     * 0 for types without a fixed maximum.
     */
    public int maxLengthForType(DataType dt) {
        // The checks run in this order and the first match wins; NVARCHAR gives 2000, VARCHAR 4000
        // and NCHAR 1000.
        if ((DataType.CHAR.equals(dt)) || (DataType.NVARCHAR.equals(dt)) ||
                (DataType.BINARY.equals(dt))) {
            return 2000;
        } else if (DataType.VARCHAR.equals(dt)) {
            return 4000;
        } else if (DataType.NCHAR.equals(dt)) {
            return 1000;
        }
        
        return 0;
    }
    
    /**
     * CMX_SYSTEM keeps its default schema. Any other schema becomes the session's current schema,
     * so later unqualified names resolve there. schema must not be null, since equals is called on
     * it.
     */
    public void prepareConnection(Connection connection, String schema)
        throws SQLException {
        if (!schema.equals("CMX_SYSTEM")) {
            PreparedStatement stmt = connection.prepareStatement(
                    "ALTER SESSION SET CURRENT_SCHEMA = " + schema);
            try {
                stmt.executeUpdate();
            }
            finally {
                // The statement is closed even when ALTER SESSION fails, and the SQLException
                // still propagates.
                stmt.close();
            }
        }
    }
}
