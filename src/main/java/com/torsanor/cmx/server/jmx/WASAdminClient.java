package com.torsanor.cmx.server.jmx;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The Class WASAdminClient which is used for connect to WebSphere.
 */
public class WASAdminClient {
	
	/** The admin client. */
	private   AdminClient         adminClient          = null;
	
	/** The was version. */
	private   String              wasVersion;
	
	/**
	 * Instantiates a new wAS admin client.
	 * 
	 * @param HOST the host
	 * @param PORT the port
	 * @param USERNAME the username
	 * @param PASSWORD the Password
	 * @param cmxhome the cmxhome
	 * @param security the security
	 * 
	 * @throws MalformedObjectNameException the malformed object name exception
	 * @throws ConfigServiceException the config service exception
	 * @throws InstanceNotFoundException the instance not found exception
	 * @throws ConnectorException the connector exception
	 */
	public WASAdminClient (String HOST, String PORT, String USERNAME, String PASSWORD, String cmxhome, boolean security)
		   throws MalformedObjectNameException, ConfigServiceException, InstanceNotFoundException, ConnectorException, Exception 
	{
		try {
		         Properties props = new Properties();
				 props.setProperty(AdminClient.CONNECTOR_TYPE,   AdminClient.CONNECTOR_TYPE_SOAP);
				 props.setProperty(AdminClient.CONNECTOR_HOST,   HOST);
				 props.setProperty(AdminClient.CONNECTOR_PORT,   PORT);
	
				 // With security on, the credentials are sent, and the SOAP and SSL client files
				 // are read from under cmxhome. Those files must exist there.
				 if (security == true) {
					     // cmxhome is used without a trailing separator, for example "/opt/cmx"
					     // gives "/opt/cmx/resources/filesx/Security/Websphere/sas.client.props".
					     String wasSecureDir = cmxhome + "/resources/filesx/Security/Websphere/";
                         props.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true");
                         props.setProperty(AdminClient.USERNAME, USERNAME);
                         props.setProperty(AdminClient.PASSWORD, PASSWORD);
                         props.setProperty("com.ibm.SOAP.ConfigURL",            wasSecureDir + "sas.client.props");
                         props.setProperty("javax.net.ssl.trustStore",          wasSecureDir + "QuanotroClientTrustFile.jks");
                         props.setProperty("javax.net.ssl.keyStore",            wasSecureDir + "QuanotroClientKeyFile.jks");
				 } else {
					     // Security attribute is false
					     props.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "false");
				 }
			
				 // Create the adminclient
				 System.out.println("before adminClient ...");
				 adminClient       = AdminClientFactory.createAdminClient (props);
				 
				 System.out.println("got adminClient ...");
    
		         // Null name and query match every registered MBean. The loop takes the version
		         // from the first name that carries one.
		         Set s = adminClient.queryNames(null, null);
		  
		         Iterator ite = s.iterator();
		   
		         ObjectName obj = null;
		   
		         while (ite.hasNext())  {
		         	obj = (ObjectName) ite.next();
		         	try {
		                // wasVersion is overwritten on every pass. If no name qualifies, it keeps
		                // the last value read, which is null or the text "null".
		                wasVersion = (obj.getKeyProperty("version"));
		   
		                // The literal text "null" is treated the same as a missing key.
		                if ((wasVersion != null) && !wasVersion.equalsIgnoreCase("null")) {
		                	System.out.println("Websphere Version = " + wasVersion);
		                	return;
		                }
		   
		         	} catch (Exception ne) {
		         		// Objects whose key properties cannot be read are skipped
		            }
		         }
		         		
		} catch (Exception e) {
			 System.out.println("Exception occured" + e);
			 e.printStackTrace();
			 // Every failure, including a failed connection, is printed and rethrown, so
			 // construction does not complete.
			 throw e;
	    }
	}
	
	/**
	 * Gets the wAS version.
	 * 
	 * @return the wAS version
	 */
	public String getWASVersion ()
	{
		// This may be null or the text "null" when no MBean name carried a usable version.
		return this.wasVersion;
	}
	
	/**
	 * Gets the admin client.
	 * 
	 * @return the admin client
	 */
	public AdminClient getAdminClient ()
	{
		return this.adminClient;
	}

}
