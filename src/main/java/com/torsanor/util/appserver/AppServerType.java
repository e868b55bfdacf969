/*
 * Works out which application server hosts the program and returns a per-server object that names,
 * finds and changes JDBC datasources. getInstance picks the subclass from configuration, and
 * introspect guesses it from the JNDI naming-factory system property. Both write the same shared
 * static instance, and a detected type lasts only until a configured type is found. Subclasses
 * override the name hook, the capability flags, getDataSourceJndiName, getLookupContext and the
 * three datasource operations; the base versions of those operations throw IllegalStateException.
 * doesDataSourceExist ties these together: it asks the shared instance for the JNDI name and the
 * current object for the context to search.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;

import java.text.MessageFormat;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class AppServerType {
	
	private static Logger log = Logger.getLogger(AppServerType.class);
    /**
     * Shared instance returned by getInstance and introspect; both methods are synchronized on the
     * class, so they never interleave.
     */
    private static AppServerType appServerType = null;

    /** True while appServerType holds the type that introspect() detected rather than a configured one. */
    private static boolean introspected = false;
    
    private static String DATASOURCE_NAME_FORMAT = "jdbc/quanotro-{0}-ds";
    /**
     * Built once at class load from the pattern above; getDataSourceName formats through this
     * object.
     */
    private static final MessageFormat DATASOURCE_NAME_FORMATTER = new MessageFormat(DATASOURCE_NAME_FORMAT);	

    /**
     * Set by whichever factory method built the instance: the configured string in its own casing,
     * such as "JBOSS", or the subclass's getAppServerName after introspection.
     */
    private String appServerTypeName;
    
    
    /**
     * The lookup runs only when nothing is cached or the cached type came from introspect; once a
     * configured type is built, every later call returns it unchanged.
     */
    public static synchronized AppServerType getInstance() {
    	if(appServerType == null || introspected) {
    		// Three sources are checked in order: app property cmx.appserver.type, system property
    		// cmxServerType, then app property serverType; the first non-null value wins.
    		String serverType = AppProperties.getInstance().getProperty("cmx.appserver.type"); 
    		if (serverType == null) {
        		serverType = System.getProperty("cmxServerType", null);               		
        		if (serverType == null) {
        			serverType = AppProperties.getInstance().getProperty("serverType"); 
        		}
    		}
    		// A configured type replaces the one that introspect() detected; without one, that stays.
    		if (serverType == null && appServerType != null) {
    			return appServerType;
    		}
    		// Clearing the flag makes the configured instance permanent, so later calls skip the
    		// lookup.
    		introspected = false;
    		
    		log.debug("instantiating AppServerType for " + serverType);
    		// Reached with null only when no source is set and nothing has been introspected.
    		if(serverType == null) {
    			throw new IllegalStateException("server type has not been set.");
    		}
    		
    		// Matching ignores case, so "WebLogic" and "weblogic" both select
    		// WeblogicAppServerType; any other value throws.
    		if(serverType.equalsIgnoreCase("jboss")) {
    			appServerType = new JBossAppServerType();    			
    		} 
    		else if (serverType.equalsIgnoreCase("tomcat")) {
    			appServerType = new TomcatAppServerType();    			
        	}
            else if (serverType.equalsIgnoreCase("websphere")) {
    			appServerType = new WebsphereAppServerType();    		
    		} 
    		else if (serverType.equalsIgnoreCase("weblogic")) {
    			appServerType = new WeblogicAppServerType();    			
    		}
    		else {
    			throw new IllegalStateException("Unknown server type: " + serverType);
    		}
    		
    		if(appServerType == null) {
    			throw new IllegalStateException("Failed to instantiate AppServerType for: " + serverType);
    		}
            appServerType.appServerTypeName = serverType;

    	}
    	
    	return appServerType;
    }
    
    
    /**
     * Chooses by exact match on java.naming.factory.initial; an unset property or any other
     * factory falls through to WebSphere, so Tomcat is never detected here. The result replaces
     * any cached instance, even a configured one, and is flagged so the next getInstance call that
     * finds configuration replaces it.
     */
    public static synchronized AppServerType introspect() {
    	Properties systemProperties = System.getProperties();
        String namingFactory = systemProperties.getProperty("java.naming.factory.initial");
    	
    	log.debug("Detecting application server using naming class: " + namingFactory);    	
    	
    	if(namingFactory != null && namingFactory.equals("weblogic.jndi.WLInitialContextFactory")) {
    		log.debug("We're in Weblogic");
    		appServerType = new WeblogicAppServerType();
    		// getVersion throws SipRuntimeException when the Weblogic version class cannot be
    		// reached; that ends detection before the name and flag are set.
    		log.debug("version is '" + ((WeblogicAppServerType)appServerType).getVersion() + "'");
    	}
    	else if (namingFactory != null && namingFactory.equals("org.jnp.interfaces.NamingContextFactory")) {
    		log.debug("We're in JBoss");    		
    		appServerType = new JBossAppServerType();    		
    	}
    	else {
    		log.debug("We're in WebSphere");    		
    		appServerType = new WebsphereAppServerType();    		
    	}
    	
        appServerType.appServerTypeName = appServerType.getAppServerName();
        introspected = true;
    	
    	return appServerType;
    }

    /**
     * Discover the name of this App Server to be returned as a friendly name.
     */
    public abstract String getAppServerName();
    
    /**
     * @return the configured server type, or the app server name when detected by introspection.
     */
    public final String getServerTypeName() {
    	return appServerTypeName;
    }

    /**
     * The id is lower-cased into the pattern, so "ORCL_Main" gives "jdbc/quanotro-orcl_main-ds". A
     * null id throws NullPointerException.
     */
    public String getDataSourceName(String databaseId) {
    	return DATASOURCE_NAME_FORMATTER.format(new Object[] {databaseId.toLowerCase()});	
    }

    public String getDataSourceJndiName(String databaseId) {
    	return getDataSourceName(databaseId);
    }
    
    public boolean canAddDatasource() {
    	return false;    	
    }

    public boolean canRemoveDatasource() {
    	return false;    	
    }
 
    public boolean requiresAppServerCredentialForDatasourceConfig() {
    	return false;    	
    }
    /**
     * Returns false when the name is unbound or any other NamingException occurs. An
     * IllegalStateException from getInstance, or a ClassCastException from a binding that is not a
     * DataSource, propagates to the caller.
     */
    public boolean doesDataSourceExist(ReposDatabase database) {
    
        boolean found = false;
        InitialContext initialContext = null;
        Context context = null;
        DataSource ods = null;
        String dataSourceJndiName = null;

        try {
            initialContext = new InitialContext();
            // The name comes from the shared instance, not from this object, so the shared type's
            // naming rule applies; for id ORCL under JBoss it is java:/jdbc/quanotro-orcl-ds.
            dataSourceJndiName = AppServerType.getInstance().getDataSourceJndiName(database.getDatabaseId());
            log.info("Database Id = " + database.getDatabaseId() + ", datasource JNDI Name = " + dataSourceJndiName);
            // Subclasses choose the context to search; Tomcat narrows it to java:comp/env.
            context = getLookupContext(initialContext);
            ods = (DataSource)context.lookup(dataSourceJndiName);
            if (ods == null) { 
                log.info("datasource not found in context lookup.");
            }
            else { 
                // found
                log.info("datasource lookup name in the context = " + ods);
            } 
            found = (ods != null) ? true : false;
        }
        catch(NamingException e) {
            found = false;
        }
        finally {
            // Close failures are swallowed, so they cannot turn a found datasource into an
            // exception.
            try {
                if (initialContext != null) { 
                    initialContext.close();
                }
            } 
            catch (Exception e) { 
                // ignore
            }
        }
        return found;
    }
    
    /**
     * Hook for the context that lookups run against; by default the initial context itself is
     * searched.
     */
    public Context getLookupContext(InitialContext ctx) throws NamingException {
    	return ctx;
    }
    
    /**
     * The three base operations refuse outright; only types that keep these defaults, Tomcat among
     * them, reach them.
     */
    public void createDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	throw new IllegalStateException("createDataSource is not supported for this app server.");
    }

    public void deleteDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	throw new IllegalStateException("deleteDataSource is not supported for this app server.");
    }
    
    public void configureDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	throw new IllegalStateException("configureDataSource is not supported for this app server.");
    }
}
