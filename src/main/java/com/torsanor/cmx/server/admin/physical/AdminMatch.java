/*
 * Declares the remote operations on a table's match setup: match columns and rules, key match
 * rules, inter-table match links, resets of match and link records, and per-table settings. Every
 * method declares RemoteException, so each call can fail remotely and callers must handle that.
 * Every method takes a ConnectionData, first in all but getSSADataTable. Most return a Result, and
 * a few return plain values or nothing. The interface sets no order of calls.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.sql.SQLException;

public interface AdminMatch
{
	  public Result
	    getMatchColumnsForTable(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    getMatchRulesForTable(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, AccessException, ReposException;

	  /**
	   * Unlike its neighbours, this takes a ReposMatchingTable, while
	   * getMatchingTableWithColumnsAndRules starts from a plain ReposBaseObject.
	   */
	  public Result
	    loadMatchColumnsAndRulesIntoTable(ConnectionData connectionData, ReposMatchingTable table)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    getMatchingTableWithColumnsAndRules(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    getKeyMatchRulesForTable(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    commitKeyMatchRule(ConnectionData connectionData, ReposKeyMatchRule keyMatchRule)
	    throws RemoteException, AccessException, ReposException;

	  /**
	   * Returns ConnectionData, not a Result as commitKeyMatchRule does, so a delete hands back no
	   * Result wrapper.
	   */
	  public ConnectionData
	    deleteKeyMatchRule(ConnectionData connectionData, ReposKeyMatchRule keyMatchRule)
	    throws RemoteException, AccessException, ReposException;

	  /**
	   * Takes the table as a String name, not a ReposBaseObject, and the filterColumns flag
	   * chooses a filtered listing.
	   */
	  public Result
	    getAvailableInterTableSourceTables(ConnectionData connectionData, String tableName, boolean filterColumns)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    hasRelatedParentWithInterTableMatchEnabled(ConnectionData connectionData, ReposBaseObject baseObject)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    canDisableInterTableMatch(ConnectionData connectionData, ReposBaseObject baseObject)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    getInterTableMatchColumnsUsingColumn(ConnectionData connectionData, ReposColumn column)
	    throws RemoteException, AccessException, ReposException;

	  public Result
	    getInterTableMatchPathComponentUsingChildTable(ConnectionData connectionData, ReposBaseObject baseObject)
	    throws RemoteException, AccessException, ReposException;

	  /**
	   * Adds DataAccessException to the repository exceptions, as resetLinkedRecords does.
	   */
	  public void
	    resetMatches(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, AccessException, ReposException, DataAccessException;

	  /**
	   * deleteLinks and deleteMatches are independent flags, so the caller picks one of four
	   * combinations.
	   */
	  public void
	    resetLinkedRecords(ConnectionData connectionData, ReposBaseObject baseObject,
	                       boolean deleteLinks, boolean deleteMatches)
	    throws RemoteException, AccessException, ReposException, DataAccessException;

	  /**
	   * The only method here that declares SQLException, and it returns a bare int with no Result
	   * wrapper.
	   */
	  public int 
	  	getSegmentMatchValueSize(ConnectionData connectionData) 
	throws RemoteException, AccessException, DataAccessException, SQLException;

	  public Result 
	  	getMatchPopulations(ConnectionData connectionData) 
	throws RemoteException, ReposException, DataAccessException, AccessException;

	  public Result
	    matchRecordsExist(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, DataAccessException, ReposException, AccessException;

	  public Result
	    linkedRecordsExist(ConnectionData connectionData, ReposBaseObject table)
	    throws RemoteException, DataAccessException, ReposException, AccessException;

	  /**
	   * Paired with setGoldenSourceSystemId and keyed by table name; neither declares
	   * AccessException.
	   */
	  public String
	    getGoldenSourceSystemId(ConnectionData connectionData, String tableName)
	    throws RemoteException, ReposException;

	  public void
	    setGoldenSourceSystemId(ConnectionData connectionData, String tableName, String systemId)
	    throws RemoteException, ReposException;
	  
	  /**
	   * Declares only RemoteException, so any outcome of the check must come back in the returned
	   * String.
	   */
	  public String validateRuleSetFilterSql(ConnectionData connectionData, String table, String wherePart)
	    throws RemoteException;

	  public boolean isMatchComponentNameUsed(ConnectionData connectionData, String name, String tableName) 
	  throws RemoteException, ReposException;

	  /**
	   * Takes hubStoreName before connectionData, unlike every other method, and is the only one
	   * that declares SipException.
	   */
	  public Result getSSADataTable(String hubStoreName, ConnectionData connectionData, String baseObjectName) 
	  throws RemoteException, SipException;

	  /**
	   * Sets one boolean flag on the item given by name and returns nothing.
	   */
	  public void setStripIncompleteInd(ConnectionData connectionData, 
	                          String name, boolean stripIncompleteInd) 
	     throws RemoteException, ReposException; 
}
