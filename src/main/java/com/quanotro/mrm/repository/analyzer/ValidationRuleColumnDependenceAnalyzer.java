/*
 * Resolves the supporters of one column entry of a validation rule, the repository column it names
 * and the rule that owns it, both returned as UID strings; the entry has no dependents, so
 * getDependents returns an empty set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmValidationRuleColumn}.
 */
public class ValidationRuleColumnDependenceAnalyzer implements Analyzer {


    public Set getDependents(AnalyzerContext pContext, Object pObject) {
        Set set = new HashSet();
        return set;
    }

    public Set getSupporters(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();
        MrmValidationRuleColumn ruleColumn = (MrmValidationRuleColumn) pObject;

        // -- column referenced by the validation rule column
        MrmColumn column = repository.findColumnById(ruleColumn.getColumnId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));

        // -- validation rule
        MrmValidationRule rule = repository.findMrmValidatinRuleById(ruleColumn.getRuleRowid().trim());
        // The rule row id is trimmed before the lookup, unlike the column id above, so a padded
        // rule id still finds its rule.
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, rule)));

        return set;
    }
}
