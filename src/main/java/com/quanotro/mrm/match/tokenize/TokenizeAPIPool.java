package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Pool of TokenizeAPIConnection objects.
 * 
 */
public class TokenizeAPIPool
{
	/**
	 * Logging object
	 */
	private static final Logger log = Logger.getLogger(TokenizeAPIPool.class.getName());
    
	/**
	 * Pool of Tokenize processes
	 */
    private GenericObjectPool pool;
    
    /**
     * Constructor
     */
	public TokenizeAPIPool()
	{
		
	}

	/**
	 * Initialise the pool with the tokenize objects, using the factory to create them
	 * 
	 * @param cd Connection Data object
	 * @param baseObject RepoBaseObject object
	 */
	synchronized public void initPool(ConnectionData cd,ReposBaseObject baseObject)
	{
        // initPool must run before any borrow or return, since pool is null until then.
        pool = new GenericObjectPool(new TokenizeAPIPoolFactory(cd, baseObject));
        // A negative limit means no cap, so active and idle objects are unbounded.
        pool.setMaxActive(-1);
        pool.setMaxIdle(-1);
        // Borrowing waits at most 60000 ms, that is one minute.
        pool.setMaxWait(1000 * 60);
        // Idle objects become evictable after 60 s. The evictor runs every 180 s, so an idle
        // object can live about four minutes.
        pool.setMinEvictableIdleTimeMillis(1000 * 60);
        pool.setTimeBetweenEvictionRunsMillis(1000 * 60 * 3);
	}
    
    /**
     * Borrow a TokenizeAPIConnection object from the pool
     */
    public TokenizeAPIConnection borrowTokenizeAPIConnectionObj() throws Exception {
        // Get the object from the pool
    	TokenizeAPIConnection temp=(TokenizeAPIConnection) pool.borrowObject();
    	log.debug("TokenizeAPIPool Object borrowed from pool is "+ temp);
        return (temp);
    }

	/**
	 * Return the TokenizeAPIConnection object to the pool   
	 * 
	 * @param tac TokenizeAPIConnection object
	 * @throws Exception 
	 */
	public void returnTokenizeAPIConnectionObj(TokenizeAPIConnection tac) throws Exception
	{
		log.debug("TokenizeAPIPool Object returned to pool is "+ tac);
		pool.returnObject(tac);
	}
	
	/**
	 * Close the pool (no need to destroy the objects this is done in the pool)
	 * @throws Exception 
	 */
	public void closePool() throws Exception
	{
		log.debug("closing pool");
		// Closing the pool destroys its idle objects through destroyObject.
		pool.close();
	}
	
	/**
	 * Inner class which just extends the commons pool object and allows creation and destroy of objects 
	 */
	private class TokenizeAPIPoolFactory extends BasePoolableObjectFactory {

	    ConnectionData cd;
	    ReposBaseObject baseObject;
	    
	    /**
	     * Constructor
	     * 
	     * @param cd
	     * @param baseObject
	     */
	    TokenizeAPIPoolFactory(ConnectionData cd, ReposBaseObject baseObject) {
	      this.cd = cd;
	      this.baseObject = baseObject;
	    }

	    /**
	     * Each new object opens and releases a database connection and builds its own producer.
	     */
	    public Object makeObject() throws SipException {
	    	TokenizeAPIConnection temp = new TokenizeAPIConnection(cd,baseObject);
	    	log.debug("making object "+temp);
	    	return temp;
	    }

	    /**
	     * Called by the pool on eviction and close.
	     */
	    public void destroyObject(Object object) throws SipException {
			log.debug("destroying object "+ (TokenizeAPIConnection)object);
		    ((TokenizeAPIConnection)object).close();
	    }
	}
}
