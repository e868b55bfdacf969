/*
 * Declares the package operations the admin module calls: listing packages with different amounts
 * of related data loaded, committing and deleting a package, listing the tables that may own
 * packages, and reading a package's rows. Every method takes the caller's ConnectionData and
 * declares RemoteException, so the one contract serves AdminPackageImpl directly and
 * AdminPackageRemote through EJBObject.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.rmi.RemoteException;

/**
 ***********************************************************************************************************************************************
 * AdminPackage class is a session Enterprise JavaBean, that takes care of various functions concerning Repository Packages. These functions
 * are used usually for managing/configuring Packages in the Admin Module.
 ***********************************************************************************************************************************************
 */
public interface AdminPackage
{
	/**
	 * AdminPackageImpl answers this with the packages and their queries but no parent tables.
	 */
	public Result getPackages(ConnectionData cd) throws RemoteException, AccessException, ReposException;
	
	/**
	 * AdminPackageImpl loads both the parent tables and the queries into each package before
	 * returning.
	 */
	public Result getPackagesWithParentTables(ConnectionData cd) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Like the previous method but without the query load.
	 */
	public Result getPackagesWithParentTablesOnly(ConnectionData cd) throws RemoteException, AccessException, ReposException;
	
	
	public Result commitPackage(ConnectionData cd, ReposPackage thePackage) throws RemoteException, AccessException, ReposException;
	
	public Result getTablesThatCanHavePackages(ConnectionData cd) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Returns the ConnectionData rather than a Result, so the caller gets no package back after
	 * the delete.
	 */
	public ConnectionData deletePackage(ConnectionData cd, ReposPackage thePackage) throws RemoteException, AccessException, ReposException;
	
	/**
	 * Only this method declares DataAccessException; AdminPackageImpl passes the paging arguments
	 * unchanged to Data.queryData.
	 */
	public QueryResult getPackageData(ConnectionData cd, ReposPackage pack, int firstRel, int rowCount, boolean needsCount) 
		throws RemoteException, AccessException, DataAccessException, ReposException;
	
}//end of AdminPackage ***********************************************************************************************************************
