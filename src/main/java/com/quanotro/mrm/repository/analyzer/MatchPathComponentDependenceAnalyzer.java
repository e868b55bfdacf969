/*
 * Both methods seed their result with the uids of the component's filters through getFilters, so
 * filters appear as both dependents and supporters. Each call builds its own set, so adding to one
 * does not touch the other. The owning base object is resolved through the repository from the
 * owner table id. It is then used either to scan its match columns or to look up the parent
 * component.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Analyzes dependence for a {@link MrmMatchPathComponent}. Dependents are its child components,
 * its filters and the match columns on it; supporters are its base object, its parent component,
 * its child table, its foreign key and its filters.
 */
public class MatchPathComponentDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        MrmMatchPathComponent component = (MrmMatchPathComponent) object;
        Set<String> set = getFilters(repository, component);

        for (Iterator it = component.getChildComponents().iterator(); it.hasNext();) {
            set.add(GlobalUidUtil.getUidString(repository, it.next()));
        }
        MrmBaseObject bo = (MrmBaseObject) repository.findTableById(component.getOwnerTableId());
        for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
            // The component's id is compared with each column's path component id. Since the
            // component id is the receiver of equals, columns with no path component never match.
            if (component.getId().equals(matchColumn.getPathComponentId())) {
                set.add(GlobalUidUtil.getUidString(repository, matchColumn));
            }
        }
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        MrmMatchPathComponent component = (MrmMatchPathComponent) object;
        Set<String> set = getFilters(repository, component);
        MrmBaseObject bo = (MrmBaseObject) repository.findTableById(component.getOwnerTableId());

        set.add(GlobalUidUtil.getUidString(repository, bo));
        // A component without a parent id contributes only its base object, its child table and
        // any foreign key.
        if (component.getParentPathComponentId() != null) {
            set.add(GlobalUidUtil.getUidString(repository, bo.findMatchPathComponentById(component.getParentPathComponentId())));
        }
        set.add(GlobalUidUtil.getUidString(repository, repository.findTableById(component.getChildTableId())));
        // The foreign key is optional, so no foreign key uid is added when the wrapped component
        // has no constraint row id.
        if (component.getMatchPathComponent().getForeignKeyConstraintRowId() != null) {
            set.add(GlobalUidUtil.getUidString(repository, repository.findForeignKeyById(component.getForeignKeyId())));
        }
        return set;
    }

    /**
     * Returns a new mutable HashSet each time, because both callers go on to add further uids to
     * it.
     */
    private Set<String> getFilters(MrmRepository repository, MrmMatchPathComponent component) {
        Set<String> set = new HashSet<String>();
        for (Iterator it = component.getFilters().iterator(); it.hasNext();) {
            set.add(GlobalUidUtil.getUidString(repository, it.next()));
        }
        return set;
    }
}
