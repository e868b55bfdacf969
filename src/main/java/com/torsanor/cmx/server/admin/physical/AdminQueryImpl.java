/*
 * Serves administrator requests about saved queries, query groups, tables and columns by handing
 * each call to the repository classes and packaging the outcome, mostly as a Result that pairs the
 * connection data with the loaded or committed objects. Most methods share one error pattern:
 * AccessException and ReposException are logged and rethrown unchanged, while RuntimeException is
 * logged and wrapped in a new ReposException that carries a message and the class logger. A few
 * methods return a plain List, String or ConnectionData instead. validateQuerySql is the only
 * method that opens a JDBC connection itself.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumnByTableIdAndColumnName;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.quanotro.common.db.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Administrator query-related business method implementation.
 */
public class AdminQueryImpl implements AdminQuery {

    /**
     * Used by every method here for error logging, and also passed to each ReposException
     * constructor called in this class.
     */
    private static Logger log = Logger.getLogger(AdminQueryImpl.class);

	/**
	 * Get all query objects.
	 */
	public Result getQueryData(ConnectionData connectionData)
            throws RemoteException, AccessException, ReposException {
		try {
			// Groups are fetched first because the next call fills queries into this same list of
			// groups, and that list then becomes the Result payload.
			List groups = ReposQueryGroup.getQueryGroups(connectionData);
			ReposQuery.loadQueriesIntoGroups(connectionData,groups,true);
			return new Result(connectionData, groups);
		} catch( AccessException e ){
            // Logged with an empty message and rethrown as is, so the caller still sees the
            // original AccessException type.
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			// Any unchecked failure, such as a NullPointerException from the repository, becomes a
			// checked ReposException, so callers only have to handle the declared exception types.
			throw new ReposException(e, "Couldn't get all queries due to unknown error.",log);
		}
	}

	/**
	 * Does the query group with the name exist?
	 */
	public Result doesQueryGroupWithNameExist(ConnectionData connectionData, String queryGroupName)
			throws RemoteException, AccessException, ReposException {
		try {
			// The primitive answer is boxed as a Boolean object so that the Result can carry it.
			return new Result(connectionData, new Boolean(ReposQueryGroup.doesQueryGroupWithNameExist(connectionData,queryGroupName)));
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't determine if query group name exists due to unknown error.",log);
		}
	}

	/**
	 * Does the query with the name exist?
	 */
	public Result doesQueryWithNameExist(ConnectionData connectionData, String queryName)
			throws RemoteException, AccessException, ReposException {
		try {
			// Boxed the same way as the query group name check.
			return new Result(connectionData, new Boolean(ReposQuery.doesQueryWithNameExist(connectionData,queryName)));
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't determine if query name exists due to unknown error.",log);
		}
	}
	
    /**
     * Commits the group through its own commit call and returns that same object, so the caller
     * receives whatever state commit left on it.
     */
    public Result commitGroup(ConnectionData connectionData, ReposQueryGroup queryGroup)
            throws RemoteException, AccessException, ReposException {
        try {
            queryGroup.commit(connectionData);
			return new Result(connectionData, queryGroup);
        } catch( AccessException e ){
            log.error("", e);
			throw e;
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } catch( RuntimeException e ){
            log.error("", e);
            throw new  ReposException(e, "Couldn't get commit the query group due to unknown error.",log);
        }
    }

    public Result commitQuery(ConnectionData connectionData, ReposQuery query)
    throws RemoteException, AccessException, ReposException {
        try {
            // Like commitGroup, this returns the committed query object itself in the Result.
            query.commit(connectionData);
			return new Result(connectionData, query);
        } catch( AccessException e ){
            log.error("", e);
			throw e;
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } catch( RuntimeException e ){
            log.error("", e);
            throw new  ReposException(e, "Couldn't get commit the query due to unknown error.",log);
        }
    }

    /**
     * Returns the connection data alone rather than a Result. The dependency check runs before
     * delete, so a query that canDelete rejects is never deleted. The ReposException thrown for it
     * is caught by the clause below, logged and rethrown. AccessException has no clause of its own
     * here.
     */
    public ConnectionData deleteQuery(ConnectionData connectionData, ReposQuery query)
    throws RemoteException, AccessException, ReposException {
        try {
            if (!query.canDelete(connectionData)) {
                throw new ReposException(ReposExceptionError.CANNOT_DELETE_DUE_TO_DEPENDENCIES, log);
            }
            query.delete(connectionData);
			return connectionData;
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } catch( RuntimeException e ){
            log.error("", e);
            throw new  ReposException(e, "Couldn't delete the query due to unknown error.",log);
        }
    }

    /**
     * Unlike deleteQuery, no canDelete check comes first, and the group is deleted directly.
     */
    public ConnectionData deleteGroup(ConnectionData connectionData, ReposQueryGroup queryGroup)
            throws RemoteException, AccessException, ReposException {
        try {
            queryGroup.delete(connectionData);
            return connectionData;
        } catch( ReposException e ){
            log.error("", e);
            throw e;
        } catch( RuntimeException e ){
            log.error("", e);
            throw new  ReposException(e,
                    "Couldn't delete the query group due to unknown error.",log);
        }
    }

    /**
     * Same steps as commitGroup; only the message used when wrapping a runtime failure differs.
     */
    public Result commitQueryGroup(ConnectionData connectionData, ReposQueryGroup queryGroup)
            throws RemoteException, AccessException, ReposException {
        try {
            queryGroup.commit(connectionData);
			return new Result(connectionData, queryGroup);
        } catch( AccessException e ){
            log.error("", e);
			throw e;
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } catch( RuntimeException e ){
            log.error("", e);
            throw new  ReposException(e,
                    "Couldn't commit the query group due to unknown error.",log);
        }
    }

	/**
	 * Gets the query table list.
	 */
	public Result getQueriableTables(ConnectionData connectionData)
			throws RemoteException, AccessException, ReposException {
		try {
			return new Result(connectionData, ReposQuery.getQueriableTables(connectionData));
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get the queriable table due to unknown error.",log);
		}
	}
	/**
	 * Gets the table with the given row id.
	 */
	public Result getTable(ConnectionData connectionData, String primaryKey)
			throws RemoteException, AccessException, ReposException {
		try {
			// The key is wrapped in a row-id criteria object before the table lookup.
			return new Result(connectionData,ReposTable.getTable(connectionData,new QueryCriteriaTableByRowId(primaryKey)));
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get the table due to unknown error.",log);
		}
	}
	/**
	 * Loads a query with all related query objects into it.
	 */
	public Result loadQueryWithRelatedObjects(ConnectionData connectionData, ReposQuery query)
			throws RemoteException, AccessException, ReposException {
		try {
			// Loads related objects into the query passed in and returns that same query object.
			query.loadWithRelatedObjects(connectionData);
			return new Result(connectionData, query);
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get the related query objects due to unknown error.",log);
		}
	}
	
	/**
	 * Gets a query by its id and loads all related query objects into it.
	 */
	public Result getQuery(ConnectionData connectionData, String primaryKey)
			throws RemoteException, AccessException, ReposException {
		try {
			ReposQuery query = ReposQuery.getQueryById(connectionData, primaryKey);
			// If the lookup yields null, this call throws NullPointerException, which the
			// RuntimeException clause turns into a ReposException.
			query.loadWithRelatedObjects(connectionData);
			return new Result(connectionData, query);
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get the related query objects due to unknown error.",log);
		}
	}
	
	/**
	 * Gets a custom query.
	 */
	public Result getCustomQuery(ConnectionData connectionData, String primaryKey)
			throws RemoteException, AccessException, ReposException {
		try {
			// Unlike getQuery, the custom query is returned without loading any related objects.
			ReposCustomQuery query = ReposCustomQuery.getCustomQueryById(connectionData, primaryKey);
			return new Result(connectionData, query);
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get the related query objects due to unknown error.",log);
		}
	}
	
	/**
	 * Gets the queries that use the given table.
	 */
	public Result getQueriesUsingTable(ConnectionData connectionData, ReposTable table)
            throws RemoteException, ReposException, AccessException {
		try {
			return new Result(connectionData, ReposQuery.getQueriesUsingTable(connectionData,table));
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get queries due to unknown error.",log);
		}
	}

	/**
	 * Gets the queries with tables for the package query of the given table.
	 */
	public Result getQueriesForPackage(ConnectionData connectionData, ReposTable table)
            throws RemoteException, ReposException, AccessException {
		try {
			// Builds a one-element row-id array from the table's package query row id, trimmed of
			// surrounding whitespace. A null metadata object or row id ends in a
			// NullPointerException, which becomes a ReposException.
			return new Result(connectionData, ReposQuery.getQueriesWithTables(connectionData,
                    new QueryCriteriaQueryRowId
                    (new String[]{table.getMetaData().getPackageQueryRowId().trim()})));
		} catch( AccessException e ){
            log.error("", e);
			throw e;
		} catch(  ReposException e ){
            log.error("", e);
			throw e;
		} catch( RuntimeException e ){
            log.error("", e);
			throw new ReposException(e, "Couldn't get queries due to unknown error.",log);
		}
	}

    /**
	  * Get all tables that have the specified names, with their columns loaded.
	  */
	public Result getTablesAndColumnsByPhysicalNames(ConnectionData connectionData, List tableNames)
	        throws RemoteException, ReposException, AccessException {
		try {

            // toArray fills the presized array. An element that is not a String raises
            // ArrayStoreException, which is wrapped below like any RuntimeException. An empty list
            // yields an empty criteria array.
            String[] array = new String[tableNames.size()];
            array = (String[]) tableNames.toArray(array);
            List tables = ReposTable.getTables(connectionData,new QueryCriteriaTable(array));
            // Columns are loaded into the fetched tables before the same list is returned, so
            // callers receive tables with their columns.
            ReposTable.loadColumnsIntoTables(tables,connectionData);
            return new Result(connectionData, tables);
		} catch( AccessException e ){
            log.error("", e);
            throw e;
		} catch(  ReposException e ){
            log.error("", e);
            throw e;
		} catch( RuntimeException e ){
            log.error("", e);
            throw new ReposException(e, "Couldn't get tables due to unknown error.",log);
		}
	}

    /**
     * Collects the upper-cased physical names of columns that still have queries using them, taken
     * from the packages based on the given query. There is no try block, so every exception,
     * including RuntimeException, reaches the caller unlogged and unwrapped.
     */
    public List getNonDeletableQueryColumns(ConnectionData connectionData, ReposQuery query) throws RemoteException,
            ReposException, AccessException {
        List nonDeletableColumns = new ArrayList();
        Set checkedColumns = new HashSet();
        List packageList = ReposPackage.getPackagesBasedOnQuery(connectionData, query);
        for (int i = 0; i < packageList.size(); i++) {
            ReposPackage thePackage = (ReposPackage) packageList.get(i);
            List columnList = thePackage.getColumns();
            for (int j = 0; j < columnList.size(); j++) {
                ReposColumn packageColumn = (ReposColumn) columnList.get(j);
                // Names are compared case-insensitively through upper-casing. If package A holds
                // Name and package B holds NAME, only A's column is looked up, and NAME is added
                // at most once.
                String name = packageColumn.getPhysicalName().toUpperCase();

                if (!checkedColumns.contains(name)) {
                    List queryList = ReposQuery.getQueriesUsingColumn(connectionData, packageColumn);
                    if (queryList.size() > 0) {
                        nonDeletableColumns.add(name);
                    }
                    // A name is marked as checked whether or not it was used, so each name costs
                    // at most one query lookup.
                    checkedColumns.add(name);
                }

            }
        }
        return nonDeletableColumns;
    }
    
    /**
     * There is no RuntimeException clause here, so unchecked errors pass through unwrapped.
     */
    public Result getReposColumn(ConnectionData connectionData, String primaryKey) throws RemoteException, AccessException, ReposException
    {
        try {
        	ReposColumn column = ReposColumn.getColumnWithOwningTable(connectionData, primaryKey);
            
            return new Result(connectionData, column);
        } catch( AccessException e ){
            log.error("", e);
			throw e;
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } 
    }
    public Result getReposColumn(ConnectionData connectionData, String tableName, String columnName) throws RemoteException, AccessException, ReposException
    {
        try {
            log.debug("table name  "+ tableName+ "columnName "+columnName);
            List   columns= ReposColumn.getColumns(connectionData, new QueryCriteriaColumnByTableIdAndColumnName(tableName, columnName) );
            // Only the first matching column is returned. A null or empty list yields a Result
            // whose payload is null.
            if(columns!=null && columns.size()>0)
            {
                return new Result(connectionData,columns.get(0));
            } 
            else   
            {  
                return new Result(connectionData,null);
            }
        } catch( AccessException e ){
            log.error("", e);
			throw e;
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } 
    }
    
    /**
     * Only ReposException is caught, logged and rethrown, and the list is returned as the
     * repository gives it.
     */
    public List getPackagesForQuery(ConnectionData connectionData, ReposQuery query) throws RemoteException, ReposException
    {
        try {
            return ReposPackage.getPackagesBasedOnQuery(connectionData, query);
        } catch( ReposException e ){
            log.error("", e);
			throw e;
        } 
    }
    /**
     * Returns an empty string when the SQL runs, or else the error text. Callers must test the
     * returned string, because failures do not arrive as exceptions.
     */
    public String validateQuerySql(ConnectionData connectionData, String sql) throws RemoteException {
        String errors = "";
        // Blank SQL is rejected before any connection is taken.
        if (StringUtil.isEmpty(sql)) {
            errors = "SQL is empty.";
            return errors;    
		}
        Connection conn;
        ResultSet resultSet = null;
        Statement stmt = null;
        try {
            // The cast requires connectionData to be an AbstractConnectionData. If getting the
            // connection fails, its message is returned instead of thrown.
            conn = ((AbstractConnectionData) connectionData).getDatabaseConnection();
        } catch (DataAccessException ex) {
            errors = ex.getLocalizedMessage();
            return errors;
        }
        try {
            log.debug("validateQuerySql before executing sql");
            stmt = conn.createStatement();
            // Limits the statement to one row and a fetch size of one, because the query is
            // executed only to see whether the database accepts it and no row is read.
            stmt.setMaxRows(1);
            stmt.setFetchSize(1);
            resultSet = stmt.executeQuery(sql);
        } catch (SQLException ex) {
            errors = ex.getLocalizedMessage();
            return errors;
            
        } finally {
            // Runs on both the success and the failure path, closing the connection obtained above
            // along with the statement and result set.
            DBUtil.closeQuietly(conn, stmt, resultSet);
        }

        return errors;
    }
    
}
