/*
 * Wraps one SAM provider record and its name-to-value properties, and loads and stores both
 * through DataAccessManager. The static finders query the master database, wrap each provider data
 * object, and fill its property map with a second query keyed on the provider's primary key.
 * commit bulk-deletes every stored property of the provider, then commits the provider record,
 * then inserts each entry of the in-memory map again unless the record is marked deleted. Other
 * static helpers check whether a provider exists, commit a list of providers, and store or remove
 * provider files held as blob data objects.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderFileBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderFileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderPropertyBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderPropertyDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaAllSamProviders;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamProviderProperties;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamProviderRecordByType;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Represents a provider in the Quanotro Authentication/Authorization
 * module.
 * 
 */
public class ReposSamProvider extends ReposObjectControlAdapter  implements Serializable, ReposObject
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Type codes matched against getTypeCode, which upper-cases the stored value, so these constants
   * are upper case.
   */
  public static final String USER_PROFILE_PROVIDER = "USER_PROFILE_PROVIDER";
  public static final String AUTHENTICATION_PROVIDER = "AUTHENTICATION_PROVIDER";
  public static final String JAAS_LOGIN_MODULE = "JAAS_LOGIN_MODULE";
  public static final String AUTHORIZATION_PROVIDER = "AUTHORIZATION_PROVIDER";

  /**
   * The underlying data object
   */
  private ReposSamProviderDataObject samProviderDataObject;

  /**
   * Property name to value map. It is null until a finder loads it or setProperties sets it. When
   * it is null, commit still deletes the stored properties but writes none back.
   */
  private Map providerProperties;
  
  private static final Logger log = Logger.getLogger(ReposSamProvider.class);  

  /**
   * Creates a new SamProvider and takes arguments.
   */
  public ReposSamProvider(String name, String typeCode, String description) throws ReposException
  {
    // Builds a provider that is not yet stored: the data object starts from its initial values,
    // then gets the name, description and type code, and is enabled with the flag 1. The type code
    // is stored exactly as given, because only setTypeCode upper-cases on write; getTypeCode
    // upper-cases on read.
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager();
      samProviderDataObject = (ReposSamProviderDataObject)dataAccessManager.createDataObject(DataObjectType.SAM_PROVIDER);
      samProviderDataObject.setToInitialValues();
      samProviderDataObject.setName(name);
      samProviderDataObject.setDescription(description);
      samProviderDataObject.setTypeCode(typeCode);
      samProviderDataObject.setEnabled(new Integer(1));
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't instantiate data object for SAM Provider",log);
    }
  }

  /**
   * Leaves the data object null, so getters, commit and delete would throw NullPointerException on
   * this instance.
   */
  public ReposSamProvider() 
  {
  }

  /**
   * Instantiates this object from a SamProviderDataObject
   */
  private ReposSamProvider(ReposSamProviderDataObject samProviderDataObject)
  {
    // Used by the static finders to wrap a loaded record; the properties stay null until
    // loadProperties runs.
    this.samProviderDataObject = samProviderDataObject;
  }

  /**
   * Instantiates this object from another SamProvider object.
   */
  private ReposSamProvider(ReposSamProvider that) 
  {
    // The copy gets its own copy of the properties map, so committing it writes them back.
    this.samProviderDataObject = (ReposSamProviderDataObject) that.samProviderDataObject.duplicate();
    this.providerProperties = that.providerProperties == null ? null : new HashMap(that.providerProperties);
  }

  /**
   * Get the unique identifier for this provider.
   */
  public String getPrimaryKey() {
    // Stored keys may carry padding, so the key is trimmed; a null key is returned as null.
    if(samProviderDataObject.getPrimaryKey() == null)
      return null;
    return samProviderDataObject.getPrimaryKey().trim();
  }
  
  /**
   * Order matters here: properties are removed before the record commit and re-inserted after it,
   * so the stored set always matches the map, and a key dropped from the map is dropped from
   * storage.
   */
  public void commit(ConnectionData connectionData) throws ReposException
  {
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      // Captured before the commit call; when the status is DELETED, the properties are removed
      // and not written back.
      boolean deleting = samProviderDataObject.getDataStatus().equals(DataStatus.DELETED); 
      
      // zap all the properties, and insert them all again
      deleteProperties(dataAccessManager);
      
      dataAccessManager.commit(samProviderDataObject);
 
      if (!deleting)
        saveProperties(dataAccessManager);
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't commit user due to data access error", log);
    }
    
  }


  /**
   * Marks only the provider record deleted and commits it. Stored property rows are left alone,
   * unlike commit on a record already marked deleted, which bulk-deletes them first.
   */
  public void delete(ConnectionData connectionData) throws ReposException
  {
    try
    {      
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      samProviderDataObject.markAsDeleted();
      dataAccessManager.commit(samProviderDataObject);
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't commit user due to data access error", log);
    }
  }

  public ReposObject duplicate() 
  {
    return new ReposSamProvider(this);
  }

  /**
   * Checks if equal.
   */
  @Override
  public boolean equals(Object obj) {
    // Compares primary keys when both sides have one, and otherwise falls back to the name. For
    // example, a provider not yet stored named "A" equals a stored one named "A". A null name on
    // this side throws NullPointerException.
    if( !(obj instanceof ReposSamProvider) )
      return false;
    else if(getPrimaryKey() == null || ((ReposSamProvider)obj).getPrimaryKey() == null)
      return this.getName().equals( ((ReposSamProvider)obj).getName()  );
    else
      return getPrimaryKey().equals(  ((ReposSamProvider)obj).getPrimaryKey() );
  }

  /**
   * Overrides hashCode.
   */
  @Override
  public int hashCode()
  {
    // Hashes the name, the same field equals falls back on; a null name throws
    // NullPointerException.
    return getName().hashCode();
  }

  public String getName()
  {
    return samProviderDataObject.getName();
  }

  public void setName(String name)
  {
    samProviderDataObject.setName(name);
  }

  public int getSequence()
  {
    return samProviderDataObject.getSeq();
  }

  public void setSequence(int seq)
  {
    samProviderDataObject.setSeq(new Integer(seq));
  }

  public boolean isEnabled()
  {
    // The flag is stored as an Integer; BooleanUtil converts between it and boolean.
    return BooleanUtil.isTrue(samProviderDataObject.getEnabled());
  }

  public void setEnabled(boolean setEnabled)
  {
    samProviderDataObject.setEnabled(BooleanUtil.asInteger(setEnabled));
  }
  
  public void setInternal(boolean setInternal)
  {
    samProviderDataObject.setInternal(BooleanUtil.asInteger(setInternal));
  }

  public boolean isInternal()
  {
    return BooleanUtil.isTrue(samProviderDataObject.getInternal());
  }
  
  public String getTypeCode()
  {
    // Upper-cased on read so comparisons with the type constants do not depend on the stored case;
    // a null stored code throws NullPointerException.
    return samProviderDataObject.getTypeCode().toUpperCase();
  }

  public void setTypeCode(String type)
  {
    samProviderDataObject.setTypeCode(type.toUpperCase());  
  }
  
  public String getFactoryClassName()
  {
    return samProviderDataObject.getFactoryClassName();
  }

  public void setFactoryClassName(String className)
  {
    samProviderDataObject.setFactoryClassName(className);
  }

  
  public String getDescription()
  {
    return samProviderDataObject.getDescription();
  }

  public void setDescription(String description)
  {
    samProviderDataObject.setDescription(description);
  }

  public String getFileName()
  {
    // Works only when the data object is a ReposSamProviderFileDataObject, otherwise the cast
    // throws ClassCastException; the same holds for every file accessor below.
    return ((ReposSamProviderFileDataObject)samProviderDataObject).getFileName();
  }

  public void setFileName(String fileName)
  {
    ((ReposSamProviderFileDataObject)samProviderDataObject).setFileName(fileName);
  }

  public String getFileDescription()
  {
    return ((ReposSamProviderFileDataObject)samProviderDataObject).getFileDesc();
  }

  public void setFileDescription(String fileDescription)
  {
    ((ReposSamProviderFileDataObject)samProviderDataObject).setFileDesc(fileDescription);
  }
  
  public byte[] getFileData()
  {
    return ((ReposSamProviderFileDataObject)samProviderDataObject).getFileData();
  }

  public void setFileData(byte[] fileData)
  {
    ((ReposSamProviderFileDataObject)samProviderDataObject).setFileData(fileData);
  }

  

  /**
   * Replaces the map with a new HashMap filled from the property rows that match this provider's
   * key. If two rows share a name, the later row's value wins. With no rows the map is empty, not
   * null.
   */
  private Map loadProperties(DataAccessManager dataAccessManager) throws DataAccessException
  {
    List properties = dataAccessManager.loadDataObjects(DataObjectType.SAM_PROVIDER_PROPERTY
                                                     ,new QueryCriteriaSamProviderProperties(getPrimaryKey()));
    providerProperties = new HashMap();                                                                       
    Iterator iter =  properties.iterator();
    while(iter.hasNext())
    {
      ReposSamProviderPropertyDataObject propertyDataObject = (ReposSamProviderPropertyDataObject)iter.next();
      String key = propertyDataObject.getName();
      String value = propertyDataObject.getValue();
      providerProperties.put(key, value);
    }
    return providerProperties;
  }
 
  
  /**
   * Keeps the caller's map itself, so changes the caller makes afterwards reach the next commit.
   * Keys and values must be Strings, since saveProperties casts both.
   */
  public void setProperties(Map properties) throws ReposException
  {
    providerProperties = properties;
  }

  public Map getProperties(){
    return providerProperties;
  }
  
  private void deleteProperties(DataAccessManager dataAccessManager) throws DataAccessException
  {
    // Removes every property row that matches this provider's primary key in a single bulk
    // process.
    ReposSamProviderPropertyBulkDelete bulkDelete = (ReposSamProviderPropertyBulkDelete)
        dataAccessManager.createDataObjectBulkDelete(
            DataObjectType.SAM_PROVIDER_PROPERTY
            ,new QueryCriteriaSamProviderProperties(getPrimaryKey()));
    dataAccessManager.commitBulkProcess(bulkDelete);
  }
  
  private void saveProperties(DataAccessManager dataAccessManager)  throws ReposException
  { 
    if (providerProperties == null) return; //no properties to handle
    
    try
    {
      ReposSamProviderPropertyDataObject propertyDataObject;     
      
      Iterator it = providerProperties.keySet().iterator();
      while(it.hasNext())
      {
        Object obj = it.next();
        // Each property gets a new data object created with the provider's primary key, from a
        // DataAccessManager built without connection data; only the commit goes through the
        // caller's manager.
        propertyDataObject = (ReposSamProviderPropertyDataObject) (new DataAccessManager()).createDataObject(DataObjectType.SAM_PROVIDER_PROPERTY, getPrimaryKey());
        propertyDataObject.setName((String)obj);
        propertyDataObject.setValue((String)providerProperties.get(obj));
        // forceInsert makes the commit an insert, which relies on deleteProperties having removed
        // the old rows first.
        propertyDataObject.forceInsert();
        dataAccessManager.commit(propertyDataObject);
      }     
       
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't load user console settings due to data access error");
    }
  }
  
  public boolean isDeleteable() {
    // True only for internal JAAS login modules whose key is not INT_LOGIN_MOD or INT_SLOGIN_MOD.
    // For example, an internal JAAS module keyed "MY_MOD" is deleteable, and a non-internal
    // provider never is.
    return isInternal() && getTypeCode().equals(JAAS_LOGIN_MODULE) && (getPrimaryKey() == null || (!getPrimaryKey().trim().equals("INT_LOGIN_MOD") && !getPrimaryKey().trim().equals("INT_SLOGIN_MOD")));
  }
  public boolean isDisableable() {
    // True for any non-internal provider, for the provider keyed INT_SAUTNZP, and for JAAS login
    // modules other than INT_LOGIN_MOD. So an internal INT_SLOGIN_MOD module can be disabled, but
    // an internal INT_LOGIN_MOD cannot.
    return !isInternal() || (getPrimaryKey() != null && getPrimaryKey().trim().equals("INT_SAUTNZP")) || (getTypeCode().equals(JAAS_LOGIN_MODULE) && (getPrimaryKey() == null || !getPrimaryKey().trim().equals("INT_LOGIN_MOD")))  ;
  }
  
  public static List getProviders() throws ReposException {
    return getProviders(new QueryCriteriaAllSamProviders());
  }


  /**
   * Loads every provider with its properties and returns the first whose trimmed row id equals the
   * argument, or null if none does; the argument itself is not trimmed.
   */
  public static ReposSamProvider getSamProviderByRowid (String rowid) throws ReposException {
    List list = getProviders();
    ReposSamProvider reposSamProvider = null;
    for (Iterator it = list.iterator(); it.hasNext();) {
      ReposSamProvider provider = (ReposSamProvider) it.next();
      if (provider.getSamProviderDataObject().getRowId().trim().equals(rowid)) {
        reposSamProvider = provider;
        break;
      }
    }
    return reposSamProvider;
  }


  /*
   * get all providers with a specific type code.
   */
  public static List getProviders(String typeCode) throws ReposException
  {
    log.debug("Getting all providers with certain code "+typeCode);
    return getProviders(new QueryCriteriaSamProviderRecordByType(typeCode));
  }


  /**
   * A single master-database manager runs both the provider query and each provider's property
   * query, so n providers take n + 1 loads.
   */
  private static List getProviders(QueryCriteria queryCriteria) throws ReposException
  {
    try
    {        
      DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
      List samProviderDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_PROVIDER, queryCriteria);
      List providers = new ArrayList();
      for (Iterator samProviderDataObjectsIterator = samProviderDataObjects.iterator(); samProviderDataObjectsIterator.hasNext();)
      {
        ReposSamProviderDataObject samProviderDataObject = (ReposSamProviderDataObject)samProviderDataObjectsIterator.next();
        ReposSamProvider  provider = new ReposSamProvider(samProviderDataObject);
        provider.loadProperties( dataAccessManager );
        providers.add(provider);
      }
      return providers;
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't get users due to data access error.", log);
    }
  }
  
  /*
   * check if a provider exists  by name
   * rowid_sam_provider as name
   */
  public static boolean doesProviderExist(String providerName) throws ReposException
  {
    
    try
    {    
      DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
      // Matches the ROWID_SAM_PROVIDER column exactly, so the name passed in is compared as a row
      // id; true when a record is found.
      return dataAccessManager.loadDataObject(DataObjectType.SAM_PROVIDER, 
          new QueryCriteriaSimple("ROWID_SAM_PROVIDER", ComparisonOperator.EQUALS, providerName)) != null;
    }
    catch(DataAccessException e)
    {
      throw new ReposException(e, "Couldn't check for SAM provider name due to data access error.", log);
    }
  }

  public ReposSamProviderDataObject getSamProviderDataObject() {
    return samProviderDataObject;
  }

  /*
   * Save all sam providers
   */
  public static void saveSamProviders(ConnectionData connectiondata, List providers) throws ReposException{
    ReposSamProvider reposSamProvider;
    // Commits each provider in list order, each with its own property rewrite; the first
    // ReposException stops the loop, so later providers are not committed.
    for (Iterator providerIterator = providers.iterator(); providerIterator .hasNext();)
    {
      reposSamProvider = (ReposSamProvider)providerIterator.next();
      reposSamProvider.commit(connectiondata);
    }
  }

 /**
  * Store provider file to the database
  */
 public static String saveSamProviderFile(ConnectionData connectionData, DataObject dataObject) throws ReposException
  {
    ReposSamProviderFileBlobDataObject fileDataObject;
    DataAccessManager dataAccessManager;

    // Stays null when the saved file is not found again among the stored files.
    String rowid = null;
    try
     {
        dataAccessManager = new DataAccessManager(connectionData);
        // Committed before the load below, so the new row is among the rows read back.
        dataAccessManager.commit(dataObject);
        // Requires a ReposSamProviderFileBlobDataObject, otherwise the cast throws
        // ClassCastException.
        String fileName = ((ReposSamProviderFileBlobDataObject)dataObject).getFileName();
  	 
        // Load the stored files back and take the row id of the one just saved,
        // with the same file name.
        List dataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_PROVIDER_FILE_BLOB);
        // Scans every stored file. Returns null when no stored file has the saved one's name and
        // row id, so an older file of the same name is not taken for it.
        for(int i=0; i<dataObjects.size(); i++){
          fileDataObject = (ReposSamProviderFileBlobDataObject)dataObjects.get(i);        
          if(fileDataObject.getFileName().equals(fileName) && fileDataObject.getPrimaryKey().equals(dataObject.getPrimaryKey().trim())){
            rowid = fileDataObject.getPrimaryKey();
            break;
          }
        }
     }
     catch (DataAccessException e)
     {
       throw new ReposException(e, "data access when commit provider file");
   }
        
    return rowid;
   }

 
  public static void removeSamProviderFileByRowid(ConnectionData connectionData, String rowid) throws ReposException
   {
    DataAccessManager dataAccessManager;
    ReposSamProviderFileBlobDataObject dataObject;  
    try
     {
        dataAccessManager = new DataAccessManager(connectionData);
        // Matches the row id after trimming the argument, so a null rowid throws
        // NullPointerException here.
        dataObject = (ReposSamProviderFileBlobDataObject) dataAccessManager.loadDataObject(DataObjectType.SAM_PROVIDER_FILE_BLOB,
            new QueryCriteriaSimple("ROWID_SAM_PROVIDER_FILE", ComparisonOperator.EQUALS, rowid.trim()));
        dataObject.markAsDeleted();
        dataAccessManager.commit(dataObject);
     }
     catch (DataAccessException e)
     {
       throw new ReposException(e, "data access when commit provider file");
     }    
   }
 
}
