package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * TokenizeProducer:
 * Driver class that creates array of n TokenizeTableDetails elements (one per table)
 * Each of these will recursive and do the following for each table
 * 
 * recursively walks its own tree and creates the sql statement for the prepared
 * statement
 * 
 * runs the prepared statement to get the cursor / resultset for its own table
 * 
 * When asked by its parent (or grand-parents) it reads records by fetching them
 * from the cursor.
 * 
 * Stores all the Rows in BOData objects
 */
public class TokenizeProducer extends MatchThread
{

    // One queue per consumer thread
    //
    private BlockingQueue<SSAData[]>[] inq = null;

    // This is used to take out and return Parcels of records in a quick fashion.
    //
   private BlockingQueue<SSAData[]> parcelQueue = null;

    /** Number of consumer threads to be created. **/
    private int                   consumer_num   = 0;

    /** Database resources to be used by the prepared statement **/
    
    private Connection conn = null;
    private Statement         stmt;

    // match meta data, cached rather than being read from repository
    //
    private SSAMeta              mmeta           = null;

    private int boRecords = 0;
    private int totalRecords = 0;

    /** Name of action table to determine if incremental for the query generation **/
    private String                  actionTable     = null;

    // Array of outer level object arrays
    //
    private TokenizeTableDetails[] tabArray;

    // Meta data structure that drives the table stuff
    //
     private TokenizeTables          tTables;
     private int                   numOfTables;

    /** SQL text per table, used by the API prepared statements **/
    private String[] apiSQLtext;
    /**
     * Used for logging
     */
    protected static final Logger     log             = Logger.getLogger(TokenizeProducer.class);

    // Status codes, 0 = uninitialized
    private int                 currentState    = 0;

    /******************************************************************************************************************
     * constructor
     * 
     * @param cd
     *            the CMXRequest command data (for convenience)
     * @param threadNum
     *            number of consumer threads
     * @param stable_name
     *            name of the shaow table used
     * @param rowid
     *            Base object rowid
     * @param actionTableIn
     *            name of the action table, or null to read all records
     * @throws SipException
     ******************************************************************************************************************/
    public TokenizeProducer(ConnectionData cd, Connection connect, int threadNum, String stable_name, String rowid, String actionTableIn) throws SipException
    {
        // This constructor is for the threaded path. It builds the queues and the parcel pool, and
        // opens one cursor per table.
        mmeta = SSAMeta.getSSAMetaByRowid(cd, rowid);

        // When threadNum is 0, no queues or parcels are built, so getQueue returns null.
        if (threadNum > 0)
        {
            inq = new ArrayBlockingQueue[threadNum];
            int queuelength = MatchProperties.getQueueLength(); 

            for (int i = 0; i < threadNum; i++)
            {
                inq[i] = new ArrayBlockingQueue<SSAData[]>(queuelength);
            }
            
            // Create Common Pool of parcels
            //
            parcelQueue = new ArrayBlockingQueue<SSAData[]>(threadNum * 6);

            
            this.consumer_num = threadNum;
            int PARCEL_SIZE = 100;
            for (int i=0;i<(threadNum*5);i++)
            {
                try {
                    SSAData[] parcel = new SSAData[PARCEL_SIZE];
                    for (int j=0;j<PARCEL_SIZE;j++)
                    {
                        parcel[j] = new SSAData(mmeta);
                    }
                    parcelQueue.put(parcel);
                
                } catch (InterruptedException e) {
                    throw new SipException("SIP-16199", e.toString(), null, null);
                }
            }
        }

        // A base object with no match columns is rejected with SIP-16161 after the parcels have
        // already been allocated.
        if (mmeta.getMatchColumnCount() < 1)
        {
            ReposBaseObject bo = (ReposBaseObject) ReposTable.getTableByRowId(cd, rowid);
            throw new SipException("SIP-16161", bo.getPhysicalName(), null, null);
        }

        this.setName("TokenizeProducer");
        this.actionTable = actionTableIn;

        // Create the table structures
        this.tTables = mmeta.getTokenizeTables();
        
        // processTables must run before numOfTables and the per-table counts are read.
        this.tTables.processTables();
        this.numOfTables = tTables.getNumOfTables();
        log.debug("number of tables is "+numOfTables);
        
        // The queries for all tables are executed here, at construction time, not when the thread
        // starts.
        createSelectForEachTable(connect);
        
    }
    
    // *****************************************************************************************
    // Used for the the API side of constructing this.
    public TokenizeProducer(ConnectionData cd, Connection connect, String rowid) throws SipException
    {
        // This constructor is for the API path. It keeps no queues or cursors, only SQL text with
        // a rowid bind parameter per table.
        mmeta = SSAMeta.getSSAMetaByRowid(cd, rowid);

        if (mmeta.getMatchColumnCount() < 1)
        {
            ReposBaseObject bo = (ReposBaseObject) ReposTable.getTableByRowId(cd, rowid);
            throw new SipException("SIP-16161", bo.getPhysicalName(), null, null);
        }

        this.setName("TokenizeProducer");

        // Create the table structures
        this.tTables = mmeta.getTokenizeTables();
        
        this.tTables.processTables();
        this.numOfTables = tTables.getNumOfTables();
        log.debug("number of tables is "+numOfTables);
        
        createSQLSelectTxtForEachTable(connect);

    }

    
    // *****************************************************************************************
     private void createSQLSelectTxtForEachTable(Connection connect) throws SipException{
         this.apiSQLtext = new String[this.numOfTables];

         for (int tab = 0; tab < this.numOfTables; tab++)
         {
             this.apiSQLtext[tab] = createAPISelect(tab);
         }
         
         prepareAPIStmts(connect);
         
    }
    
    
    // *****************************************************************************************
    // Prepares each API statement once so that invalid SQL is reported early
    private void prepareAPIStmts(Connection connection) throws SipException{
        
        
        // tab is kept outside the loop so that the error can name the SQL that failed to prepare.
        int tab = 0;
        
        try{
            while (tab < this.numOfTables){
                // The prepared statements are used only to validate the SQL. getBOData prepares
                // the statements again on each call.
                connection.prepareStatement(this.apiSQLtext[tab]).close();
                tab++;
            }
        } catch(SQLException e)
          {
              log.error("Constructor caught ", e);
              e.printStackTrace();
              String[] err =
              {this.apiSQLtext[tab], e.getMessage()};
              throw new SipException("SIP-16264", err, null, e);
          }
        
        
    }

    // *****************************************************************************************
    private void createSelectForEachTable(Connection connect) throws SipException{
        ResultSet resultSet = null;
        // Every TokenizeTableDetails gets the shared tabArray so it can reach the other tables by
        // index. It is filled in order, so later entries are still null when earlier ones are
        // built.
        this.tabArray = new TokenizeTableDetails[this.numOfTables];

        for (int tab = 0; tab < this.numOfTables; tab++)
        {
            String fileSql = createSelect(tab);
            resultSet = createResultSet(connect,fileSql);
            this.tabArray[tab] = new TokenizeTableDetails(fileSql,
                    resultSet, tab,this.tTables.getNumberOfChildren(tab),this.tTables.getChildPtrArray(tab),
                    this.tTables.getDepth(tab), this.tTables.getNumberOfFields(tab), this.numOfTables, tabArray);
        }
        
    }

    // *****************************************************************************************
    private String createSelect(int table) throws SipException
    {
        String fileSql = null;
        String whereString = this.mmeta.getWhere(table);
        if (this.actionTable == null)
        {
            fileSql = this.mmeta.getSelect(table) + whereString + this.mmeta.getOrderBy(table);
        }
        else
        {
            // The WHERE keyword is added only when the metadata gives no where clause. Otherwise
            // the join is appended with AND.
            String andOrWhere = " AND";
            if (whereString.length() == 0)
            {
                andOrWhere = " WHERE ";
            }
            // The action table is appended to the FROM list that getSelect is expected to end
            // with. It must carry the alias X. For internal table number 3 the join reads
            // "TAB3.ROWID_OBJECT = X.ROWID_OBJECT".
            fileSql = this.mmeta.getSelect(table) + ", " +
                this.actionTable + whereString + andOrWhere +
                " TAB" + this.mmeta.getInternalTableNumber(table) +
                ".ROWID_OBJECT = X.ROWID_OBJECT" + this.mmeta.getOrderBy(table);
        }

        log.debug("SQL STMT for createSelect  TAB" + table + " " + fileSql);

        return fileSql;
    }
    // *****************************************************************************************
    private String createAPISelect(int table) throws SipException
    {
        String fileSql = null;
        String whereString = this.mmeta.getWhere(table);

            String andOrWhere = " AND";
            if (whereString.length() == 0)
            {
                andOrWhere = " WHERE ";
            }
            // This is the same shape as createSelect, but it joins no action table and binds a
            // single ROWID_OBJECT.
            fileSql = this.mmeta.getSelect(table) + whereString + andOrWhere +
                " TAB" + this.mmeta.getInternalTableNumber(table) +
                ".ROWID_OBJECT = ?" + this.mmeta.getOrderBy(table);


        log.debug("SQL STMT for createSelect  TAB" + table + " " + fileSql);

        return fileSql;
    }
    
    // *****************************************************************************************
    private ResultSet createAPIResultSet(Connection connect, String fileSql, String rowidObject) throws SipException
    {
        ResultSet rs = null;

        try
        {
          PreparedStatement ps = connect.prepareStatement(fileSql);
          // The fetch size is 100 here, while the batch cursors use
          // MatchProperties.getDBfetchSize().
          ps.setFetchSize(100);
             ps.setString(1, rowidObject);
           
            // run the query
            log.debug("Before Execute SQL statement:");
            rs = ps.executeQuery();
            log.debug("After Execute SQL statement:");

         return rs;

        }
        catch(SQLException e)
        {
            log.error("SQL Exception caught ", e);
            e.printStackTrace();
            String[] err =
            {
            fileSql, e.getMessage()};
            throw new SipException("SIP-16265", err, null, e);
        }

    }
    // *****************************************************************************************
    private ResultSet createResultSet(Connection connect, String fileSql) throws SipException
    {
        ResultSet rs = null;
        
        try
        {
            // conn and stmt are overwritten on every call, so the fields end up holding the last
            // table's statement. Each returned ResultSet stays tied to its own statement.
            this.conn = connect;

            this.stmt = this.conn.createStatement();
            this.stmt.setFetchSize(MatchProperties.getDBfetchSize());

            // run the query
            log.debug("Before Execute SQL statement:");
            rs = this.stmt.executeQuery(fileSql);
            log.debug("After Execute SQL statement:");

            return rs;

        }
        catch(SQLException e)
        {
            log.error("Constructor caught ", e);
            e.printStackTrace();
            String [] err = {fileSql, e.getMessage()};
            throw new SipException("SIP-16130", err, null, e);
        }
    }

    /*****************************************************************************
     * Provides database connection
     * 
     * @return Connection
     *****************************************************************************/
    public Connection getConnection()
    {
        return this.conn;
    }
    /******************************************************************************************************************
     * Update the currrent status of the thread as it progresses through the matching process.
     * 
     * @return Current status of the thread
     ******************************************************************************************************************/
    @Override
    public String toString()
    {
        switch(currentState)
        {
        case 0:
            return "Uninitialized";
        case 1:
            return "Processing, BO Recs Read :" + boRecords + " Total Recs Read :" + totalRecords;
        case 2:
            return "Finished Processing, Total BO Recs Read :" + boRecords + " Total DB Recs Read :" + totalRecords;
        default:
            return "Unknown Status";
        }
    }

    /******************************************************************************************************************
     * get cached Meta data
     * @return cached meta data
     ******************************************************************************************************************/
    public SSAMeta getmeta()
    {
        return mmeta;
    }


    /******************************************************************************************************************
     * get count of recs returned 
     * @return recs read from own table
     ******************************************************************************************************************/
    public final int getRecordCount()
    {
        return boRecords;
    }

    public final int getCallsToDB()
    {
        return totalRecords;
    }

    // This public method gets the BO_table data the values in the bo hasn't changed but we need
    // to get the values and construct the StringBuilder.
    // This what the tabledetail object is doing with this is a class that is detached and doesn't need the event-data infrastructure stuff.
    //
    public SSAData getBOData(Connection conn, String rowidObject) throws SipException
    {
        // This replaces tabArray and runs one query per table for the single rowid. Reading starts
        // at table 0, the base object.
        this.tabArray = new TokenizeTableDetails[this.numOfTables];
        ResultSet[] resultSets = new ResultSet[this.numOfTables];
        
        try
        {
            for (int tab = 0; tab < this.numOfTables; tab++)
            {
                ResultSet resultSet = createAPIResultSet(conn,this.apiSQLtext[tab],rowidObject);
                resultSets[tab] = resultSet;
                this.tabArray[tab] = new TokenizeTableDetails(this.apiSQLtext[tab],
                        resultSet, tab,this.tTables.getNumberOfChildren(tab),this.tTables.getChildPtrArray(tab),
                        this.tTables.getDepth(tab), this.tTables.getNumberOfFields(tab), this.numOfTables, tabArray);
            }

            SSAData sd = new SSAData(this.mmeta);
            this.tabArray[0].readBOData(sd);

            return sd; // return the data
        }
        finally
        {
            closeAPIResultSets(resultSets);
        }
    }

    // Closes the statements behind the API result sets, which also closes the result sets.
    private void closeAPIResultSets(ResultSet[] resultSets)
    {
        for (ResultSet rs : resultSets)
        {
            if (rs == null)
            {
                continue;
            }
            try
            {
                rs.getStatement().close();
            }
            catch(SQLException e)
            {
                log.error("SQL Exception caught ", e);
            }
        }
    }


    // This public method gets the BO_table data the values in the bo hasn't changed but we need
    // to get the values and construct the StringBuilder.
    // This what the tabledetail object is doing with this is a class that is detached and doesn't need the event-data infrastructure stuff.
    //
    public SSAData ORIGgetBOData() throws SipException
    {
        // This reads the next record from tabArray[0], so it needs the cursors opened by the
        // threaded constructor.
        SSAData sd = new SSAData(this.mmeta);
        this.tabArray[0].readBOData(sd);

        return sd; // return the data
    }

    /******************************************************************************************************************
     * Put a parcel of records into the given queue
     * 
     * @param sd
     *            The parcel that is being added
     * @param queue
     *            Queue to be changed
     * @throws SipException 
     ******************************************************************************************************************/
    private void enqueueData(SSAData[] sd, BlockingQueue<SSAData[]> queue) throws SipException
    {

        try
        {
            queue.put(sd);
        }
        catch(InterruptedException e)
        {
            log.error("Panic problen sending");
            throw new SipException("SIP-16154", e.getLocalizedMessage(), null, null);
        }

        return;
    }


    /******************************************************************************************************************
     * Take a parcel from the pool, fill it with records read from the table and put it into the queue.
     * Reading stops when the parcel is full or no more records are found.
     * return false once the end of the data has been reached
     ******************************************************************************************************************/
    private boolean distributeRecord(TokenizeTableDetails currTable, BlockingQueue<SSAData[]> queue) throws SipException, InterruptedException
    {


        boolean hasMoreRecords = true;

        // Get parcel from pool of parcels
        SSAData[] sda = parcelQueue.take();
        
        // Read each of the records up to the number of parcels in each parcel
        for (int i=0;i<sda.length;i++){
            SSAData sd = sda[i];
            // Parcels are reused, so each slot is reset before it is refilled.
            sd.reset();
            currTable.readBOData(sd); // get the next Node of data
            // Check if they all read the last bit of data
            //
            if (sd.isEndOfData())
            {
                hasMoreRecords = false;
                log.debug("No more records to gather SHUTDOWN");
                break;
            }
            
            boRecords++;
            // totalRecords counts database reads across all tables. boRecords counts base-object
            // records only.
            totalRecords += sd.getDBCalls();
        }

        enqueueData(sda, queue);

        return hasMoreRecords;
    }


    /******************************************************************************************************************
     * Set up for the load of baserecords read till no more records is returned Each time a record is read, pass the data to the queue(s) if
     * the queues are full - this routine will block until there is space.
     * @throws SipException 
     * @throws InterruptedException 
     ******************************************************************************************************************/
    private void readBO() throws SipException, InterruptedException
    {
       
        int qNumber = 0;
        // Parcels are dealt round-robin. With 3 consumers they go to queues 0, 1, 2, 0, and so on.
        // The last parcel, holding the end marker, goes to the next queue in turn.
        while (distributeRecord(tabArray[0], inq[qNumber]))
        {
            qNumber++;
            if (qNumber == consumer_num)
            {
                qNumber = 0;
            }
        }

   
    }


    /******************************************************************************************************************
     * Start the shutdown process.
     * @throws InterruptedException 
     ******************************************************************************************************************/
    private void shutdown() throws InterruptedException, SipException
    {
        // close the queries
        for (int tab = 0; tab < this.numOfTables; tab++)
        {
            this.tabArray[tab].close();
        }

        for (int i = 0; i < consumer_num; i++)
        {
            // A one-slot parcel with a null entry is the stop signal, one per consumer. These puts
            // block while that consumer's queue is full.
            SSAData[] sda = new SSAData[1];
            inq[i].put(sda);
        }
    }

    /******************************************************************************************************************
     * get queue
     * @return Consumer Queue specifed by consumerNumber
     ******************************************************************************************************************/
    public BlockingQueue<SSAData[]> getQueue(int consumerNumber)
    {

        if (consumer_num != 0)
        {
            return this.inq[consumerNumber];
        }
        return null;
    }

    
    /******************************************************************************************************************
     * Executed when the thread is launched
     * @throws SipException 
     * @throws InterruptedException 
     ******************************************************************************************************************/
    public void realRun() throws InterruptedException, SipException
    {
        try {
            this.currentState = 1; // ready to start processing
            
            readBO(); // this does most of the work
           
        }
        finally {
       
            // shutdown runs even if reading fails, so the cursors are closed and the consumers
            // still get a stop signal.
            shutdown();
       
        }
        // State 2 is reached only when reading and shutdown both finish without an exception.
        this.currentState = 2; // shutdown
        log.debug(this);

    }
    
    public BlockingQueue<SSAData[]> getReturnQueue()
    {
        return parcelQueue;
    }

}
