/*
 * Reverts an HM entity object. It maps the change id to a Quanotro object name, finds that entity
 * object, drops it from the repository's list and clears the HM indicator on its table. When
 * applyToDatabase is set, the entity object is marked deleted and committed, and then the table
 * with its cleared indicator is committed.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class RevertHmEntityObjectExecution
extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        // get context variable
        RevertHmEntityObject delete = (RevertHmEntityObject) change;
        String name = delete.getName();

        // get data access
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        HmEntityObject entityObject = repos.findHmEntityObjectByQuanotroObjectName(name);
        repos.getHmEntityObjects().remove(entityObject);
        // The entity object still holds its table rowid after removal from the list, so its table
        // can be found afterwards.
        MrmTable table = repos.findTableById(entityObject.getRowidTable());
        table.getTable().setHmIndicator(Boolean.FALSE);

        if (applyToDatabase) {
            entityObject.getEntityObject().markAsDeleted();
            dam.commit(entityObject.getEntityObject());
            dam.commit(table.getTable());
        }

        return true;
    }

}
