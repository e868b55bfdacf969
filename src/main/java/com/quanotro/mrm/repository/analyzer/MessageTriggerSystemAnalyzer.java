/*
 * Reports the supporters of a message trigger system proxy as UID strings: the trigger the proxy
 * belongs to and the system it names by id. Nothing is reported as depending on it.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for message trigger systems
 *
 */

public class MessageTriggerSystemAnalyzer implements Analyzer {
    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(AnalyzerContext, Object)
     */
    public Set getDependents(AnalyzerContext context, Object o) {
        // Nothing depends on a trigger system entry; the returned empty set is immutable.
        return Collections.emptySet();
    }

    /**
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(AnalyzerContext, Object)
     */
    public Set getSupporters(AnalyzerContext context, Object o) {
        Set set = new HashSet();

        MrmRepository repos = context.getRepository();

        MessageTriggerSystemProxy prSystem = (MessageTriggerSystemProxy) o;
        // The trigger is taken straight from the proxy; only the system needs a lookup by id in
        // the repository.
        MrmMqRule       prRule = prSystem.getMessageTrigger();
        set.add( GlobalUidUtil.getUidString( repos, prRule) );

        MrmSystem       trgSystem = repos.findSystemById( prSystem.getSystemId());
        set.add( GlobalUidUtil.getUidString( repos, trgSystem) );

        return set;
    }
}
