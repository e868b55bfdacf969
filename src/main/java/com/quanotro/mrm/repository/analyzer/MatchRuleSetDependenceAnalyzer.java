/*
 * Both methods start from getRules, a new set of the uids of the rule set's rules, so rules appear
 * as dependents and supporters alike. getDependents then scans every item of every job group in
 * the repository. getSupporters instead adds the owning table, found by its trimmed table row id.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMatchRuleSet}. Dependents are its rules and the batch
 * groups whose match jobs run it; supporters are its base object and its rules.
 */
public class MatchRuleSetDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) object;
        Set<String> set = getRules(repository, ruleSet);

        // a match job item names the rule set it runs in its exec parameter
        for (MrmJobGroup jobGroup : repository.getJobGroups()) {
            for (Iterator it = jobGroup.getJobGroupItems().iterator(); it.hasNext();) {
                ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) it.next();
                // The exec parameter is trimmed and compared with the rule set's rowid, and items
                // with no exec parameter are skipped. A group with several matching items is added
                // only once because the result is a set.
                if (item.getExecParam() != null && item.getExecParam().trim().equals(ruleSet.getRowid())) {
                    set.add(GlobalUidUtil.getUidString(repository, jobGroup));
                }
            }
        }
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) object;
        Set<String> set = getRules(repository, ruleSet);
        set.add(GlobalUidUtil.getUidString(repository,
                repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId().trim())));
        return set;
    }

    /**
     * Returns a new set per call. A rule set with no rules gives an empty set, so the dependents
     * may then hold only job groups.
     */
    private Set<String> getRules(MrmRepository repository, MrmMatchRuleSet ruleSet) {
        Set<String> set = new HashSet<String>();
        for (Iterator it = ruleSet.getRules().iterator(); it.hasNext();) {
            MrmMatchRule rule = (MrmMatchRule) it.next();
            set.add(GlobalUidUtil.getUidString(repository, rule));
        }
        return set;
    }
}
