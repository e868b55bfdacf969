package com.torsanor.cmx.server.datalayer.access;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Query criteria whose SQL holds bind parameters; the values are bound to the prepared statement
 * in the order of their placeholders.
 */
public interface QueryCriteriaBoundParameters {

    void bindParameters(PreparedStatement ps) throws SQLException;
}
