/*
 * Links a validation rule to one column by their row ids and resolves both through the repository.
 * Its global path extends the owning table's path with the rule's group label and name, then the
 * column group label and the column's name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;

public class MrmValidationRuleColumn implements HubChildObject, GlobalUidProvider, DataObjectProvider {
    ReposValidationRuleColumnDataObject ruleColumn;
    
    public DataObject getDataObject()
    {
        return ruleColumn;
    }
    
    public ReposValidationRuleColumnDataObject getRuleColumn() {
        return ruleColumn;
    }

    public void setRuleColumn(ReposValidationRuleColumnDataObject ruleColumn) {
        this.ruleColumn = ruleColumn;
    }

    public String getRuleRowid() {
        // Trimmed so the id matches the trimmed rule row ids used for lookup.
        return ruleColumn.getValidationRuleRowId().trim();
    }

    public String getColumnId() {
        return ruleColumn.getColumnRowId().trim();
    }
    
    public int getDowngradePercentage(){
        return getRuleColumn().getDowngradePercentage();
    }
    
    public boolean doesReserveMinTrust(){
        return BooleanUtil.isTrue(getRuleColumn().getReserveMinimumTrust());
    }
    
    public String getName() {
        // The no-argument form gives an empty name; the repository form below resolves the real
        // column name.
        return "";
    }

    public String getName(MrmRepository repository) {
        //assume that each column is also present in the table and thus has to be present in the map
        return repository.findColumnById(getColumnId()).getName();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        MrmValidationRule validationRule = repository.findMrmValidatinRuleById(getRuleRowid());
        // An unknown rule row id yields a null path.
        if (validationRule == null) {
            return null;
        }
        
        String[] parentPath = HubObject.getGlobalUid(repository, repository.findTableById(validationRule.getOwnerRowid()));
        String[] path = HubObject.appendGlobalUid(parentPath, "Validation Rules", validationRule.getName());
        // The path is built in two steps: the "Validation Rules" segment with the rule name first,
        // then "Validation Rule Columns" with the column name looked up in the repository.
        return HubObject.appendGlobalUid(path, "Validation Rule Columns", getName(repository));
    }

}
