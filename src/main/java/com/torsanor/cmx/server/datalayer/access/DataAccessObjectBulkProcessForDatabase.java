package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A bulk process that runs its statement against a database through JDBC.
 */
public interface DataAccessObjectBulkProcessForDatabase {

    /**
     * Runs the bulk process on the connection, building the statement with the factory given.
     * The caller commits or rolls back.
     */
    void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException;
}
