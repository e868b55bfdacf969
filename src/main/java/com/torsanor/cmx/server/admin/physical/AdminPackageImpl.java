/*
 * Carries out the package operations by calling static ReposPackage, ReposTable and Data methods
 * and wrapping what they return, with the same ConnectionData, in a Result or QueryResult. Every
 * method shares one error pattern: checked repository exceptions are logged and rethrown
 * unchanged, and any RuntimeException is logged and wrapped in a ReposException with a
 * method-specific message. The class keeps no state between calls apart from the shared logger, so
 * the methods can be called in any order.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

public class AdminPackageImpl implements AdminPackage 
{
	/**
	 * One logger shared by all instances; each catch block logs the full stack with an empty
	 * message before rethrowing.
	 */
	private static Logger log = Logger.getLogger(AdminPackageImpl.class);
	
	public Result getPackages(ConnectionData cd) throws RemoteException, AccessException, ReposException 
	{
		try {
			// Fetches the packages with their queries in one repository call, unlike the two
			// methods below, which start from getPackages and load related data afterwards.
			List l = ReposPackage.getPackagesWithQueries(cd);
			return new Result(cd, l);
		}// end of try
		catch (AccessException e) { log.error("", e); throw e; }
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't get all packages due to unknown error."); }
	}//end of getPackages using R
	
	public Result getPackagesWithParentTables(ConnectionData cd) throws RemoteException, AccessException, ReposException 
	{
		try {
			List l = ReposPackage.getPackages(cd);
			// Both loaders receive the same list and fill the packages in place, so the list
			// returned is the one loaded here; the parent tables are loaded before the queries.
			ReposPackage.loadParentTablesIntoPackages(cd, l);
			ReposPackage.loadQueriesIntoPackages(cd, l);
			return new Result(cd, l);
		}// end of try
		catch (AccessException e) { log.error("", e); throw e; }
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't get all packages with tables and queries due to unknown error."); }
	}//end of getPackagesWithParentTables using R
	
	public Result getPackagesWithParentTablesOnly(ConnectionData cd) throws RemoteException, AccessException, ReposException
	{
		try {
			// Same start as getPackagesWithParentTables, but the query load is left out.
			List l = ReposPackage.getPackages(cd);
			ReposPackage.loadParentTablesIntoPackages(cd, l);
			return new Result(cd, l);
		}// end of try
		catch (AccessException e) { log.error("", e); throw e; }
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't get all packages with tables only due to unknown error."); }
	}//end of getPackagesWithParentTablesOnly
	
	public Result commitPackage(ConnectionData  cd, ReposPackage thePackage) throws RemoteException, AccessException, ReposException
	{
		try {
			// Commits through the package itself and returns that same object in the Result,
			// carrying whatever state the commit left on it.
			thePackage.commit(cd);
			return new Result(cd, thePackage);
		}// end of try
		catch (AccessException e) { log.error("", e); throw e; }
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't get all packages due to unknown error."); }
	}//end of commitPackage
	
	public Result getTablesThatCanHavePackages(ConnectionData cd) throws RemoteException, AccessException, ReposException
	{
		try {
			// Restricts the tables to three types, base object, cross-reference and history;
			// tables of any other TableType are not returned.
			return new Result(cd, ReposTable.getTables(
				cd, new QueryCriteriaTableByType(new TableType[] { TableType.BASE_OBJECT, TableType.XREF, TableType.HISTORY })));
		}// end of try
		catch (AccessException e) { log.error("", e); throw e; }
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't get all the tables due to unknown error."); }
	}//end of getTablesThatCanHavePackages
	
	
	public ConnectionData deletePackage(ConnectionData cd, ReposPackage thePackage) throws RemoteException, AccessException, ReposException
	{
		try {
			// The dependency check runs before delete, so a package with dependants is refused;
			// the ReposException thrown here is caught by the handler below and logged again
			// there.
			if (!thePackage.canDelete(cd)) throw new ReposException(ReposExceptionError.CANNOT_DELETE_DUE_TO_DEPENDENCIES, log);
			thePackage.delete(cd);
			// Hands back the caller's ConnectionData as the only result of a successful delete.
			return cd;
		}// end of try
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't delete the package due to unknown error."); }
	}//end of deletePackage
	
	public QueryResult getPackageData(ConnectionData cd, ReposPackage packageToView, int firstRow, int rowCount, boolean needsRowCount) 
	throws RemoteException, AccessException, DataAccessException, ReposException
	{
		try
		{
			
			// Loads a parent table only when none is set and the package is not custom, so an
			// already-loaded table is reused and custom packages are queried without one.
			if((packageToView.getParentTable() == null) && (!packageToView.isCustomPackage(cd)))
			{
				packageToView.loadParentTable(cd);
			}
			// The row window and the count flag go straight through to Data.queryData, whose
			// QueryResult is returned as is.
			return Data.queryData(cd, packageToView, firstRow, rowCount, needsRowCount);
		}
		catch (DataAccessException e) { log.error("", e); throw e; }
		catch (ReposException e) { log.error("", e); throw e; }
		catch (RuntimeException e) { log.error("", e); throw new ReposException(e, "Couldn't delete the package due to unknown error."); }
	}//end of getPackageData using R
	
}//end of AdminPackageImpl **********************************************************************************************************************
