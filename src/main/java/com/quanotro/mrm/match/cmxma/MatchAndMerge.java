/*
 * Runs a batch that repeatedly matches the records of one base-object table and then automerges
 * them, keeping running job metrics, until a stage fails or the manual merge queue is full.
 * execute registers a control job and reads the table name and queue limit from c_repos_table.
 * Each pass runs a Match, finds the newest match job with get_job_rowid, reads its metrics with
 * get_metric_value, writes running totals to the control job, calls the automerge procedure, reads
 * its metrics the same way, and counts queued rows. The inherited rs field is shared by execute
 * and both helpers.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class MatchAndMerge extends CmxmaBase{

  /**
   * The connection, temp file, server URL and thread count passed to the base class are reused to
   * build a new Match on each pass of execute.
   */
  public MatchAndMerge(ConnectionData dbConnect, File tempBaseFile, String serverURL, 
      int serverThreadCount) throws SipException {
	  super(dbConnect, tempBaseFile, serverURL, serverThreadCount);
	  this.setDebugLogModuleName("MATCH_AND_MERGE", "MatchAndMerge");
  }

  /**
   * Returns the newest job for the table and function type with run_status 0 and a start date at
   * or after start_run. Ties on start date go to the larger rowid_job, and the fetchfirst() suffix
   * is applied to the ordered subquery. When no row is found it throws SIP-16033, so callers never
   * get null back.
   */
  private String get_job_rowid(String rowid_table, String func_type, Timestamp start_run) throws SQLException, SipException
  {
    PreparedStatement job_statement = null;
    // rs is a shared field, so it is reset here; the finally block then closes only a result set
    // opened by this call.
    rs = null;

    String job_rowid = null;
    try
    {
      loginfo("About to get rowid_job from job control for rowid_table " + rowid_table + "and function_type:" + func_type + " Date:" + start_run);
      String temp_sql = "select rowid_job " + 
            	"from (" + 
                "  select rowid_job " +
                "from c_repos_job_control " +
                " where rowid_table = ? " +  
                "  and object_function_type_code = ? " +
                "  and start_run_date >= ? " +
                "  and run_status = 0 " +  
                "   order by start_run_date desc, rowid_job desc" +
                " ) tab " + fetchfirst();
      loginfo(temp_sql);

      job_statement = conn.prepareStatement(temp_sql);
      job_statement.setString(1, rowid_table);
      job_statement.setString(2, func_type);
      job_statement.setTimestamp(3, start_run);
      rs = job_statement.executeQuery();

      if(rs.next())
      {      
        job_rowid = rs.getString(1);
        loginfo("Job retrieved is:" + job_rowid);      
      }
      else
      {
        log.error("No job found for table:" + rowid_table);
        throw new SipException("SIP-16033", rowid_table, null, null);
      }
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (job_statement != null)
      {
        job_statement.close();
      }
    }

    return job_rowid;
  }

  /**
   * Reads one metric_value for a job and metric type code, and only the first row if there are
   * several. With no row it returns 0 when noDataOKFlag is set; otherwise it throws SIP-16032 with
   * the job id and metric id.
   */
  private int get_metric_value(String rowid_object, int metric_id, boolean noDataOKFlag) throws SQLException, SipException
  {
    PreparedStatement metric_statement = null;
    rs = null;

    int i_metric_value = 0;
    try
    {
      String temp_sql = "select metric_value " + 
          "from c_repos_job_metric " +
          " where rowid_job = ? " +
          "  and metric_type_code = ?";
      loginfo(temp_sql);

      metric_statement = conn.prepareStatement(temp_sql);
      metric_statement.setString(1, rowid_object);
      metric_statement.setInt(2, metric_id);
      rs = metric_statement.executeQuery();

      if(rs.next())
      {      
        i_metric_value = rs.getInt(1);
      }
      else
      {
        if(noDataOKFlag)
        {
          i_metric_value = 0;
        }
        else
        {        
          log.error("Could not gather metric for " + rowid_object + " type:" + metric_id);
          String[] err = {rowid_object,Integer.toString(metric_id)};
          throw new SipException("SIP-16032",err,null,null);
        }
      }
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (metric_statement != null)
      {
        metric_statement.close();
      }
    }

    return i_metric_value;
  }
	  
  /**
   * Reports results only through the one-element arrays rc and out_error_msg, and catches SQL and
   * Sip errors itself. rc[0] ends as 0 on success or a negative code on failure.
   */
  public void execute(String in_rowid_table, String in_user_name, String inRuleSetName,
        String[] out_error_msg, int[] rc, String in_job_grp_ctrl, String in_job_grp_item) {
	int regValue = 0;
    String sql_statement = null;
    String[] rowid_job_ctl = new String[1];
    String base_object_name = null;
    int loop_count;

    boolean keep_looping;
    int merge_queue_exceed_ind = 0;
    int total_records_matched = 0;
    int total_strip_count = 0;
    
    int current_strip_count = 0;
    int auto_count = 0; 
    int manual_count = 0;
    int total_records_automerged = 0;
    int total_records_unique = 0;
    int i_metric_value = 0;
    int current_records_matched = 0;
    loop_count = 0;

    int[] match_rc = new int[1];
    int[] err_ret_code = new int[1];
    String[] error_message = new String[1];
    String error_replace_param = null;
    String module_name = null;

    try
    {
      module_name = "Match_and_merge";
      loginfo("************** Start of Match and Merge **************");
      changeDateFormat();
      // rc stays -1 until a stage or error handler overwrites it.
      rc[0] = -1;

      Timestamp start_run_date = sysdate();

      loginfo("start_run_date= " + start_run_date);

      // Register this batch job.
      register_start_batch(in_rowid_table, cmxld_MATCH_AND_MERGE, start_run_date, in_job_grp_ctrl, in_job_grp_item, rowid_job_ctl, err_ret_code, error_message);

      // loop until the max merge queue size is reached or match/automerge stops
      keep_looping = true;
      int manual_merge_queue_size;
      PreparedStatement table_statement = null;
      try
      {
        sql_statement = "select " + getDBDate() + ", table_name, manual_merge_queue_size" +
            " from c_repos_table" +
            " where rowid_table = ?";

        table_statement = conn.prepareStatement(sql_statement);
        table_statement.setString(1, in_rowid_table);
        rs = table_statement.executeQuery();
        rs.next();
        // The database clock replaces the local sysdate value. Every later get_job_rowid lookup
        // compares against it, so only jobs that started after this point are picked up.
        start_run_date = rs.getTimestamp(1);
        base_object_name = rs.getString(2);
        manual_merge_queue_size = rs.getInt(3);
        rs.close();
        table_statement.close();
      }
      catch (SQLException e)
      {
        // The statement is closed and the work rolled back, and SIP-16087 is then raised to the
        // outer catch, which sets rc to -99.
        if (table_statement != null)
        {
          table_statement.close();
        }
        conn.rollback();
        throw new SipException("SIP-16087", base_object_name, null, e);
      }
      int merge_rc = 0;
      while (keep_looping)
      {
        db2commit();

        // run match for this table
        merge_rc = 0;
        match_rc[0] = 0;

        Match match = null;

        try
        {
          // A fresh Match is built on each pass, and the finally block closes it even when execute
          // throws.
          match = new Match(dbConnect, tempBaseFile, serverURL, serverThreadCount);
          match.setCallerType(this.getCallerType());
          match.execute(in_rowid_table, inRuleSetName, 
              in_user_name, out_error_msg, match_rc, null, false, in_job_grp_ctrl, in_job_grp_item);
        }
        catch (SipException e)
        {
          // -99 marks the match failure; after the break, the match_rc check below adds the
          // "(Match)" prefix to the message.
          match_rc[0] = -99;
          out_error_msg[0] = e.getLocalizedMessage();
          break;
        }
        finally
        {
        	if (match!=null)
        		match.close();
        }

        // set the metrics for this batch.
        loginfo("Completed match in match_and_merge. match_rc is " + match_rc[0]);

        // A positive match code also stops the loop, but the status logic below treats only
        // negative codes as failures, so it ends in the success branch.
        if (match_rc[0] != 0)
        {
          break;
        }

        loginfo("About to set match metrics in match_and_merge...");

        // "M" selects the match job just run. Metrics 5, 8, 14 and 15 must all exist, or
        // get_metric_value throws.
        String last_match_rowid_job = get_job_rowid(in_rowid_table, "M", start_run_date);

        //metric 5 - matched records
        loginfo("Checking current records matched for batch: " + last_match_rowid_job);
        current_records_matched = get_metric_value(last_match_rowid_job, 5, false);

        // Totals add up across passes: 40 matched in pass one and 25 in pass two leave 65 on the
        // control job.
        total_records_matched += current_records_matched;

        loginfo("Total " + total_records_matched + ", Current Matched: " + current_records_matched);
        
        current_strip_count = get_metric_value(last_match_rowid_job, 8, false);
        total_strip_count += current_strip_count;

        //metrics for automatches
        i_metric_value = get_metric_value(last_match_rowid_job, 14, false);
        auto_count += i_metric_value;

        //metrics for manual matches
        i_metric_value = get_metric_value(last_match_rowid_job, 15, false);
        manual_count += i_metric_value;

        // The totals are rewritten in full on every pass and committed, so they persist even if a
        // later pass fails.
        set_metric_value(rowid_job_ctl[0], cmxld_MATCHED_RECORDS, total_records_matched, err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 8, total_strip_count, err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 14, auto_count, err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 15, manual_count, err_ret_code, error_message);
        conn.commit();

        //executes automerge
        CallableStatement pstmt = conn.prepareCall("{call " + mergeProcName + ".automerge (?,?,?,?,?,?)}");
        try
        {
          pstmt.setString(1, in_rowid_table);
          pstmt.setString(2, in_user_name);
          pstmt.registerOutParameter(3, Types.VARCHAR);
          pstmt.registerOutParameter(4, Types.INTEGER);
          pstmt.setString(5, in_job_grp_ctrl);
          pstmt.setString(6, in_job_grp_item);
          pstmt.executeUpdate();
          out_error_msg[0] = pstmt.getString(3);
          rc[0] = pstmt.getInt(4);
        }
        finally
        {
          pstmt.close();
        }

        loginfo("Checking return code after automerge...");
        merge_rc = rc[0];
        // Any nonzero automerge code stops the loop. Only a negative one is reported as a merge
        // failure below.
        if (merge_rc != 0)
        {
          loginfo("Automerge error: " + rc[0] + ", " + out_error_msg[0]);
          break;
        }

				//metric 10 - automerged records
        //Automerged record count
				//metric 13 - unique records
        //Unique record count
        
        loginfo("Populating last_merge_rowid_job");
        // "G" selects the automerge job that just ran.
        String last_merge_rowid_job = get_job_rowid(in_rowid_table, "G", start_run_date);
        loginfo("After Populating last_merge_rowid_job");
        
        i_metric_value = get_metric_value(last_merge_rowid_job, 10, false);
        loginfo("AutoMerged Records: " + i_metric_value);
        total_records_automerged += i_metric_value;
        
        // Metric 13 may be absent; a missing value counts as 0 toward the unique total.
        i_metric_value = get_metric_value(last_merge_rowid_job, 13, true);
        loginfo("Unique Records: " + i_metric_value);
        total_records_unique += i_metric_value;       

        loginfo("Setting metric values for automerge");
        set_metric_value(rowid_job_ctl[0], 10, total_records_automerged, err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 13, total_records_unique, err_ret_code, error_message);
        conn.commit();

        // Check if we should stop
        loginfo("Check if we should stop");

        // The table name comes from c_repos_table, and rows with consolidation_ind = 2 are counted
        // as the manual merge queue.
        sql_statement = "select " +
            "   count(*) queued " +
            " from " + base_object_name +
            " where consolidation_ind = 2 ";

        loginfo(sql_statement);

        rs = stmt.executeQuery(sql_statement);
        rs.next();
        int current_queue_size = rs.getInt(1);

        rs.close();

        loginfo("Manual merge queue size is currently: " + current_queue_size);
        // With a limit of 100, a queue of 99 starts another pass and a queue of 100 stops with
        // merge_queue_exceed_ind set to 1. A limit of 0 always stops after the first pass.
        if (current_queue_size < manual_merge_queue_size)
        {
          ++loop_count;
        }
        else
        {
          loginfo("Max merge queue size reached, exiting");
          merge_queue_exceed_ind = 1;

          break;
        }
      }
      // End keep looping

      if (match_rc[0] < 0)
      {
        // After a match failure merge_rc is still 0, so this branch is chosen and the match code
        // is returned.
        out_error_msg[0] = "Match and Merge (Match): " + out_error_msg[0];
        rc[0] = match_rc[0];
        regValue = 3;
      }
      else if (merge_rc < 0)
      {
        // merge_rc holds the negative automerge code, so the job ends with status 3.
        out_error_msg[0] = "Match and Merge (Merge): " + out_error_msg[0];
        rc[0] = merge_rc;
        regValue = 3;
      }
      else
      {
        // return code of 0 means success
        if (merge_queue_exceed_ind == 0)
        {
          // The loop ended without a negative code and below the queue limit.
          out_error_msg[0] = "Match and Merge Successful";
          rc[0] = 0;
          regValue = 0; // ended successfully
        }
        // return code of 1 means that the batch job ended successfully but
        // we exited prematurely as the max manual merge queue size was reached
        else
        {
          // The queue limit stopped the loop. rc is still 0, but the status passed on becomes 1.
          out_error_msg[0] = "Exit Match and Merge process - Max Merge Queue size reached.";
          rc[0] = 0;
          regValue = 1; // ended successfully
        }
      }
      loginfo("************** Completed Match and Merge **************");
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      try
      {
        conn.rollback();
      }
      catch (SQLException f)
      {
        loginfo(module_name + " Error could not rollback :" + f);
      }

      String sql_text = e.getLocalizedMessage();

      loginfo("Error was : " + sql_text);

      // SQL error codes are returned as negative values: 942 becomes -942, a negative code is
      // kept, and 0 becomes -99 so success is never reported.
      rc[0] = e.getErrorCode();
      if (rc[0] > 0)
      {
        rc[0] = -1 * rc[0];
      }
      else if (rc[0] == 0)
      {
        rc[0] = -99;
      }

      out_error_msg[0] = sql_text;
      loginfo("SQL Error during Match and Merger rc=" + rc[0] + " " + out_error_msg[0]);
      regValue = 3;
    }
    catch (SipException e)
    {
    	loginfo("Error was " + e);
      e.printStackTrace();

      // Sip errors, including SIP-16032, SIP-16033 and SIP-16087 from the helpers, all map to -99
      // with status 3.
      rc[0] = -99;
      out_error_msg[0] = e.getLocalizedMessage();
      regValue = 3;
    }
    finally
    {
      // The final status (0, 1 or 3) is recorded only when registration returned a usable id, one
      // that is neither null nor "-1".
      if((rowid_job_ctl[0] != null) && !rowid_job_ctl[0].equals("-1"))
      {
    	register_batch_status(rowid_job_ctl[0], regValue, rc[0], out_error_msg[0], err_ret_code, error_message);
      }
      else
      {
    	  loginfo("Register job failed!");
    	  log.error("Register job failed!");
      }      
    }

  }

}
