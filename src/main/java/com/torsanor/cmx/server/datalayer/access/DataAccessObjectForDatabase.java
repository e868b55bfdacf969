package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A data object that persists itself in a database through JDBC. The director hands it the
 * connection to commit on, and the result set row to load itself from.
 */
public interface DataAccessObjectForDatabase {

    /**
     * Writes the data object to the database according to its data status: NEW rows are
     * inserted, CHANGED rows updated and DELETED rows deleted.
     *
     * @param connectionData the connection data of the caller
     * @param connection the JDBC connection to use; the caller commits or rolls back
     */
    void commit(ConnectionData connectionData, Connection connection)
            throws SQLException, DataAccessException;

    /**
     * Loads the data object from the current row of the result set, without moving the cursor.
     */
    void populate(ResultSet data) throws SQLException, DataAccessException;
}
