/*
 * Copies every table whose name starts with C_REPOS_ from a source schema into a file database
 * opened through the driver class named by H2_DRIVER. createSnapshot reads each such table fully
 * into memory as a TableSnapshot via runQuery. createH2Snapshot then replays each snapshot:
 * createTable builds the CREATE statement through mapType, and dumpTable inserts the rows through
 * prepareInsert in the same column order. No connection has to stay open between the two steps,
 * since large objects are copied into byte arrays and strings while reading.
 */
package com.quanotro.mrm.repository.h2;

import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.File;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HyperSqlUtil {

	/**
	 * Logger for this class
	 */
	private static final Logger logger = Logger.getLogger(UberUtil.getThisClass());
	
	private static final String H2_DRIVER = "org.hsqldb.jdbcDriver";

	
	public static String getJdbcUrl(String path) {
		String url = "jdbc:hsqldb:file:" + path;
		return url;
	}
	
	public static Connection openDatabase(String path) throws ClassNotFoundException, SQLException {
		// Loading the driver class registers it with DriverManager, which must happen before
		// getConnection can resolve the URL.
		Class.forName(H2_DRIVER);
		
		String url = getJdbcUrl(path);
		System.out.println(url);
		Connection conn = DriverManager.getConnection(url, "sa", "");
		
		return conn;
	}
	
	
	public static void main(String[] args) throws Exception {
	}
	
	public static DatabaseSnapshot createSnapshot(Connection conn, String schema) throws SQLException {
		DatabaseSnapshot database = new DatabaseSnapshot();
		
		List<String> tables = getTables(conn, schema);
		for(String tableName : tables) {
			// Only tables with the C_REPOS_ prefix are captured, and the match is case-sensitive
			// against the names getTables returns.
			if( tableName.startsWith("C_REPOS_")) {
				TableSnapshot table = createTableSnapshot(conn, tableName);
				database.m_tables.add(table);
			}
		}
		
		return database;
	}
	
	public static void createH2Snapshot(DatabaseSnapshot snapshot, File file) throws Exception {
		// remove any old data file before opening the database
		File fileH2Data = new File(file.getParentFile(), file.getName() + ".data");
		fileH2Data.delete();
		
		String path = file.getAbsolutePath();
		// The absolute path places the database files beside the given file, whatever the working
		// directory is.
		Connection connH2 = openDatabase(path);
		try {
			for(TableSnapshot table : snapshot.m_tables) {
				dumpTable(table, connH2);
			}
			// Issued before closing so the database writes its files and closes; if any table
			// fails, the exception skips this step, but finally still closes the connection.
			DBUtil.executeUpdate(connH2, "shutdown");
		}
		finally {
			DBUtil.closeQuietly(connH2);
		}
	}
	
	/**
	 * Deletes the files named after the given file, e.g. repo gives repo.script, repo.lck,
	 * repo.log and repo.properties; a missing file is ignored because File.delete just returns
	 * false.
	 */
	static void cleanup(File file){
		new File(file.getParentFile(), file.getName() + ".script").delete();
		new File(file.getParentFile(), file.getName() + ".lck").delete();
		new File(file.getParentFile(), file.getName() + ".log").delete();
		new File(file.getParentFile(), file.getName() + ".properties").delete();
	}
	
	static TableSnapshot createTableSnapshot(Connection conn, String tableName) throws SQLException	 {
		TableSnapshot table = new TableSnapshot();
		table.m_name = tableName;
		
		String sql = "SELECT * FROM " + tableName; 
		table.m_resultSet = runQuery(conn, sql);
		
		return table;
	}
	
	static QueryResult runQuery(Connection conn, String sql) throws SQLException {
		QueryResult result = new QueryResult();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Metadata must be set before createRow, because each Row sizes its field array from
			// the column-position map built there.
			result.setMetadata(getColumnMetadata(rs));
			result.m_rows = new ArrayList<Row>();
			
			while( rs.next() ) {
				Row row = result.createRow();
				result.m_rows.add(row);
				for(int i = 1; i <= result.m_metadata.size(); i++) {
					Object val = rs.getObject(i);
					// Blob and Clob values are copied into byte[] and String while the result set
					// is still open, so stored rows hold plain values only.
					if( val instanceof java.sql.Blob) 
						val = toByteArray((Blob)val);
					else if( val instanceof java.sql.Clob)
						val = toString((Clob)val);
					
					if(rs.wasNull())
						val = null;
					
					ColumnMetaData col = result.m_metadata.get(i - 1); 
					row.put(col.m_name, val);
				}
			}
		}
		finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
		}
		return result;
	}

	static List<ColumnMetaData> getColumnMetadata(ResultSet rs) throws SQLException {
		List<ColumnMetaData> columns= new ArrayList<ColumnMetaData>();
		ResultSetMetaData meta = rs.getMetaData();
		for(int i = 1; i <= meta.getColumnCount(); i++) {
			ColumnMetaData col = new ColumnMetaData();
			columns.add(col);
			
			col.m_name = meta.getColumnName(i);
			col.m_typeName = meta.getColumnTypeName(i);
			col.m_type = meta.getColumnType(i);
			col.m_precision = meta.getPrecision(i);
			col.m_scale = meta.getScale(i);
		}
		return columns;
	}
	
	static void dumpTable(TableSnapshot table, Connection connH2) throws SQLException {
		Statement stmt = null;
		PreparedStatement stmtInsert = null;
		ResultSet rs = null;
		try {
			createTable(connH2, table);
			stmtInsert = prepareInsert(connH2, table);
			
			for(Iterator<Row> rowIterator = table.m_resultSet.m_rows.iterator(); rowIterator.hasNext(); ) {
			 	Map<String, Object> row = rowIterator.next();
				int i = 1;
				// Parameters are bound in m_metadata order, the same order createTable used for
				// the columns and prepareInsert for the placeholders, so parameter i matches
				// column i.
				for(ColumnMetaData col : table.m_resultSet.m_metadata) {
					Object val = row.get(col.m_name);
					stmtInsert.setObject(i, val);
					i++;
				}
				stmtInsert.executeUpdate();
			}
		}
		finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
			DBUtil.closeQuietly(stmtInsert);
		}
		// Reached only when every row was inserted, since an exception leaves through the finally
		// block and skips the commit.
		connH2.commit();
	}
	
	static PreparedStatement prepareInsert(Connection conn, TableSnapshot table) throws SQLException {
		PreparedStatement stmt = null;
		
		StringBuffer buf = new StringBuffer();
		// One placeholder per column, e.g. three columns give INSERT INTO name VALUES (?,?,?); the
		// prefix is inserted afterwards so the comma check sees only placeholders.
		for(int i = 0; i < table.m_resultSet.m_metadata.size(); i++) {
			if( buf.length() > 0)
				buf.append(",");
			buf.append("?");
		}
		buf.insert(0, " VALUES (");
		buf.insert(0, table.m_name);
		buf.insert(0, "INSERT INTO ");
		buf.append(")");
		
		String sql = buf.toString();
		
		stmt = conn.prepareStatement(sql);
		return stmt;
	}
	
	static void createTable(Connection conn, TableSnapshot table) throws SQLException {
		StringBuffer buf = new StringBuffer();
		
		// contruct and execute the create table command
		for(ColumnMetaData col : table.m_resultSet.m_metadata) {
			String columnName = col.m_name;
			String columnType = col.m_typeName;
			int precision = col.m_precision;
			int scale = col.m_scale;
			
			if( buf.length() > 0)
				buf.append(", ");
			
			// map the source column type to H2 type
			String typeTarget = mapType(columnType, precision, scale);
			
			buf.append(columnName);
			buf.append(" ");
			buf.append(typeTarget);
		}
		// Example: columns ID NUMBER(10,0) and NAME VARCHAR2(50) give CREATE CACHED TABLE name (ID
		// DECIMAL(10, 0), NAME VARCHAR(50)).
		buf.insert(0, " (");
		buf.insert(0, table.m_name);
		buf.insert(0, "CREATE CACHED TABLE ");
		buf.append(")");
		
		String sql = buf.toString();
		System.out.println(sql);
		DBUtil.executeUpdate(conn, sql);
		
	}
	
	/**
	 * Turns a source type name with its precision and scale into the column type text used by
	 * createTable; names match exactly and case-sensitively, except TIMESTAMP variants, which
	 * match by prefix.
	 */
	static String mapType(String typeName, int precision, int scale) {
		String type = typeName;
		
		if( type.equals("VARCHAR2") ) {
			type = String.format("VARCHAR(%d)", precision);
		}
		else if( type.equals("CHAR")) {
			type = String.format("CHAR(%d)", precision);
		}
		else if( type.equals("NUMBER")) {
			
			// NUMBER without a precision is mapped to DECIMAL(38, 0)
			if( precision == 0) {
				precision = 38;
				scale = 0;
			}
			type = String.format("DECIMAL(%d, %d)", precision, scale);
		}
		else if( type.equals("DATE")) {
			type = "TIMESTAMP";
		}
		else if( type.equals("BLOB")) {
			type = "LONGVARBINARY";
		}
		else if( type.equals("CLOB")) {
			type = "LONGVARCHAR";
		}
		else if( type.startsWith("TIMESTAMP")) {
			type = "TIMESTAMP";
		}
		else if( type.equals("FLOAT") || type.equals("BINARY_FLOAT") || type.equals("BINARY_DOUBLE")) {
			type = "DOUBLE";
		}
		else if( type.equals("RAW")) {
			type = String.format("VARBINARY(%d)", precision);
		}
		else {
			// Any type not listed becomes the generic HSQLDB type OTHER in the CREATE TABLE statement.
			type = "OTHER";
		}
		
		return type;
	}
	
	static List<String> getTables (Connection conn, String schema) throws SQLException {
		List<String> tables = new ArrayList<String>();
		
		String sql = "select table_name from all_tables where owner=?";
		PreparedStatement statement = null;
		ResultSet set = null;
		try {
			statement = conn.prepareStatement(sql);
			// The owner is trimmed and upper-cased, e.g. " repo " becomes REPO; a null schema
			// throws NullPointerException here.
			statement.setString(1, schema.trim().toUpperCase());
			set = statement.executeQuery();
			
			while (set.next()) {
				String tableName = set.getString("TABLE_NAME");
				tables.add(tableName);
			}
		} 
		finally {
			DBUtil.closeQuietly(set);
			DBUtil.closeQuietly(statement);
		}
		
		return tables;

	}
	
	static byte[] toByteArray(Blob blob) throws SQLException {
		// Blob positions start at 1, so reading len bytes from 1 copies the whole value; the long
		// length is narrowed to int.
		int len = (int)blob.length();
		byte[] bytes = blob.getBytes(1, len);
		return bytes;
	}
	
	static String toString(Clob clob) throws SQLException {
		int len = (int)clob.length();
		String chars = clob.getSubString(1, len);
		return chars;
	}
}
