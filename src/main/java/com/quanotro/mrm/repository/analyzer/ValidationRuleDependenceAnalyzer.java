/*
 * Reports the dependency edges of a validation rule as sets of UID strings. Its column entries
 * count as both dependents and supporters; the supporters also include the owning base object and
 * each column that the rule's SQL text refers to.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmValidationRule}.
 */
public class ValidationRuleDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();
        MrmValidationRule rule = (MrmValidationRule) pObject;

        for (Iterator it = rule.getColumns().iterator(); it.hasNext();) {
            MrmValidationRuleColumn column = (MrmValidationRuleColumn) it.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }
        return set;

    }

    public Set getSupporters(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();

        MrmValidationRule rule = (MrmValidationRule) pObject;
        // the rule's owning base object
        
        MrmBaseObject parent = (MrmBaseObject) repository.findTableById(rule.getOwnerRowid());
        // The owner row id is looked up as a table and cast to MrmBaseObject, so the rule's owner
        // has to be a base object; the same parent is reused below as the table the SQL is read
        // against.
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));

        // all columns added to the rule.
        for (Iterator it = rule.getColumns().iterator(); it.hasNext();) {
            MrmValidationRuleColumn column = (MrmValidationRuleColumn) it.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }

        // columns added to the rule as sql
        List<MrmColumn> sqlColumns = ValidationRuleUtil.getSqlColumns(repository, parent, rule.getRule());
        // ValidationRuleUtil.getSqlColumns reads the rule text against the parent base object, and
        // each column it returns is added as a supporter alongside the rule's own column entries.
        for (MrmColumn column : sqlColumns) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }
        return set;
    }
}
