/*
 * Wraps a match rule data object together with the ordered list of its components, which also
 * serve as its child objects. A rule is named by its rule number. Its UID and its multi-part
 * object name are built through the owning rule set, found by the trimmed rule set rowid, and
 * through that set's table.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * MrmMatchRule
 */
public class MrmMatchRule extends HubObject implements DataObjectProvider {
  
  ReposMatchRuleDataObject matchRule;
  List<MrmMatchRuleComponent> components = new ArrayList<MrmMatchRuleComponent>();

  public DataObject getDataObject() {
    return matchRule;
  }
  
  public ReposMatchRuleDataObject getMatchRule() {
    return matchRule;
  }

  public void setMatchRule(ReposMatchRuleDataObject matchRule) {
    this.matchRule = matchRule;
  }

  public List<MrmMatchRuleComponent> getComponents() {
    return components;
  }
  
  @Override
  public String getRowid() {
    // Returned untrimmed; MrmMatchRuleSet.findMrmMatchRuleById trims this same field before it
    // compares.
    return matchRule.getMatchRuleRowId();
  }
  
  public boolean isFuzzy() {
    // An exact indicator of true gives false and false gives true; a null indicator counts as
    // fuzzy.
    Boolean b = matchRule.getExactRuleIndicator();
    if (b == null)
      return true;
    else
      return !b;
  }
  
  @Override
  public String getName() {
	    // Rule number 3 gives "3". A rule with no number falls back to "1", so two unnumbered
	    // rules share the same name.
	    if(getMatchRule().getRuleNumber() != null) {
	        return getMatchRule().getRuleNumber().toString();
	    } 
	    
	    return "1";
  }
  
  
  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(getMatchRule().getMatchRuleSetRowId().trim());    
    
    // If the rule set is not found, the rule has no UID.
    if (ruleSet == null)
      return null;
    
    String[] parentPath = getGlobalUid(repository, repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId()) );

    String[] path = GlobalUidUtil.makeUid(parentPath, "Match/Merge Setup");
    path = appendGlobalUid(path, "Match Rule Sets", ruleSet.getName());
    return appendGlobalUid(path, "Match Rules", getName());
  }
  
  @Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MATCH_RULE;
	}
  
  // In the Multi-part format, the Match Rule SSO Name contains
  // the Match Rule Set SSO name and the number of the rule
  @Override
  public String getQuanotroObjectName(MrmRepository repository) {  
	  // Fetch MatchRuleSet of this match rule
	   MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(getMatchRule().getMatchRuleSetRowId().trim());
	   
	   //Make Display Name of Table - Match Rule
	  return QuanotroObjectType.makeQuanotroObjectName(ruleSet.getQuanotroObjectName(repository), getName());
  }
  
  @Override
  public Collection getChildObjects() {
    // Returns the live component list, so changes made by callers affect this rule.
    return components;
  }
}
