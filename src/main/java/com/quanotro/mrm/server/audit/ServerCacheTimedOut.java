package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;

/***
 * ServerCache but drops items from cache after a timeout.
 * This is useful after a database change is made
 * that needs to be picked up by components, without
 * having to restart the appserver -- just wait for timeouts.
 */
public class ServerCacheTimedOut extends ServerCache {

    // one minute timeout
    private static final long TIMEOUT_MS = 60000;

    /**
     * One cache shared by every caller. Entries are separated by component name, database and key.
     */
    private static final ServerCacheTimedOut singleton = new ServerCacheTimedOut();

    public static ServerCache getServerCacheTimedOut() {
        return singleton;
    }

    // clears all cached entries
    public static void initialize() {
        ServerCache cache = ServerCacheTimedOut.getServerCacheTimedOut();
        cache.clear();
    }

    private ServerCacheTimedOut() {
        super(null);
    }

    @Override
    public Object get(String componentName, String databaseId, Object key) {
        // unwrap the cached value, unless it has timed out
        TimestampedObject object = (TimestampedObject) super.get(componentName, databaseId, key);
        // Expired entries read as missing, which forces a reload. They stay stored until the next
        // put replaces them.
        if (object == null || object.isTimedOut()) {
            return null;
        }
        return object.object;
    }

    @Override
    public Object put(String componentName, ConnectionData conn, Object key, Object cachedObject) {
        // Values are stored wrapped with their creation time. Callers get back the unwrapped
        // value.
        TimestampedObject object = new TimestampedObject(cachedObject);
        object = (TimestampedObject) super.put(componentName, conn, key, object);
        return object.object;
    }

    static final class TimestampedObject {
        private final long created = System.currentTimeMillis();
        final Object object;

        TimestampedObject(Object object) {
            super();
            this.object = object;
        }

        boolean isTimedOut() {
            // Strictly older than the timeout. An entry created at t=0 is still valid at t=60000
            // and expires at t=60001.
            return created < (System.currentTimeMillis() - TIMEOUT_MS);
        }

        @Override
        public String toString() {
            return "{" + super.toString() + " isTimedOut=" + isTimedOut() + " " + object + "}";
        }
    }
}
