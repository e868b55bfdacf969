/*
 * Wraps one cleanse/match server configuration record, a ReposCleanseMatchServerDataObject, behind
 * typed getters and setters. Instances come from createCleanseMatchServer, which fills a newly
 * created data object, or from getCleanseDaemons, which loads every stored record through a
 * DataAccessManager. Later, commit and delete write the held object back through a new
 * DataAccessManager built from the given ConnectionData. Flags are kept as integer indicators
 * through BooleanUtil, and execution modes as the strings BATCH, ONLINE or BOTH, converted by the
 * two private helpers at the end.
 */
package com.torsanor.cmx.server.datalayer.repository.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposCleanseMatchServer extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
	public static final int EXECUTION_MODE_BATCH = 1;
	public static final int EXECUTION_MODE_ONLINE = 2;
	/**
	 * The modes are bit values, so BOTH is 1 | 2 = 3. getExecutionModeString tests for equality,
	 * not for bits, so any value other than 1 or 2 is stored as BOTH.
	 */
	public static final int EXECUTION_MODE_BOTH = EXECUTION_MODE_BATCH | EXECUTION_MODE_ONLINE;

	private static final Logger log = Logger.getLogger(ReposCleanseMatchServer.class);
	/**
	 * The record that every accessor reads and writes. commit and delete pass this same object to
	 * the data layer.
	 */
	private ReposCleanseMatchServerDataObject serverDataObject;

	public ReposCleanseMatchServer()
	{
	}

	public ReposCleanseMatchServer(ReposCleanseMatchServerDataObject serverDataObject)
	{
		this.serverDataObject = serverDataObject;
	}

	/**
	 * Besides the modes noted below, the defaults mark the server online (offline false), give it
	 * a node capability multiplier of 1.0 and one node.
	 */
	public static ReposCleanseMatchServer createCleanseMatchServer(String serverName, int serverPort) throws ReposException
	{
		// default to cleanse and match server, both in batch and online mode
		return ReposCleanseMatchServer.createCleanseMatchServer(serverName, serverPort, true, EXECUTION_MODE_BOTH, true, EXECUTION_MODE_BOTH, false, 1.0f,
				1);
	}

	/**
	 * Flags become integer indicators and modes become strings before they are set, so a mode of 0
	 * or 3 is stored as "BOTH". The no-argument DataAccessManager is used only to create the data
	 * object.
	 */
	public static ReposCleanseMatchServer createCleanseMatchServer(String serverName, int serverPort, boolean cleanseServer,
			int cleanseExecutionMode, boolean matchServer, int matchExecutionMode, boolean offline, float nodeCapabilityMultiplier, int serverNodeCount)
			throws ReposException
	{
		try
		{
			DataAccessManager daMgr = new DataAccessManager();
			ReposCleanseMatchServerDataObject serverDataObject = (ReposCleanseMatchServerDataObject) daMgr
					.createDataObject(DataObjectType.CLEANSE_MATCH_SERVER);
			serverDataObject.setServerName(serverName);
			serverDataObject.setServerPort(new Integer(serverPort));
			serverDataObject.setCleanseServerIndicator(BooleanUtil.asInteger(cleanseServer));
			serverDataObject.setCleanseExecutionMode(getExecutionModeString(cleanseExecutionMode));
			serverDataObject.setMatchServerIndicator(BooleanUtil.asInteger(matchServer));
			serverDataObject.setMatchExecutionMode(getExecutionModeString(matchExecutionMode));
			serverDataObject.setOfflineInd(BooleanUtil.asInteger(offline));
			serverDataObject.setNodeCapabilityMultiplier(new Float(nodeCapabilityMultiplier));
			serverDataObject.setServerNodeCount(new Integer(serverNodeCount));

			return new ReposCleanseMatchServer(serverDataObject);
		} catch (DataAccessException e)
		{
			// The DataAccessException is wrapped in a ReposException whose message names
			// host:port, for example "db1:8080".
			throw new ReposException(e, "Unable to create cleanse match server on " + serverName + ':' + serverPort
					+ " due to data access error.", log);
		}
	}

	/**
	 * Returns one new wrapper per loaded CLEANSE_MATCH_SERVER record, in the order the loader
	 * returns them. No records gives an empty list.
	 */
	public static List getCleanseDaemons(ConnectionData connectionData) throws ReposException
	{
		log.debug("Getting all cleanse match server configurations");
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			List serverDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_MATCH_SERVER);

			// convert the data objects to ReposObjects
			List servers = new ArrayList();
			for (Iterator serverDataObjectsIterator = serverDataObjects.iterator(); serverDataObjectsIterator.hasNext();)
			{
				// The cast assumes the loader returns only this data object type for
				// CLEANSE_MATCH_SERVER.
				ReposCleanseMatchServerDataObject dataObject = (ReposCleanseMatchServerDataObject) serverDataObjectsIterator.next();
				servers.add(new ReposCleanseMatchServer(dataObject));
			}
			return servers;
		} catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to get cleanse daemon configurations due to data access error.", log);
		}
	}

	public String getPrimaryKey()
	{
		// A null key stays null. Otherwise surrounding blanks are trimmed, so "A1  " becomes "A1",
		// and equals compares keys without padding.
		if (serverDataObject.getPrimaryKey() == null)
		{
			return null;
		}
		return serverDataObject.getPrimaryKey().trim();
	}

	public void fromXml(org.w3c.dom.Element xmlElement)
	{
		// not implemented
	}

	public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument)
	{
		// not implemented
		return null;
	}

	public void commit(ConnectionData connectionData) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(serverDataObject);
		} catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to commit cleanse daemon " + getServerName() + ':' + getServerPort() + " due to data access error.",
					log);
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException
	{
		log.debug("Deleting cleanse server " + getServerName() + ':' + getServerPort());
		try
		{
			// The record is marked first, so the commit that follows carries the deletion instead
			// of a plain update.
			serverDataObject.markAsDeleted();
			new DataAccessManager(connectionData).commit(serverDataObject);
		} catch (DataAccessException e)
		{
			throw new ReposException("Couldn't delete cleanse server " + getServerName() + ':' + getServerPort() + " due to data access error.", log);
		}
	}

	public ReposObject duplicate()
	{
		// The new wrapper holds the data object's own duplicate instead of this instance's data
		// object.
		return new ReposCleanseMatchServer((ReposCleanseMatchServerDataObject) serverDataObject.duplicate());
	}

	// Getters/Setters
	public String getServerName()
	{
		return serverDataObject.getServerName();
	}

	public void setServerName(String serverName)
	{
		serverDataObject.setServerName(serverName);
	}

	public int getServerPort()
	{
		return serverDataObject.getServerPort();
	}

	public void setServerPort(int serverPort)
	{
		serverDataObject.setServerPort(new Integer(serverPort));
	}

	public boolean isCleanseServer()
	{
		return BooleanUtil.isTrue(serverDataObject.getCleanseServerIndicator());
	}

	public void setCleanseServer(boolean flag)
	{
		serverDataObject.setCleanseServerIndicator(BooleanUtil.asInteger(flag));
	}

	public int getCleanseExecutionMode()
	{
		return getExecutionMode(serverDataObject.getCleanseExecutionMode());
	}

	public void setCleanseExecutionMode(int type)
	{
		serverDataObject.setCleanseExecutionMode(getExecutionModeString(type));
	}

	public boolean isMatchServer()
	{
		return BooleanUtil.isTrue(serverDataObject.getMatchServerIndicator());
	}

	public void setMatchServer(boolean flag)
	{
		serverDataObject.setMatchServerIndicator(BooleanUtil.asInteger(flag));
	}

	public int getMatchExecutionMode()
	{
		return getExecutionMode(serverDataObject.getMatchExecutionMode());
	}

	public void setMatchExecutionMode(int type)
	{
		serverDataObject.setMatchExecutionMode(getExecutionModeString(type));
	}

	public boolean isOffline()
	{
		// Only an indicator of exactly 1 counts as offline. setOffline writes 1 or 0 to match.
		return (serverDataObject.getOfflineInd().intValue() == 1);
	}

	public void setOffline(boolean offline)
	{
		int offlineInd = (offline ? 1 : 0);
		serverDataObject.setOfflineInd(new Integer(offlineInd));
	}

	public float getNodeCapabilityMultiplier()
	{
		return serverDataObject.getNodeCapabilityMultiplier();
	}

	public void setNodeCapablityMultiplier(float nodeCapabilityMultiplier)
	{
		serverDataObject.setNodeCapabilityMultiplier(new Float(nodeCapabilityMultiplier));
	}

	public int getServerNodeCount()
	{
		return serverDataObject.getServerNodeCount();
	}
	public void setServerNodeCount(int count)
	{
		serverDataObject.setServerNodeCount(new Integer(count));
	}

	/**
	 * When both keys are set, instances are equal if their trimmed keys match. When the other key
	 * is null, only the same instance is equal. Any object that is not a ReposCleanseMatchServer
	 * is never equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposCleanseMatchServer)
		{
			ReposCleanseMatchServer reposCleanseDaemon = (ReposCleanseMatchServer) obj;
			String otherKey = reposCleanseDaemon.getPrimaryKey();
			return (otherKey == null) ? (obj == this) : otherKey.equals(this.getPrimaryKey());
		} else
		{
			return false;
		}
	}

	/**
	 * Matching ignores case. Null and unknown text both give BOTH, so "batch" gives 1, "Online"
	 * gives 2 and "daily" gives 3.
	 */
	private static int getExecutionMode(String mode)
	{
		if (mode == null || mode.equalsIgnoreCase("BOTH"))
		{
			return EXECUTION_MODE_BOTH;
		} else if (mode.equalsIgnoreCase("BATCH"))
		{
			return EXECUTION_MODE_BATCH;
		} else if (mode.equalsIgnoreCase("ONLINE"))
		{
			return EXECUTION_MODE_ONLINE;
		} else
		{
			return EXECUTION_MODE_BOTH;
		}
	}

	/**
	 * This is the inverse of getExecutionMode for 1 and 2. Every other int, 3 and 0 included,
	 * gives "BOTH".
	 */
	private static String getExecutionModeString(int type)
	{
		if (type == EXECUTION_MODE_BATCH)
		{
			return "BATCH";
		} else if (type == EXECUTION_MODE_ONLINE)
		{
			return "ONLINE";
		} else
		{
			return "BOTH";
		}
	}
}
