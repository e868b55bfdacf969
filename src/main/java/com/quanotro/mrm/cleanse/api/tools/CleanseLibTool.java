package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.util.TypedProps;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

/**
 * Base of the command line tools that work on one cleanse library. The tool settings are read
 * from the file named by the system property "cleanselib.tool.properties" (default
 * "cleanselibrary.properties" in the working directory). The library class is named by
 * "Quanotro-Cleanse-Library-Class", as in the descriptor of a library jar; the settings whose
 * names start with "library." are the properties the library is initialized with, without that
 * prefix.
 */
public abstract class CleanseLibTool {

    static final String PROPERTIES_FILE = "cleanselibrary.properties";
    static final String LIBRARY_CLASS = "Quanotro-Cleanse-Library-Class";
    static final String LIBRARY_PREFIX = "library.";

    private Properties properties;
    private TypedProps props;
    private CleanseLibrary lib;

    /**
     * @return the tool settings, read on the first call
     */
    protected TypedProps getProps() {
        if (props == null) {
            properties = IOUtil.loadProperties(new File(System.getProperty("cleanselib.tool.properties", PROPERTIES_FILE)));
            props = new TypedProps(properties);
        }
        return props;
    }

    /**
     * @return the properties to initialize the library with
     */
    protected Properties getLibProps() {
        getProps();
        Properties libProps = new Properties();
        for (Iterator iter = properties.stringPropertyNames().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            if (key.startsWith(LIBRARY_PREFIX)) {
                libProps.setProperty(key.substring(LIBRARY_PREFIX.length()), properties.getProperty(key));
            }
        }
        return libProps;
    }

    /**
     * @return the library, created (not initialized) on the first call
     */
    protected CleanseLibrary getLib() {
        if (lib == null) {
            String className = getProps().getStringNonBlank(LIBRARY_CLASS);
            try {
                lib = (CleanseLibrary) Class.forName(className).newInstance();
            } catch (Exception e) {
                throw SipRuntimeException.createNotExternalized("Can't create the cleanse library " + className, null, e);
            }
        }
        return lib;
    }
}
