/*
 * Finds base object records that are identical on every non-system column and stores them as
 * automerge matches in the object's _MTCH table, run as batch job type D. execute registers the
 * job and refuses to run when the last successful G, D or R job was already a D. It then reads the
 * column list from c_repos_column to build a GROUP BY list and a null-tolerant join condition.
 * Matching rows are copied into a randomly named work table with a per-row sequence, and
 * consecutive rows of each group are paired into _MTCH. Job status, a metric and work table
 * cleanup are handled on the exit paths.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.cmxma.support.CursorWrapper;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MatchForDups extends CmxmaBase {

    /**
     * Severity that the finally block of execute passes to register_batch_status: 1 when the run
     * is refused because the last job was already match for dups, 3 for any other failure, and
     * left unchanged on success.
     */
    private int error_level = 0;

    public MatchForDups(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
        super(dbConnect, conn, tempBaseFile);
        this.setDebugLogModuleName("MATCH_FOR_DUPS", "MatchForDups");
    }

    /**
     * Takes no Connection argument and leaves connection setup to the CmxmaBase constructor that
     * takes only the connection data.
     */
    public MatchForDups(ConnectionData dbConnect, File tempBaseFile) throws SipException {
        super(dbConnect, tempBaseFile);
        this.setDebugLogModuleName("MATCH_FOR_DUPS", "MatchForDups");
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal built by
     * concatenation, e.g. O'Hara becomes O''Hara; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /*-------------------------------------------------------------------------------*/
    /* PROCEDURE:    match_for_dups                   */
    /* PARAMETERS:                                    */
    /* IN           in_rowid_table                   */
    /* IN           in_user_name                     */
    /* IN/OUT      out_error_msg                     */
    /* IN/OUT      out_return_code                   */
    /*      NO ERROR      out_return_code = 0      */
    /*-------------------------------------------------------------------------------*/
    public void execute(String in_rowid_table, String in_user_name,
            String[] out_error_msg, int[] out_return_code, String in_job_grp_ctrl, String in_job_grp_item) {

        //Local Variables
        String base_object_name = null;
        // Written into rowid_match_rule of every _MTCH row this job inserts, so these pairs are
        // told apart from pairs made by configured match rules.
        String rowid_match_rule = "MATCH_FOR_DUPS";
        String last_job_run = "D";
        String regular_col_list = " ";
        String join_list = " ";
        // register_start_batch fills element 0 with the job control id, or with -1 when
        // registration fails; the finally block checks it before writing a status.
        String[] rowid_job_ctl = new String[1];
        int[] err_ret_code = new int[1]; // for register_batch_staus
        String[] error_message = new String[1]; // for register_batch_staus
        String module_name = null;
        String error_replace_param = null; // for get_error_info
        // Cleared right after the normal drop, so the finally block drops the table only when an
        // exception left it behind.
        String created_temp_table = null; // set while the temporary table exists

        // Retrieve the physical name of the table for the base object
        try {
            module_name = "Match_for_dups";
            loginfo("************** Start of match_for_dups **************");
            changeDateFormat();

            // will be used to retrieve the parallel_degree, temp_space_name, data_space_name
            // and match for dups threshold.
            ReposBaseObject baseObject = this.getBaseObject(in_rowid_table);
            base_object_name = baseObject.getPhysicalName();
            int parallel_degree = baseObject.getParallelDegree();
            String temp_space_name = baseObject.getTempSpaceName();
            String data_space_name = baseObject.getDataSpaceName();
            int match_for_dups_threshold = baseObject.getMatchForDupsThreshold();

            // Register start batch
            register_start_batch(in_rowid_table, "D", sysdate(),
                    in_job_grp_ctrl, in_job_grp_item, rowid_job_ctl, err_ret_code, error_message);
            // A -1 id means the start could not be registered; the SipException is caught below
            // and gives return code -99 and error level 3.
            if (rowid_job_ctl[0].trim().equals("-1")) {
                conn.rollback();
            	    throw new SipException("SIP-16088",new String[]{base_object_name,in_rowid_table},null,null);
            }
            this.loginfo("After register start batch and back in mfd.");

            // Build the name of the temporary table
            String temp_table_suffix = this.getRandomString(25);
            // The random suffix gives each run its own work table name.
            String temp_table = this.TEMP_MATCH_FOR_DUPS_TABLE_PREFIX + temp_table_suffix;

            String hubStatusCheck = null;
            // With match pending enabled, records with hub_state_ind 0 or 1 take part, otherwise
            // only 1; the same fragment filters both the grouping subquery and the outer rows.
            if (baseObject.isMatchPendingEnabled()) {
                hubStatusCheck = " IN (0,1) ";
            }
            else {
                hubStatusCheck = " = 1 ";
            }

            if (base_object_name == null) {
                conn.rollback();
            	    throw new SipException("SIP-16089",in_rowid_table,null,null);
            }

            // Find the type of the last successfully completed job
            String sql_statement = "select coalesce(max(object_function_type_code), 'X') from c_repos_job_control last " +
                                   "where last.end_run_date = (" +
                                   "     SELECT max(end_run_date) last_run FROM c_repos_job_control j " +
                                   "        WHERE j.rowid_table = (select rowid_table from c_repos_table where rowid_table = '" + escapeLiteral(in_rowid_table) + "' ) " +
                                   "        and j.run_status = 0 " +
                                   "        and j.object_function_type_code in ('G', 'D', 'R') " +
                                   ") ";

            // Takes the function type of the most recent successful (run_status 0) G, D or R job
            // for this table; ties on end_run_date go to the highest code.
            this.loginfo(sql_statement);
            rs = stmt.executeQuery(sql_statement);
            int columnIndex = 1;
            // max over no rows still returns one row holding null, so coalesce turns "no earlier
            // successful job" into 'X' and this next() always finds a row.
            rs.next();
            last_job_run = rs.getString(columnIndex++);
            rs.close();

            this.loginfo("Last job run: <" + last_job_run + ">");
            // Two D runs in a row without a G or R job between them are refused; SIP-16090 is the
            // one failure that gets error level 1 instead of 3.
            if (last_job_run.equals("D")) {
                conn.rollback();
                throw new SipException("SIP-16090", base_object_name, null, null);
            }

            String match_table_name = base_object_name + "_MTCH";

            this.loginfo("match_for_dups_threshold is " + match_for_dups_threshold);
            // The HAVING test below is count > threshold, so after the decrement a threshold of 3
            // selects groups of 3 or more identical records; an original threshold of 1 or less
            // drops below 1 and skips the work.
            match_for_dups_threshold--;

            sql_statement = "select count(0) from c_repos_match_rule r, c_repos_match_rule_component c " +
                            " where c.rowid_match_rule = r.rowid_match_rule and " +
                            " r.match_for_rowid_table ='" + escapeLiteral(in_rowid_table) + "' and c.anti_match_ind = 1";
            // Counts anti-match components across all match rules of this table; any count above
            // zero disables match for dups entirely.
            this.loginfo(sql_statement);
            rs = stmt.executeQuery(sql_statement);
            rs.next();
            int anti_match_ind = rs.getInt(1);
            rs.close();

            this.loginfo("anti_match_ind is " + anti_match_ind);

            int dup_count;    // number of records with duplicates, will display in the log at END

            if ((match_for_dups_threshold >= 1) && (anti_match_ind <= 0)) {
                this.loginfo("Now processing match for dups for " + base_object_name);

                //is anti-match is off.
                // Collect the duplicate records into the temporary table
                String blank_or_comma = " "; // initial value should be " "
                // The separators start blank so the first column gets no leading comma or "and";
                // both switch after the first column, giving lists like " A,B" and conditions
                // joined with " and ".
                String blank_or_and = " "; // initial value should be " "

                //Count columns of table, and make column list
                int column_count = 0;
                // Cursor over the table's non-system columns in seq order, which fixes the column
                // order of both generated lists.
                class bo_col_cr extends CursorWrapper {

                    public bo_col_cr(Connection conn, String v_rowid_table) {
                        super();
                        cur_conn = conn;
                        cur_str = "SELECT column_name, data_type  from c_repos_column " +
                                " where rowid_table = '" + escapeLiteral(v_rowid_table) + "' " +
                                " and sys_ind = 0 " +
                                " order by seq";
                    }
                }

                bo_col_cr bo_col_rec = new bo_col_cr(this.conn, in_rowid_table);
                ResultSet bo_col_rs = bo_col_rec.open();

                while (bo_col_rec.next()) {
                    column_count++;
                    // Compose string list of all the column names
                    regular_col_list = regular_col_list + blank_or_comma + bo_col_rs.getString("column_name");

                    // Compose join list
                    if (bo_col_rs.getString("data_type").equals("CHAR") || bo_col_rs.getString("data_type").equals("VARCHAR")) {
                        // Nulls on both sides get the same placeholder, so two records that are
                        // both null in a column still count as equal; plain a.x=b.x is never true
                        // for null.
                        join_list = join_list +
                                blank_or_and + nvl() + "(a." + bo_col_rs.getString("column_name") + ",'~')=" +
                                nvl() + "(b." + bo_col_rs.getString("column_name") + ",'~')";
                    }
                    else if (bo_col_rs.getString("data_type").equals("DATETIME")) {
                        // Dates use the getDBDate() value as their null placeholder.
                        join_list = join_list + blank_or_and + nvl() + "(a." + bo_col_rs.getString("column_name") + "," +
                                getDBDate() + ")" + "=" + nvl() + "(b." + bo_col_rs.getString("column_name") + "," +
                                getDBDate() + ")";
                    }
                    else if (bo_col_rs.getString("data_type").equals("DECIMAL")) {
                        // -999999999 is the null placeholder for decimals, so a stored -999999999
                        // and a null compare equal.
                        join_list = join_list +
                                blank_or_and + nvl() + "(a." + bo_col_rs.getString("column_name") + ",-999999999)=" +
                                nvl() + "(b." + bo_col_rs.getString("column_name") + ",-999999999)";
                    }
                    else {
                        // Other types are compared directly, so a null in any such column keeps
                        // that record from joining back to its group.
                        join_list = join_list + blank_or_and + "a." + bo_col_rs.getString("column_name") + "=" +
                                "b." + bo_col_rs.getString("column_name");
                    }
                    blank_or_comma = ",";
                    blank_or_and = " and ";
                }
                bo_col_rec.close();

                // record_seq comes from rownum over a subquery ordered by group_id, so the members
                // of one group get consecutive numbers; the pairing insert depends on this.
                if (this.isOracle) {
                    sql_statement = "create table " + temp_table + " (rowid_object char(14)," +
                                    " record_seq number, group_id char(14)) " +
                                    this.createTableExtras(false, temp_space_name, data_space_name, parallel_degree);
                    this.loginfo(sql_statement);
                    this.execute_sql(sql_statement);
                    created_temp_table = temp_table;
                    this.alterTableToNoparallel(temp_table, parallel_degree);
                    this.createGrantToProxy(temp_table);
                    // Joins each record with consolidation_ind != 9 back to the groups of
                    // identical rows above the threshold; group_id is the smallest rowid_object in
                    // the group, so all members share it.
                    sql_statement = "insert into " + temp_table +
                            " (rowid_object , record_seq, group_id)" +
                            " select rowid_object, rownum, group_id " + " from (select rowid_object, group_id " +
                            " from " + base_object_name + " a," +
                            " (select min(rowid_object) group_id," + regular_col_list +
                            " from " + base_object_name +
                            " where hub_state_ind " + hubStatusCheck + " and consolidation_ind != 9 " +
                            " group by " + regular_col_list +
                            " having count(0) > " + match_for_dups_threshold + ") b " +
                            " where " + join_list +
                            " and a.hub_state_ind " + hubStatusCheck + " and a.consolidation_ind != 9 " +
                            " order by group_id) c ";
                } // end if(isOracle()) on create temp table
                else if (this.isDb2) {
                    // On Db2, record_seq is an identity column that the insert leaves out, so Db2
                    // numbers the rows as they are inserted.
                    sql_statement = "create table " + temp_table + " (rowid_object char(14), group_id char(14)" +
                                    ",record_seq bigint not null generated always as identity (start with 1, increment by 1)) " +
                                    this.createTableExtras(false, temp_space_name, data_space_name, parallel_degree);
                    this.loginfo(sql_statement);
                    stmt.executeUpdate(sql_statement);
                    created_temp_table = temp_table;
                    this.alterTableToNoparallel(temp_table, parallel_degree);
                    sql_statement = "insert into " + temp_table + " (rowid_object, group_id)" +
                            " select rowid_object, group_id " + " from (select rowid_object, group_id " +
                            " from " + base_object_name + " a," +
                            " (select min(rowid_object) group_id," + regular_col_list +
                            " from " + base_object_name +
                            " where hub_state_ind " + hubStatusCheck + " and consolidation_ind != 9 " +
                            " group by " + regular_col_list +
                            " having count(0) > " + match_for_dups_threshold + ") b " +
                            " where " + join_list +
                            " and a.hub_state_ind " + hubStatusCheck + " and a.consolidation_ind != 9 " +
                            " order by group_id) c ";
                } // end if(isDb2()) on create temp table
                this.loginfo(sql_statement);
                // At this point dup_count is the number of records copied into the work table,
                // which is every member of every qualifying group.
                int rowCount = stmt.executeUpdate(sql_statement);
                dup_count = rowCount;

                // Insert into the _MTCH table the created match records.
                this.loginfo("Match_For_Dups- # of duplicated rowid_object: " + dup_count);
                // Committed before the _MTCH insert, so the work table rows are not undone by the
                // rollback in the SQLException handler.
                conn.commit();
                // Pairs each record with the next record_seq in the same group, forming a chain: a
                // group numbered 5, 6, 7 yields (5,6) and (6,7), so n records give n-1 automerge
                // pairs.
                if (dup_count > 0) {
                    if (this.isOracle) {
                        // USE_HASH is an Oracle optimizer hint for a hash join of the work table
                        // with itself; create_date comes from the database's sysdate.
                        sql_statement = "insert into " + match_table_name +
                                "(rowid_object,rowid_object_matched,rowid_match_rule,automerge_ind,creator,create_date)" +
                                " select /*+ USE_HASH (a b) */ a.rowid_object, b.rowid_object," +
                                "'" + rowid_match_rule + "', 1,'" + escapeLiteral(in_user_name) + "', sysdate " + " from " +
                                temp_table + " a, " + temp_table + " b " +
                                " where a.group_id = b.group_id " +
                                " and a.record_seq + 1 = b.record_seq ";
                    }
                    else if (this.isDb2) {
                        // Db2 gets the timestamp as a quoted literal from this.sysdate() instead
                        // of a database function.
                        sql_statement = "insert into " + match_table_name +
                                "(rowid_object,rowid_object_matched,rowid_match_rule,automerge_ind,creator,create_date)" +
                                " select a.rowid_object, b.rowid_object," +
                                "'" + rowid_match_rule + "', 1,'" + escapeLiteral(in_user_name) + "', '" + this.sysdate() + "' " + " from " +
                                temp_table + " a, " + temp_table + " b " +
                                " where a.group_id = b.group_id " +
                                " and a.record_seq + 1 = b.record_seq ";
                    }
                    this.loginfo(sql_statement);
                    rowCount = stmt.executeUpdate(sql_statement);
                    // From here on, dup_count is the number of _MTCH pairs, and that is what the
                    // log line and metric 27 report.
                    dup_count = rowCount;
                }
                this.loginfo("Match_For_Dups- Inserted " + dup_count + " records into " + match_table_name);
                conn.commit();
            }
            else {
                dup_count = 0;
                if (match_for_dups_threshold < 1) {
                    this.loginfo("match_for_dups_threshold is < 1. Nothing to process.");
                }
                else {
                    this.loginfo("anti_match_ind is ON for " + base_object_name);
                }
            }

            //-----------------------------------------------------------
            // Successful termination
            //-----------------------------------------------------------
            this.loginfo("************** Completed match_for_dups **************");
            out_return_code[0] = 0;
            out_error_msg[0] = base_object_name + " - match_for_dups successfully completed.";
            this.loginfo(out_error_msg[0]);
            // The status is written here with level 0, and the finally block writes it again with
            // error_level, which is still 0 on this path.
            this.register_batch_status(rowid_job_ctl[0], 0,
                    out_return_code[0], out_error_msg[0], err_ret_code, error_message);
            // Metric 27 of the job receives dup_count: the pair count, or 0 when no groups
            // qualified or the work was skipped.
            this.set_metric_value(rowid_job_ctl[0], 27,
                    dup_count, err_ret_code, error_message);
            conn.commit();

            // Drop the temporary table
            err_ret_code[0] = this.drop_table(temp_table);
            // Cleared so the finally block does not drop the same table a second time.
            created_temp_table = null;
        }
        catch (SipException e) {
            e.printStackTrace();
            out_return_code[0] = -99;
            out_error_msg[0] = e.getLocalizedMessage();
            log.error(module_name + " We got an exception here:" + e);

            if ("SIP-16090".equals(e.getErrorCode())) {
                this.error_level = 1;
            }
            else {
                this.error_level = 3;
            }
            return;
        }
        catch (SQLException e) {
            // Rollback
            this.loginfo(module_name + " in sqlexception");
            e.printStackTrace();
            try {
                conn.rollback();
            }
            catch (SQLException f) {
                this.loginfo(module_name + " Error could not rollback :" + f);
            }

            // Extract the first 100 characters of the exception messages text and print it
            String sql_text;
            // Only the first 100 characters of the driver message go into the error parameters.
            if (e.getLocalizedMessage().length() > 100) {
                sql_text = e.getLocalizedMessage().substring(0, 100);
            }
            else {
                sql_text = e.getLocalizedMessage();
            }
            out_return_code[0] = e.getErrorCode();
            this.error_level = 3;
            // The parameters are the base object name and the message text, each followed by '~'.
            error_replace_param = base_object_name + "~" + sql_text + "~";
            // get_error_info turns the module name and WHEN_OTHERS case into the return code; the
            // matching text is then read from get_error_info_error_msg.
            out_return_code[0] = this.get_error_info(module_name, "WHEN_OTHERS", error_replace_param);
            out_error_msg[0] = this.get_error_info_error_msg();
            this.loginfo(out_return_code[0] + " " + out_error_msg[0]);
            return;
        }
        finally {
            // Drops the work table only when an exception left it behind; a failed drop is logged
            // and does not replace the outcome already set.
            if (created_temp_table != null) {
                try {
                    this.drop_table(created_temp_table);
                }
                catch (Exception ex) {
                    this.loginfo(module_name + " Error could not drop " + created_temp_table + " :" + ex);
                }
            }
            // null means the failure came before register_start_batch filled the id, and -1 means
            // registration failed; in both cases there is no job row to update.
            if ((rowid_job_ctl[0] == null) || rowid_job_ctl[0].equals("-1")) {
                this.loginfo("Register job failed!");
                log.error("Register job failed!");
            }
            else {
                this.register_batch_status(rowid_job_ctl[0], this.error_level, out_return_code[0], out_error_msg[0], err_ret_code, error_message);
            }
            this.loginfo(out_error_msg[0]);
        }
    }
}
