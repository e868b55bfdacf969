/*
 * Applies an add-hierarchy change. It builds the hierarchy data object, uses it for both a
 * ReposHierarchy that saves it and an HmHierarchy bean for the repository, marks it active and
 * gives it a new row id. The hierarchy is added to the repository list first. When applying to the
 * database, it is then committed and the committed key is copied back onto the bean.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This adds a hierarchy to the repository.
 */
public class AddHmHierarchyExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmHierarchy c = (AddHmHierarchy) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        ReposHmHierarchyDataObject hierarchyObject = (ReposHmHierarchyDataObject) ExecutionUtil.createObjectForChange(
                repos, c);
        ReposHierarchy reposHierarchy = new ReposHierarchy(hierarchyObject);
        HmHierarchy hierarchy = new HmHierarchy();
        hierarchy.setHierarchy(hierarchyObject);
        hierarchy.getHierarchy().setActiveIndicator(new Boolean(true));

        // The generated row id serves as the primary key unless a commit below replaces it.
        hierarchyObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        repos.getHmHierarchies().add(hierarchy);

        if (context.isApplyToDatabase()) {
            // The ReposHierarchy will set various defaults we dont have and
            // create the SQL.
            ReposHierarchy newHierarchy = (ReposHierarchy) reposHierarchy.commit(connd);
            // This will pick up the stuff needed for refresh().
            hierarchy.getHierarchy().setPrimaryKey(newHierarchy.getPrimaryKey());
            // Both the row id and the primary key are set to the committed key, so the two stay
            // equal.
            hierarchy.getHierarchy().setRowid(newHierarchy.getPrimaryKey());
        }

        // Returns true on every path that completes; failures surface as exceptions.
        return true;
    }
}
