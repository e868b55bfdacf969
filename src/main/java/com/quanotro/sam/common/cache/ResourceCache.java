package com.quanotro.sam.common.cache;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.StopWatch;
import com.torsanor.util.clock.ClockListener;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.ConnectionLogger;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * @todo - this class cannot really be turned into a generic cache since
 *          it caches resources for multiple databases and should really be
 * responsible for invalidating the cache for a particular database somehow. In
 * an event where we may lose/restore a database connection we need to
 * invalidate the cache somehow. If some of the caches can be used on
 * the master database (which is common) then we will run into problems
 * if we invalidate the cache on all the databases
 */
public abstract class ResourceCache implements ClockListener {

    private static final Logger log = Logger.getLogger(ResourceCache.class);

    private static final Logger perfLog = Logger.getLogger("quanotro.performance.sam.common.cache.ResourceCache");

    /**
     * The maps of database/object map such as map of low level resource by platform id
     */
    protected HashMap objectMapCollection = new HashMap();

    /**
     * The maps of database/object map such as map of platform id by resource id
     */
    protected HashMap reverseObjectMapCollection = new HashMap();

    /**
     * The time when cache was updated keyed by database id
     */
    protected HashMap lastUpdatedTimes = new HashMap();

    /**
     * A set of database ids for databases that have become invalid. A database becomes invalid if there is no
     * schema for the database ( cmx_system for example )
     */
    protected HashSet invalidDatabases = new HashSet();

    /**
     * Indicates that there is a request in the queue to refresh the cache
     */
    protected boolean alarmRequested = false;


    /**
     * Initialize the database specific cache. Call it from initializeForDatabase function implementation when database
     * is connected.
     * @param database, database id
     */
    protected void initDBCache(String database) {
        // Initialize the maps only once
        HashMap objectMap = (HashMap) objectMapCollection.get(database);
        // Maps are created only once per database and reused; reinitialize removes them first so
        // they are rebuilt here from empty.
        if( objectMap == null )
        {
            objectMap = new HashMap();
            objectMapCollection.put(database, objectMap);
        }
        HashMap reverseObjectMap = (HashMap) reverseObjectMapCollection.get(database);
        if( reverseObjectMap == null )
        {
            reverseObjectMap = new HashMap();
            reverseObjectMapCollection.put(database, reverseObjectMap);
        }
    }

    /**
     * Initialize cache for the given connection
     * @param connectionData - connection data
     * @param newLastUpdatedTime - new updated time from the previous check
     */
    protected abstract void initializeForDatabase(
            ConnectionData connectionData,
            Timestamp newLastUpdatedTime );

    /**
     * Return the master timestamp from the master database
     * @param connectionData - the connection data
     * @return the master timestamp
     */
    protected abstract Timestamp getLastUpdatedTime( ConnectionData connectionData );


    /**
     * Reinitialize cache for all databases if database change master timestamp.
     */
    protected synchronized void reinitialize() {
        // Synchronized so an alarm and another caller never run overlapping reloads that clear and
        // refill the same maps.
        Timestamp newLastUpdatedTime;
        try {
            Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
            while( databasesIterator.hasNext() ) {
                ReposDatabase database = (ReposDatabase) databasesIterator.next();
                try {
                    // Set on each pass so connection logging on this thread is tagged with this
                    // class name.
                    ConnectionLogger.setThreadLocalContextWord(ResourceCache.class.getName());
                    if (database.isMasterDatabase() || !database.canConnectToDatabase()) {
                        continue;
                    }
                    ConnectionData connectionData = database.getConnection();
                    // Don't even try to create a connection if this database id
                    // has already been determined as invalid
                    if( invalidDatabases.contains(connectionData.getDatabaseId() ) ) {
                        continue;
                    }
                    newLastUpdatedTime = null;
                    try {
                        newLastUpdatedTime = getLastUpdatedTime(connectionData);
                        // If there is no master timestamp - create one with the current date
                        if (newLastUpdatedTime == null) {
                            newLastUpdatedTime = new Timestamp(System.currentTimeMillis());
                        }
                    } catch( SipRuntimeException sre ) {
                        // We got an error and it's type = SIP-18027
                        // This databases is invalid since there is no
                        // models\master database
                        // defined on this database
                        if (sre.getErrorCode().equals("SIP-18027")) {
                            invalidDatabases.add(connectionData.getDatabaseId());
                            continue;
                        }
                    }
                    // Reload only when no time is stored or the stored time is strictly earlier:
                    // stored 100 and new 105 reloads, both 105 skips. Any other error code leaves
                    // the new time null, so the database is not reloaded this round.
                    Timestamp lastUpdatedTime = (Timestamp) lastUpdatedTimes.get(database.getDatabaseId());
                    // For the cache will initialized only if previous master timestamp
                    // if less than new master timestamp
                    if (newLastUpdatedTime != null &&
                        ( (lastUpdatedTime != null && lastUpdatedTime.before(newLastUpdatedTime) ) || lastUpdatedTime == null ) ){
                        // The old maps are dropped before reloading so entries that no longer
                        // exist in the database do not survive the refresh.
                        objectMapCollection.remove(database.getDatabaseId());
                        reverseObjectMapCollection.remove(database.getDatabaseId());
                        initializeForDatabase(connectionData, newLastUpdatedTime);
                    }
                } catch( Throwable t ) {
                    // A failure on one database is logged and the loop goes on; only failing to
                    // list databases aborts the whole run.
                    log.error("Error occured while retrieving data from database '" + database.getDisplayName() + "'",
                              t);
                }
            }
        } catch( ReposException re ) {
            throw new SipRuntimeException( "SIP-18009", re.getMessage(), null, re );
        }
    }


    /**
     * Initialize the cache for all databases.
     */
    protected void initialize() {
        // Loads every reachable non-master database unconditionally and may pass a null timestamp
        // when none is stored; invalid databases are skipped but not recorded.
        StopWatch sw = new StopWatch();
        log.debug(this.getClass().getName() + ".initialize() - BEGIN");
        try {
            Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
            while( databasesIterator.hasNext() ) {
                ReposDatabase database = (ReposDatabase) databasesIterator.next();
                try {
                    if (database.isMasterDatabase() || !database.canConnectToDatabase()) {
                        continue;
                    }
                    ConnectionData connectionData = database.getConnection();
                    Timestamp newLastUpdatedTime = null;
                    try {
                        newLastUpdatedTime = getLastUpdatedTime(connectionData);
                    } catch( SipRuntimeException sre ) {
                        // We got an error and it's type = SIP-18027
                        // This databases is invalid since there is no
                        // models\master database
                        // defined on this database
                        if (sre.getErrorCode().equals("SIP-18027")) {
                            continue;
                        }
                    }
                    initializeForDatabase(connectionData, newLastUpdatedTime);
                } catch( Throwable t ) {
                    log.error("Error occured while retrieving data from database '" + database.getDisplayName() + "'",
                              t);
                }
            }
        } catch(ReposException re) {
            throw new SipRuntimeException("SIP-18009", null, null, re);
        }
        String elapsedTime = sw.toString();
        perfLog.debug(this.getClass().getName() + ".initialize() - END. " + "Cache of " + this.getClass().getName() +" initialized in " + elapsedTime);
    }


    // **************************** Implementation of the ClockListener
    // **********************************************
    /**
     * @see com.torsanor.util.clock.ClockListener#alarm()
     */
    public void alarm() {
        // The flag is cleared before reloading so a request made during the reload is kept for the
        // next tick.
        alarmRequested = false;
        reinitialize();
    }


    /**
     * @see com.torsanor.util.clock.ClockListener#isAlarmRequested()
     */
    public boolean isAlarmRequested() {
        return alarmRequested;
    }

}
