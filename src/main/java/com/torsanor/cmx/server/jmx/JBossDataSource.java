/*
 * Writes a JBoss datasource descriptor for an Oracle or DB2 database into the server's deploy
 * directory, then deploys or removes it through JMX calls inherited from JBossMainDeployer. init
 * must run first: it stores the connection settings and builds the MBean name
 * jboss.jca:service=XATxCM,name=<dataSourceName> that the registration, state and start or stop
 * calls target. create writes quanotro-<id>-ds.xml and deploys it, undeploying the old
 * registration first when forced. delete undeploys when scanning is off and removes the file,
 * retrying until it is gone. Pool sizes come from application properties read once at class load.
 */
package com.torsanor.cmx.server.jmx;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMPrettyPrinter;
import com.quanotro.common.xml.dom.DOMUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;
import org.jboss.deployment.DeploymentException;
import org.w3c.dom.Document;

public class JBossDataSource extends JBossMainDeployer  {
	
	private static Logger log = Logger.getLogger(JBossDataSource.class);
	
	// The name of the domain used for all datasources.
	public static final String JCA_DOMAIN = "jboss.jca";

	public static final String JCA_SERVICE = "XATxCM";
	
	/**
	 * The fully qualified JAVA class name for the Oracle XA datasource.
	 */
	public static final String ORACLE_DRIVER_NAME = 
		"oracle.jdbc.xa.client.OracleXADataSource";

	/**
	 * The fully qualified JAVA class name for the DB2 XA datasource.
	 */
	public static final String DB2_DRIVER_NAME = 
		"com.ibm.db2.jcc.DB2XADataSource";
	
	public static final String ORACLE_JDBC_CLASS = 
		"oracle.jdbc.driver.OracleDriver";

	public static final String DB2_JDBC_CLASS = 
		"com.ibm.db2.jcc.DB2Driver";
	
	static {
		// A missing or blank property gives 5, and surrounding spaces are trimmed, so " 10 " gives
		// 10. A non-numeric value throws NumberFormatException here, which fails class
		// initialization.
		String minConn = 
			AppProperties.getInstance().getProperty("cmx.server.connectionpool.minsize");
		String maxConn = 
			AppProperties.getInstance().getProperty("cmx.server.connectionpool.maxsize");
		
    	MIN_CONNECTION = (minConn == null || minConn.trim().equals(""))? 
    			5: Integer.parseInt(minConn.trim());
    	MAX_CONNECTION = (maxConn == null || maxConn.trim().equals(""))? 
    			5: Integer.parseInt(maxConn.trim());
	}
    
	/**
	 * The minimum connection pool size.
	 */
	public static final int MIN_CONNECTION;

	/**
	 * The maximum connection pool size.
	 */
	public static final int MAX_CONNECTION;
	
	/**
	 * Set by init; every JMX query and every start or stop call targets this name, so they need
	 * init to have run.
	 */
	private ObjectName name;
	private String dataSourceName;
	private String databaseId;
	private String connectUrl;
	private String databaseName;
	private DatabaseType databaseType;
	private String driverClassName;
	private String databaseUserName;
	private String databasePassword;
	
	public void init(String dataSourceName, 
					 String databaseId, 
					 String connectUrl, 
					 String databaseName, 
					 DatabaseType databaseType, 
					 String driverClassName, 
					 String databaseUserName, 
					 String databasePassword) {
		
		// Example: dataSourceName "cmx_ors" gives jboss.jca:service=XATxCM,name=cmx_ors. A name
		// that breaks JMX name syntax fails with SIP-09060.
		String objectName = JCA_DOMAIN + ":" 
            			  + "service=" + JCA_SERVICE + ","
						  + "name="+ dataSourceName;

		try {
			log.debug("Creating MBean name " + objectName);
			this.name = new ObjectName(objectName);
		} catch (MalformedObjectNameException e) {
			throw new SipRuntimeException("SIP-09060", (Object) objectName, (Object) null);
		}
		this.dataSourceName = dataSourceName;
		this.databaseId = databaseId;
		this.connectUrl = connectUrl;
		this.databaseName = databaseName;
		this.databaseType = databaseType;
		// driverClassName is only written into the XA descriptor. An unsupported database type
		// gets the literal "unknown" rather than an error.
		if(databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			this.driverClassName = ORACLE_DRIVER_NAME;
		} else if(databaseType.isSameDatabase(DatabaseType.DB2)) { 
			this.driverClassName = DB2_DRIVER_NAME;
		} else {
			this.driverClassName = "unknown";
		}
		this.databaseUserName = databaseUserName;
		this.databasePassword = databasePassword;
		super.init();
	}
	
	/**
	 * Gets the path to the XML file we generate for this datasource.
	 * @return path to the XML file we generate for this datasource
	 */
	private File getOrsFile() {
		// Example: databaseId "orcl" gives <server home>/deploy/quanotro-orcl-ds.xml. The -ds.xml
		// suffix is what JBoss deploys as a datasource descriptor.
		String orsfile = "quanotro-" + 
			AbstractConnectionData.unescape(this.databaseId) + "-ds.xml";
		try
		{
			// Any failure to resolve the server home, not only I/O, becomes SIP-09147.
			File jbossServerHome = getServerHomeDir();
			return new File(jbossServerHome.getAbsolutePath() + "/deploy/" + orsfile);
		}
		catch (Exception e)
		{
			throw new SipRuntimeException("SIP-09147", null, null, e);
		}
	}

	/**
	 * Registers the datasource with JBoss
	 * @param force true to overwrite an existing registration
	 */
	public void create(boolean force) {
		boolean registered = false;
		try {
			// A RemoteException from the registration check is reported as SIP-09063 before
			// anything is written.
			registered = isRegistered();
		} catch (RemoteException e2) {
			throw new SipRuntimeException("SIP-09063", (Object) name, (Object) null);
		}
		// Without force, an already registered datasource is left untouched; with force, its
		// descriptor is rewritten and redeployed.
		if(force || !registered) {
			String xmlString = null;
			// Only Oracle gets the XA descriptor; DB2 and any other type get the local-transaction
			// one.
			if(this.databaseType.isSameDatabase(DatabaseType.ORACLE)) {
				xmlString = this.getXaString();
			} else {
				xmlString = this.getLocalString();
			}
		
			// The string is parsed into a DOM before writing, so it must be well formed; that is
			// why user-supplied values pass through escapeXml.
			Document doc = DOMUtil.createDocument( xmlString );

			File orsFile = getOrsFile();
			FileWriter writer = null;
			try {
				writer = new FileWriter(orsFile);
				DOMPrettyPrinter.write(doc, writer);
				// Closed inside the try so a failed flush also becomes SIP-09066; closeQuietly in
				// finally covers the paths where write throws first.
				writer.close();
			} catch (IOException e1) {
				throw new SipRuntimeException("SIP-09066", (Object) orsFile.getAbsolutePath(), (Object) null);
			} finally {
				IOUtil.closeQuietly(writer);
			}

			// The file is already overwritten at this point, so undeploy is given the path of the
			// new descriptor, and deploy follows immediately.
			if(registered) {
				try {
					log.info("Undeploying " + orsFile.getAbsolutePath());
					this.undeploy(orsFile.getAbsolutePath());
				} catch (Exception e) {
					throw new SipRuntimeException("SIP-09064", (Object) name, (Object) null);
				}
			}

			try {
				log.info("Deploying " + orsFile.getAbsolutePath());
				this.deploy(orsFile.getAbsolutePath());
			} catch(Exception e) {
				throw new SipRuntimeException("SIP-09065", (Object) name, (Object) null);
			}
		} 
	}

	// Escapes characters with special meaning in XML text content.
	private static String escapeXml(String value) {
		// A null value stays null, and StringBuffer.append then writes "null". The & is replaced
		// first so the entities added by later replacements are not escaped again: "a<b" becomes
		// "a&lt;b", not "a&amp;lt;b".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private String getXaString() {
		StringBuffer buffer = new StringBuffer(
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	

		buffer.append("<datasources>");

		buffer.append("<xa-datasource>");

		// The JNDI name is lower-cased, so "CMX_ORS" is bound as "cmx_ors" in both descriptor
		// forms.
		buffer.append("<jndi-name>")
			  .append(escapeXml(this.dataSourceName.toLowerCase()))
			  .append("</jndi-name>");
		buffer.append("<track-connection-by-tx>true</track-connection-by-tx>");
		buffer.append("<isSameRM-override-value>false</isSameRM-override-value>");
		buffer.append("<xa-datasource-class>")
			  .append(this.driverClassName)
			  .append("</xa-datasource-class>");
		buffer.append("<xa-datasource-property name=\"URL\">")
			  .append(escapeXml(connectUrl))
			  .append("</xa-datasource-property>");
		
		if(databaseType.isSameDatabase(DatabaseType.DB2)) {
			buffer.append("<xa-datasource-property name=\"CurrentSchema\">")
			  	.append(escapeXml(this.databaseName))
			  	.append("</xa-datasource-property>");
			buffer.append("<xa-datasource-property name=\"DriverType\">4</xa-datasource-property>");
		}
		
		buffer.append("<xa-datasource-property name=\"User\">")
			  .append(escapeXml(this.databaseUserName))
			  .append("</xa-datasource-property>");
		buffer.append("<xa-datasource-property name=\"Password\">")
			  .append(escapeXml(this.databasePassword))
			  .append("</xa-datasource-property>");

		// Pool sizes are the class-wide values, the same for every datasource.
		buffer.append("<min-pool-size>")
			  .append(MIN_CONNECTION)
			  .append("</min-pool-size>");

		buffer.append("<max-pool-size>")
			  .append(MAX_CONNECTION)
			  .append("</max-pool-size>");
		if(this.databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			buffer.append("<exception-sorter-class-name>org.jboss.resource.adapter.jdbc.vendor.OracleExceptionSorter</exception-sorter-class-name>");
			buffer.append("<metadata><type-mapping>Oracle9i</type-mapping></metadata>");
		} else if(this.databaseType.isSameDatabase(DatabaseType.DB2)) { 
			buffer.append("<metadata><type-mapping>DB2</type-mapping></metadata>");
		}

		buffer.append("<no-tx-separate-pools/>");

		buffer.append("</xa-datasource>");

		buffer.append("</datasources>");

		return buffer.toString();
	}

	
	private String getLocalString() {
		StringBuffer buffer = new StringBuffer(
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
		buffer.append("<datasources>");
        buffer.append("<local-tx-datasource>");
        buffer.append("<jndi-name>")
              .append(escapeXml(this.dataSourceName.toLowerCase()))
              .append("</jndi-name>");
        String driverClass = null;
        if(this.databaseType.isSameDatabase(DatabaseType.ORACLE)){
        	buffer.append("<connection-url>")
                  .append(escapeXml(connectUrl))
                  .append("</connection-url>");
	        driverClass = "oracle.jdbc.driver.OracleDriver";

        } else { //Assume DB2
            String url = connectUrl + ":currentSchema=" + this.databaseName + ";";
        	buffer.append("<connection-url>")
                  .append(escapeXml(url))
                  .append("</connection-url>");
        	driverClass = "com.ibm.db2.jcc.DB2Driver";
        }
        buffer.append("<driver-class>")
              .append(driverClass)
              .append("</driver-class>");
        buffer.append("<user-name>")
              .append(escapeXml(this.databaseUserName))
              .append("</user-name>");
        buffer.append("<password>")
              .append(escapeXml(this.databasePassword))
              .append("</password>");
        buffer.append("<min-pool-size>" + MIN_CONNECTION + "</min-pool-size>");
        buffer.append("<max-pool-size>" + MAX_CONNECTION + "</max-pool-size>");

        if(this.databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			buffer.append("<exception-sorter-class-name>org.jboss.resource.adapter.jdbc.vendor.OracleExceptionSorter</exception-sorter-class-name>");
			buffer.append("<metadata><type-mapping>Oracle9i</type-mapping></metadata>");
		} else if(this.databaseType.isSameDatabase(DatabaseType.DB2)) { 
			buffer.append("<metadata><type-mapping>DB2</type-mapping></metadata>");
		}
        buffer.append("</local-tx-datasource>");
        buffer.append("</datasources>");
		return buffer.toString();
	}

	/**
	 * Removes the datasource from JBoss
	 * @param force true to ignore that the datasource is not registered
	 */
	public void delete(boolean force) {

		boolean registered = false;
		try {
			registered = this.isRegistered();
		} catch (RemoteException e2) {
			throw new SipRuntimeException("SIP-09063", (Object) name, (Object) null);
		}
		// With force, the file is removed even when no MBean is registered under the name.
		if(force || registered) {
			File orsFile = getOrsFile();
			
			try {
				// An explicit undeploy is only issued when the deployment scanner is off; with
				// scanning on, only the file is removed.
				if(!isScanEnabled()){
				  log.info("Undeploying " + orsFile.getAbsolutePath());
				  undeploy(orsFile.getAbsolutePath());
			    }
                log.info("Removing " + orsFile.getAbsolutePath());
                // The first delete is followed by up to 29 retries 2 seconds apart, at most about
                // 58 seconds of waiting. The logged attempt is 1 after a first-try success and n+1
                // after success on the n-th retry.
                Integer attempts = 30;
                Integer attempt = 1;
                Boolean wasDeleteSuccessful = orsFile.delete();
                
                while (!wasDeleteSuccessful) {
                   if ((attempt++) < attempts) {
                     //Sleep a few seconds and try to delete the datasource file
                     Thread.sleep(2000); 
                     // A file that is gone between tries counts as deleted.
                     if (orsFile.exists()) {
                	   wasDeleteSuccessful = orsFile.delete();
                     } else {                    	
                	   wasDeleteSuccessful = true;
                     }                     
                   } else { //Couldn't delete the datasource file
                	 break; 
                   }                   
                }
                 
                if (wasDeleteSuccessful)  {
                	log.info("Datasource file deleted during attempt number: " + attempt);
                } else {
                  // This RuntimeException, an InterruptedException from the sleep and any undeploy
                  // failure all reach the catch below and surface as SIP-09064.
                  throw new RuntimeException("Couldn't delete the datasource file.  Try again at a later time.");
                }
			} catch (Exception e) {
				throw new SipRuntimeException("SIP-09064", name, null, e);
			}
		} 
	}

	protected void deploy(String filename)
	throws Exception {
		String url = this.getURL(filename);
		log.debug("Deploying " + url);
        try
        {        	
        	// A deployment scan is tried first; the deployer's deploy operation is invoked only
        	// when no scanner ended up registering the datasource MBean.
        	if(!tryScan())
        	{
                invoke(getDeployerName(), "deploy", new Object[] { url },
    					new String[] { "java.lang.String" });
        	}
        }
        catch (DeploymentException e)
        {        	
            // A DeploymentException whose message mentions an already registered mbean is logged
            // and swallowed, so deploying a running datasource is not an error. Any other is
            // rethrown.
            if(e.getMessage().indexOf("Trying to install an already registered mbean") == -1)
                throw e;
            else
                log.debug("Deploy: Ignoring DeploymentException");
        }
	}
	/**
	 * Invokes scan on each MBean matching the scanner name and stops at the first one after which
	 * this datasource is registered. A failing scanner's exception is printed and the next scanner
	 * tried. False means no scanner registered it, including when none exist.
	 */
	private boolean tryScan()
	{
		try {
			Set<ObjectInstance> scanners = getAdaptor().queryMBeans(getScannerName(), null);
			for(ObjectInstance scaner : scanners)
			{
				try
				{
					log.debug("Scan, scanner "+ scaner.getObjectName().getCanonicalName());
					getAdaptor().invoke(scaner.getObjectName(),"scan",new Object []{},new String [] {});
					if(isRegistered())
					{
						return true;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			return false;
		} catch (MalformedObjectNameException e) {
			throw new SipRuntimeException("SIP-09060", "jboss.deployment:type=DeploymentScanner,*", (Object) null);
		}
		catch (IOException e) {
			throw new SipRuntimeException("SIP-10333", (Object) null, (Object) null);
		}
	}

	/**
	 * Invokes the deployer's undeploy operation with the URL string built from the descriptor
	 * path.
	 */
	protected void undeploy(String filename)
	throws Exception {
		String url = this.getURL(filename);
		log.debug("Undeploying " + url);
        invoke(getDeployerName(), "undeploy", new Object[] { url },
			   new String[] { "java.lang.String" });
	}

	protected void redeploy(String filename)  throws Exception {
		String url = this.getURL(filename);
		log.debug("Redeploying " + url);
		invoke(getDeployerName(), "redeploy", new Object[] { url },
				   new String[] { "java.lang.String" });
	}

	/**
	 * Asks the MBean server whether the name built in init is registered; an I/O failure talking
	 * to it becomes SIP-10333.
	 */
	public boolean isRegistered() throws RemoteException {
		try {
			return this.getAdaptor().isRegistered(this.name);
		} catch (IOException e) {
			throw new SipRuntimeException("SIP-10333", (Object) null, (Object) null);
		}
	}
	
	public String getState() 
	throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, RemoteException {
		try {
			// Reads the StateString attribute. JMX errors propagate, and I/O errors become
			// SIP-10333.
			return (String) this.getAdaptor().getAttribute(this.name, "StateString");
		} catch (IOException e) {
			throw new SipRuntimeException("SIP-10333", (Object) null, (Object) null);
		}
	}
	
	public String getJndiName() 
	throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, RemoteException {
		try {
			return (String) this.getAdaptor().getAttribute(this.name, "JndiName");
		} catch (IOException e) {
			throw new SipRuntimeException("SIP-10333", (Object) null, (Object) null);
		}
	}
	
	public void start()
	throws Exception {
		invoke(this.name,"start",new Object []{},new String [] {});

	}

	public void stop()
	throws Exception {
		invoke(this.name,"stop",new Object []{},new String [] {});
	}

	public void restart()
	throws Exception {
		// If stop throws, start is not attempted.
		stop();
		start();
	}
	
	private Boolean isScanEnabled()
	{		
	    Boolean isScanEnabled = true;
	    
		try
		{
		    // Reads ScanEnabled from the URL deployment scanner MBean. Any failure, including a
		    // missing scanner, is rethrown unchecked, so the initial true is never returned as a
		    // fallback.
		    isScanEnabled = (Boolean) getAdaptor().getAttribute(new ObjectName("jboss.deployment:type=DeploymentScanner,flavor=URL"), "ScanEnabled");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		
		return isScanEnabled;
	}
}
