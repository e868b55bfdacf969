/*
 * Provides a base for batch jobs that run against either Oracle or DB2, holding one JDBC
 * connection and one shared statement per instance and producing dialect-specific SQL fragments
 * for subclasses. A constructor opens or adopts a connection, decrypts the stored password, and
 * sets the dialect flags, procedure qualifiers and proxy mode that later calls depend on.
 * Subclasses then build SQL with the fragment helpers and run it through the execution,
 * temp-table, analyze, metric and batch-registration methods, several of which prepare a callable
 * statement on first use and cache it in a field. Debug text goes to log4j and to a database
 * logging procedure, serialized per connection by a lock kept in a static map, and close() resets
 * that log state before releasing the connection.
 */
package com.quanotro.mrm.match.cmxma.support;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.cmxma.StripBase;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * conn, stmt and rs are reused by many methods: isTableEmpty, getTempTableSpace and getRecordCount
 * each overwrite rs, so a subclass must not keep using rs across those calls, and one instance
 * should not be driven from several threads at once.
 */
public abstract class CmxmaBase {

    class already_run_mfd extends Exception {
    }

    class error_handler extends Exception {
    }

    class invalid_queued_table extends Exception {
    }

    class debug_abort extends Exception {
    }

    /**
     * Integer codes of the cmxld_ group; the values 13 and 16 are not assigned, and the public
     * static ones are shared by all instances and readable without one.
     */
    protected int cmxld_SUCCESS = 0;

    private int cmxld_TOTAL_RECORDS = 1;

    private int cmxld_INSERTED_RECORDS = 2;

    private int cmxld_UPDATED_RECORDS = 3;

    private int cmxld_NO_ACTION_RECORDS = 4;

    public static int cmxld_MATCHED_RECORDS = 5;

    private int cmxld_AVERAGE_MATCHES = 6;

    private int cmxld_UPDATED_XREF_RECORDS = 7;

    public static int cmxld_RECORDS_STRIPPED = 8;

    private int cmxld_RECORDS_FLAGGED_FOR_MATCH = 9;

    private int cmxld_AUTOMERGED_RECORDS = 10;

    private int cmxld_REJECTED_RECORDS = 11;

    private int cmxld_UNMERGED_SOURCE_RECORDS = 12;

    public static int cmxld_AUTO_MATCHES = 14;

    public static int cmxld_MANUAL_MATCHES = 15;

    private int cmxld_MISSING_LOOKUP_RECORDS = 17;

    protected int cmxld_MOVED_TO_HOLD = 18;

    protected int cmxld_RECORDS_TO_MATCH = 19;

    protected int cmxld_NUMBER_OF_MATCH_COMPARISONS = 20;

    /**
     * One- or two-letter codes of the cmxld_ group; cmxld_LINK_MANAGMENT is the only two-letter
     * value.
     */
    protected String cmxld_STAGE = "C";

    protected String cmxld_LOAD = "L";

    protected String cmxld_KEY_MATCH = "K";

    protected String cmxld_MATCH = "M";

    protected String cmxld_MATCH_ANALYZE = "Z";

    protected String cmxld_AUTOMERGE = "G";

    protected String cmxld_MATCH_AND_MERGE = "B";

    protected String cmxld_PREMERGE = "A";

    protected String cmxld_LINK_MANAGMENT = "LM";

    // STRIP METRICS

    protected int cmxma_STRIP_UPDATE = 0;

    protected int cmxma_STRIP_INSERT_APPEND = 1;

    protected int cmxma_STRIP_INSERT_SMALL = 2;

    protected int cmxma_STRIP_TRUNCATE_INSERT = 3;

    /**
     * One log4j logger shared by every instance and by the static methods.
     */
    protected static final Logger log = Logger.getLogger(CmxmaBase.class);

    private String cmxma_MATCH_FOR_DUPLICATES = "D";

    private String cmxma_MATCH_TOKENIZATION = "N";

    // match code tables:
    public static String TEMP_FULL_MATCH_TABLE_PREFIX = "T$MFL_";

    public static String TEMP_BMG_TABLE_PREFIX = "T$BMG_";

    public static String TEMP_MANUAL_MATCH_TABLE_PREFIX = "T$MMA_";

    public static String TEMP_FUZZY_MATCH_TABLE_PREFIX = "T$MFZ_";

    /**
     * TEMP_MATCH_FOR_DUPS_TABLE_PREFIX also begins with this shorter prefix, so a name test by
     * prefix on this one matches tables of both kinds.
     */
    public static String TEMP_FUZZY_MATCH_TABLE_N_PREFIX = "T$MF";

    public static String TEMP_LEFT_MATCH_TABLE_PREFIX = "T$MLE_";

    public static String TEMP_EXACT_MATCH_TABLE_PREFIX = "T$MA_";

    public static String TEMP_PENDING_MATCH_TABLE_PREFIX = "T$PM_";

    public static String TEMP_NON_PENDING_MATCH_TABLE_PREFIX = "T$NMP_";

    public static String TEMP_MATCH_FOR_DUPS_TABLE_PREFIX = "T$MF_";

    // strip data tables:
    public static String TEMP_NEW_STRIP_TABLE_PREFIX = "T$STN_";

    public static String TEMP_OLD_STRIP_TABLE_PREFIX = "T$STO_";

    public static String TEMP_LOAD_STRIP_TABLE = "T$STL_";

    // strip action tables:
    public static String TEMP_STRIP_ACTION_TABLE_PREFIX = "T$STA_";

    public static String TEMP_CHANGE_ACTION_TABLE_PREFIX = "T$STC_";

    public static String TEMP_UNCHANGE_ACTION_TABLE_PREFIX = "T$STU_";

    // linkmanagement rowid tables:
    public static String TEMP_ROWID_TABLE_PREFIX = "T$LMR_";

    public static String TEMP_GROUP_TABLE_PREFIX = "T$LMG_";

    // linkmanagement work tables:
    public static String TEMP_UNLINK_TABLE_PREFIX = "T$LMU_";

    public static String TEMP_LINK_TABLE_PREFIX = "T$LML_";

    // delete tables older than x:
    public static String TEMP_ACTION_TABLE_PREFIX = "T$ACT_";

    //
    // Instance Variable :
    //
    protected ConnectionData dbConnect;

    /**
     * Either opened in setupLocal or supplied by the caller; connGiven records which, and
     * closeConn ends only a connection this object opened itself.
     */
    protected Connection conn = null;

    /**
     * Created once in setupLocal and shared by sqlExecutor, execute_sql outside proxy mode,
     * isTableEmpty, getRecordCount, getSafeTime and rebuild_invalid_indexes; closeConn closes it.
     */
    protected java.sql.Statement stmt;

    /**
     * Holds the result set last opened by isTableEmpty, getTempTableSpace or getRecordCount; each
     * of those calls replaces it.
     */
    protected java.sql.ResultSet rs;

    protected File tempBaseFile;

    /**
     * True when the constructor received a Connection, which makes closeConn leave that connection
     * to its owner.
     */
    private boolean connGiven = false;

    // Datbase type:
    public boolean isOracle;

    /**
     * Both flags come from setDBType; on a database that is neither, both stay false and most
     * dialect helpers return null, -1 or an empty clause.
     */
    public boolean isDb2;

    private String sql_statement;

    /**
     * Set only on DB2, to connectionSchema; analyzeTable prefixes table names that do not start
     * with SESSION with it before runstats.
     */
    private String schemaName;

    /**
     * Prefix for emptying a table, "truncate table " on Oracle and "delete from " on DB2, ending
     * in a space so a table name can be appended directly.
     */
    protected String truncate_table;

    /**
     * The callable statements below are prepared on first use and then reused with fresh
     * parameters; their SQL text is fixed by whatever was built at that first call, and closeConn
     * closes each one that was prepared.
     */
    private java.sql.CallableStatement execute_sql = null;

    private java.sql.CallableStatement analyze_table = null;

    private java.sql.CallableStatement drop_table = null;

    private java.sql.CallableStatement register_batch = null;

    private java.sql.CallableStatement start_batch = null;

    private java.sql.CallableStatement get_error = null;

    private java.sql.CallableStatement dbLogDebugStmt = null;

    /**
     * Qualifier for stored procedure calls: the fixed package names set in setDBType on Oracle,
     * replaced by connectionSchema on DB2, as are the other procedure qualifiers below.
     */
    protected String procName;

    protected String cleanseProcName;

    protected String postMatchProcName;

    protected String generateProcName;

    protected String mergeProcName;

    protected String procNameLb;

    /**
     * Character column type name for the current dialect, VARCHAR2 on Oracle and VARCHAR on DB2.
     */
    protected String varchar;

    /**
     * Filled in setupLocal by decrypting the connecting password from ConnectionDataDetails.
     */
    protected String connectionPassword;

    protected String connectionUserName;

    protected String connectionSchema;

    /**
     * Starts null, so setupLocal always runs the proxy detection; it stays null on DB2, and
     * otherwise holds the connecting user or the schema.
     */
    protected String whoAmI = null;

    /**
     * When true, execute_sql sends each statement to the cmxlb.execute_sql procedure instead of
     * running it on stmt.
     */
    protected boolean useProxy;

    protected String connectionDatabaseServerName;

    /**
     * serverURL and serverThreadCount are set only by the constructors that take them; otherwise
     * serverURL stays null and serverThreadCount stays 1.
     */
    protected String serverURL = null;

    protected int serverThreadCount = 1;

    /**
     * One Random shared by all instances, used only by getRandomString.
     */
    private static Random randomNumber = new Random();

    /**
     * Module name and info reported to the database log; empty until setDebugLogModuleName sets
     * them, and nulled by resetDbLog, after which the module update is skipped because moduleName
     * is null.
     */
    private String dbLogModuleName = "";

    private String dbLogInfo = "";

    /**
     * Only 'A' is reported differently; any other value is sent to the database log as a batch
     * job.
     */
    private char callerType = 'B'; // 'B' = BATCH, 'A' = SIF API

    /**
     * Keyed by connection rather than by instance, so two objects on the same connection share one
     * lock and one record of the module entry last sent; every access to the map itself
     * synchronizes on the map.
     */
    private static HashMap<Connection, LogInfo> logInfoMap = new HashMap<Connection, LogInfo>();

    /**
     * Each constructor delegates to setupLocal; those without a Connection argument make
     * setupLocal open a new connection that close() will end.
     */
    public CmxmaBase(ConnectionData dc, File baseFile, String serverURL) throws SipException {
        setupLocal(dc, null, baseFile);
        this.serverURL = serverURL;
    }

    /**
     * Same as the three-argument form, and also records the server thread count instead of the
     * default of 1.
     */
    public CmxmaBase(ConnectionData dc, File baseFile, String serverURL, int serverThreadCount) throws SipException {
        setupLocal(dc, null, baseFile);
        this.serverURL = serverURL;
        this.serverThreadCount = serverThreadCount;
    }

    public CmxmaBase(ConnectionData dc, File baseFile) throws SipException {
        setupLocal(dc, null, baseFile);
    }

    /**
     * Adopts the caller's connection: connGiven becomes true, so close() closes this object's
     * statements but leaves the connection open for its owner.
     */
    public CmxmaBase(ConnectionData dc, Connection connect, File baseFile) throws SipException {
        setupLocal(dc, connect, baseFile);
    }

    public CmxmaBase(ConnectionData dc, Connection connect, File baseFile, String serverURL, int serverThreadCount)
        throws SipException {
        setupLocal(dc, connect, baseFile);
        this.serverURL = serverURL;
        this.serverThreadCount = serverThreadCount;
    }

    /**
     * Passes a null base file, so tempBaseFile stays null and serverURL keeps its default of null.
     */
    public CmxmaBase(ConnectionData dc) throws SipException {
        setupLocal(dc, null, null);
    }

    /**
     * Order matters: the connection and statement come first, then the credentials, then
     * setDBType, which on DB2 copies connectionSchema into every procedure qualifier, so
     * connectionSchema must be assigned before that call.
     */
    private void setupLocal(ConnectionData dc, Connection connect, File baseFile) throws SipException {
        dbConnect = dc;
        tempBaseFile = baseFile;
        try {
            if (connect == null) {
                log.debug("XXX === Creating a new connection == XXX");
                // The cast requires dbConnect to be an AbstractConnectionData; a
                // ClassCastException from it is not caught here.
                conn = ((AbstractConnectionData) dbConnect).getDatabaseConnection();
                connGiven = false;
            }
            else {
                connGiven = true;
                conn = connect;
            }
            // This statement is the shared stmt used by sqlExecutor, execute_sql and the query
            // helpers.
            stmt = conn.createStatement();
        }
        catch (SQLException e) {
            log.error("Could not open connection to DB:", e);
            // closeConn skips any field still null, so it releases only what was opened before the
            // failure.
            closeConn();
            throw new SipException("SIP-16025", e.getMessage(), null, e);
        }
        catch (DataAccessException e) {
            log.error("Could not create connection to DB:", e);
            closeConn();
            throw new SipException("SIP-16025", e.getMessage(), null, e);
        }
        // the key that getConnectingPassword encrypts with
        Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");

        connectionPassword = blowfish.decrypt(((ConnectionDataDetails) dbConnect).getConnectingPassword());
        // Both casts in this block assume dbConnect also implements ConnectionDataDetails and
        // AbstractConnectionData.
        connectionUserName = ((AbstractConnectionData) dbConnect).getConnectingUserName();
        connectionSchema = dbConnect.getDatabaseName(); // on DB2, the schema ( owner ) is stored as database name
        connectionDatabaseServerName = dbConnect.getDatabaseServerName();
        // preset db type
        setDBType(dc);

        // On DB2 useProxy is always false and whoAmI stays null; elsewhere a user name equal to
        // the schema, ignoring case, means a direct login, and any other schema is taken as the
        // real user behind a proxy. Example: user BATCH_USR with schema HUB gives whoAmI HUB and
        // useProxy true, while user HUB with schema hub gives whoAmI HUB and useProxy false.
        if (whoAmI == null) {
            if (isDb2) {
                useProxy = false;
            }
            else if (connectionUserName.equalsIgnoreCase(connectionSchema)) {
                log.debug("We are not runing via a proxy");
                whoAmI = connectionUserName;
                useProxy = false;
            }
            else {
                log.debug("We are runing via a proxy, real user is " + connectionSchema);
                whoAmI = connectionSchema;
                useProxy = true;
            }
        }

    }

    /**
     * Resets the database log entry first, while the connection is still open for that call; a
     * SipException from closing is logged and not rethrown.
     */
    public void close() {
        try {
            resetDbLog();
            closeConn();
        }
        catch (SipException e) {
            log.error("Error could not close connection", e);
        }
    }

    /**
     * Rolls back uncommitted work unless commitflag is true, then hands the connection back
     * through endDatabaseConnection; closeConn, its only caller, passes true, so pending work is
     * not rolled back on close.
     */
    private void internalCloseConn(Connection conToClose, boolean commitflag) throws SipException {
        try {
            if (conToClose != null) {
                if (!commitflag) {
                    conToClose.rollback();
                }
                ((AbstractConnectionData) dbConnect).endDatabaseConnection(conToClose);
                conToClose = null;
            }
        }
        catch (SQLException e) {
            log.error("Could not close connection to DB:", e);
            throw new SipException("SIP-16028", e.getMessage(), null, e);
        }
    }

    /**
     * Closes the shared statement and every cached callable statement that was prepared, then ends
     * the connection only if this object opened it. An SQLException from any close skips the
     * remaining steps, including ending the connection, and surfaces as SIP-16028.
     */
    private void closeConn() throws SipException {
        try {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
            if (start_batch != null) {
                start_batch.close();
                start_batch = null;
            }
            if (register_batch != null) {
                register_batch.close();
                register_batch = null;
            }
            if (execute_sql != null) {
                execute_sql.close();
                execute_sql = null;
            }
            if (analyze_table != null) {
                analyze_table.close();
                analyze_table = null;
            }
            if (drop_table != null) {
                drop_table.close();
                drop_table = null;
            }
            if (get_error != null) {
                get_error.close();
            }

            if (dbLogDebugStmt != null) {
                dbLogDebugStmt.close();
                dbLogDebugStmt = null;
            }

            if (!connGiven && conn != null) {
                log.debug("Closing Connection");
                internalCloseConn(conn, true);
            }
        }
        catch (SQLException e) {
            log.error("Could not close connection to DB:", e);
            throw new SipException("SIP-16028", e.getMessage(), null, e);
        }
    }

    /**
     * Assigns the Oracle defaults first and overrides them only for DB2, where every procedure
     * qualifier and schemaName become connectionSchema; a database that is neither keeps the
     * Oracle defaults with both flags false.
     */
    private void setDBType(ConnectionData cd) {
        isOracle = cd.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
        isDb2 = cd.getDatabaseType().isSameDatabase(DatabaseType.DB2);

        procName = "cmxut";

        postMatchProcName = "cmxue";

        cleanseProcName = "cmxcl";

        generateProcName = "cmx";

        mergeProcName = "cmxmm";

        procNameLb = "cmxlb";

        varchar = "VARCHAR2";

        // This is how we execute truncate table
        truncate_table = "truncate table ";
        if (isDb2) {
            varchar = "VARCHAR";
            procName = connectionSchema;

            schemaName = procName;

            postMatchProcName = procName;

            cleanseProcName = procName;

            generateProcName = procName;

            mergeProcName = procName;

            procNameLb = procName;

            truncate_table = "delete from ";
        }

    }

    /**
     * Static counterpart of procName for callers without an instance: the database name on DB2,
     * otherwise cmxut, matching setDBType because connectionSchema is also read from
     * getDatabaseName.
     */
    private static String getProcName(ConnectionData cond) {
        if (cond.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return cond.getDatabaseName();
        }
        return "cmxut";
    }

    /**
     * Sets the same Oracle session date format as changeDateFormat but logs the statement only
     * through log4j, never through the database log procedure; on DB2 it does nothing.
     */
    protected void changeDateFormatNoDBLog() {
        if (isOracle) {
            sql_statement = "alter session set nls_date_format = 'YYYY/MM/DD HH24:MI:SS'";
            log.debug(sql_statement);
            sqlExecutor(sql_statement);
        }

    }

    /**
     * Oracle only; the format applies to this session, so later implicit date-to-text conversions
     * on conn use YYYY/MM/DD HH24:MI:SS.
     */
    protected void changeDateFormat() {
        if (isOracle) {
            sql_statement = "alter session set nls_date_format = 'YYYY/MM/DD HH24:MI:SS'";
            loginfo(sql_statement);
            sqlExecutor(sql_statement);
        }

    }

    /**
     * Runs the SQL on the shared statement and returns its update count; an SQLException becomes
     * the unchecked SipRuntimeException with the SQL text appended, so callers need not declare
     * it, and unlike execute_sql this never goes through the proxy procedure.
     */
    private int sqlExecutor(String sqlstat) {
        try {
            return stmt.executeUpdate(sqlstat);
        }
        catch (SQLException e) {
            log.error("Could not execute sql: " + sqlstat + " Error: " + e.getMessage());
            throw new SipRuntimeException("SIP-16107", e.getMessage() + " " + sqlstat, null, e);
        }
    }

    /**
     * Uses the JVM clock, not the database clock, so the value can differ from getDBDate by the
     * skew between the two hosts.
     */
    protected Timestamp sysdate() {
        // current client time
        long now = System.currentTimeMillis();
        return new Timestamp(now);
    }

    /**
     * This function replaces the Oracle call of instr with the DB2 call of locate.
     * 
     * @return the string "LOCATE" for DB2 and the string "instr" otherwise
     */
    protected String instr() {
        if (isDb2) {
            return "LOCATE";
        }
        return "instr";
    }

    protected String dual() {
        if (isDb2) {
            return "sysibm.sysdummy1";
        }
        return "dual";
    }

    protected String nvl() {
        if (isDb2) {
            return "coalesce";
        }
        return "nvl";
    }

    /**
     * Formats in the JVM default time zone and wraps the text in TO_DATE with a matching mask,
     * producing the same SQL text on both dialects; a new formatter is made per call because
     * SimpleDateFormat keeps mutable state.
     */
    protected String to_Date(Date date) {
        String pattern = "yyyy-MM-dd H:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return "TO_DATE('" + formatter.format(date) + "', " + "'YYYY-MM-DD HH24:MI:SS')";
    }

    /**
     * SQL expression for the database's current time; null when neither dialect flag is set.
     */
    protected String getDBDate() {
        if (isOracle) {
            return "sysdate";
        }
        if (isDb2) {
            return "current_timestamp";
        }
        return null;
    }

    protected String rownumLessThan(int rows, String table) {
        return rownumLessThan(rows, table, "");
    }

    /**
     * Builds a predicate meaning fewer than rows rows. Oracle uses rownum directly; DB2 limits
     * rowid_object through a subquery that fetches rows minus one rows. Example: rows 100 gives
     * "rownum < 100" or a subquery ending "fetch first 99 rows only". The DB2 form needs a
     * rowid_object column in table, and whereClause is inserted verbatim, so it must carry its own
     * WHERE keyword.
     */
    protected String rownumLessThan(int rows, String table, String whereClause) {
        if (isOracle) {
            return "rownum < " + rows;
        }
        else if (isDb2) {
            return "rowid_object in (select rowid_object from " + table + " " + whereClause + " fetch first "
                    + (rows - 1) + " rows only" + ")";
        }
        return null;
    }

    /**
     * Oracle returns a whole WHERE clause and DB2 a trailing FETCH clause, so callers must put the
     * fragment where each dialect expects it.
     */
    protected String fetchfirst() {
        if (isOracle) {
            return "where rownum <  2";
        }
        else if (isDb2) {
            return "fetch first 1 row only ";
        }
        return null;
    }

    /**
     * Oracle returns an AND term, so the query must already have a WHERE clause; DB2 returns a
     * trailing fetch clause. Example: 10 gives " and rownum <= 10" or " fetch first 10 row only ".
     */
    protected String fetchfirst(int num) {
        if (isOracle) {
            return " and rownum <=  " + num;
        }
        else if (isDb2) {
            return " fetch first " + num + " row only ";
        }
        return null;
    }

    /**
     * Gathers optimizer statistics: on Oracle through the cached cmxlb.analyze_table call with the
     * sample percentage, on DB2 through db2analyze followed by a commit, where percentage is not
     * used. An instance has one dialect, so the shared analyze_table field only ever holds one of
     * the two calls.
     */
    protected void analyzeTable(String tableName, int percentage) throws SQLException, SipException {
        long start = System.currentTimeMillis();
        if (isOracle) {
            loginfo("Before Analyze table: " + tableName + " " + percentage + " percent ");
            try {
                if (analyze_table == null) {
                    analyze_table = conn.prepareCall("{call cmxlb.analyze_table (?, ?)}");
                }
                analyze_table.setString(1, tableName);
                analyze_table.setInt(2, percentage);
                analyze_table.executeUpdate();
            }
            catch (SQLException e) {
                String[] errs = { tableName, e.getLocalizedMessage() };
                throw new SipException("SIP-16174", errs, null, null);
            }
        }
        if (isDb2) {
            loginfo("Runstats on table: " + tableName);
            // Names starting with SESSION, such as declared temporary tables, are passed as given;
            // any other table is qualified with schemaName.
            if (tableName.trim().toUpperCase().startsWith("SESSION")) {
                db2analyze(tableName);
            }
            else {
                db2analyze(schemaName + "." + tableName);
            }
            conn.commit();
        }
        // Elapsed time is printed in minutes as a float, for example 90000 ms shows as 1.5 mins.
        loginfo("After Analyze table: " + tableName + " Elapse time is "
                + (System.currentTimeMillis() - start) / 60000F + " mins");
    }

    /**
     * Counts at most one row, so the cost does not grow with table size: Oracle limits with rownum
     * < 2 and DB2 with a fetch-first subquery; true only when that count is 0.
     */
    protected boolean isTableEmpty(String tableName) throws SQLException {
        String finalCommand = null;
        if (isOracle) {
            finalCommand = tableName + " where rownum < 2";
        }
        if (isDb2) {
            finalCommand = "(select 1 from " + tableName + " fetch first row only) as tname";
        }
        String sqlStatement = "select count (0) from " + finalCommand;
        loginfo(sqlStatement);
        rs = stmt.executeQuery(sqlStatement);
        rs.next();
        int rowsInTable = rs.getInt(1);
        rs.close();
        loginfo("Rows in Table: " + rowsInTable);

        if (rowsInTable == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Calls ADMIN_CMD with a RUNSTATS command that samples about 3 percent of rows with Bernoulli
     * sampling, collects distribution and index statistics, and allows readers meanwhile; a
     * failure becomes SIP-16174 with the table name and message.
     */
    private void db2analyze(String fullName) throws SipException {
        try {
            String sql = "call sysproc.admin_cmd(?)";
            if (analyze_table == null) {
                analyze_table = conn.prepareCall(sql);
            }
            String param = "runstats on table " + fullName + " WITH DISTRIBUTION ON KEY COLUMNS"
                    + " DEFAULT NUM_FREQVALUES 30 NUM_QUANTILES -1" + " AND INDEXES ALL" + " ALLOW READ ACCESS"
                    + " tablesample bernoulli (3)";

            analyze_table.setString(1, param);
            analyze_table.execute();
        }
        catch (SQLException e) {
            String[] errs = { fullName, e.getLocalizedMessage() };
            throw new SipException("SIP-16174", errs, null, null);
        }
    }

    /**
     * Commits only on DB2; on Oracle it does nothing and transaction control stays with the
     * caller.
     */
    protected void db2commit() throws SQLException {
        if (isDb2) {
            loginfo("Before call to DB2 commit");
            conn.commit();
            loginfo("After call to DB2 commit");
        }

    }

    /**
     * Returns the storage clause for a CREATE TABLE: Oracle gets optional nologging, the temp
     * tablespace and a parallel degree, while DB2 puts data and indexes in dataTableSpaceName and
     * ignores the other arguments. Example on Oracle with logging false, TEMP and degree 4: "
     * nologging  tablespace TEMP parallel (degree 4)".
     */
    protected String createTableExtras(boolean logging, String tempTableSpaceName, String dataTableSpaceName,
            int parallel_degree) {
        StringBuffer createbuf = new StringBuffer(200);
        if (isOracle) {
            if (!logging) {
                createbuf.append(" nologging ");
            }
            createbuf.append(" tablespace " + tempTableSpaceName);
            createbuf.append(" parallel (degree " + parallel_degree + ")");
        }
        if (isDb2) {
            createbuf.append(" in " + dataTableSpaceName + " index in " + dataTableSpaceName);
        }
        return createbuf.toString();
    }

    /**
     * Oracle only; runs through execute_sql, so in proxy mode the grant is sent to the
     * cmxlb.execute_sql procedure.
     */
    protected void createGrantToProxy(String tableName) throws SipException {
        if (isOracle) {
            String sqlGrant = "grant select, insert, update ,delete on " + tableName + " to PROXY_ROLE";
            loginfo(sqlGrant);
            execute_sql(sqlGrant);
        }
    }

    /**
     * Oracle only, and always a unique index built nologging and in parallel; on DB2 no index is
     * created and no error is raised.
     */
    protected void createIndex(String tableName, String indexName, String indexFields, String indexSpace,
            int parallelDegree) throws SipException {
        if (isOracle) {
            String sqlStmt = "create unique index " + indexName + " on " + tableName + " ( " + indexFields + " ) "
                    + "nologging parallel (degree " + parallelDegree + ") " + "tablespace  " + indexSpace;

            loginfo(sqlStmt);
            execute_sql(sqlStmt);
        }
    }

    /**
     * Oracle runs one CREATE TABLE AS SELECT through execute_sql and then grants to PROXY_ROLE.
     * DB2 first creates an empty table shaped by the query, not logged initially, then inserts the
     * same query's rows and commits, using sqlExecutor so the proxy is never involved. tableExtra
     * goes right after the name on Oracle but after the definition clause on DB2, so pass
     * createTableExtras output for the current dialect. Returns the row count, or -1 on any other
     * dialect.
     */
    protected int createTableAs(String tableName, String tableExtra, String selectStmt) throws SipException {
        String realUser = null;
        if (isOracle) {
            String sqlStmt = "create table " + tableName + tableExtra + " AS " + selectStmt;
            loginfo(sqlStmt);
            int retVal = execute_sql(sqlStmt);
            // Now grant privileges to proxy role
            createGrantToProxy(tableName);
            return retVal;
        }
        else if (isDb2) {
            String sqlStmt;
            sqlStmt = "create table " + tableName + " AS (" + selectStmt + ") definition only not logged"
                    + " initially " + tableExtra;
            loginfo(sqlStmt);
            sqlExecutor(sqlStmt);

            sqlStmt = "Insert into " + tableName + "(" + selectStmt + ")";
            loginfo(sqlStmt);
            int rc = sqlExecutor(sqlStmt);
            loginfo("Try to Commit.");
            try {
                conn.commit();
                loginfo("Commit.");
            }
            catch (SQLException f) {
                loginfo("Could Not Perform Commit :" + f);
                log.error("Could Not Perform Commit ", f);
                throw new SipException("SIP-16107", f.getMessage() + " commit", null, f);
            }
            return rc;
        }
        return -1;
    }

    /**
     * Looks up the user temp tablespace for a table name in C_REPOS_TABLE; returns null when no
     * row matches and the first value returned when several do. The statement is closed in
     * finally.
     */
    protected String getTempTableSpace(String baseObject) throws SQLException {
        String temporaryTableSpace = null;
        String sqlStmt = "select USER_TEMP_SPACE_NAME from C_REPOS_TABLE  where  TABLE_NAME = ?";
        PreparedStatement pstmt = conn.prepareStatement(sqlStmt);
        try {
            pstmt.setString(1, baseObject);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                temporaryTableSpace = rs.getString(1);
            }
            if (rs != null) {
                rs.close();
            }
        }
        finally {
            pstmt.close();
        }

        return temporaryTableSpace;
    }

    /**
     * Oracle creates an ordinary table exactly as createTableAs does and ignores
     * dgttTempTableSpace. DB2 declares a global temporary table in that tablespace, which keeps
     * its rows across commits because of ON COMMIT PRESERVE ROWS, then fills it by INSERT and
     * commits; the count from the DECLARE is replaced by the insert count, which is returned.
     */
    protected int createTemporaryTable(String tableName, String dgttTempTableSpace, String tableExtra,
            String selectStmt) throws SipException {
        if (isOracle) {
            String sqlStmt = "create table " + tableName + tableExtra + " AS " + selectStmt;
            loginfo(sqlStmt);
            int retVal = execute_sql(sqlStmt);
            log.debug("temp table created: " + tableName + " number of rows:" + retVal);
            // Now grant privileges to proxy role
            createGrantToProxy(tableName);
            return retVal;
        }
        else if (isDb2) {
            String sqlStmt = "declare global temporary table " + tableName + " as ( " + selectStmt
                    + " ) " + " definition only on commit preserve rows " + " in " + dgttTempTableSpace;
            log.debug("sql statement is " + sqlStmt);
            int retVal = sqlExecutor(sqlStmt);

            sqlStmt = "Insert into " + tableName + "(" + selectStmt + ")";
            loginfo(sqlStmt);
            retVal = sqlExecutor(sqlStmt);
            loginfo("Try to Commit.");
            try {
                conn.commit();
                loginfo("Commit.");
            }
            catch (SQLException f) {
                loginfo("Could Not Perform Commit :" + f);
                log.error("Could Not Perform Commit :" + f);
                throw new SipException("SIP-16107", f.getMessage() + " commit", null, f);
            }
            return retVal;
        }
        return -1;
    }

    /**
     * Oracle: finds this user's indexes on the table whose status is not VALID, rebuilds each in
     * parallel, and resets each to NOPARALLEL when the degree is above 1. Returns 0 on success and
     * -1 when an SQLException occurs, after which the remaining indexes are left as they are; DB2
     * returns 0 without work. tableName is compared literally with user_indexes.table_name, so it
     * must match the stored case.
     */
    protected int rebuild_invalid_indexes(String tableName, int parallel_degree) throws SipException {
        if (isOracle) {
            try {
                loginfo("Checking to see if any indexes need to be rebuilt after direct load...");
                invalid_ora_index badi = new invalid_ora_index(conn, tableName);
                int badi_rowCount = 0;

                try {
                    ResultSet badi_rs = badi.open();
                    while (badi_rs.next()) {
                        badi_rowCount++;
                        String indexName = badi_rs.getString("index_name");
                        String sqlStmt = "alter index " + indexName + " rebuild parallel (degree " + parallel_degree
                                + " ) ";

                        loginfo(sqlStmt);
                        // Runs on the shared statement directly, not through execute_sql.
                        stmt.executeUpdate(sqlStmt);
                        alterIndexToNoparallel(indexName, parallel_degree);
                    }
                }
                finally {
                    // Closing in finally releases the cursor even when a rebuild fails.
                    badi.close();
                }
                loginfo("Rebuilt " + badi_rowCount + " indexes on table " + tableName);
                return 0;
            }
            catch (SQLException sqle) {
                loginfo("Error when rebuilding index");
                return -1;
            }
        }
        else if (isDb2) {
            loginfo("No need to rebuild indexes in DB2!");
            return 0;
        }
        return -1;
    }

    /**
     * Returns an alias clause on DB2 and an empty string otherwise, so one select template can
     * serve both dialects.
     */
    protected String addAsDb2Col() {
        if (isDb2) {
            return "as r_object";
        }
        return "";
    }

    /**
     * Set-difference operator, MINUS on Oracle and EXCEPT on DB2, padded with spaces so it can be
     * concatenated between two selects.
     */
    protected String minus() {
        if (isOracle) {
            return " minus ";
        }
        if (isDb2) {
            return " except ";
        }
        return " BAD BAD BAD BAD";
    }

    /**
     * Column type for date and time values: DATE on Oracle, TIMESTAMP on DB2, padded with spaces.
     */
    protected String date_datatype() {
        if (isOracle) {
            return " date ";
        }
        if (isDb2) {
            return " timestamp ";
        }
        return " unsupported db ";
    }

    /**
     * Builds a string of length decimal digits from the shared Random, keeping leading zeros; for
     * example length 4 may give 0381, and length 0 gives an empty string.
     */
    protected String getRandomString(int length) {
        StringBuffer tempbuf = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            int randInt = randomNumber.nextInt(10);
            tempbuf.append(randInt);
        }
        return tempbuf.toString();
    }

    /**
     * Sends one line to cmxlog.DEBUG while holding the per-connection lock, first refreshing the
     * module entry so the line is attributed to the current module. Does nothing when conn is
     * null, and an SQLException is only logged, so a failed debug write does not stop the caller.
     */
    private void dbLogDebug(String out) {
        if (conn == null) {
            return;
        }

        aquireLock(conn);
        setDebugLogModuleName();
        try {
            if (dbLogDebugStmt == null) {
                String sql;
                if (isDb2) {
                    sql = "{call cmxlog.DEBUG (?)}";
                }
                else {
                    sql = "{call cmxlog.DEBUG (?)}";
                }
                dbLogDebugStmt = conn.prepareCall(sql);
            }
            dbLogDebugStmt.setString(1, out);
            dbLogDebugStmt.executeUpdate();
        }
        catch (SQLException e) {
            log.error("Error when trying to log info to db: '" + out + "'", e);
        } finally {
            releaseLock(conn);
        }
    }

    /**
     * Static form for callers without an instance: takes the same per-connection lock, updates the
     * module entry, and calls cmxlog.DEBUG with a statement prepared and closed on each call.
     * Unlike dbLogDebug, an SQLException here propagates as SIP-16197.
     */
    public static void printToDBLog(ConnectionData cd, Connection connection, String out, String moduleName,
            String info, char callerType) throws SipException {

        aquireLock(connection);
        try {
            setDebugLogModuleName(cd, connection, moduleName, info, callerType);
            String debugcall;
            if (cd.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                debugcall = "{call cmxlog.DEBUG (?)}";
            }
            else {
                debugcall = "{call cmxlog.DEBUG (?)}";
            }
            CallableStatement pstmt = connection.prepareCall(debugcall);
            pstmt.setString(1, out);
            pstmt.executeUpdate();
            pstmt.close();
        }
        catch (SQLException e) {
            throw new SipException("SIP-16197", e.getLocalizedMessage(), null, e);
        } finally {
            releaseLock(connection);
        }
    }

    /**
     * Only stores the values; they reach the database on the next dbLogDebug call, and only if
     * they differ from what that connection last sent.
     */
    protected void setDebugLogModuleName(String moduleName, String info) {
        dbLogModuleName = moduleName;
        dbLogInfo = info;
    }

    /**
     * Character recorded with the log entry; 'A' is reported as the SIF API and any other value as
     * a batch job.
     */
    public char getCallerType() {
        return callerType;
    }

    public void setCallerType(char callerType) {
        this.callerType = callerType;
    }

    /**
     * Bridges the instance fields to the static form, which keys its state by connection.
     */
    private void setDebugLogModuleName() {
        setDebugLogModuleName(dbConnect, conn, dbLogModuleName, dbLogInfo, callerType);
    }

    /**
     * Does nothing when moduleName is null. Otherwise compares with what this connection last sent
     * and calls cmxlog.set_java_entry only when the module, info or caller type changed; a
     * connection new to the map gets an entry and is always sent. Example: two dbLogDebug calls
     * with the same module and info make one set_java_entry call, and switching only the caller
     * type from 'B' to 'A' makes another.
     */
    private static void setDebugLogModuleName(ConnectionData cd, Connection connection, String moduleName,
            String info, char callerType) {
        if (moduleName != null) {

            boolean needChange = true;
            LogInfo logInfo;
            synchronized (logInfoMap) {
                logInfo = logInfoMap.get(connection);
            }
            // An entry made earlier by aquireLock holds empty strings and 'B', so the first real
            // module name differs from it and is sent.
            if (logInfo != null) {
                needChange = !(logInfo.dbLogModuleName.equals(moduleName) && logInfo.dbLogInfo.equals(info))
                        || !logInfo.callerType.equals(callerType);
            }
            else {
                logInfo = new LogInfo();
                logInfo.setParams(moduleName, info, callerType);
                synchronized (logInfoMap) {
                    logInfoMap.put(connection, logInfo);
                }
            }

            if (needChange) {
                // Stored before the call, so a failed call is not retried until the values change
                // again.
                logInfo.setParams(moduleName, info, callerType);

                CallableStatement dbLogSetModuleStmt = null;
                try {
                    String sql = null;
                    if (cd.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                        sql = "{call cmxlog.set_java_entry (?, ?, ?)}";
                    }
                    else {
                        sql = "{call cmxlog.set_java_entry (?, ?, ?)}";
                    }
                    if (sql != null) {
                        dbLogSetModuleStmt = connection.prepareCall(sql);
                    }
                    if (dbLogSetModuleStmt != null) {
                        log.debug("Set db log module to: " + moduleName + " "
                                + (callerType == 'A' ? "SIF API" : "BATCH JOB") + " " + info);
                        dbLogSetModuleStmt.setString(1, moduleName);
                        // The caller type is sent as text: 'A' becomes SIF API and anything else
                        // BATCH JOB.
                        dbLogSetModuleStmt.setString(2, (callerType == 'A' ? "SIF API" : "BATCH JOB"));
                        dbLogSetModuleStmt.setString(3, info);
                        dbLogSetModuleStmt.execute();
                    }
                }
                catch (SQLException e) {
                    log.error("Error when trying to set debug module name: '" + moduleName + "'", e);
                } finally {
                    DBUtil.closeQuietly(dbLogSetModuleStmt);
                }
            }
        }
    }

    /**
     * Clears this object's module and info so later dbLogDebug calls skip the module update, then
     * clears the database entry for the connection.
     */
    private void resetDbLog() {
        dbLogModuleName = null;
        dbLogInfo = null;
        resetDbLog(dbConnect, conn);
    }

    /**
     * Acts only for connections already in the map: sends three NULLs to cmxlog.set_java_entry to
     * clear the module entry, then removes the map entry in finally. There is no matching
     * releaseLock because removeLogInfo drops every hold the current thread has on that lock.
     */
    public static void resetDbLog(ConnectionData cd, Connection connection) {
        boolean known;
        synchronized (logInfoMap) {
            known = logInfoMap.containsKey(connection);
        }
        if (known) {
            aquireLock(connection);
            CallableStatement dbLogSetModuleStmt = null;
            try {
                String sql = null;
                if (cd.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                    sql = "{call cmxlog.set_java_entry (?, ?, ?)}";
                }
                else {
                    sql = "{call cmxlog.set_java_entry (?, ?, ?)}";
                }
                if (sql != null) {
                    dbLogSetModuleStmt = connection.prepareCall(sql);
                }
                if (dbLogSetModuleStmt != null) {
                    log.debug("Reset db log");
                    dbLogSetModuleStmt.setNull(1, java.sql.Types.VARCHAR);
                    dbLogSetModuleStmt.setNull(2, java.sql.Types.VARCHAR);
                    dbLogSetModuleStmt.setNull(3, java.sql.Types.VARCHAR);
                    dbLogSetModuleStmt.execute();
                }
            }
            catch (SQLException e) {
                log.error("Error when trying to reset debug module'", e);
            } finally {
                DBUtil.closeQuietly(dbLogSetModuleStmt);
                removeLogInfo(connection);
            }
        }
    }

    /**
     * Finds or creates the connection's LogInfo under the map monitor, then blocks on its lock
     * outside that monitor, so a thread waiting for one connection does not stop others from using
     * the map. The lock is reentrant, so the same thread may lock again while already holding it.
     */
    private static void aquireLock(Connection connection) {
        LogInfo logInfo;
        synchronized (logInfoMap) {
            logInfo = logInfoMap.get(connection);
            if (logInfo == null) {
                logInfo = new LogInfo();
                logInfoMap.put(connection, logInfo);
            }
        }
        logInfo.lock.lock();
    }

    /**
     * Unlocks once; if the entry has already been removed, for example by resetDbLog, nothing
     * happens.
     */
    private static void releaseLock(Connection connection) {
        LogInfo logInfo;
        synchronized (logInfoMap) {
            logInfo = logInfoMap.get(connection);
        }
        if (logInfo != null) {
            logInfo.lock.unlock();
        }
    }

    /**
     * Releases every hold the calling thread has on the connection's lock, since ReentrantLock
     * hold counts are per thread, then removes the entry only when no other thread still holds the
     * lock, so that thread's later releaseLock still finds the entry.
     */
    private static void removeLogInfo(Connection connection) {
        synchronized (logInfoMap) {
            LogInfo logInfo = logInfoMap.get(connection);
            if (logInfo != null) {
                ReentrantLock lock = logInfo.lock;
                while (lock.getHoldCount() > 0) {
                    lock.unlock();
                }
                if (!lock.isLocked()) {
                    logInfoMap.remove(connection);
                }
            }
        }
    }

    private static void removeClosedConnections() {
        // iterate over a copy, removeLogInfo modifies the map
        ArrayList<Connection> connections;
        synchronized (logInfoMap) {
            connections = new ArrayList<Connection>(logInfoMap.keySet());
        }
        for (Connection connection : connections) {
            try {
                if (connection.isClosed()) {
                    removeLogInfo(connection);
                }
            }
            catch (SQLException e) {
                removeLogInfo(connection);
            }
        }

    }

    /**
     * Writes to log4j at debug level and also to the database log; the database write happens
     * whatever log4j's level is and is skipped only when conn is null.
     */
    protected void loginfo(String Data) {
        log.debug(Data);
        dbLogDebug(Data);
    }

    public void build_it_child_sql(String in_rowid_table, String in_rowid_match_column, String out_src_col_list,
            String out_src_tbl_list, String out_join_list, String[] out_error_msg, int[] rc) {
    }

    /**
     * Calls procName.set_metric_value on this object's connection with the job id, metric code and
     * value, returning the procedure's code and message in element 0 of the arrays. Both arrays
     * need at least one element, because element 0 is read for the debug line before the call;
     * unlike the static form, a nonzero code is not thrown.
     */
    public void set_metric_value(String rowid_job_ctl, int i, long manual_count, int[] err_ret_code,
            String[] error_message) throws SQLException {

        log.debug("set_metric_value :" + rowid_job_ctl + " metric type code:" + i + " metric value:" + manual_count
                + err_ret_code[0] + error_message[0]);

        CallableStatement pstmt = conn.prepareCall("{call " + procName + ".set_metric_value(?,?,?,?,?)}");

        try {
            pstmt.setString(1, rowid_job_ctl);
            pstmt.setInt(2, i);
            pstmt.setLong(3, manual_count);
            pstmt.registerOutParameter(4, Types.INTEGER);
            pstmt.registerOutParameter(5, Types.VARCHAR);

            pstmt.executeUpdate();
            err_ret_code[0] = pstmt.getInt(4);
            error_message[0] = pstmt.getString(5);
        }
        finally {
            pstmt.close();
        }
    }

    /**
     * Runs on its own connection obtained from cond and closed quietly in finally, so no instance
     * is needed. A nonzero return code from the procedure becomes SIP-16171, and an SQLException
     * becomes SIP-16172.
     */
    public static void set_metric_value(ConnectionData cond, String rowid_job_ctl, int i, long manual_count)
            throws SipException {
        Connection connection = null;
        try {
            connection = ((ConnectionDataDetails) cond).getDatabaseConnection();
            CallableStatement pstmt = connection.prepareCall("{call " + getProcName(cond)
                    + ".set_metric_value(?,?,?,?,?)}");

            pstmt.setString(1, rowid_job_ctl);
            pstmt.setInt(2, i);
            pstmt.setLong(3, manual_count);
            pstmt.registerOutParameter(4, Types.INTEGER);
            pstmt.registerOutParameter(5, Types.VARCHAR);

            pstmt.executeUpdate();
            int err_ret_code = pstmt.getInt(4);
            String error_message = pstmt.getString(5);

            pstmt.close();
            if (!(err_ret_code == 0)) {
                throw new SipException("SIP-16171", error_message, null, null);
            }
        }
        catch (SQLException e) {
            throw new SipException("SIP-16172", e.getLocalizedMessage(), null, null);
        } finally {
            try {
                if (connection != null) {
                    DBUtil.closeQuietly(connection);
                }
            }
            catch (Exception e) {
                throw new SipException("SIP-16173", e.getLocalizedMessage(), null, null);
            }
        }
    }

    /**
     * Records a job's run status through procName.register_batch_status, after trimming the job id
     * and padding it to StringUtil.ROWID_LENGTH. Parameter 7 is always 1 and parameter 8 is the
     * connected user's name or null. A message longer than 1024 characters is cut to its first
     * 1024, and a null one is replaced by a fixed text. An SQLException is not thrown but reported
     * as code -1 with a message in the arrays.
     */
    protected void register_batch_status(String rowid_job_ctl, int runStatus, int inRc, String in_error_msg,
            int[] err_ret_code, String[] error_message) {
        try {
            loginfo("Before register_batch_status " + rowid_job_ctl + runStatus + inRc + in_error_msg
                    + err_ret_code[0] + error_message[0]);
            rowid_job_ctl = StringUtil.pad(rowid_job_ctl.trim(), StringUtil.ROWID_LENGTH);
            if (register_batch == null) {
                register_batch = conn.prepareCall("{call " + procName + ".register_batch_status (?,?,?,?,?,?,?,?)}");
            }
            register_batch.registerOutParameter(5, Types.INTEGER);
            register_batch.registerOutParameter(6, Types.VARCHAR);
            register_batch.setString(1, rowid_job_ctl);
            register_batch.setInt(2, runStatus);
            register_batch.setInt(3, inRc);
            register_batch.setInt(7, 1);
            if (dbConnect.getConnectedUser() != null) {
                register_batch.setString(8, dbConnect.getConnectedUser().getUserName());
            }
            else {
                register_batch.setString(8, null);
            }
            if (in_error_msg != null) {
                int msgLen = in_error_msg.length();
                if (msgLen > 1024) {
                    msgLen = 1024;
                }
                register_batch.setString(4, in_error_msg.substring(0, msgLen));
            }
            else {
                register_batch.setString(4, "No error message available check log for Java runtime exception");
            }
            register_batch.executeUpdate();
            err_ret_code[0] = register_batch.getInt(5);
            error_message[0] = register_batch.getString(6);
            loginfo("After register_batch_status " + rowid_job_ctl + runStatus + inRc + in_error_msg
                    + err_ret_code[0] + error_message[0]);
        }
        catch (SQLException e) {
            log.error("Error when trying to register_batch", e);
            err_ret_code[0] = -1;
            error_message[0] = "Error when trying to register_batch: " + e.getMessage();
        }
    }

    /**
     * Starts a batch through procName.register_start_batch and returns the new job id, trimmed,
     * plus the code and message through element 0 of the arrays; on SQLException the id is "-1"
     * and the code -1. The database date function is written into the call text as the third
     * argument, so the procedure receives the database clock, while indate is only logged.
     */
    protected void register_start_batch(String in_rowid_table, String cmxld_CODE, Date indate, String in_job_grp_ctrl,
            String in_job_grp_item, String[] rowid_job_ctl, int[] err_ret_code, String[] error_message) {
        try {
            loginfo("Before register_start_batch_ " + in_rowid_table + cmxld_CODE + indate + rowid_job_ctl[0]
                    + err_ret_code[0] + error_message[0]);
            if (start_batch == null) {
                start_batch = conn.prepareCall("{call " + procName + ".register_start_batch (?,?," + getDBDate()
                        + ",?,?,?,?,?,?,?,?)}");
            }
            // JDBC indexes count placeholders only, so with the date literal in third place, index
            // 3 binds the procedure's fourth argument and index 10 its eleventh.
            start_batch.registerOutParameter(3, java.sql.Types.CHAR);
            start_batch.registerOutParameter(4, Types.INTEGER);
            start_batch.registerOutParameter(5, Types.VARCHAR);
            start_batch.setString(1, in_rowid_table);
            start_batch.setString(2, cmxld_CODE);
            start_batch.setString(6, in_job_grp_ctrl);
            start_batch.setString(7, in_job_grp_item);
            start_batch.setString(8, null);
            start_batch.setInt(9, 1);
            if (dbConnect.getConnectedUser() != null) {
                start_batch.setString(10, dbConnect.getConnectedUser().getUserName());
            }
            else {
                start_batch.setString(10, null);
            }
            start_batch.executeUpdate();
            rowid_job_ctl[0] = start_batch.getString(3).trim();
            err_ret_code[0] = start_batch.getInt(4);
            error_message[0] = start_batch.getString(5);
            loginfo("After register_start_batch_ " + in_rowid_table + cmxld_CODE + indate + rowid_job_ctl[0]
                    + err_ret_code[0] + error_message[0]);
        }
        catch (SQLException e) {
            log.error("Failed to register batch:" + in_rowid_table, e);
            err_ret_code[0] = -1;
            error_message[0] = "Error when trying to register_batch: " + e.getMessage();
            rowid_job_ctl[0] = "-1";
        }
    }

    /**
     * Calls procNameLb.drop_table with the table name and an error flag and returns the
     * procedure's integer status; the message stays on the cached statement for
     * get_drop_table_ErrMsg. drop_table passes flag 0 and drop_temp_tables passes 1; what the flag
     * changes is decided inside the procedure.
     */
    protected int drop_table_internal(String left_match_table, int err_flag) throws SQLException {
        if (drop_table == null) {
            drop_table = conn.prepareCall("{call " + procNameLb + ".drop_table (?,?,?,?)}");
        }
        drop_table.registerOutParameter(2, Types.VARCHAR);
        drop_table.registerOutParameter(3, Types.INTEGER);
        drop_table.setString(1, left_match_table);
        drop_table.setInt(4, err_flag);
        drop_table.executeUpdate();
        return drop_table.getInt(3);
    }

    protected int drop_table(String left_match_table) throws SQLException {
        return drop_table_internal(left_match_table, 0);
    }

    /**
     * Reads the message from the most recent drop call, so it must follow drop_table or
     * drop_table_internal on the same object, which is where the statement is created.
     */
    protected String get_drop_table_ErrMsg() throws SQLException {
        return drop_table.getString(2);
    }

    /**
     * Pops and drops names until the stack is empty, so the most recently pushed table is dropped
     * first and the caller's stack ends up empty. An SQLException on one table is logged as a
     * warning and the loop goes on with the rest.
     */
    protected void drop_temp_tables(Stack table_stack) {
        if (table_stack == null) {
            return;
        }

        while (!table_stack.isEmpty()) {
            String temp_table = (String) table_stack.pop();
            try {
                drop_table_internal(temp_table, 1);
            }
            catch (SQLException e) {
                log.warn("drop_temp_tables error: (" + e.getErrorCode() + ")", e);
            }
        }
    }

    /**
     * Calls procName.get_error_info and returns its integer result, keeping the message on the
     * cached statement for get_error_info_error_msg; returns -99 when the call fails. Replacement
     * text longer than 200 characters is cut to its first 200, and it must not be null since its
     * length is read first.
     */
    protected int get_error_info(String module_name, String in_exception_name, String error_replace_param) {
        try {
            if (get_error == null) {
                get_error = conn.prepareCall("{call " + procName + ".get_error_info (?,?,?,?,?)}");
            }
            get_error.registerOutParameter(4, Types.INTEGER);
            get_error.registerOutParameter(5, Types.VARCHAR);
            get_error.setString(1, module_name);
            get_error.setString(2, in_exception_name);
            if (error_replace_param.length() > 200) {
                error_replace_param = error_replace_param.substring(0, 200);
            }
            get_error.setString(3, error_replace_param);
            get_error.executeUpdate();
            return get_error.getInt(4);
        }
        catch (SQLException e) {
            log.error("Error when trying to get_error_info", e);
        }
        return -99;
    }

    /**
     * Must follow get_error_info on the same object; returns the trimmed message, null when the
     * procedure returned none, or "-99" if reading it fails.
     */
    protected String get_error_info_error_msg() {
        try {
            String str = get_error.getString(5);
            if (str == null) {
                return null;
            }
            return str.trim();
        }
        catch (SQLException e) {
            log.error("Error when trying to get_error_info_error_msg: ", e);
            return "-99";
        }
    }

    /**
     * In proxy mode the SQL text goes to cmxlb.execute_sql, which returns a message and a count: a
     * negative count raises SIP-16164 with that message, and a failed call raises SIP-16163.
     * Otherwise the SQL runs on the shared statement, returning the JDBC update count, which is 0
     * for DDL, and failures raise SIP-16165.
     */
    protected int execute_sql(String sqlString) throws SipException {
        if (useProxy) {
            String errorMessage;
            int retVal;
            try {
                if (execute_sql == null) {
                    execute_sql = conn.prepareCall("{call cmxlb.execute_sql (?,?,?)}");
                }
                execute_sql.registerOutParameter(2, Types.VARCHAR);
                execute_sql.registerOutParameter(3, Types.INTEGER);
                execute_sql.setString(1, sqlString);
                execute_sql.executeUpdate();

                errorMessage = execute_sql.getString(2);
                retVal = execute_sql.getInt(3);
            }
            catch (SQLException e) {
                String[] errs = { sqlString, e.getLocalizedMessage() };
                throw new SipException("SIP-16163", errs, null, null);
            }
            if (retVal < 0) {
                String[] errs = { sqlString, String.valueOf(retVal), errorMessage };
                throw new SipException("SIP-16164", errs, null, null);
            }
            return retVal;
        }
        else {
            try {
                return stmt.executeUpdate(sqlString);
            }
            catch (SQLException e) {
                String[] errs = { sqlString, e.getLocalizedMessage() };
                throw new SipException("SIP-16165", errs, null, null);
            }
        }
    }

    /**
     * Loads the repository table by rowid and casts it to ReposBaseObject; a missing table raises
     * SIP-16065, and a table of another type fails the cast with ClassCastException.
     */
    protected ReposBaseObject getBaseObject(String rowid_table) throws ReposException, SQLException, SipException {
        ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByRowId(dbConnect, rowid_table);
        if (baseObject == null) {
            throw new SipException("SIP-16065", rowid_table, null, null);
        }
        return baseObject;
    }

    /**
     * Formats at most the first five frames, one per line; a 12-frame trace gives 5 lines and a
     * 3-frame trace gives all 3.
     */
    protected final String getRecentStack(StackTraceElement[] sTrace) {
        StringBuffer out = new StringBuffer(500);
        int count;
        if (sTrace.length < 5) {
            count = sTrace.length;
        }
        else {
            count = 5;
        }
        for (int i = 0; i < count; i++) {
            out.append(sTrace[i].toString() + '\n');
        }
        return out.toString();
    }

    // Reference classes
    class invalid_ora_index extends CursorWrapper {
        /**
         * Query for the names of this user's indexes on cv_table_name whose status is not VALID,
         * with the table name inlined between quotes; rebuild_invalid_indexes opens it and closes
         * it in a finally block.
         */
        public invalid_ora_index(Connection conn, String cv_table_name) {
            cur_conn = conn;
            cur_str = new StringBuilder().append("select index_name from user_indexes ").append(" where table_name= '")
                    .append(cv_table_name).append("'").append(" and status != 'VALID'").toString();
        }
    }

    /**
     * Returns 0 without issuing SQL when the degree is 1 or less; a degree of 4, for example, runs
     * ALTER TABLE ... NOPARALLEL.
     */
    protected int alterTableToNoparallel(String tableName, int parallel_degree) throws SipException {
        if (parallel_degree > 1)
            return alterTableToNoparallel(tableName);
        return 0;
    }

    /**
     * Oracle only, through execute_sql so proxy mode applies; on DB2 it returns -1 without issuing
     * SQL.
     */
    protected int alterTableToNoparallel(String tableName) throws SipException {

        if (isOracle) {
            String sqlStmt = "ALTER TABLE " + tableName + "  NOPARALLEL";
            loginfo(sqlStmt);
            return execute_sql(sqlStmt);
        }
        else
            return -1;
    }

    /**
     * Returns 0 without issuing SQL when the degree is 1 or less; otherwise resets the index to
     * NOPARALLEL.
     */
    protected int alterIndexToNoparallel(String indeName, int parallel_degree) throws SipException {
        if (parallel_degree > 1)
            return alterIndexToNoparallel(indeName);
        return 0;
    }

    /**
     * Oracle only, through execute_sql so proxy mode applies; on DB2 it returns -1 without issuing
     * SQL.
     */
    protected int alterIndexToNoparallel(String indeName) throws SipException {

        if (isOracle) {
            String sqlStmt = "ALTER INDEX " + indeName + "  NOPARALLEL";
            loginfo(sqlStmt);
            return execute_sql(sqlStmt);
        }
        else
            return -1;
    }

    // get the record count of a table
    public final int getRecordCount(String tableName) throws SQLException {
        // Counts every row with a full count(*), unlike isTableEmpty, which stops after one row;
        // the result set replaces the rs field.
        String sql_statement = "select count(*) from " + tableName;
        loginfo(sql_statement);
        rs = stmt.executeQuery(sql_statement);
        rs.next();
        int count = rs.getInt(1);
        rs.close();
        return count;
    }

    /**
     * Calls StripBase.applyLock with true before the work and with false in finally, so the second
     * call runs even when the clock read or the logging change fails. Returns a to_date expression
     * built from the database clock, in the form to_date('<DD/MM/YYYY HH24:MI:SS
     * text>','DD/MM/YYYY HH24:MI:SS'), ready to embed in SQL. When resetLogging is true, the base
     * object's _STRP table is switched to logging or nologging between the two applyLock calls.
     */
    public String getSafeTime(ReposBaseObject baseObject, String rowidJobCtrl, boolean globalNoLoggingIndicator,
            boolean resetLogging) throws SipException {
        StripBase.applyLock(dbConnect, conn, baseObject, true, "B", rowidJobCtrl, -1, null);
        String cTime = null;
        try {
            try {
                ResultSet rs = stmt.executeQuery(" select TO_CHAR(sysdate,'DD/MM/YYYY HH24:MI:SS') from dual");
                rs.next();
                cTime = rs.getString(1);
                rs.close();
                cTime = "to_date('" + cTime + "','DD/MM/YYYY HH24:MI:SS')";
            }
            catch (SQLException e) {
                e.printStackTrace();
                throw new SipException("SIP-16261", e.getMessage(), null, e);
            }
            if (resetLogging) {
                processLogging(globalNoLoggingIndicator, baseObject.getPhysicalName() + "_STRP");
            }
        }
        finally {
            StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);
        }

        return cTime;
    }

    /**
     * true sets NOLOGGING and false sets LOGGING; for example, a physical name PARTY gives "alter
     * table PARTY_STRP nologging". It runs through execute_sql, so proxy mode applies.
     */
    private void processLogging(boolean globalNoLoggingIndicator, String stripTableName) throws SipException {
        String sql_statement;

        if (globalNoLoggingIndicator) {
            sql_statement = "alter table " + stripTableName + " nologging";
        }
        else {
            sql_statement = "alter table " + stripTableName + " logging";
        }
        loginfo(sql_statement);
        execute_sql(sql_statement);

    }

    /**
     * Per-connection record of the module, info and caller type last sent to set_java_entry, plus
     * the lock that serializes database log calls on that connection. The defaults of empty
     * strings and 'B' are what an entry created by aquireLock starts with.
     */
    private static class LogInfo {
        protected String dbLogModuleName = "";

        protected String dbLogInfo = "";

        protected Character callerType = Character.valueOf('B');

        protected ReentrantLock lock = new ReentrantLock();

        protected void setParams(String dbLogModuleName, String dbLogInfo, Character callerType) {
            this.dbLogModuleName = dbLogModuleName;
            this.dbLogInfo = dbLogInfo;
            this.callerType = callerType;
        }
    }
}
