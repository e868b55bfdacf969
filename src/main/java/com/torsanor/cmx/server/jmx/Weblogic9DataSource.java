/*
 * Creates or removes a WebLogic JDBC system resource through the JMX edit MBean server. Both
 * create and delete open a t3 JMX connection with the WebLogic credentials, get the configuration
 * manager from the edit service and start an edit session to reach the domain configuration root.
 * They then change the resource, save and activate, and close the connector. init must run first,
 * since both methods read only the fields it sets. On an exception the connector is closed quietly
 * and the cause is wrapped in a SipRuntimeException.
 */
package com.torsanor.cmx.server.jmx;

import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import org.apache.log4j.Category;

import weblogic.management.MBeanHome;
import weblogic.management.configuration.ServerMBean;

public class Weblogic9DataSource implements DataSource
{

    private static Category log = Category.getInstance(Weblogic9DataSource.class);

    /**
     * Read once when the class loads; init uses these as the WebLogic login whenever the caller
     * passes null credentials.
     */
    public static final String USERNAME = AppProperties.getInstance().getProperty("appserver.username"); 
    public static final String PASSWORD = AppProperties.getInstance().getProperty("appserver.password"); 
    /**
     * Assigned in the static block below; create sends them as the pool's InitialCapacity and
     * MaxCapacity.
     */
    public static final int MIN_CONNECTION;
    public static final int MAX_CONNECTION;
    /**
     * create sets this driver for Oracle in place of the caller's driverClassName.
     */
    public static final String ORACLE_XA_DRIVER_NAME = "oracle.jdbc.xa.client.OracleXADataSource";
    public static final String DB2_XA_DRIVER_NAME    = "com.ibm.db2.jcc.DB2XADataSource";
    public static final String ORACLE_LOCAL_DRIVER_NAME = "oracle.jdbc.pool.OracleDataSource";
    public static final String DB2_LOCAL_DRIVER_NAME    = "com.ibm.db2.jcc.DB2DataSource";

    private String connectionPoolName;
    private String dataSourceName;
    private String databaseName;
    private DatabaseType databaseType;
    private String driverClassName;
    private String connectionUrl;
    /**
     * Set by init to the lower-cased data source name; create registers it as the resource's only
     * JNDI name.
     */
    private String jndiName;
    private String databaseUserName;
    private String databasePassword;
    /**
     * Used only by connect, as the JNDI security principal and credentials for the JMX connection.
     */
    private String weblogicUserName;
    private String weblogicPassword;

    private MBeanHome mbeanHome = null;
    private ServerMBean serverMBean = null;

    static
    {
        String minConn = AppProperties.getInstance().getProperty("cmx.server.connectionpool.minsize");
        String maxConn = AppProperties.getInstance().getProperty("cmx.server.connectionpool.maxsize");
        // A missing or blank size falls back to 5. Other values are trimmed before parsing, so
        // "abc" makes parseInt throw while the class loads, and the class then fails to initialize.
        MIN_CONNECTION = (minConn == null || minConn.trim().equals("")) ?
                5 : Integer.parseInt(minConn.trim());
        MAX_CONNECTION = (maxConn == null || maxConn.trim().equals("")) ?
                5 : Integer.parseInt(maxConn.trim());
    }
    
    /**
     * Stores the settings that create and delete read and derives two names, e.g. "MainDS" gives
     * the pool name "MainDS Connection Pool" and the JNDI name "mainds". dataSourceName must not
     * be null, or toLowerCase throws here.
     */
    public void init(String dataSourceName, String databaseName, DatabaseType databaseType, String driverClassName, 
            String connectionUrl, String databaseUserName, String databasePassword, String weblogicUserName, String weblogicPassword)
    {
        this.connectionPoolName = dataSourceName + " Connection Pool";
        this.dataSourceName = dataSourceName;
        this.databaseName = databaseName;
        this.databaseType = databaseType;
        this.driverClassName = driverClassName;
        this.connectionUrl = connectionUrl;
        this.jndiName = dataSourceName.toLowerCase();
        this.databaseUserName = databaseUserName;
        this.databasePassword = databasePassword;
        // A null argument takes the appserver.username or appserver.password property; any other
        // value, including an empty string, is kept as given.
        this.weblogicUserName = (weblogicUserName == null) ? USERNAME : weblogicUserName;
        this.weblogicPassword = (weblogicPassword == null) ? PASSWORD : weblogicPassword;
    }


    /**
     * Builds the whole resource inside one edit session, and nothing takes effect on the server
     * until saveAndActivateChanges runs at the end.
     */
    public void create(boolean force)
    {
        ConnectionHandle connectionHandle = null;
        try
        {
        	
        	connectionHandle = connect();
        	MBeanServerConnection connection = connectionHandle.getConnection();
        	ObjectName configurationManager = getConfigurationManager(connection);
        	ObjectName domainConfigRoot = startEditSession(connection, configurationManager);

        	ObjectName dataSource = (ObjectName)connection.invoke(domainConfigRoot, "lookupJDBCSystemResource", 
        			new Object[] {dataSourceName},
        			new String[] {"java.lang.String"});
        	// An existing resource with the same name is destroyed first, so every call rebuilds
        	// it from the current fields and keeps no old settings.
        	if (dataSource != null) connection.invoke(domainConfigRoot, "destroyJDBCSystemResource", 
        			new Object[] {dataSource}, 
			    	new String[] {"javax.management.ObjectName"});            
            
            connection.invoke(domainConfigRoot, "createJDBCSystemResource", 
            		new Object[] {dataSourceName},
                	new String[] {"java.lang.String"});
            
        	// The result of createJDBCSystemResource is not kept, so the new resource's ObjectName
        	// is fetched again by name.
        	dataSource = (ObjectName)connection.invoke(domainConfigRoot, "lookupJDBCSystemResource", 
        			new Object[] {dataSourceName},
        			new String[] {"java.lang.String"});
            
            connection.setAttribute(dataSource, new Attribute("Name", dataSourceName));
            
            // Settings sit in a tree: the system resource holds the JDBCResource descriptor, which
            // holds the data source, pool and driver parameter beans used below.
            ObjectName dataSourceDescriptor = (ObjectName)connection.getAttribute(dataSource, "JDBCResource"); 
            
            connection.setAttribute(dataSourceDescriptor, new Attribute("Name", dataSourceName));
            
            ObjectName dataSourceParams = (ObjectName)connection.getAttribute(dataSourceDescriptor, "JDBCDataSourceParams"); 
            
            // The JNDI name is a one-element array. The protocol then depends on the database
            // type: Oracle gets TwoPhaseCommit and every other type OnePhaseCommit.
            connection.setAttribute(dataSourceParams, new Attribute("JNDINames", new String[] {jndiName}));
            //TODO: lets not assume xa 
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) 
            	connection.setAttribute(dataSourceParams, new Attribute("GlobalTransactionsProtocol", "TwoPhaseCommit"));
            else
            	connection.setAttribute(dataSourceParams, new Attribute("GlobalTransactionsProtocol", "OnePhaseCommit"));

            ObjectName connectionPoolParams = (ObjectName)connection.getAttribute(dataSourceDescriptor, "JDBCConnectionPoolParams"); 
            
            // Pool sizing from the minsize and maxsize properties, grown one at a time.
            connection.setAttribute(connectionPoolParams, new Attribute("LoginDelaySeconds", new Integer(1)));
            // With minsize 2 and maxsize 10 the pool opens 2 connections and can grow by 1 at a
            // time up to 10; with neither property set, both values are 5.
            connection.setAttribute(connectionPoolParams, new Attribute("InitialCapacity", new Integer(MIN_CONNECTION)));
            connection.setAttribute(connectionPoolParams, new Attribute("MaxCapacity", new Integer(MAX_CONNECTION)));
            connection.setAttribute(connectionPoolParams, new Attribute("CapacityIncrement", new Integer(1)));
            // The test table is qualified by the database name, e.g. "CMX" gives
            // "CMX.C_REPOS_DB_RELEASE".
            connection.setAttribute(connectionPoolParams, new Attribute("TestTableName", databaseName + ".C_REPOS_DB_RELEASE"));
            connection.setAttribute(connectionPoolParams, new Attribute("CapacityIncrement", new Integer(1)));
            connection.setAttribute(connectionPoolParams, new Attribute("TestConnectionsOnReserve", Boolean.FALSE));
            
            ObjectName driverParams = (ObjectName)connection.getAttribute(dataSourceDescriptor, "JDBCDriverParams"); 
            
            // Oracle gets the XA driver, which matches TwoPhaseCommit above; other databases use driverClassName.
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) 
            	connection.setAttribute(driverParams, new Attribute("DriverName", ORACLE_XA_DRIVER_NAME));
            else
            	connection.setAttribute(driverParams, new Attribute("DriverName", driverClassName));
            // Password and URL go straight onto the driver parameters, while the user name goes in
            // as a driver property below.
            connection.setAttribute(driverParams, new Attribute("Password", databasePassword));
            connection.setAttribute(driverParams, new Attribute("Url", connectionUrl));

            ObjectName driverParamsProperties = (ObjectName)connection.getAttribute(driverParams, "Properties"); 
            
            // The database user becomes the driver property named "user", made by setProperty.
            setProperty(connection, driverParamsProperties, "user", databaseUserName);

            // The resource is deployed to each target of the domain root. With an empty array the
            // loop adds none, and the resource is saved without targets.
            ObjectName[] targets = (ObjectName[])connection.getAttribute(domainConfigRoot, "Targets");
            for (int i = 0; i < targets.length; i++)
            	connection.invoke(dataSource, "addTarget", new Object[] {targets[i]},	new String[] {"javax.management.ObjectName"});
            
            // Save and activate must come after every change, because the edit session holds all
            // of them until then.
            saveAndActivateChanges(connection, configurationManager);

            // On success the connector is closed here; the catch block closes it on the failure
            // path.
            connectionHandle.getConnector().close();

            return;
        }
        catch (Exception exc)
        {        
        	// Every exception, including the RuntimeExceptions thrown by the helper methods, ends
        	// here. It is printed, and it becomes the cause of the SipRuntimeException thrown to
        	// the caller.
        	exc.printStackTrace();
        	if (connectionHandle != null) IOUtil.closeQuietly(connectionHandle.getConnector());
            throw new SipRuntimeException((String) null, (Object) null, (Object) exc);
        }
    }

    /**
     * Adds one named property to a driver properties bean in three calls: create the entry, look
     * it up by name to get its ObjectName, then set its Value.
     */
    private void setProperty(MBeanServerConnection connection, ObjectName properties, String name, String value) 
    	throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, InvalidAttributeValueException
    {
        connection.invoke(properties, "createProperty", 
            new Object[] {name}, 
            new String[] {"java.lang.String"});
    	ObjectName property = (ObjectName)connection.invoke(properties, "lookupProperty", 
            new String[] {name}, 
            new String[] {"java.lang.String"});
        connection.setAttribute(property, new Attribute("Value", value));
    }
    
    
    /**
     * Uses the same edit session steps as create but only destroys the resource. When no resource
     * of that name exists, the session is still saved and activated with no changes.
     */
    public void delete(boolean force) {
        ConnectionHandle connectionHandle = null;
        try
        {
        	connectionHandle = connect();
        	MBeanServerConnection connection = connectionHandle.getConnection();
        	ObjectName configurationManager = getConfigurationManager(connection);
        	ObjectName domainConfigRoot = startEditSession(connection, configurationManager);
            ObjectName dataSource = 
            	(ObjectName)connection.invoke(domainConfigRoot, "lookupJDBCSystemResource", 
            		new Object[] {dataSourceName},
            		new String[] {"java.lang.String"});
            if (dataSource != null) 
            	connection.invoke(domainConfigRoot, "destroyJDBCSystemResource", 
			    	new Object[] {dataSource},
			    	new String[] {"javax.management.ObjectName"});
            saveAndActivateChanges(connection, configurationManager);
            connectionHandle.getConnector().close();
            return;
        }
        catch (Exception exc)
        {        
        	exc.printStackTrace();
        	if (connectionHandle != null) IOUtil.closeQuietly(connectionHandle.getConnector());
            throw new SipRuntimeException((String) null, (Object) null, (Object) exc);
        }
    }

    private ConnectionHandle connect() {
    	String protocol = "t3";  
    	int port = 7001;
    	try {
    		// If cmx.appserver.rmi.port is missing or not a number, the error is logged and port
    		// stays 7001. A missing property reaches parseInt as null, which throws
    		// NumberFormatException.
    		port = Integer.parseInt(AppProperties.getInstance().getProperty("cmx.appserver.rmi.port"));
    	} catch (NullPointerException exc) {
    		log.error("Couldn't find property 'cmx.appserver.rmi.port' to find t3 port, using 7001");
    	} catch (NumberFormatException exc) {
    		log.error("Couldn't parse '" + AppProperties.getInstance().getProperty("cmx.appserver.rmi.port") + "' to find t3 port, using 7001");
    	}
    	String jndiroot = "/jndi/";
    	String mserver = "weblogic.management.mbeanservers.edit";
    	String hostname = "localhost";
    	try {
    		// The host is this machine's own name, so the connection only reaches a server on the
    		// same host; if the name can't be resolved, "localhost" is used.
    		hostname = InetAddress.getLocalHost().getHostName();
    	} catch(UnknownHostException exc) {
    		log.error("Couldn't find localhost address, using 'localhost'");
    	}
        try {
	    	JMXServiceURL serviceURL = new 
	    	   JMXServiceURL(protocol, hostname, port, jndiroot + mserver);
	    	Hashtable h = new Hashtable();
	    	h.put(Context.SECURITY_PRINCIPAL, weblogicUserName);
	    	h.put(Context.SECURITY_CREDENTIALS, weblogicPassword);
	    	// Points JMXConnectorFactory at the package that supplies the t3 protocol provider;
	    	// without it the t3 URL has no connector.
	    	h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,
	    		      "weblogic.management.remote");
	    	JMXConnector connector = JMXConnectorFactory.connect(serviceURL, h);
	    	MBeanServerConnection connection = connector.getMBeanServerConnection();
        	return new ConnectionHandle(connector, connection);
        } catch (IOException exc) {
        	log.error(null, exc);
            // Connection failures become unchecked, so create and delete handle them in their
            // general catch.
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        }
    }

    /**
     * Reads the ConfigurationManager attribute of the edit service MBean, whose name is fixed;
     * startEditSession and saveAndActivateChanges both use the ObjectName it returns.
     */
    private ObjectName getConfigurationManager(MBeanServerConnection connection)
    {
        try
        {
        	ObjectName editService = new ObjectName("com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean");
        	return (ObjectName)connection.getAttribute(editService, "ConfigurationManager");
        } catch (IOException exc) {
        	// Every checked exception below is logged and rethrown as a RuntimeException naming
        	// its type, keeping the original as the cause.
        	log.error(null, exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        } catch (AttributeNotFoundException exc) {
        	log.error(null, exc);
            throw new RuntimeException("AttributeNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (InstanceNotFoundException exc) {
        	log.error(null, exc);
            throw new RuntimeException("InstanceNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (MBeanException exc) {
        	log.error(null, exc);
            throw new RuntimeException("MBeanException while trying to connect to webserver jmx beans", exc);
        } catch (ReflectionException exc) {
        	log.error(null, exc);
            throw new RuntimeException("ReflectionException while trying to connect to webserver jmx beans", exc);
        } catch (MalformedObjectNameException exc) {
        	log.error(null, exc);
            throw new RuntimeException("MalformedObjectNameException while trying to connect to webserver jmx beans", exc);
        } 
    }

    /**
     * Calls startEdit on the configuration manager with 60000 and 120000 milliseconds: how long to
     * wait for the edit lock and how long to hold it. The domain configuration root it returns is
     * where create and delete look up and change resources.
     */
    private ObjectName startEditSession(MBeanServerConnection connection, ObjectName configurationManager)
    {
        try
        {
        	ObjectName domainConfigRoot = (ObjectName)connection.invoke(configurationManager, "startEdit", 
        			new Object[] { new Integer(60000), new Integer(120000) },
        			new String[] { "java.lang.Integer", "java.lang.Integer" });
        	// A null root means no edit session was obtained. This is reported as a
        	// RuntimeException, so no changes are made.
        	if (domainConfigRoot == null) throw new RuntimeException("Somebody else is editing already");
        	return domainConfigRoot;
        } catch (InstanceNotFoundException exc) {
        	log.error(null, exc);
            throw new RuntimeException("InstanceNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (MBeanException exc) {
        	log.error(null, exc);
            throw new RuntimeException("MBeanException while trying to connect to webserver jmx beans", exc);
        } catch (ReflectionException exc) {
        	log.error(null, exc);
            throw new RuntimeException("ReflectionException while trying to connect to webserver jmx beans", exc);
        } catch (IOException exc) {
        	log.error(null, exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        } 
    }
    
    /**
     * Saves the pending edits, then activates them with a 120000 ms timeout. This order is needed
     * because only saved changes can be activated.
     */
    private void saveAndActivateChanges(MBeanServerConnection connection, ObjectName configurationManager)
    {

        try
        {
        	connection.invoke(configurationManager, "save", null, null);
        	connection.invoke(configurationManager, "activate", new Object[] { new Long(120000) }, 
        	        new String[] { "java.lang.Long" });
        } catch (InstanceNotFoundException exc) {
        	log.error(null, exc);
            throw new RuntimeException("InstanceNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (ReflectionException exc) {
        	log.error(null, exc);
            throw new RuntimeException("ReflectionException while trying to connect to webserver jmx beans", exc);
        } catch (MBeanException exc) {
        	log.error(null, exc);
            throw new RuntimeException("MBeanException while trying to connect to webserver jmx beans", exc);
        } catch (IOException exc) {
        	log.error(null, exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        } 
    }

    /**
     * Keeps the connector together with its MBean server connection, so callers can use the
     * connection and still close the connector that owns it.
     */
    private class ConnectionHandle {
    	private JMXConnector connector;
    	private MBeanServerConnection connection;
    	ConnectionHandle(JMXConnector connector, MBeanServerConnection connection) {
    		this.connector = connector;
    		this.connection = connection;
    	}
		JMXConnector getConnector() {
			return connector;
		}
		MBeanServerConnection getConnection() {
			return connection;
		}
    }
}
