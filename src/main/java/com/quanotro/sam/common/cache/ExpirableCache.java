package com.quanotro.sam.common.cache;

import com.quanotro.sam.Cacheable;
import com.quanotro.sam.Expirable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class implements the cache of objects that support expiration on their own terms
 * 
 */
public class ExpirableCache implements Cache {
    
    Properties properties = new Properties();
    /**
     * The map is synchronized, but steps that span several calls and any iteration still lock on
     * the map itself, because the wrapper guards only single calls.
     */
    Map cache = Collections.synchronizedMap(new HashMap()); 
        
    
    /**
     * Adds the object to the cache. In order to add an object to this type of cache, the object
     * must implements the Cacheable interface and also support the Expirable contract 
     */
    public void add(Cacheable object) {
        if (!object.isCacheable())
            throw new UnsupportedOperationException();
        synchronized(cache) {
            // An entry with the same key replaces the old one, and the new container starts both
            // its expiration and lifespan clocks from now.
            cache.put(object.getCacheKey(), new CacheableExpirableContainer(object));
        }   
    }

    
    public void remove(Cacheable object) {
        if (!object.isCacheable())
            throw new UnsupportedOperationException();
        synchronized(cache) {
            cache.remove(object.getCacheKey());
        }   
    }

    /**
     * Returns null for an unknown key; an entry that has expired stays retrievable until
     * cleanExpired removes it.
     */
    public Cacheable get(Object key) {
        Cacheable returnValue = null; 
        CacheableExpirableContainer container;
        synchronized(cache) {
            container = (CacheableExpirableContainer)cache.get(key);
        }   
        if (container != null)
            returnValue = (Cacheable)container.get(); 
        return returnValue;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;    
    }
    public Properties getProperties() {
        return properties;
    }

    /**
     * Refreshes the expiration time of the cacheable object. The purpose of this method is to refresh the object to avoid
     * clean up alarm removing the object that was just used.
     * 
     * @param object - cacheable object to refresh 
     */
    public void refresh(Cacheable object) { 
        // Only the expiration base time moves; the lifespan base time keeps the time of add, so
        // refreshing never extends an object past its life span.
        CacheableExpirableContainer container = ((CacheableExpirableContainer)cache.get(object.getCacheKey()));
        if (container != null)
            container.setNewBaseTime();
    }
    
    /**
     * Goes over all the objects and removes expired
     */
    synchronized void cleanExpired() {    
        // Removing through the key set iterator deletes the map entry; holding the map lock for
        // the loop keeps other synchronized map calls out while iterating.
        Set keySet = cache.keySet();
        synchronized(cache) {
            for (Iterator iter = keySet.iterator(); iter.hasNext(); ) {
                Object key = iter.next();
                CacheableExpirableContainer expirable = (CacheableExpirableContainer)cache.get(key);
                if (expirable.expired()) 
                    iter.remove();
            }
        }
    }
    
    public static class CacheableExpirableContainer implements Cacheable {
        
        private Expirable object = null;
        private Long lifeBaseTime = new Long(System.currentTimeMillis()); // time from which object's lifespan is calculated 
        private Long baseTime = new Long(System.currentTimeMillis()); // time from which object's expiration is calculated 
        /**
         * The object must implement both Cacheable and Expirable; either cast fails with
         * ClassCastException otherwise.
         */
        public CacheableExpirableContainer(Object object) {
            Cacheable cacheable = (Cacheable)object;
            this.object = (Expirable)object;
        }
        
        public Object getCacheKey() {
            return ((Cacheable)object).getCacheKey();
        }
        
        public Boolean  isCacheable() {
            return ((Cacheable)object).isCacheable();
        }
        
        /**
         * Key and cacheability always come from the wrapped object, so both setters ignore their
         * argument.
         */
        public void setCacheKey(Object cacheKey) {
        }
        
        public void setCacheable(Boolean cacheable) {
        }

        /**
         * Times are milliseconds and the test is strict: base time 10000 with expiration 500 is
         * expired from 10501 on. Either limit alone expires the object, and a null limit is not
         * checked.
         */
        public boolean expired() {                      
            if (object != null) {
                long currentTime = System.currentTimeMillis();
                // first check if using expiration time
                if (object.getExpiration() != null && currentTime > (object.getExpiration().longValue() + getBaseTime().longValue())) {
                    return true;
                }                
                // then check if using time to live (life span)
                else if (object.getLifeSpan() != null && (currentTime > object.getLifeSpan().longValue() + getLifeBaseTime().longValue())) {
                    return true;
                }
            }
            return false;
        }

        public Long getBaseTime() {
            return baseTime;
        }
        public void setBaseTime(Long baseTime) {
            this.baseTime = baseTime;
        }
        public void setNewBaseTime() {
            this.setBaseTime(new Long(System.currentTimeMillis()));
        }

        public Expirable get() {
            return object;
        }
        public void set(Object object) {
            Cacheable cacheable = (Cacheable)object;
            this.object = (Expirable)object;
        }
        public Long getLifeBaseTime()
        {
            return lifeBaseTime;
        }
        public void setLifeBaseTime(Long lifeBaseTime)
        {
            this.lifeBaseTime = lifeBaseTime;
        }
    }
}
