/*
 * Answers the Analyzer questions for a match path component filter. The supporter set comes from
 * two repository lookups, one by column id and one by path component id, each turned into a uid
 * string. The dependent side is a new empty set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMatchPathComponentFilter}: it has no dependents; its
 * supporters are its column and its match path component.
 */
public class MatchPathComponentFilterDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        return new HashSet<String>();
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter) object;

        // The path component is looked up directly on the repository here, without going through a
        // base object.
        set.add(GlobalUidUtil.getUidString(repository, repository.findColumnById(filter.getColumnId())));
        set.add(GlobalUidUtil.getUidString(repository, repository.findMatchPathComponentById(filter.getPathComponentId())));
        return set;
    }
}
