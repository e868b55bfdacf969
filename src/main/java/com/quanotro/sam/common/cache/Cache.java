package com.quanotro.sam.common.cache;

import com.quanotro.sam.Cacheable;

import java.util.Properties;

/**
 * A cache of Cacheable objects, kept by their cache keys.
 */
public interface Cache {

    /** Adds the object under its cache key. */
    void add(Cacheable object);

    /** Removes the object kept under its cache key. */
    void remove(Cacheable object);

    /** Returns the object kept under the key, or null. */
    Cacheable get(Object key);

    void setProperties(Properties properties);

    Properties getProperties();

    /** Marks the object as just used, so that it is kept longer. */
    void refresh(Cacheable object);
}
