/*
 * Both methods share getComponents, which turns each of the rule's components into a uid string,
 * so every component is listed as both a dependent and a supporter. getSupporters then adds the
 * owning rule set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMatchRule}. Dependents are its components; supporters are
 * its rule set and its components.
 */
public class MatchRuleDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        return getComponents(context.getRepository(), (MrmMatchRule) object);
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        MrmMatchRule rule = (MrmMatchRule) object;
        Set<String> set = getComponents(repository, rule);
        // The rule set row id is read from the wrapped data object and trimmed before the
        // repository lookup.
        set.add(GlobalUidUtil.getUidString(repository,
                repository.findMatchRuleSetById(rule.getMatchRule().getMatchRuleSetRowId().trim())));
        return set;
    }

    /**
     * Builds a new set on each call, so getSupporters can add the rule set without changing what
     * getDependents returns.
     */
    private Set<String> getComponents(MrmRepository repository, MrmMatchRule rule) {
        Set<String> set = new HashSet<String>();
        for (MrmMatchRuleComponent component : rule.getComponents()) {
            set.add(GlobalUidUtil.getUidString(repository, component));
        }
        return set;
    }
}
