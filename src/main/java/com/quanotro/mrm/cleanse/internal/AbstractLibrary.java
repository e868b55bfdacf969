package com.quanotro.mrm.cleanse.internal;

import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base implementation of the CleanseLibrary interface.
 */
public abstract class AbstractLibrary implements CleanseLibrary { 
	
	/**
	 * The descriptor for the library that uses this instance.
	 */
	private CleanseLibraryDescriptor descriptor;
	
	/**
	 * A map of function objects indexed by the function name. 
	 */
	private Map functionMap = new HashMap();

    /**
     * Returns a CleanseLibraryDescriptor for this library.  The
     * properties will contain the value that was passed into
     * the initialize() method.
     */
    public abstract CleanseLibraryDescriptor createDescriptor(Properties props);

    /**
     * Returns a List of {@link CleanseFunctionWithDescriptor} objects for each
     * function exposed by this library.
     */
    public abstract List getFunctions();
    
	// interface methods

    public void initialize(Properties props) {
    	
        // The descriptor must exist before the loop below, because each function's descriptor is
        // appended to its list. That list must therefore accept add().
        descriptor = createDescriptor(props);
        
        List descList = descriptor.getFunctionDescriptors();
        
        // Add each function to the map and the desc list
        List functions = getFunctions();
        for (Iterator iter = functions.iterator(); iter.hasNext();) {
			// Every element must be a CleanseFunctionWithDescriptor. Otherwise the cast throws
			// ClassCastException and initialization stops part way.
			CleanseFunctionWithDescriptor function = (CleanseFunctionWithDescriptor) iter.next();
			CleanseFunctionDescriptor desc = function.getDescriptor();
			descList.add(desc);
			// With duplicate names both descriptors stay listed, but the map keeps only the last
			// function.
			this.functionMap.put(desc.getName(), function);
		}
    }
    
    public void shutdown() {
    }
    
    public CleanseLibraryDescriptor getLibraryDescriptor() {
        return descriptor;
    }

	/**
	 * Returns null for an unknown name, or when called before initialize() has run.
	 */
	public CleanseFunction getCleanseFunction(String name) {
		return (CleanseFunction) this.functionMap.get(name);
	}
    
}
