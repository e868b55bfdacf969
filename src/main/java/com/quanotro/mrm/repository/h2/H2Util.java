package com.quanotro.mrm.repository.h2;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.h2.tools.Backup;

public class H2Util {

	private static final Logger g_logger = Logger.getLogger(UberUtil.getThisClass());

	public static final String H2_DRIVER = "org.h2.Driver";
	
	static {
		// A load failure is only logged, not thrown.
		try {
			Class.forName(H2_DRIVER);
		} catch (Exception x) {
			g_logger.error("unable to load h2 driver:" + H2_DRIVER);
		}
	}
	
	/**
	 * Rows of one table that have no equal row on the other side. Matching relies on Row equality.
	 */
	public static class DiffItem {
		public String m_tableName;
		public List<Row> m_mismatchedFromSource = new ArrayList<Row>();
		public List<Row> m_mismatchedFromTarget = new ArrayList<Row>();
	}
	
	/**
	 * Diff source and target snapshots
	 * @return empty List of DiffItem if no diffs found 
	 */
	public static List<DiffItem> diff(File file1, File file2) throws SQLException {
		List<DiffItem> result = new ArrayList<DiffItem>();
		DatabaseSnapshot snapshot = loadSnapshot(file1);
		Connection conn = openZippedH2(file2);
		try {
			for (TableSnapshot i : snapshot.m_tables) {
				// These two tables never count as differences.
				if (i.m_name.equals("C_REPOS_MET_CHANGE_EXEC") || i.m_name.equals("C_REPOS_MET_CHANGE_EXEC_ITEM")) {
					//skipping
				} else {
					DiffItem diffItem = diffTableSnapshot(i, conn);
					if (diffItem != null) {
						result.add(diffItem);
					}
				}
			}
		} finally {
			DBUtil.closeQuietly(conn);
		}
		return result;
	}

	/**
	 * Source rows go into a HashSet, so equal source rows collapse into one. Two equal source rows
	 * and one equal target row give no diff. One source row and two equal target rows report the
	 * second target row.
	 */
	private static DiffItem diffTableSnapshot(TableSnapshot table, Connection conn) throws SQLException {
		DiffItem diffResult = new DiffItem();
		diffResult.m_tableName = table.m_name;
		Set<Row> rows = new HashSet<Row>(table.m_resultSet.m_rows.size());
		rows.addAll(table.m_resultSet.m_rows);
		
		//SELECT * FROM <table>
		String sql = "SELECT * FROM " + table.m_name;
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);

		try {
			QueryResult result = new QueryResult();
			// Target rows go through the same readRow as the snapshot, so trimming and reading
			// DATE as TIMESTAMP apply to both sides.
			result.setMetadata(getColumnMetadata(rs));
			int i = 0;
			while (rs.next()) {
				Row row = result.createRow();
				
				//read row into QueryResult container
				readRow(row, rs, result, null);
				
				//table records are compared with loaded data records
				//so result set of expected diffs must be empty
				if (!rows.remove(row)) {
					diffResult.m_mismatchedFromTarget.add(row);
				}
				i++;
			}
			
			//records left over exist in the source snapshot only
			if (rows.size() != 0) {
				diffResult.m_mismatchedFromSource.addAll(rows);
			}
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
		}
		// A null result means the table matched, and diff() skips it.
		if (diffResult.m_mismatchedFromSource.size() == 0 && diffResult.m_mismatchedFromTarget.size() == 0) {
			diffResult = null;
		}
		return diffResult;
	}
	
	public static DatabaseSnapshot loadSnapshot(File file) throws SQLException {
		Connection conn = openZippedH2(file);
		try {
			DatabaseSnapshot snapshot = createSnapshot(conn, null);
			return snapshot;
		} finally {
			DBUtil.closeQuietly(conn);
		}
	}
	
	/**
	 * Opens the database named repos inside the zip through h2's zip: file system, which is
	 * read-only.
	 */
	public static Connection openZippedH2(File file) throws SQLException {
		String url = getJdbcUrlToOpenZipedDatabase(file, "repos");
		Connection conn = DriverManager.getConnection(url, "sa", "");
		return conn;
	}

	/**
	 * snapshot is being matched against an h2 database
	 */
	public static boolean compareSnapshot(DatabaseSnapshot snapshot, File file) throws SQLException {
		Connection conn = openZippedH2(file);
		try {
			for (TableSnapshot i : snapshot.m_tables) {
				if (i.m_name.equals("C_REPOS_MET_CHANGE_EXEC") || i.m_name.equals("C_REPOS_MET_CHANGE_EXEC_ITEM")) {
					//skipping
				} else {
					if (!compareTableSnapshot(i, conn)) {
						return false;
					}
				}
			}
		} finally {
			DBUtil.closeQuietly(conn);
		}
		return true;
	}

	private static boolean compareTableSnapshot(TableSnapshot table, Connection conn) throws SQLException {
		Set<Row> rows = new HashSet<Row>(table.m_resultSet.m_rows.size());
		rows.addAll(table.m_resultSet.m_rows);
		
		//SELECT * FROM <table>
		String sql = "SELECT * FROM " + table.m_name;
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);

		try {
			QueryResult result = new QueryResult();
			result.setMetadata(getColumnMetadata(rs));
			int i = 0;
			while (rs.next()) {
				Row row = result.createRow();
				
				//read row into QueryResult container
				readRow(row, rs, result, null);
				
				//table records are compared with loaded data records
				//so result set of expected diffs must be empty
				if (!rows.remove(row)) {
					return false;
				}
				i++;
			}
			
			//records left over exist in the snapshot only
			if (rows.size() != 0) {
				return false;
			}
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
		}
		return true;
	}
	
	/**
	 * Creates a snapshot of repository data
	 */
	public static DatabaseSnapshot createSnapshot(AbstractConnectionData connd) throws DataAccessException {
		Connection conn = connd.getDatabaseConnection();
		try {
			DatabaseSnapshot snapshot = createSnapshot(conn, connd.getDatabaseName());
			return snapshot;
		} catch (SQLException x) {
			throw new DataAccessException(x, "unable to create snapshot");
		} finally {
			connd.endDatabaseConnectionQuietly(conn);
		}
	}

	/**
	 * Loads the repository from a zipped h2 snapshot file
	 */
	public static MrmRepository loadRepository(File file) throws SQLException, ClassNotFoundException, ReposException {
		String url = getJdbcUrlToOpenZipedDatabase(file, "repos");
		H2ConnectionData connd = new H2ConnectionData(url);
		MrmRepository repos = new RepositoryLoader().loadRepository(connd);
		return repos;
	}

	/**
	 * Given connection is used to traverse meta data repo structure
	 */
	public static DatabaseSnapshot createSnapshot(Connection conn, String schema) throws SQLException {
		DatabaseSnapshot database = new DatabaseSnapshot();
		List<String> tables = getTables(conn, schema);
		// all_tables lists no views, so this view is added by name unless a JDBC listing already
		// returned it.
		if (!tables.contains("C_REPOS_TABLE_OBJECT_V")) {
			tables.add("C_REPOS_TABLE_OBJECT_V");
		}
		for (String tableName : tables) {
			// The repository tables and the reference base objects of the Hierarchy Manager, whose
			// rows the repository loader reads as the HM configuration. The prefix test is
			// case-sensitive.
			if (tableName.startsWith("C_REPOS_") || tableName.startsWith("C_RBO_")) {
				TableSnapshot table = createTableSnapshot(conn, tableName);
				database.m_tables.add(table);
			}
		}
		return database;
	}

	/**
	 * Dumps a source snapshot into zipped h2 database
	 */
	public static void createH2Snapshot(DatabaseSnapshot snapshot, File file) throws Exception {
		if (file.exists()) {
			file.delete();
		}
		// createTempFile gives a unique name. The file is deleted and recreated as a directory to
		// hold the working database.
		File fileTempDir = File.createTempFile("repos", "");
		fileTempDir.delete();
		if (!fileTempDir.mkdir()) {
			throw new Exception("Unable to create directory:" +  fileTempDir.getAbsolutePath());
		}
		File fileTemp = new File(fileTempDir, "repos.h2.db");
		String path = fileTemp.getAbsolutePath();
		// Strips ".h2.db" (6 characters), because h2 adds that suffix itself. For example,
		// ".../repos.h2.db" becomes ".../repos".
		path = path.substring(0, path.length() - 6);
		Connection connH2 = createDatabase(path);
		try {
			for (TableSnapshot table : snapshot.m_tables) {
				dumpTable(table, connH2);
			}
			g_logger.info("saving h2 database to:" + file.getAbsolutePath());
			connH2.commit();
			// The connection is closed before the backup so the database file is complete on disk.
			// The close in finally covers the failure paths.
			DBUtil.closeQuietly(connH2);
			backup(fileTemp, file);
		} finally {
			DBUtil.closeQuietly(connH2);
			fileTemp.delete();
			fileTempDir.delete();
		}
	}

	/**
	 * Collects data about the table and its data
	 */
	static TableSnapshot createTableSnapshot(Connection conn, String tableName)
			throws SQLException {
		TableSnapshot table = new TableSnapshot();
		table.m_name = tableName;
		String sql = "SELECT * FROM " + tableName;
		table.m_resultSet = runQuery(conn, sql);
		return table;
	}

	/**
	 * Executes the query and loads resultset into memory tables
	 */
	static QueryResult runQuery(Connection conn, String sql) throws SQLException {
		Map<String,String> cache = new HashMap<String,String>();
		QueryResult result = new QueryResult();
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			
			//resultset is a mem table which is made up of rows and columns metadata
			result.setMetadata(getColumnMetadata(rs));
			result.m_rows = new ArrayList<Row>();
			while (rs.next()) {
				Row row = new Row(result);
				result.m_rows.add(row);
				
				//read row into QueryResult container
				readRow(row, rs, result, cache);
			}
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
		}
		return result;
	}

	/**
	 * Reads resultset into data container
	 */
	static void readRow(Row row, ResultSet rs, QueryResult result, Map<String,String> cache) throws SQLException {
		// Metadata is 0-based and JDBC columns are 1-based, so column i is m_metadata.get(i - 1).
		for (int i = 1; i <= result.m_metadata.size(); i++) {
			Object val = null;
			//DATE columns are read as TIMESTAMP
			if (result.m_metadata.get(i - 1).m_type == Types.DATE) {
				// This matches the TIMESTAMP column that mapType creates for DATE.
				val = rs.getTimestamp(i);
			} else {
				val = rs.getObject(i);
			}
			// LOB contents are copied out so the values outlive the closed result set.
			if (val instanceof java.sql.Blob) {
				//read the whole blob into a byte array
				val = toByteArray((java.sql.Blob)val);
			} else if (val instanceof java.sql.Clob) {
				val = toString((java.sql.Clob)val);
			}
			if (val instanceof String) {
				//cache might be supplied to reduce the number of 
				//loaded String objects
				val = StringUtils.trim((String)val);
				if (cache != null) {
					Object cachedVal = cache.get(val);
					if (cachedVal == null) {
						cache.put((String)val, (String)val);
					} else {
						val = cachedVal;
					}
				}
			}
			// wasNull reports on the getObject or getTimestamp call for column i, so it must
			// follow that call.
			if (rs.wasNull()) {
				val = null;
			}
			ColumnMetaData col = result.m_metadata.get(i - 1);
			row.put(col.m_name, val);
		}
	}

	static List<ColumnMetaData> getColumnMetadata(ResultSet rs)
			throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		List<ColumnMetaData> columns = new ArrayList<ColumnMetaData>(meta.getColumnCount());
		
		//1-based loop counter
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			ColumnMetaData col = new ColumnMetaData();
			col.m_name = meta.getColumnName(i);
			
			//data type name is db-specific
			col.m_typeName = meta.getColumnTypeName(i); 
			
			//int code that identifies the JDBC type, described by java.sql.Types.*
			col.m_type = meta.getColumnType(i);
			col.m_precision = meta.getPrecision(i);
			col.m_scale = meta.getScale(i);
			columns.add(col);
		}
		return columns;
	}

	/**
	 * setObject order follows m_metadata, the same order createTable and prepareInsert use, so
	 * parameter i is column i. Each table is committed separately.
	 */
	static void dumpTable(TableSnapshot table, Connection connH2) throws SQLException {
		Statement stmt = null;
		PreparedStatement stmtInsert = null;
		ResultSet rs = null;
		
		try {
			createTable(connH2, table);
			stmtInsert = prepareInsert(connH2, table);
			for (Row row : table.m_resultSet.m_rows) {
				int i = 1;
				for (ColumnMetaData col : table.m_resultSet.m_metadata) {
					Object val = row.get(col.m_name);
					stmtInsert.setObject(i, val);
					i++;
				}
				stmtInsert.executeUpdate();
			}
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
			DBUtil.closeQuietly(stmtInsert);
		}
		connH2.commit();
	}

	static PreparedStatement prepareInsert(Connection conn, TableSnapshot table)
			throws SQLException {
		PreparedStatement stmt = null;
		StringBuffer buf = new StringBuffer();
		// One placeholder per column. Three columns give "?,?,?".
		for (int i = 0; i < table.m_resultSet.m_metadata.size(); i++) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append("?");
		}
		// Prepending in reverse order yields "INSERT INTO <table> VALUES (?,?,?)".
		buf.insert(0, " VALUES (");
		buf.insert(0, table.m_name);
		buf.insert(0, "INSERT INTO ");
		buf.append(")");
		String sql = buf.toString();
		stmt = conn.prepareStatement(sql);
		return stmt;
	}

	/**
	 * Columns are declared in metadata order. For example: "CREATE TABLE T (ID NUMBER(38, 0), NAME
	 * VARCHAR(50))".
	 */
	static void createTable(Connection conn, TableSnapshot table)
			throws SQLException {
		StringBuffer buf = new StringBuffer();
		for (ColumnMetaData col : table.m_resultSet.m_metadata) {
			String columnName = col.m_name;
			String columnType = col.m_typeName;
			int precision = col.m_precision;
			int scale = col.m_scale;
			if (buf.length() > 0) {
				buf.append(", ");
			}
			String typeTarget = mapType(columnType, precision, scale);
			buf.append(columnName);
			buf.append(" ");
			buf.append(typeTarget);
		}
		buf.insert(0, " (");
		buf.insert(0, table.m_name);
		buf.insert(0, "CREATE TABLE ");
		buf.append(")");
		String sql = buf.toString();
		DBUtil.executeUpdate(conn, sql);
	}

	/**
	 * Any type name not listed becomes the literal UNKNOWN.
	 */
	static String mapType(String typeName, int precision, int scale) {
		String type = typeName;
		if (type.equals("VARCHAR2")) {
			type = String.format("VARCHAR(%d)", precision);
		} else if (type.equals("CHAR")) {
			type = String.format("CHAR(%d)", precision);
		} else if (type.equals("NUMBER")) {
			// For example, precision 0 and scale 0 give NUMBER(38, 0), while 10 and 2 give
			// NUMBER(10, 2).
			if (precision == 0 || scale < 0) {
				//unspecified precision or scale: default to NUMBER(38, 0)
				precision = 38;
				scale = 0;
			}
			type = String.format("NUMBER(%d, %d)", precision, scale);
		} else if (type.equals("DATE")) {
			type = "TIMESTAMP";
		} else if (type.equals("BLOB") || type.equals("CLOB")) {
			//kept as is
		} else {
			type = "UNKNOWN";
		}
		return type;
	}

	/**
	 * Lists the table names of the schema
	 */
	static List<String> getTables(Connection conn, String schema) throws SQLException {
		DatabaseMetaData meta = conn.getMetaData();
		// Oracle is listed through all_tables by owner. Other products use JDBC metadata, where a
		// null schema does not narrow the listing.
		String name = meta.getDatabaseProductName().toLowerCase();
		if (name.contains("oracle")) {
			return getTables_oracle(conn, schema);
		}
		return getTables_jdbc(conn, schema);
	}

	static List<String> getTables_jdbc(Connection conn, String schema) throws SQLException {
		List<String> tables = new ArrayList<String>();
		DatabaseMetaData meta = conn.getMetaData();
		ResultSet rs = meta.getTables(null, schema, "%", null);
		try {
			while (rs.next()) {
				// Column 3 of getTables is TABLE_NAME.
				String tableName = rs.getString(3);
				tables.add(tableName);
			}
		} finally {
			DBUtil.closeQuietly(rs);
		}
		return tables;
	}
	
	static List<String> getTables_oracle(Connection conn, String schema) throws SQLException {
		List<String> tables = new ArrayList<String>();
		String sql = "select table_name from all_tables where owner=?";
		// schema must be non-null here. Owners are matched upper-cased, so " repo " becomes
		// "REPO".
		String owner = schema.trim().toUpperCase();
		PreparedStatement statement = null;
		ResultSet set = null;
		try {
			statement = conn.prepareStatement(sql);
			statement.setString(1, owner);
			set = statement.executeQuery();
			while (set.next()) {
				String tableName = set.getString("TABLE_NAME");
				tables.add(tableName);
			}
		} finally {
			DBUtil.closeQuietly(set);
			DBUtil.closeQuietly(statement);
		}
		return tables;
	}

	static byte[] toByteArray(java.sql.Blob blob) throws SQLException {
		// LOB positions start at 1, so (1, len) reads the whole value.
		int len = (int)blob.length();
		byte[] bytes = blob.getBytes(1, len);
		return bytes;
	}	

	static String toString(java.sql.Clob clob) throws SQLException {
		int len = (int)clob.length();
		String chars = clob.getSubString(1, len);
		return chars;
	}	

	/**
	 * Builds the jdbc url used to create an h2 database at the given path
	 * @return h2 database jdbc url
	 */
	public static String getJdbcUrlToCreateDatabase(String path) {
		// For example, "/tmp/d/repos" gives
		// "jdbc:h2:/tmp/d/repos;FILE_LOCK=NO;TRACE_LEVEL_FILE=0;PAGE_SIZE=4096".
		String url = "jdbc:h2:"+path+";FILE_LOCK=NO;TRACE_LEVEL_FILE=0";
		url += ";PAGE_SIZE=4096";
		return url;
	}
	
	public static String getJdbcUrlToOpenZipedDatabase(File file, String dbname) {
		// For example, "/a/b.zip" with "repos" gives "jdbc:h2:zip:/a/b.zip!/repos;MODE=Oracle". The
		// connection reports itself as Oracle, so it is opened in H2's Oracle mode, which the
		// Oracle functions of the lock checks (TO_TIMESTAMP) need.
		String url = String.format("jdbc:h2:zip:%s!/%s;MODE=Oracle", file.getAbsolutePath(), dbname);
		return url;
	}
	
	/**
	 * h2 driver must be on the classpath
	 */
	public static Connection createDatabase(String path) throws ClassNotFoundException, SQLException {
		String url = getJdbcUrlToCreateDatabase(path);
		g_logger.info("creating h2 database using url:" + url);
		Connection conn = DriverManager.getConnection(url, "sa", "");
		// LOBs up to this size are stored inside the database file instead of as separate files.
		DBUtil.executeUpdate(conn, "SET MAX_LENGTH_INPLACE_LOB 104857600");
		return conn;
	}

	static void backup(File fileDb, File fileZip) throws SQLException {
		String directory = fileDb.getParent();
		String db = fileDb.getName();
		// Removes the 6-character ".h2.db" suffix to get the database name that Backup expects.
		// The last argument keeps Backup quiet.
		db = db.substring(0, db.length() - 6);
		Backup.execute(fileZip.getAbsolutePath(), directory, db, true);
	}

	private static long g_lastMem = 0;
	/**
	 * Requests gc first to reduce garbage in the figure. The delta is measured since the previous
	 * call, and both values are shown in MB.
	 */
	static void printUsedMemory() {
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		long used = rt.totalMemory() - rt.freeMemory();
		long delta = used - g_lastMem;
		g_lastMem = used;
		delta /= 1024;
		delta /= 1024;
		System.out.println(String.format("usage/delta(mb): %d,%d", used / 1024 / 1024, delta));
	}
}
