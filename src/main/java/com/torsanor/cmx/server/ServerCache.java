package com.torsanor.cmx.server;

import com.torsanor.cmx.server.admin.LockHelper;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.out.XMLObjectOutputStream;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Singleton cache for the whole server. Cache structure: component/
 * databaseId/key. A "component" is a logical cache space within the server.
 *
 */
public class ServerCache {
    /**
     * Marks a disabled database in isCacheEnabled. Any other stored value is the time caching was
     * enabled.
     */
    private static final long DISABLE_TIME = -1L;

    private static final Logger log = Logger.getLogger(ServerCache.class);

    public static final String MASTER_DB_ID = "CMX_SYSTEM";

    /**
     * The singleton gets a ConcurrentHashMap, so write-lock tracking is active for it. A cache
     * built with the no-arg constructor has a null map and treats every database as enabled.
     */
    private static final ServerCache singleton = new ServerCache(newMap());

    public static ServerCache getServerCache() {
        return singleton;
    }

    /**
     * Clears both the cached data and every database's enable/disable record.
     */
    public static void initialize() {
        final ServerCache cache = ServerCache.getServerCache();
        cache.clear();
    }


    ///////////////////////////////////////////////////
    // member area
    ///////////////////////////////////////////////////
    private final Map caches = newMapNoReplace();

    /**
     * Whether or not to enable the cache (used for a write-locked database). If
     * you pass in your own map, please make it empty.
     */
    private final Map isCacheEnabled;

    // step by which the large-cache warning threshold grows
    private static final int WARN_SIZE = 10000;
    /**
     * Threshold for the next large-cache warning, raised by WARN_SIZE after each one, so warnings
     * fire past 10,000, then 20,000 entries. The threshold is shared by every component/database
     * map of this instance.
     */
    private int warnSize = WARN_SIZE;

    private WriteLockMonitorThread monitor;

    public ServerCache() {
        isCacheEnabled = null;
    }

    public ServerCache(final Map isCacheEnableP) {
        isCacheEnabled = isCacheEnableP;
    }

    // start a thread that periodically checks all the database records for write locks
    public synchronized void startStopMonitoring() {
        if (monitor != null) {
            // The old thread is only flagged. It finishes its current sleep, so two monitors can
            // briefly overlap.
            monitor.stopSoon();
            monitor = null;
        }

        // 0 turns monitoring off; a positive value is multiplied by 1000, so it is read as
        // seconds.
        int interval = AppProperties.intProp("cmx.server.writelock.monitor.interval", 10, 0, 100);
        if (interval > 0) {
            monitor = new WriteLockMonitorThread(interval * 1000);
            monitor.start();
        } else {
            log.warn("Write lock monitoring disabled. To enable, set cmxserver.properties cmx.server.writelock.monitor.interval > 0");

        }
    }

    // periodically checks the write locks of every database known to the cache
    class WriteLockMonitorThread extends Thread {
        private final Logger log = Logger.getLogger(WriteLockMonitorThread.class);

        private boolean go = true;

        private final long sleep;

        public WriteLockMonitorThread(final long sleepP) {
            sleep = sleepP;
        }

        void stopSoon() {
            log.debug("stopping " + this);
            go = false;
        }

        @Override
        public void run() {
            try {
                log.debug("running interval=" + sleep + " " + this);
                while (go) {
                    try {
                        // With the ConcurrentHashMap the singleton uses, removing entries during
                        // this iteration is allowed.
                        for (Iterator iterator = isCacheEnabled.keySet().iterator(); iterator.hasNext() && go;) {
                            String databaseId = (String)iterator.next();
                            try {
                                //if this is a stale record then forget about it
                                if (!MASTER_DB_ID.equals(databaseId)
                                        && ReposDatabase.getDatabaseById(databaseId) == null) {
                                    log.info("database not registered, so disabling cache: " + databaseId);
                                    disableCache(DataSourceConnectionData.createFromDatabaseId(databaseId), false);
                                    isCacheEnabled.remove(databaseId);
                                } else {
                                    enableCacheCheck(DataSourceConnectionData.createFromDatabaseId(databaseId));
                                }
                            } catch (Exception exception) {
                                // A failed check is treated like a held lock: caching is disabled
                                // and entries cleared. The record is removed, so the next
                                // isCacheEnabled call re-runs the check.
                                log.warn("Exception while monitoring db writelocks, so disabling cache: " + databaseId, exception);
                                disableCache(DataSourceConnectionData.createFromDatabaseId(databaseId), false);
                                isCacheEnabled.remove(databaseId);
                            }
                            // One interval is spread over all databases. With 10,000 ms and 4
                            // entries each pause is 2,000 ms, and four pauses plus the trailing
                            // one total 10,000 ms.
                            Thread.sleep(sleep / (isCacheEnabled.size() + 1));
                        }

                        Thread.sleep(sleep / (isCacheEnabled.size() + 1));
                    } catch (InterruptedException interruptedexception) {
                        // An interrupt does not end the thread; only stopSoon does.
                        log.debug("ignoring InterruptedException while sleeping", interruptedexception);
                    } catch (Exception exception) {
                        log.warn("ignoring Exception while monitoring", exception);
                    }
                }
            } catch (Throwable t) {
                // Only an error escaping the loop ends the thread; monitoring then stays off until
                // startStopMonitoring runs again.
                log.fatal("monitor failed, Hub server restart required", t);
            } finally {
                log.debug("stopped " + this);
            }
        }
    }

    ///////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////

    public Object put(final String componentName, final ConnectionData conn, final Object key,
            final Object cachedObject) {
        String databaseId = conn.getDatabaseId();

        // With caching disabled the object is returned unstored, so callers can always use the
        // return value. The null checks below are skipped in that case. The first call for a
        // database may run a write-lock check.
        if (!isCacheEnabled(conn)) {
            return cachedObject;
        }

        // fail early for easier debugging
        if (null == componentName) {
            throw new NullPointerException("componentName must not be null; databaseId=" + databaseId + ", key="
                    + key + ", cachedObject=" + cachedObject);
        }

        if (null == databaseId) {
            throw new NullPointerException("orsDatabaseId must not be null; componentName=" + componentName + ", key="
                    + key + ", cachedObject=" + cachedObject);
        }

        if (null == key) {
            throw new NullPointerException("key must not be null; componentName=" + componentName + ", databaseId="
                    + databaseId + ", cachedObject=" + cachedObject);
        }

        if (null == cachedObject) {
            throw new NullPointerException("cachedObject must not be null; componentName=" + componentName
                    + ", databaseId=" + databaseId + ", cachedObject=" + cachedObject);
        }

        //
        // get component space
        //
        Map componentCache = (Map) caches.get(componentName);

        if (null == componentCache) {
            // putThru returns the map that is actually stored
            componentCache = (Map) putThru(caches, componentName, newMapNoReplace());
        }

        //
        // get ORS space
        //
        Map databaseCache = (Map) componentCache.get(databaseId);

        if (null == databaseCache) {
            // putThru returns the map that is actually stored
            databaseCache = (Map) putThru(componentCache, databaseId, newMap());
        }

        //
        // store cachedObject
        //
        databaseCache.put(key, cachedObject);

        if (databaseCache.size() > warnSize) {
            log.warn("cache growing large, " + componentName + ", " + databaseId + ", " + databaseCache.size() + ": "
                    + subset(databaseCache.keySet(), 200) + "...");
            warnSize += WARN_SIZE;
        }

        // only print out debug for the singleton, not extended caches
        if ((this == singleton) && log.isDebugEnabled()) {
            log.debug("cache add, " + componentName + "/" + databaseId + "/" + key + "; cache.size="
                    + databaseCache.size());
        }

        return cachedObject;
    }

    /**
     * Returns up to size elements in the set's iteration order, keeping the warning message
     * bounded.
     */
    private static Set subset(final Set set, final int size) {
        final Set result = new HashSet();
        Iterator iter = set.iterator();
        for (int i = 0; i < size && iter.hasNext(); i++) {
            Object each = iter.next();
            result.add(each);
        }
        return result;
    }

    /**
     * Null means not cached; put rejects null values, so a stored value is never null. This does
     * not check whether caching is enabled; disabling clears the entries instead.
     */
    public Object get(final String componentName, final String databaseId, final Object key) {
        Object result = null;

        //
        // get component space
        //
        final Map componentCache = (Map) caches.get(componentName);

        if (null == componentCache) {
            // No component space, so not cached yet.
            return null;
        }

        //
        // get ORS space
        //
        final Map databaseCache = (Map) componentCache.get(databaseId);

        if (null == databaseCache) {
            // No ORS space for the component, so not cached yet.
            return null;
        }

        //
        // get cachedObject
        //
        result = databaseCache.get(key);

        // only print out debug for the singleton, not extended caches
        if ((null != result) && (this == singleton) && log.isDebugEnabled()) {
            log.debug("cache hit, " + componentName + "/" + databaseId + "/" + key);
        }

        return result;
    }

    public Object get(final String componentName, final ConnectionData conn, final Object key) {
        return get(componentName, conn.getDatabaseId(), key);
    }

    /**
     * Get the component Map for a repository. Note that the returned Map is a copy and will
     * *not* reflect further additions to the cache.
     *
     * @param componentName
     * @param databaseId
     * @return null, or a Map, could be empty
     */
    public Map getMap(final String componentName, final String databaseId) {
        final Map componentCache = (Map) caches.get(componentName);

        if (null == componentCache) {
            // No component space, so not cached yet.
            return null;
        }

        //
        // get ORS space
        //
        final Map databaseCache = (Map) componentCache.get(databaseId);

        if (null == databaseCache) {
            // No repository space, so not cached yet.
            return null;
        }

        //
        // get in client-friendly way
        //
        return new HashMap(databaseCache);
    }

    public Map getMap(final String componentName, final ConnectionData conn) {
        return getMap(componentName, conn.getDatabaseId());
    }

    public void clear() {
        if (log.isDebugEnabled()) {
            log.debug("clear cache: " + this);
        }

        // The map is null for caches built with the no-arg constructor.
        if (null != isCacheEnabled) {
            isCacheEnabled.clear();
        }
        caches.clear();
    }

    public void clear(final String componentName) {
        // get component cache space
        Map componentCache = (Map) caches.get(componentName);

        if (null == componentCache) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("clear cache " + componentName + ": " + componentCache);
        }

        // Empties the component for all databases but keeps the component map itself, so later
        // puts reuse it.
        componentCache.clear();
    }

    @Override
    public String toString() {
        return XMLObjectOutputStream.toXml("ServerCache", caches);
    }

    /**
     * Returns what the map actually holds after the put. With HashMapNoReplace that is the earlier
     * value when one existed.
     */
    private Object putThru(final Map map, final Object key, final Object value) {
        map.put(key, value);
        return map.get(key);
    }


    public boolean isCacheEnabledForMaster(final boolean useDBTx) {
        if (null == isCacheEnabled) {
            return true;
        }
        Object value = isCacheEnabled.get(MASTER_DB_ID);
        if (null != value) {
            // entries hold the enable time, or DISABLE_TIME when disabled
            return (value instanceof Long) ? (DISABLE_TIME != ((Long) value).longValue()) : Boolean.TRUE.equals(value);
        }

        // With no master entry, runs a write-lock check against a master connection and records
        // the result.
        return isCacheEnabled(ConnectionData.createMasterDatabaseConnection(useDBTx));
    }

    private void clearForDatabase(final String databaseId) {
        for (Iterator iterator = caches.keySet().iterator(); iterator.hasNext();) {
            Object componentName = iterator.next();
            final Map component = (Map) caches.get(componentName);
            if (null == component) {
                continue;
            }
            // Drops only this database's map from each component; other databases keep their
            // entries.
            final Map cleared = (Map) component.remove(databaseId);
            if (null != cleared) {
                if (log.isDebugEnabled()) {
                    log.debug("cleared for " + databaseId + " : " + cleared);
                }
            }
        }
    }

    /**
     * Enable or disable the cache depending on whether any write locks are held.
     *
     * @param conn
     * @return whether the cache is enabled
     */
    private boolean enableCacheCheck(final ConnectionData conn) {
        try {
            Long enabledTime = (Long) isCacheEnabled.get(conn.getDatabaseId());
            // Any held write lock disables caching and clears that database's entries.
            boolean locks = LockHelper.anyHaveLock(conn, false);
            if (locks) {
                disableCache(conn, false);
                return false;
            }
            // no locks: enable if the cache was never enabled or is disabled
            if ((!locks) && ((null == enabledTime) || (enabledTime == DISABLE_TIME))) {
                // Records LockHelper.getNowLong(conn) as the enable time.
                enableCache(conn, false, LockHelper.getNowLong(conn));
                return true;
            }
            // Already enabled with a recorded time: nothing changes.
            return isCacheEnabled(conn);
        } catch (ReposException e) {
            // A lookup failure is rethrown unchecked; the monitor catches it and disables the
            // cache.
            throw SipRuntimeException.createNotExternalized("problem while looking for write-locks", conn
                    .getDatabaseId(), e);
        }
    }

    public void disableCache(final ConnectionData conn, final boolean notify) {
        // A database with no entry reads as 0, not DISABLE_TIME, so it is disabled too. An already
        // disabled database is left alone: no clearing and no notification.
        long enabledTime = cacheEnabledTime(conn.getDatabaseId());
        if (enabledTime != DISABLE_TIME) {
            log.debug("disableCache " + conn.getDatabaseId());
            isCacheEnabled.put(conn.getDatabaseId(), DISABLE_TIME);
            clearForDatabase(conn.getDatabaseId());
            if (notify) {
                notifyCleanseServers(conn);
            }
        }
    }

    /**
     * A way to turn the cache on from other already-checked usages.
     *
     * @param conn
     */
    public void enableCache(final ConnectionData conn, final boolean notify, final long time) {
        // Passing DISABLE_TIME is the same as disableCache without notification.
        if (time == DISABLE_TIME) {
            disableCache(conn, false);
            return;
        }
        long enabledTime = cacheEnabledTime(conn.getDatabaseId());
        // always go with the later time; a newer enable first clears the cached data
        if (time > enabledTime) {
            disableCache(conn, false);
        }

        if ((time > enabledTime) || (enabledTime == DISABLE_TIME)) {
            log.debug("enableCache " + conn.getDatabaseId());
            isCacheEnabled.put(conn.getDatabaseId(), time);
            if (notify) {
                notifyCleanseServers(conn);
            }

        }
    }

    // notify any cleanse servers running against this reposistory
    private void notifyCleanseServers(final ConnectionData conn) {
        // skip the master database
        if (!conn.isMaster()) {
            try {
                for (Iterator iterator = ServerUtil.getCleanseServers(conn).iterator(); iterator.hasNext();) {
                    String url = (String) iterator.next();
                    InteractCleanseClient client = new InteractCleanseClient(url);
                    try {
                        client.serverCache(conn);
                    } catch (Exception e) {
                        log.warn("Failed to notify cleanse server " + url + " of writelock " +
                                 (isCacheEnabled(conn) ? "enable" : "disable") + " for database " + conn.getDatabaseId() + " . " +
                                 "This is not critical, cleanse/match server can check for itself.", e);
                    }
                }
            } catch (ReposException e) {
                log.warn("Failed to notify cleanse servers of writelock " +
                         (isCacheEnabled(conn) ? "enable" : "disable") + " of database " + conn.getDatabaseId() + " . " +
                         "This is not critical, cleanse/match server can check for itself.", e);
            }
        }
    }

    public boolean isCacheEnabled(final ConnectionData conn) {
        return isCacheEnabled(conn.getDatabaseId(), conn);
    }

    public boolean isCacheEnabled(final String databaseId, final ConnectionData conn) {
        if (null == isCacheEnabled) {
            // always enable if no write-locked checking map was passed
            return true;
        }
        Object value = isCacheEnabled.get(databaseId);
        if (null != value) {
            // Entries written by this class are always Long.
            return (DISABLE_TIME != ((Long) value).longValue());
        }

        // The first query for a database runs the write-lock check and records its outcome.
        return enableCacheCheck(conn);
    }

    public long cacheEnabledTime(final String databaseId) {
        if (null == isCacheEnabled) {
            // always enable if no write-locked checking map was passed
            return 0L;
        }
        Object value = isCacheEnabled.get(databaseId);
        // No entry reads as 0, so enableCache with any positive time clears and records.
        if (null == value) {
            return 0L;

        }
        return ((Long) value).longValue();
    }


    ///////////////////////////////////////////////////
    // get/return new map
    ///////////////////////////////////////////////////

    private static Map newMapNoReplace() {
        return new HashMapNoReplace();
    }

    private static Map newMap() {
        return new ConcurrentHashMap();
    }

    // keeps the existing value instead of replacing it
    private static class HashMapNoReplace
        extends ConcurrentHashMap {
        /**
         * Unlike Map.put, an existing key keeps its value and that value is returned; the new
         * value is stored only when the key is absent.
         */
        public Object put(final Object key, final Object value) {
            Object result = get(key);
            if (null == result) {
                return super.put(key, value);
            }
            return result;
        }
    }
}
