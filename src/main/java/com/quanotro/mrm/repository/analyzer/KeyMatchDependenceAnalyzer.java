/*
 * Builds the uid-string sets the Analyzer interface asks for, for a primary key match rule. The
 * dependent set is always empty, and the supporter set is filled by looking up the wrapped data
 * object's table and system row ids in the repository.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmPrimaryKeyMatchRule}: it has no dependents; its supporters
 * are its base object and its two systems.
 */
public class KeyMatchDependenceAnalyzer implements Analyzer {

    /**
     * Returns a new empty HashSet on each call, so a caller can add to it without affecting later
     * calls.
     */
    public Set getDependents(AnalyzerContext context, Object object) {
        return new HashSet<String>();
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        ReposKeyMatchDataObject keyRule = ((MrmPrimaryKeyMatchRule) object).getPrimaryKeyMatchRule();

        // Row ids are trimmed before lookup. Because the result is a set, a rule whose two system
        // ids name the same system yields two entries rather than three.
        set.add(GlobalUidUtil.getUidString(repository, repository.findTableById(keyRule.getTableRowId().trim())));
        set.add(GlobalUidUtil.getUidString(repository, repository.findSystemById(keyRule.getSystemOneRowId().trim())));
        set.add(GlobalUidUtil.getUidString(repository, repository.findSystemById(keyRule.getSystemTwoRowId().trim())));
        return set;
    }
}
