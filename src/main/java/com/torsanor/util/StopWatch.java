package com.torsanor.util;

/**
 * Measures elapsed time in milliseconds, from its creation or its last restart.
 */
public class StopWatch
{
    private long startTime = System.currentTimeMillis();

    /** Starts measuring again from now. */
    public void restart()
    {
        startTime = System.currentTimeMillis();
    }

    /** @return the milliseconds since creation or the last restart */
    public long getTotalTime()
    {
        return System.currentTimeMillis() - startTime;
    }

    public String toString()
    {
        return getTotalTime() + " ms";
    }
}
