/*
 * Reads the structure of a database schema from Oracle or DB2 over JDBC into a SchemaMetaData
 * bean, and reads and writes that bean as XML through Castor. getSchemaMetaData drives the load.
 * It decides the database kind once into the isOracle field, then calls per-kind fetch methods in
 * a fixed order: first tables into a map keyed by name, then columns, primary keys, indexes and
 * unique keys into those tables, and finally foreign keys, triggers, views and sequences into
 * lists on the schema bean. The column, key and index steps attach only to tables already in the
 * map, so tables must be loaded first. Queries built as text splice in the schema name with single
 * quotes doubled, prepared queries bind it, and the other steps go through DatabaseMetaData.
 * loadFromXml uses the mapping read once by the static initializer, while saveToXml reads the
 * mapping file again on each call.
 */
package com.quanotro.mrm.jdbcmd.dbadapter;

import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

/**
 * This class loads meta data which describe a database schema structure
 */
public class MetaDataLoader {
	/**
	 * Shared by all instances. Used for stage-by-stage debug messages and for logging the errors
	 * swallowed by the static initializer and by the Oracle session switch.
	 */
	static Log g_log = LogFactory.getLog(MetaDataLoader.class);
	
	/**
	 * Castor mapping loaded once by the static initializer and used by both loadFromXml overloads.
	 * It remains null if that load throws.
	 */
	private static Mapping g_mapping;

	/**
	 * Absolute classpath location of the mapping resource, read by saveToXml on every call. The
	 * static initializer loads the same file by a name relative to this class's package.
	 */
	public static String MAPPING_LOC = "/com/quanotro/mrm/jdbcmd/dbadapter/mapping.xml";
	
	/*
	 * Private members
	 */
	private boolean isOracle;

	static {
		// Runs once, when the class is initialized. Any exception, including a missing resource,
		// is logged and not rethrown, so class initialization does not fail here.
		try {
			Mapping mapping = new Mapping();
			mapping.loadMapping(new InputSource(
					MetaDataLoader.class.getResourceAsStream("mapping.xml")));
			g_mapping = mapping;
		} catch (Exception x) {
			g_log.error("unload to load castor meta-data mapping", x);
		}
	}
	
	/**
	 * Executes the query string passed as a parameter and returns a single object.
	 * Resulting from the query as value of first column of the first row.
	 * @param sql - the string specifying SQL select command
	 * @return the only single object resulting from the query
	 * @throws SQLException 
	 */
	static Object querySingleValue(Connection connection, String sql) throws SQLException{
		// Only the first column of the first row is read and later rows are ignored. Null comes
		// back both for an empty result and for a SQL NULL in that cell, so callers depend on
		// their own ORDER BY to choose the row.
		Object val=null;
		Statement st=null;
		ResultSet rs=null;
		try{
			st=connection.createStatement();
			rs=st.executeQuery(sql);
			if(rs.next()){
				val=rs.getObject(1);
			}
		} finally{
			// Closed in finally so that a failing query still releases the result set and the
			// statement. The connection stays open and remains the caller's to manage.
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(st);
		}
		return val;
	}

	public static String getSchemaVersion(Connection connection)
			throws SQLException {
		// The table name is unqualified, so it resolves against the connection's current schema.
		// Sorting by START_DATE and then END_DATE, both descending, puts the latest release first,
		// which is the row querySingleValue returns.
		String sql = "SELECT RELEASE_NAME FROM C_REPOS_DB_VERSION";
		sql += " ORDER BY START_DATE DESC, END_DATE DESC";
		String dbVersion = (String) querySingleValue(connection, sql);
		// An empty table yields the marker text NOT FOUND instead of null, so this method never
		// returns null.
		if (dbVersion == null) {
			dbVersion = "NOT FOUND";
		}
		return dbVersion;
	}

	/**
	 * Loads the whole schema in this order: release info, tables, columns, primary keys, indexes,
	 * unique keys, foreign keys, triggers, views, sequences. progressStatus may be null. When it
	 * is given, it receives a message key before each stage and eleven increaseProgress(1) calls
	 * in total, which a caller sizing a progress bar must match. Only the ZDT read and the Oracle
	 * session switch swallow their errors. An SQLException from any other stage propagates and
	 * abandons the load.
	 */
	public SchemaMetaData getSchemaMetaData(Connection connection,
			String schemaName, ProgressStatus progressStatus) throws SQLException {
		// retrieve meta data
		DatabaseMetaData databaseMetaData = connection.getMetaData();

		// Kept in a field because helpers such as fetchIndexMetaData, fetchUniqueKeyMetadata and
		// getOracleIndexMetaDataList read it instead of taking a parameter. Each call overwrites
		// it, so it reflects the most recent connection passed to this instance.
		isOracle = isOracle(databaseMetaData);
		SchemaMetaData schemaMetaData = new SchemaMetaData();
		String sql = "";
		// A BigDecimal value sets zdt: intValue truncates, so 1 and 1.5 both give true and any
		// other number gives false. A null value, a value of another type, or any exception (for
		// example a missing table or column) leaves the bean's default untouched.
		sql = "SELECT ZDT_IND FROM " + schemaName + ".C_REPOS_DB_RELEASE";
		try {
			Object zdt = querySingleValue(connection, sql);
			if (zdt instanceof BigDecimal) {
				if (((BigDecimal) zdt).intValue() == 1)
					schemaMetaData.setZdt(true);
				else
					schemaMetaData.setZdt(false);
			}
		} catch (Exception exp) {		//exception in other databases may result in different cause
			//can be ignored
		}

		sql = "";
		// Only scripts with a type other than OBJ and status OK count. The ordered query is
		// wrapped and filtered on ROWNUM=1 outside, because Oracle assigns ROWNUM before ORDER BY
		// within one query block, and an inner filter would pick an arbitrary row instead of the
		// newest.
		if (isOracle) {
			sql += "SELECT DB_CHANGE_SCRIPT_NAME FROM " + schemaName + ".C_REPOS_DB_CHANGE";
			sql += " WHERE (SCRIPT_TYPE_STR!='OBJ') AND (STATUS_STR='OK')";
			sql += " ORDER BY APPLIED_DATE DESC";
			sql = "SELECT * FROM (" + sql + ") WHERE ROWNUM=1";
		} else {
			// Numbers the rows of the subquery ordered by applied_date with rownumber() and keeps
			// the row numbered 1. This form applies no SCRIPT_TYPE_STR or STATUS_STR filter,
			// unlike the Oracle form.
			sql += "select s.db_change_script_name from ";
			sql += "(select t.*,  rownumber() over() row_num from ";
			sql += "(select * from ";
			sql += schemaName + ".";
			sql += "c_repos_db_change order by applied_date desc) t ) s ";
			sql += "where s.row_num=1";
		}
		if (progressStatus != null)
			progressStatus.setMessageKey("met_load_db_version");
		String lastScript = (String) querySingleValue(connection, sql);
		if (progressStatus != null)
			progressStatus.increaseProgress(1);
		// Missing values become empty strings, so the bean holds non-null lastScript and dbversion
		// after this method.
		if (lastScript == null) {
			lastScript = "";
		}
		// RELEASE_BUILD_NO becomes the bean's dbversion. The query has no ORDER BY, so if
		// C_REPOS_DB_RELEASE holds several rows, whichever row comes back first is used.
		sql = "SELECT RELEASE_BUILD_NO "
				+ " FROM " + schemaName + "." + "C_REPOS_DB_RELEASE";
		String dbVersion = (String) querySingleValue(connection, sql);
		if (progressStatus != null)
			progressStatus.increaseProgress(1);
		if (dbVersion == null) {
			dbVersion = "";
		}
		schemaMetaData.setDbversion(dbVersion);
		schemaMetaData.setLastScript(lastScript);
		g_log.debug("quanotro version is loaded");
		if (isOracle) {
			try {
				// Sets the Oracle session's default schema so that later unqualified names on this
				// connection resolve in schemaName. The setting outlives this method on the
				// caller's connection. A failure is logged and loading continues.
				sql = "ALTER SESSION SET CURRENT_SCHEMA=" + schemaName;
				Statement stmt = connection.createStatement();
				try {
					stmt.execute(sql);
				} finally {
					DBUtil.closeQuietly(stmt);
				}
			} catch (Exception ex) {
				g_log.error("Alter session error : ", ex);
			}
		}

		// loading tables (column definitions come later)
		g_log.debug("loading tables");
		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_tables");
		}

		// Maps table name, exactly as the catalog returns it, to TableMetaData. Later stages find
		// tables by the names their own queries return, so the names must match exactly, including
		// case.
		Map tableMap = new HashMap();
		if (isOracle) {
			fetchTableMetaData(connection, tableMap, schemaName);
		} else {
			fetchTableMetaDataForDB2(connection, schemaName, tableMap);
		}

		if (progressStatus != null)
			progressStatus.increaseProgress(1);
		g_log.debug(tableMap.size() + " tables are loaded");

		// loading columns into the tables defined, so far
		g_log.debug("loading columns");
		if (progressStatus != null)
			progressStatus.setMessageKey("met_load_columns");
		// Oracle columns come from JDBC metadata and then have their character sizes corrected
		// from the data dictionary. DB2 columns come from a single catalog query.
		if (isOracle) {
			fetchJdbcColumnMetaData(databaseMetaData, schemaName, tableMap);
			adjustOracleCharSizes(connection, tableMap, schemaName);
		} else {
			fetchColumnMetaDataForDB2(connection, schemaName, tableMap);
		}

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		// loading primary keys
		g_log.debug("loading primary keys");
		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_primary_keys");
		}
		// Primary keys are read per table through JDBC metadata, in the map's iteration order.
		Iterator i = tableMap.values().iterator();
		while (i.hasNext()) {
			TableMetaData tableMetaData = (TableMetaData) i.next();
			List keycols = tableMetaData.getPrimaryKeys();
			// Oracle stores unquoted names in upper case, so for Oracle the schema is trimmed and
			// uppercased. For DB2 it is passed as given.
			ResultSet rs = databaseMetaData.getPrimaryKeys(null, isOracle ? schemaName.trim().toUpperCase() : schemaName,
					tableMetaData.getName());
			// getPrimaryKeys returns COLUMN_NAME in column 4 and the 1-based KEY_SEQ in column 5,
			// in no guaranteed order, so each name goes into slot KEY_SEQ-1. The array is sized by
			// the table's column count, which bounds the key length.
			String[] key = new String[tableMetaData.getColumns().size()];
			while (rs.next()) {
				String column = rs.getString(4);
				int sequence = rs.getInt(5);
				key[sequence - 1] = column;
			}

			// Copies the slots in order and stops at the first empty one. Example: rows (B,2) and
			// (A,1) fill key as [A,B,null,...], and keycols receives A then B.
			for (int j = 0; j < key.length && key[j] != null; j++) {
				keycols.add(key[j]);
			}

			rs.close();
		}

		// loading indexes
		g_log.debug("loading indexes");
		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_indexes");
		}
		// Index and unique-key definitions are attached to tables in tableMap by table name.
		// Definitions whose table is not in the map are dropped.
		fetchIndexMetaData(connection, databaseMetaData, schemaName, tableMap);

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		//loading unique constraints
		if (progressStatus != null) {
			// The unique-key stage reuses the index message key, so progress text does not change
			// between the two stages.
			progressStatus.setMessageKey("met_load_indexes");
		}
		fetchUniqueKeyMetadata(connection, schemaName, tableMap);

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		// loading foreign keys
		g_log.debug("loading foreign keys");

		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_foreign_keys");
		}

		// Foreign keys are not checked against tableMap. The Oracle reader keeps every enabled
		// referential constraint owned by the schema, and the DB2 reader keeps every constraint of
		// type F.
		List foreignKeyList = null;
		if (isOracle) {
			foreignKeyList = fetchCrossReferencesOracle(connection, schemaName);
		} else {
			foreignKeyList = fetchCrossReferencesDB2(connection, schemaName);
		}

		// Tables are copied into the bean only here, after every stage that adds to them. Because
		// tableMap is a HashMap, the resulting table list has no defined order.
		schemaMetaData.getTables().addAll(tableMap.values());
		schemaMetaData.getForeignKeys().addAll(foreignKeyList);

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		g_log.debug(schemaMetaData.getForeignKeys().size()
				+ " foreign keys are loaded");

		g_log.debug("loading triggers");

		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_triggers");
		}

		// Trigger, view and sequence lists are each loaded by the per-database reader and appended
		// to the bean as returned.
		if (isOracle) {
			List triggers = fetchTriggersOracle(connection, schemaName); 
			schemaMetaData.getTriggers().addAll(triggers);
		} else {
			List triggers = fetchTriggersDB2(connection, schemaName); 
			schemaMetaData.getTriggers().addAll(triggers);
		}

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		g_log.debug(schemaMetaData.getTriggers().size()
				+ " triggers are loaded");

		// loading views
		g_log.debug("loading views");

		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_views");
		}

		if (isOracle) {
			List views = fetchViewsOracle(connection, schemaName);
			schemaMetaData.getViews().addAll(views);
		} else {
			List views = fetchViewsDB2(connection, schemaName); 
			schemaMetaData.getViews().addAll(views);
		}

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}

		g_log.debug(schemaMetaData.getViews().size() + " views are loaded");


		// loading sequences
		g_log.debug("loading sequences");
		if (progressStatus != null) {
			progressStatus.setMessageKey("met_load_db_sequences");
		}

		if (isOracle) {
			List sequences = fetchSequencesOracle(connection, schemaName);
			schemaMetaData.getSequences().addAll(sequences);
		} else {
			List sequences = fetchSequencesDB2(connection, schemaName); 
			schemaMetaData.getSequences().addAll(sequences);
		}

		if (progressStatus != null) {
			progressStatus.increaseProgress(1);
		}
		g_log.debug(schemaMetaData.getSequences().size()
				+ " sequences are loaded");

		return schemaMetaData;
	}

	/**
	 * For CHAR and VARCHAR2 columns whose byte length differs from their character length,
	 * replaces the size set from JDBC metadata with CHAR_LENGTH. Example: a VARCHAR2 with
	 * DATA_LENGTH 40 and CHAR_LENGTH 10 gets size 10. Only columns already attached by
	 * fetchJdbcColumnMetaData are changed, so it must run after that method.
	 */
	private void adjustOracleCharSizes(Connection connection, Map tableMap, String schemaName)
			throws SQLException {
		String sql = "SELECT table_name, column_name, data_type, data_length, char_length "
				+ "from all_tab_columns "
				+ "WHERE owner='"
				+ schemaName.trim().toUpperCase().replace("'", "''")
				+ "' and data_type in ('CHAR', 'VARCHAR2') AND data_length <> char_length "
				+ "ORDER BY table_name";

		Statement statement = null;
		ResultSet set = null;
		try {
			statement = connection.createStatement();
			set = statement.executeQuery(sql);
			// Rows arrive sorted by table name, so the name-to-column lookup is rebuilt only when
			// the table changes. If a table is not in tableMap, the lookup stays empty and that
			// table's rows are skipped.
			TableMetaData tableMetaData = null;
			Map columnMap = new HashMap();
			while (set.next()) {
				String tableName = set.getString(1);
				String columnName = set.getString(2);
				int charLength = set.getInt(5);
				if (tableMetaData == null
						|| !tableMetaData.getName().equals(tableName)) {
					tableMetaData = (TableMetaData) tableMap.get(tableName);
					columnMap.clear();
					if (tableMetaData != null) {
						List columns = tableMetaData.getColumns();
						for (int i = 0; i < columns.size(); i++) {
							ColumnMetaData columnMetaData = (ColumnMetaData) columns
									.get(i);
							columnMap.put(columnMetaData.getName(),
									columnMetaData);
						}
					}
				}
				if (tableMetaData != null) {
					ColumnMetaData columnMetaData = (ColumnMetaData) columnMap
							.get(columnName);
					if (columnMetaData != null) {
						columnMetaData.setSize(charLength);
					}
				}
			}
		} finally {
			// Under JDBC, closing the statement also closes its open result set.
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Requests the columns of every table in the uppercased schema with the % pattern. Rows for
	 * objects that are not in tableMap, such as views, are discarded, and columns are appended in
	 * the order the driver returns them.
	 */
	private void fetchJdbcColumnMetaData(DatabaseMetaData databaseMetaData,
			String schemaName, Map tableMap) throws SQLException {
		ResultSet columnSet = databaseMetaData.getColumns(null, schemaName
				.toUpperCase(), "%", "%");
		while (columnSet.next()) {
			String tableName = columnSet.getString(3);
			ColumnMetaData columnMetaData = getColumnMetaData(columnSet);

			TableMetaData tableMetaData = (TableMetaData) tableMap
					.get(tableName);
			if (tableMetaData != null) {
				tableMetaData.getColumns().add(columnMetaData);
			}
		}
		columnSet.close();
	}

	/**
	 * Left-joins each table to its privilege rows and keeps rows whose grantee is PROXY_ROLE or
	 * that matched no privilege row at all. A table that has privilege rows only for other
	 * grantees produces no row and never enters tableMap.
	 */
	private void fetchTableMetaData(Connection connection, Map tableMap,
			String schemaName) throws SQLException {
		String sql = "select t.table_name, t.tablespace_name, t.degree, t.logging, t.iot_type, p.select_priv, p.insert_priv, p.update_priv, p.delete_priv "
				+ " from all_tables t "
				+ " LEFT OUTER JOIN table_privileges p ON (t.table_name=p.table_name) AND (t.owner = p.owner) "
				+ " where (t.owner='" + schemaName.trim().toUpperCase().replace("'", "''")
				+ "') "
				+ " and ((p.grantee = 'PROXY_ROLE') or (p.grantee is null)) ";

		Statement statement = null;
		ResultSet set = null;
		try {
			statement = connection.createStatement();
			set = statement.executeQuery(sql);
			while (set.next()) {
				String tableName = set.getString("TABLE_NAME");
				TableMetaData tableMetaData = getTableMetaData(set);
				tableMap.put(tableName, tableMetaData);

			}
			set.close();
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Builds an Oracle table bean from one joined row. A non-null IOT_TYPE sets organizationIndex.
	 * Each privilege flag is true for any non-null value other than N, so a table with no
	 * PROXY_ROLE row gets all four flags false.
	 */
	private TableMetaData getTableMetaData(ResultSet columnSet)
			throws SQLException {
		String name = columnSet.getString("TABLE_NAME");
		String tablespaceName = columnSet.getString("TABLESPACE_NAME");
		String degree = columnSet.getString("DEGREE");
		String logging = columnSet.getString("LOGGING");
		boolean organizationIndex = columnSet.getString("IOT_TYPE") != null;
		boolean selectPriv = columnSet.getString("SELECT_PRIV") != null
				&& !columnSet.getString("SELECT_PRIV").equals("N");
		boolean insertPriv = columnSet.getString("INSERT_PRIV") != null
				&& !columnSet.getString("INSERT_PRIV").equals("N");
		boolean updatePriv = columnSet.getString("UPDATE_PRIV") != null
				&& !columnSet.getString("UPDATE_PRIV").equals("N");
		boolean deletePriv = columnSet.getString("DELETE_PRIV") != null
				&& !columnSet.getString("DELETE_PRIV").equals("N");
		TableMetaData tableMetaData = new TableMetaData();
		tableMetaData.setName(name);
		tableMetaData.setType("TABLE");
		if (tablespaceName != null) {
			tableMetaData.setDataSpace(tablespaceName);
		}
		// DEGREE is text. It is trimmed before parsing, so " 4 " gives 4, while a non-numeric
		// value such as DEFAULT leaves parallelDegree unset.
		if (degree != null) {
			try {
				tableMetaData.setParallelDegree(Integer.valueOf(degree.trim()));
			} catch (NumberFormatException e) {
			}
		}
		// Only the exact value YES means logging. NO, any other value and null all set noLogging
		// to true.
		if (logging != null) {
			if (logging.equals("YES")) {
				tableMetaData.setNoLogging(false);
			} else {
				tableMetaData.setNoLogging(true);
			}
		} else {
			tableMetaData.setNoLogging(true);
		}
		
		tableMetaData.setProxyUserSelectPriv(selectPriv);
		tableMetaData.setProxyUserInsertPriv(insertPriv);
		tableMetaData.setProxyUserUpdatePriv(updatePriv);
		tableMetaData.setProxyUserDeletPriv(deletePriv);
		tableMetaData.setOrganizationIndex(organizationIndex);

		return tableMetaData;
	}

	/**
	 * DB2 tables carry only name and type, and TYPE='T' limits the catalog rows to tables. The
	 * schema name is matched as given, not uppercased, so the caller must pass it in the catalog's
	 * case.
	 */
	private void fetchTableMetaDataForDB2(Connection connection,
			String schemaName, Map tableMap) throws SQLException {
		String sql = "SELECT TABNAME from SYSCAT.TABLES where TABSCHEMA='"
				+ schemaName.replace("'", "''") + "' and TYPE='T'";

		Statement statement = null;
		ResultSet set = null;
		try {
			statement = connection.createStatement();
			set = statement.executeQuery(sql);
			while (set.next()) {
				String tableName = set.getString("TABNAME");
				TableMetaData tableMetaData = new TableMetaData();
				tableMetaData.setName(tableName);
				tableMetaData.setType("TABLE");
				tableMap.put(tableName, tableMetaData);
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Reads every column row of the schema from SYSIBM.COLUMNS. Rows for names that are not in
	 * tableMap are skipped.
	 */
	private void fetchColumnMetaDataForDB2(Connection connection,
			String schemaName, Map tableMap) throws SQLException {
		String sql = "SELECT * from SYSIBM.COLUMNS where TABLE_SCHEMA='"
				+ schemaName.replace("'", "''") + "'";

		Statement statement = null;
		ResultSet set = null;
		try {
			statement = connection.createStatement();
			set = statement.executeQuery(sql);
			while (set.next()) {
				String tableName = set.getString("TABLE_NAME");
				ColumnMetaData columnMetaData = getColumnMetaDataForDB2(set);

				TableMetaData tableMetaData = (TableMetaData) tableMap
						.get(tableName);
				if (tableMetaData != null) {
					tableMetaData.getColumns().add(columnMetaData);
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Shortens DB2 type names and chooses which catalog column supplies the size. Example:
	 * CHARACTER VARYING with maximum length 50 becomes VARCHAR with size 50. Types that fall into
	 * no branch keep their name and size 0.
	 */
	private ColumnMetaData getColumnMetaDataForDB2(ResultSet columnSet)
			throws SQLException {
		String name = columnSet.getString("COLUMN_NAME");
		String typeName = columnSet.getString("DATA_TYPE");
		int size = 0;
		if (typeName.equals("CHARACTER")) {
			typeName = "CHAR";
			size = columnSet.getInt("CHARACTER_MAXIMUM_LENGTH");
		} else if (typeName.equals("CHARACTER VARYING")) {
			typeName = "VARCHAR";
			size = columnSet.getInt("CHARACTER_MAXIMUM_LENGTH");
		} else if (typeName.equals("BINARY LARGE OBJECT")) {
			typeName = "BLOB";
		} else if (typeName.equals("CHARACTER LARGE OBJECT")) {
			typeName = "CLOB";
		} else if (typeName.indexOf("INT")>-1 || typeName.equals("DOUBLE PRECISION")) {
			typeName = "INTEGER";
			size = columnSet.getInt("NUMERIC_PRECISION");
		} else if (typeName.indexOf("DECIMAL")>-1) {
			size = columnSet.getInt("NUMERIC_PRECISION");
		} else if (typeName.indexOf("TIMESTAMP")>-1) {
			size = 10;
		}

		// getInt returns 0 for SQL NULL, so non-numeric columns get scale and radix 0, and
		// non-character columns get 0 for charBytesLength.
		int decimalDigits = columnSet.getInt("NUMERIC_SCALE");
		int radix = columnSet.getInt("NUMERIC_PRECISION_RADIX");
		String defaultValue = columnSet.getString("COLUMN_DEFAULT");
		// Any default text ending in NULL, including NULL itself, is treated as no default.
		if (defaultValue != null && defaultValue.endsWith("NULL")) {
			defaultValue = null;
		}
		int charBytesLength = columnSet.getInt("CHARACTER_MAXIMUM_LENGTH");
		int ordinalPosition = columnSet.getInt("ORDINAL_POSITION");
		// mandatory attribute for column
        String isNullableValue = columnSet.getString( "IS_NULLABLE" );
        // A null IS_NULLABLE counts as nullable. Apart from null, only YES gives true, so NO or
        // any other value gives false.
        boolean nullable = ( isNullableValue == null || isNullableValue.equals( "YES" ) );

		// allocate column metadata.
		ColumnMetaData columnMetaData = new ColumnMetaData();
		columnMetaData.setName(name);
		columnMetaData.setTypeName(typeName);
		columnMetaData.setSize(size);
		columnMetaData.setDecimalDigits(decimalDigits);
		columnMetaData.setRadix(radix);
		columnMetaData.setNullable(nullable);
		columnMetaData.setDefaultValue(defaultValue);
		columnMetaData.setCharBytesLength(charBytesLength);
		columnMetaData.setOrdinalPosition(ordinalPosition);
		return columnMetaData;
	}

	/**
	 * Joins views to all_objects for their status, and to privilege rows with the same
	 * PROXY_ROLE-or-no-grant filter as tables. A view with no matching object row has a null
	 * status and is treated as valid. The alter_priv column is selected but not read.
	 */
	private List fetchViewsOracle(Connection connection, String schemaName) throws SQLException {
		List views = new ArrayList();
		String sql = "SELECT v.VIEW_NAME, v.TEXT, o.status, p.select_priv, p.insert_priv, p.update_priv, p.delete_priv, p.alter_priv "
				+ "FROM ALL_VIEWS v LEFT OUTER JOIN all_objects o ON (v.view_name=o.object_name) AND (v.owner = o.owner) "
				+ " LEFT OUTER JOIN table_privileges p ON (v.view_name=p.table_name) AND (v.owner = p.owner) "
				+ " WHERE (v.owner='"
				+ schemaName.trim().toUpperCase().replace("'", "''")
				+ "') "
				+ " and ((p.grantee = 'PROXY_ROLE') or (p.grantee is null)) ";

		Statement stmt = null; 
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				ViewMetaData view = new ViewMetaData();
				view.setName(rs.getString(1));
				view.setSql(rs.getString(2));
				String status = rs.getString(3);
				if (status != null) {
					view.setValid(status.trim().equals("VALID"));
				} else {
					view.setValid(true);
				}
				view.setProxyUserSelectPriv(rs.getString("SELECT_PRIV") != null && !rs.getString("SELECT_PRIV").equals("N"));
				view.setProxyUserInsertPriv(rs.getString("INSERT_PRIV") != null && !rs.getString("INSERT_PRIV").equals("N"));
				view.setProxyUserUpdatePriv(rs.getString("UPDATE_PRIV") != null && !rs.getString("UPDATE_PRIV").equals("N"));
				view.setProxyUserDeletPriv(rs.getString("DELETE_PRIV") != null && !rs.getString("DELETE_PRIV").equals("N"));

				views.add(view);
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close(); 
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
		}
		return views;
	}

	/**
	 * DB2 views get only name and SQL text. Validity and privilege flags keep the bean's defaults.
	 */
	private List fetchViewsDB2(Connection connection, String schemaName) throws SQLException {
		List views = new ArrayList();
		String sql = "SELECT VIEWNAME, TEXT FROM SYSCAT.VIEWS"
				+ " WHERE VIEWSCHEMA='" + schemaName.replace("'", "''") + "'";

		Statement stmt = null; 
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				ViewMetaData view = new ViewMetaData();
				view.setName(rs.getString(1));
				view.setSql(rs.getString(2));
				views.add(view);
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close(); 
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
		}
		return views;
	}


	/**
	 * Reads only enabled triggers and takes validity from each trigger's object status. If the
	 * first query throws for any reason, the code below picks a replacement query based on two
	 * counts.
	 */
	private List fetchTriggersOracle(Connection connection, String schemaName) throws SQLException {
		List triggers = new ArrayList();
		String sql = "";
		sql += "SELECT all_triggers.trigger_name, all_triggers.trigger_type, all_triggers.triggering_event, all_triggers.table_name, dba_objects.status";
		sql += " FROM all_triggers INNER JOIN dba_objects";
		sql += " ON (all_triggers.trigger_name = dba_objects.object_name) AND (dba_objects.object_type = 'TRIGGER') AND (all_triggers.owner = dba_objects.owner) ";
		sql += " WHERE (all_triggers.status = 'ENABLED') and ( all_triggers.owner='" + schemaName.trim().toUpperCase().replace("'", "''") + "')";

		Statement stmt = null; 
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			try {
				rs = stmt.executeQuery(sql);
			} catch (Exception e) {
				// the query on dba_objects failed: compare the trigger counts of
				// all_triggers and all_objects to decide how to query instead

				String countSql = "SELECT count(*) from all_triggers where (all_triggers.owner = '" + schemaName.trim().toUpperCase().replace("'", "''") + "')";
				// Each count query reuses the statement, and under JDBC running a new query closes
				// the previous result set.
				rs = stmt.executeQuery(countSql);
				rs.next(); int allTriggersCount = rs.getInt(1);

				countSql = "SELECT count(*) from all_objects where (all_objects.object_type = 'TRIGGER') and (all_objects.owner = '" + schemaName.trim().toUpperCase().replace("'", "''") + "')";
				rs = stmt.executeQuery(countSql);
				rs.next(); int allObjectsCount = rs.getInt(1);
				// counts match: all_objects can replace dba_objects in the original sql
				if (allObjectsCount == allTriggersCount) {
					sql = sql.replace("dba_objects", "all_objects");
				}
				// otherwise query all_triggers alone and treat every trigger as valid
				else {
					sql = "SELECT all_triggers.trigger_name, all_triggers.trigger_type, all_triggers.triggering_event, all_triggers.table_name, 'VALID' AS status";
					sql += " FROM all_triggers";
					sql += " WHERE (all_triggers.status = 'ENABLED') and ( all_triggers.owner='" + schemaName.trim().toUpperCase().replace("'", "''") + "')";
				}

				//execute the new sql
				sql = sql.replace("dba_objects", "all_objects");
				rs = stmt.executeQuery(sql);
			}

			// Rows are read the same way whichever query produced them, because all three queries
			// select the same five columns in the same order.
			while (rs.next()) {
				TriggerMetaData trigger = new TriggerMetaData();
				String name = rs.getString(1);
				String type = rs.getString(2);// type: after or before
				String eventsraw = rs.getString(3);
				String table = rs.getString(4);
				String status = rs.getString(5);
				if (type != null) {
					trigger.setAfterOperation(type.startsWith("AFTER")); // default is: before
				}
				// event codes: 0 insert, 1 update, 2 delete
				int[] events = new int[0];
				// A null event list leaves an empty code array.
				if (eventsraw != null) {
					// TRIGGERING_EVENT lists events joined by OR. Splitting on whitespace, OR,
					// whitespace turns INSERT OR UPDATE into [INSERT, UPDATE], stored as codes [0,
					// 1]. Any event name not listed below throws SQLException, which ends the
					// whole schema load.
					String[] eventArray = eventsraw.split("\\sOR\\s");
					events = new int[eventArray.length];
					for (int i = 0; i < eventArray.length; i++) {
						if ("INSERT".equals(eventArray[i].trim())) {
							events[i] = 0;
						} else if ("UPDATE".equals(eventArray[i].trim())) {
							events[i] = 1;
						} else if ("DELETE".equals(eventArray[i].trim())) {
							events[i] = 2;
						} else if ("CREATE".equals(eventArray[i].trim())) {
							events[i] = 1;
						} else if ("LOGON".equals(eventArray[i].trim())) {
							events[i] = 2;
						} else if ("ALTER".equals(eventArray[i].trim())) {
							events[i] = 1;
						} else {
							throw new SQLException("Unknow trigger event: "
									+ eventArray[i]);
						}
					}
				}
				trigger.setEvents(events);
				trigger.setName(name);
				trigger.setTable(table);
				trigger.setValid(status.toUpperCase().equals("VALID"));

				triggers.add(trigger);
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close(); 
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
		}
		return triggers;
	}
	
	/**
	 * A TRIGTIME of A marks an after trigger, and any other non-null value sets afterOperation
	 * false. TRIGEVENT is one letter, with I, U and D mapped to codes 0, 1 and 2 in a one-element
	 * array. A null event leaves code 0, any other letter throws SQLException, and a VALID value
	 * of Y, in any case, marks the trigger valid.
	 */
	private List fetchTriggersDB2(Connection connection, String schemaName) throws SQLException {
		List triggers = new ArrayList();
		String sql = "";
		sql += "SELECT TRIGNAME, TRIGTIME, TRIGEVENT, TABNAME, VALID";
		sql += " FROM SYSCAT.TRIGGERS";
		sql += " WHERE TRIGSCHEMA='" + schemaName.replace("'", "''") + "'";

		Statement stmt = null; 
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				TriggerMetaData trigger = new TriggerMetaData();
				String name = rs.getString(1);
				String type = rs.getString(2);
				String eventsraw = rs.getString(3);
				String table = rs.getString(4);
				String status = rs.getString(5);
				if (type != null) {
					trigger.setAfterOperation("A".equals(type.trim())); // default is: before
				}
				// event codes: 0 insert, 1 update, 2 delete
				int[] events = new int[1];
				if (eventsraw != null) {
					if ("I".equals(eventsraw)) {
						events[0] = 0;
					} else if ("U".equals(eventsraw)) {
						events[0] = 1;
					} else if ("D".equals(eventsraw)) {
						events[0] = 2;
					} else {
						throw new SQLException("Unknow trigger event: "
								+ eventsraw);
					}
				}
				trigger.setEvents(events);
				trigger.setName(name);
				trigger.setTable(table);
				trigger.setValid(status.toUpperCase().equals("Y"));

				triggers.add(trigger);
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close(); 
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
		}
		return triggers;
	}

	/**
	 * Applies the same PROXY_ROLE-or-no-grant privilege join as tables. Only the select and alter
	 * flags are stored, and insert_priv is selected but not read.
	 */
	private List fetchSequencesOracle(Connection connection, String schemaName) throws SQLException {
		List sequences = new ArrayList();
		String sql = "";
		sql += "SELECT s.SEQUENCE_NAME, s.MIN_VALUE, s.MAX_VALUE, s.INCREMENT_BY, p.select_priv, p.insert_priv, p.alter_priv "
				+ " FROM ALL_SEQUENCES s "
				+ " LEFT OUTER JOIN table_privileges p ON (s.sequence_name=p.table_name) AND (s.sequence_owner = p.owner) "
				+ " WHERE (s.sequence_owner='" + schemaName.trim().toUpperCase().replace("'", "''") + "') "
				+ " and ((p.grantee = 'PROXY_ROLE') or (p.grantee is null))";

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				SequenceMetaData seq = new SequenceMetaData();
				String name = rs.getString(1);
				// Limits are read as BigDecimal because Oracle sequence limits can exceed the long
				// range. The increment is read as int.
				BigDecimal min = rs.getBigDecimal(2);
				BigDecimal max = rs.getBigDecimal(3);
				int increment = rs.getInt(4);
				seq.setName(name);
				seq.setMin(min);
				seq.setMax(max);
				seq.setIncrement(increment);
				seq.setProxyUserSelectPriv(rs.getString("SELECT_PRIV") != null
						&& !rs.getString("SELECT_PRIV").equals("N"));
				seq.setProxyUserAlterPriv(rs.getString("ALTER_PRIV") != null
						&& !rs.getString("ALTER_PRIV").equals("N"));
				sequences.add(seq);
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close(); 
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
		}
		return sequences;
	}
	
	/**
	 * DB2 sequence limits are read as BigDecimal and the increment as int. The privilege flags
	 * keep the bean's defaults.
	 */
	private List fetchSequencesDB2(Connection connection, String schemaName) throws SQLException {
		List sequences = new ArrayList();
		String sql = "";
		sql += "SELECT SEQNAME, MINVALUE, MAXVALUE, INCREMENT"
				+ " FROM SYSCAT.SEQUENCES"
				+ " WHERE SEQSCHEMA='" + schemaName.replace("'", "''") + "'";

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				SequenceMetaData seq = new SequenceMetaData();
				String name = rs.getString(1);
				BigDecimal min = rs.getBigDecimal(2);
				BigDecimal max = rs.getBigDecimal(3);
				int increment = rs.getInt(4);
				seq.setName(name);
				seq.setMin(min);
				seq.setMax(max);
				seq.setIncrement(increment);
				sequences.add(seq);
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close(); 
				} catch (Exception e) {}
			}
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
		}
		return sequences;
	}


    /**
     * Reads the standard DatabaseMetaData.getColumns columns by position: 4 name, 5 java.sql.Types
     * code, 6 type name, 7 size, 9 decimal digits, 10 radix, 13 default, 16 octet length, 17
     * ordinal position and 18 IS_NULLABLE.
     */
    private ColumnMetaData getColumnMetaData( ResultSet columnSet ) throws SQLException {
        String name = columnSet.getString( 4 );
        int dataType = columnSet.getInt( 5 );
        String typeName = columnSet.getString( 6 );
        int size = columnSet.getInt( 7 );
        int decimalDigits = columnSet.getInt( 9 );
        int radix = columnSet.getInt( 10 );
        String defaultValue = columnSet.getString( 13 );
        // Only the exact text NULL is dropped here, unlike the DB2 reader, which drops any default
        // ending in NULL.
        if ( defaultValue != null && defaultValue.equals( "NULL" ) ) {
            defaultValue = null;
        }
        int charBytesLength = columnSet.getInt( 16 );
        int ordinalPosition = columnSet.getInt( 17 );

        // mandatory attribute for column.
        String isNullableValue = columnSet.getString( 18 );
        boolean nullable = ( isNullableValue == null || isNullableValue.equals( "YES" ) );
        // Applies only when the driver reports Types.OTHER. The halving is integer division, so 40
        // becomes 20 and 41 also becomes 20.
        if( dataType == java.sql.Types.OTHER
            && ( typeName.equalsIgnoreCase( "NCHAR" ) || typeName.equalsIgnoreCase( "NVARCHAR2" ) ) ) {
            // halve the reported size of national character columns
            size /= 2;
        }
        

    
        // allocate column metadata.
        ColumnMetaData columnMetaData = new ColumnMetaData();
        columnMetaData.setName( name );
        columnMetaData.setDataType( dataType );
        columnMetaData.setTypeName( typeName );
        columnMetaData.setSize( size );
        columnMetaData.setDecimalDigits( decimalDigits );
        columnMetaData.setRadix( radix );
        columnMetaData.setNullable( nullable );
        columnMetaData.setDefaultValue( defaultValue );
        columnMetaData.setCharBytesLength( charBytesLength );
        columnMetaData.setOrdinalPosition( ordinalPosition );
        return columnMetaData;
    }


	/**
	 * Oracle indexes come from one dictionary query over the whole schema. DB2 indexes come from
	 * one getIndexInfo call per table.
	 */
	private void fetchIndexMetaData(Connection connection,
			DatabaseMetaData databaseMetaData, String schemaName, Map tableMap)
			throws SQLException {
		if (isOracle) {
			fetchOracleIndexMetaData(connection, schemaName, tableMap);
		} else {
			fetchJdbcIndexMetaData(databaseMetaData, schemaName, tableMap);
		}
	}

	/**
	 * Indexes whose table name is not in tableMap are dropped.
	 */
	private void fetchOracleIndexMetaData(Connection connection,
			String schemaName, Map tableMap) throws SQLException {
		List list = getOracleIndexMetaDataList(connection, schemaName);
		for (int i = 0; i < list.size(); i++) {
			IndexMetaData indexMetaData = (IndexMetaData) list.get(i);
			TableMetaData table = (TableMetaData) tableMap.get(indexMetaData.getTableName());
			if (table!=null){
				table.getIndexes().add(indexMetaData);
			}
		}
	}

	/**
	 * Virtual columns are collected first so that any index column naming a virtual column can be
	 * replaced by that column's trimmed DATA_DEFAULT text.
	 */
	private List getOracleIndexMetaDataList(Connection connection, String schemaName) throws SQLException {
		HashMap virtualColumns = new HashMap();
		if (isOracle) {
			fetchOracleVirtualColumns(connection, virtualColumns, schemaName);
		}
		List list = new ArrayList();
		PreparedStatement statement = connection
				.prepareStatement("SELECT I.INDEX_NAME, I.TABLE_NAME, I.INDEX_TYPE, "
						+ "I.UNIQUENESS, C.COLUMN_NAME, C.DESCEND, I.TABLESPACE_NAME, I.DEGREE, E.COLUMN_EXPRESSION "
						+ "FROM ALL_INDEXES I "
						+ "INNER JOIN ALL_IND_COLUMNS C ON I.INDEX_NAME = C.INDEX_NAME AND I.TABLE_OWNER = C.TABLE_OWNER "
						+ "LEFT OUTER JOIN ALL_IND_EXPRESSIONS E ON I.INDEX_NAME = E.INDEX_NAME "
						+ "AND I.TABLE_OWNER = E.TABLE_OWNER "
						+ "AND E.COLUMN_POSITION = C.COLUMN_POSITION "
						+ "WHERE I.TABLE_OWNER = ? " + "ORDER BY "
						+ "I.INDEX_NAME ASC, " + "C.COLUMN_POSITION");

		// The schema is bound trimmed and uppercased, as where it is spliced into SQL text.
		statement.setString(1, schemaName.trim().toUpperCase());
		ResultSet indexSet = statement.executeQuery();
		IndexMetaData indexMetaData = null;
		while (indexSet.next()) {
			String name = indexSet.getString(1);
			String tableName = indexSet.getString(2);
			// Every Oracle index gets type -1, and INDEX_TYPE in column 3 is selected but not
			// read.
			int type = -1;
			String uniqueString = indexSet.getString(4);
			// Only a UNIQUENESS value of exactly UNIQUE marks the index unique.
			boolean unique = uniqueString.equals("UNIQUE");
			String columnName = indexSet.getString(5);
			String directionString = indexSet.getString(6);
			String tableSpaceName = indexSet.getString(7);
			String degree = indexSet.getString(8);
			// Uses the same direction codes as the JDBC reader: 1 ascending, 2 descending, and 0
			// when the value is absent or unrecognized.
			int direction = 0;
			if (directionString != null) {
				if (directionString.equals("ASC")) {
					direction = 1;
				} else if (directionString.equals("DESC")) {
					// Example of the renaming below: a column expression of "SALARY" with
					// surrounding spaces becomes SALARY after trimming and removing the double
					// quotes.
					direction = 2;
					// descending columns are reported by their column expression
					columnName = indexSet.getString(9).trim().replace("\"", "").trim();
				}
			}
			// The substitution runs after the DESC renaming, so a name taken from a descending
			// column's expression is also looked up among the virtual columns.
			if (virtualColumns.get(columnName) != null) {
				columnName = (String) virtualColumns.get(columnName);
			}

			// Rows are ordered by index name and then column position, so a new IndexMetaData
			// starts whenever the name changes and is added to the list immediately. Later rows of
			// the same index only append columns. Example: rows (IX1,A), (IX1,B), (IX2,C) give IX1
			// with A and B, and IX2 with C.
			if (indexMetaData == null
					|| !indexMetaData.getName().equals(name)) {
				 
					indexMetaData = new IndexMetaData();
					indexMetaData.setTableName(tableName);
					indexMetaData.setName(name);
					indexMetaData.setUnique(unique);
					indexMetaData.setType(type);
					indexMetaData.setTableSpaceName(tableSpaceName);
					if (degree != null) {
						try {
							indexMetaData.setDegree(Integer.valueOf(degree.trim()));
						} catch (NumberFormatException e) {
						}
					}
					list.add(indexMetaData);
				}
			IndexColumnMetaData columnMetaData = new IndexColumnMetaData();
			columnMetaData.setName(columnName);
			columnMetaData.setDirection(direction);
			indexMetaData.getColumns().add(columnMetaData);
		}
		indexSet.close();
		statement.close();
		return list;
	}

	/**
	 * Logs every table to standard error before its lookup. Only tables typed TABLE are queried,
	 * and names starting with BIN$ are skipped. getIndexInfo is asked for all indexes, not only
	 * unique ones, and allows approximate statistics.
	 */
	private void fetchJdbcIndexMetaData(DatabaseMetaData databaseMetaData,
			String schemaName, Map tableMap) throws SQLException {
		Iterator iterator = tableMap.values().iterator();
		while (iterator.hasNext()) {
			TableMetaData tableMetaData = (TableMetaData) iterator.next();
			System.err.println("retrieving indexes for table '" + tableMetaData.getName() + "'/'" + tableMetaData.getType() + "'");
			if (tableMetaData.getType().equals("TABLE"))
			{
				if (tableMetaData.getName().startsWith("BIN$")) {		// skip recycle-bin tables
					continue;
				}
				ResultSet indexSet = databaseMetaData.getIndexInfo(null, schemaName, tableMetaData.getName(), false, true);
				List indexList = getJdbcIndexMetaDataList(indexSet);
				indexSet.close();
				for (int i = 0; i < indexList.size(); i++) {
					IndexMetaData indexMetaData = (IndexMetaData) indexList.get(i);
					// Each index is attached to the table named in its own rows, found again by
					// that name in tableMap.
					TableMetaData indexTable = (TableMetaData) tableMap.get(indexMetaData.getTableName());
					indexTable.getIndexes().add(indexMetaData);
				}
			}
		}
	}

	/**
	 * Reads the standard getIndexInfo columns: 3 table, 4 NON_UNIQUE (inverted to give unique), 6
	 * index name, 7 type, 9 column, and 10 direction as A or D.
	 */
	private List getJdbcIndexMetaDataList(ResultSet indexSet) throws SQLException {
		List list = new ArrayList();
		IndexMetaData indexMetaData = null;
		while (indexSet.next()) {
			String tableName = indexSet.getString(3);
			String name = indexSet.getString(6);
			boolean unique = !indexSet.getBoolean(4);
			int type = indexSet.getInt(7);
			String columnName = indexSet.getString(9);
			if (name == null && columnName == null) {
				continue;  // rows without index and column name hold table statistics
			}
			String directionCode = indexSet.getString(10);
			int direction = 0;
			if (directionCode != null) {
				if (directionCode.equals("A")) {
					direction = 1;
				} else if (directionCode.equals("D")) {
					direction = 2;
				}
			}

			// Rows are grouped by index name. A finished group is added when the index changes,
			// and the last one after the loop.
			if (indexMetaData == null
					|| !indexMetaData.getName().equals(name)) {
				if (indexMetaData != null) {
					list.add(indexMetaData);
				}
				indexMetaData = new IndexMetaData();
				indexMetaData.setTableName(tableName);
				indexMetaData.setName(name);
				indexMetaData.setUnique(unique);
				indexMetaData.setType(type);
			}
			IndexColumnMetaData columnMetaData = new IndexColumnMetaData();
			columnMetaData.setName(columnName);
			columnMetaData.setDirection(direction);
			indexMetaData.getColumns().add(columnMetaData);
		}
		if (indexMetaData != null) {
			list.add(indexMetaData);
		}
		return list;
	}

	/**
	 * Unique constraints are loaded for Oracle only, so on DB2 this step adds no constraints.
	 * Constraints of tables outside tableMap are dropped.
	 */
	private void fetchUniqueKeyMetadata(Connection connection, String schema, Map tableMap) throws SQLException{
		if (isOracle) {
		 	List ukList = fetchUniqueKeysOracle(connection, schema);
            for( int i = 0; i < ukList.size(); i++ ) {
            	UniqueKeyMetaData ukMetaData = (UniqueKeyMetaData) ukList.get(i);
            	if (tableMap.containsKey(ukMetaData.getTableName())){
            		TableMetaData table = (TableMetaData) tableMap.get(ukMetaData.getTableName());
                    table.getConstraints().add( ukMetaData );
            	}
            }
		}
	}

	/**
	 * Loads the definitions configured for the unique constraints. First, the list is populated with UniqueKeyMetaData objects
	 *  containing only their names and parent table's name, and then the list of column names associated to each constraint 
	 *  is set inside the UniqueKeyMetaData object  
	 * @param connection
	 * @param schema
	 * @return List<UniqueKeyMetaData>
	 * @throws SQLException
	 */
	private List fetchUniqueKeysOracle(Connection connection, String schema) throws SQLException{
		// Reads only enabled constraints of type U whose table name does not start with BIN$, in
		// the schema bound trimmed and uppercased.
		List uks = new ArrayList();

		String sql = "select c.constraint_name ukname, c.table_name uktable,";
		sql += "cc.column_name ukcolumn, cc.position, c.delete_rule ";
		sql += "from all_constraints c ";
		sql += "join all_cons_columns cc on (c.owner=cc.owner) AND (c.constraint_name=cc.constraint_name) ";
		sql += "where c.constraint_type='U' and c.table_name NOT LIKE 'BIN$%' " +
				" and c.status='ENABLED' and c.owner=? ";
		sql += "order by ukname, position";

		PreparedStatement stmt = null; 
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(sql); 
			stmt.setString(1, schema.trim().toUpperCase());
			rs = stmt.executeQuery();
		 	UniqueKeyMetaData uniqueKeyMetaData = null;
	        ArrayList columnList = null;
            while (rs.next()) {
            	String ukName = rs.getString(1);
            	String ukTableName = rs.getString(2);
                String ukColumnName = rs.getString(3);
                int position = rs.getInt(4);

                // if it's the first column in the list, then create the list and fill with attributes
                // only works because the result set is ordered by the field position (ascending)
                if( position == 1 ) {
                	columnList = new ArrayList(); 
                	uniqueKeyMetaData = new UniqueKeyMetaData();
                    uniqueKeyMetaData.setName( ukName); 
                    uniqueKeyMetaData.setTableName( ukTableName);
                    uniqueKeyMetaData.setColumnNames( columnList);
                    uks.add( uniqueKeyMetaData );
                }

                // Every row, including the first, appends its column to the key most recently
                // started. Example: UK1 with A at position 1 and B at position 2 ends with the
                // column list [A, B].
                columnList.add( ukColumnName );
            }
		} finally {
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
		return uks;
	}
	
	/**
	 * Joins each referential constraint to the constraint it references and pairs child and parent
	 * columns that have the same position, so each row is one column pair. Ordering by name and
	 * then position lets a row with position 1 start a new ForeignKeyMetaData, and the rows after
	 * it append their column pairs to it.
	 */
	private List fetchCrossReferencesOracle(Connection connection, String schema) throws SQLException{
		List fks = new ArrayList();
		String sql = "";
		sql += "select c.constraint_name fkname, c.table_name fktable, pk.table_name pktable";
		sql += ", c.constraint_name as pkname, cc.column_name fkcolumn, pc.column_name pkcolumn";
		sql += ", cc.position, c.delete_rule, c.DEFERRABLE";
		sql += " from all_constraints c";
		sql += " join all_constraints pk on (c.r_owner=pk.owner) AND (c.r_constraint_name=pk.constraint_name)";
		sql += " join all_cons_columns cc on (c.owner=cc.owner) AND (c.constraint_name=cc.constraint_name)";
		sql += " join all_cons_columns pc on (pk.owner=pc.owner) and (pk.constraint_name=pc.constraint_name) and (cc.position=pc.position)";
		sql += " where c.constraint_type='R' and c.status='ENABLED' and c.owner=?";
		sql += " order by fkname, position";

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(sql); 
			// As with the other Oracle queries, the schema is trimmed and uppercased.
			stmt.setString(1, schema.trim().toUpperCase());
			rs = stmt.executeQuery();
			
			ForeignKeyMetaData foreignKeyMetaData = null; 
			String parentTableName;
			String keyTableName;
			String parentColumnName;
			String keyColumnName;
			int keySeq;
			String name;
			while(rs.next()) {
				name= rs.getString(1);
				keyTableName = rs.getString(2);//The name of the fk table.
				parentTableName = rs.getString(3); 
				keyColumnName = rs.getString(5); //The name of the field of the FK table 
				parentColumnName= rs.getString(6); //The name of the field of the PK table
				keySeq= rs.getInt(7); //The position in the key
				String deleteRuleStr = rs.getString(8);
				boolean isDeferrable = "DEFERRABLE".equals(rs.getString(9)); //whether the constraint check may be deferred until commit
				if (keySeq == 1) { 
					foreignKeyMetaData = new ForeignKeyMetaData(); 
					foreignKeyMetaData.setParentTableName(parentTableName);
					foreignKeyMetaData.setKeyTableName( keyTableName); 
						// delete rule codes: 0 cascade, 2 set null, 3 no action
						if(deleteRuleStr!=null){
							// Delete-rule text other than these three leaves the bean's default
							// delete rule.
							if("CASCADE".equals(deleteRuleStr.trim())){
								foreignKeyMetaData.setDeleteRule(0);
							} else if("SET NULL".equals(deleteRuleStr.trim())){
								foreignKeyMetaData.setDeleteRule(2);
							} else if("NO ACTION".equals(deleteRuleStr.trim())){
								foreignKeyMetaData.setDeleteRule(3);
							}
						}
					foreignKeyMetaData.setName( name ); 
					fks.add( foreignKeyMetaData ); 
				} 

				foreignKeyMetaData.getParentColumnNames().add( parentColumnName );
				foreignKeyMetaData.getKeyColumnNames().add( keyColumnName );
				// Runs on every row, but all rows of one constraint carry the same DEFERRABLE
				// value from the constraint row, so each write stores the same value.
				foreignKeyMetaData.setDeferrable( isDeferrable );
			} 
		} finally {
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
		return fks;
	}
	
	/**
	 * Binds the schema exactly as given. Rows are ordered by constraint name and COLSEQ and
	 * grouped the same way as in the Oracle reader, with child and parent columns paired by equal
	 * COLSEQ. Only the delete rule is mapped, so updateRule keeps its default.
	 */
	private List fetchCrossReferencesDB2(Connection connection, String schema) throws SQLException{
		List fks = new ArrayList();
		String sql = "";
		sql += "select c.constname fkname, c.tabname fktable, pk.reftabname pktable";
		sql += ", pk.refkeyname as pkname, cc.colname fkcolumn, pc.colname pkcolumn";
		sql += ", cc.colseq, pk.deleterule";
		sql += " from syscat.tabconst c";
		sql += " join syscat.references pk on (c.tabschema=pk.reftabschema) AND (c.constname=pk.constname)";
		sql += " join syscat.keycoluse cc on (c.tabschema=cc.tabschema) AND (c.constname=cc.constname)";
		sql += " join syscat.keycoluse pc on (pk.reftabschema=pc.tabschema) and (pk.refkeyname=pc.constname) and (cc.colseq=pc.colseq)";
		sql += " where c.type='F' and c.tabschema=?";
		sql += " order by fkname, colseq";
		
		PreparedStatement stmt = null; 
		ResultSet rs = null; 
		try {
			stmt = connection.prepareStatement(sql); 
			stmt.setString(1, schema);
			rs = stmt.executeQuery();
		
			ForeignKeyMetaData foreignKeyMetaData = null; 
			String parentTableName;
			String keyTableName;
			String parentColumnName;
			String keyColumnName;
			int keySeq;
			String deleteRule;
			String name;
			while(rs.next()) {
				name= rs.getString(1);
				keyTableName = rs.getString(2);
				parentTableName = rs.getString(3); 
				keyColumnName = rs.getString(5); 
				parentColumnName= rs.getString(6); 
				keySeq= rs.getInt(7); 
				deleteRule = rs.getString(8);
				if (keySeq == 1) { 
					foreignKeyMetaData = new ForeignKeyMetaData(); 
					foreignKeyMetaData.setParentTableName(parentTableName);
					foreignKeyMetaData.setKeyTableName( keyTableName); 
					// delete rule codes: 0 cascade, 2 set null, 3 no action
					if(deleteRule!=null){
						// DB2 uses C for cascade, N for set null and A for no action; other
						// codes leave the default delete rule.
						if("C".equals(deleteRule.trim())){
							foreignKeyMetaData.setDeleteRule(0);
						} else if("N".equals(deleteRule.trim())){
							foreignKeyMetaData.setDeleteRule(2);
						} else if("A".equals(deleteRule.trim())){
							foreignKeyMetaData.setDeleteRule(3);
						}
					}
					foreignKeyMetaData.setName( name );
					fks.add( foreignKeyMetaData ); 
				} 

				foreignKeyMetaData.getParentColumnNames().add( parentColumnName );
				foreignKeyMetaData.getKeyColumnNames().add( keyColumnName );
			} 
		} finally {
			if (rs != null) {
				try {
					rs.close(); 
				} catch (Exception e) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
		return fks;
	}

    /**
     * Reads a result set in the standard JDBC foreign-key layout: 3 parent table, 4 parent column,
     * 7 child table, 8 child column, 9 KEY_SEQ, 10 and 11 update and delete rules as JDBC codes,
     * and 12 constraint name. A KEY_SEQ of 1 starts a new key, so rows must arrive grouped by key
     * and in sequence order.
     */
    private List getForeignKeyMetaDataList( ResultSet foreignKeySet ) throws SQLException {
        List list = new ArrayList();
        ForeignKeyMetaData foreignKeyMetaData = null;
        while( foreignKeySet.next() ) {
        	String parentTableName = foreignKeySet.getString( 3 ); //The name of the pk table.
            String keyTableName = foreignKeySet.getString( 7 ); //The name of the fk table.
            int keySeq = foreignKeySet.getInt( 9 ); //The position in the key
            String parentColumnName = foreignKeySet.getString( 4 ); //The name of the field of the PK table
            String keyColumnName = foreignKeySet.getString( 8 ); //The name of the field of the FK table
            int updateRule = foreignKeySet.getInt( 10 );
            int deleteRule = foreignKeySet.getInt( 11 );
            String name = foreignKeySet.getString( 12 );
            if( keySeq == 1 ) { 
                foreignKeyMetaData = new ForeignKeyMetaData();
                foreignKeyMetaData.setParentTableName( parentTableName );
                foreignKeyMetaData.setKeyTableName( keyTableName );
                foreignKeyMetaData.setUpdateRule( updateRule );
                foreignKeyMetaData.setDeleteRule( deleteRule );
                foreignKeyMetaData.setName( name );
                list.add( foreignKeyMetaData );
            }
            foreignKeyMetaData.getParentColumnNames().add( parentColumnName );
            foreignKeyMetaData.getKeyColumnNames().add( keyColumnName );
        }
        return list;
    }
	
	/**
	 * Returns true if the database is oracle and false otherwise
	 * @param databaseMetaData
	 * @return true if the database is oracle
	 * @throws SQLException
	 */
	private boolean isOracle(DatabaseMetaData databaseMetaData)
			throws SQLException {
		// Matches ORACLE anywhere in the product name, ignoring case. getSchemaMetaData handles
		// every other product through its DB2 paths.
		return (databaseMetaData.getDatabaseProductName().toUpperCase()
				.indexOf("ORACLE") != -1);
	}

	/**
	 * Load meta-data from xml-file
	 * @param url of xml source file
	 * @return loaded meta-data
	 */ 
    public static SchemaMetaData loadFromXml( URL url ) throws Exception {
    	// Decodes as UTF-8, the charset saveToXml writes.
    	Reader in = new InputStreamReader( url.openStream(), "UTF-8" );
		// Opens the URL's stream itself and closes it in finally, whether unmarshalling succeeds
		// or throws. Parsing uses the shared g_mapping.
		try {
			Unmarshaller m = new Unmarshaller();
			m.setMapping(g_mapping);
			return (SchemaMetaData) m.unmarshal(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
    }

	/**
	 * Load meta-data from xml-stream
	 * @param stream of xml source
	 * @return loaded meta-data
	 */ 
    public static SchemaMetaData loadFromXml( InputStream stream ) throws Exception {
    	// Decodes as UTF-8, the charset saveToXml writes. Closing the reader also closes the
    	// caller's stream.
    	Reader in = new InputStreamReader( stream, "UTF-8" );
		// Castor maps the XML back into a SchemaMetaData using g_mapping, which is loaded from the
		// same mapping file saveToXml writes with.
		try {
			Unmarshaller m = new Unmarshaller();
			m.setMapping(g_mapping);
			return (SchemaMetaData) m.unmarshal(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
    }

    /**
     * Write meta data to xml-file
     * @param meta 
     * @param outfile 
     * @throws IOException 
     * @throws MappingException 
     * @throws ValidationException 
     * @throws MarshalException 
     */ 
	public static void saveToXml(SchemaMetaData meta, File outfile)
			throws IOException, MappingException, ValidationException,
			MarshalException {
		// Removes every table whose name contains $ from the caller's bean before writing, so the
		// passed object changes even if writing later fails. Example: a table named BIN$X is
		// removed and ORDERS is kept.
		Iterator i = meta.getTables().iterator();
		while (i.hasNext()) {
			TableMetaData table = (TableMetaData) i.next();
			if (table.getName().indexOf('$') >= 0) {
				i.remove();
			}
		}
		// The file is created or truncated before the mapping loads, so a failure later in this
		// method can leave an empty or partial file.
		Writer out = new OutputStreamWriter(new FileOutputStream(outfile),
				"UTF-8");
		try {
		Mapping mapping = new Mapping();
		// The mapping is read again from MAPPING_LOC on every call, independently of g_mapping.
		mapping.loadMapping(MetaDataLoader.class.getResource(MAPPING_LOC));

		// Writes UTF-8, indented, with a line width of 120, which matches the UTF-8 decoding in
		// both loadFromXml overloads.
		OutputFormat format = new OutputFormat("xml", "UTF-8", true);
		format.setIndenting(true);
		format.setLineWidth(120);

		XMLSerializer serializer = new XMLSerializer(out, format);
		ContentHandler handler = serializer.asContentHandler();
		Marshaller marshaller = new Marshaller(handler);
		marshaller.setMapping(mapping);
		marshaller.marshal(meta);
		// Flushing inside the try pushes the serializer's buffered text to the file, and close in
		// finally releases the file even when marshalling throws.
		out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Fills the caller's map from virtual column name to its DATA_DEFAULT text with the first and
	 * last characters removed, for use in index column names. Columns with a null DATA_DEFAULT are
	 * left out. The schema name is spliced into the query trimmed, uppercased and with its quotes
	 * doubled.
	 */
	void fetchOracleVirtualColumns(Connection connection,
			HashMap virtualColumns, String schemaName) throws SQLException {

		String sql = "select * from all_tab_cols where virtual_column='YES' "
				+ " and owner='" + schemaName.trim().toUpperCase().replace("'", "''") + "'";

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String vcolName = rs.getString("COLUMN_NAME");
				// DATA_DEFAULT of all_tab_cols is read and its first and last characters are dropped,
				// so a 7-character value yields its 5 inner characters.
				String realName = rs.getString("DATA_DEFAULT");
				if (realName != null) {
					realName = realName.substring(1, realName.length() - 1);
					virtualColumns.put(vcolName, realName);
				}
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}

	}

}
