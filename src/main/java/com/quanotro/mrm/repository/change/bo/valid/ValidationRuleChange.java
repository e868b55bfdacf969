package com.quanotro.mrm.repository.change.bo.valid;

/**
 * Common view of the validation rule changes; a rule carries its rule columns.
 */
public interface ValidationRuleChange {

    public String getTableName();

    public String getName();

    public ValidationRuleColumn[] getRuleColumns();

    public void setRuleColumns(ValidationRuleColumn[] ruleColumns);
}
