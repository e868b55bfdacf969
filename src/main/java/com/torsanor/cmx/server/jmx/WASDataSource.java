/*
 * Creates WebSphere JDBC resources through the admin config service. The constructor picks a DB2
 * or Oracle driver profile, connects with a WASAdminClient and resolves a node scope; cfg,
 * session, scope, was_version and the driver fields it sets are shared by every later call.
 * createDataSource reuses or creates the JDBC provider, replaces any data source with the same
 * JNDI name, adds vendor-specific resource properties, then replaces the JAAS auth alias holding
 * the database credentials, saving the session after each stage. removeDataSource deletes only the
 * data source, found by the same JNDI name.
 */
package com.torsanor.cmx.server.jmx;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class WASDataSource {

  private static final String SIP_CONST = "quanotro_";
  private String dbName = "";
  private String uid;
  private String pw;
  private String dbclasspath;
  private String driverType;
  private String dbserverName = "";
  private String dbportNumber = "";
  private String dbschemaName = "";
  private String jdbcurl = null;
  private ConfigService cfg;
  private Session session;
  private ObjectName scope;
  private String providerName = null;
  private String implClassName = null;
  private String providerDescription = null;
  private String helperClassName = null;
  private String was_version;
  private boolean isOracle = false;
  private boolean isDB2 = false;

  /**
   * Sets the DB2 driver profile; isDB2 later selects the five DB2 resource properties, and
   * providerName is both the display name matched against existing providers and templates and the
   * name given to a newly created provider.
   */
  private void db2init(String was_home) {
    isDB2 = true;
    dbclasspath = was_home + "/lib/db2jcc.jar"; // environment dependent
    // Written later as a java.lang.Integer resource property even though it is held as a string.
    driverType = "4";
    providerName = "DB2 Universal JDBC Driver Provider"; // uniquely identify the DB driver
    implClassName = "com.ibm.db2.jcc.DB2ConnectionPoolDataSource"; // default jdbc connection pool data source
    providerDescription = "DB2 Universal JDBC Driver Provider";
    helperClassName = "com.ibm.websphere.rsadapter.DB2DataStoreHelper";
  }

  /**
   * Sets the Oracle XA driver profile; isOracle later selects the single URL resource property
   * instead of the DB2 ones.
   */
  private void oracleinit(String was_home) {
    isOracle = true;
    dbclasspath = was_home + "/lib/ojdbc14.jar"; // environment dependent
    driverType = "4";
    providerName = "Oracle JDBC Driver (XA)"; // uniquely identify the DB driver
    implClassName = "oracle.jdbc.xa.client.OracleXADataSource";
    providerDescription = "Oracle Universal JDBC Driver Provider";
    helperClassName = "com.ibm.websphere.rsadapter.Oracle10gDataStoreHelper";
  }

  /**
   * Prints usage text; its first thirteen arguments follow the same order as the first thirteen
   * constructor parameters.
   */
  public void prompt() {
    System.out.println("WASDataSource <oracle/db2> db_username db_password db_servername");
    System.out.println("              db_server_portnumber database_name db_schemaname");
    System.out.println("              was_home was_host was_port was_username was_password was_node debug");
  }

  /**
   * Builds a WASAdminClient from the host, port, admin credentials, cmxhome and security flag and
   * hands it to datasource, so any connection or config failure surfaces from the constructor.
   */
  public WASDataSource(String dbType,
                       String uid, String pw,
                       String dbserverName,
                       String dbportNumber,
                       String dbName,
                       String dbschemaName,
                       String was_home,
                       String HOST,
                       String PORT,
                       String USERNAME,
                       String PASSWORD,
                       String NODE, String cmxhome, boolean security)
    throws MalformedObjectNameException, ConfigServiceException, InstanceNotFoundException, ConnectorException, Exception {
      datasource(dbType, uid, pw, dbserverName, dbportNumber, dbName, dbschemaName, was_home, new WASAdminClient(HOST, PORT, USERNAME, PASSWORD, cmxhome, security), NODE);
  }

  /**
   * Any dbType other than "oracle" in any letter case gets the DB2 profile, so "mysql" or an empty
   * string both configure DB2.
   */
  private void datasource(String dbType,
                          String uid, String pw,
                          String dbserverName,
                          String dbportNumber,
                          String dbName,
                          String dbschemaName,
                          String was_home, WASAdminClient wac, String NODE)
    throws MalformedObjectNameException, ConfigServiceException, InstanceNotFoundException, ConnectorException, Exception {

    try {
      if (dbType.equalsIgnoreCase("oracle")) {
        oracleinit(was_home);
      } else {
        db2init(was_home);
      }
      this.uid = uid;
      this.pw = pw;
      this.dbserverName = dbserverName;
      this.dbportNumber = dbportNumber;
      this.dbName = dbName;
      this.dbschemaName = dbschemaName;
      // Create ConfigService
      System.out.println("Create config Service...");
      // The proxy and the session created below are used by every later query, create, delete and
      // save on this instance.
      cfg = new ConfigServiceProxy(wac.getAdminClient());
      // The version string later chooses the JDBCProvider type name when a provider has to be
      // created.
      was_version = wac.getWASVersion();
      session = new Session();
      System.out.println("Construct scope...");
      scope = null;
      // Queries every Node config object with a null scope, so nodes across the whole
      // configuration are candidates.
      ObjectName q = new ObjectName("*:_Websphere_Config_Data_Type=Node");
      ObjectName[] r = cfg.queryConfigObjects(session, null, q, null);
      // A null NODE, or one that trims to "null" in any case, takes the first node; otherwise the
      // display name must equal NODE exactly and case-sensitively, and if none does, scope remains
      // null.
      if ((NODE != null) && (!NODE.trim().equalsIgnoreCase("null"))) {
        for (int i = 0; i < r.length; i++) {
          ObjectName on = r[i];
          String name = ConfigServiceHelper.getDisplayName(on);
          System.out.println("name:::" + name);
          if (NODE.equals(name)) {
            scope = on;
            break;
          }
        }
      } else {
        // At least one node must exist; an empty result throws ArrayIndexOutOfBoundsException,
        // which the catch below logs and rethrows.
        scope = r[0];
      }
    } catch (Exception e) {
      // Logged and rethrown unchanged so the constructor's caller receives the original exception.
      System.out.println("Exception occured" + e);
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Only the Oracle path reads this; a null value or the string "null" makes createDataSource
   * build a thin URL instead, so it must be called before createDataSource to take effect.
   */
  public void setJdbcurl(String url) {
    this.jdbcurl = url;
  }

  /**
   * Uses the schema name given to the constructor as the databaseId.
   */
  public void createDataSource()
    throws Exception {
    createDataSource(dbschemaName);
  }

  /**
   * Names derive from databaseId. For "ORS1": data source name "quanotro-ORS1-ds", config name
   * "quanotro-ors1-ds", JNDI "jdbc/quanotro-ors1-ds", auth alias "quanotro-ORS1". The alias keeps
   * the original case, while the name and JNDI are lowercased.
   */
  public void createDataSource(String databaseId)
    throws Exception {
    String dataSourceName = getDataSourceName(databaseId);
    String dsName = dataSourceName.toLowerCase();
    String jndiName = "jdbc/" + dsName;
    String authDataAlias = "quanotro-" + databaseId;
    try {
      // Get relational resource adapter
      System.out.println("Get relational resource adapter...");
      ObjectName q = new ObjectName("*:_Websphere_Config_Data_Type=J2CResourceAdapter");
      // Takes the first J2CResourceAdapter found within the node scope as the data source's
      // relational resource adapter; an empty result throws.
      ObjectName[] r = cfg.queryConfigObjects(session, scope, q, null);
      ObjectName relationalResourceAdapter = r[0];

      System.out.println("----------------------------------------------------");

      // Get DataSource Template
      System.out.println("Get template...");
      ObjectName template = null;
      // Picks the first DataSource template whose display name equals providerName; when none
      // matches, template stays null and the data source is created without a template below.
      ObjectName[] templates = cfg.queryTemplates(session, "DataSource");
      for (int i = 0; i < templates.length; i++) {

        ObjectName on = templates[i];
        String displayName = ConfigServiceHelper.getDisplayName(on);
        System.out.println("displayName:::" + displayName);
        if (providerName.equals(displayName)) {
          System.out.println("providerName " + providerName + " matched.");
          template = on;
          break;
        }
      }

      System.out.println("----------------------------------------------------");

      // Get JDBC provider
      System.out.println("Get JDBC provider...");
      ObjectName jdbcProvider = null;
      ObjectName q1 = new ObjectName("*:_Websphere_Config_Data_Type=JDBCProvider");
      // Providers are searched with a null scope, so a matching provider anywhere in the
      // configuration is reused rather than one under the chosen node.
      ObjectName[] r1 = cfg.queryConfigObjects(session, null, q1, null);
      System.out.println("No of JDBC providers in the server = " + r1.length);
      for (int i = 0; i < r1.length; i++) {
        ObjectName on = r1[i];
        System.out.println("r:::" + r1[i]);
        String name = ConfigServiceHelper.getDisplayName(on);
        System.out.println("jdbc provider name - " + name);
        if (providerName.equals(name)) {
          System.out.println("jdbc provider " + providerName + " matched.");
          jdbcProvider = on;
          break;
        } // end of if
      } // end of for

      // A provider is created only when no display name matched; for was_version "5.1" the type is
      // "resources.jdbc:JDBCProvider", for "6.0" plain "JDBCProvider", and for "7.0" an exception
      // ends the method before anything is written.
      if (jdbcProvider == null) {
        // Create JDBCProvider
        System.out.println("Creating JDBCProvider " + providerName);
        AttributeList provAttrs = new AttributeList();
        provAttrs.add(new Attribute("name", providerName));
        provAttrs.add(new Attribute("implementationClassName", implClassName));
        provAttrs.add(new Attribute("description", providerDescription));
        System.out.println("session::" + session);
        System.out.println("scope::" + scope);
        System.out.println("provAttrs::" + provAttrs);
        System.out.println("WebSphere Version = " + was_version);
        ObjectName jdbcProv;
        if (was_version.startsWith("5.")) {
          jdbcProv = cfg.createConfigData(session, scope, "JDBCProvider", "resources.jdbc:JDBCProvider", provAttrs);
        } else if (was_version.startsWith("6.")) {
          jdbcProv = cfg.createConfigData(session, scope, "JDBCProvider", "JDBCProvider", provAttrs);
        } else {
          throw new Exception("WebSphere version " + was_version + "is not supported.");
        }
        // Appends the driver jar chosen from was_home to the new provider's classpath list; index
        // -1 adds it at the end.
        cfg.addElement(session, jdbcProv, "classpath", dbclasspath, -1);
        jdbcProvider = jdbcProv;
      } // end of if

      System.out.println("----------------------------------------------------");

      // Get datasoruce
      System.out.println("Get datasoruce...");

      ObjectName datasource = null;
      ObjectName q2 = new ObjectName("*:_Websphere_Config_Data_Type=DataSource");
      // Data sources are matched by jndiName rather than display name, so an entry with another
      // name but the same JNDI name is still replaced.
      ObjectName[] r2 = cfg.queryConfigObjects(session, null, q2, null);
      System.out.println("No of datasource in the server = " + r2.length);
      for (int i = 0; i < r2.length; i++) {
        ObjectName on = r2[i];
        String name = ConfigServiceHelper.getDisplayName(on);
        // Query other interesting properties
        String sJndiName = (String)cfg.getAttribute(session, on, "jndiName");
        System.out.println("datasource::" + name + ", jndiName:" + sJndiName);
        if (jndiName.equals(sJndiName)) {
          System.out.println("jndiName " + jndiName + " matched.");
          datasource = on;
          break;
        } // end of if
      } // end of for

      // remove the datasource if it already exists.
      if (datasource != null) {
        // The old entry is deleted and saved before the new one is created, so the repository
        // never holds two data sources with the same JNDI name.
        String sJndiName = (String)cfg.getAttribute(session, datasource, "jndiName");
        System.out.println("Delete datasource::" + datasource + " with jndiName " + sJndiName);
        cfg.deleteConfigData(session, datasource);
        cfg.save(session, true);
      }

      // create the datasource
      System.out.println("----------------------------------------------------");

      System.out.println("Create datasoruce...");
      AttributeList attributes = new AttributeList();
      attributes.add(new Attribute("name", dsName));
      attributes.add(new Attribute("jndiName", jndiName));
      // This local is reused further down as the description of the auth alias.
      String description = "Datasource used for the most of quanotro database accesses.";
      attributes.add(new Attribute("description", "Datasource used for the most of quanotro database accesses."));
      attributes.add(new Attribute("datasourceHelperClassname", helperClassName));
      attributes.add(new Attribute("relationalResourceAdapter", relationalResourceAdapter));
      attributes.add(new Attribute("authDataAlias", authDataAlias));

      // Logs each attribute as name=value before the create call.
      printAttributeList(attributes);
      // create datasoruce entry
      System.out.println("1::::" + session);
      System.out.println("2::::" + jdbcProvider);
      System.out.println("3::::" + attributes);
      System.out.println("4::::" + template);
      ObjectName ds;
      // With a matching template the data source inherits its defaults; otherwise it is created
      // bare with the qualified type name.
      if (template != null) {
        ds = cfg.createConfigDataByTemplate(session, jdbcProvider, "DataSource", attributes, template);
      } else {
        ds = cfg.createConfigData(session, jdbcProvider, "DataSource", "resources.jdbc:DataSource", attributes);
      }

      // Create properties for datasource
      AttributeList propSetAttrs = new AttributeList();
      // An empty property set is created as a child of the new data source; the vendor properties
      // below are appended to its resourceProperties list.
      ObjectName resourcePropertySet = cfg.createConfigData(session, ds, "propertySet", "", propSetAttrs);

      // All five values are stored as strings, but driverType "4" and the port, e.g. "50000", are
      // typed java.lang.Integer for the driver.
      if (isDB2) {
        // add databaseName
        AttributeList propAttrs1 = new AttributeList();
        propAttrs1.add(new Attribute("name", "databaseName"));
        propAttrs1.add(new Attribute("type", "java.lang.String"));
        propAttrs1.add(new Attribute("value", this.dbName));
        cfg.addElement(session, resourcePropertySet, "resourceProperties", propAttrs1, -1);
        // add driverType
        propAttrs1 = new AttributeList();
        propAttrs1.add(new Attribute("name", "driverType"));
        propAttrs1.add(new Attribute("type", "java.lang.Integer"));
        propAttrs1.add(new Attribute("value", this.driverType));
        cfg.addElement(session, resourcePropertySet, "resourceProperties", propAttrs1, -1);

        // serverName
        propAttrs1 = new AttributeList();
        propAttrs1.add(new Attribute("name", "serverName"));
        propAttrs1.add(new Attribute("type", "java.lang.String"));
        propAttrs1.add(new Attribute("value", this.dbserverName));
        cfg.addElement(session, resourcePropertySet, "resourceProperties", propAttrs1, -1);

        // portNumber
        propAttrs1 = new AttributeList();
        propAttrs1.add(new Attribute("name", "portNumber"));
        propAttrs1.add(new Attribute("type", "java.lang.Integer"));
        propAttrs1.add(new Attribute("value", this.dbportNumber));
        cfg.addElement(session, resourcePropertySet, "resourceProperties", propAttrs1, -1);

        // currentSchema
        propAttrs1 = new AttributeList();
        propAttrs1.add(new Attribute("name", "currentSchema"));
        propAttrs1.add(new Attribute("type", "java.lang.String"));
        propAttrs1.add(new Attribute("value", this.dbschemaName));
        cfg.addElement(session, resourcePropertySet, "resourceProperties", propAttrs1, -1);
      } // end of if(isDB2)

      if (isOracle) {
        AttributeList propAttrs1 = new AttributeList();

        // build the thin URL from server, port and SID unless one was set
        if ((jdbcurl == null) || (jdbcurl.equalsIgnoreCase("null"))) {
          jdbcurl = "jdbc:oracle:thin:@" + this.dbserverName +
            ":" + this.dbportNumber + ":" + this.dbName;
        }
        propAttrs1.add(new Attribute("name", "URL"));
        propAttrs1.add(new Attribute("type", "java.lang.String"));
        propAttrs1.add(new Attribute("value", jdbcurl));
        System.out.println("URL Value = " + jdbcurl);
        cfg.addElement(session, resourcePropertySet, "resourceProperties", propAttrs1, -1);
      }

      // Save changes to repository
      cfg.save(session, true);

      System.out.println("----------------------------------------------------");

      System.out.println("Get JAASAuthData...");
      System.out.println("Auth Data Alias name = " + authDataAlias);
      ObjectName jaasauth =null;
      ObjectName q3 = new ObjectName("*:_Websphere_Config_Data_Type=JAASAuthData");
      // Aliases are compared case-insensitively here, unlike the case-sensitive JNDI match for
      // data sources.
      ObjectName[] r3 = cfg.queryConfigObjects(session, null, q3, null);
      System.out.println("No of JAAS Authetication Data in the sevver = " + r3.length);
      for (int i = 0; i < r3.length; i++) {
        ObjectName on = r3[i];
        String lsinglejaasAuthentry=null;
        // Query other interesting properties
        Object l_jaasname = cfg.getAttribute(session, on, "alias");
        lsinglejaasAuthentry=(String)l_jaasname;
        System.out.println("Jasss:"+lsinglejaasAuthentry);
        if (lsinglejaasAuthentry.equalsIgnoreCase(authDataAlias)) {
          System.out.println("Auth Data " + authDataAlias + " matched.");
          jaasauth = on;
          break;
        } // end of if
      } // end of for
      //Remove JAAS Authentication data
      if(jaasauth !=null) {
      System.out.println("Delete Jasss:" + (String)cfg.getAttribute(session, jaasauth, "alias") );
      cfg.deleteConfigData(session, jaasauth);
      cfg.save(session, true);
      }

      System.out.println("----------------------------------------------------");

      System.out.println("Create JAASAuthData...");
      try {
        // Query the security object
        ObjectName security = ConfigServiceHelper.createObjectName(null, "Security", null);
        ObjectName[] securityName = cfg.queryConfigObjects(session, null, security, null);

        security = securityName[0];
        System.out.println("security:::" + security);

        AttributeList authDataAttrs = new AttributeList();
        authDataAttrs.add(new Attribute("alias", authDataAlias));
        authDataAttrs.add(new Attribute("userId", this.uid));
        authDataAttrs.add(new Attribute("password", this.pw));
        // totally optional
        description = "Auto created alias for datasource";
        authDataAttrs.add(new Attribute("description", description));
        // add an authentication data
        cfg.createConfigData(session, security, "authDataEntries", "JAASAuthData", authDataAttrs);
        System.out.println("Saving session");
        // Save changes to repository
        cfg.save(session, true);
      } catch (Exception ex) {
        // Printed to standard output and rethrown; the outer catch then logs the same exception
        // again before rethrowing.
        ex.printStackTrace(System.out);
        throw ex;
      }

    } catch (Exception e) {
      System.out.println("Exception occured" + e);
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Uses the schema name given to the constructor as the databaseId, matching the no-argument
   * createDataSource.
   */
  public void removeDataSource() throws Exception {
    removeDataSource(dbschemaName);
  }

  /**
   * Finds the data source by the same lowercased JNDI name that createDataSource assigns; when
   * none exists it returns without saving, and the JDBC provider and auth alias are left in place.
   */
  public void removeDataSource(String databaseId) throws Exception {
    // Removes the dataSource if it exists already.
    String dataSourceName = getDataSourceName(databaseId);
    String lowercaseDatasourceName = dataSourceName.toLowerCase();
    String jndiName = "jdbc/" + lowercaseDatasourceName;
    ObjectName datasource = null;
    ObjectName query = new ObjectName("*:_Websphere_Config_Data_Type=DataSource");
    ObjectName[] configObjects = cfg.queryConfigObjects(session, null, query, null);

    for (int i = 0; i < configObjects.length; i++) {
      ObjectName nextObjectName = configObjects[i];
      // The display name is computed but not used; only the jndiName attribute decides the match.
      ConfigServiceHelper.getDisplayName(nextObjectName);
      String sJndiName = (String)cfg.getAttribute(session, nextObjectName, "jndiName");
      if (jndiName.equals(sJndiName)) {
        System.out.println("jndiName " + jndiName + " matched.");
        datasource = nextObjectName;
        break;
      } // end of if
    } // end of for

    if (datasource == null) {
      return;
    }
    cfg.deleteConfigData(session, datasource);
    cfg.save(session, true);
  }

  /**
   * For "ORS1" this returns "quanotro-ORS1-ds"; callers lowercase the result to form the config
   * name and JNDI name.
   */
  public static String getDataSourceName(String databaseId) {
    return "quanotro-" + databaseId + "-ds";
  }

  /**
   * Prints one name=value line per attribute, casting each list entry to Attribute.
   */
  private static void printAttributeList(AttributeList attributes) {
    for (int l_index = 0, l_sizeAttrList = attributes.size(); l_index < l_sizeAttrList; l_index++) {
      Attribute l_attribute1 = (Attribute)attributes.get(l_index);
      System.out.println("Parameters:::" + l_attribute1.getName() + "=" + l_attribute1.getValue());
    }
  }

}
