/*
 * Renders DDL that redefines an existing view, taking its query from either a select-statement
 * builder or a raw SQL string. getDdlText uses the builder's SQL when a builder was given and the
 * stored string otherwise. It then emits ALTER VIEW on SQL Server and CREATE OR REPLACE VIEW on
 * every other database type.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;

public class AlterViewBuilder implements DdlBuilder {

	private String viewName;
	private SelectStatementBuilder viewSelectStatement;
	private String sql;

	private boolean ignoreException = false;

	public AlterViewBuilder(String viewName, SelectStatementBuilder viewSelectStatement) {
		this.viewName = viewName;
		// Stores the result of duplicate() rather than the caller's builder; with this constructor
		// sql stays null, which is how getDdlText picks its source.
		this.viewSelectStatement = viewSelectStatement.duplicate();
	}
	
	public AlterViewBuilder(String viewName, String sql) {
		this.viewName = viewName;
		this.sql = sql;
	}
	
	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.ALTER;
	}

	public String getDdlText(DatabaseType databaseType) {
		String sql = null;
		if (viewSelectStatement == null) {
			sql = this.sql;
		} else {
			sql = viewSelectStatement.getSqlStatement();
		}
		
		
		// Only an ORDER BY found after the start of the text triggers the rewrite, and only the
		// first SELECT changes, e.g. "SELECT a FROM t ORDER BY a" becomes "SELECT TOP 100 PERCENT
		// a FROM t ORDER BY a".
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			// SQL Server does not allow order by's in views. Unless "TOP 100 PERCENT" is added.
			if (sql.indexOf("ORDER BY") > 0) {
				sql = sql.replaceFirst("SELECT", "SELECT TOP 100 PERCENT");
			}
			return "ALTER VIEW " + viewName + " AS " + sql;
		} else {
			
			return "CREATE OR REPLACE VIEW " + viewName + " AS " + sql;
		}
	}
	
	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
	
}
