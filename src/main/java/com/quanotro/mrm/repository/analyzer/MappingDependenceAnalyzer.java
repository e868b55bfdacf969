package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMapping}. Dependents are the functions that use the
 * mapping's function; supporters are its landing and staging tables and the functions its own
 * function is built from.
 */
public class MappingDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmCleanseFunction function = getFunction(repository, (MrmMapping) object);
        if (function != null) {
            for (Iterator it = ChangeUtil.getOwnerFunctions(repository.getCleanseLibraries(), function).iterator(); it.hasNext();) {
                set.add(GlobalUidUtil.getUidString(repository, it.next()));
            }
        }
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        MrmMapping mapping = (MrmMapping) object;

        set.add(GlobalUidUtil.getUidString(repository, repository.findTableById(mapping.getSourceTableId())));
        set.add(GlobalUidUtil.getUidString(repository, repository.findTableById(mapping.getTargetTableId())));
        // the mapping's function is walked as a function of the "Mapping" library
        MrmCleanseFunction function = getFunction(repository, mapping);
        if (function != null) {
            set.addAll(new CleanseFunctionDependenceAnalyzer().getSupporters(context, function));
        }
        return set;
    }

    private MrmCleanseFunction getFunction(MrmRepository repository, MrmMapping mapping) {
        return (mapping.getFunctionId() == null) ? null : repository.findCleanseFunctionById(mapping.getFunctionId());
    }
}
