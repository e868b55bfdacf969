package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.torsanor.util.AppProperties;
import com.torsanor.util.ListUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.TypedProps;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *  This object handles the property overlay for the WSDL generator.  It uses the .properties file to store the mapping
 *  of the function name to a list of parameter to parameter name overrides.
 */
public class WSDLPropertiesManager {
    /**
     * Map of names of parameters for the function. The map contains a key, value of the original name to the new name.
     *
     */
    private HashMap<String, String> nameMap;
    /**
     * Map of the description for the parameters of the function. The map contains a key, value of the original name to
     * the new description.
     *
     */
    private HashMap<String, String> descMap;
    /**
     * Flag for whether a properties file was found and loaded.
     *
     */
    private boolean hasProperties = false;
    /**
     * End point for the web service.
     */
    private String endPoint;
    /**
     * Flag for if it has end point or not.
     */
    private boolean hasEndPoint = false;
    /**
     * Log for class
     */
    protected static final Logger log = Logger.getLogger(WSDLPropertiesManager.class);

    /**
     * Constructor
     * @param propFileName String
     */
    public WSDLPropertiesManager(String propFileName) {
	log.info("initializaing property manager for " + propFileName);
	// The argument is a file name looked up under the lib directory of cmx.home, not a full path.
	getWorkAndTargetFiles(propFileName);
    }

    /**
     * This method pulls the configuration file and target file information out of the properties file as part of the
     * set up and initialization of the class.
     *
     * @throws SipRuntimeException - if it cannot get the properties from the file.
     */
    private void getWorkAndTargetFiles(String functionName) {
	Properties props = null;
	String libDir = AppProperties.getInstance().getProperty("cmx.home");
	    if (libDir == null) {
		log.warn("Couldn't find property cmx.home for function '" + functionName + "'");
	    }
	String configFileName = libDir + "/lib/" + functionName;
	    
	log.debug("Initializing from config file:" + configFileName);

	// check for config file and read properties from it if it
	// is there
	if (configFileName != null) {
	    File configFile = new File(configFileName);

	    // A missing or unreadable file is not an error. The manager keeps no properties and hands
	    // names and parameters back unchanged.
	    if (configFile.exists() && configFile.canRead()) {
		log.debug("Reading properties from config file:" + configFileName);
		
		FileInputStream fi = null;
		try {
		    fi = new FileInputStream(configFile);
		    props = new Properties();
		    props.load(fi);
		    // Set only after load has read the file. An IOException from load leaves the flag
		    // false and surfaces as SIP-18403.
		    hasProperties = true;
		    log.info("Found properties, will process");
		    processProperties(props);
		} catch (FileNotFoundException e) {
		    log.info("No properties file Found using defaults");
		} catch (IOException e) {
		    throw SipRuntimeException.create("SIP-18403", new String[] { configFileName,
		            e.getLocalizedMessage() }, null, e);
		} finally {
		    if (fi != null) {
			try {
			    fi.close();
			} catch (IOException e) {
			    log.warn("Couldn't close config file:" + configFileName);
			}
		    }
		}
	    }
	}
    }

    /**
     * This method processes the properties file for the configuration and target files, and then creates two maps used
     * by the class to manage the name mapping for parameters.
     *
     * @param props
     *            Properties - the properties file for the class.
     */
    private void processProperties(Properties props) {
	// turn the properties into a typedProps object
	TypedProps properties = new TypedProps(props);
	// Start the Maps
	nameMap = new HashMap<String, String>(10);
	// The maps exist only after a file has loaded. With no file they stay null, which is why every
	// lookup tests hasProperties first.
	descMap = new HashMap<String, String>(10);
	// get a set of keys
	Set<String> propSet = properties.keySet();
	for (String key: propSet ) {
		log.info("Key is " + key);
		// This key is reserved for the service end point and never enters the name maps, so no
		// parameter can be renamed through it.
		if (key.equals("endPointOverride")) {
			endPoint = properties.getString("endPointOverride");
			if (endPoint != null) {
				this.hasEndPoint = true;
				log.info("Endpoint for service is " + endPoint);
			}
			
			continue;
		}
	    String tempValue = properties.getString(key);
	    // file can have blank lines on occassion
	    // account for it
	    if (tempValue != null) {
		// ListUtil splits the value into a new name followed by a description. An empty value
		// keeps the name, and a value without a description gives none.
		List<String> list = ListUtil.parseList(tempValue);

		nameMap.put(key, list.isEmpty() ? key : list.get(0));
		descMap.put(key, list.size() > 1 ? list.get(1) : null);
		
	    }
	}

    }

    /**
     * This method loads the inputs of the function from the function descriptor using the parmaeters passed into the
     * class.
     *
     * @param func
     *            CleanseFunctionDescriptor - the function to add the inputs to.
     * @param parms
     *            Parameter[] - array of parameters
     */
    public void createInputs(CleanseFunctionDescriptor func, Parameter[] parms) {
	for (int i = 0; i < parms.length; i++) {
	    Parameter p = createParameter(parms[i]);
	    // Null means the parameter was not listed in the properties file, so it is left out.
	    if (p != null) {
		func.addInput(p);
	    }
	}
    }

    /**
     * This method loads the outputs of the function from the function descriptor using the parmaeters passed into the
     * class.
     *
     * @param func
     *            CleanseFunctionDescriptor - the function to add the outputs to.
     * @param parms
     *            Parameter[] - array of parameters
     */
    public void createOutputs(CleanseFunctionDescriptor func, Parameter[] parms) {
	for (int i = 0; i < parms.length; i++) {
	    Parameter p = createParameter(parms[i]);
	    if (p != null) {
		func.addOutput(p);
	    }
	}
    }

    /**
     * This method returns the value associated with a key in the name map.
     *
     * @param name
     *            String - the map key.
     *
     * @return String - the new parameter name.
     */
    public String getName(String name) {
	if (!hasProperties) {
	    return name;
	}

	// A name not in the file passes through unchanged, unlike createParameter, which drops it.
	String retName = nameMap.get(name);
	if (retName == null) {
	    return name;
	}
	return retName;
    }

    /**
     * This method returns a parameter built from the name map for the passed in parameter. Without properties the
     * passed in parameter is returned; with properties but no mapping for it, null is returned.
     *
     * @return Parameter - the parameter.
     */
    public Parameter createParameter(Parameter inParm) {
	if (!hasProperties) {
	    return inParm;
	}
	// With properties loaded, the file acts as a list of parameters to keep. A parameter whose
	// name has no entry yields null, and createInputs and createOutputs then leave it out of the
	// descriptor.
	String name = nameMap.get(inParm.getName());
	if (name == null) {
	    return null;
	}
	// The type is kept from the input. The description is looked up by the original name, not the
	// new one.
	return new Parameter(name, inParm.getType(), descMap.get(inParm.getName()));
    }

    /**
     * This method returns the parameter name based on the name map class variable.
     *
     * @param name
     *            String - the parameter
     *
     * @return String - if it finds the value in the name map, it will return it..otherwise it will return the parameter
     *         name.
     */
    public String subName(String name) {
	if (!hasProperties) {
	    return name;
	}
	String repName = nameMap.get(name);
	if (repName == null) {
	    return name;
	}
	return repName;
    }

    /**
     * This method lets the user know if the property manager was instantiated for a given parameter type.
     *
     * @return boolean - true if properties were loaded.
     */
    public final boolean hasProperties() {
	return hasProperties;
    }

    /**
     * This method changes a date into a calendar.
     *
     * @param inDate
     *            Date - the date to convert.
     * @return Calendar - the calendar object for the passed in date.
     */
    public static final Calendar getCalendar(Date inDate) {
	// The calendar uses the default time zone and locale of the JVM.
	Calendar tCal = Calendar.getInstance();
	tCal.setTime(inDate);
	return tCal;
    }
}
