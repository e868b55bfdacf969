/*
 * Wraps a match rule set data object and its list of rules, which also serve as its child objects.
 * The UID and the multi-part object name are both built from the owning table found in the
 * repository. It also provides a default flag and linear lookups of rules by number or by rowid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * MrmMatchRuleSet
 */
public class MrmMatchRuleSet extends HubObject implements DataObjectProvider {

  ReposMatchRuleSetDataObject matchRuleSet;
  
  /**
   * Raw list whose elements are cast to MrmMatchRule by both lookups.
   */
  List rules = new ArrayList(); 
  
  public DataObject getDataObject() {
    return matchRuleSet;
  }

  
  public ReposMatchRuleSetDataObject getMatchRuleSet() {
    return matchRuleSet;
  }

  public void setMatchRuleSet(ReposMatchRuleSetDataObject matchRuleSet) {
    this.matchRuleSet = matchRuleSet;
  }

  
  @Override
  public String getName() {
    // Returned untrimmed, and used as-is in the UID and the object name.
    return getMatchRuleSet().getName();
  }
  
  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    String[] parentPath = getGlobalUid(repository, repository.findTableById(getMatchRuleSet().getTableRowId()) );
    
    // Returns null when the owning table gives no UID.
    if (parentPath == null)
      return null;

    return appendGlobalUid(parentPath, "Match/Merge Setup", "Match Rule Sets", getName());
  }
  
  @Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MATCH_RULE_SET;
	}

  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
  // The table must be found, because its name is read without a null check.
  MrmTable parent = findTableById(repository, getMatchRuleSet().getTableRowId());
  return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName()); 
  }
  
  @Override
  public Collection getChildObjects() {
    return rules;
  }


  @Override
  public String getRowid() {
    // Returned untrimmed, unlike the trimmed rowids used by the lookups.
    return getMatchRuleSet().getMatchRuleSetRowId();
  }  
  
  public boolean isDefault() {
    return BooleanUtil.isTrue(getMatchRuleSet().getDefaultIndicator());
  }


  public List getRules() {
    return rules;
  }
  
  public MrmMatchRule findMrmMatchRuleByNo(String number) {
	// Compares the string form of each rule number and returns the first match, so "3" finds rule
	// number 3. A rule with no number raises NullPointerException here, while MrmMatchRule.getName
	// falls back to "1" instead.
	Iterator i = rules.iterator();
	while (i.hasNext()) {
      MrmMatchRule rule = (MrmMatchRule) i.next();
      if (rule.getMatchRule().getRuleNumber().toString().equals(number))
        return rule;
	}
	
	return null;
  }
  
  public MrmMatchRule findMrmMatchRuleById(String id) {
	// Trims each stored rowid before comparing, so the argument must already be trimmed to match.
	// A null id never matches, and the method then returns null.
	Iterator i = rules.iterator();
	while (i.hasNext()) {
      MrmMatchRule rule = (MrmMatchRule) i.next();
      if (rule.getMatchRule().getMatchRuleRowId().trim().equals(id))
        return rule;
	}
	
	return null;
  }

  
}
