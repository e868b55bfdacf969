/*
 * Declares the administrator operations on repository schema objects: tables, columns, key
 * constraints, tablespaces, related packages and queries, and the EMI table checks. Every method
 * takes the caller's ConnectionData first. Most return a Result, and a few return a bare boolean,
 * an int, a List or nothing. Every method declares RemoteException, which the EJB remote interface
 * AdminSchemaRemote needs because it extends this interface.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

public interface AdminSchema {

	public abstract Result getAllTables(ConnectionData cd) throws RemoteException, ReposException, AccessException;

	public abstract Result getTopLevelTables(ConnectionData cd) throws RemoteException, ReposException, AccessException;

	public abstract Result getTableWithRelatedObjects(ConnectionData cd, String tableRowId)
			throws RemoteException, ReposException, AccessException;

	/**
	 * Besides repository and access errors, this method also declares DataAccessException for
	 * database-access failures.
	 */
	public abstract Result getTablesWithPrimaryAndUniqueKeyColumns(ConnectionData cd, TableType tableType)
			throws RemoteException, ReposException, AccessException, DataAccessException;

	public abstract Result getTables(ConnectionData cd, TableType tableType)
	     throws RemoteException, ReposException, AccessException;

	public abstract Result getTableByName(ConnectionData cd, String table)
	     throws RemoteException, ReposException, AccessException;

	public abstract Result getTableWithColumnsById(ConnectionData cd, String table)
	     throws RemoteException, ReposException, AccessException;


	public abstract Result loadTableWithRelatedPackages(ConnectionData cd, ReposTable table) throws RemoteException,
			ReposException, AccessException;

	public abstract Result areTableNamesUsed(ConnectionData cd, String mainTableName, String sgTableName)
			 throws RemoteException, ReposException, AccessException;

	public abstract Result commitTable(ConnectionData cd, ReposTable table) throws RemoteException, ReposException,
			AccessException;

	public abstract Result deleteTable(ConnectionData cd, ReposTable table, boolean forceDeleteOfRelatedTables)
			throws RemoteException, ReposException, AccessException;

	public abstract Result canDeleteColumn(ConnectionData cd, ReposColumn column) throws RemoteException, AccessException, ReposException;

	public abstract Result doesColumnHaveNullValues(ConnectionData cd, ReposColumn column) throws RemoteException, AccessException, ReposException;

	/**
	 * Returns a plain List rather than a Result, unlike most methods here.
	 */
	public abstract List getColumnsWithLookupRowids(ConnectionData cd)
			throws RemoteException, AccessException, ReposException;

	public abstract Result getTableRelationships(ConnectionData cd, ReposTable table)
			throws RemoteException, ReposException, AccessException;

	/**
	 * Returns its answer in a Result, while tableHasData below returns a bare boolean for the same
	 * ReposTable argument.
	 */
	public abstract Result doesTableHaveData(ConnectionData cd, ReposTable table) throws RemoteException, ReposException, AccessException;

	public abstract Result commitForeignKeyConstraint(ConnectionData cd, ReposKeyConstraint fk)
			throws RemoteException, ReposException, AccessException;

	public abstract Result deleteForeignKeyConstraint(ConnectionData cd, ReposKeyConstraint fk)
			throws RemoteException, ReposException, AccessException;


	public abstract Result loadConstraintsIntoTable(ConnectionData cd, ReposTable rTable) throws RemoteException, ReposException, AccessException;

	/**
	 * Takes two ConnectionData values, cd and thisCd, and declares DataAccessException but not
	 * ReposException.
	 */
	public abstract Result getDatabaseTables(ConnectionData cd, ConnectionData thisCd)
			throws RemoteException, DataAccessException, AccessException;

	public abstract Result getDatabaseTableColumns(ConnectionData cd, ConnectionData thisCd, String tableName)
			throws RemoteException, DataAccessException, AccessException;

	public abstract Result getMappingForStagingTable(ConnectionData cd, String stagingTableName)
			throws RemoteException, ReposException, AccessException;

	/**
	 * Declares both ReposException and DataAccessException, as getTempTableSpaces does.
	 */
	public abstract Result getTableSpaces(ConnectionData cd)
			throws RemoteException, ReposException, AccessException, DataAccessException;

	public abstract Result getTempTableSpaces(ConnectionData cd)
			throws RemoteException, ReposException, AccessException, DataAccessException;

	/**
	 * The only method here that declares SQLException, so callers must handle raw JDBC errors as
	 * well as the repository ones.
	 */
	public int getRuleNameSize(ConnectionData cd) throws RemoteException, ReposException, AccessException, DataAccessException, SQLException;

    public boolean tableHasData(ConnectionData cd, ReposTable table) throws RemoteException, ReposException, AccessException, DataAccessException;
    
    /**
     * Takes only the connection data, with no table or column argument.
     */
    public boolean userCanDropColumns(ConnectionData cd) throws RemoteException, ReposException, DataAccessException;
    
    public boolean isForeignKeyUsedInMatchColumns(ConnectionData cd, String foreignKeyName)
            throws RemoteException, DataAccessException, ReposException;
    
    /**
     * Accepts a ReposBaseObject rather than a ReposTable, so any base object can be passed.
     */
    public boolean isLinkTableUsedInQueries(ConnectionData cd, ReposBaseObject table) 
        throws RemoteException, ReposException;
    
    /**
     * Returns nothing, so its outcome is signalled only through the declared exceptions.
     */
    public void migrateBaseObjectFromRegistryToPersisted(ConnectionData cd, String tableName) 
        throws  RemoteException, DataAccessException, ReposException;
    /**
     * checks if the table needs to be regenerated
     * @param obj - table or column
     * @return true if EMI table needs to be regenerated
     */
    public boolean checkEmiTable(final ConnectionData cd,  ReposBaseObject obj)
    throws RemoteException, ReposException;
    /**
     * used to create or regenerate emi tables
     * if obj is ColumnObject, parent table needs to be reconstructed
     */
    public void createOrUpdateEmiTable(final ConnectionData cd,  ReposBaseObject obj)
    throws RemoteException
    , ReposException;
}
