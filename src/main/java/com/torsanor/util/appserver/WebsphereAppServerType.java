/*
 * Adds WebSphere datasource support through WASDataSource, driven by application properties that
 * are read again on every call. initDataSource builds and logs a WASDataSource from the repository
 * database, the optional WAS credential, the WAS_NODE system property and three property helpers.
 * Create and delete then call it by database id, and configure is a plain create. Failures on this
 * path reach the caller as a DataAccessException carrying only the original message.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.jmx.WASDataSource;
import com.torsanor.util.AppProperties;

import org.apache.log4j.Logger;

public class WebsphereAppServerType extends AppServerType {
	
	public static final String NAME = "Websphere";
	private static Logger log = Logger.getLogger(WebsphereAppServerType.class);
	
	
	public String getAppServerName() {
		return NAME;
	}

	public boolean canAddDatasource() {
		return true;    	
	}

	public boolean canRemoveDatasource() {
		return true;    	
	}

	/**
	 * Returns false, so callers need not supply a credential, though any credential passed in is
	 * still forwarded to WASDataSource.
	 */
	public boolean requiresAppServerCredentialForDatasourceConfig() {
		return false;
	}

	private WASDataSource initDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException      
	{
		WASDataSource ws = null;

		ConnectionData connData = database.getConnection(); 
		// This cast sits outside the try below; if it fails, the ClassCastException reaches
		// callers of create and delete as a DataAccessException through their own handlers.
		ConnectionDataDetails connDetails = (ConnectionDataDetails)connData;
		String wasUsername = (appServerCredential == null) ? null : appServerCredential.getUsername();
		String wasPassword = (appServerCredential == null) ? null : appServerCredential.getPassword();

		// Passwords are masked in the log. Each helper runs here and again for the constructor, so
		// a missing property is logged twice.
		log.info("    DB type = " + database.getDatabaseType().getBaseName());
		log.info("    DB username = " + connDetails.getDatabaseUserName());
		log.info("    DB password = xxxxxx");
		log.info("    DB database id = " + database.getDatabaseId());
		log.info("    DB connect url = " + database.getConnectUrl());
		log.info("    DB database name = " + connData.getDatabaseServerName());
		log.info("    DB schema name = " + database.getSchemaName());

		log.info("    WAS install home = " + "was_dummy_home");
		log.info("    WAS home = " + "localhost");
		log.info("    WAS SOAP port = " + getSoapPort());
		log.info("    WAS security enabled = " + isSecurityEnabled());
		log.info("    WAS username = " + wasUsername);
		log.info("    WAS password = xxxxxx");
		log.info("    cmx home = " + getCmxhome());
		log.info("    WAS node = " + System.getProperty("WAS_NODE")); 

		try
		{
			// The install home and host are fixed at "was_dummy_home" and "localhost", and the
			// three empty strings are passed unchanged. The JDBC URL is set after construction
			// from the database's connect URL.
			ws = new WASDataSource(       database.getDatabaseType().getBaseName(),
					connDetails.getDatabaseUserName(), 
					connDetails.getDatabasePassword(), "", "", "", database.getSchemaName(), 
					"was_dummy_home", 
					"localhost", 
					getSoapPort(), 
					wasUsername, 
					wasPassword, 
					System.getProperty("WAS_NODE"),
					getCmxhome(),	
					isSecurityEnabled());
			ws.setJdbcurl(database.getConnectUrl());
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw new DataAccessException(e.getMessage());
		}

		return ws;
	}

	/**
	 * Any exception, including a DataAccessException from initDataSource, is replaced by a new
	 * DataAccessException built from the message alone.
	 */
	public void createDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {   
		log.info("Ready to create datasource for websphere....");                                          

		try	{
			WASDataSource ws = initDataSource(database, appServerCredential);

			ws.createDataSource(database.getDatabaseId());

			log.info("datasource " + WASDataSource.getDataSourceName(database.getDatabaseId()) + " created sucessfully.");
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw new DataAccessException(e.getMessage());
		}
	}

	public void deleteDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException     
	{                                    
		log.info("Starting datasource removal for websphere....");                                          

		try	{
			WASDataSource ws = initDataSource(database, appServerCredential);

			ws.removeDataSource(database.getDatabaseId());

			log.info("datasource " + WASDataSource.getDataSourceName(database.getDatabaseId()) + " removed sucessfully.");
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw new DataAccessException(e.getMessage());
		}
	}

	/**
	 * Unlike Weblogic, no removal runs first; configuring is a plain create.
	 */
	public void configureDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException  
	{   
		createDataSource(database, appServerCredential);
	}
 
	/**
	 * The default is 8880, and a missing or unparsable value keeps it. For example " 9443" with a
	 * leading space fails parseInt and gives "8880", while "9443" gives "9443".
	 */
	private String getSoapPort() {
		int port = 8880;
		String propName = "cmx.appserver.soap.connector.port";
		try {
			port = Integer.parseInt(AppProperties.getInstance().getProperty(propName));
		}
		catch(NullPointerException e) {
			log.error("Couldn't find property '" + propName + "', using " + port);
		}
		catch(NumberFormatException e) {
			log.error("Couldn't parse '" + AppProperties.getInstance().getProperty(propName) + "', using " + port);
		}
		return Integer.toString(port);
	}
	
	private boolean isSecurityEnabled() {
		String propName = "cmx.websphere.security.enabled";
		try {
			// The value is trimmed and matched ignoring case, so " TRUE " and "yes" enable
			// security while "1" or "false" do not. An absent property (null) throws from trim, is
			// logged as a warning and gives false.
			String security = AppProperties.getInstance().getProperty(propName).trim();
			if(security.equalsIgnoreCase("Yes") || security.equalsIgnoreCase("true")) {
				return true;
			}
		}
		catch(NullPointerException e) {
			log.warn("Couldn't find property '" + propName + "'. Now, code is assuming that websphere security is not enabled.");
		}
		return false;
	}

	private String getCmxhome() {
		String propName = "cmx.home";
		try {
			// Returns the trimmed cmx.home; when it is unset, an error is logged and null is
			// passed on to WASDataSource.
			return AppProperties.getInstance().getProperty(propName).trim();
		}
		catch(NullPointerException e) {
			log.error("Couldn't find property '" + propName + "'");
			return null;
		}
	}	
}
