/*
 * Reports the supporters of one message trigger column row as UID strings: the trigger it belongs
 * to and the column it listens on. It reports no dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for message trigger columns
 *
 */

public class MessageTriggerColumnAnalyzer implements Analyzer {
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(AnalyzerContext, Object)
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        // Nothing is reported as depending on a trigger column; the shared empty set is immutable,
        // so callers must not add to it.
        return Collections.emptySet();
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(AnalyzerContext, Object)
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        Set set = new HashSet();

        MrmRepository repos = context.getRepository();

        ReposMessageQueueRuleColumnDataObject prColumn = (ReposMessageQueueRuleColumnDataObject) o;
        // The owning trigger is found by the column row's own primary key, not by a separate rule
        // id field.
        MrmMqRule   prRule = repos.findMessageTriggerById( prColumn.getPrimaryKey());
        set.add( GlobalUidUtil.getUidString( repos, prRule) );

        MrmColumn   column = repos.findColumnById( prColumn.getListeningColumnRowId());
        set.add( GlobalUidUtil.getUidString( repos, column) );

        return set;
    }
}
