/*
 * Runs as a match thread that drains hold ranges from its queue until it has seen one shutdown
 * node per producer, then moves base object rows in those ranges to hold. It sorts the collected
 * ranges and merges duplicates and overlaps. For each merged key range it runs one update that
 * sets consolidation_ind to 9 on rows whose strip ssa_key falls in the range and whose indicator
 * is 4 or 3. When LockUtil reports batch interoperation, each range is locked first and the locks
 * are removed at the end. runStatus moves from 0 to 3 and drives toString.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class MoveToHoldProcessor extends MatchThread {
	private BlockingQueue<HoldRangeNode> outq;
	private int numofthreads;
	private int total_received = 0;
	private int numberProcessed = 0;
	private int recordsMovedToHold = 0;
	private int runStatus = 0;
	private boolean recordsToMove = false;
	private ArrayList<HoldRangeNode> holdRanges;
	private String stripTableName;
	private String boTableName;
	private ConnectionData connectiondata;
	private volatile boolean shutdownRequested = false;
	private String rowidBo;
	private String rowidJobCtrl;

	protected static final Logger log = Logger.getLogger(MoveToHoldProcessor.class);

	public MoveToHoldProcessor(String boTable, int threads, ConnectionData cd, String rowidBo, String rowidJobCtrl) throws SipException {

		setName("MoveToHoldProcessor");

		boTableName = boTable;
		// Range keys are looked up in the table named by appending _STRP to the base object table
		// name.
		stripTableName = boTable + "_STRP";
		numofthreads = (threads);
		connectiondata = cd;

		// Capacity is threads times the ranger queue length; with 4 producers and the default
		// length of 2 it holds 8 nodes.
		outq = new ArrayBlockingQueue<HoldRangeNode>(threads * MatchProperties.getRangerQueueLength());
		this.rowidBo = rowidBo;
		this.rowidJobCtrl = rowidJobCtrl;
	}

	public BlockingQueue<HoldRangeNode> getQueue() {
		return outq;
	}

	@Override
	public String toString() {

		switch (runStatus) {
		case 0:
			return ("Startup");
		case 1:
			return ("received " + total_received);
		case 2:
			return ("Moving Ranges to Hold, processed " + numberProcessed + " records of " + total_received);
		case 3:
			return ("Job Finishing, received " + total_received);
		default:
			return ("Unknown state");
		}
	}

	public int getRecordsMovedToHold() {
		return recordsMovedToHold;
	}

	@Override
	public void error_interrupt() {
		log.info("In MoveToHoldProcess error_interput");
		// Only during the move phase does this set the flag that stops the range loop before its
		// next range and skips the final update.
		if (runStatus == 2)
			shutdownRequested = true;
		super.error_interrupt();
	}

	public void realRun() throws InterruptedException, SipException {

		// start gathering all the records,
		log.debug("Start gathering ranges to move to Hold");
		int shutdowncount = 0;
		runStatus = 1;
		// if receive shutdown then shutdowncount increments exit loop when all have shutdown
		while (!shutdownRequested) {

		    // take message - won't time out
			HoldRangeNode temp = outq.take();
			if (!temp.shutdown()) {
				// The list is allocated on the first real range, and recordsToMove keeps
				// doMoveToHold from running without one.
				if (!recordsToMove) {
					recordsToMove = true;
					holdRanges = new ArrayList<HoldRangeNode>(1000);
				}
				holdRanges.add(temp);
				total_received++;
			} else {
				shutdowncount++;
				log.debug("got shutdown, number closed:" + shutdowncount);
				if (shutdowncount == numofthreads) {
					break;
				}
			}
		}
		log.debug("Total shutdown");
		runStatus = 2;
		if (recordsToMove) {
			doMoveToHold();
		}
		runStatus = 3;
	}


	/**
	 * Doubles embedded quotes, so O'B becomes 'O''B', and renders null as the bare word NULL.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	@SuppressWarnings("deprecation")
    private void doMoveToHold() throws InterruptedException, SipException {
		PreparedStatement moveToHoldPS = null;
		Connection conn = null;
		String lockGroup = "";
		boolean locksApplied = false;
		try {

			conn = ((ConnectionDataDetails) connectiondata).getDatabaseConnection();

			
			String datecall;
			String tmp_stmt;
						
			// Oracle gets sysdate for the update timestamp; every other database type gets
			// current_timestamp.
			if (connectiondata.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
				datecall = "sysdate";
			} else {
				datecall = "current_timestamp";
			}
			tmp_stmt = 
                    "update /*+ ORDERED USE_NL (c, s) */" +
                    boTableName +
                    		" c " +
                    		"set consolidation_ind = 9, " +
                            "last_update_date = "+datecall+", " +
                            "updated_by = 'MATCH ANALYZER'" +
                            "WHERE exists " +
                            "(SELECT  /*+ ORDERED USE_NL (s, c2) */ c2.ROWID_OBJECT from " +  
                            stripTableName + 
                            " s ," +
                            boTableName +
                            " c2 " +
                            "where ssa_key between ? AND ? " +
                            "AND consolidation_ind in (4,3) " +
                            "and c2.rowid_object = s.rowid_object " +
                            "and c2.rowid_object = c.rowid_object)";

			
            // The lock query repeats the update's range filter, with the bounds spliced in as
            // literals between these three pieces, because applyLock receives the query as text.
            String tmp_lock_stmt1 = "SELECT ROWID_OBJECT /*+ ORDERED USE_NL (c, s) */ FROM " +
                        			boTableName +
                        				" c " +
                        				"WHERE exists " +
                        				"(SELECT  /*+ ORDERED USE_NL (s, c2) */ c2.ROWID_OBJECT from " +  
                        				stripTableName + 
                        				" s ," +
                        				boTableName +
                        				" c2 " +
                        				"where ssa_key between ";
            String tmp_lock_stmt2 = " AND ";
            String tmp_lock_stmt3=" AND consolidation_ind in (4,3) and c2.rowid_object = s.rowid_object and c2.rowid_object = c.rowid_object) FOR UPDATE OF ROWID_OBJECT";
            
            
            
            log.debug("The update statement is:'" + tmp_stmt + "'");
			moveToHoldPS = conn.prepareStatement(tmp_stmt);

			
			// Sorting lets each range be compared with the range held in oldFrom and oldTo before
			// that held range is executed.
			Collections.sort(holdRanges);
			Iterator<HoldRangeNode> rIt = holdRanges.iterator();
			

			String oldFrom = null, oldTo = null, newFrom = null, newTo = null;
			int fromComp = 0, toComp = 0,  CompOldFromNewTo = 0;
			boolean firstTime = true;

			
			while (rIt.hasNext() && (!shutdownRequested)) {
				HoldRangeNode hR = rIt.next();
				numberProcessed++;
				newFrom = hR.getFromKey();
				newTo = hR.getToKey();
				// The first node seeds the held range, then matches itself in the duplicate check
				// and is skipped.
				if (firstTime) {
					firstTime = false;
					oldFrom = newFrom;
					oldTo = newTo;
				}

				log.debug("Processing range from:" + newFrom + "to:" + newTo);


				CompOldFromNewTo = oldTo.compareTo(newFrom);

				
				// For ranges A–C, B–E, F–G: B–E overlaps and widens the held range to A–E, F
				// starts after E so A–E is updated, and F–G waits for the final update.
				if (CompOldFromNewTo < 0) {
					// execute stored range
					if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
						Object[] applyLock = LockUtil.applyLock(conn, rowidBo, BooleanUtil.I_FALSE, "B", "MoveToHold",
								-1, tmp_lock_stmt1+toSqlLiteral(oldFrom)+tmp_lock_stmt2+toSqlLiteral(oldTo)+tmp_lock_stmt3, rowidJobCtrl, BooleanUtil.I_TRUE);					
						
	                    lockGroup = (String) applyLock[0];
	                    locksApplied = true;
					}
					
					moveToHoldPS.setString(1, oldFrom);
					moveToHoldPS.setString(2, oldTo);
					log.debug("Move to hold started for records between '" + oldFrom + "' and '" + oldTo + "'");
					recordsMovedToHold += moveToHoldPS.executeUpdate();
					log.debug("Move to hold completed for records between '" + oldFrom + "' and '" + oldTo + "'");
					oldFrom = newFrom;
					oldTo = newTo;
					continue;
				} else {	
					// potential overlap condition - from must be greater check to
					fromComp = oldFrom.compareTo(newFrom);
					toComp = oldTo.compareTo(newTo);
					
					// next from and to equals from and to - duplicate
					if (fromComp == 0 && toComp == 0) {
						log.debug("duplicate records removed from:" + newFrom + "to:" + newTo);
						continue;
					} else if (CompOldFromNewTo >= 0) {
						// next from <= old to is overlap - don't execute yet
						// need to check to
						// if next to > to then set oldTo to new next
						log.debug("over lapping records from:" + newFrom + "to:" + newTo);
						if (newTo.compareTo(oldTo) > 0) {
							// this is a lengthening of a range - do nothing
							// except reset oldTo
							log.debug("moving to field:" + newFrom + "to:" + newTo);
							oldTo = newTo;
						}
					}
				}

			}// end while (rIt.hasNext())

			// execute the last stored range
			if (!firstTime && !shutdownRequested) {
				// Runs the range still held after the loop, unless no range was seen or a shutdown
				// was requested.
				if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
					Object[] applyLock = LockUtil.applyLock(conn, rowidBo, BooleanUtil.I_FALSE, "B", "MoveToHold",
							-1, tmp_lock_stmt1+toSqlLiteral(oldFrom)+tmp_lock_stmt2+toSqlLiteral(oldTo)+tmp_lock_stmt3, rowidJobCtrl, BooleanUtil.I_TRUE);
					lockGroup = (String) applyLock[0];
					locksApplied = true;
				}
				moveToHoldPS.setString(1, oldFrom);
				moveToHoldPS.setString(2, oldTo);
				recordsMovedToHold += moveToHoldPS.executeUpdate();
			}
			
			// Clearing locksApplied stops the finally block from releasing the locks a second
			// time.
			if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
			    LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE);
			    locksApplied = false;
			}

			closeConnection(conn, true);
		} catch (ReposException e) {
			// Both exception types are logged and rethrown inside a SipException carrying the same
			// code.
			log.error(" Timeout Exception in setRangeOnHold processing ", e);
			throw new SipException("SIP-16080", e.getLocalizedMessage(), null, e);
		} catch (SQLException e) {
			log.error(" SQL Exception in setRangeOnHold processing ", e);
			throw new SipException("SIP-16080", e.getLocalizedMessage(), null, e);
		} finally {
			// Releases locks left by a failure; a release error is only logged, so it does not
			// replace the original exception.
			if (locksApplied) {
				try {
					LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE);
				} catch (ReposException e) {
					log.error("Unable to remove the move to hold locks", e);
				}
			}
			if (moveToHoldPS != null) {
				try {
					moveToHoldPS.close();
				} catch (SQLException e) {
					log.debug("Unable to close move to hold statement", e);
				}
			}
		}

	}
}
