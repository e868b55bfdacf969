package com.torsanor.util.database.ddl;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.DatabaseType;

/**
 * This class creates a DDL statement to drop a view.
 */
public class DropViewBuilder implements DdlBuilder {
	
	private String viewName;
	private boolean ignoreException = false;
	
	/**
	 * @param viewName The name of the database view to drop.
	 */
	public DropViewBuilder(String viewName) {
		this.viewName = viewName;
	}
	
	public boolean strictOrder() {
		return false;
	}
	
	/**
	 * @return DdlType.DROP
	 */
	public DdlType getDdlType() {
		return DdlType.DROP;
	}

	/**
	 * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
	 */
	public String getDdlText(DatabaseType databaseType) {
		// The text is the same for every database type, and the view name is appended exactly as
		// given.
		return "DROP VIEW " + viewName;
	}

	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}

	/**
	 * Drops a view from the database.
	 * @param conn The connection on which to perform this operation.
	 * @param viewName The name of the view to drop.
	 * @throws DataAccessException if an error is encountered.
	 */
	public static void dropView(ConnectionData conn, String viewName) throws DataAccessException {
		// The builder is created inside this method, so its ignoreException always keeps its
		// default of false. A new DataAccessManager is made on the given connection for each call.
		new DataAccessManager(conn).executeDdl( new DropViewBuilder(viewName) );
	}
}
