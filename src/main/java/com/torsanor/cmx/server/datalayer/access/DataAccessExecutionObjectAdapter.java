package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Convenience implementation of DataAccessExecutionObject interface.
 */
public abstract class DataAccessExecutionObjectAdapter implements
        DataAccessExecutionObject, DataAccessExecutionObjectControl {

    /**
     * The type of procedure that is being executed.
     */
    private ExecutionObjectType type = null;

    /**
     * The connection information to be used to access the database
     */
    private ConnectionData connectionData = null;

    /**
     * The name of the executing user
     */
    private String executingUserName = null;

    /**
     * The ROWID of the executing user
     */
    private String executingUserRowId = null;

    /**
     * This class's log
     */
    private static Category log = Category
            .getInstance(DataAccessExecutionObjectAdapter.class);

    /**
     * Sets the type of the execution object - this is protected, because it
     * should only be used by subclasses.
     */
    protected final void setType(ExecutionObjectType type) {
        this.type = type;
    }

    /**
     * Returns the connection data object that was used when this object
     * executed.
     */
    protected final ConnectionData getConnectionData() {
        return this.connectionData;
    }

    /**
     * Returns the SqlBuilderFactory from the connection data used. This makes
     * it more convenient for subclasses to construct SQL.
     */
    protected final SqlBuilderFactory getSqlBuilderFactory() {
        // Casts to ConnectionDataDetails, so this works only after execute has stored connection
        // data of that type. Before that the field is null.
        return ((ConnectionDataDetails) this.connectionData)
                .getSqlBuilderFactory();
    }

    /**
     * Returns true if the execute method should run in a transaction, or false
     * otherwise. By default, this method returns true.
     */
    protected boolean executeInTransaction() {
        return true;
    }

    /**
     * Performs the execution of the database procedure.
     */
    protected abstract void performExecution(Connection connection)
            throws Exception;

    /**
     * Specify the creator on the insert statement builder object passed in.
     */
    protected void specifyCreator(InsertStatementBuilder insertStatement) {
        insertStatement.addToColumnList("CREATOR");
        // The value is null unless setExecutingUser was called before execute.
        insertStatement.addToValueList(this.executingUserName);
    }

    /**
     * Specify the updated by value on the update statement builder passed in.
     */
    protected void specifyUpdatedBy(UpdateStatementBuilder updateStatement) {
        updateStatement.addValueToSet("UPDATED_BY", this.executingUserName);
    }

    /**
     * Returns the executing user
     */
    protected String getExecutingUser() {
        return this.executingUserName;
    }

    /**
     * Returns the executing user rowid
     */
    protected String getExecutingUserRowId() {
        return this.executingUserRowId;
    }

    // ---------------------------------------------------------
    // Implementing DataAccessExecutionObject methods
    // ---------------------------------------------------------

    /**
     * @return the procedure name
     */
    public String getProcedureName() {
        // setType must be called before execute, because execute logs the procedure name and a
        // null type throws here.
        return this.type.toString();
    }

    public ExecutionObjectType getType() {
        return this.type;
    }

    // ---------------------------------------------------------
    // Implementing DataAccessExecutionObjectControl methods
    // ---------------------------------------------------------

    /**
     * Sets the executing user information for this object.
     * 
     * @param userName
     *            the executing user name
     * @param userRowId
     *            the rowid of the executing user
     */
    public final void setExecutingUser(String userName, String userRowId) {
        this.executingUserName = userName;
        this.executingUserRowId = userRowId;
    }

    /**
     * Executes the function using the passed in connection data object,
     * performing commit or rollback depending on whether or not the exception
     * occurs.
     * 
     * @param connectionData
     *            the connection data
     */
    public final void execute(ConnectionData connectionData)
            throws DataAccessException {
        // connectionData must not be null, since it is read here before anything else.
        log.debug("Attempting to execute \"" + this.getProcedureName()
                + "\", useDBTx: " + connectionData.isUseDBTx());

        Connection connection = ((ConnectionDataDetails) connectionData)
                .getDatabaseConnection();

        // Stored before performExecution so that subclasses can reach getConnectionData and
        // getSqlBuilderFactory while they run.
        this.connectionData = connectionData;
        try {
            // Auto-commit is touched only when database transactions are used. Otherwise the
            // connection keeps the mode it arrived with, and no commit or rollback is issued.
            if (connectionData.isUseDBTx()) {
                if (this.executeInTransaction()) {
                    connection.setAutoCommit(false);
                }
                else {
                    connection.setAutoCommit(true);
                }
            }

            this.performExecution(connection);

            if (connectionData.isUseDBTx() && this.executeInTransaction()) {
                connection.commit();
            }
        }
        catch (Exception e) {
            try {
                // Rollback runs under the same two conditions as the commit above, so a
                // non-transactional run leaves its partial work in place.
                if (connectionData.isUseDBTx() && this.executeInTransaction())
                    connection.rollback();
                connection.close();
            }
            catch (SQLException ex) {
                // If rollback or close fails, that failure is logged and the original execution
                // error is still thrown below.
                log.error("Unable to rollback \""
                        + this.getProcedureName()
                        + "\" connection successfully.", ex);
            }

            // A DataAccessException from performExecution passes through unwrapped so it is not
            // nested twice.
            if (e instanceof DataAccessException) {
                throw (DataAccessException) e;
            }
            else {
                throw new DataAccessException(e, "Unable to execute \""
                        + this.getProcedureName()
                        + "\" due to execution error.", log);
            }

        }
        finally {
            // Runs on success and on failure, so the connection is released on both paths, even
            // after the close above.
            DBUtil.closeQuietly(connection);
        }
        log.debug("\"" + this.getProcedureName() + "\" executed successfully.");
    }

}
