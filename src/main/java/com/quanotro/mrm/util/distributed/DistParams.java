/*
 * Mutable holder for one distributed job's settings: the executing and managing server URLs, a
 * global job id, a slice start and end, a thread count, connection data, and a string map for
 * values passed back. The copy constructor copies the URLs, the job id, the slice and the
 * connection data, but not the thread count or the map, so a copy starts with thread count 0 and
 * an empty map.
 */
package com.quanotro.mrm.util.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters for a distributed job.
 */
public class DistParams {

    private String executingServerURL;
    private String managingServerURL;
    private String globalJobId;
    private int serverModStart;
    private int serverModEnd;
    private int serverThreadCount;
    /**
     * Initial capacity 5; setMap fills it with String keys and values.
     */
    private Map returnMap = new HashMap(5);
    private ConnectionData connectionData;

    /**
     * dP must not be null. The ConnectionData reference is shared with dP, and serverThreadCount
     * is left at 0.
     */
    public DistParams(DistParams dP) {
    	this.executingServerURL = dP.getExecutingServerURL();
    	this.managingServerURL = dP.getManagingServerURL();
    	this.globalJobId = dP.getGlobalJobId();
    	this.serverModStart = dP.getServerModStart();
    	this.serverModEnd = dP.getServerModEnd();
    	this.connectionData = dP.getConnectionData();
    }
    
    public DistParams() {
    }

    /**
     * Every other field stays null or 0.
     */
    public DistParams(int serverThreadCount) {
    	this.serverThreadCount = serverThreadCount;
    }
    
    public ConnectionData getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    public String getExecutingServerURL() {
        return executingServerURL;
    }

    public void setExecutingServerURL(String executingServerURL) {
        this.executingServerURL = executingServerURL;
    }

    public int getServerThreadCount() {
		return serverThreadCount;
	}

	public void setServerThreadCount(int serverThreadCount) {
		this.serverThreadCount = serverThreadCount;
	}


	public String getGlobalJobId() {
		return globalJobId;
	}


	public void setGlobalJobId(String globalJobId) {
		this.globalJobId = globalJobId;
	}


	public String getManagingServerURL() {
		return managingServerURL;
	}


	public void setManagingServerURL(String managingServerURL) {
		this.managingServerURL = managingServerURL;
	}


	public int getServerModEnd() {
		return serverModEnd;
	}


	public void setServerModEnd(int serverModEnd) {
		this.serverModEnd = serverModEnd;
	}


	public int getServerModStart() {
		return serverModStart;
	}


	public void setServerModStart(int serverModStart) {
		this.serverModStart = serverModStart;
	}

	
   public void setMap(String name, String item){
       // A repeated name replaces the earlier value.
       this.returnMap.put(name, item);
   }

   public Map getMap(){
       // Returns the live map, so changes the caller makes show up in this object.
       return this.returnMap;
   }
   
   
   @Override
   public String toString() {
       
       StringBuffer temp = new StringBuffer(500);
       
       new DistCleanseParams();

       // The thread count and the map are not included in this text.
       temp.append("Executing Server URL '"+ executingServerURL +"'\n");
       temp.append("Managing Server URL'"+ managingServerURL + "'\n");
       temp.append("globalJobId '"+ globalJobId + "'\n");
       temp.append("Server Start '"+ serverModStart + "'\n");
       temp.append("Server End '"+ serverModEnd + "'\n");
       temp.append("Connection Data '"+ connectionData + "'\n");
       
       return temp.toString();
    }

}
