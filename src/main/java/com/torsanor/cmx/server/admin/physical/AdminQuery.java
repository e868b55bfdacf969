/*
 * Declares the repository operations for queries and query groups: name-existence checks, commits
 * and deletes, lookups of tables, columns and queries, and SQL validation. Every method takes a
 * ConnectionData first and declares RemoteException. Most results come back wrapped in a Result;
 * the deletes return the ConnectionData, and a few methods return a bare List or String instead.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.rmi.RemoteException;
import java.util.List;

/**
 ***********************************************************************************************************************************************
 * AdminQuery interface handles functions and operations that require Repository access in order to update or gather information on Queries
 * and QueryGroups.
 ***********************************************************************************************************************************************
 */
public interface AdminQuery
{
	/*
	 * View functions
	 */
	public Result getQueryData(ConnectionData cd) throws RemoteException, AccessException, ReposException;
	
	
	
	/*
	 * Commit functions
	 */
	public Result doesQueryGroupWithNameExist(ConnectionData cd, String name) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Query counterpart of the group name check above; the answer comes wrapped in a Result, not
	 * as a bare boolean.
	 */
	public Result doesQueryWithNameExist(ConnectionData cd, String name) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Has the same parameters and exceptions as commitQueryGroup below; the signatures alone do
	 * not tell the two apart.
	 */
	public Result commitGroup(ConnectionData cd, ReposQueryGroup group) throws RemoteException, AccessException, ReposException;
	
	public Result commitQuery(ConnectionData cd, ReposQuery query) throws RemoteException, AccessException, ReposException;

	/**
	 * Like the package delete, returns only the ConnectionData, not a Result.
	 */
	public ConnectionData deleteQuery(ConnectionData cd, ReposQuery query) throws RemoteException, AccessException, ReposException;

	/**
	 * Group delete, returning the ConnectionData in the same way as deleteQuery.
	 */
	public ConnectionData deleteGroup(ConnectionData cd, ReposQueryGroup group) throws RemoteException, AccessException, ReposException;

	public Result commitQueryGroup(ConnectionData cd, ReposQueryGroup group) throws RemoteException, AccessException, ReposException;
	
	
	
	/*
	 * Table functions
	 */
	public Result getQueriableTables(ConnectionData cd) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Looks a table up by a name string and wraps the match in a Result.
	 */
	public Result getTable(ConnectionData cd, String name) throws RemoteException, AccessException, ReposException;
	
	
	
	/*
	 * Query functions
	 */
	public Result getQuery(ConnectionData cd, String name) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Takes an ID string, where getQuery above takes a name.
	 */
	public Result getCustomQuery(ConnectionData cd, String queryID) throws RemoteException, AccessException, ReposException;
	
	public Result loadQueryWithRelatedObjects(ConnectionData cd, ReposQuery query) throws RemoteException, AccessException, ReposException;

	
	/**
	 * Takes a whole ReposTable rather than a name or ID.
	 */
	public Result getQueriesUsingTable(ConnectionData cd, ReposTable table) throws RemoteException, ReposException, AccessException;
	
	/**
	 * Also keyed by a ReposTable, with the same exceptions as getQueriesUsingTable.
	 */
	public Result getQueriesForPackage(ConnectionData cd, ReposTable table) throws RemoteException, ReposException, AccessException;
	
	/**
	 * The names list is a raw List, so its element type is not checked by the compiler.
	 */
	public Result getTablesAndColumnsByPhysicalNames(ConnectionData cd, List names) throws RemoteException, ReposException, AccessException;
	
	/**
	 * Returns a bare List instead of a Result, so no ConnectionData comes back with it.
	 */
	public List getNonDeletableQueryColumns(ConnectionData cd, ReposQuery query) throws RemoteException, ReposException, AccessException;
	
	/**
	 * Looks a column up by its own ID.
	 */
	public Result getReposColumn(ConnectionData cd, String id) throws RemoteException, AccessException, ReposException;

	/**
	 * Overload that finds the column by its table's ID plus the column name instead of a column
	 * ID.
	 */
	public Result getReposColumn(ConnectionData cd, String tableID, String columnName) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Declares no AccessException, unlike most methods here, and returns a bare List.
	 */
	public List getPackagesForQuery(ConnectionData cd, ReposQuery query) throws RemoteException, ReposException;
	
	/**
	 * Declares only RemoteException and returns a String, so any validation outcome has to be
	 * carried in the returned text rather than in a checked exception.
	 */
	public String validateQuerySql(ConnectionData cd, String sql) throws RemoteException;
	
}//end of AdminQuery interface ******************************************************************************************************************
