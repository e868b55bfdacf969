package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * This is the SSA Object Pool.  This class contains methods to handle a pool of
 * ssaObjects.  This includes methods to initialze the pool, borrow and return
 * objects, and close the pool.
 *
 */
public class SsaBasePool
{

    private GenericObjectPool pool;

    // Logger
    protected final static Logger log = Logger.getLogger(SsaBasePool.class);

    public SsaBasePool()
    {
    }

    /**
     * Initialize the pool with required params for SSA
     * GenericObjectPool will create an SSA object as needed
     *
     * @param keyColumn
     * @param keyWidth
     * @param searchLevel
     * @param population
     */
    public synchronized void initPool(String keyColumn, String keyWidth, String searchLevel, String population)
    {
        // initPool must run before any borrow, return or close, because pool is null until then.
        pool = new GenericObjectPool(new SsaBasePoolFactory(keyColumn, keyWidth, searchLevel, population));

        // maxIdle set to -1 SSA objects remain active until this pool is closed at end of run
        pool.setMaxActive(-1);
        // A negative maxActive and maxIdle mean no limit, so a borrow creates a new SsaBase, and a
        // new SSA session, whenever none is idle.
        pool.setMaxIdle(-1);
        pool.setMaxWait(60 * 1000);
        // Every 180000 ms (3 minutes) the evictor destroys objects idle for at least 60 s.
        // destroyObject closes their sessions, and a later borrow opens a fresh one.
        pool.setMinEvictableIdleTimeMillis(60 * 1000);
        pool.setTimeBetweenEvictionRunsMillis(180000L);
    }

    /**
     * Get a SsaBase object from the pool, thus implicitly creating one
     *
     * @return
     * @throws Exception
     */
    public SsaBase borrowSsaObj() throws Exception
    {
        // May run makeObject, which loads the dll and opens a session, and throws SipException on
        // failure.
        return (SsaBase) pool.borrowObject();
    }

    /**
     * Return the Object to the pool so it can be used again later or closed when pool is closed.
     *
     * @param client
     * @throws Exception
     */
    public void returnSsaObj(SsaBase client) throws Exception
    {
        // Only objects borrowed from this pool may be returned here.
        pool.returnObject(client);
    }

    /**
     * Close the Pool and all it's associated SSA objects.  This will then call objects
     * to close the ssa session if needed
     *
     * @throws Exception
     */
    public void closePool() throws Exception
    {
        // Idle objects are destroyed, which closes their SSA sessions through destroyObject.
        pool.close();
    }

    /**
     * Factory used to create objects if needed.  This will be passed into the SSA Object pool definition
     * so it can create a new object as needed.
     *
     */
    private class SsaBasePoolFactory extends BasePoolableObjectFactory
    {
        /**
         * keyWidth is passed to SsaBase as its key level, so PREFERRED here turns on preferred
         * keys.
         */
        String keyColumn;
        String keyWidth;
        String searchLevel;
        String population;

        /**
         * Create the factory with the values used for every new SSA object
         *
         * @param keyColumn
         * @param keyWidth
         * @param searchLevel
         * @param population
         */
        SsaBasePoolFactory(String keyColumn, String keyWidth, String searchLevel, String population)
        {
            this.keyColumn = keyColumn;
            this.keyWidth = keyWidth;
            this.searchLevel = searchLevel;
            this.population = population;
        }

        /**
         * Create a new client object if requested
         *
         */
        @Override
        public Object makeObject() throws SipException
        {
            // Every pooled object gets the same field, levels and population.
            return new SsaBase(keyColumn, keyWidth, searchLevel, population);
        }

        /**
         * When an object is destroyed we need to close the session first.
         *
         */
        @Override
        public void destroyObject(Object object) throws SipException
        {
            ((SsaBase) object).close();
        }
    }

}
