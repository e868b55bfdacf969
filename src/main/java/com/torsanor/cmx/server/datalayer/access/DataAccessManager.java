package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConnectionDataProperties;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateSchemaBuilder;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.DdlBuilder;
import com.torsanor.util.database.ddl.DdlType;
import com.torsanor.util.database.ddl.ReversableDdl;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SqlUtil;
import com.torsanor.util.database.sql.SystemColumn;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Category;

/**
 *
 * User entry point into data access. Use this to perform any data access. This handles identifying the specific data
 * access object director that should be used and directs them to perform the transaction on the data object.
 * <p>
 * This takes in a connection at construction (or after using the default construct, during setConnectionInfo).
 *
 */
public class DataAccessManager
{
    //
    // Constructors
    //

    public DataAccessManager()
    {
    }

    /**
     * connectionData stays null until setConnectionInfo is called. Methods that use it before then
     * fail with an exception.
     */
    public DataAccessManager(boolean useDBTx)
    {
        this.useDBTx = useDBTx;
    }

    /**
     * Constructs data access manager with an existing connection data.
     */
    public DataAccessManager(ConnectionData connection)
    {
        this.connectionData = connection;
        // The given object itself is stored, not a duplicate, and the transaction flag is copied
        // from it once.
        this.useDBTx = connection.isUseDBTx();
    }

    //
    // Private Instance attributes
    //

    /**
     * Connection information used for this data access.
     */
    private ConnectionData connectionData = null;

    /**
     * True if available, use database transactions (for data access)
     */
    private boolean useDBTx = true;

    /**
     * For logging purposes.
     */
    private static Category log = Category.getInstance(DataAccessManager.class);

    //
    // Private instance methods
    //
    
    /**
     * Finds the data type of the objects in the collection provided. This assumes all the objects in the collection are
     * of the same data type, and will result in undefined behavior otherwise. As long as the collection provided
     * contains at least 1 object, this should not return null, unless some object in the collection is null.
     */
    private DataObjectType getDataTypeOfObjects(Collection dataObjects)
    {
        // The type is read from the first element only. On an empty collection, List.get(0) throws
        // IndexOutOfBoundsException and the iterator throws NoSuchElementException. Callers wrap
        // these runtime exceptions in DataAccessException.
        DataObjectType dataObjectType = null;

        // find the type of the object
        if (dataObjects instanceof List)
        {
            dataObjectType = ((DataObject) ((List) dataObjects).get(0)).getDataObjectType();
        }
        else
        {
            dataObjectType = ((DataObject) dataObjects.iterator().next()).getDataObjectType();
        }

        return dataObjectType;
    }

    /**
     * Returns a data access object director registered to be able to execute any operation on a data object of the
     * type specified.
     *
     */
    private DataAccessObjectDirector getDataAccessObjectDirectorForDatabase(DataObjectType dataObjectType) throws
            DataAccessException
    {
        // Find the director to use
        AppProperties dataAccessProperties = AppProperties.getInstance("internal");
        // The key is built from the type's string form: a type whose toString gives T maps to
        // "cmx.server.datalayer.access.director.DATABASE.T". The value is a class name that
        // Class.newInstance can create with a no-argument constructor.
        String directorClassName = dataAccessProperties.getProperty("cmx.server.datalayer.access.director.DATABASE." +
                                                                    dataObjectType.toString());

        if ((directorClassName == null) || (directorClassName.length() == 0))
        {
            throw new DataAccessException("The data object property registration doesn't exist for data object of type " +
                                          dataObjectType.toString(), log);
        }
        else
        {
            // Instantiate the director
            try
            {
                // A new director is created on every call; nothing is cached, so settings made on
                // one director never carry to the next.
                DataAccessObjectDirector dataAccessObjectDirector =
                        (DataAccessObjectDirector) Class.forName(directorClassName).newInstance();
                // The flag comes from this manager: it is set at construction and never changed by
                // setConnectionInfo.
                dataAccessObjectDirector.setUseDBTx(useDBTx);

                // return the instantiated director
                return dataAccessObjectDirector;
            }
            catch (Exception exc)
            {
                // A missing class, a failed instantiation and a wrong class type all end up in
                // this one wrapped exception.
                throw new DataAccessException(exc,
                                              "Unable to instantiate the data access object director \"" +
                                              directorClassName + "\" of type " + dataObjectType.toString(), log);
            }
        }
    }

    /**
     * Returns an execution object registered to be able to execute any operation on a data object of the type
     * specified.
     *
     */
    private DataAccessExecutionObject getExecutionObjectForDatabase(ExecutionObjectType executionObjectType) throws
            DataAccessException
    {
        // Find the execution object to use
        AppProperties dataAccessProperties = AppProperties.getInstance("internal");
        // Same lookup scheme as for directors, with the "execution_object" key prefix. Unlike
        // directors, execution objects are not given the useDBTx flag.
        String executionObjectClassName = dataAccessProperties.getProperty(
                "cmx.server.datalayer.access.execution_object.DATABASE." + executionObjectType.toString());

        if ((executionObjectClassName == null) || (executionObjectClassName.length() == 0))
        {
            throw new DataAccessException(
                    "The execution object property registration doesn't exist for execution object of type " +
                    executionObjectType.toString(), log);
        }
        else
        {
            // Instantiate the execution object
            try
            {
                DataAccessExecutionObject executionObject =
                        (DataAccessExecutionObject) Class.forName(executionObjectClassName).newInstance();

                // return the instantiated execution object
                return executionObject;
            }
            catch (Exception exc)
            {
                throw new DataAccessException(exc,
                                              "Unable to instantiate the data access execution object \"" +
                                              executionObjectClassName + "\" of type " +
                                              executionObjectType.toString(), log);
            }
        }
    }

    /**
     * Executes the DDL on the database.
     */
    private void executeDdlBuilder(DdlBuilder ddlBuilder) throws DataAccessException
    {
        boolean ignoreException = ddlBuilder.getIgnoreException();
        // The DDL text is generated for this connection's database type.
        String ddlString = ddlBuilder.getDdlText(connectionData.getDatabaseType());

        // This connection is closed in the finally below, so each call stands alone.
        Connection dbConnection = ((ConnectionDataDetails) getConnectionInfo()).getDatabaseConnection();

        try
        {
            try
            {
                SqlUtil.execute_sql(getConnectionInfo(), dbConnection, ddlString);
                // Committed immediately, so the DDL is permanent before this method returns.
                dbConnection.commit();
            }
            catch (SQLException rawExc)
            {
                // The raw exception is first converted by the database type before it is logged or
                // wrapped.
                SQLException exc = connectionData.getDatabaseType().processSQLException(rawExc);

                // With the ignore flag set, a failed statement is committed (with transactions) or
                // only logged (without). An exception leaves only when that commit itself fails.
                if (ignoreException)
                {
                    // Just commit with the error instead
                    if (getConnectionInfo().isUseDBTx())
                    {
                        try
                        {
                            log.warn("Committing after a failure", exc);
                            dbConnection.commit();
                        }
                        catch (Exception rawExcOther)
                        {
                            DataAccessException dataExcOther = null;
                            // SIP-10304 is thrown when the commit after an ignored failure also
                            // fails; it carries the DDL text and the original SQL failure.
                            dataExcOther = new DataAccessException("SIP-10304", rawExcOther, ddlString, exc);
                            log.warn("Exception in commit for another exception: " + exc, rawExcOther);
                            throw dataExcOther;
                        }
                    }
                    else
                    {
                        log.warn("Ignoring exception", exc);
                    }
                }
                else
                {
                    // First roll back the transaction, then throw out the error
                    if (getConnectionInfo().isUseDBTx())
                    {
                        try
                        {
                            // The rollback runs before the throw. If the rollback fails, SIP-10306
                            // is thrown instead of SIP-10305.
                            dbConnection.rollback();
                        }
                        catch (Exception rawExcOther)
                        {
                            DataAccessException dataExcOther = null;
                            dataExcOther = new DataAccessException("SIP-10306", rawExcOther, ddlString, exc);
                            log.warn("Exception in rollback for another exception: " + exc, rawExcOther);
                            throw dataExcOther;
                        }
                        throw new DataAccessException("SIP-10305", exc.getMessage(), ddlString, exc);
                    }
                    else
                    {
                        // Without database transactions there is nothing to roll back, so the
                        // failure is thrown directly as SIP-10308.
                        throw new DataAccessException("SIP-10308", exc.getMessage(), ddlString, exc);
                    }
                }
            }
        }
        finally
        {
            // Close the connection
            try
            {
                // By Java rules, an exception thrown from this finally replaces whatever the try
                // block threw.
                dbConnection.close();
            }
            catch (SQLException exc)
            {
                SQLException processedExc = connectionData.getDatabaseType().processSQLException(exc);
                throw new DataAccessException(processedExc, "Unable to close connection successfully.", log);
            }
        }
    }

    /**
     * Rolls back the current single transaction of the connection.
     * <p>
     * If the connection wasn't in its own single transaction, then this call does nothing.
     *
     * Does not throw exceptions; failures are only logged.
     *
     */
    private void setConnectionToRollback(Exception contextExc)
    {
        // Every failure is swallowed and only logged, so callers can rethrow their original
        // exception unchanged. This includes the exception thrown for a missing connection.
        try
        {
            if (connectionData == null)
            {
                throw new DataAccessException("Unable to set connection transaction to rollback as the connection is not set.", log);
            }
        
            // A connection that is not in its own single transaction is left untouched.
            if (((ConnectionDataDetails) connectionData).isInSingleTransaction())
            {
                ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
            }
        }
        catch (Exception allExc)
        {
            log.error("setConnectionToRollback failed, during another exception: " + contextExc, allExc);
        }
    }
    
    /**
     * Determines the schema pattern to be used for the connection, dependent on the type of database.
     *
     */
    private String determineSchemaPattern()
    {
        // "%" lets metadata calls match every schema.
        String schemaPattern = "%";        //the % represents everything

        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ||
            connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            // For example, a database named "appdb" gives the schema pattern "APPDB".
            schemaPattern = connectionData.getDatabaseName().toUpperCase();    //Oracle and DB2 use the upper case database name as schema
        }
        log.debug("Schema pattern: " + schemaPattern);
        return schemaPattern;    //if not Oracle or DB2, we simply send % which matches any sequence of zero or more  characters
    }

    //
    // Methods for DataAccessManager
    //

    /**
     * Gets the connection information used for all the data access methods.
     */
    ConnectionData getConnectionInfo()
    {
        return this.connectionData;
    }

    /**
     * Sets the connection information set for this data access manager.
     * @param connectionData - connection data to set for this data access.
     */
    public void setConnectionInfo(ConnectionData connectionData)
    {
        // A duplicate is stored, so later changes to the caller's object are not seen here. The
        // useDBTx flag is not refreshed from the new connection.
        this.connectionData = connectionData.duplicate();
    }

    /** Returns connection data
     */
    public ConnectionData getConnectionData()
    {
            return this.connectionData;
    }
    
    /**
     * Returns a row count of all rows for the type of data object provided.
     *
     */
    public int getRowCount(DataObjectType dataObjectType) throws DataAccessException
    {
        try
        {
            // Each overload delegates to the next, and each level catches and calls
            // setConnectionToRollback again. A single failure therefore reaches it once per level.
            return this.getRowCount(dataObjectType, new QueryCriteriaAllRows());
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a row count for the type of data object provided with the query criteria provided.
     *
     */
    public int getRowCount(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException
    {
        try
        {
            // Table number 0 is used by the overloads that do not take one.
            return this.getRowCount(dataObjectType, queryCriteria, 0);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a row count of all rows for the type of data object provided, on the table number provided.
     *
     */
    public int getRowCount(DataObjectType dataObjectType, int tableNumber) throws DataAccessException
    {
        try
        {
            return this.getRowCount(dataObjectType, new QueryCriteriaAllRows(), tableNumber);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a row count for the type of data object provided with the query criteria provided.
     *
     */
    public int getRowCount(DataObjectType dataObjectType, QueryCriteria queryCriteria, int tableNumber) throws
            DataAccessException
    {
        try
        {
            // Find the director to use and execute the command
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            // The director is new per call, so it needs the connection every time.
            director.setConnectionInfo(this.connectionData);
            return director.getRowCount(queryCriteria, tableNumber);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a single data object from the database from the information provided in the query criteria provided.
     *
     */
    public DataObject loadDataObject(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException
    {
        try
        {
            // Find the director to use and execute the command
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            director.setConnectionInfo(this.connectionData);
            return director.loadDataObject(queryCriteria);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a single data object from the database, using a query criteria for all rows.
     *
     */
    public DataObject loadDataObject(DataObjectType dataObjectType) throws DataAccessException
    {
        try
        {
            return this.loadDataObject(dataObjectType, new QueryCriteriaAllRows());
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a collection of data objects from the database from the information provided in the query criteria
     * provided.
     *
     */
    public List loadDataObjects(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException
    {
        try
        {
            // Find the director to use and execute the command
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            director.setConnectionInfo(this.connectionData);
            return director.loadDataObjects(queryCriteria);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Returns a collection of data objects from the database, using a query criteria for all rows.
     *
     */
    public List loadDataObjects(DataObjectType dataObjectType) throws DataAccessException
    {
        try
        {
            return this.loadDataObjects(dataObjectType, new QueryCriteriaAllRows());
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Completes a load process for a continued query.
     *
     */
    public void loadCompleted(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws DataAccessException
    {
        try
        {
            // The criteria must be a QueryCriteriaDetails, or the cast throws and is wrapped
            // below. The continued-query check runs before any director is created.
            if (!((QueryCriteriaDetails) queryCriteria).isContinuedQuery())
            {
                throw new DataAccessException("Cannot complete a load process for a query that isn't a continued query",
                                              log);
            }

            // Find the director to use and execute the command
            DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
            director.loadCompleted(queryCriteria);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Commits a data object that has either been changed, created, or removed, using the director registered for its
     * data object type.
     *
     */
    public void commit(DataObject dataObject) throws DataAccessException
    {
        try
        {
            // Find the director to use and execute the command
            DataAccessObjectDirector director =
                    getDataAccessObjectDirectorForDatabase(dataObject.getDataObjectType());
            director.setConnectionInfo(this.connectionData);
            director.commit(dataObject);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * This method is good for commiting a set of objects that are all the same of the DataObjectType specified.
     * Mixtures of DataObjectType's is likely to cause problems downstream.
     */
    public void commit(Collection dataObjects) throws DataAccessException
    {
        try
        {
            // An empty collection is a no-op here. commitBulkProcesses and commitVarious have no
            // such check, so empty input makes them throw.
            if (dataObjects.size() > 0)
            {
                // Find the director to use and execute the command
                DataAccessObjectDirector director =
                        getDataAccessObjectDirectorForDatabase(getDataTypeOfObjects(dataObjects));
                director.setConnectionInfo(this.connectionData);
                director.commit(dataObjects);
            }
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Commits the data objects in the array provided, the same way as the collection variant of commit. All the objects
     * should have the same data object type.
     */
    public void commit(Object dataObjects[]) throws DataAccessException
    {
        try
        {
            // Create a list from the data objects
            Collection dataObjectsCollection = new LinkedList();
            // The array is copied into a list so the collection variant picks the director from
            // the first element. A null array throws, and that exception is wrapped below.
            for (int i = 0; i < dataObjects.length; ++i)
            {
                dataObjectsCollection.add(dataObjects[i]);
            }

            // Execute the update command
            this.commit(dataObjectsCollection);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Commits a bulk process (bulk update, insert or delete) using the director registered for its data object type.
     *
     */
    public void commitBulkProcess(DataObjectBulkProcess bulkProcess) throws DataAccessException
    {
        try
        {
            // Find the director to use and execute the command
            DataAccessObjectDirector director =
                    getDataAccessObjectDirectorForDatabase(bulkProcess.getDataObjectType());
            director.setConnectionInfo(this.connectionData);
            director.commitBulkProcess(bulkProcess);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Commits a set of bulk processes. The director is chosen by the data object type of the first bulk process.
     */
    public void commitBulkProcesses(Collection bulkProcesses) throws DataAccessException
    {
        try
        {
            log.debug("Commiting data object bulk processes");

            // Find the director to use and execute the command
            DataAccessObjectDirector director =
                    getDataAccessObjectDirectorForDatabase(getDataTypeOfObjects(bulkProcesses));
            director.setConnectionInfo(this.connectionData);
            director.commitBulkProcesses(bulkProcesses);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Commits a set of various access objects. The director is chosen by the data object type of the first object.
     *
     */
    public void commitVarious(Collection dataAccessObjects) throws DataAccessException
    {
        try
        {
            // Find the director to use and execute the command
            DataAccessObjectDirector director =
                    getDataAccessObjectDirectorForDatabase(getDataTypeOfObjects(dataAccessObjects));
            director.setConnectionInfo(this.connectionData);
            director.commitVarious(dataAccessObjects);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (RuntimeException exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        }
    }

    /**
     * Creates data object of the data object type supplied.
     *
     */
    public DataObject createDataObject(DataObjectType dataObjectType) throws DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        // This path has no try block, so a failure does not call setConnectionToRollback. The
        // director is not given connection info here.
        return director.createDataObject();
    }

    /**
     * Creates data object of the data object type supplied, using the suggested primary key supplied.
     *
     */
    public DataObject createDataObject(DataObjectType dataObjectType, String suggestedPrimaryKey) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObject(suggestedPrimaryKey);
    }

    /**
     * Creates a bulk delete process object. This object is then used to pass to one of the bulk process commit
     * methods.
     *
     */
    public DataObjectBulkProcess createDataObjectBulkDelete(DataObjectType dataObjectType) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObjectBulkDelete();
    }

    /**
     * Creates a bulk delete process object. This object is then used to pass to one of the bulk process commit
     * methods.
     * <p>
     * This method automatically sets the query criteria.
     *
     */
    public DataObjectBulkProcess createDataObjectBulkDelete(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);

        // Create bulk process object
        DataObjectBulkProcess dataObjectBulkProcess = director.createDataObjectBulkDelete();
        // The criteria is set on the process before it is returned to the caller.
        dataObjectBulkProcess.setQueryCriteria(queryCriteria);
        return dataObjectBulkProcess;
    }

    /**
     * Creates a bulk insert process object. This object is then used to pass to one of the bulk process commit
     * methods.
     *
     */
    public DataObjectBulkProcess createDataObjectBulkInsert(DataObjectType dataObjectType) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObjectBulkInsert();
    }

    /**
     * Creates a bulk insert process object with the query criteria supplied already set.
     *
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);

        // Create bulk process object
        DataObjectBulkInsertProcess dataObjectBulkProcess = director.createDataObjectBulkInsert();

        // Setup bulk process with the query criteria
        dataObjectBulkProcess.setQueryCriteria(queryCriteria);

        return dataObjectBulkProcess;
    }

    /**
     * Creates a bulk update process object. This object is then used to pass to one of the bulk process commit
     * methods.
     *
     */
    public DataObjectBulkProcess createDataObjectBulkUpdate(DataObjectType dataObjectType) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);
        return director.createDataObjectBulkUpdate();
    }

    /**
     * Creates a bulk update process object with the query criteria supplied already set.
     *
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(DataObjectType dataObjectType, QueryCriteria queryCriteria) throws
            DataAccessException
    {
        // Find the director to use and execute the command
        DataAccessObjectDirector director = getDataAccessObjectDirectorForDatabase(dataObjectType);

        // Create bulk process object
        DataObjectBulkUpdateProcess dataObjectBulkProcess = director.createDataObjectBulkUpdate();

        // Setup bulk process with the query criteria
        dataObjectBulkProcess.setQueryCriteria(queryCriteria);

        return dataObjectBulkProcess;
    }

    /**
     * Creates an execution object of the type supplied, to be passed to execute.
     *
     */
    public DataAccessExecutionObject createExecutionObject(ExecutionObjectType executionObjectType) throws
            DataAccessException
    {
        return getExecutionObjectForDatabase(executionObjectType);
    }

    /**
     * Executes an execution object using the data access mechanism, same as all other methods here.
     *
     */
    public void execute(DataAccessExecutionObject executionObject) throws DataAccessException
    {
        // Any exception, checked or not, leads to a rollback and is wrapped with the procedure
        // name. With no connection set, the exception thrown here is wrapped the same way.
        try
        {
            // Pass the connected user on to the execution object
            if (connectionData.getConnectedUser() != null)
            {
                ((DataAccessExecutionObjectControl) executionObject).setExecutingUser(connectionData.getConnectedUser().getUserName(),connectionData.getConnectedUser().getPrimaryKey());
            }
            ((DataAccessExecutionObjectControl) executionObject).execute(this.connectionData);
        }
        catch (DataAccessException exc)
        {
            setConnectionToRollback(exc);
            throw exc;
        }
        catch (Exception exc)
        {
            setConnectionToRollback(exc);
            throw new DataAccessException(exc,
                                          "Unable to execute execution object \"" + executionObject.getProcedureName() +
                                          "\" due to unknown error", log);
        }
    }

    /**
     * Converts the data objects contained in the collection provided to a map keyed by their primary keys.
     */
    public Map convertDataObjectListToMap(Collection dataObjects)
    {
        // With duplicate primary keys, the later object replaces the earlier one, so the map can
        // hold fewer entries than the input.
        Map dataObjectsMap = new HashMap();
        Iterator dataObjectsIterator = dataObjects.iterator();

        // Iterate through the data objects and store them in the map
        while (dataObjectsIterator.hasNext())
        {
            // Add the object to the map using the primary key as the map key
            DataObject dataObject = (DataObject) dataObjectsIterator.next();

            // This may return a value if an element of the same primary key is already found
            dataObjectsMap.put(dataObject.getPrimaryKey(), dataObject);
        }

        return dataObjectsMap;
    }

    /**
     * Returns true if connection is prepared for DDL bulk execution (for any number of prepare calls), and false if not
     * prepared.
     *
     */
    public boolean isPreparedForDdlBulkExecution() throws DataAccessException
    {
        if (this.connectionData == null)
        {
            throw new DataAccessException("Unable to prepare for DDL committing as no connection is provided.", log);
        }

        // Returns true only while an Oracle batch is open, because only Oracle creates this list.
        if (((ConnectionDataProperties) connectionData).getProperty("ddl_builder_list") == null)
        {
            return false;    //we're not currently in prepare
        }
        return true;    //we are currently in preparation for execution
    }

    /**
     * Use this to start preparation of DDL bulk execution. Each call to this must be paired with a call to
     * completeDdlBulkExecution. In between should be any number of calls to executeDdl to prepare for the complete call.
     *
     */
    public void prepareForDdlBulkExecution() throws DataAccessException
    {
        if (this.connectionData == null)
        {
            throw new DataAccessException("Unable to prepare for DDL committing as no connection is provided.", log);
        }

        // Keeps a tally of how many prepare calls are made. This may have nested calls adding to the same list of DDL to
        // be executed. The last call unwinding the preparation is the one that actually commits the batch.
        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties) this.connectionData;
        Integer prepareCount =
                (Integer) connectionDataProperties.getProperty("prepared_for_ddl_execution_count");

        // No count means this is the outermost prepare on this connection.
        if (prepareCount == null)
        {
            // First preparation (on a non-nested call)

            // Do the housekeeping for these bulk calls
            connectionDataProperties.setProperty("prepared_for_ddl_execution_count", new Integer(1));

            // isPreparedForDdlBulkExecution and executeDdl both test the builder list, not the
            // count. On databases other than Oracle, DDL therefore runs at once and
            // commitWithBulkDdl commits at once, even while the count is held.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
            {
                // Only Oracle collects the DDL for bulk execution
                if (connectionDataProperties.getProperty("ddl_builder_list") == null)
                {
                    connectionDataProperties.setProperty("ddl_builder_list", new LinkedList());
                }
            }
        }
        else
        {
            // We're currently in preparation for execution, set to prepare it for another level
            prepareCount = new Integer(prepareCount.intValue() + 1);
            // Example: prepare, prepare, complete, complete moves the count 1, 2, 1, 0, and the
            // batch runs at the last complete.
            connectionDataProperties.setProperty("prepared_for_ddl_execution_count", prepareCount);
        }
    }

    /**
     * Call commit so that it can participate in a DDL bulk execution if it exists, otherwise it simply executes with the
     * commit.
     *
     */
    public void commitWithBulkDdl(DataObject dataObject) throws DataAccessException
    {
        // Throws when no connection is set, before anything is queued.
        if (this.isPreparedForDdlBulkExecution())
        {
            // Add it to the list to be committed after the DDL is completed

            // Add data object to batched list
            ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties) this.connectionData;
            List dataObjectList =
                    (List) connectionDataProperties.getProperty("ddl_execution_data_object_list");

            if (dataObjectList == null)
            {
                dataObjectList = new LinkedList();
            }
            dataObjectList.add(dataObject);
            // The list is stored back each time; this is needed on the first call, when the list
            // was just created.
            connectionDataProperties.setProperty("ddl_execution_data_object_list", dataObjectList);
        }
        else
        {
            // Commit right now
            this.commit(dataObject);
        }
    }

    /**
     * Completes any preparation for DDL bulk execution, but may not actually execute any DDL if any other batched DDL
     * executions are still pending.
     *
     */
    public void completeDdlBulkExecution() throws DataAccessException
    {
        if (this.connectionData == null)
        {
            throw new DataAccessException("Unable to complete DDL committing as no connection is provided.", log);
        }

        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties) this.connectionData;
        Integer prepareCount =
                (Integer) connectionDataProperties.getProperty("prepared_for_ddl_execution_count");

        // A missing count means complete was called without a prepare, or after the properties
        // were already removed.
        if (prepareCount == null)
        {
            // There hasn't been a call to prepare for this execution, or one of the starting prepare calls didn't
            // successfully get through.
            throw new DataAccessException(
                    "DDL execution preparation count was not found when trying to complete DDL execution.", log);
        }

        // Tally the subtraction of this preparation
        prepareCount = new Integer(prepareCount.intValue() - 1);
        // The lowered count is stored before any DDL runs, so it already reads 0 if the batch
        // below throws.
        connectionDataProperties.setProperty("prepared_for_ddl_execution_count", prepareCount);

        // Only the outermost completion runs the queued work. For example, two nested prepares
        // leave the count at 2. The first complete stores 1 and returns; the second stores 0 and
        // runs the batch.
        if (prepareCount.intValue() == 0)
        {
            List ddlBuilderList =
                    (List) connectionDataProperties.getProperty("ddl_builder_list");

            // Only Oracle ever creates the builder list, so on other databases this branch is
            // skipped and only the property cleanup runs.
            if ((ddlBuilderList != null) &&
                (ddlBuilderList.size() > 0))
            {

                // Create statements (other than sequences) are gathered into a single CREATE SCHEMA statement that is
                // executed first; all other statements are executed afterwards.

                List createModifyList = new ArrayList();
                List processList = new ArrayList();
                // The DDL runs on a duplicate of the connection, inside its own single
                // transaction. The finally below ends that transaction on every path, including
                // failures.
                ConnectionData ddlProcessingConnectionData = connectionData.duplicate();
                ((ConnectionDataDetails) ddlProcessingConnectionData).startSingleTransaction();
                // Each executeDdlBuilder call on this manager fetches a connection, commits right
                // after its statement and closes it. Finished DDL therefore cannot be undone by a
                // transaction rollback, which is why reverse DDL is collected on the stack below.
                DataAccessManager ddlProcessingManager = new DataAccessManager(ddlProcessingConnectionData);
                // Holds the reverse DDL of each statement that ran. On failure it is popped newest
                // first, so statements are reversed in the opposite order to how they ran.
                Stack rollbackDdlStack = new Stack();

                try
                {
                    // Build the CREATE SCHEMA statement for the connected schema
                    CreateSchemaBuilder createSchemaBuilder = null;
                    try
                    {
                        // If the schema name cannot be read, this throws before any DDL has run,
                        // so the rollback stack is still empty.
                        createSchemaBuilder =
                                new CreateSchemaBuilder(((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getSchemaName());
                    }
                    catch (ReposException exc)
                    {
                        throw new DataAccessException(exc,
                                                      "Unable to get connecting user name in order to execute CREATE SCHEMA",
                                                      log);
                    }

                    Iterator list = ddlBuilderList.iterator();

                    while (list.hasNext())
                    {
                        DdlBuilder ddlBuilder = (DdlBuilder) list.next();
                        // Sequences are kept out of CREATE SCHEMA even though they are CREATEs;
                        // they run with the other statements in the passes below.
                        if ((ddlBuilder.getDdlType() == DdlType.CREATE) &&
                            !(ddlBuilder instanceof CreateSequenceBuilder))
                        {
                            createSchemaBuilder.addDdl(ddlBuilder);
                            createModifyList.add(ddlBuilder);
                        }
                        else
                        {
                            processList.add(ddlBuilder);
                        }
                    }

                    // Create the schema
                    ddlProcessingManager.executeDdlBuilder(createSchemaBuilder);

                    // Add reversable DDL, in the correct order, to the rollback stack
                    list = createModifyList.iterator();
                    // Reverse DDL for the statements inside CREATE SCHEMA is pushed only after the
                    // whole schema statement succeeded. If it fails, nothing has been pushed.
                    while (list.hasNext())
                    {
                        DdlBuilder ddlBuilder = (DdlBuilder) list.next();
                        if (ddlBuilder instanceof ReversableDdl)
                        {
                            rollbackDdlStack.push(((ReversableDdl) ddlBuilder).getReverseDdl());
                        }
                    }

                    list = processList.iterator();

                    while (list.hasNext())
                    {
                        DdlBuilder ddlBuilder = (DdlBuilder) list.next();

                        // execute everything except drops that are not in strict order; those are left for the next
                        // pass
                        if (((ddlBuilder.getDdlType() != DdlType.DROP) &&
                             (ddlBuilder.getDdlType() != DdlType.ALTER_DROP)) ||
                            ddlBuilder.strictOrder())
                        {
                            ddlProcessingManager.executeDdlBuilder(ddlBuilder);
                            if (ddlBuilder instanceof ReversableDdl)
                            {
                                rollbackDdlStack.push(((ReversableDdl) ddlBuilder).getReverseDdl());
                            }
                            // Executed builders are removed, so after this pass processList holds
                            // only the drops that are not in strict order.
                            list.remove();
                        }
                    }

                    // Second pass: the deferred drops run after every create, alter and
                    // strict-order drop, still in queue order.
                    list = processList.iterator();

                    while (list.hasNext())
                    {
                        DdlBuilder ddlBuilder = (DdlBuilder) list.next();

                        // execute the remaining drops, ignoring failures where the builder allows it
                        if (ddlBuilder.getIgnoreException())
                        {
                            // For builders flagged to ignore failures, any exception is discarded
                            // here. SQL failures were already logged as warnings inside
                            // executeDdlBuilder.
                            try
                            {
                                ddlProcessingManager.executeDdlBuilder(ddlBuilder);
                            }
                            catch (Exception exc)
                            {
                            }
                        }
                        else
                        {
                            ddlProcessingManager.executeDdlBuilder(ddlBuilder);
                        }

                        // The reverse DDL is pushed whether or not the drop above succeeded.
                        if (ddlBuilder instanceof ReversableDdl)
                        {
                            rollbackDdlStack.push(((ReversableDdl) ddlBuilder).getReverseDdl());
                        }
                    }

                    // Now commit any data objects batched during the DDL process

                    List dataObjectList =
                            (List) connectionDataProperties.getProperty("ddl_execution_data_object_list");

                    // Data objects queued by commitWithBulkDdl are committed only after all DDL
                    // has run. They use this manager's own connection, not the DDL processing
                    // connection.
                    if (dataObjectList != null)
                    {
                        Iterator dataObjectIterator = dataObjectList.iterator();
                        while (dataObjectIterator.hasNext())
                        {
                            DataObject dataObject = (DataObject) dataObjectIterator.next();

                            // Find the director to use and execute the command
                            DataAccessObjectDirector director =
                                    getDataAccessObjectDirectorForDatabase(dataObject.getDataObjectType());
                            director.setConnectionInfo(this.connectionData);
                            director.commit(dataObject);
                        }
                    }
                }
                catch (DataAccessException exc)
                {
                    // Regardless of catching or throwing further, rollback the edit being done
                    setConnectionToRollback(exc);

                    // Only a DataAccessException leads to the reverse DDL. A RuntimeException
                    // passes straight through the finally without it.
                    log.error("Rolling back DDL due to bulk DDL execution failure. " + rollbackDdlStack);

                    try
                    {
                        // Execute the reverse DDL, most recent first
                        while (rollbackDdlStack.empty() == false)
                        {
                            DdlBuilder ddlBuilder = (DdlBuilder) rollbackDdlStack.pop();
                            // A null reverse DDL can be pushed; it is skipped here.
                            if (ddlBuilder != null)
                            {
                                ddlProcessingManager.executeDdlBuilder(ddlBuilder);
                            }
                        }
                    }
                    catch (DataAccessException deepExc)
                    {
                        // Failures while rolling back are only logged; the original exception is thrown below
                        log.error("Failure while rolling back DDL. " + rollbackDdlStack, deepExc);
                    }

                    // The original failure is rethrown even if reversing failed. The batch
                    // properties are not removed on this path.
                    throw exc;
                }
                finally
                {
                    // End the DDL processing transaction
                    ((ConnectionDataDetails) ddlProcessingConnectionData).endSingleTransaction();
                }
            }
            else
            {
                // No DDL was queued, but data objects batched during the preparation still need committing
                List dataObjectList =
                        (List) connectionDataProperties.getProperty("ddl_execution_data_object_list");
                if (dataObjectList != null)
                {
                    Iterator dataObjectIterator = dataObjectList.iterator();
                    while (dataObjectIterator.hasNext())
                    {
                        this.commit((DataObject) dataObjectIterator.next());
                    }
                }
            }

            // All statements were successfully run, finish with final data cleanup

            connectionDataProperties.removeProperty("ddl_builder_list");
            // Reached only when the count is 0 and nothing was thrown. Removing the builder list
            // makes executeDdl run statements immediately again, and removing the count ends the
            // prepared state.
            connectionDataProperties.removeProperty("prepared_for_ddl_execution_count");
            connectionDataProperties.removeProperty("ddl_execution_data_object_list");
        }
    }

    /**
     * Use this if the DDL bulk execution is not going to be completed. This removes the queued DDL and the prepare
     * tally.
     *
     */
    public void cancelDdlBulkExecution() throws DataAccessException
    {
        if (this.connectionData == null)
        {
            throw new DataAccessException("Unable to cancel DDL committing as no connection is provided.", log);
        }

        ConnectionDataProperties connectionDataProperties = (ConnectionDataProperties) this.connectionData;

        // The queued DDL is dropped without running, and the prepare count is cleared however deep
        // the nesting was.
        connectionDataProperties.removeProperty("ddl_builder_list");
        connectionDataProperties.removeProperty("prepared_for_ddl_execution_count");
        connectionDataProperties.removeProperty("ddl_execution_data_object_list");
    }

    /**
     * Executes any DDL via the DdlBuilder class. If a DDL bulk execution is prepared, the DDL is queued and executed
     * when the bulk execution completes.
     * <p>
     * If some ddl exception occurs this should throw that exception, unless the builder is set to ignore exceptions, in
     * which case it is logged at the warning level.
     *
     */
    public void executeDdl(DdlBuilder ddlBuilder) throws DataAccessException
    {
        try
        {
            // If this is a bulk DDL execution, then this doesn't execute yet.
            List ddlBuilderList = (List)((ConnectionDataProperties) this.connectionData).getProperty("ddl_builder_list");

            if (ddlBuilderList != null)
            {
                // Add to the list to be executed when the DDL bulk execution is completed
                ddlBuilderList.add(ddlBuilder);
            }
            else
            {
                // executeDdlBuilder already handles SQL failures according to the ignore flag. The
                // catches below use the same flag for whatever it still throws.
                this.executeDdlBuilder(ddlBuilder);
            }
        }
        catch (DataAccessException exc)
        {
            // If not supposed to ignore, rollback this transaction and let the exception go forward
            if (ddlBuilder.getIgnoreException())
            {
                // Specified to ignore the error, simply log it as a warning instead
                log.warn("ignoring DataAccessException", exc);
            }
            else
            {
                setConnectionToRollback(exc);
                throw exc;
            }
        }
        catch (RuntimeException exc)
        {
            // If not supposed to ignore, rollback this transaction and wrap the exception into a DataAccessException
            if (ddlBuilder.getIgnoreException())
            {
                // Specified to ignore the error, simply log it as a warning instead
                log.warn("ignoring RuntimeException", exc);
            }
            else
            {
                setConnectionToRollback(exc);
                throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
            }
        }
    }
    
    /**
     * 
     * gets a list of tables as strings
     * 
     */
    public List getTables() throws DataAccessException
    {
        List tables = new LinkedList();
        
        try {
            Connection dbConnection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
        
            try {
                DatabaseMetaData metaData = dbConnection.getMetaData();
                // In JDBC metadata calls, a null catalog means the catalog is not used to narrow
                // the search.
                ResultSet tablesResultSet = metaData.getTables(
                        null,                                //catalog
                        this.determineSchemaPattern(),    //schema pattern
                        "%",                                //table name pattern
                        new String[]{"TABLE"});            //types (VIEW, TABLE, etc)
            
                try {
                    while (tablesResultSet.next()) {
                        tables.add(tablesResultSet.getString("TABLE_NAME"));
                    }
                }
                finally {
                    // The result set is closed before the connection is handed back.
                    tablesResultSet.close();
                }
            }
            finally {
                ((AbstractConnectionData)connectionData).endDatabaseConnection(dbConnection);
            }   
        }
        catch (SQLException exc) {
            throw new DataAccessException("Couldn't get database meta-data to get list of tables.");
        }
        return tables;
    }
    
    /**
     * 
     * gets a list of column meta-data for a given table
     * 
     */
    public List getColumns(String tableName) throws DataAccessException
    {
        List columns = new LinkedList();
        
        try {
            Connection dbConnection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
        
            try {
                DatabaseMetaData metaData = dbConnection.getMetaData();
                // The table name is a JDBC pattern, so "_" and "%" in it act as wildcards and can
                // match other tables too.
                ResultSet columnsResultSet = metaData.getColumns(
                        null,                        //catalog
                        this.determineSchemaPattern(),    //schema pattern
                        tableName,                    //table name pattern
                        "%");                        //column name pattern
            
                try {
                    while (columnsResultSet.next()) {
                        // One ColumnMetaData is created per result row, built with this
                        // connection's database type.
                        columns.add(new ColumnMetaData(connectionData.getDatabaseType(),
                                                       columnsResultSet));
                    }
                }
                finally {
                    columnsResultSet.close();
                }
            }
            finally {
                ((AbstractConnectionData)connectionData).endDatabaseConnection(dbConnection);
            }   
        }
        catch (SQLException exc) {
            throw new DataAccessException(exc, "Couldn't get database meta-data to get list of columns.");
        }
        return columns;
    }
    
    /**
     * 
     * gets the current database time
     * 
     */
    public Timestamp getDatabaseTime() throws DataAccessException
    {
        Timestamp time;
        try {
            SelectStatementBuilder statement;
            SqlStatementBuilderHelper statementHelper;
            PreparedStatement sqlStatement;
            Connection dbConnection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
        
            try {
                // The SELECT contains only the database's own current-timestamp expression, so the
                // time comes from the database server, not from the JVM clock.
                statement = connectionData.createSelectStatementBuilder();
                statementHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(connectionData.getDatabaseType());
                statement.addToSelectList(new SystemColumn(
                            statementHelper.getTodayRepresentation(DataType.TIMESTAMP)));

                sqlStatement = dbConnection.prepareStatement(statement.getSqlStatement());
                try {
                    ResultSet timeResult = sqlStatement.executeQuery();
                    try {
                        // Exactly one row is expected. If there is none, getTimestamp is expected to throw
                        // SQLException, which is wrapped below.
                        timeResult.next();
                        time = timeResult.getTimestamp(1);
                    }
                    finally {
                        timeResult.close();
                    }
                }
                finally {
                    sqlStatement.close();
                }
            }
            finally {
                ((AbstractConnectionData) connectionData).endDatabaseConnection(dbConnection);
            }
        }
        catch (SQLException exc) {
            throw new DataAccessException(exc, "Couldn't get database time.");
        }
        
        log.debug("Got database time: " + time);
        return time;
    }
}
