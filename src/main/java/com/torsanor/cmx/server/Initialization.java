/*
 * Runs server startup as a one-object sequence of stages, and skips stages that have already
 * finished unless a reload is forced. Each public static entry point picks a subset of stages. The
 * full order is: main properties, then logging (which needs cmx.home), then internal properties,
 * then the data layer (repository caches, security, and optional modules found by reflection),
 * then a per-database migration check, then the monitors and clock listeners. The boolean flags,
 * propertyFileLocation and mainPropertyFile are state shared across calls, and the setters change
 * where later loads look.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.admin.DBLogFileRollingManager;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.migration.MtipMigrationUtil;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobMetricType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.SystemTables;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.cmx.server.messaging.DataChangeMessenger;
import com.torsanor.util.AppProperties;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.clock.ClockManager;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.TaskAssignmentManager;
import com.quanotro.mrm.server.TaskNotificationManager;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.SamResourceCompositeCache;
import com.quanotro.sam.common.cache.SamUserProfileCache;
import com.quanotro.sif.server.SearchResultManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.apache.log4j.Logger;

/*******************************************************************************
 * class used to initialize various services and components after the system
 * has been started.
 */
public class Initialization {


  /**
   * Created eagerly when the class initializes, so the constructor's introspection and
   * internal-section setup run before any entry point uses the instance.
   */
  private static Initialization instance = new Initialization();
  private static final String INTERNAL_PROPERTIES = "internal";
  /**
   * Loaded only as a classpath resource; no disk location is ever searched for it.
   */
  private static String internalPropertyFile = "resources/cmxserver_internal.properties";

  /**
   * Directory that holds the property file. It is filled by the search in loadServerProperties and
   * loadCleanseProperties or by setPropertyFileLocation, and reloadAll clears it. When neither
   * search finds a readable file, the earlier value stays in place.
   */
  private String propertyFileLocation = null;
  /**
   * A relative path joined to the directory with "/", so a directory /opt/cmx gives
   * /opt/cmx/resources/cmxserver.properties.
   */
  private String mainPropertyFile = "resources/cmxserver.properties";
  private String cleansePropertyFile = "resources/cmxcleanse.properties";
  /**
   * Cached by getXmlSchemaFile once a value is found; reloadAll resets it so the next call looks
   * again.
   */
  private String xmlSchemaFile = null;

  /**
   * Each flag is set true only after its step returns normally, so a step that throws is retried
   * on the next call; forceReload ignores all of them.
   */
  private boolean isServerPropertyInitialized = false;
  private boolean isInternalPropertyInitialized = false;
  private boolean isLoggingInitialized = false;
  private boolean isDatalayerInitialized = false;
  private boolean isMonitoringInitialized = false;

  /***************************************
   */
  private Initialization() {
    //Call introspect to populate AppServerType class
    AppServerType.introspect();
    // Creates the separate "internal" property set that loadInternalServerProperties later fetches
    // with getInstance(INTERNAL_PROPERTIES), keeping it apart from the main set.
    AppProperties.createAppPropertiesSection(INTERNAL_PROPERTIES);
  }

  /***************************************
   */
  public static Initialization getInstance() {
    return instance;
  }

  /***************************************
   */
  public boolean getIsMonitoringInitialized() {
    return (isMonitoringInitialized);
  }

  /***************************************
   * loads the server's properties
   */
  private void loadServerProperties() throws InitializationException {
    try {
      // First loads the classpath copy so cmx.home can be read before the file on disk has been
      // found.
      AppProperties.getInstance().setPropertiesResourceName(mainPropertyFile);
      AppProperties.getInstance().load();

      String cmxHome = AppProperties.getInstance().getProperty("cmx.home");

      // Prefers cmx.home, then the working directory; if neither holds a readable file, a location
      // set earlier through setPropertyFileLocation is used unchanged.
      if (cmxHome != null && new File(cmxHome + "/" + mainPropertyFile).canRead()) {
        propertyFileLocation = cmxHome;
      } else {
        String userDir = System.getProperty("user.dir");
        if (userDir != null && new File(userDir + "/" + mainPropertyFile).canRead()) {
          propertyFileLocation = userDir;
        }
      }

      if (propertyFileLocation != null) {
        System.out.println("initializing server property file from: " + propertyFileLocation + "/" + mainPropertyFile);
        // Second load, from the file on disk in the chosen directory.
        AppProperties.getInstance().setPropertiesFileName(propertyFileLocation + "/" + mainPropertyFile);
        AppProperties.getInstance().load();
        try {
          String quanotro = "quanotro";
          String quanotroHome = "home";
          // Publishes the resolved directory in JNDI under "home" inside a named subcontext. Any
          // failure here is printed and ignored, so startup goes on without the binding.
          InitialContext ic = new InitialContext();
          Context quanotroContext = getSubContext(ic, quanotro);
          if (quanotroContext != null) {
            try {
              System.out.println("bind quanotro.home to " + propertyFileLocation);
              // bind throws NamingException when the name is already bound, for example on a
              // reload, so the catch falls back to rebind to replace the old value.
              quanotroContext.bind(quanotroHome, propertyFileLocation);
            } catch (NamingException e) {
              System.out.println("rebind quanotro.home to " + propertyFileLocation);
              quanotroContext.rebind(quanotroHome, propertyFileLocation);
            }
          }
        } catch (Throwable e) {
          System.out.println("Error binding home to JNDI: " + e.getMessage());
          e.printStackTrace(System.out);
        }
      } else {
        // load it from the classpath
        System.out.println("Initialized server property file from classpath: " + mainPropertyFile);
      }

      // cmxHome was read from the classpath copy, before the disk file was loaded, so the license
      // is checked against that value and may be null.
      LicenseManager.getInstance().verifyAndLoadLicense(cmxHome);

      listProperties();
    } catch (IOException e) {
      throw new InitializationException(e, "Couldn't load server properties");
    }
  }

  /***************************************
   * gets a subcontext of the passed in context, or null if it couldn't be found or created
   */
  private Context getSubContext(Context context, String name) {
    try {
      Object obj = context.lookup(name);
      // Returns the bound object only if it is a Context; any other bound value gives null, and a
      // failed lookup leads to an attempt to create the subcontext.
      if (obj instanceof Context) {
        return (Context) obj;
      }
      System.out.println("Invalid subcontext name '" + name + "', already bound as a " + obj.getClass().getName());
      return null;
    } catch (NamingException e) {
      try {
        System.out.println("Creating subcontext '" + name + "'");
        return (context.createSubcontext(name));
      } catch (NamingException e1) {
        System.out.println("Failed to create subcontext '" + name + "'");
        e1.printStackTrace(System.out);
        return null;
      }
    }
  }

  /***************************************
   */
  private void listProperties() {
    final AppProperties appProps = AppProperties.getInstance();
    System.out.println(appProps);
    final Enumeration<String> iter = appProps.keys();
    while (iter.hasMoreElements()) {
      final String key = iter.nextElement();
      // Keys containing "password" in any letter case are skipped, so "db.Password" is not
      // printed.
      if (key.toLowerCase().indexOf("password") == -1) {
        System.out.println(key + "=" + appProps.getProperty(key));
      }
    }
  }

  /**
   * ******************************************
   */
  private void loadCleanseProperties() throws InitializationException {
    AppProperties appProperties = AppProperties.getInstance();
    System.err.println("PropertiesFileName: " + AppProperties.getInstance().getPropertiesFileName());
    // Refuses cleanse initialization with code SIP-11070 when the loaded property file name
    // contains the main server file path and the app server type is jboss.
    if (appProperties.getPropertiesFileName() != null && appProperties.getPropertiesFileName().indexOf(mainPropertyFile) != -1
        && "jboss".equalsIgnoreCase(appProperties.getProperty("cmx.appserver.type"))) {
      throw new InitializationException("SIP-11070", null, appProperties.getPropertiesFileName(), null);
    }

    try {
      appProperties.setPropertiesResourceName(cleansePropertyFile);

      // A failure to load the classpath copy is swallowed; exists_in_jar records whether that copy
      // loaded, and cmx.home is read only if it did.
      boolean exists_in_jar = false;
      try {
        appProperties.load();
        exists_in_jar = true;
      } catch (Exception exc) {
      }

      String cmxHome = null;
      if (exists_in_jar) {
        cmxHome = appProperties.getProperty("cmx.home");
      }

      // Same search as for the server file; propertyFileLocation may already hold a directory from
      // an earlier server load or from the setter, and it is kept if neither candidate is
      // readable.
      if (cmxHome != null && new File(cmxHome + "/" + cleansePropertyFile).canRead()) {
        propertyFileLocation = cmxHome;
      } else {
        String userDir = System.getProperty("user.dir");
        if (userDir != null && new File(userDir + "/" + cleansePropertyFile).canRead()) {
          propertyFileLocation = userDir;
        }
      }

      if (propertyFileLocation != null) {
        System.out.println("initializing cleanse property file from: " + propertyFileLocation + "/" + cleansePropertyFile);
        appProperties.setPropertiesFileName(propertyFileLocation + "/" + cleansePropertyFile);
        appProperties.load();
      } else {
        // Fails only when there is no disk location and no classpath copy either.
        if (!exists_in_jar) {
          throw new InitializationException("Couldn't load server properties");
        } else {
          // load it from the classpath
          System.out.println("Initialized cleanse property file from classpath: " + cleansePropertyFile);
        }
      }

      // cmxHome is null here if the classpath copy did not load.
      LicenseManager.getInstance().verifyAndLoadLicense(cmxHome);
      listCleanseProperties();
    } catch (IOException e) {
      throw new InitializationException(e, "Couldn't load server properties");
    }
  }

  /**
   * ***************************************
   */
  private void listCleanseProperties() {
    System.out.println("cmx.home: " + AppProperties.getInstance().getProperty("cmx.home"));
    System.out.println("cmx.server.datalayer.cleanse.execution: " +
        AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse.execution"));
    System.out.println("cmx.server.datalayer.cleanse.working_files.location: " +
        AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse.working_files.location"));
    System.out.println("cmx.server.datalayer.cleanse.working_files" +
        AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse.working_files"));
  }

  /***************************************
   */
  private void initializeLogging() throws InitializationException {
    // With the jboss type the app server has configured log4j, so no config file is searched for
    // or monitored.
    if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
      Logger.getLogger(Initialization.class).info("log initialized by the JBOSS appserver.");
    } else {
      String logConfigFilePath = "conf/log4j.xml";
      // If cmx.home is unset, new File(null, path) resolves relative to the working directory, so
      // both candidates point at the same place.
      File homeLogFile = new File(AppProperties.getInstance().getProperty("cmx.home"), logConfigFilePath);
      File userDirLogFile = new File(new File(System.getProperty("user.dir")), logConfigFilePath);
      File logConfigFile;

      if (homeLogFile.canRead()) {
        logConfigFile = homeLogFile;
      } else if (userDirLogFile.canRead()) {
        logConfigFile = userDirLogFile;
      } else {
        // Throws an unchecked exception rather than InitializationException; isLoggingInitialized
        // stays false either way.
        throw SipRuntimeException.createNotExternalized("Could not find log file at " +
            homeLogFile.getAbsolutePath() + " nor " + userDirLogFile.getAbsolutePath(), null, null);
      }

      //handle setting up a monitor for changes in the log4j configuration file
      Log4jManager logConfigMonitor = new Log4jManager(logConfigFile);
      try {
        // A ReposException from starting the monitor on the chosen file is wrapped, so the logging
        // step counts as failed.
        logConfigMonitor.startStopMonitoring();
      } catch (ReposException e) {
        throw new InitializationException(e, "Failed to initialize data changes message queue monitor.");
      }
    }
    Logger.getLogger(Initialization.class).debug("system properties: " + System.getProperties());
  }

  /***************************************
   */
  private void loadInternalServerProperties() throws InitializationException {
    AppProperties.getInstance(INTERNAL_PROPERTIES).setPropertiesResourceName(internalPropertyFile);

    try {
      AppProperties.getInstance(INTERNAL_PROPERTIES).load();
    } catch (IOException e) {
      throw new InitializationException(e, "Couldn't load the server's internal properties");
    }
  }

  /***************************************
   */
  private void initializeDataLayer() throws InitializationException {
    try {
      // Any exception from ToolInfo.load stops the data layer before the repository is touched.
      ToolInfo.load();
    } catch (Exception e) {
      throw new InitializationException(e, "Failed to initialize data layer.");
    }
    initializeRepositoryLayer();
  }

  /***************************************
   */
  private void initializeRepositoryLayer() throws InitializationException {
    // The repository pieces start in a fixed order, with ServerCache first. Metric and object
    // types are only marked for reload here. HM, AM and delete-columns go through initializeApp,
    // which logs failures instead of throwing, so only a ReposException from the other steps fails
    // this stage.
    try {
      ServerCache.initialize();
      ReposDatabase.initialize();
      ReposUser.initialize();
      ReposJobMetricType.markMetricTypesForReload();
      ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
      ReposSystem.initialize();
      SystemTables.initialize();
      initializeHM();
      initializeAM();
      initializeSAM();
      initializeDeleteColumns();
    } catch (ReposException e) {
      throw new InitializationException(e, "Failed to initialize repository layer.");
    }
  }

  /***************************************
   */
  private void initializeDeleteColumns() {
    //delete columns initialization
    initializeApp("InitializeDeleteColumns");
  }

  /***************************************
   */
  private void initializeHM() {
    //HM initialization
    initializeApp("InitializeHM");
  }

  /***********************************************************
   */
  private void initializeAM() {
    //AM initialization
    initializeApp("InitializeAM");
  }

  /***************************************
   */
  private void initializeApp(String appInitClass) {
    try {
      // Loading the class by name lets a module that is absent from the classpath be skipped,
      // which is logged at debug only. The class must be in com.torsanor.cmx.server and declare a
      // public no-argument initialize().
      final Class initClass = Class.forName("com.torsanor.cmx.server." + appInitClass, true, getClass().getClassLoader());
      Method initialize;
      initialize = initClass.getMethod("initialize");
      // The null receiver means initialize must be static, e.g. "InitializeHM" resolves to
      // com.torsanor.cmx.server.InitializeHM.initialize(). An exception thrown inside it arrives
      // as InvocationTargetException and is only logged, so the rest of the repository setup goes
      // on.
      initialize.invoke(null, (Object[]) null);
    } catch (ClassNotFoundException e) {
      Logger.getLogger(Initialization.class).debug("Initialization not performed - class not found: " + e.getMessage());
    } catch (NoSuchMethodException e) {
      Logger.getLogger(Initialization.class).error(appInitClass + ".initialize not found", e);
    } catch (IllegalAccessException e) {
      Logger.getLogger(Initialization.class).error(appInitClass + ".initialize() failed", e);
    } catch (InvocationTargetException e) {
      Logger.getLogger(Initialization.class).error(appInitClass + ".initialize() failed", e);
    }
  }

  /***************************************
   */
  private void initializeMonitors() throws InitializationException {
    //handle data changes
    try {
      // Starts the background services. Each ReposException is wrapped, and services started
      // before a failure are not stopped here.
      DataChangeMessenger.getInstance().startStopMonitoring();
      LicenseManager.getInstance().startStopMonitoring();
      SearchResultManager.getInstance().startStopMonitoring();

      //Start notification/escalation timer(s)
      TaskNotificationManager.getInstance().startStopDaemon();
      TaskAssignmentManager.getInstance().startStopDaemon();

      // start system clock
      ClockManager.getInstance().startClock();

      // Runs after the clock has started; it initializes the resource cache and adds both caches
      // as clock listeners.
      registerClockListeners();

      ServerCache.getServerCache().startStopMonitoring();

      //handle rolling sys.log_file table
      DBLogFileRollingManager.getInstance().startStopMonitoring();

    } catch (ReposException e) {
      // registerClockListeners throws InitializationException itself and is not caught here, so it
      // propagates unchanged.
      throw new InitializationException(e, "Failed to initialize data changes message queue monitor.");
    }
  }


  /***************************************
   */
  public static void reloadAll() throws InitializationException {
    // Clearing the location makes loadServerProperties search again, and forceReload then reruns
    // every stage, monitors included, whatever the flags say.
    getInstance().propertyFileLocation = null;
    getInstance().xmlSchemaFile = null;
    getInstance().loadWithMonitoring(true);
  }


  /***************************************
   * initializes the server, skipping the steps that have already been initialized.
   */
  public static void perform() throws InitializationException {
    // Passes false so stages whose flags are already set are skipped.
    getInstance().load(false);
  }

  /***************************************
   * initializes the server properties, logging and internal properties, skipping the steps that have
   * already been initialized.
   */
  public static void performWithoutMasterDatabase() throws InitializationException {
    // Runs only the property and logging stages, leaving the data layer and monitors alone.
    getInstance().loadWithoutMasterDatabase(false);
  }


  /***************************************
   * initializes the server, checks for DB migrations and starts the monitors.
   */
  public static void performInitializationWithMonitoring() throws InitializationException {
    // The message is printed only if every stage succeeded, since any failure throws first.
    getInstance().loadWithMonitoring(false);
    System.out.println("Quanotro MRM Server initialized");
  }

  /***************************************
   * loads the cleanse properties, logging and internal properties.
   */
  public static void performInitializationForCleanse() throws InitializationException {
    // Keeps no flags, so each call reruns the cleanse properties, logging and internal properties.
    getInstance().loadForCleanse();
  }

  /***************************************
   * loads the internal properties only.
   */
  public static void performInitializationForStandAlone() throws InitializationException {
    // Needs no main property file, because the internal set comes from the classpath.
    getInstance().loadForStandAlone();
  }


  /***************************************
   * Initiate check for DB migrations on every non-master database that can be connected to.
   * Failures are logged and processing proceeds.
   */
  private void checkForMigration() {
    Logger.getLogger(Initialization.class).info("Checking to see if any DB migration is required");

    try {
      // Master databases and databases that cannot be connected to are skipped. An error on one
      // database is logged and the loop moves on, while an error listing the databases ends the
      // check.
      final Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
      while (databasesIterator.hasNext()) {
        final ReposDatabase database = databasesIterator.next();
        AbstractConnectionData connectionData = null;
        if (database.isMasterDatabase() || !database.canConnectToDatabase()) {
          continue;
        }

        try {
          connectionData = (AbstractConnectionData) database.getConnection();
          MtipMigrationUtil.regenerateMtip(connectionData);
        } catch (ReposException t) {
          Logger.getLogger(Initialization.class).error("Error attempting to getConnection to database '" +
              database.getDisplayName() + "'", t);
        } catch (DataAccessException t) {
          Logger.getLogger(Initialization.class).error("Failed to regenerateMtip for database '" +
              database.getDisplayName() + "'", t);
        }
      }
    } catch (ReposException e) {
      Logger.getLogger(Initialization.class).error("Error attempting to getAllDatabases, error was", e);
    }
  }

  /***************************************
   * Call {@link #load(boolean)}, check for migrations, and call {@link #initializeMonitors()} if forced or
   * monitoring has not yet been initialized.
   * Will fail if problem loading or {@linkplain InitializationException}.
   */
  private void loadWithMonitoring(final boolean forceReload) throws InitializationException {
    // checkForMigration runs on every call, even when load skipped all its stages, unlike the
    // monitors below.
    load(forceReload);
    checkForMigration();

    // Monitors start once per process unless forced, and the flag is set only after
    // initializeMonitors returns.
    if (forceReload || !isMonitoringInitialized) {
      initializeMonitors();
      isMonitoringInitialized = true;
    }
  }

  /***************************************
   * Will initialize the Server property file, logging and Internal property file.
   * @param forceReload - if true, everything is re-initialized
   * @throws InitializationException
   */
  private void loadWithoutMasterDatabase(final boolean forceReload) throws InitializationException {
    //initialize the server property file
    if (forceReload || !isServerPropertyInitialized) {
      // Each block checks its own flag, so after a failure in logging a later call skips the
      // properties but retries logging.
      loadServerProperties();
      isServerPropertyInitialized = true;
    }

    //initialize logging
    if (forceReload || !isLoggingInitialized) {
      initializeLogging();
      isLoggingInitialized = true;
    }

    //initialize internal properties
    if (forceReload || !isInternalPropertyInitialized) {
      loadInternalServerProperties();
      isInternalPropertyInitialized = true;
    }

  }

  private void loadForCleanse() throws InitializationException {
    loadCleanseProperties();
    initializeLogging();
    loadInternalServerProperties();
    System.out.println("Internal Cleanse initialization complete - initializing user exits");
  }

  private void loadForStandAlone() throws InitializationException {
    loadInternalServerProperties();
  }

  /***************************************
   * The meat of the initialization stuff. Will initialize the Server property file, logging, Internal property file,
   * and the data layer.
   * @param forceReload - if true, everything is re-initialized
   * @throws InitializationException
   */
  @SuppressWarnings("nls")
  private void load(final boolean forceReload) throws InitializationException {

    // The data layer reads settings from the properties and logs through log4j, so those stages
    // must come first.
    loadWithoutMasterDatabase(forceReload);
    if (forceReload || !isDatalayerInitialized) {
      initializeDataLayer();
      // if we are not using weblogic vm, we will need to explicity set the xerces
      // implementation to make axis happy.
      if (!"weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
        // This is a JVM-wide JAXP setting, so every later DocumentBuilderFactory.newInstance() in
        // the process uses the Xerces implementation.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
            "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
      }
      System.out.println("MRM classloader=" + getClass().getClassLoader());
      System.out.println("Axis classloader=" + XMLUtils.class.getClassLoader());
      System.out.println("Axis SAXParser: " + XMLUtils.getSAXParser());
      // A ParserConfigurationException is ignored because the call only prints diagnostics.
      try {
        System.out.println("Axis DocumentBuilder: " + XMLUtils.getDocumentBuilder());
      } catch (ParserConfigurationException e) {
      }
      // Set only after the data layer and the parser setup have both finished.
      isDatalayerInitialized = true;
    }
  }

  /***************************************
   * Call if the property file is not located in local <product>/resources directory
   */
  public static void setPropertyFileLocation(final String propertyFileLocation) {
    getInstance().doSetPropertyFileLocation(propertyFileLocation);
  }

  private void doSetPropertyFileLocation(final String propertyFileLocation) {
    // Also switches the file name to the bare "cmxserver.properties", so the file is expected
    // directly in the given directory, e.g. /etc/cmx gives /etc/cmx/cmxserver.properties. A
    // readable copy under cmx.home or the working directory still overrides this location.
    this.propertyFileLocation = propertyFileLocation;
    this.mainPropertyFile = "cmxserver.properties";
  }

  /***************************************
   *  Call to set the property file name
   */
  public static void setMainPropertyFile(final String propertyFile) {
    getInstance().doSetMainPropertyFile(propertyFile);
  }

  private void doSetMainPropertyFile(final String propertyFile) {
    // setPropertyFileLocation resets the name, so it must be called before this one if a custom
    // name is wanted.
    this.mainPropertyFile = propertyFile;
  }

  /***************************************
   * returns the file name/path to the xml schema used for validating
   * incoming XML api messages
   */
  public String getXmlSchemaFile() {

    // cmx.xmlapi.schema.uri wins. Otherwise the path is cmx.home plus /conf/MRMCallXml.xsd if that
    // file is readable, e.g. /opt/cmx/conf/MRMCallXml.xsd. A null result is not cached, so the
    // next call looks again.
    if (xmlSchemaFile == null) {
      xmlSchemaFile = AppProperties.getInstance().getProperty("cmx.xmlapi.schema.uri");
    }

    if (xmlSchemaFile == null) {
      String cmxHome = AppProperties.getInstance().getProperty("cmx.home");
      if (cmxHome != null) {
        String xsd = cmxHome + "/conf/MRMCallXml.xsd";
        if (new File(xsd).canRead()) {
          xmlSchemaFile = xsd;
        }
      }
    }

    return xmlSchemaFile;
  }


  /***************************************
   */
  private void registerClockListeners() throws InitializationException {
    try {

      // initialize user hierarchies
      final SamResourceCompositeCache resourceCache = SamResourceCompositeCache.getInstance();
      resourceCache.initialize();
      // The resource cache is initialized before it is registered. Its interval defaults to 5 when
      // the property is absent, and the user profile interval defaults to 30; the units are those
      // ClockManager uses.
      int refresh_interval = AppProperties.getInstance().getIntProperty(
          "cmx.server.sam.cache.resources.refresh_interval", 5);
      ClockManager.getInstance().addListener("UserHierarchyManager", resourceCache, refresh_interval);

      // initialize users
      final SamUserProfileCache cache = SamUserProfileCache.getInstance();
      refresh_interval = AppProperties.getInstance().getIntProperty(
          "cmx.server.sam.cache.user_profile.refresh_interval", 30);
      ClockManager.getInstance().addListener("UserProfileCache", cache, refresh_interval);

    } catch (final Exception e) {
      // Any failure in either registration, including property parsing, is wrapped as a timer
      // initialization error.
      throw new InitializationException(e, "Failed to initialize system timer");
    }
  }

  /*****************************************
  Initialize SAManager to load the component security implementations.
   */
  private void initializeSAM() throws InitializationException {
    // The returned instance is discarded; the call is made only to create the singleton.
    SAManager.getInstance();
  }


}
