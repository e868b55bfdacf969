/*
 * Generates match tokens for the base object behind a table rowid. It looks up the base object,
 * returns early when the object is exact-match only, registers a batch job, then either fully
 * restrips the table with StripBase or lets VerifyNeedToStrip strip what it finds. On success it
 * records the stripped-row count as a job metric. Results go back through one-element output
 * arrays, not a return value. The finally block registers the batch status with error_level, which
 * is 3 once any exception is caught.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This action client wraps the generate match tokens action (Cmxma).
 */
public class GenerateMatchTokens extends CmxmaBase {

    /**
     * Stays 0 on success and becomes 3 in every catch branch; register_batch_status in the finally
     * block receives it.
     */
    private int error_level = 0;

    /**
     * Reuses an existing JDBC connection; the other constructor takes a server URL and thread
     * count instead, and both set the same debug log module name.
     */
    public GenerateMatchTokens(
            ConnectionData dbConnect,
            Connection conn,
            File tempBaseFile)
        throws SipException {

        super(dbConnect, conn, tempBaseFile);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "GenerateMatchTokens");
    }

    public GenerateMatchTokens(
            ConnectionData dbConnect,
            File tempBaseFile,
            String serverUrl,
            int serverThreadCount)
        throws SipException {

        super(dbConnect, tempBaseFile, serverUrl, serverThreadCount);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "GenerateMatchTokens");
    }

    /**
     * in_full_restrip_ind equal to 1 selects a full restrip, and any other value takes the verify
     * path. out_return_code[0] ends as 0 on success or skip, -99 for repository and SipException
     * failures, or the SQL error code (-99 when that code is 0).
     */
    public void execute(String in_rowid_table,
            String in_user_name,
            String[] out_error_msg,
            int[] out_return_code,
            int in_full_restrip_ind,
            String in_job_grp_ctrl,
            String in_job_grp_item) {
        
        // Cleared first so that every return path leaves a defined message, including the early
        // ones below.
        out_error_msg[0] = "";
        String module_name = null;
        // These one-element arrays are output parameters for the helper calls. cur_return_code and
        // cur_err_msg are shared by all later calls, so each call overwrites the previous result.
        int[] strip_count = new int[1];
        String[] rowid_job_ctl = new String[1];
        String base_object_name = null;
        int[] cur_return_code = new int[1];
        String[] cur_err_msg = new String[1];
        ReposBaseObject baseObject = null;

        try {
            // The table found by rowid supplies a physical name, which is then looked up again by
            // name and cast to a base object.
            ReposTable matchTable = ReposTable.getTableByRowId(dbConnect, in_rowid_table);
            base_object_name = matchTable.getPhysicalName();
            // Look up the base object by its physical name
            baseObject = (ReposBaseObject) ReposTable.getTableByName(dbConnect, base_object_name);
            baseObject.loadMatchingTable(dbConnect);
        }
        catch (ReposException e) {
            e.printStackTrace();
            // This return happens before any batch is registered, so the finally block below never
            // runs for a failed lookup.
            out_return_code[0] = -99;
            error_level = 3;
            out_error_msg[0] = e.toString();
            log.error(module_name + " We got an exception here:" + e);
            return;
        }
        
        loginfo("This table's EXACT_MATCH_OBJECT_IND is " + baseObject.isExactMatch());
        // No need to tokenize if it's exact match only object
        if (baseObject.isExactMatch()) {
            out_error_msg[0] = "Base object " + base_object_name + " is exact match so no need to Tokenize.";
            loginfo(out_error_msg[0]);
            out_return_code[0] = 0;
            return;
        }

        try {
            module_name = "Generate_match_tokens";
            strip_count[0] = 0;

            loginfo("************** Start of Generate_match_tokens **************");
            changeDateFormat();

            loginfo("About to register start batch");
            register_start_batch(
                    in_rowid_table,
                    "N",
                    sysdate(),
                    in_job_grp_ctrl,
                    in_job_grp_item,
                    rowid_job_ctl,
                    cur_return_code,
                    cur_err_msg);
            // A job id of "-1" means registration failed. The work is rolled back and SIP-16082 is
            // thrown, and the finally block then logs the failure instead of writing a status.
            if (rowid_job_ctl[0].trim().equals("-1")) {
            	conn.rollback();
            	throw new SipException("SIP-16082",
					new String[] {
						base_object_name, in_rowid_table
					}, null, null);
            }

            loginfo("After registering start batch for job: " + rowid_job_ctl[0]);
            loginfo("Generate_match_tokens for table " + base_object_name);
            StripBase stripbase;
            if (in_full_restrip_ind == 1) {
                loginfo("Re-generate match tokens for entire table - " + base_object_name);
                stripbase = null;
                try {
                    stripbase = new StripBase(dbConnect, conn, tempBaseFile, serverURL, serverThreadCount);
                    stripbase.setCallerType(getCallerType());
                    String ptat = getSafeTime(baseObject, rowid_job_ctl[0], false, false);
                    // Truncate-insert stripping over the whole base object. strip_count receives
                    // the number of rows stripped, and cur_return_code and cur_err_msg receive the
                    // outcome.
                    stripbase.execute(
                            base_object_name,
                            in_rowid_table,
                            base_object_name,
                            null,
                            cmxma_STRIP_TRUNCATE_INSERT, // Type of stripping
                            0,
                            sysdate(),
                            in_user_name,
                            strip_count,
                            cur_err_msg,
                            cur_return_code,
                            1,
                            -1,
                            rowid_job_ctl[0],
                            ptat);

                }
                finally {

                    // Closing in finally releases the helper even when execute throws. The null
                    // check covers a constructor that failed before assignment.
                    if (stripbase != null) {
                        stripbase.close();
                    }
                }
                // A non-zero helper code becomes SIP-16083 carrying that code and message, which
                // the SipException catch then maps to -99.
                if (cur_return_code[0] != 0) {
                	String[] errs = new String[] {
                			String.valueOf(cur_return_code[0]), cur_err_msg[0]
                	};
					throw new SipException("SIP-16083", errs, null, null);
                } else {
                    loginfo("Done Re-generate match tokens with " + strip_count[0] + " reocrds stripped.");
                }
            }
            else {
                // Incremental path: the helper decides which rows need stripping and reports its
                // count through the same strip_count.
                loginfo("Calling verify_need_to_strip for " + base_object_name);
                VerifyNeedToStrip verifyneedtostrip = null;
                try {
                    verifyneedtostrip = new VerifyNeedToStrip(dbConnect, conn, tempBaseFile, serverURL, serverThreadCount);
                    verifyneedtostrip.setCallerType(getCallerType());
                    verifyneedtostrip.execute(base_object_name, in_rowid_table, in_user_name, strip_count, cur_err_msg, cur_return_code, -1,
                            rowid_job_ctl[0]);
                }
                finally {
                    if (verifyneedtostrip != null) {
                        verifyneedtostrip.close();
                    }
                }
                if (cur_return_code[0] != 0) {
                	String[] errs = new String[] {
                			String.valueOf(cur_return_code[0]), cur_err_msg[0]	
                	};
					// SIP-16084 differs from the full-restrip error only in its code, so a caller
					// can tell which path failed.
					throw new SipException("SIP-16084", errs, null, null);
                } else {
                    loginfo("Done verify_need_to_strip with " + strip_count[0] + " records stripped.");
                }
            }
            out_return_code[0] = 0;
            out_error_msg[0] = "Generate_match_tokens completed successfully for " + base_object_name;
            
            // Runs after the success values are set. It writes into cur_return_code and
            // cur_err_msg, so its own result leaves out_return_code untouched.
            set_metric_value(rowid_job_ctl[0], cmxld_RECORDS_STRIPPED, strip_count[0], cur_return_code, cur_err_msg);
   
            loginfo("************** End of Generate_match_tokens **************");
        }
        catch (SipException e) {
            e.printStackTrace();
            out_return_code[0] = -99;
            error_level = 3;
            out_error_msg[0] = e.getLocalizedMessage();
            log.error(module_name + " We got an exception here:" + e);
        }
        catch (SQLException e) {
        	cur_err_msg[0] = e.getLocalizedMessage();
            error_level = 3;
            // For example, error code 0 yields -99 and error code 942 is passed through. Unlike
            // the SipException branch, this one neither prints a stack trace nor logs.
            out_return_code[0] = e.getErrorCode() != 0 ? e.getErrorCode() : -99;
            out_error_msg[0] = e.getLocalizedMessage();
        }
        finally {
            // finally is also the right place to register errors so the same error does not get reported multiple times.
            if (rowid_job_ctl[0].equals("-1")) {
                // Reached only when registration returned "-1", leaving no job id to attach a
                // status to; every other path registers one.
                loginfo("Register job failed!");
                log.error("Register job failed!");
            } else {
                // regardless what happens, we need to register something at the end.
                register_batch_status(rowid_job_ctl[0], error_level, out_return_code[0], out_error_msg[0], cur_return_code, cur_err_msg);
            }
            // Logs the final message whichever path ran, whether success, skip or error.
            loginfo(out_error_msg[0]);
        }
    }

}
