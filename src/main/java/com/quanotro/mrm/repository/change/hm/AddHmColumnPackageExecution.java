/*
 * Adds a column package to an existing HM package. The parent is found by the change's parent
 * name. A new data object is created from the change, given a fresh row id, and linked to the
 * parent's row id. It is then wrapped and appended to the parent's column list. Only the column
 * row is committed, in apply-to-database mode.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a column to the HM package named by the parent id.
 */
public class AddHmColumnPackageExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddHmColumnPackage c = (AddHmColumnPackage) change;
        MrmRepository repos = context.getRepository();

        // The parent must already exist. A null result fails at getRowid below, before anything is
        // added.
        HmPackage hmPackage = repos.findHmPackageByQuanotroObjectName(c.getParentName());
        ReposHmColumnPackageDataObject columnObject =
            (ReposHmColumnPackageDataObject) ExecutionUtil.createObjectForChange(repos, c);
        columnObject.setPrimaryKey(ChangeUtil.generateNewRowId(context.getConnectionData(), 1));
        // This parent row id links the column row to its package. DeleteHmPackageExecution later
        // walks getPackageColumns to delete these rows along with the package.
        columnObject.setRowidHmPackage(hmPackage.getRowid());
        HmColumnPackage columnPackage = new HmColumnPackage();
        columnPackage.setColumnPackage(columnObject);
        hmPackage.getPackageColumns().add(columnPackage);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(columnObject);
        }
        return true;
    }
}
