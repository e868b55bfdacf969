/*
 * Fills the supporter set by resolving the component's match column id and its rule's row id in
 * the repository and converting each result to a uid string. Dependents are always a new empty
 * set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMatchRuleComponent}: it has no dependents; its supporters
 * are its match column and its match rule.
 */
public class MatchRuleComponentDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        return new HashSet<String>();
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMatchRuleComponent component = (MrmMatchRuleComponent) object;

        set.add(GlobalUidUtil.getUidString(repository, repository.findMatchColumnById(component.getMatchColumnId())));
        // The rule row id comes from the wrapped data object and is trimmed before lookup, so a
        // null row id throws NullPointerException.
        set.add(GlobalUidUtil.getUidString(repository,
                repository.findMatchRuleById(component.getRuleComponent().getMatchRuleRowId().trim())));
        return set;
    }
}
