/*
 * Wraps one component of a match rule, which refers to a match column by its rowid. It is not a
 * HubObject, so it builds its UID with HubObject's static helpers. The UID is built by resolving
 * the rule, then the rule set, then the table, and ends with the rule's name and the match
 * column's name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

/**
 * MrmMatchRuleComponent
 */
public class MrmMatchRuleComponent implements HubChildObject, GlobalUidProvider, DataObjectProvider {
  
  ReposMatchRuleComponentDataObject ruleComponent;

  public DataObject getDataObject() {
    return ruleComponent;
  }
  
  
  public ReposMatchRuleComponentDataObject getRuleComponent() {
    return ruleComponent;
  }

  public void setRuleComponent(ReposMatchRuleComponentDataObject ruleComponent) {
    this.ruleComponent = ruleComponent;
  }
  
  public String getMatchColumnId() {
    String matchColumnId = ruleComponent.getMatchColumnRowId();
    // Trims the rowid and lets null pass through, unlike getName, which returns the raw value.
    return matchColumnId != null ? matchColumnId.trim() : null;
  }

  /**
   * Returns the rowid of the match column
   */
  public String getName() {
	return getRuleComponent().getMatchColumnRowId();
  }

  /**
   * Returns the actual name of the match column
   */
  public String getName(MrmRepository repository) {
	// The match column must exist, because its name is read without a null check.
	return repository.findMatchColumnById(getMatchColumnId()).getName();
  }
  
  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    MrmMatchRule matchRule = repository.findMatchRuleById(getRuleComponent().getMatchRuleRowId().trim());
    
    // A missing rule gives a null UID; the rule set looked up after it is used without a null
    // check.
    if (matchRule == null)
      return null;

    MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(matchRule.getMatchRule().getMatchRuleSetRowId().trim());    
    String[] parentPath = HubObject.getGlobalUid(repository, repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId()) );

    String[] path = GlobalUidUtil.makeUid(parentPath, "Match/Merge Setup");
    path = HubObject.appendGlobalUid(path, "Match Rule Sets", ruleSet.getName());
    
    // The trailing UID parts are the rule's number-based name and the resolved match column name,
    // not its rowid.
    return HubObject.appendGlobalUid(path, "Match Rules", matchRule.getName(), this.getName(repository));
  }
}
