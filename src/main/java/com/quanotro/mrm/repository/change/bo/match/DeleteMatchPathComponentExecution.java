/*
 * Applies a delete-match-path-component change. It finds the component by name on its table and
 * detaches it from the tree, then has MtipActionUtil update related state. When applyToDatabase is
 * true, it marks the stored object deleted and commits it.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMatchPathComponentExecution extends MatchPathComponentExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteMatchPathComponent c = (DeleteMatchPathComponent) change;
        String name = c.getName();
        String tableName = c.getTableName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        // The table and component are looked up by name with no null check, so both must exist in
        // the repository.
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(name);

        // A component without a parent id sits in the table's top-level list; otherwise it sits in
        // its parent's child list. It is removed from whichever list holds it.
        if (mpc.getParentPathComponentId() == null) {
            bo.getMatchPathComponents().remove(mpc);
        } else {
            MrmMatchPathComponent parent =
                bo.findMatchPathComponentById(mpc.getParentPathComponentId());
            parent.getChildComponents().remove(mpc);
        }

        // The data object is taken from the wrapper before the update call so it can still be
        // marked deleted afterwards.
        ReposMatchPathComponentDataObject mpcObject = mpc.getMatchPathComponent();

        // Runs after the component has left the tree, and receives the same applyToDatabase flag.
        MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);

        // The in-memory removal above happens in both modes; only the database delete depends on
        // the flag.
        if (applyToDatabase) {
            mpcObject.markAsDeleted();
            dam.commit(mpcObject);
        }

        return true;
    }
}
