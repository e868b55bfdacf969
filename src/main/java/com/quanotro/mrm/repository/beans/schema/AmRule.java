package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposAmRuleActionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRuleDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The AmRule is a wrapper bean for ReposAmRuleDataObjects that facilitates stringing up the rule members
 * information in a more convenient way, i.e., by manually putting them together.
 */
public class AmRule implements Serializable {

	/*
	 *  RuleInfo is the base AM rule definition.
	 */
	private ReposAmRuleDataObject ruleInfo = null;
	
	/*
	 *  The actions that are included in this rule.
	 */
	private List ruleActionDO = null;

	
	/**
	 * AmRules should be created by grouping the input objects together.
	 * @param ruleDataObjs
	 * @param ruleActionDataObjs
	 * @return A list of AmRule instances, one per rule data object
	 */
	public static List createInstances(List ruleDataObjs, List ruleActionDataObjs){
		// Rule actions are grouped by trimmed rule rowid to match the trimmed getRowid.
		Map ruleActions = new HashMap();
		Iterator objIt = ruleActionDataObjs.iterator();
		while(objIt.hasNext()){
			ReposAmRuleActionDataObject curObj = 
					(ReposAmRuleActionDataObject)objIt.next();
			String ruleId = curObj.getRowidRule().trim();
			List actions = (List)ruleActions.get(ruleId);
			if(actions==null){
				actions = new ArrayList();
				ruleActions.put(ruleId, actions);
			}
			actions.add(curObj);
		}

		List result = new ArrayList();
		Iterator ruleIt = ruleDataObjs.iterator();
		// The result has one instance per rule data object, in input order. A rule without actions
		// gets an empty list.
		while(ruleIt.hasNext()){
			AmRule amRule = new AmRule();
			amRule.ruleInfo = (ReposAmRuleDataObject)ruleIt.next();
			amRule.ruleActionDO = (List)ruleActions.get(amRule.getRowid());
			if(amRule.ruleActionDO==null)
				amRule.ruleActionDO = new ArrayList();
			result.add(amRule);
		}

		return result;
	}

	public static void validate(List rules, List errors)
	{
		Iterator ruleIt = rules.iterator();
		while(ruleIt.hasNext())
			((AmRule)ruleIt.next()).validate(errors);
	}

	
	/**
	 * The three checks are independent, so a single rule can report all three errors.
	 */
	private void validate(List errors) 
	{
		// The name check does not stop validation; later messages may therefore carry an empty or
		// null name.
		if(StringUtil.isEmpty(getName()))
			new ValidationError("SIP-MV-12409", "CheckAm",
					new Object[]{getRowid()}, errors);

		if(ruleActionDO.isEmpty())
			new ValidationError("SIP-MV-12410", "CheckAm",
					new Object[]{getName(), getRowid()}, errors);

		// A rule must have rule text as well as at least one action.
		if(StringUtil.isEmpty(ruleInfo.getRuleText()))
			new ValidationError("SIP-MV-12411", "CheckAm",
					new Object[]{getName(), getRowid()}, errors);

	}

	private String getName(){
		return ruleInfo.getName();
	}

	private String getRowid(){
		return ruleInfo.getRowid().trim();
	}
}
