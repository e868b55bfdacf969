package com.torsanor.cmx.server.datalayer;

import java.util.HashMap;
import java.util.Map;

/**
 * A store of objects kept between calls under a key, such as the open JDBC objects of a
 * continued query kept under its query id. It may be shared by several threads.
 */
public class DataStorage
{
    private final Map objects = new HashMap();

    /**
     * Stores the object under the key, replacing any object stored under it before.
     */
    public synchronized void storeObject(String key, Object object)
    {
        objects.put(key, object);
    }

    /**
     * Returns the object stored under the key, or null if there is none.
     */
    public synchronized Object getObject(String key)
    {
        return objects.get(key);
    }

    /**
     * Removes the object stored under the key, returning it (or null).
     */
    public synchronized Object removeObject(String key)
    {
        return objects.remove(key);
    }
}
