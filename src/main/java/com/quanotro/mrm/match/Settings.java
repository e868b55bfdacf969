/*
 * Loads key/value settings once from ssa_poc.properties and shares them through one lazily created
 * instance; getInstance reads the file on its first call and getSetting answers lookups from it.
 */
package com.quanotro.mrm.match;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Settings {
  private static Settings singleton;
  private static final Logger log = Logger.getLogger(Settings.class);
  
  private Settings () {}
  
  private void load() throws Exception {
    
    File f = null;
    

    try {
      // A relative path, so the file is looked up in the process's current working directory.
      f = new File("ssa_poc.properties");
      try (FileInputStream fis = new FileInputStream(f)) {
        prop = new Properties();
        prop.load(fis);
      }
    } catch (Exception ex) {
      log.error("Unable to load settings from " + f.getAbsolutePath(), ex);
      throw (ex);
    } 
    log.info("Settings loaded successfully from [" + f.getAbsolutePath() + "]");
    
  }
  
  private Properties prop;
  String getSetting(String key) {
    // Returns null when the key is absent from the file.
    return prop.getProperty(key);
  }
  
  public static Settings getInstance() throws Exception {
    if (singleton == null) {
      singleton = new Settings();
      singleton.load();
    }
    
    return singleton;
  }
}
