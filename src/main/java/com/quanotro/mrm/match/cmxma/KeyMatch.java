/*
 * Runs key matching for one base object as a registered batch job, pairing records from two source
 * systems that share a source primary key. The job is refused if the most recent successful G, K
 * or R job on the table was already a key match. For each system pair in c_repos_key_match it
 * inserts matches into the _MTCH table in both directions, then marks the matched base rows with
 * consolidation_ind 2, taking batch locks when LockUtil reports interop is on. Results go back
 * through the out_error_msg and rc one-element arrays, and the job status is always recorded in
 * the finally block.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.cmxma.support.CursorWrapper;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class extends the CmxmaBase class and provides methods for Key Match.
 * This class contains the source code on Keymatching
*/
public class KeyMatch extends CmxmaBase {

    /**
     * Constructor
     *
     * @param  dbConnect
     * @param  conn
     * @param  tempBaseFile
     *
     * @throws SipException
     */
    public KeyMatch(ConnectionData dbConnect, Connection conn, File tempBaseFile)
        throws SipException {

	super(dbConnect, conn, tempBaseFile);
        setDebugLogModuleName("KEY_MATCH", "KeyMatch");
    }

    /**
     * Constructor with DBconnection
     *
     * @param  dbConnect
     * @param  tempBaseFile
     *
     * @throws SipException
     */
    public KeyMatch(ConnectionData dbConnect, File tempBaseFile)
        throws SipException {

	super(dbConnect, tempBaseFile);
        setDebugLogModuleName("KEY_MATCH", "KeyMatch");
    }

    /**
     * On success rc[0] is 0; a SipException leaves rc[0] at -1, and an SQLException sets it from
     * get_error_info. Work is committed once after every pair is processed, so a failure before
     * that commits nothing from this run.
     */
    public void execute(String in_rowid_table,
        			    String in_user_name,
                            String[] out_error_msg, int[] rc, String in_job_grp_ctrl, String in_job_grp_item) {

		String base_object_name = null;
		// Holds the job control rowid filled in by register_start_batch; "-1" means registration
		// failed, and the finally block then skips register_batch_status.
		String[] rowid_job_ctl = new String[1];
		int key_match_count = 0;
		String error_replace_param = null;
		String module_name = null;
		int[] err_ret_code = new int[1];
		String[] error_message = new String[1];
		int error_level = 0;
		PreparedStatement lastJobStmt = null;
		PreparedStatement km = null;
		ResultSet km_rs = null;
		PreparedStatement insertStmt = null;
		PreparedStatement updateStmt = null;
		String lockGroup = null;
		// Stays true only while locks taken in the loop have not been released, so the finally
		// block can remove them after a failure.
		boolean locksApplied = false;

		String key_match_sql =
				new StringBuilder().append("SELECT rowid_system_1, rowid_system_2, automerge_ind ").append(" from c_repos_key_match k ").append(" where k.rowid_table = ? ").append(" order by rowid_system_1").toString
				();
		try {
			module_name = "Key_match";
			// Defaults to failure so every early exit reports a non-zero code unless it is
			// overwritten.
			rc[0] = -1;

			register_start_batch(in_rowid_table, cmxld_KEY_MATCH,
	        			    sysdate(),in_job_grp_ctrl,in_job_grp_item, rowid_job_ctl, err_ret_code, error_message);

			if(rowid_job_ctl[0].trim().equals("-1"))
	        {
	           conn.rollback();
	           throw new SipException("SIP-16085", in_rowid_table, null, null);
	        }
			
			loginfo("Registered key match job:"+rowid_job_ctl[0]);
						
			ReposBaseObject baseObject = getBaseObject(in_rowid_table);
			base_object_name = baseObject.getPhysicalName();
						
			String hubStatusCheck = null;
			// With match pending enabled, records in hub state 0 or 1 can be matched; otherwise
			// only state 1.
			if (baseObject.isMatchPendingEnabled()) {
				hubStatusCheck = " IN (0,1) ";
			} else {
				hubStatusCheck = " = 1 ";
			}
			
			// Prevent running key match twice after last
			// match process

			String sql_statement =
						new StringBuilder().append("select coalesce(max(object_function_type_code), 'X') ").append("from c_repos_job_control last ").append("where last.end_run_date = (").append("     SELECT max(end_run_date) last_run ").append("FROM c_repos_job_control j ") .append("        WHERE j.rowid_table = (select rowid_table from c_repos_table where rowid_table = ?")
								.append(" ) ").append("        and j.run_status = 0 ").append("        and j.object_function_type_code in ('G', 'K', 'R') ").append(") ").toString();

			loginfo(sql_statement);
			lastJobStmt = conn.prepareStatement(sql_statement);
			lastJobStmt.setString(1, in_rowid_table);
			// The result set goes into the inherited rs field, not a local variable.
			rs = lastJobStmt.executeQuery();
			rs.next();
			
			// The coalesce gives 'X' when no earlier successful G, K or R job exists, so the
			// equals check below cannot see a null.
			String last_job_run = rs.getString(1);
			rs.close();
			lastJobStmt.close();
			loginfo("Last job run: <" + last_job_run + ">");

			// A key match run directly after another key match, with no other match job between
			// them, is refused with SIP-16114, which the catch block reports at error level 1.
			if (last_job_run.equals(cmxld_KEY_MATCH)) {
				conn.rollback();
				throw new SipException ("SIP-16114", base_object_name, null, null);
			}
			
			// Do Key Match
			
			String xref_table_name = base_object_name + "_XREF";
			String match_table_name = base_object_name + "_MTCH";
			
			loginfo("Opening key_match cursor");
			// Starts as the job control rowid and is replaced by the group returned from the first
			// applyLock call.
			lockGroup = rowid_job_ctl[0];
			
			km = conn.prepareStatement(key_match_sql);
			km.setString(1, in_rowid_table);
			km_rs = km.executeQuery();

			while (km_rs.next()) {
				
				// Inserts (O1, O2) when an xref of O1 from rowid_system_1 and an xref of O2 from
				// rowid_system_2 share pkey_src_object, O1 != O2, both pass the hub state filter,
				// and O1 has consolidation_ind 4. The pair's automerge_ind is written into the SQL
				// text as a literal.
				sql_statement =
					new StringBuilder().append("insert into ").append(match_table_name).append(" (rowid_object, rowid_object_matched, rowid_match_rule, automerge_ind, create_date, creator) ").append(" select ").append(" a.rowid_object, b.rowid_object ").append(", 'KEY_MATCH' ").append(", ").append
						(km_rs.getInt("automerge_ind")).append(", ").append(getDBDate()).append(", ?").append(" from ").append(xref_table_name).append(" a, ").append(xref_table_name).append(" b, ").append(base_object_name).append(" a1, ").append(base_object_name).append(" b1 ").append(" where a.rowid_system = ?")
								.append(" and b.rowid_system = ?").append(" and a.pkey_src_object = b.pkey_src_object ").append(" and a1.rowid_object = a.rowid_object ").append(" and a1.hub_state_ind ") .append(hubStatusCheck).append(" and b1.rowid_object = b.rowid_object ").append(" and b1.hub_state_ind ").append(hubStatusCheck).append(" and a1.consolidation_ind = 4 ")
								.append(" and a1.rowid_object != b1.rowid_object ").toString();

				loginfo(sql_statement);
				
				insertStmt = conn.prepareStatement(sql_statement);
				insertStmt.setString(1, in_user_name);
				insertStmt.setString(2, km_rs.getString("rowid_system_1"));
				insertStmt.setString(3, km_rs.getString("rowid_system_2"));
				int rowCount = insertStmt.executeUpdate();
				insertStmt.close();
				key_match_count += rowCount;

				// Same insert with the systems swapped, giving (O2, O1). Only a1 is tested for
				// consolidation_ind 4, so this row needs O2 to be at 4.
				sql_statement =
					new StringBuilder().append("insert into ").append(match_table_name).append(" (rowid_object, rowid_object_matched, rowid_match_rule, automerge_ind, create_date, creator) ").append(" select ").append(" a.rowid_object, b.rowid_object ").append(", 'KEY_MATCH' ").append(", ").append
						(km_rs.getInt("automerge_ind")).append(", ").append(getDBDate()).append(", ?").append(" from ").append(xref_table_name).append(" a, ").append(xref_table_name).append(" b, ").append(base_object_name).append(" a1, ").append(base_object_name).append(" b1 ").append(" where a.rowid_system = ?")
								.append(" and b.rowid_system = ?").append(" and a.pkey_src_object = b.pkey_src_object ").append(" and a1.rowid_object = a.rowid_object ").append(" and a1.hub_state_ind ") .append(hubStatusCheck).append(" and b1.rowid_object = b.rowid_object ").append(" and b1.hub_state_ind ").append(hubStatusCheck).append(" and a1.consolidation_ind = 4 ")
								.append(" and a1.rowid_object != b1.rowid_object ").toString();

				loginfo(sql_statement);
				
				insertStmt = conn.prepareStatement(sql_statement);
				insertStmt.setString(1, in_user_name);
				insertStmt.setString(2, km_rs.getString("rowid_system_2"));
				insertStmt.setString(3, km_rs.getString("rowid_system_1"));
				rowCount = insertStmt.executeUpdate();
				insertStmt.close();
				key_match_count += rowCount;

				// Runs once per pair, after both inserts. It sets consolidation_ind from 4 to 2 on
				// every base row now present in the match table.
				sql_statement =
						new StringBuilder().append("update ").append(base_object_name).append(" a ").append(" set consolidation_ind = 2, updated_by = ?") .append(" where exists (select 1 ").append(" from ").append(match_table_name).append(" where rowid_object = a.rowid_object ")
								.append(" and   a.consolidation_ind = 4 )").toString();

				loginfo(sql_statement);
								
				// Selects the same rows the update changes, FOR UPDATE, so LockUtil can lock
				// exactly those rows before they are updated.
				String lockStatement = new StringBuilder().append("SELECT ROWID_OBJECT ")
				.append("FROM ").append(base_object_name).append(" a ")
				.append(" where exists (select 1 ").append(" from ").append(match_table_name).append(" where rowid_object = a.rowid_object ")
				.append(" and   a.consolidation_ind = 4 ) ").append("FOR UPDATE OF a.ROWID_OBJECT")
				.toString();
				
				if(LockUtil.getApiBatchIterop(dbConnect, conn))
				{
					locksApplied = true;
					Object[] applyLock = LockUtil.applyLock(conn, in_rowid_table, BooleanUtil.I_FALSE.intValue(), "B", "Match", -1, 
														    lockStatement, lockGroup, BooleanUtil.I_TRUE.intValue());
					lockGroup = (String) applyLock[0];
				}
				updateStmt = conn.prepareStatement(sql_statement);
				updateStmt.setString(1, in_user_name);
				updateStmt.executeUpdate();
				updateStmt.close();
			}
			km_rs.close();
			km.close();
			
			// Locks are removed before the commit, and locksApplied is cleared so the finally
			// block does not remove them again.
			if(LockUtil.getApiBatchIterop(dbConnect, conn))
			{
				LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE.intValue());
				locksApplied = false;
			}
			
			conn.commit();

			rc[0] = 0;
			out_error_msg[0] = "Key Match Successful";

			// key_match_count is the sum of rows inserted in both directions for all pairs, so one
			// matched pair counts as 2.
			set_metric_value(rowid_job_ctl[0], cmxld_MATCHED_RECORDS, key_match_count, err_ret_code, error_message);
		}catch (SipException e) {
			e.printStackTrace();
			out_error_msg[0] = e.getLocalizedMessage();
			log.error("SipException " + module_name + " file=" +
								tempBaseFile, e);
			// A repeated key match is a level 1 error; any other SipException is level 3.
			if ("SIP-16114".equals(e.getErrorCode())) {
				error_level = 1;
			} else {
				error_level = 3;
			}
			if(rowid_job_ctl[0].equals("-1"))
	    	{
	    	   loginfo("Register job failed!");
	    	}
		}catch (SQLException e) {
			// Keeps only the first 200 characters of the database message before it is used in the
			// error parameter.
			String sql_text;
			if (e.getMessage().length() > 200) {
				sql_text = e.getMessage().substring(0, 200);
			} else {
				sql_text = e.getMessage();
			}
			rc[0] = e.getErrorCode();
			error_replace_param = base_object_name + "~" + sql_text + "~";

			// Overwrites the raw SQL error code with the code from get_error_info. error_level
			// stays 0 on this path.
			rc[0] =
					get_error_info(module_name, "WHEN_OTHERS", error_replace_param);

			out_error_msg[0] = get_error_info_error_msg();
			loginfo(rc[0] + " " + out_error_msg[0]);
		}finally
		{
			closeQuietly(km_rs);
			closeQuietly(km);
			closeQuietly(insertStmt);
			closeQuietly(updateStmt);
			closeQuietly(lastJobStmt);
			// Reached with locks still held only when an exception occurred after applyLock. A
			// failure here is logged and swallowed so the batch status below is still recorded.
			if (locksApplied)
			{
				try {
					LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE.intValue());
				} catch (Exception f) {
					loginfo(module_name + " Error could not remove locks :" + f);
				}
			}
			//If job is registered then register batch is called
			if(rowid_job_ctl[0].equals("-1"))
			{
			   loginfo("Register job failed!");
			   log.error("Register job failed!");
			}
			else
			{
			   // Records the final level, code and message in the job control row on success and
			   // on failure.
			   register_batch_status(rowid_job_ctl[0],error_level,
	                             rc[0],
	                             out_error_msg[0],
	                             err_ret_code, error_message);
			 
			}
			loginfo(out_error_msg[0]);
		}
	}

	/**
	 * Exceptions thrown by close are ignored so cleanup in the finally block cannot hide the
	 * original outcome. Statements already closed on the normal path are passed here again.
	 */
	private static void closeQuietly(Statement s) {
		if (s != null) {
			try { s.close(); } catch (SQLException e) { }
		}
	}

	private static void closeQuietly(ResultSet r) {
		if (r != null) {
			try { r.close(); } catch (SQLException e) { }
		}
	}

}
