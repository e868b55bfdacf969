package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposAmRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAmRulesetDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The AmRuleset is a wrapper bean for ReposAmRulesetDataObjects that facilitates stringing up the rule set
 * information in a more convenient way, i.e., by manually putting them together.
 *
 */
public class AmRuleset implements Serializable {

	/*
	 *  RulesetInfo is the base AM rule set definition.
	 */
	private ReposAmRulesetDataObject rulesetInfo = null;
	
	/*
	 *  The rules that are included in this rule set.
	 */
	private List ruleDO = null;

	
	/**
	 * AmRulesets should be created by grouping the input objects together.
	 * @param rulesetDataObjs
	 * @param ruleDataObjs
	 * @return A list of AmRuleset instances, one per rule set data object
	 */
	public static List createInstances(List rulesetDataObjs, List ruleDataObjs){
		// Rules are grouped by trimmed rule set rowid so the keys match getRowid.
		Map rulesetRules = new HashMap();
		Iterator ruleIt = ruleDataObjs.iterator();
		while (ruleIt.hasNext()){
			ReposAmRuleDataObject ruleObj = (ReposAmRuleDataObject)ruleIt.next();
			String rulesetId = ruleObj.getRowidRuleSet().trim();
			List rules = (List)rulesetRules.get(rulesetId);
			if(rules==null){
				rules = new ArrayList();
				rulesetRules.put(rulesetId, rules);
			}
			rules.add(ruleObj);
		}
		// The result has one instance per rule set, in input order. Rules whose rule set is absent
		// are dropped.
		List result = new ArrayList();
		Iterator rsIt = rulesetDataObjs.iterator();
		while(rsIt.hasNext()){
			AmRuleset amRuleset = new AmRuleset();
			amRuleset.rulesetInfo = (ReposAmRulesetDataObject)rsIt.next();
			amRuleset.ruleDO = (List)rulesetRules.get(amRuleset.getRowid());
			if (amRuleset.ruleDO==null)
				amRuleset.ruleDO = new ArrayList();
			result.add(amRuleset);
		}

		return result;
	}

	/**
	 * This validates the rule sets already held by the repository, not a list passed in.
	 */
	public static void validateAll(MrmRepository repository, List errors)
	{
		Iterator rsIt = repository.getAmRulesets().iterator();
		while(rsIt.hasNext())
			((AmRuleset)rsIt.next()).validate(repository, errors);
	}

	
	/**
	 * The package lookup needs the repository, so this takes it along with the error list.
	 */
	private void validate(MrmRepository repository, List errors) 
	{
		// Check package reference, which must exist and have table type 8 or 24.
		String pkgId = rulesetInfo.getRowidPackage();
		if(StringUtil.isEmpty(pkgId))
			new ValidationError("SIP-MV-12406", "CheckAm",
					new Object[]{getName(), getRowid()}, errors);
		else
		{
			MrmTable table = repository.findTableById(pkgId);
			// A missing package, an unknown package id and a table of any other type all produce
			// the same error code.
			if(table==null || (table.getTableType()!=MrmTable.PACKAGE &&
					table.getTableType()!=MrmTable.REMOTE_PACKAGE)) 
				new ValidationError("SIP-MV-12406", "CheckAm",
						new Object[]{getName(), getRowid()}, errors);

		}
		
		if(StringUtil.isEmpty(getName()))
			new ValidationError("SIP-MV-12407", "CheckAm",
					new Object[]{getRowid()}, errors);

		// A rule set must contain at least one rule.
		if(ruleDO.isEmpty())
			new ValidationError("SIP-MV-12408", "CheckAm",
					new Object[]{getName(), getRowid()}, errors);

	}

	private String getName(){
		return rulesetInfo.getName();
	}

	private String getRowid(){
		return rulesetInfo.getRowid().trim();
	}
}
