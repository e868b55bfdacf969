/*
 * Reports the dependence links of a message trigger (MQ rule) as UID strings built by
 * GlobalUidUtil.getUidString against the context's repository. getDependents collects the rule's
 * listening column rows and its per-system proxies, while getSupporters collects the table that
 * owns the rule and, when one is set, its message package. Both methods expect o to be an
 * MrmMqRule, so any other object fails the cast with a ClassCastException. Each call returns a new
 * HashSet, so a repeated UID is kept once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for message trigger (MQ rule) dependences
 *
 */
public class MessageTriggerAnalyzer implements Analyzer {
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(AnalyzerContext, Object)
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        Set set = new HashSet();

        MrmRepository repos = context.getRepository();

        MrmMqRule ptRule = (MrmMqRule) o;
        for (ReposMessageQueueRuleColumnDataObject i : ptRule.getColumns()) {
            set.add( GlobalUidUtil.getUidString( repos, i) );
        }
        for (MessageTriggerSystemProxy i : MessageTriggerSystemProxy.getProxies( ptRule)) {
            set.add( GlobalUidUtil.getUidString( repos, i) );
        }

        return set;
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(AnalyzerContext, Object)
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        Set set = new HashSet();

        MrmRepository repos = context.getRepository();

        MrmMqRule ptRule = (MrmMqRule) o;
        MrmTable table = repos.findTableById( ptRule.getDataObject().getOwningTableRowId());
        set.add( GlobalUidUtil.getUidString( repos, table) );

        // A null package row id means there is no package supporter; a present id is trimmed
        // before the lookup.
        String messagePackageRowId = ptRule.getDataObject().getMessagePackageRowId();
        if (messagePackageRowId != null) {
            MrmPackage selectedPackage = repos.findPackageById( messagePackageRowId.trim());
            set.add( GlobalUidUtil.getUidString( repos, selectedPackage) );
        }

        return set;
    }

}
