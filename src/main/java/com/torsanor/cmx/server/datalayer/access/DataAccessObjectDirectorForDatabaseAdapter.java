package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataStorage;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Simple Base class for a director adapter that uses a JDBC data source to persist
 * the data objects or bulk process objects.
 */
public abstract class DataAccessObjectDirectorForDatabaseAdapter
        extends DataAccessObjectDirectorAdapter {
    /**
     * These fields hold the JDBC objects for the call in progress, so one instance cannot serve
     * two calls at the same time. rowOfResultSet counts the rows the cursor has moved onto; 0
     * means it has not moved yet.
     */
    private Connection connection = null;
    private Statement statement = null;
    private int rowOfResultSet = 0;
    private boolean optimizeContinuedQueries = true;
    private boolean lastQueryRetrievedFromCache = false;
    
    private static Category log = Category.getInstance(
            DataAccessObjectDirectorForDatabaseAdapter.class);

    /**
     * This storage is static, so cached connections and result sets are shared by every director
     * and keyed only by query id.
     */
    private static DataStorage storage = new DataStorage();
    
    private static String CANNOT_ROLLBACK_EXCEPTION_MESSAGE =
            " - and couldn't rollback.";

    private void incrementResultSetRowCounter() {
        rowOfResultSet++;
    }

    /**
     * Builds a new select statement for the given criteria.
     *
     * @param queryCriteria The criteria to build the select statement for.
     *
     * @return A newly built, complete SelectStatementBuilder object.
     */
    private SelectStatementBuilder buildSelectStatement(
            QueryCriteria queryCriteria) {
        // The builder comes from the connection's factory, so the SQL matches that database.
        SelectStatementBuilder query =
            ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory().
                createSelectStatementBuilder();
        // prepareQuery runs before the criteria are applied, so conditions added by the subclass
        // come first in the where clause.
        prepareQuery(query);

        ((QueryCriteriaDetails) queryCriteria).setPrimaryTable(getTableName(1));

        //
        // Save the where criteria, if it has been defined at this point
        // (prepareQuery probably defined it)
        //
        WhereClause whereClauseOrg = null, whereClauseCopy = null;
        
        // When prepareQuery has already added conditions, they are bracketed and followed by AND,
        // so the criteria conditions join as "(prepared) AND criteria". The original is saved
        // first, and the copy is taken after the AND, so a later comparison shows whether
        // constructQuery added anything.
        if(query.getWhereClause().hasConditions()) {
        	whereClauseOrg = new WhereClause(query.getWhereClause());
            query.getWhereClause().encloseWithBrackets();
            query.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            whereClauseCopy = new WhereClause(query.getWhereClause());
        }
        
        ((QueryCriteriaBuilderForDatabase) queryCriteria).constructQuery(query);
        
        //
        // since all this stuff dealt with in the prepareQuery and constructQuery methods we
        // check if it should have existed and reset it
        //
        if (whereClauseCopy != null && whereClauseOrg != null
        		&& whereClauseCopy.equals(query.getWhereClause())) {
        	// If constructQuery added no condition, the clause still equals the copy that ends in
        	// a dangling AND. Restoring the saved original keeps that trailing operator out of the
        	// SQL.
        	query.setWhereClause(whereClauseOrg);
        }

        return query;
    }

    /**
     *
     * @param bulkFetch if true, also set the fetch size for the statement.
     * @return The JDBC ResultSet for the direct query or paged query used.
     */
    private ResultSet executeQuery(QueryCriteria queryCriteria,
            boolean bulkFetch) throws SQLException, DataAccessException {
        QueryCriteriaDetails queryCriteriaDetails =
                (QueryCriteriaDetails) queryCriteria;

        //
        // If this is an optimized query, and there is already a cached jdbc
        // objects entry for this query and it is before the first row we want
        // to get, then pull up the connection, resultset and rowOfResultSet
        // from storage.
        //
        if (optimizeContinuedQueries && queryCriteriaDetails.isContinuedQuery()) {
            CachedJdbcObjects cachedItem =
                    (CachedJdbcObjects) storage.getObject(
                    queryCriteriaDetails.getQueryId());
            if (cachedItem != null) {
                // A cached result set can only be reused if its cursor has not yet passed the
                // first wanted row. For example, if the cache is at row 11 and rows from 11 are
                // wanted, it is reused; if rows from 1 are wanted, it is discarded and the query
                // runs again.
                if (cachedItem.getRowOfResultSet() <=
                        queryCriteriaDetails.getFirstRecordToGet()) {
                    lastQueryRetrievedFromCache = true;
                    connection = cachedItem.getConnection();
                    rowOfResultSet = cachedItem.getRowOfResultSet();
                    return cachedItem.getResultSet();
                } else {
                    //
                    // the cached rowOfResultSet is after the wanted row:
                    // close the ResultSet and connection, and remove
                    // the cached item.
                    //
                    cachedItem.closeCachedObjects();
                    // The entry is removed so that no later call reuses the discarded result set.
                    storage.removeObject(queryCriteriaDetails.getQueryId());
                }
            }
        }

        // A fresh result set starts with its cursor before the first row.
        lastQueryRetrievedFromCache = false;
        rowOfResultSet = 0;

        // Each new execution takes its own connection. The connection is either cached or closed
        // in cleanupJdbcObjectsForQuery.
        connection = ((ConnectionDataDetails) getConnectionData()).getDatabaseConnection();
        
        //
        // check if a timeout was requested for this query
        //
        int timeout = queryCriteria.getQueryTimeout();

        if (queryCriteriaDetails.isFirstRecordToGetDefined()) {
            SelectStatementBuilder query = null;
            boolean usePreparedStatement = false;
            if (queryCriteria instanceof QueryCriteriaBoundParameters) {
                query = buildSelectStatement(queryCriteria);
                usePreparedStatement = true;
            } else if (queryCriteria instanceof QueryCriteriaSelectStatement) {
                query = ((QueryCriteriaSelectStatement)queryCriteria).getSelectStatementBuilder();
            } else {
                query = buildSelectStatement(queryCriteria);
            }
            String queryString = query.getSqlStatement();

            try {
                if (usePreparedStatement) {
                	//
                	// Bind the parameters to a prepared, paginated statement
                	//
	              	StringBuffer buffer = new StringBuffer();
	                // PAGINATION BEGIN
	                buffer.append("SELECT s.* FROM ( SELECT t.*, rownum row_num FROM ( ");
	                // The wrapped query numbers its rows from 1 and keeps the half-open range
	                // [first, first + count). For example, first 11 and count 10 give row_num >=
	                // 11 AND row_num < 21, which is rows 11 to 20.
	                buffer.append(queryString);
	                buffer.append(" ) t ) s WHERE s.row_num >= ");
	                buffer.append(queryCriteriaDetails.getFirstRecordToGet());
	                buffer.append(" AND s.row_num < ");
	                buffer.append(String.valueOf(queryCriteriaDetails.getFirstRecordToGet() +
	                                             queryCriteriaDetails.getNumOfRecordsToGet()));
	                // PAGINATION END
	                // rownum is Oracle's. Any other database runs the query unpaged, as MM_DQP does
	                // below, and moveToFirstRowToRetrieve skips to the first wanted row.
	                String paginatedQuery = query.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)
	                                        ? buffer.toString() : queryString;
	                // The wrapper adds no placeholders of its own, so the parameter positions in
	                // the inner query still line up when bindParameters runs.
	                PreparedStatement pstatement = connection.prepareStatement(paginatedQuery);
                	((QueryCriteriaBoundParameters)queryCriteria).bindParameters(pstatement);
	                
                    if (timeout > 0) {
                        pstatement.setQueryTimeout(timeout);
                        log.debug("Executing timeboxed query (" + timeout +
                                  " seconds with the following query: " + paginatedQuery);
                    } else {
                        log.debug("Executing long query '" +
                                  paginatedQuery.substring(0, Math.min(500, paginatedQuery.length())) +
                                  "...' using direct statement");
                    }
                    return pstatement.executeQuery();                	
                } else if ((timeout > 0 || queryString.length() > 32000) &&
                           query.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                    Statement statement = connection.createStatement();
                    
                    StringBuffer buffer = new StringBuffer();
                    // PAGINATION BEGIN
                    buffer.append("SELECT s.* FROM ( SELECT t.*, rownum row_num FROM ( ");
                    buffer.append(queryString);
                    buffer.append(" ) t ) s WHERE s.row_num >= ");
                    buffer.append(queryCriteriaDetails.getFirstRecordToGet());
                    buffer.append(" AND s.row_num < ");
                    buffer.append(String.valueOf(queryCriteriaDetails.getFirstRecordToGet() +
                                                 queryCriteriaDetails.getNumOfRecordsToGet()));
                    // PAGINATION END
                    String paginatedQuery = buffer.toString();

                    if (timeout > 0) {
                        statement.setQueryTimeout(timeout);
                        log.debug("Executing timeboxed query (" + timeout +
                                  " seconds with the following query: " + paginatedQuery);
                    } else {
                        log.debug("Executing long query '" +
                                  paginatedQuery.substring(0, 500) +
                                  "...' using direct statement");
                    }

                    statement.execute(paginatedQuery);

                    return statement.getResultSet();

                } else if (query.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
                    // SQL Server paging is done by a stored procedure that takes the query text,
                    // the first row and the end row (first + count). The statement is kept in the
                    // field so cleanup can close it.
                    this.statement = connection.prepareCall("{call cmx.page_query(?, ?, ?)}");

                    CallableStatement callableStatement = (CallableStatement) statement;
                    callableStatement.setString(1, queryString);
                    callableStatement.setInt(2, queryCriteriaDetails.getFirstRecordToGet());
                    callableStatement.setInt(3, queryCriteriaDetails.getFirstRecordToGet() +
                                             queryCriteriaDetails.  getNumOfRecordsToGet());

                    return callableStatement.executeQuery();

                } else if (query.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                    // On DB2 the procedure name is qualified with the database name from the
                    // connection data.
                    this.statement = connection.prepareCall("{call " +
                                             getConnectionData().getDatabaseName() + ".page_query(?, ?, ?)}");

                    CallableStatement callableStatement = (CallableStatement) statement;
                    callableStatement.setString(1, queryString);
                    callableStatement.setInt(2, queryCriteriaDetails.getFirstRecordToGet());
                    callableStatement.setInt(3, queryCriteriaDetails.getFirstRecordToGet() +
                                             queryCriteriaDetails.getNumOfRecordsToGet());

                    callableStatement.execute();
                    ResultSet resultSet = callableStatement.getResultSet();
                    // A missing result set is reported as an error, because callers call next() on
                    // the returned value.
                    if (resultSet == null)
                        throw new DataAccessException("No result set returned by page query for '" +
                                                      queryString + "'");
                        
                    return resultSet;
                } else if (query.getDatabaseType().isSameDatabase(DatabaseType.MM_DQP)) {
                	// MM_DQP runs the query unpaged. moveToFirstRowToRetrieve then skips to the
                	// wanted row on the client.
                	Statement statement = connection.createStatement();
                	
                	// Run the query directly, without the page query procedure
                	log.debug("Executing query: " + queryString);
                	statement.execute(queryString);
                	return statement.getResultSet();
                } else {
                    // Any remaining database uses the cmxut procedure, which returns the page
                    // through a cursor out parameter in position 4.
                    this.statement = connection.prepareCall("{call cmxut.page_query(?, ?, ?, ?)}");

                    CallableStatement callableStatement = (CallableStatement) statement;
                    callableStatement.setString(1, queryString);
                    callableStatement.setInt(2, queryCriteriaDetails.getFirstRecordToGet());
                    callableStatement.setInt(3, queryCriteriaDetails.getFirstRecordToGet() +
                                             queryCriteriaDetails.getNumOfRecordsToGet());
                    // -10 is the Oracle cursor type
                    callableStatement.registerOutParameter(4, -10);
                    callableStatement.execute();

                    // The cursor out parameter is returned as the result set.
                    return (ResultSet) callableStatement.getObject(4);
                }
            } catch (SQLException exc) {
                throw new DataAccessException(query.getDatabaseType().processSQLException(exc),
                    "SQLException while fetching data by page using query '" + queryString + "'");
            }
        } else {
            // Without a first record, the whole result is opened, and the cursor is positioned
            // later by moveToFirstRowToRetrieve.
            SelectStatementBuilder query = buildSelectStatement(queryCriteria);

            boolean usePreparedStatement =
                    queryCriteria instanceof QueryCriteriaBoundParameters;

            PreparedStatement ps = null;
            if (usePreparedStatement) {
                // ps and the field point to the same object, so cleanup closes the prepared
                // statement.
                this.statement = ps = connection.prepareStatement(query.getSqlStatement());
                ((QueryCriteriaBoundParameters) queryCriteria).bindParameters(ps);
            } else {
                this.statement = connection.createStatement();
            }

            try {
                //Here we set the fetch size for the statement
                if (bulkFetch) {
                    // The fetch size is a driver hint and is applied only to bulk loads.
                    this.statement.setFetchSize(200); // Take this number as a constant for now
                }
                
                //Here we set the query timeout for the statement, if needed
                if (timeout > 0) {
                	this.statement.setQueryTimeout(timeout);
                }
                
                // Per JDBC, a PreparedStatement must run through executeQuery() with no argument.
                // Passing it SQL text throws.
                if (usePreparedStatement)
                    return ps.executeQuery();
                
                return this.statement.
                        executeQuery(query.getSqlStatement());
            } catch (SQLException exc) {
                DatabaseType databaseType =
                        getConnectionData().getDatabaseType();
                throw new DataAccessException(
                    databaseType.processSQLException(exc),
                    "SQLException while fetching data  '" + query.getSqlStatement() + "'");
            }
        }
    }

    /**
     * Do our magical paging within the already opened result set (especially after loading the
     * cached objects).
     * @param queryResult The result set.
     * @return false if the row to move to isn't in the result, otherwise true.
     * @throws SQLException
     */
    private boolean moveToFirstRowToRetrieve(ResultSet queryResult,
            QueryCriteria queryCriteria) throws SQLException {
        QueryCriteriaDetails queryCriteriaDetails =
                (QueryCriteriaDetails) queryCriteria;

        // special case for SqlServer without paging columns, for MM_DQP, and for a query with
        // bound parameters on any database but Oracle, which executeQuery runs unpaged
        if (queryCriteriaDetails.getPrimaryKeyColumnForPaging() == null &&
                queryCriteriaDetails.getSequenceColumnForPaging() == null &&
                ((getConnectionData().getDatabaseType()).
                isSameDatabase(DatabaseType.SQLSERVER)) ||
                (getConnectionData().getDatabaseType()).
                isSameDatabase(DatabaseType.MM_DQP) ||
                (queryCriteria instanceof QueryCriteriaBoundParameters &&
                 !(getConnectionData().getDatabaseType()).
                 isSameDatabase(DatabaseType.ORACLE))) {
            // A counter of zero or less means the cursor is still before the first row. If the
            // first next() fails, the result is empty and nothing is loaded.
            if (rowOfResultSet <= 0)
                if (!queryResult.next())
                    return false;

            //
            // If the row of the resultset is zero (we're just starting the
            // query, then go to the first one
            //
            if (rowOfResultSet == 0)
                incrementResultSetRowCounter();

            //
            // We now have a valid current row in the resultset . . .
            //
            int startingRow = rowOfResultSet;
            if (queryCriteriaDetails.isFirstRecordToGetDefined()) {
                boolean rowValid = true;
                // If the result set type cannot be read, the result set is treated as forward-only
                // and rows are skipped with next().
                int fetchDirection = ResultSet.TYPE_FORWARD_ONLY;
                try {
                    fetchDirection = queryResult.getType();
                } catch (SQLException e) {
                    log.warn("Couldn't get result set type", e);
                }
                if (fetchDirection == ResultSet.TYPE_FORWARD_ONLY) {
                    //
                    // Iterate through the resultset to find the correct row
                    //
                    for (int i = startingRow;
                         i < queryCriteriaDetails.getFirstRecordToGet() &&
                         rowValid; i++) {
                        rowValid = queryResult.next();
                        if (rowValid)
                            incrementResultSetRowCounter();
                    }
                } else {
                    rowValid = queryResult.
                            relative(queryCriteriaDetails.
                                     getFirstRecordToGet() - startingRow);
                }
                // The first wanted row lies past the end of the results, so the caller loads
                // nothing.
                if (!rowValid)
                    log.warn("Paging in query criteria " +
                             "is invalid (first record to get: " +
                             queryCriteriaDetails.getFirstRecordToGet() + ")");

                return rowValid;
            } else
                return true;
        } else
            return queryResult.next();
    }

    /**
     * If optimizeContinuedQueries is on and this is a continued query, cache
     * the resultset and connection, otherwise, attempt to commit, close the
     * result set, statement and connection.
     * @param queryResult
     * @throws DataAccessException
     */
    private void cleanupJdbcObjectsForQuery(ResultSet queryResult,
                                            QueryCriteria queryCriteria) throws DataAccessException {
        QueryCriteriaDetails queryCriteriaDetails =
                (QueryCriteriaDetails) queryCriteria;
        // For a continued query with a result set, the connection and result set stay open and
        // are stored under the query id, together with the counter, so the next page can resume.
        // A stored entry replaces any earlier entry with the same id.
        if (optimizeContinuedQueries && queryCriteriaDetails.isContinuedQuery()
                && queryResult != null) {
            CachedJdbcObjects cacheItem =
                    new CachedJdbcObjects(connection, queryResult,
                                          rowOfResultSet);
            storage.storeObject(queryCriteriaDetails.getQueryId(), cacheItem);
        } else {
            try {
                if (queryResult != null) {
                    try {
                        // Per JDBC, closing the statement also closes its result set. The result
                        // set is closed directly only when the statement cannot be reached.
                        queryResult.getStatement().close();
                    } catch (SQLException e) {
                        //
                        // Closing the statement failed, so close the resultset directly
                        //
                        log.warn("Couldn't close via \"getStatement()\" " +
                                 "so closing ResultSet directly.", e);
                        queryResult.close();
                    }

                } else if (statement != null) {
                    statement.close();
                    statement = null;
                }
                
                if (connection != null) {
                    // When database transactions are in use, the work is committed before the
                    // connection is closed.
                    if (isUseDBTx()) {
                        connection.commit();
                    }
                    
                    connection.close();
                    connection = null;
                }
            } catch (SQLException e) {
                DatabaseType databaseType =
                        getConnectionData().getDatabaseType();
                throw new DataAccessException(
                    databaseType.processSQLException(e),
                    "Unable to close down JDBC objects opened for query.", log);
            }
        }

    }

    /**
     * Close the connection and statement.
     * @throws DataAccessException
     */
    private void cleanupJdbcObjectsForCommit() throws DataAccessException {
        // This runs in finally after both commit and rollback. Closing does not commit.
        try {
            if (statement != null) {
                statement.close();
                statement = null;
            }
           
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (SQLException e) {
            DatabaseType databaseType =
                    getConnectionData().getDatabaseType();
            throw new DataAccessException(
                    databaseType.processSQLException(e),
                "Unable to close down JDBC objects opened for commit.", log);
        }
    }

    /**
     * Called when the select statement is first built.  This allows the
     * implementing class to add any join, group by or other parts to the
     * query select statement builder that are needed.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
    }

    /**
     * @param tableNumber use to distinguish the appropriate table when there
     *        may be more than one table involved in a query or a bulk process
     * @return The name of the nth table that this director class uses
     */
    protected String getTableName(int tableNumber) {
        // This returns null unless a subclass overrides it. Callers pass 1 for the primary table.
        return null;
    }

    /**
     * Invoked at the start of the load of data, and at the beginning of every
     * new load for the validation of a query.
     * It may be in order for the subclass to clear it's lookup cache, or
     * prepare any prepared or callable statement
     *
     * @throws SQLException
     */
    protected void startingLoadOfData(ResultSet queryResult) throws SQLException {
    }
    
    /**
   * Peals data off the given result set and attempts to load into a data 
   * object, which is returned.
   * 
   * @param queryResult The result set containing the data.
   * @return The data object created.
   */
    protected abstract DataObject loadDataObjectFromResultSet(
        ResultSet queryResult) throws SQLException, DataAccessException;
  
    /**
     * Invoked at the end of the load of data on query validation.
     * It may be in order for the subclass to clear it's lookup cache, or
     * finalise any prepared or callable statement
     */
    protected void loadOfDataCompleted() {
    }
    
    /**
     * @return The most recently determined row of the result set being managed.
     */
    int getRowOfResultSet() {
        return rowOfResultSet;
    }

    /**
     * @see getRowOfResultSet
     */
    void setOptimizeContinuedQueries(boolean optimizeContinuedQueries) {
        this.optimizeContinuedQueries = optimizeContinuedQueries;
    }

    /**
     * @see getRowOfResultSet
     */
    boolean lastQueryRetrievedFromCache() {
        return lastQueryRetrievedFromCache;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void doCommit(DataObject dataObject) throws DataAccessException {
        try {
            connection = ((ConnectionDataDetails)getConnectionData()).getDatabaseConnection();
            
            DataAccessObjectForDatabase dataObjectForDatabase =
                    (DataAccessObjectForDatabase) dataObject;
            ((DataAccessObject) dataObjectForDatabase).setSqlBuilderHelper(
                ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory());
            dataObjectForDatabase.commit(getConnectionData(), connection);
            if (isUseDBTx()) {
                connection.commit();
            }
        } catch (SQLException e) {
            String message =
                    "Unable to commit the given data access object due to JDBC exception.";
            throw rollback(e, message, dataObject);
        } catch (Exception e) {
            String message = "There was an unexpected exception when attempting to commit data object.";
            throw rollback(e, message, dataObject);
        } finally {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void doCommit(Collection dataObjects) throws DataAccessException {
        try {
            connection = ((ConnectionDataDetails)getConnectionData()).getDatabaseConnection();
            
            // All objects share one connection and one final commit. A failure on any object rolls
            // back the objects already committed in this call.
            Iterator dataObjectsIterator = dataObjects.iterator();
            DataAccessObjectForDatabase dataObjectForDatabase = null;
            while (dataObjectsIterator.hasNext()) {
                dataObjectForDatabase =
                        (DataAccessObjectForDatabase) dataObjectsIterator.next();
                ((DataAccessObject) dataObjectForDatabase).setSqlBuilderHelper(
                    ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory());
                dataObjectForDatabase.commit(getConnectionData(), connection);
            }
            
            if (isUseDBTx()) {
                connection.commit();
            }
        } catch (SQLException e) {
            String message =
                    "Unable to commit the given data access objects due to JDBC exception.";
            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, dataObjects);
        } catch (Exception e) {
            String message = "There was an unexpected exception when attempting to commit data objects.";
            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, dataObjects);
        } finally {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * @inheritDoc
     */
    public int getRowCount(QueryCriteria queryCriteria,
                           int tableNumber) throws DataAccessException {
        SelectStatementBuilder query = null;
        // Table number 0 counts the rows of the full criteria query by wrapping it as the subquery
        // THE_QUERY. Any other number counts every row of table 1 and ignores the criteria.
        if (tableNumber == 0) {
            SelectStatementBuilder innerQuery = buildSelectStatement(queryCriteria);
            query = innerQuery.createNewInstance();
            query.clearSelectList();
            query.addToFromList(innerQuery, "THE_QUERY");
        } else {
            query = ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory().
                    createSelectStatementBuilder();
            query.addToFromList(getTableName(1));
        }
        // Group by, order by and having are cleared so that COUNT(*) returns exactly one row.
        query.clearGroupBy();
        query.clearOrderBy();
        query.getHavingClause().clear();
        query.addToSelectList(new FunctionColumn(Function.COUNT, "*", "THECOUNT"));

        ResultSet queryResult = null;
        try {
            connection = ((ConnectionDataDetails)getConnectionData()).getDatabaseConnection();
            
            PreparedStatement statement =
                    connection.prepareStatement(query.getSqlStatement());
                    
            // Check if a timeout was requested for this query and set
            // it onto the statement object
            if (queryCriteria.getQueryTimeout() > 0) {
            	statement.setQueryTimeout(queryCriteria.getQueryTimeout());
            }      

            if (tableNumber == 0 && queryCriteria instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) queryCriteria).bindParameters(statement);
            }

            queryResult = statement.executeQuery();
            // COUNT(*) always yields one row, so the result of next() is not checked.
            queryResult.next();
            return queryResult.getInt("THECOUNT");
        } catch (SQLException e) {
            DatabaseType databaseType = 
                    getConnectionData().getDatabaseType();
            throw new DataAccessException(
                databaseType.processSQLException(e),
                "SQLException while getting row count '" + e.getMessage() + "' using query '" +
                query.getSqlStatement() + "'", log);
        } catch (Exception e) {
            throw new DataAccessException(
                    e,
                    "Exception while getting row count '" + e.getMessage() +
                    "' using query '" + query.getSqlStatement() + "'", log);
        } finally {
            // The count is never cached, so its JDBC objects are closed even for a continued
            // query.
            boolean optimize = optimizeContinuedQueries;
            optimizeContinuedQueries = false;
            try {
                cleanupJdbcObjectsForQuery(queryResult, queryCriteria);
            } finally {
                optimizeContinuedQueries = optimize;
            }
        }
    }

    /**
     * @inheritDoc
     */
    public DataObject loadDataObject(QueryCriteria queryCriteria) throws DataAccessException {
        ResultSet queryResult = null;
        try {
            StopWatch sw = new StopWatch();
            queryResult = executeQuery(queryCriteria, false);
            
            DataObject dataObject = null;
            // Only the first row is read, and no paging is applied. The method returns null when
            // the query has no rows.
            if (queryResult.next()) {
            	startingLoadOfData(queryResult);
            	dataObject = loadDataObjectFromResultSet(queryResult);
                loadOfDataCompleted();
                
                // The timing is logged only when the stopwatch measured a non-zero time.
                if (sw.getTotalTime() > 0) {
	                log.debug("Retrieved 1 " + dataObject + " " + sw);
                }
            }
            
            return dataObject;
        } catch (SQLException e) {
            DatabaseType databaseType = 
                        getConnectionData().getDatabaseType();
                throw new DataAccessException(
                    databaseType.processSQLException(e),
                    "Unable to load the desired data access objects due to JDBC exception."
                    , log);
        } catch (Exception e) {
            throw new DataAccessException(
                e,
                "There was an unexpected exception when attempting to load data object.", log);
        } finally {
            cleanupJdbcObjectsForQuery(queryResult, queryCriteria);
        }
    }

    /**
     * @inheritDoc
     */
    public List loadDataObjects(QueryCriteria queryCriteria) throws DataAccessException {
        ResultSet queryResult = null;
        try {
            StopWatch sw = new StopWatch();
            queryResult = executeQuery(queryCriteria, true);

            List dataObjects = new ArrayList();
            int numOfRowsRetrieved = 0;
            QueryCriteriaDetails queryCriteriaDetails =
                    (QueryCriteriaDetails) queryCriteria;
            boolean gotNextRow = false;
            
            if (moveToFirstRowToRetrieve(queryResult, queryCriteria)) {
            startingLoadOfData(queryResult);
                // The cursor already sits on the first wanted row, so that row is loaded before
                // next() is called. With 10 records to get, next() still runs after the 10th load,
                // leaving the cursor and the counter on row 11. That matches the first row of the
                // following page, so the cached entry can be reused.
                do {
                    /*
                     * Get the data object from the database
                     */
                    dataObjects.add(loadDataObjectFromResultSet(queryResult));                    
                    numOfRowsRetrieved++;
                    gotNextRow = queryResult.next();
                    // The counter moves only on a successful next(), so a cached entry records the
                    // row the cursor is really on.
                    if (gotNextRow)
                        incrementResultSetRowCounter();
                } while (gotNextRow &&
                         (!queryCriteriaDetails.isNumOfRecordsToGetDefined() ||
                          queryCriteriaDetails.getNumOfRecordsToGet() >
                          numOfRowsRetrieved));
                loadOfDataCompleted();
            }
            
            if (log.isDebugEnabled() && numOfRowsRetrieved > 0) {
                log.debug("Retrieved " + numOfRowsRetrieved +
                    " data objects, " + ((DataObject)dataObjects.get(0)).getDataObjectType() + ", in " + sw);
            }
            return dataObjects;
        } catch (SQLException e) {
            DatabaseType databaseType =
                    getConnectionData().getDatabaseType();
            throw new DataAccessException(
                databaseType.processSQLException(e),
                "Unable to load the desired data access objects due to JDBC exception.", log);
        } catch (Exception e) {
            throw new DataAccessException(
                e,
                "There was an unexpected exception when attempting to load data objects.", log);
        } finally {
            cleanupJdbcObjectsForQuery(queryResult, queryCriteria);
        }
    }

    /**
     * @inheritDoc
     */
    public void loadCompleted(QueryCriteria queryCriteria)
            throws DataAccessException {
        QueryCriteriaDetails queryCriteriaDetails =
           (QueryCriteriaDetails) queryCriteria;
        // Only continued queries have a cache entry. Removing it makes the next call with this
        // query id start a new query.
        if (!queryCriteriaDetails.isContinuedQuery())
            throw new DataAccessException(
               "Cannot complete a load process for a query that isn't a " +
               "continued query", log);
        CachedJdbcObjects cachedItem =
                (CachedJdbcObjects) storage.getObject(queryCriteriaDetails.getQueryId());
        storage.removeObject(queryCriteriaDetails.getQueryId());
        if (cachedItem != null)
            cachedItem.closeCachedObjects();
    }
    
    /**
     * @inheritDoc
     */
    public void commitBulkProcess(DataObjectBulkProcess bulkProcess)
            throws DataAccessException {
        try {
        	connection = ((ConnectionDataDetails) getConnectionData()).getDatabaseConnection();
            
            DataAccessObjectBulkProcessForDatabase bulkProcessForDatabase =
                    (DataAccessObjectBulkProcessForDatabase) bulkProcess;
            bulkProcessForDatabase.commit(connection,
                    ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory());
            
            if (isUseDBTx()) {
            	connection.commit();
            }
        } catch (SQLException e) {
            String message =
                    "Unable to commit the given data access object bulk process due to JDBC exception.";
            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, bulkProcess);
        } catch (Exception e) {
            String message =
                    "There was an unexpected exception when attempting to commit data object bulk process.";

            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, bulkProcess);
        } finally {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * @inheritDoc
     */
    public void commitBulkProcesses(Collection bulkProcesses)
            throws DataAccessException {
        try {
        	connection = ((ConnectionDataDetails)getConnectionData()).getDatabaseConnection();

        	Iterator bulkProcessesIterator = bulkProcesses.iterator();
            DataAccessObjectBulkProcessForDatabase bulkProcessForDatabase = null;
            while (bulkProcessesIterator.hasNext()) {
                bulkProcessForDatabase =
                        (DataAccessObjectBulkProcessForDatabase) bulkProcessesIterator.
                        next();
                bulkProcessForDatabase.commit(
                        connection,
                        ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory());
            }
            
            if (isUseDBTx()) {
                connection.commit();
            }
        } catch (SQLException e) {
            String message =
                    "Unable to commit the given data access object bulk processes due to JDBC exception.";
            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, bulkProcesses);
        } catch (Exception e) {
            String message = "There was an unexpected exception when attempting to commit data object bulk processes.";
            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, bulkProcesses);
        } finally {
            cleanupJdbcObjectsForCommit();
        }
    }

    private DataAccessException rollback(Exception e, String message,
                                         Object dataDump) {
        try {
            // Rollback is attempted only when a connection was opened and database transactions
            // are in use. The exception is returned so the caller can throw it from its catch
            // block.
            if (connection != null && isUseDBTx()) {
                connection.rollback();
            }
        } catch (SQLException e1) {
            DatabaseType databaseType = 
                    getConnectionData().getDatabaseType();

            log.error("Rollback failed for " + dataDump, e1);

            // A failed rollback keeps the original exception as the cause and marks the message
            // with the rollback suffix.
            if (e instanceof SQLException) {
                return new DataAccessException(
                    databaseType.processSQLException((SQLException)e),
                    message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, log);
            } else {
                return new DataAccessException(e,
                    message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, log);
            }
        } catch (RuntimeException e1) {
            log.error("Rollback failed for " + dataDump, e1);
            return new DataAccessException(e,
                message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, log);
        } catch (Error e1) {
            // An Error is logged with the original exception and then rethrown rather than
            // wrapped.
            log.error("Rollback Error " + e1 + " for " + dataDump, e);
            throw e1;
        }
        // The rollback succeeded or was not needed, so the exception carries the connection data.
        return new DataAccessException(e, message, log, getConnectionData());
    }

    /**
     * @inheritDoc
     */
    public void commitVarious(Collection dataAccessObjects)
            throws DataAccessException {
        try {
            //
            // Get a new connection
            //
            connection = ((ConnectionDataDetails) getConnectionData()).getDatabaseConnection();
            //
            // Start some iterators!
            //
            Iterator dataObjectsIterator = dataAccessObjects.iterator();
            DataAccessObjectForDatabase dataObjectForDatabase = null;
            DataAccessObjectBulkProcessForDatabase bulkProcessForDatabase =
                    null;
            // Every object is committed on one connection with a single commit at the end. When
            // database transactions are in use, the batch therefore succeeds or rolls back as a
            // whole. Objects of any other type are skipped without notice.
            while (dataObjectsIterator.hasNext()) {
                Object dataAccessObject = dataObjectsIterator.next();

                if (dataAccessObject instanceof DataAccessObjectForDatabase) {
                    //
                    // This is a normal "database" commit operation
                    //
                    dataObjectForDatabase =
                            (DataAccessObjectForDatabase) dataAccessObject;
                    ((DataAccessObject) dataObjectForDatabase).setSqlBuilderHelper(
                        ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory());
                    dataObjectForDatabase.commit(getConnectionData(), connection);
                } else if (dataAccessObject instanceof DataAccessObjectBulkProcessForDatabase) {
                    //
                    // Commit with the bulk process
                    //
                    bulkProcessForDatabase =
                            (DataAccessObjectBulkProcessForDatabase) dataAccessObject;
                    bulkProcessForDatabase.commit(
                            connection,
                            ((ConnectionDataDetails) getConnectionData()).getSqlBuilderFactory());
                }
                // else cannot handle the given object type
            }
            if (isUseDBTx()) {
                connection.commit();
            }
        } catch (SQLException e) {
            String message =
                    "Unable to commit the given data access objects due to JDBC exception.";

            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, dataAccessObjects);
        } catch (Exception e) {
            String message = "There was an unexpected exception when attempting to commit data objects.";
            throw rollback(e, message + CANNOT_ROLLBACK_EXCEPTION_MESSAGE, dataAccessObjects);
        } finally {
            cleanupJdbcObjectsForCommit();
        }
    }

    /**
     * Inner class used to cache open JDBC connection and query resultsets along
     * with the current row of the resultset.
     */
    private class CachedJdbcObjects {
        private Connection connection;
        private ResultSet resultSet;
        private int rowOfResultSet = 0;

        CachedJdbcObjects(Connection connection, ResultSet resultSet,
                          int rowOfResultSet) {
            this.connection = connection;
            this.resultSet = resultSet;
            this.rowOfResultSet = rowOfResultSet;
        }

        public Connection getConnection() {
            return connection;
        }

        public ResultSet getResultSet() {
            return resultSet;
        }

        public int getRowOfResultSet() {
            return rowOfResultSet;
        }

        public void closeCachedObjects() throws DataAccessException {
            try {
                if (resultSet != null) {
                    try {
                        resultSet.getStatement().close();
                    } catch (SQLException e) {
                        //
                        // Closing the statement failed, so close the resultset directly
                        //
                        log.warn("Couldn't close via \"getStatement()\" " +
                                 "so closing ResultSet directly in cache.", e);
                        resultSet.close();
                    }
                }
                // The cached connection is committed when database transactions are in use, then
                // closed.
                if (isUseDBTx()) {
                    connection.commit();
                }
                connection.close();
                connection = null;
            } catch (SQLException e) {
                DatabaseType databaseType =
                        getConnectionData().getDatabaseType();
                throw new DataAccessException(
                    databaseType.processSQLException(e),
                    "Unable to close down JDBC objects opened for query and stored in cache."
                    , log);
            }
        }
    }
}
