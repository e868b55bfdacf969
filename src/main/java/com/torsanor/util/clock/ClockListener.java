package com.torsanor.util.clock;

/**
 * Something that the {@link ClockManager} wakes at the end of each of its alarm periods, or at
 * the next tick when it asks for it.
 */
public interface ClockListener
{
    /** Called when the alarm period has passed or an alarm was requested. */
    void alarm();

    /** @return true to be woken at the next tick instead of at the end of the period */
    boolean isAlarmRequested();
}
