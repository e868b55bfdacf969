/*
 * Applies a modify mapping change. It finds the mapping by its object uid and writes the change's
 * properties onto its proxy. When a body property is present, it also fixes the dependents of the
 * mapping's function and rewrites that function and the column mappings. findRemovedParameters
 * compares two function versions by parameter name and lists the inputs and outputs present only
 * in the older one.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.cleanse.FunctionExecution;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ModifyMappingExecution extends MappingExecution {

	/**
	 * One removed parameter, with m_isInput telling whether it came from the inputs or the outputs
	 * list.
	 */
	static class ObsoleteParameter {
		FunctionParameter m_parameter;
		boolean m_isInput;
	}
	
		
    /**
     * Inputs are diffed first, then outputs, so all removed inputs precede removed outputs in the
     * result. An empty list means no parameter name was dropped.
     */
    List<ObsoleteParameter> findRemovedParameters(Function functionOld, Function functionNew) {
    	List<ObsoleteParameter> params = new ArrayList<ObsoleteParameter>();
    	// Parameters match by name alone, so a renamed parameter shows up as removed under its old
    	// name.
    	Comparator<FunctionParameter> comparator = new Comparator<FunctionParameter>() {
    		public int compare(FunctionParameter o1, FunctionParameter o2) {
    			return o1.getName().compareTo(o2.getName());
    		}
    	};
	    Differ differ = new Differ(functionOld.getInputs(), functionNew.getInputs(), comparator);
	    while (differ.next())
	    {
	    	// parameter present only in the old function
	    	if(differ.flag == 2){
	    		ObsoleteParameter param = new ObsoleteParameter();
	    		param.m_isInput = true;
	    		// base holds the element taken from the old function's list.
	    		param.m_parameter = (FunctionParameter)differ.base;
	    		params.add(param);
	    	}
	    }
	    differ = new Differ(functionOld.getOutputs(), functionNew.getOutputs(), comparator);
	    while (differ.next())
	    {
	    	if(differ.flag == 2){
	    		ObsoleteParameter param = new ObsoleteParameter();
	    		param.m_isInput = false;
	    		param.m_parameter = (FunctionParameter)differ.base;
	    		params.add(param);
	    	}
	    }
	    return params;
    }
    
	@Override
	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyMapping c = (ModifyMapping)change;
        
        MrmRepository repos = context.getRepository();
        AbstractConnectionData conn = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(conn);
        
        // The change id is an object uid, and the mapping found is edited through its data object
        // proxy.
        MrmMapping mapping = (MrmMapping)repos.findObjectByQuanotroObjectUid(c.getId());
        MappingProxy proxy = (MappingProxy)MrmRepository.getDataObject(mapping);
        // The function is looked up before the new properties are set, from the function id the
        // mapping holds at that point.
        Function function = repos.findFunctionById(mapping.getFunctionId());
        
        // See if the body has changed.
        boolean isBodyChanged = PropertyUtil.findProperty(c.getProperties(), "body") != null;
        
        // Now, set the values
        MrmIntrospector.setProperties("CleanseMappingProxy", proxy, c.getProperties(), repos);
        
        // If the body has changed, then we need to fix up the properties
        if (isBodyChanged) {            
        	// Reached only when the change carries a body property.
        	FunctionExecution.fixDependents(context, function);
                                    
	        // Writing the function follows the applyToDatabase argument, while udpateColumnMapping
	        // decides its own writes from context.isApplyToDatabase().
	        if (applyToDatabase) {
	            FunctionExecution.updateFunction(conn, function);
	        }
	        udpateColumnMapping(context, mapping); 
        }
               
        
        if (applyToDatabase) {
            // The mapping itself is committed for every change applied to the database, whether or
            // not the body changed.
            dam.commit(mapping.getMapping());
        }
        
        return true;
    }
    
   
}
