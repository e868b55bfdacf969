/*
 * Keeps a registry of the hub server's configuration settings, with one static instance per known
 * key. Class initialization reads each value from AppProperties, or from system properties for the
 * two JVM entries, and every constructor adds the new instance to a shared static list.
 * getHubServerProperties re-reads the application values into those instances and returns that
 * list. The list must be declared before the instances, since static fields initialize in source
 * order.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.util.AppProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HubServerProperty extends SipFileProperty
{
    static final long serialVersionUID = 1;  
  
    /**
     * This sits above the static instances because static initializers run top to bottom; below
     * them, the first constructor call would add to a null list and class initialization would
     * fail. The same list object is handed to callers of getHubServerProperties.
     */
    private static List serverProps = new ArrayList();
    
    private static final String cmxHome = "cmx.home";  
    private static final String cmxMasterDatabaseType = "cmx.server.masterdatabase.type";
    private static final String cmxAppserverType = "cmx.appserver.type";
    private static final String cmxAppserverHostName = "cmx.appserver.hostname";
    private static final String cmxAppserverRmiPort = "cmx.appserver.rmi.port";
    private static final String cmxAppserverNamingProtocol = "cmx.appserver.naming.protocol";
    
    private static final String jnlpInitialHeapSize = "jnlp.initial-heap-size";
    private static final String jnlpMaxHeapSize = "jnlp.max-heap-size";
    
    private static final String cmxSamCacheResourcesRefreshInterval = "cmx.server.sam.cache.resources.refresh_interval";
    private static final String cmxSamCacheUserProfileRefreshInterval = "cmx.server.sam.cache.user_profile.refresh_interval";
    private static final String cmxServerClockTickInterval = "cmx.server.clock.tick_interval";
    private static final String cmxServerProviderUserprofileCacheable = "cmx.server.provider.userprofile.cacheable";
    private static final String cmxServerProviderUserprofileExpiration = "cmx.server.provider.userprofile.expiration";
    private static final String cmxServerProviderUserprofileLifespan = "cmx.server.provider.userprofile.lifespan";
    
    private static final String sipLookupDropdownLimit = "sip.lookup.dropdown.limit";
    
    /**
     * Values are snapshots taken at class initialization and are updated only by
     * getHubServerProperties. The three-argument constructor gives each one the location
     * resources/cmxserver.properties and, because the display name is null, the key as its display
     * name.
     */
    public static HubServerProperty CMX_HOME = new HubServerProperty(cmxHome, AppProperties.getInstance().getProperty(cmxHome), null);
    public static HubServerProperty CMX_MASTER_DB_TYPE = new HubServerProperty(cmxMasterDatabaseType, AppProperties.getInstance().getProperty(cmxMasterDatabaseType), null);
    public static HubServerProperty CMX_APPSERVER_TYPE = new HubServerProperty(cmxAppserverType, AppProperties.getInstance().getProperty(cmxAppserverType), null);
    public static HubServerProperty CMX_APPSERVER_HOSTNAME = new HubServerProperty(cmxAppserverHostName, AppProperties.getInstance().getProperty(cmxAppserverHostName), null);
    public static HubServerProperty CMX_APPSERVER_RMI_PORT = new HubServerProperty(cmxAppserverRmiPort, AppProperties.getInstance().getProperty(cmxAppserverRmiPort), null);
    public static HubServerProperty CMX_APPSERVER_NAMING_PROTOCOL = new HubServerProperty(cmxAppserverNamingProtocol, AppProperties.getInstance().getProperty(cmxAppserverNamingProtocol), null);
    
    public static HubServerProperty JNLP_INITIAL_HEAP_SIZE = new HubServerProperty(jnlpInitialHeapSize, AppProperties.getInstance().getProperty(jnlpInitialHeapSize), null);
    public static HubServerProperty JNLP_MAX_HEAP_SIZE = new HubServerProperty(jnlpMaxHeapSize, AppProperties.getInstance().getProperty(jnlpMaxHeapSize), null);
    
    public static HubServerProperty CMX_SAM_CACHE_RESOURCES_REFRESH_INTERVAL = new HubServerProperty(cmxSamCacheResourcesRefreshInterval, AppProperties.getInstance().getProperty(cmxSamCacheResourcesRefreshInterval), null);
    public static HubServerProperty CMX_SAM_CACHE_USERPROFILE_REFRESH_INTERVAL = new HubServerProperty(cmxSamCacheUserProfileRefreshInterval, AppProperties.getInstance().getProperty(cmxSamCacheUserProfileRefreshInterval), null);
    public static HubServerProperty CMX_SERVER_CLOCK_TICK_INTERVAL = new HubServerProperty(cmxServerClockTickInterval, AppProperties.getInstance().getProperty(cmxServerClockTickInterval), null);
    public static HubServerProperty CMX_SERVER_PROVIDER_USERPROFILE_CACHEABLE = new HubServerProperty(cmxServerProviderUserprofileCacheable, AppProperties.getInstance().getProperty(cmxServerProviderUserprofileCacheable), null);
    public static HubServerProperty CMX_SERVER_PROVIDER_USERPROFILE_EXPIRATION = new HubServerProperty(cmxServerProviderUserprofileExpiration, AppProperties.getInstance().getProperty(cmxServerProviderUserprofileExpiration), null);
    public static HubServerProperty CMX_SERVER_PROVIDER_USERPROFILE_LIFESPAN = new HubServerProperty(cmxServerProviderUserprofileLifespan, AppProperties.getInstance().getProperty(cmxServerProviderUserprofileLifespan), null);
    
    public static HubServerProperty SIP_LOOKUP_DROPDOWN_LIMIT = new HubServerProperty(sipLookupDropdownLimit, AppProperties.getInstance().getProperty(sipLookupDropdownLimit), null);
    
    /**
     * These come from System.getProperty and have a null location. They are registered but never
     * refreshed.
     */
    public static HubServerProperty JVM_VENDOR = new HubServerProperty("java.vendor", System.getProperty("java.vendor"), null, null);
    public static HubServerProperty JVM_VERSION = new HubServerProperty("java.version", System.getProperty("java.version"), null, null);
    

    
    
    
    /**
     * Supplies the default file location for the entries backed by application properties.
     */
    public HubServerProperty(String propName, String propValue, String displayName)
    {
    	this(propName, propValue, displayName, "resources/cmxserver.properties");
    }
    
    /**
     * This constructor is public and has no store flag, so every instance built anywhere, through
     * either constructor, is added to the shared list and stays there.
     */
    public HubServerProperty(String propName, String propValue, String displayName, String location)
    {
        super(propName, propValue, displayName);
        if (this.getPropertyDisplayName() == null)
        {
    	    this.setPropertyDisplayName(propName);
        }
        this.setPropertyFileLocation(location);
        serverProps.add(this);
    }
    
    /**
     * Overwrites the cached value with the current AppProperties entry for this name.
     */
    private void refreshPropertyValue()
    {
    	this.setPropertyValue(AppProperties.getInstance().getProperty(this.getPropertyName()));
    }
    
    /**
     * Updates the registered instances in place, so references to the static constants see the
     * refreshed values too. Because the check below compares names, any entry named java.vendor or
     * java.version keeps its value from class initialization.
     */
    public static List getHubServerProperties()
    {
    	Iterator iter = serverProps.iterator();
    	while (iter.hasNext())
    	{
    		HubServerProperty serverProp = (HubServerProperty) iter.next();
    		/*
    		 * java.vendor and java.version are Java specific sys properties, not cmx
    		 */
    		if (serverProp.getPropertyName().equals(HubServerProperty.JVM_VENDOR.getPropertyName()) || (serverProp.getPropertyName().equals(HubServerProperty.JVM_VERSION.getPropertyName())))
    		{
    			continue;
    		}
    		serverProp.refreshPropertyValue();
    	}
      
    	return serverProps;
    }
}
