/*
 * Both methods first resolve the match column's owning table to a base object through the
 * repository and cast it, so the owning table must be a base object. Dependents come from a full
 * scan of every rule set, rule and component of that base object, comparing row ids. Supporters
 * come from direct lookups. Results are uid strings in a HashSet, so repeated hits collapse into
 * one entry.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMatchColumn}. Dependents are the match rule components
 * that use it; supporters are its base object, its source columns and its match path component.
 */
public class MatchColumnDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMatchColumn matchColumn = (MrmMatchColumn) object;
        // The cast throws ClassCastException if the table found is not a base object.
        MrmBaseObject bo = (MrmBaseObject) repository.findTableById(matchColumn.getOwningTableId());

        for (MrmMatchRuleSet ruleSet : bo.getMatchRuleSets()) {
            for (Iterator it = ruleSet.getRules().iterator(); it.hasNext();) {
                MrmMatchRule rule = (MrmMatchRule) it.next();
                for (MrmMatchRuleComponent component : rule.getComponents()) {
                    // The column's rowid is the receiver of equals, so components with a null
                    // match column id simply do not match.
                    if (matchColumn.getRowid().equals(component.getMatchColumnId())) {
                        set.add(GlobalUidUtil.getUidString(repository, component));
                    }
                }
            }
        }
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMatchColumn matchColumn = (MrmMatchColumn) object;
        MrmBaseObject bo = (MrmBaseObject) repository.findTableById(matchColumn.getOwningTableId());

        set.add(GlobalUidUtil.getUidString(repository, bo));
        // Each source column is looked up by its column rowid, and two source entries naming the
        // same column yield a single uid.
        for (Iterator it = matchColumn.getMatchSourceColumns().iterator(); it.hasNext();) {
            MrmMatchColumnSourceColumn source = (MrmMatchColumnSourceColumn) it.next();
            set.add(GlobalUidUtil.getUidString(repository, repository.findColumnById(source.getColumnRowid())));
        }
        // Only columns tied to a match path component add it, and that component is found on the
        // base object rather than on the repository.
        if (matchColumn.getPathComponentId() != null) {
            set.add(GlobalUidUtil.getUidString(repository, bo.findMatchPathComponentById(matchColumn.getPathComponentId())));
        }
        return set;
    }
}
