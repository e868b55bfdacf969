/*
 * Holds one shared ServerCache instance, created when the class loads and constructed with a null
 * argument. initialize() clears that same instance.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.ServerCache;

public class MetCache extends ServerCache {

    private static final MetCache singleton = new MetCache();

    public static ServerCache getMetCache() {
        return singleton;
    }

    public static void initialize() {
        ServerCache cache = MetCache.getMetCache();
        cache.clear();
    }

    // Constructors -----------------------------------------------------------
    private MetCache() {
        super(null);
    }

}
