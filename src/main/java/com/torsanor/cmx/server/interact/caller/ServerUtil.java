/*
 * Returns the URL of a cleanse or match server for a repository connection. Batch requests, and
 * online requests whose connection has the server cache disabled, ask the repository's
 * GET_CLEANSE_MATCH_URL procedure. Cached online requests rotate round-robin through an array of
 * online daemon URLs held in the server cache per repository and role. The rotation position lives
 * in two static counters shared by every connection, so reloading one repository's array resets
 * the position for all repositories of that role.
 */
package com.torsanor.cmx.server.interact.caller;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetCleanseMatchUrl;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Picks the cleanse or match server URL for a request, either from the repository procedure or by
 * rotating through the online daemons that the server cache holds for each repository.
 */
public class ServerUtil {


	private static final Logger log = Logger.getLogger(ServerUtil.class);

    public static String getCleanseMatchUrl(
		ConnectionData connectionData,
		boolean matchServer,
		boolean online)
		throws ReposException {
		
		// Only a request that is online with the cache enabled takes the round-robin path; an
		// online request with the cache disabled still goes to the procedure, flagged ONLINE.
		if (!online || !ServerCache.getServerCache().isCacheEnabled(connectionData))
		{
            try {
                log.debug("in get Cleanse Match url");                
                DataAccessManager dataAccessManager = new
                                                     DataAccessManager(connectionData);
                ExecutionObjectGetCleanseMatchUrl proc =
                    (ExecutionObjectGetCleanseMatchUrl)dataAccessManager.
                    createExecutionObject(ExecutionObjectType.
                                          GET_CLEANSE_MATCH_URL);
                
                proc.setCleanseMatchServerType(matchServer ? "MATCH" : "CLEANSE");
                                
                proc.setBatchOnline(online ? "ONLINE" : "BATCH");
                dataAccessManager.execute(proc);
                // A nonzero return code becomes a ReposException carrying the procedure's own code
                // and message, so a failed lookup never returns a URL.
                if (proc.getRC() != 0) {
                    throw new ReposException(proc.getRC(),
                                             proc.getErrorMessage(),
                                             null, null, false);
                }                
                return proc.getUrl();
            } catch (DataAccessException exc) {
                log.debug("\n\n\n \n data access exception");
                throw new ReposException(exc, exc.getMessage());
            }
        }
		else
		{
			return getNextAvailableCleanseServer(connectionData,matchServer);
		}
        
    }


    @SuppressWarnings("unchecked")
    public static synchronized List getCleanseServers(ConnectionData connectionData) throws ReposException
    {
      List servers = ReposCleanseMatchServer.getCleanseDaemons(connectionData);
      List urls = new ArrayList();
      Iterator iterator = servers.iterator();
      while(iterator.hasNext())
      {
    	  ReposCleanseMatchServer server = (ReposCleanseMatchServer) iterator.next();
    	  if(!server.isOffline())
    	  {
    		  urls.add("http://"+server.getServerName()+":"+server.getServerPort()+"/cleanse/");
    	  }
      }
      return urls;
    }
    
    @SuppressWarnings("unchecked")
	private static synchronized String[] getCleanseServers(ConnectionData connectionData, boolean matchServer) throws ReposException
    {
    	List rCMSList = null;
    	Vector urls = new Vector();
    	rCMSList = ReposCleanseMatchServer.getCleanseDaemons(connectionData);
    	Iterator lIt = rCMSList.iterator();
    	int i = 0;

    	while(lIt.hasNext()) {
    		ReposCleanseMatchServer rCMS = (ReposCleanseMatchServer) lIt.next();
    		// only online daemons whose match execution mode is 2 or 3
    	       if (!rCMS.isOffline() && (rCMS.getMatchExecutionMode() == 2 || rCMS.getMatchExecutionMode() == 3))
    	       {

    	    	   if(!matchServer && rCMS.isCleanseServer()) {
    				    urls.add(i, "http://"+rCMS.getServerName()+":"+rCMS.getServerPort()+"/cleanse/");
    				    i++;
    				 }

    			     if(matchServer && rCMS.isMatchServer()) {
    				     urls.add(i, "http://"+rCMS.getServerName()+":"+rCMS.getServerPort()+"/cleanse/");
    				     i++;
    				 }
    	       }
    	 }

      return ((String[]) urls.toArray(new String[0]));
    }
	
    
    /**
     * These counters are static and shared by all repositories, although each repository has its
     * own cached array. The range check before each read keeps an index left over from a longer
     * array valid.
     */
    private static int matchCount = 0;
    private static int cleanseCount = 0;
    /**
     * Both locks hold the same interned "LOCK" string, so the match and cleanse rotations share
     * one monitor and never advance at the same time.
     */
    private static final String matchLock = "LOCK";
    private static final String cleanseLock = "LOCK";
    
    /**
     * The cache entry of the connection's repository holds its array of URLs. While the entry is
     * absent, the list is reloaded and the counter reset to 0, so the next call returns the first
     * URL.
     */
    private static String getNextAvailableCleanseServer(ConnectionData connectionData,boolean matchServer) throws ReposException
    {
    	String cacheComponentName = "ServerUtil.getNextAvailableCleanseServer";
    	// Match and cleanse arrays are cached under separate keys, "urls.MATCH" and
    	// "urls.CLEANSE", within the connection's cache entry.
    	String cacheKey = "urls." + (matchServer ? "MATCH" : "CLEANSE");
    	String[] cachedData = (String[]) ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);
    	if(cachedData == null)
    	{
    		log.debug("No record in cache will call getCleanseServers");
    		if(matchServer)
        	{
    			// The reload runs outside any lock, so concurrent callers that both miss the cache
    			// may each query the repository and reset the counter.
    			cachedData = getCleanseServers(connectionData,matchServer);
    			matchCount = 0;
    			log.debug(cachedData.length + " server/s for online match");
    			// Code -99 is thrown before the array is cached, so the next call queries the
    			// repository again.
    			if(cachedData.length == 0)
    			{
    				throw new ReposException(-99,"No online Match Servers Available",null,null,false);
    			}
        	}
        	else
        	{
    			cachedData = getCleanseServers(connectionData,matchServer);
    			cleanseCount = 0;
    			log.debug(cachedData.length + " server/s for online cleanse");
    			if(cachedData.length == 0)
    			{
    				throw new ReposException(-99,"No online Cleanse Servers Available",null,null,false);
    			}
        	}
    		ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, cachedData);
    	}
    	else
    	{
    		log.debug("CleanseMatch server record found in cache will use existing data");
    	}
    	
    	if(matchServer)
    	{
    		String[] urls = cachedData;
    		// A single URL is returned directly without touching the counter.
    		if(urls.length == 1)
    		{
    			return urls[0];
    		}
    		
    		synchronized(matchLock)
    		{
    			// Example: the counter is 3 after rotating through another repository's four-URL
    			// array, and this array holds two URLs, so the counter drops to 0 and urls[0] is
    			// returned.
    			if(matchCount >= urls.length)
    			{
    				matchCount = 0;
    			}
    			String returnString = urls[matchCount]; //return first position on initial call
    			matchCount++;
    			// Wraps after the last entry: with three URLs and the counter at 2, urls[2] is
    			// returned and the counter becomes 0 instead of 3.
    			if(matchCount == urls.length)
    			{
    				matchCount = 0;
    			}
    			return returnString;
    		}
    	}
		else
		{
			String[] urls = cachedData;
			if(urls.length == 1)
    		{
    			return urls[0];
    		}
			
			synchronized(cleanseLock)
			{
				if(cleanseCount >= urls.length)
				{
					cleanseCount = 0;
				}
				String returnString = urls[cleanseCount];
				cleanseCount++;
				if(cleanseCount == urls.length)
				{
					cleanseCount = 0;
				}
				return returnString;
			}
		}
	}
}
