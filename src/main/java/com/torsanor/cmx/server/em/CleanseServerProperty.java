/*
 * Keeps a registry of the cleanse server's configuration settings and moves them to and from XML.
 * Class initialization creates one instance per known key, and each instance reads its current
 * value from AppProperties (or from system properties for the two JVM entries) and adds itself to
 * a shared static list. getCleanseServerProperties re-reads the application values into those same
 * instances and returns the list. toXML serializes any list of instances, and fromXML parses that
 * XML back into new instances that are not registered. The static list must be declared before the
 * instance fields, because static initializers run in source order.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.util.AppProperties;
import com.quanotro.common.xml.dom.DOMUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CleanseServerProperty extends SipFileProperty {
    
    static final long serialVersionUID = 1;  
  
  /**
   * This sits above every static instance because static fields initialize top to bottom; if it
   * moved below them, each constructor would call add on a still-null list and class
   * initialization would fail with a NullPointerException. It holds every registered instance in
   * creation order, and getCleanseServerProperties returns this very list, so a caller that
   * changes it changes the registry.
   */
  private static List serverProps = new ArrayList();
  
  /**
   * These are the keys looked up in AppProperties. cmx.home and cmx.appserver.type are the same
   * keys HubServerProperty uses, but each class keeps its own instances in its own list.
   */
  private static final String cmxHome = "cmx.home";  
  private static final String cmxAppserverType = "cmx.appserver.type";
  private static final String cmxServerCleanseWorkingFilesLocation = "cmx.server.datalayer.cleanse.working_files.location";
  private static final String cmxServerMatchNumOfThreads = "cmx.server.match.num_of_threads";
  private static final String cmxServerMatchServerEncoding = "cmx.server.match.server_encoding";
  private static final String cmxServerMatchMaxRecordsPerRangerNode = "cmx.server.match.max_records_per_ranger_node";
  private static final String cmxServerCleanseNumOfThreads = "cmx.server.cleanse.num_of_threads";
  
  private static final String addressDoctorPropertyUnlockCode = "cleanse.library.addressDoctor.property.AddressDoctor.UnlockCode";
  private static final String addressDoctorPropertyDatabasePath = "cleanse.library.addressDoctor.property.AddressDoctor.DatabasePath";
  private static final String addressDoctorPropertyOptimization = "cleanse.library.addressDoctor.property.AddressDoctor.Optimization";
  private static final String addressDoctorPropertyMemoryMB = "cleanse.library.addressDoctor.property.AddressDoctor.MemoryMB";
  private static final String addressDoctorPropertyCorrectionType = "cleanse.library.addressDoctor.property.AddressDoctor.CorrectionType";
  private static final String addressDoctorPropertyPreLoadCertifiedPreloadPart = "cleanse.library.addressDoctor.property.AddressDoctor.PreLoad.CERTIFIED.PRELOAD_PART";
  private static final String addressDoctorPropertyPreLoadCertifiedPreloadFull = "cleanse.library.addressDoctor.property.AddressDoctor.PreLoad.CERTIFIED.PRELOAD_FULL";
  private static final String addressDoctorPropertyPreLoadCorrectionOnlyPreloadPart = "cleanse.library.addressDoctor.property.AddressDoctor.PreLoad.CORRECTION_ONLY.PRELOAD_PART";
  private static final String addressDoctorPropertyPreLoadCorrectionOnlyPreloadFull = "cleanse.library.addressDoctor.property.AddressDoctor.PreLoad.CORRECTION_ONLY.PRELOAD_FULL";
  
  private static final String trilliumDirPropertyConfigFile1 = "cleanse.library.trilliumDir.property.config.file.1";
  private static final String trilliumDirPropertyConfigFile2 = "cleanse.library.trilliumDir.property.config.file.2";
  private static final String trilliumDirPropertyConfigFile3 = "cleanse.library.trilliumDir.property.config.file.3";
  
  private static final String group1EntServerPropertyConfigFile = "cleanse.library.group1EntServer.property.config.file";
  
  private static final String group1CDQPropertyConfigFile = "cleanse.library.group1CDQ.property.config.file";
  
  private static final String firstLogicDirectPropertyConfigFile = "cleanse.library.firstLogicDirect.property.config.file";
  
  /**
   * Each value is read once when the class initializes and stays that snapshot until
   * getCleanseServerProperties refreshes it. The null display name makes the constructor fall back
   * to the key, and the three-argument constructor records the location as
   * resources/cmxcleanse.properties.
   */
  public static CleanseServerProperty CMX_HOME = new CleanseServerProperty(cmxHome, AppProperties.getInstance().getProperty(cmxHome), null);
  public static CleanseServerProperty CMX_APPSERVER_TYPE = new CleanseServerProperty(cmxAppserverType, AppProperties.getInstance().getProperty(cmxAppserverType), null);
  
  public static CleanseServerProperty CMX_SERVER_CLEANSE_WORKING_FILES_LOCATION = new CleanseServerProperty(cmxServerCleanseWorkingFilesLocation, AppProperties.getInstance().getProperty(cmxServerCleanseWorkingFilesLocation), null);
  public static CleanseServerProperty CMX_SERVER_MATCH_NUM_OF_THREADS = new CleanseServerProperty(cmxServerMatchNumOfThreads, AppProperties.getInstance().getProperty(cmxServerMatchNumOfThreads), null);
  public static CleanseServerProperty CMX_SERVER_MATCH_SERVER_ENCODING = new CleanseServerProperty(cmxServerMatchServerEncoding, AppProperties.getInstance().getProperty(cmxServerMatchServerEncoding), null);
  public static CleanseServerProperty CMX_SERVER_MATCH_MAX_RECORDS_PER_RANGER_NODE = new CleanseServerProperty(cmxServerMatchMaxRecordsPerRangerNode, AppProperties.getInstance().getProperty(cmxServerMatchMaxRecordsPerRangerNode), null);
  public static CleanseServerProperty CMX_SERVER_CLEANSE_NUM_OF_THREADS = new CleanseServerProperty(cmxServerCleanseNumOfThreads, AppProperties.getInstance().getProperty(cmxServerCleanseNumOfThreads), null);
  
  public static CleanseServerProperty AD_UNLOCKCODE = new CleanseServerProperty(addressDoctorPropertyUnlockCode, AppProperties.getInstance().getProperty(addressDoctorPropertyUnlockCode), null);
  public static CleanseServerProperty AD_DATABASE_PATH = new CleanseServerProperty(addressDoctorPropertyDatabasePath, AppProperties.getInstance().getProperty(addressDoctorPropertyDatabasePath), null);
  public static CleanseServerProperty AD_OPTIMIZATION = new CleanseServerProperty(addressDoctorPropertyOptimization, AppProperties.getInstance().getProperty(addressDoctorPropertyOptimization), null);
  public static CleanseServerProperty AD_MEMORY_MB = new CleanseServerProperty(addressDoctorPropertyMemoryMB, AppProperties.getInstance().getProperty(addressDoctorPropertyMemoryMB), null);
  public static CleanseServerProperty AD_CORRECTION_TYPE = new CleanseServerProperty(addressDoctorPropertyCorrectionType, AppProperties.getInstance().getProperty(addressDoctorPropertyCorrectionType), null);
  public static CleanseServerProperty AD_CERT_PRELOAD_PART = new CleanseServerProperty(addressDoctorPropertyPreLoadCertifiedPreloadPart, AppProperties.getInstance().getProperty(addressDoctorPropertyPreLoadCertifiedPreloadPart), null);
  public static CleanseServerProperty AD_CERT_PRELOAD_FULL = new CleanseServerProperty(addressDoctorPropertyPreLoadCertifiedPreloadFull, AppProperties.getInstance().getProperty(addressDoctorPropertyPreLoadCertifiedPreloadFull), null);
  public static CleanseServerProperty AD_CORR_PRELOAD_PART = new CleanseServerProperty(addressDoctorPropertyPreLoadCorrectionOnlyPreloadPart, AppProperties.getInstance().getProperty(addressDoctorPropertyPreLoadCorrectionOnlyPreloadPart), null);
  public static CleanseServerProperty AD_CORR_PRELOAD_FULL = new CleanseServerProperty(addressDoctorPropertyPreLoadCorrectionOnlyPreloadFull, AppProperties.getInstance().getProperty(addressDoctorPropertyPreLoadCorrectionOnlyPreloadFull), null);
  
  public static CleanseServerProperty TRILLIUMDIR_PROPERTY_CONFIG_FILE1 = new CleanseServerProperty(trilliumDirPropertyConfigFile1, AppProperties.getInstance().getProperty(trilliumDirPropertyConfigFile1), null);
  public static CleanseServerProperty TRILLIUMDIR_PROPERTY_CONFIG_FILE2 = new CleanseServerProperty(trilliumDirPropertyConfigFile2, AppProperties.getInstance().getProperty(trilliumDirPropertyConfigFile2), null);
  public static CleanseServerProperty TRILLIUMDIR_PROPERTY_CONFIG_FILE3 = new CleanseServerProperty(trilliumDirPropertyConfigFile3, AppProperties.getInstance().getProperty(trilliumDirPropertyConfigFile3), null);
  
  public static CleanseServerProperty GROUPONE_ENTSERVER_PROPERTY_CONFIG_FILE = new CleanseServerProperty(group1EntServerPropertyConfigFile, AppProperties.getInstance().getProperty(group1EntServerPropertyConfigFile), null);
  
  public static CleanseServerProperty GROUPONE_CDQ_PROPERTY_CONFIG_FILE = new CleanseServerProperty(group1CDQPropertyConfigFile, AppProperties.getInstance().getProperty(group1CDQPropertyConfigFile), null);
  
  public static CleanseServerProperty FIRSTLOGIC_PROPERTY_CONFIG_FILE = new CleanseServerProperty(firstLogicDirectPropertyConfigFile, AppProperties.getInstance().getProperty(firstLogicDirectPropertyConfigFile), null);
  
  /**
   * These are built with a null file location and read from System.getProperty instead of
   * AppProperties. They are still registered, but the refresh loop skips them, so their values
   * stay as read at class initialization.
   */
  public static CleanseServerProperty JVM_VENDOR = new CleanseServerProperty("java.vendor", System.getProperty("java.vendor"), null, null);
  public static CleanseServerProperty JVM_VERSION = new CleanseServerProperty("java.version", System.getProperty("java.version"), null, null);
  
  /**
   * This public entry point defaults the location and passes store as true, so every instance
   * created through it joins the shared list for good, including instances made outside this
   * class.
   */
  public CleanseServerProperty(String propName, String propValue, String displayName)
  {
      this(propName, propValue, displayName, "resources/cmxcleanse.properties");
  }
  
  private CleanseServerProperty(String propName, String propValue, String displayName, String location)
  {
      this(propName, propValue, displayName, location, true);
  }
  
  /**
   * The store flag decides registration: class constants pass true, while fromXML passes false so
   * that parsing XML never grows the shared list.
   */
  private CleanseServerProperty(String propName, String propValue, String displayName, String location, boolean store)
  {
      super(propName, propValue, displayName);
      // A missing display name falls back to the key, so the display name of CMX_HOME becomes
      // cmx.home.
      if (this.getPropertyDisplayName() == null)
      {
  	    this.setPropertyDisplayName(propName);
      }
      this.setPropertyFileLocation(location);
      if (store) serverProps.add(this);
  }
  
  /**
   * Replaces the cached value with whatever AppProperties now holds for this instance's name, so
   * changes made to the application properties after class load show up here.
   */
  private void refreshPropertyValue()
  {
      this.setPropertyValue(AppProperties.getInstance().getProperty(this.getPropertyName()));
  }
  
  /**
   * Refreshes the registered objects in place rather than building new ones, so references held to
   * the static constants see the new values too.
   */
  public static List getCleanseServerProperties()
  {
  	Iterator iter = serverProps.iterator();
  	while (iter.hasNext())
  	{
  		// Every element is cast to this class. The skip below compares names, not objects, so any
  		// registered entry named java.vendor or java.version is also left unrefreshed.
  		CleanseServerProperty serverProp = (CleanseServerProperty) iter.next();
  		/*
  		 * java.vendor and java.version are Java specific sys properties, not cmx
  		 */
  		if (serverProp.getPropertyName().equals(CleanseServerProperty.JVM_VENDOR.getPropertyName()) || (serverProp.getPropertyName().equals(CleanseServerProperty.JVM_VERSION.getPropertyName())))
  		{
  			continue;
  		}
  		serverProp.refreshPropertyValue();
  	}
    
  	return serverProps;
  }

  // Escapes XML markup characters; null stays null
  private static String escapeXml(String text)
  {
      if (text == null)
      {
          return null;
      }
      StringBuffer out = new StringBuffer();
      for (int i = 0; i < text.length(); i++)
      {
          char c = text.charAt(i);
          // Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. All other characters pass
          // through unchanged.
          switch (c)
          {
              case '&': out.append("&amp;"); break;
              case '<': out.append("&lt;"); break;
              case '>': out.append("&gt;"); break;
              case '"': out.append("&quot;"); break;
              case '\'': out.append("&apos;"); break;
              default: out.append(c);
          }
      }
      return out.toString();
  }

  /**
   * Builds one Property element with name, value, display name and location children. Example:
   * CMX_HOME with a null value gives
   * <Property><PropertyName>cmx.home</PropertyName><PropertyValue></PropertyValue><PropertyDisplayName>cmx.home</PropertyDisplayName><PropertyLocation>resources/cmxcleanse.properties</PropertyLocation></Property>.
   */
  public String getPropertyXML()
  {
      StringBuffer buf = new StringBuffer();
      buf.append("<Property>");
      buf.append("<PropertyName>").append(escapeXml(this.getPropertyName())).append("</PropertyName>");
      // A null value is written as an empty element, as a null location is; fromXML turns it back into null.
      buf.append("<PropertyValue>").append(this.getPropertyValue() == null ? "" : escapeXml(this.getPropertyValue())).append("</PropertyValue>");
      buf.append("<PropertyDisplayName>").append(escapeXml(this.getPropertyDisplayName())).append("</PropertyDisplayName>");
      // The JVM entries have a null location, so they take this branch and get an empty
      // PropertyLocation element.
      if (this.getPropertyFileLocation() == null)
      {
      	buf.append("<PropertyLocation>").append("").append("</PropertyLocation>");
      }
      else 
	  {
          buf.append("<PropertyLocation>").append(escapeXml(this.getPropertyFileLocation())).append("</PropertyLocation>");
	  }      
      buf.append("</Property>");
      return buf.toString();
  }

	    /**
	     * Wraps the Property element of each list item, in list order, inside one Properties root.
	     * A null or empty list yields just <Properties></Properties>, and any element that is not
	     * a CleanseServerProperty causes a ClassCastException.
	     */
	    public static String toXML(List properties)
	    {
	    	StringBuffer buf = new StringBuffer();				
	    	buf.append("<Properties>");
	    	if (properties != null && properties.size() > 0)
	    	{
	    		for (int i = 0; i < properties.size(); i++)
	    		{
	    			buf.append(((CleanseServerProperty) properties.get(i)).getPropertyXML());		    		
	    		}		    	
	    	}
	    	buf.append("</Properties>");
	    	return buf.toString();
	    }
	    
	    /**
	     * Reads every Property child of the root element and rebuilds one instance per element in
	     * document order. The new instances are not registered, so they never appear in
	     * getCleanseServerProperties.
	     */
	    public static List fromXML(String xmlString)
	    {
	    	List propsList = new ArrayList();
	    	Document document = DOMUtil.createDocument(xmlString);
	    	Element properties = document.getDocumentElement();
	    	
	    	Element[] propertyElements = DOMUtil.getChildren(properties, "Property");
	    	// When no Property child is found, the loop is skipped and an empty list is returned.
	    	if (propertyElements != null && propertyElements.length > 0)
	    	{
	    		for (int i = 0; i < propertyElements.length; i++)
	    		{
	    			Element property = propertyElements[i];
		    		String propName = DOMUtil.getFirstChildTextRequired(property, "PropertyName");
		    		String propValue = DOMUtil.getFirstChildText(property, "PropertyValue");
		    		String displayName = DOMUtil.getFirstChildText(property, "PropertyDisplayName");
		    		String location = DOMUtil.getFirstChildText(property, "PropertyLocation");		    		
		    		// An empty value is the empty element that getPropertyXML writes for a null value.
		    		if (propValue != null && propValue.length() == 0)
		    		{
		    			propValue = null;
		    		}
		    		// Unlike the value, the location is trimmed before the test, so a location of
		    		// only spaces also becomes null, while a value of only spaces is kept as it
		    		// is.
		    		if (location != null && location.trim().equals(""))
		    		{
		    			location = null;
		    		}
		    		
		    		// A display name that comes back null is replaced by propName in the
		    		// constructor, the same fallback the registered instances get.
		    		CleanseServerProperty serverProp = new CleanseServerProperty(propName, propValue, displayName, location, false);
		    		propsList.add(serverProp);
	    		}
	    	}
	    	return propsList;
	    }}
