/*
 * Opens an H2 database from a JDBC URL and presents it to the connection-data layer as an Oracle
 * connection. Every caller gets the same proxy over one shared H2 connection, and that proxy
 * ignores close(). Statements made with createStatement are wrapped so that executeQuery returns a
 * wrapped result set whose getString pads an empty CHAR value with spaces. The real connection
 * stays open until close() is called on this object.
 */
package com.quanotro.mrm.repository.h2;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.DBUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * Connection data backed by an h2 database.
 * It reports itself as an Oracle connection.
 */
public class H2ConnectionData extends AbstractConnectionData {
	
	Connection m_conn;
	Connection m_hookedConn;

	/**
	 * Rethrows the cause of an InvocationTargetException, such as an SQLException, so proxy
	 * callers see the JDBC exception itself rather than the reflection wrapper.
	 */
	private static Object invokeTarget(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Inner, non-static class so it can forward every call to the enclosing instance's m_conn.
	 */
	class ConnectionHandler implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Object result = null;
			if (name.equals("close")) {
				//close() is ignored so the underlying h2 connection stays open
			} else if (name.equals("createStatement")) {
				// Only createStatement results are wrapped; a prepareStatement result is returned
				// as is, so its result sets get no CHAR padding.
				Statement stmt = (Statement)invokeTarget(method, m_conn, args);
				if (stmt != null) {
					stmt = StatementHandler.create(stmt);
				}
				result = stmt;
			} else {
				result = invokeTarget(method, m_conn, args);
			}
			return result;
		}
	}
	
	/**
	 * Wraps one statement. Only results returned by executeQuery are wrapped, while any other call
	 * is forwarded unchanged.
	 */
	static class StatementHandler implements InvocationHandler {
	
		Statement m_stmt;
		
		static Statement create(Statement stmt) {
			StatementHandler handler = new StatementHandler();
			handler.m_stmt = stmt;
			return (Statement)Proxy.newProxyInstance(
					StatementHandler.class.getClassLoader(),
	                new Class[] {Statement.class},
	                handler);
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Object result = null;
			if (name.equals("executeQuery")) {
				result = invokeTarget(method, m_stmt, args);
				if (result != null) {
					result = ResultSetHandler.create((ResultSet)result);
				}
			} else {
				result = invokeTarget(method, m_stmt, args);
			}
			return result;
		}
	}
	
	static class ResultSetHandler implements InvocationHandler {
	
		ResultSet m_rs;
		ResultSetMetaData m_meta;
		HashMap<String,Integer> m_lengthByName = new HashMap<String,Integer>();
		
		static ResultSet create(ResultSet rs) throws SQLException {
			ResultSetHandler handler = new ResultSetHandler();
			handler.m_rs = rs;
			handler.m_meta = rs.getMetaData();
			// Builds the name-to-precision map once, for CHAR columns only, so getString(String)
			// lookups need no metadata call.
			for (int i = 1; i <= handler.m_meta.getColumnCount(); i++) {
				if (handler.m_meta.getColumnType(i) == Types.CHAR) {
					String name = handler.m_meta.getColumnName(i);
					int length = handler.m_meta.getPrecision(i);
					handler.m_lengthByName.put(name, length);
				}
			}
			return (ResultSet)Proxy.newProxyInstance(
					ResultSetHandler.class.getClassLoader(),
	                new Class[] {ResultSet.class},
	                handler);
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Object result = null;
			if (name.equals("getString")) {
				result = invokeTarget(method, m_rs, args);
				// Only an empty, non-null string is padded, and a non-empty value is returned
				// unchanged. For example, an empty value in a CHAR(3) column becomes three spaces.
				if (result != null && ((String)result).length() == 0) {
					//empty CHAR values are padded with spaces up to the column length
					int length = 0;
					if (args[0] instanceof String) {
						// The lookup uses the exact name reported by the metadata, so a label with
						// a different case gets no padding.
						Integer n = m_lengthByName.get((String)args[0]);
						if (n != null) {
							length = n;
						}
					} else if (args[0] instanceof Integer) {
						int pos = (Integer)args[0];
						if (m_meta.getColumnType(pos) == Types.CHAR) {
							length = m_meta.getPrecision(pos);
						}
					}
					if (length > 0) {
						result = StringUtils.rightPad((String)result, length);
					}
				}
			} else {
				result = invokeTarget(method, m_rs, args);
			}
			return result;
		}
	}
	
	/**
	 * Loads the H2 driver and opens the one real connection that every later getDatabaseConnection
	 * call shares.
	 */
	public H2ConnectionData(String url) throws SQLException, ClassNotFoundException {
		databaseHost = "";
		databaseServer = "";
		databaseName = "";
		databaseType = DatabaseType.ORACLE;
		driverClassName = H2Util.H2_DRIVER;
		connectionUrl = url;
		connectionProperties = new Properties();
		databaseUserName = "";
		databaseType = DatabaseType.ORACLE;
		Class.forName(H2Util.H2_DRIVER);
		m_conn = DriverManager.getConnection(url, "sa", "");
		
		//
		//will intercept and virtual close() 
		//
		m_hookedConn = (Connection)Proxy.newProxyInstance(
				getClass().getClassLoader(),
                new Class[] {Connection.class},
                new ConnectionHandler());
		
		ServerCache.getServerCache().disableCache(this, false);
	}

	@Override
	public ConnectionData duplicate() {
		// Returns the same instance, so every copy shares one connection and one proxy.
		return this;
	}
	
	@Override
	public void endDatabaseConnection(Connection connection) throws SQLException {
	}

	@Override
	public DatabaseType getDatabaseType() {
		// Always reports ORACLE, whatever the databaseType field holds.
		return DatabaseType.ORACLE;
	}
	
	@Override
	public Connection getDatabaseConnection() throws DataAccessException {
		// Returns the same close-ignoring proxy on every call.
		return m_hookedConn;
	}
	
	@Override
	public String getDatabaseId() {
		return "h2 connection data";
	}

	/**
	 * The only way to close the real H2 connection. After this, calls through the proxy reach a
	 * closed connection.
	 */
	public void close() {
		DBUtil.closeQuietly(m_conn);
	}
}
