package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Entry point for online tokenizing
 * 
 */
public class TokenizeAPI
{
	/**
	 * Logger object
	 */
	private static final Logger log = Logger.getLogger(TokenizeAPI.class.getName());
    
	/**
	 * Overwritten by every getConnectionFromPool call. execute returns the connection to whatever
	 * pool this field holds at that time.
	 */
	private TokenizeAPIPool cachedPool;
	
	/**
	 * Accesses the ServerCache and gets a pool of TokenizeAPIConnection objects
	 * which can be taken from and put back into after use
	 * 
	 * @param cd
	 * @param baseObject
	 * @return
	 * @throws SipException
	 */
	private TokenizeAPIConnection getConnectionFromPool(ConnectionData cd, ReposBaseObject baseObject) throws SipException {
		String cacheComponentName= "TokenizeAPI.connectionPool";
		// One pool is kept per base object physical name and connection data.
		String cacheKey = baseObject.getPhysicalName();

		cachedPool = (TokenizeAPIPool) ServerCache.getServerCache().get(cacheComponentName, cd, cacheKey);
		
		// The first caller for a key builds the pool and caches it. Later callers reuse it.
		if (cachedPool == null) {
			// No record in cache, create a new Pool object and save it for future use
			log.debug("No record in cache will create new TA Pool object:"+ cacheComponentName + ":" + cacheKey + ":" + cd.getDatabaseId());
			cachedPool = new TokenizeAPIPool();
			cachedPool.initPool(cd, baseObject);
			ServerCache.getServerCache().put(cacheComponentName, cd, cacheKey, cachedPool);
		}
		else {
			/* Use existing Pool object */
			log.debug("Found TA Pool object in cache:" + cacheComponentName + ":" + cacheKey + ":" + cd.getDatabaseId());
		}
		try
		{
			return(cachedPool.borrowTokenizeAPIConnectionObj());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any pool failure, including a failure to create a new object, is wrapped as
			// SIP-16262.
			throw new SipException("SIP-16262",e,null,e);
		}
	}

	/**
	 * Synchronizes the base object record with the strip table and the Lucene Store
	 * 
	 * @param conn      user connection to the database.
	 * @param cd        connectiondata object
	 * @param strp_table physical name of the strip table
	 * @param baseObject the repos object
	 * @param userID
	 * @param rowidObject rowid of the record to tokenize
	 * @param interactionId
	 * @param rowidJobCtrl
	 * @param insertInd  0 if this is an update operation
	 * @throws SipException
	 */
	public int execute(Connection conn,ConnectionData cd,String strp_table, ReposBaseObject baseObject, String userID,
                       String rowidObject, int interactionId, String rowidJobCtrl,  int insertInd ) throws SipException
	{
		// Ensure rowidObject is 14 long
		if ( rowidObject.length() < 14)
		{
			// Ids shorter than 14 characters are right-padded with spaces. For example, "123" gets
			// 11 spaces. Longer ids are left unchanged.
			char[] spaces = new char[14 - rowidObject.length()];
			Arrays.fill( spaces, ' ' );		 // pad out with spaces	
			rowidObject=rowidObject +new String(spaces);
		}
		log.debug("Attempting to tokenize rowid '"+rowidObject+"' for BO "+baseObject.getDisplayName()+" Insert Ind is "+insertInd);

		// Taken before the try block, so a failed borrow has nothing to return.
		TokenizeAPIConnection tac=getConnectionFromPool(cd,baseObject);
        
		int stripCount=0;
		
		try
		{
	        //delete only appropriate on update(not add)  
			if (insertInd ==0)
            {
	      	    log.debug("prepare execute for delete from strip table as this is an update operation");
	            // Only an update removes old strip rows and index entries; an insert has none yet.
	            tac.delete(conn, rowidObject);
            }
		    
	   	    log.debug("perform the Tokenize Operation");
	        stripCount=tac.tokenize(conn, rowidObject);
		    
	        log.debug("reset the dirty indicators");
	        // The dirty indicator is reset only after tokenizing succeeds, and this call also
	        // commits the connection.
	        tac.updateDirty(conn, cd, rowidObject, rowidJobCtrl, interactionId);
		}
        finally
        {
		    try
			{
				// The connection is always returned, even after a failure. A failed return is only
				// logged.
				cachedPool.returnTokenizeAPIConnectionObj(tac);
			} catch (Exception e)
			{
		        log.warn("Could not return TokenizeAPI connection to pool, not fatal");
                e.printStackTrace();
			}
        }
		return stripCount;
	}
}
