/*
 * Reads and writes single site settings, each keyed by a setting code, over the master database
 * connection. getSiteSetting returns whatever the load finds for the code. setSiteSetting runs the
 * same load, creates a data object when nothing is found, applies the value and an optional
 * description, then commits. Both wrap a DataAccessException in a ReposException that is logged.
 */
package com.torsanor.cmx.server.datalayer.repository.site;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSiteSettingDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.settings.QueryCriteriaSiteSetting;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import org.apache.log4j.Category;

/**
 * This class is used for accessing the site settings stored in the database.
 */
public class ReposSiteSettings {

  private static Category log = Category.getInstance(ReposSiteSettings.class);


  public static ReposSiteSettingDataObject getSiteSetting(String siteSettingCode) throws ReposException {
    log.debug("Getting site setting: "+siteSettingCode);
    try {
      ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      // setSiteSetting treats a null from this same load as "no stored setting", so callers of
      // this method should be prepared for a null result when the code has no row.
      return (ReposSiteSettingDataObject)dataAccessManager.loadDataObject(DataObjectType.SITE_SETTING, new QueryCriteriaSiteSetting(siteSettingCode));
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't load the site setting \""+siteSettingCode+"\" due to data access error.", log);
    }
  }
  

  /**
   * Persists the specified site setting to the data store.  If the data object 
   * already exists, its value (and, if given, its description) is updated.
   */
  public static ReposSiteSettingDataObject setSiteSetting(String siteSettingCode, String settingValue, String settingDescription) throws ReposException {
    log.debug("Setting site setting: "+siteSettingCode);
    try {
      ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      ReposSiteSettingDataObject siteSettingDataObject = (ReposSiteSettingDataObject)dataAccessManager.loadDataObject(DataObjectType.SITE_SETTING, new QueryCriteriaSiteSetting(siteSettingCode));
      // When no row exists for the code, a new data object is created and given the code. An
      // existing object keeps its code and only has its fields overwritten before the commit
      // below.
      if (siteSettingDataObject == null) {
        siteSettingDataObject = (ReposSiteSettingDataObject)dataAccessManager.createDataObject(DataObjectType.SITE_SETTING);
        siteSettingDataObject.setSettingCode(siteSettingCode);
      }
      siteSettingDataObject.setValue(settingValue);
      // A null description leaves any stored description unchanged, so callers can update just the
      // value. For a newly created object, the description is then never set.
      if (settingDescription != null) {
        siteSettingDataObject.setDescription(settingDescription);
      }
      dataAccessManager.commit(siteSettingDataObject);
      return siteSettingDataObject;
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't load the site setting \""+siteSettingCode+"\" due to data access error.", log);
    }
  }

}
