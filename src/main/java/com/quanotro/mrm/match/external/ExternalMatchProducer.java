/*
 * Reads every row of an external table and feeds the rows in batches to consumer threads through a
 * bounded blocking queue. doDB opens a connection and turns each row into a RangerNode via
 * SSAMeta. It packs the nodes into RangerNodeTransport batches and puts each full batch on the
 * queue, blocking while the queue is full. shutdownDB then closes the connection and queues one
 * empty transport per consumer as a shutdown notice; it runs in a finally block, so the notices go
 * out whether the read succeeds or fails. Consumers take the queue from getQueue.
 */
package com.quanotro.mrm.match.external;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.ProducerInterface;
import com.quanotro.mrm.match.RangerNode;
import com.quanotro.mrm.match.RangerNodeTransport;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class ExternalMatchProducer extends MatchThread implements ProducerInterface {

	private final BlockingQueue<RangerNodeTransport> fromProducerQ;
	private int consumer_num;
	private int cntCandidates = 0;
	private ConnectionData connectiondata;
	private String externalTable;
	private SSAMeta mmeta;
	/**
	 * Passed to createExternalMatchRecord with a three-digit pattern, so 7 formats as 007.
	 */
	private DecimalFormat myFormatter = new DecimalFormat("000");
	protected static final Logger log = Logger.getLogger(ExternalMatchProducer.class);

	public ExternalMatchProducer(ConnectionData cd, String externalTable, SSAMeta mmeta,
			int serverThreadCount) {
		this.setName("RangerProducer");
		// Queue capacity comes from MatchProperties, so put blocks the producer once that many
		// batches wait unread.
		fromProducerQ = new ArrayBlockingQueue<RangerNodeTransport>(MatchProperties.getQueueLength());
		// One shutdown notice is queued per consumer, so this must equal the number of threads
		// taking from the queue.
		consumer_num = serverThreadCount;
		this.connectiondata = cd;
		this.externalTable = externalTable;
		this.mmeta = mmeta;

	}
	

	public String toString() {
		if (this.getFailureFlag())
			return "Thread Failed: Candidates Read:" + cntCandidates;
		else
			return "External Candidates Read:" + cntCandidates;
	}

	public int getMatchCandidates() {
		return cntCandidates;

	}

	public BlockingQueue<RangerNodeTransport> getQueue() {
		return fromProducerQ;
	}

	// Add the current row to the transport, queueing the transport once it is full
	private final RangerNodeTransport distributeData(ResultSet rs, int[] layoutArray, RangerNodeTransport rnt)
			throws InterruptedException, SipException {

		RangerNode dataForWorker;
		try {
			dataForWorker = mmeta.createExternalMatchRecord(rs, layoutArray, myFormatter);
		} catch (SQLException e) {
			throw new SipException("SIP-16170", e.getLocalizedMessage(), null, e);
		}

		rnt.add(dataForWorker);

		// Check to see if we should put the Transport onto the queue
		if (rnt.isFull()) {
			fromProducerQ.put(rnt);
			// A full transport is handed off and a new one, sized from it, takes the next rows;
			// the caller must keep the returned transport.
			rnt = new RangerNodeTransport(rnt.size());
		}

		return rnt;
	}

	// read the entire table
	private final int doDB() throws InterruptedException, SipException {

		Connection conn = null;

		try {

			String sql_stmt = null;

			conn = ((ConnectionDataDetails) connectiondata).getDatabaseConnection();

			Statement gather_stmt = conn.createStatement();
			gather_stmt.setFetchSize(MatchProperties.getDBfetchSize());

			sql_stmt = "SELECT * from " + externalTable;

			log.debug("Start reading Data from External Table, sql is:" + sql_stmt);

			ResultSet external_Rs = gather_stmt.executeQuery(sql_stmt);

			RangerNodeTransport rnt = new RangerNodeTransport(MatchProperties.getRangerProducerToRangerWorkerBuffer());

			// The column layout is worked out once from the first row and reused for every later
			// row. An empty table skips both and yields 0 candidates.
			if (external_Rs.next()) {

				int[] layoutArray = mmeta.mapExternalData(external_Rs);
				rnt = this.distributeData(external_Rs, layoutArray, rnt);
				cntCandidates++;

				while (external_Rs.next()) {
					rnt = this.distributeData(external_Rs, layoutArray, rnt);
					cntCandidates++;
				}
			} // end if

			// The last, partly filled batch is queued here. An empty one is skipped, so within
			// doDB no empty transport is queued, and empty transports come only from shutdownDB's
			// notices.
			if (!rnt.isEmpty()) {
				fromProducerQ.put(rnt);
			}

			log.debug("Finished reading from table, Total read is " + cntCandidates);

		} catch (SQLException e) {
			throw new SipException("SIP-16141", e.getLocalizedMessage(), null, e);

		} finally {
			shutdownDB(conn);

		}

		log.debug("Total Search Candidates   :" + cntCandidates);
		return cntCandidates;

	}

	private void shutdownDB(Connection conn) throws InterruptedException, SipException {

		closeConnection(conn, true);

		// send shutdown notice to all consumers
		for (int i = 0; i < consumer_num; i++) {
			// Each notice is an empty transport with room for one node.
			RangerNodeTransport rwn = new RangerNodeTransport(1);

			fromProducerQ.put(rwn);
		}
	}

	// provide the implementation of the abstract function
	public void realRun() throws InterruptedException, SipException {
		// This local count shadows the field. doDB updates the field, which toString and
		// getMatchCandidates report.
		int cntCandidates = 0;
		cntCandidates = doDB();
		log.debug("Processed " + cntCandidates);
	}
}
