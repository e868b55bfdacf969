/*
 * Supplies a ConnectionData with no database behind it: it reports Oracle as its database type and
 * throws on any request to open or end a connection. MetUtil passes it to EmptyRepositoryFactory
 * and to the change-list runner when it builds a repository from a change-list XML.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;

public class FakeConnectionData extends AbstractConnectionData {
	public FakeConnectionData() {
		super();
		
		// default is for oracle
		databaseType = DatabaseType.ORACLE;
	}

	
	/**
	 * @see com.torsanor.cmx.server.datalayer.ConnectionData#duplicate()
	 */
	public ConnectionData duplicate() {
		// Returns the same instance, so any property set on the "duplicate", such as
		// simulationMode, lands on this object.
		return this;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.ConnectionData#endDatabaseConnection(java.sql.Connection)
	 */
	public void endDatabaseConnection(Connection connection) throws SQLException {
		throw new RuntimeException("not needed");
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.ConnectionData#getDatabaseConnection()
	 */
	public Connection getDatabaseConnection() throws DataAccessException {
		throw new RuntimeException("not needed");
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.ConnectionData#getDatabaseType()
	 */
	public DatabaseType getDatabaseType() {
		// Returns ORACLE regardless of the databaseType field.
		return DatabaseType.ORACLE;
	}


}
