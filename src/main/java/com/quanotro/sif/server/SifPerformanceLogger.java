package com.quanotro.sif.server;

import org.apache.log4j.Logger;

/**
 * Logs the time SIF processing steps take, at debug level of the named category.
 * <P>
 * <CODE>start()</CODE> begins a step, <CODE>debugLapTime(step)</CODE> logs the time since the step
 * began, and <CODE>debugTotalTime()</CODE> logs the time since the first step began and starts a
 * new total. <CODE>stop()</CODE> pauses the current step until the next <CODE>start()</CODE>
 * resumes it. The times are kept per thread, so one logger may be shared by concurrent requests.
 */
public class SifPerformanceLogger {

    private final Logger log;

    /** start of the current step, per thread */
    private final ThreadLocal<Long> lapStart = new ThreadLocal<Long>();

    /** time of the current step before its last pause, per thread */
    private final ThreadLocal<Long> lapPaused = new ThreadLocal<Long>();

    /** start of the first step since the last total, per thread */
    private final ThreadLocal<Long> totalStart = new ThreadLocal<Long>();

    /**
     * @param category the log4j category, e.g. "quanotro.performance.sif.Put"
     */
    public SifPerformanceLogger(String category) {
        log = Logger.getLogger(category);
    }

    /**
     * Begins a step, or resumes a paused one; the first step since the last total also begins
     * the total.
     */
    public void start() {
        Long now = Long.valueOf(System.currentTimeMillis());
        lapStart.set(now);
        if (totalStart.get() == null) {
            totalStart.set(now);
        }
    }

    /**
     * Pauses the current step.
     */
    public void stop() {
        Long paused = lapPaused.get();
        lapPaused.set(Long.valueOf((paused == null ? 0 : paused.longValue()) + elapsed(lapStart.get())));
        lapStart.remove();
    }

    /**
     * Logs a message.
     */
    public void debug(String message) {
        if (log.isDebugEnabled()) {
            log.debug(message);
        }
    }

    /**
     * Logs the time since the current step began.
     *
     * @param step the name of the step
     */
    public void debugLapTime(String step) {
        if (log.isDebugEnabled()) {
            Long paused = lapPaused.get();
            long time = (paused == null ? 0 : paused.longValue()) + elapsed(lapStart.get());
            log.debug(step + " time=" + time + "ms");
        }
        lapPaused.remove();
    }

    /**
     * Logs the time since the first step began, and ends the total.
     */
    public void debugTotalTime() {
        if (log.isDebugEnabled()) {
            log.debug("Total time=" + elapsed(totalStart.get()) + "ms");
        }
        totalStart.remove();
    }

    private long elapsed(Long since) {
        return since == null ? 0 : System.currentTimeMillis() - since.longValue();
    }
}
