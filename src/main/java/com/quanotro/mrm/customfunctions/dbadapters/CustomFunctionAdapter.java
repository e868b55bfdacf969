package com.quanotro.mrm.customfunctions.dbadapters;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionPropertyDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.customfunctions.api.CustomFunction;
import com.quanotro.mrm.customfunctions.beans.CustomFunctionDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class that handles interacting with the database to get to the custom functions, as well as working with
 * the data to return custom function objects.
 *
 */
public class CustomFunctionAdapter {
	/**
	 * Logger for this class.
	 */
	private static final Logger log = Logger.getLogger(CustomFunctionAdapter.class);
	
	/**
	 * This method gets a list of the custom functions that are defined for this database. It also sets the custom
	 * properties related to each function.
	 * 
	 * @param connectionData the database to use to get the custom functions.
	 * @return List - that has all of the custom functions.
	 * @throws <code>DataAccessException</code> if it cannot access the database. 
	 */
	public static List getCustomFunctions(ConnectionData connectionData) throws DataAccessException {
		DataAccessManager daManager = new DataAccessManager(connectionData);
		//------------------------------------------------------
		// Create a containers for the data
		//------------------------------------------------------
		Map map = new HashMap();
		List list = new ArrayList();

		//------------------------------------------------------
		// Load the custom functions and add the to the map and
		// the list
		//------------------------------------------------------
		List functions = daManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION);
		for (int i = 0; i < functions.size(); i++) {
			ReposCustomGuiFunctionDataObject functionDO = (ReposCustomGuiFunctionDataObject) functions.get(i);

			// Try to get an instance of the custom function
			CustomFunction customFunction = getCustomFunction(functionDO);
			if (customFunction != null) {
				CustomFunctionDescriptor descriptor = new CustomFunctionDescriptor();
				// Ids are trimmed here and on the property rows so that padded values still match
				// as map keys.
				descriptor.setId(functionDO.getFunctionId().trim());
				descriptor.setActionName(customFunction.getActionText());
				descriptor.setActionIcon(customFunction.getGuiIcon());
				descriptor.setFunctionName(functionDO.getName());
				descriptor.setFunctionDescription(functionDO.getDescription());
			
				list.add(descriptor);
				// If two rows share an id, both stay in the list but the map holds only the later
				// one, so properties reach only that descriptor.
				map.put(descriptor.getId(), descriptor);
			}
		}

		//------------------------------------------------------
		// Load the properties for each function and then get the
		// function form the map and set the property
		//------------------------------------------------------
		List properties = daManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
		for (int i = 0; i < properties.size(); i++) {
			ReposCustomGuiFunctionPropertyDataObject propertyDO = 
				(ReposCustomGuiFunctionPropertyDataObject) properties.get(i);
			
			String functionId = propertyDO.getFunctionId().trim();
			String key = propertyDO.getName();
			String value = propertyDO.getValue();
			
			CustomFunctionDescriptor descriptor = 
				(CustomFunctionDescriptor) map.get(functionId);
			// Properties of functions that were not loaded are ignored.
			if (descriptor != null){
				// Properties rejects null keys and values, so a property row with a null name or
				// value throws NullPointerException. A repeated name keeps the last value.
				descriptor.getProperties().setProperty(key, value);
			}
		}
		
		return list;
	}
	
	/**
	 * This method will get a list of the custom functions defined for the databsae that has the same type as the
	 * type parameter passed in.  It will first load all of the function descriptors from the donor hub. Then it
	 * will loop through the definitions and find the ones that contain the passed in type. For each custom function
	 * that matches the type, it will instrument it. It will set values for the list of functions that are returned.
	 * It will also set the execution type for the FunctionDescriptor, and it will get the Jar File bytes
	 * and the class name for the function if it's instrumenting a java function.
	 * 
	 * @param connectionData ConnectionData - the donor hub to get the <code>CustomGUIFunction</code> instances from.
	 * @param type String - the type of Custom Function descriptor to get from the database. A donor hub
	 * descriptor may have more than one type specified for the field.
	 * 
	 * @return List - of the <code>CustomFunctionDescriptor</code> instances that were retrieved from the repository by
	 * type.
	 */
	public static List getCustomFunctions(ConnectionData connectionData, String type) throws DataAccessException {
		DataAccessManager daManager = new DataAccessManager(connectionData);
		
		//------------------------------------------------------
		// Create containers for the data
		//------------------------------------------------------
		Map map = new HashMap();
		List list = new ArrayList();

		//------------------------------------------------------
		// Load the custom functions (with matching type field)
		// and add the to the map and the list
		//------------------------------------------------------
		
		List functions = daManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION);
		for (int i = 0; i < functions.size(); i++) {
			ReposCustomGuiFunctionDataObject functionDO = (ReposCustomGuiFunctionDataObject) functions.get(i);

			//------------------------------------------------------
			// Test for type. If this instance matches the type, then
			// load it.
			//------------------------------------------------------
			
			String functionType = functionDO.getType();
			// This is a plain substring test. A type matches wherever its text appears in the
			// field, including inside a longer type name, and an empty type matches every
			// function.
			if (functionType.indexOf(type) != -1) {

				// Try to get an instance of the custom function

				CustomFunction customFunction = getCustomFunction(functionDO);
				if (customFunction != null) {
					CustomFunctionDescriptor descriptor = new CustomFunctionDescriptor();
					descriptor.setId(functionDO.getFunctionId().trim());
					descriptor.setActionName(customFunction.getActionText());
					descriptor.setActionIcon(customFunction.getGuiIcon());
					descriptor.setFunctionName(functionDO.getName());
					descriptor.setFunctionDescription(functionDO.getDescription());
					descriptor.setExecutionType(customFunction.getExecutionType());
					
					/**
					 * If this is a java container function, then set the byte array and class name.
					 */
					if (customFunction.getExecutionType() == 1){
						descriptor.setClassName(functionDO.getClassName());
						descriptor.setJarBytes(functionDO.getJarFile());
					}
					
					list.add(descriptor);
					map.put(descriptor.getId(), descriptor);
				}
			}
		}

		//------------------------------------------------------
		// Load the properties for each function and then get the
		// function form the map and set the property
		//------------------------------------------------------
		List properties = daManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
		for (int i = 0; i < properties.size(); i++) {
			ReposCustomGuiFunctionPropertyDataObject propertyDO = 
				(ReposCustomGuiFunctionPropertyDataObject) properties.get(i);
			
			String functionId = propertyDO.getFunctionId().trim();
			String key = propertyDO.getName();
			String value = propertyDO.getValue();
			
			CustomFunctionDescriptor descriptor = 
				(CustomFunctionDescriptor) map.get(functionId);
			if (descriptor != null){
				descriptor.getProperties().setProperty(key, value);
			}
		}
		
		return list;
	}
	
	/**
	 * This method returns a data object for a custom function.
	 * 
	 * @param connectionData ConnectionData - the donor hub that has the custom instance.
	 * @param id String - the id to use to retrieve the instance from the database.
	 * @return ReposCustomGuiFunctionDataObject - a data object describing the custom function in the database
	 * corresponding to the id passed in.
	 * @throws <code>DataAccessException</code> if it cannot access the database. 
	 */
	public static ReposCustomGuiFunctionDataObject getCustomFunction(ConnectionData connectionData, String id) 
		throws DataAccessException {

		// ------------------------------------------------
		// Build the query
		// ------------------------------------------------

		QueryCriteriaWithParameters query = new QueryCriteriaWithParameters(
				new Pair(
						"ROWID_CUST_FUNCTION",
						id));

		DataAccessManager daManager = new DataAccessManager(connectionData);
		// Looks up one row by ROWID_CUST_FUNCTION. The id is used as given, without the trimming
		// applied in getCustomFunctions.
		return (ReposCustomGuiFunctionDataObject) daManager.loadDataObject(DataObjectType.CUSTOM_GUI_FUNCTION,	query);
	}

	/**
	 * This method gets a list of the properties for a custom function. It then loads the value for the key associated
	 * with the functionId.
	 * 
	 * @param connectionData ConnectionData - the donor hub to load the properties from.
	 * @param functionId String - the key for the properties.
	 * 
	 * @return Properties - the properties associated with the key.
	 * @throws <code>DataAccessException</code> if it cannot access the database. 
	 */
	public static Properties getProperties(ConnectionData connectionData, String functionId) 
		throws DataAccessException {
		DataAccessManager daManager = new DataAccessManager(connectionData);
		QueryCriteriaWithParameters query = new QueryCriteriaWithParameters(
				new Pair("ROWID_CUST_FUNCTION", functionId));
		List properties = daManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, query);
		Properties props = new Properties();
		for (int i = 0; i < properties.size(); i++) {
			ReposCustomGuiFunctionPropertyDataObject propertyDO = 
				(ReposCustomGuiFunctionPropertyDataObject) properties.get(i);
						
			String key = propertyDO.getName();
			String value = propertyDO.getValue();
			// As with setProperty, a null name or value here throws NullPointerException.
			props.put(key, value);

		}
		return props;
	}

	/**
	 * This method returns a <code>CustomFunction</code> object defined by the data object.
	 * 
	 * @param functionDO ReposCustomGuiFunctionDataObject - the description of the custom function.
	 * @return CustomFunction - the function that was created.
	 */
	public static CustomFunction getCustomFunction(ReposCustomGuiFunctionDataObject functionDO) {
		// With no jar bytes, the class must already be on the classpath of the context class
		// loader.
		byte[] jarBytes = functionDO.getJarFile();
		String className = functionDO.getClassName();
		try {
			Class loadedClass = null;

			if (jarBytes == null) {
				/**
				 * A Jarfile was not assocaited with this function, so we will try to load the function from the
				 * classpath.
				 */
				loadedClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			} else {
				/**
				 * At this point, there is a jar file associated with the function. We'll try to build a class loader
				 * so we can get the class from the Jar
				 */
				try {
					// Write the jar file out to a temporary location so we can
					// create a class loader
					File tempJarFile = File.createTempFile("jarfile", null);
					tempJarFile.deleteOnExit();
					FileOutputStream fos = new FileOutputStream(tempJarFile);
					boolean written = false;
					try {
						fos.write(jarBytes);
						fos.flush();
						written = true;
					} finally {
						fos.close();
						if (!written) {
							tempJarFile.delete();
						}
					}

					// Create the class loader
					URLClassLoader classLoader = new URLClassLoader(new URL[] { tempJarFile.toURL() },
							Thread.currentThread().getContextClassLoader());

					// Load the class for the action text
					loadedClass = classLoader.loadClass(className);
				} catch (IOException ex) {
					log.error("Problem creating class loader for java library.", ex);
					return null;
				}
			}

			/**
			 * At this point, loadedClass should be set to the CustomFunction class to use. Try to instantiate an
			 * instance of it.
			 */
			try {
				// The class needs an accessible no-argument constructor. Any exception from lookup
				// or construction yields null.
				Object instance = loadedClass.newInstance();
				// The type check comes after construction, so a class that is not a CustomFunction
				// still has its constructor run.
				if (!(instance instanceof CustomFunction)) {
					log.error("Class '" + className
							+ "' is not an instance of '"
							+ CustomFunction.class.getName() + "'");
					return null;
				}
				return (CustomFunction) instance;
			} catch (Exception ex) {
				log.error("Unable to instantiate custom function class '" + className + "'");
				return null;
			}
		} catch (ClassNotFoundException ex) {
			log.error("Unable to load class '" + className + "'", ex);
			return null;
		}
	}
}
