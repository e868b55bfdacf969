/*
 * Reads match candidates from the database and hands them in batches to consumer threads through a
 * bounded blocking queue. realRun calls doDB, which joins the "_STRP" key table with the base
 * object table and streams the rows in key order. Rows are packed into RangerNodeTransport batches
 * and put on the queue, which blocks while consumers lag behind. Whether the read succeeds or
 * fails, shutdownDB closes the connection and then puts one terminator per consumer, so each
 * consumer thread receives an end marker.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 *  Ranger Producer Thread
 */
public class RangerProducer extends MatchThread implements ProducerInterface {

    /**
     * Bounded to MatchProperties.getQueueLength() batches, so put() blocks the producer once
     * consumers fall that far behind; consumers obtain it through getQueue().
     */
    private final BlockingQueue<RangerNodeTransport> fromProducerQ;
    /**
     * Number of terminator transports shutdownDB puts on the queue, one per consumer thread.
     */
    private int consumer_num;
    /**
     * Reset to zero at the start of doDB and raised once per fetched row, so it reflects the rows
     * read so far even after a failure.
     */
    private int cntCandidates = 0;
    private ConnectionData connectiondata;
    private String skey_table;
    private String baseobj_table;
    private boolean analyzeFlag;
    private int startUOW;
    private int endUOW;
    protected static final Logger log = Logger.getLogger( RangerProducer.class );

    public RangerProducer( ConnectionData cd, String bo_table, boolean matchAnalyze, int threadCount, int startUOW, int endUOW ) {
        this.setName( "RangerProducer" );
        this.fromProducerQ = new ArrayBlockingQueue<RangerNodeTransport>( MatchProperties.getQueueLength() );
        this.consumer_num = threadCount;
        this.connectiondata = cd;
        this.baseobj_table = bo_table;
        // The key table name is derived from the base object table, e.g. "C_PARTY" gives
        // "C_PARTY_STRP".
        this.skey_table = bo_table + "_STRP";
        this.analyzeFlag = matchAnalyze;
        this.startUOW = startUOW;
        this.endUOW = endUOW;
    }

    @Override
    public String toString() {
        // A failure flag set in doDB (SQL errors, including errors while closing) changes the
        // report prefix but still shows the partial count.
        if (getFailureFlag()) {
            return "Thread Failed: Candidates Read:" + cntCandidates;
        }
        return "Candidates Read:" + cntCandidates;
    }

    public int getMatchCandidates() {
        return this.cntCandidates;
    }

    //Getter for RangerNodeWorkerList return thread safe object queue.  
    public BlockingQueue<RangerNodeTransport> getQueue() {
        return this.fromProducerQ;
    }
    /**
     * Connects to db for get Strp Data
     * @throws InterruptedException
     * @throws SipException
     */
    private final int doDB() throws InterruptedException, SipException {
        Connection conn = null;
        String sql_stmt = null;
        Statement query_stmt = null;
        Statement gather_stmt = null;
        ResultSet rs = null;
        ResultSet gather_Rs = null;
        // set default consolidation_ind
        String consolidationInd = analyzeFlag ? "4" : "3";

        try {
            conn = ((ConnectionDataDetails) connectiondata).getDatabaseConnection();

            // Check consolidation_ind value if Analyze Flag is set
            if (analyzeFlag) {
                // With analyze on, the filter value depends on the data: if any base object row
                // has consolidation_ind 3, the value is "3"; otherwise it is "4". Without analyze,
                // the value stays at "3".
                query_stmt = conn.createStatement();
                String sysTableName;
                // dual is the Oracle system tablename where 1 returned
                if (this.connectiondata.getDatabaseType().isSameDatabase( DatabaseType.ORACLE )) {
                    // The one-row system table differs per database: dual is used for Oracle and
                    // sysibm.sysdummy1 for everything else.
                    sysTableName = "dual";
                } else {
                    sysTableName = "sysibm.sysdummy1";
                }
                sql_stmt = "select 1 from " + sysTableName + " where exists " + "(select * from " + this.baseobj_table + " where consolidation_ind = 3" + ")";
                log.debug("About to execute " + sql_stmt);
                rs = query_stmt.executeQuery( sql_stmt );
                if (rs.next()) // if data is returned, set consolidation_ind=3
                {
                    consolidationInd = "3";
                } else {
                    consolidationInd = "4";
                }

                log.debug("In Analyze going to process ConsolidationInd flag =" + consolidationInd);

            }

            boolean isDb2 = this.connectiondata.getDatabaseType().isSameDatabase( DatabaseType.DB2 );
            String as_tbl = "";
            if (isDb2) {
                // Only DB2 gets a correlation name on the derived table in the main query; Oracle
                // gets none.
                as_tbl = " as tbl";
            }

            DBGetter dbGetter = new DBGetter();

            gather_stmt = conn.createStatement();
            Runtime rt = Runtime.getRuntime();
            // Memory figures are captured before the query so they can be reported if allocating
            // the fetch buffer fails.
            long beforeMaxMem = rt.maxMemory();
            long beforeFreeMem = rt.freeMemory();
            long beforeTotalMem = rt.totalMemory();

            try {
                log.debug("Before SQL Max Memory = " + beforeMaxMem + " Total Memory = " + beforeTotalMem + " Free Memory = " + beforeFreeMem);
                gather_stmt.setFetchSize( MatchProperties.getDBfetchSize() );
                // Only preferred keys (preferred_key_ind = 1) of objects with the chosen
                // consolidation_ind are read, ordered by ssa_key, rowid_object and data_row, so
                // rows sharing a key arrive together.
                sql_stmt = "SELECT  ROWID_OBJECT, data_count, ssa_data from " + " ( " + " select /*+ USE_HASH (b, a) */ a.rowid_object, a.data_count, a.ssa_data, "
                        + "a.preferred_key_ind, data_row, ssa_key from " + this.skey_table + " a , " + this.baseobj_table + " b " + " where a.rowid_object = b.rowid_object and"
                        + " b.consolidation_ind = " + consolidationInd + " and a.preferred_key_ind = 1 " + " ) " + as_tbl + " order by ssa_key, rowid_object,data_row";

                log.debug("Start reading Data from STRP Table, sql is:" + sql_stmt);
                gather_Rs = gather_stmt.executeQuery( sql_stmt );

                log.debug("After SQL Max Memory = " + rt.maxMemory() + " Total Memory = " + rt.totalMemory() + " Free Memory = " + rt.freeMemory());
            } catch (OutOfMemoryError e) {
                log.error("Could not allocate memory for RangerProducer Fetch Buffer");
                String[] errs = { String.valueOf( beforeMaxMem ), String.valueOf( beforeTotalMem ), String.valueOf( beforeFreeMem ) };
                // An OutOfMemoryError raised while setting up or running the fetch is turned into
                // a SipException carrying the pre-query max, total and free memory; the finally
                // block still puts the terminators.
                throw new SipException( "SIP-16175", errs, null, null );
            }
            int currentCandidate = -1;
            this.cntCandidates = 0;
            // check endUOW first
            boolean isDistributedJob = false;
            if (endUOW != -1) {
                isDistributedJob = true;
            }

            // get node count for RangerWorker Transport Queue 
            int nodeCount = MatchProperties.getRangerProducerToRangerWorkerBuffer();

            // Initialize WorkerNode transfer object
            RangerNodeTransport rwn = new RangerNodeTransport( nodeCount );

            // while we have data 
            while (gather_Rs.next()) {
                currentCandidate++;

                // add node to worker List
                rwn.add( gather_Rs.getLong( 1 ), dbGetter.getData( gather_Rs, 2, 3 ) );
                // List full, 
                if (rwn.isFull()) {
                    // enqueue
                    fromProducerQ.put( rwn );
                    // A fresh transport is needed because the full one now belongs to the queue.
                    // With a buffer size of 100 and 250 rows, two full batches go out here and the
                    // last 50 go out after the loop.
                    rwn = new RangerNodeTransport( nodeCount );
                }
                this.cntCandidates++;
            }

            // put remaining nodes on the queue
            if (!rwn.isEmpty()) {
                // Skipping an empty transport keeps a partial batch from being queued when the row
                // count is an exact multiple of the buffer size or is zero.
                fromProducerQ.put( rwn );
            }
        } catch (SQLException e) {
            log.error("doDB() thread caught SQL Exception ", e);
            this.setFailureFlag( true, e );
        } finally {
            // Result sets are closed before their statements; a close error sets the failure flag
            // but does not stop the shutdown below.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (query_stmt != null) {
                    query_stmt.close();
                    query_stmt = null;
                }

                if (gather_Rs != null) {
                    gather_Rs.close();
                    gather_Rs = null;
                }
                if (gather_stmt != null) {
                    gather_stmt.close();
                    gather_stmt = null;
                }
            } catch (SQLException e) {
                log.error("doDB() thread caught SQL Exception in finally ", e);
                this.setFailureFlag( true, e );
            }
            // put terminators on queue
            shutdownDB( conn );
        }

        log.debug("Total Search Candidates   :" + this.cntCandidates);

        return this.cntCandidates;
    }

    /**
     * Clean up .. close the connection and put one terminator per consumer on the queue
     * @param conn
     * @throws InterruptedException
     * @throws SipException
     */
    private void shutdownDB( Connection conn ) throws InterruptedException, SipException {
        // The connection is closed before the terminators are queued, so those puts can block on a
        // full queue without holding the connection open.
        closeConnection( conn, true );
        for (int i = 0; i < consumer_num; i++) {
            // Initialize WorkerNode transfer object
            RangerNodeTransport rwn = new RangerNodeTransport( 1 );

            // Blocking queue terminator
            fromProducerQ.put( rwn );
        }
    }

    /**
     * Main Thread Run method for producer
     * @throws InterruptedException
     * @throws SipException
     */
    public void realRun() throws InterruptedException, SipException {
        // This local shadows the field, and the value logged is the count that doDB returns.
        int cntCandidates = 0;
        cntCandidates = doDB();
        log.debug("Processed " + cntCandidates);
    }
}
