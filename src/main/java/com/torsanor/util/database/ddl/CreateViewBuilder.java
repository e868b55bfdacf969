/*
 * Builds CREATE VIEW DDL from a select-statement builder or raw SQL, with an optional CREATE OR
 * REPLACE FORCE form, and reverses to a DropViewBuilder. The static createOrReplace runs DDL
 * through a DataAccessManager on a given connection. A new view is created. An existing view is
 * altered through AlterViewBuilder, except on DB2, where it is dropped and re-created. Oracle
 * views then receive select, insert, update and delete grants. A DataAccessException escaping
 * these steps is wrapped in SipRuntimeException.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipRuntimeException;

import org.apache.log4j.Logger;

public class CreateViewBuilder implements DdlBuilder, ReversableDdl {
	private static final Logger log = Logger.getLogger(CreateViewBuilder.class);
	
	private String viewName;
	private SelectStatementBuilder viewSelectStatement;
	private String sql;

	private boolean ignoreException = false;
	/**
	 * When true, getDdlText emits CREATE OR REPLACE FORCE VIEW whatever database type is passed
	 * in.
	 */
	private boolean isForced = false;
	
	public CreateViewBuilder(String viewName, SelectStatementBuilder viewSelectStatement) {
		this.viewName = viewName;
		// Keeps the result of duplicate(); sql stays null with this constructor, so getDdlText
		// reads from the builder.
		this.viewSelectStatement = viewSelectStatement.duplicate();
	}
	
	public CreateViewBuilder(String viewName, String sql) {
		this.viewName = viewName;
		this.sql = sql;
	}
		
	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.CREATE;
	}

	public String getDdlText(DatabaseType databaseType) {
		String sql = null;
		if (viewSelectStatement == null) {
			sql = this.sql;
		} else {
			sql = viewSelectStatement.getSqlStatement();
		}
		
		// This rewrite runs before the forced/unforced choice, so "SELECT a FROM t ORDER BY a" on
		// SQL Server becomes "SELECT TOP 100 PERCENT a FROM t ORDER BY a" in either form.
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			// SQL Server does not allow order by's in views. Unless "TOP 100 PERCENT" is added.
			if (sql.indexOf("ORDER BY") > 0) {
				sql = sql.replaceFirst("SELECT", "SELECT TOP 100 PERCENT");
			}
		} 
		// Only isForced decides the statement form; the database type plays no part here.
		if (!isForced) {
			return "CREATE VIEW " + viewName + " AS " + sql;
		} else {
			return "CREATE OR REPLACE FORCE VIEW " + viewName + " AS " + sql;
		}
		
		
	}

	public DdlBuilder getReverseDdl() {
		return new DropViewBuilder(viewName);
	}
	
	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
	
        public boolean isForced() {
            return isForced;
        }

        public void setForced(boolean forced) {
            isForced = forced;
        }

        /**
         * tries to create a view that doesn't exist yet or replace it  when it does, and grants permissions
         * @param conn used connection data
         * @param viewName of the view
         * @param isNew if the view doesn't exist yet
         * @param sql that defines the view
         */
        public static void createOrReplace(ConnectionData conn, String viewName, boolean isNew, String sql) {
            // One manager serves every statement in this call, including the grant.
            DataAccessManager dataAccessManager = new DataAccessManager(conn);
            try {
                if (isNew) {
                    dataAccessManager.executeDdl(new CreateViewBuilder(viewName, sql));
                } else {
                    if (false == conn.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                        dataAccessManager.executeDdl(new AlterViewBuilder(viewName, sql));
                    } else {
                        // db2 cannot change a view. you must delete it first the re-create it
                        try {
                            // A failed drop is only logged so the create below still runs; any
                            // error from the create itself propagates.
                            dataAccessManager.executeDdl(new DropViewBuilder(viewName));
                        } catch (DataAccessException e) {
                            log.warn("ignore DDL exception, the view might not have been there", e);
                        }

                        dataAccessManager.executeDdl(new CreateViewBuilder(viewName, sql));
                    }
                }

                // Grants run only on Oracle and only after the view was created or changed, so a
                // failed grant throws with the view already in place.
                if (conn.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                    OracleGrantBuilder grantBuilder = new OracleGrantBuilder(viewName);
                    grantBuilder.setSelect(true);
                    grantBuilder.setInsert(true);
                    grantBuilder.setUpdate(true);
                    grantBuilder.setDelete(true);

                    dataAccessManager.executeDdl(grantBuilder);
                }
            } catch (DataAccessException e) {
                // Turns the checked DataAccessException into an unchecked SipRuntimeException, so
                // callers need no throws clause.
                throw SipRuntimeException.createNotExternalized(null, null, e);
            }
        }
}
