/*
 * Creates or removes a WebLogic JDBC connection pool and its transactional data source on the
 * running server, working through the management MBean home. init(...) stores the names and
 * credentials, derives the pool and JNDI names, then calls the inherited init() to cache the MBean
 * home and server MBean; this must happen before create or delete. create and delete log in with
 * the WebLogic credentials, store the chosen action and force flag in fields, and run this object
 * as a privileged action under that subject. run() reads those fields to pick its steps, and any
 * failure is rethrown as SipRuntimeException.
 */
package com.torsanor.cmx.server.jmx;

import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.management.InvalidAttributeValueException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Category;

import weblogic.management.MBeanCreationException;
import weblogic.management.configuration.JDBCConnectionPoolMBean;
import weblogic.management.configuration.JDBCTxDataSourceMBean;
import weblogic.security.Security;
import weblogic.security.services.Authentication;

/**
 * Helper class to create weblogic data source
 */
public class WeblogicDataSource extends WeblogicMainDeployer implements
		PrivilegedExceptionAction,
		DataSource {

	private static Category log = Category
			.getInstance(WeblogicDataSource.class);

	/**
	 * Read once at class load. init falls back to these credentials when it is passed null.
	 */
	public static final String USERNAME = AppProperties.getInstance()
			.getProperty("appserver.username");
	public static final String PASSWORD = AppProperties.getInstance()
			.getProperty("appserver.password");

	/**
	 * Set only by the static block below. A missing or blank property gives 5, and a non-numeric
	 * value makes Integer.parseInt fail during class initialization.
	 */
	public static final int MIN_CONNECTION;
	public static final int MAX_CONNECTION;

	static {
		String minConn = AppProperties.getInstance().getProperty(
				"cmx.server.connectionpool.minsize");
		String maxConn = AppProperties.getInstance().getProperty(
				"cmx.server.connectionpool.maxsize");

		// Values are trimmed before parsing, so " 10 " gives 10, while null or "   " gives the
		// default.
		if (minConn != null && !minConn.trim().equals("")) {
			MIN_CONNECTION = Integer.parseInt(minConn.trim());
		} else {
			MIN_CONNECTION = 5;
		}
		if (maxConn != null && !maxConn.trim().equals("")) {
			MAX_CONNECTION = Integer.parseInt(maxConn.trim());
		} else {
			MAX_CONNECTION = 5;
		}
	}

	/**
	 * Initializes the settings for creating a weblogic data source. The
	 * connection pool name and jndi name are derived from the data source
	 * name.
	 *
	 * @param dataSourceName
	 *            name of this data source, example: "CMX ORCL01"
	 * @param databaseServer
	 *            database server
	 * @param databaseName
	 *            name of database, example: cmx_ors
	 * @param databaseType
	 *            type of database, oracle or db2
	 * @param driverClassName
	 *            driver class name, oracle or db2
	 * @param connectionUrl
	 *            connection url for oracle or db2, example:
	 *            jdbc:oracle:thin:@localhost:1521
	 * @param databaseUserName 
	 *          	 			database username
	 * @param databasePassword 
	 * 							database password
	 * @param weblogicUserName
	 *            weblogic username, the configured default if null
	 * @param weblogicPassword
	 *            weblogic password, the configured default if null
	 */
	public void init(String dataSourceName, String databaseServer,
			String databaseName, DatabaseType databaseType,
			String driverClassName, String connectionUrl,
			String databaseUserName, String databasePassword,
			String weblogicUserName, String weblogicPassword
			) {

		// Derived names: for "CMX ORCL01" the pool becomes "CMX ORCL01 Connection Pool".
		this.connectionPoolName = dataSourceName + " Connection Pool";
		this.dataSourceName = dataSourceName;
		// The host is extracted from the URL by the database type, so the URL format must match
		// that type.
		this.databaseHost = databaseType.getHostFromConnectionUrl(connectionUrl);
		this.databaseServer = databaseServer;
		this.databaseName = databaseName;
		this.databaseType = databaseType;
		this.driverClassName = driverClassName;
		this.connectionUrl = connectionUrl;
		// The JNDI name is the data source name lowercased, so "CMX ORCL01" becomes "cmx orcl01".
		this.jndiName = dataSourceName.toLowerCase();
		this.databaseUserName = databaseUserName;
		this.databasePassword = databasePassword;
		// Only null falls back to the configured default. An empty string is kept as given.
		this.weblogicUserName = (weblogicUserName == null ? USERNAME
				: weblogicUserName);
		this.weblogicPassword = (weblogicPassword == null ? PASSWORD
				: weblogicPassword);

		// Connects to JNDI and caches the MBean home and server MBean. Every later MBean step
		// depends on this.
		init();

	}

	/**
	 * Create weblogic data source. This will create a subject with the
	 * weblogic credential, and execute run as to create the data source.
	 *
	 * @param force
	 *            if data source already exists, delete it and recreate.
	 */
	public void create(boolean force) {
		Subject subject = null;
		try {
			log
					.debug("Logging in to get security subject with weblogic credential.");
			// Authenticates first so the admin operations in run() execute with this subject's
			// rights. A failed login is reported with the user name.
			subject = Authentication.login(new WeblogicCallbackHandler(
					weblogicUserName, weblogicPassword));
		} catch (LoginException e) {
			e.printStackTrace();
			throw new SipRuntimeException("SIP-09074", weblogicUserName, null,
					e);

		}

		try {
			// run() takes no arguments, so the action and force flag are passed to it through
			// these fields before runAs.
			action = CREATE_DS;
			this.force = force;

			log.debug("Running code on behave of security subject.");
			// Security.runAs invokes run() on this object under the logged-in subject.
			Security.runAs(subject, this);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new SipRuntimeException((String) null, (Object) null,
					(Object) e);
		} catch (PrivilegedActionException e) {
			e.printStackTrace();
			throw new SipRuntimeException((String) null, (Object) null,
					(Object) e);
		}


	}
	/**
	 * Mirrors create but sets DELETE_DS. Without force, it removes anything only when the data
	 * source is already registered.
	 */
	public void delete(boolean force) {

		Subject subject = null;
		try {
			log
					.debug("Logging in to get security subject with weblogic credential.");
			subject = Authentication.login(new WeblogicCallbackHandler(
					weblogicUserName, weblogicPassword));
		} catch (LoginException e) {
			e.printStackTrace();
			throw new SipRuntimeException("SIP-09074", weblogicUserName, null,
					e);

		}

		try {
			action = DELETE_DS;
			this.force = force;

			log.debug("Running code on behave of security subject.");
			Security.runAs(subject, this);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new SipRuntimeException((String) null, (Object) null,
					(Object) e);
		} catch (PrivilegedActionException e) {
			e.printStackTrace();
			throw new SipRuntimeException((String) null, (Object) null,
					(Object) e);
		}

	}

	// Called by create and delete through the security subject
	public Object run() {
		boolean force = this.force;
		// Only the data source name is checked here. A leftover pool with the matching name does
		// not count as registered.
		boolean registered = isRegistered();
		// Action Create
		if (action == CREATE_DS) {
			// With force false and the data source registered, nothing changes. Otherwise the data
			// source is removed before the pool and the pool is created before the data source,
			// because the data source names the pool it uses.
			if (force || !registered) {
				deleteDataSource();
				deleteConnectionPool();
				createConnectionPool();
				createDataSource();
			}
		}
		else if (action == DELETE_DS) {
			// With force true, the deletes run even when no data source is registered, which still
			// removes a pool with the matching name.
			if (force || registered) {
				deleteDataSource();
				deleteConnectionPool();
			}
		}

		// The result is ignored by create and delete.
		return null;
	}

	public boolean isRegistered() {
		log.debug("Searching to see if \"" + dataSourceName
				+ "\" data source already exists.");
		// Names are compared with an exact, case-sensitive equals.
		Set dsMBeanSet = getMBeanHome().getMBeansByType("JDBCTxDataSource");
		for (Iterator iter = dsMBeanSet.iterator(); iter.hasNext();) {
			JDBCTxDataSourceMBean dsmb = (JDBCTxDataSourceMBean) iter.next();
			if (dsmb.getName().equals(dataSourceName)) {
				log.debug("Data source already exists.");
				return true;

			}
		}
		log.debug("Data source does not exist.");
		return false;
	}

	/**
	 * Every pool whose name matches is first removed from the server target and then deleted. If
	 * none matches, nothing happens.
	 */
	protected void deleteConnectionPool() {
		Set cpMBeanSet = getMBeanHome()
				.getMBeansByType("JDBCConnectionPool");
		for (Iterator iter = cpMBeanSet.iterator(); iter.hasNext();) {
			JDBCConnectionPoolMBean cpmb = (JDBCConnectionPoolMBean) iter
					.next();
			if (!cpmb.getName().equals(connectionPoolName))
				continue;

			log.info("Removing connection pool \"" + connectionPoolName
					+ "\" ...");
			try {
				cpmb.removeTarget(getServerMBean());
			} catch (Exception e) {
				e.printStackTrace();
				// The error carries both the pool name and the server name.
				throw new SipRuntimeException("SIP-09075", new String[] {
						cpmb.getName(),
						getServerMBean().getName() },
						null, e);
			}
			try {
				getMBeanHome().deleteMBean(cpmb);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SipRuntimeException("SIP-09076",
						cpmb.getName(), null, e);
			}
		}
	}

	protected void createConnectionPool() {
		JDBCConnectionPoolMBean cpMBean = null;
		try {
			log
					.info("Creating connection pool \"" + connectionPoolName
							+ "\" ...");
			// The pool is created in the domain of the MBean home, under the derived pool name.
			cpMBean = (JDBCConnectionPoolMBean) getMBeanHome()
					.createAdminMBean(connectionPoolName,
							"JDBCConnectionPool",
							getMBeanHome().getDomainName());
		} catch (MBeanCreationException e) {
			throw new SipRuntimeException("SIP-09077",
					connectionPoolName, null, e);
		}
		log.debug("Setting connection pool attributes.");
		Properties pros = new Properties();
		// The database user is passed as a connection property, while the password is set
		// separately.
		pros.put("user", databaseUserName);
		try {
			cpMBean.setProperties(pros);
			cpMBean.setPassword(databasePassword);
			cpMBean.setURL(connectionUrl);
			
			// Oracle gets the XA driver class and DB2 gets the non-XA one. Any other database type
			// leaves the driver name unset.
			if(this.databaseType.isSameDatabase(DatabaseType.ORACLE))
				cpMBean.setDriverName(ORACLE_XA_DRIVER_NAME);
			else if(this.databaseType.isSameDatabase(DatabaseType.DB2))
				cpMBean.setDriverName(DB2_LOCAL_DRIVER_NAME);
			
			// The pool starts with MIN_CONNECTION connections, grows one at a time up to
			// MAX_CONNECTION, and may shrink back.
			cpMBean.setLoginDelaySeconds(1);
			// With both sizes at their default of 5, the pool opens 5 connections and can never
			// grow.
			cpMBean.setInitialCapacity(MIN_CONNECTION);
			cpMBean.setMaxCapacity(MAX_CONNECTION);
			cpMBean.setCapacityIncrement(1);
			cpMBean.setShrinkingEnabled(true);
			// For databaseName "cmx_ors" the test table becomes "cmx_ors.C_REPOS_DB_RELEASE".
			cpMBean
					.setTestTableName(databaseName
							+ ".C_REPOS_DB_RELEASE");
			cpMBean.setSupportsLocalTransaction(true);
			cpMBean.setTestConnectionsOnRelease(false);
			cpMBean.setTestConnectionsOnReserve(false);

			// The pool is targeted to the server only after all its attributes are set.
			cpMBean.addTarget(getServerMBean());
		} catch (Exception e) {
			e.printStackTrace();
			throw new SipRuntimeException("SIP-09078",
					connectionPoolName, null, e);
		}
	}

	/**
	 * Same pattern as deleteConnectionPool: untarget, then delete each matching data source.
	 */
	protected void deleteDataSource() {
		Set dsMBeanSet = getMBeanHome().getMBeansByType("JDBCTxDataSource");
		for (Iterator iter = dsMBeanSet.iterator(); iter.hasNext();) {
			JDBCTxDataSourceMBean dsmb = (JDBCTxDataSourceMBean) iter.next();
			if (!dsmb.getName().equals(dataSourceName))
				continue;
			log.info("Removing data source \"" + dataSourceName + "\" ...");
			try {
				dsmb.removeTarget(getServerMBean());
			} catch (Exception e) {
				e.printStackTrace();
				throw new SipRuntimeException("SIP-09079", new String[] {
						dsmb.getName(),
						getServerMBean().getName() },
						null, e);
			}
			try {
				getMBeanHome().deleteMBean(dsmb);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SipRuntimeException("SIP-09080", dsmb.getName(),
						null, e);
			}
		}
	}

	/**
	 * Links the data source to the pool by name, so createConnectionPool must run first, as run()
	 * ensures.
	 */
	protected void createDataSource() {
		JDBCTxDataSourceMBean dsMBean = null;
		try {
			log.info("Creating data source \"" + dataSourceName + "\" ...");
			dsMBean = (JDBCTxDataSourceMBean) getMBeanHome()
					.createAdminMBean(dataSourceName, "JDBCTxDataSource",
							getMBeanHome().getDomainName());
		} catch (MBeanCreationException e) {
			throw new SipRuntimeException("SIP-09081", dataSourceName, null,
					e);
		}

		log.debug("Setting data source attributes.");
		try {
			dsMBean.setPoolName(connectionPoolName);
			// This JNDI name is the lowercased name set in init.
			dsMBean.setJNDIName(jndiName);
		} catch (InvalidAttributeValueException e) {
			e.printStackTrace();
			throw new SipRuntimeException("SIP-09082", dataSourceName, null,
					e);
		}

		try {
			// Targeting comes last. A failure here leaves the created MBean in place and reports
			// both names.
			dsMBean.addTarget(getServerMBean());
		} catch (Exception e) {
			e.printStackTrace();
			throw new SipRuntimeException("SIP-09083", new String[] {
					dsMBean.getName(),
					getServerMBean().getName() },
					null, e);
		}
	}

	/**
	 * All of these fields are filled by init(...). connectionPoolName and jndiName are derived
	 * from dataSourceName.
	 */
	private String dataSourceName;
	private String connectionPoolName;
	private String databaseHost;
	private String databaseServer;
	private String databaseName;
	private DatabaseType databaseType;
	private String driverClassName;
	private String connectionUrl;
	private String jndiName;
	private String databaseUserName;
	private String databasePassword;
	private String weblogicUserName;
	private String weblogicPassword;
	/**
	 * Holds CREATE_DS or DELETE_DS, compared by value in run(). Its default 0 equals CREATE_DS.
	 */
	private int action;
	private static int CREATE_DS = 0;
	private static int DELETE_DS = 1;

	/**
	 * Driver class names applied by createConnectionPool according to the database type.
	 */
	public static final String ORACLE_XA_DRIVER_NAME = 
		"oracle.jdbc.xa.client.OracleXADataSource";
	public static final String DB2_XA_DRIVER_NAME = 
		"com.ibm.db2.jcc.DB2XADataSource";
	
	
	public static final String ORACLE_LOCAL_DRIVER_NAME = 
		"oracle.jdbc.pool.OracleDataSource";
	public static final String DB2_LOCAL_DRIVER_NAME = 
			"com.ibm.db2.jcc.DB2DataSource";
	
	
	/**
	 * Set by create or delete just before runAs and read once at the start of run().
	 */
	private boolean force;
}
