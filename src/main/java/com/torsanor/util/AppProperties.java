/*
 * Keeps named sections of key/value settings, each backed by its own Properties object and filled
 * from a file path or a class-path resource. A static map holds the sections. "main" is created
 * when the class loads, other sections are added with createAppPropertiesSection, and getInstance
 * looks them up by name. A section's source must be set before load, which clears and refills its
 * properties under the write lock; reads take the read lock. The read-write lock is static, so
 * loading any one section blocks reads in every section.
 */
package com.torsanor.util;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * Wrapper for java.util.Properties
 * 
 * Provides a 'main' instance and allows for more application properties objects.  
 * Each instance of AppProperties refers to a different properties file (or resource)
 * and is backed by a different java.util.Properties object.
 *
 */
public class AppProperties {
    /**
     * Holds this section's values; load empties it before refilling it.
     */
    private Properties properties = new Properties();
    private String propertiesFileName = null;
    /**
     * Makes load look the name up on the class path when true, or open it as a file when false.
     */
    private boolean propertiesIsResource = false;

    /**
     * Maps section name to instance. Entries are only ever added, never removed.
     */
    private static Map appPropertySections = new HashMap();
    /**
     * One lock shared by all sections.
     */
    private static ReadWriteLock propertiesLock = new ReentrantReadWriteLock();

    static {
        appPropertySections.put("main", new AppProperties());
    }

    /**
     * Returns the lock it has just taken, so the caller can release it in a finally block.
     */
    private Lock aquirePropertiesReadLock() throws InterruptedException {
        Lock sync = propertiesLock.readLock();
        sync.lock();
        return sync;
    }

    private Lock aquirePropertiesWriteLock() throws InterruptedException {
        Lock sync = propertiesLock.writeLock();
        sync.lock();
        return sync;
    }

    /**
     * Only records the file name; the values stay as they are until load runs.
     */
    public void setPropertiesFileName(String propertiesFileName) {
        this.propertiesFileName = propertiesFileName;
        this.propertiesIsResource = false;
    }

    public void setPropertiesResourceName(String propertiesFileName) {
        this.propertiesFileName = propertiesFileName;
        this.propertiesIsResource = true;
    }

    public String getPropertiesFileName() {
        return this.propertiesFileName;
    }

    /**
     * The properties are cleared before the stream is opened. If the file cannot be opened, the
     * section is left empty and the IOException reaches the caller.
     */
    public void load() throws IOException {
        Lock sync = null;
        try {
            sync = aquirePropertiesWriteLock();
            try {
                properties.clear();

                if (propertiesIsResource) {
                    ClassLoader classLoader = getClass().getClassLoader();
                    InputStream resourceStream = IOUtil.getResourceAsStream(classLoader, propertiesFileName);
                    try {
                        properties.load(resourceStream);
                    } finally {
                        // Closes the resource stream even when load fails.
                        IOUtil.closeQuietly(resourceStream);
                    }
                } else {
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(propertiesFileName);
                        properties.load(stream);
                    } finally {
                        // Errors from close are swallowed so they cannot replace an exception
                        // thrown by load.
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException exc) {
                            // stream.close failed, but what can we do?
                        }
                    }
                }
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't access properties due to Read-Write Lock problem",
                                                            sync, e);
        }
    }

    public void clearProperties() {
        Lock sync = null;
        try {
            sync = aquirePropertiesWriteLock();

            try {
                properties.clear();
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't access properties due to Read-Write Lock problem",
                                                            sync, e);
        }
    }

    /**
     * Returns null for a key that is missing.
     */
    public String getProperty(String propertyName) {
        Lock sync = null;
        try {
            sync = aquirePropertiesReadLock();

            try {
                return properties.getProperty(propertyName);
            } finally {
                sync.unlock();
            }
        } catch (InterruptedException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't access properties due to Read-Write Lock problem",
                                                            sync, e);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on a missing or non-numeric value. Unlike the
     * overload below, the value is not trimmed.
     */
    public int getIntProperty(String propertyName) {
        return Integer.parseInt(getProperty(propertyName));
    }

    /**
     * A missing key gives the default. The value is trimmed before parsing, so " 42 " gives 42. A
     * value like abc prints a warning to standard error and gives the default.
     */
    public int getIntProperty(String propertyName, int defaultVal) {
        String string = getProperty(propertyName);
        if (string == null) {
            return defaultVal;
        }
        try {
            return Integer.parseInt(string.trim());
        } catch (Exception e) {
            System.err.println("WARNING: expected integer for " + propertyName + ", got '" + string +
                               "'");
            return defaultVal;
        }
    }

    /**
     * get an integer property, within the range min-max inclusive.
     */
    public static int intProp(String prop, int defaultVal, int min, int max) {
        // Reads from the main section and clamps the result. With min 1 and max 100, a value of
        // 500 becomes 100 and -3 becomes 1. A default used for a missing key is clamped too.
        return Math.max(min, Math.min(max, getInstance().getIntProperty(prop, defaultVal)));
    }

    public boolean getBooleanProperty(String propertyName) {
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key gives
        // false.
        return Boolean.valueOf(getProperty(propertyName)).booleanValue();
    }

    /**
     * Strict form: only the exact lower-case words true and false are accepted. Any other value,
     * such as TRUE, throws a runtime exception carrying the key and the value.
     */
    public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        String prop = getProperty(propertyName);
        if (prop == null) {
            return defaultValue;
        }
        if ("true".equals(prop)) {
            return true;
        } else if ("false".equals(prop)) {
            return false;
        } else {
            throw new SipRuntimeException("SIP-09093", new String[] { propertyName,
                                                                      prop }, null, null);
        }
    }

    /**
     * Parses the stored value with StringUtil.propertiesFromString. A missing key gives null.
     */
    public Properties getPropertiesProperty(String propertyName) {
        String propertyList = getProperty(propertyName);
        if (propertyList != null) {
            return StringUtil.propertiesFromString(propertyList);
        }
        return null;
    }

    public Enumeration keys() {
        return properties.keys();
    }

    /**
     * Rejects a null or empty name, "main", and any name already in use. The new section has no
     * source, so a file or resource name must be set and load called before it returns values.
     */
    public static void createAppPropertiesSection(String sectionName) {
        if (sectionName == null || sectionName.length() == 0) {
            throw new IllegalArgumentException("You must specify a section name.");
        }

        if (sectionName.equals("main")) {
            throw new IllegalArgumentException("You cannot create a section called \"main\" " +
                                               "as that is created by default.");
        }

        if (appPropertySections.get(sectionName) != null) {
            throw new IllegalArgumentException("The section name \"" + sectionName +
                                               "\" already exists");
        }

        appPropertySections.put(sectionName, new AppProperties());
    }

    public static AppProperties getInstance() {
        return getInstance("main");
    }

    /**
     * Returns null for a name that has no section.
     */
    public static AppProperties getInstance(String sectionName) {
        return (AppProperties)appPropertySections.get(sectionName);
    }
}
