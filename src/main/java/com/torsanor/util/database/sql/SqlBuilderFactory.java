package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * Creates the SQL statement builders for one type of database. Each builder writes its statement with the
 * builder helper of that database (SqlStatementBuilderHelperForOracle, ...ForDb2, ...ForSqlServer, or
 * ...ForGenericDb for any other database).
 */
public class SqlBuilderFactory implements Serializable {

	private static final long serialVersionUID = -3387430182164069532L;

	private SqlStatementBuilderHelper builderHelper;

	private SqlBuilderFactory(SqlStatementBuilderHelper builderHelper) {
		this.builderHelper = builderHelper;
	}

	/**
	 * @param databaseType The type of database for which the builders write SQL.
	 * @return A factory of builders for the database type.
	 */
	public static SqlBuilderFactory createInstance(DatabaseType databaseType) {
		return new SqlBuilderFactory(getSqlStatementBuilderHelper(databaseType));
	}

	/**
	 * @param databaseType The type of database.
	 * @return A new helper that writes the database-specific parts of SQL statements for the database type.
	 */
	public static SqlStatementBuilderHelper getSqlStatementBuilderHelper(DatabaseType databaseType) {
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			return new SqlStatementBuilderHelperForOracle();
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			return new SqlStatementBuilderHelperForDb2();
		} else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			return new SqlStatementBuilderHelperForSqlServer();
		}
		return new SqlStatementBuilderHelperForGenericDb();
	}

	public SelectStatementBuilder createSelectStatementBuilder() {
		return new SelectStatementBuilder(this.builderHelper);
	}

	public InsertStatementBuilder createInsertStatementBuilder() {
		return new InsertStatementBuilder(this.builderHelper);
	}

	public UpdateStatementBuilder createUpdateStatementBuilder() {
		return new UpdateStatementBuilder(this.builderHelper);
	}

	public DeleteStatementBuilder createDeleteStatementBuilder() {
		return new DeleteStatementBuilder(this.builderHelper);
	}

	/**
	 * @return A new, empty where clause for the database type.
	 */
	public WhereClause createWhereClause() {
		return new WhereClause(this.builderHelper);
	}

	/**
	 * @return The type of database for which the builders write SQL.
	 */
	public DatabaseType getDatabaseType() {
		return this.builderHelper.getDatabaseType();
	}
}
