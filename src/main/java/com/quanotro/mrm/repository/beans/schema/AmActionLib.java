package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposAmActionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionLibDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmActionLibParamDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AmActionLib is a wrapper bean for ReposAmActionLibDataObjects that facilitates stringing up the action
 * library, action and parameter information in a more convenient way, i.e., by manually putting them together.
 *
 */
public class AmActionLib implements Serializable {

	/**
	 * Names of parameters that must have a non-empty value for a WebServices library.
	 */
	private static final Set WS_LIB_REQD_PARAMS = new HashSet();
	private static final Set JMS_LIB_REQD_PARAMS;
	
	/*
	 *  ActionLibInfo is the base AM action library definition.
	 */
	private ReposAmActionLibDataObject actionLibInfo = null;
	
	/*
	 *  The tag names of the parameters (with non-empty values) for the action library instance.
	 */
	private Set libParamNames = null;
	
	/*
	 *  The list of specific actions that can be performed by an instance of this action library.
	 */
	private List actionDO = null;

	
	static {
		WS_LIB_REQD_PARAMS.add("JAX-RPC.ServiceFactory");
		WS_LIB_REQD_PARAMS.add("WSDL.Service.Namespace");
		WS_LIB_REQD_PARAMS.add("WSDL.URL");
		
		JMS_LIB_REQD_PARAMS = new HashSet();
		// A JmsActionLib needs only its queue connection factory parameter.
		JMS_LIB_REQD_PARAMS.add("QueueConnectionFactoryJndi");
		
	}

	/**
	 * AmActionLibs should be created by grouping the input objects together.
	 * @param actionLibDataObjs
	 * @param actionLibParamDataObjs
	 * @param actionDataObjs
	 * @return A list of AmActionLib instances, one per action library data object
	 */
	public static List createInstances(List actionLibDataObjs, List actionLibParamDataObjs, List actionDataObjs){
		// Actions are grouped by trimmed parent rowid so that they match getRowid, which trims as
		// well.
		Map libActions = new HashMap();
		Iterator actionIt = actionDataObjs.iterator();
		while(actionIt.hasNext()){
			ReposAmActionDataObject action = (ReposAmActionDataObject)actionIt.next();
			String actionLibId = action.getRowidParent().trim();
			List actions = (List)libActions.get(actionLibId);
			if(actions==null){
				actions = new ArrayList();
				libActions.put(actionLibId, actions);
			}
			actions.add(action);
		}
		
		Map libParams = new HashMap();
		Iterator paramIt = actionLibParamDataObjs.iterator();
		// Actions and parameters whose parent has no entry in actionLibDataObjs are never looked
		// up, so they are dropped.
		while(paramIt.hasNext()){
			ReposAmActionLibParamDataObject param = (ReposAmActionLibParamDataObject)paramIt.next();
			String actionLibId = param.getRowidParent().trim();
			Set paramNames = (Set)libParams.get(actionLibId);
			if(paramNames==null){
				paramNames = new HashSet();
				libParams.put(actionLibId, paramNames);
			}
			// Only parameters with a value are recorded, so a parameter set to an empty value does
			// not count as present.
			if(!(StringUtil.isEmpty(param.getValue())))
				paramNames.add(param.getName());
		}
		
		// The result keeps the order of actionLibDataObjs, with one instance per data object.
		List result = new ArrayList();
		Iterator alIt = actionLibDataObjs.iterator();
		while(alIt.hasNext()){
			AmActionLib amActionLib = new AmActionLib();
			amActionLib.actionLibInfo = (ReposAmActionLibDataObject)alIt.next();
			amActionLib.actionDO = (List)libActions.get(amActionLib.getRowid());
			// Libraries with no actions or parameters get empty collections, so validate never has
			// to test for null.
			if(amActionLib.actionDO==null)
				amActionLib.actionDO = new ArrayList();
			amActionLib.libParamNames = (Set)libParams.get(amActionLib.getRowid());
			if(amActionLib.libParamNames==null)
				amActionLib.libParamNames = new HashSet();
			result.add(amActionLib);
		}
		
		return result;
	}
	
	public static void validate(List actionLibs, List errors)
	{
		Iterator alIt = actionLibs.iterator();
		while(alIt.hasNext())
			((AmActionLib)alIt.next()).validate(errors);
	}
	
	/**
	 * Each check is independent, so one library can add several errors. Each ValidationError is
	 * handed the errors list and is not kept here.
	 */
	private void validate(List errors) 
	{
		if(StringUtil.isEmpty(getName()))
			new ValidationError("SIP-MV-12404", "CheckAm",
					new Object[]{getRowid()}, errors);

		String type = actionLibInfo.getTypeName();
		
		// Null or unknown type names fall through to the final else and are reported as an
		// unsupported type.
		if("Loggers".equals(type)) {
			// A Loggers library must have no parameters with values.
			if(!libParamNames.isEmpty())
				new ValidationError("SIP-MV-12402", "CheckAm",
					new Object[]{getName(), getRowid(), type}, errors);			
		} else if ("WebServices".equals(type)) {
			if(!libParamNames.containsAll(WS_LIB_REQD_PARAMS))
				new ValidationError("SIP-MV-12403", "CheckAm",
					new Object[]{getName(), getRowid(), type}, errors);
		} else if ("JmsActionLib".equals(type)) {
			if(!libParamNames.containsAll(JMS_LIB_REQD_PARAMS))
				new ValidationError("SIP-MV-12403", "CheckAm",
					new Object[]{getName(), getRowid(), type}, errors);
		} else
			new ValidationError("SIP-MV-12401", "CheckAm",
				new Object[]{getName(), getRowid(), type}, errors);

		// Every library must define at least one action.
		if(actionDO.isEmpty())
			new ValidationError("SIP-MV-12405", "CheckAm",
					new Object[]{getName(), getRowid()}, errors);
	}
	
	private String getName(){
		return actionLibInfo.getName();
	}
	
	private String getRowid(){
		// The rowid is trimmed so it matches the trimmed keys built in createInstances.
		return actionLibInfo.getRowid().trim();
	}
}
