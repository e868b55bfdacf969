package com.quanotro.sam.common.cache;

import com.torsanor.util.clock.ClockListener;
import com.quanotro.sam.UserProfile;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is a wrapper on top of the "ExpirableCache" class that caches UserProfile objects with 
 * expiration implemented and provides a separate single SAM cache for the modules to use.
 * 
 */
public class SamUserProfileCache implements ClockListener{
    
    private static final Logger log = Logger.getLogger(SamUserProfileCache.class);
    
    private static SamUserProfileCache instance;
    protected boolean alarmRequested = false;    
    
    // maps ORS IDs to corresponding expirable cache
    protected Map<String, ExpirableCache> cacheMap = new HashMap<String, ExpirableCache>();
    
    /**
     * Created on first call.
     */
    public static synchronized SamUserProfileCache getInstance() {
        if (instance == null)
            instance = new SamUserProfileCache();
        return instance;
    }
    
    private String normalizeOrsId(String orsId) {
        // Profiles without an ORS id share one cache under this name.
        return orsId == null ? "CMX_SYSTEM" : orsId;
    }
    
    // returns a cache of user profiles associated with orsId
    private ExpirableCache getCache(String orsId) {
        synchronized (cacheMap) {
            return cacheMap.get(normalizeOrsId(orsId));
        }
    }
    
    
   /**
    * Caches the user profile
    */
    public void addProfile(String orsId, UserProfile profile) {
        ExpirableCache cache;
        // Lookup and creation happen under one lock so two callers cannot create separate caches
        // for the same id; adding the profile happens outside it.
        synchronized (cacheMap) {
            cache = getCache(orsId);
            if (cache == null) {
                cache = new ExpirableCache();
                cacheMap.put(normalizeOrsId(orsId), cache);
            }
            
        }
        cache.add(profile);
    }
    
    /**
     * Refreshes the profile in cache 
     * 
     * @param orsId dataLayerID used to identify the cache 
     * @param profile user profile to be refreshed
     */
    public void refreshProfile(String orsId, UserProfile profile) {
        ExpirableCache cache;
        synchronized (cacheMap) {
          cache = getCache(orsId);
          if (cache == null) {
              cache = new ExpirableCache();
              cacheMap.put(normalizeOrsId(orsId), cache);
          }
            
        }

        cache.refresh(profile);
    }
    
    /**
     * Removes user profile from the cache
     * 
     * @param orsId dataLayerID used to identify the cache 
     * @param profile user profile to be removed
     */
    public void removeProfile(String orsId, UserProfile profile) {
        // Unknown ids create no cache, so removing from them does nothing and getProfile returns
        // null.
        ExpirableCache cache = getCache(orsId);
        
        if (cache != null)
          cache.remove(profile);
    }

    /**
     * Returns the user profile
     */
    public UserProfile getProfile(String orsId, Object key) 
    {
        ExpirableCache cache = getCache(orsId);
        if (cache == null)
          return null;
        
        return (UserProfile)cache.get(key);
      
    }

    /**
     * @see com.torsanor.util.clock.ClockListener#alarm()
     */
    public void alarm() {
        alarmRequested = false;

        // Each cache is cleaned on its own; one that fails with a concurrent modification is left
        // for the next alarm while the rest are still cleaned.
        List<ExpirableCache> caches;
        synchronized (cacheMap) {
            caches = new ArrayList<ExpirableCache>(cacheMap.values());
        }
        for( ExpirableCache cache : caches ) 
        {
            try
            {
               cache.cleanExpired();   
            }
            catch ( ConcurrentModificationException cme )
            {
                log.info("The cache is busy. Delay the cache cleaning to the next alarm.");
            }
        }
    }

    /**
     * Requests a cache cleaning on the next alarm
     * @see com.torsanor.util.clock.ClockListener#refresh()
     */
    public void refresh() {
        // No cleaning happens here; the flag only asks the clock for an alarm.
        alarmRequested = true;
    }
    

    
    /**
     * @see com.torsanor.util.clock.ClockListener#isAlarmRequested()
     */
    public boolean isAlarmRequested() {
        return alarmRequested;
    }
}
