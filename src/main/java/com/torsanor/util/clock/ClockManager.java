/*
 * Runs one background thread that calls clockTick and then sleeps the tick interval, in a loop.
 * Each tick advances every registered listener's own counter and fires the listener when the
 * counter reaches its alarm period or the listener asks for an alarm. Callers use the single
 * instance, register listeners under a key with a period in ticks, then call startClock. stopClock
 * lets the loop end after its current sleep.
 */
package com.torsanor.util.clock;

import com.torsanor.util.AppProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * <p>Class used to dispatch clock events to all instances that registered to listen for clock
 * ticks.  Each instance is only interested in doing something after its interval has elapsed.</p>
 *
 * <p>ClockManager starts the ClockMonitor so only one master thread is
 * made that clock ticks.</p>
 */
public  class ClockManager
{
    private static ClockManager instance = new ClockManager();

    /**
     * Keyed by the caller's key; adding under an existing key replaces that wrapper and resets its
     * count.
     */
    private HashMap listeners = new HashMap();
    private static Category log = Category.getInstance(ClockManager.class);

    private long tickInterval = 0;


    private ClockMonitor clockMonitor;

    private ClockManager()
    {
        // Milliseconds slept between ticks, with 60000 passed as the default.
        tickInterval = AppProperties.getInstance().getIntProperty("cmx.server.clock.tick_interval", 60000);
    }

    public static ClockManager getInstance()
    {
        return instance;
    }

    public void startClock()
    {
        log.debug("Starting clock");

        if (clockMonitor == null)
        {
            clockMonitor = new ClockMonitor(this);
            clockMonitor.start();
            log.debug("Clock started");
        }
    }

    public void stopClock()
    {
        log.debug("Stopping clock");

        if (clockMonitor != null)
        {
            // Only clears the loop flag without interrupting, so the thread exits when its current
            // sleep ends, with no further tick.
            clockMonitor.stopTicking();
            clockMonitor = null;
            log.debug("Data changes monitoring stopped");
        }
    }


    /**
     * The period counts ticks, not milliseconds: with a 60000 interval, period 5 fires about every
     * five minutes.
     */
    public synchronized void addListener(String key, ClockListener listener, long alarmPeriod)
    {
        ClockListenerWrapper wrappedListener = new ClockListenerWrapper(listener, alarmPeriod);
        listeners.put(key, wrappedListener);
    }

    public synchronized void removeListener(String key)
    {
        listeners.remove(key);
    }

    public void clockTick()
    {
        Iterator iter;
        synchronized (this)
        {
            // Iterates a copy taken under the lock, so listeners may be added or removed, even
            // from inside an alarm, while this loop runs.
            iter = new ArrayList(listeners.values()).iterator();
        }

        while (iter.hasNext())
        {
            ClockListenerWrapper listener = (ClockListenerWrapper)iter.next();
            long currentTick = listener.getCurrentTick() + 1;

            // With period 3 the count goes 1, 2, then 3 fires and resets to 0; a period of 0 or
            // less never matches, so that listener fires only on request.
            if (currentTick == listener.getAlarmPeriod() ||
                    listener.isAlarmRequested())
            {
                currentTick = 0;
                listener.alarm();
            }

            listener.setCurrentTick(currentTick);
        }
    }

    public long getTickInterval()
    {
        return tickInterval;
    }

    public static class ClockListenerWrapper implements ClockListener
    {
        private ClockListener listener;
        private long alarmPeriod;
        private long currentTick;

        public ClockListenerWrapper(ClockListener listener, long alarmPeriod)
        {
            this.listener = listener;
            this.alarmPeriod = alarmPeriod;
            currentTick = 0;
        }

        public void alarm()
        {
            listener.alarm();
        }

        public long getAlarmPeriod()
        {
            return alarmPeriod;
        }

        public void setAlarmPeriod(long alarmPeriod)
        {
            this.alarmPeriod = alarmPeriod;
        }

        public long getCurrentTick()
        {
            return currentTick;
        }

        public void setCurrentTick(long currentTick)
        {
            this.currentTick = currentTick;
        }

        public boolean isAlarmRequested()
        {
            return listener.isAlarmRequested();
        }
    }


    private class ClockMonitor extends Thread
    {
        private final Logger log = Logger.getLogger(ClockMonitor.class);
        private final ClockManager clockManager;

        ClockMonitor(ClockManager clockManager)
        {
            this.clockManager = clockManager;
        }

        /**
         * Volatile so that the flag written by the thread calling stopClock is seen by this loop.
         */
        private volatile boolean continueTicking = true;

        public void run()
        {
            log.debug("ClockManager monitoring thread started");
            try
            {
                do
                {
                    try
                    {
                        // A throw is logged and ticking goes on, though listeners after the
                        // failing one are skipped for that tick.
                        clockManager.clockTick();
                    }
                    catch (Throwable e)
                    {
                        log.error("There was an error when trying to update clock tick data", e);
                    }
                    sleep(clockManager.getTickInterval());
                }
                while (continueTicking);
            }
            catch (InterruptedException e)
            {
                // The interrupted thread ends but clockMonitor stays set, so startClock does
                // nothing until stopClock is called.
                log.fatal("There was an interrupt exception when monitoring clock.  Thread aborting.", e);
            }
        }


        void stopTicking()
        {
            continueTicking = false;
        }
    }

}
