package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * This class is a pool for SearcherDatabaseWorkers.
 * 
 */
public class SearcherDatabaseWorkerPool {

    /** object counter for this pool */
    private int objCount;

    /** number of pools built */
    private static int poolNumber = 0;

    /** The GenericObjectPool for this pool */
    private GenericObjectPool pool;

    /** Standard instrumentation facility. */
    protected static final Logger log = Logger.getLogger(SearcherDatabaseWorker.class);

    /** Use the input Connection information and table name to create an internal pool of numberInPool number
     * of SearcherDatabaseWorkers to be used in matching.
     * @param connectionData the connection data for the infrastructure database
     * @param stripTableName the name of the table from which the actual base object record for each matched record is retrieved.
     * @param numberInPool the maximum number of searcher database workers active in the pool
     * @param processorCount the number of thread groups initially created for each searcher database worker.
     * @param numberOfRanges the number of ranges, by row id, the processors are broken up by.
     */
    public synchronized void initPool(ConnectionData connectionData, String stripTableName, int numberInPool, int processorCount,
                                      int numberOfRanges) {
        // PERF if we reinit the pool, we need to clear it first - make sure there is an internal one that can be initialized
        log.info("initing the pool for " + stripTableName + " with maxActive of " + numberInPool);
        // poolNumber is static, so it counts pools built by every instance of this class, and each
        // initPool call adds one.
        poolNumber++;
        // Each call replaces the pool reference. Workers in an earlier pool are only closed if
        // closePool ran on that pool first.
        pool = new GenericObjectPool(new SearcherDatabaseWorkerPoolFactory(connectionData, stripTableName,
                processorCount, numberOfRanges));
        // At most numberInPool workers can be borrowed at once.
        pool.setMaxActive(numberInPool); // max number of SearcherDatabaseWorkers
        pool.setMaxIdle(-1); // unlimited number of idle SearcherDatabaseWorkers
        // The default exhausted action blocks, so with no wait limit a borrow waits forever once
        // numberInPool workers are out. Every borrowed worker must be returned.
        pool.setMaxWait(-1); // wait for a client indefinitely
    }

    /** get the pool number (for logging)
     * @return the pool number
     */
    public int getNumber() {
        // This is the shared static count, not a number unique to this instance.
        return poolNumber;
    }

    /** get one SearcherDatabaseWorker from the pool.
     * @return a SearcherDatabaseWorker.
     * @throws Exception
     */
    public SearcherDatabaseWorker borrowSearcherDatabaseWorker() throws Exception {
        // initPool must have run first. Blocks while all numberInPool workers are borrowed.
        return (SearcherDatabaseWorker) pool.borrowObject();
    }

    /** return a SearcherDatabaseWorker to the pool.
     * @param client the SearcherDatabaseWorker to return.
     * @throws Exception
     */
    public void returnSearcherDatabaseWorker(SearcherDatabaseWorker client) throws Exception {
        // Pass back only a worker borrowed from this same pool.
        pool.returnObject(client);
    }

    /** Close the pool
     * @throws Exception
     */
    public void closePool() throws Exception {
        // Idle workers are destroyed, which closes them through destroyObject.
        pool.close();
    }

    /**
     * A factory for GenericObjectPool.
     */
    private class SearcherDatabaseWorkerPoolFactory extends BasePoolableObjectFactory {

        /** the connection information for the infrastructure database */
        private ConnectionData connectionData;

        /** the name of the table from which to retrieve the real BO records */
        private String stripTableName;

        /** the number of thread groups to build initially */
        private int processorCount;

        /** the number of ranges for which to break the thread groups */
        private int numberOfRanges;

        SearcherDatabaseWorkerPoolFactory(ConnectionData connectionData, String stripTableName, int processorCount,
                                          int numberOfRanges) {
            this.connectionData = connectionData;
            this.stripTableName = stripTableName;
            this.processorCount = processorCount;
            this.numberOfRanges = numberOfRanges;
        }

        public Object makeObject() throws SipException {
            // objCount belongs to the outer pool object, not the factory. It is not reset by
            // initPool, so worker numbers start at 1 and keep rising across re-inits.
            objCount++;
            SearcherDatabaseWorker temp = new SearcherDatabaseWorker(connectionData, stripTableName, processorCount,
                    objCount, numberOfRanges);
            return temp;
        }

        /**
         * The pool calls this when it discards a worker, for example on close.
         */
        public void destroyObject(Object object) throws SipException {
            ((SearcherDatabaseWorker) object).close();
        }
    }
}
