/*
 * Reports the links of a query group as the UID strings of the queries it contains, built with
 * GlobalUidUtil.getUid and toString. getDependents and getSupporters run the same loop, so for a
 * given group both return equal sets; o must be an MrmQueryGroup.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Analyzer for query group configuration
 *
 */

public class QueryGroupDependenceAnalyzer implements Analyzer {
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(AnalyzerContext, Object)
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();

        Set dependentUids = new HashSet();
        MrmQueryGroup qg = (MrmQueryGroup) o;

        // Every query of the group is included, whatever its custom flag; an empty group yields an
        // empty set.
        for (Iterator j = qg.getQueries().iterator(); j.hasNext();) {
            MrmQuery query = (MrmQuery) j.next();
            dependentUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
        }

        return dependentUids;
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(AnalyzerContext, Object)
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        MrmRepository repository = context.getRepository();

        Set dependentUids = new HashSet();
        MrmQueryGroup qg = (MrmQueryGroup) o;

        // Same computation as getDependents: the group's queries are also reported as its
        // supporters.
        for (Iterator j = qg.getQueries().iterator(); j.hasNext();) {
            MrmQuery query = (MrmQuery) j.next();
            dependentUids.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
        }

        return dependentUids;
    }
}
