/*
 * Treats a cleanse library as a container of cleanse functions. Its functions are both its
 * dependents and its supporters. Its dependents also include every function that ChangeUtil
 * reports as an owner of one of its functions, except owners in a library named "Mapping".
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analizer resolve dependancies for mrmCleanseLibrary.
 * Mrm cleanse object could has dependents of type cleanse 
 * function or other supporters. All this dependents are 
 * mrmCleanseFunctions.
 * 
 */
public class FunctionLibraryDependenceAnalyzer implements Analyzer {

    @Override
    public Set getDependents(AnalyzerContext context, Object object) {
    	final MrmRepository repository=context.getRepository();

    	Set<String> functionDependents=new HashSet<String>();
    	MrmCleanseLibrary library=(MrmCleanseLibrary)object;    
    	// Each library function is added first, then its owner functions, so one function may be
    	// reached both ways but appears once in the set.
    	for (Iterator iter = library.getFunctions().iterator(); iter.hasNext();) {
    		MrmCleanseFunction function = (MrmCleanseFunction) iter.next();
    		functionDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, function)));
    		
    		// Functions that use this function, except those in the "Mapping" library
    		List<MrmCleanseFunction> cleanseFn=ChangeUtil.getOwnerFunctions(repository.getCleanseLibraries(), function);	    		
    		
    		for(Iterator it=cleanseFn.iterator(); it.hasNext();){
    			MrmCleanseFunction mrmFunction=(MrmCleanseFunction)it.next();
    			// The library name is compared ignoring case, so a library named "mapping" or
    			// "MAPPING" is also skipped.
    			if( mrmFunction.getFunction().getLibrary().getName().equalsIgnoreCase("Mapping") ) 
    				continue;
    			functionDependents.add(GlobalUidUtil.getUidString(repository, mrmFunction));
    		}
    		
    	}
		return functionDependents;
	}

    @Override
	public Set getSupporters(AnalyzerContext context, Object object) {

		final MrmRepository repository=context.getRepository();
		Set<String> supporters=new HashSet<String>();
		MrmCleanseLibrary library=(MrmCleanseLibrary)object;
		// Supporters are only the library's own functions; owner functions are not included.
		for (Iterator it = library.getFunctions().iterator(); it.hasNext();) {
			MrmCleanseFunction function = (MrmCleanseFunction) it.next();

			String uid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, function));
			supporters.add(uid);
		}	
		return supporters;
	}

}
