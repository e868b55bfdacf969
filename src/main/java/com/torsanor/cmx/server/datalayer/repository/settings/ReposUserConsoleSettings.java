package com.torsanor.cmx.server.datalayer.repository.settings;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserConsoleSettingsBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserConsoleSettingsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.settings.QueryCriteriaCmxJavaConsoleSettings;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposTool;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * This class is used for loading and saving the console settings of a user.
 */
public class ReposUserConsoleSettings {

  private static Category log = Category.getInstance(ReposUserConsoleSettings.class);


  /**
   * Replaces all of the user's stored console settings. Existing rows are bulk deleted first, then
   * one row is written per map entry. Both steps run in one single transaction, which the finally
   * block ends even when a write fails. An empty map leaves the user with no rows.
   */
  public static void storeUserSettings(ReposUser user, Map userSettings) throws ReposException {
    try {
      ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();
      ((ConnectionDataDetails)connectionData).startSingleTransaction();
      try {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        //bulk delete all existing rows
        ReposUserConsoleSettingsBulkDelete consoleSettingsBulkDelete = (ReposUserConsoleSettingsBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_CONSOLE_SETTINGS, new QueryCriteriaCmxJavaConsoleSettings(user.getPrimaryKey()));
        consoleSettingsBulkDelete.setQueryCriteria(new QueryCriteriaCmxJavaConsoleSettings(user.getPrimaryKey()));
        dataAccessManager.commitBulkProcess(consoleSettingsBulkDelete);
        //add the new settings (one row per entry setting type)
        Iterator userSettingsIterator = userSettings.entrySet().iterator();
        while (userSettingsIterator.hasNext()) {
          // Keys must be Strings and values Properties. Anything else fails with a
          // ClassCastException partway through the transaction.
          Map.Entry settingsEntry = (Map.Entry)userSettingsIterator.next();
          //create the new data object
          ReposUserConsoleSettingsDataObject settingsDataObject = (ReposUserConsoleSettingsDataObject)dataAccessManager.createDataObject(DataObjectType.USER_CONSOLE_SETTINGS);
          settingsDataObject.setRowId(user.getPrimaryKey());
          // A key that resolves to a tool is stored as type "TOOL" plus the tool's row id, and
          // loadUserSettings turns it back into the programmatic name. Any other key is stored as
          // the settings type itself, with a fixed tool row id.
          ReposTool tool = ToolInfo.getInstance().getToolViaProgrammaticName((String)settingsEntry.getKey());
          if (tool == null) { //settings not tied to a tool
            settingsDataObject.setConsoleSettingsTypeRowId((String)settingsEntry.getKey());    
            settingsDataObject.setToolRowId("AWB1T1");
          } else { //tool settings
            settingsDataObject.setConsoleSettingsTypeRowId("TOOL");
            settingsDataObject.setToolRowId(tool.getPrimaryKey());            
          }
          //convert the Properties object into a string and store the result in the data object
          Properties settings = (Properties)settingsEntry.getValue();
          String userSettingsAsString = StringUtil.propertiesToString(settings);
          settingsDataObject.setSettingValues(userSettingsAsString);
          //commit the data object
          dataAccessManager.commit(settingsDataObject);
        }
      }
      finally {
        ((ConnectionDataDetails)connectionData).endSingleTransaction();
      }
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't save user console settings due to data access error");
    }
  }
  

  /**
   * Creates a Map containing the console settings for this user.  Each entry in the Map 
   * is a <tool name or settings type,user settings> key-value pair.  If there are no 
   * matching data objects in the database an empty Map is returned.
   */
  public static Map loadUserSettings(ReposUser user) throws ReposException {
    try {
      ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      List userSettings = dataAccessManager.loadDataObjects(DataObjectType.USER_CONSOLE_SETTINGS, new QueryCriteriaCmxJavaConsoleSettings(user.getPrimaryKey()));
      Map settingsForUser = new HashMap();
      Iterator userSettingsIterator = userSettings.iterator();
      while (userSettingsIterator.hasNext()) {
        ReposUserConsoleSettingsDataObject settingsDataObject = (ReposUserConsoleSettingsDataObject)userSettingsIterator.next();
        // Trimmed so surrounding whitespace can neither stop the "TOOL" match nor end up in the
        // map keys.
        String keyForSettings = settingsDataObject.getConsoleSettingsTypeRowId().trim();
        if (keyForSettings.equals("TOOL")) {
          //retrieve the programmatic tool name based on the row id
          ReposTool tool = ToolInfo.getInstance().getToolViaRowId(settingsDataObject.getToolRowId().trim());
          if (tool == null) {
            // Rows whose tool no longer resolves are dropped rather than returned under a row id.
            continue; //skip settings whose tool can't be found
          }
          keyForSettings = tool.getProgrammaticName();
        }
        // If two rows produce the same key, the later row replaces the earlier one.
        settingsForUser.put(keyForSettings, StringUtil.propertiesFromString(settingsDataObject.getSettingValues()));
      }
      return settingsForUser;
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't load user console settings due to data access error");
    }
  }

}
