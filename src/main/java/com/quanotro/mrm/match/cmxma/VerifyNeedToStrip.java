/*
 * Decides whether a base object's rows must be stripped, and runs StripBase when they must. It
 * reads strip settings from C_REPOS_TABLE for the given rowid_table. If an earlier strip was left
 * incomplete, it uses the base table itself in truncate/insert mode. Otherwise it builds a
 * temporary action table of the rowids whose dirty_ind is 1, and when that table is empty it
 * clears the incomplete flag. Results go back through one-element output arrays, and any nonzero
 * return code makes the finally block roll back the connection.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Controlling routine for table stripping.  Checks to see if it is necessary to strip, and if so, calls
 * strip_base
 * 
 */
public class VerifyNeedToStrip extends CmxmaBase {
	/**
	 * Uses the caller's existing JDBC connection, so StripBase later shares the same conn and
	 * transaction.
	 */
	public VerifyNeedToStrip(ConnectionData dbConnect, Connection conn,
			File tempBaseFile, String serverURL, int serverThreadCount) throws SipException {
		super(dbConnect, conn, tempBaseFile, serverURL, serverThreadCount);
		setDebugLogModuleName("GENERATE_MATCH_TOKENS", "VerifyNeedToStrip");
	}
	
	public VerifyNeedToStrip(ConnectionData dbConnect, File tempBaseFile,String serverURL, int serverThreadCount)
	throws SipException {
		super(dbConnect, tempBaseFile,  serverURL, serverThreadCount);
		setDebugLogModuleName("GENERATE_MATCH_TOKENS", "VerifyNeedToStrip");
	}
	
	/**
	 * Callers read out_return_code[0], which is 0 on success and otherwise a driver vendor code or
	 * -99, with text in out_error_msg[0]; out_strip_count[0] is filled only by StripBase, so it is
	 * left untouched when no strip runs.
	 */
	public void execute(String in_base_object_name, String in_rowid_table,
			            String in_user_name, int[] out_strip_count,	String[] out_error_msg, int[] out_return_code,
			            int interactionId , String rowidJobCtrl) {
		int strip_count         = 0;
		int[] cur_return_code   = new int[1];
		String[] cur_err_msg    = new String[1];
		boolean strip_required = false;
		// Stays as update mode unless the incomplete flag switches it to truncate/insert.
		int stripType = cmxma_STRIP_UPDATE;
		String ptat = null;

		try {
			loginfo("************** Start of verify_need_to_strip **************");
			// Used only in a log message.
			String local_strip_table = in_base_object_name + "_STRP";
			String strip_action_table;
	        String dgttTempTableSpace = null;

			if (isDb2){
				// substring(2) drops the first two characters of the base object name, so a name
				// such as C_PARTY yields the prefix plus PARTY; on DB2 the table is a declared
				// temporary table in the SESSION schema, placed in the temp tablespace looked up
				// here.
				strip_action_table = "SESSION." + TEMP_STRIP_ACTION_TABLE_PREFIX + in_base_object_name.substring(2);
				dgttTempTableSpace = getTempTableSpace(in_base_object_name);
			}else{
				strip_action_table = TEMP_STRIP_ACTION_TABLE_PREFIX + in_base_object_name.substring(2);
			}

			/*
			 * Get the information we need from C_REPOS_TABLE
			 */
			String sql_statement = "SELECT  strip_incomplete_ind, temp_space_name,data_space_name,"+
			                       "parallel_degree, index_space_name " +
			                      " FROM C_REPOS_TABLE WHERE rowid_table = ?";
			loginfo(sql_statement);
			int strip_incomplete_ind;
			String temp_space_name;
			String data_space_name;
			int parallel_degree;
			String index_space_name;
			PreparedStatement reposTableStmt = conn.prepareStatement(sql_statement);
			try {
				reposTableStmt.setString(1, in_rowid_table);
				rs = reposTableStmt.executeQuery();
				// The return of next() is not checked, so the rowid must have a row in
				// C_REPOS_TABLE before this runs.
				rs.next();
				strip_incomplete_ind = rs.getInt(1);
				temp_space_name      = rs.getString(2);
				data_space_name      = rs.getString(3);
				parallel_degree      = rs.getInt(4);
				index_space_name     = rs.getString(5);
				rs.close();
			} finally {
				reposTableStmt.close();
			}
			
			loginfo(in_base_object_name + " strip_incomplete_ind is " + strip_incomplete_ind);

			DataAccessManager dataAccessManager = new DataAccessManager(this.dbConnect);
			ReposDatabaseVersionDataObject databaseVersionDataObject =  
				(ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
			// Passed to getSafeTime together with the job control rowid to obtain the PTAT that
			// StripBase receives.
			final boolean globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();
			loginfo("The Global No Logging Indicator is: " + globalNoLoggingIndicator);
			
			/*
			 * If the strip_incomplete flag was set,
			 * then we must have had a problem previously while stripping this table
			 * Assume all records on target table are dirty, so we will truncate and insert 
			 * (applies only to authored and cleansed tables)
			 */
			ReposBaseObject baseObject = this.getBaseObject(in_rowid_table);
			
			// Get PTAT for strip operation if applicable
			ptat = getSafeTime(baseObject, rowidJobCtrl, globalNoLoggingIndicator, true);
			// A value of 1 means a previous strip did not finish, so every record is treated as
			// dirty; any other value falls through to the dirty_ind check.
			if (strip_incomplete_ind == 1){
				strip_required = true;

				/*
				 * because we know that we will need to strip ALL records, so bypass the calculation of
				 * count-1 and proceed with full truncate/insert
				 *
				 * Assign the original target table, into the Action table variable that will
				 * be passed in to StripBase
				 * Set stripType to Truncate/Insert
				 */
				strip_action_table = in_base_object_name;
				// Because the action table is now the base table itself, isDropActionTableRequired
				// becomes false and the base table is never dropped.
				stripType = cmxma_STRIP_TRUNCATE_INSERT;
			}else{
				loginfo("Checking for dirty records on "+in_base_object_name);
			
				// Removes any action table left from an earlier run before recreating it under the
				// same name.
				drop_table(strip_action_table);
				// The returned row count, which is the number of dirty rowids, becomes strip_count
				// and is handed to StripBase.
				strip_count = createTemporaryTable(strip_action_table, dgttTempTableSpace,
	                    createTableExtras(false, temp_space_name, data_space_name, parallel_degree),
	                    "select rowid_object from " + in_base_object_name + " where dirty_ind = 1 ");
				
				// alter the table to noparallel after create table
				alterTableToNoparallel(strip_action_table, parallel_degree);
				
				// Indexes rowid_object so StripBase can join the action table back to the base
				// table by rowid.
				createIndex(strip_action_table, strip_action_table + "_I", "rowid_object", index_space_name, parallel_degree);
			    
				// alter the index to noparallel after create index
				alterIndexToNoparallel(strip_action_table + "_I", parallel_degree);
				 
				loginfo("There are "+strip_count+" records to be stripped for "+local_strip_table);
				
				// Statistics are gathered only when there is something to strip.
				if (strip_count >0){
		            analyzeTable(strip_action_table, 2);
					strip_required =true;
				}else{
					drop_table(strip_action_table);
					// With no dirty rows the repository flag is reset, so the next run checks
					// dirty_ind again instead of doing a full truncate/insert.
					strip_incomplete_ind=0;
					sql_statement = "update c_repos_table set strip_incomplete_ind = 0 where rowid_table = ?";
					loginfo( sql_statement );
					PreparedStatement updateStmt = conn.prepareStatement(sql_statement);
					try {
						updateStmt.setString(1, in_rowid_table);
						updateStmt.executeUpdate();
					} finally {
						updateStmt.close();
					}
				}
			}  //Dirty records check
			

			// Comparing names tells whether a temporary action table exists that must be cleaned
			// up.
			boolean isDropActionTableRequired = !strip_action_table.equals(in_base_object_name);
            if (strip_required) {
                loginfo("verify_need_to_strip is about to call STRIP_BASE for table - " + in_base_object_name);
                
                StripBase stripbase = null;
                try {
                    stripbase = new StripBase(
                            this.dbConnect, this.conn,                                    
                            this.tempBaseFile, this.serverURL, this.serverThreadCount); 
                    stripbase.setCallerType( this.getCallerType());
                    // strip_count is 0 in truncate/insert mode; StripBase reports failure through
                    // cur_return_code and cur_err_msg rather than by throwing.
                    stripbase.execute(in_base_object_name, in_rowid_table, strip_action_table, null, stripType, strip_count,
                            this.sysdate(), in_user_name, out_strip_count, cur_err_msg, cur_return_code, 1, interactionId, rowidJobCtrl, ptat);
                } finally {
                    if (stripbase != null) {
                        // Running inside finally, the drop also happens when StripBase throws.
                        if (isDropActionTableRequired) {
                        	try {
                        		stripbase.dropActionTable(strip_action_table);
                        		// Clearing the flag stops the drop after the strip from running a
                        		// second time.
                        		isDropActionTableRequired = false;
                        	} catch (SQLException dropActionTableException) {
                        		// The normal close below is skipped when the drop throws, so
                        		// stripbase is closed here before rethrowing.
                        		stripbase.close();
                        		throw dropActionTableException;
                        	}
                        }
                        stripbase.close();
                    }
                }
                
                loginfo("After strip base - return code is " + cur_return_code[0]
                        + " Strip Count is " + out_strip_count[0]);
                // A negative code, for example -5, becomes SIP-16092 with arguments "-5" and the
                // StripBase message; the handler below then sets the return code to -99.
                if (cur_return_code[0]<0){
                    String[] errs = new String[]{String.valueOf(
                                                  cur_return_code[0]),
                                                  cur_err_msg[0]};
                    throw new SipException("SIP-16092", errs, null, null);
                }
                loginfo("Done with strip_base on table - " + in_base_object_name);
            }

            // Set return code and result status
			out_return_code[0] = 0;
			out_error_msg[0] = "verify_need_to_strip completed successfully.";
			
			// Still true here only on the zero-dirty-rows path, which already dropped the action
			// table above.
			if (isDropActionTableRequired) {
    	        drop_table(strip_action_table);
			}
		} catch (SQLException sqlex) {
			// The driver's vendor code becomes the return code; if the driver reports 0, -99 is
			// used so the finally block still rolls back.
			out_return_code[0] = sqlex.getErrorCode() != 0 ? sqlex.getErrorCode() : -99;
			out_error_msg[0] = "SQLException During VerifyNeedToStrip :" + sqlex.getLocalizedMessage();
			return;
		} catch(SipException sipex) {
		    // This also catches the SIP-16092 raised after a failed StripBase call.
		    out_return_code[0] = -99;
		    out_error_msg[0] = "SipException During VerifyNeedToStrip :" + sipex.getLocalizedMessage();
		    return;
		} catch (Exception ex) {
		    // Runtime exceptions land here, such as a base object name shorter than two characters
		    // failing at substring(2).
		    ex.printStackTrace();
		    out_return_code[0] = -99;
		    out_error_msg[0] = "Exception During VerifyNeedToStrip :" + ex.toString();
		    return;
		} catch (Error er) {
		    er.printStackTrace();
		    out_return_code[0] = -99;
		    out_error_msg[0] = "Error During VerifyNeedToStrip :" + er.toString();
		    return;
        } finally {
			// Success leaves out_return_code[0] at 0, so only the failure paths roll back; a
			// failed rollback is logged and does not replace the original error.
			if (out_return_code[0] != 0) {
				try {
					conn.rollback();
				} catch (SQLException sql) {
					loginfo("Could Not Perform Rollback :" + sql);
					log.error("Could Not Perform Rollback :" + sql);
				}
			}

			loginfo("VerifyNeedToStrip Result: " + out_return_code[0] + " Message: "
					+ out_error_msg[0]);

			loginfo("************** End of verify_need_to_strip **************");
		}
	}	
}
