/*
 * Resets matching for one base object as batch job R. It records an R table object for the job and
 * registers the batch. When LockUtil reports API and batch interoperability, it locks the affected
 * base object rows and user merge assignments, taking the two tables in a fixed order. It then
 * moves records from consolidation_ind 2 to 4, deletes the _MTCH rows and their task assignments,
 * and deletes user merge assignments for records not at consolidation_ind 9. Once the job is
 * registered, locks are released and the batch status is written on every exit path.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public class ResetMatch extends CmxmaBase {

    /**
     * Severity passed to register_batch_status in the finally block: 3 after any caught failure,
     * otherwise unchanged.
     */
    private int error_level = 0;

    public ResetMatch(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
        super(dbConnect, conn, tempBaseFile);
        this.setDebugLogModuleName("MATCH", "ResetMatch");
    }

    /**
     * Takes no Connection argument and leaves connection setup to the CmxmaBase constructor that
     * takes only the connection data.
     */
    public ResetMatch(ConnectionData dbConnect, File tempBaseFile) throws SipException {
        super(dbConnect, tempBaseFile);
        this.setDebugLogModuleName("MATCH", "ResetMatch");
    }

    /**
     * Doubles each single quote so the value can be embedded in a '...' SQL literal, e.g. O'Hara
     * becomes O''Hara; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /*----------------------------------*/
    /* PROCEDURE:    reset_match          */
    /*----------------------------------*/
    /* PARAMETERS:                        */
    /* IN           in_rowid_table       */
    /* IN           in_user_name         */
    /* IN/OUT      out_error_msg         */
    /* IN/OUT      rc                    */
    /*      NO ERROR      rc = 0          */
    /*----------------------------------*/
    public void execute(String in_rowid_table, String in_user_name,
            String[] out_error_msg, int[] rc,
            String in_job_grp_ctrl, String in_job_grp_item) {

        //Local Variables
        String RESET_MATCH = "R";
        // Filled by register_start_batch with the job control id, or -1 on failure; also used as
        // the initial lock group.
        String[] rowid_job_ctl = new String[1];
        String bo_table_name = null;
        String sql_statement = null;
        int[] err_ret_code = new int[1]; // for register_batch_staus
        String[] error_message = new String[1]; // for register_batch_staus
        String error_replace_param = null; // for get_error_info
        String module_name = null;
        String lockGroup = null;
        // Set before the lock calls, so the finally block releases the group even if the second
        // applyLock fails; cleared after the normal release.
        boolean locksApplied = false;
        
        try {
            module_name = "Reset_match";
            //
            // Start of the main body
            //
            // Register a new information sharing object for this job
            // Keep the tail of in_rowid_table so that, with "R" prepended, the id fits in 14 characters.
        	    String tempRowidTableObject = in_rowid_table.trim(); 
            // For example, a 20-character trimmed rowid gives substring(7), the last 13
            // characters, and "R" plus those makes 14.
            if ((tempRowidTableObject.length() + RESET_MATCH.length()) > 14) {
               tempRowidTableObject = tempRowidTableObject.substring(tempRowidTableObject.length() + 
               RESET_MATCH.length() - 14);
            }
            String rowid_table_object = RESET_MATCH + tempRowidTableObject;

            // type_ind = 1 limits the lookup to base object tables; if nothing matches, next()
            // returns false and the getString call fails with an SQLException, which is handled
            // below.
            sql_statement = "select table_name from c_repos_table " +
                            "where type_ind = 1 and rowid_table ='" + escapeLiteral(in_rowid_table) + "'";
            this.loginfo(sql_statement);
            rs = stmt.executeQuery(sql_statement);
            rs.next();
            bo_table_name = rs.getString(1);
            rs.close();

            this.loginfo("Reset Match for " + bo_table_name);

            // The not-exists guard makes a rerun for the same table insert 0 rows instead of a
            // second row with the same id.
            sql_statement = "insert into c_repos_table_object" +
                            "(rowid_table_object, object_name, rowid_table, object_desc, public_ind," +
                            " object_type_code, object_function_type_code, creator)" +
                            " select '" + escapeLiteral(rowid_table_object) + "'," +
                            "'" + module_name + "'," +
                            "'" + escapeLiteral(in_rowid_table) + "'," +
                            "'Reset Match for " + escapeLiteral(bo_table_name) + "', " +
                            "1, 'P', '" +
                            "R" + "', '" + escapeLiteral(in_user_name) + "' from " +
                            this.dual() + " " + 
                            "where not exists (select 1 from c_repos_table_object where rowid_table_object = '" +
                            escapeLiteral(rowid_table_object) + "')";
                            
            this.loginfo(sql_statement);
            int rowCount = stmt.executeUpdate(sql_statement);
            this.loginfo("insert into c_repos_table_object:" + rowCount + " record.");

            // fire register_start_batch. Restricted to Base Object level
            this.register_start_batch(in_rowid_table, RESET_MATCH, sysdate(),
                    in_job_grp_ctrl, in_job_grp_item, rowid_job_ctl, err_ret_code, error_message);
            // The SipException carries the messages returned by register_start_batch and results
            // in rc -99.
            if (rowid_job_ctl[0].equals("-1")) {
            	    String[] errs = {bo_table_name, in_rowid_table};
            	    throw new SipException("SIP-16091", errs, error_message, null);
            }


            // look for match table associated with bo_table_name
            String mtch_table_name = bo_table_name + "_MTCH";

            // Update the consolidation ind to 4 for all base object records where
            // consolidation ind is 2.
            
            lockGroup = rowid_job_ctl[0];
            // The first applyLock returns the lock group actually used in element 0, and that
            // group is passed into the second call, whose final flag is true.
            if (LockUtil.getApiBatchIterop(this.dbConnect, this.conn)) 
            {

                // We need the rowid_table of user merge assignments table in order to determine
                // the order in which locks should be applied
                sql_statement = "select ROWID_TABLE from c_repos_table where TABLE_NAME ='C_REPOS_USER_MERGE_ASSIGNMENTS'";
                this.loginfo(sql_statement);
                rs = stmt.executeQuery(sql_statement);
                rs.next();
                String rowidUserMergeAssign = rs.getString(1);
                rs.close();
                locksApplied = true;

                // The first statement locks the rows the update below changes; the second locks
                // the merge assignments the later delete removes.
                String lockStatement1 = "SELECT ROWID_OBJECT FROM " + bo_table_name + " where consolidation_ind = 2 FOR UPDATE OF ROWID_OBJECT";
                String lockStatement2 = "SELECT ROWID_USER from c_repos_user_merge_assignments where rowid_table='" + escapeLiteral(in_rowid_table) + "'" +
                         " and rowid_object not in (select rowid_object from " + bo_table_name + " where consolidation_ind = 9) FOR UPDATE OF ROWID_USER";

                // The two tables are locked in ascending order of their rowid_table strings, so
                // any caller that follows this rule takes both locks in the same order.
                if (in_rowid_table.compareTo(rowidUserMergeAssign) <= 0) {
                    Object[] applyLock = LockUtil.applyLock(conn, in_rowid_table, BooleanUtil.I_FALSE, "B", module_name, -1, lockStatement1, lockGroup, BooleanUtil.I_FALSE);
                    lockGroup = (String) applyLock[0];
                    applyLock = LockUtil.applyLock(conn, rowidUserMergeAssign, BooleanUtil.I_FALSE, "B", module_name, -1, lockStatement2, lockGroup, BooleanUtil.I_TRUE);
                }
                else {
                    Object[] applyLock = LockUtil.applyLock(conn, rowidUserMergeAssign, BooleanUtil.I_FALSE, "B", module_name, -1, lockStatement2, lockGroup, BooleanUtil.I_FALSE);
                    lockGroup = (String) applyLock[0];
                    applyLock = LockUtil.applyLock(conn, in_rowid_table, BooleanUtil.I_FALSE, "B", module_name, -1, lockStatement1, lockGroup, BooleanUtil.I_TRUE);                   
                }
           }
            
            sql_statement = "update " + bo_table_name +
                            "   set consolidation_ind = 4 where consolidation_ind = 2";
            this.loginfo(sql_statement);
            rowCount = stmt.executeUpdate(sql_statement);
            this.loginfo("update " + bo_table_name + "-" + rowCount);

            // Clear all records from the _MTCH table and its task assignments.
            sql_statement = "delete from c_repos_task_assignment where rowid_task in (select rowid_task from " + mtch_table_name + ")";
            this.loginfo(sql_statement);
            // Must run before the truncate below, because its subquery reads rowid_task from the
            // _MTCH table.
            this.execute_sql(sql_statement);
            
            // truncate_table is a statement prefix from CmxmaBase, and the _MTCH table name is
            // appended to it.
            sql_statement = this.truncate_table + mtch_table_name;
            this.loginfo(sql_statement);
            this.execute_sql(sql_statement);
            
            // delete records from c_repos_user_merge_assignments
            sql_statement = "delete from c_repos_user_merge_assignments where rowid_table='" + escapeLiteral(in_rowid_table) + "'" +
            " and rowid_object not in (select rowid_object from " + bo_table_name + " where consolidation_ind = 9)";
            this.loginfo(sql_statement);
            // Assignments for records at consolidation_ind 9 are kept; every other assignment for
            // this table is removed.
            stmt.executeUpdate(sql_statement);
            
            rc[0] = 0;
            out_error_msg[0] = "Reset Match Successful.";
            // Releasing here and clearing locksApplied keeps the finally block from releasing the
            // same group twice.
            if (LockUtil.getApiBatchIterop(this.dbConnect, this.conn)) {
                LockUtil.removeLocks(this.conn, lockGroup, BooleanUtil.I_TRUE);
                locksApplied = false;
            }
        }
        catch (SipException e) {
            e.printStackTrace();
            rc[0] = -99;
            this.error_level = 3;
            out_error_msg[0] = e.getMessage();
            log.error(module_name + " We got an exception here:" + e);
            return;
        }
        catch (SQLException e) {
            // Rollback
            try {
                conn.rollback();
            }
            catch (SQLException f) {
                this.loginfo(module_name + " Error could not rollback :" + f);
            }

            // Extract the first 200 characters of the exception messages text and print it
            String sql_text;
            // Only the first 200 characters of the message go into the error parameters.
            if (e.getMessage().length() > 200) {
                sql_text = e.getMessage().substring(0, 200);
            }
            else {
                sql_text = e.getMessage();
            }
            // The parameters are table name, rowid_table and message text, each followed by '~'.
            error_replace_param = bo_table_name + "~" + in_rowid_table + "~" + sql_text + "~";
            rc[0] = this.get_error_info(module_name, "WHEN_OTHERS", error_replace_param);
            out_error_msg[0] = this.get_error_info_error_msg();
            this.loginfo(rc[0] + " " + out_error_msg[0]);
            
            this.error_level = 3;
            // sql_statement still holds the last statement assigned, so the log shows the
            // statement that was running when the failure happened.
            this.loginfo("last sql - " + sql_statement);
            return;
        }
        finally {
            // Releases locks only if an exception came after they were applied; a failed release
            // is logged and does not replace the outcome already set.
            if (locksApplied) {
                try {
                    LockUtil.removeLocks(this.conn, lockGroup, BooleanUtil.I_TRUE);
                }
                catch (Exception f) {
                    this.loginfo(module_name + " Error could not remove locks :" + f);
                }
            }
            // null means the failure came before the job was registered, and -1 means registration
            // failed; in both cases no status can be written.
            if ((rowid_job_ctl[0] == null) || rowid_job_ctl[0].equals("-1")) {
                this.loginfo("Register job failed!");
            }
            else {
                this.register_batch_status(rowid_job_ctl[0], this.error_level, rc[0], out_error_msg[0], err_ret_code, error_message);
            }
        }
    }
} // end of class reset_match
