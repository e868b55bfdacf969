/*
 * Runs one link-management batch for a base object: execute registers the job, hands control to a
 * LinkManager, then deletes the consumed match rows, records metrics and commits, or rolls back on
 * any exception. The LinkManager receives this object and calls back into it for new group ids,
 * temp table creation, cursors over the MTCH, LMT and LINK tables, row locks, and the set-based
 * UPDATE/INSERT statements. All of these depend on baseObject, which only execute assigns, so they
 * must run inside an execute call. The temp table name fields are filled by
 * createTempTablesInSeperateConnection, and the lock methods and link reads use them, so table
 * creation has to come first. The finally block in execute drops the temp tables, releases any
 * held lock group, closes every cursor statement and records the batch status, whether the run
 * succeeded or not.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.linkmanager.LinkManager;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Class that implements the Link Management process
 *
 */
public class ProcessLinkGroups extends CmxmaBase {
    /**
     * One-element arrays act as output parameters: register_start_batch, set_metric_value and
     * register_batch_status write their return code and message into element 0.
     */
    private int[] err_ret_code = new int[1];
    private String[] error_message = new String[1];
    /**
     * Passed to register_batch_status at the end of execute; execute sets it to 1 on a warning, 3
     * on an exception and back to 0 on plain success.
     */
    private int error_level = 0;
    /**
     * Copied from the base object in execute and passed to every createTempTable call.
     */
    private String temp_space_name;
    private String data_space_name;
    private int parallel_degree;

    /**
     * Null until execute loads it; every other method dereferences it for the physical table name,
     * so calling them before execute throws a NullPointerException.
     */
    private ReposBaseObject baseObject;

    /**
     * Next group id to hand out from the cached block; 0 means no block has been fetched yet.
     */
    private long currentGroupId = 0;
    /**
     * Base of the current block, i.e. the sequence value times sequenceIncrement.
     */
    private long lastFetchedGroupId = 0;
    private long sequenceIncrement = 1000; // number of group ids handed out per sequence value

    /**
     * Empty string means no lock group is held; the lock methods set it and doUnlock clears it,
     * and execute's finally block tests its length.
     */
    private String lockGroup = "";

    /**
     * Filled by register_start_batch; the value "-1" marks a failed registration and makes execute
     * skip the final status update.
     */
    private String[] rowidJobCtrl = new String[1];

    private String boTableRowid;

    // temp tables names
    private String rowidTable = null;
    /**
     * All four names stay null until createTempTablesInSeperateConnection assigns them.
     */
    private String unlinkTable = null;
    private String grpmrgTable = null;
    private String insertTable = null;

    /**
     * Holds every Statement opened by prepareReadFromString, so execute's finally block can close
     * them after their ResultSets are no longer needed.
     */
    private ArrayList<Statement> stmtArray = new ArrayList<Statement>(10);

    /**
     * Our logger
     */
    protected static final Logger log = Logger.getLogger(ProcessLinkGroups.class);


    /**
     * Constructor based on an existing connection
     *
     * @param dbConnect
     * @param conn
     * @param tempBaseFile
     * @throws SipException
     */
    public ProcessLinkGroups(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
        // Reuses the caller's connection; the module name set next tags this class's debug output.
        super(dbConnect, conn, tempBaseFile);
        setDebugLogModuleName("PROCESS_LINK", "ProcessLinkGroups");
    }

    /**
     * Constructor based on scratch Connection
     *
     * @param dbConnect
     * @param tempBaseFile
     * @throws SipException
     */
    public ProcessLinkGroups(ConnectionData dbConnect, File tempBaseFile) throws SipException {
        // Lets the base class obtain its own connection from the connection data.
        super(dbConnect, tempBaseFile);
        setDebugLogModuleName("PROCESS_LINK", "ProcessLinkGroups");
    }

    /**
     * Where the Link Management processing actually starts
     *
     * @param bo_table_rowid
     * @param match_table
     * @param link_management_table
     * @param user_name
     * @param out_error_msg
     * @param rc
     * @param in_job_grp_ctrl
     * @param in_job_grp_item
     * @throws SipException
     */
    public void execute(String bo_table_rowid, String match_table, String link_management_table, String user_name,
            String[] out_error_msg, int[] rc, String in_job_grp_ctrl, String in_job_grp_item) throws SipException {

        // Holds the text reported in out_error_msg when rc[0] ends up as 2.
        String warningMessage = null;

        // Kept in a field because the lock methods pass it to LockUtil.applyLock.
        boTableRowid = bo_table_rowid;

        try {

            baseObject = getBaseObject(bo_table_rowid);

            // These configuration checks only produce a warning (rc 2, error level 1); processing
            // continues.
            if (baseObject.isBmgOnMatch()) {
                warningMessage = "Running LinkManagement on BO " + baseObject.getPhysicalName()
                        + " which has BMG on match enabled, this can affect LINKing results";
                log.warn(warningMessage);
                rc[0] = 2;
                error_level = 1;                
            }

            if (baseObject.isToAcceptNonMatchedRecordsAsUnique()) {
                warningMessage = "Running LinkManagement on BO " + baseObject.getPhysicalName()
                        + " which has Accept NonMatched Records as Unique, this is a nonsense combination";
                log.warn(warningMessage);
                rc[0] = 2;
                error_level = 1;                
            }

            // Read before any temp table exists, since createTempTablesInSeperateConnection uses
            // these values.
            parallel_degree = baseObject.getParallelDegree();
            temp_space_name = baseObject.getTempSpaceName();
            data_space_name = baseObject.getDataSpaceName();

            // Register the start of the Link Management
            register_start_batch(bo_table_rowid, cmxld_LINK_MANAGMENT, sysdate(), in_job_grp_ctrl, in_job_grp_item,
                    rowidJobCtrl, err_ret_code, error_message);

            dbDebug("rowid_job_ctl for this job is: " + rowidJobCtrl[0]);

            //check if the job_id lookup was successful
            if (rowidJobCtrl[0].trim().equals("-1")) {
                // Throwing here jumps to the catch block; the finally block then sees "-1" and
                // does not call register_batch_status.
                String[] errs = {baseObject.getDisplayName(), error_message[0] };
                throw new SipException("SIP-16221", errs, null, null);
            }

            // Process the Repeatable Link Management Processing
            dbDebug("Starting Link Management");
            // The LinkManager shares this object's connection and gets this object as its
            // callback, so all its work stays in one transaction that the commit or rollback below
            // ends.
            LinkManager lm = new LinkManager(dbConnect, conn, tempBaseFile);
            lm.execute(baseObject, user_name, this);

            // delete the processed matches
            int matchesProcessed = performMatchTableDelete(baseObject.getPhysicalName() + "_MTCH");

            // report on the lookup failures during this run (pkey_src to rowid lookup)
            if (lm.getLookupFailureCount() > 0) {
                // Lookup failures are a warning, not an error: rc becomes 2 and the run still
                // commits.
                rc[0] = 2;
                error_level = 1;
                warningMessage = lm.getLookupFailureCount()
                + " xref lookup(s) failed during pkey_src to rowid processing, please review bad records in file "
                + lm.getBadFilename();
            }

            // report on the successfully detected duplicate links this run
            if (lm.getDuplicateLMTEntries() > 0) {
                rc[0] = 2;
                error_level = 1;
                // When lookup failures were also reported, their message is kept in front, joined
                // with "; ", so both warnings reach out_error_msg.
                warningMessage = (lm.getLookupFailureCount() > 0 ? warningMessage + "; " : "")
                + lm.getDuplicateLMTEntries()
                + " attempt(s) to link duplicate records to themselves, please review bad records in file "
                + lm.getBadFilename();
            }

            // report the Metrics
            set_metric_value(rowidJobCtrl[0], 39, lm.getLinkRecsInserted(), err_ret_code, error_message);
            // Each metric id receives one LinkManager counter, or the count of deleted match rows
            // for 44.
            set_metric_value(rowidJobCtrl[0], 40, lm.getLinkRecsUnlinked(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 41, lm.getLinkRecsMerged(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 42, lm.getGroupsCreated(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 43, lm.getGroupsMerged(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 44, matchesProcessed, err_ret_code, error_message);
            // Counts processed records that were not match rows, e.g. 120 records processed with
            // 100 match rows deleted gives 20.
            set_metric_value(rowidJobCtrl[0], 45,
                lm.getRecsProcessed() - matchesProcessed, err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 46, lm.getLMRecsRejected(), err_ret_code,
                error_message);

            // Register the end of the Link Management
            if (rc[0] == 2) {
                // rc[0] is 2 only if a warning branch above ran; otherwise the success branch also
                // resets error_level to 0 in case it was set earlier.
                out_error_msg[0] = baseObject.getDisplayName() + " - Link Management completed with warning: "
                + warningMessage;
            } else {
                out_error_msg[0] = baseObject.getDisplayName() + " - Link Management successfully completed.";
                error_level = 0;
            }
            dbDebug(out_error_msg[0]);

            // The single commit covers the LinkManager's updates and inserts, the match table
            // delete, and any metric writes done on this connection.
            conn.commit();

            dbDebug("************** Completed Process Link Groups **************");
        } catch (Exception e) {
            // Any exception, including SipException from the steps above, ends up here.
            dbDebug("Exception was " + e);
            e.printStackTrace();
            out_error_msg[0] = "Exception During Process Link Groups :" + e.toString();
            // -99 and error level 3 are what register_batch_status receives for a failed run.
            rc[0] = -99;
            error_level = 3;

            try {
                // Undoes everything since the last commit, so a failed run leaves the LINK, LMH,
                // base and MTCH tables as they were.
                conn.rollback();
            } catch (SQLException p) {
                log.error("Could not rollback during error processing");
                p.printStackTrace();
            }
        } finally {
            // Temp table names come from the base object, so the drop is skipped when
            // getBaseObject failed before assigning it.
            if (baseObject != null) {
                removeAllTempTables();
            }

            // A step that failed between a lock and doUnlock leaves its lock group held.
            if (lockGroup.length() > 0) {
                // doUnlock clears lockGroup, so this only runs when a lock was still held when
                // control left the try block.
                try {
                    doUnlock();
                } catch (SipException e) {
                    log.error("Could not remove locks during error processing", e);
                }
            }
            

            // really ensure the statements we have used are closed
            Iterator statementIterator = stmtArray.iterator();
            // A close failure is logged and the loop goes on, so one bad statement does not leave
            // the others open.
            while (statementIterator.hasNext()) {
                Statement statement = (Statement) statementIterator.next();
                try {
                    log.debug("Closing Statement");
                    statement.close();
                } catch (SQLException e) {
                    log.error("Could not close all used DB Statements");
                }
            }

            // rowidJobCtrl[0] is null when register_start_batch never ran, for example when
            // getBaseObject threw.
            if (rowidJobCtrl[0] != null && !rowidJobCtrl[0].equals("-1")) {
                register_batch_status(rowidJobCtrl[0], error_level, rc[0], out_error_msg[0], err_ret_code, error_message);
            } else {
                dbDebug("Register job failed!");
                log.error("Register job failed!");
            }
        }

    }

    /**
     * Locks the system for Unlink and Link Merges so that we don't move off of something that is being worked
     *
     * @throws SipException
     */
    public void doUnlinkLock() throws SipException {

        // When this returns false no lock is taken and lockGroup is left unchanged.
        if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
            // FOR UPDATE locks the base object row and the link row of every rowid_object in the
            // unlink temp table, so that table must already be filled before this is called.
            String lockStatement = new StringBuilder().append("select B.CONSOLIDATION_IND, L.UNLINK_IND from ")
            .append(baseObject.getPhysicalName())
            .append(" B, ")
            .append(unlinkTable)
            .append(" U, ")
            .append(baseObject.getPhysicalName())
            .append("_LINK L ")
            .append(" where B.ROWID_OBJECT = U.ROWID_OBJECT ")
            .append(" and L.ROWID_OBJECT = U.ROWID_OBJECT ")
            .append(" FOR UPDATE OF B.CONSOLIDATION_IND, L.UNLINK_IND").toString();

            dbDebug("Unlink table Lock is: " + lockStatement);

            Object[] applyLock = LockUtil.applyLock(conn, boTableRowid, BooleanUtil.I_FALSE, "B",
                    "ProcessLinkGroups", -1, lockStatement, rowidJobCtrl[0], BooleanUtil.I_FALSE);

            // The first element of applyLock's result identifies the lock group that doUnlock
            // later removes.
            lockGroup = (String) applyLock[0];
        }
    }

    /**
     * Locks the link records of the groups being merged so that we don't have concurrency challenges with the updates.
     *
     * @throws SipException
     */
    public void doLinkTableLock() throws SipException {

        if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
            // Locks every link row whose group id is listed as a GROUP_ID_FROM in the group merge
            // table, i.e. the rows performGroupIdMerge will update.
            String lockStatement = new StringBuilder().append("select L.ROWID_OBJECT from ")
            .append(baseObject.getPhysicalName())
            .append("_LINK L, ")
            .append(grpmrgTable)
            .append(" G ")
            .append(" where L.GROUP_ID = G.GROUP_ID_FROM ")
            .append(" FOR UPDATE OF L.ROWID_OBJECT").toString();

            dbDebug("Link Table Lock is: " + lockStatement);

            Object[] applyLock = LockUtil.applyLock(conn, boTableRowid, BooleanUtil.I_FALSE, "B",
                    "ProcessLinkGroups", -1, lockStatement, rowidJobCtrl[0], BooleanUtil.I_TRUE);

            // Replaces any earlier lockGroup value, so doUnlock is expected between two lock
            // calls.
            lockGroup = (String) applyLock[0];
        }
    }

    /**
     * Removes the locks that were taken during the Unlink or Link Inserts
     *
     * @throws SipException
     */
    public void doUnlock() throws SipException {

        if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
            // Resetting to an empty string stops execute's finally block from removing the same
            // locks again.
            LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE);
            lockGroup = "";
        }
    }

    /**
     *  Returns an unused and new group_id
     *
     * @return
     * @throws SipException
     */
    public long getNewGroupId() throws SipException {

        // Ids come in blocks of sequenceIncrement per sequence value: if the _LMQ sequence returns
        // 7, this call returns 7000, the next calls return 7001 to 7999, and the call after that,
        // with currentGroupId at 8000 (8000 >= 7000 + 1000), reads the sequence again.
        long retValue = 0;
        // if no cache or out of id in cache refresh
        if ((currentGroupId == 0) || (currentGroupId >= lastFetchedGroupId + sequenceIncrement)) {

            // call db sequence
            String seqName = baseObject.getPhysicalName() + "_LMQ";
            String sqlStatement = "select " + seqName + ".nextval from dual";
            dbDebug(sqlStatement);
            try {
                // Uses the statement and result set fields that the base class supplies, not a
                // cursor from stmtArray.
                rs = stmt.executeQuery(sqlStatement);
                rs.next();
                // A sequence read failure is rethrown as SIP-16223, which makes execute roll back.
                lastFetchedGroupId = rs.getLong(1);
                rs.close();
            } catch (SQLException e) {
                log.error("problem fetching sequence ", e);
                throw new SipException("SIP-16223", e.getLocalizedMessage(), null, e);
            }
            // Scaling by sequenceIncrement gives distinct sequence values disjoint id ranges, e.g.
            // 7 gives 7000 to 7999 and 8 gives 8000 to 8999.
            lastFetchedGroupId = (lastFetchedGroupId * sequenceIncrement);
            dbDebug(" fetched sequence " + lastFetchedGroupId);
            currentGroupId = lastFetchedGroupId;
            retValue = currentGroupId;
        } else {
            retValue = currentGroupId;
        }
        // Runs on both branches, so the returned value is never handed out again by this instance.
        currentGroupId++;
        return retValue;
    }

    /**
     * Returns a count of the number of LMT records that need processing
     *
     * @return
     * @throws SipException
     */
    public int getLMTCount() throws SipException {
        int count;
        try {
            // count(1) over the whole _LMT table; an empty table gives 0.
            String sql_statement = "select count(1) from " + baseObject.getPhysicalName() + "_LMT";
            dbDebug(sql_statement);
            rs = stmt.executeQuery(sql_statement);
            rs.next();
            count = rs.getInt(1);
            rs.close();
            dbDebug("There are " + count + " records in the " + baseObject.getPhysicalName() + "_LMT table");
        } catch (SQLException e) {
            throw new SipException("SIP-16246", e.getMessage(), null, e);
        }
        return count;
    }

    /**
     * Returns the name of the temporary rowid table
     */
    public String getRowidTableName() {

        // Returns null until createTempTablesInSeperateConnection has run; the same holds for the
        // three getters below.
        return rowidTable;

    }

    /**
     * Returns the name of the temporary group merge table
     */
    public String getGrpmrgTableName() {

        return grpmrgTable;

    }

    /**
     * Returns the name of the temporary Unlink table
     */
    public String getUnlinkTableName() {

        return unlinkTable;

    }

    /**
     * Returns the name of the temporary Insert table
     */
    public String getInsertTableName() {

        return insertTable;

    }

    /**
     * Creates all of the temp tables used by the link processing, using a separate DDL session
     *
     * @throws SipException
     */
    public void createTempTablesInSeperateConnection() throws SipException {

        // The tables are created through a separate DDL session object, which the finally block
        // below closes even when a create fails.
        ProcessLinkGroupsDDLSession newSession = new ProcessLinkGroupsDDLSession(dbConnect, tempBaseFile);
        newSession.setCallerType(getCallerType());
        try {

        // create the rowid table
        rowidTable = TEMP_ROWID_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        // Names are a prefix plus the physical name without its first two characters, e.g. a
        // physical name "C_PARTY" yields the prefix followed by "PARTY"; names shorter than two
        // characters make substring throw.
        dbDebug("About to create table for rowid lookup storing ");
        // The 1 = 0 predicate selects no rows, so only the column list of the query matters: here
        // a single rowid_object column shaped like the MTCH one.
        newSession.createTempTable(rowidTable, new StringBuilder().append(" select ")
                .append(" rowid_object ")
                .append(" from ")
                .append(baseObject.getPhysicalName())
                .append("_MTCH")
                .append(" where 1 = 0 ").toString(), temp_space_name, data_space_name, parallel_degree);

        // create the group merge table
        grpmrgTable = TEMP_GROUP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        dbDebug("About to create table for group merge processing ");
        // rowid_object is selected twice under the aliases GROUP_ID_FROM and GROUP_ID_TO, giving
        // the group merge table two group id columns with the rowid column's type, next to the
        // match columns that the history insert copies.
        newSession.createTempTable(grpmrgTable, new StringBuilder().append(" select ")
                .append(" rowid_object GROUP_ID_FROM, rowid_object GROUP_ID_TO, ")
                .append(" rowid_object, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule")
                .append(" from ")
                .append(baseObject.getPhysicalName())
                .append("_MTCH")
                .append(" where 1 = 0 ").toString(), temp_space_name, data_space_name, parallel_degree);

        // create the Unlinked table
        unlinkTable = TEMP_UNLINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        dbDebug("About to create table for unlink processing ");
        newSession.createTempTable(unlinkTable, new StringBuilder().append(" select ")
                .append(" rowid_object")
                .append(" from ")
                .append(baseObject.getPhysicalName())
                .append("_MTCH")
                .append(" where 1 = 0 ").toString(), temp_space_name, data_space_name, parallel_degree);

        // create the Insert table
        insertTable = TEMP_LINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        dbDebug("About to create temp Link table for insert processing ");
        // Selecting all _LINK columns gives the insert table the link table's layout, which
        // performLinkInsert relies on when it copies named columns back.
        newSession.createTempTable(insertTable, new StringBuilder().append(" select ")
                .append(" *")
                .append(" from ")
                .append(baseObject.getPhysicalName())
                .append("_LINK")
                .append(" where 1 = 0 ").toString(), temp_space_name, data_space_name, parallel_degree);

        } finally {
            // ensure the statement created gets closed
            newSession.close();
        }
    }

    /**
     * Reads from MTCH for group merge processing
     *
     * @return
     * @throws SipException
     */
    public ResultSet prepareReadFromMatch() throws SipException {

        // Only match rows with automerge_ind = 1 are read, which is the same filter
        // performMatchTableDelete uses to remove them at the end of execute.
        String fileSql = new StringBuilder()
        .append("select ")
        .append(" rowid_object src,")
        .append(" rowid_object_matched tgt, rowid_match_rule")
        .append(" from ")
        .append(baseObject.getPhysicalName())
        .append("_MTCH").append(" where automerge_ind = 1 ").toString();

        return prepareReadFromString(fileSql);
    }

    /**
     * Reads from LMT for unlink, populate rowid and new links processing,
     * resolving both sides of each LMT record against the XREF table.
     *
     * @return
     * @throws SipException
     */
    public ResultSet prepareReadFromLanding(boolean useHashHint) throws SipException {

        // Chooses between Oracle's nested-loop and hash join hints for joining the LMT rows with
        // the two XREF lookups.
        String hint = " /*+ use_nl (l,x1,x2) */";
        if (useHashHint) {
            hint = "/*+ use_hash (l,x1,x2) */";
        }

        // Both XREF joins are left outer joins, so an LMT row whose source or matched key has no
        // XREF row is still returned, with a null src or matched rowid; ordering by
        // last_update_date returns the oldest LMT rows first.
        String fileSql = new StringBuilder()
        .append(" SELECT  ")
        .append(hint)
        .append(" x1.rowid_object src,")
        .append(" x2.rowid_object matched,")
        .append(" l.group_reason,")
        .append(" l.pkey_src,")
        .append(" l.system_id,")
        .append(" l.pkey_src_matched,")
        .append(" l.system_id_matched,")
        .append(" l.last_update_date")
        .append(" FROM ")
        .append(baseObject.getPhysicalName())
        .append("_LMT")
        .append(" l")
        .append("  LEFT OUTER JOIN ")
        .append(baseObject.getPhysicalName())
        .append("_XREF  x1")
        .append("  ON l.pkey_src = x1.pkey_src_object AND l.system_id = x1.rowid_system")
        .append(" LEFT OUTER JOIN ")
        .append(baseObject.getPhysicalName())
        .append("_XREF x2")
        .append(" ON l.pkey_src_matched = x2.pkey_src_object")
        .append("  AND l.system_id_matched = x2.rowid_system")
        .append(" ORDER BY l.last_update_date").toString();
        return prepareReadFromString(fileSql);
    }
    
    /**
     * Gets all of the groups that we have just merged
     * 
     * @return ResultSet
     * @throws SipException
     */
    public ResultSet prepareReadFromLink() throws SipException {

        // Returns only active link rows (UNLINK_IND = 0) for rowids in the rowid temp table,
        // ordered by group id and then rowid so the rows of each group arrive together.
        String fileSql = new StringBuilder()
        .append("select L.rowid_object, L.group_id from ")
        .append(baseObject.getPhysicalName())
        .append("_LINK")
        .append(" L, ")
        .append(rowidTable)
        .append(" R ")
        .append(" where L.rowid_object = R.rowid_object and L.UNLINK_IND = 0 order by L.group_id, L.rowid_object").toString();

        return prepareReadFromString(fileSql);
    }

    /**
     * Gets all of the distinct groups that we have just merged, getting the lowest ROI for 
     * each group id.
     * 
     * @return ResultSet
     * @throws SipException
     */
    public ResultSet prepareDistinctReadFromLink() throws SipException {

        // One row per group: the smallest rowid_object among that group's active members listed in
        // the rowid temp table.
        String fileSql = new StringBuilder()
        .append("select MIN(L.rowid_object), L.group_id from ")
        .append(baseObject.getPhysicalName())
        .append("_LINK")
        .append(" L, ")
        .append(rowidTable)
        .append(" R ")
        .append(" where L.rowid_object = R.rowid_object and L.UNLINK_IND = 0")
        .append(" group by l.group_id").toString();

        return prepareReadFromString(fileSql);
    }
    
    /**
     * This will return a ResultSet based on the input string passed, notice
     * that we are using fetch on this also.
     * 
     * @param fileSql
     * @return
     * @throws SipException
     */
    private ResultSet prepareReadFromString(String fileSql) throws SipException {
        // Each call opens a new Statement, so several returned cursors can be read at once without
        // closing one another.
        ResultSet rs = null;
        try {
            // The statement is left open here because the returned ResultSet depends on it.
            // It is tracked in stmtArray and closed when execute finishes.
            Statement nStmt = conn.createStatement();
            stmtArray.add(nStmt);
            // The fetch size from MatchProperties sets how many rows the driver fetches per round
            // trip.
            nStmt.setFetchSize(MatchProperties.getDBfetchSize());
            dbDebug("Execute SQL statement: " + fileSql);
            try {
                // A query failure is reported as SIP-16228 with the SQL text; a failure creating
                // or configuring the statement falls to the outer catch as SIP-16229.
                rs = nStmt.executeQuery(fileSql);
            } catch (SQLException e) {
                String[] err = {fileSql, e.getMessage() };
                throw new SipException("SIP-16228", err, null, e);
            }
        } catch (SQLException e) {
            throw new SipException("SIP-16229", e.getMessage(), null, e);
        }

        return rs;
    }

    /**
     * Drops all temp tables from this class
     */
    public void removeAllTempTables() {

        // Names are rebuilt from the prefixes rather than taken from the fields, so the drops are
        // attempted even when the tables were never created; each failure is logged by
        // removeTempTables.
        removeTempTables(TEMP_UNLINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
        removeTempTables(TEMP_ROWID_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
        removeTempTables(TEMP_GROUP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
        removeTempTables(TEMP_LINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));

    }

    /**
     * Given a table name, tries to drop it
     *
     * @param tempTable
     */
    public void removeTempTables(String tempTable) {
        try {
            // Only SQLException is caught and logged, so a failed drop does not stop the other
            // drops or the rest of execute's cleanup.
            drop_table(tempTable);
        } catch (SQLException e) {
            log.error("Could not drop table " + tempTable + ", reason was " + e);
        }
    }

    /**
     * Executes the group merge portion of the unlink/merge/insert process.
     *
     * @return
     * @throws SipException
     */
    public int performGroupIdMerge(String userName) throws SipException {

        // The table name is rebuilt the same way createTempTablesInSeperateConnection builds
        // grpmrgTable.
        String tempTable = TEMP_GROUP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        String linkTable = baseObject.getPhysicalName() + "_LINK";
        int recordsUpdated = 0;
        // Moves every link row whose group id is a GROUP_ID_FROM to its GROUP_ID_TO and sets
        // REPOINTED_IND to 1; the EXISTS clause limits the update to mapped rows, since otherwise
        // unmapped rows would get null from the scalar subquery. Each group_id_from must appear at
        // most once, or the subquery returns several rows and the update fails.
        String sqlStatement = new StringBuilder().append(" UPDATE ")
        .append(linkTable).append(" l ")
        .append(" SET (GROUP_ID, LAST_UPDATE_DATE, UPDATED_BY, REPOINTED_IND) ")
        .append("  =").append(" (SELECT group_id_to, sysdate, '").append(escapeSqlLiteral(userName)).append("', 1")
        .append(" FROM ")
        .append(tempTable)
        .append(" g")
        .append(" WHERE g.group_id_from = l.GROUP_ID)")
        .append(" WHERE EXISTS (SELECT 1")
        .append(" FROM ")
        .append(tempTable).append(" g")
        .append(" WHERE g.group_id_from = l.GROUP_ID)").toString();

        dbDebug(sqlStatement);
        try {
            recordsUpdated = stmt.executeUpdate(sqlStatement);
            dbDebug("Link Table Records updated is " + recordsUpdated);
        } catch (SQLException e) {
            log.error("problem updating the Link table ", e);
            throw new SipException("SIP-16224", e.getLocalizedMessage(), null, e);
        }

        // Writes every group merge row to the _LMH history table with the current time and user;
        // the returned count is only the link rows updated above, not these history rows.
        sqlStatement = new StringBuilder().append("INSERT INTO ")
        .append(baseObject.getPhysicalName()).append("_LMH h ")
        .append(" (ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, ROWID_MATCH_RULE, ")
        .append("  GROUP_ID_TO, GROUP_ID_FROM, CREATE_DATE, CREATOR )")
        .append(" SELECT ")
        .append(" ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, ROWID_MATCH_RULE, ")
        .append("  GROUP_ID_TO, GROUP_ID_FROM, sysdate, '").append(escapeSqlLiteral(userName)).append("' ")
        .append(" FROM ")
        .append(tempTable).toString();

        dbDebug(sqlStatement);
        try {
            int histRecsInserted = stmt.executeUpdate(sqlStatement);
            dbDebug("Link History of Group Merge Records Inserted count is " + histRecsInserted);
        } catch (SQLException e) {
            log.error("problem inserting into Link History of Group Merge table ", e);
            throw new SipException("SIP-16268", e.getLocalizedMessage(), null, e);
        }

        return recordsUpdated;
    }

    /**
     * perform the actual insert of the auto-linked records
     *
     * @return
     * @throws SipException
     */
    public int performLinkInsert(String userName) throws SipException {
        String tempTable = TEMP_LINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        String linkTable = baseObject.getPhysicalName() + "_LINK";
        int recordsInserted = 0;

        // Copies all rows prepared in the insert temp table into _LINK, stamping the creator and
        // create date here instead of taking them from the temp rows.
        String sqlStatement = new StringBuilder().append("INSERT INTO ").append(linkTable).append(" l ")
        .append(" (ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED,MATCH_REVERSE_IND, ")
        .append("  GROUP_ID, ROWID_MATCH_RULE, AUTOLINK_IND, CREATOR, CREATE_DATE )")
        .append(" SELECT ")
        .append(" ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED,MATCH_REVERSE_IND, ")
        .append("  GROUP_ID, ROWID_MATCH_RULE, AUTOLINK_IND,'").append(escapeSqlLiteral(userName)).append("', sysdate ")
        .append(" FROM ")
        .append(tempTable).toString();

        dbDebug(sqlStatement);
        try {
            recordsInserted = stmt.executeUpdate(sqlStatement);
            dbDebug("Link Table Records Inserted count is " + recordsInserted);
        } catch (SQLException e) {
            log.error("problem updating the Link table ", e);
            throw new SipException("SIP-16240", e.getLocalizedMessage(), null, e);
        }

        return recordsInserted;

    }

    /**
     * Removes all processed records from the MTCH table
     *
     * @param matchTableName
     * @return
     * @throws SipException
     */
    public int performMatchTableDelete(String matchTableName) throws SipException {
        int matchesDeleted = 0;

        // Deletes with the same automerge_ind = 1 filter used when the match rows were read; the
        // deleted count becomes metric 44 and is subtracted for metric 45.
        String sqlStatement = " Delete from  " + matchTableName + " where automerge_ind = 1";
        dbDebug(sqlStatement);
        try {
            matchesDeleted = stmt.executeUpdate(sqlStatement);
            dbDebug("MTCH records Deleted is " + matchesDeleted);
        } catch (SQLException e) {
            log.error("problem deleting from match Table ", e);
            throw new SipException("SIP-16225", e.getLocalizedMessage(), null, e);
        }
        return matchesDeleted;
    }

    /**
     * Performs Unlink process actions
     *
     * @return
     * @throws SipException
     */
    public int performUnlink(String userName) throws SipException {
        // Works from the rowids collected in the unlink temp table, whose base and link rows
        // doUnlinkLock locks.
        String tempTable = TEMP_UNLINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        String linkTable = baseObject.getPhysicalName() + "_LINK";
        int unlinkedCount;

        // Only link rows with unlink_ind = 0 are changed, so a rowid that is already unlinked is
        // not counted again in the returned total.
        String sqlStatement = new StringBuilder().append(" UPDATE ")
        .append(linkTable).append(" l ")
        .append(" SET (UNLINK_IND, LAST_UPDATE_DATE, UPDATED_BY) ")
        .append("  =").append(" (SELECT 1, sysdate, '").append(escapeSqlLiteral(userName)).append("'")
        .append(" FROM DUAL)")
        .append(" WHERE EXISTS (SELECT 1")
        .append(" FROM ")
        .append(tempTable).append(" u")
        .append(" WHERE u.rowid_object = l.rowid_object and l.unlink_ind = 0)").toString();

        dbDebug(sqlStatement);
        try {
            unlinkedCount = stmt.executeUpdate(sqlStatement);
            dbDebug("Records unlinked were " + unlinkedCount);
        } catch (SQLException e) {
            log.error("problem unlinking from link table  ", e);
            throw new SipException("SIP-16226", e.getLocalizedMessage(), null, e);
        }

        // set the consolidation_ind on the base object to 4 for the unlinked records
        sqlStatement = new StringBuilder().append(" UPDATE ")
        .append(baseObject.getPhysicalName()).append(" B ")
        .append(" SET (CONSOLIDATION_IND, LAST_UPDATE_DATE, UPDATED_BY) ")
        .append("  =").append(" (SELECT 4, sysdate, '").append(escapeSqlLiteral(userName)).append("'")
        .append(" FROM DUAL)")
        .append(" WHERE EXISTS (SELECT 1")
        .append(" FROM ")
        .append(tempTable).append(" u")
        .append(" WHERE u.rowid_object = B.rowid_object)").toString();

        dbDebug(sqlStatement);
        try {
            // Unlike the link update, this sets CONSOLIDATION_IND to 4 for every base row listed
            // in the unlink table, whether or not its link row was already unlinked.
            int recordsUpdated = stmt.executeUpdate(sqlStatement);
            dbDebug("Consolidation_ind reset to 4 for " + recordsUpdated + " records");
        } catch (SQLException e) {
            log.error("problem resetting consolidation_ind to 4 for unlinked records ", e);
            throw new SipException("SIP-16241", e.getLocalizedMessage(), null, e);
        }

        // Only the count of link rows changed is returned; the base object update count is just
        // logged.
        return unlinkedCount;
    }

    /**
     * Doubles single quotes so the value can be embedded in a quoted SQL literal
     */
    private static String escapeSqlLiteral(String value) {
        // Doubling quotes keeps the value inside its SQL string literal, e.g. O'Neil becomes
        // O''Neil; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public void dbDebug(String text) throws SipException {
        // Sends the text to the base class's loginfo; execute and the other methods use it for
        // tracing SQL and counts.
        loginfo(text);
    }

}
