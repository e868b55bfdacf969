/*
 * Applies an add-entity-object change for the hierarchy manager. It creates the entity object from
 * the change, assigns a new row id and registers it in the repository. The table it refers to is
 * then flagged as an HM table, and each of that table's user foreign keys that HmUtil classifies
 * as an HM key is marked as a system key. The entity object, the table and those keys are
 * committed only when applying to the database.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public class AddHmEntityObjectExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmEntityObject c = (AddHmEntityObject) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        ReposHmNodeObjectDataObject hmEntityObjectDataObject = (ReposHmNodeObjectDataObject) ExecutionUtil
                .createObjectForChange(repos, c);

        HmEntityObject hmEntityObject = new HmEntityObject();
        hmEntityObject.setEntityObject(hmEntityObjectDataObject);
        // One new row id from the connection becomes this entity object's row id.
        hmEntityObjectDataObject.setRowid(ChangeUtil.generateNewRowId(connd, 1));

        repos.getHmEntityObjects().add(hmEntityObject);

        // The table is found through the entity object's table row id. If no table is found, the
        // next line fails.
        MrmTable table = repos.findTableById(hmEntityObject.getRowidTable());
        table.getTable().setHmIndicator(Boolean.TRUE);

        // Dont allow user defined FKs in the HM tree.
        List<MrmForeignKey> foreignKeys = repos.findUserForeignKeyByTableId(hmEntityObject.getRowidTable());
        // Collects only the keys whose system indicator is changed, so that just those are
        // committed below.
        List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
        for (MrmForeignKey foreignKey : foreignKeys) {
            if (HmUtil.isHmForeignKey(repos, foreignKey)) {
                hmForeignKeys.add(foreignKey);
                foreignKey.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
            }
        }

        // Commit order is the entity object, then the table, then each changed foreign key.
        if (context.isApplyToDatabase()) {
            dam.commit(hmEntityObjectDataObject);
            dam.commit(table.getTable());
            for (MrmForeignKey foreignKey : hmForeignKeys) {
                dam.commit(foreignKey.getKeyConstraint());
            }
        }

        return true;
    }
}
